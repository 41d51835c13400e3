package aos.other;

import aos.jack.ed.EditorUtils;
import aos.swing.util.Exporter;
import aos.swing.util.IntegerTextField;
import aos.swing.util.PlatformDialog;
import aos.swing.util.PrintUtils;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DesignExportDialog extends DesignPrintable {

	protected JCheckBox descriptiveModeCheck;		// Export in descriptive mode?
	protected JCheckBox showNameCheck;				// Export showing the name of the design?
	protected JCheckBox showDocumentationCheck;		// Export showing the documentation of the design?
	protected JCheckBox showGraphCheck;				// Export showing the graph?
	protected JCheckBox centreHorizontallyCheck;	// Centre graph horizontally in image?
	protected JCheckBox centreVerticallyCheck;		// Centre graph vertically in image?
	protected JCheckBox useMaxScaleCheck;			// Use the maximum scale?
	protected JCheckBox showBorderCheck;			// Export with a border?

	protected IntegerTextField widthField;			// The image width.
	protected IntegerTextField heightField;			// The image height.

	protected JList designList;						// List of designs to include in export.
	protected JLabel selectedCountLabel;			// Label displaying the number of selected designs.

	protected Object[] dialogComponents;

	static final int FIXED_CELL_WIDTH = 300;
	static final int TEXT_FIELD_COLUMNS = 5;
	static final int STRUT_SIZE = 10;
	static final int DEFAULT_WIDTH = 100;
	static final int DEFAULT_HEIGHT = 100;

	public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/DesignExportDialog-i18n");

	// Flags
	static final int FLAG_DESCRIPTIVE_MODE = 0x01;
	static final int FLAG_SHOW_NAME = 0x02;
	static final int FLAG_SHOW_DOCUMENTATION = 0x04;
	static final int FLAG_SHOW_GRAPH = 0x08;
	static final int FLAG_CENTRE_HORIZONTALLY = 0x10;
	static final int FLAG_CENTRE_VERTICALLY = 0x20;
	static final int FLAG_USE_MAX_SCALE = 0x40;
	static final int FLAG_SHOW_BORDER = 0x80;

	// Initial values
	static final String DEFAULT_FLAGS = "01111110";

	// Parse flags from properties
	static final int initialFlags = Integer.parseInt(
		Properties.getStringProperty("JDE.DesignTool.InitialDesignExportDialog", DEFAULT_FLAGS),
		2);	// Radix 2

	/**
	 * Each checkbox default comes from the binary property string, whose rightmost digit is
	 * FLAG_DESCRIPTIVE_MODE and leftmost FLAG_SHOW_BORDER. The default "01111110" is 0x7E, so
	 * descriptive mode and the border start off and every other option starts on. A value that is
	 * not binary makes Integer.parseInt throw while the class is initialised.
	 */
	public DesignExportDialog(AnalystDesignView p0) {
		this(p0,
			(initialFlags & FLAG_DESCRIPTIVE_MODE) != 0,
			(initialFlags & FLAG_SHOW_NAME) != 0,
			(initialFlags & FLAG_SHOW_DOCUMENTATION) != 0,
			(initialFlags & FLAG_SHOW_GRAPH) != 0,
			(initialFlags & FLAG_CENTRE_HORIZONTALLY) != 0,
			(initialFlags & FLAG_CENTRE_VERTICALLY) != 0,
			(initialFlags & FLAG_USE_MAX_SCALE) != 0,
			(initialFlags & FLAG_SHOW_BORDER) != 0);
	}

	/**
	 * Builds every component up front and keeps them in dialogComponents in display order, which
	 * showDialog passes to PlatformDialog unchanged.
	 */
	public DesignExportDialog(AnalystDesignView p0,
		boolean initialDescriptiveMode,
		boolean initialShowName,
		boolean initialShowDocumentation,
		boolean initialShowGraph,
		boolean initialCenterHorizontally,
		boolean initialCenterVertically,
		boolean initialUseMaxScale,
		boolean initialShowBorder) {

		super(p0);

		// Create miscellaneous components:
		JLabel dimensionsLabel = new JLabel(this.resources.getStringProperty("dialog.export.dimensions.text"));
		JLabel widthLabel = new JLabel(this.resources.getStringProperty("dialog.export.imageWidth.text"));
		JLabel heightLabel = new JLabel(this.resources.getStringProperty("dialog.export.imageHeight.text"));

		// Create fields for user to specify image dimensions
		// (full width and height of current page)
		this.widthField = new IntegerTextField((int) PrintUtils.currentPageFormat.getWidth(), DesignExportDialog.TEXT_FIELD_COLUMNS);
		// The cast truncates the page size in points, so a 612.5 wide page gives 612.
		this.heightField = new IntegerTextField((int) PrintUtils.currentPageFormat.getHeight(), DesignExportDialog.TEXT_FIELD_COLUMNS);
		Box dimensionsBox = Box.createHorizontalBox();
		dimensionsBox.add(widthLabel);
		dimensionsBox.add(Box.createHorizontalStrut(DesignExportDialog.STRUT_SIZE));
		dimensionsBox.add(this.widthField);
		dimensionsBox.add(Box.createHorizontalStrut(DesignExportDialog.STRUT_SIZE));
		dimensionsBox.add(heightLabel);
		dimensionsBox.add(Box.createHorizontalStrut(DesignExportDialog.STRUT_SIZE));
		dimensionsBox.add(this.heightField);

		// Create checkboxes, preset to initial values:
		this.descriptiveModeCheck = new JCheckBox(
			this.resources.getStringProperty("dialog.exportDesignsInDescriptiveMode.checkbox.label"),
			initialDescriptiveMode);
		this.showNameCheck = new JCheckBox(
			this.resources.getStringProperty("dialog.showName.checkbox.label"),
			initialShowName);
		this.showDocumentationCheck = new JCheckBox(
			this.resources.getStringProperty("dialog.showDocumentation.checkbox.label"),
			initialShowDocumentation);
		this.showGraphCheck = new JCheckBox(
			this.resources.getStringProperty("dialog.showGraph.checkbox.label"),
			initialShowGraph);
		this.centreHorizontallyCheck = new JCheckBox(
			this.resources.getStringProperty("dialog.centreHorizontally.checkbox.label"),
			initialCenterHorizontally);
		this.centreVerticallyCheck = new JCheckBox(
			this.resources.getStringProperty("dialog.centreVertically.checkbox.label"),
			initialCenterVertically);
		this.useMaxScaleCheck = new JCheckBox(
			this.resources.getStringProperty("dialog.useMaxScale.checkbox.label"),
			initialUseMaxScale);
		this.showBorderCheck = new JCheckBox(
			this.resources.getStringProperty("dialog.showBorder.checkbox.label"),
			initialShowBorder);

		// Create component to display list of designs:
		JLabel selectDesignsLabel = new JLabel(this.resources.getStringProperty("dialog.export.selectDesigns.text"));
		this.designList = new JList();
		this.designList.setFixedCellWidth(DesignExportDialog.FIXED_CELL_WIDTH);

		// Keeps the count label in step with every selection change, including those made by the
		// buttons below.
		this.designList.addListSelectionListener(
			new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					DesignExportDialog.this.updateSelectionCount();
				}
			});
		JButton selectAllButton = new JButton(this.resources.getStringProperty("dialog.export.selectAll.button.label"));
		selectAllButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int size = DesignExportDialog.this.designList.getModel().getSize();
				// Skips an empty list so no interval ending at -1 is requested.
				if (size != 0) {
					DesignExportDialog.this.designList.addSelectionInterval(0, size - 1);
				}
			}
		});
		JButton selectNoneButton = new JButton(this.resources.getStringProperty("dialog.export.selectNone.button.label"));
		selectNoneButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DesignExportDialog.this.designList.clearSelection();
			}
		});
		// Stays empty until updateSelectionCount first runs from showDialog.
		this.selectedCountLabel = new JLabel("");	// Label is dynamically populated

		JScrollPane listScrollPane = new JScrollPane(this.designList);
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BorderLayout());
		listPanel.add(listScrollPane, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		// Centre buttons alongside list:
		selectAllButton.setAlignmentX(0.5f);
		selectNoneButton.setAlignmentX(0.5f);
		this.selectedCountLabel.setAlignmentX(0.5f);
		buttonPanel.add(selectAllButton);
		buttonPanel.add(selectNoneButton);
		buttonPanel.add(this.selectedCountLabel);
		listPanel.add(buttonPanel, BorderLayout.EAST);

		// Add all components to list (in order):
		this.dialogComponents = new Object[] {
			selectDesignsLabel,
			listPanel,
			dimensionsLabel,
			dimensionsBox,
			this.descriptiveModeCheck,
			this.showNameCheck,
			this.showDocumentationCheck,
			this.showGraphCheck,
			this.centreHorizontallyCheck,
			this.centreVerticallyCheck,
			this.useMaxScaleCheck,
			this.showBorderCheck
		};
	}

	/**
	 * Refills the list on every call, so designs added since the last showing appear.
	 */
	public void showDialog(JFrame parent) {

		// Ensure Java 1.4:
		if (System.getProperty("java.version").compareTo("1.4") < 0) {
			EditorUtils.showTitledError(
				null,
				this.resources.getStringProperty("dialog.error.wrongJava.title"),
				new String[] { this.resources.getStringProperty("dialog.error.wrongJava.text") });
			return;
		}

		// Populate list with names of all designs:
		String[] data = this.getDesignNames();
		this.designList.setListData(data);

		// If there is a current design, auto-select it in list:
		SwingUtilities.invokeLater(
			new Runnable() {
				public void run() {
					if (DesignExportDialog.this.owner != null) {
						String designCode = DesignExportDialog.this.owner.name;
						DesignExportDialog.this.designList.setSelectedValue(designCode, true);	// (and scroll to)
					}
					DesignExportDialog.this.updateSelectionCount();	// Even if no data
				}
			});

		// Show dialog:
		PlatformDialog.show(
			null,
			true,
			true,
			this.resources,
			"export",
			new PlatformDialog.DialogButton[] { new PlatformDialog.DialogButton(
				"export.button",
				new PlatformDialog.DialogButtonHandler() {
					public boolean handle(JButton button, int buttonNum, Object userData) {
						return DesignExportDialog.this.exportToDefault();
					}
				},
				true) },
			new PlatformDialog.DialogButton[] { new PlatformDialog.DialogButton(
				"clipboard.button",
				new PlatformDialog.DialogButtonHandler() {
					public boolean handle(JButton button, int buttonNum, Object userData) {
						// "clipboard" is the special destination name handled by exportDesigns.
						return DesignExportDialog.this.exportDesigns("clipboard");
					}
				},
				false)
			},
			null,
			"cancel.button",
			null,
			this.dialogComponents,
			null,
			null);
	}

	// ------------------------------------------------------------------------------------------
	// Commands
	// ------------------------------------------------------------------------------------------

	public boolean exportToDefault() {
		return this.exportDesigns(null);	// Export to default destination
	}

	// 'destinationName' identifies special destinations, e.g. 'clipboard'
	public boolean exportDesigns(String destinationName) {

		// Get names of designs to export:
		Object[] selected = this.designList.getSelectedValues();
		// With nothing selected it returns false without calling the superclass or Exporter.
		if (selected == null || selected.length == 0) {
			return false;	// None selected so cannot usefully export
		}
		String[] exportNames = new String[selected.length];
		for (int i = 0; i < selected.length; i++) {
			exportNames[i] = "" + selected[i];	// Convert to string
		}

		// Create Paper for image based on requested width and height:
		Paper imagePaper = new Paper();

		int width = this.widthField.getValue();
		int height = this.heightField.getValue();

		// Use default size when zero:
		if (width == 0) {
			width = DesignExportDialog.DEFAULT_WIDTH;
		}
		if (height == 0) {
			height = DesignExportDialog.DEFAULT_HEIGHT;
		}

		// The imageable area covers the whole paper, so the image has no margins.
		imagePaper.setSize(width, height);

		// Set bounds same as size:
		imagePaper.setImageableArea(0, 0, width, height);

		PageFormat imagePageFormat = new PageFormat();
		imagePageFormat.setPaper(imagePaper);

		// Set dialog options:

		this.setPrintOptions(	// Set in superclass
			exportNames,
			this.descriptiveModeCheck.isSelected(),
			this.showNameCheck.isSelected(),
			this.showDocumentationCheck.isSelected(),
			this.showGraphCheck.isSelected(),
			this.centreHorizontallyCheck.isSelected(),
			this.centreVerticallyCheck.isSelected(),
			this.useMaxScaleCheck.isSelected(),
			!this.showBorderCheck.isSelected());

		// This must follow setPrintOptions so the export sees the chosen options. The last argument of
		// that call is the negated border checkbox, so true there means no border.
		boolean success = Exporter.export(this, imagePageFormat, destinationName, null, exportNames);

		return success;
	}

	/**
	 * Fills the pattern with {0} as the selected count and {1} as the total, e.g. 3 and 10.
	 * Passing them as strings keeps MessageFormat from adding locale digit grouping to large
	 * counts.
	 */
	public void updateSelectionCount() {

		// Update label displaying the number of selected designs:
		int total = this.designList.getModel().getSize();
		int selected = this.designList.getSelectedIndices().length;
		String labelString = MessageFormat.format(
			this.resources.getStringProperty("dialog.export.numSelected.text"),
			new String[] { selected + "", total + "" });
		this.selectedCountLabel.setText(labelString);
	}
}
