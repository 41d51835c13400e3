package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable description with no fields of its own; everything it stores comes from
 * NodeAttributes, reached through the base class streamer.
 */
public class ProjectDesc extends NodeAttributes implements Base, Serializable {
    
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() {return streamer;} 
    /**
     * Runs setup first so the default instance and base class streamers exist before Util hashes
     * this object.
     */
    public int hashCode() {streamer.setup();  return Util.hashCode(this); }
    public boolean equals(Object obj) {
        if (!(obj instanceof Base)) return false;
	return Util.equals(this, (Base)obj); 
    }
    
    public ProjectDesc () {
        // When StreamerSupport is not yet initialized the constructor stops here and the fields
        // are left unset.
        streamer.setup(); getStreamer(); if (!StreamerSupport.initialized) return;
        initFields();
    }
    
    // No fields of its own to initialise.
    void initFields () { 
    }
    
    /** This static inner class handles I/O and initialization tasks. */
    static class __SS extends StreamerSupport {
    	ProjectDesc defaultInstance = null;
	public Base getDefaultInstance() {return defaultInstance;}
        /**
         * All these per-field tables are empty and must keep the same length, because field
         * numbers index them in parallel.
         */
        private String[]      fieldNames      = {                                             };
        private String[]      displayNames    = {                                             };
	private boolean[]     fieldTransient  = {                                             };
	private boolean[]     fieldStatic     = {                                             };
	private boolean[]     fieldHidden     = {                                             };
        private int[]         fieldTypes      = {                                             };
        private EnumInfo[]    enumInfos       = {                                             };
        private String[]      fieldComments   = {                                             };
        @SuppressWarnings("unchecked")
        private StreamerSupport[][] allowed   = {                                             };
	private String[]    fieldSubtypes     = {                                               };  

        public __SS () {
	    __type          = "ProjectDesc" ;
	    __icon          = null;
	    __comment       = "A description of a Project";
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
            // Registering under the type name lets streams find this streamer when they read
            // "ProjectDesc".
            register(__type,this);
    	}
	private boolean setupDone = false;
        protected void setup() { //possible race condition, but only globally bad
            // The flag is set before the default instance is built, so the ProjectDesc
            // constructor's own call to setup returns at once instead of recursing.
            if (setupDone) return; else setupDone = true; // with multiple protection
            defaultInstance = (ProjectDesc)(newInstance());
	    setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }
        protected void init() {
	    setup();
	    defaultInstance.initFields();
	}
	public boolean isDummy() {return false;}
	
	/**  Null constructor for this type.  */
	    
	public Base   new_instance()    {return new ProjectDesc();}
	public Base[] new_array(int sz) {return new ProjectDesc[sz];}
	
        /** Reads a ProjectDesc object from the given stream.
            Each call of nextField returns a field number.
	    readField is called repeatedly while the number is not negative,
	    and is expected to read exactly that field of data which
	    corresponds to the number from the stream.
	    At the end, when the number is negative, the type is terminated.
            @returns false on failure. */
	public boolean read(InStream stream, Base inputObj) {
	    // Starting at -1 asks nextField for the first field number.
	    int n = -1;
	    while ( (n = stream.nextField(n,this)) >= 0 ) {
		if (!readField(stream, inputObj, n)) return false;
            }
	    return true;
        }
	public boolean readField(InStream stream, Base inputObj, int n) {
		// With no own fields, number 0 stands for the base classes and anything above 0 is passed
		// on, shifted down by one; for example, 3 becomes base field 2.
		if (n>__field_names.length) { //base classes
		    return getBaseClassStreamer().
			       readField(stream,inputObj,n-__field_names.length-1);
		}
		ProjectDesc obj = (ProjectDesc)(inputObj);
		// Field number 0 equals the field count here, so it stands for the base classes.
		switch (n) { 
		   case 0: stream.readBaseClasses(inputObj,this,0); break;
		   default:
			 // The only number left here is negative, and it is rejected.
			 if (n<0 || n>0) {
		 	     stream.error("Reader for " +__type+
			     ": illegal field number:" + n );
			     return false;
		 	 }
		} //switch
		return true;
	}
	/** A Writer for ProjectDesc.  */
	public boolean write(OutStream stream, Base inputObj) {
	    ProjectDesc  obj = (ProjectDesc)(inputObj);
	    int n = -1;
	    while(  (n = stream.nextField(n,this))>=0 ) {
		// The writer's field numbering must stay in step with readField, or saved files read back
		// into the wrong fields.
		switch (n) { //must match in read and write!
		   case 0: stream.writeBaseClasses(inputObj,this); break;
		   default:
			if (n<0||n>0) {
		 	    stream.error("Writer for ProjectDesc: illegal field number:" + n );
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
	    ProjectDesc clientObj = (ProjectDesc)inputObj;
	    // With nothing of its own to compare, default-ness depends wholly on a single base class
	    // streamer, and is true when there is none.
	    if (baseclasses!=null && baseclasses.length==1) {
	        return baseclasses[0].isDefault(inputObj); }
	     else {
		return true; }
	}
    
	/** Find subobjects that *must* be saved as (b) type. */
	public void findNonApib(OutStream stream, Base  inputObj) {
	    ProjectDesc  clientObj = (ProjectDesc)inputObj;
	    // Only a single base class streamer is searched for subobjects.
	    if (baseclasses!=null && baseclasses.length==1) {
		baseclasses[0].findNonApib(stream,inputObj); }
	    else {
		return;
	    }
	} //findNonApib
	
    } //__SS
    
} //ProjectDesc
