package aos.team;

import aos.jack.jak.event.Event;

/** A team event: it takes the values of the fields of another event of its type (set). */
public interface SettableEvent {
    /** Copies the fields of the event into this one; false if it is not of this type. */
    boolean set(Event e);
}
