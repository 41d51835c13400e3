package aos.jack.jak.task;

/** Identifies a task for observers such as trace windows. */
public class TaskMonitor {
    static long counter;

    /** The task's number, unique in this process. */
    public final long id;

    TaskMonitor() {
        // Locked on the class because the counter is shared by all monitors; ids start at 1.
        synchronized (TaskMonitor.class) {
            id = ++counter;
        }
    }
}
