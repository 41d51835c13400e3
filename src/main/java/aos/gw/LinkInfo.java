package aos.gw;

/**
 * One end of a link: the entity ooizWnin it ends on, or the link point omMwvRss on it, the spacing
 * owwDMLin and the arrowhead oRsuoIPw drawn at that end (none when null).
 */
public class LinkInfo
{
  public GEntity ooizWnin;
  public LinkPoint omMwvRss;
  public Coord owwDMLin;
  public oRoLSoLc oRsuoIPw;
}
