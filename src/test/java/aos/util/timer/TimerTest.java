package aos.util.timer;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TimerTest {

    static class Recorder implements TimerClient {
        final List<Object> fired = new ArrayList<>();
        public void expired(TimerHandle h, Object data) { fired.add(data); }
    }

    @Test
    void firesInTimeOrderThenScheduleOrder() {
        Timer t = new Timer();
        Recorder r = new Recorder();
        // The timer gives -1 when nothing is scheduled.
        assertEquals(-1, t.getNextWhen());
        t.scheduleAt(r, 30, "c");
        // schedule counts from the current time 0, so a1 falls due at 10 like a2. Entries due at
        // the same time fire in the order they were scheduled.
        t.schedule(r, 10, "a1");
        t.scheduleAt(r, 10, "a2");
        t.scheduleAt(r, 50, "late");
        assertEquals(10, t.getNextWhen());
        // Everything due at or before 30 fires, c included, but late at 50 does not.
        t.setTime(30);
        assertEquals(List.of("a1", "a2", "c"), r.fired);
        assertEquals(50, t.getNextWhen());
        // At time 30, -5 makes the entry due at 25, yet it fires only on the next setTime, even
        // one to the same time.
        t.schedule(r, -5, "due");
        assertEquals(3, r.fired.size());
        t.setTime(30);
        assertEquals(List.of("a1", "a2", "c", "due"), r.fired);
    }

    @Test
    void rescheduleAndCancelThroughHandle() {
        Timer t = new Timer();
        Recorder r = new Recorder();
        TimerHandle h = new TimerHandle();
        t.schedule(r, 10, "first", h);
        // Reusing the handle moves the entry, so "first" never fires.
        t.schedule(r, 40, "second", h);
        assertEquals(40, t.getNextWhen());
        t.setTime(20);
        assertTrue(r.fired.isEmpty());
        assertTrue(t.cancel(h));
        assertFalse(t.cancel(h));
        assertEquals(-1, t.getNextWhen());
        t.setTime(100);
        assertTrue(r.fired.isEmpty());
        // A cancelled handle can be scheduled again, here relative to time 100, giving 105.
        t.schedule(r, 5, "again", h);
        t.setTime(105);
        assertEquals(List.of("again"), r.fired);
    }

    @Test
    void realTimeClockFiresOnItsThread() throws Exception {
        RTClock c = new RTClock();
        assertSame(c, RTClock.timer);
        CountDownLatch done = new CountDownLatch(1);
        List<Object> order = new ArrayList<>();
        // The client runs on the clock's own thread, so the list is guarded. "b" is due last, so
        // the latch waits for it.
        TimerClient client = (h, data) -> { synchronized (order) { order.add(data); } if ("b".equals(data)) done.countDown(); };
        TimerHandle dropped = c.schedule(client, 20, "x");
        c.schedule(client, 60, "b");
        c.schedule(client, 30, "a");
        // "x" is cancelled before its 20 ms are up, so only "a" (at 30) and then "b" (at 60)
        // remain.
        c.cancel(dropped);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        synchronized (order) { assertEquals(List.of("a", "b"), order); }
    }
}
