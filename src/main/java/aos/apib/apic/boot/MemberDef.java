/*
 * Describes one member of an enumeration (name, comment, label, icon and integer value) and
 * carries a nested streamer that reads, writes and compares these objects field by field. A single
 * static streamer registers itself under the type name "Member". It lazily builds a default
 * instance, __def; write passes that instance's fields as the per-field defaults, and isDefault
 * compares against them. The constructor, hashCode and the streamer's init all call setup first,
 * so the default instance exists before any object is built, hashed or initialized. Field numbers
 * past this class's own five are handed on to the base class streamer.
 */
package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** A class for defining Enum members * */
public class MemberDef implements Base, Serializable {
    /**
     * Shared by every MemberDef and created when the class is first initialized; its constructor
     * registers it, so registration happens at that moment.
     */
    public static final __SS streamer = new __SS();

    public StreamerSupport getStreamer() {
        return streamer;
    }

    /** the name of the member integer * */
    public String name;
    /** a comment defining the member * */
    public String comment;
    /** a longer label for screen displays * */
    public String label;
    /** Optional icon file name * */
    public String icon;
    /** the unique value for this member * */
    public int value;
    /** true until a value has been read for this member * */
    public boolean defaultValue = true;

    static class __SS extends StreamerSupport {
        /**
         * Default instance built by setup; it stays null until setup runs, so getDefaultInstance
         * returns null before then.
         */
        MemberDef __def;

        @Override
        public Base getDefaultInstance() {
            return __def;
        }

        /**
         * Parallel arrays: position i describes field number i in readField and write. All must
         * keep the same length, five, because readField treats field numbers above that length as
         * base class fields.
         */
        private String[] fieldNames = { ":name", ":comment", ":label", 
        ":icon", ":value", };
        private String[] displayNames = { ":name", ":comment", ":label", 
        ":icon", ":value" };
        private boolean[] fieldTransient = { false, false, false, false, 
                false };
        private boolean[] fieldStatic = { false, false, false, false, false };
        private boolean[] fieldHidden = { false, false, false, false, false };
        /**
         * Type codes from TypeEnum: 8 is STRING for name, label and icon, 11 is TEXT for comment,
         * and 3 is INT for value.
         */
        private int[] fieldTypes = { 8, 11, 8,
                8, 3,  };
        private EnumInfo[] enumInfos = { null, null, null, null, null,  };
        private String[] fieldComments = { null, null, null, null, null,  };
        private StreamerSupport[][] allowed = { null, null,
                null, null, null,  };
        private String[] fieldSubtypes = { null, null, null, null, null,  };

        /** Creator for the streamer system * */
        public __SS() {
            __type = "Member";
            __icon = null;
            __comment = "A class for defining Enum members";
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
            // Registers under "Member", the same name toString prints, which differs from the Java
            // class name.
            register(__type, this);
        }

        private boolean setupDone = false;

        protected void setup() {
            if (setupDone) {
                return;
            }
            // The flag is set before newInstance runs, so if that builds a MemberDef, its
            // constructor's own call to setup returns at once here instead of recursing.
            setupDone = true;
            __def = (MemberDef) newInstance();
            setStreamedType(__def.getClass());
            // isDefault and findNonApib delegate to this result only when it holds exactly one
            // streamer.
            baseclasses = findBaseStreamer(__def.getClass());
        }

        @Override
        protected void init() {
            // setup comes first so __def exists; the hook is then run on it, since the constructor
            // skips it while StreamerSupport.initialized is false.
            setup();
            __def.__init__MemberDef();
        }

        @Override
        public boolean isDummy() {
            return false;
        }

        public Base new_instance() {
            return new MemberDef();
        }

        public Base[] new_array(int size) {
            return new MemberDef[size];
        }

        public boolean read(InStream in, Base object) {
            int number;
            // Starts at -1 and asks the stream for the field after the previous one; a negative
            // number ends the loop, and the first field that fails stops the read with false.
            for (number = -1; (number = in.nextField(number, this)) >= 0;) {
                if (!readField(in, object, number)) {
                    return false;
                }
            }
            return true;
        }

        public boolean readField(InStream in, Base object, int fieldnum) {
            // field numbers past this class's own fields belong to the base class
            if (fieldnum > __field_names.length) {
                return getBaseClassStreamer().readField(in, object,
                        fieldnum - __field_names.length - 1); 
            }
            MemberDef __o = (MemberDef) object;
            switch (fieldnum) {
            case 0:
                __o.name = in.getString(false);
                break;
            case 1:
                // Only comment, typed TEXT, passes true to getString; the other strings pass
                // false.
                __o.comment = in.getString(true);
                break;
            case 2:
                __o.label = in.getString(false);
                break;
            case 3:
                __o.icon = in.getString(false);
                break;
            case 4:
                __o.value = in.getInt();
                // Marks that a value was read; defaultValue is not a streamed field, and isDefault
                // does not compare it.
                __o.defaultValue = false;
                break;
            case 5:
                in.readBaseClasses(object, this,0);
                break;
            default:
                // A negative field number is reported to the stream and makes the read fail.
                if (fieldnum < 0 || fieldnum > 5) {
                    in.error("Reader for MemberDef: illegal field number:"
                            + fieldnum);
                    return false;
                }
                break;
            }
            return true;
        }

        public boolean write(OutStream out, Base object) {
            MemberDef __o = (MemberDef) object;
            int number = -1;
            for (number = -1; (number = out.nextField(number, this)) >= 0;) {
                switch (number) {
                case 0:
                    // Each value goes out with the matching field of the default instance; __def
                    // is set only by setup, so write relies on setup having run.
                    out.putString(__o.name, number, __def.name, this);
                    break;
                case 1:
                    out.putString(__o.comment, number, __def.comment, this);
                    break;
                case 2:
                    out.putString(__o.label, number, __def.label, this);
                    break;
                case 3:
                    out.putString(__o.icon, number, __def.icon, this);
                    break;
                case 4:
                    out.putInt(__o.value, number, __def.value, this);
                    break;
                case 5:
                    // Slot 5, one past the own fields, writes the base class section, matching
                    // case 5 in readField.
                    out.writeBaseClasses(object, this);
                    break;
                default:
                    if (number < 0 || number > 5) {
                        out.error("Writer for MemberDef: illegal field number:"
                                + number);
                        return false;
                    }
                    break;
                }
            }
            return true;
        }

        public boolean isDefault(Base object) {
            MemberDef __o = (MemberDef) object;
            // Strings match when they are the same reference or both non-null and equal; null
            // against a non-null string counts as a difference.
            if (__o.name != __def.name) {
                if (__o.name == null) {
                    return false;
                } else if (__def.name == null) {
                    return false;
                } else if (!__o.name.equals(__def.name)) {
                    return false;
                }
            }
            if (__o.comment != __def.comment) {
                if (__o.comment == null) {
                    return false;
                } else if (__def.comment == null) {
                    return false;
                } else if (!__o.comment.equals(__def.comment)) {
                    return false;
                }
            }
            if (__o.label != __def.label) {
                if (__o.label == null) {
                    return false;
                } else if (__def.label == null) {
                    return false;
                } else if (!__o.label.equals(__def.label)) {
                    return false;
                }
            }
            if (__o.icon != __def.icon) {
                if (__o.icon == null) {
                    return false;
                } else if (__def.icon == null) {
                    return false;
                } else if (!__o.icon.equals(__def.icon)) {
                    return false;
                }
            }
            // The int is compared directly; defaultValue plays no part in the result.
            if (__o.value != __def.value) {
                return false;
            }
            // With exactly one base class streamer, its answer decides; with none or several, only
            // the own fields count.
            if (baseclasses != null && baseclasses.length == 1) {
                return baseclasses[0].isDefault(object);
            }
            return true;
        }

        public void findNonApib(OutStream out, Base object) {
            MemberDef __o = (MemberDef) object;
            if (baseclasses != null && baseclasses.length == 1) {
                baseclasses[0].findNonApib(out, object);
            }
        }
    }

    /** called when a MemberDef is constructed or its streamer is initialized * */
    void __init__MemberDef() {
    }

    /** return a hash code for the object * */
    public int hashCode() {
        // Runs setup first, as the constructor does, so the default instance and streamed type
        // exist before Util.hashCode is called.
        streamer.setup();
        return Util.hashCode(this);
    }

    /** compare for equality between two members * */
    public boolean equals(Object other) {
        // Non-Base arguments, null included, are unequal; any Base is handed to Util.equals.
        if (!(other instanceof Base)) {
            return false;
        }
        return Util.equals(this, (Base) other);
    }

    /** return the type name followed by the member name * */
    public String toString() {
        String __s = "";
        __s = __s + "";
        // Yields "Member " followed by the streamer's rendering of name, since __type is "Member".
        __s = __s + getStreamer().__type;
        __s = __s + " ";
        __s = __s + streamer.stringify_value(name, this, ":name");
        __s = __s + "";
        return __s;
    }

    /** MemberDef constructor * */
    public MemberDef() {
        // Ensures the shared streamer's default instance exists before this object is initialized.
        streamer.setup();
        getStreamer();
        // Before the streamer system is initialized the hook is skipped; the streamer's init later
        // runs it on the default instance.
        if (!StreamerSupport.initialized) {
            return;
        }
        __init__MemberDef();
    }
}
