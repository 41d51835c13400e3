package aos.jack.jak.event;

/**
 * Marks data types that post events to the agent or capability they are attached to.
 */
public interface EventSource {
}
