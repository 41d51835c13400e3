/*
 * Holds the streamer, field name and field index that a field editor reads and writes through,
 * plus the GUI object it is shown with. Either constructor fixes these; every display and editing
 * hook here returns null, false or -2, for subclasses to override.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.StreamerSupport;

import java.awt.Color;
import java.awt.Font;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/** a basic fieldEditor to be built on. Keeps track of streamer and field
    number info.
*/

public class BasicFieldEditor implements JacobFieldEditor, NodeInfo {

  /**
   * Visibility flag read by isVisible; editors start visible.
   */
  protected boolean is_visible = true;
  protected java.lang.Object gui_item = null;
  protected StreamerSupport streamer = null;
  protected String field_name = null;
  /**
   * Stays -1 until resolved; the lookup constructor may leave it negative.
   */
  protected int field_number = -1;

  public BasicFieldEditor (String s, StreamerSupport str, int field_no) {
    this.field_name = s;
    this.streamer = str;
    this.field_number = field_no;
  }

  // finds field_number
  public BasicFieldEditor (String s, StreamerSupport str) {
    this.field_name = s;
    // The streamer and the index are both looked up by field name on the given streamer.
    this.streamer = str.findStreamerForField(s);
    this.field_number = str.findFieldIndex(s);
    // A failed lookup is only printed; the editor is still built with a null streamer or a
    // negative index.
    if (this.streamer == null || this.field_number < 0) {
      System.err.println("ERROR: Can't find field " + s + " in " + str);
    }
  }

  public void setGUIObject(java.lang.Object o) {
    gui_item = o;
  }

  public java.lang.Object getGUIObject() {
    return gui_item;
  }

  public String getFieldName() {
    return this.field_name;
  }

  public ImageIcon getIcon(Base n, boolean b) {
    return null;
  }

  public StreamerSupport getStreamer() {
    return this.streamer;
  }

  public int getFieldNumber() {
    return this.field_number;
  }

  public boolean isVisible() {
    return this.is_visible;
  }

  public void setVisible(boolean v) {
    this.is_visible = v;
  }


  public int editorType(Base obj) {
    // Fixed editor type for this base class.
    return -2;
  }

  public String getLabel(Base n) { return null; }

  public String getValue(Base n) { return null; }

  /**
   * Refuses every edit.
   */
  public boolean setValue(Base n, String s) { return false; }

  public String[] getChoices(Base n) {return null; }

  public JPopupMenu getMenu(MainFrame mf, Object base, Object defaultNode, Object util) { return null; }

  // for when used as normal base
  public String getLabel(boolean b1, boolean b2, boolean b3) { return null; }
  /**
   * As a NodeInfo it gives no label, value, icons, font, colours, tip or class names.
   */
  public String getValue(boolean b1, boolean b2, boolean b3) { return null; }
  public String getOpened() {return null; }
  public String getClosed() {return null; }
  public String getStatusIcon() {return null; }
  public Font getFont(boolean b1, boolean b2, boolean b3) { return null; }
  public Color getFG(boolean b1, boolean b2, boolean b3) { return null; }
  public Color getBG(boolean b1, boolean b2, boolean b3) { return null; }
  public String getTip(boolean b1, boolean b2, boolean b3) { return null; }
  public String getClassName() { return null; }
  public String getClassNameForUI() { return null; }


}
