package aos.jack.jak.plan;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Plan methods written as the compiler writes them, run through a Task. */
class PlanFSMTest {
    /**
     * Loaded by name once and used as the catch type of the ExMap entry for state 30, so only a
     * PlanFailure raised there reaches 31.
     */
    static Class planFailureClass = FSM.loadClass("aos.jack.jak.plan.PlanFailure");

    /** A plan whose body starts at the state given, and a sub method that passes or fails. */
    static class TestPlan extends Plan {
        List<String> path = new ArrayList<String>();
        int first;
        boolean subPasses;
        Cursor waitOn;
        double timeout = -1;

        /**
         * The plan itself generates nothing: the body's generator methods below answer for it, and
         * any call here reports an error.
         */
        public Object genObject(int i) { Jak.error("illegal Object Construction"); return null; }
        public Cursor genCursor(int i) { Jak.error("illegal Cursor Construction"); return null; }
        public FSM genFSM(int i) { Jak.error("illegal FSM Construction"); return null; }
        public boolean testCondition(int i) { Jak.error("illegal test Construction"); return false; }

        public PlanFSM body() { return new __bodyFSM(); }

        public PlanFSM fail() { return new __failFSM(); }

        class __bodyFSM extends PlanFSM implements Generator {
            public Plan getPlan() { return TestPlan.this; }

            /**
             * States below 10 go to stdrun, and the body's own states start at 10. The loop runs
             * state after state and stops only when the agent changes focus or a state returns.
             */
            public int run(int __status) throws Throwable {
                do {
                    try {
                        // A throw left pending by the finally handler (state 42) is raised inside
                        // the try, so handleException sees it with the state it was raised in.
                        if (__tothrow != null) throw __tothrow;
                        // nsteps counts states down when positive. At zero changeFocus is called,
                        // which lets a test give up focus partway through the method.
                        if (__task.nsteps > 0) {
                            __task.nsteps--;
                            if (__task.nsteps == 0) agent.changeFocus();
                        }
                        if (__state < 10) {
                            __status = super.stdrun(TestPlan.this, __status);
                            // Any result other than CONTINUE, or a focus change, goes back to the
                            // task; otherwise the next state runs in this same call.
                            if (__status != CONTINUE || agent.changing_focus) return __status;
                            continue;
                        }
                        __curstate = __state;
                        switch (__state) {
                            // State 10 is the entry; it jumps to the state the test chose.
                            case 10: __state = first; continue;
                            // @subtask(sub()) with pass 11 and fail 12
                            case 20:
                                __task.push(TestPlan.this.sub());
                                // The state stays negative while the pushed machine runs. The
                                // method resumes at __subtask_pass or __subtask_fail depending on
                                // how the subtask ends.
                                __state = -__state;
                                __subtask_pass = 11;
                                __subtask_fail = 12;
                                return SUBTASK;
                            case 11: path.add("pass"); __state = 1; continue;
                            case 12: path.add("fail"); __state = 1; continue;
                            // try { @subtask(sub()) } catch (PlanFailure f) { ... }: failure goes to 4
                            case 30:
                                __task.push(TestPlan.this.sub());
                                __state = -__state;
                                __subtask_pass = 1;
                                // Failure goes to 4, not to a state of this body, so it comes back
                                // as an exception raised in state 30. The ExMap entry 30..30 then
                                // sends it to 31, and its message is read there through __current.
                                __subtask_fail = 4;
                                return SUBTASK;
                            case 31: path.add("caught " + __current.getMessage()); __state = 1; continue;
                            // try { throw } finally { ... }: the handler rethrows at its end
                            case 40: throw new IllegalStateException("boom");
                            case 41: path.add("finally"); __state = 42; continue;
                            case 42:
                                // With nothing pending the method passes. Otherwise __tothrow
                                // rethrows it at the top of the loop from state 42, which no ExMap
                                // range covers, so the method fails with "boom".
                                if (__pending == null) __state = 1;
                                __tothrow = __pending;
                                continue;
                            // @wait_for(cursor 0[, timeout]) with pass 11 and fail 12
                            case 50:
                                // A negative timeout means no timeout. Cursor index 0 is resolved
                                // through this machine's genCursor, which returns waitOn.
                                __task.push(timeout < 0 ? new WaitForFSM(getAgent(), __task, this, 0)
                                        : new WaitForFSM(getAgent(), __task, this, 0, timeout));
                                __state = -__state;
                                __subtask_pass = 11;
                                __subtask_fail = 12;
                                return SUBTASK;
                            default:
                                Jak.error("TestPlan.body: Illegal state");
                                return FAILED_STATE;
                        }
                    } catch (Throwable e) {
                        handleException(e, __exMap_body);
                    }
                } while (!agent.changing_focus);
                return CONTINUE;
            }

            public Object genObject(int i) { return null; }
            /**
             * The only cursor the body generates, whatever the index.
             */
            public Cursor genCursor(int i) { return waitOn; }
            public FSM genFSM(int i) { return null; }
            public boolean testCondition(int i) { return false; }
            /**
             * Delegates so that a failed body runs the plan's fail method, which logs "fail
             * method".
             */
            protected FSM fail() { return getPlan().fail(); }
        }

        /** The sub method: passes or fails. */
        PlanFSM sub() {
            return new PlanFSM() {
                public Plan getPlan() { return TestPlan.this; }

                public int run(int __status) throws Throwable {
                    do {
                        try {
                            if (__tothrow != null) throw __tothrow;
                            if (__state < 10) {
                                __status = super.stdrun(TestPlan.this, __status);
                                if (__status != CONTINUE || agent.changing_focus) return __status;
                                continue;
                            }
                            __curstate = __state;
                            // The sub decides at its first own state; a PlanFailure fails it, and
                            // the body's subtask with it.
                            if (!subPasses) throw new PlanFailure("sub failed");
                            __state = 1;
                        } catch (Throwable e) {
                            // No ExMap: nothing raised in the sub is caught inside it.
                            handleException(e, null);
                        }
                    } while (!agent.changing_focus);
                    return CONTINUE;
                }
            };
        }

        class __failFSM extends PlanFSM {
            public Plan getPlan() { return TestPlan.this; }

            public int run(int __status) throws Throwable {
                // Its one own state logs and passes.
                if (__state < 10) return stdrun(TestPlan.this, __status);
                path.add("fail method");
                __state = 1;
                return CONTINUE;
            }
        }

        /**
         * Each entry gives a state range (from, to), the handler state and the Throwable class
         * caught, with null for any. Entries are kept in this order.
         */
        static ExMap[] __exMap_body = {
            new ExMap(30, 30, 31, planFailureClass),
            new ExMap(40, 40, 41, null),
        };
    }

    Agent agent = new Agent("a1");
    Task task = new Task(agent);

    TestPlan plan(int first) {
        TestPlan p = new TestPlan();
        // Bound by hand to the agent and to the shared task's logic.
        p.__agent = agent;
        p.__logic = task.logic;
        p.first = first;
        return p;
    }

    /** Runs the task to its end, sleeping while it waits. */
    int runToEnd(TestPlan p) throws Exception {
        Semaphore woken = new Semaphore(0);
        // The semaphore counts releases, so a wake-up that comes before tryAcquire is not lost.
        task.addObserver((o, arg) -> woken.release());
        task.push(p.body());
        int r;
        // WAIT sleeps until the task is woken, at most 2 seconds each time. CONTINUE runs the task
        // again, and any other result is returned.
        while ((r = task.run()) == FSM.WAIT || r == FSM.CONTINUE)
            if (r == FSM.WAIT) assertTrue(woken.tryAcquire(2, TimeUnit.SECONDS), "task not woken");
        return r;
    }

    @Test
    void subtaskPassAndFailReachTheirStates() throws Exception {
        TestPlan p = plan(20);
        p.subPasses = true;
        assertEquals(FSM.PASSED, runToEnd(p));
        TestPlan q = plan(20);
        // A fresh task for the second run; runToEnd pushes onto and observes the task field.
        task = new Task(agent);
        // Two counted states and then changeFocus: the run is split over several task.run calls
        // and still ends in the fail state.
        task.nsteps = 2; // gives up focus on the way
        assertEquals(FSM.PASSED, runToEnd(q));
        assertEquals(List.of("pass"), p.path);
        assertEquals(List.of("fail"), q.path);
    }

    @Test
    void failureInExMapRangeReachesHandler() throws Exception {
        TestPlan p = plan(30);
        assertEquals(FSM.PASSED, runToEnd(p));
        assertEquals(List.of("caught sub failed"), p.path);
    }

    @Test
    void finallyHandlerRethrowsAndTheMethodFails() throws Exception {
        TestPlan p = plan(40);
        assertEquals(FSM.FAILED, runToEnd(p));
        assertEquals(List.of("finally", "fail method"), p.path);
        assertEquals("boom", task.getFailure().getMessage());
    }

    @Test
    void waitForWakesWhenCursorBecomesTrue() throws Exception {
        TestPlan p = plan(50);
        long t0 = System.currentTimeMillis();
        // The wait can end only once 30 ms have passed, which the timing check below relies on.
        p.waitOn = p.elapsedMillis(30);
        assertEquals(FSM.PASSED, runToEnd(p));
        assertTrue(System.currentTimeMillis() - t0 >= 30);
        assertEquals(List.of("pass"), p.path);
    }

    @Test
    void waitForTimesOut() throws Exception {
        TestPlan p = plan(50);
        // A cursor that never becomes true, so only the timeout ends the wait. That goes to fail
        // state 12, after which the method still passes.
        p.waitOn = Cursor.falseCursor;
        p.timeout = 0.03;
        assertEquals(FSM.PASSED, runToEnd(p));
        assertEquals(List.of("fail"), p.path);
    }
}
