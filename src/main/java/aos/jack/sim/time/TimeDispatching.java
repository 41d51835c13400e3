package aos.jack.sim.time;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.DataCreator;
import aos.jack.jak.agent.NameSpace;
import aos.jack.sim.run.Loader;
import aos.jack.util.thread.Semaphore;

/**
 * Gives the loaded entities their turns at each simulation time (TimeControlPropagate) and
 * answers the time source.
 */
public class TimeDispatching extends Capability {

    /** Set during a round when some entity needs the same time to be run again. */
    public boolean again;
    /** Exit the process when the END handshake has been answered. */
    public boolean exit_on_idle;
    /** Rounds run so far at loop_time. */
    public int loop_count;
    /** Exit after this many rounds at one time; 0 for no limit. */
    public int loop_limit;
    /** Above this many rounds at one time, each agent turn is reported. */
    public int loop_edge;
    /** The time of the present rounds. */
    public long loop_time = -1;

    public Loader loader;
    public Semaphore sync;

    public TimeDispatching(NameSpace ns) {
        super(ns);
    }

    /**
     * Both record types carry the same three settings.
     */
    public void initialize(TimeDispatcherInit init) {
        exit_on_idle = init.exit_on_idle;
        loop_limit = init.loop_limit;
        loop_edge = init.loop_edge;
    }

    public void initialize(TimeRelayInit init) {
        exit_on_idle = init.exit_on_idle;
        loop_limit = init.loop_limit;
        loop_edge = init.loop_edge;
    }

    public void __init1() {
        // The loader is a global found through the agent, not made per capability.
        setNamedCreator("loader", "aos.jack.sim.run.Loader",
            new DataCreator(true){ public Object create(){
                return getAgent().findGlobal("loader", "aos.jack.sim.run.Loader"); }}, true);
        setNamedCreator("sync", "aos.jack.util.thread.Semaphore",
            new DataCreator(true){ public Object create(){
                // One turn at a time: the first wait passes, and each turn signals it again.
                Semaphore s = new Semaphore();
                s.signal();
                return s; }}, true);
    }

    public void __init2() {
        // This runs after __init1, so the creators are registered before these lookups.
        loader = (Loader) getNamedObject("loader", "aos.jack.sim.run.Loader");
        sync = (Semaphore) getNamedObject("sync", "aos.jack.util.thread.Semaphore");
    }

    public synchronized void __init_desc() {
        externals.put("aos.jack.sim.time.TimeControl", "aos.jack.sim.time.TimeControl");
        // TimeControl is both handled and sent, while TimeSync is only sent.
        addEvent("aos.jack.sim.time.TimeControl", HANDLED_EVENT | SENT_EVENT);
        addEvent("aos.jack.sim.time.TimeSync", SENT_EVENT);
        addNamedObject("loader", "aos.jack.sim.run.Loader", 0);
        addNamedObject("sync", "aos.jack.util.thread.Semaphore", 0);
        addPlan("aos.jack.sim.time.TimeControlPropagate", 0);
    }

    public synchronized void __bindNames() {
        super.__bindNames();
        __bindToPlan("aos.jack.sim.time.TimeControlPropagate");
    }
}
