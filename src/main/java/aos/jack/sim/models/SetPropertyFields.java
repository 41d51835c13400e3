/*
 * Carries a key/value pair of strings, along with a single streamer per class that reads, writes,
 * compares and builds instances by field id. The streamer lazily creates a default instance;
 * writes use it as the baseline and isDefault compares against it. Ids 0 and 1 are key and value,
 * id 2 stands for base classes, and higher ids go to the base class streamer.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class SetPropertyFields implements Base, Serializable {

    // ---- field declarations ----
    public  String        key;
    public  String        value;

    // ---- default streamer ----
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }

    /**
     * setup runs first so the streamer's default instance exists before the field-based hash is
     * taken.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode(this); }
    public boolean equals(Object obj) { if(!(obj instanceof Base)) return false; 
        return Util.equals(this,(Base)obj); }

    // ---- simple toString ----
    public String toString() {
        // For example, key "a" and value "b" produce "Set ", the stringified key, "=", then the
        // stringified value.
        String s="";
        s += "Set ";
        s += streamer.stringify_value(key,this,":key");
        s += "=";
        s += streamer.stringify_value(value,this,":value");
        s += "";
        return s;
    }

    // ---- constructor if no inits supplied ----
    public SetPropertyFields() {
        // If StreamerSupport is not initialized, construction stops here and the field defaults
        // are not applied.
        streamer.setup();
        getStreamer();
	if(!StreamerSupport.initialized) return;

	__init__SetPropertyFields();
    }

    // ---- methods to reset values to defaults ----
    void __init__SetPropertyFields() {
    }

    // ---- unique streamer per class ----
    static class __SS extends StreamerSupport {

        /**
         * Built once by setup and used as the baseline for writes and isDefault.
         */
        SetPropertyFields __def = null;
        public  Base        getDefaultInstance() { return __def; }
        /**
         * Each array is indexed by field id: 0 is key and 1 is value.
         */
        private String[]   fn = { ":key",  ":value"};
        private String[]   dn = { ":key",  ":value"};
        private boolean[]  ftr= { false, false};
        private boolean[]  fst= { false, false};
        private boolean[]  fhd= { false, false};
        private int[]      ft = { 8,  8};
        private EnumInfo[] fe = { null,  null};
        private String[]   cm = { null,  null};
        private StreamerSupport[][] al = { null,  null};
        private String[]   fsubt = { null,  null};

        public __SS() {
            __type          = "SetProperty";
            __icon          = null;
            __comment       = null;
            __field_names   = fn;
            __display_names = dn;
            __field_types   = ft;
            __field_static  = fst;
            __field_hidden  = fhd;
            __field_transient = ftr;
            __field_subtypes = fsubt;
            __field_comments = cm;
            __enuminfos      = fe;
            __allowed   = al;

            // Registers this streamer under the type name "SetProperty".
            register(__type,this);
        }

        private boolean setup_done = false;
        /**
         * setup_done is set before newInstance, so the nested call to setup from the new object's
         * constructor returns at once instead of recursing.
         */
        protected void setup() {
            if(setup_done) return;
            setup_done = true;
            __def  = (SetPropertyFields) newInstance();
            setStreamedType(__def.getClass());
            baseclasses = findBaseStreamer(__def.getClass());
        }

        protected void init() { setup(); __def.__init__SetPropertyFields();
      }

        public boolean isDummy() { return false; }
    	/**
    	 * Instances and arrays are created as SetProperty, the subclass that also implements
    	 * Initialise.
    	 */
    	public Base new_instance() { return new SetProperty(); }
        public Base[] new_array(int n) { return new SetProperty[n]; }

        ///////////////// StreamIn implementation /////////////////
        public boolean read(InStream s, Base p) {
            int id = -1;
            // Reads ids until nextField returns a negative value and stops with false at the first
            // field that fails.
            while((id = s.nextField(id,this)) >= 0)
                if(!readField(s,p,id)) return false;

            return true;
        }

        public boolean readField(InStream s, Base p, int id) {
            // Ids past 2 go to the base class streamer shifted by 3, so id 3 becomes its field 0.
            if(id > __field_names.length) {
                return getBaseClassStreamer().readField(s,p,id - __field_names.length -1);
            }
            SetPropertyFields pp = (SetPropertyFields)p;
            switch(id) {
                case 0: pp.key = s.getString(false); break;
                case 1: pp.value = s.getString(false); break;
                // Id 2 equals the number of own fields and reads the base class section.
                case 2: s.readBaseClasses(p,this,0); break;
                default:
                  // Since ids 0 to 2 have their own cases and higher ids are delegated, only
                  // negative ids reach the error below.
                  if(id >= 0 && id <= 2) break;
                  s.error("Reader for SetPropertyFields: illegal field number:"+id);
                  return false;
            }
            return true;
        }

        ///////////////// StreamOut implementation /////////////////
        public boolean write(OutStream s, Base p) {
            SetPropertyFields pp = (SetPropertyFields)p;
            int id = -1;

            while((id = s.nextField(id,this)) >= 0) {
                switch(id) {
                    // Each string is written together with the default instance's value for that
                    // field.
                    case 0: s.putString(pp.key,id,__def.key,this); break;
                    case 1: s.putString(pp.value,id,__def.value,this); break;
                    case 2: s.writeBaseClasses(p,this); break;
                    default:
                      if(id >= 0 && id <= 2) break;
                      s.error("Writer for SetPropertyFields: illegal field number:"+id);
                      return false;
                }
            }
            return true;
        }

        ///////////////// StreamOut utilities /////////////////
        public boolean isDefault(Base p) {
            SetPropertyFields pp = (SetPropertyFields)p;
            // Same references, including both null, count as equal; if exactly one side is null
            // the field is not default; otherwise equals decides.
            if(pp.key != __def.key) {
                if(pp.key == null) return false;
                if(__def.key == null) return false;
                if(!pp.key.equals(__def.key)) return false;
            }
            if(pp.value != __def.value) {
                if(pp.value == null) return false;
                if(__def.value == null) return false;
                if(!pp.value.equals(__def.value)) return false;
            }
            // With exactly one base streamer, the result depends on its fields as well.
            if(baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(p);
            return true;
        }

        public void findNonApib(OutStream s, Base p) {
            SetPropertyFields pp = (SetPropertyFields)p;
            // Has no fields of its own to check and only forwards to a single base streamer.
            if(baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(s,p);
        }

    }
}
