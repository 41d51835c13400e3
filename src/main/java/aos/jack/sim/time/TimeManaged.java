package aos.jack.sim.time;

/**
 * Marks an agent that takes part in the BEGIN, SETUP and END handshakes of the time dispatcher.
 */
public interface TimeManaged {
}
