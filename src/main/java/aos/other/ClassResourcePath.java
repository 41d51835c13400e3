package aos.other;

/** A FileLike Resource that is specified by a Class
  *
  * @see Class
  */
 public class ClassResourcePath extends Crc {

  /**
   * Maps a class to its resource path, e.g. a.b.C becomes "a/b/C.class".
   */
  private static String classFilePath(Class c) {
    String n = c.getName();

    n = n.replace('.', '/');
    n = new StringBuffer(n).append(".class").toString();

    return n;
  }

  public ClassResourcePath(Class c) {
    super(classFilePath(c));
  }

  public ClassResourcePath(Object o) {
    this(o.getClass());
  }
}
