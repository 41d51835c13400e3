package aos.jack.ed;

/**
 * A top-level component of a project: it has a full class name and may be external.
 */
public interface omzMDdcs {
  /** The full name, package and name joined by a dot. */
  public String oNR0zMww();
  public boolean isExternal();
  public String getClassName();
}
