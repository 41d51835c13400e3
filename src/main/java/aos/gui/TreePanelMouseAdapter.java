/*
 * Implements every TreePanelMouseListener method as doing nothing, so a subclass overrides only
 * the mouse events it needs.
 */
package aos.gui;

import java.awt.event.MouseEvent;

public class TreePanelMouseAdapter implements TreePanelMouseListener {
   public void mouseClicked(TreePanel tp, MouseEvent me) {}

   public void mouseEntered(TreePanel tp, MouseEvent me) {}

   public void mouseExited(TreePanel tp, MouseEvent me) {}

   public void mousePressed(TreePanel tp, MouseEvent me) {}

   public void mouseReleased(TreePanel tp, MouseEvent me) {}
}
