package aos.jack.jak.rvt;

import static org.junit.jupiter.api.Assertions.*;

import aos.dci.Portal;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The robot example runs with debugging on in a child JVM (VisualDataTest.main); the trace
 * records of its process reach this one with the polls of a VisualData, and the link manager
 * shows each on the relations it belongs to: part1 sends robot.Paint, robot1 handles it.
 */
class TraceRecordTest {

    /** A relation of a design between two types; keeps the records shown on it. */
    static class Relation extends TraceLink {
        Vector<String> shown = new Vector<>();

        Relation(String from, String to, String[] subtypes) {
            fromType = from;
            toType = to;
            traceSubtypes = subtypes;
        }

        /**
         * Each record is kept as one line, which the test compares in full against the expected
         * text.
         */
        public void annotate(VisualData design, oOP0Cnin trace) {
            TraceAgent agent = design.traceAgent(trace.oxMvnxOl);
            shown.add(agent.name + " (" + agent.type + ") " + design.traceElement(trace.oPDrdIbu).type
                    + " " + trace.oooSuxOz + " " + trace.oPvnc0Cn);
        }
    }

    @Test
    void messageOneAgentSendsAnotherIsShownOnItsRelations() throws Exception {
        Portal portal = Portal.getPortal(null);
        // A portal is made only when this process has none, and only then cleared in the finally
        // block.
        boolean own = portal == null;
        if (own)
            portal = Portal.createPortal("jde", "127.0.0.1:0");
        Process child = VisualDataTest.child(portal, "robots");
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream()));
            // The child prints ready after its kernel is up and before it reads go.
            assertEquals("ready", out.readLine());
            VisualData vd = new VisualData("robots");
            TraceLinkManager links = new TraceLinkManager();
            Relation sends = new Relation("part.Part", "robot.Paint", null);
            Relation handles = new Relation("robot.Paint", "robot.Robot", new String[] {"handled"});
            Relation posts = new Relation("part.Part", "part.Finished", new String[] {"post", "subtask"});
            links.addLink(sends);
            links.addLink(handles);
            links.addLink(posts);
            links.addSource(vd);
            Vector<Object> told = new Vector<>();
            // The argument is the VisualData that polled. Pending traces are shown before waiting
            // threads are woken, so the relations are filled once the wait ends.
            links.addObserver((o, arg) -> {
                told.add(arg);
                if (links.hasPendingTraces((VisualData) arg))
                    links.showTraces((VisualData) arg);
                synchronized (told) {
                    told.notifyAll();
                }
            });
            // the records are kept once the debugger polls
            synchronized (told) {
                // The poll runs while the lock is held: the observer's notify needs the same lock,
                // so it cannot fire before the wait starts.
                vd.poll();
                told.wait(10000);
            }
            PrintStream in = new PrintStream(child.getOutputStream(), true);
            in.println("go");
            String line;
            // Reads to done. A null line means the child ended first, and the assertion below
            // reports it.
            while ((line = out.readLine()) != null && !line.equals("done")) {}
            assertEquals("done", line);
            synchronized (told) {
                // The count is taken before polling, and the loop waits for a new notification
                // rather than one already seen.
                int n = told.size();
                vd.poll();
                while (told.size() == n)
                    told.wait(10000);
            }

            assertSame(vd, told.elementAt(0));
            assertEquals("[part1 (part.Part) part.Part sent robot.Paint]", sends.shown.toString());
            assertEquals("[robot1 (robot.Robot) robot.Robot handled robot.Paint]", handles.shown.toString());
            assertEquals(0, posts.shown.size(), "part1 handles part.Finished, it does not post it");
            assertFalse(links.hasPendingTraces(vd), "all shown");
            // Closing the child's input ends its read loop, so it exits.
            in.close();
        } finally {
            child.destroy();
            // a process has one portal: the tests that come later make their own
            if (own) {
                // The portal is static, so it is cleared by reflection; otherwise getPortal would
                // keep returning it.
                Field f = Portal.class.getDeclaredField("portal");
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}
