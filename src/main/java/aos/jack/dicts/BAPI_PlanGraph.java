/*
 * Defines a plan graph record whose eleven public fields (name, three flags, documentation,
 * exceptions text, zoom value, and aggregates of variables, parameters, objects and links) are
 * read, written and compared field by field by the nested streamer. Every instance shares one
 * static streamer. Its setup builds a single default instance, and the values initDefaults gives
 * that instance are the reference for write and isDefault. Reading and writing walk the field
 * numbers that nextField supplies. Numbers 0 to 10 map to the fields here, 11 carries the base
 * classes, and higher numbers are handed to the base class streamer.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

/** Graphs within a plan <p>
 */
public class BAPI_PlanGraph extends BaseClass implements Base,
						 Serializable
{
    /**
     * Created once when the class loads, so every constructor below finds it ready. It also holds
     * the field tables and the shared default instance.
     */
    public static final __SS streamer;
    
    static {
	streamer = new __SS();
    }
    public StreamerSupport getStreamer() 
    { 
	return streamer; 
    }
    
    /**
     * Sets up the streamer before touching fields. When StreamerSupport.initialized is false, the
     * fields keep Java defaults (null strings and aggregates, false, 0), and init later fills the
     * default instance by calling initDefaults directly.
     */
    public BAPI_PlanGraph() 
    {
        super();
	streamer.setup();
        // The returned streamer is discarded, so this call does not change the new object.
        getStreamer();
        if (!StreamerSupport.initialized)
	    return;
        initDefaults();
    }
    
    
    
    
    /** The graph name <p>
     */
    public String name;	/* :name */
    
    
    /** Whether the graph name is editable or not <p>
     */
    public boolean nameEditable;	/* :nameEditable */
    
    
    /** Whether the graph is deletable or not <p>
     */
    public boolean deletable;	/* :deletable */
    
    
    /** Whether the graph can have parameters <p>
     */
    public boolean hasParameters;	/* :hasParameters */
    
    
    /** The graph documentation <p>
     */
    public String doc;	/* :doc */
    
    
    /** The graph's variables <p>
     */
    public Aggregate variables;	/* :variables */
    
    
    /** The graph's parameters <p>
     */
    public Aggregate parameters;	/* :parameters */
    
    
    /** Exceptions code for that graph <p>
     */
    public String exceptions;	/* :exceptions */
    
    
    /** Zoom Value of the graph <p>
     */
    public int zoomValue;	/* :zoomValue */
    
    
    /** The objects in the diagram <p>
     */
    public Aggregate objects;	/* :objects */
    
    
    /** The links in the diagram <p>
     */
    public Aggregate links;	/* :links */
    
    
    
    
    /**
     * Package-private so the streamer's init can call it. A fresh graph gets an editable name, is
     * deletable, takes parameters and has a zoom of 100. Each aggregate is created separately by
     * streamer.newAggregate.
     */
    void initDefaults() 
    {
        this.name = "";
        this.nameEditable = true;
        this.deletable = true;
        this.hasParameters = true;
        this.doc = "";
        this.variables = streamer.newAggregate();
        this.parameters = streamer.newAggregate();
        this.exceptions = "";
        this.zoomValue = 100;
        this.objects = streamer.newAggregate();
        this.links = streamer.newAggregate();
        
    }
    
    /**
     * Describes the eleven fields to the streaming framework through parallel arrays indexed by
     * field number. It also reads, writes and compares instances against defaultInstance.
     */
    static class __SS extends StreamerSupport 
    {
	/**
	 * Built once by setup. Its values are passed to every put call in write and are the baseline
	 * for isDefault.
	 */
	BAPI_PlanGraph defaultInstance; 
	
	public Base getDefaultInstance()
	{ 
	    return defaultInstance; 
	}
	
        /**
         * Every array below is indexed by field number 0 to 10, in the order the read and write
         * switches use. Reordering one array without the others would pair names, types and
         * comments with the wrong fields.
         */
        private String[] fieldNames = {
	    ":name",
	    ":nameEditable",
	    ":deletable",
	    ":hasParameters",
	    ":doc",
	    ":variables",
	    ":parameters",
	    ":exceptions",
	    ":zoomValue",
	    ":objects",
	    ":links",
	};
        private String[] displayNames = {
	    ":name",
	    ":nameEditable",
	    ":deletable",
	    ":hasParameters",
	    ":doc",
	    ":variables",
	    ":parameters",
	    ":exceptions",
	    ":zoomValue",
	    ":objects",
	    ":links",
	};
        /**
         * Java leaves these arrays all false, so no field is marked transient, static or hidden.
         */
        private boolean[] fieldTransient = new boolean[11];
        private boolean[] fieldStatic = new boolean[11];
        private boolean[] fieldHidden = new boolean[11];
        /**
         * Holds one framework type code per field, in fieldNames order. The code for name (8)
         * differs from the code for doc and exceptions (11), just as read calls getString(false)
         * for the first and getString(true) for the other two.
         */
        private int[] fieldTypes = {
	    8,
	    5,
	    5,
	    5,
	    11,
	    10,
	    10,
	    11,
	    3,
	    10,
	    10,
        };
        private EnumInfo[] enumInfos = {
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
        };
        private String[] fieldComments = 
	{
	    "The graph name",
	    "Whether the graph name is editable or not",
	    "Whether the graph is deletable or not",
	    "Whether the graph can have parameters",
	    "The graph documentation",
	    "The graph's variables",
	    "The graph's parameters",
	    "Exceptions code for that graph",
	    "Zoom Value of the graph",
	    "The objects in the diagram",
	    "The links in the diagram",
	};
	
	/**
	 * The entries are passed to getAggregate when the aggregate fields are read. Every entry is
	 * null here.
	 */
	private StreamerSupport allowed[][] = // 11
	{
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
	    null,
	};
        /**
         * Names the element type of each aggregate. Variables and parameters both hold
         * BAPI_Variable entries, and the other seven fields have none.
         */
        private String[] fieldSubtypes = {
	    null,
	    null,
	    null,
	    null,
	    null,
	    "BAPI_Variable",
	    "BAPI_Variable",
	    null,
	    null,
	    "BAPI_PlanGraphObject",
	    "BAPI_PlanGraphLink",
        };
	
        /**
         * Hands the tables to the superclass fields and registers this streamer under its type
         * name. It runs from the outer class's static initializer.
         */
        public __SS() 
	{
	    __type = "BAPI_PlanGraph";
	    __icon = null;
	    __comment = "Graphs within a plan";
	    __field_names = fieldNames;
	    __display_names = displayNames;
	    __field_types = fieldTypes;
	    __field_static = fieldStatic;
	    __field_hidden = fieldHidden;
	    __field_transient = fieldTransient;
	    __field_subtypes = fieldSubtypes;
	    __field_comments = fieldComments;
	    __enuminfos = enumInfos;
	    __allowed = allowed;
	    register(__type,this);
	}
	
	
	private boolean setupDone = false;
	/**
	 * Runs only once. The flag is set before newInstance because, if newInstance builds a
	 * BAPI_PlanGraph, that constructor calls setup again, and the flag makes the nested call
	 * return instead of recursing.
	 */
	protected void setup() 
	{	    
	    if (setupDone)
		return;
	    setupDone = true;		
	    
	    defaultInstance = (BAPI_PlanGraph)newInstance(); 
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}
	
	/**
	 * Calls setup first so defaultInstance exists, then fills its defaults. This covers a default
	 * instance that was built while StreamerSupport.initialized was false and kept Java defaults.
	 */
	protected void init() 
	{
	    setup();
	    defaultInstance.initDefaults();
	}
	
	
	
        public boolean isDummy() { return false; }
        public Base new_instance() { return new BAPI_PlanGraph(); }
        public Base[] new_array(int sz) {  return new BAPI_PlanGraph[sz]; }
    
        /**
         * Takes field numbers from nextField, starting at -1, until it returns a negative number.
         * The first field that fails stops the read with false, and fields already read stay set
         * on b.
         */
        public boolean read(InStream buf,Base b)
	{
	    int field_number = -1;	    
	    while((field_number = buf.nextField(field_number,this)) >= 0) {
		if(!readField(buf,b,field_number))
		    return false;
	    }
	    return true;
	}
        public boolean readField(InStream buf,Base b,int field_number) 
	{
	    // Numbers beyond 11 belong to the base class and are shifted down by 12, so 12 becomes its
	    // field 0 and 13 its field 1. Exactly 11 is not caught here and reaches case 11.
	    if(field_number > __field_names.length) 
	    {
		return getBaseClassStreamer().readField(buf,b,field_number - __field_names.length -1);
	    }
	    BAPI_PlanGraph obj = (BAPI_PlanGraph) b;
	    switch(field_number) {
	    case 0:
		obj.name = buf.getString(false);
		break;
	    case 1:
		obj.nameEditable = buf.getBool();
		break;
	    case 2:
		obj.deletable = buf.getBool();
		break;
	    case 3:
		obj.hasParameters = buf.getBool();
		break;
	    case 4:
		obj.doc = buf.getString(true);
		break;
	    case 5:
		// The current aggregate, initially the one from initDefaults, is passed in together with
		// the null allowed entry.
		obj.variables = buf.getAggregate(obj.variables,
		    __allowed[ 5]);
		break;
	    case 6:
		obj.parameters = buf.getAggregate(obj.parameters,
		    __allowed[ 6]);
		break;
	    case 7:
		obj.exceptions = buf.getString(true);
		break;
	    case 8:
		obj.zoomValue = buf.getInt();
		break;
	    case 9:
		obj.objects = buf.getAggregate(obj.objects,
		    __allowed[ 9]);
		break;
	    case 10:
		obj.links = buf.getAggregate(obj.links,
		    __allowed[ 10]);
		break;
	    // Field number 11, one past the last own field, carries the base class data.
	    case 11:
		buf.readBaseClasses(b,this,0);
		break;					
	    default:
		// Only negative numbers can get here, since numbers above 11 were passed on before the
		// switch.
		if(field_number < 0 || field_number > 11)
		{
		    buf.error("Reader for BAPI_PlanGraph: illegal field number:"
			+ field_number);
		    return false;
		}
	    }
	    return true;
	}
	
        /**
         * Walks field numbers from nextField as read does, giving each put call the field value
         * and the matching defaultInstance value. Unlike read, numbers above 11 reach the default
         * branch and return false.
         */
        public boolean write(OutStream buf,Base b) 
	{
	    BAPI_PlanGraph obj = (BAPI_PlanGraph) b;
	    int field_number = -1;
	    while((field_number = buf.nextField(field_number,this)) >= 0) 
	    {
		switch(field_number) {
		case 0:
		    buf.putString(obj.name,field_number,
			defaultInstance.name,this);
		    break;
		case 1:
		    buf.putBool(obj.nameEditable,field_number,
			defaultInstance.nameEditable,this);
		    break;
		case 2:
		    buf.putBool(obj.deletable,field_number,
			defaultInstance.deletable,this);
		    break;
		case 3:
		    buf.putBool(obj.hasParameters,field_number,
			defaultInstance.hasParameters,this);
		    break;
		case 4:
		    buf.putString(obj.doc,field_number,
			defaultInstance.doc,this);
		    break;
		case 5:
		    buf.putAggregate(obj.variables,field_number,
			defaultInstance.variables, this);
		    break;
		case 6:
		    buf.putAggregate(obj.parameters,field_number,
			defaultInstance.parameters, this);
		    break;
		case 7:
		    buf.putString(obj.exceptions,field_number,
			defaultInstance.exceptions,this);
		    break;
		case 8:
		    buf.putInt(obj.zoomValue,field_number,
			defaultInstance.zoomValue,this);
		    break;
		case 9:
		    buf.putAggregate(obj.objects,field_number,
			defaultInstance.objects, this);
		    break;
		case 10:
		    buf.putAggregate(obj.links,field_number,
			defaultInstance.links, this);
		    break;
		case 11:
		    buf.writeBaseClasses(b,this);
		    break;					
		default:
		    if ((field_number < 0) || (field_number > 11))
		    {
			buf.error("Writer for BAPI_PlanGraph: illegal field number:"
			    + field_number);
			return false;
		    }
		}
	    }
	    return true;
	}
	
	/**
	 * Compares each field with defaultInstance and returns false at the first difference. Strings
	 * match when identical, or both non-null and equal, so null against "" counts as a difference.
	 * Aggregates match only when both are non-null and empty, and contents are never compared. For
	 * example, a graph holding one variable fails the size check on variables.
	 */
	public boolean isDefault(Base b)
	{
	    BAPI_PlanGraph obj = (BAPI_PlanGraph) b;
	    
	    if (obj.name != defaultInstance.name) 
	    {
		if (obj.name == null) { return false;}
		if (defaultInstance.name == null) { return false;}
		if (!obj.name.equals(defaultInstance.name)) { return false;}
	    }
	    if (obj.nameEditable != defaultInstance.nameEditable) 
	    {
		return false;
	    }
	    if (obj.deletable != defaultInstance.deletable) 
	    {
		return false;
	    }
	    if (obj.hasParameters != defaultInstance.hasParameters) 
	    {
		return false;
	    }
	    if (obj.doc != defaultInstance.doc) 
	    {
		if (obj.doc == null) { return false;}
		if (defaultInstance.doc == null) { return false;}
		if (!obj.doc.equals(defaultInstance.doc)) { return false;}
	    }
	    if (obj.variables != defaultInstance.variables) 
	    {
		if (obj.variables == null) { return false;}
		if (defaultInstance.variables == null) { return false;}
		if (obj.variables.getSize() != 0) { return false;}
		if (defaultInstance.variables.getSize() != 0) { return false;}
	    }
	    if (obj.parameters != defaultInstance.parameters) 
	    {
		if (obj.parameters == null) { return false;}
		if (defaultInstance.parameters == null) { return false;}
		if (obj.parameters.getSize() != 0) { return false;}
		if (defaultInstance.parameters.getSize() != 0) { return false;}
	    }
	    if (obj.exceptions != defaultInstance.exceptions) 
	    {
		if (obj.exceptions == null) { return false;}
		if (defaultInstance.exceptions == null) { return false;}
		if (!obj.exceptions.equals(defaultInstance.exceptions)) { return false;}
	    }
	    if (obj.zoomValue != defaultInstance.zoomValue) 
	    {
		return false;
	    }
	    if (obj.objects != defaultInstance.objects) 
	    {
		if (obj.objects == null) { return false;}
		if (defaultInstance.objects == null) { return false;}
		if (obj.objects.getSize() != 0) { return false;}
		if (defaultInstance.objects.getSize() != 0) { return false;}
	    }
	    if (obj.links != defaultInstance.links) 
	    {
		if (obj.links == null) { return false;}
		if (defaultInstance.links == null) { return false;}
		if (obj.links.getSize() != 0) { return false;}
		if (defaultInstance.links.getSize() != 0) { return false;}
	    }
	    // With exactly one base streamer, the result also depends on that streamer's own check.
	    // With none or several, the fields here decide alone.
	    if (baseclasses != null && baseclasses.length == 1)
	    {
		return baseclasses[0].isDefault(b);		
	    }
	    return true;
	}
	
	
	
	
	/**
	 * Passes only the four aggregate fields to checkNonApibAgg and skips the string, boolean and
	 * int fields. It then repeats the check through the base streamer when there is exactly one.
	 */
	public void findNonApib(OutStream buf,Base b)
	{
	    BAPI_PlanGraph obj = (BAPI_PlanGraph) b;
	    
	    checkNonApibAgg(buf,obj.variables);
	    checkNonApibAgg(buf,obj.parameters);
	    checkNonApibAgg(buf,obj.objects);
	    checkNonApibAgg(buf,obj.links);
	    if (baseclasses != null && baseclasses.length == 1)
		baseclasses[0].findNonApib(buf,b);	    
	}
    }
}
