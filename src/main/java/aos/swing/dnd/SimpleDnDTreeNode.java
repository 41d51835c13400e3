/*
 * A DefaultMutableTreeNode that holds one drag-and-drop listener, null until set, which
 * TreeDnDHandler uses for the node's row. A null listener makes the handler refuse drags and drops
 * on that row rather than fall back to its default.
 */
package aos.swing.dnd;

import javax.swing.tree.DefaultMutableTreeNode;

/** Simple implementation of DnDTreeNode for TreeDnDHandler.
 */
public class SimpleDnDTreeNode extends DefaultMutableTreeNode
	implements DnDTreeNode {

	public SimpleDnDListener dnDListener = null;

	public SimpleDnDTreeNode() {
		super();
	}

	public SimpleDnDTreeNode(Object userObject) {
		super(userObject);
	}

	public SimpleDnDTreeNode(Object userObject, boolean allowsChildren) {
		super(userObject, allowsChildren);
	}

	public void setDnDListener(SimpleDnDListener listener) {
		dnDListener = listener;
	}
	public SimpleDnDListener getDnDListener() {
		return dnDListener;
	}
}
