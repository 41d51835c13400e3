package aos.jack.ed;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.gui.MainFrame;
import aos.gui.NodeInfo;
import aos.gui.ShowModified;
import aos.gui.TaggedList;
import aos.jack.dicts.BAPI_FileObj;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_NamedType;
import aos.swing.util.DialogHandler;
import aos.util.BaseClass;
import aos.util.Support;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class oDrMwwDr {

  // background colors for external files: modified / unmodified
  public static final Color oPDrrrMv;
  public static final Color oOmPsNdI;

  /* Search the given candidates for a named type (other than 'exclude')
   * with the given name and package. Proxies among the candidates are
   * only checked if no loaded type matches; a matching proxy is resolved
   * through the given data. Returns null if nothing matches.
   */
  public static BAPI_NamedType odNbNmmb(oooLICzW d, String pkg, String typename,
                                        BAPI_NamedType exclude,
                                        Enumeration candidates)
  {
    // a leading "-" on the package is ignored
    if (pkg == null) pkg = "";
    // Stripping the leading "-" lets "-a.b" match "a.b". The proxies below are compared against
    // this stripped form too.
    if (pkg.startsWith("-")) pkg = pkg.substring(1);
    if (typename == null) typename = "";
    // Proxies are held back, so a loaded type always wins over a proxy with the same name and
    // package. Only the first matching proxy is resolved.
    Vector proxies = new Vector();
    while (candidates.hasMoreElements()) {
      Object item = candidates.nextElement();
      if (item instanceof opRs0CzO) {
        proxies.addElement(item);
        continue;
      }
      if (!(item instanceof BAPI_NamedType)) {
        System.err.println("findNamedType: not a NamedType: "+
                           Support.ss(item));
        continue;
      }
      BAPI_NamedType nt = (BAPI_NamedType) item;
      String nodeName = (nt.name == null ? "" : nt.name);
      // Only loaded types are tested against 'exclude'; a proxy is never excluded.
      if (nt != exclude && nodeName.equals(typename) && odLSNmmC(nt, pkg))
        return nt;
    }
    for (Enumeration e = proxies.elements(); e.hasMoreElements(); ) {
      opRs0CzO ntp = (opRs0CzO) e.nextElement();
      String nodeName = (ntp.name == null ? "" : ntp.name);
      if (nodeName.equals(typename) && ntp.oNR0zMww().equals(pkg)) {
        return (BAPI_NamedType) d.ow0lImbu(ntp);
      }
    }
    return null;
  }

  /* Return the named data items among the top-level components of the
   * given data; if pkg is non-null, only those within that package.
  */
  public static Enumeration oDdcvnoD(oooLICzW d, String pkg) {
    Vector matchingItems = new Vector();
    for (Enumeration e = oRDWRsNr(d.topNodes, "aos.jack.ed.NamedData");
         e.hasMoreElements(); ) {
      oNdcvprM nd = (oNdcvprM) e.nextElement();
      if (pkg != null && !pkg.equals(nd.oNR0zMww())) continue;
      matchingItems.addElement(nd);
    }
    return matchingItems.elements();
  }

  /* Return named data items within the given package (all if pkg is
   * null). Searches all data loaded in the editor and the application.
   */
  public static Enumeration obcwDMwD(String pkg) {
    Vector matchingItems = new Vector();
    oNdcvprM nd;

    // Editor databases are searched before the application's data, so their items come first in
    // the result.
    for (Enumeration e = oooLICzW.oORNrrMv.elements();
         e.hasMoreElements(); ){
      for (Enumeration e2 = oDdcvnoD((oooLICzW) e.nextElement(), pkg);
           e2.hasMoreElements(); ) {
        nd = (oNdcvprM) e2.nextElement();
        if (pkg != null && !pkg.equals(nd.oNR0zMww())) continue;
        matchingItems.addElement(nd);
      }
    }

    // The application's data may not exist yet; it is skipped then.
    if (orrrdICl.oLDrrWnx != null &&
        orrrdICl.oLDrrWnx.ocSoSNdc != null) {
      for (Enumeration e = oDdcvnoD(orrrdICl.oLDrrWnx.ocSoSNdc, pkg);
           e.hasMoreElements(); ) {
        nd = (oNdcvprM) e.nextElement();
        if (pkg != null && !pkg.equals(nd.oNR0zMww())) continue;
        matchingItems.addElement(nd);
      }
    }
    return matchingItems.elements();
  }

  /* Find the tagged item within the given Aggregate that has the
   * specified label.
   */
  public static oCCnizWO onICpmmm(Aggregate list, String l) {
    oCCnizWO t;
    for (Enumeration e = oRwDMwLI(list); e.hasMoreElements(); ) {
      t = (oCCnizWO)  e.nextElement();
      // Items come depth-first, each parent before its children, so the first label match in that
      // order wins. Every visited item needs a non-null label.
      if (t.label.equals(l)) return t;
    }
    return null;
  }

  /* Return the tagged item that directly contains the given GUI
   * component, among the items tagged with the given tag. Returns null
   * if the container was not found.
  */
  public static oCCnizWO orlSxOzO(String tag, Object comp)
  {
    oCCnizWO t;
    for (Enumeration f_enum, t_enum = ovdSxRNd(tag);
         t_enum.hasMoreElements(); ) {
      t = (oCCnizWO) t_enum.nextElement();
      for (f_enum = t.elements(); f_enum.hasMoreElements(); ) {
        // This is an identity test against direct elements only; components nested deeper are not
        // found.
        if (f_enum.nextElement() == comp) return t;
      }
    }
    return null;
  }

  /* If the list contains the 'tagged' item with the given tag,
   * replace it with the given new item and return true, else return
   * false (no change to the list).
   */
  public static boolean oPIP0CzW(String tag, oCCnizWO t,
                                 Aggregate a)
  {
    Object o;
    oCCnizWO replace;
    for (Enumeration e = a.elements(); e.hasMoreElements(); ) {
      o = e.nextElement();
      // The tag is matched exactly here (equals), unlike the substring match the other lookups
      // use.
      if (o instanceof oCCnizWO) {
        replace = (oCCnizWO) o;
        if (tag.equals(replace.tag)) {
          a.replace(replace, t);
          return true;
        }
      }
      // A tagged item is also an Aggregate, so one that does not match is searched inside as well.
      // Only the first match in depth-first order is replaced.
      if (o instanceof Aggregate) {
        if (oPIP0CzW(tag, t, (Aggregate)o)) return true;
      }
    }
    return false;
  }

  /* Return the number of tagged items in the application's data whose
   * tag includes the given tag ('tag' may be null, in which case all
   * items are counted).
   */
  public static int onuinoIb(String tag) {
    int count = 0;
    oCCnizWO t;

    // orrrdICl.oLDrrWnx and its ocSoSNdc must be non-null here; there is no guard as in obcwDMwD.
    Aggregate list = orrrdICl.oLDrrWnx.ocSoSNdc.topNodes;
    for (Enumeration e = oRwDMwLI(list); e.hasMoreElements(); ) {
      t = (oCCnizWO)  e.nextElement();
      // This is a substring match: tag "ab" also counts an item tagged "xaby".
      if (tag != null && t.tag.indexOf(tag) < 0) continue;
      ++count;
    }
    return count;
  }

  /* Return the tagged items in the application's data whose tag
   * includes the given tag ('tag' may be null, in which case all
   * items are returned).
   */
  public static Enumeration ovdSxRNd(String tag) {
    Vector items = new Vector();
    oCCnizWO t;

    // Same precondition as onuinoIb: the application's data must be loaded.
    Aggregate list = orrrdICl.oLDrrWnx.ocSoSNdc.topNodes;
    for (Enumeration e = oRwDMwLI(list); e.hasMoreElements(); ) {
      t = (oCCnizWO) e.nextElement();
      if (tag != null && t.tag.indexOf(tag) < 0) continue;
      items.addElement(t);
    }
    return items.elements();
  }

  // Return the first tagged item in the application's data whose tag
  // includes the specified string, or null.
  public static oCCnizWO ow0zOCzM(String tag) {
    return oLDWOlSx(tag, orrrdICl.oLDrrWnx.ocSoSNdc.topNodes);
  }

  /* Return the first tagged item (at any nesting level) whose tag
   * includes the specified string, or null if no such item exists.
   */
  public static oCCnizWO oLDWOlSx(String tag, Aggregate list) {
    oCCnizWO t;
    for (Enumeration e = oRwDMwLI(list); e.hasMoreElements(); ) {
      t = (oCCnizWO) e.nextElement();
      // tag must be non-null here, because String.indexOf(null) throws NullPointerException.
      // Unlike ovdSxRNd, null does not mean "all".
      if (t.tag.indexOf(tag) >= 0) return t;
    }
    return null;
  }

  /* Return the first Base item (either a TaggedList, or a
   * tagged item) whose tag includes the specified
   * string, or null if no such Base item exists.
   */
  public static Base orncvpdc(String tag, Aggregate list) {
    oCCnizWO t;
    TaggedList tl;
    // Items arrive in pre-order, so an enclosing match is returned before a nested one.
    for (Enumeration e = oRwDMwLI(list); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof TaggedList) {
        tl = (TaggedList) o;
        if (tl.tag.indexOf(tag) >= 0) return tl;
      }
      else if (o instanceof oCCnizWO) {
        t = (oCCnizWO) o;
        if (t.tag.indexOf(tag) >= 0) return t;
      }
    }
    return null;
  }

  /* Return the list that directly contains the first TaggedList or
   * tagged item whose tag includes the specified string, or null.
   */
  public static Aggregate oxPssuin(String tag, Aggregate list) {
    oCCnizWO t;
    TaggedList tl;
    Object o;
    Aggregate a;
    for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
      a = null;
      o = e.nextElement();
      if (o instanceof TaggedList) {
        tl = (TaggedList) o;
        // The match is tested before descending, so the shallowest match on each branch wins and
        // the list holding it is returned.
        if (tl.tag.indexOf(tag) >= 0) return list;
        a = oxPssuin(tag, tl.list);
      }
      else if (o instanceof oCCnizWO) {
        t = (oCCnizWO) o;
        if (t.tag.indexOf(tag) >= 0) return list;
        // A tagged item is itself an Aggregate and is searched as its own list.
        a = oxPssuin(tag,t);
      }
      else if (o instanceof Aggregate) {
        a = oxPssuin(tag,(Aggregate)o);
      }
      if (a != null) return a;
    }
    return null;
  }

  /* Find the list or tagged-list (TaggedList or tagged item -- but
   * not their contents) that contains the specified file. Returns
   * null if the file was not found.
   */
  public static Aggregate oxnxMDdi(BAPI_Filename f, Aggregate list) {
    Object o;
    Aggregate a;
    for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
      a = null;
      o = e.nextElement();
      if (o instanceof TaggedList) {
        // For a file inside a TaggedList, the result is the TaggedList's inner list, not the
        // TaggedList itself.
        a = oxnxMDdi(f,((TaggedList)o).list);
      }
      else if (o instanceof oCCnizWO) {
        a = oxnxMDdi(f,(oCCnizWO)o);
      }
      else if (o instanceof Aggregate) {
        a = oxnxMDdi(f,(Aggregate)o);
      }
      else if (o == f) a = list;
      if (a != null) return a;
    }
    return null;
  }

  /* Remove the given file from its parent list/container in the given
   * database.
   *
   * Note: We don't check whether it's ok to remove the file! That
   * should be done with a call to
   * orrrdICl.oLDrrWnx.rmChildOk(...).
   */
  public static void oprMDdin(oooLICzW d,
                              BAPI_Filename fref) {
    fref = oxPwwDrd(d, fref);
    if (ovlSNrrd(fref)) fref = oxzWRsui(fref);
    // oxnxMDdi matches by identity, so fref must be the very object stored in d.topNodes.
    Aggregate parent = oxnxMDdi(fref, d.topNodes);
    // If the file is not found, nothing is removed and no error is reported.
    if (parent != null) parent.rm(fref);
  }

  // Asks permission (prompts user if necessary) to remove
  // the given file, then removes it.
  //
  public static void ouwwLcwD(oooLICzW d,
                              BAPI_Filename fref) {
    if (ovlSNrrd(fref)) fref = oxzWRsui(fref);
    Aggregate parent = oxnxMDdi(fref, d.topNodes);
    // Permission is asked before any change; if it is refused, the tree is left untouched.
    // oprMDdin repeats the lookup itself.
    if (orrrdICl.oLDrrWnx.rmChildOk(parent,fref,null,true)) {
      oprMDdin(d,fref);
    }
  }

  // Returns an enumeration of all TaggedList's and tagged items
  // nested within the given list or container.
  //
  public static Enumeration oRwDMwLI(Aggregate a) {
    Vector all = new Vector();
    return oP0CprdI(a,all).elements();
  }

  // Collects all TaggedList's and tagged items nested within the
  // given list or container. Returns the given vector.
  //
  public static Vector oP0CprdI(Aggregate a, Vector to) {
    // This is pre-order: each TaggedList or tagged item is added before its contents.
    for (Enumeration e = a.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof TaggedList) {
        to.addElement(o);
        oP0CprdI(((TaggedList) o).list, to);
      }
      else if (o instanceof oCCnizWO) {
        to.addElement(o);
        oP0CprdI((Aggregate) o, to);
      }
      else if (o instanceof Aggregate) {
        oP0CprdI((Aggregate) o, to);
      }
    }
    return to;
  }

  /* Return an Enumeration of all top-level components in topNodes
   * of the given data (NOT including tagged/group nodes!) that have
   * the given data type (all if type is null).
  */
  public static Enumeration opCpmPwv(oooLICzW d,
                                     String type) {
    return oRSoLSNr(d.topNodes,type,new Vector()).elements();
  }

  /* Return an Enumeration of all top-level components (NOT including
   * tagged/group nodes!) of the given type, in every database loaded
   * by the editor and in the application's data.
  */
  public static Enumeration odxMDMvO(String type) {

    Vector all = new Vector();

    // check main databases
    Enumeration e = oooLICzW.oORNrrMv.elements();
    for(;e.hasMoreElements();){
      oRSoLSNr(((oooLICzW)e.nextElement()).topNodes,
               type, all);
    }

    // check app db
    if (orrrdICl.oLDrrWnx != null &&
        orrrdICl.oLDrrWnx.ocSoSNdc != null) {
      oRSoLSNr(orrrdICl.oLDrrWnx.ocSoSNdc.topNodes,
               type, all);
    }

    return (Enumeration) all.elements();
  }

  /* Collect the top-level components within the given list that have
   * the given data type, recursing into tagged-lists and group-lists.
   */
  public static Enumeration oRDWRsNr(Aggregate list,
                                     String type)
  {
    return oRSoLSNr(list,type,new Vector()).elements();
  }

  // Collects top-level components (NOT including tagged/group nodes!)
  // that are of the given type. If type is null, collects all
  // top-level components regardless of type.
  //
  public static Vector oRSoLSNr(Aggregate list, String type,
                                Vector to)
  {
    Object o;
    for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
      o = e.nextElement();
      // Because Aggregate is tested first, tagged items (which are Aggregates) are descended into
      // but never collected, which keeps them out of the result.
      if (o instanceof Aggregate) {
        oRSoLSNr((Aggregate) o, type, to);
      }
      else if (o instanceof TaggedList) {
        oRSoLSNr(((TaggedList) o).list, type, to);
      }
      else if (o instanceof omzMDdcs) {
        // found component. if we're looking for components w/ a specific
        // datatype, collect the item iff it matches that type...
        if (type == null) {
          oRLIClSo(o,to);
        } else {
          String className = ((omzMDdcs)o).getClassName();
          // The class name must match exactly. A component whose class name is null is collected
          // only when type is null.
          if (className != null && 
              className.equals(type)) {
            oRLIClSo(o,to);
          }
        }
      }
      else if (o instanceof BAPI_Filename) {
        BAPI_Filename fref = (BAPI_Filename) o;
        // Same rule for file references: a null fref.type matches only a null type.
        if (type == null || (fref.type != null && fref.type.equals(type))) 
          oRLIClSo(fref,to);
      }
      else if (o instanceof oooLICzW) {
        // skip subgroups below the top level!
      }
      else {
        // Unknown elements are logged and skipped, not collected.
        System.err.println("ERROR: findTopLevelComponents: found "+
                           Support.s(o));
      }

    }
    return to;
  }

  // Collects top-level external components (NOT including
  // tagged/group nodes!) that are of the given type. If type is null,
  // collects all top-level external components regardless of type.
  //
  public static Vector omWOPvnx(Aggregate list, String type,
                                Vector to)
  {
    Object o;
    for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
      o = e.nextElement();
      if (o instanceof Aggregate) {
        omWOPvnx((Aggregate) o, type, to);
      }
      else if (o instanceof TaggedList) {
        omWOPvnx(((TaggedList) o).list, type, to);
      }
      else if (o instanceof omzMDdcs) {
        // found component. If it's external, then if we're looking
        // for components w/ a specific datatype, collect the item iff
        // it matches that type...
        if (((omzMDdcs) o).isExternal()) {
          if (type == null) {
            oRLIClSo(o,to);
          } else {
            String className = ((omzMDdcs)o).getClassName();
            if (className != null && className.equals(type)) {
              oRLIClSo(o,to);
            }
          }
        }
      }
      else if (o instanceof BAPI_Filename) {
        BAPI_Filename fref = (BAPI_Filename) o;
        if (owNdinxO(fref) && 
            (type == null || (fref.type != null && fref.type.equals(type)))) 
          oRLIClSo(fref,to);
      }
      else if (o instanceof oooLICzW) {
        // skip subgroups below the top level!
      }
      else {
        System.err.println("ERROR: findTopLevelExternalComponents: found "+
                           Support.s(o));
      }

    }
    return to;
  }

  // Add the given object to the given results vector. A proxy whose
  // type is a "aos.jack.ed.Named..." type is added as the object it
  // resolves to instead.
  //
  public static void oRLIClSo(Object o, Vector to) {
    if (o instanceof opRs0CzO) {
      opRs0CzO node = (opRs0CzO) o;
      // Every proxy reaching here needs a non-null type, or startsWith throws.
      if (node.type.startsWith("aos.jack.ed.Named")) {
        to.addElement(node.oxmPwvpd());
        return;
      }
    }
    to.addElement(o);
  }

  /* Check whether a file is already registered for the given class
   * name. If so, put up a warning and return false, else return true
   * (no such class found).
   */
  public static boolean oNWnilLc(BAPI_Filename thisFile,
                                 String classname)
  {
    BAPI_FileObj regFile = orRuizOP(thisFile, classname);
    if (regFile != null) {
      oxRs0lSN("warning:existing.class","*ok",
                         new String[] {classname,regFile.filename});
      return false;
    }
    return true;
  }

  /* Copy the file to the given destination (see oc0zMDML). If
   * dontFlagDupFile is true, ordcsucs is also called for the source
   * path. Returns true on success, false on failure.
   */
  public static boolean oxCnilLc(String from, String to,
                                 boolean dontFlagDupFile)
  {
    boolean r = oc0zMDML(from,to);
    // This runs whether or not the copy succeeded.
    if (dontFlagDupFile) ordcsucs(from);
    return r;
  }

  /* Copy the file to the given destination, creating missing
   * destination directories. Returns true on success (or if both
   * paths name the same file), false on failure.
   */
  public static boolean oc0zMDML(String from, String to) {
    File f1 = new File(from);
    File f2 = new File(to);
    FileInputStream in;
    FileOutputStream out;

    try {
      // FileOutputStream truncates the destination when it opens, so copying a file onto itself
      // would empty it. Canonical paths also catch different spellings, such as "a/../b" against
      // "b".
      if (f1.getCanonicalPath().equals(f2.getCanonicalPath())) {
        System.err.println("Warning: copyFile will not copy "+
                           f1+" to itself!");
        return true;
      }
    } catch (IOException e) {
      // If either path cannot be resolved, the copy fails without a message.
      return false;
    }

    try {
      in = new FileInputStream(f1);
    } catch (IOException e) {
      oxRs0lSN("error:open.forcopy.failure", "*ok",
                         new String[] { from, ""+e });
      return false;
    }

    // automatically create directories in destination

    File dir = new File(f2.getParent());
    // The result of mkdirs is not checked; a failure shows up as the open error below.
    if (!dir.exists()) dir.mkdirs();

    try {
      out = new FileOutputStream(to);
    } catch (IOException e) {
      oxRs0lSN("error:open.forwrite.failure", "*ok",
                         new String[] { from, ""+e });
      return false;
    }

    try {
      // The copy runs in 4 KiB chunks. read returns -1 only at end of stream, and only bytes_read
      // bytes of each chunk are written.
      byte[] buffer = new byte[4096];
      int bytes_read = 0;
      while ((bytes_read = in.read(buffer)) != -1)
        out.write(buffer, 0, bytes_read);
      in.close();
      out.close();
      return true;
    } catch (IOException e) {
      e.printStackTrace();
      oxRs0lSN("error:write.failure", "*ok",
                         new String[] { to, ""+e });
      return false;
    }
  }

  // Status flag 4096 selects the red X icon, 2048 the yellow triangle.
  public static String oLvOlDMD(Object o) {
    if (o instanceof BaseClass) {
      BaseClass b = (BaseClass) o;
      // Flag 4096 takes precedence; with both flags set, the combined icon is used. null means no
      // status icon.
      if (b.getStatus(4096))
        return (b.getStatus(2048) ?
                "aos/ext/icons/SmallRedXOnYellowTriangle.gif" :
                "aos/ext/icons/SmallRedX.gif");
      else if (b.getStatus(2048))
        return "aos/ext/icons/SmallYellowTriangle.gif";
    }
    return null;
  }

  public static Font oPLIClIP(Object o, boolean selected,
                              boolean expanded, boolean hasFocus) {
    // null means don't override default font
    return null;
  }

  /**
   * Only file references that pass owNdinxO get a color: oPDrrrMv when they report being modified,
   * else oOmPsNdI. Everything else keeps the default.
   */
  public static Color ocs0ClSu(Object o, boolean selected,
                               boolean expanded, boolean hasFocus) {
    // null means don't override default color
    if( o instanceof BAPI_Filename && owNdinxO((BAPI_Filename) o)) {
      if (o instanceof ShowModified &&
          ((ShowModified) o).isModified()) {
        return oPDrrrMv;
      } else
        return oOmPsNdI;
    }
    return null;
  }

  public static Color oizRNrdi(Object o, boolean selected,
                               boolean expanded, boolean hasFocus) {
    // null means don't override default background
    return null;
  }

  public static void oRoSxMwL(MainFrame f, BAPI_NamedType nt) {
    // nt must be an ocSxWR0C or this throws ClassCastException. The empty handler means the
    // dialog's result is ignored.
    ocSxWR0C ntob = (ocSxWR0C) nt;
    final BAPI_Filename fref = ntob.oRcssNrd(new BAPI_Filename());
    oooLICzW d = (oooLICzW)
      ntob.getData();
    final obcwwwDr gced =
      new obcwwwDr(d,fref.type,null,
                                      "edit.basic.component",fref);
    gced.omlLinil(orrrdICl.oNMLcs0P(), fref, true,new DialogHandler() {
        public void handle(Component f, int status, Object result) {
        }
      });
  }

  public static void owxWOCzR(MainFrame f, BAPI_Filename fref) {
    // fref must also implement NodeInfo.
    NodeInfo fobj = (NodeInfo) fref;
    oooLICzW d = (oooLICzW)
      fref.getData();
    final obcwwwDr gced =
      new obcwwwDr(d,fobj.getClassName(),null,
                                      "edit.basic.component",fref);
    gced.omlLinil(orrrdICl.oNMLcs0P(), fref, true,new DialogHandler() {
        public void handle(Component f, int status, Object result) {
        }
      });
  }

  public static String oDlLizRN(String packageStr) {
    String pkg = onucvpdI( packageStr );
    // The result is empty unless occwDrMv() holds. For example, "-a.b" gives "a.b.\", "a" gives
    // "a.\", and a lone "-" gives "".
    if(pkg.length() == 0 || pkg.equals("-")) return "";
    if(pkg.startsWith("-")){
      return pkg.substring(1) +".\\";
    }
    else return pkg +".\\";
  }

  public static String onucvpdI(String pkg) {
    // Never returns null.
    if (pkg == null || pkg.length() == 0 || !orrrdICl.occwDrMv()) return "";
    return pkg;
  }

  public static String onNmbNrM(Object o) {
    // The branches are tested in this order; an object matching several takes the first.
    if (o instanceof ocSxWR0C)
      return ((ocSxWR0C) o).oNR0zMww();
    if (o instanceof FileRef) {
      return ouICprrW((FileRef) o);
    }
    // NOTE: here, unregistered filerefs are mapped into their package.name
    if (o instanceof BAPI_Filename) {
      BAPI_Filename f = (BAPI_Filename) o;
      // Named types yield only their package value, not package plus name. f.java and f.java.pkg
      // must be non-null here.
      if (f.type != null && f.type.startsWith("aos.jack.ed.Named"))
        return f.java.pkg.val;
      if (f.java != null && f.java.pkg != null) {
        String p = f.java.pkg.val;
        if (p.startsWith("-")) p = p.substring(1);
        // For example, package "-a.b" with name "C" gives "a.b.C"; an empty package gives "C".
        return (p.length() > 0 ? p+"." : "") + f.name;
      }
      return f.name;
    }
    System.err.println("BUG: Utils.getUserType called for "+Support.s(o));
    // Unsupported objects are logged and map to "".
    return "";
  }

  /* Initializes 'ref' to point at 'fref' (or clears it if fref is
   * null), marking fref as referenced.
   */
  public static void oDRsuxOl(BAPI_FileRef ref,
                              BAPI_Filename fref) {
    if (fref == null) {
      ref.name = null;
      ref.type = null;
      ref.filename = null;
    } else {
      // Clearing a ref does not reset hasRefs on the file it used to point at.
      fref.hasRefs = true;
      ref.name = fref.name;
      ref.type = fref.type;
      ref.filename = fref.filename;
    }
  }

  public static String ouICprrW(FileRef fref) {
    if (fref.filename == null || fref.filename.length() == 0)
      return "";
    // ouuxMDML must not return null; only the name is guarded.
    String p = fref.ouuxMDML();
    if(p.startsWith("-")) p = p.substring(1);
    String n = fref.omWRsNrd();
    if (n == null) n = "";
    return (p.length() > 0 ? p+"." : "") + n;
  }

  public static boolean oRinoLIb(BAPI_NamedType nt1, BAPI_NamedType nt2) {
    // Two types count as the same when their user-type strings match. Objects of an unsupported
    // type both map to "" and so compare equal.
    return onNmbNrM(nt1).equals(onNmbNrM(nt2));
  }

  public static boolean oNboICzM(BAPI_NamedType nt, BAPI_Filename fref) {
    return onNmbNrM(nt).equals(onNmbNrM(fref));
  }
  
}
