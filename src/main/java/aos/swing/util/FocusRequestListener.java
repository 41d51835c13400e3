/*
 * Action listener that, when fired, queues a focus request for its component on the event-dispatch
 * thread, so the request runs after events already waiting there.
 */
package aos.swing.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

class FocusRequestListener implements ActionListener {

 private final Component component;

 FocusRequestListener(Component component) {
  this.component = component;
 }

 public void actionPerformed(ActionEvent e) {
  SwingUtilities.invokeLater(new Runnable() {
   private final FocusRequestListener listener = FocusRequestListener.this;
   public void run() {
    listener.component.requestFocus();
   }
  });
 }
}
