package aos.jack.jak.agent;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;

import java.util.Observable;
import java.util.Observer;

/**
 * Watches a triggered condition (cursor ix of a generator) for as long as it is not removed:
 * each time the condition may have changed, it is started over and its client is told whether it
 * holds. Made by Agent.newWaitFor, which also looks at the condition once at the start.
 */
public class WaitFor implements Observer {
    WaitForClient client;
    Generator gen;
    int ix;
    boolean once;
    Cursor cursor;
    boolean removed;

    WaitFor(WaitForClient client, Generator gen, int ix, boolean once) {
        this.client = client;
        this.gen = gen;
        this.ix = ix;
        this.once = once;
    }

    /**
     * Errors while making or registering the cursor go to the client and end the start, so no
     * first check runs.
     */
    synchronized void start() {
        try {
            cursor = gen.genCursor(ix);
            // Registered before the first check, so a change after this point leads to another
            // check.
            cursor.register(this);
        } catch (Throwable t) {
            client.thrown(t);
            return;
        }
        check();
    }

    /** The next solution of the condition, with its bindings. */
    public synchronized boolean next() throws Exception {
        // Gives false once the watch is removed, even if the cursor has more solutions.
        return !removed && cursor.next();
    }

    public void update(Observable o, Object arg) {
        check();
    }

    /** Looks at the condition again and tells the client. */
    synchronized void check() {
        if (removed) return;
        boolean now;
        try {
            // reset may hand back a new cursor. The old one is unregistered and finished so it
            // stops notifying this watcher.
            Cursor n = cursor.reset(gen, ix);
            if (n != cursor) {
                cursor.unRegister(this);
                cursor.finished();
                n.register(this);
                cursor = n;
            }
            now = cursor.next();
        } catch (Throwable t) {
            client.thrown(t);
            return;
        }
        client.notify(this, now);
        // With once, watching ends the first time the condition holds. The client is told before
        // removal.
        if (now && once) remove();
    }

    /** Stops watching. */
    synchronized void remove() {
        // A second remove does nothing.
        if (removed) return;
        removed = true;
        if (cursor != null) {
            cursor.unRegister(this);
            cursor.finished();
        }
    }
}
