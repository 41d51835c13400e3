/*
 * Defines a file type that adds no fields to BAPI_Filename, with a nested streamer whose metadata
 * arrays are all empty. Reading, writing, default checks and non-apib checks therefore pass
 * straight through to base-class handling. The static streamer registers itself under
 * "BAPI_OtherFile" when the class loads, and setup() builds the default instance and looks up the
 * base streamer.
 */
package aos.jack.dicts;

import aos.apib.Base;

public class BAPI_OtherFile extends BAPI_Filename implements Base, java.io.Serializable
{
    public static final __SS streamer = new __SS();
    public aos.apib.StreamerSupport getStreamer() { return streamer; }

    static class __SS extends aos.apib.StreamerSupport 
    {
	BAPI_OtherFile defaultInstance;
	public aos.apib.Base getDefaultInstance() { return defaultInstance; }
		/**
		 * Empty because the class declares no streamed fields, so field index 0 stands for the
		 * base-class block.
		 */
		private String[] fieldNames = { 
	};
		private String[] displayNames = { 
	};
		private boolean[] transientFlags = { 
	};
		private boolean[] staticFlags = { 
	};
		private boolean[] hiddenFlags = { 
	};
		private int[] fieldTypes = { 
	};
		private aos.apib.EnumInfo[] enumInfos = { 
	};
		private String[] fieldComments = { 
	};
		private aos.apib.StreamerSupport[][] allowed = { 
	};
		private String[] fieldSubtypes = { 
	};
private boolean setupDone = false;	
	public __SS() {
	    super();
	    this.__type = "BAPI_OtherFile";
	    this.__icon = null;
	    this.__comment = null;
	    this.__field_names = fieldNames;
	    this.__display_names = displayNames;
	    this.__field_types = fieldTypes;
	    this.__field_static = staticFlags;
	    this.__field_hidden = hiddenFlags;
	    this.__field_transient = transientFlags;
	    this.__field_subtypes = fieldSubtypes;
	    this.__field_comments = fieldComments;
	    this.__enuminfos = enumInfos;
	    this.__allowed = allowed;

	    register(__type, this);
	}
	protected void setup() {
	    // The flag is set before newInstance() so that the constructor's own call to setup()
	    // returns at once rather than recursing.
	    if(setupDone) return;
	    setupDone = true;

	    defaultInstance = (BAPI_OtherFile) newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = aos.apib.StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}
	/**
	 * initFields() is empty here, so init() only ensures setup has run.
	 */
	protected void init() {
	    setup();
	    defaultInstance.initFields();
	}
	public boolean isDummy() { return false; }

	public aos.apib.Base new_instance() { return new BAPI_OtherFile(); } 
	public aos.apib.Base[] new_array(int size) { return new BAPI_OtherFile[size]; }

	public boolean read(aos.apib.InStream in, aos.apib.Base ob) {
	    int field = -1;
	    while(true) {
		field = in.nextField(field,this);
		if(field < 0) break;
		if(!readField(in,ob,field)) return false;
	    }
	    return true;
	}
	public boolean readField(aos.apib.InStream in, aos.apib.Base ob, int field) {
	    // With zero own fields, any index above 0 goes to the base streamer shifted by one: index
	    // 1 becomes base field 0, and index 3 becomes base field 2.
	    if(field > __field_names.length)
		return getBaseClassStreamer().readField(in,ob,field-__field_names.length-1);
	    BAPI_OtherFile o = (BAPI_OtherFile)ob;
	    switch(field) {
		case 0 : in.readBaseClasses(ob,this,0); return true;
		// Only negative indices reach this error, since positive ones were delegated above.
		default : if (field < 0 || field > 0) {
				in.error("Reader for BAPI_OtherFile: illegal field number:"+field);
				return false;
			}
	    }
	    return true;
	}
	public boolean write(aos.apib.OutStream out, aos.apib.Base ob) {
	    BAPI_OtherFile o = (BAPI_OtherFile)ob;
	    int field = -1;
	    while(true) {
		field = out.nextField(field,this);
		if(field < 0) break;
		// Here any positive index is an error, unlike readField, which forwards it to the base
		// streamer.
		switch(field) {
		    case 0: out.writeBaseClasses(ob,this); continue;
		    default :
			if (field < 0 || field > 0) {
			    out.error("Writer for BAPI_OtherFile: illegal field number:"+field);
			    return false;
			}
		}
	    }
	    return true;
	}
	public boolean isDefault(aos.apib.Base ob) {
	    BAPI_OtherFile o = (BAPI_OtherFile)ob;
	    // With no own fields, default status comes entirely from the single base streamer. It is
	    // true when there are no base streamers or more than one.
	    if (super.baseclasses != null && super.baseclasses.length == 1) 
		return super.baseclasses[0].isDefault(ob);
	    else return true;
	}
	public void findNonApib(aos.apib.OutStream out, aos.apib.Base ob) {
	    BAPI_OtherFile o = (BAPI_OtherFile)ob;

	    // Nothing of this class's own needs checking, so only the single base streamer, if
	    // present, is consulted.
	    if (super.baseclasses != null && super.baseclasses.length == 1) 
		super.baseclasses[0].findNonApib(out,ob);
	}
    }

    void initFields() {
    }
    public BAPI_OtherFile() {
	streamer.setup();
	getStreamer();
	// When StreamerSupport.initialized is false the empty initFields() is skipped, which changes
	// nothing for this class.
	if(!aos.apib.StreamerSupport.initialized) return;
	initFields();
    }
}
