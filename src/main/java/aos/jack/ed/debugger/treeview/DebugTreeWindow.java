/*
 * Shows an internal frame holding one debug tree per connected portal, under a hidden root. The
 * node aggregate and the portal-to-VisualData table are static and shared by every window. connect
 * builds a portal's VisualData, observes it, adds a watched root node with id 1 and polls. update
 * hands each change to tracing and DebugTreeNode.refresh, then polls again, so each delivered
 * change requests the next. closePortal and frame closing remove nodes and detach their data.
 */
package aos.jack.ed.debugger.treeview;

import aos.gui.AggregateNode;
import aos.gui.BaseAggregate;
import aos.gui.DefaultNode;
import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.gui.TreePanel;
import aos.jack.ed.DbTree;
import aos.jack.ed.JackEd;
import aos.jack.jak.rvt.FieldInfo;
import aos.jack.jak.rvt.VisualChanged;
import aos.jack.jak.rvt.VisualData;
import aos.other.DesignLinks;
import aos.util.PropertyResources;
import aos.util.Support;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ToolTipManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultTreeModel;

//=====================================================================//

public class DebugTreeWindow
	implements Observer
{

	//-----------------------------------------------------------------//
	//	init
	//-----------------------------------------------------------------//

	protected static BaseAggregate nodes = new BaseAggregate();
    /**
     * Maps each portal name to its VisualData; removeNode expects an entry for the portal of the
     * node it removes.
     */
    protected static Hashtable dataByPortal = new Hashtable();

	protected InternalFrame internalFrame = null;
	protected DbTree tree = null;

	public InternalFrame getInternalFrame()
	{
		return internalFrame;
	}

    public DebugTreeWindow(MainFrame mainFrame)
    {
		// The "root" node groups all portal nodes and is never shown.
		final AggregateNode rootNode = (AggregateNode)DefaultNode.newNode(null, nodes, 
			null, "root");

		tree = new DbTree(mainFrame, new DefaultTreeModel(rootNode), 
			rootNode);
	
	tree.setRootVisible(false);
	tree.setShowsRootHandles(MainFrame.config.showHandles);
	// Registering with the shared tooltip manager makes node tooltips appear.
	ToolTipManager.sharedInstance().registerComponent(tree);
	rootNode.setTree(tree);

	final TreePanel panel = new TreePanel(tree);

	internalFrame =
	    MainFrame.desktop.newFrame(TITLE_PREFIX, true, true, true, 
		true, null);


	panel.setInternalFrame(internalFrame);

	// Disposing on close makes internalFrameClosed run, which clears all portals.
	internalFrame.setDefaultCloseOperation(javax.swing.
		WindowConstants.DISPOSE_ON_CLOSE);

	internalFrame.addInternalFrameListener(new InternalFrameAdapter() 
	{
		public void internalFrameClosed(InternalFrameEvent e) 
		{
			// On close every portal is dropped, the root is marked discarded and the shared
			// observer reference is cleared, so a new window starts clean.
			while (nodes.getSize() > 0)
			{
				// The first element is taken each time because removeNode shrinks the aggregate,
				// and the loop ends when it is empty.
				DebugTreeNode node = (DebugTreeNode)nodes.elements().nextElement();
				node.getVisualData().deleteObserver(DebugTreeWindow.this);
				removeNode(node);
			}
			rootNode.setDiscarded(true);
			internalFrame = null;
			JackEd.debugger = null;
		}
	});

		MainFrame.desktop.addFrameAndComponent(
	    	internalFrame,
	    	-1,
	    	-1,
	    	400, //w
	    	560, //h
	    	panel,
	    	5
		);

    }

	public static Enumeration elements()
	{
		return nodes.elements();
	}

    public static DebugTreeNode findByPortal(String portal)
    {
		// This is a linear search that returns null when the portal is not connected. removeNode
		// ignores null, so closing an unknown portal does nothing.
		for (Enumeration e = nodes.elements(); e.hasMoreElements();)
		{
			DebugTreeNode node = (DebugTreeNode)e.nextElement();
			if (node.getVisualData().getPortal().equals(portal))
				return node;
		}

		return null;
    }

    public static void closePortal(String portal)
    {
       	removeNode(findByPortal(portal));
    }

    public static void removeNode(DebugTreeNode node)
    {
		if (node != null)
		{
			nodes.rm(node);
	
			//make sure the rvt stuff is throw away.
			String portal = node.getVisualData().getPortal();
			((VisualData)dataByPortal.get(portal)).
				deleteObserver(JackEd.debugger);
			dataByPortal.remove(portal);
		}
    }

    public void connect(String portal, String def)
    {
		if (portal == null || portal.length() == 0)
	    	portal = def;

		// A second connection to the same portal is logged and refused.
		if (findByPortal(portal) != null)
		{
			System.err.println("Already have a working connection to " +
				portal);
			return;
		}

		VisualData visualData = new VisualData(portal);
		dataByPortal.put(portal, visualData);
		visualData.addObserver(this);
		DebugTreeNode newRoot = (DebugTreeNode)DebugTreeNode.
			createForId(1, visualData);
		newRoot.setRefCount(0);
		// The portal's data (and so its agents) come only for a watched object.
		newRoot.watch();
		nodes.addLast(newRoot);

		// The hidden root is briefly shown so that row 0 is the root, and expanding it reveals the
		// new portal node.
		if (nodes.getSize() == 1)//intial connection, so expand the root
		{
		    tree.setRootVisible(true);
		    tree.expandRow(0);
		    tree.setRootVisible(false);
		}
	
		// The first poll starts the update cycle that update keeps going.
		visualData.poll();
		DesignLinks.addVisualData(visualData);
    }

	//-----------------------------------------------------------------//
	//	gui Update
	//-----------------------------------------------------------------//

    public void update(Observable data, Object arg)
	{
		// Only arg is used; the observable itself is ignored.
		if (!(arg instanceof VisualData))
		{
			System.err.println("DebugTree.update not given a VisualData: " +
				Support.s(arg));
			Thread.dumpStack();
			return;
		}
	
		VisualData vData = (VisualData)arg;
		VisualChanged vChange = vData.getChanged();
		if (vChange == null)
		{
			//notified but nothing has changed
			return;	
		}
	
		//single point of delivery for all infos.
		if (JackEd.designTracing == true)
			JackEd.traceSetup.handleChange(vData, vChange);
		//eof all infos
	
		Enumeration e = vChange.changedObjects.elements();
		// With no changed objects, only the portal state is refreshed; otherwise each FieldInfo is
		// refreshed in turn.
		if (vChange.changedObjects.size() == 0)
			DebugTreeNode.refresh(vData, null);
		else
		
			while (e.hasMoreElements()) 
				DebugTreeNode.refresh(vData, (FieldInfo) e.nextElement());
	
		vData.poll();
	}

	//-----------------------------------------------------------------//
	//	constants
	//-----------------------------------------------------------------//

	public static PropertyResources i18nResources = new PropertyResources(
		"aos/jack/ed/resources/DebugTree-i18n");
	
	/**
	 * i18nResources is declared first, so it is initialised before this lookup of "title.prefix"
	 * runs.
	 */
	public static final String TITLE_PREFIX = i18nResources.
		getStringProperty("title.prefix");

}
//eof DebugTreeWindow.java
//=====================================================================//
