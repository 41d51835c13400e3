package aos.gw;

/**
 * Handle of a handler added to an entity or a workspace: the listener gets the events named by
 * event ("*" for all) on its owner; a smaller priority value is served first.
 */
public class EventHandler
{
  String event;
  Object listener;
  /**
   * A smaller value is served first.
   */
  int priority;
  GEntity owner;

  EventHandler(String event, Object listener, int priority, GEntity owner)
  {
    this.event = event;
    this.listener = listener;
    this.priority = priority;
    this.owner = owner;
  }

  boolean matches(String evt)
  {
    // "*" matches every event; otherwise the names must be equal.
    return "*".equals(event) || event.equals(evt);
  }
}
