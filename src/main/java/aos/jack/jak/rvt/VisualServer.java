package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.dci.Addressable;
import aos.dci.Message;
import aos.dci.Portal;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.AgentConstructionListener;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.messages.MessageTracer;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * The debugger side of a process run with debugging on: the addressable "rvt" of its portal,
 * which answers the requests of a VisualData. The objects of the process are known by ids: 1 is
 * the process, whose children are its agents; an agent's children are the plans its tasks run;
 * a plan's children are its variables and its running methods. Stop, step and continue hold up
 * the agents' loops (hold). Once polled, it also keeps a trace record of each message an agent
 * sends ("sent") or gets ("handled") and of each goal it posts ("post"), for design tracing; the
 * next poll takes them.
 */
public class VisualServer implements Addressable {
    public static final String NAME = "rvt";

    /**
     * The single instance is set by start; the agent listener and the tracer reach it through this
     * field.
     */
    static VisualServer server;
    static final Object lock = new Object();
    /**
     * This is volatile so that hold's unlocked check sees a stop without taking the lock.
     */
    static volatile boolean stopped;
    /**
     * steps is read and written only under lock.
     */
    static int steps;

    protected Vector agents = new Vector();
    protected Hashtable objects = new Hashtable();
    /**
     * Identity maps keep objects apart even if their equals says otherwise, so each gets its own
     * id.
     */
    protected IdentityHashMap ids = new IdentityHashMap();
    protected IdentityHashMap variables = new IdentityHashMap();
    protected Hashtable watched = new Hashtable();
    protected Hashtable sent = new Hashtable();
    protected Hashtable commands = new Hashtable();
    /**
     * Id 1 is this server. Ids are handed out from 2 upward and never reused.
     */
    protected long nextId = 2;
    protected Vector traces = new Vector();
    protected boolean polled;
    protected long nextTrace = 1;
    protected String portalName;

    /** A variable of a plan, as an object of the tree. */
    static class Variable {
        Plan plan;
        int index;

        Variable(Plan plan, int index) {
            this.plan = plan;
            this.index = index;
        }
    }

    /**
     * Makes the process's portal answer the debugger, once; does nothing without a portal.
     */
    public static synchronized void start() {
        Portal p = Portal.getPortal(null);
        // A second call, or a process without a portal, does nothing; the method is synchronized
        // so two callers cannot make two servers.
        if (server != null || p == null)
            return;
        server = new VisualServer(p.getName());
        p.addAddressable(NAME, server);
        Agent.addAgentConstructionListener(new AgentConstructionListener() {
            public void agentConstructed(Agent agent) {
                server.agents.addElement(agent);
            }
        });
        // The tracer already installed is kept and called after each record, so existing tracing
        // goes on.
        final MessageTracer previous = MessageEvent.tracer;
        MessageEvent.tracer = new MessageTracer() {
            public void send(Agent agent, String name, String details) {
                server.trace(agent, "sent", name);
                if (previous != null)
                    previous.send(agent, name, details);
            }

            public void recv(Agent agent, String name, String details) {
                server.trace(agent, "handled", name);
                if (previous != null)
                    previous.recv(agent, name, details);
            }

            public void goal(Agent agent, String name, String details) {
                server.trace(agent, "post", name);
                if (previous != null)
                    previous.goal(agent, name, details);
            }
        };
    }

    /** Keeps a trace record of the agent: it has sent, handled or posted an event of that type. */
    synchronized void trace(Agent agent, String subtype, String eventType) {
        // Nothing is recorded until the first poll, so records do not pile up with no debugger
        // reading them.
        if (!polled)
            return;
        oOP0Cnin t = new oOP0Cnin();
        t.oxMvnxOl = idOf(agent);
        // The element of a record is the agent itself, so both ids match and elementType equals
        // agentType.
        t.oPDrdIbu = t.oxMvnxOl;
        t.oooSuxOz = subtype;
        t.oPvnc0Cn = eventType;
        // Numbered 1, 2, 3 and onward per server.
        t.ovboLino = String.valueOf(nextTrace++);
        t.agentType = agent.getClass().getName();
        t.agentName = agent.name();
        t.elementType = t.agentType;
        traces.addElement(t);
    }

    protected VisualServer(String portalName) {
        this.portalName = portalName;
        objects.put(new Long(1), this);
        ids.put(this, new Long(1));
        VisualRequest.streamer.getClass();
        OnCmd.streamer.getClass();
        oOP0Cnin.streamer.getClass();
    }

    /**
     * Called by each agent before it handles the next event or task step: waits while the
     * process is stopped, except for one step each time step is asked.
     */
    public static void hold(Agent agent) {
        // An unlocked fast path keeps running agents from taking the lock.
        if (!stopped)
            return;
        synchronized (lock) {
            try {
                // Each step lets exactly one waiting agent through; with steps at 2 and three
                // agents waiting, two pass and one keeps waiting.
                while (stopped && steps == 0)
                    lock.wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            // After a cont, stopped is false and no step is used up.
            if (stopped)
                steps--;
        }
    }

    /**
     * No lock or notify is needed here: agents halt at their next hold.
     */
    public static void stop() {
        stopped = true;
    }

    public static void cont() {
        synchronized (lock) {
            stopped = false;
            steps = 0;
            lock.notifyAll();
        }
    }

    public static void step() {
        synchronized (lock) {
            // A step while running is not counted; waiting agents are only woken.
            if (stopped)
                steps++;
            lock.notifyAll();
        }
    }

    public static int getState() {
        synchronized (lock) {
            // For example, stopped with steps at 1 gives 1 (stepping); stopped with 0 steps gives
            // 2.
            return !stopped ? 0 : (steps > 0) ? 1 : 2;
        }
    }

    public Object receive(Message msg) {
        return msg.process(this);
    }

    /** The answer to a request of a VisualData. */
    synchronized Object answer(VisualRequest m) {
        String cmd = m.cmd;
        // poll answers a VisualChanged and inspect answers the Inspector's result; every other
        // command answers null.
        if (cmd.equals("poll"))
            return poll();
        if (cmd.equals("stop"))
            stop();
        else if (cmd.equals("cont"))
            cont();
        else if (cmd.equals("step"))
            step();
        else if (cmd.equals("watch")) {
            if (m.flag)
                watched.put(new Long(m.id), Boolean.TRUE);
            else
                watched.remove(new Long(m.id));
        } else if (cmd.equals("discard"))
            discard(m.id);
        else if (cmd.equals("discardAll")) {
            // The keys are copied first because discard removes entries from objects during the
            // loop.
            Object[] all = objects.keySet().toArray();
            for (int i = 0; i < all.length; i++)
                discard(((Long) all[i]).longValue());
        } else if (cmd.equals("inspect"))
            return inspect(m.id, m.inspector, m.arg);
        return null;
    }

    void discard(long id) {
        Long key = new Long(id);
        watched.remove(key);
        sent.remove(key);
        commands.remove(key);
        // The process (id 1) always stays known as the root; only its watch, sent state and
        // command are dropped.
        if (id == 1)
            return;
        Object o = objects.remove(key);
        if (o != null)
            ids.remove(o);
    }

    /** Runs the inspector on the object id (none for -1 or an unknown id). */
    Base inspect(long id, String inspectorClass, Base arg) {
        // An id of -1, or one that was discarded, gives a null target.
        Object target = objects.get(new Long(id));
        // A variable is read at the time of inspection, so the Inspector sees its current value.
        if (target instanceof Variable)
            target = ((Variable) target).plan.getVariable(((Variable) target).index);
        try {
            // Any failure, such as a missing class, a class that is not an Inspector, or an
            // exception in process, is logged and answered with null.
            Inspector i = (Inspector) Class.forName(inspectorClass).newInstance();
            return i.process(target, arg);
        } catch (Exception e) {
            System.err.println("rvt: inspector " + inspectorClass + ": " + e);
            return null;
        }
    }

    /** Keeps the command to run when the object (hex id) is updated; "never" drops it. */
    synchronized void setCommand(OnCmd cmd) {
        // The id is hex: "ff" is 255. A malformed id throws NumberFormatException from parseLong.
        Long key = new Long(Long.parseLong(cmd.id, 16));
        if ("never".equals(cmd.when))
            commands.remove(key);
        else
            commands.put(key, cmd);
    }

    /**
     * The changes since the last poll: the watched objects and their children whose FieldInfo
     * differs from the one sent last. An update of an object with an "onUpdate" command runs it.
     */
    VisualChanged poll() {
        VisualChanged r = new VisualChanged();
        // From now on, trace records are kept.
        polled = true;
        // The pending records are handed over and a new Vector is started, so each record goes out
        // in one poll only.
        r.traces = traces;
        traces = new Vector();
        for (Enumeration e = watched.keys(); e.hasMoreElements(); ) {
            Long key = (Long) e.nextElement();
            Object o = objects.get(key);
            if (o == null)
                continue;
            FieldInfo f = info(key.longValue(), o);
            changed(f, r);
            long[] refs = parseRefs(f.refs);
            // Children are checked whether or not they are watched themselves; a discarded child
            // id gets a FieldInfo with only its id.
            for (int i = 0; i < refs.length; i++)
                changed(info(refs[i], objects.get(new Long(refs[i]))), r);
        }
        r.state = getState();
        return r;
    }

    void changed(FieldInfo f, VisualChanged r) {
        Long key = new Long(f.id);
        FieldInfo last = (FieldInfo) sent.get(key);
        // An unchanged FieldInfo is not sent again; the children count follows from refs and is
        // not compared.
        if (last != null && eq(last.type, f.type) && eq(last.value, f.value) && eq(last.refs, f.refs))
            return;
        sent.put(key, f);
        r.changedObjects.addElement(f);
        OnCmd cmd = (OnCmd) commands.get(key);
        // The command runs only when an object changes after its first send (last not null), and
        // it gets the OnCmd itself as its argument.
        if (last != null && cmd != null && "onUpdate".equals(cmd.when))
            inspect(f.id, cmd.command, cmd);
    }

    static boolean eq(String a, String b) {
        return (a == null) ? b == null : a.equals(b);
    }

    static long[] parseRefs(String refs) {
        if (refs == null || refs.length() == 0)
            return new long[0];
        // refs holds hex ids joined by ':', so "a:1f" gives {10, 31}.
        String[] s = refs.split(":");
        long[] r = new long[s.length];
        for (int i = 0; i < s.length; i++)
            r[i] = Long.parseLong(s[i], 16);
        return r;
    }

    long idOf(Object o) {
        Long id = (Long) ids.get(o);
        if (id == null) {
            // objects and ids are filled together, so each always maps back to the other.
            id = new Long(nextId++);
            ids.put(o, id);
            objects.put(id, o);
        }
        return id.longValue();
    }

    long idOfVariable(Plan p, int i) {
        // One Variable per index is kept, so a plan variable keeps the same id across polls.
        Variable[] v = (Variable[]) variables.get(p);
        if (v == null)
            variables.put(p, v = new Variable[p.variableNames().length]);
        if (v[i] == null)
            v[i] = new Variable(p, i);
        return idOf(v[i]);
    }

    /** What is shown of the object: the process, an agent, a plan, a plan's method or variable. */
    FieldInfo info(long id, Object o) {
        FieldInfo f = new FieldInfo();
        f.id = id;
        Vector children = new Vector();
        if (o == this) {
            f.type = "RVT.PORTAL";
            f.value = portalName;
            for (int i = 0; i < agents.size(); i++)
                children.addElement(new Long(idOf(agents.elementAt(i))));
        } else if (o instanceof Agent) {
            Agent a = (Agent) o;
            f.type = "aos.jack.jak.agent.Agent";
            f.value = a.name();
            Vector plans = new Vector();
            for (Enumeration e = planFSMs(a).elements(); e.hasMoreElements(); ) {
                Plan p = ((PlanFSM) e.nextElement()).getPlan();
                // A plan run by several methods is listed once.
                if (!plans.contains(p)) {
                    plans.addElement(p);
                    children.addElement(new Long(idOf(p)));
                }
            }
        } else if (o instanceof Plan) {
            Plan p = (Plan) o;
            f.type = "aos.jack.jak.plan.Plan";
            f.value = p.getClass().getName();
            String[] names = p.variableNames();
            for (int i = 0; i < names.length; i++)
                children.addElement(new Long(idOfVariable(p, i)));
            if (p.getAgent() != null)
                for (Enumeration e = planFSMs(p.getAgent()).elements(); e.hasMoreElements(); ) {
                    PlanFSM m = (PlanFSM) e.nextElement();
                    // Only the running methods of this plan are its children.
                    if (m.getPlan() == p)
                        children.addElement(new Long(idOf(m)));
                }
        } else if (o instanceof PlanFSM) {
            PlanFSM m = (PlanFSM) o;
            f.type = "aos.jack.jak.plan.PlanFSM";
            f.value = m.methodName() + " [" + m.__state + "]";
        } else if (o instanceof Variable) {
            Variable v = (Variable) o;
            f.type = v.plan.variableTypes()[v.index];
            f.value = v.plan.variableNames()[v.index] + " = " + v.plan.getVariableValue(v.index);
        } else if (o != null) {
            f.type = o.getClass().getName();
            f.value = String.valueOf(o);
        }
        StringBuffer refs = new StringBuffer();
        for (int i = 0; i < children.size(); i++) {
            if (i > 0)
                refs.append(':');
            // Children 10 and 31 give "a:1f", the form parseRefs reads back.
            refs.append(Long.toHexString(((Long) children.elementAt(i)).longValue()));
        }
        f.refs = refs.toString();
        f.children = children.size();
        return f;
    }

    /** The plan methods on the stacks of the agent's tasks. */
    static Vector planFSMs(Agent a) {
        Vector r = new Vector();
        Vector tasks = a.getTasks();
        for (int i = 0; i < tasks.size(); i++) {
            FSM[] stack = ((Task) tasks.elementAt(i)).getStack();
            for (int j = 0; j < stack.length; j++)
                if (stack[j] instanceof PlanFSM)
                    r.addElement(stack[j]);
        }
        return r;
    }
}
