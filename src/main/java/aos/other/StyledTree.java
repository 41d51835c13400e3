package aos.other;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

//
// JTree with optional angled lines and context popup menus on tree nodes
//

public class StyledTree extends JTree {
    public StyledTree(NodeTreeModel newModel) {
        super(newModel);
        // Defaults to true when the property is unset. The "Angled" line style is a client
        // property read by the Metal look and feel.
        if (MainFrame.platformResources.getBooleanProperty(
                "tree.style.windows", true)) {
            putClientProperty("JTree.lineStyle", "Angled");
        }
    }

    // Override this function to support context popup menus for tree node
    // actions
    public void processMouseEvent(MouseEvent evt) {
        // isPopupTrigger is set on press on some platforms and on release on others. Popup events
        // are not passed to super, so they do not change the selection.
        if (evt.isPopupTrigger()) {
            int y = evt.getY();
            int x = evt.getX();
            int row = getRowForLocation(x, y);
            // A row of -1 means the click missed every row, and no menu is shown. Every node in a
            // path must be a BaseTreeNode, or the cast throws.
            if (row >= 0) {
                TreePath path = getPathForRow(row);
                ((BaseTreeNode) path.getLastPathComponent()).placeComponent(
                        (JComponent) evt.getSource(), x, y);
            }
        } else {
            super.processMouseEvent(evt);
        }
    }
}
