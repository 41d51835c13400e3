package aos.gui;

import aos.apib.Base;
import aos.apib.BaseList;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable holder for the list of top-level nodes.
 */
public class RootNodes implements Base, Serializable {
    
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() {return streamer;} 
    /**
     * Setup runs first so the default instance exists before hashing.
     */
    public int hashCode() {streamer.setup();  return Util.hashCode(this); }
    public boolean equals(Object obj) {
        if (!(obj instanceof Base)) return false;
	return Util.equals(this, (Base)obj); 
    }
    
    /**
     * Always the fixed type name; the node list is not shown.
     */
    public String toString () {return "" + "RootNodes";}
    
    public BaseList nodes;
    
    public RootNodes () {
        // If StreamerSupport is not initialized, nodes stays null.
        streamer.setup(); getStreamer(); if (!StreamerSupport.initialized) return;
        // Non-transient fields
        initFields();
    }
    
    /** This sets non-transients to initial values.
     */
    void initFields () { 
        // Each instance gets its own empty list, and isDefault relies on this.
        nodes                = new BaseList();
    }
    
    /** This static inner class handles I/O and initialization tasks. */
    static class __SS extends StreamerSupport {
    	RootNodes defaultInstance = null;
	public Base getDefaultInstance() {return defaultInstance;}
        /**
         * Exactly one field, so the number 1 is the base class slot.
         */
        private String[]      fieldNames      = {   ":nodes",                                };
        private String[]      displayNames    = {   ":nodes",                                };
	private boolean[]     fieldTransient  = {   false,                                   };
	private boolean[]     fieldStatic     = {   false,                                   };
	private boolean[]     fieldHidden     = {   false,                                   };
        private int[]         fieldTypes      = {   10,                                    };
        private EnumInfo[]    enumInfos       = {   null,                                           };
        private String[]      fieldComments   = {   null,                                           };
        @SuppressWarnings("unchecked")
        private StreamerSupport[][] allowed   = {   null,                                           };
	private String[]    fieldSubtypes     = {   null,                           };  

        public __SS () {
	    __type          = "RootNodes" ;
	    __icon          = null;
	    __comment       = null		;
	    __field_names   = fieldNames    ;
	    __display_names = displayNames  ;
            __field_types   = fieldTypes    ;
            __field_static  = fieldStatic   ;
	    __field_hidden  = fieldHidden   ;
	    __field_transient = fieldTransient;
	    __field_subtypes = fieldSubtypes;
            __field_comments= fieldComments ;
            __enuminfos     = enumInfos     ;
            __allowed       = allowed       ;
            register(__type,this);
    	}
	private boolean setupDone = false;
        protected void setup() { //possible race condition, but only globally bad
            // The flag is set first, so newInstance calling the RootNodes constructor back into
            // setup returns at once.
            if (setupDone) return; else setupDone = true; // with multiple protection
            defaultInstance = (RootNodes)(newInstance());
	    setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }
        protected void init() {
	    setup();
	    defaultInstance.initFields();
	}
	public boolean isDummy() {return false;}
	
	/**  Null constructor for this type.  */
	    
	public Base   new_instance()    {return new RootNodes();}
	public Base[] new_array(int sz) {return new RootNodes[sz];}
	
        /** Reads a RootNodes object from the given stream.
            Each call of nextField returns a field number.
	    readField is called repeatedly while the number is not negative,
	    and is expected to read exactly that field of data which
	    corresponds to the number from the stream.
	    At the end, when the number is negative, the type is terminated.
            @returns false on failure. */
	public boolean read(InStream stream, Base inputObj) {
	    int n = -1;
	    while ( (n = stream.nextField(n,this)) >= 0 ) {
		if (!readField(stream, inputObj, n)) return false;
            }
	    return true;
        }
	public boolean readField(InStream stream, Base inputObj, int n) {
		// Numbers above the field count go to the base class streamer; for example, 4 becomes
		// 4-1-1 = 2.
		if (n>__field_names.length) { //base classes
		    return getBaseClassStreamer().
			       readField(stream,inputObj,n-__field_names.length-1);
		}
		RootNodes obj = (RootNodes)(inputObj);
		switch (n) { 
		   case 0: 
		        // The existing list is passed in, with the allowed element types from
		        // __allowed[0].
		        obj.nodes = (BaseList)stream.getAggregate(obj.nodes,__allowed[0]);
		        break;
		   // Number 1 equals the field count, so it reads the base classes.
		   case 1: stream.readBaseClasses(inputObj,this,0); break;
		   default:
			 if (n<0 || n>1) {
		 	     stream.error("Reader for " +__type+
			     ": illegal field number:" + n );
			     return false;
		 	 }
		} //switch
		return true;
	}
	/** A Writer for RootNodes.  */
	public boolean write(OutStream stream, Base inputObj) {
	    RootNodes  obj = (RootNodes)(inputObj);
	    int n = -1;
	    while(  (n = stream.nextField(n,this))>=0 ) {
		switch (n) { //must match in read and write!
		   // The default list is passed along so the stream can compare against it.
		   case 0: stream.putAggregate(obj.nodes,n,defaultInstance.nodes,this);break;
		   case 1: stream.writeBaseClasses(inputObj,this); break;
		   default:
			if (n<0||n>1) {
		 	    stream.error("Writer for RootNodes: illegal field number:" + n );
			    return false;
			}
	        }  
	    }
	    return true;
	} //write
	
	/** Check to see if the object is set to it's default as found in a null constructor.
	*   Objects that are default don't need to be saved and initially can be be set to null (or the default).
	*/
	public boolean isDefault(Base inputObj) {
	    RootNodes clientObj = (RootNodes)inputObj;
	    // Two distinct lists count as default only if neither is null and both are empty; the same
	    // list object always counts as default.
	    if (clientObj.nodes!=defaultInstance.nodes) { // different lists are default only if both are empty
	        if ( (clientObj.nodes==null)        ||
		     (defaultInstance.nodes==null)||
		     (clientObj.nodes.getSize()!=0)        ||
		     (defaultInstance.nodes.getSize()!=0)   )  return false;
	    }
	    if (baseclasses!=null && baseclasses.length==1) {
	        return baseclasses[0].isDefault(inputObj); }
	     else {
		return true; }
	}
    
	/** Find subobjects that *must* be saved as (b) type. */
	public void findNonApib(OutStream stream, Base  inputObj) {
	    RootNodes  clientObj = (RootNodes)inputObj;
	    // The node list is scanned before any base class.
	    checkNonApibAgg(stream,clientObj.nodes);
	    if (baseclasses!=null && baseclasses.length==1) {
		baseclasses[0].findNonApib(stream,inputObj); }
	    else {
		return;
	    }
	} //findNonApib
	
    } //__SS
    
} //RootNodes
