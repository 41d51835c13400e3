/*
 * Builds the tree children and the editing form for one Base object, and writes edits back into
 * it. computeAvailable reads the object's streamer and inserts child nodes: base-class nodes
 * first, then nodes for types 9 and 10, then (only when verbose) read-only leaf nodes for scalar
 * fields. addContents lays out a form with base-class rows first, then one labeled editor per
 * visible field, then the remaining child rows. Each editor writes changes through the shared
 * SetStream at its field index and then calls commitEdit. placeComponent builds a popup whose
 * actions pass command strings to the tree panel's addObjects, aiming at the slot just after this
 * node.
 */
package aos.other;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.GetStream;
import aos.apib.SetStream;
import aos.apib.StreamerSupport;
import aos.apib.apic.boot.TypeEnum;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Enumeration;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;
import javax.swing.tree.DefaultTreeModel;

public class BaseObjectNode extends BaseTreeNode
{

  /**
   * Placeholder shown while an editor's value is null. The documents compare inserted text against
   * it, so writing it into a null editor does not turn it into a real value.
   */
  static public final String NULL_TEXT = "null ";
  /**
   * Height in pixels of the vertical strut that addFieldEditors adds after each char, number or
   * string row.
   */
  static public final int FIELD_SPACING = 4;

  /**
   * These three stay null until the first MyTextArea or MyTextField constructor copies them from
   * its own default font and color, so every later editor shares that first editor's look.
   */
  static public Font normalFont = null;
  static public Font nullFont = null;
  static public Color normalColor = null;
  static public ImageIcon icon = loadIcon("aqua_diamond.gif");

  protected String title;

  /**
   * A null value gets the italic nullFont in gray; any non-null value, including an empty string,
   * gets the normal font and color.
   */
  static public void applyStyle(JComponent c, String contents)
  {
    if (contents == null) {
       c.setFont(nullFont);
       c.setForeground(Color.gray);
    } else {
       c.setFont(normalFont);
       c.setForeground(normalColor);
    }
  }

  /**
   * A null value shows NULL_TEXT with all of it selected, so the first keystroke replaces the
   * placeholder.
   */
  static public void setAreaText(JTextArea area, String contents)
  {
     BaseObjectNode.applyStyle(area, contents);
     if (contents == null) {
       area.setText(NULL_TEXT);
       area.selectAll();
     } else {
       area.setText(contents);
     }
  }

  /**
   * Same rule as setAreaText, for a one-line field.
   */
  static public void setFieldText(JTextField field, String contents)
  {
     BaseObjectNode.applyStyle(field, contents);
     if (contents == null) {
       field.setText(NULL_TEXT);
       field.selectAll();
     } else {
       field.setText(contents);
     }
  }

  /**
   * t is an optional display title; when it is null, toString falls back to the user object.
   */
  public BaseObjectNode(Base b, String t)
  {
    super(b);
    title = t;
  }

  public ImageIcon getIcon()
  {
    return icon;
  }

  public String toString()
  {
    // Concatenating with "" turns a null user object into the text "null" instead of throwing.
    return title != null ? title : (getUserObject() + "");
  }

  public String getDescription()
  {
    return "A \"Base\" Object";
  }

  /**
   * Every selection-based action computes its insert position as this node's index under the
   * parent plus one. For example, a node at index 2 inserts at 3, so new items land directly after
   * it.
   */
  public void placeComponent(JComponent c, int x, int y)
  {
    JPopupMenu menu = new JPopupMenu();

    // The parent is read once, when the menu is built, and the listeners below capture it.
    // AddObjectAction instead reads getParent() at the moment it fires.
    BaseTreeNode p = (BaseTreeNode) getParent();

    JMenuItem menuItem = menu.add(new JMenuItem("Add Reference(s) to SELECTED item(s) here"));
    menuItem.addActionListener(
      new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    BaseTreeNode p1 = p;
	    BaseTreeNode c1 = BaseObjectNode.this;
	    int index = p1.getIndex(c1) + 1;
           // Insert new children here.
           FileTreePanel vt = c1.getTreePanel();
           vt.addObjects(":CopyRefs", p1, index);
          }
      }
    );
    // These actions work on the tree selection, so each one is enabled only while at least one
    // node is selected.
    menuItem.setEnabled(getTreePanel().getTree().getSelectionCount() > 0);


    menuItem = menu.add(new JMenuItem("Add Copy(s) of SELECTED item(s) here"));
    menuItem.addActionListener(
      new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    BaseTreeNode p1 = p;
	    BaseTreeNode c1 = BaseObjectNode.this;
	    int index = p1.getIndex(c1) + 1;
           // Insert new children here.
           FileTreePanel vt = c1.getTreePanel();
           vt.addObjects(":Copy", p1, index);
          }
      }
    );
    menuItem.setEnabled(getTreePanel().getTree().getSelectionCount() > 0);


    menuItem = menu.add(new JMenuItem("Move SELECTED item(s) here"));
    menuItem.addActionListener(
      new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    BaseTreeNode p1 = p;
	    BaseTreeNode c1 = BaseObjectNode.this;
	    int index = p1.getIndex(c1) + 1;
           // Insert new children here.
           FileTreePanel vt = c1.getTreePanel();
           vt.addObjects(":Move", p1, index);
          }
      }
    );
    menuItem.setEnabled(getTreePanel().getTree().getSelectionCount() > 0);

    menuItem = menu.add(new JMenuItem("Delete SELECTED item(s)"));
    menuItem.addActionListener(
      new ActionListener() {
	public void actionPerformed(ActionEvent e) {
	    BaseTreeNode p1 = p;
	    BaseTreeNode c1 = BaseObjectNode.this;
	    int index = p1.getIndex(c1) + 1;
           FileTreePanel vt = c1.getTreePanel();
           // The delete command goes through addObjects like the other commands, with the same
           // index.
           vt.addObjects(":Delete", p1, index);
          }
      }
    );
    menuItem.setEnabled(getTreePanel().getTree().getSelectionCount() > 0);

    // The creation submenu depends on the parent kind: a dictionary file or an aggregate. Any
    // other parent gets no creation menu. AddObjectAction forwards the chosen item's action
    // command to addObjects.
    if (p instanceof DictFileNode) {
      menu.add(
	((DictFileNode) p).getDictMenu("Add Top-Level Object here", 
					      new AddObjectAction()));
    } else if (p instanceof AggregateNode) {
      menu.add(((AggregateNode) p).getSubMenu("Add New Object here",  
					     new AddObjectAction()));
    }

    // "Delete this item" is offered only under these two parent kinds. Both call deleteNode with
    // the captured parent.
    if (p instanceof DictFileNode) {
      menuItem = menu.add(new JMenuItem("Delete this item"));
      menuItem.addActionListener(
	new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	      BaseTreeNode p1 = p;
	      BaseObjectNode c1 = BaseObjectNode.this;
	         FileTreePanel vt = c1.getTreePanel();
		 c1.deleteNode(vt, p1);
            }
        }
      );
    } else if (p instanceof AggregateNode) {
      menuItem = menu.add(new JMenuItem("Delete this item"));
      menuItem.addActionListener(
	new ActionListener() {
	  public void actionPerformed(ActionEvent e) {
	      BaseTreeNode p1 = p;
	      BaseObjectNode c1 = BaseObjectNode.this;
	         FileTreePanel vt = c1.getTreePanel();
		 c1.deleteNode(vt, p1);
            }
        }
      );
    }

    // x and y are positions inside c, the component that received the click.
    getTreePanel().showPopup(c, menu, x, y); 
  }

  /**
   * Unlike the anonymous listeners above, this reads the parent when fired, so it uses the node's
   * position at that moment.
   */
  class AddObjectAction implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      BaseTreeNode p1 = (BaseTreeNode) getParent();
      BaseTreeNode c1 = BaseObjectNode.this;
      int index = p1.getIndex(c1) + 1;
        // Insert new children here.
        FileTreePanel vt = c1.getTreePanel();
      vt.addObjects(e.getActionCommand(), p1, index);
    }
  }

  /**
   * Under an aggregate parent, the object is first removed from the backing Aggregate. A null
   * return is only logged, and the tree node is removed anyway. Under other parents, only the tree
   * node goes away. Removing through the DefaultTreeModel, rather than directly, notifies the
   * model's listeners.
   */
  public void deleteNode(FileTreePanel vt, BaseTreeNode p)
  {
    if (p instanceof AggregateNode) {
      Aggregate agg = (Aggregate) p.getUserObject();
      Base c = (Base) getUserObject();
      Base ret = agg.rm(c);
      if (ret == null) System.err.println("Failed to delete: " + c + " from: " + p);
    }
    getTypeNode().setModified(true);
    DefaultTreeModel model = vt.getTreeModel();
    model.removeNodeFromParent(this);
  }

  /**
   * isAvailable runs before the count, so any child population it triggers is included. With
   * verbose off, an object that has no base classes and no type 9 or 10 fields counts as a leaf.
   */
  public boolean isLeaf()
  {
    isAvailable();
    return getChildCount() == 0;
  }

  /**
   * index counts up from 0 across both loops, so base classes take positions 0 to n-1 and field
   * children follow in field order. Returns true even when the user object is null, in which case
   * no children are added.
   */
  protected boolean computeAvailable()
  {
    int index = 0;
    Base b = (Base) getUserObject();
    if (b == null) return true;
    StreamerSupport s = b.getStreamer();
    // A null baseclasses array means there are no base classes. Slot i of the array supplies the
    // class for the i-th streamed base node.
    if (s.baseclasses != null) {
      for (int i = 0; i < s.baseclasses.length; i++) {
        Base ub = (Base) s.getBaseClass(b, i);
	BaseTreeNode bc = ObjectFactory.instance.createStreamed(ub, i, s.baseclasses[i]);
	insert(bc, index++);
      }
    }
    for (int fi = 0; fi < s.__field_names.length; fi++) {
      String name = s.__field_names[fi];
      String ftname = TypeEnum.info.findLabel(s.__field_types[fi]);
      Object value = GetStream.instance.get(s, b, fi);
      String display = name;
      // A field is skipped only when __field_hidden exists and flags its index. A null array shows
      // every field.
      if (s.__field_hidden == null  ||  !s.__field_hidden[fi]) {
        // A leading colon is dropped only for display. For example, ":count" is labeled "count".
        if (display.startsWith(":")) display = display.substring(1);
        BaseTreeNode child = null;
        switch (s.__field_types[fi]) {

	  case 9:
	  case 10: {
	      // Type 9 gives an indexed node for a single Base value. Type 10 gives an aggregate node
	      // when the value is an Aggregate, and otherwise treats the value as a Base array and
	      // groups it.
	      if (s.__field_types[fi] == 9) {
	        child = ObjectFactory.instance.createIndexed((Base) value, fi, index, display);
              } else {
	        if (value instanceof Aggregate)
	          child = ObjectFactory.instance.createAggregate((Aggregate) value, s, fi, display);
	        else // otherwise an array of Base
	          child = ObjectFactory.instance.createGroup((Base[]) value, display);
              }
	    }
	    break;

	  default: {
	      // Scalar field nodes are created only when BaseTreeNode.verbose is set. Types 9 and 10
	      // always get a node.
	      if (BaseTreeNode.verbose) {
	        child = createFieldNode(fi, display); 
	      }
           }
        }

        // child stays null for scalar fields when verbose is off. index advances only on insert,
        // so positions stay contiguous.
        if (child != null) {
	  insert(child, index++);
        }
      }
    }
    return true;
  }

  /**
   * Builds a read-only leaf whose label is the display name followed directly by the value text,
   * formatted by field type. For example, a number field "count" holding 5 reads "count5", and a
   * char field "c" holding x reads "c'x'".
   */
  protected LeafNode createFieldNode(int fi, String display) 
  {
    Base b = (Base) getUserObject();
    StreamerSupport s = b.getStreamer();
    Object value = GetStream.instance.get(s, b, fi);
    LeafNode child = null;
    switch (s.__field_types[fi]) {
        case 0: { // char
	  child = ObjectFactory.instance.createObject(value, 
				    (display + "'" + value + "'"));
	} break;

        case 1:
        case 2:
        case 3:
        case 4:
        case 6:
        case 7: { // numbers
	  child = ObjectFactory.instance.createObject(value, display + value);
	} break;

        case 5: { // boolean
	  child = ObjectFactory.instance.createObject(value, display + value);
	} break;

        case 8: { // string
	  // A null string shows as (null); anything else is shown in double quotes.
	  String v = (value == null ? "(null)" : ("\"" + value + "\""));
	  child = ObjectFactory.instance.createObject(value, display + v);
	} break;

        case 11: { // long text, shown as a short preview
	  // Long text is trimmed and cut to at most 10 characters. "  hello world  " becomes "hello
	  // worl...", while "hi" becomes "hi..." because Math.min keeps the cut in range.
	  String text = (value == null ? null : value.toString().trim());
	  String v = (value == null ? "(null)" : ("\"" + text.substring(0, Math.min(10, text.length())) + "...\""));
	  child = ObjectFactory.instance.createObject(value, display + v);
	} break;

        // An Integer with enum info shows its label. Anything else shows the raw value in
        // brackets, such as "[3]".
        case 12: { // enum
	  String v = "";
	  if (value instanceof Integer) {
	    int n = ((Integer) value).intValue();
	    if (s.__enuminfos[fi] != null) {
	      v = s.__enuminfos[fi].findLabel(n);
	      v = display + v;
            } else {
	      v = display + "[" + value + "]";
            }
          } else {
	    v = display + "[" + value + "]";
          }
	  child = ObjectFactory.instance.createObject(value, v);
	} break;

        // Any other type shows as the name, a colon, and the value in angle brackets.
        default: {
	  child = ObjectFactory.instance.createObject(value, display + ": <" + value + ">");
	}
    }
    return child;
  }

  /**
   * Order matters: reference children first, then the field editors, then all other children.
   * isAvailable runs first, as in isLeaf, before children() is walked.
   */
  public void addContents(Container c)
  {
    isAvailable();

    addReferenceChildren(c);

    addFieldEditors(c);

    addOtherChildren(c);
  }


  /**
   * Only BaseClassNode children are added here; each one adds its own row to the container.
   */
  public void addReferenceChildren(Container c)
  {
    Enumeration en = children();
    for (; en.hasMoreElements() ;) {
      BaseTreeNode child = (BaseTreeNode) en.nextElement();
      if (child instanceof BaseClassNode) {
	 child.addRowTo(c);
      }
    }
  }

  /**
   * Skips BaseClassNode children, which addReferenceChildren already added, and LeafNode children.
   * Every other child adds its own row.
   */
  public void addOtherChildren(Container c)
  {
    Enumeration en = children();
    for (; en.hasMoreElements() ;) {
      BaseTreeNode child = (BaseTreeNode) en.nextElement();
      if (child instanceof LeafNode || child instanceof BaseClassNode) {
      } else {
	 child.addRowTo(c);
      }
    }
  }

  /**
   * All editors write through this single SetStream, which is captured when the class loads.
   */
  static SetStream setStream()
  {
    return setter;
  }
  private static SetStream setter = SetStream.instance;
  private static GetStream getter = GetStream.instance;

  /**
   * Multi-line editor used for type 11 fields. contents mirrors the field value and keeps null
   * distinct from the empty string. Writes go to field number index of base.
   */
  class MyTextArea extends JTextArea implements HasContents 
  {
    Base base;
    StreamerSupport streamer;
    String contents;
    int index;

    MyTextArea(String value, int rows, int cols, Base b, StreamerSupport s, int index)
    {
      super(rows, cols);
      if (normalFont == null) {
         normalFont = getFont();
      }
      if (nullFont == null) {
         nullFont = getFont().deriveFont(Font.ITALIC);
      }
      if (normalColor == null) {
         normalColor = getForeground();
      }
      base = b;
      streamer = s;
      this.index = index;
      contents = value;

      // Put in the handler...
      setDocument(new PlainNullDocument(this));

      // contents is assigned before the text is set. As a result, the document's insertString sees
      // the same value and does not write anything back. A null value inserts NULL_TEXT, which is
      // not stored.
      BaseObjectNode.setAreaText(this, contents);

      addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
	   // When a null editor gains focus, the placeholder is selected so typing replaces it.
	   if (contents == null) selectAll();
         }
      });
    }

    /**
     * The reference check returns early for the same object, including null to null. Otherwise a
     * write happens only on a real change: "a" to "a" is skipped, while null to "" writes. Each
     * write is followed by commitEdit.
     */
    public void setContents(String newval)
    {
      if (contents == newval) return;
      if (newval == null || contents == null || !contents.equals(newval)) {
        contents = newval;
        setStream().set(streamer, base, index, newval);
        commitEdit();
      }
   }

    public String getContents()
    {
      return contents;
    }

    /**
     * A plain Tab is consumed and reposted as a Ctrl+Tab press and release. A Tab therefore acts
     * like Ctrl+Tab and never enters the text. A Tab that already has Ctrl passes through
     * unchanged.
     */
    protected void processKeyEvent(KeyEvent e)
    {
      char keyChar = e.getKeyChar(); 

      //
      // Here we capture tab keys and convert them to modified tab keys,
      // so tab chars are never inserted into the text.
      //
      if (keyChar == '\t') {
        if ((e.getModifiers() & InputEvent.CTRL_MASK) == 0) {
          e.consume();
          // Reposting only on KEY_PRESSED makes one Tab stroke produce exactly one synthetic press
          // and release. The original typed and released events are just consumed.
          if (e.getID() == KeyEvent.KEY_PRESSED) {
             // repost the event
             Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
	       new KeyEvent((Component) e.getSource(), KeyEvent.KEY_PRESSED,
		     System.currentTimeMillis(),  e.getModifiers() | InputEvent.CTRL_MASK,
		     e.getKeyCode(), e.getKeyChar())
             );
             Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
	       new KeyEvent((Component) e.getSource(), KeyEvent.KEY_RELEASED,
		     System.currentTimeMillis(),  e.getModifiers() | InputEvent.CTRL_MASK,
		     e.getKeyCode(), e.getKeyChar())
             );
          } 
        }

        super.processKeyEvent(e); // normal behavior of Swing...
	return;
      }

      super.processKeyEvent(e); // normal behavior of Swing...
      // Events that carry no character stop here, after normal handling.
      if (keyChar == KeyEvent.CHAR_UNDEFINED || keyChar == KeyEvent.VK_UNDEFINED) {
        return;
      }

      // Shift+Delete or Shift+Backspace resets the value to null.
      if (e.isShiftDown()) {
        // This runs after super, so the normal deletion happens first, and then the value becomes
        // null. The document ignores removals in the null state, so the old text is cleared by
        // insertString when setAreaText writes NULL_TEXT.
        if (keyChar == KeyEvent.VK_DELETE || keyChar == KeyEvent.VK_BACK_SPACE) {
	   setContents(null);
           setAreaText(this, contents);
	}
      }
    }
  

    /**
     * Routes every edit into contents. In the null state, an insert replaces the whole text
     * whatever the offset. For example, typing x over the placeholder leaves "x", stores "x", and
     * restores the normal style. Otherwise, the insert lands at the offset and the full new text
     * is stored.
     */
    class PlainNullDocument extends PlainDocument
    {
      HasContents contents;
      public PlainNullDocument(HasContents c) {
	super();
        contents = c;
      }

      public void insertString(int offset, String str, AttributeSet a)
      {
        try {
          if (contents.getContents() == null) {
            super.remove(0, MyTextArea.this.getDocument().getLength());
	    super.insertString(0, str, a);
	    if (!str.equals(NULL_TEXT)) contents.setContents(str);
	    applyStyle((JComponent)contents, contents.getContents());
          } else {
	    super.insertString(offset, str, a);
	    contents.setContents(getText(0, getLength()));
          }
        } catch (BadLocationException e) { }
      }

      /**
       * Removal is ignored while the value is null, so the placeholder cannot be partly deleted.
       * Zero-length removals are also skipped.
       */
      public void remove(int offset, int len)
      {
        try {
          if (len > 0 && contents.getContents() != null) {
	    super.remove(offset, len);
	    contents.setContents(getText(0, getLength()));
          }
        } catch (BadLocationException e) { }
      }
    }
  }

  /**
   * One-line editor for char, number and string fields. Typed text is converted to the field's
   * type in setContents.
   */
  class MyTextField extends JTextField implements HasContents {
    Base base;
    StreamerSupport streamer;
    String contents;
    int index;

    MyTextField(String value, int cols, Base b, StreamerSupport s, int index)
    {
      super("", cols);
      if (normalFont == null) {
         normalFont = getFont();
      }
      if (nullFont == null) {
         nullFont = getFont().deriveFont(Font.ITALIC);
      }
      if (normalColor == null) {
         normalColor = getForeground();
      }
      base = b;
      streamer = s;
      this.index = index;
      contents = value;

      // Put in the handler
      setDocument(new PlainNullDocument(this));

      BaseObjectNode.setFieldText(this, contents);

      addFocusListener(new FocusAdapter() {
         public void focusGained(FocusEvent e) {
	   if (contents == null) selectAll();
         }
      });
    }

    /**
     * Converts the text to the field's type before writing. For example, "12" on type 3 writes the
     * int 12. A char field takes only the first character, and empty text writes nothing.
     * Unparsable or out-of-range numbers write zero instead: "1x", or "300" on a byte field,
     * writes 0. contents keeps the text exactly as typed. Types outside this switch write nothing.
     */
    public void setContents(String newval)
    {
      if (contents == newval) return;
      if (newval == null || contents == null || !contents.equals(newval)) {
	try {
        switch (streamer.__field_types[index]) {
            case 0: { // char
	      if (newval.length() > 0) setStream().set(streamer, base, index, newval.charAt(0));
	    } break;

            case 1: {
	      setStream().set(streamer, base, index,  new Byte(newval).byteValue());
	    } break;
            case 2: {
	      setStream().set(streamer, base, index,  new Short(newval).shortValue());
	    } break;
            case 3: {
	      setStream().set(streamer, base, index,  new Integer(newval).intValue());
	    } break;
            case 4: {
	      setStream().set(streamer, base, index,  new Long(newval).longValue());
	    } break;
            case 6: {
	      setStream().set(streamer, base, index,  new Float(newval).floatValue());
	    } break;
            case 7: {
	      setStream().set(streamer, base, index,  new Double(newval).doubleValue());
	    } break;

            case 8: { // string
	      setStream().set(streamer, base, index, newval);
	    } break;

            default: {
	    } break;
        }
	} catch (NumberFormatException nfe) {
          switch (streamer.__field_types[index]) {
            case 1:
            case 2:
            case 3:
            case 4: {
	      setStream().set(streamer, base, index,  0);
	    } break;
            case 6:
            case 7: {
	      setStream().set(streamer, base, index,  0.0d);
	    } break;
	  }
        }
        contents = newval;
        commitEdit();
      }
   }

    public String getContents()
    {
      return contents;
    }

    /**
     * Reset to null applies only to type 8, because char and number fields have no null state
     * here.
     */
    protected void processKeyEvent(KeyEvent e)
    {
      char keyChar = e.getKeyChar(); 
      super.processKeyEvent(e); // normal behavior of Swing...
      if (keyChar == KeyEvent.CHAR_UNDEFINED || keyChar == KeyEvent.VK_UNDEFINED) {
        return;
      }

      // For string fields, Shift+Delete or Shift+Backspace resets the value to null.
      if (streamer.__field_types[index] == 8) {
        if (e.isShiftDown()) {
          if (keyChar == KeyEvent.VK_DELETE || keyChar == KeyEvent.VK_BACK_SPACE) {
	     setContents(null);
             setFieldText(this, contents);
          }
        }
      }
    }

    /**
     * Same rules as MyTextArea's document; only the outer editor reference differs.
     */
    class PlainNullDocument extends PlainDocument
    {
      HasContents contents;
      public PlainNullDocument(HasContents c) {
	super();
        contents = c;
      }

      public void insertString(int offset, String str, AttributeSet a)
      {
        try {
          if (contents.getContents() == null) {
            super.remove(0, MyTextField.this.getDocument().getLength());
	    super.insertString(0, str, a);
	    if (!str.equals(NULL_TEXT)) contents.setContents(str);
	    applyStyle((JComponent)contents, contents.getContents());
          } else {
	    super.insertString(offset, str, a);
	    contents.setContents(getText(0, getLength()));
          }
        } catch (BadLocationException e) { }
      }
      public void remove(int offset, int len)
      {
        try {
          if (len > 0 && contents.getContents() != null) {
	    super.remove(offset, len);
	    contents.setContents(getText(0, getLength()));
          }
        } catch (BadLocationException e) { }
      }
    }
  }

  /**
   * Lets PlainNullDocument read and write the value without knowing which editor class owns it.
   */
  interface HasContents {
    void setContents(String s);
    String getContents();
  }

  /**
   * Writes true on SELECTED and false on any other state change, then calls commitEdit.
   */
  class CheckBoxHandler implements ItemListener {
      Base b;
      StreamerSupport streamer;
      int fi;

      CheckBoxHandler(Base ibase, StreamerSupport s, int index) {
          b = ibase;
	  streamer = s;
	  fi = index;
      }

      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == ItemEvent.SELECTED)
	   setStream().set(streamer, b, fi, true);
	 else
	   setStream().set(streamer, b, fi, false);
        commitEdit();
      }
  }

  /**
   * Item positions line up with enuminfo values, because addFieldEditors adds one item per value
   * in order. For example, with values {10,20,30}, selecting the second item writes 20. DESELECTED
   * events are ignored, so one change writes once.
   */
  class ComboBoxHandler implements ItemListener {
      JComboBox combo;
      Base b;
      StreamerSupport streamer;
      int fi;

      ComboBoxHandler(JComboBox cbx, Base ibase, StreamerSupport s, int index) {
	  combo = cbx;
          b = ibase;
	  streamer = s;
	  fi = index;
      }

      public void itemStateChanged(ItemEvent e) {
         if (e.getStateChange() == ItemEvent.SELECTED) {
	   int values[] = streamer.__enuminfos[fi].values;
	   setStream().set(streamer, b, fi, values[combo.getSelectedIndex()]);
           commitEdit();
         }
      }
  }

  /**
   * Builds one horizontal box per visible field: a label, a type-specific editor, and trailing
   * glue. Hidden fields and leading colons are handled as in computeAvailable. Types 9 and 10 get
   * no editor, so their box holds only glue.
   */
  public void addFieldEditors(Container pane)
  {
    Base b = (Base) getUserObject();
    if (b == null) return;
    StreamerSupport s = b.getStreamer();
    for (int i = 0; i < s.__field_names.length; i++) {
      String name = s.__field_names[i];
      String ftname = TypeEnum.info.findLabel(s.__field_types[i]);
      Object value = getter.get(s, b, i); 
      String display = name;
      if (s.__field_hidden == null  ||  !s.__field_hidden[i]) {
        if (display.startsWith(":")) display = display.substring(1);
        JLabel l = null;
	Object field = null;
        boolean isLabel = false;
        Box h = Box.createHorizontalBox();
        boolean addStrut = false;

        switch (s.__field_types[i]) {
	  case 0: { // char
	      l = new JLabel(display + ":");
	      // A null char shows as empty text. The maximum size is pinned to the preferred size, so
	      // the box does not stretch this one-column field.
	      MyTextField fld = new MyTextField((value == null ? "" : (value + "")), 1, b, s, i);
              fld.setMaximumSize(fld.getPreferredSize());
	      l.setLabelFor(fld);
	      h.add(l);
	      h.add(fld);
	      addStrut = true;
              if (TreeLabelRenderer.labelFont != null) {
                fld.setFont(TreeLabelRenderer.labelFont);
                l.setFont(TreeLabelRenderer.labelFont);
              }
	    }
	    break;

	  case 1:
	  case 2:
	  case 3:
	  case 4:
	  case 6:
	  case 7: { // numbers
	      l = new JLabel(display + ":");
	      // A null number shows as "0" in a 10-column field, pinned to its preferred size.
	      MyTextField fld = new MyTextField((value == null ? "0" : (value + "")), 10, b, s, i);
              fld.setMaximumSize(fld.getPreferredSize());
	      l.setLabelFor(fld);
	      h.add(l);
	      h.add(fld);
	      addStrut = true;
              if (TreeLabelRenderer.labelFont != null) {
                fld.setFont(TreeLabelRenderer.labelFont);
                l.setFont(TreeLabelRenderer.labelFont);
              }
	    }
	    break;

	  case 5: { // boolean
	      l = new JLabel(display + ":");
	      JCheckBox fld = new JCheckBox();
	      // A null Boolean shows unchecked. The listener is added after setSelected, so the
	      // initial state is not written back.
	      fld.setSelected(value == null ? false  : ((Boolean) value).booleanValue());
	      fld.addItemListener(new CheckBoxHandler(b, s, i));
	      l.setAlignmentY(Component.CENTER_ALIGNMENT);
	      fld.setAlignmentY(Component.CENTER_ALIGNMENT);
	      l.setLabelFor(fld);
	      h.add(l);
	      h.add(fld);
              if (TreeLabelRenderer.labelFont != null) {
                fld.setFont(TreeLabelRenderer.labelFont);
                l.setFont(TreeLabelRenderer.labelFont);
              }
	    }
	    break;

	  case 8: { // string
	      l = new JLabel(display + ":");
	      // A null string is passed through, so the editor starts in the null state. Only the
	      // height is pinned to the preferred size, so the field stretches sideways but not
	      // vertically.
	      MyTextField fld = new MyTextField((String) value, 15, b, s, i);
	      Dimension psize = fld.getPreferredSize();
	      Dimension msize = fld.getMaximumSize();
	      msize = new Dimension(msize.width, psize.height);
              fld.setMaximumSize(msize);
	      msize = fld.getMaximumSize();
	      l.setLabelFor(fld);
	      h.add(l);
	      h.add(fld);
              if (TreeLabelRenderer.labelFont != null) {
                fld.setFont(TreeLabelRenderer.labelFont);
                l.setFont(TreeLabelRenderer.labelFont);
              }
	      addStrut = true;
	    }
	    break;

	  case 9:
	  case 10:
	    break;

	  // The scroll pane's maximum height is the area's preferred height plus the insets and the
	  // horizontal bar height. The 7 rows therefore still fit when the bar shows, and the width
	  // stays free.
	  case 11: { // long text in a scrollable area
	      l = new JLabel(display + ":");
	      MyTextArea area = new MyTextArea((String) value, 7, 15, b, s, i);
	      JScrollPane scroll = new JScrollPane(area);
	      Insets insets = scroll.getInsets();
	      JScrollBar hbar = scroll.getHorizontalScrollBar();
	      Dimension msize = area.getMaximumSize();
	      scroll.setMaximumSize(new Dimension(msize.width,
	          area.getPreferredSize().height + insets.top + insets.bottom
	          + hbar.getPreferredSize().height));
	      l.setLabelFor(area);
	      h.add(l);
	      h.add(scroll);
              if (TreeLabelRenderer.labelFont != null) {
                area.setFont(TreeLabelRenderer.labelFont);
                l.setFont(TreeLabelRenderer.labelFont);
              }
	    }
	    break;

	  // The combo's maximum size is its preferred size, so the glue does not stretch it. A value
	  // that matches no entry is logged and left unselected. The listener is added after
	  // selection, so the initial value is not written back.
	  case 12: { // enum
	      l = new JLabel(display + ":");
	      h.add(l);
	      if (value instanceof Integer && s.__enuminfos[i] != null) {
		int n = ((Integer) value).intValue();
		int values[] = s.__enuminfos[i].values;
		JComboBox fld = new JComboBox() {
		  public Dimension getMaximumSize() {
		      return super.getPreferredSize();
		  }
		};
		int index = -1;
		for (int vi = 0; vi < s.__enuminfos[i].values.length; vi++) {
		  String option = s.__enuminfos[i].findLabelForIndex(vi);
		  if (option.startsWith(":")) option = option.substring(1);
		  fld.addItem(option); 
		  if (n == values[vi]) index = vi;
		} 
		if (index < 0) System.err.println("Error: invalid value for this ENUM: " + n);
		else fld.setSelectedIndex(index);
        	fld.addItemListener(new ComboBoxHandler(fld, b, s, i));
		h.add(fld);
                if (TreeLabelRenderer.labelFont != null) {
                  fld.setFont(TreeLabelRenderer.labelFont);
                  l.setFont(TreeLabelRenderer.labelFont);
                }
	      } else {
		// The name label already added stays in the box. This second label shows the raw value,
		// and it alone gets the fixed size below.
		l = new JLabel("ENUM?[" + value + "]");
		h.add(l);
                if (TreeLabelRenderer.labelFont != null) {
                  l.setFont(TreeLabelRenderer.labelFont);
                }
	      }
	    }
	    break;

	  // A plain label showing the name and value. isLabel exempts it from the fixed size so it can
	  // be as wide as its text.
	  default: {
              l = new JLabel(display + ": <" + value + ">");
	      isLabel = true;
              if (TreeLabelRenderer.labelFont != null) {
                l.setFont(TreeLabelRenderer.labelFont);
              }
	      h.add(l);
	    }
	}
        // Non-plain labels are fixed at 175 by 18 so that the editors line up in one column.
        if (l != null) {
	  l.setForeground(Color.black);
          if (!isLabel) {
            Dimension labelsize = new Dimension(175, 18);
	    l.setPreferredSize(labelsize);
	    labelsize = new Dimension(175, 18);
	    l.setMaximumSize(labelsize);
	  }
        }
	h.add(Box.createHorizontalGlue());
	pane.add(h);
	// The strut follows only char, number and string rows. Checkbox, enum and long-text rows get
	// none.
	if (addStrut)  
	   pane.add(Box.createVerticalStrut(FIELD_SPACING));
     }
   }
 }

}
