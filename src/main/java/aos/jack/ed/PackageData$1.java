/*
 * Runs Java file generation for a ProjectInfo as a background worker task. Once the worker reports
 * it has finished, a follow-up is posted to the Swing event thread. That follow-up ends the
 * generation and, when showResult was set, hands the same vector to ProjectInfo.finishGeneration.
 */
package aos.jack.ed;

import aos.swing.util.DefaultWorkerRunnable;

import java.util.Vector;

import javax.swing.SwingUtilities;

class PackageData$1 extends DefaultWorkerRunnable {
    private final Vector vector;
    private final UserDialogs dialogs;
    private final boolean showResult;
    private final ProjectInfo data;

    PackageData$1(ProjectInfo data, Vector vector, UserDialogs dialogs, boolean showResult) {
        this.data = data;
        this.vector = vector;
        this.dialogs = dialogs;
        this.showResult = showResult;
    }

    public void run() {
        // The dialog field is inherited from DefaultWorkerRunnable and passed straight through
        // with the vector and the dialogs sink.
        data.generateJavaFiles(dialog, vector, dialogs);
    }

    public void finished() {
        // Both static ProjectInfo calls are queued with invokeLater, so they run on the event
        // dispatch thread whichever thread calls finished.
        SwingUtilities.invokeLater(new Runnable() {
            private final PackageData$1 worker;

            {
                worker = PackageData$1.this;
            }

            public void run() {
                ProjectInfo.endGeneration();
                if (PackageData$1.getShowResult(worker)) {
                    ProjectInfo.finishGeneration(PackageData$1.getVector(worker));
                }
            }
        });
    }

    static boolean getShowResult(PackageData$1 worker) {
        return worker.showResult;
    }

    static Vector getVector(PackageData$1 worker) {
        return worker.vector;
    }
}
