/*
 * Swing panel that shows a PlanTable of graph names and docs in a scroll pane, with a row of
 * buttons below it. A selection listener on the table enables or disables the buttons. When a plan
 * is given, rename and delete also follow the selected graph's nameEditable and deletable flags.
 * Without buttons, only a view button exists, so the delete, rename and create fields stay null.
 * enableButton and disableButton skip nulls, so every method can call them safely. Methods that
 * change the rows reset the buttons to disabled.
 */
package aos.other;

import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A panel which contains a list table of graphs and buttons for create/edit/delete
 *
 */
public class GraphsPanel extends JPanel {

    // some default dimensions
    protected final int width = 450;
    /**
     * Also the starting value of listHeight.
     */
    protected final int height = 180;
    protected final int gap=15;
    protected final int offset = 0;

    /**
     * Shared by all panels and supplies every label and heading.
     */
    public static PropertyResources resources = new
	PropertyResources ("aos/jack/ed/resources/GraphsPanel-i18n");

    // components
    public PlanTable table;
    private JScrollPane scrollPane;
    public JButton deleteButton;
    public JButton renameButton;
    public JButton editButton;
    public JButton createButton;

    // changable values
    protected int listHeight = height;  // the entire panel
    /**
     * Column titles, name then doc, passed to the table.
     */
    Object[] headings;

    /**
     * the constructor, requires a list of graph names
     *
     * @param list contains String names zor a list of graphs.  Eg. {{"name 1"}, {"name 2"}, {"name 3"}}
     */
    public GraphsPanel(Object[][] list) {
	this(list, (BAPI_Plan)null, true);
    }

    public GraphsPanel(Object[][] list, boolean withButtons) {
	this(list, (BAPI_Plan)null, withButtons);
    }
    public GraphsPanel(Object[][] list, BAPI_Plan plan) {
	this(list, plan, true);
    }

    public GraphsPanel(Object[][] list, final BAPI_Plan plan, boolean withButtons) {
	super();

	// A null list becomes an empty table rather than failing.
	if (list == null) list = new Object[][]{};
	headings = new Object[] {
	    resources.getStringProperty("heading.name.label"),
	    resources.getStringProperty("heading.doc.label") };
	table = new PlanTable(list, headings, plan);
	scrollPane = new JScrollPane();
	scrollPane.setViewportView(table);
	scrollPane.getViewport().setBackground(Color.white);

	JPanel buttonPanel = new JPanel();
	// Delete and rename exist only in button mode and start disabled until a selection is made.
	if (withButtons) {
	    deleteButton = new JButton(
		resources.getStringProperty("button.delete.label"));
	    disableButton(deleteButton);
	    buttonPanel.add(deleteButton);

	    renameButton = new JButton(
		resources.getStringProperty("button.rename.label"));
	    disableButton(renameButton);
	    buttonPanel.add(renameButton);
	}

	// The listener reads the button fields only when it runs, so it also uses editButton, which is
	// assigned further down.
	table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
		public void valueChanged(ListSelectionEvent e)
		{
		    if (((ListSelectionModel)e.getSource()).isSelectionEmpty()) {
			disableButton(editButton);
			disableButton(deleteButton);
			disableButton(renameButton);
		    } else {
			enableButton(editButton);
			// Rename and delete are turned off first. They come back only when the plan holds a
			// graph with the selected name whose flags allow them, so without a plan they stay
			// disabled.
			disableButton(renameButton);
			disableButton(deleteButton);
			if(plan != null) {
			    BAPI_PlanGraph selectedGraph = PlanGraphEditorHost.findGraph
				(plan, getSelectedName());
			    if(selectedGraph != null) {
				if(selectedGraph.nameEditable) {
				    enableButton(renameButton);
				}
				if(selectedGraph.deletable) {
				    enableButton(deleteButton);
				}
			    }
			}
		    }
		}
	    });

	// Without buttons the same field holds a view button, which is the panel's only button.
	if (withButtons) {
	    editButton = new JButton(resources.getStringProperty("button.edit.label"));
	} else {
	    editButton = new JButton(resources.getStringProperty("button.view.label"));
	}
	disableButton(editButton);
	buttonPanel.add(editButton);

	// Unlike the others, create starts enabled because it needs no selection.
	if (withButtons) {
	    createButton = new JButton(resources.getStringProperty("button.create.label"));
	    buttonPanel.add(createButton);
	}

	setSize(new Dimension(width, height));
	setPreferredSize(new Dimension(width, height));
	setLayout(new BorderLayout());
	add(scrollPane, BorderLayout.CENTER);
	add(buttonPanel, BorderLayout.SOUTH);

	table.updateRenderers();
    }

    /** refill the panel with data */
    public void setData(Object[][] newlist) {
	// Buttons stay disabled until a later selection event turns them back on.
	table.replaceRows(newlist);
	disableButton(deleteButton);
	disableButton(renameButton);
	disableButton(editButton);
    }

    /** clear the table */
    public void clear() {
	table.clearRows();
	disableButton(deleteButton);
	disableButton(renameButton);
	disableButton(editButton);
    }

    /** pass the name to the table and disable the buttons if it reports a match */
    public void updateIfPresent(String name) {
	// Buttons are reset only when the table reports that it removed a row with this name.
	if(table.removeByName(name)) {
	    disableButton(deleteButton);
	    disableButton(renameButton);
	    disableButton(editButton);
	}
    }

    /** select the given item */
    public void select(String name) {
	table.selectByName(name);
    }

    /** add a item by name */
    public void addItem(String name) {
	// All three buttons are enabled without checking the graph's nameEditable or deletable flags.
	table.insertAfterSelected(name);
	enableButton(deleteButton);
	enableButton(renameButton);
	enableButton(editButton);
    }

    /** rename an existing item */
    public void updateItem(String oldName, String newName) {
	table.renameByName(oldName, newName);
    }

    /** ensure buttons are enabled in a standard manner */
    public void enableButton(JButton button) {
	if (button != null) {
	    button.setEnabled(true);
	}
    }
    /** ensure buttons are disabled in a standard manner */
    public void disableButton(JButton button) {
	// Also turns off focus painting, and does nothing for a button that was never created.
	if (button != null) {
	    button.setEnabled(false);
	    button.setFocusPainted(false);
	}
    }

    public String getSelectedName() {
	return table.getSelectedName();
    }

    public String[][] getData() {
	return table.getData();
    }

    public static void main( String argv[] ) {
    }
}
