package aos.dci;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.other.NameServerQueryMessage;
import aos.other.PingMessage;

import agents.WithdrawRequest;
import agents.WithdrawResponse;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameClassPair;
import javax.naming.NamingEnumeration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Portal "A" (this process, the name server) and portal "B" in a child JVM, which connects to
 * the name server given by -dci.nameserver and holds the agent "b" that
 * approves withdrawal requests.
 */
public class PortalTest {
    /**
     * Plans are added by binary name, and nested classes take a '$' after the outer name.
     */
    static final String T = "aos.dci.PortalTest$";

    /** An agent of the bank's events and, when answering, the plan that approves requests. */
    public static class Host extends Agent {
        static boolean answering;
        final LinkedBlockingQueue<String> warnings = new LinkedBlockingQueue<>();

        public Host(String name) {
            super(name);
            // Initialisation and start run only when the runtime type is exactly Host. A subclass
            // with its own getAgentType must do them itself.
            if (getAgentType() == Host.class) {
                __init1();
                __init2();
                startAgent();
            }
        }

        public Class getAgentType() {
            return Host.class;
        }

        /**
         * Warnings are queued so a test can wait for one with poll; super still reports each one.
         */
        public void warning(String s) {
            warnings.add(s);
            super.warning(s);
        }

        public void init_desc() {
            newAgentDesc("Host");
            super.init_desc();
            addEvent("agents.WithdrawRequest", 5);
            addEvent("agents.WithdrawResponse", 5);
            // answering is static and read while the agent is built, so it must be set before
            // construction. Only the child sets it, so only "b" has the Answer plan.
            if (answering) addPlan(T + "Answer", 0);
        }
    }

    /** Approves a withdrawal from a balance of 1000. */
    public static class Answer extends Plan implements Generator {
        WithdrawResponse response;
        WithdrawRequest ev;

        public String handledEvent() { return "agents.WithdrawRequest"; }

        public boolean init_sentinel(NameSpace ns) {
            response = (WithdrawResponse) ns.findEvent("agents.WithdrawResponse");
            // Without a WithdrawResponse event in the namespace the sentinel fails, and the plan
            // is not used.
            return response != null;
        }

        /**
         * Each handled request gets a new plan that copies the agent, namespace and response from
         * the prototype and takes the task's logic.
         */
        public Plan createPlan(Event e, Task t) {
            Answer p = new Answer();
            p.__agent = __agent;
            p.__ns = __ns;
            p.__planTask = t;
            p.__logic = t.logic;
            p.response = response;
            p.ev = (WithdrawRequest) e;
            return p;
        }

        public boolean __relevant(Event e) { return true; }
        /**
         * Answer's body uses no generated objects, cursors, FSMs or conditions, so any call to
         * these is an error.
         */
        public Object genObject(int i) { Jak.error("illegal Object Construction"); return null; }
        public Cursor genCursor(int i) { Jak.error("illegal Cursor Construction"); return null; }
        public FSM genFSM(int i) { Jak.error("illegal FSM Construction"); return null; }
        public boolean testCondition(int i) { Jak.error("illegal test Construction"); return false; }

        public PlanFSM body() {
            return new PlanFSM() {
                public Plan getPlan() { return Answer.this; }

                public int run(int __code) throws Throwable {
                    // States below 10 go to the standard handling. Setting __state to 1 after the
                    // reply sends the next run there too.
                    if (__state < 10) return super.stdrun(Answer.this, __code);
                    // The balance is 1000 minus the amount, so a withdrawal of 100 is answered
                    // with 900.
                    __agent.reply(ev, response.approval(1000 - ev.amount));
                    __state = 1;
                    return 5;
                }
            };
        }
    }

    /** Drops the next datagrams that arrive at portal A while drop > 0. */
    static int drop, dropped;

    static Portal portal;
    static Host a;
    static Process child;
    static BufferedReader childOut;

    /** The child: portal B, connected to the name server at args[0], with agent b. */
    public static void main(String[] args) throws Exception {
        // Port 0 takes a free port. "ready" is printed only once portal B is up and agent "b" has
        // started.
        aos.jack.Kernel.init(new String[] {"-dci.address=127.0.0.1:0", "-dci.nameserver=" + args[0], "-dci.portal=B"});
        Host.answering = true;
        new Host("b");
        System.out.println("ready");
        System.out.flush();
        // Runs until the parent closes this process's stdin and read returns -1.
        while (System.in.read() >= 0) {}
        System.exit(0);
    }

    @BeforeAll
    static void start() throws Exception {
        // The dropping socket is registered only around the creation of portal A, so only A's
        // socket loses packets and the child's never does.
        PortalBase.register("UDP", new CommsObject() {
            public Object createCommsObject(Object port) throws Exception {
                return new DatagramSocket((Integer) port) {
                    // Each packet received while drop > 0 is overwritten by the next one. With
                    // drop = 2, the first two arrivals are discarded and the third is returned.
                    public synchronized void receive(DatagramPacket p) throws IOException {
                        super.receive(p);
                        while (drop > 0) {
                            drop--;
                            dropped++;
                            super.receive(p);
                        }
                    }
                };
            }
        });
        portal = Portal.createPortal("A", "127.0.0.1:0");
        PortalBase.register("UDP", null);
        a = new Host("a");
        // The child needs the test classes, the dci classes and the jack runtime. Loader URLs and
        // code sources are added for runners that do not put them on java.class.path.
        StringBuilder cp = new StringBuilder(System.getProperty("java.class.path"));
        ClassLoader l = PortalTest.class.getClassLoader();
        if (l instanceof URLClassLoader)
            for (URL u : ((URLClassLoader) l).getURLs())
                cp.append(File.pathSeparator).append(new File(u.toURI()));
        for (Class<?> k : new Class<?>[] {PortalTest.class, Portal.class, Agent.class})
            cp.append(File.pathSeparator).append(new File(k.getProtectionDomain().getCodeSource().getLocation().toURI()));
        // The child uses the same JVM and gets portal A's address as args[0]. Its stderr is
        // inherited so its errors show in the test output.
        child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", cp.toString(),
                PortalTest.class.getName(), (String) portal.getOwnAddress()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        childOut = new BufferedReader(new InputStreamReader(child.getInputStream()));
        // Blocks until the child is up; a child that dies first yields null here.
        assertEquals("ready", childOut.readLine());
    }

    @AfterAll
    static void stop() throws Exception {
        // Closing stdin ends the read loop in main, so the child exits and waitFor returns.
        child.getOutputStream().close();
        child.waitFor();
    }

    static Object ask(Address to, Message m) {
        ReplyObserver obs = new ReplyObserver();
        to.send(m, obs, 5000, 0);
        // On failure, obs.result carries the reason.
        assertTrue(Portal.waitFor(obs), obs.result);
        return obs.getReply();
    }

    @Test
    void portalsFindEachOtherAndAnswerPings() {
        // B connected to the name server A, which now knows its address and answers queries for it.
        Address b = portal.knownAddressOf("B");
        assertNotNull(b);
        assertEquals(b.oNPs0lLS(), ask(portal.knownAddressOf("A"), new NameServerQueryMessage("A", null, "B")));

        StringBuffer answer = new StringBuffer();
        assertEquals(0, portal.ping("@B", 5000, answer).probe());
        assertEquals("B", answer.toString());
        assertEquals("b", ask(b, new PingMessage("A", "B", "*")));
        ReplyObserver obs = new ReplyObserver();
        b.send(new PingMessage("A", "nobody@B", "@"), obs, 5000, 0);
        // A ping to an addressable B does not have fails, and the reason names it.
        assertFalse(Portal.waitFor(obs));
        assertTrue(obs.result.contains("no addressable nobody@B"), obs.result);
    }

    @Test
    void agentEventToAnotherProcessGetsTheReply() throws Exception {
        WithdrawRequest sent = ((WithdrawRequest) a.findEvent("agents.WithdrawRequest")).withdraw(10, 10, 100);
        CountDownLatch replied = new CountDownLatch(1);
        // Registered before the send, so a fast reply cannot be missed.
        sent.replied().register((o, arg) -> replied.countDown());
        assertTrue(a.send("b@B", sent));
        assertTrue(replied.await(10, TimeUnit.SECONDS));
        WithdrawResponse reply = (WithdrawResponse) sent.getReply();
        assertTrue(reply.approved);
        assertEquals(900, reply.balance);
        assertEquals("b@B", reply.from);
        // An agent the other portal does not have: the send goes out, and its failure is warned of.
        assertTrue(a.send("nobody@B", sent));
        assertEquals("cannot send agents.WithdrawRequest: B: no addressable nobody@B", a.warnings.poll(10, TimeUnit.SECONDS));
    }

    @Test
    void lostPacketIsResentUntilAcknowledged() {
        dropped = 0;
        // drop counts down to 0 as packets are discarded. The ping still succeeds only because its
        // packets are resent.
        drop = 2;
        assertEquals("B", ask(portal.knownAddressOf("B"), new PingMessage("A", "B", "@")));
        assertEquals(2, dropped);
    }

    @Test
    void jndiListsAPortalsAddressables() throws Exception {
        Hashtable<String, String> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "aos.dci.jndi.InitialPortalContext");
        // The provider URL picks portal A as the naming context's root.
        env.put(Context.PROVIDER_URL, "dci://A");
        InitialContext ctx = new InitialContext(env);
        assertTrue(names(ctx.list("")).contains("a"));
        assertEquals(List.of("b@B"), names(ctx.list("B")));
        assertSame(a, ((EventMessage.AgentAddressable) ctx.lookup("a")).agent);
    }

    static List<String> names(NamingEnumeration<NameClassPair> e) throws Exception {
        List<String> l = new ArrayList<>();
        while (e.hasMore()) l.add(e.next().getName());
        // Sorted so the comparison does not depend on enumeration order.
        Collections.sort(l);
        return l;
    }
}
