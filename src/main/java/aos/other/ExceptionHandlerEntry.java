package aos.other;

/**
 * A table entry read from a class file attribute.
 */

class ExceptionHandlerEntry {

  /**
   * Plain data holder; fields are filled in by whoever reads the attribute.
   */
  public int startIndex;
  public int endIndex;
  public int handlerIndex;
  public int flags;
  public int count;
  public Utf8Constant nameConstant;
  public Utf8Constant typeConstant;

}
