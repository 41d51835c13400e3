package aos.gw;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Outline rectangle shape: the frame of an entity's bounds.
 */
public class oLLSxMLS
{
  public oLLSxMLS()
  {
  }

  Shape shape(BBox b)
  {
    return new Rectangle2D.Double(b.x, b.y, b.oPvncssu, b.ovnxWRuc);
  }
}
