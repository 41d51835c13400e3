/*
 * Describes a diagram view (position, size, zoom, filtering flags, and aggregates of objects,
 * direct links and indirect links) and streams it through the aos.apib framework. Every instance
 * returns the one static __SS streamer. That streamer publishes per-field metadata arrays indexed
 * by field number, builds one default instance lazily in setup, and reads, writes and
 * default-checks values field by field. The constructor calls streamer.setup() first and applies
 * initDefaults only when StreamerSupport.initialized is true. Field numbers 0 to 9 are this
 * class's own fields, 10 stands for the base-class block, and higher numbers go to the base-class
 * streamer.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/**
 * Extends BAPI_Filename, whose inherited name field is what toString prints; inherited fields are
 * streamed through the base-class streamer that setup looks up.
 */
public class BAPI_DesignView extends BAPI_Filename implements Base, Serializable
{

    /**
     * Created during class initialization; the __SS constructor registers it under the type name,
     * so registration happens before any instance exists.
     */
    public static final __SS streamer = new __SS();
    public BAPI_Point position; // position of the diagram
    public BAPI_Dimension size; // dimensions of the diagram
    public int zoomValue;
    public int allowedTypes;
    public boolean filtered;
    public boolean indirectLinksShown;
    public int indirectLinksOrder;
    /**
     * initDefaults gives each of the three aggregates its own fresh empty aggregate from the
     * streamer, and isDefault accepts any other empty aggregate as matching them.
     */
    public Aggregate objects;
    public Aggregate links;
    public Aggregate indirectLinks;

    public StreamerSupport getStreamer()
    {
        return streamer;
    }

    /**
     * Output holds only the inherited name, formatted by the streamer under the ":name" key, so
     * two views with equal names print the same.
     */
    public String toString()
    {
        String str = "";
        str = str + "" + streamer.stringify_value(name, this, ":name");
        return str + "";
    }

    /**
     * setup runs first so that the shared default instance and base-class streamers exist before
     * this object is used.
     */
    public BAPI_DesignView()
    {
        streamer.setup();
        getStreamer();
        // Before the framework is initialized the fields keep Java defaults (null references,
        // zero, false); __SS.init later reapplies initDefaults to the default instance.
        if (!StreamerSupport.initialized)
            return;
        else
        {
            initDefaults();
            return;
        }
    }

    /**
     * Package-private so the nested streamer's init can reset the default instance; it replaces
     * all three aggregates, so calling it on a live view discards its contents.
     */
    void initDefaults()
    {
        zoomValue = 100;
        allowedTypes = -1;
        filtered = false;
        indirectLinksShown = false;
        indirectLinksOrder = 1;
        objects = streamer.newAggregate();
        links = streamer.newAggregate();
        indirectLinks = streamer.newAggregate();
    }

    // ============================================================
    // BAPI_DesignView Streamer Support
    // ============================================================
    static class __SS extends StreamerSupport
    {

        /**
         * Every write and isDefault call compares against this instance, so it must be set up (via
         * setup) before streaming.
         */
        BAPI_DesignView defaultView; // an instance with default initialization

        public Base getDefaultInstance()
        {
	    return defaultView;
	}

        /**
         * Field numbers used by read, write and readField index this array, so its order must
         * match switch cases 0 to 9 and every other per-field array below.
         */
        private String fieldNames[] = { ":position", ":size",
            ":zoomValue", ":allowedTypes", ":filtered", ":indirectLinksShown",
            ":indirectLinksOrder", ":objects", ":links", ":indirectLinks"
        };
		
        private String[] displayNames = { ":position", ":size",
            ":zoomValue", ":allowedTypes", ":filtered", ":indirectLinksShown",
            ":indirectLinksOrder", ":objects", ":links", ":indirectLinks"
        };
		
        // PUBLIC FIELD { transient = false }
        // PUBLIC FIELD { static = false } 
        // PUBLIC FIELD { hidden = false } 
        private boolean fieldTransient[] = new boolean[10];
        /**
         * Java initializes these arrays to all false, matching the flags in the comments above;
         * each length must equal the field count of 10.
         */
        private boolean fieldStatic[] = new boolean[10];
        private boolean fieldHidden[] = new boolean[10];
		
        // PUBLIC FIELD { type = BAPI_Point }
        // PUBLIC FIELD { type = BAPI_Dimension }
        // PUBLIC FIELD { type = integer }
        // PUBLIC FIELD { type = integer }
        // PUBLIC FIELD { type = bool }
        // PUBLIC FIELD { type = bool }
        // PUBLIC FIELD { type = integer }
        // PUBLIC FIELD { type = Aggregate }
        // PUBLIC FIELD { type = Aggregate }
        // PUBLIC FIELD { type = Aggregate }
        private int[] fieldTypes = { 9, 9,
            3, 3, 5,
            5, 3, 10,
            10, 10
        };
		
        // enum field info (enuminfos):  __enuminfos [ field_id ]
        private EnumInfo[] enumInfos = { null, null, null, null, null, null, null,
           null, null, null
        };
		
        // PUBLIC FIELD { comment = "The (x,y) position of the diagram" }
        // PUBLIC FIELD { comment = "The dimensions of the diagram" }
        // PUBLIC FIELD { comment = "Zoom Value of the current diagram" }
        // PUBLIC FIELD { comment = "Value that indicates the type of objects allowed" }
        // PUBLIC FIELD { comment = "True if the diagram is filtered" }
        // PUBLIC FIELD { comment = "True if the diagram shows indirect links" }
        // PUBLIC FIELD { comment = "The order of indirect links shown" }
        // PUBLIC FIELD { comment = "The objects in the diagram" }
        // PUBLIC FIELD { comment = "The 'real' links in the diagram" }
        // PUBLIC FIELD { comment = "The indirect links in the diagram" }
        private String fieldComments[] = { "The (x,y) position of the diagram",
            "The dimensions of the diagram", "Zoom Value of the current diagram",
            "Value that indicates the type of objects allowed", "True if the diagram is filtered",
            "True if the diagram shows indirect links", "The order of indirect links shown",
            "The objects in the diagram", "The 'real' links in the diagram",
            "The indirect links in the diagram"
        };
		
        // allowed streamers [ field_id ]  [comp]
        private StreamerSupport[][] allowedStreamers = { null, null,
            null, null, null, null,
            null, null, null, null
        };
			
        // PUBLIC FIELD { subtype = BAPI_Point }
        // PUBLIC FIELD { subtype = BAPI_Dimension }
        // PUBLIC FIELD { subtype =  }
        // PUBLIC FIELD { subtype =  }
        // PUBLIC FIELD { subtype =  }
        // PUBLIC FIELD { subtype =  }
        // PUBLIC FIELD { subtype =  }
        // PUBLIC FIELD { subtype = BAPI_DesignObject }
        // PUBLIC FIELD { subtype = BAPI_DesignLink }
        // PUBLIC FIELD { subtype = BAPI_DesignLink }
        private String[] fieldSubtypes = { "BAPI_Point", "BAPI_Dimension",
            null, null, null, null, null, "BAPI_DesignObject", "BAPI_DesignLink",
            "BAPI_DesignLink"
        };

        /**
         * Publishes the per-field arrays to the inherited __ fields that the framework reads, then
         * registers under "BAPI_DesignView"; no instance is created here, that is left to setup.
         */
        public __SS()
        {
            __type = "BAPI_DesignView";
            __icon = null;
            // PUBLIC CLASS { comment = "" }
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
            __allowed = allowedStreamers;
            // append to our registration table
            register(__type, this);
        }

        /**
         * Makes setup run at most once per streamer even though every constructor call invokes it.
         */
        private boolean setupDone = false; // have we been set up?
		
        protected void setup()
        {
            if(setupDone)
                return;
            // The flag is set before newInstance because building the instance runs the
            // BAPI_DesignView constructor, which calls setup again; with the flag already true
            // that nested call returns at once instead of recursing.
            setupDone = true;
            // get a new instance of ourselves
            defaultView = (BAPI_DesignView)newInstance();
            // The streamed type and base-class streamers are taken from the default instance's
            // runtime class.
            setStreamedType(defaultView.getClass());
            // install our base class streamer(s)
            baseclasses = StreamerSupport.findBaseStreamer(defaultView.getClass());
        }

        /**
         * Reapplies initDefaults even if setup already ran, which covers a default instance built
         * while StreamerSupport.initialized was false and so left with null aggregates.
         */
        protected void init()
        {
            setup();
            defaultView.initDefaults();
        }

        public boolean isDummy()
        {
            return false;
        }

        /**
         * Goes through the constructor, so each new instance also triggers setup and, once
         * initialized, initDefaults.
         */
        public Base new_instance()
        {
            return new BAPI_DesignView();
        }

        public Base[] new_array(int n)
        {
            return new BAPI_DesignView[n];
        }

        /**
         * Reads fields in the order the stream's nextField reports them, until it returns a
         * negative number; the first field that fails stops the loop and returns false, leaving
         * earlier fields already assigned.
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
            // Numbers past the base-class slot go to the base streamer, shifted down by the field
            // count plus one: field 11 becomes base field 0 (11 - 10 - 1), field 12 becomes base
            // field 1.
            if(fieldno > __field_names.length)
                return getBaseClassStreamer().readField(s, val, fieldno - __field_names.length - 1);
            BAPI_DesignView obj = (BAPI_DesignView)val;
            switch(fieldno)
            {
            default:
                // Numbers 0 to 10 all have cases and larger ones are forwarded above, so only a
                // negative number reaches this error.
                if(fieldno < 0 || fieldno > 10)
                {
                    s.error("Reader for BAPI_DesignView: illegal field number:" + fieldno);
                    return false;
                }
                break;
            case 0:
                // __allowed holds null for this field, so getObject is not limited to specific
                // streamers here.
                obj.position = (BAPI_Point)s.getObject(__allowed[fieldno]);
                break;
            case 1:
                obj.size = (BAPI_Dimension)s.getObject(__allowed[fieldno]);
                break;
            case 2:
                obj.zoomValue = s.getInt();
                break;
            case 3:
                obj.allowedTypes = s.getInt();
                break;
            case 4:
                obj.filtered = s.getBool();
                break;
            case 5:
                obj.indirectLinksShown = s.getBool();
                break;
            case 6:
                obj.indirectLinksOrder = s.getInt();
                break;
            case 7:
                // The current aggregate is passed in together with the allowed streamers, so what
                // getAggregate returns replaces the field.
                obj.objects = s.getAggregate(obj.objects, __allowed[fieldno]);
                break;
            case 8:
                obj.links = s.getAggregate(obj.links, __allowed[fieldno]);
                break;
            case 9:
                obj.indirectLinks = s.getAggregate(obj.indirectLinks, __allowed[fieldno]);
                break;
            case 10:
                // Slot 10 reads the inherited BAPI_Filename fields in one block, starting at base
                // field 0.
                s.readBaseClasses(val, this, 0);
                break;
            }
            return true;
        }

        public boolean write(OutStream s, Base val)
        {
            BAPI_DesignView obj = (BAPI_DesignView)val;
            int fieldno = -1;
            // Writes fields in the order and set chosen by the stream's nextField, not simply 0 to
            // 10.
            while((fieldno = s.nextField(fieldno, this)) >= 0)
            {
                switch(fieldno)
                {
                default:
                    if(fieldno < 0 || fieldno > 10)
                    {
                        s.error("Writer for BAPI_DesignView: illegal field number:" + fieldno);
                        return false;
                    }
                    break;
                case 0:
                    // Each put call receives the field number and the matching value from the
                    // default instance along with the current value.
                    s.putObject(obj.position, fieldno, defaultView.position, this);
                    break;
                case 1:
                    s.putObject(obj.size, fieldno, defaultView.size, this);
                    break;
                case 2:
                    s.putInt(obj.zoomValue, fieldno, defaultView.zoomValue, this);
                    break;
                case 3:
                    s.putInt(obj.allowedTypes, fieldno, defaultView.allowedTypes, this);
                    break;
                case 4:
                    s.putBool(obj.filtered, fieldno, defaultView.filtered, this);
                    break;
                case 5:
                    s.putBool(obj.indirectLinksShown, fieldno, defaultView.indirectLinksShown, this);
                    break;
                case 6:
                    s.putInt(obj.indirectLinksOrder, fieldno, defaultView.indirectLinksOrder, this);
                    break;
                case 7:
                    s.putAggregate(obj.objects, fieldno, defaultView.objects, this);
                    break;
                case 8:
                    s.putAggregate(obj.links, fieldno, defaultView.links, this);
                    break;
                case 9:
                    s.putAggregate(obj.indirectLinks, fieldno, defaultView.indirectLinks, this);
                    break;
                case 10:
                    // Slot 10 writes the inherited fields through the base-class streamers.
                    s.writeBaseClasses(val, this);
                    break;
                }
            }
            return true;
        }

        /**
         * Default means every field matches defaultView and, when there is exactly one base
         * streamer, the base part is default too; any mismatch returns false at once.
         */
        public boolean isDefault(Base val)
        {
            BAPI_DesignView val1 = (BAPI_DesignView)val;
            // Position and size are compared by reference, so an equal but separate point or
            // dimension object counts as non-default.
            if(val1.position != defaultView.position)
                return false;
            if(val1.size != defaultView.size)
                return false;
            if(val1.zoomValue != defaultView.zoomValue)
                return false;
            if(val1.allowedTypes != defaultView.allowedTypes)
                return false;
            if(val1.filtered != defaultView.filtered)
                return false;
            if(val1.indirectLinksShown != defaultView.indirectLinksShown)
                return false;
            if(val1.indirectLinksOrder != defaultView.indirectLinksOrder)
                return false;
            // Distinct aggregates still count as default when both are non-null and both empty;
            // for example an empty objects aggregate against the default's own empty one passes,
            // while one holding a single object fails.
            if(val1.objects != defaultView.objects)
            {
                if(val1.objects == null)
                    return false;
                if(defaultView.objects == null)
                    return false;
                if(val1.objects.getSize() != 0)
                    return false;
                if(defaultView.objects.getSize() != 0)
                    return false;
            }
            if(val1.links != defaultView.links)
            {
                if(val1.links == null)
                    return false;
                if(defaultView.links == null)
                    return false;
                if(val1.links.getSize() != 0)
                    return false;
                if(defaultView.links.getSize() != 0)
                    return false;
            }
            if(val1.indirectLinks != defaultView.indirectLinks)
            {
                if(val1.indirectLinks == null)
                    return false;
                if(defaultView.indirectLinks == null)
                    return false;
                if(val1.indirectLinks.getSize() != 0)
                    return false;
                if(defaultView.indirectLinks.getSize() != 0)
                    return false;
            }
            // With no base streamer, or more than one, only this class's fields decide the result.
            if(baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(val);
            return true;
        }

        /**
         * Gives the stream every object field and aggregate field to check and register, then
         * repeats this for the inherited part when there is exactly one base streamer.
         */
        public void findNonApib(OutStream s, Base val)
        {
            BAPI_DesignView obj = (BAPI_DesignView)val;
            // if nonapib, then register it
            checkNonApibObj(s, obj.position);
            // if nonapib, then register it
            checkNonApibObj(s, obj.size);
            // if nonapib, then register it
            checkNonApibAgg(s, obj.objects);
            // if nonapib, then register it
            checkNonApibAgg(s, obj.links);
            // if nonapib, then register it
            checkNonApibAgg(s, obj.indirectLinks);
            if(baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(s, val);
        }
    }
}
