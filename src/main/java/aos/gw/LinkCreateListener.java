package aos.gw;

/**
 * Creates the links the user draws between entities.
 */
public interface LinkCreateListener
{
  void createLink(GEntity from, GEntity to);
  /**
   * Whether a link from from may end on to.
   */
  boolean canLinkEnd(GEntity from, GEntity to);
}
