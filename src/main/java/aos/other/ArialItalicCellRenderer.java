/*
 * Renders table cells as the default renderer does, then switches the returned component's font to
 * Arial italic at 12 points on every call.
 */
package aos.other;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer that render using arial font, italic style
 */
public class ArialItalicCellRenderer extends DefaultTableCellRenderer {
  protected final String fontName = "Arial";
  protected final int fontStyle = Font.ITALIC;
  protected final int fontSize = 12;
  
  public ArialItalicCellRenderer() {
    super();
  }

  public Component getTableCellRendererComponent(JTable table, Object value, 
    boolean isSelected, boolean hasFocus, int row, int column) {
    
    Component component = super.getTableCellRendererComponent(table, 
      value, isSelected, hasFocus, row, column);
    
    // A new Font is built on each call; because the default renderer hands back the same component
    // for every cell, each cell it paints gets this font.
    component.setFont(new Font(fontName, fontStyle, fontSize));
    
    return component;
  }
  
  public static void main(String args[]) {
  }
}
