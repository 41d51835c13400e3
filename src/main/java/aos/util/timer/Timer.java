package aos.util.timer;

import java.util.Comparator;
import java.util.TreeSet;

/**
 * A clock with a queue of entries that fall due at given times. The base
 * class keeps a set time, which moves only through setTime; entries due
 * by then are run by setTime (not by schedule, even when already due),
 * earliest first and, at equal times, in the order they were scheduled. Subclasses with a running clock override
 * getTime and call startThread, which runs entries as they fall due.
 */
public class Timer {

    protected long time;

    private long nextSeq;

    /**
     * Orders by when, then seq; seq is unique per scheduling, so no two waiting entries compare
     * equal and the TreeSet never drops one as a duplicate.
     */
    private final TreeSet queue = new TreeSet(new Comparator() {
        public int compare(Object a, Object b) {
            TimerHandle x = (TimerHandle) a, y = (TimerHandle) b;
            if (x.when != y.when) return x.when < y.when ? -1 : 1;
            return x.seq < y.seq ? -1 : (x.seq == y.seq ? 0 : 1);
        }
    });

    public long getTime() {
        return time;
    }

    /** Moves the clock to t and runs the entries due by then. */
    public void setTime(long t) {
        synchronized (this) {
            time = t;
            notifyAll();
        }
        // Due entries run outside the lock, so clients may schedule or cancel from expired without
        // holding up other threads.
        runDue();
    }

    /** The time of the earliest waiting entry, or -1 when there is none. */
    public synchronized long getNextWhen() {
        return queue.isEmpty() ? -1 : ((TimerHandle) queue.first()).when;
    }

    /** Schedules client to be told delay ms from now. */
    public TimerHandle schedule(TimerClient client, long delay, Object data) {
        return scheduleAt(client, getTime() + delay, data, new TimerHandle());
    }

    /** As schedule, under the given handle; an entry the handle had before is dropped. */
    public TimerHandle schedule(TimerClient client, long delay, Object data, TimerHandle handle) {
        return scheduleAt(client, getTime() + delay, data, handle);
    }

    /** Schedules client to be told at time when. */
    public TimerHandle scheduleAt(TimerClient client, long when, Object data) {
        return scheduleAt(client, when, data, new TimerHandle());
    }

    public TimerHandle scheduleAt(TimerClient client, long when, Object data, TimerHandle handle) {
        Timer old = handle.timer;
        // Cancelled outside this lock, so the locks of two timers are never held together.
        if (old != null && old != this) old.cancel(handle);
        synchronized (this) {
            // Removed before when and seq change, since the TreeSet finds it only by its old
            // ordering.
            if (handle.timer == this) queue.remove(handle);
            handle.client = client;
            handle.data = data;
            handle.when = when;
            // A rescheduled handle goes after the entries already waiting for the same time.
            handle.seq = nextSeq++;
            handle.timer = this;
            queue.add(handle);
            // Wakes the thread so it waits again for what may now be an earlier entry.
            notifyAll();
        }
        return handle;
    }

    /** Drops the handle's entry; false when it was not waiting in this timer. */
    public synchronized boolean cancel(TimerHandle handle) {
        if (handle == null || handle.timer != this) return false;
        queue.remove(handle);
        handle.timer = null;
        notifyAll();
        return true;
    }

    /** Runs, outside the lock, every entry due by getTime(). */
    protected void runDue() {
        while (true) {
            TimerHandle h;
            TimerClient client;
            Object data;
            synchronized (this) {
                if (queue.isEmpty()) return;
                h = (TimerHandle) queue.first();
                if (h.when > getTime()) return;
                queue.remove(h);
                // Cleared before expired is called, so the client may schedule the same handle
                // again from inside it.
                h.timer = null;
                client = h.client;
                data = h.data;
            }
            // A failing client is reported and the remaining due entries still run; an Error is
            // not caught.
            try {
                client.expired(h, data);
            } catch (RuntimeException e) {
                System.err.println("Timer: " + client + " failed on expiry: " + e);
                e.printStackTrace();
            }
        }
    }

    private Thread thread;

    /**
     * How long (real ms) to wait for a clock that is ahead of getTime()
     * by the given time; a clock that runs at another rate overrides this.
     */
    protected long waitMillis(long ahead) {
        return ahead;
    }

    /** Starts a daemon thread that runs the entries as they fall due by getTime(). */
    protected synchronized void startThread(String name) {
        if (thread != null) return;
        thread = new Thread(name) {
            public void run() {
                while (true) {
                    try {
                        synchronized (Timer.this) {
                            while (true) {
                                if (queue.isEmpty()) {
                                    Timer.this.wait();
                                    continue;
                                }
                                long ahead = ((TimerHandle) queue.first()).when - getTime();
                                if (ahead <= 0) break;
                                long ms = waitMillis(ahead);
                                // wait(0) would wait with no limit, so at least 1 ms is waited.
                                Timer.this.wait(ms <= 0 ? 1 : ms);
                            }
                        }
                        runDue();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }
}
