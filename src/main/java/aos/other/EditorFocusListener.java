/*
 * Acts as a timer callback that queues a focus request for the held combo box editor on the Swing
 * event thread.
 */
package aos.other;

import aos.gui.ValidatingComboBoxEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class EditorFocusListener implements ActionListener {
	private final ValidatingComboBoxEditor editor;
	private final PlanEditorController outer;

	EditorFocusListener(PlanEditorController outer,ValidatingComboBoxEditor editor)
	{
		this.outer = outer;
		this.editor = editor;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// invokeLater runs the request on the event dispatch thread after events already queued
		// there, not inside the firing action.
		SwingUtilities.invokeLater(new Runnable()
		{
			private final EditorFocusListener listener;
			{listener = EditorFocusListener.this;}
			public void run() {
				editorOf(listener).requestFocus();
			}
		});
	}

	static ValidatingComboBoxEditor editorOf (EditorFocusListener o) {return o.editor;}
}
