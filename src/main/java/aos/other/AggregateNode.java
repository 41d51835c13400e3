package aos.other;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.StreamerSupport;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** 
 *  An AggregateNode represents an Aggregate object.
 *  This node is used in Outlines.
 *
 */

public class AggregateNode extends BaseTreeNode {

    /** The general icon for an Aggregate (object with balls in a row).
     */
    public static ImageIcon aggregateIcon = loadIcon
        ("three_balls.gif");

    /** The streamer holding the field this aggregate belongs to. */
    private StreamerSupport streamer;
    /** The aggregate object. */
    private Aggregate aggregate;
    /** The label name for the node. */
    private String label;
    /** The index of the field in the streamer. */
    private int index;
    
    /** The constructor. */
    public AggregateNode (Aggregate aggregate, StreamerSupport streamer,
                          int index, String label) {

        super(aggregate);
        this.aggregate = aggregate;
        this.label = label;
        this.index = index;
        this.streamer = streamer;
    }

    /** A toString method so the node can display itself properly.
     * @return Returns the label name or the string form of the aggregate.
     */
    public String toString () {
        // With no label the aggregate's string form is shown.
        return (label != null) ? label : aggregate + "";
    }

    /** The node's icon
     */
    public ImageIcon getIcon () {
	return aggregateIcon;
    }
    /** Gets the node's info text. */
    public String getDescription () {
	return "An \"Aggregate\" Object"; // @i18n@
    }

    /** Checks whether this is a leaf node. 
     */
    public boolean isLeaf () {
	// A leaf only while the aggregate has no elements; this is recomputed on every call.
	return !aggregate.elements().hasMoreElements();
    }

    /** A menu with the possible subtypes and the default type for
        adding a new field.
        */
    JMenu subMenu = null;

    /** The last listener to be used. */
    ActionListener lastListener = null;
    
    /** Gets the subtype menu.
     * @param title String, the name to be put on the menu.
     * @param listener The item listener for the menu.
     * @return The menu with all current types on it.
     */
    public JMenu getSubMenu (String title, ActionListener listener) {
	// Get the menu
	if (subMenu == null) {
	    // Built once from the field's subtypes and allowed types at this index, then reused.
	    subMenu = buildTypeMenu
                (streamer.__field_subtypes[index], 
                 streamer.__allowed[index]);
        }
        // Checks the listener
        replaceListeners(subMenu, lastListener, listener);
        // Stored so the next call can swap listeners on the shared menu.
        lastListener = listener;
	// Then set the title and return it.
	subMenu.setText(title);
	return subMenu;
    }

    //////////////////////////
    /// Popup menu dialogs ///
    //////////////////////////

    /** The method that handles a popup menu.
     * @param frame The component to which the popup is referred.
     * @param x the x position for the popup click.
     * @param y the y position for the popup click.
     */
    public void placeComponent (JComponent frame, int x, int y) {
        JPopupMenu popup = new JPopupMenu();
        JMenuItem item;

	// Connects to the reference copy item:
       
        item = popup.add(new JMenuItem
                         ("Insert Reference(s) to SELECTED item(s) here"));
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getTreePanel().addObjects(":CopyRefs", 
                                             AggregateNode.this, 0);
                }
            });
        item.setEnabled(getTreePanel().getTree().getSelectionCount() > 0);

        // Get the "Copy" item:

        item = popup.add(new JMenuItem
                         ("Insert Copy(s) of SELECTED item(s) here"));
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getTreePanel().addObjects(":Copy", 
                                             AggregateNode.this, 0);
                }});
        item.setEnabled(getTreePanel().getTree().getSelectionCount() > 0);
        
        // Get the "Move Items" item:

        item = popup.add(new JMenuItem
			 ("Move SELECTED item(s) here"));
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Unlike the copy items, move and delete send their own commands.
                    getTreePanel().addObjects(":Move", 
                                             AggregateNode.this, 0);
                }});
        item.setEnabled(getTreePanel().getTree().getSelectionCount() > 0);
        
        // Get the "Delete Items" item:

        item = popup.add(new JMenuItem
                         ("Delete SELECTED item(s)"));
        item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    getTreePanel().addObjects(":Delete", 
                                             AggregateNode.this, 0);
                }});
        item.setEnabled(getTreePanel().getTree().getSelectionCount() > 0);

        popup.add(getSubMenu("Insert New", 
			       new ActionListener() {
				public void actionPerformed(ActionEvent e) {
                                    getTreePanel().addObjects(e.getActionCommand(),
                                                             AggregateNode.this, 
                                                             0);
				}}));
        /* Add basic tree popup info. */
        getTreePanel().showPopup(frame, popup, x, y);
    }

    /** Adds a child node for each element of the aggregate. */

    protected boolean computeAvailable () {

        // With no aggregate the node has no children but still counts as loaded.
        if (aggregate == null) {
            return true;
        }
        Enumeration e = aggregate.elements();
        int count = 0;

        while (e.hasMoreElements()) {
            BaseTreeNode child;
            Base current = (Base) e.nextElement();
            // Create a node for the element:
            child = ObjectFactory.instance.createNamed
                (current, null);
            // Every child accepts children, whatever kind of node it is.
            child.setAllowsChildren(true);
            // Children keep the aggregate's element order.
            insert(child, count++);
        }
        return true;
    }
    
    /**  The method to load node (and children if applicable).
     * @param parent The owner container for the outline.
     */
    public void addContents (Container parent) {
        // First load the children and then load the children of the
        // children while you're at it.
        isAvailable();
        addChildRows(parent);
    }
    
    /**  The method to load the children of the node.
     * @param parent The owner container for the outline.
     */
    public void addChildRows (Container parent) {
        // Recursively call this on the children:
        Enumeration kids = children();
        while (kids.hasMoreElements()) {
            BaseTreeNode node = (BaseTreeNode) kids.nextElement();
            // Each child's own load runs here, so loading goes down the whole tree.
            node.addRowTo(parent);
        }
    }
}
