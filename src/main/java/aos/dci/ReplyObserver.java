/*
 * MessageObserver that records the outcome of one send in public fields. Every method except
 * getHandle is synchronized on the observer.
 */
package aos.dci;

public class ReplyObserver implements MessageObserver {
    public static final String REPLY_SET = "Reply-Set";

    public String result;
    public boolean timedOut; // has timed out
    public boolean failed;
    public long handle;

    public long getHandle() {
        return handle;
    }

    protected Object reply;

    public synchronized void reset() {
        handle = 0L;
        result = null;
        reply = null;
        timedOut = false;
        failed = false;
    }

    /**
     * Clears all state from any earlier send before storing the new handle, so one observer can be
     * reused.
     */
    public synchronized void begin(Object whatever, long handle, int flags) {
        reset();
        this.handle = handle;
    }

    public synchronized void status(String msg, int code) {
    }

    public synchronized void arrived(String name) {
        result = name;
        // Wakes any thread waiting on this observer's monitor; failed and timeout do the same.
        notifyAll(); // wake ye sleeping!
    }

    public synchronized void failed(String reason) {
        // A null reason still leaves result non-null.
        result = (reason == null) ? "<unspecified failure>" : reason;
        failed = true;
        notifyAll();
    }

    public synchronized void timeout() {
        result = "timed out";
        timedOut = true;
        notifyAll();     // wake ye sleeping!
    }

    public synchronized void setReply(Object obj) {
        reply = obj;
    }

    public synchronized Object getReply() {
        return reply;
    }
}
