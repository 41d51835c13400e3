package aos.extension.parallel;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.PlanFailure;
import aos.jack.jak.plan.Steps;
import aos.jack.jak.task.Task;
import aos.jack.jak.util.Watchable;
import aos.jack.util.cursor.Change;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** A plan method with an @parallel statement whose branches are plan methods (Steps). */
class ParallelFSMTest {
    /**
     * nanoTime makes each test instance's agent name distinct.
     */
    Agent agent = new Agent("par" + System.nanoTime());
    List<String> log = Collections.synchronizedList(new ArrayList<String>());
    Watchable bDone = new Watchable();
    ParallelMonitor monitor = new ParallelMonitor();
    CountDownLatch end = new CountDownLatch(1);
    Steps plan;

    /** try { @parallel(type, false, stopped, monitor) { branches } } catch (Throwable t) {} ; end */
    Steps parallel(int type, String[] labels, FSM... branches) {
        // A one-element array lets the lambda reach the Steps it belongs to. s[0] is assigned
        // before the lambda first runs.
        Steps[] s = new Steps[1];
        s[0] = new Steps(new Steps.Sub(() -> {
            try {
                return new ParallelFSM(agent, s[0].__task, s[0], type, -1, new PlanFailure("stopped"), new int[] { 0, 1, 2 }, labels, monitor);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }), (Runnable) () -> log.add("joined")).catching(0, 0);
        s[0].fsms = branches;
        return s[0];
    }

    int run(Steps s) throws Exception {
        agent.startAgent();
        Task t = new Task(agent);
        // The outer Steps counts end down once the parallel plan is over, whether it passed or
        // failed.
        t.push(new Steps(new Steps.Sub(() -> s), (Runnable) end::countDown));
        agent.schedule(t);
        // A plan that never ends fails the test after 3 seconds instead of hanging.
        assertTrue(end.await(3, TimeUnit.SECONDS), "the plan did not end");
        return monitor.getStatus();
    }

    /** a waits until b has run: the branches run side by side; c fails. */
    FSM a() { return new Steps(new Steps.Wait(() -> new Change(bDone)), (Runnable) () -> log.add("a")); }
    FSM b() { return new Steps((Runnable) () -> { log.add("b"); bDone.notifyObservers(); }); }
    FSM c(String why) { return new Steps(new PlanFailure(why)); }
    FSM never() { return new Steps(new Steps.Wait(() -> Cursor.falseCursor)); }

    @Test
    void allBranchesRunSideBySideAndTheJoinPasses() throws Exception {
        plan = parallel(ParallelFSM.ALL, new String[] { "a", "b", "c" }, a(), b(), new Steps());
        assertEquals(FSM.PASSED, run(plan));
        assertEquals(List.of("b", "a", "joined"), log);
        assertNull(plan.caught);
        assertTrue(monitor.hasFinished());
    }

    @Test
    void joinFailsWithTheFailedBranchAndAbortsTheRest() throws Exception {
        plan = parallel(ParallelFSM.ALL, new String[] { "x", "c", "y" }, never(), c("c broke"), never());
        assertEquals(FSM.FAILED, run(plan));
        assertEquals("c broke", plan.caught.getMessage());
        assertEquals(1, monitor.findTaskIndex("c"));
        assertNotEquals(FSM.PASSED, monitor.getStatus("c"));
        assertSame(plan.caught, monitor.getException("c"));
        // Aborted branches may finish after the plan has ended, so this polls for up to 2 seconds.
        long until = System.currentTimeMillis() + 2000;
        while (!monitor.hasFinished() && System.currentTimeMillis() < until) Thread.sleep(5);
        assertTrue(monitor.hasFinished(), "the waiting branches are aborted");
        assertEquals("stopped", monitor.getException("y").getMessage());
        while (!agent.isIdle() && System.currentTimeMillis() < until) Thread.sleep(5);
        assertTrue(agent.isIdle(), "the aborted branches are done with");
    }

    @Test
    void anyPassesOnTheFirstPassAndFailsOnlyWhenAllFail() throws Exception {
        plan = parallel(ParallelFSM.ANY, null, c("one"), never(), b());
        assertEquals(FSM.PASSED, run(plan));
        assertEquals(List.of("b", "joined"), log);
        // run waits on end, and the previous latch is already at zero, so a fresh one is needed.
        // log keeps the earlier entries.
        end = new CountDownLatch(1);
        plan = parallel(ParallelFSM.ANY, null, c("one"), c("two"), c("three"));
        assertEquals(FSM.FAILED, run(plan));
        // When every branch fails, the caught throwable is exactly a PlanFailure.
        assertEquals(PlanFailure.class, plan.caught.getClass());
    }
}
