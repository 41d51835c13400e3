package aos.jack.sim.jse;

import aos.jack.sim.jse.rt.AgentInstance;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Before each edit, refreshes the shared editor component for the row: it fills the combo box's
 * choices or enables or disables the text field.
 */
class PropertyCellEditor extends DefaultCellEditor {
	private JComponent editorComponent;

	Object target;

	public PropertyCellEditor(JComboBox comboBox, Object target) {
		super(comboBox);

		editorComponent = comboBox;
		this.target = target;
	}

	public PropertyCellEditor(JTextField textField, Object target) {
		super(textField);

		editorComponent = textField;
		this.target = target;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int rowIndex, int vColIndex) {
		// if the current component is a combo box
		if (editorComponent instanceof JComboBox)
			updateComboBox(rowIndex);
		else if (editorComponent instanceof JTextField)
			// if the current component is a text field
			updateTextField(rowIndex);

		return super.getTableCellEditorComponent(table, value, isSelected,
				rowIndex, vColIndex);
	}

	public void updateTextField(int row) {
		JTextField textField = (JTextField) editorComponent;

		// For an agent type, the agentVisualName row cannot be edited; every other row is
		// re-enabled, because the one component is reused across all rows.
		if (target instanceof AgentType) {
			// if the current row selected is the visual name
			if (row == AgentManager.indexOfField(((AgentType) target).fields,
					"agentVisualName")) {
				// set the background of the cell the color of a
				// disabled control.
				textField.setBackground(Color.lightGray);
				textField.setEnabled(false);
			} else {
				// set the regular background color of an enabled
				// control
				textField.setBackground(Color.white);
				textField.setEnabled(true);
			}
		} else if (target instanceof AgentInstance) {
			AgentInstance agent = (AgentInstance) target;
			int visualIndex = AgentManager.indexOfInstanceField(agent.fields,
					"agentVisualName");
			int typeIndex = AgentManager.indexOfInstanceField(agent.fields, "typeName");
			// For an agent instance the table rows are offset by one from agent.fields, so field
			// index k is shown on row k + 1.
			if (row == visualIndex + 1 || row == typeIndex + 1) {
				// set the background of the cell the color of a
				// disabled control.
				textField.setBackground(Color.lightGray);
				textField.setEnabled(false);
			} else {
				// set the regular background color of an enabled
				// control
				textField.setBackground(Color.white);
				textField.setEnabled(true);
			}
		}
	}

	/**
	 * Assumes target is an AgentType. A field whose name matches a built-in agent field name,
	 * ignoring case, gets only its single fixed choice; any other field gets every data type.
	 */
	public void updateComboBox(int row) {
		JComboBox comboBox = (JComboBox) editorComponent;
		boolean found = false;

		// remove all the items from the combo box
		comboBox.removeAllItems();
		for (int i = 0; !found && i < AgentManager.PROPERTY_NAMES.length; i++) {
			// if the current field is a parameter of one of the existing
			// parameter
			// names
			if (((AgentType) target).fields[row].name
					.equalsIgnoreCase(AgentManager.PROPERTY_NAMES[i])) {
				// add the default parameter type (it cannot be changed)
				comboBox.addItem(AgentManager.PROPERTY_TYPES[i]);
				found = true;
			}
		}
		// if the current parameter is a new parameter with no default parameter
		// type
		if (!found)
			// loop through each of the choices
			for (int i = 0; i < AgentManager.TYPE_NAMES.length; i++) {
				comboBox.addItem(AgentManager.TYPE_NAMES[i]);
			}

	}
}
