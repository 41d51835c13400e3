/*
 * Represents a view type as a node in the editor tree. It has the same field-editor, tree display,
 * rename, save and report hooks as the other tree components. On top of these it writes a .view
 * source file, opens source edit sessions whose results are merged back into the object, and
 * reports events, data and queries. Several fields are shared across methods. isClean is cleared
 * by setModified(true) and set again after a successful save, a source generation without a
 * filename, or a session merge. lastModified is the change time checked before regenerating.
 * filePath is the last path chosen. editSession holds the open session until it ends.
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
import aos.jack.dicts.BAPI_View;
import aos.jack.util.HasChangeTime;
import aos.other.SourceEditSession;
import aos.swing.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Observable;

/**
 * This is representative of a JACK View, including
 * all sub objects.
 */
public class View extends BAPI_View
                  implements TopLevelComponent, HasChangeTime,
                             ReportHolder, Copyable,
		             Draggable, EditableName, CanAutoEdit,
                             NodeInfo, TreeAutoDrop, JacobObject,
                             DefaultMenuProvider, HasFrameLabel,
			     ShowModified, Saveable, ExtraMenu, Importable,
			     SourceComponent, CanEditNode, oPssNdin, ReportWriter.Component, NodeOperation {
    //----------------------------------------
    // Field editors
    //----------------------------------------
    static JacobFieldEditor docEditor
	= new BasicFieldEditor(":doc", streamer);

    /**
     * Kept in its own field, like docEditor, so the updater can toggle it; the same instance is
     * also the last entry in fieldEditors.
     */
    static JacobFieldEditor javaEditor
	= new BasicFieldEditor(":java", streamer);

    /**
     * Order of display: the superclass string editor first, then documentation, databases,
     * queries, events and Java code. The array is shared by every View.
     */
    static JacobFieldEditor[] fieldEditors = {
	// Required
	new StringFieldEditor(":superclass", streamer, null, null, 2),
	// General
	docEditor,
	// Specific
	new BasicFieldEditor(":databases", streamer),
	new BasicFieldEditor(":vqueries", streamer),
	new BasicFieldEditor(":events", streamer),

	javaEditor,
    };

    static JackEd.JacobFieldUpdater fieldUpdater
               = new JackEd.JacobFieldUpdater(fieldEditors) {
        // Sets only the visibility of the documentation and Java editors from the current JackEd
        // settings; the other editors are always shown.
        @Override
        public void update() {
            docEditor.setVisible(JackEd.showDocumentation());
            javaEditor.setVisible(JackEd.showJava());
        }
    };

    static { // Class initialization
        // Applies the settings at class load and stores the updater in JackEd.sharedTable under
        // the same string that getClassName returns.
        fieldUpdater.update();
        JackEd.sharedTable.put("aos.jack.ed.View", fieldUpdater);
    }

    //----------------------------------------
    // Attributes
    //----------------------------------------
    SourceEditSession editSession;
    /**
     * The change time exposed through HasChangeTime; generateSource passes it to the EditorUtils
     * checks that decide whether the file must be rewritten.
     */
    long lastModified; // time last modified
    /**
     * Set by generateSource and openFile; openFile sets it to null when no path is resolved. The
     * session code reads it through filePathOf.
     */
    private String filePath = null;

    /**
     * Starts with no superclass and the same member setup applied after loading.
     */
    public View() {
        superclass = null;
        initAttributes();
    }

    /**
     * Any change marks the generated source out of date. Calling with false leaves isClean as it
     * was, so only a save, a generation or a session merge sets it back.
     */
    @Override
    public boolean setModified(boolean modified) {
        if (modified) isClean = false;
        return super.setModified(modified);
    }

    /**
     * Like other loaders, it fills a null type or name with defaults. After initAttributes it also
     * repairs old references, which requires getData to return a ProjectInfo or null.
     */
    @Override
    public void readObjectNotify(InStream in) {
        super.readObjectNotify(in);

        watchWatchableFields();
        if (this.type == null) this.type = getClassName();
        if (this.name == null) this.name = EditorUtils.uniqueName(this);

        initAttributes();
        EditorUtils.fixOldRefs(this, (ProjectInfo) getData());
    }

    /**
     * Tells EditorUtils which attribute resource applies to the members of the databases and
     * events lists, and makes the documentation plain text. Called on construction and after each
     * load.
     */
    public void initAttributes() {
        EditorUtils.setMemberAttrs(databases, "ViewDataList.attrs");
        EditorUtils.setMemberAttrs(events, "PostsEvent.attrs");

        ((Text) doc).setRichText(false);
    }

    /**
     * Hands the change to RefUpdater.onChange together with this view.
     */
    public void attemptUpdate(Object arg) {
        RefUpdater.onChange(this, arg);
    }

    /**
     * Passes the update on to the superclass unless it was
     * already handled.
     */
    @Override
    public void update(Observable o, Object arg) {
        // RefUpdater gets the first chance at the notification; only a false result lets the base
        // class handle it.
        if (!RefUpdater.handleNotification(this, arg)) {
            // notify other observers
            super.update(o, arg);
        }
    }

    //----------------------------------------
    // Methods
    //----------------------------------------
    /**
     * Returns the label for the window of this object.
     */
    public String getFrameLabel() {
        return name;
    }

    /**
     * Returns new copy of this object.
     */
    public Base copy() {
	return EditorUtils.copyNode(this);
    }

    public JacobFieldEditor [] getFieldEditors() {
	return fieldEditors;
    }

    public boolean verifyField(int fld, Object obj) {
	return true;		// no verification
    }

    public boolean isDraggable(int fld, Object obj, Component comp,
			       int x, int y, int mod) {
	// Only the sign of mod decides: dragging is allowed just for negative values.
	return mod<0;
    }

    public int editorType() {
        return 1;
    }

    /**
     * Verifies candidate name.
     */
    public boolean verifyValue(String candidate) {
        return EditorUtils.isValidName(candidate);
    }

    /**
     * Returns the possible choices for editing.
     *
     * @return the choices; always null here
     */
    public String [] getChoices() {
        return null;
    }

    /**
     * Returns the value to edit.
     *
     * @return the value to edit
     */
    public String getValue() {
        return name;
    }

    /**
     * Sets the value to given name.
     *
     * @param name the new name
     * @return true if the tree should update
     */
    public boolean setValue(String name) {
        // External objects are renamed separately
        if (!EditorUtils.isExternal(this)) {
            // Result codes from checkRename: 1 stores the name and marks the view modified; 2
            // cancels with no tree update; 3 keeps the old name but asks for a tree update. Any
            // other code is logged and treated as a cancel.
            switch (RefUpdater.checkRename(this, name)) {
            case 1: // OK
                this.name = name;
                setModified(true);  // for star
                return true;    // update tree
            case 2:
                return false;   // cancel
            case 3:
                return true;
            default:
                System.err.println
		    ("View: bad return from confirmFileRename()");
                return false;
            }
        }
        // External views skip checkRename, and RefUpdater.renameIfExternal decides the result.
        return RefUpdater.renameIfExternal(this, name);
    }

    /**
     * Sets the value to given name without marking it modified.
     */
    public void setValueQuietly(String name) {
        this.name = name;
    }

    /**
     * Returns whether this field is an external aos.jack file
     */
    public boolean isExternal() {
        return EditorUtils.isExternal(this);
    }

    public String getQualifiedName() {
        return EditorUtils.userType(this);
    }

    /**
     * Returns the editable field number.
     *
     * @return the field number
     */
    public int oxWRNboD() {
        // Fixed value of 8 for every instance.
        return 8;
    }

    public String oLvnoDWO() {
        return "aos.jack.ed.NamedData";
    }


    public boolean omnxRsNd() {
	return true;
    }

    public String getClassNameForUI() {
        return "View Type";
    }

    public String getClassName() {
        return "aos.jack.ed.View";
    }

    /**
     * Called in Tree display.
     *
     * @return one-line represenation of this object
     */
    public String getLabel(boolean selected, boolean focused, boolean expanded) {
	// The tree label comes from the package value; the name is shown through getValue below.
	return EditorUtils.packageLabelPrefix(((TextLine)java.pkg).getValue());
    }

    public String getValue(boolean selected, boolean focused, boolean expanded) {
        return this.name;
    }

    public String getOpened() {
        return JackEd.openedType(getClassName());
    }

    public String getClosed() {
        return JackEd.closedType(getClassName());
    }

    public String getStatusIcon() {
        return EditorUtils.statusIcon(this);
    }

    public Font getFont(boolean selected, boolean focused, boolean expanded) {
        return EditorUtils.nodeFont(this, selected, focused, expanded);
    }

    public Color getFG(boolean selected, boolean focused, boolean expanded) {
        return EditorUtils.nodeForeground(this, selected, focused, expanded);
    }

    public Color getBG(boolean selected, boolean focused, boolean expanded) {
        return EditorUtils.nodeBackground(this, selected, focused, expanded);
    }

    public String getTip(boolean selected, boolean focused, boolean expanded) {
        // Unlike the external class, no tooltip prefix is passed.
        return EditorUtils.describeNode(this, null);
    }

    public Object [] loadObject(String path) {
        return EditorUtils.chooseFilesToImport(path, this.getClassName());
    }

    public Object reloadObject(String path) {
        return EditorUtils.reloadComponent(this, path, this.getClassName());
    }

    public boolean needsSaving() {
       return isModified();
    }

    public String getSavePath(String path) {
        return EditorUtils.savePath(this, path);
    }

    /**
     * Only a successful save marks the source clean; a failed save leaves isClean unchanged.
     */
    public boolean saveFile(String path) {
        if (EditorUtils.saveFile(this, path)) {
            isClean = true;
            return true;
        }
        return false;
    }

    // NOT IMPLEMENTED
    public void omRssss0(MainFrame mf, DefaultNode node) {
        EditorUtils.showInfo(mf, "This functionality is not implemented yet.");
    }

    /**
     * Imports a file into this object.
     * Returns path of file if successful, or null otherwise.
     *
     *@param path the path of the file to import
     */
    public String generatedFilePath(String path) {
	// Only computes an output name through JALFile.nameFor; nothing is read or written and
	// filePath is not changed.
	String outFile = JALFile.nameFor(this,
					   null,
					   path,
					   null,
					   true,
					   true,
					   false,
					   null);
	return outFile;
    }

    /**
     * Writes itself to a file.
     *
     *@param path the path of the target to save to
     *@param filename the filename to write to; null for this object's file
     *@param ext the file extension
     *@param suffix for extensioned file names
     *@param user a UserDialogs to inform of changes
     *
     *@return the path of the file saved to, or null
     */
    public String generateSource(String path,
                           String filename,
                           String ext,
                           boolean forceSave,
                           boolean batch,
                           boolean javadoc,
                           String suffix,
			   UserDialogs user) {
	// The JALFile carries the ".gview" and ".view"+suffix extensions; its base and extension make
	// up the target path that filePath records.
	JALFile outFile = new JALFile(this,
				      ext,
				      ".gview",
				      ".view" + suffix,
				      path,
				      filename,
				      batch);
	// filePath is updated before any of the skip checks below, so it changes even when nothing is
	// written.
	filePath = outFile.outputBase + outFile.extension;

	// Both batch branches return before writing: with forceSave the path comes back as is, and
	// otherwise it comes back only when removeStale succeeds. In interactive mode the method
	// returns null without writing when any of these holds: forced while clean and the user
	// declines; a forced command-line run whose existing file is newer than the save path; or a
	// non-javadoc run that shouldGenerate rejects.
	if (forceSave && batch) {
	    return filePath;
	} else if (batch) {
	    return outFile.removeStale() // overwrite?
			? filePath
			: null;
	} else if (forceSave && !JalCommandLine.generating && isClean
               && !EditorUtils.shouldGenerateIfChanged
                   (filePath, lastModified, user))
	    return null;
        else if (JalCommandLine.generating
                 && forceSave
                 && EditorUtils.isNewerThanFile
                     (filePath, // possibly imported
                      getSavePath(null)))
            return null;
	else if (!javadoc
		 && !EditorUtils.shouldGenerate
                        (filePath, // possibly imported
                         lastModified,
                         true,
                         user))
            return null;

	// Builds a header of the form "public view <simple name> extends <superclass> {". The extends
	// part appears only when addImport returns a non-null name for the superclass.
	outFile.append("public view ");
	outFile.append(outFile.getSimpleName());

	// Handle Superclass
	if (outFile.addImport(superclass,null)!=null) {
	    outFile.append(" extends ");
	    outFile.append(outFile.addImport(superclass,null));
	}

	outFile.writeImplements();
	outFile.append(" {\n");
	// Events, then data references, then every ViewQuery in list order write themselves into the
	// same buffer.
	outFile.writeRefs(events,"event");
	outFile.writeRefs(databases,"data","");

	// Output QuerySpecs
	Enumeration e = vqueries.elements();
	while (e.hasMoreElements())
	    ((ViewQuery)e.nextElement()).writeTo(outFile);

	// Imports and trailing text are added only after the whole body has been appended.
	outFile.writeImports();

	outFile.writeTrailing();
	// If the save throws, the stack trace goes to stderr, an error popup names filePath and the
	// method returns null, so isClean is not set. After a successful save, isClean is set only
	// when no explicit filename was given.
	try {
	    outFile.save();
	} catch (IOException ioe) {
	    ioe.printStackTrace();
	    Utils.errorPopup(JackEd.mainWindow,
			     "Error Writing File",
			     new String []
			     {"There was an error writing the file:",
			      filePath,
			      "",
			      "The error reported was:",
			      ioe+"",
			      "(There is a full stack trace on stderr or in your error log)"
			     });
	    return null;
	}
        // set clean flag if not importing
        if (filename==null) isClean = true;

	return filePath;
    }

    public String dotFilePath(String path) {
        // Resolves the dot-file name through JALFile.dotFileNameFor and changes no state.
        return JALFile.dotFileNameFor(this, path);
    }

    /**
     * Uses the project's source directory when project data exists, and no directory otherwise.
     */
    public SourceEditSession openProjectEditSession(String defExt) {
        ProjectInfo data = (ProjectInfo) getData();
        String path = (data != null)?(data.getSourceDir()):null;
        return openFile(path, defExt);
    }

    /**
     * JackEd.alwaysEnabled chooses between the project source directory and no preset path.
     */
    public SourceEditSession openEditSession(String defExt) {
        if (JackEd.alwaysEnabled()) {
            return openProjectEditSession(defExt);
        } else {
            return openFile(null, defExt);
        }
    }

    /**
     * The path from JALFile.nameOrAsk is stored in filePath; a null result means no session is
     * created.
     */
    public SourceEditSession openFile(String setPath, String defExt) {
        filePath = JALFile.nameOrAsk
                       (this,
                        null, // ext
                        setPath, // db path
                        null, // default file path
                        defExt, // default filename extensions
                        null); // chooserTitle
        if (filePath == null)
            return null;

        // The session writes back into this view: sessionEnded clears editSession, and copyFields
        // merges the edited copy.
        return new SourceEditSession(filePath, this) {
            public void sessionEnded() {
                editSession = null;
            }

            public boolean copyFields(Base newValue) throws Exception {
                // The cast requires the merged value to be a View. The name is taken over only
                // when keepsName returns false, and it goes through setValue with its rename
                // checks.
                View newView = (View)newValue;
                // Merge name too, unless it is an inter-document link
                if (!keepsName(View.this, newView))
                    View.this.setValue(newView.name);
                // Merge the remaining fields
                copyText(doc, newView.doc);
                copyJava(java, newView.java);
		copyItems(events, newView.events);
		copyItems(databases, newView.databases);
		copyItems(vqueries, newView.vqueries);
                setChangeTime(View.this.getChangeTime());
                // Writes the state file for the path that openFile stored in filePath, then marks
                // the source clean because the object now matches the edited file.
                JALFile.writeStateFile(filePathOf(View.this));
                isClean = true;
                return true;
            }
        };
    }

    public void autoEdit(Object ed, DefaultNode node) {
        EditorUtils.editNodeName(ed, node);
    }

    public boolean allowEditNode(MainFrame mf, DefaultNode node) {
	// default - allow default action
	return true;
    }

    public void editNode(MainFrame mf, DefaultNode node) {
        EditorUtils.editComponent(mf, this);
    }

    // Following methods added to support ExtraMenu
    public String [] getExtraMenuStrings() {
        // A single "Edit as JACK File" item, offered only when JackEd.magicEnabled is on and the
        // view is not external.
        if (JackEd.magicEnabled)
            return EditorUtils.isExternal(this) ? null : new String []
            {"Edit as JACK File"};
        else
            return null;
    }

    /**
     * Only item 0 has an action; higher numbers do nothing.
     */
    public void extraMenuAction(int num, DefaultNode node) {
        if (num>0) return;
        editAsSource(node, null);
    }

    /**
     * Item 0 is disabled for read-only views; any other index reports enabled.
     */
    public boolean isExtraMenuEnabled(int num) {
        return num==0 ? !isReadOnly() : true;
    }

    /**
     * Returns at once when magicEnabled is off. With detaches enabled, any previous session is
     * closed before a new one opens. Otherwise EditorUtils.keepExistingSession may keep the
     * current session and end the call. A new session that fails to open leaves editSession null.
     */
    public void editAsSource(DefaultNode node, String newObj) {
        ProjectInfo data = (ProjectInfo) getData();
        String path = (data != null)?(data.getSourceDir()):null;

        if (!JackEd.magicEnabled)
            return;

        if (ExternalEditor.detachesEnabled()) {
            // Force - close any previous session
            if (editSession != null)
                editSession.closeSessionEditor();
        } else if (EditorUtils.keepExistingSession
                   (editSession,
                    node,
                    this)) {
            // Re-used session, no further need to do anything
            return;
        }

        if ((editSession = openEditSession("")) == null)
            return;

        // The session editor is opened in the main window, attached to the tree node, and passed
        // newObj.
        editSession.openSessionEditor(JackEd.mainWindow, node, newObj);
    }

    /**
     * Sets its change time.
     *
     * @param change the change time
     */
    public void setChangeTime(long change) {
        lastModified = change;
    }


    /**
     * Returns its change time;
     *
     * @return the change time
     */
    public long getChangeTime() {
        return lastModified;
    }

    public boolean isReadOnly() {
        return read_only;
    }

    public void setReadOnly(boolean readOnly) {
        read_only = readOnly;
    }

    /**
     * Stores and returns the edit session itself, the same field that editAsSource and
     * sessionEnded update.
     */
    public void setReport(SourceEditSession es) {
        editSession=es;
    }

    public SourceEditSession getReport() {
        return editSession;
    }

    /**
     * Same scan as the other report writers, but the section prefix is "View". Matching rows may
     * ask for Name, Documentation, Posted Events, Belief Data or Complex Queries; unknown field
     * names are logged and skipped.
     */
    public void write(ReportWriter info, String [][] fields) {
        String className = "View";
        int start=0;

        // advance to beginning of my fields
        while (start<fields.length
               && !fields[start][0].startsWith(className))
            start++;

        // if no fields for me, return
        if (start>=fields.length)
            return;

        info.beginBlock(className);

        // add fields for me
        while (start<fields.length
               && fields[start][0].startsWith(className)) {
            if (fields[start][1].startsWith("Name")) {
                info.writeEntry("Name", name);
            } else if (fields[start][1].startsWith("Doc")) {
                info.writeEntry("Documentation", doc.val);
            } else if (fields[start][1].startsWith("Posted Ev")) {
                info.writeRefs("Posted Events", events);
            } else if (fields[start][1].startsWith("Belief Data")) {
                info.writeRefs("Belief Data", databases);
            } else if (fields[start][1].startsWith("Complex Quer")) {
                // Queries get a nested "Complex Queries" block inside the View block, one named
                // entry per ViewQuery in list order; an empty list still writes the empty nested
                // block.
                Enumeration e = vqueries.elements();
                info.beginBlock("Complex Queries");
                while (e.hasMoreElements())
                    info.writeNamedQuery((ViewQuery)e.nextElement());
                info.endBlock("Complex Queries");
            } else {
                System.err.println
                    ("Unknown "
                     + className
                     + " report field: "
                     + fields[start][1]);
            }
            start++;
        }

        info.endBlock(className);
    }

    /**
     * Static accessor so the anonymous session class can read the path stored on the view it
     * merges into.
     */
    static String filePathOf(View v) { return v.filePath; }
}
