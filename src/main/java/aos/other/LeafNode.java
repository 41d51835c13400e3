/*
 * Tree node that never takes children and shows a label, or the user object's text when no label
 * is given.
 */
package aos.other;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class LeafNode extends BaseTreeNode {
    /**
     * Only ever null in this class, so getIcon returns null.
     */
    private static ImageIcon icon = null;
    private Object userObject;
    private String label; 
    public LeafNode(Object userObject,String label) {
	super(userObject);
	this.userObject = userObject;
	this.label = label;
	// With a null label the user object's toString is stored at once, so a null userObject raises
	// NullPointerException here.
	if(label == null)
	    	this.label = userObject.toString();
    }
    public String toString() {
	return (label!=null)?label:(userObject+"");
    }
    public ImageIcon getIcon() {
	return icon;
    }
    public String getDescription() {
	return "A \"Leaf\" node";
    }
    public boolean isLeaf() {
	return true;
    }
    public boolean getAllowsChildren() {
	return false;
    }
    public void placeComponent(JComponent parent,int x,int y) {
	System.err.println("POPUP MENU: not implemented for LeafNode yet");
    }
    protected boolean computeAvailable() {
	return true;
    }
}
