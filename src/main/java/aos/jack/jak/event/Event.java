package aos.jack.jak.event;

import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.jak.trace.Trace;
import aos.jack.jak.trace.VariableIntrospection;
import aos.jack.jak.util.Watchable;

import java.util.Observer;
import java.util.Vector;

/**
 * An event; handling it is a state machine run by a task.
 * <p>
 * Each scope keeps a template of every event type it declares; the generated factories make
 * an event with {@code e.init(template)} and set its fields. When the event runs, the plans of
 * its agent that handle its type and find it relevant make an instance each (createPlan); every
 * solution of an instance's context() is an applicable binding. The first applicable binding,
 * in the order the plans were declared, runs (the plan body). What happens when that plan
 * fails is the event's behavior: a plain event fails with it; a BDI event (Recover "restrict")
 * tries the next applicable binding, or (Recover "repost") works out the applicable bindings
 * again, leaving out those that failed; "never" does not try again.
 * <p>
 * Observers are told when the event is done, with passedNotice or failedNotice. When the agent
 * traces the event type (Agent.trace with the class name), each of these steps goes to the trace.
 */
public abstract class Event extends FSM implements VariableIntrospection, Cloneable {
    /**
     * START is 0, which is the value evState starts with.
     */
    static final int START = 0, RUNNING = 1, DONE = 2;

    /** What the observers of an event are told when it has passed or failed. */
    public static final Object passedNotice = Boolean.TRUE, failedNotice = Boolean.FALSE;

    /** The scope whose template made this event. */
    public NameSpace __ns;

    /** How the event recovers from failed plans; null for a plain event. */
    public Behavior behavior;

    /** The state of the event's machine: 0 to start, then as its subclass or the kernel sets it. */
    public int evState;

    /** The task the event is to be handled in (a team's task for a role filler); null for a new one. */
    public Task task;

    Watchable observers = new Watchable();
    Vector<Binding> applicable, failed;
    Binding current;
    boolean ranAny;
    Trace __trace;

    /** A plan prototype and one solution of its context; instance is the plan made to run it. */
    static class Binding {
        Plan plan, instance;
        Signature sig;

        Binding(Plan plan, Signature sig) {
            this.plan = plan;
            this.sig = sig;
        }
    }

    public Event() {
        // Made in the constructor, so every event, templates included, starts with the behavior of
        // its own type.
        behavior = createBehavior();
    }

    /** Makes this event a copy of the template's context: agent, scope, behavior. */
    public void init(Event template) {
        agent = template.agent;
        __ns = template.__ns;
        // A false result only warns; the event goes on with the behavior as it stands.
        if (!initBehavior()) warning("the behavior of " + getClass().getName() + " does not take its settings");
    }

    /** The behavior a new event starts with. */
    public Behavior createBehavior() {
        return null;
    }

    /** The class of behavior the settings of the event type are for. */
    protected static Class getMyBehavior() {
        return null;
    }

    /** Applies the behavior settings of the event type; generated subclasses add theirs. */
    protected boolean initBehavior() {
        return true;
    }

    /** Told of each plan that handles the type when the plan is bound to the template's scope. */
    public void addRelevant(Plan p) {}

    /** The binding of the event's own logicals, with room for m more. */
    public Signature getSignature(int m) {
        Signature s = new Signature(m);
        s.event = this;
        return s;
    }

    /** Called by the agent when it takes the event from its queue: starts a task for it. */
    public void process() {
        // A given task (a team's) is reused; otherwise the event gets a task of its own.
        Task t = (task != null) ? task : new Task(agent);
        t.push(this);
        agent.schedule(t);
    }

    public int run(int status) throws Throwable {
        try {
            switch (evState) {
            case START:
                // The trace is looked up at each start; with no agent there is no tracing.
                __trace = (agent == null) ? null : agent.trace(getClass().getName());
                if (traced()) agent.blockForTrace(__trace.enterEvent(this));
                // The applicable bindings are fixed here. Changes of beliefs afterwards are seen
                // only on a repost.
                applicable = findApplicable();
                return choose();
            case RUNNING:
                // For an all-plans event the result of each plan is ignored and the next binding
                // runs.
                if (allPlans()) return choose();
                if (status == PASSED) return finish(true);
                if (failed == null) failed = new Vector<Binding>();
                // The failed binding is kept so that a repost leaves it out (hasFailed). A
                // non-null list also tells choose that a plan has failed.
                failed.addElement(current);
                if (traced()) agent.blockForTrace(__trace.failedPlan(this, current.instance));
                String recover = (behavior == null) ? null : behavior.getAttribute("Recover");
                // No behavior counts as "never": a plain event fails with its first failed plan.
                if (recover == null || recover.equals("never")) return finish(false);
                // Repost queries the contexts again, so newly true bindings are taken and failed
                // ones are left out. Restrict goes on with the rest of the first list.
                if (recover.equals("repost")) applicable = findApplicable();
                return choose();
            }
        } catch (Throwable t) {
            // Any throwable from a step fails the event. It is recorded on the task rather than
            // passed up.
            __task.setFailure(t);
            return finish(false);
        }
        // Reached for DONE or an unknown state; the status passed in becomes the result.
        return finish(status == PASSED);
    }

    /** True if every applicable plan runs in turn, whether the ones before passed or failed. */
    protected boolean allPlans() {
        return false;
    }

    /** The applicable bindings of the relevant plans, in the order the plans were declared. */
    Vector<Binding> findApplicable() throws Exception {
        Vector<Binding> v = new Vector<Binding>();
        if (traced()) agent.blockForTrace(__trace.clearedApplicable(this));
        Vector<Plan> ps = agent.plansFor(this);
        for (int i = 0; i < ps.size(); i++) {
            Plan proto = ps.elementAt(i);
            // Plans that find the event irrelevant or do not fit the role are passed over before
            // an instance is built.
            if (!proto.__relevant(this) || !proto.checkRole(this)) continue;
            // This instance only tests the context; choose builds a fresh one to run.
            Plan p = proto.createPlan(this, __task);
            if (p == null) continue;
            Cursor c = p.context();
            try {
                while (c.next()) {
                    Signature s = p.bindingSignature();
                    // Done for each solution before next() binds the variables of the following
                    // one.
                    s.dereference();
                    s.event = this;
                    if (!hasFailed(proto, s)) {
                        v.addElement(new Binding(proto, s));
                        if (traced()) agent.blockForTrace(__trace.applicablePlan(this, p));
                    }
                    // trueCursor answers true on every call, so without this break the loop would
                    // not end. It gives one binding.
                    if (c == Cursor.trueCursor) break;
                }
            } finally {
                // Runs even when next() throws, so the context cursor is always released.
                c.finished();
            }
        }
        return v;
    }

    boolean hasFailed(Plan proto, Signature s) {
        for (int i = 0; failed != null && i < failed.size(); i++) {
            Binding b = failed.elementAt(i);
            // Failed only for the same prototype and a signature that is the same. The same plan
            // with other values stays applicable.
            if (b.plan == proto && b.sig.isSame(s)) return true;
        }
        return false;
    }

    /** Runs the first applicable binding, or finishes when there is none. */
    int choose() throws Exception {
        while (applicable != null && applicable.size() > 0) {
            // Removed before it runs, so a restrict retry goes on with the next binding rather
            // than this one.
            current = applicable.remove(0);
            Plan p = current.plan.createPlan(this, __task);
            // A plan that gives no instance, or no body below, is skipped without being counted as
            // failed.
            if (p == null) continue;
            // Each run gets a new instance that takes the values saved for this binding.
            p.bindFrom(current.sig);
            current.instance = p;
            PlanFSM body = p.body();
            if (body == null) continue;
            if (traced()) agent.blockForTrace(__trace.chosePlan(this, p));
            ranAny = true;
            // Set before the push: when the body ends, the task calls run again and lands in
            // RUNNING.
            evState = RUNNING;
            __task.push(body);
            return SUBTASK;
        }
        // An all-plans event passes once any plan ran, whatever the plans gave.
        if (allPlans() && ranAny) return finish(true);
        // The task's failure is set (to null) only when no plan failed. After a failed plan it is
        // left as that plan set it.
        if (failed == null) __task.setFailure(null);
        return finish(false);
    }

    int finish(boolean passed) {
        evState = DONE;
        // Dropped so a finished event holds no plan instances.
        applicable = null;
        current = null;
        if (traced()) agent.blockForTrace(__trace.leaveEvent(this, passed));
        // Observers hear the result before it goes back to the task.
        notifyObservers(passed ? passedNotice : failedNotice);
        return passed ? PASSED : FAILED;
    }

    boolean traced() {
        // Tracing needs a trace for the type and tracing on for the task (or no task yet).
        return __trace != null && isTraceEnabled();
    }

    /** A fresh copy of the event, to be handled anew (by another agent, for messages). */
    protected Event copy() {
        Event e;
        try {
            e = (Event) clone();
        } catch (CloneNotSupportedException x) {
            // Event is Cloneable, so this is not expected; it becomes an Error rather than a
            // checked exception.
            throw new Error(x.toString());
        }
        // clone() is shallow: without these resets the copy would share observers and plan state
        // with the original. agent, __ns, behavior and task stay shared.
        e.observers = new Watchable();
        e.evState = START;
        e.__task = null;
        e.applicable = e.failed = null;
        e.current = null;
        e.ranAny = false;
        e.__trace = null;
        return e;
    }

    /**
     * Observers live in a separate Watchable so that copy() can give each copy its own list.
     */
    public void addObserver(Observer o) {
        observers.addObserver(o);
    }

    public void deleteObserver(Observer o) {
        observers.deleteObserver(o);
    }

    public void notifyObservers(Object arg) {
        observers.notifyObservers(arg);
    }

    public boolean isTraceEnabled() {
        // With no task yet, tracing counts as on.
        return __task == null || __task.isTraceEnabled();
    }

    public String getDocumentation() {
        return "";
    }

    public String[] variableNames() {
        return new String[0];
    }

    public String[] variableTypes() {
        return new String[0];
    }

    public Object getVariable(int i) {
        // The base type has no variables, so every index throws.
        throw new IndexOutOfBoundsException("Event " + this + " does not have variable number " + i);
    }

    public String getVariableValue(int i) {
        return String.valueOf(getVariable(i));
    }

    public String stateInfo() {
        return "state " + evState;
    }

    void warning(String s) {
        // Falls back to the global warning when the event has no agent.
        if (agent != null) agent.warning(s);
        else aos.jack.jak.core.Jak.warning(s);
    }
}
