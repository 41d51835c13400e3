/*
 * Handles TimeControl events by relaying them to the model store's time dispatcher and waiting for
 * an answer. The prototype instance gets ev, tc and models from init_sentinel. createPlan then
 * builds a new Run for each triggering event, copying those fields and binding the event as ev.
 * The body state machine forwards ev through tc and sends the result to models.time_dispatcher. It
 * waits for the reply and sends the same message again for as long as the reply mode is WAITED.
 * Any other mode ends the body, rethrowing any pending exception.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.sim.time.TimeControl;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

// Handles the RuntimeControl protocol at the model end. This passes the event
// straight to the time dispatcher and waits for the response.
public class Run extends Plan 
	implements GCodeProvider
{

    /**
     * Returned unchanged by getGCodeString; getGCode decodes it against the supplied TypeDict.
     */
    private static final String
	gCodeEncoded =
	    "H4sIAAAAAAAAAH2TS29cNRTHb5qZPqZv+gBKC+6L3klbz4oFtKloSRFFKaqmkbqMnHtP" +
	    "Zm57xx7ZnqRRlQUbtkis+ACwQazhM/AFWLFghcQKiS8Q/sfXM/EUhKXf2Nc+/+Pz8Hywc" +
	    "y3LsoO/ZtnC31jIPYysGQuRA3FvMc4HeA1aoB1tDiaaQ3E+vBdHNj1MPxIHLD60wJIjiZv" +
	    "O1GwvGew22vH50bh3NIuLY6w8Dk5MIzkJTgWmO6fBG4GF/3F/JnF/jO3OgnOsOD9L4zXpm" +
	    "+At8Da4EPc4luwdcJGll6ZSjuNd8F6TetwWibPLcT6RzY+Tr32fSj+i5kriJ12LOHMFrgJ" +
	    "u/XXwflxfi2vmBsgj1xPyhC4ewx/gTzwINHHxPLgAoF38MfIz+A381fS7hcxbqG8LhWpd" +
	    "BhugAl+Cb8D34AcAbesn8DuAtg1x+xKApg3/7Zt4Nx+CVVCDXfAV+Bp8C74Dv/DLflIr3" +
	    "Z9oZVzvuSpe9Fw16o1MSbXrYVsOxjjHoeRDSaVk+xVTfAQmI9Je+cro3tJSRyyJz5QuaxJ" +
	    "KQOmrEX1itLemFrQFQ1E5N6FSbFozEn5IItwinDeWbrHakpvUvtIDUWn4WEscjK3xpqjFd" +
	    "uWHQcveRVm5sfLFkKyEvpcIbs+lw8bpqRyEgIYhWpdelCb6MLGhrS/UiMqwJUtrxn2qaUv" +
	    "pghwXoBAbxtSkNHII+z6/e7cphlvbGdO9eyhBt/OqIzAs+YnVwtsJ3ensdvhmeumLZsqnV" +
	    "tNjR7qcC5HrH+JYrZyXynvrgo0vHnM9n3I5/6uZ+6frt5stOdDlxKEAc8JZ/iHjFeVVn1T" +
	    "5zFae1EZNKw/272Vx42rDlDtMCP9I2jlfkFjGr9w0dlvZMkclRPfOvJHFd2kEpJx6r/d0x" +
	    "3kaSbJWjm2lfa1zdiRH5JwaUNCz5ceceS5iOtzm9f03cSvcPTPdVpVfRxCNJ0vjuqIy784M" +
	    "LMLMk6C6wW5Avg9TJAazXbE9rPC+c2El3ymWl9POyGf3H609XGGPu51ZJdEC2QQ4t8XByvm" +
	    "/yb/OH9x/8mid+x0Wa3geYfG52lJh8SmC6dPm7PRq2j50zRmNf9Nj8kNTzoxWK03/AAG3FP" +
	    "DWBgAA";
    

    // ***********************************
    // 
    // Variables
    // 
    // ***********************************
    public TimeControl ev;
    /**
     * Resolved by init_sentinel; state 10 of the body calls tc.forward(ev) to build the message
     * that is sent out.
     */
    public TimeControl tc;
    /**
     * Supplies time_dispatcher, the destination of every message the body sends.
     */
    public ModelStore models;
    private static ExMap[] __exMap_body;
    /**
     * Entry 0 and entry 1 are the file and method names that stateInfo prints; later entries are
     * chosen by the absolute state minus 8.
     */
    private static String[] __tt__body = 
	{ "aos/jack/sim/models/Run.plan", "body", "38", "42", "43", "44", "45", "35"} ;
    /**
     * These three arrays run in parallel, so index i names and types the value that getVariable(i)
     * returns.
     */
    private static final String[] __planVariableNames = {"ev","tc","models"};
    private static final String[] __planVariableTypes = {"TimeControl","aos.jack.sim.time.TimeControl","ModelStore"};
    private static final String[] __reasoningMethods = {"body"};
    /**
     * Parallel to __bodyFSM.getVariable: index 0 is the forwarded message and index 1 is the
     * reply.
     */
    private static final String[] __fsmVariableNames_body = {"tce", "r"};
    private static final String[] __fsmTypes_body = {"TimeControl","TimeControl"};
    private static final String[] __fsmLocalNames_body = {"__local__0_0", "__local__0_1"};

    /**
     * Accepts every event, so __relevant depends only on whether the namespace is enabled.
     */
    static boolean
    relevant(TimeControl ev)
    {    
	return true;
    }

    public String getGCodeString() { return gCodeEncoded; }
    public Base getGCode(TypeDict dict) {       
       // On an IOException the stack trace is printed and null is returned instead of a Base.
       try { return JacobUtils.decodeFromString(gCodeEncoded,dict);}
       catch(IOException e) {
       e.printStackTrace(); return null;}
    }

    public String getDocumentation() { return ("/**\n * Handle a RuntimeControl event issued from the model store,\n * resulting in a TimeControl protocl with the time dispatcher.\n */\n");  };

    
    public Run(){}
    /**
     * The copy constructor brings over the prototype's ev first, and this constructor then
     * replaces it with the event that triggered the plan.
     */
    private Run(TimeControl ev, Task task, Run old) {
	this(task,old);
	this.ev = ev;

    }

    
    /**
     * Shares the prototype's agent, namespace, tc and models and attaches the new task and its
     * logic, so init_sentinel must already have succeeded on old.
     */
    private Run(Task task, Run old) {
	__agent = old.__agent;
	__ns = old.__ns;
	__planTask = task;
	__logic = task.logic;
	ev = old.ev;
	tc = old.tc;
	models = old.models;
    }

    protected Signature eventSignature(int i) { return ev.getSignature(i); }

    public String handledEvent() { return "aos.jack.sim.time.TimeControl"; };
    public boolean
    __relevant(Event __ev) {
	return __ns.isEnabled() && relevant((TimeControl) __ev);
	
    }

    public Plan createPlan(Event __ev, Task task) {
	// Returns null for any event that is not a TimeControl, so no plan instance is created for it.
	if (!(__ev instanceof TimeControl)) return null;
	TimeControl e = (TimeControl) __ev;
	return new Run(e,task,this);
    }

    
    public String[] variableNames() { return __planVariableNames; }
    public String[] variableTypes() { return __planVariableTypes; }
    
    
    /**
     * Boxes the field at index i in the order of __planVariableNames; any other index throws
     * IndexOutOfBoundsException.
     */
    public Object getVariable(int i) {
	switch(i) {
	case 0: return ToObject.box(ev);
	case 1: return ToObject.box(tc);
	case 2: return ToObject.box(models);
	default: throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+i);
	}
    }

    public String[] reasoningMethods() { return mergeReasoningMethods(__reasoningMethods, super.reasoningMethods()); };

    /**
     * Always gives trueCursor, so the plan sets no context condition beyond relevance.
     */
    public Cursor context() {
	try { return  Cursor.trueCursor; }
	catch(Exception e) { e.printStackTrace(); return Cursor.falseCursor; }
    }
    
    // ***********************************
    // 
    // Action Method Protocols
    // 
    // ***********************************

    class __bodyFSM extends PlanFSM implements Generator {
	/**
	 * Holds the message built by tc.forward(ev), which is resent unchanged on each WAITED loop.
	 */
	TimeControl __local__0_0;
	TimeControl __local__0_1;
	private int __breakLevel = 0;

	/**
	 * Steps through the states until the agent starts changing focus, then returns 5; a state can
	 * also return early, for example to enter a sub machine.
	 */
	public int run(int stat) throws Throwable {
	do { 
	    try {
		// Rethrows the exception that state 15 stored from __pending, so it goes through
		// handleException like any other failure.
		if (__tothrow != null) throw __tothrow;
		if ((Jak.debugging & 0x80) != 0) LogMsg.log(this,128,__task+"-Run.body:"+Integer.toString(__state));	    
		// Counts down the task's step budget; when it reaches zero, changeFocus is requested,
		// which ends the do-while loop.
		if (__task.nsteps > 0 && (--__task.nsteps) == 0) agent.changeFocus();

		// States below 10 belong to the base PlanFSM; control returns to the caller unless stdrun
		// reports 5 and focus is not changing.
		if (__state < 10) {
		    stat =  super.stdrun(Run.this,stat);
		    if (stat != 5 || agent.changing_focus) return stat;
		    continue;
		}
		__curstate = __state;

		switch(__state){
		// State 10 builds the outgoing message from the triggering event.
		case 10: __breakLevel = 0; __local__0_0 = tc.forward(ev);
		    __state = 11;
		    break;
		// State 11 sets __state to 12 before the send, so a throwing send still leaves the machine
		// ready to wait.
		case 11: __breakLevel = 4; __state = 12; agent.send(models.time_dispatcher,__local__0_0);
		    __state = 12;
		    break;
		// State 12 pushes a wait on cursor 0 (the reply) and negates the state while the sub
		// machine runs. It then continues at 13 if the wait passes or at 4 if it fails.
		case 12: __task.push(new WaitForFSM(getAgent(),__task,this,0));
		    __state = -__state;
		    __subtask_pass = 13;
		    __subtask_fail = 4;
		    return 6; // enter sub machine
		// State 13 takes the reply, which is cast to TimeControl.
		case 13:
		    __state = 14;
		    __local__0_1 = (TimeControl) __local__0_0.getReply();
		    break;
		// A WAITED reply sends the same message again from state 11, so the exchange repeats until
		// the dispatcher answers with another mode.
		case 14: if (__local__0_1.mode==TimeControl.WAITED) { __state = 11; break;}
		    __state = 15;
		    break;
		// With nothing pending, state 1 is entered; otherwise the pending exception is stored and
		// thrown at the top of the next iteration.
		case 15: if (__pending == null) { __state = 1; }
		 __tothrow =  __pending;
		    break;
		default: Jak.error("Run.body: Illegal state");
		    return 5;
		}
	    } // try
	    catch(Throwable e) {
		// Passes every failure, including rethrown pending ones, to the plan's exception map.
		handleException(e,__exMap_body);
	    }
	} while(!agent.changing_focus);
	return 5;
	} // run

	public String methodName() { return "body"; }

	/**
	 * Worked example: __curstate 12 or -12 gives 12 - 8 = 4, so the label is __tt__body[4] = "43".
	 * States whose result is below 2 print "??".
	 */
	public String stateInfo() { 
	    int __s = __curstate;
	    String f = __tt__body[0];
	    String m = __tt__body[1];
	    if (__s < 0) __s = -__s;
	    __s -= 8;
	    String l = (__s < 2 ? "??" : __tt__body[__s]);
	    return f+":"+l+" "+m+" ["+__curstate+"]";
	}
	public Object genObject(int n) {
	    Jak.error("illegal Object Construction");
	    return null;
	}
	public Cursor genCursor(int n) throws Exception {
	    switch(n){
	    // Cursor 0 is the replied test on the forwarded message; it is the one the WaitForFSM
	    // pushed in state 12 uses.
	    case 0: return __local__0_0.replied();
	    }
	    Jak.error("illegal Cursor Construction");
	    return null;
	}
	public FSM genFSM(int n) throws Exception {
	    Jak.error("illegal FSM Construction");
	    return null;
	}
	public boolean testCondition(int n) throws Exception {
	    Jak.error("illegal test Construction");
	    return false;
	}
	public Plan getPlan() {
	    return Run.this;
	}
	protected FSM fail() { return getPlan().fail(); }
	protected FSM pass() { return getPlan().pass(); }
	public void enter() {
	    __trace = agent.trace("aos.jack.sim.models.Run.body");
	}

	public Object getVariable(int i) {

	    switch(i) {
	
	    case 0: return ToObject.box(__local__0_0);
	
	    case 1: return ToObject.box(__local__0_1);
	
	    default: throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+i);
	    }
	}
	public String[] variableNames() { return __fsmVariableNames_body; }
	public String[] variableTypes() { return __fsmTypes_body; }
	public String[] variableLocalNames() { return __fsmLocalNames_body; }

}
    
    

    /**
     * Resolves the plan fields in order and returns false with a warning at the first one not
     * found. Both ev and tc are looked up by the same event type name.
     */
    public boolean 
    init_sentinel(NameSpace ns) {
	ev = (TimeControl) ns.findEvent("aos.jack.sim.time.TimeControl");
	if (ev == null)  {
	    warning("TimeControl ev: is not found in the capability/agent this plan comes from");
	    return false;
	}
	tc = (TimeControl) ns.findEvent("aos.jack.sim.time.TimeControl");
	if (tc == null)  {
	    warning("TimeControl tc: is not found in the capability/agent this plan comes from");
	    return false;
	}
	// Looked up as the named object "models" of type ModelStore.
	models = (ModelStore) lookupNamedObject("models", "aos.jack.sim.models.ModelStore",0);
	if (models == null)  {
	    warning("ModelStore models: is not found in the capability/agent this plan comes from");
	    return false;
	}
	return true;
    }

    /**
     * Freezing and unfreezing return the same instance and copy nothing.
     */
    public Plan freeze() { return this; }

    public Plan unfreeze() { return this; }

    /**
     * The plan defines no object, cursor, FSM or test constructions, so every index reports an
     * error and returns null or false.
     */
    public Object genObject(int n) {
	Jak.error("illegal Object Construction");
	return null;
    }
    public Cursor genCursor(int n) throws Exception {
	Jak.error("illegal Cursor Construction");
	return null;
    }
    public FSM genFSM(int n) throws Exception {
	Jak.error("illegal FSM Construction");
	return null;
    }

    public boolean testCondition(int n) throws Exception {
	Jak.error("illegal test Construction");
	return false;
    }

    /**
     * Returns a fresh state machine on each call; as an inner class it reads ev, tc and models
     * from this Run.
     */
    public PlanFSM body() { return new __bodyFSM(); }

}

// end of Plan class Run
