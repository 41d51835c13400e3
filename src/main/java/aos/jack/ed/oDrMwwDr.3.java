package aos.jack.ed;
import aos.gui.BaseAggregate;
import aos.gui.MainFrame;
import aos.jack.dicts.BAPI_ExtClass;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_NamedType;
import aos.jack.dicts.BAPI_OtherFile;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.jack.dicts.BAPI_TypeInfo;
import aos.other.LicenceChecker;
import aos.swing.util.DefaultWorkerDialog;
import aos.swing.util.FileChooserFilter;
import aos.swing.util.Utils;
import aos.util.Support;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import javax.swing.JFileChooser;

/**
 * Utility methods for loading project files and file references,
 * for choosing files and for showing popups.
 */
public class oDrMwwDr {

  /**
   * ompdIbxO replaces '.' when the root package is turned into a path; odssNrdI joins that path to
   * a file name.
   */
  public final static char ompdIbxO;
  public final static String odssNrdI;

  /** The directory that was used for the last file chooser. */
  public static String obs0PwDr;

  // The project whose file list is cached, and the cache itself
  // (file name -> file).
  protected static BAPI_ProjectInfo oOdizR0l;
  protected static Hashtable oxrrrrML;

  /**
   * Callback run for file references while walking a file (see omMDdipb).
   */
  interface CodeForRef {
    void ousNmPvO (FileRef ref,Object opdata);
  }


  /**
   * Load a file.
   * @param ma The workspace.
   * @param project File and module info from the project. 
   * @param filename The file name of the data file, relative to the
   *   project's directory.
   * @param vers The file version number.
   * @param importing Import top-level flag.
   * @return The loaded component, or null if it can't be found.
   */
  public static BAPI_Filename oPwLSxMD
    (oooLICzW ma, BAPI_ProjectInfo project,
     String filename, int vers, boolean importing)
  {
    if (filename == null)
      return null;
    // Strip a leading "-":
    if (filename.startsWith("-"))
      filename = filename.substring(1);
    // Older versions name the file without the root package prefix:
    if (vers < 46) {
      if (project.root_pkg != null &&
          project.root_pkg.val.length() > 0)
      {
        filename = project.root_pkg.val.replace('.', ompdIbxO)
          + odssNrdI + filename;
      }
    }
    BAPI_Filename ref = null;
    // first, if it's not cached, cache the project file list
    if (oOdizR0l == null || oOdizR0l != project) {
      oOdizR0l = project;
      oxrrrrML = new Hashtable();
      Vector v = new Vector();
      oRSoLSNr(project.files, null, v);
      // With no file list, the top-level nodes are used instead.
      if (v.size() == 0) {
        // no file list, so use the top-level nodes
        oRSoLSNr(project.topNodes, null, v);
      }
      Enumeration en = v.elements();
      while (en.hasMoreElements()) {
        BAPI_Filename fi = (BAPI_Filename)en.nextElement();
        String label = fi.label;
        if (label == null)
          label = fi.name;
        String name = oLxOlLiz(fi);
        if (fi instanceof BAPI_NamedType) {
          // The label is taken before a missing name is filled in from the label, so for such
          // entries both end up the same.
          odLSxR0l(fi);
        } else if (fi.name == null) {
          fi.name = fi.label;
        }
        String rootPkg = null;
        if (project.root_pkg.val != null && project.root_pkg.val.length() > 0)
          rootPkg = project.root_pkg.val;
        fi.filename = computeFilename(fi,label,name,rootPkg);
        // Entries with no computed file name are never cached, so they can never be found here;
        // with duplicate names the later entry replaces the earlier one.
        if (fi.filename != null) {
          // The leading "-" is stripped so the cache keys match lookup names, which lose their
          // leading "-" on entry.
          if (fi.filename.startsWith("-"))
            fi.filename = fi.filename.substring(1);
          oxrrrrML.put(fi.filename, fi);
        }
      }
    }

    BAPI_Filename tryRef = (BAPI_Filename)oxrrrrML.get(filename);
    // A name missing from the project list gives null even if the file exists on disk, because the
    // disk lookup below is only reached for listed entries.
    if (tryRef == null) {
      return null;
    }

    // OtherFile entries go through oxpmbNrW, ExtClass and NamedType entries are used as they are,
    // and other entries only through their external link. Without one, the file is loaded from
    // disk below.
    if (tryRef instanceof BAPI_OtherFile) {
      ref = oxpmbNrW(ma,tryRef);
    } else if (tryRef instanceof BAPI_ExtClass) {
      ref = tryRef;
    } else if (tryRef instanceof BAPI_NamedType) {
      ref = tryRef;
    } else {
      if (tryRef.external != null)
        ref = (BAPI_Filename)tryRef.external;
    }
    if (ref != null) {
      // Named types never take the importing flag themselves; their user_type takes it further
      // down.
      if (tryRef instanceof BAPI_NamedType)
        oRSNmCpd(ref,false);
      else
        oRSNmCpd(ref,importing);
      omMDdipb(ref,project);
      owoDrrrM(ref, orrrdICl.oLDrrWnx.ocSoSNdc, project);
      return ref;
    }

    String path = oLvpbNmb(project, filename);
    if (project.version < 46) {
      if (project.root_pkg != null &&
          project.root_pkg.val.length() > 0)
      {
        path = onICnoLS(project,project.projdir,filename);
      }
    }
    // Try the name without its directory part:
    if (!new File(path).exists()
        && filename.indexOf("_-") >= 0)
    {
      String projPath = filename;
      int index = projPath.lastIndexOf(ompdIbxO);
      if (index >= 0) {
        projPath = projPath.substring(index + 1);
      }
      path = oLvpbNmb(project, projPath);
    }
    // Try the name with a leading "-":
    if (!new File(path).exists() && !filename.startsWith("-")) {
      path = oLvpbNmb(project, "-" + filename);
    }
    // None of the candidate paths exist.
    if (!new File(path).exists())
      return null;

    // Load the component from disk:
    ref = (BAPI_Filename)oLuxR0lL(project, path);

    // Keep the project-relative file name:
    ref.filename = filename;

    ref.setData(project);

    ocssuizR(ref, opP0zMwD(ref.filename));

    oxOPwvpb(ref,ma);
    if (!(ref instanceof BAPI_NamedType))
      oRSNmCpd(ref,importing);
    if (ref instanceof BAPI_NamedType) {
      oRSNmCpd(ref,false);
      FileRef userType = (FileRef)((BAPI_NamedType)ref).user_type;
      // A user_type with an empty name gets one derived from its file name.
      if (oLxOlLiz(userType).length() == 0) {
        ocssuizR(userType, opP0zMwD(userType.filename));
      }
      // Note that the user_type file ref uses the importing flag:
      oRSNmCpd(userType,importing);
      userType.ooSNrrdi(ocDdcsNb(userType));
    }

    omMDdipb(ref,project);
    owoDrrrM(ref, orrrdICl.oLDrrWnx.ocSoSNdc, project);
    return ref;
  }

  /**
   * Upgrade the file references of an old-version file: prefix them
   * with the project's root package and mark them (and the file) as
   * upgraded.
   */
  public static void omMDdipb
    (BAPI_Filename fileData,
     final BAPI_ProjectInfo projectInfo)
  {
    if (fileData.version < 46) {
      oDzOlDMw(fileData,new CodeForRef() {
          public void ousNmPvO (FileRef fileRef,Object opdata) {
            if (fileRef.version < 46) {
              BAPI_Filename referenced = (BAPI_Filename)
                ((oooLICzW)projectInfo).ow0lImbu(fileRef);
              // projectInfo must be an oooLICzW, because the resolving call casts it before the
              // null check runs.
              if (projectInfo != null &&
                  projectInfo.root_pkg != null &&
                  projectInfo.root_pkg.val.length() > 0 &&
                  referenced != null &&
                  !owNdinxO(referenced))
              {
                String pkgPath = projectInfo.root_pkg.val.replace
                  ('.',ompdIbxO);
                // Names that already start with the package path keep their name, so a second pass
                // never doubles the prefix.
                if (!fileRef.filename.startsWith(pkgPath)) {
                  // Prepend package name:
                  fileRef.ooSNrrdi
                    (projectInfo.root_pkg.val.replace
                     ('.',ompdIbxO)
                     + odssNrdI
                     + fileRef.filename);
                  ocssuizR(fileRef,opP0zMwD(fileRef.filename));
                }
                // Only references that were resolved and prefixed are marked upgraded; the others
                // keep their old version and are retried on a later pass.
                fileRef.version = 52;
              }
            }
          }
        });
      // The file itself is marked upgraded either way, so its references are walked only once.
      fileData.version = 52;
    }
  }


  /**
   * Add a file reference to the workspace, loading the referenced
   * component if the workspace doesn't know it yet.
   *
   * @param dialog The progress dialog, or null.
   * @param ref The file reference to be imported.
   * @param ma The workspace (manager).
   * @param referencer The file that holds the reference.
   * @param project The project information.
   * @param importing Import top-level flag.
   */
  public static void ovR0lIbx
    (DefaultWorkerDialog dialog, FileRef ref, oooLICzW ma,
     BAPI_Filename referencer, BAPI_ProjectInfo project,
     boolean importing)
  {
    // A missing type is derived from the file name.
    if (ref.type == null) {
      ref.type = oLxOCnxR(ref.filename);
    }
    if (ref.type.startsWith("aos.jack.ed.Named")) {
      owuoDdSo(referencer, ref);
    }

    String rootPkg = project.root_pkg.val;
    if (project.root_pkg.val == null || project.root_pkg.val.length() == 0)
      rootPkg = null;
    // A reference with a Java package gets its file name recomputed from that package.
    if (ref.java != null &&
        ref.java.pkg != null &&
        ref.java.pkg.val != null &&
        ref.java.pkg.val.length() > 0)
    {
      ref.ooSNrrdi(computeFilename
        (ref,ref.name,ref.java.pkg.val,rootPkg));
    }

    // Only non-empty references that the workspace does not know yet are loaded.
    if (ref.filename != null && ref.filename.length() != 0
        && ma.omnoIP0P(ref) == null) {
      BAPI_Filename comp = null;
      String tag = null;
      if (oLxOlLiz(referencer).length() > 0) {
        tag = "from [" + oLxOlLiz(referencer) + "]";
      }

      // A copy import from a non-external file is not supported; it only warns and returns.
      if (!importing && !owNdinxO(referencer)) {
        System.err.println
          ("warn: import non-external (copy): " + ref.filename +
           " not implemented yet");
        System.err.println("orig=" + Support.ss(referencer));
        return;
      }

      if (dialog != null) {
        dialog.update
          ("Loading Reference",ref.filename,0);
      }
      // OtherFile references are loaded as ExtClass.
      if (ref.type.equals("aos.jack.ed.OtherFile")) {
        ref.type = "aos.jack.ed.ExtClass";
        comp = oxpmbNrW(ma, ref);
        ma.oxmCzOlL(comp);
      } else {
        comp = orbuc0P0(ma, project, ref, true);
        // dont end up with two linked components!:
        if (comp != null && 
            comp.filename.length() > 0 &&
            ma.odssNbNm(comp) != null)
        {
          return;
        } 
        ma.oxmCzOlL(comp);
        if (comp == null) {
          String msg = "possiblyAddRef: failed to load: " +
            ref.filename;
          orrrdICl.oLDrrWnx.oPNrdipm.ocNrMDrd(msg);
          orrrdICl.oLDrrWnx.oPNrdipm.orpdSNdi();
          System.err.println(msg);
        }
      }
      // load it into the project as a file:
      if (comp == null) {
        ma.oooLIboS(comp);
      } else {
        BaseAggregate fileAgg = ma.oxWRuinx(comp.type);
        // Components are grouped under a "from [referencer]" aggregate inside their type's
        // aggregate; it is created once and reused.
        if (tag != null) {
          BaseAggregate tagAgg = onICpmmm(fileAgg,tag);
          if (tagAgg == null) {
            tagAgg = oCCnizWO.oCdcsNmP(fileAgg.tag,tag);
            fileAgg.addLast(tagAgg);
          }
          fileAgg.setModified(true);
          fileAgg = tagAgg;
        }
        ma.oooLIboS(comp);
        comp.filename = ocDdcsNb(comp);

        // Only non-named components take the importing flag set to true.
        if (comp.type == null ||
          !comp.type.startsWith("aos.jack.ed.Named"))
        {
          oRSNmCpd(comp,true);
        }

        comp.setModifiedQuietly(true);

        ma.onvprdin(comp,ma.oducvnxR(comp),fileAgg,true);

        fileAgg.setModified(true);
      }
      return;
    }
  }

  /**
   * Ask the user how to resolve a missing (or empty) file reference:
   * use an existing file, search for one or create a new component.
   * The chosen component is added to the workspace unless it is
   * already there, and the referencer is pointed at it and marked
   * modified.
   */
  public static void opzMwDrW(BAPI_Filename missing,
                              FileRef referencer)
  {
    oooLICzW ma = orrrdICl.oLDrrWnx.ocSoSNdc;
    // use the referenced file if it exists
    if (missing.filename != null) {
      String refPath = oLvpbNmb(ma, missing.filename);
      if (new File(refPath).exists()) {
        // Option 0 leaves the reference as it is; option 1 loads the existing file and points the
        // referencer at it; any other answer falls through to search or create.
        int option = oDrWOzWn("confirm.use.existing",
                              "*yes no ~cancel",refPath);
        if (option == 0) {
          return;
        } else if (option == 1) {
          BAPI_Filename comp = oibuxOzR
            (orrrdICl.oPvnxMLc,new File(refPath),true);
          if (referencer != null) {
            referencer.ombxR0Pw(comp);
            referencer.setModified(true);
          }
          return;
        }
      }
    }

    // Repeats until option 0, a chosen or created component, or an abandoned search or build. A
    // failed instantiation or an answer other than 0, 1 or 2 asks again.
    while (true) {
      String theName =
        missing.filename == null ? "empty" : "missing";
      int opt = oDrWOzWn("question:locate." +
                         theName + ".component",
                         "*search create ~cancel",
                         missing.filename);
      if (opt == 0) {
        return;
      }
      BAPI_Filename comp = null;
      if (opt == 1) {
        BAPI_Filename sel[] = 
          oirWOP0C.oLSNbuxM
          ("Load",null,null,null);
        if (sel != null && sel.length >= 1) 
          comp = (BAPI_Filename)sel[0];
        if (comp == null)
          return;
      }

      if (opt == 2) {
        String type = missing.type;
        // A missing type and the OtherFile type are both created as ExtClass.
        if (type == null || type.endsWith(".OtherFile"))
          type = "aos.jack.ed.ExtClass";
        BAPI_Filename dummy = null;
        try {
          dummy = (BAPI_Filename)
            LicenceChecker.loadClass(type).newInstance();
        } catch (Exception ex) {
        }
        if (dummy == null) {
          System.err.println("can't create a " + Support.ss(referencer));
          continue;
        }
        dummy.name = missing.name;
        dummy.type = type;
        ocssuizR(dummy,opP0zMwD(missing.filename));

        // Set the external flag:
        oRSNmCpd(dummy,owNdinxO(missing));

        obcwwwDr builder = new obcwwwDr
          (ma, type, null, "add.basic.component",dummy);
        comp = builder.ouilDdIb
          (orrrdICl.oNMLcs0P(),
           dummy,
           true);
        if (comp == null) {
          return;
        }
      }

      if (comp != null) {
        // Use an already loaded copy if there is one, else add the
        // component to the workspace.
        BAPI_Filename otherComp = (BAPI_Filename)
          ma.ow0lImbu(comp);
        if (otherComp == null) {
          comp.setAllData(ma);
          comp.watchWatchableFields();
          comp.filename = ocDdcsNb(comp);
          ma.oducvnxR(comp);
          if (comp.type != null &&
              comp.type.equals("aos.jack.ed.Agent"))
          {
            if (!orrrdICl.onvnc0lI()) {
              orrrdICl.onxRNrML(true);
            }
          }
          ma.oxWRuinx(comp.type).addLast(comp);

          comp.setModified(true);

          if (orrrdICl.oizRNmmm) {
            System.err.println
              ("debugMode: reloaded missing component: " +
               Support.s(comp));
          }
        } else {
          comp = otherComp;
          if (orrrdICl.oizRNmmm) {
            System.err.println
              ("debugMode: reloaded using existing component: " +
               Support.s(comp));
          }
        }

        if (referencer != null) {
          referencer.ombxR0Pw(comp);
          referencer.setModified(true);
        }
        return;
      }
    }
  }


  /* PROJECT FILE I/O ********************************************/

  /**
   * General-use method.
   * @param title The title of the file chooser, used when no name is given.
   * @param name The filename of the object, or null to choose one.
   * @param typeName The &lt;project&gt; coded name of the type, or null.
   */
  public static Object oboLSoLI(String title, String name, String typeName) {
    oooLICzW ma = orrrdICl.oLDrrWnx.ocSoSNdc;
    String path = name;
    // With no name, typeName must not be null, since the chooser takes its short name from it.
    if (path == null)
      path = oRoSNbuc(typeName,title,null);
    Object ref = null;
    if (path == null) {
      return null;
    } else if (typeName != null &&
               typeName.endsWith(".OtherFile")) {
      // Any failure building the OtherFile wrapper gives null.
      try {
        ref = new oClDMLIb(new File(path),ma);
      } catch (Exception ex) {
      }
      return ref;
    } else {
      String altPath = path + ".bak";
      // If the file is missing, offer to use its backup:
      if (!new File(path).exists()) {
        File alt = new File(altPath);
        if (alt.exists()) {
          int confirm = oDrWOzWn
            ("confirm.use.backup","*yes no ~cancel",path);
          if (confirm == 0)
            return null;
          else if (confirm == 1) {
            alt.renameTo(new File(path));
          }
        }
      }
      ref = ma.oDOCzMLS(path);
      if (ref == null) {
        oPilSuoS("error:missing.object",
                 new Object[]{"*ok"},
                 null,null,path);
        return null;
      }
      if (typeName != null) {
        Class cls = null;
        try {
          cls = LicenceChecker.loadClass(typeName);
        } catch (Exception sux) {
          ooincsNb("error:forname.failure",
                   new Object[]{"*ok"},
                   null,null,
                   new String[]{typeName,path,sux + ""});
          sux.printStackTrace();
          return null;
        }
        // A type mismatch only shows an error; the object is still returned.
        if (!cls.isInstance(ref)) {
          ooincsNb("error:wrong.object",
                   new Object[]{"*ok"},
                   null,null, new String[]{typeName,path});
        }
      }
      if (ref instanceof BAPI_Filename) {
        // store new load filename
        ((BAPI_Filename)ref).loadName = oLvpbNmb(ma,path);
      }
      return ref;
    }
  }

  public static String oRoSNbuc
    (String fileTypeClass,
     String title,
     File fileName)
  {
    String chosenFile = null;
    oooLICzW ma = orrrdICl.oLDrrWnx.ocSoSNdc;
    // The short name is the text after the last dot, e.g. "aos.jack.ed.Agent" gives "Agent".
    int short_dex = fileTypeClass.lastIndexOf(".");
    String shortName = fileTypeClass;
    if (short_dex >= 0)
      shortName = fileTypeClass.substring(short_dex+1);
    BAPI_TypeInfo info = orrrdICl.oLDMvRux(fileTypeClass);
    String ext = "";
    FileChooserFilter filter = null;
    // OtherFile always filters on Java code; other types use their own extension, with a leading
    // '.' removed, or no filter if they have none.
    if (fileTypeClass.endsWith(".OtherFile")) {
      ext = "java";
      filter = new FileChooserFilter
        (ext,
         "Java Code"+" (*."+ext+")");
    } else {
      if (info != null && info.extension != null
          && info.extension.length() > 0)
      {
        if (info.extension.charAt(0)=='.')
          ext = info.extension.substring(1);
        else
          ext = info.extension;
      }
      if (ext.length() > 0) {
        filter = new FileChooserFilter
          (ext,
           shortName+" G-Code"+" (*."+ext+")");
      }
    }
    String defDir = null;
    String filename = null;
    if (fileName != null) {
      defDir = fileName.getParent();
      filename = fileName.getName();
    }
    chosenFile = oCRuipdi
      (orrrdICl.oPvnxMLc,ma,title,
       shortName, filter,defDir,filename);
    return chosenFile;
  }

  public static String owLizWR0
    (MainFrame mainFrame,
     oooLICzW ma,
     String title,
     String shortName,
     FileChooserFilter filter)
  {
    return oCRuipdi
      (mainFrame,ma,title,shortName,filter,null,null);
  }

  public static String oCRuipdi
    (MainFrame mainFrame,
     oooLICzW ma,
     String title,
     String shortName,
     FileChooserFilter filter,
     String defDir,
     String selFile)
  {
    if (ma == null)
      ma = orrrdICl.oLDrrWnx.ocSoSNdc;
    // The start directory is defDir, else the last directory used, else the workspace directory,
    // else the user's home.
    File fname = Utils.chooseFile
      (mainFrame,title,shortName,filter,
       (defDir==null?(obs0PwDr==null
                      ?(ma==null?System.getProperty("user.home"):
                        ma.owIPss0l()):
                      obs0PwDr):defDir),
       selFile,JFileChooser.FILES_ONLY);
    if (fname == null) {
      return null;
    } else {
      String str = fname.getPath();
      // Remembered as the start directory for the next chooser.
      obs0PwDr = fname.getParent();
      // A path under defDir is made relative to it, e.g. defDir "/p" and "/p/a/b.x" give "a/b.x".
      if (defDir != null &&
          str.startsWith(defDir)) {
        // Make the path relative to the default directory
        str = str.substring(defDir.length()+1);
      }
      return str;
    }
  }

  /**
   * These popups are handed to oOzWOlDM as a Runnable and are not shown here directly.
   */
  public static void ordSuoDr
    (final Component component,final String info)
  {
    oOzWOlDM(new Runnable () {
        public void run() {
          Utils.infoPopup(component,"Info",new String[]{info});
        }});
  }
  public static void oOnilImC
    (final Component component,final String title,
     final String[] info)
  {
    oOzWOlDM(new Runnable () {
        public void run() {
          Utils.infoPopup(component,title,info);
        }});
  }
  public static void omdc0lSo
    (final Component component,final String info)
  {
    oOzWOlDM(new Runnable () {
        public void run() {
          Utils.warningPopup(component,"Warning",new String[]{info});
        }});
  }
  public static void ouxMwDMD
    (final Component component,final String title,
     final String[] info)
  {
    oOzWOlDM(new Runnable () {
        public void run() {
          Utils.warningPopup(component,title,info);
        }});
  }
  public static void oRc0CpbN
    (final Component component,final String info)
  {
    oOzWOlDM(new Runnable () {
        public void run() {
          Utils.errorPopup(component,"Error",new String[]{info});
        }});
  }
  public static void odImmmbu
    (final Component component,final String title,
     final String[] info)
  {
    oOzWOlDM(new Runnable () {
        public void run() {
          Utils.errorPopup(component,title,info);
        }});
  }

  /**
   * Returns the canonical path of the parent directory of a path.
   * This does not check that the directory exists.
   * @param dir The path, or null.
   * @return The canonical parent path, or null if the path is null.
   */
  public static String oDzRsuil(String dir) {
    return dir == null ? null : ocIPvRux(new File(dir));
  }

  // Canonical path of the parent directory of a file ("." if it has
  // none).
  // @see #oDzRsuil
  public static String ocIPvRux(File o) {
    File parent = null;
    if (o != null) {
      // A path with no parent resolves to ".", so "b.txt" gives the canonical working directory.
      parent = o.getParent() == null
        ? null : new File(o.getParent());
    }
    String path = null;
    try {
      if (parent != null) {
	path = parent.getCanonicalPath();
      }
      if (path == null) {
	path = ".";
      }
      // An IOException leaves path as it was at that point, which may be null or not canonical.
      path = new File(path).getCanonicalPath();
    } catch (IOException ex) {}
    return path;
  }

}
