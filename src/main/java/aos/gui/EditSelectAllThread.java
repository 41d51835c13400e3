/*
 * Waits 450 ms off the event thread, then on the Swing event thread selects all text in both the
 * field and the combo editor and gives the editor focus; NodeCellEditor starts it when editing
 * begins with no event.
 */
package aos.gui;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Class used to delay the select all untill the changes have time to be seen.
 */
class EditSelectAllThread extends Thread {
    private final NodeCellEditor editor;

    EditSelectAllThread(NodeCellEditor editor) {
        super();
        this.editor = editor;
    }

    public void run() {
        try {
            Thread.sleep(450);
        } catch (Exception ex) {}
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    // The editor has already copied any retried text, so clearing it lets the next
                    // edit show the node's own value.
                    if (editor.pendingText != null)
                        editor.pendingText = null;
                    editor.textEditor.selectAll();
                    ((JTextField) editor.comboEditor.getEditor().getEditorComponent()).selectAll();
                    editor.focusComponent.requestFocus();
                }
            });
    }
}
