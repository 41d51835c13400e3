/*
 * Callback that shows help for a tree node inside the main frame.
 */
package aos.gui;

public interface CanShowHelp {
  public void showHelp(MainFrame mf, DefaultNode obj );
}
