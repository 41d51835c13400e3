package aos.jack.ed;

/**
 * An object that keeps the references made to it, as a design link to a reference is kept by the
 * object the reference names.
 */
public interface ReferenceHolder {
  /**
   * Called with each reference that names this object, so the object can keep its links.
   */
  public void addReference(FileRef ref);
}
