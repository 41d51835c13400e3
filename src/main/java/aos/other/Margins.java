package aos.other;

/**
 *  Margins on four sides.
 */
class Margins {
  public int top;
  
  public int left;
  
  public int bottom;
  
  public int right;
}
