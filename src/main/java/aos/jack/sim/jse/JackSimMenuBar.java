package aos.jack.sim.jse;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * This class represents the application menu bar.
 *
 * @see { @link JackSimEditor }
 */
class JackSimMenuBar extends JMenuBar implements ActionListener {

    /** Maximum number of scenarios allowed in Run menu. */
    public static final int MAX_RUN_ITEMS = 10;

    /** No key is set to this value. */
    private final int NO_KEY = -1;

    /** This offset is used to ensure that the other menu items are not
     *  referenced.
     */
    private final int RUN_ITEM_OFFSET = 2;

    /** Maximum number of allowable text per item. */
    private final int MAX_TEXT_LENGTH = 20;

    /** File menu. */
    private JMenu fileMenu;

    /** Edit menu. */
    private JMenu editMenu;

    /** View menu. */
    private JMenu viewMenu;

    /** Layer menu. */
    private JMenu layerMenu;

    /** Run menu. */
    private JMenu runMenu;

    /** Help menu. */
    private JMenu helpMenu;

    /** New scenario menu item. */
    private JMenuItem newScenarioItem;

    /** Open scenario menu item. */
    private JMenuItem openScenarioItem;

    /** Save scenario menu item. */
    private JMenuItem saveScenarioItem;

    /** Save scenario As menu item. */
    private JMenuItem saveScenarioAsItem;

    /** Export menu item. */
    private JMenuItem exportItem;

    /** Close menu item. */
    private JMenuItem closeItem;

    /** Exit menu item. */
    private JMenuItem exitItem;

    /** Copy menu item. */
    private JMenuItem copyItem;

    /** Paste menu item. */
    private JMenuItem pasteItem;

    /** Scenario settings menu item. */
    private JMenuItem scenarioSettingsItem;

    /** Unused menu. */
    private JMenu runMenuUnused;

    /** Application settings menu item. */
    private JMenuItem applicationSettingsItem;

    /** About menu item. */
    private JMenuItem aboutItem;

    /** Add layer menu item. */
    private JMenuItem addLayerItem;

    /** Remove layer menu item. */
    private JMenuItem removeLayerItem;

    /** Rename layer menu item. */
    private JMenuItem renameLayerItem;

    /** Merge layer menu item. */
    private JMenuItem mergeLayersItem;

    /** Mouse Crosshair menu item. */
    private JCheckBoxMenuItem mouseCrosshairItem;

    /** Origin menu item. */
    private JCheckBoxMenuItem originItem;

    /** Agents window menu item. */
    private JCheckBoxMenuItem agentTypeWindowItem;

    /** Non Visual window menu item. */
    private JCheckBoxMenuItem nonVisualWindowItem;

    /** Properties window menu item. */
    private JCheckBoxMenuItem propertiesWindowItem;

    /**
     * Creates the menu bar.
     */
    public JackSimMenuBar() {

        // Create a menu listener for action events
        KeyboardShortcuts n = new KeyboardShortcuts();

        // FILE MENU
        // Build file menu
        fileMenu = new JMenu("File");
        // Save, Export, Close and the scene items start disabled, and the Run menu starts disabled
        // too. enableSceneActions, setExportEnabled and setRunMenuEnabled turn them on once a
        // scenario exists.
        fileMenu.setMnemonic(KeyEvent.VK_F);
        add(fileMenu);

        // Build New action
        newScenarioItem = new JMenuItem("New Scenario");
        newScenarioItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
                InputEvent.CTRL_MASK));
        newScenarioItem.setMnemonic('n');
        newScenarioItem.setActionCommand("New Scenario");
        // The scenario file actions go to a separate listener. Close, Exit, Application Settings
        // and About are handled by this class.
        newScenarioItem.addActionListener(n);
        fileMenu.add(newScenarioItem);

        // Build Open action
        openScenarioItem = new JMenuItem("Open Scenario...");
        openScenarioItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,
                InputEvent.CTRL_MASK));
        openScenarioItem.setActionCommand("Open Scenario");
        openScenarioItem.addActionListener(n);
        openScenarioItem.setMnemonic('o');
        fileMenu.add(openScenarioItem);

        // Build Save action
        saveScenarioItem = new JMenuItem("Save Scenario");
        saveScenarioItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                InputEvent.CTRL_MASK));
        saveScenarioItem.setActionCommand("Save Scenario");
        saveScenarioItem.addActionListener(n);
        saveScenarioItem.setMnemonic('s');
        saveScenarioItem.setEnabled(false);
        fileMenu.add(saveScenarioItem);

        // Build Save As action
        saveScenarioAsItem = new JMenuItem("Save Scenario As...");
        saveScenarioAsItem.setAccelerator(
                KeyStroke.getKeyStroke(KeyEvent.VK_A,
                InputEvent.CTRL_MASK));
        saveScenarioAsItem.setActionCommand("Save Scenario As");
        saveScenarioAsItem.addActionListener(n);
        saveScenarioAsItem.setMnemonic('a');
        saveScenarioAsItem.setEnabled(false);
        fileMenu.add(saveScenarioAsItem);

        // Build export action
        exportItem = new JMenuItem("Export to JackSim format...");
        exportItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E,
                InputEvent.CTRL_MASK));
        exportItem.setActionCommand("Export");
        exportItem.addActionListener(n);
        exportItem.setMnemonic('e');
        exportItem.setEnabled(false);
        fileMenu.add(exportItem);

        // Build Close action
        closeItem = new JMenuItem("Close");
        closeItem.setMnemonic('c');
        // Close has no explicit action command, so Swing uses the item text "Close". That text is
        // what actionPerformed matches on, and the same holds for Exit and About.
        closeItem.addActionListener(this);
        closeItem.setEnabled(false);
        fileMenu.add(closeItem);

        fileMenu.addSeparator();

        // Build Exit action
        exitItem = new JMenuItem("Exit");
        exitItem.setMnemonic('x');
        exitItem.addActionListener(this);
        fileMenu.add(exitItem);

        // EDIT MENU
        // Build edit menu
        editMenu = new JMenu("Edit");
        editMenu.setMnemonic(KeyEvent.VK_E);
        add(editMenu);

        // Build Copy action
        copyItem = new JMenuItem("Copy");
        // Copy and Paste get no listener here. One is attached only in enableSceneActions.
        copyItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
                InputEvent.CTRL_MASK));
        copyItem.setMnemonic('c');
        copyItem.setActionCommand("Copy");
        copyItem.setEnabled(false);
        editMenu.add(copyItem);

        // Build Paste action
        pasteItem = new JMenuItem("Paste");
        pasteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_V,
                InputEvent.CTRL_MASK));
        pasteItem.setMnemonic('p');
        pasteItem.setActionCommand("Paste");
        pasteItem.setEnabled(false);
        editMenu.add(pasteItem);

        editMenu.addSeparator();

        // Build Scenario settings action
        scenarioSettingsItem = new JMenuItem("Scenario Settings");
        scenarioSettingsItem.setMnemonic('s');
        scenarioSettingsItem.setActionCommand("Modify Scenario");
        scenarioSettingsItem.setEnabled(false);
        editMenu.add(scenarioSettingsItem);

        // VIEW MENU
        // Build view menu
        viewMenu = new JMenu("View");
        viewMenu.setMnemonic(KeyEvent.VK_V);
        add(viewMenu);

        // Build Show Mouse Crosshair checkbox menu item
        mouseCrosshairItem = new JCheckBoxMenuItem("Mouse Crosshair");
        mouseCrosshairItem.setActionCommand("Show Mouse Crosshair");
        mouseCrosshairItem.setMnemonic('m');
        mouseCrosshairItem.setEnabled(false);
        viewMenu.add(mouseCrosshairItem);

        // Build Show Origin checkbox menu item
        originItem = new JCheckBoxMenuItem("Origin");
        originItem.setActionCommand("Show Origin");
        originItem.setMnemonic('o');
        originItem.setEnabled(false);
        viewMenu.add(originItem);

        viewMenu.addSeparator();

        // Build Show Agent Type Window checkbox menu item
        agentTypeWindowItem = new JCheckBoxMenuItem("Agent Type window");
        agentTypeWindowItem.setActionCommand("Show Agent Type Window");
        agentTypeWindowItem.setMnemonic('a');
        agentTypeWindowItem.setEnabled(false);
        viewMenu.add(agentTypeWindowItem);

        // Build Show Non Visual Window checkbox menu item
        nonVisualWindowItem = new JCheckBoxMenuItem("Non Visual window");
        nonVisualWindowItem.setActionCommand("Show Non Visual Window");
        nonVisualWindowItem.setMnemonic('n');
        nonVisualWindowItem.setEnabled(false);
        viewMenu.add(nonVisualWindowItem);

        // Build Show Properties Window checkbox menu item
        propertiesWindowItem = new JCheckBoxMenuItem("Properties window");
        propertiesWindowItem.setActionCommand("Show Properties Window");
        propertiesWindowItem.setMnemonic('p');
        propertiesWindowItem.setEnabled(false);
        viewMenu.add(propertiesWindowItem);

        // LAYER MENU
        // Build the Layer menu
        layerMenu = new JMenu("Layer");
        layerMenu.setMnemonic('l');
        add(layerMenu);

        // Build Add Layer menu item
        addLayerItem = new JMenuItem("Add");
        addLayerItem.setActionCommand("Add Layer");
        addLayerItem.setMnemonic('a');
        addLayerItem.setEnabled(false);
        layerMenu.add(addLayerItem);

        // Build Remove Layer menu item
        removeLayerItem = new JMenuItem("Remove");
        removeLayerItem.setActionCommand("Remove Layer");
        removeLayerItem.setMnemonic('r');
        removeLayerItem.setEnabled(false);
        layerMenu.add(removeLayerItem);

        // Build Rename Layer menu item
        renameLayerItem = new JMenuItem("Rename");
        renameLayerItem.setActionCommand("Rename Layer");
        renameLayerItem.setMnemonic('n');
        renameLayerItem.setEnabled(false);
        layerMenu.add(renameLayerItem);

        layerMenu.addSeparator();

        // Build Merge Layers menu item
        mergeLayersItem = new JMenuItem("Merge All");
        mergeLayersItem.setActionCommand("Merge Layers");
        mergeLayersItem.setMnemonic('m');
        mergeLayersItem.setEnabled(false);
        layerMenu.add(mergeLayersItem);

        // RUN MENU
        // Build run menu
        runMenu = new JMenu("Run");
        runMenu.setMnemonic(KeyEvent.VK_R);
        // The Application Settings entry must stay at index 0 and the separator at index 1,
        // because RUN_ITEM_OFFSET and removeRunItems depend on that layout.
        runMenu.setEnabled(false);
        add(runMenu);

        applicationSettingsItem = new JMenuItem("Application Settings");
        applicationSettingsItem.setMnemonic('a');
        applicationSettingsItem.addActionListener(this);
        runMenu.add(applicationSettingsItem);

        runMenu.addSeparator();

        // HELP MENU
        // Build help menu
        helpMenu = new JMenu("Help");
        helpMenu.setMnemonic(KeyEvent.VK_H);
        add(helpMenu);

        aboutItem = new JMenuItem("About");
        aboutItem.setMnemonic('a');
        aboutItem.addActionListener(this);
        helpMenu.add(aboutItem);

    }

    /**
     * Handles menu actions for Close, Exit, Application Settings and About.
     *
     * @param event The action event that has been triggered.
     */
    public void actionPerformed(ActionEvent event) {
        // The Close, Exit and About commands come from the item labels. "Application Settings"
        // comes from both the Run menu item label and the "More..." entry's action command, so
        // renaming any of these labels changes the dispatch.
        if (event.getActionCommand() == "Close") {
            // Perform closing routines
            JackSimEditor.instance.closeScenario();
        } else if (event.getActionCommand() == "Exit") {
            // Perform closing routines
            JackSimEditor.instance.exitEditor();
        } else if (event.getActionCommand() == "Application Settings") {
            // Show application settings dialog.
            JackSimEditor.instance.showApplicationSettings();
        } else if (event.getActionCommand() == "About") {
            // Create the message label
            JPanel labelHolder = new JPanel();
            // The title, version and credit labels are stacked vertically. The blank label
            // provides spacing between the version and the credit line.
            labelHolder.setLayout(new BoxLayout(labelHolder, BoxLayout.Y_AXIS));
            // Create label for name
            JLabel label = new JLabel("JACK Sim Scenario Tool ");
            // Change label font size
            label.setFont(new Font(null, Font.BOLD, 24));
            // Create label for version
            JLabel label2 = new JLabel("version: 1.02 ");
            // Change label font size
            label2.setFont(new Font(null, Font.BOLD, 16));
            // Create label for Developed by
            JLabel label3 = new JLabel("Developed by Example Institute Coders Unit 2003 ");
            // Add labels to label holder
            labelHolder.add(label);
            labelHolder.add(label2);
            labelHolder.add(new JLabel(" ")); // Empty label for spacing
            labelHolder.add(label3);

            // Create label holder
            JPanel labelHolder2 = new JPanel();
            labelHolder2.setLayout(new BoxLayout(labelHolder2, BoxLayout.Y_AXIS));
            // Create the developed by text
            JLabel label5 = new JLabel("Development Team (a.k.a. Sample Crew): ");
            // Add labels to label holder
            labelHolder2.add(label5);
            labelHolder2.add(new JLabel(" ")); // Empty label for spacing
            labelHolder2.add(new JLabel("Alex Example (alpha) ",
                    JackSimEditor.teamIcon, SwingConstants.LEFT));
            labelHolder2.add(new JLabel("Blake Sample (bravo) ",
                    JackSimEditor.teamIcon, SwingConstants.LEFT));
            labelHolder2.add(new JLabel("Casey Demo (charlie) ",
                     JackSimEditor.teamIcon, SwingConstants.LEFT));
            labelHolder2.add(new JLabel("Drew Placeholder (delta) ",
                    JackSimEditor.teamIcon, SwingConstants.LEFT));
            labelHolder2.add(new JLabel("Ellis Test (echo) ",
                   JackSimEditor.teamIcon, SwingConstants.LEFT));

            JPanel iconHolder = new JPanel();
            // The editor class is looked up once and cached in a static field, and its class
            // resource path is used to find the icon image. If the resource cannot be found, the
            // icon is built from a null URL.
            ImageIcon icon = new ImageIcon((jackSimEditorClass == null
                    ? (jackSimEditorClass = loadClass("aos.jack.sim.jse.JackSimEditor"))
                    : jackSimEditorClass).getResource(
                    "/aos/jack/sim/jse/images/jack.gif"));
            iconHolder.add(new JLabel(icon));

            JPanel dialogHolder = new JPanel();
            dialogHolder.add(labelHolder2);
            dialogHolder.add(iconHolder);

           // The BorderLayout leaves a 10 pixel vertical gap between the heading block and the
           // team and icon row.
           JPanel panel = new JPanel(new BorderLayout(0, 10));
           panel.add(labelHolder, BorderLayout.NORTH);
           panel.add(dialogHolder, BorderLayout.CENTER);

            // Show Message Dialog
            JOptionPane.showMessageDialog(
                    JackSimEditor.instance,
                    panel,
                    "About JACK Sim Scenario Tool",
                    JOptionPane.PLAIN_MESSAGE);
        }
    }

    /**
     * Enables or disables all the menu items.
     *
     * @param value true to enable menu, or false otherwise.
     */
    public void setMenuEnabled(boolean value)
    {
        // The components of the menu bar are the top-level menus. Disabling a menu blocks all of
        // its items but leaves each item's own enabled state unchanged, so restoring the menu
        // brings back the earlier per-item state.
        int count = getComponentCount();
        for (int i = 0; i < count; i++) {
            getComponent(i).setEnabled(value);
        }
    }

    /**
     * Adds an action listener to all scene related actions of this menu bar.
     *
     * @param action The action to be added as an action listener.
     */
    public void enableSceneActions(ActionListener action) {
        // Add action listeners for layer menu items
        addLayerItem.addActionListener(action);
        // Each call adds the listener again. Swing keeps duplicate registrations, so a second call
        // with the same listener without disableSceneActions in between delivers every event
        // twice.
        addLayerItem.setEnabled(true);
        removeLayerItem.addActionListener(action);
        removeLayerItem.setEnabled(true);
        renameLayerItem.addActionListener(action);
        renameLayerItem.setEnabled(true);
        mergeLayersItem.addActionListener(action);
        mergeLayersItem.setEnabled(true);

        // Add action listener for scenario settings action
        scenarioSettingsItem.addActionListener(action);
        // Copy and Paste receive the listener below but are not enabled here. Their enabled state
        // is controlled separately through setCopyEnabled and setPasteEnabled.
        scenarioSettingsItem.setEnabled(true);

        // Add action listener for copy to internal layer action
        copyItem.addActionListener(action);
        // Add action listener for paste from internal layer action
        pasteItem.addActionListener(action);

        // Enable save scenario
        saveScenarioItem.setEnabled(true);
        // Enable save scenario as
        saveScenarioAsItem.setEnabled(true);
        // Enable closing of scenario
        closeItem.setEnabled(true);

        // Add action listener for Mouse Crosshair item
        mouseCrosshairItem.addActionListener(action);
        mouseCrosshairItem.setEnabled(true);
        // The View check boxes start selected whenever a scene is attached. Their state is set in
        // code after the listener is added, and it changes no window by itself.
        mouseCrosshairItem.setSelected(true);
        // Add action listener for Origin item
        originItem.addActionListener(action);
        originItem.setEnabled(true);
        originItem.setSelected(true);
        // Add action listener for Agent Type window item
        agentTypeWindowItem.addActionListener(action);
        agentTypeWindowItem.setEnabled(true);
        agentTypeWindowItem.setSelected(true);
        // Add action listener for Non Visual window item
        nonVisualWindowItem.addActionListener(action);
        nonVisualWindowItem.setEnabled(true);
        nonVisualWindowItem.setSelected(true);
        // Add action listener for Properties window item
        propertiesWindowItem.addActionListener(action);
        propertiesWindowItem.setEnabled(true);
        propertiesWindowItem.setSelected(true);
    }

    /**
     * Removes an action listener from all scene related actions of this menu bar.
     *
     * @param action The action to be removed as an action listener.
     */
    public void disableSceneActions(ActionListener action) {
        // Remove action listeners for layer menu items
        addLayerItem.removeActionListener(action);
        // This mirrors enableSceneActions. The action passed in must be the same listener instance
        // that was added there, or removeActionListener leaves the old one in place.
        addLayerItem.setEnabled(false);
        removeLayerItem.removeActionListener(action);
        removeLayerItem.setEnabled(false);
        renameLayerItem.removeActionListener(action);
        renameLayerItem.setEnabled(false);
        mergeLayersItem.removeActionListener(action);
        mergeLayersItem.setEnabled(false);

        // Remove action listener for scenario settings action
        scenarioSettingsItem.removeActionListener(action);
        scenarioSettingsItem.setEnabled(false);

        // Disable copy to internal layer action
        copyItem.removeActionListener(action);
        copyItem.setEnabled(false);
        // Disable paste from internal layer action
        pasteItem.removeActionListener(action);
        pasteItem.setEnabled(false);

        // Disable save scenario
        saveScenarioItem.setEnabled(false);
        // Disable save scenario as
        saveScenarioAsItem.setEnabled(false);
        // Disable closing of scenario
        closeItem.setEnabled(false);

        // Remove action listener for Mouse Crosshair item
        mouseCrosshairItem.removeActionListener(action);
        mouseCrosshairItem.setEnabled(false);
        // The check boxes are cleared after the listener is removed, so a detached scene is never
        // notified of the reset.
        mouseCrosshairItem.setSelected(false);
        // Remove action listener for Origin item
        originItem.removeActionListener(action);
        originItem.setEnabled(false);
        originItem.setSelected(false);
        // Remove action listener for Agent Type window item
        agentTypeWindowItem.removeActionListener(action);
        agentTypeWindowItem.setEnabled(false);
        agentTypeWindowItem.setSelected(false);
        // Remove action listener for Non Visual window item
        nonVisualWindowItem.removeActionListener(action);
        nonVisualWindowItem.setEnabled(false);
        nonVisualWindowItem.setSelected(false);
        // Remove action listener for Properties window item
        propertiesWindowItem.removeActionListener(action);
        propertiesWindowItem.setEnabled(false);
        propertiesWindowItem.setSelected(false);
    }

    /**
     * Gets the scenario at the run location of the menu.
     *
     * @param index the index of the JACK scenario of interest.
     */
    public JMenuItem getRunItem(int index) {
        // The index is a zero-based scenario row. The offset skips the Application Settings item
        // and the separator. Any exception from the lookup is shown in an error dialog, and null
        // is returned.
        JMenuItem run = null;
        index += RUN_ITEM_OFFSET;
        try {
            run = runMenu.getItem(index);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null,
                    "Exception caught: " + e, "Error",
                    JOptionPane.ERROR_MESSAGE);
        }
        return run;
    }

    /**
     * Adds a new run item to the Run menu.
     *
     * @param name The text to show in the menu
     */
    public void addRunItem(String name, ActionListener action) {
        // The Run menu always starts with the Application Settings item and a separator, so
        // scenario entries begin at menu index RUN_ITEM_OFFSET (2). The switch below maps the
        // scenario's row to a Ctrl accelerator key. A row outside 0 to 10 leaves key at NO_KEY,
        // and no item is added.
        int key = NO_KEY;
        // Determine if run menu item is too long
        if (name.length() > MAX_TEXT_LENGTH) {
            // Long names are cut to MAX_TEXT_LENGTH - 3 characters plus "...", so the shown name
            // is never longer than 20 characters. For example, a 25 character name becomes its
            // first 17 characters followed by "...".
            name = name.substring(0, MAX_TEXT_LENGTH - 3) + "...";
        }
        // Determine where to place new run item
        int row = runMenu.getItemCount() - RUN_ITEM_OFFSET;
        // Determine key binding for this item and append number to item name
        switch (row) {
            // Rows 0 to 8 get Ctrl+1 to Ctrl+9, and row 9 gets Ctrl+0. This matches the number
            // shown in front of the name, where row 9 is shown as 0.
            case (9):
                key =  KeyEvent.VK_0;
                break;
            case (8):
                key =  KeyEvent.VK_9;
                break;
            case (7):
                key =  KeyEvent.VK_8;
                break;
            case (6):
                key =  KeyEvent.VK_7;
                break;
            case (5):
                key =  KeyEvent.VK_6;
                break;
            case (4):
                key =  KeyEvent.VK_5;
                break;
            case (3):
                key =  KeyEvent.VK_4;
                break;
            case (2):
                key =  KeyEvent.VK_3;
                break;
            case (1):
                key =  KeyEvent.VK_2;
                break;
            case (0):
                key =  KeyEvent.VK_1;
                break;
            // Last item is a More... item that opens Application Settings
            case (10):
                key =  0;
                break;
        }
        // Create new run item
        JMenuItem runItem = new JMenuItem();
        try {
            if (key != NO_KEY) {
                // The "More..." entry is routed to this class's own actionPerformed under the
                // "Application Settings" command, so it opens the same dialog as the first Run
                // menu item. It gets no accelerator and no mnemonic.
                if (key == 0) {
                    runItem.setText("More...");
                    runItem.setActionCommand("Application Settings");
                    runItem.addActionListener(this);
                    key =  -1;
                } else {
                    // The displayed number is one-based. Row 9 would show 10, so it wraps to 0 to
                    // keep a single digit that matches the Ctrl+0 accelerator and the mnemonic
                    // character.
                    int i = row + 1;
                    if (i == MAX_RUN_ITEMS) {
                        i = 0;
                    }
                    runItem.setText(String.valueOf(i) + "   " + name);
                    runItem.setAccelerator(KeyStroke.getKeyStroke(key,
                            InputEvent.CTRL_MASK));
                    // The action command is the zero-based row, not the displayed number, so the
                    // listener receives "0" for the entry shown as 1.
                    runItem.setActionCommand(String.valueOf(row));
                    runItem.addActionListener(action);
                    runItem.setMnemonic(String.valueOf(i).charAt(0));
                }
                // Add run item to the run menu
                runMenu.add(runItem);
                // Revalidate frame
                revalidate();
                // Repaint frame
                repaint();
            }
        } catch (Exception e) {
            JackSimEditor.showError(JackSimEditor.instance,
                "Error", "Unable to add to run item.\n" +
                "Exception caught: " + e.getLocalizedMessage());
        }
    }

    /**
     * Removes a run item from the Run menu.
     *
     * @param listener the listener to remove from the item.
     */
    public void removeRunItem(int index, ActionListener listener) {
        try {
            // The index here is a position in the whole Run menu, offset entries included, unlike
            // getRunItem, which adds the offset itself. The cast fails on a separator, and that
            // failure is reported through the error dialog below.
            if (index <= MAX_RUN_ITEMS) {
                JMenuItem item = (JMenuItem) runMenu.getMenuComponent(index);
                // The accelerator is cleared and the listener removed before the item leaves the
                // menu, so the key binding and the callback do not outlive the entry.
                item.setAccelerator(null);
                item.removeActionListener(listener);
                // Remove run item from the run menu
                runMenu.remove(item);
                // Revalidate frame
                revalidate();
                // Repaint frame
                repaint();
            }
        } catch (Exception e) {
            JackSimEditor.showError(JackSimEditor.instance,
                "Error", "Unable to remove to run item.\n" +
                "Exception caught: " + e.getLocalizedMessage());
        }
    }

    /**
     * Removes all run items from the Run menu.
     *
     * @param listener the listener to remove from the items.
     */
    public void removeRunItems(ActionListener listener) {
        // The loop starts past the Application Settings item and the separator, so those two
        // entries always stay in the menu. It calls removeRunItem repeatedly at the same index.
        int i = RUN_ITEM_OFFSET;
        // Each removal shifts the remaining items down to the same index
        while (i < runMenu.getMenuComponentCount()) {
            removeRunItem(i, listener);
        }
    }

    /**
     * Sets the state of the window item.
     *
     * @param windowId the window identifier (0 agent type, 1 non visual,
     * 3 properties).
     * @param value true if window is visible, or false otherwise.
     */
    public void setWindowSelected(int windowId, boolean value) {
        // Only ids 0, 1 and 3 are handled. Any other id, including 2, is silently ignored.
        switch (windowId) {
            case (0):
                agentTypeWindowItem.setSelected(value);
                break;
            case (1):
                nonVisualWindowItem.setSelected(value);
                break;
            case (3):
                propertiesWindowItem.setSelected(value);
                break;
        }
    }

    /**
     * Sets the selected state of "Show Mouse Crosshair" to the specified value.
     *
     * @param value true to select this option, otherwise false.
     */
    public void setCrosshairSelected(boolean value) {
        mouseCrosshairItem.setSelected(value);
    }

    /**
     * Sets the selected state of "Show Origin" to the specified value.
     *
     * @param value true to select this option, otherwise false.
     */
    public void setOriginSelected(boolean value) {
        originItem.setSelected(value);
    }

    /**
     * Sets the enabled state of the "Copy" option.
     *
     * @param value true to enable this option, otherwise false.
     */
    public void setCopyEnabled(boolean value) {
        copyItem.setEnabled(value);
    }

    /**
     * Sets the enabled state of the "Paste" option.
     *
     * @param value true to enable this option, otherwise false.
     */
    public void setPasteEnabled(boolean value) {
        pasteItem.setEnabled(value);
    }

    /**
     * Sets the enabled state of the "Run" menu.
     *
     * @param value true to enable run menu, otherwise false.
     */
    public void setRunMenuEnabled(boolean value) {
        runMenu.setEnabled(value);
    }

    /**
     * Enable the export menu option.
     *
     * @param value true to enable the option, false to disable.
     */
    public void setExportEnabled(boolean value) {
        exportItem.setEnabled(value);
    }

    // Cached JackSimEditor class.
    static Class jackSimEditorClass;

    // Loads the class of the given name, mapping a ClassNotFoundException
    // onto a NoClassDefFoundError.
    //
    static Class loadClass(String className) {
        try {
            // A missing class is rethrown as an Error, so it escapes the catch blocks in this
            // class that only handle Exception.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
