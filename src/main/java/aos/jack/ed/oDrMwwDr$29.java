package aos.jack.ed;

import aos.swing.util.DefaultWorkerDialog;

class oDrMwwDr$29 implements oDrMwwDr.CodeForRef {
    private final DefaultWorkerDialog dialog;

    oDrMwwDr$29(DefaultWorkerDialog dialog) {
        this.dialog = dialog;
    }

    public void ousNmPvO(final FileRef ref, Object o) {
        // Progress is reported while visiting the reference, before the queued change runs.
        dialog.update("Changing references", ref.filename, 0);
        oDrMwwDr.oOzWOlDM(new Runnable() {
            public void run() {
                ref.oucsNrdi();
            }
        });
    }
}
