package aos.jack.util.thread;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.plan.Steps;
import aos.jack.jak.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SemaphoreTest {
    Semaphore mutex = new Semaphore();
    List<String> log = Collections.synchronizedList(new ArrayList<String>());

    /** @wait_for(mutex.planWait()); log in; @sleep a while; log out; mutex.signal() */
    Steps critical(String name, CountDownLatch done) {
        // The array lets the sleep step refer to its own plan's elapsed time.
        Steps[] s = new Steps[1];
        s[0] = new Steps(new Steps.Wait(() -> mutex.planWait()), (Runnable) () -> log.add("in " + name),
                new Steps.Wait(() -> s[0].getPlan().elapsedMillis(40)),
                (Runnable) () -> { log.add("out " + name); mutex.signal(); done.countDown(); });
        return s[0];
    }

    @Test
    void onePlanAtATimeGetsThrough() throws Exception {
        Agent agent = new Agent("sem" + System.nanoTime());
        agent.startAgent();
        // The semaphore starts closed; without this signal no plan gets in.
        mutex.signal(); // opened once, as the capability's autorun does
        CountDownLatch done = new CountDownLatch(3);
        for (String n : new String[] { "a", "b", "c" }) {
            Task t = new Task(agent);
            t.push(critical(n, done));
            agent.schedule(t);
        }
        assertTrue(done.await(3, TimeUnit.SECONDS));
        // Every "out" comes before the next "in", and the plans get through in the order they were
        // scheduled.
        assertEquals(List.of("in a", "out a", "in b", "out b", "in c", "out c"), log);
    }

    /** Signals with nobody waiting are kept, but only one of them. */
    @Test
    void threadWaitTakesAtMostOneStoredSignal() throws Exception {
        mutex.signal();
        mutex.signal();
        // Takes one of the two signals; only one was kept, so the thread below must block.
        mutex.threadWait();
        Thread th = new Thread(mutex::threadWait);
        th.start();
        // After 150 ms the thread should still be waiting for a signal.
        th.join(150);
        assertTrue(th.isAlive());
        mutex.signal();
        th.join(2000);
        assertFalse(th.isAlive());
    }
}
