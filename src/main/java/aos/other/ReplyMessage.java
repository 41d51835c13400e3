package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Message;
import aos.dci.MessageObserver;

import java.io.Serializable;

/**
 * A reply to a message, carrying a value. When it comes back as the reply to a message sent
 * through a portal, reportArrival tells the sender's observer.
 */
public class ReplyMessage extends Message implements Base, Serializable{

	/**
	 * Streams the one field oPss0CzM as field 0; field 1 stands for the base classes.
	 */
	static class __SS extends StreamerSupport {
        ReplyMessage defaultInstance;

        public Base getDefaultInstance() { return defaultInstance; }
        
        /** fields */
        private String[] fieldNames = { ":reply" };

        /** display names */
        private String[] displayNames = { ":reply" };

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
            this.__type = "ReplyMessage";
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
            // streamer is a static field, so this registration under "ReplyMessage" happens when
            // the class loads.
            register(this.__type, this);
        }

        private boolean setupDone = false;

        protected void setup() {
            if (this.setupDone) return;
            // The flag is set before newInstance because the ReplyMessage constructor calls setup
            // again; set after, that call would recurse without end.
            this.setupDone = true;
            this.defaultInstance = (ReplyMessage) newInstance();
            this.setStreamedType(this.defaultInstance.getClass());
	    	this.baseclasses = StreamerSupport.findBaseStreamer(this.defaultInstance.getClass());
        }

        protected void init() {
            this.setup();
            this.defaultInstance.onInit();
        }

        public boolean isDummy() { return false; }
        
        public Base new_instance() {
            return new ReplyMessage();
        }

        public Base[] new_array(int size) {
            return new ReplyMessage[size];
        }

        public boolean read(InStream in, Base b) { 
            int i = -1;
            
            do {
                // True when the stream has no more fields; false as soon as a field fails to read.
                if ((i = in.nextField(i, this)) < 0) return true;
            } while (readField(in, b, i));
            
            return false;
        }
        
        public boolean	readField(InStream in, Base se, int i) {
            
            // Indices past this class's fields and the virtual field go to the base-class streamer
            // with one field: index 2 becomes base index 0.
            if (i > this.__field_names.length) {
                return getBaseClassStreamer().readField(in, se, i - this.__field_names.length - 1);
            } else {
                ReplyMessage se0=(ReplyMessage) se;
                switch (i) {
                    case 0: { // reply
                        se0.oPss0CzM = in.getString(false);		
                        break;
                    }
                    case 1: { // <virtual>
						in.readBaseClasses(se, this, 0);
						break;
                    }
                    default: {
                        // In this branch only a negative index can reach here, since indices above
                        // 1 went to the base class.
                        if (i<0 || i>1) {
                            in.error("Reader for ReplyMessage: illegal field number:"+i);
                            return false;
                        }
                    }
                }
            }
            
            return true;
        }

        public boolean write(OutStream out, Base s) { 
            ReplyMessage s0 = (ReplyMessage) s;
            int i = -1;
            
            while ((i=out.nextField(i, this)) >= 0) {
                switch (i) {
                    case 0: { // reply
                        out.putString(s0.oPss0CzM, i, this.defaultInstance.oPss0CzM, this);
                        break;
                    }
                    case 1: { // <virtual>
						out.writeBaseClasses(s, this);
						break;
                    }
                    default: {
                        // Unlike readField, write routes no index to the base class, so any index
                        // other than 0 or 1 is an error here.
                        if (i<0 || i>1) {
                            out.error("Writer for ReplyMessage: illegal field number:"+i);
                            return false;
                        }
                    }
                }
            }
      
	    	return true;
        }

        public boolean isDefault(Base s) {
            ReplyMessage s0 = (ReplyMessage) s;

            // reply
            if (s0.oPss0CzM != this.defaultInstance.oPss0CzM) {
                if (s0.oPss0CzM == null) return false;
                if (this.defaultInstance.oPss0CzM == null) return false;
                if (!s0.oPss0CzM.equals(this.defaultInstance.oPss0CzM)) return false;
            }

			// The base-class part is compared only when there is exactly one base streamer.
			if (this.baseclasses != null && this.baseclasses.length == 1) {
				if (!this.baseclasses[0].isDefault(s)) return false;
			}

            return true;
        }

	public void findNonApib(OutStream out, Base s) {
	    ReplyMessage s0 = (ReplyMessage) s;

			if (this.baseclasses != null && this.baseclasses.length == 1) {
				this.baseclasses[0].findNonApib(out, s);
			}

    }

    }
    
    public static final __SS streamer = new __SS();

	public StreamerSupport getStreamer() { return streamer; }

    /** the reply value */
    public String oPss0CzM;

    public int hashCode() {
        // setup runs first, as in the constructor, so the default instance exists before
        // Util.hashCode.
        streamer.setup();
        return Util.hashCode((Base)this);
    }

    public boolean equals(Object s) {
        // Any Base may compare equal; the comparison is left to Util.equals, as hashCode is left
        // to Util.hashCode.
        if (!(s instanceof Base)) return false;
        
        return Util.equals((Base)this, (Base)s);
    }

	/**
	 * Tells the observer that the reply has arrived.
	 */
	public void reportArrival(MessageObserver obs)
	{
		// The observer is given msgfrom.
		obs.arrived(msgfrom);
	}

    public ReplyMessage (){
      super();
      streamer.setup();
      getStreamer();
      // onInit is skipped until StreamerSupport.initialized is set.
      if (!aos.apib.StreamerSupport.initialized) return;
      onInit();
    }

    void onInit() {
    }

}
