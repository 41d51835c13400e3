package aos.other;

import java.awt.Component;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class PropertyTable extends SortableTable
		{protected final int nameColumn = 0;
		 protected final int valueColumn = 1;
		 protected final static int firstColumn = 0;
		 protected final int firstColumnWidth = 40;
		 protected final int secondColumnWidth = 60;

		 public PropertyTable(Object data[][], Object colNames[])
		 { super(data, colNames);
		   configureColumns();
		 }
		 
		 // Programmatic Actions:
		 
		 public boolean deleteSelected()
		 { int row = getSelectedRow();
		   // A negative row means nothing is selected, so nothing is removed.
		   if(row>=0)
		   { TableCellEditor editor = getCellEditor();
		     // Any edit in progress is cancelled first so the editor cannot write a value into a
		     // row that is about to go.
		     if(editor!=null)editor.cancelCellEditing();
		     removeRow(row);
		     return true;
		   }  
		   else return false;
		 }
		 
		 public int addRow(Object name, String value)
		 { Object[] row = { name, value };
		   int ri = nextRowIndex();
		   // The row goes in after the selection, or at the end when nothing is selected.
		   insertRow(ri, row, false);
		   return ri;
		 }
		 public int nextRowIndex()
		 // Returns the index of the next row to add: the row after the
		 // selected one, or the end of the table if nothing is selected.
		 { int row = getSelectedRow(); 
		   if(row<0)
		     row = getRowCount();
		   else row = row + 1;

		   return row;
		 }
		 
		 public String[][] getRows()
		 { return getStringRows();
		 }
		 public void setData(Object[][] data, Object[] columnNames)
		 { super.setData(data, columnNames);
		 }
		 
		 public void setRows(Object[][] data)
		 { replaceRows(data);
		 }
		
		 public void configureColumns()
		 { TableColumnModel model = getColumnModel();
		   model.getTotalColumnWidth();
		   // Column widths are fixed: 40 for names, 60 for values.
		   setColumnWidth(0, firstColumnWidth);
		   setColumnWidth(1, secondColumnWidth);
		 }
		 
		 public boolean isCellEditable(int row, int column)
		 { return false;
		 }
		 
		 
		 /**
		  * Renders the cell once so a name of type ComponentLocator can adjust the component, then returns
		  * the shared renderer. The styling therefore carries over to the real paint only if the
		  * renderer reuses that component.
		  */
		 public TableCellRenderer getCellRenderer(int row, int column)
		 { TableCellRenderer renderer =
		     super.getCellRenderer(row, column);
		   TableColumn nameColumn =
		     getColumnModel().getColumn(0);
		   Object v = 
		     getValueAt(row, nameColumn.getModelIndex());
		 
		   Component c = 
		     renderer.getTableCellRendererComponent
			( this /* table */
			, v /* value */
			, false /* isSelected */
			, false /* hasFocus */
			, row
			, column
			);
		   // Every column in the row is styled by the value in the name column.
		   if(v instanceof ComponentLocator)
		     ((ComponentLocator)v).find(c);
		   return renderer;
		 }
		 
		 public static void main(String args[])
		 { 
		 }
		 
		}
