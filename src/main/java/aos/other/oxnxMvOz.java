package aos.other;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the last column of a SortableTable.
 */
public class oxnxMvOz extends DefaultTableCellRenderer {
}
