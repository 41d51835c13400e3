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
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_TeamPlan;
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

public class TeamPlan extends BAPI_TeamPlan
		implements TopLevelComponent, HasChangeTime, ReportHolder, Copyable, Draggable,
			   NeedsExtraInit, EditableName, CanAutoEdit, HasFrameLabel,
			   NodeInfo, TreeAutoDrop, DefaultMenuProvider, JacobObject,
			   ShowModified, CanEditNode, Importable, SourceComponent,
			   ExtraMenu, Saveable, PlanWithGraphs, DesignFactoryProvider, ReportWriter.Component,
			   NodeOperation {

    public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/Plan-i18n");

    public static final String DEFAULT_ESTABLISH =
	"establish()\n" +
	"{\n" +
	"    defaultEstablish();\n" +
	"}\n";

    public static String emptyRoleLabel =
	    JackEd.i18n.getStringProperty("teamplan.empty.role.label");

    static String[] superclassNames = {"TeamPlan"};
    static JacobFieldEditor docEditor = new BasicFieldEditor(":doc", streamer);
    static JacobFieldEditor applicableRoleEditor =
	new BasicFieldEditor(":applicable_role", streamer);
    static JacobFieldEditor rolesEditor =
	new BasicFieldEditor(":roles", streamer);
    static JacobFieldEditor javaEditor = new BasicFieldEditor(":java", streamer);

    static JacobFieldEditor[] fieldEditors = {
	new StringFieldEditor(":superclass", streamer, null, superclassNames,
			      2),
	docEditor,
	new BasicFieldEditor(":handled_event", streamer),
	new BasicFieldEditor(":relevant", streamer),
	new BasicFieldEditor(":context", streamer),
	new BasicFieldEditor(":posted_events", streamer),
	new BasicFieldEditor(":cap_interfaces", streamer),
	new BasicFieldEditor(":databases", streamer),
	new BasicFieldEditor(":reasoning_methods", streamer),
	applicableRoleEditor,
	rolesEditor,
	javaEditor
    };

    static JackEd.JacobFieldUpdater fieldUpdater =
	    new JackEd.JacobFieldUpdater(fieldEditors) {
		public void update() {
		    docEditor.setVisible(JackEd.showDocumentation());
		    javaEditor.setVisible(JackEd.showJava());
		}
	    };

    PlanEditorController graphEditor = null;
    SourceEditSession editor;
    long changeTime;
    boolean jackFileEnabled;
    
    private String generatedPath = null;
    
    static {
	fieldUpdater.update();
	JackEd.sharedTable.put("aos.jack.ed.TeamPlan", fieldUpdater);
    }

    public TeamPlan() {
        superclass = superclassNames[0];
	initReferences();
    }

    public boolean setModified(boolean val) {
	if (val)
	    isClean = false;
	return super.setModified(val);
    }

    public void readObjectNotify(InStream stream) {
	super.readObjectNotify(stream);
	watchWatchableFields();
	if (type == null)
	    type = getClassName();
	if (name == null)
	    name = EditorUtils.uniqueName(this);
	initReferences();
        EditorUtils.fixOldRefs(this, (ProjectInfo)getData());
    }	

    public void initReferences() {
	// set up the list fields
        EditorUtils.setChildClasses(reasoning_methods, "Reasoning Method", null, null);
        EditorUtils.setMemberAttrs(databases, "ReadWriteableDBList.attrs");
        EditorUtils.setMemberAttrs(cap_interfaces, "CapAgent.attrs");
        EditorUtils.setMemberAttrs(posted_events, "PlanEventList.attrs");
        EditorUtils.setMemberAttrs(roles, "TeamPlanRolesList.attrs");

	// set up the references
	FileRef fileRef = (FileRef) handled_event;
        fileRef.dropHandlerName = "NamedEvent.drop";
        fileRef.allowsReplace = true;
	fileRef.setEmptyLabel("");
	fileRef.setNoneLabel(EditablePlan.emptyEventLabel);

	fileRef = (FileRef) applicable_role;
        fileRef.dropHandlerName = "ApplicableRole.drop";
        fileRef.allowsReplace = true;
	fileRef.setEmptyLabel("");
	fileRef.setNoneLabel(emptyRoleLabel);
	fileRef.setAttrs("ApplicableRole.attrs");

	// initialise some fields
        relevant.init =
	    "static boolean relevant(<<HandlesType>> ev)\n" +
	    "{\n" +
	    "    return true;\n" +
	    "}\n";

        context.init =
	    "context()\n" +
	    "{\n" +
	    "    true;\n" +
	    "}\n";

	((Text) doc).setRichText(false);
    }

    public void extraInit(BaseAggregate parent) {
        relevant.val = relevant.init;
        context.val = context.init;

	Text octx = new Text();
	octx.lab = "body";
	octx.val =
	    "body()\n" +
	    "{\n" +
	    "\n" +
	    "}\n";
	octx.init = octx.val;
	reasoning_methods.addLast(octx);

	octx = new Text();
	octx.lab = "establish";
	octx.val =
	    "establish()\n" +
	    "{\n" +
	    "    defaultEstablish();\n" +
	    "}\n";
	octx.init = octx.val;
	reasoning_methods.addLast(octx);

	((BaseAggregate) reasoning_methods).setModified(false);
    }

    public void attemptUpdate(Object arg) {
        RefUpdater.onChange(this, arg);
    }

    public void update(Observable o, Object arg) {
        if (!RefUpdater.handleNotification(this, arg))
	    super.update(o, arg);
    }

    public String getFrameLabel() {
	return name;
    }

    public Base copy() { return EditorUtils.copyNode(this); }

    public JacobFieldEditor[] getFieldEditors() { return fieldEditors; }

    public boolean verifyField(int fieldId, Object newVal) { return true; }

    public boolean isDraggable(int button, Object path,
			       Component c, int x, int y, int cnt) {
	return cnt < 0;
    }

    public int editorType() { return 1; }

    public boolean verifyValue(String newVal) {
	return EditorUtils.isValidName(newVal);
    }

    public String[] getChoices() { return null; }

    public String getValue() { return name; }

    public boolean setValue(String newVal) {
	if (EditorUtils.isExternal(this))
	    return RefUpdater.renameIfExternal(this, newVal);

        switch (RefUpdater.checkRename(this, newVal)) {
	    case 1:
                name = newVal;
                setModified(true);
		return true;

	    case 2:
		return false;

	    case 3:
		return true;

	    default:
		System.err.println("TeamPlan: bad return from " +
				   "confirmFileRename()");
		return false;
	}
    }

    public void setValueQuietly(String newVal) {
	name = newVal;
    }

    public boolean isExternal() { return EditorUtils.isExternal(this); }
    
    public String getQualifiedName() { return EditorUtils.userType(this); }

    public int getLevel() { return 8; }

    public String getClassNameForUI() { return "TeamPlan Type"; }
    public String getClassName() {
	return "aos.jack.ed.TeamPlan";
    }

    public String getLabel(boolean compressed, boolean binaryToggle, boolean expanded) {
	return EditorUtils.packageLabelPrefix(((TextLine) java.pkg).getValue());
    }

    public String getValue(boolean compressed, boolean binaryToggle, boolean expanded) {
	return name;
    }

    public String getOpened() { return JackEd.openedType(getClassName()); }
    public String getClosed() { return JackEd.closedType(getClassName()); }

    public String getStatusIcon() { return EditorUtils.statusIcon(this); }

    public Font getFont(boolean compressed, boolean binaryToggle, boolean expanded) {
	return EditorUtils.nodeFont(this, compressed, binaryToggle, expanded);
    }

    public Color getFG(boolean compressed, boolean binaryToggle, boolean expanded) {
	return EditorUtils.nodeForeground(this, compressed, binaryToggle, expanded);
    }

    public Color getBG(boolean compressed, boolean binaryToggle, boolean expanded) {
	return EditorUtils.nodeBackground(this, compressed, binaryToggle, expanded);
    }

    public String getTip(boolean compressed, boolean binaryToggle, boolean expanded) {
	return EditorUtils.describeNode(this, null);
    }

    public Object[] loadObject(String newPath) {
	return EditorUtils.chooseFilesToImport(newPath, getClassName());
    }

    public Object reloadObject(String newPath) {
	Object obj =
	    EditorUtils.reloadComponent(this, newPath, getClassName());
	if (obj != this && graphEditor != null) {
	    graphEditor.release();
	    graphEditor = null;
	}
	return obj;
    }

    public boolean needsSaving() { return isModified(); }

    public String getSavePath(String dir) {
	return EditorUtils.savePath(this, dir);
    }
    
    public boolean saveFile(String dir) {
	if (EditorUtils.saveFile(this, dir)) {
	    isClean = true;
	    return true;
	}
	return false;
    }

    public void oPcsuxOl(MainFrame mainFrame, DefaultNode me) {
	EditorUtils.showInfo(mainFrame, "This functionality is not implemented yet.");
    }

    public void clearStatus() {
	setAllStatusNotify(6144, false);
    }

    public String generatedFilePath(String targetFile) {
	return JALFile.nameFor(this, null, targetFile, null, true, true,
                                     false, null);
    }

    public String generateSource(String targetFile, String topFile, String jPath,
				    boolean needsTarget, boolean isContextFile, boolean statusOnly,
				    String names, UserDialogs uD) {
	JALFile file = new JALFile(this, jPath, ".gplan", ".plan" + names,
                                    targetFile, topFile, isContextFile);
	boolean supportTracing = Options.supportTracing;

	generatedPath = file.outputBase + file.extension;

        if (needsTarget && isContextFile)
            return generatedPath;

	if (isContextFile)
            return file.removeStale() ? generatedPath : null;
	
	if (needsTarget && !JalCommandLine.generating && isClean &&
	    !EditorUtils.shouldGenerateIfChanged(generatedPath, changeTime, uD))
	    return null;
	
	if (JalCommandLine.generating && needsTarget &&
            EditorUtils.isNewerThanFile(generatedPath, getSavePath(null)))
	    return null;
	
	/* Making extra sure we don't clobber a file we shouldn't */
	if (!statusOnly &&
	    !EditorUtils.shouldGenerate(generatedPath, changeTime,
                                       true, uD))
	    return null;

	clearStatus();
	
	/* Set up and try generating the file */
	ContextDialogs generator = null;
	if (uD != null)
	    generator = new ContextDialogs("plan '" + file.getSimpleName() + "'", this, uD);

	file.print("public teamplan ");
	file.print(file.getSimpleName());
        file.print(" extends ");
	file.print(file.addImport(superclass, "TeamPlan"));
	file.writeImplements();
	if (supportTracing) {
	    if (file.source.java == null ||
		file.source.java.interfaces.getSize() == 0)
		file.append(" implements aos.jack.util.GCodeProvider");
	    else
		file.append("\n\t\t, aos.jack.util.GCodeProvider");
	}
	file.print(" {\n");

	file.indent();
	file.writeImports();

	BAPI_FileRef handledEvent = (BAPI_FileRef)handled_event;
	if (handledEvent != null) {
	    if (handledEvent.name == null) {
		if (generator != null)
		    generator.warning("Plan not fully specified",
				      new String[] {
					  "Plan " + file.getSimpleName() + " is incomplete!",
					  "It does not handle any event type."
				      });
	    } else
		file.println("#handles event " +
			      file.resolveType(handledEvent.filename) +
			      " " + handledEvent.refName + ";");
	}
	
	BAPI_FileRef applicableRole = (BAPI_FileRef)applicable_role;
	if (applicableRole != null && applicableRole.name != null)
	    file.append("    #" + applicableRole.refType.replace(' ', '_') +
			 " role " + applicableRole.name + " " +
			 applicableRole.refName + ";\n");

	file.writeRefs(roles, "role");
	file.writeRefs(posted_events, "event");
	file.writeRefs(cap_interfaces, "interface");
	file.writeRefs(databases, "data", "");

	if (relevant != null) {
	    file.println("");
	    if (relevantDocumentation != null)
		file.printComment(relevantDocumentation);
	    PlanSourceWriter.writeRelevance(file, handledEvent, relevant.val.trim());
	}
	
	if (context != null) {
	    file.println("");
	    if (contextDocumentation != null)
		file.printComment(contextDocumentation);
	    PlanSourceWriter.writeContext(file, context.val.trim());
	}

	String warningNotice = null;
	for (Enumeration e = reasoning_methods.elements();e.hasMoreElements();) {
	    Object elem = e.nextElement();
	    if (! (elem instanceof Text))
		continue;

	    Text method = (Text) elem;
	    if (!PlanSourceWriter.isEmptyGraph(PlanSourceWriter.findGraph(this, method.lab)))
		continue;

	    // check if this really is a text method and not a graphical one
	    // pretending to be textual
	    if (method.val.indexOf("@@>GR)Plan)<@@") > 0) {
		System.err.println("Ignoring graphical method pretending to be text in " + this);
		continue;
	    }

	    file.print("\n#reasoning method\n");
	    file.writeIndented(method.val, 4);
	}

	warningNotice = "//!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!//\n" +
	    "//! The rest of this file encodes things that have been  !//\n" +
	    "//! added using the graphical plan editor or for tracing !//\n" +
	    "//!             ** DO NOT EDIT BELOW HERE **             !//\n" +
	    "//!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!//\n";

	// variable declarations
	file.println("");
	for (Enumeration e = variables.elements();e.hasMoreElements();) {
	    BAPI_Variable var = (BAPI_Variable)e.nextElement();
	    if (warningNotice != null) {
		file.println(warningNotice);
		warningNotice = null;
	    }
	    if (!PlanSourceWriter.writeVariable(var, file, generator))
		continue;
	}
	
	// reasoning methods
	for (Enumeration e = graphs.elements();e.hasMoreElements();) {
	    BAPI_PlanGraph graph = (BAPI_PlanGraph)e.nextElement();

	    // check if we have a text method with the same name
	    Text existingMethod = PlanSourceWriter.findTextMethod(this, graph.name);
	    if (existingMethod != null && !existingMethod.isDefaultValue()) {
		if (PlanSourceWriter.isEmptyGraph(graph)) {
		    if (generator != null)
			generator.info("Skipping duplicate textual reasoning method " +
				       "'" + graph.name + "'");
		    continue;
		} else if (generator != null) {
		    generator.error("Multiple definitions of reasoning method",
				    new String[] {
					"The reasoning method '" + graph.name + "' is defined as both",
					"a textual and a graphical method."
				    });
		}
	    }

	    if (warningNotice != null) {
		file.println(warningNotice);
		warningNotice = null;
	    }
	    if (!PlanSourceWriter.writeGraphMethod(graph, file, generator))
		continue;
	}
	
	// tracing graph
	if (supportTracing) {
	    if (warningNotice != null) {
		file.println(warningNotice);
		warningNotice = null;
	    }

	    file.append(JacobUtils.encodeInJava(this, file.getSimpleName(),
					    "@@>GR)Plan)<@@"));
	}

	file.unindent();
	file.writeTrailing();
	try {
	    file.save();
	} catch (IOException e) {
	    e.printStackTrace();
	    Utils.errorPopup(JackEd.mainWindow,
				"Error Writing File",
				new String[] {
				    "There was an error writing the file:",
				    generatedPath,
				    "",
				    "The error reported was:",
				    e + "",
				    "(There is a full stack trace on stderr or in your " +
				    "error log)"
				});
	    return null;
	}

	if (topFile == null)
	    isClean = true;
	
	return generatedPath;
    }

    public String dotFilePath(String dir) {
	return JALFile.dotFileNameFor(this, dir);
    }

    public SourceEditSession openProjectEditSession(String textName) {
	ProjectInfo data = (ProjectInfo)getData();
	return createEditor((data != null) ? data.getSourceDir() : null,
                                      textName);
    }

    public SourceEditSession openEditSession(String textName) {
	if (JackEd.alwaysEnabled())
	    return openProjectEditSession(textName);
	
	return createEditor(null, textName);
    }

    public SourceEditSession createEditor(String containerPath, String textName) {
	generatedPath = JALFile.nameOrAsk(this, null, containerPath, null, textName,
					 JackEd.instance.dialogs);
	if (generatedPath == null)
	    return null;

	return new SourceEditSession(generatedPath, this) {
		private final TeamPlan owner = TeamPlan.this;

		public void sessionEnded() {
		    owner.editor = null;
		}

		public boolean copyFields(Base resBase)
		    throws Exception {
		    TeamPlan loaded = (TeamPlan) resBase;
		    if (!keepsName(owner, loaded))
			owner.setValue(loaded.name);

		    copyText(owner.doc, loaded.doc);
		    
		    // remove java entries that duplicate declared variables
		    for (Enumeration e = loaded.java.code.elements();e.hasMoreElements();) {
			BAPI_Text text = (BAPI_Text)e.nextElement();
			if (findVariable(owner.variables, text.lab) != null)
			    loaded.java.code.rm(text);
		    }

		    copyJava(owner.java, loaded.java);
		    
		    FileRef oevent = (FileRef)owner.handled_event;
		    FileRef nevent = (FileRef)loaded.handled_event;
		    if (refChanged(oevent, nevent)) {
			if (nevent.filename == null)
			    oevent.reset();
			else {
			    oevent.copyFrom(nevent);
			    oevent.setValue(nevent.getValue());
			}
			owner.setModified(true);
		    }

		    copyText(owner.relevant, loaded.relevant);
		    copyText(owner.context, loaded.context);

		    copyItems(owner.posted_events, loaded.posted_events);
		    copyItems(owner.cap_interfaces, loaded.cap_interfaces);
		    copyItems(owner.databases, loaded.databases);

		    for (Enumeration e = loaded.reasoning_methods.elements();
			 e.hasMoreElements();) {
			Object elem = e.nextElement();
			if (!(elem instanceof ReasoningMethodText))
			    continue;

			// see if the text methods conflict with existing names
			ReasoningMethodText tmethod = (ReasoningMethodText) elem;
			String num = "";
			int counter = 1;
			while (PlanSourceWriter.findGraph(owner, tmethod.lab + num) != null) {
			    num = "" + counter++;
			}

			if (num.length() > 0) {
			    tmethod.val = StringUtils.replaceWords(tmethod.lab, tmethod.lab + num,
			      tmethod.val);
			    tmethod.lab += num;
			    counter = 1;
			    System.err.println("Warning: renamed text method " + tmethod.lab +
					       " due to conflict!");
			}
		    }

		    for (Enumeration e = owner.reasoning_methods.elements();
			 e.hasMoreElements();) {
			Object elem = e.nextElement();
			if (elem instanceof GraphicalPlanTextLine)
			    loaded.reasoning_methods.addLast((GraphicalPlanTextLine)elem);
		    }
                    
		    copyItems(owner.reasoning_methods,
				     loaded.reasoning_methods);

		    FileRef oar = (FileRef)owner.applicable_role;
		    FileRef nar = (FileRef)loaded.applicable_role;
		    if (refChanged(oar, nar)) {
			if (nar.filename == null)
			    oar.reset();
			else {
			    oar.copyFrom(nar);
			    oar.setValue(nar.getValue());
			}
			owner.setModified(true);
		    }

		    copyItems(owner.roles, loaded.roles);

		    setChangeTime(owner.getChangeTime());
		    JALFile.writeStateFile(getGeneratedPath(owner));
		    owner.isClean = true;
		    return true;
		}
	    };
    }
    
    public void autoEdit(Object sell, DefaultNode node) {
	EditorUtils.editNodeName(sell, node);
    }

    public boolean allowEditNode(MainFrame mf, DefaultNode node) { return true; }
    
    public void editNode(MainFrame main, DefaultNode node) {
        EditorUtils.editComponent(main, this);
    }

    public DesignFactory getDesignFactory() { return DesignEditorPanel.TEAM_PLAN_ITEM; }

    // Finds the variable whose "type name" matches the given string
    public static BAPI_Variable findVariable(Aggregate vars, String fullName) {
	for (Enumeration e = vars.elements();e.hasMoreElements();) {
	    BAPI_Variable var = (BAPI_Variable)e.nextElement();
	    if ((var.type + " " + var.name).equals(fullName))
		return var;
	}
	return null;
    }

    public String[] getExtraMenuStrings() {
	String editGraphically =
	    resources.getStringProperty("popupMenu.editGraphically");
	String editAsFile = "Edit as JACK File";

	jackFileEnabled = JackEd.magicEnabled &&
	    !EditorUtils.isExternal(this);
	if (JackEd.planEditorEnabled && jackFileEnabled)
	    return new String[] {editAsFile, editGraphically};
	else if (JackEd.planEditorEnabled)
	    return new String[] {editGraphically};
	else if (jackFileEnabled)
	    return new String[] {editAsFile};
	return null;
    }

    public void extraMenuAction(int action, DefaultNode node) {
	switch (action) {
	case 0:
	    if (jackFileEnabled)
		editAsSource(node, null);
	    else
		editGraphically(node);
	    break;

	case 1:
	    editGraphically(node);
	    break;
	}
    }

    public boolean isExtraMenuEnabled(int action) {
	if (action == 0 && jackFileEnabled)
	    return !isReadOnly();
	return true;
    }
    
    /**
     * Opens the plan as a JACK file in a text editor.
     */
    public void editAsSource(DefaultNode sell, String textName) {
	ProjectInfo data = (ProjectInfo)getData();
	String containerPath = (data != null) ? data.getSourceDir() : null;
	if (!JackEd.magicEnabled)
	    return;
	
        if (ExternalEditor.detachesEnabled()) {
	    if (editor != null)
		editor.closeSessionEditor();
	} else {
	    if (EditorUtils.keepExistingSession(editor, sell, this))
		return;
	}
	
	if ((editor = openEditSession("")) == null)
	    return;

	editor.openSessionEditor(JackEd.mainWindow, sell, textName);
    }

    public void editGraphically(DefaultNode sell) {
	if (graphs.getSize() == 0) {
	    Text body = PlanSourceWriter.findTextMethod(this, "body");
	    Text establish = PlanSourceWriter.findTextMethod(this, "establish");
	    if (reasoning_methods.getSize() != 2 ||
		body == null ||
		!body.val.equals(body.init) ||
		establish == null ||
		!establish.val.equals(DEFAULT_ESTABLISH)) {
                if (EditorUtils.showPropertyDialog("warning:plan.convert.graphical",
                        "*ok=convert cancel") != 0)
                    return;
            }
        }
	
	if (graphEditor == null)
	    graphEditor = new PlanEditorController(this, sell);
	graphEditor.open(MainFrame.getDesktop());
    }
    
    public void openGraph(DefaultNode sell, String graphName) {
	editGraphically(sell);
	graphEditor.openGraph(graphName);
    }
    
    public void removeGraph(DefaultNode sell, String graphName, boolean confirm) {
	editGraphically(sell);
	if (!graphEditor.removeGraph(graphName, confirm))
	    EditorUtils.showWarning(MainFrame.mainFrame,
                "Graph '" + graphName + "' can not be removed!");
    }

    public void setChangeTime(long time) { changeTime = time; }

    public long getChangeTime() { return changeTime; }

    public boolean isReadOnly() { return read_only; }

    public void setReadOnly(boolean isReadOnly) {
	read_only = isReadOnly;
    }

    public void setReport(SourceEditSession editor) {
	this.editor = editor;
    }

    public SourceEditSession getReport() { return editor; }
    
    public void write(ReportWriter reporter, String[][] fieldData) {
	String name = "Team Plan";
	int i = 0;
	for (;i < fieldData.length && !fieldData[i][0].startsWith(name);i++);
	if (i >= fieldData.length)
	    return;
	
	reporter.beginBlock(name);
	for (;i < fieldData.length && fieldData[i][0].startsWith(name);i++) {
	    if (fieldData[i][1].startsWith("Name"))
		reporter.writeEntry("Name", this.name);
	    else if (fieldData[i][1].startsWith("Doc"))
		reporter.writeEntry("Documentation", doc.val);
	    else if (fieldData[i][1].startsWith("Handled")) {
		reporter.beginBlock("Handled Event");
		reporter.writeRef((FileRef)handled_event);
		reporter.endBlock("Handled Event");
	    } else if (fieldData[i][1].startsWith("Applicable")) {
		reporter.beginBlock("Applicable Role");
		reporter.writeRefWithDefault((FileRef)applicable_role, "<<Any Role>>");
		reporter.endBlock("Applicable Role");
	    } else if (fieldData[i][1].startsWith("Relevance"))
		reporter.writeEntry("Relevance Method", "\n" + relevant.val);
	    else if (fieldData[i][1].startsWith("Context"))
		reporter.writeEntry("Context Method", "\n" + context.val);
	    else if (fieldData[i][1].startsWith("Posted"))
		reporter.writeRefs("Posted Events", posted_events);
	    else if (fieldData[i][1].startsWith("Enclosing"))
		reporter.writeRefs("Enclosing Interfaces", cap_interfaces);
	    else if (fieldData[i][1].startsWith("Belief"))
		reporter.writeRefs("Belief Data", databases);
	    else if (fieldData[i][1].startsWith("Roles"))
		reporter.writeRefs("Roles", roles);
	    else if (fieldData[i][1].startsWith("Reason"))
		reporter.writeCodes("Reasoning Methods", reasoning_methods);
	    else
		System.err.println("Unknown " + name + " report field: " + fieldData[i][1]);
	}
	reporter.endBlock(name);
    }

    static String getGeneratedPath(TeamPlan thiz) {
        return thiz.generatedPath;
    }
}
