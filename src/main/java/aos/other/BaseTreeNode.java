package aos.other;

import aos.apib.StreamerSupport;
import aos.apib.TypeDict;
import aos.swing.util.IconCache;

import java.awt.Color;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
  * Superclass for object tree nodes used by the tree panel.
  */

public abstract class BaseTreeNode extends DefaultMutableTreeNode
{

  // Utilities.
  public static boolean verbose = false;

  protected String label = null;

  /**
   * Never returns null. An icon not found in the cache comes back as an empty ImageIcon, so
   * callers can use the result without a check.
   */
  public static synchronized ImageIcon loadIcon (String name)
  {
    ImageIcon icon = IconCache.findIcon("aos/ext/icons/" + name);
    if (icon == null)
      icon = new ImageIcon();
    return icon;
  }

  // Members

  private boolean available;

  // Constructors.

  public BaseTreeNode () { this(null); }
  
  public BaseTreeNode (Object obj)
  {
    super(obj);
    available = false;
  }

  // Public methods.

  public boolean isAvailable ()
  { if (available)
      return available;
    return available = computeAvailable();
  }
  // Reveals this node and its associated object in the object tree.
  public void revealInTree ()
  {
    // The node must sit under a tree panel, because getTreePanel() returns null otherwise.
    JTree tree = getTreePanel().getTree();
    TreeSelectionModel selModel = tree.getSelectionModel();
    BaseTreeNode parent = (BaseTreeNode) getParent();
    TreePath treePath = new TreePath(getPath());
    // The parent is expanded first so the selected path is visible before the tree scrolls to it.
    if (parent != null)
      tree.expandPath(new TreePath(parent.getPath()));
    selModel.setSelectionPath(treePath);
    tree.scrollPathToVisible(treePath);
  }

  // Show a message through the TreePanel.
  void showMessage (String msg)
  { DictionaryManager.showError(getTreePanel(), msg); }

  // Return the second node on the path from the root, the TypeNode.
  DictFileNode getTypeNode ()
  { return (DictFileNode) (getPath()[1]); }

  // Locate and return the TreePanel containing this node.
  FileTreePanel getTreePanel ()
  {
    BaseTreeNode n = this;
    // This node itself counts, so an AboutNode instance answers through its own getTreePanel().
    while (n != null && !(n instanceof AboutNode))
      n = (BaseTreeNode) (n.getParent());
    if (n == null)
      {
	// No AboutNode ancestor was found. The error is reported and a stack trace printed, and null is
	// returned.
	JOptionPane.showMessageDialog(null, "Error: Can't locate TreePanel!",
				      "Error", JOptionPane.ERROR_MESSAGE);
	Thread.dumpStack();
	System.err.println("------------------");
	return null;
      }
    return n.getTreePanel();
  }

  // Notify tree infrastructure that object in this node has changed.
  public void commitEdit ()
  {
    TreePath nodePath = new TreePath(getPath());
    NodeTreeModel tms = getTreePanel().getTreeModel();
    getTypeNode().setModified(true);
    tms.valueForPathChanged(nodePath, getUserObject());
    BaseTreeNode child = this;
    // Walks from this node up to the root, and this node's own user object is included.
    while (child != null)
      {
	Object data = child.getUserObject();
	if (data instanceof TreeNodeListener)
	  ((TreeNodeListener) data).nodeEdited();
	child = (BaseTreeNode) (child.getParent());
      }
  }

  // Replace a listener on all menu items, recursing into submenus.
  protected void replaceListeners (JMenu menu, ActionListener oldL,
				   ActionListener newL)
  { 
    int nMembers = menu.getItemCount();
    for (int i = 0;  i < nMembers;  ++i)
      replaceListener(menu.getItem(i), oldL, newL);
  }
  private void replaceListener (JMenuItem jm, ActionListener oldL,
				ActionListener newL)
  { 
    // With a null oldL the new listener is only added.
    if (oldL != null)
      jm.removeActionListener(oldL);
    jm.addActionListener(newL);
    if (jm instanceof JMenu)
      replaceListeners((JMenu) jm, oldL, newL);
  }

  public JMenu buildTypeMenu (String baseType, StreamerSupport[] bases)
  { 
    TypeDict tdict = getTypeNode().getDict();
    Enumeration e = tdict.elements();
    StreamerSupport s, base = null;
    JMenu menu = new JMenu();
    JMenu superMenu = menu;
    getTreePanel().getTree();

    if (baseType != null)
      base = tdict.find(baseType);
    Vector types = new Vector();
    int nElements = 0, nItems;
    String typeName;
    while (e.hasMoreElements())
      {
	s = (StreamerSupport) (e.nextElement());
	// A non-null bases takes precedence over baseType. An empty bases array excludes every type.
	if (bases != null)
	  {
	    for (nItems = 0;  nItems < bases.length;  ++nItems)
	      {
		if (s.derivedFrom(bases[nItems]))
		  break;
	      }
	    if (nItems == bases.length)
	      continue;
	  }
	else if (base != null && !(s.derivedFrom(base)))
	  continue;

	// Insert the type name in sorted order.
	typeName = s.__type;
	// This is an insertion sort. The strict "< 0" places an equal name after the existing ones,
	// and duplicates are kept.
	for (nItems = 0;  nItems < nElements;  ++nItems)
	  {
	    if (typeName.compareTo((String) (types.elementAt(nItems))) < 0)
	      {
		types.insertElementAt(typeName, nItems);
		break;
	      }
	  }
	if (nItems >= nElements) {
	  types.addElement(typeName);
	}
	nElements += 1;
      }
    e = types.elements();
    nItems = 0;
    while (e.hasMoreElements()) {
      typeName = (String) e.nextElement();
      // Each menu level holds 26 types before a "...more" submenu is chained on. For example, 60
      // types are split 26 in the top menu, 26 in the first submenu and 8 in the second.
      if (nItems++ > 25) {
	JMenu m = new JMenu("   ...more");
	superMenu.add(m);
	superMenu = m;
	// The item added just below is the first of the new submenu.
	nItems = 1;
      }
      superMenu.add(new JMenuItem(typeName));
    }
    return menu;
  }

  // Method to add Swing components into the given container.
  public void addRowTo (Container cont)
  {
    Box hb = Box.createHorizontalBox();
    JButton icon = ObjectFactory.instance.createButton(this, getIcon());
    JLabel lab = ObjectFactory.instance.createLabel(this, toString());
    icon.setForeground(Color.black);
    icon.setAlignmentY(0.5f);
    icon.addMouseListener(new MouseAdapter() {
        BaseTreeNode node = BaseTreeNode.this;

        // The icon reveals the node on any mouse release.
        public void mouseReleased(MouseEvent evt) {
          node.revealInTree();
        }
      });
    hb.add(icon);
    lab.setForeground(Color.black);
    lab.setAlignmentY(0.5f);
    // Capping the size at the preferred size stops the Box from stretching the label. The glue
    // then keeps the row left-aligned.
    lab.setMaximumSize(lab.getPreferredSize());
    lab.addMouseListener(new MouseAdapter() {
        BaseTreeNode node = BaseTreeNode.this;

        public void mouseReleased(MouseEvent evt) {
          // The label reveals the node only on a double click.
          if (evt.getClickCount() == 2) {
            node.revealInTree();
          }
        }
      });
    hb.add(lab);
    hb.add(Box.createHorizontalGlue());
    cont.add(hb);
  }

  public void setLabel(String lab)
  { label = lab; }

  public String getLabel()
  { if (label != null)
      return label;
    return defaultLabel(); }

  // DefaultMutableTreeNode method redefinitions.

  public boolean isLeaf () { return false; }

  public boolean getAllowsChildren () { return true; }

  // Abstract methods to be filled in by subclasses.

  protected abstract boolean computeAvailable ();

  public abstract ImageIcon getIcon ();

  public abstract void placeComponent
    (JComponent comp, int nComponent, int nSpan);

  public String defaultLabel() { return null; }

  // The node's info text, shown as its tool tip; null for none.
  public String getDescription () { return null; }

  // Fill the detail view: a row for each child, then any extras.
  public void addContents (Container cont)
  {
    isAvailable();
    Enumeration kids = children();
    while (kids.hasMoreElements())
      ((BaseTreeNode) kids.nextElement()).addRowTo(cont);
    addExtras(cont);
  }

  public void addExtras (Container cont) { }
}
