/*
 * Runs a plan for StartPainting events whose colour is non-empty: it sets the robot's colour,
 * prints a message, waits five seconds, prints again, waits five more seconds and then sends a
 * Finished event back to the sender of the request. The shared prototype finds its event templates
 * in init_sentinel. createPlan copies those templates into a per-task instance that carries the
 * triggering event. body() then returns an inner state machine that walks states 10 to 16 and
 * hands states below 10 to the base class.
 */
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
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

import part.Finished;

public class PaintSpecifiedNewColour extends Plan implements GCodeProvider
{
    /**
     * On the prototype this is the template found by init_sentinel; on a task instance the
     * three-argument constructor replaces it with the triggering event, whose colour and from the
     * body reads.
     */
    public StartPainting ev;
    /**
     * Event template used in state 15 to build the Finished reply through finished(...).
     */
    public Finished fev;
    /**
     * Set only in the task constructor from the namespace's Robot interface, so it is null on the
     * prototype.
     */
    public Robot self;
    private static ExMap[] __exMap_body;
    private final static String __aogj_ = "H4sIAAAAAAAAALWSz0/UQBTHuyAVV/nhT/zt8MOlC6SQKBdAAiJEDRIEDt5I2b7drXantZ0WN4Z48O7FGM9ePHryYuLFv8GzVw8e/As0+J12upaNJl6c5NN5ffPem3nfmenmiKZp+nNNK3yDMbGPoaWjoOhQvk41d0gbHAJdKkZX8+Fcbve+GlrmVD9ZokzSCzL0SC6tmIXv54Yq3a1ii8p3VMsMmXkM9GSn6QV9oL91vuPgRELhD+VPglPgdK68LKidAQMy42yrl7bUc+A8uAAuKl+PjLsELsvUK1mqPAcDg2nryj2kZrk6rOxe7eDoa/vvz//k6yh7JGdn9aUCV0EJjAJD2SVlS8pgTDGaYyzHOB7BV/ATDwHddE6B62BRsQbqYA+8AK/Aa/AWvMP9D4AHYBvsgmfgJXgD3oMP4CP4BD6DL+A7+JG+my48oC48BR2C69hfx/l1nEu/BubAMrgPYvmy112Lr1sOF5s+VZyqQ/Ya7S55rhcFgbfjicm/LJo1H5mWF5oPrcojk2xTVrrlVWZA1CAuLOF4fFNYgUhKOLyWFjzgMmsUI7ZucdulkB1YyxdfzkVRvGY1yE5cph14fkAuxRYXodyzwnY8zyWLs8xtzM3dTjO3mj7NzzPfLxefFhlGQCIKOBxmJemKDd5gPHJdVir9dpou8ZqoG2U2z6Zmi3vF4r9uRHHbRiKISFaoeFzQE6EmI4vKllcc7oR1sn2oMZn9KKlC4nbIMqcUPRFi1QmFaQkRhElAleINqXYqeWKaNauGwCiEzokjr++iXFqy/GRO68jAkNzqjmc3Ja1TSqcZkkgfgkGx0qk8myxvNkNBDdOLhOkHuEmXG0PZlTLZERN1giCPI0KgzdLkGTbExll7rYXQJfKN6f9fekHKJnupBl5joioNJbGR9OvLbdKOy2V5R4myck9zTH5vLq7f2Za3kRhbuNXEuGvFVmKsOC5tULW1OpxXf4Os0ONo4h6Jume3glYdTr8AKF9A94MGAAA=";
    /**
     * Entry 0 is the file name and entry 1 the method name; stateInfo reads later entries by state
     * minus 8, so state 10 maps to entry 2 and state 16 to entry 8.
     */
    private final static String[] __tt__body = { "robot/PaintSpecifiedNewColour.plan", "body", "33", "34", "35", "36", "37", "38", "30" };
    private final static String[] __planVariableNames;
    private final static String[] __planVariableTypes;
    private final static String[] __reasoningMethods;

    /**
     * A null or empty colour makes the plan inapplicable, so a StartPainting event with colour ""
     * is not handled here.
     */
    static boolean relevant(final StartPainting ev) {
        return ev.colour != null && ev.colour.length() > 0;
    }

    @Override
    public String getGCodeString() {
        return "H4sIAAAAAAAAALWSz0/UQBTHuyAVV/nhT/zt8MOlC6SQKBdAAiJEDRIEDt5I2b7drXantZ0WN4Z48O7FGM9ePHryYuLFv8GzVw8e/As0+J12upaNJl6c5NN5ffPem3nfmenmiKZp+nNNK3yDMbGPoaWjoOhQvk41d0gbHAJdKkZX8+Fcbve+GlrmVD9ZokzSCzL0SC6tmIXv54Yq3a1ii8p3VMsMmXkM9GSn6QV9oL91vuPgRELhD+VPglPgdK68LKidAQMy42yrl7bUc+A8uAAuKl+PjLsELsvUK1mqPAcDg2nryj2kZrk6rOxe7eDoa/vvz//k6yh7JGdn9aUCV0EJjAJD2SVlS8pgTDGaYyzHOB7BV/ATDwHddE6B62BRsQbqYA+8AK/Aa/AWvMP9D4AHYBvsgmfgJXgD3oMP4CP4BD6DL+A7+JG+my48oC48BR2C69hfx/l1nEu/BubAMrgPYvmy112Lr1sOF5s+VZyqQ/Ya7S55rhcFgbfjicm/LJo1H5mWF5oPrcojk2xTVrrlVWZA1CAuLOF4fFNYgUhKOLyWFjzgMmsUI7ZucdulkB1YyxdfzkVRvGY1yE5cph14fkAuxRYXodyzwnY8zyWLs8xtzM3dTjO3mj7NzzPfLxefFhlGQCIKOBxmJemKDd5gPHJdVir9dpou8ZqoG2U2z6Zmi3vF4r9uRHHbRiKISFaoeFzQE6EmI4vKllcc7oR1sn2oMZn9KKlC4nbIMqcUPRFi1QmFaQkRhElAleINqXYqeWKaNauGwCiEzokjr++iXFqy/GRO68jAkNzqjmc3Ja1TSqcZkkgfgkGx0qk8myxvNkNBDdOLhOkHuEmXG0PZlTLZERN1giCPI0KgzdLkGTbExll7rYXQJfKN6f9fekHKJnupBl5joioNJbGR9OvLbdKOy2V5R4myck9zTH5vLq7f2Za3kRhbuNXEuGvFVmKsOC5tULW1OpxXf4Os0ONo4h6Jume3glYdTr8AKF9A94MGAAA=";
    }

    /**
     * Decodes the same embedded string that getGCodeString returns, using the given dictionary; on
     * an IOException it prints the trace and returns null.
     */
    @Override
    public Base getGCode(final TypeDict dict) {
        Base result = null;
        try {
            result = JacobUtils.decodeFromString("H4sIAAAAAAAAALWSz0/UQBTHuyAVV/nhT/zt8MOlC6SQKBdAAiJEDRIEDt5I2b7drXantZ0WN4Z48O7FGM9ePHryYuLFv8GzVw8e/As0+J12upaNJl6c5NN5ffPem3nfmenmiKZp+nNNK3yDMbGPoaWjoOhQvk41d0gbHAJdKkZX8+Fcbve+GlrmVD9ZokzSCzL0SC6tmIXv54Yq3a1ii8p3VMsMmXkM9GSn6QV9oL91vuPgRELhD+VPglPgdK68LKidAQMy42yrl7bUc+A8uAAuKl+PjLsELsvUK1mqPAcDg2nryj2kZrk6rOxe7eDoa/vvz//k6yh7JGdn9aUCV0EJjAJD2SVlS8pgTDGaYyzHOB7BV/ATDwHddE6B62BRsQbqYA+8AK/Aa/AWvMP9D4AHYBvsgmfgJXgD3oMP4CP4BD6DL+A7+JG+my48oC48BR2C69hfx/l1nEu/BubAMrgPYvmy112Lr1sOF5s+VZyqQ/Ya7S55rhcFgbfjicm/LJo1H5mWF5oPrcojk2xTVrrlVWZA1CAuLOF4fFNYgUhKOLyWFjzgMmsUI7ZucdulkB1YyxdfzkVRvGY1yE5cph14fkAuxRYXodyzwnY8zyWLs8xtzM3dTjO3mj7NzzPfLxefFhlGQCIKOBxmJemKDd5gPHJdVir9dpou8ZqoG2U2z6Zmi3vF4r9uRHHbRiKISFaoeFzQE6EmI4vKllcc7oR1sn2oMZn9KKlC4nbIMqcUPRFi1QmFaQkRhElAleINqXYqeWKaNauGwCiEzokjr++iXFqy/GRO68jAkNzqjmc3Ja1TSqcZkkgfgkGx0qk8myxvNkNBDdOLhOkHuEmXG0PZlTLZERN1giCPI0KgzdLkGTbExll7rYXQJfKN6f9fekHKJnupBl5joioNJbGR9OvLbdKOy2V5R4myck9zTH5vLq7f2Za3kRhbuNXEuGvFVmKsOC5tULW1OpxXf4Os0ONo4h6Jume3glYdTr8AKF9A94MGAAA=", dict);
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String getDocumentation() {
        return "/**\n * \n */\n";
    }

    /**
     * Binds both event templates from the receiving namespace and fails with a warning if either
     * is missing; StartPainting is checked first, so a failure there skips the Finished lookup.
     */
    @Override
    public boolean init_sentinel(final NameSpace rcvr) {
        this.ev = (StartPainting)rcvr.findEvent("robot.StartPainting");
        if (this.ev == null) {
            this.warning("Failed to find StartPainting ev");
            return false;
        }
        this.fev = (Finished)rcvr.findEvent("part.Finished");
        if (this.fev == null) {
            this.warning("Failed to find Finished fev");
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
     * The plan itself builds no objects, cursors, FSMs or tests; the cursors the body waits on
     * come from __bodyFSM.genCursor.
     */
    @Override
    public Object genObject(final int name) {
        Jak.error("illegal Object Construction");
        return null;
    }

    @Override
    public Cursor genCursor(final int name) throws Exception {
        Jak.error("illegal Cursor Construction");
        return null;
    }

    @Override
    public FSM genFSM(final int name) throws Exception {
        Jak.error("illegal FSM Construction");
        return null;
    }

    @Override
    public boolean testCondition(final int name) throws Exception {
        Jak.error("illegal test Construction");
        return false;
    }

    /**
     * Each call builds a fresh state machine tied to this plan instance, so its state is not
     * shared between runs.
     */
    @Override
    public PlanFSM body() {
        return new __bodyFSM();
    }

    public PaintSpecifiedNewColour() {
    }

    /**
     * Copies the agent and namespace from the prototype, binds the new task and its logic, and
     * looks up the Robot interface for self.
     */
    private PaintSpecifiedNewColour(final Task t, final PaintSpecifiedNewColour old) {
        super.__agent = old.__agent;
        super.__ns = old.__ns;
        super.__planTask = t;
        super.__logic = t.logic;
        this.ev = old.ev;
        this.fev = old.fev;
        this.self = (Robot)this.__ns.getIF(Robot.class);
    }

    /**
     * Runs the copying constructor first and then overrides ev, so the body sees the actual
     * request rather than the template.
     */
    private PaintSpecifiedNewColour(final StartPainting t, final Task task, final PaintSpecifiedNewColour old) {
        this(task, old);
        this.ev = t;
    }

    @Override
    protected Signature eventSignature(final int servnum) {
        return this.ev.getSignature(servnum);
    }

    @Override
    public String handledEvent() {
        return "robot.StartPainting";
    }

    @Override
    public boolean __relevant(final Event e) {
        // The plan applies only while its namespace is enabled and the request's colour passes
        // relevant.
        return super.__ns.isEnabled() && relevant((StartPainting)e);
    }

    @Override
    public Plan createPlan(final Event e, final Task t) {
        // Any event that is not a StartPainting yields no plan instance.
        if (!(e instanceof StartPainting)) {
            return null;
        }
        final StartPainting pe = (StartPainting)e;
        return new PaintSpecifiedNewColour(pe, t, this);
    }

    @Override
    public String[] variableNames() {
        return PaintSpecifiedNewColour.__planVariableNames;
    }

    @Override
    public String[] variableTypes() {
        return PaintSpecifiedNewColour.__planVariableTypes;
    }

    @Override
    public Object getVariable(final int i) {
        // Indices follow the order of __planVariableNames: 0 is ev, 1 is fev and 2 is self; any
        // other index throws.
        switch (i) {
            case 0: {
                return ToObject.box(this.ev);
            }
            case 1: {
                return ToObject.box(this.fev);
            }
            case 2: {
                return ToObject.box(this.self);
            }
            default: {
                throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + i);
            }
        }
    }

    @Override
    public String[] reasoningMethods() {
        // Adds "body" to whatever reasoning methods the parent reports.
        return this.mergeReasoningMethods(PaintSpecifiedNewColour.__reasoningMethods, super.reasoningMethods());
    }

    @Override
    public Cursor context() {
        try {
            // The context always holds, so any relevant StartPainting event can select this plan.
            return Cursor.trueCursor;
        }
        catch (Exception e) {
            e.printStackTrace();
            return Cursor.falseCursor;
        }
    }

    static {
        // The three arrays line up by index with the getVariable cases.
        __planVariableNames = new String[] { "ev", "fev", "self" };
        __planVariableTypes = new String[] { "robot.StartPainting", "Finished", "robot.Robot" };
        __reasoningMethods = new String[] { "body" };
    }

    class __bodyFSM extends PlanFSM implements Generator
    {
        /**
         * Reset to 0 when the body enters state 10.
         */
        private int __breakLevel;
        
        __bodyFSM() {
            this.__breakLevel = 0;
        }
        
        // Steps through the plan body; each state change re-enters the loop until focus changes.
        @Override
        public int run(int event) throws Throwable {
            do {
                try {
                    // State 16 copies __pending here, so a pending throwable is rethrown and
                    // passes through handleException in the catch below.
                    if (this.__tothrow != null) {
                        throw this.__tothrow;
                    }
                    // Bit 0x80 of the debugging mask logs each state visited.
                    if ((Jak.debugging & 0x80) != 0x0) {
                        LogMsg.log(this, 128, this.__task + "-PaintSpecifiedNewColour.body:" + Integer.toString(this.__state));
                    }
                    // A positive step budget counts down, and reaching 0 requests a focus change,
                    // which ends the loop after this step.
                    if (this.__task.nsteps > 0) {
                        --this.__task.nsteps;
                        if (this.__task.nsteps == 0) {
                            this.agent.changeFocus();
                        }
                    }
                    // States below 10 belong to the base class; its result code 5 loops again
                    // unless focus is changing, and any other code is returned.
                    if (this.__state < 10) {
                        event = super.stdrun(PaintSpecifiedNewColour.this, event);
                        if (event == 5 && !this.agent.changing_focus) {
                            continue;
                        }
                        return event;
                    }
                    // Recorded so that stateInfo can report where the body is.
                    this.__curstate = this.__state;
                    switch (this.__state) {
                        case 10: {
                            this.__breakLevel = 0;
                            this.__state = 11;
                            // The colour is set before the first message is printed, so the
                            // message reflects the new setting.
                            PaintSpecifiedNewColour.this.self.setColour(PaintSpecifiedNewColour.this.ev.colour);
                            continue;
                        }
                        case 11: {
                            this.__state = 12;
                            System.out.println("Painting part the requested colour: " + PaintSpecifiedNewColour.this.ev.colour);
                            continue;
                        }
                        case 12: {
                            // Waits on cursor 0, a 5000 ms timer; the state is negated while the
                            // subtask runs, success resumes at 13, failure goes to state 4, and
                            // returning 6 yields to the pushed wait.
                            this.__task.push(new WaitForFSM(this.getAgent(), this.__task, this, 0));
                            this.__state = -this.__state;
                            this.__subtask_pass = 13;
                            this.__subtask_fail = 4;
                            return 6;
                        }
                        case 13: {
                            this.__state = 14;
                            System.out.println("Painting part the requested colour: " + PaintSpecifiedNewColour.this.ev.colour);
                            continue;
                        }
                        case 14: {
                            // Second wait on cursor 1, also 5000 ms, resuming at 15 on success.
                            this.__task.push(new WaitForFSM(this.getAgent(), this.__task, this, 1));
                            this.__state = -this.__state;
                            this.__subtask_pass = 15;
                            this.__subtask_fail = 4;
                            return 6;
                        }
                        case 15: {
                            this.__state = 16;
                            // The reply carries self.paintColour rather than ev.colour and goes to
                            // ev.from, the sender of the request.
                            this.agent.send(PaintSpecifiedNewColour.this.ev.from, PaintSpecifiedNewColour.this.fev.finished(PaintSpecifiedNewColour.this.self.paintColour));
                            continue;
                        }
                        case 16: {
                            // With nothing pending the body moves to state 1, which stdrun
                            // handles; otherwise the pending throwable is raised on the next pass.
                            if (this.__pending == null) {
                                this.__state = 1;
                            }
                            this.__tothrow = this.__pending;
                            continue;
                        }
                        default: {
                            // An unknown state reports an error and returns 5 without looping.
                            Jak.error("PaintSpecifiedNewColour.body: Illegal state");
                            return 5;
                        }
                    }
                }
                catch (Throwable e) {
                    // Failures, including rethrown pending ones, go to handleException with the
                    // body's exception map, and the loop carries on.
                    this.handleException(e, PaintSpecifiedNewColour.__exMap_body);
                }
            } while (!this.agent.changing_focus);
            // Returned once the agent is changing focus.
            return 5;
        }
        
        @Override
        public String methodName() {
            return "body";
        }
        
        @Override
        public String stateInfo() {
            // Takes the absolute value of the state and subtracts 8; results below 2 give "??".
            // For example, state -12 becomes 12, then 4, which selects entry 4, and state 1
            // becomes -7, which gives "??".
            int tt = this.__curstate;
            final String file = PaintSpecifiedNewColour.__tt__body[0];
            final String func = PaintSpecifiedNewColour.__tt__body[1];
            if (tt < 0) {
                tt = -tt;
            }
            tt -= 8;
            final String token = (tt < 2) ? "??" : PaintSpecifiedNewColour.__tt__body[tt];
            return file + ":" + token + " " + func + " [" + this.__curstate + "]";
        }
        
        @Override
        public Object genObject(final int name) {
            Jak.error("illegal Object Construction");
            return null;
        }
        
        @Override
        public Cursor genCursor(final int name) throws Exception {
            // Both waits use the same 5000 ms elapsed-time cursor, selected by the index passed to
            // WaitForFSM.
            switch (name) {
                case 0: {
                    return PaintSpecifiedNewColour.this.elapsedMillis(5000L);
                }
                case 1: {
                    return PaintSpecifiedNewColour.this.elapsedMillis(5000L);
                }
                default: {
                    Jak.error("illegal Cursor Construction");
                    return null;
                }
            }
        }
        
        @Override
        public FSM genFSM(final int name) throws Exception {
            Jak.error("illegal FSM Construction");
            return null;
        }
        
        @Override
        public boolean testCondition(final int name) throws Exception {
            Jak.error("illegal test Construction");
            return false;
        }
        
        @Override
        public Plan getPlan() {
            return PaintSpecifiedNewColour.this;
        }
        
        /**
         * Success and failure of the body are delegated to the owning plan.
         */
        @Override
        protected FSM fail() {
            return this.getPlan().fail();
        }
        
        @Override
        protected FSM pass() {
            return this.getPlan().pass();
        }
        
        @Override
        public void enter() {
            // Attaches the agent's trace for this body when the state machine is entered.
            super.__trace = this.agent.trace("robot.PaintSpecifiedNewColour.body");
        }
    }
}
