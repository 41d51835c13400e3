/*
 * A task run by DefaultWorkerDialog, which stores itself here before the run method is called.
 */
package aos.swing.util;

public abstract class DefaultWorkerRunnable implements Runnable {
    public DefaultWorkerDialog dialog;

    void setDialog(DefaultWorkerDialog dialog) {
        this.dialog = dialog;
    }

    public void finished() {
    }
}
