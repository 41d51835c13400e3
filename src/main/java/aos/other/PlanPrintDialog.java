/*
 * Builds the print options dialog for a plan: thirteen check boxes for what to print and how, plus
 * a list of the plan's graphs with select-all and select-none buttons and a live count of selected
 * graphs. The initial check box states come from a binary bit field read from the properties once
 * at class load, with a built-in default. show() fills the list and preselects the current
 * editor's graph after pending updates. It then opens a platform dialog whose print button calls
 * doPrint(). doPrint() passes the selected graph names and check box states to the inherited print
 * options and starts the print job.
 */
package aos.other;

import aos.swing.util.PlatformDialog;
import aos.swing.util.PrintUtils;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Component;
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
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/** Panel for displaying the print configuration options for
	a Jack plan.

	Supports the following key in the properties file:

		JDE.PlanEditor.InitialPlanPrintDialog
			a 13-bit binary number (written MSB first) containing settings
			for the various flags indicating the initial state of the dialog.
			Bit n corresponds to the FLAG_ constant with value 1 << n.

		Examples (MSB -> LSB):
		- 1111111111111: all settings turned on
		-	      0001: print plan details
		-	      0010: print graphs on separate pages
		-	      0100: print graph in descriptive mode
		-         1000: print name
		-        10000: print documentation
		-       100000: print graph layout
		-      1000000: print handled event
		-     10000000: print applicable conditions
		-    100000000: print variables
		-   1000000000: print exception handlers
		-  10000000000: centre horizontally
		- 100000000000: centre vertically
		-1000000000000: use maximum scale
*/
public class PlanPrintDialog extends PlanPrintable
{
	/**
	 * Every list cell gets this width in pixels, so the list's width does not depend on the
	 * lengths of graph names.
	 */
	protected static final int FIXED_CELL_WIDTH = 300;

	protected JCheckBox printDetailsBox, separatePagesBox,
						descriptiveModeBox, showNameBox, showDocumentationBox, showGraphBox,
						showHandledEventBox, showConditionsBox, showVariablesBox, showExceptionsBox,
						centreHorizontallyBox, centreVerticallyBox, useMaxScaleBox;
	/**
	 * Holds the graph names; its selection decides which graphs doPrint passes on.
	 */
	protected JList graphList;
	protected JLabel numSelectedLabel;
	/**
	 * Dialog contents in display order, handed to PlatformDialog.show. This order differs from the
	 * flag order: for example, the graph box comes after the exceptions box.
	 */
	protected Object[] components;
	public static PropertyResources resources =
			new PropertyResources("aos/jack/ed/resources/PrintDialog-i18n");

	/**
	 * Bit positions match the property's binary string read from right to left, so the rightmost
	 * digit is FLAG_PRINT_DETAILS and the leftmost of 13 digits is FLAG_USE_MAX_SCALE.
	 */
	static final int FLAG_PRINT_DETAILS 			= 1;
	static final int FLAG_SEPARATE_PAGES 			= 1 << 1;
	static final int FLAG_DESCRIPTIVE_MODE 			= 1 << 2;
	static final int FLAG_SHOW_NAME 				= 1 << 3;
	static final int FLAG_SHOW_DOCUMENTATION 		= 1 << 4;
	static final int FLAG_SHOW_GRAPH 				= 1 << 5;
	static final int FLAG_SHOW_HANDLED_EVENT 		= 1 << 6;
	static final int FLAG_SHOW_CONDITIONS 			= 1 << 7;
	static final int FLAG_SHOW_VARIABLES 			= 1 << 8;
	static final int FLAG_SHOW_EXCEPTIONS 			= 1 << 9;
	static final int FLAG_CENTRE_HORIZONTALLY 		= 1 << 10;
	static final int FLAG_CENTRE_VERTICALLY 		= 1 << 11;
	static final int FLAG_USE_MAX_SCALE 			= 1 << 12;

	/**
	 * Read MSB first, max scale is off and the nine bits from show-name to centre-vertically are
	 * on. Descriptive mode and separate pages are off and print details is on, so the number is
	 * 4089.
	 */
	static final String DEFAULT_OPTIONS = "0111111111001";
	/**
	 * Parsed once when the class initializes. A value with characters other than 0 and 1 makes
	 * Integer.parseInt throw NumberFormatException, which fails class initialization, and bits
	 * above bit 12 are never read.
	 */
	static final int DEFAULT_FLAGS =
			Integer.parseInt(Properties.getStringProperty(
								"JDE.PlanEditor.InitialPlanPrintDialog",
								DEFAULT_OPTIONS),
							 2 // bit-field
							);

	/**
	 * Takes every initial check box state from DEFAULT_FLAGS by masking out its bit.
	 */
	public PlanPrintDialog(PlanEditorController parent)
	{
		this(parent,
			(DEFAULT_FLAGS & FLAG_PRINT_DETAILS) != 0,
		 	(DEFAULT_FLAGS & FLAG_SEPARATE_PAGES) != 0,
		 	(DEFAULT_FLAGS & FLAG_DESCRIPTIVE_MODE) != 0,
		 	(DEFAULT_FLAGS & FLAG_SHOW_NAME) != 0,
		 	(DEFAULT_FLAGS & FLAG_SHOW_DOCUMENTATION) != 0,
		 	(DEFAULT_FLAGS & FLAG_SHOW_GRAPH) != 0,
		 	(DEFAULT_FLAGS & FLAG_SHOW_HANDLED_EVENT) != 0,
		 	(DEFAULT_FLAGS & FLAG_SHOW_CONDITIONS) != 0,
		 	(DEFAULT_FLAGS & FLAG_SHOW_VARIABLES) != 0,
		 	(DEFAULT_FLAGS & FLAG_SHOW_EXCEPTIONS) != 0,
		 	(DEFAULT_FLAGS & FLAG_CENTRE_HORIZONTALLY) != 0,
		 	(DEFAULT_FLAGS & FLAG_CENTRE_VERTICALLY) != 0,
		 	(DEFAULT_FLAGS & FLAG_USE_MAX_SCALE) != 0
			);
	}

	/**
		@param parent The parent of this dialog.
	*/
	public PlanPrintDialog(PlanEditorController parent,
						boolean printDetails, boolean separatePages, boolean descriptiveMode,
						boolean showName, boolean showDocumentation, boolean showGraph,
						boolean showHandledEvent, boolean showConditions, boolean showVariables,
						boolean showExceptions, boolean centreHorizontally, boolean centreVertically,
						boolean useMaxScale
	   )
	{
		super(parent);
		// Each check box is labelled from the i18n resources and starts in the state given by its
		// argument.
		printDetailsBox = new JCheckBox(resources.getStringProperty("dialog.printPlanDetails.checkbox.label"),
										printDetails);
		separatePagesBox = new JCheckBox(resources.getStringProperty("dialog.printGraphDetailsOnSeparatePages.checkbox.label"),
										 separatePages);
		descriptiveModeBox = new JCheckBox(resources.getStringProperty("dialog.printGraphsInDescriptiveMode.checkbox.label"),
										   descriptiveMode);
		showNameBox = new JCheckBox(resources.getStringProperty("dialog.showName.checkbox.label"),
									showName);
		showDocumentationBox = new JCheckBox(resources.getStringProperty("dialog.showDocumentation.checkbox.label"),
											showDocumentation);
		showGraphBox = new JCheckBox(resources.getStringProperty("dialog.showGraph.checkbox.label"),
									 showGraph);
		showHandledEventBox = new JCheckBox(resources.getStringProperty("dialog.showHandledEvent.checkbox.label"),
											showHandledEvent);
		showConditionsBox = new JCheckBox(resources.getStringProperty("dialog.showConditions.checkbox.label"),
										  showConditions);
		showVariablesBox = new JCheckBox(resources.getStringProperty("dialog.showVariables.checkbox.label"),
										 showVariables);
		showExceptionsBox = new JCheckBox(resources.getStringProperty("dialog.showExceptions.checkbox.label"),
										  showExceptions);
		centreHorizontallyBox = new JCheckBox(resources.getStringProperty("dialog.centreHorizontally.checkbox.label"),
											  centreHorizontally);
		centreVerticallyBox = new JCheckBox(resources.getStringProperty("dialog.centreVertically.checkbox.label"),
											centreVertically);
		useMaxScaleBox = new JCheckBox(resources.getStringProperty("dialog.useMaxScale.checkbox.label"),
									   useMaxScale);
		JLabel selectGraphLabel = new JLabel(resources.getStringProperty(
				"dialog.print.selectGraphs.text"));
		graphList = new JList();
		graphList.setFixedCellWidth(FIXED_CELL_WIDTH);
		// Each anonymous listener keeps the dialog in a field set by an instance initializer; this
		// one refreshes the count label whenever the selection changes.
		graphList.addListSelectionListener(new ListSelectionListener() {
			private final PlanPrintDialog dialog;
			{ dialog = PlanPrintDialog.this; }

			public void valueChanged(ListSelectionEvent e) {
				dialog.updateSelectionCount();
			}
		});

		JButton selectAllButton = new JButton(resources.getStringProperty("dialog.print.selectAll.button.label"));
		selectAllButton.addActionListener(new ActionListener() {
			private final PlanPrintDialog dialog;
			{ dialog = PlanPrintDialog.this; }

			public void actionPerformed(ActionEvent e) {
				// Selects every row; an empty list is skipped because it has no rows to select.
				int maxIndex = dialog.graphList.getModel().getSize();
				if (maxIndex != 0)
					dialog.graphList.addSelectionInterval(0, maxIndex-1);
			}
		});

		JButton selectNoneButton = new JButton(resources.getStringProperty("dialog.print.selectNone.button.label"));
		selectNoneButton.addActionListener(new ActionListener() {
			private final PlanPrintDialog dialog;
			{ dialog = PlanPrintDialog.this; }

			public void actionPerformed(ActionEvent e) {
				// Clearing the selection fires the list listener, which then updates the count
				// label.
				dialog.graphList.clearSelection();
			}
		});
		// Stays empty until updateSelectionCount first runs from show().
		numSelectedLabel = new JLabel("");

		JScrollPane scrollPane = new JScrollPane(graphList);
		JPanel listPanel = new JPanel();
		listPanel.setLayout(new BorderLayout());
		listPanel.add(scrollPane, BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel();
		// Stacks the buttons and count label vertically, centred, to the right of the scrolling
		// list.
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
		selectAllButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		selectNoneButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		numSelectedLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		buttonPanel.add(selectAllButton);
		buttonPanel.add(selectNoneButton);
		buttonPanel.add(numSelectedLabel);
		listPanel.add(buttonPanel, BorderLayout.EAST);

		//
		// insert all objects into array for onscreen display
		//
		components = new Object[] {
			printDetailsBox,
			separatePagesBox,
			selectGraphLabel,
			listPanel,
			descriptiveModeBox,
			showNameBox,
			showDocumentationBox,
			showHandledEventBox,
			showConditionsBox,
			showVariablesBox,
			showExceptionsBox,
			showGraphBox,
			centreHorizontallyBox,
			centreVerticallyBox,
			useMaxScaleBox
		};
	}

	public void show() {
		// The list data is reloaded on each call, so graph names are read afresh every time the
		// dialog opens.
		String names[] = getGraphNames();
		graphList.setListData(names);
		// select graph of current editor...use invokeLater so that
		// it gets done after other updates (e.g. scrollbar limits)
		// complete.
		SwingUtilities.invokeLater(new Runnable() {
			private final PlanPrintDialog dialog;
			{ dialog = PlanPrintDialog.this; }
		
			public void run() {
				// Preselection needs a controller with an open graph frame and a graph controller.
				// Without them, as in demo, nothing is preselected, but the count is still shown.
				if ((dialog.controller != null) && (dialog.controller.graphFrame != null) && 
					(dialog.controller.graphController != null)) {
					String name = dialog.controller.graphController.graph.name;
					dialog.graphList.setSelectedValue(name, true);
				}
				dialog.updateSelectionCount();
			}});
		// The print button's handler returns doPrint()'s result to PlatformDialog. The title
		// arguments hold the edited plan's name, or an empty string when there is no controller.
		PlatformDialog.show(
				null,	// parent
				true,	// autoInitializeComponents
				true,	// allowCloseButton
				resources,
				"print",
				// List of key-value pairs for buttons.
				new PlatformDialog.DialogButton[] {
					new PlatformDialog.DialogButton(
						"print.button",
						new PlatformDialog.DialogButtonHandler() {
							private final PlanPrintDialog dialog;
							{ dialog = PlanPrintDialog.this; }

							public boolean handle(JButton b, int i, Object h) {
								return dialog.doPrint();
							}
						}
					 ,
					true	// Make part of border
					),
				},
				null,		// initial component to receive focus
				null,		// list of DialogOptionItem items for Options menu
				"cancel.button",// Use "Cancel" standard button label
				new String[] { (controller == null)?"":controller.editedPlan.name },
				components,
				null,                   // HelpManager
				null                    // arrayRowID
			);
	}

	/**
	 * Formats the resource text with {0} as the selected count and {1} as the total rows; for
	 * example, 3 selected of 12 graphs gives the arguments 3 and 12.
	 */
	public void updateSelectionCount() {
		int totalCount = graphList.getModel().getSize();
		int selectedCount = graphList.getSelectedIndices().length;
		String countText = MessageFormat.format(resources.getStringProperty(
				"dialog.print.numSelected.text"),
				new String[] {""+selectedCount, ""+totalCount});
		numSelectedLabel.setText(countText);
	}

	public boolean doPrint() {
		// Needs a non-null controller with an edited plan, whose name becomes the print job name.
		printUtils.getPrinterJob().setJobName(controller.editedPlan.name);
		// Selected graph names go first, then the check box states in the same order as the
		// constructor's flags.
		setPrintOptions( graphList.getSelectedValues(),
				printDetailsBox.isSelected(),
				separatePagesBox.isSelected(),
				descriptiveModeBox.isSelected(),
				showNameBox.isSelected(),
				showDocumentationBox.isSelected(),
				showGraphBox.isSelected(),
				showHandledEventBox.isSelected(),
				showConditionsBox.isSelected(),
				showVariablesBox.isSelected(),
				showExceptionsBox.isSelected(),
				centreHorizontallyBox.isSelected(),
				centreVerticallyBox.isSelected(),
				useMaxScaleBox.isSelected(),
				false
			);
		// Shows the printer dialog and prints this printable with the shared current page format,
		// returning the print utility's result.
		return printUtils.print(this, true  /*show dialog*/,PrintUtils.currentPageFormat);
	}

	public static void demo(String args[])
	{
		// Builds a dialog with no controller and fixed option states, then loads twelve unsorted
		// test names before showing it.
		PlanPrintDialog dialog = new PlanPrintDialog(null,
													 true, false, false,
													 true, true, true, true, true, true, true,
													 true, true, true);
		dialog.graphList.setListData(new String[] { "Test2",
													"Test3",
													"Test1",
													"Test6",
													"Test5",
													"Test4",
													"Test7",
													"Test8",
													"Test9",
													"Test10",
													"Test11",
													"Test12"
												  });

		dialog.show();
	}

}
