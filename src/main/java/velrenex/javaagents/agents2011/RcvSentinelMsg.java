/*
 * Handles each Utterance event for a sentinel agent. When the agent's name starts with SorSen1 or
 * SorSen2, it stores the incoming utterance text in slot 0 or slot 1 of the shared static RcvMsg
 * array, then replies to the sender with a one-space utterance. init_sentinel prepares the
 * prototype instance by finding the Utterance event in the namespace. createPlan then copies that
 * prototype per event and task, binding u1 to the triggering event and looking up speaker2. body
 * returns a __bodyFSM whose run method walks states 10 to 16 and hands states below 10 to the base
 * class.
 */
package velrenex.javaagents.agents2011;

import aos.apib.Base;
import aos.apib.TypeDict;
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
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

public class RcvSentinelMsg extends Plan implements GCodeProvider {
	/**
	 * Static, so every instance of this plan shares it. Slot 0 keeps the last utterance seen by a
	 * SorSen1 agent and slot 1 the last seen by a SorSen2 agent. Both slots start null.
	 */
	public static String[] RcvMsg = new String[2];
    private static final String __aogj_ =
    	"H4sIAAAAAAAAAJ2TTU/UQBjHy+vqKuD7K+pYFNqFdNlVYsJbRMSgAaOAJ0LM" +
    	"sDssC922dqarG8JJP4BfxYNfwItn480Y/QBePHhV/E87LWUFDk7y206fl/88" +
    	"8/TZkcYNTdMyrzWttRub2ztYWrRaFK3K1qaerXIP2kGHiulUz0wq98iOWlps" +
    	"TL+kBGRypkWmHE155TFZcEy+7KSWlFaxoV/ZjmvxRip1ge64oh5wIiS2nASn" +
    	"QloOkT+dkpeC2hlwVmacS67SlHoeXAAXwSVlk43VLoNemXolTpV1XAXXousr" +
    	"M1FP6b0O9KQ50tIHbiSWHm3vOtH0fjL9ktY/aK+6chP0gwFgqH2/2ktMkEvZ" +
    	"B1LkUgxiUHD5tl4wD1YABQ7YUrwB78AH8Bl8AV/BD/ALMzICxsESKIE6QF77" +
    	"NngLPoLv4Cf4g3nC2HRgLDpwbud78Al8A7/RNAxaBnVlbgFoZmbAU1CX/4An" +
    	"NnUWSvVF5oiqw+x5XqlRzqu1/AatU1qBmeejR3G4UMjvDbUqHtKpy60NWtq0" +
    	"WNmScvfd0igIagikouo6+VyuK0tyRP7knwnBfOqU2KHnJFFWhdVhXadO2Wac" +
    	"JPb0oTOpiKDwmNZYOTRZZd/1FpjN6jKDy2JKZNV1bUYd4kd2YYyPz0apSw2P" +
    	"TU4SVjezW1mC5TMR+A4RfsDGstvZadcR7JUoRQ8jjordnDnlVIGyE2EVc1Uu" +
    	"LCqEz8OIYG2xWvNsFrdxSl760F7sE29VQn/A0ZJ93OnmhIZp6kV5YR0yjXuM" +
    	"bjK/uOqWG5LkOqS6Zhix13LQTMM0LR6scuFXnYoxPHTHtNiLgNrc0BddHwcX" +
    	"dNOMcrEwIZiM5eEVMkGCghXE/Rj7X/Ui1GVmckJ8ROHfI/JYZDGUIjVcEl1C" +
    	"jD7LbNsl+iCC1dmDOqGRYW+BMr3BBatZbiAsD0LCdpoLHtRHkav0zbFs8s1J" +
    	"UJQlrUWihk50M6rpoAh3qEl6aFf1rs88u2EEhaGgaMoBi4bE2h0Sa3dI1J2j" +
    	"znjBqo1JVwMfuZZXlHMsKwVIyS2rf0T02SPnhMNexgnFFXnovaknD5/LWQ43" +
    	"Sxj8cPMIGuHmQdVmC2wt8falZ2+BUe46EJtnYt0tJ0FzmNS/dZRahYMHAAA=";
    
	/**
	 * In the prototype, u1 is the event found by init_sentinel. In each per-event copy, it is the
	 * triggering event. uf is only used to build the reply.
	 */
	public Utterance u1;
	public Utterance uf;
	/**
	 * Looked up from the namespace each time a per-event copy is built; its name picks which
	 * RcvMsg slot gets written.
	 */
	public SimpleSentinelAgent speaker2;
    private static ExMap[] __exMap_body;
          /**
           * Entries 0 and 1 are the file and method names; entries 2 to 8 line up with FSM states
           * 10 to 16 through stateInfo.
           */
          private static String[] __tt__body = {"velrenex/javaagents/agents2011/RcvSentinelMsg.plan", "body", "38", "39", "40", "41", "44", "46", "35"};

	/**
	 * The order here must match the case numbers in getVariable below.
	 */
	private static final String[] __planVariableNames = {
	"RcvMsg", 
	"u1", 
	"uf", 
	"speaker2"
	};
	private static final String[] __planVariableTypes = {
	"String[]", 
	"velrenex.javaagents.agents2011.Utterance", 
	"velrenex.javaagents.agents2011.Utterance", 
	"velrenex.javaagents.agents2011.SimpleSentinelAgent"
	};
	
	private static final String[] __reasoningMethods = {"body"};
	private static final String[] __fsmVariableNames_body = {
	"u2"
	};
	private static final String[] __fsmTypes_body = {
	"Utterance"
	};
	private static final String[] __fsmLocalNames_body = {
	"__local__4_0"
	};

    /**
     * Accepts every Utterance; __relevant adds the check that the namespace is enabled.
     */
    static boolean relevant(Utterance argu) {
      return true;
    }

	public String getGCodeString() { return __aogj_; }
	public Base getGCode(TypeDict dict) {
		try {
			// On IOException this prints the stack trace and returns null, so callers get null
			// rather than an exception.
			return JacobUtils.decodeFromString(__aogj_, dict);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public String getDocumentation() {
		String docString = 
		"/**\n"+
		" * \n"+
		" */\n";
		return docString;
	}
	
	public RcvSentinelMsg() {}
	/**
	 * Shares agent, namespace and both events with the prototype, but looks up speaker2 afresh.
	 */
	private RcvSentinelMsg(Task pt, RcvSentinelMsg original) { 
		__agent = original.__agent; 
		__ns = original.__ns; 
		__planTask = pt; 
		__logic = pt.logic; 
		this.u1 = original.u1; 
		this.uf = original.uf; 
		this.speaker2=(SimpleSentinelAgent)__ns.getIF(SimpleSentinelAgent.class);
	} 

    /**
     * Both fields are found under the same event type name. The method returns false with a
     * warning at the first one missing, so uf is not looked up when u1 is absent.
     */
    public boolean init_sentinel(NameSpace ns) {
	u1 = (Utterance)ns.findEvent("velrenex.javaagents.agents2011.Utterance"); 
	if (u1 == null) { warning("Utterance u1: is not found in the capability/agent this plan comes from"); return false; } 
    	uf = (Utterance)ns.findEvent("velrenex.javaagents.agents2011.Utterance"); 
	if (uf == null) { warning("Utterance uf: is not found in the capability/agent this plan comes from"); return false; } 
    	return true;
    }
    
	public Plan freeze() { return this; }
	public Plan unfreeze() { return this; }
	/**
	 * body is the only reasoning method, so each of these constructors reports an error and
	 * returns a neutral value.
	 */
	public Object genObject(int op){
		Jak.error("illegal Object Construction");;
		return null;
	}

	public aos.jack.jak.cursor.Cursor genCursor(int op) throws Exception{
		Jak.error("illegal Cursor Construction");;
		return null;
	}

	public FSM genFSM(int op) throws Exception{
		Jak.error("illegal FSM Construction");;
		return null;
	}

	public boolean testCondition(int op) throws Exception{
		Jak.error("illegal test Construction");;
		return false;
	}


	public PlanFSM body() { return new __bodyFSM(); }

	private RcvSentinelMsg(Utterance e, Task t,RcvSentinelMsg original) { 
		// Runs the copying constructor first, then replaces the prototype's u1 with the triggering
		// event.
		this(t,original); 
	this.u1 = e; 
	}

	protected Signature eventSignature(int n) { return u1.getSignature(n); }

	public String handledEvent() {return "velrenex.javaagents.agents2011.Utterance";}

	public boolean __relevant(Event e) { return __ns.isEnabled() && relevant((Utterance)e); }


       public Plan createPlan(Event e, Task t) {
	// Any other event type yields no plan instance.
	if (!(e instanceof Utterance))
		return null;
	Utterance argu = (Utterance)e;
		return new RcvSentinelMsg(argu,t,this);
	}
	public String[] variableNames() { return __planVariableNames; }
	public String[] variableTypes() { return __planVariableTypes; }
	public Object getVariable(int i) { 
		switch(i) {
// Indices follow __planVariableNames; any other index throws.
case 0: return ToObject.box(RcvMsg); 
case 1: return ToObject.box(u1); 
case 2: return ToObject.box(uf); 
case 3: return ToObject.box(speaker2); 
default: throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+i); }
}
	public String[] reasoningMethods() { return mergeReasoningMethods(__reasoningMethods, super.reasoningMethods()); }


       public Cursor context() {
        try {
                // No context condition: the plan always applies with a single true binding.
                return Cursor.trueCursor;
        } catch (Exception e) {
                e.printStackTrace();
                return Cursor.falseCursor;
        }
	}


     class __bodyFSM extends PlanFSM implements Generator{
        Utterance __local__4_0; 

            private int __breakLevel = 0; // model of java/jack breakloops

    /**
     * Each pass runs the current state, sets __state to the next one and continues. The loop keeps
     * going until the agent changes focus, so __fsmstate is preserved for the next call.
     */
    public int run(int __fsmstate) throws java.lang.Throwable {
    do {

      try{
        if (__tothrow != null) { // handle re-throw
		    throw __tothrow;
                }
        // With bit 0x80 of the debugging flags set, each pass logs the task and current state.
        if ((Jak.debugging & 0x80) != 0) {
		LogMsg.log(this,128,__task+"-RcvSentinelMsg.body:"+Integer.toString(__state));
	}
        // When stepping is active, each pass uses one step, and the agent changes focus once the
        // count hits zero.
        if (__task.nsteps > 0) { // deal with stepping through plans.
                __task.nsteps--;
                if (__task.nsteps == 0) {
                        agent.changeFocus();
                }
        }

        if (__state < 10) {  // system states are below 10
   		// The base class runs states below 10. A result of 5 with no focus change loops again
   		// instead of returning.
   		__fsmstate = super.stdrun(RcvSentinelMsg.this,__fsmstate);
	    	if (__fsmstate == 5 && !agent.changing_focus)
       	 		continue; // almost call ourselves (as we race the return stack).
        	else
			return __fsmstate;	
	}


        // Protect locals that need it from interrupted run()
        __curstate = __state; // note we do not updata states < 10

        switch (__state) {
        case 10:
                __breakLevel = 0;

            // A name shorter than seven characters makes substring throw, and the catch below
            // hands that to handleException.
            if (speaker2.name().substring(0,7).equals("SorSen1")) {
                __state = 11;
                continue;
            }
            else {
                __state = 12;
                continue;
            }

        case 11:
        __state = 12;

                // Written only when the name test in state 10 matched; otherwise state 12 is
                // reached directly.
                RcvMsg[0]=u1.utterance;

                continue;

        case 12:
            if (speaker2.name().substring(0,7).equals("SorSen2")) {
                __state = 13;
                continue;
            }
            else {
                __state = 14;
                continue;
            }

        case 13:
        __state = 14;

                RcvMsg[1]=u1.utterance;

                continue;

        case 14:
                // Builds the reply event with a single space as its text. It is kept in an FSM
                // field so it survives an interrupted run.
                __local__4_0 = uf.utter(" ");

        __state = 15;
            continue;
        case 15:
        // __state moves to 16 before the reply is sent, so a run resumed after the reply continues
        // at 16 instead of replying twice.
        __state = 16;
            agent.reply(u1,__local__4_0);

            continue;
        case 16:
            // With nothing pending, state 1 hands control back to the base class on the next pass.
            // Otherwise __pending is rethrown at the top of the loop.
            if (__pending == null) {
		__state = 1;
	    }

            __tothrow = __pending;
            continue;


	default:
        	Jak.error("RcvSentinelMsg.body: Illegal state");
		break;
	}

	// Reached only through the default branch, after the illegal-state error.
	return 5;

  	} catch(Throwable t) {
	    // Maps the exception through __exMap_body; the loop then continues unless focus has
	    // changed.
	    handleException(t,__exMap_body);
	}
    } while (!agent.changing_focus); // preserve __fsmstate after relinquishing focus
    return 5;
  	}

	public String methodName() { 
		return "body"; 
	}


       public String stateInfo() {
	// For example, __curstate 12 gives 12 - 8 = 4, so the entry at index 4 is shown. A negative
	// state is made positive first. States below 10 give an index under 2 and show "??".
	int tti = __curstate;
	String name = __tt__body[0];
	String method = __tt__body[1];

	if (tti < 0)
		tti = -tti;

	// map the FSM state to its plan source line
	tti -= 8;
	String state = tti < 2 ? "??" : __tt__body[tti];

       	String info = name+":"+state+" "+method+" ["+Integer.toString(__curstate)+"]";

	return info;
	}

       public Object genObject(int i) {
		Jak.error("illegal Object Construction");;
		return null;
	}

	public aos.jack.jak.cursor.Cursor genCursor(int i) throws Exception{
		Jak.error("illegal Cursor Construction");;
		return null;
	}

	public FSM genFSM(int i) throws Exception{
		Jak.error("illegal FSM Construction");;
		return null;
	}

	public boolean testCondition(int i) throws Exception{
		Jak.error("illegal test Construction");;
		return false;
	}

	public Plan getPlan() { return RcvSentinelMsg.this; }
        /**
         * Failing or passing the FSM fails or passes the enclosing plan instance.
         */
        protected FSM fail()                                                    { return RcvSentinelMsg.this.fail(); }
        protected FSM pass()                                                    { return RcvSentinelMsg.this.pass(); }
        public void enter()     {
                 __trace = agent.trace("velrenex.javaagents.agents2011.RcvSentinelMsg.body");
         }

	public Object getVariable(int i) { 
		switch(i) {
// Only index 0 exists: the reply event held between states 14 and 15.
case 0: return ToObject.box(__local__4_0); 
default: throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+i); }
}
	public String[] variableNames() { return __fsmVariableNames_body; }
	public String[] variableTypes() { return __fsmTypes_body; }
	public String[] variableLocalNames() { return __fsmLocalNames_body; }
	}
}
