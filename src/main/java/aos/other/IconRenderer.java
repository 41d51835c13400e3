package aos.other;

import aos.swing.util.IconCache;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer that draws the value with the graph icon in front of it.
 */
public class IconRenderer extends DefaultTableCellRenderer {

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        // Every cell gets the same icon; returning this one component means it is reused for every
        // cell.
        setIcon(IconCache.findIcon("aos/ext/icons/SmallGraph.gif"));
        return this;
    }
}
