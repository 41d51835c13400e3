package aos.swing.util;

import aos.util.PropertyResources;
import aos.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * This class pops up a configurable dialog using the
 * <code>javax.swing.JOptionPane</code> mechanism and returns an integer
 * response indicating the selected option. The text of the dialog and
 * the labels can configured in a
 * <code>aos.util.PropertyResources</code> object as follows:
 * <P>
 * The text of the dialog and buttons is looked up as property values. The
 * property keys begin with <code>dialog.</code> followed by the key given
 * as a parameter to
 *
 * <PRE>
 *               PropertyDialog.show (...)
 * </PRE>
 *
 * (call this <code>&lt;key&gt;</code>), and end with
 * <code>title</code>, <code>text</code> or <code>&lt;name&gt;.label</code>.
 * <P>
 * <code>&lt;key&gt;.title</code> is the title of the generated dialog box.
 * <P>
 * <code>&lt;key&gt;.text</code> is the message text of the dialog box.
 * <P>
 * <code>&lt;key&gt;.&lt;name&gt;.label</code> is the text shown on the button
 * generated from the entry <code>&lt;name&gt;</code> from the list of
 * buttons passed as a parameter to <code>PropertyDialog.show (...)</code>.
 * The return button can optionally be marked with an asterisk, which means,
 * it becomes the default button of the dialog.
 * <P>
 * If one of these definitions is missing, the entry without the key,
 * e.g. <code>dialog.title</code> or <code>dialog.ok.label</code>, is used.
 * A sensible approach therefore is to provide good default values by using
 * these keys.
 * <P>
 * The text of the <code>&lt;key&gt;.text</code> entry can contain message
 * arguments in the format of <code> java.text.MessageFormat</code>. They
 * then can be filled in via the <code>args</code> parameter to
 * <code>PropertyDialog.show (...)</code>. Separate lines in the dialog can
 * be accomplished via a '|' character (vertical bar) in the
 * <code>.text</code> entry.
 * <p>
 * You may also provide checkboxes in the main dialog. Checkbox selections
 * are recorded and returned along with the main button selection. Each
 * checkbox has a name and a label. The label is a property value, with the
 * key <code>&lt;key&gt;.&lt;name&gt;.label</code>. A name prefixed with
 * '+' makes the checkbox initially selected.
 * <p>
 * The checkboxes are returned in bits 3 and above of the return value. A
 * checkbox is returned selected if its corresponding bit is set.
 *
 * @see aos.util.PropertyResources
 */
public class PropertyDialog {

  /**
   * OK button
   */
  static public final int OK_OPTION     = 0;
  /**
   * Yes button
   */
  static public final int YES_OPTION    = 1;
  /**
   * No button
   */
  static public final int NO_OPTION     = 2;
  /**
   * Cancel button
   */
  static public final int CANCEL_OPTION = 3;
  /**
   * Close option
   */
  static public final int CLOSED_OPTION = 4;

  /* bits 0..2 are buttons
     bit 3 (or higher) corresponds to check box 0
     bit 4 (or higher) corresponds to check box 1
     ... */
  static public final int MAX_OPTION = 8;

  static public class ReturnValue {
    public int retVal;
    public Component dialog = null;

    public ReturnValue (int retVal) {
      this.retVal = retVal;
    }

    public ReturnValue (Component dialog) {
      this.dialog = dialog;
      this.retVal = -1;
    }
  }

  /**
   * Return just the button part from the given complete value.
   *
   * @param  value  complete return value
   *
   * @return  the simple return value  */
  static public int getSimpleReturnValue (int value) {
    // The low three bits carry the button code (0..4); check box bits start at bit 3, so 0x7
    // strips them. Example: 0x0B (check box 0 set, button 3) gives 3.
    return value & 0x7;
  }

  /**
   * Return the index (ie, the number of the check box) of the following options:
   *
   * <PRE>
   *     // [^] name1 name2 ...
   *     // [name1 name2 ...]
   *     // [+name1 -name2 ...]
   *     // [name1-name2^]
   * </PRE>
   *
   * @param   buttons  button string
   * @param   name     the name you want the index of
   *
   * @return  the index on success, else -1
   */
  static public int getCheckboxIndex (String buttons, String name) {
    // Only a leading bracket group holds check box names; without one the result is -1. The '+',
    // '-' and '^' markers act as separators here so they never count as part of a name.
    if (buttons.startsWith("[")) {
      String[] names = StringUtils.splitString(buttons.substring(1, buttons.indexOf("]")),
                                               " +-^");
      for (int i = 0; i < names.length; ++i) {
        if (names[i].equals(name)) return i;
      }
    }
    return -1;
  }

  /**
   * Return the value of a check box from the given complete value.
   *
   * @param   bit    index of the checkbox
   * @param   value  complete return value
   *
   * @return  the check box value
   */
  static public boolean getCheckboxValue (int bit, int value) {
    // Check box i lives at bit 3+i, matching fixRet. Example: value 0x12 with bit 1 shifts to 0x2
    // >> 1 = 1, so true.
    return ((value >> 3 >> bit) & 1) == 1;
  }

  /**
   * Ors each selected box into bit 3+i of ret; with null boxes ret comes back unchanged. Example:
   * CANCEL_OPTION (3) with box 1 selected gives 3 | 16 = 19.
   */
  static protected int fixRet (JCheckBox[] boxes, int ret) {
    if (boxes != null) {
      for (int i = 0; i < boxes.length; ++i) {
        if (boxes[i].isSelected()) ret |= (1 << (3 + i));
      }
    }
    return ret;
  }

  static protected String getProperty (PropertyResources pr,
				       String base, String name) {
    // Keys are looked up as "dialog.<base>.<name>" with "dialog.<name>" as the fallback, so base
    // gets exactly one trailing dot.
    if (!base.endsWith(".")) base += ".";
    return pr.getStringProperty("dialog." + base + name,
				pr.getStringProperty("dialog." + name));
  }

  /**
   * Walks the component tree depth first and collects every JButton, including those JOptionPane
   * creates for the labels.
   */
  static public Vector findButtons (Component comp) {
    return findButtons (comp, new Vector());
  }

  static public Vector findButtons (Component comp, Vector buttons) {
    // A JButton is not searched further even though it is itself a Container.
    if (comp instanceof JButton) {
      buttons.addElement(comp);
    } else if (comp instanceof Container) {
      Component[] cs = ((Container)comp).getComponents();
      for (int i=0; i<cs.length; ++i) {
	findButtons(cs[i], buttons);
      }
    }
    return buttons;
  }

  /**
   * Display a configurable dialog  and return the selected option.
   * <P>
   * See the general description of this class on how to set up your
   * <code>PropertyResources</code> properly.
   * <P>
   * This method differs from <code>PropertyDialog.show(...)</code> in
   * returning a <code>ReturnValue</code>, which holds the shown dialog
   * when the dialog is modeless.
   *
   * @param   parent   parent for the dialog generated (you can provide
   *                   <code>null</code> to create a parentless dialog
   * @param   pr       the <code>PropertyResources</code> object to get
   *                   the strings from
   * @param   name     name of the element
   * @param   buttons  textual representation of the buttons requested:
   *                   <code>name1 name2 name3 ...</code>
   * @param   args     any arguments you want inserted into the text property
   * @param   options  messages for the option pane
   * @param   image    icon shown in the option pane
   * @param   handler  a DialogHandler for callback messages from button clicks.
   *                   You MUST supply a non-null handler if you wish to return
   *                   immideately or be modeless to the main application. If
   *                   you provide no handler, the dialog will return the
   *                   return value of the selected button.
   *
   * @return  the return value indicating the selected option plus selections
   *          of optional check boxes
   *
   * @see aos.util.PropertyResources
   */
  static public ReturnValue showAndTell (Component parent,
					 PropertyResources pr,
					 String name,
					 String buttons,
					 String[] args,
					 Object[] options,
					 Icon image,
					 final DialogHandler handler) {
    boolean exclusive = false, throwAway = false;
    String returnButton = null;
    String[] names = null;
    JCheckBox[] boxes = null;
    int msgType;
    // The prefix picks the message type and is stripped so property keys use the bare name;
    // without a prefix the dialog is plain.
    if (name.startsWith("warning:")) {
      msgType = JOptionPane.WARNING_MESSAGE;
      name = name.substring(8);
    } else if (name.startsWith("error:")) {
      msgType = JOptionPane.ERROR_MESSAGE;
      name = name.substring(6);
    } else if (name.startsWith("question:")) {
      msgType = JOptionPane.QUESTION_MESSAGE;
      name = name.substring(9);
    } else if (name.startsWith("info:")) {
      msgType = JOptionPane.INFORMATION_MESSAGE;
      name = name.substring(5);
    } else if (name.startsWith("plain:")) {
      msgType = JOptionPane.PLAIN_MESSAGE;
      name = name.substring(6);
    } else { // default
      msgType = JOptionPane.PLAIN_MESSAGE;
    }
    // A leading '@' forces the blocking path even when a handler is given.
    if (buttons.startsWith("@")) {
      throwAway = true;
      buttons = buttons.substring(1);
    }
    // "[...]" before the button list names the check boxes; "[^" is skipped past. The group is
    // then removed so only button names remain for the split below.
    if (buttons.startsWith("[")) {
      int start = buttons.startsWith("[^") ? 2 : 1;
      int end   = buttons.indexOf("]");
      names = StringUtils.splitString(buttons.substring(start, end), " ");
      buttons = buttons.substring(end + 1);
    }
    String[] btnNames   = StringUtils.splitString(buttons," ");
    Object[] btnLabels  = new Object[btnNames.length];
    int[]    retVals    = new int[btnNames.length];
    boolean[] doRemain = new boolean[btnNames.length];
    String title = getProperty (pr, name, "title");
    String text  = getProperty (pr, name, "text");
    for (int i=0; i<btnNames.length; ++i) {
      // A trailing '!' keeps the dialog open after that button is pressed, on the handler path
      // only.
      if (btnNames[i].endsWith("!")) {
	doRemain[i] = true;
	btnNames[i] = btnNames[i].substring(0, btnNames[i].length() - 1);
      } else {
	doRemain[i] = false;
      }
      // A leading '*' marks the default button; for "ok=save" the default becomes "save", whose
      // label is resolved after the loop.
      if (btnNames[i].startsWith("*")) {
	btnNames[i] = btnNames[i].substring(1);
	int k = btnNames[i].indexOf("=");
	returnButton = (k < 1) ? btnNames[i] : btnNames[i].substring(k+1);
      }
      String k;
      if (btnNames[i].equals("ok")) {
	k = "ok";
	retVals[i] = 0;
      } else if (btnNames[i].startsWith("ok=")) {
	k = btnNames[i].substring(3);
	retVals[i] = 0;
      } else if (btnNames[i].equals("yes")) {
	k = "yes";
	retVals[i] = 1;
      } else if (btnNames[i].startsWith("yes=")) {
	k = btnNames[i].substring(4);
	retVals[i] = 1;
      } else if (btnNames[i].equals("no")) {
	k = "no";
	retVals[i] = 2;
      } else if (btnNames[i].startsWith("no=")) {
	k = btnNames[i].substring(3);
	retVals[i] = 2;
      } else if (btnNames[i].equals("cancel")) {
	k = "cancel";
	retVals[i] = 3;
      } else if (btnNames[i].startsWith("cancel=")) {
	k = btnNames[i].substring(7);
	retVals[i] = 3;
      } else {
	k = "unknown";
	retVals[i] = 3;
	text = "INTERNAL ERROR: illegal button name: "+btnNames[i];
      }
      // Each label is a String from the resources; buttons are matched to it later by identity, so
      // this exact object must reach JOptionPane.
      btnLabels[i] = getProperty(pr, name, k + ".label");
    }
    if (returnButton != null) {
      // The default is passed as a label string and must match the label object JOptionPane was
      // given.
      returnButton = getProperty (pr, name, returnButton + ".label");
    }
    Object[] message;
    // Given options replace the text lines and any check boxes, so no check box bits are added in
    // that case.
    if (options != null) {
      message = options;
    } else {
      if (args != null) text = MessageFormat.format(text, args);
      String[] lines = StringUtils.splitString(text, "|");

      if (names == null) {
	message = lines;
      } else {
	ButtonGroup bgrp = (exclusive) ? new ButtonGroup() : null;
	JPanel pnl = new JPanel();
	pnl.setLayout(new BoxLayout(pnl, BoxLayout.Y_AXIS));
	pnl.setBorder(BorderFactory.createEtchedBorder());
	boxes = new JCheckBox[names.length];
	// Message layout: the text lines, a blank spacer, then the panel of check boxes.
	int anz = lines.length + 2;
	message = new Object[anz];
	int ofs = 0;
	for (ofs = 0; ofs < lines.length; ++ofs) {
	  message[ofs] = lines[ofs];
	}
	message[ofs++] = " ";
	message[ofs++] = pnl;
	for (int i = 0; i < names.length; ++i) {
	  boolean sel = false;
	  String nm = names[i];
	  // A '+' prefix starts the box selected; '-' and no prefix both start it cleared.
	  if (nm.startsWith("+")) {
	    nm = nm.substring(1);
	    sel = true;
	  } else if (nm.startsWith("-")) {
	    nm = nm.substring(1);
	    sel = false;
	  }
	  text = getProperty (pr, name, nm + ".label");
	  boxes[i] = new JCheckBox(text, sel);
	  if (exclusive) bgrp.add(boxes[i]);
	  pnl.add(boxes[i]);
	}
      }
    }
    if (args != null) title = MessageFormat.format (title, args);
    JOptionPane pane = new JOptionPane (message,
					msgType,
					JOptionPane.DEFAULT_OPTION,
					image,
					btnLabels,
					returnButton);
    // When modalLock is set, a desktop parent is swapped for its enclosing frame, so a separate
    // dialog is used instead of an internal frame.
    if ((parent instanceof JDesktopPane) && Utils.modalLock) {
      parent = Utils.findFrame (parent);
    }
    if ((handler != null) && !throwAway) {
      if ((parent instanceof JDesktopPane) && Utils.modalLock) {
	parent = Utils.findFrame (parent);
      }
      final JCheckBox[] checkBoxes = boxes;
      Component result;
      // Modeless path: the internal frame is centred on the desktop and placed in the popup layer
      // above normal frames.
      if (parent instanceof JDesktopPane) {
	JDesktopPane dsktp = (JDesktopPane)parent;
	JInternalFrame dlg = new JInternalFrame (title, options != null, true);
	dlg.getContentPane().setLayout (new BorderLayout());
	dlg.getContentPane().add (pane, BorderLayout.CENTER);
	Dimension size = dlg.getPreferredSize(), screenSize = dsktp.getSize();
	dlg.setBounds ((screenSize.width - size.width) / 2,
		       (screenSize.height - size.height) / 2,
		       size.width,
		       size.height);
	dsktp.add (dlg, JDesktopPane.POPUP_LAYER);
	result = dlg;
	// Closing the frame, including after a button press that disposes it, reports CLOSED_OPTION
	// with the check box bits.
	dlg.addInternalFrameListener (new InternalFrameAdapter () {
	  public void internalFrameClosed (InternalFrameEvent evt) {
	    handler.handle (dlg, fixRet(checkBoxes, CLOSED_OPTION), null);
	  }
	});
      } else {
	// The cast needs a Frame or null parent; any other non-desktop Component throws
	// ClassCastException.
	final JDialog dlg = new JDialog ((Frame)parent, title, false);
	dlg.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	dlg.getContentPane().setLayout(new BorderLayout());
	dlg.getContentPane().add(pane, BorderLayout.CENTER);
	dlg.pack();

	if (parent != null) {
	  Rectangle r = parent.getBounds();
	  dlg.setLocation(r.x+r.width/2-dlg.getWidth()/2,
			  r.y+r.height/2-dlg.getHeight()/2);
	}
	dlg.addWindowListener (new WindowAdapter () {
	  public void windowClosed (WindowEvent evt) {
	    handler.handle (dlg, fixRet(checkBoxes, CLOSED_OPTION), null);
	  }
	});
	result = dlg;
      }
      // Our own listeners are attached by matching button text against the label objects by
      // identity, which relies on JOptionPane keeping the given String.
      Vector buttonVec = findButtons (result);
      Enumeration en = buttonVec.elements();
      final Container dlg = (Container)result;
      while (en.hasMoreElements()) {
	JButton button = (JButton)en.nextElement();
	for (int i = 0; i < btnLabels.length; ++i) {
	  if (button.getText() == btnLabels[i]) {
	    final JButton btn = button;
	    final int index = i;
	    button.addActionListener(new ActionListener() {
	      public void actionPerformed(ActionEvent e) {
		// The handler gets the button code plus check box bits, then the dialog is hidden and
		// disposed unless the button was marked '!'.
		handler.handle (btn, fixRet(checkBoxes, retVals[index]), null);
		if (!doRemain[index]) {
		  ((Component)dlg).setVisible(false);
		  if (dlg instanceof JInternalFrame) {
		    ((JInternalFrame)dlg).dispose();
		  } else {
		    ((JDialog)dlg).dispose();
		  }
		}
	      }
	    });
	    break;
	  }
	}
      }
      result.setVisible(true);
      // Returns at once with the shown component; retVal stays -1.
      return new ReturnValue(result);
    } else {
      Component dlg = null;
      if (parent instanceof JDesktopPane) {
	dlg = new ModalInternalFrame ( title, (JDesktopPane)parent, pane,
	  options!=null, true );
      } else {
        final JDialog p = pane.createDialog (parent, title);
	p.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
	dlg = p;
      }
      if (handler != null) {
	Vector buttonVec = findButtons (dlg);
	Enumeration en = buttonVec.elements();
	while (en.hasMoreElements()) {
	  JButton button = (JButton)en.nextElement();
	  for (int i = 0; i < btnLabels.length; ++i) {
	    if (button.getText() == btnLabels[i]) {
	      final JButton btn = button;
	      final int index = i;
	      button.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		  // On the blocking path the handler receives the button's position in the list, not its
		  // option code.
		  handler.handle (btn, index, null);
		}
	      });
	      break;
	    }
	  }
	}
      }
      if (parent instanceof JDesktopPane) {
	((ModalInternalFrame)dlg).setVisible (true);
      } else {
	((JDialog)dlg).show ();
      }
      // getValue holds the label object of the pressed button; a closed window or an unmatched
      // value yields CANCEL_OPTION.
      Object value = pane.getValue();
      if (value != null) {
	for (int i = 0; i < btnLabels.length; ++i) {
	  if (value == btnLabels[i]) {
	    return new ReturnValue( fixRet(boxes, retVals[i]));
	  }
	}
      }
      return new ReturnValue( fixRet(boxes, CANCEL_OPTION));
    }
  }

  /**
   * Display a configurable dialog  and return the selected option.
   * <P>
   * See the general description of this class on how to set up your
   * <code>PropertyResources</code> properly.
   *
   * @param   parent   parent for the dialog generated (you can provide
   *                   <code>null</code> to create a parentless dialog
   * @param   pr       the <code>PropertyResources</code> object to get
   *                   the strings from
   * @param   name     name of the element
   * @param   buttons  textual representation of the buttons requested:
   *                   <code>name1 name2 name3 ...</code>
   *
   * @return  the return value
   *
   * @see aos.util.PropertyResources
   */
  static public int show (Component parent,
			  PropertyResources pr,
			  String name,
			  String buttons) {
    return show (parent, pr, name, buttons, (String[])null);
  }

  /**
   * Display a configurable dialog  and return the selected option.
   * <P>
   * See the general description of this class on how to set up your
   * <code>PropertyResources</code> properly.
   *
   * @param   parent   parent for the dialog generated (you can provide
   *                   <code>null</code> to create a parentless dialog
   * @param   pr       the <code>PropertyResources</code> object to get
   *                   the strings from
   * @param   name     name of the element
   * @param   buttons  textual representation of the buttons requested:
   *                   <code>name1 name2 name3 ...</code>
   * @param   arg      an argument you want inserted into the text property
   *
   * @return  the return value
   *
   * @see aos.util.PropertyResources
   */
  static public int show (Component parent,
			  PropertyResources pr,
			  String name,
			  String buttons,
			  String arg) {
    return show(parent, pr, name, buttons, new String[]{arg});
  }

  /**
   * Display a configurable dialog  and return the selected option.
   * <P>
   * See the general description of this class on how to set up your
   * <code>PropertyResources</code> properly.
   *
   * @param   parent   parent for the dialog generated (you can provide
   *                   <code>null</code> to create a parentless dialog
   * @param   pr       the <code>PropertyResources</code> object to get
   *                   the strings from
   * @param   name     name of the element
   * @param   buttons  textual representation of the buttons requested:
   *                   <code>name1 name2 name3 ...</code>
   * @param   args     any arguments you want inserted into the text property
   *
   * @return  the return value
   *
   * @see aos.util.PropertyResources
   */
  static public int show (Component parent,
			  PropertyResources pr,
			  String name,
			  String buttons,
			  String[] args) {
    return show (parent, pr, name, buttons, args, null, null);
  }

  /**
   * Display a configurable dialog  and return the selected
   * option.
   * <P>
   * See the general description of this class on how to set up your
   * <code>PropertyResources</code> properly.
   *
   * @param   parent   parent for the dialog generated (you can provide
   *                   <code>null</code> to create a parentless dialog
   * @param   pr       the <code>PropertyResources</code> object to get
   *                   the strings from
   * @param   name     name of the element
   * @param   buttons  textual representation of the buttons requested:
   *                   <code>name1 name2 name3 ...</code>
   * @param   args     any arguments you want inserted into the text property
   * @param   options  messages for the option pane
   * @param   image    icon shown in the option pane
   *
   * @return the return value
   *
   * @see aos.util.PropertyResources
   */
  static public int show (Component parent,
			  PropertyResources pr,
			  String name,
			  String buttons,
			  String[] args,
			  Object[] options,
			  Icon image) {
    return show(parent, pr, name, buttons, args, options, image, null);
  }

  /**
   * Display a configurable dialog  and return the selected
   * option.
   * <P>
   * See the general description of this class on how to set up your
   * <code>PropertyResources</code> properly.
   *
   * @param   parent   parent for the dialog generated (you can provide
   *                   <code>null</code> to create a parentless dialog
   * @param   pr       the <code>PropertyResources</code> object to get
   *                   the strings from
   * @param   name     name of the element
   * @param   buttons  textual representation of the buttons requested:
   *                   <code>name1 name2 name3 ...</code>
   * @param   args     any arguments you want inserted into the text property
   * @param   options  messages for the option pane
   * @param   image    icon shown in the option pane
   * @param   handler  a DialogHandler for callback messages from button clicks.
   *                   You MUST supply a non-null handler if you wish to return
   *                   immideately or be modeless to the main application. If
   *                   you provide no handler, the dialog will return the
   *                   return value of the selected button.
   *
   * @return  the return value
   *
   * @see aos.util.PropertyResources
   */
  static public int show (Component parent,
			  PropertyResources pr,
			  String name,
			  String buttons,
			  String[] args,
			  Object[] options,
			  Icon image,
			  final DialogHandler handler) {
    // Modeless calls yield -1 here, since the result arrives through the handler instead.
    return showAndTell(parent,pr,name,buttons,args,options,image,handler).retVal;
  }
}
