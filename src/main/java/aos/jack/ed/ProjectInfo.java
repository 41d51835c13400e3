package aos.jack.ed;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.BaseList;
import aos.apib.InStream;
import aos.gui.AString;
import aos.gui.AggregateMenu;
import aos.gui.AggregateNode;
import aos.gui.BaseAggregate;
import aos.gui.BasicFieldEditor;
import aos.gui.CanAutoEdit;
import aos.gui.CanBeReadOnly;
import aos.gui.DefaultNode;
import aos.gui.DefaultTree;
import aos.gui.DropTarget;
import aos.gui.EditableName;
import aos.gui.HasFrameLabel;
import aos.gui.InternalFrame;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.MenuProvider;
import aos.gui.MoveableNodeVeto;
import aos.gui.NodeInfo;
import aos.gui.SaveBaseStream;
import aos.gui.Saveable;
import aos.gui.ShowModified;
import aos.gui.StringFieldEditor;
import aos.gui.TaggedList;
import aos.gui.TreePanel;
import aos.gui.TreePanelActionListener;
import aos.gui.TreePanelMouseAdapter;
import aos.gui.NodeCellEditor;
import aos.jack.dicts.BAPI_ExtClass;
import aos.jack.dicts.BAPI_FileObj;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_NamedType;
import aos.jack.dicts.BAPI_OtherFile;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.jack.dicts.BAPI_TypeInfo;
import aos.jack.util.HasChangeTime;
import aos.other.SourceEditSession;
import aos.other.AnalystDesignView;
import aos.swing.dnd.Data;
import aos.swing.util.DefaultWorkerDialog;
import aos.swing.util.DefaultWorkerRunnable;
import aos.swing.util.FileChooserFilter;
import aos.swing.util.Utils;
import aos.util.BaseClass;
import aos.util.FileUtils;
import aos.util.Properties;
import aos.util.StringUtils;
import aos.util.Support;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The project is itself the first node of its own topNodes list, so it also acts as a tree node, a
 * field-edit target, a save target, a drop target and a report component, besides owning the other
 * nodes.
 */
public class ProjectInfo extends BAPI_ProjectInfo
  implements VetoableChangeListener, NodeInfo, JacobObject,
    Saveable, ShowModified, MenuProvider, SourceComponent, HasFrameLabel,
    MoveableNodeVeto, EditableName, CanAutoEdit, DropTarget,
    ReportWriter.Component
{
    /**
     * Name prefix that markThreadForDeath puts on a thread. runChecker keeps checking its own
     * thread name and returns once the name starts with this, so a checker thread is stopped
     * without an interrupt. For example "JAL-Checker" becomes "__waiting_to_die__-JAL-Checker".
     */
    public static final String WAITING_TO_DIE = "__waiting_to_die__";
    /**
     * Maps a canonical project file path to its ProjectInfo. openProject fills it, so a second
     * open of the same path returns the same instance. The map is static and shared by all
     * projects; the project shown in the main window is not kept here.
     */
    static Hashtable openProjects = new Hashtable();
    
    public static final String PROJECT_ICON =
	"aos/ext/icons/proj.gif";
    /**
     * Shared object that addLoadedFileTemp stores under a key to reserve it. Every reserved key
     * maps to this same instance, so a change to its fields shows under all of them.
     */
    public static final BAPI_FileObj PLACEHOLDER_FILE =
	new BAPI_FileObj();
    
    public static String extCacheDir = "ext-cache";

    /**
     * Chooser filter for ".prj" files; the label comes from the i18n table, with "Project File" as
     * the fallback, and gets " (*.prj)" appended.
     */
    public static FileChooserFilter projectFilter =
	new FileChooserFilter("prj",
			 JackEd.i18n.getStringProperty("fileChooser.filter.project.text", "Project File") +
			 " (*.prj)");

    // fields for JacobFieldEditors
    static JacobFieldEditor docEditor =
	new BasicFieldEditor(":doc", streamer);

    /**
     * Each editor is bound to a field of the streamed project by a ":"-prefixed key; the string
     * editors below also take an i18n label that is shown while the field is null.
     */
    static JacobFieldEditor rootPkgEditor =
	new BasicFieldEditor(":root_pkg", streamer);

    /**
     * projSubEditor is built and given an icon here, but the fieldEditors array below does not
     * include it.
     */
    public static StringFieldEditor projSubEditor =
	new StringFieldEditor(":proj_sub", streamer, null, null, 1,
			      JackEd.i18n.getStringProperty("sub.folder.null.label"));

    public static StringFieldEditor saveSubEditor =
	new StringFieldEditor(":save_sub", streamer, null, null, 1,
			      JackEd.i18n.getStringProperty("save.folder.null.label"));

    public static StringFieldEditor jackSubEditor =
	new StringFieldEditor(":jack_sub", streamer, null, null, 1,
			      JackEd.i18n.getStringProperty("jack.folder.null.label"));

    public static StringFieldEditor javaSubEditor =
	new StringFieldEditor(":java_sub", streamer, null, null, 1,
			      JackEd.i18n.getStringProperty("java.folder.null.label"));

    public static StringFieldEditor classSubEditor =
	new StringFieldEditor(":class_sub", streamer, null, null, 1,
			      JackEd.i18n.getStringProperty("class.folder.null.label"));

    static {
	// All five sub-folder editors get the same icon, so they look alike in the project's field
	// list.
	saveSubEditor.setIcon("aos/ext/icons/minus02.gif");
	jackSubEditor.setIcon("aos/ext/icons/minus02.gif");
	javaSubEditor.setIcon("aos/ext/icons/minus02.gif");
	classSubEditor.setIcon("aos/ext/icons/minus02.gif");
	projSubEditor.setIcon("aos/ext/icons/minus02.gif");
    }

    /**
     * The array that getFieldEditors hands out, in this order: doc, root_pkg, save_sub, jack_sub,
     * java_sub, class_sub. It is static, so every project shares the same editor objects.
     */
    public static JacobFieldEditor[] fieldEditors = new JacobFieldEditor[] {
	docEditor, rootPkgEditor,
	saveSubEditor, jackSubEditor, javaSubEditor, classSubEditor
    };

    /**
     * Set in the static block below and stored in JackEd.sharedTable under this class's name,
     * where it can be looked up to re-run update.
     */
    static JackEd.JacobFieldUpdater fieldUpdater;

    static {
	// listeners to update field visibility
	fieldUpdater =
	    new JackEd.JacobFieldUpdater(fieldEditors) {
		    // The only editor whose visibility depends on a setting is docEditor, which follows
		    // JackEd.showDocumentation().
		    public void update() {
			docEditor.setVisible(JackEd.showDocumentation());
		    }
		};
	// Run once at class load, so the documentation editor matches the current setting before any
	// project is shown.
	fieldUpdater.update();
	// The key is this class's qualified name, the same string getClassName returns.
	JackEd.sharedTable.put("aos.jack.ed.ProjectInfo", fieldUpdater);

	// Global listener for every TreePanel: a click inside a frame that is not selected first
	// selects the frame, then hands keyboard focus to its tree.
	TreePanel.addMouseListenerGlobally(new TreePanelMouseAdapter() {
		public void mouseClicked(final TreePanel panel, MouseEvent event) {
		    JInternalFrame internalFrame = panel.getInternalFrame();
		    if (internalFrame != null && !internalFrame.isSelected()) {
			try {
			    internalFrame.setSelected(true);
			    // Focus is requested later through invokeLater, after the selection change has
			    // been handled. If setSelected is vetoed, the exception skips this step and the
			    // frame stays unselected.
			    SwingUtilities.invokeLater(new Runnable() {
				    public void run() {
					panel.getTree().requestFocus();
				    }
				});
			} catch (PropertyVetoException e) {}
		    }
		}
	    });

	// Delete and Backspace act on the selected tree nodes, with and without Shift
	TreePanel.addKeyboardActionGlobally(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true),
		new TreePanelActionListener() {
		    // KeyStroke's third argument (true) makes these actions fire on key release. Plain
		    // Delete and Backspace pass true as keyAction's deleteFlag.
		    public void actionPerformed(TreePanel panel, ActionEvent event) {
			keyAction(panel, event, true);
		    }
		});
	TreePanel.addKeyboardActionGlobally(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0, true),
		new TreePanelActionListener() {
		    public void actionPerformed(TreePanel panel, ActionEvent event) {
			keyAction(panel, event, true);
		    }
		});
	// The Shift variants pass false as deleteFlag; keyAction hands it on to
	// EditorUtils.removePaths unchanged.
	TreePanel.addKeyboardActionGlobally(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_MASK, true),
		new TreePanelActionListener() {
		    public void actionPerformed(TreePanel panel, ActionEvent event) {
			keyAction(panel, event, false);
		    }
		});
	TreePanel.addKeyboardActionGlobally(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.SHIFT_MASK, true),
		new TreePanelActionListener() {
		    public void actionPerformed(TreePanel panel, ActionEvent event) {
			keyAction(panel, event, false);
		    }
		});
    }

    /**
     * Registry of component files, keyed by upper-case keys from makeFilenameKey, makeKeyWithExt,
     * fileRefKey or javaFileName. A value's obj may be the file object itself, a TopFileRef
     * wrapper that loadFileBase replaces on first use, or PLACEHOLDER_FILE. Because keys are
     * upper-cased, names differing only in case share one entry.
     */
    public Hashtable loadedFiles = new Hashtable();
    /**
     * Set of package names (each key maps to itself), kept beside the packages list.
     * addKnownPackage checks it to avoid inserting a duplicate; rebuildTree seeds it from
     * packages.
     */
    public Hashtable knownPackages = new Hashtable();
    /**
     * Set of component names (each key maps to itself); addKnownName ignores null and empty names.
     */
    public Hashtable knownNames = new Hashtable();
    /**
     * Full path of the .prj file. setPath sets it to the canonical path when possible;
     * setValueQuietly rebuilds it as projdir, separator, name, ".prj".
     */
    public String projectFilePath;
    public InternalFrame internalFrame;
    public DefaultTree tree;
    public AggregateNode rootNode;
    /**
     * Set by prepareFile when a stored entry had to be migrated. upgradeContainers and
     * reportChanges then mark the whole project modified so the migration gets saved.
     */
    public boolean modifiedByLoad = false;
    /**
     * Set by reportChanges when it has shown a data-model dialog. It then suppresses the final
     * "project changed" dialog so the user is not told twice.
     */
    public boolean dataModelSplit = false;
    /**
     * Recomputed by updateUserProjectKey whenever setPath or setValue changes the name; empty
     * until then.
     */
    public String userProjectKey = "";

    public static void iterateProjects() {
	Enumeration e = openProjects.elements();
	for (int i = 0; e.hasMoreElements(); i++) {
	    ProjectInfo w = (ProjectInfo) e.nextElement();
	}
    }

    /**
     * Calls initRootPackage straight away, so root_pkg has its delegate even for a project that is
     * never read from a file.
     */
    public ProjectInfo() {
	initRootPackage();
    }

    /**
     * Puts a RootPackageValue delegate, built from the current value, on root_pkg, with an i18n
     * label for the null case, and switches doc to plain text. readObjectNotify runs it again
     * after every read, so the objects just read get the same setup.
     */
    public void initRootPackage() {
	TextLine r = (TextLine) root_pkg;
	r.setDelegate(new RootPackageValue(this, r, r.val),
		    JackEd.i18n.getStringProperty("root.package.null.label"));
	((Text)doc).setRichText(false);
    }

    public String getUserProjectKey() {
	return userProjectKey;
    }
    protected void updateUserProjectKey() {
	// Combines the login name with the project name. For login "u1" and project "demo",
	// tempFilePath receives "u1-demo", so two users of the same project get different keys.
	String userName = System.getProperty("user.name");
	userProjectKey = EditorUtils.tempFilePath(userName + "-" + name);
    }

    public void readObjectNotify(InStream f) {
	super.readObjectNotify(f);
	// Must follow super.readObjectNotify so the delegate wraps the root_pkg value that was just
	// read.
	initRootPackage();
	// the read (under inhibitSetModified) filled the lists it watches from the start: it is as its file
	setModifiedQuietly(false);
    }

    public String frameTitlePrefix =
	JackEd.i18n.getStringProperty("window.project.title");

    /**
     * For example prefix "Project" and name "demo" give "Project: demo". saveAll sets the frame
     * title from this again after every save, so a rename shows up there.
     */
    public String getFrameLabel() {
	return frameTitlePrefix + ": " + name;
    }

    /**
     * Nothing is removed here. doSave later backs up each queued file's loadName, records it, and
     * in its finally block deletes the ".bak" file at that path. saveAll also counts a non-empty
     * queue as a reason to save.
     */
    public void scheduleDelete(BAPI_Filename ref) {
	if (JackEd.debugMode) {
	    System.err.println("scheduleDelete: [" + ref.loadName + "]");
	}
	scheduledDeletes.addElement(ref);
    }

    /**
     * Removal uses the Vector's equals-based removeElement and returns whether the entry was
     * queued.
     */
    public boolean cancelScheduledDelete(BAPI_Filename ref) {
	return scheduledDeletes.removeElement(ref);
    }

    /**
     * attemptClose runs the frame's vetoable listeners, including vetoableChange below, and a veto
     * makes this return false. With no frame at all, the close is reported straight away.
     */
    public boolean tryClose() {
	if (internalFrame != null &&
		!internalFrame.attemptClose())
	    return false;

	// Called only once the frame has agreed to close.
	JackEd.instance.projectClosed();
	return true;
    }

    /**
     * BAPI_Filename entries waiting for removal, emptied by doSave while it walks a clone of this
     * list.
     */
    public Vector scheduledDeletes = new Vector();
    /**
     * Flat list of pairs: the old filename String, then the renamed BAPI_Filename, which may be
     * null. convertContainerIn fills it; rebuildTree reads it two items at a time and then sets it
     * back to null.
     */
    public Vector pendingRenames = null;

    public String getProjectDir() {
	return projdir;
    }

    /** The directory the project's agent-language files are written to. */
    public String getSourceDir() {
	// With projdir "/p" and jack_sub "src" the result is "/p" plus the separator plus "src"; a
	// null or empty jack_sub gives "/p".
	return (jack_sub != null && jack_sub.length() != 0)
	    ? projdir + EditorUtils.fileSeparator + jack_sub : projdir;
    }
    
    /**
     * Static so it also works on reduced copies such as the one copyForSave builds. A null or
     * empty proj_sub leaves projdir unchanged.
     */
    public static String getProjectDirWithSub(BAPI_ProjectInfo proj) { 
	String path = proj.projdir;
	if (proj.proj_sub != null && proj.proj_sub.length() > 0)
	    path += EditorUtils.fileSeparator + proj.proj_sub;
	return path;
    }

    /**
     * The save folder is projdir plus proj_sub; save_sub is not used here.
     */
    public String getSaveDir() {
	return getProjectDirWithSub(this);
    }

    public String getGcodeBaseDir() {
	return EditorUtils.buildProjectPath(this, projdir, null);
    }

    public String getFileBaseDir() {
	return EditorUtils.fileBaseDir(this);
    }

    /**
     * A plain string-prefix test. With projdir "/p", "/p/a/b.x" becomes "a/b.x", because the
     * separator after the prefix is skipped as well. Any other path is returned unchanged.
     */
    public String relativePath(String path) {
	if (path.startsWith(projdir)) {
	    return path.substring(projdir.length() +1);
	} else {
	    return path;
	}
    }

    /**
     * Relative names are resolved through resolveProjectPath before opening.
     */
    public InStream openStream(String filename) {
	File f = new File(filename);
	if (!f.isAbsolute()) {
	    filename = EditorUtils.resolveProjectPath(this, filename);
	}
	// Returns whatever InStream.open gives back; loadBase treats a null result as an open failure.
	return InStream.open(filename,MainFrame.frame_dict);
    }

    // Load an object from a file of this project.
    public Base loadBase(String filename) {
	// The one-argument form shows error dialogs; the two-argument form lets the caller turn them
	// off. Both open the stream themselves.
	return loadBase(null, filename, true);
    }
    public Base loadBase(String filename, boolean showErrors) {
	return loadBase(null, filename, showErrors);
    }
    /**
     * When a stream is passed in, it is read as is, and filename only supplies the resolved
     * loadName. When none is passed in, one is opened; a failed open gives null, with a dialog
     * only if showErrors is set.
     */
    public Base loadBase(InStream f, String filename, boolean showErrors) {
	// The caller's inhibit flag is saved so that the finally block restores it instead of clearing
	// it. A nested load therefore leaves an outer load still inhibited.
	boolean saveInhibitSetModified = MainFrame.inhibitSetModified;
	if (f == null) {
	    f = openStream(filename);
	    if (f == null) {
		if (showErrors) {
		    System.err.println(filename + ": open failed");
		    EditorUtils.showPropertyDialogWithArg("error:open.failure", "*ok", filename);
		}
		return null;
	    }
	}
	Base base = null;
	// Resolved before reading, so a relative name such as "a/B.x" becomes the absolute path
	// recorded on the loaded object.
	String loadName = EditorUtils.resolveProjectPath(this, filename);
	// setWaitCursor(true) is paired with setWaitCursor(false) in finally.
	JackEd.setWaitCursor(true);
	try {
	    // Reading fills fields and lists that would otherwise flag the object as modified; with
	    // the flag held, a freshly read file counts as unchanged.
	    MainFrame.inhibitSetModified = true;
	    base = f.readObject();
	    // Links the object read, and everything under it, back to this project, so later lookups
	    // that read getData() find it.
	    EditorUtils.setDataRecursively(base, this);
	    if (base instanceof BAPI_Filename) {
		BAPI_Filename ref = (BAPI_Filename) base;
		// The stored type string is replaced by the object's own class name, so a file whose
		// recorded type disagrees with its content is keyed by what it actually is.
		ref.type = ((NodeInfo)ref).getClassName();
		if (ref.java != null) {
		    TextLine p = (TextLine)ref.java.pkg;
		    TextLine rp = (TextLine)this.root_pkg;
		    // Files written before format 32 carry a package relative to the root package. It is
		    // rewritten once, quietly, through joinDotted.
		    if (ref.version < 32) {
			p.setValueQuietly(EditorUtils.joinDotted(rp.getValue(), p.getValue()));
			EditorUtils.warning("Note: " + ref.name + ": old gcode file format detected");
		    }
		    // Back-pointer from the java part to the file object that owns it.
		    ref.java.bfn = ref;
		}
		// loadName is the resolved path the file was read from. filename is recomputed by canonicalFilename
		// rather than taken from the file.
		ref.loadName = loadName;
		ref.filename = EditorUtils.canonicalFilename(ref);
	    }

	} finally {
	    JackEd.setWaitCursor(false);
	    MainFrame.inhibitSetModified = saveInhibitSetModified;
	}
	// Closed only after the read has finished; the wait cursor and inhibit flag have already been
	// restored at this point.
	if (f != null)
	    f.close();
	// BACKWARDS COMPATIBLE HACK!
	if (!(base instanceof SourceComponent))
	    return base;
	// From here on only SourceComponent objects get extra work; anything else is returned as read.
	SourceComponent ff = (SourceComponent)base;
	// we use jts name as an indicator of previous version.
	// if it doesn't exist then copy the file..
	File oldName = new File(ff.generatedFilePath(null));
	File newName = new File(ff.dotFilePath(".jts"));
	// A state file is created only when the generated file exists and no ".jts" file exists yet,
	// so an existing ".jts" is never overwritten here.
	if (oldName.exists() && !newName.exists()) {
	    JALFile.createStateFile(ff);
	}
	// Passed as updateReadOnly's force argument, so the flag is only changed when the disk state
	// differs from the cached one.
	boolean readOnly = false;
        if (JackEd.allowJackEdit()) {
            updateReadOnly(ff, readOnly);
	}
	return base;
    }

    /**
     * At most one checker per project; startChecker and stopChecker both synchronize on the
     * project to keep it that way.
     */
    protected Thread checkerThread = null;
    /**
     * runChecker holds this lock for the whole of each pass. It is public so a caller can hold it
     * to keep a pass from running at the same moment.
     */
    public Object checkerLock = new Object();

    /**
     * Calling it again while a checker runs does nothing. The thread is a daemon, so it never
     * keeps the JVM alive on its own.
     */
    public synchronized void startChecker() {
	if (checkerThread == null) {
	    checkerThread = new Thread() {
		public void run() {
		    runChecker();
		}
	    };
	    // Must be named before start, because runChecker decides whether to exit by looking at its
	    // own thread name.
	    checkerThread.setName("JAL-Checker");
	    checkerThread.setDaemon(true);
	    checkerThread.start();
	}
    }

    public synchronized void stopChecker() {
	if (checkerThread != null) {
	    // The thread is not interrupted. It finishes the pass it is in, or its sleep of up to four
	    // seconds, then sees the new name and returns.
	    markThreadForDeath(checkerThread);
	    // Cleared at once, so startChecker can start a fresh thread while the old one is still
	    // winding down.
	    checkerThread = null;
	}
    }
    /**
     * Prepends WAITING_TO_DIE and a dash to the thread's current name.
     */
    public static void markThreadForDeath(Thread threadToDie) {
	threadToDie.setName(WAITING_TO_DIE + "-" + threadToDie.getName());
    }
    /**
     * Looks at the calling thread, so it is only meaningful when called from the checker thread
     * itself.
     */
    public boolean isMarkedForDeath() {
	return Thread.currentThread().getName().startsWith(WAITING_TO_DIE);
    }
    protected void runChecker() {
	while (true) {
	    // Checked both before and after each pass, so a stop request made during a pass skips the
	    // following sleep.
	    if (isMarkedForDeath())
		return;
	    synchronized (checkerLock) {
		checkAllFiles(false);
	    }
	    if (isMarkedForDeath())
		return;
	    try {
		// Four seconds between passes. Any exception from sleep is ignored and the loop just goes
		// on.
		Thread.sleep(4000);
	    } catch (Exception e) { /* ignore */ }
	}
    }

    /**
     * Files matching either of the first two conditions are skipped. Only the remaining SourceComponent
     * files have their read-only state refreshed.
     */
    public void checkAllFiles(boolean force) {
	// check all files to see if they are up-to-date..
	Enumeration cn = EditorUtils.taggedItems(topNodes);
	// Walks only the direct children of each tagged container; nested items inside a child are not
	// visited.
	while (cn.hasMoreElements()) {
	    ContainerObject con = (ContainerObject) cn.nextElement();
	    Enumeration e = con.elements();
	    while (e.hasMoreElements()) {
		Base b = (Base) e.nextElement();
		if ((b instanceof SourceComponent)) {
		    SourceComponent ff = (SourceComponent) b;
		    // Skipped: files that are ReportHolders with a report attached, unless alwaysEnabled()
		    // holds, and files that JALFile reports as locked.
		    if (!JackEd.alwaysEnabled() && (ff
		      instanceof ReportHolder) && (
		      (ReportHolder)ff).getReport() != null)
		      {
		    } else if (JALFile.isLocked(ff)) {
		    } else {
			// Every other SourceComponent is compared with its disk state; force is passed through
			// unchanged.
			updateReadOnly(ff, force);
		    }
		}
	    }
	}
    }

    /**
     * Compares the cached read-only flag with the current disk state from isGeneratedFileReadOnly. Nothing
     * happens unless they differ or force is set.
     */
    public void updateReadOnly(SourceComponent ff, boolean force) {
	// Objects that cannot be read-only are ignored entirely.
	if (ff instanceof CanBeReadOnly) {
	    CanBeReadOnly ro = (CanBeReadOnly) ff;
	    boolean readOnly = ro.isReadOnly();
	    // Read from disk on the calling thread, which may be the checker thread rather than the
	    // event thread.
	    final boolean readOnlyNow = JALFile.isGeneratedFileReadOnly(ff);
	    // For example, cached false and disk true means the file just became read-only, so it is
	    // updated and, further down, may be offered for reload.
	    if (force || readOnly != readOnlyNow)
	    {
		// The flag is changed at once, on the calling thread; only the notification and the reload
		// question wait for the event thread.
		ro.setReadOnly(readOnlyNow);
		if (ff instanceof BAPI_Filename) {
		    final SourceComponent target = ff;
		    final BAPI_Filename fileRef = (BAPI_Filename) ff;
		    final boolean forced = force;
		    // Locals are copied to finals for the inner Runnable. The notification and askReloadChangedFile
		    // run later through runInEventThread, not inside this call.
		    EditorUtils.runInEventThread(new Runnable() {
			public void run() {
			    fileRef.notifyChanged();

			    // Unless forced, when noAutoAskLoadJack() holds, askReloadChangedFile is skipped for files that are
			    // unmodified or clean.
			    if (!forced) {
				if (JackEd.noAutoAskLoadJack()) {
				    if (!fileRef.isModified())
					return;
				    if (fileRef.isClean) {
					return;
				    }
				}
			    }

			    // The reload question is asked only when the file is read-only now. A file that
			    // became writable just gets the change notification.
			    if (readOnlyNow) {
				EditorUtils.askReloadChangedFile(target);
			    }
			}
		    });
		}
	    }
	}
    }
	
    /**
     * Returns the shared static array, not a copy, so all projects see the same editors.
     */
    public JacobFieldEditor[] getFieldEditors() {
	return fieldEditors;
    }

    /**
     * The index picks the sub-folder field, as the case comments say. true accepts the new value;
     * false rejects it.
     */
    public boolean verifyField(int index, Object value) {
	// All sub-dir's are handled here; changes have to be confirmed by the user.
	switch (index) {
	case 1:
	    // proj_sub
	    if (applySubfolder((String) value)) {  // might not be legal folder name
		return true;
	    }
	    // The error dialog names projdir as it currently stands.
	    EditorUtils.showPropertyDialogWithArg("error:illegal.subfolder", "*ok", projdir);
	    return false;
	case 2:
	    // save_sub
	    if (checkSaveDir( (String) value ) == false)
		return false;
	    // Shared by cases 2 to 5, each of which stores a dialog answer here.
	    int result;
	    // An empty value selects the ".default.warning" message instead of the plain one; both
	    // offer the same choices.
	    if (value.equals("")) {
		result = EditorUtils.showPropertyDialog(
			"warning:save.folder.default.warning",
				    "*yes=move cancel");
	    } else {
		result = EditorUtils.showPropertyDialog(
			    "warning:save.folder.warning",
				    "*yes=move cancel");
	    }
	    // 1 is the "yes=move" answer. Only then are the save files relocated and the value
	    // accepted.
	    if (result == 1) {
		if (relocateSaveFiles((String) value) == true)
		    return true;
		((NodeCellEditor) tree.getCellEditor()).cancelEdits();
		return false;
	    }
	    // Leaving the switch for any case means the user declined, so the shared tail below
	    // cancels the cell edits and rejects the value.
	    break;
	case 3:
	    // jack_sub
	    if (value.equals("")) {
		result = EditorUtils.showPropertyDialog(
			"warning:jack.folder.default.warning",
				    "*yes=change cancel");
	    } else {
		result = EditorUtils.showPropertyDialog(
			"warning:jack.folder.warning",
				    "*yes=change cancel");
	    }
	    if (result == 1) {
		return true;
	    }
	    break;
	case 4:
	    // java_sub
	    if (value.equals("")) {
		result = EditorUtils.showPropertyDialog(
			"warning:java.folder.default.warning",
				    "*yes=change cancel");
	    } else {
		result = EditorUtils.showPropertyDialog(
			"warning:java.folder.warning",
				    "*yes=change cancel");
	    }
	    if (result == 1) {
		return true;
	    }
	    break;
	case 5:
	    // class_sub
	    if (value.equals("")) {
		result = EditorUtils.showPropertyDialog(
			"warning:class.folder.default.warning",
				    "*yes=change cancel");
	    } else {
		result = EditorUtils.showPropertyDialog(
			"warning:class.folder.warning",
				    "*yes=change cancel");
	    }
	    if (result == 1) {
		return true;
	    }
	    break;
	default:
	    // An index outside 1 to 5 is logged and also rejected through the shared tail.
	    System.err.println("ProjectInfo.verifyField: bad case in switch");
	    break;
	}
	((NodeCellEditor) tree.getCellEditor()).cancelEdits();
	return false;
    }

    public String getClassNameForUI() {
	return "Project";
    }
    
    /**
     * Fully qualified name used as this node's type string; loadBase writes names of the same form
     * into the type field of each file it reads.
     */
    public String getClassName() {
	return "aos.jack.ed.ProjectInfo";
    }
    public String getOpened() {
	return PROJECT_ICON;
    }
    public String getClosed() {
	return PROJECT_ICON;
    }
    public String getStatusIcon() {
	return EditorUtils.statusIcon(this);
    }
    public String getLabel(boolean first, boolean root, boolean opened) {
	return "Project Name:";
    }
    public String getValue(boolean first, boolean root, boolean opened) {
	return name;
    }
    public Font getFont(boolean first, boolean root, boolean opened) {
	return null;
    }
    public Color getFG(boolean first, boolean root, boolean opened) {
	return null;
    }
    public Color getBG(boolean first, boolean root, boolean opened) {
	return null;
    }
    /**
     * Two-line tooltip; buildTreeUi installs a tooltip UI that can show more than one line.
     */
    public String getTip(boolean first, boolean root, boolean opened) {
	return "Project: " + name + "\n" +
	  "(in " + getProjectDir() + ")";
    }
    /**
     * Name editing on this node goes through the generic node-name editor, which works with
     * verifyValue, getValue and setValue below.
     */
    public void autoEdit(Object ui, DefaultNode node) {
	EditorUtils.editNodeName(ui, node);
    }
    public int editorType() {
	return 1;
    }
    /**
     * Empty is accepted here, although setValue then refuses it. The first character must be a
     * letter or digit; the rest may also be '.', '-' or '_'. For example "my-proj.v2" passes,
     * while "_x" and "a b" fail.
     */
    public boolean verifyValue(String name) {
	if (name.length() == 0)
	    return true;
	if (!Character.isLetterOrDigit(name.charAt(0)))
	    return false;
	for (int i = 1; i < name.length(); i++) {
	    switch (name.charAt(i)) {
	    // These three punctuation marks are allowed after the first character; every other
	    // character must satisfy isLetterOrDigit.
	    case '.': case '-': case '_':
		break;
	    default:
		if (!Character.isLetterOrDigit(name.charAt(i)))
		    return false;
	    }
	}
	return true;
    }
    public String[] getChoices() {
	return null;
    }
    public String getValue() {
	return name;
    }
    /**
     * Returns false for an empty name, or when checkSaveDir refuses the moved save folder.
     * Otherwise returns true, including when the name is unchanged, in which case nothing else
     * happens.
     */
    public boolean setValue(String name) {
	// do some fuzzy validation..
	if (name.length() == 0)
		return false;
	// Strips repeated ".prj" endings regardless of case, so "x.PRJ.prj" becomes "x".
	while (StringUtils.endsWithIgnoreCase(name, ".prj"))
		name = name.substring(0, name.length() - 4);
	if (!this.name.equals(name)) {
	    String old_save_sub = save_sub;
	    // Set before any check below can return. saveFile clears it again after a successful
	    // write.
	    toBeDeleted = true;
	    // Only a save folder ending in "_" plus the old name moves along. With save_sub "gen_old",
	    // old name "old" and new name "new", it becomes "gen_new".
	    if (save_sub != null && save_sub.endsWith("_" + this.name)) {
		// move the save dir along if it is named after the project
		String newSaveDir = save_sub.substring(0, save_sub.length() - this.name.length() - 1) + "_" + name;
		if (!checkSaveDir(newSaveDir))
		    return false;
		// Must run before save_sub is assigned, because relocateSaveFiles compares the new folder
		// with the current save_sub to decide whether anything has to move.
		relocateSaveFiles(newSaveDir);
		save_sub = newSaveDir;
	    }
	    // Updates name and projectFilePath; the modified flag and the user key are handled by the
	    // next two lines.
	    setValueQuietly(name);
	    setModified(true);
	    updateUserProjectKey();
	}
	return true;
    }
    /**
     * Changes the name without marking anything modified, and rebuilds projectFilePath from
     * projdir as it stands, without canonicalizing it.
     */
    public void setValueQuietly(String name) {
	while (StringUtils.endsWithIgnoreCase(name, ".prj"))
		name = name.substring(0, name.length() - 4);
	this.name = name;
	projectFilePath = projdir + EditorUtils.fileSeparator + name + ".prj";
    }

    /**
     * Covers only the project's own flag; needsSaveAll also looks at containers and files.
     */
    public boolean needsSaving() {
	return isModified();
    }

    /**
     * Only the file name of the given path is kept, and it is placed in projdir. With projdir
     * "/p", "/elsewhere/demo.prj" becomes "/p/demo.prj". A null argument uses projectFilePath.
     */
    public String getSavePath(String projectFilePathParam) {
	if (projectFilePathParam == null)
	    projectFilePathParam = projectFilePath;
	File old_fileRef = new File(projectFilePathParam);
	File fileRef = new File(getProjectDir(), old_fileRef.getName());
	String path = fileRef.getPath();
	try {
	    // If canonicalization fails, the plain joined path is returned instead.
	    path = fileRef.getCanonicalPath();
	} catch (Exception e) { /* don't care */ }
	return path;
    }

    // called from Saveable class.
    public boolean saveFile(String projectFilePathParam) {
	// The target is always in projdir, whatever folder the argument names.
	String newName = getSavePath(projectFilePathParam);
	File fileRef = new File(newName);
	// A changed save path that hits an existing file needs confirmation. Only then is backupFile
	// applied to the old load name.
	if (loadName != null && loadName.equals(newName) == false) {
	    if (fileRef.exists()) {
		int response = EditorUtils.showPropertyDialogWithArgs(
			    "warning:confirm.overwrite.otherfile",
				"*yes=overwrite cancel",
				    new String [] {
					newName
				    });
		if (response != 1) {
		    return false;
		}
	    }
	    // The old file is backed up only when the path actually changed and the user either
	    // confirmed or no file was in the way.
	    EditorUtils.backupFile(loadName);
	}
	// The target is backed up before it is overwritten, whether or not the path changed.
	EditorUtils.backupFile(newName);
	// A reduced copy is written rather than the live project, so the in-memory tree keeps its live
	// containers and the project node itself is left out.
	BAPI_ProjectInfo bproj = copyForSave(this);
        SaveBaseStream f = EditorUtils.saveToStream(bproj, newName,
				false, true);
	// A null stream means the write failed: the modified state and loadName are left as they were
	// and false is returned.
	if (f != null) {
	    f.close();
	} else {
	    return false;
	}

	// reset modified..
	toBeDeleted = false;
	// Taken from the written copy, which copyForSave started with the current loadName.
	loadName = bproj.loadName;
	setStatusNotify(2050, false);
	return true;
    }

    /**
     * The project node can be neither dragged nor dropped elsewhere in the tree.
     */
    public boolean canMoveTo(
	    BaseAggregate src, DefaultNode dst,
	      int offset) {
	return false;
    }
    public boolean canMove() {
	return false;
    }

    /**
     * Keys a dotted Java class name the same way as a JAL-tagged file at that path. "a.b.Foo"
     * becomes "a", "b", "Foo" joined by fileSeparatorChar plus ".java"; makeFileKey strips and re-adds
     * ".java", giving "A?B?FOO.JAVA" with ? as that separator.
     */
    protected static String javaFileName(String base) {
	// With '/' as separator, "a.b.C" becomes "a/b/C.java"; makeFileKey then returns "A/B/C.JAVA".
	// makeKeyWithExt gives the same key for a file "a/b/C.x" whose type has a JAL tag, which is
	// how getBaseByJavaName finds it.
	String javaName = base.replace('.', EditorUtils.fileSeparatorChar) + ".java";
	return makeFileKey(javaName, ".java");
    }
    
    /**
     * Expands the filename through packageFilename first, then keys it like any other file of that
     * type.
     */
    protected static String makeFileKeyFromRef(BAPI_Filename ref, String filename) {
	return makeKeyWithExt(ref, EditorUtils.packageFilename(ref, filename));
    }
    
    /**
     * Named data/role references get a key of the form "<base>_-<getBaseName value><.gnd|.gnr>".
     * ".gnd" is used when the type ends in "Data". Filenames that already contain "_-" take the
     * common path instead.
     */
    protected static String fileRefKey(BAPI_FileRef ref) {
	// sanity hack..
	if (ref.type.startsWith("aos.jack.ed.Named")) {
	    // A type name ending in "Data" picks ".gnd"; anything else under the Named prefix, such as
	    // a role, picks ".gnr".
	    String ext = ref.type.endsWith("Data") ?
			".gnd" : ".gnr";
	    int nAt = -1;
	    String base = "";
	    if (ref.filename != null) {
		// A filename that already holds "_-" carries its own data or role name and is keyed as it
		// stands.
		if ((nAt = ref.filename.indexOf("_-")) < 0) {
		    int nLastDot = ref.filename.lastIndexOf('.');
		    // The base is only taken when a dot exists after the first character; with no usable
		    // dot the base stays empty and the key starts with "_-".
		    if (nLastDot > 0) {
			base = ref.filename.substring(0, nLastDot);
		    }
		} else {
		    // call common method
		    return makeKeyWithExt(ref, ref.filename);
		}
	    }
	    // For filename "pkg/Foo.gnr", base name "Bar" and a role type, this builds
	    // "pkg/Foo_-Bar.gnr", and makeFileKey returns "PKG/FOO_-BAR.GNR".
	    return makeFileKey(base + "_-" + FileRef.getBaseName(ref)
		+ ext, ext);
	} else {
	    return makeKeyWithExt(ref, ref.filename);
	}
    }

    /**
     * Same "_-" key form as fileRefKey, but the slot part comes from FileRef.getBaseName(). Only
     * BAPI_FileRef instances of a Named type without "_-" in the filename take this path.
     */
    protected static String makeFilenameKey(BAPI_Filename ref) {
	// All four conditions must hold. NamedType objects and names that already hold "_-" fall
	// through to makeKeyWithExt below.
	if (ref.type != null && ref.type.startsWith("aos.jack.ed.Named") &&
		ref.filename != null && ref.filename.indexOf("_-") < 0 &&
		ref instanceof BAPI_FileRef) {
	    // names without explicit "_-" slot/role specifiers
	    FileRef fr = (FileRef) ref;
	    String base = null;
	    int nAt = -1;
	    if (ref.filename != null &&
			(nAt = ref.filename.lastIndexOf('.')) > 0) {
		base = ref.filename.substring(0, nAt);
	    }
	    // The data or role name comes from the FileRef itself; the type still picks the extension
	    // exactly as in fileRefKey.
	    String filename = base + "_-" + fr.getBaseName();
	    String ext = ref.type.endsWith("Data") ?
				    ".gnd" : ".gnr";
	    filename += ext;
	    return makeFileKey(filename, ext);
	} else {
	    return makeKeyWithExt(ref, ref.filename);
	}
    }
    /**
     * Turns a filename into a key, using the extension rules of the type registered for ref.type.
     */
    protected static String makeKeyWithExt(BAPI_Filename ref, String filename) {
	BAPI_TypeInfo ti = JackEd.typeInfo(ref.type);
	String ext = null;
	// For Named types the extension is whatever follows the last dot of the whole filename, and
	// the type info is not used at all.
	if (ref.type != null && ref.type.startsWith("aos.jack.ed.Named")) {
	    // sanity hack..
	    int lastDot = filename == null ? -1 : filename.lastIndexOf('.');
	    // With no dot the extension stays null, and makeFileKey then only strips the '-' prefix
	    // and upper-cases.
	    if (lastDot >= 0) ext = filename.substring(lastDot);
	    return makeFileKey(filename, ext);
	} else {
	    if (ti != null && ti.extension != null) {
		ext = ti.extension;
	    }
	}
	// Types without a JAL tag keep their real extension: it is appended if missing, and a null ext
	// is passed on so makeFileKey leaves the name intact. For ".x", "a/B" becomes "A/B.X".
	if (ti != null && ti.JALTag == null) {
	    if (ext != null && !filename.endsWith(ext)) {
		// add extension if missing..
		filename += ext;
	    }
	    ext = null;
	}
	// Types with a JAL tag keep ext, so makeFileKey replaces their extension with ".java": "a/B.x"
	// becomes "A/B.JAVA".
	return makeFileKey(filename, ext);
    }

    /**
     * Returns null for a null name. Callers such as addLoadedFileTemp and removeLoadedFile report
     * that case instead of storing anything.
     */
    protected static String makeFileKey(String filename, String ext) {
        if (filename == null)
            return null;
        // The last dot in the whole string, wherever it occurs, is where the extension is cut off
        // below.
        int dot = filename.lastIndexOf(".");
	// A wrong extension only prints a report and stack trace in debug mode, and never for
	// ".glass"; the key is built the same way in every case.
	if (ext != null && !filename.endsWith(ext)) {
	    if (ext.equals(".glass")) {
		// .glass files are not reported
	    } else {
		if (JackEd.debugMode) {
		    System.err.println("debugMode: " + filename + " has wrong extension (expected " + ext + ")");
		    System.err.println("[Don't panic! Informational stack trace forced by JDE debugging mode]");
		    Thread.dumpStack();
		}
	    }
	}
        // With an ext, names holding "_-" keep it after the cut, and all others end in ".java".
        // For example "-/a/B.x" becomes "-/a/B.java", and after the prefix step "A/B.JAVA".
        if (ext != null) {
            if (dot >= 0)
                filename = filename.substring(0,dot);
	    // new style: xx.nm__foo.gnr
            if (filename.indexOf("_-") >= 0)
		filename += ext;
	    else {
		// old style file: XX.java
		filename += ".java";
	    }
        }
	// A leading "-/" or "-\" loses two characters, a bare leading "-" loses one, so "-a/B" and
	// "a/B" give the same key.
	if (filename.startsWith("-/") || filename.startsWith("-\\"))
	    filename = filename.substring(2);
	else if (filename.startsWith("-"))
	    filename = filename.substring(1);
        // Upper-casing makes every key case-insensitive.
        return StringUtils.toUpperCase(filename);
    }

    // used when parsing out a single file.
    // returns BAPI_FileObj when successful; null otherwise.
    public BAPI_FileObj addFile(BAPI_Filename ref) {
	// A missing or empty filename is reported with a stack trace and nothing is registered.
	if (ref.filename == null || ref.filename.length() == 0)
	{
	    System.err.println("addFile(): no filename: " +
			Support.ss(ref));
	    Thread.dumpStack();
	    return null;
	}
	// add to loaded file list only!!
	String fileKey = makeFilenameKey(ref);
	// The key is computed with makeFilenameKey, so later lookups must use the same scheme, as
	// getFileObj does.
	BAPI_FileObj fileObj = (BAPI_FileObj)
		    loadedFiles.get(fileKey);
	// Any existing entry, even a placeholder, blocks registration and gives null; the "already
	// loaded" line is printed only when that entry has a filename.
	if (fileObj != null) {
	    // already here..
	    if (fileObj.filename != null)
	    {
		System.err.println("Error: " + fileObj.filename + " is already loaded");
	    }
	    return null;
	}
	// The registry entry starts out pointing at ref itself, with copies of its identity fields;
	// callers such as rebuildTree then replace obj with what they put in the tree.
	fileObj = new BAPI_FileObj();
	// The fields below are copied by assignment, so strings are shared while the package is copied
	// as a value.
	fileObj.obj = ref;
	fileObj.filename = ref.filename;
	fileObj.name = ref.name;
	fileObj.label = ref.label;
	fileObj.type = ref.type;
	// Only files with a java part record a package and name and register dependencies; others are
	// only placed in the registry.
	if (ref.java == null) {
	    fileObj.java = null;
	} else {
	    // Relies on a new BAPI_FileObj already having its own java part, whose package value
	    // receives the file's package.
	    TextLine fileObjPkg = (TextLine)fileObj.java.pkg;
	    TextLine refPkg = (TextLine)ref.java.pkg;
	    fileObjPkg.setValueQuietly(refPkg.getValue());
	    addKnownPackage(refPkg.getValue());
	    addKnownName(ref.name);

	    // Dependencies are registered while the file is being added, before the registry entry
	    // below is stored.
	    RefUpdater.registerDependencies(ref);
	}
	// Stored last, after the package and name bookkeeping above has been done.
	loadedFiles.put(fileKey,fileObj);

	return fileObj;
    }

    /**
     * Reserves a key before the real object exists; until the key is removed or overwritten,
     * addFile returns null for any file with the same key.
     */
    public void addLoadedFileTemp(BAPI_Filename ref) {
	String fileKey = makeFilenameKey(ref);
	if (fileKey == null) {
	    System.err.println("addLoadedFileTemp: makeFilenameKey failed on:" +
			Support.ss(ref));
	    if (JackEd.debugMode) {
		Thread.dumpStack();
	    }
	} else {
	    // All reservations share one placeholder object.
	    loadedFiles.put(fileKey, PLACEHOLDER_FILE);
	}
    }

    public void removeLoadedFile(BAPI_Filename ref) {
	String fileKey = makeFilenameKey(ref);
	if (fileKey == null) {
	    System.err.println("removeLoadedFile: makeFilenameKey failed on:" +
			Support.ss(ref));
	    if (JackEd.debugMode) {
		Thread.dumpStack();
	    }
	} else {
	    // Removal marks the project modified, because the project file lists its components.
	    loadedFiles.remove(fileKey);
	    setModified(true);
	    // close other frames that show the removed file
	    if (JackEd.mainWindow != null && MainFrame.desktop != null) {
		// Looks at every desktop frame except this project's own window.
		JInternalFrame[] frames = MainFrame.desktop.getAllFrames();
		for (int i = 0; i < frames.length; i++) {
		    if (frames[i] != internalFrame && frames[i] instanceof InternalFrame) {
			DefaultNode contents = (DefaultNode) ((InternalFrame) frames[i]).getContents();
			// The match is by identity: only frames whose content node holds this very object are
			// closed.
			if (contents != null && contents.getData() != null &&
				contents.getData() == ref) {
			    try {
				frames[i].setClosed(true);
				frames[i].dispose();
			    } catch (PropertyVetoException e) {
				// A vetoed close ends the loop, so frames after it stay open.
				return;
			    }
			}
		    }
		}
	    }
	}
    }

    /**
     * The entry object keeps its identity: only its filename changes, and it moves from the old
     * key to the new one.
     */
    public void renameLoadedFile(BAPI_Filename ref, String oldName, String newName) {
	// Bare names, with neither a separator nor a dot, are expanded through packageFilename before keying.
	// Both old and new names go through the same makeKeyWithExt rules.
	if (oldName.indexOf(EditorUtils.fileSeparatorChar) < 0 && oldName.indexOf('.') < 0) {
	    oldName = EditorUtils.packageFilename(ref, oldName);
	}
	if (newName.indexOf(EditorUtils.fileSeparatorChar) < 0 && newName.indexOf('.') < 0) {
	    newName = EditorUtils.packageFilename(ref, newName);
	}
	String oldKey = makeKeyWithExt(ref, oldName);
	String newKey = makeKeyWithExt(ref, newName);
	// A missing old key is only logged with a stack trace, and nothing is moved.
	BAPI_FileObj fileObj = findLoadedFile(oldKey);
	if (fileObj == null) {
	    System.err.println("BUG: renameLoadedFile: lost key: " + oldKey);
	    Thread.dumpStack();
	} else {
	    // The new name is stored as given or as expanded above, not as the upper-case key.
	    fileObj.filename = newName;
	    loadedFiles.remove(oldKey);
	    loadedFiles.put(newKey, fileObj);
	}
    }

    public void renameFileAndModify(BAPI_Filename ref, String oldName, String newName) {
	renameLoadedFile(ref, oldName, newName);
	setModified(true);
    }

    /**
     * Synchronized only while the Enumeration is created; iterating it afterwards takes no lock.
     */
    public synchronized Enumeration allLoadedFiles() {
	return loadedFiles.elements();
    }

    protected synchronized BAPI_FileObj findLoadedFile(String key) {
	if (key == null)
	    return null;
	BAPI_FileObj fileRef = (BAPI_FileObj)
	    loadedFiles.get(key);
	return fileRef;
    }

    // returns true if containing package root.
    public boolean isInPackageRoot(BAPI_Filename ref) {
	// A null or empty root package means no file counts as inside it.
	if (root_pkg == null ||
		root_pkg.val == null
		|| root_pkg.val.length() == 0) {
	    return false;
	}
	String pkgname = EditorUtils.packageName(ref);
	// An exact match or a match followed by a dot: root "com.x" covers "com.x" and "com.x.y" but
	// not "com.xy".
	if (pkgname.equals(root_pkg.val))
	    return true;
	else
	    return pkgname.startsWith(root_pkg.val + ".");
    }

    public synchronized BAPI_FileObj getFileObj(BAPI_Filename ref) {
	return findLoadedFile(makeFilenameKey(ref));
    }

    public synchronized BAPI_FileObj getFileObjByName(BAPI_Filename ref, String filename) {
	return findLoadedFile(makeKeyWithExt(ref, filename));
    }

    /**
     * getFileObj, getFileObjByName and getFileObjByRef differ only in the key scheme, which must
     * be the one the entry was registered under.
     */
    public synchronized BAPI_FileObj getFileObjByRef(BAPI_FileRef ref) {
	return findLoadedFile(fileRefKey(ref));
    }

    /**
     * Returns the stored obj as is, which may still be an unloaded TopFileRef wrapper, or null
     * when the name is unknown.
     */
    public synchronized Base getBaseByJavaName(String name) {
	BAPI_FileObj fo = findLoadedFile(
		javaFileName(name));
	if (fo == null)
	    return null;
	return fo.obj;
    }

    /**
     * Returns the type recorded on the entry's object, or null when no entry matches.
     */
    public synchronized String getFileType(String name) {
	BAPI_Filename fn = (BAPI_Filename)
	    getBaseByJavaName(name);
	if (fn != null)
	    return fn.type;
	return null;
    }

    public BAPI_NamedType getNamedType(BAPI_Filename fi) {
	String pkg;
	String name;
	// Package and name come from the FileRef itself, from the NamedType's own FileRef, or from the
	// plain java package and name.
	if (fi instanceof FileRef) {
	    FileRef fr = (FileRef) fi;
	    pkg = fr.getFullName();
	    name = fr.getBaseName();
	} else if (fi instanceof NamedType) {
	    FileRef d = ((NamedType)fi).getFileRef();
	    pkg = d.getFullName();
	    name = fi.name;
	} else {
	    pkg = fi.java.pkg.val;
	    name = fi.name;
	}

	// A type ending in "Role" is looked up among named roles; everything else, including a null
	// type, among named data.
	if (fi.type != null && fi.type.endsWith("Role")) {
	    return EditorUtils.findNamedRole(pkg, name);
	} else {
	    return EditorUtils.findNamedData(pkg, name);
	}
    }

    /**
     * Named types are never in the registry and are found through getNamedType; for other types
     * the stored obj is returned without loading anything.
     */
    public synchronized Base getLoadedBase(BAPI_Filename ref) {
	if (ref.type != null && ref.type.startsWith("aos.jack.ed.Named")) {
	    return getNamedType(ref);
	} else {
	    BAPI_FileObj fileRef = findLoadedFile(makeFilenameKey(ref));
	    if (fileRef != null)
		return fileRef.obj;
	    return null;
	}
    }

    /**
     * Finds the named data or role a reference points to, and creates and registers it when it
     * does not exist yet. Types other than the two Named ones return null.
     */
    protected Base loadNamedType(BAPI_Filename ref) {
	String f_name = null;
	String s_name = null;
	String s_type = null;
	BAPI_NamedType orig = null;

	// A registry entry is unwrapped to the object it holds before the checks below.
	if (ref instanceof BAPI_FileObj)
	    ref = (BAPI_Filename)((BAPI_FileObj)ref).obj;

	if (ref instanceof NamedType) {
	    NamedType si = (NamedType)ref;
	    FileRef svcr = si.getFileRef();
	    f_name = (svcr == null) ? null : svcr.getFullName();
	    s_name = si.getName();
	} else if (ref instanceof FileRef) {
	    FileRef fi = (FileRef) ref;

	    f_name = fi.getFullName();
	    s_name = fi.getBaseName();
    
	    // For a plain FileRef that is not itself of a Named type, the value type is looked up so
	    // that a new data wrapper gets it.
	    if (!ref.type.startsWith("aos.jack.ed.Named"))
		s_type = fi.lookupType();
	} else {
	    f_name = ref.java.pkg.val;
	    s_name = ref.name;
	}

	// A missing NamedData is created with an empty literal and marked as having references.
	if (ref.type.equals("aos.jack.ed.NamedData")) {
	    orig = EditorUtils.findNamedData(f_name, s_name);
	    if (orig == null) {
		// create a wrapper for the NamedData..
		orig =  (BAPI_NamedType) EditorUtils.createNamedDataWithLiteral(
		    this, f_name, s_name, "", s_type);
		EditorUtils.addNamedData((NamedData)orig);
		((NamedData)orig).hasRefs = true;
	    }
	} else if (ref.type.equals("aos.jack.ed.NamedRole")) {
	    orig = EditorUtils.findNamedRole(f_name, s_name);
	    if (orig == null) {
		// create a wrapper for the NamedRole..
		orig = (BAPI_NamedType) EditorUtils.createNamedRole(
		    this, f_name, s_name, "");
		EditorUtils.addNamedRole((NamedRole)orig);
	    }
	}

	return orig;
    }

    // Used to resolve references between files.
    public synchronized Base loadFileBase(final BAPI_Filename ref) {
	// Named references that are not TopFileRef wrappers resolve through loadNamedType and never
	// touch the registry.
	if (ref.type != null && ref.type.startsWith("aos.jack.ed.Named")) {
	    // Named types already wrapped in TopFileRef skip loadNamedType and resolve through the
	    // loadedFiles key like other files.
	    if (!(ref instanceof TopFileRef)) {
		Base base = loadNamedType(ref);
		return base;
	    }
	}

	// A null key means nothing can be found, and null is returned silently.
	String fileKey = makeFilenameKey(ref);
	if (fileKey == null)
	{
	    return null;
	}
	BAPI_FileObj fileRef = findLoadedFile(fileKey);
	TopFileRef old_simple_ref = null;
	// A missing entry for a reference with no type, or of the OtherFile type, is only reported; it
	// is not offered to isExternal below.
	if (fileRef == null && (ref.type == null || ref.type.endsWith(".OtherFile"))) {
	    System.err.println("\nWarning: failed to locate referenced component: " +
		  EditorUtils.displayName(ref));
	    System.err.println("   Component may have been removed without removing all references to it");
	    System.err.println("   or an unresolved reference was created using Edit-as-JACK-File.");
	    if (JackEd.debugMode) {
		System.err.println("debugMode: looking for " + Support.ss(ref));
	    }
	    return null;
	}
	// An entry that still holds a TopFileRef means the real file has not been read yet.
	if (fileRef !=null && 
		fileRef.obj instanceof TopFileRef) {
	    old_simple_ref = (TopFileRef) fileRef.obj;
	}

	// With no entry at all, isExternal is given the chance to register the reference. The key is
	// then looked up again.
	if (fileRef == null) {
            // isExternal can register the reference as a side effect; only when it says the
            // reference is external is the key looked up again.
            if (!EditorUtils.isExternal(ref)) {
		System.err.println("Warning: can't find component: " + ref.filename);
		if (JackEd.debugMode) {
		    System.err.println("debugMode: looking for: " + Support.ss(ref));
		    System.err.println("debugMode: informational stack trace follows:");
		    Thread.dumpStack();
		}
            } else {
		fileRef = findLoadedFile(fileKey);
            }
	} else if (old_simple_ref != null) {
		// the entry is still a simple reference: load the actual file now
		BAPI_Filename fileRef2 = (BAPI_Filename) loadBase(null, fileRef.filename, false);
		// If the file cannot be read, the lookup gives null and the old entry stays in the
		// registry.
		if (fileRef2 == null) {
		    fileRef = null;
		} else {
		    String oldKey = fileKey;
		    // Removed before addFile further down, which would otherwise find this entry and
		    // refuse to register the loaded file.
		    loadedFiles.remove(fileKey);
		    // A file read without its own filename takes the one the registry had.
		    if (fileRef2.filename == null)
			fileRef2.filename = fileRef.filename;
		    // old style named data/role.. fixup name
		    if (fileRef2 instanceof NamedData &&
			    fileRef2.version == 42) {
			// Files read as version 42 with a type from NamedData get one "_-" in the filename
			// rewritten to "__" before the key is computed.
			fileRef2.filename = StringUtils.replace("_-", "__", fileRef2.filename, 1);
		    }
		    // Only files with a java part can disagree about their package.
		    if (fileRef2.java != null) {
			TextLine p = (TextLine) old_simple_ref.java.pkg;
			TextLine np = (TextLine) fileRef2.java.pkg;
			// fixup ClassName package
			String fileRefUserName = np.getValue();
			String oldUserName = p.getValue();
			// The project's recorded package wins: when the loaded file names a different one, the
			// file is changed to match. For a Named type recorded as "-a.b" and a file saying
			// "a.c", the file gets "a.b".
			if (fileRefUserName != null && !fileRefUserName.equals(oldUserName)) {
			    JackEd.instance.dialogs.warning("pkg changed for " + Support.s(fileRef2) +
				": \"" + fileRefUserName + "\" -> \"" + oldUserName + "\"");
			    System.err.println("pkg changed for " + Support.s(fileRef2) +
				": \"" + fileRefUserName + "\" -> \"" + oldUserName + "\"");
			    // The '-' prefix is dropped only for Named types; other types keep it when
			    // compared and assigned.
			    if (oldUserName.startsWith("-")) {
				if (fileRef2.type.startsWith("aos.jack.ed.Named")) {
				    // skip '-' prefix
				    oldUserName = oldUserName.substring(1);
				}
			    }
			    if (fileRefUserName != null && !fileRefUserName.equals(oldUserName)) {
				// The value is changed quietly, and the file's path fields are recomputed from the
				// new package just after.
				np.setValueQuietly(oldUserName);
				if (JackEd.debugMode) {
				    System.err.println("[Don't panic! Informational stack trace forced by JDE debugging mode]");
				    Thread.dumpStack();
				}
				// After a package change, filename and loadName are recomputed together. SourceComponent
				// files get loadName resolved through resolveProjectPath instead.
				fileRef2.loadName = fileRef2.filename = EditorUtils.canonicalFilename(fileRef2);
				if (fileRef2 instanceof SourceComponent) {
				    fileRef2.loadName = EditorUtils.resolveProjectPath(this, fileRef2.filename);
				}
				fileRef2.setModifiedNoVeto(true);
			    }
			    // The project is marked modified even when, after dropping the '-', the two
			    // packages turned out to be equal.
			    setModifiedQuietly(true);
			}
		    }

		    // we deregister current name, then look up other name..
		    String newKey = makeFilenameKey(fileRef2);
		    // The key is recomputed from the loaded object after the fixes above; if it changed,
		    // any entry under the new key is dropped first.
		    if (newKey.equals(oldKey) == false) {
			loadedFiles.remove(newKey); // remove old

			JackEd.instance.dialogs.warning(
			    "warning: package or name of object actually loaded is different!\n" +
				"   wanted=[" + oldKey + "] (will be removed)\n" +
				"      got [" + newKey + "] (will be saved)"
			    );

			// The loaded file is flagged for deletion and given a status mask, so it is saved
			// under its new key and its old file is treated as obsolete.
			fileRef2.toBeDeleted = true;
			int statusMask = 2 | 0x800;
			fileRef2.setStatus(statusMask);
			fileRef2.notifyChanged(statusMask);
		    }
		    // Registered under the loaded object's own key; the entry then holds the loaded file
		    // itself rather than the wrapper.
		    addFile(fileRef2);
		    fileRef = findLoadedFile(newKey);
		}
		// The wrapper that stays in the tree follows the loaded file's filename.
		if (old_simple_ref != null && fileRef2 != null) {
		    old_simple_ref.filename = fileRef2.filename;
		}
		if (fileRef == null) {
		    System.err.println("failed to load (topfileref): " + ref.filename);
		} else {
		    // The wrapper's own load is then triggered once the real file is registered.
		    old_simple_ref.load();
		}
	}
	if (fileRef == null)
	    return null;
	return fileRef.obj;
    }

    /**
     * Error dialog used when a file exists but did not give the expected object, both before and
     * after a backup is restored.
     */
    private void showBackupMismatch(String filename) {
	String details[] = new String [] {
						filename,
						"The loaded file does not seem to contain",
						"the same object specified by the filename!!",
						" ",
						"(This may cause problems! Check the contents of the file)"
	};
	EditorUtils.showTitledError(
		JackEd.parentFrame(),
		"Bad Data in Backup File",
		details);
    }
    // Used to resolve references between files; falls back to the *.bak file if asked to.
    public synchronized Base loadWithBackup(BAPI_Filename ref) {
	    // first, try to load file directly.  if this fails, try to load *.bak file.
	    String originalFile = null;
	    File backupSource = null;
	    Base baseObj = null;
	    // Each pass tries the normal resolution first; the loop only continues for a missing file
	    // that has a backup.
	    while (true) {
		baseObj = loadFileBase(ref);
		if (baseObj != null) {
			break;
		}
		originalFile = EditorUtils.resolveProjectPath(this, ref.filename);
		String backupFile = EditorUtils.resolveProjectPath(this, ref.filename + ".bak");
		// An existing file that still failed to resolve holds something unexpected; no backup is
		// offered for it.
		if ((new File(originalFile)).exists()) {
		    // the file exists but did not give the expected object
		    showBackupMismatch(originalFile);
		    return null;
		}
		backupSource = new File(backupFile);
		// With no backup either, the user sees where the file was expected and null is returned.
		if (!backupSource.exists()) {
		    EditorUtils.showTitledError(
			    JackEd.mainWindow,
			    "Failed to locate file",
			    new String [] {
					EditorUtils.resolveProjectPath(this, ref.filename),
					"could not be opened!",
					" ",
					"Could not find '" + ref.filename + "'",
					"It has been removed, renamed or is otherwise inaccessible.",
					"(Check the project's root package and/or sub-folder settings)",
				    });
		    return null;
		}
		// Answer 3 cancels and answer 1 accepts the backup; any other answer runs the attempt
		// again from the top.
		int result = EditorUtils.showPropertyDialogWithArg(
				"confirm.use.backup",
					"*yes no cancel",
					originalFile);
		if (result == 3) {
		    return null;
		}
		if (result == 1) {
		    break;
		}
	    }
	    // Once the loop ends with a ".bak" found, it is renamed over the original path and
	    // resolved again through loadFileBase.
	    if (backupSource != null) {
		backupSource.renameTo(new File(originalFile));
		{
		    baseObj = loadFileBase(ref);
		}
		if (baseObj == null) {
		    showBackupMismatch(originalFile);
		    return null;
		}
	    }
	    return baseObj;
    }

    /**
     * Replaces a simple reference with the object load returns. Later calls return that object
     * directly.
     */
    public synchronized Base fileObjBase(BAPI_FileObj obj) {
	// Only a TopFileRef is replaced; any other object is returned as stored.
	if (obj.obj instanceof TopFileRef) {
	    TopFileRef svc = (TopFileRef) obj.obj;
	    obj.obj = svc.load();
	}
	return obj.obj;
    }

    /**
     * Names are stored as their own values, so adding a name twice changes nothing.
     */
    public void addKnownName(String name) {
	if (name != null && name.length() > 0) {
	    knownNames.put(name, name);
	}
    }

    /**
     * Adds a package to both the sorted packages list and knownPackages. A null or empty value is
     * ignored.
     */
    public void addKnownPackage(String val) {
	if (val == null || val.length() <= 0)
	    return;
	// A leading '-' is stripped, so "-a.b" and "a.b" count as the same package.
	if (val.startsWith("-"))
	    val = val.substring(1);
	if (knownPackages.get(val) == null) {
	    AString astring = new AString();
	    astring.val = val;
	    Enumeration ep = packages.elements();
	    while (ep.hasMoreElements()) {
		AString astring2 = (AString) ep.nextElement();
		// Inserted before the first entry that sorts after it by String.compareTo, which is
		// case-sensitive. With [a, c], "b" goes before "c", and "d" reaches the end and is
		// appended.
		if (val.compareTo(astring2.val) < 0) {
		    if (JackEd.debugMode)
			EditorUtils.warning("debugMode: " + EditorUtils.displayName(this) + 
							": added new pkg to proj: " + val);
		    packages.addBefore(astring2,astring);
		    astring = null;
		    break;
		}
	    }
	    // astring is nulled once inserted, so only a value that sorts after everything is appended
	    // here.
	    if (astring != null)
		packages.addLast(astring);
	    knownPackages.put(val,val);
	}
    }

    /**
     * The path that also builds the window and shows dialogs: folder migration, setPath,
     * rebuildTree, applyDesignMode, buildTreeUi, reportChanges, in that order. Paths must be set
     * before the tree is rebuilt, and the tree must exist before the UI is built on it.
     */
    public void initializeFromFile(String filename)
    {
	if (version < 34 && proj_sub != null) {
	    // "sub" no longer means save.. We
	    // assume the old sub was for gcode files:
	    save_sub = proj_sub;
	}
	// Sets projdir, name and the paths that every file key and path below depends on.
	setPath(filename);
	// rebuildTree reports missing standard containers, and that result is passed on as the
	// data-model-changed flag.
	boolean dataModelChanged = rebuildTree();
	applyDesignMode();
	buildTreeUi();
	reportChanges(dataModelChanged);
    }

    /**
     * Returns the project for a file, reading it only once. The canonical path is the cache key;
     * if canonicalization fails the path is used as given.
     */
    public static ProjectInfo openProject(String filename)
    {
	File fileRef = new File(filename);
	try {
	    filename = fileRef.getCanonicalPath();
	} catch (Exception e) { /* don't care */ }

	// the project open in the window (kept apart from openProjects) is not read a second time
	if (JackEd.instance != null && JackEd.instance.project != null
	    && filename.equals(JackEd.instance.project.projectFilePath))
	    return JackEd.instance.project;
	// A project opened earlier through this method is returned without reading the file again.
	ProjectInfo info =
	    (ProjectInfo) openProjects.get(filename);
	if (info != null)
	     return info;
	Base b = JackEd.instance.readProject(filename);
	// A file that does not hold a project gives null and is not cached.
	if (!(b instanceof ProjectInfo)) {
	    System.err.println("ERROR: no ProjectInfo in " + filename);
	    return null;
	}
	ProjectInfo w = (ProjectInfo)b;
	// Cached before initFromPath runs, so a lookup of the same path made while it initializes
	// finds this instance.
	openProjects.put(filename,w);
	w.initFromPath(filename);
	return w;
    }
     /**
      * Like initializeFromFile but without a window or dialogs: it migrates, sets paths, rebuilds
      * the tree and upgrades containers.
      */
     public void initFromPath(String filename)
     {
	if (version < 34 && proj_sub != null) {
	    // "sub" no longer means save.. We
	    // assume the old sub was for gcode files:
	    save_sub = proj_sub;
	}
	setPath(filename);
	boolean dataModelChanged = rebuildTree();
	// upgradeContainers applies the same version steps as reportChanges, without the dialogs.
	upgradeContainers(dataModelChanged);
     }
    public void setPath(String filename)
    {
	File fileRef = new File(filename);

	// projdir is the canonical parent folder of the project file.
	this.projdir = EditorUtils.canonicalParentOfFile(fileRef);
	this.loadName = this.projectFilePath =
	    fileRef.getPath();
	try {
	    // Both fields first get the plain path and are then replaced by the canonical one when
	    // that succeeds.
	    this.loadName = this.projectFilePath =
		fileRef.getCanonicalPath();
	} catch (Exception e) { /* don't care */ }

	// The name is the file name minus its last extension: "demo.prj" gives "demo". A dot in first
	// position is kept, so ".prj" stays ".prj".
	name = fileRef.getName();
	int nLastDot = name.lastIndexOf('.');
	if (nLastDot > 0)
	    name = name.substring(0, nLastDot);
	updateUserProjectKey();
    }
    /**
     * Rebuilds the live container tree from what was read, registers each file, restores required
     * containers, puts the project node first and applies pending renames. Returns true when a
     * required container was missing from the stored top nodes.
     */
    public boolean rebuildTree() {
	// Stored top nodes mean the project file keeps its containers. With none, it only has a flat
	// files list, which is distributed into fresh default containers further down.
	boolean upgradeToPackages = topNodes.getSize() > 0;
	BaseList tl = new BaseList();
	Enumeration el = packages.elements();
	while (el.hasMoreElements()) {
	    AString ap = (AString) el.nextElement();
	    knownPackages.put(ap.val, ap.val);
	}
	((BaseAggregate)topNodes).deleteObservers();
	((BaseAggregate)files).deleteObservers();
	// Observers on topNodes and files were removed just above, before either list is emptied and
	// refilled.
	boolean error = false;

	boolean hasDataContainer
	    = (EditorUtils.findTaggedBase(".nmdata", topNodes) != null);
	boolean hasContainer
	    = (EditorUtils.findTaggedBase(".top.", topNodes) != null);

	// Computed from the stored top nodes before any conversion: a missing ".nmdata" or ".top."
	// container counts as an error.
	error = !hasDataContainer || !hasContainer;
	el = topNodes.elements();
	while (el.hasMoreElements()) {
	    Base base = (Base)el.nextElement();
	    tl.addLast(base);
	}
	// The stored elements now live only in the temporary list and are converted back into topNodes
	// one by one.
	topNodes.empty();
	// With no stored containers, the default set is created first, so the files distributed below
	// have places to go.
	if (!upgradeToPackages) {
	    // initialize at startup
	    MainFrame.setDefaultTopNodes(topNodes);
	}
	// Each stored element is converted in order; convertContainerIn appends it to topNodes,
	// creating live containers for stored lists.
	el = tl.elements();
	while (el.hasMoreElements()) {
	    // initialize from disk..
	    convertContainerIn(el.nextElement(), tl,
				    (BaseAggregate)topNodes);
	}
	// With stored containers and a required one missing, the defaults are recreated and each
	// converted container takes its tagged place.
	if (upgradeToPackages) {
	    if (error) {
		// A snapshot of the converted containers, taken before topNodes is emptied for the
		// defaults.
		BaseList oldTopNodes = new BaseList();
		Enumeration e = topNodes.elements();
		while (e.hasMoreElements())
		    oldTopNodes.addLast( (Base) e.nextElement());
		topNodes.empty();
		MainFrame.setDefaultTopNodes( topNodes );
		// import them all..
		e = oldTopNodes.elements();
		while (e.hasMoreElements()) {
		    ContainerObject node = (ContainerObject) e.nextElement();
		    // A container whose tag has no default slot is reported and appended at the end, so
		    // nothing is lost.
		    if (!EditorUtils.replaceTaggedItem(node.tag, node, topNodes)) {
			System.err.println("ERROR: no place for: " + node.tag);
			topNodes.addLast(node);
		    }
		}
		// The layout changed, so the project must be saved; the no-veto form is used.
		setModifiedNoVeto(true);
	    }
	} else {
	    // The flat-list branch: each stored file is migrated and gathered before the list is
	    // emptied.
	    el = files.elements();
	    while (el.hasMoreElements()) {
		BAPI_Filename fi = (BAPI_Filename) el.nextElement();
		// translate naming conventions and other file info..
		prepareFile(fi);
		// create list of all files..
		tl.addLast((Base)fi);
	    }

	    // Emptied here; the files come back into the tree through distributeFile, not into this
	    // list.
	    files.empty(); // reset files..
	    // Only top-level components found in the gathered list are registered and distributed.
	    el = EditorUtils.topLevelComponentsIn(tl,null);
	    while (el.hasMoreElements()) {
		BAPI_Filename fi = (BAPI_Filename) el.nextElement();
		// A file whose key is already taken gets a null entry back and is neither distributed nor
		// tracked.
		BAPI_FileObj fo = addFile(fi);
		if (fo != null) {
		    // fo.obj is replaced by what distributeFile added, often an TopFileRef wrapper rather
		    // than fi itself.
		    fo.obj = distributeFile(fi, fo, false);
		    // The modified state of the file read carries over to whatever object now stands for
		    // it in the tree.
		    if (fi.isModified()) {
			((BAPI_Filename) fo.obj).setModifiedQuietly(true);
		    }
		}
	    }
	}
	// A project without a named-roles container gets one, inserted just before the ".nmdata" item
	// in the same list.
	if (EditorUtils.findTaggedBase(".nmroles", topNodes) == null) {
	    // The list that holds the ".nmdata" container, which may be topNodes itself or a nested
	    // list.
	    Aggregate container = EditorUtils.findListWithTag(".nmdata", topNodes);
	    container.addBefore(EditorUtils.findTaggedItem(".nmdata", container),
		ContainerObject.createContainer("ContainerDesc.team.nmroles", "Named Roles"));
	}
	((ContainerObject)EditorUtils.findTaggedBase(".nmroles", topNodes)).setVisible(false);

	// the project itself is the first top node
	topNodes.addFirst(this);
	// Runs after the project node has been added, so the project is also linked to itself as node
	// data.
	attachTopNodes();

	// pendingRenames holds pairs of old filename and renamed file
	if (pendingRenames != null) {
	    // Pairs are read two items at a time, old filename first; a null renamed file or an
	    // unknown old name skips the registry update for that pair.
	    el = pendingRenames.elements();
	    while (el.hasMoreElements()) {
		String old = (String) el.nextElement();
		BAPI_Filename newFo = (BAPI_Filename) el.nextElement();
		if (newFo == null)
		    continue;
		// The old name is keyed with the renamed file's type, the same way renameLoadedFile keys
		// it.
		BAPI_FileObj fo = getFileObjByName(newFo, old);
		if (fo == null)
		    continue;
		// Moves the registry entry to the new name and marks the project modified.
		renameFileAndModify(newFo, old, newFo.filename);
	    }
	    // The second pass calls updateRef quietly for every pair, including those skipped above.
	    el = pendingRenames.elements();
	    while (el.hasMoreElements()) {
		String old = (String) el.nextElement();
		BAPI_Filename newFo = (BAPI_Filename) el.nextElement();
		RefUpdater.updateRef(
		    null,
			this, newFo, old,
			true /* quiet */);
	    }
	    // Cleared so that a later rebuild does not apply the same renames again.
	    pendingRenames = null;
	    setModified(true);
	}
	return error;
    }

    /**
     * Applies global view settings to the project's containers after the tree is rebuilt and
     * before its UI is built.
     */
    public void applyDesignMode() {
	// Design containers are hidden unless designEnabled is set.
	if (!JackEd.designEnabled) {
	    Enumeration e = EditorUtils.taggedItemsWithTag(".designs");
	    while (e.hasMoreElements()) {
		ContainerObject con = (ContainerObject) e.nextElement();
		if (con != null) {
		    con.setVisible(false);
		}
	    }
	}
	// With teams shown, the agent view is turned on as soon as the project holds at least one
	// Agent component.
	if (JackEd.showTeams()) {
	    JackEd.setTeamsEnabled(true);
	    // Only switched on here, never off: a user who turned it off keeps that setting unless an
	    // agent exists.
	    if (!JackEd.teamsShowAgent() &&
		    EditorUtils.allTopLevelComponents("aos.jack.ed.Agent").hasMoreElements()) {
		JackEd.setTeamsShowAgent(true);
	    }
	}
    }

    /**
     * Builds the window: the root node over topNodes, a hidden root, the tree panel, and a frame
     * whose close can be vetoed.
     */
    public void buildTreeUi() {
	rootNode = (AggregateNode) DefaultNode.newNode(null, topNodes, null, "root");
	RefUpdater.notifyAllChanged(this);
	tree = new DbTree(JackEd.instance, new DefaultTreeModel(rootNode), rootNode);
	// The root itself is hidden, so the top nodes, starting with the project, appear as the first
	// level.
	tree.setRootVisible(false);
	tree.setShowsRootHandles(MainFrame.config.showHandles);
	// UIManager defaults are global, so this tooltip UI applies to every tooltip created
	// afterwards in the application, not only this tree.
	UIManager.put("ToolTipUI", "aos.gui.MLToolTipUI");
	ToolTipManager.sharedInstance().registerComponent(tree);
	rootNode.setTree(tree);
	TreePanel panel = new TreePanel(tree);
	// createFrame sizes and clamps the frame from saved properties.
	internalFrame = createFrame(panel);
	panel.setInternalFrame(internalFrame);
	// Closing the frame first runs vetoableChange, which can refuse the close.
	internalFrame.addVetoableChangeListener(this);
	// Reports the close to the application once the frame is actually closed.
	internalFrame.addInternalFrameListener(new InternalFrameAdapter() {
	    public void internalFrameClosed(InternalFrameEvent event) {
		JackEd.instance.projectClosed();
	    }
	});
    }

    /**
     * Version steps: under 39 references are converted; from 39 up to 43 a non-empty ".nmdata"
     * container is marked modified; under 38 plans are converted too.
     */
    public void upgradeContainers(boolean dataModelChanged)
    {
	if (dataModelChanged) {
		EditorUtils.convertToNamedRefs(this, false);
		AnalystDesignView.convertDesigns(this);
	} else {
	    // These thresholds mirror reportChanges, which shows the dialogs. This method applies the
	    // same steps with false passed to convertToNamedRefs.
	    if (version < 39) {
		EditorUtils.convertToNamedRefs(this, false);
	    } else {
		if (version < 44) {
		    ContainerObject namedContainer = EditorUtils.findProjectTaggedItem(".nmdata");
		    if (namedContainer.getSize() > 0) {
			namedContainer.setModified(true); // force save
		    }
		}
	    }
	}
	// This step applies both when the data model changed and when it did not.
	if (version < 38) {
	    EditorUtils.convertPlansOf(null, this);
	}
	// Migrations done by prepareFile during the rebuild end up here as a modified project.
	if (modifiedByLoad)
	    setModified(true);
    }
    /**
     * Same version steps as upgradeContainers, but with dialogs: the data-model change can end the
     * program, and a final notice tells the user the project changed.
     */
    public void reportChanges(boolean dataModelChanged)
    {
	if (dataModelChanged) {
	    dataModelSplit = true;
	    if (EditorUtils.showPropertyDialog(
		"info:explain.data.model.split",
			"*yes=continue no=exit")
				== 2)
	    {
		// Answer 2 ("exit") ends the JVM at once, without saving or closing anything.
		System.exit(0);
	    }
	    EditorUtils.convertToNamedRefs(this, true);
	    AnalystDesignView.convertDesigns(this);
	}
	else {
	    // Under 39 references are converted with true passed as the second argument, unlike in
	    // upgradeContainers.
	    if (version < 39) {
		EditorUtils.convertToNamedRefs(this, true);
	    } else {
		// See if there's an old .nmdata container -- warn..
		if (version < 44) {
		    ContainerObject namedContainer = EditorUtils.findProjectTaggedItem(".nmdata");
		    if (namedContainer.getSize() > 0) {
			namedContainer.setModified(true); // force save
			dataModelSplit = true;
			EditorUtils.showPropertyDialog("info:explain.named.data.gcode",
				"*ok");
		    }
		}
	    }
	}
	if (version < 38) {
	    EditorUtils.convertOldPlans(this);
	}
	if (modifiedByLoad)
	{
	    if (JackEd.debugMode) {
		System.err.println("debugMode: project modified due containing components within the project file");
	    }
	    setModified(true);
	}
	// Under version 46 with a root package set, every registry entry's object goes through
	// upgradeOldRefs.
	if (version < 46 && root_pkg != null &&
		root_pkg.val != null && root_pkg.val.length() > 0) {
	    Enumeration ep = allLoadedFiles();
	    while (ep.hasMoreElements()) {
		BAPI_FileObj fo = (BAPI_FileObj) ep.nextElement();
		// Each entry's obj is used as stored, which may be a wrapper rather than the loaded file.
		EditorUtils.upgradeOldRefs(
		    (BAPI_Filename) fo.obj, this);
	    }
	}

	// If an earlier dialog already explained the change, the generic notice is left out.
	if (dataModelSplit == false) {
	    // avoid spamming
	    if (isModified())
		EditorUtils.showPropertyDialog("info:explain.project.changed",
		    "*ok");
	}
    }

    /**
     * Migrates one stored file entry in place before it is registered. Each migration marks both
     * the entry and modifiedByLoad and shows a warning.
     */
    public void prepareFile(BAPI_Filename fi) {
	if ((fi instanceof NamedData) ||
			(fi instanceof NamedRole)) {
	    NamedType svc = (NamedType) fi;
	    // Named Component migration..
	    modifiedByLoad = true;
	    fi.setModifiedQuietly(true);
	    JackEd.instance.dialogs.warning(
		"Named Component " + svc.getFileRef() + "." + svc.getName()
		  + ": will be saved to its own file from now on.");
	}
	// External classes get a canonical filename, which is where they are written from now on.
	if (fi instanceof BAPI_ExtClass) {
	    // External Class migration..
	    modifiedByLoad = true;
	    // Recomputed from the object, whatever filename was stored.
	    fi.filename = EditorUtils.canonicalFilename(fi);
	    fi.setModifiedQuietly(true);
	    JackEd.instance.dialogs.warning(
		"External Class " + fi.name +
		  ": will be saved to ext-cache from now on.");
	}
	// For external components the wrapper ends up with the external object's filename as both
	// filename and loadName.
	if (fi.external != null) {
	    // external component migration..
	    modifiedByLoad = true;
	    fi.setModifiedQuietly(true);
	    // A missing name falls back to the label.
	    if (fi.name == null) {
		fi.name = fi.label;
	    }
	    String filename = ((BAPI_Filename)fi.external).filename;
	    File fref = new File(filename);
	    // An absolute external filename is replaced by the canonicalFilename name. The wrapper then takes
	    // the external's filename as its own.
	    if (fref.isAbsolute())  {
		filename = EditorUtils.canonicalFilename((BAPI_Filename)fi.external);
		((BAPI_Filename)fi.external).filename = filename;
	    }
	    // Copied after the absolute-path fix above, so wrapper and external agree.
	    fi.filename = ((BAPI_Filename)fi.external).filename;
	    fi.loadName = fi.filename;
	    JackEd.instance.dialogs.warning(
		"External component " + fi.name +
		  ": will be saved to ext-cache from now on.");
	}
	// Every FileRef inside the file is passed to fixOldRef, with this project as the context.
	if (fi instanceof Base) {
	    final BAPI_Filename fifi = fi;
	    // The visitor needs the file as a final local, hence the copy above.
	    RefUpdater.forEachRef(fi, new RefUpdater.CodeForRef() {
		    public void visit(FileRef ref, Object chain) {
			EditorUtils.fixOldRef(fifi, ref, ProjectInfo.this);
		    }
	    });
	}
    }
    /**
     * Places a file in the container whose child class equals its type and returns the object that
     * was actually added, which may be a wrapper.
     */
    public Base distributeFile(
	    BAPI_Filename fi, BAPI_FileObj fo, boolean fromUserInterface) {
	// allocate parent..
	ContainerObject parentTag = (ContainerObject)
		findContainer(fi.type);
	// A type with no matching container is reported and goes into an "Unknown" container.
	if (parentTag == null)
	{
	    System.err.println("Can't distribute type " + fi.type + " --");
	    // The "Unknown" container is created once, on first need, and appended to this project's
	    // top nodes. The field is static, so it is shared by all projects in the process.
	    if (unknownCategory == null) {
		System.err.println("\tcreating 'Unknown' category...");
		unknownCategory = new ContainerObject();
		unknownCategory.setLabel("Unknown");
		topNodes.addLast(unknownCategory);
	    }
	    parentTag = unknownCategory;
	}
	if (JackEd.debugMode) {
	    System.err.println("debugMode: auto-distribute: " + Support.s(fi) + " to " +
			Support.s(parentTag));
	}
	Base addedFile = addToAggregate(fi, fo, parentTag,
		fromUserInterface);
	return addedFile;
    }

    /**
     * Static, so once created it is reused by every project.
     */
    protected static ContainerObject unknownCategory = null;
    /**
     * Returns the object added to parentTag; the callers store it as the registry entry's obj.
     */
    public Base addToAggregate(
	    BAPI_Filename fi, BAPI_FileObj fo,
		BaseAggregate parentTag,
		    boolean fromUserInterface) {
	Base addedFile = null;
	// Ext classes, DataNode entries and UI additions go in as themselves. External files are
	// replaced by their external object. Everything else is wrapped in an TopFileRef and resolved
	// later.
	if (fi instanceof BAPI_ExtClass) {
	    addedFile = fi;
	} else if (fi.external != null) {
	    BAPI_Filename external = (BAPI_Filename) fi.external;
	    fi.setData(this);
	    // copy over filename, etc. to external
	    external.loadName = fi.loadName;
	    external.name = fi.name;
	    external.filename = fi.filename;
	    external.java.bfn = external;

	    addedFile = external;
	} else if (fi instanceof DataNode ||
		fromUserInterface) {
	    addedFile = fi;
	} else {
	    addedFile = new TopFileRef(fi, fo, parentTag, this);
	}
	parentTag.addLast(addedFile);
	// Package and name are registered from the object actually added, so a wrapper contributes
	// what it carries.
	if (addedFile instanceof BAPI_Filename) {
	    BAPI_Filename f2 = (BAPI_Filename) addedFile;
	    // an Other File is saved without java (convertFileOut)
	    if (f2.java != null && f2.java.pkg.val != null && f2.java.pkg.val.length() > 0) {
		// add file to known packages..
		addKnownPackage(f2.java.pkg.val);
	    }
	    if (f2.name != null && f2.name.length() > 0) {
		// add file to known name..
		addKnownName(f2.name);
	    }
	}
	// Only additions made from the user interface are initialized in the main window at once.
	if (fromUserInterface) {
	    JackEd.mainWindow.initChild(parentTag,
				addedFile, null, false);
	}
	return addedFile;
    }

    /**
     * Builds the project window at the position and size saved under the application's
     * "MainFrame.Tree" properties, then clamps the size the frame reports.
     */
    private InternalFrame createFrame(Component comp)
    {
	int x, y, width, height;
	int defaultWidth = -29;
	int defaultHeight = -96;
	int minWidth = 250;
	int minHeight = 200;

	// The position defaults to 0,0; the negative size defaults are passed to newFrame as they are.
	x = Properties.getIntProperty(MainFrame.application
				+ "MainFrame.Tree.x", 0);
	y = Properties.getIntProperty(MainFrame.application
				+ "MainFrame.Tree.y", 0);
	width = Properties.getIntProperty(MainFrame.application
				+ "MainFrame.Tree.w", defaultWidth);
	height = Properties.getIntProperty(MainFrame.application
				+ "MainFrame.Tree.h", defaultHeight);
	// The frame is created first and measured afterwards, so newFrame's own treatment of the
	// requested size is respected.
	InternalFrame frame = MainFrame.getDesktop().newFrame(
			    getFrameLabel(), x, y, width, height,
				true, true, false, true, comp, 5, null);
	// Minimums are applied first: a width of 100 becomes 250, a height of 150 becomes 200.
	width = frame.getWidth();
	if (width < minWidth)
	    width = minWidth;
	height = frame.getHeight();
	if (height < minHeight)
	    height = minHeight;

	// Then the main panel bounds: with a panel 800 wide, a width of 900 becomes 790. When the
	// panel is narrower than the minimum, this step wins.
	if (width > MainFrame.mainPanel.getWidth())
	    width = MainFrame.mainPanel.getWidth() - 10;
	if (height > MainFrame.mainPanel.getHeight())
	    height = MainFrame.mainPanel.getHeight() - 10;
	frame.setSize(width, height);
	return frame;
    }

    /**
     * Only a close request (property "closed" going to TRUE) is checked; other property changes
     * pass.
     */
    public void vetoableChange(PropertyChangeEvent event)
      throws PropertyVetoException
  {
      String name = event.getPropertyName();
      // The comparison is by reference with Boolean.TRUE, which is how the close request arrives.
      if (name.equals("closed") &&
		event.getNewValue() == Boolean.TRUE) {
	  // Every other frame must agree to close first, or the project close is refused.
	  if (!JackEd.instance.closeOtherFrames()) {
	      throw new PropertyVetoException("cancelled", event);
	  }
	  // With nothing to save, the close goes ahead without a question.
	  if (!needsSaveAll())
	      return;
	  // Answer 1 saves all modified files and allows the close; -1 allows it without saving; any
	  // other answer refuses it.
	  int value = EditorUtils.showPlatformDialog("warning:exit.warning",
		"*save ;discard ~cancel");
	  if (value == 1) {
	      saveAll(true);
	  } else if (value != -1) {
	      throw new PropertyVetoException("cancelled", event);
	  }
	  return;
      }
  }

    /**
     * True as soon as the project, any tagged container or any Saveable direct child of one needs
     * saving; nested items are not checked.
     */
    public boolean needsSaveAll() {
	if (needsSaving())
	    return true;

	// Containers are checked both for their own flag and for their direct children.
	Enumeration cn = EditorUtils.taggedItems(topNodes);
	while (cn.hasMoreElements()) {
	    ContainerObject con = (ContainerObject) cn.nextElement();
	    if (con.isModified())
		return true;
	    Enumeration e = con.elements();
	    while (e.hasMoreElements()) {
		Base b = (Base) e.nextElement();
		if ((b instanceof Saveable) &&
			((Saveable)b).needsSaving()) {
		    return true;
		}
	    }
	}
	return false;
    }

    /**
     * Always returns true. A folder equal to the current one (null counts as "") does nothing;
     * otherwise the project is marked modified and the files are marked for rewriting in a worker
     * dialog.
     */
    public boolean relocateSaveFiles(final String newDir) {
	// save_sub is not assigned here; the caller assigns it, as setValue does just after this call.
	String oldDir = save_sub == null ? "" : save_sub;
	if (newDir.equals(oldDir) == false)
	    setModifiedQuietly(true);
	else
	    return true;

	// renameFiles only marks each saveable file modified and for deletion, so the actual move
	// happens on the next save.
	new DefaultWorkerDialog(
			JackEd.parentFrame(),
			"Relocating Project Files",
			"Renaming Files",
			new DefaultWorkerRunnable() {
			    public void run() {
				renameFiles(dialog);
			    }
			});
	return true;
    }
    // return true if changes were applied, else false
    public boolean applySubfolder(String newSub) {
	// Changes only projdir; proj_sub keeps its value here. An unchanged value is accepted with
	// nothing done.
	String projectSub = (proj_sub == null) ? "" : proj_sub;
	if (newSub.equals(projectSub))
	    return true;
	String pRoot, subdir;
	// A longer value replaces projdir with what FileUtils.removeEnd leaves after two steps; a null
	// from either step rejects the change.
	if (newSub.length() > projectSub.length()) {
	    // remove suffix
	    if ((subdir = FileUtils.removeEnd(projectSub, newSub)) != null &&
		(pRoot = FileUtils.removeEnd(subdir, projdir)) != null)
	    {
		projdir = pRoot;
		return true;
	    }
	} else {
	    // assume new is a proper prefix of old
	    //  (e.g. new OR new_anything)
	    if ((subdir = FileUtils.removeEnd(newSub, projectSub)) != null) {
		// A shorter value joins the part removeEnd returns onto projdir. A null result falls
		// through and rejects the change.
		projdir = FileUtils.joinPaths(projdir, subdir);
		return true;
	    }
	}
	// doesn't work -- tell user
	return false;
    }
    public void attachTopNodes() {
	EditorUtils.setDataRecursively(topNodes, this);
    }
    /**
     * Every aggregate among the tagged items is cleared; each BaseClass child goes through
     * maybeSetModified with the given value.
     */
    public void resetModified(final boolean modified) {
	Enumeration cn = EditorUtils.taggedItems(topNodes);
	while (cn.hasMoreElements()) {
	    Object ob = cn.nextElement();
	    if (!(ob instanceof BaseAggregate))
		continue;
	    BaseAggregate con = (BaseAggregate) ob;
	    Enumeration e = con.elements();
	    // The container's own flag is cleared whatever value is passed in.
	    con.setModified(false);
	    while (e.hasMoreElements()) {
		Object o = e.nextElement();
		if (!(o instanceof BaseClass))
		    continue;
		BaseClass b = (BaseClass) o;
		// Non-BaseClass children are skipped above and keep their state.
		b.maybeSetModified(modified);
	    }
	}
    }
    /**
     * Nothing is written when checkExternalEditors() refuses, or when only modified files are
     * wanted and nothing is modified or queued for deletion. The title is refreshed either way.
     */
    public void saveAll(final boolean modifiedOnly)
    {
	boolean saveEverything = !modifiedOnly;

	// Nothing is written when checkExternalEditors() is false, or when only modified files are wanted and
	// nothing is modified or scheduled for delete.
	if (JackEd.instance.checkExternalEditors() && 
		(saveEverything || 
		    (needsSaveAll() ||
		     scheduledDeletes.size() > 0))) {
	    Vector savedFiles = new Vector();
	    Vector removedDirs = new Vector();

	    // Must be set before anything is written, including the early saves in
	    // collectModifiedFiles.
	    SaveBaseStream.setAskCreate(true);
	    // Runs on the calling thread before the worker starts, and saves modified files whose
	    // package starts with '-'.
	    collectModifiedFiles(savedFiles, removedDirs);

	    runSaveDialog(modifiedOnly, savedFiles, removedDirs);
	}
	// The label includes the name, so a rename made earlier shows up once the project is saved.
	internalFrame.setTitle(getFrameLabel());
    }

    /**
     * Starts doSave in a worker dialog; the vectors are filled as files are saved and read by
     * doSave's finally block.
     */
    public void runSaveDialog(final boolean modifiedOnly, final Vector savedFiles, final Vector removedDirs) {
	new DefaultWorkerDialog(
		    JackEd.parentFrame(),
			"Saving Project",
			"Saving Files.",
			    new DefaultWorkerRunnable() {
				public void run() {
				    doSave(dialog, modifiedOnly, savedFiles, removedDirs);
				}
			    });
    }
    /**
     * Builds the object actually written to the .prj file. Fields are copied by assignment, so
     * doc, root_pkg and packages are the same objects the live project holds.
     */
    public static BAPI_ProjectInfo copyForSave(ProjectInfo w) {
	BAPI_ProjectInfo proj = new BAPI_ProjectInfo();
	proj.java = null;
	// java is set to null because a project has no package of its own to store.
	proj.doc = w.doc;
	proj.root_pkg = w.root_pkg;
	proj.proj_sub = w.proj_sub;
	proj.save_sub = w.save_sub;
	proj.java_sub = w.java_sub;
	proj.jack_sub = w.jack_sub;
	proj.class_sub = w.class_sub;
	proj.packages =  w.packages;
	proj.toBeDeleted = w.toBeDeleted;
	proj.loadName = w.loadName;

	// the project node itself is not written
	Enumeration e = w.topNodes.elements();
	while (e.hasMoreElements()) {
	    Object o = e.nextElement();
	    if (o instanceof ProjectInfo)
		continue;
	    // Each container is converted to a stored list holding reduced file entries; the project
	    // node is skipped by the check above.
	    convertContainerOut(o, proj.topNodes, w.topNodes);
	}
	return proj;
    }
    /**
     * Converts one live entry into what the project file stores. It needs getData() to be the
     * owning ProjectInfo and returns null for an entry without a filename.
     */
    public static BAPI_Filename convertFileOut(
        BAPI_Filename fi) {
	// The cast needs the entry to have been linked to its project, as attachTopNodes and
	// setDataRecursively do.
	ProjectInfo w = (ProjectInfo)
		fi.getData();
	if (fi.filename == null) {
		System.err.println("Error: no filename in: " +
				    Support.s(fi));
	    return null;
	}
	// DataNode entries are written in full. OtherFile ones lose java and get the root package path
	// prefixed to their filename if it is missing.
	if (fi instanceof DataNode) {
	    if (fi instanceof OtherFile) {
		if (fi.label == null) {
		    fi.label = fi.name;
		}
		// These fixes are made on the live OtherFile itself, not on a copy.
		fi.java = null;
		// With root "com.x" and '/' as separator the prefix is "com/x/": "a.txt" becomes
		// "com/x/a.txt", and a name that already starts with the prefix is left as it is.
		if (w.root_pkg != null &&
			w.root_pkg.val.length() > 0)
		{
		    // fix up filename with the root package path
		    String pkgPrefix = w.root_pkg.val.replace('.',
				EditorUtils.fileSeparatorChar);
		    pkgPrefix += EditorUtils.fileSeparator;
		    if (!fi.filename.startsWith(pkgPrefix)) {
			fi.filename = pkgPrefix + fi.filename;
		    }
		}
	    }
	    return fi;
	}
	// translate to factored form.
	BAPI_Filename rv = new BAPI_Filename();
	// Every other file is written in reduced form: type, label, filename and package only. name is
	// kept just for service entries and Named TopFileRef entries.
	rv.doc = null;
        // name is null unless one of the branches below keeps it.
        rv.name = null;
	rv.type = fi.type;
	rv.label = fi.label;
	if (rv.label == null)
	    rv.label = fi.name;

	if (fi instanceof NamedType) {
	    NamedType si = (NamedType) fi;
	    String pkgname = si.getPackageName();
	    EditorUtils.setPackage(rv, pkgname);
	    rv.name = si.getName();
	    // A named type keeps its name, its code as the label ("" when null), its package and its
	    // canonical filename.
	    rv.label = si.getCode();
	    if (rv.label == null)
		rv.label = "";
	    rv.filename = EditorUtils.canonicalFilename(fi);
	} else if (fi instanceof  TopFileRef) {
	    // A wrapper keeps its stored filename and package; only wrappers of Named types keep their
	    // name.
	    if (fi.type.startsWith("aos.jack.ed.Named")) {
		rv.name = fi.name;
	    }
	    rv.filename = fi.filename;
	    rv.java.pkg = fi.java.pkg;
	} else {
		// An entry with no stored type gets its class name, and its filename is recomputed.
		if (rv.type == null || rv.type.length() == 0) {
		    rv.type = ((NodeInfo)fi).getClassName();
		}
		if (fi.java == null) {
		    rv.java = null;
		} else {
		    rv.java.pkg = fi.java.pkg;
		}
		rv.filename = EditorUtils.canonicalFilename(fi);
	}
	return rv;
    }

    // used by main project file writer.
    protected static void convertContainerOut(Object o,
        Aggregate cl, Aggregate orig) {
	// Containers become stored lists with the same tag and label, converted recursively; file
	// entries are reduced; anything else is logged and left out.
	if (o instanceof ContainerObject) {
	    ContainerObject con = (ContainerObject) o;
	    TaggedList tl = new TaggedList();
	    tl.tag = con.tag;
	    tl.label = con.label;
	    cl.addLast(tl);

	    Enumeration e = con.elements();
	    // Recursion mirrors the container nesting exactly.
	    while (e.hasMoreElements())
		convertContainerOut(e.nextElement(), tl.list, con);
	} else if (o instanceof BAPI_Filename) {
	    BAPI_Filename f = (BAPI_Filename) o;
	    // A null from convertFileOut is added as it is.
	    cl.addLast(convertFileOut(f));
	} else {
	    // Only containers and file entries are written to the project file.
	    System.err.println("Error: convertContainerOut: project contains: " +
		Support.s(o));
	}
    }

    // used to read old elements within the tree structure.
    // fixup weird stuff (named data/role, gcode renames, etc.)
    protected void convertContainerIn(Object o,
        Aggregate cl, BaseAggregate parentTag) {
	// A live container is added as it is, with its children left unvisited.
	if (o instanceof ContainerObject) {
	    ContainerObject con = (ContainerObject) o;
	    parentTag.addLast(con);
	} else if (o instanceof TaggedList) {
	    TaggedList tl = (TaggedList) o;
	    // A stored list becomes a live container built from its tag and label, and its entries are
	    // converted into that container.
	    ContainerObject con = ContainerObject.createContainer(tl.tag, tl.label);
	    Enumeration e = tl.list.elements();
	    // A non-empty container whose tag contains ".team." switches on setShowTeams.
	    if (tl.tag != null && tl.tag.indexOf(".team.") >= 0 &&
		tl.list.getSize() > 0) {
		JackEd.setShowTeams(true);
	    }
	    // Added to its parent before its children, so the tree builds from the top down.
	    parentTag.addLast(con);
	    while (e.hasMoreElements()) {
		convertContainerIn(e.nextElement(), tl.list, con);
	    }
	} else if (o instanceof NamedType) {
	    BAPI_Filename msvc = (BAPI_Filename) o;
	    // Named entries stored with version 0 get their type, project link and filename set, and
	    // both they and the project are marked modified.
	    if (msvc.version == 0) {
		setModifiedQuietly(true);
		msvc.setModifiedQuietly(true);
		if (o instanceof NamedData) {
		    msvc.type = "aos.jack.ed.NamedData";
		} else if (o instanceof NamedRole) {
		    msvc.type = "aos.jack.ed.NamedRole";
		}
		msvc.setAllData(this);
		// The filename is only computed when none was stored.
		if (msvc.filename == null) {
		    msvc.filename = EditorUtils.canonicalFilename(msvc);
		}
	    }
	    parentTag.addLast((Base)o);
	} else if (o instanceof BAPI_Filename) {
	    BAPI_Filename ref = (BAPI_Filename) o;

	    // fixup files if necessary..
	    prepareFile(ref);

	    // A file whose key is taken gets null back and is left out of the tree as well.
	    BAPI_FileObj fo = addFile(ref);
	    if (fo != null)
	    {
		// add file to parent..
		fo.obj = addToAggregate(ref, fo,
			    parentTag, false);
		if (ref.name == null) {
		    ref.name = ref.label;
		}

		// The stored name is compared with where the file should now be.
		String loadedFilename = ref.filename;
		String expectedFilename;
		// OtherFiles are expected under the root package path. With root package "com.x", "a.txt"
		// is expected as "com" and "x" joined by fileSeparatorChar, then the separator, then "a.txt".
		if (o instanceof BAPI_OtherFile) {
		    expectedFilename = ref.filename;
		    String proj_pkg_prefix = root_pkg.val;
		    if (proj_pkg_prefix != null && proj_pkg_prefix.length() > 0) {
			proj_pkg_prefix = proj_pkg_prefix.replace('.', EditorUtils.fileSeparatorChar);
			proj_pkg_prefix += EditorUtils.fileSeparatorChar;
			if (!expectedFilename.startsWith(proj_pkg_prefix))
			    expectedFilename = proj_pkg_prefix + expectedFilename;
		    }
		} else {
		    expectedFilename = EditorUtils.canonicalFilename(ref);
		}
		// skip '-' prefix
		if (expectedFilename.startsWith("-")) {
		    expectedFilename = expectedFilename.substring(1);
		}
		if (loadedFilename.startsWith("-")) {
		    loadedFilename = loadedFilename.substring(1);
		}
		// Names are compared after dropping one leading '-' from each, so "-a/B.x" and "a/B.x"
		// count as equal.
		if (expectedFilename.equals(loadedFilename) == false) {
		    // remember old name and renamed file for rebuildTree()
		    if (pendingRenames == null)
			pendingRenames = new Vector();
		    // Pushes the pair rebuildTree expects: old filename first, then the renamed object.
		    pendingRenames.add(loadedFilename);
		    BAPI_Filename ref2 = ref;
		    // A wrapper is loaded to get the file object; a null result still fills the second
		    // slot of the pair.
		    if (fo.obj instanceof TopFileRef) {
			TopFileRef svc = (TopFileRef) fo.obj;
			// The loaded file gets the expected filename and is flagged so its old file is dropped
			// on save.
			ref2 = (BAPI_Filename) svc.load();
			if (ref2 != null) {
			    ref2.filename  = expectedFilename;
			    ref2.toBeDeleted = true;
			}
		    } else {
			ref2 = (BAPI_Filename)fo.obj;
			ref2.filename  = expectedFilename;
			// OtherFiles only get their filename changed: they are not marked modified or flagged
			// for deletion.
			if (!(o instanceof BAPI_OtherFile)) {
			    ref2.setModifiedQuietly(true);
			    ref2.toBeDeleted = true;
			}
		    }
		    // The object pushed here is the loaded file, or the entry itself when no wrapper was
		    // involved.
		    pendingRenames.add(ref2);
		    JackEd.instance.dialogs.warning(
			    "Old GCode for " + Support.s(ref) +
				": will use new filename now (old=" + loadedFilename +
				" new=" + expectedFilename + ")"
			    );
		    if (JackEd.debugMode) {
			System.err.println("debugMode: old=" + loadedFilename +
					" new=" + expectedFilename +
					" for " + Support.s(ref2));
		    }
		}
		// nuke old-style databinding
		if (version == 42 && ref.type.equals("aos.jack.ed.NamedData"))
		{
		    // This version check reads the project's own version field, not the file's. The entry
		    // is cast to a wrapper and loaded, and the data it gives is marked modified and for
		    // deletion.
		    TopFileRef svc = (TopFileRef) fo.obj;
		    if (svc != null) {
			svc.setAllData(this);
			NamedData grp = (NamedData) svc.load();
			grp.setModified(true);
			grp.toBeDeleted = true;
			JackEd.instance.dialogs.warning(
			    "Old GCode for " + Support.s(grp)
			  );
		    }
		}
		// The modified state read from the file carries over to the tree entry.
		if (ref.isModified())
		    ((BAPI_Filename)fo.obj).setModifiedQuietly(true);
	    }
	} else if (o instanceof DataNode) {
	    // add file as a child..
	    parentTag.addLast((Base)o);
	} else {
	    System.err.println("Error: convertContainerIn: project contains: " +
		Support.s(o));
	}
	// A modified child marks its parent container, so needsSaveAll sees it through the container's
	// flag.
	if (o != null && (o instanceof BaseClass) &&
		((BaseClass)o).isModified()) {
	    parentTag.setModified(true);
	}
    }
    /**
     * Does the writing for saveAll on the worker thread: removes scheduled deletes, saves each
     * tagged container's files, then the project file. Cleanup always runs in finally.
     */
    public void doSave(DefaultWorkerDialog dialog, boolean modifiedOnly,
			Vector savedFiles, Vector removedDirs) {
	// Collects the paths of scheduled deletes; their ".bak" files are deleted in finally.
	Vector deleteDirs = new Vector();
	// setCurrentWorkerDialog(dialog) is paired with setCurrentWorkerDialog(null) in finally. Every exit path resets it.
	try {
	    // Set for the whole save so nested calls can report progress to this dialog.
	    EditorUtils.setCurrentWorkerDialog(dialog);

	    ((BaseAggregate)files).deleteObservers();

	    // delete files that are scheduled deletes; walk a copy since entries are removed.
	    Enumeration e = ((Vector) scheduledDeletes.clone()).elements();
	    // A clone is walked because entries are removed from scheduledDeletes inside the loop.
	    while (e.hasMoreElements()) {
		Object o = e.nextElement();
		if (o instanceof BAPI_Filename) {
		    BAPI_Filename fo = (BAPI_Filename) o;
		    if (dialog != null) {
			dialog.update("Removing scheduled deleted files", fo.name,
				0);
		    }
		    // Each queued file is backed up and its path recorded; entries without a loadName are
		    // only dropped from the queue.
		    if (fo.loadName != null) {
			EditorUtils.backupFile(fo.loadName);
			deleteDirs.addElement(fo.loadName);
		    }
		    scheduledDeletes.remove(fo);
		}
	    }

	    // Passing a null stream makes each file save itself, one container at a time.
	    Enumeration cn = EditorUtils.taggedItems(topNodes);
	    while (cn.hasMoreElements()) {
		ContainerObject con = (ContainerObject) cn.nextElement();
		saveAggregate(con, null, modifiedOnly, savedFiles, removedDirs);
	    }
	    // The project file is written last, after every component has been saved.
	    saveFile(null);
	} finally {
	    // Runs even if a save threw: each recorded path has its ".bak" file deleted, and the
	    // result is logged.
	    Enumeration e = deleteDirs.elements();
	    while (e.hasMoreElements()) {
		String s = (String) e.nextElement();
		if ((new File(s+".bak")).delete()) {
		    System.err.println("remove(" + s + ")");
		} else {
		    System.err.println("remove(" + s + "): failed!");
		}
	    }

	    // ordered by path length
	    TreeSet set = new TreeSet(new Comparator() {
		// Paths of equal length compare equal, so the set keeps only the first path of each
		// length.
		public int compare(Object o1, Object o2) {
		    String s1 = (String) o1;
		    String s2 = (String) o2;
		    if (s1.length() == s2.length())
			return 0;
		    if (s1.length() < s2.length())
			return -1;
		    return 1;
		}
	    });
	    // The parent folders of files that were saved under a new name are gathered for removal.
	    e = removedDirs.elements();

	    // longest paths are removed first
	    while (e.hasMoreElements()) {
		String filename = (String) e.nextElement();
		File fref = new File(filename);
		if (fref.getParent() != null)
		    set.add(fref.getParent());
	    }

	    // last() is the longest path, so deeper folders are tried before their parents.
	    // File.delete only removes an empty folder, so a folder that still holds files stays.
	    for (; set.size() > 0; ) {
		String path = (String) set.last();
		File dref = new File(path);
		if (dref.exists()) {
		    if (dref.delete()) {
			System.err.println("removedir(" + dref.getPath() + ")");
		    }
		}
		set.remove(path);
	    }
	    // The log is written only when the setting is on and something was saved. It goes to
	    // "<name>.save.log" in the save folder of the project held by JackEd.instance, and
	    // FileWriter replaces any earlier log.
	    if (JackEd.logFileUpdates() &&
			savedFiles != null &&
			     savedFiles.size() > 0) {
		PrintWriter out = null;
		File logName = new File(JackEd.instance.project.getSaveDir(),
			    JackEd.instance.project.name + ".save.log");
		try {
		    out = new PrintWriter(new BufferedWriter(new FileWriter(
			    logName)));
		} catch (IOException e2) {
		    EditorUtils.showPropertyDialogWithArg("error:open.failure",
				"*ok", logName.getPath());
		}
		if (out != null) {
		    Enumeration ef = savedFiles.elements();
		    while (ef.hasMoreElements()) {
			String filename = (String) ef.nextElement();
			out.println(filename);
		    }
		    // The saved paths are followed by one timestamp line.
		    out.println("\n# (saved: " + new Date() + ")");
		    out.close();
		}
	    }
	    // Reset in finally, so the worker dialog is cleared even when a save throws.
	    EditorUtils.setCurrentWorkerDialog(null);
	}
    }

    /**
     * Stops at the first OtherFile without a filename whose save fails and returns false; files
     * that already have a filename are skipped.
     */
    public boolean saveOtherFiles() {
	Enumeration e = EditorUtils.allTopLevelComponents("aos.jack.ed.OtherFile");
	while (e.hasMoreElements()) {
	    // files without a filename are saved first
	    OtherFile cf = (OtherFile) e.nextElement();
	    if (cf.filename == null && cf.saveFile(null) == false)
		return false;
	}
	return true;
    }

    /**
     * With a null stream each Saveable child saves itself when required; with a stream, each
     * file's data is written into that stream. The container is cleared later only when nothing
     * failed.
     */
    public void saveAggregate(BaseAggregate con, SaveBaseStream f,
				boolean modifiedOnly, Vector savedFiles,
				Vector removedDirs) {
	Enumeration e = con.elements();
	int errors = 0;
	while (e.hasMoreElements()) {
	    Object o = e.nextElement();
	    if (!(o instanceof BAPI_Filename)) {
		continue;
	    }
	    BAPI_Filename b = (BAPI_Filename) o;
	    // In this mode non-saveable files are left alone, and with modifiedOnly unmodified ones
	    // are too.
	    if (f == null) {
		if (b instanceof Saveable) {
		    Saveable sf = (Saveable) b;
		    if (!modifiedOnly || sf.needsSaving()) {
			// Captured before saving, because saving can change loadName and clear the deletion
			// flag.
			boolean oldRemove = b.toBeDeleted;
			String oldLoadName = b.loadName;
			// A successful save records the new path, and also the old path when the file was
			// flagged, so doSave can try to remove the old folder.
			if (sf.saveFile(null)) {
			    savedFiles.addElement(b.loadName);
			    if (oldRemove && oldLoadName != null) {
				removedDirs.addElement(oldLoadName);
			    }
			} else {
			    errors++;
			}
		    }
		}
	    } else {
		// In stream mode a FileRef is resolved before it is written, so the stream gets the file's
		// data rather than the reference.
		BAPI_Filename b2 = b;
		if (b instanceof FileRef) {
		    // can be expensive..
		    final FileRef ref = (FileRef) b;
		    final ProjectInfo w = this;
		    EditorUtils.runInEventThread(new Runnable() {
			public void run() {
			    w.loadFileBase(ref);
			}
		    });
		    b2 = (BAPI_Filename) loadFileBase(ref);
		}
		// writeData is called with false; the written file's loadName is recorded as saved.
		EditorUtils.writeData(b2, f, false);
		savedFiles.addElement(b2.loadName);
	    }
	}
	// Only a container whose files all saved is cleared, on the event thread after this method
	// returns; otherwise a warning is printed.
	if (errors == 0) {
	    final BaseAggregate container = con;
	    SwingUtilities.invokeLater(new Runnable() {
		public void run() {
		    container.setModified(false);
		}
	    });
	} else {
	    System.err.println("warning: something(s) failed to save properly!");
	}
    }

    /**
     * Prepares a generation run: optional external-class check, a fresh error log, and a start
     * line with the date in the default locale.
     */
    public static void startGeneration() {
 	if (JackEd.checkExternalClasses()) {
	    EditorUtils.checkExternalClasses();
	}
	// Resetting here means the counts endGeneration reports cover this run only.
	JackEd.instance.errorLog.reset();

	JackEd.instance.errorLog.info(
	    MessageFormat.format(JackEd.i18n.getStringProperty("errorLog.generating.start.text"),
	    DateFormat.getDateTimeInstance().format(new Date())));
    }

    public static void endGeneration() {
	JackEd.instance.errorLog.info(
	    MessageFormat.format(JackEd.i18n.getStringProperty("errorLog.generating.end1.text"),
	    DateFormat.getDateTimeInstance().format(new Date())));
	// The second end line gives the error and warning counts collected during the run.
	JackEd.instance.errorLog.info(
	    MessageFormat.format(JackEd.i18n.getStringProperty("errorLog.generating.end2.text"),
	    new Integer(JackEd.instance.errorLog.errorCount),
	    new Integer(JackEd.instance.errorLog.warningCount)) + "\n");
    }

    /**
     * Writes "<name>.gen.log" when logging is on and the counter holds entries, then offers the
     * error log if there were errors or warnings.
     */
    public static void finishGeneration(Vector generateCounter) {
	if (JackEd.logFileUpdates() && generateCounter != null
			&& generateCounter.size() > 0) {
	    PrintWriter out = null;
	    File logName = new File(JackEd.instance.project.getSaveDir(),
			JackEd.instance.project.name + ".gen.log");
	    try {
		out = new PrintWriter(new BufferedWriter(new FileWriter(
			logName)));
	    } catch (IOException e) {
		EditorUtils.showPropertyDialogWithArg("error:open.failure",
			    "*ok", logName.getPath());
	    }
	    if (out != null) {
		Enumeration e = generateCounter.elements();
		while (e.hasMoreElements()) {
		    String s = (String) e.nextElement();
		    out.println(s);
		}
		out.close();
	    }
	}
	int errors = JackEd.instance.errorLog.errorCount;
	int warnings = JackEd.instance.errorLog.warningCount;
	if (errors != 0 || warnings != 0) {
	    String msgError = MessageFormat.format(JackEd.i18n.getStringProperty(
			"dialog.generating.end.errors.text"), new Integer(JackEd.instance.errorLog.errorCount));
	    String msgWarning = MessageFormat.format(JackEd.i18n.getStringProperty(
			"dialog.generating.end.warnings.text"), new Integer(JackEd.instance.errorLog.warningCount));
	    int result = EditorUtils.showPropertyDialogWithArgs("info:generating.end",
			"ok=errorLog *cancel=close", new String[] {
			    msgError,
			    msgWarning,
			});
	    // Answer 0 is the "errorLog" choice; any other answer just closes.
	    if (result == 0) { // the errorLog
		JackEd.instance.errorLog.showWindow();
	    }
	}
    }

    /**
     * Passes modifiedOnly false, so generateJavaFiles gets a null counter, nothing is counted, and
     * no generation log is written.
     */
    public void generateProject(UserDialogs dialogs) {
	generate(dialogs, false);
    }
    /**
     * Generation runs on the worker; finished then reports the result. When checkExternalEditors()
     * refuses, only the log reset from startGeneration happens.
     */
    public void generate(final UserDialogs dialogs, final boolean modifiedOnly) {
	final Vector generateCounter = new Vector();
	// Runs before the check below, so the error log is reset even if generation does not start.
	startGeneration();
	if (JackEd.instance.checkExternalEditors()) {
	    new DefaultWorkerDialog(
			JackEd.parentFrame(),
			JackEd.i18n.getStringProperty("dialog.generating.start.title"),
			JackEd.i18n.getStringProperty("dialog.generating.start.subtitle"),
			    new DefaultWorkerRunnable() {
				public void run() {
				    // The counter is only passed when modifiedOnly is true; otherwise files are
				    // generated without being listed.
				    generateJavaFiles(dialog, 
						modifiedOnly ? generateCounter : null,
						dialogs);
				    endGeneration();
				}
				// finishGeneration runs after run() completes, so the counter and the error counts
				// are final by then.
				public void finished() {
				    finishGeneration(generateCounter);
				}
			    });
	}
    }

    public void removeOldJackFiles() {
	new DefaultWorkerDialog(
		    JackEd.parentFrame(),
			    "Removing old JACK files...",
			    "Removing old JACK files...",
				new DefaultWorkerRunnable() {
				public void run() {
				    removeOldJack(dialog);
				}
			    });
    }
    /**
     * Loads every registered file and calls generateSource with fixed arguments for each
     * SourceComponent that is not external.
     */
    public void removeOldJack(DefaultWorkerDialog dialog) {
	// Everything is loaded first, so the loop below works on resolved objects.
	RefUpdater.preloadObjects(dialog, this);
	Enumeration e = allLoadedFiles();
	while (e.hasMoreElements()) {
	    BAPI_FileObj fo = (BAPI_FileObj) e.nextElement();
	    Base b = loadFileBase(fo);
	    if (EditorUtils.isExternal((BAPI_Filename)b)) {
		continue;
	    }
	    if ((b instanceof SourceComponent)) {
		SourceComponent ff = (SourceComponent) b;
		if (dialog != null) {
		    dialog.update(null,
			      fo.filename,
				    0);
		}
		// The same argument set is used for every file.
		ff.generateSource(
		    null, null, null, false, true, false, "", null);
	    }
	}
    }

    /**
     * Generates every non-external SourceComponent in the registry, recording each name nameOrAsk
     * returns when a counter is given.
     */
    public void generateJavaFiles(DefaultWorkerDialog dialog,
				Vector generateCounter,
				    UserDialogs dialogs) {
	RefUpdater.preloadObjects(dialog, this);
	Enumeration e = allLoadedFiles();
	while (e.hasMoreElements()) {
	    BAPI_FileObj fo = (BAPI_FileObj) e.nextElement();
	    BAPI_Filename fr = (BAPI_Filename) loadFileBase(fo);
	    if (EditorUtils.isExternal(fr) || !(fr instanceof SourceComponent))
		continue;
	    SourceComponent ff = (SourceComponent) fr;
	    if (dialog != null) {
		dialog.update(null,
			  fo.filename,
				0);
	    }
	    // nameOrAsk may ask the user through dialogs; a null result is not counted.
	    String gif = JALFile.nameOrAsk(
			ff,
			    null, null, null, "", dialogs);
	    if (gif != null && generateCounter != null) {
		generateCounter.addElement(gif);
	    }
	    // The out-of-date flag is cleared whatever nameOrAsk returned.
	    fo.gCodeOutOfDate = false;
	}
    }

    /**
     * generateJava always passes its counter, so the files generated here are listed in the
     * generation log.
     */
    public void generateChangedJava(UserDialogs dialogs) {
	generateJava(dialogs, false);
    }
    public void generateJava(final UserDialogs dialogs, final boolean modifiedOnly) {
	final Vector generateCounter = new Vector();
	startGeneration();
	if (JackEd.instance.checkExternalEditors()) {
	    new DefaultWorkerDialog(
			JackEd.parentFrame(),
			JackEd.i18n.getStringProperty("dialog.generating.start.title"),
			JackEd.i18n.getStringProperty("dialog.generating.start.subtitle"),
			new DefaultWorkerRunnable() {
			    public void run() {
				// Only files that isOutOfDate reports are generated; the finished step then writes
				// the log and shows the summary.
				generateOutOfDate(dialog,
							generateCounter,
								dialogs);
			    }
			    public void finished() {
				finishGeneration(generateCounter);
			    }
			});
	}
    }
    /**
     * Generates only out-of-date saveable SourceComponents. External and named types are skipped,
     * and unresolved entries are skipped too.
     */
    public void generateOutOfDate(DefaultWorkerDialog dialog,
				Vector generateCounter,
				    UserDialogs dialogs) {
	int errors = 0;
	RefUpdater.preloadObjects(dialog, this);
	Enumeration e = allLoadedFiles();
	while (e.hasMoreElements()) {
	    BAPI_FileObj fo = (BAPI_FileObj) e.nextElement();
	    BAPI_Filename fr = (BAPI_Filename) loadFileBase(fo);
	    if (fr == null)
		continue;
	    // Unsaved files and named types are never generated. Only saveable SourceComponent files that
	    // isOutOfDate reports are passed to nameOrAsk.
	    if (EditorUtils.isExternal(fr)) {
		// hasn't been saved..
	    } else if (fr instanceof BAPI_NamedType) {
		// can't generate NamedClasses..
	    } else if ((fr instanceof SourceComponent) &&
			    (fr instanceof Saveable) &&
				isOutOfDate(fr)) {
		SourceComponent ff = (SourceComponent) fr;
		if (dialog != null) {
		    dialog.update(null,
			      fo.filename,
				    0);
		}
		if (generateCounter != null) {
		    generateCounter.addElement(fo.filename);
		}
		String gif = JALFile.nameOrAsk(
			    ff,
				null, null, null, "", dialogs);
		// The out-of-date flag is cleared only when generation gave a name.
		if (gif == null)
		  errors++;
		else
		    fo.gCodeOutOfDate = false;
	    }
	}
    }
    /**
     * True when the class file or the generated file is missing, or when the component changed
     * after the class file was written. The cast needs fr to implement HasChangeTime.
     */
    protected boolean isOutOfDate(BAPI_Filename fr) {
	String projSubDir = getProjectDir();
	String codeSubdir = null;
	codeSubdir = getGcodeBaseDir();

	// Class files are looked for under projdir plus proj_sub; generated files under the gcode base
	// folder.
	if (this.proj_sub != null && this.proj_sub.length() > 0) {
	    projSubDir += EditorUtils.fileSeparator + this.proj_sub;
	}
	File classFile = new File(projSubDir, classFileName(fr.filename));
	File javaFile = new File(codeSubdir, fr.filename);
	// Either file missing counts as out of date without comparing times.
	if (!classFile.exists() || !javaFile.exists()) {
	    return true;
	} else {
	    // Compares the component's change time with the class file's last-modified time, both read
	    // as long values.
	    if (((HasChangeTime)fr).getChangeTime() > classFile.lastModified()) {
		return true;
	    }
	}
	return false;
    }
    /**
     * Lists the class file names of components that need saving or are out of date; wrappers that
     * are not loaded yet are skipped.
     */
    public Vector collectOutOfDate() {
	Vector classFiles = new Vector();
	Enumeration e = allLoadedFiles();
	while (e.hasMoreElements()) {
	    BAPI_FileObj fo = (BAPI_FileObj) e.nextElement();
	    // Unresolved TopFileRef entries are skipped so that collecting does not load them.
	    if (fo.obj instanceof TopFileRef)
                continue;
	    Base b = loadFileBase(fo);
	    if (!(b instanceof SourceComponent))
		continue;
	    if (!(b instanceof Saveable))
		continue;
	    // Needing a save counts as well, since the file on disk is then stale.
	    if (((Saveable)b).needsSaving() || isOutOfDate((BAPI_Filename)b)) {
		classFiles.addElement(
		    classFileName(
			EditorUtils.canonicalFilename((BAPI_Filename)b)
		));
	    }
	}
	return classFiles;
    }
    // maps a generated file name to its class file name ("gxyz" -> "xyz", "gdb" -> "bel")
    protected String classFileName(String filename) {
	StringBuffer classFile = new StringBuffer();
	// Dots are returned as tokens too, so everything before the last token, dots included, is
	// copied unchanged.
	StringTokenizer strTok =
	    new StringTokenizer(filename, ".", true);
	String token = "";
	while (strTok.hasMoreTokens()) {
	    token = strTok.nextToken();
	    // Only the last token is held back for the mapping below: "a.b.gxyz" copies "a.b." and
	    // keeps "gxyz".
	    if (strTok.hasMoreTokens()) {
		classFile.append(token);
	    }
	}
	// "gdb" maps to "bel"; a last token starting with 'g' loses it, and any other is kept. A name
	// with no dot, such as "Foo", comes back unchanged.
	if (token.equals("gdb")) {
	    classFile.append("bel");
	} else if (!token.startsWith("g")) {
	    classFile.append(token);
	} else {
	    classFile.append(token.substring(1));
	}
	return classFile.toString();
    }

    /**
     * Returns the standard aggregate menu for the project node, plus "Add New Container" when
     * flexibleTopNodes() holds.
     */
    public JPopupMenu getMenu(MainFrame mainFrame,
			Object obj, Object n,
			    Object treeui) {
	boolean bSeparator;
	ProjectInfo w = (ProjectInfo) obj;
	DefaultNode p = (DefaultNode) n;
	// Built for the node that was clicked; the extra item is appended after it.
	JPopupMenu menu = new AggregateMenu(mainFrame,
			p, true, false);
	// The extra item is only added when flexibleTopNodes() holds. A separator is added only when the menu
	// already has items.
	if (JackEd.flexibleTopNodes()) {
	    bSeparator = menu.getSubElements().length > 0;
	    if (bSeparator) {
		menu.addSeparator();
	    }
	    JMenuItem mi = new JMenuItem(
		"Add New Container");
	    final DefaultNode parentNode = p;
	    mi.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    ContainerObject container = ContainerObject.createContainer(
			"ContainerDesc.top.misc",
				    null); // null label -- edit to rename
		    // The new container goes into the list that holds the project node, at index 1.
		    AggregateNode parent = (AggregateNode) parentNode.getParent();
		    Aggregate files = (Aggregate) parent.getData();
		    files.addAt(container, 1); // after the project node
		    // The child at index 1 is the node built for the container just added.
		    DefaultNode child = (DefaultNode) parent.getChildAt(1);
		    parent.newNodeAdded(child, 1);
		    // The label was left null, so the name editor opens at once on the new node.
		    EditorUtils.editNodeName(container, child);
		}
	    });
	    menu.add(mi);
	}
	return menu;
    }

    /**
     * Accepts a folder name under the save folder that does not exist, or an existing folder the
     * user agrees to overwrite; an existing file of that name is refused.
     */
    public boolean checkSaveDir(String refsub) {
	boolean result = true;
	File fref = new File(getSaveDir(), refsub);
	if (fref.exists()) {
	    if (fref.isDirectory()) {
		// Answer 3 rejects; any other answer keeps the overwrite.
		if (EditorUtils.showPropertyDialogWithArg(
		    "warning:confirm.overwrite.savedir",
			"*yes=overwrite cancel",
				refsub) == 3) {
		    result = false;
		}
	    } else {
		EditorUtils.showPropertyDialogWithArg(
		    "error:error.overwrite.savedir",
			"*ok",
				refsub);
		result = false;
	    }
	}
	return result;
    }
    /**
     * Copies the project to another folder; the project itself keeps its current folder.
     */
    public void copyTo(File targetDir) {
	// copy project file
	File fileRef = new File(targetDir,
		new File(projectFilePath).getName());
	// The same folder as the current projdir is refused.
	String cmp = EditorUtils.canonicalParentOfFile(fileRef);
	if (projdir.equals(cmp)) {
	    EditorUtils.showPropertyDialogWithArg(
		"error:relocate.samedir",
			"*ok",
			    projdir);
	    return;
	} else if (fileRef.exists()) {
	    // check overwrite..
	    int result = EditorUtils.showPropertyDialogWithArgs(
			"warning:confirm.overwrite.otherfile",
			    "*yes=overwrite cancel",
				new String [] { 
				    fileRef.getPath()
				});
	    if (result != 1)
		return;
	    // remove current file
	    EditorUtils.backupFile(fileRef.getPath());
	}
        // The project file is written first, from a reduced copy, to the new path; the component
        // files are then copied in a worker dialog.
        SaveBaseStream f = EditorUtils.saveAndClearModified(copyForSave(this), fileRef.getPath());
	if (f != null)
	    f.close();

	final File newDir = targetDir;
	// newDir is a final copy so the worker can use it.
	new DefaultWorkerDialog(
			JackEd.parentFrame(),
			"Copying Project Files",
			"Copying Files",
			new DefaultWorkerRunnable() {
			    public void run() {
				copyFiles(dialog, newDir);
			    }
			});
    }
    /**
     * Like copyTo, but also backs up the current project file and finally points projdir at the
     * new folder.
     */
    public void moveTo(File targetDir) {
	// copy project file
	File fileRef = new File(targetDir,
		new File(projectFilePath).getName());
	String cmp = EditorUtils.canonicalParentOfFile(fileRef);
	if (projdir.equals(cmp)) {
	    EditorUtils.showPropertyDialogWithArg(
		    "error:relocate.samedir",
			"*ok",
				projdir);
	    return;
	} else if (fileRef.exists()) {
	    // check overwrite..
	    int result = EditorUtils.showPropertyDialogWithArgs(
			"warning:confirm.overwrite.otherfile",
				"*yes=overwrite cancel",
					new String [] {
					    fileRef.getPath(),
					});
	    if (result != 1)
		return;
	    // remove current file
		EditorUtils.backupFile(fileRef.getPath());
	}
	// remove old location
        EditorUtils.backupFile(loadName);
        SaveBaseStream f;
	// The reduced copy is written to the new path; its modified state is cleared by
	// saveAndClearModified.
	f = EditorUtils.saveAndClearModified(copyForSave(this), fileRef.getPath());
	if (f != null)
	    f.close();

	final File newDir = targetDir;
	new DefaultWorkerDialog(
			JackEd.parentFrame(),
			"Moving Project Files",
			"Moving Files",
			new DefaultWorkerRunnable() {
			    public void run() {
				moveFiles(dialog, newDir);
			    }
			});

	// Assigned right after the worker dialog is started.
	projdir = cmp;
    }
    /**
     * OtherFiles are copied, or written through their editor when unsaved; every other Saveable is
     * written again under the target folder. The worker dialog is cleared in finally.
     */
    public void copyFiles(DefaultWorkerDialog dialog, File targetDir) {
	ProjectInfo w = this;
	try {
	    EditorUtils.setCurrentWorkerDialog(dialog);
	    // Everything is loaded first, so each entry's obj is the real object rather than a
	    // wrapper.
	    RefUpdater.preloadObjects(dialog, w);
	    dialog.update(null, "",
			0);

	    Enumeration e = w.allLoadedFiles();
	    while (e.hasMoreElements()) {
		BAPI_FileObj fo = (BAPI_FileObj) e.nextElement();
		if (fo.obj instanceof OtherFile) {
		    OtherFile cf = (OtherFile) fo.obj;
		    String oldPath = EditorUtils.resolveInProjectDir(w, cf.getRelativeName());
		    String newDirPath = targetDir.getPath();
		    // The target gets the same proj_sub below it as the source.
		    if (w.proj_sub != null && w.proj_sub.length() > 0) {
			newDirPath += EditorUtils.fileSeparator + w.proj_sub;
		    }
		    String newPath = newDirPath +
				  EditorUtils.fileSeparator +
				      cf.getRelativeName();
		    System.err.println("saving(" + newPath + ")");
		    // An open editor with unsaved changes writes its current text; otherwise the file on
		    // disk is copied.
		    if (cf.hasEditor() && cf.needsSaving()) {
			cf.saveAs(newPath);
		    } else {
			EditorUtils.copyFile(oldPath, newPath);
		    }
		} else if (fo.obj instanceof Saveable) {
		    BAPI_Filename fi = (BAPI_Filename) fo.obj;
		    BAPI_Filename dd = fi;
		    // The new path is built under the target folder from the file's canonical filename.
		    String newPath = EditorUtils.buildProjectPath(w, targetDir.getPath(),
				      EditorUtils.canonicalFilename(fi));
		    SaveBaseStream f = EditorUtils.saveToStreamWithIds(dd,
			    newPath, true);
		    if (f != null)
			f.close();
		}
	    }
	} finally {
		EditorUtils.setCurrentWorkerDialog(null);
	}
    }
    /**
     * Same walk as copyFiles, but OtherFiles are copied with a backup and every moved file's
     * loadName is pointed at its new path.
     */
    public void moveFiles(DefaultWorkerDialog dialog, File targetDir) {
	ProjectInfo w = this;
	try {
	    EditorUtils.setCurrentWorkerDialog(dialog);
	    RefUpdater.preloadObjects(dialog, w);
	    dialog.update(null, "",
			0);

	    Enumeration e = w.allLoadedFiles();
	    while (e.hasMoreElements()) {
		BAPI_FileObj fo = (BAPI_FileObj) e.nextElement();
		if (fo.obj instanceof OtherFile) {
		    OtherFile cf = (OtherFile) fo.obj;
		    String oldPath = EditorUtils.resolveInProjectDir(w, cf.getRelativeName());
		    String newDirPath = targetDir.getPath();
		    if (w.proj_sub != null && w.proj_sub.length() > 0) {
			newDirPath += EditorUtils.fileSeparator + w.proj_sub;
		    }
		    String newPath = newDirPath +
				  EditorUtils.fileSeparator +
				      cf.getRelativeName();
		    System.err.println("saving(" + newPath + ")");
		    // The source gets a backup while being copied; the loadName update after it makes
		    // later saves write to the new place.
		    EditorUtils.copyFileAndBackup(oldPath,newPath, true);
		    cf.loadName = newPath;
		} else if (fo.obj instanceof Saveable) {
		    BAPI_Filename fi = (BAPI_Filename) fo.obj;

		    // Uses the stored filename as it is, unlike copyFiles, which recomputes the canonical
		    // one.
		    String newPath = EditorUtils.buildProjectPath(w, targetDir.getPath(),
				      fi.filename);
		    // The old file is backed up before the new one is written.
		    EditorUtils.backupFile(fi.loadName);
		    SaveBaseStream f = EditorUtils.saveAndClearModified(fi, newPath);
		    if (f != null)
			f.close();
		    fi.loadName = newPath;
		}
	    }
	} finally {
		EditorUtils.setCurrentWorkerDialog(null);
	}
    }
    /**
     * Marks every saveable file modified and for deletion so the next save rewrites it and drops
     * its old file.
     */
    public void renameFiles(DefaultWorkerDialog dialog) {
	try {
	    EditorUtils.setCurrentWorkerDialog(dialog);
	    RefUpdater.preloadObjects(dialog, this);
	    dialog.update(null, "",
			0);

	    Enumeration e = allLoadedFiles();
	    while (e.hasMoreElements()) {
		final BAPI_FileObj fo =
			(BAPI_FileObj) e.nextElement();
		if (fo.obj instanceof Saveable) {
		    // The changes are queued onto the event thread, so they run after this method, and the
		    // dialog reset, have returned.
		    SwingUtilities.invokeLater(new Runnable() {
			public void run() {
			    BAPI_Filename fi = (BAPI_Filename) fo.obj;
			    fi.setModified(true);
			    // mark old file for delete
			    fi.toBeDeleted = true;
			}
		    });
		}
	    }
	} finally {
		EditorUtils.setCurrentWorkerDialog(null);
	}
    }

    public void showNotImplemented(MainFrame mainFrame, DefaultNode node) {
	EditorUtils.showInfo(mainFrame, "This functionality is not implemented yet.");
    }

    /**
     * Returns the first tagged aggregate whose child class equals the given type, or null; a null
     * type gives null at once.
     */
    public BaseAggregate findContainer(String refName) {
	if (refName == null)
	    return null;
	Enumeration cn = EditorUtils.taggedItems(topNodes);
	while (cn.hasMoreElements()) {
            Object o = cn.nextElement();
	    if ((o instanceof BaseAggregate)) {
		String className =
		    ((BaseAggregate)o).getChildClass();
		if (className != null &&
			refName.equals(className)) {
		    return (BaseAggregate)o;
		}
	    }
	}
	return null;
    }
    /**
     * Collects every top-level component of the given type into an array of exactly that size.
     */
    public BaseClass[] findClasses(String typeName) {
	Vector v = new Vector();
	v = EditorUtils.collectTopLevelComponents(topNodes, typeName, v);
	BaseClass[] classes = new BaseClass[v.size()];
	int cnt = 0;
	Enumeration en = v.elements();
	while (en.hasMoreElements())
	    classes[cnt++] = (BaseClass) en.nextElement();
	return classes;
    }
    /**
     * Returns the names in list order, which addKnownPackage keeps sorted.
     */
    public String[] getPackageNames() {
	Enumeration e = packages.elements();
	String [] pkgNames = new String [packages.getSize()];
	int cnt = 0;
	while (e.hasMoreElements()) {
	    AString str = (AString) e.nextElement();
	    pkgNames[cnt++] = str.val;
	}
	return pkgNames;
    }

    /**
     * Handler for the global delete keys: removes the selected paths of the focused project tree.
     */
    public static void keyAction(TreePanel panel, ActionEvent e,
		boolean deleteFlag) {
	// Keys in a frame that is not selected are ignored.
	if (!panel.getInternalFrame().isSelected())
	    return;
	DefaultTree tree = panel.getTree();
	NodeCellEditor tce = (NodeCellEditor) tree.getCellEditor();
	// A key pressed while a popup is open or a name is being edited does not remove nodes.
	if (tree.isPopupMenuActive() || tce.isEditing())
	    return;

	TreePath[] allPaths = tree.getSelectionPaths();
	// deleteFlag comes from the key binding: true without Shift, false with Shift.
	EditorUtils.removePaths(tree, allPaths, deleteFlag);
    }

    // saves modified files whose package starts with '-'
    public boolean collectModifiedFiles(Vector savedFiles,
				Vector removedDirs) {
	// Only direct children of tagged containers are looked at.
	Enumeration cn = EditorUtils.taggedItems(topNodes);
	while (cn.hasMoreElements()) {
	    ContainerObject con = (ContainerObject) cn.nextElement();
	    Enumeration e = con.elements();
	    while (e.hasMoreElements()) {
		Object o = e.nextElement();
		if (!(o instanceof BAPI_Filename)) {
		    continue;
		}
		BAPI_Filename b = (BAPI_Filename) o;
		// Skipped: files without a java part, and files whose package does not start with '-'.
		if (b.java == null || b.java.pkg.val.startsWith("-") == false)
		    continue;
		if (b.isModified() && (b instanceof Saveable)) {
		    boolean oldRemove = b.toBeDeleted;
		    String oldLoadName = b.loadName;
		    Saveable sf = (Saveable) b;
		    // A flagged file records its old path for folder cleanup before it is saved again.
		    if (oldRemove && oldLoadName != null) {
			removedDirs.addElement(oldLoadName);
		    }
		    // The save result is not checked, and loadName is recorded either way; the method
		    // always returns true.
		    sf.saveFile(null);
		    savedFiles.addElement(b.loadName);
		}
	    }
	}
	return true;
    }

    /**
     * Only containers may be dropped, and only when flexibleTopNodes() holds.
     */
    public boolean canBeDroppedHere(Data data, boolean copy, int action) {
	DefaultNode src = (DefaultNode) data.src;
	DefaultNode dst = (DefaultNode) data.dst;
	// The source and target nodes are read but not used in the decision.
	if (JackEd.flexibleTopNodes() && data.data instanceof ContainerObject) {
	    return true;
	}
	return false;
    }

    /**
     * Moves a dropped container to the place just after the project node in the target list.
     */
    public void handleDrop(Data data, boolean copy, int action) {
	// Both parents are read from the drag data; the container is removed from the source list and
	// inserted in the target list.
	DefaultNode srcParent = (DefaultNode) ((DefaultNode) data.src).getParent();
	DefaultNode dstParent = (DefaultNode) ((DefaultNode) data.dst).getParent();
	if (data.data instanceof ContainerObject) {
	    // move the container right after the project node
	    ((BaseAggregate) dstParent.getData()).addAfter(this,
		    ((BaseAggregate) srcParent.getData()).rm((Base) data.data));
	}
    }

    /**
     * Writes a trace file with a fixed header, then one line for each plan an agent can reach
     * directly or through a capability, with "*" for the agent name.
     */
    public void writeTraceFile(File file)
    {
	PrintWriter out = null;
	try {
	    out = new PrintWriter(new BufferedWriter(new FileWriter(
				file)));
	} catch (IOException e) {
	    EditorUtils.showPropertyDialogWithArg("error:open.failure",
		"*ok", file.getPath());
	    return;
	}
	out.println("# Plan/Event tracing file auto-generated by the JDE.");
	out.println("# By default, the auto-generated file will contain an entry for");
	out.println("# each plan type accessible from each agent type in the current project.");
	out.println("");
	out.println("# If a plan/event trace file contains no entries, nothing will be traced.");
	out.println("");
	out.println("# Each entry requires 3 fields:");
	out.println("#");
	out.println("#      <plan/event-type>     <agent-type>             <agent-name>");
	out.println("# E.g. proj.plans.MyPlan     proj.agents.MyAgent      joey");
	out.println("#      proj.events.EventX    *                        *");
	out.println("#");
	out.println("# <agent-type> and <agent-name> can be a wildcard (*) to match all.");
	out.println("");

	// Only components of this type are treated as agents.
	final String agentClass = "aos.jack.ed.Agent";
	// find all agents..
	BaseClass[] classes =
	    findClasses(agentClass);
	// Each agent is resolved through loadFileBase, so unloaded agents are read from disk here.
	for (int i = 0; i < classes.length; i++) {
	    BAPI_Filename vc = (BAPI_Filename)
		classes[i];
	    // The cast needs loadFileBase to return an Agent for every entry findClasses returned.
	    Agent agent =
		(Agent) loadFileBase(vc);
	    Enumeration e = agent.plans.elements();
	    while (e.hasMoreElements()) {
		FileRef suses = (FileRef) e.nextElement();
		String pkg = suses.getFullName();
		writeTraceLine(out, pkg, agent.getQualifiedName(),
			    "directly from the Agent type (i.e. Agent #uses plan)");
	    }
	    // Capabilities are resolved too, and each of their plans gets a line naming the
	    // capability.
	    e = agent.caps.elements();
	    while (e.hasMoreElements()) {
		FileRef cap = (FileRef) e.nextElement();
		Capability sCap =
		    (Capability) loadFileBase(cap);
		Enumeration ep = sCap.plans.elements();
		while (ep.hasMoreElements()) {
		    FileRef suses = (FileRef) ep.nextElement();
		    String pkg = suses.getFullName();
		    writeTraceLine(out, pkg, agent.getQualifiedName(),
			    "via Capability " + sCap.getQualifiedName());
		}
	    }
	}
	out.close();
    }
    /**
     * Prints a comment line, then the plan, the agent type and "*", padded into columns.
     */
    private void writeTraceLine(PrintWriter out, String pkg,
				String class1, String type)
    {
	out.println("# Plan is accessible " + type);
	out.print(pkg);
	// The do-while always prints at least one space and prints pad+1 spaces when pad is not
	// negative. A 3-character name gets 32 spaces, so the next field starts at column 35; a name
	// of 34 or more characters gets one space.
	int pad = 34 - pkg.length();
	do {
	    out.print(" ");
	} while (pad-- > 0);
	out.print(class1);
	pad = 34 - class1.length();
	do {
	    out.print(" ");
	} while (pad-- > 0);
	out.println("*");
    }
    /**
     * With no names nothing happens; with one, the single-file question is used; with more, one
     * question covers all and each file is then removed without asking.
     */
    public void removeFiles(String pathName, String filenames[],
			    boolean nag)
    {
	if (filenames == null || filenames.length == 0) {
	    return;
	} else if (filenames.length == 1) {
	    removeFile(pathName, filenames[0], nag);
	} else {
	    // Anything other than answer 1 cancels the whole batch.
	    if (nag && EditorUtils.showPropertyDialog(
			"question:confirm.remove.multiple.files",
			    "*yes=remove cancel") !=
				    1)
		return;
	    for (int i = 0; i < filenames.length; i++) {
		removeFile(pathName, filenames[i], false);
	    }
	}
    }
    /**
     * A null pathName takes filename as it stands; a relative name then resolves against the
     * working directory, as File does.
     */
    public void removeFile(String pathName, String filename, boolean nag)
    {
	File file = null;
	// With a pathName, the file is resolved inside that folder.
	if (pathName == null) {
	    // either absolute or relative
	    file = new File(filename);
	} else {
	    file = new File(pathName, filename);
	}
	if (nag && EditorUtils.showPropertyDialogWithArg(
			"question:confirm.remove.single.file",
			    "*yes=remove cancel", filename) !=
				    1)
		return;
	if (!file.delete()) {
	    EditorUtils.showPropertyDialogWithArg(
		    "error:failed.remove.file",
			"*ok",
				filename);
	}
    }

    /**
     * Archives every top-level saveable component into a zip chosen by the user, under a folder
     * named after the project. IOExceptions are thrown to the caller.
     */
    public void archiveProject() throws IOException
    {
	if (needsSaveAll()) {
	    int result = EditorUtils.showPropertyDialog(
			"warning:confirm.save.before.archive",
			"*yes=save no=nosave cancel");
	    if (result == 3)
		return;
	    if (result == 1) {
		saveAll(true);
	    }
	}
	// The component list is taken before the chooser opens.
	Enumeration en = EditorUtils.allTopLevelComponents(null);
	final String zipString = "Zip Files (*.zip)";
	FileChooserFilter filter = new FileChooserFilter("zip", zipString);
	File zipSelect = Utils.chooseFile(
	    JackEd.mainWindow,
	    "Archive",
	    "Project",
		filter, null, null,
		    0);
	if (zipSelect == null)
	    return;
	// An existing zip at the chosen path is overwritten.
	FileOutputStream dest = new FileOutputStream(zipSelect);
	ZipOutputStream out = new ZipOutputStream(dest);
	out.setMethod(ZipOutputStream.DEFLATED);
	byte data[] = new byte[2048];
	while (en.hasMoreElements()) {
	    Object o = en.nextElement();
	    // Wrappers are loaded first so they can report their save path.
	    if (o instanceof TopFileRef)
		o = ((TopFileRef)o).load();
	    if (o instanceof Saveable) {
		// The save path is made relative to projdir and converted by externalFilename, then
		// prefixed with the project name and "/".
		String path = ((Saveable)o).getSavePath(null);
		String path2 = FileUtils.externalFilename(
				    relativePath(path));
		// Now add the project prefix
		path2 = name + "/" + path2;
		if (JackEd.debugMode) {
		    System.err.println("zip: o=" + o + " path=" + path2);
		}
		FileInputStream fi = new FileInputStream(path);
		BufferedInputStream origin = new BufferedInputStream(fi);
		ZipEntry entry = new ZipEntry(path2);
		out.putNextEntry(entry);
		int count;
		// Copies in 2048-byte blocks until read returns -1; the zip stream deflates each entry.
		while ((count = origin.read(data, 0, 2048)) >= 0)
		{
		    out.write(data, 0, count);
		}
		origin.close();
	    }
	}
	out.close();
    }

    /**
     * Loads one stored file into the list when it exists on disk, is not a ".gdesign" file and
     * turns out to be a SourceComponent.
     */
    private void addLoadedBase(Vector v, String prefix,
				    BAPI_Filename fref)
    {
	String filename = prefix + fref.filename;
	File fi = new File(filename);
	// The full path is prefix plus stored filename; a missing file is skipped silently.
	if (!fi.exists() || fref.filename.endsWith(".gdesign"))
	    return;
	// Loaded through JalCommandLine rather than this project's loadBase, so the registry is not
	// touched; the project is then set as the object's data.
	Base b = JalCommandLine.loadBase(filename);
	if (b instanceof BaseClass) {
	    ((BaseClass)b).setData(this);
	}
	if (b instanceof SourceComponent)
	    v.add(b);
    }

    // collects the files stored on disk below the given tree element
    private void collectFiles(Vector all, String prefix, Object o)
    {
	// Walks stored lists recursively; an entry with a null list contributes nothing.
	if (o instanceof TaggedList) {
	    TaggedList tl = (TaggedList) o;
	    final Enumeration e;
	    if (tl.list == null)
		return;
	    e = tl.list.elements();
	    while (e.hasMoreElements()) {
		collectFiles(all, prefix, e.nextElement());
	    }
	} else if (o instanceof BAPI_Filename) {
	    BAPI_Filename fref = (BAPI_Filename) o;
	    // External entries are left out; all other file entries go to addLoadedBase.
	    if (!EditorUtils.isExternal(fref)) {
		addLoadedBase(all, prefix, fref);
	    }
	}
    }

    /**
     * Ignores its argument and returns the project file path.
     */
    public String generatedFilePath(String value) {
	return projectFilePath;
    }
    /**
     * dotFilePath and the two edit-session methods print a notice with a stack trace and return
     * null.
     */
    public String dotFilePath(String params) {
	System.err.println("This is harmless but should not happen!");
	Thread.dumpStack();
	return null;
    }
    public SourceEditSession openProjectEditSession(String params) {
	System.err.println("This is harmless but should not happen!");
	Thread.dumpStack();
	return null;
    }
    public SourceEditSession openEditSession(String params) {
	System.err.println("This is harmless but should not happen!");
	Thread.dumpStack();
	return null;
    }
    /**
     * Reads every stored component from disk below baseDir and the save folder, and generates each
     * one into baseDir plus the JACK folder. Returns "<targetName>.prj" only when every component
     * succeeded.
     */
    public String generateSource(
        String pkg,
        String baseDir,
        String targetName,
        boolean createFlag,
        boolean appliesToReleaseTarget,
	boolean hideAgentSystemTypes,
        String releaseTarget,
        UserDialogs dialogs) {
	// With jack_sub "src" this is the separator followed by "src"; otherwise it is empty.
	String jackDir = (jack_sub != null && jack_sub.length() != 0)
	    ? EditorUtils.fileSeparator + jack_sub : "";
	Vector all = new Vector();

	boolean rvOk = true;
        // With save_sub "g" and baseDir "/b" the prefix becomes "/b", separator, "g", separator;
        // with no save_sub it is baseDir plus a separator.
        String saveDir = (save_sub == null) ? "" : save_sub;
	if (saveDir.length() > 0)
	    saveDir = saveDir + EditorUtils.fileSeparator;
	// An empty or null baseDir leaves the prefix relative.
	if (baseDir != null && baseDir.length() > 0)
	    saveDir = baseDir + EditorUtils.fileSeparator + saveDir;

	// The top nodes are walked as they stand, and collectFiles descends only into stored lists.
	Enumeration ce = topNodes.elements();
	while (ce.hasMoreElements()) {
	    Object o = ce.nextElement();
	    collectFiles(all, saveDir, o);
	}
	Enumeration e = all.elements();
	while (e.hasMoreElements()) {
	    SourceComponent ob = (SourceComponent)e.nextElement();
	    BaseClass bf = (BaseClass)ob;
	    // A failure is recorded, but the remaining components are still generated.
	    if (ob.generateSource(root_pkg.val, baseDir + jackDir, targetName,
		    createFlag, appliesToReleaseTarget, hideAgentSystemTypes,
			"", dialogs) == null) {
		rvOk = false;
	    }
	}
	// For targetName "demo" a full success returns "demo.prj".
	return rvOk ? (targetName + ".prj") : null;
    }

    /**
     * Writes the project block of a report from rows whose first column starts with "Project"; the
     * second column picks the field.
     */
    public void write(ReportWriter parent, String [][] data) {
	String match;
	match = "Project";
	int i = 0;
	// Skips to the first matching row; with none, no block is written at all.
	for (; i < data.length && !data[i][0].startsWith(match); i++);
	if (i < data.length) {
	    parent.beginBlock(match);
	    // Only the run of consecutive matching rows is handled; rows after the first mismatch are
	    // ignored.
	    for (; i < data.length &&
		    data[i][0].startsWith(match); i++) {
		// Matching is by prefix: a row whose second column is "Root Package" writes root_pkg's
		// value under "Root Package".
		if (data[i][1].startsWith("Name")) {
		    parent.writeEntry("Name",
			name);
		} else if (data[i][1].startsWith("Doc")) {
		    parent.writeEntry("Documentation",
			doc.val);
		} else if (data[i][1].startsWith("Root")) {
		    parent.writeEntry("Root Package",
			root_pkg.val);
		} else if (data[i][1].startsWith("G-Code")) {
		    parent.writeEntry("G-Code Location",
			 save_sub);
		} else if (data[i][1].startsWith("JACK")) {
		    parent.writeEntry("JACK File Location",
			    jack_sub);
		} else if (data[i][1].startsWith("Java")) {
		    parent.writeEntry("Java File Location",
			    java_sub);
		} else if (data[i][1].startsWith("Class")) {
		    parent.writeEntry("Class File Location",
			    class_sub);
		} else {
		    System.err.println("Unknown " + match + " report field: "
				+ data[i][1]);
		}
	    }
	    parent.endBlock(match);
	}
   }
}
