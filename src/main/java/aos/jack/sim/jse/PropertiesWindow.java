package aos.jack.sim.jse;

import aos.jack.sim.jse.rt.AgentInstance;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

/**
 * Tool window listing the properties of the selected agent type (name, type, value) or agent
 * instance (name, value; its name in row 0, field k in row k+1). Edits and selections go to the
 * controller.
 */
class PropertiesWindow extends JDialog {
	/**
	 * A settings value equal to NONE was never stored, so the default below is used instead.
	 */
	private final int NONE = -1;

	private final Dimension screenSize = JackSimEditor.instance.getScreenSize();
	/**
	 * The default size is 17% of the screen width by 30% of its height; a 1920x1080 screen gives
	 * 326x324, since integer division drops the fraction.
	 */
	private final Dimension defaultSize = new Dimension(screenSize.width*17/100, screenSize.height*30/100);
	/**
	 * The default top-left corner is at 80% across and 60% down; a 1920x1080 screen gives (1536,
	 * 648).
	 */
	private final Point defaultLocation = new Point(screenSize.width*80/100, screenSize.height*60/100);

	private final String title = "Properties";

	private EditorWindowController controller;
	private JTable table;
	private JButton addButton;
	private JButton removeButton;
	private JPanel contentPanel;

	public PropertiesWindow(EditorWindowController controller) {
		super(JackSimEditor.instance, false);
		this.controller = controller;

		setTitle(title);

		JSESettings settings = JackSimEditor.instance.getSettings();

		// Defaults are written back into the settings object, not only applied, so later reads of
		// these settings see real numbers.
		if(settings.propertiesWindowWidth == NONE)
			settings.propertiesWindowWidth = defaultSize.width;
		if(settings.propertiesWindowHeight == NONE)
			settings.propertiesWindowHeight = defaultSize.height;
		setSize(settings.propertiesWindowWidth, settings.propertiesWindowHeight);

		if(settings.propertiesWindowLocationXVal == NONE)
			settings.propertiesWindowLocationXVal = defaultLocation.x;
		if(settings.propertiesWindowLocationYVal == NONE)
			settings.propertiesWindowLocationYVal = defaultLocation.y;
		setLocation(settings.propertiesWindowLocationXVal, settings.propertiesWindowLocationYVal);

		setResizable(true);
		// Visibility follows the saved setting, so the window may be built hidden.
		setVisible(settings.propertiesWindow);

		getContentPane().setLayout(new BorderLayout());

		table = new JTable();
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(controller);

		JPanel buttonPanel = new JPanel(new GridLayout(2, 1));
		addButton = new JButton("Add Property");
		addButton.setActionCommand("Add Property");
		addButton.addActionListener(controller);
		buttonPanel.add(addButton);
		removeButton = new JButton("Remove Selected Property");
		removeButton.setActionCommand("Remove Selected Property");
		removeButton.addActionListener(controller);
		buttonPanel.add(removeButton);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

		contentPanel = new JPanel(new BorderLayout());
		contentPanel.add(new JScrollPane(table), BorderLayout.CENTER);
		getContentPane().add(contentPanel, BorderLayout.CENTER);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Closing the window clears check item 3 of the menu bar, so the menu stays in
				// step with visibility.
				JackSimEditor.menuBar.setWindowSelected(3, false);
			}
		});

		// The window starts with an empty table and both buttons disabled.
		clearProperties();
		validate();
	}

	/**
	 * Shows no properties.
	 */
	public void clearProperties() {
		setModel(new VectorTableModel(new Vector()));
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
	}

	/**
	 * Shows the fields of an agent type: name, type and default value.
	 */
	public void showAgentType(Object agentType) {
		AgentType type = (AgentType)agentType;
		Vector columns = new Vector();
		columns.add("Property");
		columns.add("Type");
		columns.add("Value");
		VectorTableModel model = new VectorTableModel(columns);
		for (int i = 0; type.fields != null && i < type.fields.length; i++) {
			Vector row = new Vector();
			row.add(type.fields[i].name);
			row.add(type.fields[i].type);
			row.add(type.fields[i].defaultVal);
			model.addRow(row);
		}
		setModel(model);
		// Editors are set after setModel because a new model rebuilds the table's columns and
		// drops any editor set earlier.
		table.getColumnModel().getColumn(1).setCellEditor(new PropertyCellEditor(new JComboBox(), type));
		table.getColumnModel().getColumn(2).setCellEditor(new PropertyCellEditor(new JTextField(), type));
		addButton.setEnabled(true);
		removeButton.setEnabled(true);
	}

	/**
	 * Shows an agent instance: its name in row 0, then the value of field k in row k+1.
	 */
	public void showAgentInstance(Object agentInstance) {
		AgentInstance agent = (AgentInstance)agentInstance;
		Vector columns = new Vector();
		columns.add("Property");
		columns.add("Value");
		VectorTableModel model = new VectorTableModel(columns);
		Vector nameRow = new Vector();
		nameRow.add("Name");
		nameRow.add(agent.name);
		model.addRow(nameRow);
		// With null fields only the name row is shown.
		for (int i = 0; agent.fields != null && i < agent.fields.length; i++) {
			Vector row = new Vector();
			row.add(agent.fields[i].name);
			row.add(agent.fields[i].value);
			model.addRow(row);
		}
		setModel(model);
		table.getColumnModel().getColumn(1).setCellEditor(new PropertyCellEditor(new JTextField(), agent));
		// Properties cannot be added to or removed from an instance here, only edited.
		addButton.setEnabled(false);
		removeButton.setEnabled(false);
	}

	private void setModel(VectorTableModel model) {
		// An open editor is cancelled before the swap, so its pending value is dropped rather than
		// written into the new model.
		if (table.isEditing())
			table.getCellEditor().cancelCellEditing();
		// The controller must listen to every new model, because listeners belong to the model,
		// not the table.
		model.addTableModelListener(controller);
		table.setModel(model);
	}

	public int getSelectedRow() {
		return table.getSelectedRow();
	}

	public JTable getTable() {
		return table;
	}

	/**
	 * Makes row the current row of the table and of its model.
	 */
	public void selectRow(int row) {
		((VectorTableModel)table.getModel()).setSelectedRow(row);
		// An out-of-range row, such as -1, updates only the model. A row already selected is not
		// set again, which avoids an extra selection event to the controller.
		if (row >= 0 && row < table.getRowCount() && table.getSelectedRow() != row)
			table.setRowSelectionInterval(row, row);
	}

	public JComponent getContentPanel() {
		return contentPanel;
	}
}
