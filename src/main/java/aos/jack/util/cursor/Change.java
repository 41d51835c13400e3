package aos.jack.util.cursor;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;

import java.util.Observable;
import java.util.Observer;

/**
 * A condition that holds once each time the observable has changed (notified its observers)
 * since it last held; made with initially true, it also holds once at the start. It watches the
 * observable from when it is made until finished().
 */
public class Change extends Cursor implements Observer {
    Observable watched;
    boolean changed;

    public Change(Observable o) {
        this(o, false);
    }

    public Change(Observable o, boolean initially) {
        watched = o;
        changed = initially;
        // Registered from construction on; finished() must be called to remove the observer.
        o.addObserver(this);
    }

    public synchronized boolean next() {
        boolean c = changed;
        // Cleared on read, so the condition holds once per read; several changes before one read
        // count as one.
        changed = false;
        return c != negated;
    }

    /** Keeps what happened so far: the next change after a reset is not lost. */
    public Cursor reset(Generator g, int i) {
        return this;
    }

    public void update(Observable o, Object arg) {
        synchronized (this) {
            changed = true;
        }
        notifyObservers();
    }

    public boolean isTriggered() {
        return true;
    }

    public void finished() {
        watched.deleteObserver(this);
    }
}
