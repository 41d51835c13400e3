package aos.gw;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * A point of an entity that links may end on. Link points are hidden until their space shows
 * them. When endsOnBorder is set, a link made to the point ends on the border of its space instead.
 */
public class LinkPoint extends GEntity
{
  public boolean endsOnBorder;

  public LinkPoint()
  {
    // Hidden points are neither painted nor hit until the space shows them.
    visible = false;
  }

  void paint(Graphics2D g)
  {
    if (graphic != null) {
      super.paint(g);
      return;
    }
    // Without a graphic, the point is a filled dark gray box.
    g.setColor(Color.darkGray);
    g.fill(new Rectangle2D.Double(bounds.x, bounds.y, bounds.width, bounds.height));
  }
}
