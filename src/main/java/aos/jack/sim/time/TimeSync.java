package aos.jack.sim.time;

/**
 * The time synchronisation message of a time dispatcher.
 */
public class TimeSync extends aos.jack.jak.event.MessageEvent {

    /**
     * Returns the class comment as a string; keep the two in step.
     */
    public String getDocumentation() {
        return "/**\n * The time synchronisation message of a time dispatcher.\n */\n";
    }
}
