package aos.dci;

import aos.other.ControlMessage;
import aos.other.NameServerQueryMessage;
import aos.other.PortManager;
import aos.other.PortalInfo;
import aos.other.UdpPortManager;
import aos.other.ConnectMessage;
import aos.util.Properties;

import java.awt.Container;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * The portal of a process: a name, a UDP port on which other portals reach it, the addressables
 * it holds (by name; agents join as they are made) and the portals it knows (by name). Addresses
 * are "name@portal". A portal that is given a name server (setting jack.portal.nameserver, or
 * -dci.nameserver=) connects to it when made; the name server learns its address, and it learns
 * the portals the name server knows. Portals it does not know it asks the name server for.
 */
public class Portal extends PortalBase implements Addressable {
    /** Debug output: 2 messages, 0x80 addresses. */
    public static int debugFlags = Properties.getIntProperty("dci.debug", 0);

    /** The address of the name server to connect to; null for none. */
    static String nameServerAddress = Properties.getStringProperty("jack.portal.nameserver", null);
    /** The address the portal listens at; "" for jack.portal.host and jack.portal.port. */
    static String listenAddress = "";

    /**
     * One portal per process, set only by createPortal.
     */
    protected static Portal portal;
    /**
     * Static and shared by the process. Lookups ignore the portal part of an address.
     */
    protected static Hashtable addressables = new Hashtable();

    protected String name;
    protected PortManager transport;
    protected Hashtable portals = new Hashtable();
    protected Address nameServer;

    protected Portal(String name) {
        this.name = name;
    }

    /**
     * Settings given on the command line as -dci.key=value (ArgsHandler): address (to listen
     * at), nameserver (to connect to), debug (debugFlags), portal (makes the portal of that name).
     */
    public static void call(String arg) throws Exception {
        // For example, "debug=0x80" sets debugFlags to 128. A key without '=' gets "", which makes
        // "debug" throw NumberFormatException.
        int eq = arg.indexOf('=');
        String key = (eq < 0) ? arg : arg.substring(0, eq);
        String value = (eq < 0) ? "" : arg.substring(eq + 1);
        if (key.equals("address"))
            listenAddress = value;
        else if (key.equals("nameserver"))
            nameServerAddress = value;
        else if (key.equals("debug"))
            debugFlags = Integer.decode(value).intValue();
        else if (key.equals("portal"))
            createPortal(value, listenAddress);
        else
            throw new DCIException("unknown portal setting '" + arg + "'");
    }

    /**
     * The portal of this process, through which addr is reached; null if there is none.
     */
    public static Portal getPortal(String addr) {
        // addr is not looked at; the one portal of the process is returned, or null.
        return portal;
    }

    /**
     * Makes the portal of this process, listening at desc ("host:port"; "" for the settings).
     */
    public static synchronized Portal createPortal(String name, String desc)
            throws NewPortalException {
        // A second portal in the process is refused.
        if (portal != null)
            throw new NewPortalException(name, "portal " + portal.getName() + " exists", null);
        Portal p = new Portal(name);
        p.transport = new UdpPortManager(name, p);
        // The listener comes first, since the own address is taken from it next.
        p.transport.createListener(desc == null ? "" : desc);
        // The portal's own name maps to its own address, so addressOf(own name) never asks the
        // name server.
        p.addPortal(name, p.parseAddress((String) p.getOwnAddress()));
        // Set before connecting to the name server, so the portal exists even when that connection
        // throws, and a later createPortal fails with "exists".
        portal = p;
        EventMessage.listen(p);
        if (nameServerAddress != null && nameServerAddress.length() > 0) {
            try {
                // No answer is only logged. The portal is still returned, with no name server.
                if (!p.connectToNameServer(nameServerAddress, new ReplyObserver()))
                    System.err.println("Portal " + name + ": no answer from name server " + nameServerAddress);
            } catch (NewAddressException e) {
                throw new NewPortalException(name, nameServerAddress, e);
            }
        }
        return p;
    }

    /**
     * Asks for the name of the portal of the program to debug; null if cancelled.
     */
    public static String connectPopup(Container parent) {
        return JOptionPane.showInputDialog(parent, "Portal name of the program to debug", "");
    }

    public static String pingStatusString(int status) {
        switch (status) {
            case 0: return "OK";
            case -1: return "no such addressable";
            case -2: return "unknown portal";
            case -3: return "no local portal";
            case -4: return "timed out";
            case -6: return "socket error";
            case -7: return "cancelled";
            default: return "error " + status;
        }
    }

    /**
     * The names of the addressables of this process, separated by commas.
     */
    public static String knownAddressablesString() {
        StringBuffer b = new StringBuffer();
        // Hashtable key order is unspecified, so the names come in no set order.
        for (Enumeration e = addressables.keys(); e.hasMoreElements(); ) {
            if (b.length() > 0)
                b.append(',');
            b.append(e.nextElement());
        }
        return b.toString();
    }

    /**
     * The addressable of that name ("name" or "name@portal"), or null.
     */
    public static Addressable findAddressable(String name) {
        // The portal part is dropped: "a@other" finds the local "a".
        String n = splitAddress(name)[0];
        if (n == null)
            return null;
        Addressable a = (Addressable) addressables.get(n);
        // Otherwise an agent of that name is tried.
        return (a != null) ? a : EventMessage.find(n);
    }

    /**
     * Splits "name@portal" into {name, portal}; a missing or empty part is null.
     */
    public static String[] splitAddress(String address) {
        String[] ret = new String[2];
        if (address == null)
            return ret;
        int at = address.indexOf('@');
        ret[0] = (at < 0) ? address : address.substring(0, at);
        ret[1] = (at < 0) ? null : address.substring(at + 1);
        // Examples: "@p" gives {null, "p"}, "a@" gives {"a", null}, and "a@b@c" gives {"a",
        // "b@c"}.
        if (ret[0].length() == 0)
            ret[0] = null;
        if (ret[1] != null && ret[1].length() == 0)
            ret[1] = null;
        return ret;
    }

    public static void log(String s) {
        System.err.println(s);
    }

    public String getName() {
        return name;
    }

    public void addAddressable(String name, Addressable a) {
        addressables.put(name, a);
    }

    /**
     * Control messages are processed by the portal itself.
     */
    public Object receive(Message msg) {
        return msg.process(this);
    }

    /**
     * Hands an arrived message to the addressable it is for (the portal itself when it names
     * no addressable); returns the reply.
     */
    public Object deliver(Object data) throws DCIException {
        if (!(data instanceof Message))
            throw new DCIException(name + ": not a message: " + data);
        Message m = (Message) data;
        String[] to = splitAddress(m.msgto);
        // A message naming no addressable, or naming this portal, goes to the portal itself.
        Addressable a = (to[0] == null || to[0].equals(name)) ? this : findAddressable(to[0]);
        if (a == null)
            throw new DCIException(name + ": no addressable " + m.msgto);
        return a.receive(m);
    }

    /**
     * JNDI lookup: the addressable of that name.
     */
    public Object lookup(String name) {
        return findAddressable(name);
    }

    /**
     * JNDI list: the names of the addressables of this portal (name empty or this portal's), or
     * of the named portal, as "name@portal", asked by a ping "*".
     */
    public Enumeration listNames(String portalName) {
        if (portalName == null || portalName.length() == 0 || portalName.equals(name))
            return addressables.keys();
        Vector v = new Vector();
        StringBuffer answer = new StringBuffer();
        // A ping that fails or times out gives an empty enumeration.
        if (ping("*@" + portalName, ControlMessage.PING_TIMEOUT, answer).probe() == 0) {
            StringTokenizer tok = new StringTokenizer(answer.toString(), ",");
            while (tok.hasMoreTokens())
                v.addElement(tok.nextToken() + "@" + portalName);
        }
        return v.elements();
    }

    /**
     * The address this portal is reached at, as the name server gives it to others.
     */
    public Object getOwnAddress() {
        return transport.getListenerAddress();
    }

    /**
     * The address of the named portal as this portal knows it, without asking the name server.
     */
    public Address knownAddressOf(String name) {
        return (name == null) ? null : (Address) portals.get(name);
    }

    /**
     * The address of the named portal; one this portal does not know it asks the name server
     * for. Null if it cannot be found.
     */
    public Address addressOf(String name) {
        Address a = knownAddressOf(name);
        // With a null name or no name server, only the portals already known count.
        if (a != null || name == null || nameServer == null)
            return a;
        ReplyObserver obs = new ReplyObserver();
        nameServer.send(new NameServerQueryMessage(this.name, null, name), obs, ControlMessage.TIMEOUT, 0);
        // Blocks until the observer is told the outcome.
        Object reply = waitFor(obs) ? obs.getReply() : null;
        if (!(reply instanceof String))
            return null;
        // A reply of "=>" gives the name server's own address. It is not added to the known
        // portals.
        if (reply.equals("=>"))
            return nameServer;
        a = parseAddress((String) reply);
        // A learned address is kept, so later lookups do not ask again.
        if (a != null)
            addPortal(name, a);
        return a;
    }

    /**
     * The address given as "host:port" (or "[UDP]host:port"); null if it is not one.
     */
    public Address parseAddress(String desc) {
        try {
            return transport.service(desc);
        } catch (IOException e) {
            log(name + ": bad address " + desc + ": " + e);
            return null;
        }
    }

    public void addPortal(String name, Address addr) {
        if (name != null && addr != null)
            portals.put(name, addr);
    }

    /**
     * A ping of "name@portal" (the name "" or "@portal" asks for the portal's name, "*" for its
     * addressables); its answer goes to the answer buffer, when given. The caller runs it
     * (probe).
     */
    public PingProbe ping(String address, int timeout, Object answer) {
        String[] a = splitAddress(address);
        // With no portal part, this portal is pinged.
        Address target = (a[1] == null) ? knownAddressOf(name) : addressOf(a[1]);
        if (target == null) {
            // For an unknown portal nothing is sent. The probe is already finished with -2
            // ("unknown portal").
            PingProbe failed = new PingProbe(address, a[0], timeout, null, 0) {
                public int prepare() { return 0; }
                public int cancel() { return result; }
                public int probe() { return result; }
            };
            failed.finished = true;
            failed.result = -2;
            return failed;
        }
        // A null name becomes "", which asks for the portal's name.
        return transport.createPingProbe(target.oNPs0lLS(), a[0] == null ? "" : a[0], timeout,
                (StringBuffer) answer, 0);
    }

    /**
     * Connects to the name server at address: it learns this portal's address and answers with
     * the portals it knows. Returns false if it did not answer in time.
     */
    public boolean connectToNameServer(String address, ReplyObserver cb) throws NewAddressException {
        Address ns;
        try {
            ns = transport.service(address);
        } catch (IOException e) {
            throw new NewAddressException(address, e);
        }
        ns.send(new ConnectMessage(name, (String) getOwnAddress()), cb, ConnectMessage.connectTimeout, 0);
        // nameServer is set only after an answer, so after a timeout addressOf asks no name
        // server.
        if (!waitFor(cb))
            return false;
        nameServer = ns;
        Object reply = cb.getReply();
        // A Message reply is processed by this portal, as a received message would be.
        if (reply instanceof Message)
            ((Message) reply).process(this);
        return true;
    }

    /**
     * Connects to the name server at address, once.
     */
    public void tryConnectToNameServer(String address, ReplyObserver cb) throws NewAddressException {
        connectToNameServer(address, cb);
    }

    /**
     * Connects to the name server at address over SSL; this portal has no SSL transport, so the
     * callback is told that it failed.
     */
    public boolean connectToNameServerSsl(String address, String sslOptions, ReplyObserver cb) throws NewAddressException {
        // Nothing is sent; the callback is told at once.
        cb.failed(name + ": no SSL transport for " + address);
        return false;
    }

    /**
     * Waits until the observer is told the outcome; true if the message arrived.
     */
    static boolean waitFor(ReplyObserver obs) {
        synchronized (obs) {
            try {
                // The loop waits until the observer has a result, so a wakeup before then waits
                // again. There is no time limit here beyond the one the send was given.
                while (obs.result == null)
                    obs.wait();
            } catch (InterruptedException e) {
                // The interrupt status is kept and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
            return !obs.failed && !obs.timedOut;
        }
    }

    /**
     * The table of the portals this portal knows, for a portal that connects to it.
     */
    public PortalInfo[] portalInfo() {
        Vector v = new Vector();
        for (Enumeration e = portals.keys(); e.hasMoreElements(); ) {
            String n = (String) e.nextElement();
            PortalInfo pi = new PortalInfo();
            pi.name = n;
            pi.desc = ((Address) portals.get(n)).oNPs0lLS();
            v.addElement(pi);
        }
        PortalInfo[] ret = new PortalInfo[v.size()];
        v.copyInto(ret);
        return ret;
    }
}
