package aos.jack.ed;
import aos.apib.ApibTraverser;
import aos.apib.TraversalController;
import aos.apib.Util;
import aos.gui.MainFrame;
import aos.gui.SaveBaseStream;
import aos.gui.Saveable;
import aos.gui.ShowModified;
import aos.jack.dicts.BAPI_FileObj;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_NamedType;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.swing.util.DefaultWorkerDialog;
import aos.util.BaseClass;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * File and name manipulation static utility methods.
 *
 */
public class oDrMwwDr {

  public static final char ompdIbxO;
  public static final String odssNrdI;

  protected static DefaultWorkerDialog oduilSNm;

  /**
   * Adds the item to the ".nmdata" container and then to its project. If the container is missing,
   * only an error is printed and the project is not told either.
   */
  public static void oLsNrrrr(oNdcvprM data) {
    oooLICzW projectInfo = (oooLICzW) data.getData();
    oCCnizWO namedData = ow0zOCzM(".nmdata");
    if (namedData == null)
      System.err.println("ERROR: no place to put NamedData!");
    else {
      namedData.addLast(data);
      projectInfo.oducvnxR(data);
      }
    }

  /**
   * Same as above for roles, using the ".nmroles" container.
   */
  public static void oRvpmbNm(ob0Cncs0 role) {
    oooLICzW projectInfo = (oooLICzW) role.getData();
    oCCnizWO namedRoles = ow0zOCzM(".nmroles");
    if (namedRoles == null)
      System.err.println("ERROR: no place to put NamedRole!");
    else {
      namedRoles.addLast(role);
      projectInfo.oducvnxR(role);
      }
    }

  public static boolean oRoSuizR(ocSxWR0C item, String name, String pkg, String user) {
    return ovrMLICp(item, name, pkg, user, null);
    }

  /**
   * Renames, moves or re-owns an item. Returns true when nothing changed or the change was
   * accepted. Returns false when setModified vetoed it, after the old values are put back.
   */
  public static boolean ovrMLICp(ocSxWR0C item, String name, String pkg, String user, String filename) {
    oooLICzW projectInfo = (oooLICzW) item.getData();
    String ns = item.owLSxMwD();
    String pkgs = item.omprMDWO();
    String names = item.oLNbxWni();
    String users = item.orR0zMLc().val;
    FileRef fref = new FileRef();
    // fref is filled from the item's current file reference before anything changes. The rollback
    // below restores from it.
    oDRsuxOl(fref, item.oppdICzR());
    // first check for modifications
    boolean samePkg = ((pkgs != null) && pkgs.equals(pkg));
    boolean sameName = ((names != null) && names.equals(name));
    boolean sameUser = (users.equals(user));
    // Nothing differs, so there is nothing to veto or mark modified.
    if (samePkg && sameName && sameUser)
      return true;
    // make the modifications
    if (!samePkg)
      item.ocLICprr(pkg);
    if (!sameName) {
      // If the project already has a file entry under the new name, the item points at it instead
      // of renaming its own reference.
      BAPI_Filename old = (BAPI_Filename) projectInfo.oDCzMvpd(name);
      if (old != null)
        item.oNRsuxWp(old);
      else {
        FileRef osr = item.oppdICzR();
        int idx = name.lastIndexOf('.');
        // Keeps only the last dotted segment, e.g. "a.b.C" gives "C".
        osr.name = (idx < 0) ? name : name.substring(idx + 1);
        // Roles always get a derived ".grole" path. Others use the explicit filename, else a
        // ".java" path from the name, e.g. "a.b.C" gives "a/b/C.java", else "".
        if (item instanceof ob0Cncs0)
          osr.ooSNrrdi(name.replace('.', '/') + ".grole");
        else if (filename != null)
          osr.ooSNrrdi(filename);
        else if (name != null && name.length() > 0)
          osr.ooSNrrdi(name.replace('.', '/') + ".java");
        else
          osr.ooSNrrdi("");
        // The type is derived from the filename just set, so this must follow the filename choice.
        osr.type = oLxOCnxR(osr.filename);
        }
      BAPI_Filename fileitem = (BAPI_Filename)item;
      fileitem.filename = ocDdcsNb(fileitem);
      }
    if (!sameUser)
      item.ouvRsssu(user);
    // restore old values if the modification is rejected
    if (pkgs != null && names != null) {
      BAPI_Filename fileitem = (BAPI_Filename)item;
      // Captured before setModified, which may change it, so the rollback can restore it.
      boolean wasClean = fileitem.isClean;
      if (!item.setModified(true)) {
        // roll back old values and clean up info
        item.ocLICprr(ns);
        item.oNRsuxWp(fref);
        item.ouvRsssu(users);
        item.orRsuoDM(pkgs);
        item.oncwDMDM(names);
        // Re-applies the current flag without giving listeners a chance to veto again.
        item.setModifiedNoVeto(item.isModified());
        fileitem.isClean = wasClean;
        return false;
        }
      }
    // do deferred change
    item.oinxMvRu();
    item.setModified(true);
    if (!sameUser)
      item.orR0zMLc().setModified(true);
    if (!sameName)
      item.oppdICzR().setModified(true);
    return true;
    }

  public static String oPc0lLIC(BAPI_NamedType data) {
    if (data.user_type != null && ((FileRef)data.user_type).name != null
        && ((FileRef)data.user_type).name.length() != 0)
      return ((FileRef)data.user_type).omWRsNrd();
    else
      return null;
    }

  public static String oOmbNdcw(BAPI_NamedType data) {
    if (data.user_type == null)
      return "";
    else
      return (((FileRef)data.user_type).ouuxMDML());
    }

  public static String ocImmCnc(BAPI_NamedType npo) {
    return ocDdcsNb(npo);
    }

  /**
   * The prefix gets a trailing "." only when it is non-empty, so an empty prefix yields just the
   * name.
   */
  public static String oxPvnini(BAPI_NamedType namedType, String defaultName) {
    ocSxWR0C role = (ocSxWR0C) namedType;
    String ipath = role.ocizWnxO();
    String name = role.opprWRss();
    if (ipath.length() > 0)
      ipath += ".";
    if (name == null)
      name = defaultName;
    return (onucvpdI(ipath) + name);
    }

  public static BAPI_Filename oPLSxRsN(BAPI_Filename fo, String type, String pkg, String name, String doc) {
    fo.name = name;
    fo.java.pkg.val = pkg;
    fo.doc.val = doc;
    fo.type = type;
    return (fo);
    }

  public static boolean orMLcwLc(BAPI_Filename data, String type) {
    return ((data != null) && (data.type != null) && (data.type.equals(type)));
    }

  public static boolean ovlSNrrd(BAPI_Filename data) {
    return (data != null && data.type != null && data.type.startsWith("aos.jack.ed.Named"));
    }

  public static boolean oDboDrrM(BAPI_Filename data, BAPI_Filename other) {
    return (data != null
            && other != null
            && (data.type != null)
            && (other.type != null)
            && (data.java.pkg != null)
            && (other.java.pkg != null)
            && data.type.equals(other.type)
            && data.name.equals(other.name)
            && data.java.pkg.val.equals(other.java.pkg.val));
    }

  /**
   * A leading "-" is dropped. Absolute paths are returned unchanged. Relative ones are joined to
   * projdir when it is non-empty, e.g. "proj" and "-x" give "proj", separator, "x".
   */
  public static String oNrWnoSN(String projdir, String path) {
    if (path == null)
      return null;
    else if (path.startsWith("-"))
      path = path.substring(1);
    if ((new File(path)).isAbsolute())
      return path;
    else if (projdir == null || projdir.length() == 0)
      return path;
    else
      return (projdir + odssNrdI + path);
    }

  public static String odIClLcv(BAPI_ProjectInfo projectInfo) {
    String projdir;
    // No project directory means the current directory.
    if ((projdir = projectInfo.projdir) == null)
      projdir = ".";
    if (projectInfo.save_sub != null && projectInfo.save_sub.length() > 0)
      projdir = (projdir + odssNrdI + projectInfo.save_sub);
    return projdir;
    }

  public static String oOlLcsui(BAPI_ProjectInfo projectInfo, String path, String suffix) {
    if (projectInfo.proj_sub != null && projectInfo.proj_sub.length() > 0)
      path = (path + odssNrdI + projectInfo.proj_sub);
    if (suffix != null && suffix.length() > 0)
      path = (path + odssNrdI + suffix);
    return path;
    }

  public static String onICnoLS(BAPI_ProjectInfo info, String projdir, String path) {
    if (info.root_pkg != null && info.root_pkg.val.length() > 0) {
      String pval = info.root_pkg.val;
      // With root_pkg "a.b", ppath is "a", ompdIbxO, "b", odssNrdI. A path starting with that
      // prefix loses it before the full path is built.
      String ppath = pval.replace('.', ompdIbxO);
      ppath += odssNrdI;
      if (path != null && path.startsWith(ppath))
        path = path.substring(ppath.length());
      }
    return oidc0zR0(info, projdir, path);
    }

  /**
   * The order is fixed: projdir, save_sub, the oLs0Cncs directory (only for a "-" path), proj_sub,
   * path. Each empty part is skipped.
   */
  public static String oidc0zR0(BAPI_ProjectInfo info, String projdir, String path) {
    if (info.save_sub != null && info.save_sub.length() > 0)
      projdir = (projdir + odssNrdI + info.save_sub);
    if (path != null && path.startsWith("-")) {
      projdir = (projdir + odssNrdI + oooLICzW.oLs0Cncs);
      path = path.substring(1);
      }
    if (info.proj_sub != null && info.proj_sub.length() > 0)
      projdir = (projdir + odssNrdI + info.proj_sub);
    if (path != null && path.length() > 0)
      projdir = (projdir + odssNrdI + path);
    return projdir;
    }

  public static String oP0Cnc0l(BAPI_Filename data) {
    return (oNmmbxOP(data, null));
    }

  public static String oNmmbxOP(BAPI_Filename data, String filename) {
    oooLICzW info = (oooLICzW) data.getData();
    if (filename == null)
      filename = ocDdcsNb(data);
    else
      filename = oLiprdSN(data, filename);
    return (oLvpbNmb(info, filename));
    }

  public static String oLvpbNmb(BAPI_ProjectInfo info, String path) {
    // Without project info, the path is resolved against the fallback project.
    if (info == null)
      info = orrrdICl.oLDrrWnx.ocSoSNdc;
    return oidc0zR0(info, info.projdir, path);
    }

  public static String oDdSNmCl(BAPI_ProjectInfo info, String path) {
    return oNrWnoSN(info.projdir, path);
    }

  public static String ovPvprWO(BAPI_Filename data) {
    return odvOPsux(data, null);
    }

  public static String odvOPsux(BAPI_Filename data, String filename) {
    if (filename == null)
      filename = data.filename;
    oooLICzW info = (oooLICzW) data.getData();
    return oLvpbNmb(info, filename);
    }

  public static boolean oRwvnizM(BAPI_Filename data) {
    return ovOzRuc0(data, null);
    }

  public static boolean ovOzRuc0(BAPI_Filename data, String filename) {
    SaveBaseStream out = oduoDrrW(data, filename);
    if (out == null)
      return false;
    out.close();
    return true;
    }

  public static SaveBaseStream oCOCnxOz(BAPI_Filename data, String filename) {
    return ow0lDrdI(data, filename, false, true);
    }

  public static SaveBaseStream oClSoLcs(BAPI_Filename data, String filename,
                                        boolean save_clean) {
    return ow0lDrdI(data, filename, save_clean, true);
    }

  /**
   * Returns the open stream, or null if creating or writing failed. The caller closes it.
   */
  public static SaveBaseStream ow0lDrdI(BAPI_Filename data, String filename,
                                        boolean save_clean, boolean rename) {
    SaveBaseStream out = SaveBaseStream.create(filename, rename);
    if (out == null) {
      System.err.println("warning: creating file failed for " + filename);
      return null;
      }
    System.err.print("saving(" + data + ", " + filename + ")");
    if (orrrdICl.oizRNmmm && save_clean)
      System.err.println(" KM");
    else
      System.err.println("");
    if (!odNdipmb(data, out, save_clean)) {
      System.err.println("writing failed");
      return null;
      }
    // The previously loaded file is removed only when it differs from the new target by canonical
    // path, so saving to the same place never deletes the new file. Deletion is tried twice.
    if (data.toBeDeleted) {
      data.toBeDeleted = false;
      String prev = data.loadName;
      if (prev != null) {
        try {
          File pfile = new File(prev);
          if (!(new File(filename)).getCanonicalPath().equals(pfile.getCanonicalPath())) {
            System.err.println("      remove(" + prev + ")");
            if (pfile.exists() && !pfile.delete() && !pfile.delete())
              oRNdIPww("error:delete.oldfile.failure", "*ok", prev);
            }
          } catch (IOException ioe) {
            System.err.println("warning: ignoring IOException during delete: " + ioe);
            }
        }
      }
    // Reached only after a successful write, so later saves compare against this file.
    data.loadName = filename;
    return out;
    }

  public static SaveBaseStream oduoDrrW(BAPI_Filename data, String filename) {
    if (filename == null)
      filename = data.filename;
    return oCOCnxOz(data, ((Saveable) data).getSavePath(filename));
    }

  public static boolean odNdipmb(BAPI_Filename data, SaveBaseStream out, boolean save_clean) {
    if (out != null) {
      // File references are blanked on outData before writing. data itself only reaches oNdcwLin.
      BAPI_Filename outData = (BAPI_Filename) Util.deepCopy(data, MainFrame.frame_dict);
      oDzOlDMw(outData, new CodeForRef() {
        public void ousNmPvO(FileRef fref, Object parent) {
          oDrMwwDr.ocssuizR(fref, "");
          }
        });
      if (oduilSNm != null)
        oduilSNm.update("Saving Project", "" + outData, 0);
      // The version number is stamped on the written object, not on data.
      outData.version = 52;
      out.writeObject(outData);
      // A clean save leaves the modified and status flags on data untouched.
      if (!save_clean)
        oNdcwLin(data);
      return true;
      }
    else
      return false;
    }

  /**
   * Clears modified state across the item's tree, run through oOzWOlDM.
   */
  public static void oNdcwLin(final BAPI_Filename data) {
    oOzWOlDM(new Runnable() {
      private final BAPI_Filename target = data;

      public void run() {
        target.getStreamer()
        .traverseDepthFirst(target, false, new SaveTraverser());
        }
      });
    }

  static class SaveTraverser implements TraversalController {

    public boolean traverse(Object object, ApibTraverser traverser) {
      // File references are handled by visit and answered with false. Every other object gets
      // true.
      if (object instanceof BAPI_FileRef) {
        visit(object, traverser);
        return false;
        }
      else
        return true;
      }

    public void visit(Object object, ApibTraverser traverser) {
      if (object instanceof BaseClass) {
        BaseClass item = (BaseClass) object;
        // Only items with bit 2048 or 2 set are changed, so already clear items send no
        // notification.
        if (item.getStatus(2048) || item.getStatus(2))
          item.setStatusNotify(2048 | 2, false);
        }
      else if (object instanceof ShowModified)
        ((ShowModified) object).setModified(false);
      }
    }

  // callback applied to each file reference
  interface CodeForRef {
    void ousNmPvO(FileRef fref, Object parent);
    }

  /**
   * An empty name counts as valid. Otherwise the name must be a single Java identifier, so "a.b"
   * is rejected.
   */
  public static boolean ovnoDMwD(String name) {
    int slen = name.length();
    if (slen == 0)
      return true;
    else if (!Character.isJavaIdentifierStart(name.charAt(0)))
      return false;
    else
      for (int i = 1; i < slen; i++)
        if (!Character.isJavaIdentifierPart(name.charAt(i)))
          return false;
    return true;
    }

  public static boolean onvRNbNd(String s) {
      return oDrMwwDr.ovnoDMwD(s);
      }

  public static boolean owvOCzOz(BAPI_Filename item, String name) {
    if (!onvRNbNd(name))
      return false;
    return oNWnilLc(item, name);
    }

  public static BAPI_FileObj oRLcsss0(BAPI_Filename data) {
    return orRuizOP(data, data.name);
    }

  /**
   * Projects in oooLICzW.oORNrrMv are searched in order and the first hit wins. The fallback
   * project is tried last, only if present.
   */
  public static BAPI_FileObj orRuizOP(BAPI_Filename data, String name) {
    BAPI_FileObj fu = null;
    for (Enumeration e = oooLICzW.oORNrrMv.elements();
        e.hasMoreElements();) {
      oooLICzW info = (oooLICzW) e.nextElement();
      fu = ocsNmClS(info, data, name);
      if (fu != null)
        return fu;
      }
    if (orrrdICl.oLDrrWnx != null
        && orrrdICl.oLDrrWnx.ocSoSNdc != null)
      fu = ocsNmClS(orrrdICl.oLDrrWnx.ocSoSNdc, data, name);
    return (fu);
    }

  public static BAPI_FileObj ocsNmClS(oooLICzW info, BAPI_Filename data, String name) {
    return (info.ouImCzR0(oooLICzW.od0zOClL(data, name)));
    }

  public static oNdcvprM oNRNbuoS(oooLICzW info, String scope, String classname, oNdcvprM res) {
    return ((oNdcvprM) odNbNmmb(info, scope, classname, res,
                                       oRDWRsNr(info.topNodes, "aos.jack.ed.NamedData")));
  }

  /**
   * Same search order as above. The first non-null result is returned.
   */
  public static oNdcvprM ocSoSuoD(String scope, String classname, oNdcvprM exclude) {
    oNdcvprM res = null;
    for (Enumeration e = oooLICzW.oORNrrMv.elements();
        e.hasMoreElements();) {
      oooLICzW info = (oooLICzW) e.nextElement();
      res = oNRNbuoS(info, scope, classname, exclude);
      if (res != null)
        return res;
    }
    if (orrrdICl.oLDrrWnx != null
        && orrrdICl.oLDrrWnx.ocSoSNdc != null)
      res = oNRNbuoS(orrrdICl.oLDrrWnx.ocSoSNdc,
                            scope, classname, exclude);
      return (res);
    }

  public static oNdcvprM oCMwvnxO(String scope, String classname) {
    return ocSoSuoD(scope, classname, null);
  }

  public static oNdcvprM oCOCprML(BAPI_Filename data) {
    String pkg = "";
    if (data.java.pkg != null && data.java.pkg.val != null)
      pkg = data.java.pkg.val;
    return oCMwvnxO(pkg, data.name);
    }

  public static ob0Cncs0 oiP0zR0P(oooLICzW info, String scope, String classname, ob0Cncs0 copy) {
    return ((ob0Cncs0) odNbNmmb(info, scope, classname, copy,
                                       oRDWRsNr(info.topNodes, "aos.jack.ed.NamedRole")));
  }

  public static ob0Cncs0 ovzWOlSN(String scope, String classname, ob0Cncs0 copy) {
    ob0Cncs0 res = null;
    for (Enumeration e = oooLICzW.oORNrrMv.elements();
        e.hasMoreElements();) {
      oooLICzW info = (oooLICzW) e.nextElement();
      res = oiP0zR0P(info, scope, classname, copy);
      if (res != null)
        return res;
    }
    if (orrrdICl.oLDrrWnx != null
        && orrrdICl.oLDrrWnx.ocSoSNdc != null)
      res = oiP0zR0P(orrrdICl.oLDrrWnx.ocSoSNdc,
                            scope, classname, copy);
      return (res);
    }

  public static ob0Cncs0 oOMvprML(String scope, String classname) {
    return ovzWOlSN(scope, classname, null);
  }

  public static ob0Cncs0 oDlDdcvn(BAPI_Filename data) {
    String pkg = "";
    // For ocSxWR0C the scope comes from its file reference and stays "" when that is null. Other
    // items use their Java package.
    if (data instanceof ocSxWR0C) {
      ocSxWR0C idata = (ocSxWR0C) data;
      FileRef fref = idata.oppdICzR();
      if (fref != null)
        pkg = fref.ouucvnxM();
      } else if (data.java.pkg != null && data.java.pkg.val != null)
          pkg = data.java.pkg.val;
        return oOMvprML(pkg, data.name);
  }

  public static BAPI_NamedType oxzWRsui(BAPI_Filename data) {
    String pkg = "";
    if (data instanceof ocSxWR0C) {
      ocSxWR0C idata = (ocSxWR0C) data;
      FileRef fref = idata.oppdICzR();
      if (fref != null)
        pkg = fref.ouucvnxM();
      } else if (data.java.pkg != null && data.java.pkg.val != null)
          pkg = data.java.pkg.val;
        return (omdc0CzR(pkg, data.name, data.type));
    }

  public static BAPI_NamedType omdc0CzR(String scope, String classname, String t) {
    return (oxRNboSN(scope, classname, null, t));
  }

  public static BAPI_NamedType oidSoLSu(oooLICzW info, String scope,
                                        String classname, BAPI_NamedType copy, String t) {
    Enumeration enumData = null, enumRole = null;
    Vector vEnum = new Vector();
    // Any t not ending in "Data" or "Role" is treated as null, which searches both kinds.
    if (t != null && (!t.endsWith("Data") && !t.endsWith("Role"))) {
      System.err.println("warning: findNamedType: ignoring bad type: " + t);
      t = null;
      }
    if (t == null || t.endsWith("Data"))
      enumData = oRDWRsNr(info.topNodes, "aos.jack.ed.NamedData");
    if (t == null || t.endsWith("Role"))
      enumRole = oRDWRsNr(info.topNodes, "aos.jack.ed.NamedRole");
    // NamedData entries are listed before NamedRole entries.
    if (enumData != null)
      while (enumData.hasMoreElements())
        vEnum.addElement(enumData.nextElement());
    if (enumRole != null)
      while (enumRole.hasMoreElements())
        vEnum.addElement(enumRole.nextElement());
    return odNbNmmb(info, scope, classname, copy, vEnum.elements());
    }

  public static BAPI_NamedType oxRNboSN(String scope, String classname, BAPI_NamedType copy, String t) {
    BAPI_NamedType res = null;
    for (Enumeration e = oooLICzW.oORNrrMv.elements();
         e.hasMoreElements();) {
      oooLICzW info = (oooLICzW) e.nextElement();
      res = oidSoLSu(info, scope, classname, copy, t);
      if (res != null)
        return res;
      }
    if (orrrdICl.oLDrrWnx != null
        && orrrdICl.oLDrrWnx.ocSoSNdc != null)
      res = oidSoLSu(orrrdICl.oLDrrWnx.ocSoSNdc,
                            scope, classname, copy, t);
      return (res);
    }

}
