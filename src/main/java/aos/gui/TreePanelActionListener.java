/*
 * Keyboard action callback that also receives the panel it fired in.
 */
package aos.gui;

import java.awt.event.ActionEvent;

public interface TreePanelActionListener {

   void actionPerformed(TreePanel tp, ActionEvent ae);
}
