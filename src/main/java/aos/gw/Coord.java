package aos.gw;

/**
 * A point in some coordinate space of a workspace.
 */
public class Coord
{
  /**
   * Plain mutable values; the space they belong to is not recorded.
   */
  public double x;
  public double y;

  public Coord(double x, double y)
  {
    this.x = x;
    this.y = y;
  }
}
