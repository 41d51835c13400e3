package aos.util;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks on a pool of daemon threads: min threads are kept, and at most
 * max run at once; further tasks wait in order.
 */
public class ThreadPool {

    private final ThreadPoolExecutor executor;

    public ThreadPool(int min, int max) {
        int core = Math.max(min, 1);
        // Core and maximum are both the larger of max and min, at least 1; the unbounded queue
        // never lets the pool grow past its core. Example: min 2, max 5 gives 5 threads.
        executor = new ThreadPoolExecutor(Math.max(max, core), Math.max(max, core), 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue(), new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "ThreadPool");
                    // Pool threads never keep the JVM running.
                    t.setDaemon(true);
                    return t;
                }
            });
    }

    public void execute(Runnable r) {
        executor.execute(r);
    }
}
