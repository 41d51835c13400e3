/*
 * Runs the cash-withdrawal step for an ATM agent when a Withdraw event arrives. It applies only
 * while the agent's hardware reports a card inserted. init_sentinel first looks up the Withdraw
 * and WithdrawRequest events on a prototype instance. createPlan then copies that prototype into a
 * per-task instance bound to the triggering event. The body state machine walks three nodes
 * selected by the branch field. The second node sends a request built from the client's account,
 * PIN and amount to the client's bank. The pass and fail machines only run their closing step, and
 * every machine reports tracing through __trace when a trace is attached.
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
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import gui.AtmClient;

import java.io.IOException;

/**
Plans of type WithdrawCash handle a Withdraw Event and will send a Request to the ATM Agent
*/
public
class WithdrawCash extends Plan implements GCodeProvider {
    /**
     * Encoded plan description, returned as-is by getGCodeString and decoded against a TypeDict by
     * getGCode.
     */
    private static final String __aogj_ = "H4sIAAAAAAAAAI2US2wbRRjH1ymJH5SW8GyTFAYC2IawjePEsZsQ4pZAg0KJUksV4gCT3Ym9yXrX7I4TogoJDogbEqpEJS5wqAQS4lr1BAc4cSACJITgigBx48QBUPjP7sx27FQiI/3ib7/Hf+abR2Z2HzEMI/uZYRxpwJjYxzDikZIMSN8R+TsgbHAbGJQ5Q8bNIWJpkBHC+3JosRy4HRw1ZEAJCZF0SsjdIdPFVMfAcTnNncK5rw01jZKVvmElfVSpHUvJVR2XMsOG8twF7gb3RJ5++XvBfeB+TV5UGCfASVExEnllaFQrHdPsUyoe9Wc8oO2XWIMt9yZeRzzrgDbzWFyWvkWZGqf+J0Uu4EH5K2JEsx/S7IfBeHIYJ4zecdI4OFJyrSNSRVyqRzVFPSclexqV8cdAHhRAUfY9JhrScqM9k/mPgyd0bWXL3wnwJDDVfvbFT2vxaK/1ndHtRf5hMDpVzy7W/l6auPTmSvJt7V39c+9tcV0nQUn6M4vB6MgHv17ZE/VgCpTBNJiRdlnaFY1ZjaqGqhXUwBkwB+YlKu8pyYJE2E/jVf0IfgH/4nXhCQwOA9y7wV3JW+Aq+BjcAF+Ar8D34GfwO14kzmMIPQ6tgU2AuqH3wafgc/Al+Bp8A74DP2Cb8brSOOc0zjWNHtIvAcyVfhdcAR+Ba+AT8BP4DfwB/gL/4D3jzDN49BncgcyrwAEBuAzeAdcB1pn5Nn73WZxj9mWAWPY98b9s1aXeJYe37IDunKNhizaZx8PTustsdpBE/dDcpNaWyWxTFD3jW2dAt418yh3fE86Q+BuE73YY0QVIi3q2ywhNvGRpG2UEbrLjuC4JGSxK1thrXRZywn3CW4zUGy+QuliPKutbnNlkQiZWDxNxfaVLWkKUfIG2mR15TTvwOwFz2Tb1eMB4N/AID7psLheKhiyy7vsuox5ROYX5+fOxUgMdLiwQtl3MXc4RjJ7yN3KW73H2OlTaFtbIz9PA3qEBKxRNC+ayF7KAM7tQnJOJBaWjBFQrckP6+pZe2b7Yu5vNy5g4jKjLFQeJlPMgjPKCOLzu27sdGoYb1HEbLSckbcZbvk1iLdqvRqKJkmPh7fhY4mU1u44J1zI6CTaoxeT3OddBtBviYKI84rQ7LhO3xfGaJEkgYpPGD5c2V5qcrk6Wy5XZykxtBtsScOmZnZ4qlUsdP4x242J8m/J9XeR728hDPB9PakqZ6mxpslZGtfqulquVqut4WxXxZypxV6q1qjrds9TbKhTlxpo7cs4CUfG6Zfld3J7ihPKsOp72VW/HYVI8W19dfkWcXGQ0cDEi43m6TSPjWcdla2wjia44HhvXb/tzAe20HIu6QkRlJKpRtKe4N/Ti+iazeI+gePjmRbHRF3z7kOmrOIXDZy959sFkrG3rYKrIE5E413c8fqsp6kEz+p/0Hz+wXMetCQAA";

    /**
     * Filled by casting the owning agent in the copy constructor, so a plan instance can only be
     * built for an agent that is an AtmClient.
     */
    private AtmClient atmc;
    /**
     * Resolved on the prototype by init_sentinel, then replaced in each task instance by the event
     * that triggered it.
     */
    public  Withdraw event;
    /**
     * Resolved by init_sentinel and shared by reference with every copy. The body uses it as the
     * factory for the message sent to the bank.
     */
    public  WithdrawRequest request;

    /**
     * Handed to handleException whenever a body step throws, so exceptions are mapped against this
     * table.
     */
    private static ExMap[] __exMap_body;
    /**
     * Index 0 is the file name and index 1 the method name. stateInfo reads entry state minus 8,
     * so the 42 entries at indexes 2 to 43 line up with body states 10 to 51.
     */
    private static String[] __tt__body = {
"agents/WithdrawCash.plan", "body",
"46", "48", "54", "54", "55", "56", "56", "57", "57", "58", "58", "59", "60", "60", "61", 
"68", "68", "69", "70", "71", "71", "72", "72", "73", "73", "74", "75", "75", "76", 
"83", "83", "84", "84", "85", "85", "88", "89", "89", "91", 
"93", "93", "43"};
    private static ExMap[] __exMap_pass;
    /**
     * Same layout as the body table. Its three entries at indexes 2 to 4 pair with pass states 10
     * to 12.
     */
    private static String[] __tt__pass = {
"agents/WithdrawCash.plan", "pass",
"103", "103", "99"};
    private static ExMap[] __exMap_fail;
    private static String[] __tt__fail = {
"agents/WithdrawCash.plan", "fail",
"113", "113", "109"};


// user-defined code
  static boolean relevant(Withdraw w) { return true; }




    /**
     * The order here must match getVariable's case numbers and the order of __planVariableTypes.
     */
    private static final String[] __planVariableNames = { "atmc", "event", "request" };
    private static final String[] __planVariableTypes = { "AtmClient", "Withdraw", "WithdrawRequest" };
    /**
     * Combined with the superclass list in reasoningMethods, so the inherited names are still
     * reported.
     */
    private static final String[] __reasoningMethods = { "body", "fail", "pass" };


    @Override
	public String getGCodeString() { return __aogj_; }

    /**
     * Decodes the encoded description on each call. On IOException it prints the trace and returns
     * null, so callers must handle a null result.
     */
    @Override
	public Base getGCode(TypeDict dict) {
        try {
        return (Base) JacobUtils.decodeFromString(__aogj_, dict);
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
	public String getDocumentation() { return "/**\nPlans of type WithdrawCash handle a Withdraw Event and will send a Request to the ATM Agent\n*/\n"; }

    /**
     * Prototype instance on which init_sentinel resolves events and from which createPlan makes
     * per-task copies.
     */
    public WithdrawCash() {
        super();
    }

    /**
     * Copies the agent, namespace and event references from the prototype and takes the task's
     * logic. atmc is derived from the agent rather than copied.
     */
    private WithdrawCash(Task task, WithdrawCash   plan) {
        __agent = plan.__agent;
        __ns = plan.__ns;
        __planTask = task;
        __logic = task.logic;

    atmc = (AtmClient) __agent;
    event = plan.event;
    request = plan.request;
    }

    /**
     * Returns false, after a warning, as soon as either event name is missing from the namespace.
     * Both lookups must succeed before this instance can produce working copies.
     */
    @Override
	public boolean init_sentinel(NameSpace __ns) {
        event = (Withdraw) __ns.findEvent("agents.Withdraw");
        if (event == null) {
            warning("Failed to find Withdraw event");
            return false;
        }

        request = (WithdrawRequest) __ns.findEvent("agents.WithdrawRequest");
        if (request == null) {
            warning("Failed to find WithdrawRequest request");
            return false;
        }
        return true;
    }

	/**
	 * Both freeze and unfreeze return the same object, so no separate frozen copy exists.
	 */
	public Plan freeze() { return this; }

	public Plan unfreeze() { return this; }

    /**
     * No construction number is valid for this plan. Each of the four gen and test methods reports
     * Jak.error and returns null or false.
     */
    @Override
	public Object genObject(int __consno) {
        Jak.error("illegal Object Construction");
        return null;
    }

    @Override
	public Cursor   genCursor(  int __consno) throws Exception {
        Jak.error("illegal Cursor Construction");
        return null;
    }

    @Override
	public FSM      genFSM(     int __consno) throws Exception {
        Jak.error("illegal FSM Construction");
        return null;
    }

    @Override
	public boolean  testCondition( int __consno) throws Exception {
        Jak.error("illegal test Construction");
        return false;
    }

    /**
     * A new state machine is made on each call, so every execution starts with fresh branch and
     * result fields.
     */
    @Override
	public PlanFSM body() { return new __bodyFSM(); }

    @Override
	public PlanFSM pass() { return new __passFSM(); }

    @Override
	public PlanFSM fail() { return new __failFSM(); }




    /**
     * Runs the copy constructor first, then overwrites the copied event with the one being
     * handled.
     */
    private WithdrawCash(Withdraw __dataevent,
              Task task, WithdrawCash __plancopy) {
        this(task, __plancopy);
    this.event = __dataevent;
    }

    @Override
	protected Signature eventSignature(int __param) {
        return event.getSignature(__param);
    }

    @Override
	public String handledEvent() { return "agents.Withdraw"; }

    /**
     * A disabled namespace rejects every event. Otherwise relevant(Withdraw) decides, and it
     * returns true for any Withdraw.
     */
    @Override
	public boolean __relevant(Event e) {
        if (!__ns.isEnabled()) {
            return false;
        }
        return relevant((Withdraw) e);
    }

    /**
     * Returns null for anything that is not a Withdraw, so only Withdraw events yield a plan
     * instance tied to the given task.
     */
    @Override
	public Plan createPlan(Event e, Task task) {
        if (!(e instanceof Withdraw)) {
            return null;
        }
        Withdraw evt = (Withdraw) e;
        return new WithdrawCash(evt, task, this);

    }

    @Override
	public String[] variableNames() { return __planVariableNames; }

    @Override
	public String[] variableTypes() { return __planVariableTypes; }

    /**
     * Case numbers follow __planVariableNames: 0 atmc, 1 event, 2 request. Any other index throws
     * IndexOutOfBoundsException.
     */
    @Override
	public Object getVariable(int varindex) {
        switch (varindex) {
            case 0: return ToObject.box(atmc);
            case 1: return ToObject.box(event);
            case 2: return ToObject.box(request);
            default: throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+varindex);
        }
    }

    @Override
	public String[] reasoningMethods() {
        return mergeReasoningMethods(__reasoningMethods, super.reasoningMethods());
    }

    /**
     * Applicable only while the hardware reports a card inserted. Any exception from the hardware
     * check is printed and treated as not applicable.
     */
    @Override
	public Cursor   context() {
         try { 
             return atmc.getHardware().cardInserted() ? 
                      Cursor.trueCursor : Cursor.falseCursor;
         } catch (Exception e) {
             e.printStackTrace();
             return Cursor.falseCursor;
         }

    }



    /**
     * State machine for the body. States below 10 go to the base class through stdrun. States 10
     * to 51 are the plan's own steps and are saved in __state between calls to run.
     */
    class __bodyFSM extends aos.jack.jak.plan.PlanFSM implements aos.jack.jak.core.Generator {
        /**
         * Selects the node that state 11 dispatches to. Each node sets the next value before
         * returning through state 48: 0 goes to 1, 1 goes to 2, and 2 ends the body.
         */
        int  branch;
        boolean bodyResult;
        boolean sendResult;
        private int __breakLevel = 0;

    /**
     * Loops over states until the agent starts changing focus. Each pass through the switch
     * advances __state and continues, and exceptions are routed to handleException.
     */
    public int run(int __code) throws Throwable {
        do {
          try {
// A pending throwable stored by state 51 is raised at the top of the next iteration, inside the
// try, so handleException sees it.
if (__tothrow != null) throw __tothrow;
// Bit 0x80 of Jak.debugging turns on per-state logging of the task and current state.
if ((Jak.debugging & 0x80) != 0) {
LogMsg.log(this, 128, __task + "-WithdrawCash.body:" + Integer.toString(__state));
}
// Counts down the task's step budget. When it reaches zero, changeFocus is called, which can end
// the loop through agent.changing_focus.
if (__task.nsteps > 0) {
    __task.nsteps--;
    if (__task.nsteps == 0) { agent.changeFocus(); }
}
// stdrun result 5 with no focus change keeps looping here. Any other result, or a focus change, is
// returned to the caller.
if (__state < 10) {
__code = super.stdrun(WithdrawCash.this, __code); if (__code == 5 && !agent.changing_focus) continue; else return __code;
};
__curstate = __state;
switch(__state) {
case 10:
__breakLevel = 0;
branch = (int) 0;
__state = 11;
continue;
// Dispatcher: branch 0 goes to state 12, 1 to 25 and 2 to 39. Any other value goes to state 45,
// which fails the plan.
case 11:
__breakLevel = 4;
switch (branch) {
case 0: __state = 12; break;
case 1: __state = 25; break;
case 2: __state = 39; break;
default: __state = 45; break;
}
continue;
// When tracing is attached, the detour states report node entry, variable change, node exit and
// link traversal. Without a trace, each detour is skipped.
case 12:
__breakLevel = 12;
if (__trace != null) {
__state = 13; continue;
}
__state = 14;
continue;
// __state is advanced before blockForTrace, so a later entry to run resumes after this trace call
// instead of repeating it.
case 13:
__state = 14;
getAgent().blockForTrace(__trace.enterNode(this, "1048033676595"));
continue;
// The first node only records a true result. That value is reported to the trace when the node is
// left.
case 14:
bodyResult = (boolean) true;
__state = 15;
continue;
case 15:
if (__trace != null) {
__state = 16; continue;
}
__state = 17;
continue;
case 16:
__state = 17;
__trace.variablesChanged(this);
continue;
case 17:
if (__trace != null) {
__state = 18; continue;
}
__state = 19;
continue;
case 18:
__state = 19;
getAgent().blockForTrace(__trace.leaveNode(this, "1048033676595", bodyResult));
continue;
case 19:
if (__trace != null) {
__state = 20; continue;
}
__state = 21;
continue;
case 20:
__state = 21;
getAgent().blockForTrace(__trace.enterLink(this, "1048033883868"));
continue;
// Sets branch to 1, so the return through states 48 and 11 lands on the send node at state 25.
case 21:
__state = 22;
branch = 1;
continue;
case 22:
if (__trace != null) {
__state = 23; continue;
}
__state = 24;
continue;
case 23:
__state = 24;
getAgent().blockForTrace(__trace.leaveLink(this, "1048033883868"));
continue;
case 24:
__breakLevel = 9;
__state = 48;
continue;
case 25:
__breakLevel = 12;
if (__trace != null) {
__state = 26; continue;
}
__state = 27;
continue;
case 26:
__state = 27;
getAgent().blockForTrace(__trace.enterNode(this, "1048033742131"));
continue;
// __state moves to 28 before the send, so a resumed run does not send the request again. The
// message is built from the client's current account, PIN and amount and addressed to its bank.
case 27:
__state = 28;
agent.send( WithdrawCash.this.atmc.getBank()
						                  , WithdrawCash.this.request.withdraw(
							      WithdrawCash.this.atmc.getAccount(),
							      WithdrawCash.this.atmc.getPin(),
							      WithdrawCash.this.atmc.getAmount()
							      ));
continue;
// The send step is recorded as successful regardless of any reply, since this machine does not
// wait for one.
case 28:
sendResult = (boolean) true;
__state = 29;
continue;
case 29:
if (__trace != null) {
__state = 30; continue;
}
__state = 31;
continue;
case 30:
__state = 31;
__trace.variablesChanged(this);
continue;
case 31:
if (__trace != null) {
__state = 32; continue;
}
__state = 33;
continue;
case 32:
__state = 33;
getAgent().blockForTrace(__trace.leaveNode(this, "1048033742131", sendResult));
continue;
case 33:
if (__trace != null) {
__state = 34; continue;
}
__state = 35;
continue;
case 34:
__state = 35;
getAgent().blockForTrace(__trace.enterLink(this, "1048033886898"));
continue;
// Sets branch to 2, so the next dispatch reaches the final node at state 39.
case 35:
__state = 36;
branch = 2;
continue;
case 36:
if (__trace != null) {
__state = 37; continue;
}
__state = 38;
continue;
case 37:
__state = 38;
getAgent().blockForTrace(__trace.leaveLink(this, "1048033886898"));
continue;
case 38:
__breakLevel = 9;
__state = 48;
continue;
// The final node only reports entry and exit, with result true, to any trace, then moves to 44.
case 39:
__breakLevel = 12;
if (__trace != null) {
__state = 40; continue;
}
__state = 41;
continue;
case 40:
__state = 41;
getAgent().blockForTrace(__trace.enterNode(this, "1048033871093"));
continue;
case 41:
if (__trace != null) {
__state = 42; continue;
}
__state = 43;
continue;
case 42:
__state = 43;
getAgent().blockForTrace(__trace.leaveNode(this, "1048033871093", true));
continue;
case 43:
__state = 44;
continue;
// Skips the loop-back and goes straight to the closing state 51, ending the body.
case 44:
__breakLevel = 0;
__state = 51;
continue;
// Reached only when branch holds a value the dispatcher does not know. The message is printed
// before the plan fails in state 46.
case 45:
__breakLevel = 10;
__state = 46;
System.out.println("ERROR: Noodle-spilt");
continue;
// Fails the plan by raising the planfailed throwable, which goes to handleException.
case 46:
throw planfailed;
case 47:
__breakLevel = 0;
__state = 51;
continue;
// Loop-back shared by the first two nodes. It returns to the dispatcher with the branch those
// nodes just set.
case 48:
__state = 11;
branch = branch;
continue;
case 49:
__state = 50;
continue;
case 50:
__breakLevel = 0;
__state = 51;
continue;
// With nothing pending, __state becomes 1 and stdrun handles the finish on the next pass.
// Otherwise the pending throwable is raised at the top of the loop.
case 51:
if (__pending == null) {
__state = 1;
}
__tothrow = __pending;
continue;
default:
Jak.error( "WithdrawCash.body" + ": Illegal state");
}
// Only reached after Jak.error reports an unknown state.
return 5;
          } catch (Throwable __e) {
              handleException(__e, __exMap_body);
          }
        } while (!agent.changing_focus);
        // Returned when the agent begins a focus change, with __state kept so a later call resumes
        // at the same step.
        return 5;
    }

    @Override
	public String  methodName() {
        return "body";
    }

    /**
     * Converts the last state into a table entry. For example, state 12 gives pidx 4 and prints
     * file:__tt__body[4] body [12]. States below 10 give pidx under 2 and print ?? instead.
     */
    @Override
	public String  stateInfo() {
        int  state = __curstate;
        int  pidx = state < 0 ? -state : state;
        pidx = pidx - 8;
        int si = pidx < 2 ? (pidx == 0 ? 2
                                     : 3) : pidx;

        return __tt__body[0]+":"+(pidx < 2 ? "??" : __tt__body[si])+" "+__tt__body[1]+" ["+__curstate+"]";
    }


        /***** Start Methods ******/
    @Override
	public Object genObject(int __consno) {
        Jak.error("illegal Object Construction");
        return null;
    }

    @Override
	public Cursor   genCursor(  int __consno) throws Exception{
        Jak.error("illegal Cursor Construction");
        return null;
    }

    @Override
	public FSM      genFSM(     int __consno) throws Exception{
        Jak.error("illegal FSM Construction");
        return null;
    }

    @Override
	public boolean  testCondition( int __consno) throws Exception{
        Jak.error("illegal test Construction");
        return false;
    }


        @Override
        public Plan getPlan() { return WithdrawCash.this; }

        /**
         * The body's fail and pass hooks hand off to the plan's own fail and pass machines.
         */
        @Override
        protected FSM fail() { return getPlan().fail(); }

        @Override
        protected FSM pass() { return getPlan().pass(); }


        /**
         * Looks up the trace by the qualified method name when the machine starts. A null result
         * disables every trace detour in run.
         */
        @Override
        public void enter() {
            __trace = agent.trace("agents.WithdrawCash.body");
        }

    };

    /**
     * Pass machine with no steps of its own. It moves from 10 through 11 to the closing state 12.
     */
    class __passFSM extends aos.jack.jak.plan.PlanFSM implements aos.jack.jak.core.Generator {
        private int __breakLevel = 0;

    /**
     * Same driving loop as the body: pending throwable, debug log, step budget and base states
     * below 10, then states 10 to 12.
     */
    public int run(int __code) throws Throwable {
        do {
          try {
if (__tothrow != null) throw __tothrow;
if ((Jak.debugging & 0x80) != 0) {
LogMsg.log(this, 128, __task + "-WithdrawCash.pass:" + Integer.toString(__state));
}
if (__task.nsteps > 0) {
    __task.nsteps--;
    if (__task.nsteps == 0) { agent.changeFocus(); }
}
if (__state < 10) {
__code = super.stdrun(WithdrawCash.this, __code); if (__code == 5 && !agent.changing_focus) continue; else return __code;
};
__curstate = __state;
switch(__state) {
case 10:
__breakLevel = 0;
__state = 11;
continue;
case 11:
__breakLevel = 0;
__state = 12;
continue;
// Finishes through base state 1 when nothing is pending. Otherwise the pending throwable is raised
// on the next iteration.
case 12:
if (__pending == null) {
__state = 1;
}
__tothrow = __pending;
continue;
default:
Jak.error( "WithdrawCash.pass" + ": Illegal state");
}
return 5;
          } catch (Throwable __e) {
              handleException(__e, __exMap_pass);
          }
        } while (!agent.changing_focus);
        return 5;
    }

    @Override
	public String  methodName() {
        return "pass";
    }

    /**
     * State 11, for example, gives pidx 3 and reads __tt__pass[3].
     */
    @Override
	public String  stateInfo() {
        int  state = __curstate;
        int  pidx = state < 0 ? -state : state;
        pidx = pidx - 8;
        int si = pidx < 2 ? (pidx == 0 ? 2
                                     : 3) : pidx;

        return __tt__pass[0]+":"+(pidx < 2 ? "??" : __tt__pass[si])+" "+__tt__pass[1]+" ["+__curstate+"]";
    }


        /***** Start Methods ******/
    @Override
	public Object genObject(int __consno) {
        Jak.error("illegal Object Construction");
        return null;
    }

    @Override
	public Cursor   genCursor(  int __consno) throws Exception{
        Jak.error("illegal Cursor Construction");
        return null;
    }

    @Override
	public FSM      genFSM(     int __consno) throws Exception{
        Jak.error("illegal FSM Construction");
        return null;
    }

    @Override
	public boolean  testCondition( int __consno) throws Exception{
        Jak.error("illegal test Construction");
        return false;
    }


        @Override
        public Plan getPlan() { return WithdrawCash.this; }



        @Override
        public void enter() {
            __trace = agent.trace("agents.WithdrawCash.pass");
        }

    };

    /**
     * Fail machine with the same three-state shape as the pass machine. Its exceptions are mapped
     * through __exMap_fail.
     */
    class __failFSM extends aos.jack.jak.plan.PlanFSM implements aos.jack.jak.core.Generator {
        private int __breakLevel = 0;

    /**
     * Drives states 10 to 12 exactly like the pass machine, logging with the fail label.
     */
    public int run(int __code) throws Throwable {
        do {
          try {
if (__tothrow != null) throw __tothrow;
if ((Jak.debugging & 0x80) != 0) {
LogMsg.log(this, 128, __task + "-WithdrawCash.fail:" + Integer.toString(__state));
}
if (__task.nsteps > 0) {
    __task.nsteps--;
    if (__task.nsteps == 0) { agent.changeFocus(); }
}
if (__state < 10) {
__code = super.stdrun(WithdrawCash.this, __code); if (__code == 5 && !agent.changing_focus) continue; else return __code;
};
__curstate = __state;
switch(__state) {
case 10:
__breakLevel = 0;
__state = 11;
continue;
case 11:
__breakLevel = 0;
__state = 12;
continue;
case 12:
if (__pending == null) {
__state = 1;
}
__tothrow = __pending;
continue;
default:
Jak.error( "WithdrawCash.fail" + ": Illegal state");
}
return 5;
          } catch (Throwable __e) {
              handleException(__e, __exMap_fail);
          }
        } while (!agent.changing_focus);
        return 5;
    }

    @Override
	public String  methodName() {
        return "fail";
    }

    /**
     * State 12 gives pidx 4, the last entry of __tt__fail.
     */
    @Override
	public String  stateInfo() {
        int  state = __curstate;
        int  pidx = state < 0 ? -state : state;
        pidx = pidx - 8;
        int si = pidx < 2 ? (pidx == 0 ? 2
                                     : 3) : pidx;

        return __tt__fail[0]+":"+(pidx < 2 ? "??" : __tt__fail[si])+" "+__tt__fail[1]+" ["+__curstate+"]";
    }


        /***** Start Methods ******/
    @Override
	public Object genObject(int __consno) {
        Jak.error("illegal Object Construction");
        return null;
    }

    @Override
	public Cursor   genCursor(  int __consno) throws Exception{
        Jak.error("illegal Cursor Construction");
        return null;
    }

    @Override
	public FSM      genFSM(     int __consno) throws Exception{
        Jak.error("illegal FSM Construction");
        return null;
    }

    @Override
	public boolean  testCondition( int __consno) throws Exception{
        Jak.error("illegal test Construction");
        return false;
    }


        @Override
        public Plan getPlan() { return WithdrawCash.this; }



        /**
         * Tracing for the fail machine is looked up under its own name, separate from the body's
         * trace.
         */
        @Override
        public void enter() {
            __trace = agent.trace("agents.WithdrawCash.fail");
        }

    };

}
