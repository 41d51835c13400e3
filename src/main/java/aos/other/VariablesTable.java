/*
 * Shows variable rows in a SortableTable with either four columns or three, depending on how many
 * headers are given. Column widths are fixed on construction. A three-column table merges the
 * fourth width into the third. New rows are placed just after the selected row, or at the end when
 * nothing is selected, and are filled with empty cells and a localized placeholder name.
 */
package aos.other;

import aos.util.PropertyResources;

import javax.swing.table.TableCellEditor;

public class VariablesTable extends SortableTable
{
  protected final int COL_FIRST = 0;
  protected final int COL_SECOND = 1;
  protected final int COL_THIRD = 2;
  protected final int COL_FOURTH = 3;
  protected static final int DEFAULT_INDEX = 0;

  protected final int WIDTH_FIRST = 40;
  protected final int WIDTH_SECOND = 40;
  protected final int WIDTH_THIRD = 30;
  protected final int WIDTH_FOURTH = 200;

  public static PropertyResources resources =
     new PropertyResources("aos/jack/ed/resources/VariablesPanel-i18n");

  protected boolean fourColumns = true;

  public VariablesTable(Object[][] vals, Object[] headers)
  {
    this(vals, headers, true);
  }

  public VariablesTable(Object[][] vals, Object[] headers, boolean horizontal)
  {
    super(vals, headers, horizontal);
    // Fewer than four headers switches to the three-column width layout.
    if( headers.length < 4 )
    {
      fourColumns = false;
    }
    configureColumns();
  }

  public boolean removeSelectedRow()
  {
    int row = getSelectedRow();
    if( row >= 0 )
    {
      removeRow(row);
      return true;
    }
    else
    {
      return false;
    }
  }

  /**
   *  @return row number inserted at.
   */ 
  public int insertNewRow() 
  {
    // Ends any edit in progress before the rows shift, so the cell being edited is not left on the
    // wrong row.
    TableCellEditor editor = getCellEditor();
    if( editor != null )
    {
      editor.stopCellEditing();
    }

    // The new row always has four entries, even when the table has three columns.
    Object row[] = new Object[4];
    row[COL_FIRST] = "";
    // The second column gets the localized placeholder label; the other cells start empty.
    row[COL_SECOND] = resources.getStringProperty("var.table.new.var.label");
    row[COL_THIRD] = "";
    row[COL_FOURTH] = "";

    int rowIndex = newRowIndex();
    insertRow(rowIndex, row);

    return rowIndex;
  }

  public int newRowIndex()
  {
    // For example, with row 2 selected the new row goes in at 3, and with no selection it goes
    // after the last row.
    int index = getSelectedRow();
    if( index < 0 )
    {
      index = getRowCount();
    }
    else
    {
      index++;
    }

    return index;
  }

  public String[][] getRows()
  {
    return getStringRows();
  }

  public void setDataAndHeaders(Object[][] vals, Object[] headers)
  {
    setData(vals, headers);
  }

  public void setRows(Object[][] rows)
  {
    replaceRows(rows);
  }

  public void configureColumns()
  {
    getColumnModel().getTotalColumnWidth();

    setColumnWidth(COL_FIRST, WIDTH_FIRST);
    setColumnWidth(COL_SECOND, WIDTH_SECOND);

    if( fourColumns )
    {
      setColumnWidth(COL_THIRD, WIDTH_THIRD);
      setColumnWidth(COL_FOURTH, WIDTH_FOURTH);
    }
    else
    {
      // Gives the third column 30 + 200 = 230.
      setColumnWidth(COL_THIRD, WIDTH_THIRD + WIDTH_FOURTH);
    }
  }

  public static void configure(String[] args)
  {
    // do nothing
  }
}
