/*
 * Agent that starts visualisation. Its state belief begins at SETUP and the
 * SimulationStartTransition plan moves it on. init_desc registers the agent's events, plans, named
 * globals and timing capability. The constructor then runs both init phases, which bind the
 * capability, the event templates and the shared loader and visuals objects. Afterwards initialize
 * releases the loader and posts one Visualise and one UpdateScreen event at the configured rate.
 */
package aos.jack.sim.visual;

import aos.jack.jak.agent.DataCreator;
import aos.jack.jak.agent.InitialData;
import aos.jack.sim.run.Loader;
import aos.jack.sim.run.ScreenUpdaterInit;

public class Updater 	extends aos.jack.jak.agent.Agent
	implements  aos.jack.sim.time.TimeManaged
{
/* Agent initialisation  ---------------------------------------- */
    //-------------------------------- Beliefs
        public   int       state = aos.jack.sim.time.RuntimeControl.SETUP;
    //-------------------------------- Capabilities
        public aos.jack.sim.time.SimulationTiming       cap;
    //-------------------------------- Global Beliefs
        public aos.jack.sim.run.Loader       loader;
        public aos.jack.sim.visual.VisualsControl       visuals;

    //-------------------------------- Internal constructor
	public Updater(String name)
    {
        super(name);
        // Only an object whose runtime type is exactly Updater runs the two init phases and starts
        // itself here.
        boolean topAgent = (getAgentType() == (updaterClass == null ?
            (updaterClass = loadClass("aos.jack.sim.visual.Updater")) : updaterClass));
        if(topAgent) {
            __init1();
            __init2();
        }
        // Body of Internal Constructor
    System.err.println("Creating Updater");

       
        if(topAgent) {
	        startAgent();
        }
    }

    //-------------------------------- Posted events
        private   UpdateScreen       screenEvent;
        private   Visualise       visualiseEvent;
    //-------------------------------- jobject/jevent initialisation
    public void initialize(InitialData _data)
    {
        // Body of initialize() method
loader.release(name());
// Assumes the initial data is a ScreenUpdaterInit. A rate of zero or below is replaced by 1.0, so
// for example -2.0 becomes 1.0, before that rate is used for both posted events.
ScreenUpdaterInit data = (ScreenUpdaterInit)_data;
if(data.rate <= 0.0d) data.rate = 1.0d;

// Both events are built from templates bound in __init2, so initialize depends on __init2 having
// run.
postEvent(visualiseEvent.start(data.rate)); 
postEvent(screenEvent.start(data.rate, data.realtime)); 
    } 
    public String getDocumentation()
    {
return	
"/**\n * \n */\n";
}

/* Agent initialisation  ---------------------------------------- */
 
public Class getAgentType() { return updaterClass == null ?
	(updaterClass = loadClass("aos.jack.sim.visual.Updater")) : updaterClass; }
	
/**
 * The capability is created only if declareNames did not already make one. The two creators
 * resolve loader and visuals lazily through ensureLoader and ensureVisuals.
 */
public void __init1()
{
	super.__init1();
	// Init Capabilities
	if(cap == null)
	{
		cap = new aos.jack.sim.time.SimulationTiming(this);
		cap.__initCapability(this, "cap");
	}
	cap.__init1();
	setNamedCreator("loader",
		"aos.jack.sim.run.Loader",
    			new DataCreator(true)
    		{
				private final aos.jack.sim.visual.Updater updater = aos.jack.sim.visual.Updater.this;
	    		public Object create() { return ensureLoader(updater); }
    		}, true);
	setNamedCreator("visuals",
		"aos.jack.sim.visual.VisualsControl",
    			new DataCreator(true)
    		{
				private final aos.jack.sim.visual.Updater updater = aos.jack.sim.visual.Updater.this;
	    		public Object create() { return ensureVisuals(updater); }
    		}, true);
}
    
/**
 * The event templates are bound before initialize posts them. Loader is requested before visuals
 * because getVisuals builds VisualsControl from the loader field.
 */
public void __init2()
{
	super.__init2();
	cap.__init2();
	screenEvent = (UpdateScreen) findEvent("aos.jack.sim.visual.UpdateScreen");
	visualiseEvent = (Visualise) findEvent("aos.jack.sim.visual.Visualise");
	getNamedObject("loader", "aos.jack.sim.run.Loader");
	getNamedObject("visuals", "aos.jack.sim.visual.VisualsControl");
}

/**
 * Declares the capability, the two named globals, the event entries and the three plans this agent
 * uses; init_desc calls it after the superclass description.
 */
private synchronized void declareNames()
{
	cap = new aos.jack.sim.time.SimulationTiming(this);
	cap.__initCapability(this, "cap");
	cap.init_desc();
	addNamedObject("loader", "aos.jack.sim.run.Loader", 0);
	addNamedObject("visuals", "aos.jack.sim.visual.VisualsControl", 0);
	addEvent("aos.jack.sim.visual.UpdateScreen", 1);
	addEvent("aos.jack.sim.visual.UpdateScreen", 2);
	addEvent("aos.jack.sim.visual.Visualise", 1);
	addEvent("aos.jack.sim.visual.Visualise", 2);
	addEvent("aos.jack.sim.time.RuntimeControl", 1);
	addPlan("aos.jack.sim.visual.ScreenUpdater", 0);
	addPlan("aos.jack.sim.visual.VisualisationEngine", 0);
	addPlan("aos.jack.sim.visual.SimulationStartTransition", 0);
}

public void init_desc()
{
	newAgentDesc("Updater");
	super.init_desc();
	declareNames();
}

public synchronized void __bindNames()
{
	super.__bindNames();
	cap.__bindNames();
}

/**
 * Enabling or disabling the agent is passed on to its timing capability.
 */
public void setEnabled(boolean dir)
{
	super.setEnabled(dir);
	cap.setEnabled(dir);
}

/* Belief initialisation  ---------------------------------------- */ 
private Loader getLoader()
{
	if (loader != null) return loader;
	loader = (Loader) findGlobal("loader", "aos.jack.sim.run.Loader");
	if (loader != null) { setNamedObject("loader", "aos.jack.sim.run.Loader", loader);
		return loader;}
	loader = new aos.jack.sim.run.Loader();
	putGlobal("loader", "aos.jack.sim.run.Loader", loader);
	setNamedObject("loader", "aos.jack.sim.run.Loader", loader);
	return loader;
}

/* Belief initialisation  ---------------------------------------- */ 
private VisualsControl getVisuals()
{
	if (visuals != null) return visuals;
	visuals = (VisualsControl) findGlobal("visuals", "aos.jack.sim.visual.VisualsControl");
	if (visuals != null) { setNamedObject("visuals", "aos.jack.sim.visual.VisualsControl", visuals);
		return visuals;}
	visuals = new VisualsControl(loader);
	putGlobal("visuals", "aos.jack.sim.visual.VisualsControl", visuals);
	setNamedObject("visuals", "aos.jack.sim.visual.VisualsControl", visuals);
	return visuals;
}

static Class updaterClass;
/**
 * A missing class is reported as NoClassDefFoundError carrying the same message.
 */
static Class loadClass(String name)
{
	try { return Class.forName(name); }
	catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } 
 }

/* Allow creation of global resources. */ 
static Loader ensureLoader(aos.jack.sim.visual.Updater _agent) { return _agent.getLoader(); }
static VisualsControl ensureVisuals(aos.jack.sim.visual.Updater _agent) { return _agent.getVisuals(); }

}
