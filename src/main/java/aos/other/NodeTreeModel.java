/*
 * Tree model in which editing a path only announces a change to the edited node.
 */
package aos.other;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class NodeTreeModel extends DefaultTreeModel {

  public NodeTreeModel(TreeNode root) {
    super( root);
  }

  /**
   * newValue is never stored; listeners are only told that the last node on the path changed.
   */
  public void valueForPathChanged(TreePath path, Object newValue) {
    DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)path.getLastPathComponent();
    nodeChanged( treeNode);
  }
}
