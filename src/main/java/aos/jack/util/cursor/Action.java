package aos.jack.util.cursor;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.util.ThreadPool;

/**
 * Runs action() on a thread of the pool and holds once it has returned, so that a plan can
 * @wait_for work done outside the agent's thread. The action starts the first time the
 * condition is looked at; an exception it throws is reported and ends it like a return.
 */
public abstract class Action extends Cursor implements Runnable {
    ThreadPool pool;
    boolean started, done;

    public Action(ThreadPool pool) {
        this.pool = pool;
    }

    /** The work; runs on a pool thread. */
    protected abstract void action();

    public boolean next() {
        boolean start;
        synchronized (this) {
            // Only the first caller starts the action, even if next() runs concurrently.
            start = !started;
            started = true;
        }
        if (start) {
            // Without a pool, each action gets its own thread.
            if (pool != null) pool.execute(this);
            else new Thread(this, "Action").start();
        }
        synchronized (this) {
            // Read under the lock so the pool thread's write to done is seen.
            return done != negated;
        }
    }

    public void run() {
        try {
            action();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        synchronized (this) {
            // Done is set before observers are told, so a recheck sees it.
            done = true;
        }
        notifyObservers();
    }

    /** Keeps the action: starting over does not run it again. */
    public Cursor reset(Generator g, int i) {
        return this;
    }

    public boolean isTriggered() {
        return true;
    }
}
