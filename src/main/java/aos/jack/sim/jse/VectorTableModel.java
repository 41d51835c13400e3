/*
 * Table model over a Vector of row Vectors, with the column names held in a separate Vector. Rows
 * are added and removed with matching table events, and the model also tracks a selected row set
 * by the caller and the last edited row.
 */
package aos.jack.sim.jse;

import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.table.AbstractTableModel;

class VectorTableModel extends AbstractTableModel{
	/*
	Vector of vectors (rows) of column string values  
	*/
	private int noSelection=-1;
	private Vector columnNames,rows;
	private JComboBox comboBox;
	private int selectedRow=noSelection;
	private int editedRow=noSelection;
		
	public VectorTableModel(Vector columnNames){
		this.columnNames=columnNames; 
		rows=new Vector();
	}
	
	public void addRow(Vector newRow){
		rows.addElement(newRow);
		fireTableRowsInserted(rows.size()-1,rows.size()-1);		
	}	
	
	public void removeAllRows(){
		if(rows.size()>0){
			fireTableRowsDeleted(0,rows.size()-1);
			rows.removeAllElements();
		}
	}
	
	/**
	 * Needs selectedRow set to a valid index first; with -1 the Vector throws.
	 */
	public void removeSelectedRow(){
		rows.removeElementAt(selectedRow);
		fireTableRowsDeleted(selectedRow,selectedRow);
	}	
	
	public void removeRow(int i){
		rows.removeElementAt(i);
		fireTableRowsDeleted(i,i);
	}	

	public void setSelectedRow(int i){
		selectedRow=i;
	}
	
	public int getSelectedRow(){
		return selectedRow;
	}
	
	public int getColumnCount(){
		return columnNames.size();
	}
	
	public int getRowCount(){
		return rows.size();
	}
	
	public String getColumnName(int col){
		return (String)columnNames.elementAt(col);
	}
	
	public Object getValueAt(int row,int col){
		return ((Vector)(rows.elementAt(row))).elementAt(col);
	}
	
	/**
	 * Column 0 is read-only; every other column can be edited.
	 */
	public boolean isCellEditable(int row,int col){
		if(col!=0) return true;
		else return false;
	}
	
	public void setValueAt(Object object,int row,int col){
		((Vector)(rows.elementAt(row))).set(col,object);
		editedRow=row;
		fireTableCellUpdated(row,col);		
	}
	
	/**
	 * Same as setValueAt but fires no event, so views are not told of the change.
	 */
	public void setValueQuietly(Object object,int row,int col){
		((Vector)(rows.elementAt(row))).set(col,object);
		editedRow=row;
	}
	
	public int getEditedRow(){
		return editedRow;
	}	
	
	/**
	 * Clears the rows without firing any table event.
	 */
	public void reset(){
		rows.clear();
	}
	
	
}
