package aos.gw;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Outline rectangle shape: the frame of an entity's bounds.
 */
public class OutlineShape
{
  public OutlineShape()
  {
  }

  /**
   * A new rectangle on each call, covering the given bounds.
   */
  Shape shape(BBox b)
  {
    return new Rectangle2D.Double(b.x, b.y, b.width, b.height);
  }
}
