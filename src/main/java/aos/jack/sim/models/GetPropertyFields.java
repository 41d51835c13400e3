/*
 * Stores a key and a value string for matching against system properties, and streams them through
 * the apib layer. The nested __SS streamer registers under the type name GetProperty, and
 * new_instance and new_array create GetProperty objects, so setup() builds its default instance as
 * a GetProperty. Field index 0 is key, 1 is value, and 2 stands for base class data. toString
 * renders the pair through the same streamer, and hashCode and the constructor call setup() first.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;

/**
  *Provides a means to match a string to a system property string (as per java.lang.System.getProperty(String key).  If no value is specified, only an undefined property for key will match.
 */

public class GetPropertyFields implements aos.apib.Base , java.io.Serializable  {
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
     * Joins "Match ", the key as stringified by the streamer, "=", and the value stringified the
     * same way.
     */
    public String toString(){
       String s= "";
       s+="Match ";
       s+=(streamer.stringify_value(key,this,":key"));
       s+=("=");
       s+=(streamer.stringify_value(value,this,":value"));
       s+=("");
      return s;
    }

   /**
    * setup() must run first; while StreamerSupport.initialized is false, construction returns
    * before the field initializer.
    */
   public GetPropertyFields() { 
       streamer.setup();  
       {  
           getStreamer(); if (!aos.apib.StreamerSupport.initialized) return;  
           __init__GetPropertyFields(); 
       }
   }
   void __init__GetPropertyFields() { 
   }

   // BEGIN User Members
   public String key;
   public String value;
   // END User Members
   static class __SS extends aos.apib.StreamerSupport {
       GetPropertyFields    __def             = null;          //default
       public aos.apib.Base    getDefaultInstance() {
	  return __def;
       }
       private String[] fn= { 
            ":key",
            ":value",
       };
       private String[] dn= { 
            ":key",
            ":value",
       };
       private boolean[] ftr= { 
            false,
            false,
       };
       private boolean[] fst= { 
            false,
            false,
       };
       private boolean[] fhd= { 
            false,
            false,
       };
       private int[] ft= { 
            8,
            8,
       };
       private EnumInfo[] fe= { 
            null,
            null,
       };
	private String[] cm = {
            null,
            null,
       };
       private aos.apib.StreamerSupport[][]  al = new  aos.apib.StreamerSupport[][] { 
            null,
            null,
       };
	private String[]fsubt= {
		null,
		null,
	};
           /**
            * Registers this streamer under GetProperty, which is also the subtype name
            * ControllerFields gives its active field.
            */
           public __SS() {
	   __type = "GetProperty";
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
       * The flag is set before the default instance is created, so a re-entrant call from a
       * constructor returns at once.
       */
      protected void  setup() { 
         if (setup_done) return;
	 setup_done = true;
         __def = (GetPropertyFields)newInstance();
	 setStreamedType(__def.getClass());
         baseclasses = findBaseStreamer(__def.getClass());
      }
      protected void  init() {
         setup();
         __def.__init__GetPropertyFields(); 
      }
      public boolean isDummy() { return false; }
      public aos.apib.Base    new_instance() { return  new GetProperty(); }
      public aos.apib.Base [] new_array(int len) { return  new GetProperty[len]; }
      /**
       * Reads each field index the stream offers, starting after -1, until it returns a negative
       * index; returns false at the first failing field.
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
        // With two own fields plus the base marker, index 4 becomes 4 - 2 - 1 = 1 for the base
        // class streamer; index 2 is not shifted and reaches case 2.
        if (fieldnum>__field_names.length) { //base field
	    return getBaseClassStreamer().readField(str,object,fieldnum- __field_names.length -1);
	} 
        GetPropertyFields obj = (GetPropertyFields) object;
	switch(fieldnum) {
            case    0: //:key
               obj.key =  str.getString(false);
	       break;
            case    1: //:value
               obj.value =  str.getString(false);
	       break;
            case    2: //base class
		str.readBaseClasses(object,this,0);
		break;
	     default:
	       // Only a negative index reaches this, since indices above 2 were already delegated.
	       if (fieldnum <0 || fieldnum >2) {
                 str.error("Reader for GetPropertyFields: illegal field number:"+fieldnum);
	         return false;
	       }
        }
		    return true;
      }
      public boolean  write(OutStream str, Base object  /* ignored for static case */) {
        GetPropertyFields obj = (GetPropertyFields) object;
        int fi=(-1);
	 while ((fi=str.nextField(fi, this))>=0) { 
	   switch(fi) {
            case    0: //:key
               // Both strings go out with the default instance's matching field beside them.
               str.putString(obj.key,fi, __def.key ,this );
	       break;
            case    1: //:value
               str.putString(obj.value,fi, __def.value ,this );
	       break;
            case    2: //base class data
                str.writeBaseClasses(object,this);
		break;
	     default:
	       if (fi < 0 || fi>2)  {
                 str.error("Writer for GetPropertyFields: illegal field number:"+fi);
	         return false;
	       }
	     }
           }
	   return true;
         }

        public boolean isDefault(Base object) {
         GetPropertyFields obj = (GetPropertyFields)object;
	// Same reference passes; otherwise a null on either side returns false, and two non-null
	// strings must be equal.
	if(obj.key!=__def.key)
	  if (obj.key==null  ) return false;
	  else if(__def.key==null) return false;
	  else if(!obj.key.equals(__def.key)) return false;
	if(obj.value!=__def.value)
	  if (obj.value==null  ) return false;
	  else if(__def.value==null) return false;
	  else if(!obj.value.equals(__def.value)) return false;
	if(baseclasses!=null&&baseclasses.length==1)return baseclasses[0].isDefault(object);
	 return true;
        }
        /**
         * Neither field is an object, so this only forwards to a single base class streamer, if
         * there is one.
         */
        public void findNonApib(OutStream out, Base object  /* ignored for static case */) {
         GetPropertyFields obj = (GetPropertyFields) object;
	if(baseclasses!=null&&baseclasses.length==1)baseclasses[0].findNonApib(out,object);
        }
      }
 }
