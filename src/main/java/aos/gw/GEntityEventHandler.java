package aos.gw;

/**
 * Handler set up with the entity it serves before each event it gets.
 */
public interface GEntityEventHandler
{
  /**
   * Called with the entity before each event reaches the handler.
   */
  void initialize(GEntity entity);
}
