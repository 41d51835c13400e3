package aos.other;

import aos.dci.Address;
import aos.dci.MessageObserver;
import aos.dci.NewPortalException;
import aos.dci.PortalBase;
import aos.dci.PingProbe;
import aos.dci.DatagramEnvelope;
import aos.util.timer.RTClock;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The transport of a portal over datagrams. The listener (createListener) takes what arrives at the
 * portal's port: an acknowledgement ends the resending of the message it answers and tells its
 * observer the reply; any other message is delivered to the portal and answered with an
 * acknowledgement that carries the reply. A message that arrives again (its acknowledgement was
 * lost) is answered again but not delivered again. Each address of another portal is an
 * InetPortService (an Address), made once (service).
 */
public abstract class PortManager {
    /** The name of the portal. */
    protected String portalName;
    protected PortalBase portal;
    protected InetPortListener listener;
    protected Hashtable services = new Hashtable();
    /**
     * Ids start at a random long and rise by one per message; past Long.MAX_VALUE they wrap to
     * negative values.
     */
    static long nextId = new Random().nextLong();

    public PortManager(String s, PortalBase opos) throws NewPortalException {
        portalName = s;
        portal = opos;
    }

    /** Makes the listener at addr and starts it. */
    public abstract InetPortListener createListener(String addr) throws NewPortalException;

    public abstract PingProbe createPingProbe(String contactaddress, String ping, int ping_timeout,
                                      StringBuffer logInfo, int singleProbe);

    protected abstract InetPortService createService(String addr) throws IOException;

    public String getName() {
        return portal.getName();
    }

    /** The address of the listener, "host:port". */
    public String getListenerAddress() {
        return listener.oNPs0lLS();
    }

    public Address addressOf(String name) {
        return portal.addressOf(name);
    }

    public void log(String s) {
        System.err.println(portalName + ": " + s);
    }

    /** The service for the address, made once. */
    public synchronized InetPortService service(String addr) throws IOException {
        // A service is built on every call, even for a known address; only the first one for an
        // address is stored and returned. An address that does not resolve throws
        // UnknownHostException before the lookup.
        InetPortService s = createService(addr);
        InetPortService known = (InetPortService) services.get(s.oNPs0lLS());
        if (known != null)
            return known;
        services.put(s.oNPs0lLS(), s);
        return s;
    }

    static synchronized long newId() {
        return ++nextId;
    }

    /** Handles a message that arrived at the listener. */
    void received(DatagramEnvelope pm) throws IOException {
        // Each sender address has its own service and so its own cache of answers.
        InetPortService s = service(InetPort.formatAddress(pm.getSourceAddress(), pm.getSourcePort()));
        // Acknowledgements are never answered, so two portals cannot acknowledge each other
        // without end.
        if (pm.hasFlag(DatagramEnvelope.ACK)) {
            s.acknowledged(pm);
            return;
        }
        DatagramEnvelope ack;
        // answered is a plain LinkedHashMap, so every access locks on it.
        synchronized (s.answered) {
            ack = (DatagramEnvelope) s.answered.get(new Long(pm.getId()));
        }
        if (ack == null) {
            int flags = DatagramEnvelope.ACK;
            Object reply;
            try {
                reply = portal.deliver(pm.getData());
            } catch (Exception e) {
                // A delivery failure still gets an acknowledgement: flagged FAILED, with the
                // exception message as text, or "null" when there is none.
                reply = String.valueOf(e.getMessage());
                flags |= FAILED;
            }
            // The acknowledgement keeps the request's id, so the sender can find the pending
            // message.
            ack = new DatagramEnvelope(reply, pm.getId(), 0L, flags);
            synchronized (s.answered) {
                s.answered.put(new Long(pm.getId()), ack);
            }
        }
        // The acknowledgement is sent once and not resent; if it is lost, the sender's resend
        // finds it in answered and it is sent again.
        s.sendOnce(ack);
    }

    /** In an acknowledgement: the message could not be delivered; the data says why. */
    public static final int FAILED = Address.FLAG_8;

    /**
     * The address of another portal; messages sent to it are resent until acknowledged
     * (MessageResender).
     */
    public abstract class InetPortService implements Address {
        protected InetPort port;
        protected Hashtable pending = new Hashtable();
        /** The acknowledgements of the latest messages from there, by message id. */
        protected Map answered = new LinkedHashMap() {
            // Keeps only the latest 100 acknowledgements in insertion order: the 101st put drops
            // the oldest, and a repeat of that older message is delivered again.
            protected boolean removeEldestEntry(Map.Entry e) {
                return size() > 100;
            }
        };
        protected long id;
        protected boolean closed, blocked;

        public InetPortService(String addr) throws IOException {
            port = new InetPort(addr);
            if (port.getAddress() == null)
                throw new UnknownHostException(addr);
        }

        /** Sends the datagram once. */
        public abstract void sendPacket(DatagramEnvelope pm) throws IOException;

        public InetAddress getAddress() {
            return port.getAddress();
        }

        public int getPort() {
            return port.getPort();
        }

        /** Sends the datagram once; false if it could not be sent. */
        public boolean sendOnce(DatagramEnvelope pm) {
            // The sent time is stamped before every attempt; an IOException is only reported as
            // false.
            pm.setSentTime(System.currentTimeMillis());
            try {
                sendPacket(pm);
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /** Drops the messages whose resending has ended. */
        public synchronized void dropFinished() {
            // The keys are copied first so entries can be removed during the loop.
            Object[] keys = pending.keySet().toArray();
            for (int i = 0; i < keys.length; i++) {
                MessageResender r = (MessageResender) pending.get(keys[i]);
                // A resender whose message is null has finished.
                if (r.getMessage() == null)
                    pending.remove(keys[i]);
            }
        }

        public String getAddressString() {
            return port.toString();
        }

        public String oNPs0lLS() {
            return port.toString();
        }

        public boolean isViaNameServer() {
            return false;
        }

        public String getName() {
            return getAddressString();
        }

        public String getDescription() {
            return "[UDP]" + getAddressString();
        }

        /**
         * Sends the message; the observer is told when it is acknowledged (with the reply), or
         * when it fails or runs out of time (timeout ms; 0 for none, less than 0 for no limit).
         */
        public void send(Object msg, MessageObserver observer, int timeout, int flags) {
            // The clock is created on first use, when RTClock.timer is null.
            if (RTClock.timer == null)
                new RTClock();
            long msgId = newId();
            DatagramEnvelope pm = new DatagramEnvelope(msg, msgId, 0L, flags | DatagramEnvelope.REQUEST);
            pm.setTimeout(timeout);
            MessageResender r = new MessageResender(this, observer, pm);
            // begin is called before the first send, so a failure is reported after begin.
            if (observer != null)
                observer.begin(null, msgId, flags);
            // The entry is stored before the first send, so an acknowledgement that comes back at
            // once finds it.
            pending.put(new Long(msgId), r);
            // If even the first send fails, the entry is removed and no resending happens.
            if (!r.send()) {
                pending.remove(new Long(msgId));
                if (observer != null)
                    observer.failed("send: cannot send to " + getAddressString());
            }
        }

        /** The acknowledgement of a message sent from here arrived. */
        void acknowledged(DatagramEnvelope ack) {
            MessageResender r;
            synchronized (this) {
                // Removal under the lock means only the first acknowledgement of a message is
                // acted on; a duplicate finds nothing.
                r = (MessageResender) pending.remove(new Long(ack.getId()));
            }
            if (r == null)
                return;
            MessageObserver obs = r.getObserver();
            r.dispose();
            if (obs == null)
                return;
            Object reply = ack.getData();
            // A FAILED acknowledgement carries a String reason.
            if (ack.hasFlag(FAILED))
                obs.failed((String) reply);
            else if (reply instanceof ReplyMessage)
                ((ReplyMessage) reply).reportArrival(obs);
            else {
                obs.setReply(reply);
                obs.arrived(getName());
            }
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }

        public boolean isActive() {
            return !closed;
        }

        public boolean isOpen() {
            return !closed;
        }

        public boolean isLocal() {
            return false;
        }

        public boolean isBusy() {
            // Busy while any entry is pending, including finished ones that dropFinished has not
            // yet removed.
            return !pending.isEmpty();
        }

        public void setBlocked(boolean block) {
            blocked = block;
        }

        /**
         * Leaving services means the next service call for this address makes a new one.
         */
        public void close() {
            closed = true;
            services.remove(oNPs0lLS());
        }

        public String toString() {
            return getAddressString();
        }
    }

    /**
     * Takes what arrives at the portal's port, on a thread of its own (startListening).
     */
    public abstract class InetPortListener {
        protected InetPort port;

        public InetPortListener(String serverAddr) throws UnknownHostException {
            port = new InetPort(serverAddr);
            // Construction makes this the manager's listener, replacing any earlier one.
            listener = this;
        }

        /** The next message, or null for none (a ping answered, a broken packet). */
        public abstract DatagramEnvelope receiveMessage() throws Exception;

        public abstract void oCCpmP0z() throws IOException;

        public int getPort() {
            return port.getPort();
        }

        public void setPort(int p) {
            port.setPort(p);
        }

        public String oNPs0lLS() {
            return port.toString();
        }

        /** Starts the service. */
        public void startListening() {
            // The loop never ends; an exception is logged and the next message is read. As a
            // daemon the thread does not keep the JVM running.
            Thread t = new Thread("Portal " + portalName + " listener") {
                public void run() {
                    while (true) {
                        try {
                            DatagramEnvelope pm = receiveMessage();
                            if (pm != null)
                                received(pm);
                        } catch (Exception e) {
                            log("listener: " + e);
                        }
                    }
                }
            };
            t.setDaemon(true);
            t.start();
        }
    }
}
