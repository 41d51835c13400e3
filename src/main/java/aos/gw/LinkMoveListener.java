package aos.gw;

/**
 * Moves an end of an existing link onto another entity.
 */
public interface LinkMoveListener
{
  void moveLink(GWLink link, boolean toEnd, GEntity target);
  /**
   * Whether that end of link may be put on target.
   */
  boolean canMoveLink(GWLink link, boolean toEnd, GEntity target);
}
