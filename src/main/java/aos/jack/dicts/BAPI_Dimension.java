/*
 * Holds a width/height pair of doubles and streams it through the aos.apib framework via its
 * static __SS streamer, which registers the type, builds a default instance in setup, and reads,
 * writes and default-checks the two fields by number. Equality and hashing go to Util, and
 * hashCode forces streamer setup first. initDefaults sets nothing, so both fields, and the default
 * instance, start at 0.0.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class BAPI_Dimension implements Base, Serializable
{

    /**
     * Created and registered when the class initializes; the constructor and hashCode both call
     * its setup before relying on it.
     */
    public static final __SS streamer = new __SS();
    public double width; // width of dimension
    public double height; // height of dimension

    public StreamerSupport getStreamer()
    {
        return streamer;
    }

    /**
     * setup runs first so the streamer, which Util presumably uses to find the fields, is fully
     * prepared even for an instance never built through the constructor.
     */
    public int hashCode()
    {
        streamer.setup();
        return Util.hashCode(this);
    }

    /**
     * Anything that is not a Base, null included, is unequal; every other case is decided by
     * Util.equals.
     */
    public boolean equals(Object that)
    {
        if(!(that instanceof Base))
            return false;
        return Util.equals(this, (Base)that);
    }

    public BAPI_Dimension()
    {
        streamer.setup();
        getStreamer();
        // When the framework is not initialized the constructor returns early; since initDefaults
        // is empty, both paths leave width and height at 0.0.
        if (!StreamerSupport.initialized)
            return;
        else
        {
            initDefaults();
            return;
        }
    }

    void initDefaults()
    {
    }

    // ============================================================
    // BAPI_Dimension Streamer Support
    // ============================================================
    static class __SS extends StreamerSupport
    {

        /**
         * Holds width and height of 0.0; write and isDefault compare against these values.
         */
        BAPI_Dimension defaultDimension; // an instance with default initialization

        public Base getDefaultInstance()
        {
	    return defaultDimension;
	}

        /**
         * Index 0 is width and index 1 is height; readField and write use the same numbering, with
         * 2 as the base-class slot.
         */
        private String fieldNames[] = {
            ":width", ":height"
        };
		
        private String[] displayNames = {
            ":width", ":height"
        };
		
        // PUBLIC FIELD { transient = false }
        // PUBLIC FIELD { transient = false } 
        private boolean fieldTransient[] = new boolean[2];
        /**
         * All false by Java array defaults; lengths must stay at the field count of 2.
         */
        private boolean fieldStatic[] = new boolean[2];
        private boolean fieldHidden[] = new boolean[2];
		
        // PUBLIC FIELD { type = real }
        // PUBLIC FIELD { type = real }
        private int[] fieldTypes = {
            7, 7
        };
		
        // enum field info (enuminfos):  __enuminfos [ field_id ]
        private EnumInfo[] enumInfos = {
            null, null
        };
		
        // PUBLIC FIELD { comment = "width" }
        // PUBLIC FIELD { comment = "height" }
        private String fieldComments[] = {
            "width", "height"
        };
		
        // allowed streamers [ field_id ]  [comp]
        private StreamerSupport[][] allowedStreamers = {
            null, null
        };
			
        // PUBLIC FIELD { subtype =  }
        // PUBLIC FIELD { subtype =  }
        private String[] fieldSubtypes = {
            null, null
        };

        /**
         * Copies the metadata arrays into the inherited __ fields and registers under
         * "BAPI_Dimension"; unlike the other fields, __comment is a real description here.
         */
        public __SS()
        {
            __type = "BAPI_Dimension";
            __icon = null;
            // PUBLIC CLASS { comment = "A 2D width/height pair" }
            __comment = "A 2D width/height pair";
            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = fieldStatic;
            __field_hidden = fieldHidden;
            __field_transient = fieldTransient;
            __field_subtypes = fieldSubtypes;
            __field_comments = fieldComments;
            __enuminfos = enumInfos;
            __allowed = allowedStreamers;
            // append to our registration table
            register(__type, this);
        }

        /**
         * Keeps setup to one run even though every constructor and hashCode call invokes it.
         */
        private boolean setupDone = false; // have we been set up?
		
        protected void setup()
        {
            if(setupDone)
                return;
            // Set before newInstance so that the constructor's own setup call, made while the
            // default instance is being built, returns at once instead of recursing.
            setupDone = true;
            // get a new instance of ourselves
            defaultDimension = (BAPI_Dimension)newInstance();
            setStreamedType(defaultDimension.getClass());
            // install our base class streamer(s)
            baseclasses = StreamerSupport.findBaseStreamer(defaultDimension.getClass());
        }

        /**
         * Calls initDefaults, which is empty, so after setup this leaves the default instance
         * unchanged.
         */
        protected void init()
        {
            setup();
            defaultDimension.initDefaults();
        }

        public boolean isDummy()
        {
            return false;
        }

        public Base new_instance()
        {
            return new BAPI_Dimension();
        }

        public Base[] new_array(int n)
        {
            return new BAPI_Dimension[n];
        }

        /**
         * Stops at the first failed field and returns false; fields read before it keep their new
         * values.
         */
        public boolean read(InStream s, Base val)
        {
            int fieldno = -1;
            while((fieldno = s.nextField(fieldno, this)) >= 0)
            {
            	if (!readField(s, val, fieldno))
            		return false;
            }
            return true;
    	}

        public boolean readField(InStream s, Base val, int fieldno)
        {
            // Base fields are shifted down by three: stream field 3 becomes base field 0 (3 - 2 -
            // 1).
            if(fieldno > __field_names.length)
                return getBaseClassStreamer().readField(s, val, fieldno - __field_names.length - 1);
            BAPI_Dimension obj = (BAPI_Dimension)val;
            switch(fieldno)
            {
            default:
                // Numbers 0 to 2 have cases and larger ones are forwarded, so only negative
                // numbers reach the error.
                if(fieldno < 0 || fieldno > 2)
                {
                    s.error("Reader for BAPI_Dimension: illegal field number:" + fieldno);
                    return false;
                }
                break;
            case 0:
                obj.width = s.getDouble();
                break;
            case 1:
                obj.height = s.getDouble();
                break;
            case 2:
                s.readBaseClasses(val, this, 0);
                break;
            }
            return true;
        }

        public boolean write(OutStream s, Base val)
        {
            BAPI_Dimension obj = (BAPI_Dimension)val;
            int fieldno = -1;
            while((fieldno = s.nextField(fieldno, this)) >= 0)
            {
                switch(fieldno)
                {
                default:
                    if(fieldno < 0 || fieldno > 2)
                    {
                        s.error("Writer for BAPI_Dimension: illegal field number:" + fieldno);
                        return false;
                    }
                    break;
                case 0:
                    // Each value goes out with its field number and the default instance's value,
                    // 0.0.
                    s.putDouble(obj.width, fieldno, defaultDimension.width, this);
                    break;
                case 1:
                    s.putDouble(obj.height, fieldno, defaultDimension.height, this);
                    break;
                case 2:
                    s.writeBaseClasses(val, this);
                    break;
                }
            }
            return true;
        }

        /**
         * Uses != on doubles, so -0.0 matches the 0.0 default while NaN never does; a dimension of
         * 0.0 by 0.0 is default if its base part is.
         */
        public boolean isDefault(Base val)
        {
            BAPI_Dimension val1 = (BAPI_Dimension)val;
            if(val1.width != defaultDimension.width)
                return false;
            if(val1.height != defaultDimension.height)
                return false;
            if(baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(val);
            return true;
        }

        /**
         * The two doubles hold no objects, so only the base part, if exactly one base streamer
         * exists, is checked.
         */
        public void findNonApib(OutStream s, Base val)
        {
            BAPI_Dimension obj = (BAPI_Dimension)val;
            if(baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(s, val);
        }
    }
}
