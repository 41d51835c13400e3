package aos.jack.ed;

import aos.apib.Base;
import aos.gui.AggregateMenu;
import aos.gui.BaseAggregate;
import aos.gui.CanAutoEdit;
import aos.gui.CanBeReadOnly;
import aos.gui.CanEditNode;
import aos.gui.CanHandleOpen;
import aos.gui.DefaultNode;
import aos.gui.Desktop;
import aos.gui.Draggable;
import aos.gui.DraggableToDesktop;
import aos.gui.EditableName;
import aos.gui.InternalFrame;
import aos.gui.JacobFieldEditor;
import aos.gui.JacobObject;
import aos.gui.MainFrame;
import aos.gui.MenuProvider;
import aos.gui.NeedsExtraInit;
import aos.gui.NodeInfo;
import aos.gui.ShowModified;
import aos.gui.TreeLabeller;
import aos.jack.dicts.BAPI_Text;
import aos.jack.util.HasChangeTime;
import aos.swing.dnd.Data;
import aos.util.ChangeNotification;
import aos.util.ObservableStatus;
import aos.util.Properties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.Observable;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class Text extends BAPI_Text implements Draggable,
    NodeInfo, JacobObject, DraggableToDesktop, CanHandleOpen, MenuProvider,
    HasChangeTime, CanEditNode, CanAutoEdit, EditableName, NeedsExtraInit,
    ShowModified {
  
  // Static standard icons for all instances of class
  static public final String OPEN_ICON = "aos/ext/icons/Text.gif";
  static public final String CLOSED_ICON = "aos/ext/icons/TextBW.gif";

   // Editor window if open
  protected InternalFrame editorFrame = null;
  protected TextEditPanel editorPanel = null;

  public String initialText = null;

  String
    shortValue = null,
    lastValue = null;
  
  Base owner = null;

  long changeTime;


  /**
   *  Sets the changeTime attribute of the Text object
   * @param  changeTime  The new changeTime value
   */
  public void setChangeTime(long changeTime) {
    this.changeTime = changeTime;
  }

  public long getChangeTime() {
    return changeTime;
  }

  /**
   * Two nulls count as default. A null init with a non-null val never counts as default.
   */
  public boolean isDefaultValue() {
    if (val == null) {
      return init == null;
    } else {
      return init == null ? false : val.equals(init);
    }
  }

  public boolean isSaveable() {
    return true;
  }
  public void onStateChanged() {
    // Intended to be overridden
  }

  public void onEditorReset() {
    // Intended to be overridden
  }

  public void update(Observable ob, Object extra) {
    if (extra instanceof ChangeNotification) {
      ChangeNotification cn = (ChangeNotification)extra;
      ObservableStatus cnObj = (ObservableStatus)cn.cnObj;
      // Only changes whose mask has status bit 2 set stamp the change time. openEditor compares
      // that time with the editor's own to detect edits made outside the editor.
      if (ObservableStatus.getStatus(2, cn.cnMask)) {
        setChangeTime(System.currentTimeMillis());
      }
    }
    // The superclass is still notified for every update, stamped or not.
    super.update(ob, extra);
  }


  /**
   *  Sets this node as a "rich text" editor
   *
   * @param  used  If true, set to rich text (unless overridden some other way)
   */
  public void setRichText ( boolean used ) {
    isPlainText = !used;
  }

  public void setOwner(Base obj) {
    owner = obj;
  } 


  /**
   * Finds or remembers the object that owns this text node.
   *
   * The first time this routine is called, it finds the owner of the
   * node and remembers it in the owner data member.
   * @param node       This objects node
   */
  protected void ensureOwner(DefaultMutableTreeNode node) {
    // The owner is looked up once and then cached. Once set, it is never refreshed from a later
    // node.
    if (owner == null) {
      owner = EditorUtils.findOwningBase(node);
    }
  } // ensureOwner() Text


  // These methods are to conform to the "JacobObject" and
  // "CanHandleOpen" interfaces for this class.
  static JacobFieldEditor fieldEditors[] = {};
  /**
   * Registered under the literal class name in a static block, so the updater exists as soon as
   * the class loads.
   */
  static JackEd.JacobFieldUpdater fieldUpdater =
    new JackEd.JacobFieldUpdater(fieldEditors) {
    public void update() {
    }
  };

  static {
    JackEd.sharedTable.put(
      "aos.jack.ed.Text", fieldUpdater);
  }
  public JacobFieldEditor[] getFieldEditors() {
    return fieldEditors;
  }

  public boolean verifyField( int fieldNum, Object value )
  {
    return true;
  }
  public void extraInit(BaseAggregate ba) {
    // By default, do nothing
  }

  /**
   *  Is node draggable by the underlying gui toolkit.
   *
   * @param  button        button that should be used to drag
   * @param  src           object running this interface
   * @param  panel         Component representing this object visually
   * @param  x             original drag x
   * @param  y             original drag y
   * @param  modifiers     As defined in Draggable
   * @return               The draggable value
   */
  public boolean isDraggable(int button, Object src, Component panel,
    int x, int y, int modifiers) {
    return true;
  } // isDraggable()


  /**
   *  Implements the CanAutoEdit interface
   *
   * @param  oldValue  Old value of this adapter
   * @param  dn        The tree node that points to the adapter
   */
  public void autoEdit(Object oldValue, DefaultNode dn) {
    ensureOwner(dn);
    TreePath tp = new TreePath(dn.getPath());
    dn.getTree().makeVisible(tp);
    // editorType() is 1 only when the label is editable. Otherwise the node is only made visible
    // and not edited inline.
    if (editorType() > 0) {
      dn.getTree().startEditingAtPath(tp);
    }
  }

  public int editorType() {
    return isLabelEditable ? 1 : -1;
  } // editorType()


  /**
   *  Dont do any verification.
   *
   * @param  s  What to verify.
   * @return    The verified value.
   */
  public boolean verifyValue( String s ) {
    return true;
  }

  /**
   *  Return null to use an arbitrary edit box.
   *
   * @return    The choices value
   */
  public String[] getChoices() {
    return null;
  }

  /**
   *  Return the current label.
   *
   * @return    The value value
   */
  public String getValue() {
    return lab;
  }

  /**
   *  Set the label and mark this object as modified.
   *
   * @param  s    The new value
   * @return      The value value
   */
  public boolean setValue( String s ) {
    // setValueQuietly does the same without marking the object as modified.
    lab = s;
    setModified(true);
    return true;
  }
  public void setValueQuietly (String s) {
    lab = s;
  }

  /**
   *  Name of this class as shown in the UI.
   *
   * @return    The className value
   */
  public String getClassNameForUI() {
    return "Block of Text";
  }

  /**
   *  Return the full class of this object.
   *
   * @return    The className value
   */
  public String getClassName(  ) {
    return "aos.jack.ed.Text";
  }

  /**
   * Get label to display for a text editor node.
   *
   * @param mySelected     true if the node is selected
   * @param myFocused      true if node is current "focus" node
   * @param myExpanded     true if node is expanded
   * @return               the label
   */
  public String getLabel( boolean mySelected, boolean myFocused,
      boolean myExpanded ) {
    // Both labels must be present before either suppression rule applies. Otherwise hard_lab is
    // returned as is, which may be null.
    if (hard_lab != null && lab != null) {
      if (lab.startsWith(" ")) {
        return "";
      }
      // A "Doc:" hard label is hidden when the label is exactly "Documentation", so the name is
      // not shown twice.
      if (hard_lab.startsWith("Doc:")) {
        if (lab.equals("Documentation")) {
          return "";
        }
      }
    }
    return hard_lab;
  } // getLabel()


  // About the only method for this class which is non-trivial.
  public String getValue( boolean mySelected, boolean myFocused,
    boolean myExpanded )
  {
    String hint;

    // A null lab skips this test and falls through to the abbreviation below.
    if (lab != null && lab.startsWith(" ")) {
      // Text node denoted by starting lab with a blank
      return lab.trim();
    }

    // Recompute the abbreviated value when val differs from lastValue.
    if (lastValue != val) {
      // Compared by reference, so the abbreviation is rebuilt only when val is a different object
      // from last time. lastValue is never assigned here, so the rebuild runs on every call. A
      // null val throws at the indexOf below.
      shortValue = val;
      // With no label the hint shows more text. Example: a 30-character single-line val gives its
      // first 17 characters plus "..." when lab is null, or its first 9 plus "..." otherwise.
      int saveIdx = (lab==null)?20:12;
      int nlPos = shortValue.indexOf('\n');
      if (shortValue.length() == 0) {
        shortValue = null;
      } else {
        // A newline at position 0 is not cut here, because nlPos must be above zero. A text of
        // "abc\ndef" becomes "abc...".
        if (nlPos > 0) {
          shortValue =
            shortValue.substring(0, nlPos) + "...";
        }
        // This limit also applies after the newline cut, so the result can end in two sets of
        // dots.
        if (shortValue.length() > saveIdx) {
          shortValue =
            shortValue.substring(0, saveIdx-3) + "...";
        }
      }
      if (shortValue != null) {
        shortValue = "(" + shortValue + ")";
      }
    }

    // A null or empty label falls back to the parenthesised abbreviation. That fallback is null
    // when val is empty.
    hint = ((lab == null) || (lab.length() == 0)) ? shortValue : lab;
    return hint;
  }  // getValue()


  public String getOpened() {
    // A node still at its default value shows the monochrome icon, and an edited one shows the
    // colour icon.
    return isDefaultValue() ? CLOSED_ICON : OPEN_ICON;
  } // getOpened()


  /**
   * Same icon as for the opened state.
   *
   * @return      the icon path
   */
  public String getClosed() {
    return getOpened();
  } // getClosed()


  public String getStatusIcon() 
    { return EditorUtils.statusIcon(this); }


  /**
   *  Do the default.
   *
   * @param  mySelected    true if the node is selected
   * @param  myFocused     true if node is current "focus" node
   * @param  myExpanded    true if node is expanded
   * @return               The font value
   */
  public Font getFont( boolean mySelected, boolean myFocused,
      boolean myExpanded ) {
    return null;
  }

  /**
   *  Do the default.
   *
   * @param  mySelected    true if the node is selected
   * @param  myFocused     true if node is current "focus" node
   * @param  myExpanded    true if node is expanded
   * @return               The fG value
   */
  public Color getFG( boolean mySelected, boolean myFocused,
      boolean myExpanded ) {
    return null;
  }

  /**
   *  Do the default.
   *
   * @param  mySelected    true if the node is selected
   * @param  myFocused     true if node is current "focus" node
   * @param  myExpanded    true if node is expanded
   * @return               The bG value
   */
  public Color getBG( boolean mySelected, boolean myFocused,
      boolean myExpanded ) {
    return null;
  }

  /**
   *  Do the default
   *
   * @param  mySelected    true if the node is selected
   * @param  myFocused     true if node is current "focus" node
   * @param  myExpanded    true if node is expanded
   * @return               The tip value
   */
  public String getTip( boolean mySelected, boolean myFocused,
      boolean myExpanded ) {
    return null;
  }



  /**
   *  Only accept a drop if it is a copy.
   *
   * @param  d                   Data about the drop operation that we are
   *      possibly accepting
   * @param  isCopy              If true, this is a copy otherwise it is a move
   * @param  parent              Desktop this is being dropped as
   * @return                     true to allow operation false otherwise
   */
  public boolean canDropOnDesktop(Data d, boolean isCopy, Desktop parent) {
    // Only copies are accepted. dropOnDesktop likewise opens an editor only for a copy.
    if (!isCopy) {
      return false;
    }
    return true;
  }


  /**
   *  Notifies this object that a user initiated close event has occurred on the
   *  frame containing the editor for this object.
   */
  public void onFrameClosed() {
    // The frame reference is cleared first, so a new open call creates a fresh frame instead of
    // reusing a closed one.
    editorFrame = null;
    // Need to notify the external editor that it is about to close
    if ((editorPanel != null) && (editorPanel.externalEditor != null)) {
      editorPanel.externalEditor.disconnect();
    }
    editorPanel = null;
    onStateChanged();
  }

  /** The editor's panel lets its frame close (TextEditPanel). */
  public void dispose() {
    onFrameClosed();
  }


  public InternalFrame openEditorAt(
      Desktop parent, DefaultNode tn)
    { return openInFrame(parent,true,0,0, tn, true); }
  public InternalFrame openEditorWithTitle(
      Desktop parent, DefaultNode tn, String title)
    { return openEditor(parent,true,0,0, tn, true, title); }
  public InternalFrame openEditorKeepingFrame(
      Desktop parent, DefaultNode tn, boolean keep)
    { return openInFrame(parent,true,0,0,tn,keep); }

  public InternalFrame openEditorPlaced(
      Desktop parent, int x, int y, DefaultNode tn)
    { return openInFrame(parent,false,x,y,tn,true); }
  public InternalFrame openEditorPlacedKeeping(
      Desktop parent, int x, int y, DefaultNode tn, boolean keep)
    { return openInFrame(parent,false,x,y,tn,keep); }

  public InternalFrame openEditorAtFlagged(Desktop parent,
      boolean bestGuess, int x, int y, DefaultNode tn)
    { return openInFrame(parent,bestGuess,x,y,tn,true); }

  public InternalFrame openInFrame(Desktop parent,
      boolean placeAtMousePos, int x, int y, aos.gui.DefaultNode tn,
      boolean makeFrame) {
    return openEditor(parent,placeAtMousePos,x,y,tn,makeFrame,null);
  } // openEditor()


  /**
   *  Actually does the editor open work.
   *
   * @param  parent           Desktop this will become part of (or is it already
   *      part of?)
   * @param  placeAtMousePos  If true, put editor at the last known mouse
   *      position, otherwise it is placed at x,y
   * @param  x                x position of the editor if t is not in the RHS
   * @param  y                y position of the editor if t is not in the RHS
   * @param  tn               The tree node representing this object
   * @param  makeFrame        If true, make the containing frame for the editor
   * @param  title            What to put into the title of the editor
   * @return                  An interfaced to the internal frame created
   */
  public InternalFrame openEditor(
      Desktop parent, boolean placeAtMousePos, int x, int y,
      DefaultNode tn, boolean makeFrame, String title) {
    if (tn != null) {
      ensureOwner(tn);
    }

    /* Look up how big the user wants text editors to be */
    int rows = Properties.getIntProperty(
      MainFrame.application+"TextEdit.rows", 30);
    int cols = Properties.getIntProperty(
      MainFrame.application+"TextEdit.cols", 80);

    // A position of -1 tells the desktop to place the window itself, and any given x and y are
    // discarded.
    if (placeAtMousePos) {
      // Place at last known position - let window manager do it.
      x = y = -1;
    }

    // Check if already open.
    if (editorFrame != null) {
      // The node changed after the editor opened, so the user chooses between reloading and
      // keeping the editor's contents.
      if (getChangeTime() > editorPanel.getChangeTime()) {
        switch (EditorUtils.showPlatformDialog("warning:editor.text.changed",
                      "*yes=discard no=keep")) {
        case 1: // discard changes and reload
          if (editorPanel.externalEditor != null) {
            editorPanel.externalEditor.disconnect();
            editorPanel.externalEditor.updateTimestamp();
          } else {
            // With no editor control, discarding closes the editor. editorFrame then becomes null
            // and a new frame is built below.
            closeEditor();
          }
          break;

        case 2: // Keep open "as is" even though changes have occurred
          break;
        }
      }
      // Checked again because the discard branch above may have cleared the frame. If it is still
      // present, the open frame is reused.
      if (editorFrame != null) {
        EditorUtils.moveAndRaiseFrame(parent,editorFrame,x,y);
        if (editorPanel.externalEditor != null) {
          editorPanel.externalEditor.startIfStopped();
        }

        return editorFrame;
      }
    }

    TreeLabeller tl = null;
    if (tn != null) {
      tl = new TreeLabeller(tn);
    }

    String s = "";
    if (title != null) {
      s = title;
    }

    // Create the frame/internal frame
    editorFrame = parent.newFrame(s, true, true, true, true, true, tl);

    editorPanel =
        new TextEditPanel(editorFrame, this, rows, cols, makeFrame, initialText );

    // The editor is stamped at creation, so only later node changes count as newer than the
    // editor.
    editorPanel.setChangeTime(System.currentTimeMillis());

    // When an external editor control exists, the panel is added to the desktop only if
    // JDE.ExternalEditorShowControl is set.
    if ((editorPanel.externalEditor == null) ||
        Properties.getBooleanProperty(
          "JDE.ExternalEditorShowControl", false)) {
      // Show the control area only when there is no external editor,
      // or when the user asked for it.
      parent.addFrameAndComponent(
        editorFrame, x, y, 0, 0, editorPanel, 5);
    }
    return editorFrame;
  }  // openEditor()


  public InternalFrame openEditorTitled(
    Desktop parent,boolean placeAtMousePos,
    int x, int y, aos.gui.DefaultNode tn) 
  { return openEditorWithName(parent,placeAtMousePos,x,y,tn,null); }


  /**
   *  Open this object in editor
   *
   * @param  parent           Desktop this will become part of (or is it already
   *      part of?)
   * @param  placeAtMousePos  If true, put editor at the last known mouse
   *      position, otherwise it is placed at x,y
   * @param  x                x position of the editor if t is not in the RHS
   * @param  y                y position of the editor if t is not in the RHS
   * @return                  An interface to the internal frame created
   */
  public InternalFrame openEditorWithName(Desktop parent,
      boolean placeAtMousePos, int x, int y, aos.gui.DefaultNode tn, String name )
    { return openEditor(parent,placeAtMousePos,x,y,tn,false,name); }


  /**
   *  Receive drop notification on a desktop
   *
   * @param  d              Data about the drop operation currently in progress
   * @param  isCopy         If true, this is a copy operation
   * @param  parent         Desktop object is being dropped on
   */
  public void dropOnDesktop(Data d, boolean isCopy, Desktop parent)
  {
    if (isCopy) {
      openEditorPlaced(parent,d.x,d.y,(DefaultNode)d.src);
    }
  } // dropOnDesktop()


  /**
   *  This implementation of the CanHandleOpen interface just invokes
   *  openEditor() on the input object
   *
   * @param  mm     MainFrame object controlling the environment
   * @param  tn     Tree node that is receiving the "open" event.
   * @return        false if the owner is read only, true otherwise
   */
  public boolean handleOpen(MainFrame mm, DefaultNode tn) {
    return handleOpenWithTitle(mm,tn,null);
  }

  public boolean handleOpenWithTitle(MainFrame mm, DefaultNode tn, String title) {
    // Owner lookup is skipped when the owner is already known or when there is no node.
    if (tn != null && owner==null) {
      ensureOwner(tn);
    }

    CanBeReadOnly crog = null;
    if (owner != null && owner instanceof CanBeReadOnly) {
      crog = (CanBeReadOnly)owner;
    } else if (tn != null) {
      // last ditch crap effort
      crog = (CanBeReadOnly)tn.findReadOnlyParentData();
    }
    // If the owner is read-only, no editor is opened and false is returned. Otherwise an editor is
    // always opened, on the main desktop.
    if (crog != null && crog.isReadOnly()) {
      return false;
    }

    openEditorWithTitle(MainFrame.getDesktop(),tn,title);
    return true;
  } // handleOpen()


  /**
   *  Implements CanEditNode interface.
   *
   * @param  mm             The MainFrame
   * @param  tn             DefaultNode
   * @return                The truth
   */
  public boolean allowEditNode(MainFrame mm, DefaultNode tn) {
    ensureOwner(tn);
    return true;
  }

  public void editNode(MainFrame mm, DefaultNode tn) {
    ensureOwner(tn);
    handleOpen(mm,tn);
  }

  public void editNodeWithTitle(MainFrame mm, DefaultNode tn, String title) {
    ensureOwner(tn);
    handleOpenWithTitle(mm,tn,title);
  }


  /**
   *  Gets "this" adapters pop up menu
   *
   * @param  mm     'this' MainFrame that is running
   * @param  obj    Object being acted upon (unused)
   * @param  tn     The DefaultNode representing this object
   * @param  fn     This object as a field of another object (unused)
   * @return        Menu providers menu
   */
  public JPopupMenu getMenu( MainFrame mm, Object obj, Object tn, Object fn ) {
    DefaultNode n = (DefaultNode)tn;
    ensureOwner(n);
    // Every call builds a new menu. The owner is resolved first so that menu actions can reach it.
    AggregateMenu am = new AggregateMenu(mm, n);
    return am;
  }

  public void showNotImplemented(MainFrame mm, DefaultNode n) {
    ensureOwner(n);
    EditorUtils.showInfo(mm, "This functionality is not implemented yet.");
  }


  public void closeEditor()  {
    // With no panel, the frame reference is left unchanged.
    if (editorPanel != null) {
      editorPanel.closeWithoutConfirm();
      editorFrame = null;
    }
  }
} // class Text
