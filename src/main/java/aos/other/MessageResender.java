/*
 * Keeps one reliably sent datagram retrying until it is acknowledged or its time budget runs out.
 * send transmits once and schedules this object on RTClock; when no acknowledgement cancels the
 * timer, expired shrinks the budget, lengthens the wait and calls send again. The message's
 * timeout picks one of three modes: negative means unlimited with backoff capped at SHORT_TIMEOUT,
 * zero means unlimited with doubling up to 48000, and positive means limited with capped backoff.
 * send and abort lock on the port service.
 */
package aos.other;

import aos.dci.Address;
import aos.dci.MessageObserver;
import aos.dci.Portal;
import aos.dci.DatagramEnvelope;
import aos.util.Properties;
import aos.util.timer.RTClock;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

/**
 * A MessageResender handles retransmission of an outgoing Message that
 * is waiting to be acknowledged.
 */
class MessageResender implements TimerClient {
    /**
     * Initial wait before the first resend, overridable through the dci.ack.timeout property.
     */
    private static final int ACK_TIMEOUT = Properties.getIntProperty("dci.ack.timeout",750);
    /**
     * Upper limit for the wait when backoff is on.
     */
    private static final int SHORT_TIMEOUT = Properties.getIntProperty("dci.short.timeout",5000);
    private PortManager.InetPortService portService;
    private DatagramEnvelope message;
    private TimerHandle timerHandle;
    private MessageObserver observer;
    /**
     * Current wait between sends; expired grows it and reset restores it.
     */
    private int timeout = ACK_TIMEOUT;
    /**
     * Unused budget in limited mode, reduced by the current timeout on each expiry.
     */
    private int remainingTime;
    private boolean limited = true;    // false = no overall communication timeout.
    private boolean backoff  = false;  // true = decrease retry frequency, up to a limit.
    private int retries;
    private boolean paused = false;
    private int count;

    MessageResender(PortManager.InetPortService port, MessageObserver observer,DatagramEnvelope msg) {
        // For example, timeout -1 gives unlimited with backoff, 0 gives unlimited without backoff,
        // and 2000 gives a 2000 budget with backoff.
        int msgtmo = msg.getTimeout();
        if (msgtmo<0) {
            remainingTime = 0;
            limited = false;
            backoff = true;
        } else {
            remainingTime = msgtmo;
            limited = (remainingTime!=0);
            backoff = limited;
        }
        portService = port;
        message = msg;
        this.observer = observer;
        timerHandle = new TimerHandle();
    }

    public Address getAddress() {
        return portService;
    }

    /**
     * A fresh handle replaces the cancelled one so the next schedule starts clean; after dispose
     * the handle is null and this does nothing.
     */
    public void cancelTimer() {
        if (timerHandle != null) {
            RTClock.timer.cancel(timerHandle);
            timerHandle = new TimerHandle();
        }
    }

    /**
     * Leaves remainingTime untouched, so a limited budget is not refilled.
     */
    public void reset() {
        cancelTimer();
        retries = 0;
        timeout = ACK_TIMEOUT;
    }

    /**
     * After this, send returns true without sending, and cancelTimer does nothing.
     */
    public void dispose() {
        if (timerHandle != null) {
            RTClock.timer.cancel(timerHandle);
        }
        observer = null;
        message = null;
        timerHandle = null;
        portService = null;
    }

    public DatagramEnvelope getMessage() {
        return message;
    }

    public int getRetries() {
        return this.retries;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean val) {
        paused = val;
    }

    public long getSentTime() {
        return message.getSentTime();
    }

    public long getTimeoutTime() {
        return (message.getSentTime() + message.getTimeout());
    }

    public long getMessageId() {
        return message.getId();
    }

    public int getNextSequence() {
        return message.getSequence() + 1;
    }

    public Object getData() {
        return message.getData();
    }

    public void setData(Object o) {
        message.setData(o);
    }

    public int getCount() {
        return count;
    }

    public void increment() {
        count++;
    }

    /**
     * Clears retries as well as count.
     */
    public void resetCount() {
        count = 0;
        retries = 0;
    }

    public MessageObserver getObserver() {
        return this.observer;
    }

    public TimerHandle getTimerHandle() {
        return this.timerHandle;
    }

    /**
     * Cancels the retry timer while holding the port service's lock
     * and lets the port service finish the exchange.
     */
    public void abort() {
        synchronized (portService) {
            RTClock.timer.cancel(timerHandle);
            portService.dropFinished();
        }
    }

    /**
     * Sends the message in reliable mode (with retries and ack-expected).
     * Returns false if no more retries are possible or sending failed, otherwise true.
     */
    public boolean send() {
        // A disposed resender sends nothing and reports success.
        if (message == null) {
            return true;
        }
        synchronized (portService) {
            // retries counts every attempt, including the first send.
            if (!limited || remainingTime>0) {
                retries++;
                cancelTimer();
                // A resend is scheduled only after a successful send; on failure the timer was
                // already cancelled, so nothing further happens.
                if (portService.sendOnce(message)) {
                    RTClock.timer.schedule(this, timeout, null, timerHandle);
                    return true;
                }
                return false;
            } else {
                // The budget is used up: the observer gets timeout and then failed with this
                // message.
                String msg = "send: sending to "+portService.getAddressString()+" timed out";
                if (observer!=null) {
                    observer.timeout();
                    observer.failed(msg);
                }
                // Logged when the message has that flag set or when bit 2 of Portal.debugFlags is
                // on.
                if (message.hasFlag(16384) || (Portal.debugFlags & 2)!=0)
                    System.err.println(msg+": "+message);
                return false;
            }
        }
    }

    /**
     * Called by the timer mechanism to inform this MessageResender that
     * an acknowledgement for the outgoing message associated with
     * this MessageResender has not been received and a resend is required.
     */
    public void expired(TimerHandle handle, Object data) {
        // Budget 2000: expiring after 750 leaves 1250, and the doubled wait 1500 is clamped to
        // 1250. The next expiry leaves 0, and send then reports the timeout.
        if (limited) {
            remainingTime -= timeout;
        }
        if (backoff) {
            if (timeout <= SHORT_TIMEOUT) {
                timeout *=2;
                if (timeout>SHORT_TIMEOUT) {
                    timeout = SHORT_TIMEOUT;
                }
            }
            // Shortens the last wait so the final resend ends exactly when the budget does.
            if (limited && remainingTime<timeout) {
                timeout = remainingTime;
            }
        } else {
            // Doubles while the wait is at most 24000, so without backoff it grows 750, 1500, ...,
            // 24000, 48000 and stays there.
            if (timeout <= 24000) {
                timeout *= 2;
            }
        }
        if (message != null && (Portal.debugFlags & 2)!=0) {
            System.err.println("no ack: RESEND: to="+portService+
                               " msg="+message.getId()+" sent="+retries+
                               " t="+RTClock.timer.getTime()+
                               " wait="+timeout);
        }
        // send checks the remaining budget again, so this may report the timeout instead of
        // resending.
        send();
    }
}
