package aos.jack.ed.debugger.treeview;

import aos.gui.AggregateMenu;
import aos.gui.DefaultNode;
import aos.gui.DiscardChildrenOnClose;
import aos.gui.DynamicMenu;
import aos.gui.MainFrame;
import aos.gui.NodeWatcher;
import aos.gui.TitleLabeller;
import aos.gui.TreeAutoDrop;
import aos.jack.dicts.BAPI_TypeInfo;
import aos.jack.ed.JackEd;
import aos.jack.jak.rvt.FieldInfo;
import aos.jack.jak.rvt.VisualData;
import aos.other.VisualWatcher;
import aos.other.oLoSxOzR;
import aos.other.LicenceChecker;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPopupMenu;

//=====================================================================//

public class DebugTreeNode
	extends oLoSxOzR
	implements	TreeAutoDrop,
				NodeWatcher.Enabled,
				DynamicMenu,
				DiscardChildrenOnClose,
				TitleLabeller
{

	//-----------------------------------------------------------------//
	//	static initialisation
	//-----------------------------------------------------------------//

	private static DebugTreeNode prototype;

	/**
	 * The watcher is installed before the prototype is built, so every node made from here on sees
	 * the same watcher.
	 */
	static
	{
		DefaultNode.setNodeWatcher(new VisualWatcher());
		prototype = new DebugTreeNode();
	}

	//-----------------------------------------------------------------//
	//	menu handler stuff
	//-----------------------------------------------------------------//

	private RVTObjectMenu menuHandler = null;
	
	//the default menu handler class
	private static final String DEFAULT_MENU_CLASS = 
		"aos.jack.ed.debugger.treeview.RVTObjectMenu";

	//-----------------------------------------------------------------//
	//	breakpoint stuff
	//-----------------------------------------------------------------//

	boolean breakpoint = false;//does this node have a BP set
	boolean breakHit = false;//did this node hit a breakpoint

	//-----------------------------------------------------------------//
	//	construction
	//-----------------------------------------------------------------//

    protected DebugTreeNode(String s, VisualData visualData)
	{
		// The three flags below are set only on this path; the prototype built by the no-argument
		// constructor keeps the superclass defaults.
		super(s, visualData);

		draggable = true;
		allowNormalDrop = false;
		dropOnDesktopAllowed = true;
	}

    //used only for the prototype instance
    
    private DebugTreeNode()
    {
		super();
    }        

	//-----------------------------------------------------------------//
	//	other (mostly static) methods
	//-----------------------------------------------------------------//

	public static oLoSxOzR createForId(long id, VisualData visualData)
	{
		return create("" + id , visualData);
	}

    /**
     * New nodes come from the shared prototype, so the static block must have run first.
     */
    public static oLoSxOzR create(String s, VisualData visualData)
	{
		return oObuiprW(s, visualData, prototype);
	}

    public static oLoSxOzR wrap(oLoSxOzR node)
	{
		return wrap(node);
	}

    public oLoSxOzR opnipbxO(String s, VisualData visualData)
	{
		return new DebugTreeNode(s, visualData);
	}

	public static void refresh(VisualData data, FieldInfo field)
	{
	    // The portal state is pushed to the tree only when it differs, so repeated polls with an
	    // unchanged state do no work.
	    if (ows0lSxO(data.getPortal()) != data.getState())
		{
			oooImP0P(data.getPortal(), data.getState());
			opMDMDMw(data.getPortal());
	    }

	    // A null field means only the portal state is synced, which is what an update with no
	    // changed objects asks for.
	    if (field == null)
			return;

		opncvOPs(data, field, prototype);
	}

    


	//-----------------------------------------------------------------//
	//	TitleLabeller implementation
	//-----------------------------------------------------------------//

	public String getLabel(boolean selected, boolean expanded, boolean leaf)
	{
		if (ous0lDdc != null)
		{
			BAPI_TypeInfo typeInfo = JackEd.typeInfo(ous0lDdc.orOPsNdS);
			return (typeInfo != null) ?
				typeInfo.shortName :
				ous0lDdc.orOPsNdS;
		}

		return "...";
	}

	public String getValue(boolean selected, boolean expanded, boolean leaf)
	{
		if (ous0lDdc != null)
		{
			String val = ous0lDdc.ouSNdizM;
			// Unless the flag is set, nodes whose count is not 1 hide the array extent; a value "x
			// [3]" becomes "x", since the cut starts one character before the bracket.
			if ((!JackEd.revealTraces) && (ous0lDdc.omWnilLi != 1))
			{
				int index = val.lastIndexOf('['); 
				// A bracket at index 0 would give substring(0, -1) and throw.
				if (index >= 0) val = val.substring(0, index - 1);//remove array extent
			}

			return val;
		}
		
		return "";
	}
	//eof implementation of TitleLabeller

	
	//-----------------------------------------------------------------//
	//	extra methods, icons etc
	//-----------------------------------------------------------------//

    public String getOpened()
	{
		String s = null;

		if (ous0lDdc != null)
		{
			//icon object of this type may have been registered
		    s = (toDimmed(JackEd.openedType(ous0lDdc.orOPsNdS)));
		}
		else
		{
			// The root is the node created with id 1, and it alone gets the portal icon when it
			// has no field data.
			if (ooipdcss.equals("1")) //this is the root node
			    s = (JackEd.closedType("RVT.PORTAL"));
		}

		return s;
    }

    public String getClosed()
	{
		String s = null;

		if (ous0lDdc != null)
		{
			//icon object of this type may have been registered
		    s = (toDimmed(JackEd.closedType(ous0lDdc.orOPsNdS)));
		}
		else
		{
			if (ooipdcss.equals("1")) //this is the root node
			    s = (JackEd.closedType("RVT.PORTAL"));
		}
		
		return s;
    }

    protected String toDimmed(String s)
    {
		//for dimmed nodes, insert "_dim" before the file extension
	
		if (s != null && ombuxOlL() == 2)
		{
		    int j = s.lastIndexOf('.');
	
		    if (j > 0)
			s = s.substring(0, j) + "_dim" + s.substring(j);
		}
	
		return s;
    }

	public int countChildren()
	{
		if (ous0lDdc == null) return 0;

		// Must agree with getValue, so a node shown without its extent also shows no children.
		if ((!JackEd.revealTraces) && (ous0lDdc.omWnilLi != 1))
			return 0;
		//eof never exand arrays

		return ous0lDdc.oLSuxWOl;
	}

    public boolean isModified()
	{
		return false;
    }

	public synchronized void oouoDWOC(FieldInfo newData)
	{
		// The menu handler is made once, on the first data whose type is known; a failure is only
		// logged, and a later update tries again.
		if (menuHandler == null)
		{
			BAPI_TypeInfo typeInfo = JackEd.typeInfo(newData.orOPsNdS);
			if (typeInfo != null)
			{
				String menuClass = "";

				try
				{
					menuClass = typeInfo.menuProviderClass;
					if (menuClass == null)
						menuClass = DEFAULT_MENU_CLASS;

					menuHandler = (RVTObjectMenu)LicenceChecker.
						loadClass(menuClass).newInstance();

				  	menuHandler.setDebugger(this);
				}
				catch (Exception e)
				{
					System.err.println("Error creating instance of menu " +
						"handler \'" + menuClass + "\' for object " +
						newData.orOPsNdS);
				}
			}
		}

		// breakHit stays set once true; nothing in this class clears it.
		if (oibNmCzM.getState() == 2 && breakpoint)
			breakHit = true;

		// No reference list means every child is dropped.
		if (newData.oNMDdImP == null)
		{
			for (Enumeration e = elements(); e.hasMoreElements();)
				rm((oLoSxOzR)e.nextElement());
		}
		else
		{
			long[][] change = VisualWatcher.getAddRemoveList(
				newData.oNMDdImP, ous0lDdc == null ?
				null : ous0lDdc.oNMDdImP);

			//remove old references
			for (int i = 0; i < change[1].length; i++)
			{
				// A removed child is reset and detached before it leaves this node.
				oLoSxOzR z = orR0Ps0z(change[1][i] + "", oibNmCzM);
				if (z != null)
				{
					z.ovnxOCno();
					z.ouoIbucv(1);
					z.owvRsss0(null);
					rm(z);
				}
			}

			//add newRefs
			long[] newRefs = VisualWatcher.parseVisualIDs(newData.oNMDdImP);
			for (int i = 0; i < change[0].length; i++)
			{
				long l = change[0][i];

				// The position in the new reference list sets where the child is inserted, so the
				// tree keeps the order of the data.
				for (int j = 0; j < newRefs.length; j++)
				{
					if (l == newRefs[j])
					{
						oLoSxOzR z = opCnizWO(l, oibNmCzM);
						if (z == null)
						{
							z = createForId(l , oibNmCzM);
							// A fresh child gets this node's value minus one.
							z.ouoIbucv(oRuoDMvn() - 1);
						}

						addAt(z, j);
						break;
					}
				}
			}
		}

		// The superclass update runs last, so the diff above still compares against the old field
		// data.
		super.oouoDWOC(newData);
	}

	public JPopupMenu getMenu(MainFrame mainFrame, Object menuCallback,
		Object owner, Object callback)
	{
		DefaultNode m = (DefaultNode)owner;
		return new AggregateMenu(mainFrame, m, true, false);
	}

	public Vector getDynamicMenuInfo()
	{
		return (menuHandler != null) ?
			menuHandler.getMenuItems() : null;
	}	

	public void closePortal(String portal)
	{
 		DebugTreeWindow.closePortal(portal);
	}

	public String getTitle(String key)
	{
		return DebugTreeWindow.TITLE_PREFIX + " : " +
			oibNmCzM.getPortal() + " : " +
			getLabel(true, true, true);
	}

	public Color getFG(boolean selected, boolean expanded, boolean leaf)
	{
		// Dimmed nodes are drawn grey unless they hit a breakpoint.
		return (ombuxOlL() == 2) ?
			(breakHit == true) ? null : Color.gray : null;
	}

	public Color getBG(boolean selected, boolean expanded, boolean leaf)
	{
		// Red only when a breakpoint is both set and hit.
		return (breakpoint == true) ?
			(breakHit == true) ? Color.red : null: null;
	}


	public String getStatusIcon()
	{
		if (breakpoint)
			return toDimmed("aos/ext/icons/BreakPoint.gif");

		return null;
	}

}
//eof DebugTreeNode.java
//=====================================================================//
