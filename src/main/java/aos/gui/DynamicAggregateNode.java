package aos.gui;

import aos.apib.Aggregate;
import aos.apib.ListChanged;

import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;

/** Make a node that manages an aggregate that can change with time.
    This node, while an aggregate node, is capable of changing the number
    of children it holds as time passes. Such a node watches for
    changes to the data that it holds and updates its children accordingly.
    <p>
    This is done by the node overloading the 'update' method. For each
    element of the aggregate which was just changed the child node is
    either created and inserted into the node's children, updated to point
    to the new data, or removed and discarded
    (see {@link DefaultNode#discard}).
    <p>
    For this to work the children must be wrappable by a DefaultNode.
**/
public class DynamicAggregateNode extends DefaultNode implements Observer {	
    /** Construct a dynamic aggregate node. The data is the
        {@link Aggregate} being managed. */
    public DynamicAggregateNode(DefaultTree tree, Aggregate aggregate, Object o, String s, ImageIcon icon, ImageIcon otherIcon) {
	super(tree, aggregate, o, s, icon, otherIcon); 
    }

    /**
       Return a count of the children that this node expects to have,
       which is the size of the aggregate.
    **/
    public int getExpectedChildCount() {
	Aggregate data = (Aggregate)getData();
	if (data == null) return 0;
	    return data.getSize();
    }

    /**
       Set the data object that is to be wrapped by this object. If it is
       observable then make the node an observer. The observer is
       removed again in the {@link #discard} method.
    **/
    public void setData(Object o) {
	super.setData(o);
	// Paired with deleteObserver in discard. The node stays registered with its data until
	// discarded.
	if (o instanceof Observable) ((Observable)o).addObserver(this);
    }

    /**
       Discard this node:
       <ol>
       <li>Discard (collapse) children.
       <li>Delete any data observer link
       </ol>
    **/
    public void discard() {
	collapseChildren();
	Aggregate data = (Aggregate)getData();
	if (data instanceof Observable) 
	    ((Observable)data).deleteObserver(this);
    }

    // This is called when the underlying data has changed.
    // The arg is a ListChanged structure.
    // We try to keep the new underlying set in synch with
    // the nodes under this one.
    // We call up to the base class for anything we don't do.
    public void update(Observable observable, Object arg) {
	// Any argument that is not a ListChanged goes to the base class.
	if(arg == null || ! (arg instanceof ListChanged)) {
	    // Can't help - just let the base class worry about this
	    super.update(observable, arg);
	    return;
	}
	ListChanged changed = (ListChanged)arg;
	Aggregate data = (Aggregate)getData();
	// Events about another aggregate are ignored. This is an identity comparison, not equals.
	if(changed.list != data) {
	    // Not for us - get a move on
	    return;
	}
	int index = changed.elementIndex;
	if(changed.elementIndex < 0) {
	    // Probably an aggregate of values with this
	    // node pointing to one of the elements
	    return;
	}


	DefaultTreeModel tree = (DefaultTreeModel)this.tree.getModel();

	// childrenExpanded is false until expandChildren has run, and then there are no child nodes per
	// element. Only an add may need a dummy child; the rest is left to the base class.
	if(!childrenExpanded) {
	    // 1: element added
	    if(changed.changeKind == 1) 
		possiblyAddDummyChild();

	    // If the node is not expanded then let it handle this for
	    // itself.
	    super.update(observable, arg);
	    return;
	}

	// 4: element modified
	if(changed.changeKind == 4) {
	    // Find which node to update
	    DefaultNode child = (DefaultNode)getChildAt(index);
	    // Set the new value and broadcast the change event

	    child.setData(changed.element);
	    tree.nodeChanged(child);
	// 1: element added
	} else if(changed.changeKind == 1) {
	    DefaultNode child = newNode(this.tree, 
					changed.element, data);
	    // The node is inserted at the aggregate's index, keeping positions aligned.
	    insert(child, index);
	    // Update the tree
	    int i[] = new int[1];
	    i[0] = index;
	    // The model is notified only after the node itself has changed, as DefaultTreeModel
	    // expects.
	    tree.nodesWereInserted(this, i);
	// 2: element removed
	} else if(changed.changeKind == 2) {
	    // Find which node to update
	    DefaultNode child = (DefaultNode)getChildAt(index);
	    // Removal goes ahead only if the child at index wraps the very object reported. Otherwise
	    // a message is printed and nothing changes.
	    if(child.getData() != changed.element) {
		System.err.println("BUG: attempt remove i="+index+
				   " but "+child.getData() + " found instead of " + 
				   changed.element);
		return;
	    }
	    // The child is detached and discarded first; the notification then passes it with its old
	    // index.
	    remove(index);

	    // Tell any listeners to dump the node
	    child.discard();

	    // Update the tree
	    int i[] = new int[1];
	    i[0] = index;
	    Object[] o = new Object[1];
	    o[0] = child;
	    tree.nodesWereRemoved(this, i, o);
	// 3: whole list changed
	} else if(changed.changeKind == 3) {
	    // Had better discard and re-read.
	    while(getChildCount() > 0) {
		DefaultNode child = (DefaultNode)getChildAt(0);
		remove(0);

		// Tell any listeners to dump the node
		child.discard();
	    }
	    // Must tell the tree that there has been a major structure change
	    tree.nodeStructureChanged(this);
	    possiblyAddDummyChild();

	}
    }

    /**
       A leaf is not a leaf if there are any children. We do
       not force the node to needlessly instantiate children
       as they might not be visible.
    */
    public boolean isLeaf() {
	// Children are counted through the data, which must implement DiscardChildrenOnClose, so no
	// child nodes are created.
	if (getData() == null)
	    return true;
	// If we have children we are not a leaf
	return ((DiscardChildrenOnClose)getData()).countChildren() == 0;
    }

    public boolean getAllowsChildren() {
	return true;
    }

    public void expandChildren() {
	// Runs at most once; the flag is set before the children are added.
	if(childrenExpanded)
	    // Nothing to do for children
	    return;

	// Ask parent to expand itself
	super.expandChildren();

	// Remember for next time
	childrenExpanded = true;

	Aggregate data = (Aggregate)getData();
	// Add all the children in turn
	Enumeration elements = data.elements();
	while(elements.hasMoreElements()) {
	    Object o = elements.nextElement();
	    // Create a node for the child
	    DefaultNode dn = newNode(tree, o, data);
	    add(dn);
	}
    }

    public String getValue(boolean editable, boolean decode, boolean allowNull) {
	String s = null;
	if (cellInfo != null) s = cellInfo.getValue(editable, decode, allowNull);
	// Never returns null; a missing value gives "".
	return ((s != null) ? s : "");
    }
}
