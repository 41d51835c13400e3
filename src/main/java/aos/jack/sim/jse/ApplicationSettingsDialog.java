/*
 * A modal dialog for editing a list of AppInfo entries (menu name, command, arguments,
 * description) and launching them as external commands. show() snapshots the list and each entry's
 * four strings, builds the components, fills the one-column table, and blocks while the dialog is
 * visible; on any outcome other than Save it restores the snapshot. Table selection drives
 * editing: valueChanged writes the text fields into the entry at selectedIndex before loading the
 * newly selected entry, so selectedIndex and the row order of apps and the table model must stay
 * aligned. Button presses for Add, Remove, Run and Browse all arrive through actionPerformed.
 */
package aos.jack.sim.jse;

import aos.jack.sim.jse.rt.AppInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Vector;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.JTextComponent;

/**
 * This dialog shows application settings for launching external applications.
 */

public class ApplicationSettingsDialog implements ActionListener,ListSelectionListener,FocusListener {

    /**
     * Used by showOutput for the read-only command output text.
     */
    private static final Font MONOSPACED_FONT = new Font("Monospaced", Font.PLAIN, 12);
    /**
     * Passed to the JTextArea constructor as rows then columns, so the output area is 25 rows by
     * 80 columns, not a pixel size.
     */
    private static final Dimension AREA_SIZE = new Dimension(25,80);

    /**
     * Pixel sizes shared by every label and text field so the form rows line up in a column.
     */
    private final Dimension labelSize = new Dimension(80,20);
    private final Dimension fieldSize = new Dimension(150,20);
    private final String dialogTitle = " Application Settings";
    private final String saveLabel = "Save Settings";
    private final String cancelLabel = "Cancel";

    /**
     * Matches the -1 that JTable.getSelectedRow returns when no row is selected.
     */
    private final int noIndex = -1;
    private Vector apps; // the whole purpose of the dialog
    /**
     * Holds the same AppInfo objects as apps, so show also snapshots each entry's strings
     * separately to undo in-place edits.
     */
    private Vector backupApps; // copies apps in case the user hits "Cancel"

    private JScrollPane listScroll;
    private JScrollPane descriptionScroll;
    private JTable appTable;
    private VectorTableModel appTableModel;
    private JButton addButton;
    private JButton removeButton;
    private JButton runButton;
    private JButton browseButton;
    private JLabel menuNameLabel;
    private JLabel commandLabel;
    private JLabel argumentLabel;
    private JLabel descriptionLabel;
    private JTextField nameField;
    private JTextField pathField;
    private JTextField argumentsField;
    private JTextArea descriptionArea;

    private JOptionPane optionPane;
    private JPanel contentPanel;
    private JDialog dialog;

    /**
     * Index in apps whose values are currently in the edit fields, or noIndex when none; saveInfo
     * writes to this index.
     */
    private int selectedIndex;
    /**
     * Starting folder for the Browse file chooser; updated whenever the chooser closes.
     */
    private String lastDirectory;

//------------------------------------------------
    public ApplicationSettingsDialog(Vector apps) {
        this.apps = apps;

        // Modal, so setVisible(true) in show does not return until the dialog is hidden.
        dialog = new JDialog(JackSimEditor.instance, dialogTitle, true);
        selectedIndex = noIndex;
        lastDirectory = "/usr/bin";
    }

//------------------------------------------------
    public void createComponents() {
        addButton = new JButton("Add");
        addButton.addActionListener(this);
        addButton.setActionCommand("Add");
        addButton.setAlignmentY(.5f);

        removeButton = new JButton("Remove");
        removeButton.addActionListener(this);
        removeButton.setActionCommand("Remove");
        removeButton.setAlignmentY(.5f);

        runButton = new JButton("Run");
        runButton.addActionListener(this);
        runButton.setActionCommand("Run");
        runButton.setAlignmentY(.5f);

        // Five grid rows for three buttons, so each button is one fifth of the column height and
        // the bottom two cells stay empty.
        JPanel addRemoveRunPanel = new JPanel(new GridLayout(5,1,0,5));
        addRemoveRunPanel.add(addButton);
        addRemoveRunPanel.add(removeButton);
        addRemoveRunPanel.add(runButton);

        Vector colNames = new Vector();
        colNames.add("Applications:");
        appTableModel = new VectorTableModel(colNames);
        appTable = new JTable();
        appTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        appTable.setModel(appTableModel);
        appTable.getSelectionModel().addListSelectionListener(this);
        // An empty action map means the table's default key bindings resolve to no action.
        appTable.setActionMap(new ActionMap());
        appTable.getTableHeader().setReorderingAllowed(false);
        appTable.setShowGrid(false);

        listScroll = new JScrollPane(appTable,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        listScroll.setPreferredSize(new Dimension(180,160));
        listScroll.setMaximumSize(new Dimension(180,160));
        listScroll.getViewport().setBackground(Color.white);

        JPanel listPanel = new JPanel(new BorderLayout(5,0));
        listPanel.add(listScroll, BorderLayout.WEST);
        listPanel.add(addRemoveRunPanel, BorderLayout.EAST);

        menuNameLabel = new JLabel("Menu name:");
        menuNameLabel.setHorizontalAlignment(SwingConstants.LEFT);
        menuNameLabel.setPreferredSize(labelSize);
        menuNameLabel.setMaximumSize(labelSize);
        nameField = new JTextField();
        nameField.setPreferredSize(fieldSize);
        nameField.setMaximumSize(fieldSize);
        nameField.addFocusListener(this);

        JPanel menuNamePanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        menuNamePanel.add(menuNameLabel);
        menuNamePanel.add(nameField);

        commandLabel = new JLabel("Command:");
        commandLabel.setHorizontalAlignment(SwingConstants.LEFT);
        commandLabel.setPreferredSize(labelSize);
        commandLabel.setMaximumSize(labelSize);
        pathField = new JTextField();
        pathField.setPreferredSize(fieldSize);
        pathField.setMaximumSize(fieldSize);
        pathField.addFocusListener(this);
        browseButton = new JButton("...");
        browseButton.setAlignmentX(.5f);
        browseButton.addActionListener(this);
        browseButton.setActionCommand("Browse");

        JPanel commandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        commandPanel.add(commandLabel);
        commandPanel.add(pathField);
        commandPanel.add(new JLabel("   "));
        commandPanel.add(browseButton);

        argumentLabel = new JLabel("Argument:");
        argumentLabel.setHorizontalAlignment(SwingConstants.LEFT);
        argumentLabel.setPreferredSize(labelSize);
        argumentLabel.setMaximumSize(labelSize);
        argumentsField = new JTextField();
        argumentsField.setPreferredSize(fieldSize);
        argumentsField.setMaximumSize(fieldSize);
        argumentsField.addFocusListener(this);

        JPanel argumentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
        argumentPanel.add(argumentLabel);
        argumentPanel.add(argumentsField);

        descriptionLabel = new JLabel("Description:");
        descriptionLabel.setHorizontalAlignment(SwingConstants.LEFT);
        descriptionLabel.setPreferredSize(labelSize);
        descriptionLabel.setMaximumSize(labelSize);

        // Four equal rows: the three label-and-field rows plus the description label, with the
        // text area placed below in the content panel.
        JPanel fieldsAndDescLabelPanel = new JPanel(new GridLayout(4,1,0,5));
        fieldsAndDescLabelPanel.add(menuNamePanel);
        fieldsAndDescLabelPanel.add(commandPanel);
        fieldsAndDescLabelPanel.add(argumentPanel);
        fieldsAndDescLabelPanel.add(descriptionLabel);

        descriptionArea = new JTextArea();
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.addFocusListener(this);

        descriptionScroll = new JScrollPane(descriptionArea,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        descriptionScroll.setPreferredSize(new Dimension(250,60));
        descriptionScroll.setMaximumSize(new Dimension(250,60));

        contentPanel = new JPanel(new BorderLayout(0,5));
        contentPanel.add(listPanel, BorderLayout.NORTH);
        contentPanel.add(fieldsAndDescLabelPanel, BorderLayout.CENTER);
        contentPanel.add(descriptionScroll, BorderLayout.SOUTH);

        Object[] options = {saveLabel,cancelLabel};
        optionPane = new JOptionPane(contentPanel,
                        JOptionPane.PLAIN_MESSAGE,
                        JOptionPane.YES_NO_OPTION,
                        null,
                        options,
                        options[0]);
        // Pressing Save or Cancel sets the option pane's value, which fires a property change;
        // hiding the dialog here is what lets show() continue.
        optionPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                dialog.setVisible(false);
            }
        });

        dialog.setContentPane(optionPane);
        dialog.pack();

        // Centers the dialog on the screen size reported by the editor; for a 1280x1024 screen and
        // a 400x500 dialog, x = 640-200 = 440 and y = 512-250 = 262.
        Dimension parentSize = JackSimEditor.instance.getScreenSize();
        int x = parentSize.width/2 - dialog.getWidth()/2;
        int y = parentSize.height/2 - dialog.getHeight()/2;
        dialog.setLocation(x, y);

        dialog.setResizable(false);
        // The window's close button does nothing, so the dialog is left only through Save or
        // Cancel, which set the pane value that show checks.
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

        // Starts with blank, disabled fields until a row is selected.
        showInfo(null);

        // Copies the name into the selected table row on every key release, so the list shows the
        // new name while it is being typed.
        nameField.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                appTableModel.setValueAt(nameField.getText(),
                    appTable.getSelectedRow(), 0);
            }
        });
    }

//------------------------------------------------
    public void show() {
        try{
            // A shallow copy: it restores which entries are in the list, while the loop below
            // keeps each entry's field values.
            backupApps = new Vector(apps);
            Vector backupValues = new Vector();
            for(int i = 0; i < apps.size(); i++) {
                AppInfo ai = (AppInfo)apps.elementAt(i);
                backupValues.add(new String[] {ai.name, ai.path, ai.arguments, ai.description});
            }
            // Components are rebuilt on every show, and the table model must exist before
            // loadApplications adds rows to it.
            createComponents();
            loadApplications();

            // Gives getValue a definite non-null value before any button is pressed, since
            // valueChanged calls equals on it.
            optionPane.setValue(JOptionPane.UNINITIALIZED_VALUE);

            // Selecting the first row fires valueChanged, which loads entry 0 into the fields.
            if(apps.size() > 0) {
                appTable.setRowSelectionInterval(0,0);
            }

            dialog.setVisible(true);

            // Clearing the selection fires valueChanged once more, which commits the fields into
            // the last selected entry unless the value is Cancel.
            if(appTable.getSelectedRow() != noIndex) {
                appTable.removeRowSelectionInterval(appTable.getSelectedRow(),
                    appTable.getSelectedRow());
            }

            // Any value other than Save restores the state: entries added in this session are
            // dropped, removed ones return, and the strings are reset by index, since backupApps
            // and backupValues were built in the same order.
            if(!saveLabel.equals(optionPane.getValue())) {
                // copy original settings back
                apps = new Vector(backupApps);
                for(int i = 0; i < apps.size(); i++) {
                    AppInfo ai = (AppInfo)apps.elementAt(i);
                    String[] values = (String[])backupValues.elementAt(i);
                    ai.name = values[0];
                    ai.path = values[1];
                    ai.arguments = values[2];
                    ai.description = values[3];
                }
            }

            // Releases the dialog's resources; the next show() builds new components.
            dialog.dispose();
        }catch(Exception e) {
            JOptionPane.showMessageDialog(JackSimEditor.instance,
                "Exception caught: "+e);
        }
    }

//------------------------------------------------
    public void loadApplications() {
        try {
            // Row i of the table shows the name of apps element i; Add and Remove keep this order.
            for(int i = 0; i < apps.size(); i++) {
                Vector row = new Vector();
                row.add(((AppInfo)apps.elementAt(i)).name);
                appTableModel.addRow(row);
            }
        }catch(Exception e) {
            JOptionPane.showMessageDialog(JackSimEditor.instance,
                "Exception caught: "+e);
        }
    }

//------------------------------------------------
    public void setApplications(Vector apps) {
        this.apps = apps;
    }

//------------------------------------------------
    public Vector getApplications() {
        // After a cancelled show this is a new Vector, not the one passed to the constructor, so
        // callers should read the result here.
        return apps;
    }

//------------------------------------------------
    public void showInfo(AppInfo appInfo) {
        removeButton.setEnabled(apps.size() > 0);
        runButton.setEnabled(apps.size() > 0);

        // A non-null entry enables the fields and fills them; null clears and disables them
        // through setFieldsEnabled(false).
        if(appInfo != null) {
            setFieldsEnabled(true);
            nameField.setText(appInfo.name);
            pathField.setText(appInfo.path);
            argumentsField.setText(appInfo.arguments);
            descriptionArea.setText(appInfo.description);
        }else {
            setFieldsEnabled(false);
        }
    }

//------------------------------------------------
    public void setFieldsEnabled(boolean enable) {
        // These calls run after the ones in showInfo, so in the end the Remove and Run buttons
        // follow the enable flag.
        removeButton.setEnabled(enable);
        runButton.setEnabled(enable);

        // Text is cleared only when disabling, so disabled fields never show values from an
        // earlier entry.
        if(enable == false) {
            nameField.setText("");
            pathField.setText("");
            argumentsField.setText("");
            descriptionArea.setText("");
        }

        nameField.setEnabled(enable);
        nameField.setBackground(enable ? Color.white : Color.lightGray);

        pathField.setEnabled(enable);
        pathField.setBackground(enable ? Color.white : Color.lightGray);

        browseButton.setEnabled(enable);

        argumentsField.setEnabled(enable);
        argumentsField.setBackground(enable ? Color.white : Color.lightGray);

        descriptionArea.setEnabled(enable);
        descriptionArea.setBackground(enable ? Color.white : Color.lightGray);
    }

//------------------------------------------------
    public void actionPerformed(ActionEvent e) {
        if(e.getActionCommand() == "Add") {
            // create a new entry for a new appication to launch
            String name = "New Application";
            String path = "Full command here...";
            String arguments = "";
            String description = "Add description of the application here...";
            AppInfo appInfo = new AppInfo();
            appInfo.name = name;
            appInfo.path = path;
            appInfo.arguments = arguments;
            appInfo.description = description;
            // The entry is appended to both apps and the table so their indices stay aligned; with
            // three entries the new one gets index 3 and row 3 is selected.
            apps.add(appInfo);
            Vector row = new Vector();
            row.add(name);
            appTableModel.addRow(row);
            // This selection fires valueChanged, which saves the previously shown entry and then
            // loads the new defaults into the fields.
            appTable.setRowSelectionInterval(apps.size()-1, apps.size()-1);
        }else if(e.getActionCommand() == "Remove") {
            try {
                // Cleared first so that a selection event during removal does not save the fields
                // into an index whose element has shifted or no longer exists.
                selectedIndex = noIndex;
                // Also passes the row to the model's setSelectedRow before removeSelectedRow is
                // called; it returns -1 and warns when nothing is selected.
                int selectedAppRow = getSelectedAppRow();
                if(selectedAppRow >= 0) {
                    apps.removeElementAt(selectedAppRow);
                    appTableModel.removeSelectedRow();
                    // re-add all apps to the app table
                    for(int i = 0; i < apps.size(); i++) {
                        AppInfo appInfo = (AppInfo)apps.elementAt(i);
                        appTableModel.setValueQuietly(appInfo.name,i,0);
                    }
                }
                // No entry is shown after a removal, so the fields are cleared and disabled.
                showInfo(null);
            }catch(Exception ex) {
                JOptionPane.showMessageDialog(dialog,"Exception caught: "+ex);
            }
        }else if(e.getActionCommand() == "Run") {
            int selectedAppRow = getSelectedAppRow();
            if(selectedAppRow >= 0) {
                /*
                 * When the save button is pressed, the changes should already
                 * be reflected in the Vector of applications since whenever
                 * another dialog entry is selected, the changes are saved
                 * and updated to the app table model.
                 */
                AppInfo appInfo = (AppInfo)apps.elementAt(selectedAppRow);
                // saveInfo ignores its argument and writes to selectedIndex, which valueChanged
                // keeps equal to the selected row, so edits not yet committed are in the entry
                // before the command is built.
                saveInfo(appInfo); // save current info shown by dialog
                try {
                    // The command is the path, a space, then the arguments; path /usr/bin/xterm
                    // with arguments -e top gives "/usr/bin/xterm -e top", and empty arguments
                    // leave a trailing space.
                    execute(appInfo.path + " " + appInfo.arguments);
                }catch(Exception exception) { }
            }
        }else if(e.getActionCommand() == "Browse") {
            JFileChooser fileChooser = new JFileChooser(lastDirectory);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            int returnVal = fileChooser.showOpenDialog(dialog);
            // Only an approved choice changes the command field; cancelling keeps the old text.
            if(returnVal == JFileChooser.APPROVE_OPTION) {  // they selected OK
                File file = fileChooser.getSelectedFile();
                String path = file.getAbsolutePath();
                if(path != null) {
                    pathField.setText(path);
                }
            }
            // Remembered even after a cancel, so the next Browse opens in the last folder that was
            // viewed.
            lastDirectory = fileChooser.getCurrentDirectory().getPath();
        }
    }

//------------------------------------------------
    public int getSelectedAppRow() {
        int selectedRow = appTable.getSelectedRow();
        // The model is told the current row on each call, including -1 when none is selected.
        appTableModel.setSelectedRow(selectedRow);
        if(selectedRow < 0) {
            JOptionPane.showMessageDialog(dialog,
                "No application selected", "Select application",
                JOptionPane.WARNING_MESSAGE);
        }
        return selectedRow;
    }

//------------------------------------------------
    public void runApplication(int selectedAppRow) {
        // Only the upper bound is checked, so a negative index reaches elementAt.
        if(selectedAppRow < apps.size()) {
            AppInfo appInfo = (AppInfo)apps.elementAt(selectedAppRow);
            execute(appInfo.path + " " + appInfo.arguments);
        }
    }

//------------------------------------------------
    public void execute(String cmd) {
        (new CommandRunner(cmd)).run();
    }

//------------------------------------------------
    public void saveInfo(AppInfo appInfo) {
        // Needs selectedIndex to be a valid index; with noIndex, elementAt throws.
        AppInfo ai = (AppInfo)apps.elementAt(selectedIndex);
        ai.name = nameField.getText();
        ai.path = pathField.getText();
        ai.arguments = argumentsField.getText();
        ai.description = descriptionArea.getText();
    }

//------------------------------------------------
    public void valueChanged(ListSelectionEvent e) {
        // First commits the edits for the previously shown row, except when the dialog was
        // cancelled; moving from row 1 to row 2 saves the fields into apps[1] and updates table
        // cell 1.
        if(selectedIndex >= 0 && !optionPane.getValue().equals(cancelLabel)) {
            AppInfo appInfo = (AppInfo)apps.elementAt(selectedIndex);
            saveInfo(appInfo);
            appTableModel.setValueQuietly(appInfo.name, selectedIndex, 0);
        }

        // The newly selected row; -1 when the selection was cleared.
        int selectedAppRow = appTable.getSelectedRow();

        // On an empty list or a cleared selection the fields are disabled and no index is kept, so
        // the next event saves nothing.
        if(apps.size() > 0 && selectedAppRow >= 0) {
            try {
                showInfo((AppInfo)apps.elementAt(selectedAppRow));
                // Focuses the name field with its text selected so typing replaces the name at
                // once.
                focusAndSelect(nameField);
                // Set only after the entry loads, so a failed load leaves noIndex and later events
                // save nothing.
                selectedIndex = selectedAppRow;
            }catch(Exception ex) {
                JOptionPane.showMessageDialog(dialog,"Exception caught: "+ex);
                selectedIndex = noIndex;
            }
        }else {
            showInfo(null);
            selectedIndex = noIndex;
        }
    }

//------------------------------------------------
    public void focusGained(FocusEvent e) {
        // Selects all text in a field when it gains focus so typing overwrites the current value.
        if(e.getComponent() instanceof JTextComponent) {
            JTextComponent textComponent = (JTextComponent)e.getComponent();
            textComponent.requestFocus();
            textComponent.selectAll();
        }
    }

//------------------------------------------------
    public void focusLost(FocusEvent e) {
    }

//------------------------------------------------
    public void focusAndSelect(JTextComponent textComponent) {
        // Used after a selection change to move the cursor to the name field.
        textComponent.requestFocus();
        textComponent.selectAll();
    }

//------------------------------------------------
    public static void showOutput(String str) {
        // A static, read-only output window separate from the settings dialog, with the output
        // text set at creation.
        JTextArea outputArea = new JTextArea(str, AREA_SIZE.width, AREA_SIZE.height);
        outputArea.setLineWrap(true);
        outputArea.setEditable(false);
        outputArea.setFont(MONOSPACED_FONT);

        JScrollPane scrollPane = new JScrollPane(outputArea,
            ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        // Not modal and has no owner, so it stays open independently while editing continues.
        JDialog outputDialog = new JDialog();
        outputDialog.setTitle("Output");
        outputDialog.setContentPane(scrollPane);
        // Placed at the editor window's top-left corner rather than centered.
        outputDialog.setLocation(JackSimEditor.instance.getLocation());
        outputDialog.pack();
        outputDialog.validate();
        outputDialog.setVisible(true);
    }

}
