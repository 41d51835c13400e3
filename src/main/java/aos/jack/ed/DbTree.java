package aos.jack.ed;

import aos.gui.DefaultTree;
import aos.gui.MainFrame;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/** A DefaultTree which does some editor bookkeeping before its popup
    menu is shown */
public class DbTree extends DefaultTree
{
    /** create a simple tree
    *   @param m The main frame parent
    *   @param model the model
    *   @param node the root
    */
    public DbTree(final MainFrame m,
		    final DefaultTreeModel model, final TreeNode node) {
	super(m, model, node);
    }
    
    /** Display menu at (x, y) relative to com.
    */
    public void showMenu(final JPopupMenu menu, final JComponent com,
					   final int x, final int y)
    {
	// Called before the menu is displayed, so the bookkeeping runs on every popup.
	EditorUtils.checkLowMemory();
	super.showMenu(menu, com, x, y);
    }
}
