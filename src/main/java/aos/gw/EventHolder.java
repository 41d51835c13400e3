package aos.gw;

/**
 * A listener found by a typed dispatch, with the entity it belongs to.
 */
public class EventHolder
{
  public Object listener;
  public GEntity owner;

  /**
   * Pairs the listener with the entity it belongs to.
   */
  EventHolder(Object listener, GEntity owner)
  {
    this.listener = listener;
    this.owner = owner;
  }
}
