package aos.gui;

/** objects which want to control the automatic invocation of the editor
    implement me.
*/
public interface
CanAutoEdit {
  /** called for automatic editing of the given object and its node. */
  public void autoEdit(java.lang.Object nd, DefaultNode dnd);

}
