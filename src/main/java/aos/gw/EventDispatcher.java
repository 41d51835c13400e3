package aos.gw;

/**
 * Delivers a typed event to one listener.
 */
public interface EventDispatcher
{
  /**
   * Delivers the event to holder's listener; no answer is returned.
   */
  void dispatch(EventHolder holder);
}
