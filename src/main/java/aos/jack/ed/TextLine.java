/*
 * Holds a single line of text as a tree node that either keeps its own value or passes all name
 * editing to a delegate EditableName. With a delegate, values, checks and choices come from the
 * delegate, and setValue copies the delegate's accepted value into val without marking this node
 * modified. Without one, val is the value, and a change marks the node modified. It also accepts
 * drops of another text line, copying that line's value in, and offers an aggregate popup menu.
 */
package aos.jack.ed;

import aos.gui.AggregateMenu;
import aos.gui.CanAutoEdit;
import aos.gui.DefaultNode;
import aos.gui.Draggable;
import aos.gui.DropTarget;
import aos.gui.EditableName;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.MenuProvider;
import aos.gui.NodeInfo;
import aos.gui.NullLabel;
import aos.gui.ShowModified;
import aos.swing.dnd.Data;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JPopupMenu;

public class TextLine extends aos.jack.dicts.BAPI_TextLine implements EditableName.Value, Draggable, DropTarget, CanAutoEdit, NodeInfo, MenuProvider, ShowModified, JacobObject, NullLabel {

  public TextLine () {
  }

  public EditableName getDelegate () {
    return delegate;
  }

  public void setDelegate (EditableName delegate) {
    setDelegate (delegate, null);
  }

  /**
   * nullLabel is always replaced, so the one-argument form clears any earlier null label.
   */
  public void setDelegate (EditableName delegate, String nullLabel) {
    this.delegate = delegate;
    this.nullLabel = nullLabel;
  }

  //// JacobObject Interface
  public aos.gui.JacobFieldEditor[] getFieldEditors() {
    return fieldEditors;
  }

  public boolean verifyField(int field, Object value) { return true; }

  //// EditableName Interface

  public int editorType() {
    if (delegate != null) {
      return delegate.editorType();
    }
    // With no delegate the line always reports editor type 1.
    return 1;
  }

  public boolean verifyValue (String v) {
    if (delegate != null) {
      return delegate.verifyValue (v);
    }
    return true;
  }

  public String[] getChoices() {
    if (delegate != null) {
      return delegate.getChoices();
    }
    return null;
  }

  public String getValue() {
    if (delegate != null) {
      return delegate.getValue();
    }
    return val;
  }

  /**
   * The delegate may adjust the value, so val takes what the delegate reports back rather than v;
   * if the delegate refuses, val stays unchanged.
   */
  public boolean setValue(String v) {
    if (delegate != null) {
      if (!delegate.setValue (v)) {
	return false;
      }
      v = delegate.getValue();
    }
    // An equal value changes nothing and sets no modified flag.
    if (!val.equals(v)) {
      val = v;
      if (delegate == null) {
	// Only a change to a value this node holds itself marks the node modified.
	setModified (true);
      }
    }
    return true;
  }

  /**
   * Writes v into val even if the delegate stores something else, and never marks the node
   * modified.
   */
  public void setValueQuietly (String v) {
    if (delegate != null) {
      delegate.setValueQuietly (v);
    }
    val = v;
  }

  //// NodeInfo Interface

  public String getClassNameForUI () { return "Line of Text"; }

  public String getClassName () { return "aos.jack.ed.TextLine"; }

  public String getLabel (boolean selected, boolean exp, boolean lead) {  return lab; }

  public String getValue (boolean selected, boolean exp, boolean lead) {
    // Null or empty text is reported as null.
    return (val == null || val.length() == 0) ? null : val;
  }

  public String getOpened () {
    return MINUS_ICON;
  }

  public String getClosed () {
    return getOpened();
  }

  public String getStatusIcon () {
    return EditorUtils.statusIcon (this);
  }

  public Font getFont (boolean selected, boolean exp, boolean lead) { return null; }

  public Color getFG (boolean selected, boolean exp, boolean lead) { return null; }

  public Color getBG (boolean selected, boolean exp, boolean lead) { return null; }

  public String getTip (boolean selected, boolean exp, boolean lead) {
    return null;
  }

  //// Draggable Interface
  public boolean isDraggable (int numSelected, Object parent,
			      Component editor,
			      int row, int affected, int x) {
    return x < 0;
  }

  //// DropTarget Interface

  public boolean canBeDroppedHere (Data data, boolean here, int zone) {
    // Only a BAPI_TextLine can be dropped, and only onto a line whose editor type is not -1, e.g.
    // one whose delegate reports -1.
    if (!here || data.data == null || !(data.data instanceof aos.jack.dicts.BAPI_TextLine)) {
      return false;
    }
    if (editorType() == -1) {
      return false;
    }
    return true;
  }

  public void handleDrop (Data data, boolean here, int zone) {
    ProjectInfo proj = (ProjectInfo)getData();

    TextLine line = (TextLine) data.data;
    // Goes through setValue, so the delegate's checks apply and a real change marks this node
    // modified.
    setValue (line.val);
  }

  //// CanAutoEdit Interface

  public void autoEdit (Object user_data, DefaultNode node) {
    EditorUtils.editNodeName (user_data, node);
  }

  //// Menu callbacks

  public void showNotImplemented (MainFrame main, DefaultNode node) {
    EditorUtils.showInfo (main,
				   "This functionality is not implemented yet.");
  }

  //// MenuProvider Interface

  public JPopupMenu getMenu (MainFrame main, Object parent,
			     Object treenode, Object data) {
    boolean canCreate = true;
    boolean canEdit = true;
    DefaultNode node = (DefaultNode) treenode;
    // The aggregate menu always gets both create and edit enabled.
    return new AggregateMenu (main, node, canCreate, canEdit);
  }

  //// NullLabel Interface

  public String getNullLabel () { return nullLabel; }

  //// Variables

  static JacobFieldEditor [] fieldEditors = new JacobFieldEditor [0];

  static JackEd.JacobFieldUpdater fieldUpdater = new JackEd.JacobFieldUpdater (fieldEditors) {
    public void update () {
    };
  };

  static {
    // Registers the do-nothing updater under the class name in the shared table when the class is
    // loaded.
    JackEd.sharedTable.put ("aos.jack.ed.TextLine", fieldUpdater);
  }

  public static final String MINUS_ICON = "aos/ext/icons/minus01.gif";

  /**
   * When set, getValue, setValue, verifyValue, getChoices and editorType all go through this
   * object.
   */
  protected EditableName delegate = null;
  protected String nullLabel = null;

}
