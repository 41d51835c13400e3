package aos.gw;

/**
 * One end of a link: the entity entity it ends on, or the link point linkPoint on it, the spacing
 * spacing and the arrowhead arrowhead drawn at that end (none when null).
 */
public class LinkInfo
{
  public GEntity entity;
  public LinkPoint linkPoint;
  public Coord spacing;
  public oRoLSoLc arrowhead;
}
