package aos.jack.jak.plan;

import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;

import java.util.function.Supplier;

/**
 * For tests: a plan method made of steps and run the way compiled methods run. Step i (state
 * 10+i) is a Runnable (done), a Wait (@wait_for the cursor), a Sub (@subtask: push the machine)
 * or a Throwable (thrown). A failed wait or subtask raises its failure in the state of its step;
 * catching(from, to) catches what steps from..to raise, into caught, and passes the method.
 * genFSM(i) gives fsms[i].
 */
public class Steps extends PlanFSM implements Generator {
    public static class Wait {
        Supplier<Cursor> c;

        public Wait(Supplier<Cursor> c) { this.c = c; }
    }

    public static class Sub {
        Supplier<FSM> f;

        public Sub(Supplier<FSM> f) { this.f = f; }
    }

    public static class P extends Plan {
        public Object genObject(int i) { return null; }
        public Cursor genCursor(int i) { return null; }
        public FSM genFSM(int i) { return null; }
        public boolean testCondition(int i) { return false; }
    }

    Plan plan = new P();
    Object[] steps;
    ExMap[] exMap;
    /**
     * Empty unless a test sets it; any genFSM call on the empty array throws.
     */
    public FSM[] fsms = new FSM[0];
    /**
     * Volatile because the test may read it from a thread other than the one running the task.
     */
    public volatile Throwable caught;

    public Steps(Object... steps) {
        this.steps = steps;
    }

    public Steps catching(int from, int to) {
        // One range only. For example, catching(1, 2) covers states 11..12, and the handler state
        // 99 stores the failure in caught.
        exMap = new ExMap[] { new ExMap(10 + from, 10 + to, 99, Throwable.class) };
        return this;
    }

    public Plan getPlan() { return plan; }

    public int run(int __status) throws Throwable {
        do {
            try {
                if (__tothrow != null) throw __tothrow;
                if (__state < 10) {
                    __status = super.stdrun(plan, __status);
                    if (__status != CONTINUE || agent.changing_focus) return __status;
                    continue;
                }
                __curstate = __state;
                // 99 is the handler state. Step i runs at 10 + i, so a method of more than 89
                // steps would reach 99 as a step.
                if (__state == 99) {
                    caught = __current;
                    __state = 1;
                    continue;
                }
                int i = __state - 10;
                // Past the last step the method passes, so Steps with no steps passes at once.
                if (i >= steps.length) {
                    __state = 1;
                    continue;
                }
                Object s = steps[i];
                // Thrown in this step's state, so a catching range that covers the step catches
                // it.
                if (s instanceof Throwable) throw (Throwable) s;
                if (s instanceof Runnable) {
                    // The state moves on before the Runnable runs, so the next pass starts the
                    // next step.
                    __state++;
                    ((Runnable) s).run();
                    continue;
                }
                // A Wait's cursor is read through genCursor(i) when the wait starts. A Sub's
                // supplier is called each time its step is reached.
                __task.push((s instanceof Wait) ? new WaitForFSM(agent, __task, this, i) : ((Sub) s).f.get());
                __state = -__state;
                // A pass resumes at 11 + i, the next step's state: step 0 at 10 continues at 11. A
                // failure goes to 4 and is raised in this step's state.
                __subtask_pass = 11 + i;
                __subtask_fail = 4;
                return SUBTASK;
            } catch (Throwable e) {
                handleException(e, exMap);
            }
        } while (!agent.changing_focus);
        return CONTINUE;
    }

    public Object genObject(int i) { return null; }
    /**
     * Only a Wait step asks for its cursor, so the cast holds for those steps.
     */
    public Cursor genCursor(int i) { return ((Wait) steps[i]).c.get(); }
    public FSM genFSM(int i) { return fsms[i]; }
    public boolean testCondition(int i) { return false; }
}
