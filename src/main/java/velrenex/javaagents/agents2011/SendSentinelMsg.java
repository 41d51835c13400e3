/*
 * Handles a StartSentinel event by sending an Utterance to the agent the event names and then
 * waiting for the reply. createPlan builds a per-task copy that shares the template's agent,
 * namespace and uf and binds the triggering event. body() supplies a BodyFSM that the task runs
 * step by step: it reads ev.Massage, builds u1 with uf.utter, sends it to ev.SendToAgent, suspends
 * until u1 is replied to, keeps the reply in u2 and then throws planfailed. The plan therefore
 * ends in failure even when a reply arrives. init_sentinel must resolve uf on the template before
 * copies are made, since copies take uf from it.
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
import aos.jack.jak.fsm.WaitForFSM;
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

/**
 * Plan that handles a StartSentinel event: it sends an Utterance built from ev.Massage to
 * ev.SendToAgent, waits for the reply, then fails the plan.
 */
public class SendSentinelMsg extends Plan implements GCodeProvider {
	
	/**
	 * Encoded data returned as is by getGCodeString and decoded against a TypeDict by getGCode; a
	 * decode IOException is printed and getGCode returns null.
	 */
	private static final String gcodeData = "H4sIAAAAAAAAAH2Tz2/cRBTHnSZhW5e0UArld6dbWuwkmu2uQEJ1U7X0h0jVlLKbHjhVk923W6de2/KMt4lQuXDkH+DGmQtC/AdcEOIP4NJbJf6O8H32eONsSUb6rMdvvu/N83tvP9/9xHGcxo+OM/cSm8/2sJxyzVmOWdu8fR7jPVgAi1bzmn02ar7H9+xyKmP9pRaAnRtz7HLCmVl7tcUhrcYFJ63NdezmdY6wBE5VmZwGb4A3p7mdAW8VzP1P+LPgbfBOLfxJ1p0D77LHe9NPmHF9H3wAPgQfVQmx7mNwnl1F5cp5XADN8rOt+aJ9Ls1U4NTM++nZ8lS+h+1tDbjNl8Bl8KndX7J7xgO+Pa/wayyj8f+Af9F8lGMePvMr4Atwx9IFP4CfwC/gN/A7+AP8jX6jdQv3wDcgBBn4GfwKoFn4E/wFXmAu0KlF3LkYgHWwAR6Bb1E09KfRAThr3AY4a7D9e57kh5GKexQPgAljijb0aKy0DsetbTVRagSzbpWPzpV2uzWjlaMUAVSi5bbqP5U0kBzwdtK/CvIxhMqESdxaXl5yxbLgn1bPqMxUMY6+rK6UI5pg+0TFg4i0OHBWT+BOTUWTB2pMg8IkB1mSdimiiYr7pDmxvthKkohULLLSbrwDYQVNfPc7V2BlZPIsFibLKXCfu4e5X7v2VXnz5m5K168fHuBWEhvaMf3y4VWq6viRMZRxnkfWZ6qytdFojhZTK7ei+PT7oTZSGZPpQpEPe+E4jaj6zJsc8ehGvKqXo+I819yLV4/rHSkMt1Ra+hV5sJtOST2lrL2VDHaZogjDJBNeENh6tLDE3TAiMeSfNRHTs+Lda9LOzjiSoOkHLuu+3tqmvhHJmlfufHYJ3J7JwngkxrgPCSMETeSGKl4Cl28QorerDY1lkhuZQmyi2KtykzHmx/NXmldFc8XGwH3TEou8jZD5UOZs8fYVRea8DpMmqzN3rNadb3CjvOZ6DFHfJFm7uZq3cVLa8Qn8P9xMiorak2cqNHeTzMvbMqM0Cmng+QdT7eB+b/ruIyHMjelCjNoHZb2rQrXX8k6ZKWsDd6giTZXmho6IUq/j86g+d8vRkfujI/dH58ubD9cf8yAWm03MerG5B22x4WZ2aTg9vVgfnC4pncRo3waZJ8lgKrqPMfsPMpwa9YsHAAA=";
	
	/**
	 * On the template this is resolved by init_sentinel; on each copy made by createPlan it is
	 * replaced with the triggering event.
	 */
	public StartSentinel ev;
	public Utterance uf;
	public SimpleSentinelAgent speaker1;

	/**
	 * Accepts every StartSentinel, so __relevant depends only on whether the namespace is enabled.
	 */
	static boolean relevant(StartSentinel ev)
	{
		return true;
	}

	public String getGCodeString()
	{
		return gcodeData;
	}

	public Base getGCode(TypeDict dict)
	{
		try {
			Base g = JacobUtils.decodeFromString(gcodeData,dict);
			return g;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getDocumentation() {
		String doc = "/**\n * \n */\n";
		return doc;
	}

	public SendSentinelMsg ()
	{
	}
	
	// used internally for CopyCreation
	private SendSentinelMsg (Task task, SendSentinelMsg bc)
	{
		// Copy constructor shares the template's agent and namespace, takes its logic from the new
		// task, and looks speaker1 up in the namespace by interface class.
		__agent = bc.__agent;
		__ns = bc.__ns;
		__planTask = task;
		__logic = task.logic;
		this.ev = bc.ev;
		this.uf = bc.uf;
		this.speaker1 = (SimpleSentinelAgent)__ns.getIF(SimpleSentinelAgent.class);
	}
	
	/**
	 * Stops at the first event type it cannot find and returns false, so when ev is missing uf is
	 * never looked up.
	 */
	public boolean init_sentinel(NameSpace ns) {
		ev = (StartSentinel)ns.findEvent("velrenex.javaagents.agents2011.StartSentinel");
		if (ev == null) {
			warning("StartSentinel ev: is not found in the capability/agent this plan comes from");
			return false;
		}
		uf = (Utterance)ns.findEvent("velrenex.javaagents.agents2011.Utterance");
		if (uf == null) {
			warning("Utterance uf: is not found in the capability/agent this plan comes from");
			return false;
		}
		
		return true;
	}
	
	/**
	 * The plan keeps no separate frozen form, so both freeze and unfreeze return this same
	 * instance.
	 */
	public Plan freeze() {
		return this;
	}
	
	public Plan unfreeze() {
		return this;
	}
	
	/**
	 * The plan itself has no generated objects, cursors, FSMs or tests, so any index reports an
	 * error.
	 */
	public Object genObject(int i) { Jak.error("illegal Object Construction"); return null; }
	public Cursor genCursor(int i) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
	public FSM    genFSM(int i) throws Exception { Jak.error("illegal FSM Construction"); return null; }
	public boolean testCondition(int i) throws Exception { Jak.error("illegal test Construction"); return false; }

	class BodyFSM extends PlanFSM implements Generator {
		String message;
		Utterance u1;
		Utterance u2;
		private int breakLevel = 0;
		
		public String methodName() { return "body"; }
		public Object genObject(int i) { Jak.error("illegal Object Construction"); return null; }
		/**
		 * Index 0 is the only cursor; the WaitForFSM pushed in state 13 passes 0, so the wait ends
		 * when u1.replied() succeeds.
		 */
		public Cursor genCursor(int i) throws Exception { 
			switch (i) {
			case 0:
				return u1.replied();
			default: 
				Jak.error("illegal Cursor Construction"); return null;
			}
		}
		public FSM    genFSM(int i) throws Exception { Jak.error("illegal FSM Construction"); return null; }
		public boolean testCondition(int i) throws Exception { Jak.error("illegal test Construction"); return false; }

		public Plan getPlan() { return SendSentinelMsg.this; }

        protected FSM fail() { return getPlan().fail(); }
        protected FSM pass() { return getPlan().pass(); }
		
		public void enter()
		{
			__trace = agent.trace("velrenex.javaagents.agents2011.SendSentinelMsg.body");
		}
		
		// Body
		public int run(int debug) throws Throwable
			{
			// Runs states until one returns or the agent changes focus; each pass first rethrows
			// any pending throwable and spends one step of the task's nsteps budget.
			do {
			try {
			if (__tothrow != null) throw __tothrow;
			if ((Jak.debugging & 0x80) != 0) {
				LogMsg.log(this,128,__task + "-SendSentinelMsg.body:" + Integer.toString(__state));
			}
			if (__task.nsteps > 0) {
				__task.nsteps--;
				// When the budget reaches zero the agent changes focus, which ends the loop at the
				// while test.
				if (__task.nsteps == 0) agent.changeFocus();
			}
			// States below 10 belong to the base FSM; a result of 5 with no focus change keeps
			// looping, anything else is returned.
			if (__state < 10) {
				debug = super.stdrun(SendSentinelMsg.this,debug);
				if (debug == 5 && !agent.changing_focus) continue; else return debug;
			}
			__curstate = __state;
			switch (__state) {
			case 10:
				// message = ev.Massage
				breakLevel = 4;
				message = ev.Massage;
				__state = 11;
				continue;
			case 11:
				u1 = uf.utter(message);
				__state = 12;
				continue;
			case 12:
				{
				// The state moves to 13 before the send, so the next pass goes straight to waiting
				// for the reply.
				__state = 13;
				agent.send(ev.SendToAgent,u1);
				}
				continue;
			case 13:
				// suspend until u1 has been replied to
				{
				__task.push(new WaitForFSM(getAgent(),__task,BodyFSM.this,0));
				// A negative state marks the FSM as suspended; if the wait succeeds it resumes at
				// 14 to read the reply, and if it fails it goes to state 4, which stdrun handles.
				__state = -__state;
				__subtask_pass = 14;
				__subtask_fail = 4;
				return 6; 
				}
			case 14:
				__state = 15;
				u2 = (Utterance)u1.getReply();
				continue;
			case 15:
				// Reached on every path that gets a reply, so the plan always fails at this point.
				throw planfailed;
			case 16:
				// With nothing pending the state becomes 1 for stdrun; otherwise the pending
				// throwable is rethrown on the next pass.
				if (__pending == null) __state = 1;
				__tothrow = __pending;
				continue;
			default: 	
				Jak.error("SendSentinelMsg.body: Illegal state");
				return 5;
			}
			} catch (Throwable e) {
				// exMapBody is null, so this class supplies no entries of its own for
				// handleException.
				handleException(e,exMapBody);
			}
			} while (!agent.changing_focus);
			// Returned only after the agent has started changing focus.
			return 5;
			}
		

		public Object getVariable(int var)
			{
			switch(var) {
			// Indexes follow the order of fsmVariableNamesBody: message, u1, u2.
			case 0: return ToObject.box(message); 
			case 1: return ToObject.box(u1); 
			case 2: return ToObject.box(u2); 
			default: throw new IndexOutOfBoundsException("Reasoning Method " + methodName() + " does not have variable number " + var);
			}
			
			}
		
		public String[] variableNames() { return fsmVariableNamesBody; }
		public String[] variableTypes() { return fsmTypesBody; }
		public String[] variableLocalNames() { return fsmLocalNamesBody; }
		
		public String stateInfo()
			{
			int s = __curstate;
			String body = ttBody[0];
			String method = ttBody[1];
			String part = "??";			
			if (s < 0) s = - s;
			// Takes the absolute state and subtracts 8 to index ttBody: state 13 or suspended -13
			// gives index 5, "44"; state 16 gives index 8, "31"; an offset below 2, such as state
			// 9, leaves "??".
			s = s-8;
			if (s >= 2) part = ttBody[s];			
			return body + ":" + part + " " + method + " [" + __curstate + "]";
			}
		}

	static private ExMap [] exMapBody = null;
		
	/**
	 * Index 0 is the file name and index 1 the method name; indexes 2 to 8 are the texts stateInfo
	 * picks by state.
	 */
	static private String ttBody [] = {
		"velrenex/javaagents/agents2011/SendSentinelMsg.plan",	// fileName 0
		"body", // 1
		"38", // 2
		"40", // 3
		"43", // 4
		"44", // 5
		"45", // 6
		"47", // 7
		"31", // 8
		};
	
	
	/**
	 * Parallel to planVariableTypes and to the indexes of the plan's getVariable.
	 */
	static private final String[] planVariableNames = new String[] {
		"ev",	"uf",	"speaker1"	};
	static private final String[] planVariableTypes = new String[] {
		"velrenex.javaagents.agents2011.StartSentinel",	"velrenex.javaagents.agents2011.Utterance",	"SimpleSentinelAgent"	};
	
	static private final String[] reasoningMethodNames = new String[] {
		"body"	};
	static private final String[] fsmVariableNamesBody = new String[] {
		"message",	"u1",	"u2"	};
	static private final String[] fsmTypesBody = new String[] {
		"String",	"Utterance",	"Utterance"	};
	/**
	 * Parallel to fsmVariableNamesBody and fsmTypesBody.
	 */
	static private final String[] fsmLocalNamesBody = new String[] {
		"__local__9_0",	"__local__9_1",	"__local__9_2"	};
	
	protected Signature eventSignature(int dum) {
		return ev.getSignature(dum);
	}
	
	/**
	 * Builds the copy first and then overrides ev, which the copy took from the template, with the
	 * triggering event.
	 */
	private SendSentinelMsg (StartSentinel ev, Task task, SendSentinelMsg bc) {
		this(task,bc);
		this.ev = ev;
	}
		
	
	public String handledEvent() { return "velrenex.javaagents.agents2011.StartSentinel"; }
	public boolean __relevant(Event ev) { return(__ns.isEnabled() && relevant((StartSentinel)ev)); }

	public Plan createPlan(Event ev, Task task) {
		// Any event that is not a StartSentinel gets no plan.
		if (!(ev instanceof StartSentinel)) return null;
		StartSentinel _ev = (StartSentinel)ev;
		return new SendSentinelMsg(_ev,task,this);
	}
	
	public PlanFSM body()
		{
		// Each call returns a fresh FSM, so message, u1 and u2 start unset for every run.
		return(new BodyFSM());
		}
	
	public String [] variableNames() { return planVariableNames; }
	public String [] variableTypes() { return planVariableTypes; }
	public Object getVariable(int var)
		{
		switch(var) {
		case 0: return ToObject.box(ev); 
		case 1: return ToObject.box(uf); 
		case 2: return ToObject.box(speaker1); 
		default: throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + var);
		}
		
		}
	
	public String [] reasoningMethods() {
		// Adds "body" to the reasoning methods that the base Plan reports.
		return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
	}
	
	public Cursor context() {
		try {
			// The context always holds, so every relevant StartSentinel runs the body.
			return Cursor.trueCursor;
		}
		catch (Exception e) { e.printStackTrace(); }
		return Cursor.falseCursor;
	}
	
	}
