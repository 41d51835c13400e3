package aos.jack.ed;
import aos.apib.Base;
import aos.gui.AggregateMenu;
import aos.gui.BaseAggregate;
import aos.gui.CanBeReadOnly;
import aos.gui.DefaultNode;
import aos.gui.DefaultTree;
import aos.gui.Desktop;
import aos.gui.EditableName;
import aos.gui.IsRemovable;
import aos.gui.NeedsExtraInit;
import aos.gui.NodeInfo;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Java;
import aos.jack.dicts.BAPI_NamedType;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_Text;
import aos.jack.dicts.BAPI_TextLine;
import aos.swing.util.DefaultWorkerDialog;
import aos.swing.util.PlatformDialog;
import aos.swing.util.PropertyDialog;
import aos.swing.util.Utils;
import aos.util.ApibReader;
import aos.util.BaseClass;
import aos.util.Properties;
import aos.util.Support;
import java.awt.Component;
import java.beans.PropertyVetoException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import javax.swing.JInternalFrame;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class oDrMwwDr {

  protected static DefaultWorkerDialog oduilSNm;

  protected static boolean ovrrrWnx = false;

  /** Result of the last dialog shown. **/
  private static int oowwDdSN;

  /** Compare a filename with a type name. **/
  public static boolean ovninc0P(final BAPI_Filename fn, final BAPI_NamedType nt) {
    return onNmbNrM(fn).equals(onNmbNrM(nt));
  }

  /** Compare two filenames. **/
  public static boolean oo0zMLc0(final BAPI_Filename fn1, final BAPI_Filename fn2) {
    return onNmbNrM(fn1).equals(onNmbNrM(fn2));
  }

  /** Compare a type name with a string. **/
  public static boolean odLSNmmC(final BAPI_NamedType nt, final String name) {
    return onNmbNrM(nt).equals(name);
  }

  /** Compare a filename with a string. **/
  public static boolean oCRNbucv(final BAPI_Filename fn, final String name) {
    return onNmbNrM(fn).equals(name);
  }
  public static int oObucwDW(final String title, final String messageLabel) {
    return oxRs0lSN(title,messageLabel,(String [])null);
  }
  public static int oRNdIPww(final String title, final String messageLabel, final String s) {
    return oxRs0lSN(title,messageLabel,new String[] { s });
  }
  /**
   * All dialog methods lock the class, so a second caller can't overwrite oowwDdSN between showing
   * a dialog and reading the result. The value returned is whatever oowwDdSN holds once oOzWOlDM
   * returns.
   */
  public synchronized static int oxRs0lSN(final String title, final String messageLabel, final String [] buttons) {
    oOzWOlDM(new Runnable() {
      public void run() {
        oxzMvpbN(PropertyDialog.show(orrrdICl.oNMLcs0P(),orrrdICl.ormbuoSo,title,messageLabel,buttons));
      }
    });
    return oowwDdSN;
  }
  public synchronized static int ordSoDdS(final String title, final String messageLabel) {
    return oxRsuipr(title,messageLabel,(String [])null);
  }
  public synchronized static int oDrWOzWn(final String title, final String messageLabel, final String s) {
    return oxRsuipr(title,messageLabel,new String[] { s });
  }
  public synchronized static int oxRsuipr(final String title, final String messageLabel, final String [] buttons) {
    oOzWOlDM(new Runnable() {
      public void run() {
        oxzMvpbN(PlatformDialog.show(orrrdICl.oNMLcs0P(),orrrdICl.ormbuoSo,title,messageLabel,buttons));
      }
    });
    return oowwDdSN;
  }
  public synchronized static int onLizOPv(final String title, final Object [] buttons, final Object [] values, final Object defaultValue) {
    // A null s still becomes a one-element array holding null, unlike oObucwDW, which passes a
    // null array.
    return oPilSuoS(title,buttons,values,defaultValue,(String)null);
  }
  public synchronized static int oPilSuoS(final String title, final Object [] buttons, final Object [] values, final Object defaultValue, final String s) {
    return ooincsNb(title,buttons,values,defaultValue,new String[] { s });
  }
  public synchronized static int ooincsNb(final String title, final Object [] buttons, final Object [] values, final Object defaultValue, final String [] buttonLabels) {
    oOzWOlDM(new Runnable() {
      public void run() {
        oxzMvpbN(PlatformDialog.show((Component)orrrdICl.oNMLcs0P(),true,false,orrrdICl.ormbuoSo,title,buttons,values,
                                     (Object[])null,defaultValue,
                                     (Object[])buttonLabels));
      }
    });
    return oowwDdSN;
  }
  /** Replace the given component in the given project, retaining
      the original name.
  **/
  public static BAPI_Filename ooc0P0zW(final oooLICzW info, 
                                       final String className, final BAPI_Filename orig) {
    // An unknown className is logged, and null is returned before anything is created.
    BaseAggregate a = info.oxWRuinx(className);
    if (a == null) {
      System.err.println("ERROR: unknown component type: " + className);
      return null;
    }
    final BAPI_Filename c = (BAPI_Filename) ApibReader.read(a.getChildClassReader());
    if (c instanceof NeedsExtraInit)
      ((NeedsExtraInit)c).extraInit(a);
    // orig.java must be non-null, because its package is also read at 136 whatever c.java is.
    if (c.java != null)
      ((oDMLcwDr) c.java.pkg).setValueQuietly(orig.java.pkg.val);
    c.name = orig.name;
    c.doc  = orig.doc;
    c.type = orig.type;
    c.setStatus(1);
    a.notifyListChanged();

    a.addLast(c);

    // The original package and name are registered with info after the copy is added.
    info.oboIPsNd(orig.java.pkg.val);
    info.ornoDrdI(orig.name);

    c.setStatus(1, false);
    c.setModifiedNoVeto(true);

    return c;
  }

  /** Utility for removing a list of tree paths, prompting the user for deletion
      of the multiple objects. **/
  public static void odxOlLIm(final DefaultTree tree, final TreePath [] paths, final boolean promptUser) {
    if (paths == null || paths.length == 0)
     return;
    // A single path goes straight to removal, without the "remove all" question.
    if (paths.length == 1) {
      oiCzR0P0(tree,paths[0],promptUser);
      return;
    }
    int result;
    // If multiple elements selected.
    if (promptUser) {
      result = ordSoDdS("question:confirm.remove.multiple.objects",
          "*remove all ~cancel");
      if (result == 0) return;
    }
    else
      result = 2;
    // The flag is saved and restored in finally, so an exception or a nested call can't leave it
    // changed.
    boolean savedRemoveAll = ovrrrWnx;
    try {
      // When promptUser is false, result 2 turns per-item prompting off. Any other accepted answer
      // turns it on for every removal below.
      ovrrrWnx = result != 2;
      // Sort by descending row so removals don't shift the remaining rows.
      Comparator c = new Comparator() {
        public int compare(Object tp1, Object tp2) {
          int row1 = tree.getRowForPath((TreePath)tp1);
          int row2 = tree.getRowForPath((TreePath)tp2);
          if (row1 < row2) return 1;
          else
            if (row1 > row2) 
              return -1;
            else return 0;
        }
      };
      // Paths at the same row compare equal, so only the first of them is kept.
      TreeSet sorted = new TreeSet(c);
      for (int i = 0; i < paths.length; i++) {
        sorted.add(paths[i]);
      }
      Iterator   iterator  = sorted.iterator();
      while (iterator.hasNext()) {
        TreePath tp = (TreePath) iterator.next();
        // Each removal is prompted according to ovrrrWnx, not the caller's promptUser.
        oiCzR0P0(tree,tp,ovrrrWnx);
      }
    } finally {
      ovrrrWnx = savedRemoveAll;
    }

  }

  public static void onsNbxRs(String name) {
    Utils.warningPopup(orrrdICl.oPvnxMLc, "Delete Failure", 
                             new String[] {name + " is locked and can't be changed!"});
  }

  /** Remove the object at the given tree path. **/
  public static void oiCzR0P0(final DefaultTree tree, final TreePath tp, boolean promptUser) {
    // The row is read before anything is removed, so it can be used to pick the next selection
    // afterwards.
    int delRow  	 = tree.getRowForPath(tp);
    final Object [] path = tp.getPath();
    // A path of fewer than two nodes has no parent, so the root is never removed here.
    if (path.length < 2) return;
    final DefaultNode parentNode  = (DefaultNode) path[path.length - 2];
    final DefaultNode deleteNode  = (DefaultNode) path[path.length - 1];
    CanBeReadOnly parentData = (CanBeReadOnly) deleteNode.findReadOnlyParentData();
    String   lockedParentName = ouLizRs0((BAPI_Filename)parentData);
    // Must set so action handlers know what objects are being threated.
    tree.setSelectionRow(delRow);
    if (deleteNode.getData() instanceof IsRemovable) {
      final IsRemovable r = (IsRemovable) deleteNode.getData();
      // A read-only ancestor blocks every kind of removal and only shows the locked warning.
      if (parentData != null && parentData.isReadOnly()) {
        onsNbxRs(lockedParentName);
      }
      else
        r.remove(deleteNode,parentNode,promptUser);
    }
    else if (deleteNode.getData() instanceof oCCnizWO) {
      boolean ok = true;
      // The topmost component holder is never deleted. The topmost holder is deleted only when
      // oPLIboIm() is true.
      if (oCCnizWO.ouvRsuxM(deleteNode)) {
        if (orrrdICl.oizRNmmm)
          System.err.println("debugMode: can't delete topmost component holder: " +
                              Support.s(deleteNode));
        ok = false;
      }
      if (!orrrdICl.oPLIboIm() && 
          oCCnizWO.ovprMLil(deleteNode)) {
        if (orrrdICl.oizRNmmm)
          System.err.println("debugMode: can't delete topmost holder: " +
                               Support.s(deleteNode));
        ok = false;
      }
      if (ok) {
        if (parentData != null && parentData.isReadOnly())
          onsNbxRs(lockedParentName);
        else
          oCCnizWO.ocNdIPvp(deleteNode,promptUser);
      }
    }
    else if (deleteNode.getData() instanceof orzRs0zM) {
      // orzRs0zM nodes are never removed from the tree.
      return;
    }
    // NEVER allow the top level dictionary to be deleted or If the parent node is
    // not an aggregate, don't do it.
    else if (path.length != 2 &&
              parentNode.getData() instanceof BaseAggregate &&
              deleteNode.getData() instanceof BaseClass) {
      // In this case, don't show the confirm delete dialog.
      if (deleteNode.getData() instanceof opRs0CzO &&
          ((opRs0CzO)deleteNode.getData()).oxmPwvpd() != null) {
        if (parentData != null && parentData.isReadOnly())
          onsNbxRs(lockedParentName);
        else
          oiCzR0P0(tree,tp,promptUser);
        return;
      }
      if (parentData != null && parentData.isReadOnly()) {
        onsNbxRs(lockedParentName);
        return;
      }
      // Confirmation is asked only for data that is not a BAPI_Filename, or is a BAPI_FileRef.
      // Removal goes on only when the answer is 1.
      if (promptUser &&
          ((!(deleteNode.getData() instanceof BAPI_Filename)) ||
           (deleteNode.getData() instanceof BAPI_FileRef))
          && oDrWOzWn("question:confirm.remove.object","*remove ~cancel",
                      deleteNode.toString().trim())
          != 1)
        return;
      BaseAggregate a = (BaseAggregate) parentNode.getData();
      parentNode.getIndex(deleteNode);
      if (tree.getFrame().rmChildOk(a,deleteNode.getData(),
                                     parentNode,promptUser)) {
        a.rm((Base)deleteNode.getData());
        // The same row is selected again, or the row above if the deleted row was the last. With 5
        // rows left and delRow 5, row 4 is selected. An empty tree gets no selection.
        int nextSelect = tree.getRowCount();
        if (nextSelect > 0) {
          if (delRow == nextSelect) {
            delRow--;
          }
          tree.setSelectionRow(delRow);
        }
      }
    }
  }

  
  /** Check for low memory condition and warn the user once. **/
  private static boolean omMDWnoI = false;
  public static void oRICnoIm() {
    // Below 2 MiB free it tries to reserve a buffer of 2,097,152 chars and warns only if that
    // allocation fails, so a low freeMemory reading inside a heap that can still grow gives no
    // warning. The buffer is dropped at once.
    long lowMemory = 2 * 1024 * 1024;
    long flushMemory = 4 * 1024 * 1024;
    Runtime rt = Runtime.getRuntime();
    StringBuffer sb = null;
    // Once warned, no new warning comes until free memory is back at 4 MiB or more. The gap
    // between 2 and 4 MiB keeps the dialog from repeating while memory hovers near the lower
    // limit.
    if (omMDWnoI) {
      if (rt.freeMemory() >= flushMemory)
        omMDWnoI = false;
    }
    else
      if (rt.freeMemory() < lowMemory) {
        try { 
          sb = new StringBuffer((int)(lowMemory)); } 
        catch (OutOfMemoryError oome) {
          omMDWnoI = true;
          ordSoDdS("warning:memory.danger.warning","*continue");
        }
        finally {
          sb = null;
        }
      }
  }

  public static boolean oRsuinoS(String property, boolean defaultValue) {
    return Properties.getBooleanProperty(property, defaultValue);
  }
  public static void ooDrdilI(String name, boolean value) {
    java.util.Properties props = System.getProperties();
    // This sets a JVM-wide system property, stored as the text "true" or "false".
    props.setProperty(name, value ? "true" : "false");
  }

  /** Find the Base object for any node. **/
  public static Base oPuc0ClD(DefaultMutableTreeNode node) {
    // Walks up the parents until the data is omzMDdcs or oooLICzW. A root without a parent
    // continues at its linked node. Reaching null or a node that is not a DefaultNode ends the
    // walk with null.
    if (node == null ||
        !(node instanceof DefaultNode)) {
      System.err.println("warning: no (tree) parent node (" + node + ")");
      if (orrrdICl.oizRNmmm) {
        System.err.println("This stack trace appears only if the debugging flag is set."); 
        Thread.dumpStack();
      }
      return null;
    }
    DefaultNode dn = (DefaultNode) node;
    Object o = dn.getData();
    if (o instanceof omzMDdcs ||
        o instanceof oooLICzW)
      return (Base) o;
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) dn.getParent();
    if (parent == null && dn.getLinkedNode() != null) {
      return oPuc0ClD(dn.getLinkedNode());
    }
    else return oPuc0ClD(parent);
  }

  /** Start editing the name of a node unless a node factory handles it. **/
  public static void oRLImbuc(final Object data, final DefaultNode child) {
    TreePath tp = new TreePath(child.getPath());
    String className = null;
    if (data instanceof NodeInfo) 
      className = ((NodeInfo)data).getClassName();
    // Classes handled by the node factory are not edited inline. Others are edited only when
    // editorType() is above 0.
    if (className != null && AggregateMenu.nodeFactory != null &&
        AggregateMenu.nodeFactory.isHandling(className))
      ; // Happens whenever a node factory wants to deal with it.
    else if (data instanceof EditableName &&
             ((EditableName)data).editorType()
             > 0)
      child.getTree().startEditingAtPath(tp);
  }

  /**  Find a file object (component) reference, possibly setting it
       in the project for the first time.
  **/
  public static BAPI_Filename oxPwwDrd(final oooLICzW info, BAPI_Filename component) {
    // With no info, every project in oORNrrMv is tried in turn, then oLDrrWnx.ocSoSNdc if present.
    Base comp = null;
    if (info == null) {
      Enumeration all = oooLICzW.oORNrrMv.elements();
      while (all.hasMoreElements()) {
        oooLICzW pi = (oooLICzW) all.nextElement();
        BAPI_Filename bts = oxPwwDrd(pi,component);
        if (bts != null)
          return bts;
      }
      if (orrrdICl.oLDrrWnx != null && orrrdICl.oLDrrWnx.ocSoSNdc != null)
        return oxPwwDrd(orrrdICl.oLDrrWnx.ocSoSNdc,component);
      else
        return null;
    }
    comp = info.ow0lImbu(component);
    // For an ocSxWR0C entry, a BAPI_FileRef is replaced by a new BAPI_Filename before it is
    // registered, so the returned object is not the argument.
    if (comp instanceof ocSxWR0C) {
      // If it doesn't exist yet, set a reference for it in the project.
      if (component instanceof BAPI_FileRef)
        component = new BAPI_Filename();
      ((ocSxWR0C)comp).oRcssNrd(component);
    }
    // If it already is defined, make reference.
    else if (comp instanceof BAPI_Filename)
      component = (BAPI_Filename) comp;
    return component;
  }

  /**
   * Look for project and system-wide definitions.  Don't set up any new objects.
   */
  public static Base ovCnilSu(final oooLICzW info, final BAPI_Filename component) {
    // Same search order as oxPwwDrd, but nothing is registered. The first non-null match wins.
    Base comp = null;
    if (info == null) {
      Enumeration all = oooLICzW.oORNrrMv.elements();
      while (all.hasMoreElements()) {
        oooLICzW pi = (oooLICzW) all.nextElement();
        comp = pi.ow0lImbu(component);
        if (comp != null)
          return comp;
      }
      if (orrrdICl.oLDrrWnx != null && orrrdICl.oLDrrWnx.ocSoSNdc != null)
        return orrrdICl.oLDrrWnx.ocSoSNdc.ow0lImbu(component);
      else
        return null;
    }
    return info.ow0lImbu(component);
  }

  /** Return a class name for a filename type if possible.  Return the default
      name otherwise.
  **/
  public static String oDzMwLIm(final oooLICzW info, final BAPI_Filename comp, final String defaultClassName) {
    if (comp == null) 
      return defaultClassName;
    String className = null;
    final Base compInfo = info.ooss0Psu(comp);
    if (compInfo != null && compInfo instanceof NodeInfo) {
      className = ((NodeInfo)compInfo).getClassNameForUI();
    }
    if (className != null)
      return className;
    else
      return defaultClassName;

  }

  public static Base findLoadedFileObject(final BAPI_Filename component) {
    // The component's data must be the oooLICzW it belongs to. Without one, null is returned.
    oooLICzW pi = (oooLICzW) component.getData();
    if (pi == null) {
      if (orrrdICl.oizRNmmm) {
        System.err.println("debugMode: no ProjectInfo in " + Support.ss(component));
        Thread.dumpStack();
      }
      return null;
    }
    return pi.ooss0Psu(component);
  }

  /** Convert old plan files. Iterate over all the plans in the system. **/
  public static void orpmbNdc(final oooLICzW info) {
    oxrdcwww(orrrdICl.oNMLcs0P(), 
             "Old Format Plans: converting reasoning methods",
             "Searching...",
             new Runnable() {
               public void run() {
                 oL0lLSuo(oduilSNm,info);
               }
             });
  }
  public static void oL0lLSuo(final DefaultWorkerDialog d, final oooLICzW iProjectInfo) {
    Enumeration icst = odxMDMvO("aos.jack.ed.Plan");
    while (icst.hasMoreElements()) {
      BAPI_Plan plan = (BAPI_Plan) iProjectInfo.ow0lImbu((BAPI_Filename)icst.nextElement());
      if (d != null)
        d.update("Converting old plan" + ouLizRs0(plan) + "...",
                 "Searching...",
                 0);
      oiWnxRNd(d,plan);
    }
  }
  /**
   * Old BAPI_Text methods are replaced in place by ommbxOlS copies with the same lab, val and
   * init. graph entries whose method can't be found are removed. Every graph whose name has no
   * BAPI_TextLine gets a new orzRs0zM entry.
   */
  public static void oiWnxRNd(final DefaultWorkerDialog d, final BAPI_Plan plan) {
    // Convert old text reasoning methods to the new format.
    Hashtable scripts = new Hashtable();
    Enumeration e = plan.reasoning_methods.elements();
    while (e.hasMoreElements()) {
      Object scriptOrText = e.nextElement();
      // Check to see if this method exists, delete it if it doesn't.
      if (scriptOrText instanceof orzRs0zM) {
        orzRs0zM graphScript = (orzRs0zM) scriptOrText;
        if (oiMDrdIP.oRc0PvOz(plan,graphScript.val)
            == null) {
          orrrdICl.oLDrrWnx.oPNrdipm.ocNrMDrd("Removed graphical method that does not exist: " +
                         ouLizRs0(plan) + "/" + graphScript.val);
          plan.reasoning_methods.rm((Base)scriptOrText);
        }
      }
      if (scriptOrText instanceof BAPI_TextLine) {
        String s = ((BAPI_TextLine)scriptOrText).val;
        // Hashtable is used as a set of names, so a BAPI_TextLine with a null val throws
        // NullPointerException.
        scripts.put(s,s);
        continue;
      }
      BAPI_Text text = (BAPI_Text) scriptOrText;
      if (scriptOrText instanceof ommbxOlS)
        continue;
      if (d != null)
        d.update("Converting " + ouLizRs0(plan) + "...",
                 "processing " + text.lab,
                 0);
      if (!(text instanceof ommbxOlS)) {
        BAPI_Text conversion = new ommbxOlS(); 
        conversion.lab = text.lab;
        conversion.val = text.val;
        conversion.init = text.init;
        plan.reasoning_methods.replace(text,conversion);
        if (orrrdICl.oLDrrWnx != null && 
            orrrdICl.oLDrrWnx.oPNrdipm != null)
          orrrdICl.oLDrrWnx.oPNrdipm.ocNrMDrd("Converted old text reasoning method format: " + 
                         ouLizRs0(plan) + "/" + conversion.lab);
      }
    }
    e = plan.graphs.elements();
    while (e.hasMoreElements()) {
      BAPI_PlanGraph graph = (BAPI_PlanGraph) e.nextElement();
      // Only BAPI_TextLine values count as existing names here.
      if (scripts.get(graph.name) == null) {
        orzRs0zM descriptiveScript = new orzRs0zM();
        descriptiveScript.val = graph.name;
        plan.reasoning_methods.addLast(descriptiveScript);
      }
    }
  }


  /**
   * Package "a.b" and name "Foo" give "a.b.Foo" when occwDrMv() is true, otherwise "Foo". A null
   * fn gives "".
   */
  public static String ooNmbNrd(BAPI_Filename fn) {
    String result = "";
    if (fn != null) {
      if (orrrdICl.occwDrMv()) {
        BAPI_Java java = (BAPI_Java) fn.java;
        if (java != null) {
          BAPI_TextLine pkg = java.pkg;
          if (pkg != null) {
            if (pkg.val != null && !pkg.val.equals(""))
              result += pkg.val + ".";
          }
        }
      }
      if (fn.name != null)
        result += fn.name;
    }
    return result;
  }
  /**
   * Return the name of a FileRef, or "" if it has none.
   *
   * @return the filename of the object
   */
  public static String ouxOlSoI(FileRef ref) {
      return oObNmmmb(ref,"","","");
  }

  /**
   * Return the fully qualified or the plain name of a FileRef, depending on the
   * current setting, or the supplied fqnOption string when that name is null or empty.
   *
   * @param prefix A prefix string to be concatenated to the front of the result.
   * @param suffix A suffix string to be concatenated to the end of the result.
   * @return the filename of the object
   */
  public static String oObNmmmb(FileRef ref, String fqnOption, String prefix, String suffix) {
    String name = "";
    if (ref != null)
      if (orrrdICl.occwDrMv())
          name = ref.ouucvnxM();
      else
          name = ref.omWRsNrd();
    // With a null ref, fqnOption "?", prefix "(" and suffix ")", the result is "(?)".
    return prefix + (name != null && name.length() > 0 ? name : fqnOption) +
           suffix;
  }

  /** Handle deiconifying and raising of an internal frame.
  **/
  public static void oNdIbuoL(final JInternalFrame c) {
    // Passing -1 for both coordinates skips the move, so the null desktop is never used.
    ovprdIbx(null,c,-1,-1);
  }
  public static void ovprdIbx(final Desktop dt, final JInternalFrame c, int x, int y) {
    // Moving needs both coordinates at 0 or above and a non-null dt.
    if (x >= 0 && y >= 0) {
      dt.getDesktopManager().beginDraggingFrame(c);
      dt.getDesktopManager().dragFrame(c,x,y);
      dt.getDesktopManager().endDraggingFrame(c);
    }
    // A vetoed change is ignored, so the frame may stay iconified or unselected.
    try {
      c.setIcon(false);
      c.setSelected(true);
    }
    catch (PropertyVetoException pve) {}
  }

}
