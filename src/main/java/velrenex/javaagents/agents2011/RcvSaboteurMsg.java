/*
 * Handles each incoming Utterance event for a saboteur agent. createPlan binds the event to a
 * fresh copy of this plan, built from the prototype that init_sentinel prepared. That copy's body
 * state machine tests the handling agent's name prefix, records the utterance text in the static
 * RcvMsg array, and answers the sender. The remaining methods expose plan variables, state names
 * and encoded source to the runtime.
 */
package velrenex.javaagents.agents2011;

import aos.apib.TypeDict;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.util.JacobUtils;
import aos.util.ToObject;

public class RcvSaboteurMsg extends Plan implements aos.jack.util.GCodeProvider {


	/**
	 * Static, so one pair of slots is shared by every instance of this plan. Index 0 is written
	 * only when the handling agent's name starts with SorSab1, and index 1 only for SorSab2. A
	 * slot stays null until such a message arrives, and a later message overwrites it.
	 */
	public static String []  RcvMsg = new String[2];

	private static final String encodedSource =
	"H4sIAAAAAAAAAJWTy0/UQBzHC4Lo+kB8vx0LSruQWXYjMREwvqMGDOFxIsTM7g7LQretnenqaryZePVf"+
	"8ejVi3+A8WJMTLx68eBZ/E47LQMqiZN8ttPf4zu/+fW3450hy7L6XltW90FsrmxgWenq0nRr2y797FZ7"+
	"0AN6dcxu/ewzcvds6GVlRvPFEFDJfV0qZa/hVccUwD71smEsJa1jE7+27beyjVI6AA5mFfWDQwmZZQAc"+
	"TujaQf6IIa8EraPgmMo4nl9lW+oJcBKcAqe1TTXWOgPOqtRzWaqq4zy4kF5fm4l+Ku9FYOfNUZZBMJRb"+
	"+q2t69C29wHzxdT/11535RK4DIaBo/eX9V7hgqJhHzYoGoxgUHD5XWfBDFgGDPjgheYVeAveg4/gM/gC"+
	"voOfmJFxMAkWQA20AfJ6XoI34AP4Cn6AX5gnjE0vxqIX5+5+Bz6Bb6phAPY+Cq6CG+ABWATP1T9g1mP+"+
	"XK09z6qB5HE0IxotJkSzVVpjbcYa3JeilD4qY+VyaWsobYRIZ4Gga6y2TnmdKrk7Qe0aiFvIYrIZ+KVi"+
	"8UCBFIn6KS1KySPm1/iO5+RRtMHbsK4yv+5xQXK7eehdIyIuP2ItXk9MtB4F4Rz3eFtlCFVMjVSDwOPM"+
	"J1Fql87k5P00daET8uvXCW+7hRcFghVxGUc+kVHMJwovC7cDX/JnspY+nCwqcwvu140CVSeSKqabQlIm"+
	"ZSSSiHhlvtkKPZ618aa69I69+Es8bST+WKAlf3GbzUkMt1mY5iV1qDQRcrbOo0o1qHcU+XWSn+aK42QR"+
	"1EdDHdelIq4KGTX9hjM2etWl/EnMPOHY80GEw8u26yapamFKMB1LY8tkisRlGmc9mUgj/l+9AvW8OPOI"+
	"8p9HlLDIfCJFWrgoOoUY+z73vIDYIwjWZ4/YhKWGrQWq9I6QvEWDWNIQQtLztxc8Yl9DrtZ3Jwr5dydx"+
	"RZW0koo6NrHdtKZ/RQSj26RHN1VvRDz0Ok5cHo0rrhqydFDo5qDQzUHRd047E8ZVD9Ouhz51LS1r50RB"+
	"CZBaUNf/ivTTp84pnz/NEirL6tBbN2cfPFbznGwWMPzJ5iE0ks29psfn+EruHTTnb44zEfgQm+FyNajn"+
	"QdNNn/8Go7RWiIcHAAA=";

	public RcvSaboteurMsg(){}
	public Utterance u1;
	public Utterance uf;
	private static ExMap [] bodyExMaps;
	/**
	 * Index 0 is the plan resource and index 1 the method name. stateInfo reaches the rest by
	 * subtracting 8 from the state number.
	 */
	private static String [] bodyStateNames = {"velrenex/javaagents/agents2011/RcvSaboteurMsg.plan", "body", "39", "40", "41", "42", "45", "47", "35", };

	public String [] reasoningMethods() {
		return mergeReasoningMethods(my_reasoningMethods,super.reasoningMethods());
	}
	public String getGCodeString() { return encodedSource; }

	public aos.apib.Base getGCode(TypeDict dict) {
		try {
			// If decoding throws IOException, the trace is printed and null is returned instead of
			// a tree.
			return JacobUtils.decodeFromString(encodedSource,dict);
		} catch (java.io.IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getDocumentation() { return "/**\n * \n */\n"; }

	public SimpleSaboteurAgent speaker2;

	/**
	 * Builds the per-event copy from the prototype: agent, namespace and event fields come from
	 * the prototype, and task and logic come from the new task. speaker2 is resolved through the
	 * namespace here, so it is only set on copies and never on the prototype.
	 */
	private RcvSaboteurMsg(Task task,RcvSaboteurMsg _plan) {
		__agent = _plan.__agent;
		__ns = _plan.__ns;
		__planTask = task;
		__logic = task.logic;
		u1 = _plan.u1;
		uf = _plan.uf;
		speaker2 = (SimpleSaboteurAgent) __ns.getIF(SimpleSaboteurAgent.class);
	}


	public boolean init_sentinel(NameSpace sys_ns) {
		// Both fields are looked up under the same event name, so u1 and uf refer to the same
		// event type. Returning false on either miss stops the plan from being set up.
		u1 = (Utterance) sys_ns.findEvent("velrenex.javaagents.agents2011.Utterance");
		if(u1 == null) { warning("Utterance u1: is not found in the capability/agent this plan comes from"); return false; }
		uf = (Utterance) sys_ns.findEvent("velrenex.javaagents.agents2011.Utterance");
		if(uf == null) { warning("Utterance uf: is not found in the capability/agent this plan comes from"); return false; }
		return true;
	}

	public Plan freeze() { return this; }
	public Plan unfreeze() { return this; }
	public Object genObject(int objectTag) {
		Jak.error("illegal Object Construction");
		return null;
	}
	public Cursor genCursor(int cursorTag) throws Exception {
		Jak.error("illegal Cursor Construction");
		return null;
	}
	public FSM  genFSM(int fsmTag) throws Exception {
		Jak.error("illegal FSM Construction");
		return null;
	}
	public boolean testCondition(int tag) throws Exception {
		Jak.error("illegal test Construction");
		return false;
	}

	public PlanFSM body() {
		return new BodyFSM();
	}

	private RcvSaboteurMsg(Utterance u1,Task task, RcvSaboteurMsg original) {
		this(task,original);
		this.u1 = u1;
	}
	static boolean relevant( Utterance u1) {
		return true;
	}
	protected Signature eventSignature(int n) { return u1.getSignature(n); }
	public String handledEvent() { return "velrenex.javaagents.agents2011.Utterance"; }

	public boolean __relevant(Event event) {
		// relevant accepts every utterance, so applicability depends only on whether the namespace
		// is enabled.
		return __ns.isEnabled() && relevant((Utterance)event);
	}

	public Plan createPlan(Event event, Task task) {
		// Any other event type yields null rather than a plan.
		if(!(event instanceof Utterance)) return null;
		Utterance u1 = (Utterance) event;
		return new RcvSaboteurMsg(u1,task,this);
	}

	private static final String[] planVariableNames = {"RcvMsg","u1","uf","speaker2",};
	private static final String[] planVariableTypes = {"String[]","velrenex.javaagents.agents2011.Utterance","velrenex.javaagents.agents2011.Utterance","velrenex.javaagents.agents2011.SimpleSaboteurAgent",};

	public String[] variableNames() { return planVariableNames; }
	public String[] variableTypes() { return planVariableTypes; }

/**
 * Indexes follow planVariableNames, for example 3 gives speaker2. Anything outside 0 to 3 throws.
 */
public Object getVariable(int i){
	switch(i){
		case 0:
			return ToObject.box(this.RcvMsg);
		case 1:
			return ToObject.box(this.u1);
		case 2:
			return ToObject.box(this.uf);
		case 3:
			return ToObject.box(this.speaker2);

	}
	throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + i);
}

	public Cursor context() {
		try {
			// The context always holds, so the plan applies to every relevant Utterance.
			return Cursor.trueCursor;
		} catch (Exception e) {
			e.printStackTrace();
			return Cursor.falseCursor;
		}
	}

	private static final String[] my_reasoningMethods = { "body"};
	private static final String[] bodyFsmVariableNames = { "u2"};
	private static final String[] bodyFsmTypes = { "Utterance"};
	private static final String[] bodyFsmLocalNames = { "__local__3_0"};
class BodyFSM extends aos.jack.jak.plan.PlanFSM implements aos.jack.jak.core.Generator {
	Utterance u2;

	public Object getVariable(int i){
		switch(i){
			case 0:
				return ToObject.box(this.u2);

		}
		throw new IndexOutOfBoundsException("Reasoning Method " + methodName() + " does not have variable number " + i);
	}


	public String[] variableNames() { return bodyFsmVariableNames; }
	public String[] variableTypes() { return bodyFsmTypes; }
	public String[] variableLocalNames() { return bodyFsmLocalNames; }

	private int breakLevel = 0;

	// Stores the received message in the slot of the receiving saboteur, then replies with a blank utterance.
public int run(int state) throws Throwable {
 while(true) {try{
	// An error recorded by state 16 or by handleException is rethrown here so the catch below
	// routes it through bodyExMaps.
	if(__tothrow != null) throw __tothrow;
	if ((aos.jack.jak.core.Jak.debugging & 0x80) != 0 )
		aos.util.logging.LogMsg.log(this,128,__task+"-RcvSaboteurMsg.body:"+Integer.toString(__state));
	// Counts down a step budget. When it reaches zero, the agent is asked to switch focus to other
	// work.
	if(__task.nsteps > 0){
		__task.nsteps--;
		if(__task.nsteps == 0) agent.changeFocus();
	}
	// States below 10 belong to the base machine. Control stays in this loop only when stdrun
	// returns 5 and no focus change is pending.
	if(__state < 10) {
		if((state = super.stdrun(RcvSaboteurMsg.this,state)) != 5 || agent.changing_focus) return state;
		continue;
	}
	__curstate = __state;
	switch(__state) {
		case 10:  breakLevel = 0;
			// substring(0,7) throws if the agent name has fewer than seven characters. That
			// exception is handled by the catch below like any other.
			if ( (speaker2.name().substring(0,7).equals("SorSab1")) )
				{__state = 11; continue; }
			{__state = 12; continue; }
		case 12: 	if ( (speaker2.name().substring(0,7).equals("SorSab2")) )
				{__state = 13; continue; }
			{__state = 14; continue; }
		// The reply is built from the uf event with a single space as its text, whatever message
		// was received.
		case 14: 		{u2 = uf.utter(" "); }
			{__state = 15; continue; }
		// The next state is set before replying, so the machine resumes at 16 after the reply.
		case 15:  __state = 16; agent.reply(u1, u2); continue;
		// With nothing pending, the machine moves to state 1. Otherwise the pending error is
		// rethrown at the top of the loop.
		case 16: if(__pending == null) __state = 1;
			__tothrow = __pending; continue;
		// Each store state falls through to the next name test, so at most one slot is written per
		// message, since the two prefixes differ.
		case 11: 	__state = 12;
			{RcvMsg[0] =  (u1.utterance); }
			continue;
		case 13: 	__state = 14;
			{RcvMsg[1] =  (u1.utterance); }
			continue;

		default: Jak.error("RcvSaboteurMsg.body: Illegal state"); break;
	}
	return 5;
}
catch(Throwable e) {handleException(e,bodyExMaps); }
  // After an exception is handled, the loop continues unless a focus change is under way, which
  // returns 5.
  if(agent.changing_focus) return 5;}}

	public String methodName() { return "body" ; }

	public String stateInfo() {
		// Example: a __curstate of 10, or -10, gives 10 - 8 = 2, which maps to "39". A state of 16
		// maps to index 8, "35". Results below 2 print "??".
		int rootstate = __curstate;
		String plan = bodyStateNames[0];
		String body = bodyStateNames[1];
		if(rootstate < 0)
			rootstate = -rootstate;
		rootstate -= 8;
		String state = ( rootstate < 2 ? "??" : bodyStateNames[rootstate]);
		return plan + ":" + state + " " + body + " [" + __curstate + "]";
	}

	public Object genObject(int objectTag) {
		Jak.error("illegal Object Construction");
		return null;
	}
	public Cursor genCursor(int cursorTag) throws Exception {
		Jak.error("illegal Cursor Construction");
		return null;
	}
	public FSM  genFSM(int fsmTag) throws Exception {
		Jak.error("illegal FSM Construction");
		return null;
	}
	public boolean testCondition(int tag) throws Exception {
		Jak.error("illegal test Construction");
		return false;
	}
	public Plan getPlan() {
		return (Plan) RcvSaboteurMsg.this;
	}

	/**
	 * Failure and success of the body are decided by the enclosing plan, not by this machine.
	 */
	protected aos.jack.jak.fsm.FSM fail() { return getPlan().fail(); }
	protected aos.jack.jak.fsm.FSM pass() { return getPlan().pass(); }
	public void enter() {
		__trace = agent.trace("velrenex.javaagents.agents2011.RcvSaboteurMsg.body");
	}
}


}
