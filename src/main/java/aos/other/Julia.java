/*
 * Julia carries one long field, key, and a shared static JuliaStreamer describes that field so the
 * aos.apib framework can read, write, hash, compare and default-check instances. The streamer
 * registers itself under "Julia" when it is created. setup then builds a default instance once and
 * records the streamed type and the base-class streamer. Field number 0 is key and field 1 stands
 * for the base classes. Reading and writing loop over numbers handed out by the stream until a
 * negative one ends the loop.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class Julia implements Base, Serializable
{
    public long key;

    public static final JuliaStreamer streamer = new JuliaStreamer();

    public StreamerSupport getStreamer() { return streamer; }

    /**
     * setup runs first so the streamer's default instance and base streamers are in place before
     * hashing.
     */
    public int hashCode()                { streamer.setup(); return Util.hashCode(this); }
    public boolean equals(Object o)      { return (o instanceof Base) ? Util.equals(this, (Base) o) : false; }

    public Julia()
    {
        streamer.setup();
        // in case streamer not initialized, will just assign null values and return
        Julia lcl = this;
        lcl.getStreamer();    // ensure our streamer is set, in order to safely call initFields()
        // Until the framework is initialized, initFields is skipped and the fields keep Java
        // defaults, so key stays 0.
        if( !StreamerSupport.initialized )
            return;
        lcl.initFields();
    }

    // hook for field initialization; empty here
    void initFields()
    {
    }


    static class JuliaStreamer extends StreamerSupport {

        Julia defaultInstance;
        public Base getDefaultInstance() { return defaultInstance; }


        /**
         * These are parallel metadata arrays indexed by field number, each with exactly one slot,
         * for key.
         */
        private String[]     fieldNames    = { ":key" };
        private String[]     displayNames  = { ":key" };
        private boolean[]    fieldTransient= new boolean[1];
        private boolean[]    fieldStatic   = new boolean[1];
        private boolean[]    fieldHidden   = new boolean[1];
        private int[]        fieldTypes    = { 4 };
        private EnumInfo[]   enumInfos     = { null };
        private String[]     fieldComments = { null };
        private StreamerSupport[][]    allowed = { null };
        private String[]     fieldSubtypes = { null };

        public JuliaStreamer()
        {
            __type = "Julia";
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
            // Registration happens in the constructor, so it takes place as soon as the static
            // streamer field is initialized.
            this.register(__type, this);
        }

        private boolean setupDone = false;
        protected void setup()
        {
            if( setupDone )
                return;
            // setupDone is set before newInstance, so any construction triggered from inside setup
            // returns from setup at once instead of recursing.
            setupDone = true;

            defaultInstance = (Julia) newInstance();
            setStreamedType(defaultInstance.getClass());

            // need default instance in place before this!
            baseclasses = findBaseStreamer(defaultInstance.getClass());

        }

        /**
         * Reruns initFields on the default instance after setup, covering the case where its
         * constructor skipped that step.
         */
        protected void init()
        {
            this.setup();
            defaultInstance.initFields();
        }

        public boolean isDummy()  { return false; }
        public Base new_instance()     { return new JuliaInstance(); }
        public Base [] new_array( int size ) { return new JuliaInstance[size]; }


        // reader
        public boolean read(InStream sh, Base p)
        {
            int field = -1;
            for(;;) {
                field = sh.nextField(field, this);
                if( field < 0 )     // end token or error
                    break;

                if (!readField(sh, p, field)) {
                    return false;
                }

            }

            return true;
        }

        public boolean readField(InStream sh, Base p, int field)
        {
            // these are base class field
            if ( field > __field_names.length )
                return getBaseClassStreamer().readField(sh, p, field - __field_names.length - 1);

            // these are local fields
            Julia s = ((Julia)p);
            switch(field) {

                case  0: s.key = sh.getLong();
                         break;
                case  1: sh.readBaseClasses(p, this, 0);
                         break;
                default:
                    // is this read of BaseClass field?
                    if(field < 0 || field >1) {
                        sh.error("Reader for Julia: illegal field number:"+field);
                        return false;
                    }
            }
            return true;

        }

        // writer
        public boolean write(OutStream sh, Base p)
        {
            Julia s = (Julia) p;

            int field=-1;
            for(;;) {
                field = sh.nextField(field, this);
                if(field < 0)     // end token or error
                    break;

                switch(field) {
                    // The default instance's key is passed along as the comparison value for the
                    // stream.
                    case  0: sh.putLong(s.key, field, defaultInstance.key, this);
                             break;
                    case  1: sh.writeBaseClasses(p, this);
                             break;
                    default:
                        // is this write of BaseClass fields?
                        if(field < 0 || field >1) {
                            sh.error("Writer for Julia: illegal field number:"+field);
                            return false;
                        }
                 }
            }

            return true;
        }

        // is this instance equal to default?
        public boolean isDefault(Base p)
        {
            Julia s = (Julia) p;
            if ( s.key != defaultInstance.key ) return false;
            // Without exactly one base-class streamer only key decides; otherwise the base part
            // must be default too.
            if(baseclasses == null || baseclasses.length != 1)
                return true;
            return baseclasses[0].isDefault(p);
        }

        // find and report instances of non-Apibs inside this muse
        public void findNonApib(OutStream sh, Base p)
        {
             Julia s = (Julia) p;

            // for all the base Classes
            if(baseclasses == null || baseclasses.length != 1)
                return;
            baseclasses[0].findNonApib(sh, p);
        }


    }

}
