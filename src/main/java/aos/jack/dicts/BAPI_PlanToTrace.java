/*
 * Names a plan type to trace, together with the agent type and agent name it applies to, all held
 * as plain strings. A nested streamer registers the type with the comment "Represents a plan which
 * should be traced", builds a shared default instance on the first setup call, and reads, writes
 * and compares the three strings. Read and write dispatch on field indices chosen by the stream,
 * and index 3 stands for base-class data.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class BAPI_PlanToTrace implements Base, Serializable { 

   public static final __SS streamer = new __SS();
   public StreamerSupport getStreamer() { return streamer; } 

   public BAPI_PlanToTrace() {
	// setup runs first so the default instance exists. The early return skips only initFields,
	// which is empty.
	streamer.setup(); getStreamer(); if (!StreamerSupport.initialized) return;
	initFields();
   }

   /** The plan type */
   public String planType;

   /** Only applies to this agent type */
   public String agentType;

   /** Only applies to this agent (name) */
   public String agentName;
   void initFields() {
   }

   static class __SS extends StreamerSupport {
	BAPI_PlanToTrace defaultInstance;
	public  Base  getDefaultInstance() { return defaultInstance; } 
	/**
	 * There are three fields, all strings read with getString(false), so every parallel array
	 * below has length three.
	 */
	private String[]  fieldNames = new String[]{":planType", ":agentType", ":agentName"};
	private String displayNames[] = {":planType", ":agentType", ":agentName"};
	private boolean[] transientFlags = new boolean[3];
	private boolean[] staticFlags = new boolean[3];
	 private boolean[] hiddenFlags = new boolean[3];
	private int[] fieldTypes = new int[]{8, 8, 8};
	private EnumInfo[] enumInfos = new EnumInfo[]{null, null, null};
	private String[] fieldComments = {"The plan type", "Only applies to this agent type", "Only applies to this agent (name)"};
	private StreamerSupport[][] allowed = {null, null, null, };
	
	private String[]  fieldSubtypes = new String[]{null, null, null};
	public __SS() {
		__type="BAPI_PlanToTrace";
		__icon=null;
		__comment="Represents a plan which should be traced";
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
		// Registration comes last, after every metadata field has been assigned.
		register(__type, this);
	}

	private boolean setupDone = false;
	/**
	 * The flag is set before newInstance, so a nested setup call made while the default instance
	 * is being built returns at once.
	 */
	protected void setup() {
	    if (setupDone) return;
	    setupDone = true;
	    defaultInstance = (BAPI_PlanToTrace)newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}
	protected void init() {
		setup();
	    defaultInstance.initFields();
	}
	public boolean isDummy() { return false; }
	public Base new_instance() {return new BAPI_PlanToTrace();}
	public Base[] new_array(int count) {return new BAPI_PlanToTrace[count]; }
	
	   /**
	    * Pulls indices from the stream until it gets a negative one, and fails on the first field
	    * that cannot be read.
	    */
	   public boolean read(InStream in, Base object) {
		int i = -1;
		while ((i = in.nextField(i, this)) >= 0) {
		    if (!readField(in, object, i)) return false;
		}
		return true;
	}
	
	
   /**
    * Index 3 reads base-class data. Index 4 or more goes to the base streamer minus four, so 5
    * becomes 1.
    */
   public boolean readField(InStream in, Base object, int i) {
	
		if (i > __field_names.length)
			return getBaseClassStreamer().readField(in, object, i-__field_names.length-1);
		BAPI_PlanToTrace c = (BAPI_PlanToTrace)object;
			switch(i) {

					case 0/* start field: 0  attr: ":planType"  */:
	    					c.planType=in.getString(false);
					break;
				case 1/* start field: 1  attr: ":agentType"  */:
	    					c.agentType=in.getString(false);
					break;
				case 2/* start field: 2  attr: ":agentName"  */:
	    					c.agentName=in.getString(false);
					break;
				case 3/* start base class 0  */: 
					in.readBaseClasses(object, this, 0); 
					break;
	
			default: {
				// Indices above 3 never get this far, so only a negative index triggers the error
				// and a false result.
				if (i <0 || i > 3) {
					   in.error("Reader for BAPI_PlanToTrace: illegal field number:"+i);
			    	return false;
			    }
			}
		}
		return true;
	}  
	
	   /**
	    * Writes each of the three strings next to the default instance's value for the same field,
	    * and writes base-class data at index 3.
	    */
	   public boolean write(OutStream out, Base o) {
		BAPI_PlanToTrace it = (BAPI_PlanToTrace)o;
		int i = -1;
		while ((i = out.nextField(i, this)) >= 0) {
			
			switch(i) {
					case 0/* start field: 0  attr: ":planType"  */:
						 /*type 8*/out.putString(it.planType, i, defaultInstance.planType, this);
					break;
				case 1/* start field: 1  attr: ":agentType"  */:
						 /*type 8*/out.putString(it.agentType, i, defaultInstance.agentType, this);
					break;
				case 2/* start field: 2  attr: ":agentName"  */:
						 /*type 8*/out.putString(it.agentName, i, defaultInstance.agentName, this);
					break;
				case 3/* start base class 0  */:
					    out.writeBaseClasses(o, this);
					break;
	
			default:{
				if (i < 0 || i > 3) {
					   out.error("Writer for BAPI_PlanToTrace: illegal field number:"+i);
			    	return false;
				}
			}
			}
		}
		return true;
	}
	/**
	 * Each string matches when the references are identical or the strings are equal by equals. A
	 * planType of "p" against a null default returns false at the second check. With exactly one
	 * base streamer, that streamer decides the result.
	 */
	public boolean isDefault(Base object) {
	    BAPI_PlanToTrace it = (BAPI_PlanToTrace)object;
		if (!(it.planType == defaultInstance.planType)) {
		if (it.planType == null) return false;
		if (defaultInstance.planType == null) return false;
		if (!it.planType.equals(defaultInstance.planType)) return false;
		}
		if (!(it.agentType == defaultInstance.agentType)) {
		if (it.agentType == null) return false;
		if (defaultInstance.agentType == null) return false;
		if (!it.agentType.equals(defaultInstance.agentType)) return false;
		}
		if (!(it.agentName == defaultInstance.agentName)) {
		if (it.agentName == null) return false;
		if (defaultInstance.agentName == null) return false;
		if (!it.agentName.equals(defaultInstance.agentName)) return false;
		}
		if (baseclasses != null && baseclasses.length == 1) {
		    return baseclasses[0].isDefault(object);
		}
	    
		return true;
	}
	
	/**
	 * Without aggregate or object fields there is nothing to check locally, so only a single base
	 * streamer is visited.
	 */
	public void findNonApib(OutStream out, Base r) {
		BAPI_PlanToTrace o = (BAPI_PlanToTrace)r;
		  if (baseclasses != null && baseclasses.length == 1)
        	baseclasses[0].findNonApib(out, r);
	}
	}
}
