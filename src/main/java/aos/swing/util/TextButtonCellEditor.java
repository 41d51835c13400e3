/*
 * Table cell editor that shows a text field beside a button in a horizontal panel; editing starts
 * on a single click, the field is loaded from the cell value, and its text is what the table gets
 * back. Pressing Enter in the field or clicking the button ends editing, and the button first
 * hands the current text to the supplied listener.
 */
package aos.swing.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

public class TextButtonCellEditor extends DefaultCellEditor
{
	public JTextField text;
	public JButton button;
	public JPanel panel;

	public TextButtonCellEditor(String caption, final ActionListener listener)
	{
		// The field given to the superclass is not the one displayed; the panel holds the separate
		// text field, which getCellEditorValue reads.
		super(new JTextField());

		button = new JButton(caption);
		text = new JTextField("");
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(text);
		panel.add(button);
		this.setClickCountToStart(1);

		text.addActionListener(new ActionListener()
			{
				private final TextButtonCellEditor editor = TextButtonCellEditor.this;

				public void actionPerformed(ActionEvent e)
				{
					editor.fireEditingStopped();
				}
			});
		button.addActionListener(new ActionListener()
			{
				private final ActionListener capturedListener = listener;
				private final TextButtonCellEditor editor = TextButtonCellEditor.this;

				public void actionPerformed(ActionEvent e)
				{
					// The listener runs before editing stops and receives the field itself as
					// source and its text as command, so any text it sets is what gets stored.
					capturedListener.actionPerformed(new ActionEvent(editor.text, 0, editor.text.getText()));
					editor.fireEditingStopped();
				}
			});
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		// A null cell value shows as an empty field.
		text.setText(value == null ? "" : value.toString());
		return panel;
	}

	public Object getCellEditorValue()
	{
		return text.getText();
	}
}
