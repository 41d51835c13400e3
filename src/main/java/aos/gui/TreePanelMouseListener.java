/*
 * Mouse callbacks that TreePanel forwards from its tree, each given the panel the event came
 * through.
 */
package aos.gui;

import java.awt.event.MouseEvent;

public interface TreePanelMouseListener {

   public void mouseClicked(TreePanel tp, MouseEvent me);

   public void mouseEntered(TreePanel tp, MouseEvent me);

   public void mouseExited(TreePanel tp, MouseEvent me);

   public void mousePressed(TreePanel tp, MouseEvent me);

   public void mouseReleased(TreePanel tp, MouseEvent me);
}
