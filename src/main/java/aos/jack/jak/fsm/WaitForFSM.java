package aos.jack.jak.fsm;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.task.Task;
import aos.util.timer.RTClock;
import aos.util.timer.Timer;
import aos.util.timer.TimerClient;
import aos.util.timer.TimerHandle;

import java.util.Observable;
import java.util.Observer;

/**
 * Waits until a triggered condition (the generator's cursor condIx) holds, and passes with its
 * bindings. It fails instead when the failure condition holds first, or when the timeout (in
 * seconds) runs out first. The task sleeps between changes of the conditions.
 */
public class WaitForFSM extends FSM implements Observer, TimerClient {
    Generator gen;
    /**
     * -1 for either index or the timeout means there is none.
     */
    int condIx, failIx = -1;
    double timeout = -1;
    Cursor cond, failCond;
    Timer timer;
    TimerHandle handle;
    boolean started;
    /**
     * volatile because it is set on the timer's thread and read by the task.
     */
    volatile boolean timedOut;

    public WaitForFSM(Agent agent, Task task, Generator gen, int condIx) {
        this.agent = agent;
        this.__task = task;
        this.gen = gen;
        this.condIx = condIx;
    }

    public WaitForFSM(Agent agent, Task task, Generator gen, int condIx, int failIx) {
        this(agent, task, gen, condIx);
        this.failIx = failIx;
    }

    public WaitForFSM(Agent agent, Task task, Generator gen, int condIx, double timeoutSecs) {
        this(agent, task, gen, condIx);
        this.timeout = timeoutSecs;
    }

    public int run(int status) throws Throwable {
        if (!started) {
            started = true;
            cond = gen.genCursor(condIx);
            // Registered before the first test, so a change that comes before WAIT still wakes the
            // task.
            cond.register(this);
            if (failIx >= 0) {
                failCond = gen.genCursor(failIx);
                failCond.register(this);
            }
            if (timeout >= 0) {
                // The agent's timer first, then the global one, then a real-time clock.
                timer = (agent != null && agent.timer != null) ? agent.timer : Jak.timer;
                if (timer == null) {
                    // A clock is made only when none exists yet.
                    if (RTClock.timer == null) new RTClock();
                    timer = RTClock.timer;
                }
                handle = new TimerHandle();
                // Seconds to milliseconds: 2.5 gives 2500. A timeout of 0 still schedules, with no
                // delay.
                timer.schedule(this, (long) (timeout * 1000), null, handle);
            }
        } else {
            // Each wake-up starts the queries again; a fresh cursor from the generator takes over
            // the registration.
            cond = renew(cond, condIx);
            if (failCond != null) failCond = renew(failCond, failIx);
        }
        // The failure condition is tested first, so it wins when both hold.
        if (failCond != null && failCond.next()) {
            // Its bindings are undone. The main condition's bindings are kept on a pass, since the
            // plan goes on with them.
            failCond.undo();
            abandon();
            return FAILED;
        }
        if (cond.next()) {
            abandon();
            return PASSED;
        }
        // Tested after the conditions, so a condition that holds when the time runs out still
        // passes.
        if (timedOut) {
            abandon();
            return FAILED;
        }
        // The task sleeps until update or expired wakes it; run then tests again.
        return WAIT;
    }

    Cursor renew(Cursor c, int ix) throws Exception {
        Cursor n = c.reset(gen, ix);
        if (n != c) {
            c.unRegister(this);
            c.finished();
            n.register(this);
        }
        return n;
    }

    /** Stops watching the conditions and the clock. */
    public void abandon() {
        // The timer is cancelled so it cannot wake a task that has moved on.
        if (handle != null) timer.cancel(handle);
        handle = null;
        if (cond != null) {
            cond.unRegister(this);
            cond.finished();
        }
        if (failCond != null) {
            failCond.unRegister(this);
            failCond.finished();
        }
    }

    public void update(Observable o, Object arg) {
        __task.wakeup();
    }

    public void expired(TimerHandle h, Object data) {
        // The flag is set before the wake-up, so the run that follows sees it.
        timedOut = true;
        __task.wakeup();
    }

    public String stateInfo() {
        return "waiting for " + cond;
    }
}
