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

/**
 * Component data of a plan: the handled event, the relevance and context methods with their
 * documentation, the reasoning methods, the posted events, the capability and agent interfaces
 * and the belief data it uses, its variables and its graphs.
 */
public class BAPI_Plan extends BAPI_Filename 
			implements Base, Serializable 
{
    /**
     * The single streamer of this class, registered under "BAPI_Plan" when the class loads.
     */
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    public String toString() {
	String str = "";
	str += streamer.stringify_value(name, this, ":name");
	return str;
    }
    
    public Base handled_event;		// :handled_event  reference to the event the plan handles
    public BAPI_Text relevant;		// :relevant  the relevance method
    public BAPI_Text context;		// :context  the context method
    public Aggregate posted_events;	// :posted_events  events the plan posts or sends
    public Aggregate cap_interfaces;	// :cap_interfaces  capability and agent interfaces used
    public Aggregate databases;		// :databases  belief data used
    public Aggregate reasoning_methods;	// :reasoning_methods  body and other reasoning methods
    public String relevantDocumentation;	// :relevantDocumentation
    public String contextDocumentation;	// :contextDocumentation
    public Aggregate variables;		// :variables
    public Aggregate graphs;		// :graphs  graphical forms of the reasoning methods
    public boolean slot11;		// :slot11  (set in the plans seen that have no graphs)
    public String slot12;		// :slot12  (null in every plan seen)
    
//  %%  CONSTRUCTORS
    public BAPI_Plan() {
	BAPI_Plan.streamer.setup();
	getStreamer();
	// Until streaming is initialized the fields stay null and no default objects are built.
	if (!StreamerSupport.initialized) return;
	__init__BAPI_Plan();
    }
//  %%  Field and Class Initializers
    // Private and named for this class, so that the initializers of a subclass (several are
    // called initFields) do not override it when this constructor runs.
    private void __init__BAPI_Plan() {
	
	// The inner BAPI_Filename element sets the inherited type of the reference. The keys after it
	// set the reference's own fields: drop handler, refType "handles" and allowsReplace. It is
	// read anew for each plan, so every plan holds its own reference.
	handled_event 
		= JacobReader.read("<BAPI_FileRef <BAPI_Filename :type \"aos.jack.ed.Event\"> :dropHandlerName\t\"NamedEvent.drop\" :refType\t\t\"handles\" :allowsReplace\t:true >");
	
	// The relevant and context texts get fixed labels that cannot be edited.
	relevant 
		= (BAPI_Text) JacobReader.read("<BAPI_Text :lab\t\t\"relevant\":isLabelEditable\t:false >");
	
	context 
		= (BAPI_Text) JacobReader.read("<BAPI_Text :lab\t\t\"context\":isLabelEditable\t:false >");
	
	// Each list comes from a named default aggregate, with this plan passed along.
	posted_events 
		= Support.getDefaultAggregate("NamedEventList", this);
	
	cap_interfaces 
		= Support.getDefaultAggregate("CapList", this);
	
	databases 
		= Support.getDefaultAggregate("DBList", this);
	
	reasoning_methods 
		= Support.getDefaultAggregate("CodeList", this);
	
	variables 
		= Support.getDefaultAggregate("Plan.variables", this);
	
	graphs 
		= Support.getDefaultAggregate("Plan.graphs", this);

    }
//  %%  STREAMER class declaration
    static class __SS extends StreamerSupport {
	BAPI_Plan defaultPlan;
	public Base getDefaultInstance()	{return defaultPlan; }

	/**
	 * These arrays are parallel and indexed by field number; they must keep the same order and
	 * length of 13.
	 */
	private String[] fieldNames = {":handled_event", ":relevant", ":context", ":posted_events", ":cap_interfaces", ":databases", ":reasoning_methods", ":relevantDocumentation", ":contextDocumentation", ":variables", ":graphs", ":slot11", ":slot12" };
	private String[] displayNames = { "Handled Event", "Relevance", "Context", "Posted Events", "Interfaces", "Belief Data", "Reasoning Methods", "Relevance Documentation", "Context Documentation", "Variables", "Graphs", ":slot11", ":slot12" };
	/**
	 * No field is transient, so the writer covers all 13 fields and then the base-class block, 13.
	 */
	private boolean[] transientFlags = new boolean[13];
	private boolean[] staticFlags = new boolean[13];
	private boolean[] hiddenFlags = new boolean[13];
	/**
	 * Type codes match the reader: 9 is getObject, 10 getAggregate, 8 getString, 5 getBool.
	 */
	private int[] fieldTypes = { 9, 9, 9, 10, 10, 10, 10, 8, 8, 10, 10, 5, 8 };
	private EnumInfo[] enumInfos = { null,null,null,null,null,null,null,null,null,null,null,null,null };
	private String[] fieldComments = { null,null,null,null,null,null,null,null,null,null,null,null,null };
	private StreamerSupport[][] allowed = { null,null,null,null,null,null,null,null,null,null,null,null,null };
	private String[] fieldSubtypes = { "aos.apib.Base", "BAPI_Text", "BAPI_Text", null,null,null,null,null,null,null,null,null,null };

	public __SS() {
	    __type = "BAPI_Plan";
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
	    // Set before newInstance, because the constructor it runs calls setup() again.
	    setupDone=true;
	    defaultPlan = (BAPI_Plan) newInstance();
	    setStreamedType(defaultPlan.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultPlan.getClass());
	}
	protected void init() {
	    setup();
	    defaultPlan.__init__BAPI_Plan();
	}
	public boolean isDummy() { return false; }
//      %%   READER
	public Base new_instance() {
		return new BAPI_Plan();
	}
	public Base[] new_array(int size) {
		return new BAPI_Plan[size];
	}

	public boolean read(InStream in, Base object) {
	    int i = -1;
	    while ((i = in.nextField(i, this)) >= 0) {
		if (!readField(in, object, i))	return false;
	    }
	    return true; 
	}

	/**
	 * Numbers 0 to 12 are this class's own fields and 13 reads the base classes. For example,
	 * number 15 goes to the base streamer as field 15-13-1=1.
	 */
	public boolean readField(InStream in, Base object, int fieldN) {
	    if (fieldN > __field_names.length) {
		return getBaseClassStreamer().readField(in, object, fieldN-__field_names.length-1);
	    }
	    BAPI_Plan oo = (BAPI_Plan)object;
	    switch(fieldN) {
	    case 13: {
		in.readBaseClasses(object, this, 0);
		break;
	    }
	    case 0: {
		oo.handled_event = in.getObject(__allowed[0]);
		break;
	    }
	    case 1: {
		oo.relevant = (BAPI_Text) (in.getObject(__allowed[1]));
		break;
	    }
	    case 2: {
		oo.context = (BAPI_Text) (in.getObject(__allowed[2]));
		break;
	    }
	    case 3: {
		// The current list is handed to getAggregate, and the field takes whatever it returns.
		oo.posted_events = in.getAggregate(oo.posted_events, __allowed[3]);
		break;
	    }
	    case 4: {
		oo.cap_interfaces = in.getAggregate(oo.cap_interfaces, __allowed[4]);
		break;
	    }
	    case 5: {
		oo.databases = in.getAggregate(oo.databases, __allowed[5]);
		break;
	    }
	    case 6: {
		oo.reasoning_methods = in.getAggregate(oo.reasoning_methods, __allowed[6]);
		break;
	    }
	    case 7: {
		oo.relevantDocumentation = in.getString(false);
		break;
	    }
	    case 8: {
		oo.contextDocumentation = in.getString(false);
		break;
	    }
	    case 9: {
		oo.variables = in.getAggregate(oo.variables, __allowed[9]);
		break;
	    }
	    case 10: {
		oo.graphs = in.getAggregate(oo.graphs, __allowed[10]);
		break;
	    }
	    case 11: {
		oo.slot11 = in.getBool();
		break;
	    }
	    case 12: {
		oo.slot12 = in.getString(false);
		break;
	    }
            default: 
		if (fieldN < 0 || fieldN > 13) {
		    in.error("Reader for BAPI_Plan: illegal field number:" + fieldN);
		    return false;
		}
             }
	    return true;
	}
//  %%  WRITER
	public boolean write(OutStream out, Base object) {
		BAPI_Plan oo = (BAPI_Plan)object;
		int i = -1;
		while ((i = out.nextField(i, this)) >= 0) 
			switch(i) {
			case 0:
				out.putObject(oo.handled_event, i, defaultPlan.handled_event, this);
				break;
			case 1:
				out.putObject(oo.relevant, i, defaultPlan.relevant, this);
				break;
			case 2:
				out.putObject(oo.context, i, defaultPlan.context, this);
				break;
			case 3:
				out.putAggregate(oo.posted_events, i, defaultPlan.posted_events, this);
				break;
			case 4:
				out.putAggregate(oo.cap_interfaces, i, defaultPlan.cap_interfaces, this);
				break;
			case 5:
				out.putAggregate(oo.databases, i, defaultPlan.databases, this);
				break;
			case 6:
				out.putAggregate(oo.reasoning_methods, i, defaultPlan.reasoning_methods, this);
				break;
			case 7:
				out.putString(oo.relevantDocumentation, i, defaultPlan.relevantDocumentation, this);
				break;
			case 8:
				out.putString(oo.contextDocumentation, i, defaultPlan.contextDocumentation, this);
				break;
			case 9:
				out.putAggregate(oo.variables, i, defaultPlan.variables, this);
				break;
			case 10:
				out.putAggregate(oo.graphs, i, defaultPlan.graphs, this);
				break;
			case 11:
				out.putBool(oo.slot11, i, defaultPlan.slot11, this);
				break;
			case 12:
				out.putString(oo.slot12, i, defaultPlan.slot12, this);
				break;
			case 13:
				out.writeBaseClasses(object, this);
				break;
			default:
				if (i < 0 || i > 13) {
					out.error("Writer for BAPI_Plan: illegal field number:" + i);
					return false;
				}
			}
		return true;
	}
//  %%  ISDEFAULT
	public boolean isDefault(Base object) {
		BAPI_Plan oo = (BAPI_Plan)object;
		// The three object fields are compared by identity, so an equal but separate object is not
		// the default.
		if (oo.handled_event != defaultPlan.handled_event)	return false;
		if (oo.relevant != defaultPlan.relevant)		return false;
		if (oo.context != defaultPlan.context)		return false;
		// Unless it is the very same aggregate, a list counts as default only when both it and the
		// default list are empty. A non-empty list with the same elements as the default still
		// differs.
		if (oo.posted_events != defaultPlan.posted_events) {
			if (oo.posted_events == null) return false;
			if (defaultPlan.posted_events == null) return false;
			if (oo.posted_events.getSize() != 0 ) return false;
			if (defaultPlan.posted_events.getSize() != 0 ) return false;
		}
		if (oo.cap_interfaces != defaultPlan.cap_interfaces) {
			if (oo.cap_interfaces == null) return false;
			if (defaultPlan.cap_interfaces == null) return false;
			if (oo.cap_interfaces.getSize() != 0 ) return false;
			if (defaultPlan.cap_interfaces.getSize() != 0 ) return false;
		}
		if (oo.databases != defaultPlan.databases) {
			if (oo.databases == null) return false;
			if (defaultPlan.databases == null) return false;
			if (oo.databases.getSize() != 0 ) return false;
			if (defaultPlan.databases.getSize() != 0 ) return false;
		}
		if (oo.reasoning_methods != defaultPlan.reasoning_methods) {
			if (oo.reasoning_methods == null) return false;
			if (defaultPlan.reasoning_methods == null) return false;
			if (oo.reasoning_methods.getSize() != 0 ) return false;
			if (defaultPlan.reasoning_methods.getSize() != 0 ) return false;
		}
		if (oo.variables != defaultPlan.variables) {
			if (oo.variables == null) return false;
			if (defaultPlan.variables == null) return false;
			if (oo.variables.getSize() != 0 ) return false;
			if (defaultPlan.variables.getSize() != 0 ) return false;
		}
		if (oo.graphs != defaultPlan.graphs) {
			if (oo.graphs == null) return false;
			if (defaultPlan.graphs == null) return false;
			if (oo.graphs.getSize() != 0 ) return false;
			if (defaultPlan.graphs.getSize() != 0 ) return false;
		}
		if (oo.relevantDocumentation != defaultPlan.relevantDocumentation) {
			if (oo.relevantDocumentation == null) return false;
			if (defaultPlan.relevantDocumentation == null) return false;
			if (!oo.relevantDocumentation.equals(defaultPlan.relevantDocumentation)) return false;
		}
		if (oo.contextDocumentation != defaultPlan.contextDocumentation) {
			if (oo.contextDocumentation == null) return false;
			if (defaultPlan.contextDocumentation == null) return false;
			if (!oo.contextDocumentation.equals(defaultPlan.contextDocumentation)) return false;
		}
		if (oo.slot11 != defaultPlan.slot11)		return false;
		if (oo.slot12 != defaultPlan.slot12) {
			if (oo.slot12 == null) return false;
			if (defaultPlan.slot12 == null) return false;
			if (!oo.slot12.equals(defaultPlan.slot12)) return false;
		}
		if (baseclasses != null && baseclasses.length==1)
			return baseclasses[0].isDefault(object);
		return true;
	}
//  %%  findNonApib 
	public void findNonApib(OutStream out, Base object) {
		BAPI_Plan oo = (BAPI_Plan) object;
		// Single objects are checked with checkNonApibObj and lists with checkNonApibAgg. String
		// and flag fields are left out.
		checkNonApibObj(out, oo.handled_event);
		checkNonApibObj(out, oo.relevant);
		checkNonApibObj(out, oo.context);
		checkNonApibAgg(out, oo.posted_events);
		checkNonApibAgg(out, oo.cap_interfaces);
		checkNonApibAgg(out, oo.databases);
		checkNonApibAgg(out, oo.reasoning_methods);
		checkNonApibAgg(out, oo.variables);
		checkNonApibAgg(out, oo.graphs);
		if (baseclasses != null && baseclasses.length==1)
			baseclasses[0].findNonApib(out, object);
	}
    }
}
