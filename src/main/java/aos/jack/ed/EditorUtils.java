package aos.jack.ed;
import aos.apib.Aggregate;
import aos.apib.ApibTraverser;
import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.TraversalController;
import aos.apib.Util;
import aos.gui.AggregateMenu;
import aos.gui.BaseAggregate;
import aos.gui.CanBeReadOnly;
import aos.gui.CanHaveNoRefs;
import aos.gui.CanShowHelp;
import aos.gui.DefaultNode;
import aos.gui.DefaultTree;
import aos.gui.Desktop;
import aos.gui.EditableName;
import aos.gui.InternalFrame;
import aos.gui.IsRemovable;
import aos.gui.MainFrame;
import aos.gui.NeedsExtraInit;
import aos.gui.NodeInfo;
import aos.gui.SaveBaseStream;
import aos.gui.Saveable;
import aos.gui.ShowModified;
import aos.gui.TaggedList;
import aos.jack.dicts.BAPI_DesignView;
import aos.jack.dicts.BAPI_ExtClass;
import aos.jack.dicts.BAPI_FileObj;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_Java;
import aos.jack.dicts.BAPI_NamedData;
import aos.jack.dicts.BAPI_NamedRole;
import aos.jack.dicts.BAPI_NamedType;
import aos.jack.dicts.BAPI_OtherFile;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.jack.dicts.BAPI_Team;
import aos.jack.dicts.BAPI_Text;
import aos.jack.dicts.BAPI_TextLine;
import aos.jack.dicts.BAPI_TypeInfo;
import aos.jack.ed.RefUpdater.CodeForRef;
import aos.jack.util.HasChangeTime;
import aos.other.EditorFile;
import aos.other.LicenceChecker;
import aos.other.SourceReader;
import aos.other.SourceEditSession;
import aos.other.JackChanges;
import aos.swing.util.DefaultWorkerDialog;
import aos.swing.util.DefaultWorkerRunnable;
import aos.swing.util.DialogHandler;
import aos.swing.util.FileChooserFilter;
import aos.swing.util.PlatformDialog;
import aos.swing.util.PropertyDialog;
import aos.swing.util.Utils;
import aos.util.ApibReader;
import aos.util.BaseClass;
import aos.util.FileUtils;
import aos.util.PathEntry;
import aos.util.Properties;
import aos.util.StringUtils;
import aos.util.Support;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.Vector;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Static helpers shared by the editor: computing file and package names, loading, reloading and
 * saving components, updating references after renames and deletes, searching projects, and
 * showing dialogs. Much of the state here is static and shared by every caller.
 */
public class EditorUtils
{

    // color constants
    public static final Color modifiedExternalColor = Color.pink;
    /**
     * Foreground for external nodes that are not modified. nodeForeground picks
     * modifiedExternalColor instead when the node reports being modified.
     */
    public static final Color externalColor = new Color(69,69,130);
    static {
	// set up PlatformDialog
	PlatformDialog.setCheckBoxLabelSplitLength(24);
    }

    /**
     * Option text for a remove-or-cancel question. deleteFile and deleteNamedType write the same
     * text as a literal after their checkbox options.
     */
    static final String removeCancelOptions = "*remove ~cancel";
   
    /** warning logs a message in the console window, and writes to the logger
     */
    public static void warning(String msg)
    {
        // The message always goes to stderr. The dialog is shown only when an editor instance
        // exists and no generation run is in progress.
        System.err.println(msg);
        if (JackEd.instance != null && !JalCommandLine.generating) {
            JackEd.instance.dialogs.warning(msg);
        }
    }

    /**
     * The platform separator used when building paths here. Some parsers below also accept both
     * '/' and '\\'.
     */
    public static final char fileSeparatorChar = File.separatorChar;
    public static final String fileSeparator = File.separator;
    /**
     * Volatile because worker threads set and clear it while other threads read it. Null means no
     * progress dialog is open at the moment.
     */
    protected static volatile DefaultWorkerDialog currentWorkerDialog = null;
    
    /** sets the current worker dialog
     */
    public static void setCurrentWorkerDialog(DefaultWorkerDialog wd)
    {
      // Called by the worker itself when it starts and when it finishes. Passing null marks the
      // dialog as gone, so the next runWithProgress builds a new one.
      EditorUtils.currentWorkerDialog = wd;
    }

    /**
     * True from the moment one caller claims dialog creation until the worker's run method starts.
     * Callers that lose the race wait while it is set.
     */
    protected static volatile boolean creatingWorkerDialog = false;
    /**
     * Read by deleteFile to decide whether to ask. removePaths changes it for a batch and always
     * puts the old value back.
     */
    protected static boolean confirmEachRemoval = true;
    /** runWithProgress displays a DefaultWorkerDialog
     *
     * @param owner1 Window, Dialog, or Frame to use as a parent for the dialog
     * @param title1 String for title of status line
     * @param message1 String for message of status line
     * @param command the object to run
     */
    public static void runWithProgress(Container owner1,
                                final String title1,
                                final String message1,
                                final Runnable command)
    {
        // Nothing runs at all in this mode, not even the command.
        if (JalCommandLine.generating) {
            return;
        }
        // if dialog is already open, just update it and return
        if (currentWorkerDialog != null) {
            // An open dialog is reused: its text is updated and the command runs through
            // runInEventThread instead of a new worker.
            currentWorkerDialog.update(title1, message1, 0);
            runInEventThread(command);
            return;
        }
        // determine with sync who will create the dialog
        boolean iCreate = false;
        // Locking owner1 picks exactly one creator among threads sharing that owner; creatingWorkerDialog
        // marks a creation in progress until the worker starts.
        synchronized(owner1)
        {
            if (!creatingWorkerDialog && currentWorkerDialog == null) {
                creatingWorkerDialog = true;
                iCreate = true;
            }
        }
        // if we create it, create the dialog
        if (iCreate) {
            // The new dialog owns the worker. The command runs inside the worker's run method,
            // between registering and clearing currentWorkerDialog.
            final DefaultWorkerDialog dlog =
                 new DefaultWorkerDialog(owner1, title1, message1,
                                        new DefaultWorkerRunnable() {
                // Kept in a field so the worker runs exactly the command given to this call.
                private final Runnable work = command;
                // run the Runnable
                public void run() {
                    // Clearing the flag here tells the creating thread that the worker has already
                    // registered itself.
                    EditorUtils.creatingWorkerDialog = false;
                    EditorUtils.setCurrentWorkerDialog(dialog);
                    work.run();
                    // Cleared after the work so the next call builds a new dialog.
                    EditorUtils.setCurrentWorkerDialog(null);
                }
            });
            // Registers the dialog only if the worker has not started yet, and never for a
            // JDesktopPane owner; otherwise it is registered from run.
            if (creatingWorkerDialog && !(owner1 instanceof JDesktopPane)) {
                setCurrentWorkerDialog(dlog);
            }
        } else {
            // another thread is making the dialog,
            // wait for it, and then update it
            // and pretend that we were waiting for it here
            while (currentWorkerDialog == null && creatingWorkerDialog) {
                // Polls every 500 ms until the creator registers its dialog or creation ends. An
                // interrupt only ends the current sleep, not the wait.
                try {
                    Thread.sleep(500);
                } catch (Exception ex) {
                    // interruption
                }
            }
            // Read once into a local, because the worker may clear the shared field between the
            // test and the update. Unlike the first reuse branch, the command here is queued with
            // SwingUtilities.invokeLater.
            DefaultWorkerDialog current = currentWorkerDialog;
            if (current == null) {
                // The other creator already finished and cleared its dialog, so the call starts
                // over, and this thread may become the creator itself.
                runWithProgress(owner1, title1, message1, command);
                return;
            }
            // update the message and run object
            SwingUtilities.invokeLater(command);
            current.update(title1, message1, 0);
        }
    }

    /**  return a display name of the project node  */
    static public String displayName(BAPI_Filename fn)
    {
        // Project and design view nodes get a fixed prefix, so a project named "demo" shows as
        // "Project-demo".
        if (fn instanceof BAPI_ProjectInfo) {
            return "Project-" + fn.name;
        }
        if (fn instanceof BAPI_DesignView) {
            return "Design-" + fn.name;
        }
        // Named types show a qualified part, a dash and the node name. File references take the
        // qualified part from their full name, and other nodes take it from their code.
        if (fn.type != null
            && fn.type.startsWith("aos.jack.ed.Named"))
        {
            String type;
            if (fn instanceof BAPI_FileRef) {
                FileRef ref = (FileRef)fn;
                FileRef.getBaseName((BAPI_FileRef)fn);
                String refID = ref.getFullName();
                type = refID;                
            }
            else
            {
                String nm = fn.name;
                String classname = ((NamedType)fn).getCode();
                type = classname;                
            }
            // An empty or missing type still gives a two-part label, for example
            // "_Unspecified_._Type_-goal".
            if (type == null || type.length() == 0) {
                type = "_Unspecified_._Type_";
            }
            return type + "-" + fn.name;
        }
        // All remaining nodes use userType, which gives "" for unsupported objects.
        return userType(fn);
    }

    // describe a node: type prefix, name, and extra details in debug mode
    public static String describeNode(BAPI_Filename bapi, String typePrefix)
    {
        // Without a caller-supplied prefix, NodeInfo nodes use their UI class name followed by ",
        // ".
        if (typePrefix == null) {
            if (bapi instanceof NodeInfo) {
                typePrefix = ((NodeInfo)bapi).getClassNameForUI()+", " ;
            } else {
                typePrefix = "Unknown Type, ";
            }
        }
        // Filename, clean state, load name and a dump are appended only in debug mode.
        String debug = JackEd.debugMode ?
            "\n" + bapi.filename + "\n"
            + ((bapi.isClean) ? "clean" : "dirty") + "\n"
            + bapi.loadName + "\n"
            + Support.s(bapi) : "";
        // Example: an external node "Foo" with prefix "Agent, " gives "External Agent, Foo".
        // Top-level components also get their qualified name on a new line.
        return (EditorUtils.isExternal(bapi) ? "External " : "")
                + typePrefix + bapi.name
                + ((bapi instanceof TopLevelComponent)
                    ? "\n(" + ((TopLevelComponent)bapi).getQualifiedName() + ")" : "")
                + debug;
    }

    /**
     * Sets the same data value on ob and on every BaseClass reached by a depth-first walk from it;
     * objects that are not Base stop after the first step.
     */
    public static void setDataRecursively(Object ob, Object value)
    {
        // ob itself is set first. The walk below also reaches the BaseClass objects nested inside
        // it.
        if (ob instanceof BaseClass) {
            ((BaseClass)ob).setData(value);
        }
        if (!(ob instanceof Base)) {
            return;
        }
        final Base rootBase = (Base)ob;
        // traverse all bases and recursively set the data
        java.util.Enumeration en =
            rootBase.getStreamer()
                .depthFirstTraverser(rootBase, true, null);
        while (en.hasMoreElements()) {
            Object next = en.nextElement();
            if (next instanceof BaseClass) {
                ((BaseClass)next).setData(value);
            }
        }
    }

    /** setModifiedRecursive sets the modified bits recursively
     */
    public static void setModifiedRecursively(Object ob, boolean b)
    {
        // A BaseClass is always marked quietly, while an aggregate uses setModified. An object
        // that is both takes only the quiet BaseClass path.
        if (ob instanceof BaseClass) {
            ((BaseClass)ob).setModifiedQuietly(b);
        }
        else if (ob instanceof BaseAggregate) {
            ((BaseAggregate)ob).setModified(b);
        }
        if (!(ob instanceof Base)) {
            return;
        }
        // From here on, every object reached by the depth-first walk gets the same flag, with the
        // same choice of method as above.
        final Base rootBase = (Base)ob;
        // traverse all bases and  recursively change the modified bit
        java.util.Enumeration en =
            rootBase.getStreamer()
                .depthFirstTraverser(rootBase, true, null);
        while (en.hasMoreElements()) {
            Object next = en.nextElement();
            if (next instanceof BaseClass) {
                ((BaseClass)next).setModifiedQuietly(b);
            }
            else if (next instanceof BaseAggregate) {
                ((BaseAggregate)next).setModified(b);
            }
        }
    }

    /**
     * A null argument counts as external, as does a dash-prefixed filename or a dash-prefixed
     * package value.
     */
    public static boolean isExternal(BAPI_Filename bapi)
    {
        // The filename test comes first, so a dashed filename counts as external whatever the
        // package says. The package value is read only when java and pkg are both present.
        return (bapi == null) ? true                            // error
                        : bapi.filename != null && bapi.filename.startsWith("-")
                            ? true                              // filename external
                            : (bapi.java != null && bapi.java.pkg != null)  // if package external, then class is
                                ? (((TextLine)bapi.java.pkg).getValue() != null &&
                                        ((TextLine)bapi.java.pkg).getValue().startsWith("-"))
                                : false;                        // filename internal
    }

    /**
     * Incremented by countConversionError while references are converted. convertToNamedRefs
     * resets it before each run.
     */
    static private int conversionErrors;
    /**
     * Written by setDialogResult on the event thread and read back by the synchronized dialog
     * methods after runInEventThread returns.
     */
    static private int dialogResult;

    /**
     * The last project whose file list loadVersionedFile cached. It is compared by identity, so
     * only a different project object rebuilds the cache.
     */
    protected static BAPI_ProjectInfo cachedProject = null;
    /**
     * Maps a project-relative filename, without a leading "-", to its top-level component in
     * cachedProject.
     */
    protected static Hashtable cachedProjectFiles = null;

    /**
     * Parent directory of the last chosen file. chooseFileIn starts there when no default
     * directory is given.
     */
    public static String lastChooserDir = null;
    /**
     * Set after a low-memory warning and cleared only once free memory climbs back to 4 MiB.
     */
    private static boolean lowMemoryWarned = false;
    /**
     * Number of references changed by the current fixOldRefs call.
     */
    static long oldRefFixes = 0;
    /**
     * While true, fixOldRefs neither asks nor schedules a project conversion.
     * loadFilesSkippingFixQuestion sets it for the duration of a load.
     */
    static boolean skipFixOldRefsQuestion = false;

    // the path of the file, under the project's root package if one is set
    public static String pathUnderRootPackage(BAPI_Filename filename,
                                         String typeSuffix,
                                         BAPI_ProjectInfo projectInfo)
    {
	// Without a java part there is no package, and no root package prefix is added either.
	if (filename.java == null) {	
	    return filenameInPackage(filename, typeSuffix, null);
	}
	String name = filenameInPackage(filename, typeSuffix,
					  ((TextLine)
					   filename.java.pkg).getValue());
	// if we are external, this is the default name
	boolean external = false;
	// The external dash is removed here and restored at the return.
	if (name.startsWith("-")) {
	    external = true;
	    name = name.substring(1);
	}
	// if none, directly under project
	if (projectInfo != null 
	    && projectInfo.root_pkg != null 
	    && projectInfo.root_pkg.val != null
	    && projectInfo.root_pkg.val.length() > 0) {
	    // Example: root package "com.x" and name "a/B.gagent" give "com/x/a/B.gagent" on a '/'
	    // system, or "-com/x/a/B.gagent" when the name was external.
	    name = projectInfo.root_pkg.val.replace('.', fileSeparatorChar) +
		fileSeparatorChar + name;
	}
	return (external ? "-" : "")+name ;
    }

    /** canonically compute the filename given filename, a java type suffix,
     *  either a package name or null for the default (relative) project path
     *  returns a relative path name
     *  if package is external, it starts with a dash
     */
    public static String canonicalFilename(BAPI_Filename filename)
    {
        // Same as packageFilename with no type suffix. The result is null when computeFilename
        // cannot build a name.
        return packageFilename(filename, null);
    }

    /** canonically compute the filename given filename, a java type suffix,
     *  either a package name or null for the default (relative) project path
     *  returns a relative path name
     *  if package is external, it starts with a dash
     */
    // a path to file relative to java package
    public static String packageFilename(BAPI_Filename filename,
                                           String typeSuffix)
    {
        // The package comes from the node's own java part, and pkg must be a TextLine whenever
        // java is present.
        if (filename.java == null) {
            return filenameInPackage(filename, typeSuffix, null);
        }
        return filenameInPackage(filename, typeSuffix,
                                          ((TextLine)
                                           filename.java.pkg).getValue());
    }

    // a path to file relative to java package
    // packageName is used in this computation
    // regardles of the filename's package
    public static String filenameInPackage(BAPI_Filename filename,
                         String typeSuffix, String packageName)
    {
        // No version is passed, so computeFilename runs with version null.
        return computeFilename(filename, typeSuffix, packageName, null);
    }

    /**
     * Builds "[-]pkg/dirs/name1[_-name2]ext". Example: name "Plan", package "-app.core", no type
     * extension gives "-app/core/Plan.java" on a '/' system.
     */
    public static String computeFilename(BAPI_Filename f,
                                         String typeSuffix,
                                         String packageName,
                                         String version)
    {
        // typeInfo may be null for an unregistered type. The extension then defaults to ".java"
        // below.
        BAPI_TypeInfo typeInfo =
            JackEd.typeInfo(f.type);
        String name = "";
        boolean external = false;
        // name1 starts as the caller's type suffix. If it is still null after the type-specific
        // branches, it falls back to f.name.
        String name1 = typeSuffix;       // first part of name (before suffix)
        String name2 = null;             // second part of name (for refname)
        if (packageName != null) {
            // A dashed package marks the result external and is used without its dash.
            if (packageName.startsWith("-")) {
                external = true;
                packageName = packageName.substring(1);
            }
        }
        if (f instanceof NamedType) {
            NamedType nf = (NamedType)f;
            // NamedType nodes ignore the passed package and external flag and take both from the
            // node itself.
            external = false;
            packageName = nf.getPackageName();
            name1 = nf.getCode() == null ? "" : nf.getCode();
            name2 = nf.getName() == null ? "" : nf.getName();
        } else if (f.type != null && f.type.startsWith("aos.jack.ed.Named")) {
            // Named refs yield "label_-refID", which setFilenameAndPackage splits apart again at the last "_-".
            if (f instanceof BAPI_FileRef) {
                // For a named reference, name1 is its fixName and name2 its base name, so "Foo"
                // and "Bar" give "Foo_-Bar" plus the extension.
                FileRef ref = (FileRef)f;
                String refID = FileRef.getBaseName((BAPI_FileRef)f);
                name2 = refID;                
                name1 = ref.fixName();
                if (name1 == null) {
                    name1 = "";
                }
            }
            else
            {
                // Other named nodes use their label and name. A null label is replaced with "" on
                // the node itself, not just locally.
                name2 = f.name;
                if (f.label == null) {
                    f.label = "";
                }
                name1 = f.label;
            }
        } else if (f.name == null || f.name.length() == 0) {
            // Only plain nodes give up on an empty name. NamedType and named nodes always go on to
            // build a file name.
            return null;
        }
        // Only a FileRef with no package on either side gets one from its existing filename.
        if ((packageName == null || packageName.length() == 0)
                && f.filename != null
                && f instanceof BAPI_FileRef
                && (f.java == null || f.java.pkg == null
                    || f.java.pkg.val == null
                    || f.java.pkg.val.length() == 0)) {
            // Example: filename "a/b/Foo_-Bar.gnd" supplies package "a.b" for such a reference.
            packageName = packageFromFilename(f.filename);
        }
        String fileSuffix = "";
        if (name1 == null) {
            name1 = f.name;
        }
        if (name1 == null) {
            // no file name given, give up
            return null;
        } else if (name1.startsWith("-")) {
            // must be external
            external = true;
            name1 = name1.substring(1);
        }
        // Other files return the bare name with no extension, package or external dash added.
        if (f instanceof BAPI_OtherFile) {
            return name1;
        }
        else if (typeInfo != null && typeInfo.extension != null) {
            fileSuffix = typeInfo.extension;
        } else {
            // Types without a registered extension default to ".java".
            fileSuffix = ".java";
        }
        // If type path info has been specified, strip leading dir
        if (packageName != null) {
            // Directory parts of the name are dropped only when a package will be prepended.
            name1 = (new File(name1)).getName();
        }
        // Cut at the first dot, so "Plan.v2.java" becomes "Plan" and ".hidden" becomes empty.
        int index = name1.indexOf('.');
        if (index == 0) {
            name1 = "";
        } else if (index > 0) {
            name1 = name1.substring(0, index);
        }
        if (name2 != null) {
            // The "_-" marker is added after the dot cut, so a dot inside name2 is kept.
            name1 = name1+"_-" + name2;
        }
        String temp = name1 + fileSuffix;
        // Example: package "a.b" and "Foo_-Bar.gnd" give "a/b/Foo_-Bar.gnd" on a '/' system. An
        // empty package leaves the bare file name.
        if (packageName != null && packageName.length() > 0) {
            temp = packageName.replace('.', fileSeparatorChar) +
                fileSeparatorChar +  temp;
        }

        // Only one "-" is ever added, whether the mark came from the package or from name1.
        if (external) {
            temp = "-"+temp;
        }
        return temp;
    }

    public static String dottedName(String name)
    {
        // Example: "a/b/C.java" gives "a.b.C". A name with no dot keeps its full text before the
        // separators are replaced.
        int index = name.lastIndexOf(".");
        if (name.startsWith("-")) { name = name.substring(1); }
        if (index >= 0) {
            name = name.substring(0, index);
        }
        // Both kinds of separator become dots, so either platform's paths give the same dotted
        // name.
        return name.replace('/','.').replace('\\','.');
    }

    // set filename and package from filename text string
    public static void setFilenameAndPackage(BAPI_Filename bapi, String path)
    {
        // A null path clears filename and name but leaves the package and any ref name as they
        // were.
        if (path == null) {
            bapi.filename = null;
            bapi.name = null;
            return;
        }
        boolean external = false;
        // check for Windows root path
        if (path.startsWith("-/") || path.startsWith("-\\")) {
            external = true;
            path = path.substring(2);
        } else if (path.startsWith("-")) {
            external = true;
            path = path.substring(1);
        }
        // getData must return the project info or null. With null, only filename is updated and
        // name is left as it was.
        BAPI_ProjectInfo projectInfo =
            (BAPI_ProjectInfo)bapi.getData();
        File file = new File(path);
        String name = file.getName();
        String pkgName = file.getParent();
        int index = name.lastIndexOf('.');
        // The filename is stored before the project and java checks, so it is set even when those
        // return early.
        bapi.filename = (external ? "-" : "") + path;
        if (index > 0) {
            name = name.substring(0, index);
        }
        if (projectInfo == null) {
            if (JackEd.debugMode) {
                System.err.println("debugMode: missing ProjectInfo"
                    +" in BAPI_Filename: "+Support.ss(bapi));
                Thread.dumpStack();
            }
            return;
        }
        // With no java part, the node name and package are left unchanged.
        if (bapi.java == null) {
            return;
        }
        TextLine proj_pkg = (TextLine)projectInfo.root_pkg;
        TextLine pkg = (TextLine)bapi.java.pkg;
        // The last "_-" splits the node name from the ref name, and the ref suffix from ornc0ClI
        // is added back to the ref name.
        int idx = name.lastIndexOf("_-");
        // Example: "-a/b/Foo_-Bar.gnd" gives name "Foo", ref name "Bar" plus the existing suffix,
        // package "-a.b", and filename "-a/b/Foo_-Bar.gnd".
        if (idx >= 0) {
            bapi.name = name.substring(0, idx);
            if (bapi instanceof FileRef) {
                FileRef ref = (FileRef)bapi;
                String suffix = ref.getArgs();
                ref.refName = name.substring(idx+2)
                        + ((suffix==null) ? "" : suffix);
                ((FileRef)bapi).hasName = true;
            }
        }
        else {
            bapi.name = name;
        }
        // Every package write here is quiet, so no modification listeners are told.
        pkg.setValueQuietly(pkgName);
        // A file with no parent directory gets the empty package.
        if (pkg.getValue() == null) {
            pkg.setValueQuietly("");
        }
        pkg.setValueQuietly(pkg.getValue().replace(fileSeparatorChar, '.'));
        if (external) {
            pkg.setValueQuietly("-"+pkg.getValue());
        }
        // really set it...
        bapi.java.pkg.val = pkg.getValue();
    }

    /** run a command in the awt event thread
    **/
    public static void runAsyncInEventThread(Runnable toRun)
    {
        // Passes straight through to Utils.runAsyncInEventThread.
        Utils.runAsyncInEventThread(toRun);
    }

    /** run a command in the awt event thread
    **/
    public static void runInEventThread(Runnable toRun)
    {
        // Passes straight through to Utils.runInEventThread. Every popup and dialog helper in this
        // class goes through it.
        Utils.runInEventThread(toRun);
    }

    // check if something else has been changed
    public static boolean keepExistingSession(SourceEditSession editor,
                                               DefaultNode node,
                                               HasChangeTime ob)
    {
        // Without an open editor window there is no session to keep, so false is returned.
        if (editor == null || editor.window == null) {
            return false;
        }
        // if changed in one, then other, keep changes
        if (ob.getChangeTime() > editor.getChangeTime()) {
            // Asked only when the object changed after the editor's copy did. Otherwise the
            // session editor is reopened without a question.
            switch (showPlatformDialog("warning:editor.component.changed",
                ".keep ;discard"))
            {
            // Only the results -1 and 1 return early; any other result falls through to the
            // restore.
            case -1 :
                    // return the old label...
                    if ( editor.window.externalEditor!= null) {
                        editor.window.externalEditor.disconnect();
                        editor.window.externalEditor.updateTimestamp();
                    } else {
                        editor.window.cancel();
                    }
                    editor = null;
                    return false;      // cancel edit action
            case 1  :
                    if ( editor.window.externalEditor != null) {
                        editor.window.externalEditor.startIfStopped();
                    }
                    return true;
            }
        }
        // always restore the object
        editor.openSessionEditor(JackEd.mainWindow, node, userType(ob));
        return true;
    }

    /** main class to set the names of the children in aggregate */
    public static void setChildClasses(Aggregate aggr, String childClassName,
                                      String childReader, String childClass)
    {
        // Aggregates that are not BaseAggregate are left alone, and each null argument leaves that
        // setting unchanged.
        if (aggr instanceof BaseAggregate) {
            BaseAggregate baseAggr = (BaseAggregate)aggr;
            if (childClassName != null) {
                baseAggr.setChildClassName(childClassName);
            }
            if (childReader != null) {
                baseAggr.setChildClassReader(childReader);
            }
            if (childClass != null) {
                baseAggr.setChildClass(childClass);
            }
        }
    }

    /**
     * Every existing child must be a FileRef, or the cast throws.
     */
    public static void setMemberAttrs(Aggregate aggr1, String memberAttrs)
    {
        if (aggr1 instanceof BaseAggregate) {
            BaseAggregate aggr = (BaseAggregate)aggr1;
            // The new attributes reach later children through the aggregate and current children
            // through the loop below.
            aggr.setMemberAttrs(memberAttrs);
            // and even existing children
            java.util.Enumeration e = aggr.elements();
            while (e.hasMoreElements()) {
                FileRef ref = (FileRef)e.nextElement();
                ref.setAttrs(memberAttrs);
            }
        }
    }

    // set the attributes of the ref from the parent
    // to conform the reference should be to
    public static void setRefAttrs(Object ob, String memberAttrs)
    {
        ((FileRef)ob).setAttrs(memberAttrs);
    }

    public static void setHelpHandler(Aggregate aggr1, CanShowHelp helpHandler)
    {
        // aggr1 must be a BaseAggregate; no type check is made.
        BaseAggregate aggr = (BaseAggregate)aggr1;
        aggr.setHelpHandler(helpHandler);
    }

    // copy a node, giving it a new name and no filename
    public static BAPI_Filename copyNode(BAPI_Filename item)
    {
        // First copy the node
        BAPI_Filename newNode = (aos.jack.dicts.BAPI_Filename)
            Util.deepCopy(item, MainFrame.frame_dict);
        BAPI_ProjectInfo projectInfo = null;
        // Next, change the name
        int where;
        String withoutCopy = "";
        // Trailing "_Copy_..." is removed so copying a copy does not stack suffixes: "Plan_Copy_2"
        // becomes a fresh "Plan_Copy_n".
        if ((where = newNode.name.lastIndexOf("_Copy_")) >= 0) {
            withoutCopy = newNode.name.substring(0,where);
        } else {
            withoutCopy = newNode.name;
        }
        // uniqueNameWithPrefix appends "_" and the first free number, so "Plan" becomes
        // "Plan_Copy_1" when that name is free.
        newNode.name = EditorUtils.uniqueNameWithPrefix(newNode, withoutCopy+"_Copy");
        // Next, change the filename
        newNode.filename = null;                        // will be computed when saving
        // The copy is marked modified quietly, so listeners are not notified.
        newNode.setModifiedQuietly(true);
        return newNode;
    }

    /**
     * First word of the UI class name, with dashes made underscores: "Foo-Bar Node" gives
     * "Foo_Bar". Returns null for non-NodeInfo items.
     */
    public static String uiTypeName(BAPI_Filename item)
    {
        if (item instanceof NodeInfo) {
            String typeName = ((NodeInfo)item).getClassNameForUI();
            int where = typeName.indexOf(" ");
            typeName = where < 0 ? typeName : typeName.substring(0,where);
            return typeName.replace('-','_');
        }
        return null;
    }

    public static String itemName(BAPI_Filename item)
    {
        // Named types show their file reference's fixName, a dash and their own name. getFileRef
        // must be non-null.
        if (item instanceof NamedType) {
            NamedType atomicItem = (NamedType)item;
            FileRef ref = atomicItem.getFileRef();
            return ref.fixName() + "-" + atomicItem.getName();
        }
        else {
            return item.name;
        }
    }

    /**
     * get a unique name from an object with suffic "number_prefix"
     * using the type name of the object as a default prefix
     */
    public synchronized static String uniqueName(BAPI_Filename item)
    {
        // Uses the class-wide lock, which every other synchronized static method here shares,
        // including the dialog helpers.
        return uniqueNameWithPrefix(item, null);
    }

    /**
     * get a unique name from an object with suffic "number_prefix" if needed
     * using a default prefix is none is given
     */
    public synchronized static String uniqueNameWithPrefix(BAPI_Filename item,
                                                         String prefix)
    {
        // JackEd.instance and its project must be non-null. A null prefix from uiTypeName gives
        // names such as "null_1".
        ProjectInfo dictionary = JackEd.instance.project;
        // if no prefix is given, it is the type name of the node
        if (prefix == null) {
            prefix = uiTypeName(item);
        }
        // Numbering starts at 1 and takes the first free slot: with "Plan_1" and "Plan_3" known,
        // "Plan_2" is returned. The name is not registered here, so two calls in a row give the
        // same answer.
        int index = 1;
        while (dictionary.knownNames.get(prefix+"_"+index) != null) {
            index++;
        }
        return prefix+"_"+index;
    }

    /**
     * get a unique prefix for a refName given the refName
     * we use the most recent name if this one is used already
     * all other names are generated with digits appended to unique
     */
    public static String uniqueRefName(Aggregate aggr, String name)
    {
        // Every child must be a FileRef, and only children that have a ref name take part.
        java.util.Hashtable names = new java.util.Hashtable();
        java.util.Enumeration e = aggr.elements();
        int index = 1;
        while (e.hasMoreElements()) {
            FileRef ref = (FileRef)e.nextElement();
            if (ref.hasName == true && ref.refName != null) {
                String otherName = FileRef.getBaseName(ref);
                names.put(otherName, otherName);
            }
        }
        // Example: with "arg" and "arg1" taken, "arg" becomes "arg2". A free name is returned as
        // it is.
        String result = name;
        if (names.get(result) != null) {
            result = name+ (index++);
            while (names.get(result) != null) {
                result = name+ (index++);
            }
        }
        return result;
    }

    /**
     * get a unique prefix for a refName  given its base Node
     */
    public static String uniqueRefNameInTree(Base rootbase, String name,
                                         Base theRef)
    {
        final java.util.Hashtable names = new java.util.Hashtable();
        final Base ref1 = theRef;
        int index = 1;
        // Walks every reference under rootbase. theRef itself is skipped, so its own name never
        // counts as taken.
        RefUpdater.forEachRef(rootbase,
                            new CodeForRef() {
                                private final Base skip = ref1;
                                private final java.util.Hashtable names1 = names;
                                public void visit(FileRef ref, Object ob) {
                                    if (ref == skip || ref.refName == null) {
                                        return;
                                    }
                                    String otherName = ref.getBaseName();
                                    names1.put(otherName, otherName);
                                }
            });
        String suffix = "";
        String s1 = name;
        // Text from "(" or, failing that, from the first space is set aside and appended again at
        // the end.
        int open = s1.indexOf('(');
        if (open >= 0) {
            suffix = s1.substring(open);
            s1 = s1.substring(0, open);
        } else {
            open = s1.indexOf(' ');
            if (open >= 0) {
                suffix = s1.substring(open);
                s1 = s1.substring(0, open);
            }
        }
        // Spaces before the suffix are trimmed, but the suffix keeps its leading space or
        // parenthesis.
        s1 = s1.trim();
        // A free name is returned unchanged, including its suffix.
        if (names.get(s1) == null) {
            return name;
        }
        // Trailing digits are stripped before renumbering: with "step1" and "step2" taken, "step2
        // (x)" becomes "step3(x)".
        int numberStart = s1.length()-1;
        while ( numberStart >= 0 && Character.isDigit(s1.charAt(numberStart)))
        {
            numberStart --;
        }
        s1 = s1.substring(0, numberStart+1);
        // at the end, greater than numberStart are all digits
        String result = s1+ (index++);
        while (names.get(result) != null) {
            result = s1+ (index++) ;
        }
        return result + suffix;
    }

    // path of a file in the temporary directory, or the directory itself
    public static String tempFilePath(String fileName)
    {
        // An empty or null name gives the temporary directory itself.
        String baseName = System.getProperty("java.io.tmpdir");
        if (fileName == null || fileName.length() <= 0) {
            return baseName;
        } else {
            return baseName+fileSeparator+fileName;
        }
    }

    /**
     * The message is printed only in debug mode; the result comes from backupWithSuffix with ".bak".
     */
    public static boolean backupFile(String args)
    {
        if (JackEd.debugMode) {
            System.err.println("rename to .bak: [" + args + "]");
        }
        return backupWithSuffix(args, ".bak");
    }

    // read/write or backup file to disk
    // asks the user what to do when the file of a component changed on disk
    public static void askReloadChangedFile (SourceComponent ed_component)
    {
	// The component must also be a BAPI_Filename, or this cast throws.
	BAPI_Filename name = (BAPI_Filename) ed_component;
	// The path comes from the component's generated file. Here it is used only in the dialog text.
	String filename = ed_component.generatedFilePath(null);
	    
	// 1 = load, 2 = later, anything else = ignore
	int result = 1;

	// An empty string means the checkbox is not offered, and its setting is left unchanged below.
	String noaskString = "";
	String autoString = "";
	int autoIndex = 1;

	// a clean file with auto-load on is reloaded without asking
	if ( ! name.isClean || ! JackEd.autoLoadJack())
	{
	    String questionString;
	    String suffix;

	    if (name.isModified() && ! name.isClean)
	    {
		// it has been modified (compile etc.)
		questionString = "warning:";
		suffix = ".mod";
	    }
	    else
	    {
		questionString = "question:";
		suffix = ".nomod";

		// Without the noask checkbox, autoload becomes the first checkbox, so its index drops from
		// 1 to 0.
		if (JackEd.allowJackEdit())
		{
		    // A "+" or "-" prefix mirrors the current setting, so the box opens in its present
		    // state.
		    noaskString = (JackEd.noAutoAskLoadJack() ? "+" : "-")
			+ "noask ";
		}
		else
		    autoIndex = 0;

		autoString = (JackEd.autoLoadJack() ? "+" : "-")
		    + "autoload ";
	    }

	    // Example: with editing allowed and both settings off, the options read "-noask -autoload
	    // *load later ignore".
	    String qOpts = noaskString + autoString
		+ "*load later ignore";
	    
	    // The message arguments are the file path and the component's display name, in that order.
	    int dialogCode = EditorUtils.showPlatformDialogWithArgs
		(
		 questionString + "warning.JAL.changed" + suffix,
		 qOpts,
		 new String[] { filename, EditorUtils.displayName(name) }
		 );

	    // Each setting is written back only when its checkbox was part of the dialog.
	    if (noaskString.length() > 0)
		JackEd.setNoAutoAskLoadJack
		    (
		     PlatformDialog.isCheckBoxSelected(dialogCode,0));
	    
	    if (autoString.length() > 0)
		JackEd.setAutoLoadJack
		    (
		     PlatformDialog.isCheckBoxSelected(dialogCode,autoIndex));
	    
	    result = PlatformDialog.getButtonValue(dialogCode);
	}

	// Result 2 does nothing at all. Any other value besides 1 only rewrites the state file.
	if (result == 1)
	{
	    // load the file
	    BAPI_Filename fname = EditorUtils.reloadFromSource (ed_component);

	    if (fname != null)
	    {
		// The state file is written only after a successful reload, so a failed reload keeps the
		// old one.
		JALFile.createStateFile(ed_component);

		if (ed_component instanceof CanBeReadOnly)
		    ((CanBeReadOnly) ed_component).setReadOnly (false);
		    
		// After a successful reload the component is marked modified and clean, so the next change
		// on disk offers the auto-load path.
		name.setModified(true);
		name.isClean = true;
	    }
	}
	else if (result != 2)
	{
	    // just load it quietly
	    JALFile.createStateFile(ed_component);
	}
    }

    /**
     * Every failure returns null after its dialog, except a parse failure, which shows a dialog
     * only when JackEd.debugMode is set.
     */
    public static BAPI_Filename reloadFromSource(SourceComponent ed_component)
    {
	// Read the file into component objects and populate the window.
	BAPI_Filename name = (BAPI_Filename) ed_component;
	String filename = ed_component.generatedFilePath(null);
	File file = new File(filename);
	if ( ! file.exists()) {
	    EditorUtils.showTitledError
		( MainFrame.mainFrame, "No Such File", new String [] {
		filename, "File could not be found!" } );
	    return null;
	}
	
	SourceReader jreader;
	    
	try {
	    String s = FileUtils.readTextFileAsString(file);
	    // The whole file is read into memory and parsed with the component's package and name.
	    jreader = new SourceReader
		( s, EditorUtils.packageName(name), name.name );
	}
	catch (Exception e) {
	    if (JackEd.debugMode) {
		System.err.println("[PARSE-FAILURE: Informational stack-trace output due to JackEd.debugMode]");
		e.printStackTrace();
		EditorUtils.showTitledError
		    (
		     MainFrame.mainFrame,
		     "Loading Problem",
		     new String[] {
			 filename, "The file could not be loaded!",
		     }
		     );
	    }
	    return null;
	}

	SourceEditSession ds =
	    ed_component.openProjectEditSession("-BEFORE");
	// Without a session nothing can be compared, so the reload stops before anything is changed.
	if (ds == null) {
	    EditorUtils.showTitledError
		(
		 MainFrame.mainFrame,
		 "Loading Problem",
		 new String[] {
		     filename,
		     "Failed to create comparison file!",
		 }
		 );
	    return null;
	}
	   
	// compare loaded with specification and annotate specification
	ds.opbNrrMD = jreader;
	// At least one top-level construct must have been parsed, because its class is compared below.
	if ( ds.opbNrrMD.results == null
	     || ds.opbNrrMD.results.length == 0)
	{
	    EditorUtils.showTitledError(
		MainFrame.mainFrame,
		"Loading Problem",
		new String [] {
		    filename, "Empty or unknown JACK type level construct!" } );
	    if (JackEd.debugMode)
		System.err.println
		    ("Empty/unknown JACK type level construct");
	    return null;
	}

	int num_loaded = ds.opbNrrMD.checkFinalChunk();
	// Only a negative count counts as success. Any value of 0 or more is reported as trailing
	// content.
	if (num_loaded >= 0)
	{
	    EditorUtils.showTitledError(
		MainFrame.mainFrame,
		"Loading Problem",
		new String [] {
		    filename, "Problems at end of the file!" } );
	    if (JackEd.debugMode)
		System.err.println("Problems at end of file...");
	    return null;
	}

	// The first top-level construct must keep its class, so a file cannot change the JACK type of
	// the component it reloads.
	if (ds.opbNbxRN.results[0].getClass() !=
	    ds.opbNrrMD.results[0].getClass())
	{
	    EditorUtils.showTitledError(
		MainFrame.mainFrame,
		"Loading Problem",
		new String [] {
		    filename, "File contains the wrong type of component!" } );
	    if (JackEd.debugMode)
		System.err.println
		    ( "Attempt to change JACK type: "
		      + ds.opbNbxRN.results[0].getClass() + " "
		      + " != " + ds.opbNrrMD.results[0].getClass() );
	    return null;
	}
	    
	// The comparison is built between the existing objects (opbNbxRN) and the loaded ones
	// (opbNrrMD), in that order.
	ds.opbNbxRN.align(name);
	// A fresh JackChanges holds the comparison, and its report is shown before the loaded objects
	// are applied.
	ds.omzOPsNd = new JackChanges();
	ds.omzOPsNd.compare (ds.opbNbxRN, ds.opbNrrMD);
	ds.omzOPsNd.showReport();
	ds.applyRead((BAPI_Filename) ds.opbNrrMD.results[0]);

	// The result is the session's ow0ClImC after applyRead. Callers treat null as a failed reload.
	return ds.ow0ClImC;
    }


    /**
     * Moves the file aside rather than copying it, so on success the original path no longer
     * exists. For example, "a.jack" with ".bak" becomes "a.jack.bak". A missing file counts as a
     * good backup.
     */
    public static boolean backupWithSuffix(String filePath, String suffix)
    {
	File file = new File(filePath);
	File backupFile = new File(file.getPath() + suffix);
	boolean goodBackup = true;
	if (file.exists()) {
	    if ( !backupFile.exists() || backupFile.delete() || backupFile.delete()) {
		// renameTo can fail, for example across file systems. The original then stays where it was
		// and false is returned.
		if ( !file.renameTo(backupFile)) {
		    goodBackup = false;
		    System.err.println( "ERROR: could not backup " + file);
		}
	    }
	    else {
		goodBackup = false;
		System.err.println( "ERROR: could not delete " + backupFile);
	    }
	} 
	return goodBackup;
    }

    // loads a file through the current project, optionally loading its contents too
    public static BAPI_Filename loadFile(MainFrame frame, File file, boolean loadObject)
    {
	// loadBase is called with false here, while loadObjectFile uses the one-argument form.
	Base base = JackEd.instance.project.loadBase(file.getPath(), false);
	if (base != null && base instanceof BAPI_Filename)
	{
	    BAPI_Filename filename = (BAPI_Filename) base;
	    // addFile may return null. The file is then returned without its contents being
	    // distributed.
	    BAPI_FileObj fileObj = JackEd.instance.project.addFile(filename);
	    // The contents are loaded only when requested and the project has a file object for this
	    // filename.
	    if (loadObject && fileObj != null)
		fileObj.obj = JackEd.instance.project.distributeFile(filename, fileObj, true);
	    return filename;
	}
	System.err.println("Utils.loadFile: failed to load: " + file);
	return null;
    }

    /**
       Reload a component from its file.
       Unless the component is external, the user is asked first.
       @return
       the reloaded component, or null if the reload was cancelled.
    */
    public static Object reloadComponent
	(
	 BAPI_Filename filename,
	 String title_prefix,
	 String title_fileType
	 )
    {
	// JackEd.instance must be non-null, since all loading and registration below go through this
	// project.
	ProjectInfo uio =
	    JackEd.instance.project;
	BAPI_Filename loaded = null;
	boolean fromGcode = false;
	boolean external = EditorUtils.isExternal(filename);

	// External components skip the confirmation and go straight to the file chooser, with no title
	// prefix.
	if (external)
	    title_prefix = null;
	else if (title_prefix == null)
	    title_prefix = EditorUtils.canonicalFilename(filename);

	if ( ! external)
	{
	    String question = "confirm.reload.file";
	    String options;
	    if (filename instanceof SourceComponent)
	    {
		// A read-only component opens with "jack" ticked, while an editable one opens with "gcode"
		// ticked.
		if (filename instanceof CanBeReadOnly
		    && ((CanBeReadOnly) filename).isReadOnly())
		    options = "-gcode! +jack *reload ~cancel";
		else
		    options = "+gcode! -jack *reload ~cancel";
	    }
	    else
		options = "*reload ~cancel";

	    dialogResult = EditorUtils.showPlatformDialogWithArgs
		(
		 question, options, new String[] { filename.name }
		 );
	    // Button value 0 is cancel, and the component is left untouched.
	    if (PlatformDialog.getButtonValue(dialogResult) == 0)
		return null;

	    if (options != "*reload ~cancel"
		&& ! PlatformDialog.isCheckBoxSelected(dialogResult, options, "gcode"))
	    {
		// reload from the JACK source file
		loaded = EditorUtils.reloadFromSource((SourceComponent) filename);
		// A failed source parse aborts the reload instead of falling back to the file chooser.
		if (loaded == null)
		    return null;
		JALFile.createStateFile((SourceComponent) filename);
	    }
	    else
	    {
		// If this read returns null, the file chooser below is used instead.
		loaded = (BAPI_Filename) EditorUtils.readBase
		    (uio, EditorUtils.resolveProjectPath(uio, title_prefix));
		fromGcode = true;
	    }
	}

	// Reached for external components and when the gcode read found nothing.
	if (loaded == null)
	{
	    // Only the first chosen file is used, and an empty choice leaves loaded null.
	    Object[] results = EditorUtils.chooseFilesToReload(title_prefix, title_fileType);
	    loaded = (results != null && results.length != 0)
		? (BAPI_Filename) results[0] : null;
	}

	// Every path past this point registers a component again before returning, either the original
	// or the loaded copy.
	uio.removeLoadedFile(filename);

	if (loaded != null)
	{
	    if (EditorUtils.isExternal(loaded))
	    {
		EditorUtils.showWarning
		    (
		     MainFrame.mainFrame,
		     "You have reloaded an external component ("
		     + EditorUtils.displayName(loaded) + ")\n"
		     + "from a file that was itself external. Therefore its\n"
		     + "contents may not be accurate. You may want to reload it\n"
		     + "from the project it actually belongs to."
		     );
	    }

	    // The package check applies only when both names are set and equal.
	    if (filename.name != null && loaded.name != null
		&& filename.name.equals(loaded.name))
	    {
		String oldPkg = EditorUtils.packageName(filename);
		String newPkg = EditorUtils.packageName(loaded);
		if ( ! oldPkg.equals(newPkg))
		{
		    int answer = EditorUtils.showPlatformDialogWithArgs
			(
			 "warning:question.reload.pkgchange",
			 "*keep change ~cancel",
			 new String[] { EditorUtils.displayName(filename), oldPkg, newPkg }
			 );
		    // Answer 1 keeps the old package, 2 takes the new one, and any other answer returns
		    // the original component unreplaced.
		    if (answer == 1)
		    {   // keep the old package
			EditorUtils.setPackage(loaded, oldPkg);
		    }
		    else if (answer == 2)
		    {   // accept the new package
			uio.addFile(filename);
			EditorUtils.setExternal(filename, external);
			filename.setModified(true);
			uio.removeLoadedFile(filename);
		    }
		    else
		    {
			// Matches the removeLoadedFile above before returning early.
			uio.addFile(filename);
			return filename;
		    }
		}
	    }

	    // When the loaded file holds a different component, the original is kept and returned.
	    if ( ! RefUpdater.sameLocation(filename, loaded))
	    {
		EditorUtils.showError
		    (
		     MainFrame.mainFrame,
		     "Attempt to reload " + EditorUtils.displayName(filename)
		     + " but loaded file\n"
		     + "contained " + EditorUtils.displayName(loaded)
		     );
	    }
	    else
	    {
		filename = loaded;
		if (external)
		{
		    // external packages are marked with a leading "-"
		    TextLine pkg = (TextLine) filename.java.pkg;
		    // The check keeps repeated reloads from stacking "-" prefixes.
		    if ( ! pkg.getValue().startsWith("-"))
			pkg.setValueQuietly("-" + pkg.getValue());
		    // The filename is recomputed after the dash is added to the package, so it carries the
		    // external mark too.
		    filename.filename = EditorUtils.canonicalFilename(filename);
		}
	    }
	}

	uio.addFile(filename);

	// Components read from the saved project file start unmodified. Those read from JACK source
	// keep their state.
	if (fromGcode)
	    EditorUtils.setModifiedRecursively(filename, false);

	// A reloaded component is always made editable and marked modified.
	if (filename instanceof CanBeReadOnly)
	{
	    ((CanBeReadOnly) filename).setReadOnly(false);
	    filename.setModified(true);
	}

	return filename;
    }

    public static Object[] chooseFilesToReload
	(String title_prefix, String title_fileType)
    {
	// Reload allows choosing several files but never searches for the files they reference.
	return loadFilesSkippingFixQuestion
	    (
	     title_prefix, title_fileType,
	     JackEd.i18n.getStringProperty
	     (
	      "fileChooser.reload.action.text", "Reload"
	      ),
	     true, false
	     );
    }
    
    public static Object[] loadFilesSkippingFixQuestion
	(
	 String title_prefix,
	 String title_fileType, 
	 String buttonName,
	 boolean loadMultiple,
	 boolean searchForDependancies)
    {
	// The old value is restored in finally, so nested calls and exceptions leave the outer value
	// intact.
	boolean oldFlag = skipFixOldRefsQuestion;
	
	try {
	    skipFixOldRefsQuestion = true;
	    
	    return loadFiles
		(
		 title_prefix, title_fileType, buttonName,
		 loadMultiple, searchForDependancies
		 );
	}
	finally {
	    skipFixOldRefsQuestion = oldFlag;
	}
	
    }

    public static Object[] chooseFilesToImport
	(String title_prefix, String title_fileType)
    {
	String oldImport = JackEd.i18n.getStringProperty
	    (
	     "fileChooser.import.action.text", "Import"
	     );
	
	// Import allows several files and also searches for the files they reference.
	Object[] result = loadFilesSkippingFixQuestion
	    (
	     title_prefix, title_fileType, oldImport, true, true
	     );

	if (result == null)
	    return null;
	
	for (int i = 0; i < result.length; i++)
	{
	    // One entry of the wrong type rejects the whole import, not just that entry.
	    if ( ! (result[i] instanceof BAPI_Filename))
	    {
		EditorUtils.showTitledError
		    (
		     MainFrame.mainFrame,
		     "Wrong base type in File",
		     new String [] {
			 "Attempt to load an object of the wrong base type!",
			 "Load [" + Support.s(result[i]) + "] failed."
		     } );
		return null;
	    }
	    
	    BAPI_Filename filename = (BAPI_Filename) result[i];
	    
	    String pkgName =
		EditorUtils.packageName(filename);

	    // An external file without a package needs confirmation, and any answer but 1 cancels the
	    // whole import.
	    if (EditorUtils.isExternal(filename)
		&& ( (pkgName == null || pkgName.length() == 0)
		     && showPlatformDialogWithArg
		     (
		      "warning:warning.nopackage.external",
		      "import ~*cancel",
		      EditorUtils.displayName(filename)
		      ) != 1 ))
	    {
		return null;
	    }
	}
	
	return result;
    }
    
    /**
       Load one or more named files.
       @param title_prefix
       prefix for the open file dialog titlebar.
       @param title_fileType
       descriptive term for the type of file to load.
       @param buttonName
       the text for the "load" button.
       @param loadMultiple
       do we support loading of multiple files at once?
       @param searchForDependancies
       do we search for referenced files and just load them?
       @return
       an array of the parsed files (entries the user skipped are null),
       or null if no file(s) were loaded.
    */
    public static Object[] loadFiles
	(
	 String title_prefix,
	 String title_fileType, 
	 String buttonName,
	 boolean loadMultiple,
	 boolean searchForDependancies
	 )
    { 
	ProjectInfo uio =
	    JackEd.instance.project;

	// Filter out java files.
	if (title_fileType.endsWith(".OtherFile"))
	{
	    // OtherFile loads yield at most one entry and never go through the version or duplicate
	    // checks below.
	    Object[] results = new Object[1];
	    if ( (results[0] =
		  EditorUtils.loadObjectFile
		  (
		   buttonName,
		   title_prefix,
		   title_fileType
		   )) == null )
	    {
		return null;
	    }
	    
	    return results;
	}
	
	// A fresh project info receives what the chooser reads and is handed on to the upgrade and
	// reference loading.
	BAPI_ProjectInfo projectInfo = new BAPI_ProjectInfo();

	// Named types never search for referenced files.
	if ((title_fileType != null) 
	    && title_fileType.startsWith("aos.jack.ed.Named"))
	    searchForDependancies = false;
	
	Object[] results =
	    ProjectFileChooser.chooseFiles( buttonName,
			       title_prefix,
			       title_fileType,
			       projectInfo,
			       loadMultiple,
			       searchForDependancies );

	if (results != null)
	{
	    for (int i = 0; i < results.length; i++)
	    {
		// Null and non-filename entries are passed through unchanged.
		if (!(results[i] instanceof BAPI_Filename))
		    continue;

		BAPI_Filename filename = (BAPI_Filename) results[i];

		// Declining an old-version file returns null for the whole batch, although entries handled
		// earlier have already been registered through addLoadedFileTemp.
		if (filename.version < 46)
		{
		    if (showPlatformDialogWithArg
			(
			 "warning:warning.load.oldgcode",
			 "import ~*cancel",
			 EditorUtils.displayName(filename)) != 1 )
		    {
			return null;
		    }
		}

		// External files get their filename recomputed. Named types move the external mark from
		// the node to its user type.
		if (EditorUtils.isExternal(filename))
		{
		    if (filename instanceof BAPI_NamedType)
		    {
			FileRef user_type =
			    (FileRef) ((BAPI_NamedType) filename).user_type;
			// A user type without a package takes one derived from its file path.
			if (EditorUtils.packageName(user_type).length() == 0)
			    EditorUtils.setPackage
				(user_type, EditorUtils.packageFromFilename(user_type.filename));
			EditorUtils.setExternal(user_type, true);
			EditorUtils.setExternal(filename, false);
			user_type.filename = EditorUtils.canonicalFilename(user_type);
		    }
		    filename.filename = EditorUtils.canonicalFilename(filename);
		    filename.setModified(true);
		}
		else
		{
		    filename.loadName = null;
		    filename.setModified(true);
		}

		// The duplicate check is skipped only when the button text is exactly "Reload". The reload
		// text comes from a property that only defaults to "Reload".
		if ( ! buttonName.equals("Reload"))
		{
		    // A component already loaded under the same key triggers the replace, rename or cancel
		    // question.
		    if (uio.getLoadedBase(filename) != null)
		    {
			int replace = showPlatformDialogWithArg(
			    "warning:existing.object.loaded",
			    "*replace rename ~cancel",
			    EditorUtils.itemName(filename));

			// Answer 0 drops this entry, leaving null in its slot of the result.
			if (replace == 0)
			{
			    results[i] = null;
			    continue;
			}
			else if (replace == 1)
			{   // other way ... delete old
			    // actually, the old is still shown,
			    // but no new loads can refer to it
			    BAPI_Filename old_filename =
				(BAPI_Filename) uio.getLoadedBase(filename);
			    uio.removeLoadedFile(old_filename);
			    // The old component's list is found by identity among the project's top nodes.
			    Aggregate bp = EditorUtils.findParentList
				(old_filename, uio.topNodes);
			    if (bp == null)
			    {   // couldn't find it ... shouldn't happen ...
				System.err.println
				    (
				     "error: could not find container for "
				     + Support.ss(old_filename)
				     );
			    }
			    else
			    {   // else remove it
				bp.rm(old_filename);
			    }
			}
			else // rename new
			{
			    // Makes the name unique by appending, so "Foo" becomes "Foo__" followed by a
			    // generated unique name.
			    filename.name =
				filename.name + "__" + Support.genUniqueName("");
			    // The filename is recomputed from the new name, and loadName is cleared so the
			    // entry no longer points at the old file.
			    filename.filename =
				EditorUtils.canonicalFilename(filename);
			    filename.loadName = null;
			    filename.setModified(true);
			}
		    }
		}
		
		// The component is registered first, so that resolving its references below can find it.
		uio.addLoadedFileTemp(filename);

		// Files older than version 46 get their references prefixed with the root package before
		// those references are loaded.
		EditorUtils.upgradeOldRefs(filename, projectInfo);

		// load files referenced by filename
		loadReferencedComponents(filename, uio, projectInfo);

		// The temporary registration lasts only while references are resolved, and it is undone
		// for every entry.
		uio.removeLoadedFile(filename);
	    } 
	}
	return results;
    }

    public static void loadReferencedComponents
	(BAPI_Filename filename,
	 ProjectInfo uio,
	 BAPI_ProjectInfo projectInfo)
    {
	String title = "Loading Referenced Components";
	
	// Runs through runWithProgress, so in generating mode no referenced component is loaded.
	runWithProgress(JackEd.parentFrame(),
		 title, "", 
		 new EditorUtils$12(filename, uio, projectInfo));
    }

    public static ExtClass createExtClass
	(BAPI_ProjectInfo projectInfo, BAPI_Filename filename)
    {
	// Built from a template. The name is the file's base name, and the package comes from the
	// path.
	ExtClass extClass = (ExtClass) ((JacobReader.read ("<BAPI_ExtClass>")));
	extClass.setData(projectInfo);
	extClass.name = EditorUtils.baseFileName(filename.filename);
	extClass.type = "aos.jack.ed.ExtClass";
	EditorUtils.setPackage
	    (extClass, EditorUtils.packageFromFilename(filename.filename));
	// The filename is recomputed after the package is set, because canonicalFilename reads that
	// package.
	extClass.filename = EditorUtils.canonicalFilename(extClass);
	    
	return extClass;
    }

    /**
       Read in a file and return its base object.
       If the file cannot be opened, return null.
    */
    public static Base readBase(BAPI_ProjectInfo projectInfo,
				String filenameStr)
    {
	// Returns null when the file cannot be opened.
	InStream in =
	    InStream.open(filenameStr, MainFrame.frame_dict);
	if (in == null)
		return null;
	    
	// Only the first object in the file is read, and the stream is closed afterwards.
	Base base = in.readObject();
	in.close();

	return base;
    }

    /**
       Load a single specified file at the version of matchFile.
       @return
       The matching filename (null if not found).
    */
    public static BAPI_Filename loadFileAtVersionOf
	(
	 ProjectInfo uio,
	 BAPI_ProjectInfo projectInfo,
	 BAPI_Filename matchFile,
	 boolean userLoaded
	 )
    {
	// matchFile must be non-null, and its own version is the one requested.
	return loadVersionedFile
	    (
	     uio, projectInfo, matchFile.filename,
	     matchFile.version,
	     userLoaded
	     );
    }

    /**
       Load a single specified file at the version of the project.
       @return
       The matching filename node.
    */
    public static BAPI_Filename loadFileAtProjectVersion
	(
	 ProjectInfo uio,
	 BAPI_ProjectInfo projectInfo,
	 String filepath,
	 boolean userLoaded
	 )
    {
	// The version comes from projectInfo, which therefore must be non-null.
	return loadVersionedFile
	    (
	     uio, projectInfo, filepath, projectInfo.version,
	     userLoaded
	     );
    }
    

    /*
     * Utility methods for loading project files and file references,
     * for choosing files and for showing popups.
     */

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
  public static BAPI_Filename loadVersionedFile
    (ProjectInfo ma, BAPI_ProjectInfo project,
     String filename, int vers, boolean importing)
  {
    // A null name cannot be looked up, so null is returned.
    if (filename == null)
      return null;
    // Strip a leading "-":
    if (filename.startsWith("-"))
      filename = filename.substring(1);
    // Older versions name the file without the root package prefix; a reference, which is saved
    // with no version of its own, may already have it (as the upgrade of old references checks):
    if (vers < 46) {
      // Example: root package "com.x" and filename "a/B.gagent" at version 40 look up
      // "com/x/a/B.gagent". Names that already carry the prefix are left as they are.
      if (project.root_pkg != null &&
          project.root_pkg.val.length() > 0 &&
          !filename.startsWith(project.root_pkg.val.replace('.', fileSeparatorChar) + fileSeparator))
      {
        filename = project.root_pkg.val.replace('.', fileSeparatorChar)
          + fileSeparator + filename;
      }
    }
    BAPI_Filename ref = null;
    // first, if it's not cached, cache the project file list
    if (cachedProject == null || cachedProject != project) {
      // The cache is rebuilt only when a different project object arrives. The same object reuses
      // the earlier map.
      cachedProject = project;
      cachedProjectFiles = new Hashtable();
      Vector v = new Vector();
      collectTopLevelComponents(project.files, null, v);
      // With no file list, the top-level nodes are used instead.
      if (v.size() == 0) {
        // no file list, so use the top-level nodes
        collectTopLevelComponents(project.topNodes, null, v);
      }
      Enumeration en = v.elements();
      while (en.hasMoreElements()) {
        BAPI_Filename fi = (BAPI_Filename)en.nextElement();
        String label = fi.label;
        if (label == null)
          label = fi.name;
        // The package comes without its leading "-". fi.filename is overwritten below for every
        // entry.
        String name = packageName(fi);
        if (fi instanceof BAPI_NamedType) {
          // The label is taken before a missing name is filled in from the label, so for such
          // entries both end up the same.
          setUpNamedType(fi);
        } else if (fi.name == null) {
          fi.name = fi.label;
        }
        String rootPkg = null;
        if (project.root_pkg.val != null && project.root_pkg.val.length() > 0)
          rootPkg = project.root_pkg.val;
        // The label is passed as type suffix, the package as package, and the root package as
        // version. Named types had their label set just above.
        fi.filename = computeFilename(fi,label,name,rootPkg);
        // Entries with no computed file name are never cached, so they can never be found here;
        // with duplicate names the later entry replaces the earlier one.
        if (fi.filename != null) {
          // The leading "-" is stripped so the cache keys match lookup names, which lose their
          // leading "-" on entry.
          if (fi.filename.startsWith("-"))
            fi.filename = fi.filename.substring(1);
          cachedProjectFiles.put(fi.filename, fi);
        }
      }
    }

    // The lookup uses the adjusted name, whose leading "-" has already been stripped.
    BAPI_Filename tryRef = (BAPI_Filename)cachedProjectFiles.get(filename);
    // A name missing from the project list gives null even if the file exists on disk, because the
    // disk lookup below is only reached for listed entries.
    if (tryRef == null) {
      return null;
    }

    // OtherFile entries go through createExtClass, ExtClass and NamedType entries are used as they are,
    // and other entries only through their external link. Without one, the file is loaded from
    // disk below.
    if (tryRef instanceof BAPI_OtherFile) {
      ref = createExtClass(ma,tryRef);
    } else if (tryRef instanceof BAPI_ExtClass) {
      ref = tryRef;
    } else if (tryRef instanceof BAPI_NamedType) {
      ref = tryRef;
    } else {
      // A plain entry is used only through its external link. Without one, the file is read from
      // disk below.
      if (tryRef.external != null)
        ref = (BAPI_Filename)tryRef.external;
    }
    if (ref != null) {
      // Named types never take the importing flag themselves; their user_type takes it further
      // down.
      if (tryRef instanceof BAPI_NamedType)
        setExternal(ref,false);
      else
        setExternal(ref,importing);
      // Upgrading and reference loading run for cached entries just as for disk loads, so
      // referenced components follow either way.
      upgradeOldRefs(ref,project);
      loadReferencedComponents(ref, JackEd.instance.project, project);
      return ref;
    }

    // The path is built from the project directory and subdirectories, and a "-" name goes through
    // the external cache directory.
    String path = resolveProjectPath(project, filename);
    if (project.version < 46) {
      if (project.root_pkg != null &&
          project.root_pkg.val.length() > 0)
      {
        // Old projects keep files without the root package directory, so that prefix is taken off
        // the path here.
        path = buildPathWithoutRootPackage(project,project.projdir,filename);
      }
    }
    // Try the name without its directory part:
    if (!new File(path).exists()
        && filename.indexOf("_-") >= 0)
    {
      // For named refs, the bare file name is tried in the project directory. On a '/' system,
      // "a/Foo_-Bar.gnd" becomes "Foo_-Bar.gnd".
      String projPath = filename;
      int index = projPath.lastIndexOf(fileSeparatorChar);
      if (index >= 0) {
        projPath = projPath.substring(index + 1);
      }
      path = resolveProjectPath(project, projPath);
    }
    // Try the name with a leading "-":
    if (!new File(path).exists() && !filename.startsWith("-")) {
      path = resolveProjectPath(project, "-" + filename);
    }
    // None of the candidate paths exist.
    if (!new File(path).exists())
      return null;

    // Load the component from disk:
    ref = (BAPI_Filename)readBase(project, path);

    // Keep the project-relative file name:
    ref.filename = filename;

    ref.setData(project);

    setPackage(ref, packageFromFilename(ref.filename));

    // Every BaseClass in the loaded tree gets ma as its data. This also replaces the project set
    // on ref just above, when ref is a BaseClass.
    setDataRecursively(ref,ma);
    if (!(ref instanceof BAPI_NamedType))
      setExternal(ref,importing);
    // Named types are always internal, and their user type takes the importing flag instead.
    if (ref instanceof BAPI_NamedType) {
      setExternal(ref,false);
      FileRef userType = (FileRef)((BAPI_NamedType)ref).user_type;
      // A user_type with an empty name gets one derived from its file name.
      if (packageName(userType).length() == 0) {
        setPackage(userType, packageFromFilename(userType.filename));
      }
      // Note that the user_type file ref uses the importing flag:
      setExternal(userType,importing);
      // The user type's filename is recomputed after its package and external mark are settled.
      userType.setFilename(canonicalFilename(userType));
    }

    upgradeOldRefs(ref,project);
    loadReferencedComponents(ref, JackEd.instance.project, project);
    return ref;
  }

  /**
   * Upgrade the file references of an old-version file: prefix them
   * with the project's root package and mark them (and the file) as
   * upgraded.
   */
  public static void upgradeOldRefs
    (BAPI_Filename fileData,
     final BAPI_ProjectInfo projectInfo)
  {
    // Version 46 is the dividing line, and upgraded references and files are stamped with version
    // 52.
    if (fileData.version < 46) {
      RefUpdater.forEachRef(fileData,new CodeForRef() {
          public void visit (FileRef fileRef,Object opdata) {
            if (fileRef.version < 46) {
              // The referenced component must be loaded and internal for its reference to be
              // prefixed.
              BAPI_Filename referenced = (BAPI_Filename)
                ((projectInfo instanceof ProjectInfo) ? (ProjectInfo)projectInfo
                 : JackEd.instance.project).getLoadedBase(fileRef);
              // A projectInfo that is not an ProjectInfo resolves the reference through the open
              // project instead.
              if (projectInfo != null &&
                  projectInfo.root_pkg != null &&
                  projectInfo.root_pkg.val.length() > 0 &&
                  referenced != null &&
                  !isExternal(referenced))
              {
                String pkgPath = projectInfo.root_pkg.val.replace
                  ('.',fileSeparatorChar);
                // Names that already start with the package path keep their name, so a second pass
                // never doubles the prefix.
                if (!fileRef.filename.startsWith(pkgPath)) {
                  // Prepend package name:
                  fileRef.setFilename
                    (projectInfo.root_pkg.val.replace
                     ('.',fileSeparatorChar)
                     + fileSeparator
                     + fileRef.filename);
                  setPackage(fileRef,packageFromFilename(fileRef.filename));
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
  public static void possiblyAddRef
    (DefaultWorkerDialog dialog, FileRef ref, ProjectInfo ma,
     BAPI_Filename referencer, BAPI_ProjectInfo project,
     boolean importing)
  {
    // A missing type is derived from the file name.
    if (ref.type == null) {
      // typeForFilename needs a non-null filename and never returns null, so ref.type is set from
      // here on.
      ref.type = typeForFilename(ref.filename);
    }
    // Named references get the "_-" marker in their filename before anything else reads it.
    if (ref.type.startsWith("aos.jack.ed.Named")) {
      fixNamedRefFilename(referencer, ref);
    }

    // project.root_pkg must be non-null, and an empty value counts as no root package.
    String rootPkg = project.root_pkg.val;
    if (project.root_pkg.val == null || project.root_pkg.val.length() == 0)
      rootPkg = null;
    // A reference with a Java package gets its file name recomputed from that package.
    if (ref.java != null &&
        ref.java.pkg != null &&
        ref.java.pkg.val != null &&
        ref.java.pkg.val.length() > 0)
    {
      // computeFilename gets the ref name as type suffix and the root package as version.
      ref.setFilename(computeFilename
        (ref,ref.name,ref.java.pkg.val,rootPkg));
    }

    // Only non-empty references that the workspace does not know yet are loaded.
    if (ref.filename != null && ref.filename.length() != 0
        && ma.getFileObjByRef(ref) == null) {
      BAPI_Filename comp = null;
      String tag = null;
      // The group label names the referencer's package, so package "a.b" gives "from [a.b]".
      if (packageName(referencer).length() > 0) {
        tag = "from [" + packageName(referencer) + "]";
      }

      // A copy import from a non-external file is not supported; it only warns and returns.
      if (!importing && !isExternal(referencer)) {
        System.err.println
          ("warn: import non-external (copy): " + ref.filename +
           " not implemented yet");
        System.err.println("orig=" + Support.ss(referencer));
        return;
      }

      // The dialog may be null, in which case no progress is shown.
      if (dialog != null) {
        dialog.update
          ("Loading Reference",ref.filename,0);
      }
      // OtherFile references are loaded as ExtClass.
      if (ref.type.equals("aos.jack.ed.OtherFile")) {
        ref.type = "aos.jack.ed.ExtClass";
        comp = createExtClass(ma, ref);
        ma.addLoadedFileTemp(comp);
      } else {
        // Loads at the reference's own version through the project file list, with importing set
        // to true.
        comp = loadFileAtVersionOf(ma, project, ref, true);
        // dont end up with two linked components!:
        if (comp != null && 
            comp.filename.length() > 0 &&
            ma.getFileObj(comp) != null)
        {
          return;
        } 
        ma.addLoadedFileTemp(comp);
        if (comp == null) {
          String msg = "possiblyAddRef: failed to load: " +
            ref.filename;
          JackEd.instance.errorLog.info(msg);
          JackEd.instance.errorLog.showWindow();
          System.err.println(msg);
        }
      }
      // load it into the project as a file:
      if (comp == null) {
        ma.removeLoadedFile(comp);
      } else {
        // findContainer must return an aggregate for comp.type, since its tag and contents are
        // used below.
        BaseAggregate fileAgg = ma.findContainer(comp.type);
        // Components are grouped under a "from [referencer]" aggregate inside their type's
        // aggregate; it is created once and reused.
        if (tag != null) {
          // Found by exact label among the tagged items below fileAgg.
          BaseAggregate tagAgg = findByLabel(fileAgg,tag);
          if (tagAgg == null) {
            tagAgg = ContainerObject.createContainer(fileAgg.tag,tag);
            fileAgg.addLast(tagAgg);
          }
          fileAgg.setModified(true);
          fileAgg = tagAgg;
        }
        ma.removeLoadedFile(comp);
        // The filename is recomputed before the external mark is added, so it gains its "-"
        // through setExternal.
        comp.filename = canonicalFilename(comp);

        // Only non-named components take the importing flag set to true.
        if (comp.type == null ||
          !comp.type.startsWith("aos.jack.ed.Named"))
        {
          setExternal(comp,true);
        }

        comp.setModifiedQuietly(true);

        // addFile registers the component, and its result is passed on so that the aggregate entry
        // refers to the new file object.
        ma.addToAggregate(comp,ma.addFile(comp),fileAgg,true);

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
  public static void resolveMissingRef(BAPI_Filename missing,
                              FileRef referencer)
  {
    ProjectInfo ma = JackEd.instance.project;
    // use the referenced file if it exists
    if (missing.filename != null) {
      // The path is resolved against the project directory before its existence is tested.
      String refPath = resolveProjectPath(ma, missing.filename);
      if (new File(refPath).exists()) {
        // Option 0 leaves the reference as it is; option 1 loads the existing file and points the
        // referencer at it; any other answer falls through to search or create.
        int option = showPlatformDialogWithArg("confirm.use.existing",
                              "*yes no ~cancel",refPath);
        if (option == 0) {
          return;
        } else if (option == 1) {
          // The existing file is loaded with its contents, and the referencer is copied from it.
          BAPI_Filename comp = loadFile
            (JackEd.mainWindow,new File(refPath),true);
          if (referencer != null) {
            referencer.copyFrom(comp);
            referencer.setModified(true);
          }
          return;
        }
      }
    }

    // Repeats until option 0, a chosen or created component, or an abandoned search or build. A
    // failed instantiation or an answer other than 0, 1 or 2 asks again.
    while (true) {
      // The question key depends on whether the missing entry had a filename at all: "empty" when
      // it had none, "missing" otherwise.
      String theName =
        missing.filename == null ? "empty" : "missing";
      int opt = showPlatformDialogWithArg("question:locate." +
                         theName + ".component",
                         "*search create ~cancel",
                         missing.filename);
      if (opt == 0) {
        return;
      }
      BAPI_Filename comp = null;
      if (opt == 1) {
        BAPI_Filename sel[] = 
          ProjectFileChooser.chooseFiles
          ("Load",null,null,null);
        // Only the first chosen file is used. Choosing none ends the search.
        if (sel != null && sel.length >= 1) 
          comp = sel[0];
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
          // The class is loaded by name and built with its no-argument constructor. Any failure
          // leaves dummy null.
          dummy = (BAPI_Filename)
            LicenceChecker.loadClass(type).newInstance();
        } catch (Exception ex) {
        }
        if (dummy == null) {
          System.err.println("can't create a " + Support.ss(referencer));
          continue;
        }
        // The new component starts with the missing entry's name, type, package and external
        // state.
        dummy.name = missing.name;
        dummy.type = type;
        setPackage(dummy,packageFromFilename(missing.filename));

        // Set the external flag:
        setExternal(dummy,isExternal(missing));

        // The dialog may return a different object than dummy. Null means the user abandoned it.
        BasicComponentDialog builder = new BasicComponentDialog
          (ma, type, null, "add.basic.component",dummy);
        comp = builder.chooseObject
          (JackEd.parentFrame(),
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
          ma.getLoadedBase(comp);
        // An already loaded copy wins. Only a new component is set up, named, registered and added
        // to its container.
        if (otherComp == null) {
          comp.setAllData(ma);
          comp.watchWatchableFields();
          comp.filename = canonicalFilename(comp);
          ma.addFile(comp);
          // Adding an agent turns on showing agents in teams, if that was off.
          if (comp.type != null &&
              comp.type.equals("aos.jack.ed.Agent"))
          {
            if (!JackEd.teamsShowAgent()) {
              JackEd.setTeamsShowAgent(true);
            }
          }
          // findContainer must return an aggregate for this type.
          ma.findContainer(comp.type).addLast(comp);

          comp.setModified(true);

          if (JackEd.debugMode) {
            System.err.println
              ("debugMode: reloaded missing component: " +
               Support.s(comp));
          }
        } else {
          comp = otherComp;
          if (JackEd.debugMode) {
            System.err.println
              ("debugMode: reloaded using existing component: " +
               Support.s(comp));
          }
        }

        if (referencer != null) {
          referencer.copyFrom(comp);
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
  public static Object loadObjectFile(String title, String name, String typeName) {
    ProjectInfo ma = JackEd.instance.project;
    // JackEd.instance must be non-null, since the project is used both for loading and for
    // resolving the load name.
    String path = name;
    // With no name, typeName must not be null, since the chooser takes its short name from it.
    if (path == null)
      path = chooseFileOfType(typeName,title,null);
    Object ref = null;
    if (path == null) {
      return null;
    } else if (typeName != null &&
               typeName.endsWith(".OtherFile")) {
      // Any failure building the OtherFile wrapper gives null.
      try {
        ref = new OtherFile(new File(path),ma);
      } catch (Exception ex) {
      }
      return ref;
    } else {
      // The backup is the same path with ".bak" appended, as written by backupFile.
      String altPath = path + ".bak";
      // If the file is missing, offer to use its backup:
      if (!new File(path).exists()) {
        File alt = new File(altPath);
        if (alt.exists()) {
          int confirm = showPlatformDialogWithArg
            ("confirm.use.backup","*yes no ~cancel",path);
          if (confirm == 0)
            return null;
          else if (confirm == 1) {
            // On "yes" the backup is moved back under the original name. On "no" the missing path
            // is still tried.
            alt.renameTo(new File(path));
          }
        }
      }
      // Any failure to load shows the missing-object error and returns null.
      ref = ma.loadBase(path);
      if (ref == null) {
        showActionDialogWithArg("error:missing.object",
                 new Object[]{"*ok"},
                 null,null,path);
        return null;
      }
      // A typeName that cannot be resolved to a class shows an error and returns null, even though
      // the object loaded.
      if (typeName != null) {
        Class cls = null;
        try {
          cls = ProjectFileChooser.classOf(typeName);
        } catch (Exception sux) {
          showActionDialogWithArgs("error:forname.failure",
                   new Object[]{"*ok"},
                   null,null,
                   new String[]{typeName,path,sux + ""});
          sux.printStackTrace();
          return null;
        }
        // A type mismatch only shows an error; the object is still returned.
        if (!cls.isInstance(ref)) {
          showActionDialogWithArgs("error:wrong.object",
                   new Object[]{"*ok"},
                   null,null, new String[]{typeName,path});
        }
      }
      // loadName is stored as a resolved project path, so saveToStream can compare it with later
      // save targets.
      if (ref instanceof BAPI_Filename) {
        // store new load filename
        ((BAPI_Filename)ref).loadName = resolveProjectPath(ma,path);
      }
      return ref;
    }
  }

  public static String chooseFileOfType
    (String fileTypeClass,
     String title,
     File fileName)
  {
    String chosenFile = null;
    ProjectInfo ma = JackEd.instance.project;
    // The short name is the text after the last dot, e.g. "aos.jack.ed.Agent" gives "Agent".
    int short_dex = fileTypeClass.lastIndexOf(".");
    String shortName = fileTypeClass;
    if (short_dex >= 0)
      shortName = fileTypeClass.substring(short_dex+1);
    // Type info is looked up by the full class name and may be null for unregistered types.
    BAPI_TypeInfo info = JackEd.typeInfo(fileTypeClass);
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
        // Example: an extension of ".gagent" for an Agent type gives filter "gagent" with the
        // description "Agent G-Code (*.gagent)".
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
    // A given file name supplies both the start directory and the preselected file.
    if (fileName != null) {
      defDir = fileName.getParent();
      filename = fileName.getName();
    }
    chosenFile = chooseFileIn
      (JackEd.mainWindow,ma,title,
       shortName, filter,defDir,filename);
    return chosenFile;
  }

  public static String chooseFile
    (MainFrame mainFrame,
     ProjectInfo ma,
     String title,
     String shortName,
     FileChooserFilter filter)
  {
    // No start directory or preselected file is passed, so the chooser falls back as chooseFileIn
    // describes.
    return chooseFileIn
      (mainFrame,ma,title,shortName,filter,null,null);
  }

  public static String chooseFileIn
    (MainFrame mainFrame,
     ProjectInfo ma,
     String title,
     String shortName,
     FileChooserFilter filter,
     String defDir,
     String selFile)
  {
    // A null project falls back to the editor's project.
    if (ma == null)
      ma = JackEd.instance.project;
    // The start directory is defDir, else the last directory used, else the workspace directory,
    // else the user's home.
    File fname = Utils.chooseFile
      (mainFrame,title,shortName,filter,
       (defDir==null?(lastChooserDir==null
                      ?(ma==null?System.getProperty("user.home"):
                        ma.getProjectDir()):
                      lastChooserDir):defDir),
       selFile,JFileChooser.FILES_ONLY);
    // Null means the user cancelled, and lastChooserDir is then left as it was.
    if (fname == null) {
      return null;
    } else {
      String str = fname.getPath();
      // Remembered as the start directory for the next chooser.
      lastChooserDir = fname.getParent();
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
   * These popups are handed to runInEventThread as a Runnable and are not shown here directly.
   */
  public static void showInfo
    (final Component component,final String info)
  {
    runInEventThread(new Runnable () {
        public void run() {
          Utils.infoPopup(component,"Info",new String[]{info});
        }});
  }
  public static void showTitledInfo
    (final Component component,final String title,
     final String[] info)
  {
    runInEventThread(new Runnable () {
        public void run() {
          Utils.infoPopup(component,title,info);
        }});
  }
  public static void showWarning
    (final Component component,final String info)
  {
    runInEventThread(new Runnable () {
        public void run() {
          Utils.warningPopup(component,"Warning",new String[]{info});
        }});
  }
  public static void showTitledWarning
    (final Component component,final String title,
     final String[] info)
  {
    runInEventThread(new Runnable () {
        public void run() {
          Utils.warningPopup(component,title,info);
        }});
  }
  public static void showError
    (final Component component,final String info)
  {
    runInEventThread(new Runnable () {
        public void run() {
          Utils.errorPopup(component,"Error",new String[]{info});
        }});
  }
  public static void showTitledError
    (final Component component,final String title,
     final String[] info)
  {
    runInEventThread(new Runnable () {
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
  public static String canonicalParentOfPath(String dir) {
    return dir == null ? null : canonicalParentOfFile(new File(dir));
  }

  // Canonical path of the parent directory of a file ("." if it has
  // none).
  // @see #canonicalParentOfPath
  public static String canonicalParentOfFile(File o) {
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


    /*
     * Static helpers that rename and delete project files and named items and then update references
     * to them, either directly or as a background search shown through currentWorkerDialog.
     */
  public static void renameFile(final BAPI_Filename f) {
    // f.getData must return a ProjectInfo or null. f.java must be non-null, because its pkg is
    // read before the checks below.
    final ProjectInfo w = (ProjectInfo) f.getData();
    final TextLine p = (TextLine) f.java.pkg;
    if (w == null || f.type == null) {
      return;
    }
    // The new name is derived from f's current name and package.
    final String newName = canonicalFilename(f);
    // An unchanged canonical name means there is nothing to rename and nothing to search.
    if (newName.equals(f.filename)) {
      return;
    }
    final String oldName = f.filename;
    // The new name is stored before the old JACK file is deleted, so the old name is passed in
    // explicitly; a failed delete only warns and the rename goes on.
    f.filename = newName;
    if (f instanceof SourceComponent &&
        JALFile.nameFor((SourceComponent) f, null, null, oldName,
                               false, true, false, JackEd.instance.dialogs) == null) {
      Utils.warningPopup(JackEd.mainWindow, "Delete old JACK file failed",
                         new String[] {"The previous JACK file generated from " +
                                       displayName(f), "could not be removed.",
                                       "This might cause problems when you compile."});
    }
    // The project's file table moves the entry from the old key to the new one before any
    // reference search.
    w.renameLoadedFile(f, oldName, newName);
    // Nothing can refer to the file, so there is nothing to search for.
    if ( !isExternal(f) && f.loadName == null &&  !f.hasRefs) {
      return;
    }
    // Read now because the search runs later, inside the Runnable.
    final boolean hasLoad = f.loadName != null;
    if (JackEd.askUpdateRefs()) {
      if (showPlatformDialogWithArgs("question:confirm.change.references",
                   "*change ~cancel", new String[] { oldName}) == 0) {
        // A 0 answer skips only the reference search; the file already carries its new name and
        // onRename has run.
        return;
      }
    }
    // In generating mode runWithProgress runs nothing, so references keep the old name.
    runWithProgress(JackEd.parentFrame(),
             "Searching for References to Replace", "Searching for \"" + oldName +
             "\".",
             new Runnable() {
      public void run() {
        RefUpdater.updateRef(EditorUtils.currentWorkerDialog, w, f, oldName, hasLoad);
      }
    });
  }

  public static void replaceReferencesTo(final ProjectInfo w,
      final BAPI_Filename file,
      final String newName, final boolean confirm, final boolean hasLoad) {
    // Only files that are loaded or known to have references are searched.
    if (file.loadName == null && ! (file.hasRefs)) {
      return;
    }
    // Read now, before the background search starts, so the search sees the state at this call.
    final boolean hasLoad2 = file.loadName != null;
    // With confirm false the search starts without asking.
    if (confirm && JackEd.askUpdateRefs() &&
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
    // Same search as in renameFile, started from an explicit new name.
    runWithProgress(JackEd.parentFrame(),
             "Searching for References to Replace", "Searching for \"" +
             newName +
             "\".",
             new Runnable() {
      public void run() {
        RefUpdater.updateReferencesTo(EditorUtils.currentWorkerDialog, w, file, newName, confirm, hasLoad2);
      }
    });
  }

  public static void removeRefsTo(DefaultWorkerDialog dialog,
                              final ProjectInfo w,
                              final BAPI_Filename target,
                              boolean dontRunSearch) {
    // Matching and removal are done by EditorUtils$41, which requires both the name and the file
    // to match.
    RefUpdater.forEachFileRef(dialog, w, dontRunSearch, new EditorUtils$41(target, w));
  }

  public static void removeNamedTypeRefs(DefaultWorkerDialog dialog,
                              final ProjectInfo w,
                              String type, String source, String name,
                              boolean dontRunSearch) {
    // The argument order matters: name is matched against the base name and source against the
    // full name.
    RefUpdater.forEachFileRef(dialog, w, dontRunSearch, new EditorUtils$39(type, name, source, w));
  }

  // Builds the checkbox part of the options for a delete question.
  protected static String deleteCheckBoxOptions(boolean showRemoveFile) {
    StringBuffer sb = new StringBuffer(20);
    if ( !showRemoveFile &&  !JackEd.askUpdateRefs() &&  !JackEd.askRemoveFile()) {
      // With no checkbox to offer, the options are just the buttons.
      return "";
    }
    if (JackEd.askUpdateRefs()) {
      sb.append(" +remrefs");
    }
    if (showRemoveFile) {
      sb.append(" -remfile");
    }
    else if (JackEd.askRemoveFile()) {
      sb.append(" +remfile");
    }
    // The leading and trailing spaces let the result sit in front of "*remove ~cancel"; e.g.
    // reference updating on and showRemoveFile true give " +remrefs -remfile ".
    sb.append(" ");
    return sb.toString();
  }

  public static boolean deleteFile(final BAPI_Filename f) {
    // f.getData must return a ProjectInfo. Without one, nothing is deleted and false is returned.
    final ProjectInfo w = (ProjectInfo) f.getData();
    if (w == null) {
      return false;
    }
    String label = "question:delete.file";
    // Only OtherFile items show the remove-file checkbox unticked. Other items show it ticked when
    // askRemoveFile is on.
    boolean showRemoveFile = f instanceof OtherFile;
    boolean showDetails = false;
    // Example: reference updating on and an OtherFile give " +remrefs -remfile *remove ~cancel".
    String opts = deleteCheckBoxOptions(showRemoveFile) + "*remove ~cancel";
    int value = 1;
    // Without the question, value stays 1 and showDetails stays false, so references are always
    // handled and an OtherFile is never removed from disk.
    if (confirmEachRemoval) {
      if (f instanceof OtherFile) {
        value = showPlatformDialogWithArgs("question:delete.otherfile", opts,
                         new String[] {f.name, f.filename});
      }
      else {
        if (isExternal(f)) {
          value = showPlatformDialogWithArgs("question:delete.extfile",
                           opts, new String[] {f.name});
        }
        else {
          value = showPlatformDialogWithArgs("question:delete.file", opts,
                           new String[] {f.name, f.filename});
        }
      }
      showDetails = true;
      if (PlatformDialog.getButtonValue(value) == 0) {
        return false;
      }
    }
    // Any open editor or report window is closed first, before the file and its references are
    // removed.
    if (f instanceof EditorFile) {
      InternalFrame dlg = ((EditorFile) f).getEditorFrame();
      if (dlg != null) {
        dlg.attemptClose();
      }
    }
    else if (f instanceof ReportHolder) {
      SourceEditSession ev = ((ReportHolder) f).getReport();
      if (ev != null && ev.window != null) {
        ev.window.closeWithoutConfirm();
      }
    }
    {
      // Indexes are looked up in the option text itself, so a box that was not offered gives a
      // negative index.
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
              removeRefsTo(null, w, f, false);
            }
          }
          else {
            runWithProgress(JackEd.parentFrame(),
                     "Searching for References", "Searching for \"" + f.filename + "\".",
                     new Runnable() {
              public void run() {
                EditorUtils.removeRefsTo(EditorUtils.currentWorkerDialog, w, f, true);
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
        // Without the question, only non-OtherFile items are marked for deletion.
        removeFile = !showRemoveFile;
      }
      if (removeFile) {
        if (f instanceof SourceComponent) {
          if (JALFile.nameFor((SourceComponent) f, null, null, null, false,
                                     true, false, JackEd.instance.dialogs) == null) {
            showPropertyDialogWithArg("error:delete.jackfile.failure", "*ok",
                     displayName(f));
          }
          // The .jts path comes from the component, and the file is deleted directly with no
          // backup.
          String s = ( (SourceComponent) f).dotFilePath(".jts");
          File of = new File(s);
          if (of.exists()) {
            // The .jts file gets a second delete attempt; only a second failure is reported.
            if (!of.delete()) {
              if (!of.delete()) {
                showPropertyDialogWithArg("error:delete.file.failure", "*ok", s);
              }
            }
          }
        }
        if (f instanceof Saveable) {
          String s = ( (Saveable) f).getSavePath(null);
          // The saved file is deleted from disk only for loaded files.
          if (f.loadName != null) {
            if (!backupFile(s)) {
              showPropertyDialogWithArg("error:delete.file.failure", "*ok", s);
            }
          }
        }
        // Marked for deletion even when a delete above failed.
        f.toBeDeleted = true;
      }
    }
    // The item leaves the project whether or not its file was removed.
    w.removeLoadedFile(f);
    return true;
  }

  public static boolean deleteNamedType(final NamedType item,
                                 String shortname,
                                 boolean usePopup) {
    // item.getData must return a ProjectInfo. The name, type and package are read before any
    // change.
    final ProjectInfo w = (ProjectInfo) item.getData();
    final String type = item.getClassName();
    final String source = item.getOriginalName();
    final String name = item.getName();
    boolean showRemoveFile = false;
    boolean showDetails = true;
    boolean asked = false;
    // showRemoveFile is false, so remfile is offered, ticked, only when askRemoveFile is on.
    String opts = deleteCheckBoxOptions(showRemoveFile) + "*remove ~cancel";
    int value = 1;
    // Without a name and package there is no question, so value stays 1 and both steps below run
    // as if every box were ticked.
    if (name == null || source == null || name.length() == 0 ||
        source.length() == 0) {
      showDetails = false;
    }
    if (showDetails && usePopup) {
      value = showPlatformDialogWithArgs("question:delete.named.type", opts,
                       new String[] { item.getTypeName(), name, shortname});
      asked = true;
    }
    // Button 0 cancels. With no question, value stays 1 and removal goes on.
    if (PlatformDialog.getButtonValue(value) == 0) {
      return false;
    }
    BAPI_Filename file = (BAPI_Filename) item;

    // Removed from the project before the reference search is started.
    w.removeLoadedFile(file);

    int cbRemoveRefs = PlatformDialog.getCheckBoxIndex(opts, "remrefs");
    int cbRemoveFile = PlatformDialog.getCheckBoxIndex(opts, "remfile");
    if ( ! (asked) || cbRemoveRefs < 0 ||
        PlatformDialog.isCheckBoxSelected(value, cbRemoveRefs)) {
      // The search runs in the background, after the item has already left the project.
      runWithProgress(JackEd.parentFrame(),
               "Searching for Named Data References",
               "Searching for \"" + name + "\".", new Runnable() {
        public void run() {
          EditorUtils.removeNamedTypeRefs(EditorUtils.currentWorkerDialog, w, type, source, name, true);
        }
      });
    }
    if (w != null) {
      // The project is marked modified whether or not the file entry is added back.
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

  public static void changeNamedTypeRefs(final NamedType item, final String newtype,
                              final String oldtype, final String shortname) {
    final ProjectInfo w = (ProjectInfo) item.getData();
    int button = 1;
    boolean showDetails = false;
    // Without reference updating enabled nobody is asked, and references are always updated.
    if (JackEd.askUpdateRefs()) {
      // Example: old type "a.b" and shortname "x" appear as "a.b-x" in the question.
      button = showPlatformDialogWithArgs("question:change.named.type.refs", "+uprefs *ok",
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
      runWithProgress(JackEd.parentFrame(),
               "Searching for Belief Structure References",
               "Searching for \"" + oldtype + "/" + shortname + "\".",
               new Runnable() {
        public void run() {
          EditorUtils.retargetNamedTypeRefs(EditorUtils.currentWorkerDialog, w, item, oldtype, shortname, true);
        }
      });
    }
    // entry for the file under its previous name
    BAPI_Filename file = new BAPI_Filename();
    // The entry carries the old short name and the item's load name, with no type or package.
    file.name = shortname;
    file.loadName = ( (BAPI_Filename) item).loadName;
    if (w != null) {
      w.addFile(file);
    }
  }

  public static void retargetNamedTypeRefs(DefaultWorkerDialog dialog,
                              final ProjectInfo w,
                              final NamedType item,
                              final String oldtype,
                              final String shortname, boolean dontRunSearch) {
    // EditorUtils$5 takes shortname as the base-name match and oldtype as the full-name match.
    RefUpdater.forEachFileRef(dialog, w, dontRunSearch,
             new EditorUtils$5(item, shortname, oldtype, w));
  }

  public static void convertToNamedRefs(final ProjectInfo w, boolean interactive) {
    // Reset before this conversion so a count left from an earlier run can't trigger the error
    // below.
    conversionErrors = 0;
    // Non-interactive runs convert in the calling thread, without a progress dialog.
    if (interactive) {
      runWithProgress(JackEd.parentFrame(),
               "Converting Old References to Named References",
               "Searching...", new Runnable() {
        public void run() {
          EditorUtils.replaceWithNamedRefs(EditorUtils.currentWorkerDialog, w, true);
        }
      });
    }
    else {
      replaceWithNamedRefs(null, w, true);
    }
    if (conversionErrors > 0) {
      if (interactive) {
        Utils.errorPopup(JackEd.mainWindow, "Conversion Error",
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

  public static void replaceWithNamedRefs(final DefaultWorkerDialog dialog, final ProjectInfo w,
                              boolean dontRunSearch) {
    // p is the object holding ref. Refs held by anything other than an aggregate are skipped.
    RefUpdater.forEachFileRef(dialog, w, dontRunSearch, new CodeForRef() {
      public void visit(FileRef ref, Object p) {
        // Only references held by an aggregate can be replaced.
        if (p == null || !(p instanceof BaseAggregate)) {
          return;
        }
        // Progress shows the aggregate's label and the ref name being processed.
        BaseAggregate bwgt = (BaseAggregate) p;
        if (dialog != null) {
          dialog.update(bwgt.label, "processing " + ref.refName, 0);
        }
        // Only NamedData and NamedRole drop targets are converted; other refs are left untouched.
        if (bwgt.dropHandlerName != null) {
          if (bwgt.dropHandlerName.equals("NamedData.drop")) {
            FileRef ref2 = EditorUtils.toNamedDataRef(ref);
            if (ref2 == null) {
              // Conversion failed; the old ref stays in the aggregate.
              EditorUtils.countConversionError();
            }
            else {
              bwgt.replace(ref, ref2);
            }
          }
          else if (bwgt.dropHandlerName.equals("NamedRole.drop")) {
            FileRef ref2 = EditorUtils.toNamedRoleRef(ref);
            if (ref2 == null) {
              EditorUtils.countConversionError();
            }
            else {
              bwgt.replace(ref, ref2);
            }
          }
        }
      }
    });
  }

  public static FileRef toNamedDataRef(FileRef ref) {
    ProjectInfo w = (ProjectInfo) ref.getData();
    // Without a project, the ref is only retyped. No lookup is done and no NamedData entry is
    // made.
    if (w == null) {
      ref.type = "aos.jack.ed.NamedData";
      ref.dropHandlerName = "NamedData.drop";
      return ref;
    }
    // Only refs the project does not know get the root package prefix and version 52.
    if (w.getFileObjByRef(ref) == null && ref.filename != null) {
      // attempt to add proper prefix if necessary
      if (ref.filename.startsWith("-")) {
        ref.setFilename(ref.filename.substring(1));
      }
      String prefix = w.root_pkg.val;
      if (prefix != null && prefix.length() > 0) {
        // Turns the root package into a path prefix, e.g. root "com.x" gives "com", fileSeparatorChar, "x",
        // fileSeparatorChar; refs that already start with it are left as they are.
        prefix = prefix.replace('.', fileSeparatorChar) + fileSeparatorChar;
        if (!ref.filename.startsWith(prefix)) {
          ref.setFilename(prefix + ref.filename);
          setPackage(ref, packageFromFilename(ref.filename));
          ref.version = 52;
        }
      }
    }
    Base base = w.getLoadedBase(ref);
    // A ref already pointing at named data needs no conversion.
    if (base != null && base instanceof NamedData) {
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
      ref.setFilename("-" + ref.filename);
      // Looked up under the dashed key. A match makes file the loaded base for ref.
      if (w.findLoadedFile(ProjectInfo.fileRefKey(ref)) != null) {
        file = (BAPI_Filename) w.getLoadedBase(ref);
      }
    }

    if (file == null) {
      // Add the missing external class to the project.
      System.err.println("    (adding missing external class)");
      // Still missing, so an external class entry is created for it; if even the fresh entry can't
      // be found, null is returned.
      ExtClass ext = (ExtClass) JacobReader.read("<BAPI_ExtClass>");
      // The entry is named after the ref, and its package is "-" plus the ref's class name, so it
      // counts as external.
      ext.name = ref.getRefName();
      ext.type = "aos.jack.ed.ExtClass";
      ( (TextLine) ext.java.pkg).setValueQuietly("-" + ref.getClassName());
      ext.filename = canonicalFilename(ext);
      BaseAggregate aggregate = w.findContainer(ext.type);
      w.addToAggregate(ext, w.addFile(ext), aggregate, true);
      ext.setModifiedQuietly(true);
      file = (BAPI_Filename) w.getLoadedBase(ref);
      if (file == null) {
        System.err.println("ERROR: can't find ext class just added");
        return null;
      }
    }
    String prevname = ref.filename;
    // The NamedData entry is keyed by the component's qualified name and the ref's base name.
    String shortname = ref.getBaseName();
    TopLevelComponent cf = (TopLevelComponent) file;
    String packageName = cf.getQualifiedName();
    // Creates the matching NamedData entry only when none exists, because createNamedDataWithLiteral returns null
    // for a duplicate.
    if (findNamedData(packageName, shortname) == null) {
      // The new entry is flagged as referenced, since the ref now points at it.
      NamedData dnm = createNamedData(w, packageName, shortname, null);
      dnm.hasRefs = true;
      addNamedData(dnm);
    }
    // fake it as a NamedData ref
    ref.type = "aos.jack.ed.NamedData";
    ref.updateLabel();
    return ref;
  }

  public static FileRef toNamedRoleRef(FileRef ref) {
    ProjectInfo w = (ProjectInfo) ref.getData();
    // ref.getData must return a ProjectInfo. Unlike toNamedDataRef, there is no null check here.
    Base base = w.getLoadedBase(ref);
    if (base instanceof NamedRole) {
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
    String shortname = ref.getBaseName();
    TopLevelComponent cf = (TopLevelComponent) file;
    String packageName = cf.getQualifiedName();
    // Uses the same qualified-name and base-name key as the NamedData case.
    if (findNamedRole(packageName, shortname) == null) {
      NamedRole rnm = createNamedRole(w, packageName, shortname, null);
      rnm.hasRefs = true;
      addNamedRole(rnm);
    }
    // fake it as a NamedRole ref
    ref.type = "aos.jack.ed.NamedRole";
    ref.updateLabel();
    return ref;
  }

  public static NamedData createNamedData(ProjectInfo w,
                                       String packageName, String shortname,
                                       String className) {
    // No literal is passed on.
    return createNamedDataWithLiteral(w, packageName, shortname, className, null);
  }

  public static NamedData createNamedDataWithLiteral(ProjectInfo w,
                                       String packageName,
                                       String shortname,
                                       String className, String literal) {
    // Returns null for an existing package and name pair, so callers must check first or handle
    // null.
    if (findNamedData(packageName, shortname) != null) {
      System.err.println("createNamedData: NamedData already exists - type=" +
                         packageName + " name=" + shortname);
      return null;
    }
    // Built from a template, with its type taken from its own class name.
    NamedData d = (NamedData) JacobReader.read("<BAPI_NamedData>");
    d.type = d.getClassName();
    d.setAllData(w);
    d.filename = canonicalFilename(d);
    // packageName goes in as updateNamedTypeWithFile's name argument and shortname as its pkg
    // argument, so shortname ends up in setName.
    updateNamedTypeWithFile(d, packageName, shortname, className, literal);
    // Stamped after the update, so the new entry counts as current.
    d.version = 52;
    return d;
  }

  public static NamedRole createNamedRole(ProjectInfo w,
                                       String packageName, String shortname,
                                       String className) {
    if (findNamedRole(packageName, shortname) != null) {
      System.err.println("createNamedRole: NamedRole already exists - type=" +
                         packageName + " name=" + shortname);
      return null;
    }
    NamedRole r = (NamedRole) JacobReader.read("<BAPI_NamedRole>");
    r.type = r.getClassName();
    r.setAllData(w);
    r.filename = canonicalFilename(r);
    // Same argument order as in createNamedDataWithLiteral.
    updateNamedType(r, packageName, shortname, className);
    r.version = 52;
    return r;
  }


    /*
     * File and name manipulation static utility methods.
     *
     */
  /**
   * Adds the item to the ".nmdata" container and then to its project. If the container is missing,
   * only an error is printed and the project is not told either.
   */
  public static void addNamedData(NamedData data) {
    // data.getData must return a ProjectInfo, and JackEd.instance must be set for the container
    // lookup.
    ProjectInfo projectInfo = (ProjectInfo) data.getData();
    ContainerObject namedData = findProjectTaggedItem(".nmdata");
    if (namedData == null)
      System.err.println("ERROR: no place to put NamedData!");
    else {
      namedData.addLast(data);
      projectInfo.addFile(data);
      }
    }

  /**
   * Same as above for roles, using the ".nmroles" container.
   */
  public static void addNamedRole(NamedRole role) {
    ProjectInfo projectInfo = (ProjectInfo) role.getData();
    ContainerObject namedRoles = findProjectTaggedItem(".nmroles");
    if (namedRoles == null)
      System.err.println("ERROR: no place to put NamedRole!");
    else {
      namedRoles.addLast(role);
      projectInfo.addFile(role);
      }
    }

  public static boolean updateNamedType(NamedType item, String name, String pkg, String user) {
    // No filename is passed, so a non-role rename derives a ".java" path from name: "a.b.C" gives
    // "a/b/C.java".
    return updateNamedTypeWithFile(item, name, pkg, user, null);
    }

  /**
   * Renames, moves or re-owns an item. Returns true when nothing changed or the change was
   * accepted. Returns false when setModified vetoed it, after the old values are put back.
   */
  public static boolean updateNamedTypeWithFile(NamedType item, String name, String pkg, String user, String filename) {
    // item.getData must return a ProjectInfo when the name changes, since the project is asked for
    // an existing entry.
    ProjectInfo projectInfo = (ProjectInfo) item.getData();
    String ns = item.getName();
    String pkgs = item.getOriginalName();
    String names = item.getPrevType();
    // getDoc must be non-null with a non-null val, because that val is compared with equals below.
    String users = item.getDoc().val;
    FileRef fref = new FileRef();
    // fref is filled from the item's current file reference before anything changes. The rollback
    // below restores from it.
    pointRefAt(fref, item.getFileRef());
    // first check for modifications
    boolean samePkg = ((pkgs != null) && pkgs.equals(pkg));
    boolean sameName = ((names != null) && names.equals(name));
    boolean sameUser = (users.equals(user));
    // Nothing differs, so there is nothing to veto or mark modified.
    if (samePkg && sameName && sameUser)
      return true;
    // make the modifications
    if (!samePkg)
      item.setName(pkg);
    if (!sameName) {
      // If the project already has a file entry under the new name, the item points at it instead
      // of renaming its own reference.
      BAPI_Filename old = (BAPI_Filename) projectInfo.getBaseByJavaName(name);
      // old is found by its Java name, and its file then replaces the item's reference.
      if (old != null)
        item.setTypeFilename(old);
      else {
        FileRef osr = item.getFileRef();
        int idx = name.lastIndexOf('.');
        // Keeps only the last dotted segment, e.g. "a.b.C" gives "C".
        osr.name = (idx < 0) ? name : name.substring(idx + 1);
        // Roles always get a derived ".grole" path. Others use the explicit filename, else a
        // ".java" path from the name, e.g. "a.b.C" gives "a/b/C.java", else "".
        if (item instanceof NamedRole)
          osr.setFilename(name.replace('.', '/') + ".grole");
        else if (filename != null)
          osr.setFilename(filename);
        else if (name != null && name.length() > 0)
          osr.setFilename(name.replace('.', '/') + ".java");
        else
          osr.setFilename("");
        // The type is derived from the filename just set, so this must follow the filename choice.
        osr.type = typeForFilename(osr.filename);
        }
      BAPI_Filename fileitem = (BAPI_Filename)item;
      // The filename is recomputed after the reference has changed.
      fileitem.filename = canonicalFilename(fileitem);
      }
    if (!sameUser)
      item.setDocValue(user);
    // restore old values if the modification is rejected
    if (pkgs != null && names != null) {
      // The veto check runs only when the item had both an original name and a previous type. A
      // new item skips it.
      BAPI_Filename fileitem = (BAPI_Filename)item;
      // Captured before setModified, which may change it, so the rollback can restore it.
      boolean wasClean = fileitem.isClean;
      if (!item.setModified(true)) {
        // roll back old values and clean up info
        item.setName(ns);
        item.setTypeFilename(fref);
        item.setDocValue(users);
        item.setOriginalName(pkgs);
        item.setPrevType(names);
        // Re-applies the current flag without giving listeners a chance to veto again.
        item.setModifiedNoVeto(item.isModified());
        fileitem.isClean = wasClean;
        return false;
        }
      }
    // do deferred change
    item.syncNameAndType();
    // Marked modified again after syncNameAndType, so the deferred change is also recorded.
    item.setModified(true);
    if (!sameUser)
      item.getDoc().setModified(true);
    if (!sameName)
      item.getFileRef().setModified(true);
    return true;
    }

  public static String userTypeName(BAPI_NamedType data) {
    // Returns null when there is no user type or its name is empty.
    if (data.user_type != null && ((FileRef)data.user_type).name != null
        && ((FileRef)data.user_type).name.length() != 0)
      return ((FileRef)data.user_type).fixName();
    else
      return null;
    }

  public static String userTypePackage(BAPI_NamedType data) {
    // Returns "" when there is no user type.
    if (data.user_type == null)
      return "";
    else
      return (((FileRef)data.user_type).getPackageName());
    }

  public static String namedTypeFilename(BAPI_NamedType npo) {
    // Named types use the same canonical name as any other node.
    return canonicalFilename(npo);
    }

  /**
   * The prefix gets a trailing "." only when it is non-empty, so an empty prefix yields just the
   * name.
   */
  public static String namedTypeLabel(BAPI_NamedType namedType, String defaultName) {
    NamedType role = (NamedType) namedType;
    // getPackageName must not return null.
    String ipath = role.getPackageName();
    String name = role.getCode();
    if (ipath.length() > 0)
      ipath += ".";
    if (name == null)
      name = defaultName;
    return (shownPackage(ipath) + name);
    }

  public static BAPI_Filename fillFileInfo(BAPI_Filename fo, String type, String pkg, String name, String doc) {
    // fo.java, fo.java.pkg and fo.doc must already exist. Only their values are set.
    fo.name = name;
    fo.java.pkg.val = pkg;
    fo.doc.val = doc;
    fo.type = type;
    return (fo);
    }

  public static boolean hasType(BAPI_Filename data, String type) {
    // Null data or a null type never matches.
    return ((data != null) && (data.type != null) && (data.type.equals(type)));
    }

  public static boolean isNamedType(BAPI_Filename data) {
    return (data != null && data.type != null && data.type.startsWith("aos.jack.ed.Named"));
    }

  public static boolean sameTypeNameAndPackage(BAPI_Filename data, BAPI_Filename other) {
    // data.java, other.java, data.name and both package values must be non-null. Only the types
    // and the package objects are tested.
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
  public static String resolvePath(String projdir, String path) {
    if (path == null)
      return null;
    else if (path.startsWith("-"))
      path = path.substring(1);
    if ((new File(path)).isAbsolute())
      return path;
    else if (projdir == null || projdir.length() == 0)
      return path;
    else
      return (projdir + fileSeparator + path);
    }

  public static String fileBaseDir(BAPI_ProjectInfo projectInfo) {
    String projdir;
    // No project directory means the current directory.
    if ((projdir = projectInfo.projdir) == null)
      projdir = ".";
    // Example: projdir "/p" and save_sub "gen" give "/p/gen" on a '/' system.
    if (projectInfo.save_sub != null && projectInfo.save_sub.length() > 0)
      projdir = (projdir + fileSeparator + projectInfo.save_sub);
    return projdir;
    }

  public static String appendProjectSubdirs(BAPI_ProjectInfo projectInfo, String path, String suffix) {
    // Example: path "/p/gen", proj_sub "src" and suffix "x" give "/p/gen/src/x".
    if (projectInfo.proj_sub != null && projectInfo.proj_sub.length() > 0)
      path = (path + fileSeparator + projectInfo.proj_sub);
    if (suffix != null && suffix.length() > 0)
      path = (path + fileSeparator + suffix);
    return path;
    }

  public static String buildPathWithoutRootPackage(BAPI_ProjectInfo info, String projdir, String path) {
    if (info.root_pkg != null && info.root_pkg.val.length() > 0) {
      String pval = info.root_pkg.val;
      // With root_pkg "a.b", ppath is "a", fileSeparatorChar, "b", fileSeparator. A path starting with that
      // prefix loses it before the full path is built.
      String ppath = pval.replace('.', fileSeparatorChar);
      ppath += fileSeparator;
      if (path != null && path.startsWith(ppath))
        path = path.substring(ppath.length());
      }
    return buildProjectPath(info, projdir, path);
    }

  /**
   * The order is fixed: projdir, save_sub, the extCacheDir directory (only for a "-" path), proj_sub,
   * path. Each empty part is skipped.
   */
  public static String buildProjectPath(BAPI_ProjectInfo info, String projdir, String path) {
    // Example: projdir "p", save_sub "s", proj_sub "q" and path "-a/B.x" give "p/s", then the
    // external cache directory, then "q/a/B.x".
    if (info.save_sub != null && info.save_sub.length() > 0)
      projdir = (projdir + fileSeparator + info.save_sub);
    if (path != null && path.startsWith("-")) {
      projdir = (projdir + fileSeparator + ProjectInfo.extCacheDir);
      path = path.substring(1);
      }
    if (info.proj_sub != null && info.proj_sub.length() > 0)
      projdir = (projdir + fileSeparator + info.proj_sub);
    if (path != null && path.length() > 0)
      projdir = (projdir + fileSeparator + path);
    return projdir;
    }

  public static String defaultSavePath(BAPI_Filename data) {
    return (savePath(data, null));
    }

  public static String savePath(BAPI_Filename data, String filename) {
    ProjectInfo info = (ProjectInfo) data.getData();
    // An explicit filename goes to packageFilename as a type suffix, not as a path.
    if (filename == null)
      filename = canonicalFilename(data);
    else
      filename = packageFilename(data, filename);
    return (resolveProjectPath(info, filename));
    }

  public static String resolveProjectPath(BAPI_ProjectInfo info, String path) {
    // Without project info, the path is resolved against the fallback project.
    if (info == null)
      info = JackEd.instance.project;
    return buildProjectPath(info, info.projdir, path);
    }

  public static String resolveInProjectDir(BAPI_ProjectInfo info, String path) {
    // Unlike resolveProjectPath, this ignores save_sub, proj_sub and the external cache directory.
    return resolvePath(info.projdir, path);
    }

  public static String projectFilePath(BAPI_Filename data) {
    return projectFilePathOf(data, null);
    }

  public static String projectFilePathOf(BAPI_Filename data, String filename) {
    // With no explicit name, the node's stored filename is resolved as it is.
    if (filename == null)
      filename = data.filename;
    ProjectInfo info = (ProjectInfo) data.getData();
    return resolveProjectPath(info, filename);
    }

  public static boolean saveToOwnFile(BAPI_Filename data) {
    return saveFile(data, null);
    }

  public static boolean saveFile(BAPI_Filename data, String filename) {
    // The stream is closed here. saveToSavePath leaves closing to its caller.
    SaveBaseStream out = saveToSavePath(data, filename);
    if (out == null)
      return false;
    out.close();
    return true;
    }

  public static SaveBaseStream saveAndClearModified(BAPI_Filename data, String filename) {
    // Not a clean save, and the stream is created with rename set.
    return saveToStream(data, filename, false, true);
    }

  public static SaveBaseStream saveToStreamWithIds(BAPI_Filename data, String filename,
                                        boolean save_clean) {
    // rename is always true here.
    return saveToStream(data, filename, save_clean, true);
    }

  /**
   * Returns the open stream, or null if creating or writing failed. The caller closes it.
   */
  public static SaveBaseStream saveToStream(BAPI_Filename data, String filename,
                                        boolean save_clean, boolean rename) {
    // rename is passed straight to SaveBaseStream.create.
    SaveBaseStream out = SaveBaseStream.create(filename, rename);
    if (out == null) {
      System.err.println("warning: creating file failed for " + filename);
      return null;
      }
    System.err.print("saving(" + data + ", " + filename + ")");
    if (JackEd.debugMode && save_clean)
      System.err.println(" KM");
    else
      System.err.println("");
    if (!writeData(data, out, save_clean)) {
      System.err.println("writing failed");
      return null;
      }
    // The previously loaded file is removed only when it differs from the new target by canonical
    // path, so saving to the same place never deletes the new file. Deletion is tried twice.
    if (data.toBeDeleted) {
      data.toBeDeleted = false;
      // prev is the path of the last load or save.
      String prev = data.loadName;
      if (prev != null) {
        try {
          File pfile = new File(prev);
          if (!(new File(filename)).getCanonicalPath().equals(pfile.getCanonicalPath())) {
            System.err.println("      remove(" + prev + ")");
            if (pfile.exists() && !pfile.delete() && !pfile.delete())
              showPropertyDialogWithArg("error:delete.oldfile.failure", "*ok", prev);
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

  public static SaveBaseStream saveToSavePath(BAPI_Filename data, String filename) {
    if (filename == null)
      filename = data.filename;
    // data must implement Saveable, because the save path comes from it.
    return saveAndClearModified(data, ((Saveable) data).getSavePath(filename));
    }

  public static boolean writeData(BAPI_Filename data, SaveBaseStream out, boolean save_clean) {
    if (out != null) {
      // File references are blanked on outData before writing. data itself only reaches clearModifiedLater.
      BAPI_Filename outData = (BAPI_Filename) Util.deepCopy(data, MainFrame.frame_dict);
      RefUpdater.forEachRef(outData, new CodeForRef() {
        public void visit(FileRef fref, Object parent) {
          // Every file reference in the copy gets an empty package, so written refs carry no
          // package.
          EditorUtils.setPackage(fref, "");
          }
        });
      if (currentWorkerDialog != null)
        currentWorkerDialog.update("Saving Project", "" + outData, 0);
      // The version number is stamped on the written object, not on data.
      outData.version = 52;
      out.writeObject(outData);
      // A clean save leaves the modified and status flags on data untouched.
      if (!save_clean)
        clearModifiedLater(data);
      return true;
      }
    else
      return false;
    }

  /**
   * Clears modified state across the item's tree, run through runInEventThread.
   */
  public static void clearModifiedLater(final BAPI_Filename data) {
    runInEventThread(new Runnable() {
      private final BAPI_Filename target = data;

      public void run() {
        // SaveTraverser stops at file references, so their inner fields keep their flags.
        target.getStreamer()
        .traverseDepthFirst(target, true, new SaveTraverser());
        }
      });
    }

  /**
   * An empty name counts as valid. Otherwise the name must be a single Java identifier, so "a.b"
   * is rejected.
   */
  public static boolean isJavaIdentifier(String name) {
    // name must be non-null.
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

  public static boolean isValidName(String s) {
      return EditorUtils.isJavaIdentifier(s);
      }

  public static boolean isValidNewName(BAPI_Filename item, String name) {
    // A valid identifier must also not already belong to a registered file.
    if (!isValidName(name))
      return false;
    return checkNewClassName(item, name);
    }

  public static BAPI_FileObj findFileObj(BAPI_Filename data) {
    // Looks up by the node's own name.
    return findFileObjNamed(data, data.name);
    }

  /**
   * Projects in ProjectInfo.openProjects are searched in order and the first hit wins. The fallback
   * project is tried last, only if present.
   */
  public static BAPI_FileObj findFileObjNamed(BAPI_Filename data, String name) {
    BAPI_FileObj fu = null;
    for (Enumeration e = ProjectInfo.openProjects.elements();
        e.hasMoreElements();) {
      ProjectInfo info = (ProjectInfo) e.nextElement();
      fu = findFileObjIn(info, data, name);
      if (fu != null)
        return fu;
      }
    if (JackEd.instance != null
        && JackEd.instance.project != null)
      fu = findFileObjIn(JackEd.instance.project, data, name);
    return (fu);
    }

  public static BAPI_FileObj findFileObjIn(ProjectInfo info, BAPI_Filename data, String name) {
    // The key is built from data's details and the given name.
    return (info.findLoadedFile(ProjectInfo.makeFileKeyFromRef(data, name)));
    }

  public static NamedData findNamedDataIn(ProjectInfo info, String scope, String classname, NamedData res) {
    // Only the NamedData top-level components of info are searched, and res is the one to exclude.
    return ((NamedData) findNamedTypeAmong(info, scope, classname, res,
                                       topLevelComponentsIn(info.topNodes, "aos.jack.ed.NamedData")));
  }

  /**
   * Same search order as above. The first non-null result is returned.
   */
  public static NamedData findNamedDataExcept(String scope, String classname, NamedData exclude) {
    NamedData res = null;
    for (Enumeration e = ProjectInfo.openProjects.elements();
        e.hasMoreElements();) {
      ProjectInfo info = (ProjectInfo) e.nextElement();
      res = findNamedDataIn(info, scope, classname, exclude);
      if (res != null)
        return res;
    }
    if (JackEd.instance != null
        && JackEd.instance.project != null)
      res = findNamedDataIn(JackEd.instance.project,
                            scope, classname, exclude);
      return (res);
    }

  public static NamedData findNamedData(String scope, String classname) {
    return findNamedDataExcept(scope, classname, null);
  }

  public static NamedData findNamedDataFor(BAPI_Filename data) {
    // data.java must be non-null. A missing package value counts as "".
    String pkg = "";
    if (data.java.pkg != null && data.java.pkg.val != null)
      pkg = data.java.pkg.val;
    return findNamedData(pkg, data.name);
    }

  public static NamedRole findNamedRoleIn(ProjectInfo info, String scope, String classname, NamedRole copy) {
    // Only NamedRole top-level components are searched, and copy is the one to exclude.
    return ((NamedRole) findNamedTypeAmong(info, scope, classname, copy,
                                       topLevelComponentsIn(info.topNodes, "aos.jack.ed.NamedRole")));
  }

  public static NamedRole findNamedRoleExcept(String scope, String classname, NamedRole copy) {
    NamedRole res = null;
    for (Enumeration e = ProjectInfo.openProjects.elements();
        e.hasMoreElements();) {
      ProjectInfo info = (ProjectInfo) e.nextElement();
      res = findNamedRoleIn(info, scope, classname, copy);
      if (res != null)
        return res;
    }
    if (JackEd.instance != null
        && JackEd.instance.project != null)
      res = findNamedRoleIn(JackEd.instance.project,
                            scope, classname, copy);
      return (res);
    }

  public static NamedRole findNamedRole(String scope, String classname) {
    return findNamedRoleExcept(scope, classname, null);
  }

  public static NamedRole findNamedRoleFor(BAPI_Filename data) {
    String pkg = "";
    // For NamedType the scope comes from its file reference and stays "" when that is null. Other
    // items use their Java package.
    if (data instanceof NamedType) {
      NamedType idata = (NamedType) data;
      FileRef fref = idata.getFileRef();
      if (fref != null)
        pkg = fref.getFullName();
      } else if (data.java.pkg != null && data.java.pkg.val != null)
          pkg = data.java.pkg.val;
        return findNamedRole(pkg, data.name);
  }

  public static BAPI_NamedType findNamedTypeFor(BAPI_Filename data) {
    String pkg = "";
    if (data instanceof NamedType) {
      NamedType idata = (NamedType) data;
      FileRef fref = idata.getFileRef();
      if (fref != null)
        pkg = fref.getFullName();
      } else if (data.java.pkg != null && data.java.pkg.val != null)
          pkg = data.java.pkg.val;
        // data.type chooses NamedData, NamedRole or both in findNamedTypeIn.
        return (findNamedType(pkg, data.name, data.type));
    }

  public static BAPI_NamedType findNamedType(String scope, String classname, String t) {
    // No exclusion.
    return (findNamedTypeExcept(scope, classname, null, t));
  }

  public static BAPI_NamedType findNamedTypeIn(ProjectInfo info, String scope,
                                        String classname, BAPI_NamedType copy, String t) {
    Enumeration enumData = null, enumRole = null;
    Vector vEnum = new Vector();
    // Any t not ending in "Data" or "Role" is treated as null, which searches both kinds.
    if (t != null && (!t.endsWith("Data") && !t.endsWith("Role"))) {
      System.err.println("warning: findNamedType: ignoring bad type: " + t);
      t = null;
      }
    if (t == null || t.endsWith("Data"))
      enumData = topLevelComponentsIn(info.topNodes, "aos.jack.ed.NamedData");
    if (t == null || t.endsWith("Role"))
      enumRole = topLevelComponentsIn(info.topNodes, "aos.jack.ed.NamedRole");
    // NamedData entries are listed before NamedRole entries.
    if (enumData != null)
      while (enumData.hasMoreElements())
        vEnum.addElement(enumData.nextElement());
    if (enumRole != null)
      while (enumRole.hasMoreElements())
        vEnum.addElement(enumRole.nextElement());
    return findNamedTypeAmong(info, scope, classname, copy, vEnum.elements());
    }

  public static BAPI_NamedType findNamedTypeExcept(String scope, String classname, BAPI_NamedType copy, String t) {
    BAPI_NamedType res = null;
    for (Enumeration e = ProjectInfo.openProjects.elements();
         e.hasMoreElements();) {
      ProjectInfo info = (ProjectInfo) e.nextElement();
      // A bad t is reported once for each project searched.
      res = findNamedTypeIn(info, scope, classname, copy, t);
      if (res != null)
        return res;
      }
    if (JackEd.instance != null
        && JackEd.instance.project != null)
      res = findNamedTypeIn(JackEd.instance.project,
                            scope, classname, copy, t);
      return (res);
    }


  /* Search the given candidates for a named type (other than 'exclude')
   * with the given name and package. Proxies among the candidates are
   * only checked if no loaded type matches; a matching proxy is resolved
   * through the given data. Returns null if nothing matches.
   */
  public static BAPI_NamedType findNamedTypeAmong(ProjectInfo d, String pkg, String typename,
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
      if (item instanceof TopFileRef) {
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
      if (nt != exclude && nodeName.equals(typename) && typeMatchesName(nt, pkg))
        return nt;
    }
    for (Enumeration e = proxies.elements(); e.hasMoreElements(); ) {
      TopFileRef ntp = (TopFileRef) e.nextElement();
      String nodeName = (ntp.name == null ? "" : ntp.name);
      if (nodeName.equals(typename) && ntp.getQualifiedName().equals(pkg)) {
        // The proxy's loaded base is returned, which may be null even though the proxy matched.
        return (BAPI_NamedType) d.getLoadedBase(ntp);
      }
    }
    return null;
  }

  /* Return the named data items among the top-level components of the
   * given data; if pkg is non-null, only those within that package.
  */
  public static Enumeration namedDataOf(ProjectInfo d, String pkg) {
    // A null pkg keeps every item. Otherwise the type name must equal pkg exactly.
    Vector matchingItems = new Vector();
    for (Enumeration e = topLevelComponentsIn(d.topNodes, "aos.jack.ed.NamedData");
         e.hasMoreElements(); ) {
      NamedData nd = (NamedData) e.nextElement();
      if (pkg != null && !pkg.equals(nd.getTypeName())) continue;
      matchingItems.addElement(nd);
    }
    return matchingItems.elements();
  }

  /* Return named data items within the given package (all if pkg is
   * null). Searches all data loaded in the editor and the application.
   */
  public static Enumeration allNamedData(String pkg) {
    Vector matchingItems = new Vector();
    NamedData nd;

    // Editor databases are searched before the application's data, so their items come first in
    // the result.
    for (Enumeration e = ProjectInfo.openProjects.elements();
         e.hasMoreElements(); ){
      for (Enumeration e2 = namedDataOf((ProjectInfo) e.nextElement(), pkg);
           e2.hasMoreElements(); ) {
        nd = (NamedData) e2.nextElement();
        if (pkg != null && !pkg.equals(nd.getTypeName())) continue;
        matchingItems.addElement(nd);
      }
    }

    // The application's data may not exist yet; it is skipped then.
    if (JackEd.instance != null &&
        JackEd.instance.project != null) {
      for (Enumeration e = namedDataOf(JackEd.instance.project, pkg);
           e.hasMoreElements(); ) {
        nd = (NamedData) e.nextElement();
        if (pkg != null && !pkg.equals(nd.getTypeName())) continue;
        matchingItems.addElement(nd);
      }
    }
    return matchingItems.elements();
  }

  /* Find the tagged item within the given Aggregate that has the
   * specified label.
   */
  public static ContainerObject findByLabel(Aggregate list, String l) {
    ContainerObject t;
    for (Enumeration e = taggedItems(list); e.hasMoreElements(); ) {
      t = (ContainerObject)  e.nextElement();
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
  public static ContainerObject findContainerOf(String tag, Object comp)
  {
    ContainerObject t;
    for (Enumeration f_enum, t_enum = taggedItemsWithTag(tag);
         t_enum.hasMoreElements(); ) {
      t = (ContainerObject) t_enum.nextElement();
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
  public static boolean replaceTaggedItem(String tag, ContainerObject t,
                                 Aggregate a)
  {
    Object o;
    ContainerObject replace;
    for (Enumeration e = a.elements(); e.hasMoreElements(); ) {
      o = e.nextElement();
      // The tag is matched exactly here (equals), unlike the substring match the other lookups
      // use.
      if (o instanceof ContainerObject) {
        replace = (ContainerObject) o;
        if (tag.equals(replace.tag)) {
          a.replace(replace, t);
          return true;
        }
      }
      // A tagged item is also an Aggregate, so one that does not match is searched inside as well.
      // Only the first match in depth-first order is replaced.
      if (o instanceof Aggregate) {
        if (replaceTaggedItem(tag, t, (Aggregate)o)) return true;
      }
    }
    return false;
  }

  /* Return the number of tagged items in the application's data whose
   * tag includes the given tag ('tag' may be null, in which case all
   * items are counted).
   */
  public static int countTaggedItems(String tag) {
    int count = 0;
    ContainerObject t;

    // JackEd.instance and its project must be non-null here; there is no guard as in allNamedData.
    Aggregate list = JackEd.instance.project.topNodes;
    for (Enumeration e = taggedItems(list); e.hasMoreElements(); ) {
      t = (ContainerObject)  e.nextElement();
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
  public static Enumeration taggedItemsWithTag(String tag) {
    Vector items = new Vector();
    ContainerObject t;

    // Same precondition as countTaggedItems: the application's data must be loaded.
    Aggregate list = JackEd.instance.project.topNodes;
    for (Enumeration e = taggedItems(list); e.hasMoreElements(); ) {
      t = (ContainerObject) e.nextElement();
      if (tag != null && t.tag.indexOf(tag) < 0) continue;
      items.addElement(t);
    }
    return items.elements();
  }

  // Return the first tagged item in the application's data whose tag
  // includes the specified string, or null.
  public static ContainerObject findProjectTaggedItem(String tag) {
    // JackEd.instance and its project must be non-null.
    return findTaggedItem(tag, JackEd.instance.project.topNodes);
  }

  /* Return the first tagged item (at any nesting level) whose tag
   * includes the specified string, or null if no such item exists.
   */
  public static ContainerObject findTaggedItem(String tag, Aggregate list) {
    ContainerObject t;
    for (Enumeration e = taggedItems(list); e.hasMoreElements(); ) {
      t = (ContainerObject) e.nextElement();
      // tag must be non-null here, because String.indexOf(null) throws NullPointerException.
      // Unlike taggedItemsWithTag, null does not mean "all".
      if (t.tag.indexOf(tag) >= 0) return t;
    }
    return null;
  }

  /* Return the first Base item (either a TaggedList, or a
   * tagged item) whose tag includes the specified
   * string, or null if no such Base item exists.
   */
  public static Base findTaggedBase(String tag, Aggregate list) {
    ContainerObject t;
    TaggedList tl;
    // Items arrive in pre-order, so an enclosing match is returned before a nested one.
    for (Enumeration e = taggedItems(list); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof TaggedList) {
        tl = (TaggedList) o;
        if (tl.tag.indexOf(tag) >= 0) return tl;
      }
      else if (o instanceof ContainerObject) {
        t = (ContainerObject) o;
        if (t.tag.indexOf(tag) >= 0) return t;
      }
    }
    return null;
  }

  /* Return the list that directly contains the first TaggedList or
   * tagged item whose tag includes the specified string, or null.
   */
  public static Aggregate findListWithTag(String tag, Aggregate list) {
    ContainerObject t;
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
        a = findListWithTag(tag, tl.list);
      }
      else if (o instanceof ContainerObject) {
        t = (ContainerObject) o;
        if (t.tag.indexOf(tag) >= 0) return list;
        // A tagged item is itself an Aggregate and is searched as its own list.
        a = findListWithTag(tag,t);
      }
      else if (o instanceof Aggregate) {
        a = findListWithTag(tag,(Aggregate)o);
      }
      if (a != null) return a;
    }
    return null;
  }

  /* Find the list or tagged-list (TaggedList or tagged item -- but
   * not their contents) that contains the specified file. Returns
   * null if the file was not found.
   */
  public static Aggregate findParentList(BAPI_Filename f, Aggregate list) {
    Object o;
    Aggregate a;
    for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
      a = null;
      o = e.nextElement();
      if (o instanceof TaggedList) {
        // For a file inside a TaggedList, the result is the TaggedList's inner list, not the
        // TaggedList itself.
        a = findParentList(f,((TaggedList)o).list);
      }
      else if (o instanceof ContainerObject) {
        a = findParentList(f,(ContainerObject)o);
      }
      else if (o instanceof Aggregate) {
        a = findParentList(f,(Aggregate)o);
      }
      else if (o == f) a = list;
      // The first branch that finds f wins, in list order.
      if (a != null) return a;
    }
    return null;
  }

  /* Remove the given file from its parent list/container in the given
   * database.
   *
   * Note: We don't check whether it's ok to remove the file! That
   * should be done with a call to
   * JackEd.instance.rmChildOk(...).
   */
  public static void removeFromParent(ProjectInfo d,
                              BAPI_Filename fref) {
    fref = resolveComponent(d, fref);
    if (isNamedType(fref)) fref = findNamedTypeFor(fref);
    // findParentList matches by identity, so fref must be the very object stored in d.topNodes.
    Aggregate parent = findParentList(fref, d.topNodes);
    // If the file is not found, nothing is removed and no error is reported.
    if (parent != null) parent.rm(fref);
  }

  // Asks permission (prompts user if necessary) to remove
  // the given file, then removes it.
  //
  public static void confirmRemoveFromParent(ProjectInfo d,
                              BAPI_Filename fref) {
    if (isNamedType(fref)) fref = findNamedTypeFor(fref);
    Aggregate parent = findParentList(fref, d.topNodes);
    // Permission is asked before any change; if it is refused, the tree is left untouched.
    // removeFromParent repeats the lookup itself.
    if (JackEd.instance.rmChildOk(parent,fref,null,true)) {
      removeFromParent(d,fref);
    }
  }

  // Returns an enumeration of all TaggedList's and tagged items
  // nested within the given list or container.
  //
  public static Enumeration taggedItems(Aggregate a) {
    // Pre-order: each TaggedList or tagged item comes before its contents.
    Vector all = new Vector();
    return collectTaggedItems(a,all).elements();
  }

  // Collects all TaggedList's and tagged items nested within the
  // given list or container. Returns the given vector.
  //
  public static Vector collectTaggedItems(Aggregate a, Vector to) {
    // This is pre-order: each TaggedList or tagged item is added before its contents.
    for (Enumeration e = a.elements(); e.hasMoreElements(); ) {
      Object o = e.nextElement();
      if (o instanceof TaggedList) {
        to.addElement(o);
        collectTaggedItems(((TaggedList) o).list, to);
      }
      else if (o instanceof ContainerObject) {
        to.addElement(o);
        collectTaggedItems((Aggregate) o, to);
      }
      else if (o instanceof Aggregate) {
        collectTaggedItems((Aggregate) o, to);
      }
    }
    return to;
  }

  /* Return an Enumeration of all top-level components in topNodes
   * of the given data (NOT including tagged/group nodes!) that have
   * the given data type (all if type is null).
  */
  public static Enumeration topLevelComponents(ProjectInfo d,
                                     String type) {
    // A null type collects every top-level component.
    return collectTopLevelComponents(d.topNodes,type,new Vector()).elements();
  }

  /* Return an Enumeration of all top-level components (NOT including
   * tagged/group nodes!) of the given type, in every database loaded
   * by the editor and in the application's data.
  */
  public static Enumeration allTopLevelComponents(String type) {

    // Results are not deduplicated, so a project present both in openProjects and as the editor's
    // project is collected twice.
    Vector all = new Vector();

    // check main databases
    Enumeration e = ProjectInfo.openProjects.elements();
    for(;e.hasMoreElements();){
      collectTopLevelComponents(((ProjectInfo)e.nextElement()).topNodes,
               type, all);
    }

    // check app db
    if (JackEd.instance != null &&
        JackEd.instance.project != null) {
      // The editor's project comes after all open projects.
      collectTopLevelComponents(JackEd.instance.project.topNodes,
               type, all);
    }

    return all.elements();
  }

  /* Collect the top-level components within the given list that have
   * the given data type, recursing into tagged-lists and group-lists.
   */
  public static Enumeration topLevelComponentsIn(Aggregate list,
                                     String type)
  {
    // The same walk, started from any list.
    return collectTopLevelComponents(list,type,new Vector()).elements();
  }

  // Collects top-level components (NOT including tagged/group nodes!)
  // that are of the given type. If type is null, collects all
  // top-level components regardless of type.
  //
  public static Vector collectTopLevelComponents(Aggregate list, String type,
                                Vector to)
  {
    Object o;
    for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
      o = e.nextElement();
      // Because Aggregate is tested first, tagged items (which are Aggregates) are descended into
      // but never collected, which keeps them out of the result.
      if (o instanceof Aggregate) {
        collectTopLevelComponents((Aggregate) o, type, to);
      }
      else if (o instanceof TaggedList) {
        collectTopLevelComponents(((TaggedList) o).list, type, to);
      }
      else if (o instanceof TopLevelComponent) {
        // found component. if we're looking for components w/ a specific
        // datatype, collect the item iff it matches that type...
        if (type == null) {
          addResolved(o,to);
        } else {
          String className = ((TopLevelComponent)o).getClassName();
          // The class name must match exactly. A component whose class name is null is collected
          // only when type is null.
          if (className != null && 
              className.equals(type)) {
            addResolved(o,to);
          }
        }
      }
      else if (o instanceof BAPI_Filename) {
        BAPI_Filename fref = (BAPI_Filename) o;
        // Same rule for file references: a null fref.type matches only a null type.
        if (type == null || (fref.type != null && fref.type.equals(type))) 
          addResolved(fref,to);
      }
      else if (o instanceof ProjectInfo) {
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
  public static Vector collectTopLevelExternalComponents(Aggregate list, String type,
                                Vector to)
  {
    Object o;
    for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
      o = e.nextElement();
      // Same walk as collectTopLevelComponents, but keeps only components that report being
      // external.
      if (o instanceof Aggregate) {
        collectTopLevelExternalComponents((Aggregate) o, type, to);
      }
      else if (o instanceof TaggedList) {
        collectTopLevelExternalComponents(((TaggedList) o).list, type, to);
      }
      else if (o instanceof TopLevelComponent) {
        // found component. If it's external, then if we're looking
        // for components w/ a specific datatype, collect the item iff
        // it matches that type...
        if (((TopLevelComponent) o).isExternal()) {
          // A null type collects every external component.
          if (type == null) {
            addResolved(o,to);
          } else {
            String className = ((TopLevelComponent)o).getClassName();
            if (className != null && className.equals(type)) {
              addResolved(o,to);
            }
          }
        }
      }
      else if (o instanceof BAPI_Filename) {
        BAPI_Filename fref = (BAPI_Filename) o;
        // File references use isExternal, which counts a dashed filename or a dashed package.
        if (isExternal(fref) && 
            (type == null || (fref.type != null && fref.type.equals(type)))) 
          addResolved(fref,to);
      }
      else if (o instanceof ProjectInfo) {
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
  public static void addResolved(Object o, Vector to) {
    // Only proxies whose type starts with "aos.jack.ed.Named" are replaced by what they load.
    // Other proxies are added as they are.
    if (o instanceof TopFileRef) {
      TopFileRef node = (TopFileRef) o;
      // Every proxy reaching here needs a non-null type, or startsWith throws.
      if (node.type.startsWith("aos.jack.ed.Named")) {
        to.addElement(node.load());
        return;
      }
    }
    to.addElement(o);
  }

  /* Check whether the given class name is empty or a file is already
   * registered for it. If so, put up a warning and return false, else
   * return true (a name no file has).
   */
  public static boolean checkNewClassName(BAPI_Filename thisFile,
                                 String classname)
  {
    // classname must be non-null.
    if (classname.length() == 0) {
      showPropertyDialogWithArgs("warning:empty.name","*ok",null);
      return false;
    }
    // The lookup covers all open projects and then the editor's project.
    BAPI_FileObj regFile = findFileObjNamed(thisFile, classname);
    if (regFile != null) {
      showPropertyDialogWithArgs("warning:existing.class","*ok",
                         new String[] {classname,regFile.filename});
      return false;
    }
    return true;
  }

  /* Copy the file to the given destination (see copyFile). If
   * dontFlagDupFile is true, backupFile is also called for the source
   * path. Returns true on success, false on failure.
   */
  public static boolean copyFileAndBackup(String from, String to,
                                 boolean dontFlagDupFile)
  {
    // The copy comes first, and its result is what is returned.
    boolean r = copyFile(from,to);
    // This runs whether or not the copy succeeded.
    if (dontFlagDupFile) backupFile(from);
    return r;
  }

  /* Copy the file to the given destination, creating missing
   * destination directories. Returns true on success (or if both
   * paths name the same file), false on failure.
   */
  public static boolean copyFile(String from, String to) {
    // Both paths are resolved canonically before anything is opened.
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
      showPropertyDialogWithArgs("error:open.forcopy.failure", "*ok",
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
      showPropertyDialogWithArgs("error:open.forwrite.failure", "*ok",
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
      showPropertyDialogWithArgs("error:write.failure", "*ok",
                         new String[] { to, ""+e });
      return false;
    }
  }

  // Status flag 4096 selects the red X icon, 2048 the yellow triangle.
  public static String statusIcon(Object o) {
    // Objects that are not BaseClass never get a status icon.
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

  public static Font nodeFont(Object o, boolean selected,
                              boolean expanded, boolean hasFocus) {
    // null means don't override default font
    return null;
  }

  /**
   * Only file references that pass isExternal get a color: modifiedExternalColor when they report being modified,
   * else externalColor. Everything else keeps the default.
   */
  public static Color nodeForeground(Object o, boolean selected,
                               boolean expanded, boolean hasFocus) {
    // null means don't override default color
    if( o instanceof BAPI_Filename && isExternal((BAPI_Filename) o)) {
      // Modified state is read only from ShowModified objects.
      if (o instanceof ShowModified &&
          ((ShowModified) o).isModified()) {
        return modifiedExternalColor;
      } else
        return externalColor;
    }
    return null;
  }

  public static Color nodeBackground(Object o, boolean selected,
                               boolean expanded, boolean hasFocus) {
    // null means don't override default background
    return null;
  }

  public static void editNamedType(MainFrame f, BAPI_NamedType nt) {
    // nt must be a NamedType or this throws ClassCastException. The empty handler means the
    // dialog's result is ignored.
    NamedType ntob = (NamedType) nt;
    // fref is a fresh filename filled in from ntob, not ntob itself.
    final BAPI_Filename fref = ntob.resolveFilename(new BAPI_Filename());
    ProjectInfo d = (ProjectInfo)
      ntob.getData();
    final BasicComponentDialog gced =
      new BasicComponentDialog(d,fref.type,null,
                                      "edit.basic.component",fref);
    gced.showEditDialog(JackEd.parentFrame(), fref, true,new DialogHandler() {
        public void handle(Component f, int status, Object result) {
        }
      });
  }

  public static void editComponent(MainFrame f, BAPI_Filename fref) {
    // fref must also implement NodeInfo.
    NodeInfo fobj = (NodeInfo) fref;
    // fref.getData must return a ProjectInfo.
    ProjectInfo d = (ProjectInfo)
      fref.getData();
    final BasicComponentDialog gced =
      new BasicComponentDialog(d,fobj.getClassName(),null,
                                      "edit.basic.component",fref);
    gced.showEditDialog(JackEd.parentFrame(), fref, true,new DialogHandler() {
        public void handle(Component f, int status, Object result) {
        }
      });
  }

  public static String packageLabelPrefix(String packageStr) {
    // shownPackage gives "" unless packages are shown.
    String pkg = shownPackage( packageStr );
    // The result is empty unless showPackages() holds. For example, "-a.b" gives "a.b.\", "a" gives
    // "a.\", and a lone "-" gives "".
    if(pkg.length() == 0 || pkg.equals("-")) return "";
    if(pkg.startsWith("-")){
      return pkg.substring(1) +".\\";
    }
    else return pkg +".\\";
  }

  public static String shownPackage(String pkg) {
    // Never returns null.
    if (pkg == null || pkg.length() == 0 || !JackEd.showPackages()) return "";
    return pkg;
  }

  public static String userType(Object o) {
    // The branches are tested in this order; an object matching several takes the first.
    if (o instanceof NamedType)
      return ((NamedType) o).getTypeName();
    if (o instanceof FileRef) {
      // FileRef is tested before BAPI_Filename, so file references always go through
      // fileRefUserType.
      return fileRefUserType((FileRef) o);
    }
    // NOTE: here, unregistered filerefs are mapped into their package.name
    if (o instanceof BAPI_Filename) {
      BAPI_Filename f = (BAPI_Filename) o;
      // Named types yield only their package value, not package plus name. f.java and f.java.pkg
      // must be non-null here.
      if (f.type != null && f.type.startsWith("aos.jack.ed.Named"))
        return f.java.pkg.val;
      // Only one leading "-" is removed from the package.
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
  public static void pointRefAt(BAPI_FileRef ref,
                              BAPI_Filename fref) {
    if (fref == null) {
      ref.name = null;
      ref.type = null;
      ref.filename = null;
    } else {
      // Clearing a ref does not reset hasRefs on the file it used to point at.
      fref.hasRefs = true;
      // Name, type and filename are copied, but not the package.
      ref.name = fref.name;
      ref.type = fref.type;
      ref.filename = fref.filename;
    }
  }

  public static String fileRefUserType(FileRef fref) {
    if (fref.filename == null || fref.filename.length() == 0)
      return "";
    // getPackageName must not return null; only the name is guarded.
    String p = fref.getPackageName();
    if(p.startsWith("-")) p = p.substring(1);
    // fixName may be null, which counts as "".
    String n = fref.fixName();
    if (n == null) n = "";
    return (p.length() > 0 ? p+"." : "") + n;
  }

  public static boolean typeMatchesType(BAPI_NamedType nt1, BAPI_NamedType nt2) {
    // Two types count as the same when their user-type strings match. Objects of an unsupported
    // type both map to "" and so compare equal.
    return userType(nt1).equals(userType(nt2));
  }

  public static boolean typeMatchesFile(BAPI_NamedType nt, BAPI_Filename fref) {
    // Compared as userType strings.
    return userType(nt).equals(userType(fref));
  }
  

  /** Compare a filename with a type name. **/
  public static boolean fileMatchesType(final BAPI_Filename fn, final BAPI_NamedType nt) {
    return userType(fn).equals(userType(nt));
  }

  /** Compare two filenames. **/
  public static boolean fileMatchesFile(final BAPI_Filename fn1, final BAPI_Filename fn2) {
    return userType(fn1).equals(userType(fn2));
  }

  /** Compare a type name with a string. **/
  public static boolean typeMatchesName(final BAPI_NamedType nt, final String name) {
    return userType(nt).equals(name);
  }

  /** Compare a filename with a string. **/
  public static boolean fileMatchesName(final BAPI_Filename fn, final String name) {
    return userType(fn).equals(name);
  }
  public static int showPropertyDialog(final String title, final String messageLabel) {
    // Passes a null argument array.
    return showPropertyDialogWithArgs(title,messageLabel,(String [])null);
  }
  public static int showPropertyDialogWithArg(final String title, final String messageLabel, final String s) {
    // Passes a one-element argument array.
    return showPropertyDialogWithArgs(title,messageLabel,new String[] { s });
  }
  /**
   * All dialog methods lock the class, so a second caller can't overwrite dialogResult between showing
   * a dialog and reading the result. The value returned is whatever dialogResult holds once runInEventThread
   * returns.
   */
  public synchronized static int showPropertyDialogWithArgs(final String title, final String messageLabel, final String [] buttons) {
    runInEventThread(new Runnable() {
      public void run() {
        setDialogResult(PropertyDialog.show(JackEd.parentFrame(),JackEd.i18n,title,messageLabel,buttons));
      }
    });
    return dialogResult;
  }
  public synchronized static int showPlatformDialog(final String title, final String messageLabel) {
    // Synchronized like the method it calls, so the result read back is from this call's own
    // dialog.
    return showPlatformDialogWithArgs(title,messageLabel,(String [])null);
  }
  public synchronized static int showPlatformDialogWithArg(final String title, final String messageLabel, final String s) {
    return showPlatformDialogWithArgs(title,messageLabel,new String[] { s });
  }
  public synchronized static int showPlatformDialogWithArgs(final String title, final String messageLabel, final String [] buttons) {
    // The dialog runs through runInEventThread and stores its answer with setDialogResult.
    // dialogResult is read only after that call returns.
    runInEventThread(new Runnable() {
      public void run() {
        setDialogResult(PlatformDialog.show(JackEd.parentFrame(),JackEd.i18n,title,messageLabel,buttons));
      }
    });
    return dialogResult;
  }
  public synchronized static int showActionDialog(final String title, final Object [] buttons, final Object [] values, final Object defaultValue) {
    // A null s still becomes a one-element array holding null, unlike showPropertyDialog, which passes a
    // null array.
    return showActionDialogWithArg(title,buttons,values,defaultValue,(String)null);
  }
  public synchronized static int showActionDialogWithArg(final String title, final Object [] buttons, final Object [] values, final Object defaultValue, final String s) {
    // The argument becomes a one-element array even when s is null.
    return showActionDialogWithArgs(title,buttons,values,defaultValue,new String[] { s });
  }
  public synchronized static int showActionDialogWithArgs(final String title, final Object [] buttons, final Object [] values, final Object defaultValue, final String [] buttonLabels) {
    runInEventThread(new Runnable() {
      public void run() {
        setDialogResult(PlatformDialog.show((Component)JackEd.parentFrame(),true,false,JackEd.i18n,title,buttons,values,
                                     (Object[])null,defaultValue,
                                     (Object[])buttonLabels));
      }
    });
    return dialogResult;
  }
  /** Replace the given component in the given project, retaining
      the original name.
  **/
  public static BAPI_Filename replaceComponent(final ProjectInfo info, 
                                       final String className, final BAPI_Filename orig) {
    // An unknown className is logged, and null is returned before anything is created.
    BaseAggregate a = info.findContainer(className);
    // An unknown className returns null before anything is created.
    if (a == null) {
      System.err.println("ERROR: unknown component type: " + className);
      return null;
    }
    // c is a fresh child built from the aggregate's child reader.
    final BAPI_Filename c = (BAPI_Filename) ApibReader.read(a.getChildClassReader());
    if (c instanceof NeedsExtraInit)
      ((NeedsExtraInit)c).extraInit(a);
    // orig.java must be non-null, because its package is also read at 136 whatever c.java is.
    if (c.java != null)
      ((TextLine) c.java.pkg).setValueQuietly(orig.java.pkg.val);
    c.name = orig.name;
    // c.doc refers to the same object as orig.doc, so changes made through one show in the other.
    c.doc  = orig.doc;
    c.type = orig.type;
    // Status 1 is set before c is added and registered, and set again with false afterwards.
    c.setStatus(1);
    a.notifyListChanged();

    // The change notice is sent before c is added.
    a.addLast(c);

    // The original package and name are registered with info after the copy is added.
    info.addKnownPackage(orig.java.pkg.val);
    info.addKnownName(orig.name);

    c.setStatus(1, false);
    // Marked modified without giving listeners a chance to veto.
    c.setModifiedNoVeto(true);

    return c;
  }

  /** Utility for removing a list of tree paths, prompting the user for deletion
      of the multiple objects. **/
  public static void removePaths(final DefaultTree tree, final TreePath [] paths, final boolean promptUser) {
    // Null or empty selections do nothing.
    if (paths == null || paths.length == 0)
     return;
    // A single path goes straight to removal, without the "remove all" question.
    if (paths.length == 1) {
      removePath(tree,paths[0],promptUser);
      return;
    }
    int result;
    // If multiple elements selected.
    if (promptUser) {
      // Answer 0 cancels. The other answers decide per-item prompting below.
      result = showPlatformDialog("question:confirm.remove.multiple.objects",
          "*remove all ~cancel");
      if (result == 0) return;
    }
    else
      result = 2;
    // The flag is saved and restored in finally, so an exception or a nested call can't leave it
    // changed.
    boolean savedRemoveAll = confirmEachRemoval;
    try {
      // When promptUser is false, result 2 turns per-item prompting off. Any other accepted answer
      // turns it on for every removal below.
      confirmEachRemoval = result != 2;
      // Sort by descending row so removals don't shift the remaining rows.
      Comparator c = new Comparator() {
        public int compare(Object tp1, Object tp2) {
          // Rows are compared in reverse, so the TreeSet iterates from the bottom row upward.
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
        // Paths on the same row collapse into one entry here.
        sorted.add(paths[i]);
      }
      Iterator   iterator  = sorted.iterator();
      while (iterator.hasNext()) {
        TreePath tp = (TreePath) iterator.next();
        // Each removal is prompted according to confirmEachRemoval, not the caller's promptUser.
        removePath(tree,tp,confirmEachRemoval);
      }
    } finally {
      confirmEachRemoval = savedRemoveAll;
    }

  }

  public static void warnLocked(String name) {
    Utils.warningPopup(JackEd.mainWindow, "Delete Failure", 
                             new String[] {name + " is locked and can't be changed!"});
  }

  /** Remove the object at the given tree path. **/
  public static void removePath(final DefaultTree tree, final TreePath tp, boolean promptUser) {
    // The row is read before anything is removed, so it can be used to pick the next selection
    // afterwards.
    int delRow  	 = tree.getRowForPath(tp);
    final Object [] path = tp.getPath();
    // A path of fewer than two nodes has no parent, so the root is never removed here.
    if (path.length < 2) return;
    final DefaultNode parentNode  = (DefaultNode) path[path.length - 2];
    final DefaultNode deleteNode  = (DefaultNode) path[path.length - 1];
    // parentData must also be a BAPI_Filename, since its display name is taken through that cast.
    CanBeReadOnly parentData = (CanBeReadOnly) deleteNode.findReadOnlyParentData();
    String   lockedParentName = parentData == null ? null : displayName((BAPI_Filename)parentData);
    // Must set so action handlers know what objects are being threated.
    tree.setSelectionRow(delRow);
    // IsRemovable data handles its own removal and prompting.
    if (deleteNode.getData() instanceof IsRemovable) {
      final IsRemovable r = (IsRemovable) deleteNode.getData();
      // A read-only ancestor blocks every kind of removal and only shows the locked warning.
      if (parentData != null && parentData.isReadOnly()) {
        warnLocked(lockedParentName);
      }
      else
        r.remove(deleteNode,parentNode,promptUser);
    }
    else if (deleteNode.getData() instanceof ContainerObject) {
      boolean ok = true;
      // The topmost component holder is never deleted. The topmost holder is deleted only when
      // flexibleTopNodes() is true.
      if (ContainerObject.isRootNode(deleteNode)) {
        if (JackEd.debugMode)
          System.err.println("debugMode: can't delete topmost component holder: " +
                              Support.s(deleteNode));
        ok = false;
      }
      if (!JackEd.flexibleTopNodes() && 
          ContainerObject.isTopContainerNode(deleteNode)) {
        if (JackEd.debugMode)
          System.err.println("debugMode: can't delete topmost holder: " +
                               Support.s(deleteNode));
        ok = false;
      }
      if (ok) {
        if (parentData != null && parentData.isReadOnly())
          warnLocked(lockedParentName);
        else
          ContainerObject.removeContainer(deleteNode,promptUser);
      }
    }
    else if (deleteNode.getData() instanceof GraphicalPlanTextLine) {
      // GraphicalPlanTextLine nodes are never removed from the tree.
      return;
    }
    // NEVER allow the top level dictionary to be deleted or If the parent node is
    // not an aggregate, don't do it.
    else if (path.length != 2 &&
              parentNode.getData() instanceof BaseAggregate &&
              deleteNode.getData() instanceof BaseClass) {
      // In this case, don't show the confirm delete dialog.
      if (deleteNode.getData() instanceof TopFileRef &&
          ((TopFileRef)deleteNode.getData()).load() != null) {
        if (parentData != null && parentData.isReadOnly())
          warnLocked(lockedParentName);
        else
          removePath(tree,tp,promptUser);
        return;
      }
      if (parentData != null && parentData.isReadOnly()) {
        warnLocked(lockedParentName);
        return;
      }
      // Confirmation is asked only for data that is not a BAPI_Filename, or is a BAPI_FileRef.
      // Removal goes on only when the answer is 1.
      if (promptUser &&
          ((!(deleteNode.getData() instanceof BAPI_Filename)) ||
           (deleteNode.getData() instanceof BAPI_FileRef))
          && showPlatformDialogWithArg("question:confirm.remove.object","*remove ~cancel",
                      deleteNode.toString().trim())
          != 1)
        return;
      BaseAggregate a = (BaseAggregate) parentNode.getData();
      parentNode.getIndex(deleteNode);
      // The frame can still refuse the removal after the user has agreed.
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
  public static void checkLowMemory() {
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
    if (lowMemoryWarned) {
      if (rt.freeMemory() >= flushMemory)
        lowMemoryWarned = false;
    }
    else
      if (rt.freeMemory() < lowMemory) {
        try { 
          sb = new StringBuffer((int)(lowMemory)); } 
        catch (OutOfMemoryError oome) {
          lowMemoryWarned = true;
          showPlatformDialog("warning:memory.danger.warning","*continue");
        }
        finally {
          sb = null;
        }
      }
  }

  public static boolean booleanProperty(String property, boolean defaultValue) {
    // Read through Properties, not directly from the system properties.
    return Properties.getBooleanProperty(property, defaultValue);
  }
  public static void setBooleanProperty(String name, boolean value) {
    java.util.Properties props = System.getProperties();
    // This sets a JVM-wide system property, stored as the text "true" or "false".
    props.setProperty(name, value ? "true" : "false");
  }

  /** Find the Base object for any node. **/
  public static Base findOwningBase(DefaultMutableTreeNode node) {
    // Walks up the parents until the data is TopLevelComponent or ProjectInfo. A root without a parent
    // continues at its linked node. Reaching null or a node that is not a DefaultNode ends the
    // walk with null.
    if (node == null ||
        !(node instanceof DefaultNode)) {
      System.err.println("warning: no (tree) parent node (" + node + ")");
      if (JackEd.debugMode) {
        System.err.println("This stack trace appears only if the debugging flag is set."); 
        Thread.dumpStack();
      }
      return null;
    }
    DefaultNode dn = (DefaultNode) node;
    Object o = dn.getData();
    if (o instanceof TopLevelComponent ||
        o instanceof ProjectInfo)
      return (Base) o;
    DefaultMutableTreeNode parent = (DefaultMutableTreeNode) dn.getParent();
    // Only a root with a linked node continues there. A root without one ends with null on the
    // next call.
    if (parent == null && dn.getLinkedNode() != null) {
      return findOwningBase(dn.getLinkedNode());
    }
    else return findOwningBase(parent);
  }

  /** Start editing the name of a node unless a node factory handles it. **/
  public static void editNodeName(final Object data, final DefaultNode child) {
    // The path is built before deciding whether to edit at all.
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
  public static BAPI_Filename resolveComponent(final ProjectInfo info, BAPI_Filename component) {
    // With no info, every project in openProjects is tried in turn, then instance.project if present.
    Base comp = null;
    if (info == null) {
      Enumeration all = ProjectInfo.openProjects.elements();
      while (all.hasMoreElements()) {
        ProjectInfo pi = (ProjectInfo) all.nextElement();
        BAPI_Filename bts = resolveComponent(pi,component);
        if (bts != null)
          return bts;
      }
      if (JackEd.instance != null && JackEd.instance.project != null)
        return resolveComponent(JackEd.instance.project,component);
      else
        return null;
    }
    // getLoadedBase may return a proxy, a named type, a filename or null.
    comp = info.getLoadedBase(component);
    // a component not yet opened is loaded, so that its data (documentation, references) is there
    if (comp instanceof TopFileRef)
      comp = ((TopFileRef) comp).load();
    // For a NamedType entry, a BAPI_FileRef is replaced by a new BAPI_Filename before it is
    // registered, so the returned object is not the argument.
    if (comp instanceof NamedType) {
      // If it doesn't exist yet, set a reference for it in the project.
      if (component instanceof BAPI_FileRef)
        component = new BAPI_Filename();
      ((NamedType)comp).resolveFilename(component);
    }
    // If it already is defined, make reference.
    else if (comp instanceof BAPI_Filename)
      component = (BAPI_Filename) comp;
    return component;
  }

  /**
   * Look for project and system-wide definitions.  Don't set up any new objects.
   */
  public static Base findDefinition(final ProjectInfo info, final BAPI_Filename component) {
    // Same search order as resolveComponent, but nothing is registered. The first non-null match wins.
    Base comp = null;
    if (info == null) {
      Enumeration all = ProjectInfo.openProjects.elements();
      while (all.hasMoreElements()) {
        ProjectInfo pi = (ProjectInfo) all.nextElement();
        comp = pi.getLoadedBase(component);
        if (comp != null)
          return comp;
      }
      if (JackEd.instance != null && JackEd.instance.project != null)
        return JackEd.instance.project.getLoadedBase(component);
      else
        return null;
    }
    return info.getLoadedBase(component);
  }

  /** Return a class name for a filename type if possible.  Return the default
      name otherwise.
  **/
  public static String uiClassName(final ProjectInfo info, final BAPI_Filename comp, final String defaultClassName) {
    if (comp == null) 
      return defaultClassName;
    String className = null;
    // info must be non-null whenever comp is non-null.
    final Base compInfo = info.getLoadedBase(comp);
    if (compInfo != null && compInfo instanceof NodeInfo) {
      className = ((NodeInfo)compInfo).getClassNameForUI();
    }
    if (className != null)
      return className;
    else
      return defaultClassName;

  }

  public static Base findLoadedFileObject(final BAPI_Filename component) {
    // The component's data must be the ProjectInfo it belongs to. Without one, null is returned.
    ProjectInfo pi = (ProjectInfo) component.getData();
    if (pi == null) {
      if (JackEd.debugMode) {
        System.err.println("debugMode: no ProjectInfo in " + Support.ss(component));
        Thread.dumpStack();
      }
      return null;
    }
    return pi.getLoadedBase(component);
  }

  /** Convert old plan files. Iterate over all the plans in the system. **/
  public static void convertOldPlans(final ProjectInfo info) {
    // Runs through runWithProgress, so nothing is converted in generating mode.
    runWithProgress(JackEd.parentFrame(), 
             "Old Format Plans: converting reasoning methods",
             "Searching...",
             new Runnable() {
               public void run() {
                 convertPlansOf(currentWorkerDialog,info);
               }
             });
  }
  public static void convertPlansOf(final DefaultWorkerDialog d, final ProjectInfo iProjectInfo) {
    // Plans come from every open project and from the editor's project, but each is looked up in
    // iProjectInfo only.
    Enumeration icst = allTopLevelComponents("aos.jack.ed.Plan");
    while (icst.hasMoreElements()) {
      BAPI_Plan plan = (BAPI_Plan) iProjectInfo.getLoadedBase((BAPI_Filename)icst.nextElement());
      if (d != null)
        d.update("Converting old plan" + displayName(plan) + "...",
                 "Searching...",
                 0);
      convertOldPlan(d,plan);
    }
  }
  /**
   * Old BAPI_Text methods are replaced in place by ReasoningMethodText copies with the same lab, val and
   * init. graph entries whose method can't be found are removed. Every graph whose name has no
   * BAPI_TextLine gets a new GraphicalPlanTextLine entry.
   */
  public static void convertOldPlan(final DefaultWorkerDialog d, final BAPI_Plan plan) {
    // Convert old text reasoning methods to the new format.
    Hashtable scripts = new Hashtable();
    Enumeration e = plan.reasoning_methods.elements();
    while (e.hasMoreElements()) {
      Object scriptOrText = e.nextElement();
      // Check to see if this method exists, delete it if it doesn't.
      if (scriptOrText instanceof GraphicalPlanTextLine) {
        GraphicalPlanTextLine graphScript = (GraphicalPlanTextLine) scriptOrText;
        // A graphical method whose graph no longer exists is removed and logged.
        if (PlanSourceWriter.findGraph(plan,graphScript.val)
            == null) {
          JackEd.instance.errorLog.info("Removed graphical method that does not exist: " +
                         displayName(plan) + "/" + graphScript.val);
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
      // Anything that is not a text line must be a BAPI_Text, or this cast throws.
      BAPI_Text text = (BAPI_Text) scriptOrText;
      if (scriptOrText instanceof ReasoningMethodText)
        continue;
      if (d != null)
        d.update("Converting " + displayName(plan) + "...",
                 "processing " + text.lab,
                 0);
      if (!(text instanceof ReasoningMethodText)) {
        // The copy keeps lab, val and init only.
        BAPI_Text conversion = new ReasoningMethodText(); 
        conversion.lab = text.lab;
        conversion.val = text.val;
        conversion.init = text.init;
        plan.reasoning_methods.replace(text,conversion);
        if (JackEd.instance != null && 
            JackEd.instance.errorLog != null)
          JackEd.instance.errorLog.info("Converted old text reasoning method format: " + 
                         displayName(plan) + "/" + conversion.lab);
      }
    }
    // Graphs are checked against the text-line names collected above.
    e = plan.graphs.elements();
    while (e.hasMoreElements()) {
      BAPI_PlanGraph graph = (BAPI_PlanGraph) e.nextElement();
      // Only BAPI_TextLine values count as existing names here.
      if (scripts.get(graph.name) == null) {
        GraphicalPlanTextLine descriptiveScript = new GraphicalPlanTextLine();
        descriptiveScript.val = graph.name;
        plan.reasoning_methods.addLast(descriptiveScript);
      }
    }
  }


  /**
   * Package "a.b" and name "Foo" give "a.b.Foo" when showPackages() is true, otherwise "Foo". A null
   * fn gives "".
   */
  public static String qualifiedDisplayName(BAPI_Filename fn) {
    String result = "";
    if (fn != null) {
      if (JackEd.showPackages()) {
        BAPI_Java java = fn.java;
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
  public static String fileRefName(FileRef ref) {
      // Empty prefix, suffix and fallback, so a ref without a name gives "".
      return decoratedFileRefName(ref,"","","");
  }

  /**
   * Return the fully qualified or the plain name of a FileRef, depending on the
   * current setting, or the supplied fqnOption string when that name is null or empty.
   *
   * @param prefix A prefix string to be concatenated to the front of the result.
   * @param suffix A suffix string to be concatenated to the end of the result.
   * @return the filename of the object
   */
  public static String decoratedFileRefName(FileRef ref, String fqnOption, String prefix, String suffix) {
    // A null ref keeps name "", so fqnOption is used.
    String name = "";
    if (ref != null)
      if (JackEd.showPackages())
          name = ref.getFullName();
      else
          name = ref.fixName();
    // With a null ref, fqnOption "?", prefix "(" and suffix ")", the result is "(?)".
    return prefix + (name != null && name.length() > 0 ? name : fqnOption) +
           suffix;
  }

  /** Handle deiconifying and raising of an internal frame.
  **/
  public static void raiseFrame(final JInternalFrame c) {
    // Passing -1 for both coordinates skips the move, so the null desktop is never used.
    moveAndRaiseFrame(null,c,-1,-1);
  }
  public static void moveAndRaiseFrame(final Desktop dt, final JInternalFrame c, int x, int y) {
    // Moving needs both coordinates at 0 or above and a non-null dt.
    if (x >= 0 && y >= 0) {
      // dt must be non-null whenever both coordinates are 0 or more.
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


    //----------------------------------------------------------------------------

    public static void setUpNamedType (BAPI_Filename base) {

        // base must also implement NamedType, or this cast throws; a null prefix leaves the label
        // as the bare name.
        String prefix = ((NamedType) base).getCode();

        // Example: code "a.b" and name "Foo" give label "a.b.Foo".
        base.label = (prefix == null) ? base.name : prefix + "." + base.name;

        // Only NamedData and NamedRole nodes get their type rewritten.
        if (base instanceof BAPI_NamedData)
            base.type = "aos.jack.ed.NamedData";

        else if (base instanceof BAPI_NamedRole)
            base.type = "aos.jack.ed.NamedRole";

        // The package is stored on base before canonicalFilename(base) builds the filename.
        setPackage(base, ((NamedType) base).getPackageName());
        base.filename = canonicalFilename(base);
    }

    //----------------------------------------------------------------------------

    public static boolean fixNamedRefFilename (BAPI_Filename owner, BAPI_FileRef base) {
        boolean changed = false;

        // A null filename skips the rewrite but still takes part in the package check below.
        if (base.filename != null) {
            // Filenames that already hold the "_-" marker are left alone, which keeps repeated
            // calls from appending a second marker.
            if (base.filename.indexOf("_-") < 0) {
                String old_filename = base.filename;
                int addMinus = 0;
                // A leading read-only "-" is taken off before the rewrite and put back in front
                // afterwards; "-/" is removed as two characters but restored as a single "-".
                if (base.filename.startsWith("-/")) {
                    base.filename = base.filename.substring(2);
                    addMinus = 1;
                }
                else if (base.filename.startsWith("-")) {
                    base.filename = base.filename.substring(1);
                    addMinus = 1;
                }
                // Everything from the last dot on is replaced, e.g. "pkg/Foo.gnd" becomes
                // "pkg/Foo_-" + getBaseName(base) + ".gnd"; a name with no dot keeps its full length.
                int dot_index = base.filename.lastIndexOf(".");
                // Example: "-/pkg/Foo" has no dot, so with base name "Bar" the marker goes at the
                // end: "-pkg/Foo_-Bar.gnd".
                if (dot_index < 0)
                    dot_index = base.filename.length();

                // append the "_-" name-ref marker and the named-type extension
                base.filename = (addMinus != 0 ? "-" : "") +
                    base.filename.substring(0, dot_index) + "_-" +
                        FileRef.getBaseName (base) + 
                        (base.type.endsWith("Role") ? ".gnr" : ".gnd");

                // The owner is marked modified, not quietly, and true is returned only when the
                // rewrite actually produced a different filename.
                if (!old_filename.equals(base.filename)) {
                    changed = true;
                    owner.setModified(true);
                    warning (displayName(owner) + ": replaced old" +
                               " named-type-ref filename: " +
                                old_filename + " --> " + base.filename);
                }
            }
        }

        // A filename starting with "_-" is a bare name ref with no directory, so no package is
        // taken from it; a null filename gives "" from packageFromFilename.
        if (packageName(base).length() == 0 &&
                 (base.filename == null || !base.filename.startsWith("_-"))) {
            // no package yet: take it from the filename's directory
            setPackage(base, packageFromFilename(base.filename));
        }

        return changed;
    }

    //----------------------------------------------------------------------------

    public static boolean fixOldRefs (Base base, final BAPI_ProjectInfo project_info) {
        // base must be a BAPI_Filename. It is the owner passed to each fixOldRef call.
        final BAPI_Filename filename = (BAPI_Filename) base;

        // Static counter shared by all calls; it is reset here and only incremented by the
        // callback below, so concurrent calls would mix their counts.
        oldRefFixes = 0;

        // Every reference under base is checked, and each one that changed counts once.
        RefUpdater.forEachRef(base, new CodeForRef() {
            public void visit (FileRef ref, Object data) {
                if (fixOldRef (filename, ref, project_info))
                    oldRefFixes++;
            }
        });

        if (oldRefFixes > 0) {
            // the user-hidden flag skips the dialog and the modified marks
            if (JalCommandLine.generating)
                return true;

            // skipFixOldRefsQuestion is set once and never cleared in this class, so the confirmation dialog
            // appears at most once per run.
            if (!skipFixOldRefsQuestion && JackEd.instance != null &&
                JackEd.instance.project != null) {
                // There is a single question for the whole run, and the conversion itself is
                // queued afterwards.
                showPlatformDialog("warning:confirm.fixoldrefs",
                    "*fix");
                skipFixOldRefsQuestion = true;

                // convertProject is deferred to the Swing event thread instead of being run inside this
                // check.
                SwingUtilities.invokeLater (new Runnable() {
                    public void run() {
                        JackEd.convertProject (JackEd.instance.project);
                    }
                });
            }

            // Both the file and the project are marked modified so the fixes are saved.
            filename.setModified(true);
            if (project_info != null)
                project_info.setModified(true);

            return true;
        }
        else
            return false;
    }

    public static boolean fixOldRef (BAPI_Filename owner, BAPI_FileRef base,
                                           BAPI_ProjectInfo proj_info) {

        // The ref's data is put back in the finally block at the end.
        Object saved_data = base.getData();
        long total_changes = 0;

        // Note we need to do this *before* the null filename check below.
        //
        if ((owner instanceof BAPI_Team) && base.filename != null) {
            // A team's NamedRole ref with no name is retyped to Role here; its filename is kept.
            if (base.type != null &&
                base.type.equals("aos.jack.ed.NamedRole")) {
                if (!base.hasName) {
                    // a team role without a name is a plain Role;
                    // correct the type and leave filename as-is.
                    //
                    base.type = "aos.jack.ed.Role";
                    owner.setModifiedQuietly(true);
                    warning (owner.name + ": role " + base.name +
                            " was wrongly called a NamedRole");
                    total_changes++;
                }
            }
        }

        // A missing filename is rebuilt from the ref's name, type and package.
        if (base.filename == null) {
            // canonicalFilename may return null, in which case the ref is left without a filename.
            String new_filename = canonicalFilename (base);

            if (new_filename != null) {
                warning (displayName(owner) +
                           ": replaced missing filename: " + new_filename);
                total_changes++;
                base.filename = new_filename;
            }
            else {
                // No filename could be derived, so the ref is left without one; only the role
                // correction above can have counted as a change.
                return total_changes > 0;
            }
        }

        // named types take their name from the filename
        //
        if (base.type != null && base.type.startsWith("aos.jack.ed.Named")) {
            String old_name = base.name;
            // base.name is overwritten even when the derived name is empty; only a non-empty,
            // different name is logged and counted. Example: "pkg/Foo_-Bar.gnd" gives "Foo".
            base.name = nameFromFilename(base.filename);

    if ((old_name == null || !old_name.equals(base.name)) && base.name.length() > 0) {
                warning (displayName(owner) +
                           ": incorrect type=[" + old_name + "] replaced by " +
                                                "[" + base.name + "]");
                total_changes++;
                owner.setModifiedQuietly(true);
                ((FileRef) base).updateLabel();
            }
        }

        // old Database, View, OtherFile and ExternalClass refs that carry a
        // refName are converted to NamedData refs.

        if (base.type!=null && base.refName!=null &&
            (base.type.equals("aos.jack.ed.Database") ||
             base.type.equals("aos.jack.ed.View") ||
             base.type.equals("aos.jack.ed.OtherFile") ||
             base.type.equals("aos.jack.ed.ExternalClass")) ) {
            warning (displayName(owner) + ": converted old " + base.type +
                    " ref to NamedData");
            // The ref is converted in place, and its modified mark is set quietly.
            toNamedDataRef ((FileRef) base);
            base.setModifiedQuietly(true);
            total_changes++;
        }

        // Named refs get their filename checked; all other refs get their
        // package and type checked.
        //
        if (base.type != null && base.type.startsWith("aos.jack.ed.Named")) {
            // Named refs skip the package and type checks below.
            if (fixNamedRefFilename (owner, base))
                total_changes++;

        }
        else {
            ProjectInfo include_list = (ProjectInfo) base.getData();
            // The drop handler name wins over the extension; typeForFilename never returns null, so
            // correct_type is set from here on.
            String correct_type = typeForDropHandler(base.dropHandlerName);

            if (correct_type == null)
                correct_type = typeForFilename(base.filename);

            // an empty package (or just "-") is filled in from the filename
            //
            if (base.java!=null && base.java.pkg!=null) {
                String pkgValue = ((TextLine) base.java.pkg).getValue();
                if (pkgValue == null || pkgValue.length() == 0 ||
                    pkgValue.equals("-")) {
                    ((TextLine) base.java.pkg). setValueQuietly(
                                    packageFromFilename(base.filename));
                }
            }

            // A ref with no type takes correct_type directly, without consulting the referenced
            // object.
            if (base.type == null) {
                warning (displayName(owner) +
                           ": " + base.filename + ": replaced empty type" +
                           " --> " + correct_type);

                owner.setModifiedQuietly(true);
                base.type = correct_type;
                total_changes++;
            }
            else {
                if (!base.type.equals(correct_type) && include_list!=null) {
                    // The referenced object's own type replaces correct_type, and its filename
                    // replaces the ref's when the two differ.
                    BAPI_FileObj ref = include_list.getFileObjByRef(base);

                    // Only a loaded referenced object can supply its real type and filename.
                    if (ref != null && ref.obj != null) {
                        // the referenced object knows its real type and filename
                        //
                        correct_type = ((BAPI_Filename) ref.obj).type;
                        String need_filename = ((BAPI_Filename) ref.obj).filename;
                        if (need_filename != null &&
                            !base.filename.equals(need_filename)) {
                            warning (displayName(base) +
                                  ": converted filename for reference: " +
                                    base.filename + " --> " +
                                    ((BAPI_Filename)ref.obj).filename);
                            base.filename = ((BAPI_Filename)ref.obj).filename;
                            base.setModifiedQuietly(true);
                            total_changes++;
                        }
                    }
                }
                // A TeamPlan ref to a Plan file and an OtherFile ref to an ExtClass file are
                // accepted as they are and not retyped.
                if (!base.type.equals(correct_type) &&
                    !(base.type.endsWith(".TeamPlan") && correct_type.endsWith(".Plan")) &&
                    !(base.type.endsWith(".OtherFile") && correct_type.endsWith(".ExtClass"))) {
                    warning (
                        displayName(owner) + ": #" +
                        base.label + " " + ((FileRef) base).fixName() +
                        (!base.hasName ? "" : " " + base.refName) +
                        ": converted wrong type for reference: " +
                            base.type + " --> " + correct_type);

                    owner.setModifiedQuietly(true);
                    base.type = correct_type;
                    total_changes++;
                }
            }
        }

        // The ref's data is swapped for proj_info only while canonicalFilename runs and the include list is
        // looked up; the finally block puts the original data back even if a step throws.
        try { // the ref's data is restored afterwards
            if (proj_info != null)
                base.setData (proj_info);
            // The name is computed while proj_info is the ref's data.
            String new_filename = canonicalFilename (base);

            // RefUpdater.sameName decides whether the stored and computed names differ.
            if (!RefUpdater.sameName (base.filename, new_filename)) {
                ProjectInfo include_list = (ProjectInfo) base.getData();

                // fall back to the open project's list
                if (include_list == null && JackEd.instance != null)
                    include_list = JackEd.instance.project;

                if (include_list != null) {
                    BAPI_FileObj ref = include_list.getFileObjByRef(base);

                    if (ref != null && ref.obj != null) {
                        warning (displayName(owner) +
                                  ": fixed package: " + packageName(base) +
                                               " for " + base.filename);

                        ((TextLine) base.java.pkg).setValueQuietly(packageFromFilename (base.filename));
                        // Once the package is taken from the filename, the current filename counts
                        // as correct and is not replaced below.
                        new_filename = base.filename;

                        owner.setModifiedQuietly(true);
                        total_changes++;
                    }
                }
            }

            // Compared again, since the package step above may have accepted the current filename.
            if (!RefUpdater.sameName (base.filename, new_filename)) {
                // A null derived filename clears base.filename; the log names the old value if
                // there was one.
                if (new_filename == null) {
                    warning (
                        displayName(owner) +
                        ": removed filename" +
                            (base.filename == null ? ""
                                                   : "=\"" + base.filename + "\"") +
                            " from empty ref.");
                }
                else {
                    warning (displayName(owner) + ": " + base.filename +
                        ": converted filename" +
                        " --> " + new_filename);
                }

                owner.setModifiedQuietly(true);

                total_changes++;
                base.filename = new_filename;
            }
        }

        finally {
            // Runs on every exit from the try, so the ref never keeps proj_info as its data.
            base.setData (saved_data);
        }

        return total_changes > 0;
    }

    //----------------------------------------------------------------------------

    /**
     * Returns true if filename is newer than timestamp_filename.
     */
    public static boolean isNewerThanFile (String filename, String timestamp_filename) {
        // Delegates to FileUtils.isNewer using the second file.
        return FileUtils.isNewer (filename, timestamp_filename);
    }

    //----------------------------------------------------------------------------

    public static boolean isNewerThanTime (String filename, long obj_change_time) {
        // Delegates to FileUtils.isNewer using a change time.
        return FileUtils.isNewer (filename, obj_change_time);
    }

    //----------------------------------------------------------------------------

    public static void setExternal (BAPI_Filename owner, boolean read_only) {
        // The package mark is written through setPackage, which creates a java part when needed.
        String pkg = rawPackage(owner);

        // Read-only is marked by a leading "-" on both package and filename; each prefix is added
        // or removed only once, so repeated calls change nothing.
        if (read_only) {
            if (!pkg.startsWith("-"))
                setPackage(owner, "-" + pkg);

            if (owner.filename != null && !owner.filename.startsWith("-"))
                owner.filename = "-" + owner.filename;

            owner.read_only = true;
        }
        else {
            if (pkg.startsWith("-"))
                setPackage(owner, pkg.substring(1));

            if (owner.filename != null && owner.filename.startsWith("-"))
                owner.filename = owner.filename.substring(1);

            owner.read_only = false;
        }
    }

    //----------------------------------------------------------------------------

    public static void setPackage (BAPI_Filename owner, String pkg_name) {
        // A whole new BAPI_Java replaces the existing one when only pkg is missing, so other
        // fields of the old java object are lost.
        if (owner.java == null || owner.java.pkg == null) {
            owner.java = (BAPI_Java) JacobReader.read ("<BAPI_Java>");
        }

        ((TextLine) owner.java.pkg). setValueQuietly(pkg_name);
    }

    //----------------------------------------------------------------------------

    public static String rawPackage (BAPI_Filename owner) {
        // Gives "" when there is no java or pkg, so callers can call startsWith without a null
        // check on that path.
        String pkg = "";

        if (owner.java != null && owner.java.pkg != null)
            pkg = ((TextLine) owner.java.pkg).getValue();

        return pkg;
    }

    //----------------------------------------------------------------------------

    public static String packageName (BAPI_Filename owner) {
        // Example: "-a.b" gives "a.b", and "--a" gives "-a".
        String pkg = rawPackage(owner);

        // Only one leading '-' is removed.
        if (pkg.startsWith("-")) // don't show leading '-' in pkg
            pkg = pkg.substring(1);

        return pkg;
    }

    //----------------------------------------------------------------------------

    public static String joinDotted (String pkg_or_path, String gen_file) {
        // Joined with "." as the separator.
        return FileUtils.joinPaths (pkg_or_path, gen_file, ".");
    }

    /**
     * Example: "-pkg/sub/Foo_-Bar.gnd" gives "Foo_-Bar".
     */
    public static String baseFileName (String filename) {
        // base name of the file: strips a leading '-', the directory
        // and the extension

        String pkg_file = filename;

        // allow for stripped out first "-" for path construction
        if (pkg_file.startsWith("-"))
            pkg_file = pkg_file.substring(1);

        // A backslash is looked for only when the name has no '/'; the +1 moves past the separator
        // or turns -1 into 0.
        int pkg_start = pkg_file.lastIndexOf('/');
        if (pkg_start < 0)
            pkg_start = pkg_file.lastIndexOf('\\');
        ++pkg_start;

        int pkg_end   = pkg_file.lastIndexOf(".");

        return (pkg_end < 0) ? pkg_file.substring(pkg_start)
                             : pkg_file.substring(pkg_start, pkg_end);
    }

    public static String nameFromFilename (String filename) {
        // Example: "-pkg/Foo_-Bar.gnd" gives "Foo". Only the first "_-" counts, so "A_-B_-C" gives
        // "A".
        String pkg_file = baseFileName(filename);

        // strip away the _- marker
        //
        int name_ref_marker = pkg_file.indexOf("_-");
        if (name_ref_marker >= 0) {
            pkg_file = pkg_file.substring(0, name_ref_marker);
        }

        return pkg_file;
    }

    public static String userTypeFromFilename (String filename) {
        // A leading "-/" or "-" is removed, and the rest is returned as it is.
        String pkg_file = filename;

        // allow for stripped out first "-" for path construction
        if (pkg_file.startsWith("-/")) {
            pkg_file = pkg_file.substring(2);
        }
        else if (pkg_file.startsWith("-")) {
            pkg_file = pkg_file.substring(1);
        }

        System.err.println ("NOT IMPL. YET: getUserTypeFromFilename => "
                            + pkg_file);

        return pkg_file;
    }

    /**
     * Example: "-aos/jack/Foo.gagent" gives "aos.jack"; null or a name with no separator gives "".
     */
    public static String packageFromFilename (String filename) {
        if (filename == null)
            return "";

        // allow for stripped out first "-" for path construction
        int pkg_start = filename.startsWith("-") ? 1 : 0;

        // '/' is searched first. A backslash counts only when there is no '/'.
        int pkg_end   = filename.lastIndexOf('/');
        if (pkg_end < 0) {
            pkg_end = filename.lastIndexOf('\\');
            if (pkg_end < 0) {
                return "";
            }
            else {
                return StringUtils.replace ("\\", ".",
                    filename.substring(pkg_start, pkg_end));
            }
        }
        else {
            return StringUtils.replace ("/", ".",
                filename.substring(pkg_start, pkg_end));
        }
    }

    //----------------------------------------------------------------------------

    public static String typeForDropHandler (String dropType) {
        // A null handler name gives null, so the caller falls back to typeForFilename.
        if (dropType == null)
            return null;

        // The tests are ordered. "CapAgent." comes first and yields null, so it is not caught by
        // "Cap." or "Agent.". "NamedRole" is tested before "Role.".
        String type = null;

        // maps a drop handler name to the type it stands for

        if (dropType.indexOf("CapAgent.") >= 0)
            ;
        else if (dropType.indexOf("TeamData.") >= 0)
            type = "aos.jack.ed.TeamData";
        else if (dropType.indexOf("NamedData") >= 0)
            type = "aos.jack.ed.NamedData";
        else if (dropType.indexOf("NamedRole") >= 0)
            type = "aos.jack.ed.NamedRole";
        else if (dropType.indexOf("Role.") >= 0)
            type = "aos.jack.ed.Role";
        else if (dropType.indexOf("Cap.") >= 0)
            type = "aos.jack.ed.Capability";
        else if (dropType.indexOf("Event.") >= 0)
            type = "aos.jack.ed.Event";
        else if (dropType.indexOf("Agent.") >= 0)
            type = "aos.jack.ed.Agent";
        else if (dropType.indexOf("Plan.") >= 0)
            type = "aos.jack.ed.Plan";

        return type;
    }

    //----------------------------------------------------------------------------

    public static String typeForFilename (String filename) {
        String file_type;

        // filename must not be null; an unknown extension maps to ExtClass.
        if (filename.endsWith(".gdb"))
            file_type = "aos.jack.ed.Database";
        else if (filename.endsWith(".gagent"))
            file_type = "aos.jack.ed.Agent";
        else if (filename.endsWith(".gevent"))
            file_type = "aos.jack.ed.Event";
        else if (filename.endsWith(".gview"))
            file_type = "aos.jack.ed.View";
        else if (filename.endsWith(".gplan"))
            file_type = "aos.jack.ed.Plan";
        else if (filename.endsWith(".gcap"))
            file_type = "aos.jack.ed.Capability";
        else if (filename.endsWith(".gteam"))
            file_type = "aos.jack.ed.Team";
        else if (filename.endsWith(".grole"))
            file_type = "aos.jack.ed.Role";
        else if (filename.endsWith(".gtd"))
            file_type = "aos.jack.ed.TeamData";
        else if (filename.endsWith(".gnd"))
            file_type = "aos.jack.ed.NamedData";
        else if (filename.endsWith(".gnr"))
            file_type = "aos.jack.ed.NamedRole";
        else if (filename.endsWith(".gdesign"))
            file_type = "aos.jack.ed.analyst.DesignView";

        // default
        //
        else
            file_type = "aos.jack.ed.ExtClass";

        return file_type;
    }

    //----------------------------------------------------------------------------

    /**
     * Returns the file extension for a type name.
     */
    public static String extensionForType (String user_or_file_type) {
        String ext;

        // Matching is by suffix with a leading dot, so ".Team" does not catch ".TeamData" and
        // ".Plan" does not catch ".TeamPlan"; unknown types, ExtClass among them, get ".glass".
        if (user_or_file_type.endsWith(".Database")) {
            ext = ".gdb";
        }
        else if (user_or_file_type.endsWith(".Agent")) {
            ext = ".gagent";
        }
        else if (user_or_file_type.endsWith(".Event")) {
            ext = ".gevent";
        }
        else if (user_or_file_type.endsWith(".View")) {
            ext = ".gview";
        }
        else if (user_or_file_type.endsWith(".Plan")) {
            ext = ".gplan";
        }
        else if (user_or_file_type.endsWith(".TeamPlan")) {
            ext = ".gplan";
        }
        else if (user_or_file_type.endsWith(".Capability")) {
            ext = ".gcap";
        }
        else if (user_or_file_type.endsWith(".Team")) {
            ext = ".gteam";
        }
        else if (user_or_file_type.endsWith(".Role")) {
            ext = ".grole";
        }
        else if (user_or_file_type.endsWith(".TeamData")) {
            ext = ".gtd";
        }
        else if (user_or_file_type.endsWith(".NamedData")) {
            ext = ".gnd";
        }
        else if (user_or_file_type.endsWith(".NamedRole")) {
            ext = ".gnr";
        }
        else if (user_or_file_type.endsWith(".DesignView")) {
            ext = ".gdesign";
        }
        else {
            ext = ".glass";
        }
        return ext;
    }

////////////////////////////////////////////////////////////////////////////////

    public static void checkExternalClasses () {
        // Only external top-level components of the editor's project are checked.
        Vector external_components = new Vector();

        // Requires JackEd.instance to be non-null; there is no check here.
        collectTopLevelExternalComponents (
            JackEd.instance.project.topNodes,
            null,
            external_components);

        for (Enumeration en = external_components.elements();
                                                            en.hasMoreElements(); ) {
            TopLevelComponent elem = (TopLevelComponent) en.nextElement();
            if (elem == null) {
                System.err.println ("warning: findTopLevelExternalComponents:"+
                                    " returned a null element");
            }
            else {
                String class_name = elem.getQualifiedName();
                // Components without a class name are skipped and their status bit is left as it
                // was.
                if (class_name == null)
                    continue;

                // The class is looked up as a resource path, e.g. "a.b.C" becomes "a/b/C.class".
                String filebase = class_name.replace('.','/');
                String class_filename = filebase + ".class";

                // Success clears status bit 2048. Failure sets it, which statusIcon shows as the
                // yellow triangle.
                try {
                     // try without prepending anything to get resource
                    PathEntry.open (class_filename, true).close();

                    ((BaseClass) elem).setStatusNotify
                        (2048, false);
                }
                catch (IOException e) {
                    ((BaseClass) elem).setStatusNotify
                        (2048, true);

                     // can't find anything which will work
                    warning (elem.getQualifiedName() +
                        ": no class file found. Check CLASSPATH?");
                }
            }
        }
    }

    //----------------------------------------------------------------------------

    /**
     * Decides whether the given file should be generated.
     */

    public static boolean shouldGenerateIfChanged (String java_filename,
                                   long obj_base_change_time,
                                   UserDialogs user) {
        // gen_anyway is false, so the change time decides.
        return shouldGenerate (java_filename, obj_base_change_time,
                                  false, user);
    }

    //----------------------------------------------------------------------------

    public static boolean shouldGenerate (String java_filename,
                                  long   obj_base_change_time,
                                    boolean gen_anyway,
                                      UserDialogs user) {
        boolean do_gen = gen_anyway;
        // The timestamp file is the state file for java_filename.
        String timestamp_filename = JALFile.stateFile (java_filename);

        if (!gen_anyway) {

            // establish do_gen value
            //
            if (obj_base_change_time <= 0) {
                // A change time of zero or less counts as unset and always asks for generation.
                do_gen = true;

                if (JackEd.debugMode) {
                    String msg = java_filename +
                        ": obj change time unset - write";

                    if (user != null)
                        user.info(msg);
                    System.err.println (msg);
                }
            }
            else if (isNewerThanTime (java_filename, obj_base_change_time)) {
                // A target newer than the object's change time is left alone.
                do_gen = false;
            }
            else {
                do_gen = true;

                if (JackEd.debugMode) {
                    String msg = java_filename +
                        ": obj change time newer - write";

                    if (user != null)
                        user.info(msg);
                    System.err.println (msg);
                }
            }
        }

        // This check runs even when gen_anyway is true, so a target newer than its timestamp file
        // is never overwritten, whatever the caller asked for.
        if (isNewerThanFile (java_filename, timestamp_filename)) {
            // This overrides both gen_anyway and the change-time decision above.
            do_gen = false;
            String msg = java_filename +
                ": has been externally modified - WON'T OVERWRITE!";
            if (JackEd.debugMode) {
                System.err.println
                    ("** jal_filename=" + java_filename + " is newer than");
                System.err.println
                    ("** timestamp_filename=" + timestamp_filename);
            }
            if (user != null)
                user.info (msg);
            if (JackEd.debugMode)
                System.err.println (msg);
        }

        // Returns true only if no step above turned do_gen off.
        if (!do_gen) {
            String msg = java_filename + ": not generating file!";

            if (user != null)
                user.warning (msg);
            if (JackEd.debugMode)
                System.err.println (msg);

            return false;
        }

        return true;   // do_gen == true
    }

////////////////////////////////////////////////////////////////////////////////

    static int countConversionError () {
        // Post-increment: the first call returns 0.
        return conversionErrors++;
    }

    static int setDialogResult (int value) {
        // Returns the value just stored.
        return EditorUtils.dialogResult = value;
    }

    //----------------------------------------------------------------------------

    static class SaveTraverser implements TraversalController {

        /**
         * Returning false stops descent below file references. Everything else is descended into.
         */
        public boolean traverse (Object base,
                                 ApibTraverser bt) {
            if (base instanceof BAPI_FileRef) {
                visit (base, bt);
                return false;  /*  Don't traverse fields below any of these objects */
            } else {
                return true;
            }
        }

        public void visit (Object base, ApibTraverser bt) {
            if (base instanceof BaseClass) {
                BaseClass baseClass = (BaseClass) base;

                // Bits 2048 (0x800) and 2 are cleared together when either one is set. A BaseClass
                // that is also ShowModified does not get setModified(false), since the branches
                // exclude each other.
                if (baseClass.getStatus (2048) ||
                        baseClass.getStatus (2)) {
                    baseClass.setStatusNotify
                        (0x800 | 2, false);
                }
            } else if (base instanceof ShowModified) {
                ((ShowModified) base).setModified (false);
            }
        }
    }
}
