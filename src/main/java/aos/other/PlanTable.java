package aos.other;

import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * A read-only two-column table of a plan's graph names and their values.
 * Rows whose graph has no objects are drawn with a plain renderer.
 */
public class PlanTable extends SortableTable {
    protected final int COL_NAME = 0;
    /**
     * The key column and the name column are both column 0.
     */
    protected final int COL_KEY = 0;
    protected final int COL_VALUE = 1;
    protected final int DEFAULT_WIDTH = 300;
    protected final TableCellRenderer emptyGraphRenderer = new FontCellRenderer();
    protected BAPI_Plan plan = null;

    /**
     * Holds the header column that was clicked last to sort the table.
     */
    public int selectedColumn = COL_NAME;

    public PlanTable(Object[][] data, Object[] cols, BAPI_Plan plan) {
        super(data, cols);
        this.plan = plan;
        // refresh() runs before the header listener is added, so sorting is not possible during
        // construction.
        refresh();
        header.addMouseListener(new MouseListener() {
            public void mouseClicked(MouseEvent e) {
                // The column is taken from the click position, and sorting by it happens before it
                // is recorded.
                int column = header.columnAtPoint(e.getPoint());
                sortColumn(column);
                selectedColumn = column;
            }

            public void mouseEntered(MouseEvent e) {
            }

            public void mouseExited(MouseEvent e) {
            }

            public void mousePressed(MouseEvent e) {
            }

            public void mouseReleased(MouseEvent e) {
            }

        });

    }

    public boolean isCellEditable(int row, int col) {
        return false;
    }

    public void refresh() {
        super.updateRenderers();
        repaint();
    }

    public void setRendererForColumn(int col) {
        TableColumnModel colModel = getColumnModel();
        DefaultTableCellRenderer ren;
        // Column 0 shows icons; every other column is drawn plain.
        if (col == COL_NAME) { // first column shows icons
            ren = new IconRenderer();
        } else {
            ren = new FontCellRenderer();
        }
        TableColumn colToUpdate = colModel.getColumn(col);
        colToUpdate.setCellRenderer(ren);
    }

    public void reselectRow() {
        selectRow(getSelectedRow());
    }

    public boolean selectByName(String rowName) {
        for (int r = 0; r < getRowCount(); r++) {
            // Every value in column 0 is expected to be a String; a null name would throw here.
            String name = (String) getValueAt(r, 0);
            if (name.equals(rowName)) {
                selectRow(r);
                return true;
            }

        }
        return false;
    }

    /**
     * Removes the row of the given name; false if there is none.
     */
    public boolean removeByName(String rowName) {
        if (!selectByName(rowName)) return false;
        removeRow(getSelectedRow());
        return true;
    }

    /**
     * Renames the row of the given name.
     */
    public void renameByName(String oldName, String newName) {
        if (selectByName(oldName)) renameSelected(newName);
    }

    /**
     * Renames selected graph.
     */
    public void renameSelected(String newName) {
        // Writes into column 0 of the selected row.
        setCell(newName, getSelectedRow(), 0);
    }

    /**
     * Sets the second-column value of the first row whose first column
     * equals the given item id.
     *
     * @param itemId Item id used to search for the value that needs to be replaced.
     * @param value  Value that needs to be set.
     */
    public void setValueFor(String itemId, String value) {
        for (int r = 0; r < getRowCount(); r++) {
            if (((String) getValueAt(r, 0)).equals(itemId)) {
                setValueAt(value, r, 1);
                // Only the first row that matches is changed.
                break;
            }
        }
    }

    public void insertAfterSelected(String newName) {

        Object[] rows = new Object[2];
        rows[0] = newName;
        rows[1] = "";

        // With no selection, getSelectedRow() gives -1, so the new row goes in at index 0.
        int r = getSelectedRow();
        r++;
        insertRow(r, rows);
    }

    /**
     * Returns the column number of the key column
     */
    public int getKeyColumn() {
        return COL_KEY;
    }

    public String getSelectedName() {
        return (String) getValueAt(getSelectedRow(), 0);
    }

    /**
     * Sets the contents of the table.
     *
     * @param data Table data
     */
    public void setData(Object[][] data, Object[] cols) {
        super.setData(data, cols);
    }

    /**
     * Adds rows to the table.
     *
     * @param data Table data
     */
    public void addRows(Object[][] data) {
        appendRows(data);
    }


    /**
     * Returns the rows of the table as strings.
     */
    public String[][] getData() {
        return getStringRows();
    }


    /**
     * Sets the default width of the columns in the widget
     */
    public void setDefaultWidths() {
        setColumnWidth(COL_VALUE, DEFAULT_WIDTH);
    }


    /**
     * Rows whose name matches a graph in the plan that has no objects use the plain renderer in
     * column 0. Names that match no graph keep the icon renderer.
     */
    public Component prepareRenderer(
        TableCellRenderer renderer, int row, int column) {
        if (plan != null && column == 0) {
            BAPI_PlanGraph graph = PlanGraphHost.findGraph(plan, (String) getValueAt(row, 0));
            if (graph != null && graph.objects.getSize() == 0) {
                renderer = emptyGraphRenderer;
            }
        }
        Component comp = super.prepareRenderer(renderer, row, column);
        return comp;
    }


    /**
     * Does nothing.
     */
    public static void noop(String[] args) {
    }

}
