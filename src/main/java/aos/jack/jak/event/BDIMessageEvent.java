package aos.jack.jak.event;

/**
 * A message handled as a goal by the agent that receives it: when a plan for it fails, another
 * applicable plan is tried (see BDIBehavior).
 */
public abstract class BDIMessageEvent extends MessageEvent {
    /**
     * A new behavior for each event, so a setting on one message does not reach another.
     */
    public Behavior createBehavior() {
        return new BDIBehavior();
    }

    /**
     * Static, so it is chosen by the type it is called through, not by the object.
     */
    protected static Class getMyBehavior() {
        return BDIBehavior.class;
    }
}
