/*
 * Defines an area modifier whose initializer sets the inherited op to 2 and whose toString prints
 * "Intersect " followed by the area. A nested streamer describes its one own field, op, as
 * transient and hidden, and builds a default instance on first setup. It reads, writes and
 * compares instances field by field, and passes anything beyond op to the base-class streamer.
 * Hashing and construction both run setup first.
 */
package aos.jack.sim.visual.awt;

 public
 class IntersectArea extends AreaModifier implements aos.apib.Base, java.io.Serializable { 

public static final __SS streamer = new __SS();

public aos.apib.StreamerSupport getStreamer() { return streamer; }
                         
/**
 * setup runs first so that the streamer's default instance and base streamers exist before
 * Util.hashCode is used. Equality goes through Util.equals for any Base.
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

public String toString() {
   String result = "";
   {
   result += "Intersect ";
   result += streamer.stringify_value(area,this,":area");
   }
   return result+"";
}

/**
 * __init__IntersectArea runs only when StreamerSupport.initialized is set. Otherwise op keeps
 * whatever AreaModifier gives it.
 */
public IntersectArea() {
   streamer.setup();
   getStreamer();
   if (!aos.apib.StreamerSupport.initialized) return;
   
   __init__IntersectArea();
}

void __init__IntersectArea() {
   op = 2;
}

static class __SS extends aos.apib.StreamerSupport {
   IntersectArea __def = null;
   public aos.apib.Base getDefaultInstance() { return __def; }

   private String[] fn = {":op"};
   private String[] dn = {":op"};
   private boolean[] ftr = {true};
   private boolean[] fst = {false};
   private boolean[] fhd = {true};
   private int[] ft = {3};
   private aos.apib.EnumInfo[] fe = {null};
   private String[] cm = {null};
   private aos.apib.StreamerSupport[][] al = {null};
   private String[] fsubt = {null};

   public __SS() {
      __type = "IntersectArea";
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
    * setup_done is set before newInstance, so any re-entry into setup from the IntersectArea
    * constructor returns at once instead of recursing. Later calls only return.
    */
   private boolean setup_done = false;
   protected void setup() {

      if (setup_done) return;
      setup_done = true;

      __def = (IntersectArea) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
       }

   protected void init() {
      setup();
      __def.__init__IntersectArea();
   }

   public boolean isDummy() { return false; }

   public aos.apib.Base new_instance() { return new IntersectArea(); }
   public aos.apib.Base[] new_array(int n) { return new IntersectArea[n]; }
       
   public boolean read(aos.apib.InStream in, aos.apib.Base obj) {
      int fn = -1;
      while ((fn = in.nextField(fn,this)) >= 0)
        if (!readField(in,obj,fn))
          return false;
      return true;
   }

   /**
    * Own fields are numbered from 0, and the index equal to the field count (1 here) reads the
    * base classes. Larger indices go to the base streamer shifted down by count plus 1, so fn 3
    * becomes base field 1.
    */
   public boolean readField(aos.apib.InStream in,aos.apib.Base obj,int fn) {
      if (fn > __field_names.length) // read a field from a base class
        return getBaseClassStreamer().readField(in,obj,fn-__field_names.length-1);
      IntersectArea x = (IntersectArea)obj;
      switch (fn) {
       case 0: {
        x.op = in.getInt();
       } break;
       case 1: {
        in.readBaseClasses(obj,this,0);
       } break;
       default:
          if (fn >=0 && fn <= 1) break;
          in.error("Reader for IntersectArea: illegal field number:"+fn);
          return false;
      }
      return true;
    }

   /**
    * Only the base-class slot is written. op is marked transient, so index 0 falls to the default
    * branch, which lets any index from 0 to 1 pass and fails on the rest.
    */
   public boolean write(aos.apib.OutStream out,aos.apib.Base obj) {
      IntersectArea x = (IntersectArea)obj;
      int i = -1;
      while ((i = out.nextField(i,this)) >= 0) {
        switch (i) {
         case 1: {
          out.writeBaseClasses(obj,this);
         } break;
         default:
            if (i >=0 && i <= 1) break;
            out.error("Writer for IntersectArea: illegal field number:"+i);
            return false;
        }
      }
      return true;
   }

   public boolean isDefault(aos.apib.Base obj) {
       IntersectArea x = (IntersectArea)obj;
       if (baseclasses != null && baseclasses.length == 1)
          if (!baseclasses[0].isDefault(obj)) return false;
       return true;
   }

   public void findNonApib(aos.apib.OutStream out,aos.apib.Base obj) {
       IntersectArea x = (IntersectArea)obj;
       if (baseclasses != null && baseclasses.length == 1)
          baseclasses[0].findNonApib(out,obj);
   }

}

}
