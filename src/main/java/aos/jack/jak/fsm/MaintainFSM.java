package aos.jack.jak.fsm;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.plan.PlanFailure;
import aos.jack.jak.task.Task;

import java.util.Observable;
import java.util.Observer;

/**
 * Runs a subtask while a triggered condition holds. The subtask's result is the result; if the
 * condition stops holding first, the subtask is dropped and this fails.
 */
public class MaintainFSM extends FSM implements Observer {
    Generator gen;
    int condIx;
    FSM subtask;
    Cursor cond;
    int state;
    PlanFailure broken;

    public MaintainFSM(Agent agent, Task task, Generator gen, int condIx, FSM subtask) {
        this.agent = agent;
        this.__task = task;
        this.gen = gen;
        this.condIx = condIx;
        this.subtask = subtask;
    }

    public int run(int status) throws Throwable {
        // State 0 holds only on the first call; every later call comes when the subtask has ended.
        if (state == 0) {
            state = 1;
            cond = gen.genCursor(condIx);
            // Registered before the first check, so a change between the check and the push is
            // still seen.
            cond.register(this);
            // A condition false at the start fails at once, and the subtask never runs.
            if (!holds()) return end(FAILED);
            __task.push(subtask);
            return SUBTASK;
        }
        // A broken condition fails this even when the subtask passed.
        return end(broken != null ? FAILED : status);
    }

    int end(int result) {
        abandon();
        // The task's failure becomes the broken condition, not what the subtask gave.
        if (broken != null) __task.setFailure(broken);
        return result;
    }

    /**
     * Synchronized because update may run it from the thread of a notice while the task runs it
     * too.
     */
    synchronized boolean holds() throws Exception {
        Cursor n = cond.reset(gen, condIx);
        // Reset may hand back a new cursor; the registration moves to it so changes keep coming.
        if (n != cond) {
            cond.unRegister(this);
            cond.finished();
            n.register(this);
            cond = n;
        }
        boolean b = cond.next();
        // The check leaves no bindings behind in the plan's variables.
        cond.undo();
        return b;
    }

    public void update(Observable o, Object arg) {
        try {
            // Notices before the start, after a break, or while the condition still holds are
            // ignored, so the failure is raised once.
            if (state != 1 || broken != null || holds()) return;
        } catch (Exception e) {
            // a condition that cannot be evaluated does not hold
        }
        broken = new PlanFailure("maintained condition no longer holds");
        __task.thrownAnException(broken);
    }

    public boolean thrownAnException(Task task, Throwable t) {
        // Only its own break is taken; other exceptions pass on to other machines.
        return t == broken;
    }

    public void abandon() {
        if (cond != null) {
            cond.unRegister(this);
            cond.finished();
        }
    }
}
