/*
 * Carries a position (x, y, z), heading and speed as doubles and lets the apib streaming layer
 * read, write and compare them by field index. The nested __SS streamer is one static instance
 * that registers under the type name BaseState and lazily builds a default instance in setup().
 * Indices 0 to 4 are the five doubles, and 5 stands for base class data. hashCode and the
 * constructor call setup() first, so the default instance exists before anything is compared or
 * streamed against it.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;

/**
  Carrier base class for the dynamic model state data.
 */

public class BaseState implements aos.apib.Base , java.io.Serializable  {
   public static final __SS streamer = new __SS();
   public double x;
   public double y;
   public double z;
   public double heading;
   public double speed;
   public aos.apib.StreamerSupport getStreamer() {
         return streamer;
   }
   /**
    * Runs setup() first so the streamer has its default instance before the object is hashed.
    */
   public int hashCode() {  streamer.setup(); return aos.apib.Util.hashCode(this);  }
   public boolean equals(Object obj) {
      if (!(obj instanceof aos.apib.Base)) return false;
      return  aos.apib.Util.equals(this,(aos.apib.Base)obj);
   }
   /**
    * setup() runs before anything else; while StreamerSupport.initialized is false, construction
    * stops without running the field initializer.
    */
   public BaseState() { 
       streamer.setup();  
       {  
           getStreamer(); if (!aos.apib.StreamerSupport.initialized) return;  
           __init__BaseState(); 
       }
   }
   void __init__BaseState() { 
   }

   static class __SS extends aos.apib.StreamerSupport {
       BaseState    __def             = null;          //default
       public aos.apib.Base    getDefaultInstance() {
	  return __def;
       }
       /**
        * These arrays are parallel: entry i of each describes field number i, in the same order as
        * the read and write switch cases below.
        */
       private String[] fn= { 
            ":x",
            ":y",
            ":z",
            ":heading",
            ":speed",
       };
       private String[] dn= { 
            ":x",
            ":y",
            ":z",
            ":heading",
            ":speed",
       };
       private boolean[] ftr= { 
            false,
            false,
            false,
            false,
            false,
       };
       private boolean[] fst= { 
            false,
            false,
            false,
            false,
            false,
       };
       private boolean[] fhd= { 
            false,
            false,
            false,
            false,
            false,
       };
       private int[] ft= { 
            7,
            7,
            7,
            7,
            7,
       };
       private EnumInfo[] fe= { 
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
       };
       private aos.apib.StreamerSupport[][]  al = new  aos.apib.StreamerSupport[][] { 
            null,
            null,
            null,
            null,
            null,
       };
	private String[]fsubt= {
		null,
		null,
		null,
		null,
		null,
	};
           public __SS() {
	   __type = "BaseState";
           __icon = null;
	   __comment = ("Carrier base class for the dynamic model state data");
           __field_names = fn; __display_names = dn; 
           __field_types = ft; __field_static = fst;  __field_hidden = fhd;  __field_transient = ftr;  
           __field_subtypes = fsubt;
	   __field_comments = cm;
           __enuminfos  = fe;  __allowed = al;
           register(__type,this);
       }
      private boolean setup_done = false;
      /**
       * Idempotent: the flag is set before the default instance is created, so a re-entrant call,
       * such as one made by a constructor, returns at once instead of recursing.
       */
      protected void  setup() { 
         if (setup_done) return;
	 setup_done = true;
         __def = (BaseState)newInstance();
	 setStreamedType(__def.getClass());
         baseclasses = findBaseStreamer(__def.getClass());
      }
      protected void  init() {
         setup();
         __def.__init__BaseState(); 
      }
      public boolean isDummy() { return false; }
      public aos.apib.Base    new_instance() { return  new BaseState(); }
      public aos.apib.Base [] new_array(int len) { return  new BaseState[len]; }
      /**
       * Starting from -1, asks the stream for each next field index and reads it, until the stream
       * returns a negative index; returns false at the first field that fails.
       */
      public boolean  read(InStream str, Base obj) {
         int fi=(-1);
	 while ((fi=str.nextField(fi, this))>=0) { 
	   if (!readField(str, obj, fi))
		return false;
	 }
	 return true;
      }
      public boolean  readField(InStream str,Base  object, int fieldnum) {
        // Indices above the five own fields plus the base marker belong to the base class streamer
        // and are shifted down past them: index 7 becomes 7 - 5 - 1 = 1. Index 5 is not shifted
        // and reaches case 5 below.
        if (fieldnum>__field_names.length) { //base field
	    return getBaseClassStreamer().readField(str,object,fieldnum- __field_names.length -1);
	} 
        BaseState obj = (BaseState) object;
	switch(fieldnum) {
            case    0: //:x
               obj.x =  str.getDouble();
	       break;
            case    1: //:y
               obj.y =  str.getDouble();
	       break;
            case    2: //:z
               obj.z =  str.getDouble();
	       break;
            case    3: //:heading
               obj.heading =  str.getDouble();
	       break;
            case    4: //:speed
               obj.speed =  str.getDouble();
	       break;
            case    5: //base class
		str.readBaseClasses(object,this,0);
		break;
	     default:
	       // Only a negative index gets here, since anything above 5 was delegated earlier; it
	       // reports an error and fails the read.
	       if (fieldnum <0 || fieldnum >5) {
                 str.error("Reader for BaseState: illegal field number:"+fieldnum);
	         return false;
	       }
        }
		    return true;
      }
      public boolean  write(OutStream str, Base object  /* ignored for static case */) {
        BaseState obj = (BaseState) object;
        int fi=(-1);
	 while ((fi=str.nextField(fi, this))>=0) { 
	   switch(fi) {
            case    0: //:x
               // Each value is handed over together with the matching field of the default
               // instance built in setup().
               str.putDouble(obj.x,fi, __def.x ,this );
	       break;
            case    1: //:y
               str.putDouble(obj.y,fi, __def.y ,this );
	       break;
            case    2: //:z
               str.putDouble(obj.z,fi, __def.z ,this );
	       break;
            case    3: //:heading
               str.putDouble(obj.heading,fi, __def.heading ,this );
	       break;
            case    4: //:speed
               str.putDouble(obj.speed,fi, __def.speed ,this );
	       break;
            case    5: //base class data
                str.writeBaseClasses(object,this);
		break;
	     default:
	       if (fi < 0 || fi>5)  {
                 str.error("Writer for BaseState: illegal field number:"+fi);
	         return false;
	       }
	     }
           }
	   return true;
         }

        /**
         * True only when all five doubles equal the default's exactly and, when exactly one base
         * class streamer was found, that streamer also reports the object as default.
         */
        public boolean isDefault(Base object) {
         BaseState obj = (BaseState)object;
	if (obj.x != __def.x ) return false;
	if (obj.y != __def.y ) return false;
	if (obj.z != __def.z ) return false;
	if (obj.heading != __def.heading ) return false;
	if (obj.speed != __def.speed ) return false;
	if(baseclasses!=null&&baseclasses.length==1)return baseclasses[0].isDefault(object);
	 return true;
        }
        /**
         * There are no object-valued fields to check here, so this only passes the call on to a
         * single base class streamer, if one exists.
         */
        public void findNonApib(OutStream out, Base object  /* ignored for static case */) {
         BaseState obj = (BaseState) object;
	if(baseclasses!=null&&baseclasses.length==1)baseclasses[0].findNonApib(out,object);
        }
      }
 }
