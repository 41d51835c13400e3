/*
 * Defines a link between two plan graph objects, carrying a label, documentation, a text position,
 * an id, names for its two ends and references to the objects at both ends. A nested streamer
 * reads, writes and compares these eight fields. As with the graph, one static streamer builds a
 * shared default instance whose values come from initDefaults. Field numbers 0 to 7 map to the
 * fields, 8 to the base classes, and higher numbers go to the base class streamer. Unlike
 * BAPI_PlanGraph, this class extends nothing but Object.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/** A plan graph link object <p>
 */
public class BAPI_PlanGraphLink implements Base,
						 Serializable
{
    /**
     * Created when the class loads and shared by every link. It holds the field tables and the
     * default instance.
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
     * Follows the same order as the graph: streamer setup first, then defaults only when the
     * framework is initialized. Otherwise every field stays null until initDefaults runs.
     */
    public BAPI_PlanGraphLink() 
    {
        super();
	streamer.setup();
        getStreamer();
        if (!StreamerSupport.initialized)
	    return;
        initDefaults();
    }
    
    
    
    
    /** The label on the link <p>
     */
    public String label;	/* :label */
    
    
    /** The link documentation <p>
     */
    public String doc;	/* :doc */
    
    
    /** The (x,y) position of the link text <p>
     */
    public BAPI_Point textPosition;	/* :textPosition */
    
    
    /** The object unique id <p>
     */
    public String id;	/* :id */
    
    
    /** The name of the start of the link <p>
     */
    public String fromLink;	/* :fromLink */
    
    
    /** The name of the end of the link <p>
     */
    public String toLink;	/* :toLink */
    
    
    /** The object the link starts at <p>
     */
    public BAPI_PlanGraphObject fromObject;	/* :fromObject */
    
    
    /** The object the link ends at <p>
     */
    public BAPI_PlanGraphObject toObject;	/* :toObject */
    
    
    
    
    /**
     * Sets only the four strings. textPosition, id, fromObject and toObject stay null, so a
     * default link has no position, no id and no end objects, and both of its end names are
     * "link1".
     */
    void initDefaults() 
    {
        this.label = "";
        this.doc = "";
        this.fromLink = "link1";
        this.toLink = "link1";
        
    }
    
    static class __SS extends StreamerSupport 
    {
	/**
	 * Built once by setup. Its null textPosition and end objects are the baseline that write and
	 * isDefault use.
	 */
	BAPI_PlanGraphLink defaultInstance; 
	
	public Base getDefaultInstance()
	{ 
	    return defaultInstance; 
	}
	
        /**
         * Parallel arrays indexed by field number 0 to 7, matching the cases of the read and write
         * switches.
         */
        private String[] fieldNames = {
	    ":label",
	    ":doc",
	    ":textPosition",
	    ":id",
	    ":fromLink",
	    ":toLink",
	    ":fromObject",
	    ":toObject",
	};
        private String[] displayNames = {
	    ":label",
	    ":doc",
	    ":textPosition",
	    ":id",
	    ":fromLink",
	    ":toLink",
	    ":fromObject",
	    ":toObject",
	};
        private boolean[] fieldTransient = new boolean[8];
        private boolean[] fieldStatic = new boolean[8];
        private boolean[] fieldHidden = new boolean[8];
        /**
         * Holds one code per field. The three object fields share a code, as do label, id and the
         * two end names, while doc has its own code, matching its getString(true) on read.
         */
        private int[] fieldTypes = {
	    8,
	    11,
	    9,
	    8,
	    8,
	    8,
	    9,
	    9,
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
        };
        private String[] fieldComments = 
	{
	    "The label on the link",
	    "The link documentation",
	    "The (x,y) position of the link text",
	    "The object unique id",
	    "The name of the start of the link",
	    "The name of the end of the link",
	    "The object the link starts at",
	    "The object the link ends at",
	};
	
	/**
	 * The entries are passed to getObject for the three object fields. Every entry is null here.
	 */
	private StreamerSupport allowed[][] = // 8
	{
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
         * Class names of the object fields: textPosition is a BAPI_Point, and both ends are
         * BAPI_PlanGraphObject.
         */
        private String[] fieldSubtypes = {
	    null,
	    null,
	    "BAPI_Point",
	    null,
	    null,
	    null,
	    "BAPI_PlanGraphObject",
	    "BAPI_PlanGraphObject",
        };
	
        public __SS() 
	{
	    __type = "BAPI_PlanGraphLink";
	    __icon = null;
	    __comment = "A plan graph link object";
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
	 * The flag is set before newInstance for the same reason as in the graph. A BAPI_PlanGraphLink
	 * built inside newInstance calls setup again from its constructor and must return at once.
	 */
	protected void setup() 
	{	    
	    if (setupDone)
		return;
	    setupDone = true;		
	    
	    defaultInstance = (BAPI_PlanGraphLink)newInstance(); 
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}
	
	/**
	 * Refills the default instance after setup, for a default instance built before the framework
	 * was initialized and left with null strings.
	 */
	protected void init() 
	{
	    setup();
	    defaultInstance.initDefaults();
	}
	
	
	
        public boolean isDummy() { return false; }
        public Base new_instance() { return new BAPI_PlanGraphLink(); }
        public Base[] new_array(int sz) {  return new BAPI_PlanGraphLink[sz]; }
    
        public boolean read(InStream buf,Base b)
	{
	    int field_number = -1;	    
	    while((field_number = buf.nextField(field_number,this)) >= 0) {
		if(!readField(buf,b,field_number))
		    return false;
	    }
	    return true;
	}
        /**
         * Numbers above 8 are shifted down by 9 for the base class streamer, so 9 becomes its
         * field 0. The number 8 itself reads the base classes.
         */
        public boolean readField(InStream buf,Base b,int field_number) 
	{
	    if(field_number > __field_names.length) 
	    {
		return getBaseClassStreamer().readField(buf,b,field_number - __field_names.length -1);
	    }
	    BAPI_PlanGraphLink obj = (BAPI_PlanGraphLink) b;
	    switch(field_number) {
	    case 0:
		obj.label = buf.getString(false);
		break;
	    case 1:
		obj.doc = buf.getString(true);
		break;
	    case 2:
		// The object from getObject is cast to BAPI_Point. A non-null object of another class
		// raises ClassCastException here, and a null result simply leaves textPosition null.
		obj.textPosition = (BAPI_Point)buf.getObject(
		__allowed[ 2]);
		break;
	    case 3:
		obj.id = buf.getString(false);
		break;
	    case 4:
		obj.fromLink = buf.getString(false);
		break;
	    case 5:
		obj.toLink = buf.getString(false);
		break;
	    case 6:
		obj.fromObject = (BAPI_PlanGraphObject)buf.getObject(
		__allowed[ 6]);
		break;
	    case 7:
		obj.toObject = (BAPI_PlanGraphObject)buf.getObject(
		__allowed[ 7]);
		break;
	    case 8:
		buf.readBaseClasses(b,this,0);
		break;					
	    default:
		if(field_number < 0 || field_number > 8)
		{
		    buf.error("Reader for BAPI_PlanGraphLink: illegal field number:"
			+ field_number);
		    return false;
		}
	    }
	    return true;
	}
	
        /**
         * Hands each field to a put call together with the default instance's value, using
         * putObject for the three object fields and putString for the rest. Numbers above 8 return
         * false here, whereas read forwards them.
         */
        public boolean write(OutStream buf,Base b) 
	{
	    BAPI_PlanGraphLink obj = (BAPI_PlanGraphLink) b;
	    int field_number = -1;
	    while((field_number = buf.nextField(field_number,this)) >= 0) 
	    {
		switch(field_number) {
		case 0:
		    buf.putString(obj.label,field_number,
			defaultInstance.label,this);
		    break;
		case 1:
		    buf.putString(obj.doc,field_number,
			defaultInstance.doc,this);
		    break;
		case 2:
		    buf.putObject(obj.textPosition,field_number,
			defaultInstance.textPosition,this);
		    break;
		case 3:
		    buf.putString(obj.id,field_number,
			defaultInstance.id,this);
		    break;
		case 4:
		    buf.putString(obj.fromLink,field_number,
			defaultInstance.fromLink,this);
		    break;
		case 5:
		    buf.putString(obj.toLink,field_number,
			defaultInstance.toLink,this);
		    break;
		case 6:
		    buf.putObject(obj.fromObject,field_number,
			defaultInstance.fromObject,this);
		    break;
		case 7:
		    buf.putObject(obj.toObject,field_number,
			defaultInstance.toObject,this);
		    break;
		case 8:
		    buf.writeBaseClasses(b,this);
		    break;					
		default:
		    if ((field_number < 0) || (field_number > 8))
		    {
			buf.error("Writer for BAPI_PlanGraphLink: illegal field number:"
			    + field_number);
			return false;
		    }
		}
	    }
	    return true;
	}
	
	/**
	 * Strings compare by value, but the three object fields compare by reference only. Because the
	 * default has them null, any link with a text position or an end object, such as one joining
	 * two objects, returns false.
	 */
	public boolean isDefault(Base b)
	{
	    BAPI_PlanGraphLink obj = (BAPI_PlanGraphLink) b;
	    
	    if (obj.label != defaultInstance.label) 
	    {
		if (obj.label == null) { return false;}
		if (defaultInstance.label == null) { return false;}
		if (!obj.label.equals(defaultInstance.label)) { return false;}
	    }
	    if (obj.doc != defaultInstance.doc) 
	    {
		if (obj.doc == null) { return false;}
		if (defaultInstance.doc == null) { return false;}
		if (!obj.doc.equals(defaultInstance.doc)) { return false;}
	    }
	    if (obj.textPosition != defaultInstance.textPosition) 
	    {
		return false;
	    }
	    if (obj.id != defaultInstance.id) 
	    {
		if (obj.id == null) { return false;}
		if (defaultInstance.id == null) { return false;}
		if (!obj.id.equals(defaultInstance.id)) { return false;}
	    }
	    if (obj.fromLink != defaultInstance.fromLink) 
	    {
		if (obj.fromLink == null) { return false;}
		if (defaultInstance.fromLink == null) { return false;}
		if (!obj.fromLink.equals(defaultInstance.fromLink)) { return false;}
	    }
	    if (obj.toLink != defaultInstance.toLink) 
	    {
		if (obj.toLink == null) { return false;}
		if (defaultInstance.toLink == null) { return false;}
		if (!obj.toLink.equals(defaultInstance.toLink)) { return false;}
	    }
	    if (obj.fromObject != defaultInstance.fromObject) 
	    {
		return false;
	    }
	    if (obj.toObject != defaultInstance.toObject) 
	    {
		return false;
	    }
	    // With exactly one base streamer, the result also depends on that streamer's check.
	    // Otherwise the fields here decide alone.
	    if (baseclasses != null && baseclasses.length == 1)
	    {
		return baseclasses[0].isDefault(b);		
	    }
	    return true;
	}
	
	
	
	
	/**
	 * Checks only textPosition, fromObject and toObject through checkNonApibObj and skips the
	 * string fields. It then repeats the check through the base streamer when there is exactly
	 * one.
	 */
	public void findNonApib(OutStream buf,Base b)
	{
	    BAPI_PlanGraphLink obj = (BAPI_PlanGraphLink) b;
	    
	    checkNonApibObj(buf,obj.textPosition);
	    checkNonApibObj(buf,obj.fromObject);
	    checkNonApibObj(buf,obj.toObject);
	    if (baseclasses != null && baseclasses.length == 1)
		baseclasses[0].findNonApib(buf,b);	    
	}
    }
}
