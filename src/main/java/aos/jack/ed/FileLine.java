/*
 * Makes a file path entry editable as a named node in the editor's tree. Its one value is
 * filename, edited by name: editorType 1, and autoEdit renames through EditorUtils.editNodeName.
 * The node shows label lab, a fixed icon and EditorUtils's status icon, with default font, colours
 * and tip. Loading the class registers an updater, built over an empty editor array, in
 * JackEd.sharedTable under the class name. The context menu only shows a notice.
 */
package aos.jack.ed;

import aos.gui.CanAutoEdit;
import aos.gui.DefaultMenuProvider;
import aos.gui.DefaultNode;
import aos.gui.EditableName;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.NodeInfo;
import aos.jack.dicts.BAPI_FileLine;

import java.awt.Color;
import java.awt.Font;

public class FileLine extends BAPI_FileLine
  implements
  EditableName,
  CanAutoEdit,
  NodeInfo,
  DefaultMenuProvider,
  JacobObject
{
  //JacobObject
  static JacobFieldEditor[] fieldEditors = {
  };

  /**
   * The static block below registers this updater; with no field editors it has nothing to
   * refresh, and update is empty.
   */
  static JackEd.JacobFieldUpdater fieldUpdater = new JackEd.JacobFieldUpdater(fieldEditors) {
      public void update() {
      }
    };

  static { JackEd.sharedTable.put("aos.jack.ed.FileLine", fieldUpdater); }

  //JacobObject
  public JacobFieldEditor[] getFieldEditors() { return fieldEditors; }
  /**
   * Accepts every value; with an empty editor array there is no index to check.
   */
  public boolean verifyField(int index, Object newValue) { return true; }

  public int editorType() { return 1; }
  public boolean verifyValue(String value) { return true; }
  public String[] getChoices() { return null; }
  public String getValue() { return filename; }
  /**
   * Unlike setValueQuietly, this also marks the node modified, so the new path counts as an
   * unsaved change.
   */
  public boolean setValue(String v) { filename = v; setModified(true); return true; }
  public void setValueQuietly(String v) { filename = v; }
  public String getClassNameForUI() { return "File Path"; }
  public String getClassName() { return "aos.jack.ed.FileLine"; }
  public String getLabel(boolean selected, boolean focused, boolean expanded) {
    return lab;
  }
  public String getValue(boolean selected, boolean focused, boolean expanded) {
    // An empty filename is reported as null, the same as a missing one.
    return (filename == null || filename.length() == 0) ? null : filename;
  }
  public String getOpened() { return "aos/ext/icons/minus02.gif"; }
  /**
   * The open and closed states share one icon.
   */
  public String getClosed() { return getOpened(); }
  public String getStatusIcon() {
    return EditorUtils.statusIcon(this);
  }
  public Font getFont(boolean selected, boolean focused, boolean expanded) { return null; }
  public Color getFG(boolean selected, boolean focused, boolean expanded) { return null; }
  public Color getBG(boolean selected, boolean focused, boolean expanded) { return null; }
  public String getTip(boolean selected, boolean focused, boolean expanded) { return null; }
  public void autoEdit(Object node, DefaultNode peer) { EditorUtils.editNodeName(node, peer); }
  public void menuAction(MainFrame frame, DefaultNode peer) {
    EditorUtils.showInfo(frame, "This functionality is not implemented yet.");
  }
}
