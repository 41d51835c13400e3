package aos.jack.ed;

import javax.swing.SwingUtilities;

/**
 * Moves keyboard focus to the package field after the dialog has had time to appear.
 */
class FocusNameThread extends Thread {

  private final BasicComponentDialog dialog;

  FocusNameThread(BasicComponentDialog dialog) {

    this.dialog = dialog;
  }

  /**
   * The delay runs off the event thread. The focus request itself is made on the event thread, as
   * Swing requires.
   */
  public void run() {
    // give the window a chance to get set up and onscreen first
    try { sleep(350); }
    catch (Exception ex) {}
    // set focus on the package text field
    javax.swing.SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            dialog.packageEditor.requestFocus();
          }
        }
    );
  }
}
