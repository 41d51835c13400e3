/*
 * Builds the compiler utility's options panel, which holds eight checkboxes, an editable list of
 * Java property entries, an ordered list of classpath entries, and save and close buttons. The
 * constructor creates the widgets, fills the checkboxes and both list models through loadOptions,
 * and lays everything out. It also wires listeners that keep the add, remove and move buttons
 * enabled only when their action applies. activate sizes the two list scroll panes from the panel
 * width and makes them visible once it changes their preferred widths. saveOptions writes every
 * checkbox and both lists through the shared static config and stores it, while the is- and
 * get-entries methods read current choices straight from the widgets.
 */
package aos.other;

import aos.jack.util.JackConfig;
import aos.swing.util.IconCache;
import aos.swing.util.Utils;
import aos.util.ConfigurationFile;
import aos.util.Properties;
import aos.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>Panel for the compiler utility's specific settings and options.
 */
class CompilerOptionsPanel extends HostedPanel {
    /**
     * The two lists are built over propertiesModel and classpathModel, and the methods below cast
     * their models back to DefaultListModel.
     */
    JList	propertiesList, classpathList;

    /**
     * addPathButton appends the entryField text to the properties list and removePathButton
     * deletes selected property rows; both start disabled.
     */
    JButton addPathButton, removePathButton;
    /**
     * Remove, up and down start disabled and are toggled by the classpath selection listener and
     * by the edit methods.
     */
    JButton addClasspathButton, removeClasspathButton, moveUpButton, moveDownButton;

    /**
     * Each checkbox maps to one preference key, read in loadOptions and written in saveOptions.
     */
    JCheckBox descendSubFoldersBox, processJacobBox, reportOnlyBox, showAllFilesBox,
          clearOutputBox, clearErrorsBox, autoAddWorkingDirBox, autoCleanBox;

    JLabel propertiesLabel;			// for the 'Java Properties' list
    JLabel classpathLabel;			// for the 'ClassPath' field

    /**
     * Text typed here becomes a new property entry; while it has focus, addPathButton is the root
     * pane's default button.
     */
    JTextField entryField;

    DefaultListModel propertiesModel;	// same order as 'propertiesList' (JList)
    DefaultListModel classpathModel;	// same order as 'classpathList' (JList)

    /**
     * Prefix shared by the checkbox keys declared at the bottom of the class.
     */
    public static final String COMPILER_UTILITY_PREFIX = "JDE.CompilerUtility.";
    /**
     * One static configuration object shared by every instance; saveOptions writes all settings
     * into it and then stores it.
     */
    public static ConfigurationFile	config = JackConfig.getInstance();

    /**
     * Last file or folder picked in the classpath chooser; while null, the chooser opens in
     * host.getProjectDir().
     */
    File lastDirectory = null;
    /**
     * Kept as fields because activate resizes both scroll panes' viewports and preferred widths.
     */
    private JScrollPane propertiesScroll;
    private JScrollPane classpathScroll;

    public CompilerOptionsPanel(JackCompilerUtility owner) {
        super(owner);

        // The add button shows an icon rather than text and stays disabled until entryField holds
        // text.
        addPathButton = new JButton(IconCache.findIcon("aos/ext/icons/upArrow.gif"));
        addPathButton.setEnabled(false);
        removePathButton = new JButton("Remove");
        removePathButton.setEnabled(false);
        entryField = new JTextField(15);

        addClasspathButton = new JButton("Add");
        removeClasspathButton = new JButton("Remove");
        removeClasspathButton.setEnabled(false);
        moveUpButton = new JButton("Up");
        moveUpButton.setEnabled(false);
        moveDownButton = new JButton("Down");
        moveDownButton.setEnabled(false);

        descendSubFoldersBox = new JCheckBox("Compile in sub-folders too");
        showAllFilesBox	= new JCheckBox("Show all files in listings");
        autoAddWorkingDirBox = new JCheckBox("Automatically add folder to CLASSPATH");
        autoCleanBox = new JCheckBox("Clean folder before compile");
        processJacobBox = new JCheckBox("Handle JACOB source code");
        reportOnlyBox = new JCheckBox("Disable compilation (report only)");
        clearOutputBox = new JCheckBox("Clear output window before compile");
        clearErrorsBox = new JCheckBox("Clear error window before compile");

        propertiesModel = new DefaultListModel();
        classpathModel = new DefaultListModel();

        // Runs after the checkboxes and both models exist, since loadOptions fills exactly those,
        // and after super(owner), since it reads host.getPreferenceKey; the lists built next
        // simply wrap the filled models.
        loadOptions();

        propertiesList = new JList(propertiesModel);
        // Three visible rows fix the lists' preferred height; their width is set later in
        // activate.
        propertiesList.setVisibleRowCount(3);
        propertiesLabel = new JLabel("Project Java Properties:");
        propertiesLabel.setBorder(new EmptyBorder(0,0,8,0));
        classpathList = new JList(classpathModel);
        classpathList.setVisibleRowCount(3);
        classpathLabel = new JLabel("Project Classpath:");
        classpathLabel.setBorder(new EmptyBorder(0,0,8,0));

        JButton saveButton = new JButton("Save Options");
        // Saving leaves the window open.
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                saveOptions();
            }
        });
        JButton cancelButton = new JButton("Close");
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Close only hides the owner's window; nothing is saved.
                owner.setWindowVisible(false);
            }
        });

        // Add and remove buttons for property entries, centred by glue on both sides.
        Box box = new Box(BoxLayout.X_AXIS);
        box.add(Box.createHorizontalGlue());
        box.add(addPathButton);
        box.add(Box.createHorizontalStrut(12));
        box.add(removePathButton);
        box.add(Box.createHorizontalGlue());

        // Stacks the button row above entryField, below the properties list.
        JPanel addEntryPanel = new JPanel();
        addEntryPanel.setLayout(new BoxLayout(addEntryPanel, BoxLayout.Y_AXIS));
        addEntryPanel.add(box);
        addEntryPanel.add(Box.createVerticalStrut(12));
        addEntryPanel.add(entryField);
        addEntryPanel.setBorder(new EmptyBorder(12, 0, 0, 0));

        JPanel propertyPanel = new JPanel();
        propertyPanel.setLayout(new BorderLayout());
        propertiesScroll = new JScrollPane(propertiesList,
                                           JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                           JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Hidden until activate has sized it, so it is never drawn at its default width.
        propertiesScroll.setVisible(false);

        propertyPanel.add(propertiesLabel, BorderLayout.NORTH);
        propertyPanel.add(propertiesScroll, BorderLayout.CENTER);
        propertyPanel.add(addEntryPanel, BorderLayout.SOUTH);

        JPanel classpathPanel = new JPanel();
        classpathPanel.setLayout(new BoxLayout(classpathPanel, BoxLayout.X_AXIS));
        classpathPanel.add(Box.createHorizontalGlue());
        classpathPanel.add(addClasspathButton);
        classpathPanel.add(Box.createHorizontalStrut(12));
        classpathPanel.add(removeClasspathButton);
        classpathPanel.add(Box.createHorizontalStrut(12));
        classpathPanel.add(moveUpButton);
        classpathPanel.add(Box.createHorizontalStrut(12));
        classpathPanel.add(moveDownButton);
        classpathPanel.add(Box.createHorizontalGlue());
        classpathPanel.setBorder(new EmptyBorder(10,0,0,0));

        JPanel classpathPanel2 = new JPanel();
        classpathPanel2.setLayout(new BorderLayout());
        classpathScroll = new JScrollPane(classpathList,
                                          JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                          JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        // Hidden for the same reason as propertiesScroll, until activate sizes it.
        classpathScroll.setVisible(false);

        classpathPanel2.add(classpathLabel, BorderLayout.NORTH);
        classpathPanel2.add(classpathScroll, BorderLayout.CENTER);
        classpathPanel2.add(classpathPanel, BorderLayout.SOUTH);

        // Places both list panels side by side with a 20-pixel gap, which activate subtracts from
        // the width it divides.
        box = new Box(BoxLayout.X_AXIS);
        box.add(propertyPanel);
        box.add(Box.createHorizontalStrut(20));
        box.add(classpathPanel2);

        JPanel optionsPanel = new JPanel();
        // Four rows by two columns hold the eight checkboxes, filled row by row in the order
        // added.
        GridLayout layout = new GridLayout(4,2);
        optionsPanel.setLayout(layout);
        layout.setVgap(4);
        layout.setHgap(9);
        optionsPanel.add(descendSubFoldersBox);
        optionsPanel.add(showAllFilesBox);
        optionsPanel.add(autoAddWorkingDirBox);
        optionsPanel.add(reportOnlyBox);
        optionsPanel.add(processJacobBox);
        optionsPanel.add(clearOutputBox);
        optionsPanel.add(autoCleanBox);
        optionsPanel.add(clearErrorsBox);
        optionsPanel.setBorder(new EmptyBorder(4,0,4,0));
        JPanel optionsPanel2 = new JPanel();
        optionsPanel2.setLayout(new BorderLayout());
        optionsPanel2.add(new JSeparator(), BorderLayout.NORTH);
        optionsPanel2.add(optionsPanel, BorderLayout.CENTER);
        optionsPanel2.add(new JSeparator(), BorderLayout.SOUTH);
        optionsPanel2.setBorder(new EmptyBorder(4,0,4,0));

        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        panel.add(optionsPanel2, BorderLayout.NORTH);
        Box buttonBox = Box.createHorizontalBox();
        buttonBox.add(Box.createHorizontalGlue());

        // On Windows, save comes first and glue on both sides centres the pair; elsewhere close
        // comes first and the pair sits against the right edge.
        if (Utils.isWindows()) {
            buttonBox.add(saveButton);
            buttonBox.add(Box.createHorizontalStrut(12));
            buttonBox.add(cancelButton);
            buttonBox.add(Box.createHorizontalGlue());
        } else {
            buttonBox.add(cancelButton);
            buttonBox.add(Box.createHorizontalStrut(12));
            buttonBox.add(saveButton);
        }

        panel.add(buttonBox, BorderLayout.SOUTH);

        setLayout(new BorderLayout());
        setBorder(new EmptyBorder(10,12,12,10));
        add(box, BorderLayout.CENTER);
        add(panel, BorderLayout.SOUTH);
        setDefaultButton(saveButton);

        // Remove for properties is enabled whenever any row is selected.
        propertiesList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if(propertiesList.getSelectedIndex() == -1) {
                    removePathButton.setEnabled(false);
                } else {
                    removePathButton.setEnabled(true);
                }
            }
        });
        addPathButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addPropertyEntry();
            }
        });
        removePathButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removePropertyEntries();
            }
        });
        // Makes Enter in the entry field press addPathButton.
        entryField.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                host.getRootPane().setDefaultButton(addPathButton);
            }
            public void focusLost(FocusEvent e) {
                // The default button is cleared only when host.getCurrentPanel() returns this panel.
                // Otherwise the current default button is left alone.
                if (host.getCurrentPanel() == CompilerOptionsPanel.this) {
                    host.getRootPane().setDefaultButton(null);
                }
            }
        });
        // All three document events share one check, so addPathButton is enabled exactly when the
        // field is non-empty.
        entryField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                if (entryField.getText().equals("")) {
                    addPathButton.setEnabled(false);
                } else {
                    addPathButton.setEnabled(true);
                }
            }
            public void insertUpdate(DocumentEvent e) {
                changedUpdate(e);
            }
            public void removeUpdate(DocumentEvent e) {
                changedUpdate(e);
            }
        });
        // With exactly one row selected, remove is enabled, up is enabled unless it is row 0, and
        // down is enabled unless it is the last row; in a three-row list, selecting row 2 turns
        // remove and up on and down off. With no selection, remove and both move buttons are
        // disabled; with several rows selected, only the move buttons are turned off and remove
        // keeps its state.
        classpathList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                int[] indexes = classpathList.getSelectedIndices();

                if(indexes != null && indexes.length == 1) {
                    int index = classpathList.getSelectedIndex();

                    removeClasspathButton.setEnabled(true);

                    if(index == 0) {
                        moveUpButton.setEnabled(false);
                    } else {
                        moveUpButton.setEnabled(true);
                    }

                    if(index == ((DefaultListModel)classpathList.getModel()).getSize()-1) {
                        moveDownButton.setEnabled(false);
                    } else {
                        moveDownButton.setEnabled(true);
                    }
                } else {
                    if(indexes.length == 0) {
                        removeClasspathButton.setEnabled(false);
                    }
                    moveUpButton.setEnabled(false);
                    moveDownButton.setEnabled(false);
                }
            }
        });
        addClasspathButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addClasspathEntry();
            }
        });
        removeClasspathButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                removeClasspathEntries();
            }
        });
        moveUpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveClasspathEntryUp();
            }
        });
        moveDownButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                moveClasspathEntryDown();
            }
        });

        addFocusListeners(this.getComponents());
    }
    // splits the available width 4:5 between the properties and classpath lists
    public void activate() {
        // Runs the base activation before sizing anything.
        super.activate();

        // Resyncs addPathButton with the field text, matching the document listener's rule.
        if (entryField.getText().equals("")) {
            addPathButton.setEnabled(false);
        } else {
            addPathButton.setEnabled(true);
        }

        // The 20 matches the strut between the two list panels; the rest is removed as a fixed
        // margin before the 4:5 split.
        int width = getWidth() - 48 - 20;

        JViewport vp1 = propertiesScroll.getViewport();
        JViewport vp2 = classpathScroll.getViewport();

        // Each viewport width is its share minus the scroll pane's own chrome, that is, scroll
        // pane width less current viewport width. With getWidth() 500, width is 432, so the shares
        // are 192 and 240; integer division can drop a pixel, as width 100 gives 44 and 55.
        int newWidth = (4 * width / 9) - (propertiesScroll.getWidth() - vp1.getExtentSize().width);
        int width2 = (5 * width / 9) - (classpathScroll.getWidth() - vp2.getExtentSize().width);

        // Extent sizes are only set when one of them differs, and each keeps its current height.
        if(vp1.getExtentSize().width != newWidth || vp2.getExtentSize().width != width2) {
            vp1.setExtentSize(new Dimension(newWidth, vp1.getExtentSize().height));
            vp2.setExtentSize(new Dimension(width2, vp2.getExtentSize().height));
        }

        // Preferred widths use the full shares; when they change, both panes are shown and the
        // panel is laid out again, and this is the only place the hidden scroll panes become
        // visible.
        if(propertiesScroll.getPreferredSize().width != (4 * width / 9) || classpathScroll.getPreferredSize().width != (5 * width / 9)) {
            propertiesScroll.setPreferredSize(new Dimension((4 * width / 9),propertiesScroll.getPreferredSize().height));
            classpathScroll.setPreferredSize(new Dimension((5 * width / 9),classpathScroll.getPreferredSize().height));
            classpathScroll.setVisible(true);
            propertiesScroll.setVisible(true);
            validate();
        }
    }
    /**
     * These accessors read the live checkbox state, so they reflect changes that have not been
     * saved.
     */
    public boolean isDescendSubFolders() {
        return descendSubFoldersBox.isSelected();
    }
    public boolean isProcessJacob() {
        return processJacobBox.isSelected();
    }
    public boolean isReportOnly() {
        return reportOnlyBox.isSelected();
    }
    public boolean isShowAllFiles() {
        return showAllFilesBox.isSelected();
    }
    public boolean isAutoClean() {
        return autoCleanBox.isSelected();
    }
    public boolean isClearOutput() {
        return clearOutputBox.isSelected();
    }
    public boolean isClearErrors() {
        return clearErrorsBox.isSelected();
    }
    public boolean isAutoAddWorkingDir() {
        return autoAddWorkingDirBox.isSelected();
    }
    /**
     * Returns a new array of the model's elements in display order.
     */
    public Object[] getPropertyEntries() {
        return ((DefaultListModel)propertiesList.getModel()).toArray();
    }
    /**
     * Classpath entries are File objects, whether they come from loadOptions or from the chooser.
     */
    public Object[] getClasspathEntries() {
        return ((DefaultListModel)classpathList.getModel()).toArray();
    }
    /**
     * Ignores an empty field; otherwise appends the text untrimmed, clears the field, and selects
     * and scrolls to the new last row.
     */
    void addPropertyEntry() {
        if (!entryField.getText().equals("")) {
            DefaultListModel model = (DefaultListModel)propertiesList.getModel();

            model.addElement(entryField.getText());
            entryField.setText("");
            propertiesList.setSelectedIndex(model.size()-1);
            propertiesList.ensureIndexIsVisible(model.size()-1);
        }
    }
    /**
     * Does nothing when no row is selected.
     */
    void removePropertyEntries() {
        int[] indexes = propertiesList.getSelectedIndices();
        if(indexes == null || indexes.length == 0) {
            return;
        }

        DefaultListModel model = (DefaultListModel)propertiesList.getModel();

        // getSelectedIndices is ascending, so removing from the end keeps the earlier indexes
        // valid.
        for (int i = indexes.length - 1; i >= 0; --i)
            model.removeElementAt(indexes[i]);
        // Reselects at the last removed position, clamped to the new end: with five rows and rows
        // 1 and 3 selected, three rows remain and index 3 becomes 2. When the list ends up empty
        // the index is -1 and the remove button is disabled.
        int index = indexes[indexes.length - 1];
        if (index >= model.size()) {
            index = model.size() - 1;
        }
        if (index >= 0 && index < model.size()) {
            propertiesList.setSelectedIndex(index);
            propertiesList.ensureIndexIsVisible(index);
        } else
            removePathButton.setEnabled(false);
    }
    /**
     * Opens a chooser that accepts files and folders, starting at the last pick or else the
     * project folder; anything but approval leaves the list unchanged.
     */
    void addClasspathEntry() {
        JFileChooser dirChooser = new JFileChooser(lastDirectory == null ? host.getProjectDir() : lastDirectory);
        dirChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        dirChooser.setDialogTitle("Add to Classpath");
        int	returnVal = dirChooser.showDialog(host.getFrame(), "Choose");
        if(returnVal == JFileChooser.APPROVE_OPTION) {
            DefaultListModel model = (DefaultListModel)classpathList.getModel();
            File dir = dirChooser.getSelectedFile();

            if (dir != null) {
                // A pick named . or .. is replaced by that bare relative name, dropping its parent
                // path.
                if (dir.getName().equals(".") || dir.getName().equals("..")) {
                    dir = new File(dir.getName());	// make relative
                }
                model.addElement(dir);
                classpathList.setSelectedIndex(model.size()-1);
                classpathList.ensureIndexIsVisible(model.size()-1);
                // Remembers the pick so the next chooser opens there.
                lastDirectory = dirChooser.getSelectedFile();
            }
            // After an add the new row is last, so down ends disabled and up is enabled only when
            // the list already had rows.
            if (classpathList.getSelectedIndex() < 1) {
                moveUpButton.setEnabled(false);
            } else
                moveUpButton.setEnabled(true);
            if (classpathList.getSelectedIndex() > model.size()-2) {
                moveDownButton.setEnabled(false);
            } else
                moveDownButton.setEnabled(true);
        }
    }
    /**
     * Same removal and reselection as removePropertyEntries, except that the move buttons are also
     * set for the reselected row: index 0 disables up and the last row disables down.
     */
    void removeClasspathEntries() {
        int[] indexes = classpathList.getSelectedIndices();
        if(indexes == null || indexes.length == 0) {
            return;
        }

        DefaultListModel model = (DefaultListModel)classpathList.getModel();

        for (int i = indexes.length - 1; i >= 0; --i)
            model.removeElementAt(indexes[i]);
        int index = indexes[indexes.length - 1];
        if (index >= model.size()) {
            index = model.size() - 1;
        }
        if (index >= 0 && index < model.size()) {
            classpathList.setSelectedIndex(index);
            classpathList.ensureIndexIsVisible(index);
            if (index < 1) {
                moveUpButton.setEnabled(false);
            } else
                moveUpButton.setEnabled(true);
            if (index > model.size()-2) {
                moveDownButton.setEnabled(false);
            } else
                moveDownButton.setEnabled(true);
        } else {
            // Empty list: nothing is left to remove or move.
            removeClasspathButton.setEnabled(false);
            moveUpButton.setEnabled(false);
            moveDownButton.setEnabled(false);
        }
    }
    /**
     * Swaps the selected row with the one above and moves the selection with it; at row 0, or with
     * no selection (-1), nothing happens.
     */
    void moveClasspathEntryUp() {
        int	sel = classpathList.getSelectedIndex();

        if(sel > 0) {
            DefaultListModel model = (DefaultListModel)classpathList.getModel();
            Object	obj1 = model.elementAt(sel);
            Object obj2 = model.elementAt(sel-1);
            model.set(sel, obj2);
            model.set(sel-1, obj1);
            // Changing the selection also fires the classpath selection listener, which recomputes
            // both move buttons.
            classpathList.setSelectedIndex(sel-1);
            classpathList.ensureIndexIsVisible(sel-1);
            if (sel == 1) {
                moveUpButton.setEnabled(false);
            }
        }
    }
    /**
     * Mirror of moveClasspathEntryUp: swaps with the row below unless nothing is selected or the
     * row is already last.
     */
    void moveClasspathEntryDown() {
        int	sel = classpathList.getSelectedIndex();
        DefaultListModel model = (DefaultListModel)classpathList.getModel();

        if(sel != -1 && sel < model.size()-1) {
            Object	obj1 = model.elementAt(sel);
            Object obj2 = model.elementAt(sel+1);
            model.set(sel, obj2);
            model.set(sel+1, obj1);
            classpathList.setSelectedIndex(sel+1);
            classpathList.ensureIndexIsVisible(sel+1);
            // sel equal to size-2 means the row has just become the last one.
            if (sel == model.size()-2) {
                moveDownButton.setEnabled(false);
            }
        }
    }
    /**
     * Sets each checkbox from its key with a default, true for all but report-only and
     * show-all-files, then rebuilds both list models from scratch.
     */
    void loadOptions() {
        descendSubFoldersBox.setSelected(Properties.getBooleanProperty(KEY_DESCEND_SUBFOLDERS,true));
        processJacobBox.setSelected(Properties.getBooleanProperty(KEY_PROCESS_JACOB,true));
        reportOnlyBox.setSelected(Properties.getBooleanProperty(KEY_REPORT_ONLY,false));
        autoCleanBox.setSelected(Properties.getBooleanProperty(KEY_AUTO_CLEAN_FILES,true));
        autoAddWorkingDirBox.setSelected(Properties.getBooleanProperty(KEY_AUTO_ADD_WORKING_DIR,true));
        showAllFilesBox.setSelected(Properties.getBooleanProperty(KEY_SHOW_ALL_FILES,false));
        clearOutputBox.setSelected(Properties.getBooleanProperty(KEY_CLEAR_OUTPUT,true));
        clearErrorsBox.setSelected(Properties.getBooleanProperty(KEY_CLEAR_ERRORS,true));

        // Any stored property starting with "java.ext.dirs" is dropped when the running JVM
        // reports a non-empty value, and one "java.ext.dirs=<current value>" entry is appended at
        // the end. With an empty JVM value (Java 9 and later) the stored entry is kept and none is
        // appended.
        String	javaExtDirs = System.getProperty("java.ext.dirs", "");
        // Stored property entries come from the system property named by host.getPreferenceKey,
        // split on entrySeparator, and each entry is trimmed before use.
        String[]	properties = StringUtils.splitString(System.getProperty(host.getPreferenceKey(KEY_JAVA_PROPERTIES), ""), entrySeparator);
        String prop;

        // Clearing first makes a repeated load replace the list rather than append to it.
        propertiesModel.clear();

        for(int i = 0; i < properties.length; i++) {
            prop = properties[i].trim();

            if(prop.startsWith("java.ext.dirs")) {
                if(javaExtDirs.equals("")) {
                    propertiesModel.addElement(prop);
                }
            } else {
                propertiesModel.addElement(prop);
            }
        }
        if(!javaExtDirs.equals(""))
            propertiesModel.addElement("java.ext.dirs=" + javaExtDirs);

        // The running JVM's class path comes first, then the stored project classpath, joined and
        // split on File.pathSeparator. StringTokenizer skips empty tokens, so the trailing
        // separator that saveOptions writes adds no entry.
        String appClasspath = System.getProperty("java.class.path") +
                              File.pathSeparator +
                              Properties.getStringProperty(host.getPreferenceKey(KEY_CLASSPATH), "");
        StringTokenizer  st = new StringTokenizer(appClasspath, File.pathSeparator);
        Vector	tmplist = new Vector();
        Vector classpathEntries = new Vector();
        String token;

        while(st.hasMoreTokens()) {
            token = st.nextToken();

            // Duplicates are dropped by exact string, keeping the first position: with
            // java.class.path a.jar and stored a.jar:lib: on a colon-separated system, the list is
            // a.jar then lib.
            if(tmplist.indexOf(token) < 0) {
                classpathEntries.addElement(new File(token));
                tmplist.addElement(token);
            }
        }
        classpathModel.clear();
        for (int i = 0; i < classpathEntries.size(); i++)
            classpathModel.addElement(classpathEntries.elementAt(i));
    }
    /**
     * Writes each checkbox as true or false under its key, then both lists, then stores the
     * configuration.
     */
    void saveOptions() {
        config.setProperty(KEY_DESCEND_SUBFOLDERS, String.valueOf(descendSubFoldersBox.isSelected()));
        config.setProperty(KEY_PROCESS_JACOB, String.valueOf(processJacobBox.isSelected()));
        config.setProperty(KEY_REPORT_ONLY, String.valueOf(reportOnlyBox.isSelected()));
        config.setProperty(KEY_SHOW_ALL_FILES, String.valueOf(showAllFilesBox.isSelected()));
        config.setProperty(KEY_CLEAR_OUTPUT, String.valueOf(clearOutputBox.isSelected()));
        config.setProperty(KEY_CLEAR_ERRORS, String.valueOf(clearErrorsBox.isSelected()));
        config.setProperty(KEY_AUTO_ADD_WORKING_DIR, String.valueOf(autoAddWorkingDirBox.isSelected()));
        config.setProperty(KEY_AUTO_CLEAN_FILES, String.valueOf(autoCleanBox.isSelected()));

        String properties="";
        int i;
        // Each property entry is followed by entrySeparator, so entries a=1 and b=2 are saved as
        // a=1|||b=2|||.
        for ( i = 0 ; i < propertiesModel.size(); i++) {
            properties = properties + propertiesModel.elementAt(i) + entrySeparator;
        }
        config.setProperty(host.getPreferenceKey(KEY_JAVA_PROPERTIES),properties);

        String classpath="";
        // Each File is written in its string form followed by File.pathSeparator, including
        // entries that came from the JVM class path at load time.
        for ( i = 0; i < classpathModel.size(); i++) {
            classpath = classpath + classpathModel.elementAt(i) + File.pathSeparator;
        }
        config.setProperty(host.getPreferenceKey(KEY_CLASSPATH),classpath);
        // Persists the configuration once, after all keys are set.
        config.store();
    }

    /**
     * Full keys for the checkbox settings, each built from COMPILER_UTILITY_PREFIX.
     */
    private static final String KEY_DESCEND_SUBFOLDERS = COMPILER_UTILITY_PREFIX + "DescendIntoSubFolders";
    private static final String KEY_PROCESS_JACOB = COMPILER_UTILITY_PREFIX + "ProcessJacobSource";
    private static final String KEY_REPORT_ONLY = COMPILER_UTILITY_PREFIX + "ReportOnly";
    private static final String KEY_DISCARD_NORMAL_OUTPUT = COMPILER_UTILITY_PREFIX + "DiscardNormalOutput";
    private static final String KEY_DISCARD_ERROR_OUTPUT = COMPILER_UTILITY_PREFIX + "DiscardErrorOutput";
    private static final String KEY_AUTO_ADD_WORKING_DIR = COMPILER_UTILITY_PREFIX + "AutoAddWorkingDir";
    private static final String KEY_SHOW_ALL_FILES = COMPILER_UTILITY_PREFIX + "ShowAllFiles";
    private static final String KEY_CLEAR_OUTPUT = COMPILER_UTILITY_PREFIX + "ClearOutput";
    private static final String KEY_CLEAR_ERRORS = COMPILER_UTILITY_PREFIX + "ClearErrors";
    private static final String KEY_AUTO_CLEAN_FILES = COMPILER_UTILITY_PREFIX + "AutoCleanFiles";
    /**
     * Unlike the prefixed keys above, these two are only used after passing through
     * host.getPreferenceKey.
     */
    private static final String KEY_JAVA_PROPERTIES	= "JavaProperties";
    private static final String KEY_CLASSPATH = "ClassPath";

    /**
     * Joins property entries when saving and is the delimiter passed to splitString when loading.
     */
    private static String entrySeparator = "|||";
}
