/*
 * A read-only sortable table of variables whose rows hold type, name and value in columns 0, 1 and
 * 2. New rows go just below the selection or at the end. setRow updates the row found by name or
 * adds one, and removal cancels any active edit first.
 */
package aos.other;

import aos.util.PropertyResources;

import javax.swing.table.TableCellEditor;

public class VariableValuesTable extends SortableTable{

    /**
     * Column 0 holds the type even though its constant is named firstColumn; addRow fills type,
     * name and value in that order.
     */
    protected final int firstColumn = 0;
    protected final int nameColumn = 1;
    protected final int secondColumn = 2;
    
    protected static final int defaultRow = 0;
    protected final int firstColumnWidth = 60;
    protected final int nameColumnWidth = 60;
    protected final int secondColumnWidth = 30;
    
    public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/VariablesPanel-i18n");
    
    public VariableValuesTable(Object[][] tRows, Object[] tOlumns) {
        super(tRows, tOlumns);
        configureColumns();
    }
    
    public static void registerNames(String[] names) {
        
    }
    
    public boolean removeSelectedRow() {
        int row = getSelectedRow();
        if ( row >= 0) {            
            TableCellEditor tce = getCellEditor();
            // The active edit is cancelled before the row is removed, so its pending value is
            // dropped rather than stored.
            if (tce != null)
                tce.cancelCellEditing();
            removeRow(row);            
            return true;
        }
        else
            return false;
    }
    
    public int addRow(String name, String type, String value) {
        Object[] r = new Object[] { type, name, value };
        int index = newRowIndex();
        insertRow(index, r);
        return index;
    }
    
    public int setRow(String name, String type, String value) {
        int row = -1;
        String[][] fRows = getRows();
        for (int i = 0; i < fRows.length; i++)
            if ( fRows[i][nameColumn].equals(name)) {
                row = i;
                break;
            }
        if (row < 0)
            return addRow(name, type, value);
        else {
            // A null type or value leaves that cell unchanged, and the name cell is never
            // rewritten.
            if (type != null)
                setCell(type, row, firstColumn);
            if (value != null)
                setCell(value, row, secondColumn);
            return row;
        }
    }
    
    public int newRowIndex() { 
        int row = getSelectedRow();
        // With no selection the row goes at the end; with row 2 selected it goes at index 3.
        if ( row < 0)
            row = getRowCount();
        else
            row ++;
        return row;
    }
    
    public String[][] getRows() {
        return getStringRows();
    }
    
    public void reset(Object[][] rows, Object[] columns) {
        setData(rows, columns);
    }
    
    public void setData(Object[][] tData) {
        replaceRows(tData);        
    }
    
    public void configureColumns() {
         getColumnModel().getTotalColumnWidth();
         
         setColumnWidth(firstColumn, firstColumnWidth);
         setColumnWidth(nameColumn, nameColumnWidth);
         setColumnWidth(secondColumn, secondColumnWidth);
    }
    
    public boolean isCellEditable(int row, int col) {
        // No cell can be edited in place by the user.
        return false;
    }
        
}
