package aos.gui;

/** an extension of DropTarget which can produce the DropTarget to be used
    for a given caller. */

public interface
CanBecomeDropTarget extends DropTarget {
  /** @param caller the object the drop target is set up for
      @param x extra value
      @param globalSetterSetterValue extra value
      @return the DropTarget to use */

  public DropTarget setTarget(java.lang.Object caller, int x, java.lang.Object globalSetterSetterValue);
}
