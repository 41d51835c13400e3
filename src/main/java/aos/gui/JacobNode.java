/*
 * Tree node that shows a streamed object with one child per visible field editor, taken from
 * JacobInfo. setData attaches the node as observer of its object, and a ChangeNotification with
 * mask 0 makes refreshChildren compare each editor's visibility with the node's current children
 * and insert or remove nodes to match. fieldNodes parallels the editor array: null means the field
 * is shown as a child, UNCREATED_NODE means it is hidden and no node was built, and any other
 * value is a hidden node kept for reinsertion. createNodeForField builds each child from the field
 * value read through the editor's streamer.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;
import aos.swing.dnd.SimpleDnD;
import aos.util.ChangeNotification;

import java.awt.Component;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.tree.MutableTreeNode;

public
class JacobNode extends DefaultNode implements java.util.Observer {
Base nodeBase;
JacobInfo info;
MutableTreeNode[] fieldNodes;

public JacobNode(DefaultTree tree, Base type, Object data, String name, ImageIcon open, ImageIcon closed) {
	super(tree, type, data, name, open, closed);
	// info is read here, so setData must already have run during the super constructor and set it.
	fieldNodes = new MutableTreeNode[info.fieldEditors.length];
}

public void setData(Object data) {
	super.setData(data);
	Base obj = (Base)data;

	if(!dndAllowed) {
		dndAllowed = true;
		SimpleDnD.allowDnD(this, this);
	}

	// The old object is unobserved before the new one is observed, so the node never listens to
	// two objects.
	if(nodeBase != null && nodeBase instanceof Observable) ((Observable)nodeBase).deleteObserver(this);


	if(obj instanceof Observable) ((Observable)obj).addObserver(this);
	nodeBase = obj;

	info = JacobInfo.find(obj);
}

public boolean isLeaf() {
	for(int i=0; i < info.fieldEditors.length; ++i)
		if(info.fieldEditors[i].isVisible()) return false;
	return true;
}

public boolean getAllowsChildren() { return true; }

public void discard() {
	collapseChildren();
	if(nodeBase instanceof Observable) ((Observable)nodeBase).deleteObserver(this);
}

public void update(Observable o, Object arg) {
	// Mask 0 only refreshes which field children are shown; other notifications go to the default
	// update handling.
	if(arg != null && arg instanceof ChangeNotification && ((ChangeNotification)arg).cnMask == 0) { refreshChildren(); return; }
	super.update(o, arg);
}

public void expandChildren() {
	if(childrenExpanded) return;
	// The object can veto expansion; it is then retried on the next call because childrenExpanded
	// stays false.
	if(getData() instanceof NotifyOnExpand) if(!((NotifyOnExpand)getData()).aboutToExpand(this)) return;
	super.expandChildren();
	childrenExpanded = true;
	for(int i=0; i < info.fieldEditors.length; ++i) {
		DefaultNode node = null;
		if(info.fieldEditors[i].isVisible()) {
			try {
			node = createNodeForField(info.fieldEditors[i]);
			} catch(Exception ex) {
				System.err.println("ERROR: createNodeForField failed! Stack Trace follows:");
				// A failing field is logged and treated as hidden and unbuilt, so the remaining
				// fields still expand.
				ex.printStackTrace();
			}
		}
		if(node == null) fieldNodes[i] = UNCREATED_NODE;
		else { add(node); fieldNodes[i] = null; }
	}
}

protected boolean isVisible(int fnum) {
	return fieldNodes[fnum] == null;
}

public void refreshChildren() {
	if(!childrenExpanded) return;
	boolean[] insert = new boolean[info.fieldEditors.length];
	boolean[] remove = new boolean[info.fieldEditors.length];
	int insertcnt = 0;
	int removecnt = 0;
	for(int i=0; i < info.fieldEditors.length; ++i) {
		// Only fields whose editor visibility differs from their current child state need work.
		if(info.fieldEditors[i].isVisible() != isVisible(i)) {
			if(isVisible(i)) { remove[i] = true; ++removecnt; }
			else { insert[i] = true; ++insertcnt; }
		}
	}
	int cnum = getChildCount()-1;
	int fnum = info.fieldEditors.length-1;

	Object[] remarr = new Object[removecnt];
	int[] remidx = new int[removecnt];
	int remptr = removecnt-1;

	if(removecnt > 0) {
		// Children and visible fields are walked together from the end: with fields 0 to 3 shown
		// and field 2 now hidden, child 3 pairs with field 3, then child 2 with field 2, which is
		// removed at index 2.
		while(cnum >= 0) {
			while(fnum >= 0 && !isVisible(fnum)) --fnum;
			if(fnum < 0) break;

			if(remove[fnum]) {
				// The removed node is kept in fieldNodes, which also makes isVisible false for
				// this field from here on.
				fieldNodes[fnum] = (MutableTreeNode)getChildAt(cnum);
				remove(cnum);
				remarr[remptr] = info.fieldEditors[fnum];
				// remptr fills from the end while indices fall, so remidx ends up in ascending
				// order, as nodesWereRemoved expects.
				remidx[remptr] = cnum;
				--remptr;
			}
			--cnum;
			--fnum;
		}

		tree.getTreeModel().nodesWereRemoved(this, remidx, remarr);
	}

	int inspos = 0;
	MutableTreeNode[] insarr = new MutableTreeNode[info.fieldEditors.length];
	int[] insidx = new int[insertcnt];
	int insptr = 0;

	if(insertcnt > 0) {
		for(int i=0; i < info.fieldEditors.length; ++i) {
			// Records the current child for each visible field so the children can be re-placed in
			// field order around the new ones.
			if(isVisible(i)) insarr[i] = (MutableTreeNode)getChildAt(inspos++);
		}
		int xpos = 0;
		for(int i=0; i < info.fieldEditors.length; ++i) {
			if(insert[i]) {
				MutableTreeNode n = null;
				// A kept node is reused; only a field that was never built gets a new node.
				if(fieldNodes[i] == UNCREATED_NODE) n = createNodeForField(info.fieldEditors[i]);
				else n = fieldNodes[i];
				if(n != null) {
					insidx[insptr++] = xpos;
					insert(n, xpos++);
					fieldNodes[i] = null;
				}
			}
			else if(isVisible(i)) insert(insarr[i], xpos++);
		}

		tree.getTreeModel().nodesWereInserted(this, insidx);
	}
}

public DefaultNode createNodeForField(JacobFieldEditor jfe) {
	Object val = null;
	int fnum = jfe.getFieldNumber();
	StreamerSupport be = jfe.getStreamer();
	if( fnum >= 0 && be != null) val = JacobInfo.getFieldValue(nodeBase, be, fnum);
	else {
		System.err.println("ERROR: JacobNode: fieldnum="+fnum+" streamer="+be);
		return null;
	}
	String lbl = jfe.getLabel(nodeBase);
	if(lbl == null) lbl = be.__display_names[fnum];
	if(lbl == null) lbl = be.__field_names[fnum];
	return DefaultNode.newNode(tree,
		jfe.editorType(nodeBase) == -2 ? val : jfe,
		nodeBase, lbl, null, null);
}

public boolean isDraggable(int type, Object obj, Component comp, int mx, int my, int act) {
	// A negative action is always accepted; real drags go to the object when it is Draggable,
	// otherwise they are refused.
	if(act < 0) return true;
	if(nodeBase != null && nodeBase instanceof Draggable) return ((Draggable)nodeBase).isDraggable(type, obj, comp, mx, my, act);
	return false;
}

}
