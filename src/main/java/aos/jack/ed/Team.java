/*
 * Models one JACK team type inside the editor: it holds the team's superclass, documentation,
 * constructor text and reference lists, shows them in a tree node, and writes them out as a
 * `.team` source file or a report block. Every Team shares one static set of field editors,
 * registered in `JackEd.sharedTable` and refreshed through `fieldUpdater`. After a team is read
 * from a stream, `readObjectNotify` moves old role refs into `requires`/`performs` and then calls
 * `refreshFieldEditors`. `generateSource` and `openEditSessionIn` record `outputPath`, and the
 * edit session's `copyFields` later uses it when syncing edits back. The `isClean` flag is cleared
 * by `setModified(true)` and set again after a successful save, generation or source sync.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.apib.InStream;
import aos.gui.BaseAggregate;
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
import aos.gui.NeedsExtraInit;
import aos.gui.NodeInfo;
import aos.gui.Saveable;
import aos.gui.ShowModified;
import aos.gui.StringFieldEditor;
import aos.gui.TreeAutoDrop;
import aos.jack.dicts.AgentOrTeam;
import aos.jack.dicts.BAPI_Team;
import aos.jack.util.HasChangeTime;
import aos.other.DesignFactory;
import aos.other.SourceEditSession;
import aos.other.DesignFactoryProvider;
import aos.other.DesignEditorPanel;
import aos.swing.util.Utils;
import aos.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Observable;

public class Team extends BAPI_Team implements TopLevelComponent, HasChangeTime, ReportHolder, Copyable, Draggable, EditableName, CanAutoEdit, NodeInfo, HasFrameLabel, TreeAutoDrop, JacobObject, DefaultMenuProvider, Saveable, ExtraMenu, Importable, ShowModified, NeedsExtraInit, SourceComponent, CanEditNode, DesignFactoryProvider, ReportWriter.Component, NodeOperation, AgentOrTeam {
  /**
   * The single entry is the default superclass, assigned to each new team by the instance
   * initializer.
   */
  static String[] superclassChoices = {
    "Team"
  };
  /**
   * The superclass editor offers the values in `superclassChoices`; the other field editors below
   * take only a field key and the shared streamer.
   */
  static JacobFieldEditor superclassEditor = new StringFieldEditor(":superclass", streamer, null, superclassChoices, 2);
  static JacobFieldEditor docEditor = new BasicFieldEditor(":doc", streamer);
  static JacobFieldEditor constructorEditor = new BasicFieldEditor(":constructor", streamer);
  static JacobFieldEditor databasesEditor = new BasicFieldEditor(":databases", streamer);
  static JacobFieldEditor capsEditor = new BasicFieldEditor(":caps", streamer);
  static JacobFieldEditor eventsEditor = new BasicFieldEditor(":events", streamer);
  static JacobFieldEditor plansEditor = new BasicFieldEditor(":plans", streamer);
  static JacobFieldEditor performsEditor = new BasicFieldEditor(":performs", streamer);
  static JacobFieldEditor requiresEditor = new BasicFieldEditor(":requires", streamer);
  static JacobFieldEditor teamdataEditor = new BasicFieldEditor(":teamdata", streamer);
  static JacobFieldEditor javaEditor = new BasicFieldEditor(":java", streamer);
  /**
   * The order here is the order `getFieldEditors` hands to the UI; the array is static, so every
   * Team instance shares the same editor objects.
   */
  static JacobFieldEditor[] fieldEditors = {
    superclassEditor, docEditor, constructorEditor, databasesEditor, capsEditor, eventsEditor, plansEditor, performsEditor, requiresEditor, teamdataEditor, javaEditor
  };
  /**
   * Because the editors are shared, one `update` call changes the visibility of the doc and java
   * editors for every team at once, following the global `JackEd` settings.
   */
  static JackEd.JacobFieldUpdater fieldUpdater = new JackEd.JacobFieldUpdater(fieldEditors) {
    public void update() {
      docEditor.setVisible(JackEd.showDocumentation());
      javaEditor.setVisible(JackEd.showJava());
    }
  };
  /**
   * Source edit session currently open for this team, or null; `sessionEnded` resets it to null,
   * and `setReport`/`getReport` read and write the same field.
   */
  SourceEditSession activeEditor;
  /**
   * Passed to the EditorUtils freshness checks in `generateSource` and copied in `copyFields`.
   */
  long changeTime;
  /**
   * Null until `generateSource` or `openEditSessionIn` computes a path; `copyFields` writes the
   * state file for whatever path was last stored here.
   */
  private String outputPath = null;

  static {
    // Registers the shared updater under this class name so code that looks up
    // `JackEd.sharedTable` can refresh every team's editor visibility.
    JackEd.sharedTable.put("aos.jack.ed.Team", fieldUpdater);
  }
  
  {
    // Runs for every construction before the constructor body, so even a team later filled from a
    // stream starts with superclass "Team" and a constructor template.
    superclass = superclassChoices[0];
    refreshFieldEditors();
  }

  public Team() {
  }

  /**
   * Only a true argument clears `isClean`; passing false leaves `isClean` as it was, since only
   * saving, generating or syncing source sets it back to true.
   */
  public boolean setModified(boolean b) {
    if (b) isClean = false;
    return super.setModified(b);
  }
  
  // Converts role references from old .team files to the new .team object format.
  public void readObjectNotify(InStream in) {
    super.readObjectNotify(in);
    watchWatchableFields();
    // Each old role ref whose `refType` is "requires" is appended to `requires`; every other one
    // becomes a performed role with its name cleared quietly. Nulling `teamroles` afterwards means
    // a later notify skips this block.
    if (teamroles != null) {
      for (Enumeration e = teamroles.elements(); e.hasMoreElements();) {
        FileRef r = (FileRef) e.nextElement();
        if (r.refType.equals("requires")) {
          requires.addLast(r);
        } else {
          r.hasName = false;
          r.setRefNameQuietly(null);
          performs.addLast(r);
        }
      }
      teamroles.empty();
      teamroles = null;
    }
    // Streams that lack a type or name get the class name and a unique generated name.
    if (type == null) {
      type = getClassName();
    }
    if (name == null) {
      name = EditorUtils.uniqueName(this);
    }
    // Runs after the migration, so the member attributes are set on lists that already hold the
    // moved role refs.
    refreshFieldEditors();
    EditorUtils.fixOldRefs(this, (ProjectInfo)getData());
  }

  /**
   * The constructor template keeps a `<<Type>>` placeholder that `generateSource` replaces with
   * the simple class name; for a team named Crew, the first template line becomes `public
   * Crew(String name)`.
   */
  public void refreshFieldEditors() {
    fieldUpdater.update();
    EditorUtils.setMemberAttrs(databases, "AccessibleDBList.attrs");
    EditorUtils.setMemberAttrs(plans, "PlanList.attrs");
    EditorUtils.setMemberAttrs(events, "NamedEventList.attrs");
    EditorUtils.setMemberAttrs(caps, "CapList.attrs");
    EditorUtils.setMemberAttrs(performs, "RolesPerformed.attrs");
    EditorUtils.setMemberAttrs(requires, "RolesRequired.attrs");
    EditorUtils.setMemberAttrs(teamdata, "TeamDataList.attrs");
    constructor.init =
      "public <<Type>>(String name)\n" +
      "{\n" +
      "    super(name);\n" +
      "}\n";
    ((Text)doc).setRichText(false);
    ((Text)constructor).setRichText(true);
  }

  /**
   * Seeds a freshly created team's constructor with the template; this relies on
   * `refreshFieldEditors` having already set `init`, which the instance initializer does.
   */
  public void extraInit(BaseAggregate parent) {
    constructor.val = constructor.init;
  }

  public void attemptUpdate(Object parent) {
    RefUpdater.onChange(this, parent);
  }

  /**
   * Notifications that `RefUpdater` handles stop here; all others go to the superclass.
   */
  public void update(Observable o, Object arg) {
    if (!RefUpdater.handleNotification(this, arg)) super.update(o, arg);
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

  public boolean verifyField(int i, Object v) {
    return true;
  }

  public boolean isDraggable(int i, Object value, Component component, int x, int y, int clicks) {
    // A drag starts only for a negative click count; any count of zero or more blocks it.
    return clicks < 0;
  }

  public int editorType() {
    return 1;
  }

  public boolean verifyValue(String name) {
    return EditorUtils.isValidName(name);
  }

  public String[] getChoices() {
    return null;
  }

  public String getValue() {
    return name;
  }

  public boolean setValue(String v) {
    // External teams are renamed through renameIfExternal rather than the rename-confirmation path below.
    if (EditorUtils.isExternal(this)) {
      return RefUpdater.renameIfExternal(this, v);
    }
    // checkRename result 1 accepts the new name and marks the team modified, 2 rejects it, and 3
    // reports success without changing the name here; any other value is logged and treated as a
    // rejection.
    switch (RefUpdater.checkRename(this, v)) {
      case 1:
        name = v;
        setModified(true);
        return true;
      case 2:
        return false;
      case 3:
        return true;
      default:
        System.err.println("Team: bad return from confirmFileRename()");
        return false;
    }
  }

  public void setValueQuietly(String v) {
    // Sets the name with no validation, rename checks or modified flag.
    name = v;
  }

  public boolean isExternal() {
    return EditorUtils.isExternal(this);
  }

  public String getQualifiedName() {
    return EditorUtils.userType(this);
  }

  public int oNCzMLSx() {
    return 8;
  }

  public String getClassName() {
    return "aos.jack.ed.Team";
  }

  public String getClassNameForUI() {
    return "Team Type";
  }

  public String getLabel(boolean expanded, boolean leaf, boolean header) {
    // The tree label is a package prefix built from the `pkg` text of the `java` field, not from
    // the team name.
    return EditorUtils.packageLabelPrefix(((TextLine) java.pkg).getValue());
  }

  public String getValue(boolean expanded, boolean leaf, boolean header) {
    return name;
  }

  public String getOpened() {
    return JackEd.openedType("aos.jack.ed.Team");
  }

  public String getClosed() {
    return JackEd.closedType("aos.jack.ed.Team");
  }

  public String getStatusIcon() {
    return EditorUtils.statusIcon(this);
  }

  public Font getFont(boolean expanded, boolean leaf, boolean header) {
    return EditorUtils.nodeFont(this, expanded, leaf, header);
  }

  public Color getFG(boolean expanded, boolean leaf, boolean header) {
    return EditorUtils.nodeForeground(this, expanded, leaf, header);
  }

  public Color getBG(boolean expanded, boolean leaf, boolean header) {
    return EditorUtils.nodeBackground(this, expanded, leaf, header);
  }

  public String getTip(boolean expanded, boolean leaf, boolean header) {
    return EditorUtils.describeNode(this, null);
  }

  public Object[] loadObject(String filename) {
    return EditorUtils.chooseFilesToImport(filename, getClassName());
  }

  public Object reloadObject(String filename) {
    return EditorUtils.reloadComponent(this, filename, getClassName());
  }

  public boolean needsSaving() {
    return isModified();
  }

  public String getSavePath(String fname) {
    return EditorUtils.savePath(this, fname);
  }

  public boolean saveFile(String fname) {
    // `isClean` becomes true only when the save succeeds; a failed save leaves it unchanged.
    if (EditorUtils.saveFile(this, fname)) {
      isClean = true;
      return true;
    } else {
      return false;
    }
  }

  public void oPLinoDM(MainFrame mframe, DefaultNode node) {
    EditorUtils.showInfo(mframe, "This functionality is not implemented yet.");
  }

  public String generatedFilePath(String fname) {
    return JALFile.nameFor(this, null, fname, null, true, true, false, null);
  }

  public String generateSource(String base_path, String basename, String data_dir, boolean write, boolean generate_path_p, boolean handle_bad_path, String unique_id, UserDialogs dialogs) {
    // The generated target uses the ".gteam" and ".team" extensions, with `unique_id` appended to
    // the latter; `outputPath` is the target base joined to the extension it chose.
    JALFile target = new JALFile(this, data_dir, ".gteam", ".team" + unique_id, base_path, basename, generate_path_p);
    outputPath = target.outputBase + target.extension;
    // When both `write` and `generate_path_p` are set, the path is returned before any file is
    // touched.
    if (write && generate_path_p) {
      return outputPath;
    }
    // With `generate_path_p` set alone, stale output is removed and the path is returned only if
    // that removal reports success.
    if (generate_path_p) {
      return target.removeStale() ? outputPath : null;
    }
    // This check runs only for a write, when the generating flag is off, and the team is clean. If
    // EditorUtils.shouldGenerateIfChanged rejects the output file, given changeTime and dialogs, the write is
    // abandoned.
    if (write && !JalCommandLine.generating && isClean) {
      if (!EditorUtils.shouldGenerateIfChanged(outputPath, changeTime, dialogs)) {
        return null;
      }
    }
    // When the generating flag is on, a write is skipped if EditorUtils.isNewerThanFile returns true for the
    // output path and the save path.
    if (JalCommandLine.generating && write && EditorUtils.isNewerThanFile(outputPath, getSavePath(null))) {
      return null;
    }
    // Unless `handle_bad_path` is set, `EditorUtils.shouldGenerate` must agree before any text is
    // built.
    if (!handle_bad_path && !EditorUtils.shouldGenerate(outputPath, changeTime, true, dialogs)) {
      return null;
    }
    // For a team whose simple name is Crew, the header starts "public team Crew extends ",
    // followed by whatever `addImport` returns for the superclass, then the implements clause and
    // the opening brace.
    target.append("public team ");
    target.append(target.getSimpleName());
    target.append(" extends ");
    target.append(target.addImport(superclass, "Team"));
    target.writeImplements();
    target.append(" {\n");
    // Ref kinds are written in a fixed order; the required roles, data and teamdata entries pass
    // an extra suffix argument, and performed roles do not.
    target.writeRefs(caps, "capability");
    target.writeRefs(events, "event");
    target.writeRefs(plans, "plan");
    target.writeRefs(requires, "role", " ()");
    target.writeRefs(performs, "role");
    target.writeRefs(databases, "data", "()");
    target.writeRefs(teamdata, "teamdata", "()");
    if (!constructor.equals("") && !constructor.equals("\n")) {
      target.append("\n");
      // `<<Type>>` in the constructor text is replaced by the simple class name, and the block is
      // indented four spaces.
      target.writeIndented(StringUtils.replace("<<Type>>", target.getSimpleName(), constructor.val), 4);
      target.append("\n");
    }
    // Imports are written after the body, so they cover every `addImport` call made while the body
    // was built.
    target.writeImports();
    target.writeTrailing();
    // On a write failure the stack trace goes to stderr, a popup names the file, and null is
    // returned with `isClean` untouched.
    try {
      target.save();
    } catch (IOException e) {
      e.printStackTrace();
      Utils.errorPopup(JackEd.mainWindow, "Error Writing File", new String[] {
        "There was an error writing the file:",
        outputPath,
        "",
        "The error reported was:",
        e + "",
        "(There is a full stack trace on stderr or in your error log)",
      });
      return null;
    }
    // Only a generation without a basename marks the team clean.
    if (basename == null) isClean = true;
    return outputPath;
  }

  public String dotFilePath(String path) {
    return JALFile.dotFileNameFor(this, path);
  }

  public SourceEditSession openProjectEditSession(String project_path) {
    // Without project UI data, the session is opened with a null `jal_home`.
    ProjectInfo ui_data = (ProjectInfo)getData();
    return openEditSessionIn(ui_data != null ? ui_data.getSourceDir() : null, project_path);
  }

  public SourceEditSession openEditSession(String base_path) {
    // The JackEd.alwaysEnabled flag decides whether the project path from the UI data, possibly null,
    // is passed through as jal_home to openEditSessionIn, or null is passed instead.
    if (JackEd.alwaysEnabled()) {
      return openProjectEditSession(base_path);
    } else {
      return openEditSessionIn(null, base_path);
    }
  }

  public SourceEditSession openEditSessionIn(String jal_home, String base_path) {
    // `nameOrAsk` may yield null, for example when no path is settled, and then no session is
    // created.
    outputPath = JALFile.nameOrAsk(this, null, jal_home, null, base_path, null);
    if (outputPath == null) return null;
    return new SourceEditSession(outputPath, this) {
      public void sessionEnded() {
	// Clearing the field lets the next `editAsSource` call open a fresh session instead of reusing
	// an ended one.
	Team.this.activeEditor = null;
      }
      // This copies the edited team back into this one field by field. The rename goes through
      // setValue only when keepsName(this, ps) is false, so the rename checks still apply.
      // Afterwards the change time is carried over and the team is marked clean.
      public boolean copyFields(Base o) throws Exception{
	Team ps =(Team)o;
	if (!keepsName(Team.this, ps)) {
	  Team.this.setValue(ps.name);
	}
	copyText(Team.this.doc, ps.doc);
	copyJava(Team.this.java, ps.java);
	copyText(Team.this.constructor, ps.constructor);
	copyItems(Team.this.databases, ps.databases);
	copyItems(Team.this.caps, ps.caps);
	copyItems(Team.this.events, ps.events);
	copyItems(Team.this.plans, ps.plans);
	copyItems(Team.this.performs, ps.performs);
	copyItems(Team.this.requires, ps.requires);
	copyItems(Team.this.teamdata, ps.teamdata);
	setChangeTime(Team.this.getChangeTime());
	// The state file is written for the path stored by `openEditSessionIn`, after every field has
	// been copied.
	JALFile.writeStateFile(Team.this.outputPath);
	Team.this.isClean = true;
        return true;
      }
    };
  }

  public void autoEdit(Object parent, DefaultNode node) {
    EditorUtils.editNodeName(parent, node);
  }
  public DesignFactory getDesignFactory() {
    return DesignEditorPanel.TEAM_ITEM;
  }
  public boolean allowEditNode(MainFrame mframe, DefaultNode node) {
    return true;
  }
  public void editNode(MainFrame mframe, DefaultNode node) {
    EditorUtils.editComponent(mframe, this);
  }
  public String[] getExtraMenuStrings() {
    // The "Edit as JACK File" menu item exists only when the magicEnabled flag is set and the team is
    // not external.
    if (JackEd.magicEnabled) {
      if (EditorUtils.isExternal(this)) return null;
      return new String[] { "Edit as JACK File" };
    }
    return null;
  }
  public void extraMenuAction(int menu_item, DefaultNode node) {
    // Only menu item 0 exists, so higher indices do nothing.
    if (menu_item > 0) {
      return;
    }
    editAsSource(node, null);
  }
  public boolean isExtraMenuEnabled(int menu_item) {
    // Editing as source is disabled for read-only teams; any other index reports enabled.
    if (menu_item == 0) return (!isReadOnly());
    return true;
  }
  public void editAsSource(DefaultNode node, String auto_plan) {
    ProjectInfo ui_data = (ProjectInfo)getData();
    String project_path = ui_data != null ? ui_data.getSourceDir() : null;
    if (!JackEd.magicEnabled) {
      return;
    }
    if (!JackEd.magicEnabled) {
      return;
    }
    // Depending on ExternalEditor, an existing editor is first handled through closeSessionEditor before a new one
    // is opened. Otherwise, when keepExistingSession returns true for the current editor, nothing new is
    // opened.
    if (ExternalEditor.detachesEnabled()) {
      if (activeEditor != null) {
	activeEditor.closeSessionEditor();
      }
    } else if (EditorUtils.keepExistingSession(activeEditor, node, this)) {
      return;
    }
    // If no session can be opened, `activeEditor` is left null and no editor window appears.
    if ((activeEditor = openEditSession("")) == null) {
      return;
    }
    activeEditor.openSessionEditor(JackEd.mainWindow, node, auto_plan);
  }
  public void setChangeTime(long newTime) {
    changeTime = newTime;
  }
  public long getChangeTime() {
    return changeTime;
  }
  public boolean isReadOnly() {
    return read_only;
  }
  public void setReadOnly(boolean ro) {
    read_only = ro;
  }
  /**
   * Shares `activeEditor` with the source edit path, so a report session and a source session
   * cannot both be held at once.
   */
  public void setReport(SourceEditSession editor) {
    activeEditor = editor;
  }
  public SourceEditSession getReport() {
    return activeEditor;
  }
  /**
   * This finds the first block of report lines whose first column is "Team" (not "Team Plan" or
   * "Team Data"), then emits one entry per line until that block ends. Lines after the block are
   * not read. Unknown field names are logged to stderr and skipped.
   */
  public void write(ReportWriter report, String[][] report_lines) {
    String prefix = "Team";
    int i;
    // The empty loop body only advances `i`; for rows Agent, Team, Team, Plan, `i` stops at 1, two
    // entries are written, and the scan ends at index 3.
    for (i = 0; i < report_lines.length && !report_lines[i][0].equals(prefix); i++) ;
    if (i < report_lines.length) {
      report.beginBlock(prefix);
      for (; i < report_lines.length && report_lines[i][0].equals(prefix); i++) {
        // Matching uses prefixes, so a field such as "Documentation" hits the "Doc" branch; the
        // first matching branch wins.
        if (report_lines[i][1].startsWith("Name")) {
          report.writeEntry("Name", this.name);
        } else if (report_lines[i][1].startsWith("Doc")) {
          report.writeEntry("Documentation", this.doc.val);
        } else if (report_lines[i][1].startsWith("Belief")) {
          report.writeRefs("Belief Data", this.databases);
        } else if (report_lines[i][1].startsWith("Capabil")) {
          report.writeRefs("Capabilities", this.caps);
        } else if (report_lines[i][1].startsWith("Event")) {
          report.writeRefs("Events", this.events);
        } else if (report_lines[i][1].startsWith("Plan")) {
          report.writeRefs("Plans", this.plans);
        } else if (report_lines[i][1].startsWith("Roles Perf")) {
          report.writeRefs("Roles Performed", this.performs);
        } else if (report_lines[i][1].startsWith("Roles Requ")) {
          report.writeRefs("Roles Required", this.requires);
        } else if (report_lines[i][1].startsWith("Team Data")) {
          report.writeRefs("Team Data", this.teamdata);
        } else {
          System.err.println("Unknown " + prefix + " report field: " + report_lines[i][1]);
        }
      }
      report.endBlock(prefix);
    }
  }
}
