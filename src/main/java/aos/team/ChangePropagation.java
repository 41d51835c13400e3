package aos.team;

import aos.jack.jak.event.Event;

/**
 * The event a belief set that propagates its changes posts each time it has changed: it names
 * the belief set and carries the belief set's own propagation event, if it has one. Teams
 * declare it, so that their belief sets find its template.
 */
public class ChangePropagation extends Event {
    /** The belief set that changed. */
    public Object source;
    /** The belief set's propagation event, or null. */
    public Event propagation;

    /** A new change event from this template, for the change of the belief set. */
    public ChangePropagation post(Object source, Event propagation) {
        // Each post makes a new event from this template, so posts never share their source or
        // propagation fields.
        ChangePropagation e = new ChangePropagation();
        e.init(this);
        e.source = source;
        e.propagation = propagation;
        return e;
    }
}
