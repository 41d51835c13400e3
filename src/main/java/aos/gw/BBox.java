package aos.gw;

/**
 * A bounding box: origin x, y and extent oPvncssu (width), ovnxWRuc (height).
 */
public class BBox
{
  public double x;
  public double y;
  /** width */
  public double oPvncssu;
  /** height */
  public double ovnxWRuc;

  public BBox()
  {
  }

  public BBox(double x, double y, double w, double h)
  {
    this.x = x;
    this.y = y;
    this.oPvncssu = w;
    this.ovnxWRuc = h;
  }

  public BBox(BBox b)
  {
    this(b.x, b.y, b.oPvncssu, b.ovnxWRuc);
  }

  boolean contains(double px, double py, double tol)
  {
    return px >= x - tol && px <= x + oPvncssu + tol
      && py >= y - tol && py <= y + ovnxWRuc + tol;
  }

  /** Grows this box to take in the other one. */
  void union(BBox b)
  {
    double x2 = Math.max(x + oPvncssu, b.x + b.oPvncssu);
    double y2 = Math.max(y + ovnxWRuc, b.y + b.ovnxWRuc);
    x = Math.min(x, b.x);
    y = Math.min(y, b.y);
    oPvncssu = x2 - x;
    ovnxWRuc = y2 - y;
  }
}
