package aos.jack.jak.plan;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.cursor.TimerCursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.logic.LogicEnv;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.task.Task;
import aos.jack.jak.trace.PlanIntrospection;
import aos.util.timer.RTClock;
import aos.util.timer.Timer;

import java.util.Vector;

/**
 * A plan. The namespace keeps one prototype of each plan; for a relevant event createPlan makes
 * an instance for the task that handles it, whose methods (body, pass, fail) are PlanFSMs.
 */
public abstract class Plan implements Generator, PlanIntrospection {
    public Agent __agent;
    public NameSpace __ns;
    public Task __planTask;
    public LogicEnv __logic;

    public String getDocumentation() {
        return "";
    }

    /** Binds the prototype to its namespace; false disables the plan. */
    public boolean init_sentinel(NameSpace ns) {
        // By default the plan stays enabled.
        return true;
    }

    public Plan freeze() {
        return this;
    }

    public Plan unfreeze() {
        return this;
    }

    public PlanFSM body() {
        return null;
    }

    public PlanFSM pass() {
        return null;
    }

    public PlanFSM fail() {
        return null;
    }

    /** The signature of the handled event (with room for m more logicals). */
    protected Signature eventSignature(int m) {
        // null means no event signature, so initSignature makes a plain one.
        return null;
    }

    /**
     * A signature with room for the m logicals that subclasses add to it: that of the handled
     * event (eventSignature) if the plan has one.
     */
    protected Signature initSignature(int m) {
        Signature s = eventSignature(m);
        return (s != null) ? s : new Signature(m);
    }

    /** Takes the plan's logicals back from a signature made by initSignature. */
    public void setFromSignature(Signature s) {}

    /** Adds the m objects (non-logical members) of the binding that subclasses add to it. */
    protected void extendSignature(Signature s, int m) {}

    /** The current binding of the plan instance (for the event that chooses among them). */
    public Signature bindingSignature() {
        // m is 0 here; a Signature grows as logicals and objects are added, so m only sets the
        // starting size.
        Signature s = initSignature(0);
        extendSignature(s, 0);
        return s;
    }

    /** Gives the plan instance a binding that bindingSignature recorded. */
    public void bindFrom(Signature s) {
        // Objects added by extendSignature are not read back here.
        setFromSignature(s);
    }

    /** The name a tracer shows for the plan: its class name. */
    public String getPlanName() {
        return getClass().getName();
    }

    public String handledEvent() {
        return null;
    }

    public boolean __relevant(Event ev) {
        return true;
    }

    public Plan createPlan(Event ev, Task t) {
        return null;
    }

    /** False if the event is not for the role a team plan is applicable for. */
    public boolean checkRole(Event ev) {
        return true;
    }

    /** The bindings under which the plan applies, one per solution. */
    public Cursor context() {
        return Cursor.trueCursor;
    }

    public String[] variableNames() {
        return new String[0];
    }

    public String[] variableTypes() {
        return new String[0];
    }

    public Object getVariable(int i) {
        // The base plan has no variables, so every index throws.
        throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + i);
    }

    public String getVariableValue(int i) {
        return String.valueOf(getVariable(i));
    }

    public String[] reasoningMethods() {
        return new String[0];
    }

    public String[] logSignatureVariableNames() {
        return new String[0];
    }

    public String[] logSignatureVariableTypes() {
        return new String[0];
    }

    /** The methods of a, then those of b that a does not have. */
    public static String[] mergeReasoningMethods(String[] a, String[] b) {
        Vector<String> v = new Vector<String>();
        // Null arrays count as empty, and duplicates within a appear once. Vector.contains makes
        // this quadratic.
        for (int i = 0; a != null && i < a.length; i++) if (!v.contains(a[i])) v.addElement(a[i]);
        for (int i = 0; b != null && i < b.length; i++) if (!v.contains(b[i])) v.addElement(b[i]);
        return v.toArray(new String[v.size()]);
    }

    public void warning(String s) {
        Jak.warning(getClass().getName() + ": " + s);
    }

    /** The named data item of the plan's namespace; flags tell how the plan uses it. */
    public Object lookupNamedObject(String name, String type, int flags) {
        // Needs __ns set: with no namespace this throws NullPointerException.
        return __ns.getNamedObject(name, type);
    }

    public Agent getAgent() {
        return __agent;
    }

    /** A condition that becomes true ms milliseconds from now on the agent's timer. */
    public Cursor elapsedMillis(long ms) {
        return elapsedMillis(ms, timer());
    }

    public Cursor elapsedMillis(long ms, Timer t) {
        // The deadline is fixed now from the timer's current time, e.g. 5000 plus 250 gives 5250.
        return new TimerCursor(t, t.getTime() + ms);
    }

    public Cursor elapsed(double secs, Timer t) {
        // Seconds are truncated to whole milliseconds: 2.5 gives 2500, 0.0019 gives 1.
        return elapsedMillis((long) (secs * 1000), t);
    }

    /** A condition that becomes true when the timer reaches the time when. */
    public Cursor afterMillis(long when, Timer t) {
        // when is an absolute time on t, unlike the offset in elapsedMillis.
        return new TimerCursor(t, when);
    }

    Timer timer() {
        // Falls back from the agent's timer to Jak.timer, then to the real-time clock.
        Timer t = (__agent != null) ? __agent.timer : null;
        if (t == null) t = Jak.timer;
        if (t == null) {
            // A new RTClock is expected to set RTClock.timer, which is read next; it is made only
            // once.
            if (RTClock.timer == null) new RTClock();
            t = RTClock.timer;
        }
        return t;
    }
}
