/*
 * Shows plan variables in a sortable table and, when editable, copies each change into the target
 * aggregate as BAPI_Variable objects and marks the plan modified. withValue and withDoc set the
 * columns after type and name. Three listeners carry edits to the target: add inserts one entry,
 * an update replaces one entry in place, and a header click sorts the table and rebuilds the whole
 * aggregate in the new order. target stays null until setRows, so earlier edits change only the
 * table.
 */
package aos.other;

import aos.apib.Aggregate;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_Variable;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
* A Panel containing a table of variables (type, name, defaultval, doc).
**/
public class PlanVariablesPanel extends JPanel
{
	/**
	 * width and height set both the size and the preferred size of the panel; gap is not read in
	 * this class.
	 */
	protected final int gap = 15;
	protected final int strutSize = 10;
	protected final int width = 180;
	protected final int height = 150;
	/**
	 * Aggregate that receives edits; when it is null, edits change only the table.
	 */
	public Aggregate target = null;
	public static PropertyResources i18n =
		new PropertyResources("aos/jack/ed/resources/VariablesPanel-i18n");

	public VariablesTable table ;
	JButton deleteButton;
	JButton addButton;

    protected int tableHeight = 150;
    /**
     * Column titles picked in the constructor; whether there are three or four decides which index
     * holds the documentation.
     */
    Object[] headings;

	/**
	* Create and initialize VariablesPanel with data in the rows argument.
	**/
	public PlanVariablesPanel(Object[][] rows)
	{
		this(rows,true);
	}

	/**
	* Create and initialize VariablesPanel with data in the rows argument.
	**/
	public PlanVariablesPanel(Object[][] rows, boolean withValue)
	{
		this(rows,withValue,true);
	}
	/**
	* Create and initialize VariablesPanel with data in the rows argument.
	**/
	public PlanVariablesPanel(Object[][] rows,
	                      boolean withValue,
						  boolean withDoc)
	{
		this(rows,null,withValue,withDoc);
	}

	/**
	* Create and initialize VariablesPanel with data in the rows argument.
	**/
	public PlanVariablesPanel(Object[][] rows, BAPI_Plan plan, boolean withValue)
	{
		this(rows,plan,withValue,true);
	}


	/**
	* Create and initialize VariablesPanel with data in the rows argument.
	**/
	public PlanVariablesPanel(Object[][] rows, BAPI_Plan plan, boolean withValue,boolean withDoc)
	{
		this(rows,plan,withValue,withDoc,true);
	}

	/**
	* Create and initialize VariablesPanel with data in the rows argument.
	**/
	public PlanVariablesPanel(Object[][] rows,
						  BAPI_Plan plan,
						  boolean withValue,
						  boolean withDoc,
						  boolean editable)
	{
		// The shorter constructors default withValue, withDoc and editable to true and plan to
		// null.
		super();
		// Null rows are treated as an empty table.
		if (rows == null) {
			rows = new Object[0][];
		}
		String typetag=i18n.getStringProperty("var.table.type.heading");
		String nametag=i18n.getStringProperty("var.table.name.heading");
		String valuetag=i18n.getStringProperty("var.table.value.heading");
		String doctag=i18n.getStringProperty("var.table.documentation.heading");
        // Both flags false gives the same three columns as withDoc alone: type, name and
        // documentation.
        if (withValue && withDoc)
        	headings = new Object[] { typetag,nametag,valuetag,doctag };
        else if (withValue && !withDoc)
        	headings = new Object[] { typetag,nametag,valuetag };
        else if (!withValue && withDoc)
        	headings = new Object[] { typetag,nametag,doctag };
        else 
        	headings = new Object[] { typetag,nametag,doctag };
		table =  new VariablesTable(rows, headings, editable);
		table.setRowSelectionAllowed(false);
		JScrollPane pane = new JScrollPane(table);
		JViewport vp = pane.getViewport();
		vp.setBackground(Color.white);

		if (editable) {
			addButton = new JButton(i18n.getStringProperty("var.table.add.label"));
			deleteButton =new JButton(i18n.getStringProperty("var.table.delete.label"));
			// Delete starts disabled, and the selection listener below enables it only while a row
			// is selected.
			disableDelete();
	        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	        	public void valueChanged(ListSelectionEvent e)
	        	{
		            ListSelectionModel m = ((ListSelectionModel)e.getSource());
		            if (m.isSelectionEmpty()) {
		                disableDelete();
		            } else {
		                enableDelete();
		            }
	        	}
	        });

			addButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					// getSelectedRow inserts a new row through insertNewRow and returns its index,
					// so the values read back are whatever that fresh row holds.
					int row = getSelectedRow();
					BAPI_Variable var = new BAPI_Variable();
					Object temp;
					temp = table.getValueAt(row,0);
					var.type = (String) temp;
					temp = table.getValueAt(row,1);
					var.name = (String) temp;
					// Documentation sits at index 3 when there is a value column and at 2 without
					// one. Without a value column, defaultValue is set to an empty string.
					if (withValue) {
						var.defaultValue = (String) table.getValueAt(row,2);
						if (withDoc) {
							var.doc = (String) table.getValueAt(row,3);
						}
					} else {
						var.defaultValue = "";
						if (withDoc) {
							var.doc = (String) table.getValueAt(row,3-1);
						}
					}
					if (target!=null) {
						target.addAt(var,row);
					}
					if (plan!=null) {
						plan.setModified(true);
					}
				}
			});

			deleteButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					if (target!=null) {
						// The target entry is removed at the table's selected row before
						// syncSelection removes that row from the table, so both removals use the
						// same index.
						target.rmAt(table.getSelectedRow());
					}
					syncSelection();
					if (plan!=null) {
						plan.setModified(true);
					}
				}
			});

			table.getModel().addTableModelListener(new TableModelListener() {
				public void tableChanged(TableModelEvent e)
				{
					// Only updates to an existing row are copied here, and inserts and deletes
					// reach the target through the button handlers instead. The edited entry is
					// replaced by removing it and adding it again at the same row index.
					int row = e.getFirstRow();
					if (e.getType() != TableModelEvent.UPDATE
					    || row<0) return;
					BAPI_Variable var = new BAPI_Variable();
					Object temp;
					temp = table.getValueAt(row,0);
					var.type = (String) temp;
					temp = table.getValueAt(row,1);
					var.name = (String) temp;
					if (withValue) {
						var.defaultValue = (String) table.getValueAt(row,2);
						if (withDoc) {
							var.doc = (String) table.getValueAt(row,3);
						}
					} else {
						var.defaultValue = "";
						if (withDoc) {
							var.doc = (String) table.getValueAt(row,3-1);
						}
					}
					if (target!=null) {
						target.rmAt(row);
						target.addAt(var,row);
					}
					if (plan!=null) {
						plan.setModified(true);
					}
				}
			});
		}

		// The header listener is added even for read-only panels, so sorting always works. Only
		// editable panels with a target copy the sorted order back: sorting rows b and a by name
		// gives a then b, and the target is emptied and refilled with a at 0 and b at 1.
		table.header.addMouseListener(new MouseListener() {
			public void mousePressed(MouseEvent ev) {}
			public void mouseReleased(MouseEvent ev) {}
			public void mouseEntered(MouseEvent ev) {}
			public void mouseExited(MouseEvent ev) {}
			public void mouseClicked(MouseEvent ev) {
				int col = table.header.columnAtPoint(ev.getPoint());
				onColumnClick(col);
				if (editable && target != null) {
					String[][] rows = getRows();
					target.empty();
					for (int i=0; i<rows.length; i++) {
						String[] row = rows[i];
						BAPI_Variable var = new BAPI_Variable();
						var.type = row[0].toString();
						var.name = row[1].toString();
						if (withValue) {
							var.defaultValue = row[2].toString();
							if (withDoc) {
								var.doc = row[3].toString();
							}
						} else {
							var.defaultValue = "";
							if (withDoc) {
								var.doc = row[3-1].toString();
							}
						}
						target.addAt(var,i);
					}
				}
			}
		});
        // Glue on both sides centres the delete and add buttons, with strutSize pixels between
        // them.
        Box box = new Box(BoxLayout.X_AXIS);
        if (editable) {
        	box.add(Box.createHorizontalGlue());
        	box.add(deleteButton);
	        box.add(Box.createHorizontalStrut(strutSize));
        	box.add(addButton);
        	box.add(Box.createHorizontalGlue());
        }
		Dimension dim = new Dimension(width, height);
		setSize(dim);
		setPreferredSize(dim);
		setLayout(new BorderLayout());
		add(pane,BorderLayout.CENTER);
        if (editable) {
			add(box,BorderLayout.SOUTH);
		}

		table.updateRenderers();
	}

	/**
	* Remove the existing table content and set the table to the rows
	* argument.
	**/
	public void reset(Object[][] rows)
	{
		// Passing null as the target detaches the panel from any aggregate, so later edits change
		// only the table.
		table.getColumnWidths();
		setRows(rows,null);
	}

	/**
	* Remove the existing table content and set the table to the rows
	* argument.
	**/
	public void setRows(Object[][] rows, Aggregate target)
	{
		this.target = target;
		table.setRows(rows);
	}

	public void syncSelection()
	{
		// Reselection happens only when the table reports that it removed a row.
		if (table.removeSelectedRow()) {
			table.reselect();
		}
	}

	public int getSelectedRow()
	{
		return table.insertNewRow();
	}

	public void disableDelete()
	{
		deleteButton.setEnabled(false);
        deleteButton.setFocusPainted(false);
	}

	public void enableDelete()
	{
		deleteButton.setEnabled(true);
	}

	/**
	* Return the current table contents
	**/
	public String[][] getRows()
	{
		return table.getRows() ;
	}

	public void onColumnClick(int col)
	{
		// The value from getColumnWidths is taken before sortRows(col) and passed to setColumnWidths after it;
		// keep this order.
		int[] sel = table.getColumnWidths();
		table.sortRows(col);
		table.setColumnWidths(sel);
	}

	public static void logRow(String[] row)
	{
	}
}
