package aos.jack.ed;

import javax.swing.SwingUtilities;

/**
 * Moves focus to the name field after the dialog has appeared. It can also select all of its text
 * so typing replaces it.
 */
class FocusValueThread extends Thread {

  private final boolean selectAll;
  private final BasicComponentDialog dialog;

  FocusValueThread(BasicComponentDialog dialog, boolean selectAll) {

    this.dialog = dialog;
    this.selectAll = selectAll;
  }

  /**
   * The 350 ms sleep keeps the event thread free. The focus change is queued back onto it.
   */
  public void run() {
    // give the window a chance to get set up and onscreen first
    try { sleep(350); }
    catch (Exception ex) {}
    // set focus on the name text field
    javax.swing.SwingUtilities.invokeLater(
        new Runnable() {
          public void run() {
            dialog.choiceEditor.requestFocus();
            if (selectAll)
              dialog.choiceEditor.selectAll();
          }
        }
    );
  }
}
