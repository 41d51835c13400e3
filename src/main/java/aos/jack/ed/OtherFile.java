/*
 * Represents a non-class project file as a node in the editor tree, exposing it to naming, drag
 * and drop, opening, saving and report writing. Its stored filename is the key state. assignFile
 * canonicalises the path and makes it relative to the project, prefixes the root package folder
 * and checks for clashes. It then either registers the file with the project or moves it on disk
 * and rewrites references to it. Opening goes through openFrame, which offers to restore a missing
 * file from its backup and creates one internal frame with a FileEditorPanel, reused on later
 * opens. Saving and reverting go to that editor when it exists.
 */
package aos.jack.ed;

import aos.gui.CanAutoEdit;
import aos.gui.CanEditNode;
import aos.gui.CanHandleOpen;
import aos.gui.DefaultMenuProvider;
import aos.gui.DefaultNode;
import aos.gui.Desktop;
import aos.gui.Draggable;
import aos.gui.DraggableToDesktop;
import aos.gui.EditableName;
import aos.gui.Importable;
import aos.gui.InternalFrame;
import aos.other.EditorFile;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.NodeInfo;
import aos.gui.Saveable;
import aos.gui.ShowModified;
import aos.swing.dnd.Data;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;

public class OtherFile extends aos.jack.dicts.BAPI_OtherFile implements DataNode, EditorFile, Draggable, DraggableToDesktop, EditableName, CanAutoEdit, NodeInfo, JacobObject, CanHandleOpen, CanEditNode, DefaultMenuProvider, ShowModified, Importable, ReportWriter.Component, Saveable {

  /** Copy of the file kept while it is edited, for revert; null until the first save. */
  public File oos0CzMv;

  /** Set while the file is being removed from the project. */
  protected boolean removing;

  public OtherFile () {
    // Derives type, name and label from the current state; readObjectNotify runs this again after
    // loading.
    initNames();
  }

  public void setRemoving (boolean removing) {
    this.removing = removing;
  }

  public boolean isRemoving () {
    return removing;
  }

  public InternalFrame getEditorFrame () {
    return internalFrame;
  }

  public OtherFile (File file, ProjectInfo proj) {
    this();
    setData(proj);
     // Registration happens inside assignFile; a refused name, such as a clash or a declined
     // overwrite, aborts node creation with CreateNodeException.
     if (!assignFile(file))
       throw new aos.gui.CreateNodeException();
  }

  public void readObjectNotify (aos.apib.InStream in) {
    super.readObjectNotify(in);
    // Names are recomputed after the superclass has read the stored fields, so they follow the
    // loaded filename.
    initNames();
  }

  public void initNames () {
    type = getClassName();
    name = aos.util.FileUtils.internalFilename(getRelativeName());
    label = aos.util.FileUtils.internalFilename(label);
  }
  public void attemptUpdate(Object oldObj) {}

  public void clearFrame () {
    internalFrame  = null;
  }

  public String toString () {
    // Until a file is assigned, the tree shows the placeholder text.
    return (filename == null) ? UNNAMED_FILE : name;
  }

  public boolean isFileModified () {
    return modified;
  }

  public boolean hasEditor() {
    return editor != null;
  }

  public void setFileModified (boolean status) {
    modified  = status;
  }

  public boolean assignFile (File f) {
    ProjectInfo proj = (ProjectInfo)getData();
    String projRoot = proj.getProjectDir();
    // A relative name (as typed in the tree) is relative to the project folder.
    f = new File(EditorUtils.resolveInProjectDir(proj, f.getPath()));
    String path = f.getPath();
    try {
      // On an IOException the resolved but non-canonical path is kept.
      path = f.getCanonicalPath();
    } catch (java.io.IOException e) { }
    // The +1 below skips the separator after the root, so root "/p" and path "/p/a/b.txt" give
    // "a/b.txt". The node takes the name only once the file is assigned.
    String name;
    if (projRoot != null && projRoot.length() > 0 &&
        path.startsWith(projRoot + File.separator)) {
      // OtherFile names should be relative to project root.
      name = path.substring(projRoot.length() +1);
    } else {
      // A path outside the project folder keeps its full absolute form.
      name = path;
    }
    String oldpath = filename;
    String newpath = name;

    // With root package "com.acme" and '/' as fileSeparatorChar, root_pkg becomes "com/acme/", so
    // "a/b.txt" is stored as "com/acme/a/b.txt"; a name already under that folder is left as is.
    String root_pkg = proj.root_pkg == null ? null : proj.root_pkg.val;
    if (root_pkg != null && root_pkg.length() > 0) {
      root_pkg = root_pkg.replace('.', EditorUtils.fileSeparatorChar);
      root_pkg += EditorUtils.fileSeparatorChar;
      if (!newpath.startsWith(root_pkg))
				newpath = root_pkg + newpath;
    }
    // A project entry found under the prefixed name blocks the assignment; the error dialog shows
    // the unprefixed name.
    if (proj.getFileObjByName(this, newpath) != null) {
      EditorUtils.showPlatformDialogWithArg("error:existing.otherfile",
                           "*ok", name);
        return false;
    }
  

    // Register the new file, or rename the existing one
    if (filename == null) {
        // When the node already has an editor frame, an existing file at the target needs the
        // user's consent first; only answer 1 (overwrite) goes on.
        if (internalFrame != null) {
          oldpath = toRelativePath(newpath, proj);
          String relFilename = EditorUtils.resolveProjectPath(proj, oldpath);
          File oldFile  = new File(relFilename);
          if (oldFile.exists()) {
              int ok = EditorUtils.showPlatformDialogWithArgs
      (
       "warning:confirm.overwrite.otherfile",
       "*yes=overwrite cancel",
       new String [] { relFilename });
              if (ok != 1) {
                  return false;
              }
          }
        }
        // filename and name are set before addFile(this), so the node is added to the project
        // already named.
        this.filename = newpath;
        this.name = getRelativeName();        
        proj.addFile(this);
        return true;
    } else if (!filename.equals(newpath)) {
        // Both names are turned back into disk paths by stripping the root package prefix and
        // passing the result through resolveProjectPath.
        String oldFullPath = EditorUtils.resolveProjectPath(proj,
                                   toRelativePath(filename, proj));
        String newFullPath = EditorUtils.resolveProjectPath(proj,
                                   toRelativePath(newpath, proj));
        int ok = EditorUtils.showPlatformDialogWithArgs
          ("question:confirm.rename.otherfile",
           "*yes=rename cancel",
           new String [] { oldFullPath, newFullPath });
        // Any answer but rename (1) drops the rename, but the caller gets true.
        if (ok != 1) {
            return true;
        }
        
        // Moving onto an existing file needs a second confirmation; declining this one returns
        // false, unlike declining the rename itself.
        File newFile = new File(newFullPath);
        if (newFile.exists()) {
            ok = EditorUtils.showPlatformDialogWithArgs
	      ("warning:confirm.overwrite.otherfile",
		 "*yes=overwrite cancel",
		 new String [] { newFullPath });
            if (ok != 1) {
                return false;
            }
        }

      // Move a file to different location
      if (!EditorUtils.copyFileAndBackup(oldFullPath, newFullPath, true)) {
        // A failed copy is only logged, and the project entry is still renamed below.
        System.err.println ("Failed to copy " + oldFullPath);
      }
     // Rename map entry with the new file name; the project lists it, so it is to be saved.
     proj.renameFileAndModify(this, filename, newpath);

     // Update the project data
     filename = newpath;
     // name is derived from the new filename, so it drops the root package prefix.
     this.name = getRelativeName();

     // Update references to this file
     EditorUtils.replaceReferencesTo (proj, this,
					 oldpath, true, true);
   }

   return true;

  }

  //// JacobObject Interface
  public aos.gui.JacobFieldEditor[] getFieldEditors() {
    return fieldEditors;
  }

  public boolean verifyField(int field, Object value) { return true; }

  //// Draggable Interface
  public boolean isDraggable (int numSelected, Object parent,
			      Component editor,
			      int row, int affected, int x) {
    // Dragging is accepted only when x is negative.
    return x < 0;
  }

  //// EditableName Interface

  public int editorType () {
    // Type 1 is returned only for a named file with no open editor frame; every other case gives
    // -1.
    if (filename != null && internalFrame == null) {
      return 1;
    }
    return -1;
  }

  public boolean verifyValue (String newval) { return true; }

  public String[] getChoices () { return null; }

  /**
   * Undoes the prefixing done in assignFile: with root package "com.acme", "com/acme/a/b.txt"
   * becomes "a/b.txt". Names outside that folder, and projects with no root package, come back
   * unchanged; null gives null.
   */
  public static String toRelativePath (String filename,
				       aos.jack.ed.ProjectInfo proj) {
    String relFilename = filename;
    if (relFilename == null)
      return null;
    if (proj != null && proj.root_pkg != null &&
        proj.root_pkg.val != null &&
	proj.root_pkg.val != null && proj.root_pkg.val.length() > 0) {
      String root_pkg = proj.root_pkg.val;
      root_pkg = root_pkg.replace ('.', EditorUtils.fileSeparatorChar);
      root_pkg +=  EditorUtils.fileSeparatorChar;
      if (relFilename.startsWith (root_pkg)) {
        relFilename = relFilename.substring (root_pkg.length());
      }
    }
    return relFilename;
  }

  public String getRelativeName () {
    ProjectInfo proj = (ProjectInfo)getData();
    return toRelativePath (filename, proj);
  }

  public String getValue () {
    String relFilename = getRelativeName();
    return (relFilename == null) ? UNNAMED_FILE : relFilename;
  }

  public boolean setValue (String v) {
    // The placeholder text can never become a filename; any other value must pass
    // checkNewClassName before assignFile runs with its dialogs.
    if (!v.equals(UNNAMED_FILE)) {
      if (!EditorUtils.checkNewClassName (this, v)) {
	return false;
      }
      return setFile (new File(v));
    } else {
      return false;
    }
  }

  public void setValueQuietly (String v) {
    // Unlike setValue, this skips the name check and ignores whether assignFile succeeded, though
    // assignFile may still show its dialogs.
    setFile (new File(v));
  }

  public boolean setFile (File f) {
    return assignFile (f);
  }

  public boolean isExternal () { return false; }

  /**
   * Turns the prefixed stored filename into a dotted name: "com/acme/Foo.java" gives
   * "com.acme.Foo" on a '/' separator. Everything after the last dot is cut, and the root package
   * stays in the result.
   */
  public String getQualifiedName () {
    ProjectInfo proj = (ProjectInfo)getData();
    String classname = filename;
    int ext = classname.lastIndexOf ('.');
    if (ext >= 0) {
      classname = classname.substring (0, ext);
    }
    classname = classname.replace (File.separatorChar, '.');
    return classname;
  }

  //// DataNode Interface

  public int getKind () { return 0; }

  public String getDataClassName () {
    return "aos.jack.ed.NamedData";
  }

  public boolean isPersistent () { return true; }

  //// NodeInfo Interface

  public String getClassNameForUI () { return "File"; }

  public String getClassName () { return "aos.jack.ed.OtherFile"; }

  public String getLabel (boolean selected, boolean exp, boolean lead) {
    return "";
  }

  public String getValue (boolean selected, boolean exp, boolean lead) {
    return getValue();
  }

  public String getOpened () {
    return JackEd.openedType (getClassName());
  }

  public String getClosed () {
    return JackEd.closedType (getClassName());
  }

  public String getStatusIcon () {
    return EditorUtils.statusIcon (this);
  }

  public Font getFont (boolean selected, boolean exp, boolean lead) {
    return null;
  }

  public Color getFG (boolean selected, boolean exp, boolean lead) {
    return null;
  }

  public Color getBG (boolean selected, boolean exp, boolean lead) {
    return null;
  }

  public String getTip (boolean selected, boolean exp, boolean lead) {
    if (filename == null) {
      return "An unnamed file";
    }
    
    ProjectInfo proj = (ProjectInfo)getData();
    String fpath = filename;
    // A relative stored name is shown under the project folder, e.g. "/p" and "com/acme/X.java"
    // give "/p/com/acme/X.java"; a .java file also gets its dotted name on a second line.
    if (!new File(filename).isAbsolute()) {
       fpath = proj.getProjectDir() + File.separator + filename;
    }

    // If this is a Java file then display the class name as well
    return fpath +
        (fpath.endsWith(".java") ? "\n(" +getQualifiedName() +")" : "");
  }

  //// DraggableToDesktop Interface

  public boolean canDropOnDesktop (Data data, boolean inside, Desktop desktop) {
    if (!inside) {
      return false;
    }
    return true;
  }

  public void dropOnDesktop (Data data, boolean inside, Desktop desktop) {
    if (!inside) {
      return;
    }
    // data.src is the dragged tree node; the frame opens at the drop point instead of the default
    // column.
    openAt (desktop, (DefaultNode)data.src, data.x, data.y);
  }

  //// CanHandleOpen Interface

  public boolean handleOpen (MainFrame main, DefaultNode treeNode) {
    InternalFrame f = open (MainFrame.getDesktop(), treeNode);
    return (f != null);
  }

  public boolean allowEditNode (MainFrame main, DefaultNode node) {
    return true;
  }

  public void editNode (MainFrame main, DefaultNode treeNode) {
    open (MainFrame.getDesktop(), treeNode);
  }

  //// externFieldEditors

  public boolean isReadOnly () {
    return read_only;
  }

  public void setReadOnly (boolean p) {
    this.read_only = p;
  }

  //// Reloadable Interface
  public Object[] loadObject (String filename) {
    return EditorUtils.chooseFilesToImport (filename, this.getClassName());
  }

  public Object reloadObject (String filename) {
    // Reloading only reverts the open editor's content; with no editor nothing changes, and the
    // same node is returned either way.
    if (editor != null) {
      editor.revert();
    }
    return this;
  }

  //// Saveable Interface

  public boolean needsSaving () {
    return isModified();
  }

  public String getSavePath (String filename) {
    ProjectInfo proj = (ProjectInfo)getData();
    String path = filename;
    // With no path given, the file's own name, with the root package stripped, is passed through
    // resolveProjectPath.
    if (path == null) {
      path = getRelativeName();
    }
    String fullPath =  EditorUtils.resolveProjectPath(proj, path);
    return fullPath;
  }

  public boolean saveAs (String path) {
    ProjectInfo proj = (ProjectInfo)getData();
    path = toRelativePath(path, proj);
    return editor.writeFile (new File(path));
  }

  public boolean saveFile (String path) {
    // With no editor open there is nothing to write, so the save reports success.
    if (editor == null) {
      return true;
    }
    return editor.save();
  }

  //// Methods

  public InternalFrame open (Desktop layer, DefaultNode treeNode) {
    // open puts the frame in the default column (openFrame forces x and y to -1); openAt keeps the
    // given coordinates.
    return openFrame (layer, treeNode, true, 0, 0);
  }

  public InternalFrame openAt (Desktop layer, DefaultNode treeNode,
			       int x, int y) {
    return openFrame (layer, treeNode, false, x, y);
  }

  /**
   * Resolves loadName once, then while the file is missing asks the user either to restore it from
   * the ".bak" copy (button 1) or to give up (cancel, 0). Any other answer asks again.
   */
  public void ensureFileExists() {
    ProjectInfo proj = (ProjectInfo)getData();
    // loadName is resolved only once and then kept, so later calls check the same disk path even
    // after a rename.
    if ((loadName == null) && (proj != null) && (filename != null))
      loadName = EditorUtils.resolveProjectPath(proj, getRelativeName());
 
    if (loadName == null) return;
   
    File f = new File(loadName);
    while (!f.exists()) {
      String fn = f.getPath();
      String bk_fn = fn + ".bak";
      File bak_f = new File(bk_fn);
      String msgKey = "confirm.use.backup";
      String btns = "*yes no ~cancel";
      // Without a backup file the dialog uses a different message and offers no restore button.
      if (!bak_f.exists()) {
	msgKey = "confirm.no.backup";
	btns = "*no ~cancel";
      }
      int ok = EditorUtils.showPlatformDialogWithArg(msgKey, btns, fn);
      if (ok == 1) {
	// The result of renameTo is not checked here; the exists() test after the loop picks up a
	// failed restore.
	bak_f.renameTo(f);
	break;
      } else if (ok == 0) {
	break;
      }
    }
 
    // Reached after a cancel or a failed restore; openFrame still goes on to open the frame
    // afterwards.
    if (!f.exists()) {
      EditorUtils.showPlatformDialogWithArg("error:file.exist.failure", "*ok", loadName);
      return ;
    }
  }

 /**
   * Opens this file in an internal frame and returns the frame.
   * <ul>
   *  <li>If the frame has already been created, it is placed on the
   *	desktop and returned.
   *  <li>Otherwise a new frame and a FileEditorPanel for the file are created.
   *    The editor component is only added to the frame when there is no
   *    external editor control, or when that control is configured to
   *    be shown.
   * </ul>
   */
  public InternalFrame openFrame (Desktop layer, DefaultNode treeNode,
				  boolean showInLayer,
                                  int x, int y) {
    ProjectInfo proj = (ProjectInfo)getData();
    JackEd.setWaitCursor (true);
    if (showInLayer) { // layer is set to default frame column
      x = y = -1;
    }
    // A second open only moves and raises the existing frame, and restarts an attached external
    // editor if it has stopped.
    if (internalFrame != null) {
      EditorUtils.moveAndRaiseFrame (layer, internalFrame, x, y);

      JackEd.setWaitCursor (false);

      if (editor.editExternal != null) {
	editor.editExternal.startIfStopped();
      }
      return internalFrame;
    }

    // Check to see if the backup file should be used
    ensureFileExists();

    internalFrame = layer.newFrame (getValue(),
                                  true, true, true, true, true, null);

    // loadName was set by ensureFileExists just before, so the panel reads the file from that disk
    // path.
    editor = new FileEditorPanel (internalFrame, this, loadName);

    if (editor.editExternal == null ||
        aos.util.Properties.getBooleanProperty
          ("JDE.ExternalEditorShowControl", false)) {
      layer.addFrameAndComponent (internalFrame, x, y, 0, 0, editor,
                                5);
    }
    JackEd.setWaitCursor (false);
    return internalFrame;
  }

  //// CanAutoEdit Interface

  public void autoEdit (Object value, DefaultNode node) {
    EditorUtils.editNodeName (value, node);
  }

  //// Menu callbacks

  public void showNotImplemented (MainFrame main, DefaultNode node) {
    EditorUtils.showInfo (main,
				   "This functionality is not implemented yet.");
  }

  public void write (ReportWriter out, String [][] tree) {

    // Find the start of this section in the report tree
	    	String section = "Other File";
    	int i;
    	// Skips rows until the first key that starts with "Other File", then handles the run of
    	// rows that follows; only "Name" fields are written, and any other field is logged.
    	for (i = 0; i < tree.length && !tree[i][0].startsWith(section); i++)
      	;
    	if (i < tree.length) {
      	out.beginBlock(section);
      	for (; i < tree.length && tree[i][0].startsWith(section); i++) {
				if (tree[i][1].startsWith ("Name")) {
	  			out.writeEntry ("Name", name);
				}	else {
	  			System.err.println ("Unknown "+section+" report field: " + tree[i][1]);
				}
      	}
      	out.endBlock(section);
    	}
  }

  //// Variables

  protected boolean modified  = false;
  /**
   * Non-null while the file has an editor frame; clearFrame resets it, and openFrame then builds a
   * new one.
   */
  protected InternalFrame internalFrame = null;
  /**
   * Created in openFrame together with the frame; clearFrame does not reset it.
   */
  protected FileEditorPanel editor = null;
  File file = null;


  //// Constants
  static final String UNNAMED_FILE = "<Unnamed File>";

  /**
   * There are no field editors, so the registered updater has nothing to refresh.
   */
  static JacobFieldEditor [] fieldEditors = new JacobFieldEditor [0];

  static JackEd.JacobFieldUpdater fieldUpdater = new JackEd.JacobFieldUpdater (fieldEditors) {
    public void update () {
    };
  };

  static {
    // Registers the updater under the class name in the shared table when the class is loaded.
    JackEd.sharedTable.put ("aos.jack.ed.OtherFile", fieldUpdater);
  }

}
