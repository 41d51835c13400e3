/*
 * Describes an enumeration by name, comment, icon and an array of MemberDef members. A nested
 * streamer registers the type under the name "Enum" rather than the class name. Reading and
 * writing walk field numbers 0 to 3 for the four fields and 4 for the base-class block, and pass
 * higher numbers to the superclass streamer. The default instance built once in setup is the
 * baseline for write and isDefault. findNonApib scans the members array before forwarding to the
 * base class.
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
 * A class for defining enums
 */
public class EnumDef implements Base, Serializable {

    public static final __SS streamer = new __SS();


    public StreamerSupport getStreamer() {
        return streamer;
    }


    /* instance data */
    /**
     * The name of the Enum
     */
    public String name;

    /**
     * A comment abount the enum
     */
    public String comment;

    /**
     * The icon to display when showing this enum
     */
    public String icon;

    /**
     * The collection of members
     */
    public MemberDef[] members;

    public int hashCode() {
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object other) {
        if (!(other instanceof Base)) return false;
        return Util.equals(this, (Base) other);
    }

    /**
     * Produces the registered type name, a space, then the streamer's rendering of name, so the
     * text starts with "Enum "; comment, icon and members are left out.
     */
    public String toString() {
        // Start the String with the type name
        String out = "";

        out += getStreamer().__type;
        out += " ";
        out += streamer.stringify_value(name, this, ":name");
        out += "";
        return out;
    }


    public EnumDef() {
        streamer.setup();
        getStreamer();        
        // The __init__EnumDef hook is skipped until StreamerSupport is initialized; init() later
        // runs it on the default instance.
        if (!StreamerSupport.initialized) return;
        __init__EnumDef();
    }

    // Empty convenience method for overriding
    void __init__EnumDef() {
    }


    static class __SS extends StreamerSupport {

        EnumDef __def;
        public Base getDefaultInstance() {
            return __def;
        }


        private String[] fieldNames = {
            ":name",
            ":comment",
            ":icon",
            ":members",
        };
        private String[] displayNames = {
            ":name",
            ":comment",
            ":icon",
            ":members",
        };
        private boolean[] fieldTransient = new boolean[4];
        private boolean[] fieldStatic = new boolean[4];
        private boolean[] fieldHidden = new boolean[4];
        /**
         * name and icon share one type code and comment another, matching the false and true flags
         * given to getString in readField.
         */
        private int[] fieldTypes = {
            8,
            11,
            8,
            10,
        };
        private EnumInfo[] enumInfos = {
            null,
            null,
            null,
            null,
        };
        private String[] fieldComments = {
            "The name of the Enum",
            "A comment abount the enum",
            "The icon to display when showing this enum",
            "The collection of members",
        };
        private StreamerSupport[][] allowed = {
            null,
            null,
            null,
            null,
        };
        /**
         * Only members carries a subtype, naming the element type of its array.
         */
        private String[] fieldSubtypes = {
            null,
            null,
            null,
            "MemberDef",
        };


        public __SS() {
            // Registered under "Enum", so that name, not the class name, is the one the registry
            // holds for this streamer.
            __type = "Enum";
            __icon = null;
            __comment = "A class for defining enums";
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
            // Raising the flag before newInstance stops an EnumDef constructor reached from there
            // from re-entering setup.
            if (setupDone) return;
            setupDone = true;
            __def = (EnumDef) newInstance();
            setStreamedType(__def.getClass());
            baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
        }


        protected void init() {
            setup();
            __def.__init__EnumDef();
        }


        public boolean isDummy() {
            return false;
        }


        public Base new_instance() {
            return new EnumDef();
        }


        public Base[] new_array(int size) {
            return new EnumDef[size];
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

            // With four own fields, number 4 is the base-class block and anything higher goes to
            // the superclass; field 6 becomes base field 1.
            if (field > __field_names.length) {
                return getBaseClassStreamer().readField(in, obj, field - __field_names.length - 1);
            }

            EnumDef base = (EnumDef) obj;
            switch(field) {
            case  0:
                base.name = in.getString(false);
                break;
            case  1:
                base.comment = in.getString(true);
                break;
            case  2:
                base.icon = in.getString(false);
                break;
            case  3:
                // The cast to MemberDef[] succeeds only if getAggregate returns an array whose
                // runtime component type is MemberDef, not a plain Base array; __allowed[3] is
                // null here.
                base.members = (MemberDef[]) in.getAggregate(MemberDef.streamer, __allowed[3]);
                break;
            case 4:
                in.readBaseClasses(obj, this, 0);
                break;
            default:
                // Numbers above 4 were delegated at the top, so only negatives reach this error
                // and make read stop with false.
                if (field < 0 || field > 4) {
                    in.error("Reader for EnumDef: illegal field number:" + field);
                    return false;
                }
            }
            return true;
        }


       public boolean write(OutStream out, Base obj) {

            EnumDef base     = (EnumDef) obj;
            int  field = -1;

            while(true) {
                field = out.nextField(field, this);
                if (field < 0) return true;
                switch(field) {
                case  0:
                    out.putString(base.name, field, __def.name, this);
                    break;
                case  1:
                    out.putString(base.comment, field, __def.comment, this);
                    break;
                case  2:
                    out.putString(base.icon, field, __def.icon, this);
                    break;
                case  3:
                    // The members array goes out as an aggregate, together with the default
                    // instance's array.
                    out.putAggregate(base.members, field, __def.members, this);
                    break;
                case 4:
                    out.writeBaseClasses(obj, this);
                    break;
                default:
                    if (field < 0 || field > 4) {
                        out.error("Writer for EnumDef: illegal field number:" + field);
                        return false;
                    }
                }
            }
        }


       public boolean isDefault(Base obj) {
            EnumDef base = (EnumDef) obj;

            // Each string field is default when it is the same reference as the default's,
            // including both null, or an equal string; one null against one non-null is not.
            if (base.name != __def.name) {
              if (base.name == null) {
                return false;
              } else if (__def.name == null) {
                return false;
              } else if (!base.name.equals(__def.name)) {
                  return false;
              }
            }

            if (base.comment != __def.comment) {
              if (base.comment == null) {
                return false;
              } else if (__def.comment == null) {
                return false;
              } else if (!base.comment.equals(__def.comment)) {
                  return false;
              }
            }

            if (base.icon != __def.icon) {
              if (base.icon == null) {
                return false;
              } else if (__def.icon == null) {
                return false;
              } else if (!base.icon.equals(__def.icon)) {
                  return false;
              }
            }

            // Arrays are never compared element by element: distinct arrays count as default only
            // when both are empty, so members of length 2 against any other array returns false,
            // while two separate zero-length arrays pass.
            if (base.members != __def.members) {
              if (base.members == null) {
                return false;
              } else if (__def.members == null) {
                return false;
              } else if (base.members.length != 0) {
                  return false;
              } else if (__def.members.length != 0) {
                  return false;
              }
            }

            // Only after all four fields match does the single base-class streamer, if any,
            // decide.
            if (baseclasses != null && baseclasses.length == 1) {
                return baseclasses[0].isDefault(obj);
            }
            return true;
        }

       public void findNonApib(OutStream out, Base obj) {

            EnumDef base = (EnumDef) obj;

            // members is passed to checkNonApibAgg before the call is forwarded to the superclass
            // streamer.
            checkNonApibAgg(out, base.members);
            if (baseclasses != null && baseclasses.length == 1) {
                baseclasses[0].findNonApib(out, obj);
            }
        }

      // End of Class __SS
      }

    // End of class EnumDef
  }
