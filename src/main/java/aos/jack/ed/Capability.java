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
import aos.gui.Options;
import aos.gui.Saveable;
import aos.gui.ShowModified;
import aos.gui.StringFieldEditor;
import aos.gui.TreeAutoDrop;
import aos.jack.dicts.BAPI_Capability;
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
import java.util.Observable;

/**
 * Capability type node for the editor: holds the capability's fields, shows them in the tree, and
 * writes them out as an agent-language capability definition.
 */
public class Capability extends BAPI_Capability implements
  TopLevelComponent,
  HasChangeTime,
  ReportHolder,
  Copyable,
  Draggable,
  EditableName,
  CanAutoEdit,
  NodeInfo,
  HasFrameLabel,
  TreeAutoDrop,
  JacobObject,
  DefaultMenuProvider,
  Saveable,
  ExtraMenu,
  Importable,
  ShowModified,
  NeedsExtraInit,
  SourceComponent,
  CanEditNode,
  DesignFactoryProvider,
  ReportWriter.Component,
  NodeOperation
{
  //------------------------------------------------------
  //
  // UI stuff.
  //
  //------------------------------------------------------

  static String[] superclassChoices = { "Capability" };

  /**
   * The choice list and the constructor's default both come from superclassChoices, so a change to
   * the array changes both.
   */
  static JacobFieldEditor superclassEditor =
    new StringFieldEditor(":superclass", streamer, null,
                          superclassChoices,
                          2 );
  static JacobFieldEditor docEditor =
    new BasicFieldEditor(":doc", streamer);
  static JacobFieldEditor extEventsEditor =
    new BasicFieldEditor(":ext_events", streamer);
  static JacobFieldEditor extDatabasesEditor =
    new BasicFieldEditor(":ext_databases", streamer);
  static JacobFieldEditor databasesEditor =
    new BasicFieldEditor(":databases", streamer);
  static JacobFieldEditor capsEditor =
    new BasicFieldEditor(":caps", streamer);
  static JacobFieldEditor eventsEditor =
    new BasicFieldEditor(":events", streamer);
  static JacobFieldEditor plansEditor =
    new BasicFieldEditor(":plans", streamer);

  static JacobFieldEditor javaEditor =
    new BasicFieldEditor(":java", streamer);

  /**
   * The order here is the order handed to fieldUpdater and returned by getFieldEditors.
   */
  static JacobFieldEditor[] fieldEditors = {
    superclassEditor, docEditor, extEventsEditor, extDatabasesEditor,
    databasesEditor, capsEditor, eventsEditor, plansEditor,
    javaEditor
  };

  /**
   * One updater is shared by every capability. Because it toggles the static editors, a visibility
   * change applies to all capabilities at once.
   */
  static JackEd.JacobFieldUpdater fieldUpdater =
    new JackEd.JacobFieldUpdater(fieldEditors) {
      // Editor visibility follows the current JackEd settings.
      public void update()
      {
        docEditor.setVisible(JackEd.showDocumentation());
        javaEditor.setVisible(JackEd.showJava());
      }
    };

  //------------------------------------------------------
  //
  // Instance variables.
  //
  //------------------------------------------------------

  SourceEditSession editSession;
  /**
   * Set through setChangeTime and read with savedPath by the checks in generateSource before anything is
   * written.
   */
  long changeTime;
  /**
   * Null until generateSource or oRcsuxRu sets it.
   */
  private String savedPath = null;

  static {

  // Register a fieldUpdater for this class.
  if (! Options.noGUI)
  {
  // Keyed by the same string getClassName returns. With no GUI nothing is registered and the
  // choice list is not refreshed.
  JackEd.sharedTable.put(
    "aos.jack.ed.Capability",
    fieldUpdater );
  }
  }

  //------------------------------------------------------
  //
  // Constructor.
  //
  //------------------------------------------------------

  public Capability()
  {
    // New capabilities start with the first listed choice. This is the same name generateSource
    // passes as the fallback superclass.
    superclass = superclassChoices[0];

    // initFields casts doc to Text, so doc must already hold a Text when the constructor reaches
    // this call.
    initFields();
  }

  //------------------------------------------------------
  //
  // Set modified state.
  //
  //------------------------------------------------------

  public boolean setModified(
    boolean modified)
  {
    // Only true clears isClean; false leaves it alone, so isClean is set again only by a
    // successful save, export or edit session.
    if (modified) isClean = false;

    // The superclass decides the returned value. This override only adds the isClean side effect.
    return super.setModified(modified);
  }

  //------------------------------------------------------
  //
  // Notify when an object is just read from a file.
  //
  //------------------------------------------------------

  public void readObjectNotify(
    InStream is)
  {
    // The superclass reads the fields first, so watching and the defaults below see the loaded
    // values.
    super.readObjectNotify(is);

    watchWatchableFields();

    // A read object may lack type or name; fill them before initFields and the closing call use
    // this object.
    if (type == null) type = getClassName();
    // The type is filled before the name, so uniqueName sees a capability whose type is already
    // set.
    if (name == null) name = EditorUtils.uniqueName(this);

    // Runs after reading too, so loaded objects get the same field defaults and attribute settings
    // as new ones.
    initFields();

    // getData must return a ProjectInfo or null here. Any other type makes this cast throw
    // ClassCastException.
    EditorUtils.fixOldRefs(this, (ProjectInfo)getData());
  }

  //------------------------------------------------------
  //
  // Initialize defaults for fields.
  //
  //------------------------------------------------------

  public void initFields()
  {
  // Re-applies editor visibility each time, so it reflects the settings at this moment.
  fieldUpdater.update();

  // Each list gets the attributes named by its key. This runs on every initFields call, so read
  // objects get them again.
  EditorUtils.setMemberAttrs(ext_events,    "ExtEventList.attrs");
  EditorUtils.setMemberAttrs(ext_databases, "ExtDBList.attrs");
  EditorUtils.setMemberAttrs(databases, "AccessibleDBList.attrs");
  EditorUtils.setMemberAttrs(plans,    "PlanList.attrs");
  EditorUtils.setMemberAttrs(events,   "NamedEventList.attrs");
  EditorUtils.setMemberAttrs(caps,     "CapList.attrs");

  ((Text)doc).setRichText(false);
  }

  //------------------------------------------------------
  //
  // NeedsExtraInit interface.
  //
  //------------------------------------------------------

  public void extraInit(
    BaseAggregate aggregator)
  {
  }

  //------------------------------------------------------
  //
  // Update hook.
  //
  //------------------------------------------------------

  /*======================================================
   Update a watched field.
  ======================================================*/

  public void attemptUpdate(Object newvalue)
  {
    // All handling of a change to a watched field is left to RefUpdater.
    RefUpdater.onChange(this, newvalue);
  }

  /*======================================================
   Observing hook.
  ======================================================*/

  public void update(
    Observable o,
    Object arg)
  {
    // RefUpdater sees each notification first. Only the ones it does not handle reach the
    // superclass.
    if (! RefUpdater.handleNotification(this, arg))
      super.update(o, arg);
  }

  //------------------------------------------------------
  //
  // Copyable interface.
  //
  //------------------------------------------------------

  public Base copy()
  {
    return EditorUtils.copyNode(this);
  }

  //------------------------------------------------------
  //
  // HasFrameLabel interface.
  //
  //------------------------------------------------------

  public String getFrameLabel()
  {
    return name;
  }

  //------------------------------------------------------
  //
  // JacobObject interface.
  //
  //------------------------------------------------------

  public JacobFieldEditor[] getFieldEditors()
  {
    // This is the shared static array, so a caller that changes its contents changes it for every
    // capability.
    return fieldEditors;
  }

  /**
   * Every field accepts any value.
   */
  public boolean verifyField(
    int fieldNumber, Object val)
  {
    return true;
  }

  public boolean isDraggable(
    int fieldNumber,
    Object val,
    Component source,
    int x, int y, int quadrant)
  {
    // Only a negative quadrant allows a drag.
    return (quadrant < 0);
  }

  public int editorType() { return 1; }

  //------------------------------------------------------
  //
  // EditableName interface.
  //
  //------------------------------------------------------

  public boolean verifyValue(String val)
  {
    return EditorUtils.isValidName(val);
  }

  public String[] getChoices() { return null; }

  public String getValue() { return name; }

  public String getQualifiedName()
  {
    // The qualified name comes from the user type, not from name.
    return EditorUtils.userType(this);
  }

  /*======================================================
   Can set value.  Return true if the textfield should be
   updated to contain the new value.
  ======================================================*/

  public boolean setValue(String newname)
  {
    // If bound to external file,
    // set value directly.
    if (EditorUtils.isExternal(this))
    return RefUpdater.renameIfExternal(this, newname);

    // 1 accepts the rename and marks the capability modified; 2 refuses it; 3 keeps the textfield text
    // but leaves name unchanged; any other result is reported and treated as a refusal.
    switch (RefUpdater.checkRename(this, newname))
    {
      case 1:
        name = newname;
        // setModified(true) also clears isClean, so a later separate export does not skip this
        // capability as unchanged.
        setModified(true);
        return true;

      case 2:
        return false;

      case 3:
        return true;

      default:
        System.err.println(
          "Capability: bad return from confirmFileRename()");
        return false;
    }
  }

  /*======================================================
   Set value without bothering to check or do anything
   more than that.
  ======================================================*/

  public void setValueQuietly(
    String newname) { name = newname; }

  public boolean isExternal()
  {
    return EditorUtils.isExternal(this);
  }

  public int oDMLImCp() { return 8; }

  //------------------------------------------------------
  //
  // Fields:  Treenode stuff.
  //
  //------------------------------------------------------

  // Standard ones.

  public String getClassName()
    { return "aos.jack.ed.Capability"; }
  /**
   * Only the UI string may differ. getClassName must stay equal to the sharedTable key and to the
   * strings given to openedType and closedType.
   */
  public String getClassNameForUI()
    { return "Capability"; }

  // Predefined main info.

  public String getLabel(
    boolean selected, boolean expanded, boolean leaf)
  {
    // The tree label comes from the java package value, not from name.
    return EditorUtils.packageLabelPrefix(((TextLine)java.pkg).getValue());
  }
  public String getValue(
    boolean selected, boolean expanded, boolean leaf)
    { return this.name; }

  /**
   * The icons are looked up by the full class name, the same string getClassName returns.
   */
  public String getOpened() { return JackEd.openedType("aos.jack.ed.Capability"); }
  public String getClosed() { return JackEd.closedType("aos.jack.ed.Capability"); }
  public String getStatusIcon() { return EditorUtils.statusIcon(this); }

  public Font getFont(
    boolean selected, boolean expanded, boolean leaf)
    { return EditorUtils.nodeFont(
      this, selected, expanded, leaf); }

  public Color getFG(
    boolean selected, boolean expanded, boolean leaf)
    { return EditorUtils.nodeForeground(
        this, selected, expanded, leaf); }

  public Color getBG(
    boolean selected, boolean expanded, boolean leaf)
    { return EditorUtils.nodeBackground(
      this, selected, expanded, leaf); }

  public String getTip(
    boolean selected, boolean expanded, boolean leaf)
    { return EditorUtils.describeNode(this, null); }

  //------------------------------------------------------
  //
  // Loading and saving.
  //
  //------------------------------------------------------

  public Object[] loadObject(
    String filename)
  { return EditorUtils.chooseFilesToImport(filename, getClassName()); }

  public Object reloadObject(String urlPrefix)
  {
    return EditorUtils.reloadComponent(
      this, urlPrefix, getClassName());
  }

  /**
   * This follows isModified, not isClean. setModified(false) leaves isClean alone, so the two
   * flags can disagree.
   */
  public boolean needsSaving() { return isModified(); }

  public String getSavePath(String suggest)
  {
    return EditorUtils.savePath(this, suggest);
  }

  /**
   * isClean is set only when the save succeeds; a failed save leaves it unchanged.
   */
  public boolean saveFile(String fname)
  {
    if (EditorUtils.saveFile(this, fname))
    {
      isClean = true;
      return true;
    }

    return false;
  }

  public void opbxWncw(MainFrame frame, DefaultNode node)
  {
    EditorUtils.showInfo(frame,
      "This functionality is not implemented yet.");
  }

  //------------------------------------------------------
  //
  // Agent-language file export.
  //
  //------------------------------------------------------

  public String generatedFilePath(
    String infile)
  {
    return JALFile.nameFor(this,
      null,
      infile,
      null,
      true,
      true,
      false,
      null
      );
  }

  /*======================================================
   Export for external use.
  ======================================================*/

  public String generateSource(
    String odir, String ofile,
    String pack, boolean sep, boolean returnFname,
    boolean askname, String tag, UserDialogs dialogs)
  {
    // The writer is built first so savedPath is known for the early returns below.
    JALFile writer =
      new JALFile(this, pack, ".gcap",
        ".cap" + tag, odir, ofile, returnFname);

    // savedPath is set here even when the method later returns null. For example, outputBase
    // "src/Foo" with extension ".cap" gives "src/Foo.cap".
    savedPath = writer.outputBase +
                writer.extension;

    // With both sep and returnFname, the path is returned with no check and no write.
    if (sep && returnFname) return savedPath;

    // With returnFname alone, the path is returned only if the writer's check passes, else null;
    // nothing is written either way.
    if (returnFname)
    {
      if (writer.removeStale())
        return savedPath;
      return null;
    }

    // For a separate export of an unmodified capability, a failed check against changeTime skips the
    // write.
    if (sep &&
        (JalCommandLine.generating == false) &&
        isClean &&
        (! EditorUtils.shouldGenerateIfChanged(savedPath, changeTime, dialogs)))
    {
      return null;
    }

    // During command-line generation a separate export is skipped when isNewerThanFile holds for
    // savedPath against the save path. The isClean check above does not apply in that mode.
    if (JalCommandLine.generating &&
        sep &&
        EditorUtils.isNewerThanFile(savedPath, getSavePath(null)))
    {
      return null;
    }

    // Unless askname is set, a failed check against changeTime aborts without writing.
    if ((! askname) &&
        (! EditorUtils.shouldGenerate(
             savedPath, changeTime, true, dialogs)) )
    {
      return null;
    }

    // "Capability" is passed as the fallback superclass.
    String supername =
      writer.addImport(superclass, "Capability");

    // The header reads "public capability <type> extends <super>", then " {".
    writer.append("public capability ");
    writer.append(writer.getSimpleName());
    writer.append(" extends ");
    writer.append(supername);
    // The implements clause goes between the superclass and the opening brace. For example, type
    // Foo with no interfaces gives "public capability Foo extends Capability {".
    writer.writeImplements();
    writer.append(" {\n");

    // The declarations come out in the order of these calls. Both data lists use the "data"
    // keyword with a "()" suffix.
    writer.writeRefs(ext_events, "external event");
    writer.writeRefs(events,  "event");
    writer.writeRefs(plans,   "plan");
    writer.writeRefs(caps,	 "capability");
    writer.writeRefs(ext_databases, "data", "()");
    writer.writeRefs(databases, "data", "()");

    // This follows the last addImport call, so the superclass import is included.
    writer.writeImports();
    writer.writeTrailing();

    // On a write error the trace goes to stderr, a popup names savedPath, null is returned, and
    // isClean stays as it was.
    try {
      // Only an IOException from save is caught. Any other exception leaves this method with
      // savedPath already changed.
      writer.save();
    } catch (IOException e) {
      e.printStackTrace();
      Utils.errorPopup(JackEd.mainWindow,
        "Error Writing File",
        new String[] {
          "There was an error writing the file:",
          savedPath,
          "",
          "The error reported was:",
          e+"",
          "(There is a full stack trace on stderr " +
          "or in your error log)" } );
      return null;
    }

    // With no output file given, mark this as no longer modified.
    if (ofile == null) isClean = true;

    // A successful write with ofile given returns the path but leaves isClean as it was.
    return savedPath;
  }

  public String dotFilePath(
    String odir)
  {
    return JALFile.dotFileNameFor(this, odir);
  }

  public SourceEditSession openProjectEditSession(
    String method)
  {
    // getData may return null; parentDir then stays null.
    ProjectInfo my_data = (ProjectInfo)getData();

    String parentDir = null;
    if (my_data != null) parentDir = my_data.getSourceDir();

    // The parent directory is null when there is no project data.
    return oRcsuxRu(parentDir, method);
  }

  public SourceEditSession openEditSession(
    String method)
  {
    // With this setting on, the session uses the data's parent directory; otherwise it gets none.
    if (JackEd.alwaysEnabled())
      return openProjectEditSession(method);

    // No parent directory is passed here.
    return oRcsuxRu(null, method);
  }

  public SourceEditSession oRcsuxRu(
    String parentDir, String method)
  {
    // savedPath is overwritten even when the result is null. A declined session therefore also
    // clears the path generateSource set.
    savedPath = JALFile.nameOrAsk(
      this,
      null,
      parentDir,
      null,
      method,
      null);

    // A null path means no session is created.
    if (savedPath == null) return null;

    // Initialize session and return it.

    return new SourceEditSession(savedPath, this) {

      // Clears the capability's reference, so the next editAsSource starts a new session.
      public void sessionEnded() { Capability.this.editSession = null; }

      // Copies the edited object back into this capability. The name goes through setValue, so rename
      // checks apply, unless keepsName holds. The text fields are copied one at a time, then each
      // list, and finally isClean is set.
      public boolean copyFields(Base newObj) throws Exception
      {
        // newObj must be a Capability. Otherwise the ClassCastException leaves copyFields, which
        // declares Exception.
        Capability c = (Capability) newObj;

        if (! keepsName(Capability.this, c))
        Capability.this.setValue(c.name);

        copyText(Capability.this.doc, c.doc);
        copyJava(Capability.this.java, c.java);
        copyItems(Capability.this.ext_events, c.ext_events);
        copyItems(Capability.this.ext_databases, c.ext_databases);
        copyItems(Capability.this.databases, c.databases);
        copyItems(Capability.this.caps, c.caps);
        copyItems(Capability.this.events, c.events);
        copyItems(Capability.this.plans, c.plans);

        setChangeTime(Capability.this.getChangeTime());

        // If writing the state file throws, isClean is not set and copyFields fails, although the
        // fields above are already copied.
        JALFile.writeStateFile(Capability.this.savedPath);

        Capability.this.isClean = true;

        return true;
      }

    };
  }

  public DesignFactory getDesignFactory()
    { return DesignEditorPanel.CAPABILITY_ITEM; }

  //------------------------------------------------------
  //
  // CanEditNode.
  //
  //------------------------------------------------------

  public boolean allowEditNode(
    MainFrame frame,
    DefaultNode node)
  { return true; }

  public void editNode(
    MainFrame frame,
    DefaultNode node)
  {
    EditorUtils.editComponent(frame, this);
  }

  //------------------------------------------------------
  //
  // CanAutoEdit.
  //
  //------------------------------------------------------

  public void autoEdit(
    Object frame,
    DefaultNode node)
  {
    EditorUtils.editNodeName(frame, node);
  }

  //
  // ExtraMenu
  //

  public String[] getExtraMenuStrings()
  {
    // Shown only when the JackEd flag is on and the capability is not bound to an external file.
    if (! JackEd.magicEnabled) return null;

    if (EditorUtils.isExternal(this)) return null;

    // This single entry is item 0, the only index isExtraMenuEnabled and extraMenuAction treat
    // specially.
    return new String[] { "Edit as Agent-Language File" };
  }

  public boolean isExtraMenuEnabled(int num)
  {
    // Item 0 is disabled for read-only capabilities.
    if (num == 0) return (! isReadOnly());
    return true;
  }

  public void extraMenuAction(int menu, DefaultNode node)
  {
    // Only item 0 has an action; higher numbers are ignored.
    if (menu > 0) return;

    // Any failure is printed and swallowed, so the menu action never throws.
    try {
      // A null tag clue is passed to the session editor.
      editAsSource(node, null);
    } catch (Throwable e) {
      System.err.println("exception: " + e);
      e.printStackTrace();
    }
  }

  /*======================================================
   Open this capability in an edit session as an agent-language file.
  ======================================================*/

  public void editAsSource(
    DefaultNode node,
    String tagClue)
  {
    if (! JackEd.magicEnabled) return;

    if (! JackEd.magicEnabled) return;

    // Either close the old session, or stop here when the check returns true and the existing
    // session is kept.
    if (ExternalEditor.detachesEnabled())
    {
      // The old editor is closed, and its reference is replaced below by whatever openEditSession
      // returns, which may be null.
      if (editSession != null) editSession.closeSessionEditor();
    }
    else if (EditorUtils.keepExistingSession(
      editSession, node, this))
      return;

    // A null result means no session could start; editSession stays null.
    if ((editSession = openEditSession("")) == null)
      return;

    // The editor opens against the main window, not the frame that owns the node.
    editSession.openSessionEditor(
      JackEd.mainWindow,
      node,
      tagClue);
  }

  //------------------------------------------------------
  //
  // HasChangeTime interface.
  //
  //------------------------------------------------------

  public void setChangeTime(long newtime) { changeTime = newtime; }
  public long getChangeTime() { return changeTime; }
  public boolean isReadOnly() { return read_only; }
  public void setReadOnly(boolean ro) { read_only = ro; }

  /**
   * setReport writes the same field editAsSource uses, so a session set here is the one that
   * editAsSource keeps or closes.
   */
  public void setReport(
    SourceEditSession ses) { editSession = ses; }
  public SourceEditSession getReport() { return editSession; }

  //------------------------------------------------------
  //
  // Component report hook.
  //
  //------------------------------------------------------

  public void write(
    ReportWriter report, String[][] rlist)
  {
    // rlist rows are [component, field]. Only the first run of consecutive rows starting with
    // "Capability" is reported.
    String cname = "Capability";
    int i=0;

    // For example, rows {Plan,Name}, {Capability,Name}, {Capability,Doc}, {Event,Name},
    // {Capability,Plans} report Name and Documentation only. The last row is never reached.
    for (; i < rlist.length; i++)
    if (rlist[i][0].startsWith(cname))
    break;

    // With no matching row, no block is written, not even an empty one.
    if (i >= rlist.length) return;

    report.beginBlock(cname);

    for (; i < rlist.length; i++)
    {
      if (! rlist[i][0].startsWith(cname))
        break;

      // Fields match by prefix, so "Doc" and "Documentation" both select the documentation entry.
      // An unknown field is printed and skipped, and the block still closes.
      if (rlist[i][1].startsWith("Name"))
        report.writeEntry("Name", name);
      else if (rlist[i][1].startsWith("Doc"))
        report.writeEntry("Documentation", doc.val);
      else if (rlist[i][1].startsWith("External Event"))
        report.writeRefs("External Events", ext_events);
      else if (rlist[i][1].startsWith("External Belief"))
        report.writeRefs("External Belief Data", ext_databases);
      else if (rlist[i][1].startsWith("Belief"))
        report.writeRefs("Belief Data", databases);
      else if (rlist[i][1].startsWith("Capabil"))
        report.writeRefs("Capabilities", caps);
      else if (rlist[i][1].startsWith("Event"))
        report.writeRefs("Events", events);
      else if (rlist[i][1].startsWith("Plan"))
        report.writeRefs("Plans", plans);
      else
        System.err.println("Unknown " + cname + " report field: " + rlist[i][1]);
    }

    // endBlock runs exactly once for every beginBlock, whatever fields were unknown.
    report.endBlock(cname);
  }
};
