package aos.gui;

import java.util.Vector;

/**
   Allows dynamic menus to be handled in a generic fashion through the
   gui.
   <p>
   If a node is also a dynamic menu then information about it will be
   retrieved from this class and appended to popups originating
   from the node.
**/
public interface DynamicMenu {
    /**
       Get any menu info for this node.  The Menu info can be null.
       In which case the popup invoking method must take care of
       it.
       @see Item
    **/
    Vector getDynamicMenuInfo();

    /** Dynamic menu data object: a menu string, an enabled flag and
	an action.
	@see Action
    */
    class Item {
	/**
	 * The constructor overwrites all three fields, so passing null leaves that field null.
	 */
	public String menuString = "";
	public boolean enabled = true;
	public Action action = null;
	public Item(String s, boolean b, Action a) {
	    menuString = s; enabled = b; action = a;
	}
    }

    // Need this so that abstract classes can create such items
    class Action {
	public void action(DefaultNode n, Item i) {
	}
    }
}
