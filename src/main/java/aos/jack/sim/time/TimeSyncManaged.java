package aos.jack.sim.time;

/**
 * An entity the time dispatcher hands control to by a TimeControl handshake at every step.
 */
public interface TimeSyncManaged {

    /** The name of the agent that answers the handshake. */
    public String name();
}
