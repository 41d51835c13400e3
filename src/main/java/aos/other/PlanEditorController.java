/*
 * Controls the editing window for one plan. openFrame builds the frame, a PlanGraphEditorHost and
 * a PlanEditorPanel, then wires listeners that copy text edits into the plan and send graph list
 * actions (create, rename, delete, open) through the host. In the other direction, the controller
 * observes the plan, and refresh pushes plan values back into the widgets, detaching the matching
 * document listener around each write. Five toggles show or hide panels; showPanel and hidePanel
 * resize the frame and remember each panel's height between toggles. Many methods use frame, view
 * and controller, which openFrame sets; onFrameClosed clears frame and stops observing.
 */
package aos.other;

import aos.gui.DefaultNode;
import aos.gui.Desktop;
import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.gui.ValidatingComboBoxEditor;
import aos.gui.Validator;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_TeamPlan;
import aos.jack.dicts.BAPI_Variable;
import aos.jack.ed.FileRef;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.NamedData;
import aos.jack.ed.EditablePlan;
import aos.jack.ed.JackEd;
import aos.swing.util.PropertyDialog;
import aos.swing.util.Utils;
import aos.util.ChangeNotification;
import aos.util.Properties;
import aos.util.PropertyResources;
import aos.util.StringUtils;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Keeps at most one frame per controller: openFrame reuses it while set, and update closes it on
 * the matching plan notification.
 */
public class PlanEditorController implements Observer
{
	/** Static resources. */
	public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/PlanEditorController-i18n");
	
	//controllers
	protected PlanEditorPanel view;
	/**
	 * Null until openFrame runs and again after onFrameClosed; refresh and attemptCloseFrame check
	 * it before use.
	 */
	protected InternalFrame frame;
	protected BAPI_Plan plan;
	protected DefaultNode node;
	/**
	 * When false, the create, delete and rename buttons get no listeners and the title gets the
	 * view-only suffix.
	 */
	protected boolean editable = true;
	/**
	 * Created in openFrame; graph lookups, deletes and renames go through it, so those methods
	 * need the frame to have been opened first.
	 */
	protected PlanGraphEditorHost controller = null;
	
	/** Section labels for the conditions sections. */
	protected static final String[] conditionSections = StringUtils.splitString (resources.getStringProperty ("conditions.sections", "Error|Error|Error|Error"), "|");
	
	/** Label for the picklist. */
	protected static final String picklistLabel = resources.getStringProperty ("conditions.picklist.label");
	
	/** Indices of the condition sections. */
	protected static final int SECTION_0=0, SECTION_1=1, SECTION_2=2, SECTION_3=3;
	
	//expansion heights and panels
	protected int documentHeight = 0;
	/**
	 * Each height is the last known size of its panel: hidePanel returns it for storing, and
	 * showPanel grows the frame by it.
	 */
	protected int optionalHeight = 0;
	protected int variablesHeight = 0;
	protected int docsHeight = 0;
	protected int graphsHeight = 0;
	
	//state
	protected WindowListener windowListener = null;

	//remember listeners so they can be disabled when silently repainting.
	DocumentListener documentListener = null;
	/**
	 * Kept as fields so refresh can detach each one while it writes plan text into its text area.
	 */
	DocumentListener relevantDocumentationListener=null, relevantListener=null,
		contextDocumentationListener=null, contextListener=null;

	//titles
	String titlePrefix, titleSuffix="", subtitle="";

	/** Constructors, optional subtitle (e.g. host name) */
	public PlanEditorController(BAPI_Plan plan, DefaultNode node) {this(plan, node, true);}
	/**
	 * View-only editor with no tree node; the subtitle is built from name and host.
	 */
	public PlanEditorController(BAPI_Plan plan, String name, String host) {
		this(plan, null, false);
		setSubtitle(name, host);
	}
	
	/** Constructor. */
	public PlanEditorController(BAPI_Plan plan, DefaultNode node, boolean editable) {
		this.plan = plan;
		this.node = node;
		this.editable = editable;
		
		// The title prefix depends on whether the plan is a team plan and is fixed for the life of
		// the controller.
		if (this.plan instanceof BAPI_TeamPlan)
			titlePrefix = resources.getStringProperty("main.title.prefix.teamplan.text")+": ";
		else
			titlePrefix = resources.getStringProperty("main.title.prefix.plan.text")+": ";
		
		if (!editable)
			titleSuffix = " " + resources.getStringProperty("main.title.suffix.viewOnly.text");
	}
	
	/** Constants for the expanding bits: show which graph/doc/variable/optional/document panels. */
	static final int GRAPHS_PANEL = 1;
	/**
	 * Bit values for the panel toggles; the initial-panels property is read as a binary string
	 * made of these.
	 */
	static final int DOCS_PANEL = 2;
	static final int VARIABLES_PANEL = 4;
	static final int OPTIONAL_PANEL = 8;
	static final int DOCUMENT_PANEL = 16;
	
	/** Bit string for the default panel bits. */
	static final String DEFAULT_PANEL_BITS = "10001";
	/**
	 * Ignores its argument and opens centered on the shared desktop.
	 */
	public void open(MainFrame m) { open(MainFrame.getDesktop()); }
	
	/** Optionally confirm, then have the controller delete the graph; returns true if the graph was handled. */
	public boolean removeGraph(String graphname, boolean fromKeyboard)
	{
		BAPI_PlanGraph g = controller.findGraph(graphname);
		// A keyboard request on a graph that cannot be deleted skips the confirmation step and is
		// removed at once.
		if (fromKeyboard && !g.deletable) fromKeyboard = false;
		// Cancelling the confirmation still returns true: the request counts as handled even
		// though nothing is deleted.
		if (fromKeyboard && !confirmDeleteGraph(graphname)) return true;

		if (deleteGraph(graphname))
		{
			// The graph list is updated for this name only after the host reports a successful
			// delete.
			view.ooLIPwvn.updateIfPresent(graphname);
			return true;
		}
		// False means the host refused the delete; the list is left as it was.
		return false;
	}

	/** Open this plan. */
	public InternalFrame open(Desktop desktop) {return openFrame(desktop, true, 0, 0);}
	public InternalFrame openAt(Desktop desktop, int x, int y) {return openFrame(desktop, false, x, y);}
	/**
	 * Either brings an existing frame forward or builds and shows a new one; the wait cursor is
	 * set at the start and cleared on both return paths.
	 */
	public InternalFrame openFrame(Desktop desktop, boolean centered, int x, int y)
	{
		Utils.setWaitCursor(desktop.frame, true);

		// -1, -1 is the position passed on when centering is asked for, so any x and y given are
		// ignored then.
		if (centered) {x = -1;  y = -1;}

		//already open?
		if (frame != null)
		{
			// Reopening only moves and raises the frame; no new view, host or listeners are made.
			EditorUtils.moveAndRaiseFrame(desktop, frame, x, y);
			Utils.setWaitCursor(desktop.frame, false);
			return frame;
		}
		
		//make a frame.
		frame = desktop.newFrame("", true/*close*/, true/*max*/, !Utils.isWindows() /*min*/,
			true/*res*/, null/*no resize listener*/);

		//layer of indirection for interacting with plans
		this.controller = new PlanGraphEditorHost(this.plan, this, this.editable);

		//init nets model
		PlanGraphEditorHost controller = this.controller;
		controller.createPrototypes();

		//make the view
		view = new PlanEditorPanel(frame, this);

		//wire up listeners
		view.orOlImbu.addItemListener(new ItemListener()
		{
			// Each toggle works the same way: SELECTED shows its panel at the remembered height,
			// and DESELECTED hides it and stores the height it had, so a later show restores that
			// size.
			public void itemStateChanged(ItemEvent e)
			{
				Object o = e.getItemSelectable();
				if (e.getStateChange() == ItemEvent.SELECTED) showPanel(view.oLuipbNm, documentHeight);
				if (e.getStateChange() == ItemEvent.DESELECTED) documentHeight = hidePanel(view.oLuipbNm);
			}
		});
		view.ooIPsss0.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				Object o = e.getItemSelectable();
				if (e.getStateChange() == ItemEvent.SELECTED) showPanel(view.obucwwvO, optionalHeight);
				if (e.getStateChange() == ItemEvent.DESELECTED) optionalHeight = hidePanel(view.obucwwvO);
			}
		});
		view.orMDrWRu.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED) showPanel(view.oOlSNrrW, variablesHeight);
				if (e.getStateChange() == ItemEvent.DESELECTED) variablesHeight = hidePanel(view.oOlSNrrW);
			}
		});
		view.ocvpbNdc.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED) showPanel(view.oduizMLc, docsHeight);
				if (e.getStateChange() == ItemEvent.DESELECTED) docsHeight = hidePanel(view.oduizMLc);
			}
		});
		view.oNOzRsuo.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED) showPanel(view.ooLIPwvn, graphsHeight);
				if (e.getStateChange() == ItemEvent.DESELECTED) graphsHeight = hidePanel(view.ooLIPwvn);
			}
		});

		if (editable)
		{
			// Asks the user first; the list updates only when the host reports that the delete
			// succeeded.
			view.ooLIPwvn.deleteButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String graphname = view.ooLIPwvn.getSelectedName();
					if (confirmDeleteGraph(graphname))
						if (deleteGraph(graphname)) view.ooLIPwvn.updateIfPresent(graphname);
				}
			});
			view.ooLIPwvn.renameButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String old = view.ooLIPwvn.getSelectedName();
					String s;
					// Keeps prompting until the name is new. An existing name shows an error and
					// asks again, while cancel or an unchanged name leaves without renaming.
					while (true)
					{
						s = promptName("rename.graph", old);
						if (s == null || s.equals(old)) return;
						if (controller.findGraph(s) == null) break;
						PropertyDialog.show(JackEd.parentFrame(), resources, "error:graph.exists", "*ok=dismiss.button", s);
					}
					// The list item is renamed only if the host accepted the rename.
					if (renameGraph(old, s)) view.ooLIPwvn.updateItem(old, s);
				}
			});
		}
		// Delete and Backspace, on key release, both click the delete button, so keyboard deletes
		// take the same confirmation path; they apply while the table or a component inside it has
		// focus.
		view.ooLIPwvn.table.registerKeyboardAction(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { view.ooLIPwvn.deleteButton.doClick(); }
			},
			"delete",
			KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		view.ooLIPwvn.table.registerKeyboardAction(
			new ActionListener()
			{
				public void actionPerformed(ActionEvent e) { view.ooLIPwvn.deleteButton.doClick(); }
			},
			"delete",
			KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0, true), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		view.ooLIPwvn.table.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A double click opens the selected graph, the same as the edit button.
				if (e.getClickCount() >= 2) openGraph(view.ooLIPwvn.getSelectedName());
			}
		});
		view.ooLIPwvn.editButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				openGraph(view.ooLIPwvn.getSelectedName());
			}
		});

		if (editable)
		{
			//listeners
			view.ooLIPwvn.createButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					String s;
					// Same retry loop as rename: cancel returns, and an existing name shows an
					// error and prompts again.
					while (true)
					{
						s = promptName("new.graph", null);
						if (s == null) return;
						if (controller.findGraph(s) == null) break;
						PropertyDialog.show(JackEd.parentFrame(), resources, "error:graph.exists", "*ok=dismiss.button", s);
					}
					// The name is added to the list only when getGraph returns a graph for it.
					if (getGraph(s) != null) view.ooLIPwvn.addItem(s);
				}
			});
		}

		//copy edits of the documentation text into the plan
		documentListener = new DocumentListener()
		{
			// Attribute changes carry no text change, so only insert and remove copy text.
			public void changedUpdate(DocumentEvent e) { }
			public void insertUpdate(DocumentEvent e)
			{
				// Copies the whole text on every edit rather than applying the change; the
				// modified flag is set only when it is not already set.
				plan.doc.val = view.oLuipbNm.getText().toString();
				if (!plan.isModified()) plan.setModified(true);
			}
			// Deletions take the same path, so the plan holds the current text after removals too.
			public void removeUpdate(DocumentEvent e) { insertUpdate(e); }
		};
		view.oLuipbNm.textArea.getDocument().addDocumentListener(documentListener);

		// Set up the docs panel by adding the label and setting up the
		// conditions sections.
		String[] conditionSectionContents = new String[]
		{
				plan.relevantDocumentation,
				plan.relevant.val,
				plan.contextDocumentation,
				plan.context.val
		};
		// Builds four sections in the order of conditionSections and the SECTION_ indices; the
		// listeners below read text areas by those indices, so the order of the contents array
		// matters.
		view.oduizMLc.rebuild (conditionSections, conditionSectionContents, new String[0][], picklistLabel);
		
		// Now we can figure out how to listen to the text areas.
		JTextArea[] textAreas = view.oduizMLc.getTextAreas();
		// Each of the four listeners copies one text area into its plan field; the captured areas
		// array lets insertUpdate read the current text.
		relevantDocumentationListener = new DocumentListener()
		{
			private final JTextArea[] areas;
			{areas = textAreas;}
			public void changedUpdate(DocumentEvent e) {}
			public void insertUpdate(DocumentEvent e)
			{
				plan.relevantDocumentation = (areas[SECTION_0].getText());
				if (!plan.isModified()) plan.setModified (true);
			}
			public void removeUpdate(DocumentEvent e) {insertUpdate(e);}
		};
		textAreas[SECTION_0].getDocument().addDocumentListener (relevantDocumentationListener);
		relevantListener = new DocumentListener()
		{
			private final JTextArea[] areas;
			{areas = textAreas;}
			public void changedUpdate(DocumentEvent e) { }
			public void insertUpdate(DocumentEvent e)
			{
				// relevant and context are objects whose val holds the text, unlike the two
				// documentation fields, which are plain strings.
				plan.relevant.val = (areas[SECTION_1].getText());
				if (!plan.isModified()) plan.setModified (true);
			}
			public void removeUpdate(DocumentEvent e) {insertUpdate(e);}
		};
		textAreas[SECTION_1].getDocument().addDocumentListener (relevantListener);
		contextDocumentationListener = new DocumentListener()
		{
			private final JTextArea[] areas;
			{areas = textAreas;}
			public void changedUpdate(DocumentEvent e) { }
			public void insertUpdate(DocumentEvent e)
			{
				plan.contextDocumentation = (areas[SECTION_2].getText());
				if (!plan.isModified()) plan.setModified (true);
			}
			public void removeUpdate(DocumentEvent e) {insertUpdate(e);}
		};
		textAreas[SECTION_2].getDocument().addDocumentListener (contextDocumentationListener);
		contextListener = new DocumentListener()
		{
			private final JTextArea[] areas;
			{areas = textAreas;}
			public void changedUpdate(DocumentEvent e) { }
			public void insertUpdate(DocumentEvent e)
			{
				plan.context.val = (areas[SECTION_3].getText());
				if (!plan.isModified()) plan.setModified (true);
			}
			public void removeUpdate(DocumentEvent e) {insertUpdate(e);}
		};
		textAreas[SECTION_3].getDocument().addDocumentListener (contextListener);
		
		//wire the properties buttons
		view.owvnilLi.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new PlanExportDialog(PlanEditorController.this).showDialog(JackEd.mainFrame);
			}
		});

		view.ordipmmm.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				new PlanPrintDialog(PlanEditorController.this).show();
			}
		});

		//set up initial state (visible panels) now that sizes are fixed
		view.setSize(view.getPreferredSize()); view.doLayout();
		// Heights are measured after laying out at preferred size and before the toggles are set,
		// so a toggle turned on at start has a height to show with.
		documentHeight = view.oLuipbNm.getHeight();
		// The optional panel may be absent; its height then counts as zero, and showPanel and
		// hidePanel skip a null panel.
		optionalHeight = (view.obucwwvO==null) ? 0 : view.obucwwvO.getHeight();
		variablesHeight = view.oOlSNrrW.getHeight();
		docsHeight = view.oduizMLc.getHeight();
		graphsHeight = view.ooLIPwvn.getHeight();

		//show the panels according to the initial bits, a bit string.
        String planEditorPanelString = Properties.getStringProperty("JDE.PlanEditor.InitialPlanEditorPanels", DEFAULT_PANEL_BITS);
        // The property is parsed as base 2: the default 10001 gives 17, which sets DOCUMENT_PANEL
        // (16) and GRAPHS_PANEL (1), so only orOlImbu and oNOzRsuo start selected. A digit other
        // than 0 or 1 makes parseInt throw NumberFormatException.
        int initial = Integer.parseInt(planEditorPanelString,2);
        boolean imagePanel = (initial&DOCUMENT_PANEL) != 0;
        boolean optionalPanel = (initial&OPTIONAL_PANEL) != 0;
        boolean variablesPanel = (initial&VARIABLES_PANEL) != 0;
        boolean docsPanel = (initial&DOCS_PANEL) != 0;
        boolean graphsPanel = (initial&GRAPHS_PANEL) != 0;
		// setSelected fires the item listeners above whenever the state changes, which shows or
		// hides each panel and resizes the frame.
		view.orOlImbu.setSelected(imagePanel);
		view.ooIPsss0.setSelected(optionalPanel);
		view.orMDrWRu.setSelected(variablesPanel);
		view.ocvpbNdc.setSelected(docsPanel);
		view.oNOzRsuo.setSelected(graphsPanel);

		//wire up the graph repository, and synch it to the plan.
		Object[][] graphs = new Object[plan.graphs.getSize()][];
		// One row per graph: its name, and its doc with newlines turned into spaces so it fits on
		// one table line.
		Object[] firstRow;
		int row = 0;
		for (Enumeration en=plan.graphs.elements(); en.hasMoreElements();)
		{
			BAPI_PlanGraph bg = (BAPI_PlanGraph)en.nextElement();
			firstRow = new Object[2];
			firstRow[0] = bg.name;
			firstRow[1] = bg.doc.replace('\n',' ');
  			graphs[row++] = firstRow;
		}
		view.ooLIPwvn.setData(graphs);

		//hear plan changes -- used e.g. to close this frame.
		plan.addObserver(this);

		//show controller state
		refresh();

		//show frame
		desktop.addFrameAndComponent(frame, x, y, 0, 0, view, Cursor.SE_RESIZE_CURSOR);
		Utils.setWaitCursor(desktop.frame, false);
		return frame;
	}

	/** Set a listener for window closing. */
	public void setWindowListener(WindowListener listener) {windowListener=listener;}
	
	/** Release resources. */
	public void release() {
		EditorUtils.raiseFrame(frame);
	}
	
	/** Attempt to close the frame. */
	public boolean attemptCloseFrame() {
		// Closing an editor that is already closed counts as success, with a warning on standard
		// error.
		if (frame == null) {
			System.err.println("warning: PlanEditorController: attemptCloseFrame but frame already null");
			return true;
		}
		return frame.attemptClose();
	}
	
	/** Clean up when the frame closes. */
	public void onFrameClosed()
	{
		// The listener is called with a null event and then dropped, so it hears about this close
		// once.
		if (windowListener != null) windowListener.windowClosing(null);
		windowListener = null;
		// Clearing frame makes refresh return early and lets a later openFrame build a new window.
		frame = null;
		// Stops plan notifications, so update no longer runs for the closed editor.
		plan.deleteObserver(this);
		
		// Any graph window the host has open is closed along with the plan window.
		if (controller.graphFrame != null)
		    controller.graphFrame
            .doDefaultCloseAction();
	}
	

	/** Start the graph window open process. */
	public void openGraph(String name)
	{
		// Does nothing before openFrame has created the host.
		if (controller != null) controller.openGraph(MainFrame.getDesktop(), name);
	}
	
	public boolean deleteGraph(String name) {return controller.deleteGraph(name);}
	
	/** Get the graph object, or null. */
	public BAPI_PlanGraph getGraph(String name) {return controller.getGraph(name, true, true, true);}
	
	/** Rename a graph. */
	public boolean renameGraph(String oldName, String newName) {return controller.renameGraph(oldName, newName);}
	
	/** Gather up all the references from the plan so that the documentation panel can show them. */
	public String[][] getReferences()
	{
		// Each row holds four strings: a label made of refType, kind and name, then refName and
		// two blanks. Variable rows hold type, name, default value and doc instead.
		Vector rs = new Vector();

		if (plan.handled_event != null)
		{
			BAPI_FileRef ref = (BAPI_FileRef)plan.handled_event;
			// The handled event is listed only when it has a refName; posted events, interfaces
			// and data are listed without that check.
			if (ref.refName != null)
				rs.add(new String[]{ref.refType+" event "+ref.name, ref.refName, "", ""});
		}

		//notifications
		for (Enumeration en=plan.posted_events.elements(); en.hasMoreElements();)
		{
			BAPI_FileRef ref = (BAPI_FileRef)en.nextElement();
			rs.add(new String[]{ref.refType+" event "+ref.name, ref.refName, "", ""});
		}

		//interfaces
		for (Enumeration en=plan.cap_interfaces.elements(); en.hasMoreElements();)
		{
			BAPI_FileRef ref = (BAPI_FileRef)en.nextElement();
			rs.add(new String[]{ref.refType+" interface "+ref.name, ref.refName, "", ""});
		}

		//data
		for (Enumeration en=plan.databases.elements(); en.hasMoreElements();)
		{
			BAPI_FileRef ref = (BAPI_FileRef)en.nextElement();
			rs.add(new String[]{ref.refType+" data "+ref.name, ref.refName, "", ""});
		}

		//variables
		for (Enumeration en=plan.variables.elements(); en.hasMoreElements();)
		{
			BAPI_Variable r = (BAPI_Variable)en.nextElement();
			rs.add(new String[]{r.type, r.name, r.defaultValue, r.doc});
		}

		//roles
		if (plan instanceof BAPI_TeamPlan)
		{
			for (Enumeration en=((BAPI_TeamPlan)plan).roles.elements(); en.hasMoreElements();)
			{
				BAPI_FileRef ref = (BAPI_FileRef)en.nextElement();
				// A role with no name shows NamedData.NO_TYPE_LABEL in its label.
				rs.add(new String[]{ref.refType+" role "+(ref.name==null ? NamedData.NO_TYPE_LABEL : ref.name), ref.refName, "", ""});
			}
			// The applicable role is added after the roles list, and only when it has a refName.
			if ( ((BAPI_TeamPlan)plan).applicable_role != null )
			{
				BAPI_FileRef ref = (BAPI_FileRef)((BAPI_TeamPlan)plan).applicable_role;
				if (ref.refName != null)
					rs.add(new String[]{ref.refType+" role "+(ref.name==null ? NamedData.NO_TYPE_LABEL : ref.name), ref.refName, "", ""});
			}
		}
		
		//turn into an array
		String[][] rss = null;
		// No references gives null rather than an empty array; refresh replaces null with an empty
		// array.
		if (rs.size() > 0)
		{
			rss = new String[rs.size()][];
			for (int i=0; i<rs.size(); i++) rss[i] = (String[])rs.get(i);
		}
		return rss;
	}

	/** Confirm deletion of a graph, or variable. */
	public boolean confirmDeleteGraph(String name)
	{
		// True only when show returns 0, the index of the first listed button.
		return (PropertyDialog.show(JackEd.parentFrame(), resources, "warning:confirm.delete.graph", "ok=ok.button *cancel=cancel.button", name) == 0);
	}
	public boolean confirmDeleteVariable(String name)
	{
		return (PropertyDialog.show(JackEd.parentFrame(), resources, "warning:confirm.delete.variable", "ok=ok.button *cancel=cancel.button", name) == 0);
	}

	/** Prompt for a name. */
	public String promptName(String resource, String value)
	{
		// The label text comes from the dialog.<resource>.text property, and resource also names
		// the dialog to show.
		JLabel msg = new JLabel(resources.getStringProperty("dialog." + resource + ".text"));
		// Accepts text only when EditorUtils reports a Java identifier.
		ValidatingComboBoxEditor editor = new ValidatingComboBoxEditor(new Validator()
		{
			public boolean isValid(String text) {return EditorUtils.isJavaIdentifier(text);}
		});
		if (value != null) editor.setText(value);
		// A one-shot 500 ms timer, started before the dialog is shown, later asks for focus on the
		// editor through EditorFocusListener.
		Timer timer = new Timer(500, new EditorFocusListener(this,editor));
		timer.setRepeats(false);
		timer.start();
		// Returns the text only for result 0 with a non-empty field; any other result or an empty
		// field gives null, which callers treat as cancel.
		if (PropertyDialog.show(JackEd.parentFrame(), resources, resource, "*ok=ok.button cancel=cancel.button",
			null, new Object[]{msg, editor}, null) == 0 &&
			!editor.getText().equals(""))
				return editor.getText();
		return null;
	}

	/** The plan has changed. On a close notification, close the frame. */
	public void update(Observable o, Object arg)
	{
		// A ChangeNotification of type 201 closes the frame; refresh then runs for every
		// notification, and the host shows names if it exists.
		if (arg != null && arg instanceof ChangeNotification)
			if ( ((ChangeNotification)arg).cnType == 201 ) frame.doDefaultCloseAction();
		refresh();
		if (controller != null)
			controller.showNames();
	}

	/** Synch the gui from the plan. */
	public void refresh()
	{
	    // Returns early before openFrame and after close, when there is no frame to update.
	    if ( frame == null ) return;
	    String title = subtitle;
	    if (title.length() > 0) title += " ";
		// Title example: subtitle a@b on a team plan gives "a@b " + team prefix + qualified name +
		// handled-event part + any view-only suffix.
		frame.setTitle(title+titlePrefix + EditorUtils.qualifiedDisplayName(plan) +
			EditorUtils.decoratedFileRefName((FileRef)plan.handled_event, EditablePlan.emptyEventLabel, " handles ", "") + titleSuffix);

		//don't replace the text if the contents are already the same.
		if (!plan.doc.val.equals(view.oLuipbNm.textArea.getText()))
		{
			// The listener is detached while setText runs, because setText fires remove and insert
			// events that would copy the text back into the plan and mark it modified.
			view.oLuipbNm.textArea.getDocument().removeDocumentListener(documentListener);
			view.oLuipbNm.setText(plan.doc.val);
			view.oLuipbNm.textArea.getDocument().addDocumentListener(documentListener);
		}

		//variables
		String[][] variablesArray = new String[plan.variables.getSize()][];
		int row = 0;
		for (Enumeration en=plan.variables.elements(); en.hasMoreElements();)
		{
			BAPI_Variable bv = (BAPI_Variable)en.nextElement();
			variablesArray[row++] = new String[]{bv.type, bv.name, bv.defaultValue, bv.doc};
		}
		// Variable rows are rebuilt from the plan on each refresh, and the plan's variables
		// collection is passed in with them.
		view.oOlSNrrW.setRows(variablesArray, plan.variables);

		//references
		String[][] references = getReferences();
		if (references == null) references = new String[0][];

		// Fill in the text areas if their content differs from the plan's now.
		JTextArea[] textAreas = view.oduizMLc.getTextAreas();
		// Same detach, set and reattach step as for the documentation text; a null plan field
		// leaves its area untouched.
		if ( plan.relevantDocumentation != null &&
			!plan.relevantDocumentation.equals (textAreas[SECTION_0].getText()))
		{
			textAreas[SECTION_0].getDocument().removeDocumentListener (relevantDocumentationListener);
			textAreas[SECTION_0].setText (plan.relevantDocumentation);
			textAreas[SECTION_0].getDocument().addDocumentListener (relevantDocumentationListener);
		}
		if ( plan.relevant != null &&
			!plan.relevant.val.equals (textAreas[SECTION_1].getText()))
		{
			textAreas[SECTION_1].getDocument().removeDocumentListener (relevantListener);
			textAreas[SECTION_1].setText (plan.relevant.val);
			textAreas[SECTION_1].getDocument().addDocumentListener (relevantListener);
		}
		if ( plan.contextDocumentation != null &&
			!plan.contextDocumentation.equals (textAreas[SECTION_2].getText()))
		{
			textAreas[SECTION_2].getDocument().removeDocumentListener (contextDocumentationListener);
			textAreas[SECTION_2].setText (plan.contextDocumentation);
			textAreas[SECTION_2].getDocument().addDocumentListener (contextDocumentationListener);
		}
		if ( plan.context != null &&
			!plan.context.val.equals (textAreas[SECTION_3].getText()))
		{
			textAreas[SECTION_3].getDocument().removeDocumentListener (contextListener);
			textAreas[SECTION_3].setText (plan.context.val);
			textAreas[SECTION_3].getDocument().addDocumentListener (contextListener);
		}
		// The picklist gets the references gathered above, or an empty array when the plan has
		// none.
		view.oduizMLc.updateList(references);
	}

	/** Show the panel, growing the frame by the panel height. */
	public void showPanel(JPanel pnl, int pnlHeight)
	{
		// Does nothing for a null panel, such as an absent optional panel.
		if (pnl == null) return;
		// Example: showing a 120 pixel panel in a 400 pixel frame resizes the frame to 520.
		int viewHeight = frame.getHeight() + pnlHeight;

		//save sizes
		Dimension minDocs = view.oLuipbNm.getMinimumSize();
		// Current and limit sizes of every panel are saved so the others can be pinned and their
		// limits restored afterwards.
		Dimension maxDocs = view.oLuipbNm.getMaximumSize();
		Dimension docs = view.oLuipbNm.getSize();
		Dimension minOpts = (view.obucwwvO==null) ? null : view.obucwwvO.getMinimumSize();
		Dimension maxOpts = (view.obucwwvO==null) ? null : view.obucwwvO.getMaximumSize();
		Dimension opts = (view.obucwwvO==null) ? null : view.obucwwvO.getSize();
		Dimension minVars = view.oOlSNrrW.getMinimumSize();
		Dimension maxVars = view.oOlSNrrW.getMaximumSize();
		Dimension vars = view.oOlSNrrW.getSize();
		Dimension minDocuments = view.oduizMLc.getMinimumSize();
		Dimension maxDocuments = view.oduizMLc.getMaximumSize();
		Dimension documents = view.oduizMLc.getSize();
		Dimension minGraphs = view.ooLIPwvn.getMinimumSize();
		Dimension maxGraphs = view.ooLIPwvn.getMaximumSize();
		Dimension graphs = view.ooLIPwvn.getSize();
		Dimension pnlSize = new Dimension(frame.getWidth(), pnlHeight);
		Dimension viewSize = new Dimension(frame.getWidth(), viewHeight);

		//force size, temporarily
		pnl.setVisible(true);
		// Setting each panel's minimum, maximum and preferred size to its current size makes the
		// layout give the whole added height to the newly shown panel.
		view.oLuipbNm.setMinimumSize(docs); view.oLuipbNm.setMaximumSize(docs);
		view.oLuipbNm.setPreferredSize(docs); view.oLuipbNm.setSize(docs);
		if (view.obucwwvO!=null) { view.obucwwvO.setMinimumSize(opts); view.obucwwvO.setMaximumSize(opts);
		view.obucwwvO.setPreferredSize(opts); view.obucwwvO.setSize(opts); }
		view.oOlSNrrW.setMinimumSize(vars); view.oOlSNrrW.setMaximumSize(vars);
		view.oOlSNrrW.setPreferredSize(vars); view.oOlSNrrW.setSize(vars);
		view.oduizMLc.setMinimumSize(documents); view.oduizMLc.setMaximumSize(documents);
		view.oduizMLc.setPreferredSize(documents); view.oduizMLc.setSize(documents);
		view.ooLIPwvn.setMinimumSize(graphs); view.ooLIPwvn.setMaximumSize(graphs);
		view.ooLIPwvn.setPreferredSize(graphs); view.ooLIPwvn.setSize(graphs);
		// The shown panel gets the full frame width and its remembered height as its preferred
		// size.
		pnl.setPreferredSize(pnlSize); pnl.setSize(pnlSize);
		view.setSize(viewSize);
		frame.setSize(viewSize);

		//rebalance
		view.oLuipbNm.setMinimumSize(minDocs); view.oLuipbNm.setMaximumSize(maxDocs);
		// Minimum and maximum sizes go back to the saved values so later resizing can spread space
		// again; preferred sizes stay pinned.
		if (view.obucwwvO!=null) { view.obucwwvO.setMinimumSize(minOpts); view.obucwwvO.setMaximumSize(maxOpts); }
		view.oOlSNrrW.setMinimumSize(minVars); view.oOlSNrrW.setMaximumSize(maxVars);
		view.oduizMLc.setMinimumSize(minDocuments); view.oduizMLc.setMaximumSize(maxDocuments);
		view.ooLIPwvn.setMinimumSize(minGraphs); view.ooLIPwvn.setMaximumSize(maxGraphs);

		//show the changes
		pnl.invalidate();
		view.repaint();
	}

	/** Hide the panel. */
	public int hidePanel(JPanel pnl)
	{
		// A null panel has no height to remember, so 0 is returned.
		if (pnl == null) return 0;
		// The height is read before hiding, because the value returned is what the toggle
		// listeners store for the next showPanel.
		int pnlHeight = pnl.getHeight();
		// Example: hiding a 120 pixel panel in a 520 pixel frame shrinks the frame to 400.
		int viewHeight = frame.getHeight() - pnlHeight;
		Dimension viewSize = new Dimension(frame.getWidth(), viewHeight);

		//force size
		pnl.setVisible(false);
		view.setSize(viewSize);
		frame.setSize(viewSize);
		return pnlHeight;
	}

	/** Repaint the graph repository. */
	public void repaintGraphList()
	{
		view.ooLIPwvn.repaint();
	}

	/** Set the subtitle (e.g. host name), if any. */
	public void setSubtitle(String node, String host)
	{
		// Example: node "agent" and host "box" give "agent@box"; a null node with host "box" gives
		// "@box", and a null host leaves just the node.
		if (node != null) subtitle = node;
		if (host != null) subtitle = subtitle + "@" + host;
	}
}
