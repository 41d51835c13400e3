/*
 * Models a role type inside the editor: a tree node holding documentation, java text, event and
 * team data references, container members and container methods. One set of field editors, built
 * once in static state, is shared by every instance, and an updater registered in
 * JackEd.sharedTable shows or hides the documentation and java editors to match the current
 * settings. generateSource writes the role as a source file through JALFile, using isClean and
 * changeTime to decide whether to write at all. An edit session lets the user edit that file as
 * text, and copyFields reads the parsed result back into this role. Renames go through RefUpdater,
 * and write emits the "Role" section of a report.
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
import aos.jack.dicts.BAPI_Role;
import aos.jack.dicts.BAPI_RoleMember;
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

public class Role extends BAPI_Role implements TopLevelComponent, HasChangeTime, ReportHolder, Copyable, Draggable, EditableName, CanAutoEdit, NodeInfo, TreeAutoDrop, JacobObject, DefaultMenuProvider, HasFrameLabel, ShowModified, CanEditNode, Importable, SourceComponent, Saveable, ExtraMenu, oPssNdin, DesignFactoryProvider, ReportWriter.Component, NodeOperation
{
    //{{{  Class Data
    static JacobFieldEditor docEditor = new BasicFieldEditor(":doc", streamer);
    static JacobFieldEditor javaEditor = new BasicFieldEditor(":java", streamer);
    /**
     * This single entry serves two uses: it is the choice list for the superclass editor and the
     * default superclass set by the constructor.
     */
    static String TYPE_NAMES[] = {"Role"};
    /**
     * docEditor and javaEditor sit in this array and are also held in their own fields, so the
     * updater can toggle their visibility directly.
     */
    static JacobFieldEditor[] fieldEditors =
        {
            new StringFieldEditor(":superclass", streamer, null, TYPE_NAMES, 2),
            docEditor,
            new BasicFieldEditor(":events", streamer),
            new BasicFieldEditor(":teamdata", streamer),
            new BasicFieldEditor(":container_members", streamer),
            new BasicFieldEditor(":container_methods", streamer),
            javaEditor,
        };
    /**
     * update reads the current show-documentation and show-java settings each time it runs, so
     * calling it again brings the shared editors in line with those settings.
     */
    static JackEd.JacobFieldUpdater fieldUpdater =
        new JackEd.JacobFieldUpdater(fieldEditors)
    {
        public void update()
        {
	    docEditor.setVisible(JackEd.showDocumentation());
	    javaEditor.setVisible(JackEd.showJava());
        }
    };

    // apply the initial visibility and register the updater for this class
    static
    {
	// This runs once when the class loads, so the editors already have the right visibility before
	// any Role exists.
	fieldUpdater.update();
	JackEd.sharedTable.put("aos.jack.ed.Role", fieldUpdater);
    }
    //}}}
    //{{{  Instance Data
    SourceEditSession editSession;
    /**
     * changeTime is passed to the generation checks in generateSource, and an edit session's
     * copyFields takes a value from it.
     */
    long changeTime;
    /**
     * Holds the last source path chosen by generateSource or buildEditSession; the anonymous
     * session's copyFields also uses it to write the state file.
     */
    private String filePath = null;
    //}}}
    //{{{  Constructors
    public Role ()
    {
	super();
	// A new role extends "Role" until the user picks another superclass.
	superclass = TYPE_NAMES[ 0 ];
	// List metadata is not part of the fields themselves, so it is applied here and again after
	// reading from a stream.
	initLists();
    }
    //}}}
    //{{{  FIELDS
    //{{{  FUNCTION setModified
    public boolean setModified (boolean modified)
    {
	// Only marking the role modified clears isClean; clearing the flag leaves isClean alone, since
	// only a save, a generation or a session copy sets it true.
	if (modified)
	    isClean = false;
	return super.setModified(modified);
    }
    //}}}
    //{{{  FUNCTION readObjectNotify
    public void readObjectNotify(InStream is)
    {
	// The base read runs first. After it, missing type and name are filled in, so a node read
	// without a name gets a unique one before initLists runs.
	super.readObjectNotify(is);
	watchWatchableFields();
	if (type == null)
	    type = getClassName();
	if (name == null)
	    name = EditorUtils.uniqueName(this);
	initLists();
    }
    //}}}
    //{{{  FUNCTION initLists
    public void initLists()
    {
	// Sets the child label for container methods and the attribute resources for events and team
	// data, and keeps doc as plain text.
	EditorUtils.setChildClasses(container_methods, "Container Method", null, null);
	EditorUtils.setMemberAttrs(events, "RoleEventList.attrs");
	EditorUtils.setMemberAttrs(teamdata, "TeamDataListForRole.attrs");
	((Text)doc).setRichText(false);
    }
    //}}}
    // {{{ FUNCTIONS update/attemptUpdate/verifyField
    public void attemptUpdate(Object data)
    {
	RefUpdater.onChange(this,data);
    }

    public void update(Observable observed_object, Object arg)
    {
	// RefUpdater sees each notification first; the base class update runs only when RefUpdater
	// reports that it did not handle it.
	if (! RefUpdater.handleNotification(this,arg))
	    super.update(observed_object, arg);
    }

    public boolean verifyField(int field_num, Object data)
    {
	return true;
    }
    // }}}
    //{{{  FUNCTION getFrameLabel
    public String getFrameLabel()
    {
	return name;
    }
    //}}}
    //{{{  FUNCTION copy
    public Base copy()
    {
	return EditorUtils.copyNode(this);
    }
    //}}}

	//{{{  FUNCTION getFieldEditors
	public void updateFieldVisibility()
    {
        docEditor.setVisible(JackEd.showDocumentation());
	javaEditor.setVisible(JackEd.showJava());
    }

    public JacobFieldEditor[] getFieldEditors()
    {
        return fieldEditors;
    }
    //}}}
    //}}}
    //{{{  Draggable interface
    public boolean isDraggable(int field_num, Object data, Component comp, int x, int y, int field_vec_index)
    {
    	// Only the whole node, marked by a negative vector index, can be dragged; single list
    	// entries, at index 0 or above, cannot.
    	return field_vec_index < 0;
    }
    //}}}
    //{{{  FUNCTIONS for name editing
    public int editorType()
    {
        return 1;
    }

    public boolean verifyValue(String value)
    {
        return EditorUtils.isValidName(value);
    }

    public String[] getChoices()
    {
        return null;
    }

    public String getValue()
    {
        return name;
    }

    /**
     * An external role is renamed by RefUpdater alone. Otherwise the code from checkRename
     * decides: 1 stores the name and marks the role modified, 2 refuses, 3 reports success without
     * changing the name here, and any other code is logged and refused.
     */
    public boolean setValue(String value)
    {
    	if (EditorUtils.isExternal(this)) {
	    return RefUpdater.renameIfExternal(this, value);
	} else {
	    switch (RefUpdater.checkRename(this, value)) {
	    case 1:
		name = value;
		setModified(true);
		return true;
	    case 2:
		return false;
	    case 3:
		return true;
	    default:
		System.err.println("Role: bad return from confirmFileRename()");
		return false;
	    }
	}
    }
    //}}}
    //{{{  FUNCTIONS setValueQuietly/isExternal/names
    public void setValueQuietly(String value)
    {
        // Sets the name with no RefUpdater check and without marking the role modified.
        name = value;
    }

    public boolean isExternal()
    {
    	return EditorUtils.isExternal(this);
    }

    public String getQualifiedName()
    {
        return EditorUtils.userType(this);
    }

    public int getNodeType()
    {
        return 8;
    }

    public String getBaseClassName()
    {
        return "aos.jack.ed.NamedRole";
    }

    public boolean isNameEditable()
    {
        return true;
    }
    //}}}
    //{{{  NodeInfo interface
    public String getClassNameForUI()
    {
        return "Role Type";
    }

    public String getClassName()
    {
        return "aos.jack.ed.Role";
    }

    public String getLabel(boolean selected, boolean expanded, boolean leaf)
    {
        // The label is only a prefix built from the package text line; the name itself comes from
        // getValue.
        return EditorUtils.packageLabelPrefix(((TextLine) java.pkg).getValue());
    }

    public String getValue(boolean selected, boolean expanded, boolean leaf)
    {
        return name;
    }

    public String getOpened()
    {
        return JackEd.openedType(getClassName());
    }

    public String getClosed()
    {
        return JackEd.closedType(getClassName());
    }

    public String getStatusIcon()
    {
        return EditorUtils.statusIcon(this);
    }

    public Font getFont(boolean selected, boolean expanded, boolean leaf)
    {
        return EditorUtils.nodeFont(this, selected, expanded, leaf);
    }

    public Color getFG(boolean selected, boolean expanded, boolean leaf)
    {
        return EditorUtils.nodeForeground(this, selected, expanded, leaf);
    }

    public Color getBG(boolean selected, boolean expanded, boolean leaf)
    {
        return EditorUtils.nodeBackground(this, selected, expanded, leaf);
    }

    public String getTip(boolean selected, boolean expanded, boolean leaf)
    {
	return EditorUtils.describeNode(this, null);
    }
    //}}}
    //{{{  FUNCTIONS loadObject/reloadObject
    public Object[] loadObject(String file_name)
    {
        return EditorUtils.chooseFilesToImport(file_name, getClassName());
    }

    public Object reloadObject(String file_name)
    {
        return EditorUtils.reloadComponent(this, file_name, getClassName());
    }
    //}}}
    //{{{  Saveable interface
    public boolean needsSaving()
    {
        return isModified();
    }

    public String getSavePath(String ext)
    {
        return EditorUtils.savePath(this, ext);
    }

    public boolean saveFile(String filename)
    {
        // isClean is set only when the save succeeds, so a failed save leaves the role's clean
        // state as it was.
        if (EditorUtils.saveFile(this, filename)) {
            isClean = true;
            return true;
        }
        return false;
    }
    //}}}
	//{{{  Importable interface
	public void owSxRNbx(MainFrame parent, DefaultNode node)
	{
		EditorUtils.showInfo(parent, "This functionality is not implemented yet.");
	}

    //}}}
    //{{{  FUNCTION generatedFilePath
    public String generatedFilePath(String package_name)
    {
        return JALFile.nameFor(this, null, package_name, null, true, true, false, null);
    }
    //}}}
    //{{{  FUNCTION generateSource
    public String generateSource(String path, String path_root, String package_name, boolean overwrite_ok, boolean to_jack, boolean to_old_jack, String ext, UserDialogs dialogs)
    {
	// filePath is recorded before any early return, so callers get the target path even when
	// nothing is written.
	JALFile fp = new JALFile(this, package_name, ".grole", (".role"+ext), path, path_root, to_jack);
	filePath = (fp.outputBase + fp.extension);
	// With the to_jack flag set, nothing is generated here: if overwrite is allowed the path is
	// returned at once, and if not, stale output is removed and null is returned when removeStale
	// fails.
	if (overwrite_ok && to_jack)
	    return filePath;

        if (to_jack)
            return fp.removeStale() ? filePath : null;

	// Three checks can skip writing, each returning null. Interactive overwrite of a clean role is
	// skipped when shouldGenerateIfChanged answers false. Command-line generation is skipped when
	// the generated file is newer than the saved source. Unless to_old_jack is set, shouldGenerate
	// must also agree.
	if (overwrite_ok && !JalCommandLine.generating && isClean &&
	    !EditorUtils.shouldGenerateIfChanged(filePath, changeTime, dialogs))
	    return null;
	
	if (JalCommandLine.generating && overwrite_ok &&
	    EditorUtils.isNewerThanFile(filePath, getSavePath(null)))
	    return null;

	if (!to_old_jack &&
	    !EditorUtils.shouldGenerate(filePath, changeTime, true, dialogs))
	    return null;
        
        // The header reads "public role <simple name> extends <superclass>"; the superclass is
        // added to the imports, then the implements clause and the opening brace follow.
        fp.append("public role ");
        fp.append(fp.getSimpleName());
        fp.append(" extends ");
        fp.append(fp.addImport(superclass, "Role"));
        fp.writeImplements();
        fp.append(" {\n");

        // events and team data
        fp.writeRefs(events, "event");
        fp.writeRefs(teamdata, "teamdata");

        // container members
        fp.append("\n");
        // Each member becomes one field line under its marker; for example type "int" and name
        // "count" give "    public int count;".
        Enumeration e = container_members.elements();
        while (e.hasMoreElements()) {
            BAPI_RoleMember cm = (BAPI_RoleMember)(e.nextElement());
            fp.append("    #container member\n");
            fp.append("    public "+cm.type+ " "+cm.name+";\n");;
        }
        fp.append("\n"); 
        // Imports are written after the member lines and before the container methods.
        fp.writeImports();
        e = container_methods.elements();
        while (e.hasMoreElements()) {
            // Each container method's text is written indented four spaces, after a blank line and
            // a marker.
            Text m =(Text)(e.nextElement());
            fp.append("\n    #container method\n");
            fp.writeIndented(m.val, 4);
        }

        fp.writeTrailing(); 
	// If saving fails, the stack trace goes to stderr, an error popup names the path, null is
	// returned, and isClean is not changed.
	try {
	    fp.save();
	} catch (IOException ex) {
	    ex.printStackTrace();
	    Utils.errorPopup(
		    JackEd.mainWindow,
		    "Error Writing File",
		    new String[] {"There was an error writing the file:", filePath, "",
			"The error reported was:",
			ex + "",
	    "(There is a full stack trace on stderr or in your error log)"});
	    return null;
	}

	// Generation marks the role clean only when no path_root was given.
	if (path_root == null)
            isClean = true;
	return filePath;
    }
    //}}}
    //{{{  FUNCTION openProjectEditSession, openEditSession
    public SourceEditSession openProjectEditSession(String ext)
    {
	// The project's source directory is used when project data exists; otherwise null is passed
	// and buildEditSession settles the location.
	ProjectInfo d = (ProjectInfo) getData();
	return buildEditSession((d != null) ? d.getSourceDir() : null, ext);
    }

    public SourceEditSession openEditSession(String ext)
    {
	// With JackEd.alwaysEnabled on, the session uses the project source directory; otherwise no
	// text file is passed.
	if (JackEd.alwaysEnabled())
	    return openProjectEditSession(ext);
	else
	    return buildEditSession(null, ext);
    }

    public String dotFilePath(String ext)
    {
	return JALFile.dotFileNameFor(this, ext);
    }
    //}}}
    //{{{  FUNCTION buildEditSession
    public SourceEditSession buildEditSession(String text_file, String ext)
    {
	// The chosen path replaces filePath even when it is null, and a null path means no session is
	// created.
	filePath = JALFile.nameOrAsk(this, null, text_file, null, ext, null);
	if (filePath == null) return null;
	return new SourceEditSession(filePath, this)
	{
	    private final Role role = Role.this;
	    public void sessionEnded()
	    {
		// Ending the session clears the role's reference, so the next editAsSource builds a new one.
		role.editSession = null;
	    }
	    // Copies the parsed file into this role one field at a time. The name changes through
	    // setValue, and so through the rename checks, only when keepsName is false. Afterwards the
	    // change time is set from the role's, the state file is written for filePath, and the role
	    // is marked clean.
	    public boolean copyFields(Base parsed_file)
	    throws Exception
	    {
		Role parsed_role = (Role) parsed_file;
		if (!keepsName(role, parsed_role))
                    role.setValue(parsed_role.name);

		copyText(role.doc, parsed_role.doc);
                copyJava(role.java, parsed_role.java);
		copyItems(role.events, parsed_role.events);
		copyItems(role.teamdata, parsed_role.teamdata);
                copyItems(role.container_members, parsed_role.container_members);
                copyItems(role.container_methods, parsed_role.container_methods);
		setChangeTime(role.getChangeTime());
		JALFile.writeStateFile(filePath);
		role.isClean = true;
		return true;
	    }
	};
    }
    //}}}
    // {{{ FUNCTION autoEdit
    public void autoEdit(Object ex, DefaultNode node)
    {

        EditorUtils.editNodeName(ex, node);
    }
    // }}}
    //{{{  CanEditNode interface
    public boolean allowEditNode(MainFrame parent, DefaultNode node)
    {
        return true;
    }

    public void editNode(MainFrame parent, DefaultNode node)
    {
        EditorUtils.editComponent(parent, this);
    }

    public DesignFactory getDesignFactory()
    {
        return DesignEditorPanel.ROLE_ITEM;
    }
    //}}}
    //{{{  ExtraMenu interface
    public String[] getExtraMenuStrings()
    {
        // The single extra menu entry, index 0, appears only when magicEnabled is on and the role
        // is not external.
        if (JackEd.magicEnabled)
            if (EditorUtils.isExternal(this))
		return null;
	    else
		return new String[] {"Edit as JACK File"};
        return null;
    }

    public void extraMenuAction(int cmd_num, DefaultNode node)
    {
        // Only command 0 exists, so any higher number does nothing.
        if (cmd_num > 0)
            return;
        editAsSource(node, null);
    }

    public boolean isExtraMenuEnabled(int cmd_num)
    {
	// Command 0 is disabled for read-only roles; any other number reports enabled.
	if (cmd_num == 0)
	    return !isReadOnly();
	return true;
    }
    //}}}
    //{{{  FUNCTION editAsSource
    public void editAsSource(DefaultNode node, String fileName)
    {
	// Nothing happens here while magicEnabled is off.
	ProjectInfo d = (ProjectInfo) getData();
	String text = d != null ? d.getSourceDir() : null;
        if (!JackEd.magicEnabled)	return;
        if (!JackEd.magicEnabled) return;

        // In one mode an existing session is handed closeSessionEditor and then replaced. In the other, if
        // keepExistingSession returns true, the existing session is kept and nothing more happens.
        if (ExternalEditor.detachesEnabled())
            {if (editSession != null)
                    editSession.closeSessionEditor();
            }
        else
            {if (EditorUtils.keepExistingSession(editSession, node, this)) return;
            }
	// The new session is stored so later calls can find it; the session's sessionEnded clears it
	// again.
	editSession = openEditSession("");
	if (editSession == null) return;
	editSession.openSessionEditor(JackEd.mainWindow, node, fileName);
    }
    //}}}
    //{{{  FUNCTIONS set/getChangeTime
    public void setChangeTime(long t)
    {
	changeTime = t;
    }

    public long getChangeTime()
    {
	return changeTime;
    }
    //}}}
    //{{{  FUNCTIONS isReadOnly/setReadOnly
    public boolean isReadOnly()
    {
        return read_only;
    }

    public void setReadOnly(boolean t_read_only)
    {
	read_only = t_read_only;
    }
    //}}}
    //{{{  FUNCTIONS set/getEditSession
    public void setReport(SourceEditSession session)
    {
	// This pair only stores and returns editSession, the same field editAsSource uses.
	editSession = session;
    }

    public SourceEditSession getReport()
    {
	return editSession;
    }
    //}}}
    //{{{  DesignFactoryProvider interface
    public void write(ReportWriter writer, String[][] report_fields)
    {
	// Finds the first entry whose section starts with "Role" and returns without writing if there
	// is none.
	String sect = "Role";
	int i;
	for (i = 0; i < report_fields.length; i++)
	    if (report_fields[i][0].startsWith(sect))
		break;
	if (i >= report_fields.length)
	    return;
	writer.beginBlock(sect);
	// Matching entries must be consecutive: the loop stops at the first entry from another
	// section. For example, {"Role","Name"}, {"Role","Doc"}, {"Plan","Name"} writes Name and
	// Documentation and then stops.
	for (; i < report_fields.length; i++) {
	    if (report_fields[i][0].startsWith(sect)) {
		if (report_fields[i][1].startsWith("Name"))
		    writer.writeEntry("Name", name);
		else if (report_fields[i][1].startsWith("Doc"))
		    writer.writeEntry("Documentation", doc.val);
 		else if (report_fields[i][1].startsWith("Team Data"))
		    writer.writeRefs("Team Data", teamdata);
                else if (report_fields[i][1].startsWith("Event"))
		    writer.writeRefs("Events", events);
                else if (report_fields[i][1].startsWith("Container Member")) {
                    // Container members are written as a nested block, one role member entry each.
                    Enumeration e = container_members.elements();
                    writer.beginBlock("Container Members");
                    while (e.hasMoreElements())
                        writer.writeRoleMember((RoleMember)e.nextElement());
                    writer.endBlock("Container Members");
                }
                else if (report_fields[i][1].startsWith("Container Methods"))
		    writer.writeCodes("Container Methods", container_methods);
                else 
                System.err.println("Unknown "+sect+" report field: "+report_fields[i][1]);
	    }
	    else
		break;
	}
	// The Role block is closed only after at least one matching entry was found, which pairs it
	// with the beginBlock above.
	writer.endBlock(sect);
    }
    //}}}
}
