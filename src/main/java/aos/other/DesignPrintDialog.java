/*
 * Lets the user pick designs from a list and set print options, then prints the chosen ones
 * through the inherited DesignPrintable machinery. The constructor builds the checkboxes, the list
 * with its select-all and select-none buttons and a count label, and stores them in
 * dialogComponents. showDialog fills the list from getDesignNames, queues preselection of the
 * owner's design, and opens the dialog with a print button. That button calls
 * printSelectedDesigns, which copies the checkbox states into setPrintOptions and hands this
 * object to printUtils.print, while every list selection change refreshes the count label.
 */
package aos.other;

import aos.swing.util.PlatformDialog;
import aos.swing.util.PrintUtils;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog for selecting and printing designs, with various
 * options about how each design is printed.
 */
public class DesignPrintDialog extends DesignPrintable {

	/**
	 * Passed to setFixedCellWidth, so the list's cell width is set here and not computed from the
	 * design names.
	 */
	protected static final int LIST_CELL_WIDTH = 300;

	protected JCheckBox descriptiveBox;
	protected JCheckBox showNameBox;
	protected JCheckBox showDocumentationBox;
	protected JCheckBox showGraphBox;
	protected JCheckBox centreHorizontallyBox;
	protected JCheckBox centreVerticallyBox;
	protected JCheckBox useMaxScaleBox;

	protected JList designList;
	protected JLabel countLabel;

	protected Object[] dialogComponents;

	public static PropertyResources resources =
		new PropertyResources("aos/jack/ed/resources/DesignPrintDialog-i18n");

	/**
	 * Each flag is a distinct power of two, so each checkbox's initial state is one bit of
	 * INITIAL_SETTINGS, tested with a bitwise AND in the one-argument constructor.
	 */
	static final int DESCRIPTIVE_FLAG = 1;
	static final int SHOW_NAME_FLAG = 2;
	static final int SHOW_DOCUMENTATION_FLAG = 4;
	static final int SHOW_GRAPH_FLAG = 8;
	static final int CENTRE_HORIZONTALLY_FLAG = 16;
	static final int CENTRE_VERTICALLY_FLAG = 32;
	static final int USE_MAX_SCALE_FLAG = 64;

	/**
	 * Read as a binary number with the rightmost digit as DESCRIPTIVE_FLAG and the leftmost as
	 * USE_MAX_SCALE_FLAG: 0111110 is 62 = 32+16+8+4+2, so descriptive mode and maximum scale start
	 * off and the other five boxes start on.
	 */
	static final String DEFAULT_SETTINGS = "0111110";

	/**
	 * Comes from the property as a base-2 string, or from DEFAULT_SETTINGS when the property is
	 * unset; a value with any character other than 0 or 1 makes parseInt throw while the class is
	 * initialised.
	 */
	static final int INITIAL_SETTINGS =
	  Integer.parseInt(
	     Properties.getStringProperty(
	         "JDE.DesignTool.InitialDesignPrintDialog",
			 DEFAULT_SETTINGS), 2);

	/**
	 * Takes the start-up state of every checkbox from its bit in INITIAL_SETTINGS.
	 */
	public DesignPrintDialog(AnalystDesignView owner) {
		this(owner,
		    (INITIAL_SETTINGS & DESCRIPTIVE_FLAG) != 0,
		    (INITIAL_SETTINGS & SHOW_NAME_FLAG) != 0,
		    (INITIAL_SETTINGS & SHOW_DOCUMENTATION_FLAG) != 0,
		    (INITIAL_SETTINGS & SHOW_GRAPH_FLAG) != 0,
		    (INITIAL_SETTINGS & CENTRE_HORIZONTALLY_FLAG) != 0,
		    (INITIAL_SETTINGS & CENTRE_VERTICALLY_FLAG) != 0,
		    (INITIAL_SETTINGS & USE_MAX_SCALE_FLAG) != 0);
	}

	/**
	 * Each boolean gives the initial checked state of the matching checkbox, in the same order as
	 * the fields, and the labels come from the resources bundle.
	 */
	public DesignPrintDialog(AnalystDesignView owner,
						 	 boolean descriptive,
						 	 boolean showName,
						 	 boolean showDocs,
						 	 boolean showGraph,
						 	 boolean cHoriz,
						 	 boolean cVert,
						 	 boolean useMax) {
		super(owner);
		descriptiveBox = new JCheckBox(
			resources.getStringProperty(
				"dialog.printDesignsInDescriptiveMode.checkbox.label"),
			descriptive);
		showNameBox = new JCheckBox(
			resources.getStringProperty("dialog.showName.checkbox.label"),
			showName);
		showDocumentationBox = new JCheckBox(
			resources.getStringProperty(
				"dialog.showDocumentation.checkbox.label"),
			showDocs);
		showGraphBox = new JCheckBox(
			resources.getStringProperty("dialog.showGraph.checkbox.label"),
			showGraph);
		centreHorizontallyBox = new JCheckBox(
			resources.getStringProperty(
				"dialog.centreHorizontally.checkbox.label"),
			cHoriz);
		centreVerticallyBox = new JCheckBox(
			resources.getStringProperty(
				"dialog.centreVertically.checkbox.label"),
			cVert);
		useMaxScaleBox = new JCheckBox(
			resources.getStringProperty("dialog.useMaxScale.checkbox.label"),
			useMax);

		// The list of designs to print, and the select all / none
		// buttons.
		//
		JLabel selectLabel =
			new JLabel(
				resources.getStringProperty(
					"dialog.print.selectDesigns.text"));

		designList = new JList();

		designList.setFixedCellWidth(LIST_CELL_WIDTH);
		// Any selection change, whether made by the user or by the select buttons, refreshes the
		// count label.
		designList.addListSelectionListener(
			new ListSelectionListener() {
				private final DesignPrintDialog dialog = DesignPrintDialog.this;

				public void valueChanged(ListSelectionEvent evt) {
					dialog.updateCountLabel();
				}
			});

		JButton selectAllButton =
			new JButton(
				resources.getStringProperty(
					"dialog.print.selectAll.button.label"));

		selectAllButton.addActionListener(
			new ActionListener() {
				private final DesignPrintDialog dialog = DesignPrintDialog.this;

				public void actionPerformed(ActionEvent evt) {
					ListModel m = dialog.designList.getModel();
					int len = m.getSize();
					// Guards an empty list, where len - 1 would give the interval 0 to -1.
					if (len != 0)
						dialog.designList.addSelectionInterval(0, len - 1);
				}
			});

		JButton selectNoneButton =
			new JButton(
				resources.getStringProperty(
					"dialog.print.selectNone.button.label"));

		selectNoneButton.addActionListener(
			new ActionListener() {
				private final DesignPrintDialog dialog = DesignPrintDialog.this;

				public void actionPerformed(ActionEvent evt) {
					dialog.designList.clearSelection();
				}
			});

		countLabel = new JLabel("");

		// Layout the scroll-list and buttons
		//
		JScrollPane designListPane = new JScrollPane(designList);

		JPanel listAndButtonsPanel = new JPanel();
		
		listAndButtonsPanel.setLayout(new BorderLayout());

		listAndButtonsPanel.add(designListPane, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

		selectAllButton.setAlignmentX(0.5F);
		selectNoneButton.setAlignmentX(0.5F);
		countLabel.setAlignmentX(0.5F);

		buttonPanel.add(selectAllButton);
		buttonPanel.add(selectNoneButton);
		buttonPanel.add(countLabel);

		listAndButtonsPanel.add(buttonPanel, BorderLayout.EAST);

		// Put all of the labels/widgets together into a format the
		// dialog system understands.
		//
		dialogComponents = new Object[]{
				selectLabel,
				listAndButtonsPanel,
				descriptiveBox,
				showNameBox,
				showDocumentationBox,
				showGraphBox,
				centreHorizontallyBox,
				centreVerticallyBox,
				useMaxScaleBox};
	}

	/**
	 * The list is refilled from getDesignNames on every call, so any list data set before this
	 * call is replaced.
	 */
	public void showDialog(){
		String[] names = getDesignNames();
		designList.setListData(names);

		// Preselection and the first count update are queued on the event thread and not run here;
		// setSelectedValue with true also scrolls the list to the owner's design, and with no
		// owner nothing is preselected.
		SwingUtilities.invokeLater(new Runnable() {
			private final DesignPrintDialog dialog = DesignPrintDialog.this;

			public void run() {
				if (dialog.owner != null) {
					String initialDesignName = dialog.owner.name;
					dialog.designList.setSelectedValue(initialDesignName, true);
				}
				dialog.updateCountLabel();
			}
		});
		
		// The only custom button is the print button, and its handler returns the result of
		// printSelectedDesigns; cancel.button is given as the cancel key.
		PlatformDialog.show(
			null,
			true,
			true,
			resources,
			"print",
			new PlatformDialog.DialogButton[] {
					new PlatformDialog.DialogButton(
						"print.button",
						new PlatformDialog.DialogButtonHandler() {
							private final DesignPrintDialog dialog =
								DesignPrintDialog.this;

							public boolean handle(
									JButton button,
									int whichButton,
									Object state) {
								return dialog.printSelectedDesigns();
							}
						}, true)},
			null,
			null,
			"cancel.button",
			null,
			dialogComponents,
			null,
			null
		);
	}

	/**
	 * The format string gets the selected count as argument 0 and the list size as argument 1, so
	 * 3 designs selected out of 12 gives 3 and 12.
	 */
	public void updateCountLabel() {
		ListModel m = designList.getModel();
		int len = m.getSize();
		int num = designList.getSelectedIndices().length;

		String label =
	 		 MessageFormat.format(resources.getStringProperty("dialog.print.numSelected.text"),
								  new String[] {""+num, ""+len });

		countLabel.setText(label);
	}

	public boolean printSelectedDesigns() {
		Object[] selectedNames = designList.getSelectedValues();

		// With nothing selected the handler gets false and no print options or job name are set.
		if (selectedNames == null || selectedNames.length == 0)
			return false;
		
		// The checkbox states are read only at this point, so changes made while the dialog is
		// open take effect.
		this.setPrintOptions(
				selectedNames,
				descriptiveBox.isSelected(),
				showNameBox.isSelected(),
				showDocumentationBox.isSelected(),
				showGraphBox.isSelected(),
				centreHorizontallyBox.isSelected(),
				centreVerticallyBox.isSelected(),
				useMaxScaleBox.isSelected(),
				false);
		
		// The job name comes from owner, which must be non-null by this point.
		printUtils.getPrinterJob().setJobName(owner.name);

		// The result of print goes back to the button handler, with PrintUtils.currentPageFormat
		// as the page format.
		return printUtils.print(this, true, PrintUtils.currentPageFormat);
	}
	
	/**
	 * Builds a dialog with no owner and every option checked, so showDialog preselects nothing.
	 */
	public static void main(String[] args)
	{
		DesignPrintDialog dialog = new DesignPrintDialog(null, true, true, true, true, true, true, true);
		String[] designs = new String[] {"Test2","Test3","Test1","Test6","Test5","Test4","Test7","Test8","Test9","Test10","Test11","Test12"};
		dialog.designList.setListData(designs);
		dialog.showDialog();
	}
}
