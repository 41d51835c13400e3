package aos.jack.jak.trace;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.plan.PlanFSM;

/**
 * Receives the steps of a traced plan method. Each call returns a Cursor that the agent waits
 * on (Agent.blockForTrace) before going on.
 */
public interface Trace {
    public Cursor enterMethod(PlanFSM fsm);

    public Cursor leaveMethod(PlanFSM fsm, boolean passed);

    public Cursor enterNode(PlanFSM fsm, String id);

    public Cursor leaveNode(PlanFSM fsm, String id, boolean passed);

    public Cursor enterLink(PlanFSM fsm, String id);

    public Cursor leaveLink(PlanFSM fsm, String id);

    public void variablesChanged(PlanFSM fsm);
}
