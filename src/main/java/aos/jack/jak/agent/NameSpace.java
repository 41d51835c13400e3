package aos.jack.jak.agent;

import aos.jack.jak.core.Jak;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.EventRecipient;
import aos.jack.jak.plan.Plan;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A scope of events, plans and named data: an agent or a capability.
 * <p>
 * The generated code fills it in steps: init_desc declares the events (addEvent), plans
 * (addPlan) and named data (addNamedObject) and makes the capabilities; __init1 registers the
 * creators of the named data (setNamedCreator); __init2 looks up the event templates and
 * brings the named data into existence (getNamedObject); __bindNames makes the plan
 * prototypes and binds them to the scope (__bindToPlan).
 */
public abstract class NameSpace implements EventRecipient {
    /** Flags of addEvent: the scope handles, posts, sends or ignores events of the type. */
    public static final int HANDLED_EVENT = 1, POSTED_EVENT = 2, SENT_EVENT = 4, IGNORED_EVENT = 8;

    /** Flag of addNamedObject and lookupNamedObject: the data item is changed, not only read. */
    public static final int WRITEABLE = 16;

    /** Event names used inside a capability, mapped to the names of the enclosing scope. */
    public Hashtable externals = new Hashtable();

    /** The enclosing scope of a capability; null for an agent. */
    protected NameSpace parent;

    /** The name of the capability field in the enclosing scope. */
    protected String nsName;

    /**
     * Event templates by type name. Each type has one template, made on its first addEvent.
     */
    Hashtable<String, Event> events = new Hashtable<String, Event>();
    /**
     * The flags of each event type, ORed over every addEvent of that name.
     */
    Hashtable<String, Integer> eventFlags = new Hashtable<String, Integer>();
    /**
     * Declared plan names in declaration order, without duplicates. The plans table holds those
     * already bound.
     */
    Vector<String> planNames = new Vector<String>();
    Hashtable<String, Plan> plans = new Hashtable<String, Plan>();
    Hashtable<String, Named> named = new Hashtable<String, Named>();
    Vector<NameSpace> capabilities = new Vector<NameSpace>();
    /**
     * This scope's own switch only. isEnabled also asks the enclosing scopes.
     */
    boolean enabled = true;

    /** A named data item: its type, how it is used, its creator and, once made, the item. */
    static class Named {
        String type;
        int flags;
        DataCreator creator;
        Object value;
        /**
         * Set while the creator runs, so a re-entrant request for the same name does not run it a
         * second time.
         */
        boolean creating;
    }

    public abstract Agent getAgent();

    /** Declares the contents of the scope; the generated subclasses add to it. */
    public void init_desc() {}

    public void __init1() {}

    public void __init2() {}

    /** Binds the plans of the scope that are not bound yet. */
    public synchronized void __bindNames() {
        // __bindToPlan skips names already bound, so calling this again binds only new plans.
        for (int i = 0; i < planNames.size(); i++) __bindToPlan(planNames.elementAt(i));
    }

    /**
     * Makes the prototype of the plan type and binds it to this scope (Plan.init_sentinel). A
     * plan whose sentinel fails is left out, with a warning.
     */
    public synchronized void __bindToPlan(String name) {
        // Binding twice would make a second prototype and register a second handler with the
        // agent.
        if (plans.containsKey(name)) return;
        Plan p;
        try {
            // The plan class needs an accessible no-argument constructor. Any failure here only
            // warns, and the plan is left out.
            p = (Plan) loadClass(name).getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            warning("cannot make plan " + name + ": " + e);
            return;
        }
        // Agent and scope are set before the sentinel runs, so the sentinel can see them.
        p.__agent = getAgent();
        p.__ns = this;
        if (!p.init_sentinel(this)) {
            warning("plan " + name + " is disabled: it does not fit " + this);
            return;
        }
        plans.put(name, p);
        // A plan whose handled event has no template is still registered with the agent, but is
        // made relevant to no event.
        getAgent().addHandler(p);
        Event e = (p.handledEvent() == null) ? null : findEvent(p.handledEvent());
        if (e != null) e.addRelevant(p);
    }

    /** Declares an event type the scope handles, posts or sends, and makes its template. */
    public void addEvent(String name, int flags) {
        Integer f = eventFlags.get(name);
        // Flags accumulate. Declaring HANDLED_EVENT and then POSTED_EVENT leaves 3.
        eventFlags.put(name, (f == null) ? flags : (f | flags));
        // The template is made only once. Later declarations only add flags.
        if (events.containsKey(name)) return;
        Event e;
        try {
            e = (Event) loadClass(name).getDeclaredConstructor().newInstance();
        } catch (Exception x) {
            warning("cannot make event " + name + ": " + x);
            return;
        }
        // A template that cannot be made is left out with a warning, so findEvent returns null for
        // it.
        e.agent = getAgent();
        e.__ns = this;
        events.put(name, e);
    }

    /** Declares a plan type of the scope; it is bound by __bindNames. */
    public void addPlan(String name, int flags) {
        // A name declared twice is kept once.
        if (!planNames.contains(name)) planNames.addElement(name);
    }

    /** Declares a named data item. */
    public void addNamedObject(String name, String type, int flags) {
        // Declaring after setNamedCreator keeps the creator. Type and flags are overwritten.
        Named n = entry(name);
        n.type = type;
        n.flags = flags;
    }

    /** The creator that makes the named data item on first use. */
    public void setNamedCreator(String name, String type, DataCreator creator, boolean b) {
        Named n = entry(name);
        // A type given by addNamedObject takes precedence over this one.
        if (n.type == null) n.type = type;
        n.creator = creator;
    }

    public void setNamedObject(String name, String type, Object value) {
        Named n = entry(name);
        if (n.type == null) n.type = type;
        // Once a non-null value is stored, getNamedObject stops running the creator.
        n.value = value;
    }

    /**
     * The named data item, made by its creator on first use. A name this scope does not know is
     * looked up in the enclosing scope, and so is one it imports (externals) and has not made: a
     * capability's creator of imported data asks for the item it makes.
     */
    public Object getNamedObject(String name, String type) {
        Named n;
        DataCreator c;
        synchronized (this) {
            n = named.get(name);
            // Unknown names go up the chain of enclosing scopes. At the agent they give null.
            if (n == null) return (parent != null) ? parent.getNamedObject(name, type) : null;
            // An imported item with no creator, or one asked for while its own creator runs, comes
            // from the enclosing scope under its outside name.
            if (n.value == null && (n.creator == null || n.creating) && parent != null && externals.get(name) != null)
                return parent.getNamedObject((String) externals.get(name), type);
            // A made item, an item without a creator, or a re-entrant request during creation
            // returns the stored value, which may be null.
            if (n.value != null || n.creator == null || n.creating) return n.value;
            // The creator runs outside the lock so it can call back into this scope without
            // deadlock. The creating flag guards the entry meanwhile.
            n.creating = true;
            c = n.creator;
        }
        try {
            Object v = c.create();
            synchronized (this) {
                // A null result keeps whatever setNamedObject stored during create.
                if (v != null) n.value = v;
                return n.value;
            }
        } finally {
            // Cleared even when create throws, so a later request can run the creator again unless
            // a value was stored.
            n.creating = false;
        }
    }

    synchronized Named entry(String name) {
        Named n = named.get(name);
        // The entry is made on first mention, whichever declaring method comes first.
        if (n == null) named.put(name, n = new Named());
        return n;
    }

    /**
     * The template of the event type. A capability looks up the names it takes from outside
     * (externals) in the enclosing scope.
     */
    public Event findEvent(String name) {
        Event e = events.get(name);
        // Only names listed in externals are sought outside. Any other unknown name gives null.
        if (e == null && parent != null && externals.get(name) != null)
            e = parent.findEvent((String) externals.get(name));
        return e;
    }

    public void postEvent(Event e) {
        getAgent().postEvent(e);
    }

    public boolean postEventAndWait(Event e) {
        return getAgent().postEventAndWait(e);
    }

    /** This scope, or the first enclosing one, as the given type; null if none is one. */
    public Object getIF(Class c) {
        // Walks from this scope outward, and the first match wins.
        for (NameSpace ns = this; ns != null; ns = ns.parent)
            if (c.isInstance(ns)) return ns;
        return null;
    }

    public void setEnabled(boolean b) {
        enabled = b;
    }

    /** True while this scope and the scopes around it are enabled. */
    public boolean isEnabled() {
        // Disabling a scope disables every capability inside it without changing their own flags.
        return enabled && (parent == null || parent.isEnabled());
    }

    public void warning(String s) {
        Jak.warning(this + ": " + s);
    }

    Class loadClass(String name) throws ClassNotFoundException {
        ClassLoader l = getClass().getClassLoader();
        // Plans and events are loaded through the loader of this scope's class. A null loader
        // means the bootstrap one.
        return (l == null) ? Class.forName(name) : Class.forName(name, true, l);
    }
}
