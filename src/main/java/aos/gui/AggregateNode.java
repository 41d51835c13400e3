package aos.gui;

import aos.apib.Aggregate;
import aos.apib.ListChanged;
import aos.util.ChangeNotification;
import aos.util.ObservableStatus;

import java.util.Enumeration;
import java.util.Observable;

import javax.swing.ImageIcon;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Node of an Aggregate (usually a BaseAggregate): one child node per element that is not hidden
 * (CanBeHidden), kept in step with the list through its ListChanged notifications once the children
 * have been built, and with the elements' visibility on a refresh (ChangeNotification, mask 0). An element
 * added while it carries status bit 1 (set by AggregateMenu while it adds a new object) is handed
 * to the frame's initChild, then shown and edited through newNodeAdded.
 */
public class AggregateNode extends DefaultNode {
    boolean discarded;

    public AggregateNode(DefaultTree tree, Aggregate aggregate, Object parentData, String label,
                         ImageIcon open, ImageIcon closed) {
        super(tree, aggregate, parentData, label, open, closed);
    }

    public boolean isLeaf() {
        Aggregate data = (Aggregate) getData();
        return data == null || data.getSize() == 0;
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public void expandChildren() {
        if (childrenExpanded) return;
        if (getData() instanceof NotifyOnExpand && !((NotifyOnExpand) getData()).aboutToExpand(this)) return;
        super.expandChildren();
        Aggregate data = (Aggregate) getData();
        for (Enumeration e = data.elements(); e.hasMoreElements(); ) {
            Object o = e.nextElement();
            if (visible(o)) add(newNode(tree, o, data));
        }
    }

    static boolean visible(Object o) {
        return !(o instanceof CanBeHidden) || ((CanBeHidden) o).isVisible();
    }

    /** The child index of the element at index, counting the shown elements before it. */
    int childIndex(int index) {
        int n = 0;
        for (int i = 0; i < index; i++)
            if (visible(((Aggregate) getData()).elementAt(i))) n++;
        // Hidden elements before the index are not counted. Elements [a, hidden b, c] with index 2
        // give child 1. A negative index stays as it is, so the bounds tests in update skip it.
        return index < 0 ? index : n;
    }

    /** Shows the elements that became visible and takes away the nodes of those now hidden. */
    void refreshChildren() {
        DefaultTreeModel model = tree == null ? null : (DefaultTreeModel) tree.getModel();
        int i = 0;
        for (Enumeration e = ((Aggregate) getData()).elements(); e.hasMoreElements(); ) {
            Object o = e.nextElement();
            // The children follow the list order, so an element is shown exactly when the child at
            // i holds that very object.
            boolean shown = i < getChildCount() && ((DefaultNode) getChildAt(i)).getData() == o;
            if (shown && !visible(o)) {
                DefaultNode child = (DefaultNode) getChildAt(i);
                remove(i);
                child.discard();
                // The model is told after the removal, with the index the child had.
                if (model != null) model.nodesWereRemoved(this, new int[] { i }, new Object[] { child });
            } else if (!shown && visible(o)) {
                insert(newNode(tree, o, getData()), i);
                if (model != null) model.nodesWereInserted(this, new int[] { i });
                // i counts children, so it moves past shown elements only.
                i++;
            } else if (shown) i++;
        }
    }

    /** A discarded node lets go of its children and data and ignores later changes. */
    public void setDiscarded(boolean b) {
        if (b && !discarded) discard();
        discarded = b;
    }

    public void update(Observable o, Object arg) {
        if (discarded) return;
        // Visibility is refreshed only once the children exist. Unbuilt children are read fresh
        // when the node expands.
        if (arg instanceof ChangeNotification && ((ChangeNotification) arg).cnMask == 0 && childrenExpanded)
            refreshChildren();
        // Notifications about other lists, or that are not list changes, only redraw the node.
        if (!(arg instanceof ListChanged) || ((ListChanged) arg).list != getData()) {
            super.update(o, arg);
            return;
        }
        ListChanged changed = (ListChanged) arg;
        // A hidden element has no node, so there is nothing to change.
        if (!visible(changed.element)) return;
        int index = childIndex(changed.elementIndex);
        DefaultTreeModel model = tree == null ? null : (DefaultTreeModel) tree.getModel();
        boolean isNew = changed.changeKind == 1 && changed.element instanceof ObservableStatus
                && ((ObservableStatus) changed.element).getStatus(ObservableStatus.NEW);
        if (!childrenExpanded) {
            TreePath path = new TreePath(getPath());
            if (tree != null && (isNew || tree.isExpanded(path) || isRoot())) {
                // The node is open (a tree shows its root open), or opens for the new object: its
                // children are built now.
                expandChildren();
                if (model != null) model.nodeStructureChanged(this);
                tree.expandPath(path);
                // The new element's node is set up only if it exists at the computed index.
                if (isNew && index >= 0 && index < getChildCount()) {
                    tree.getFrame().initChild(getData(), changed.element, (DefaultNode) getChildAt(index), true);
                    newNodeAdded((DefaultNode) getChildAt(index), index);
                }
                return;
            }
            // Only whether the node has children can have changed.
            if (getChildCount() == 0) possiblyAddDummyChild();
            else if (isLeaf()) removeAllChildren();
            if (model != null) model.nodeStructureChanged(this);
            return;
        }
        // Kind 1 inserts. An index equal to the child count appends at the end.
        if (changed.changeKind == 1 && index >= 0 && index <= getChildCount()) {
            DefaultNode child = newNode(tree, changed.element, getData());
            insert(child, index);
            if (model != null) model.nodesWereInserted(this, new int[] { index });
            if (isNew) {
                if (tree != null) tree.getFrame().initChild(getData(), changed.element, child, true);
                if (tree != null) tree.expandPath(new TreePath(getPath()));
                newNodeAdded(child, index);
            }
        } else if (changed.changeKind == 2 && index >= 0 && index < getChildCount()) {
            DefaultNode child = (DefaultNode) getChildAt(index);
            remove(index);
            child.discard();
            if (model != null) model.nodesWereRemoved(this, new int[] { index }, new Object[] { child });
        } else if (changed.changeKind == 4 && index >= 0 && index < getChildCount()) {
            DefaultNode child = (DefaultNode) getChildAt(index);
            child.setData(changed.element);
            if (model != null) model.nodeChanged(child);
        } else {
            // Anything else: the children are built again.
            while (getChildCount() > 0) {
                DefaultNode child = (DefaultNode) getChildAt(0);
                remove(0);
                child.discard();
            }
            // The flag is cleared, because expandChildren returns at once while it is set.
            childrenExpanded = false;
            expandChildren();
            if (model != null) model.nodeStructureChanged(this);
        }
    }
}
