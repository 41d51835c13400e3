/*
 * Keeps one shared editing dialog whose table rows name a design, an agent type, an agent name and
 * a group. showDialog can first fill the table from a file, then shows it with Apply, Load, Save
 * and Cancel buttons around the table. Apply commits any open cell edit, passes the model's rows
 * to DesignLinks, refreshes it, and opens the tracing controller if there is at least one row.
 * Load and Save read and write tab-separated lines, skipping comment and blank lines on load.
 * Because the instance is reused, the rows persist between showings until loaded over or removed.
 */
package aos.other;

import aos.jack.ed.ProjectFileChooser;
import aos.swing.util.PlatformDialog;
import aos.swing.util.TextButtonCellEditor;
import aos.swing.util.TextButtonCellRenderer;
import aos.swing.util.Utils;
import aos.util.PropertyResources;
import aos.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * Singleton dialog holding a four-column table of design name, agent type, agent name and group
 * name. The table can be loaded from or saved to a tab-separated file, and applying it passes the
 * rows on to DesignLinks.
 */
public class DesignTracingSetupDialog {


    //
    // Table
    //
    protected JTable table;

    //
    // Table model
    //
    protected DefaultTableModel tableModel =
        new DefaultTableModel(new Object[0][3],
                              new Object[] {
                                  resources.getStringProperty("dialog.setup.designName.column.label"),
                                  resources.getStringProperty("dialog.setup.agentType.column.label"),
                                  resources.getStringProperty("dialog.setup.agentName.column.label"),
                                  resources.getStringProperty("dialog.setup.groupName.column.label")
                              }
        );

    //
    // Dialog contents
    //
    protected Object[] panelContents;

    //
    // Table width
    //
    private static final int TABLE_WIDTH = 760;

    //
    // Table height
    //
    private static final int TABLE_HEIGHT = 220;

    //
    // Next group number
    //
    private static int groupCounter = 1;

    //
    // Singleton instance
    //
    private static DesignTracingSetupDialog instance = null;

    //
    // Resources
    //
    public static PropertyResources resources;

    static {
        // Runs when the class is initialised, before any instance exists, so the tableModel field
        // initializer can already read its column labels.
        resources = new PropertyResources("aos/jack/ed/resources/" +
                                          "DesignTracingSetupDialog-i18n");
    }


    ////////////////////////////
    // Constructor

    private DesignTracingSetupDialog() {

        // Create table with specified size
        table = new JTable(tableModel);
        // 760 by 220 sets the visible area only; rows beyond it are reached through the scroll
        // pane.
        table.setPreferredScrollableViewportSize(new Dimension(TABLE_WIDTH,
                                                               TABLE_HEIGHT));

        // Set row height to match buttons
        int buttonHeight = (int)new JButton().getPreferredSize().getHeight();

        // Cells are drawn as a text field with a button, so rows must be at least a button tall; a
        // taller default row height is left as it is.
        if (table.getRowHeight() <= buttonHeight) {

            table.setRowHeight(buttonHeight);
        }

        // Wrap table in a scroll pane
        JScrollPane scrollPane = new JScrollPane(table);

        // Needs the table built first; it reads columns 0 to 3, which exist because the model has
        // four headers.
        configureColumns();

        // Create buttons
        JPanel buttonPanel = new JPanel(new GridBagLayout());

        // A new row gets an empty design name, "*" for agent type and name, and the default group
        // text with the next counter value, e.g. suffixes 1 then 2 for two clicks.
        JButton addButton =
                new JButton(resources.getStringProperty("dialog.setup.add.button.label"));
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // Commits the cell being edited before the model changes.
                stopEditing();
                ((DefaultTableModel)table.getModel()).addRow(
                    new Object[] {
                        "", "*", "*",
                        resources.getStringProperty(
                            "dialog.setup.groupName.default.text") +
                        nextGroupNumber()
                    }
                );
            }
        });

        JButton removeButton =
                new JButton(resources.getStringProperty("dialog.setup.remove.button.label"));
        // Enabled only while a row is selected, by the selection listener below.
        removeButton.setEnabled(false);
        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                int selectedRow = table.getSelectedRow();

                // getSelectedRow gives -1 when nothing is selected, so the click then does
                // nothing.
                if (selectedRow >= 0) {

                    // Cancel editing
                    TableCellEditor editor = table.getCellEditor();

                    if (editor != null) {

                        // Cancelling drops the pending edit of the row being removed, so it is not
                        // written back after the row is gone.
                        editor.cancelCellEditing();
                    }

                    // Remove the row
                    ((DefaultTableModel)table.getModel()).removeRow(
                        selectedRow);
                }
            }
        });

        // Configure selection mode
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Listen to single selection
        table.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {

                    //Ignore extra messages.
                    if (e.getValueIsAdjusting()) {

                       // Skips the intermediate events fired while the selection is still
                       // changing; only the final state sets the button.
                       return;
                    }

                    ListSelectionModel synchModel =
                        (ListSelectionModel)e.getSource();

                    // With single selection, the button state simply mirrors whether any row is
                    // selected.
                    if (synchModel.isSelectionEmpty()) {

                        removeButton.setEnabled(false);
                    } else {

                        removeButton.setEnabled(true);
                    }
                }
            }
        );

        // Stack the buttons at the top of the button panel
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.anchor     = GridBagConstraints.NORTH;
        constraints.fill       = GridBagConstraints.HORIZONTAL;
        // REMAINDER puts each button on its own grid row, and horizontal fill makes both as wide
        // as the widest.
        constraints.gridwidth  = GridBagConstraints.REMAINDER;

        // GridBagLayout copies the constraints when adding, so the Add button keeps weighty 0 even
        // though the shared object changes below.
        buttonPanel.add(addButton, constraints);

        // The last button takes the excess vertical space
        constraints.weighty = 1.0;

        // Remove gets weighty 1.0, so the leftover height goes below it and both buttons stay at
        // the top.
        buttonPanel.add(removeButton, constraints);

        // Add buttons to dialog to right of table
        JPanel tablePanel = new JPanel(new BorderLayout());

        tablePanel.add(scrollPane, BorderLayout.CENTER);
        // Table fills the centre and the buttons sit in a column on its right edge.
        tablePanel.add(buttonPanel, BorderLayout.EAST);

        // Create dialog contents
        panelContents =
            new Object[] {
                StringUtils.splitString(resources.getStringProperty(
                                               "dialog.user.info.text"), "|"
                ),
                Box.createVerticalStrut(10),
                tablePanel
            };
    }


    /////////////////////////////////
    // configureColumns()

    public void configureColumns() {

        // Fixed indices follow the model's column order: design, agent type, agent name, group.
        TableColumn designNameColumn = table.getColumnModel().getColumn(0);
        TableColumn agentTypeColumn  = table.getColumnModel().getColumn(1);
        TableColumn agentNameColumn  = table.getColumnModel().getColumn(2);
        TableColumn groupNameColumn  = table.getColumnModel().getColumn(3);

        // Give extra space to the design name column
        designNameColumn.setPreferredWidth(342);
        // TABLE_WIDTH / 4 is 190, so the widths add up to 342 + 190 + 114 + 114 = 760, the table
        // width.
        agentTypeColumn.setPreferredWidth(TABLE_WIDTH / 4);
        agentNameColumn.setPreferredWidth(114);
        groupNameColumn.setPreferredWidth(114);

        // Create a button/textfield for design name column
        String buttonLabel =
            resources.getStringProperty("dialog.setup.choose.button.label");

        // Renderer and editor share the same button label, so a cell looks the same whether or not
        // it is being edited.
        designNameColumn.setCellRenderer(new TextButtonCellRenderer(buttonLabel));

        designNameColumn.setCellEditor(new TextButtonCellEditor(buttonLabel,
                                           new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // The cast below relies on the editor firing this event with its text field as
                // source; a null result, from a cancelled chooser, leaves the text unchanged.
                String design = chooseDesign();

                if (design != null) {

                    ((JTextField)e.getSource()).setText(design);
                }
            }
        }));

        // Create a button/textfield for agent type column
        agentTypeColumn.setCellRenderer(new TextButtonCellRenderer(buttonLabel));

        agentTypeColumn.setCellEditor(new TextButtonCellEditor(buttonLabel,
                                           new ActionListener() {
            public void actionPerformed(ActionEvent e) {

                // chooseAgentType already converts path separators to dots, so the cell gets a
                // class-style name.
                String agentType = chooseAgentType();

                if (agentType != null) {

                    ((JTextField)e.getSource()).setText(agentType);
                }
            }
        }));
    }


    ////////////////////////////////
    // showDialog()
    public void showDialog(JFrame frame) {

        // No file is loaded, so the table shows whatever rows the shared instance already holds.
        showDialog(frame, null);
    }


    ////////////////////////////////
    // showDialog()
    public void showDialog(JFrame frame, File file) {

        // Load from file
        if (file != null) {

            // Loading happens before the dialog opens; a failed load shows its error and the
            // dialog still opens with the previous rows.
            loadFromFile(file);
        }

        // Show dialog
        PlatformDialog.show(frame, true, true, resources, "setup",
              new PlatformDialog.DialogButton[] {
                  new PlatformDialog.DialogButton(
                      "apply.button",
                      new PlatformDialog.DialogButtonHandler() {
                          // Passes on applyChanges' result, which is false only when applying
                          // threw.
                          public boolean handle(JButton button, int action,
                                                Object data) {

                              // Apply changes
                              return applyChanges();
                          }
                      },
                      true // isDefaultButton
                  )
              },
              null,
              new PlatformDialog.DialogButton[] {
                  new PlatformDialog.DialogButton(
                      "load.button",
                      new PlatformDialog.DialogButtonHandler() {
                          public boolean handle(JButton button, int action,
                                                Object data) {

                              // Load definition from file
                              loadFile();

                              // Load stays in the dialog, returning false as Save does, so the
                              // user can review the loaded rows.
                              return false;
                          }
                      },
                      false // isDefaultButton
                  ),
                  new PlatformDialog.DialogButton(
                      "save.button",
                      new PlatformDialog.DialogButtonHandler() {
                          public boolean handle(JButton button, int action,
                                                Object data) {

                              // Save definition to file
                              saveFile();

                              return false;
                          }
                      },
                      false // isDefaultButton
                  )
              },
              new PlatformDialog.DialogButton(
                  "cancel.button",
                  new PlatformDialog.DialogButtonHandler() {
                      public boolean handle(JButton button, int action,
                                            Object data) {

                          // Stop editing
                          stopEditing();

                          // stopEditing commits, not discards, the open edit into the model, so
                          // the typed value is kept for the next showing though nothing reaches
                          // DesignLinks.
                          return true;
                      }
                  },
                  false // isDefaultButton
              ),
              null,
              panelContents
        );
    }


    //////////////////////////////////
    // applyChanges()
    //
    public boolean applyChanges() {

        // Stop editing
        stopEditing();

        // An exception from loading, refreshing or showing the controller is turned into an error
        // popup and a false result.
        try {
            // Apply definition from table
            Vector definitionVector = tableModel.getDataVector();

            // Hands DesignLinks the model's own row vector, not a copy, then refreshes it.
            DesignLinks.loadDiagrams(definitionVector);
            DesignLinks.refresh();

            // An empty table still reloads and refreshes DesignLinks, but the controller is opened
            // only when at least one row exists.
            if ((definitionVector != null) && (definitionVector.size() > 0)) {

                // Instrument loaded agents
                DesignTracingController.getInstance().show();
            }

            return true;
        } catch (Exception ex) {
            Utils.errorPopup(null,
                             resources.getStringProperty("fileChooser.error.applying.title"),
                             new String[]              {
                                 resources.getStringProperty("fileChooser.error.applying.text")
                             }
            );

            return false;
        }
    }


    //////////////////////////////////
    // saveFile()
    //
    public void saveFile() {

        // Stop editing
        stopEditing();

        // A null file means the chooser was cancelled and nothing is written.
        File file =
            Utils.chooseFile(null,
                             resources.getStringProperty("fileChooser.save.action.text"),
                             resources.getStringProperty("fileChooser.save.item.text"),
                             null);

        if (file == null) {

            return;
        }

        BufferedWriter writer = null;

        try {

            // FileWriter replaces any existing contents of the chosen file.
            writer = new BufferedWriter(new FileWriter(file));

            // The current date and time, in the default locale format, fills the header's
            // placeholder.
            writer.write(MessageFormat.format(resources.getStringProperty(
                                                  "fileChooser.save.file.header.text"
                                              ),
                                              new Object[] {
                                                  "" +
                                                  DateFormat.getDateTimeInstance().format(
                                                      new Date())
                                              }
                         ));
            writer.newLine();
            // loadFromFile skips only lines starting with # or //, so the header and comment texts
            // must start with one of them for a saved file to load back.
            writer.write(resources.getStringProperty("fileChooser.save.file.comment.text"));

            // Write contents
            Enumeration rowEnum = tableModel.getDataVector().elements();

            // Each row is written after a line break rather than before one, so the file has no
            // trailing newline.
            while (rowEnum.hasMoreElements()) {

                Vector row = (Vector)rowEnum.nextElement();

                writer.newLine();
                // Cells are joined with string concatenation, so a null cell is written as the
                // text null and a tab inside a cell adds an extra field.
                writer.write(row.elementAt(0) + "\t" + row.elementAt(1) + "\t" +
                             row.elementAt(2) + "\t" + row.elementAt(3));
            }
        } catch (Exception ex) {
            Utils.errorPopup(null,
                             resources.getStringProperty("fileChooser.error.writing.title"),
                             new String[]               {
                                 MessageFormat.format(resources.getStringProperty(
                                                          "fileChooser.error.writing.text"
                                                      ),
                                                      new Object[] { "" + file })
                             }
            );
        } finally {

            try {
                // Closing flushes the buffered text to disk; errors from close are ignored.
                if (writer != null) {

                    writer.close();
                }
            } catch (Exception ex) {}
        }
    }


    //////////////////////////////////
    // loadFile()
    //
    public void loadFile() {

        // Stop editing
        stopEditing();

        File file =
            Utils.chooseFile(null,
                             resources.getStringProperty("fileChooser.load.action.text"),
                             resources.getStringProperty("fileChooser.load.item.text"),
                             null);

        // loadFromFile returns at once when the chooser was cancelled and gave null.
        loadFromFile(file);
    }


    //////////////////////////////////
    // loadFromFile()
    //
    public void loadFromFile(File file) {

        // Return if no file
        if (file == null) {

            return;
        }

        // Read in the contents of the file
        BufferedReader reader = null;

        try {

            // If the file cannot be opened, the reading error is shown and the table is left
            // untouched.
            reader = new BufferedReader(new FileReader(file));
        } catch (Exception ex) {
            Utils.errorPopup(null,
                             resources.getStringProperty("fileChooser.error.reading.title"),
                             new String[]              {
                                 MessageFormat.format(resources.getStringProperty(
                                                          "fileChooser.error.reading.text"
                                                      ),
                                                      new Object[] { "" + file })
                             }
            );

            return;
        }

        // Allocate vector
        Vector contents = new Vector();

        String line     = null;

        try {

            // Read file
            while ((line = reader.readLine()) != null) {

                // Trim line
                String raw = line;
                // The trimmed copy is used only to test for comments and blanks; trimming before
                // splitting would drop a leading tab, e.g. "\ta\tb\tc" would become three fields
                // and fail.
                line = line.trim();

                // Lines starting with # or //, and blank lines, are skipped.
                if ((!line.startsWith("#")) && (!line.startsWith("//")) &&
                        (line.length() > 0)) {

                    // Each line needs four tab-separated fields. With fewer, an index error is thrown
                    // and the whole file is rejected with a format error. Extra fields are ignored.
                    // Empty fields, including a leading one, are kept as empty strings.
                    String[] fields = raw.split("\t", -1);

                    String designName = null;
                    String agentType  = null;
                    String agentName  = null;
                    String groupName  = null;

                    // Read fields
                    designName = fields[0].trim();

                    // Each field is trimmed separately, so spaces around tabs are dropped.
                    agentType  = fields[1].trim();

                    agentName  = fields[2].trim();

                    groupName  = fields[3].trim();

                    // Convert filename to fully-qualified class name
                    agentType  =
                            agentType.replace('/', '.').replace('\\', '.');

                    // Add row
                    contents.add(new String[] {
                                     designName, agentType, agentName, groupName
                                 });
                }
            }
        } catch (Exception ex) {
            // Any failure, including a short line, ends the load here before the table is changed,
            // so a malformed file leaves the existing rows in place.
            Utils.errorPopup(null,
                             resources.getStringProperty("fileChooser.error.format.title"),
                             new String[]              {
                                 MessageFormat.format(resources.getStringProperty(
                                                          "fileChooser.error.format.text"
                                                      ),
                                                      new Object[] { "" + file })
                             }
            );

            return;
        } finally {

            try {
                if (reader != null) {

                    reader.close();
                }
            } catch (Exception ex) {}
        }

        // Now create model
        tableModel.setRowCount(0);

        // Rows are replaced only after the whole file parsed; a file with only comments or blank
        // lines leaves the table empty.
        Enumeration rowEnum = contents.elements();

        while (rowEnum.hasMoreElements()) {

            tableModel.addRow((Object[])rowEnum.nextElement());
        }
    }


    ////////////////////////////
    // chooseDesign()
    public String chooseDesign() {

        // The chosen name is returned unchanged, or null when nothing is picked, unlike
        // chooseAgentType, which converts separators.
        return ProjectFileChooser.chooseName(null,
                                         resources.getStringProperty(
                                             "fileChooser.design.action.text"),
                                         null,
                                         "aos.jack.ed.analyst.DesignView",
                                         true,
                                         false,
                                         resources.getStringProperty(
                                             "fileChooser.design.title.text"));
    }


    ////////////////////////////
    // chooseAgentType()
    public String chooseAgentType() {

        String agentTypeName = ProjectFileChooser.chooseName(null,
                                    resources.getStringProperty(
                                        "fileChooser.agentType.action.text"),
                                    null,
                                    "aos.jack.dicts.AgentOrTeam",
                                    false,
                                    false,
                                    resources.getStringProperty(
                                        "fileChooser.agentType.title.text"));

        // A path such as "pkg/sub/Agent" or "pkg\sub\Agent" becomes "pkg.sub.Agent"; null passes
        // through.
        if (agentTypeName != null) {

            // Convert filename to fully-qualified class name
            agentTypeName = agentTypeName.replace('/', '.').replace('\\', '.');
        }

        return agentTypeName;
    }


    //////////////////////////////////////////////////////
    // getInstance()
    public static DesignTracingSetupDialog getInstance() {

        // Built on the first call and reused afterwards, which is why table rows survive between
        // showings.
        if (instance == null) {

            instance = new DesignTracingSetupDialog();
        }

        return instance;
    }


    //////////////////////////////
    // stopEditing()
    public void stopEditing() {

        // getCellEditor is null when no cell is being edited, so there is nothing to commit.
        TableCellEditor editor = table.getCellEditor();

        if (editor != null) {

            // Commits the typed value into the model; the boolean result, false when the editor
            // keeps editing, is ignored.
            editor.stopCellEditing();
        }
    }


    //////////////////////////////
    // main()

    public static void main(String[] args) {

        DesignTracingSetupDialog dialog = DesignTracingSetupDialog.getInstance();

        // Opens the dialog with no parent frame and no file, starting from an empty table.
        dialog.showDialog(null);
    }


    //////////////////////////////
    // nextGroupNumber()
    static int nextGroupNumber() {

        // Post-increment returns the current value first: 1 on the first call, then 2, shared by
        // all rows across the run.
        return groupCounter++;
    }
}
