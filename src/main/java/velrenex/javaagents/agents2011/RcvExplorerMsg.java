package velrenex.javaagents.agents2011;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

/**
 * Plan of the explorer for an Utterance from a teammate: stores its text in RcvMsg and answers
 * with " ", as the other agents' receiving plans do.
 */
public class RcvExplorerMsg extends Plan {

	/**
	 * Shared across every plan instance and agent: index 0 holds the last utterance received by an
	 * agent whose name starts with "SorExp1", index 1 the same for "SorExp2". Nothing here clears
	 * or synchronises it, so each write overwrites the previous message.
	 */
	public static String[] RcvMsg = new String[2]; // global variable used to store the messages from explorers

	/**
	 * The plan's documentation is an empty doc comment.
	 */
	public String getDocumentation(){
		String doc =
		"/**\n"+
		" * "+"\n"+
		" */"+"\n";
		return doc;
	}


    /**
     * Makes the prototype; init_sentinel then fills u1 and uf, and createPlan makes the per-task
     * instances from it.
     */
    public RcvExplorerMsg() {
    }


    /**
     * Copies agent, namespace and the resolved event references from the prototype plan so each
     * task-bound instance starts from the same wiring; speaker2 is looked up through the namespace
     * and cast, so the owning agent must provide SimpleExplorerAgent.
     */
    private RcvExplorerMsg(Task ptask,RcvExplorerMsg plan_) {
	__agent = plan_.__agent;
	__ns = plan_.__ns;
	__planTask = ptask;
	__logic = ptask.logic;
	this.u1=plan_.u1;
this.uf=plan_.uf;
this.speaker2=(SimpleExplorerAgent)__ns.getIF(SimpleExplorerAgent.class);
    }

    /**
     * Both lookups resolve the same event type; returning false when either is missing stops the
     * plan from being installed.
     */
    public boolean init_sentinel(NameSpace logic_) {
    // Looked up by full class name in the namespace given.
    u1 = (Utterance)logic_.findEvent("velrenex.javaagents.agents2011.Utterance");
    if(u1 == null) { 
        this.warning("Utterance u1: is not found in the capability/agent this plan comes from"); 
        return false;
    }
    uf = (Utterance)logic_.findEvent("velrenex.javaagents.agents2011.Utterance");
    if(uf == null) { 
        this.warning("Utterance uf: is not found in the capability/agent this plan comes from"); 
        return false;
    }

    	return true;

    }

    /**
     * freeze and unfreeze keep no separate state, so both return this plan itself.
     */
    public Plan freeze() {
	return this;
    }


    public Plan unfreeze() {
        return this;
    }


	/**
	 * This plan generates no objects, cursors, FSMs or tests; any such call reports an error and
	 * gets null or false.
	 */
	public Object genObject(int i) {
	    Jak.error("illegal Object Construction");
	    return null;
    }




    public Cursor genCursor(int i) throws Exception {
	    Jak.error("illegal Cursor Construction");
	    return null;
    }


    public FSM genFSM(int i)  throws Exception {
	    Jak.error("illegal FSM Construction");
		return null;
    }

    public boolean testCondition(int index) throws Exception {
 	    Jak.error("illegal test Construction");
		return false;
    }

    /**
     * A new BodyFSM for each call, so each run keeps its own state and reply.
     */
    public  PlanFSM body(){
      return new BodyFSM();
    }



	public Utterance u1;
public Utterance uf;
public SimpleExplorerAgent speaker2;


	/**
	 * Used by createPlan: overrides u1 with the concrete incoming event, while uf stays the
	 * prototype's event and is used only to build the reply.
	 */
	private RcvExplorerMsg(Utterance u1 ,Task ptask,RcvExplorerMsg plan_) {
		this(ptask,plan_);
		this.u1=u1;
	}


      /**
       * Always true, so every Utterance reaching an enabled namespace is handled by this plan.
       */
      static boolean relevant(Utterance m) {
	boolean __relevant = true;
    
	return __relevant;
      }


    protected Signature eventSignature(int index) {
        // In a task instance u1 is the incoming event, so its signature is used.
        return u1.getSignature(index);
    }

    public String handledEvent() {
        return"velrenex.javaagents.agents2011.Utterance";
    }


    /**
     * Handled only while the plan's namespace is enabled.
     */
    public boolean __relevant(Event m) {
        return __ns.isEnabled() && (this.relevant((Utterance)m));
    }

    public Plan createPlan(Event m,Task t) {
    	// Anything that is not an Utterance yields null, meaning no plan instance for that event.
    	if(m instanceof Utterance)
	        return new RcvExplorerMsg((Utterance)m,t,this);
	return null;
    }

    public String[] variableNames(){ return planVariableNames; }
    public String[] variableTypes(){ return planVariableTypes; }

    /**
     * Order must match the case indices in getVariable: 0 RcvMsg, 1 u1, 2 uf, 3 speaker2.
     */
    private static final String[] planVariableNames = {
	"RcvMsg",
"u1",
"uf",
"speaker2",
    };
    private static final String[] planVariableTypes = {
	"String[]",
"velrenex.javaagents.agents2011.Utterance",
"velrenex.javaagents.agents2011.Utterance",
"velrenex.javaagents.agents2011.SimpleExplorerAgent",
    };
    public Object getVariable(int variableNum) {
	switch(variableNum) {
	    case 0:
	      // box(Object) returns the shared array itself, so changes made through it reach every
	      // agent.
	      return ToObject.box(RcvMsg);
	    case 1:
	      return ToObject.box(u1);
	    case 2:
	      return ToObject.box(uf);
	    case 3:
	      return ToObject.box(speaker2);
	    default:
	        // Numbers outside 0 to 3 are rejected with an IndexOutOfBoundsException.
	        throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+variableNum);
	    }
    }
          private static final String[] reasoningMethodNames = {
            "body",
          };

         public  String[] reasoningMethods() {
 	    // This plan's reasoning methods are merged with those of the superclass.
 	    return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
         }

    public Cursor context() {
	try {
		// No context condition: every relevant instance may run.
		return Cursor.trueCursor;
	} catch (Exception e) {
		e.printStackTrace();
	        return Cursor.falseCursor;
	}

    }

  class BodyFSM extends PlanFSM implements  Generator {
		   /**
		    * Reported by getVariable under the name u2 and type Utterance, at index 0.
		    */
		   Utterance reply;
  


    public Object genObject(int i) {
	    Jak.error("illegal Object Construction");
	    return null;
    }




    public Cursor genCursor(int i) throws Exception {
	    Jak.error("illegal Cursor Construction");
	    return null;
    }


    public FSM genFSM(int i)  throws Exception {
	    Jak.error("illegal FSM Construction");
		return null;
    }

    public boolean testCondition(int index) throws Exception {
 	    Jak.error("illegal test Construction");
		return false;
    }

    public Plan getPlan() {
	// The enclosing plan instance, which holds u1, uf and speaker2.
	return RcvExplorerMsg.this;
    }


	protected  FSM fail() {
		return getPlan().fail();
	}

	
	
	protected  FSM pass() {
		return getPlan().pass();
	}


	public void enter() { 
        	// Trace settings are fetched again on every entry to the body.
        	__trace = agent.trace("velrenex.javaagents.agents2011.RcvExplorerMsg.body");
        }

    private final String[] fsmVariableNames = {
	"u2",
    };
    private final String[] fsmVariableTypes = {
	"Utterance",
    };
    private final String[] fsmLocalNames = {
	"__local__2_0",
    };
    public Object getVariable(int variableNum) {
	switch(variableNum) {
	    case 0:
	      return ToObject.box(reply);
	    default:
	        throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+variableNum);
	    }
    }
    public String[] variableNames(){ return fsmVariableNames; }
    public String[] variableTypes(){ return fsmVariableTypes; }
    public String[] variableLocalNames(){ return fsmLocalNames; }

private int __breakLevel=0;



    public int run(int __status) throws Throwable {
do {
    try {
	// A pending exception set by state 16 is thrown here, at the start of the next pass.
	if (__tothrow != null) {
		 throw __tothrow;
	}
      //  trace the current state when debugging is requested
	if((Jak.debugging&0x80)!=0) 
		LogMsg.log(this,128,__task+"-"+"RcvExplorerMsg"+".body:"+Integer.toString(__state));
	// Counts down the task's step budget; on reaching zero the agent is asked to switch focus,
	// which ends the loop below.
	if(__task.nsteps>0) {
		__task.nsteps--;
		if(__task.nsteps==0)
			agent.changeFocus();
	}
	// States below 10 belong to the base FSM; status 5 means keep stepping, anything else or a
	// pending focus change returns control to the scheduler.
	if(__state<10) {
		__status=super.stdrun(RcvExplorerMsg.this,__status);
		if(__status!=5 || agent.changing_focus)
			return __status;
		continue;
	}
		// Kept for stateInfo, which reports the state last started.
		__curstate = __state;
	    switch (__state) {
// States 10 to 13 store the incoming text in the slot for the receiving agent; a name matching
// neither prefix stores nothing but still replies.
case 10:
__breakLevel=0;
if(speaker2.name().startsWith("SorExp1"))
{
__state = 11;
continue;
}
__state = 12;
continue;
// The next state is set before the work so that an exception in the assignment does not repeat
// this state.
case 11:
__state = 12;
RcvMsg[0] = u1.utterance;
continue;
case 12:
if(speaker2.name().startsWith("SorExp2"))
{
__state = 13;
continue;
}
__state = 14;
continue;
case 13:
__state = 14;
RcvMsg[1] = u1.utterance;
continue;
case 14:
// The reply always carries a single space, acting as an acknowledgement rather than content.
reply=uf.utter(" ");
__state = 15;
continue;
case 15:
__state=16;
// State 16 is set first, so a failure inside reply is handled without sending twice.
agent.reply(u1, reply);
continue;
case 16:
// finish the body, or rethrow a pending exception
if(__pending==null)
{
__state=1;
}
// With no pending exception this is null and state 1 finishes the body; otherwise the pending
// exception is thrown at the top of the next pass.
__tothrow=__pending;
continue;
	        default: 
		    Jak.error("RcvExplorerMsg.body: Illegal state");
	    }
	    // Reached only after the default case, since every other case continues the loop.
	    return 5;
		    
	 } catch(Throwable __e) {
		// Any throwable from a state goes to handleException with this body's exception map; the
		// loop then goes on unless focus is changing.
		handleException(__e,RcvExplorerMsg.exMapBody);
	}
      } while(!agent.changing_focus);
	return 5;

    }//run
		                    public String methodName(){
                         return"body";
                    }

                    public String stateInfo(){
                         int state1 =  __curstate;
                         String planName = stateNames[0];
                         String methodName = stateNames[1];
                         if(state1 < 0) state1 = -state1;
                         // __curstate may be negative; its magnitude minus 8 indexes stateNames,
                         // so state 10 maps to entry 2 ("38") and 16 to entry 8 ("35"). Values
                         // below 2 print "??".
                         state1 = state1 - 8; 
                         String stateInfo = (state1 < 2) ? "??" : stateNames[state1];
                         return planName + ":" + 
                                  stateInfo + " " +
                                  methodName + " [" + __curstate + "]";
                    }

  }

	    
/**
 * Index 0 is the plan file, 1 the method name, then one entry for each state from 10 to 16.
 */
private static String stateNames[] = {
	"velrenex/javaagents/agents2011/RcvExplorerMsg.plan",
	"body",
"38",
"39",
"40",
"41",
"46",
"48",
"35",
};                       

static private ExMap[] exMapBody;

}
