/*
 * Builds a tabbed preferences panel from two resource bundles: the settings bundle lists the tabs,
 * the options on each tab and each option's type, property key, default, count and group flag, and
 * the label bundle supplies the visible text. Each option becomes a Swing control, recorded with
 * its type, property and default in a shared static list, and every control's listener sets the
 * shared dirty flag. Save writes the controls into system properties and the configuration file
 * and stores it, while Apply writes only system properties; both then reapply editor settings.
 * Closing warns when dirty, then reloads the controls from the configuration file and drops the
 * dialog so the next showPreferences builds a new one.
 */
package aos.jack.ed;

import aos.jack.util.JackConfig;
import aos.swing.util.FontChooser;
import aos.swing.util.PlatformDialog;
import aos.swing.util.PlatformDialog.DialogButton;
import aos.swing.util.PlatformDialog.DialogButtonHandler;
import aos.swing.util.Utils;
import aos.util.ConfigurationFile;
import aos.util.PlatformPropertyResources;
import aos.util.Properties;
import aos.util.PropertyResources;
import aos.util.Redirector;
import aos.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
* The Preferences dialog code.
*/
public class PreferencesPanel extends JPanel 
{
   private static final int LARGE_SIZE = 500;
   private static final int SMALL_SIZE = 300;
   /**
    * Text field widths in columns: WIDE and FONT apply to fields on their own row, MIN to a
    * grouped field whose count is 1 or less.
    */
   private static final int WIDE_FIELD_COLUMNS = 55;
   private static final int FONT_FIELD_COLUMNS = 45;
   private static final int MIN_FIELD_COLUMNS = 5;
   private static final int STRUT_WIDTH = 24;
   /**
    * Pixel gap between a grouped field's label and the field on the same row.
    */
   private static final int INDENT = 10;
   
   /**
    * Supplies every visible string, keyed as preferences.tab.<tab>.<option>.label, plus
    * label1..labelN for combo items and radio buttons.
    */
   public static PropertyResources labelResources = new PropertyResources("aos/jack/ed/resources/PreferencesPanel-i18n");
   /**
    * Supplies the layout and binding: the tab list, each tab's option list, and for each option
    * its type, property, default, count and group keys.
    */
   public static PlatformPropertyResources settingsResources = new PlatformPropertyResources("aos/jack/ed/resources/PreferencesPanel");
   
   public static String fontButtonLabel = labelResources.getStringProperty("preferences.fontedit.button.label");

   /**
    * Save writes into this file, and canClose reloads the controls from it, so it holds the last
    * saved state.
    */
   protected static ConfigurationFile config = JackConfig.getInstance();

   /**
    * Null whenever no dialog is open; showPreferences creates it and canClose sets it back to
    * null.
    */
   protected static PlatformDialog dialog = null;
   
   /**
    * Static, so it is shared by every panel built; saveOptions and loadOptions walk it in
    * insertion order.
    */
   private static Vector options = new Vector(); // of PreferenceOption objects
   /**
    * Set by every control listener, cleared at the end of the constructor, after Save or Apply,
    * and when the dialog closes.
    */
   private static boolean dirty = false;

   /**
   * Builds the tabbed option pages described by the resource files.
   */
   public PreferencesPanel()
   {
      JPanel optionPanel = null;
      Box vertical = null;
      this.setLayout(new BorderLayout());
      JTabbedPane tabs = new JTabbedPane();
      
      String defaultTabs = settingsResources.getStringProperty("preferences.tabs");
      // Without the JackEd.designEnabled flag the design tab is dropped from the "|"-separated list
      // before splitting.
      if (!JackEd.designEnabled)
      {
         // Remove Design tab
         defaultTabs = StringUtils.replace("|design", "", defaultTabs);
      }
      // For example, with tabs "a|design|b" and designEnabled false, the string becomes "a|b" and
      // two tabs are built.
      String tabNames[] = StringUtils.splitString(defaultTabs, "|");
      for (int t = 0; t < tabNames.length; t++)
      {
         String title = labelResources.getStringProperty("preferences.tab." + tabNames[t] + ".label");
         optionPanel = new JPanel();
         vertical = Box.createVerticalBox();
         optionPanel.add(vertical);
         optionPanel.setBorder(new EmptyBorder(10, 14, 14, 10));
         // Option names for this tab, "|"-separated; each is then used as the middle part of the
         // per-option keys read below.
         String optionNames[] = StringUtils.splitString(settingsResources.getStringProperty("preferences.tab." + tabNames[t] + ".options"), "|");
         for (int o = 0; o < optionNames.length; o++)
         {
            // Puts a 7-pixel gap between options, but none above the first.
            if (o != 0) vertical.add(Box.createVerticalStrut(7));
            String prefixLabel = 
               labelResources.getStringProperty("preferences.tab." + tabNames[t] + "." + optionNames[o] + ".label");            
            String type = 
               settingsResources.getStringProperty("preferences.tab." + tabNames[t] + "." + optionNames[o] + ".type");
            String property =
               settingsResources.getStringProperty("preferences.tab." + tabNames[t] + "." + optionNames[o] + ".property");
            String defaultValue = 
               settingsResources.getStringProperty("preferences.tab." + tabNames[t] + "." + optionNames[o] + ".default");
            // For combo boxes and radio groups the number of items; for a grouped text field its
            // width in columns.
            int count = 
               settingsResources.getIntProperty("preferences.tab." + tabNames[t] + "." + optionNames[o] + ".count", 1);
            // When false the label sits on its own row and the control goes below it, indented;
            // when true they share one row.
            boolean group = 
               settingsResources.getBooleanProperty("preferences.tab." + tabNames[t] + "." + optionNames[o] + ".group", false);
            Object component = null;
            if (type.equals("checkBox"))
            {
               final JCheckBox checkBox = new JCheckBox(prefixLabel);
               checkBox.addItemListener(new ItemListener()
               {
                  public void itemStateChanged(ItemEvent e)
                  {
                     setDirty(true);
                  }
               });
               // The listener is already attached, so this initial selection can fire it; the
               // dirty flag is reset once the whole panel is built.
               checkBox.setSelected(Properties.getBooleanProperty(property, 
                                                                  defaultValue.equalsIgnoreCase("true")));
               options.add(new PreferenceOption(checkBox, type, property, defaultValue));
               Box horizontal = Box.createHorizontalBox();
               horizontal.add(checkBox);
               horizontal.add(Box.createHorizontalGlue());
               vertical.add(horizontal);
            }
            else if (type.equals("comboBox"))
            {
               // Stored values are 1-based item numbers; anything below 1 is treated as 1, so "0"
               // selects the first item.
               int selected = Integer.parseInt(Properties.getStringProperty(property, defaultValue));
               if (selected < 1) selected = 1;
               JPanel comboPanel = new JPanel(new GridBagLayout());
               GridBagConstraints c = new GridBagConstraints();
               c.fill = GridBagConstraints.HORIZONTAL;
               c.weightx = 0;
               c.gridx = 0;
               c.gridy = 0;
               // Without group the label spans the whole first row, so the control lands on row 1
               // behind a 24-pixel strut in column 0.
               if (!group) c.gridwidth = GridBagConstraints.REMAINDER;
               comboPanel.add(new JLabel(prefixLabel + " "), c);
               c.gridwidth = GridBagConstraints.RELATIVE;
               if (!group) {
                  c.gridy = 1;
                  c.gridx = 0;
                  c.weightx = 1;
                  // weightx 1 on the strut lets column 0 take any extra width while the control
                  // column stays at its preferred size.
                  comboPanel.add(Box.createHorizontalStrut(24), c);
               }
               c.gridx = 1;
               JComboBox comboBox = new JComboBox();
               // Items are added in key order label1..labelN, so item index i-1 matches stored
               // value i.
               for (int i = 1; i <= count; i++)
               {
                  String label = labelResources.getStringProperty("preferences.tab." + tabNames[t] + "." + optionNames[o] + ".label" + i);
                  comboBox.addItem(label);
               }
               comboBox.addActionListener(new ActionListener()
               {
                  public void actionPerformed(ActionEvent e)
                  {
                     setDirty(true);
                  }
               });
               c.gridy = (!group) ? 1 : 0;
               comboPanel.add(comboBox, c);
               // Converts the 1-based stored value to Swing's 0-based index, e.g. stored "2"
               // selects the second item.
               comboBox.setSelectedIndex(selected - 1);
               JPanel container = new JPanel(new BorderLayout());
               // Placing the grid at WEST keeps it at its preferred width, aligned left instead of
               // stretched across the tab.
               container.add(comboPanel, BorderLayout.WEST);
               vertical.add(container);
               options.add(new PreferenceOption(comboBox, type, property, defaultValue));
            }
            else if (type.equals("radioGroup"))
            {
               int selected = Integer.parseInt(Properties.getStringProperty(property, defaultValue));
               if (selected < 1) selected = 1;
               JPanel radioPanel = new JPanel(new GridBagLayout());
               GridBagConstraints c = new GridBagConstraints();
               c.fill = GridBagConstraints.HORIZONTAL;
               c.weightx = 0;
               c.gridx = 0;
               c.gridy = 0;
               if (!group) c.gridwidth = GridBagConstraints.REMAINDER;
               radioPanel.add(new JLabel(prefixLabel + " "), c);
               // Row offset for the buttons: 1 when the label has its own row, 0 when grouped.
               int row = (group) ? 0 : 1;
               c.gridwidth = GridBagConstraints.RELATIVE;
               if (!group) {
                  c.gridy = 1;
                  c.gridx = 0;
                  c.weightx = 1;
                  radioPanel.add(Box.createHorizontalStrut(24), c);
               }
               ButtonGroup buttons = new ButtonGroup();
               c.gridx = 1;
               // Keeps the buttons in order so that saveOptions and loadOptions can map array
               // position r to stored value r+1.
               JRadioButton sample[] = new JRadioButton[count];
               for (int i = 1; i <= count; i++)
               {
                  String label = labelResources.getStringProperty("preferences.tab." + tabNames[t] + "." + optionNames[o] + ".label" + i);
                  JRadioButton radioButton = new JRadioButton(label);
                  radioButton.addActionListener(new ActionListener()
                  {
                     public void actionPerformed(ActionEvent e)
                     {
                        setDirty(true);
                     }
                  });
                  // For example, a non-grouped group with count 3 puts its buttons on rows 1, 2
                  // and 3 of column 1, below the label.
                  c.gridy = i - 1 + row;
                  radioPanel.add(radioButton, c);
                  buttons.add(radioButton);
                  // Only a stored value between 1 and count selects a button; a larger one leaves
                  // the group with none selected.
                  if (i == selected) radioButton.setSelected(true);
                  sample[i - 1] = radioButton;
               }
               JPanel container = new JPanel(new BorderLayout());
               container.add(radioPanel, BorderLayout.WEST);
               vertical.add(container);
               options.add(new PreferenceOption(sample, type, property, defaultValue));
            }
            else
            {
               // Every type other than checkBox, comboBox and radioGroup is built as a text field,
               // with an extra chooser button for fontField.
               Box horizontal = Box.createHorizontalBox();
               JLabel label = new JLabel(prefixLabel);
               label.setHorizontalAlignment(SwingConstants.LEFT);
               horizontal.add(label);
               if (!group)
               {
                  horizontal.add(Box.createHorizontalGlue());
                  vertical.add(horizontal);
               }
               int columns;
               if (group)
               { 
                  // a field inside a group takes its width from the count
                  columns = count > 1 ? count : MIN_FIELD_COLUMNS; 
               } 
               else { 
                  // font fields are narrower to leave room for the chooser button
                  boolean isFont = type.equals("fontField");
                  columns = isFont ? FONT_FIELD_COLUMNS : WIDE_FIELD_COLUMNS; 
               }
               final JTextField textField = new JTextField(columns);
               // Capping the maximum at the preferred size stops the Box layout from stretching
               // the field to the tab's full width.
               textField.setMaximumSize(textField.getPreferredSize());
               textField.getDocument().addDocumentListener(new DocumentListener()
               {
                  // Insert, remove and attribute changes all route to removeUpdate, so any edit
                  // marks the panel dirty.
                  public void insertUpdate(DocumentEvent e) { removeUpdate(e); }
                  public void removeUpdate(DocumentEvent e)
                  {
                     setDirty(true);
                  }
                  public void changedUpdate(DocumentEvent e) { removeUpdate(e); }
               });
               textField.setText(Properties.getStringProperty(property, defaultValue));
               if (!group)
               {
                  Box hbox = Box.createHorizontalBox();
                  hbox.add(textField);
                  if (type.equals("fontField")) {
                     JButton btn = new JButton(fontButtonLabel);
                     btn.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e)
                        {
                           // The chooser starts from the field's current text; a null result (no
                           // choice) leaves the field unchanged.
                           String val = new FontChooser().show(textField.getText());
                           if (val != null) textField.setText(val);
                        }
                     });
                     hbox.add(btn);
                  }
                  vertical.add(hbox);
               }
               else
               {
                  // Grouped fields share the label's row: label, fixed indent, field, then glue to
                  // push the row left.
                  horizontal.add(Box.createHorizontalStrut(INDENT));
                  horizontal.add(textField);
                  horizontal.add(Box.createHorizontalGlue());
                  vertical.add(horizontal);
               }
               options.add(new PreferenceOption(textField, type, property, defaultValue));
            }
         }
         tabs.add(optionPanel, title);
      }
      this.add(tabs, BorderLayout.CENTER);
      Utils.handleKeyboardTabSwitch(tabs);
      // The close key closes through the same unsaved-changes check as the Close button.
      JackEd.registerCloseKey(tabs, new ActionListener()
         {
            public void actionPerformed(ActionEvent e)
            {
               // Kept in a local first because canClose sets the static dialog to null before the
               // dialog is closed.
               PlatformDialog theDialog = dialog;
               if (PreferencesPanel.canClose()) 
               {
                  theDialog.closeDialog();
               }
            }
         });
      // Building the controls and setting their initial values fired their listeners; clearing
      // here means only later user edits count as unsaved.
      dirty = false;
   }
   
  
   
   /**
    * Copies each control's current value into props under its property key: checkboxes as "true"
    * or "false", combo boxes and radio groups as 1-based numbers, text and font fields as their
    * text. Save calls it for both system properties and the configuration file, Apply only for
    * system properties.
    */
   public static void saveOptions(java.util.Properties props, Vector options)
   {
     Enumeration e = options.elements();
     while (e.hasMoreElements())
     {
        PreferenceOption current = (PreferenceOption) e.nextElement();
        if (current.type.equals("checkBox"))
        {
           JCheckBox checkBox = (JCheckBox) current.component;
           props.setProperty(current.property, String.valueOf(checkBox.isSelected()));
        }
        else if (current.type.equals("comboBox"))
        {
           JComboBox comboBox = (JComboBox) current.component;
           // Third item selected: index 2 is stored as "3".
           int ndx = comboBox.getSelectedIndex() + 1;
           props.setProperty(current.property, ndx + "");
        }
        else if (current.type.equals("radioGroup"))
        {
           JRadioButton radioFamily[] = (JRadioButton []) current.component;
           // If no button in the group is selected, "1" is stored.
           int sel = 1;
           for (int r = 0; r < radioFamily.length; r++)
              if (radioFamily[r].isSelected())
              {
                 sel = r + 1;
                 break;
              }
           props.setProperty(current.property, sel + "");
        }
        else if (current.type.equals("textField") || current.type.equals("fontField"))
        {
           JTextField textField = (JTextField) current.component;
           String value = textField.getText();
           if (value != null)
           {
              // An empty field removes the key instead of storing "", so later reads fall back to
              // the option's default.
              if (!value.equals(""))
                 props.setProperty(current.property, value);
              else
                 props.remove(current.property);
           }
        }
     }
   }


   /**
    * Sets each listed control from props, using the option's default when the key is absent;
    * numbers are read as 1-based and anything below 1 selects the first entry.
    */
   public static void loadOptions(java.util.Properties props, Vector options)
   {
     Enumeration e = options.elements();
     while (e.hasMoreElements())
     {
        PreferenceOption current = (PreferenceOption) e.nextElement();
        String propValue = props.getProperty(current.property, 
                                             current.defaultValue);
        if (current.type.equals("checkBox"))
        {
           JCheckBox checkBox = (JCheckBox) current.component;
           checkBox.setSelected(propValue.equalsIgnoreCase("true"));
        }
        else if (current.type.equals("comboBox"))
        {
           JComboBox comboBox = (JComboBox) current.component;
           int ndx = Integer.parseInt(props.getProperty(current.property, 
                                                        current.defaultValue)) - 1;
           if (ndx < 0) ndx = 0;
           comboBox.setSelectedIndex(ndx);
        }
        else if (current.type.equals("radioGroup"))
        {
           JRadioButton radioFamily[] = (JRadioButton []) current.component;
           int ndx = Integer.parseInt(props.getProperty(current.property, 
                                                        current.defaultValue)) - 1;
           if (ndx < 0) ndx = 0;
           // The clamp only covers values below 1; the index must also be below the number of
           // buttons.
           radioFamily[ndx].setSelected(true);
        }
        else if (current.type.equals("textField"))
        {
           JTextField textField = (JTextField) current.component;
           textField.setText((propValue == null) ? "" : propValue);
        }
     }
   }

   
   /**
   * Shows the Preferences dialog in the given parent.
   */   
   static void showPreferences(Container parent)
   {
      // A new panel is built only when the dialog is made, so an open dialog keeps showing the
      // panel it was built with.
      PreferencesPanel cpd = (dialog == null) ? new PreferencesPanel() : null;
      if (dialog == null)
         dialog = new PlatformDialog(parent, false, false,
            labelResources,
            "preferences", 
            new DialogButton[] {
               new DialogButton("save.button",
                  new DialogButtonHandler() {
                     public boolean handle(JButton button, int ndx, Object value) {
                        // System properties are written first so the running editor sees the
                        // values, then the configuration file is written and stored to disk.
                        PreferencesPanel.saveOptions(System.getProperties(), getOptions());
                        PreferencesPanel.saveOptions(config, getOptions());
                        config.store();
                        PreferencesPanel.applyPreferences();
                        PreferencesPanel.setDirty(false);
                        return false;
                     } } , false), // Don't close yet
               new DialogButton("apply.button",
                  new DialogButtonHandler() {
                     public boolean handle(JButton button, int ndx, Object value) {
                        // Apply leaves the configuration file untouched, so closing afterwards
                        // reloads the controls from the last saved values even though the system
                        // properties keep the applied ones.
                        PreferencesPanel.saveOptions(System.getProperties(), getOptions());
                        PreferencesPanel.applyPreferences();
                        PreferencesPanel.setDirty(false);
                        return false;
                     } }, false) }, // Don't close yet
            null, null,
            new DialogButton("close.button",
               new DialogButtonHandler() {
                  public boolean handle(JButton button, int ndx, Object value) {
                     // The dialog closes only when canClose returns true.
                     return PreferencesPanel.canClose(); } }, false),
            null, new Object[] { cpd } );
      dialog.show();
   }
   
   /**
    * Returns false only when there are unsaved changes and the warning returns 0; otherwise it
    * reloads every control from the configuration file, clears the dirty flag and the dialog, and
    * returns true.
    */
   public static boolean canClose()
   {
      if (dirty)
      {
         int result = PlatformDialog.show(dialog.dialog, true, false,
                labelResources,
               "warning:unsaved.changes", 
               new Object[] { "disregard.button" }, null, null, "*cancel.button");
         if (result == 0) return false;
      }
      // Resets the shared controls to the saved values so Apply-only or discarded edits do not
      // remain in them.
      loadOptions(config, options);
      dirty = false;
      dialog = null;
      return true;
   }
   
   /**
    * Feeds the result of each JackEd getter back into its matching setter, restarts the output
    * redirection and the external editor load thread, and refreshes the team buttons.
    */
   static void applyPreferences()
   {
      Redirector.doRedirectionWithReset();
      JackEd.setShowToolBar(JackEd.showToolBar());
      JackEd.setShowPackages(JackEd.showPackages());
      JackEd.setTeamsEnabled(JackEd.showTeams());
      JackEd.setTeamsShowAgent(JackEd.teamsShowAgent());
      JackEd.setSupportTracing(JackEd.generateTracedPlans());
      JackEd.setAllowJackEdit(JackEd.allowJackEdit());
      ExternalEditor.startLoadThread();

      JackEd.instance.updateTeamButtons();
   }
   
   /**
    * Returns the value it was given so callers can use it inline.
    */
   static boolean setDirty(boolean value)
   {
      dirty = value;
      return value;
   }
   
   static Vector getOptions()
   {
      return options;
   }
   
   /**
    * Binds one option's control to the type name and property key used to read and write it.
    */
   private static class PreferenceOption
   {
     public PreferenceOption(Object component, String type, String property,
                             String defaultValue)
     {
        this.component = component;
        this.type = type;
        this.property = property;
        this.defaultValue = defaultValue;
     }
     public Object component; // the Swing component, or array of radio buttons, holding the value
     public String type; // option type name from the resource file
     /**
      * Key written by saveOptions and read by loadOptions.
      */
     public String property;
     /**
      * Value loadOptions falls back to when the property key is absent.
      */
     public String defaultValue;
   }
   
}
