package aos.gw;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;

/**
 * An arrowhead put on a link end. Its bounds give its length (width) and breadth (height).
 */
public class oRoLSoLc extends GEntity
{
  public oRoLSoLc()
  {
  }

  /** Fills the head with its tip at tx, ty, pointing away from fx, fy. */
  void paintAt(Graphics2D g, double tx, double ty, double fx, double fy)
  {
    // Unsized heads are 10 long and 8 wide.
    double len = bounds.width > 0 ? bounds.width : 10;
    double half = (bounds.height > 0 ? bounds.height : 8) / 2;
    double dx = tx - fx, dy = ty - fy, d = Math.hypot(dx, dy);
    // When tip and start meet there is no direction, so nothing is drawn.
    if (d == 0)
      return;
    dx /= d;
    dy /= d;
    double bx = tx - dx * len, by = ty - dy * len;
    Path2D.Double p = new Path2D.Double();
    p.moveTo(tx, ty);
    // The base corners lie half the breadth to each side, along the perpendicular (-dy, dx).
    p.lineTo(bx - dy * half, by + dx * half);
    p.lineTo(bx + dy * half, by - dx * half);
    p.closePath();
    if (graphic != null && graphic.pen != null)
      g.setColor(colour(graphic.pen.colour));
    g.fill(p);
  }
}
