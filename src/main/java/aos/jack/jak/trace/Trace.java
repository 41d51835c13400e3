package aos.jack.jak.trace;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.plan.PlanFSM;

/**
 * Receives the steps of a traced plan method or event. Each call returns a Cursor that the agent
 * waits on (Agent.blockForTrace) before going on; null means no wait.
 */
public interface Trace {
    /**
     * A non-null cursor holds the agent until it becomes true.
     */
    public Cursor enterMethod(PlanFSM fsm);

    public Cursor leaveMethod(PlanFSM fsm, boolean passed);

    public Cursor enterNode(PlanFSM fsm, String id);

    /**
     * passed tells whether the node succeeded.
     */
    public Cursor leaveNode(PlanFSM fsm, String id, boolean passed);

    public Cursor enterLink(PlanFSM fsm, String id);

    public Cursor leaveLink(PlanFSM fsm, String id);

    /**
     * Returns no cursor, so the agent never waits for this call.
     */
    public void variablesChanged(PlanFSM fsm);

    public Cursor enterEvent(Event ev);

    public Cursor leaveEvent(Event ev, boolean passed);

    /** The applicable plans of the event are about to be found again. */
    public Cursor clearedApplicable(Event ev);

    public Cursor applicablePlan(Event ev, PlanIntrospection plan);

    /** The plans that failed for the event are forgotten. */
    public Cursor clearedFailure(Event ev);

    public Cursor failedPlan(Event ev, PlanIntrospection plan);

    /**
     * plan is the one chosen for the event from the applicable plans.
     */
    public Cursor chosePlan(Event ev, PlanIntrospection plan);
}
