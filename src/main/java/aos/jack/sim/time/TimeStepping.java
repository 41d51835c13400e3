package aos.jack.sim.time;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.DataCreator;
import aos.jack.jak.agent.NameSpace;
import aos.jack.sim.run.Loader;

/**
 * Drives the simulation clock (TimeControlLoop): steps the time dispatcher named dispatcher,
 * synchronised with real time or with a fixed delay, under the control of the user console.
 */
public class TimeStepping extends Capability {

    /** The name of the time dispatcher agent to step. */
    public String dispatcher;
    /** 1 reports each step, 2 also the waits. */
    public int verbose;
    /** Keep simulation time in step with the Loader timer. */
    public boolean realtime;
    /** Without realtime, the pause between steps in milliseconds. */
    public long delay;
    /** Go on stepping when the dispatcher has nothing more to do. */
    public boolean keep_alive;

    public TimeControl tc;
    public UserTimeConsole user;
    public Loader loader;

    public TimeStepping(NameSpace ns) {
        super(ns);
    }

    /**
     * Needs __init2 to have run first, since user stays null until then. TimeFlowInit is copied
     * the same way below.
     */
    public void initialize(TimeSourceInit init) {
        dispatcher = init.dispatcher;
        verbose = init.verbose;
        realtime = init.realtime;
        delay = init.delay;
        keep_alive = init.keep_alive;
        user.initialiseConsole(init.console);
    }

    public void initialize(TimeFlowInit init) {
        dispatcher = init.dispatcher;
        verbose = init.verbose;
        realtime = init.realtime;
        delay = init.delay;
        keep_alive = init.keep_alive;
        user.initialiseConsole(init.console);
    }

    public void __init1() {
        // These creators must be registered before __init2 looks the objects up by name.
        setNamedCreator("user", "aos.jack.sim.time.UserTimeConsole",
            new DataCreator(true){ public Object create(){ return new UserTimeConsole(); }}, true);
        setNamedCreator("loader", "aos.jack.sim.run.Loader",
            new DataCreator(true){ public Object create(){
                return getAgent().findGlobal("loader", "aos.jack.sim.run.Loader"); }}, true);
    }

    public void __init2() {
        user = (UserTimeConsole) getNamedObject("user", "aos.jack.sim.time.UserTimeConsole");
        loader = (Loader) getNamedObject("loader", "aos.jack.sim.run.Loader");
        // This is the TimeControl event that __init_desc declares as both handled and sent.
        tc = (TimeControl) findEvent("aos.jack.sim.time.TimeControl");
    }

    public synchronized void __init_desc() {
        externals.put("aos.jack.sim.time.TimeControl", "aos.jack.sim.time.TimeControl");
        addEvent("aos.jack.sim.time.TimeControl", HANDLED_EVENT | SENT_EVENT);
        addNamedObject("user", "aos.jack.sim.time.UserTimeConsole", 0);
        addNamedObject("loader", "aos.jack.sim.run.Loader", 0);
        addPlan("aos.jack.sim.time.TimeControlLoop", 0);
    }

    public synchronized void __bindNames() {
        super.__bindNames();
        // Binds the TimeControlLoop plan that __init_desc adds.
        __bindToPlan("aos.jack.sim.time.TimeControlLoop");
    }
}
