package aos.gw;

/**
 * One end of a link: the entity it ends on, or the link point on it, the spacing
 * and the arrowhead drawn at that end (none when null).
 */
public class LinkInfo
{
  public GEntity entity;
  /**
   * When set, the link ends at this point's centre, not on the entity's border.
   */
  public LinkPoint linkPoint;
  public Coord spacing;
  public oRoLSoLc arrowhead;
}
