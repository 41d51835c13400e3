package aos.jack.jak.event;

/**
 * A goal of the agent itself: when a plan for it fails, another applicable plan is tried
 * (see BDIBehavior).
 */
public abstract class BDIGoalEvent extends Event {
    /**
     * A new behavior for each event, so a setting on one event does not reach another.
     */
    public Behavior createBehavior() {
        return new BDIBehavior();
    }

    /**
     * Static, so this hides Event's method rather than overriding it; which class comes back
     * depends on the type it is called through.
     */
    protected static Class getMyBehavior() {
        return BDIBehavior.class;
    }
}
