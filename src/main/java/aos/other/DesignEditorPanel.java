package aos.other;

import aos.apib.Base;
import aos.gui.InternalFrame;
import aos.gui.MainFrame;
import aos.gw.BBox;
import aos.gw.GEntity;
import aos.gw.WorkSpace;
import aos.jack.dicts.BAPI_Dimension;
import aos.jack.dicts.BAPI_FileRef;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.NamedType;
import aos.jack.ed.ProjectInfo;
import aos.jack.ed.JackEd;
import aos.jack.util.JackConfig;
import aos.swing.util.IconCache;
import aos.swing.util.PropertyDialog;
import aos.swing.util.Utils;
import aos.util.ConfigurationFile;
import aos.util.Properties;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Panel for editing a design view: a documentation area, a tool bar,
 * an optional design bar and the drawing canvas.
 */
public class DesignEditorPanel extends DesignViewBase 
							   implements VetoableChangeListener 
{
	/**
	 * Factory for DesignButton items for agent objects.
	 */
	public static final DesignAgentKind AGENT_ITEM = new DesignAgentKind();
	
	/**
	 * Factory for DesignButton items for capability objects.
	 */
	public static final CapabilityDesign CAPABILITY_ITEM = new CapabilityDesign();
	
	/**
	 * Factory for DesignButton items for event objects.
	 */
	public static final DesignEvent EVENT_ITEM = new DesignEvent();
	
	/**
	 * Factory for DesignButton items for plan objects.
	 */
	public static final DesignPlan PLAN_ITEM = new DesignPlan();
	
	/**
	 * Factory for DesignButton items for use with named data objects.
	 */
	public static final NamedBeliefDesignHandler NAMED_DATA_ITEM = new NamedBeliefDesignHandler();
	
	/**
	 * Factory for DesignButton items for use with team objects.
	 */
	public static final DesignTeam TEAM_ITEM = new DesignTeam();

    /**
	 * Factory for DesignButton items for use with named role objects.
	 */
	public static final NamedRoleDesign NAMED_ROLE_ITEM = new NamedRoleDesign();
 
   /**
	 * Factory for DesignButton items for use with role objects.
	 */
	public static final DesignRole ROLE_ITEM = new DesignRole();
	
	/**
	 * Factory for DesignButton items for use with team plan objects.
	 */
	public static final DesignTeamPlan TEAM_PLAN_ITEM = new DesignTeamPlan();
	
	
	protected static ConfigurationFile configuration = JackConfig.getInstance();
	
	
	//--- Palette properties. The following variables maintain state information
	//    about the palette so it can be reopened properly.
	protected static InternalFrame	paletteFrame 		= null;
	/**
	 * Palette state is static, so every design editor shares one palette and its last bounds. X
	 * and Y stay at -1 until the palette has been closed once.
	 */
	protected static int			paletteX			= -1;
	protected static int			paletteY			= -1;
	protected static int			paletteWidth		=  0;
	protected static int			paletteHeight	    =  0;
	protected static boolean		paletteExtended 	= false;
	protected static boolean		paletteShowLabels 	= true;
	
	
	//--- 
	protected static final int DEFAULT_HEIGHT  = 460;
	protected static final int DEFAULT_WIDTH   = 500;

	
	/**
	 * The buttons of the design bar.
	 */
	protected DesignButton agentButton;
	protected DesignButton capabilityButton;
	protected DesignButton eventButton;
	protected DesignButton planButton;
	protected DesignButton namedDataButton;
	protected DesignButton documentButton;
	protected DesignButton teamButton;			//extension
	protected DesignButton roleButton;			//extension
	protected DesignButton namedRoleButton;		//extension
	protected DesignButton teamPlanButton;		//extension
	protected JButton deleteButton = null;
	
	/**
	 * The documentation observer 
	 * kept as a field so it can be unregistered on closing.
	 */
	protected Observer		documentObserver	= null;
	
		

	protected JCheckBox documentationCheckBox;
	protected JCheckBox graphCheckBox;
	protected JPanel 	graphPanel;

	protected DocumentationPanel documentationPanel;
	protected int      documentationPanelHeight = 0;
	protected int 	   graphPanelHeight = 0;
	
	//----
	protected JToggleButton	selectionButton;
	protected JToggleButton linkButton;
	
	
	/**
	 * Creates a design editor panel for the given base.
	 *
	 * @param parent the parent internal frame
	 * @param base the base
	 */
	public DesignEditorPanel(InternalFrame parent, Base base) {
		// 1535 allows all ten filter types (see showFilterDialog); the size defaults to
		// DEFAULT_WIDTH x DEFAULT_HEIGHT.
		this(parent, base, 1535, true);
	}

		
	/**
	 * Creates a design editor panel for the given base.
	 *
	 * @param parent the parent internal frame
	 * @param base the base
	 * @param allowedTypes the allowed types
	 * @param showLabels show labels on the palette buttons
	 */
	public DesignEditorPanel(InternalFrame parent, Base base, int allowedTypes, boolean showLabels) 
	{
		this(parent, base, DEFAULT_WIDTH, DEFAULT_HEIGHT, allowedTypes, showLabels);
		
	}


	/**
	 * Creates a design editor panel for the given base.
	 *
	 * @param parent the parent internal frame
	 * @param base the base
	 * @param width the width
	 * @param height the height
	 * @param allowedTypes the allowed types
	 * @param showLabels show labels on the palette buttons
	 */
	public DesignEditorPanel(InternalFrame parent, Base base,
							 int width, int height,
			int allowedTypes, boolean showLabels) 
	{
		frame = parent;

		// Set view properties.
		designView = (AnalystDesignView)base;
		// A view without a size gets one and is marked modified. Width and height are then always
		// overwritten with the values passed in.
		if (designView.size == null) {
			designView.size = new BAPI_Dimension();
			designView.setModified(true);
		}
		designView.size.width = width;
		designView.size.height = height;
		designView.allowedTypes = allowedTypes;
		
		// Set construction properties.
		flags = allowedTypes;
		//--- Box Layout ---------------------------------------------------------------------------
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

		 
		//--- Create tool bar ----------------------------------------------------------------------
		JToolBar toolBar = createToolBar(showLabels);
		
		
		//--- Create palette if appropriate --------------------------------------------------------
		JToolBar designBar = null;
		if (isDesignBarShown()) {
			designBar = createDesignBar(showLabels);
		}
		
		
		
		// Create the graph.
		workSpace = WorkSpace.oNlDdipd(System.getProperty("jack.ed.designBlank",
								"aos/jack/ed/resources/designBlank.dat"));
		// Register drag-drop listener so we can create jack design objects
		workSpace.addHandler("DND", new FileDropListener(this), 10000);
		// Register this panel
		workSpace.setData("designPanel", this);
		focusComponent = workSpace.getCanvas();
		focusComponent.addMouseListener(this);
		focusComponent.setPreferredSize(new Dimension(width, height));
		focusComponent.setSize(new Dimension(width, height));
		workSpace.getAuxComponent().setVisible(false);
		
		//--- Panels -------------------------------------------------------------------------------
		//--- Panel for selected documentation
		documentationCheckBox	= new JCheckBox(resources.getStringProperty("main.documentation.checkbox.label"));
		graphCheckBox			= new JCheckBox(resources.getStringProperty("main.graph.checkbox.label"));
		//---
		JButton  exportButton 		= new JButton(IconCache.findIcon("aos/ext/icons/Export.gif"));
		Utils.setCorrectMarginSize(exportButton);
		exportButton.setToolTipText(resources.getStringProperty("toolbar.export.button.tooltip"));
		Utils.setCorrectButtonSize(exportButton);
		exportButton.addActionListener(new ActionListener() {
			private final Base targetBase;
			private final DesignEditorPanel outer;
			{
				outer = DesignEditorPanel.this;
				targetBase = base;
			}
				public void actionPerformed(ActionEvent e) {
					new DesignExportDialog((AnalystDesignView)targetBase).showDialog(JackEd.mainFrame);
				}
		});
		
		//---
		JButton  printButton 		= new JButton(IconCache.findIcon("aos/ext/icons/Print.gif"));
		Utils.setCorrectMarginSize(printButton);
		printButton.setToolTipText(resources.getStringProperty("toolbar.print.button.tooltip"));
		Utils.setCorrectButtonSize(printButton);
		printButton.addActionListener(new ActionListener() {
			private final Base printBase;
			private final DesignEditorPanel outer;
			{
				outer = DesignEditorPanel.this;
				printBase = base;
			}
				public void actionPerformed(ActionEvent e) {
					new DesignPrintDialog((AnalystDesignView) printBase).showDialog();
				}
		});
		
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(documentationCheckBox);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(graphCheckBox);
		buttonPanel.add(Box.createHorizontalStrut(10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(exportButton  );
		buttonPanel.add(printButton   );
		buttonPanel.add(Box.createHorizontalStrut(10));
		
		String sampleText = "";
		documentationPanel = new DocumentationPanel(null);
		documentationPanel.setBorder(BorderFactory.createTitledBorder(
				resources.getStringProperty("main.documentation.panel.label")));
		if (designView.doc != null) documentationPanel.textArea.setText(designView.doc.val);
	
		graphPanel = new JPanel();
		graphPanel.setLayout(new BoxLayout(graphPanel, BoxLayout.Y_AXIS));
		graphPanel.setBorder(BorderFactory.createTitledBorder(
					resources.getStringProperty("main.graph.panel.label")));
	

		//--- Listeners ----------------------------------------------------------------------------
		// Update the documentation when the text in the documentationPanel is changed.
		documentationPanel.textArea.getDocument().addDocumentListener(new DocumentListener() {
			private final DesignEditorPanel outer;
			{
				outer = DesignEditorPanel.this;
			}
				public void changedUpdate (DocumentEvent e) { insertUpdate (e); }
				public void insertUpdate  (DocumentEvent e) { 
					// The equality test breaks the loop with the documentation observer: text the
					// observer writes into the area comes back here equal to doc.val, so the
					// documentation is not marked modified again.
					if (! outer.designView.doc.val.equals( outer.documentationPanel.textArea.getText()) ) {
					    // documentation has changed.	
						outer.designView.doc.val = outer.documentationPanel.textArea.getText();
						if (!outer.designView.doc.isModified())
							outer.designView.doc.setModified(true);
					}
				}
				public void removeUpdate  (DocumentEvent e) { insertUpdate (e); }
			});	
		// Update the documentationPanel when the documentation is changed.
		documentObserver = new Observer() {
			private final DesignEditorPanel outer;
			{outer = DesignEditorPanel.this;}
			public void update(Observable obs, Object obj) { 
			        // check to see if we have to update.
				if (! outer.documentationPanel.textArea.getText().equals(outer.designView.doc.val) ) {
					// Text typed into the area already matches doc.val when this runs, so the area
					// is rewritten only for changes that come from elsewhere.
					outer.documentationPanel.textArea.setText(outer.designView.doc.val);
				}
			}
		};
		// The observer stays registered on the documentation until vetoableChange removes it when
		// the parent frame closes.
		designView.doc.addObserver(documentObserver);
		

		//--- Initialization -----------------------------------------------------------------------
		setAllowedTypes(allowedTypes);

		// The slider was created in createToolBar above, so that call has to come first. The
		// visible extent is 125 * canvas size / zoom: a 500 x 460 canvas at zoom 100 gives 625 x
		// 575, and at zoom 250 it gives 250 x 230.
		int zoom = zoomSlider.getValue();
		BBox viewBounds = new BBox();
		viewBounds.width = 125.0 * workSpace.getCanvas().
                getWidth()  / zoom;
		viewBounds.height = 125.0 * workSpace.getCanvas().
                getHeight() / zoom;
		workSpace.setViewBox(viewBounds);
		workSpace.showViewBox();
		
		workSpace.addHandler("MOUSECLICKED",     this   , -2147483640);
		//----
		designView.populateSpace(workSpace);
		//----
		
		// Set default properties for panels.
		documentationCheckBox.setSelected(true);
		graphCheckBox.setSelected(true);
		//---
		// Add event listeners to checkboxes.		
		documentationCheckBox.addItemListener(new ItemListener() {
			private final DesignEditorPanel outer;
			{
				outer = DesignEditorPanel.this;
			}
			public void itemStateChanged(ItemEvent e) {
	            Object source = e.getItemSelectable();
	            if (e.getStateChange() == ItemEvent.SELECTED) {
	            	outer.expandPanel(outer.documentationPanel, outer.documentationPanelHeight);
	            }
	            if (e.getStateChange() == ItemEvent.DESELECTED) {
	            	outer.documentationPanelHeight = outer.collapsePanel(outer.documentationPanel);
	            }
			}
		});
		//---
		graphCheckBox.addItemListener(new ItemListener() {
			private final DesignEditorPanel outer;
			{
				outer = DesignEditorPanel.this;
			}
			public void itemStateChanged(ItemEvent e) {
	            Object source = e.getItemSelectable();
	            if (e.getStateChange() == ItemEvent.SELECTED)   { outer.expandPanel(outer.graphPanel, outer.graphPanelHeight);   }
	            if (e.getStateChange() == ItemEvent.DESELECTED) { outer.graphPanelHeight = outer.collapsePanel(outer.graphPanel); }
			}
		});
		
		
		//--- Add everything to the design editor panel --------------------------------------------
		documentationPanelHeight = documentationPanel.getHeight();
		graphPanel.add(toolBar);
		if (designBar != null){
			graphPanel.add(designBar);
		}
		graphPanel.add(focusComponent);
		
		//---
		this.add(buttonPanel);
		this.add(documentationPanel);
		this.add(graphPanel);
		
		
		workSpace.repaint();
		
		//--- Set initial panel sizes etc -----------------
		// The property is a binary mask of the panels shown initially.
		int initialPanels = Integer.parseInt(Properties.getStringProperty("JDE.DesignTool.InitialDesignEditorPanels",DEFAULT_PANELS),2);
		// The property is read in base 2, so the default "01" gives 1 (graph bit only) and "11"
		// gives 3. With the default the documentation box is deselected here, after its item
		// listener was registered above, so the documentation panel collapses as the panel opens.
		documentationCheckBox.setSelected((initialPanels & DOCUMENTATION_PANEL_BIT) != 0);
	}
		
		
	
	/**
	 * Cleans up when the parent frame is closed: removes the documentation observer
	 * and, if configured, stores the current canvas size in the view.
	 */
	public void vetoableChange(PropertyChangeEvent e) throws PropertyVetoException {
		// Only a change of "closed" to Boolean.TRUE starts the clean-up; a close that is merely
		// requested, or a veto of it, leaves the observer and the view untouched.
		if (e.getPropertyName().equals("closed") && e.getNewValue() == Boolean.TRUE) {
		    // clean up documentation observer
		    if (documentObserver != null) 
		    	this.designView.doc .deleteObserver(documentObserver); // Remove the observer that synchronizes documentation.

			designView.clearAll();
			if (Properties.getBooleanProperty("JDE.DesignView.SaveStateOnClose", false)) {
			    int w = workSpace.getCanvas().getWidth();
				int h = workSpace.getCanvas().getHeight();
				// Size is written, and the view marked modified, only when a dimension really
				// differs, so closing an unchanged editor does not mark the view dirty.
				if (w!=designView.size.width ) { designView.size.width  = w; designView.setModified(true); }
				if (h!=designView.size.height) { designView.size.height = h; designView.setModified(true); }
			}
			designView.clearPanel();
		}
	}
	
	

	/**
	 * Creates a tool bar.
	 * 
	 * @param showLabels Palette buttons will be larger with labels if this is true - unless over ridden by a system property 
	 */
	@SuppressWarnings("serial")
	protected JToolBar createToolBar(boolean showLabels) {
		boolean showZoomSlider = Properties.getBooleanProperty("JDE.DesignTools.ZoomSlider.Show", true);
		boolean showZoomCombo = Properties.getBooleanProperty("JDE.DesignTools.ZoomCombo.Show", false);
	
		JToolBar toolBar = new JToolBar();
	
		selectionButton	= new JToggleButton(IconCache.findIcon("aos/ext/icons/DesignPointer.gif"));
		Utils.setCorrectMarginSize(selectionButton);
		linkButton		= new JToggleButton(IconCache.findIcon("aos/ext/icons/DesignLink.gif"));
		Utils.setCorrectMarginSize(linkButton);
		//--- Tooltips
		selectionButton.setToolTipText(resources.getStringProperty("toolbar.selection.button.tooltip"));
		linkButton.setToolTipText(resources.getStringProperty("toolbar.link.button.tooltip"));
	
	
		//--- Grouped buttons for state indicators.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(selectionButton);
		buttonGroup.add(linkButton);
		selectionButton.setSelected(true);
	
		 // Set action listeners ---
		Utils.setCorrectButtonSize(selectionButton);
		Utils.setCorrectButtonSize(linkButton);
		selectionButton.addActionListener(new ActionListener() {
		    private final DesignEditorPanel outer;
		    {
		    	outer = DesignEditorPanel.this;
		    }
			public void actionPerformed(ActionEvent e) {
				outer.mode = 0;
			}
		});
		linkButton.addActionListener(new ActionListener() {
			private final DesignEditorPanel outer;
		{
			outer = DesignEditorPanel.this;
		}
			public void actionPerformed(ActionEvent e) {
				outer.mode = 1;
			}
		});
	
		// Add controls to tool bar ---
		toolBar.add(selectionButton);
		toolBar.add(linkButton      );
		Utils.addSeparator(toolBar);
	
	
		zoomCombo = new JComboBox(ZOOM_LABELS);
		zoomCombo.setEditable(true);
	 
		JButton paletteButton = new JButton(IconCache.findIcon("aos/ext/icons/DesignPalette.gif"));
		Utils.setCorrectMarginSize(paletteButton);
		paletteButton.addActionListener(new ActionListener() {
		    private final boolean labels;
		    private final DesignEditorPanel outer;
		    {
		    	outer = DesignEditorPanel.this;
		    	labels = showLabels;
		    }
			public void actionPerformed(ActionEvent e) {
				showPalette(labels);
			}
		});
		deleteButton = new JButton(IconCache.findIcon("aos/ext/icons/Delete.gif"));
		Utils.setCorrectMarginSize(deleteButton);
		deleteButton.addActionListener(new ActionListener() {
		    private final DesignEditorPanel outer;
		    {
		    	outer = DesignEditorPanel.this;
		    }
			public void actionPerformed(ActionEvent e) {
				outer.designView.deleteEntities(outer.workSpace);
			}
		});
		deleteButton.setEnabled(false);
		JackEd of = JackEd.instance;
		// 1535 is the sum of all ten filter bits used in showFilterDialog
		// (1+2+4+8+16+32+64+128+256+1024); 63 is the sum of the first six only.
		final int currentMask = (JackEd.showTeams()) ? 1535 : 63;
		final JToggleButton filterButton = new JToggleButton(IconCache.findIcon("aos/ext/icons/DesignFilter.gif"));
		Utils.setCorrectMarginSize(filterButton);
		filterButton.setToolTipText(resources.getStringProperty("toolbar.filter.button.tooltip"));
		Utils.setCorrectButtonSize(filterButton);
		// The toggle shows as pressed whenever some type in the current mask is filtered out. In
		// extended mode an allowed set of 1535 leaves it up, and 1533 (capability off) presses it.
		filterButton.setSelected((flags & currentMask) != currentMask);
		filterButton.addActionListener(new ActionListener() {
			private final JToggleButton filterToggle = filterButton;
			private final int mask = currentMask;
		    private final DesignEditorPanel outer;
		    {
		    	outer = DesignEditorPanel.this;
		    }
			public void actionPerformed(ActionEvent e) {
				if (!outer.showFilterDialog()) {
					// A click has already flipped the toggle, so on cancel it is reset from the
					// unchanged mask instead of being left flipped.
					filterToggle.setSelected((outer.flags & mask) != mask);
					return;
				}
				AnalystDesignView.updateVisibility(outer.workSpace, outer.designView);
				Enumeration e2 = outer.workSpace.getSelection();
				while (e2.hasMoreElements()) {
					GEntity entity = (GEntity) e2.nextElement();
					// Entities hidden by the new filter are removed from the workspace, not only
					// left hidden.
					if (!entity.visible) {
						outer.workSpace.deselect(entity);
					}
				}
				if (outer.workSpace.getSelectionCount() == 0) {
					outer.disableDeleteButton();
				}
				outer.removeIndirectLinks();
				AnalystDesignView.updateIndirectLinks(outer.workSpace, outer.designView, outer.designView.linkEntities);
				outer.workSpace.repaint();
				filterToggle.setSelected((outer.flags & mask) != mask);
				
			}
		});
		final JToggleButton indirectButton = new JToggleButton(IconCache.findIcon("aos/ext/icons/DesignIndirect.gif"));
		Utils.setCorrectMarginSize(indirectButton);
		indirectButton.setToolTipText(resources.getStringProperty("toolbar.indirect.button.tooltip"));
		Utils.setCorrectButtonSize(indirectButton);
		indirectButton.setSelected(designView.indirectLinksShown);
		indirectButton.addActionListener(new ActionListener() {
		    private final JToggleButton indirectToggle = indirectButton;
		    private final DesignEditorPanel outer;
		    {
		    	outer = DesignEditorPanel.this;
		    }
			public void actionPerformed(ActionEvent e) {
				boolean accepted = outer.showIndirectDialog();
				// The toggle is always resynchronised with the stored flag, because clicking flips
				// it even when the dialog is cancelled.
				indirectToggle.setSelected(outer.designView.indirectLinksShown);
				if (!accepted) {
					return;
				}
				// When indirect links are now off, removeIndirectLinks is the only step; the updateIndirectLinks pass
				// below runs only when they stay on.
				if (!outer.designView.indirectLinksShown) { outer.removeIndirectLinks();    return; }
				outer.removeIndirectLinks();
				
				
				AnalystDesignView.updateIndirectLinks(outer.workSpace, outer.designView, outer.designView.linkEntities);
				outer.workSpace.repaint();
			}
		});
		//---
		final JToggleButton descriptiveButton = toggleButton = new JToggleButton(IconCache.findIcon("aos/ext/icons/DocumentDraw.gif"));
		Utils.setCorrectMarginSize(descriptiveButton);
		descriptiveButton.setToolTipText(resources.getStringProperty("toolbar.descriptive.button.tooltip"));
		Utils.setCorrectButtonSize(descriptiveButton);
		boolean descriptiveMode = Properties.getBooleanProperty("JDE.DesignTools.DescriptiveMode.Default", false);
		descriptiveButton.setSelected(descriptiveMode);
		descriptive = descriptiveMode;
		descriptiveButton.addActionListener(new ActionListener() {
		    private final DesignEditorPanel outer;
		    {
		    	outer = DesignEditorPanel.this;
		    }
			public void actionPerformed(ActionEvent e) {
				// Notify all the design objects
				outer.descriptive = !outer.descriptive;
				// The descriptive flag is flipped once, then applied to every entity that has a
				// filename; entities without one are skipped.
				Enumeration entities = outer.workSpace.children.elements();
				while (entities.hasMoreElements()) {
					GEntity entity = (GEntity) entities.nextElement();
					BAPI_Filename fileName = (BAPI_Filename) entity.getModel(null);
					if (fileName != null) {
						DesignFactory factory = DesignFactory.getDesignFactory(fileName);
						factory.updateLabel(entity, fileName, outer.descriptive);
						factory.syncDesignObject((ProjectInfo) outer.designView.getData(), entity, fileName);
					}
				}
				outer.workSpace.unlockAndRepaint();
			}
		});
	 
	 
		//--- Zoom slider ---
		int oZoomValue = 100;
		// Both the zoom here and the indirect toggle above read designView, which the constructor
		// sets before it calls this method.
		if (designView != null) oZoomValue = designView.zoomValue;
		if (oZoomValue < 50)  oZoomValue = 50;
		if (oZoomValue > 300) oZoomValue = 300;
		// JSlider rejects an initial value outside its range, so the stored zoom is clamped to
		// 50..300 first; a stored 20 opens at 50 and a stored 400 at 300.
		zoomSlider = new JSlider(JSlider.HORIZONTAL, 50, 300, oZoomValue);
		zoomCombo.setSelectedItem("" + oZoomValue + "%");

		//---
		Boolean ticks = Properties.getBooleanClassProperty("JDE.DesignTools.ZoomSlider.ShowTickMarks");
		// With no property set (null), tick marks are shown. Snapping to the minor spacing of 5
		// keeps the slider on values such as 100, 105, 110.
		if ((ticks==null) || ticks.booleanValue()) {
			zoomSlider.setMinorTickSpacing(5);
			zoomSlider.setMajorTickSpacing(50);
		
			// Snap to ticks only.
			zoomSlider.setSnapToTicks(true);
		
			zoomSlider.setPaintTrack(true);
			zoomSlider.setPaintTicks(true);
		}
		//---
		zoomSlider.addChangeListener(new ChangeListener() {
		    private final DesignEditorPanel outer;
		    {
		    	outer = DesignEditorPanel.this;
		    }
			public void stateChanged(ChangeEvent e) {
				int zoom = outer.zoomSlider.getValue();
				BBox viewBounds = new BBox();
				// This is the same 125 * size / zoom rule as in the constructor. Only these two
				// fields are recomputed; the other two are copied from the current view bounds so
				// they do not change with the zoom.
				viewBounds.width = 125.0 * outer.workSpace.getCanvas().getWidth()  / zoom;
				viewBounds.height = 125.0 * outer.workSpace.getCanvas().getHeight() / zoom;
				viewBounds.x = outer.workSpace.viewBox.x;
				viewBounds.y = outer.workSpace.viewBox.y;
				outer.workSpace.setViewBox(viewBounds);
				outer.workSpace.showViewBox();
				
				// Setting the combo fires its action listener, which sets the slider to the value
				// it already has; the slider sends no further change for an unchanged value, so
				// the round trip ends there.
				outer.zoomCombo.setSelectedItem("" + zoom + "%");
				// Zooming stores the zoom and the canvas size in the view and always marks it
				// modified.
				outer.designView.zoomValue = outer.zoomSlider.getValue();
				outer.designView.size.width  = outer.workSpace.getCanvas().getWidth();
				outer.designView.size.height = outer.workSpace.getCanvas().getHeight();
				outer.designView.setModified(true);
			}
		});
		zoomCombo.addActionListener(new ActionListener() {
		    private final DesignEditorPanel outer;
		    {
		    	outer = DesignEditorPanel.this;
		    }
			public void actionPerformed(ActionEvent e) {
				// "150%" becomes "150". A minus sign is dropped and the value clamped: "-20"
				// becomes 20 and then 50, and "500" becomes 300. Text that does not parse keeps
				// the current slider value, and the combo is rewritten with that value.
				String text = ((String)outer.zoomCombo.getSelectedItem()).replace('%', ' ').trim();
				int oCurrentZoomValue = outer.zoomSlider.getValue();
				try {
				    oCurrentZoomValue = Integer.valueOf(text);
					if (oCurrentZoomValue < 0) oCurrentZoomValue = -oCurrentZoomValue;
					if (oCurrentZoomValue < 50) oCurrentZoomValue = 50;
					else if (oCurrentZoomValue > 300) oCurrentZoomValue = 300;
				}catch (Exception exception) { System.err.println("problem with zoom slider"); }
				outer.zoomCombo.setSelectedItem("" + oCurrentZoomValue + "%");
				outer.zoomSlider.setValue(oCurrentZoomValue);
			}
		});
		 	
		 
		// - We add default tooltips to various tool bar controls.
		deleteButton .setToolTipText(resources.getStringProperty("toolbar.delete.button.tooltip"));
		zoomCombo .setToolTipText(resources.getStringProperty("toolbar.zoom.comboBox.tooltip"));
		paletteButton.setToolTipText(resources.getStringProperty("toolbar.design.button.tooltip"));
		zoomSlider .setToolTipText(resources.getStringProperty("toolbar.zoom.slider.tooltip"));

		toolBar.add(deleteButton);
		// The palette button is offered only when there is no design bar, which carries the same
		// creation buttons.
		if (!isDesignBarShown()) {
			Utils.addSeparator(toolBar);
			toolBar.add(paletteButton);
		}
		if (showZoomSlider) {
			Utils.addSeparator(toolBar);
			toolBar.add(new JLabel("-"));
			toolBar.add(zoomSlider);
			toolBar.add(new JLabel("+"));
		}
		if(showZoomCombo){
			Utils.addSeparator(toolBar);
			toolBar.add(zoomCombo);
		}
		// Without the slider, the glue pushes the filter, indirect and descriptive buttons to the
		// right end.
		if (!showZoomSlider) {
			toolBar.add(Box.createHorizontalGlue());
		}
		Utils.addSeparator(toolBar);
		toolBar.add(filterButton);
		toolBar.add(indirectButton);
		Utils.addSeparator(toolBar);
		toolBar.add(descriptiveButton);
	
		Dimension size = zoomCombo.getMinimumSize();
		// Minimum, preferred and maximum are all set to two thirds of the combo's minimum width,
		// so the tool bar can neither stretch nor squeeze it.
		size.width = size.width * 2 / 3;
		zoomCombo.setMaximumSize(size);
		zoomCombo.setPreferredSize(size);
		zoomCombo.setMinimumSize(size);
	
		toolBar.setFloatable(false);
		toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		return toolBar;
	}
	
	
	
    /**
     * Sets up margins, labels or tooltips and sizes of the palette buttons.
     */ 
    public static void setupPaletteButtons(boolean showLabels, boolean extended,
    		DesignButton agentButton, DesignButton capabilityButton, DesignButton eventButton, DesignButton planButton, DesignButton namedDataButton, DesignButton documentButton,
    		DesignButton teamButton, DesignButton roleButton, DesignButton namedRoleButton, DesignButton teamPlanButton
    		) {
    	
        // A non-null ShowLabels property overrides the caller's showLabels; null leaves it as
        // passed.
        Boolean showLabelsProperty = Properties.getBooleanClassProperty("JDE.DesignTools.ShowLabels");
        if(showLabelsProperty != null) showLabels = showLabelsProperty;
            
        agentButton		.setMargin(new Insets(0,0,0,0));
    	capabilityButton.setMargin(new Insets(0,0,0,0));
    	eventButton		.setMargin(new Insets(0,0,0,0));
    	planButton		.setMargin(new Insets(0,0,0,0));
    	namedDataButton	.setMargin(new Insets(0,0,0,0));
    	documentButton	.setMargin(new Insets(0,0,0,0));
    	teamButton		.setMargin(new Insets(0,0,0,0));
    	roleButton		.setMargin(new Insets(0,0,0,0));
    	namedRoleButton	.setMargin(new Insets(0,0,0,0));
    	teamPlanButton	.setMargin(new Insets(0,0,0,0));
    	
        // create palette buttons...
        if (showLabels) {
            Font font = new Font("SansSerif", Font.PLAIN, 10);
            
            
            agentButton	   .setFont(font); agentButton     .setBottomText(resources.getStringProperty("designbar.agent.button.label"     ));
        	capabilityButton.setFont(font); capabilityButton.setBottomText(resources.getStringProperty("designbar.capability.button.label"));
        	eventButton    .setFont(font); eventButton      .setBottomText(resources.getStringProperty("designbar.event.button.label"     ));
        	planButton     .setFont(font); planButton       .setBottomText(resources.getStringProperty("designbar.plan.button.label"      ));
        	namedDataButton.setFont(font); namedDataButton  .setBottomText(resources.getStringProperty("designbar.namedData.button.label" ));
            documentButton .setFont(font); documentButton   .setBottomText(resources.getStringProperty("designbar.document.button.label" ));
            teamButton     .setFont(font); teamButton       .setBottomText(resources.getStringProperty("designbar.team.button.label"     ));
            roleButton     .setFont(font); roleButton       .setBottomText(resources.getStringProperty("designbar.role.button.label"     ));
            namedRoleButton.setFont(font); namedRoleButton  .setBottomText(resources.getStringProperty("designbar.namedRole.button.label"));
            teamPlanButton .setFont(font); teamPlanButton   .setBottomText(resources.getStringProperty("designbar.teamPlan.button.label" ));

            // find width of largest palette button...
            int width = (int)Math.max(agentButton	.getMinimumSize().getWidth(),
            		          Math.max(capabilityButton .getMinimumSize().getWidth(),
            		          Math.max(eventButton	    .getMinimumSize().getWidth(), 
            		          Math.max(planButton      .getMinimumSize().getWidth(), 
            		          Math.max(namedDataButton .getMinimumSize().getWidth(),
            		          		   documentButton  .getMinimumSize().getWidth())))));
            
            // The four team buttons count towards the common width only in extended mode, when
            // they are shown. Each button keeps its own minimum height.
            if(extended){
                width = (int)Math.max(width, 
      		          Math.max(teamButton	.getMinimumSize().getWidth(), 
	      		       Math.max(namedRoleButton .getMinimumSize().getWidth(),
				       Math.max(roleButton	    .getMinimumSize().getWidth(),
			   		 						      teamPlanButton .getMinimumSize().getWidth()))));
            }
            
            // make all buttons equally sized...
            agentButton		.setPreferredSize(new Dimension(width,(int) agentButton		 .getMinimumSize().getHeight()));
            capabilityButton.setPreferredSize(new Dimension(width,(int) capabilityButton .getMinimumSize().getHeight()));
            eventButton		.setPreferredSize(new Dimension(width,(int) eventButton		 .getMinimumSize().getHeight()));
            planButton		.setPreferredSize(new Dimension(width,(int) planButton		 .getMinimumSize().getHeight()));
            namedDataButton	.setPreferredSize(new Dimension(width,(int) namedDataButton  .getMinimumSize().getHeight()));
            documentButton	.setPreferredSize(new Dimension(width,(int) documentButton   .getMinimumSize().getHeight()));
            teamButton	    .setPreferredSize(new Dimension(width,(int) teamButton	     .getMinimumSize().getHeight()));
            roleButton	    .setPreferredSize(new Dimension(width,(int) roleButton	     .getMinimumSize().getHeight()));
            namedRoleButton	.setPreferredSize(new Dimension(width,(int) namedRoleButton  .getMinimumSize().getHeight()));
            teamPlanButton	.setPreferredSize(new Dimension(width,(int) teamPlanButton   .getMinimumSize().getHeight()));

            
        } else {
	        agentButton     .setToolTipText(resources.getStringProperty("designbar.agent.button.tooltip"));
	        capabilityButton.setToolTipText(resources.getStringProperty("designbar.capability.button.tooltip"));
	        eventButton     .setToolTipText(resources.getStringProperty("designbar.event.button.tooltip"));
	        planButton      .setToolTipText(resources.getStringProperty("designbar.plan.button.tooltip"));
	        namedDataButton .setToolTipText(resources.getStringProperty("designbar.namedData.button.tooltip"));
	        documentButton  .setToolTipText(resources.getStringProperty("designbar.document.button.tooltip"));
	        teamButton      .setToolTipText(resources.getStringProperty("designbar.team.button.tooltip"));
	        roleButton      .setToolTipText(resources.getStringProperty("designbar.role.button.tooltip"));
	        namedRoleButton .setToolTipText(resources.getStringProperty("designbar.namedRole.button.tooltip"));
	        teamPlanButton  .setToolTipText(resources.getStringProperty("designbar.teamPlan.button.tooltip"));
        }

        // in extended mode the agent button depends on JackEd.teamsShowAgent()
        if (!extended || JackEd.teamsShowAgent()) {
            // The agent button is enabled unless the bar is extended and JackEd.teamsShowAgent() is
            // false.
            agentButton.setEnabled(true);
        } else {
            agentButton.setEnabled(false);
        }

    }
    
    

	/**
	 * Creates a design tool bar.
	 *
	 * @return the tool bar
	 */
	protected JToolBar createDesignBar(boolean showLabels) {
		
		// Create tool bar and add components.
		JToolBar designBar = new JToolBar();
		designBar.add(Box.createHorizontalGlue());
		
		
		agentButton		= new DesignButton(AGENT_ITEM);
		capabilityButton= new DesignButton(CAPABILITY_ITEM);
		eventButton		= new DesignButton(EVENT_ITEM);
		planButton		= new DesignButton(PLAN_ITEM);
		namedDataButton	= new DesignButton(NAMED_DATA_ITEM);
		documentButton	= new DesignButton(DOC_ITEM);
		teamButton      = new DesignButton(TEAM_ITEM);
		roleButton      = new DesignButton(ROLE_ITEM);
		namedRoleButton = new DesignButton(NAMED_ROLE_ITEM);
		teamPlanButton  = new DesignButton(TEAM_PLAN_ITEM);
        
        // The four team buttons are created in every case but added to the bar only in extended
        // mode.
        boolean extended = JackEd.instance.showTeams();
        
        // build the design bar...
        designBar.add(agentButton);
        designBar.add(capabilityButton);
        designBar.add(eventButton);
        designBar.add(planButton);
        designBar.add(namedDataButton);
        designBar.add(documentButton);
        if (extended) {
            designBar.add(teamButton);
            designBar.add(teamPlanButton);
            designBar.add(namedRoleButton);
            designBar.add(roleButton);
        }

        // set the appearance of the design bar buttons...
        setupPaletteButtons(showLabels, JackEd.instance.showTeams(),
        				agentButton, capabilityButton, eventButton, planButton, namedDataButton, documentButton,
        				teamButton, roleButton, namedRoleButton, teamPlanButton);
		
        designBar.add(Box.createHorizontalGlue());
        designBar.setFloatable(false);
        return designBar;
	}
	
	
	
	public int getSelectionMode() {
		return mode;
	}
	
	
	/**
	 * Sets the allowed types for the design items.
	 *
	 * @param s types allowed
	 */
	public void setAllowedTypes(int s) {
		flags = s;
	
		// Update the buttons.
		if (isDesignBarShown()) {
			// Buttons exist only when the design bar is shown, so this guard keeps agentButton
			// from being used while it is null.
			if (JackEd.instance.showTeams() && !JackEd.teamsShowAgent()) {
				agentButton.setEnabled(false);
			}
		}
	}


	
	/**
	 * Creates a new design object with the JDE factory.
	 *
	 * @param type type
	 * @param x the x position
	 * @param y the y position
	 */
	public void createDesignObject(DesignFactoryProvider type,
								   int x, int y) {
		DesignFactory factory = type.getDesignFactory();
		String  className = factory.getEditorName();
		BAPI_Filename 	name  = null;
		
		// Create the design object.
		ProjectInfo b = (ProjectInfo) designView.getData();
		// The checks run in this order; a type matching none of them leaves name null, and nothing
		// is created.
		if (type instanceof DesignButton) {
			name = factory.showAddDialog(
					JackEd.parentFrame(), b, null, "aos.jack.ed." + className);
		} else if (type instanceof BAPI_FileRef) {
			name = EditorUtils.resolveComponent(null, (BAPI_FileRef)type);
		} else if (type instanceof NamedType) {
			name = new BAPI_Filename();
			((NamedType)type).resolveFilename(name);
		} else if (type instanceof BAPI_Filename ) {
			name = (BAPI_Filename) type;
		} 
		
		if (name == null) {
			return;	// No design object could be created.
		}
		// Factories reporting 32 skip file creation, the duplicate check and the rebinding below,
		// and are handed to openEditor after the part is placed.
		if (factory.getType() != 32) {
			if (!(type instanceof NamedType) &&
				((EditorUtils.isNamedType(name) && EditorUtils.findNamedTypeFor(name) == null) ||
				(!EditorUtils.isNamedType(name) && EditorUtils.findFileObj(name) == null))) {
				// File does not exist, we create one.
				if (factory.getType() == 16) {
					EditorUtils.addNamedData(EditorUtils.createNamedData(b, name.java.pkg.val, name.name, name.doc.val));
				} else if (factory.getType() == 1024) {
					EditorUtils.addNamedRole(EditorUtils.createNamedRole(b, name.java.pkg.val, name.name, name.doc.val));
				} else {										// Create any other type
					EditorUtils.replaceComponent(b, "aos.jack.ed." + className, name);
				}
			}
			// Ensure that the name actually represents a new object.
			if (designView.findObject(name) != null) {
				// A name that is already in the view is reported. Only palette items run the whole
				// creation again from the start; any other type just returns.
				EditorUtils.showPropertyDialogWithArg("error:design.object.exists", "*ok", name.name);
				// retry (recursively) when the object came from a palette button
				if (type instanceof DesignButton) {
					createDesignObject(type, x, y);
				}
				return;
			}
			// Bind the name to its resource data (except for types 16 and 1024)
			if (factory.getType() != 16 && factory.getType() != 1024) {
				// Load the resource data
				ProjectInfo resourceData = (ProjectInfo) name.getData();
				// Types 16 and 1024 keep the name as created above. Every other type is replaced
				// by the result of getLoadedBase on its resource data, and a null result abandons the
				// creation.
				name = (BAPI_Filename) resourceData.getLoadedBase(name);
			}
			// If no name, then we roll back.
			if (name == null) return;
		}

		// Placement comes after all the early returns, so a failed or duplicate name leaves the
		// workspace untouched.
		workSpace.lock();
		GEntity part = factory.createEntity(this.workSpace, designView, name, x, y);
		designView.addObject(factory, b, name, part);

		// Register the new part so that it can be removed when we clean up
		designView.connectEntity(part);
		// Update the real views
		AnalystDesignView.updateVisibility(workSpace, designView);
		removeIndirectLinks();
		AnalystDesignView.updateIndirectLinks(workSpace, designView, designView.linkEntities);
		workSpace.unlock();
		workSpace.unlockAndRepaint();
		if (factory.getType() == 32) {
			factory.openEditor(JackEd.parentFrame(), part, b, name,
					"aos.jack.ed." + className);
		}
	}

	/**
	 * Closes any previous palette and creates a new one according to the 
	 * need to reload the resources, whether or not we can create teams, and if it should has labels.
	 * It will keep any iconized status.
	 *
	 */
	public static void resetPalette(boolean showLabels, boolean forceReload) {

		// Without an open palette there is nothing to reset, so a closed palette stays closed.
		if (paletteFrame == null) return;
		
		// The iconified state is read before closing, because the frame is replaced.
		boolean paletteIconized = paletteFrame.isIcon();
		
		// openPalette builds a new frame only if the close handler has already cleared
		// paletteFrame; otherwise it shows the existing one.
		paletteFrame.doDefaultCloseAction();
		openPalette(showLabels, forceReload);
		
		if (paletteIconized) {
			try {
				paletteFrame.setIcon(true);
			} catch (Exception e) {
				System.err.println("error setting icon");
			}
		}
	}


	/**
	 * Shows the design tool's palette.
	 *
	 * <p>A design object 
	 * can be created by clicking on the palette and then clicking on 
	 * the drawing canvas.</p>
	 */
	public static void showPalette(boolean showLabels) {
		openPalette(showLabels, false);
	}
	

	public static void openPalette(boolean showLabels, boolean forceReload) {
		if (paletteFrame == null) {
			
			//--- Create palette and add components ---
			JPanel panel = new JPanel();
			((FlowLayout) panel.getLayout()).setHgap(2);
			((FlowLayout) panel.getLayout()).setVgap(1);
	
			
			JackEd of = JackEd.instance;
			boolean extended = JackEd.showTeams();

			//--- (system property) may override showLabels
			Boolean showLabelsProperty = Properties.getBooleanClassProperty("JDE.DesignTools.ShowLabels");
			if (showLabelsProperty != null) showLabels = showLabelsProperty;
									
			// A change of extended mode or of labels, or a forced reload, zeroes the stored size
			// so the new frame takes the size of its panel instead of the old bounds.
			if (forceReload || (paletteExtended != extended) || (paletteShowLabels != showLabels)) {
				// reset window size - so it can autosize...
				paletteWidth	 = 0;
				paletteHeight	 = 0;
				paletteExtended  = extended;
				paletteShowLabels= showLabels;
			}
			
			// Create agent palette and add components ---
			DesignButton agent = new DesignButton(AGENT_ITEM);
			DesignButton capability = new DesignButton(CAPABILITY_ITEM);
			DesignButton event = new DesignButton(EVENT_ITEM);
			DesignButton plan = new DesignButton(PLAN_ITEM);
			DesignButton namedData = new DesignButton(NAMED_DATA_ITEM);
			DesignButton documentation = new DesignButton(DOC_ITEM);
			DesignButton team = new DesignButton(TEAM_ITEM);
			DesignButton role = new DesignButton(ROLE_ITEM);
			DesignButton namedRole = new DesignButton(NAMED_ROLE_ITEM);
			DesignButton teamPlan = new DesignButton(TEAM_PLAN_ITEM);
	  
			panel.add(agent);
			panel.add(capability);
			panel.add(event);
			panel.add(plan);
			panel.add(namedData);
			panel.add(documentation);
	
			// Palette extended ---
			if (paletteExtended) {
				panel.add(team);
				panel.add(teamPlan);
				panel.add(namedRole);
				panel.add(role);
			}
			setupPaletteButtons(showLabels, paletteExtended,
					agent, capability, event, plan, namedData, documentation,
	    			team, role, namedRole, teamPlan);
			
	
			// Size the panel to two columns of buttons.
                        int hGap = ((FlowLayout) panel.getLayout()).getHgap();
                        int vGap = ((FlowLayout) panel.getLayout()).getVgap();
	
			// There are two columns of buttons: 6 buttons need 3 rows and 10 need 5. With 60 x 40
			// buttons, hGap 2 and vGap 1, the panel is (60+2)*2+2 = 126 wide and (40+1)*3-1 = 122
			// high.
			int columns = 2; int rows = 3;
			if (paletteExtended) { rows = 5; }
			panel.setPreferredSize(
					new Dimension(((int)(agent.getPreferredSize().getWidth())    + hGap) * columns + hGap,		
								  ((int)(agent.getPreferredSize().getHeight()) + vGap) * rows    - vGap));

			// Create palette frame, set position and show it.
			paletteFrame = MainFrame.getDesktop().newFrame(resources.getStringProperty("dialog.designPalette.title"), true, true, false, true, null);
			MainFrame.getDesktop().addFrameAndComponent(paletteFrame, paletteX, paletteY, paletteWidth, paletteHeight, panel, 5);
			    
			// Set default close operation.
			paletteFrame.addInternalFrameListener(new InternalFrameAdapter() {
				    	// The bounds are saved while the frame is closing, before it goes away, so
				    	// the next palette reopens in the same place.
				    	public void internalFrameClosing(InternalFrameEvent e) {
				    		// update palette state variables. (i.e. the bounds of the palette)
				    		paletteX      = paletteFrame.getX();
				    		paletteY      = paletteFrame.getY();
				    		paletteWidth  = paletteFrame.getWidth();
				    		paletteHeight = paletteFrame.getHeight();
				    	}
				    	// Clearing the frame makes the next openPalette build a new palette.
				    	public void internalFrameClosed(InternalFrameEvent e) {
				    		paletteFrame = null;
				    	}
				    });
			paletteFrame.putClientProperty("JInternalFrame.isPalette", Boolean.TRUE);
		}
		
		EditorUtils.raiseFrame(paletteFrame);
	}
	
	
	
	
	/**
	 * Indicates if we show the design bar.
	 *
	 * @return the result
	 */
	public static boolean isDesignBarShown() {
		// The design bar is off unless the property is set.
		return Properties.getBooleanProperty("JDE.DesignTools.ShowDesignBar", false);
	}


	/**
	 * Called when we add an item to the design to enable the removal function
	 *
	 */
	public void enableDeleteButton() {
		deleteButton.setEnabled(true);
	}


	/**
	 * Disables the delete button.
	 */
	public void disableDeleteButton() {
		this.deleteButton.setEnabled(false);
		this.deleteButton.setFocusPainted(false);
	}
	
	
	//----------- Methods to shrink and expand the documentation / graph panels 
	
	private static final int GRAPH_PANEL_BIT = 0x01;
	private static final int DOCUMENTATION_PANEL_BIT = 0x02;
	/**
	 * The default is a binary string parsed in base 2; see the constructor.
	 */
	private static final String DEFAULT_PANELS = "01";


	/**
	 * panelToExpandHeight is the height returned by an earlier collapsePanel. Frame and panel grow
	 * by that amount, so collapsing 120 from a frame of 600 and expanding again gives 600 back.
	 */
	public void expandPanel(JPanel panelToExpand, int panelToExpandHeight) {
    	int oCurrentHeight;
        int oNewFrameHeight;
        Dimension oldMinimumDocMetricsPanelSize, oldMaximumDocMetricsPanelSize, 
        oldDocMetricsPanelSize, oldMetricsPanelSize, oldMinimumMetricsPanelSize, oldMaximumMetricsPanelSize;
        Dimension newDocMetricsPanelSize, newMainFrameSize;
        
        
		oCurrentHeight = frame.getHeight();
		
        oNewFrameHeight = oCurrentHeight + panelToExpandHeight;
        	// Fix the sizes of the panels while the frame grows...
        oldMinimumDocMetricsPanelSize = documentationPanel.getMinimumSize();
        oldMaximumDocMetricsPanelSize = documentationPanel.getMaximumSize();
        oldDocMetricsPanelSize = documentationPanel.getSize();
        oldMetricsPanelSize	= graphPanel.getSize();
        oldMinimumMetricsPanelSize	= graphPanel.getMinimumSize();
        oldMaximumMetricsPanelSize	= graphPanel.getMaximumSize();
     
        newDocMetricsPanelSize 	= new Dimension(frame.getWidth(), panelToExpandHeight);
        newMainFrameSize	   	= new Dimension(frame.getWidth(), oNewFrameHeight  	);
        panelToExpand			.setVisible(true);
        // Both panels are pinned to their current size, so the box layout gives the added height
        // only to the panel being expanded.
        documentationPanel		.setMinimumSize(oldDocMetricsPanelSize);
        documentationPanel		.setMaximumSize(oldDocMetricsPanelSize);
        documentationPanel		.setPreferredSize(oldDocMetricsPanelSize);
        documentationPanel		.setSize(oldDocMetricsPanelSize);
        graphPanel				.setMinimumSize(oldMetricsPanelSize);
        graphPanel				.setMaximumSize(oldMetricsPanelSize);
        graphPanel				.setPreferredSize(oldMetricsPanelSize);
        graphPanel				.setSize(oldMetricsPanelSize);
        panelToExpand			.setPreferredSize(newDocMetricsPanelSize);
        panelToExpand			.setSize(newDocMetricsPanelSize);
        setSize(newMainFrameSize);
        frame				.setSize(newMainFrameSize);
        
        // ...then restore the minimum and maximum sizes.
        documentationPanel		.setMinimumSize(oldMinimumDocMetricsPanelSize);
        // Minimum and maximum sizes are restored once the frame has grown; the pinned preferred
        // sizes stay as set.
        documentationPanel		.setMaximumSize(oldMaximumDocMetricsPanelSize);
        graphPanel				.setMinimumSize(oldMinimumMetricsPanelSize);
        graphPanel				.setMaximumSize(oldMaximumMetricsPanelSize);
        
        panelToExpand.invalidate();

        
        repaint();
	}
	

	/**
	 * Shrink the panelToShrink JPanel.
	 * @param panelToShrink
	 * @return previous panel height.
	 */
	public int collapsePanel(JPanel panelToShrink) {
		int panelToShrinkHeight, newFrameHeight;
		
		// The height is read while the panel is still visible, before hiding it; the caller keeps
		// it for the next expandPanel.
		panelToShrinkHeight 	= panelToShrink.getHeight();
		newFrameHeight 		= frame.getHeight() - panelToShrinkHeight;
		Dimension newMainFrameSize   = new Dimension(frame.getWidth(), newFrameHeight);
		// The frame shrinks by exactly the hidden panel's height: a frame of 600 with a 120 high
		// panel becomes 480.
		panelToShrink.setVisible(false);
	    
		setSize(newMainFrameSize);
	    frame.setSize(newMainFrameSize);
		
	    return panelToShrinkHeight;
	}
	
	
	
	/**
	 * Show & handle Filter options dialogue
	 */
	public boolean showFilterDialog() {
			JackEd of = JackEd.instance;
			boolean useAllTypes = JackEd.showTeams();
	    	Vector items = new Vector();
			items.add(new JLabel(resources.getStringProperty("dialog.filter.message.label")));
			items.add(Box.createVerticalStrut(10));
			JCheckBox agentCB = new JCheckBox(resources.getStringProperty("dialog.filter.agentCB.label"));
			agentCB.setSelected(hasFlag(1));
			items.add(agentCB);
			JCheckBox capabilityCB = new JCheckBox(resources.getStringProperty("dialog.filter.capabilityCB.label"));
			capabilityCB.setSelected(hasFlag(2));
			items.add(capabilityCB);
			JCheckBox eventCB = new JCheckBox(resources.getStringProperty("dialog.filter.eventCB.label"));
			eventCB.setSelected(hasFlag(4));
			items.add(eventCB);
			JCheckBox planCB = new JCheckBox(resources.getStringProperty("dialog.filter.planCB.label"));
			planCB.setSelected(hasFlag(8));
			items.add(planCB);
			JCheckBox namedDataCB = new JCheckBox(resources.getStringProperty("dialog.filter.namedDataCB.label"));
			namedDataCB.setSelected(hasFlag(16));
			items.add(namedDataCB);
			JCheckBox noteCB = new JCheckBox(resources.getStringProperty("dialog.filter.noteCB.label"));
			noteCB.setSelected(hasFlag(32));
			items.add(noteCB);
			
			JCheckBox teamCB = new JCheckBox(resources.getStringProperty("dialog.filter.teamCB.label"));
			JCheckBox roleCB = new JCheckBox(resources.getStringProperty("dialog.filter.roleCB.label"));
			JCheckBox namedRoleCB = new JCheckBox(resources.getStringProperty("dialog.filter.namedRoleCB.label"));
			JCheckBox teamPlanCB = new JCheckBox(resources.getStringProperty("dialog.filter.teamPlanCB.label"));
			
			// The team boxes are preset from the current mask even when they are not shown. Their
			// bits are read back unchanged, so outside extended mode a filter change keeps the
			// team settings.
			teamCB.setSelected(hasFlag(64));
			roleCB.setSelected(hasFlag(128));
			namedRoleCB.setSelected(hasFlag(1024));
			teamPlanCB.setSelected(hasFlag(256));
			
			if (useAllTypes) {
				items.add(teamCB);
				items.add(teamPlanCB);
				items.add(namedRoleCB);
				items.add(roleCB);
			}
			
			// The dialog result 0 is taken as the first option, apply; any other result, including
			// closing the dialog, leaves the mask as it was.
			if (PropertyDialog.show(frame, resources, "filter", "*ok=apply.button *cancel=cancel.button", null, items.toArray(), null) == 0) {
				// The flags repeat the bit values used to preset the boxes; 512 is never set.
				// Checking everything gives 1535.
				int flags = 0;
				if (agentCB		.isSelected()) flags += 1;
				if (capabilityCB.isSelected()) flags += 2;
				if (eventCB		.isSelected()) flags += 4;
				if (planCB		.isSelected()) flags += 8;
				if (namedDataCB	.isSelected()) flags += 16;
				if (noteCB		.isSelected()) flags += 32;

				if (teamCB		.isSelected()) flags += 64;
				if (roleCB		.isSelected()) flags += 128;
				if (namedRoleCB	.isSelected()) flags += 1024; 
				if (teamPlanCB	.isSelected()) flags += 256;
				
				// The view is marked modified only when the mask changes, but true is returned for
				// every apply.
				if (this.flags != flags) {		
				    this.setAllowedTypes(flags);
					this.designView.allowedTypes = flags;
					this.designView.setModified(true);
				}
				return true;
			} else {
				return false;
			}
		}
	
	
	
	

	/**
	 * Show handle indirect links options dialogue
	 */
	public boolean showIndirectDialog() {
	        Vector items = new Vector();
			JCheckBox choiceCB = new JCheckBox(resources.getStringProperty("dialog.indirect.choiceCB.label"));
			items.add(choiceCB);
			items.add(Box.createVerticalStrut(10));
			
			//---(Indirect link order) Put the indirect link text field and the label on a panel and add to dialog
			JPanel orderPanel = new JPanel();
			orderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			final JLabel orderLabel = new JLabel(resources.getStringProperty("dialog.indirect.order.label") + " ");
			orderPanel.add(orderLabel);
			final JTextField orderField = new JTextField(new PlainDocument(){
			    private final DesignEditorPanel outer;
			    {outer = DesignEditorPanel.this;}
			    	public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			    		// An insert is accepted only if every character is a digit, so a paste
			    		// such as "3a" is dropped whole; the field holds digits only or is empty.
			    		if(str == null) return;
			    		for(int i = 0 ; i < str.length(); i++){
			    			if(!Character.isDigit(str.charAt(i))) return;
			    		}
			    		super.insertString(offs, str, a);
			    	}
			    }, "" + designView.indirectLinksOrder, 6);
			orderPanel.add(orderField);
			orderPanel.add(Box.createHorizontalGlue());
			items.add(orderPanel);
			
			//--- (Indirect link order) Create a Note, this will be updated when the indirectLinkOrder changes so we need to keep a reference of it.
			String noteStr = MessageFormat.format(resources.getStringProperty("dialog.indirect.note.text"), new Integer(designView.indirectLinksOrder));
			final JTextArea noteLabel = new JTextArea(noteStr,3,30);
			noteLabel.setLineWrap(true);
			noteLabel.setWrapStyleWord(true);
			noteLabel.setEditable(false);
			noteLabel.setOpaque(false);
			noteLabel.setFont(orderLabel.getFont());
			items.add(noteLabel);
			
			//--- (Indirect link order) Add listener to checkbox
			choiceCB.addActionListener(new ActionListener() {
		    	private final JCheckBox checkCB = choiceCB;
		    	private final JLabel orderText = orderLabel;
		    	private final JTextField orderCB = orderField;
		    	private final JTextArea noteText = noteLabel;
			    private final DesignEditorPanel outer;
			    {outer = DesignEditorPanel.this;}
			    	public void actionPerformed(ActionEvent e) {
			    		boolean enabled = checkCB.isSelected();
						orderText.setEnabled(enabled);
						orderCB.setEnabled(enabled);
						noteText.setEnabled(enabled);
					}
				});
			
			//--- (Indirect link order) Add listener to textfield
			orderField.getDocument().addDocumentListener(new DocumentListener() {
					private final JTextField orderCB = orderField;
					private final JTextArea noteText = noteLabel;
				    private final DesignEditorPanel outer;
				    {outer = DesignEditorPanel.this;}						
				    	public void removeUpdate(DocumentEvent e) { // delete update
				    		// An empty field and 0 are both shown in the note as order 1.
				    		int indirectLinkOrder = 1;
				    		if(!orderCB.getText().equals("")){
				    			indirectLinkOrder =  Integer.parseInt(orderCB.getText());
			    			}
				    		if(indirectLinkOrder < 1) indirectLinkOrder = 1;
				    		String noteStr = MessageFormat.format(resources.getStringProperty("dialog.indirect.note.text"), new Integer(indirectLinkOrder));
							noteText.setText(noteStr);
				    	}
				    	// A plain document has no attribute changes that would affect the note, so
				    	// this event is ignored.
				    	public void changedUpdate(DocumentEvent e) { }
				    	
				    	public void insertUpdate(DocumentEvent e) {
				    		removeUpdate(e);
				    	}
				 });
			
			//---(Indirect link order) Init layout.
			choiceCB.setSelected(designView.indirectLinksShown);
			// The order controls are enabled only while indirect links are shown, and the check
			// box listener keeps them in step with it.
			orderLabel.setEnabled(designView.indirectLinksShown);
			orderField.setEnabled(designView.indirectLinksShown);
			noteLabel .setEnabled(designView.indirectLinksShown);
			
			if (PropertyDialog.show(frame, resources, 
					"indirect", 
					"*ok=apply.button *cancel=cancel.button", 
					null, items.toArray(), null) == 0) {
			    designView.indirectLinksShown = choiceCB.isSelected();
				//--(Indirect link order) 
				if(choiceCB.isSelected()) {
					// The order is stored only when indirect links stay on, and an empty field
					// stores 1. The shown flag and the modified mark are written on every apply.
					designView.indirectLinksOrder = (orderField.getText().equals("")) ? 1 : Integer.parseInt(orderField.getText());
				}
				designView.setModified(true);
				return true;
			} else {
				return false;
			}
		}


	/**
	 * @param mode the selection mode
	 */
	public void setSelectionMode(int mode) {
		if (this.mode != mode) {
			this.mode = mode;
			// 0 selects the pointer button and any other mode the link button. The button group
			// then clears the other one, and setting the same mode again does nothing.
			if (this.mode == 0) {
				selectionButton.setSelected(true);
			} else {
				linkButton.setSelected(true);
			}
		}
	}
	
	
	/**
	 * Test harness for viewing the panel.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		// This harness passes no parent frame and no base.
		DesignEditorPanel that = new DesignEditorPanel(null, null, 1535, true);
		JFrame jFrame = new JFrame("test");
		JPanel jPanel = new JPanel();
		jPanel.add(that);
		jFrame.setContentPane(jPanel);
		jFrame.pack();
		jFrame.setVisible(true);
	}
	
	
}
