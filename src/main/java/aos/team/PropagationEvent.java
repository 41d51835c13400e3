package aos.team;

import aos.jack.jak.event.Event;

/** The default event that a belief set posts when it propagates its changes (#propagates changes). */
public class PropagationEvent extends Event {
}
