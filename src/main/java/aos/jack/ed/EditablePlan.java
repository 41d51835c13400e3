package aos.jack.ed;

import aos.apib.Aggregate;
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
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_Text;
import aos.jack.dicts.BAPI_Variable;
import aos.jack.util.HasChangeTime;
import aos.other.DesignFactory;
import aos.other.PlanEditorController;
import aos.other.SourceEditSession;
import aos.other.DesignFactoryProvider;
import aos.other.DesignEditorPanel;
import aos.swing.util.Utils;
import aos.util.JacobUtils;
import aos.util.PropertyResources;
import aos.util.StringUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Observable;

/**
 * This is the editable version of a JACK Agent Language Plan.
 */
public class EditablePlan extends BAPI_Plan implements
  HasFrameLabel, JacobObject, ExtraMenu, NodeOperation,
  EditableName, NodeInfo, DesignFactoryProvider,
  CanAutoEdit, TopLevelComponent, Copyable, HasChangeTime,
  NeedsExtraInit, Importable, SourceComponent,
  CanEditNode, ReportWriter.Component, Saveable,
  PlanWithGraphs, ShowModified, ReportHolder,
  Draggable, DefaultMenuProvider, TreeAutoDrop {

  public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/Plan-i18n");

  public static String iconPath = "aos/ext/icons/ndfl_leaf.gif";
  public static String emptyEventLabel =
    JackEd.i18n.getStringProperty("plan.empty.event.label");

  public static final String RELEVANT_TEMPLATE = "" +
    "static boolean relevant(<<HandlesType>> ev)\n{\n" +
    "    return true;\n" +
    "}\n";

  public static final String CONTEXT_TEMPLATE = "" +
    "context()\n{\n" +
    "    true;\n" +
    "}\n";

  public static final String BODY_TEMPLATE = "" +
    "body()\n{\n\n" +
    "}\n";

  static String[] superclassChoices = new String[]{
    "Plan",
  };

  /** One text-document-style JACOB editor instance per JACOB object class. */
  static JacobFieldEditor docEditor = new BasicFieldEditor(":doc", streamer);

  /** One text-document-style JACOB editor instance per JACOB object class. */
  static JacobFieldEditor javaEditor = new BasicFieldEditor(":java", streamer);

  /** One set of JacobFieldEditor instantances per JACOB object class. */
  static JacobFieldEditor[] fieldEditors = new JacobFieldEditor[] {
    new StringFieldEditor(":superclass", streamer, null, superclassChoices, 2),
    docEditor,
    new BasicFieldEditor(":handled_event", streamer),
    new BasicFieldEditor(":relevant", streamer),
    new BasicFieldEditor(":context", streamer),
    new BasicFieldEditor(":posted_events", streamer),
    new BasicFieldEditor(":cap_interfaces", streamer),
    new BasicFieldEditor(":databases", streamer),
    new BasicFieldEditor(":reasoning_methods", streamer),
    javaEditor
  };

  static JackEd.JacobFieldUpdater fieldUpdater = new JackEd.JacobFieldUpdater(fieldEditors) {
    public void update() {
      docEditor.setVisible(JackEd.showDocumentation());
      javaEditor.setVisible(JackEd.showJava());
    }
  };
  static {
    fieldUpdater.update();
    JackEd.sharedTable.put("aos.jack.ed.Plan", fieldUpdater);
  }

  public EditablePlan() {
    superclass = superclassChoices[0];
    setUpDefaults();
  }

  /** Maintain the isClean flag. */
  public boolean setModified(boolean flag) {
    if (flag) isClean = false;
    return super.setModified(flag);
  }

  /** Restores defaults after the object has been read. */
  public void readObjectNotify(InStream in) {
    super.readObjectNotify(in);
    watchWatchableFields();
    if (type == null) type = getClassName();
    if (name == null) name = EditorUtils.uniqueName(this);
    setUpDefaults();
    EditorUtils.convertOldPlan(null, this);
    EditorUtils.fixOldRefs(this, (ProjectInfo) getData());
  }

  /** Sets up persistent default values. */
  public void setUpDefaults() {
    String newTag = "Reasoning Method";
    EditorUtils.setChildClasses(reasoning_methods, newTag, null, null);
    EditorUtils.setMemberAttrs(databases, "ReadWriteableDBList.attrs");
    EditorUtils.setMemberAttrs(cap_interfaces, "CapAgent.attrs");
    EditorUtils.setMemberAttrs(posted_events, "PlanEventList.attrs");
    setHandledEventDefaults((FileRef) handled_event);
    relevant.init = EditablePlan.RELEVANT_TEMPLATE;
    context.init = EditablePlan.CONTEXT_TEMPLATE;
    ((Text) doc).setRichText(false);
    ((Text) context).setRichText(true);
    ((Text) relevant).setRichText(true);
  }


  public static void setHandledEventDefaults(FileRef heField) {
    heField.dropHandlerName = "NamedEvent.drop";
    heField.allowsReplace   = true;
    heField.setEmptyLabel("");
    heField.setNoneLabel(emptyEventLabel);
  }

  /** Initialize empty reasoning method label and bodies. */
  public void extraInit(BaseAggregate parent) {
    relevant.val = relevant.init;
    context.val = context.init;
    ReasoningMethodText item = new ReasoningMethodText();
    item.lab = "body";
    item.val = BODY_TEMPLATE;
    item.init = BODY_TEMPLATE;
    reasoning_methods.addFirst(item);
    ((BaseAggregate) reasoning_methods).setModified(false);
  }

  public void attemptUpdate(Object object) {
    RefUpdater.onChange(this, object);
  }

  public void update(Observable watched, Object object) {
    if (RefUpdater.handleNotification(this, object)) return;
    super.update(watched, object);
  }

  public String getFrameLabel() {
    return name;
  }

  public Base copy() {
    return EditorUtils.copyNode(this);
  }


  // ---------- instance state ----------

  PlanEditorController editor = null;
  SourceEditSession activeMerge;     // Content Merge that is active for this Plan

  long changeTime;                         // Last-mod of regenerated plan
  private String generatedPath = null;
  boolean canEditAsJack;                   // Enable/disable as-JACK menu item


  public JacobFieldEditor[] getFieldEditors() {
    return fieldEditors;
  }

  public boolean verifyField(int n, Object value) {
    return true;
  }

  public boolean isDraggable(int n, Object obj, Component comp, int x, int y, int click) {
    return click<0;
  }


  public int editorType() {
    return 1;
  }

  public boolean verifyValue(String value) {
    return EditorUtils.isValidName(value);
  }

  public String[] getChoices() { return null; }

  public String getValue() {
    return name;
  }

  public boolean setValue(String value) {
    if (EditorUtils.isExternal(this)) {
      return RefUpdater.renameIfExternal(this, value);
    }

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
        System.err.println("Plan: bad return from confirmFileRename()");
        return false;
    }
  }

  public void setValueQuietly(String newName) {
    name = newName;
  }

  public boolean isExternal() {
    return EditorUtils.isExternal(this);
  }

  public String getQualifiedName() {
    return EditorUtils.userType(this);
  }

  public int getNodeType() {
    return 8;
  }

  // -------------------- fulfill NodeInfo interface --------------------

  public String getClassNameForUI() { return "Plan Type"; }

  public String getClassName() { return "aos.jack.ed.Plan"; }

  public String getLabel(boolean expanded, boolean selected, boolean dndTarget) {
    return EditorUtils.packageLabelPrefix(((TextLine)java.pkg).getValue());
  }

  public String getValue(boolean expanded, boolean selected, boolean dndTarget) {
    return name;
  }

  public String getOpened() { return JackEd.openedType(getClassName()); }

  public String getClosed() { return JackEd.closedType(getClassName()); }

  public String getStatusIcon() {
    return EditorUtils.statusIcon(this);
  }

  public Font getFont(boolean expanded, boolean selected, boolean dndTarget) {
    return EditorUtils.nodeFont(this, expanded, selected, dndTarget);
  }

  public Color getFG(boolean expanded, boolean selected, boolean dndTarget) {
    return EditorUtils.nodeForeground(this, expanded, selected, dndTarget);
  }

  public Color getBG(boolean expanded, boolean selected, boolean dndTarget) {
    return EditorUtils.nodeBackground(this, expanded, selected, dndTarget);
  }

  public String getTip(boolean expanded, boolean selected, boolean dndTarget) {
    return EditorUtils.describeNode(this, null);
  }


  // -------------------- Module-loading support --------------------

  public Object[] loadObject(String fileName) {
    return EditorUtils.chooseFilesToImport(fileName, getClassName());
  }

  public Object reloadObject(String fileName) {
    Object newData = EditorUtils.reloadComponent(this, fileName, getClassName());
    if (newData != this) {
      if (editor != null) {
	editor.release();
	editor = null;
      }
    }
    return newData;
  }


  // -------------------- Plan saving support --------------------

  /** Figure out if this Plan is elligible for being saved. */
  public boolean needsSaving() {
    return isModified();
  }

  /** Returns a path to the file to be saved to. */
  public String getSavePath(String defDir) {
    return EditorUtils.savePath(this, defDir);
  }

  /** Saves the plan to the specified path. */
  public boolean saveFile(String path) {
    if (EditorUtils.saveFile(this, path)) {
      isClean = true;
      return true;
    }
    return false;
  }


  /** Reports that this function is not implemented. */
  public void showNotImplemented(MainFrame mf, DefaultNode node) {
    EditorUtils.showInfo(mf, "This functionality is not implemented yet.");
  }


  // -------------------- JALFile interface --------------------

  public String generatedFilePath(String jalfile) {
    return JALFile.nameFor(this, null, jalfile, null, true, true, false,
			    null);
  }

  /**
  * This does all of the work generating the JAL file. Returns the path of the
  * generated file, or null if nothing was generated.
  */
  public String generateSource(String fileName,
			     String jalPath,
			     String importList,
			     boolean skipExisting,
			     boolean readOnly,
			     boolean force,
			     String version,
			     UserDialogs messenger
			     ) {
    JALFile jf = new JALFile(this, importList, ".gplan", ".plan" + version, fileName, jalPath, readOnly);

    boolean supportTracing = Options.supportTracing;

    generatedPath = jf.outputBase + jf.extension;

    if (skipExisting && readOnly) {
      return generatedPath;
    } else if (readOnly) {
      return jf.removeStale() ? generatedPath : null;
    } else if (skipExisting && !JalCommandLine.generating && isClean
	       && !EditorUtils.shouldGenerateIfChanged(generatedPath, changeTime, messenger)) {
      return null;
    }

    if (JalCommandLine.generating && skipExisting) {
      if (EditorUtils.isNewerThanFile(generatedPath, getSavePath(null)))
	  return null;
    }

    // check that it's OK to overwrite generated file:
    if (!force &&
	!EditorUtils.shouldGenerate(generatedPath, changeTime, true, messenger))
	  return null;

    clearModifiedStatus();

    boolean generate = true;
    ContextDialogs ui = null;

    if (messenger != null) {
      ui = new ContextDialogs("plan '" + jf.getSimpleName() + "'", this,  messenger);
    }

    jf.print("public plan ");
    jf.print(jf.getSimpleName());
    jf.print(" extends ");
    jf.print(jf.addImport(superclass, "Plan"));
    jf.writeImplements();

    if (supportTracing) {
      if (jf.source.java != null &&
	  jf.source.java.interfaces.getSize() != 0)
	  jf.append("\n\t\t, aos.jack.util.GCodeProvider");
      else
	  jf.append(" implements aos.jack.util.GCodeProvider");
    }

    jf.print(" {\n");
    jf.indent();

    jf.writeImports();

    FileRef eventFile = (FileRef) handled_event;

    if (handled_event != null) {
      if (eventFile.name == null) {
	if (ui != null)
	  ui.warning("Plan not fully specified",
		     new String[] {"The Plan does not handle any event type."});
      } else {
        jf.println("#handles event " + jf.resolveType(eventFile.filename)
		    + " " + eventFile.refName + ";");
      }
    }
    jf.writeRefs(posted_events, "event");
    jf.writeRefs(cap_interfaces, "interface");
    jf.writeRefs(databases, "data", "");

    if (relevant != null) {
      jf.println("");
      if (relevantDocumentation != null) jf.printComment(relevantDocumentation);
      PlanSourceWriter.writeRelevance(jf, eventFile, relevant.val.trim());
    }

    if (context != null) {
      jf.println("");
      if (contextDocumentation != null) jf.printComment(contextDocumentation);
      PlanSourceWriter.writeContext(jf, context.val.trim());
    }

    Enumeration en = reasoning_methods.elements();
    while (en.hasMoreElements()) {
      Object obj = en.nextElement();
      if (!(obj instanceof Text)) continue;
      Text textMethod = (Text) obj;

      if (!PlanSourceWriter.isEmptyGraph(PlanSourceWriter.findGraph(this, textMethod.lab)))
	continue;

      // Skip graphical methods that were stored as text.
      String val = textMethod.val;
      final String GRAPHICAL_MARKER = "@@>GR)Plan)<@@";
      int index = val.indexOf(GRAPHICAL_MARKER);
      if (index > 0) {
	System.err.println("Ignoring graphical method pretending to be text in " + this);
	continue;
      }

      jf.print("\n#reasoning method\n");
      jf.print(textMethod.val);
    }

    String encodedWarning = "//!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!//\n"
					  + "//! The rest of this file encodes things that have been  !//\n"
					  + "//! added using the graphical plan editor or for tracing !//\n"
					  + "//!             ** DO NOT EDIT BELOW HERE **             !//\n"
					  + "//!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!//\n";

    // ---------- Encoded data variables ----------

    jf.println("");

    for (Enumeration e = variables.elements(); e.hasMoreElements();) {
      BAPI_Variable var = (BAPI_Variable) e.nextElement();
      if (encodedWarning != null) {
        jf.println(encodedWarning);
	encodedWarning = null;
      }
      if (!PlanSourceWriter.writeVariable(var, jf, ui)) continue;
    }

    // ---------- Graphical Plan Methods and other save-state ----------

    for (Enumeration e = graphs.elements(); e.hasMoreElements();) {
      BAPI_PlanGraph graph = (BAPI_PlanGraph) e.nextElement();
      // Check for conflict with textual reasoning methods...
      Text textMethod = PlanSourceWriter.findTextMethod(this, graph.name);

      if (textMethod != null && !textMethod.isDefaultValue()) {
	if (PlanSourceWriter.isEmptyGraph(graph)) {
	  if (ui != null)
	    ui.info("Skipping duplicate textual reasoning method '" + graph.name + "'");
	  continue;	// duplicate
	}

	if (ui != null)
	  ui.error("Multiple definitions of reasoning method",
		      new String[] {
			"The reasoning method '" + graph.name + "' is defined as both",
			"a textual and a graphical method.",
      });
      }
      if (encodedWarning != null) {
        jf.println(encodedWarning);
        encodedWarning = null;
      }
      if (!PlanSourceWriter.writeGraphMethod(graph, jf, ui)) continue;
    }

    if (supportTracing) {
      if (encodedWarning != null) {
        jf.println(encodedWarning);
        encodedWarning = null;
      }
      jf.append(JacobUtils.encodeInJava(this, jf.getSimpleName(), "@@>GR)Plan)<@@"));
    }

    jf.unindent();
    jf.writeTrailing();
    try {
      jf.save();
    } catch (IOException e) {
      e.printStackTrace();
      Utils.errorPopup(JackEd.mainWindow, "Error Writing File",
		 new String[] {
		   "There was an error writing the file:", generatedPath,
		   "",
		   "The error reported was:", e + "",
		   "(There is a full stack trace on stderr or in your error log)",
		 });
      return null;
    }

    if (generate && jalPath == null) {
      isClean = true;
    }

    return generate ? generatedPath : null;
  }

  public String dotFilePath(String jalPath) {
    return JALFile.dotFileNameFor(this, jalPath);
  }

  public SourceEditSession openProjectEditSession(String jalPath) {
    ProjectInfo data = (ProjectInfo) getData();
    return generateWith(data != null ? data.getSourceDir() : null, jalPath);
  }

  public SourceEditSession openEditSession(String jalPath) {
    if (JackEd.alwaysEnabled()) {
      return openProjectEditSession(jalPath);
	} else {
	  return generateWith(null, jalPath);
    }
  }

  public SourceEditSession generateWith(String genPath,
						       String jalPath) {

    generatedPath = JALFile.nameOrAsk(this,
						null,
						genPath,
						null,
						jalPath,
						JackEd.instance.dialogs);
    if (generatedPath == null) return null;

    return new SourceEditSession(generatedPath, this) {

      public void sessionEnded() {
	EditablePlan.this.activeMerge = null;
      }

      public boolean copyFields(Base object)
	   throws Exception {

	EditablePlan eplan = (EditablePlan) object;

        if (!keepsName(EditablePlan.this, eplan)) {
          EditablePlan.this.setValue(eplan.name);
	}

	copyText(EditablePlan.this.doc, eplan.doc);

	// Purge variables from editable input...
	for (Enumeration e = eplan.java.code.elements(); e.hasMoreElements();) {
		  BAPI_Text text = (BAPI_Text) e.nextElement();
		  if (findVariable(EditablePlan.this.variables, text.lab) != null)
			eplan.java.code.rm(text);
	}
	copyJava(EditablePlan.this.java, eplan.java);

	FileRef myValue = (FileRef) EditablePlan.this.handled_event;
	FileRef objValue = (FileRef) eplan.handled_event;

	if (refChanged(myValue, objValue)) {
	  if (objValue.filename == null)
	    myValue.reset();
	  else {
	    myValue.copyFrom(objValue);
	    myValue.setValue(objValue.getValue());
	  }
	  EditablePlan.this.setModified(true);
	}

	copyTextValue(EditablePlan.this.relevant, eplan.relevant, true);
	copyTextValue(EditablePlan.this.context, eplan.context, true);
	copyItems(EditablePlan.this.posted_events, eplan.posted_events);
	copyItems(EditablePlan.this.cap_interfaces, eplan.cap_interfaces);
	copyItems(EditablePlan.this.databases, eplan.databases);
	for (Enumeration e = eplan.reasoning_methods.elements(); e.hasMoreElements();) {
	  Object obj = e.nextElement();
	  if (obj instanceof ReasoningMethodText) {
	    ReasoningMethodText textMethod = (ReasoningMethodText) obj;
	    // rename plan reasoning methods if there is a conflict
	    String id = "";
	    int index = 1;
	    while (PlanSourceWriter.findGraph(EditablePlan.this, textMethod.lab + id) != null) {
	      id = "" + index;
	      ++index;
	    }
	    if (id.length() > 0) {
	      textMethod.val = StringUtils.replaceWords(textMethod.lab, textMethod.lab + id, textMethod.val);
	      textMethod.lab += id;
	      boolean warning = true;
	  	  if (warning)
	    	System.err.println("Warning: renamed text method " + textMethod.lab + " due to conflict!");
	    }
	  }
	}
	for (Enumeration e = EditablePlan.this.reasoning_methods.elements(); e.hasMoreElements();) {
	  Object obj = e.nextElement();
	  if (obj instanceof GraphicalPlanTextLine)
	    eplan.reasoning_methods.addLast((GraphicalPlanTextLine) obj);
	}
	copyItems(EditablePlan.this.reasoning_methods, eplan.reasoning_methods);

	setChangeTime(EditablePlan.this.getChangeTime());

	System.err.println("jal_filename=" + generatedPathOf(EditablePlan.this));
	JALFile.writeStateFile(generatedPathOf(EditablePlan.this));
	EditablePlan.this.isClean = true;	// mark so it won't be re-generated

	return true;
      }

    };
  }

  static String generatedPathOf(EditablePlan eplan) {
	return eplan.generatedPath;
  }

  public void clearModifiedStatus() {
    setAllStatusNotify(6144, false);
  }

  public void autoEdit(Object parent, DefaultNode node) {
    EditorUtils.editNodeName(parent, node);
  }

  public boolean allowEditNode(MainFrame mainFrame, DefaultNode changedNode) {
    return true;
  }

  public void editNode(MainFrame mainFrame,
			DefaultNode changedNode) {
    EditorUtils.editComponent(mainFrame, this);
  }


  // -------------------- design factory implementation --------------------

  public DesignFactory getDesignFactory() { return DesignEditorPanel.PLAN_ITEM; }


  public static BAPI_Variable findVariable(Aggregate variables, String fullDecl) {
      for (Enumeration e = variables.elements(); e.hasMoreElements();) {
	  BAPI_Variable var = (BAPI_Variable) e.nextElement();
	  // get a "normalized" representation
	  String declWithSpace = var.type + " " + var.name;
	  if (declWithSpace.equals(fullDecl)) return var;
      }
      return null;
  }

  // -------------------- extra menu interface --------------------

  public String[] getExtraMenuStrings() {
       String LABEL_EDIT_AS_JACK = "Edit as JACK File";
       String LABEL_EDIT_EXPERIMENTAL = resources.getStringProperty("popupMenu.editGraphically");
       canEditAsJack = JackEd.magicEnabled && !EditorUtils.isExternal(this);
       if (JackEd.planEditorEnabled && canEditAsJack)
            return new String[] { LABEL_EDIT_AS_JACK, LABEL_EDIT_EXPERIMENTAL };
       else if (JackEd.planEditorEnabled)
            return new String[] { LABEL_EDIT_EXPERIMENTAL };
       else if (canEditAsJack)
            return new String[] { LABEL_EDIT_AS_JACK };
       else
            return null;
  }

  public void extraMenuAction(int menuItem, DefaultNode origin) {
       switch (menuItem) {
            case 0:
              if(canEditAsJack)
                 editAsSource(origin,null);
              else
                 openEditor(origin);
              break;
            case 1: openEditor(origin); break;
       }
  }

  public boolean isExtraMenuEnabled(int menuItem) {
        if (menuItem == 0 && canEditAsJack) return !isReadOnly();
        else return true;
  }

  public void editAsSource(DefaultNode node, String stub) {
    ProjectInfo data = (ProjectInfo) getData();
    String relPath = (data != null ?
		      data.getSourceDir() :
		      null);

    if (!JackEd.magicEnabled)
      return;

    if (ExternalEditor.detachesEnabled()) {
      if (activeMerge != null)
	activeMerge.closeSessionEditor();
    } else if (EditorUtils.keepExistingSession(activeMerge, node, this))
      return;

    activeMerge = openEditSession("");
    if (activeMerge == null)
      return;

    activeMerge.openSessionEditor(JackEd.mainWindow, node, stub);
  }

  public void openEditor(DefaultNode node) {

    if (graphs.getSize() == 0) {
      String graphConversion = "warning:plan.convert.graphical";

      int option = EditorUtils.showPropertyDialog(graphConversion, "*ok=convert cancel");

      if (option != 0) return;
    }

    if (editor == null) editor = new PlanEditorController(this, node);

    editor.open(MainFrame.getDesktop());
  }

  public void openGraph(DefaultNode node, String name) {
    openEditor(node);
    editor.openGraph(name);
  }

  public void removeGraph(DefaultNode node, String name, boolean promptOk) {
    openEditor(node);
    if (!editor.removeGraph(name, promptOk))
      EditorUtils.showWarning(MainFrame.mainFrame, "Graph '" + name + "' can not be removed!");
  }

  public void setChangeTime(long changeTime) {
    this.changeTime = changeTime;
  }

  public long getChangeTime() { return changeTime; }

  public boolean isReadOnly() { return read_only; }

  public void setReadOnly(boolean flag) { read_only = flag; }

  public void setReport(SourceEditSession activeMerge) {
    this.activeMerge = activeMerge;
  }

  public SourceEditSession getReport() { return activeMerge; }


  public void write(ReportWriter out, String[][] fieldNames) {
    String TYPE_NAME = "Plan";
    int i;

    for (i = 0; i < fieldNames.length && !fieldNames[i][0].startsWith(TYPE_NAME); ++i)
	;

    if (i < fieldNames.length) {
	out.beginBlock(TYPE_NAME);
	while (i < fieldNames.length && fieldNames[i][0].startsWith(TYPE_NAME)) {
	    if (fieldNames[i][1].startsWith("Name"))
		out.writeEntry("Name", name);
	    else if (fieldNames[i][1].startsWith("Doc"))
		out.writeEntry("Documentation", doc.val);
	    else if (fieldNames[i][1].startsWith("Handled")) {
		out.beginBlock("Handled Event");
		out.writeRef((FileRef) handled_event);
		out.endBlock("Handled Event");
	    }
	    else if (fieldNames[i][1].startsWith("Relevance"))
		out.writeEntry("Relevance Method", "\n" + relevant.val);
	    else if (fieldNames[i][1].startsWith("Context"))
		out.writeEntry("Context Method", "\n" + context.val);
	    else if (fieldNames[i][1].startsWith("Posted"))
		out.writeRefs("Posted Events", posted_events);
	    else if (fieldNames[i][1].startsWith("Enclosing"))
		out.writeRefs("Enclosing Interfaces", cap_interfaces);
	    else if (fieldNames[i][1].startsWith("Belief"))
		out.writeRefs("Belief Data", databases);
	    else if (fieldNames[i][1].startsWith("Reason"))
		out.writeCodes("Reasoning Methods", reasoning_methods);
	    else
		System.err.println("Unknown " + TYPE_NAME + " report field: "
		    + fieldNames[i][1]);
	    ++i;
	}
	out.endBlock(TYPE_NAME);
    }
  }
}
