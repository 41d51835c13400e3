package aos.jack.jak.task;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.util.Watchable;

/**
 * A thread of activity of an agent: a stack of state machines, of which the top one runs. When
 * it is done its result goes to the machine below. Observers are notified (with the task) when
 * a waiting task is woken and wants to run again.
 */
public class Task extends Watchable {
    /** The logic variables of the task. */
    public LogicEnv logic = new LogicEnv();

    /** When positive, the number of steps left before the task gives up focus. */
    public int nsteps;

    public Agent agent;

    /**
     * Grows by doubling; entries at depth and above are null.
     */
    FSM[] stack = new FSM[8];
    int depth;
    int status;
    Throwable failure;
    boolean woken;
    boolean traceEnabled = true;
    TaskMonitor monitor = new TaskMonitor();

    public Task(Agent agent) {
        this.agent = agent;
    }

    /** Puts a machine on top of the task; it runs before those below it. */
    public synchronized void push(FSM f) {
        // The machine is bound to this task and, if it has no agent of its own, to the task's
        // agent.
        f.__task = this;
        if (f.agent == null) f.agent = agent;
        if (depth == stack.length) {
            FSM[] s = new FSM[depth * 2];
            System.arraycopy(stack, 0, s, 0, depth);
            stack = s;
        }
        stack[depth++] = f;
        // A new top starts with status 0 and no failure left from earlier.
        status = 0;
        failure = null;
    }

    /**
     * Runs the task until it is done (FSM.PASSED or FSM.FAILED), has to wait to be woken
     * (FSM.WAIT), or the agent changes focus (FSM.CONTINUE, to be run again later).
     */
    public int run() {
        // Cleared so that only a focus change asked for during this run makes CONTINUE return.
        if (agent != null) agent.changing_focus = false;
        while (true) {
            FSM top;
            synchronized (this) {
                // An empty stack has passed unless a failure was recorded, e.g. by
                // thrownAnException.
                if (depth == 0) return failure == null ? FSM.PASSED : FSM.FAILED;
                top = stack[depth - 1];
                // Cleared before the step, so a wakeup during the step makes WAIT loop again
                // instead of returning.
                woken = false;
            }
            int r;
            try {
                r = top.run(status);
            } catch (Throwable t) {
                // A thrown exception ends only this machine, as FAILED, and is kept as the
                // failure.
                failure = t;
                r = FSM.FAILED;
            }
            switch (r) {
            // The machine has pushed another; the loop runs the new top.
            case FSM.SUBTASK:
                break;
            case FSM.CONTINUE:
                if (agent != null && agent.changing_focus) return r;
                break;
            case FSM.WAIT:
                synchronized (this) {
                    if (!woken) return r;
                }
                break;
            default:
                synchronized (this) {
                    // thrownAnException may have dropped machines meanwhile; pop only if this
                    // machine is still on top.
                    if (depth == 0 || stack[depth - 1] != top) break;
                    stack[--depth] = null;
                    // The result is the status the machine below gets on its next run.
                    status = r;
                    if (r != FSM.FAILED) failure = null;
                    if (depth == 0) return r;
                }
            }
        }
    }

    /** The machines of the task, bottom first. */
    public synchronized FSM[] getStack() {
        FSM[] s = new FSM[depth];
        System.arraycopy(stack, 0, s, 0, depth);
        return s;
    }

    /** Makes a waiting task run again. */
    public void wakeup() {
        synchronized (this) {
            woken = true;
        }
        notifyObservers(this);
    }

    /**
     * Raises an exception in the task from outside. The topmost machine that takes it raises it
     * on its next step, and the machines above it are dropped; if none takes it the task fails.
     */
    public void thrownAnException(Throwable t) {
        synchronized (this) {
            int i = depth - 1;
            while (i >= 0 && !stack[i].thrownAnException(this, t)) i--;
            while (depth > i + 1) {
                stack[--depth].abandon();
                stack[depth] = null;
            }
            if (depth == 0) failure = t;
        }
        // Wakes the task so that a waiting task runs again and sees the change.
        wakeup();
    }

    /** Why the machine that failed last failed, or null. */
    public Throwable getFailure() {
        return failure;
    }

    public void setFailure(Throwable t) {
        failure = t;
    }

    public TaskMonitor getMonitor() {
        return monitor;
    }

    public boolean isTraceEnabled() {
        return traceEnabled;
    }

    public void setTraceEnabled(boolean b) {
        traceEnabled = b;
    }

    public String toString() {
        return "Task" + monitor.id;
    }
}
