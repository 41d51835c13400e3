package aos.gw;

/**
 * Told when an entity has been moved by the user.
 */
public interface MovedListener
{
  /**
   * oldBounds are the bounds the entity had before the move.
   */
  void moved(GEntity entity, BBox oldBounds);
}
