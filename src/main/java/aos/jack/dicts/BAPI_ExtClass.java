/*
 * Adds no fields of its own to BAPI_Filename and pairs the class with a nested streamer registered
 * as "BAPI_ExtClass" whose metadata arrays are all empty. Reading, writing and default checks
 * therefore pass to the inherited part. Field number 0 is the base-class section, and every higher
 * number is handed to the base class streamer shifted down by one. The class-wide streamer builds
 * one default instance in setup(), and init() applies initDefaults() to it.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class BAPI_ExtClass extends BAPI_Filename implements Base, Serializable {

    public static final __SS streamer = new __SS();

    public StreamerSupport getStreamer() { return streamer; }

    /*  ****  methods  ****  */

    public String toString() {
        String gen_result = "";gen_result += "";

        // name is not declared here; it is the inherited field from BAPI_Filename, formatted under
        // the ":name" label.
        gen_result += streamer.stringify_value(name, this, ":name");return gen_result + "";
    }

    public BAPI_ExtClass() {
        streamer.setup();
        getStreamer();
        // Instances made before StreamerSupport.initialized is set skip initDefaults(), which has
        // nothing to set here anyway.
        if (!StreamerSupport.initialized) { return; }

        initDefaults();
    }

    void initDefaults() {
    }


    /*  ****  end of object definition  ****  */

    static class __SS extends StreamerSupport {
        BAPI_ExtClass defaultInstance;

        public Base getDefaultInstance() { return defaultInstance; }

        /**
         * With no own fields, these arrays stay empty and field number 0 becomes the base-class
         * section.
         */
        private String[] fieldNames = {
        };

        private String[] displayNames = {
        };

        private boolean[] fieldTransient = new boolean[0];

        private boolean[] fieldStatic = new boolean[0];

        private boolean[] fieldHidden = new boolean[0];

        private int[] fieldTypes =  { 
        };

        private EnumInfo[] enumInfos = new EnumInfo[] {
        };

        private String[] fieldComments = new String[] {
        };

        private StreamerSupport[][] allowed = new StreamerSupport[][]{};

        private String[] fieldSubtypes = {
        };

        public __SS() {
            __type = "BAPI_ExtClass";
            __icon = null;
            __comment = null;

            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = fieldStatic;
            __field_hidden = fieldHidden;
            __field_transient = fieldTransient;
            __field_subtypes = fieldSubtypes;
            __field_comments = fieldComments;
            __enuminfos = enumInfos;
            __allowed = allowed;
            register(__type, this);
        }

        private boolean setupDone = false;

        protected void setup() {
            if (setupDone) { return; }
            // Set before newInstance(), so a setup() call reached while the default instance is
            // built returns immediately.
            setupDone = true;
            defaultInstance = (BAPI_ExtClass)newInstance();
            setStreamedType(defaultInstance.getClass());
            // Every comparison in isDefault() and findNonApib() depends on this lookup returning
            // exactly one streamer.
            baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }

        protected void init() {
            setup();
            defaultInstance.initDefaults();
        }

        public boolean isDummy() { return false; }

        public Base new_instance() { return new BAPI_ExtClass(); }

        /**
         * Typed as BAPI_ExtClass[], so storing any other Base subtype in it fails at run time.
         */
        public Base[] new_array(int depth) { return (Base[]) (new BAPI_ExtClass[depth]); }

        @Override
		public boolean read(InStream instream, Base base) {
            int field = -1;
            while (true) {
                field = instream.nextField(field, this);
                if (field < 0) { return true; }
                if (!readField(instream, base, field)) {
                    return false;
                }
            }
        }

        @Override
		public boolean readField(InStream instream, Base base, int field) {
            // Own-field count is 0, so stream field 3 is read as base field 3 - 0 - 1 = 2, while
            // field 0 falls through to the section read below.
            if (field > __field_names.length) {
                return getBaseClassStreamer().readField(instream, base, 
                    field - __field_names.length - 1);
            }
            BAPI_ExtClass obj = (BAPI_ExtClass)base;
            switch (field) {
            case 0:
                instream.readBaseClasses(base, this, 0);
                break;
            default:
                // Field 0 has a case and positive numbers were forwarded, so only negative numbers
                // reach this error.
                if (field < 0 || field > 0) {
                    instream.error("Reader for BAPI_ExtClass: illegal "+
                        "field number:" + field);
                    return false;
                }
            }
            return true;
        }

        @Override
		public boolean write(OutStream outstream, Base base) {
            BAPI_ExtClass obj = (BAPI_ExtClass)base;
            int field = -1;
            while (true) {
                field = outstream.nextField(field, this);
                if (field < 0) { return true; }
                switch (field) {
                case 0:
                    // The writer emits only the base-class section; no own values exist to write.
                    outstream.writeBaseClasses(base, this);
                    break;
                default:
                    if (field < 0 || field > 0) {
                        outstream.error("Writer for BAPI_ExtClass: illegal "+
                             "field number:" + field);
                        return false;
                    }
                }
            }
        }

          public boolean isDefault(Base base) {
            BAPI_ExtClass obj = (BAPI_ExtClass) base;    
            // With no own fields to compare, the answer comes from the single base streamer, or is
            // true when the lookup found none or several.
            if (baseclasses != null && baseclasses.length == 1) {
                return baseclasses[0].isDefault(base);
            }
                  
            return true;
        }

        @Override
		public void findNonApib(OutStream outstream, Base base) {
            BAPI_ExtClass obj = (BAPI_ExtClass) base;
            if (baseclasses != null && baseclasses.length == 1) {
                baseclasses[0].findNonApib(outstream, base);
            }
        }

    }


}
