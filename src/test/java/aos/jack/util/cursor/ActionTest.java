package aos.jack.util.cursor;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.task.Task;
import aos.util.ThreadPool;

import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** @action { body }: @wait_for(new Action(pool) { action() { body } }). */
class ActionTest {
    @Test
    void bodyRunsOnAPoolThreadAndTheWaitEndsWithIt() throws Exception {
        // One-element arrays let the anonymous Action write results that the test reads
        // afterwards.
        Thread[] ranOn = new Thread[1];
        int[] runs = new int[1];
        Action a = new Action(new ThreadPool(1, 2)) {
            protected void action() {
                ranOn[0] = Thread.currentThread();
                runs[0]++;
            }
        };
        Agent agent = new Agent("action" + System.nanoTime());
        Task task = new Task(agent);
        Semaphore woken = new Semaphore(0);
        // Every notification from the task releases a permit, so the loop below wakes when the
        // action ends.
        task.addObserver((o, arg) -> woken.release());
        task.push(new WaitForFSM(agent, task, new Generator() {
            public Object genObject(int i) { return null; }
            public Cursor genCursor(int i) { return a; }
            public FSM genFSM(int i) { return null; }
            public boolean testCondition(int i) { return false; }
        }, 0));
        int r;
        while ((r = task.run()) == FSM.WAIT) assertTrue(woken.tryAcquire(2, TimeUnit.SECONDS));
        assertEquals(FSM.PASSED, r);
        // The body ran on a pool thread, not on the thread running the task, and only once.
        assertNotSame(Thread.currentThread(), ranOn[0]);
        assertEquals(1, runs[0]);
    }
}
