package aos.jack.ed;

import aos.apib.Base;
import aos.apib.JacobReader;
import aos.gui.BaseAggregate;
import aos.gui.CanHaveNoRefs;
import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.gui.Saveable;
import aos.jack.dicts.BAPI_Filename;
import aos.other.EditorFile;
import aos.other.ScriptEditor;
import aos.swing.util.DefaultWorkerDialog;
import aos.swing.util.PlatformDialog;
import aos.swing.util.Utils;
import aos.util.Support;
import java.io.File;
import javax.swing.JOptionPane;

/**
 * Static helpers that rename and delete project files and named items and then update references
 * to them, either directly or as a background search shown through oduilSNm.
 */
public class oDrMwwDr {
  final public static char ompdIbxO;

  protected static DefaultWorkerDialog oduilSNm;

  protected static boolean ovrrrWnx;

  private static int oxnipdcw;

  /**
   * Callback run for each reference found; p is the object holding the reference.
   */
  interface CodeForRef {
    void ousNmPvO(FileRef ref, Object p);
  }

  public static void oNRuc0Cp(final BAPI_Filename f) {
    final ProjectData w = (ProjectData) f.getData();
    final PackageData p = (PackageData) f.java.pkg;
    if (w == null || f.type == null) {
      return;
    }
    final String newName = ocDdcsNb(f);
    if (newName.equals(f.filename)) {
      return;
    }
    final String oldName = f.filename;
    // The new name is stored before the old JACK file is deleted, so the old name is passed in
    // explicitly; a failed delete only warns and the rename goes on.
    f.filename = newName;
    if (f instanceof JackFile &&
        JALFile.deleteJackFile((JackFile) f, null, null, oldName,
                               false, true, false, Options.jackOptions.quietMode) == null) {
      Utils.warningPopup(Options.mainWindow, "Delete old JACK file failed",
                         new String[] {"The previous JACK file generated from " +
                                       ouLizRs0(f), "could not be removed.",
                                       "This might cause problems when you compile."});
    }
    w.onRename(f, oldName, newName);
    // Nothing can refer to the file, so there is nothing to search for.
    if ( !owNdinxO(f) && f.loadName == null &&  !f.hasRefs) {
      return;
    }
    // Read now because the search runs later, inside the Runnable.
    final boolean hasLoad = f.loadName != null;
    if (Options.isUpdateRefs()) {
      if (oxRsuipr("question:confirm.change.references",
                   "*change ~cancel", new String[] { oldName}) == 0) {
        // A 0 answer skips only the reference search; the file already carries its new name and
        // onRename has run.
        return;
      }
    }
    oxrdcwww(Options.getMainContainer(),
             "Searching for References to Replace", "Searching for \"" + oldName +
             "\".",
             new Runnable() {
      public void run() {
        oDrMwwDr.orOlLSoD(oDrMwwDr.oduilSNm, w, f, oldName, hasLoad);
      }
    });
  }

  public static void oCPsNmbo(final ProjectData w,
      final BAPI_Filename file,
      final String newName, final boolean confirm, final boolean hasLoad) {
    // Only files that are loaded or known to have references are searched.
    if (file.loadName == null && ! (file.hasRefs)) {
      return;
    }
    final boolean hasLoad2 = file.loadName != null;
    // With confirm false the search starts without asking.
    if (confirm && Options.isUpdateRefs() &&
        javax.swing.JOptionPane.showConfirmDialog(
            MainFrame.mainFrame,
            new String[] {
            "Do you also want to locate and change all",
            "references to \"" + newName + "\"?"},
            "Rename File",
            javax.swing.JOptionPane.YES_NO_OPTION,
            javax.swing.JOptionPane.WARNING_MESSAGE) ==
        javax.swing.JOptionPane.NO_OPTION) {
      return;
    }
    oxrdcwww(Options.getMainContainer(),
             "Searching for References to Replace", "Searching for \"" +
             newName +
             "\".",
             new Runnable() {
      public void run() {
        oDrMwwDr.orrdSNdS(oDrMwwDr.oduilSNm, w, file, newName, confirm, hasLoad2);
      }
    });
  }

  public static void ouxRuoLI(DefaultWorkerDialog dialog,
                              final ProjectData w,
                              final BAPI_Filename target,
                              boolean dontRunSearch) {
    owDrdSNd(dialog, w, dontRunSearch, new ScanFileReferences(target, w));
  }

  public static void odoDdino(DefaultWorkerDialog dialog,
                              final ProjectData w,
                              String type, String source, String name,
                              boolean dontRunSearch) {
    owDrdSNd(dialog, w, dontRunSearch, new ScanNamedDataReferences(type, name, source, w));
  }

  // Builds the checkbox part of the options for a delete question.
  protected static String owNrMDdI(boolean showRemoveFile) {
    StringBuffer sb = new StringBuffer(20);
    if ( !showRemoveFile &&  !Options.isUpdateRefs() &&  !Options.isRemoveFileEnabled()) {
      // With no checkbox to offer, the options are just the buttons.
      return "";
    }
    if (Options.isUpdateRefs()) {
      sb.append(" +remrefs");
    }
    if (showRemoveFile) {
      sb.append(" -remfile");
    }
    else if (Options.isRemoveFileEnabled()) {
      sb.append(" +remfile");
    }
    // The leading and trailing spaces let the result sit in front of "*remove ~cancel"; e.g.
    // reference updating on and showRemoveFile true give " +remrefs -remfile ".
    sb.append(" ");
    return sb.toString();
  }

  public static boolean oCprMwDd(final BAPI_Filename f) {
    final ProjectData w = (ProjectData) f.getData();
    if (w == null) {
      return false;
    }
    String label = "question:delete.file";
    boolean showRemoveFile = f instanceof OtherFile;
    boolean showDetails = false;
    String opts = owNrMDdI(showRemoveFile) + "*remove ~cancel";
    int value = 1;
    // Without the question, value stays 1 and showDetails stays false, so references are always
    // handled and an OtherFile is never removed from disk.
    if (ovrrrWnx) {
      if (f instanceof OtherFile) {
        value = oxRsuipr("question:delete.otherfile", opts,
                         new String[] {f.name, f.filename});
      }
      else {
        if (owNdinxO(f)) {
          value = oxRsuipr("question:delete.extfile",
                           opts, new String[] {f.name});
        }
        else {
          value = oxRsuipr("question:delete.file", opts,
                           new String[] {f.name, f.filename});
        }
      }
      showDetails = true;
      if (PlatformDialog.getButtonValue(value) == 0) {
        return false;
      }
    }
    if (f instanceof EditorFile) {
      InternalFrame dlg = ((EditorFile) f).getEditorFrame();
      if (dlg != null) {
        dlg.attemptClose();
      }
    }
    else if (f instanceof ScriptFile) {
      ScriptEditor ev = ((ScriptFile) f).getEditor();
      if (ev != null && ev.window != null) {
        ev.window.close();
      }
    }
    {
      int cbRemoveRefs = PlatformDialog.getCheckBoxIndex(opts, "remrefs");
      int cbRemoveFile = PlatformDialog.getCheckBoxIndex(opts, "remfile");
      // A checkbox that was not offered (negative index) counts as ticked.
      if ( ! (showDetails) || cbRemoveRefs < 0 ||
          PlatformDialog.isCheckBoxSelected(value, cbRemoveRefs)) {
        if ( ! (f instanceof CanHaveNoRefs)) { // might be referenced by others
          // A file that isn't loaded is searched in place with no dialog, and only if it has refs;
          // loaded files and OtherFiles get a background search.
          if (f.loadName == null && !(f instanceof OtherFile)) {
            if (f.hasRefs) {
              ouxRuoLI(null, w, f, false);
            }
          }
          else {
            oxrdcwww(Options.getMainContainer(),
                     "Searching for References", "Searching for \"" + f.filename + "\".",
                     new Runnable() {
              public void run() {
                oDrMwwDr.ouxRuoLI(oDrMwwDr.oduilSNm, w, f, true);
              }
            });
          }
        }
      }
      boolean removeFile;
      if (showDetails) {
        removeFile = cbRemoveFile < 0 ||
            PlatformDialog.isCheckBoxSelected(value, cbRemoveFile);
      }
      else {
        removeFile = !showRemoveFile;
      }
      if (removeFile) {
        if (f instanceof JackFile) {
          if (JALFile.deleteJackFile((JackFile) f, null, null, null, false,
                                     true, false, Options.jackOptions.quietMode) == null) {
            oRNdIPww("error:delete.jackfile.failure", "*ok",
                     ouLizRs0(f));
          }
          String s = ( (JackFile) f).withExtension(".jts");
          File of = new File(s);
          if (of.exists()) {
            // The .jts file gets a second delete attempt; only a second failure is reported.
            if (!of.delete()) {
              if (!of.delete()) {
                oRNdIPww("error:delete.file.failure", "*ok", s);
              }
            }
          }
        }
        if (f instanceof Saveable) {
          String s = ( (Saveable) f).getSavePath(null);
          // The saved file is deleted from disk only for loaded files.
          if (f.loadName != null) {
            if (!ordcsucs(s)) {
              oRNdIPww("error:delete.file.failure", "*ok", s);
            }
          }
        }
        // Marked for deletion even when a delete above failed.
        f.toBeDeleted = true;
      }
    }
    // The item leaves the project whether or not its file was removed.
    w.removeItem(f);
    return true;
  }

  public static boolean owsNmbux(final NamedItem item,
                                 String shortname,
                                 boolean usePopup) {
    final ProjectData w = (ProjectData) item.getData();
    final String type = item.getClassName();
    final String source = item.getPackageName();
    final String name = item.getItemName();
    boolean showRemoveFile = false;
    boolean showDetails = true;
    boolean asked = false;
    String opts = owNrMDdI(showRemoveFile) + "*remove ~cancel";
    int value = 1;
    // Without a name and package there is no question, so value stays 1 and both steps below run
    // as if every box were ticked.
    if (name == null || source == null || name.length() == 0 ||
        source.length() == 0) {
      showDetails = false;
    }
    if (showDetails && usePopup) {
      value = oxRsuipr("question:delete.named.type", opts,
                       new String[] { item.getDisplayName(), name, shortname});
      asked = true;
    }
    if (PlatformDialog.getButtonValue(value) == 0) {
      return false;
    }
    BAPI_Filename file = (BAPI_Filename) item;

    // Removed from the project before the reference search is started.
    w.removeItem(file);

    int cbRemoveRefs = PlatformDialog.getCheckBoxIndex(opts, "remrefs");
    int cbRemoveFile = PlatformDialog.getCheckBoxIndex(opts, "remfile");
    if ( ! (asked) || cbRemoveRefs < 0 ||
        PlatformDialog.isCheckBoxSelected(value, cbRemoveRefs)) {
      oxrdcwww(Options.getMainContainer(),
               "Searching for Named Data References",
               "Searching for \"" + name + "\".", new Runnable() {
        public void run() {
          oDrMwwDr.odoDdino(oDrMwwDr.oduilSNm, w, type, source, name, true);
        }
      });
    }
    if (w != null) {
      w.setModified(true);
      if ( ! (asked) || cbRemoveFile < 0 ||
          PlatformDialog.isCheckBoxSelected(value, cbRemoveFile)) {
        // The item is entered again as a plain file entry when the remove-file box is ticked or
        // was not offered.
        w.addFile(file);
      }
    }
    return true;
  }

  public static void odDMwvpr(final NamedItem item, final String newtype,
                              final String oldtype, final String shortname) {
    final ProjectData w = (ProjectData) item.getData();
    int button = 1;
    boolean showDetails = false;
    // Without reference updating enabled nobody is asked, and references are always updated.
    if (Options.isUpdateRefs()) {
      button = oxRsuipr("question:change.named.type.refs", "+uprefs *ok",
                        new String[] { oldtype + "-" + shortname, newtype});
      showDetails = true;
    }
    boolean updateReferences = true;
    if (showDetails) {
      // Box 0 is "uprefs", the only checkbox in these options.
      if (!PlatformDialog.isCheckBoxSelected(button, 0)) {
        updateReferences = false;
      }
    }
    if (updateReferences) {
      oxrdcwww(Options.getMainContainer(),
               "Searching for Belief Structure References",
               "Searching for \"" + oldtype + "/" + shortname + "\".",
               new Runnable() {
        public void run() {
          oDrMwwDr.oRwLilIm(oDrMwwDr.oduilSNm, w, item, oldtype, shortname, true);
        }
      });
    }
    // entry for the file under its previous name
    BAPI_Filename file = new BAPI_Filename();
    file.name = shortname;
    file.loadName = ( (BAPI_Filename) item).loadName;
    if (w != null) {
      w.addFile(file);
    }
  }

  public static void oRwLilIm(DefaultWorkerDialog dialog,
                              final ProjectData w,
                              final NamedItem item,
                              final String oldtype,
                              final String shortname, boolean dontRunSearch) {
    owDrdSNd(dialog, w, dontRunSearch,
             new ScanBeliefReferences(item, shortname, oldtype, w));
  }

  public static void oPsNrdcw(final ProjectData w, boolean interactive) {
    // Reset before this conversion so a count left from an earlier run can't trigger the error
    // below.
    oxnipdcw = 0;
    if (interactive) {
      oxrdcwww(Options.getMainContainer(),
               "Converting Old References to Named References",
               "Searching...", new Runnable() {
        public void run() {
          oDrMwwDr.ouSoIP0C(oDrMwwDr.oduilSNm, w, true);
        }
      });
    }
    else {
      ouSoIP0C(null, w, true);
    }
    if (oxnipdcw > 0) {
      if (interactive) {
        Utils.errorPopup(Options.mainWindow, "Conversion Error",
                         new String[] {"There were some problems converting this project.",
                         "You should backup your old project files before",
                         "saving the converted files.  You should report",
                         "this problem to your vendor or send mail to:",
                         "support@vendor.example"});
      }
      else {
        System.err.println("Error loading/converting old project: " +
                           w.name);
      }
    }
  }

  public static void ouSoIP0C(final DefaultWorkerDialog dialog, final ProjectData w,
                              boolean dontRunSearch) {
    owDrdSNd(dialog, w, dontRunSearch, new CodeForRef() {
      public void ousNmPvO(FileRef ref, Object p) {
        // Only references held by an aggregate can be replaced.
        if (p == null || !(p instanceof BaseAggregate)) {
          return;
        }
        BaseAggregate bwgt = (BaseAggregate) p;
        dialog.update(bwgt.label, "processing " + ref.refName, 0);
        // Only NamedData and NamedRole drop targets are converted; other refs are left untouched.
        if (bwgt.dropHandlerName != null) {
          if (bwgt.dropHandlerName.equals("NamedData.drop")) {
            FileRef ref2 = oDrMwwDr.oRIbxRux(ref);
            if (ref2 == null) {
              // Conversion failed; the old ref stays in the aggregate.
              oDrMwwDr.oOWR0Psu();
            }
            else {
              bwgt.replace(ref, ref2);
            }
          }
          else if (bwgt.dropHandlerName.equals("NamedRole.drop")) {
            FileRef ref2 = oDrMwwDr.orCniniz(ref);
            if (ref2 == null) {
              oDrMwwDr.oOWR0Psu();
            }
            else {
              bwgt.replace(ref, ref2);
            }
          }
        }
      }
    });
  }

  public static FileRef oRIbxRux(FileRef ref) {
    ProjectData w = (ProjectData) ref.getData();
    if (w == null) {
      ref.type = "aos.jack.ed.NamedData";
      ref.dropHandlerName = "NamedData.drop";
      return ref;
    }
    if (w.findRef(ref) == null && ref.filename != null) {
      // attempt to add proper prefix if necessary
      if (ref.filename.startsWith("-")) {
        ref.setFileName(ref.filename.substring(1));
      }
      String prefix = w.root_pkg.val;
      if (prefix != null && prefix.length() > 0) {
        // Turns the root package into a path prefix, e.g. root "com.x" gives "com", ompdIbxO, "x",
        // ompdIbxO; refs that already start with it are left as they are.
        prefix = prefix.replace('.', ompdIbxO) + ompdIbxO;
        if (!ref.filename.startsWith(prefix)) {
          ref.setFileName(prefix + ref.filename);
          ocssuizR(ref, opP0zMwD(ref.filename));
          ref.version = 52;
        }
      }
    }
    Base base = w.findBase(ref);
    // A ref already pointing at named data needs no conversion.
    if (base != null && base instanceof NamedDataFile) {
      return ref;
    }
    BAPI_Filename file = (BAPI_Filename) base;
    if (file == null) {
      // A ref already marked external that still can't be found cannot be converted; null makes
      // the caller keep the old ref.
      if (ref.filename.startsWith("-")) {
        System.err.println("ERROR: can't locate: ref=" + Support.s(ref));
        return null;
      }
      System.err.println("Can't locate: ref=" + Support.ss(ref));
      System.err.println("    (assuming an external class)");
      // Not found, so the ref is marked external with a leading "-" and looked up again under that
      // key.
      ref.setFileName("-" + ref.filename);
      if (w.hasEntry(ProjectData.keyFor(ref)) != null) {
        file = (BAPI_Filename) w.findBase(ref);
      }
    }

    if (file == null) {
      // Add the missing external class to the project.
      System.err.println("    (adding missing external class)");
      // Still missing, so an external class entry is created for it; if even the fresh entry can't
      // be found, null is returned.
      ExtClassFile ext = (ExtClassFile) JacobReader.read("<BAPI_ExtClass>");
      ext.name = ref.getRefName();
      ext.type = "aos.jack.ed.ExtClass";
      ( (PackageData) ext.java.pkg).setValueQuietly("-" + ref.getClassName());
      ext.filename = ocDdcsNb(ext);
      BaseAggregate aggregate = w.getAggregate(ext.type);
      w.addItem(ext, w.getKey(ext), aggregate, true);
      ext.setModifiedQuietly(true);
      file = (BAPI_Filename) w.findBase(ref);
      if (file == null) {
        System.err.println("ERROR: can't find ext class just added");
        return null;
      }
    }
    String prevname = ref.filename;
    String shortname = ref.getItemName();
    ClassFile cf = (ClassFile) file;
    String packageName = cf.getPackageName();
    // Creates the matching NamedData entry only when none exists, because owLilLil returns null
    // for a duplicate.
    if (oCMwvnxO(packageName, shortname) == null) {
      NamedDataFile dnm = oplSoImP(w, packageName, shortname, null);
      dnm.hasRefs = true;
      oLsNrrrr(dnm);
    }
    // fake it as a NamedData ref
    ref.type = "aos.jack.ed.NamedData";
    ref.updateKey();
    return ref;
  }

  public static FileRef orCniniz(FileRef ref) {
    ProjectData w = (ProjectData) ref.getData();
    Base base = w.findBase(ref);
    if (base instanceof NamedRoleFile) {
      return ref; // already done;
    }
    BAPI_Filename file = (BAPI_Filename) base;
    if (file == null) {
      System.err.println("Error: can't locate: ref=" + Support.s(ref));
      // Returns the ref unchanged rather than null, so the caller swaps it for itself and the
      // failure is only logged.
      return ref;
    }
    String prevname = ref.filename;
    String shortname = ref.getItemName();
    ClassFile cf = (ClassFile) file;
    String packageName = cf.getPackageName();
    if (oOMvprML(packageName, shortname) == null) {
      NamedRoleFile rnm = ooSuoLIP(w, packageName, shortname, null);
      rnm.hasRefs = true;
      oRvpmbNm(rnm);
    }
    // fake it as a NamedRole ref
    ref.type = "aos.jack.ed.NamedRole";
    ref.updateKey();
    return ref;
  }

  public static NamedDataFile oplSoImP(ProjectData w,
                                       String packageName, String shortname,
                                       String className) {
    return owLilLil(w, packageName, shortname, className, null);
  }

  public static NamedDataFile owLilLil(ProjectData w,
                                       String packageName,
                                       String shortname,
                                       String className, String literal) {
    // Returns null for an existing package and name pair, so callers must check first or handle
    // null.
    if (oCMwvnxO(packageName, shortname) != null) {
      System.err.println("createNamedData: NamedData already exists - type=" +
                         packageName + " name=" + shortname);
      return null;
    }
    NamedDataFile d = (NamedDataFile) JacobReader.read("<BAPI_NamedData>");
    d.type = d.defaultType();
    d.setAllData(w);
    d.filename = ocDdcsNb(d);
    ovrMLICp(d, packageName, shortname, className, literal);
    d.version = 52;
    return d;
  }

  public static NamedRoleFile ooSuoLIP(ProjectData w,
                                       String packageName, String shortname,
                                       String className) {
    if (oOMvprML(packageName, shortname) != null) {
      System.err.println("createNamedRole: NamedRole already exists - type=" +
                         packageName + " name=" + shortname);
      return null;
    }
    NamedRoleFile r = (NamedRoleFile) JacobReader.read("<BAPI_NamedRole>");
    r.type = r.defaultType();
    r.setAllData(w);
    r.filename = ocDdcsNb(r);
    oRoSuizR(r, packageName, shortname, className);
    r.version = 52;
    return r;
  }

}
