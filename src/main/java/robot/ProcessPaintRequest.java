package robot;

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
import aos.jack.util.thread.Semaphore;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

public class ProcessPaintRequest extends Plan implements GCodeProvider {
    /**
     * 	Auto-generated plan constructor. 
     * 	Should not be called by user code. 
     */

    public ProcessPaintRequest() {}

    /**
     * 	Private constructor called by createPlan to allocate
     * 	an uninitialized plan object. Should not be called
     * 	by user code.
     */

    private ProcessPaintRequest(Task t, ProcessPaintRequest model) {
        // Every task's plan copies the model's resolved event factories and semaphore, so all
        // tasks of this plan share one mutex.
        __agent = model.__agent;
        __ns = model.__ns;
        __planTask = t;
        __logic = t.logic;
        ev = model.ev;
        sp = model.sp;
        mutex = model.mutex;
    }
    /**
     * The following method is auto-generated to perform the simple
     * "translation" of the various fields in this plan for code inside the
     * body of user-defined methods. It should not be called by user code.
     */

    public boolean init_sentinel(NameSpace ns) {
        // Resolution stops at the first lookup that fails and returns false, so later fields stay
        // unset in that case.
        ev = (Paint) ns.findEvent("robot.Paint");
        if (ev == null) {
            warning("Failed to find Paint ev");
            return false;
        }
        sp = (StartPainting) ns.findEvent("robot.StartPainting");
        if (sp == null) {
            warning("Failed to find StartPainting sp");
            return false;
        }
        mutex = (Semaphore) lookupNamedObject("mutex", "aos.jack.util.thread.Semaphore", 0);
        if (mutex == null) {
            warning("Failed to find Semaphore mutex");
            return false;
        }
        return true;
    }
    /**
     * The following two methods are auto-generated as no-ops since the Java
     * plan model requires them to be implemented. They should not be called
     * by user code
     */

    public Plan freeze() {
        return this;
    }

    public Plan unfreeze() {
        return this;
    }
    /**
     * The method below is auto-generated to create Java objects for the Jak
     * program. It should not be called by user programs
     */

    public Object genObject(int __i) {
        aos.jack.jak.core.Jak.error("illegal Object Construction");
        return null;
    }
    /**
     * The method below is auto-generated to create Jak Cursors for the Jak
     * program. It should not be called by user programs
     */

    public Cursor genCursor(int __i) throws Exception {
        aos.jack.jak.core.Jak.error("illegal Cursor Construction");
        return null;
    }
    /**
     * The method below is auto-generated to create Jak finite state machines
     * for the Jak program. It should not be called by user programs
     */

    public FSM genFSM(int __i) throws Exception {
        aos.jack.jak.core.Jak.error("illegal FSM Construction");
        return null;
    }
    /**
     * The method below is auto-generated to provide access to the Jak
     * conditionals for the Jak program. It should not be called by user
     * programs
     */

    public boolean testCondition(int __i) throws Exception {
        aos.jack.jak.core.Jak.error("illegal test Construction");
        return false;
    }
    /**
     * The following method returns the plan body
     */

    public PlanFSM body() {
        return new __bodyFSM();
    }

    class __bodyFSM extends PlanFSM implements Generator {
        private int __breakLevel = 0;

        public Plan getPlan() {
            return ProcessPaintRequest.this;
        }

        public int run(int __retval) throws Throwable {
            // Runs state after state in one call until the agent changes focus, and then returns
            // 5.
            do {
                try {
                    // A stored exception is rethrown here so the catch below routes it through
                    // handleException.
                    if (__tothrow != null) throw __tothrow;
                    if ((Jak.debugging & 0x80) != 0) {
                        LogMsg.log(this, 128, __task + "-ProcessPaintRequest.body:" + Integer.toString(__state));
                    }
                    // A positive step budget counts down once per state and gives up focus when it
                    // reaches zero; a budget of zero or less is never decremented.
                    if (__task.nsteps > 0) {
                        __task.nsteps--;
                        if (__task.nsteps == 0) {
                            agent.changeFocus();
                        }
                    }
                    // States below 10 belong to the shared plan machinery; a result of 5 keeps
                    // looping unless focus is changing.
                    if (__state < 10) {
                        __retval = stdrun(ProcessPaintRequest.this, __retval);
                        if (__retval == 5 && !agent.changing_focus) continue;
                        return __retval;
                    }
                    __curstate = __state;
                    switch(__state) {
                        // Final state: with nothing pending the body moves to state 1, otherwise
                        // the pending exception is rethrown on the next pass.
                        case 14 :
                            if (__pending == null) __state = 1;
                            __tothrow = __pending;
                            continue;
                        // Waits on cursor 0, which genCursor builds from mutex.planWait(), so only
                        // one body at a time gets past this point. A negative state marks a wait
                        // on a subtask, which resumes at 11 on pass and 4 on fail.
                        case 10 :
                            __breakLevel = 0;
                            __task.push(new WaitForFSM(getAgent(), __task, this, 0));
                            __state = -__state;
                            __subtask_pass = 11;
                            __subtask_fail = 4;
                            return 6;
                        // Posts the StartPainting subgoal with this event's colour and sender. The
                        // exception table entry covers state 11 and names 12, the state that
                        // releases the mutex.
                        case 11 :
                            __breakLevel = 2;
                            __task.push(sp.startPainting(ev.colour, ev.from));
                            __state = -__state;
                            __subtask_pass = 12;
                            __subtask_fail = 4;
                            break;
                        // Releases the mutex taken in state 10 once the subgoal has passed.
                        case 12 :
                            __breakLevel = 2;
                            __state = 13;
                            mutex.signal();
                            continue;
                        // Both branches choose state 14, so the break level does not change the
                        // outcome.
                        case 13 :
                            __state = 14;
                            if (__breakLevel < 2) __state = 14;
                            __tothrow = __pending;
                            continue;
                        default :
                            Jak.error("ProcessPaintRequest.body: Illegal state");
                            return 5;
                    }
                    // Reached only from state 11, after the subgoal was pushed, to wait for it.
                    return 6;
                } catch (Throwable __e) {
                    handleException(__e, __exMap_body);
                }
            } while (!agent.changing_focus);
            return 5;
        }

        public String methodName() {
            return "body";
        }

        /**
         * The state is negative while a subtask runs, so its sign is dropped. Subtracting 8 maps
         * states 10 to 14 onto table entries 2 to 6; for example, state -11 gives entry 3, "36".
         * Lower results print "??".
         */
        public String stateInfo() {
            int __st = __curstate;
            String __pn = __tt__body[0];
            String __mn = __tt__body[1];
            if (__st < 0) __st = -__st;
            __st = __st - 8;
            String __sn = __st < 2 ? "??" : __tt__body[__st];
            return __pn + ":" + __sn + " " + __mn + " [" + __curstate + "]";
        }

        public Object genObject(int __i) {
            aos.jack.jak.core.Jak.error("illegal Object Construction");
            return null;
        }

        public Cursor genCursor(int __i) throws Exception {
            // Index 0 is the only cursor, and it is the one the wait in state 10 uses.
            switch(__i) {
                case 0 :
                    return mutex.planWait();
            }
            aos.jack.jak.core.Jak.error("illegal Cursor Construction");
            return null;
        }

        public FSM genFSM(int __i) throws Exception {
            aos.jack.jak.core.Jak.error("illegal FSM Construction");
            return null;
        }

        public boolean testCondition(int __i) throws Exception {
            aos.jack.jak.core.Jak.error("illegal test Construction");
            return false;
        }

        protected aos.jack.jak.fsm.FSM fail() {
            return getPlan().fail();
        }

        protected aos.jack.jak.fsm.FSM pass() {
            return getPlan().pass();
        }

        public void enter() {
            __trace = agent.trace("robot.ProcessPaintRequest.body");
        }

    }
    // end class __bodyFSM

    /**
     * The following method returns the plan context
     */

    public Cursor context() {
        try {
            // The context always holds, so every relevant Paint event can run this plan.
            Cursor cu = Cursor.trueCursor;
            return (Cursor) cu;
        } catch (Exception __e) {
            __e.printStackTrace();
            return Cursor.falseCursor;
        }
    }

    /**
     * getGCodeString returns a second copy of this literal, so both copies must stay identical.
     */
    private static final String encodedData = "H4sIAAAAAAAAAG2Sv08UQRTH9+BAPETA379dBWEPYa+yEUKQIFEDSg4iJZm7He5W9naWndnTi6GxM1ZWJpYmdsbW1sbCxFj4L9jZ2VqI35mdXQdyk3x23773vm/mvZ1bnXHLsvr+WlbhDwx3H8tKV0HTo329+t0jbVCUQp3Tb2iO6PfAvl5WFtQfmVCK+gsy9ajOkKVLYDCT7BtLlx7Q+SXtO2ZpY7CgvixrKDvRcTCsyDwjYFRR6FL+BDgJThnlh2TeaXBGKs7m/RySngPnwQVwUfvk9tYlcFlKr2RSeY6rwE7b1+5r+i2j1w17TNvD1sE1cuh71Pwwa3axx41+b4AJMAkcbU9oW1IGUwaTBqb/Jv4eblAv5tU7DebAAljVVIEHdsEL8BK8Am/BO/AT/MLdwBUootci9i2iRvER2ACPwRaArvgGfABfwFfwHfzAnYpAAlC37zV4Dz6CT+Az+AZ+y9u+FpBwLWZ1yvka8UNRpbsJ5SJmNSYqXQJuI4KCMO4+IfUdl3qurLDE6rdB0qKhIMJnoZLoItJ0G7SNWJOEXkC5rXxmkbtGlLYfkhb1lMv1YhbFNKBtEgoua9ftGmMBJaGduZ25uXupcqMT0fl5m7bLpeclGyumIolDW8QJnS3tleosFPSZ0C8ny8rC64LEQh3NDxvp4Q+4dBMR44LbByJyBuq8Kz5GRISIucri0TptkajJYjqDdiuy3Uoi/KAimjElXiUPb820EhzKbYRewjGhPGBOSc1liQhShXYz9gUltYAuLf7fVWpVoRrzOpK8yYWnxBfLLHbSfeRf3ITHKZdn9RA6dpqpsnlSE4TvODxyudmpQ9tunQUsiadhbceslRXYU89tPyRBYJZK9+N+AwEnz90rqQHn3cmhuOlQ3KkIG7pT3WKLd9bub8lpK2MDf1EZD0ibKGPZD2iVbufRMXN8mBpnIZpYpaLJvDxpxQ/pPx8ZxhT+BQAA";

    /* GCode is supplied through the GCodeProvider interface as a Base64 encoded string. */
    public String getGCodeString() {
    	return "H4sIAAAAAAAAAG2Sv08UQRTH9+BAPETA379dBWEPYa+yEUKQIFEDSg4iJZm7He5W9naWndnTi6GxM1ZWJpYmdsbW1sbCxFj4L9jZ2VqI35mdXQdyk3x23773vm/mvZ1bnXHLsvr+WlbhDwx3H8tKV0HTo329+t0jbVCUQp3Tb2iO6PfAvl5WFtQfmVCK+gsy9ajOkKVLYDCT7BtLlx7Q+SXtO2ZpY7CgvixrKDvRcTCsyDwjYFRR6FL+BDgJThnlh2TeaXBGKs7m/RySngPnwQVwUfvk9tYlcFlKr2RSeY6rwE7b1+5r+i2j1w17TNvD1sE1cuh71Pwwa3axx41+b4AJMAkcbU9oW1IGUwaTBqb/Jv4eblAv5tU7DebAAljVVIEHdsEL8BK8Am/BO/AT/MLdwBUootci9i2iRvER2ACPwRaArvgGfABfwFfwHfzAnYpAAlC37zV4Dz6CT+Az+AZ+y9u+FpBwLWZ1yvka8UNRpbsJ5SJmNSYqXQJuI4KCMO4+IfUdl3qurLDE6rdB0qKhIMJnoZLoItJ0G7SNWJOEXkC5rXxmkbtGlLYfkhb1lMv1YhbFNKBtEgoua9ftGmMBJaGduZ25uXupcqMT0fl5m7bLpeclGyumIolDW8QJnS3tleosFPSZ0C8ny8rC64LEQh3NDxvp4Q+4dBMR44LbByJyBuq8Kz5GRISIucri0TptkajJYjqDdiuy3Uoi/KAimjElXiUPb820EhzKbYRewjGhPGBOSc1liQhShXYz9gUltYAuLf7fVWpVoRrzOpK8yYWnxBfLLHbSfeRf3ITHKZdn9RA6dpqpsnlSE4TvODxyudmpQ9tunQUsiadhbceslRXYU89tPyRBYJZK9+N+AwEnz90rqQHn3cmhuOlQ3KkIG7pT3WKLd9bub8lpK2MDf1EZD0ibKGPZD2iVbufRMXN8mBpnIZpYpaLJvDxpxQ/pPx8ZxhT+BQAA";
    }
    
    /**
     * On a decode failure this prints the trace and returns null instead of throwing.
     */
    public Base getGCode(TypeDict dict) {
        try {
        	return JacobUtils.decodeFromString(encodedData, dict);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Single exception table entry for the subgoal state; it is used by handleException in run.
     */
    private static ExMap[] __exMap_body = { new ExMap(11, 11, 12, null), };

    /**
     * The first two entries give the plan file and method; the rest are indexed by stateInfo as
     * the state minus 8.
     */
    private static String[] __tt__body = { "robot/ProcessPaintRequest.plan", "body", "34", "36", "39", "38", "31", };
    /**Plan constructor for a specific Paint event.*/

    private ProcessPaintRequest(Paint ev, Task t, ProcessPaintRequest model) {
        // Replaces the model's event with the one actually posted, after copying the shared
        // fields.
        this(t, model);
        this.ev = ev;
    }
    /**Signature of the handled event.*/

    protected Signature eventSignature(int i) {
        return ev.getSignature(i);
    }
    /**This function should return the name of the event handled by this plan*/

    public String handledEvent() {
        return "robot.Paint";
    }

    /**Relevance test*/

    public boolean __relevant(Event ev) {
        // A disabled namespace makes the plan irrelevant, whatever the event.
        return __ns.isEnabled() && relevant((Paint) ev);
    }

    /**
    Create an instance of this plan so that it can be run as a task.*/
    public Plan createPlan(Event ev, Task t) {
        // Any event other than Paint gets null, and no plan is built for it.
        if (!(ev instanceof Paint)) return null;
        Paint pe = (Paint) ev;
        return new ProcessPaintRequest(pe, t, this);
    }
    /**
        This method is the relevance test.*/
    static boolean relevant(Paint pe) {
        // Every Paint event is accepted.
        return true;
    }
    // end method relevant

    /**General information about this plan*/

    public String getDocumentation() {
        return "/**\n" + " * \n" + " */\n";
    }
    // This plan is defined in pan file ProcessPaintRequest.plan

    /**
    Data variable "ev".*/
    public robot.Paint ev;
    /**
    Data variable "sp".*/
    public robot.StartPainting sp;
    /**
    Data variable "mutex".*/
    public aos.jack.util.thread.Semaphore mutex;
    // end declaration of data variables in plan

    private static final String[] __planVariableNames = { "ev", "sp", "mutex", };

    private static final String[] __planVariableTypes = { "robot.Paint", "robot.StartPainting", "aos.jack.util.thread.Semaphore", };

    public String[] variableNames() {
        return __planVariableNames;
    }

    public String[] variableTypes() {
        return __planVariableTypes;
    }

    /**
     * Indices follow the order of __planVariableNames; any other index throws.
     */
    public Object getVariable(int num) {
        switch(num) {
            case 0 :
                return ToObject.box(ev);
            case 1 :
                return ToObject.box(sp);
            case 2 :
                return ToObject.box(mutex);
        }
        throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + num);
    }

    private static final String[] __reasoningMethods = { "body", };

    public String[] reasoningMethods() {
        // This plan's reasoning methods are combined with those of the base plan.
        return mergeReasoningMethods(__reasoningMethods, super.reasoningMethods());
    }
}
