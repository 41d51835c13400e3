/*
 * Holds a label string and a file name, and pairs them with a nested streamer registered as
 * "BAPI_FileLine" that reads, writes and default-checks instances. The file name is declared with
 * stream type 15 and goes through the stream's getFilename() and putFilename() calls, while the
 * label uses plain string calls. setup() builds one shared default instance, init() applies
 * initDefaults() to it, and write() and isDefault() compare against it. Field numbers above 2 are
 * handed to the base class streamer.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;
import aos.util.FileUtils;

import java.io.Serializable;

public class BAPI_FileLine extends BaseClass implements Base, Serializable {   
    public static final __SS streamer = new __SS();

    public StreamerSupport getStreamer() { return streamer; }

    /*  ****  field declarations  ****  */

    public String lab;

    public String filename;


    /*  ****  methods  ****  */

    public String toString() {
        // Always returns an empty string, whatever lab and filename hold.
        String gen_result = "";return gen_result + "";
    }

    public BAPI_FileLine() {
        streamer.setup();
        getStreamer();
        // Without StreamerSupport.initialized, filename stays null rather than taking the
        // FileUtils default.
        if (!StreamerSupport.initialized) { return; }

        initDefaults();
    }

    void initDefaults() {
        // The default instance's filename comes from this call, so an object matches it in
        // isDefault() only if its filename equals what internalFilename("") returned.
        filename = FileUtils.internalFilename("");
    }


    /*  ****  end of object definition  ****  */

    static class __SS extends StreamerSupport {
        BAPI_FileLine defaultInstance;

        @Override
		public Base getDefaultInstance() { return defaultInstance; }

        /**
         * Index i here and in each parallel array below describes field i: lab first, filename
         * second.
         */
        private String[] fieldNames = {
           ":lab",
           ":filename"
        };

        private String[] displayNames = {
           ":lab",
           ":filename"
        };

        private boolean[] fieldTransient = new boolean[2];
	
        private boolean[] fieldStatic = new boolean[2];

        private boolean[] fieldHidden = new boolean[2];

        // stream type codes: 8 = string, 15 = file name
        private int[] fieldTypes = {
            8,
            15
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
            __type = "BAPI_FileLine";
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

        @Override
		protected void setup() {
            if (setupDone) { return; }
            // Flag first, then the default instance, so a setup() call reached during its
            // construction returns at once.
            setupDone = true;
            defaultInstance = (BAPI_FileLine)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }

        @Override
		protected void init() {
            setup();
            // Runs the defaults on the setup() instance, which skipped them if built before
            // initialization.
            defaultInstance.initDefaults();
        }

        public boolean isDummy() { return false; }

        public Base new_instance() { return new BAPI_FileLine(); }

        public Base[] new_array(int depth) { return (Base[]) (new BAPI_FileLine[depth]); }

        @Override
		public boolean read(InStream instream, Base base) {
            int field = -1;
            while (true) {
                field = instream.nextField(field, this);
                // A negative number from nextField() ends the fields and reports success.
                if (field < 0) { return true; }
                if (!readField(instream, base, field)) {
                    return false;
                }
            }
        }

        @Override
		public boolean readField(InStream instream, Base base, int field) {
            // Forwarding starts above 2: stream field 6 becomes base field 6 - 2 - 1 = 3, while 2
            // stays here as the base-class section.
            if (field > __field_names.length) {
                return getBaseClassStreamer().readField(instream, base, 
                    field - __field_names.length - 1);
            }
            BAPI_FileLine obj = (BAPI_FileLine)base;
            switch (field) {
            case 0:

            obj.lab = instream.getString(false);
                break;
            case 1:

            // Read through getFilename() rather than getString(), matching the type code 15
            // declared for this field.
            obj.filename = instream.getFilename();
                break;
            case 2:
                instream.readBaseClasses(base, this, 0);
                break;
            default:
                // Only a negative number reaches here, since 0 to 2 have cases and larger numbers
                // were forwarded.
                if (field < 0 || field > 2) {
                    instream.error("Reader for BAPI_FileLine: illegal "+
                        "field number:" + field);
                    return false;
                }
            }
            return true;
        }

        @Override
		public boolean write(OutStream outstream, Base base) {
            BAPI_FileLine obj = (BAPI_FileLine)base;
            int field = -1;
            while (true) {
                field = outstream.nextField(field, this);
                if (field < 0) { return true; }
                switch (field) {
                case 0:

                outstream.putString(obj.lab, field, defaultInstance.lab, this);
                    break;
                case 1:

                // Paired with getFilename() in readField(); the default instance's filename is
                // passed with the object's own.
                outstream.putFilename(obj.filename, field, defaultInstance.filename, this);
                    break;
                case 2:
                    // Section 2 mirrors case 2 in readField().
                    outstream.writeBaseClasses(base, this);
                    break;
                default:
                    if (field < 0 || field > 2) {
                        outstream.error("Writer for BAPI_FileLine: illegal "+
                             "field number:" + field);
                        return false;
                    }
                }
            }
        }

        @Override
          public boolean isDefault(Base base) {
            BAPI_FileLine obj = (BAPI_FileLine) base;    
            // References equal, both null included, pass; a null on one side fails; otherwise
            // equals() decides. Example: lab null against a null default passes.
            if (!(obj.lab == defaultInstance.lab)) {
                if (obj.lab == null) { return false; }
                if (defaultInstance.lab == null) { return false; }
                if (!(obj.lab.equals(defaultInstance.lab))) { return false; }
            }
            if (!(obj.filename == defaultInstance.filename)) {
                if (obj.filename == null) { return false; }
                if (defaultInstance.filename == null) { return false; }
                if (!(obj.filename.equals(defaultInstance.filename))) { return false; }
            }
            
            // The single base streamer, when exactly one was found, gets the final say over
            // inherited fields.
            if (baseclasses != null && baseclasses.length == 1) {
                return baseclasses[0].isDefault(base);
            }
                  
            return true;
        }

        @Override
		public void findNonApib(OutStream outstream, Base base) {
            BAPI_FileLine obj = (BAPI_FileLine) base;
            if (baseclasses != null && baseclasses.length == 1) {
                // Only the base streamer is consulted; the two own fields are plain strings.
                baseclasses[0].findNonApib(outstream, base);
            }
        }

    }


}
