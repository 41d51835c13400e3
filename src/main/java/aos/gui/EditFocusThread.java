package aos.gui;

import javax.swing.SwingUtilities;

/**
 * Class used to delay focusing the editor until the changes have time to be seen.
 */
class EditFocusThread extends Thread {
    private final NodeCellEditor editor;

    EditFocusThread(NodeCellEditor editor) {
        super();
        this.editor = editor;
    }

    public void run() {
        try {
            // The 450 ms delay lets the tree show the editor before focus is requested; an
            // interrupt just shortens the wait.
            Thread.sleep(450);
        } catch (Exception ex) {}

        // Focus is requested on the event thread, as Swing components require.
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    editor.focusComponent.requestFocus();
                }
            });
    }
}
