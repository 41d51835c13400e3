package aos.gui;

import javax.swing.ImageIcon;

/**
 * Node of an array: one child node per element, built at once.
 */
public class ArrayNode extends DefaultNode {
    /** The node this one was opened from, if any (see getLinkedNode). */
    public DefaultNode orbxWncs;

    public ArrayNode(DefaultTree tree, Object[] children, Object parentData, String label,
                     ImageIcon open, ImageIcon closed) {
        super(tree, children, parentData, label, open, closed);
        // This drops the dummy child the constructor may have added and marks the children built,
        // so only the elements follow.
        expandChildren();
        for (int i = 0; children != null && i < children.length; i++)
            add(newNode(tree, children[i], children));
    }

    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    public String getValue(boolean expanded, boolean selected, boolean hasFocus) {
        return "";
    }

    public DefaultNode getLinkedNode() {
        return orbxWncs;
    }
}
