package aos.jack.jak.beliefset;

import static org.junit.jupiter.api.Assertions.*;

import agents.Accounts;
import agents.Balances;
import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.BeliefState;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.IntegerVariable;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.task.Task;
import part.Status;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The compiled beliefsets of the examples over the beliefset runtime. */
class BeliefSetTest {
    /** Balances that records its callbacks instead of printing them and writing a file. */
    static class Recorded extends Balances {
        List<String> calls = new ArrayList<String>();

        /**
         * Each callback is recorded as text so the tests can check calls and their order.
         */
        public void addfact(Tuple t, BeliefState s) { calls.add("add " + t); }
        public void delfact(Tuple t, BeliefState s) { calls.add("del " + t); }
        public void modfact(Tuple k, BeliefState s, Tuple mask, Tuple data) { calls.add("mod " + mask + " was " + data); }
        public void moddb() { calls.add("moddb"); }
    }

    static int balance(Balances b, int account) throws Exception {
        IntegerVariable v = new IntegerVariable(new LogicEnv());
        Cursor c = b.query(account, v);
        // -1 stands for no fact with that key.
        return c.next() ? v.as_int() : -1;
    }

    @Test
    void factWithExistingKeyReplacesItAndCallsModfact() throws Exception {
        Recorded b = new Recorded();
        b.add(10, 1000);
        // An identical fact causes no callback. A new value for key 10 is a modify, followed by
        // moddb.
        b.add(10, 1000);
        b.add(10, 900);
        assertEquals(List.of("add 10:1000", "moddb", "mod 10:900 was 10:1000", "moddb"), b.calls);
        assertEquals(1, b.nFacts());
        assertEquals(900, balance(b, 10));
        // Removing with a value that is not stored does nothing; only 10:900 is deleted.
        b.remove(10, 1000);
        b.remove(10, 900);
        assertEquals(List.of("del 10:900", "moddb"), b.calls.subList(4, 6));
        assertEquals(0, b.nFacts());
        assertEquals(-1, balance(b, 10));
        assertThrows(BeliefSetException.class, () -> new Status().add(null), "a null field cannot be hashed");
    }

    @Test
    void removedFactFreesItsSlotWithoutBreakingTheProbeChain() throws Exception {
        Accounts a = new Accounts() { public void moddb() {} };
        a.add(1, 11);
        a.add(9, 99);    // same start slot as 1 in a table of 8
        Tuple[] keys = a.getTable(a.keyIndex());
        assertEquals(8, keys.length);
        assertEquals("9:99", keys[2].toString());
        Tuple[] full = a.getTable(a.fullIndex());
        // Finds where fact 1:11 sits in the full-fact table, to check what it becomes after
        // removal.
        int at = java.util.Arrays.asList(full).indexOf(keys[1]);
        a.remove(1, 11);
        assertTrue(a.query(9, 99).next(), "found past the freed slot");
        Cursor gone = a.query(1, 11);
        assertFalse(gone.next());
        assertSame(Accounts.__hole, full[at], "the probe turned the freed fact into the hole");
        a.add(17, 7);
        // 17 mod 8 = 1, so the new fact reuses the freed slot 1 instead of probing past 9.
        assertEquals("17:7", keys[1].toString());
        assertEquals(2, a.nFacts());
        assertTrue(a.query(17, 7).next());
        // The negation holds exactly once when nothing matches.
        Cursor not = a.query(1, 11).negate();
        assertTrue(not.next());
        assertFalse(not.next());
    }

    @Test
    void tablesGrowAndKeepTheFacts() throws Exception {
        Accounts a = new Accounts() { public void moddb() {} };
        // 40 adds make the tables grow. Removing the 20 even accounts leaves the odd ones.
        for (int i = 0; i < 40; i++) a.add(i, i + 100);
        for (int i = 0; i < 40; i += 2) a.remove(i, i + 100);
        assertEquals(20, a.nFacts());
        for (int i = 0; i < 40; i++) assertEquals(i % 2 == 1, a.query(i, i + 100).next(), "account " + i);
        // Index 0 has grown to at least twice the 40 facts added.
        assertTrue(a.getTable(0).length >= 80);
    }

    @Test
    void waitingTaskWakesWhenTheFactArrives() throws Exception {
        Status status = new Status();
        Task task = new Task(null);
        Generator g = new Generator() {
            public Object genObject(int i) { return null; }
            public Cursor genCursor(int i) throws Exception { return status.get("painted"); }
            public FSM genFSM(int i) { return null; }
            public boolean testCondition(int i) { return false; }
        };
        // Waits on status.get("painted"), the generator's cursor 0.
        task.push(new WaitForFSM(null, task, g, 0));
        Semaphore woken = new Semaphore(0);
        // Any notification from the task releases one permit.
        task.addObserver((o, arg) -> woken.release());
        // No "painted" fact yet, so the task waits.
        assertEquals(FSM.WAIT, task.run());
        Thread t = new Thread(() -> {
            try {
                // Adding the fact from another thread has to wake the waiting task.
                status.add("painted");
            } catch (BeliefSetException e) {
                throw new RuntimeException(e);
            }
        });
        t.start();
        assertTrue(woken.tryAcquire(5, TimeUnit.SECONDS));
        t.join(5000);
        assertEquals(FSM.PASSED, task.run());
        status.add("dry");   // no longer watched: the finished condition left the beliefset
        assertFalse(woken.tryAcquire(200, TimeUnit.MILLISECONDS));
    }

    @Test
    void writtenBeliefsetReadsBackTheSameFacts() throws Exception {
        Recorded b = new Recorded();
        b.add(10, 1000);
        b.add(20, 5);
        b.add(30, 0);
        File f = File.createTempFile("balances", ".dat");
        try {
            b.write(f.getPath());
            Recorded r = new Recorded();
            r.read(f.getPath());
            assertEquals(List.of(), r.calls, "reading runs no callbacks");
            assertEquals(3, r.nFacts());
            assertEquals(1000, balance(r, 10));
            assertEquals(5, balance(r, 20));
            assertEquals(0, balance(r, 30));
            assertTrue(Files.readString(f.toPath()).contains("Balances__Tuple"));
        } finally {
            f.delete();
        }
        assertEquals(0, new Balances(f.getPath()).nFacts(), "a missing file gives an empty beliefset");
    }
}
