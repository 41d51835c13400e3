package aos.gw;

/**
 * A bounding box: origin x, y and extent width, height.
 */
public class BBox
{
  public double x;
  public double y;
  /** width */
  public double width;
  /** height */
  public double height;

  public BBox()
  {
  }

  public BBox(double x, double y, double w, double h)
  {
    this.x = x;
    this.y = y;
    this.width = w;
    this.height = h;
  }

  public BBox(BBox b)
  {
    this(b.x, b.y, b.width, b.height);
  }

  /**
   * Edges count as inside, and tol widens every side, so even a zero-size box is hit within tol.
   */
  boolean contains(double px, double py, double tol)
  {
    return px >= x - tol && px <= x + width + tol
      && py >= y - tol && py <= y + height + tol;
  }

  /** Grows this box to take in the other one. */
  void union(BBox b)
  {
    // The far edges are taken before x and y change, because the new size needs the old right and
    // bottom.
    double x2 = Math.max(x + width, b.x + b.width);
    double y2 = Math.max(y + height, b.y + b.height);
    x = Math.min(x, b.x);
    y = Math.min(y, b.y);
    width = x2 - x;
    height = y2 - y;
  }
}
