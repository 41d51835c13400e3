package aos.jack.jak.event;

import aos.jack.jak.fsm.FSM;

/**
 * An event; handling it is a state machine run by a task.
 * (Written for the kernel core; the agent part completes it.)
 */
public abstract class Event extends FSM {
}
