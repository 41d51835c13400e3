/*
 * Builds and shows three dialogs: connect by address, connect to a portal by name and address, and
 * ping an agent with a retry count and delay. Each show method first builds its components into
 * instance fields. It then passes them to PropertyDialog with a handler that acts on the pressed
 * button number. Connect work runs on a ConnectThread kept in one static field, so every instance
 * tracks the same single attempt, and canStartConnect asks the user before stopping a live one.
 * Workers report through ConnectCallback overrides that write to the status label on the Swing
 * thread, and on success they close the window holding the button.
 */
package aos.other;

import aos.dci.Portal;
import aos.dci.ReplyObserver;
import aos.jack.ed.EditorUtils;
import aos.jack.ed.JackEd;
import aos.swing.util.DialogHandler;
import aos.swing.util.IntegerTextField;
import aos.swing.util.NonBlankTextField;
import aos.swing.util.PropertyDialog;
import aos.swing.util.Utils;
import aos.util.PropertyResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Show connect and ping dialogs.
 *
 */
public class ConnectDialog {

  /**
   * Keeps the defaults of 3 retries and a delay of 1, which only seed the ping dialog's fields.
   */
  public ConnectDialog() {
  }

  /**
   * Field initializers run before this body, so these values replace the 3 and 1 declared below.
   */
  public ConnectDialog(int numTriesAllowed, int delayTime) {
    defaultRetries = numTriesAllowed;
    defaultDelay = delayTime;
  }

  /**
   * Stopping is cooperative: requestStop only sets a flag and the thread runs on until its connect
   * call returns, while the callbacks check the flag to drop late updates.
   */
  public static class ConnectThread extends Thread {
    /**
     * Volatile, so a stop requested from the dialog handler is seen by the worker and its
     * callbacks without locking.
     */
    protected volatile boolean stopRequested = false;
    public void requestStop() { stopRequested = true; }
    public boolean isStopRequested() { return stopRequested; }
  }

  /**
   * The connect callbacks put the prefix in front of each status message; the ping callback
   * ignores it.
   */
  public static class ConnectCallback extends ReplyObserver {
    String progressPrefix = EMPTY_STRING_1;
    public void setProgressPrefix(String prefix) { progressPrefix = prefix; }
  }

  /**
   * Static, so all ConnectDialog instances share it: at most one connect is tracked, and a cancel
   * from any dialog acts on the same thread. It is set when a worker starts and cleared when one
   * is stopped.
   */
  protected static ConnectThread connectThread = null;

  /**
   * The order of dialogComponents is the order the components are handed to PropertyDialog.
   */
  protected void initAddressDialog() {
    JLabel connect = new JLabel(
        this.resources.getStringProperty("dialog.connectAddress.message"));
    statusLabel = new JLabel(" ");
    statusLabel.setForeground(Color.blue);
    addressField = new JTextField(EMPTY_STRING_1, 30);
    dialogComponents = new Object[] {connect, addressField, statusLabel};
    Utils.forceFocus(addressField);
  }

  /**
   * Both fields are NonBlankTextField built from the optional-prompt texts; the second label
   * reuses the address prompt and sits just before the address field.
   */
  protected void initPortalDialog() {
    JLabel connect = new JLabel(
        this.resources.getStringProperty("dialog.connectPortal.message"));
    JLabel portalName = new JLabel(
        this.resources.getStringProperty("dialog.connectAddress.message"));
    statusLabel = new JLabel(" ");
    statusLabel.setForeground(Color.blue);
    nameField = new NonBlankTextField(
        this.resources.getStringProperty("dialog.optionalPortal.message"), 30);
    addressField = new NonBlankTextField(
        this.resources.getStringProperty("dialog.optionalAddress.message"), 30);
    dialogComponents = new Object[] {connect, nameField, portalName, addressField, statusLabel};
    Utils.forceFocus(nameField);
  }

  /**
   * The retry and delay fields start from defaultRetries and defaultDelay.
   */
  protected void initPingDialog() {
    JLabel ping = new JLabel(
        this.resources.getStringProperty("dialog.pingAgent.message"));
    nameField = new JTextField(EMPTY_STRING_1, 30);

    JLabel numRetries =
        new JLabel(this.resources.getStringProperty("dialog.pingAgent.numRetries.label"));
    retriesField = new IntegerTextField(defaultRetries, 4);

    JLabel delay = new JLabel(
        this.resources.getStringProperty("dialog.pingAgent.delay.label"));
    delayField = new IntegerTextField(defaultDelay, 4);

    // Puts the retry and delay pairs in one row; the strut keeps at least 10 pixels between them
    // and the glue takes any extra width.
    Box entry = Box.createHorizontalBox();
    entry.add(numRetries);
    entry.add(retriesField);
    entry.add(Box.createHorizontalStrut(10));
    entry.add(Box.createHorizontalGlue());
    entry.add(delay);
    entry.add(delayField);

    Box debugTests = Box.createHorizontalBox();
    // When debug mode is off the box is still added to the dialog, only empty.
    if (JackEd.debugMode) {
      debugTests.add(new JLabel("JNDI Testing: "));
      debugTests.add(Box.createHorizontalStrut(2));
      JButton lookup;
      debugTests.add(lookup = new JButton("call lookup(...)"));
      lookup.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // The name is read when the button is clicked, not when the dialog is built.
          System.err.println("lookup[" + nameField.getText() + "]");
          JDEPortal.lookupPrint(nameField.getText());
        }
      });
      debugTests.add(Box.createHorizontalStrut(3));
      JButton list;
      debugTests.add(list = new JButton("call list(...)"));
      list.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          System.err.println("debug - list[" + nameField.getText() + "]");
          JDEPortal.listPrint(nameField.getText());
        }
      });
      debugTests.add(Box.createHorizontalStrut(3));
      JButton listBindings;
      debugTests.add(listBindings = new JButton("call listBindings(...)"));
      listBindings.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          System.err.println("debug - listBindings[" + nameField.getText() + "]");
          JDEPortal.listBindingsPrint(nameField.getText());
        }
      });
    }

    statusLabel = new JLabel(" ");
    statusLabel.setForeground(Color.blue);
    dialogComponents = new Object[] {ping, nameField, Box.createVerticalStrut(5), entry, debugTests, statusLabel};
    Utils.forceFocus(nameField);
  }

  public void showConnectAddress(Container parent) {
    initAddressDialog();
    PropertyDialog.show(
        parent,
        this.resources,
        "connectNameserver",
        "*ok=connect! cancel",
        null,
        dialogComponents,
        null,
        new DialogHandler() {
          public void handle(Component parent, int buttonNumber, Object value) {
            // Button 0 starts the connect; the handler's component is the pressed button, which
            // the worker later re-enables and uses to find the window to close.
            if (buttonNumber == 0) {
              JButton connectButton = (JButton) parent;
              connectAddress(connectButton, addressField.getText());
            }
            // Buttons 3 or 4 only flag the live worker; clearing the static field lets the next
            // connect start without canStartConnect's warning.
            if ((buttonNumber == 3 || buttonNumber == 4)
                && connectThread != null
                && connectThread.isAlive()) {
              connectThread.requestStop();
              connectThread = null;
            }
          }
        });
  }

  public void showConnectPortal(Container parent) {
    initPortalDialog();
    PropertyDialog.show(
        parent,
        this.resources,
        "connectPortal",
        "*ok=connect! cancel",
        null,
        dialogComponents,
        null,
        new DialogHandler() {
          public void handle(Component parent, int buttonNumber, Object value) {
            if (buttonNumber == 0) {
              JButton connectButton = (JButton) parent;
              connectPortal(connectButton, nameField.getText(), addressField.getText());
            }
            if ((buttonNumber == 3 || buttonNumber == 4)
                && connectThread != null
                && connectThread.isAlive()) {
              connectThread.requestStop();
              connectThread = null;
            }
          }
        });
  }

  public void showPingAgent(Container parent) {
    initPingDialog();
    PropertyDialog.show(
        parent,
        this.resources,
        "pingAgent",
        "*ok=ping! cancel",
        null,
        dialogComponents,
        null,
        new DialogHandler() {
          public void handle(Component parent, int buttonNumber, Object value) {
            // Ping does not use connectThread: button 3 asks JDEPortal to cancel its current call
            // rather than flagging a thread.
            if (buttonNumber == 3) {
              JDEPortal.cancelCurrent();
            } else if (buttonNumber == 0) {
              pingAgent((JButton) parent, nameField.getText(), retriesField.getValue(), delayField.getValue());
            }
          }
        });
  }

  /**
   * Returns true when no worker is alive, or when the user picks choice 1 in the warning, which
   * stops the old worker. Any other answer returns false and leaves the running worker alone.
   */
  public boolean canStartConnect() {
    if (connectThread != null && connectThread.isAlive()) {
      if (EditorUtils.showPropertyDialog("warning:connect.portal.running",
                            "*yes=kill cancel") == 1) {
        connectThread.requestStop();
        connectThread = null;
        return true;
      }
    }
    else {
      return true;
    }
    return false;  // didn't kill
  }

  public void connectAddress(final JButton button, final String address) {
    // The callback is created before the thread, so this one-slot holder lets it see its owner
    // once assigned; while the slot is null the callback still updates the dialog.
    final ConnectThread[] owner = new ConnectThread[1];
    final ConnectCallback callback = new ConnectCallback() {
      public synchronized void arrived(String portal) {
        super.arrived(portal);
        // A stopped attempt can neither close the dialog nor overwrite the status of a newer
        // attempt.
        if (owner[0] != null && owner[0].isStopRequested()) return;
        disposeDialog(button, "%NS??", portal);
      }
      public synchronized void failed(String why) {
        super.failed(why);
        if (owner[0] != null && owner[0].isStopRequested()) return;
        setLabelText(statusLabel, why);
      }
      public synchronized void status(String why, int howMuch) {
        super.status(why, howMuch);
        if (owner[0] != null && owner[0].isStopRequested()) return;
        setLabelText(statusLabel, progressPrefix + why);
      }
    };
    statusLabel.setText(resources.getStringProperty("dialog.connecting.message"));
    // The button stays disabled until the worker finishes connectWithRetry.
    button.setEnabled(false);
    if (canStartConnect()) {
      // Stored in both places so the callbacks test their own thread's flag even after
      // connectThread is replaced or cleared.
      connectThread = owner[0] =
          new ConnectThread() {
            public void run() {
              JDEPortal.connectWithRetry(address, callback);
              button.setEnabled(true);
            }
          };
      connectThread.start();
    }
  }

  public void connectPortal(final JButton button, final String portal, final String address) {
    statusLabel.setText(resources.getStringProperty("dialog.connecting.message"));
    button.setEnabled(false);
    // These callbacks test self, captured inside run, so no holder array is needed.
    if (canStartConnect()) {
      connectThread =
          new ConnectThread() {
            public void run() {
              // Filled by arrived on the worker thread and read after connect returns. It stays
              // empty if arrived is never called.
              final StringBuffer buffer = new StringBuffer();
              final ConnectThread self = this;
              ConnectCallback callback = new ConnectCallback() {
                public synchronized void arrived(String portal) {
                  super.arrived(portal);
                  System.err.println("ARRIVED CALLED: info=[" + portal + "]");
                  // Clearing first keeps only the latest portal if arrived is called more than
                  // once; arrived skips the stop check because the dispose step below makes it.
                  buffer.delete(0, buffer.length());
                  buffer.append(portal);
                }

                public synchronized void failed(String why) {
                  super.failed(why);
                  System.err.println("FAILED CALLED: info=[" + why + "]");
                  if (self.isStopRequested()) return;
                  setLabelText(statusLabel, why);
                }

                public synchronized void status(String why, int howMuch) {
                  super.status(why,
                                                                  howMuch);
                  System.err.println("PROGRESS CALLED: info=[" +
                                     this.progressPrefix + why + "]");
                  if (self.isStopRequested()) return;
                  setLabelText(statusLabel, progressPrefix + why);
                }
              };
              // The dialog is disposed only when the call returns true. On false the callbacks
              // have already shown why in the status label. The portal name only goes on to
              // disposeDialogOnSuccess; the dialog has no SSL options.
              if (JDEPortal.connect(address, null, callback) && !isStopRequested()) {
                // The result passed on is the text from the last arrived call.
                disposeDialogOnSuccess(button, portal, buffer.toString());
              }
              button.setEnabled(true);
            }
          };
      connectThread.start();
    }
  }

  public void pingAgent(final JButton button, final String address,
                        final int retries, final int delay) {
    // The ping callbacks update the label every time; no stop flag is consulted.
    final ConnectCallback callback = new ConnectCallback() {
      public synchronized void failed(String why) {
        super.failed(why);
        setLabelText(statusLabel, why);
      }
      public synchronized void status(String why, int howMuch) {
        super.status(why, howMuch);
        setLabelText(statusLabel, why);
      }
      public synchronized void timeout() {
        super.timeout();
        setLabelText(statusLabel,
            resources.getStringProperty("dialog.noResponse.message"));
      }
    };
    button.setEnabled(false);
    new Thread() {
      public void run() {
        final String pinging =
            resources.getStringProperty("dialog.pinging.message");
        // Allows retries + 1 attempts in total, for example 3 retries gives up to 4 pings. A
        // negative value never reaches 0, so retrying goes on while isRunning returns true.
        int retriesLeft = retries;
        int status;
        // Taken once before the loop, so the reported time includes failed attempts and their
        // waits.
        long beginTM = System.currentTimeMillis();
        while (true) {
          setLabelText(statusLabel, pinging);
          // The delay field is scaled by 1000, so a delay of 1 passes 1000.
          status = JDEPortal.invoke(address, callback, 1000 * delay);
          // a status of 0 means the ping succeeded
          if (status == 0) {
            statusLabel.setText("Ping succeeded in " +
                                (System.currentTimeMillis() - beginTM) +
                                " milliseconds");
            break;
          }
          // For example, with 3 retries and repeated failures, retriesLeft goes 3, 2, 1, 0, and
          // the fourth failure reports failed. A false isRunning ends retrying at once.
          if (retriesLeft != 0 && JDEPortal.isRunning()) {
            retriesLeft--;
            // Going through callback.status routes the label update through setLabelText; the
            // waiting text is appended after one space.
            callback.status(Portal.pingStatusString(status) +
                                            ' ' + waitingMessage, 0);
            continue;
          }
          else {
            // The failure text comes from the status code of the last attempt.
            callback.failed(Portal.pingStatusString(status));
            break;
          }
        }
        button.setEnabled(true);
      }
    }.start();
  }

  /**
   * Closes the window that holds the given button.
   */
  public void disposeDialog(JButton parentButton, String portal,
                            String result) {
    Utils.disposeParentFrame(parentButton);
  }

  public void disposeDialogOnSuccess(JButton parent, String portal, String result) {
    Utils.disposeParentFrame(parent);
  }

  /**
   * Blocks the calling worker until the Swing event thread has set the text, so label changes
   * appear in call order. An exception from the wait is swallowed and the label keeps its old
   * text.
   */
  protected static void setLabelText(final JLabel label, final String text) {
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
        public void run() {
          label.setText(text);
        }
      });
    }
    catch (Exception e) {
    }
  }

  protected final static String EMPTY_STRING_1 = "";
  protected final static String EMPTY_STRING_2 = "";
  /**
   * Shared by the init methods and the handlers. Each init replaces them, so a handler reads the
   * components of the dialog this instance built most recently.
   */
  protected JTextField nameField;
  protected JTextField addressField;
  protected JLabel statusLabel;
  protected IntegerTextField delayField;
  protected IntegerTextField retriesField;
  protected Object[] dialogComponents;

  protected int defaultRetries = 3;
  protected int defaultDelay = 1;
  /**
   * Static, so one resource set serves every instance and the static waiting message below.
   */
  public static PropertyResources resources =
      new PropertyResources("aos/jack/ed/resources/ConnectPingDialog-i18n");
  /**
   * Declared after resources because static initializers run in text order; placed above, it would
   * read resources while still null.
   */
  protected static String waitingMessage =
      resources.getStringProperty("dialog.waiting.message");
}
