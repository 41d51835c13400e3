package aos.jack.jak.trace;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.util.timer.Timer;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

/**
 * The cursor a trace step returns: false until the tracer releases the step with turnKey, or,
 * when made with a time, until that time of the timer comes.
 */
public class TraceControlCursor extends Cursor implements TimerClient {
    boolean turned;
    Timer timer;
    TimerHandle handle;

    public TraceControlCursor() {}

    public TraceControlCursor(long when, Timer timer) {
        this.timer = timer;
        // The timer calls expired at when, and that releases the step.
        handle = timer.scheduleAt(this, when, null);
    }

    /** Releases the step; observers are told once. */
    public void turnKey() {
        synchronized (this) {
            // Released once only, so that the timer and the tracer together notify the observers
            // just once.
            if (turned) return;
            turned = true;
            if (handle != null) timer.cancel(handle);
            handle = null;
        }
        // Observers are notified outside the lock.
        notifyObservers();
    }

    public void expired(TimerHandle h, Object data) {
        turnKey();
    }

    public synchronized boolean next() {
        // A negated cursor is the reverse: true until the key is turned.
        return turned != negated;
    }

    /**
     * Returns this same cursor, so a reset keeps the released state.
     */
    public Cursor reset(Generator g, int i) {
        return this;
    }

    public boolean isTriggered() {
        return true;
    }
}
