package aos.other;

import java.awt.Rectangle;
import java.text.Collator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

/**
 * A table class that provides sorting.<p>
 *
 * Provides methods for configuring the table.  The table may be created
 * read-only, in which case the user cannot edit its cells.
 */
public
class SortableTable extends JTable
{
/**
 * The first column of the table.
 */
	protected final int firstColumn = 0;

/**
 * The index of the first row to be sorted.
 */
	protected final int firstRowIndex = 0;

/**
 * The table model.
 */
	protected DefaultTableModel model;

/**
 * The table header.
 */
	protected JTableHeader header;

/**
 * The number of the column that gets the custom cell renderer.
 */
	protected int renderedColumn;

/**
 * The column names of the table.
 */
	protected Object [] columnNames;

/**
 * A primitive collection of table rows.
 */
	protected Object [][] rows;

/**
 * Create a new sortable table.
 *
 * @param rows
 *  The row data.
 *
 * @param columnNames
 *  The column names.
 */
	public SortableTable (Object [][] rows, Object [] columnNames)
	{
		this(rows,columnNames,true);
	}

/**
 * Create a new sortable table.
 *
 * @param rows
 *  The row data.
 *
 * @param columnNames
 *  The column names.
 *
 * @param fEditable
 *  False to make every cell read-only.
 */
	public SortableTable (Object [][] rows, Object [] columnNames, boolean fEditable)
	{
		// The superclass builds its own model from the same arrays; it is replaced below by the
		// field model so that sorting and row edits go through one model.
		super(rows,columnNames);

		this.columnNames = columnNames;
		
		if (fEditable) {
			model = new DefaultTableModel(rows,columnNames);
		} else {
			// Anonymous subclass that reports every cell as read-only, so no editor is ever
			// started.
			model = new DefaultTableModel(rows,columnNames) {
				public boolean isCellEditable (int row, int column)
	     		{
		    		return false;
     			}
			};
		}    

		setModel(model);

		setRowSelectionAllowed(true);
		setColumnSelectionAllowed(false); 
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setShowGrid(false);									

		// Only the last column gets the custom renderer; with zero columns this is -1.
		renderedColumn = getColumnCount() - 1;

		updateRenderers();
		configureColumns();

		header = getTableHeader();
	}

/**
 * Sort a column of values.<p>
 *
 * Sorts the column, repaints the table, and reselects the
 * selected table elements.
 *
 * @param column
 *  The column number to sort.
 */
	public void sortColumn (int column)
	{
		// Widths are captured before sorting because setDataVector rebuilds the columns and would
		// reset them to defaults.
		int [] widths = getColumnWidths();

		sortRows(column);
		updateRenderers();
		setColumnWidths(widths);
		reselect();
	}

/**
 * Configure this table's columns.<p>
 *
 * To be overridden by a subclass that needs to configure specific
 * columns in its table.
 */
	public void configureColumns ()
	{
	}

/**
 * Set the width of a single column of this table.
 *
 * @param column
 *  The number of the column whose width is to be set.
 *
 * @param width
 *  The new width of the column (in pixels).
 */
	public void setColumnWidth (int column, int width)
	{
		TableColumnModel model = getColumnModel();
		model.getColumn(column).setPreferredWidth(width);
	}

/**
 * Update renderers for columns and repaint the table.
 */
	public void updateRenderers ()
	{
		setRenderer(renderedColumn);
		repaint();
	}

/**
 * Set the renderer for a column.
 *
 * @param column
 *  The number of the column to be rendered.
 */
	public void setRenderer (int column)
	{
		TableColumnModel model = getColumnModel();

		ArialItalicCellRenderer renderer = new ArialItalicCellRenderer();

		model.getColumn(column).setCellRenderer(renderer);
	}

/**
 * Return a list of all the column widths for this table.
 *
 * @return int []
 *  The widths of the columns of this table.
 */
	public int[] getColumnWidths ()
	{
		TableColumnModel model = getColumnModel();
		int [] widths = new int [getColumnCount()];

		for (int i = 0; i < widths.length; ++i)
			widths[i] = model.getColumn(i).getWidth();

		return widths;
	}

/**
 * Sets the width of each individual column.<p>
 *
 * This method requires that there be one width in the array supplied for
 * each column in this table.
 *
 * @param widths
 *  The array of column widths.
 */
	public void setColumnWidths (int [] widths)
	{
		TableColumnModel model = getColumnModel();

		// Loops over the given array, so fewer widths than columns leaves the rest unchanged and
		// more throws on the missing column.
		for (int i = 0; i < widths.length; ++i)
			model.getColumn(i).setPreferredWidth(widths[i]);
	}

/**
 * Sort the rows in the table.<p>
 *
 * Uses a selection sort, comparing the string values of the given
 * column.  As long as this table doesn't get very large, speed
 * shouldn't be a problem.
 *
 * @param column
 *  The column number to sort.
 */
	public void sortRows (int column)
	{
		if (column < 0)
			return;

		int position;

		/*
		 * Create a primitive collection to hold the row data for
		 * sorting.
		 */
		Vector elementData = new Vector();
		// Each model row is copied into an array; swaps happen on these arrays and are written
		// back in one setDataVector call.
		Vector model_vector = model.getDataVector();
		rows = new Object [model_vector.size()][];
		for (int i = 0; model_vector.size() > i; ++i)
		{
			elementData = new Vector();
			Vector vector = (Vector) model_vector.elementAt(i);
			rows[i] = vector.toArray();
		}
		
		/*
		 * The user may have a selection.  Make sure that by sorting the
		 * rows, the user's selection doesn't change.
		 */
		int selected_row = getSelectedRow();

		// Selection sort from firstRow(): each pass finds the smallest remaining row by collated
		// string and swaps it into place, so rows before firstRow() keep their positions.
		for (int i = firstRow(); i < getRowCount() - 1; ++i)
		{
			position = i;

			for (int j = i + 1; j < getRowCount(); ++j)
				if (isGreater(column, position, j))
					position = j;

			if (position != i)
			{
				Object [] o = rows[i];
				rows[i] = rows[position];
				rows[position] = o;

				// Tracks the selected row through each swap so the same data stays selected; e.g.
				// selected row 3 swapped with row 0 becomes row 0.
				if (selected_row == position)
					selected_row = i;
				else
				if (selected_row == i)
					selected_row = position;
			}
		}

		// This replaces the model data and clears the selection, which is why the tracked index is
		// reapplied afterwards.
		model.setDataVector(rows,columnNames);

		if (selected_row >= 0)
			setRowSelectionInterval(selected_row,selected_row);
	}

/**
 * Return true if the String at position a is greater than the
 * String at position b.
 */
	public boolean isGreater (int column, int a, int b)
	{
		/*
		 * Compare the values in each row.
		 */  
		Object [] row1 = rows[a];
		Object [] row2 = rows[b];

		String x = "";
		String y = "";
		// A missing row compares as not greater, so it is never swapped by this comparison.
		if (row1 == null || row2 == null)
			return false;

		// Concatenation turns a null cell into the text "null", so these values are never null
		// here.
		x = row1[column]+"";
		y = row2[column]+"";

		if (x == null)
			x = "";
		if (y == null)
			y = "";

		// Collator compares by the default locale's rules rather than raw character codes, so case
		// and accents order by language.
		int z = Collator.getInstance().compare(x,y);

		if (z > 0)
			return true;

		return false;
	}

/**
 * Return the first row to be sorted by the sort method.<p>
 *
 * Subclasses override this method to provide a different first sort row index.
 */
	public int firstRow ()
	{
		return firstRowIndex;
	}

/**
 * Remove a row from this table.
 *
 * @param row
 *  The row element number to be removed from the table.
 */
	public void removeRow (int row)
	{
		// An active edit is cancelled first so the editor does not commit into a removed row.
		TableCellEditor editor = getCellEditor();
		if (editor != null)
			editor.cancelCellEditing();

		model.removeRow(row);
	}

/**
 * Clear the rows from this table.
 */
	public void clearRows ()
	{
		model.setRowCount(0);
	}

/**
 * Insert a row into this table.
 *
 * @param row
 *  The row index to be added.
 *
 * @param data
 *  The row data to be added at that index.
 */
	public void insertRow (int row, Object [] data)
	{
		insertRow(row,data,true);
	}

/**
 * Insert a row into this table.<p>
 *
 * Optionally select after the insertion.
 *
 * @param row
 *  The row index to be added.
 *
 * @param data
 *  The row data to be added at that index.
 *
 * @param select
 *  True to select the new row, false to leave selection alone.
 */
	public void insertRow (int row, Object [] data, boolean select)
	{
		model.insertRow(row,data);

		if (select)
			setRowSelectionInterval(row,row);

		//	Scroll to visible.
		scrollRectToVisible(new Rectangle(0,(row*getRowHeight()),getWidth(),getHeight()));
	}

/**
 * Sets the value in a cell in this table.
 *
 * @param cell
 *  The new value of the cell.
 *
 * @param row
 *  The number of the row to modify.
 *
 * @param column
 *  The number of the column inside the row.
 */
	public void setCell (String cell, int row, int column)
	{
		model.setValueAt(cell,row,column);
	}

/**
 * Returns the data in this table as a 2D String array.
 *
 * @return the data in this table
 */
	public String [][] getStringRows ()
	{
		/*
		 * Copy the row data; every cell is expected to hold a String.
		 */
		Vector elementData = new Vector();
		Vector model_vector = model.getDataVector();
		String [][] rows = new String [model_vector.size()][];
		for (int i = 0; model_vector.size() > i; ++i)
		{
			elementData = new Vector();
			Vector vector = (Vector) model_vector.elementAt(i);

			String [] rowData = new String [vector.size()];
			for (int k = 0; k < vector.size(); ++k) {
				// Throws ClassCastException if any cell holds something other than a String.
				rowData[k] = (String)vector.elementAt(k);
			}

			rows[i] = rowData;
		}
		
		return rows;
	}

/**
 * Sets the column names and data for this table.
 */
	public void setData (Object [][] data, Object [] columnNames)
	{
		this.columnNames = columnNames;
		model.setDataVector(data,columnNames);
	}

/**
 * Replace the current rows with the new rows supplied by the
 * caller.<p>
 *
 * Afterwards the current selection is re-applied.
 */
	public void replaceRows (Object [][] rows)
	{
		// Rows are removed from the end so earlier indices stay valid during the loop.
		for (int i = model.getRowCount()-1; i >= 0; --i)
		{
			// Any active edit is cancelled before each removal so an editor does not write into a
			// row that no longer exists.
			TableCellEditor e = getCellEditor();
			if (e != null)
				e.cancelCellEditing();

			model.removeRow(i);
		}

		//	Insert the new rows.
		for (int i = 0; i < rows.length; ++i)
		{
			Object [] row = rows[i];
			model.insertRow(i,row);
		}

		updateRenderers();
		reselect();
	}

/**
 * Scroll to where the user was.
 */
	public void reselect ()
	{
		int row = getSelectedRow();
		int col = getSelectedColumn();
		// Toggling with extend set re-applies the current selection and scrolls it into view; with
		// no selection both indices are -1.
		changeSelection(row,col,true,true);
	}

/**
 * Select a row and scroll to it; a negative row selects nothing.
 */
	public void selectRow (int row)
	{
		if (row >= 0)
			changeSelection(row,0,false,false);
	}

/**
 * Add rows at the end of this table.
 */
	public void appendRows (Object [][] rows)
	{
		for (int i = 0; i < rows.length; i++)
			insertRow(getRowCount(),rows[i],false);
	}

	public static void main (String [] args)
	{
	}
}
