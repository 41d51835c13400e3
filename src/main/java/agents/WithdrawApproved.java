/*
 * Handles a WithdrawResponse event by dispensing cash and printing a receipt, and it applies only
 * when the response is marked approved. The plan object is created for each event by createPlan,
 * gated by __relevant and context(), and then runs its body as a state machine, BodyFSM. BodyFSM's
 * run method advances __state one step per loop pass and yields to the agent when the step budget
 * or a timed wait requires it. A PlanFailure raised during the hardware steps leads to the body's
 * fail handler, which clears ok and makes the body end with planfailed. PassFSM and FailFSM run no
 * actions of their own beyond entry, exit and trailer.
 */
package agents;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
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

public class WithdrawApproved extends Plan implements GCodeProvider { 

static private final String gCodeString = "H4sIAAAAAAAAAI2Uz2/cRBTHnUDSZCmUQH9BKQxJIbuQus4mu0lIW2XbpmkRKVEahISE0MR+u+vEaxuPNyFCXJDohQsSB8T/wI1DOXHrgUPbPwCp4gBCCBAUqUcavjMeb2aTArX0WY/f+743897MbGXrhGVZhRnL6r2Lwdg2Hit7ejS92vaIfvfKMXgU9Fndj7T3g31gYFs/hm9QTgYes7QjT6KCeuR0+7VcTvM4eEIv44A0bhuPnMJMqW1P5qn39+QZevSKDii3ZQ1ZueUp8DQ4aPXoqENG+sPG+EjuV4u0jhpFy0SeLnDISNqrEiNEpsrC9j0gLH+O/I9EL+AZ/Za+Z43xMWP8HDje6ejh7j1SxR/U70NGac+DF/SYaf9RQ2cZs78Iho0Zd+fOVzYCTpi6fKzfL4GXwaju2ZBeb+4vGn7VW7MLc+9/ffJapXJzzr39xd3bn8j8JW27NZd89eX1Oz+WO5ozP9z76/6MPOTHwCvgVTAGTuqxxDY4ZeAY5HHjoAwmwKRG+iugqt+SKRzzefAWSMDH4Br4HPyhQU192LE+6PsugkWwDDjwwQa4Dr4FN8FP4BfwO0BN/QsAMf3vgDXwGfgG3ADfoZ23wPfgDvgV/An+xgXCGR1A3wawZwO/gXvgPi4VbIPYj8FzYAm8Cz4FyDn4My4cfIXj8o9jKeDh237a9BK+WYvjJNogjzcoTMWp3Wa7EUPMI2GvcXfdhkEGX4jc10C7hRie+lEojYJFdbYVE9udgzV56AXEeMezTCKOQkGMNpCB+XWWNoltai8P2CYXjOvw3UG7Vpqb7YZKls0l9kxlljBvCFXQFd4iT1ltL4nihALa4GGaUNpOQpYmbZotCFmpy1ajKCAeslxTPH36UpZpBbWfPYuSSoUPCwxPV/hHBTcKU/ogVRPaeXGz2lrMg3L1auRtxVyIOveDlaYvWIvSZuQxzxfYkS2hOtYiIdAOfETMD+tR0lLmtqAEA57+V1vtrI+Ntm/X0tb5wMeX/riMJSV17hISIaCh9qgVByT32w8brBPAeNpyRx5ONjvuTE7NVGcq1cnp8rQbebRA8KBNdUoodElWIRc8usjdph/SKGpC1+GxC1cpNSuW0lXKm4EjFoXKXVtZZMVOfMkuFC5kEsyThxbRJ1ZhgtB6T5Sy3nm+y1NSORIS7SCVh9nsHjYGR5y78rQbabMAl/w4ZV15ocHRS3mS7iws++QspE3IhECqkq26MuVUnfK441Do4XvamRivOuOVyQkV0bFUZ5xy4IfrVflTzszlarU85UyYu4b7lnibPCF2RjUeNyO9pE3F0mwhd9u6I8XhZWrhSLCtqJ0wl4vmMFQ7MtllwhUq5slqraiNk1+Cak4ERHGxYjtdIbolOxGum4WMZcd/lQdyX/89Aa2RC/nsudrS5ffkv4sarOCmqMHrfIOrwUU/oGWqd7xvYN9HzLu+kPC4ic0NZJJc0cmqvF3B3a43V+U6uhLK/0P7PE7vFfBw6vnQe3jxVbnle+VY2/pesdRJT6aN/DB90CS1pKH+qv8BggdQkzkKAAA=";

/**
 * Resolved once per class load and placed in bodyExceptionMap so that handleException can tell
 * PlanFailure apart from other Throwables.
 */
private static Class planFailureClass = FSM.loadClass("aos.jack.jak.plan.PlanFailure");
/**
 * Set only by the private copy constructor, which casts the owning agent, so an agent that is not
 * an AtmClient fails there with a ClassCastException.
 */
private AtmClient atmc;
public WithdrawResponse event;
/**
 * Pairs states 28, 34 and 35 with PlanFailure; state 35 is the body's __failhandler, which reads
 * __current as a PlanFailure and sets ok to false.
 */
private static ExMap bodyExceptionMap[] = 
{new ExMap( 28,34,35,planFailureClass)};
/**
 * Indexed by stateInfo as state minus 8, so state 10 maps to entry 2 ("45") and state 63 maps to
 * entry 55 ("42"); the first two entries give the file and method names.
 */
private static String bodyStateNames[] = 
{"agents/WithdrawApproved.plan",
"body",
"45",
"47",
"53",
"53",
"54",
"55",
"55",
"56",
"56",
"57",
"57",
"58",
"59",
"59",
"60",
"74",
"74",
"75",
"77",
"78",
"80",
"81",
"83",
"84",
"86",
"87",
"88",
"90",
"90",
"91",
"91",
"92",
"93",
"93",
"94",
"95",
"95",
"97",
"98",
"98",
"100",
"107",
"107",
"108",
"108",
"109",
"109",
"112",
"113",
"113",
"115",
"117",
"117",
"42"
 };

private static ExMap passExceptionMap[];
/**
 * Three node labels for pass states 10 to 12, found by stateInfo at indices 2 to 4.
 */
private static String passStateNames[] = 
{"agents/WithdrawApproved.plan",
"pass",
"127",
"127",
"123"
 };

private static ExMap failExceptionMap[];
private static String failStateNames[] = 
{"agents/WithdrawApproved.plan",
"fail",
"137",
"137",
"133"
 };

/**
 * Index order must match the cases in getVariable: 0 is atmc and 1 is event.
 */
private final static String[]planVariableNames = {"atmc",
"event"};
private final static String[]planVariableTypes = {"gui.AtmClient",
"agents.WithdrawResponse"};


private final static String[]reasoningMethodNames = { "body",
"fail",
"pass" };
private final static String bodyVariableNames[] = {"hardware"};
private final static String bodyVariableTypes[] = {"AtmInterface"};
private final static String bodyLocalNames[] = {"__local__4_3"};

public String getGCodeString() { return gCodeString; }    
/**
 * Returns null when decoding throws IOException, after printing the stack trace, so callers must
 * handle a null result.
 */
public Base  getGCode(TypeDict dict) { 
 try {
  return JacobUtils.decodeFromString(gCodeString, dict);
 }
 catch (IOException x) {
   x.printStackTrace(); return null; } }

public String getDocumentation() {
return "/**\nPlans of ype WithdrawApproved handle a WithdrawResponse event if the withdrawal was approved\n*/\n"; }

public WithdrawApproved () { super(); }

/**
 * Binds the prototype's event field to the namespace's WithdrawResponse event; returning false
 * reports that the plan could not be set up.
 */
public boolean init_sentinel(NameSpace __ns) {
 event = (WithdrawResponse)__ns.findEvent("agents.WithdrawResponse");
 if (event == null) {
     warning("Failed to find WithdrawResponse event"); return false; }
 return true;
}

public Plan  freeze () {return this;}
public Plan  unfreeze () {return this;}
/**
 * Each gen or test hook on the plan itself reports an error, because cursors and conditions are
 * produced only by the reasoning-method FSMs.
 */
public Object genObject (int num) {
 Jak.error("illegal Object Construction"); return null; }
public Cursor genCursor (int num) throws Exception
{
 Jak.error("illegal Cursor Construction"); return null; }
public FSM    genFSM (int num) throws Exception
{
 Jak.error("illegal FSM Construction"); return null; }

public boolean testCondition(int condnum) throws Exception {
    Jak.error("illegal test Construction"); return false; }

/**
 * Accepts every WithdrawResponse; the approved check is done later, in context().
 */
static boolean   relevant (WithdrawResponse event){
   return true;
}

 public PlanFSM body() {
 return new BodyFSM();
};
 public PlanFSM pass() {
 return new PassFSM();
};
 public PlanFSM fail() {
 return new FailFSM();
};

/**
 * Each task gets a fresh plan that shares the prototype's agent and namespace, while __planTask
 * and __logic come from the new task.
 */
private WithdrawApproved (Task t, WithdrawApproved old) {
 __agent    = old.__agent;
 __planTask = t;
 __logic    = t.logic;
 __ns = old.__ns;
 atmc = (AtmClient)__agent;
 event = old.event;
 }
/**
 * Replaces the event taken from the prototype with the event that actually fired, so body reads
 * this event's balance.
 */
private WithdrawApproved(WithdrawResponse event, Task t, WithdrawApproved old) {
 this(t,old);
 this.event = event;
}
protected Signature eventSignature(int i) {return event.getSignature(i);};
 public String    handledEvent() { return "agents.WithdrawResponse";}

/**
 * A disabled namespace makes the plan irrelevant even though relevant() always returns true.
 */
public boolean   __relevant(aos.jack.jak.event.Event event) {
 return __ns.isEnabled() && WithdrawApproved.relevant((WithdrawResponse)event); 
}

public aos.jack.jak.plan.Plan createPlan (aos.jack.jak.event.Event event,
                                   aos.jack.jak.task.Task t){
  // A non-WithdrawResponse event yields null rather than a plan.
  if (!(event instanceof WithdrawResponse)) return null;
 return new WithdrawApproved((WithdrawResponse)event,t,this);
}
public String[] variableNames () { return planVariableNames; }
public String[] variableTypes () { return planVariableTypes; }

public Object getVariable (int num) {
 switch (num) {
 case 0:
  return ToObject.box(atmc);
 case 1:
  return ToObject.box(event);
 default: throw new IndexOutOfBoundsException("Plan "+this+
                                              " does not have variable number "+num);
}}

public String[] reasoningMethods() {
  return mergeReasoningMethods(reasoningMethodNames,
                        super.reasoningMethods());
}
/**
 * Makes the plan applicable only when event.approved is true; any exception while reading it
 * counts as not applicable.
 */
public Cursor context() {
 try { return event.approved ? Cursor.trueCursor : Cursor.falseCursor;} 
 catch (Exception ___e) {
  ___e.printStackTrace(); return Cursor.falseCursor; }
}

/**
 * Body state machine: states below 10 go to the framework's stdrun, 10 is entry, 63 is the
 * trailer, and step chooses which graph node state 11 branches to next.
 */
class BodyFSM extends PlanFSM implements Generator {
/**
 * Graph cursor read at state 11: 2 is the start node, 0 is the cash-and-receipt node, 1 is the end
 * node, and any other value goes to the error case.
 */
int step;
boolean entered;
/**
 * Result of the action node; a PlanFailure in the hardware steps clears it, and state 47 then
 * throws planfailed.
 */
boolean ok;
AtmInterface hardware;
PlanFailure failure;

BodyFSM()
{
}

/**
 * Loops until the agent is changing focus, then returns 5; returning 6 hands control back while a
 * pushed wait FSM runs.
 */
public int        run(int why) throws Throwable
{
 int __breakLevel = 0;
 do try {
// A Throwable queued by the trailer in the previous pass is rethrown here so that handleException
// processes it.
if (__tothrow != null) {
 throw __tothrow;
}
  if ((((Jak.debugging) & 0x80)) != 0)
   LogMsg.log(this,128,
                   __task+"-WithdrawApproved.body:"+
                   Integer.toString(__state));

// Uses the task's step budget; when it runs out the agent is asked to change focus, which ends the
// do-while loop.
if (__task.nsteps > 0) {
  __task.nsteps = __task.nsteps - 1;
  if (__task.nsteps == 0) agent.changeFocus();
} 

// Framework states are run by stdrun; its result 5 keeps the loop going only while focus is not
// changing, and any other result is returned at once.
if (__state < 10) { switch(why = super.stdrun(WithdrawApproved.this,why)) {
 case 5:
  if (!agent.changing_focus) continue;
  default:
  return why;}}

// Saved before the switch so that stateInfo reports the state that is running even after __state
// moves on.
__curstate = __state;
switch(__state) {

 case 10:  //__entry
  __breakLevel = 0;
  // Makes the first pass through Node0 go to the start node (state 12).
  step = 2;
  __state = 11;
  continue;
    
 case 11: //Node0
  __breakLevel = 4;
  switch (step){
    case 0: __state = 25; break;
    case 1: __state = 51; break;
    case 2: __state = 12; break;
    default: __state = 57; break;}
  continue; // of goto Node0

 case 12: //Node1
  __breakLevel = 12;
{
// Each pair of states like this one calls a trace hook only when tracing is on, otherwise it skips
// straight to the next real state.
if (__trace != null){
  __state = 13;
    }
else __state = 14;
  }
   continue;
 case 13: //#15
  __state = 14;
  {getAgent().blockForTrace( __trace.enterNode(this,"1048031601543"));}
  continue; // of goto #15

 case 14: //EMPTY
  __state = 15;
  entered = true;
  continue; // of goto EMPTY

 case 15: //#17
  
{
if (__trace != null){
  __state = 16;
    }
else __state = 17;
  }
   continue;
 case 16: //#18
  __state = 17;
  {__trace.variablesChanged( this );}
  continue; // of goto #18

 case 17: //#17
  
{
if (__trace != null){
  __state = 18;
    }
else __state = 19;
  }
   continue;
 case 18: //#19
  __state = 19;
  {getAgent().blockForTrace( __trace.leaveNode(this,"1048031601543",entered));}
  continue; // of goto #19

 case 19: //#21
  
{
if (__trace != null){
  __state = 20;
    }
else __state = 21;
  }
   continue;
 case 20: //#22
  __state = 21;
  {getAgent().blockForTrace( __trace.enterLink(this,"1048031606902") );}
  continue; // of goto #22

 case 21: //EdgeNode2
  __state = 22;
  // After the start node, the jump at state 60 goes back to Node0 with step 0, which leads to the
  // action node at state 25.
  step = 0; 
  continue; // of goto EdgeNode2

 case 22: //#24
  
{
if (__trace != null){
  __state = 23;
    }
else __state = 24;
  }
   continue;
 case 23: //#25
  __state = 24;
  {getAgent().blockForTrace( __trace.leaveLink(this,"1048031606902") );}
  continue; // of goto #25

 case 24: //EMPTY
  __breakLevel = 9; {
  //NodeJump node 0
  __state = 60; 
  }

  continue; // of goto EMPTY

 case 25: //#9
  __breakLevel = 12;
{
if (__trace != null){
  __state = 26;
    }
else __state = 27;
  }
   continue;
 case 26: //#11
  __state = 27;
  {getAgent().blockForTrace( __trace.enterNode(this,"1047969564828"));}
  continue; // of goto #11

 case 27: //EMPTY
  __state = 28;
  // Set before the hardware calls so that only the fail handler can turn the node's result into
  // failure.
  ok = true; 
  continue; // of goto EMPTY

 case 28: //EdgeNode0
  __breakLevel = 14;
  // States 28 to 34 are the range that bodyExceptionMap covers, so a PlanFailure from any of these
  // hardware calls or waits goes to state 35.
  hardware = atmc.getHardware();
  __state = 29;
  continue;

 case 29: //EdgeNode1
  __state = 30;
  hardware.message( "Remove your cash" ); 
  continue;

 case 30: //Node2
  
    __state = 31; 
    hardware.dispense( atmc.getAmount() ); 
  continue;

 // Pushes a timed wait whose index 0 matches genCursor case 0, a 5000 ms elapsedMillis cursor; the
 // negated state marks this FSM as waiting, and it resumes at 32 on pass or at 4 on failure.
 case 31: //EdgeNode4
  
   __task.push(new WaitForFSM(getAgent(),__task,this,0));
   __state = - __state;
   __subtask_pass = 32;
   __subtask_fail = 4;
   return 6;
 case 32: //Node5
  
  
    __state = 33; 
    // The receipt uses the balance from the approved response together with the account that the
    // client holds.
    hardware.receipt( atmc.getAccount(), event.balance ); 
  continue;

 case 33: //EdgeNode7
  
   // Second 5000 ms wait, using genCursor case 1; break leaves the switch and returns 6 the same
   // way the first wait does.
   __task.push(new WaitForFSM(getAgent(),__task,this,1));
   __state = - __state;
   __subtask_pass = 34;
   __subtask_fail = 4;
   break;
 case 34: //Node8
  
  
    // Goes straight to state 37, past the fail handler states 35 and 36, so ok remains true on the
    // success path.
    __state = 37;	
    hardware.eject();
  continue;

 case 35: //__failhandler
  __breakLevel = 14; __state = 36;
  failure = (PlanFailure)__current; 
  continue;

 case 36: //Node9
  __breakLevel = 16; __state = 37;
  ok = false; 
  continue;

 case 37: //#33
  
{
if (__trace != null){
  __state = 38;
    }
else __state = 39;
  }
   continue;
 case 38: //#34
  __state = 39;
  {__trace.variablesChanged( this );}
  continue; // of goto #34

 case 39: //#33
  
{
if (__trace != null){
  __state = 40;
    }
else __state = 41;
  }
   continue;
 case 40: //#35
  __state = 41;
  {getAgent().blockForTrace( __trace.leaveNode(this,"1047969564828",ok));}
  continue; // of goto #35

 case 41: //Node11
  
// On success step becomes 1, so the jump at state 60 reaches the end node at state 51; on failure
// the code goes directly to the check at state 47.
if (ok) {__state = 42;} 
else __state = 47;

  continue;

 case 42: //EdgeNode11
  __breakLevel = 14;
  
{
if (__trace != null){
  __state = 43;
    }
else __state = 44;
  }
   continue;
 case 43: //#39
  __state = 44;
  {getAgent().blockForTrace( __trace.enterLink(this,"1048032662703") );}
  continue; // of goto #39

 case 44: //EMPTY
  __state = 45;
  step = 1; 
  continue; // of goto EMPTY

 case 45: //#41
  
{
if (__trace != null){
  __state = 46;
    }
else __state = 47;
  }
   continue;
 case 46: //#42
  __state = 47;
  {getAgent().blockForTrace( __trace.leaveLink(this,"1048032662703") );}
  continue; // of goto #42

 case 47: //Node12
  
// A cleared ok ends the body by throwing planfailed; otherwise state 50 jumps back to Node0 with
// step 1.
if (!ok) {__state = 48;} 
else __state = 50;

  continue;

 case 48: //EdgeNode13
  __breakLevel = 14; 
   throw planfailed;

 case 49:  //__exit
  __breakLevel = 0; __state = 63;
  continue;

 case 50: //EdgeNode14
  __breakLevel = 9; {
  //NodeJump node 0
  __state = 60; 
  }

  continue; //of goto EdgeNode14

 case 51: //#45
  __breakLevel = 12;
{
if (__trace != null){
  __state = 52;
    }
else __state = 53;
  }
   continue;
 case 52: //#47
  __state = 53;
  {getAgent().blockForTrace( __trace.enterNode(this,"1047970602100"));}
  continue; // of goto #47

 case 53: //#45
  
{
if (__trace != null){
  __state = 54;
    }
else __state = 55;
  }
   continue;
 // Leaves the end node with a result of true, then goes through state 56 to the trailer.
 case 54: //#48
  __state = 55;
  {getAgent().blockForTrace( __trace.leaveNode(this,"1047970602100",true));}
  continue; // of goto #48

 case 55: //EMPTY
  __state = 56;
  continue;

 case 56: //EMPTY
  __breakLevel = 0; __state = 63;
  continue;

 // Reached only when step is not 0, 1 or 2; it prints the message and then fails the plan at state
 // 58.
 case 57: //Case3
  __breakLevel = 10; {__state = 58;
   System.out.println("ERROR: Noodle-spilt");};
  continue;

 case 58: //Case4
   throw planfailed;

 case 59:  // __fail
  __breakLevel = 0; __state = 63;
  continue;

 // Every node transition returns through here to Node0, which branches again on the step value
 // just set.
 case 60: //__jump
  __state = 11;
  step = step;
  continue;
 case 61: //FinalNode
  {__state = 62; }
  continue; // of goto FinalNode

 case 62: //EMPTY
  __breakLevel = 0; __state = 63;
  continue;

 case 63: //__trailer
	  // With nothing pending the FSM moves to state 1 so stdrun can finish it; otherwise the
	  // pending Throwable is stored and rethrown at the top of the next pass.
	  if (__pending == null) __state = 1;
	  __tothrow = __pending;
  continue;
  default: Jak.error("WithdrawApproved.body: Illegal state");
  return 5;}
  return 6; } catch (Throwable e) {
handleException(e,bodyExceptionMap);
 } while (!agent.changing_focus); return 5;}
public String methodName() { return "body";}
public String stateInfo() { 
int state = __curstate; 
String file = bodyStateNames[0];
String meth = bodyStateNames[1];
// Waiting states are stored as negative numbers, so the absolute value is taken; framework states
// below 10 map below index 2 and show "??".
if (state < 0) state = -state; state = state - 8;
String node = state < 2 ? "??" : bodyStateNames[state];
return file+":"+node +" "+meth+" [" + __curstate+ "]";}
public Object genObject (int num) {
 Jak.error("illegal Object Construction"); return null; }
/**
 * Provides the two timed-wait cursors used by the WaitForFSMs in states 31 and 33; any other index
 * reports an error and returns null.
 */
public Cursor genCursor (int num) throws Exception 
{

 switch(num) {
 case 0: {
 return WithdrawApproved.this.elapsedMillis(5000L);}
 case 1: {
 return WithdrawApproved.this.elapsedMillis(5000L);}}
 
 Jak.error("illegal Cursor Construction"); return null; }
public FSM    genFSM (int num) throws Exception 
{

 Jak.error("illegal FSM Construction"); return null; }

public boolean testCondition(int condnum) throws Exception {

 Jak.error("illegal test Construction"); return false; }
public Plan getPlan() {
return WithdrawApproved.this;}
/**
 * The body's fail and pass hooks hand off to the enclosing plan's FailFSM and PassFSM.
 */
protected FSM fail() {
    return getPlan().fail();}
protected FSM pass() {
    return getPlan().pass();}
/**
 * Reads the trace handle when the method is entered; while it is null, every trace state is
 * skipped.
 */
public void enter() {
 __trace = agent.trace("agents.WithdrawApproved.body");
}

/**
 * Only variable 0, hardware, exists; it stays null until state 28 runs.
 */
public Object getVariable (int num) {
 switch (num){
 case 0:
  return ToObject.box(hardware);
 default: 
    throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+
                                              " does not have variable number "+num);
}}

public String[] variableNames() { return bodyVariableNames; }
public String[] variableTypes() { return bodyVariableTypes; }
public String[] variableLocalNames() { return bodyLocalNames; }

}

/**
 * Runs entry, exit and trailer only, so it finishes at once unless a Throwable is pending.
 */
class PassFSM extends PlanFSM implements Generator {
PassFSM()
{
}

public int        run(int why) throws Throwable
{
 int __breakLevel = 0;
 do try {
if (__tothrow != null) {
 throw __tothrow;
}
  if ((((Jak.debugging) & 0x80)) != 0)
   LogMsg.log(this,128,
                   __task+"-WithdrawApproved.pass:"+
                   Integer.toString(__state));

if (__task.nsteps > 0) {
  __task.nsteps = __task.nsteps - 1;
  if (__task.nsteps == 0) agent.changeFocus();
} 

if (__state < 10) { switch(why = super.stdrun(WithdrawApproved.this,why)) {
 case 5:
  if (!agent.changing_focus) continue;
  default:
  return why;}}

__curstate = __state;
switch(__state) {

 case 10:  //__entry
  __breakLevel = 0;
  __state = 11;
  continue;
  
 case 11: //__exit
  __breakLevel = 0; 
  __state = 12;
  continue;

 case 12: //__trailer
	  if (__pending == null) __state = 1;
	  __tothrow = __pending;
  continue;
  default: Jak.error("WithdrawApproved.pass: Illegal state");
  break;}
  // The switch always moves to a new state, so this return is reached only after the illegal-state
  // error.
  return 5; } catch (Throwable e) {
handleException(e,passExceptionMap);
 } while (!agent.changing_focus); return 5;}
public String methodName() { return "pass";}
public String stateInfo() { 
int state = __curstate; 
String file = passStateNames[0];
String meth = passStateNames[1];
// States 10 to 12 map to indices 2 to 4 in passStateNames; for example the trailer, 12, shows
// "123".
if (state < 0) state = -state; state = state - 8;
String node = state < 2 ? "??" : passStateNames[state];
return file+":"+node +" "+meth+" [" + __curstate+ "]";}
public Object genObject (int num) {
 Jak.error("illegal Object Construction"); return null; }
public Cursor genCursor (int num) throws Exception 
{

 Jak.error("illegal Cursor Construction"); return null; }
public FSM    genFSM (int num) throws Exception 
{

 Jak.error("illegal FSM Construction"); return null; }

public boolean testCondition(int condnum) throws Exception {

 Jak.error("illegal test Construction"); return false; }
public Plan getPlan() {
return WithdrawApproved.this;}
public void enter() {
 __trace = agent.trace("agents.WithdrawApproved.pass");
}

}

/**
 * Works the same way as PassFSM, but uses failExceptionMap, failStateNames and the "fail" trace
 * name.
 */
class FailFSM extends PlanFSM implements Generator {
FailFSM()
{
}

public int        run(int why) throws Throwable
{
 int __breakLevel = 0;
 do try {
if (__tothrow != null) {
 throw __tothrow;
}
  if ((((Jak.debugging) & 0x80)) != 0)
   LogMsg.log(this,128,
                   __task+"-WithdrawApproved.fail:"+
                   Integer.toString(__state));

if (__task.nsteps > 0) {
  __task.nsteps = __task.nsteps - 1;
  if (__task.nsteps == 0) agent.changeFocus();
} 

if (__state < 10) { switch(why = super.stdrun(WithdrawApproved.this,why)) {
 case 5:
  if (!agent.changing_focus) continue;
  default:
  return why;}}

__curstate = __state;
switch(__state) {

 case 10:  //__entry
  __breakLevel = 0;
  __state = 11;
  continue;
  
 case 11: //__exit
  __breakLevel = 0; 
  __state = 12;
  continue;

 case 12: //__trailer
	  if (__pending == null) __state = 1;
	  __tothrow = __pending;
  continue;
  default: Jak.error("WithdrawApproved.fail: Illegal state");
  break;}
  return 5; } catch (Throwable e) {
handleException(e,failExceptionMap);
 } while (!agent.changing_focus); return 5;}
public String methodName() { return "fail";}
public String stateInfo() { 
int state = __curstate; 
String file = failStateNames[0];
String meth = failStateNames[1];
if (state < 0) state = -state; state = state - 8;
// States 10 to 12 map to the "137", "137" and "133" labels.
String node = state < 2 ? "??" : failStateNames[state];
return file+":"+node +" "+meth+" [" + __curstate+ "]";}
public Object genObject (int num) {
 Jak.error("illegal Object Construction"); return null; }
public Cursor genCursor (int num) throws Exception 
{

 Jak.error("illegal Cursor Construction"); return null; }
public FSM    genFSM (int num) throws Exception 
{

 Jak.error("illegal FSM Construction"); return null; }

public boolean testCondition(int condnum) throws Exception {

 Jak.error("illegal test Construction"); return false; }
public Plan getPlan() {
return WithdrawApproved.this;}
public void enter() {
 __trace = agent.trace("agents.WithdrawApproved.fail");
}

}

}
