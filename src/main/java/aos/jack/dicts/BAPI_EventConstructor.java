/*
 * Holds two strings, name and type, and pairs them with a nested streamer registered as
 * "BAPI_EventConstructor" that reads, writes and default-checks instances field by field. The
 * static streamer is built when the class loads. Its setup() makes one default instance that
 * write() and isDefault() compare against, and init() applies initDefaults() to that instance.
 * Field numbers 0 and 1 address name and type, 2 stands for the base-class section, and higher
 * numbers are passed down to the base class streamer.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

public class BAPI_EventConstructor extends BaseClass implements Base, Serializable {
    public static final __SS streamer = new __SS();

    public StreamerSupport getStreamer() { return streamer; }

    /*  ****  field declarations  ****  */

    public String name;

    public String type;


    /*  ****  methods  ****  */

    public String toString() {
        // Always yields an empty string; neither field appears in it.
        String gen_result = "";return gen_result + "";
    }

    public BAPI_EventConstructor() {
        streamer.setup();
        getStreamer();
        // Until StreamerSupport.initialized is set, instances skip initDefaults(); init() later
        // runs it on the default instance.
        if (!StreamerSupport.initialized) { return; }

        initDefaults();
    }

    void initDefaults() {
    }


    /*  ****  end of object definition  ****  */

    static class __SS extends StreamerSupport {
        BAPI_EventConstructor defaultInstance;

        public Base getDefaultInstance() { return defaultInstance; }

        /**
         * The arrays below run in parallel: index i in each describes field i, so each holds
         * exactly two entries in the order name, type.
         */
        private String[] fieldNames = {
           ":name",
           ":type"
        };

        private String[] displayNames = {
           ":name",
           "Type"
        };

        private boolean[] fieldTransient = new boolean[2];

        private boolean[] fieldStatic = new boolean[2];

        private boolean[] fieldHidden = new boolean[2];

        // stream type codes: 8 = string
        private int[] fieldTypes = {
            8,
            8
        };

        private EnumInfo[] enumInfos = new EnumInfo[] {
            null,
            null
        };

        private String[] fieldComments = new String[] {
            null,
            null
        };

        private StreamerSupport[][] allowed = new StreamerSupport[][]{ null, null};

        private String[] fieldSubtypes = {
           null,
           null
        };

        public __SS() {
            __type = "BAPI_EventConstructor";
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
            // The flag is set before the default instance is built, so a setup() call reached
            // while building it returns at once instead of recursing.
            setupDone = true;
            defaultInstance = (BAPI_EventConstructor)newInstance();
            setStreamedType(defaultInstance.getClass());
            // Records the streamers of the class's superclasses; isDefault() and findNonApib() use
            // them only when exactly one is found.
            baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }

        protected void init() {
            setup();
            // Applies the defaults to the instance made during setup(), which skipped them if
            // streaming was not yet initialized.
            defaultInstance.initDefaults();
        }

        public boolean isDummy() { return false; }

        public Base new_instance() { return new BAPI_EventConstructor(); }

        public Base[] new_array(int depth) { return (Base[]) (new BAPI_EventConstructor[depth]); }

        @Override
		public boolean read(InStream instream, Base base) {
            int field = -1;
            while (true) {
                // The stream picks the next field number after the previous one; a negative result
                // ends the object and counts as success.
                field = instream.nextField(field, this);
                if (field < 0) { return true; }
                if (!readField(instream, base, field)) {
                    // A failing field stops the whole read with false; fields already read keep
                    // their new values.
                    return false;
                }
            }
        }

        @Override
		public boolean readField(InStream instream, Base base, int field) {
            // Numbers above the own-field count belong to a base class: with two own fields,
            // number 5 becomes base field 5 - 2 - 1 = 2. Number 2 itself is the base-class section
            // handled below.
            if (field > __field_names.length) {
                return getBaseClassStreamer().readField(instream, base, 
                    field - __field_names.length - 1);
            }
            BAPI_EventConstructor obj = (BAPI_EventConstructor)base;
            switch (field) {
            case 0:

            obj.name = instream.getString(false);
                break;
            case 1:

            obj.type = instream.getString(false);
                break;
            case 2:
                instream.readBaseClasses(base, this, 0);
                break;
            default:
                // Every number from 0 to 2 has its own case and larger ones were passed down
                // earlier, so only a negative number reaches this error.
                if (field < 0 || field > 2) {
                    instream.error("Reader for BAPI_EventConstructor: illegal "+
                        "field number:" + field);
                    return false;
                }
            }
            return true;
        }

        @Override
		public boolean write(OutStream outstream, Base base) {
            BAPI_EventConstructor obj = (BAPI_EventConstructor)base;
            int field = -1;
            while (true) {
                field = outstream.nextField(field, this);
                if (field < 0) { return true; }
                switch (field) {
                case 0:

                outstream.putString(obj.name, field, defaultInstance.name, this);
                    break;
                case 1:

                outstream.putString(obj.type, field, defaultInstance.type, this);
                    break;
                case 2:
                    // Field number 2 writes the base-class section, matching case 2 in
                    // readField().
                    outstream.writeBaseClasses(base, this);
                    break;
                default:
                    if (field < 0 || field > 2) {
                        outstream.error("Writer for BAPI_EventConstructor: illegal "+
                             "field number:" + field);
                        return false;
                    }
                }
            }
        }

          public boolean isDefault(Base base) {
            BAPI_EventConstructor obj = (BAPI_EventConstructor) base;    
            // Same reference, including both null, counts as equal; otherwise a null on either
            // side fails, and two distinct strings are compared with equals(). Example: null
            // against null passes, "x" against null returns false.
            if (!(obj.name == defaultInstance.name)) {
                if (obj.name == null) { return false; }
                if (defaultInstance.name == null) { return false; }
                if (!(obj.name.equals(defaultInstance.name))) { return false; }
            }
            if (!(obj.type == defaultInstance.type)) {
                if (obj.type == null) { return false; }
                if (defaultInstance.type == null) { return false; }
                if (!(obj.type.equals(defaultInstance.type))) { return false; }
            }
            
            // With exactly one base streamer the base fields decide the result; with none or
            // several, matching own fields are enough.
            if (baseclasses != null && baseclasses.length == 1) {
                return baseclasses[0].isDefault(base);
            }
                  
            return true;
        }

        @Override
		public void findNonApib(OutStream outstream, Base base) {
            BAPI_EventConstructor obj = (BAPI_EventConstructor) base;
            if (baseclasses != null && baseclasses.length == 1) {
                baseclasses[0].findNonApib(outstream, base);
            }
        }

    }


}
