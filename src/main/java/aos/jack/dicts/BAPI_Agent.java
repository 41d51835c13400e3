/*
 * Describes an agent for the streamer framework: the inherited name plus one text field and six
 * aggregates, read and written by the nested __SS streamer. The static __SS registers itself under
 * the type name BAPI_Agent when the class is initialised. Its setup() then builds a default agent
 * that write() and isDefault() compare each field against. Fields 0 to 6 are this class's own,
 * number 7 stands for the base classes, and higher numbers are shifted down and passed to the
 * base-class streamer, so the parallel arrays and both switches must keep one numbering.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.Support;

import java.io.Serializable;

public class BAPI_Agent extends BAPI_Filename 
			implements Base, Serializable, AgentOrTeam 
{
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    /**
     * Shows only the inherited name, formatted by the streamer under the ":name" key.
     */
    public String toString() {
	String str = "";
	str += streamer.stringify_value(name, this, ":name");
	return str;
    }
    
    /**
     * Streamer field numbers: constructor 0, databases 1, caps 2, events 3, plans 4, teamroles 5,
     * teamdata 6.
     */
    public BAPI_Text constructor;
    public Aggregate databases;
    public Aggregate caps;
    public Aggregate events;
    public Aggregate plans;
    public Aggregate teamroles;
    public Aggregate teamdata;
    
//  %%  CONSTRUCTORS
    public BAPI_Agent() {
	BAPI_Agent.streamer.setup();
	getStreamer();
	// Until StreamerSupport.initialized is set, a new agent keeps all seven fields null; init()
	// later fills the default agent through initDefaults.
	if (!StreamerSupport.initialized) return;
	initDefaults();
    }
//  %%  Field and Class Initializers
    void initDefaults() {
	
	// Parsed from a literal text item labelled Constructor whose label is not editable.
	constructor 
		= (BAPI_Text) JacobReader.read("<BAPI_Text :lab\t\t\"Constructor\":isLabelEditable\t:false >");
	
	// Each aggregate comes from the default for the named list type, with this agent passed along.
	databases 
		= Support.getDefaultAggregate("DBList", this);
	
	caps 
		= Support.getDefaultAggregate("CapList", this);
	
	events 
		= Support.getDefaultAggregate("NamedEventList", this);
	
	plans 
		= Support.getDefaultAggregate("PlanList", this);
	
	
	teamroles =  Support.getDefaultAggregate("RoleList", this);
	teamdata =  Support.getDefaultAggregate("TeamDataList", this);

    }
//  %%  STREAMER class declaration
    static class __SS extends StreamerSupport {
	BAPI_Agent defaultAgent;
	public Base getDefaultInstance()	{return defaultAgent; }

	/**
	 * Seven parallel arrays indexed by field number. The constructor field has type code 9 and
	 * subtype BAPI_Text, while the aggregates use type code 10.
	 */
	private String[] fieldNames = {":constructor", ":databases", ":caps", ":events", ":plans", ":teamroles", ":teamdata" };
	private String[] displayNames = { "Constructor", "Belief Data", "Capabilities", "External Events", "Plans", "Roles Performed", "Team Data" };
	private boolean[] transientFlags = new boolean[7];
	private boolean[] staticFlags = new boolean[7];
	private boolean[] hiddenFlags = new boolean[7];
	private int[] fieldTypes = { 9, 10, 10, 10, 10, 10, 10 };
	private EnumInfo[] enumInfos = { null,null,null,null,null,null,null };
	private String[] fieldComments = { null,null,null,null,null,null,null };
	private StreamerSupport[][] allowed = { null,null,null,null,null,null,null };
	private String[] fieldSubtypes = { "BAPI_Text", null,null,null,null,null,null };

	public __SS() {
	    // Hands the parallel arrays to the inherited descriptor fields and registers this streamer
	    // under its type name; this runs once, when the static streamer field is initialised.
	    __type = "BAPI_Agent";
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
	    // The flag is set before newInstance(), so a nested setup() call reached through the
	    // BAPI_Agent constructor while the default is being built returns at once instead of
	    // recursing.
	    setupDone=true;
	    defaultAgent = (BAPI_Agent) newInstance();
	    setStreamedType(defaultAgent.getClass());
	    // isDefault and findNonApib consult this result and delegate only when it holds exactly
	    // one streamer.
	    baseclasses = StreamerSupport.findBaseStreamer(defaultAgent.getClass());
	}
	protected void init() {
	    setup();
	    defaultAgent.initDefaults();
	}
	public boolean isDummy() { return false; }
//      %%   READER
	public Base new_instance() {
		return new BAPI_Agent();
	}
	public Base[] new_array(int size) {
		return new BAPI_Agent[size];
	}

	public boolean read(InStream in, Base object) {
	    int i = -1;
	    // Reads fields while nextField returns a non-negative number; the first field that fails
	    // to read ends the whole read with false.
	    while ((i = in.nextField(i, this)) >= 0) {
		if (!readField(in, object, i))	return false;
	    }
	    return true; 
	}

	public boolean readField(InStream in, Base object, int fieldN) {
	    // Field numbers past this class's own fields belong to the base class streamer.
	    if (fieldN > __field_names.length) {
		return getBaseClassStreamer().readField(in, object, fieldN-__field_names.length-1);
	    }
	    BAPI_Agent oo = (BAPI_Agent)object;
	    switch(fieldN) {
	    case 7: {
		// Number 7, one past the last own field, reads the base-class part of the object.
		in.readBaseClasses(object, this, 0);
		break;
	    }
 
	    case 5: {
		oo.teamroles = in.getAggregate(oo.teamroles, __allowed[5]);
		break;
            }
	    case 0: {
		oo.constructor = (BAPI_Text) (in.getObject(__allowed[0]));
		break;
            }
 
	    case 1: {
		oo.databases = in.getAggregate(oo.databases, __allowed[1]);
		break;
            }
 
	    case 2: {
		oo.caps = in.getAggregate(oo.caps, __allowed[2]);
		break;
            }
 
	    case 3: {
		oo.events = in.getAggregate(oo.events, __allowed[3]);
		break;
            }
 
	    case 4: {
		oo.plans = in.getAggregate(oo.plans, __allowed[4]);
		break;
            }
 
	    case 6: {
		oo.teamdata = in.getAggregate(oo.teamdata, __allowed[6]);
		break;
            }
 
            default: 
		// Numbers above 7 were diverted earlier and 0 to 7 all have cases, so only a negative
		// number reaches this error.
		if (fieldN < 0 || fieldN > 7) {
		    in.error("Reader for BAPI_Agent: illegal field number:" + fieldN);
		    return false;
		}
             }
	    return true;
	}
//  %%  WRITER
	public boolean write(OutStream out, Base object) {
		BAPI_Agent oo = (BAPI_Agent)object;
		int i = -1;
		while ((i = out.nextField(i, this)) >= 0) 
			switch(i) {
			case 5:
				out.putAggregate(oo.teamroles, i, defaultAgent.teamroles, this);
				break;
			case 0:
				out.putObject(oo.constructor, i, defaultAgent.constructor, this);
				break;
			case 1:
				out.putAggregate(oo.databases, i, defaultAgent.databases, this);
				break;
			case 2:
				out.putAggregate(oo.caps, i, defaultAgent.caps, this);
				break;
			case 3:
				out.putAggregate(oo.events, i, defaultAgent.events, this);
				break;
			case 4:
				out.putAggregate(oo.plans, i, defaultAgent.plans, this);
				break;
			case 6:
				out.putAggregate(oo.teamdata, i, defaultAgent.teamdata, this);
				break;
			case 7:
				out.writeBaseClasses(object, this);
				break;
			default:
				if (i < 0 || i > 7) {
					out.error("Writer for BAPI_Agent: illegal field number:" + i);
					return false;
				}
			}
		return true;
	}
//  %%  ISDEFAULT
	public boolean isDefault(Base object) {
		BAPI_Agent oo = (BAPI_Agent)object;
		// The text field counts as default only when it is the very same object as the default's.
		if (oo.constructor != defaultAgent.constructor)		return false;
		// An aggregate is default if it is the default's own instance, or if both are non-null and
		// empty. For example, an empty caps list distinct from the default's still passes, while
		// one holding an entry returns false.
		if (oo.databases != defaultAgent.databases) {
			if (oo.databases == null) return false;
			if (defaultAgent.databases == null) return false;
			if (oo.databases.getSize() != 0 ) return false;
			if (defaultAgent.databases.getSize() != 0 ) return false;
		}
		if (oo.caps != defaultAgent.caps) {
			if (oo.caps == null) return false;
			if (defaultAgent.caps == null) return false;
			if (oo.caps.getSize() != 0 ) return false;
			if (defaultAgent.caps.getSize() != 0 ) return false;
		}
		if (oo.events != defaultAgent.events) {
			if (oo.events == null) return false;
			if (defaultAgent.events == null) return false;
			if (oo.events.getSize() != 0 ) return false;
			if (defaultAgent.events.getSize() != 0 ) return false;
		}
		if (oo.plans != defaultAgent.plans) {
			if (oo.plans == null) return false;
			if (defaultAgent.plans == null) return false;
			if (oo.plans.getSize() != 0 ) return false;
			if (defaultAgent.plans.getSize() != 0 ) return false;
		}
		if (oo.teamroles != defaultAgent.teamroles) {
			if (oo.teamroles == null) return false;
			if (defaultAgent.teamroles == null) return false;
			if (oo.teamroles.getSize() != 0 ) return false;
			if (defaultAgent.teamroles.getSize() != 0 ) return false;
		}
		if (oo.teamdata != defaultAgent.teamdata) {
			if (oo.teamdata == null) return false;
			if (defaultAgent.teamdata == null) return false;
			if (oo.teamdata.getSize() != 0 ) return false;
			if (defaultAgent.teamdata.getSize() != 0 ) return false;
		}
		// With exactly one base-class streamer the answer is left to it; otherwise the own fields
		// decide.
		if (baseclasses != null && baseclasses.length==1)
			return baseclasses[0].isDefault(object);
		return true;
	}
//  %%  findNonApib 
	public void findNonApib(OutStream out, Base object) {
		BAPI_Agent oo = (BAPI_Agent) object;
		// The text field goes through the object check and the six aggregates through the
		// aggregate check, then processing passes to a single base-class streamer if there is one.
		checkNonApibObj(out, oo.constructor);
		checkNonApibAgg(out, oo.databases);
		checkNonApibAgg(out, oo.caps);
		checkNonApibAgg(out, oo.events);
		checkNonApibAgg(out, oo.plans);
		checkNonApibAgg(out, oo.teamroles);
		checkNonApibAgg(out, oo.teamdata);
		if (baseclasses != null && baseclasses.length==1)
			baseclasses[0].findNonApib(out, object);
	}
    }
}
