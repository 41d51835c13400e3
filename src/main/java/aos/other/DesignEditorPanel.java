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
import aos.jack.ed.oDrMwwDr;
import aos.jack.ed.ocSxWR0C;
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
public class DesignEditorPanel extends oLLipdIb 
							   implements VetoableChangeListener 
{
	/**
	 * Factory for omPwvRNm items for agent objects.
	 */
	public static final owc0CzMv AGENT_ITEM = new owc0CzMv();
	
	/**
	 * Factory for omPwvRNm items for capability objects.
	 */
	public static final obucsuxM CAPABILITY_ITEM = new obucsuxM();
	
	/**
	 * Factory for omPwvRNm items for event objects.
	 */
	public static final omzRNmmP EVENT_ITEM = new omzRNmmP();
	
	/**
	 * Factory for omPwvRNm items for plan objects.
	 */
	public static final oPSoLc0l PLAN_ITEM = new oPSoLc0l();
	
	/**
	 * Factory for omPwvRNm items for use with named data objects.
	 */
	public static final oxlSucvp NAMED_DATA_ITEM = new oxlSucvp();
	
	/**
	 * Factory for omPwvRNm items for use with team objects.
	 */
	public static final oNMwvpbx TEAM_ITEM = new oNMwvpbx();

    /**
	 * Factory for omPwvRNm items for use with named role objects.
	 */
	public static final obizOClI NAMED_ROLE_ITEM = new obizOClI();
 
   /**
	 * Factory for omPwvRNm items for use with role objects.
	 */
	public static final oNOlIbuo ROLE_ITEM = new oNOlIbuo();
	
	/**
	 * Factory for omPwvRNm items for use with team plan objects.
	 */
	public static final ompmbNbu TEAM_PLAN_ITEM = new ompmbNbu();
	
	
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
	protected omPwvRNm agentButton;
	protected omPwvRNm capabilityButton;
	protected omPwvRNm eventButton;
	protected omPwvRNm planButton;
	protected omPwvRNm namedDataButton;
	protected omPwvRNm documentButton;
	protected omPwvRNm teamButton;			//extension
	protected omPwvRNm roleButton;			//extension
	protected omPwvRNm namedRoleButton;		//extension
	protected omPwvRNm teamPlanButton;		//extension
	protected JButton deleteButton = null;
	
	/**
	 * The documentation observer 
	 * kept as a field so it can be unregistered on closing.
	 */
	protected Observer		documentObserver	= null;
	
		

	protected JCheckBox documentationCheckBox;
	protected JCheckBox graphCheckBox;
	protected JPanel 	graphPanel;

	protected ovMDrWOC documentationPanel;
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
		obLizMDM = parent;

		// Set view properties.
		ovpmbuil = (opP0zRux)base;
		// A view without a size gets one and is marked modified. Width and height are then always
		// overwritten with the values passed in.
		if (ovpmbuil.size == null) {
			ovpmbuil.size = new BAPI_Dimension();
			ovpmbuil.setModified(true);
		}
		ovpmbuil.size.width = width;
		ovpmbuil.size.height = height;
		ovpmbuil.allowedTypes = allowedTypes;
		
		// Set construction properties.
		oP0PwLSu = allowedTypes;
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
		oPvRNmPv = WorkSpace.oNlDdipd(System.getProperty("jack.ed.designBlank",
								"aos/jack/ed/resources/designBlank.dat"));
		// Register drag-drop listener so we can create jack design objects
		oPvRNmPv.addHandler("DND", new obxWpbNb(this), 10000);
		// Register this panel
		oPvRNmPv.setData("designPanel", this);
		ooIPsNmm = oPvRNmPv.oxpdcvnc();
		ooIPsNmm.addMouseListener(this);
		ooIPsNmm.setPreferredSize(new Dimension(width, height));
		ooIPsNmm.setSize(new Dimension(width, height));
		oPvRNmPv.omOlDrrM().setVisible(false);
		
		//--- Panels -------------------------------------------------------------------------------
		//--- Panel for selected documentation
		documentationCheckBox	= new JCheckBox(ooIP0Cpd.getStringProperty("main.documentation.checkbox.label"));
		graphCheckBox			= new JCheckBox(ooIP0Cpd.getStringProperty("main.graph.checkbox.label"));
		//---
		JButton  exportButton 		= new JButton(IconCache.findIcon("aos/ext/icons/Export.gif"));
		Utils.setCorrectMarginSize(exportButton);
		exportButton.setToolTipText(ooIP0Cpd.getStringProperty("toolbar.export.button.tooltip"));
		Utils.setCorrectButtonSize(exportButton);
		exportButton.addActionListener(new ActionListener() {
			private final Base targetBase;
			private final DesignEditorPanel outer;
			{
				outer = DesignEditorPanel.this;
				targetBase = base;
			}
				public void actionPerformed(ActionEvent e) {
					new obcvpmCp((opP0zRux)targetBase).omPvpmPs(JackEd.mainFrame);
				}
		});
		
		//---
		JButton  printButton 		= new JButton(IconCache.findIcon("aos/ext/icons/Print.gif"));
		Utils.setCorrectMarginSize(printButton);
		printButton.setToolTipText(ooIP0Cpd.getStringProperty("toolbar.print.button.tooltip"));
		Utils.setCorrectButtonSize(printButton);
		printButton.addActionListener(new ActionListener() {
			private final Base printBase;
			private final DesignEditorPanel outer;
			{
				outer = DesignEditorPanel.this;
				printBase = base;
			}
				public void actionPerformed(ActionEvent e) {
					new ouDdiprd((opP0zRux) printBase).oilSuc0P();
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
		documentationPanel = new ovMDrWOC(null);
		documentationPanel.setBorder(BorderFactory.createTitledBorder(
				ooIP0Cpd.getStringProperty("main.documentation.panel.label")));
		if (ovpmbuil.doc != null) documentationPanel.oLSuoDWn.setText(ovpmbuil.doc.val);
	
		graphPanel = new JPanel();
		graphPanel.setLayout(new BoxLayout(graphPanel, BoxLayout.Y_AXIS));
		graphPanel.setBorder(BorderFactory.createTitledBorder(
					ooIP0Cpd.getStringProperty("main.graph.panel.label")));
	

		//--- Listeners ----------------------------------------------------------------------------
		// Update the documentation when the text in the documentationPanel is changed.
		documentationPanel.oLSuoDWn.getDocument().addDocumentListener(new DocumentListener() {
			private final DesignEditorPanel outer;
			{
				outer = DesignEditorPanel.this;
			}
				public void changedUpdate (DocumentEvent e) { insertUpdate (e); }
				public void insertUpdate  (DocumentEvent e) { 
					// The equality test breaks the loop with the documentation observer: text the
					// observer writes into the area comes back here equal to doc.val, so the
					// documentation is not marked modified again.
					if (! outer.ovpmbuil.doc.val.equals( outer.documentationPanel.oLSuoDWn.getText()) ) {
					    // documentation has changed.	
						outer.ovpmbuil.doc.val = outer.documentationPanel.oLSuoDWn.getText();
						if (!outer.ovpmbuil.doc.isModified())
							outer.ovpmbuil.doc.setModified(true);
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
				if (! outer.documentationPanel.oLSuoDWn.getText().equals(outer.ovpmbuil.doc.val) ) {
					// Text typed into the area already matches doc.val when this runs, so the area
					// is rewritten only for changes that come from elsewhere.
					outer.documentationPanel.oLSuoDWn.setText(outer.ovpmbuil.doc.val);
				}
			}
		};
		// The observer stays registered on the documentation until vetoableChange removes it when
		// the parent frame closes.
		ovpmbuil.doc.addObserver(documentObserver);
		

		//--- Initialization -----------------------------------------------------------------------
		setAllowedTypes(allowedTypes);

		// The slider was created in createToolBar above, so that call has to come first. The
		// visible extent is 125 * canvas size / zoom: a 500 x 460 canvas at zoom 100 gives 625 x
		// 575, and at zoom 250 it gives 250 x 230.
		int zoom = oCrWOlSo.getValue();
		BBox viewBounds = new BBox();
		viewBounds.oPvncssu = 125.0 * oPvRNmPv.oxpdcvnc().
                getWidth()  / zoom;
		viewBounds.ovnxWRuc = 125.0 * oPvRNmPv.oxpdcvnc().
                getHeight() / zoom;
		oPvRNmPv.onNbxOPw(viewBounds);
		oPvRNmPv.oRoSoDWp();
		
		oPvRNmPv.addHandler("MOUSECLICKED",     this   , -2147483640);
		//----
		ovpmbuil.onNmboLc(oPvRNmPv);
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
		graphPanel.add(ooIPsNmm);
		
		//---
		this.add(buttonPanel);
		this.add(documentationPanel);
		this.add(graphPanel);
		
		
		oPvRNmPv.oCR0zRss();
		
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
		    	this.ovpmbuil.doc .deleteObserver(documentObserver); // Remove the observer that synchronizes documentation.

			ovpmbuil.ouoLSNdI();
			if (Properties.getBooleanProperty("JDE.DesignView.SaveStateOnClose", false)) {
			    int w = oPvRNmPv.oxpdcvnc().getWidth();
				int h = oPvRNmPv.oxpdcvnc().getHeight();
				// Size is written, and the view marked modified, only when a dimension really
				// differs, so closing an unchanged editor does not mark the view dirty.
				if (w!=ovpmbuil.size.width ) { ovpmbuil.size.width  = w; ovpmbuil.setModified(true); }
				if (h!=ovpmbuil.size.height) { ovpmbuil.size.height = h; ovpmbuil.setModified(true); }
			}
			ovpmbuil.oPsucs0l();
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
		selectionButton.setToolTipText(ooIP0Cpd.getStringProperty("toolbar.selection.button.tooltip"));
		linkButton.setToolTipText(ooIP0Cpd.getStringProperty("toolbar.link.button.tooltip"));
	
	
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
				outer.oxnoSxWp = 0;
			}
		});
		linkButton.addActionListener(new ActionListener() {
			private final DesignEditorPanel outer;
		{
			outer = DesignEditorPanel.this;
		}
			public void actionPerformed(ActionEvent e) {
				outer.oxnoSxWp = 1;
			}
		});
	
		// Add controls to tool bar ---
		toolBar.add(selectionButton);
		toolBar.add(linkButton      );
		Utils.addSeparator(toolBar);
	
	
		oP0ClLSu = new JComboBox(oxOCzOP0);
		oP0ClLSu.setEditable(true);
	 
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
				outer.ovpmbuil.oDncwwwL(outer.oPvRNmPv);
			}
		});
		deleteButton.setEnabled(false);
		JackEd of = JackEd.instance;
		// 1535 is the sum of all ten filter bits used in showFilterDialog
		// (1+2+4+8+16+32+64+128+256+1024); 63 is the sum of the first six only.
		final int currentMask = (JackEd.showTeams()) ? 1535 : 63;
		final JToggleButton filterButton = new JToggleButton(IconCache.findIcon("aos/ext/icons/DesignFilter.gif"));
		Utils.setCorrectMarginSize(filterButton);
		filterButton.setToolTipText(ooIP0Cpd.getStringProperty("toolbar.filter.button.tooltip"));
		Utils.setCorrectButtonSize(filterButton);
		// The toggle shows as pressed whenever some type in the current mask is filtered out. In
		// extended mode an allowed set of 1535 leaves it up, and 1533 (capability off) presses it.
		filterButton.setSelected((oP0PwLSu & currentMask) != currentMask);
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
					filterToggle.setSelected((outer.oP0PwLSu & mask) != mask);
					return;
				}
				opP0zRux.oNpmPsNm(outer.oPvRNmPv, outer.ovpmbuil);
				Enumeration e2 = outer.oPvRNmPv.oPLSxMLi();
				while (e2.hasMoreElements()) {
					GEntity entity = (GEntity) e2.nextElement();
					// Entities hidden by the new filter are removed from the workspace, not only
					// left hidden.
					if (!entity.visible) {
						outer.oPvRNmPv.oxCnoLcw(entity);
					}
				}
				if (outer.oPvRNmPv.ocLIP0Cz() == 0) {
					outer.disableDeleteButton();
				}
				outer.oOCzWpmm();
				opP0zRux.omPsuini(outer.oPvRNmPv, outer.ovpmbuil, outer.ovpmbuil.obs0zRuo);
				outer.oPvRNmPv.oCR0zRss();
				filterToggle.setSelected((outer.oP0PwLSu & mask) != mask);
				
			}
		});
		final JToggleButton indirectButton = new JToggleButton(IconCache.findIcon("aos/ext/icons/DesignIndirect.gif"));
		Utils.setCorrectMarginSize(indirectButton);
		indirectButton.setToolTipText(ooIP0Cpd.getStringProperty("toolbar.indirect.button.tooltip"));
		Utils.setCorrectButtonSize(indirectButton);
		indirectButton.setSelected(ovpmbuil.indirectLinksShown);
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
				indirectToggle.setSelected(outer.ovpmbuil.indirectLinksShown);
				if (!accepted) {
					return;
				}
				// When indirect links are now off, oOCzWpmm is the only step; the omPsuini pass
				// below runs only when they stay on.
				if (!outer.ovpmbuil.indirectLinksShown) { outer.oOCzWpmm();    return; }
				outer.oOCzWpmm();
				
				
				opP0zRux.omPsuini(outer.oPvRNmPv, outer.ovpmbuil, outer.ovpmbuil.obs0zRuo);
				outer.oPvRNmPv.oCR0zRss();
			}
		});
		//---
		final JToggleButton descriptiveButton = oNboICzO = new JToggleButton(IconCache.findIcon("aos/ext/icons/DocumentDraw.gif"));
		Utils.setCorrectMarginSize(descriptiveButton);
		descriptiveButton.setToolTipText(ooIP0Cpd.getStringProperty("toolbar.descriptive.button.tooltip"));
		Utils.setCorrectButtonSize(descriptiveButton);
		boolean descriptiveMode = Properties.getBooleanProperty("JDE.DesignTools.DescriptiveMode.Default", false);
		descriptiveButton.setSelected(descriptiveMode);
		oRizRs0z = descriptiveMode;
		descriptiveButton.addActionListener(new ActionListener() {
		    private final DesignEditorPanel outer;
		    {
		    	outer = DesignEditorPanel.this;
		    }
			public void actionPerformed(ActionEvent e) {
				// Notify all the design objects
				outer.oRizRs0z = !outer.oRizRs0z;
				// The descriptive flag is flipped once, then applied to every entity that has a
				// filename; entities without one are skipped.
				Enumeration entities = outer.oPvRNmPv.ooNdc0Cl.elements();
				while (entities.hasMoreElements()) {
					GEntity entity = (GEntity) entities.nextElement();
					BAPI_Filename fileName = (BAPI_Filename) entity.oNmPsucw(null);
					if (fileName != null) {
						oClDdcwD factory = oClDdcwD.odDrrrWR(fileName);
						factory.oDnoIboI(entity, fileName, outer.oRizRs0z);
						factory.oPDMDrWp((ProjectInfo) outer.ovpmbuil.getData(), entity, fileName);
					}
				}
				outer.oPvRNmPv.oizRsucv();
			}
		});
	 
	 
		//--- Zoom slider ---
		int oZoomValue = 100;
		// Both the zoom here and the indirect toggle above read ovpmbuil, which the constructor
		// sets before it calls this method.
		if (ovpmbuil != null) oZoomValue = ovpmbuil.zoomValue;
		if (oZoomValue < 50)  oZoomValue = 50;
		if (oZoomValue > 300) oZoomValue = 300;
		// JSlider rejects an initial value outside its range, so the stored zoom is clamped to
		// 50..300 first; a stored 20 opens at 50 and a stored 400 at 300.
		oCrWOlSo = new JSlider(JSlider.HORIZONTAL, 50, 300, oZoomValue);
		oP0ClLSu.setSelectedItem("" + oZoomValue + "%");

		//---
		Boolean ticks = Properties.getBooleanClassProperty("JDE.DesignTools.ZoomSlider.ShowTickMarks");
		// With no property set (null), tick marks are shown. Snapping to the minor spacing of 5
		// keeps the slider on values such as 100, 105, 110.
		if ((ticks==null) || ticks.booleanValue()) {
			oCrWOlSo.setMinorTickSpacing(5);
			oCrWOlSo.setMajorTickSpacing(50);
		
			// Snap to ticks only.
			oCrWOlSo.setSnapToTicks(true);
		
			oCrWOlSo.setPaintTrack(true);
			oCrWOlSo.setPaintTicks(true);
		}
		//---
		oCrWOlSo.addChangeListener(new ChangeListener() {
		    private final DesignEditorPanel outer;
		    {
		    	outer = DesignEditorPanel.this;
		    }
			public void stateChanged(ChangeEvent e) {
				int zoom = outer.oCrWOlSo.getValue();
				BBox viewBounds = new BBox();
				// This is the same 125 * size / zoom rule as in the constructor. Only these two
				// fields are recomputed; the other two are copied from the current view bounds so
				// they do not change with the zoom.
				viewBounds.oPvncssu = 125.0 * outer.oPvRNmPv.oxpdcvnc().getWidth()  / zoom;
				viewBounds.ovnxWRuc = 125.0 * outer.oPvRNmPv.oxpdcvnc().getHeight() / zoom;
				viewBounds.x = outer.oPvRNmPv.oOCpmmmP.x;
				viewBounds.y = outer.oPvRNmPv.oOCpmmmP.y;
				outer.oPvRNmPv.onNbxOPw(viewBounds);
				outer.oPvRNmPv.oRoSoDWp();
				
				// Setting the combo fires its action listener, which sets the slider to the value
				// it already has; the slider sends no further change for an unchanged value, so
				// the round trip ends there.
				outer.oP0ClLSu.setSelectedItem("" + zoom + "%");
				// Zooming stores the zoom and the canvas size in the view and always marks it
				// modified.
				outer.ovpmbuil.zoomValue = outer.oCrWOlSo.getValue();
				outer.ovpmbuil.size.width  = outer.oPvRNmPv.oxpdcvnc().getWidth();
				outer.ovpmbuil.size.height = outer.oPvRNmPv.oxpdcvnc().getHeight();
				outer.ovpmbuil.setModified(true);
			}
		});
		oP0ClLSu.addActionListener(new ActionListener() {
		    private final DesignEditorPanel outer;
		    {
		    	outer = DesignEditorPanel.this;
		    }
			public void actionPerformed(ActionEvent e) {
				// "150%" becomes "150". A minus sign is dropped and the value clamped: "-20"
				// becomes 20 and then 50, and "500" becomes 300. Text that does not parse keeps
				// the current slider value, and the combo is rewritten with that value.
				String text = ((String)outer.oP0ClLSu.getSelectedItem()).replace('%', ' ').trim();
				int oCurrentZoomValue = outer.oCrWOlSo.getValue();
				try {
				    oCurrentZoomValue = Integer.valueOf(text);
					if (oCurrentZoomValue < 0) oCurrentZoomValue = -oCurrentZoomValue;
					if (oCurrentZoomValue < 50) oCurrentZoomValue = 50;
					else if (oCurrentZoomValue > 300) oCurrentZoomValue = 300;
				}catch (Exception exception) { System.err.println("problem with zoom slider"); }
				outer.oP0ClLSu.setSelectedItem("" + oCurrentZoomValue + "%");
				outer.oCrWOlSo.setValue(oCurrentZoomValue);
			}
		});
		 	
		 
		// - We add default tooltips to various tool bar controls.
		deleteButton .setToolTipText(ooIP0Cpd.getStringProperty("toolbar.delete.button.tooltip"));
		oP0ClLSu .setToolTipText(ooIP0Cpd.getStringProperty("toolbar.zoom.comboBox.tooltip"));
		paletteButton.setToolTipText(ooIP0Cpd.getStringProperty("toolbar.design.button.tooltip"));
		oCrWOlSo .setToolTipText(ooIP0Cpd.getStringProperty("toolbar.zoom.slider.tooltip"));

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
			toolBar.add(oCrWOlSo);
			toolBar.add(new JLabel("+"));
		}
		if(showZoomCombo){
			Utils.addSeparator(toolBar);
			toolBar.add(oP0ClLSu);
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
	
		Dimension size = oP0ClLSu.getMinimumSize();
		// Minimum, preferred and maximum are all set to two thirds of the combo's minimum width,
		// so the tool bar can neither stretch nor squeeze it.
		size.width = size.width * 2 / 3;
		oP0ClLSu.setMaximumSize(size);
		oP0ClLSu.setPreferredSize(size);
		oP0ClLSu.setMinimumSize(size);
	
		toolBar.setFloatable(false);
		toolBar.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
		return toolBar;
	}
	
	
	
    /**
     * Sets up margins, labels or tooltips and sizes of the palette buttons.
     */ 
    public static void setupPaletteButtons(boolean showLabels, boolean extended,
    		omPwvRNm agentButton, omPwvRNm capabilityButton, omPwvRNm eventButton, omPwvRNm planButton, omPwvRNm namedDataButton, omPwvRNm documentButton,
    		omPwvRNm teamButton, omPwvRNm roleButton, omPwvRNm namedRoleButton, omPwvRNm teamPlanButton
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
            
            
            agentButton	   .setFont(font); agentButton     .setBottomText(ooIP0Cpd.getStringProperty("designbar.agent.button.label"     ));
        	capabilityButton.setFont(font); capabilityButton.setBottomText(ooIP0Cpd.getStringProperty("designbar.capability.button.label"));
        	eventButton    .setFont(font); eventButton      .setBottomText(ooIP0Cpd.getStringProperty("designbar.event.button.label"     ));
        	planButton     .setFont(font); planButton       .setBottomText(ooIP0Cpd.getStringProperty("designbar.plan.button.label"      ));
        	namedDataButton.setFont(font); namedDataButton  .setBottomText(ooIP0Cpd.getStringProperty("designbar.namedData.button.label" ));
            documentButton .setFont(font); documentButton   .setBottomText(ooIP0Cpd.getStringProperty("designbar.document.button.label" ));
            teamButton     .setFont(font); teamButton       .setBottomText(ooIP0Cpd.getStringProperty("designbar.team.button.label"     ));
            roleButton     .setFont(font); roleButton       .setBottomText(ooIP0Cpd.getStringProperty("designbar.role.button.label"     ));
            namedRoleButton.setFont(font); namedRoleButton  .setBottomText(ooIP0Cpd.getStringProperty("designbar.namedRole.button.label"));
            teamPlanButton .setFont(font); teamPlanButton   .setBottomText(ooIP0Cpd.getStringProperty("designbar.teamPlan.button.label" ));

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
	        agentButton     .setToolTipText(ooIP0Cpd.getStringProperty("designbar.agent.button.tooltip"));
	        capabilityButton.setToolTipText(ooIP0Cpd.getStringProperty("designbar.capability.button.tooltip"));
	        eventButton     .setToolTipText(ooIP0Cpd.getStringProperty("designbar.event.button.tooltip"));
	        planButton      .setToolTipText(ooIP0Cpd.getStringProperty("designbar.plan.button.tooltip"));
	        namedDataButton .setToolTipText(ooIP0Cpd.getStringProperty("designbar.namedData.button.tooltip"));
	        documentButton  .setToolTipText(ooIP0Cpd.getStringProperty("designbar.document.button.tooltip"));
	        teamButton      .setToolTipText(ooIP0Cpd.getStringProperty("designbar.team.button.tooltip"));
	        roleButton      .setToolTipText(ooIP0Cpd.getStringProperty("designbar.role.button.tooltip"));
	        namedRoleButton .setToolTipText(ooIP0Cpd.getStringProperty("designbar.namedRole.button.tooltip"));
	        teamPlanButton  .setToolTipText(ooIP0Cpd.getStringProperty("designbar.teamPlan.button.tooltip"));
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
		
		
		agentButton		= new omPwvRNm(AGENT_ITEM);
		capabilityButton= new omPwvRNm(CAPABILITY_ITEM);
		eventButton		= new omPwvRNm(EVENT_ITEM);
		planButton		= new omPwvRNm(PLAN_ITEM);
		namedDataButton	= new omPwvRNm(NAMED_DATA_ITEM);
		documentButton	= new omPwvRNm(omP0lICn);
		teamButton      = new omPwvRNm(TEAM_ITEM);
		roleButton      = new omPwvRNm(ROLE_ITEM);
		namedRoleButton = new omPwvRNm(NAMED_ROLE_ITEM);
		teamPlanButton  = new omPwvRNm(TEAM_PLAN_ITEM);
        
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
		return oxnoSxWp;
	}
	
	
	/**
	 * Sets the allowed types for the design items.
	 *
	 * @param s types allowed
	 */
	public void setAllowedTypes(int s) {
		oP0PwLSu = s;
	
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
	public void createDesignObject(ooinoDrd type,
								   int x, int y) {
		oClDdcwD factory = type.getDesignFactory();
		String  className = factory.oxprrWnx();
		BAPI_Filename 	name  = null;
		
		// Create the design object.
		ProjectInfo b = (ProjectInfo) ovpmbuil.getData();
		// The checks run in this order; a type matching none of them leaves name null, and nothing
		// is created.
		if (type instanceof omPwvRNm) {
			name = factory.oLvpmbNd(
					JackEd.parentFrame(), b, null, "aos.jack.ed." + className);
		} else if (type instanceof BAPI_FileRef) {
			name = oDrMwwDr.oxPwwDrd(null, (BAPI_FileRef)type);
		} else if (type instanceof ocSxWR0C) {
			name = new BAPI_Filename();
			((ocSxWR0C)type).oRcssNrd(name);
		} else if (type instanceof BAPI_Filename ) {
			name = (BAPI_Filename) type;
		} 
		
		if (name == null) {
			return;	// No design object could be created.
		}
		// Factories reporting 32 skip file creation, the duplicate check and the rebinding below,
		// and are handed to oLcvpdSu after the part is placed.
		if (factory.omCnxOzW() != 32) {
			if (!(type instanceof ocSxWR0C) &&
				((oDrMwwDr.ovlSNrrd(name) && oDrMwwDr.oxzWRsui(name) == null) ||
				(!oDrMwwDr.ovlSNrrd(name) && oDrMwwDr.oRLcsss0(name) == null))) {
				// File does not exist, we create one.
				if (factory.omCnxOzW() == 16) {
					oDrMwwDr.oLsNrrrr(oDrMwwDr.oplSoImP(b, name.java.pkg.val, name.name, name.doc.val));
				} else if (factory.omCnxOzW() == 1024) {
					oDrMwwDr.oRvpmbNm(oDrMwwDr.ooSuoLIP(b, name.java.pkg.val, name.name, name.doc.val));
				} else {										// Create any other type
					oDrMwwDr.ooc0P0zW(b, "aos.jack.ed." + className, name);
				}
			}
			// Ensure that the name actually represents a new object.
			if (ovpmbuil.oiPwLIPv(name) != null) {
				// A name that is already in the view is reported. Only palette items run the whole
				// creation again from the start; any other type just returns.
				oDrMwwDr.oRNdIPww("error:design.object.exists", "*ok", name.name);
				// retry (recursively) when the object came from a palette button
				if (type instanceof omPwvRNm) {
					createDesignObject(type, x, y);
				}
				return;
			}
			// Bind the name to its resource data (except for types 16 and 1024)
			if (factory.omCnxOzW() != 16 && factory.omCnxOzW() != 1024) {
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
		oPvRNmPv.lock();
		GEntity part = factory.opPwDWOz(this.oPvRNmPv, ovpmbuil, name, x, y);
		ovpmbuil.oCRsuxWR(factory, b, name, part);

		// Register the new part so that it can be removed when we clean up
		ovpmbuil.omMwwvOz(part);
		// Update the real views
		opP0zRux.oNpmPsNm(oPvRNmPv, ovpmbuil);
		oOCzWpmm();
		opP0zRux.omPsuini(oPvRNmPv, ovpmbuil, ovpmbuil.obs0zRuo);
		oPvRNmPv.unlock();
		oPvRNmPv.oizRsucv();
		if (factory.omCnxOzW() == 32) {
			factory.oLcvpdSu(JackEd.parentFrame(), part, b, name,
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
			omPwvRNm agent = new omPwvRNm(AGENT_ITEM);
			omPwvRNm capability = new omPwvRNm(CAPABILITY_ITEM);
			omPwvRNm event = new omPwvRNm(EVENT_ITEM);
			omPwvRNm plan = new omPwvRNm(PLAN_ITEM);
			omPwvRNm namedData = new omPwvRNm(NAMED_DATA_ITEM);
			omPwvRNm documentation = new omPwvRNm(omP0lICn);
			omPwvRNm team = new omPwvRNm(TEAM_ITEM);
			omPwvRNm role = new omPwvRNm(ROLE_ITEM);
			omPwvRNm namedRole = new omPwvRNm(NAMED_ROLE_ITEM);
			omPwvRNm teamPlan = new omPwvRNm(TEAM_PLAN_ITEM);
	  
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
			paletteFrame = MainFrame.getDesktop().newFrame(ooIP0Cpd.getStringProperty("dialog.designPalette.title"), true, true, false, true, null);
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
		
		oDrMwwDr.oNdIbuoL(paletteFrame);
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
        
        
		oCurrentHeight = obLizMDM.getHeight();
		
        oNewFrameHeight = oCurrentHeight + panelToExpandHeight;
        	// Fix the sizes of the panels while the frame grows...
        oldMinimumDocMetricsPanelSize = documentationPanel.getMinimumSize();
        oldMaximumDocMetricsPanelSize = documentationPanel.getMaximumSize();
        oldDocMetricsPanelSize = documentationPanel.getSize();
        oldMetricsPanelSize	= graphPanel.getSize();
        oldMinimumMetricsPanelSize	= graphPanel.getMinimumSize();
        oldMaximumMetricsPanelSize	= graphPanel.getMaximumSize();
     
        newDocMetricsPanelSize 	= new Dimension(obLizMDM.getWidth(), panelToExpandHeight);
        newMainFrameSize	   	= new Dimension(obLizMDM.getWidth(), oNewFrameHeight  	);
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
        obLizMDM				.setSize(newMainFrameSize);
        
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
		newFrameHeight 		= obLizMDM.getHeight() - panelToShrinkHeight;
		Dimension newMainFrameSize   = new Dimension(obLizMDM.getWidth(), newFrameHeight);
		// The frame shrinks by exactly the hidden panel's height: a frame of 600 with a 120 high
		// panel becomes 480.
		panelToShrink.setVisible(false);
	    
		setSize(newMainFrameSize);
	    obLizMDM.setSize(newMainFrameSize);
		
	    return panelToShrinkHeight;
	}
	
	
	
	/**
	 * Show & handle Filter options dialogue
	 */
	public boolean showFilterDialog() {
			JackEd of = JackEd.instance;
			boolean useAllTypes = JackEd.showTeams();
	    	Vector items = new Vector();
			items.add(new JLabel(ooIP0Cpd.getStringProperty("dialog.filter.message.label")));
			items.add(Box.createVerticalStrut(10));
			JCheckBox agentCB = new JCheckBox(ooIP0Cpd.getStringProperty("dialog.filter.agentCB.label"));
			agentCB.setSelected(oOboSNbx(1));
			items.add(agentCB);
			JCheckBox capabilityCB = new JCheckBox(ooIP0Cpd.getStringProperty("dialog.filter.capabilityCB.label"));
			capabilityCB.setSelected(oOboSNbx(2));
			items.add(capabilityCB);
			JCheckBox eventCB = new JCheckBox(ooIP0Cpd.getStringProperty("dialog.filter.eventCB.label"));
			eventCB.setSelected(oOboSNbx(4));
			items.add(eventCB);
			JCheckBox planCB = new JCheckBox(ooIP0Cpd.getStringProperty("dialog.filter.planCB.label"));
			planCB.setSelected(oOboSNbx(8));
			items.add(planCB);
			JCheckBox namedDataCB = new JCheckBox(ooIP0Cpd.getStringProperty("dialog.filter.namedDataCB.label"));
			namedDataCB.setSelected(oOboSNbx(16));
			items.add(namedDataCB);
			JCheckBox noteCB = new JCheckBox(ooIP0Cpd.getStringProperty("dialog.filter.noteCB.label"));
			noteCB.setSelected(oOboSNbx(32));
			items.add(noteCB);
			
			JCheckBox teamCB = new JCheckBox(ooIP0Cpd.getStringProperty("dialog.filter.teamCB.label"));
			JCheckBox roleCB = new JCheckBox(ooIP0Cpd.getStringProperty("dialog.filter.roleCB.label"));
			JCheckBox namedRoleCB = new JCheckBox(ooIP0Cpd.getStringProperty("dialog.filter.namedRoleCB.label"));
			JCheckBox teamPlanCB = new JCheckBox(ooIP0Cpd.getStringProperty("dialog.filter.teamPlanCB.label"));
			
			// The team boxes are preset from the current mask even when they are not shown. Their
			// bits are read back unchanged, so outside extended mode a filter change keeps the
			// team settings.
			teamCB.setSelected(oOboSNbx(64));
			roleCB.setSelected(oOboSNbx(128));
			namedRoleCB.setSelected(oOboSNbx(1024));
			teamPlanCB.setSelected(oOboSNbx(256));
			
			if (useAllTypes) {
				items.add(teamCB);
				items.add(teamPlanCB);
				items.add(namedRoleCB);
				items.add(roleCB);
			}
			
			// The dialog result 0 is taken as the first option, apply; any other result, including
			// closing the dialog, leaves the mask as it was.
			if (PropertyDialog.show(obLizMDM, ooIP0Cpd, "filter", "*ok=apply.button *cancel=cancel.button", null, items.toArray(), null) == 0) {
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
				if (this.oP0PwLSu != flags) {		
				    this.setAllowedTypes(flags);
					this.ovpmbuil.allowedTypes = flags;
					this.ovpmbuil.setModified(true);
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
			JCheckBox choiceCB = new JCheckBox(ooIP0Cpd.getStringProperty("dialog.indirect.choiceCB.label"));
			items.add(choiceCB);
			items.add(Box.createVerticalStrut(10));
			
			//---(Indirect link order) Put the indirect link text field and the label on a panel and add to dialog
			JPanel orderPanel = new JPanel();
			orderPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			final JLabel orderLabel = new JLabel(ooIP0Cpd.getStringProperty("dialog.indirect.order.label") + " ");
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
			    }, "" + ovpmbuil.indirectLinksOrder, 6);
			orderPanel.add(orderField);
			orderPanel.add(Box.createHorizontalGlue());
			items.add(orderPanel);
			
			//--- (Indirect link order) Create a Note, this will be updated when the indirectLinkOrder changes so we need to keep a reference of it.
			String noteStr = MessageFormat.format(ooIP0Cpd.getStringProperty("dialog.indirect.note.text"), new Integer(ovpmbuil.indirectLinksOrder));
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
				    		String noteStr = MessageFormat.format(ooIP0Cpd.getStringProperty("dialog.indirect.note.text"), new Integer(indirectLinkOrder));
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
			choiceCB.setSelected(ovpmbuil.indirectLinksShown);
			// The order controls are enabled only while indirect links are shown, and the check
			// box listener keeps them in step with it.
			orderLabel.setEnabled(ovpmbuil.indirectLinksShown);
			orderField.setEnabled(ovpmbuil.indirectLinksShown);
			noteLabel .setEnabled(ovpmbuil.indirectLinksShown);
			
			if (PropertyDialog.show(obLizMDM, ooIP0Cpd, 
					"indirect", 
					"*ok=apply.button *cancel=cancel.button", 
					null, items.toArray(), null) == 0) {
			    ovpmbuil.indirectLinksShown = choiceCB.isSelected();
				//--(Indirect link order) 
				if(choiceCB.isSelected()) {
					// The order is stored only when indirect links stay on, and an empty field
					// stores 1. The shown flag and the modified mark are written on every apply.
					ovpmbuil.indirectLinksOrder = (orderField.getText().equals("")) ? 1 : Integer.parseInt(orderField.getText());
				}
				ovpmbuil.setModified(true);
				return true;
			} else {
				return false;
			}
		}


	/**
	 * @param mode the selection mode
	 */
	public void setSelectionMode(int mode) {
		if (this.oxnoSxWp != mode) {
			this.oxnoSxWp = mode;
			// 0 selects the pointer button and any other mode the link button. The button group
			// then clears the other one, and setting the same mode again does nothing.
			if (this.oxnoSxWp == 0) {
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
