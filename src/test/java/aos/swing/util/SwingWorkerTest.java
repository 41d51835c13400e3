package aos.swing.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class SwingWorkerTest {

    @Test
    void aThrowingConstructStillRunsFinishedAndGetGivesNull() throws Exception {
        CountDownLatch finished = new CountDownLatch(1);
        SwingWorker worker = new SwingWorker() {
            public Object construct() {
                throw new IllegalStateException("task stopped");
            }

            public void finished() {
                finished.countDown();
            }
        };
        worker.start();
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertNull(worker.get());
    }
}
