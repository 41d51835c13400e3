/*
 * Describes an object placed on a design canvas and streams it through the apib framework by field
 * index. It holds a referenced object of any apib type, two aggregates of incoming and outgoing
 * links, a position and a size. The static __SS streamer keeps the field metadata and a default
 * instance. Field numbers 0–4 map to the object's own fields and 5 to its base classes in both
 * reading and writing. isDefault treats two separate empty link aggregates as equal to the
 * default.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;

import java.io.Serializable;

public class BAPI_DesignObject
    implements
        aos.apib.Base, Serializable
{

    public static final __SS streamer = new __SS();
    public aos.apib.StreamerSupport getStreamer() { return streamer; }

    /**
     * Typed as the general apib Base, so any streamable type can be stored here; it is read with
     * no allowed-streamer restriction.
     */
    public Base object;
    public Aggregate inLinks;
    public Aggregate outLinks;
    public BAPI_Point position;
    public BAPI_Dimension size;


    /**
     * The link aggregates are created only when the streamer is initialized; otherwise inLinks and
     * outLinks stay null.
     */
    public BAPI_DesignObject() {
        streamer.setup();
        if (!(getStreamer()).initialized) return;
        initAggregates();
    }


    /**
     * Each call creates two new aggregates through the shared streamer, so instances never share
     * their link collections.
     */
    void initAggregates() {
            inLinks=streamer.newAggregate();
            outLinks=streamer.newAggregate();
    }

    static class __SS
        extends aos.apib.StreamerSupport
    {


        /**
         * Reference instance for write and isDefault; it is null until setup has run.
         */
        BAPI_DesignObject defaultObject;

        public aos.apib.Base getDefaultInstance() { return defaultObject; }

        /**
         * Every metadata array below is parallel to this one by index; the index is the field
         * number in readField and write, and 5 stands for the base classes.
         */
        private static final String[] fieldnames = {
            ":object",
            ":inLinks",
            ":outLinks",
            ":position",
            ":size"
        };
        private static final boolean[] transientFlags={false,false,false,false,false};
        private static final boolean[] staticFlags={false,false,false,false,false};
        private static final boolean[] hiddenFlags={false,false,false,false,false};
        private static final int[] fieldTypes={9,10, 10, 9,9};
        private static final aos.apib.EnumInfo[] enuminfos={null,null,null,null,null};
        private static final String[] fieldcomments={"The object's reference to a BAPI_Filename","links coming to the object","links coming out of the object","The (x,y) position of the object","The dimensions of the object"};
        private static final aos.apib.StreamerSupport[][] allowedStreamers={null,null,null,null,null};
        private static final String[] objsubtypes={"aos.apib.Base", "BAPI_DesignLink", "BAPI_DesignLink", "BAPI_Point","BAPI_Dimension"};
        private static final String[] displaynames={":object", ":inLinks", ":outLinks", ":position", ":size"};


        public __SS() {
            super();
            super.__type = "BAPI_DesignObject";
            super.__icon = null;
            super.__comment = "An object on the design canvas";
            super.__field_names = fieldnames;
            super.__display_names=displaynames;
            super.__field_types = fieldTypes;
            super.__field_static = staticFlags;
            super.__field_hidden = hiddenFlags;
            super.__field_transient = transientFlags;
            super.__field_subtypes = objsubtypes;
            super.__field_comments = fieldcomments;
            super.__enuminfos=enuminfos;
            super.__allowed=allowedStreamers;
            super.register(super.__type, this);


        }

        private boolean setupDone = false;
        /**
         * The flag is set before the default instance is built, so any nested setup call made
         * while building it, such as the one in the constructor, returns at once.
         */
        protected void setup() {
            if (setupDone)
                return;
            setupDone = true;

            defaultObject = (BAPI_DesignObject)this.newInstance();
            setStreamedType(defaultObject.getClass());
            baseclasses = aos.apib.StreamerSupport.findBaseStreamer(defaultObject.getClass());

        }

        /**
         * setup must come first because defaultObject does not exist before it runs; this then
         * gives the default its own empty aggregates.
         */
        protected void init() {
            setup();
            defaultObject.initAggregates();
        }

        public boolean isDummy() { return false;}
        public aos.apib.Base new_instance() { return new BAPI_DesignObject();}
        public aos.apib.Base[] new_array(int size) { return new BAPI_DesignObject[size]; }


        /**
         * Reads fields until nextField returns a negative number, and returns false as soon as one
         * field fails.
         */
        public boolean read(aos.apib.InStream _in, aos.apib.Base object) {
            int n  = -1;

            while ((n = _in.nextField(n, this)) >= 0)
            {
                if (!readField(_in, object, n))
                    return false;
            }
            return true;
        }

        /**
         * Numbers above 5 are shifted past this class's 6 slots (0–4 plus base marker 5) before
         * going to the base streamer, so n = 7 becomes base field 1.
         */
        public boolean readField(aos.apib.InStream _in, aos.apib.Base object, int n) {
            // indices past this class's own fields belong to the base class streamer
            if (n > super.__field_names.length)
                return getBaseClassStreamer().readField(_in, object, n - __field_names.length -1);

            BAPI_DesignObject self = (BAPI_DesignObject)object;
            
            switch (n)
            {
            case 0:
                self.object = _in.getObject(__allowed[0]);
                break;
            case 1:
                // The existing aggregate is passed in along with the allowed streamers, and the
                // result replaces the field.
                self.inLinks = _in.getAggregate(self.inLinks, __allowed[1]);
                break;
            case 2:
                self.outLinks = _in.getAggregate(self.outLinks, __allowed[2]);
                break;
            case 3:
                self.position = (BAPI_Point)_in.getObject(__allowed[3]);
                break;
            case 4:
                self.size = (BAPI_Dimension)_in.getObject(__allowed[4]);
                break;
           case 5:
                _in.readBaseClasses(object, this, 0);
                break;
            default:
                if (!(n >= 0 && n <= 5))
                {
                _in.error("Reader for BAPI_DesignObject: illegal field number:" + n);
                return false;
                }
            }
            return true;
        }


        /**
         * Writes each field number that nextField yields, passing the default instance's value
         * alongside, and fails only on a negative number.
         */
        public boolean write(aos.apib.OutStream _out, aos.apib.Base object) {
            BAPI_DesignObject self = (BAPI_DesignObject)object;
            int n = -1;

            while ((n = _out.nextField(n, this)) >= 0)
            {
                switch (n)
                {
            
                case 0:
                     _out.putObject(self.object, n, defaultObject.object,this);
                    break;
            
                case 1:
                     _out.putAggregate(self.inLinks, n, defaultObject.inLinks,this);
                    break;
            
                case 2:
                     _out.putAggregate(self.outLinks, n, defaultObject.outLinks,this);
                    break;
            
                case 3:
                     _out.putObject(self.position, n, defaultObject.position,this);
                    break;

                case 4:
                    _out.putObject(self.size, n, defaultObject.size,this);
                    break;
                    case 5:
                    _out.writeBaseClasses(object, this);
                    break;
            
                default:
                    if (!(n >= 0 && n <= 5))
                    {
                        _out.error("Writer for BAPI_DesignObject: illegal field number:" + n);
                        return false;
                    }
                }
            }
            return true;
        }

        /**
         * Scalar-like object fields must be the very same reference as the default's, while link
         * aggregates are compared by emptiness.
         */
        public boolean isDefault(
            aos.apib.Base obj
                ) {
            BAPI_DesignObject self = (BAPI_DesignObject)obj;

            if (self.object != defaultObject.object) {
                return false;
            }
            // Different aggregates still count as default when both exist and both are empty. A
            // fresh instance with its own empty inLinks passes, but one holding a single link
            // fails.
            if (self.inLinks!=defaultObject.inLinks) {
                if (self.inLinks==null) return false;
                if (defaultObject.inLinks==null) return false;
                if (self.inLinks.getSize()!=0) return false;
                if (defaultObject.inLinks.getSize()!=0) return false;
            }
            if (self.outLinks!=defaultObject.outLinks) {
                if (self.outLinks==null) return false;
                if (defaultObject.outLinks==null) return false;
                if (self.outLinks.getSize()!=0) return false;
                if (defaultObject.outLinks.getSize()!=0) return false;
            }
            if (self.position != defaultObject.position) {
                return false;
            }
            if (self.size != defaultObject.size) {
                return false;
            }
            // Base-class fields are checked only when exactly one base streamer was found.
            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(obj);
            return true;
        }

        /**
         * Checks the two object fields, every member of both link aggregates and the position and
         * size objects, then the base class if there is exactly one.
         */
        public void findNonApib(aos.apib.OutStream out, aos.apib.Base obj)
        {
            BAPI_DesignObject self = (BAPI_DesignObject)obj;

            checkNonApibObj(out, self.object);
            checkNonApibAgg(out, self.inLinks);
            checkNonApibAgg(out, self.outLinks);
            checkNonApibObj(out, self.position);
            checkNonApibObj(out, self.size);
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(out, obj);
        }

    }

}
