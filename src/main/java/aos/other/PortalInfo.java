/*
 * Holds one portal's name and desc strings as a streamable record, with a nested streamer that
 * reads, writes and compares the two fields. Records of this type make up the table carried by
 * PortalInfoTable, where desc is parsed as the portal's address. The static streamer registers the
 * type when the class loads. Its setup lazily builds the default instance and base-class list that
 * isDefault, findNonApib and hashCode depend on, and the constructor runs setup before anything
 * else.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class PortalInfo implements Base, Serializable{

	/**
	 * The metadata arrays below are parallel and indexed by field number, 0 for name and 1 for
	 * desc. Each holds two entries in that order, matching the cases in readField and write.
	 */
	static class __SS extends StreamerSupport {
        PortalInfo defaultInstance;

        public Base getDefaultInstance() { return defaultInstance; }
        
        /** fields */
        private String[] fieldNames = { ":name", ":desc" };

        /** display names */
        private String[] displayNames = { ":name", ":desc" };

        /** is field transient? */
        private boolean[] transientFlags = new boolean[2];

        /** is field static? */
        private boolean[] staticFlags = new boolean[2];

        /** is field hidden? */
        private boolean[] hiddenFlags = new boolean[2];

        /** field types */
        private int[] fieldTypes = {
    8, 
    8, };

        /** enum descriptors */
        private EnumInfo[] enumInfos = {
    null, 
    null, };

        /** field comments */
        private String[] fieldComments = {
    null, 
    null, };

        /** referenced types */
        private StreamerSupport[][] allowed = {
    null, 
    null, };

        /** field class subtypes */
        private String[] fieldSubtypes = {
    null, 
    null, };

        /**
         * Points the inherited metadata at the arrays above and registers this streamer under
         * "PortalInfo", once, when the static streamer is created.
         */
        public __SS() {
            this.__type = "PortalInfo";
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
            // Set before the default instance is built, so a constructor that calls setup during
            // that build returns at once instead of recursing.
            this.setupDone = true;
            this.defaultInstance = (PortalInfo) newInstance();
            this.setStreamedType(this.defaultInstance.getClass());
	    	this.baseclasses = StreamerSupport.findBaseStreamer(this.defaultInstance.getClass());
        }

        /**
         * Runs setup and then the default instance's onInit, which the constructor skips while
         * StreamerSupport.initialized is false.
         */
        protected void init() {
            this.setup();
            this.defaultInstance.onInit();
        }

        public boolean isDummy() { return false; }
        
        public Base new_instance() {
            return new PortalInfo();
        }

        public Base[] new_array(int size) {
            return new PortalInfo[size];
        }

        /**
         * Stops with true at the first negative field number from nextField, and with false as
         * soon as readField rejects a field.
         */
        public boolean read(InStream in, Base b) { 
            int i = -1;
            
            do {
                if ((i = in.nextField(i, this)) < 0) return true;
            } while (readField(in, b, i));
            
            return false;
        }
        
        /**
         * With two fields, 2 is the virtual slot for the base-class part, and any higher number
         * goes to the base streamer less three, so 5 becomes base field 2.
         */
        public boolean	readField(InStream in, Base se, int i) {
            
            if (i > this.__field_names.length) {
                return getBaseClassStreamer().readField(in, se, i - this.__field_names.length - 1);
            } else {
                PortalInfo se0=(PortalInfo) se;
                switch (i) {
                    case 0: { // name
                        se0.name = in.getString(false);		
                        break;
                    }
                    case 1: { // desc
                        se0.desc = in.getString(false);		
                        break;
                    }
                    case 2: { // <virtual>
						in.readBaseClasses(se, this, 0);
						break;
                    }
                    default: {
                        // Only negative numbers get here, since all numbers above 2 were
                        // delegated.
                        if (i<0 || i>2) {
                            in.error("Reader for PortalInfo: illegal field number:"+i);
                            return false;
                        }
                    }
                }
            }
            
            return true;
        }

        /**
         * Writes the field numbers that out.nextField selects, passing each value with its default
         * counterpart; a number outside 0..2 fails the write.
         */
        public boolean write(OutStream out, Base s) { 
            PortalInfo s0 = (PortalInfo) s;
            int i = -1;
            
            while ((i=out.nextField(i, this)) >= 0) {
                switch (i) {
                    case 0: { // name
                        out.putString(s0.name, i, this.defaultInstance.name, this);
                        break;
                    }
                    case 1: { // desc
                        out.putString(s0.desc, i, this.defaultInstance.desc, this);
                        break;
                    }
                    case 2: { // <virtual>
						out.writeBaseClasses(s, this);
						break;
                    }
                    default: {
                        if (i<0 || i>2) {
                            out.error("Writer for PortalInfo: illegal field number:"+i);
                            return false;
                        }
                    }
                }
            }
      
	    	return true;
        }

        /**
         * Both strings must match the default, either as the same reference or as non-null equal
         * values; one null against a value is not default. The base part is checked only when
         * exactly one base streamer exists.
         */
        public boolean isDefault(Base s) {
            PortalInfo s0 = (PortalInfo) s;

            // name
            if (s0.name != this.defaultInstance.name) {
                if (s0.name == null) return false;
                if (this.defaultInstance.name == null) return false;
                if (!s0.name.equals(this.defaultInstance.name)) return false;
            }

            // desc
            if (s0.desc != this.defaultInstance.desc) {
                if (s0.desc == null) return false;
                if (this.defaultInstance.desc == null) return false;
                if (!s0.desc.equals(this.defaultInstance.desc)) return false;
            }

			if (this.baseclasses != null && this.baseclasses.length == 1) {
				if (!this.baseclasses[0].isDefault(s)) return false;
			}

            return true;
        }

	/**
	 * No own field needs checking, so the search is only forwarded to a single base streamer.
	 */
	public void findNonApib(OutStream out, Base s) {
	    PortalInfo s0 = (PortalInfo) s;

			if (this.baseclasses != null && this.baseclasses.length == 1) {
				this.baseclasses[0].findNonApib(out, s);
			}

    }

    }
    
    public static final __SS streamer = new __SS();

	public StreamerSupport getStreamer() { return streamer; }

    public String name;
    public String desc;

    /**
     * Runs setup first, so the streamer's default and base list exist before Util.hashCode uses
     * it.
     */
    public int hashCode() {
        streamer.setup();
        return Util.hashCode((Base)this);
    }

    public boolean equals(Object s) {
        if (!(s instanceof Base)) return false;
        
        return Util.equals((Base)this, (Base)s);
    }

    /**
     * onInit is skipped here until StreamerSupport.initialized is true.
     */
    public PortalInfo (){
      super();
      streamer.setup();
      getStreamer();
      if (!aos.apib.StreamerSupport.initialized) return;
      onInit();
    }

    void onInit() {
    }

}
