/*
 * Carries a single query string, name, as a control message that a portal answers, with a nested
 * streamer that reads, writes and compares it field by field. The static streamer registers the
 * type when the class loads. Its setup lazily builds a default instance and the base-class
 * streamer list that isDefault, findNonApib and hashCode depend on. Both constructors run setup
 * first, and process maps name to a reply for the receiving portal.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Addressable;
import aos.dci.Portal;

import java.io.Serializable;

public class PingMessage extends ControlMessage implements Base, Serializable{

	static class __SS extends StreamerSupport {
        PingMessage defaultInstance;

        public Base getDefaultInstance() { return defaultInstance; }
        
        /** fields */
        private String[] fieldNames = { ":name" };

        /** display names */
        private String[] displayNames = { ":name" };

        /** is field transient? */
        private boolean[] transientFlags = new boolean[1];

        /** is field static? */
        private boolean[] staticFlags = new boolean[1];

        /** is field hidden? */
        private boolean[] hiddenFlags = new boolean[1];

        /** field types */
        private int[] fieldTypes = {
    8, };

        /** enum descriptors */
        private EnumInfo[] enumInfos = {
    null, };

        /** field comments */
        private String[] fieldComments = {
    null, };

        /** referenced types */
        private StreamerSupport[][] allowed = {
    null, };

        /** field class subtypes */
        private String[] fieldSubtypes = {
    null, };

        public __SS() {
            this.__type = "PingMessage";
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
            register(this.__type, this);
        }

        private boolean setupDone = false;

        protected void setup() {
            if (this.setupDone) return;
            // The flag is set before the default instance is built, so a constructor that calls
            // setup again during that build returns at once instead of recursing.
            this.setupDone = true;
            this.defaultInstance = (PingMessage) newInstance();
            this.setStreamedType(this.defaultInstance.getClass());
	    	this.baseclasses = StreamerSupport.findBaseStreamer(this.defaultInstance.getClass());
        }

        protected void init() {
            this.setup();
            this.defaultInstance.onInit();
        }

        public boolean isDummy() { return false; }
        
        public Base new_instance() {
            return new PingMessage();
        }

        public Base[] new_array(int size) {
            return new PingMessage[size];
        }

        /**
         * Reads field numbers until nextField returns a negative value, which means the record is
         * complete and yields true; the first field that readField rejects stops the loop with
         * false.
         */
        public boolean read(InStream in, Base b) { 
            int i = -1;
            
            do {
                if ((i = in.nextField(i, this)) < 0) return true;
            } while (readField(in, b, i));
            
            return false;
        }
        
        /**
         * Field numbers follow one layout: 0 is name, and 1 (the field count) is the virtual slot
         * that reads the base-class part. Higher numbers belong to the base class, shifted down by
         * the count plus one, so 4 becomes base field 2.
         */
        public boolean	readField(InStream in, Base se, int i) {
            
            if (i > this.__field_names.length) {
                return getBaseClassStreamer().readField(in, se, i - this.__field_names.length - 1);
            } else {
                PingMessage se0=(PingMessage) se;
                switch (i) {
                    case 0: { // name
                        se0.name = in.getString(false);		
                        break;
                    }
                    case 1: { // <virtual>
						in.readBaseClasses(se, this, 0);
						break;
                    }
                    default: {
                        // Only a negative number can reach this case, since every value above 1
                        // was delegated to the base streamer above; it is reported and ends the
                        // read.
                        if (i<0 || i>1) {
                            in.error("Reader for PingMessage: illegal field number:"+i);
                            return false;
                        }
                    }
                }
            }
            
            return true;
        }

        public boolean write(OutStream out, Base s) { 
            PingMessage s0 = (PingMessage) s;
            int i = -1;
            
            while ((i=out.nextField(i, this)) >= 0) {
                switch (i) {
                    case 0: { // name
                        out.putString(s0.name, i, this.defaultInstance.name, this);
                        break;
                    }
                    case 1: { // <virtual>
						out.writeBaseClasses(s, this);
						break;
                    }
                    default: {
                        if (i<0 || i>1) {
                            out.error("Writer for PingMessage: illegal field number:"+i);
                            return false;
                        }
                    }
                }
            }
      
	    	return true;
        }

        /**
         * name counts as default when it is the same reference as the default's, or when both are
         * non-null and equal; one null against a value differs. The base part is checked only when
         * exactly one base streamer exists.
         */
        public boolean isDefault(Base s) {
            PingMessage s0 = (PingMessage) s;

            // name
            if (s0.name != this.defaultInstance.name) {
                if (s0.name == null) return false;
                if (this.defaultInstance.name == null) return false;
                if (!s0.name.equals(this.defaultInstance.name)) return false;
            }

			if (this.baseclasses != null && this.baseclasses.length == 1) {
				if (!this.baseclasses[0].isDefault(s)) return false;
			}

            return true;
        }

	public void findNonApib(OutStream out, Base s) {
	    PingMessage s0 = (PingMessage) s;

			if (this.baseclasses != null && this.baseclasses.length == 1) {
				this.baseclasses[0].findNonApib(out, s);
			}

    }

    }
    
    public static final __SS streamer = new __SS();

	public StreamerSupport getStreamer() { return streamer; }

    public String name;

    /**
     * Runs setup first so the default instance and base-class list exist before Util.hashCode uses
     * the streamer.
     */
    public int hashCode() {
        streamer.setup();
        return Util.hashCode((Base)this);
    }

    /**
     * A non-Base argument, including null, is never equal.
     */
    public boolean equals(Object s) {
        if (!(s instanceof Base)) return false;
        
        return Util.equals((Base)this, (Base)s);
    }

    public String toString() {
		return "PingMsg/from=" + msgfrom + "/ping=" + this.name;
    }

    public PingMessage (String msgfrom, String msgto, String ping) {
	super(msgfrom, msgto);
	this.msgfrom = msgfrom;
	this.msgto = msgto;
	streamer.setup();
		this.name = ping;
    }

	/**
	 * Answers the query in name. Null prints an error and yields null, and an empty string yields
	 * "" without touching the recipient. "@" yields the recipient portal's own name, and "*"
	 * yields Portal.knownAddressablesString(). Any other name is returned unchanged if
	 * Portal.findAddressable finds it, otherwise null. For every non-empty name the recipient must
	 * be a Portal, because it is cast before the checks.
	 */
	public Object process(Addressable recipient)
	{
		if (this.name == null) {
			System.err.println("Attempt to process an empty PingMessage");
			return (Object)null;
		}
		if (this.name.length() == 0)
			return (Object)"";
		Portal portal = (Portal)recipient;
		if (this.name.equals("@"))
			return (Object)portal.getName();
		if (this.name.equals("*"))
			return (Object)Portal.knownAddressablesString();
		if (Portal.findAddressable(this.name) == null)
			return (Object)null;
		return (Object)this.name;
	}

    /**
     * onInit runs only once StreamerSupport.initialized is true; before that it is skipped for
     * this instance.
     */
    public PingMessage (){
      super();
      streamer.setup();
      getStreamer();
      if (!aos.apib.StreamerSupport.initialized) return;
      onInit();
    }

    void onInit() {
    }

}
