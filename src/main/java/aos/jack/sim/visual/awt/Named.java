/*
 * Holds a reference by name to a component, built on Transform. At instantiate time it looks the
 * name up in the environment, stores the found DefineNamed as the inherited drawable, and lets
 * Transform finish the work, so the name must be defined before use. A nested streamer streams the
 * single name field as a string and keeps a default instance made on first setup. Base-class
 * fields are handed to the base streamer.
 */
package aos.jack.sim.visual.awt;

import aos.jack.sim.visual.Drawable;

import java.util.Hashtable;

 public
 class Named extends Transform implements aos.apib.Base, java.io.Serializable { 

public static final __SS streamer = new __SS();
public java.lang.String name ;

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

/**
 * Calls this() first so that streamer setup and the initializer run before the name is set.
 */
public Named(String name_) {
   this();
   name = name_;
}

/** Reference to a component defined earlier using the DefineNamed
      class.
      We instantiate the real component in the instantiate method.
*/
public Drawable instantiate(Hashtable env) {
   // The lookup has two levels: env must hold a Hashtable under the key "env", and inside it the
   // component sits under "Named-" plus the name, so name door looks up "Named-door". A missing
   // inner table throws NullPointerException, and a value that is not a DefineNamed throws
   // ClassCastException.
   drawable = (DefineNamed)
     (
      (Hashtable)env.get("env")
     ).get("Named-"+name);
   // An undefined name stops with an Error before super.instantiate runs, and drawable is left
   // null.
   if (drawable == null) throw
      new Error("** Undefined Named component: "+name);
   return super.instantiate(env);
}

/**
 * Prints as named: followed by the streamer's rendering of name. Transform's own fields are not
 * included.
 */
public String toString() {
   String result = "";
   result += "named: ";
   result += streamer.stringify_value(name,this,":name");
   return result+"";
}

public Named() {
   streamer.setup();
   getStreamer();
   if (!aos.apib.StreamerSupport.initialized) return;
   
   __init__Named();
}

void __init__Named() {
}

static class __SS extends aos.apib.StreamerSupport {
   Named __def = null;
   public aos.apib.Base getDefaultInstance() { return __def; }

   private String[] fn = {":name"};
   private String[] dn = {":name"};
   private boolean[] ftr = {false};
   private boolean[] fst = {false};
   private boolean[] fhd = {false};
   private int[] ft = {8};
   private aos.apib.EnumInfo[] fe = {null};
   private String[] cm = {null};
   private aos.apib.StreamerSupport[][] al = {null};
   private String[] fsubt = {null};

   public __SS() {
      __type = "Named";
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
   protected void setup() {

      if (setup_done) return;
      setup_done = true;

      __def = (Named) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
       }

   protected void init() {
      setup();
      __def.__init__Named();
   }

   public boolean isDummy() { return false; }

   public aos.apib.Base new_instance() { return new Named(); }
   public aos.apib.Base[] new_array(int n) { return new Named[n]; }
       
   public boolean read(aos.apib.InStream in, aos.apib.Base obj) {
      int fn = -1;
      while ((fn = in.nextField(fn,this)) >= 0)
        if (!readField(in,obj,fn))
          return false;
      return true;
   }

   /**
    * fn 0 reads the name as a string and fn 1 reads the base classes. fn 2 and above go to the
    * base streamer as fn minus 2, so fn 2 is base field 0.
    */
   public boolean readField(aos.apib.InStream in,aos.apib.Base obj,int fn) {
      if (fn > __field_names.length) // read a field from a base class
        return getBaseClassStreamer().readField(in,obj,fn-__field_names.length-1);
      Named x = (Named)obj;
      switch (fn) {
       case 0: {
        x.name = in.getString(false);
       } break;
       case 1: {
        in.readBaseClasses(obj,this,0);
       } break;
       default:
          if (fn >=0 && fn <= 1) break;
          in.error("Reader for Named: illegal field number:"+fn);
          return false;
      }
      return true;
    }

   public boolean write(aos.apib.OutStream out,aos.apib.Base obj) {
      Named x = (Named)obj;
      int i = -1;
      while ((i = out.nextField(i,this)) >= 0) {
        switch (i) {
         case 0: {
          // The name is written with its index and the default instance's name beside it.
          out.putString(x.name,i,__def.name,this);
         } break;
         case 1: {
          out.writeBaseClasses(obj,this);
         } break;
         default:
            if (i >=0 && i <= 1) break;
            out.error("Writer for Named: illegal field number:"+i);
            return false;
        }
      }
      return true;
   }

   /**
    * Names match when both are the same reference, including both null, or when both are non-null
    * and equal. A null on only one side is not default.
    */
   public boolean isDefault(aos.apib.Base obj) {
       Named x = (Named)obj;
       if (x.name != __def.name) {
          if (x.name == null) return false;
          if (__def.name == null) return false;
          if (!x.name.equals(__def.name)) return false;
       }
       if (baseclasses != null && baseclasses.length == 1)
          if (!baseclasses[0].isDefault(obj)) return false;
       return true;
   }

   public void findNonApib(aos.apib.OutStream out,aos.apib.Base obj) {
       Named x = (Named)obj;
       if (baseclasses != null && baseclasses.length == 1)
          baseclasses[0].findNonApib(out,obj);
   }

}

}
