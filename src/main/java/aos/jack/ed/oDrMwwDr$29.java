package aos.jack.ed;

import aos.swing.util.DefaultWorkerDialog;

class oDrMwwDr$29 implements RefUpdater.CodeForRef {
    private final DefaultWorkerDialog dialog;

    oDrMwwDr$29(DefaultWorkerDialog dialog) {
        this.dialog = dialog;
    }

    public void visit(final FileRef ref, Object o) {
        // Progress is reported while visiting the reference, before the queued change runs.
        dialog.update("Changing references", ref.filename, 0);
        oDrMwwDr.oOzWOlDM(new Runnable() {
            public void run() {
                ref.updateLabel();
            }
        });
    }
}
