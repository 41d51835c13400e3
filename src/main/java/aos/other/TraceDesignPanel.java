package aos.other;

import aos.gui.Desktop;
import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.gw.BBox;
import aos.gw.GEntity;
import aos.gw.GWLink;
import aos.gw.LinkAttachment;
import aos.gw.WorkSpace;
import aos.gw.WorkSpaceCanvas;
import aos.jack.dicts.BAPI_DesignLink;
import aos.jack.dicts.BAPI_Dimension;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.ed.ProjectInfo;
import aos.swing.util.IconCache;
import aos.swing.util.Utils;
import aos.util.Properties;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class controls creation of a single design panel and all functionality
 * related to it (documentation, graph, agents, tasks, link tracing hooks).
 */
public class TraceDesignPanel extends DesignViewBase implements
        VetoableChangeListener {

    // Default size of the design panel
    protected static final int DEFAULT_HEIGHT = 460;

    protected static final int DEFAULT_WIDTH = 500;

    // Components of the panel
    protected JCheckBox documentationCheckBox;

    protected JCheckBox graphCheckBox;

    protected JCheckBox agentsCheckBox;

    protected JCheckBox tasksCheckBox;

    protected JPanel graphPanel;

    protected DocumentationPanel documentationPanel;

    protected JPanel agentsPanel;

    protected JList agentsList;

    protected DefaultListModel agentsModel;

    protected JPanel tasksPanel;

    protected JList tasksList;

    protected DefaultListModel tasksModel;

    // Sizes of the panels
    protected int documentationHeight = 0;

    protected int graphHeight = 0;

    protected int agentsHeight = 0;

    protected int tasksHeight = 0;

    // Model of the panel
    protected TraceEntry model;

    // Mapping between links in design coordinate system and drawings in the work
    // space
    protected Hashtable linkMap = new Hashtable();

    // Hashtable of opened panels
    protected static Hashtable openPanels = new Hashtable();

    // Hashtable of traced links
    protected static Hashtable tracedLinkStates = new Hashtable();

    /**
     * Creates new trace design panel
     * 
     * @param frame An internal frame
     * @param model A model of the design
     */
    public TraceDesignPanel(InternalFrame frame, TraceEntry model) {
        this(frame, model, 1535);
    }

    /**
     * Creates new trace design panel
     * 
     * @param frame An internal frame
     * @param model A model of the design
     * @param allowedTypes Types of the file nodes that will be displayed
     */
    public TraceDesignPanel(InternalFrame frame, TraceEntry model,
            int allowedTypes) {
        this(frame, model, DEFAULT_WIDTH, DEFAULT_HEIGHT, allowedTypes);
    }

    /**
     * Creates new trace design panel
     * 
     * @param frame An internal frame
     * @param model A model of the design
     * @param width Width of the design panel
     * @param height Height of the design panel
     * @param allowedTypes Types of the file nodes that will be displayed
     */
    public TraceDesignPanel(InternalFrame frame, TraceEntry model, int width,
            int height, int allowedTypes) {
        this.frame = frame;
        this.model = model;
        designView = this.model.kind;
        enabled = false;
        locked = true;
        // A design may have no stored size yet, so one is created before the width and height are
        // written into it.
        if (designView.size == null) {
            designView.size = new BAPI_Dimension();
        }
        designView.size.width = width;
        designView.size.height = height;
        designView.allowedTypes = allowedTypes;
        flags = allowedTypes;
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        javax.swing.JToolBar toolbar = createToolBar();
        // Create work space
        workSpace = WorkSpace.oNlDdipd(System.getProperty(
                "jack.ed.designBlank", "aos/jack/ed/resources/designBlank.dat"));
        workSpace.setData("designPanel", this);
        focusComponent = workSpace.getCanvas();
        focusComponent.addMouseListener(this);
        // Fix the bounds
        focusComponent.setPreferredSize(new Dimension(width, height));
        focusComponent.setSize(new Dimension(width, height));
        workSpace.getAuxComponent().setVisible(false);
        // Create components of the panel
        documentationCheckBox = new JCheckBox(
                resources
                        .getStringProperty("main.documentation.checkbox.label"));
        graphCheckBox = new JCheckBox(resources
                .getStringProperty("main.graph.checkbox.label"));
        agentsCheckBox = new JCheckBox(resources
                .getStringProperty("main.agents.checkbox.label"));
        tasksCheckBox = new JCheckBox(resources
                .getStringProperty("main.tasks.checkbox.label"));
        // ---
        JButton resetButton = new JButton(IconCache
                .findIcon("aos/ext/icons/Circle_0.gif"));
        Utils.setCorrectMarginSize(resetButton);
        resetButton.setToolTipText(resources
                .getStringProperty("toolbar.reset.button.tooltip"));
        Utils.setCorrectButtonSize(resetButton);
        resetButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                LinkFactory.resetLinkCounts(workSpace);
                workSpace.unlockAndRepaint();
            }

        });
        // ---
        final JToggleButton stopButton = new JToggleButton(IconCache
                .findIcon("aos/ext/icons/StopSign.gif"));
        Utils.setCorrectMarginSize(stopButton);
        stopButton.setToolTipText(resources
                .getStringProperty("toolbar.stop.button.tooltip"));
        Utils.setCorrectButtonSize(stopButton);
        stopButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // Selected means tracing is stopped. Tracing is therefore enabled with the
                // negation of the button state, and the title gets the not-tracing prefix.
                DesignLinks.setActiveForGroupOf(!stopButton.isSelected(), model);
                if (stopButton.isSelected()) {
                    frame
                            .setTitle(notTracingPrefix() + " "
                                    + model.getDisplayTitle());
                } else {
                    frame.setTitle(model.getDisplayTitle());
                }
            }

        });
        // Check boxes and buttons panel
        javax.swing.JPanel checkBoxesAndButtonsPanel = new JPanel();
        checkBoxesAndButtonsPanel.setLayout(new BoxLayout(
                checkBoxesAndButtonsPanel, BoxLayout.X_AXIS));
        checkBoxesAndButtonsPanel.add(Box.createHorizontalStrut(10));
        checkBoxesAndButtonsPanel.add(documentationCheckBox);
        checkBoxesAndButtonsPanel.add(Box.createHorizontalStrut(10));
        checkBoxesAndButtonsPanel.add(graphCheckBox);
        checkBoxesAndButtonsPanel.add(Box.createHorizontalStrut(10));
        checkBoxesAndButtonsPanel.add(agentsCheckBox);
        checkBoxesAndButtonsPanel.add(Box.createHorizontalStrut(10));
        checkBoxesAndButtonsPanel.add(tasksCheckBox);
        checkBoxesAndButtonsPanel.add(Box.createHorizontalStrut(10));
        checkBoxesAndButtonsPanel.add(Box.createHorizontalGlue());
        checkBoxesAndButtonsPanel.add(resetButton);
        checkBoxesAndButtonsPanel.add(stopButton);
        checkBoxesAndButtonsPanel.add(Box.createHorizontalStrut(10));
        // Create documentation panel
        String description = "";
        documentationPanel = new DocumentationPanel(null);
        documentationPanel.setBorder(BorderFactory
                .createTitledBorder(resources
                        .getStringProperty("main.documentation.panel.label")));
        if (designView.doc != null) {
            documentationPanel.textArea.setText(designView.doc.val);
        }
        documentationPanel.textArea.setEditable(false);
        // Create agents panel
        agentsModel = new DefaultListModel();
        agentsList = new JList(agentsModel);
        agentsPanel = new JPanel(new BorderLayout());
        agentsPanel.add(new JScrollPane(agentsList), "Center");
        agentsPanel.setSize(DEFAULT_AGENTS_HEIGHT, DEFAULT_AGENTS_HEIGHT);
        agentsPanel.setBorder(BorderFactory.createTitledBorder(resources
                .getStringProperty("main.agents.panel.label")));
        agentsPanel.setEnabled(false);
        // Create tasks panel
        tasksModel = new DefaultListModel();
        tasksList = new JList(tasksModel);
        // Index 0 always holds the "current" pseudo-task. selectTask treats index 0 as the live
        // trace view, and the list positions of real tasks start at 1.
        tasksModel.add(0, CURRENT_TASK_TEXT);
        tasksList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        tasksList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent event) {
                // Only the final selection is acted on. Events fired while the selection is still
                // adjusting are skipped, so selectTask runs once per change.
                if (!event.getValueIsAdjusting()) {
                    selectTask(tasksList.getSelectedIndex());
                }
            }
        });
        tasksPanel = new JPanel(new BorderLayout());
        tasksPanel.add(new JScrollPane(tasksList), "Center");
        tasksPanel.setSize(DEFAULT_TASKS_HEIGHT, DEFAULT_TASKS_HEIGHT);
        tasksPanel.setBorder(BorderFactory.createTitledBorder(resources
                .getStringProperty("main.tasks.panel.label")));
        // Create graph panel
        graphPanel = new JPanel();
        graphPanel.setLayout(new BoxLayout(graphPanel, BoxLayout.Y_AXIS));
        graphPanel.setBorder(BorderFactory.createTitledBorder(resources
                .getStringProperty("main.graph.panel.label")));
        // Zoom the image
        setFlags(allowedTypes);
        int zoom = zoomSlider.getValue();
        BBox bbox = new BBox();
        // The visible box in design units is 125 times the canvas size divided by the zoom
        // percent. For example, a 500 pixel wide canvas at zoom 100 gives 625, and at zoom 200
        // gives 312.5, so a higher zoom shows less of the design.
        bbox.width = 125.0 * workSpace.getCanvas().getWidth() / zoom;
        bbox.height = 125.0 * workSpace.getCanvas().getHeight() / zoom;
        workSpace.setViewBox(bbox);
        workSpace.showViewBox();
        designView.populateSpace(workSpace);
        // Set the default state of the panel
        documentationCheckBox.setSelected(true);
        graphCheckBox.setSelected(true);
        agentsCheckBox.setSelected(true);
        tasksCheckBox.setSelected(true);
        // Add listeners for the check boxes
        documentationCheckBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                e.getItemSelectable();

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    showPanel(documentationPanel, documentationHeight);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    documentationHeight = hidePanel(documentationPanel);
                }
            }
        });
        graphCheckBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                e.getItemSelectable();

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    showPanel(graphPanel, graphHeight);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    graphHeight = hidePanel(graphPanel);
                }
            }
        });
        agentsCheckBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                e.getItemSelectable();

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    showPanel(agentsPanel, agentsHeight);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    agentsHeight = hidePanel(agentsPanel);
                }
            }
        });
        tasksCheckBox.addItemListener(new ItemListener() {

            public void itemStateChanged(ItemEvent e) {
                e.getItemSelectable();

                if (e.getStateChange() == ItemEvent.SELECTED) {
                    showPanel(tasksPanel, tasksHeight);
                }
                if (e.getStateChange() == ItemEvent.DESELECTED) {
                    tasksHeight = hidePanel(tasksPanel);
                }
            }
        });
        // Initialize size of the panels
        documentationHeight = documentationPanel.getHeight();
        agentsHeight = agentsPanel.getHeight();
        tasksHeight = tasksPanel.getHeight();
        // Add all components to the panel
        graphPanel.add(toolbar);
        graphPanel.add(focusComponent);
        this.add(checkBoxesAndButtonsPanel);
        this.add(documentationPanel);
        this.add(graphPanel);
        this.add(agentsPanel);
        this.add(tasksPanel);
        workSpace.repaint();
        // Apply initial panels (binary flags)
        int initialPanels = Integer.parseInt(Properties.getStringProperty(
                "jack.design.tracing.initialpanels", DEFAULT_PANELS), 2);
        // The property is read as a base-2 string, and its rightmost digit is FLAG_AGENTS. The
        // default "0100" parses to 4, which is FLAG_GRAPH alone, so the documentation, agents and
        // tasks boxes start cleared. Each cleared box fires its DESELECTED listener, which hides
        // that panel. The graph box is never changed here, so it stays selected whatever the
        // property holds.
        documentationCheckBox.setSelected((initialPanels & FLAG_DOCUMENTATION) != 0);
        agentsCheckBox.setSelected((initialPanels & FLAG_AGENTS) != 0);
        tasksCheckBox.setSelected((initialPanels & FLAG_TASKS) != 0);
        // Generate the mapping
        loadLinks();
    }

    /**
     * Create the tool bar with buttons and other controls
     * 
     * @return Newly created toolbar
     */
    protected javax.swing.JToolBar createToolBar() {

        boolean showZoomSlider = Properties.getBooleanProperty(
                "Jak.Trace.ZoomSlider.Show", true);
        boolean showZoomCombo = Properties.getBooleanProperty(
                "Jak.Trace.ZoomCombo.Show", false);

        // Create the tool bar
        javax.swing.JToolBar tbar = new javax.swing.JToolBar();
        // .................. Components .........................................
        // # Create list of scales
        zoomCombo = new javax.swing.JComboBox(ZOOM_LABELS);
        zoomCombo.setEditable(true);
        // # Create Documentational check button
        toggleButton = new JToggleButton(IconCache
                .findIcon("aos/ext/icons/DocumentDraw.gif"));
        Utils.setCorrectMarginSize(toggleButton);
        toggleButton.setToolTipText(resources
                .getStringProperty("toolbar.descriptive.button.tooltip"));
        Utils.setCorrectButtonSize(toggleButton);
        boolean descriptiveSetup = DesignTracingController.getInstance().isDescriptiveModeSelected();
        toggleButton.setSelected(descriptiveSetup); // Use setup from editors
        descriptive = descriptiveSetup;
        toggleButton.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                // The mode is flipped before the loop, so every entity is updated with the new
                // state.
                descriptive = !descriptive;
                // Iterate through all elements in the workspace and adapt to
                // them
                java.util.Enumeration en = workSpace.children.elements();
                while (en.hasMoreElements()) {
                    GEntity oNode = (GEntity) en.nextElement();
                    BAPI_Filename oref = (BAPI_Filename) oNode.getModel(null);
                    // null object is not shown
                    if (oref != null) {
                        // Put the object into centralized edit facility
                        DesignFactory oedit = DesignFactory.getDesignFactory(oref);
                        // Update the content of the model
                        oedit.updateLabel(oNode, oref,
                                                descriptive);
                        // Update gui using new state
                        oedit.syncDesignObject((ProjectInfo)designView.getData(),
                                oNode, oref);
                        }
                    }
                workSpace.unlockAndRepaint();
            }
        });
        // -----------------------------------------------------------------
        // # Get initial size
        int zoom = DEFAULT_ZOOM;
        if (designView != null) {
            zoom = designView.zoomValue;
        }
        // This clamps the zoom to the slider's 50 to 300 range. Without it, a stored value outside
        // that range would not match the combo text set below.
        if (zoom < 50) {
            zoom = 50;
        }
        if (zoom > 300) {
            zoom = 300;
        }
        // # Create slider
        zoomSlider = new javax.swing.JSlider(javax.swing.SwingConstants.HORIZONTAL,
                50, 300, zoom);
        zoomCombo.setSelectedItem("" + zoom + "%");
        Boolean showTickMarks = Properties.getBooleanClassProperty("Jak.Trace.ZoomSlider.ShowTickMarks");
        if (showTickMarks == null || showTickMarks) {
            // The ticks are every 5 and 50 percent. Because snapping is on, the slider only lands
            // on multiples of 5 when ticks are shown.
            zoomSlider.setMinorTickSpacing(10 / 2);
            zoomSlider.setMajorTickSpacing(100 / 2);
            zoomSlider.setSnapToTicks(true);
            zoomSlider.setPaintTrack(true);
            zoomSlider.setPaintTicks(true);
        }
        // -----------------------------------------------------------------
        // .................. Behavior ..........................................
        // # Add listener to the slider change event - we change zoom
        zoomSlider.addChangeListener(new javax.swing.event.ChangeListener() {

            public void stateChanged(javax.swing.event.ChangeEvent e) {
                int zoom = zoomSlider.getValue();

                BBox bbox = new BBox();
                // This uses the same 125/zoom scaling as the constructor. The lines after it keep
                // the current origin, so zooming does not jump the view back to the start.
                bbox.width = 125.0 * workSpace.getCanvas().getWidth() / zoom;
                bbox.height = 125.0 * workSpace.getCanvas().getHeight() / zoom;
                bbox.x = workSpace.viewBox.x;
                bbox.y = workSpace.viewBox.y;
                workSpace.setViewBox(bbox);
                workSpace.showViewBox();

                zoomCombo.setSelectedItem("" + zoom + "%");
                // #Store value in memory of the object.
                designView.zoomValue = zoomSlider.getValue();
                designView.size.width = workSpace.getCanvas().getWidth();
                designView.size.height = workSpace.getCanvas().getHeight();
            }
        });
        // -----------------------------------------------------------------
        // # Hook listener to change of combo content
        zoomCombo.addActionListener(new java.awt.event.ActionListener() {

            public void actionPerformed(java.awt.event.ActionEvent e) {
                String lm = (String) zoomCombo.getSelectedItem();
                lm = lm.replace('%', ' ').trim();
                // If the text cannot be parsed, this current slider value is kept, and the combo
                // text is reset to it below.
                int zoom = zoomSlider.getValue(); // Current zoom
                try {
                    zoom = Integer.valueOf(lm).intValue();
                    // A negative entry is made positive, and the result is then clamped to 50 to
                    // 300. For example, "-20%" becomes 20 and then 50, and "500" becomes 300.
                    if (zoom < 0) {
                        zoom = -zoom;
                    }
                    if (zoom < 50) {
                        zoom = 50;
                    } else {
                        if (zoom > 300) {
                            zoom = 300;
                        }
                    }
                } catch (Exception ex) {
                    System.err.println("Problem with slider");
                }
                // Reformat value String
                zoomCombo.setSelectedItem("" + zoom + "%");
                // Setting the slider fires its change listener, which applies the zoom. An
                // unchanged value fires no change event.
                zoomSlider.setValue(zoom);
            }
        });
        // ------------------------------------------------------------------
        // .................. Format .........................................
        zoomCombo.setToolTipText(resources
                .getStringProperty("toolbar.zoom.comboBox.tooltip"));
        zoomSlider.setToolTipText(resources
                .getStringProperty("toolbar.zoom.slider.tooltip"));
        // Add components to the toolbar

        if (showZoomSlider) {
            Utils.addSeparator(tbar);
            tbar.add(new javax.swing.JLabel("-"));
            tbar.add(zoomSlider);
            tbar.add(new javax.swing.JLabel("+"));

        }
        if (showZoomCombo) {
            Utils.addSeparator(tbar);
            tbar.add(zoomCombo);
        }
        if (!showZoomSlider)
            tbar.add(javax.swing.Box.createHorizontalGlue()); // Push the button back if there is no zoom slider
        Utils.addSeparator(tbar);
        tbar.add(toggleButton);

        // Shrink the zoom combo to 2/3 of its minimum size.
        java.awt.Dimension sz = zoomCombo.getMinimumSize();
        // The combo is fixed at two thirds of its minimum width. For example, a minimum width of
        // 90 becomes 60. Setting the minimum, preferred and maximum sizes to the same value stops
        // the toolbar from stretching it.
        sz.width = sz.width * 2 / 3;
        zoomCombo.setMaximumSize(sz);
        zoomCombo.setPreferredSize(sz);
        zoomCombo.setMinimumSize(sz);
        // set floatable
        tbar.setFloatable(false);
        // Make the components look like toolbar items
        tbar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        // ..................................................................
        return tbar;
    }

    /**
     * Returns the layout mode of the panel.
     */
    public final int getLayoutMode() {
        return 0;
    }

    /**
     * Show the panel in the trace design frame.
     * 
     * @param panel A panel
     * @param height Height of the panel
     */
    public void showPanel(JPanel panel, int height) {
        // The frame grows by the height the panel had when it was hidden. A panel that was never
        // hidden uses a stored height taken at construction time.
        int frameHeight = frame.getHeight() + height;

        Dimension minDocumentation = documentationPanel.getMinimumSize();
        Dimension maxDocumentation = documentationPanel.getMaximumSize();
        Dimension prefDocumentation = documentationPanel.getSize();

        Dimension minGraph = graphPanel.getMinimumSize();
        Dimension maxGraph = graphPanel.getMaximumSize();
        Dimension prefGraph = graphPanel.getSize();

        Dimension minAgents = agentsPanel.getMinimumSize();
        Dimension maxAgents = agentsPanel.getMaximumSize();
        Dimension prefAgents = agentsPanel.getSize();

        Dimension minTasks = tasksPanel.getMinimumSize();
        Dimension maxTasks = tasksPanel.getMaximumSize();
        Dimension prefTasks = tasksPanel.getSize();

        // dim[0] contains the new panel's size
        // dim[1] contains the new frame's size
        Dimension dim[] = new Dimension[] {
                new Dimension(frame.getWidth(), height),
                new Dimension(frame.getWidth(), frameHeight) };
        // Set the visible flag
        panel.setVisible(true);
        // Keep the other panels at their current sizes
        documentationPanel.setMinimumSize(prefDocumentation);
        documentationPanel.setMaximumSize(prefDocumentation);
        documentationPanel.setPreferredSize(prefDocumentation);
        documentationPanel.setSize(prefDocumentation);
        graphPanel.setMinimumSize(prefGraph);
        graphPanel.setMaximumSize(prefGraph);
        graphPanel.setPreferredSize(prefGraph);
        graphPanel.setSize(prefGraph);
        agentsPanel.setMinimumSize(prefAgents);
        agentsPanel.setMaximumSize(prefAgents);
        agentsPanel.setPreferredSize(prefAgents);
        agentsPanel.setSize(prefAgents);
        tasksPanel.setMinimumSize(prefTasks);
        tasksPanel.setMaximumSize(prefTasks);
        tasksPanel.setPreferredSize(prefTasks);
        tasksPanel.setSize(prefTasks);
        // Fix size of the panel
        panel.setPreferredSize(dim[0]);
        panel.setSize(dim[0]);
        // Update size of the frame
        this.setSize(dim[1]);
        this.frame.setSize(dim[1]);
        // Restore minimum and maximum sizes
        documentationPanel.setMinimumSize(minDocumentation);
        documentationPanel.setMaximumSize(maxDocumentation);
        graphPanel.setMinimumSize(minGraph);
        graphPanel.setMaximumSize(maxGraph);
        agentsPanel.setMinimumSize(minAgents);
        agentsPanel.setMaximumSize(maxAgents);
        tasksPanel.setMinimumSize(minTasks);
        tasksPanel.setMaximumSize(maxTasks);
        // Update panel
        panel.invalidate();
        this.repaint();
    }

    /**
     * Hide the panel inside the trace design frame.
     * 
     * @param panel A panel
     * @return Height of the panel
     */
    public int hidePanel(JPanel panel) {
        // The height is read before hiding the panel. The caller keeps it so showPanel can grow
        // the frame by the same amount.
        int panelHeight = panel.getHeight();
        int frameHeight = frame.getHeight() - panelHeight;

        Dimension dim = new Dimension(frame.getWidth(), frameHeight);

        panel.setVisible(false);

        this.setSize(dim);
        this.frame.setSize(dim);

        return panelHeight;
    }

    /**
     * This method is called when the canvas is displayed
     */
    public void onShow() {
    }

    /**
     * This method is called when the canvas is hidden
     */
    public void onHide() {
    }

    /**
     * This method is called when user changes the zoom of the canvas
     * 
     * @param zoom The new zoom value
     */
    public void onZoomChanged(int zoom) {
    }

    /**
     * This method is called when the canvas is refreshed
     */
    public void onRefresh() {
    }

    // **************************************************************************
    // Event Hooks
    // **************************************************************************

    public void vetoableChange(PropertyChangeEvent evt)
            throws java.beans.PropertyVetoException {
        // On close the panel is removed from the open-panel table and tracing is turned off. The
        // close is never vetoed.
        if (evt.getPropertyName().equals("closed")
                && evt.getNewValue() == Boolean.TRUE) {
            // Remove from list of opened panels
            openPanels.remove(model.getQualifiedName());
            designView.clearAll();
            // Turn tracing off
            DesignLinks.setActiveForGroupOf(false, model);
            return;
        }
    }

    // **************************************************************************
    // Design links <-> Graphical links mapping
    // **************************************************************************

    /**
     * Load all links from the design, and correlate them with the links from the
     * designer.
     */
    public void loadLinks() {
        Enumeration enumeration = this.workSpace.getLinks();
        while (enumeration.hasMoreElements()) {
            GWLink link = (GWLink) enumeration.nextElement();
            if (link != null) {
                BAPI_DesignLink designLink = (BAPI_DesignLink) link
                        .getProperty("designLink");
                // Both link ends are cast to file references. A design link whose end is some
                // other kind of object would throw a ClassCastException here.
                BAPI_FileRef fromFile = (BAPI_FileRef) designLink.fromObject.object;
                BAPI_FileRef toFile = (BAPI_FileRef) designLink.toObject.object;
                LinkObject linkObject = new LinkObject(
                        fromFile.filename,
                        toFile.filename,
                        designLink.linkRefType);
                // Two links with the same ends and type share one key, so the later one replaces
                // the earlier one in the map.
                linkMap.put(linkObject, link);
            }
        }
    }

    /**
     * Add a task to the list of tasks.
     * 
     * @param text The task information
     * @param id A task Id, or "null" if not supplied
     * @param key Code for the type of access that was performed
     * @param link The link that is to be traced for this task
     */
    public void addTask(String text, String id, String key, GWLink link) {
        TaskObject taskObject = new TaskObject(text, id, key, link);
        // New tasks are inserted at index 1. This keeps the "current" entry fixed at index 0 and
        // puts the newest task first below it.
        tasksModel.add(1, taskObject);
        tasksList.ensureIndexIsVisible(0);
    }

    // **************************************************************************
    // Trace Design Panel
    // **************************************************************************

    /**
     * Open a panel for tracing links.
     * 
     * @param model Workspace model
     */
    public synchronized static DesignViewBase openPanel(
            TraceEntry model) {
        Desktop desktop = MainFrame.getDesktop();
        String designName = model.getQualifiedName();
        // There is at most one panel per design name. An existing panel is restored and raised
        // according to the two properties instead of being recreated.
        DesignViewBase panel = (DesignViewBase) openPanels
                .get(designName);
        if (panel == null) {
            // Create a new internal frame
            InternalFrame frame = desktop.newFrame(model.getDisplayTitle(), true,
                    true, (Utils.isWindows()) ? false : true, true, null);
            // Add trace design panel
            AnalystDesignView kind = model.kind;
            // Without a stored size, the default size of 500 by 460 is used. Otherwise the stored
            // size is reused.
            if (kind.size == null) {
                panel = new TraceDesignPanel(frame, model);
            } else {
                panel = new TraceDesignPanel(frame, model,
                        (int) kind.size.width,
                        (int) kind.size.height,
                        1535);
            }
            desktop.addFrameAndComponent(frame, -1, -1, 0, 0, panel,
                    5);
            // Store frame in list of open frames
            openPanels.put(designName, panel);
            panel.zoomSlider.updateUI();
        } else {
            // Restore panel if not already restored and set input focus
            Utils.changeWindowState(panel.frame, Properties
                    .getBooleanProperty(ALWAYS_RESTORE_PROPERTY, true),
                    Properties.getBooleanProperty(ALWAYS_RAISE_PROPERTY, true));
        }
        return panel;
    }

    /**
     * Shows a single traced link.
     * 
     * @param model Workspace model
     * @param fromFile The from end of the link
     * @param toFile The to end of the link
     * @param linkType The link type
     * @param text A task that requires the information
     * @param id A task Id, or "null" if not supplied
     * @param key Code for the type of access
     * @return true if the link was traced, otherwise false
     */
    public synchronized static boolean traceLinkFor(
            TraceEntry model, BAPI_Filename fromFile,
            BAPI_Filename toFile, String linkType, String text, String id,
            String key) {
        TraceDesignPanel panel = (TraceDesignPanel) openPanel(model);
        return panel.traceLink(fromFile, toFile, linkType, text, id, key);
    }

    /**
     * Add a link to the list of links to be traced.
     * 
     * @param fromFile The from end of the link
     * @param toFile The to end of the link
     * @param linkType The link type
     * @param text A task that requires the information
     * @param id A task Id, or "null" if not supplied
     * @param key Code for the type of access
     * @return true if the link was traced, otherwise false
     */
    public synchronized boolean traceLink(BAPI_Filename fromFile,
            BAPI_Filename toFile, String linkType, String text, String id,
            String key) {
        // Selecting index 0 first runs selectTask(0), which returns the view to the live trace and
        // restores any saved link states, before the new mark is added.
        tasksList.setSelectedIndex(0);

        // The lookup key is built from the two file names and the link type. It only matches a
        // link loaded by loadLinks with exactly the same three strings.
        LinkObject linkObject = new LinkObject(
                fromFile.filename,
                toFile.filename, linkType);
        GWLink link = (GWLink) linkMap.get(linkObject);
        // When no drawn link matches, nothing is marked, no task is added, and false is returned.
        if (link != null) {
            clearLinkTrace(link);
            markLink(link, key);
            // Update the link's reference count
            Integer count = (Integer) link.getProperty("link.count");
            // The count is increased only when a count is already stored on the link. A link that
            // has no "link.count" entry is left without one.
            if (count != null) {
                link.setData("link.count",
                        new Integer(count.intValue() + 1));
            }
            count = (Integer) link.getProperty("link.count");
            // Erase and re-draw link
            LinkFactory.refreshLinkLabel(link);
            workSpace.repaint();
            // Add the task to the list of tasks
            addTask(text, id, key, link);
            // Trace was successful
            return true;
        }
        // Return that trace was not successful
        return false;
    }

    /**
     * Used when the user clicks on a task in the tasks list
     * 
     * @param index Index of the selected task
     */
    public synchronized void selectTask(int index) {
        // Reselecting the current index does nothing. This prevents saving the live states a
        // second time while a task is already shown.
        if (selectedTask == index) {
            return;
        }
        // Index 0 is the live view. The link marks saved when the view left index 0 are put back,
        // and this panel's entries are then removed from the saved table.
        if (index == 0) {
            WorkSpaceCanvas imagePanelHolder = (WorkSpaceCanvas) workSpace
                    .getPanel();
            imagePanelHolder.setBackground("white");
            clearTrace();
            // tracedLinkStates is static, so it is shared by every open trace panel.
            Enumeration enumeration = this.workSpace.getLinks();
            while (enumeration.hasMoreElements()) {
                GWLink link = (GWLink) enumeration.nextElement();
                String state = (link == null) ? null : (String) tracedLinkStates.remove(link);
                if (state != null) {
                    markLink(link, state);
                }
            }
        } else {
            WorkSpaceCanvas imagePanelHolder = (WorkSpaceCanvas) workSpace
                    .getPanel();
            imagePanelHolder.setBackground("lightgray");
            // Live marks are captured only when leaving index 0. Moving from one task to another
            // would otherwise save a single task's mark as the live state.
            if (selectedTask == 0) {
                Enumeration enumeration = this.workSpace.getLinks();
                while (enumeration.hasMoreElements()) {
                    GWLink link = (GWLink) enumeration.nextElement();
                    if (link != null) {
                        String key = null;
                        // The checks run in the order TRACED, FAILED, WILDCARD, CURRENT. Only the
                        // first marker found is saved for each link, so any other markers on the
                        // same link are lost when it is restored.
                        if (link.getProperty(TRACED) != null) {
                            key = TRACED;
                        } else if (link.getProperty(FAILED) != null) {
                            key = FAILED;
                        } else if (link.getProperty(WILDCARD) != null) {
                            key = WILDCARD;
                        } else if (link.getProperty(CURRENT) != null) {
                            key = CURRENT;
                        }
                        if (key != null) {
                            tracedLinkStates.put(link, key);
                        }
                    }
                }
            }
            clearTrace();
            TaskObject task = (TaskObject) tasksModel
                    .elementAt(index);
            markLink(task.link, task.key);
        }
        selectedTask = index;
        workSpace.repaint();
    }

    /**
     * Clear all traced links of any trace markers.
     */
    public void clearTrace() {
        Enumeration enumeration = this.workSpace.getLinks();
        while (enumeration.hasMoreElements()) {
            GWLink link = (GWLink) enumeration.nextElement();
            if (link != null) {
                clearLinkTrace(link);
            }
        }
    }

    /**
     * Remove all traced markers from the link.
     * 
     * @param link A link in the graphical design
     */
    public void clearLinkTrace(GWLink link) {
        // Every marker is cleared before a new one is set, so a link shows only the marker that
        // markLink sets next.
        link.setData(TRACED, null);
        link.setData(FAILED, null);
        link.setData(CURRENT, null);
        link.setData(WILDCARD, null);
        // Now do the same to the image panels
        LinkAttachment[] inputLinkAttachments = link.attachments;
        // Only the first input attachment is updated. A link with no attachments has only its own
        // data changed.
        if (inputLinkAttachments != null && inputLinkAttachments.length >= 1) {
            aos.gw.GEntity imagePanelInParentOM = inputLinkAttachments[0].entity;
            // The image panel is removed from its holder, changed, and then added back. This order
            // presumably refreshes its drawing, but that cannot be confirmed from this code.
            imagePanelInParentOM.looksChanged();
            GEntity imagePanelHolderOM = imagePanelInParentOM.entity;
            imagePanelHolderOM.remove(imagePanelInParentOM);
            // Remove data attributes
            imagePanelInParentOM.setData(TRACED, null);
            imagePanelInParentOM.setData(FAILED, null);
            imagePanelInParentOM.setData(CURRENT, null);
            imagePanelInParentOM.setData(WILDCARD, null);
            imagePanelHolderOM.add(imagePanelInParentOM);
        }
    }

    /**
     * Mark the link with the given trace marker.
     * 
     * @param link A link in the graphical design
     * @param key The trace marker
     */
    public void markLink(GWLink link, String key) {
        // The marker is stored as a data key whose value is "true". Clearing it sets the key to
        // null.
        link.setData(key, "true");
        // Now do the same to the image panels
        LinkAttachment[] inputLinkAttachments = link.attachments;
        if (inputLinkAttachments != null && inputLinkAttachments.length >= 1) {
            aos.gw.GEntity imagePanelInParentOM = inputLinkAttachments[0].entity;
            imagePanelInParentOM.looksChanged();
            GEntity imagePanelHolderOM = imagePanelInParentOM.entity;
            imagePanelHolderOM.remove(imagePanelInParentOM);
            // Add data attribute
            imagePanelInParentOM.setData(key, "true");
            imagePanelHolderOM.add(imagePanelInParentOM);
        }
    }

    // **************************************************************************
    // Agents handling
    // **************************************************************************

    /**
     * Add an agent to the trace design panel.
     * 
     * @param model Workspace model
     * @param agent An agent name
     */
    public static void addAgent(TraceEntry model, String agent) {
        TraceDesignPanel panel = (TraceDesignPanel) openPanel(model);
        // Names already in the list are skipped, so repeated calls add no duplicates.
        if (!panel.agentsModel.contains(agent)) {
            panel.agentsModel.addElement(agent);
        }
    }

    /**
     * Add an array agents to the trace design panel.
     * 
     * @param model Workspace model
     * @param agents A list of all agents
     */
    public static void addAgents(TraceEntry model, String[] agents) {
        // Each name goes through openPanel separately. The panel is created on the first call and
        // reused for the rest.
        for (int i = 0; i < agents.length; i++) {
            addAgent(model, agents[i]);
        }
    }

    /**
     * Sets the agents for the trace design panel.
     * 
     * @param model Workspace model
     * @param agents A list of all agents
     */
    public static void setAgents(TraceEntry model, String[] agents) {
        TraceDesignPanel panel = (TraceDesignPanel) openPanel(model);
        panel.agentsModel.clear();
        for (int i = 0; i < agents.length; i++) {
            panel.agentsModel.addElement(agents[i]);
        }
    }

    // **************************************************************************
    // Initialization
    // **************************************************************************

    /**
     * Shows a trace design panel without a model in a test frame.
     */
    public static void main(String[] argv) {
        TraceDesignPanel panel = new TraceDesignPanel(null, null,
                1535);
        JFrame frame = new JFrame("test");
        JPanel content = new JPanel();
        content.add(panel);
        frame.setContentPane(content);
        frame.pack();
        frame.setVisible(true);
    }

    // **************************************************************************
    // Utilities
    // **************************************************************************

    static String taskIdText() {
        return TASK_ID_TEXT;
    }

    static String taskText() {
        return TASK_TEXT;
    }

    static String notTracingPrefix() {
        return NOT_TRACING_PREFIX;
    }

    // **************************************************************************
    // Inner classes
    // **************************************************************************

    /**
     * A class that represents a tracing task.
     */
    private static class TaskObject {
        public String text;

        public String id;

        public String key;

        public GWLink link;

        public TaskObject(String text, String id, String key, GWLink link) {
            this.text = text;
            this.id = id;
            this.key = key;
            this.link = link;
        }

        public String toString() {
            String idText = "";
            // With a null id, the id part of the task text is an empty string.
            if (id != null) {
                idText = MessageFormat.format(taskIdText(), id);
            }
            return MessageFormat.format(taskText(), text, idText);
        }
    }

    /**
     * A class that represents a link in the design.
     */
    private static class LinkObject {
        public String from = null;

        public String to = null;

        public String type = null;

        private int hash = 0;

        public LinkObject(String fromObject, String toObject, String type) {
            this.from = fromObject;
            this.to = toObject;
            this.type = type;
            // The hash is taken once from the joined "from:to:type" string, because the fields are
            // meant to stay fixed. Equal keys have equal strings and therefore equal hashes.
            this.hash = (this.from + ":" + this.to + ":" + this.type).hashCode();
        }

        public int hashCode() {
            return hash;
        }

        public boolean equals(Object object) {
            if (object instanceof LinkObject) {
                LinkObject link = (LinkObject) object;
                // Two keys are equal only when all three strings match exactly, including case.
                return (from.equals(link.from) && to.equals(link.to) && type
                        .equals(link.type));

            } else {
                return false;
            }
        }
    }

    // **************************************************************************
    // Constants
    // **************************************************************************

    // Default zoom level of the trace design panel
    protected final static int DEFAULT_ZOOM = 100;

    // Default height of the agents panel
    protected final static int DEFAULT_AGENTS_HEIGHT = 100;

    // Default height of the tasks panel
    protected final static int DEFAULT_TASKS_HEIGHT = 100;

    // Default height of the graph panel
    protected final static int DEFAULT_GRAPH_HEIGHT = 100;

    // Name of the property that specifies whether or not panel is raised on
    // update
    private final static String ALWAYS_RAISE_PROPERTY = "jack.design.tracing.alwaysraise";

    // Name of the property that specifies whether or not panel is restored on
    // update
    private final static String ALWAYS_RESTORE_PROPERTY = "jack.design.tracing.alwaysrestore";

    // Used to indicate when a link has been traced
    public final static String TRACED = "TRACED";

    // Used to indicate when a link failed
    public final static String FAILED = "FAILED";

    // Used to indicate when a link is being introspected
    public final static String CURRENT = "CURRENT";

    // Used to indicate a wildcard link
    public final static String WILDCARD = "*";

    // Text used in the list of tasks
    private final static String TASK_TEXT = resources
            .getStringProperty("main.tasksList.task.text");

    // Text used for the task id
    private final static String TASK_ID_TEXT = resources
            .getStringProperty("main.tasksList.taskId.text");

    // Text used for the current task
    private final static String CURRENT_TASK_TEXT = resources
            .getStringProperty("main.tasksList.current.text");

    // Prefix used when no tracing
    private final static String NOT_TRACING_PREFIX = resources
            .getStringProperty("main.titleTrace.notTracingPrefix.text");

    // Store information about the selected task
    private int selectedTask = 0;

    // Flags used to switch on/off particular panels
    private final static int FLAG_AGENTS = 1;

    /**
     * The bit values are agents 1, tasks 2, graph 4 and documentation 8. They must match the digit
     * positions of the binary "initialpanels" property, counted from the right.
     */
    private final static int FLAG_TASKS = 1 << 1;

    private final static int FLAG_GRAPH = 1 << 2;

    private final static int FLAG_DOCUMENTATION = 1 << 3;

    // Default initial panels
    private final static String DEFAULT_PANELS = "0100";
}
