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
import aos.jack.dicts.BAPI_Event;
import aos.jack.dicts.BAPI_EventField;
import aos.jack.dicts.BAPI_Text;
import aos.jack.util.HasChangeTime;
import aos.other.DesignFactory;
import aos.other.SourceEditSession;
import aos.other.DesignFactoryProvider;
import aos.other.DesignEditorPanel;
import aos.swing.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Observable;

/**
 BDI Event.
 */
public class Event
    extends BAPI_Event
    implements TypedObject, HasChangeTime, ReportHolder, Copyable, Draggable,
               EditableName, CanAutoEdit, NodeInfo, TreeAutoDrop, JacobObject,
               DefaultMenuProvider, HasFrameLabel, ShowModified, CanEditNode,
               Importable, SourceComponent, Saveable, ExtraMenu, DesignFactoryProvider, ReportWriter.Component, NodeOperation {
    /**
     * Choices offered by the superclass field editor; index 0 is the default given to every new
     * event by the constructor.
     */
    static String[] SUPERCLASSES = {
        "Event",
        "MessageEvent",
        "BDIFactEvent",
        "BDIGoalEvent",
        "BDIMessageEvent",
        "InferenceGoalEvent"
    };
    /** Path of this event's source file. */
    private String filePath = null;
    /** Source java file documentation text. */
    static JacobFieldEditor docEditor =
        new BasicFieldEditor(":doc", streamer);
    /** Java program statements. */
    static JacobFieldEditor javaEditor =
        new BasicFieldEditor(":java", streamer);
    /** Inspector:  array of field editors for various kinds of information. */
    static JacobFieldEditor[] fieldEditors = {
        new StringFieldEditor(":superclass", streamer, null, SUPERCLASSES, 2),
        docEditor,
        new BasicFieldEditor(":evfields", streamer),
        new BasicFieldEditor(":evconstr", streamer),
        new BasicFieldEditor(":databases", streamer),
        new BasicFieldEditor(":evconds", streamer),
        javaEditor
    };
    /**
     Code to update the static field editor array when relevant
     settings change.
     */
    static JackEd.JacobFieldUpdater fieldEditorUpdater =
        new JackEd.JacobFieldUpdater(fieldEditors) {
            // Called once from the static initializer and again through the registration under
            // this class name, so visibility tracks the current settings.
            public void update() {
                docEditor.setVisible(JackEd.showDocumentation());
                javaEditor.setVisible(JackEd.showJava());
            }};

    static {
    	// Applies the settings at class load, before any inspector shows the editors; the put
    	// registers the updater for later settings changes.
    	fieldEditorUpdater.update();
        // The key is the same string getClassName returns, so a lookup by class name finds this
        // updater.
        JackEd.sharedTable.put("aos.jack.ed.Event", fieldEditorUpdater);
    }

    /**
     The associated code editor, if any.
     */
    SourceEditSession editor;
    /** The change time of the .event file when last read/written. */
    long changeTime;

// =========================================================================
// Constructors
// =========================================================================

    /**
     Zero-argument constructor.
     */
    public Event() {
        // New events start as the plain "Event" superclass until the user picks another entry of
        // SUPERCLASSES.
        superclass = SUPERCLASSES[0];
        // Also called from readObjectNotify, so both freshly built and stream-read events get the
        // same text boxes.
        initLists();
    }

// =========================================================================
// TypedObject Methods
// =========================================================================

    /**
     From TypedObject.
     Set the changed flag and send VetoChangeNotification to listeners,
     if the change is allowed.
     @return True if the change is allowed, false otherwise.

     @param state
     */
    public boolean setModified(boolean state) {
        // Only a true state clears isClean; passing false leaves isClean as it was, and only a
        // successful save or editor reload sets it back.
        if (state) {
            isClean = false;
        }
        return super.setModified(state);
    }

// =========================================================================
// Base Methods
// =========================================================================

    /**
     From Base.
     */
    public void readObjectNotify(InStream in) {
        // The superclass read runs first so the fields checked below hold the streamed values.
        super.readObjectNotify(in);
        watchWatchableFields();
        // Old or partial streams may lack a type or name; defaults are filled in so later code can
        // rely on both being non-null.
        if (type == null) {
            type = getClassName();
        }
        if (name == null) {
            name = EditorUtils.uniqueName(this);
        }
        // Runs after the read so that the lists just filled from the stream get their text boxes.
        initLists();
        EditorUtils.fixOldRefs(this, (ProjectInfo)getData());
    }
    /**
     Add text	boxes to the vectors of text code blocks.
     */
    public void initLists() {
        // Each list gets a labelled text block: "Posting Method" for evconstr, "Condition" for
        // evconds; databases uses the "DBList.attrs" layout.
        EditorUtils.setChildClasses(evconstr, "Posting Method", null, null);
        EditorUtils.setChildClasses(evconds, "Condition", null, null);
        EditorUtils.setMemberAttrs(databases, "DBList.attrs");
        ((Text)doc).setRichText(false);
    }



    public void attemptUpdate(Object victim) {
        RefUpdater.onChange(this, victim);
    }
    /**
     Handle the notification specially if possible, otherwise
     pass it on to the superclass.
     */
    public void update(Observable watched, Object victim) {
        // The superclass update runs only when the special handler returns false.
        if (!RefUpdater.handleNotification(this, victim)) {
            super.update(watched, victim);
        }
    }


    /**
     From HasFrameLabel interface.
     */
    public String getFrameLabel() {
        return name;
    }

    /**
     From Copyable interface.
     */
    public Base copy() {
        return EditorUtils.copyNode(this);
    }


// =========================================================================
// Code Manager Support
// =========================================================================

    /**
     Show or hide the doc and java editors according to the current settings.
     */
    public void updateEditorVisibility() {
        docEditor.setVisible(JackEd.showDocumentation());
        javaEditor.setVisible(JackEd.showJava());
    }


// =========================================================================
//  Inspector/Tree Hooks
// =========================================================================

    /**
     Return array of field editors for showing the name, superclass,
     features, and program statements.

     @return The editors.
     */
    public JacobFieldEditor[] getFieldEditors() {
        return fieldEditors;
    }
    /**
     Confirm that a field's contents are valid for this type.
     */
    public boolean verifyField(int field, Object editor) {
        return true;
    }
    /**
     From Draggable interface.
     */
    public boolean isDraggable(int selectionWindow, Object editor,
                           Component comp, int tool, int clicks, int button) {
        // A negative button value means no button is down; any pressed button blocks dragging.
        return button < 0;  // don't drag when any button is down
    }

// =========================================================================
// TreeAutoDrop methods - allow renaming in the tree.
// =========================================================================

    /**
     Allow the user to auto-drop name changes directly in the Tree.
     From TreeAutoDrop interface.
     (non-Javadoc)
     @see aos.gui.TreeAutoDrop#editorType()
     */
    public int editorType() {
        // Kind 1 editor for renaming in the tree; getChoices returns null, so there is no list of
        // choices.
        return 1;
    }

    /**
     From TreeAutoDrop interface.
     (non-Javadoc)
     @see aos.gui.TreeAutoDrop#verifyValue(java.lang.String)
     */
    public boolean verifyValue(String v) {
        return EditorUtils.isValidName(v);
    }

    /**
     From TreeAutoDrop interface.
     (non-Javadoc)
     @see aos.gui.TreeAutoDrop#getChoices()
     */
    public String[] getChoices() {
        return null;
    }

    /**
     From TreeAutoDrop interface.
     (non-Javadoc)
     @see aos.gui.TreeAutoDrop#getValue()
     */
    public String getValue() {
        return name;
    }

    /**
     From TreeAutoDrop interface.
     (non-Javadoc)
     @see aos.gui.TreeAutoDrop#setValue(java.lang.String)
     */
    public boolean setValue(String v) {
        // External events take a separate rename path, and its result is returned directly.
        if (EditorUtils.isExternal(this)) {
            return RefUpdater.renameIfExternal(this, v);
        }
        // 1 renames and marks modified, 2 refuses the name, 3 accepts without changing the name
        // here.
        switch(RefUpdater.checkRename(this, v)) {
        case 1:
            name = v;
            setModified(true);
            return true;
        case 2:
            return false;
        case 3:
            return true;
        }
        // Any other code is logged to stderr and treated as a refusal.
        System.err.println("Event: bad return from confirmFileRename()");
        return false;
    }
    /**
     From TreeAutoDrop interface.
     (non-Javadoc)
     @see aos.gui.TreeAutoDrop#setValueQuietly(java.lang.String)
     */
    public void setValueQuietly(String v) {
        // Sets the name with no check, rename confirmation or modified flag, unlike setValue.
        name = v;
    }

// =========================================================================
// Other overrides
// =========================================================================

    /**
     Test whether this object represents and external file.
     From TypedObject interface.
     (non-Javadoc)
     @see aos.jack.ed.TypedObject#isExternal()
     */
    public boolean isExternal() {
        return EditorUtils.isExternal(this);
    }

    /**
     Return the external file name.
     From TypedObject interface.
     (non-Javadoc)
     @see aos.jack.ed.TypedObject#getFileName()
     */
    public String getFileName() {
        return EditorUtils.userType(this);
    }


// =========================================================================
// Node and menu support
// =========================================================================

    /**
     Return the node kind id.
     @return The id.
     */
    public int getNodeKind() {
        return TypedObject.TYPE_ID;
    }

    /**
     Return the label for menu items applying to the type itself.
     @return The node type label.
     */
    public String getClassNameForUI() {
        return "Event Type";
    }

    /**
     Return the Java class name of this type.
     From TypedObject interface.
     @return The class name.
     */
    public String getClassName() {
        return "aos.jack.ed.Event";
    }

    /**
     Return the label for a Tree node, derived from the package.

     @param sel
     @param exp
     @param leaf
     @return The type label.
     */
    public String getLabel(boolean sel, boolean exp, boolean leaf) {
        // The label comes from the package value of the java block, not from the event name.
        return EditorUtils.packageLabelPrefix(((TextLine)java.pkg).getValue() );
    }

    /**
     Return the label (value) of a Tree node representing this code object.

     @param sel
     @param exp
     @param leaf
     @return The node label.
     */
    public String getValue(boolean sel, boolean exp, boolean leaf) { return name; }

    /**
     Return the file icon.
     @return The open icon.
     */
    public String getOpened () { return JackEd.openedType(getClassName()); }
    /**
     Return the file icon.
     @return The closed icon.
     */
    public String getClosed () { return JackEd.closedType(getClassName()); }
    /**
     Return the status icon.
     @return The icon name.
     */
    public String getStatusIcon() {
        return EditorUtils.statusIcon(this);
    }
    public Font getFont(boolean sel, boolean exp, boolean leaf) {
        return EditorUtils.nodeFont(this, sel, exp, leaf);
    }
    public Color getFG(boolean sel, boolean exp, boolean leaf) {
        return EditorUtils.nodeForeground(this, sel, exp, leaf);
    }
    public Color getBG(boolean sel, boolean exp, boolean leaf) {
        return EditorUtils.nodeBackground(this, sel, exp, leaf);
    }
    public String getTip(boolean sel, boolean exp, boolean leaf) {
        return EditorUtils.describeNode(this, null);
    }

// =========================================================================
// Tree Inspector support
// =========================================================================

    /**
     Load the objects stored at the given path.

     @param path
     @return The stuff to load.
     */
    public Object[] loadObject(String path) {
        return EditorUtils.chooseFilesToImport(path, getClassName());
    }
    /**
     Reload an object from disk.
     */
    public Object reloadObject(String path) {
        return EditorUtils.reloadComponent(this, path, getClassName());
    }


// =========================================================================
// Saveable support
// =========================================================================

    /**
     From Saveable interface.
     */
    public boolean needsSaving() { return isModified(); }
    /**
     From Saveable interface.
     */
    public String getSavePath(String defaultPath) {
        return EditorUtils.savePath(this, defaultPath);
    }
    /**
     From Saveable interface.
     */
    public boolean saveFile(String path) {
        // isClean is set only when the save succeeds; a failed save leaves it as it was.
        if (EditorUtils.saveFile(this, path)) {
            isClean = true;
            return true;
        }
        return false;
    }

// =========================================================================
// Unsupported operations
// =========================================================================

    /**
     Not supported yet -- just pops up an alert.
     @param frame
     @param node
     */
    public void notImplemented(MainFrame frame, DefaultNode node) {
        EditorUtils.showInfo(frame, "This functionality is not implemented yet.");
    }

// =========================================================================
// Source file and editor support
// =========================================================================

    /**
     Return the source path for this event in the given directory.
     */
    public String generatedFilePath(String dirPath) {
        return JALFile.nameFor(this, null, dirPath, null,
                true, true, false, null);
    }

    /**
     Write this event to its source file.

     @param rootPath The package root directory where JALFile will write source.
     @param fileName The name of a target source file
     (or null if the source file name is derived from code name).
     @param pkgName The name of the package where this code will
     be declared.
     @param suffixBeforeImport Together with verifyOnly, return the path
     without checking the file.
     @param verifyOnly Just try to find the file -- don't update it.
     @param noOverwrite If false, the user is asked before a changed file is overwritten.
     @param backupSuffix Appended to ".event" to form the backup suffix.
     @param ud UserDialogs used for prompts.
     @return The path of the Event's target file, or null if it was
     not found or not written.
     */
    public String
    generateSource(String rootPath, String fileName, String pkgName,
                boolean suffixBeforeImport, boolean verifyOnly,
                boolean noOverwrite, String backupSuffix, UserDialogs ud) {
        JALFile jal =
            new JALFile(this, pkgName, ".gevent",
                        ".event" + backupSuffix, rootPath, fileName,
                        verifyOnly);
        // The target path joins the two parts of the JALFile path; it is stored before any early
        // return so filePathOf sees it even when nothing is written.
        filePath = jal.outputBase + jal.extension;
        // With both flags set the path is returned as is, without checking whether the file
        // exists.
        if (suffixBeforeImport && verifyOnly) {
            return filePath;  // can't tell whether file exists in this situation.
        }
        // With verifyOnly set, nothing is written; the path is returned only when the file is
        // found, else null.
        if (verifyOnly) {
    	    return jal.removeStale() ? filePath : null;
        }
        // A clean event is written only when the check on its file against changeTime passes;
        // otherwise nothing is written.
        if (suffixBeforeImport && !JalCommandLine.generating && isClean
                && !EditorUtils.shouldGenerateIfChanged(filePath, changeTime, ud)) {
            return null;
        }
        // When the file at filePath matches the save path, the write is skipped and the code on
        // disk stays as it is.
        if (JalCommandLine.generating && suffixBeforeImport 
       		&& EditorUtils.isNewerThanFile(filePath, getSavePath(null))) {
       		return null; // Don't write out ..., leave code in its original state.
       	}
        // Unless noOverwrite is set, the user is asked through ud before a changed file is
        // replaced; a refusal writes nothing.
        if (!noOverwrite && !EditorUtils.shouldGenerate(filePath, changeTime, true, ud)) {
            return null;
        }
        jal.append("public event ");
        jal.append(jal.getSimpleName());
        jal.append(" extends ");
        // Emits "public event <name> extends <superclass>", with "Event" as the second argument
        // for the superclass lookup.
        jal.append(jal.addImport(superclass, "Event"));
        jal.writeImplements();
        jal.append(" {\n");
        // Each field becomes one "public <type> <name>;" line in list order.
        Enumeration fields = evfields.elements();
        while (fields.hasMoreElements()) {
            BAPI_EventField f = (BAPI_EventField)fields.nextElement();
            jal.append("    public " + f.type + " " + f.name + ";\n");
        }
        jal.append("\n");
        Enumeration ecs = evconstr.elements();
        // Each posting method is written under its own "#posted as" header, indented by 4.
        while (ecs.hasMoreElements()) {
            BAPI_Text t = (BAPI_Text)ecs.nextElement();
            jal.append("    #posted as\n");
            jal.writeIndented(t.val, 4);
            jal.append("\n");
        }

        // Belief data is written between the posting methods and the conditions, so the order in
        // the file follows this sequence.
        jal.writeRefs(databases, "data", "");

        Enumeration ects = evconds.elements();
        // Each condition starts on a new line after a "#posted when" header.
        while (ects.hasMoreElements()) {
            BAPI_Text t = (BAPI_Text)ects.nextElement();
            jal.append("\n    #posted when ");
            jal.writeIndented(t.val, 4);
        }

        jal.writeImports();
        jal.writeTrailing();
        try {
            // The body is built first and only this call can fail with an IOException; on failure
            // an error popup is shown and null is returned.
            jal.save();
        } catch (IOException e) {
        	e.printStackTrace();
            Utils.errorPopup(JackEd.mainWindow, "Error Writing File",
                       new String[] {		
                           "There was an error writing the file:",
                           filePath,
                           "",
                           "The error reported was:",
                           e+"",
                           "(There is a full stack trace on stderr or in your error log)"
                       });
             return null;
        }
        // Only a write to the derived file name marks the event clean; a write to an explicit
        // fileName leaves isClean as it was.
        if (fileName == null) isClean = true;
        return filePath;
    }
    /**
     Provide a path to read/write this object
     */
    public String dotFilePath(String shortName) {
        return JALFile.dotFileNameFor(this, shortName);
    }
    /**
     Open an editor for this event's file, using the data directory
     of its data object.

     @param ccUri The resource to be edited
     @return The editor instance.
     */
    public SourceEditSession openProjectEditSession(String ccUri) {
        ProjectInfo jd = (ProjectInfo)getData();
        // With no data object the data directory is null.
        return openEditor(jd != null? jd.getSourceDir() : null, ccUri);
    }
    /**
     Open an editor, using the data directory only if the settings allow it.
     */
    public SourceEditSession openEditSession(String ccUri) {
        // The data directory is used only when this setting allows it; otherwise openEditor gets
        // null for it.
        if (JackEd.alwaysEnabled()) {
            return openProjectEditSession(ccUri);
        }
        return openEditor(null, ccUri);
    }
    /**
     Helper method for openEditSession(String).
     */
    public SourceEditSession
    openEditor(String dataDir, String ccUri) {
        // filePath is overwritten by every open; a null result means no file and no editor.
        filePath =
            JALFile.nameOrAsk(this, null, dataDir, null, ccUri, null);
        if (filePath == null) {
            return null;
        }

        /**
         Inner class for file editor.
         */
        SourceEditSession result =
            new SourceEditSession(filePath, this) {
                private final Event event;


                {
                    event = Event.this;
                }

                // Clears the back-reference when the editor goes away, so editAsSource opens a new
                // one next time.
                public void sessionEnded() {
                    event.editor = null;
                }
                
                public boolean copyFields(Base newEvent) throws Exception {
                    Event e = (Event)newEvent;
                    // The rename goes through setValue, so a name change read from the file gets
                    // the same checks as a rename in the tree.
                    if (!keepsName(event, e)) {
                        event.setValue(e.name);
                    }
                    // Every edited part is copied from the re-read event into this one, then the
                    // change time and clean flag are updated so the copy counts as saved.
                    copyText(event.doc, e.doc);
                    copyJava(event.java, e.java);
                    copyItems(event.evfields, e.evfields);
                    copyItems(event.evconstr, e.evconstr);
                    copyItems(event.databases,
                            e.databases);
                    copyItems(event.evconds,
                            e.evconds);
                    setChangeTime(event.getChangeTime());
                    JALFile.writeStateFile(filePathOf(event));
                    event.isClean = true;

                    return true;
                }
            };

        return result;
    }


// =========================================================================
// CanAutoEdit support methods:
//   auto edit on move, if desired
// =========================================================================


    /**
     * CanAutoEdit support.
     @param mh
     @param node
     */
    public void autoEdit(Object mh, DefaultNode node) {
        EditorUtils.editNodeName(mh, node);
    }




// =========================================================================
// CanEditNode and ExtraMenu support methods:
//   support for external code editors
// =========================================================================


    /**
     From CanEditNode interface.
     */
    public boolean allowEditNode(MainFrame mf, DefaultNode node) {
        return true;
    }
    /**
     From CanEditNode interface.
     */
    public void editNode(MainFrame frame, DefaultNode node) {
        EditorUtils.editComponent(frame, this);
    }


// =========================================================================
// Designer support methods
// =========================================================================

    /**
     Return the designer factory.
     */
    public DesignFactory getDesignFactory() {
        return DesignEditorPanel.EVENT_ITEM;
    }


// =========================================================================
// ExtraMenu support methods:
//   support for external code editors
// =========================================================================

    /**
     * ExtraMenu support for showing an associated code editor
     * as an added pop up menu option.
     * From ExtraMenu interface.
     * (non-Javadoc)
     * @see aos.gui.ExtraMenu#getExtraMenuStrings()
     */
    public String[] getExtraMenuStrings() {
        // The menu item shows only when this setting is on and the event is not external; its id
        // is 0.
        if (JackEd.magicEnabled) {
            return (EditorUtils.isExternal(this)
                       ? null
                       : new String[]{ "Edit as JACK File" });
        }
        return null;
    }
    /**
     * From ExtraMenu interface.
     * (non-Javadoc)
     * @see aos.gui.ExtraMenu#extraMenuAction(int, aos.gui.DefaultNode)
     */
    public void extraMenuAction(int menuItemId, DefaultNode node) {
        // Only id 0 exists; higher ids are ignored.
        if (menuItemId > 0) {
            return;
        }
        editAsSource(node, null);
    }
    /**
     * From ExtraMenu interface.
     * (non-Javadoc)
     * @see aos.gui.ExtraMenu#isExtraMenuEnabled(int)
     */
    public boolean isExtraMenuEnabled(int menuItemId) {
        if (menuItemId == 0) {
            // Editing as a JACK file is disabled for read-only events.
            return !isReadOnly();
        } else {
            return true;
        }
    }


    /**
     * Open this event in an external JACK file editor.
     */
    public void editAsSource(DefaultNode node, String fType) {
        ProjectInfo jd = (ProjectInfo)getData();
        String dataPath = jd != null? jd.getSourceDir() : null;


        // Does nothing when the setting that controls the extra menu is off.
        if (!JackEd.magicEnabled) {
            return;
        }
        // In this mode an existing editor is handled first and a new one is then opened; otherwise
        // an existing editor is reused and the method returns.
        if (ExternalEditor.detachesEnabled()) {
            if (editor != null)  {
                editor.closeSessionEditor();
            }
        } else if (EditorUtils.keepExistingSession(editor, node, this)) {
            // Reuses the existing editor regardless of fType.
            return;
        }
        // The editor field is replaced by the new editor; a failed open leaves it null and
        // returns.
        if ((editor = openEditSession("")) == null) {
            return;
        }
        editor.openSessionEditor(JackEd.mainWindow, node, fType);
    }





    /**
     * From HasChangeTime inteface.
     * @param l
     */
    public void setChangeTime(long l) {
        changeTime = l;
    }
    /**
     * From HasChangeTime inteface.
     * @return The change time.
     */
    public long getChangeTime() {
        return changeTime;
    }
    public boolean isReadOnly() { return read_only; }
    public void setReadOnly(boolean b) { read_only = b; }
    /**
     * Set the associated code editor.
     * @param e
     */
    public void setReport(SourceEditSession e) {
        editor = e;
    }
    public SourceEditSession getReport() {
        return editor;
    }
    
    
    /**
     * Method for building a project report.
     */
    public void write(ReportWriter report, String[][] project) {
    	String eventName = "Event";
        int row = 0;
        // Skips to the first row whose first column starts with "Event"; if none exists, no
        // section is written.
        for ( ; row < project.length; row++) {
            String[] line = project[row];
            if (line[0].startsWith(eventName)) {
                break;
            }
        }
        if (row < project.length) {
            report.beginBlock(eventName);
            // Reads the consecutive "Event" rows only, and stops at the first row of another kind.
            while (row < project.length) {
                String[] line = project[row];
                if (line[0].startsWith(eventName)) {
                    if (line[1].startsWith("Name")) {
                        report.writeEntry("Name", name);
                    } else if (line[1].startsWith("Doc")) {
                    	report.writeEntry("Documentation", doc.val);
                    } else if (line[1].startsWith("Fields")) {
                    	Enumeration values = evfields.elements();
                        report.beginBlock("Fields");
                        while (values.hasMoreElements()) {
                            EvField evField = (EvField)values.nextElement();
                            report.writeEntry("Field", evField.type + " " + evField.name);
                        }
                        report.endBlock("Fields");
                    } else if (line[1].startsWith("Posting")) {
                    	report.writeCodes("Posting Methods", evconstr);
                    } else if (line[1].startsWith("Belief")) {
                        report.writeRefs("Belief Data", databases);
                    }
                    else if (line[1].startsWith("Autoposting")) {
                    	report.writeCodes("Autoposting Conditions", evconds);
                    } else {
                        // An unknown field name is logged and skipped, and the report goes on with
                        // the next row.
                        System.err.println("Unknown " + eventName
                                + " report field: " + line[1]);
                    }
                    row++;
                } else {
                    break;
                }
            }
            report.endBlock(eventName);
        }
	}

    /**
     * @param evt
     * @return The event's file path.
     */
    static String filePathOf(Event evt) {
    	return evt.filePath;
    }
}
