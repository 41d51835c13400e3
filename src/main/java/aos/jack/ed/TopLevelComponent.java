package aos.jack.ed;

import aos.gui.CanBeReadOnly;

/**
 * A top-level component of a project: it has a full class name, may be external and may be
 * read-only.
 */
public interface TopLevelComponent extends CanBeReadOnly {
  /** The full name, package and name joined by a dot. */
  public String getQualifiedName();
  public boolean isExternal();
  /**
   * The bare class name, as against the package-qualified name above.
   */
  public String getClassName();
}
