/*
 * Handles a StartInspector event by sending one message and waiting for its reply. The prototype
 * plan first binds the StartInspector and Utterance events from its namespace in init_sentinel.
 * createPlan then builds a per-task copy that shares the prototype's agent and namespace and holds
 * the triggering event. Its BodyFSM runs in order: it reads ev.Massage, wraps it with uf.utter,
 * sends it to ev.SendToAgent, suspends on a WaitForFSM until u1.replied() holds, and stores the
 * reply in u2. It then throws planfailed, so every run that gets a reply ends through the failure
 * path.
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
 * One prototype instance is built with the public constructor and bound by init_sentinel; each
 * handled event gets its own instance from createPlan.
 */
public class SendInspectorMsg extends Plan implements GCodeProvider {

	// (a)GCode, documentation
	private static final String encodedData="H4sIAAAAAAAAAH2TzXIbRRDH18FGsPnkO0CAQSFhVzYjpOKjKopTMSaphLJDyjInDtRYasnrrHa2dmYVq6jceQcuFG/AhQfgRvEGXLlx4MCFKi7m37uj9doxnqqfdqbn3z09Pa2PZ+95ntfIPW/hb0w+OsDwyrHgOONsz7jvGZ6DRbDkNM+6b6Pm+9yBG97cWF/UArBzY4Fdnq+5+3PZQW1wWKfj/bPOdtZzk3PseR5cmGdzEVwqmFteAC8WLJwQ/iXwMnilFv4c614Fr7HH5eoax1xfB2+AN8EVZ+NcvLfA2+z6ztyV8xDg3fLqztysBbvqvhe8o+PisfWl+uKEOE/NXQX42a+B6+B9N7/m5kwAQsf1GmGNFprhT/AvGuIDsArWwAPwtSMC34OfwC/gV/Ab+B38gR5AHovLYB1sgBn4DsBn8QfwI/gZ/IVeQdWWLgPksYSzl7rgE/TPPygi3q1xBeAODQk+BYjZ2OXufhirpE/J8H5iUhpYnW2a8UQZE03ae2qq1JgSa9rlp/thp9M+LpbjFCGUNnJPDR5JGkoO+bke3AD5BH7KRjppt1rnfdES/NPuW5XZKsjpxx2RyjFNsbWrkmFMRhzdrOdwpyaj6QM1oWFhksNMp1sU01QlAzKc20DsaB2TSkRW2m1w8+a90nV7ltKtW4Kmof+tLzAysnmWCJvl1POf+Os6sbRvB+UnmKvm219ZSxkfdOoVK5W7nUGFjaisXM4i943IWKmszUyhyEf9aJLGVN1/jUOeXswTHOS4EOSG63nCfr2qhWFdpaVjkQr7Qa4eUdbZ0cMZU9RhpDMR9HquJG0McTeKSYz4Z1Uk9LhYB03a35/EEjTDns+6L3f2cLzQq0E5C9mFt7i0fZtFyVhMcCryRqDmPYpjLe7sp7HOkESz5z+loancVMWCw/RnxtJE6tzKFEIbJ8H8BjJBpwThcvOGaC47f2RVvYXIOwiXj2TOluBQUdyPx/9J9cqxM1YOnW/zewZIkv9b27qo7kre4Z3HKrJ3dRbkHZlRGkc0DMKjCXVxSlCtQxyLNrJbEOMdODF3Tmc175a5sK7nj1RsinLcNjFRGnRD7tgnftlA8rCB5GEDsVFGWrY+W3t4/xtuzGKyjd4vJl9gv5jwy27RqNq9Wu+iLVJGJ3ihTbK7eliJNqKE/gOroAJAdQcAAA==";
	@Override
	public String getGCodeString() {
		return encodedData;
	}

	@Override
	public Base getGCode(final TypeDict td) {
		// If decoding throws IOException, the stack trace is printed and null is returned, so
		// callers must handle a null result.
		try {
			return JacobUtils.decodeFromString(encodedData, td);
		} 
		catch (final IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public String getDocumentation() {
		return  "/**\n * \n */\n"; // end of JavaDoc for class
	}




	//------------------------------------------------------------------------   
	// (b) Constructors, variables, context condition, reasoning methods, body
	//------------------------------------------------------------------------


	// constructors
	public SendInspectorMsg () {
	}

	// private constructor
	private SendInspectorMsg (Task task, SendInspectorMsg pm) {
		// The per-task copy takes agent, namespace, ev and uf from the prototype pm; the
		// three-argument constructor then replaces ev with the triggering event.
		__agent = pm.__agent;
		__ns = pm.__ns;
		__planTask = task;
		__logic = task.logic;
		ev = pm.ev ;
		uf = pm.uf ;
		// speaker1 is fetched from the namespace by interface class and is not read by the body.
		speaker1 = (SimpleInspectorAgent) __ns.getIF(SimpleInspectorAgent.class);
	}

	// Plan Variables:
	public StartInspector ev ;
	public Utterance uf ;
	public SimpleInspectorAgent  speaker1  ;
	
	@Override
	public boolean init_sentinel(NameSpace namespace) {
		// The lookup stops at the first missing event, so uf is never looked up when ev is absent;
		// either absence leaves the plan unbound.
		ev = (StartInspector) namespace.findEvent("velrenex.javaagents.agents2011.StartInspector");
		if ( ev == null ) {
			warning("StartInspector ev: is not found in the capability/agent this plan comes from");
			return false;
		}
		uf = (Utterance) namespace.findEvent("velrenex.javaagents.agents2011.Utterance");
		if ( uf == null ) {
			warning("Utterance uf: is not found in the capability/agent this plan comes from");
			return false;
		}
		return true;
	}

	// freeze and unfreeze plans
	public Plan freeze() { return this; }
	public Plan unfreeze() { return this; }

	// static Event-relevant test
	static boolean relevant ( StartInspector ev ) {
		// Every StartInspector is relevant, so the only filter is the namespace-enabled check in
		// __relevant.
		return true;
	}
	// Context condition
	@Override
	public Cursor context() {

		try {
			// No context condition applies, so every relevant event yields a single applicable
			// binding.
			return Cursor.trueCursor ;
		}
		catch ( final Exception __jException ) {
			__jException.printStackTrace(); }
		return Cursor.falseCursor;
	}

	// generators of specific objects required by this plan
	@Override
	public String[] reasoningMethods() {
		return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods());
	}

	@Override
	public Object genObject(final int i) {
		// At plan level no generator indices exist, so any call reports an error and returns null
		// or false.
		Jak.error("illegal Object Construction");
		return null;
	}

	@Override
	public Cursor genCursor(final int i) throws Exception {
		Jak.error("illegal Cursor Construction");
		return null;
	}

	@Override
	public FSM genFSM(final int i) throws Exception {
		Jak.error("illegal FSM Construction");
		return null;
	}

	@Override
	public boolean testCondition(final int i) throws Exception {
		Jak.error("illegal test Construction");
		return false;
	}

	// generate FSM for body of this plan
	@Override
	public PlanFSM body() {
		// A fresh BodyFSM is built for each call, so message, u1 and u2 belong to that one
		// execution.
		return new BodyFSM();
	}

	/**
	 * 	 BODY FSM CODE
	 */
	class BodyFSM extends PlanFSM implements Generator {
		// body execution state (and subtask results)
String message ; 
Utterance u1; 
Utterance u2 ;
private int  breakLevel = 0 ;

		// Code for method body
		public BodyFSM() { 
		}
		@Override
		public String methodName() { return("body"); }

		@Override
		public String stateInfo() { 
						int __state = this.__curstate ;
						final String pname = SendInspectorMsg.stateNames[0];
						final String mname = SendInspectorMsg.stateNames[1];
						// A waiting state is stored negated, and labels start at state 10. For
						// example, __curstate -13 becomes 13, then 5, giving stateNames[5] "46";
						// states below 10 map to "??".
						if(__state < 0)__state=-__state;
						__state -= 8;
						final String sname = __state < 2 ? "??" : SendInspectorMsg.stateNames[__state];
						final String info = pname +":"+sname+" "+mname+" ["+__curstate+"]";
						return info;
					};

		@Override
		public Plan getPlan() {
			return SendInspectorMsg.this;
		}

		@Override
		protected FSM fail() {
			return getPlan().fail();
		}

		@Override
		protected FSM pass() {
			return getPlan().pass();
		}

		@Override
		public void enter() {
			this.__trace = this.agent.trace(
					"velrenex.javaagents.agents2011.SendInspectorMsg.body");
		}

		@Override
		public Object genObject(final int i) {
			Jak.error("illegal Object Construction");
			return null;
		}

		@Override
		public Cursor genCursor(final int i) throws Exception {
			Cursor cursor = null;
			switch(i) {
			case 0:
				// Index 0 is the only valid cursor and is the one WaitForFSM evaluates in state
				// 13.
				cursor = u1.replied() ;
				break;
			default:
				Jak.error("illegal Cursor Construction");
				return null;
			}
			return cursor;
		}

		@Override
		public FSM genFSM(final int i) throws Exception {
			Jak.error("illegal FSM Construction");
			return null;
		}

		@Override
		public boolean testCondition(final int i) throws Exception {
			Jak.error("illegal test Construction");
			return false;
		}

		@Override
		public Object getVariable(final int vNum) {
			switch (vNum) {
			// The indices follow the order of fsmVariableNames: 0 is message, 1 is u1, 2 is u2.
			case 0: return ToObject.box(message);
			case 1: return ToObject.box(u1);
			case 2: return ToObject.box(u2);
			}
			throw new IndexOutOfBoundsException
				("Reasoning Method "+methodName()+" does not have variable number "+vNum);
		}

		@Override
		public String[] variableNames() {
			return SendInspectorMsg.fsmVariableNames;
		}

		@Override
		public String[] variableTypes() {
			return SendInspectorMsg.fsmVariableTypes;
		}

		@Override
		public String[] variableLocalNames() {
			return SendInspectorMsg.fsmLocalNames;
		}


			@Override
			public int run (int __event_port ) throws Throwable {
				do {
				try {
				// A throwable left in __tothrow, for example by state 16, is rethrown here so
				// handleException deals with it.
				if (__tothrow != null ) throw __tothrow;
				if ((Jak.debugging&0x80) != 0) {
					LogMsg.log(this,128,
							__task+
					"-SendInspectorMsg.body:"+Integer.toString(__state))
					;
				}
				// When nsteps is positive it counts down each pass, and reaching zero requests a
				// focus change, which ends the loop at its condition.
				if ( __task.nsteps > 0 ) {
					__task.nsteps -= 1 ;
					if ( __task.nsteps == 0 ) this.agent.changeFocus();
				}
				// States below 10 belong to the shared machinery in stdrun; a result of 5 without
				// a focus change runs the loop again.
				if ( __state < 10 ) {
					__event_port = super.stdrun(SendInspectorMsg.this, __event_port);
					if ( __event_port == 5 && !this.agent.changing_focus ) continue ;
					return __event_port ;
				}
				__curstate = __state ;

				switch (__state) {
				case 10:

breakLevel = 4;
// Copying the event text into message keeps it in the body's own state for the utter call.
message  = ev.Massage ;
__state = 11; continue;

				case 11:

u1 = uf.utter( message );
__state = 12; continue;

				case 12:

// The state advances before the send, so the next pass goes straight to the wait step.
__state = 13 ;
					agent.send(ev.SendToAgent,u1);
continue;

				case 13:

// This suspends on the reply cursor. The state is negated to mark the suspension, success resumes
// at 14, failure at 4, and break then returns 6 to the scheduler.
__task.push( new WaitForFSM(getAgent(),__task,this,0));
__state=-__state;__subtask_pass=14;__subtask_fail=4;break; 

				case 14:

// The reply is only read once the wait subtask has passed, so u1 already has one.
u2 = (Utterance) u1.getReply();
__state = 15; continue;

				case 15:
// The body always fails here after storing the reply; the exception goes through handleException
// with exMaps.
throw planfailed ;

				case 16:
				// With nothing pending, the next pass moves to state 1; otherwise the pending
				// throwable is rethrown at the top of the loop.
				if ( __pending == null ) __state = 1 ; 
				__tothrow = __pending ;
				continue ;

				default:
				Jak.error("SendInspectorMsg.body: Illegal state");
				return 5;
				}
				return 6 ;
				} catch ( final Throwable __jException ) { 
					// Exceptions are passed to handleException, and the loop keeps running until
					// the agent changes focus.
					handleException( __jException, SendInspectorMsg.exMaps) ;
				}
				} while ( !this.agent.changing_focus );
				return 5;
			}
	}

	private static ExMap[] exMaps;
	/**
	 * Entry 0 is the plan path and entry 1 the method name; entries 2 to 8 label body states 10 to
	 * 16 (index = state - 8).
	 */
	private static String stateNames[] = new String[] {
		"velrenex/javaagents/agents2011/SendInspectorMsg.plan",
		"body",
		"41",
		"43",
		"45",
		"46",
		"47",
		"49",
		"33"
	};

	// overloaded constructor for internal use:
	private SendInspectorMsg
	(final StartInspector ev, final Task t, final SendInspectorMsg pl) {
		// this(t, pl) copies ev from the prototype, then the triggering event replaces it.
		this( t, pl );
		this.ev = ev;
	}

	@Override
	protected Signature eventSignature(final int i) {
		// The signature comes from the event bound to this instance, not from the prototype's.
		final StartInspector ev = this.ev;
		return ev.getSignature(i);
	}

	@Override
	public String handledEvent() {
		return "velrenex.javaagents.agents2011.StartInspector";
	}

	@Override
	public boolean __relevant(final Event event) {
		if ( !this.__ns.isEnabled() ) return false;
		return SendInspectorMsg.relevant ((StartInspector)event);
	}

	@Override
	public Plan createPlan(final Event ev, final Task tk) {
		// A non-StartInspector event gets null, not a plan.
		return  ev instanceof StartInspector ?  new SendInspectorMsg ( (StartInspector) ev , tk, this ) : null;
	}

	// GLOBAL DATA FOR THIS PLAN

	private static final String planVariableNames[] = {
		"ev",
		"uf",
		"speaker1",
	};
	/**
	 * The types follow planVariableNames by index, and getVariable uses the same order.
	 */
	private static final String planVariableTypes[] = {
		"velrenex.javaagents.agents2011.StartInspector",
		"velrenex.javaagents.agents2011.Utterance",
		"SimpleInspectorAgent",
	};

	@Override
	public String[] variableNames() {
		return SendInspectorMsg.planVariableNames;
	}
	@Override
	public String[] variableTypes() {
		return SendInspectorMsg.planVariableTypes;
	}
	@Override
	public Object getVariable(final int vNum) {
		switch (vNum) {
		case 0: return ToObject.box(this.ev);
		case 1: return ToObject.box(this.uf);
		case 2: return ToObject.box(this.speaker1);
		}
		throw new IndexOutOfBoundsException
			("Plan "+this+" does not have variable number "+vNum);
	}

	private static final String reasoningMethodNames[] = {
		"body",
	};

	private static final String fsmVariableNames[] = {
		"message",
		"u1",
		"u2",
	};
	private static final String fsmVariableTypes[] = {
		"String",
		"Utterance",
		"Utterance",
	};
	/**
	 * These names correspond by index to fsmVariableNames and fsmVariableTypes.
	 */
	private static final String fsmLocalNames[] = {
		"__local__6_0",
		"__local__6_1",
		"__local__6_2",
	};
}
