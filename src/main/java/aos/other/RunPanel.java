/*
 * Provides the Run page of the JackCompilerUtility dialog. It lists project files through the
 * inherited browser, shows the type, size and modified time of the selected entry, and turns a
 * selected jar or class file into a run target in the file field. The Run button launches that
 * target through host.runApplication. The same button stops the running process once setRunning
 * has relabelled it "Stop", and reset changes it back. Run, Java and extra arguments and the
 * optional plan-trace settings are saved through CompilerOptionsPanel.config. The constructor
 * restores them with loadSettings before any field listener is attached.
 */
package aos.other;

import aos.jack.ed.EditorUtils;
import aos.jack.ed.JackEd;
import aos.swing.util.Utils;
import aos.util.Properties;
import aos.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RunPanel extends FileBrowserPanel {
    /**
     * Preference keys. Each one is passed through host.getPreferenceKey before it is written by
     * saveSettings or read by loadSettings, so the stored key is whatever the host derives from
     * these names.
     */
    private static final String CHOSEN_FILE_KEY = "Run.ChosenFile";
    private static final String JAVA_ARGS_KEY = "Run.JavaArgs";
    private static final String EXTRA_ARGS_KEY = "Run.ExtraArgs";
    private static final String TRACE_PLANS_KEY = "Run.TracePlans";
    private static final String TRACE_PLAN_FILE_KEY = "Run.TracePlanFile";
    /**
     * Owning dialog. It is also kept as a field so setRunning and reset can reach
     * dialog.outputPanel.stopButton.
     */
    JackCompilerUtility dialog;
    JTextField fileField;
    JButton selectButton;
    JButton runButton;
    JCheckBox tracePlansBox;
    JTextField traceFileField;
    JLabel traceFileLabel;
    JButton chooseButton;
    JLabel fileTypeLabel;
    JLabel modifiedLabel;
    JLabel sizeLabel;
    final String fileTypePrefix = "File Type: ";
    final String sizePrefix = "Size: ";
    final String modifiedPrefix = "Modified: ";
    final long kilobyte = 1024L;
    final long megabyte = 1048576L;
    final long gigabyte = 1073741824L;
    /**
     * Created on first use by fileTypeOf and then reused. It is only needed for extensions that
     * are not in fileTypes.
     */
    JFileChooser fileChooser;
    /**
     * Extension and description pairs that fileTypeOf scans in order. The first entry whose
     * extension ends the file name, ignoring case, wins, so "Plan.PLAN" gives "JACK plan source
     * code".
     */
    String[][] fileTypes = {{".java", "Java source code"}, {".class", "Compiled Java class"}, {".jar", "Compiled Java class archive"}, {".doc", "A Windows document file"}, {".exe", "A Windows executable file"}, {".gz", "A compressed file"}, {".tar", "A UNIX file archive"}, {".tgz", "A UNIX compressed file archive"}, {".zip", "A compressed file archive"}, {".jack", "JACK source code"}, {".agent", "JACK agent source code"}, {".plan", "JACK plan source code"}, {".bel", "JACK beliefset source code"}, {".view", "JACK view source code"}, {".cap", "JACK capability source code"}, {".event", "JACK event source code"}, {".prj", "JACK project file"}, {".gagent", "JDE saved agent"}, {".gplan", "JDE saved plan"}, {".gdb", "JDE saved beliefset"}, {".gview", "JDE saved view"}, {".gcap", "JDE saved capability"}, {".gevent", "JDE saved event"}, {".gdesign", "JDE saved design"}, {".glass", "JDE saved external class"}, {".gnd", "JDE saved named data"}, {".gteam", "JDE saved team"}, {".gtd", "JDE saved team data"}, {".grole", "JDE saved role"}, {".gnr", "JDE saved named role"}};

    /**
     * Builds the component tree, the optional trace controls and the listeners. The order matters:
     * loadSettings runs before the fileField document listener is attached, so restoring the saved
     * file name does not go through that listener.
     */
    public RunPanel(ProjectFile base, JackCompilerUtility dialog) {
        super(base, dialog);
        this.dialog = dialog;
        this.selectButton = new JButton("Select File");
        // Stays disabled until updateFileInfo sees a usable selection.
        this.selectButton.setEnabled(false);
        this.fileField = new JTextField(15);
        this.runButton = new JButton("Run");
        // Disabled until there is a run target, either from loadSettings, selectCurrentFile or
        // typing in fileField.
        this.runButton.setEnabled(false);
        JButton saveButton = new JButton("Save Settings");
        saveButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                saveSettings();
            }
        });
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                dialog.setWindowVisible(false);
            }
        });
        this.fileTypeLabel = new JLabel("File Type: ");
        this.sizeLabel = new JLabel("Size: ");
        this.modifiedLabel = new JLabel("Modified: ");
        // Vertical box (axis 1 is Y_AXIS) with glue above and below, so the three info labels sit
        // centred in the right-hand column.
        Box jf = new Box(1);
        jf.add(Box.createVerticalGlue());
        jf.add(this.fileTypeLabel);
        jf.add(Box.createVerticalStrut(16));
        jf.add(this.sizeLabel);
        jf.add(Box.createVerticalStrut(16));
        jf.add(this.modifiedLabel);
        jf.add(Box.createVerticalStrut(16));
        jf.add(Box.createVerticalGlue());
        JPanel gag = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        gag.setLayout(layout);
        GridBagConstraints c = new GridBagConstraints();
        // Anchor 10 is CENTER and fill 2 is HORIZONTAL, so the path field stretches across its
        // cell.
        c.anchor = 10;
        c.fill = 2;
        c.weightx = 1.0;
        c.weighty = 1.0;
        layout.setConstraints(this.fileField, c);
        gag.add(this.fileField);
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, 0));
        topPanel.add(this.selectButton);
        topPanel.add(Box.createHorizontalStrut(16));
        topPanel.add(gag);
        Box vbox = new Box(1);
        vbox.add(topPanel);
        vbox.add(Box.createVerticalStrut(10));
        JPanel jp = new JPanel();
        jp.setLayout(new BorderLayout());
        jp.add(jf, "Center");
        jp.add(vbox, "South");
        JPanel argsPanel = new JPanel();
        // Two equal columns: the inherited contents list on the left and the file info and select
        // row on the right.
        GridLayout gridLayout = new GridLayout(1, 2);
        gridLayout.setHgap(28);
        argsPanel.setLayout(gridLayout);
        argsPanel.add(contentsPanel());
        argsPanel.add(jp);
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(folderPanel(), "North");
        mainPanel.add(argsPanel, "Center");
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BoxLayout(bottomPanel, 0));
        bottomPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
        // Button order depends on the platform. On Windows, Run, Save and Close are centred
        // between two glues. Elsewhere Save sits at the left and Close then Run at the right.
        if (!Utils.isWindows()) {
            bottomPanel.add(saveButton);
            bottomPanel.add(Box.createHorizontalGlue());
            bottomPanel.add(closeButton);
            bottomPanel.add(Box.createHorizontalStrut(12));
            bottomPanel.add(this.runButton);
        } else {
            bottomPanel.add(Box.createHorizontalGlue());
            bottomPanel.add(this.runButton);
            bottomPanel.add(Box.createHorizontalStrut(12));
            bottomPanel.add(saveButton);
            bottomPanel.add(Box.createHorizontalStrut(12));
            bottomPanel.add(closeButton);
            bottomPanel.add(Box.createHorizontalGlue());
        }
        JPanel tracePanel = null;
        // The trace controls exist only when JackEd.planTracing is true. Otherwise tracePanel stays
        // null and is left out of the south box.
        if (JackEd.planTracing) {
            tracePanel = new JPanel();
            tracePanel.setLayout(new BoxLayout(tracePanel, 1));
            final JPanel tracePlansPanel = new JPanel();
            tracePlansPanel.setLayout(new BoxLayout(tracePlansPanel, 0));
            this.tracePlansBox = new JCheckBox("Trace Graphical Plans and Events");
            this.traceFileLabel = new JLabel("  Configuration File:");
            this.traceFileLabel.setBorder(new EmptyBorder(0, 0, 0, 8));
            this.traceFileField = new JTextField(15);
            JPanel configPanel = new JPanel();
            configPanel.setLayout(new BoxLayout(configPanel, 0));
            this.chooseButton = new JButton("Choose or Create...");
            tracePlansPanel.add(this.tracePlansBox);
            tracePlansPanel.add(Box.createHorizontalGlue());
            configPanel.add(this.traceFileLabel);
            configPanel.add(this.traceFileField);
            configPanel.add(Box.createHorizontalStrut(5));
            configPanel.add(this.chooseButton);
            // Caps the field's maximum height at its preferred height so the horizontal BoxLayout
            // does not stretch it vertically, while it can still grow in width.
            this.traceFileField.setMaximumSize(new Dimension((int) this.traceFileField.getMaximumSize().getWidth(), (int) this.traceFileField.getPreferredSize().getHeight()));
            tracePanel.add(tracePlansPanel);
            tracePanel.add(configPanel);
            // Keeps the label, field and chooser enabled only while tracing is ticked.
            // loadSettings repeats this sync after restoring the checkbox.
            this.tracePlansBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    boolean enabled = tracePlansBox.isSelected();
                    traceFileLabel.setEnabled(enabled);
                    traceFileField.setEnabled(enabled);
                    chooseButton.setEnabled(enabled);
                }
            });
            // Pressing Enter in the trace field follows the same confirm flow as the Choose
            // button. A project must be loaded first (host.project non-null). The file is
            // handed to writeTraceFile only when the dialog returns 0.
            this.traceFileField.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    String messageType = "question:";
                    String messagePrefix = "confirm.trace.";
                    String existingPart = "";
                    String messageSuffix = "file.create";
                    String optionStr = "*ok=create cancel";
                    String path = traceFileField.getText();
                    File file = new File(path);
                    if (host.project == null) {
                        Utils.warningPopup(JackEd.mainWindow, "No Project Loaded", new String[]{"A project must be loaded to automatically", "generate a tracing file."});
                        return;
                    }
                    // Overwriting an existing file defaults to cancel
                    if (file.exists()) {
                        messageType = "warning:";
                        existingPart = "existing.";
                        optionStr = "ok=create *cancel";
                    }
                    // Builds the property dialog key from its parts. A new file gives
                    // "question:confirm.trace.file.create" and an existing one gives
                    // "warning:confirm.trace.existing.file.create". The star in the option string
                    // moves from ok to cancel, and the file path is passed as the dialog argument.
                    if (EditorUtils.showPropertyDialogWithArg(messageType + messagePrefix + existingPart + messageSuffix, optionStr, file.getPath()) != 0) {
                        return;
                    }
                    host.project.writeTraceFile(file);
                }
            });
            this.chooseButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent evt) {
                    // Opens in the project directory. Mode 0 is FILES_ONLY, and a showDialog
                    // result of 0 is APPROVE_OPTION.
                    JFileChooser chooseTraceFile = new JFileChooser(host.getProjectDir());
                    chooseTraceFile.setFileSelectionMode(0);
                    chooseTraceFile.setDialogTitle("Choose or Create Plan/Event Tracing Configuration File");
                    if (chooseTraceFile.showDialog(host.getFrame(), "Choose") == 0) {
                        File chosenFile = chooseTraceFile.getSelectedFile();
                        // The absolute path goes into the field before the project check, so it is
                        // kept even when the warning popup then stops file generation.
                        traceFileField.setText(chosenFile.getAbsolutePath());
                        String messageType = "question:";
                        String messagePrefix = "confirm.trace.";
                        String existingPart = "";
                        String messageSuffix = "file.create";
                        String optionStr = "*ok=create cancel";
                        if (host.project == null) {
                            Utils.warningPopup(JackEd.mainWindow, "No Project Loaded", new String[]{"A project must be loaded to automatically", "generate a tracing file."});
                            return;
                        }
                        if (chosenFile.exists()) {
                            messageType = "warning:";
                            existingPart = "existing.";
                            optionStr = "ok=create *cancel";
                        }
                        if (EditorUtils.showPropertyDialogWithArg(messageType + messagePrefix + existingPart + messageSuffix, optionStr, chosenFile.getPath()) != 0) {
                            return;
                        }
                        host.project.writeTraceFile(chosenFile);
                    }
                }
            });
        }
        this.setLayout(new BorderLayout());
        this.setBorder(new EmptyBorder(10, 14, 14, 10));
        Box southPanel = new Box(1);
        southPanel.add(Box.createVerticalStrut(10));
        southPanel.add(this.argsPanel());
        southPanel.add(Box.createVerticalStrut(10));
        if (tracePanel != null) {
            southPanel.add(tracePanel);
        }
        southPanel.add(bottomPanel);
        this.add(mainPanel, "Center");
        this.add(southPanel, "South");
        this.loadSettings();
        setDefaultButton(this.runButton);
        // Every change of selection refreshes the info labels and the Select button.
        fileList.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent evt) {
                updateFileInfo();
            }
        });
        fileList.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    // locationToIndex gives -1 when the list is empty, which the next check
                    // rejects.
                    int listIndex = fileList.locationToIndex(evt.getPoint());
                    if (listIndex >= 0) {
                        DefaultListModel model = (DefaultListModel) fileList.getModel();
                        ProjectFile item = (ProjectFile) model.elementAt(listIndex);
                        // Double-click opens a folder or runs the selected file
                        if (item.isDirectory()) {
                            host.setWorkingDir(item);
                        } else if (selectButton.isEnabled() && selectCurrentFile()) {
                            runButton.doClick();
                        }
                    }
                }
            }
        });
        // An empty field always disables Run. A non-empty field enables Run only when
        // host.isActionRunning() is false; otherwise the enabled state is left as it was. Insert and
        // remove both route through changedUpdate.
        this.fileField.getDocument().addDocumentListener(new DocumentListener() {

            public void changedUpdate(DocumentEvent evt) {
                if (fileField.getText().equals("")) {
                    // Enabled-state changes are queued on the event thread instead of being
                    // applied directly inside the document callback.
                    EditorUtils.runAsyncInEventThread(new Runnable() {

                        public void run() {
                            runButton.setEnabled(false);
                        }
                    });
                } else if (!host.isActionRunning()) {
                    EditorUtils.runAsyncInEventThread(new Runnable() {

                        public void run() {
                            runButton.setEnabled(true);
                        }
                    });
                }
            }

            public void insertUpdate(DocumentEvent e) {
                this.changedUpdate(e);
            }

            public void removeUpdate(DocumentEvent e) {
                this.changedUpdate(e);
            }
        });
        this.selectButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                selectCurrentFile();
            }
        });
        this.runButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The one button does both jobs, chosen by its label. setRunning sets "Stop" and
                // reset sets "Run", so these strings must match exactly.
                if (runButton.getLabel().equals("Stop")) {
                    host.stopProcess();
                } else {
                    // Passes the field text as it stands: a jar name or class name from
                    // selectCurrentFile, or whatever the user typed.
                    host.runApplication(fileField.getText());
                }
            }
        });
        this.addFocusListeners(this.getComponents());
    }

    /**
     * Refreshes the inherited browser first, then calls updateIfSelected.
     */
    public void activate() {
        super.activate();
        this.updateIfSelected();
    }

    /**
     * Relabels Run as Stop and enables outputPanel.stopButton on the dialog. reset disables it
     * again.
     */
    void setRunning() {
        // The label changes at once on the calling thread, so a following click on the button
        // already routes to host.stopProcess. Only the Stop button on the output panel is updated
        // through the event-thread queue.
        this.runButton.setLabel("Stop");
        EditorUtils.runAsyncInEventThread(new Runnable() {

            public void run() {
                dialog.outputPanel.stopButton.setEnabled(true);
            }
        });
    }

    /**
     * Restores the Run label and sets Run's enabled state from the file field alone. Unlike the
     * document listener, it does not check host.isActionRunning() here.
     */
    void reset() {
        super.reset();
        EditorUtils.runAsyncInEventThread(new Runnable() {

            public void run() {
                dialog.outputPanel.stopButton.setEnabled(false);
            }
        });
        this.runButton.setLabel("Run");
        if (this.fileField.getText().equals("")) {
            EditorUtils.runAsyncInEventThread(new Runnable() {

                public void run() {
                    runButton.setEnabled(false);
                }
            });
        } else {
            EditorUtils.runAsyncInEventThread(new Runnable() {

                public void run() {
                    runButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Looks up the extension in fileTypes, ignoring case, and returns the first match. Otherwise
     * it asks the Swing chooser's FileView for the platform's own description, which may be null
     * for some files.
     */
    public String fileTypeOf(File file) {
        String filename = file.getName();
        for (int i = 0; i < this.fileTypes.length; ++i) {
            if (!StringUtils.endsWithIgnoreCase(filename, this.fileTypes[i][0])) continue;
            return this.fileTypes[i][1];
        }
        // Unknown extension: fall back to the platform's description
        if (this.fileChooser == null) {
            // Built lazily and kept in the field, so the chooser is created at most once per
            // panel.
            this.fileChooser = new JFileChooser();
        }
        return this.fileChooser.getUI().getFileView(this.fileChooser).getTypeDescription(file);
    }

    /**
     * Returns false when nothing is selected or the class can't be read. On success it fills the
     * file field and enables Run, but only while host.isActionRunning() is false.
     */
    public boolean selectCurrentFile() {
        String filePath = null;
        // getSelectedIndex is -1 when nothing is selected, which leads straight to the final false
        // return.
        int listIndex = fileList.getSelectedIndex();
        if (listIndex != -1) {
            DefaultListModel model = (DefaultListModel) fileList.getModel();
            ProjectFile item = (ProjectFile) model.elementAt(listIndex);
            // This check is case sensitive, unlike fileTypeOf. "app.jar" becomes the target
            // "app.jar" as it is, while "App.JAR" is read as a class file instead.
            if (item.getName().endsWith(".jar")) {
                filePath = item.getName();
            } else {
                try {
                    // Any other file is read through ClassFile.readClassFile, and the name of the result
                    // becomes the run target. An exception or a null name both lead to the popup
                    // and a false return.
                    filePath = ClassFile.readClassFile(item.getName(), new DataInputStream(new FileInputStream(item))).getName();
                }
                catch (Exception e) {
                    filePath = null;
                }
                if (filePath == null) {
                    EditorUtils.showTitledInfo(this, "Class not found", new String[]{"Sorry, but '" + item.getName() + "'", "can't be run, because it isn't", "a valid class file."});
                    return false;
                }
            }
            // Setting the text also fires the document listener, which queues its own update of
            // the Run button's enabled state.
            this.fileField.setText(filePath);
            if (!host.isActionRunning()) {
                this.runButton.setEnabled(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Refreshes the three info labels for the selected list entry and sets whether Select is
     * enabled. For an entry that does not exist on disk, the size and modified time show "-",
     * while the type still comes from fileTypeOf.
     */
    void updateFileInfo() {
        // Any index below 1 resets the labels to their bare prefixes and disables Select.
        if (fileList.getSelectedIndex() < 1) {
            this.fileTypeLabel.setText("File Type: ");
            this.modifiedLabel.setText("Modified: ");
            this.sizeLabel.setText("Size: ");
            EditorUtils.runAsyncInEventThread(new Runnable() {

                public void run() {
                    selectButton.setEnabled(false);
                }
            });
        } else {
            String fileType;
            String mod;
            ProjectFile file = (ProjectFile) ((DefaultListModel) fileList.getModel()).elementAt(fileList.getSelectedIndex());
            if (file.isDirectory()) {
                String kind = "Folder";
            } else if (file.isFile()) {
                String kind = "File";
            } else {
                String kind = "Other";
            }
            if (file.exists()) {
                // Uses the default locale's date and time style for the last-modified timestamp.
                DateFormat dateFmt = DateFormat.getDateTimeInstance();
                mod = dateFmt.format(new Date(file.lastModified()));
            } else {
                mod = "-";
            }
            fileType = this.fileTypeOf(file);
            String sizeStr = null;
            if (file.exists()) {
                long fileSize = file.length();
                double size = 0.0;
                String sizeUnit = "";
                DecimalFormat nf = null;
                // Chooses the largest unit the size reaches and the decimals for it. For example,
                // 1536 bytes gives 1.5 K, which "#,##0" rounds half-even to "2 K". 3500000 bytes
                // gives 3.337 MB, shown as "3.3 MB". Exactly 1 byte reads "1 byte" and 0 reads "0
                // bytes".
                if (fileSize >= 1073741824L) {
                    size = (double) fileSize / 1.073741824E9;
                    sizeUnit = "GB";
                    nf = new DecimalFormat("#,##0.##");
                } else if (fileSize >= 1048576L) {
                    size = (double) fileSize / 1048576.0;
                    sizeUnit = "MB";
                    nf = new DecimalFormat("#,##0.#");
                } else if (fileSize >= 1024L) {
                    size = (double) fileSize / 1024.0;
                    sizeUnit = "K";
                    nf = new DecimalFormat("#,##0");
                } else {
                    size = fileSize;
                    sizeUnit = fileSize == 1L ? "byte" : "bytes";
                    nf = new DecimalFormat("#,##0");
                }
                sizeStr = nf.format(size) + " " + sizeUnit;
            } else {
                sizeStr = "-";
            }
            this.fileTypeLabel.setText("File Type: " + fileType);
            this.modifiedLabel.setText("Modified: " + mod);
            this.sizeLabel.setText("Size: " + sizeStr);
            EditorUtils.runAsyncInEventThread(new Runnable() {

                public void run() {
                    selectButton.setEnabled(true);
                }
            });
        }
    }

    /**
     * Each value is keyed through host.getPreferenceKey. Nothing is persisted until the single store()
     * call at the end.
     */
    void saveSettings() {
        // Each value is copied from its field into the shared static config under the host-derived
        // key.
        CompilerOptionsPanel settings = host.optionsPanel;
        String chosenFile = this.fileField.getText();
        CompilerOptionsPanel.config.setProperty(host.getPreferenceKey(CHOSEN_FILE_KEY), chosenFile);
        settings = host.optionsPanel;
        String javaArgs = this.javaArgsField.getText();
        CompilerOptionsPanel.config.setProperty(host.getPreferenceKey(JAVA_ARGS_KEY), javaArgs);
        settings = host.optionsPanel;
        String arguments = this.extraArgsField.getText();
        CompilerOptionsPanel.config.setProperty(host.getPreferenceKey(EXTRA_ARGS_KEY), arguments);
        // The trace controls exist only when the panel was built with plan tracing on.
        if (this.tracePlansBox != null) {
            settings = host.optionsPanel;
            String tracePlans = String.valueOf(this.tracePlansBox.isSelected());
            CompilerOptionsPanel.config.setProperty(host.getPreferenceKey(TRACE_PLANS_KEY), tracePlans);
            settings = host.optionsPanel;
            String traceFile = this.traceFileField.getText();
            CompilerOptionsPanel.config.setProperty(host.getPreferenceKey(TRACE_PLAN_FILE_KEY), traceFile);
        }
        settings = host.optionsPanel;
        // Writes every property set above in one call. Closing the dialog without pressing Save
        // Settings keeps none of the current field values.
        CompilerOptionsPanel.config.store();
    }

    /**
     * Restores each saved value, using an empty string or false when the key is absent. It must
     * run after the fields and trace controls exist and, as the constructor does, before the
     * document listener is attached.
     */
    void loadSettings() {
        String value = Properties.getStringProperty(host.getPreferenceKey(CHOSEN_FILE_KEY), "");
        this.fileField.setText(value);
        // The document listener is not attached yet, so a restored non-empty target has to enable
        // Run here. An empty value leaves Run disabled, as the constructor created it.
        if (value.length() > 0) {
            EditorUtils.runAsyncInEventThread(new Runnable() {

                public void run() {
                    RunPanel.this.runButton.setEnabled(true);
                }
            });
        }
        value = Properties.getStringProperty(host.getPreferenceKey(JAVA_ARGS_KEY), "");
        this.javaArgsField.setText(value);
        value = Properties.getStringProperty(host.getPreferenceKey(EXTRA_ARGS_KEY), "");
        this.extraArgsField.setText(value);
        // The trace controls exist only when the panel was built with plan tracing on. Syncs their
        // enabled state with the restored checkbox, since loading it does not fire its action
        // listener.
        if (this.tracePlansBox != null) {
            boolean trace = Properties.getBooleanProperty(host.getPreferenceKey(TRACE_PLANS_KEY), false);
            this.tracePlansBox.setSelected(trace);
            value = Properties.getStringProperty(host.getPreferenceKey(TRACE_PLAN_FILE_KEY), "");
            this.traceFileField.setText(value);
            // The final copy lets the queued Runnable read the restored checkbox state.
            final boolean traceEnabled = this.tracePlansBox.isSelected();
            EditorUtils.runAsyncInEventThread(new Runnable() {

                public void run() {
                    RunPanel.this.traceFileLabel.setEnabled(traceEnabled);
                    RunPanel.this.traceFileField.setEnabled(traceEnabled);
                    RunPanel.this.chooseButton.setEnabled(traceEnabled);
                }
            });
        }
    }
}
