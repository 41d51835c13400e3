/*
 * Holds a controller's name, its phases text and an optional GetProperty condition, and streams
 * them through the apib layer. The nested __SS streamer registers under the type name Controller,
 * and its new_instance and new_array create Controller objects, so the default instance built in
 * setup() is a Controller. Field indices 0 to 2 map to name, phases and active, and 3 stands for
 * base class data. hashCode and the constructor call setup() first, so the default exists before
 * any comparison or streaming.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;

public class ControllerFields implements aos.apib.Base , java.io.Serializable  {
   public static final __SS streamer = new __SS();
   public aos.apib.StreamerSupport getStreamer() {
         return streamer;
   }
   /**
    * Runs setup() first so the default instance exists before the object is hashed.
    */
   public int hashCode() {  streamer.setup(); return aos.apib.Util.hashCode(this);  }
   public boolean equals(Object obj) {
      if (!(obj instanceof aos.apib.Base)) return false;
      return  aos.apib.Util.equals(this,(aos.apib.Base)obj);
   }
   /**
    * setup() must run first; while StreamerSupport.initialized is false, the field initializer is
    * skipped.
    */
   public ControllerFields() { 
       streamer.setup();  
       {  
           getStreamer(); if (!aos.apib.StreamerSupport.initialized) return;  
           __init__ControllerFields(); 
       }
   }
   void __init__ControllerFields() { 
   }

   // BEGIN User Members
   public  String name;
   public  String phases; //comma seperated numbers indicate which phase to run in
   public  GetProperty active; //if any, controller is only active if active GetProperty is found in system properties
   // END User Members
   static class __SS extends aos.apib.StreamerSupport {
       ControllerFields    __def             = null;          //default
       public aos.apib.Base    getDefaultInstance() {
	  return __def;
       }
       private String[] fn= { 
            ":name",
            ":phases",
            ":active",
       };
       private String[] dn= { 
            ":name",
            ":phases",
            ":active",
       };
       private boolean[] ftr= { 
            false,
            false,
            false,
       };
       private boolean[] fst= { 
            false,
            false,
            false,
       };
       private boolean[] fhd= { 
            false,
            false,
            false,
       };
       private int[] ft= { 
            8,
            8,
            9,
       };
       private EnumInfo[] fe= { 
            null,
            null,
            null,
       };
	private String[] cm = {
            null,
            null,
            null,
       };
       private aos.apib.StreamerSupport[][]  al = new  aos.apib.StreamerSupport[][] { 
            null,
            null,
            null,
       };
	/**
	 * Only active carries a subtype name, GetProperty, matching the cast in readField; entries
	 * line up by index with the other field tables.
	 */
	private String[]fsubt= {
		null,
		null,
		"GetProperty",
	};
           public __SS() {
	   __type = "Controller";
           __icon = null;
	   __comment = null;
           __field_names = fn; __display_names = dn; 
           __field_types = ft; __field_static = fst;  __field_hidden = fhd;  __field_transient = ftr;  
           __field_subtypes = fsubt;
	   __field_comments = cm;
           __enuminfos  = fe;  __allowed = al;
           register(__type,this);
       }
      private boolean setup_done = false;
      /**
       * Setting the flag before creating the default instance makes a re-entrant call, such as one
       * from a constructor, return at once.
       */
      protected void  setup() { 
         if (setup_done) return;
	 setup_done = true;
         __def = (ControllerFields)newInstance();
	 setStreamedType(__def.getClass());
         baseclasses = findBaseStreamer(__def.getClass());
      }
      protected void  init() {
         setup();
         __def.__init__ControllerFields(); 
      }
      public boolean isDummy() { return false; }
      /**
       * Creates the subclass rather than this fields class, so streamed-in controllers get the
       * handler and phase methods.
       */
      public aos.apib.Base    new_instance() { return  new Controller(); }
      public aos.apib.Base [] new_array(int len) { return  new Controller[len]; }
      public boolean  read(InStream str, Base obj) {
         int fi=(-1);
	 while ((fi=str.nextField(fi, this))>=0) { 
	   if (!readField(str, obj, fi))
		return false;
	 }
	 return true;
      }
      public boolean  readField(InStream str,Base  object, int fieldnum) {
        // With three own fields plus the base marker, index 5 becomes 5 - 3 - 1 = 1 for the base
        // class streamer; index 3 is not shifted and reaches case 3.
        if (fieldnum>__field_names.length) { //base field
	    return getBaseClassStreamer().readField(str,object,fieldnum- __field_names.length -1);
	} 
        ControllerFields obj = (ControllerFields) object;
	switch(fieldnum) {
            case    0: //:name
               obj.name =  str.getString(false);
	       break;
            case    1: //:phases
               obj.phases =  str.getString(false);
	       break;
            case    2: //:active
               // Reads a nested object using the allowed list for index 2, which is null in the
               // table above, and casts the result to GetProperty.
               obj.active = (GetProperty)str.getObject(__allowed[2]);
	       break;
            case    3: //base class
		str.readBaseClasses(object,this,0);
		break;
	     default:
	       // Only negative indices can land here, because anything above 3 was already delegated.
	       if (fieldnum <0 || fieldnum >3) {
                 str.error("Reader for ControllerFields: illegal field number:"+fieldnum);
	         return false;
	       }
        }
		    return true;
      }
      public boolean  write(OutStream str, Base object  /* ignored for static case */) {
        ControllerFields obj = (ControllerFields) object;
        int fi=(-1);
	 while ((fi=str.nextField(fi, this))>=0) { 
	   switch(fi) {
            case    0: //:name
               str.putString(obj.name,fi, __def.name ,this );
	       break;
            case    1: //:phases
               str.putString(obj.phases,fi, __def.phases ,this );
	       break;
            case    2: //:active
                  str.putObject(obj.active,fi, __def.active ,this );
	       break;
            case    3: //base class data
                str.writeBaseClasses(object,this);
		break;
	     default:
	       if (fi < 0 || fi>3)  {
                 str.error("Writer for ControllerFields: illegal field number:"+fi);
	         return false;
	       }
	     }
           }
	   return true;
         }

        public boolean isDefault(Base object) {
         ControllerFields obj = (ControllerFields)object;
	// Strings count as default when they are the same reference, or when both are non-null and
	// equal; one null against a non-null value returns false.
	if(obj.name!=__def.name)
	  if (obj.name==null  ) return false;
	  else if(__def.name==null) return false;
	  else if(!obj.name.equals(__def.name)) return false;
	if(obj.phases!=__def.phases)
	  if (obj.phases==null  ) return false;
	  else if(__def.phases==null) return false;
	  else if(!obj.phases.equals(__def.phases)) return false;
	// The condition object is compared by reference only, so an equal but separate GetProperty is
	// not default.
	if (obj.active!=__def.active) return false;
	if(baseclasses!=null&&baseclasses.length==1)return baseclasses[0].isDefault(object);
	 return true;
        }
        public void findNonApib(OutStream out, Base object  /* ignored for static case */) {
         ControllerFields obj = (ControllerFields) object;
         // active is the only object-valued field, so it is the only one checked before the call
         // moves on to a single base class streamer.
         checkNonApibObj(out, obj.active);
	if(baseclasses!=null&&baseclasses.length==1)baseclasses[0].findNonApib(out,object);
        }
      }
 }
