package aos.gui;

/**
 * This interface gets alerted when a user opens an object. Objects
 * using this interface can override the default behaviour and handle
 * the open on their own, or simply detect that the open will occur, do
 * some work of their own and still let the open finish normally.
 *
 */
public interface CanHandleOpen {
  /**
   * Returns if jacob should finish opening the node. If false
   * returned then jacob ignores node. If true returned then jacob finishes
   * calling the open or close as normal.
   */
  public boolean handleOpen(MainFrame mf, DefaultNode node);
}
