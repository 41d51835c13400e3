/*
 * Scrollable three-column table of variables (type, name, value) with localized headings, kept in
 * step with an optional Aggregate. An edit to a cell rebuilds that row's BAPI_Variable and swaps
 * it into the aggregate at the same index. A header click sorts the table and refills the
 * aggregate in the new row order. setData attaches an aggregate and loads rows, while reset loads
 * rows and detaches it.
 */
package aos.other;

import aos.apib.Aggregate;
import aos.jack.dicts.BAPI_Variable;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/** JPanel that can be used for a table
 *
 */
public class VariablesPanel extends JPanel{
	protected final int margin = 15;
	protected final int spacing = 10;
  protected final int width  = 180;
  protected final int height = 100;
  public Aggregate aggregate = null; // To keep the variable's values updated.
  public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/VariablesPanel-i18n");
  VariableValuesTable table;
  Object columnNames[];
    
  public VariablesPanel(Object[][] rowData) {
		// If rowData is null or empty is the same thing.
		if (rowData == null) rowData = new Object[][] {};
		// Now the column names.
		String typeHeading = resources.getStringProperty("var.table.type.heading");
		String nameHeading = resources.getStringProperty("var.table.name.heading");
		String valueHeading = resources.getStringProperty("var.table.value.heading");
		columnNames = new Object[] {typeHeading, nameHeading, valueHeading};
		// Another table.
		table = new VariableValuesTable(rowData,columnNames);
		JScrollPane scrollPane = new JScrollPane(table);
		scrollPane.getViewport().setBackground(Color.white);
		// Now add a listener. A variable has been updated.
		table.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				int row = e.getFirstRow();
				// Only updates of real rows are mirrored: a header change reports row -1, and
				// inserts and deletes are not UPDATE events.
				if (e.getType() == TableModelEvent.UPDATE && row >=0) {
					BAPI_Variable var = new BAPI_Variable();
					var.type = (String)table.getValueAt(row,0);
					var.name = (String)table.getValueAt(row,1);
					var.defaultValue = (String)table.getValueAt(row,2);
					if (aggregate != null) {
						// Removing and then adding at the same index replaces the element and
						// keeps the aggregate's order equal to the table's.
						aggregate.rmAt(row);
						aggregate.addAt(var,row);
					}
				}
			}
		});
	table.header.addMouseListener(new MouseListener() {
          public void mouseClicked(MouseEvent e) {
            int columnIndex = table.header.
              columnAtPoint(e.getPoint());
            sortByColumn(columnIndex);
            // I have to recreate the Aggregate too!
            String[][] data = getData();
            // The aggregate is emptied and refilled in table order so that index i matches row i,
            // which the update listener depends on.
            if (aggregate != null) aggregate.empty();
            for (int i=0; i<data.length; i++) {
              final String[] property = data[i];
              BAPI_Variable var = new BAPI_Variable();
              var.type = property[0];
              var.name = property[1];
              String defaultValue = property[2];
              // A missing value becomes an empty string, whereas the update listener copies the
              // cell as it is.
              var.defaultValue = defaultValue != null ? defaultValue : "";
              if (aggregate != null) aggregate.addAt(var,i);
            }
          }
          public void mousePressed(MouseEvent e) {
          }
          public void mouseReleased(MouseEvent e) {
          }
		  public void mouseEntered(MouseEvent e) {
		  }
		  public void mouseExited(MouseEvent e) {
		  }
        });
    setSize(new Dimension(width,height));
		setPreferredSize(new Dimension(width,height));
	setLayout(new BorderLayout());
    add(scrollPane, BorderLayout.CENTER);
	table.updateRenderers();
	table.setEnabled(false);
}

  /**
   * Loads new rows and detaches any aggregate, so later edits and sorts change only the table.
   */
  public void reset(Object[][] data){
	table.getColumnWidths();
	setData(data,null);
}

public void setData(Object[][] data,Aggregate aggregate){
		this.aggregate = aggregate;
		table.setData(data);
}

	public void commitEdit(){
		// The table is reselected only when removeSelectedRow reports that a row was removed.
		if (table.removeSelectedRow()) table.reselect();
	}

	public int addVariable(String type, String name, String defaultValue){
		return table.addRow(name,type,defaultValue);
	}

	public int updateVariable(String type, String name, String defaultValue){
		return table.setRow(name,type,defaultValue);
	}

	public String[][] getData(){
		return table.getRows();
	}

	/**
	 * Sorts the variables table.
	 * @param column to sort.
	 */
	public void sortByColumn(int column){
		// Get the selected rows, sorting order may change them.
		int[] selectedRows = table.getColumnWidths();
		table.sortRows(column);
		table.setColumnWidths(selectedRows);		
	}

	public void clearSelection() {
	table.clearSelection();
	}

  public static void main(String[] args) {

  }

}
