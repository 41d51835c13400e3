/*
 * Builds and holds the menu items for one debugger tree node. setDebugger stores the node and then
 * calls buildMenu, so subclass overrides, which call super.buildMenu and then insert their own
 * items at index 0, can use the debugger field. getMenuItems runs updateState before returning the
 * same vector each time, so labels and enabled flags reflect the node's current break and portal
 * state. With JackEd.revealTraces set, the breakpoint, clear, stop or continue and step items are
 * added with null entries between groups; the quit item is always added.
 */
package aos.jack.ed.debugger.treeview;

import aos.gui.DefaultNode;
import aos.gui.DynamicMenu;
import aos.jack.ed.JackEd;
import aos.jack.jak.rvt.OnCmd;
import aos.swing.util.PropertyDialog;
import aos.util.PropertyResources;

import java.util.Vector;

/**
 * Builds a dynamic menu to operate on any RVTObject in the object tree.
 *
 */
public class RVTObjectMenu
    {
    /**
     * Must be set through setDebugger before buildMenu runs, since every action and updateState
     * dereferences it.
     */
    protected DebugTreeNode debugger = null;
    protected Vector menuItems = new Vector();
    public static PropertyResources i18nResources
	= new PropertyResources("aos/jack/ed/resources/" + "RVTObjectMenu" + "-i18n");

    protected static final String setBreakText       = i18nResources.getStringProperty("menu.all.setBreak.text");
    protected static final String releaseBreakText   = i18nResources.getStringProperty("menu.all.releaseBreak.text");
    protected static final String clearBreakText     = i18nResources.getStringProperty("menu.all.clearBreak.text");
    protected static final String stopPortalText     = i18nResources.getStringProperty("menu.all.stopPortal.text");
    protected static final String contPortalText     = i18nResources.getStringProperty("menu.all.contPortal.text");
    protected static final String stepPortalText     = i18nResources.getStringProperty("menu.all.stepPortal.text");
    protected static final String quitPortalText     = i18nResources.getStringProperty("menu.all.quitPortal.text");

    /**
     * These three are assigned only when JackEd.revealTraces is true, so updateState reads them
     * only under the same test.
     */
    protected DynamicMenu.Item setBreakItem = null;
    protected DynamicMenu.Item clearBreakItem = null;
    protected DynamicMenu.Item stopPortalItem = null;

    /**
     * Each call runs buildMenu again, which appends another set of items to the same vector.
     */
    public void setDebugger(DebugTreeNode d)
	{
	debugger = d;
	buildMenu();
	}

    // Updates menu state and returns the menu
    public Vector getMenuItems()
	{
	// Items are built once; this refreshes their labels and enabled flags on every request.
	updateState();
	return menuItems;
	}

    public void buildMenu()
	{
	        // Full debugging capability.
	if (JackEd.revealTraces)
	   {
	   menuItems.add(setBreakItem = new DynamicMenu.Item(setBreakText, true, new DynamicMenu.Action()
	       {
	       public void action(DefaultNode dataTreeNode, DynamicMenu.Item item)
		   {
                   // Toggles the node's flag. For example, with breakpoint false the new state is
                   // true, so the command sent below carries "onUpdate" and the label becomes the
                   // release text; the reverse sends "never".
                   boolean newBreakState = !debugger.breakpoint;
		   debugger.breakpoint = newBreakState;
		   // The command is keyed by the node's hex id and sent to the ClassExecutor inspector
		   // with target id -1.
		   debugger.getVisualData().inspect(-1L, "aos.jack.jak.rvt.ClassExecutor", new OnCmd(debugger.getIdHex(), newBreakState ? "onUpdate" : "never", "aos.jack.jak.rvt.StopOn", null));
                   if (newBreakState) // Set a global breakpoint on internal update
                      setBreakItem.menuString = releaseBreakText;
                   else
                      {                      
                      // release the last GUI operation breakpoint
                      debugger.breakHit  = false;
                      // Releasing also clears breakHit, so updateState disables the clear item.
                      setBreakItem.menuString = setBreakText;
                      }
		   debugger.notifyChanged();
		   }
	       }));
	   // Created disabled; updateState enables it only while breakHit is set.
	   menuItems.add(clearBreakItem = new DynamicMenu.Item(clearBreakText, false, new DynamicMenu.Action()
	       {
	       public void action(DefaultNode dataTreeNode, DynamicMenu.Item item)
		   {
                   debugger.breakHit  = false;
		   debugger.notifyChanged();
		   }
	       }));
	   menuItems.add(null);
	   menuItems.add(stopPortalItem = new DynamicMenu.Item(stopPortalText, true, new DynamicMenu.Action()
	       {
	       public void action(DefaultNode dataTreeNode, DynamicMenu.Item item)
		   {
		   // A portal state of 0 is handled as running, so the item stops the portal; any other
		   // state clears breakHit and continues, matching the label chosen in updateState.
		   if ( debugger.getPortalState() == 0 )
		       debugger.getVisualData().stop();
		   else
		      {
                      // release the last GUI operation breakpoint
                      debugger.breakHit  = false;		      
		      debugger.getVisualData().cont();
		      }
		   }
	       }));
	   menuItems.add(new DynamicMenu.Item(stepPortalText, true, new DynamicMenu.Action()
	       {
	       public void action(DefaultNode dataTreeNode, DynamicMenu.Item item)
		   {
		   // The state is reset to 0 before stepping, and the listeners are notified with the
		   // portal after the step.
		   debugger.setPortalState(0);
		   debugger.getVisualData().step();
		   debugger.notifyPortal(debugger.getVisualData().getPortal());
		   }
	       }));
	   menuItems.add(null);
	   }
	        // Add this command in any case.
	menuItems.add(new DynamicMenu.Item(quitPortalText, true, new DynamicMenu.Action()
	    {
	    public void action(DefaultNode dataTreeNode, DynamicMenu.Item item)
		{
                // ask the user to proceed with closing the application
		if (PropertyDialog.show(JackEd.parentFrame(), i18nResources, "question:quitDebugging", "ok=quit *cancel", debugger.getVisualData().getPortal()) == 0)
		   debugger.releaseAllInPortal();
		}
	    }));
	}

    public void updateState() 
	{
        // Without revealTraces the items read here were never created, so this test guards against
        // null items.
        if (JackEd.revealTraces)
           {
           // Disable the clear all breakpoints button unless there is at least
           // one breakpoint
	   if ( debugger.breakHit )
	       clearBreakItem.enabled = true;
	   else
	       clearBreakItem.enabled = false;

	   // Change the name of the run/stop command on the fly accordingly
	   if ( debugger.getPortalState() == 0 )
	       stopPortalItem.menuString = stopPortalText;
	   else
	       stopPortalItem.menuString = contPortalText;
           }
	}

    }
