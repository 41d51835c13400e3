package aos.gw;

/**
 * An entity (usually a label) carried along a link. centreOffset is the offset of the
 * entity's centre from its anchor point on the link; it follows the entity when that is moved.
 */
public class LinkAttachment
{
  public GEntity entity;
  /**
   * Recomputed by GWLink.place when the entity has been moved since it was last placed.
   */
  public Coord centreOffset;
  /** Fraction of the way from the source end to the destination end. */
  double along;
  /** Centre the entity was last placed at, to see whether it has been moved since. */
  Coord placed;
}
