/*
 * For each visited reference, reports "Changing references" and its file name to the dialog on the
 * calling thread. It then refreshes the reference's label on the event thread.
 */
package aos.jack.ed;

import aos.swing.util.DefaultWorkerDialog;

class EditorUtils$29 implements RefUpdater.CodeForRef {
    private final DefaultWorkerDialog dialog;

    EditorUtils$29(DefaultWorkerDialog dialog) {
        this.dialog = dialog;
    }

    public void visit(final FileRef ref, Object o) {
        dialog.update("Changing references", ref.filename, 0);
        EditorUtils.runInEventThread(new Runnable() {
            public void run() {
                ref.updateLabel();
            }
        });
    }
}
