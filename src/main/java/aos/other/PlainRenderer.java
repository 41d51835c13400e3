package aos.other;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer that draws the value as plain text, with no icon.
 */
public class PlainRenderer extends DefaultTableCellRenderer {
}
