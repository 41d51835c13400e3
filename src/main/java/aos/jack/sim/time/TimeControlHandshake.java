package aos.jack.sim.time;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

/**
 * Answers a TimeControl handshake of the time dispatcher in a time managed agent: the agent
 * handles the matching RuntimeControl goal (SETUP, BEGIN, STEP or END) as a subtask, then
 * replies READY with the same mode, whether the goal succeeded or not.
 */
public class TimeControlHandshake extends Plan implements Generator {

    public TimeControl ev;
    public TimeControl tc;
    public RuntimeControl rc;

    private static final String[] __planVariableNames = {"ev", "tc", "rc"};
    private static final String[] __planVariableTypes = {"aos.jack.sim.time.TimeControl", "aos.jack.sim.time.TimeControl", "aos.jack.sim.time.RuntimeControl"};
    private static final String[] __reasoningMethods = {"body"};

    public TimeControlHandshake() {}

    /**
     * Each handled event gets its own plan. It shares the agent, namespace, tc and rc of the
     * prototype, and ev is the event being handled.
     */
    private TimeControlHandshake(TimeControl ev, Task task, TimeControlHandshake old) {
        __agent = old.__agent;
        __ns = old.__ns;
        __planTask = task;
        __logic = task.logic;
        this.ev = ev;
        tc = old.tc;
        rc = old.rc;
    }

    public String getDocumentation() {
        return "/**\n * Answers a TimeControl handshake of the time dispatcher.\n */\n";
    }

    protected Signature eventSignature(int i) { return ev.getSignature(i); }

    public String handledEvent() { return "aos.jack.sim.time.TimeControl"; }

    /**
     * Relevant to every TimeControl event whenever the namespace is enabled.
     */
    public boolean __relevant(Event __ev) {
        return __ns.isEnabled();
    }

    public Plan createPlan(Event __ev, Task task) {
        // Other events get no plan instance.
        if (!(__ev instanceof TimeControl)) return null;
        return new TimeControlHandshake((TimeControl) __ev, task, this);
    }

    /**
     * Both events must be found, or the plan is not usable. tc keeps the looked-up event, and the
     * reply is built from it after createPlan has replaced ev.
     */
    public boolean init_sentinel(NameSpace ns) {
        ev = (TimeControl) ns.findEvent("aos.jack.sim.time.TimeControl");
        if (ev == null) {
            warning("TimeControl ev: is not found in the capability/agent this plan comes from");
            return false;
        }
        tc = ev;
        rc = (RuntimeControl) ns.findEvent("aos.jack.sim.time.RuntimeControl");
        if (rc == null) {
            warning("RuntimeControl rc: is not found in the capability/agent this plan comes from");
            return false;
        }
        return true;
    }

    public String[] variableNames() { return __planVariableNames; }
    public String[] variableTypes() { return __planVariableTypes; }

    public Object getVariable(int i) {
        switch (i) {
        case 0: return ToObject.box(ev);
        case 1: return ToObject.box(tc);
        case 2: return ToObject.box(rc);
        // Indexes follow __planVariableNames.
        default: throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + i);
        }
    }

    public String[] reasoningMethods() { return mergeReasoningMethods(__reasoningMethods, super.reasoningMethods()); }

    public Cursor context() { return Cursor.trueCursor; }

    public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
    public Cursor genCursor(int n) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
    public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
    public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }

    public PlanFSM body() { return new __bodyFSM(); }

    class __bodyFSM extends PlanFSM implements Generator {
        RuntimeControl goal;

        /**
         * States below 10 belong to the standard PlanFSM run, and 10 to 13 are the body steps. The
         * loop goes on until the agent changes focus.
         */
        public int run(int stat) throws Throwable {
            do {
                try {
                    if (__tothrow != null) throw __tothrow;
                    if ((Jak.debugging & 0x80) != 0) LogMsg.log(this, 128, __task + "-TimeControlHandshake.body:" + Integer.toString(__state));
                    // When the step budget runs out, focus changes and the loop ends after this
                    // pass.
                    if (__task.nsteps > 0 && (--__task.nsteps) == 0) agent.changeFocus();
                    if (__state < 10) {
                        stat = super.stdrun(TimeControlHandshake.this, stat);
                        // Any status other than 5, or a focus change, goes back to the caller.
                        // Otherwise the body goes on.
                        if (stat != 5 || agent.changing_focus) return stat;
                        continue;
                    }
                    __curstate = __state;
                    switch (__state) {
                    case 10:
                        // The goal carries the handshake's mode and the handshake itself.
                        goal = rc.create(ev.mode);
                        goal.msg = ev;
                        __state = 11;
                        break;
                    // The goal is a subtask; the reply follows whether or not a plan achieved it.
                    case 11:
                        __task.push(goal);
                        // The state stays negated while the subtask runs. Pass and fail both
                        // resume at 12.
                        __state = -__state;
                        __subtask_pass = 12;
                        __subtask_fail = 12;
                        return 6;
                    case 12:
                        __state = 13;
                        agent.reply(ev, tc.ready(ev.mode));
                        break;
                    case 13:
                        // A pending throwable is thrown at the top of the next pass. With none,
                        // the plan goes back to state 1 of the standard run.
                        if (__pending == null) __state = 1;
                        __tothrow = __pending;
                        break;
                    default:
                        Jak.error("TimeControlHandshake.body: Illegal state");
                        return 5;
                    }
                } catch (Throwable e) {
                    handleException(e, null);
                }
            } while (!agent.changing_focus);
            return 5;
        }

        public String methodName() { return "body"; }
        public Object genObject(int n) { Jak.error("illegal Object Construction"); return null; }
        public Cursor genCursor(int n) throws Exception { Jak.error("illegal Cursor Construction"); return null; }
        public FSM genFSM(int n) throws Exception { Jak.error("illegal FSM Construction"); return null; }
        public boolean testCondition(int n) throws Exception { Jak.error("illegal test Construction"); return false; }
        public Plan getPlan() { return TimeControlHandshake.this; }
        protected FSM fail() { return getPlan().fail(); }
        protected FSM pass() { return getPlan().pass(); }
        public void enter() { __trace = agent.trace("aos.jack.sim.time.TimeControlHandshake.body"); }
    }
}
