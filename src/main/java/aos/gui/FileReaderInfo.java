/*
 * Holds a reader name and an array of AString patterns, and pairs them with a nested streamer that
 * describes both fields through parallel per-field tables and moves them through InStream and
 * OutStream by field index. The one static streamer is set up lazily: setup builds a default
 * instance once, which write and isDefault compare against, and records the base-class streamers
 * that field index 2 and readField's higher indexes are handed to.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class FileReaderInfo implements Base, Serializable {
    // Streamer object...
    public static final __SS STREAMER =  new __SS();

    // Fields...
    public String reader; 
    public AString[] patterns; 

    public StreamerSupport getStreamer() { return STREAMER; }

                    public int hashCode()
                            { STREAMER.setup(); return Util.hashCode(this); }
                    /**
                     * Hashing and equality are left to Util; equals accepts any Base, not only a
                     * FileReaderInfo.
                     */
                    public boolean equals(Object obj)
                            { if (!(obj instanceof Base)) return false;
                              return Util.equals(this, (Base)obj); }

    public FileReaderInfo () {
        // Initialize object...

        // Make really sure __SS.setup has been called...
        STREAMER.setup();
        getStreamer();
        // While StreamerSupport is not yet initialized the defaults hook is skipped; init later
        // applies it to the default instance.
        if (!StreamerSupport.initialized)
            return;
        initDefaults();

    }

    /** Hook for setting default field values. */
    void initDefaults() {}



    // Streamer Support
    static class __SS extends StreamerSupport {
                FileReaderInfo defaultInstance;
        public Base getDefaultInstance() {
                return defaultInstance;
                }

        /**
         * These tables are parallel: entry i of each describes field i (0 reader, 1 patterns), so
         * adding a field means extending every one of them and the switch cases below.
         */
        private String[] fieldNames = { ":reader", ":patterns" };
        private String[] displayNames = { ":reader", ":patterns" };
        private boolean[] transientFlags = { false, false };
        private boolean[] staticFlags = { false, false };
        private boolean[] hiddenFlags = { false, false };
        private int[] fieldTypes = { 8,
                              10, };
        private EnumInfo[] enumInfos = { null, null, };
        private String[] fieldComments = { null, null };
        private StreamerSupport[][] allowed =
          {  
             null ,
             null ,

          };

        private String[] fieldSubtypes = { null, "AString" };

        public __SS() {
            __type = "FileReaderInfo";
            __icon = null; //Icon
            __comment = null;//Comment
            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = staticFlags;
            __field_hidden = hiddenFlags;
            __field_transient = transientFlags;
            __field_subtypes = fieldSubtypes;
            __field_comments = fieldComments;
            __enuminfos = enumInfos;
            __allowed = allowed;
            // Registers this streamer under the type name just set.
            register(__type, this);
        }

        private boolean setupDone = false;
        //... Delayed __SS setup.
        protected void setup() {
            if (setupDone) return;
            // Marked done before newInstance runs, so a constructor called during it, which calls
            // setup again, returns at once instead of recursing.
            setupDone = true;

            defaultInstance =  (FileReaderInfo)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }

        protected void init() {
            setup();
            defaultInstance.initDefaults();
        }

        public boolean isDummy() { return false; }
        public Base new_instance() { return new FileReaderInfo(); }
        public Base[] new_array(int len) { return new FileReaderInfo[len]; }

        // Read...
        public boolean read(InStream s, Base base) {
            int field = -1;
            // nextField yields the next field index to read, or a negative value when done; the
            // first field that fails to read aborts the whole read.
            while ((field = s.nextField(field, this)) >= 0)
                if (!readField(s, base, field))
                    return false;
            return true;
        }

        public boolean readField(InStream s, Base base, int field) {
            // Indexes past the two own fields and the base-class slot go to the base streamer,
            // shifted down by three: field 4 reads base field 1. Index 2 equals the table length
            // and so falls through to the switch.
            if (field > __field_names.length)
                return getBaseClassStreamer().readField(s, base,
                    field - __field_names.length - 1);

            FileReaderInfo obj = (FileReaderInfo)base;
            switch(field) {
            case 0:
                obj.reader = s.getString(false);
                break;
            case 1:
                obj.patterns =
                   (AString[])s.getAggregate((AString.streamer),
                         allowed[1]);
                break;
            case 2:
                s.readBaseClasses(obj, this, 0);
                break;
            // Only negative indexes reach here, since 0 to 2 have cases and higher ones were
            // delegated above.
            default:
                if (field >= 0 && field <= 2) break;

                s.error("Reader for FileReaderInfo: illegal field number:"
                              + field);
                return false;
            }
            return true;
        }

        // Write...
        public  boolean write(OutStream s, Base base) {
            FileReaderInfo obj = (FileReaderInfo)base;
            int field = -1;
            while ((field = s.nextField(field, this)) >= 0) {
                switch (field) {
                case 0:
                    // Each value is passed along with the default instance's value for the same
                    // field.
                    s.putString(obj.reader, field, defaultInstance.reader, this);
                    break;
                case 1:
                    s.putAggregate(obj.patterns, field, defaultInstance.patterns, this);
                    break;
                case 2:
                    s.writeBaseClasses(obj, this);
                    break;
                default:
                    if (field >= 0 && field <= 2) break;
                    s.error("Writer for FileReaderInfo: "
                             + "illegal field number:" + field);
                    return false;
                }
            }
            return true;
        }

        public boolean isDefault(Base b) {
            FileReaderInfo obj = (FileReaderInfo)b;
            // The reader counts as default when it is the same reference or equal text; a null on
            // only one side does not.
            if (obj.reader != defaultInstance.reader) {
                if (obj.reader == null) return false;
                if (defaultInstance.reader == null) return false;
                if (!obj.reader.equals(defaultInstance.reader)) return false;
            }
            // Differing pattern arrays count as default only when both are non-null and empty: an
            // empty array against a null default returns false.
            if (obj.patterns != defaultInstance.patterns) {
                if (obj.patterns == null) return false;
                if (defaultInstance.patterns == null) return false;
                if (obj.patterns.length != 0) return false;
                if (defaultInstance.patterns.length != 0) return false;
            }
            // With exactly one base streamer, the inherited fields decide the result.
            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(b);

            return true;
        }

        public void findNonApib(OutStream s, Base base) {
            FileReaderInfo obj = (FileReaderInfo)base;
            // Checks the pattern array, then the inherited fields through a single base streamer.
            checkNonApibAgg(s, obj.patterns);
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(s, base);
        }

    } // End of streamer support...

}
