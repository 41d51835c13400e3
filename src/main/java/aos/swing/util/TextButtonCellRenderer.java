/*
 * Draws a table cell as a borderless text field with a button on its right. The same components
 * are reused for every cell, so each call sets their background to the table's selection or normal
 * colour and replaces the text.
 */
package aos.swing.util;

import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellRenderer;

public class TextButtonCellRenderer implements TableCellRenderer
{
	public JTextField text = new JTextField("");
	public JButton button;
	public JPanel panel;

	public TextButtonCellRenderer(String caption)
	{
		text.setOpaque(true);
		text.setBorder(null);
		button = new JButton(caption);
		button.setOpaque(true);
		panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(text);
		// The glue takes up any spare width, keeping the button at the right edge.
		panel.add(Box.createHorizontalGlue());
		panel.add(button);
	}

	public Component getTableCellRendererComponent(JTable table,
					Object value,
					boolean isSelected,
					boolean hasFocus,
					int row,
					int column)
	{
		// Colours are set on every call because the shared components would otherwise keep the
		// previous cell's colours.
		if (isSelected)
		{
			button.setBackground(table.getSelectionBackground());
			text.setBackground(table.getSelectionBackground());
			panel.setBackground(table.getSelectionBackground());
		}
		else
		{
			button.setBackground(table.getBackground());
			text.setBackground(table.getBackground());
			panel.setBackground(table.getBackground());
		}

		text.setText(value == null ? "" : value.toString());
		return panel;
	}
}
