/*
 * Holds the ground position and scale of the visualisation frame. Initialising an instance makes
 * it the shared Origin.origin, which the static helpers and BackgroundElement.initialise read. The
 * helpers map a ground coordinate to a frame coordinate by subtracting the origin and then
 * multiplying by the scale. The nested __SS streams the three double fields. It follows the same
 * pattern as BackgroundElement: it reads and writes by field number, compares against a default
 * instance, and applies deferred defaults.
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

public class Origin implements Base, Serializable, Initialise {

    //
    // Class Variables
    //

    public static final __SS streamer = new __SS();

    //
    // Instance Variables
    //

    public double x;
    public double y;
    /**
     * Multiplier applied after the origin offset is subtracted. set_defaults sets it to 1, and it
     * stays at Java's 0.0 on any instance whose constructor skipped defaults.
     */
    public double scale;

    public StreamerSupport getStreamer() { return streamer; }
    public int hashCode() { streamer.setup(); return Util.hashCode(this); }
    public boolean equals(Object other) {
        if (!(other instanceof Base)) return false;
        return Util.equals(this, (Base) other);
    }


    //
    // Interface Initialize
    //
    
    public static Origin origin = new Origin();

    public void initialise(Loader loader) { 
	// The most recently initialised Origin replaces the shared one. A BackgroundElement
	// initialised earlier has already used the previous origin and is not recomputed.
	Origin.origin = this;
    }

    // Utility methods

    public static double groundToFrameX( double x_ord )
    {
        // For example, origin x = 100 and scale 0.5 map ground x 140 to (140 - 100) * 0.5 = 20.
        return (x_ord - origin.x) * origin.scale;
    }

    public static double groundToFrameY( double y_ord )
    {
        return (y_ord - origin.y) * origin.scale;
    }

    /**
     * Package-private accessor for the shared origin's scale, so other classes in this package can
     * size things consistently with the coordinate helpers.
     */
    static double groundToFrameScale()
    {
        return origin.scale;
    }

    public String toString() {

        String s = "";

        // The text shows only x and y; scale is left out.
        s+= "Visualisation frame origin = ";
        s+= streamer.stringify_value(x,this,":x");
        s+= ",";
        s+= streamer.stringify_value(y,this,":y");
        s+= "";
        return s;
    }

    public Origin() {
        Origin.streamer.setup();  // make sure the streamer is set up

          // if we're being constructed during setup()
        getStreamer();                                // then the streamer has not yet been
        // If defaults are skipped here, scale keeps 0.0 until __SS.init applies set_defaults to
        // the default instance.
        if (!StreamerSupport.initialized) return;     // registered.  We can't run set_defaults
                                                      // because it may create streamed
        set_defaults();                               // instance variables for our class
    }                                                 // before the static streamer is ready

    //
    // Instance Methods
    //

    void set_defaults() {scale = 1;}

    //
    // Built in Streamer class
    //

    static class __SS extends StreamerSupport {

        /**
         * Baseline for write and isDefault; it is null until setup runs.
         */
        Origin default_instance = null;
        public Base getDefaultInstance() { return default_instance; }

        //
        // Field Info
        //

            private String[] names = {":x",":y",":scale"};
            private String[] display_names = {":x",":y",":scale"};
            private boolean[] statics = {false,false,false};
            private boolean[] hiddens = {false,false,false};
            private boolean[] transients = {false,false,false};
            private int[] types = {7,7,7};
            private EnumInfo[] enuminfos = {null,null,null};
            private String[] comments = {null,null,null};
            private StreamerSupport[][] allowed = {
                null,
                null,
                null};
            private String[] subtypes = {
                null,null,null};

            public __SS() {
                __type = "Origin";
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
                register(__type, this);
            }

        private boolean setup_done = false;

        protected void setup() {
            if (setup_done) return;
            // The flag is set before newInstance, so a re-entrant setup() from the constructor
            // returns at once.
            setup_done = true;
            default_instance = (Origin) newInstance();
            setStreamedType(default_instance.getClass());
            baseclasses = findBaseStreamer(default_instance.getClass());
            
        }

        protected void init() {
            setup();
            // After this call the default instance has scale 1, so isDefault and write treat a
            // scale of 1 as the default value.
            default_instance.set_defaults();
        }

        public boolean isDummy() { return false; }

        public Base new_instance() { return new Origin(); }
        public Base[] new_array(int  n) { return new Origin[n]; }

        public boolean read(InStream io, Base a) {

            int fld = -1;
            while( (fld = io.nextField(fld, this)) >= 0) {
                boolean readok = readField( io, a, fld );
                if( !readok ) {
                    return false;
                }
            }
            return true;
        }

        public boolean readField(InStream io, Base a, int fld) {

            // Numbers beyond the BASECLASS slot go to the base streamer shifted down by four; for
            // example, field 4 becomes base field 0.
            if( fld > __field_names.length ) {
                StreamerSupport bc = getBaseClassStreamer();
                return bc.readField(io,a,fld - __field_names.length - 1);
            }

            final int BASECLASS = 3;
            Origin obj = (Origin) a;
            switch( fld ) {
                case 0: 
                    obj.x = io.getDouble();
                    break;
                case 1: 
                    obj.y = io.getDouble();
                    break;
                case 2: 
                    obj.scale = io.getDouble();
                    break;
                case BASECLASS:
                    io.readBaseClasses( a, this, 0 );
                    break;
                default: {
                    // Numbers above 3 were handed on before the switch, so only negative numbers
                    // reach this error.
                    if( !(fld >= 0 && fld <= BASECLASS) ) {
                        io.error("Reader for Origin: illegal field number:"+fld);
                        return false;
                        }
                    }
            }
            return true;
        }

        public boolean write(OutStream io, Base a) {

            int fld = -1;
            Origin obj = (Origin) a;
            final int BASECLASS = 3;

            // No base delegation happens here, so any field number above 3 ends in the error
            // branch.
            while( (fld = io.nextField(fld, this)) >= 0) {

                switch( fld ) {
                    case 0: 
                         io.putDouble(obj.x, fld, default_instance.x, this);
                         break;
                    case 1: 
                         io.putDouble(obj.y, fld, default_instance.y, this);
                         break;
                    case 2: 
                         io.putDouble(obj.scale, fld, default_instance.scale, this);
                         break;
                    case BASECLASS:
                         io.writeBaseClasses(a, this);
                         break;
                    default: {
                        if( !(fld >= 0 && fld <= BASECLASS) ) {
                            io.error("Writer for Origin: illegal field number:"+fld);
                            return false;
                        }
                    }
                }
            }
            return true;
        }

        public boolean isDefault(Base a) {

            Origin obj = (Origin) a;
            // Field x
                if( obj.x != default_instance.x ) {
                    return false;
                }
            
            // Field y
                if( obj.y != default_instance.y ) {
                    return false;
                }
            
            // Field scale
                if( obj.scale != default_instance.scale ) {
                    return false;
                }
            
            // A base streamer is consulted only when there is exactly one; otherwise matching all
            // three doubles is enough.
            if( baseclasses != null ) {
                if( baseclasses.length == 1 ) {    // recurse
                    return baseclasses[0].isDefault(a);  // to base class
                }
            }
            return true;
        }

        public void findNonApib(OutStream io, Base a) {

            Origin obj = (Origin) a;
            // Origin has no object-valued fields, so only a base streamer can contribute to the
            // non-apib check.
            if( baseclasses != null ) {
                if( baseclasses.length == 1 ) {
                    baseclasses[0].findNonApib(io,a);
                }
            }
        }

    } // end of streamer class
}
