/*
 * Edits a field holding a Boolean: getValue shows it as "True" or "False", setValue writes it back
 * through SetStream after the node's verifyField accepts the text, and the popup menu offers both
 * strings and calls setValue for the chosen one.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.GetStream;
import aos.apib.SetStream;
import aos.apib.StreamerSupport;
import aos.swing.util.IconCache;
import aos.util.BaseClass;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class BoolFieldEditor extends DefaultFieldEditor {

  public static String DEFAULT_ICON = "aos/ext/icons/minus01.gif";

  protected static final String[] CHOICES = {"True", "False"};
  protected java.lang.String label = null;

  public BoolFieldEditor (String s, StreamerSupport str, String label) {
    super(s, str);
    this.label = label;
  }

  public ImageIcon getIcon(Base n, boolean b) {
    // The editor's own icon, when set, wins over DEFAULT_ICON.
    return IconCache.findIcon( (this.icon != null) ? this.icon : DEFAULT_ICON );
  }


  public String getLabel(Base n) {
    return label;
  }

  public String getValue(Base obj) {
    java.lang.Object result = GetStream.instance.get(streamer, obj, field_number);
    // A null or non-Boolean field value yields an error text instead of a choice.
    if (result != null && result instanceof Boolean ) {
      return (((Boolean)result)).booleanValue() ? CHOICES[0] : CHOICES[1];
    }
    return "Error in getting value";
  }

  public boolean setValue(Base node, String new_value) {
    // node must be a JacobObject; verifyField vets the text before anything is written.
    if (((JacobObject)node).verifyField(field_number, new_value) == true) {
      // Unchanged text writes nothing but still returns true; any verified text other than "True"
      // stores false.
      if (!new_value.equals(getValue(node))) {
        if (new_value.equals(CHOICES[0])) {
          SetStream.instance.set(streamer, node, field_number, true);
        } else {
          SetStream.instance.set(streamer, node, field_number, false);
        }
        // Only BaseClass nodes are flagged modified after a write.
        if (node instanceof BaseClass) {
          ((BaseClass)node).setModifiedNoVeto(true);
        }
      }
      return true;
    } else {
      return false;
    }
  }

  public int isEditable(Base node) {
    return 3;
  }

  public String[] getChoices(Base b) {
    return CHOICES;
  }

  public JPopupMenu getMenu(MainFrame mf, Object node, Object defaultNode, Object util){
    final Base base  = (Base)node;
    final DefaultNode _default_node = (DefaultNode)defaultNode;

    ActionListener berLizzen = new ActionListener() {
        Base  current = base;

        public void actionPerformed(ActionEvent e) {
          // The action command is the menu item text, so picking "False" calls setValue(current,
          // "False"); the node is refreshed only when that succeeds.
          if (setValue(current, e.getActionCommand()))
            _default_node.update(null, null);
        }
      };
    JPopupMenu menu = new JPopupMenu();
    JMenuItem item = new JMenuItem(CHOICES[0]);
    item.addActionListener(berLizzen);
    menu.add(item);
    item = new JMenuItem(CHOICES[1]);
    item.addActionListener(berLizzen);
    menu.add(item);

    return menu;
  }
}
