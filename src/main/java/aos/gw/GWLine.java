package aos.gw;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

/**
 * A plain line, as drawn while the user drags out a link. It is never hit by the pointer.
 */
public class GWLine extends GEntity
{
  Color colour;
  double width;
  double x1, y1, x2, y2;

  public GWLine(String colour, double width)
  {
    this.colour = colour(colour);
    this.width = width;
  }

  public void setLine(double x1, double y1, double x2, double y2)
  {
    this.x1 = x1;
    this.y1 = y1;
    setEnd(x2, y2);
  }

  public void setEnd(double x, double y)
  {
    x2 = x;
    y2 = y;
    // Bounds span both ends whichever way the line is dragged.
    bounds = new BBox(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    looksChanged();
  }

  boolean hits(double x, double y, double tol)
  {
    // Never hit, so the pointer finds the entity under the line being dragged.
    return false;
  }

  void paint(Graphics2D g)
  {
    g.setStroke(new BasicStroke((float) width));
    g.setColor(colour);
    g.draw(new Line2D.Double(x1, y1, x2, y2));
  }
}
