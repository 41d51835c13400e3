package aos.jack.jak.util;

import java.util.Observable;

/**
 * An Observable whose notifyObservers() always reaches the observers; there is no need to call
 * setChanged() first.
 */
public class Watchable extends Observable {
    public void notifyObservers() {
        notifyObservers(null);
    }

    public void notifyObservers(Object arg) {
        synchronized (this) {
            // Set right before each notification, so every call reaches the observers; they are
            // called without this lock.
            setChanged();
        }
        super.notifyObservers(arg);
    }
}
