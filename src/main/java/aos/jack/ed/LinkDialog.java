/*
 * Builds and shows a dialog that confirms a link between two project components. The user picks a
 * link type from the choices LinkUtils offers for the source and destination, and may give the
 * link a name. The constructor fixes the resource key prefix (new versus edit) and the two fixed
 * labels. chooseLink then builds a fresh name field, combo box and heading, arms a one-shot timer
 * to focus the name field, and shows the dialog. On OK it returns the chosen ChoiceInfo, with
 * refName set from a non-empty name; on cancel, or when no choices exist, it returns null.
 */
package aos.jack.ed;

import aos.gui.MainFrame;
import aos.swing.util.PropertyDialog;
import aos.util.PropertyResources;

import java.text.MessageFormat;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Handle dialog which can be used to confirm a drag and drop link
 * by selecting a link type.
 */
public class LinkDialog {

  public LinkDialog (ProjectInfo proj, boolean newLink) {
    this.data = proj;
    if (newLink) {
      this.keyPrefix = "link.component.new";
    } else {
      this.keyPrefix = "link.component.edit";
    }

    linkLabel = new JLabel(resources.getStringProperty ("dialog." +
						     keyPrefix +
						     ".linkLabel.text"));
    nameLabel = new JLabel(resources.getStringProperty ("dialog." +
						     keyPrefix +
						     ".linkName.text"));
 }

  public LinkUtils.ChoiceInfo chooseLink (MainFrame main,
					 aos.jack.dicts.BAPI_Filename src,
					 aos.jack.dicts.BAPI_Filename dest,
					 String otype, String dobe_if_notnull,
                                         String initialName) {
    this.nameField = new JTextField();
    this.typeCombo = new JComboBox();
    String ss = src.type;
    String ds = dest.type;

    // Keeps only the part after the last dot, e.g. "a.b.Plan" gives "Plan"; with no dot,
    // lastIndexOf gives -1 and the whole string is kept.
    String sourceType = ss.substring(ss.lastIndexOf(".")+1);
    String destType = ds.substring(ds.lastIndexOf(".")+1);
    String source = EditorUtils.uiClassName (data, src, sourceType);
    String destination =  EditorUtils.uiClassName (data, dest, destType);
    
    LinkUtils.ChoiceInfo array[] = 
      LinkUtils.getChoices (src, dest,
                           dobe_if_notnull,
                           JackEd.showTeams());
    
    // A null result means no link is offered between these two types, so the dialog is never
    // shown.
    if (array == null) {
      return null;
    }
    
    for (int i = 0; i < array.length; i++) {
      typeCombo.addItem (array[i].label);
    }
    // otype is matched against the labels just added; a value not among them leaves the selection
    // where it was.
    if(otype != null)
      typeCombo.setSelectedItem (otype);
    nameField.setText (initialName == null ? "" : initialName);

    String format = resources.getStringProperty ("dialog." +
						 keyPrefix +
					      	 ".type.text");
    typeLabel = new JLabel (MessageFormat.format (format,
			new String [] { source, destination }), 
			SwingConstants.CENTER);
    // nameLabel and nameField are added to the dialog components.
    components = new Object[] { typeLabel, Box.createVerticalStrut(5),
				nameLabel,
				nameField,
				linkLabel,
				typeCombo };


    JTextField field = nameField;
    // The 500 ms delay lets the dialog appear before focus is requested; setRepeats(false) makes
    // the timer fire only once.
    Timer timer = new Timer (500, new FocusFieldListener (this,field));
    timer.setRepeats (false);
    timer.start();

    // A result of 0 is taken as OK; the combo index maps straight back into array because the
    // items were added in array order.
    if (PropertyDialog.show (JackEd.parentFrame(), resources,
			     keyPrefix, "ok=button *cancel",
			     null, components, null) == 0) {
      String linkName = nameField.getText();
      LinkUtils.ChoiceInfo ret_info = array[typeCombo.getSelectedIndex()];
      // An empty name keeps whatever refName the chosen ChoiceInfo already holds.
      if (!linkName.equals (""))
	ret_info.refName = linkName;
      return ret_info;
    } else {
      return null;
    }
  }

  protected String keyPrefix;
  protected ProjectInfo data;

  protected JTextField nameField;
  protected JComboBox typeCombo;
  protected JLabel typeLabel;
  protected JLabel linkLabel;
  protected JLabel nameLabel;
  protected Object[] components;

  public static PropertyResources resources =
    new PropertyResources ("aos/jack/ed/resources/LinkDialog-i18n");
}
