package aos.dci;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.AgentConstructionListener;
import aos.jack.jak.event.Event;
import aos.jack.jak.event.MessageEvent;
import aos.other.ControlMessage;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * A message event an agent sends to an agent of another portal ("agent@portal"), or a reply to
 * one. The sending portal keeps the event sent under ref; the reply carries ref back, and goes
 * to that event (where replied() and getReply() find it), as a local reply does. The event
 * travels as a streamable object: its type must be one (a generated message event is), and the
 * receiving agent must declare it.
 */
public class EventMessage extends Message implements Base, Serializable {

	/**
	 * Streamer of EventMessage. Field indices 0 to 3 are event, text, ref and reply, and index 4
	 * is the base class part. fieldNames, the switch cases and the per-field arrays must stay in
	 * this order.
	 */
	static class __SS extends StreamerSupport {
        EventMessage defaultInstance;

        public Base getDefaultInstance() { return defaultInstance; }
        
        /** fields */
        private String[] fieldNames = { ":event", ":text", ":ref", ":reply" };

        /** display names */
        private String[] displayNames = { ":event", ":text", ":ref", ":reply" };

        /** is field transient? */
        private boolean[] transientFlags = new boolean[4];

        /** is field static? */
        private boolean[] staticFlags = new boolean[4];

        /** is field hidden? */
        private boolean[] hiddenFlags = new boolean[4];

        /** field types */
        private int[] fieldTypes = {
    9, 8, 4, 5, };

        /** enum descriptors */
        private EnumInfo[] enumInfos = {
    null, null, null, null, };

        /** field comments */
        private String[] fieldComments = {
    null, null, null, null, };

        /** referenced types */
        private StreamerSupport[][] allowed = {
    null, null, null, null, };

        /** field class subtypes */
        private String[] fieldSubtypes = {
    null, null, null, null, };

        public __SS() {
            this.__type = "EventMessage";
            this.__icon = null;
	    	this.__comment = null;
            this.__field_names = this.fieldNames;
            this.__display_names = this.displayNames;
            this.__field_types = this.fieldTypes;
            this.__field_static = this.staticFlags;
            this.__field_hidden = this.hiddenFlags;
            this.__field_transient = this.transientFlags;
            this.__field_subtypes = this.fieldSubtypes;
            this.__field_comments = this.fieldComments;
	    	this.__enuminfos = this.enumInfos;
            this.__allowed = this.allowed;
            // Registered under "EventMessage" when the static streamer is made, so a stream can
            // find the type by that name.
            register(this.__type, this);
        }

        private boolean setupDone = false;

        /**
         * setupDone is set before newInstance, because making the default instance runs the
         * constructor, which calls setup again. The nested call returns at once, while
         * defaultInstance is still null.
         */
        protected void setup() {
            if (this.setupDone) return;
            this.setupDone = true;
            this.defaultInstance = (EventMessage) newInstance();
            this.setStreamedType(this.defaultInstance.getClass());
	    	this.baseclasses = StreamerSupport.findBaseStreamer(this.defaultInstance.getClass());
        }

        protected void init() {
            this.setup();
            this.defaultInstance.onInit();
        }

        public boolean isDummy() { return false; }
        
        public Base new_instance() {
            return new EventMessage();
        }

        public Base[] new_array(int size) {
            return new EventMessage[size];
        }

        /**
         * A negative nextField ends the object with true. A field that fails to read stops with
         * false.
         */
        public boolean read(InStream in, Base b) { 
            int i = -1;
            
            do {
                if ((i = in.nextField(i, this)) < 0) return true;
            } while (readField(in, b, i));
            
            return false;
        }
        
        public boolean	readField(InStream in, Base se, int i) {
            
            // Indices past the own fields go to the base class streamer, shifted. With 4 fields, i
            // = 6 becomes base field 6 - 4 - 1 = 1. i = 4 itself is the virtual base class part.
            if (i > this.__field_names.length) {
                return getBaseClassStreamer().readField(in, se, i - this.__field_names.length - 1);
            } else {
                EventMessage se0=(EventMessage) se;
                switch (i) {
                    case 0: { // event
                        se0.event = (MessageEvent) in.getObject(this.__allowed[0]);
                        break;
                    }
                    case 1: { // text
                        se0.text = in.getString(false);
                        break;
                    }
                    case 2: { // ref
                        se0.ref = in.getLong();
                        break;
                    }
                    case 3: { // reply
                        se0.reply = in.getBool();
                        break;
                    }
                    case 4: { // <virtual>
						in.readBaseClasses(se, this, 0);
						break;
                    }
                    default: {
                        if (i<0 || i>4) {
                            in.error("Reader for EventMessage: illegal field number:"+i);
                            return false;
                        }
                    }
                }
            }
            
            return true;
        }

        public boolean write(OutStream out, Base s) { 
            EventMessage s0 = (EventMessage) s;
            int i = -1;
            
            while ((i=out.nextField(i, this)) >= 0) {
                switch (i) {
                    case 0: { // event
                        out.putObject((Base) s0.event, i, (Base) this.defaultInstance.event, this);
                        break;
                    }
                    case 1: { // text
                        out.putString(s0.text, i, this.defaultInstance.text, this);
                        break;
                    }
                    case 2: { // ref
                        out.putLong(s0.ref, i, this.defaultInstance.ref, this);
                        break;
                    }
                    case 3: { // reply
                        out.putBool(s0.reply, i, this.defaultInstance.reply, this);
                        break;
                    }
                    case 4: { // <virtual>
						out.writeBaseClasses(s, this);
						break;
                    }
                    default: {
                        if (i<0 || i>4) {
                            out.error("Writer for EventMessage: illegal field number:"+i);
                            return false;
                        }
                    }
                }
            }
      
	    	return true;
        }

        /**
         * event is compared by reference, text by equals with null handled, ref and reply by
         * value.
         */
        public boolean isDefault(Base s) {
            EventMessage s0 = (EventMessage) s;

            // event
            if (s0.event != this.defaultInstance.event) return false;
            // text
            if (s0.text != this.defaultInstance.text) {
                if (s0.text == null) return false;
                if (this.defaultInstance.text == null) return false;
                if (!s0.text.equals(this.defaultInstance.text)) return false;
            }
            // ref
            if (s0.ref != this.defaultInstance.ref) return false;
            // reply
            if (s0.reply != this.defaultInstance.reply) return false;

			// Only a single base class streamer is taken into account.
			if (this.baseclasses != null && this.baseclasses.length == 1) {
				if (!this.baseclasses[0].isDefault(s)) return false;
			}

            return true;
        }

	public void findNonApib(OutStream out, Base s) {
	    EventMessage s0 = (EventMessage) s;

			if (this.baseclasses != null && this.baseclasses.length == 1) {
				this.baseclasses[0].findNonApib(out, s);
			}

    }

    }
    
    public static final __SS streamer = new __SS();

	public StreamerSupport getStreamer() { return streamer; }

    public int hashCode() {
        // setup is made sure of before hashing, since the streamer's default instance and base
        // classes are set there.
        streamer.setup();
        return Util.hashCode((Base)this);
    }

    public boolean equals(Object s) {
        if (!(s instanceof Base)) return false;
        
        // Any Base is compared through Util.equals, not only an EventMessage.
        return Util.equals((Base)this, (Base)s);
    }

    public EventMessage (){
      super();
      // setup comes before onInit. Until StreamerSupport.initialized is set, onInit is not called.
      streamer.setup();
      getStreamer();
      if (!aos.apib.StreamerSupport.initialized) return;
      onInit();
    }

    void onInit() {
    }

    public MessageEvent event;
    /** The text of the event (MessageEvent.message). */
    public String text;
    public long ref;
    public boolean reply;

    /** The events sent to other portals, by ref, for their replies; held while their senders hold them. */
    static Hashtable sent = new Hashtable();
    /**
     * refs start at 1 and are only taken under the lock on sent.
     */
    static long nextRef;

    /**
     * True if the address names an agent at another portal than the one of this process.
     */
    public static boolean isRemote(String to) {
        // Without a portal every address counts as local.
        Portal p = Portal.getPortal(null);
        if (p == null)
            return false;
        String portalName = Portal.splitAddress(to)[1];
        // An address without a portal part, or naming this portal, is local.
        return portalName != null && !portalName.equals(p.getName());
    }

    /**
     * Sends e from the agent to the agent at another portal; false if that portal is unknown.
     */
    public static boolean send(Agent from, String to, MessageEvent e) {
        long ref;
        synchronized (sent) {
            // An event its sender no longer holds can take no more replies: its entry goes.
            for (Iterator i = sent.values().iterator(); i.hasNext();)
                if (((WeakReference) i.next()).get() == null)
                    i.remove();
            ref = ++nextRef;
            // The entry is made before sending, so a reply arriving quickly still finds it.
            sent.put(new Long(ref), new WeakReference(e.original()));
        }
        // A failed send removes the entry, so nothing stays waiting on that ref.
        if (send(from, to, e, ref, false))
            return true;
        sent.remove(new Long(ref));
        return false;
    }

    /**
     * Sends r from the agent as the reply to msg, which came from another portal.
     */
    public static boolean reply(Agent from, MessageEvent msg, MessageEvent r) {
        // portalMessage is set only on events received from another portal. A local event gets
        // false here and nothing is sent.
        EventMessage m = (EventMessage) msg.portalMessage;
        if (m == null)
            return false;
        // The reply goes to the sender's "agent@portal" and carries back the ref the request came
        // with.
        return send(from, msg.from, r, m.ref, true);
    }

    static boolean send(Agent from, String to, MessageEvent e, long ref, boolean reply) {
        Portal p = Portal.getPortal(null);
        Address a = p.addressOf(Portal.splitAddress(to)[1]);
        if (!(e instanceof Base)) {
            from.warning("cannot send " + e.getClass().getName() + " to " + to + ": not a streamable type");
            return false;
        }
        if (a == null) {
            from.warning("cannot send " + e.getClass().getName() + ": no portal for " + to);
            return false;
        }
        EventMessage m = new EventMessage();
        m.msgfrom = from.name() + "@" + p.getName();
        m.msgto = to;
        m.event = e;
        m.text = e.message;
        m.ref = ref;
        m.reply = reply;
        // Returns true once handed to the address. A later failure comes through failed, which
        // drops the sent entry of a request; a reply has no entry.
        a.send(m, new ReplyObserver() {
            public void failed(String reason) {
                if (!m.reply)
                    sent.remove(new Long(ref));
                from.warning("cannot send " + e.getClass().getName() + ": " + reason);
            }
        }, ControlMessage.TIMEOUT, 0);
        return true;
    }

    /**
     * Makes the agents of this process addressables of the portal as they are made.
     */
    static void listen(final Portal p) {
        Agent.addAgentConstructionListener(new AgentConstructionListener() {
            public void agentConstructed(Agent agent) {
                // Registered under the agent's name; a later agent of the same name replaces it.
                p.addAddressable(agent.name(), new AgentAddressable(agent));
            }
        });
    }

    /**
     * The agent of that name as an addressable, or null.
     */
    static Addressable find(String name) {
        Agent a = Agent.findAgent(name);
        // A new wrapper is made on each call.
        return (a == null) ? null : new AgentAddressable(a);
    }

    /**
     * An agent as an addressable: takes the events sent to it and the replies to those it sent.
     */
    public static class AgentAddressable implements Addressable {
        public Agent agent;

        AgentAddressable(Agent agent) {
            this.agent = agent;
        }

        public Object receive(Message msg) {
            if (!(msg instanceof EventMessage))
                return msg.process(this);
            EventMessage m = (EventMessage) msg;
            MessageEvent e = m.event;
            Event template = agent.findEvent(e.getClass().getName());
            // Only an event the agent declares is initialised from its template; any other is
            // delivered as it came.
            if (template != null)
                e.init(template);
            // from and message are set after init, so the template cannot overwrite them.
            e.from = m.msgfrom;
            e.message = m.text;
            // A reply is not posted. It is added to the original event, and dropped if the ref is
            // unknown or its event has been collected.
            if (m.reply) {
                WeakReference w = (WeakReference) sent.get(new Long(m.ref));
                MessageEvent original = (w == null) ? null : (MessageEvent) w.get();
                e.agent = agent;
                if (original != null)
                    original.addReply(e);
            } else {
                e.portalMessage = m;
                agent.postEvent(e);
            }
            // null: the portal message gets no reply.
            return null;
        }
    }
}
