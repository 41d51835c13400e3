/*
 * Shows DefaultNode items in an editable Swing tree and routes user actions to the nodes and their
 * data. Expand and collapse requests go to the node if it implements TreeWillExpandListener, or
 * else to its data. All mouse events pass through one dispatcher. It shows a node's popup menu and
 * sends double-clicks to the node's open handler. A left press on an already selected row is held
 * back while a no-op selection model stands in, so the selection survives for a drag. The shared
 * counters pressedRow and lastLeftMouseDownCount track repeated single clicks, and the third one
 * hands off to DelayedEditStarter, which reads and resets the counter.
 */
package aos.gui;

import aos.swing.dnd.SimpleDnD;

import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class DefaultTree extends JTree implements TreeWillExpandListener,PopupMenuListener
{
  protected MainFrame frame;
  protected TreeNode tn;
  protected DefaultTreeModel treeModel; 
  /**
   * Opaque value that the tree only stores and returns.
   */
  protected Object info=null;

  public MainFrame getFrame(){ return(frame); }	
  public TreeNode getTreeNode(){ return(tn); } 
  public DefaultTreeModel getTreeModel(){ return(treeModel); }

  public DefaultTree(MainFrame frame, DefaultTreeModel treeModel, TreeNode tn)
  {
    super(treeModel);
    // The same renderer instance is also handed to the cell editor, so both draw cells the same
    // way.
    NodeCellRenderer t = new NodeCellRenderer(this);
    this.frame = frame;
    this.treeModel = treeModel;
    this.tn = tn;

    addTreeWillExpandListener(this);
    setEditable(true);	
    setCellRenderer(t);
    setCellEditor(new NodeCellEditor(this, t));

    SimpleDnD.allowDnD(this, null);

    // the angled line style can be turned off via the platform resources
    if (MainFrame.platformResources.getBooleanProperty("tree.style.windows", true))
      putClientProperty("JTree.lineStyle","Angled");    
  }

  public void setInfo(Object info) { this.info = info; }
  public Object getInfo() { return this.info; }

  public void discard() {
    if (tn instanceof DefaultNode)
      ((DefaultNode) tn).discard();
  }

  /**
   * The node itself is asked first, and its data only when the node is not a listener. Rows that
   * are not DefaultNode expand without any check. An ExpandVetoException thrown by the delegate
   * propagates and cancels the expansion.
   */
  public void treeWillExpand(TreeExpansionEvent e) throws ExpandVetoException
  {
    Object o = e.getPath().getLastPathComponent();
    if (!(o instanceof DefaultNode)) return;

    DefaultNode n = (DefaultNode) o;    
    if ((n instanceof TreeWillExpandListener)) 
      ((TreeWillExpandListener)n).treeWillExpand(e);
    else 
    {
      Object data = n.getData();
      if (!(data instanceof TreeWillExpandListener)) return;      
      ((TreeWillExpandListener)data).treeWillExpand(e);
    }
  }

  /**
   * Mirrors treeWillExpand for collapsing, with the same node-first, data-second order.
   */
  public void treeWillCollapse(TreeExpansionEvent e) throws ExpandVetoException
  {
    Object o = e.getPath().getLastPathComponent();    
    if (!(o instanceof DefaultNode)) return;
    DefaultNode n = (DefaultNode)o;    
    if ((n instanceof TreeWillExpandListener))
      ((TreeWillExpandListener)n).treeWillCollapse(e);
    else 
    {
      Object data = n.getData();
      if (!(data instanceof TreeWillExpandListener)) return;
      ((TreeWillExpandListener)data).treeWillCollapse(e);
    }  
  }

  /**
   * A press on an already selected row, held so it can be replayed on release if no drag happened.
   */
  protected MouseEvent pendingPress=null;
  /**
   * Row of the last single left-button event, or -1 for none or a point outside every row.
   */
  protected int pressedRow = -1;  
  /**
   * Counts single-click releases on the same selected row. DelayedEditStarter reads and resets it
   * from its own thread.
   */
  protected int lastLeftMouseDownCount = 0;

  public void processMouseMotionEvent(MouseEvent e)
  {
    super.processMouseMotionEvent(e);
  }

  public void processMouseEvent(MouseEvent e)
  {
     dispatchMouseEvent(e);
  }

  private void dispatchMouseEvent(MouseEvent e)
  {

    // restore the real selection model if a previous press disabled it
    if (selectionModel == AntiSocialSelectionModel.disabled)
      selectionModel = AntiSocialSelectionModel.delegate;

    // An edit that cannot be committed blocks the menu. Resetting both counters means a popup
    // breaks any click sequence building toward an edit. Every row is assumed to hold a
    // DefaultNode.
    if (e.isPopupTrigger()) {             
      if (((NodeCellEditor) getCellEditor()).commitEdit()==false) return;
      
      if (e.getSource() instanceof JComponent) 
         ((JComponent)e.getSource()).requestFocus();
      int x = e.getX();
      int y = e.getY();
      int row = getRowForLocation(x,y);
      if (row >= 0)
      { DefaultNode dn = (DefaultNode) getPathForRow(row).getLastPathComponent();
        JPopupMenu menu = dn.getMenu(frame);
        if ((menu!=null) && (menu.getComponentCount()!=0))
          showMenu(menu, (JComponent)e.getSource(), x, y);   
      }
      pressedRow = -1;
      lastLeftMouseDownCount = 0;
      return;       
    }

    // A double-click resets the edit counter, so it never counts toward an edit. Returning early
    // keeps JTree from seeing this click event. pressedRow is cleared only when the node has a
    // handler.
    if ((e.getID() == MouseEvent.MOUSE_CLICKED) && (e.getClickCount()==2)) 
    {   
      // dispatch double-clicks directly to the data item 
      int row = getRowForLocation(e.getX(), e.getY());
      lastLeftMouseDownCount = 0;   
      if (row >=0) 
      { DefaultNode dn = (DefaultNode) getPathForRow(row).getLastPathComponent();
        CanHandleOpen cho = dn.oLc0CpbN;
        if (cho != null) {
          cho.handleOpen(frame,dn);
          pressedRow = -1;
        }
      }
      return;
    }

    if (e.getID() == MouseEvent.MOUSE_RELEASED) SimpleDnD.setVetoDnD(System.currentTimeMillis());
    // Only events with click count 1 are counted. Quick repeats get count 2 and fail this test,
    // and the double-click branch resets the counter. So an edit needs three separate, slower
    // clicks on the same selected row.
    if (SwingUtilities.isLeftMouseButton(e) && (e.getClickCount()==1)) 
    {  
      int row = getRowForLocation(e.getX(), e.getY());
      // Releasing on another row than the one pressed restarts the count.
      if ((pressedRow>=0) && (row != pressedRow)) lastLeftMouseDownCount = 0;

      // allow drag-n-drop of rows only if they are already selected
      if ((row>=0) && isRowSelected(row)) 
      { 
        // JTree gets the press with selection changes swallowed and editing off, so it neither
        // changes a multi-selection nor starts an edit. The real model is put back at the top of
        // the next dispatch. Returning here keeps pendingPress set.
        if (e.getID() == MouseEvent.MOUSE_PRESSED)
        { pendingPress = e; // defer 
          pressedRow = row; 

          disableSelectionModel();
          setEditable(false);
          super.processMouseEvent(e);
          setEditable(true); 

          pressedRow = row;
          return;
        }
        else if (e.getID() == MouseEvent.MOUSE_RELEASED)
        { requestFocus();   
          // The real selection model is back in place by now, so replaying the held press selects
          // rows as a plain click would.
          if (row == pressedRow)
          { // release of mouse button right where it was pressed
            if (pendingPress != null)
            {
              setEditable(false);
              super.processMouseEvent(pendingPress);
              setEditable(true);
              pendingPress = null;                    
            }
            lastLeftMouseDownCount++;  
            // Example: three slow clicks on one selected row raise the counter 1, 2, 3. At 3 an
            // editable node starts a delayed edit, and a read-only ancestor resets the counter to
            // 0.
            if (lastLeftMouseDownCount==3)
            { TreePath tp=getPathForRow(row);
              DefaultNode dn = (DefaultNode) tp.getLastPathComponent();			  
              CanBeReadOnly ro = (CanBeReadOnly)(dn.findReadOnlyParentData());
              // A null result from findReadOnlyParentData means no read-only ancestor, so the node
              // is editable.
              boolean readOnly = (ro!=null) && ro.isReadOnly();
              if (readOnly) { lastLeftMouseDownCount = 0; }
              else new DelayedEditStarter(this,dn,tp).start(); 
            } 
          } 
        }
      }
      pressedRow = row;
    }

    // Every path that reaches here drops any held press and lets JTree handle the event normally.
    pendingPress = null;  
    super.processMouseEvent(e);
  }

  public void showMenu(JPopupMenu menu, JComponent jc, int x, int y)
  {
    // Registering the tree lets popupMenuActive follow whether this menu is visible.
    menu.addPopupMenuListener(this);
    menu.show(jc,x,y);
  }

  protected boolean popupMenuActive = false;

  public boolean isPopupMenuActive() { return(popupMenuActive); }
  
  public void popupMenuCanceled(PopupMenuEvent e) { popupMenuActive = false; }
  public void popupMenuWillBecomeInvisible(PopupMenuEvent e) { popupMenuActive = false; }
  public void popupMenuWillBecomeVisible(PopupMenuEvent e) { popupMenuActive = true; }

  /**
   * This writes the protected field directly rather than calling setSelectionModel, so no property
   * change fires and the listeners stay on the real model. The delegate slot is static and shared
   * by all trees.
   */
  public void disableSelectionModel() 
  { AntiSocialSelectionModel.setDelegate(selectionModel);
    selectionModel = AntiSocialSelectionModel.disabled;
  }

  /**
   * Every mutating call is a no-op. All queries and listener registrations go to the static
   * delegate, which must be set through setDelegate before any forwarded call.
   */
  public static class AntiSocialSelectionModel implements TreeSelectionModel 
  {
    public static AntiSocialSelectionModel disabled = new AntiSocialSelectionModel();
    public static TreeSelectionModel delegate = null;

    public static void setDelegate(TreeSelectionModel t) { delegate = t; }

    public void addSelectionPath(javax.swing.tree.TreePath tp) {}
    public void addSelectionPaths(javax.swing.tree.TreePath[] tps) {}
    public void clearSelection() {} 
    public void removeSelectionPath(javax.swing.tree.TreePath tp) {}
    public void removeSelectionPaths(javax.swing.tree.TreePath[] tps) {}
    public void setSelectionPath(javax.swing.tree.TreePath tp) {} 
    public void setSelectionPaths(javax.swing.tree.TreePath[] tps) {}
    public void addPropertyChangeListener(java.beans.PropertyChangeListener pl) 
      { delegate.addPropertyChangeListener(pl); }
    public void removePropertyChangeListener(java.beans.PropertyChangeListener pl)
      { delegate.removePropertyChangeListener(pl); }
    public void addTreeSelectionListener(javax.swing.event.TreeSelectionListener tl)
      { delegate.addTreeSelectionListener(tl); }  
    public void removeTreeSelectionListener(javax.swing.event.TreeSelectionListener tl) 
      { delegate.removeTreeSelectionListener(tl); }   
    public void setRowMapper(javax.swing.tree.RowMapper rm) { delegate.setRowMapper(rm); }
    public void setSelectionMode(int mode) { delegate.setSelectionMode(mode); }
 
    public void resetRowSelection() { delegate.resetRowSelection(); } 
    public javax.swing.tree.TreePath getLeadSelectionPath() 
      { return(delegate.getLeadSelectionPath()); }
    public int getLeadSelectionRow() { return(delegate.getLeadSelectionRow()); }
    public int getMaxSelectionRow() { return(delegate.getMaxSelectionRow()); }
    public int getMinSelectionRow() { return(delegate.getMinSelectionRow()); }
    public javax.swing.tree.RowMapper getRowMapper() { return(delegate.getRowMapper()); }
    public int getSelectionCount() { return(delegate.getSelectionCount()); }
    public int getSelectionMode() { return(delegate.getSelectionMode()); }
    public javax.swing.tree.TreePath getSelectionPath() { return(delegate.getSelectionPath()); }
    public javax.swing.tree.TreePath[] getSelectionPaths()
      { return(delegate.getSelectionPaths()); }
    public int[] getSelectionRows() { return(delegate.getSelectionRows()); }
    public boolean isPathSelected(javax.swing.tree.TreePath tp)
      { return(delegate.isPathSelected(tp)); }
    public boolean isRowSelected(int row) { return(delegate.isRowSelected(row)); }
    public boolean isSelectionEmpty() { return(delegate.isSelectionEmpty()); }    
  }

  /**
   * The root wraps data and is hidden afterward, so the first visible row holds the node for data.
   * Row 1 is read while the root is still visible. Root handles are shown only when data
   * implements DiscardChildrenOnClose.
   */
  public static DefaultTree newTree(MainFrame frame, Object data, DefaultNode closenode)
  {
    RootNode rootNode = new RootNode(null,new Object[] { data });
    DefaultTreeModel dtm = new DefaultTreeModel(rootNode);
    DefaultTree jt = new DefaultTree(frame,dtm,rootNode);

    TreeLabeller tl = new TreeLabeller(closenode);
    DefaultNode dn = (DefaultNode)jt.getPathForRow(1).getLastPathComponent();

    rootNode.orbxWncs=closenode;
    // The data row's default label comes from closenode, and the root keeps closenode and its
    // info.
    dn.setDefaultLabel(closenode.getLabel(true,true,true));
    jt.labeller = tl;
    jt.setRootVisible(false);

    if (data instanceof DiscardChildrenOnClose) 
      jt.setShowsRootHandles(true);
    else
      jt.setShowsRootHandles(false);

    jt.expandRow(0);
    rootNode.setTree(jt);
    rootNode.setInfo(closenode.getInfo());
    return(jt);
  }

  /**
   * Set only by newTree and null otherwise.
   */
  TreeLabeller labeller = null;

}
