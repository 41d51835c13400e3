package aos.jack.jak.trace;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.util.timer.RTClock;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** A plan method written as the compiler writes traced methods, run with a Trace attached. */
class TraceTest {
    /**
     * Must equal the name enter() builds: the enclosing class's binary name, with $, plus ".body".
     */
    static final String METHOD = "aos.jack.jak.trace.TraceTest$TracedPlan.body";

    public static class TracedPlan extends Plan {
        boolean failAtN2;

        public Object genObject(int i) { return null; }
        public Cursor genCursor(int i) { return null; }
        public FSM genFSM(int i) { return null; }
        public boolean testCondition(int i) { return false; }
        public String handledEvent() { return "aos.jack.jak.trace.TraceTest$Ev"; }
        public PlanFSM body() { return new __bodyFSM(); }

        class __bodyFSM extends PlanFSM {
            public Plan getPlan() { return TracedPlan.this; }

            /**
             * The agent gives a Trace only for methods set with setTraceMethod; otherwise __trace
             * is null, and every call below checks it.
             */
            public void enter() { __trace = agent.trace(getClass().getEnclosingClass().getName() + ".body"); }

            public int run(int __status) throws Throwable {
                do {
                    try {
                        if (__tothrow != null) throw __tothrow;
                        if (__state < 10) {
                            __status = super.stdrun(TracedPlan.this, __status);
                            if (__status != CONTINUE || agent.changing_focus) return __status;
                            continue;
                        }
                        __curstate = __state;
                        switch (__state) {
                            case 10:
                                // Each step waits here until the trace's cursor is released; a
                                // held cursor stops the method at that step.
                                if (__trace != null) getAgent().blockForTrace(__trace.enterNode(this, "n1"));
                                if (__trace != null) __trace.variablesChanged(this);
                                if (__trace != null) getAgent().blockForTrace(__trace.leaveNode(this, "n1", true));
                                if (__trace != null) getAgent().blockForTrace(__trace.enterLink(this, "l1"));
                                if (__trace != null) getAgent().blockForTrace(__trace.leaveLink(this, "l1"));
                                __state = 11;
                                continue;
                            case 11:
                                if (__trace != null) getAgent().blockForTrace(__trace.enterNode(this, "n2"));
                                if (failAtN2) {
                                    // The node is left with false before the throw, so the trace
                                    // records the failure ahead of "leave false".
                                    if (__trace != null) getAgent().blockForTrace(__trace.leaveNode(this, "n2", false));
                                    throw planfailed;
                                }
                                if (__trace != null) getAgent().blockForTrace(__trace.leaveNode(this, "n2", true));
                                __state = 1;
                                continue;
                            default:
                                Jak.error("illegal state");
                                return FAILED_STATE;
                        }
                    } catch (Throwable e) {
                        handleException(e, null);
                    }
                } while (!agent.changing_focus);
                return CONTINUE;
            }
        }
    }

    public static class Ev extends Event {}

    /** Records each step; the step named hold gets a cursor that the test releases. */
    static class Recorder implements Trace {
        /**
         * Synchronized because the agent runs on another thread while the test reads the log.
         */
        List<String> log = Collections.synchronizedList(new ArrayList<String>());
        String hold;
        TraceControlCursor held;

        Cursor step(String s) {
            log.add(s);
            TraceControlCursor c = new TraceControlCursor();
            // Only the held step's cursor stays closed; every other step is released at once and
            // never blocks.
            if (s.equals(hold)) held = c;
            else c.turnKey();
            return c;
        }

        /**
         * The greedy pattern drops everything up to the last $:
         * "aos.jack.jak.trace.TraceTest$TracedPlan" gives "TracedPlan".
         */
        public Cursor enterMethod(PlanFSM f) { return step("enter " + f.getPlan().getPlanName().replaceAll(".*\\$", "")); }
        public Cursor leaveMethod(PlanFSM f, boolean p) { return step("leave " + p); }
        public Cursor enterNode(PlanFSM f, String id) { return step("node " + id); }
        public Cursor leaveNode(PlanFSM f, String id, boolean p) { return step("left " + id + " " + p); }
        public Cursor enterLink(PlanFSM f, String id) { return step("link " + id); }
        public Cursor leaveLink(PlanFSM f, String id) { return step("off " + id); }
        public void variablesChanged(PlanFSM f) { log.add("vars"); }
        /**
         * Event steps are not recorded.
         */
        public Cursor enterEvent(Event e) { return null; }
        public Cursor leaveEvent(Event e, boolean p) { return null; }
        public Cursor clearedApplicable(Event e) { return null; }
        public Cursor applicablePlan(Event e, PlanIntrospection p) { return null; }
        public Cursor clearedFailure(Event e) { return null; }
        public Cursor failedPlan(Event e, PlanIntrospection p) { return null; }
        public Cursor chosePlan(Event e, PlanIntrospection p) { return null; }
    }

    /**
     * A new name on each run.
     */
    Agent agent = new Agent("tracer" + System.nanoTime());
    Recorder rec = new Recorder();

    int run(TracedPlan p) {
        p.__agent = agent;
        Task t = new Task(agent);
        t.push(p.body());
        return t.run();
    }

    @Test
    void tracedMethodReportsItsStepsInOrderAndBlocksOnTheCursor() throws Exception {
        agent.setTraceMethod(METHOD, rec);
        rec.hold = "node n2";
        int[] result = new int[1];
        Thread th = new Thread(() -> result[0] = run(new TracedPlan()));
        th.start();
        long end = System.currentTimeMillis() + 2000;
        while (rec.held == null && System.currentTimeMillis() < end) Thread.sleep(5);
        // Still alive 100 ms after the hold, so the run is blocked at that step, not finished.
        Thread.sleep(100);
        assertTrue(th.isAlive(), "the agent goes on while the trace holds the step");
        assertEquals("node n2", rec.log.get(rec.log.size() - 1));
        rec.held.turnKey();
        th.join(2000);
        assertEquals(FSM.PASSED, result[0]);
        assertEquals(List.of("enter TracedPlan", "node n1", "vars", "left n1 true", "link l1", "off l1",
                "node n2", "left n2 true", "leave true"), rec.log);
    }

    @Test
    void failingMethodLeavesWithFalseAndUntracedMethodReportsNothing() {
        agent.setTraceMethod(METHOD, rec);
        TracedPlan p = new TracedPlan();
        p.failAtN2 = true;
        assertEquals(FSM.FAILED, run(p));
        // Only the last two entries are compared; the earlier ones match the passing run.
        assertEquals(List.of("left n2 false", "leave false"), rec.log.subList(rec.log.size() - 2, rec.log.size()));
        agent.removeTraceMethod(METHOD);
        rec.log.clear();
        assertEquals(FSM.PASSED, run(new TracedPlan()));
        assertEquals(List.of(), rec.log);
    }

    @Test
    void timedCursorReleasesOnItsOwnAndTurnKeyEarlier() {
        // Relies on the RTClock constructor to set RTClock.timer, which the lines below use.
        if (RTClock.timer == null) new RTClock();
        long t0 = System.currentTimeMillis();
        agent.blockForTrace(new TraceControlCursor(RTClock.timer.getTime() + 50, RTClock.timer));
        // 45 rather than 50 leaves slack between the timer and the wall clock.
        assertTrue(System.currentTimeMillis() - t0 >= 45);
        TraceControlCursor c = new TraceControlCursor(RTClock.timer.getTime() + 60000, RTClock.timer);
        // Turned before blocking, so blockForTrace returns at once instead of after the far
        // deadline.
        c.turnKey();
        agent.blockForTrace(c);
    }

    /** The tracing file picks plans by type, agent type and agent name, with * for any. */
    @Test
    void setupFindsThePlansTheFileNamesForThisAgent() throws Exception {
        Agent a = new Agent("joey" + System.nanoTime()) {
            public void init_desc() {
                addPlan(TracedPlan.class.getName(), 0);
            }
        };
        a.__bindNames();
        File f = File.createTempFile("trace", ".txt");
        f.deleteOnExit();
        try (FileWriter w = new FileWriter(f)) {
            // Each line gives plan type, agent type and agent name, with * for any. The name
            // nobody does not match this agent, so nothing is found.
            w.write("# comment\n" + TracedPlan.class.getName() + "  *  nobody\n");
        }
        System.setProperty(TraceSetup.CONFIG, f.getPath());
        try {
            assertEquals(0, TraceSetup.findTracedPlans(a).size());
            // Appended: this line names this agent's class and name, so the plan is found.
            try (FileWriter w = new FileWriter(f, true)) {
                w.write(TracedPlan.class.getName() + "  " + a.getClass().getName() + "  " + a.name() + "\n");
            }
            Vector v = TraceSetup.findTracedPlans(a);
            assertEquals(1, v.size());
            assertEquals(TracedPlan.class, v.get(0).getClass());
        } finally {
            // Cleared so later tests do not read this file.
            System.clearProperty(TraceSetup.CONFIG);
        }
    }
}
