/*
 * Builds and queries a tree of check-box nodes. createCheckNodeTree walks a TaggedList through the
 * recursive addCheckNodes, turning each DString into a leaf and each nested TaggedList into an
 * inner node, with an optional Callbacks filter deciding what is kept. Each node has its own
 * selected flag, but getChildrenState derives a tri-state value for inner nodes purely from their
 * leaves.
 */
package aos.gui;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

// A tree node with a boolean property: "isSelected" used for check boxes, etc.
//
public class CheckNode extends DefaultMutableTreeNode {
    protected boolean isSelected;

    public CheckNode() { this(null); }
    public CheckNode(Object arg0) { this(arg0, true, false); }
    /**
     * A label ending in ']' loses everything from its last '[' on, so "worker[3]" becomes
     * "worker"; the node allows children and starts unselected.
     */
    public CheckNode(String arg0) {
	this(
	     arg0.endsWith("]") ? 
                arg0.substring(0,arg0.lastIndexOf('[')) : arg0,
	     true, 
	     false);				 
    }
    public CheckNode(Object userObject, boolean allowsChildren, 
                     boolean isSelected) {
	super(userObject, allowsChildren);
	this.isSelected = isSelected;
    }
    /**
     * isVisible receives only the single element's string (a DString's val or a TaggedList's
     * label), not a joined path.
     */
    public interface Callbacks {
	public boolean isVisible(String pathName);
    };

    public static CheckNode createCheckNodeTree(TaggedList tl)
    {
	return createCheckNodeTree(tl, null);
    }
    // Recursively generate a CheckNode tree from a TaggedList
    // (Programs should use top-level CheckNodeTree class to display
    // the resulting tree; e.g., JTree tree = new CheckNodeTree(tl))
    public static CheckNode createCheckNodeTree(TaggedList tl, CheckNode.Callbacks _cfg)
    {
	CheckNode root = new CheckNode("root");
	addCheckNodes(root, tl.list.elements(), _cfg);
	return root;
    }
    public static CheckNode addCheckNodes(CheckNode chKNode, Enumeration l,
                                          CheckNode.Callbacks cfg)
    {
	while (l.hasMoreElements()) {
	    Object obj = l.nextElement();
	    // Every element that is not a DString is cast to TaggedList, so the list may hold only
	    // those two kinds; a hidden TaggedList drops its whole subtree.
	    if (obj instanceof DString) {
		if (cfg==null || cfg.isVisible(((DString)obj).val)) {
		    chKNode.add(new CheckNode(((DString)obj).val));
		}
	    } else {
		if (cfg==null || cfg.isVisible(((TaggedList)obj).label)) {
		    CheckNode newChildNode = 
			new CheckNode(((TaggedList)obj).label);
		    addCheckNodes(newChildNode, 
				  ((TaggedList)obj).list.elements(), cfg);
		    chKNode.add(newChildNode);
		}
	    } 
	}
	return chKNode;
    }

    public void setSelected(boolean isSelected) {
	this.isSelected = isSelected;
    }

    public boolean isSelected() {
	return isSelected;
    }
    
    public TristateCheckBox.State getChildrenState()
    {
	int childCount = getChildCount();
	
	// Only leaves report their own flag; an inner node's isSelected is never consulted here.
	if (childCount == 0) {
	    return ( isSelected ? 
		     TristateCheckBox.SELECTED : TristateCheckBox.NOT_SELECTED );
	} else {
	    int nSelected = 0;
	    int nNotSelected = 0;
	    
	    for (int i = 0; i < childCount; i++) {
		CheckNode n = (CheckNode)getChildAt(i);
		
		if (n.getChildrenState() == TristateCheckBox.SELECTED) {
		    nSelected++;
		} else if (n.getChildrenState() == TristateCheckBox.NOT_SELECTED) {
		    nNotSelected++;
		}
	    }
	    
	    // if all children are SELECTED, then this node must be
	    // SELECTED
	    //
	    if (nSelected == childCount) {
		return TristateCheckBox.SELECTED;
	    } else if (nNotSelected == childCount) {
		return TristateCheckBox.NOT_SELECTED;
	    } else {
		// Mixed children, or any child that is itself DONT_CARE (counted in neither tally), give
		// DONT_CARE; e.g. one selected and one unselected leaf.
		return TristateCheckBox.DONT_CARE;
	    }
	}
    }
}
