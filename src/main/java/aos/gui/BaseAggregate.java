/*
 * Keeps an ordered list of Base objects as one GUI tree node and decides how drag-and-drop,
 * reordering and sorting change it. canBeDroppedHere tries isMoveAllowed for reordering siblings
 * inside this list, then isNormalDropAllowed for new objects, filtered by allowedClasses or handed
 * to dropTarget; handleDrop then reorders with rm plus addBefore or addAfter, or passes the drop
 * to dropTarget or doDrop. notifyChanged makes this observe each added member, so member status
 * reports reach update, which mirrors bits through refreshStatus and forwards them to this list's
 * observers. MainFrame.inhibitSetModified suppresses both marking modified and member updates.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.BaseList;
import aos.apib.ListChanged;
import aos.other.LicenceChecker;
import aos.swing.dnd.Data;
import aos.util.ChangeNotification;
import aos.util.IdentityHashtable;
import aos.util.ObservableStatus;
import aos.util.Support;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.Collator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/** A list of Base objects shown as a node in the GUI tree.  Supports
    dragging and dropping, reordering, sorting and propagating the status
    of its children (modified, warning, error) upwards.
*/

public class BaseAggregate
      extends BaseList implements
      NodeInfo,
      DropTarget,
      Draggable,
      DraggableToDesktop,
      DropTarget.Parental,
      MenuProvider,
      ShowModified,
      CanBeHidden,
      Sortable,
      Observer {

  /**
   * Icon value meaning no icon; setOpenedIcon and setClosedIcon store it for null or empty names.
   */
  public static final String NO_ICON = null;
  public String label;                // xxx make private!
  public String tag;                  // xxx make private!
  /**
   * Icon path for the expanded node, returned by getOpened; closedIcon is the collapsed
   * counterpart returned by getClosed.
   */
  protected String openedIcon = NO_ICON;
  protected String closedIcon = NO_ICON;

  /**
   * A non-null childClass makes isSortable return true.
   */
  protected String childClass = null;
  protected String childClassName = null;
  protected String childClassReader = null;
  /**
   * Base for names proposed by setNameForChild; while null that method does nothing.
   */
  protected String child_basename = null;
  protected MemberAttrs memberAttrs = null;
  /**
   * Classes a normal drop may carry; null means any Base is accepted.
   */
  protected Class[] allowedClasses = null; 
  /**
   * Supplies getMenu; without it the node has no popup menu.
   */
  protected MenuProvider menuProvider = null;

  /**
   * Returned by isDraggable unless draggableDelegate is set.
   */
  public boolean draggable = true;
  /**
   * Gate for isNormalDropAllowed; drops of new objects are refused while false.
   */
  public boolean allowNormalDrop = false;
  public boolean dropOnDesktopAllowed = false;
  /**
   * Without this, drops aimed at a child index (i >= 0) are refused as normal drops.
   */
  public boolean allowIndexedDrop = false;
  public boolean acceptSiblingDrop = true;

  public CanShowHelp helpHandler = null;
  public Font font = null;
  public Color fg = null;
  public Color bg = null;
  public String tip = null;
  public String dropHandlerName = null;
  public String memberAttrsName = null;
  /**
   * When set, decides both whether normal drops are accepted and how non-move drops are handled,
   * in place of the built-in checks and doDrop.
   */
  public DropTarget dropTarget = null;
  /**
   * When set, isDraggable asks it instead of reading draggable.
   */
  public Draggable draggableDelegate = null;

  public BaseAggregate() {
    // Every other constructor chains here, so each new aggregate starts with visible status bit 4
    // set.
    setVisible(true);
  }

  public BaseAggregate(boolean draggable) {
    this();
    this.draggable = draggable;
  }

  public BaseAggregate(boolean draggable, boolean allowNormalDrop) {
    this();
    this.draggable = draggable;
    this.allowNormalDrop = allowNormalDrop;
  }

  public BaseAggregate(boolean d, boolean allowNormalDrop, boolean dropOnDesktopAllowed) {
    this();
    draggable = d;
    this.allowNormalDrop = allowNormalDrop;
    this.dropOnDesktopAllowed = dropOnDesktopAllowed;
  }


  public BaseAggregate(String label, String openedIcon, String closedIcon,
                       FileReaderInfo node_info, AString[] allowed) {
    this();
    setLabel(label);
    setOpenedIcon(openedIcon);
    setClosedIcon(closedIcon);
    // setReader has an empty body, so node_info does not affect this object.
    setReader(node_info);
    setAllowed(allowed);
  }

  public String toString() {
    return label;
  }

  public boolean isModified() {
    // Modified state is status bit 2, the same bit setModified writes.
    return getStatus(2);
  }

  public boolean isVisible() {
    return getStatus(4);
  }

  public void setVisible(boolean b) {
    setStatus(4, b);
  }

  /**
   * Always reports success after writing bit 2.
   */
  public boolean setModified(boolean b) {
    setStatus(2, b);
    return true;
  }

  public void setHelpHandler(CanShowHelp n) {
    helpHandler = n;
  }

  public CanShowHelp getHelpHandler() {
    return helpHandler;
  }

  public JPopupMenu getMenu(MainFrame mf, Object n, Object an, Object mfm) {
    // No menu unless setMenuProvider stored a MenuProvider.
    if (menuProvider == null) return null;
    return menuProvider.getMenu(mf, n, an, mfm);
  }

  /** tooltip string shown in the gui. */
  public void setTip(String s) {
    this.tip = s;
  }

  /** label string shown in the gui */
  public void setLabel(String s) {
    label = s;
  }

  public String getLabel() {
    return label;
  }

  // xxx use Class for this and for allowed
  public void setChildClass(String s) {
    // Null is ignored, so a value once set cannot be cleared through this setter; the same holds
    // for the child class name and reader setters.
    if (s != null)
      childClass = s;
  }

  public String getChildClass() {
    return childClass;
  }

  public void setChildClassName(String s) {
    if (s != null)
      childClassName = s;
  }

  public String getChildClassName() {
    return childClassName;
  }

  public void setChildClassReader(String s) {
    if (s != null)
      childClassReader = s;
  }

  public String getChildClassReader() {
    return childClassReader;
  }

  public void setChildBaseName(String s) {
    // Unlike the child class setters, null is stored here and makes setNameForChild return at
    // once.
    child_basename = s;
  }

  public void setMenuProvider(Object mp) {
    // An object that is not a MenuProvider is only reported, and the previous provider is kept.
    if (mp instanceof MenuProvider)
      menuProvider = (MenuProvider) mp;
    else
      System.err.println("Warning: " +	 mp.getClass() + " is not a MenuProvider");
  }

  public MemberAttrs getMemberAttrs() {
    return memberAttrs;
  }

  public void setMemberAttrs(MemberAttrs m) {
    memberAttrs = m;
  }

  public void setMemberAttrs(String s) {
    memberAttrsName = s;
    // The name is kept even when the lookup finds nothing, leaving memberAttrs null.
    memberAttrs = (MemberAttrs)Support.getDefaultValueFor(s);
    if (memberAttrs == null) System.err.println("ERROR: can't find a <MemberAttrs> named " + s + " in configuration file");
  }

  public void setOpenedIcon(String s) {
    // Empty names are folded into NO_ICON so callers only see a path or null.
    if (s == null || s.equals("")) s = NO_ICON;
    openedIcon = s;
  }

  public void setClosedIcon(String s) {
    if (s == null || s.equals("")) s = NO_ICON;
    closedIcon = s;
  }

  public void setReader(FileReaderInfo oeni) {}

  public void setAllowed(AString[] s) {
    if (s != null) {
      allowedClasses = new Class[s.length];
      for (int i=0;i<s.length;i++) {
        try {
          // Each name is loaded through LicenceChecker; a load failure is printed and the loop
          // goes on with the next name.
          allowedClasses[i] = LicenceChecker.loadClass(s[i].val);
        } catch (Exception e) {
          System.err.println("BaseAggregate: can't load "+
                             s[i] + " for <allowed>");
        }
      }
    }
  }

  public boolean acceptingSiblingDrop() {
    return acceptSiblingDrop;
  }

  public boolean canDropOnDesktop(Data data, boolean b, Desktop d) {
    return dropOnDesktopAllowed;
  }
  public void dropOnDesktop(Data data, boolean b, Desktop d) {
    // The desktop's own default drop does the work.
    d.defaultDrop(data);
  }

  public String getClassName() {
    return "aos.gui.BaseAggregate";
  }

  public String getClassNameForUI() {
    return "BaseAggregate";
  }

  public String getLabel(boolean b1, boolean b2, boolean b3) {
    return label;
  }

  public String getValue(boolean b1, boolean b2, boolean b3) {
    return "";
  }

  public String getOpened() {
    return openedIcon;
  }

  public String getClosed() {
    return closedIcon;
  }

  public String getStatusIcon() {
    // Status bits 4096 and 2048 together give the combined icon, 4096 alone the red X, 2048 alone
    // the yellow triangle, and neither gives no icon.
    if (getStatus(4096)) {
      if (getStatus(2048)) {
        return "aos/ext/icons/SmallRedXOnYellowTriangle.gif";
      } else {
        return "aos/ext/icons/SmallRedX.gif";
      }
    } else if (getStatus(2048)) {
      return "aos/ext/icons/SmallYellowTriangle.gif";
    } else {
      return null;
    }
  }


  public Font getFont(boolean b1, boolean b2, boolean b3) {
    return font;
  }

  public Color getFG(boolean b1, boolean b2, boolean b3) {
    return null;
  }

  public Color getBG(boolean b1, boolean b2, boolean b3) {
    return null;
  }

  public String getTip(boolean b1, boolean b2, boolean b3) {
    return tip;
  }

  public boolean isNormalDropAllowed(Data data, boolean b, int i,DefaultNode src_dn, DefaultNode dst_dn) {
    // A delegate drop target replaces every check below.
    if (dropTarget != null) {
      return dropTarget.canBeDroppedHere(data, b, i);
    }
    // Checks run in order: b must be true, an index drop needs allowIndexedDrop, then
    // allowNormalDrop, then the class filter.
    if (!b)
      return false;
    if (!allowIndexedDrop && i >= 0)
      return false;

    if (!allowNormalDrop)
      return false;
    if (allowedClasses == null) { // assume Base
      // With no filter any Base passes; otherwise the dropped object must be an instance of at
      // least one allowed class.
      return data.data instanceof Base;
    } else {
      for (int j=0;j<allowedClasses.length;j++)
        if (allowedClasses[j].isInstance(data.data)) return true;
      return false;
    }
  }

  public boolean isMoveAllowed(DefaultNode src_dn, TreeNode dst_dn, int i) {
    boolean s,dst = true;
    Object src_node  = src_dn.getData();
    Object dst_node = ((DefaultNode)dst_dn).getData();

    // Reordering is only among siblings: both nodes must share a parent, the index must be
    // non-negative, the nodes must differ and the source must belong to this list.
    if (src_dn.getParent() != dst_dn.getParent()) return false;

    if (i < 0 || src_dn == dst_dn || src_dn.getParentObject() != this)
      return false;
    // Nodes without MoveableNodeVeto may move; a MoveableNodeVeto source can refuse to leave, and
    // a MoveableNodeVeto target can refuse to receive at index i.
    if (src_node instanceof MoveableNodeVeto) {
      s = ((MoveableNodeVeto)src_node).canMove();
    } else {
      s = true;                 // default ok I guess
    }
    if (dst_node instanceof MoveableNodeVeto) {
      dst = ((MoveableNodeVeto)dst_node).canMoveTo(this, (DefaultNode)dst_dn,i);
    }
    return s && dst;
  }

  public boolean canBeDroppedHere(Data data, boolean b, int i) {

    // Only drags that start from a tree node are considered.
    if (!(data.src instanceof DefaultNode)) return false;
    DefaultNode src_dn = (DefaultNode) data.src;
    DefaultNode dst_dn = (DefaultNode) data.dst;
    // A drop anywhere below a read-only ancestor is refused before the move or normal checks run.
    DefaultNode readOnlyNode = dst_dn.findReadOnlyParent();

    if (readOnlyNode != null && readOnlyNode.getData() != null &&
        ((CanBeReadOnly)readOnlyNode.getData()).isReadOnly()) {
      return false;           // can't drop on stuff inside read only nodes
    }
    // Reordering is tried first; only when it is not an allowed sibling move do the normal drop
    // rules apply.
    if (isMoveAllowed(src_dn, dst_dn, i)) return true;
    return isNormalDropAllowed(data, b, i, src_dn, dst_dn);
  }

  /** data.dst is the parent node; i is the child index within it, or
      negative when dropped on the parent itself.  A move within this list
      reorders it, anything else goes to the drop handler or doDrop. */
  public void handleDrop(Data data, boolean b, int i) {
    DefaultNode src_dn = (DefaultNode) data.src;
    DefaultNode dst_dn = (DefaultNode) data.dst;
    // Index of the dragged node in its own parent, compared with i to tell whether the move goes
    // down or up.
    int dstTotal = ((DefaultNode)src_dn.getParent()).getIndex(src_dn);
    DefaultNode i_dst_dn = dst_dn;

    // For an index drop the sibling at i is the move target; for a drop on the parent i_dst_dn
    // stays the parent.
    if (i >= 0) i_dst_dn = (DefaultNode)dst_dn.getChildAt(i);

    if (i >= 0 && isMoveAllowed(src_dn, i_dst_dn, i)) {
      // The target object is read before rm so it can still be found after the indexes shift.
      Base dst_obj = (Base)i_dst_dn.getData();

      Base srcBase = (Base)data.data;
      Base xx = rm( srcBase );
      if (xx == null) {
        System.err.println("warning: remove " + data.data + " failed");
      }

      // Moving down places the node after the target, moving up before it; e.g. from index 1 to 3
      // it lands after the item that was at 3, ending at index 3, and from 3 to 0 it lands before
      // the first item, at index 0.
      if (i > dstTotal) {
        addAfter( dst_obj, srcBase );
      } else {
        addBefore( dst_obj, srcBase );
      }

      // The moved node now sits at child index i, which is then selected in the tree.
      DefaultNode dn = ((DefaultNode) dst_dn.getChildAt(i));
      dn.getTree().setSelectionPath(new TreePath(dn.getPath()));
      return;
    } else if (dropTarget != null) {
      dropTarget.handleDrop(data, b, i);
    } else doDrop(data, b, i);
  }

  /** do the work involved in dropping nodes from the desktop onto this */
  public void doDrop(Data data, boolean b, int i) {
    // ForbidDuplicates objects replace an existing duplicate instead of joining it.
    if (data.data instanceof DropTarget.ForbidDuplicates) {
      DropTarget.ForbidDuplicates DD = (DropTarget.ForbidDuplicates)data.data;
      Enumeration e = this.elements();
      Base a_node = null;
      int k = 0;
      // k ends as the index of the first duplicate found, or the list size when none.
      while (e.hasMoreElements()) {
        Base node = (Base)e.nextElement();
        if (DD.isDuplicate(node)) {
          a_node = node;
          break;
        }
        k++;
      }
      // if there is already a duplicate, delete the old object
      if (a_node == null) {
       // With no duplicate, a drop on the parent inserts at the front and an index drop inserts
       // after child i.
       i = (i < 0) ? 0 : i+1;  // i doubt this is the most useful thing to do
      } else {
        // When a duplicate exists it is removed and the new object is inserted at index i, or at
        // the duplicate's old position when dropped on the parent.
        rm(a_node);
        // k was counted before rm removed the duplicate, so inserting at k puts the new object in
        // the duplicate's old slot.
        if (i < 0) i = k;
      }
    } else {
      i = (i < 0) ? 0 : i+1;
    }
    addAt( (Base)data.data, i);
    DefaultNode dst_dn = (DefaultNode) data.dst;
    // The tree node is told about the child now at i so the view shows the insertion.
    dst_dn.newNodeAdded((DefaultNode)dst_dn.getChildAt(i),i);
  }

  public boolean isDraggable(int tree_id, Object node, Component box, int columnId,
                             int isBoxHit, int sc) {
    // A delegate overrides the draggable flag.
    if (draggableDelegate != null)
      return draggableDelegate.isDraggable(tree_id, node, box, columnId, isBoxHit, sc);
    return draggable;
  }

  /** dynamic dispatch for dropHandler.
 */
  public void resetDropHandler(DropTarget d) {
    if (d != null) {
      // A CanBecomeDropTarget is asked for the target to use for this list, with -1 and null as
      // its extra values; a null argument leaves the current dropTarget in place.
      if (d instanceof CanBecomeDropTarget)
        d = ((CanBecomeDropTarget)d).setTarget(this, -1, null);
      dropTarget = d;
    }
  }

  public void notifyRefresh() {
    // setChanged is needed because Observable.notifyObservers only notifies after the changed flag
    // is set.
    setChanged();
    notifyObservers(ChangeNotification.update());
  }

  public void notifyListChanged() {
    setChanged();
    notifyObservers(ChangeNotification.changed(this));
  }


/**  observes added members, stops observing removed ones and marks this
     modified before the BaseList notification.
*/
  protected void notifyChanged(int i,int j,Object ob) {
    if (ob instanceof Observable) {
      Observable obj = (Observable) ob;
      // Operation codes 1 and 4 start observing the member and code 2 stops it; any other code
      // only marks this modified.
      if (i == 1 || i == 4) obj.addObserver(this);
      else if (i == 2) obj.deleteObserver(this);
    }
    // Skipped while MainFrame.inhibitSetModified is set, so those changes do not flag the node.
    if (!MainFrame.inhibitSetModified) setModified(true);
    super.notifyChanged(i,j,ob); // listeners notified after any
    // internal manipulation
  }

  /** Propagates list changes and status changes of the members.  A status
      bit is only refreshed when it differs from the member's one.
*/
  public void update(Observable ob, Object arg) {
    // While MainFrame.inhibitSetModified is set, member notifications are dropped entirely.
    if (MainFrame.inhibitSetModified) return;

    if (arg instanceof ListChanged) {
      // A member's list change marks this modified, and the same notification is passed on to this
      // list's observers.
      setModified(true);
      setChanged();

      notifyObservers(arg);

    } else if ( arg instanceof ChangeNotification ) {
      int prop = 0;

      ChangeNotification cn = (ChangeNotification) arg;
      // An empty mask names no bits, so nothing changes or propagates.
      if (cn.cnMask == 0) return;
      ObservableStatus ob_os = (ObservableStatus) cn.cnObj;

      // check every status bit listed in the mask
      for (int i=0;i<16;i++) {
        // Only the low 16 bits of the mask are checked.
        int bit = 1<<i;
        if (ObservableStatus.getStatus(bit, cn.cnMask)) {
          if (getStatus(bit) != ob_os.getStatus(bit)) { // if already false/true
            // E.g. a member sets bit 2048 that this lacks: it is set here; when a member clears
            // it, refreshStatus keeps it while another member still has it.
            refreshStatus(bit, ob_os.getStatus(bit));
          }
          setChanged();
          // Forwarding happens only if at least one masked bit is one that
          // ObservableStatus.propagateUp marks for upward propagation, and only when ob is
          // non-null.
          if (ObservableStatus.propagateUp(bit)) prop = 1;
        }
      }
      if (ob != null && prop == 1) {
        notifyObservers(arg);
      }
    }
  }

/** sets the status bit, or clears it only when no contained object
    still has it set
*/
  public void refreshStatus(int bit, boolean status) {
    if (status) {
      // Setting is immediate because one member with the bit is enough.
      setStatus(bit, true);
    } else {
      boolean found = false;
      Enumeration e = elements();
      // E.g. with two members holding the bit and one clearing it, the scan finds the other and
      // the bit stays set.
      while (e.hasMoreElements()) {
        java.lang.Object ko = e.nextElement();
        if (ko instanceof ObservableStatus) {
          ObservableStatus obs = (ObservableStatus) ko;
          if (obs.getStatus(bit)) {
            found = true; break;
          }
        }
      }
      if (found == false) setStatus(bit, false);
    }
  }

  public void setNameForChild(EditableName n) {
    if (child_basename == null) return;
    Enumeration e = elements();
    // Keys are the names already used by EditableName members.
    Hashtable h = new Hashtable();
    while (e.hasMoreElements()) {
      java.lang.Object o = e.nextElement();
      if (o instanceof EditableName) {
        String s = ((EditableName)o).getValue();
        h.put(s,s);
      }
    }
    int i = 1;
    String guess = child_basename;
    while(h.get(guess) != null) guess = child_basename + (i++);
    n.setValueQuietly(guess);
  }

  // xxx use a class prop. e.g. "sortable"

  public boolean isSortable() {
    // A list is sortable once a child class or a drop handler name is configured.
    return getChildClass() != null || dropHandlerName != null;
  }

  /** sort via java.text.Collator */
  public void sort(Comparator c) {
    // Ordering comes from sortList, which compares keys with a Collator.
    sortList(this, c);
  }

  public static String getDefaultStringKey(NodeInfo node) {
    // Key is label, space, value, or just the value when the label is null or empty; label "Port"
    // and value "80" give "Port 80".
    String l = node.getLabel(true,true,true);
    if (l != null && l.length() != 0) {
      return l + " " + node.getValue(true,true,true);
    } else return node.getValue(true,true,true);
  }

  public static final String DEFAULT_SORTING_PREFIX = "M";

  public static String getDefaultSortingKey(NodeInfo node) {
    return getDefaultSortingKey(node, DEFAULT_SORTING_PREFIX);
          
  }

  public static String getDefaultSortingKey(NodeInfo node, String prefix) {
    // With the default prefix the example key becomes "MPort 80".
    return prefix +  getDefaultStringKey(node);
  }    

  
  public static void sortList(BaseAggregate bag, Comparator c) {

    String[] Ps;
    IdentityHashtable ht = new IdentityHashtable();
    Enumeration e = null;

    int index = 0;
    Ps = new String[bag.getSize()];

    e = bag.elements();

    // Sortable.StringKey members supply their own key and other NodeInfo members get the default
    // key; any other member aborts the sort before the list is touched.
    while (e.hasMoreElements()) {
      Base node = ((Base)e.nextElement());
      String s;
      if (node instanceof Sortable.StringKey) 
        s = ((Sortable.StringKey)node).getStringKey();
      else if (node instanceof NodeInfo) 
        s = getDefaultSortingKey((NodeInfo)node);
      else {
        // xxx what is default key when it's a base node?
        System.err.println("ERROR: can't sort " + Support.s(node));
        return;
      }
      Ps[index] = s;
      // The same String object stored in Ps is the key, and the lookup below passes that same
      // object back.
      ht.put(s,node);
      index++;
    }

    // Collator.getInstance uses the default locale's rules, so the order follows that locale
    // rather than raw character codes.
    Arrays.sort(Ps,
                Collator.getInstance());

    // append in sorted order, dropping the old first element each time
    for (int i=0;i<Ps.length;i++) {
      // Each pass appends the next node in sorted order and drops the front entry; after n passes
      // the n original entries are gone, e.g. [b,a] goes to [b,a,a], [a,a], [a,a,b], [a,b].
      bag.addLast( (Base)ht.get(Ps[i]));
      bag.rmAt(0);
    }
  }


}
