package aos.extension.parallel;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.jak.util.Watchable;
import aos.jack.util.cursor.Change;

import java.util.Observable;
import java.util.Observer;

/**
 * The join of an @parallel statement. Each statement of its body (the generator's FSM number
 * data[i], labelled labels[i]) runs as a task of its own, through a ParallelEvent posted to the
 * agent, so that the statements run side by side while the plan waits here.
 * <p>
 * With type ALL the parallel passes when every task has passed, and fails as soon as one fails;
 * with ANY it passes as soon as one passes, and fails when all have failed. When the termination
 * condition (cursor cursorIx of the generator; -1 for none) holds first, the parallel passes.
 * Tasks still running when the parallel ends are aborted with the termination exception. The
 * failure of a failed parallel is that of the task that decided it, and the statuses and
 * exceptions of the tasks stay readable, by index or label, through the ParallelMonitor.
 */
public class ParallelFSM extends FSM implements Observer {
    public static final int ALL = 0, ANY = 1;
    /** Statuses: a task still runs; it failed with an exception (otherwise PASSED or FAILED). */
    public static final int RUNNING = 0, EXCEPTION = 7;

    Generator gen;
    int type, cursorIx;
    Throwable exception;
    ParallelMonitor monitor;

    /**
     * These four arrays run in step by task index. add replaces them whole and never grows them in
     * place, so a reader that took them under the lock sees the same length in each.
     */
    ParallelEvent[] events = new ParallelEvent[0];
    String[] labels = new String[0];
    int[] status = new int[0];
    Throwable[] exceptions = new Throwable[0];
    int decider = -1;
    int result = RUNNING;
    boolean started;
    Cursor termination;
    Watchable changes = new Watchable();

    public ParallelFSM(Agent agent, Task task, Generator gen, int type, int cursorIx, Throwable exception, int[] data)
            throws Exception {
        this(agent, task, gen, type, cursorIx, exception, data, null, null);
    }

    public ParallelFSM(Agent agent, Task task, Generator gen, int type, int cursorIx, Throwable exception, int[] data,
            String[] labels, ParallelMonitor monitor) throws Exception {
        this.agent = agent;
        this.__task = task;
        this.gen = gen;
        this.type = type;
        this.cursorIx = cursorIx;
        this.exception = exception;
        this.monitor = monitor;
        if (monitor != null) monitor.setParallel(this);
        for (int i = 0; i < data.length; i++) add(gen.genFSM(data[i]), (labels == null) ? null : labels[i]);
    }

    /** Adds a task; once the parallel runs, it starts at once. Returns its index. */
    public int addTask(FSM fsm) {
        int i = add(fsm, null);
        // Before the first run nothing is posted here, because run posts every event then,
        // including tasks added earlier.
        if (started) agent.postEvent(events[i]);
        return i;
    }

    synchronized int add(FSM fsm, String label) {
        int n = events.length;
        ParallelEvent[] e = new ParallelEvent[n + 1];
        String[] l = new String[n + 1];
        // A fresh int array holds 0, which is RUNNING, so a task counts as running from the moment
        // it is added.
        int[] s = new int[n + 1];
        Throwable[] x = new Throwable[n + 1];
        System.arraycopy(events, 0, e, 0, n);
        System.arraycopy(labels, 0, l, 0, n);
        System.arraycopy(status, 0, s, 0, n);
        System.arraycopy(exceptions, 0, x, 0, n);
        e[n] = new ParallelEvent(agent, this, fsm, n);
        l[n] = label;
        events = e;
        labels = l;
        status = s;
        exceptions = x;
        return n;
    }

    public int run(int firstResult) throws Throwable {
        if (!started) {
            started = true;
            if (cursorIx >= 0) {
                termination = gen.genCursor(cursorIx);
                termination.register(this);
            }
            ParallelEvent[] e;
            synchronized (this) {
                // Only the array is taken under the lock. Posting happens outside it, since a
                // posted task may call back into notify.
                e = events;
            }
            for (int i = 0; i < e.length; i++) agent.postEvent(e[i]);
        }
        int r = decide();
        // WAIT keeps the plan here. notify and update wake the task, so that run decides again.
        if (r == RUNNING) return WAIT;
        // The failure is that of the deciding task. With decider -1 (termination or abandon)
        // getException gives null.
        if (r == FAILED) __task.setFailure(getException(decider));
        return r;
    }

    /** The outcome of the parallel so far; RUNNING while it is open. */
    int decide() throws Exception {
        synchronized (this) {
            // Once the parallel has ended, its result is final and nothing is looked at again.
            if (result != RUNNING) return result;
        }
        if (termination != null) {
            // reset may return another cursor. Observation then moves to it, and the old one is
            // finished.
            Cursor n = termination.reset(gen, cursorIx);
            if (n != termination) {
                termination.unRegister(this);
                termination.finished();
                n.register(this);
                termination = n;
            }
            // A termination condition that holds ends the parallel as passed, whatever the tasks
            // have done.
            if (termination.next()) return end(PASSED, -1);
        }
        int passed = 0, failed = 0, n;
        synchronized (this) {
            n = status.length;
            for (int i = 0; i < n; i++) {
                if (status[i] == PASSED) passed++;
                else if (status[i] != RUNNING) failed++;
            }
        }
        if (type == ANY) {
            if (passed > 0) return end(PASSED, -1);
            // The failed > 0 test keeps an ANY parallel with no tasks from failing; it waits for a
            // task or for termination. An ALL parallel with no tasks passes at once, since passed
            // == n == 0.
            if (failed == n && failed > 0) return end(FAILED, decider);
        } else {
            // The decider is the first task that reported a failure while the parallel was open.
            if (failed > 0) return end(FAILED, decider);
            if (passed == n) return end(PASSED, -1);
        }
        return RUNNING;
    }

    /**
     * Ends the parallel, with the task that decided a failure: stops watching and aborts the
     * tasks still running.
     */
    int end(int r, int failedTask) {
        // Tasks that are still running get the parallel's own exception, or PlanFSM.planfailed
        // when it has none.
        Throwable x = (exception != null) ? exception : PlanFSM.planfailed;
        ParallelEvent[] e;
        int[] s;
        synchronized (this) {
            result = r;
            decider = failedTask;
            e = events;
            // The statuses are copied under the lock, and the aborts work from that copy outside
            // it. An aborted task reporting later no longer changes result or decider.
            s = status.clone();
        }
        stopWatching();
        for (int i = 0; i < e.length; i++)
            if (s[i] == RUNNING) e[i].abort(x);
        return r;
    }

    void stopWatching() {
        if (termination != null) {
            termination.unRegister(this);
            termination.finished();
            termination = null;
        }
    }

    /** A task reports that it has ended (PASSED, FAILED, or EXCEPTION with the exception). */
    public void notify(int task, int taskResult, Throwable exc) {
        synchronized (this) {
            // Only the first report of a task counts. Later ones, e.g. after an abort, are
            // dropped.
            if (status[task] != RUNNING) return;
            // A failure reported without an exception takes the failure of the task's own task, if
            // it has one.
            if (taskResult != PASSED && exc == null && events[task].__task != null) exc = events[task].__task.getFailure();
            status[task] = taskResult;
            exceptions[task] = exc;
            // Only the first failure while the parallel is open becomes the decider.
            if (taskResult != PASSED && result == RUNNING && decider < 0) decider = task;
        }
        // This runs outside the lock and feeds the cursors from changed() and finished().
        changes.notifyObservers();
        if (__task != null) __task.wakeup();
    }

    /** The termination condition may have changed. */
    public void update(Observable o, Object arg) {
        if (__task != null) __task.wakeup();
    }

    /** The parallel's own task drops it: the tasks still running are aborted. */
    public void abandon() {
        if (result == RUNNING) end(FAILED, -1);
    }

    /** A cursor that holds once each time the status of a task changes. */
    public Cursor changed() {
        return new Change(changes);
    }

    /** A cursor that holds when all tasks have ended. */
    public Cursor finished() {
        return new Finished();
    }

    public synchronized boolean hasFinished() {
        for (int i = 0; i < status.length; i++)
            if (status[i] == RUNNING) return false;
        return true;
    }

    /** RUNNING while the parallel is open, then PASSED or FAILED. */
    public synchronized int getStatus() {
        return result;
    }

    public synchronized int getStatus(int index) {
        return status[index];
    }

    /** The status of the task with the label; -1 if there is none. */
    public int getStatus(String label) {
        int i = findTaskIndex(label);
        // -1 cannot be mistaken for a status, since RUNNING is 0.
        return (i < 0) ? -1 : getStatus(i);
    }

    public synchronized Throwable getException(int index) {
        // An out-of-range index, such as decider -1, gives null instead of throwing.
        return (index < 0 || index >= exceptions.length) ? null : exceptions[index];
    }

    public Throwable getException(String label) {
        return getException(findTaskIndex(label));
    }

    public synchronized int nTasks() {
        return events.length;
    }

    /** The index of the task with the label, or -1. */
    public synchronized int findTaskIndex(String label) {
        for (int i = 0; i < labels.length; i++)
            if (labels[i] != null && labels[i].equals(label)) return i;
        return -1;
    }

    /** Raises the exception in the task, if it still runs; it may handle it and go on. */
    public void throwTo(int index, Throwable t) {
        ParallelEvent e;
        synchronized (this) {
            // A task that has already ended ignores the exception.
            if (status[index] != RUNNING) return;
            e = events[index];
        }
        if (e.__task != null) {
            e.__task.thrownAnException(t);
        } else {
            // The event has no task yet, so it is aborted and recorded at once as ended with the
            // exception.
            e.abort(t);
            notify(index, EXCEPTION, t);
        }
    }

    public void throwTo(String label, Throwable t) {
        int i = findTaskIndex(label);
        if (i >= 0) throwTo(i, t);
    }

    public String stateInfo() {
        return "parallel of " + nTasks() + " tasks";
    }

    class Finished extends Cursor implements Observer {
        boolean answered;

        public boolean next() {
            if (answered) return false;
            answered = true;
            // The cursor answers once per reset. negated turns the answer around.
            return hasFinished() != negated;
        }

        public Cursor reset(Generator g, int i) {
            answered = false;
            return this;
        }

        public boolean isTriggered() {
            return true;
        }

        public void register(Observer o) {
            addObserver(o);
            // Finished relays each status change on to its own observers.
            changes.addObserver(this);
        }

        public boolean unRegister(Observer o) {
            deleteObserver(o);
            changes.deleteObserver(this);
            return true;
        }

        public void update(Observable o, Object arg) {
            notifyObservers();
        }
    }
}
