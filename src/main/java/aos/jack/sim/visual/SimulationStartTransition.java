/*
 * Handles a RuntimeControl event whose mode is BEGIN by setting the Updater agent's state belief
 * to BEGIN. A template instance is bound to the namespace's RuntimeControl event in init_sentinel.
 * For each matching event, createPlan makes a per-task copy that carries the triggering event and
 * the Updater instance. body() then supplies a state machine that is stepped by run(). States
 * below 10 go to the PlanFSM machinery, state 10 writes the belief, and state 11 either finishes
 * through state 1 or rethrows a pending exception.
 */
package aos.jack.sim.visual;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.sim.time.RuntimeControl;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

/**
This plan detects simulation start, and makes the transition for visualisation.
*/
public class SimulationStartTransition extends aos.jack.jak.plan.Plan
	implements aos.jack.util.GCodeProvider
{
private static final String GCODE = "H4sIAAAAAAAAAJ2SS08UQRDHZ9EVGfD9fjeCEQnpPRgvCCSAqBglZFkTjQdtdordkXlspns2ovGgHrx58OrBoycPHowxfgE/il/BeMB/zfSuw4oXK/mla+pd3XNlY9RxnDI5Tuk1FLkJcXIpWfqsbYc9+1gHOzmxELuroPdvWnE6xuJHIZmT+kucstvZKnKzINY/AFwwaG0DjlWGuMIesDfrDvaB/eCA07EcBIcyStuUPwyOgKPgmLVxK+c4OMEZJzsrcLFT4HQ+uzWfsedgzx5DxQ8bc7bQuJPH058DAgyD81YXVh8Bo9Y3bHXmAl7kATDgA/gCvoHveKWzlgmwAnzwFLwAr8Bb8A78xINMgllwHzwCL8Eb8B58BJ/AZ/AV/AC/8IDYrYxLK6NH+SK4DO7x77QcqGjFD9NAGT+OVoxKTC1Rkfb5U8W68ljV1yvaDyttX6cqqPwzWDZaqIUUySmSPMm1r8X1SZCGFJksqzI+7taavhYcLTwyVDda6G5VobnshFCRJ0K1TlqYJgnTbSPW4kTks/g6y5DueKWaRsYPaT6OTBIHW+Zme49fNqiNeZroEaDBX8ndDRYKYdReUiF5mUl6SdyqUkBtFdVJ82Z1sRrHAWGnJLebsampm3lqbaNFMzOC2pfcZ66AJGTSJIJBhrFHYnpa9MTKuYUbi0viqvvc/e/qJkmJC/Be9MTU82OsE9Vx3215ylCy3Vtbl2yoBpZONe7qT3T3kmbZOa9a2SmVMYnmUE3B2mrsbTBZ0wG2SF4HG/dcer4vj9OtjDlkPscWEyfNzS4vPuS/K1Nq2CpTbqm2ypTrfkBVWut6R4rjVknpOPKjxh0yzdjrBt32I/oNK2kYlmUFAAA=";

/* Plan initialisation  ---------------------------------------- */ 
public RuntimeControl ev;
/**
 * The Updater agent whose state field the body sets to BEGIN; it is filled only in the per-task
 * constructor, by looking up the Updater interface in the namespace.
 */
public aos.jack.sim.visual.Updater self;
public SimulationStartTransition() { }

/**
 * Per-task copy of a template plan: the agent and namespace come from the template, while the task
 * and its logic come from pt, so the copy must be built from a template already bound to a
 * namespace.
 */
private SimulationStartTransition(final aos.jack.jak.task.Task pt,
        final SimulationStartTransition clone)
{
    __agent     = clone.__agent;
    __ns        = clone.__ns;
    __planTask  = pt;
    __logic     = pt.logic;

    ev  = clone.ev;
    // The Updater class is loaded once into the static updaterClass and reused on later calls.
    self  = (aos.jack.sim.visual.Updater)
        __ns.getIF(updaterClass == null ?
            (updaterClass = loadClass("aos.jack.sim.visual.Updater")) : updaterClass);
}

/**
 * Binds ev to the namespace's RuntimeControl event and returns false with a warning when the
 * namespace has none.
 */
public boolean init_sentinel(aos.jack.jak.agent.NameSpace ns)
{
    ev = (RuntimeControl) ns.findEvent("aos.jack.sim.time.RuntimeControl");
    if(ev == null)      { warning("RuntimeControl ev: is not found in the capability/agent this plan comes from"); return false; }

    return true; 
}

/**
 * Both freeze and unfreeze return this instance unchanged, so no state is saved or restored.
 */
public aos.jack.jak.plan.Plan freeze()
{
    return this;
}

public aos.jack.jak.plan.Plan unfreeze()
{
    return this;
}

/**
 * The plan declares no indexed objects, cursors, sub-machines or tests, so every index makes these
 * four methods report an error through Jak.error and return null or false.
 */
public Object genObject(int i)
{
Jak.error("illegal Object Construction"); return null;}

public aos.jack.jak.cursor.Cursor genCursor(int i) throws java.lang.Exception
{
Jak.error("illegal Cursor Construction"); return null;}

public aos.jack.jak.fsm.FSM genFSM(int i) throws java.lang.Exception
{
Jak.error("illegal FSM Construction"); return null;}

public boolean testCondition(int i) throws java.lang.Exception
{
    Jak.error("illegal test Construction");
    return false;
}

public PlanFSM body() { return new __bodyFSM(); }

/**
 * Runs the copying constructor first, then replaces the template's ev with the event that
 * triggered this task.
 */
private SimulationStartTransition(RuntimeControl ev, final aos.jack.jak.task.Task pt, final SimulationStartTransition clone)
{
    this(pt, clone);
    this.ev = ev;
}

protected aos.jack.jak.logic.Signature eventSignature(int i)
{
    return ev.getSignature(i);
}

/* Plan access ------------------------------------------------- */ 
public String handledEvent() { return "aos.jack.sim.time.RuntimeControl"; }

/**
 * A plan applies only while its namespace is enabled and the event's mode equals
 * RuntimeControl.BEGIN. The cast assumes the event is a RuntimeControl.
 */
public boolean __relevant(final aos.jack.jak.event.Event event)
{
	return (__ns.isEnabled() &&
            isBegin((RuntimeControl) event));
}

/**
 * Events of any other type yield null and no plan; otherwise a per-task copy is built from this
 * template.
 */
public aos.jack.jak.plan.Plan createPlan(final aos.jack.jak.event.Event event,
		final aos.jack.jak.task.Task pt)
{
	if (!(event instanceof RuntimeControl)) return null;
	final RuntimeControl ev_1 = (RuntimeControl) event;
	return new SimulationStartTransition(ev_1, pt, this);
}

private static ExMap[] exMaps;
/**
 * Read by stateInfo: index 0 is the plan file and index 1 the method name, and indices 2 and 3 are
 * chosen from the running state.
 */
private static String[] planInfo =
{
    "aos/jack/sim/visual/SimulationStartTransition.plan",
	"body",
	"34",
	"31" 
};

private static final String[] variableNameList = {
	"ev",
	"self"};
private static final String[] variableTypeList = { 
	"RuntimeControl",
	"aos.jack.sim.visual.Updater"    
	};
public String[] variableNames() { return variableNameList; }
public String[] variableTypes() { return variableTypeList; }
/**
 * Indices follow variableNameList order, so 0 returns ev and 1 returns self, each boxed; any other
 * index throws.
 */
public Object getVariable(int num) 
{
    switch(num) 
    {
	    case 0 : return ToObject.box(ev);
	    case 1 : return ToObject.box(self);
	default: throw new IndexOutOfBoundsException("Plan " + this + 
                    " does not have variable number " + num);
    }
}    

private static final String[] reasoningMethodNames = { "body"};
public String[] reasoningMethods()
{
	return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods());
}
/**
 * No precondition applies: the plan always gets trueCursor. The falseCursor branch is reached only
 * if that field access throws.
 */
public aos.jack.jak.cursor.Cursor context()
{
    try
    {	
		return aos.jack.jak.cursor.Cursor.trueCursor;
    }
    catch (Exception e)
    {
		e.printStackTrace();
		return aos.jack.jak.cursor.Cursor.falseCursor;
	}
}

public String getGCodeString() { return GCODE; }
/**
 * Decodes GCODE against the supplied type dictionary and returns null if decoding raises an
 * IOException.
 */
public Base getGCode(TypeDict td)
    {
	try { return JacobUtils.decodeFromString(GCODE,td); }
	catch (java.io.IOException e) {e.printStackTrace(); return null; }
    }
public String getDocumentation()
{
return	
"/**\nThis plan detects simulation start, and makes the transition for visualisation.\n*/\n";
}

static aos.jack.jak.plan.ExMap[] getExMaps() { return exMaps; }
static String[] getPlanInfo() { return planInfo; }
/**
 * Shared by __relevant to test whether the event announces the start of the simulation.
 */
static boolean isBegin(RuntimeControl _ev)
{
	return _ev.mode == RuntimeControl.BEGIN;
}

/**The body FSM class for the SimulationStartTransition plan*/
class __bodyFSM extends PlanFSM implements aos.jack.jak.core.Generator 
{
    /**
     * Keeps stepping states until the agent begins changing focus. Each exception is passed to
     * handleException together with the plan's exception maps, and the loop then continues.
     */
    public int run(int __sensei) throws java.lang.Throwable
    {
        do
        try
        { 
            // An exception staged by state 11 is thrown here on the next pass so that
            // handleException deals with it.
            if (__tothrow != null) throw __tothrow;
			if ((Jak.debugging & 0x80) != 0)
			{
	            LogMsg.log(this, 128, __task + "-" +
                    "SimulationStartTransition.body:" + Integer.toString(__state));
    		}
            // With a positive step budget, each pass uses one step, and the pass that brings it to
            // zero asks the agent to change focus.
            if (__task.nsteps > 0)
            {
                __task.nsteps--;
                if (__task.nsteps == 0) agent.changeFocus();
            }
			// States below 10 are handled by stdrun. Its result is returned unless it is 5 with no
			// focus change pending, in which case the loop runs again.
			if (__state < 10)
            {
                __sensei = super.stdrun(enclosingPlan, __sensei);
                if (__sensei != 5 || agent.changing_focus)
					return __sensei;
        		continue;
   			}
            __curstate = __state;
            switch (__state)
            {
				// Records 11 as the next state before it writes BEGIN into the Updater's state
				// belief, so the next pass goes on to the finishing step.
				case 10 : // user code
				{
					count = 0;
                    __state = 11;
					{ enclosingPlan.self.state = RuntimeControl.BEGIN; }
        		}
				continue;
				// When nothing is pending, control returns to stdrun through state 1. Otherwise
				// the pending exception is staged and thrown at the top of the next pass.
				case 11 :
				if (__pending == null) { __state = 1; }
               	 __tothrow = __pending;
				continue;
                default :
		Jak.error("SimulationStartTransition.body: Illegal state");
                break;
        }
        return 5;
        }
        catch (Throwable e) { handleException(e, getExMaps()); }
        while (!agent.changing_focus);
        return 5;
    }

    public String methodName() { return "body"; }

/* FSM  for SimulationStartTransition.body -------------------------------- */
    private final SimulationStartTransition   enclosingPlan;
	private int             count;

                                __bodyFSM()
        {
	        enclosingPlan = SimulationStartTransition.this;
			count = 0;
        }
	/**
	 * Maps the last switch state onto planInfo after taking its absolute value and subtracting 8.
	 * For example, state 10 gives 2, which shows "34", and state 11 gives 3, which shows "31". Any
	 * result below 2 shows "??".
	 */
	public String stateInfo()
	{
		int planState = __curstate;
		String planName = getPlanInfo()[0];
		String planMethod = getPlanInfo()[1];
        if (planState < 0) planState = -planState;
        planState = planState - 8;
		String state = planState < 2 ? "??" : getPlanInfo()[planState];
		return planName + ":" + state + " " + planMethod + " [" + __curstate + "]";
	}
    public Object genObject(int i) { Jak.error("illegal Object Construction"); return null;}
    public Cursor genCursor(int i) throws Exception { Jak.error("illegal Cursor Construction"); return null;}
    public FSM genFSM(int i) throws Exception { Jak.error("illegal FSM Construction"); return null;}
    public boolean testCondition(int i) throws Exception { Jak.error("illegal test Construction"); return false;}

    public Plan getPlan() { return enclosingPlan; }
    protected FSM fail() { return getPlan().fail(); }
    protected FSM pass() { return getPlan().pass(); }
	public void enter() { __trace = agent.trace("aos.jack.sim.visual.SimulationStartTransition.body"); }
 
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

}
