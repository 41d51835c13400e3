/*
 * Provides the tree nodes of a debugger view of runtime objects, one node per object id and
 * VisualData, made through the getOrCreate cache with a shared prototype. The static refresh
 * updates the portal's stored state and hands each changed FieldInfo to attachField. When a node
 * takes new field data, setFieldInfo matches its children to the new reference list, removing
 * dropped references and inserting added ones in data order. It also builds the type's menu
 * handler once. Labels, icons and colours come from the field data, the portal state (state 2 dims
 * and grays) and the breakpoint flags.
 */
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
import aos.other.CachedVisualObject;
import aos.other.LicenceChecker;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPopupMenu;

//=====================================================================//

public class DebugTreeNode
	extends CachedVisualObject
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
	 * The node watcher is installed before the prototype is built, and the prototype is the
	 * instance passed to getOrCreate and attachField.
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
	/**
	 * setFieldInfo sets this to true when the data's state is 2 while a breakpoint is set, and
	 * getFG and getBG read it.
	 */
	boolean breakHit = false;//did this node hit a breakpoint

	//-----------------------------------------------------------------//
	//	construction
	//-----------------------------------------------------------------//

    protected DebugTreeNode(String s, VisualData visualData)
	{
		super(s, visualData);

		// Nodes can be dragged and dropped onto the desktop, but ordinary drops onto them are
		// refused.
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

	public static CachedVisualObject createForId(long id, VisualData visualData)
	{
		// The numeric id becomes the cache key, so id 42 and createNode("42", ...) find the same
		// node.
		return createNode("" + id , visualData);
	}

    public static CachedVisualObject createNode(String s, VisualData visualData)
	{
		return getOrCreate(s, visualData, prototype);
	}

    public static CachedVisualObject wrap(CachedVisualObject node)
	{
		return retain(node);
	}

    public CachedVisualObject create(String s, VisualData visualData)
	{
		return new DebugTreeNode(s, visualData);
	}

	public static void refresh(VisualData data, FieldInfo field)
	{
	    // The portal is notified only when its stored state differs from the data's, so repeated
	    // refreshes in the same state notify nothing.
	    if (getPortalState(data.getPortal()) != data.getState())
		{
			setPortalState(data.getPortal(), data.getState());
			notifyPortal(data.getPortal());
	    }

	    // A null field means only the portal state was checked, as the window does when a change
	    // lists no objects.
	    if (field == null)
			return;

		attachField(data, field, prototype);
	}

    


	//-----------------------------------------------------------------//
	//	TitleLabeller implementation
	//-----------------------------------------------------------------//

	public String getLabel(boolean selected, boolean expanded, boolean leaf)
	{
		if (fieldInfo != null)
		{
			// The label is the registered type's short name, or the raw type string when none is
			// registered, and "..." before any field data arrives.
			BAPI_TypeInfo typeInfo = JackEd.typeInfo(fieldInfo.type);
			return (typeInfo != null) ?
				typeInfo.shortName :
				fieldInfo.type;
		}

		return "...";
	}

	public String getValue(boolean selected, boolean expanded, boolean leaf)
	{
		if (fieldInfo != null)
		{
			String val = fieldInfo.value;
			// Unless the flag is set, nodes other than the root (id 1) hide the array extent; a value "x
			// [3]" becomes "x", since the cut starts one character before the bracket.
			if ((!JackEd.revealTraces) && (fieldInfo.id != 1))
			{
				int index = val.lastIndexOf('['); 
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

		// Without field data, only the root (id "1") gets an icon: the RVT.PORTAL closed icon,
		// used for both its opened and closed states.
		if (fieldInfo != null)
		{
			//icon object of this type may have been registered
		    s = (toDimmed(JackEd.openedType(fieldInfo.type)));
		}
		else
		{
			if (id.equals("1")) //this is the root node
			    s = (JackEd.closedType("RVT.PORTAL"));
		}

		return s;
    }

    public String getClosed()
	{
		String s = null;

		if (fieldInfo != null)
		{
			//icon object of this type may have been registered
		    s = (toDimmed(JackEd.closedType(fieldInfo.type)));
		}
		else
		{
			if (id.equals("1")) //this is the root node
			    s = (JackEd.closedType("RVT.PORTAL"));
		}
		
		return s;
    }

    /**
     * In portal state 2, "_dim" goes before the last dot, so "icons/Agent.gif" becomes
     * "icons/Agent_dim.gif". A name with no dot, or with the dot first, is left unchanged.
     */
    protected String toDimmed(String s)
    {
		//for dimmed nodes, insert "_dim" before the file extension
	
		if (s != null && getPortalState() == 2)
		{
		    int j = s.lastIndexOf('.');
	
		    if (j > 0)
			s = s.substring(0, j) + "_dim" + s.substring(j);
		}
	
		return s;
    }

	public int countChildren()
	{
		if (fieldInfo == null) return 0;

		// This hides children of every node but the root unless traces are revealed, which matches
		// getValue cutting off the array extent.
		if ((!JackEd.revealTraces) && (fieldInfo.id != 1))
			return 0;
		//eof never exand arrays

		return fieldInfo.children;
	}

    public boolean isModified()
	{
		return false;
    }

	public synchronized void setFieldInfo(FieldInfo newData)
	{
		// The handler is built on the first data whose type is registered, from its
		// menuProviderClass or else the default class. If loading fails, the error is logged, the
		// handler stays null and the next call tries again.
		if (menuHandler == null)
		{
			BAPI_TypeInfo typeInfo = JackEd.typeInfo(newData.type);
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
						newData.type);
				}
			}
		}

		if (visualData.getState() == 2 && breakpoint)
			breakHit = true;

		// A null reference list drops every child.
		if (newData.refs == null)
		{
			for (Enumeration e = elements(); e.hasMoreElements();)
				rm((CachedVisualObject)e.nextElement());
		}
		else
		{
			// The new refs are compared with the previous ones, or with null on the first call.
			// change[1] holds the ids to remove and change[0] the ids to add.
			long[][] change = VisualWatcher.getAddRemoveList(
				newData.refs, fieldInfo == null ?
				null : fieldInfo.refs);

			//remove old references
			for (int i = 0; i < change[1].length; i++)
			{
				CachedVisualObject z = find(change[1][i] + "", visualData);
				if (z != null)
				{
					// A removed child first releases its own children, then has its count set to 1
					// before release(null), and is then detached.
					z.releaseChildren();
					z.setRefCount(1);
					z.release(null);
					rm(z);
				}
			}

			//add newRefs
			long[] newRefs = VisualWatcher.parseVisualIDs(newData.refs);
			// Taken in the order of the new reference list, each new child goes in at its position
			// there, so the tree keeps the order of the data.
			for (int j = 0; j < newRefs.length; j++)
			{
				for (int i = 0; i < change[0].length; i++)
				{
					long l = change[0][i];
					if (l == newRefs[j])
					{
						// An existing cached node is reused; a new one gets a count one below this
						// node's, so a parent at 3 gives a child 2.
						CachedVisualObject z = get(l, visualData);
						if (z == null)
						{
							z = createForId(l , visualData);
							z.setRefCount(getRefCount() - 1);
						}

						addAt(z, j);
						break;
					}
				}
			}
		}

		// The superclass call comes last, because the diff above reads fieldInfo.refs as the old
		// list.
		super.setFieldInfo(newData);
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

	public void onPortalReleased(String portal)
	{
 		DebugTreeWindow.closePortal(portal);
	}

	public String getTitle(String key)
	{
		return DebugTreeWindow.TITLE_PREFIX + " : " +
			visualData.getPortal() + " : " +
			getLabel(true, true, true);
	}

	public Color getFG(boolean selected, boolean expanded, boolean leaf)
	{
		// Nodes in portal state 2 are gray unless they hit a breakpoint. A null colour leaves the
		// default.
		return (getPortalState() == 2) ?
			(breakHit == true) ? null : Color.gray : null;
	}

	public Color getBG(boolean selected, boolean expanded, boolean leaf)
	{
		// The red background appears only when a breakpoint is set and has been hit.
		return (breakpoint == true) ?
			(breakHit == true) ? Color.red : null: null;
	}


	public String getStatusIcon()
	{
		// The breakpoint icon is dimmed like the node icons in portal state 2.
		if (breakpoint)
			return toDimmed("aos/ext/icons/BreakPoint.gif");

		return null;
	}

}
//eof DebugTreeNode.java
//=====================================================================//
