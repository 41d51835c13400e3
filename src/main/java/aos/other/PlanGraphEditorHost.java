package aos.other;

import aos.gui.Desktop;
import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.gw.GEntity;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_Variable;
import aos.jack.ed.JackEd;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * The plan editor controller, one per open plan: it finds, creates, renames and deletes the
 * plan's graphs, opens the graph window on one of them and keeps the editing mode (select or
 * link). The node palette and its prototypes are shared by all plan editors.
 */
public class PlanGraphEditorHost extends PlanGraphHost {

  // The node prototypes of the palette, in palette order; the last four only in team mode.
  public static PlanGraphNode startNode, endNode, failNode, noteNode;
  public static PlanGraphNode achieveNode, maintainNode, testNode, postNode, replyNode, waitNode;
  public static PlanGraphNode codeNode, decisionNode, subgraphNode, sendNode;
  /**
   * Built once by createPrototypes and shared by every plan editor. sendNode and insistNode reuse
   * the classes of postNode and achieveNode, and only their subtype sets them apart.
   */
  public static PlanGraphNode teamAchieveNode, parallelTaskNode, endParallelNode, insistNode;

  /** The plan. */
  public BAPI_Plan editedPlan;

  /** The plan's editor window. */
  public PlanEditorController owner;

  /** The controller of the graph shown in the graph window, or null. */
  public PlanGraphController graphController;

  /** The graph window, or null. */
  public InternalFrame graphFrame;

  /** The view in the graph window. */
  protected PlanGraphEditorView graphView;

  /** Are labels shown as documentation? */
  protected boolean descriptive = false;

  /** The palette, shared by all plan editors. */
  protected static InternalFrame paletteFrame = null;

  /**
   * graphsEditable is fixed here. wire() reads it only when the graph window is first built, so
   * the editing buttons of a read-only editor are never connected.
   */
  public PlanGraphEditorHost(BAPI_Plan plan, PlanEditorController owner, boolean editable) {
    editedPlan = plan;
    this.owner = owner;
    graphsEditable = editable;
    setEnabled(true);
  }

  /** Makes the node prototypes of the palette. */
  public static void createPrototypes() {
    // startNode stands for all of them, because every prototype is made in the same call.
    if (startNode != null)
      return;
    startNode = new StartNode();
    endNode = new EndNode();
    failNode = new FailNode();
    noteNode = new NoteNodeType();
    achieveNode = new AchieveNodeType();
    maintainNode = new MaintainNodeType();
    testNode = new PlanTestNode();
    postNode = new PlanPostNode();
    replyNode = new PlanReplyNode();
    waitNode = new WaitNodeType();
    codeNode = new CodeNodeType();
    decisionNode = new DecisionNode();
    subgraphNode = new SubgraphPlugin();
    sendNode = new PlanPostNode();
    sendNode.subtype = PlanPostNode.SUBTYPE_SEND;
    teamAchieveNode = new TeamAchieveNode();
    parallelTaskNode = new ParallelTaskNode();
    endParallelNode = new EndParallelNode();
    insistNode = new AchieveNodeType();
    insistNode.subtype = AchieveNodeType.INSIST_SUBTYPE;
  }

  /** Shows the node palette. */
  public static void showPalette(boolean showLabels) {
    // Only one palette exists at a time. A second request brings it to the front, and its
    // showLabels is then ignored.
    if (paletteFrame != null) {
      paletteFrame.toFront();
      return;
    }
    JPanel panel = PlanGraphEditorView.createToolPalette(showLabels);
    paletteFrame = MainFrame.getDesktop().newFrame(
      PlanEditorController.resources.getStringProperty("dialog.nodePalette.title", "Nodes"), true, false, false, true, null);
    MainFrame.getDesktop().addFrameAndComponent(paletteFrame, -1, -1, 0, 0, panel, 5);
    // Clearing the field on close lets the next showPalette build a new palette rather than bring
    // a closed frame to the front.
    paletteFrame.addInternalFrameListener(new InternalFrameAdapter() {
      public void internalFrameClosed(InternalFrameEvent e) {
        paletteFrame = null;
      }
    });
    paletteFrame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
  }

  /** Builds the palette again if it is open, e.g. after team mode changed. */
  public static void reloadPalette(boolean showLabels, boolean forceReload) {
    if (paletteFrame == null)
      return;
    // Cleared here too, so showPalette builds a new palette whether or not the close listener has
    // run yet.
    paletteFrame.doDefaultCloseAction();
    paletteFrame = null;
    showPalette(showLabels);
  }

  /** The graph of the plan that has the given name, or null. */
  public BAPI_PlanGraph findGraph(String name) {
    return findGraph(editedPlan, name);
  }

  /** The graph of the given name; with create, a new one is added to the plan when there is none. */
  public BAPI_PlanGraph getGraph(String name, boolean create, boolean nameEditable, boolean deletable) {
    BAPI_PlanGraph g = findGraph(name);
    // An existing graph is returned as it is, and a null name never creates one. The three flags
    // apply only to a new graph.
    if (g != null || !create || name == null)
      return g;
    g = new BAPI_PlanGraph();
    g.name = name;
    g.nameEditable = nameEditable;
    g.deletable = deletable;
    // A new graph starts with empty documentation and exceptions rather than null.
    g.doc = "";
    g.exceptions = "";
    // Appended last, so it is listed last in the graph window's combo.
    editedPlan.graphs.addLast(g);
    editedPlan.setModified(true);
    return g;
  }

  /** Deletes the graph of the given name, closing its window; false if there is no such graph. */
  public boolean deleteGraph(String name) {
    BAPI_PlanGraph g = findGraph(name);
    if (g == null)
      return false;
    // The window is closed only when it shows this very graph. A window on another graph stays
    // open.
    if (graphController != null && graphController.graph == g && graphFrame != null)
      graphFrame.doDefaultCloseAction();
    editedPlan.graphs.rm(g);
    editedPlan.setModified(true);
    return true;
  }

  /** Renames a graph; false if there is none of the old name or one of the new name. */
  public boolean renameGraph(String oldName, String newName) {
    BAPI_PlanGraph g = findGraph(oldName);
    // Renaming to the same name also fails, since findGraph(newName) then finds g itself.
    if (g == null || findGraph(newName) != null)
      return false;
    g.name = newName;
    editedPlan.setModified(true);
    showNames();
    return true;
  }

  /** Opens the graph window on the graph of the given name. */
  public void openGraph(Desktop desktop, String name) {
    BAPI_PlanGraph g = findGraph(name);
    if (g == null)
      return;
    // An open window is reused, and the graph is swapped in only if another one is shown.
    if (graphFrame != null) {
      if (graphController.graph != g)
        showGraph(g);
      graphFrame.toFront();
      return;
    }
    graphFrame = desktop.newFrame("", true, true, true, true, null);
    // Zoom values under 50, including an unset 0, open at 100. For example, 30 opens at 100 and 75
    // opens at 75.
    int zoom = g.zoomValue < 50 ? 100 : g.zoomValue;
    graphController = new PlanGraphView(graphFrame, this, g);
    graphView = new PlanGraphEditorView(graphFrame, this, graphController.getView(), true, zoom);
    // The controller and view must both exist before wire() and showGraph, which use them. The
    // panels are filled before the window goes onto the desktop.
    wire();
    showGraph(g);
    desktop.addFrameAndComponent(graphFrame, -1, -1, 0, 0, graphView, 5);
  }

  /** Connects the graph window's buttons to this controller. */
  protected void wire() {
    // Editing buttons are connected only for editable graphs. Delete starts disabled until
    // onSelectionChanged sees a selection.
    if (graphsEditable) {
      graphView.selectionButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { setEditingMode(0); }
      });
      graphView.linkButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { setEditingMode(1); }
      });
      graphView.nodeButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) { showPalette(true); }
      });
      graphView.deleteButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          WorkSpace ws = graphController.getView().workSpace;
          // entitiesRemoved runs after the removal, so the delete button reflects the emptied
          // selection.
          graphController.removeSelected();
          editedPlan.setModified(true);
          entitiesRemoved(ws);
        }
      });
      graphView.deleteButton.setEnabled(false);
    }
    graphView.descriptiveButton.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        descriptive = e.getStateChange() == ItemEvent.SELECTED;
        refresh();
      }
    });
    // Each check box hides its panel, the window losing the panel's height, and shows it again.
    final PlanGraphEditorView view = graphView;
    final InternalFrame frame = graphFrame;
    JCheckBox[] boxes = {view.documentationCheckBox, view.variablesCheckBox, view.parametersCheckBox, view.exceptionsCheckBox, view.graphCheckBox};
    JComponent[] panels = {view.documentationPanel, view.variablesPanel, view.parametersPanel, view.exceptionsPanel, view.graphPanel};
    for (int i = 0; i < boxes.length; i++) {
      final JComponent panel = panels[i];
      // A one-element array, because the lambda cannot assign a captured local. Each box keeps its
      // own remembered height.
      final int[] height = {0};
      boxes[i].addItemListener(e -> {
        boolean shown = e.getStateChange() == ItemEvent.SELECTED;
        // The height is measured while the panel is still visible, and showing it again adds back
        // the same amount. For example, a 120-pixel panel shrinks the window by 120 and later
        // grows it by 120. Showing before any hide adds 0.
        if (!shown) height[0] = panel.getHeight();
        panel.setVisible(shown);
        frame.setSize(frame.getWidth(), frame.getHeight() + (shown ? height[0] : -height[0]));
        view.revalidate();
      });
    }
    graphView.zoomSlider.addChangeListener(new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        // The slider value is clamped before use and stored on the graph, so reopening the graph
        // starts at that zoom, subject to openGraph's floor of 50.
        int zoom = graphController.clamp(graphView.zoomSlider.getValue());
        graphController.setScale(zoom);
        graphController.graph.zoomValue = zoom;
      }
    });
    graphView.sizeCombo.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        BAPI_PlanGraph g = findGraph((String) graphView.sizeCombo.getSelectedItem());
        // showNames rebuilds and reselects this combo, which fires this listener. Selecting the
        // graph already shown is ignored, so it does not loop back into showGraph.
        if (g != null && graphController != null && g != graphController.graph)
          showGraph(g);
      }
    });
    graphView.planButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { owner.open(MainFrame.getDesktop()); }
    });
    graphView.exportButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { new PlanExportDialog(owner).showDialog(JackEd.mainFrame); }
    });
    graphView.printButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { new PlanPrintDialog(owner).show(); }
    });
    graphView.documentationPanel.textArea.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {}
      public void insertUpdate(DocumentEvent e) {
        // Edits and removals both copy the whole text into the graph. The plan is marked modified
        // only when the text differs from what the graph holds.
        if (graphController != null && !graphView.documentationPanel.textArea.getText().equals(graphController.graph.doc)) {
          graphController.graph.doc = graphView.documentationPanel.textArea.getText();
          editedPlan.setModified(true);
        }
      }
      public void removeUpdate(DocumentEvent e) { insertUpdate(e); }
    });
    graphView.exceptionsPanel.textArea.getDocument().addDocumentListener(new DocumentListener() {
      public void changedUpdate(DocumentEvent e) {}
      public void insertUpdate(DocumentEvent e) {
        if (graphController != null && !graphView.exceptionsPanel.textArea.getText().equals(graphController.graph.exceptions)) {
          graphController.graph.exceptions = graphView.exceptionsPanel.textArea.getText();
          editedPlan.setModified(true);
        }
      }
      public void removeUpdate(DocumentEvent e) { insertUpdate(e); }
    });
  }

  /** Shows the given graph in the graph window. */
  protected void showGraph(BAPI_PlanGraph g) {
    // The graph is set before the panels are filled, because the text areas' listeners write into
    // graphController.graph.
    graphController.graph = g;
    graphController.rebuild();
    graphView.documentationPanel.setText(g.doc);
    graphView.exceptionsPanel.textArea.setText(g.exceptions);
    graphView.variablesPanel.setRows(rows(g.variables, true), g.variables);
    graphView.parametersPanel.setRows(rows(g.parameters, false), g.parameters);
    showNames();
  }

  /** The rows of a variables table: type, name, (value,) documentation. */
  static Object[][] rows(aos.apib.Aggregate vars, boolean withValue) {
    // A null aggregate gives zero rows rather than an error.
    Object[][] rows = new Object[vars == null ? 0 : vars.getSize()][];
    int i = 0;
    for (Enumeration e = vars == null ? null : vars.elements(); e != null && e.hasMoreElements();) {
      BAPI_Variable v = (BAPI_Variable) e.nextElement();
      rows[i++] = withValue ? new Object[] {v.type, v.name, v.defaultValue, v.doc} : new Object[] {v.type, v.name, v.doc};
    }
    return rows;
  }

  /** Shows the plan's and the graph's current names in the graph window. */
  public void showNames() {
    if (graphFrame == null || graphController == null)
      return;
    graphFrame.setTitle(editedPlan.name + " : " + graphController.graph.name);
    // a new model, as items added one by one select the first and the combo's listener would show it
    Vector names = new Vector();
    for (Enumeration e = editedPlan.graphs.elements(); e.hasMoreElements();)
      names.add(((BAPI_PlanGraph) e.nextElement()).name);
    graphView.sizeCombo.setModel(new DefaultComboBoxModel(names));
    graphView.sizeCombo.setSelectedItem(graphController.graph.name);
  }

  /** A graph changed (a node was added, the window resized): the plan is modified. */
  public void graphChanged(PlanGraphController graph) {
    // The plan is marked once, and later changes leave the flag as it is.
    if (!editedPlan.isModified())
      editedPlan.setModified(true);
  }

  /** A link of the entity changed: its labels are shown again and the plan is modified. */
  public void linkChanged(GEntity entity) {
    if (graphController != null)
      graphController.refresh();
    // Called even with no window open, and graphChanged does not use its argument.
    graphChanged(graphController);
  }

  /** Entities were removed from the space. */
  public void entitiesRemoved(WorkSpace space) {
    onSelectionChanged();
  }

  /** A node that needs it is about to be added: back to select mode. */
  public void prepareForNewNode() {
    setEditingMode(0);
  }

  /** The editing mode: 0 selects, 1 draws links. */
  public int getEditingMode() {
    return getMode();
  }

  /** The number of entities selected in the graph window. */
  public int getSelectedCount() {
    // Needs an open graph window, since graphController is null otherwise.
    return graphController.getView().workSpace.getSelectionCount();
  }

  /** Sets the editing mode. */
  public void setEditingMode(int mode) {
    setMode(mode);
    // The check covers calls made before a window exists. The matching toggle is selected so the
    // window shows a mode that was set from code.
    if (graphView != null && graphView.selectionButton != null)
      (mode == 1 ? graphView.linkButton : graphView.selectionButton).setSelected(true);
  }

  /** The selection changed: delete is offered while something is selected. */
  public void onSelectionChanged() {
    if (graphView != null && graphView.deleteButton != null && graphController != null)
      graphView.deleteButton.setEnabled(graphController.getView().workSpace.getSelection().hasMoreElements());
  }

  public boolean isDescriptive() {
    return descriptive;
  }

  /** The graph window closes. */
  public void graphWindowClosed() {
    // Clearing all three lets openGraph build a fresh window on the next request.
    graphFrame = null;
    graphController = null;
    graphView = null;
  }

  public void refresh() {
    if (graphController != null)
      graphController.refresh();
  }
}
