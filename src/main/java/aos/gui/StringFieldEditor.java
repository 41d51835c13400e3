/*
 * Edits one string field of a streamed object, either in place in a tree or by picking from a
 * popup list of choices. Values go through the streamer and field number held by the superclass,
 * and menu selections pass through setValue, which marks the object modified and redraws its node.
 * With edit type 4, an extra entry standing for null is offered as the null label between dashes.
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
import javax.swing.tree.TreePath;

/**
 * A StringFieldEditor allows direct editing of a string value, or selection
 * of the string from a list of choices from a popup menu.
 */
public class StringFieldEditor extends DefaultFieldEditor implements NullLabel
{
   public static String DEFAULT_ICON = "aos/ext/icons/minus01.gif";
   protected String label = null;
   protected String[] choices;
   protected boolean showMenu = true;
   protected MenuProvider menuProvider = null;
   protected String nullLabel = null;

   public StringFieldEditor(String label, StreamerSupport stream, int editType) {
      this(label, stream, null, null, editType, null);
   }

   public StringFieldEditor(String label, StreamerSupport stream, String field,
                            String[] choices, int editType)
   {
      this(label, stream, field, choices, editType, null);
   }

   /**
    * The first argument goes to the superclass, while fieldLabel is what getLabel returns. The
    * shorter constructors pass null for it, so getLabel then returns null.
    */
   public StringFieldEditor(String label, StreamerSupport stream, 
                            String fieldLabel, String[] choices, int editType,
                            String nullLabel)
   {
      super(label, stream);
      this.label = fieldLabel;
      this.choices = choices;
      this.edit_type = editType;
      this.nullLabel = nullLabel;
   }

   public ImageIcon getIcon(Base object, boolean apply) {
      return IconCache.findIcon((icon != null) ? icon : DEFAULT_ICON);
   }

   public void setShowMenu(boolean show) {
      this.showMenu = show;
   }

   public void setMenuProvider(MenuProvider provider) {
      this.menuProvider = provider;
   }

   /**
    * A menu provider, when set, takes precedence over showMenu; with neither, no menu is shown.
    */
   public JPopupMenu getMenu(MainFrame main, Object object, Object data, 
                             Object guiObject)
   {
      if (menuProvider != null) {
         return menuProvider.getMenu(main, object, data, this);
      }
      if (showMenu) {
         return getDefaultMenu(main, object, data);
      }
      return null;
   }

   /**
    * Given an Object, returns appropriate JPopupMenu.
    */
   public JPopupMenu getDefaultMenu(MainFrame main, Object object, Object data)
   {
      final Base base = (Base)object;
      final DefaultNode node = (DefaultNode)data;
      final CanBeReadOnly cbro = (CanBeReadOnly)node.
                                   findReadOnlyParentData();
      // Every item is disabled when the nearest read-only parent data reports read-only.
      boolean disabled = (cbro != null && cbro.isReadOnly());

      // Shared by every choice item. A menu item's action command defaults to its text, so the
      // chosen text is passed to setValue, and the node is updated only if that succeeds.
      final ActionListener al = new ActionListener() {
          Base editBase;
          {
             editBase = base;
          }
          public void actionPerformed(ActionEvent ae) {
             if (setValue(editBase, ae.getActionCommand())) {
                node.update(null, null);
             }
          }
      };

      JPopupMenu menu = new JPopupMenu();
      // Only edit types 1, 2 and 4 offer in-place text editing, which starts the tree's cell
      // editor at this node's path.
      if (edit_type == 1 || edit_type == 2 || edit_type == 4)
      {
         JMenuItem textMI = new JMenuItem("Edit Value");
         menu.add(textMI);
         textMI.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent ae) {
                 TreePath tp = new TreePath(node.getPath());
                 node.getTree().startEditingAtPath(tp);
              }
         });
         textMI.setEnabled(!disabled);
         if (choices != null) {
            menu.addSeparator();
         }
      }
      if (choices != null) {
         if (edit_type == 4) {
            // Selecting this entry sends its own text to setValue, which turns it into null; with
            // nullLabel "none" the text is "- none -".
            JMenuItem tmp = new JMenuItem("- " + nullLabel + " -");
            tmp.setEnabled(!disabled);
            menu.add(tmp);
            tmp.addActionListener(al);
         }
         for (int i = 0; i < choices.length; ++i) {
            // Empty choices get no menu item.
            if (choices[i].length() > 0) {
               JMenuItem tmp = new JMenuItem(choices[i]);
               tmp.setEnabled(!disabled);
               menu.add(tmp);
               tmp.addActionListener(al);
            }
         }
      }
      return menu;
   }

   /**
    * Return the String by which the field is known.
    */
   public String getLabel(Base object) {
      return label;
   }

   public String getValue(Base object) {
      if (streamer == null) {
         return "** Error getting value";
      }
      return (String)GetStream.instance.get(streamer, object, field_number);
   }

   /**
    * Returns false without writing when there is no streamer or the object rejects the value;
    * otherwise it writes the value and returns true.
    */
   public boolean setValue(Base object, String value) {
      if (streamer == null) {
         return false;
      }
      // Need to do some type checking here:
      if (!((JacobObject)object).verifyField(field_number, value)) {
         return false;
      }
      // Both the null entry text and an empty string are stored as null.
      if (value != null) {
         String nl = "- " + nullLabel + " -";
         if (value.equals(nl)) {
            value = null;
         }
         else if (value.equals("")) {
            value = null;
         }
      }
      String olds = getValue(object);
      SetStream.instance.set(streamer, object, field_number, value);
      // The modified flag is set only when the value really changed, counting null against
      // non-null as a change; writing "x" over "x" leaves it alone.
      if (olds != value &&
          ((value == null || olds == null) || !value.equals(olds)) &&
          object instanceof BaseClass)
      {
         ((BaseClass)object).setModifiedNoVeto(true);
      }
      if (getGUIObject() instanceof DefaultNode) {
         ((DefaultNode)getGUIObject()).redraw();
      }
      return true;
   }

   public String[] getChoices(Base object) {
      // For edit type 4 a copy is returned with the null entry first: choices {"a", "b"} and
      // nullLabel "none" give {"- none -", "a", "b"}.
      if (edit_type != 4) {
         return choices;
      }
      String[] ret = new String[choices.length + 1];
      ret[0] = "- " + nullLabel + " -";
      for (int i = 0; i < choices.length; ++i) {
         ret[i + 1] = choices[i];
      }
      return ret;
   }

   public String getNullLabel() {
      return nullLabel;
   }
}
