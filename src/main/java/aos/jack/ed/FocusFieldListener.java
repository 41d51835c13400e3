/*
 * Moves keyboard focus to a text field when fired, queuing the request on the Swing event thread
 * so pending events, such as a dialog showing, run first.
 */
package aos.jack.ed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

class FocusFieldListener implements ActionListener {

  FocusFieldListener (LinkDialog dlg, JTextField field) {
    this.dlg = dlg;
    this.field = field;
  }

  public void actionPerformed (ActionEvent e) {
    SwingUtilities.invokeLater (new Runnable() {
      public void run() {
		field.requestFocus();
      }
    });
  }

  private final JTextField field;
  private final LinkDialog dlg;
}
