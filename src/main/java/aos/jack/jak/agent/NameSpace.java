package aos.jack.jak.agent;

/**
 * A scope of events, plans and named data: an agent or a capability.
 * (Written for the kernel core; the agent part completes it.)
 */
public abstract class NameSpace {
    public abstract Agent getAgent();

    /** The named data item, created on first use. */
    public Object getNamedObject(String name, String type) {
        return null;
    }
}
