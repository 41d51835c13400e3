package aos.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;

/**
 * Draws a CheckNode as a tri-state box (from the state of its children) followed by its label.
 */
public class CheckNodeRenderer extends JPanel implements TreeCellRenderer {
    TristateCheckBox check = new TristateCheckBox();
    JLabel label = new JLabel();

    public CheckNodeRenderer() {
        super(new BorderLayout());
        check.setOpaque(false);
        // Only the label is opaque, so its background shows the selection; the panel and the box
        // stay transparent.
        label.setOpaque(true);
        setOpaque(false);
        add(check, BorderLayout.WEST);
        add(label, BorderLayout.CENTER);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The box shows the combined state of the children, not a state of the node's own.
        check.setState(((CheckNode) value).getChildrenState());
        label.setText(tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus));
        label.setFont(tree.getFont());
        label.setForeground(UIManager.getColor(selected ? "Tree.selectionForeground" : "Tree.textForeground"));
        label.setBackground(UIManager.getColor(selected ? "Tree.selectionBackground" : "Tree.textBackground"));
        // The size is measured right away, also off the event thread, so the old one is dropped now.
        invalidate();
        // The same component serves every cell, so each call sets all of its state again.
        return this;
    }
}
