package aos.jack.jak.agent;

import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.BDIGoalEvent;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.task.Task;
import aos.jack.jak.trace.Trace;
import aos.jack.jak.trace.TraceSetup;
import aos.jack.jak.util.Watchable;
import aos.util.ThreadPool;
import aos.util.timer.Timer;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * An agent: the outermost scope of events, plans and named data, with a thread of its own that
 * handles the events posted to it one step at a time.
 * <p>
 * The Agent constructor runs init_desc (declarations and capabilities); the generated
 * constructor then runs __init1 and __init2 and startAgent, which binds the plans and starts the
 * thread. The thread takes posted events from the queue and makes a task for each; tasks run in
 * turn until they finish, wait (they are queued again when woken) or give up focus.
 * <p>
 * Agents are found by name (send, reply) in a directory of the process; a name "agent@portal"
 * of another portal is reached through the portal of the process (aos.dci.EventMessage).
 */
public class Agent extends NameSpace {
    /** Set to make the running state machine return so that another task can run. */
    public boolean changing_focus;

    /** The agent's timer; null for the default one. */
    public Timer timer;

    /** The threads that actions of the agent's plans run on. */
    public ThreadPool thread_pool;

    String name;
    String agentDesc;
    /**
     * Keyed by what handledEvent returns, while plansFor looks up class names. A plan is found for
     * an event only if its key is the name of the event's class or of a superclass below Event.
     */
    Hashtable<String, Vector<Plan>> handlers = new Hashtable<String, Vector<Plan>>();
    /**
     * Holds both Events and Runners. Its monitor also guards thread, running and each Runner's
     * queued and done flags.
     */
    LinkedList<Object> queue = new LinkedList<Object>();
    Thread thread;
    /** Set while the agent's thread handles an event or a step of a task. */
    boolean running;
    Watchable observable = new Watchable();

    /**
     * Shared by every agent in the process; a later agent with the same name replaces the earlier
     * one here.
     */
    static Hashtable<String, Agent> directory = new Hashtable<String, Agent>();
    static Vector<AgentConstructionListener> listeners = new Vector<AgentConstructionListener>();
    static Hashtable<String, Object> globals = new Hashtable<String, Object>();

    public Agent(String name) {
        this.name = name;
        // put returns the agent the name was mapped to before. That agent is replaced here, with
        // only a warning.
        if (directory.put(name, this) != null) Jak.warning("there is another agent named " + name);
        // This runs while Agent's constructor is still executing, so a subclass's field
        // initializers and constructor body have not run yet.
        init_desc();
    }

    public String name() {
        return name;
    }

    public Agent getAgent() {
        return this;
    }

    /** The class the generated constructors compare with their own, to run the set-up once. */
    public Class getAgentType() {
        return getClass();
    }

    /** Names the agent type whose declarations follow. */
    public void newAgentDesc(String type) {
        // Only the first type named is kept; later calls leave agentDesc unchanged.
        if (agentDesc == null) agentDesc = type;
    }

    /** Hook for the data given to Kernel.createAgent; called after the constructor. */
    public void initialize(InitialData data) {}

    /** Binds the plans and starts the agent's thread; told to the construction listeners. */
    public void startAgent() {
        // Plans are bound before the thread starts, so events already posted find their handlers
        // when they are taken from the queue.
        __bindNames();
        TraceSetup.startTracing(this);
        synchronized (queue) {
            // A second call returns here, so the thread is started once and the listeners are told
            // once.
            if (thread != null) return;
            thread = new Thread(new Runnable() {
                public void run() {
                    loop();
                }
            }, "Agent " + name);
            // A daemon thread does not keep the process alive once all non-daemon threads have
            // ended.
            thread.setDaemon(true);
            thread.start();
        }
        // Listeners run on the caller's thread, outside the queue lock, so the agent may already
        // be handling events.
        for (int i = 0; i < listeners.size(); i++) listeners.elementAt(i).agentConstructed(this);
    }

    public static void addAgentConstructionListener(AgentConstructionListener l) {
        listeners.addElement(l);
    }

    /** Called by the scopes when they bind a plan prototype. */
    void addHandler(Plan p) {
        String ev = p.handledEvent();
        if (ev == null) return;
        synchronized (handlers) {
            Vector<Plan> v = handlers.get(ev);
            if (v == null) handlers.put(ev, v = new Vector<Plan>());
            v.addElement(p);
        }
    }

    /** The plan prototypes of all scopes of the agent. */
    public Vector<Plan> getPlans() {
        Vector<Plan> r = new Vector<Plan>();
        synchronized (handlers) {
            for (Vector<Plan> v : handlers.values()) r.addAll(v);
        }
        return r;
    }

    /** The plan prototypes, of all scopes of the agent, that handle the type of the event. */
    public Vector<Plan> plansFor(Event e) {
        Vector<Plan> r = new Vector<Plan>();
        synchronized (handlers) {
            // This walks from the event's class up to, but not including, Event. For an event B
            // extends A extends Event, B's plans come first, then A's.
            for (Class c = e.getClass(); c != null && c != Event.class; c = c.getSuperclass()) {
                Vector<Plan> v = handlers.get(c.getName());
                if (v != null) r.addAll(v);
            }
        }
        return r;
    }

    /** Queues the event; the agent's thread handles it. */
    public void postEvent(Event e) {
        // The agent is set before queuing, so it is in place when the thread takes the event.
        e.agent = this;
        if (MessageEvent.tracer != null && e instanceof BDIGoalEvent)
            MessageEvent.tracer.goal(this, e.getClass().getName(), e.toString());
        synchronized (queue) {
            queue.addLast(e);
            queue.notifyAll();
        }
    }

    /**
     * Posts the event and waits until it has been handled. Returns true if it passed. Called
     * on the agent's own thread, it handles the event there and then.
     */
    public boolean postEventAndWait(Event e) {
        e.agent = this;
        // On the agent's own thread, waiting for the loop would never end, because the loop is
        // this very thread; so the event is run directly.
        if (Thread.currentThread() == thread) return runNow(e);
        // res[0] means a notice came; res[1] means that notice was passedNotice.
        final boolean[] res = new boolean[2];
        Observer w = new Observer() {
            public void update(Observable o, Object arg) {
                synchronized (res) {
                    res[0] = true;
                    res[1] = (arg == Event.passedNotice);
                    res.notifyAll();
                }
            }
        };
        // The observer is added before posting so that a notice arriving at once is not missed.
        e.addObserver(w);
        postEvent(e);
        try {
            synchronized (res) {
                while (!res[0]) res.wait();
            }
        } catch (InterruptedException x) {
            // On interrupt the flag is restored and the result so far is returned, which is false
            // unless a passing notice already came.
            Thread.currentThread().interrupt();
        } finally {
            e.deleteObserver(w);
        }
        return res[1];
    }

    boolean runNow(Event e) {
        Task t = new Task(this);
        t.push(e);
        final boolean[] woken = new boolean[1];
        Observer w = new Observer() {
            public void update(Observable o, Object arg) {
                synchronized (woken) {
                    woken[0] = true;
                    woken.notifyAll();
                }
            }
        };
        t.addObserver(w);
        try {
            while (true) {
                synchronized (woken) {
                    // woken is cleared before each run, so a wake that comes during the run is
                    // seen and the wait below is skipped.
                    woken[0] = false;
                }
                int r = t.run();
                // Any result other than PASSED, FAILED or WAIT runs the task again at once.
                if (r == FSM.PASSED || r == FSM.FAILED) return r == FSM.PASSED;
                if (r == FSM.WAIT) synchronized (woken) {
                    while (!woken[0]) woken.wait();
                }
            }
        } catch (InterruptedException x) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            t.deleteObserver(w);
        }
    }

    /** Runs the task on the agent's thread, now and whenever it is woken, until it is done. */
    public void schedule(Task t) {
        tasks.addElement(t);
        Runner j = new Runner(t);
        t.addObserver(j);
        enqueue(j);
    }

    private void enqueue(Runner j) {
        synchronized (queue) {
            // The flags keep a runner in the queue at most once, and never after it has finished,
            // however often its task notifies.
            if (j.done || j.queued) return;
            j.queued = true;
            queue.addLast(j);
            queue.notifyAll();
        }
    }

    /** The scheduled tasks of the agent that have not finished. */
    Vector<Task> tasks = new Vector<Task>();

    public Vector<Task> getTasks() {
        return new Vector<Task>(tasks);
    }

    /** A task of the agent and where it stands in the queue. */
    private class Runner implements Observer {
        Task task;
        boolean queued, done;

        Runner(Task task) {
            this.task = task;
        }

        public void update(Observable o, Object arg) {
            enqueue(this);
        }

        void step() {
            synchronized (queue) {
                if (done) return;
                // queued is cleared before the run, so a wake during the run queues the task
                // again.
                queued = false;
            }
            int r = task.run();
            if (r == FSM.PASSED || r == FSM.FAILED) {
                // The observer is removed so later notices do not queue the task again; done also
                // blocks that.
                task.deleteObserver(this);
                tasks.removeElement(task);
                synchronized (queue) {
                    done = true;
                    queue.notifyAll();
                }
            } else if (r == FSM.CONTINUE) enqueue(this);
        }
    }

    void loop() {
        while (true) {
            Object o;
            try {
                synchronized (queue) {
                    while (queue.isEmpty()) queue.wait();
                    o = queue.removeFirst();
                    // running is set under the same lock as the removal, so isIdle never sees an
                    // empty queue with nothing marked as running in between.
                    running = true;
                }
                aos.jack.jak.rvt.VisualServer.hold(this);
            } catch (InterruptedException e) {
                // An interrupt ends the thread, but thread stays set, so startAgent does not start
                // another one.
                return;
            }
            try {
                if (o instanceof Event) ((Event) o).process();
                else ((Runner) o).step();
            } catch (Throwable t) {
                warning("uncaught " + t);
                t.printStackTrace();
            }
            synchronized (queue) {
                running = false;
            }
            observable.notifyObservers();
        }
    }

    /** Notifies its observers each time the agent has done a step of its work. */
    public Observable getObservable() {
        return observable;
    }

    /** The number of events and tasks waiting in the agent's queue. */
    public int nTodo() {
        synchronized (queue) {
            return queue.size();
        }
    }

    /** True if nothing waits in the agent's queue and nothing is being handled: its tasks, if any, wait. */
    public boolean isIdle() {
        synchronized (queue) {
            // During a step the queue may be empty, so running is checked too.
            return queue.isEmpty() && !running;
        }
    }

    /** The agent of that name, or null. A name "agent@portal" is also found by "agent". */
    public static Agent findAgent(String name) {
        if (name == null) return null;
        Agent a = directory.get(name);
        int at = name.indexOf('@');
        // An exact name wins; otherwise "buyer@p1" falls back to "buyer".
        if (a == null && at >= 0) a = directory.get(name.substring(0, at));
        return a;
    }

    /**
     * Sends the message to the agent of that name, which handles a copy of it. Returns false if
     * there is no such agent.
     */
    public boolean send(String to, MessageEvent e) {
        e.from = name;
        String type = e.getClass().getName();
        if (MessageEvent.tracer != null) MessageEvent.tracer.send(this, type, e.message);
        // Remote names are sent through the portal before any local lookup.
        if (aos.dci.EventMessage.isRemote(to)) return aos.dci.EventMessage.send(this, to, e);
        Agent dest = findAgent(to);
        if (dest == null) {
            warning("cannot send " + type + ": no agent named " + to);
            return false;
        }
        // The receiver handles a copy, so the sender keeps its own event unchanged.
        MessageEvent m = e.copyForReceiver();
        if (MessageEvent.tracer != null) MessageEvent.tracer.recv(dest, type, m.message);
        dest.postEvent(m);
        return true;
    }

    /**
     * Answers a message this agent received: the reply goes to the event its sender sent, where
     * replied() and getReply() find it.
     */
    public boolean reply(MessageEvent msg, MessageEvent r) {
        r.from = name;
        String type = r.getClass().getName();
        if (MessageEvent.tracer != null) MessageEvent.tracer.send(this, type, r.message);
        if (aos.dci.EventMessage.isRemote(msg.from)) return aos.dci.EventMessage.reply(this, msg, r);
        Agent dest = findAgent(msg.from);
        // If the sender is not found here, r.agent is left as it was; the reply is still attached,
        // and true is returned.
        if (dest != null) r.agent = dest;
        if (MessageEvent.tracer != null && dest != null) MessageEvent.tracer.recv(dest, type, r.message);
        // The reply goes to the event the sender sent, not to this agent's copy.
        msg.original().addReply(r);
        return true;
    }

    /** Data shared by all agents of the process, by name. */
    public static Object getGlobal(String name, String type) {
        // The type argument is not used by the lookup.
        return globals.get(name);
    }

    public static void putGlobal(String name, String type, Object value) {
        globals.put(name, value);
    }

    /** The named data item of the agent of that name, else the global of that name. */
    public Object findGlobal(String name, String type) {
        Object o = getNamedObject(name, type);
        // The agent's own named data comes before the global of the same name.
        return (o != null) ? o : getGlobal(name, type);
    }

    public void changeFocus() {
        changing_focus = true;
    }

    /**
     * Watches the condition ix of the generator: the client is told at once and each time the
     * condition may have changed whether it holds. With once, the watch ends the first time it
     * holds.
     */
    public WaitFor newWaitFor(WaitForClient client, aos.jack.jak.core.Generator gen, int ix, boolean once) {
        WaitFor w = new WaitFor(client, gen, ix, once);
        w.start();
        return w;
    }

    /** Ends a watch made by newWaitFor. */
    public void removeWaitFor(WaitFor w) {
        w.remove();
    }

    Hashtable<String, Trace> traces = new Hashtable<String, Trace>();

    /**
     * The trace of the plan method named "package.Plan.method" (or of the event type named by
     * its class), or null when it is not traced.
     */
    public Trace trace(String method) {
        return traces.get(method);
    }

    /** Traces the plan method "package.Plan.method", or the event type, with the trace. */
    public void setTraceMethod(String method, Trace t) {
        traces.put(method, t);
    }

    public void removeTraceMethod(String method) {
        traces.remove(method);
    }

    /**
     * Waits, holding up the agent, until the cursor a trace step returned holds; null does not
     * wait.
     */
    public void blockForTrace(Cursor c) {
        if (c == null) return;
        final Object lock = new Object();
        Observer o = new Observer() {
            public void update(Observable obs, Object arg) {
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        };
        c.register(o);
        try {
            synchronized (lock) {
                while (!c.next()) lock.wait();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (Exception e) {
            // Any other failure ends the wait with a warning.
            warning("trace step failed: " + e);
        } finally {
            c.unRegister(o);
        }
    }

    public String toString() {
        return name;
    }
}
