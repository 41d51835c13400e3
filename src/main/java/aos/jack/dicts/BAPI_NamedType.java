/*
 * Defines a named type record that adds four fields to BAPI_Filename, plus a nested streamer,
 * __SS, that reads, writes and default-checks those fields. The static streamer is built when the
 * class loads and registers itself under the type name. Its setup() then makes a default instance
 * that write() and isDefault() compare against. Field indices 0 to 3 are the own fields, index 4
 * stands for the base-class block, and higher indices are handed to the base streamer.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.JacobReader;

public class BAPI_NamedType extends BAPI_Filename implements Base, java.io.Serializable
{
    public static final __SS streamer = new __SS();
    public aos.apib.StreamerSupport getStreamer() { return streamer; }
    /**
     * Renders only the name value, tagged ":name", through the shared streamer.
     */
    public String toString() {
	String s = "";
	s += ""; // base class contents
	s += streamer.stringify_value(name, this, ":name");
	s += ""; // own contents
	return s;
    }

    static class __SS extends aos.apib.StreamerSupport 
    {
	BAPI_NamedType defaultInstance;
	public aos.apib.Base getDefaultInstance() { return defaultInstance; }
		/**
		 * These arrays are parallel: entry i describes the field that readField and write handle
		 * as case i, so adding a field means extending every array and both switches in the same
		 * order.
		 */
		private String[] fieldNames = { 
			":user_type",
			":prevType",
			":hasRefs",
			":allowAutoEdit"
	};
		private String[] displayNames = { 
			":user_type",
			":prevType",
			":hasRefs",
			":allowAutoEdit"
	};
		/**
		 * allowAutoEdit is the one transient field, matching its Java modifier, and write() has no
		 * case for it.
		 */
		private boolean[] transientFlags = { 
			false,
			false,
			false,
			true
	};
		private boolean[] staticFlags = { 
			false,
			false,
			false,
			false
	};
		private boolean[] hiddenFlags = { 
			false,
			false,
			false,
			false
	};
		private int[] fieldTypes = { 
			9,
			8,
			5,
			5
	};
		private aos.apib.EnumInfo[] enumInfos = { 
			null, 
			null, 
			null, 
			null
	};
		private String[] fieldComments = { 
			null,
			null,
			null,
			null
	};
		private aos.apib.StreamerSupport[][] allowed = { 
			null,
			null,
			null,
			null
	};
		private String[] fieldSubtypes = { 
			"aos.apib.Base",
			null,
			null,
			null
	};
private boolean setupDone = false;	
	public __SS() {
	    super();
	    this.__type = "BAPI_NamedType";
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
	    // The flag is set before newInstance() so that a BAPI_NamedType constructor run during
	    // creation returns from its own setup() call at once instead of recursing.
	    if(setupDone) return;
	    setupDone = true;

	    defaultInstance = (BAPI_NamedType) newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = aos.apib.StreamerSupport.findBaseStreamer(defaultInstance.getClass());
	}
	/**
	 * Unlike setup(), init() re-runs initFields() on the default instance each time, which covers
	 * an instance created while StreamerSupport.initialized was false.
	 */
	protected void init() {
	    setup();
	    defaultInstance.initFields();
	}
	public boolean isDummy() { return false; }

	public aos.apib.Base new_instance() { return new BAPI_NamedType(); } 
	public aos.apib.Base[] new_array(int size) { return new BAPI_NamedType[size]; }

	public boolean read(aos.apib.InStream in, aos.apib.Base ob) {
	    int field = -1;
	    while(true) {
		// A negative index ends the loop, and the first field that fails to read ends the whole
		// read with false.
		field = in.nextField(field,this);
		if(field < 0) break;
		if(!readField(in,ob,field)) return false;
	    }
	    return true;
	}
	public boolean readField(aos.apib.InStream in, aos.apib.Base ob, int field) {
	    // Indices above the own-field count belong to the base class: with four names, index 5
	    // maps to base field 0 (5 - 4 - 1), while index 4 itself is the base-class block handled
	    // below.
	    if(field > __field_names.length)
		return getBaseClassStreamer().readField(in,ob,field-__field_names.length-1);
	    BAPI_NamedType o = (BAPI_NamedType)ob;
	    switch(field) {
		case 0 : o.user_type = in.getObject(__allowed[0]); return true;
		case 1 : o.prevType = in.getString(false); return true;
		case 2 : o.hasRefs = in.getBool(); return true;
		case 3 : o.allowAutoEdit = in.getBool(); return true;
		case 4 : in.readBaseClasses(ob,this,0); return true;
		// Only negative indices can reach this branch, since anything above 4 was delegated before
		// the switch.
		default : if (field < 0 || field > 4) {
				in.error("Reader for BAPI_NamedType: illegal field number:"+field);
				return false;
			}
	    }
	    return true;
	}
	public boolean write(aos.apib.OutStream out, aos.apib.Base ob) {
	    BAPI_NamedType o = (BAPI_NamedType)ob;
	    int field = -1;
	    while(true) {
		field = out.nextField(field,this);
		if(field < 0) break;
		// Index 3 (allowAutoEdit) has no case and falls through default without output, so that
		// transient field is never written; indices 0 to 2 also pass the default instance's value.
		switch(field) {
		    case 0: out.putObject(o.user_type,field,defaultInstance.user_type,this); continue;
		    case 1: out.putString(o.prevType,field,defaultInstance.prevType,this); continue;
		    case 2: out.putBool(o.hasRefs,field,defaultInstance.hasRefs,this); continue;
		    case 4: out.writeBaseClasses(ob,this); continue;
		    default :
			if (field < 0 || field > 4) {
			    out.error("Writer for BAPI_NamedType: illegal field number:"+field);
			    return false;
			}
		}
	    }
	    return true;
	}
	public boolean isDefault(aos.apib.Base ob) {
	    BAPI_NamedType o = (BAPI_NamedType)ob;
	    // user_type is compared by reference, so only the very object held by the default instance
	    // counts as default.
	    if (o.user_type != defaultInstance.user_type ) return false;
	    // prevType gets a null-aware equals check; allowAutoEdit is not compared at all.
	    if (o.prevType != defaultInstance.prevType ) {
		if(o.prevType == null) return false;
		if(defaultInstance.prevType == null) return false;
		if(!o.prevType.equals(defaultInstance.prevType))
		    return false;
	    }
	    if (o.hasRefs != defaultInstance.hasRefs ) return false;
	    // With exactly one base streamer the inherited fields also decide; otherwise the own
	    // fields alone decide.
	    if (super.baseclasses != null && super.baseclasses.length == 1) 
		return super.baseclasses[0].isDefault(ob);
	    else return true;
	}
	public void findNonApib(aos.apib.OutStream out, aos.apib.Base ob) {
	    BAPI_NamedType o = (BAPI_NamedType)ob;
	    checkNonApibObj(out,o.user_type);

	    if (super.baseclasses != null && super.baseclasses.length == 1) 
		super.baseclasses[0].findNonApib(out,ob);
	}
    }

    public Base user_type;
    public String prevType;
    public boolean hasRefs;
    public transient boolean allowAutoEdit;

    // field defaults, also used to reset the streamer's default instance
    void initFields() {
	user_type = JacobReader.read(
	    "<BAPI_FileRef" 
	    +" :refType\t\t\"Type: \"" 
	    +" :hasName\t\t:false" 
	    +" :allowsReplace\t:true" 
	    +" >");
	hasRefs = false;
	allowAutoEdit = true;
    }
    public BAPI_NamedType() {
	streamer.setup();
	getStreamer();
	// Before StreamerSupport.initialized is set, fields stay at Java defaults (null, false); the
	// streamer's init() can fill them on the default instance.
	if(!aos.apib.StreamerSupport.initialized) return;
	initFields();
    }
}
