/*
 * Models a team data type for the editor: it holds the name, documentation, superclass, connection
 * and synthesis code it inherits from BAPI_TeamData, shows them in the tree and in field editors,
 * and writes them out as a JACK teamdata source file. The field editors are static and shared by
 * all instances, and their visibility is switched by fieldUpdater, which is registered in
 * JackEd.sharedTable. isClean is cleared by setModified(true) and set again only after a
 * successful save, a full generateSource, or a copy back from an edit session. The "Edit as JACK
 * File" menu action goes extraMenuAction → openEditSession → createTaskWith, which records
 * filePath and returns a SourceEditSession held in activeTask until sessionEnded clears it. write
 * emits the report block for this component.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.apib.InStream;
import aos.gui.BasicFieldEditor;
import aos.gui.CanAutoEdit;
import aos.gui.CanEditNode;
import aos.gui.Copyable;
import aos.gui.DefaultMenuProvider;
import aos.gui.DefaultNode;
import aos.gui.Draggable;
import aos.gui.EditableName;
import aos.gui.ExtraMenu;
import aos.gui.HasFrameLabel;
import aos.gui.Importable;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.NodeInfo;
import aos.gui.Saveable;
import aos.gui.ShowModified;
import aos.gui.StringFieldEditor;
import aos.gui.TreeAutoDrop;
import aos.jack.dicts.BAPI_TeamData;
import aos.jack.util.HasChangeTime;
import aos.other.SourceEditSession;
import aos.swing.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.util.Observable;

/**
 * Represents a team data type, with its connection and synthesis code.
 */
public class TeamData extends BAPI_TeamData
	implements TopLevelComponent, HasChangeTime, ReportHolder, Copyable,
			Draggable, EditableName, CanAutoEdit,
			NodeInfo, TreeAutoDrop, JacobObject,
			DefaultMenuProvider, HasFrameLabel, ShowModified,
			Saveable, ExtraMenu, Importable, SourceComponent, CanEditNode,
			oPssNdin, ReportWriter.Component {
	//
	//   C R E A T I O N   A N D   I N I T I A L I Z A T I O N
	//
	//------------------------------------------------------------
	static JacobFieldEditor docEditor = new BasicFieldEditor(":doc", streamer);
	/**
	 * Kept in its own static field, like docEditor, so that fieldUpdater can show or hide the java
	 * editor separately from the rest of the array.
	 */
	static JacobFieldEditor javaEditor = new BasicFieldEditor(":java", streamer);
	/**
	 * Because this array is static, every TeamData returns the same editor objects from
	 * getFieldEditors, so a visibility change made here applies to all instances at once.
	 */
	static JacobFieldEditor[] fieldEditors = {
		new StringFieldEditor(":superclass", streamer, null, null, 2),
		docEditor,
		new BasicFieldEditor(":connection",  streamer),
		new BasicFieldEditor(":synthesis",   streamer),
		javaEditor,
	};
	//------------------------------------------------------------
	long changeTime;
	/**
	 * Set by generateSource and by createTaskWith, and read back in copyFields through
	 * getFilePath; it stays null until one of those has run.
	 */
	private String filePath = null;
	/**
	 * Holds the edit session opened from the extra menu. It is set by extraMenuAction or setReport
	 * and cleared by the session's sessionEnded callback.
	 */
	SourceEditSession activeTask;
	/**
	 * update() reads the current JackEd documentation and Java flags each time it runs, so calling
	 * it again after a preference change refreshes both editors.
	 */
	static JackEd.JacobFieldUpdater fieldUpdater = new JackEd.JacobFieldUpdater(fieldEditors) {
		public void update() {
			TeamData.docEditor.setVisible(JackEd.showDocumentation());
			TeamData.javaEditor.setVisible(JackEd.showJava());
		}
	};

	static {
		// Runs once at class load, so the editors start with the current settings; the updater is
		// then stored in the shared table under this class's name.
		fieldUpdater.update();
		JackEd.sharedTable.put(TeamData.class.getName(), fieldUpdater);
	}

	//
	//   C R E A T I O N   A N D   I N I T I A L I Z A T I O N
	//
	//------------------------------------------------------------
	public TeamData() {
		// initDocument casts doc to Text, so doc must already be a non-null Text at construction
		// time.
		initDocument();
	}
	//------------------------------------------------------------
	public boolean setModified(boolean b) {
		// Only true touches isClean; passing false leaves it unchanged, so the clean state comes
		// back only through saveFile, generateSource or copyFields.
		if (b) isClean = false;
		return super.setModified(b);
	}
	//------------------------------------------------------------
	public void readObjectNotify(InStream p) {
		// Lets the superclass fill the fields from the stream first; the defaults below then apply
		// only to the values that are still null after reading.
		super.readObjectNotify(p);
		watchWatchableFields();
		// A missing type gets getClassName(), and a missing name gets a unique generated name, so
		// a node read from the stream always has both.
		if (type == null) type = getClassName();
		if (name == null) name = EditorUtils.uniqueName(this);
		// Re-applies the plain-text setting to doc as it stands after reading.
		initDocument();
	}
	//------------------------------------------------------------
	public void initDocument() {
		((Text)doc).setRichText(false);
	}
	//------------------------------------------------------------
	public void attemptUpdate(Object change) {
		// Reference bookkeeping for a change is delegated entirely to RefUpdater.
		RefUpdater.onChange(this, change);
	}
	//------------------------------------------------------------
	public void update(Observable from, Object change) {
		// The superclass handling runs only when RefUpdater reports that it did not consume the
		// notification.
		if (!RefUpdater.handleNotification(this, change))
			super.update(from, change);
	}
	//------------------------------------------------------------
	// HasFrameLabel ///////////////////////////////////////////////////////
	//------------------------------------------------------------
	public String getFrameLabel() {
		return name;
	}
	//------------------------------------------------------------
	// Copyable ////////////////////////////////////////////////////////////
	//------------------------------------------------------------
	public Base copy() {
		return EditorUtils.copyNode(this);
	}
	//------------------------------------------------------------
	// Editable ////////////////////////////////////////////////////////////
	//------------------------------------------------------------
	public JacobFieldEditor[] getFieldEditors() {
		return fieldEditors;
	}
	//------------------------------------------------------------
	public boolean verifyField(int fld, Object val) {
		// Do we need to verify this as we do plans?
		return true;
	}
	//------------------------------------------------------------
	// Draggable ///////////////////////////////////////////////////////////
	//------------------------------------------------------------
	public boolean isDraggable(int fid, Object value,
					Component canvas, int x, int y, int offset) {
		// Returns TRUE iff this object is draggable by means of the field
		// at <fid>, whose value is <value>.
		// <canvas> is the drawing surface within this field.
		// <x> and <y> are coords inside the canvas at which the drag
		// gesture begins.
		return offset < 0;
	}
	//------------------------------------------------------------
	// Editable ////////////////////////////////////////////////////////////
	public int editorType() { return 1; }
	/**
	 * The in-place name editor accepts a value only if EditorUtils.isValidName approves it.
	 */
	public boolean verifyValue(String value) { return EditorUtils.isValidName(value); }
	public String[] getChoices() { return null; }
	// Editable ////////////////////////////////////////////////////////////
	public String getValue() {
		return name;
	}
	//------------------------------------------------------------
	public boolean setValue(String newName) {
		// External components are renamed through RefUpdater.renameIfExternal, and its result is
		// returned directly without the checkRename step.
		if (EditorUtils.isExternal(this)) return RefUpdater.renameIfExternal(this, newName);
		// checkRename codes: 1 applies the rename and marks the node modified, 2 refuses it, 3
		// reports success without changing the name, and any other code prints an error and falls
		// through to false.
		switch (RefUpdater.checkRename(this, newName)) {
			case 2: return false;
			case 1: name = newName;
					setModified(true);
					return true;
			case 3: return true;
			default: System.err.println("TeamData: bad return from confirmFileRename()");
		}
		return false;
	}
	//------------------------------------------------------------
	public void setValueQuietly(String name) {
		// Sets the name without checkRename or setModified, so reference checks are skipped and
		// the node is not flagged for saving.
		this.name = name;
	}
	//------------------------------------------------------------
	// EditableName ////////////////////////////////////////////////////////
	public boolean isExternal() {
		return EditorUtils.isExternal(this);
	}
	//------------------------------------------------------------
	public String getQualifiedName() {
		return EditorUtils.userType(this);
	}
	//------------------------------------------------------------

	//
	//   N O D E   I N T E R F A C E
	//
	//------------------------------------------------------------
	public int obDMLilL() {
		return 8;
	}
	//------------------------------------------------------------
	public String oLvnoDWO() {
		return "aos.jack.ed.NamedData";
	}
	//------------------------------------------------------------
	public boolean omnxRsNd() {
		return true;
	}
	//------------------------------------------------------------
	public String getClassNameForUI() {
		return "TeamData Type";
	}
	//------------------------------------------------------------
	public String getClassName() {
		// Also serves as the default type in readObjectNotify and as the key for icons, imports
		// and reloads elsewhere in this class.
		return "aos.jack.ed.TeamData";
	}
	//------------------------------------------------------------
	// NodeInfo ////////////////////////////////////////////////////////////
	//------------------------------------------------------------
	public String getLabel(boolean selected, boolean expanded, boolean leaf) {
		// The tree label comes from the package of java.pkg, which must be a TextLine.
		return EditorUtils.packageLabelPrefix(((TextLine)java.pkg).getValue());
	}
	//------------------------------------------------------------
	public String getValue(boolean selected, boolean expanded, boolean leaf) {
		return name;
	}
	//------------------------------------------------------------
	public String getOpened() {
		return JackEd.openedType(getClassName());
	}
	//------------------------------------------------------------
	public String getClosed() {
		return JackEd.closedType(getClassName());
	}
	//------------------------------------------------------------
	public String getStatusIcon() {
		return EditorUtils.statusIcon(this);
	}
	//------------------------------------------------------------
	public Font getFont(boolean selected, boolean expanded, boolean leaf) {
		return EditorUtils.nodeFont(this, selected, expanded, leaf);
	}
	//------------------------------------------------------------
	public Color getFG(boolean selected, boolean expanded, boolean leaf) {
		return EditorUtils.nodeForeground(this, selected, expanded, leaf);
	}
	//------------------------------------------------------------
	public Color getBG(boolean selected, boolean expanded, boolean leaf) {
		return EditorUtils.nodeBackground(this, selected, expanded, leaf);
	}
	//------------------------------------------------------------
	public String getTip(boolean selected, boolean expanded, boolean leaf) {
		return EditorUtils.describeNode(this, null);
	}
	//------------------------------------------------------------
	// Node ////////////////////////////////////////
	//------------------------------------------------------------
	// Force asking a node to load itself, no matter what it's value for "external"
	public Object[] loadObject(String path) {
		return EditorUtils.chooseFilesToImport(path, getClassName());
	}
	//------------------------------------------------------------
	// Force a node to reload itself, no matter what it's value for "external".
	public Object reloadObject(String path) {
		return EditorUtils.reloadComponent(this, path, getClassName());
	}
	//------------------------------------------------------------
	// Saveable ////////////////////////////////////////////////////////////
	//------------------------------------------------------------
	public boolean needsSaving() {
		// Follows the modified flag, not isClean.
		return isModified();
	}
	//------------------------------------------------------------
	public String getSavePath(String key) {
		return EditorUtils.savePath(this, key);
	}
	//------------------------------------------------------------
	public boolean saveFile(String filePath) {
		// isClean is set only when EditorUtils.saveFile reports success; a failed save leaves it
		// as it was.
		if (EditorUtils.saveFile(this, filePath)) {
			isClean = true;
			return true;
		}
		return false;
	}
	//------------------------------------------------------------
	public void oLNbuoLS(MainFrame frame, DefaultNode node) {
		EditorUtils.showInfo(frame, "This functionality is not implemented yet.");
	}
	//------------------------------------------------------------
	// Importable //////////////////////////////////////////////////////////
	//------------------------------------------------------------
	public String generatedFilePath(String summary) {
		return JALFile.nameFor(this, null, summary, null, true, true, false, null);
	}
	//------------------------------------------------------------
	public String generateSource(String filename, String appendIt, String savePath,
							boolean allowConfirmations,
							boolean ignoreErrors,
							boolean skipConsistency,
							String oldPath,
							UserDialogs dialogs) {
		// Write ourself out as a JACK teamdata file.
		JALFile f = new JALFile(this, savePath, ".gtd",
				   ".td"+oldPath,
				   filename, appendIt, ignoreErrors);
		// filePath is recorded before any early return, so even a skipped generation leaves the
		// output path set.
		filePath = f.outputBase + f.extension;
		// When confirmations and ignoreErrors are both on, the path is returned with nothing
		// written or removed.
		if (allowConfirmations && ignoreErrors) return filePath; //---------->
		if (ignoreErrors) {
			// With ignoreErrors alone, nothing is generated; the path is returned only if
			// removeStale succeeds, otherwise null.
			return f.removeStale() ? filePath : null; //- RETURN -------->
		}
		// For an interactive, non-command-line run on a clean component, the user is asked whether
		// to regenerate, and a refusal returns null.
		if (allowConfirmations && !JalCommandLine.generating &&
				isClean && !EditorUtils.shouldGenerateIfChanged(filePath, changeTime, dialogs)) return null; //---------->
		// During command-line generation with confirmations, the output is skipped when it is
		// already newer than the saved component file.
		if (JalCommandLine.generating && allowConfirmations) {
			String jackFile = getSavePath(null);
			if (EditorUtils.isNewerThanFile(filePath, jackFile)) return null; //------------->
		}
		// Check for errors BEFORE making the JACK file
		if (!skipConsistency && // on Import/OVERWRITE, we want to write JACK files, even if some Jacob erors!
			!EditorUtils.shouldGenerate(filePath, changeTime, true, dialogs)) return null; //--------------->
		// Builds the header "public teamdata <name>", adding an extends clause and then the
		// implements list.
		f.append("public teamdata ");
		f.append(f.getSimpleName());
		// addImport is called twice; the first call only decides whether to write an extends
		// clause, and a null result means none is written.
		if (f.addImport(superclass, null) != null) {
			f.append(" extends ");
			f.append(f.addImport(superclass, null));
		}
		f.writeImplements();
		f.append(" {\n");
		if (connection != null) {
			String code = connection.val.trim();
			if (code.length() > 0) {
				// If the user's code lacks the "#connection method" marker, it is prefixed here;
				// code that already contains the marker is written unchanged.
				if (code.indexOf("#connection method") < 0)
					f.append("    #connection method ");
				f.writeIndented(code, 4);
			}
			// The blank lines are appended whenever connection is non-null, even if its code trims
			// to empty.
			f.append("\n\n");
		}
		if (synthesis != null) {
			String code = synthesis.val.trim();
			if (code.length() > 0) {
				// Same rule as for connection: the "#synthesis method" marker is added only when
				// it is missing from the code.
				if (code.indexOf("#synthesis method") < 0)
					f.append("    #synthesis method ");
				f.writeIndented(code, 4);
			}
			f.append("\n");
		}
		// Imports are written after the body, once addImport has been called for the superclass.
		f.writeImports();
		f.writeTrailing();
		try { f.save(); }
		catch (IOException exc) {
			// A write failure prints the stack trace to stderr, shows a popup naming the file and
			// the error, and returns null.
			exc.printStackTrace();
			Utils.errorPopup(JackEd.mainWindow, "Error Writing File",
					new String[] {"There was an error writing the file:",
						filePath, "", "The error reported was:", exc + "",
						"(There is a full stack trace on stderr or in your error log)"});
			return null;
		}
		// Appending to another file does not mark this component clean; only a standalone write
		// does.
		if (appendIt == null) isClean = true;
		return filePath;
	}
	//------------------------------------------------------------
	public String dotFilePath(String fullPathName) {
		return JALFile.dotFileNameFor(this, fullPathName);
	}
	//------------------------------------------------------------
	// CanEditNode /////////////////////////////////////////////////////////
	//------------------------------------------------------------
	public SourceEditSession openProjectEditSession(String jackFile) {
		// With no ProjectInfo, the parent directory passed on is null.
		ProjectInfo data = (ProjectInfo)getData();
		return createTaskWith(data != null ? data.getSourceDir() : null, jackFile);
	}
	//------------------------------------------------------------
    public SourceEditSession openEditSession(String noAgents) {
	// When JackEd.alwaysEnabled() is true, the project source directory is used; otherwise no
	// parent directory is passed.
	if (JackEd.alwaysEnabled())
	    return openProjectEditSession(noAgents);
	return createTaskWith(null, noAgents);
    }
    //------------------------------------------------------------
	public SourceEditSession createTaskWith(String parentDir, String jackFile) {
		filePath = JALFile.nameOrAsk(this, null, parentDir, null, jackFile, null);
		// A null name from nameOrAsk means no file was chosen, so no session is created.
		if (filePath == null) return null;
		return new SourceEditSession(filePath, this) {
			// Nuke the task field in the outer class when we are done.
			public void sessionEnded() {
				// Clearing activeTask lets the next menu action open a fresh session.
				TeamData.this.activeTask = null;
			}
			// Copy the new data into ourself; then forget all about the JACK file.
			// IO Exceptions should non-fatal at this point
			public boolean copyFields(Base bNew) throws Exception {
				TeamData tdNew = (TeamData)bNew;
				// The rename goes through setValue, so checkRename applies and may refuse it, in
				// which case the other fields are still copied.
				if (!keepsName(TeamData.this, tdNew))
					TeamData.this.setValue(tdNew.name);
				copyText(TeamData.this.doc, tdNew.doc);
				copyJava(TeamData.this.java, tdNew.java);
				copyText(TeamData.this.connection, tdNew.connection);
				copyText(TeamData.this.synthesis, tdNew.synthesis);
				// Hands this component's change time to the session.
				setChangeTime(TeamData.this.getChangeTime());
				// The state file is written for the path recorded by createTaskWith.
				JALFile.writeStateFile(getFilePath(TeamData.this));
				TeamData.this.isClean = true;
				return true;
			}
		};
	}
	//------------------------------------------------------------
	public void autoEdit(Object node, DefaultNode dNode) {
		EditorUtils.editNodeName(node, dNode);
	}
	//------------------------------------------------------------
	public boolean allowEditNode(MainFrame t, DefaultNode node) {
		return true;
	}
	//------------------------------------------------------------
	public void editNode(MainFrame t, DefaultNode node) {
		EditorUtils.editComponent(t, this);
	}
	//------------------------------------------------------------
	// ExtraMenu ///////////////////////////////////////////////////////////
	//------------------------------------------------------------
	public String[] getExtraMenuStrings() {
		// The single entry, option 0, appears only when magic editing is on and the component is
		// not external.
		if (JackEd.magicEnabled) {
			if (EditorUtils.isExternal(this)) return null;
			return new String[] { "Edit as JACK File" };
		}
		return null;
	}
	//------------------------------------------------------------
	public boolean isExtraMenuEnabled(int option) {
		// Option 0 is disabled for read-only components; any other index is reported as enabled.
		if (option == 0) return !isReadOnly();
		return true;
	}
	//------------------------------------------------------------
	public void extraMenuAction(int option, DefaultNode node) {
            ProjectInfo data = (ProjectInfo)getData();
            String noAgents = data != null ? data.getSourceDir() : null;
		// Validate the option
		if (option > 0) return; //------------------------------------>
		if (!JackEd.magicEnabled) return; //--------------------------------------->
		// Validate the other kinds of settings.
		if (ExternalEditor.detachesEnabled()) {
			// With detachable editors, any existing session editor is closed before a new one
			// opens; otherwise keepExistingSession may keep the current session and end the
			// action.
			if (activeTask != null) activeTask.closeSessionEditor();
		}
		else if (EditorUtils.keepExistingSession(activeTask, node, this)) return; //------------------------------>
		// Always recreate the JACL file and reedit it
		if ((activeTask = openEditSession("")) == null) return; //-------------->
		activeTask.openSessionEditor(JackEd.mainWindow, node, null);
        }
			// CanEditNode ////////////////////////////////////////////////////////
	//------------------------------------------------------------
	//------------------------------------------------------------
	// HasChangeTime ///////////////////////////////////////////////////////
	//------------------------------------------------------------
	public void setChangeTime(long mtime) { this.changeTime = mtime; }
	//------------------------------------------------------------
	public long getChangeTime() { return changeTime; }
	//------------------------------------------------------------
	//GENERAL UTILITIES
	//------------------------------------------------------------
	public boolean isReadOnly() { return read_only; }
	//------------------------------------------------------------
	public void setReadOnly(boolean flag) { this.read_only = flag; }
	//------------------------------------------------------------
	public void setReport(SourceEditSession newTask) { activeTask = newTask; }
	//------------------------------------------------------------
	public SourceEditSession getReport() { return activeTask; }
	//------------------------------------------------------------
	public void write(ReportWriter cpb, String[][]source) {
		// Rows are matched by column 0 starting with "Team Data"; column 1 selects the field to
		// write.
		String obj = "Team Data";
		int i = 0;
		while(i < source.length && !source[i][0].startsWith(obj)) i++;
		// If no row matches, no block is written at all.
		if(i<source.length) {
			cpb.beginBlock(obj);
			while(i<source.length && source[i][0].startsWith(obj)) {
                                                              if(source[i][1].startsWith("Name")) {
				cpb.writeEntry("Name", name);
			}
			else if(source[i][1].startsWith("Doc")) {
				cpb.writeEntry("Documentation", doc.val);
			}
			else if(source[i][1].startsWith("Connect")) {
				cpb.writeValueBlock("Code", (Text)connection);
			}
			else if(source[i][1].startsWith("Synth")) {
				cpb.writeValueBlock("Code", (Text)synthesis);
			}
			else {
				// Unknown field names are reported on stderr and skipped, and the loop moves on to
				// the next row.
				System.err.println("Unknown "+obj+" report field: "+source[i][1]);
			}
			i++;
			}
			cpb.endBlock(obj);
       		}	
	}
	//------------------------------------------------------------
	static String getFilePath(TeamData td) { return td.filePath; }
}
