package aos.other;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class provides the ability to change the font of a cell
 * in a table via TableCellRender interface
 */

public class FontCellRenderer extends
                     DefaultTableCellRenderer {
  protected final String fontName = "Arial";
  protected final int plainStyle = Font.PLAIN, fontSize = 12;
  final private int flags = Font.PLAIN;

  public Component getTableCellRendererComponent(JTable table,
    Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    Component component = super.getTableCellRendererComponent( table,
          value, isSelected, hasFocus, row, column);
    // Only real rows are restyled; a negative row keeps whatever font the superclass set.
    if (row >= 0) {
      // A new plain 12-point Arial font is built for every rendered cell.
      component.setFont( new Font(fontName, plainStyle, fontSize));
    }
    return component;
  }

  public static void main(String[] args) {
  }
}
