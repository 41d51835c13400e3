package aos.jack.jak.agent;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.trace.Trace;
import aos.util.timer.Timer;

/**
 * An agent. (Written for the kernel core, with the members its state machines use; the agent
 * part completes it.)
 */
public class Agent extends NameSpace {
    /** Set to make the running state machine return so that another task can run. */
    public boolean changing_focus;

    /** The agent's timer; null for the default one. */
    public Timer timer;

    String name;

    public Agent(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }

    public Agent getAgent() {
        return this;
    }

    public void changeFocus() {
        changing_focus = true;
    }

    /** The trace of the plan method named "package.Plan.method", or null when it is not traced. */
    public Trace trace(String method) {
        return null;
    }

    /** Waits until the cursor a trace step returned holds. */
    public void blockForTrace(Cursor c) {}

    public String toString() {
        return name;
    }
}
