/*
 * Runs the out-of-date generation for a ProjectInfo as a background worker task, then, once the
 * worker reports it has finished, posts a follow-up to the Swing event thread. That follow-up
 * always calls ProjectInfo.endGeneration first and, only when showResult was set, passes the
 * vector to finishGeneration.
 */
package aos.jack.ed;

import aos.swing.util.DefaultWorkerRunnable;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Same as PackageData$1, except that it runs generateOutOfDate.
 */
class PackageData$14 extends DefaultWorkerRunnable {
    private final Vector vector;
    private final UserDialogs dialogs;
    private final boolean showResult;
    private final ProjectInfo data;

    PackageData$14(ProjectInfo data, Vector vector, UserDialogs dialogs, boolean showResult) {
        this.data = data;
        this.vector = vector;
        this.dialogs = dialogs;
        this.showResult = showResult;
    }

    public void run() {
        // The inherited dialog, the vector and the dialogs sink are passed unchanged.
        data.generateOutOfDate(dialog, vector, dialogs);
    }

    public void finished() {
        SwingUtilities.invokeLater(new Runnable() {
            private final PackageData$14 worker;

            {
                worker = PackageData$14.this;
            }

            public void run() {
                // endGeneration runs even when showResult is false, so the generation is closed
                // whether or not a result is shown.
                ProjectInfo.endGeneration();
                if (PackageData$14.getShowResult(worker)) {
                    ProjectInfo.finishGeneration(PackageData$14.getVector(worker));
                }
            }
        });
    }

    static boolean getShowResult(PackageData$14 worker) {
        return worker.showResult;
    }

    static Vector getVector(PackageData$14 worker) {
        return worker.vector;
    }
}
