package aos.jack.sim.jse;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog that builds and shows itself in the constructor; the constructor returns only once
 * the dialog is hidden, so getResult can be read right after construction.
 */
class AddPropertyDialog extends JDialog {
	/**
	 * These codes must match the index order of AgentManager.TYPE_NAMES, because validateInput
	 * switches on the combo box's selected index.
	 */
	public final int INVALID_TYPE = -1;
	public final int INT_TYPE = 0;
	public final int DOUBLE_TYPE = 1;
	public final int FLOAT_TYPE = 2;
	public final int BOOLEAN_TYPE = 3;
	public final int STRING_TYPE = 4;

	private final String ADD_OPTION = "Add Property";
	private final String CANCEL_OPTION = "Cancel";

	private JTextField nameField;
	private JTextField defaultField;
	private JComboBox typeCombo;
	private Vector items;
	private JOptionPane optionPane;
	private JPanel panel;
	private int selectedType;

	private FieldData result;
	private FieldData[] existingFields;

	/**
	 * Constructor the creates a dialog that allows the user to enter a property
	 * name along with a type and default value. The dialog is displayed in the
	 * center of the screen.
	 * 
	 * @param existingFields
	 *            an array of property fields that have already been defined
	 *            here to ensure that the property name does not duplicate any
	 *            previously defined property.
	 */
	public AddPropertyDialog(FieldData[] existingFields) {
		// Modal, so the caller's thread waits in setVisible(true) below until an Add or Cancel
		// closes the dialog.
		super(JackSimEditor.instance, "Add Property", true);

		this.existingFields = existingFields;
		selectedType = INVALID_TYPE;

		nameField = new JTextField();
		defaultField = new JTextField();
		typeCombo = new JComboBox(AgentManager.TYPE_NAMES);
		typeCombo.setSelectedIndex(0);

		// create a panel to hold all the controls
		panel = new JPanel(new GridLayout(3, 2, 5, 10));
		panel
				.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(""),
						BorderFactory.createEmptyBorder(0, 0, 0, 0)));

		panel.add(new JLabel("Property Name:"));
		panel.add(nameField);
		panel.add(new JLabel("Data Type:"));
		panel.add(typeCombo);
		panel.add(new JLabel("Default Value:"));
		panel.add(defaultField);

		// create the labels of the buttons
		Object[] options = { ADD_OPTION, CANCEL_OPTION };

		// create a new option pane to display the panel
		optionPane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
				JOptionPane.YES_NO_OPTION, null, options, options[0]);
		// Without resetting the value to UNINITIALIZED_VALUE, a second press of the same button
		// would not change the property and would fire no further event, so a failed Add could
		// never be retried.
		optionPane.addPropertyChangeListener(new PropertyChangeListener() {
			/**
			 * The propertyChange method is overridden in order to monitor the
			 * value property to see that the user has presed one of the
			 * buttons. If the one of the buttons is pressed, perform the
			 * indicated action.
			 * 
			 * @param event
			 *            a PropertyChangeEvent object to indicate what action
			 *            occurred.
			 */
			@Override
			public void propertyChange(PropertyChangeEvent event) {
				// get the current value of the option pane
				Object value = optionPane.getValue();
				// reset the optionPane to no values selected
				optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

				// if the user has selected add button
				if ((value.equals(ADD_OPTION) && validateInput())
						|| value.equals(CANCEL_OPTION)) {
					// close the dialog
					setVisible(false);
				}
			}
		});
		// set up the contents of the panel
		setContentPane(optionPane);

		// pack the dialog and put it into the middle of the screen.
		pack();
		Dimension dimension = JackSimEditor.instance.getScreenSize();
		setLocation(dimension.width / 2 - getWidth() / 2, dimension.height / 2
				- getHeight() / 2);
		setResizable(false);
		// The window close box does nothing; only Add with valid input or Cancel can close the
		// dialog, so result stays null unless Add succeeded.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		// make this dialog visible
		setVisible(true);
	}

	/**
	 * The getResult method provides access to a FieldData object that the user
	 * has specified in this dialog. These fields may include the property name,
	 * data type and default value entered by the user.
	 * 
	 * @return a FieldData object that was set by the user.
	 */
	public FieldData getResult() {
		// Null when the user cancelled or never passed validation.
		return result;
	}

	/**
	 * The validateInput method ensures that the controls have been edited
	 * properly. If any control has not been set properly, an error message will
	 * be returned. Otherwise, the fields will be successfully validated and
	 * extracted into the result.
	 * 
	 * @return true if all the controls have valid input and false otherwise.
	 */
	public boolean validateInput() {
		// Checks run in order and stop at the first error: blank name, space in name, duplicate
		// name, blank default, then a value that does not parse as the chosen type.
		String message = null;

		// check the property name.
		String propertyName = nameField.getText();
		// A blank name is reported, yet the duplicate loop below still runs because it only tests
		// message; a later check cannot overwrite this message.
		if (propertyName.equals("")) {
			message = "Property Name cannot be blank!";
			selectField(nameField);
		}
		// process each character of the name and check for invalid characters
		for (int i = 0; i < propertyName.length() && message == null; i++) {
			// if a character is a space
			if (propertyName.charAt(i) == ' ') {
				// Only the space character is rejected; tabs and other characters are accepted.
				message = "Property Name cannot contain spaces!";
				selectField(nameField);
			}
		}
		// check the existing field names.
		for (int i = 0; existingFields != null && i < existingFields.length
				&& message == null; i++) {
			// if the field is not null
			if (existingFields[i] != null) {
				// check if the field contains the same name as what the user
				// entered
				if (existingFields[i].name.equalsIgnoreCase(propertyName)) {
					// Names compare ignoring case, so "Speed" clashes with an existing "speed".
					message = "Property name already exists.\n\n"
							+ "Enter a unique property name";
					selectField(nameField);
				}
			}
		}

		// check the default value of the property
		if (message == null && defaultField.getText().equals("")) {
			message = "Default value cannot be blank!";
			selectField(defaultField);
		}

		// if there is no error
		if (message == null) {
			// get the selected data type
			int dataType = typeCombo.getSelectedIndex();
			String defaultValue = defaultField.getText();
			switch (dataType) {
			// if the user selects int and tries to convert the specified
			// default value to an int
			case INT_TYPE:
				try {
					// The parsed value is discarded; parsing only proves the text is a valid int,
					// and the stored default stays the text exactly as typed.
					Integer.parseInt(defaultValue);
					selectedType = INT_TYPE;
				} catch (NumberFormatException nfe) {
					message = "Default value must be an int!";
					selectField(defaultField);
				}
				break;
			// if the user selects double and tries to convert the default value
			// to a double
			case DOUBLE_TYPE:
				try {
					Double.parseDouble(defaultValue);
					selectedType = DOUBLE_TYPE;
				} catch (NumberFormatException nfe) {
					message = "Default value must be a double!";
					selectField(defaultField);
				}
				break;
			// if the user selects float and tries to convert the specified
			// default value to a float
			case FLOAT_TYPE:
				try {
					Float.parseFloat(defaultValue);
					selectedType = FLOAT_TYPE;
				} catch (NumberFormatException nfe) {
					message = "Default value must be a float!";
					selectField(defaultField);
				}
				break;
			// if the user selects boolean and tries to convert the default
			// value to a boolean value
			case BOOLEAN_TYPE:
				String lowerCaseValue = defaultValue.toLowerCase();
				// The field is rewritten in lower case so that the stored default is "true" or
				// "false", e.g. "TRUE" is saved as "true".
				defaultField.setText(lowerCaseValue);
				if (lowerCaseValue.compareTo("true") == 0
						|| lowerCaseValue.compareTo("false") == 0)
					selectedType = BOOLEAN_TYPE;
				else {
					message = "Default value must be a boolean of either "
							+ "\"true\" or \"false\"!";
					selectField(defaultField);
				}
				break;
			case STRING_TYPE:
				selectedType = STRING_TYPE;
				break;
			default:
				message = "The type you selected is not valid!";
				break;
			}
		}

		// if an error message has been set
		if (message != null) {
			JackSimEditor.showError(this, "Invalid property", message);
		} else // if the user has entered a valid input
		{
			// create a new FieldData object that contains the property name,
			// data type, and default value.
			result = new FieldData();
			result.name = nameField.getText();
			// The type is stored as the combo box's display text, not as one of the integer type
			// codes.
			result.type = typeCombo.getSelectedItem().toString();
			result.defaultVal = defaultField.getText();
		}

		// return true if there is no error message (validated correctly)
		return message == null;
	}

	/**
	 * The selectField method is used by the validateInput method to select a
	 * field that the user needs to correct a value in.
	 * 
	 * @param currentField
	 *            the JTextField object to select.
	 */
	public void selectField(JTextField currentField) {
		currentField.requestFocus();
		currentField.selectAll();
	}
}
