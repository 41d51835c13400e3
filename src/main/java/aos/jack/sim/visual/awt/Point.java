/*
 * Represents a two-dimensional point as a Point2D.Double that can also be streamed. It adds no
 * state of its own: x and y come from Point2D.Double. The nested streamer names them as fields 0
 * and 1, reads and writes them as doubles, and compares them against a default instance created on
 * first setup. hashCode and equals replace Point2D's versions with the stream library's Util.
 */
package aos.jack.sim.visual.awt;

import java.awt.geom.Point2D;

 public
 class Point extends Point2D.Double implements aos.apib.Base, java.io.Serializable { 

public static final __SS streamer = new __SS();

public aos.apib.StreamerSupport getStreamer() { return streamer; }
                         
/**
 * setup runs first so that the streamer's default instance exists before Util.hashCode is called.
 */
public int hashCode() {
  streamer.setup();
  return aos.apib.Util.hashCode(this);
}

public boolean equals(Object o) {
   if (!(o instanceof aos.apib.Base))
     return false;
   return aos.apib.Util.equals(this,(aos.apib.Base)o);
}

/**
 * Prints as Point( x, y ), each coordinate formatted by the streamer. That gives Point( 1.5, 2.0 )
 * for x 1.5 and y 2.0 if the streamer prints plain numbers.
 */
public String toString() {
   String result = "";
   {
   result += "Point( ";
   result += streamer.stringify_value(x,this,":x");
   result += ", ";
   result += streamer.stringify_value(y,this,":y");
   result += " )";
   }
   return result+"";
}

/**
 * new_instance builds points through this constructor. __init__Point runs only when
 * StreamerSupport.initialized is set.
 */
public Point() {
   streamer.setup();
   getStreamer();
   if (!aos.apib.StreamerSupport.initialized) return;
   
   __init__Point();
}

void __init__Point() {
}

static class __SS extends aos.apib.StreamerSupport {
   Point __def = null;
   public aos.apib.Base getDefaultInstance() { return __def; }

   private String[] fn = {":x",":y"};
   private String[] dn = {":x",":y"};
   private boolean[] ftr = {false,false};
   private boolean[] fst = {false,false};
   private boolean[] fhd = {false,false};
   private int[] ft = {7,7};
   private aos.apib.EnumInfo[] fe = {null,null};
   private String[] cm = {null,null};
   private aos.apib.StreamerSupport[][] al = {null,null};
   private String[] fsubt = {null,null};

   public __SS() {
      __type = "Point";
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

   /**
    * setup_done is set before newInstance so any re-entry into setup through the Point constructor
    * returns at once.
    */
   private boolean setup_done = false;
   protected void setup() {

      if (setup_done) return;
      setup_done = true;

      __def = (Point) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
       }

   protected void init() {
      setup();
      __def.__init__Point();
   }

   public boolean isDummy() { return false; }

   public aos.apib.Base new_instance() { return new Point(); }
   public aos.apib.Base[] new_array(int n) { return new Point[n]; }
       
   public boolean read(aos.apib.InStream in, aos.apib.Base obj) {
      int fn = -1;
      while ((fn = in.nextField(fn,this)) >= 0)
        if (!readField(in,obj,fn))
          return false;
      return true;
   }

   /**
    * Index 2 reads the base classes. Higher indices go to the base streamer shifted down by 3, so
    * fn 3 is base field 0 and fn 4 is base field 1.
    */
   public boolean readField(aos.apib.InStream in,aos.apib.Base obj,int fn) {
      if (fn > __field_names.length) // read a field from a base class
        return getBaseClassStreamer().readField(in,obj,fn-__field_names.length-1);
      Point x = (Point)obj;
      switch (fn) {
       case 0: {
        x.x = in.getDouble();
       } break;
       case 1: {
        x.y = in.getDouble();
       } break;
       case 2: {
        in.readBaseClasses(obj,this,0);
       } break;
       default:
          if (fn >=0 && fn <= 2) break;
          in.error("Reader for Point: illegal field number:"+fn);
          return false;
      }
      return true;
    }

   /**
    * Index 0 writes x and index 1 writes y, each passed with the default instance's value. Index 2
    * writes the base classes, and any other index reports an error and makes write return false.
    */
   public boolean write(aos.apib.OutStream out,aos.apib.Base obj) {
      Point x = (Point)obj;
      int i = -1;
      while ((i = out.nextField(i,this)) >= 0) {
        switch (i) {
         case 0: {
          out.putDouble(x.x,i,__def.x,this);
         } break;
         case 1: {
          out.putDouble(x.y,i,__def.y,this);
         } break;
         case 2: {
          out.writeBaseClasses(obj,this);
         } break;
         default:
            if (i >=0 && i <= 2) break;
            out.error("Writer for Point: illegal field number:"+i);
            return false;
        }
      }
      return true;
   }

   /**
    * Both coordinates must equal the default instance's by ==, so a NaN coordinate is never
    * default. A single base streamer, if present, must also report default.
    */
   public boolean isDefault(aos.apib.Base obj) {
       Point x = (Point)obj;
       if (x.x != __def.x) return false;
       if (x.y != __def.y) return false;
       if (baseclasses != null && baseclasses.length == 1)
          if (!baseclasses[0].isDefault(obj)) return false;
       return true;
   }

   public void findNonApib(aos.apib.OutStream out,aos.apib.Base obj) {
       Point x = (Point)obj;
       if (baseclasses != null && baseclasses.length == 1)
          baseclasses[0].findNonApib(out,obj);
   }

}

}
