/*
 * Holds a piece of source text (code) tagged with a language name (lang) as a kind of Directive. A
 * nested streamer reads, writes and default-checks those two fields through InStream and
 * OutStream. The single static streamer registers itself under the type name "Code" when the class
 * is initialized. Constructors and hashCode call its setup, which builds one default instance used
 * as the baseline for writing and for isDefault. Field numbers run 0 for lang, 1 for code and 2
 * for the base-class block; higher numbers go to the Directive streamer.
 */
package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * A mechanism for including language specific code in output
 */
public class Code extends Directive implements Base, Serializable {

    /**
     * Created once at class initialization; its constructor registers it, and every Code instance
     * returns this same object from getStreamer.
     */
    public static final __SS streamer = new __SS();


    public StreamerSupport getStreamer() {
        return streamer;
    }


    /* instance data */
    public String lang;

    public String code;

    public int hashCode() {
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object other) {
        if (!(other instanceof Base)) return false;
        return Util.equals(this, (Base) other);
    }

    /**
     * Only lang is rendered through the streamer; the code text itself is replaced by the fixed
     * word " code".
     */
    public String toString() {
        String out = "";

        out += streamer.stringify_value(lang, this, ":lang");
        out += " code";
        return out;
    }


    public Code() {
        streamer.setup();
        getStreamer();        
        // Until StreamerSupport reports it is initialized, the __init__Code hook is skipped;
        // init() later runs the hook on the default instance.
        if (!StreamerSupport.initialized) return;
        __init__Code();
    }

    // Empty convenience method for overriding
    void __init__Code() {
    }


    static class __SS extends StreamerSupport {

        Code __def;
        public Base getDefaultInstance() {
            return __def;
        }


        private String[] fieldNames = {
            ":lang",
            ":code",
        };
        private String[] displayNames = {
            ":lang",
            ":code",
        };
        private boolean[] fieldTransient = new boolean[2];
        private boolean[] fieldStatic = new boolean[2];
        private boolean[] fieldHidden = new boolean[2];
        /**
         * The type code for lang differs from the one for code, matching the false and true flags
         * passed to getString when each is read.
         */
        private int[] fieldTypes = {
            8,
            11,
        };
        private EnumInfo[] enumInfos = {
            null,
            null,
        };
        private String[] fieldComments = {
            null,
            null,
        };
        private StreamerSupport[][] allowed = {
            null,
            null,
        };
        private String[] fieldSubtypes = {
            null,
            null,
        };


        public __SS() {
            __type = "Code";
            __icon = null;
            __comment = "A mechanism for including language specific code in output";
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
            // setupDone is set before newInstance, so a Code constructor reached from there, which
            // calls setup again, returns at once instead of recursing.
            if (setupDone) return;
            setupDone = true;
            __def = (Code) newInstance();
            setStreamedType(__def.getClass());
            baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
        }


        /**
         * Runs the __init__Code hook on the default instance, covering the case where its
         * constructor skipped the hook because StreamerSupport was not yet initialized.
         */
        protected void init() {
            setup();
            __def.__init__Code();
        }


        public boolean isDummy() {
            return false;
        }


        public Base new_instance() {
            return new Code();
        }


        public Base[] new_array(int size) {
            return new Code[size];
        }


        public boolean read(InStream in, Base obj) {
            int field = -1;

            // Keeps asking the stream for the field number after the last one; a negative number
            // ends the object successfully, and any field that fails to read stops with false.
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

            // Numbers past the base-class slot belong to the superclass and are shifted down by
            // this class's field count plus one; with two fields, field 3 becomes Directive field
            // 0.
            if (field > __field_names.length) {
                return getBaseClassStreamer().readField(in, obj, field - __field_names.length - 1);
            }

            Code base = (Code) obj;
            switch(field) {
            case  0:
                base.lang = in.getString(false);
                break;
            case  1:
                base.code = in.getString(true);
                break;
            case 2:
                in.readBaseClasses(obj, this, 0);
                break;
            default:
                if (field < 0 || field > 2) {
                    in.error("Reader for Code: illegal field number:" + field);
                    return false;
                }
            }
            return true;
        }


       public boolean write(OutStream out, Base obj) {

            Code base     = (Code) obj;
            int  field = -1;

            while(true) {
                field = out.nextField(field, this);
                if (field < 0) return true;
                switch(field) {
                case  0:
                    out.putString(base.lang, field, __def.lang, this);
                    break;
                case  1:
                    out.putString(base.code, field, __def.code, this);
                    break;
                case 2:
                    out.writeBaseClasses(obj, this);
                    break;
                default:
                    if (field < 0 || field > 2) {
                        out.error("Writer for Code: illegal field number:" + field);
                        return false;
                    }
                }
            }
        }


       public boolean isDefault(Base obj) {
            Code base = (Code) obj;

            // For each field, identical references, including both null, count as default; one
            // null against one non-null, or unequal strings, make the object non-default, so lang
            // "java" against a null default returns false.
            if (base.lang != __def.lang) {
              if (base.lang == null) {
                return false;
              } else if (__def.lang == null) {
                return false;
              } else if (!base.lang.equals(__def.lang)) {
                  return false;
              }
            }

            if (base.code != __def.code) {
              if (base.code == null) {
                return false;
              } else if (__def.code == null) {
                return false;
              } else if (!base.code.equals(__def.code)) {
                  return false;
              }
            }

            // All own fields match, so the answer comes from the superclass streamer when there is
            // exactly one, and is true otherwise.
            if (baseclasses != null && baseclasses.length == 1) {
                return baseclasses[0].isDefault(obj);
            }
            return true;
        }

       /**
        * Neither String field is checked here; the call is only forwarded to the single base-class
        * streamer, if there is one.
        */
       public void findNonApib(OutStream out, Base obj) {

            Code base = (Code) obj;
            if (baseclasses != null && baseclasses.length == 1) {
                baseclasses[0].findNonApib(out, obj);
            }
        }

      // End of Class __SS
      }

    // End of class Code
  }
