package aos.jack.jak.beliefset;

/** A beliefset operation or query could not be done. */
public class BeliefSetException extends Exception {
    /**
     * The message carries the beliefset's class name and the fact involved.
     */
    public BeliefSetException(String msg) {
        super(msg);
    }
}
