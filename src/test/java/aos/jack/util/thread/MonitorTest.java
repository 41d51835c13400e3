package aos.jack.util.thread;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;

import org.junit.jupiter.api.Test;

class MonitorTest {
    /** A monitored event keeps its junction busy until it has been handled, and leaves it once. */
    @Test
    void junctionIsBusyWhileTheEventIsPending() throws Exception {
        TaskJunction j = new TaskJunction();
        Event e = new Event() {};
        // Building the Monitor joins the junction, which is why it is no longer idle.
        new Monitor(e, j);
        assertFalse(j.idle().next());
        e.notifyObservers(Event.passedNotice);
        // A second passed notice must not leave again; the count stays 0, not -1.
        e.notifyObservers(Event.passedNotice);
        assertTrue(j.idle().next());
        assertEquals(0, j.getCount());
    }

    /** A negated escape still leaves the junction while it fails. */
    @Test
    void negatedEscapeLeavesTheJunctionWhenItFails() throws Exception {
        TaskJunction j = new TaskJunction();
        // The count is 1 before the escape.
        j.join();
        Cursor c = j.escape(Cursor.trueCursor).negate();
        // The negated true cursor fails, yet the escape still leaves the junction.
        assertFalse(c.next());
        assertEquals(0, j.getCount());
    }
}
