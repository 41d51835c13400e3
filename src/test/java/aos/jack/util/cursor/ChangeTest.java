package aos.jack.util.cursor;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.BinaryBoolOp;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.task.Task;
import aos.jack.jak.util.Watchable;

import org.junit.jupiter.api.Test;

/** @wait_for(change(o) &amp;&amp; ready), compiled as cursor 0, test 0 and their conjunction, cursor 1. */
class ChangeTest {
    Watchable o = new Watchable();
    boolean ready, initially;
    Agent agent = new Agent("change" + System.nanoTime());
    Task task = new Task(agent);
    Generator gen = new Generator() {
        public Object genObject(int i) { return null; }
        public Cursor genCursor(int i) {
            // Index 0 is the Change cursor; any other index, here 1, is the conjunction built over
            // cursor 0 and test 0.
            return (i == 0) ? new Change(o, initially) : new BinaryBoolOp(this, task.logic, BinaryBoolOp.AND, (short) 0, true, (short) 0, false);
        }
        public FSM genFSM(int i) { return null; }
        public boolean testCondition(int i) { return ready; }
    };

    @Test
    void holdsOnAChangeWhileTheTestHolds() {
        // The task waits on cursor 1, the conjunction.
        task.push(new WaitForFSM(agent, task, gen, 1));
        assertEquals(FSM.WAIT, task.run());
        o.notifyObservers();
        // The change is seen while ready is false, so the task still waits, and that change does
        // not count later.
        assertEquals(FSM.WAIT, task.run());
        ready = true;
        assertEquals(FSM.WAIT, task.run(), "no change since the last look");
        o.notifyObservers();
        assertEquals(FSM.PASSED, task.run());
    }

    @Test
    void initiallyTrueHoldsOnceWithoutAChange() {
        // Both flags are set before the task is pushed and run, so the first look already holds
        // with no notification.
        initially = ready = true;
        task.push(new WaitForFSM(agent, task, gen, 1));
        assertEquals(FSM.PASSED, task.run());
    }
}
