package aos.gw;

/**
 * Asks one listener a question of a typed event.
 */
public interface BoolEventDispatcher
{
  /**
   * The listener's answer for the event, given the listener in holder.
   */
  boolean dispatch(EventHolder holder);
}
