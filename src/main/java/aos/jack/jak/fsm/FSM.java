package aos.jack.jak.fsm;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.task.Task;

/**
 * A state machine run by a Task. run(status) does some steps and tells the task what to do
 * next by its result: PASSED or FAILED when the machine is done, SUBTASK when it pushed
 * another machine onto the task (the task runs that one first and then calls run again with its
 * result), CONTINUE when it wants to be called again (after a focus change), WAIT when it waits
 * for the task to be woken.
 */
public abstract class FSM {
    /**
     * Results of run(). PASSED or FAILED also become the status given to the machine below when it
     * runs again.
     */
    public static final int PASSED = 1;
    public static final int FAILED = 2;
    public static final int WAIT = 3;
    public static final int CONTINUE = 5;
    public static final int SUBTASK = 6;
    /** What a machine returns when it finds itself in a state it does not know. */
    public static final int FAILED_STATE = FAILED;

    public Agent agent;
    public Task __task;

    public abstract int run(int status) throws Throwable;

    public Agent getAgent() {
        return agent;
    }

    public String stateInfo() {
        return getClass().getName();
    }

    /**
     * An exception thrown at this machine's task from outside. Returns true if the machine
     * takes it (and raises it on its next step); the task then drops the machines above it.
     */
    public boolean thrownAnException(Task task, Throwable t) {
        // By default a machine takes no outside exception.
        return false;
    }

    /** Called when the task drops this machine before it is done. */
    public void abandon() {}

    /** Class.forName for static initialisers: a missing class is an error. */
    public static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // Turned into an Error so a static initialiser need not catch a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
