package aos.gui;

/** Objects which can be hidden from the GUI tree. */

public interface
CanBeHidden {
  /** some nodes are hidden for various reasons. */
  public boolean isVisible();
  /**
   * Hides or shows the node in the GUI tree.
   */
  public void setVisible(boolean b);
}
