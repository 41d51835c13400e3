package aos.jack.ed.debugger.treeview;

import aos.gui.DefaultNode;
import aos.gui.DynamicMenu;
import aos.gui.MainFrame;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_Text;
import aos.jack.ed.Text;
import aos.jack.jak.rvt.RVTString;
import aos.other.PlanEditorController;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;

/**
 * Builds dynamic menus to operate on PlanFSM's in the object tree.
 *
 */
public class PlanFSMObjectMenu extends PlanObjectMenu
    {
    protected Text matchedText = null;
    protected String matchedTextTitle = "";
    protected String matchedGraphName = null;
    protected PlanEditorController planWindow = null;
    protected String agentName = "";

    private static final String viewRMMenuText = i18nResources.getStringProperty("menu.planFSM.viewRM.text");

    private DynamicMenu.Item viewRMItem;

    public void buildMenu()
	{
	super.buildMenu();
	// Both lookups run on a separate thread, so buildMenu returns before they finish. The item
	// starts disabled, and updateState enables it once a match has been stored.
	Thread thread = new Thread()
	    {
	    public void run()
		{
		// Get the name of the sub-method (R.M. signature)
		// associated with this object
		RVTString methodref = (RVTString)debugger.getVisualData().inspect(debugger.getIdAsLong(), "aos.jack.ed.debugger.treeview.MethodNameFetch", null);
		// Get the name of the agent in which this object is running
		RVTString agentref  = (RVTString)debugger.getVisualData().inspect(debugger.getIdAsLong(), "aos.jack.ed.debugger.treeview.AgentNameFetch", null);
		if (agentref != null)
		   agentName = agentref.val;
		if (methodref != null)
		   {
		   // search for the method in the plan's method list
		   String methodString = methodref.val;
		   // plan is filled in by the superclass's own thread and may still be null here. In that
		   // case no method text can match.
		   if (plan != null && plan.reasoning_methods != null)
		      {
		      Enumeration metheum = plan.reasoning_methods.elements();
		      while ( metheum.hasMoreElements() )
			  {
			  Object next = metheum.nextElement();
			  if ( next instanceof BAPI_Text )
			     {
			     BAPI_Text bap = (BAPI_Text)next;
                             String val = bap.val;
                             StreamTokenizer st = new StreamTokenizer(new StringReader(val));
                             st.slashSlashComments(true);
                             st.slashStarComments(true);
                             try {
                                  st.nextToken();
                                 }
                             catch (Exception e) {}
			     // sval stays null when the first token is a number or symbol rather than a word,
			     // so such texts never match.
			     if ( st.sval != null )
				{
				if ( methodString.equals(st.sval) )
				   {
				   // The first matching text wins. Its title is the plan name followed by the
				   // text's label.
				   matchedText = (Text)bap;
				   matchedTextTitle = planName + " " + matchedText.lab;
				   break;
				   }
				}
			     }
			  }
		       }
		   // if there was no match found in the list of methods
		   // look for a compiled graph to edit
		   if (matchedText == null)
		      {
		      // Graphs are searched only when no text matched, so a matching text always takes
		      // priority over a graph of the same name.
		      if (plan != null && plan.graphs != null)
			 {
			 Enumeration graphs = plan.graphs.elements();
			 while ( graphs.hasMoreElements() )
			       {
			       BAPI_PlanGraph bap = (BAPI_PlanGraph)graphs.nextElement();
			       if ( bap != null && bap.name != null )
				  {
				  if ( bap.name.equals(methodString) )
				     {
				     // There is a graph
				     matchedGraphName = methodString;
				     break;
				     }
				  }
			       }
			   }
		       }
		   }
		}
	    };
	thread.start();

	// Added at index 0 after super.buildMenu, so this item sits above all the plan items.
	menuItems.add(0, viewRMItem = new DynamicMenu.Item(viewRMMenuText, false, new DynamicMenu.Action()
	    {
	    public void action(DefaultNode dataTreeNode, DynamicMenu.Item item )
		{
                if (matchedText != null)
		   {
		   openText(matchedText, matchedTextTitle);
		   }
		else if (matchedGraphName != null)
		   {
		   // A single graph window is reused. Closing it clears the field, so the next action
		   // opens a fresh one.
		   if (planWindow == null)
		       {
			  planWindow = new PlanEditorController(plan, agentName, null);
			  planWindow.setWindowListener(new WindowAdapter()
			   {
			   public void windowClosing(WindowEvent e)
			      {
			      planWindow = null;
			      }
			   });
		       planWindow.open(MainFrame.getDesktop());
		       }
		       planWindow.openGraph(matchedGraphName);
		    }
		}
	    }));
	}
 
    public void updateState() 
	    {
	    // This only ever enables the item and never disables it again.
	    super.updateState();
	    // Enable this command only if we have the needed information for it.
	    if (matchedText != null || matchedGraphName != null)
	       viewRMItem.enabled = true;
	    }
    }
