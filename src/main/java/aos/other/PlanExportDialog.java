/*
 * Dialog that lets the user pick graphs from the names given by getGraphNames and export them
 * through Exporter, either to the default destination or to the clipboard. The constructor builds
 * every widget, takes the initial state of the twelve check boxes from a bit mask, and collects
 * the widgets in dialogComponents. showDialog fills the list, preselects the graph being edited
 * and hands the components to PlatformDialog. On export, exportTo reads the selection, the size
 * fields and each check box, passes them to the inherited setPrintOptions, then calls Exporter
 * with this object and a page format sized to the fields.
 */
package aos.other;

import aos.jack.ed.EditorUtils;
import aos.swing.util.Exporter;
import aos.swing.util.IntegerTextField;
import aos.swing.util.PlatformDialog;
import aos.swing.util.PrintUtils;
import aos.util.Properties;
import aos.util.PropertyResources;

import java.awt.BorderLayout;
import java.awt.Component;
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

public class PlanExportDialog extends PlanPrintable {
    protected JCheckBox descriptiveModeCheckBox;
    protected JCheckBox showNameCheckBox, showDocumentationCheckBox, showGraphCheckBox, showHandledEventCheckBox;
    protected JCheckBox showConditionsCheckBox, showVariablesCheckBox, showExceptionsCheckBox;
    protected JCheckBox centreHorizontallyCheckBox, centreVerticallyCheckBox, useMaxScaleCheckBox;
    protected JCheckBox showBorderCheckBox;
    protected IntegerTextField widthField, heightField;
    protected JList graphList;
    protected JLabel selectionCountLabel;
    /**
     * The widgets in the order they are handed to PlatformDialog, built once in the constructor
     * and reused on each showDialog.
     */
    protected Object[] dialogComponents;
    static final int LIST_CELL_WIDTH = 300;
    static final int TEXT_FIELD_COLUMNS = 5;
    static final int STRUT_SIZE = 10;
    /**
     * Used by exportTo in place of a width or height field that reads zero.
     */
    static final int DEFAULT_PAPER_SIZE = 100;
    static final int DEFAULT_IMAGE_SIZE = 100;

    /**
     * Supplies every label, button and message text, and the resources given to PlatformDialog.
     */
    public static PropertyResources resources =
        new PropertyResources("aos/jack/ed/resources/PlanExportDialog-i18n");

    /**
     * Each constant is a single bit whose value is its suffix; the one-argument constructor tests
     * one bit per check box.
     */
    static final int FLAG_1 = 0x001,        FLAG_2 = 0x002,        FLAG_4 = 0x004;
    static final int FLAG_8 = 0x008,        FLAG_16 = 0x010,       FLAG_32 = 0x020;
    static final int FLAG_64 = 0x040,       FLAG_128 = 0x080,      FLAG_256 = 0x100;
    static final int FLAG_512 = 0x200,      FLAG_1024 = 0x400,     FLAG_2048 = 0x800;
    static final String DEFAULT_FLAGS_STRING = "011111111110";
    /**
     * The property may replace the default string and is read as base 2, rightmost digit FLAG_1.
     * For the default string 011111111110, FLAG_1 and FLAG_2048 are clear and the ten bits between
     * are set. A value that is not a binary string makes parseInt throw while the class
     * initialises.
     */
    static final int DEFAULT_FLAGS =
        Integer.parseInt(Properties.getStringProperty("JDE.PlanEditor.InitialPlanPlanExportDialog", DEFAULT_FLAGS_STRING), 2);

    public PlanExportDialog(PlanEditorController tabEntity) {
        // Bits map in parameter order: FLAG_1 sets descriptive mode, FLAG_2 name, and so on up to
        // FLAG_2048 for the border. With the default mask, descriptive mode and border start
        // unticked and the rest ticked.
        this(tabEntity,
             (DEFAULT_FLAGS & FLAG_1) != 0,
             (DEFAULT_FLAGS & FLAG_2) != 0,
             (DEFAULT_FLAGS & FLAG_4) != 0,
             (DEFAULT_FLAGS & FLAG_8) != 0,
             (DEFAULT_FLAGS & FLAG_16) != 0,
             (DEFAULT_FLAGS & FLAG_32) != 0,
             (DEFAULT_FLAGS & FLAG_64) != 0,
             (DEFAULT_FLAGS & FLAG_128) != 0,
             (DEFAULT_FLAGS & FLAG_256) != 0,
             (DEFAULT_FLAGS & FLAG_512) != 0,
             (DEFAULT_FLAGS & FLAG_1024) != 0,
             (DEFAULT_FLAGS & FLAG_2048) != 0);
    }

    public PlanExportDialog(PlanEditorController tabEntity,
                            boolean _descriptiveMode,
                            boolean showName,
                            boolean showDocumentation,
                            boolean _showGraph,
                            boolean _showHandledEvent,
                            boolean showConditions,
                            boolean showVariables,
                            boolean _showExceptions,
                            boolean _centreHorizontally,
                            boolean _centreVertically,
                            boolean _useMaxScale,
                            boolean _showBorder) {
        // Each boolean parameter only sets the initial state of its check box; the value is read
        // back from the box at export time.
        super(tabEntity);

        JLabel dimensionsLabel = new JLabel(resources.getStringProperty("dialog.export.dimensions.text"));
        JLabel imageWidthLabel = new JLabel(resources.getStringProperty("dialog.export.imageWidth.text"));
        JLabel imageHeightLabel = new JLabel(resources.getStringProperty("dialog.export.imageHeight.text"));
        // The fields start at the current page format size, truncated to whole numbers, so for
        // example 595.3 becomes 595.
        widthField = new IntegerTextField((int)PrintUtils.currentPageFormat.getWidth(), TEXT_FIELD_COLUMNS);
        heightField = new IntegerTextField((int)PrintUtils.currentPageFormat.getHeight(), TEXT_FIELD_COLUMNS);
        Box dimensionsBox = Box.createHorizontalBox();
        dimensionsBox.add(imageWidthLabel);
        dimensionsBox.add(Box.createHorizontalStrut(STRUT_SIZE));
        dimensionsBox.add(widthField);
        dimensionsBox.add(Box.createHorizontalStrut(STRUT_SIZE));
        dimensionsBox.add(imageHeightLabel);
        dimensionsBox.add(Box.createHorizontalStrut(STRUT_SIZE));
        dimensionsBox.add(heightField);

        descriptiveModeCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.exportGraphsInDescriptiveMode.checkbox.label"),
                          _descriptiveMode);

        showNameCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.showName.checkbox.label"),
                          showName);

        showDocumentationCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.showDocumentation.checkbox.label"),
                          showDocumentation);

        showGraphCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.showGraph.checkbox.label"),
                          _showGraph);

        showHandledEventCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.showHandledEvent.checkbox.label"),
                          _showHandledEvent);

        showConditionsCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.showConditions.checkbox.label"),
                          showConditions);

        showVariablesCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.showVariables.checkbox.label"),
                          showVariables);

        showExceptionsCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.showExceptions.checkbox.label"),
                          _showExceptions);

        centreHorizontallyCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.centreHorizontally.checkbox.label"),
                          _centreHorizontally);

        centreVerticallyCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.centreVertically.checkbox.label"),
                          _centreVertically);

        useMaxScaleCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.useMaxScale.checkbox.label"),
                          _useMaxScale);

        showBorderCheckBox =
            new JCheckBox(resources.getStringProperty("dialog.showBorder.checkbox.label"),
                          _showBorder);

        // add a list showing the names of the plans of this agent
        JLabel selectGraphsLabel = new JLabel(resources.getStringProperty("dialog.export.selectGraphs.text"));
        graphList = new JList();
        // A fixed cell width keeps the list from resizing to fit the longest graph name.
        graphList.setFixedCellWidth(LIST_CELL_WIDTH);
        graphList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Every selection change, including those from the buttons, refreshes the count
                // label.
                updateSelectionCount();
            }
        });

        JButton selectAllButton = new JButton(resources.getStringProperty("dialog.export.selectAll.button.label"));
        selectAllButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int numGraphs = graphList.getModel().getSize();
                // Skipped on an empty list, where the end index of the interval would be -1.
                if (numGraphs != 0) {
                    graphList.addSelectionInterval(0, numGraphs - 1);
                }
            }
        });

        JButton selectNoneButton = new JButton(resources.getStringProperty("dialog.export.selectNone.button.label"));
        selectNoneButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                graphList.clearSelection();
            }
        });

        // Stays empty until updateSelectionCount first runs.
        selectionCountLabel = new JLabel("");

        // scroll pane
        JScrollPane scrollPane = new JScrollPane(graphList);
        JPanel listPanel = new JPanel();
        listPanel.setLayout(new BorderLayout());
        listPanel.add(scrollPane, BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));
        selectAllButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        selectNoneButton.setAlignmentX(Component.CENTER_ALIGNMENT);
        selectionCountLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
        buttonPanel.add(selectAllButton);
        buttonPanel.add(selectNoneButton);
        buttonPanel.add(selectionCountLabel);
        listPanel.add(buttonPanel, BorderLayout.EAST);

        // The check boxes appear here in a different order from the constructor parameters, with
        // the graph box placed after the exceptions box.
        dialogComponents = new Object[] {
            selectGraphsLabel, listPanel,
            dimensionsLabel, dimensionsBox,
            descriptiveModeCheckBox,
            showNameCheckBox,
            showDocumentationCheckBox,
            showHandledEventCheckBox,
            showConditionsCheckBox,
            showVariablesCheckBox,
            showExceptionsCheckBox,
            showGraphCheckBox,
            centreHorizontallyCheckBox,
            centreVerticallyCheckBox,
            useMaxScaleCheckBox,
            showBorderCheckBox
        };
    }

    public void showDialog(JFrame frame) {

        // Plain string comparison: 1.3.1 sorts before 1.4 and shows the error, after which the
        // dialog is not opened.
        if (System.getProperty("java.version").compareTo("1.4") < 0) {
            EditorUtils.showTitledError(null,
                                    resources.getStringProperty("dialog.error.wrongJava.title"),
                                    new String[]{resources.getStringProperty("dialog.error.wrongJava.text")});
            return;
        }

        String[] names = getGraphNames();
        // Setting new list data replaces the model, so the names are fresh on each showing and any
        // earlier selection is dropped.
        graphList.setListData(names);

        // select the initial plan, if any
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Deferred to the event queue instead of run immediately. If the controller has a
                // graph open, its name is selected and scrolled into view; a name not in the list
                // selects nothing. The count is refreshed either way.
                if (controller != null
                    && controller.graphFrame != null
                    && controller.graphController != null) {
                    String pn = controller.graphController.graph.name;
                    graphList.setSelectedValue(pn, true);
                }
                updateSelectionCount();
            }
        });

        // The export button passes a null destination and the clipboard button passes clipboard.
        // Each handler returns the result of exportTo, which is false when nothing is selected.
        // The string array holds the edited plan's name, or an empty string without a controller.
        PlatformDialog.show(null, true, true,
                            resources, "export",
                            new PlatformDialog.DialogButton[] {
                                new PlatformDialog.DialogButton("export.button", new PlatformDialog.DialogButtonHandler() {
                                    public boolean handle(JButton button, int buttonIndex, Object data) {
                                        // check that preconditions for performing exporting the documentation
                                        // are satisfied
                                        return exportDefault();
                                    }
                                }, true)
                            },
                            new PlatformDialog.DialogButton[] {
                                new PlatformDialog.DialogButton("clipboard.button",
                                                                new PlatformDialog.DialogButtonHandler() {
                                                                    public boolean handle(JButton button, int buttonIndex, Object data) {
                                                                        // check that preconditions for performing export to the clipboard are satisfied
                                                                        return exportTo("clipboard");
                                                                    }
                                                                }, false)
                            },
                            null,
                            "cancel.button",        // Use the default Cancel button
                            new String[]{controller == null ? "" : controller.editedPlan.name},
                            dialogComponents,
                            null,
                            null);
    }

    public boolean exportDefault() {
        return exportTo(null);
    }

    public boolean exportTo(String destination) {
        Object[] selections = graphList.getSelectedValues();
        // With no graph selected nothing is exported and false is returned.
        if (selections == null || selections.length == 0) {
            return false;
        }
        // copy selections into array of strings
        String[] graphNames = new String[selections.length];
        for (int i = 0; i < selections.length; i++) {
            // String concatenation turns each selected value into its text, giving null for a null
            // entry.
            graphNames[i] = "" + selections[i];
        }

        Paper paper = new Paper();
        int width = widthField.getValue();
        int height = heightField.getValue();
        // Zero falls back to the default size: a width of 0 with a height of 400 gives paper of
        // 100 by 400.
        if (width == 0) {
            width = DEFAULT_PAPER_SIZE;
        }
        if (height == 0) {
            height = DEFAULT_PAPER_SIZE;
        }
        paper.setSize(width, height);
        // The imageable area covers the whole paper, leaving no margins.
        paper.setImageableArea(0, 0, width, height);

        PageFormat format = new PageFormat();
        format.setPaper(paper);

        // Info frame and internal labels are always off here. The border box is inverted into the
        // last argument, so a ticked border passes false.
        setPrintOptions(graphNames,
                            false, // drawInfoFrame,
                            false, // useInternalLabels,
                            descriptiveModeCheckBox.isSelected(), // descriptiveMode,
                            showNameCheckBox.isSelected(), // showName,
                            showDocumentationCheckBox.isSelected(), // showDocumentation,
                            showGraphCheckBox.isSelected(), // showGraph,
                            showHandledEventCheckBox.isSelected(), // showHandledEvent,
                            showConditionsCheckBox.isSelected(), // showConditions,
                            showVariablesCheckBox.isSelected(), // showVariables,
                            showExceptionsCheckBox.isSelected(), // showExceptions,
                            centreHorizontallyCheckBox.isSelected(), // centreHorizontally,
                            centreVerticallyCheckBox.isSelected(), // centreVertically,
                            useMaxScaleCheckBox.isSelected(), // useMaxScale,
                            !showBorderCheckBox.isSelected() // viewOnlyVisibleArea
                             );

        // This dialog is the printable handed to Exporter, and its result is returned to the
        // button handler.
        return Exporter.export(this, format, destination, null, graphNames);
    }

    public void updateSelectionCount() {
        int numGraphs = graphList.getModel().getSize();
        int numSelected = graphList.getSelectedIndices().length;
        String format = resources.getStringProperty("dialog.export.numSelected.text");
        // The resource pattern receives the selected count as {0} and the list size as {1}, so 2
        // chosen out of 5 gives the arguments 2 and 5.
        String countText = MessageFormat.format(format, new String[]{numSelected + "", numGraphs + ""});
        selectionCountLabel.setText(countText);
    }

}
