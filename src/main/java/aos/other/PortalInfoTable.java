/*
 * Carries an array of PortalInfo records as a control message so that a receiving portal learns
 * about other portals. The nested streamer reads and writes the table as one aggregate, using
 * PortalInfo's streamer for the elements. process registers each listed portal with the recipient,
 * parsing desc as its address and skipping the recipient's own entry. The static streamer
 * registers the type at class load, and setup lazily builds the default instance used by isDefault
 * and hashCode.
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

public class PortalInfoTable extends ControlMessage implements Base, Serializable{

	/**
	 * There is a single field, table, whose subtype entry names PortalInfo; every parallel
	 * metadata array holds one entry for it.
	 */
	static class __SS extends StreamerSupport {
        PortalInfoTable defaultInstance;

        public Base getDefaultInstance() { return defaultInstance; }
        
        /** fields */
        private String[] fieldNames = { ":table" };

        /** display names */
        private String[] displayNames = { ":table" };

        /** is field transient? */
        private boolean[] transientFlags = new boolean[1];

        /** is field static? */
        private boolean[] staticFlags = new boolean[1];

        /** is field hidden? */
        private boolean[] hiddenFlags = new boolean[1];

        /** field types */
        private int[] fieldTypes = {
    10, };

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
    "PortalInfo", };

        public __SS() {
            this.__type = "PortalInfoTable";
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
            // The flag is set before building the default instance, so a nested setup call from
            // its constructor returns instead of recursing.
            this.setupDone = true;
            this.defaultInstance = (PortalInfoTable) newInstance();
            this.setStreamedType(this.defaultInstance.getClass());
	    	this.baseclasses = StreamerSupport.findBaseStreamer(this.defaultInstance.getClass());
        }

        protected void init() {
            this.setup();
            this.defaultInstance.onInit();
        }

        public boolean isDummy() { return false; }
        
        public Base new_instance() {
            return new PortalInfoTable();
        }

        public Base[] new_array(int size) {
            return new PortalInfoTable[size];
        }

        /**
         * Ends with true at the first negative number from nextField, and with false when
         * readField rejects a field.
         */
        public boolean read(InStream in, Base b) { 
            int i = -1;
            
            do {
                if ((i = in.nextField(i, this)) < 0) return true;
            } while (readField(in, b, i));
            
            return false;
        }
        
        public boolean	readField(InStream in, Base se, int i) {
            
            // 0 is table and 1 is the virtual base-class slot. Numbers above 1 go to the base
            // streamer minus two, so 3 becomes base field 1.
            if (i > this.__field_names.length) {
                return getBaseClassStreamer().readField(in, se, i - this.__field_names.length - 1);
            } else {
                PortalInfoTable se0=(PortalInfoTable) se;
                switch (i) {
                    case 0: { // table
                        // Elements are read with PortalInfo's streamer, and this field's
                        // allowed-types entry is passed along as it stands.
                        se0.table = (PortalInfo[]) in.getAggregate(PortalInfo.streamer, this.__allowed[0]);		
                        break;
                    }
                    case 1: { // <virtual>
						in.readBaseClasses(se, this, 0);
						break;
                    }
                    default: {
                        // Only negative numbers reach this case; larger ones were delegated above.
                        if (i<0 || i>1) {
                            in.error("Reader for PortalInfoTable: illegal field number:"+i);
                            return false;
                        }
                    }
                }
            }
            
            return true;
        }

        public boolean write(OutStream out, Base s) { 
            PortalInfoTable s0 = (PortalInfoTable) s;
            int i = -1;
            
            while ((i=out.nextField(i, this)) >= 0) {
                switch (i) {
                    case 0: { // table
                        out.putAggregate(s0.table, i, this.defaultInstance.table, this);
                        break;
                    }
                    case 1: { // <virtual>
						out.writeBaseClasses(s, this);
						break;
                    }
                    default: {
                        if (i<0 || i>1) {
                            out.error("Writer for PortalInfoTable: illegal field number:"+i);
                            return false;
                        }
                    }
                }
            }
      
	    	return true;
        }

        /**
         * Arrays are not compared element by element. A table is default only when it is the
         * default's own array, or when both are non-null and empty, so a non-empty table counts as
         * default only if it is that very array.
         */
        public boolean isDefault(Base s) {
            PortalInfoTable s0 = (PortalInfoTable) s;

            // table
            if (s0.table != this.defaultInstance.table) {
                if (s0.table == null) return false;
                if (this.defaultInstance.table == null) return false;
				if (s0.table.length != 0) return false;
                if (this.defaultInstance.table.length != 0) return false;
            }

			if (this.baseclasses != null && this.baseclasses.length == 1) {
				if (!this.baseclasses[0].isDefault(s)) return false;
			}

            return true;
        }

	public void findNonApib(OutStream out, Base s) {
	    PortalInfoTable s0 = (PortalInfoTable) s;

		// Checks the table's elements before forwarding to a single base streamer.
		checkNonApibAgg(out, s0.table);

				if (this.baseclasses != null && this.baseclasses.length == 1) {
					this.baseclasses[0].findNonApib(out, s);
				}

    }

    }
    
    public static final __SS streamer = new __SS();

	public StreamerSupport getStreamer() { return streamer; }

    public PortalInfo[] table;

    public int hashCode() {
        streamer.setup();
        return Util.hashCode((Base)this);
    }

    public boolean equals(Object s) {
        if (!(s instanceof Base)) return false;
        
        return Util.equals((Base)this, (Base)s);
    }

    /**
     * Builds a table message from msgfrom to msgto; the given array itself is stored after setup
     * runs.
     */
    public PortalInfoTable (String msgfrom, String msgto, PortalInfo[] infotable) {
	super(msgfrom, msgto);
	this.msgfrom = msgfrom;
	this.msgto = msgto;
	streamer.setup();
		this.table = infotable;
    }

	public Object process(Addressable recipient)
	{
		// A null or empty table does nothing, and the result is null in every case.
		if (this.table == null || this.table.length == 0)
			return (Object)null;
		// The recipient must be a Portal, since it is cast here.
		Portal portal = (Portal)recipient;
		for (int i = 0; i < this.table.length; i++) {
			// The bit of value 2 in Portal.debugFlags turns on one log line per entry, so flags 3
			// logs and flags 1 does not.
			if ((Portal.debugFlags & 2) != 0)
				Portal.log(portal.getName()+": got portal info: "+this.table[i].name+"=>"+this.table[i].desc);
			// Entries naming the recipient itself are skipped, so a portal never adds itself; the
			// others are added with desc parsed as an address.
			if (!this.table[i].name.equals(portal.getName()))
				portal.addPortal(this.table[i].name, portal.parseAddress(this.table[i].desc));
		}
		return (Object)null;
	}

    public PortalInfoTable (){
      super();
      streamer.setup();
      getStreamer();
      // onInit runs only after StreamerSupport.initialized is set.
      if (!aos.apib.StreamerSupport.initialized) return;
      onInit();
    }

    void onInit() {
    }

}
