package aos.jack.sim.run;

import aos.apib.AsciiInStream;
import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.TypeDict;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;
import aos.jack.jak.util.timer.DilatedClock;
import aos.jack.sim.models.Simulation;
import aos.jack.sim.time.TimeDispatcher;
import aos.util.timer.Timer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Loads a simulation: keeps the entities read from the definition files and the named
 * environment values they share, and the real and simulation clocks.
 * <p>
 * The definition files are APIB object streams. A Folder is loaded item by item, an Initialise
 * object is handed the Loader, and an AgentInit record creates its agent. The agents it creates
 * are held until the time dispatcher releases them for their first turn.
 */
public class Loader {

    /** The real-time clock of the simulation; the time console can stop it or change its rate. */
    public static Timer timer = new DilatedClock();

    /** The simulation time, set by the model store at each step. */
    public static Timer sim_timer = new Timer();

    /** The types a definition file may hold. */
    static final String[] INIT_CLASSES = {
        "aos.jack.sim.run.Init__base",
        "aos.jack.sim.time.Init__base",
        "aos.jack.sim.models.Init__models",
        "aos.jack.sim.models.Init__controllers",
        "aos.jack.sim.models.Init__adapters",
        "aos.jack.sim.models.Init__commands",
        "aos.jack.sim.visual.Init__visual",
        "aos.jack.sim.visual.awt.Init__awt",
        "aos.jack.sim.team.Init__base",
        "aos.jack.sim.jse.rt.Init__AgentInstance",
        "aos.jack.sim.jse.rt.Init__ScenarioData"
    };

    /** The scenario files of a scenario folder, in the order they are read. */
    static final String[] SCENARIO_FILES = { "visualisation.def", "scenario.def" };

    /** Named values shared by the loaded objects (e.g. "Named-"+name, "visual_frame", "scenario"). */
    public Hashtable env = new Hashtable();

    /** The loaded entities by name. */
    public Hashtable entities = new Hashtable();

    /** The agents created by addAgent that have not been released yet, by name. */
    Hashtable held = new Hashtable();

    /** The agents the time dispatcher found blocked at their turn. */
    public Vector blocking = new Vector();

    /** The time agents created, started once everything is loaded. */
    Vector timeAgents = new Vector();

    /**
     * Built on the first load and reused for every later file.
     */
    TypeDict dict;

    public void addEntity(String name, Object entity)
    {
        entities.put(name, entity);
    }

    public Object[] getEntities()
    {
        return entities.values().toArray();
    }

    /**
     * Creates the agent of class agentType named name, which is held until released, and hands
     * it initData.
     */
    public Agent addAgent(String name, String agentType, Object initData)
    {
        Agent a;
        try {
            // The agent class needs a public constructor taking the name. On any failure a message
            // is printed and null is returned; nothing is then held or registered.
            a = (Agent) Class.forName(agentType).getConstructor(String.class).newInstance(name);
        } catch (Exception e) {
            System.err.println("** Cannot create agent " + name + " of type " + agentType + ": " + e);
            return null;
        }
        // The agents of the simulation run on simulation time.
        if (a.timer == null)
            a.timer = sim_timer;
        // Guarded by the same lock as release. A second agent with the same name replaces the
        // first one held.
        synchronized (this) {
            held.put(name, a);
        }
        // The time agents and the simulation engines drive the time dispatcher; it waits for
        // the entities to go idle, so they are not among them.
        if (a instanceof TimeDispatcher)
            timeAgents.addElement(a);
        else if (!(initData instanceof Simulation))
            addEntity(name, a);
        // Runs after the agent is held and registered. An AgentInit always takes this path, since
        // it is InitialData.
        if (initData instanceof InitialData)
            a.initialize((InitialData) initData);
        return a;
    }

    /**
     * Loads one object of a definition file.
     */
    public void process(Base b)
    {
        // The first matching branch wins; an object that matches none is ignored without a
        // message.
        if (b instanceof Folder) {
            Base[] items = ((Folder) b).items;
            // A null item list is skipped.
            for (int i = 0; items != null && i < items.length; i++)
                process(items[i]);
        } else if (b instanceof Initialise) {
            ((Initialise) b).initialise(this);
        } else if (b instanceof AgentInit) {
            AgentInit init = (AgentInit) b;
            addAgent(init.name, init.agent_type, init);
        }
    }

    /**
     * Lets the agent go; true if it was still held.
     */
    public synchronized boolean release(String agentName)
    {
        // setHeld is called only when an agent was actually still held.
        boolean wasHeld = held.remove(agentName) != null;
        if (wasHeld)
            TimeDispatcher.setHeld();
        return wasHeld;
    }

    public synchronized void addBlocking(Agent agent)
    {
        // contains goes by equals, so an agent is listed once.
        if (!blocking.contains(agent))
            blocking.addElement(agent);
    }

    /**
     * Reads the objects of a definition file and loads them.
     */
    public void load(File file) throws IOException
    {
        if (dict == null) {
            dict = new TypeDict();
            for (int i = 0; i < INIT_CLASSES.length; i++)
                dict.initialize(INIT_CLASSES[i]);
        }
        // Read with the platform's default charset. It is closed in finally even if processing an
        // object throws.
        BufferedReader r = new BufferedReader(new FileReader(file));
        try {
            InStream src = new AsciiInStream(r, dict);
            Base b;
            // readObject returns null at the end of the stream.
            while ((b = src.readObject()) != null)
                process(b);
        } finally {
            r.close();
        }
    }

    /**
     * Loads each definition file in turn; a scenario folder stands for its visualisation.def and
     * scenario.def. Then starts the time sources.
     */
    public void run(String[] files) throws IOException
    {
        // Registered before any file is read, so the objects loaded can reach the loader.
        Agent.putGlobal("loader", "aos.jack.sim.run.Loader", this);
        for (int i = 0; i < files.length; i++) {
            File f = new File(files[i]);
            // A missing scenario file is skipped without a message; visualisation.def is read
            // before scenario.def.
            if (f.isDirectory()) {
                for (int j = 0; j < SCENARIO_FILES.length; j++)
                    if (new File(f, SCENARIO_FILES[j]).exists())
                        load(new File(f, SCENARIO_FILES[j]));
            } else {
                load(f);
            }
        }
        // Time sources start only after every file is loaded, in creation order. If any load
        // throws, none are started.
        for (int i = 0; i < timeAgents.size(); i++)
            ((TimeDispatcher) timeAgents.elementAt(i)).start();
    }

    /**
     * Usage: Loader [scenario folder] general.def [more .def files]
     */
    public static void main(String[] args)
    {
        // Starts the kernel's real-time clock and takes its options, as a program of agents does.
        args = aos.jack.Kernel.init(args);
        // Checked after Kernel.init has taken its options from the arguments.
        if (args.length == 0) {
            System.err.println("Usage: java aos.jack.sim.run.Loader [scenario folder] general.def [file.def ...]");
            System.exit(1);
        }
        try {
            new Loader().run(args);
        } catch (IOException e) {
            System.err.println("** Cannot load: " + e);
            System.exit(1);
        }
    }
}
