/*
 * Describes a frame's title, position (x, y), size (width, height), background image path and
 * scale, and makes it streamable through the aos.apib framework. One static __SS streamer holds
 * per-field metadata in parallel arrays indexed 0 to 6 in the order title, x, y, width, height,
 * image, scale. Its read, write and isDefault methods switch on those same indices, and index 7
 * hands over to base-class streamers. Construction first runs the streamer's one-time setup, which
 * builds a default instance, and then applies the basic defaults only if the streamer reports
 * itself initialized.
 */
package aos.jack.sim.visual;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class VisualFrameInit 
implements Base, Serializable
{
     
    /**
     * Shared by every instance; it is created, and registers itself under the type name, when the
     * class is initialized.
     */
    public static final __SS streamer = new __SS();

    public  StreamerSupport getStreamer() {
        return streamer;
    }
     
    public int hashCode() {
        streamer.setup(); // ensure that hashCode functions are there.
        return Util.hashCode( this );
    }
     

    public boolean equals(Object _apb_obj) {
        // A null argument fails the instanceof test, so equals(null) is false; any other Base is
        // compared field by field through Util.
        if (!(_apb_obj instanceof Base)) return false;
        return Util.equals(this, (Base) _apb_obj);
    }

    public String toString() {
        // Produces the layout "Frame: " title, width "x" height "+" x "+" y, with each value
        // rendered by stringify_value; image and scale are not included.
        String _apb_s="";
        _apb_s = _apb_s + "Frame: ";
        _apb_s = _apb_s + streamer.stringify_value(title, this, ":title" );
        _apb_s = _apb_s + " ";
        _apb_s = _apb_s + streamer.stringify_value(width, this, ":width" );
        _apb_s = _apb_s + "x";
        _apb_s = _apb_s + streamer.stringify_value(height, this, ":height" );
        _apb_s = _apb_s + "+";
        _apb_s = _apb_s + streamer.stringify_value(x, this, ":x" );
        _apb_s = _apb_s + "+";
        _apb_s = _apb_s + streamer.stringify_value(y, this, ":y" );
        _apb_s = _apb_s + "";
        return _apb_s;
    }

/**
 * Stream field 0; it has no basic default, so it stays null unless it is set or read from a
 * stream.
 */
public 
String title ;

public 
int x ;

public 
int y ;

public 
int width ;

public 
int height ;

/**
 * Stream field 5; isDefault compares it with equals after a reference check.
 */
public 
String image ;

public 
double scale ;


  /**
   * setup() must run before initialized is checked; when initialized is false the fields keep Java
   * defaults (null, 0, 0.0) instead of the values set in the init method.
   */
  public VisualFrameInit()
  { 
    // check for streamer initialized,
    // and get it to do so if necessary:
    streamer.setup();
    // if not initialized, then do so:
    if (!getStreamer().initialized) return;
    // do local class init:
    this.__init__VisualFrameInit();
  }

  /**
   * Package-private so that __SS.init() can rerun it on the default instance; it assigns every
   * field except title.
   */
  void __init__VisualFrameInit()
  {



// basic init:  
x=10;


y=10;


width=800;


height=600;


image="aos/jack/sim/bg800x600.jpeg";
 

scale=1.0;


  }
  // end of constructor init function.


  // singleton streamer support in separate class:
  static class __SS extends StreamerSupport {

     // default instance:
     VisualFrameInit __def = null;

     // accessor:
     public Base getDefaultInstance() { return __def; }
  
     // class (and type) information:

     private String[] fn = { 
     ":title", 
     ":x", 
     ":y", 
     ":width", 
     ":height", 
     ":image", 
     ":scale", 
     };

     /**
      * One display name per field, using the same strings as fn.
      */
     private String[] dn = { 
     ":title", 
     ":x", 
     ":y", 
     ":width", 
     ":height", 
     ":image", 
     ":scale", 
     };

     /**
      * The transient, static and hidden flag arrays hold one entry per field in fn order, and
      * every entry is false.
      */
     private boolean[] ftr = { 
     false, 
     false, 
     false, 
     false, 
     false, 
     false, 
     false, 
     };

     private boolean[] fst = { 
     false, 
     false, 
     false, 
     false, 
     false, 
     false, 
     false, 
     };

     private boolean[] fhd = { 
     false, 
     false, 
     false, 
     false, 
     false, 
     false, 
     false, 
     };

     /**
      * One type code per field in fn order, read by StreamerSupport; it must stay aligned with fn
      * if fields change.
      */
     private int[] ft = { 
     8, 
     3, 
     3, 
     3, 
     3, 
     8, 
     7, 
     };

     /**
      * No field is an enum, has a comment, has an allowed-type list or has a subtype, so these
      * four arrays hold only nulls.
      */
     private EnumInfo[] fe = { 
     null, 
     null, 
     null, 
     null, 
     null, 
     null, 
     null, 
     };

     private String[] cm = { 
     null, 
     null, 
     null, 
     null, 
     null, 
     null, 
     null, 
     };

     private StreamerSupport[][] al = { 
     null, 
     null, 
     null, 
     null, 
     null, 
     null, 
     null, 
     };

     private String[] fsubt = { 
     null, 
     null, 
     null, 
     null, 
     null, 
     null, 
     null, 
     };

     /**
      * Runs during static initialization of VisualFrameInit, before any instance exists. It wires
      * the arrays into inherited fields and registers under "VisualFrameInit" for name lookups.
      */
     public __SS() { // initialize this streamersupport:
       __type = "VisualFrameInit"; 
       __icon = null;
       __comment = null;
       __field_names = fn; 
       __display_names = dn; 
       __field_types = ft;
       __field_static = fst; 
       __field_hidden = fhd; 
       __field_transient= ftr;
       __field_subtypes = fsubt;
       __field_comments = cm;
       __enuminfos = fe;
       __allowed = al;
       // record for lookups:
       StreamerSupport.register(__type, this);
     }
     // end of class info.

     // setup the streamer subsystem for this type:
     private boolean setup_done=false;

     protected void setup() { 
     // exit conditions:
     if (setup_done) return;
     // The flag is set before the default instance is created, so a setup() call reached while
     // that instance is being constructed returns at once instead of recursing.
     setup_done = true;

         // create default instance:
         __def = (VisualFrameInit) newInstance();

        // set the concrete class:
        setStreamedType(__def.getClass());
        // establish any super class info:
        baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
     }

     /**
      * Applies the basic defaults to the default instance, which is the object that write and
      * isDefault compare against.
      */
     protected void init() {
       // ensure the setup is obtained:
       setup();
       // perform separate initialization:
       __def.__init__VisualFrameInit(); 
       
     }

     // query for dummy or real:
     public boolean isDummy() { return false; }
  
     public Base new_instance() { return new VisualFrame(); }

     public Base[] new_array(int __size) { return new VisualFrame[__size]; }

     // Stream reader:
     public boolean read(InStream in, Base b) {
       // nf starts at -1, and InStream.nextField yields each following field index until it
       // returns a negative value; reading stops with false at the first field that fails.
       int nf=-1;
       while((nf=in.nextField(nf,this)) >= 0) { 
         if (!readField(in,b,nf)) return false;
       }
       return true;
     }

     // Field reader:
     public boolean readField(InStream in, Base b, int nf) {
 // Indices above this class's 7 field names go to the base streamer with 8 subtracted, e.g. nf 9
 // becomes base field 1; nf 7 itself is handled by case 7.
 if (nf > __field_names.length) {
         return getBaseClassStreamer().readField(in,b, nf-__field_names.length - 1);
     }
    VisualFrameInit _b = (VisualFrameInit) b;
    switch(nf) {
    case 0:
         _b.title = in.getString(false);
         return true;
    case 1:
         _b.x = in.getInt();
         return true;
    case 2:
         _b.y = in.getInt();
         return true;
    case 3:
         _b.width = in.getInt();
         return true;
    case 4:
         _b.height = in.getInt();
         return true;
    case 5:
         _b.image = in.getString(false);
         return true;
    case 6:
         _b.scale = in.getDouble();
         return true;
    case 7:
         in.readBaseClasses(b, this, 0);
        return true;
    default:
        // Only negative indices reach this point, since 0 to 7 have their own cases and larger
        // ones were delegated above.
        if (nf < 0 || nf > 7) {
            in.error("Reader for VisualFrameInit: illegal field number:" +nf);
            return false;
        } else return true;
    }
    }

    /* field writer method:  */
    public boolean write(OutStream out, Base b) {
        VisualFrameInit _b = (VisualFrameInit) b;
        // foreach field name:
        int nf=-1;
        // Each value is passed together with the default instance's value of the same field, so
        // the OutStream can compare the two.
        while((nf=out.nextField(nf,this)) >= 0) {
            switch (nf) {
            case 0:
                out.putString(_b.title,nf,__def.title,this);
                break;
            case 1:
                out.putInt(_b.x,nf,__def.x,this);
                break;
            case 2:
                out.putInt(_b.y,nf,__def.y,this);
                break;
            case 3:
                out.putInt(_b.width,nf,__def.width,this);
                break;
            case 4:
                out.putInt(_b.height,nf,__def.height,this);
                break;
            case 5:
                out.putString(_b.image,nf,__def.image,this);
                break;
            case 6:
                out.putDouble(_b.scale,nf,__def.scale,this);
                break;
            case 7:
                out.writeBaseClasses(b,this);
                break;
            default:
                // Reports an error and stops on any index outside 0 to 7.
                if (nf < 0 || nf > 7) {
                    out.error("Writer for VisualFrameInit: illegal field number:" +nf);
                    return false;
                }
            }
        }
        return true;
    }
    
   

    /* default comparators */

    public boolean isDefault(Base b) {
        VisualFrameInit _b = (VisualFrameInit) b;
        // Strings match when they are the same reference or equal by equals; a null on only one
        // side means not default, and since the default title is null, any non-null title fails.
        if (!(_b.title == __def.title)) {
            if (_b.title == null) return false;
            if (__def.title == null) return false;
            if (!_b.title.equals(__def.title)) return false;
        }
        if (!(_b.x == __def.x)) return false;
        if (!(_b.y == __def.y)) return false;
        if (!(_b.width == __def.width)) return false;
        if (!(_b.height == __def.height)) return false;
        if (!(_b.image == __def.image)) {
            if (_b.image == null) return false;
            if (__def.image == null) return false;
            if (!_b.image.equals(__def.image)) return false;
        }
        // Compared with ==, so a NaN scale never counts as default.
        if (!(_b.scale == __def.scale)) return false;
        // Base-class defaults are checked only when there is exactly one base streamer; otherwise
        // this class's fields decide alone.
        if (baseclasses != null && baseclasses.length == 1) 
          return baseclasses[0].isDefault(b);
        return true;
    }




    // find elements that need to be written as nonapibs:
    public void findNonApib(OutStream out, Base b) {
        VisualFrameInit _b = (VisualFrameInit) b;
        // This class has no fields that need non-apib output, so the only work is forwarding to a
        // single base streamer.
        if (baseclasses != null && baseclasses.length == 1) 
          baseclasses[0].findNonApib(out,b);
    }

   }; /* end of class defn __SS */

};  /* end of class defn VisualFrameInit */

/* end of VisualFrameInit.java */
