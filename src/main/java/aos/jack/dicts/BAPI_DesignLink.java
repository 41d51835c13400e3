/*
 * Describes a link between two design objects and lets the apib streaming framework read, write
 * and default-check it by field index. A single static __SS streamer holds the field metadata in
 * parallel arrays and a default instance. The read and write methods walk field numbers 0–9 for
 * the link's own fields, then field 10 hands off to the base-class streamers. isDefault compares
 * an instance against the default field by field, and findNonApib walks the nested object fields.
 * The constructor must call the streamer's setup before anything else so the default instance and
 * base-class list exist.
 */
package aos.jack.dicts;

import java.io.Serializable;

public class BAPI_DesignLink implements aos.apib.Base, Serializable {

    public String linkLabel;
    public String linkField;
    public String linkRefType;
    public String linkType;
    public BAPI_Point textPosition;
    public String fromLink;
    public String toLink;
    public BAPI_DesignObject fromObject;
    public BAPI_DesignObject toObject;
    /**
     * Marked transient for Java serialization and flagged transient in the streamer tables. write
     * has no case for it and isDefault never compares it, so it does not count toward streamed or
     * default state.
     */
    public transient boolean markedForDeletion;


    /**
     * One streamer serves every instance, so its metadata and default instance are built once per
     * class and shared.
     */
    public static final __SS streamer = new __SS();

    public aos.apib.StreamerSupport getStreamer() {
        return streamer;
    }

    /**
     * Field defaults are applied only when the shared streamer reports itself initialized;
     * otherwise every field keeps its Java default (null or false), including fromLink and toLink.
     */
    public BAPI_DesignLink() {
        streamer.setup();
        if (!(getStreamer()).initialized) return;
        initDefaults();
    }


    /**
     * Sets the values the default instance is compared against, so a new link whose fromLink and
     * toLink are still "link1" passes that part of isDefault.
     */
    void initDefaults() {
        fromLink="link1";
        toLink="link1";
        markedForDeletion=false;

    }





    /**
     * Holds the per-class metadata for BAPI_DesignLink and implements reading, writing, default
     * checks and nested-object checks by field number.
     */
    static class __SS extends aos.apib.StreamerSupport {

        /**
         * Built once in setup and used as the reference in write and isDefault; it stays null
         * until setup runs.
         */
        BAPI_DesignLink defaultLink;

        public aos.apib.Base getDefaultInstance() {return defaultLink;}

        /**
         * Every metadata array below is parallel to this one, so the array index is the field
         * number used in readField and write; the number one past the end (10) stands for the base
         * classes.
         */
        private static final String[] fieldnames = { ":linkLabel", ":linkField", ":linkRefType", ":linkType", ":textPosition", ":fromLink", ":toLink", ":fromObject", ":toObject", ":markedForDeletion" };

        private static final boolean[] transientFlags={false,false,false,false,false,false,false,false,false,true};
        private static final boolean[] staticFlags={false,false,false,false,false,false,false,false,false,false};
        private static final boolean[] hiddenFlags={false,false,false,false,false,false,false,false,false,false};
        private static final int[] fieldTypes={8,8,8,8,9,8,8,9,9,5};
        private static final aos.apib.EnumInfo[] enuminfos={null,null,null,null,null,null,null,null,null,null};
        private static final String[] fieldcomments={"The label on the link","The field the link refers to","The reference type of the link","The type of link (not used)","The (x,y) position of the link text","The name of the start of the link","The name of the end of the link","The object the link starts at","The object the link ends at","Indicates if marked for deletion on the next update"};
        private static final aos.apib.StreamerSupport[][] allowedStreamers={null,null,null,null,null,null,null,null,null,null};
        private static final String[] objsubtypes={null, null, null, null, "BAPI_Point", null, null, "BAPI_DesignObject", "BAPI_DesignObject",null};
        private static final String[] displaynames={":linkLabel",":linkField",":linkRefType",":linkType",":textPosition",":fromLink",":toLink",":fromObject",":toObject",":markedForDeletion" };        private boolean setupDone;

        public __SS() {
            super();
            super.__type = "BAPI_DesignLink";
            super.__icon = null;
            super.__comment = "A link object";
            super.__field_names = fieldnames;
            super.__display_names = displaynames;
            super.__field_types = fieldTypes;
            super.__field_static = staticFlags;
            super.__field_hidden = hiddenFlags;
            super.__field_transient = transientFlags;
            super.__field_subtypes = objsubtypes;
            super.__field_comments = fieldcomments;
            super.__enuminfos = enuminfos;
            super.__allowed = allowedStreamers;
            super.register(super.__type, this);
        }

        /**
         * The flag is set before the default instance is created, so any nested setup call during
         * that creation, such as the one in this class's constructor, returns at once instead of
         * recursing.
         */
        protected void setup() {
            if (setupDone) {
                return;
            }
            setupDone = true;

            defaultLink = (BAPI_DesignLink) this.newInstance();
            setStreamedType(defaultLink.getClass());
            baseclasses = aos.apib.StreamerSupport.findBaseStreamer(defaultLink.getClass());

        }

        /**
         * Calls setup first because defaultLink is null until setup has run, then fills in the
         * default instance's field defaults.
         */
        protected void init() {
            setup();
            defaultLink.initDefaults();
        }

        public boolean isDummy() {
            return false;
        }

        public aos.apib.Base new_instance() {
            return new BAPI_DesignLink();
        }

        public aos.apib.Base[] new_array(int size) {
            return new BAPI_DesignLink[size];
        }


        /**
         * Reads fields until nextField returns a negative number and stops at the first field that
         * fails, returning false.
         */
        public boolean read(aos.apib.InStream in, aos.apib.Base object) {
            int n = -1;

            while ((n = in.nextField(n, this)) >= 0) {
                if (!readField(in, object, n))
                    return false;
            }
            return true;
        }

        /**
         * Numbers 0–9 are this class's fields and 10 means the base classes. A larger number is
         * shifted past those 11 slots before going to the base streamer, so n = 12 becomes base
         * field 1.
         */
        public boolean readField(aos.apib.InStream in, aos.apib.Base object, int n) {
            // indices past this class's own fields belong to the base class streamer
            if (n > super.__field_names.length)
                return getBaseClassStreamer().readField(in, object, n - __field_names.length - 1);

            BAPI_DesignLink self = (BAPI_DesignLink) object;

            switch (n) {
                case 0:
                    self.linkLabel=in.getString(false);
                    break;
                case 1:
                    self.linkField=in.getString(false);
                    break;
                case 2:
                    self.linkRefType=in.getString(false);
                    break;
                case 3:
                    self.linkType=in.getString(false);
                    break;
                case 4:
                    self.textPosition=(BAPI_Point)in.getObject(__allowed[4]);
                    break;
                case 5:
                    self.fromLink=in.getString(false);
                    break;
                case 6:
                    self.toLink=in.getString(false);
                    break;
                case 7:
                    self.fromObject=(BAPI_DesignObject)in.getObject(__allowed[7]);
                    break;
                case 8:
                    self.toObject=(BAPI_DesignObject)in.getObject(__allowed[8]);
                    break;
                case 9:
                    self.markedForDeletion=in.getBool();
                    break;
                // The slot one past this class's own fields reads the inherited fields as a block.
                case 10:
                    in.readBaseClasses(object, this, 0);
                    break;
                // Only negative numbers reach this error, because numbers above 10 were forwarded
                // earlier and 0–10 all have cases.
                default:
                    if (!(n >= 0 && n <= 10)) {
                        in.error("Reader for BAPI_DesignLink: illegal field number:" + n);
                        return false;
                    }
            }
            return true;
        }


        /**
         * Each put call gets the field number, the current value and the default instance's value
         * for that field.
         */
        public boolean write(aos.apib.OutStream out, aos.apib.Base object) {
            BAPI_DesignLink self = (BAPI_DesignLink) object;
            int n = -1;

            while ((n = out.nextField(n, this)) >= 0) {
                switch (n) {
                    case 0:
                        out.putString(self.linkLabel, n, defaultLink.linkLabel,this);
                        break;
                    case 1:
                        out.putString(self.linkField, n, defaultLink.linkField,this);
                        break;
                    case 2:
                        out.putString(self.linkRefType, n, defaultLink.linkRefType,this);
                        break;
                    case 3:
                        out.putString(self.linkType, n, defaultLink.linkType,this);
                        break;
                    case 4:
                        out.putObject(self.textPosition, n, defaultLink.textPosition,this);
                        break;
                    case 5:
                        out.putString(self.fromLink, n, defaultLink.fromLink,this);
                        break;
                    case 6:
                        out.putString(self.toLink, n, defaultLink.toLink,this);
                        break;
                    case 7:
                        out.putObject(self.fromObject, n, defaultLink.fromObject,this);
                        break;
                    case 8:
                        out.putObject(self.toObject, n, defaultLink.toObject,this);
                        break;
                    // Field 9 has no case, so markedForDeletion is never written, and the default
                    // branch lets 9 through without an error because it lies within 0–10.
                    case 10:
                        out.writeBaseClasses(object, this);
                        break;
                    default:
                        if (!(n >= 0 && n <= 10)) {
                            out.error("Writer for BAPI_DesignLink: illegal field number:" + n);
                            return false;
                        }
                }
            }
            return true;
        }

        /**
         * Returns true only when every compared field matches defaultLink and the single
         * base-class streamer, if there is one, also reports default.
         */
        public boolean isDefault(
                aos.apib.Base obj
        ) {
            BAPI_DesignLink self = (BAPI_DesignLink) obj;

            // The same reference, including both null, counts as equal; otherwise one null fails,
            // and two strings are compared with equals. For example, "link1" against "link1"
            // passes, while null against "link1" fails.
            if (self.linkLabel != defaultLink.linkLabel) {
                if (self.linkLabel == null)
                    return false;
                if (defaultLink.linkLabel == null)
                    return false;
                if (!(self.linkLabel.equals(defaultLink.linkLabel)))
                    return false;
            }
            if (self.linkField != defaultLink.linkField) {
                if (self.linkField == null)
                    return false;
                if (defaultLink.linkField == null)
                    return false;
                if (!(self.linkField.equals(defaultLink.linkField)))
                    return false;
            }
            if (self.linkRefType != defaultLink.linkRefType) {
                if (self.linkRefType == null)
                    return false;
                if (defaultLink.linkRefType == null)
                    return false;
                if (!(self.linkRefType.equals(defaultLink.linkRefType)))
                    return false;
            }
            if (self.linkType != defaultLink.linkType) {
                if (self.linkType == null)
                    return false;
                if (defaultLink.linkType == null)
                    return false;
                if (!(self.linkType.equals(defaultLink.linkType)))
                    return false;
            }
            // Nested objects are compared by reference only, so an equal but separate BAPI_Point
            // still makes the link non-default.
            if (self.textPosition != defaultLink.textPosition) {
                return false;
            }
            if (self.fromLink != defaultLink.fromLink) {
                if (self.fromLink == null)
                    return false;
                if (defaultLink.fromLink == null)
                    return false;
                if (!(self.fromLink.equals(defaultLink.fromLink)))
                    return false;
            }
            if (self.toLink != defaultLink.toLink) {
                if (self.toLink == null)
                    return false;
                if (defaultLink.toLink == null)
                    return false;
                if (!(self.toLink.equals(defaultLink.toLink)))
                    return false;
            }
            if (self.fromObject != defaultLink.fromObject) {
                return false;
            }
            if (self.toObject != defaultLink.toObject) {
                return false;
            }
            // Base-class state is checked only when exactly one base streamer was found.
            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(obj);
            return true;
        }


        /**
         * Passes each object-typed field to checkNonApibObj, then repeats the check on the base
         * class when there is exactly one.
         */
        public void findNonApib(aos.apib.OutStream out, aos.apib.Base obj) {
            BAPI_DesignLink self = (BAPI_DesignLink) obj;
            checkNonApibObj(out, self.textPosition);
            checkNonApibObj(out, self.fromObject);
            checkNonApibObj(out, self.toObject);
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(out, obj);
        }

    }

}
