/*
 * Implements EventThreadRunnable by passing each runnable to Utils.runInEventThreadLater.
 */
package aos.swing.util;

import aos.util.EventThreadRunnable;

public class EventThreadRunner implements EventThreadRunnable {

    public void runLater(final Runnable runnable) {
        Utils.runInEventThreadLater(runnable);
    }
}
