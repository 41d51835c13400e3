/*
 * Represents a line segment that is both a Line2D shape and a streamable value. paint draws it
 * with Graphics2D, instantiate copies its four coordinates into a new Line, and children reports
 * null. A nested streamer lists the fields as x1, x2, y1, y2 and builds a default instance on
 * first setup. Writing and isDefault compare each coordinate against that default. Indices past
 * the coordinates reach the base-class slot or the base streamer.
 */
package aos.jack.sim.visual.awt;

import aos.jack.sim.visual.Drawable;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.util.Hashtable;

 public
 class Line extends Line2D.Double implements aos.apib.Base, java.io.Serializable, Drawable { 

public static final __SS streamer = new __SS();

public aos.apib.StreamerSupport getStreamer() { return streamer; }
                         
public int hashCode() {
  streamer.setup();
  return aos.apib.Util.hashCode(this);
}

public boolean equals(Object o) {
   if (!(o instanceof aos.apib.Base))
     return false;
   return aos.apib.Util.equals(this,(aos.apib.Base)o);
}

public void paint(Graphics2D g2) 
								 { g2.draw(this); }

/**
 * The env table is not used. The copy holds its own doubles, so changing one line leaves the other
 * unchanged.
 */
public Drawable instantiate(Hashtable env)
								 { return new Line(x1,y1,x2,y2); }

public Line(double x1, double y1, double x2, double y2) {
   super(x1,y1,x2,y2);
}

public Drawable[] children() { return null; }

/**
 * Prints as Line( x1,y1  x2,y2 ), each value formatted by the streamer, with two spaces between
 * the end points. A line from 0,0 to 3,4 gives Line( 0,0  3,4 ) if the streamer prints plain
 * numbers.
 */
public String toString() {
   String result = "";
   {
   result += "Line( ";
   result += streamer.stringify_value(x1,this,":x1");
   result += ",";
   result += streamer.stringify_value(y1,this,":y1");
   result += "  ";
   result += streamer.stringify_value(x2,this,":x2");
   result += ",";
   result += streamer.stringify_value(y2,this,":y2");
   result += " )";
   }
   return result+"";
}

/**
 * new_instance uses this constructor. It sets up the streamer first and runs __init__Line only
 * when StreamerSupport.initialized is set.
 */
public Line() {
   streamer.setup();
   getStreamer();
   if (!aos.apib.StreamerSupport.initialized) return;
   
   __init__Line();
}

void __init__Line() {
}

static class __SS extends aos.apib.StreamerSupport {
   Line __def = null;
   public aos.apib.Base getDefaultInstance() { return __def; }

   /**
    * This order fixes the stream indices: x1 is 0, x2 is 1, y1 is 2, y2 is 3, and index 4 stands
    * for the base classes. readField and write follow the same numbering.
    */
   private String[] fn = {":x1",":x2",":y1",":y2"};
   private String[] dn = {":x1",":x2",":y1",":y2"};
   private boolean[] ftr = {false,false,false,false};
   private boolean[] fst = {false,false,false,false};
   private boolean[] fhd = {false,false,false,false};
   private int[] ft = {7,7,7,7};
   private aos.apib.EnumInfo[] fe = {null,null,null,null};
   private String[] cm = {null,null,null,null};
   private aos.apib.StreamerSupport[][] al = {null,null,null,null};
   private String[] fsubt = {"Point","Point",null,null};

   public __SS() {
      __type = "Line";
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
    * Marking setup done before newInstance makes any re-entry through the Line constructor return
    * at once.
    */
   private boolean setup_done = false;
   protected void setup() {

      if (setup_done) return;
      setup_done = true;

      __def = (Line) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
       }

   protected void init() {
      setup();
      __def.__init__Line();
   }

   public boolean isDummy() { return false; }

   public aos.apib.Base new_instance() { return new Line(); }
   public aos.apib.Base[] new_array(int n) { return new Line[n]; }
       
   public boolean read(aos.apib.InStream in, aos.apib.Base obj) {
      int fn = -1;
      while ((fn = in.nextField(fn,this)) >= 0)
        if (!readField(in,obj,fn))
          return false;
      return true;
   }

   /**
    * fn above 4 goes to the base streamer shifted down by 5, so fn 5 reads base field 0.
    */
   public boolean readField(aos.apib.InStream in,aos.apib.Base obj,int fn) {
      if (fn > __field_names.length) // read a field from a base class
        return getBaseClassStreamer().readField(in,obj,fn-__field_names.length-1);
      Line x = (Line)obj;
      switch (fn) {
       case 0: {
        x.x1 = in.getDouble();
       } break;
       case 1: {
        x.x2 = in.getDouble();
       } break;
       case 2: {
        x.y1 = in.getDouble();
       } break;
       case 3: {
        x.y2 = in.getDouble();
       } break;
       case 4: {
        in.readBaseClasses(obj,this,0);
       } break;
       default:
          if (fn >=0 && fn <= 4) break;
          in.error("Reader for Line: illegal field number:"+fn);
          return false;
      }
      return true;
    }

   /**
    * Each coordinate is handed to putDouble along with its index and the matching value of the
    * default instance.
    */
   public boolean write(aos.apib.OutStream out,aos.apib.Base obj) {
      Line x = (Line)obj;
      int i = -1;
      while ((i = out.nextField(i,this)) >= 0) {
        switch (i) {
         case 0: {
          out.putDouble(x.x1,i,__def.x1,this);
         } break;
         case 1: {
          out.putDouble(x.x2,i,__def.x2,this);
         } break;
         case 2: {
          out.putDouble(x.y1,i,__def.y1,this);
         } break;
         case 3: {
          out.putDouble(x.y2,i,__def.y2,this);
         } break;
         case 4: {
          out.writeBaseClasses(obj,this);
         } break;
         default:
            if (i >=0 && i <= 4) break;
            out.error("Writer for Line: illegal field number:"+i);
            return false;
        }
      }
      return true;
   }

   /**
    * A line is default only when all four coordinates equal the default instance's by ==, so a NaN
    * coordinate is never default. When exactly one base streamer exists, that streamer must also
    * report default.
    */
   public boolean isDefault(aos.apib.Base obj) {
       Line x = (Line)obj;
       if (x.x1 != __def.x1) return false;
       if (x.x2 != __def.x2) return false;
       if (x.y1 != __def.y1) return false;
       if (x.y2 != __def.y2) return false;
       if (baseclasses != null && baseclasses.length == 1)
          if (!baseclasses[0].isDefault(obj)) return false;
       return true;
   }

   public void findNonApib(aos.apib.OutStream out,aos.apib.Base obj) {
       Line x = (Line)obj;
       if (baseclasses != null && baseclasses.length == 1)
          baseclasses[0].findNonApib(out,obj);
   }

}

}
