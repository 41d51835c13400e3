package aos.jack.jak.plan;

import aos.jack.jak.core.Jak;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.trace.Trace;
import aos.jack.jak.trace.VariableIntrospection;

/**
 * The state machine of one plan method. Generated subclasses run the states from 10 up and
 * leave the states below 10 to stdrun: 0 enters the method, 1 means it has passed, 4 raises the
 * failure of the subtask just run, and a negative state waits for the subtask pushed in the
 * state of the same number (it then goes on at __subtask_pass or __subtask_fail). An exception
 * goes through handleException and the method's exception table; one that no entry takes fails
 * the method.
 */
public abstract class PlanFSM extends FSM implements VariableIntrospection {
    public static final int PASSED_STATE = 1;
    /**
     * States 5, 6, 8 and 9 have no case and end as an illegal kernel state.
     */
    static final int START = 0, PASS_METHOD = 2, FAILING = 3, RAISE = 4, FAIL_METHOD = 7;

    public int __state, __curstate, __subtask_pass, __subtask_fail;
    /** __tothrow is raised at the next step; __pending is what a finally-style handler rethrows; __current is what a handler handles. */
    public Throwable __tothrow, __pending, __current;
    public Trace __trace;
    /**
     * Shared instance raised when a subtask failed without recording a failure.
     */
    public static PlanFailure planfailed = new PlanFailure();

    Throwable failure;

    public abstract Plan getPlan();

    public String methodName() {
        return "";
    }

    /** Called when the method starts; generated methods look up their trace here. */
    public void enter() {}

    /** The machine to run after the method has passed, or null. */
    protected FSM pass() {
        return null;
    }

    /** The machine to run after the method has failed, or null. */
    protected FSM fail() {
        return null;
    }

    /** Runs the kernel states (below 10) of the method. */
    public int stdrun(Plan plan, int status) throws Throwable {
        if (__state < 0) {
            // A negative state means the subtask is done. The pass and fail states set before the
            // push decide where to go on.
            __state = (status == PASSED) ? __subtask_pass : __subtask_fail;
            return CONTINUE;
        }
        switch (__state) {
        case START:
            // The agent is taken from the plan on first entry if not set before.
            if (agent == null) agent = plan.getAgent();
            enter();
            if (__trace != null && isTraceEnabled()) agent.blockForTrace(__trace.enterMethod(this));
            // Hands over to the generated states, which start at 10.
            __state = 10;
            return CONTINUE;
        case PASSED_STATE: {
            FSM p = pass();
            // With no pass() machine the method leaves at once; otherwise that machine runs first
            // and PASS_METHOD leaves after it.
            if (p == null) return leave(true);
            __state = PASS_METHOD;
            __task.push(p);
            return SUBTASK;
        }
        case PASS_METHOD:
            return leave(true);
        case FAILING: {
            FSM f = fail();
            // As for pass: leave now, or run fail() first and leave at FAIL_METHOD.
            if (f == null) return leave(false);
            __state = FAIL_METHOD;
            __task.push(f);
            return SUBTASK;
        }
        case FAIL_METHOD:
            return leave(false);
        case RAISE: {
            Throwable t = __task.getFailure();
            // Thrown so that the method's exception table can take the subtask's failure.
            throw (t != null) ? t : planfailed;
        }
        }
        Jak.error(getClass().getName() + ": illegal kernel state " + __state);
        // An unknown kernel state ends the machine as failed.
        return FAILED_STATE;
    }

    int leave(boolean passed) {
        if (__trace != null && isTraceEnabled()) agent.blockForTrace(__trace.leaveMethod(this, passed));
        if (passed) return PASSED;
        // The exception that sent the method to FAILING becomes the task's failure.
        __task.setFailure(failure);
        return FAILED;
    }

    /**
     * Sends an exception raised in state __curstate to the first entry of the table that covers
     * that state and the exception's class; without one the method fails.
     */
    public void handleException(Throwable t, ExMap[] map) {
        __tothrow = null;
        // While failing or running fail(), no table entry applies; the method goes back to
        // FAILING.
        if (map != null && __state != FAILING && __state != FAIL_METHOD) {
            for (int i = 0; i < map.length; i++) {
                ExMap e = map[i];
                // The first covering entry wins, so the order of the table decides between nested
                // handlers.
                if (e == null || !e.covers(__curstate, t)) continue;
                __current = t;
                // A catch-all keeps t pending for rethrow where it ends. A typed catch of the
                // pending exception clears it, as it is now handled.
                if (e.exClass == null) __pending = t;
                else if (__pending == t) __pending = null;
                __state = e.target;
                return;
            }
        }
        __current = t;
        failure = t;
        __state = FAILING;
    }

    public boolean thrownAnException(aos.jack.jak.task.Task task, Throwable t) {
        // Only recorded here; it is raised at the next step.
        __tothrow = t;
        return true;
    }

    public boolean isTraceEnabled() {
        // With no task yet, tracing counts as enabled.
        return __task == null || __task.isTraceEnabled();
    }

    public String[] variableNames() {
        return getPlan().variableNames();
    }

    public String[] variableTypes() {
        return getPlan().variableTypes();
    }

    /** Names of the method's own local variables. */
    public String[] variableLocalNames() {
        return new String[0];
    }

    public Object getVariable(int i) {
        return getPlan().getVariable(i);
    }

    public String getVariableValue(int i) {
        return String.valueOf(getVariable(i));
    }

    public String stateInfo() {
        return getClass().getName() + " [" + __curstate + "]";
    }
}
