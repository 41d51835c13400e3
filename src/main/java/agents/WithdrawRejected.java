/*
 * Runs an agent plan for a WithdrawResponse whose approved flag is false: it shows "Request
 * rejected" on the ATM hardware, waits five seconds and then calls eject on it. __relevant admits
 * an event when the namespace is enabled and the response is not approved, and createPlan builds a
 * per-task copy that shares the prototype's agent and namespace. The work happens in BodyFSM,
 * whose run loop steps through numbered states, with a step counter choosing among three nodes and
 * optional trace hooks around each. PassFSM and FailFSM run just an init step and the finishing
 * state. States below 10 are left to the inherited stdrun, and exceptions go through
 * handleException with the matching ExMap table.
 */
package agents;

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
import aos.jack.jak.plan.PlanFailure;
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import gui.AtmClient;
import gui.AtmInterface;

import java.io.IOException;

/** Plans of type WithdrawRejected handle a Withdraw Response if the withdrawal
* was not successful.
*/
public class WithdrawRejected extends Plan
implements GCodeProvider
{
	/**
	 * Serialized form that getGCodeString returns unchanged and getGCode decodes against a
	 * TypeDict.
	 */
	private static final String gcodeEncoded = "H4sIAAAAAAAAAI2US2wbRRjH16FpGtPS8mja8pwmhToQtnZsB6tpK5s00JYSouAKcYLx7tjeZndnuzOOiRAHOHBCgkMPXLjChSMHkJAQiAsHuFRISPQAEjcugFSJh6D8Z3fWGcdBdKSfd/w9/vPNN7Nb3TxmWdbke5Y19ismczcxrHTkNGPadpt+jqk52AXGreGh7LvBBNijYgw95ZsEeXC7pR3jZkJOLbdXh6tl9oE7dBn7lfGmMYbkkKdtBzLpfTmdvT+nqzkA7gR3WZnlbnBPQk5nHTTkp4z5ocyfFGkdNjathFy9wVQ+FR7T4geVVJq2Z4e0bBz6nxBdwBGjqHuN+X36qXLuBw8MOjpljY6cri3b1oPgIUPBjMnpPRzWfgKO6vm09h8x4qysMjxnwDFTN5vr58PgEXDc6N2U4S8Y/qSvZhfq4qeXb/z2z8n6Mr949urfe+vi2sJf19/8us6+iC5N//gd4mYHMeKP2T+n+r7qFHgUPAbmwON6rrANThgUDbK8EpgHZVDRKH9Vs6CfT+A9WAaXQAzeAHjZdt3A9ccdGaeaK+Bt8AH4GHwGvgTXwHW8JlhzdwAkeAu8A66Cd8G34HvwM/gdrxN0J1DnRA2cBhfACvgQfAI+BV+BbwD0J35Ay1fBi6AF1kEfvA8+Ap+DX/DC4Z5MPgPgm3xdfThWfRq+4MmuG9P+GrvMHMlc2mGhFCe2m+1OhGDKhX2ZOus2DCq52WUkZj7boKEkAZNd7pK+5/vEZSwgsusJotK2Yrw2rIxsqYuIh4IRtoFVjwtCoyjmG8wlLpUUikGLxQQqbeoLZp/lzknQCxBMpcdDVYMgHKKbkama1ky6NHR9RujAQwYL6kL62kF90qeChFwS0XMcJkS759vbyxzpTWq2O0n56WpiZHNm05aNwCRphQbMTay2G/NoLW0UClAbdEiLc58ZDSzs3LnZ/Kt5ghEz2YtDcjQx2lkzF/Ov5f9L79Spc2k1TXTwzBnIbdOScY8pgSUeSvaKdNJHIYvK3C3ubkYUbaOe31Tn7oVtHgci6XJP4BSxbTl0+DiMKz1sNOl8nN2ztMednmc3ZHAei8Vt6jD9f8n34IUcboqKm9maEi+IfKZuhhd2yCCWUBk4i/lSsVIrlqvlSrFUrqAXsdSWSqVaK5Uc7rJGFLHQTSoMcP4QJdNZhVl100RyklchjeazuK6uJ3C/Nwm2SqpEMHTHFXNKQ7VYsHTDiLUHy9VKxSLWyf5Xy/PVsu+F6wvqZ35gXqiVS2YDcJdjt09jRk4nW8Kdk+e0qTC7mM/ctq69MFo7ourCZywqVO2imZIEQOTJxur5l9QrlUyaOOZkcoFu0GTylOezNdYeeC96IZsxb/fTMY26nkP95NugIwaqiXcoedj1XEvVMSSoPh728+q4VnBCtxa+hMhbj14O3dFg1LY+GqrilCeN5V4od1qiEXeS79O/E18qDZ0JAAA=";
	
	/**
	 * This plan handles a response just when its approved flag is false, and __relevant adds the
	 * namespace-enabled check.
	 */
	static boolean relevant(WithdrawResponse event)
	{
        return !event.approved;
	}

	public String getGCodeString() {
		return gcodeEncoded;
	}

	/**
	 * On IOException the stack trace is printed and null is returned, so callers must cope with a
	 * null result.
	 */
	public Base getGCode(TypeDict td) {
		Base gcode = null;
		try {
			gcode = JacobUtils.decodeFromString(gcodeEncoded, td);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return gcode;
	}
 
	public String getDocumentation()
	{
		return "/**\nPlans of type WithdrawRejected handle a Withdraw Response if the withdrawal was not successful.\n*/\n";
	}

	/**
	 * Loaded by name once, at class initialisation, and used as the exception type in bodyExMap.
	 */
	private static Class planFailureClass = FSM.loadClass("aos.jack.jak.plan.PlanFailure");

	/**
	 * The only table passed to handleException by BodyFSM.run. It pairs states 28, 31 and 32 with
	 * PlanFailure, and state 32 is the case that reads __current as a PlanFailure.
	 */
	private static ExMap bodyExMap[] = {
		new ExMap(28,31,32,planFailureClass)
	};

	/**
	 * Element 0 is the plan file and element 1 the method name, and stateInfo reads element (state
	 * minus 8) as the location. The last index, 52, matches the highest state, 60.
	 */
	private static String bodyStateNames[] = {
		"agents/WithdrawRejected.plan","body","44","46","52","52","53","54","54","55","55","56","56","57","58","58","59","67","67","68",
		"70","71","72","73","74","75","77","77","78","78","79","80","80","81","82","82","84","85","85","87","94","94","95","95","96","96",
		"99","100","100","102","104","104","41"	};

	private static ExMap passExMap[];

	/**
	 * Same layout as bodyStateNames: states 10 to 12 map to indices 2 to 4.
	 */
	private static String passStateNames[] = {
		"agents/WithdrawRejected.plan","pass","114","114","110"	};

	private static ExMap failExMap[];

	private static String failStateNames[] = {
		"agents/WithdrawRejected.plan","fail","124","124","120"	};


/** FSM for the body reasoning method: shows the rejection on the ATM
* hardware, waits five seconds and then ejects the card.
*/
	class BodyFSM extends PlanFSM
	implements Generator
		{
		/**
		 * Dispatch index read in state 11. A value of 0 runs the first node, 1 the hardware node
		 * and 2 the final node; any other value goes to the error path at state 54.
		 */
		int step;
		/**
		 * hardwareOk is set true in state 27 and cleared only in state 33. States 38 and 44 use it
		 * to decide between moving to step 2 and throwing planfailed.
		 */
		boolean
		firstNodeDone, // flags passing of various nodes/subnodes
		hardwareOk; // flags passing of guards
		/**
		 * Filled from atmc.getHardware() in state 28 and exposed as body variable 0 through
		 * getVariable.
		 */
		AtmInterface hardware;
		PlanFailure failure;
		private int __abort_level = 0;
		public void enter()
		{
		// __trace may be null, and every trace step below checks for that before using it.
		__trace = agent.trace("agents.WithdrawRejected.body");
		}

		public Plan getPlan()
		{
		return WithdrawRejected.this;
		}

		public String methodName()
		{
		return "body";
		}

		/**
		 * A negative state, which is set while waiting on a subtask, is made positive first. For
		 * example, 30 or -30 gives index 22, whose entry "72" is reported. Results below 2 show
		 * "??" instead of the file or method name.
		 */
		public String stateInfo()
		{
		int state = __curstate;
		String file = WithdrawRejected.bodyStateNames[0];
		String method = WithdrawRejected.bodyStateNames[1];
		if (state < 0)
		state = -state;
		state -= 8;
		String line = state < 2 ? "??" : WithdrawRejected.bodyStateNames[state];
		return file+":"+line+" "+method+" ["+__curstate+"]";
		}

		protected FSM fail()
		{
		return getPlan().fail();
		}

		protected FSM pass()
		{
		return getPlan().pass();
		}

		public Object getVariable(int var_number)
		{
		switch(var_number) {
		case 0:
		return ToObject.box(hardware);
		default:
		throw new IndexOutOfBoundsException("Reasoning Method body does not have variable number "+var_number);
		}
		}

		/**
		 * The body has no object, FSM or test guards, so each of these calls reports an error and
		 * returns null or false.
		 */
		public Object genObject(int _guard_id)
		{
		Jak.error("illegal Object Construction");
		return null;
		}

		/**
		 * Only guard 0 exists: a cursor that is satisfied after 5000 milliseconds, which the wait
		 * in state 30 uses.
		 */
		public Cursor genCursor(int _guard_id)
		throws Exception
		{
		switch (_guard_id) {
		case 0: return WithdrawRejected.this.elapsedMillis(5000L);
		default: {
		Jak.error("illegal Cursor Construction");
		return null;
		}
		}
		}

		public FSM genFSM(int _guard_id)
		throws Exception
		{
		Jak.error("illegal FSM Construction");
		return null;
		}

		public boolean testCondition(int _guard_id)
		throws Exception
		{
		Jak.error("illegal test Construction");
		return false;
		}

		/**
		 * Runs one state per pass of the loop until the agent is changing focus. It returns 6
		 * after pushing a subtask and 5 in the other cases, including a focus change.
		 */
		public int run(int _control)
		throws Throwable
		{
		do {
		try {
		// A stored exception is thrown here so that it reaches handleException in the catch below.
		if (__tothrow != null) throw __tothrow;
		if ((Jak.debugging & 0x80) != 0) {
		LogMsg.log(this,128,__task+"-WithdrawRejected.body:"+Integer.toString(__state));
		}
		// A positive nsteps counts down once per state, and changeFocus is called when it reaches
		// zero.
		if (__task.nsteps > 0) {
			__task.nsteps--;
			if (__task.nsteps == 0)
			agent.changeFocus();
		}
		// States 0 to 9 belong to the inherited stdrun. A result of 5 with no focus change keeps
		// looping and passes that value as the next control argument.
		if (__state < 10) {
		int _ret = super.stdrun(WithdrawRejected.this,_control);
		if (_ret == 5 && !agent.changing_focus) {
		_control = _ret;
		continue;
		}
		return _ret;
		}
		// Records the state about to run so that stateInfo can report it.
		__curstate = __state;
		switch (__state) {
		case 10: { //init
		__abort_level = 0;
		step = 0;
		__state = 11 ;
		continue;
		}
		// Each node ends by going to state 57, which comes back here, so step alone decides what
		// runs next.
		case 11: { //dispatch
		__abort_level = 4;
		switch (step) {
		case 0: { 
		__state = 12 ;
		continue;
		}
		case 1: { 
		__state = 25 ;
		continue;
		}
		case 2: { 
		__state = 48 ;
		continue;
		}
		default : { 
		__state = 54 ;
		continue;
		}
		}
		}
		case 12: { 
		__abort_level = 12;
		if (__trace != null) {
		__state = 13;
		continue;
		}
		__state = 14;
		continue;
		}
		case 13: { 
		__state = 14;
		// __state is advanced before the blocking trace call, so a later pass continues with the
		// following state and does not repeat the call; every trace state below follows the same
		// order.
		getAgent().blockForTrace(__trace.enterNode(this,"1048035340134"));
		continue;
		}
		case 14: { 
		firstNodeDone = true;
		__state = 15;
		continue;
		}
		case 15: { 
		if (__trace != null) {
		__state = 16;
		continue;
		}
		__state = 17;
		continue;
		}
		case 16: { 
		__state = 17;
		__trace.variablesChanged(this);
		continue;
		}
		case 17: { 
		if (__trace != null) {
		__state = 18;
		continue;
		}
		__state = 19;
		continue;
		}
		case 18: { 
		__state = 19;
		getAgent().blockForTrace(__trace.leaveNode(this,"1048035340134",firstNodeDone));
		continue;
		}
		case 19: { 
		if (__trace != null) {
		__state = 20;
		continue;
		}
		__state = 21;
		continue;
		}
		case 20: { 
		__state = 21;
		getAgent().blockForTrace(__trace.enterLink(this,"1048035453253"));
		continue;
		}
		case 21: { 
		// Setting step to 1 makes the next dispatch enter the hardware node at state 25.
		__state = 22;
		step = 1;
		continue;
		}
		case 22: { 
		if (__trace != null) {
		__state = 23;
		continue;
		}
		__state = 24;
		continue;
		}
		case 23: { 
		__state = 24;
		getAgent().blockForTrace(__trace.leaveLink(this,"1048035453253"));
		continue;
		}
		case 24: { 
		__abort_level = 9;
		__state = 57 ;
		continue;
		}
		case 25: { 
		__abort_level = 12;
		if (__trace != null) {
		__state = 26;
		continue;
		}
		__state = 27;
		continue;
		}
		case 26: { 
		__state = 27;
		getAgent().blockForTrace(__trace.enterNode(this,"1048035445811"));
		continue;
		}
		case 27: { 
		hardwareOk = true;
		__state = 28;
		continue;
		}
		case 28: { 
		__abort_level = 14;
		// The constructor casts the agent itself to atmc, so the hardware comes from the running
		// agent.
		hardware = atmc.getHardware();
		__state = 29 ;
		continue;
		}
		case 29: { 
		__state = 30 ;
		hardware.message("Request rejected");
		continue;
		}
		case 30: { 
		// wait on guard cursor 0 (five seconds) before ejecting
		__task.push(new WaitForFSM(getAgent(),__task,this,0));
		// Negating __state marks the wait, and stateInfo undoes the sign. The wait's pass outcome
		// continues at 31, and its fail outcome goes to state 4, which is in the range stdrun
		// handles.
		__state = - (__state) ;
		__subtask_pass = 31 ;
		__subtask_fail = 4 ;
		// break leaves the switch, so run returns 6 here instead of looping.
		break;
		}
		case 31: { 
		// After the eject, 34 runs next, which skips the failure states 32 and 33.
		__state = 34 ;
		hardware.eject();
		continue;
		}
		case 32: { 
		__abort_level = 14;
		__state = 33 ;
		// Keeps the PlanFailure read from __current; state 33 then clears hardwareOk so the node
		// is reported as failed.
		failure = (PlanFailure)(__current);
		continue;
		}
		case 33: { 
		__abort_level = 16;
		__state = 34 ;
		hardwareOk = false;
		continue;
		}
		case 34: { 
		if (__trace != null) {
		__state = 35;
		continue;
		}
		__state = 36;
		continue;
		}
		case 35: { 
		__state = 36;
		__trace.variablesChanged(this);
		continue;
		}
		case 36: { 
		if (__trace != null) {
		__state = 37;
		continue;
		}
		__state = 38;
		continue;
		}
		case 37: { 
		__state = 38;
		getAgent().blockForTrace(__trace.leaveNode(this,"1048035445811",hardwareOk));
		continue;
		}
		case 38: { 
		// After a normal eject, hardwareOk is still true, so 39 sets step to 2 and state 44 goes
		// on to 47 and back to dispatch. After state 33, control passes through 44 to 45, which
		// throws planfailed.
		if (hardwareOk) {
		__state = 39;
		continue;
		}
		__state = 44;
		continue;
		}
		case 39: { 
		__abort_level = 14;
		if (__trace != null) {
		__state = 40;
		continue;
		}
		__state = 41;
		continue;
		}
		case 40: { 
		__state = 41;
		getAgent().blockForTrace(__trace.enterLink(this,"1048035456831"));
		continue;
		}
		case 41: { 
		__state = 42;
		step = 2;
		continue;
		}
		case 42: { 
		if (__trace != null) {
		__state = 43;
		continue;
		}
		__state = 44;
		continue;
		}
		case 43: { 
		__state = 44;
		getAgent().blockForTrace(__trace.leaveLink(this,"1048035456831"));
		continue;
		}
		case 44: { 
		if (!hardwareOk) {
		__state = 45;
		continue;
		}
		__state = 47;
		continue;
		}
		case 45: { 
		__abort_level = 14;
		// The thrown planfailed is caught below and passed to handleException with bodyExMap, like
		// any other exception.
		throw planfailed;
		}
		case 46: { 
		__abort_level = 0;
		__state = 60 ;
		continue;
		}
		case 47: { 
		__abort_level = 9;
		__state = 57 ;
		continue;
		}
		// Final node: it traces entry and exit with a passing result and then finishes at state
		// 60.
		case 48: { 
		__abort_level = 12;
		if (__trace != null) {
		__state = 49;
		continue;
		}
		__state = 50;
		continue;
		}
		case 49: { 
		__state = 50;
		getAgent().blockForTrace(__trace.enterNode(this,"1048035448100"));
		continue;
		}
		case 50: { 
		if (__trace != null) {
		__state = 51;
		continue;
		}
		__state = 52;
		continue;
		}
		case 51: { 
		__state = 52;
		getAgent().blockForTrace(__trace.leaveNode(this,"1048035448100",true));
		continue;
		}
		case 52: { 
		__state = 53 ;
		continue;
		}
		case 53: { 
		__abort_level = 0;
		__state = 60;
		continue;
		}
		// Reached for a step value outside 0 to 2. It prints a message and then fails the plan in
		// state 55.
		case 54: { 
		__abort_level = 10;
		__state = 55 ;
		System.out.println("ERROR: Noodle-spilt");
		continue;
		}
		case 55: { 
		throw planfailed;
		}
		case 56: { 
		__abort_level = 0;
		__state = 60 ;
		continue;
		}
		case 57: { 
		__state = 11 ;
		step = step;
		continue;
		}
		case 58: { 
		__state = 59 ;
		continue;
		}
		case 59: { 
		__abort_level = 0;
		__state = 60;
		continue;
		}
		// With nothing pending, state 1 hands control to stdrun on the next pass. Otherwise the
		// pending exception is stored and rethrown at the top of the loop.
		case 60: { //planReason
		if (__pending == null)
		__state = 1;
		__tothrow = __pending;
		continue;
		}
		default: {
		Jak.error("WithdrawRejected.body: Illegal state");
		return 5;
		}
		}
		return 6;
		} catch (Throwable _t) {
		handleException(_t,WithdrawRejected.bodyExMap);
		}
		} while (!agent.changing_focus);
		return 5;
		}

		public String[] variableNames()
		{
		return bodyVariableNames;
		}
		public String[] variableTypes()
		{
		return bodyVariableTypes;
		}
		public String [] variableLocalNames()
		{
		return bodyLocalNames;
		}
		}


/** FSM for the pass reasoning method, which only traces its entry.
*/
	class PassFSM extends PlanFSM
	implements Generator
		{
		private int __abort_level = 0;
		public void enter()
		{
		__trace = agent.trace("agents.WithdrawRejected.pass");
		}

		public Plan getPlan()
		{
		return WithdrawRejected.this;
		}

		public String methodName()
		{
		return "pass";
		}

		public String stateInfo()
		{
		int state = __curstate;
		String file = WithdrawRejected.passStateNames[0];
		String method = WithdrawRejected.passStateNames[1];
		if (state < 0)
		state = -state;
		state -= 8;
		String line = state < 2 ? "??" : WithdrawRejected.passStateNames[state];
		return file+":"+line+" "+method+" ["+__curstate+"]";
		}

		public Object genObject(int _guard_id)
		{
		Jak.error("illegal Object Construction");
		return null;
		}

		public Cursor genCursor(int _guard_id)
		throws Exception
		{
		Jak.error("illegal Cursor Construction");
		return null;
		}

		public FSM genFSM(int _guard_id)
		throws Exception
		{
		Jak.error("illegal FSM Construction");
		return null;
		}

		public boolean testCondition(int _guard_id)
		throws Exception
		{
		Jak.error("illegal test Construction");
		return false;
		}

		/**
		 * Follows the same loop as BodyFSM.run with only init, one empty step and the finishing
		 * state. An unknown state logs an error and returns 5.
		 */
		public int run(int _control)
		throws Throwable
		{
		do {
		try {
		if (__tothrow != null) throw __tothrow;
		if ((Jak.debugging & 0x80) != 0) {
		LogMsg.log(this,128,__task+"-WithdrawRejected.pass:"+Integer.toString(__state));
		}
		if (__task.nsteps > 0) {
			__task.nsteps--;
			if (__task.nsteps == 0)
			agent.changeFocus();
		}
		if (__state < 10) {
		int _ret = super.stdrun(WithdrawRejected.this,_control);
		if (_ret == 5 && !agent.changing_focus) {
		_control = _ret;
		continue;
		}
		return _ret;
		}
		__curstate = __state;
		switch (__state) {
		case 10: { //init
		__abort_level = 0;
		__state = 11 ;
		continue;
		}
		case 11: { 
		__abort_level = 0;
		__state = 12;
		continue;
		}
		case 12: { //planReason
		if (__pending == null)
		__state = 1;
		__tothrow = __pending;
		continue;
		}
		default: {
		Jak.error("WithdrawRejected.pass: Illegal state");
		break;
		}
		}
		return 5;
		} catch (Throwable _t) {
		handleException(_t,WithdrawRejected.passExMap);
		}
		} while (!agent.changing_focus);
		return 5;
		}
		}


/** FSM for the fail reasoning method, which only traces its entry.
*/
	class FailFSM extends PlanFSM
	implements Generator
		{
		private int __abort_level = 0;
		public void enter()
		{
		__trace = agent.trace("agents.WithdrawRejected.fail");
		}

		public Plan getPlan()
		{
		return WithdrawRejected.this;
		}

		public String methodName()
		{
		return "fail";
		}

		public String stateInfo()
		{
		int state = __curstate;
		String file = WithdrawRejected.failStateNames[0];
		String method = WithdrawRejected.failStateNames[1];
		if (state < 0)
		state = -state;
		state -= 8;
		String line = state < 2 ? "??" : WithdrawRejected.failStateNames[state];
		return file+":"+line+" "+method+" ["+__curstate+"]";
		}

		public Object genObject(int _guard_id)
		{
		Jak.error("illegal Object Construction");
		return null;
		}

		public Cursor genCursor(int _guard_id)
		throws Exception
		{
		Jak.error("illegal Cursor Construction");
		return null;
		}

		public FSM genFSM(int _guard_id)
		throws Exception
		{
		Jak.error("illegal FSM Construction");
		return null;
		}

		public boolean testCondition(int _guard_id)
		throws Exception
		{
		Jak.error("illegal test Construction");
		return false;
		}

		/**
		 * Same loop as PassFSM.run, traced under the fail method name.
		 */
		public int run(int _control)
		throws Throwable
		{
		do {
		try {
		if (__tothrow != null) throw __tothrow;
		if ((Jak.debugging & 0x80) != 0) {
		LogMsg.log(this,128,__task+"-WithdrawRejected.fail:"+Integer.toString(__state));
		}
		if (__task.nsteps > 0) {
			__task.nsteps--;
			if (__task.nsteps == 0)
			agent.changeFocus();
		}
		if (__state < 10) {
		int _ret = super.stdrun(WithdrawRejected.this,_control);
		if (_ret == 5 && !agent.changing_focus) {
		_control = _ret;
		continue;
		}
		return _ret;
		}
		__curstate = __state;
		switch (__state) {
		case 10: { //init
		__abort_level = 0;
		__state = 11 ;
		continue;
		}
		case 11: { 
		__abort_level = 0;
		__state = 12;
		continue;
		}
		case 12: { //planReason
		if (__pending == null)
		__state = 1;
		__tothrow = __pending;
		continue;
		}
		default: {
		Jak.error("WithdrawRejected.fail: Illegal state");
		break;
		}
		}
		return 5;
		} catch (Throwable _t) {
		handleException(_t,WithdrawRejected.failExMap);
		}
		} while (!agent.changing_focus);
		return 5;
		}
		}


	/**
	 * Prototype instance with no task or agent fields set; per-task copies are made through
	 * createPlan.
	 */
	public WithdrawRejected()
	{
	// This is a jak constructor
	}

	/**
	 * Copies the agent state from original through the other constructor, then binds the new event
	 * in place of the original's.
	 */
	private WithdrawRejected(WithdrawResponse nevent,Task task,WithdrawRejected original)
	{
	this(task, original);
	event = nevent;
	}

/** Initialises all of the variables which this plan shares with its Agent.
@param ns The Agent in which the plan should be initialised.
*/
    public boolean init_sentinel(NameSpace ns)
    {
	// Looks up the event in the namespace by its full name. If it is missing, a warning is logged
	// and false is returned.
	event=(WithdrawResponse) ns.findEvent("agents.WithdrawResponse");
	if(event==null) {
	    warning("Failed to find WithdrawResponse event");
	    return false;
	}
	return true;
    }

	/**
	 * Shares the agent and namespace with the prototype and takes its logic from the task. The
	 * agent is cast to AtmClient, which throws ClassCastException for any other agent type.
	 */
	private WithdrawRejected(Task task,WithdrawRejected original)
	{
	__agent = original.__agent;
	__ns = original.__ns;
	__planTask = task;
	__logic = task.logic;
	atmc = (AtmClient)__agent;
	event = original.event;
	}

	public String [] variableNames()
	{
	return planVariableNames;
	}
	public String [] variableTypes()
	{
	return planVariableTypes;
	}
	/**
	 * The plan places no context condition, so trueCursor is returned.
	 */
	public Cursor context()
	{
	try {
	return Cursor.trueCursor;
	} catch (Exception _ce) {
	_ce.printStackTrace();
	return Cursor.falseCursor;
	}
	}

	/**
	 * Indices follow planVariableNames: 0 is atmc and 1 is event.
	 */
	public Object getVariable(int _n)
	{
	switch (_n) {
       case 0:
	return ToObject.box(atmc);
       case 1:
	return ToObject.box(event);
       default:
	throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+_n);
	}
	}

	/**
	 * freeze and unfreeze both return the same instance and keep no separate copy.
	 */
	public Plan freeze()
	{
	return this;
	}

	public Plan unfreeze()
	{
	return this;
	}

	/**
	 * Each call builds a fresh FSM, so state such as step belongs to a single run.
	 */
	public PlanFSM body()
	{
	return new BodyFSM();
	}

	public PlanFSM pass()
	{
	return new PassFSM();
	}

	public PlanFSM fail()
	{
	return new FailFSM();
	}

	public Object genObject(int _guard_id)
	{
	Jak.error("illegal Object Construction");
	return null;
	}

	public Cursor genCursor(int _guard_id)
	throws Exception
	{
	Jak.error("illegal Cursor Construction");
	return null;
	}

	public FSM genFSM(int _guard_id)
	throws Exception
	{
	Jak.error("illegal FSM Construction");
	return null;
	}

	public boolean testCondition(int _guard_id)
	throws Exception
	{
	Jak.error("illegal test Construction");
	return false;
	}

	public WithdrawResponse event;

	private AtmClient atmc;

	/**
	 * Adds this plan's three method names to those returned by the superclass.
	 */
	public String [] reasoningMethods()
	{
	return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
	}

	private static final String [] planVariableNames =
	{
	"atmc",
	"event",
	};
	private static final String [] planVariableTypes =
	{
	"gui.AtmClient",
	"WithdrawResponse",
	};

	private static final String [] reasoningMethodNames =
	{
	"body",
	"fail",
	"pass",
	};

	/**
	 * These names, types and local names are returned by BodyFSM and line up with index 0 of its
	 * getVariable.
	 */
	private static final String [] bodyVariableNames =
	{
	"hardware" 	};

	private static final String [] bodyVariableTypes =
	{
	"AtmInterface" 	};

	private static final String[] bodyLocalNames =
	{
	"__local__10_3"	};

	public String handledEvent()
	{
	return "agents.WithdrawResponse";
	}

	/**
	 * Delegates to the event bound to this plan instance.
	 */
	protected Signature eventSignature(int n)
	{
	return event.getSignature(n);
	}

	/**
	 * The cast assumes the event is a WithdrawResponse; any other type raises ClassCastException.
	 */
	public boolean __relevant(Event event)
	{
	return __ns.isEnabled() && relevant((WithdrawResponse)event);
	}

 	/**
 	 * Other event types give null. A matching event yields a new instance tied to the given task
 	 * and bound to that event.
 	 */
 	public Plan createPlan(Event event,Task thetask)
 		{
 		if (!(event instanceof WithdrawResponse))
 			return null;
 		WithdrawResponse aevent = (WithdrawResponse)event;
 		return new WithdrawRejected(aevent,thetask,this);
 		}
	}
