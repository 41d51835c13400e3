package aos.jack.jak.event;

/**
 * Something events can be posted to and event templates looked up in: an agent or a
 * capability. Data that posts events (beliefsets, views) attaches to one.
 */
public interface EventRecipient {
    void postEvent(Event e);

    /** The template of the event type of that name, or null. */
    Event findEvent(String name);
}
