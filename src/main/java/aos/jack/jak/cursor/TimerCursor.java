package aos.jack.jak.cursor;

import aos.jack.jak.core.Generator;
import aos.util.timer.Timer;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

import java.util.Observer;

/**
 * A condition that becomes true at a given time of a timer (Plan.elapsed, elapsedMillis,
 * afterMillis). Observers are notified when that time comes.
 */
public class TimerCursor extends Cursor implements TimerClient {
    Timer timer;
    long when;
    TimerHandle handle;

    public TimerCursor(Timer timer, long when) {
        this.timer = timer;
        this.when = when;
    }

    public boolean next() throws Exception {
        // Holds at or after when; "!= negated" turns that around for a negated cursor.
        return (timer.getTime() >= when) != negated;
    }

    public Cursor reset(Generator g, int i) throws Exception {
        // The same cursor is kept, so its observers and its timer entry survive a new evaluation.
        return this;
    }

    public boolean isTriggered() {
        return true;
    }

    public synchronized void register(Observer o) {
        addObserver(o);
        // One timer entry serves all observers; a later register does not schedule again.
        if (handle == null) {
            handle = new TimerHandle();
            // A time already past gives a delay of 0, so observers are told at once. Example: when
            // 500, now 800 gives delay 0.
            timer.schedule(this, Math.max(0, when - timer.getTime()), null, handle);
        }
    }

    public synchronized boolean unRegister(Observer o) {
        deleteObserver(o);
        // The timer entry is cancelled only when the last observer has left.
        if (countObservers() == 0) finished();
        return true;
    }

    public synchronized void finished() {
        if (handle != null) timer.cancel(handle);
        handle = null;
    }

    public void expired(TimerHandle h, Object data) {
        synchronized (this) {
            // A handle cleared by finished() means the wait was cancelled, so no notice is sent.
            if (handle == null) return;
            handle = null;
        }
        // Observers are told outside the lock.
        notifyObservers();
    }

    public String toString() {
        return "time>=" + when;
    }
}
