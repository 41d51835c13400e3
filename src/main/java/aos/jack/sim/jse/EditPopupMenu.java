package aos.jack.sim.jse;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/** Class containing the code for the Copy, Paste and Remove menu for the drawing pad. */
public class EditPopupMenu extends JPopupMenu {
  private JMenuItem copyItem;
  private JMenuItem pasteItem;
  private JMenuItem removeItem;
  
  public EditPopupMenu(EditorWindowController listener) {
    // The class lookup is cached in a static field on first use; the icons are loaded as resources
    // relative to that class.
    copyItem = new JMenuItem("Copy", new ImageIcon((jackSimEditorClass == null ? (jackSimEditorClass = loadClass("aos.jack.sim.jse.JackSimEditor")) : jackSimEditorClass).  getResource("/aos/jack/sim/jse/images/copy.gif")));
    copyItem.setActionCommand("Copy");
    copyItem.addActionListener(listener);
    
    pasteItem = new JMenuItem("Paste", new ImageIcon((jackSimEditorClass == null ? (jackSimEditorClass = loadClass("aos.jack.sim.jse.JackSimEditor")) : jackSimEditorClass).  getResource("/aos/jack/sim/jse/images/paste.gif")));
    pasteItem.setActionCommand("Paste");
    pasteItem.addActionListener(listener);
    // Paste starts disabled until something has been copied; callers enable it through
    // setPasteEnabled or getPasteItem.
    pasteItem.setEnabled(false);
    
    removeItem = new JMenuItem("Remove", new ImageIcon((jackSimEditorClass == null ? (jackSimEditorClass = loadClass("aos.jack.sim.jse.JackSimEditor")) : jackSimEditorClass).  getResource("/aos/jack/sim/jse/images/delete.gif")));
    // The command is "Remove Agent", not the visible label, and the listener must match this
    // string.
    removeItem.setActionCommand("Remove Agent");
    removeItem.addActionListener(listener);
    
    add(copyItem);
    add(pasteItem);
    addSeparator();
    add(removeItem);
  }
  
  public JMenuItem getPasteItem() {
    return pasteItem;
  }
  
  /** Sets the enabled property of the "Remove" menu item. */
  public void setRemoveEnabled(boolean val) {
    removeItem.setEnabled(val);
  }
  
  /** Sets the enabled property of the "Copy" menu item. */
  public void setCopyEnabled(boolean enabled) {
    copyItem.setEnabled(enabled);
  }
  
  /** Sets the enabled property of the "Paste" menu item. */
  public void setPasteEnabled(boolean enabled) {
    pasteItem.setEnabled(enabled);
  }

  /** Class static helpers */
  static Class jackSimEditorClass;
  
  static Class loadClass(String s) {
	try {
		return Class.forName(s);
	} catch (ClassNotFoundException t) {
		// A missing class is rethrown as an Error, so callers never see a checked exception or a
		// null.
		throw new NoClassDefFoundError(t.getMessage());
	}
  }
}
