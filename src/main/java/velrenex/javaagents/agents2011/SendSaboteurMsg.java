/*
 * Handles a StartSaboteur event by taking the event's Massage text, wrapping it in an Utterance
 * built by uf.utter, sending it to the agent named by ev.SendToAgent, waiting for the reply, and
 * then ending the body by throwing planfailed. The public no-arg instance is the prototype:
 * init_sentinel binds its ev and uf from the namespace. createPlan then builds one instance per
 * event through the private constructors, which share the prototype's agent, namespace and uf and
 * take the new task and event. The body runs as BodyFSM, a resumable state machine whose run loop
 * picks up at __state after each step or suspension. The static name and type arrays let the
 * engine list, label and read plan and body variables by index.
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

public class SendSaboteurMsg extends Plan implements GCodeProvider {
    /**
     * Serialized plan description, returned unchanged by getGCodeString and decoded against a
     * TypeDict by getGCode.
     */
    private static final String encodedPlan
            = "H4sIAAAAAAAAAH2TS28URxDHx/ixZIgh7zeks5Awa6zerEUUicUI81KIsIO8zg0JtXdrl7Fnp0fTPYutiOQQ5RvkkC+QW8Q34JorEt8gueTAlQMXZP4107Meltgt/bZ76tXVVbXf7J7xPK92zfOm/sXh/B6WV6wpxxEnm3b7ET6DGTDrbObcXqv4Ht1zyyuF1Y9KAHauTbHLG97E2qssDulsfHDMyXzPHd7kCPPgeJnJCfBWTil5G7yTM/U/4d8F74H3K+GPsd0H4EP2+Gj8hAnXj8En4FPwWZkQ250Ep9j189KV8xDgi+LZTlx3+/xEBY5PfJ+YLE/pe9DZ1eA04FZ/Cb5y5zPuzJwFgdOXBBUaaPwT8A+ajzpNI940fKbPgxXHGvgF/A7+BH+Bh+AR+Bv9xstn8J4Z3DfTBHfANvgZ/Ap+A3+Ax+A/8BzzgeGYRbtn0bVZtGEOurmn4Bl4gQJCX4Ou9i1P8e1IxR2Kex21qS1l6aoZDJUx4bC5pUZKDSi2pllsS1+3Ws0JWzlIEEBpI7dUd1tST3LAa7p7AWRDuCkb6ri5sDDviwXBP82OVaktYxx+WdVSDmgEzT0V9yIy4hVdNYHrFSsarakh9XKR7KU6WaeIRirukuHEumJT64hULNJCboOLF78rXDd2E7p0SdCo4f/kC6yUbJbGwqYZtf0H/lUdW9qx3WILSqtS/aO1lPJFhz5wbOUeZ1BdI8ZSrmWe+63QWKmsTU1ukfU74TCJqHz+Ckc8vJKv28tBrs8MF/N1dbWkueCqSgq/PA92MwmpbUpbm7q3y+RF6OtUBO22q0cTS9wIIxJ9/lkWMd3Pv4M67ewMIwnqjbbPdj9sblHXCr0cFKcGu7T9jk3DeCCGuA8JIwSN5KrKP9rFFaKzaywNpc6sTGBsozgoc5MxBiBonKtfEPVzLgbuG5dYZC2EzPoyY0mwb5FnzusgU704ccdi1fkyNyqo34xh1LU6bdUXsxY0hRxP4D/Shs4r6jT3VWhv6DTIWjKlJAqpFzReTXUJ9wfj7wYSwtzYdRij9nyry6C1nC0VWbJd2++ryIyLddlEREmw1OAxfeAXYyP3x0buj82Vlds37/IQ5ocNzHl++B62+YEbuU79sfZ0dWjWSRkdo3WrZO/p3tjoVhjTS7ree+FEBwAA";
    /**
     * On the prototype this is the namespace's StartSaboteur found by init_sentinel; on per-event
     * instances it is replaced by the event being handled.
     */
    public StartSaboteur ev;
    public Utterance uf;
    /**
     * Resolved from the namespace through getIF when a per-event instance is built.
     */
    public SimpleSaboteurAgent speaker1;
    private static ExMap[] bodyExMap;
    /**
     * Index 0 is the plan source name and index 1 the reasoning method; stateInfo maps body state
     * s to index s - 8, so state 10 gives "38" and state 16 gives "31".
     */
    private static String[] bodyStateNames = { "velrenex/javaagents/agents2011/SendSaboteurMsg.plan", "body", "38",
                                               "40", "43", "44", "45", "47", "31" };
    /**
     * Positions match getVariable indices and planVariableTypes: 0 ev, 1 uf, 2 speaker1.
     */
    private static final String[] planVariableNames = { "ev", "uf", "speaker1" };
    private static final String[] planVariableTypes = { "velrenex.javaagents.agents2011.StartSaboteur",
                                                        "velrenex.javaagents.agents2011.Utterance",
                                                        "SimpleSaboteurAgent" };
    private static final String[] reasoningMethods = { "body" };
    /**
     * Position i matches BodyFSM.getVariable(i) and the field named in bodyVariableLocalNames[i].
     */
    private static final String[] bodyVariableNames = { "message", "u1", "u2" };
    private static final String[] bodyVariableTypes = { "String", "Utterance", "Utterance" };
    private static final String[] bodyVariableLocalNames = { "__local__8_0", "__local__8_1", "__local__8_2" };
    /**
     * Accepts every StartSaboteur; __relevant adds the namespace-enabled check.
     */
    static boolean relevant(StartSaboteur ev) { return true; }

    public String getGCodeString() {
        return encodedPlan;
    }

    /**
     * Returns null after printing the stack trace if decoding fails, so callers must handle null.
     */
    public Base getGCode(TypeDict typeDict) {
        try {
            return JacobUtils.decodeFromString(encodedPlan, typeDict);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getDocumentation() {
        return "/**\n" + " * \n" + " */\n";

    }

    public SendSaboteurMsg() {
    }

    /**
     * Copies agent and namespace from the prototype p and attaches to task t and its logic; uf is
     * shared, while ev is overwritten by the event constructor.
     */
    private SendSaboteurMsg(Task t, SendSaboteurMsg p) {
        __agent = p.__agent;
        __ns = p.__ns;
        __planTask = t;
        __logic = t.logic;
        ev = p.ev;
        uf = p.uf;
        // variable initialisation
        this.speaker1 = (SimpleSaboteurAgent) __ns.getIF(SimpleSaboteurAgent.class);
    }

    /**
     * Stops at the first missing event with a warning and false, so uf is not looked up when ev is
     * absent.
     */
    public boolean init_sentinel(NameSpace n) {
        this.ev = (StartSaboteur) n.findEvent("velrenex.javaagents.agents2011.StartSaboteur");
        if (this.ev == null) {
            warning("StartSaboteur ev: is not found in the capability/agent this plan comes from");
            return false;
        }
        this.uf = (Utterance) n.findEvent("velrenex.javaagents.agents2011.Utterance");
        if (this.uf == null) {
            warning("Utterance uf: is not found in the capability/agent this plan comes from");
            return false;
        }
        return true;
    }

    public Plan freeze() {
        return this;
    }

    public Plan unfreeze() {
        return this;
    }

    /**
     * The plan itself defines no generated objects, cursors, FSMs or tests; any index reports
     * Jak.error and returns null or false.
     */
    public Object genObject(int x) {
        Jak.error("illegal Object Construction");
        return null;
    }

    public Cursor genCursor(int x) throws Exception {
        Jak.error("illegal Cursor Construction");
        return null;
    }

    public FSM genFSM(int x) throws Exception {
        Jak.error("illegal FSM Construction");
        return null;
    }

    public boolean testCondition(int x) throws Exception {
        Jak.error("illegal test Construction");
        return false;
    }

    /**
     * A fresh BodyFSM per call gives each execution its own locals and state.
     */
    public PlanFSM body() {
        return new BodyFSM();
    }

    class BodyFSM extends PlanFSM implements Generator {
        // field names are listed in bodyVariableLocalNames
        String __local__8_0;
        Utterance __local__8_1;
        Utterance __local__8_2;
        /**
         * Set to 4 when the body starts at state 10.
         */
        private int __breakLevel = 0;

        /**
         * Each loop turn runs one state; the result codes used here are 5 to keep going or yield
         * and 6 to suspend on a pushed sub-FSM.
         */
        public int run(int __result) throws Throwable {
            while (true) {
                try {
                    // Handle any pending exception first
                    if (__tothrow != null) {
                        throw __tothrow;
                    }
                    // Bit 0x80 enables per-state tracing at log level 128.
                    if ((Jak.debugging & 0x80) != 0) {
                        LogMsg.log(this, 128, __task + "-SendSaboteurMsg.body:" + Integer.toString(__state));
                    }
                    // Only a positive step budget is counted down; when it reaches zero, for
                    // example from 1, the agent is told to change focus.
                    if (__task.nsteps > 0 && --__task.nsteps == 0) {
                        agent.changeFocus();
                    }
                    // States below 10 belong to the base class's stdrun; the loop continues only
                    // while it returns 5 and no focus change is under way.
                    if (__state < 10) {
                        __result = super.stdrun(SendSaboteurMsg.this, __result);
                        if (__result != 5 || agent.changing_focus) {
                            return __result;
                        }
                        continue;
                    }
                    // Saved so stateInfo can report the state even after __state is negated for a
                    // suspension.
                    __curstate = __state;
                    switch (__curstate) {
                        case 10:
                            __breakLevel = 4;
                            __local__8_0 = ev.Massage;
                            __state = 11;
                            break;
                        case 11:
                            __local__8_1 = uf.utter(__local__8_0);
                            __state = 12;
                            break;
                        case 12:
                            // The next state is set before sending, so an exception from send is
                            // handled with the state already at 13.
                            __state = 13;
                            agent.send(ev.SendToAgent, __local__8_1);
                            break;
                        case 13:
                            // Waits on cursor index 0, which genCursor maps to
                            // __local__8_1.replied(). The negated state marks the suspension;
                            // success resumes at 14, failure goes to state 4, and returning 6
                            // hands control to the task.
                            __task.push(new WaitForFSM(getAgent(), __task, this, 0));
                            __state = -__state;
                            __subtask_pass = 14;
                            __subtask_fail = 4;
                            return 6;
                        case 14:
                            // The reply is cast to Utterance, so a reply of another type throws
                            // ClassCastException into handleException.
                            __local__8_2 = (Utterance) __local__8_1.getReply();
                            __state = 15;
                            break;
                        case 15:
                            // Thrown into the catch below, where handleException with bodyExMap
                            // decides the next state.
                            throw planfailed;
                        case 16:
                            // With nothing pending, the body finishes through state 1; otherwise
                            // the pending exception is rethrown at the top of the next turn.
                            if (__pending == null) {
                                __state = 1;
                            }
                            __tothrow = __pending;
                            break;
                        default:
                            // Following code should be unreachable
                            Jak.error("SendSaboteurMsg.body: Illegal state");
                            return 5;
                    }

                } catch (Throwable __ex) {
                    handleException(__ex, bodyExMap);
                }
                // Keeps stepping unless a focus change is under way, in which case run yields with
                // 5.
                if (!agent.changing_focus) {
                    continue;
                }
                return 5;
            }
        }

        public String methodName() {
            return "body";
        }

        /**
         * Example: __curstate -13 becomes 13, then index 5, giving "44"; states below 10 map to
         * indices under 2 and print "??".
         */
        public String stateInfo() {
            int st = __curstate;
            String planName = bodyStateNames[0];
            String reasoningMethodName = bodyStateNames[1];
            if (st < 0) {
                st = -st;
            }
            st -= 8;
            String stateName = (st < 2) ? "??" : bodyStateNames[st];
            return planName + ":" + stateName + " " + reasoningMethodName + " [" + __curstate + "]";
        }

        public Object genObject(int x) {
            Jak.error("illegal Object Construction");
            return null;
        }

        public Cursor genCursor(int x) throws Exception {
            switch (x) {
                // The cursor waited on by the WaitForFSM pushed in state 13; it tracks replies to
                // the sent Utterance.
                case 0:
                    return __local__8_1.replied();
                default:
                    Jak.error("illegal Cursor Construction");
                    return null;
            }
        }

        public FSM genFSM(int x) throws Exception {
            Jak.error("illegal FSM Construction");
            return null;
        }

        public boolean testCondition(int x) throws Exception {
            Jak.error("illegal test Construction");
            return false;
        }

        public Plan getPlan() {
            return SendSaboteurMsg.this;
        }

        /**
         * Pass and fail outcomes are delegated to the enclosing plan instance.
         */
        protected FSM fail() {
            return getPlan().fail();
        }

        protected FSM pass() {
            return getPlan().pass();
        }

        public void enter() {
            __trace = agent.trace("velrenex.javaagents.agents2011.SendSaboteurMsg.body");
        }

        /**
         * Indices follow bodyVariableNames: 0 message, 1 u1, 2 u2.
         */
        public Object getVariable(int x) {
            switch (x) {
                case 0:
                    return ToObject.box(__local__8_0);
                case 1:
                    return ToObject.box(__local__8_1);
                case 2:
                    return ToObject.box(__local__8_2);
                default:
                    throw new IndexOutOfBoundsException("Reasoning Method " + methodName() + " does not have variable number "
                            + x);
            }
        }

        public String[] variableNames() {
            return bodyVariableNames;
        }

        public String[] variableTypes() {
            return bodyVariableTypes;
        }

        public String[] variableLocalNames() {
            return bodyVariableLocalNames;
        }

    }

    // Constructor used by createPlan for a handled event
    private SendSaboteurMsg(StartSaboteur ev, Task t, SendSaboteurMsg cx) {
        // Builds from the prototype cx for task t, then replaces the copied ev with the event
        // being handled.
        this(t, cx);
        this.ev = ev;
    }

    /**
     * Signatures come from the bound event, so this needs ev to be set.
     */
    protected Signature eventSignature(int x) {
        return this.ev.getSignature(x);
    }

    public String handledEvent() {
        return "velrenex.javaagents.agents2011.StartSaboteur";
    }

    /**
     * Casts without checking, so e must be a StartSaboteur; a disabled namespace makes the plan
     * irrelevant.
     */
    public boolean __relevant(Event e) {
        return __ns.isEnabled() && relevant((StartSaboteur) e);
    }

    /**
     * Returns null for any other event type; otherwise a new instance is built from this
     * prototype.
     */
    public Plan createPlan(Event e, Task t) {
        if (!(e instanceof StartSaboteur))
            return null;
        StartSaboteur ev = (StartSaboteur) e;
        return (new SendSaboteurMsg(ev, t, this));
    }

    public String[] variableNames() {
        return planVariableNames;
    }

    public String[] variableTypes() {
        return planVariableTypes;
    }

    public Object getVariable(int x) {
        switch (x) {
            case 0:
                return ToObject.box(ev);
            case 1:
                return ToObject.box(uf);
            case 2:
                return ToObject.box(speaker1);
            default:
                throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + x);
        }
    }

    public String[] reasoningMethods() {
        // Adds "body" to the base class's reasoning methods.
        return mergeReasoningMethods(reasoningMethods, super.reasoningMethods());
    }

    /**
     * The context is the true cursor, so the plan applies whenever it is relevant; the catch
     * branch returns the false cursor instead.
     */
    public Cursor context() {
        try {
            return Cursor.trueCursor;
        } catch (Exception e) {
            e.printStackTrace();
            return Cursor.falseCursor;
        }
    }

}
