package aos.dci;

import java.util.Hashtable;

/**
 * What a transport (aos.other.PortManager) sees of the portal it serves: its name, the portals it
 * knows and the delivery of arrived messages. It also keeps the comms objects by name ("UDP",
 * "UDP-Ping"): a CommsObject registered here makes the sockets in place of plain ones.
 */
public abstract class PortalBase {
    /**
     * Shared by all portals in the JVM, and keyed by comms object name.
     */
    protected static Hashtable commsObjects = new Hashtable();

    public static Object getCommsObject(String name) {
        return commsObjects.get(name);
    }

    /**
     * A null obj takes the name's registration away, because a Hashtable cannot hold a null value.
     */
    public static void register(String name, CommsObject obj) {
        if (obj == null)
            commsObjects.remove(name);
        else
            commsObjects.put(name, obj);
    }

    public abstract String getName();

    /**
     * The address of the named portal, or null.
     */
    public abstract Address addressOf(String name);

    /**
     * Delivers data that arrived to the addressable it is for; returns the reply.
     */
    public abstract Object deliver(Object data) throws DCIException;
}
