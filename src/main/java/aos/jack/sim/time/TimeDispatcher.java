package aos.jack.sim.time;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;
import aos.jack.sim.run.Loader;

/**
 * The time agent of a simulation. Made from a TimeDispatcherInit, it is a time dispatcher: it
 * gives the loaded entities their turns at each time (TimeDispatching). Made from a
 * TimeSourceInit, it is the time source that steps a dispatcher (TimeStepping).
 */
public class TimeDispatcher extends Agent {

    /** Set once an entity answers a handshake with STOPPING; the dispatchers then stop. */
    public static boolean stopping;

    /** Set when the Loader held an agent while the dispatcher waited for it to finish its turn. */
    static boolean held;

    public TimeDispatching dispatching;
    public TimeStepping stepping;
    static Class timeDispatcherClass;

    public TimeDispatcher(String name) {
        super(name);
        // The dispatcher and the source run on simulation time.
        timer = Loader.sim_timer;
        // Init and start only when getAgentType() is TimeDispatcher itself. A subclass that
        // overrides getAgentType starts itself.
        boolean __start = (getAgentType() == (timeDispatcherClass == null ? (timeDispatcherClass = loadClass("aos.jack.sim.time.TimeDispatcher")) : timeDispatcherClass));
        if (__start) __init1();
        if (__start) __init2();
        if (__start) startAgent();
    }

    /**
     * True if an agent was held since the last call; the dispatcher then waits for the agent
     * again before it takes its turn as done.
     */
    public static synchronized boolean wasHeld() {
        // Read and clear under one lock, so a setHeld between them is not lost.
        boolean h = held;
        held = false;
        return h;
    }

    public static synchronized void setHeld() {
        held = true;
    }

    public void initialize(InitialData data) {
        // A source record disables dispatching, and a dispatcher record disables stepping. Any
        // other record throws.
        if (data instanceof TimeSourceInit || data instanceof TimeFlowInit) {
            dispatching.setEnabled(false);
            if (data instanceof TimeSourceInit) stepping.initialize((TimeSourceInit) data);
            else stepping.initialize((TimeFlowInit) data);
        } else if (data instanceof TimeDispatcherInit || data instanceof TimeRelayInit) {
            stepping.setEnabled(false);
            if (data instanceof TimeDispatcherInit) dispatching.initialize((TimeDispatcherInit) data);
            else dispatching.initialize((TimeRelayInit) data);
        } else throw new Error("Not a time dispatcher or time source record");
    }

    /**
     * Starts a time source: its loop begins with a BEGIN to itself. The Loader calls this once
     * everything is loaded. The agents' threads do not keep the process alive, so a thread of
     * its own waits for the loop and keeps the process running until the loop ends.
     */
    public void start() {
        if (stepping.isEnabled()) {
            final TimeControl begin = stepping.tc.begin(timer.getTime());
            // The new thread, not the caller, blocks until the loop ends.
            new Thread(name()) { public void run() { postEventAndWait(begin); } }.start();
        }
    }

    public String getDocumentation() {
        return "/**\n * The time agent of a simulation: a time dispatcher or a time source.\n */\n";
    }

    public Class getAgentType() { return timeDispatcherClass == null ? (timeDispatcherClass = loadClass("aos.jack.sim.time.TimeDispatcher")) : timeDispatcherClass; }

    public void __init1() {
        super.__init1();
        // Skipped when __init_desc already made the capabilities.
        if (dispatching == null) { dispatching = new TimeDispatching(this); dispatching.__initCapability(this, "dispatching"); }
        if (stepping == null) { stepping = new TimeStepping(this); stepping.__initCapability(this, "stepping"); }
        dispatching.__init1();
        stepping.__init1();
    }

    public void __init2() {
        super.__init2();
        dispatching.__init2();
        stepping.__init2();
    }

    private synchronized void __init_desc() {
        dispatching = new TimeDispatching(this); dispatching.__initCapability(this, "dispatching");
        dispatching.init_desc();
        stepping = new TimeStepping(this); stepping.__initCapability(this, "stepping");
        stepping.init_desc();
    }

    public void init_desc() {
        newAgentDesc("TimeDispatcher");
        super.init_desc();
        __init_desc();
    }

    public synchronized void __bindNames() {
        super.__bindNames();
        dispatching.__bindNames();
        stepping.__bindNames();
    }

    static Class loadClass(java.lang.String n) {
        try {
            return Class.forName(n);
        } catch (ClassNotFoundException e) {
            // Unchecked, because callers such as the constructor cannot handle
            // ClassNotFoundException.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
