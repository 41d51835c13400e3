package aos.jack.jak.agent;

/**
 * A capability: a scope of events, plans and named data inside an agent or another capability.
 * Its plans handle the events of the agent like the agent's own plans; events it takes from
 * outside are listed in externals.
 */
public abstract class Capability extends NameSpace {
    Agent agent;

    /**
     * The enclosing scope must already know its agent, because the agent is taken from it here.
     */
    public Capability(NameSpace ns) {
        parent = ns;
        agent = ns.getAgent();
    }

    /** Joins the capability to the enclosing scope under the name of its field there. */
    public void __initCapability(NameSpace ns, String name) {
        parent = ns;
        agent = ns.getAgent();
        nsName = name;
        // The contains check keeps a second call from listing the capability twice in the
        // enclosing scope.
        if (!ns.capabilities.contains(this)) ns.capabilities.addElement(this);
    }

    public void init_desc() {
        __init_desc();
    }

    public void __init_desc() {}

    /** Run once the capability is made (from the generated __init2). */
    protected void autorun() {}

    public Agent getAgent() {
        return agent;
    }

    public String toString() {
        // Without a name from __initCapability, the class name is shown instead.
        return agent + "." + (nsName != null ? nsName : getClass().getName());
    }
}
