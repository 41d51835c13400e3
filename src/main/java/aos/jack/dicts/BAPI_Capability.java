/*
 * Describes a capability for the streamer framework: the inherited name plus six aggregates
 * (external and internal events and belief data, plans and sub-capabilities), handled by the
 * nested __SS streamer. When the class is initialised, its static __SS registers under the type
 * name BAPI_Capability. Its setup() then makes a default capability against which write() and
 * isDefault() judge each field. Own fields are numbered 0 to 5, number 6 stands for the base
 * classes, and larger numbers are passed on to the base-class streamer.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.Support;

import java.io.Serializable;

public class BAPI_Capability extends BAPI_Filename 
				implements Base, Serializable 
{
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    /**
     * Only the inherited name appears, rendered by the streamer under ":name".
     */
    public String toString() {
	String str = "";
	str += streamer.stringify_value(name, this, ":name");
	return str;
    }
    
    /**
     * Streamer field numbers: ext_events 0, ext_databases 1, events 2, databases 3, plans 4, caps
     * 5.
     */
    public Aggregate ext_events;
    public Aggregate ext_databases;
    public Aggregate events;
    public Aggregate databases;
    public Aggregate plans;
    public Aggregate caps;
    
//  %%  CONSTRUCTORS
    public BAPI_Capability() {
	BAPI_Capability.streamer.setup();
	getStreamer();
	// Until StreamerSupport.initialized is set, all six aggregates stay null; init() later fills
	// the default capability.
	if (!StreamerSupport.initialized) return;
	initDefaults();
    }
//  %%  Field and Class Initializers
    void initDefaults() {
	
	// External and internal events share the NamedEventList type, and both belief data fields use
	// DBList; only the field distinguishes them.
	ext_events = Support.getDefaultAggregate("NamedEventList", this);
	
	ext_databases = Support.getDefaultAggregate("DBList", this);

	events = Support.getDefaultAggregate("NamedEventList", this);

	databases = Support.getDefaultAggregate("DBList", this);

	plans = Support.getDefaultAggregate("PlanList", this);

	caps = Support.getDefaultAggregate("CapList", this);

    }
    
//  %%  STREAMER class declaration
    static class __SS extends StreamerSupport {
	BAPI_Capability defaultCapability;
	public Base getDefaultInstance()	{return defaultCapability; }

	/**
	 * Six parallel arrays indexed by field number, all with type code 10. No field has a subtype,
	 * enum info, comment or allowed list, and the switches in readField and write must follow the
	 * same order.
	 */
	private String[] fieldNames = {":ext_events", ":ext_databases", ":events", ":databases", ":plans", ":caps"};
	private String[] displayNames = { "External Events", "External Belief Data",  "Internal Events", "Internal Belief Data", "Plans", "Sub-Capabilities" };
	private boolean[] transientFlags = new boolean[6];
	private boolean[] staticFlags = new boolean[6];
	private boolean[] hiddenFlags = new boolean[6];
	private int[] fieldTypes = { 10, 10, 10, 10, 10, 10 };
	private EnumInfo[] enumInfos = { null, null, null, null, null, null };
	private String[] fieldComments = { null,null,null,null,null,null };
	private StreamerSupport[][] allowed = { null, null, null, null, null, null };
	private String[] fieldSubtypes = { null, null, null, null, null, null };

	public __SS() {
	    // Installs the parallel arrays as the inherited descriptors and registers this streamer
	    // under its type name, once, when the static field is initialised.
	    __type = "BAPI_Capability";
	    __icon = null;
	    __comment = null;
	    __field_names = fieldNames;
	    __display_names = displayNames;
	    __field_types = fieldTypes;
	    __field_static = staticFlags;
	    __field_hidden = hiddenFlags;
	    __field_transient = transientFlags;
	    __field_subtypes = fieldSubtypes;
	    __field_comments = fieldComments;
	    __enuminfos = enumInfos;
	    __allowed = allowed;
	    register(__type, this);
	}
	//  Flag indicating that setup() has already been performed
	private boolean setupDone=false;
	protected void setup() {
	    if (setupDone) return;
	    // Setting the flag before newInstance() makes a nested setup() call from the
	    // BAPI_Capability constructor return at once rather than recurse.
	    setupDone=true;
	    defaultCapability = (BAPI_Capability) newInstance();
	    setStreamedType(defaultCapability.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultCapability.getClass());
	}
	protected void init() {
	    setup();
	    defaultCapability.initDefaults();
	}
	public boolean isDummy() { return false; }
//      %%   READER
	public Base new_instance() {
		return new BAPI_Capability();
	}
	public Base[] new_array(int size) {
		return new BAPI_Capability[size];
	}

	public boolean read(InStream in, Base object) {
	    int i = -1;
	    // Stops at the first negative number from nextField, or returns false as soon as one field
	    // fails to read.
	    while ((i = in.nextField(i, this)) >= 0) {
		if (!readField(in, object, i))	return false;
	    }
	    return true; 
	}

	public boolean readField(InStream in, Base object, int fieldN) {
	    // Field numbers past this class's own fields belong to the base class streamer.
	    if (fieldN > __field_names.length) {
		// Example: number 8 becomes base-class field 8 - 6 - 1 = 1.
		return getBaseClassStreamer().readField(in, object, fieldN-__field_names.length-1);
	    }
	    BAPI_Capability oo = (BAPI_Capability)object;
	    switch(fieldN) {
	    case 6: {
		// Number 6, one past the last own field, reads the base-class part.
		in.readBaseClasses(object, this, 0);
		break;
	    }
 
	    case 0: {
		oo.ext_events = in.getAggregate(oo.ext_events, __allowed[0]);
		break;
            }
 
	    case 1: {
		oo.ext_databases = in.getAggregate(oo.ext_databases, __allowed[1]);
		break;
            }
 
	    case 2: {
		oo.events = in.getAggregate(oo.events, __allowed[2]);
		break;
            }
 
	    case 3: {
		oo.databases = in.getAggregate(oo.databases, __allowed[3]);
		break;
            }
 
	    case 4: {
		oo.plans = in.getAggregate(oo.plans, __allowed[4]);
		break;
            }
 
	    case 5: {
		oo.caps = in.getAggregate(oo.caps, __allowed[5]);
		break;
            }
 
            default: 
		// Only a negative number can arrive here, since larger ones were diverted and 0 to 6 have
		// cases.
		if (fieldN < 0 || fieldN > 6) {
		    in.error("Reader for BAPI_Capability: illegal field number:" + fieldN);
		    return false;
		}
             }
	    return true;
	}
//  %%  WRITER
	public boolean write(OutStream out, Base object) {
		BAPI_Capability oo = (BAPI_Capability)object;
		int i = -1;
		// Each aggregate is written alongside the default capability's value for the same field.
		while ((i = out.nextField(i, this)) >= 0) 
			switch(i) {
			case 0:
				out.putAggregate(oo.ext_events, i, defaultCapability.ext_events, this);
				break;
			case 1:
				out.putAggregate(oo.ext_databases, i, defaultCapability.ext_databases, this);
				break;
			case 2:
				out.putAggregate(oo.events, i, defaultCapability.events, this);
				break;
			case 3:
				out.putAggregate(oo.databases, i, defaultCapability.databases, this);
				break;
			case 4:
				out.putAggregate(oo.plans, i, defaultCapability.plans, this);
				break;
			case 5:
				out.putAggregate(oo.caps, i, defaultCapability.caps, this);
				break;
			case 6:
				out.writeBaseClasses(object, this);
				break;
			default:
				if (i < 0 || i > 6) {
					out.error("Writer for BAPI_Capability: illegal field number:" + i);
					return false;
				}
			}
		return true;
	}
//  %%  ISDEFAULT
	public boolean isDefault(Base object) {
		BAPI_Capability oo = (BAPI_Capability)object;
		// An aggregate is default if it is the default's own instance, or if both are non-null and
		// empty. For example, ext_events holding two entries returns false, while a separate empty
		// list passes.
		if (oo.ext_events != defaultCapability.ext_events) {
			if (oo.ext_events == null) return false;
			if (defaultCapability.ext_events == null) return false;
			if (oo.ext_events.getSize() != 0 ) return false;
			if (defaultCapability.ext_events.getSize() != 0 ) return false;
		}
		if (oo.ext_databases != defaultCapability.ext_databases) {
			if (oo.ext_databases == null) return false;
			if (defaultCapability.ext_databases == null) return false;
			if (oo.ext_databases.getSize() != 0 ) return false;
			if (defaultCapability.ext_databases.getSize() != 0 ) return false;
		}
		if (oo.events != defaultCapability.events) {
			if (oo.events == null) return false;
			if (defaultCapability.events == null) return false;
			if (oo.events.getSize() != 0 ) return false;
			if (defaultCapability.events.getSize() != 0 ) return false;
		}
		if (oo.databases != defaultCapability.databases) {
			if (oo.databases == null) return false;
			if (defaultCapability.databases == null) return false;
			if (oo.databases.getSize() != 0 ) return false;
			if (defaultCapability.databases.getSize() != 0 ) return false;
		}
		if (oo.plans != defaultCapability.plans) {
			if (oo.plans == null) return false;
			if (defaultCapability.plans == null) return false;
			if (oo.plans.getSize() != 0 ) return false;
			if (defaultCapability.plans.getSize() != 0 ) return false;
		}
		if (oo.caps != defaultCapability.caps) {
			if (oo.caps == null) return false;
			if (defaultCapability.caps == null) return false;
			if (oo.caps.getSize() != 0 ) return false;
			if (defaultCapability.caps.getSize() != 0 ) return false;
		}
		// A single base-class streamer makes the final decision; otherwise the own fields alone
		// decide.
		if (baseclasses != null && baseclasses.length==1)
			return baseclasses[0].isDefault(object);
		return true;
	}
//  %%  findNonApib 
	public void findNonApib(OutStream out, Base object) {
		BAPI_Capability oo = (BAPI_Capability) object;
		// Every aggregate goes through the aggregate check, then processing passes to one
		// base-class streamer when exactly one exists.
		checkNonApibAgg(out, oo.ext_events);
		checkNonApibAgg(out, oo.ext_databases);
		checkNonApibAgg(out, oo.events);
		checkNonApibAgg(out, oo.databases);
		checkNonApibAgg(out, oo.plans);
		checkNonApibAgg(out, oo.caps);
		if (baseclasses != null && baseclasses.length==1)
			baseclasses[0].findNonApib(out, object);
	}
    }
}
