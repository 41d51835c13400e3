package aos.jack.jak.agent;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.BDIGoalEvent;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.LogicException;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.logic.Variable;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.jak.trace.Trace;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Agents, events, plans and a capability written as the compiler writes them. */
public class AgentTest {
    /**
     * Binary-name prefix of the nested classes: the runtime finds events and plans by these names.
     */
    static final String T = "aos.jack.jak.agent.AgentTest$";

    /** A goal with a number that tells the plans which of them are relevant. */
    public static class Job extends BDIGoalEvent {
        public int n;

        public Job job(int n) {
            Job e = new Job();
            e.init(this);
            e.n = n;
            return e;
        }
    }

    /** A goal whose type says that no other plan is tried when the chosen one fails. */
    public static class Stubborn extends Job {
        /**
         * Sets the behaviour attribute Recover to never, but only when the behaviour object is of
         * this event's own behaviour class.
         */
        protected boolean initBehavior() {
            // Having no behaviour object is not a failure; there is simply nothing to set.
            if (behavior == null) return true;
            if (!super.initBehavior()) return false;
            Class c = getMyBehavior();
            if (c == null || !c.isAssignableFrom(behavior.getClass())) return true;
            if (!behavior.setAttribute("Recover", "never")) return false;
            return true;
        }

        public Stubborn stubborn(int n) {
            Stubborn e = new Stubborn();
            e.init(this);
            e.n = n;
            return e;
        }
    }

    /** A plain event: no other plan is tried when the chosen one fails. */
    public static class Chore extends Event {
        public Chore chore() {
            Chore e = new Chore();
            e.init(this);
            return e;
        }
    }

    public static class Ask extends MessageEvent {
        public Ask ask(String text) {
            Ask e = new Ask();
            e.init(this);
            e.message = text;
            return e;
        }
    }

    public static class Worker extends Agent {
        List<String> log = new Vector<String>();
        Helping helping_cap;
        public Job job;
        Chore chore;

        public Worker(String name) {
            super(name);
            // Init passes and startAgent run only when Worker is the most derived type; startAgent
            // comes last, after both passes.
            boolean top = getAgentType() == Worker.class;
            if (top) {
                __init1();
                __init2();
            }
            if (top) startAgent();
        }

        public Class getAgentType() {
            return Worker.class;
        }

        public void __init1() {
            super.__init1();
            // The capability may already exist from init_desc and is then not replaced.
            if (helping_cap == null) {
                helping_cap = new Helping(this);
                helping_cap.__initCapability(this, "helping_cap");
            }
            helping_cap.__init1();
        }

        public void __init2() {
            super.__init2();
            helping_cap.__init2();
            // The event prototypes are looked up by the names registered in __init_desc.
            job = (Job) findEvent(T + "Job");
            chore = (Chore) findEvent(T + "Chore");
        }

        private synchronized void __init_desc() {
            helping_cap = new Helping(this);
            helping_cap.__initCapability(this, "helping_cap");
            helping_cap.init_desc();
            addEvent(T + "Job", 3);
            addEvent(T + "Chore", 3);
            addEvent(T + "Ask", 5);
            // The order of registration is the order in which applicable plans are tried, e.g.
            // Failing before Chosen for job 1. FailingChore is left out here and is added in one
            // test.
            for (String p : new String[] {"NotRelevant", "NoContext", "Failing", "Pick", "Chosen", "Asker", "Answerer"})
                addPlan(T + p, 0);
        }

        public void init_desc() {
            // The descriptor is named first; super's parts are added before this agent's events
            // and plans.
            newAgentDesc("Worker");
            super.init_desc();
            __init_desc();
        }

        public synchronized void __bindNames() {
            super.__bindNames();
            helping_cap.__bindNames();
        }
    }

    /** A capability with a plan of its own and a named data item made by its creator. */
    public static class Helping extends Capability {
        public StringBuilder tool;

        public Helping(NameSpace ns) {
            super(ns);
        }

        public void __init1() {
            setNamedCreator("tool", "java.lang.StringBuilder", new DataCreator(true) {
                public Object create() {
                    // The tool is made at most once and registered under its name; later calls
                    // return the same object.
                    if (tool == null) setNamedObject("tool", "java.lang.StringBuilder", tool = new StringBuilder("hammer"));
                    return tool;
                }
            }, true);
        }

        public void __init2() {
            getNamedObject("tool", "java.lang.StringBuilder");
            autorun();
        }

        public synchronized void __init_desc() {
            // The agent's Job is mapped to the same name inside the capability, so CapPlan can
            // handle the agent's Job events.
            externals.put(T + "Job", T + "Job");
            addNamedObject("tool", "java.lang.StringBuilder", 16);
            addPlan(T + "CapPlan", 0);
        }

        public synchronized void __bindNames() {
            super.__bindNames();
            __bindToPlan(T + "CapPlan");
        }
    }

    /**
     * The common part of the plans: body state 10 runs act() (false fails the plan), then, if
     * the plan has a wait condition, waits for it (2 s at most) and runs after().
     */
    public abstract static class TestPlan extends Plan {
        Event ev;

        abstract boolean act() throws Exception;

        Cursor waitCondition() {
            return null;
        }

        void after() {}

        abstract TestPlan make();

        List<String> log() {
            return ((Worker) __agent).log;
        }

        /**
         * The prototype makes a fresh instance per task, copying agent, namespace, task and logic
         * env and keeping the triggering event in ev.
         */
        public Plan createPlan(Event e, Task t) {
            TestPlan p = make();
            p.__agent = __agent;
            p.__ns = __ns;
            p.__planTask = t;
            p.__logic = t.logic;
            p.ev = e;
            return p;
        }

        public boolean __relevant(Event e) {
            // When the namespace is disabled, every plan that keeps this check is irrelevant.
            return __ns.isEnabled();
        }

        /**
         * The plan itself builds nothing; the body FSM below supplies the cursor.
         */
        public Object genObject(int i) { Jak.error("illegal Object Construction"); return null; }
        public Cursor genCursor(int i) { Jak.error("illegal Cursor Construction"); return null; }
        public FSM genFSM(int i) { Jak.error("illegal FSM Construction"); return null; }
        public boolean testCondition(int i) { Jak.error("illegal test Construction"); return false; }

        public PlanFSM body() {
            return new __bodyFSM();
        }

        class __bodyFSM extends PlanFSM implements Generator {
            public Plan getPlan() { return TestPlan.this; }

            /**
             * States below 10 belong to stdrun; 10 and up are this body's own.
             */
            public int run(int __code) throws Throwable {
                do {
                    try {
                        if (__tothrow != null) throw __tothrow;
                        if (__state < 10) {
                            __code = super.stdrun(TestPlan.this, __code);
                            // Code 5 means run again, unless the agent is changing focus, in which
                            // case it is returned.
                            if (__code == 5 && !agent.changing_focus) continue;
                            return __code;
                        }
                        __curstate = __state;
                        switch (__state) {
                        case 10:
                            if (!act()) throw planfailed;
                            // With no wait condition the body goes straight to state 1 for stdrun
                            // to finish.
                            __state = (waitCondition() == null) ? 1 : 11;
                            continue;
                        case 11:
                            // Waits on genCursor(0), i.e. waitCondition(), for at most 2.0
                            // seconds.
                            __task.push(new WaitForFSM(getAgent(), __task, this, 0, 2.0));
                            // A negated state marks the body as suspended on the subtask. It
                            // resumes at 12 if the wait passes and at 4 if it fails.
                            __state = -__state;
                            __subtask_pass = 12;
                            __subtask_fail = 4;
                            return 6;
                        case 12:
                            after();
                            __state = 1;
                            continue;
                        default:
                            Jak.error("TestPlan.body: Illegal state");
                        }
                        return 5;
                    } catch (Throwable __e) {
                        // planfailed thrown by act() also lands here; the loop then runs again on
                        // whatever state handleException left.
                        handleException(__e, null);
                    }
                } while (!agent.changing_focus);
                return 5;
            }

            public Object genObject(int i) { return null; }
            public Cursor genCursor(int i) { return waitCondition(); }
            public FSM genFSM(int i) { return null; }
            public boolean testCondition(int i) { return false; }
        }
    }

    /** Relevant only for negative jobs. */
    public static class NotRelevant extends TestPlan {
        TestPlan make() { return new NotRelevant(); }
        public String handledEvent() { return T + "Job"; }
        /**
         * Never relevant for the jobs in these tests, since all of them are 0 or more.
         */
        public boolean __relevant(Event e) { return super.__relevant(e) && ((Job) e).n < 0; }
        boolean act() { log().add("NotRelevant"); return true; }
    }

    /** Its context never holds. */
    public static class NoContext extends TestPlan {
        TestPlan make() { return new NoContext(); }
        public String handledEvent() { return T + "Job"; }
        /**
         * A context with no solution leaves the plan relevant but never applicable, so it never
         * runs.
         */
        public Cursor context() { return Cursor.falseCursor; }
        boolean act() { log().add("NoContext"); return true; }
    }

    /** Fails job 1 and every chore. */
    public static class Failing extends TestPlan {
        TestPlan make() { return new Failing(); }
        /**
         * Handles Job unless a subclass sets kind, as FailingChore does with Chore.
         */
        public String handledEvent() { return T + (kind == null ? "Job" : kind); }
        String kind;
        /**
         * Relevant to every non-Job event and to job 1 only. The namespace's enabled flag is not
         * checked here.
         */
        public boolean __relevant(Event e) { return !(e instanceof Job) || ((Job) e).n == 1; }
        boolean act() { log().add("Failing"); return false; }
    }

    /** A second prototype of Failing, for chores. */
    public static class FailingChore extends Failing {
        { kind = "Chore"; }
        TestPlan make() { FailingChore p = new FailingChore(); return p; }
    }

    /**
     * For job 2: its context binds x to 1, 2 and 3; the plan fails for x < 3, so each binding
     * is tried in turn.
     */
    public static class Pick extends TestPlan {
        Variable x;

        TestPlan make() { return new Pick(); }
        public String handledEvent() { return T + "Job"; }
        public boolean __relevant(Event e) { return ((Job) e).n == 2; }

        public Plan createPlan(Event e, Task t) {
            Pick p = (Pick) super.createPlan(e, t);
            // Each instance gets its own fresh variable in the task's logic env; the prototype's x
            // stays unset.
            if (p != null) p.x = t.logic.new_variable(int.class);
            return p;
        }

        protected Signature initSignature(int m) {
            // Asks for one more logical slot than the caller did and fills it with x;
            // setFromSignature reads it back.
            Signature s = super.initSignature(m + 1);
            s.addLogical(x);
            return s;
        }

        public void setFromSignature(Signature s) {
            super.setFromSignature(s);
            x = s.getLogical();
        }

        public Cursor context() {
            return new Cursor() {
                int i;
                // The choice point is taken before any binding, so each backtrack undoes the
                // previous i's binding.
                aos.jack.jak.logic.ChoicePoint cp = x.getEnv().newChoicePoint();

                public boolean next() throws LogicException {
                    cp.backtrack();
                    // Binds x to 1, 2 and 3 in turn, then reports no more solutions.
                    return ++i <= 3 && x.unify(i);
                }
            };
        }

        boolean act() throws LogicException {
            log().add("pick" + x.as_int());
            // Only x = 3 passes, so the log reads pick1, pick2, pick3.
            return x.as_int() == 3;
        }
    }

    public static class Chosen extends TestPlan {
        TestPlan make() { return new Chosen(); }
        public String handledEvent() { return T + "Job"; }
        /**
         * Also relevant for job 1, where it runs after Failing fails.
         */
        public boolean __relevant(Event e) { return ((Job) e).n <= 1; }
        boolean act() { log().add("Chosen"); return true; }
    }

    /** For job 5: asks the agent "<name>-b" and waits for the answer. */
    public static class Asker extends TestPlan {
        Ask ask, sent;

        /**
         * Each instance keeps the Ask prototype that init_sentinel found.
         */
        TestPlan make() { Asker p = new Asker(); p.ask = ask; return p; }
        public String handledEvent() { return T + "Job"; }
        public boolean __relevant(Event e) { return ((Job) e).n == 5; }

        public boolean init_sentinel(NameSpace ns) {
            ask = (Ask) ns.findEvent(T + "Ask");
            return ask != null;
        }

        boolean act() {
            sent = ask.ask("hello");
            // The target is the agent named after this one plus "-b". send is false when no agent
            // has that name, and the plan then fails.
            return __agent.send(__agent.name() + "-b", sent);
        }

        /**
         * Holds once sent has a reply; state 11 waits on it.
         */
        Cursor waitCondition() { return sent.replied(); }

        void after() {
            Ask r = (Ask) sent.getReply();
            log().add("got " + r.message + " from " + r.from);
        }
    }

    /** Answers an Ask. */
    public static class Answerer extends TestPlan {
        Ask ask;

        TestPlan make() { Answerer p = new Answerer(); p.ask = ask; return p; }
        public String handledEvent() { return T + "Ask"; }

        public boolean init_sentinel(NameSpace ns) {
            ask = (Ask) ns.findEvent(T + "Ask");
            return ask != null;
        }

        boolean act() {
            Ask q = (Ask) ev;
            log().add("asked " + q.message + " by " + q.from);
            // Replies with a new Ask whose text is "re:" plus the question. The plan passes only
            // if reply succeeds.
            return __agent.reply(q, ask.ask("re:" + q.message));
        }
    }

    /** The capability's plan, for job 7: uses the capability's named data. */
    public static class CapPlan extends TestPlan {
        StringBuilder tool;

        TestPlan make() { CapPlan p = new CapPlan(); p.tool = tool; return p; }
        public String handledEvent() { return T + "Job"; }
        /**
         * Replaces the base check, so the namespace's enabled flag is tested again here.
         */
        public boolean __relevant(Event e) { return __ns.isEnabled() && ((Job) e).n == 7; }

        public boolean init_sentinel(NameSpace ns) {
            // The tool is the capability's named object. init_sentinel is false if the tool or the
            // Job event is missing.
            tool = (StringBuilder) lookupNamedObject("tool", "java.lang.StringBuilder", 0);
            return tool != null && ns.findEvent(T + "Job") != null;
        }

        boolean act() { log().add("cap " + tool + " in " + __ns); return true; }
    }

    static int count;

    Worker worker() {
        // The counter keeps agent names distinct across tests, since messages are addressed by
        // name.
        Worker w = new Worker("w" + ++count);
        return w;
    }

    /** postEventAndWait on another thread, with a bound on the wait. */
    static boolean post(Agent a, Event e) throws Exception {
        // A five-second bound makes a run that never finishes fail the test with a timeout instead
        // of hanging it.
        return CompletableFuture.supplyAsync(() -> a.postEventAndWait(e)).get(5, TimeUnit.SECONDS);
    }

    @Test
    void relevantPlanWhoseContextHoldsHandlesTheEvent() throws Exception {
        Worker w = worker();
        assertTrue(post(w, w.job.job(0)));
        assertEquals(List.of("Chosen"), w.log);
    }

    @Test
    void nextApplicablePlanRunsWhenTheFirstFails() throws Exception {
        Worker w = worker();
        // Job 1: Failing runs and fails, then Chosen handles it.
        assertTrue(post(w, w.job.job(1)));
        assertEquals(List.of("Failing", "Chosen"), w.log);
        w.log.clear();
        // Job 2: each binding of Pick's context is tried until x = 3 passes.
        assertTrue(post(w, w.job.job(2)));
        assertEquals(List.of("pick1", "pick2", "pick3"), w.log);
    }

    @Test
    void tracedEventReportsItsPlanChoice() throws Exception {
        Worker w = worker();
        List<String> steps = new Vector<String>();
        w.setTraceMethod(T + "Job", (Trace) Proxy.newProxyInstance(Trace.class.getClassLoader(), new Class[] {Trace.class},
            (proxy, m, args) -> {
                // Records the method name, plus the plan's class when the second argument is a
                // Plan.
                steps.add(m.getName() + (args.length > 1 && args[1] instanceof Plan ? " " + args[1].getClass().getSimpleName() : ""));
                return null;
            }));
        assertTrue(post(w, w.job.job(1)));
        assertEquals(List.of("enterEvent", "clearedApplicable", "applicablePlan Failing", "applicablePlan Chosen",
            "chosePlan Failing", "failedPlan Failing", "chosePlan Chosen", "leaveEvent"), steps);
    }

    @Test
    void postEventAndWaitGivesTheResult() throws Exception {
        Worker w = worker();
        w.addPlan(T + "FailingChore", 0);
        // Names are bound again after a plan is added to a running agent.
        w.__bindNames();
        assertFalse(post(w, w.chore.chore()));
        // With Recover set to never, Chosen is not tried after Failing fails, so each event logs
        // one Failing and returns false.
        assertFalse(post(w, new Stubborn().stubborn(1)));
        assertEquals(List.of("Failing", "Failing"), w.log);
        // For job 3 only NoContext is relevant, and its context never holds.
        assertFalse(post(w, w.job.job(3)), "no applicable plan");
    }

    @Test
    void messageIsHandledByTheNamedAgentAndItsReplyArrives() throws Exception {
        Worker a = worker();
        // Named after a, so Asker's send reaches it.
        Worker b = new Worker(a.name() + "-b");
        assertTrue(post(a, a.job.job(5)));
        assertEquals(List.of("asked hello by " + a.name()), b.log);
        assertEquals(List.of("got re:hello from " + b.name()), a.log);
        assertFalse(a.send("nobody", new Ask()));
    }

    @Test
    void capabilityPlanHandlesAnEventOfItsAgent() throws Exception {
        Worker w = worker();
        assertTrue(post(w, w.job.job(7)));
        assertEquals(List.of("cap hammer in " + w.name() + ".helping_cap"), w.log);
        w.helping_cap.setEnabled(false);
        // With the capability disabled, no plan is applicable to job 7.
        assertFalse(post(w, w.job.job(7)));
    }

    @Test
    void postEventAndWaitOnTheAgentsOwnThreadRunsTheEventThere() throws Exception {
        Worker w = worker();
        CompletableFuture<Boolean> r = new CompletableFuture<Boolean>();
        // postEventAndWait is called from code running as an event on the agent, so the job runs
        // on that same thread.
        w.postEvent(new Chore() {
            public int run(int status) {
                r.complete(w.postEventAndWait(w.job.job(0)));
                return PASSED;
            }
        });
        assertTrue(r.get(5, TimeUnit.SECONDS));
        assertEquals(List.of("Chosen"), w.log);
    }
}
