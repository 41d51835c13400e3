/*
 * Shows a dialog where the user picks which kinds of objects to report on and the text or XML
 * format, then either writes the report to a chosen file or prints it. Each constructor opens the
 * dialog at once, and show picks the print or save path from printMode. Both paths first build the
 * shared option components, and their button handlers read the chosen format and checked tree
 * paths before calling writeReport. writeReport asks every top-level component that supports
 * reporting to write itself into one stream. Presets from the ReportStyles config set which tree
 * items are checked.
 */
package aos.jack.ed;

import aos.gui.CheckNode;
import aos.gui.CheckNodeTree;
import aos.gui.DStringPair;
import aos.gui.MainFrame;
import aos.gui.TaggedList;
import aos.swing.util.DialogHandler;
import aos.swing.util.PlatformDialog;
import aos.swing.util.PrintUtils;
import aos.swing.util.Utils;
import aos.util.PropertyResources;
import aos.util.Support;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

public class ReportGeneratorDialog implements ActionListener {

  /**
   * Loaded once per class from the config defaults and read by buildTree and actionPerformed.
   */
  protected static TaggedList    reportObjects, reportStyles;
  protected Component            dialogWindow;
  protected DialogHandler        dialogHandler;
  protected ButtonGroup          formatGroup;
  protected JComboBox            styleCombo;
  protected CheckNodeTree        objectTree;
  protected JCheckBox            showTitleBox           = null;
  protected JCheckBox            showPageNumsBox        = null;
  /**
   * Chooses between the print dialog and the save dialog when show runs.
   */
  protected boolean              printMode              = false;
  /**
   * Components laid out inside the dialog, rebuilt on each buildTree call. The print path appends
   * its label and checkboxes after them.
   */
  protected Object[]             options;
  protected PrintUtils.TextPrinter textPrinter          = null;

  // Visual constants
  public final static int        PANE_WIDTH             = 100;
  public final static int        PANE_HEIGHT            = 250;

  // Internationalisation text
  public static PropertyResources resources = new PropertyResources("aos/jack/ed/resources/ReportGeneratorDialog-i18n");
  public static String           formatLabel            = resources.getStringProperty("dialog.saveReport.format.label");
  public static String           xmlFormatLabel         = resources.getStringProperty("dialog.saveReport.format.xml.label");
  public static String           textFormatLabel        = resources.getStringProperty("dialog.saveReport.format.text.label");
  public static String           saveLabel              = resources.getStringProperty("dialog.save.label");
  public static String           reportAction           = resources.getStringProperty("dialog.saveReport.report.action");
  public static String           reportName             = resources.getStringProperty("dialog.saveReport.report.name");

  static {
    // A missing entry is only logged. buildTree later reads reportStyles.list, so the ReportStyles
    // entry has to be present.
    reportObjects = (TaggedList)Support.getDefaultValueFor("ReportObjects");
    if(reportObjects == null) {
      System.err.println("ERROR: no ReportObjects in config file\n");
    }
    reportStyles = (TaggedList)Support.getDefaultValueFor("ReportStyles");
    if(reportStyles == null) {
      System.err.println("ERROR: no ReportStyles in config file\n");
    }
  }

  public void displayOnTop() {
    if(dialogWindow != null)
      Utils.displayWindowOnTop(dialogWindow);
  }

  public ReportGeneratorDialog(Container parent) {
    this(parent, (DialogHandler)null);
  }

  public ReportGeneratorDialog(Container parent, DialogHandler dialogHandler) {
    this(parent, dialogHandler, false);
  }

  public ReportGeneratorDialog(Container parent, boolean printMode) {
    this(parent, null, printMode);
  }

  /**
   * Every constructor ends here and shows the dialog immediately, so fields must be set before
   * show is called.
   */
  public ReportGeneratorDialog(Container parent, DialogHandler dialogHandler, boolean printMode) {
    this.printMode = printMode;
    this.dialogHandler = dialogHandler;
    show(parent);
  }

  protected void buildTree() {
    // The tree is created before the style combo, so the preset applied by the combo's first
    // action event has a tree to reset.
    objectTree = new CheckNodeTree(reportObjects, new CheckNode.Callbacks() {
      public boolean isVisible(String label) {
        if(aos.jack.ed.JackEd.showTeams()) return true;
        // labels ending in "[T]" are hidden otherwise
        if(label.endsWith("[T]")) return false;
        return true;
      }
    });
    JScrollPane treeView = new JScrollPane(objectTree);
    treeView.setPreferredSize(new Dimension(PANE_WIDTH, PANE_HEIGHT));

    // create the format panel fields
    Box formatPanel = Box.createHorizontalBox();
    JLabel text = new JLabel(formatLabel);
    formatGroup = new ButtonGroup();
    // Text starts selected, so getFormat yields 1 unless the user picks XML.
    JRadioButton formatTextButton = new JRadioButton(textFormatLabel, true);
    formatGroup.add(formatTextButton);
    JRadioButton formatXmlButton = new JRadioButton(xmlFormatLabel);
    formatGroup.add(formatXmlButton);
    formatPanel.add(text);
    formatPanel.add(Box.createHorizontalGlue());
    formatPanel.add(formatTextButton);
    formatPanel.add(formatXmlButton);

    // create the style panel fields
    Box stylePanel = Box.createHorizontalBox();
    // One combo entry per style tag, in list order, so a combo index matches a position in
    // reportStyles.list.
    String[] choices = new String[reportStyles.list.getSize()];
    for(int i=0; i<choices.length; i++) {
      choices[i] = ((DStringPair)reportStyles.list.elementAt(i)).tag;
    }
    styleCombo = new JComboBox(choices);
    styleCombo.setEditable(false);
    // The listener is attached before setSelectedIndex(0), so selecting the first entry fires
    // actionPerformed and applies the first preset to the tree. An empty style list would make
    // setSelectedIndex(0) throw.
    styleCombo.addActionListener(this);
    styleCombo.setSelectedIndex(0);
    stylePanel.add(Box.createHorizontalGlue());
    stylePanel.add(new JLabel(resources.getStringProperty("dialog.saveReport.presets.label")));
    stylePanel.add(styleCombo);
    stylePanel.add(Box.createHorizontalGlue());

    // collect the dialog's option components
    options = new Object[]{formatPanel, stylePanel, treeView};
  }

  protected void buildPrintOptions() {
    buildTree();
    JLabel text = new JLabel(TextEditPanel.resources.getStringProperty("dialog.printDialog.text.label"));
    showTitleBox = new JCheckBox(TextEditPanel.resources.getStringProperty("dialog.printDialog.showTitle.checkbox.label"), true);
    showPageNumsBox = new JCheckBox(TextEditPanel.resources.getStringProperty("dialog.printDialog.showPageNums.checkbox.label"), true);
    // The options are copied into a growable list so the print-only label and checkboxes follow
    // the format, style and tree components.
    Vector list = new Vector(Arrays.asList(options));
    list.add(text);
    list.add(showTitleBox);
    list.add(showPageNumsBox);
    options = list.toArray();
  }

  /** Shows the print dialog or the save dialog, depending on the mode */
  public void show(Container parent) {
    if(printMode) {
      showPrintDialog();
    } else {
      showSaveDialog(parent);
    }
  }

  public void showSaveDialog(Container parent) {
    buildTree();
    PlatformDialog dialog =
      new PlatformDialog(parent, false, true, resources, "saveReport", new Object[]{"*save!"},
                         null, null, "close", null, options, null,
                         new DialogHandler() {
        public void handle(Component dialog, int button, Object result) {
          // Button 1 is the save button, and the format and checked paths are read before the file
          // chooser opens. Cancelling the chooser returns early, so the outer dialogHandler is not
          // told of that press.
          if(button == 1) {
            int format = getFormat();
            String[][] paths = objectTree.getSelectedPathLabels();
            String filename = EditorUtils.chooseFileIn(MainFrame.mainFrame, null, reportAction, reportName, null, null, null);
            if(filename == null) return;
            PrintStream st = null;
            try {
              st = new PrintStream(new FileOutputStream(new File(filename)));
              writeReport(st, format, paths);
            }
            catch(IOException e) { // the file could not be opened
              // Opening the file is the step that can throw here, since PrintStream reports no
              // IOException from its writes.
              EditorUtils.showError(MainFrame.mainFrame, "" + e);
            }
          }
          // Runs for every other button press, and for save after the report is written, so a
          // caller's handler sees each of these.
          if(dialogHandler != null)
            dialogHandler.handle(dialog, button, result);
        }
      });
    dialogWindow = dialog.dialog;
    dialog.show();
  }

  public void showPrintDialog() {
    buildPrintOptions();
    PrinterJob prnJob = PrinterJob.getPrinterJob();
    prnJob.setJobName(aos.jack.ed.JackEd.instance.project.name);
    // The page format lives in PrintUtils and is filled with the printer default only once, then
    // reused by later print dialogs.
    if(PrintUtils.currentPageFormat == null) {
      PrintUtils.currentPageFormat = prnJob.defaultPage();
    }

    PlatformDialog.show
      (null, true, false, resources, "printDialog", new PlatformDialog.DialogButton[]{
        new PlatformDialog.DialogButton("print", new PlatformDialog.DialogButtonHandler() {
          public boolean handle(JButton button, int mods, Object parent) {
            // The report is generated only after the system print dialog is confirmed.
            if(prnJob.printDialog()) {
              int format = getFormat();
              String[][] paths = objectTree.getSelectedPathLabels();
              String textRep = "";
              try {
                // The report is written to memory first so its text can be handed to the
                // TextPrinter. If writing throws, textRep stays empty and an empty document is
                // still printed.
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                PrintStream st = new PrintStream(baos);
                writeReport(st, format, paths);
                textRep = baos.toString();
              } catch (Exception e) {
                System.err.println("Error printing: " + e);
              }
              // The two checkboxes from buildPrintOptions decide whether the title and page
              // numbers appear, and the job name is the project name set above.
              textPrinter = new PrintUtils.TextPrinter
                (textRep, prnJob.getJobName(),
                 showTitleBox.isSelected(), showPageNumsBox.isSelected(), true);
              textPrinter.print(prnJob);
              return true;
            } else return false; // dialog was cancelled
          }
        }, true)
        }, null, null, "cancel", null, options, null, null);
  }

  public void actionPerformed(ActionEvent aev) {
    JComboBox chooser = (JComboBox)aev.getSource();
    String choice = (String)chooser.getSelectedItem();
    // Scans the styles in order and resets the tree from the first style whose tag equals the
    // chosen label. With duplicate tags only the first counts, and no match leaves the tree
    // unchanged.
    Enumeration styles = reportStyles.list.elements();

    while(styles.hasMoreElements()) {
      DStringPair style = (DStringPair)styles.nextElement();
      if(style.tag.equals(choice)) {
        objectTree.resetTreeMulti(style.val);
        return;
      }
    }
  }

  public void writeReport(PrintStream st, int format, String[][] paths) {
    ReportWriter ml;
    Enumeration all = EditorUtils.allTopLevelComponents(null);
    Object obj;
    while(all.hasMoreElements()) {
      obj = all.nextElement();
      // File references are loaded so that the loaded object, not the reference, is checked for
      // report support.
      if(obj instanceof TopFileRef)
        obj = ((TopFileRef)obj).load();
      if(! (obj instanceof ReportWriter.Component)) {
        if(aos.jack.ed.JackEd.debugMode)
          System.err.println("No report support: " + Support.s(obj));
      } else {
        // A fresh ReportWriter is made per component, but all of them write into the same stream,
        // in the order allTopLevelComponents gives them.
        ml = new ReportWriter(st, format);
        ( (ReportWriter.Component)obj).write(ml, paths);
      }
    }
  }

  /** Get value of format button that is currently selected:
   * 1 for the text format, 3 for the XML format.
   */
  public int getFormat() {
    // Stays 1 when no button is selected or the selected label matches neither format, and the
    // loop stops at the first selected button. For example, with XML chosen the label equals
    // xmlFormatLabel and 3 is returned.
    int format = 1;
    for(Enumeration e=formatGroup.getElements(); e.hasMoreElements(); ) {
      JRadioButton button = (JRadioButton)e.nextElement();
      if(!button.isSelected()) continue;
      String label = button.getLabel();
      if(label.equals(xmlFormatLabel))
        format = 3;
      else if (label.equals(textFormatLabel))
        format = 1;
      else
        System.err.println("no style?");
      break;
    }
    return format;
  }

}
