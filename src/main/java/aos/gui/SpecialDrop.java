package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable drop handler with no fields of its own; its state is streamed through base classes.
 */
public class SpecialDrop extends SpecialDropHandler implements Base, Serializable {
    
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
    
    public SpecialDrop () {
        // When StreamerSupport is not initialized, construction stops early.
        streamer.setup(); getStreamer(); if (!StreamerSupport.initialized) return;
        initFields();
    }
    
    // No fields of its own to initialise.
    void initFields () { 
    }
    
    /** This static inner class handles I/O and initialization tasks. */
    static class __SS extends StreamerSupport {
    	SpecialDrop defaultInstance = null;
	public Base getDefaultInstance() {return defaultInstance;}
        /**
         * All tables are empty and parallel, so field number 0 is the base class slot.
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
	    __type          = "SpecialDrop" ;
	    __icon          = null;
	    __comment       = null;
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
            // Registered under "SpecialDrop" so streams can find this streamer.
            register(__type,this);
    	}
	private boolean setupDone = false;
        protected void setup() { //possible race condition, but only globally bad
            // The flag is set before newInstance so the constructor's call back into setup does
            // not recurse.
            if (setupDone) return; else setupDone = true; // with multiple protection
            defaultInstance = (SpecialDrop)(newInstance());
	    setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }
        protected void init() {
	    setup();
	    defaultInstance.initFields();
	}
	public boolean isDummy() {return false;}
	
	/**  Null constructor for this type.  */
	    
	public Base   new_instance()    {return new SpecialDrop();}
	public Base[] new_array(int sz) {return new SpecialDrop[sz];}
	
        /** Reads a SpecialDrop object from the given stream.
            Each call of nextField returns a field number.
	    readField is called repeatedly while the number is not negative,
	    and is expected to read exactly that field of data which
	    corresponds to the number from the stream.
	    At the end, when the number is negative, the type is terminated.
            @returns false on failure. */
	public boolean read(InStream stream, Base inputObj) {
	    // -1 requests the first field number.
	    int n = -1;
	    while ( (n = stream.nextField(n,this)) >= 0 ) {
		if (!readField(stream, inputObj, n)) return false;
            }
	    return true;
        }
	public boolean readField(InStream stream, Base inputObj, int n) {
		// Numbers above 0 are passed on minus one; for example, 2 becomes base field 1.
		if (n>__field_names.length) { //base classes
		    return getBaseClassStreamer().
			       readField(stream,inputObj,n-__field_names.length-1);
		}
		SpecialDrop obj = (SpecialDrop)(inputObj);
		switch (n) { 
		   case 0: stream.readBaseClasses(inputObj,this,0); break;
		   default:
			 // Only negative numbers get this far, and they are rejected.
			 if (n<0 || n>0) {
		 	     stream.error("Reader for " +__type+
			     ": illegal field number:" + n );
			     return false;
		 	 }
		} //switch
		return true;
	}
	/** A Writer for SpecialDrop.  */
	public boolean write(OutStream stream, Base inputObj) {
	    SpecialDrop  obj = (SpecialDrop)(inputObj);
	    int n = -1;
	    while(  (n = stream.nextField(n,this))>=0 ) {
		// Must match the numbering in readField.
		switch (n) { //must match in read and write!
		   case 0: stream.writeBaseClasses(inputObj,this); break;
		   default:
			if (n<0||n>0) {
		 	    stream.error("Writer for SpecialDrop: illegal field number:" + n );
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
	    SpecialDrop clientObj = (SpecialDrop)inputObj;
	    // The single base class streamer decides default-ness; true when there is none.
	    if (baseclasses!=null && baseclasses.length==1) {
	        return baseclasses[0].isDefault(inputObj); }
	     else {
		return true; }
	}
    
	/** Find subobjects that *must* be saved as (b) type. */
	public void findNonApib(OutStream stream, Base  inputObj) {
	    SpecialDrop  clientObj = (SpecialDrop)inputObj;
	    // Only a single base class streamer is searched.
	    if (baseclasses!=null && baseclasses.length==1) {
		baseclasses[0].findNonApib(stream,inputObj); }
	    else {
		return;
	    }
	} //findNonApib
	
    } //__SS
    
} //SpecialDrop
