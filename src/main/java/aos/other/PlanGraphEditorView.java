package aos.other;

import aos.gui.InternalFrame;
import aos.jack.ed.JackEd;
import aos.swing.dnd.DnDButton;
import aos.swing.util.IconCache;
import aos.swing.util.Utils;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.table.TableCellEditor;

/**
 * The graph oriented view of the plan editor.
 */
public class PlanGraphEditorView extends ZoomPanel {
  // Buttons
  public JToggleButton selectionButton; // The selection mode button
  public JToggleButton linkButton;      // The link mode button
  public JButton planButton;            // The plan button
  public JButton exportButton;          // The export button
  public JButton printButton;           // The print button
  public JButton nodeButton;            // The node palette button

  public JButton deleteButton;          // The delete button
  public JToggleButton descriptiveButton;

  // The checkbox for each panel that is to be displayed
  public JCheckBox documentationCheckBox; // The documentation checkbox
  public JCheckBox variablesCheckBox;     // The variables checkbox
  public JCheckBox parametersCheckBox;    // The parameters checkbox
  public JCheckBox exceptionsCheckBox;    // The exceptions checkbox
  public JCheckBox graphCheckBox;         // The graph checkbox

  // Grouping panels
  public JPanel optionsPanel;             // The options panel
  public JPanel graphPanel;               // The graph panel
  public CodePanel exceptionsPanel;      // The exceptions panel
  public DocumentationPanel documentationPanel;   // The documentation panel
  public PlanVariablesPanel variablesPanel;         // The variables panel
  public PlanVariablesPanel parametersPanel;        // The parameters panel

  // Spacer components
  public Component spacer; // spacer between parameters and exceptions checkboxes

  // Resources
  public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/PlanGraphEditorView-i18n");

  // Fields
  protected InternalFrame frame;   // A reference to the internal frame
  protected PlanGraphHost editor; // A reference to the editor view

  /**
   * Constructs a new plan graph editor view.
   * @param frame The internal frame
   * @param editor The editor view
   * @param graph The graph whose component is shown in the graph panel
   * @param uiFlag Flag passed on to the tool bar creation
   * @param zoomPercent The zoom factor in percent
   */
  public PlanGraphEditorView(InternalFrame frame, PlanGraphHost editor, WorkSpacePanel graph, boolean uiFlag, int zoomPercent) {
    this(frame, editor, graph, 700, 600, uiFlag, zoomPercent);
  }

  /**
   * The graph oriented view of the plan editor.
   * @param frame The internal frame
   * @param editor The editor view
   * @param graph The graph whose component is shown in the graph panel
   * @param width Requested width (not used)
   * @param height Requested height (not used)
   * @param uiFlag Flag passed on to the tool bar creation
   * @param zoomPercent The zoom factor in %
   */
  public PlanGraphEditorView(InternalFrame frame, PlanGraphHost editor, WorkSpacePanel graph,
    int width, int height, boolean uiFlag, int zoomPercent) {
    // Set fields with passed arguments
    this.frame = frame;
    this.editor = editor;

    // Layout
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    // Create and initialize components
    sizeCombo = new JComboBox();
    planButton = new JButton(resources.getStringProperty("main.plan.button.label"));

    // Create tool bar
    JToolBar bar = createToolBar(uiFlag, zoomPercent);

    // Initialize select checkboxes
    documentationCheckBox = new JCheckBox(resources.getStringProperty("main.documentation.checkbox.label"));
    variablesCheckBox = new JCheckBox(resources.getStringProperty("main.variables.checkbox.label"));
    parametersCheckBox = new JCheckBox(resources.getStringProperty("main.parameters.checkbox.label"));
    exceptionsCheckBox = new JCheckBox(resources.getStringProperty("main.exceptions.checkbox.label"));
    graphCheckBox = new JCheckBox(resources.getStringProperty("main.graph.checkbox.label"));

    // Initialize buttons
    exportButton = new JButton(IconCache.findIcon("aos/ext/icons/Export.gif"));
    Utils.setCorrectMarginSize(exportButton);
    exportButton.setToolTipText(resources.getStringProperty("toolbar.export.button.tooltip"));
    Utils.setCorrectButtonSize(exportButton);
    printButton = new JButton(IconCache.findIcon("aos/ext/icons/Print.gif"));
    Utils.setCorrectMarginSize(printButton);
    printButton.setToolTipText(resources.getStringProperty("toolbar.print.button.tooltip"));
    Utils.setCorrectButtonSize(printButton);

    // Create panel for graph selection
    int strutLevel = 10;
    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
    panel.add(Box.createHorizontalStrut(strutLevel));
    panel.add(new JLabel(resources.getStringProperty("main.graph.label")));
    panel.add(Box.createHorizontalStrut(strutLevel));
    panel.add(sizeCombo);
    panel.add(Box.createHorizontalGlue());
    panel.add(planButton);
    panel.add(Box.createHorizontalStrut(strutLevel));

    // Create options panel
    optionsPanel = new JPanel();
    optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.X_AXIS));
    optionsPanel.add(Box.createHorizontalStrut(strutLevel));
    optionsPanel.add(documentationCheckBox);
    optionsPanel.add(Box.createHorizontalStrut(strutLevel));
    optionsPanel.add(variablesCheckBox);
    optionsPanel.add(Box.createHorizontalStrut(strutLevel));
    optionsPanel.add(parametersCheckBox);
    spacer = Box.createHorizontalStrut(strutLevel);
    optionsPanel.add(spacer);
    optionsPanel.add(exceptionsCheckBox);
    optionsPanel.add(Box.createHorizontalStrut(strutLevel));
    optionsPanel.add(graphCheckBox);
    optionsPanel.add(Box.createHorizontalStrut(strutLevel));
    optionsPanel.add(Box.createHorizontalGlue());
    optionsPanel.add(exportButton);
    optionsPanel.add(printButton);
    optionsPanel.add(Box.createHorizontalStrut(strutLevel));

    // Create graph panel
    graphPanel = new JPanel();
    graphPanel.setLayout(new BoxLayout(graphPanel, BoxLayout.Y_AXIS));
    graphPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.graph.panel.label")));
    // The tool bar sits at index 0 and the graph component at index 1, so the bar stays above the
    // graph.
    graphPanel.add(bar, 0);
    graphPanel.add(graph.component, 1);

    // Documentation panel
    String emptyString = "";
    documentationPanel = new DocumentationPanel(null, editor.graphsEditable);
    documentationPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.documentation.panel.label")));

    // Data panels and their data model
    variablesPanel = new PlanVariablesPanel((Object[][])null, ((PlanGraphEditorHost)editor).editedPlan, true, true, editor.graphsEditable);
    variablesPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.variables.panel.label")));

    parametersPanel = new PlanVariablesPanel((Object[][])null, ((PlanGraphEditorHost)editor).editedPlan, false, true, editor.graphsEditable);
    parametersPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.parameters.panel.label")));

    // Exception panel
    String emptyString1 = "";
    exceptionsPanel = new CodePanel(null, editor.graphsEditable);
    exceptionsPanel.setBorder(BorderFactory.createTitledBorder(resources.getStringProperty("main.exceptions.panel.label")));

    // Add panels
    add(panel);
    add(optionsPanel);
    add(documentationPanel);
    add(variablesPanel);
    add(parametersPanel);
    add(exceptionsPanel);
    add(graphPanel);

    // Initialize select check boxes to be selected
    documentationCheckBox.setSelected(true);
    variablesCheckBox.setSelected(true);
    parametersCheckBox.setSelected(true);
    exceptionsCheckBox.setSelected(true);
    graphCheckBox.setSelected(true);
  }

  /**
   * A tool bar with typical editing and zoom controls.
   * @param uiFlag Not used
   * @param zoomPercent The zoom factor in percent.
   * @return The tool bar
   */
  protected JToolBar createToolBar(boolean uiFlag, int zoomPercent) {
    // Get properties for zoom controls
    boolean showZoomSlider = Properties.getBooleanProperty("JDE.PlanEditor.ZoomSlider.Show", true);
    boolean showZoomCombo = Properties.getBooleanProperty("JDE.PlanEditor.ZoomCombo.Show", false);

    // Create tool bar
    JToolBar bar = new JToolBar();

    // Create and initialize node editor buttons
    if (editor.graphsEditable) {
      selectionButton = new JToggleButton(IconCache.findIcon("aos/ext/icons/DesignPointer.gif"));
      Utils.setCorrectMarginSize(selectionButton);
      linkButton = new JToggleButton(IconCache.findIcon("aos/ext/icons/DesignLink.gif"));
      Utils.setCorrectMarginSize(linkButton);
      selectionButton.setToolTipText(resources.getStringProperty("toolbar.selection.button.tooltip"));
      linkButton.setToolTipText(resources.getStringProperty("toolbar.link.button.tooltip"));
      // Button group for mode buttons
      ButtonGroup group = new ButtonGroup();
      group.add(selectionButton);
      group.add(linkButton);
      selectionButton.setSelected(true);

      Utils.setCorrectButtonSize(selectionButton);
      Utils.setCorrectButtonSize(linkButton);

      // Add buttons to tool bar
      bar.add(selectionButton);
      bar.add(linkButton);

      // Add separator
      Utils.addSeparator(bar);

      // Create node palette and delete buttons
      nodeButton = new JButton(IconCache.findIcon("aos/ext/icons/NodePalette.gif"));
      Utils.setCorrectMarginSize(nodeButton);
      deleteButton = new JButton(IconCache.findIcon("aos/ext/icons/Delete.gif"));
      Utils.setCorrectMarginSize(deleteButton);
    }

    // Create and initialize zoom combo box
    zoomCombo = new JComboBox(ZOOM_LABELS);
    zoomCombo.setEditable(true);
    // The slider range is 50 to 300 percent. A zoomPercent outside that range makes the JSlider
    // constructor throw an IllegalArgumentException.
    zoomSlider = new JSlider(JSlider.HORIZONTAL, 50, 300, zoomPercent);
    zoomCombo.setSelectedItem("" + zoomPercent + "%");

    Boolean b = Properties.getBooleanClassProperty("JDE.PlanEditor.ZoomSlider.ShowTickMarks");
    // Tick marks are shown unless the class property is explicitly false. An unset property counts
    // as true.
    if (b == null || b.booleanValue()) {
      zoomSlider.setMinorTickSpacing(5);
      zoomSlider.setMajorTickSpacing(50);
      zoomSlider.setSnapToTicks(true);
      zoomSlider.setPaintTrack(true);
      zoomSlider.setPaintTicks(true);
    }

    // Create descriptive button
    descriptiveButton = new JToggleButton(IconCache.findIcon("aos/ext/icons/DocumentDraw.gif"));
    Utils.setCorrectMarginSize(descriptiveButton);
    Utils.setCorrectButtonSize(descriptiveButton);

    // Initialize buttons in node bar
    if (editor.graphsEditable) {
      deleteButton.setToolTipText(resources.getStringProperty("toolbar.delete.button.tooltip"));
      nodeButton.setToolTipText(resources.getStringProperty("toolbar.node.button.tooltip"));
    }

    // Set tool tips on combo box and zoom slider
    zoomCombo.setToolTipText(resources.getStringProperty("toolbar.zoom.comboBox.tooltip"));
    zoomSlider.setToolTipText(resources.getStringProperty("toolbar.zoom.slider.tooltip"));

    // Tool tip on descriptive button
    descriptiveButton.setToolTipText(resources.getStringProperty("toolbar.descriptive.button.tooltip"));

    // Add to the tool bar
    if (editor.graphsEditable) {
      bar.add(deleteButton);
      // When the node bar is shown, the node button is left out of the tool bar to avoid having it
      // twice.
      if (!isNodeBarShown()) {
        Utils.addSeparator(bar);
        bar.add(nodeButton);
      }
    }

    if (showZoomSlider) {
      Utils.addSeparator(bar);
      bar.add(new JLabel("-"));
      bar.add(zoomSlider);
      bar.add(new JLabel("+"));
    }

    if (showZoomCombo) {
      Utils.addSeparator(bar);
      bar.add(zoomCombo);
    }

    Utils.addSeparator(bar);
    bar.add(descriptiveButton);

    // Without the slider, glue pushes the descriptive button to the left, and the rest of the bar
    // stays empty.
    if (!showZoomSlider) {
      bar.add(Box.createHorizontalGlue());
    }

    // Sizing properties
    Dimension d = zoomCombo.getMinimumSize();
    // The zoom combo is fixed at two thirds of its minimum width, for example 90 pixels down to
    // 60. Max, preferred and min are all set to this size so BoxLayout cannot stretch it.
    d.width = (2 * d.width) / 3;

    zoomCombo.setMaximumSize(d);
    zoomCombo.setPreferredSize(d);
    zoomCombo.setMinimumSize(d);

    // The same Dimension object is reused: it keeps the slider's height but takes a width of 1000,
    // so the slider and the bar can grow horizontally.
    d.height = zoomSlider.getMinimumSize().height;
    d.width = 1000;

    zoomSlider.setMaximumSize(d);
    zoomSlider.setPreferredSize(d);

    d.height = bar.getMinimumSize().height;
    d.width = 1000;
    bar.setMaximumSize(d);
    bar.setPreferredSize(d);

    bar.setFloatable(false);
    bar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);

    return bar;
  }

  /**
   *  Configures labels and sizes for a plan bar.
   *
   * @param   showButtonNames <code>true</code> to show labels below the buttons instead of tool tips
   * @param   tools   Button specifications
   */
  public static void configureButtons(boolean showButtonNames, Object[][] tools) {
    // When the class property is set, it overrides the showButtonNames argument. When it is unset,
    // the argument is used.
    Boolean b = Properties.getBooleanClassProperty("JDE.PlanEditor.ShowLabels");
    if (b != null) {
      showButtonNames = b.booleanValue();
    }

    int maximumWidth = 0;

    // Do we show the button names?
    if (showButtonNames) {
      Font font = new Font("SansSerif", Font.PLAIN, 10);
      for (int i = 0; i < tools.length; i++) {
        String key = (String)tools[i][0];
        DnDButton button = (DnDButton)tools[i][1];

        button.setMargin(new Insets(0, 0, 0, 0));
        button.setFont(font);
        button.setBottomText(resources.getStringProperty("planEditorTools." + key + ".button.label"));

        int width = (int)button.getMinimumSize().getWidth();
        if (width > maximumWidth) {
          maximumWidth = width;
        }
      }

      // Now go through and set the preferred widths wide enough for the widest button
      for (int i = 0; i < tools.length; i++) {
        DnDButton button = (DnDButton)tools[i][1];
        button.setPreferredSize(new Dimension(maximumWidth, (int)button.getMinimumSize().getHeight()));
      }
    }
    else {
      for (int i = 0; i < tools.length; i++) {
        String key = (String)tools[i][0];
        DnDButton button = (DnDButton)tools[i][1];
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setToolTipText(resources.getStringProperty("planEditorTools." + key + ".button.tooltip"));
      }
    }
  }

  /**
   *  Creates the tool palette for the plan editor.
   *
   * @param   showButtonNames <code>true</code> to show labels below the buttons
   * @return  The panel holding the tool buttons
   */
  public static JPanel createToolPalette(boolean showButtonNames) {
    JPanel panel = new JPanel();
    ((FlowLayout)panel.getLayout()).setHgap(2);
    ((FlowLayout)panel.getLayout()).setVgap(1);

    // Initialize tool specifications
    PlanGraphEditorHost.createPrototypes();

    // Get the tools
    Vector tools = new Vector();
    // Adding tools in a different order changes where each button lands in the palette, since the
    // buttons array below keeps this order.
    tools.add(PlanGraphEditorHost.startNode);
    tools.add(PlanGraphEditorHost.endNode);
    tools.add(PlanGraphEditorHost.failNode);
    tools.add(PlanGraphEditorHost.noteNode);

    tools.add(PlanGraphEditorHost.achieveNode);
    tools.add(PlanGraphEditorHost.maintainNode);
    tools.add(PlanGraphEditorHost.testNode);
    tools.add(PlanGraphEditorHost.postNode);
    tools.add(PlanGraphEditorHost.replyNode);
    tools.add(PlanGraphEditorHost.waitNode);

    tools.add(PlanGraphEditorHost.codeNode);
    tools.add(PlanGraphEditorHost.decisionNode);
    tools.add(PlanGraphEditorHost.subgraphNode);
    tools.add(PlanGraphEditorHost.sendNode);

    JackEd sys = JackEd.instance;

    // The four additional tools are added only when both checks hold. The same flag later picks 9
    // rows instead of 7 for the preferred height.
    boolean isFull = sys.showTeams() && sys.teamPlanEditorEnabled;

    if (isFull) {
      // Additional tools
      tools.add(PlanGraphEditorHost.teamAchieveNode);
      tools.add(PlanGraphEditorHost.parallelTaskNode);
      tools.add(PlanGraphEditorHost.endParallelNode);
      tools.add(PlanGraphEditorHost.insistNode);
    }

    // Keep toolbar locations in correspondence with the vector
    Object[][] buttons = new Object[tools.size()][];
    for (int i = 0; i < tools.size(); i++) {
      ItemButton button = new ItemButton((PlanGraphNode)tools.get(i));
      panel.add(button);
      buttons[i] = new Object[] {((PlanGraphNode)tools.get(i)).getPaletteKey(), button};
    }

    // Now go and configure the buttons
    configureButtons(showButtonNames, buttons);

    // Reads the gaps back from the layout so the size below uses the values set above, 2 and 1.
    // Width = (w + 2) * 2 + 2. For example, a 40-pixel button gives 86.
    int hgap = ((FlowLayout)panel.getLayout()).getHgap();
    int vgap = ((FlowLayout)panel.getLayout()).getVgap();

    // Two columns of buttons; 9 rows with the additional tools, else 7
    panel.setPreferredSize(new Dimension(
      ((int)((DnDButton)buttons[0][1]).getPreferredSize().getWidth() + hgap) * 2 + hgap,
      (((int)((DnDButton)buttons[0][1]).getPreferredSize().getHeight() + vgap) *
      (isFull ? 9 : 7)) - vgap));

    return panel;
  }

  /**
   * @return <CODE>true</CODE> if the node bar is shown, else <CODE>false</CODE>
   */
  public static boolean isNodeBarShown() {
    return Properties.getBooleanProperty("JDE.PlanEditor.ShowNodeBar", false);
  }

  /**
   * Called when a change is about to be made to a constrained property.
   * @param evt The event being changed
   */
  public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
    // Only a close that is actually happening matters here, where the new value is TRUE. Other
    // vetoable changes pass through untouched and are never vetoed.
    if (evt.getPropertyName().equals(JInternalFrame.IS_CLOSED_PROPERTY) && evt.getNewValue() == Boolean.TRUE) {
      // We need to make sure that cell editing has been stopped
      TableCellEditor editor = variablesPanel.table.getCellEditor();
      if (editor != null) {
        editor.stopCellEditing();
      }
      editor = parametersPanel.table.getCellEditor();
      if (editor != null) {
        editor.stopCellEditing();
      }

      this.editor.graphWindowClosed();
    }
  }
}
