package aos.jack.jak.plan;

/** The failure of a plan method: a false condition or an explicit fail. */
public class PlanFailure extends Exception {
    /**
     * The message shared by PlanFSM.planfailed; there is no cause.
     */
    public PlanFailure() {
        super("plan failed");
    }

    public PlanFailure(String msg) {
        super(msg);
    }
}
