package aos.jack.jak.rvt;

import static org.junit.jupiter.api.Assertions.*;

import aos.dci.Portal;
import aos.jack.Kernel;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.util.timer.DilatedClock;

import robot.PaintShop;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The robot example runs with debugging on in a child JVM (portal "robots", connected to the
 * portal of this process as its name server); a VisualData stops it before it starts, steps it
 * until robot1 runs its plan, reads the plan's variables, lets it run to a break on robot1 and
 * then to the end.
 */
class VisualDataTest {

    /** The child: the robot example with debugging on, started when "go" arrives. */
    public static void main(String[] args) throws Exception {
        DilatedClock clock = new DilatedClock();
        clock.setDilation(100);
        Kernel.setDefaultTimer(clock);
        Kernel.init(new String[] {"-dci.address=127.0.0.1:0", "-dci.nameserver=" + args[0], "-dci.portal=robots"});
        System.out.println("ready");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        if (!"go".equals(in.readLine()))
            System.exit(1);
        PaintShop.main(new String[] {"red"});
        System.out.println("done");
        while (System.in.read() >= 0) {}
        System.exit(0);
    }

    /** The FieldInfos seen so far, by id. */
    Map<Long, FieldInfo> seen = new HashMap<>();
    LinkedBlockingQueue<Object> polled = new LinkedBlockingQueue<>();

    VisualChanged poll(VisualData vd) throws Exception {
        vd.poll();
        Object o = polled.poll(10, TimeUnit.SECONDS);
        assertSame(vd, o);
        VisualChanged c = vd.getChanged();
        assertNotNull(c, "no answer to the poll");
        for (Enumeration e = c.changedObjects.elements(); e.hasMoreElements(); ) {
            FieldInfo f = (FieldInfo) e.nextElement();
            seen.put(f.id, f);
        }
        return c;
    }

    FieldInfo child(long parent, String value) {
        FieldInfo p = seen.get(parent);
        if (p == null || p.refs.length() == 0)
            return null;
        for (String r : p.refs.split(":")) {
            FieldInfo f = seen.get(Long.parseLong(r, 16));
            if (f != null && f.value.startsWith(value))
                return f;
        }
        return null;
    }

    @Test
    void robotExampleIsStoppedSteppedInspectedAndContinued() throws Exception {
        Portal portal = Portal.omWRucvR(null);
        boolean own = portal == null;
        if (own)
            portal = Portal.ouiprrrr("jde", "127.0.0.1:0");
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        ClassLoader l = getClass().getClassLoader();
        if (l instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) l).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        for (Class<?> k : new Class<?>[] {VisualDataTest.class, Portal.class, Agent.class, PaintShop.class})
            cp.append(File.pathSeparator).append(new File(k.getProtectionDomain().getCodeSource().getLocation().toURI()));
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-DJak.Debugging.Enabled=true", "-cp", cp.toString(), VisualDataTest.class.getName(),
                (String) portal.oLLIPvRs()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        try {
            BufferedReader out = new BufferedReader(new InputStreamReader(child.getInputStream()));
            assertEquals("ready", out.readLine());
            VisualData vd = new VisualData("robots");
            vd.addObserver((o, arg) -> polled.add(arg));
            vd.stop();
            PrintStream in = new PrintStream(child.getOutputStream(), true);
            in.println("go");

            // the process and its agents
            vd.watchChildren(1, true);
            FieldInfo robot1 = null, part1 = null;
            for (int i = 0; i < 100 && (robot1 == null || part1 == null); i++) {
                poll(vd);
                robot1 = child(1, "robot1");
                part1 = child(1, "part1");
            }
            assertNotNull(robot1);
            assertNotNull(part1);
            assertEquals("RVT.PORTAL", seen.get(1L).type);
            assertEquals("robots", seen.get(1L).value);
            assertEquals(2, poll(vd).state, "stopped");

            // step until robot1 runs its plan; the part's plan runs first
            vd.watchChildren(robot1.id, true);
            vd.watchChildren(part1.id, true);
            FieldInfo plan = null;
            for (int i = 0; i < 100 && plan == null; i++) {
                vd.step();
                poll(vd);
                plan = child(robot1.id, "robot.ProcessPaintRequest");
            }
            assertNotNull(plan, "robot1's plan after steps");
            assertEquals("aos.jack.jak.plan.Plan", plan.type);
            assertNotNull(child(part1.id, "part."), "part1's plan");

            // the plan's variables and its method
            vd.watchChildren(plan.id, true);
            poll(vd);
            FieldInfo ev = child(plan.id, "ev = ");
            assertNotNull(ev, "variable ev of " + plan.refs);
            assertEquals("robot.Paint", ev.type);
            assertNotNull(child(plan.id, "mutex = "));
            FieldInfo body = child(plan.id, "body");
            assertNotNull(body);
            RVTString name = (RVTString) vd.inspect(body.id, "aos.jack.ed.debugger.treeview.MethodNameFetch", null);
            assertEquals("body", name.val);
            RVTString agent = (RVTString) vd.inspect(plan.id, "aos.jack.ed.debugger.treeview.AgentNameFetch", null);
            assertEquals("robot1", agent.val);
            assertEquals(2, poll(vd).state, "still stopped after the steps");

            // a break on robot1: the process stops again when robot1 is updated (its plan ends)
            vd.inspect(-1, "aos.jack.jak.rvt.ClassExecutor",
                    new OnCmd(Long.toHexString(robot1.id), "onUpdate", "aos.jack.jak.rvt.StopOn", null));
            vd.cont();
            int state = 0;
            for (int i = 0; i < 100 && state != 2; i++)
                state = poll(vd).state;
            assertEquals(2, state, "stopped by the break");
            assertEquals("", seen.get(robot1.id).refs, "robot1's plan has ended");

            // continue without the break: the part gets painted
            vd.inspect(-1, "aos.jack.jak.rvt.ClassExecutor",
                    new OnCmd(Long.toHexString(robot1.id), "never", "aos.jack.jak.rvt.StopOn", null));
            vd.cont();
            String line;
            while ((line = out.readLine()) != null && !line.equals("done")) {}
            assertEquals("done", line);
            assertEquals(0, poll(vd).state);
            in.close();
        } finally {
            child.destroy();
            // a process has one portal: the tests that come later make their own
            if (own) {
                Field f = Portal.class.getDeclaredField("portal");
                f.setAccessible(true);
                f.set(null, null);
            }
        }
    }
}
