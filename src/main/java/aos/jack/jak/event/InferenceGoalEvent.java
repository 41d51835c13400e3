package aos.jack.jak.event;

/**
 * A goal for which every applicable plan runs in turn, whatever the ones before it gave. It
 * passes if any plan was applicable.
 */
public abstract class InferenceGoalEvent extends Event {
    protected boolean allPlans() {
        return true;
    }
}
