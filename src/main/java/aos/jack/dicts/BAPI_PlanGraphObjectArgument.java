/*
 * Holds one string, val, as a streamable node argument. A nested streamer registers the type,
 * builds a default instance once, and reads, writes and compares val. BAPI_PlanGraphObject names
 * this type as the element type of its arguments aggregate.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/** Simply holds a node argument */ 
public class BAPI_PlanGraphObjectArgument implements Base, Serializable { 

   public static final __SS streamer = new __SS();
   public StreamerSupport getStreamer() { return streamer; } 

   public BAPI_PlanGraphObjectArgument() {
	// setup comes first, as in the other streamed classes. When StreamerSupport.initialized is
	// false, initFields is skipped, which changes nothing here because it is empty.
	streamer.setup(); getStreamer(); if (!StreamerSupport.initialized) return;
	initFields();
   }

   /** The string value */
   public String val;
   /**
    * Empty, so nothing assigns val on construction.
    */
   void initFields() {
   }

   static class __SS extends StreamerSupport {
	BAPI_PlanGraphObjectArgument defaultInstance;
	public  Base  getDefaultInstance() { return defaultInstance; } 
	private String[]  fieldNames = new String[]{":val"};
	private String displayNames[] = {":val"};
	private boolean[] transientFlags = new boolean[1];
	private boolean[] staticFlags = new boolean[1];
	 private boolean[] hiddenFlags = new boolean[1];
	/**
	 * With one field, every metadata array has length one and index 1 stands for base-class data.
	 */
	private int[] fieldTypes = new int[]{11};
	private EnumInfo[] enumInfos = new EnumInfo[]{null};
	private String[] fieldComments = {"The string value"};
	private StreamerSupport[][] allowed = {null, };
	
	private String[]  fieldSubtypes = new String[]{null};
	public __SS() {
		__type="BAPI_PlanGraphObjectArgument";
		__icon=null;
		__comment="Simply holds a node argument";
		__field_names=fieldNames;
		__display_names=displayNames;
		__field_types=fieldTypes;
		__field_static=staticFlags;
		__field_hidden=hiddenFlags;
		__field_transient=transientFlags;
		__field_subtypes=fieldSubtypes;
		__field_comments=fieldComments;
		__enuminfos=enumInfos;
		__allowed = allowed;
		register(__type, this);
	}

	/**
	 * The flag is set before newInstance, so a constructor that re-enters setup while the default
	 * instance is being built returns immediately.
	 */
	private boolean setupDone = false;
	protected void setup() {
	    if (setupDone) return;
	    setupDone = true;
	    defaultInstance = (BAPI_PlanGraphObjectArgument)newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}
	protected void init() {
		setup();
	    defaultInstance.initFields();
	}
	public boolean isDummy() { return false; }
	public Base new_instance() {return new BAPI_PlanGraphObjectArgument();}
	public Base[] new_array(int count) {return new BAPI_PlanGraphObjectArgument[count]; }
	
	   public boolean read(InStream in, Base object) {
		int i = -1;
		while ((i = in.nextField(i, this)) >= 0) {
		    if (!readField(in, object, i)) return false;
		}
		return true;
	}
	
	
   /**
    * Index 1 reads base-class data. Index 2 or more goes to the base streamer minus two, so 3
    * becomes 1.
    */
   public boolean readField(InStream in, Base object, int i) {
	
		if (i > __field_names.length)
			return getBaseClassStreamer().readField(in, object, i-__field_names.length-1);
		BAPI_PlanGraphObjectArgument c = (BAPI_PlanGraphObjectArgument)object;
			switch(i) {

					case 0/* start field: 0  attr: ":val"  */:
	    					// Read with getString(true), the same form BAPI_PlanGraphObject uses
	    					// for doc.
	    					c.val=in.getString(true);
					break;
				case 1/* start base class 0  */: 
					in.readBaseClasses(object, this, 0); 
					break;
	
			default: {
				// Indices above 1 were handed off at the top, so only a negative index reaches the
				// error and makes the read fail.
				if (i <0 || i > 1) {
					   in.error("Reader for BAPI_PlanGraphObjectArgument: illegal field number:"+i);
			    	return false;
			    }
			}
		}
		return true;
	}  
	
	   /**
	    * Writes val next to the default instance's val, then writes the base-class data when the
	    * stream offers index 1.
	    */
	   public boolean write(OutStream out, Base o) {
		BAPI_PlanGraphObjectArgument it = (BAPI_PlanGraphObjectArgument)o;
		int i = -1;
		while ((i = out.nextField(i, this)) >= 0) {
			
			switch(i) {
					case 0/* start field: 0  attr: ":val"  */:
						 /*type 11*/out.putString(it.val, i, defaultInstance.val, this);
					break;
				case 1/* start base class 0  */:
					    out.writeBaseClasses(o, this);
					break;
	
			default:{
				if (i < 0 || i > 1) {
					   out.error("Writer for BAPI_PlanGraphObjectArgument: illegal field number:"+i);
			    	return false;
				}
			}
			}
		}
		return true;
	}
	/**
	 * val counts as default when it is the same reference as the default's or equal by equals;
	 * null on only one side fails. A single base streamer then has the final say.
	 */
	public boolean isDefault(Base object) {
	    BAPI_PlanGraphObjectArgument it = (BAPI_PlanGraphObjectArgument)object;
		if (!(it.val == defaultInstance.val)) {
		if (it.val == null) return false;
		if (defaultInstance.val == null) return false;
		if (!it.val.equals(defaultInstance.val)) return false;
		}
		if (baseclasses != null && baseclasses.length == 1) {
		    return baseclasses[0].isDefault(object);
		}
	    
		return true;
	}
	
	/**
	 * There are no aggregate or object fields to check, so only the single base streamer, if
	 * present, is visited.
	 */
	public void findNonApib(OutStream out, Base r) {
		BAPI_PlanGraphObjectArgument o = (BAPI_PlanGraphObjectArgument)r;
		  if (baseclasses != null && baseclasses.length == 1)
        	baseclasses[0].findNonApib(out, r);
	}
	}
}
