/*
 * Extends AreaModifier with a type whose initializer sets the inherited op to 1 and whose toString
 * prefixes the inherited area with "Subtract ", plus the APIB streamer that describes it. The
 * static __SS singleton registers the type name, describes the one local field :op in parallel
 * tables, and lazily builds a default instance in setup(), which both the constructor and hashCode
 * trigger. Reading walks field numbers from an InStream, storing op locally and passing the
 * base-class marker and any higher number on to the base streamer; writing, default checks and the
 * non-APIB search defer to that base streamer.
 */
package aos.jack.sim.visual.awt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** Boolean operation to subtract the area of one Drawable from another
 */
public class SubtractArea extends AreaModifier implements Base, Serializable
{
    /**
     * Created when the class loads; its constructor registers it under "SubtractArea", so every
     * instance and every reader or writer of this type shares this one streamer and its default
     * instance.
     */
    public static final __SS streamer = new __SS();

    public StreamerSupport getStreamer() { return streamer; }

    /**
     * setup() runs first so the streamer's default instance and base streamers exist before
     * Util.hashCode is consulted; equals below takes the same Util route for any Base argument and
     * returns false for anything else.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode(this); }

    public boolean equals(Object obj)
    {
        if ( !(obj instanceof aos.apib.Base) ) return false;
        return Util.equals(this, (aos.apib.Base)obj);
    }

    public String toString()
    {
        String rc = "";
        rc += "Subtract ";

        rc += streamer.stringify_value(area, this, ":area");
        rc += "";
        return rc;
    }

    /**
     * When StreamerSupport.initialized is false the initializer is skipped and op keeps Java's
     * default of 0; the streamer's init() later applies the initializer to the default instance.
     */
    public SubtractArea() { streamer.setup(); getStreamer(); if (!StreamerSupport.initialized) return;  __init__SubtractArea(); }
    void __init__SubtractArea()
    {
        op = 1;
    }
    static class __SS extends StreamerSupport
    {
        SubtractArea __def = null;

        public Base getDefaultInstance() { return __def; }

        /**
         * fn, dn and the tables below are parallel arrays indexed by field number, so index 0
         * describes :op in each; a new field would have to be appended to every table and handled
         * in readField and write.
         */
        private String[] fn = {":op" };
        private String[] dn = {":op" };
        private boolean[] ftr = {true};
        private boolean[] fst = {false};
        private boolean[] fhd = {true};
        private int[] ft = {3};
        private EnumInfo[] fe = {null};
        private String[] cm = { null};
        private StreamerSupport[][] al = {null};
        private String[] fsubt = {null};

        public __SS()
        {
            __type = "SubtractArea";
            __icon = null;
            __comment = null;
            __field_names = fn;
            __display_names = dn;
            __field_types = ft;
            __field_static = fst;
            __field_hidden = fhd;
            __field_transient = ftr;
            __field_subtypes = fsubt;
            __field_comments = cm;
            __enuminfos = fe;
            __allowed = al;
            register(__type, this);
        }

        private boolean setup_done = false;
        protected void setup()
        {
            if ( setup_done ) return;
            // The flag is set before newInstance() so that, if building the default instance
            // reaches this class's constructor, the nested setup() call returns at once instead of
            // recursing.
            setup_done  = true;
            __def = (SubtractArea)newInstance();
            setStreamedType(__def.getClass());
            baseclasses = findBaseStreamer(__def.getClass());
        }

        protected void init()
        {
            setup(); __def.__init__SubtractArea();
        }

        public boolean isDummy() { return false; }

        public Base new_instance()
        {
            return new SubtractArea();
        }

        public Base[] new_array(int n)
        {
            return new SubtractArea[n];
        }

        /* Invoke function read from InStream
         */
        public boolean read(InStream in, Base __rethis)
        {
            int i = -1;
            while ( (i = in.nextField(i, this)) >= 0 )
            {
                if ( !readField(in, __rethis, i) ) return false;
            }
            return true;
        }

        /* All bases are ahead of fields in numbering.
         * Thus, we can pass off any field number greater
         * than local fields, to the base class reader.
         * We just subtract the local fields and 1, so
         * that 0 will be the first base class, 1, second, etc.
         */
        public boolean readField(InStream in, Base __rethis, int i)
        {
           // With one local field, number 1 is the base-class marker handled in the switch, and
           // anything above it goes to the base streamer shifted down by length+1: for example i =
           // 3 becomes base field 1.
           if ( i > __field_names.length )
           {
               return getBaseClassStreamer().readField(in, __rethis, (i-__field_names.length-1));
           }
           boolean rc = true;

           SubtractArea __this = (SubtractArea)__rethis;
           switch (i)
           {
                default:
                {
                   // Numbers 0 and 1 both have cases, so only a negative number gets here; it is
                   // reported on the stream and makes read() stop with false.
                   if ((i < 0) || (i > 1))
                   {
                       in.error("Reader for SubtractArea: illegal field number:" + i);
                       rc = false;
                       return rc;
                   }
                }
                break;
                
                case 0: // op
                {
                     __this.op = in.getInt();
                }
                break;
                
                // The marker field pulls in the AreaModifier part of the object, starting from
                // base-class index 0.
                case 1: // ° AreaModifier
                {
                   in.readBaseClasses(__this, this, 0);
                }
                break;
            }
            return rc;
        }

        /* Write function for streamed type
         */
        public boolean write(OutStream out, Base __rethis)
        {
            SubtractArea __this = (SubtractArea)__rethis;
            int i = -1;
            while ( (i = out.nextField(i, this)) >= 0 )
            {
                switch (i)
                {
                    default:
                    {
                       if ((i < 0) || (i > 1))
                       {
                           out.error("Writer for SubtractArea: illegal field number:" + i);
                           return false;
                       }
                    }
                    break;
                    case 1: // ° AreaModifier
                    {
                       out.writeBaseClasses(__this, this);
                    }
                    break;
                }
            }
            return true;
        }

        /* Determine if specified object is the default instance
         */
        public boolean isDefault(Base obj)
        {
            SubtractArea __this = (SubtractArea)obj;
            // Only the base streamer's answer decides this; with no base streamer, or more than
            // one, the object counts as default.
            if ( baseclasses == null || baseclasses.length != 1 ) return true;
            return baseclasses[0].isDefault(obj);
        }

        /* Find all non-apib objects and components
         */
        public void findNonApib(OutStream out, Base obj)
        {
            SubtractArea __this = (SubtractArea)obj;
            if ( baseclasses == null || baseclasses.length != 1 ) return;
            baseclasses[0].findNonApib(out, obj);
        }
    } // SubtractArea StreamerSupport
}
