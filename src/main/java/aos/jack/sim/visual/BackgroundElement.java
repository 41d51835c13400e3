/*
 * Places a named background picture in the visualisation. When the loader initialises it, it
 * converts its ground position into agent coordinates using the current shared Origin. It then
 * asks VisualEntity to build a visual named after the element with ".visual" appended. The nested
 * streamer __SS describes the four public fields to the apib streaming layer, reads and writes
 * them by field number, and compares objects against a default instance. The constructor prepares
 * that streamer before applying defaults, and skips the defaults while StreamerSupport is not yet
 * initialized.
 */
package aos.jack.sim.visual;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.run.Initialise;
import aos.jack.sim.run.Loader;

import java.io.Serializable;

public class BackgroundElement implements Base, Serializable, Initialise {

    //
    // Class Variables
    //

    public static final __SS streamer = new __SS();

    //
    // Instance Variables
    //

    public String name;
    public double x;
    public double y;
    public Drawable drawable;

    public BackgroundElement() {
        BackgroundElement.streamer.setup();  // make sure the streamer is set up

          // if we're being constructed during setup()
        getStreamer();                                // then the streamer has not yet been
        // When defaults are skipped here, __SS.init later runs set_defaults on the streamer's
        // default instance.
        if (!StreamerSupport.initialized) return;     // registered.  We can't run set_defaults
                                                      // because it may create streamed
        set_defaults();                               // instance variables for our class
    }                                                 // before the static streamer is ready

    public StreamerSupport getStreamer() { return streamer; }
    /**
     * Setup runs before hashing so the streamer's default instance and base streamers exist before
     * Util works on this object; equals treats any object that is not a Base as unequal.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode(this); }
    public boolean equals(Object other) {
        if (!(other instanceof Base)) return false;
        return Util.equals(this, (Base) other);
    }

    //
    // Instance Methods
    //

    void set_defaults() {}

    //
    // Static Methods
    //

    static int unnamed_count = 0;

    //
    // Interface Initialize
    //

    public void initialise(Loader loader) {

        //
        // Automatically generate a name, if none was specified.
        //

        if( name == null ) {
            // Names are numbered in order of initialisation across all elements: the first unnamed
            // one becomes "UNNAMED-0", the next "UNNAMED-1", and so on.
            name = "UNNAMED-"+ (unnamed_count++);
        }

        //
        // Determine the agent coords transformation.
        //
        
        double origin_x = 0;
        double origin_y = 0;
        // With no origin data the transform leaves coordinates unchanged: scale 1 and offset 0.
        double origin_scale = 1;

        if (Origin.origin != null) {
            origin_x = Origin.origin.x;
            origin_y = Origin.origin.y;
            origin_scale = Origin.origin.scale;
        }

        //
        // Attempt to create the visual.
        //
        
        double agent_x = x * origin_scale - origin_x;
        // Scaling happens before the offset is subtracted; for example x = 10, scale 2 and origin
        // x 5 give agent x = 10 * 2 - 5 = 15.
        double agent_y = y * origin_scale - origin_y;
        try {
            // The visual is given a heading argument of 0.0 and the origin's scale. Any exception
            // is caught and only reported on stderr, so initialise still returns normally.
            VisualEntity.newVisualEntity( 
                loader, 
                name +".visual",
                drawable, agent_x, agent_y, 0.0d, origin_scale);
        }
        catch(Exception e) {
            System.err.println( "Failed to create visual for BackGroundElement:"+ name );
        }
    }


    //
    // Built in Streamer class
    //

    static class __SS extends StreamerSupport {

        /**
         * Baseline against which write and isDefault compare each field; it stays null until setup
         * runs.
         */
        BackgroundElement default_instance = null;
        public Base getDefaultInstance() { return default_instance; }

        //
        // Field Info
        //

            private String[] names = {":name",":x",":y",":drawable"};
            /**
             * These arrays run in parallel: index i in each one describes the field named at index
             * i, and the index matches the field numbers used by readField and write.
             */
            private String[] display_names = {":name",":x",":y",":drawable"};
            private boolean[] statics = {false,false,false,false};
            private boolean[] hiddens = {false,false,false,false};
            private boolean[] transients = {false,false,false,false};
            private int[] types = {8,7,7,9};
            private EnumInfo[] enuminfos = {null,null,null,null};
            private String[] comments = {null,null,null,null};
            private StreamerSupport[][] allowed = {
                null,
                null,
                null,
                null};
            /**
             * Only the drawable field carries a subtype, naming the Drawable interface.
             */
            private String[] subtypes = {
                null,null,null,"Drawable"};

            public __SS() {
                __type = "BackgroundElement";
                __icon = null;
                __comment = null;
                __field_names = names;
                __display_names = display_names;
                __field_types = types;
                __field_static = statics;
                __field_hidden = hiddens;
                __field_transient = transients;
                __field_subtypes = subtypes;
                __field_comments = comments;
                __enuminfos = enuminfos;
                __allowed = allowed;
                // The streamer registers itself under its type name as soon as the static field is
                // created.
                register(__type, this);
            }

        private boolean setup_done = false;

        protected void setup() {
            if (setup_done) return;
            // The flag is set before newInstance, so a constructor that calls setup() again during
            // this call returns at once instead of recursing.
            setup_done = true;
            default_instance = (BackgroundElement) newInstance();
            setStreamedType(default_instance.getClass());
            baseclasses = findBaseStreamer(default_instance.getClass());
            
        }

        protected void init() {
            setup();
            // Applies the defaults that the constructor may have skipped while streaming was not
            // yet initialized.
            default_instance.set_defaults();
        }

        public boolean isDummy() { return false; }

        public Base new_instance() { return new BackgroundElement(); }
        public Base[] new_array(int  n) { return new BackgroundElement[n]; }

        public boolean read(InStream io, Base a) {

            int fld = -1;
            // nextField returns the next field number after fld, and the loop ends on a negative
            // value; the first field that fails stops the read with false.
            while( (fld = io.nextField(fld, this)) >= 0) {
                boolean readok = readField( io, a, fld );
                if( !readok ) {
                    return false;
                }
            }
            return true;
        }

        public boolean readField(InStream io, Base a, int fld) {

            // Numbers above the BASECLASS slot belong to the base class and are shifted down past
            // it; for example, field 5 becomes the base streamer's field 0.
            if( fld > __field_names.length ) {
                StreamerSupport bc = getBaseClassStreamer();
                return bc.readField(io,a,fld - __field_names.length - 1);
            }

            final int BASECLASS = 4;
            BackgroundElement obj = (BackgroundElement) a;
            switch( fld ) {
                case 0: 
                    obj.name = io.getString(false); 
                    break;
                case 1: 
                    obj.x = io.getDouble();
                    break;
                case 2: 
                    obj.y = io.getDouble();
                    break;
                case 3: 
                    obj.drawable = (Drawable) io.getObject(__allowed[3]); 
                    break;
                case BASECLASS:
                    io.readBaseClasses( a, this, 0 );
                    break;
                default: {
                    // Numbers above 4 are handed on before the switch, so only a negative number
                    // can reach this error.
                    if( !(fld >= 0 && fld <= BASECLASS) ) {
                        io.error("Reader for BackgroundElement: illegal field number:"+fld);
                        return false;
                        }
                    }
            }
            return true;
        }

        public boolean write(OutStream io, Base a) {

            int fld = -1;
            BackgroundElement obj = (BackgroundElement) a;
            final int BASECLASS = 4;

            // Unlike readField, write does not hand high field numbers to a base streamer; any
            // number above 4 reaches the default branch and fails.
            while( (fld = io.nextField(fld, this)) >= 0) {

                switch( fld ) {
                    case 0: 
                         // Each field is passed together with the default instance's value for the
                         // same field.
                         io.putString(obj.name, fld, default_instance.name, this);
                         break;
                    case 1: 
                         io.putDouble(obj.x, fld, default_instance.x, this);
                         break;
                    case 2: 
                         io.putDouble(obj.y, fld, default_instance.y, this);
                         break;
                    case 3: 
                         io.putObject(obj.drawable, fld, default_instance.drawable, this);
                         break;
                    case BASECLASS:
                         io.writeBaseClasses(a, this);
                         break;
                    default: {
                        if( !(fld >= 0 && fld <= BASECLASS) ) {
                            io.error("Writer for BackgroundElement: illegal field number:"+fld);
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        public boolean isDefault(Base a) {

            BackgroundElement obj = (BackgroundElement) a;

            // Field name
                if( obj.name != default_instance.name ) {
                    // Names match if they are the same reference or equal strings; a null on only
                    // one side makes the object non-default.
                    if (obj.name == null) return false;
                    if (default_instance.name == null) return false;
                    if( !obj.name.equals( default_instance.name ) ) return false;
                }
            
            // Field x
                if( obj.x != default_instance.x ) {
                    // The test uses exact double inequality, so a NaN coordinate never counts as
                    // default.
                    return false;
                }
            
            // Field y
                if( obj.y != default_instance.y ) {
                    return false;
                }
            
            // Field drawable
                if (obj.drawable != default_instance.drawable) return false;

            // A base streamer is consulted only when there is exactly one; otherwise a match on
            // these fields is enough.
            if( baseclasses != null ) {
                if( baseclasses.length == 1 ) {    // recurse
                    return baseclasses[0].isDefault(a);  // to base class
                }
            }
            return true;
        }

        public void findNonApib(OutStream io, Base a) {

            BackgroundElement obj = (BackgroundElement) a;
            // drawable is the only object-valued field, so it is the only one passed to the
            // non-apib check.
            checkNonApibObj( io, obj.drawable );
            if( baseclasses != null ) {
                if( baseclasses.length == 1 ) {
                    baseclasses[0].findNonApib(io,a);
                }
            }
        }

    } // end of streamer class

} // end of class
