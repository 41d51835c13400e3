package aos.gui;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.swing.dnd.Data;
import aos.swing.dnd.SimpleDnD;
import aos.swing.dnd.SimpleDnDListener;
import aos.swing.dnd.SimpleDnDTreeNode;
import aos.swing.util.IconCache;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A node of a DefaultTree wrapping one data object. Label, value, icons, menu, editing, drag and
 * drop and read-only state are asked of the data through the aos.gui interfaces it implements
 * (NodeInfo, EditableName, JacobFieldEditor, MenuProvider, Draggable, DropTarget, CanBeReadOnly,
 * CanHandleOpen, ...). Child nodes are built when the node is first expanded; until then a node
 * whose data has children holds one dummy child. The node observes observable data and redraws on
 * changes.
 */
public class DefaultNode extends SimpleDnDTreeNode
        implements Observer, SimpleDnDListener, TreeWillExpandListener {

    /** Marks a child slot whose node has not been built. */
    public static final MutableTreeNode UNCREATED_NODE = new DefaultMutableTreeNode();

    static NodeWatcher nodeWatcher = null;
    /**
     * Keyed by class. findIcons walks up the superclasses, so an icon set for a class also covers
     * subclasses that have none.
     */
    static Hashtable defaultIcons = new Hashtable();

    public static void setNodeWatcher(NodeWatcher w) {
        nodeWatcher = w;
    }

    /** The icon (resource path) of nodes whose data is of class c and names no icon itself. */
    public static void setDefaultIcon(Class c, String iconPath) {
        defaultIcons.put(c, iconPath);
    }

    /** Holds extra information for the node, e.g. handed on to the window of an opened node. */
    public static class Info {
        Object info;
        public void setInfo(Object o) { info = o; }
        public Object getInfo() { return info; }
    }

    public DefaultTree tree;
    public boolean childrenExpanded = false;
    public boolean dndAllowed = false;
    public NodeInfo cellInfo = null;
    public ImageIcon icon = null, openIcon = null;
    /** Handler of a double click on the node, when the data is one. */
    public CanHandleOpen oLc0CpbN = null;
    protected Info info = new Info();

    Object data;
    Object parentData;
    String label;
    ImageIcon fixedIcon, fixedOpenIcon;
    boolean disabled = false;
    boolean watched = false;

    public DefaultNode(DefaultTree tree, Object data, Object parentData, String label,
                       ImageIcon open, ImageIcon closed) {
        this.tree = tree;
        this.parentData = parentData;
        this.label = label;
        this.fixedOpenIcon = open;
        this.fixedIcon = closed;
        // The data is set first, because isLeaf in subclasses reads it to decide on the dummy
        // child.
        setData(data);
        possiblyAddDummyChild();
    }

    // ===== factory ==========================================================

    public static DefaultNode newNode(DefaultTree tree, Object data, Object parentData) {
        return newNode(tree, data, parentData, null, null, null);
    }

    public static DefaultNode newNode(DefaultTree tree, Object data, Object parentData, String label) {
        return newNode(tree, data, parentData, label, null, null);
    }

    /**
     * Builds the node kind that fits the data: an aggregate that discards its children on close
     * gets a DynamicAggregateNode, other aggregates an AggregateNode, arrays an ArrayNode, other
     * Base objects a JacobNode (one child per field) and anything else a plain node.
     */
    public static DefaultNode newNode(DefaultTree tree, Object data, Object parentData, String label,
                                      ImageIcon open, ImageIcon closed) {
        // Field editors are tested first. Such data gets a plain node even when it is also an
        // Aggregate or a Base.
        if (data instanceof JacobFieldEditor)
            return new DefaultNode(tree, data, parentData, label, open, closed);
        // This must come before the plain Aggregate test, or these aggregates would never get the
        // dynamic node.
        if (data instanceof Aggregate && data instanceof DiscardChildrenOnClose)
            return new DynamicAggregateNode(tree, (Aggregate) data, parentData, label, open, closed);
        if (data instanceof Aggregate)
            return new AggregateNode(tree, (Aggregate) data, parentData, label, open, closed);
        if (data instanceof Object[])
            return new ArrayNode(tree, (Object[]) data, parentData, label, open, closed);
        if (data instanceof Base)
            return new JacobNode(tree, (Base) data, parentData, label, open, closed);
        return new DefaultNode(tree, data, parentData, label, open, closed);
    }

    // ===== data =============================================================

    public Object getData() {
        return data;
    }

    public Object getUserObject() {
        return data;
    }

    /**
     * Ignored: the tree hands the edited text here after an edit, which has already gone to the
     * data through setValue.
     */
    public void setUserObject(Object o) {
    }

    /**
     * Wraps o: observes it, counts as a reference to it for the node watcher, takes its NodeInfo
     * and open handler, and works out the icons.
     */
    public void setData(Object o) {
        Object old = data;
        // The old data stops being observed only when it changes. Adding the same Observable again
        // is ignored, so it is never observed twice.
        if (old != o && old instanceof Observable)
            ((Observable) old).deleteObserver(this);
        // A reference is counted only for new data, so setting the same object again does not
        // count it twice.
        if (old != o && nodeWatcher != null && o instanceof NodeWatcher.Enabled)
            nodeWatcher.addReference(o);
        data = o;
        if (o instanceof Observable)
            ((Observable) o).addObserver(this);
        cellInfo = (o instanceof NodeInfo) ? (NodeInfo) o : null;
        oLc0CpbN = (o instanceof CanHandleOpen) ? (CanHandleOpen) o : null;
        if (o instanceof JacobFieldEditor)
            ((JacobFieldEditor) o).setGUIObject(this);
        // Drag and drop is set up once per node, on the first setData.
        if (!dndAllowed) {
            dndAllowed = true;
            SimpleDnD.allowDnD(this, this);
        }
        findIcons();
    }

    void findIcons() {
        Object o = getData();
        // Icons given to the constructor take precedence; the data only fills the gaps.
        icon = fixedIcon;
        openIcon = fixedOpenIcon;
        if (o instanceof JacobFieldEditor && parentData instanceof Base) {
            JacobFieldEditor jfe = (JacobFieldEditor) o;
            if (icon == null) icon = jfe.getIcon((Base) parentData, false);
            if (openIcon == null) openIcon = jfe.getIcon((Base) parentData, true);
        } else if (cellInfo != null) {
            if (icon == null && cellInfo.getClosed() != null) icon = IconCache.findIcon(cellInfo.getClosed());
            if (openIcon == null && cellInfo.getOpened() != null) openIcon = IconCache.findIcon(cellInfo.getOpened());
        }
        if (icon == null && o != null) {
            // The nearest class up the chain that has a default icon wins. An icon set for Object
            // applies to every node.
            for (Class c = o.getClass(); c != null && icon == null; c = c.getSuperclass()) {
                String path = (String) defaultIcons.get(c);
                if (path != null) icon = IconCache.findIcon(path);
            }
        }
        // Without an open icon, the closed one serves for both.
        if (openIcon == null) openIcon = icon;
    }

    public Object getParentObject() {
        return parentData;
    }

    public DefaultTree getTree() {
        return tree;
    }

    /**
     * Sets the tree of this node and of all the nodes below it. A node the tree already shows open
     * (a root) gets its children built.
     */
    public void setTree(DefaultTree t) {
        tree = t;
        // Children are built here only for a node that is open in the tree, is not a leaf and has
        // none built yet.
        if (t != null && !childrenExpanded && !isLeaf() && t.isExpanded(new TreePath(getPath()))) {
            expandChildren();
            ((DefaultTreeModel) t.getModel()).nodeStructureChanged(this);
        }
        for (int i = 0; i < getChildCount(); i++)
            if (getChildAt(i) instanceof DefaultNode)
                ((DefaultNode) getChildAt(i)).setTree(t);
    }

    public Object getInfo() {
        return info.getInfo();
    }

    public void setInfo(Object o) {
        info.setInfo(o);
    }

    /** The label shown when the data gives none. */
    public void setDefaultLabel(String s) {
        label = s;
    }

    /** The node this one stands for in another tree, if any. */
    public DefaultNode getLinkedNode() {
        return null;
    }

    public void setDisabled(boolean b) {
        disabled = b;
        redraw();
    }

    // ===== label, value and editing =========================================

    public String getLabel(boolean expanded, boolean selected, boolean hasFocus) {
        String s = null;
        // A field editor's label comes from the constructor, never from its NodeInfo.
        if (!(getData() instanceof JacobFieldEditor) && cellInfo != null)
            s = cellInfo.getLabel(expanded, selected, hasFocus);
        return s != null ? s : label;
    }

    public String getValue(boolean expanded, boolean selected, boolean hasFocus) {
        Object o = getData();
        // A field editor reads its field from the parent's data, which must then be a Base.
        if (o instanceof JacobFieldEditor)
            return ((JacobFieldEditor) o).getValue((Base) parentData);
        if (cellInfo != null)
            return cellInfo.getValue(expanded, selected, hasFocus);
        if (o instanceof EditableName)
            return ((EditableName) o).getValue();
        return o == null ? null : o.toString();
    }

    /** The value as it is edited. */
    public String getValue() {
        Object o = getData();
        if (o instanceof JacobFieldEditor)
            return ((JacobFieldEditor) o).getValue((Base) parentData);
        if (o instanceof EditableName)
            return ((EditableName) o).getValue();
        return getValue(false, false, false);
    }

    /** Hands an edited value to the data; false if it is refused. */
    public boolean setValue(String s) {
        Object o = getData();
        boolean ok = false;
        if (o instanceof JacobFieldEditor)
            ok = ((JacobFieldEditor) o).setValue((Base) parentData, s);
        else if (o instanceof EditableName)
            ok = ((EditableName) o).setValue(s);
        // Only an accepted value redraws the node.
        if (ok) redraw();
        return ok;
    }

    /** One of the EditableName.EDIT_* kinds; -1 when the node cannot be edited. */
    public int editorType() {
        Object o = getData();
        if (o instanceof JacobFieldEditor)
            return ((JacobFieldEditor) o).editorType((Base) parentData);
        if (o instanceof EditableName)
            return ((EditableName) o).editorType();
        return EditableName.EDIT_NONE;
    }

    public String[] getChoices() {
        Object o = getData();
        if (o instanceof JacobFieldEditor)
            return ((JacobFieldEditor) o).getChoices((Base) parentData);
        if (o instanceof EditableName)
            return ((EditableName) o).getChoices();
        return null;
    }

    public String toString() {
        String l = getLabel(false, false, false);
        String v = getValue(false, false, false);
        if (l == null) l = "";
        if (v == null) v = "";
        // A space goes between label and value only when both are non-empty: "Name" and "x" give
        // "Name x", an empty label gives "x".
        if (l.length() > 0 && v.length() > 0) return l + " " + v;
        return l + v;
    }

    /**
     * The popup of the node: the data's own menu when it is a MenuProvider (a field editor gets the
     * object holding the field), the AggregateMenu when it asks for the default menu, else none.
     */
    public JPopupMenu getMenu(MainFrame mf) {
        Object o = getData();
        if (o instanceof JacobFieldEditor)
            return ((JacobFieldEditor) o).getMenu(mf, parentData, this, tree);
        if (o instanceof MenuProvider)
            return ((MenuProvider) o).getMenu(mf, o, this, tree);
        if (o instanceof DefaultMenuProvider)
            return new AggregateMenu(mf, this);
        return null;
    }

    // ===== read-only ========================================================

    /** The nearest node from this one upwards whose data can be read-only, or null. */
    public DefaultNode findReadOnlyParent() {
        // The search starts at this node itself.
        for (javax.swing.tree.TreeNode n = this; n != null; n = n.getParent())
            if (n instanceof DefaultNode && ((DefaultNode) n).getData() instanceof CanBeReadOnly)
                return (DefaultNode) n;
        return null;
    }

    public Object findReadOnlyParentData() {
        DefaultNode n = findReadOnlyParent();
        return n == null ? null : n.getData();
    }

    /** True if n is this node or one of its ancestors. */
    public boolean isChildOf(DefaultNode n) {
        return isNodeAncestor(n);
    }

    // ===== children =========================================================

    /**
     * A node without child nodes whose data has children gets a dummy child, so the tree shows it
     * as expandable; the real children are built on expansion.
     */
    public void possiblyAddDummyChild() {
        if (getChildCount() == 0 && !isLeaf()) {
            add(new DefaultNode(tree, null, null, "", null, null));
            // The flag is cleared so that the next expansion removes the dummy child.
            childrenExpanded = false;
        }
    }

    /** Removes the dummy child; subclasses then add the real children. */
    public void expandChildren() {
        if (!childrenExpanded) {
            // Only the first expansion clears the children. Later calls keep the ones already
            // built.
            removeAllChildren();
            childrenExpanded = true;
        }
        Object o = getData();
        // openNode is called once per expansion. watched pairs it with a single closeNode.
        if (!watched && nodeWatcher != null && o instanceof NodeWatcher.Enabled) {
            nodeWatcher.openNode(o);
            watched = true;
        }
    }

    /** Discards the child nodes; they are built again on the next expansion. */
    public void collapseChildren() {
        while (getChildCount() > 0) {
            // The children are always taken at index 0, because the indices shift with each
            // removal.
            Object c = getChildAt(0);
            remove(0);
            if (c instanceof DefaultNode) ((DefaultNode) c).discard();
        }
        childrenExpanded = false;
        Object o = getData();
        // closeNode is called only after a matching openNode.
        if (watched && nodeWatcher != null) {
            nodeWatcher.closeNode(o);
            watched = false;
        }
        // The dummy child comes back so the node still shows as expandable.
        possiblyAddDummyChild();
    }

    /** The node goes out of use: its children are discarded and it stops observing its data. */
    public void discard() {
        collapseChildren();
        if (getData() instanceof Observable)
            ((Observable) getData()).deleteObserver(this);
    }

    /** Builds the children; the expansion is refused when the data refused it (NotifyOnExpand). */
    public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException {
        expandChildren();
        // When the data refused the expansion, expandChildren leaves childrenExpanded false, and
        // the veto keeps the node closed.
        if (!childrenExpanded) throw new ExpandVetoException(e);
    }

    /** Data that discards its children on close has them dropped once the node has collapsed. */
    public void treeWillCollapse(TreeExpansionEvent e) {
        if (!(getData() instanceof DiscardChildrenOnClose)) return;
        // This is deferred to a later event, so the children go after the collapse, not during the
        // listener call that precedes it.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                collapseChildren();
                if (tree != null) ((DefaultTreeModel) tree.getModel()).nodeStructureChanged(DefaultNode.this);
            }
        });
    }

    /** A child node was added at index by the user: it is shown, selected and edited. */
    public void newNodeAdded(DefaultNode child, int index) {
        // Nothing is selected or edited unless the child hangs under this node in a tree.
        if (!showNode(child)) return;
        Object o = child.getData();
        if (o instanceof CanAutoEdit)
            ((CanAutoEdit) o).autoEdit(o, child);
        else if (child.editorType() > 0)
            tree.startEditingAtPath(new TreePath(child.getPath()));
    }

    /**
     * A child node was loaded at index (import or reload): the frame takes its object in, as it
     * does an added one but not as added (the environment registers an imported component with
     * its project), and it is shown and selected.
     */
    public void newNodeLoaded(DefaultNode child, int index) {
        // The data must be an Aggregate, and index must be valid in it.
        if (tree != null) tree.getFrame().initChild(getData(), ((Aggregate) getData()).elementAt(index), child, false);
        showNode(child);
    }

    boolean showNode(DefaultNode child) {
        if (child == null || tree == null || child.getParent() != this) return false;
        TreePath tp = new TreePath(child.getPath());
        tree.scrollPathToVisible(tp);
        tree.setSelectionPath(tp);
        return true;
    }

    // ===== observation ======================================================

    public void update(Observable o, Object arg) {
        redraw();
    }

    /** Tells the tree that the node's looks changed. */
    public void redraw() {
        // && binds tighter than ||. Without a tree, or when detached and not the root, the node is
        // not drawn.
        if (tree == null || getParent() == null && tree.getModel().getRoot() != this) return;
        // Icons are worked out again, since changed data may name others.
        findIcons();
        ((DefaultTreeModel) tree.getModel()).nodeChanged(this);
    }

    // ===== drag and drop ====================================================

    public boolean canDrag(int action, Object path, Component srcComponent, int x, int y) {
        Object o = getData();
        if (o instanceof Draggable)
            return ((Draggable) o).isDraggable(0, getParentObject(), srcComponent, x, y, -1);
        return false;
    }

    public Object getData(int action, Object path, Component srcComponent) {
        return getData();
    }

    public boolean canHandleMultiDrop(Data d, boolean draw) {
        return false;
    }

    /**
     * Data that is a drop target takes a drop on its node itself (index -1); otherwise the parent's
     * data takes it at this node's index, if it accepts drops among its children. While the drop is
     * checked, dst is the node under the mouse; the drop itself gets the node of the taking data.
     */
    public boolean canDrop(Data d, boolean draw) {
        DropTarget t = dropTarget();
        // dst is set even when the drop is refused, so the check knows the node under the mouse.
        d.dst = this;
        return t != null && t.canBeDroppedHere(d, true, dropIndex());
    }

    public void drop(Data d, boolean draw) {
        // The check runs again, which also sets dst back to this node before the parent may take
        // its place.
        if (!canDrop(d, draw)) return;
        int i = dropIndex();
        // For a drop among the children, dst becomes the parent node, whose data takes the drop.
        if (i >= 0) d.dst = getParent();
        dropTarget().handleDrop(d, true, i);
    }

    DropTarget dropTarget() {
        if (getData() instanceof DropTarget) return (DropTarget) getData();
        Object p = getParent() instanceof DefaultNode ? ((DefaultNode) getParent()).getData() : null;
        // Parental data may refuse drops among its children.
        if (p instanceof DropTarget
                && (!(p instanceof DropTarget.Parental) || ((DropTarget.Parental) p).acceptingSiblingDrop()))
            return (DropTarget) p;
        return null;
    }

    int dropIndex() {
        // This is reached only after dropTarget found a target, so a node whose data is not a
        // DropTarget has a parent here.
        return getData() instanceof DropTarget ? -1 : getParent().getIndex(this);
    }
}
