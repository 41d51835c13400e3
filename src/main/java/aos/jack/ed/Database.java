/*
 * Models a beliefset type in the editor tree and turns it into generated source. The class
 * supplies its tree-node look, renaming with confirmation, import, reload and save through
 * EditorUtils, and a table of field editors whose visibility follows JackEd display switches
 * through a static updater. generateSource writes a JALFile header, then writeBody emits events,
 * key and value fields, an optional propagate clause, simple queries through writeQuery, and view
 * queries. Edit sessions opened by openEditSessionIn copy a parsed copy back into this object and
 * turn "mask:name" query names into logical field references. isClean records whether saved or
 * generated output matches the model: setModified(true) clears it, and a successful save,
 * option-less generation or session copy sets it.
 */
package aos.jack.ed;

import aos.apib.Aggregate;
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
import aos.jack.dicts.BAPI_DBField;
import aos.jack.dicts.BAPI_DBQuery;
import aos.jack.dicts.BAPI_Database;
import aos.jack.dicts.BAPI_InternalRef;
import aos.jack.util.HasChangeTime;
import aos.other.SourceEditSession;
import aos.swing.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Observable;

public class Database
    extends BAPI_Database
    implements TopLevelComponent, HasChangeTime,
               ReportHolder, Copyable, Draggable,
               EditableName, CanAutoEdit,
	       NodeInfo, TreeAutoDrop,
               JacobObject, DefaultMenuProvider,
               HasFrameLabel, ShowModified, Saveable,
               ExtraMenu, Importable, CanEditNode, SourceComponent, oPssNdin,
	       ReportWriter.Component, NodeOperation {

    /**
     * Choices offered by the :superclass editor; entry 0 is also the default that the instance
     * initializer gives every new object.
     */
    static String[] superclassChoices = {
        "OpenWorld",
        "ClosedWorld"
    };

    /**
     * Kept as a separate field, like javaEditor and propagationEditor, so the static updater can
     * show or hide it.
     */
    static JacobFieldEditor docEditor =
        new BasicFieldEditor(":doc", streamer);
    static JacobFieldEditor javaEditor =
        new BasicFieldEditor(":java", streamer);

    static JacobFieldEditor propagationEditor =
        new StringFieldEditor(":propagation_event", streamer,
                              null, new String[] {"aos.team.PropagationEvent"},
                              4,
                              JackEd.i18n.getStringProperty("propagation.event.none.label"));

    /**
     * The editor table returned by getFieldEditors; docEditor, propagationEditor and javaEditor
     * here are the same instances the updater toggles.
     */
    static JacobFieldEditor[] fieldEditors = {
        new StringFieldEditor(":superclass", streamer, null,
                              superclassChoices, 2),
        docEditor,
	propagationEditor,
        new BasicFieldEditor(":dbfields", streamer),
        new BasicFieldEditor(":queries", streamer),
        new BasicFieldEditor(":vqueries", streamer),
        new BasicFieldEditor(":events", streamer),
        javaEditor
    };

    static JackEd.JacobFieldUpdater fieldUpdater;

    static {
        // The updater is built once per class, run at once so the first visibility matches the
        // current JackEd settings, and then registered in JackEd.sharedTable under this class's
        // name.
        fieldUpdater =
            new JackEd.JacobFieldUpdater(fieldEditors) {
                public void update() {
                    propagationEditor.setVisible(JackEd.showTeams());
                    docEditor.setVisible(JackEd.showDocumentation());
                    javaEditor.setVisible(JackEd.showJava());
                }
            };
	fieldUpdater.update();
	JackEd.sharedTable.put("aos.jack.ed.Database", fieldUpdater);
    }


    {
        // Each new object starts with OpenWorld as superclass and applied defaults;
        // readObjectNotify runs initDefaults again after loading.
        superclass = superclassChoices[0];
        initDefaults();
    }

    /**
     * Only a true argument clears isClean; passing false leaves isClean as it was, so clearing the
     * modified flag does not mark generated output as current.
     */
    public boolean setModified(boolean isModified) {
	if (isModified) {
	    isClean = false;
	}
	return super.setModified(isModified);
    }

    /**
     * After loading from a stream, a missing type becomes the class name and a missing name a
     * unique generated one; defaults are then reapplied and old references fixed against the
     * owning ProjectInfo.
     */
    public void readObjectNotify(InStream s) {
        super.readObjectNotify(s);
        watchWatchableFields();
        if (type == null)
            type = getClassName();
        if (name == null)
            name = EditorUtils.uniqueName(this);

        initDefaults();
        EditorUtils.fixOldRefs(this, (ProjectInfo) getData());
    }

    /**
     * Events receive the PostsEvent attribute set, and doc is cast to Text and switched to plain
     * text.
     */
    public void initDefaults() {
        EditorUtils.setMemberAttrs(events, "PostsEvent.attrs");
        ((Text) doc).setRichText(false);
    }

    public void attemptUpdate(Object pending) {
        RefUpdater.onChange(this, pending);
    }

    /**
     * RefUpdater gets the first chance at a notification; the superclass observer runs only when
     * RefUpdater does not handle it.
     */
    public void update(Observable o, Object arg) {
        if (!RefUpdater.handleNotification(this, arg))
            super.update(o, arg);
    }

    public String getFrameLabel() {
        return name;
    }

    public Base copy() {
        return EditorUtils.copyNode(this);
    }

    public JacobFieldEditor[] getFieldEditors() {
        return fieldEditors;
    }

    /**
     * Every field value is accepted.
     */
    public boolean verifyField(int n, Object o) {
        return true;
    }

    /**
     * Dragging is allowed only for a negative row.
     */
    public boolean isDraggable(int col, Object value, Component editor,
                               int clickcount, int mods, int row) {
        return row < 0;
    }

    public int editorType() {
        return 1;
    }

    /**
     * A new name is accepted only if EditorUtils.isValidName passes it.
     */
    public boolean verifyValue(String value) {
        return EditorUtils.isValidName(value);
    }

    public String[] getChoices() {
        return null;
    }

    public String getValue() {
        return name;
    }

    public boolean setValue(String value) {
        // External objects are renamed through renameIfExternal and skip the confirmation switch below.
        if (EditorUtils.isExternal(this))
            return RefUpdater.renameIfExternal(this, value);
        // Result 1 sets the name and marks the object modified, then falls through to return true;
        // 3 returns true without renaming; 2 refuses; any other value is logged and refused.
        switch (RefUpdater.checkRename(this, value)) {
        case 1:
            name = value;
            setModified(true);
        case 3:
            return true;
        case 2:
            return false;
        default:
            System.err.println("Database: bad return from confirmFileRename()");
            return false;
        }
    }

    /**
     * Sets the name with no rename check, no modified flag and no reference update.
     */
    public void setValueQuietly(String value) {
	name = value;
    }

    public boolean isExternal() {
        return EditorUtils.isExternal(this);
    }

    public String getQualifiedName() {
        return EditorUtils.userType(this);
    }

    public int oPoSuxWn() {
        return 8;
    }

    public String oLvnoDWO() {
        return "aos.jack.ed.NamedData";
    }

    public boolean omnxRsNd() {
        return true;
    }

    public String getClassNameForUI() {
        return "Beliefset Type";
    }

    public String getClassName() {
        return "aos.jack.ed.Database";
    }

    public String getLabel(boolean expanded, boolean leaf, boolean selected) {
        // The tree label comes from the package of the java section; the name itself is shown
        // through getValue.
        return EditorUtils.packageLabelPrefix(((TextLine) java.pkg).getValue());
    }

    public String getValue(boolean expanded, boolean leaf, boolean selected) {
        return name;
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

    public Font getFont(boolean expanded, boolean leaf, boolean selected) {
        return EditorUtils.nodeFont(this, expanded, leaf, selected);
    }

    public Color getFG(boolean expanded, boolean leaf, boolean selected) {
        return EditorUtils.nodeForeground(this, expanded, leaf, selected);
    }

    public Color getBG(boolean expanded, boolean leaf, boolean selected) {
        return EditorUtils.nodeBackground(this, expanded, leaf, selected);
    }

    public String getTip(boolean expanded, boolean leaf, boolean selected) {
        return EditorUtils.describeNode(this, null);
    }

    public Object[] loadObject(String filename) {
        return EditorUtils.chooseFilesToImport(filename, getClassName());
    }

    public Object reloadObject(String filename) {
        return EditorUtils.reloadComponent(this, filename, getClassName());
    }

    /**
     * Unsaved state is exactly the modified flag.
     */
    public boolean needsSaving() {
        return isModified();
    }

    public String getSavePath(String fileName) {
        return EditorUtils.savePath(this, fileName);
    }

    /**
     * Only a successful save sets isClean, which lets a later brief generation be skipped when
     * nothing changed.
     */
    public boolean saveFile(String fileName) {
        if (EditorUtils.saveFile(this, fileName)) {
            isClean = true;
            return true;
        }
        return false;
    }

    /**
     * Only shows a not-implemented message.
     */
    public void oNprWRs0(MainFrame frame, DefaultNode trueUserObject) {
        EditorUtils.showInfo(frame, "This functionality is not implemented yet.");
    }

    public String generatedFilePath(String h) {
        return JALFile.nameFor(this, null, h, null,
                                true, true, false, null);
    }

    public String generateSource(String filename,
                           String options,
                           String h,
                           boolean brief,
                           boolean fault,
                           final boolean replacer,
                           String personality,
                           UserDialogs errs) {
        // filePath is set from the JALFile's outputBase and extension before any early return, so
        // the field changes even when nothing is written.
        JALFile xf = new JALFile(this,
                                 h, ".gdb",
                                 ".bel"+personality,
                                 filename, options, fault);
        filePath = xf.outputBase + xf.extension;
        // With both brief and fault the path is returned and no file is touched.
        if (brief && fault)
            return filePath;
        // With fault alone, the path is returned only if xf.removeStale() holds, and still nothing is
        // written.
        if (fault)
            return (xf.removeStale() ? filePath : null);
        // The next three checks return null to skip writing. Each depends on the global flag
        // JalCommandLine.generating, isClean and the recorded changeTime.
        if (brief
            && !JalCommandLine.generating
            && isClean
            && !EditorUtils.shouldGenerateIfChanged(filePath, changeTime, errs))
            return null;
        // In command-line generation, a brief run is skipped when EditorUtils.isNewerThanFile
        // reports the output newer than the path from getSavePath(null).
        if (JalCommandLine.generating
            && brief
            && EditorUtils.isNewerThanFile(filePath, getSavePath(null)))
            return null;
        // Unless replacer is set, EditorUtils.shouldGenerate can veto writing over the existing file.
        if (!replacer
            && !EditorUtils.shouldGenerate(filePath, changeTime, true, errs))
            return null;
        // Header order matters: name, " extends ", superclass, then whatever writeImplements adds, then
        // the opening brace. writeBody relies on the brace already being written.
        xf.append("public beliefset ");
        xf.append(xf.getSimpleName());
        xf.append(" extends ");
        // The extends name is whatever addImport returns for superclass, with "OpenWorld" passed
        // as the second argument.
        xf.append(xf.addImport(superclass, "OpenWorld"));
        xf.writeImplements();
        xf.append(" {\n");
	writeBody(this, xf);
	// Imports and trailing text are written only after the header and the whole body have been
	// appended.
	xf.writeImports();
        xf.writeTrailing();
        try {
            xf.save();
        } catch (IOException e) {
            e.printStackTrace();
            Utils.errorPopup(JackEd.mainWindow,
                             "Error Writing File",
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
        // Only a run with null options marks isClean; runs with options still return the path but
        // leave the flag alone.
        if (options == null)
            isClean = true;
        return filePath;
    }

    /**
     * Static so it works on any BAPI_Database. Output order is event refs, fields, propagate
     * clause, simple queries, view queries, then a blank line; a key field of type int named id
     * becomes "    #key field int id;".
     */
    public static void writeBody(BAPI_Database db, JALFile xf) {
	xf.writeRefs(db.events, "event");
	Enumeration fieldE = db.dbfields.elements();
	while (fieldE.hasMoreElements()) {
	    BAPI_DBField f = (BAPI_DBField) fieldE.nextElement();
	    if (f.isKey)
		xf.append("    #key field ");
	    else
		xf.append("    #value field ");
	    xf.append(f.type);
	    xf.append(" ");
	    xf.append(f.name);
	    xf.append(";\n");
	}
	// A null propagation_event writes no clause; the standard aos.team.PropagationEvent is written
	// with an empty name as "#propagate changes ;", and any other value is named, so "my.Ev" gives
	// "    #propagate changes my.Ev;" between blank lines.
	if (db.propagation_event != null) {
	    String p = db.propagation_event;
	    if (db.propagation_event.equals("aos.team.PropagationEvent"))
		p = "";
	    xf.append("\n    #propagate changes "+
				p+
			";\n\n");
	}
	Enumeration queryE = db.queries.elements();
	while (queryE.hasMoreElements()) {
	    BAPI_DBQuery query = (BAPI_DBQuery) queryE.nextElement();
	    // Query type 0 is written as indexed and 1 as linear; a query of any other type is skipped
	    // with no output.
	    if (query.type == 0)
		writeQuery(db.dbfields, xf, query, "indexed");
	    else if (query.type == 1)
		writeQuery(db.dbfields, xf, query, "linear");
	}
	Enumeration vqueryE = db.vqueries.elements();
	while (vqueryE.hasMoreElements())
	    ((ViewQuery) vqueryE.nextElement()).writeTo(xf);
	xf.append("\n");
    }

    /**
     * Compares references by identity, not equals; an empty logicals list gives false.
     */
    public static boolean isLogicalField(BAPI_DBQuery query,
                                         BAPI_DBField field) {
        Enumeration e = query.logicals.elements();
        while (e.hasMoreElements())
            if (((BAPI_InternalRef)e.nextElement()).ref == field)
                return true;
        return false;
    }

    /**
     * Lists every field of the beliefset in field order, not only the query's own, marking logical
     * ones. With fields int a and String b, b logical, an indexed query q gives "    #indexed
     * query q(int a, logical String b);"; no fields give "q()".
     */
    public static void writeQuery(Aggregate fields, JALFile xf,
                                  BAPI_DBQuery query,
                                  String type) {
        String s = "";
        xf.append("    #");
        xf.append(type);
        xf.append(" query ");
        xf.append(query.name);
        xf.append("(");
        Enumeration fieldE = fields.elements();
        while (fieldE.hasMoreElements()) {
            BAPI_DBField ifield = (BAPI_DBField) fieldE.nextElement();
            xf.append(s);
            // s is empty before the first field and ", " afterwards, so no separator leads the
            // list.
            s = ", ";
            if (isLogicalField(query, ifield))
                xf.append("logical ");
            xf.append(ifield.type);
            xf.append(" ");
            xf.append(ifield.name);
        }
        xf.append(");\n");
    }

    public String dotFilePath(String fileName) {
        return JALFile.dotFileNameFor(this, fileName);
    }

    /**
     * Uses the project's source directory, or null when no ProjectInfo is attached.
     */
    public SourceEditSession openProjectEditSession(String fileName) {
        ProjectInfo obj =
	    (ProjectInfo) getData();
        return openEditSessionIn(obj != null ? obj.getSourceDir() : null,
		       fileName);
    }

    public SourceEditSession openEditSession(String fileName) {
        // Only when JackEd.alwaysEnabled holds is the project source directory used; otherwise
        // null is passed.
        if (JackEd.alwaysEnabled())
            return openProjectEditSession(fileName);
        return openEditSessionIn(null, fileName);
    }

    public SourceEditSession openEditSessionIn
	(String imports,
	 String fileName) {
        filePath = JALFile.nameOrAsk(this, null,	imports, null,
				    fileName, null);
        // When nameOrAsk gives no path, no session is opened and filePath is left null.
        if (filePath == null)
            return null;
        // The session holds its owning Database; sessionEnded clears owner.editor so a later
        // editAsSource opens a fresh session.
        return new SourceEditSession(filePath, this) {
	    private final Database owner =
                Database.this;
                public void sessionEnded() {
                    owner.editor = null;
                }
                // b is the Database parsed from the edited file. The name is copied through
                // setValue unless keepsName holds, then doc, java, view queries and events are
                // copied.
                public boolean copyFields(Base b)
		    throws Exception {
                    Database bl = (Database) b;
                    if (!keepsName(owner, bl))
                        owner.setValue(bl.name);
                    copyText(owner.doc, bl.doc);
                    copyJava(owner.java, bl.java);
                    copyItems(owner.vqueries, bl.vqueries);
                    copyItems(owner.events, bl.events);
                    // Masks are always resolved against owner.dbfields, after any replacement, so
                    // logical refs point at the owner's field objects rather than the parsed
                    // copy's.
                    if (sameItems(owner.dbfields, bl.dbfields)) {
                        /* only the queries need to be fixed
                           (the database backptr doesn't point cross) */
                        applyQueryMasks(bl.queries, owner.dbfields);
                        copyItems(owner.queries, bl.queries);
                    } else {
                        /* the fields are fixed, and the queries autofix */
                        replaceItems(owner.dbfields, bl.dbfields);
                        applyQueryMasks(bl.queries, owner.dbfields);
                        replaceItems(owner.queries, bl.queries);
                    }
		    // The propagation event goes through the field editor; the owner's change time is then
		    // given to the session, the state file written next to filePath, and isClean set.
		    propagationEditor.setValue(owner, bl.propagation_event);
		    this.setChangeTime(owner.getChangeTime());
                    JALFile.writeStateFile(owner.filePath);
                    owner.isClean = true;
                    return true;
                }
                /* strips the "mask:" prefix from each query name and
                   marks the fields flagged 'O' in the mask as logical */
                void applyQueryMasks(Aggregate queries, Aggregate dbfields) {
                    Enumeration queryE = queries.elements();
                    while (queryE.hasMoreElements()) {
                        oibNmmCp iquery =
                            (oibNmmCp) queryE.nextElement();
                        // Example: name "-O:byB" with two fields gives mask "-O" and name "byB",
                        // and a logical ref to the second field is added. A name with no colon is
                        // left alone.
                        int n = iquery.name.indexOf(':');
                        if (n < 0)
                            continue;
                        String mask = iquery.name.substring(0, n);
                        iquery.name = iquery.name.substring(n+1);
                        // A mask longer than the field list still has its prefix stripped but adds
                        // no logical refs, which keeps elementAt in range.
                        if (mask.length() > dbfields.getSize())
                            continue;
                        for (int i = 0; i < mask.length(); i++)
                            if (mask.charAt(i) == 'O') {
				BAPI_InternalRef iref =
				    new InternalRef();
				iref.ref =
				    (BAPI_DBField) dbfields.elementAt(i);
				iquery.logicals.addLast(iref);
			    }
                    }
                }
            };
    }

    public void autoEdit(Object value, DefaultNode editedNode) {
        EditorUtils.editNodeName(value, editedNode);
    }

    public boolean allowEditNode(MainFrame owner, DefaultNode n) {
        return true;
    }

    public void editNode(MainFrame owner, DefaultNode n) {
        EditorUtils.editComponent(owner, this);
    }

    /* extra menu protocol */
    public String[] getExtraMenuStrings() {
        // The single extra entry is offered only when JackEd.magicEnabled holds and the object is
        // not external.
        if (JackEd.magicEnabled)
            return (EditorUtils.isExternal(this) ? null :
                    new String[] {"Edit as JACK File"});
        else
            return null;
    }

    public boolean isExtraMenuEnabled(int n) {
        // Entry 0 is disabled for read-only objects.
        if (n == 0)
            return !isReadOnly();
        else
            return true;
    }

    public void extraMenuAction(int n, DefaultNode objectNode) {
        // Only entry 0 has an action.
        if (n > 0)
            return;
        editAsSource(objectNode, null);
    }

    public void editAsSource(DefaultNode objectNode, final String where) {
        ProjectInfo obj =
	    (ProjectInfo)getData();
        String imports =
	    (obj != null ? obj.getSourceDir() : null);
        if (!JackEd.magicEnabled)
            return;
        if (!JackEd.magicEnabled)
            return;
        // When detaching editors is enabled, any current session is closed before a new one opens;
        // otherwise an existing session is kept when keepExistingSession says so, and no new one
        // starts.
        if (ExternalEditor.detachesEnabled()) {
            if (editor != null)
                editor.closeSessionEditor();
        } else if (EditorUtils.keepExistingSession(editor, objectNode, this))
            return;
        // The new session is stored in editor, the same field exposed by setReport and getReport.
        editor = openEditSession("");
        if (editor == null)
            return;
        editor.openSessionEditor(JackEd.mainWindow, objectNode, where);
    }

    /**
     * Same identity test as isLogicalField, for DbField and oibNmmCp arguments.
     */
    public static boolean isLogicalFieldOf(DbField field, oibNmmCp query) {
        Enumeration e = query.logicals.elements();
        while (e.hasMoreElements())
            if (((BAPI_InternalRef)e.nextElement()).ref == field)
                return true;
        return false;
    }

    /**
     * Current source edit session, or null; sessionEnded clears it.
     */
    SourceEditSession editor;

    /**
     * Passed to the shouldGenerate checks in generateSource and copied into edit sessions.
     */
    long changeTime;

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }

    public long getChangeTime() {
        return changeTime;
    }

    public boolean isReadOnly() {
        return read_only;
    }

    public void setReadOnly(boolean set) {
        read_only = set;
    }

    public void setReport(SourceEditSession e) {
        this.editor = e;
    }

    public SourceEditSession getReport() {
        return editor;
    }

    /**
     * Each row of choices is a section and field pair. Rows are skipped up to the first section
     * starting with "Beliefset", and only that run is handled. For
     * {{"Plan","Name"},{"Beliefset","Name"},{"Beliefset","Fields"}} a Beliefset block holds a Name
     * entry, then a Fields block; with no match nothing is written.
     */
    public void write(ReportWriter writer, String[][] choices) {
	String key = "Beliefset";
        int i = 0;
        while (i < choices.length &&
               !choices[i][0].startsWith(key))
            i++;
        if (i < choices.length) {
            writer.beginBlock(key);
            while (i < choices.length &&
                   choices[i][0].startsWith(key)) {
                if (choices[i][1].startsWith("Name"))
                    writer.writeEntry("Name", name);
                else if (choices[i][1].startsWith("Doc"))
                    writer.writeEntry("Documentation", doc.val);
                else if (choices[i][1].startsWith("Posted Ev")) {
                    writer.writeRefs("Posted Events", events);
                } else if (choices[i][1].startsWith("Fields")) {
                    Enumeration e = dbfields.elements();
                    writer.beginBlock("Fields");
                    while (e.hasMoreElements())
                        writer.writeBSField
			    ((DbField) e.nextElement());
                    writer.endBlock("Fields");
                } else if (choices[i][1].startsWith("Simple Quer")) {
                    Enumeration e = queries.elements();
                    writer.beginBlock("Simple Queries");
                    while (e.hasMoreElements())
                        writer.writeQuery
			    ((oibNmmCp) e.nextElement(),
			     dbfields);
                    writer.endBlock("Simple Queries");
                } else if (choices[i][1].startsWith("Complex Quer")) {
                    Enumeration e = vqueries.elements();
                    writer.beginBlock("Complex Queries");
                    while (e.hasMoreElements())
                        writer.writeNamedQuery
                            ((ViewQuery) e.nextElement());
                    writer.endBlock("Complex Queries");
                } else if (choices[i][1].startsWith("Propagation")) {
                    writer.writeEntry("Propagation", propagation_event);
                }
		else
		    System.err.println("Unknown "+key+
				       " report field: "+choices[i][1]);
                i++;
            }
            writer.endBlock(key);
        }
    }

    /**
     * Last output path set by generateSource or openEditSessionIn; copyFields writes the state
     * file for it.
     */
    private String filePath = null;
}
