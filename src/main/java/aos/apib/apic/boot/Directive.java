/*
 * Defines an empty base type with no fields of its own, which Code extends, together with a
 * streamer registered under the type name "Directive". Because the field list is empty, field
 * number 0 is the base-class block and every higher number is passed to the superclass streamer,
 * shifted down by one. isDefault and findNonApib have nothing of their own to check and only
 * forward to a single base-class streamer when one exists.
 */
package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class Directive implements Base, Serializable {

    /**
     * Static and final, so it is built and registered when Directive is initialized, which Java
     * does before initializing any subclass such as Code.
     */
    public static final __SS streamer = new __SS();


    public StreamerSupport getStreamer() {
        return streamer;
    }


    public int hashCode() {
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object other) {
        if (!(other instanceof Base)) return false;
        return Util.equals(this, (Base) other);
    }


    /**
     * When a Code is constructed this runs first, so the Directive streamer is set up before
     * Code's own.
     */
    public Directive() {
        streamer.setup();
        getStreamer();        
        if (!StreamerSupport.initialized) return;
        __init__Directive();
    }

    // Empty convenience method for overriding
    void __init__Directive() {
    }


    static class __SS extends StreamerSupport {

        Directive __def;
        public Base getDefaultInstance() {
            return __def;
        }


        private String[] fieldNames = {
        };
        private String[] displayNames = {
        };
        private boolean[] fieldTransient = new boolean[0];
        private boolean[] fieldStatic = new boolean[0];
        private boolean[] fieldHidden = new boolean[0];
        private int[] fieldTypes = {
        };
        private EnumInfo[] enumInfos = {
        };
        private String[] fieldComments = {
        };
        private StreamerSupport[][] allowed = {
        };
        private String[] fieldSubtypes = {
        };


        public __SS() {
            __type = "Directive";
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

        /**
         * The flag is raised before newInstance, so a Directive constructor reached from there
         * finds setup done and does not recurse.
         */
        protected void setup() {
            if (setupDone) return;
            setupDone = true;
            __def = (Directive) newInstance();
            setStreamedType(__def.getClass());
            baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
        }


        /**
         * Applies the __init__Directive hook to the default instance, since the constructor skips
         * it while StreamerSupport.initialized is false.
         */
        protected void init() {
            setup();
            __def.__init__Directive();
        }


        public boolean isDummy() {
            return false;
        }


        public Base new_instance() {
            return new Directive();
        }


        public Base[] new_array(int size) {
            return new Directive[size];
        }


        public boolean read(InStream in, Base obj) {
            int field = -1;

            do {
                field = in.nextField(field, this);
                if (field < 0) {
                    return true;
                } else if (readField(in, obj, field) == false) {
                    return false;
                }
            } while(true);
        }

        public boolean readField(InStream in, Base obj, int field) {

            // With zero own fields, any number from 1 up belongs to the superclass: field 1 is
            // sent on as field 0.
            if (field > __field_names.length) {
                return getBaseClassStreamer().readField(in, obj, field - __field_names.length - 1);
            }

            Directive base = (Directive) obj;
            switch(field) {
            case 0:
                in.readBaseClasses(obj, this, 0);
                break;
            default:
                // Only a negative number can get here, since 0 is handled above and larger values
                // were delegated at the top.
                if (field < 0 || field > 0) {
                    in.error("Reader for Directive: illegal field number:" + field);
                    return false;
                }
            }
            return true;
        }


       public boolean write(OutStream out, Base obj) {

            Directive base = (Directive) obj;
            int  field = -1;

            // Field 0 writes the base-class block; the loop ends when nextField returns a negative
            // number.
            while(true) {
                field = out.nextField(field, this);
                if (field < 0) return true;
                switch(field) {
                case 0:
                    out.writeBaseClasses(obj, this);
                    break;
                default:
                    if (field < 0 || field > 0) {
                        out.error("Writer for Directive: illegal field number:" + field);
                        return false;
                    }
                }
            }
        }


       public boolean isDefault(Base obj) {
            Directive base = (Directive) obj;

            // With no fields to compare, the answer is the single base-class streamer's, or true
            // when there is none or more than one.
            if (baseclasses != null && baseclasses.length == 1) {
                return baseclasses[0].isDefault(obj);
            }
            return true;
        }

       public void findNonApib(OutStream out, Base obj) {

            Directive base = (Directive) obj;
            if (baseclasses != null && baseclasses.length == 1) {
                baseclasses[0].findNonApib(out, obj);
            }
        }

      // End of Class __SS
      }

    // End of class Directive
  }
