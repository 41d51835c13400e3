/*
 * Builds a message dialog whose title, body text and control labels come from resource properties,
 * and shows it as a JDialog or, inside a desktop pane, as an internal frame. The constructor
 * strips any icon prefix from the root key and reads the text. It turns each button or checkbox
 * option into a Swing control. An option is either a string with marker characters or a
 * DialogButton or DialogCheckBox object. It then lays the controls out one way for Windows and
 * another way for other platforms. A button press that closes the dialog stores that button's id
 * in returnValue and disposes the window; show() then adds the checkbox states as high bits, which
 * getButtonValue and isCheckBoxSelected separate again. createDialogDesc and the String-spec show
 * overloads let a caller describe the whole dialog in one line.
 */
package aos.swing.util;

import aos.util.PropertyResources;
import aos.util.StringUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

public class PlatformDialog
{
  /**
   * Shared by every dialog and set through setCheckBoxLabelSplitLength. When it is above zero, any
   * checkbox whose label is longer than this many characters moves all checkboxes above the button
   * row. Zero turns the check off.
   */
  protected static int autoSplitCheckBoxLength = 0;

  // fields
  public Component dialog = null;

  protected boolean modal = true;
  /**
   * Holds the id of the button that closed the dialog and stays 0 (DIALOG_CLOSE) until a closing
   * button fires. show() adds the checkbox bits on top of it.
   */
  protected int returnValue = 0;

  /**
   * createButton sets this for each button flagged as default, so the last flagged button wins.
   * The constructor then makes it the root pane's default button and gives it focus.
   */
  protected JButton defaultButton = null; // which one does the user choose by default

  /**
   * Passed to getProperty for the title, the body and every label.
   */
  protected PropertyResources resources = null;
  /**
   * The property key prefix after any "warning:"-style prefix is stripped. It is final before any
   * button or checkbox is created, because their labels are looked up under it.
   */
  protected String root = null;
  protected DialogHandler dialogHandler = null;
  /**
   * After construction these three arrays are never null; they have zero length when no options of
   * that kind were given.
   */
  protected JButton[] actionButtons = null;
  protected JButton[] alternateButtons = null;
  protected JButton[] contentButtons = null;
  /**
   * Stays null when no close option was given, and closeDialog and the Escape binding depend on
   * that.
   */
  protected JButton closeButton = null;
  protected JCheckBox[] checkBoxes = null;

  protected int maxButtonWidth = 0;

  /**
   * Both flags are set while checkboxes are parsed (a '^' or '!' suffix, or a long label) and are
   * read afterwards by the layout step. One marked box therefore affects every box in the dialog.
   */
  protected boolean checkBoxesAboveButtons = false;
  protected boolean checkBoxesInGroup = false;

  /**
   * Static and set by useMacLayout. While it is true, the non-Windows layout is used on every
   * platform.
   */
  protected static boolean forceMacLayout = false;

  /**
   * The size of each scratch array in createDialogDesc, so at most 16 tokens of one kind fit into
   * a spec.
   */
  protected static final int MAX_BUTTONS = 16;
  /**
   * Content ids are CONTENT_BASE + 1 + index, so they sit above the action ids without overlap.
   */
  protected static final int CONTENT_BASE = 63;
  /**
   * The bit where checkbox states start in show()'s result. Button ids stay below 2^17 = 131072,
   * and checkbox i sets bit 17 + i.
   */
  protected static final int CHECKBOX_START_INDEX = 17;

  /**
   * Close and cancel share 0, and so does a dialog that no button closed.
   */
  public static final int DIALOG_CLOSE = 0;
  public static final int DIALOG_CANCEL = 0;

  /**
   * DIALOG_OK is the same value as DIALOG_ACTION_1, which is the id of the first action button.
   */
  public static final int DIALOG_OK = 1;

  public static final int DIALOG_ACTION_1 = 1;
  public static final int DIALOG_ACTION_2 = 2;
  public static final int DIALOG_ACTION_3 = 3;

  /**
   * Alternate buttons get negative ids, so a negative result means an alternate. show() subtracts
   * the checkbox bits in that case so the sign is kept.
   */
  public static final int DIALOG_ALT_1 = -1;
  public static final int DIALOG_ALT_2 = -2;
  public static final int DIALOG_ALT_3 = -3;

  /**
   * These are 64, 65 and 66, the ids createButton gives to the first three content buttons.
   */
  public static final int DIALOG_CONTENT_1 = CONTENT_BASE + 1;
  public static final int DIALOG_CONTENT_2 = CONTENT_BASE + 2;
  public static final int DIALOG_CONTENT_3 = CONTENT_BASE + 3;

  private static final int BORDER_MARGIN = 10;
  private static final int SMALL_MARGIN = 5;
  private static final int BORDER_PADDING = 10;
  private static final int SMALL_GAP = 5;

  /**
   * BUTTON_GAP and ICON_GAP space the non-Windows row, STRUT_GAP follows each button in the
   * Windows row, and buttons off the Mac are widened to MIN_BUTTON_WIDTH.
   */
  private static final int BUTTON_GAP = 8;
  private static final int ICON_GAP = 20;
  private static final int STRUT_GAP = 6;
  private static final int MIN_BUTTON_WIDTH = 70;

  /**
   * The parsed form of a one-line spec from createDialogDesc. An array stays null when the spec
   * had no token of that kind, and the constructor treats null as empty.
   */
  public static class DialogDesc
  {
    boolean modal = true;
    boolean resizable = false;
    Object[] actions = null;
    Object[] alternates = null;
    Object[] contents = null;
    Object[] checkBoxes = null;
    Object closeOption = null;
  }

  /**
   * Static, so the new length applies to every dialog built afterwards.
   */
  public static void setCheckBoxLabelSplitLength(int numChars)
  {
    autoSplitCheckBoxLength = numChars;
  }

  public PlatformDialog(Component parent,
                        boolean modal, boolean resizable,
                        PropertyResources m,
                        String root,
                        Object[] actions,
                        Object[] alternates,
                        Object[] contents,
                        Object closeOption)
  {
    // Passes no parms, contents, icon or handler, so the body comes from the root's "text"
    // property unchanged.
    this(parent, modal, resizable, m, root, actions, alternates, contents, closeOption, null, null, null, null);
  }

  public PlatformDialog(Component parent,
                        boolean modal, boolean resizable,
                        PropertyResources m,
                        String root,
                        Object[] actions,
                        Object[] alternates,
                        Object[] contents,
                        Object[] checkBoxes,
                        Object closeOption)
  {
    this(parent, modal, resizable, m, root, actions, alternates, contents, checkBoxes, closeOption, null, null, null, null);
  }

  public PlatformDialog(Component parent,
                        boolean modal, boolean resizable,
                        PropertyResources m,
                        String root,
                        Object[] actions,
                        Object[] alternates,
                        Object[] contents,
                        Object closeOption,
                        Object[] parms)
  {
    this(parent, modal, resizable, m, root, actions, alternates, contents, closeOption, parms, null, null, null);
  }

  public PlatformDialog(Component parent,
                        boolean modal, boolean resizable,
                        PropertyResources m,
                        String root,
                        Object[] actions,
                        Object[] alternates,
                        Object[] contents,
                        Object closeOption,
                        Object[] parms,
                        Object[] contentsWithoutTitle)
  {
    this(parent, modal, resizable, m, root, actions, alternates, contents, closeOption, parms, contentsWithoutTitle, null, null);
  }

  public PlatformDialog(Component parent,
                        boolean modal, boolean resizable,
                        PropertyResources m,
                        String root,
                        Object[] actions,
                        Object[] alternates,
                        Object[] contents,
                        Object closeOption,
                        Object[] parms,
                        Object[] contentsWithoutTitle,
                        Icon  icon)
  {
    this(parent, modal, resizable, m, root, actions, alternates, contents, closeOption, parms, contentsWithoutTitle, icon, null);
  }

  public PlatformDialog(Component parent,
                        boolean modal, boolean resizable,
                        PropertyResources m,
                        String root,
                        Object[] actions,
                        Object[] alternates,
                        Object[] contents,
                        Object closeOption,
                        Object[] parms,
                        Object[] contentsWithoutTitle,
                        Icon  icon,
                        DialogHandler dialogHandler)
  {
    // Forwards with null checkboxes to the full constructor.
    this(parent, modal, resizable, m, root, actions, alternates, contents, null, closeOption,
         parms, contentsWithoutTitle, icon, dialogHandler);
  }

  public PlatformDialog(Component parent,
                        boolean modal, boolean resizable,
                        PropertyResources m,
                        String root,
                        Object[] actions,
                        Object[] alternates,
                        Object[] contents,
                        Object[] checkBoxes,
                        Object closeOption,
                        Object[] parms,
                        Object[] contentsWithoutTitle,
                        Icon  icon,
                        DialogHandler dialogHandler)
  {
    this.resources = m;
    this.root = root;
    this.modal = modal;
    this.dialogHandler = dialogHandler;

    // A kind prefix on the root picks a standard option-pane icon from the look and feel and is
    // removed before any lookup. For example, "error:saveFailed" gives the error icon and the root
    // "saveFailed". The prefixed icon replaces any icon argument, and "plain:" only strips the
    // prefix.
    if (this.root.startsWith("warning:"))
    {
      icon = UIManager.getIcon("OptionPane.warningIcon");
      this.root = this.root.substring("warning:".length());
    }
    else if (this.root.startsWith("error:"))
    {
      icon = UIManager.getIcon("OptionPane.errorIcon");
      this.root = this.root.substring("error:".length());
    }
    else if (this.root.startsWith("question:"))
    {
      icon = UIManager.getIcon("OptionPane.questionIcon");
      this.root = this.root.substring("question:".length());
    }
    else if (this.root.startsWith("info:"))
    {
      icon = UIManager.getIcon("OptionPane.informationIcon");
      this.root = this.root.substring("info:".length());
    }
    else if (this.root.startsWith("plain:"))
    {
      this.root = this.root.substring("plain:".length());
    }

    // For root "saveFailed" this reads "dialog.saveFailed.text", with "dialog.text" as the
    // fallback.
    String body = getProperty(resources, this.root, "text");
    String title = getProperty(resources, this.root, "title");

    // parms fill MessageFormat placeholders such as {0}. They apply to the title always, but to
    // the body only when the body comes from properties.
    if (parms != null)
      title = MessageFormat.format(title, parms);

    // With no supplied contents, the body is split on '|' into one entry per line. For example,
    // "Disk full|Try again" becomes two left-aligned labels.
    if (contentsWithoutTitle == null)
    {
      if (parms != null)
        body = MessageFormat.format(body, parms);

      // parse body lines separated by vertical bars
      String lines[] = StringUtils.splitString(body, "|");
      contentsWithoutTitle = new Object[lines.length];
      for (int i = 0; i < lines.length; i++)
        contentsWithoutTitle[i] = lines[i];
    }

    JPanel messageBox = new JPanel();
    messageBox.setLayout(new BorderLayout());
    messageBox.setBorder(new EmptyBorder(BORDER_MARGIN, BORDER_MARGIN, BORDER_MARGIN, BORDER_MARGIN));

    JPanel messages = new JPanel();
    messages.setLayout(new BoxLayout(messages, BoxLayout.Y_AXIS));

    // Entries may be a String (one label), a String[] (one label per element) or any Component.
    // Any other type is reported on stderr and skipped.
    for (int i = 0; i < contentsWithoutTitle.length; i++)
    {
      Component theMessage = null;
      if (contentsWithoutTitle[i] instanceof String[])
      {
        String sa[] = (String[]) contentsWithoutTitle[i];
        for (int j = 0; j < sa.length; j++)
        {
          theMessage = new JLabel(""+sa[j]);
          ((JLabel) theMessage).setAlignmentX(0.0f);
          messages.add(theMessage);
        }
      }
      else if (contentsWithoutTitle[i] instanceof String)
      {
        theMessage = new JLabel(""+contentsWithoutTitle[i]);
        ((JLabel) theMessage).setAlignmentX(0.0f);
      }
      else if (contentsWithoutTitle[i] instanceof Component)
      {
        // The version tests compare strings lexically. "1.3.1" sorts below "1.4", while "1.8.0"
        // and "11" sort above it.
        theMessage = (Component) contentsWithoutTitle[i];

        // scroll panes are only aligned from Java 1.4 on
        if (theMessage instanceof JComponent &&
            (!(theMessage instanceof JScrollPane) ||
                    System.getProperty("java.version").compareTo("1.4") >= 0))
        {
          ((JComponent) theMessage).setAlignmentX(0.0f);
        }
      }
      else
      {
        System.err.println("Wrong component type for dialog:" +  contentsWithoutTitle[i]);
        continue;
      }

      // before Java 1.4, components other than scroll panes are
      // wrapped in an inner box for left justification.
      if (!(theMessage instanceof JScrollPane) &&
              System.getProperty("java.version").compareTo("1.4") < 0)
      {
        Box inner = Box.createHorizontalBox();
        inner.add(theMessage);
        inner.add(Box.createHorizontalGlue());

        messages.add(inner);
      }
      else
        messages.add(theMessage);
    }

    // Every button is created before layout, because createButton is where defaultButton gets
    // recorded.
    contentButtons = new JButton[(contents == null ? 0 : contents.length)];
    for (int i = 0; i < contentButtons.length; i++)
      contentButtons[i] = createButton(contents[i], CONTENT_BASE + i + 1, true, false);

    alternateButtons = new JButton[(alternates == null ? 0 : alternates.length)];
    // Alternate ids count down from -1 and action ids count up from 1, so DIALOG_ALT_n and
    // DIALOG_ACTION_n match position n. Content ids start at CONTENT_BASE + 1 (64), so
    // DIALOG_CONTENT_1 (64) is the first content button.
    for (int i = 0; i < alternateButtons.length; i++)
      alternateButtons[i] = createButton(alternates[i], -i-1, false, false);

    actionButtons = new JButton[(actions == null ? 0 : actions.length)];
    // Action i gets the id i + 1, so the first action returns DIALOG_ACTION_1.
    for (int i = 0; i < actionButtons.length; i++)
      actionButtons[i] = createButton(actions[i], i + 1, false, false);

    // The close button gets the id 0. Its listener forces it to close unless its own handler
    // returns false.
    if (closeOption != null)
      closeButton = createButton(closeOption, DIALOG_CLOSE, false, true);

    // Checkboxes are parsed here, before the layout decisions below, because parsing can set
    // checkBoxesInGroup and checkBoxesAboveButtons. Each box's handler receives the 1-based
    // position i + 1.
    this.checkBoxes = new JCheckBox[(checkBoxes == null ? 0 : checkBoxes.length)];
    for (int i = 0; i < this.checkBoxes.length; i++)
      this.checkBoxes[i] = this.createCheckBox(checkBoxes[i], i + 1);

    ButtonGroup checkBoxGroup = null;

    // row holding all the buttons
    JPanel allButtons = new JPanel();
    allButtons.setLayout(new BoxLayout(allButtons, BoxLayout.X_AXIS));

    // A ButtonGroup lets at most one of the boxes be selected at a time.
    if (checkBoxesInGroup)
      checkBoxGroup = new ButtonGroup();

    // either place checkboxes on top or beside depending on button and
    // checkbox arrangement and platform.
    JPanel checkBoxBox = new JPanel();
    checkBoxBox.setLayout(new BoxLayout(checkBoxBox, BoxLayout.Y_AXIS));
    for (int i = 0; i < this.checkBoxes.length; i++)
    {
      if (checkBoxesInGroup)
        checkBoxGroup.add(this.checkBoxes[i]);

      checkBoxBox.add(this.checkBoxes[i]);
    }

    boolean checkBoxesBesideButtons = false;
    // Checkboxes share the button row only under the non-Windows layout, when no box asked to go
    // above, when there are no content buttons (those take the left side of the row) and when at
    // least one box exists.
    if ((forceMacLayout || !Utils.isWindows()) &&
        !checkBoxesAboveButtons &&
        contentButtons.length == 0 && this.checkBoxes.length > 0)
    {
      checkBoxesBesideButtons = true;

      // when checkBoxes are placed on the same row as the other user buttons it
      // looks cleaner to adjust the positioning so the optical center
      // takes into account the varying sizes of the different components.
      int buttonHeight = (new JButton("Temp")).getPreferredSize().height;
      // A throwaway button measures the row height, and a strut of half the height difference
      // under the boxes lifts them level. For example, a 26 px button and a 22 px box give a 2 px
      // strut.
      int checkBoxHeight = this.checkBoxes[0].getPreferredSize().height;

      if (buttonHeight > checkBoxHeight)
        checkBoxBox.add(Box.createVerticalStrut((buttonHeight - checkBoxHeight) / 2));

      checkBoxBox.setAlignmentY((float)1.0);
      allButtons.add(checkBoxBox);
    }

    // The non-Windows row runs left to right: a gap as wide as the icon, content buttons, glue,
    // alternates in reverse, the close button, then actions in reverse. The first action therefore
    // ends up rightmost.
    if (forceMacLayout || !Utils.isWindows())
    {
      messages.setBorder(new EmptyBorder(SMALL_MARGIN, 0, SMALL_MARGIN, 0));

      // leave space for the icon
      if (icon != null)
        allButtons.add(Box.createHorizontalStrut(ICON_GAP + icon.getIconWidth()));

      int i = 0;
      for (i = 0; i < contentButtons.length; i++)
      {
        if (i != 0)
          allButtons.add(Box.createHorizontalStrut(BUTTON_GAP));

        allButtons.add(contentButtons[i]);
      }

      // At this point i equals contentButtons.length. When content buttons exist, glue pushes the
      // rest of the row right and an ICON_GAP separates the two groups.
      if (i != 0)
      {
        allButtons.add(Box.createHorizontalGlue());
        allButtons.add(Box.createHorizontalStrut(ICON_GAP));
      }

      if (contentButtons.length == 0)
        allButtons.add(Box.createHorizontalGlue());

      // all the alternate buttons that are anchored to the left of
      // actions
      int j;
      for (j = 0; j < alternateButtons.length; j++)
      {
        if (j != 0)
          allButtons.add(Box.createHorizontalStrut(BUTTON_GAP));

        // The order is reversed: alternates [a, b] show as b then a, which keeps alternate 1
        // nearest the actions.
        allButtons.add(alternateButtons[(alternateButtons.length - j) - 1]);
      }

      if (j != 0)
        allButtons.add(Box.createHorizontalStrut(ICON_GAP));

      // the close button precedes the action buttons
      if (closeButton != null)
      {
        allButtons.add(closeButton);
        if (actionButtons.length > 0)
          allButtons.add(Box.createHorizontalStrut(BUTTON_GAP));
      }

      for (int k = 0; k < actionButtons.length; k++)
      {
        if (k != 0)
          allButtons.add(Box.createHorizontalStrut(BUTTON_GAP));

        // Reversed as well: actions [ok, apply] show as apply then ok, so ok sits at the far
        // right.
        allButtons.add(actionButtons[actionButtons.length - k - 1]);
      }

      allButtons.setAlignmentX((float) 0.0);
    }
    else
    {
      // The Windows row puts glue on both ends to centre the buttons. They appear in the order
      // given: actions, alternates, contents, then close.
      messages.setBorder(new EmptyBorder(0, 0, BORDER_MARGIN, 0));

      // this is the order the buttons are placed under windows:

      // -- center all the buttons, adding STRUT_GAPs between them
      //    order is: action . alternate . content . close

      allButtons.add(Box.createHorizontalGlue());

      for (int k = 0; k < actionButtons.length; k++)
      {
        allButtons.add(actionButtons[k]);
        allButtons.add(Box.createHorizontalStrut(STRUT_GAP));
      }

      for (int j = 0; j < alternateButtons.length; j++)
      {
        allButtons.add(alternateButtons[j]);
        allButtons.add(Box.createHorizontalStrut(STRUT_GAP));
      }

      for (int i = 0; i < contentButtons.length; i++)
      {
        allButtons.add(contentButtons[i]);
        allButtons.add(Box.createHorizontalStrut(STRUT_GAP));
      }

      if (closeButton != null)
        allButtons.add(closeButton);

      allButtons.add(Box.createHorizontalGlue());
    }

    // When the checkboxes are not beside the buttons, they form a left-hand column above the
    // button row.
    if (!checkBoxesBesideButtons && this.checkBoxes.length != 0)
    {
      JPanel bottomBox = new JPanel();
      BorderLayout borderLayout = new BorderLayout();
      bottomBox.setLayout(borderLayout);
      bottomBox.add(checkBoxBox, BorderLayout.WEST);
      bottomBox.add(allButtons, BorderLayout.SOUTH);
      messageBox.add(bottomBox, BorderLayout.SOUTH);
    }
    else
    {
      messageBox.add(allButtons, BorderLayout.SOUTH);
    }

    // The messages take the centre of the BorderLayout, and the icon label takes the west side.
    messageBox.add(messages);

    // add icon for a certain class of dialogs
    if (icon != null)
   	{
      JLabel iconBox = new JLabel(icon);
      iconBox.setBorder(new EmptyBorder(0, BORDER_MARGIN, SMALL_MARGIN, BORDER_MARGIN));
      messageBox.add(iconBox, BorderLayout.WEST);
   	}

    // When Utils.modalLock is set, a desktop-pane parent is replaced by Utils.findFrame(parent)
    // before the internal-frame branch is tested.
    if (parent instanceof JDesktopPane && Utils.modalLock)
      parent = Utils.findFrame(parent);

    if (parent instanceof JDesktopPane)
    {
      try
      {
        if (modal)
        {
          this.dialog = new ModalInternalFrame(title,
                  (JDesktopPane) parent,
                  messageBox,
                  contentsWithoutTitle != null,
                  true);
        }
        else
        {
          JDesktopPane pane = (JDesktopPane) parent;
          // The second constructor argument is the resizable flag. contentsWithoutTitle is always
          // non-null here, and setResizable below applies the caller's value.
          JInternalFrame newInternalFrame = new JInternalFrame(title,
                                                               contentsWithoutTitle != null,
                                                               true);

          newInternalFrame.getContentPane().setLayout(new BorderLayout());
          newInternalFrame.getContentPane().add(messageBox, BorderLayout.CENTER);

          // The frame is centred in the pane. For example, a 300×150 frame in an 800×600 pane is
          // placed at (250, 225).
          Dimension frameSize = newInternalFrame.getPreferredSize();
          Dimension paneSize = pane.getSize();

          // center in the desktop pane
          newInternalFrame.setBounds((paneSize.width - frameSize.width) / 2,
                  (paneSize.height - frameSize.height) / 2,
                  frameSize.width, frameSize.height);

          // Being on POPUP_LAYER keeps the frame above frames on the desktop's default layer.
          pane.add(newInternalFrame, JDesktopPane.POPUP_LAYER);
          this.dialog = newInternalFrame;
          ((JInternalFrame)this.dialog).setIconifiable(true);
        }

        ((JInternalFrame)this.dialog).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        ((JInternalFrame)this.dialog).addInternalFrameListener(new InternalFrameAdapter()
        {
          // The frame's own close control is routed through closeDialog. That does nothing when
          // the dialog has buttons but no close button.
          public void internalFrameClosing(InternalFrameEvent evt)
          {
            closeDialog();
          }
        });

        ((JInternalFrame)this.dialog).setResizable(resizable);
      }
      catch (Exception e)
      {
        // On failure the parent becomes Utils.findFrame(parent), which lets the JDialog branch
        // below build the window whenever that result is not a desktop pane.
        System.err.println("--problem creating InternalFrame popup");
        System.err.println("" + e);
        parent = Utils.findFrame(parent);
      }
    }

    // This also runs after a failed internal-frame attempt. A successful attempt leaves parent as
    // a JDesktopPane, so this branch is skipped.
    if (parent == null || !(parent instanceof JDesktopPane))
    {
      // Only a JFrame is used as the owner. Any other parent gives an ownerless dialog, which
      // setLocationRelativeTo(null) centres on the screen.
      if (!(parent instanceof JFrame))
        parent = null;

      // The dialog is packed before setLocationRelativeTo, so the centring uses its final size.
      this.dialog = new JDialog((JFrame) parent, title, modal);
      ((JDialog)this.dialog).getContentPane().add(messageBox);

      ((JDialog)this.dialog).pack();
      ((JDialog)this.dialog).setResizable(resizable);
      ((JDialog)this.dialog).setLocationRelativeTo(parent);

      ((JDialog)this.dialog).setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      ((JDialog)this.dialog).addWindowListener(new WindowAdapter()
        {
          // As with the internal frame, the window's close box goes through closeDialog.
          public void windowClosing(WindowEvent e)
          {
            closeDialog();
          }
        });
    }

    // JDialog and JInternalFrame are both RootPaneContainers, so one cast serves either branch.
    JRootPane rootPane = ((RootPaneContainer) this.dialog).getRootPane();
    // Escape is bound only when closeDialog can act: when there is a close button, or when there
    // are no buttons at all.
    if (closeButton != null ||
        actionButtons.length == 0 && contentButtons.length == 0 && alternateButtons.length == 0)
    {
      rootPane.registerKeyboardAction(new ActionListener()
        {
          public void actionPerformed(ActionEvent e)
          {
            closeDialog();
          }
        }, null, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    // highlight the default button, if any
    if (defaultButton != null)
    {
      // Enter triggers the default button. Its focus request is queued on the event queue after
      // any requests made in createButton, so it runs last.
      rootPane.setDefaultButton(defaultButton);

      Runnable doRequestFocus = new Runnable()
        {
          public void run() {
            defaultButton.requestFocus();
          }
        };

        // request focus later when dialog is alive
        SwingUtilities.invokeLater(doRequestFocus);
    }
  }

  /**
   * With a close button, the close is a simulated click, so it runs through that button's handlers
   * and returns 0. With no buttons at all, the dialog handler is told DIALOG_CLOSE and the window
   * is disposed. Otherwise nothing happens, and the dialog stays open until one of its buttons
   * closes it.
   */
  public void closeDialog()
  {
    if (closeButton != null)
      closeButton.doClick();
    else if (actionButtons.length == 0 && contentButtons.length == 0 && alternateButtons.length == 0)
    {
      if (dialogHandler != null)
        dialogHandler.handle(dialog, DIALOG_CLOSE, null);

      disposeDialog();
    }
  }

  /**
   * Disposes whichever window kind was built. For a modal JDialog, this is what lets the blocked
   * show() call return.
   */
  private void disposeDialog()
  {
    if (dialog instanceof JDialog)
      ((JDialog)dialog).dispose();
    else if (dialog instanceof JInternalFrame)
      ((JInternalFrame)dialog).dispose();
  }

  /**
   * The label comes from getProperty under the root, so the name "ok" with root "saveFailed" reads
   * "dialog.saveFailed.ok.label", falling back to "dialog.ok.label".
   */
  private JButton createButton(Object option, int buttonIndex,
                               boolean contentButton, boolean closeButton)
  {
    final DialogButton dialogButton = toDialogButton(option, buttonIndex);
    final JButton button = new JButton(getProperty(resources, root, dialogButton.propertyName + ".label"));
    // Bottom alignment keeps the buttons and the checkbox column level within the BoxLayout row.
    button.setAlignmentY((float) 1.0);

    dialogButton.setButton(button);

    // you really should set the focus on an appropriate button.
    if (dialogButton.requestFocus)
    {
      // DialogButton.requestFocus defaults to true, so each button queues a focus request unless a
      // supplied DialogButton sets it to false.
      Runnable doRequestFocus = new Runnable()
      {
        public void run()
        {
          button.requestFocus();
        }
      };

      // request focus later
      SwingUtilities.invokeLater(doRequestFocus);
    }

    // enforce a minimum button width except on the Mac
    if (!Utils.isMac() && button.getPreferredSize().getWidth() < MIN_BUTTON_WIDTH)
      button.setPreferredSize(new Dimension(MIN_BUTTON_WIDTH, (int) button.getPreferredSize().getHeight()));

    // If several buttons are flagged as default, the later assignment replaces the earlier one.
    if (dialogButton.defaultButton)
      defaultButton = button;

    button.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          DialogButtonHandler l = dialogButton.handler;

          // The close decision is built in steps. It starts from the button's own flag, is forced
          // true for the close button and false for content buttons, and is replaced by the
          // handler's return value when a handler is set. For example, a content button whose
          // handler returns true still closes the dialog.
          boolean closeOption = dialogButton.closeAfterAction;
          if (closeButton)
            closeOption = true;

          if (contentButton)
            closeOption = false;

          // otherwise return what the user chooses
          if (l != null)
            closeOption = l.handle(button, dialogButton.id, dialog);

          // The dialog-wide handler hears about every press, closing or not, after the button's
          // own handler has run.
          if (dialogHandler != null)
            dialogHandler.handle(dialog, dialogButton.id, button);

          // Only a closing press records its id, so returnValue keeps the id of the button that
          // closed the dialog.
          if (closeOption)
          {
            returnValue = dialogButton.id;
            disposeDialog();
          }
        }
      });

    return button;
  }

  /**
   * Builds one checkbox from an option. As a side effect it may switch the whole dialog to
   * checkboxes-above-buttons.
   */
  private JCheckBox createCheckBox(Object option, int checkBoxIndex)
  {
    final DialogCheckBox dialogCheckBox = toDialogCheckBox(option);

    // The label comes from "<root>.<name>.label" through getProperty, and the initial check state
    // comes from defaultState.
    final JCheckBox checkBox = new JCheckBox(getProperty(resources, root, dialogCheckBox.propertyName + ".label"), dialogCheckBox.defaultState);

    checkBox.setEnabled(dialogCheckBox.defaultEnabled);

    dialogCheckBox.setCheckBox(checkBox);

    // you really should set the focus on an appropriate button.
    if (dialogCheckBox.requestFocus)
    {
      Runnable doRequestFocus = new Runnable()
      {
        public void run()
        {
          checkBox.requestFocus();
        }
      };

      // request focus later
      SwingUtilities.invokeLater(doRequestFocus);
    }

    // For example, with a split length of 40, a 55-character label moves every checkbox above the
    // buttons.
    if (autoSplitCheckBoxLength > 0 &&
            checkBox.getLabel().length() > autoSplitCheckBoxLength)
    {
      checkBoxesAboveButtons = true;
    }

    checkBox.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // checkBoxIndex is the 1-based position the constructor passed in, not the 0-based index
        // used in show()'s bits.
        DialogCheckBoxHandler l = dialogCheckBox.handler;
        if (l != null)
          l.handle(checkBox, checkBoxIndex, dialog);
      }
    });

    return checkBox;
  }

  /*
   -- name           =  button name, uses label that matches
   -- >name          =  button requests focus
   -- *name          =  button name is default button
   -- name!          =  button does not close the dialog
  */
  private DialogButton toDialogButton(Object option, int idBase)
  {
    // The markers are checked in a fixed order: a leading '>', then a leading '*', then a trailing
    // '!'. So ">*save!" yields "save", which takes focus, is the default and leaves the dialog
    // open. "*>save" keeps the '>' in the name. A supplied DialogButton is stripped the same way,
    // and its fields are changed in place.
    DialogButton dialogButton = null;

    if (option instanceof DialogButton)
    {
      dialogButton = (DialogButton) option;
      // For the close button (idBase 0) a supplied DialogButton is forced to id 0. Other supplied
      // buttons keep an id they were given, and one left at 0 takes its place's id as a name does.
      if (idBase == 0 || dialogButton.id == 0)
        dialogButton.id = idBase;
    }
    else if (option instanceof String)
    {
      // A string option always takes the id of its position.
      String name = (String) option;
      dialogButton = new DialogButton(name);
      dialogButton.id = idBase;
    }

    if (dialogButton != null)
    {
      if (dialogButton.propertyName.startsWith(">"))
      {
        dialogButton.propertyName = dialogButton.propertyName.substring(1);
        dialogButton.requestFocus = true;
      }

      if (dialogButton.propertyName.startsWith("*"))
      {
        dialogButton.propertyName = dialogButton.propertyName.substring(1);
        dialogButton.defaultButton = true;
      }

      // replace passed string, removing trailing '!'
      if (dialogButton.propertyName.endsWith("!"))
      {
        dialogButton.propertyName =dialogButton.propertyName.substring(0, dialogButton.propertyName.length()-1);
        dialogButton.closeAfterAction = false;
      }
    }

    return dialogButton;
  }

  private DialogCheckBox toDialogCheckBox(Object option)
  {
    // A supplied DialogCheckBox is used as it is, and only strings are parsed. Suffixes are
    // stripped '!' first and then '^', so a box marked both ways is written "name^!".
    DialogCheckBox dialogCheckBox = null;

    if (option instanceof DialogCheckBox)
      dialogCheckBox = (DialogCheckBox) option;
    else if (option instanceof String)
    {
      String name = (String) option;
      boolean defaultChecked = false;
      boolean requestFocus = false;

      // leading '>' requests focus
      if (name.startsWith(">"))
      {
        requestFocus = true;
        name = name.substring(1);
      }

      if (name.startsWith("*"))
      {
        defaultChecked = true;
        name = name.substring(1);
      }

      if (name.endsWith("!"))
      {
        // A '!' on any one box puts every box of the dialog into a single ButtonGroup.
        checkBoxesInGroup = true;
        name = name.substring(0, name.length()-1);
      }

      if (name.endsWith("^"))
      {
        // The flag is an instance field, so its current value also becomes this box's aboveButtons
        // and that of every later box.
        checkBoxesAboveButtons = true;
        name = name.substring(0, name.length()-1);
      }

      // A box built from a string has no handler and starts enabled.
      dialogCheckBox = new DialogCheckBox(name, null, defaultChecked, true, checkBoxesAboveButtons);

      if (requestFocus)
        dialogCheckBox.requestFocus = true;
    }

    return dialogCheckBox;
  }

  /**
   * Appends the dot when the root lacks it, then looks up "dialog.<root>.<propName>". The lookup
   * of "dialog.<propName>" is passed as the second argument, so with root "save" and "title" the
   * keys are "dialog.save.title" and "dialog.title".
   */
  protected static String getProperty(PropertyResources m, String r, String propName)
  {
    if (!r.endsWith("."))
      r = r + ".";
    return m.getStringProperty("dialog." + r + propName,
                               m.getStringProperty("dialog." + propName));
  }

  /**
   * For a modal JDialog, show() blocks until a button disposes the window. A non-modal dialog
   * returns at once, carrying only the checkbox states at that moment.
   */
  public int show()
  {
    // setIcon and setSelected may throw a PropertyVetoException. Any failure is ignored and the
    // frame is made visible anyway.
    if (dialog instanceof JInternalFrame)
    {
      try
      {
        ((JInternalFrame)dialog).setIcon(false);
        ((JInternalFrame)dialog).setSelected(true);
      }
      catch (Exception e)
      {
      }

      ((JInternalFrame)dialog).setVisible(true);
    }
    else
      ((JDialog)dialog).show();

    for (int i = 0; i < checkBoxes.length; i++)
    {
      if (checkBoxes[i].isSelected())
      {
        // Alternate 2 (-2) with box 0 checked gives -2 - 131072 = -131074. Action 1 with boxes 0
        // and 1 checked gives 1 + 131072 + 262144 = 393217.
        if (returnValue < 0)
          returnValue -= Math.pow(2, CHECKBOX_START_INDEX + i);
        else
          returnValue += Math.pow(2, CHECKBOX_START_INDEX + i);
      }
    }

    return returnValue;
  }

  /**
   * Masks the low 17 bits of the magnitude and restores the sign. So -131074 becomes -(131074 &
   * 131071) = -2, and 393217 becomes 1.
   */
  public static int getButtonValue(int returnValue)
  {
    if (returnValue < 0)
      return -((-returnValue) & ((int) Math.pow(2, CHECKBOX_START_INDEX) - 1));
    else
      return returnValue & ((int) Math.pow(2, CHECKBOX_START_INDEX) - 1);
  }

  /**
   * Works on the magnitude with a 0-based index, matching show(). For 393217 and index 1, bit
   * 262144 is set, so the result is true.
   */
  public static boolean isCheckBoxSelected(int returnValue, int checkBoxIndex)
  {
    if (returnValue < 0)
      returnValue = -returnValue;

    return (returnValue & (int) Math.pow(2, CHECKBOX_START_INDEX + checkBoxIndex)) != 0;
  }

  /**
   * description is the one-line spec the dialog was built from. A name that is not in it is logged
   * with a stack dump, and the result is false.
   */
  public static boolean isCheckBoxSelected(int returnValue, String description, String checkBoxName)
  {
    int checkBoxIndex = getCheckBoxIndex(description, checkBoxName);
    if (checkBoxIndex < 0)
    {
      System.err.println("BUG: please report this problem!");
      System.err.println("No checkbox [" + checkBoxName + "] in [" + description + "]");
      Thread.dumpStack();
      return false;
    }
    else
    {
      return isCheckBoxSelected(returnValue, checkBoxIndex);
    }
  }

  //-- static helper methods
  //-- call one of these to just make and use the dialog right away.
  public static int show(Component parent, boolean modal, boolean resizable,
                         PropertyResources r, String root,
                         Object[] actions,
                         Object[] alternates,
                         Object[] contents,
                         Object closeOption)
    {
    // Each static helper builds the dialog and calls show(), so it returns the combined button and
    // checkbox value.
    PlatformDialog md = new PlatformDialog(parent, modal, resizable, r, root, actions, alternates, contents, closeOption);
    return md.show();
    }

  public static int show(Component parent, boolean modal, boolean resizable,
                         PropertyResources r, String root,
                         Object[] actions,
                         Object[] alternates,
                         Object[] contents,
                         Object[] checkBoxes,
                         Object closeOption)
    {
    PlatformDialog md = new PlatformDialog(parent, modal, resizable, r, root, actions, alternates, contents, checkBoxes, closeOption);
    return md.show();
    }

  public static int show(Component parent, boolean modal, boolean resizable,
                         PropertyResources r, String root,
                         Object[] actions,
                         Object[] alternates,
                         Object[] contents,
                         Object closeOption,
                         Object[] parms)
    {
    PlatformDialog md = new PlatformDialog(parent, modal, resizable, r, root, actions, alternates, contents, closeOption, parms);
    return md.show();
    }

  public static int show(Component parent, boolean modal, boolean resizable,
                         PropertyResources r, String root,
                         Object[] actions,
                         Object[] alternates,
                         Object[] contents,
                         Object[] checkBoxes,
                         Object closeOption,
                         Object[] parms)
    {
    PlatformDialog md = new PlatformDialog(parent, modal, resizable, r, root, actions, alternates, contents, checkBoxes, closeOption, parms, null, null, null);
    return md.show();
    }

  public static int show(Component parent, boolean modal, boolean resizable,
                         PropertyResources r, String root,
                         Object[] actions,
                         Object[] alternates,
                         Object[] contents,
                         Object closeOption,
                         Object[] parms,
                         Object[] contentsWithoutTitle)
    {
    PlatformDialog md = new PlatformDialog(parent, modal, resizable, r, root, actions, alternates, contents, closeOption, parms, contentsWithoutTitle);
    return md.show();
    }

  public static int show(Component parent, boolean modal, boolean resizable,
                         PropertyResources r, String root,
                         Object[] actions,
                         Object[] alternates,
                         Object[] contents,
                         Object[] checkBoxes,
                         Object closeOption,
                         Object[] parms,
                         Object[] contentsWithoutTitle)
    {
    PlatformDialog md = new PlatformDialog(parent, modal, resizable, r, root, actions, alternates, contents, checkBoxes, closeOption, parms, contentsWithoutTitle, null, null);
    return md.show();
    }

  public static int show(Component parent, boolean modal, boolean resizable,
                         PropertyResources r, String root,
                         Object[] actions,
                         Object[] alternates,
                         Object[] contents,
                         Object closeOption,
                         Object[] parms,
                         Object[] contentsWithoutTitle,
                         Icon icon)
    {
    PlatformDialog md = new PlatformDialog(parent, modal, resizable, r, root, actions, alternates, contents, closeOption, parms, contentsWithoutTitle, icon);
    return md.show();
    }


  public static int show(Component parent, boolean modal, boolean resizable,
                         PropertyResources r, String root,
                         Object[] actions,
                         Object[] alternates,
                         Object[] contents,
                         Object[] checkBoxes,
                         Object closeOption,
                         Object[] parms,
                         Object[] contentsWithoutTitle,
                         Icon icon)
    {
    PlatformDialog md = new PlatformDialog(parent, modal, resizable, r, root, actions, alternates, contents, checkBoxes, closeOption, parms, contentsWithoutTitle, icon, null);
    return md.show();
    }

  public static int show(Component parent, boolean modal, boolean resizable,
                         PropertyResources r, String root,
                         Object[] actions,
                         Object[] alternates,
                         Object[] contents,
                         Object closeOption,
                         Object[] parms,
                         Object[] contentsWithoutTitle,
                         Icon icon,
                         DialogHandler l)
    {
    PlatformDialog md = new PlatformDialog(parent, modal, resizable, r, root, actions, alternates, contents, closeOption, parms, contentsWithoutTitle, icon, l);
    return md.show();
    }

  public static int show(Component parent, boolean modal, boolean resizable,
                         PropertyResources r, String root,
                         Object[] actions,
                         Object[] alternates,
                         Object[] contents,
                         Object[] checkBoxes,
                         Object closeOption,
                         Object[] parms,
                         Object[] contentsWithoutTitle,
                         Icon icon,
                         DialogHandler l)
    {
    PlatformDialog md = new PlatformDialog(parent, modal, resizable, r, root, actions, alternates, contents, checkBoxes, closeOption, parms, contentsWithoutTitle, icon, l);
    return md.show();
    }

  public JCheckBox[] getCheckBoxes()
  {
    return checkBoxes;
  }

  public void setDialogTitle(String newTitle)
  {
    if (dialog instanceof JInternalFrame)
      ((JInternalFrame)dialog).setTitle(newTitle);
    else if (dialog instanceof JDialog)
      ((JDialog)dialog).setTitle(newTitle);
  }

  /**
   * Static, so the choice applies to dialogs built afterwards until it is changed.
   */
  public static void useMacLayout(boolean force)
  {
    forceMacLayout = force;
  }

  /*
    -- an internal layout specification used for
       creating dialogs.
    -- format is one line, optionally starting with '!' (non-modal)
       and/or '#' (resizable), followed by tokens:
          name / .name  action button
          ;name         alternate button
          !name         content button
          ~name         close button
          -name         checkbox
          +name         checkbox that starts checked
  */
  public static DialogDesc createDialogDesc(String spec)
  {
    // Tokens are gathered into 16-slot scratch arrays and then copied into arrays of exact size.
    // Any kind with no tokens stays null in the result.
    Object[] actions = new Object[MAX_BUTTONS];
    Object[] alternates = new Object[MAX_BUTTONS];
    Object[] contents = new Object[MAX_BUTTONS];
    Object[] checkBoxes = new Object[MAX_BUTTONS];

    Object closeOption = null;
    int actionCount = 0;
    int alternateCount = 0;
    int contentCount = 0;
    int checkBoxCount = 0;
    DialogDesc result = new DialogDesc();

    // A null spec yields a modal, non-resizable description with no options at all.
    if (spec == null)
      return result;

    spec = spec.trim();

    int hpos = 0;
    char ch = spec.charAt(hpos);
    // Leading '!' and '#' characters are flags, so "#!" makes the dialog resizable and non-modal.
    // Because this loop runs before tokenising, a spec cannot start with a '!' content token:
    // "!help ok" reads as non-modal with the actions "help" and "ok". The ' ' sentinel ends the
    // loop at the end of the string.
    while (ch == '!' || ch == '#')
    {
      if (ch == '!')
        result.modal = false;
      else if (ch == '#')
        result.resizable = true;

      hpos++;
      ch = hpos < spec.length() ? spec.charAt(hpos) : ' ';
    }

    StringTokenizer st = new StringTokenizer(spec.substring(hpos));

    while (st.hasMoreTokens())
    {
      String token = st.nextToken();
      // For example, "# *ok ;more ~cancel -remember^" gives resizable, actions ["*ok"], alternates
      // ["more"], close "cancel" and checkboxes ["remember^"]. Markers after the first character
      // are left for toDialogButton and toDialogCheckBox to read.
      switch (token.charAt(0))
      {
        // close button
        case '~':
          // Only one close option is kept, so a later '~' token replaces an earlier one.
          closeOption = token.substring(1);
          break;
        // explicit action button
        case '.':
          actions[actionCount++] = token.substring(1);
          break;
        case '!':
          contents[contentCount++] = token.substring(1);
          break;
        case ';':
          alternates[alternateCount++] = token.substring(1);
          break;
        case '-':
          checkBoxes[checkBoxCount++] = token.substring(1);
          break;
        // checkbox that starts checked, prefixed with *
        case '+':
          // The '+' is rewritten as a leading '*', which toDialogCheckBox reads as starting
          // checked.
          checkBoxes[checkBoxCount++] = "*" + token.substring(1);
          break;
        // no prefix means action button
        default:
          actions[actionCount++] = token;
          break;
      }
    }

    if (checkBoxCount > 0)
    {
      result.checkBoxes = new Object[checkBoxCount];
      System.arraycopy(checkBoxes, 0, result.checkBoxes, 0, checkBoxCount);
    }

    if (actionCount > 0)
    {
      result.actions = new Object[actionCount];
      System.arraycopy(actions, 0, result.actions, 0, actionCount);
    }

    if (alternateCount > 0)
    {
      result.alternates = new Object[alternateCount];
      System.arraycopy(alternates, 0, result.alternates, 0, alternateCount);
    }

    if (contentCount > 0)
    {
      result.contents = new Object[contentCount];
      System.arraycopy(contents, 0, result.contents, 0, contentCount);
    }

    result.closeOption = closeOption;

    return result;
  }

  /**
   * If you know the dialog description from a dialog property, this returns
   * the index of the checkbox with that name.
   */
  public static int getCheckBoxIndex(String dialogDesc, String boxName)
  {
    // walk the description loop until you find the checkbox with name
    String tokens[] = StringUtils.splitString(dialogDesc, " ");
    // Only '-' and '+' tokens are counted, so the index is 0-based among the checkboxes and
    // matches the bits in show(). The trailing '!' and '^' are stripped as toDialogCheckBox does.
    // For example, in "ok -a +b^" the box "b" has index 1. A name that is not found gives -1.
    int checkBoxIndex = 0;

    for (int j = 0; j < tokens.length; j++)
    {
      if (tokens[j].startsWith("-") || tokens[j].startsWith("+"))
      {
        String name = tokens[j].substring(1);
        if (name.endsWith("!"))
          name = name.substring(0, name.length()-1);

        if (name.endsWith("^"))
          name = name.substring(0, name.length()-1);

        if (name.equals(boxName))
          return checkBoxIndex;

        checkBoxIndex++;
      }
    }

    return -1;
  }

  //-- apps can also use this short form, which has compressed description
  //-- meaning rather than explicitly passing the button buffers in
  //-- they are part of the description text.  See above.
  public static int show(Component parent,
                         PropertyResources r, String root,
                         String info)
    {
    // info is a createDialogDesc spec that takes the place of the separate option arrays.
    return show(parent, r, root, info, null, null, null);
    }

    public static int show(Component parent,
                           PropertyResources r, String root,
                           String info, Object[] parms)
    {
      return show(parent, r, root, info, parms, null, null);
    }

  public static int show(Component parent,
                         PropertyResources r, String root,
                         String info,
                         Object[] parms,
                         Object[] contentsWithoutTitle)
    {
    return show(parent, r, root, info, parms, contentsWithoutTitle, null);
    }

    public static int show(Component parent,
                           PropertyResources r, String root,
                           String info,
                           Object[] parms,
                           Object[] contentsWithoutTitle,
                           Icon icon)
    {
      return show(parent, r, root, info, parms, contentsWithoutTitle, icon, null);
    }

    public static int show(Component parent,
                           PropertyResources r, String root,
                           String info,
                           Object[] parms,
                           Object[] contentsWithoutTitle,
                           Icon icon,
                           DialogHandler l)
    {
      // The modal and resizable values come from the spec's leading flags, not from parameters.
      DialogDesc dd = createDialogDesc(info);
      PlatformDialog md = new PlatformDialog(parent, dd.modal, dd.resizable, r, root, dd.actions, dd.alternates, dd.contents, dd.checkBoxes, dd.closeOption, parms, contentsWithoutTitle, icon, l);
      return md.show();
    }

  /**
   * A button option with its own handler and flags. An id left at 0 is replaced by the id of its
   * position, and createButton attaches the real JButton.
   */
  public static class DialogButton
  {
    public String propertyName;
    public DialogButtonHandler handler;

    public boolean closeAfterAction;
    public boolean defaultButton;
    /**
     * Because this defaults to true, each DialogButton queues a focus request when its button is
     * created.
     */
    public boolean requestFocus = true;
    public JButton button;
    /**
     * The value returned by show() when this button closes the dialog; 0 means toDialogButton
     * assigns the id.
     */
    public int id;

    public DialogButton(String propertyName)
    {
      // Buttons close the dialog after their action unless told otherwise.
      this(propertyName, null, true, false);
    }

    public DialogButton(String propertyName, boolean defaultButton)
    {
      this(propertyName, null, true, defaultButton);
    }

    public DialogButton(String propertyName,
                         DialogButtonHandler handler)
    {
      this(propertyName, handler, true, false);
    }

    public DialogButton(String propertyName,
                         DialogButtonHandler handler,
                         boolean defaultButton)
    {
      this(propertyName, handler, true, defaultButton);
    }

    public DialogButton(String propertyName,
                         DialogButtonHandler handler,
                         boolean closeAfterAction,
                         boolean defaultButton)
    {
      this(propertyName, handler, closeAfterAction, defaultButton, 0);
    }

    public DialogButton(String propertyName,
                         DialogButtonHandler handler,
                         boolean closeAfterAction,
                         boolean defaultButton,
                         int id)
    {
      this.propertyName = propertyName;
      this.handler = handler;
      this.defaultButton = defaultButton;
      this.closeAfterAction = closeAfterAction;
      this.id = id;
    }

    /**
     * Before a JButton is attached this does nothing, and isEnabled reports true.
     */
    public void setEnabled(boolean value)
    {
      if (button != null)
        button.setEnabled(value);
    }

    public boolean isEnabled()
    {
      if (button != null)
        return button.isEnabled();
      else
        return true;
    }

    void setButton(JButton button)
    {
      this.button = button;
    }
  }

  /**
   * The returned boolean replaces the button's close decision. id is the button's id, and od is
   * the dialog window.
   */
  public interface DialogButtonHandler
  {
    // returns whether to close window
    // od parameter is the dialog component
    public boolean handle(JButton x, int id, Object od);
  }

  /**
   * A checkbox option. createCheckBox attaches the JCheckBox, and until then the accessors report
   * enabled and selected.
   */
  public static class DialogCheckBox
  {
    public String propertyName;
    public DialogCheckBoxHandler handler;

    public boolean defaultState = false;
    public boolean defaultEnabled = true;
    public boolean requestFocus = true;
    public boolean aboveButtons;

    public JCheckBox checkBox;

    public DialogCheckBox(String propertyName)
    {
      this(propertyName, null, false, true, false);
    }

    public DialogCheckBox(String propertyName, boolean defaultState)
    {
      this(propertyName, null, defaultState, true, false);
    }

    public DialogCheckBox(String propertyName, boolean defaultState, boolean aboveButtons)
    {
      this(propertyName, null, defaultState, true, aboveButtons);
    }

    public DialogCheckBox(String propertyName, boolean defaultState, boolean defaultEnabled, boolean aboveButtons)
    {
      this(propertyName, null, defaultState, defaultEnabled, aboveButtons);
    }

    public DialogCheckBox(String propertyName,
                          DialogCheckBoxHandler handler)
    {
      // Unlike the other short forms, this one starts the box checked.
      this(propertyName, handler, true, false, false);
    }

    public DialogCheckBox(String propertyName,
                          DialogCheckBoxHandler handler,
                          boolean defaultState)
    {
      this(propertyName, handler, defaultState, true, false);
    }

    public DialogCheckBox(String propertyName,
                          DialogCheckBoxHandler handler,
                          boolean defaultState,
                          boolean defaultEnabled,
                          boolean aboveButtons)
    {
      this.propertyName = propertyName;
      this.handler = handler;
      this.defaultState = defaultState;
      this.defaultEnabled = defaultEnabled;
      this.aboveButtons = aboveButtons;
    }

    public void setEnabled(boolean value)
    {
      if (checkBox != null)
        checkBox.setEnabled(value);
    }

    public boolean isEnabled()
    {
      if (checkBox != null)
        return checkBox.isEnabled();
      else
        return true;
    }

    public void setSelected(boolean value)
    {
      if (checkBox != null)
        checkBox.setSelected(value);
    }

    /**
     * Reports true until a JCheckBox is attached.
     */
    public boolean isSelected()
    {
      if (checkBox != null)
        return checkBox.isSelected();
      else
        return true;
    }

    void setCheckBox(JCheckBox checkBox)
    {
      this.checkBox = checkBox;
    }
  }

  public interface DialogCheckBoxHandler
  {
    /**
     * buttonId receives the 1-based position of the checkbox, as passed by createCheckBox.
     */
    public void handle(JCheckBox x, int buttonId, Object od);
  }

  /**
   * Lets code in the same package close a dialog without going through its buttons or handlers.
   */
  static void disposeOf(PlatformDialog md)
  {
    md.disposeDialog();
  }

  public static void main(String[] args)
  {
  }
}
