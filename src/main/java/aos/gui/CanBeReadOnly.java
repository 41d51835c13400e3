package aos.gui;

public interface CanBeReadOnly {
  /**
   * Tell the GUI if a node can be dropped in.
   */
  public boolean isReadOnly();
  /**
   * Read-only nodes refuse drops anywhere below them.
   */
  public void setReadOnly(boolean b);
}
