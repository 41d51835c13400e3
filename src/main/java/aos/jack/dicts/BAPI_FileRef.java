package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/**
 * Typed reference from one component to another component file. The target is named by the
 * inherited filename, name and type; the reference itself can carry a name and a kind.
 */
public class BAPI_FileRef extends BAPI_Filename 
			implements Base, Serializable 
{
    /**
     * The single streamer of this class. Its constructor registers it under the type name
     * "BAPI_FileRef", so it exists as soon as the class is loaded.
     */
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    public String toString() {
	String str = "";
	// Only the inherited component name is shown. The reference's own refName and refType do not
	// appear.
	str += streamer.stringify_value(name, this, ":name");
	return str;
    }
    
    public boolean isOpaque;		// :isOpaque  the target is not expanded
    public String attrs;		// :attrs  name of the member attributes
    public String refType;		// :refType  the kind of reference, shown before the target
    public boolean hasName;		// :hasName  the reference carries a name
    public String refName;		// :refName  the name the reference is known by
    public String dropHandlerName;	// :dropHandlerName  name of the drop handler
    public boolean allowsReplace;	// :allowsReplace  a drop replaces the target
    public transient boolean allowsDrop;	// drops onto the reference are taken
    public transient String baseName;	// base of generated reference names
    
//  %%  CONSTRUCTORS
    public BAPI_FileRef() {
	BAPI_FileRef.streamer.setup();
	getStreamer();
	// Until streaming is initialized the fields keep the Java defaults.
	if (!StreamerSupport.initialized) return;
	__init__BAPI_FileRef();
    }
//  %%  Field and Class Initializers
    // Private and named for this class, so that the initializers of a subclass (several are
    // called initDefaults) do not override it when this constructor runs.
    private void __init__BAPI_FileRef() {
	// The default instance gets these values, and write and isDefault compare against it. So
	// hasName is at its default when true, not when false.
	hasName = true;
	allowsDrop = true;
    }
//  %%  STREAMER class declaration
    static class __SS extends StreamerSupport {
	BAPI_FileRef defaultFileRef;
	public Base getDefaultInstance()	{return defaultFileRef; }

	/**
	 * These arrays are parallel and indexed by field number; they must keep the same order and
	 * length of 9.
	 */
	private String[] fieldNames = {":isOpaque", ":attrs", ":refType", ":hasName", ":refName", ":dropHandlerName", ":allowsReplace", ":allowsDrop", ":baseName" };
	private String[] displayNames = { ":isOpaque", ":attrs", "Type", ":hasName", "Name", ":dropHandlerName", ":allowsReplace", ":allowsDrop", ":baseName" };
	private boolean[] transientFlags = { false, false, false, false, false, false, false, true, true };
	private boolean[] staticFlags = new boolean[9];
	private boolean[] hiddenFlags = new boolean[9];
	/**
	 * Type codes match the reader below: 5 is read with getBool and 8 with getString.
	 */
	private int[] fieldTypes = { 5, 8, 8, 5, 8, 8, 5, 5, 8 };
	private EnumInfo[] enumInfos = { null,null,null,null,null,null,null,null,null };
	private String[] fieldComments = { null,null,null,null,null,null,null,null,null };
	private StreamerSupport[][] allowed = { null,null,null,null,null,null,null,null,null };
	private String[] fieldSubtypes = { null,null,null,null,null,null,null,null,null };

	public __SS() {
	    __type = "BAPI_FileRef";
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
	    // The flag is set before newInstance. newInstance runs the constructor, which calls
	    // setup() again, and that nested call must return at once instead of recursing.
	    setupDone=true;
	    defaultFileRef = (BAPI_FileRef) newInstance();
	    setStreamedType(defaultFileRef.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultFileRef.getClass());
	}
	protected void init() {
	    setup();
	    // The default instance may have been built before streaming was initialized, so it kept
	    // the Java defaults. This applies the field initializers to it afterwards.
	    defaultFileRef.__init__BAPI_FileRef();
	}
	public boolean isDummy() { return false; }
//      %%   READER
	public Base new_instance() {
		return new BAPI_FileRef();
	}
	public Base[] new_array(int size) {
		return new BAPI_FileRef[size];
	}

	public boolean read(InStream in, Base object) {
	    int i = -1;
	    // Fields are read in the order nextField returns them. The first field that fails stops
	    // the read, leaving the object partly filled.
	    while ((i = in.nextField(i, this)) >= 0) {
		if (!readField(in, object, i))	return false;
	    }
	    return true; 
	}

	/**
	 * Numbers 0 to 8 are this class's own fields and 9 reads the base classes. For example,
	 * number 11 goes to the base streamer as field 11-9-1=1.
	 */
	public boolean readField(InStream in, Base object, int fieldN) {
	    // A number equal to the length, 9, is the base-class block handled in the switch. Only
	    // larger numbers are shifted, so 10 becomes base field 0.
	    if (fieldN > __field_names.length) {
		return getBaseClassStreamer().readField(in, object, fieldN-__field_names.length-1);
	    }
	    BAPI_FileRef oo = (BAPI_FileRef)object;
	    switch(fieldN) {
	    case 9: {
		in.readBaseClasses(object, this, 0);
		break;
	    }
	    case 0: {
		oo.isOpaque = in.getBool();
		break;
	    }
	    case 1: {
		oo.attrs = in.getString(false);
		break;
	    }
	    case 2: {
		oo.refType = in.getString(false);
		break;
	    }
	    case 3: {
		oo.hasName = in.getBool();
		break;
	    }
	    case 4: {
		oo.refName = in.getString(false);
		break;
	    }
	    case 5: {
		oo.dropHandlerName = in.getString(false);
		break;
	    }
	    case 6: {
		oo.allowsReplace = in.getBool();
		break;
	    }
	    case 7: {
		oo.allowsDrop = in.getBool();
		break;
	    }
	    case 8: {
		oo.baseName = in.getString(false);
		break;
	    }
            default: 
		if (fieldN < 0 || fieldN > 9) {
		    in.error("Reader for BAPI_FileRef: illegal field number:" + fieldN);
		    return false;
		}
             }
	    return true;
	}
//  %%  WRITER
	public boolean write(OutStream out, Base object) {
		BAPI_FileRef oo = (BAPI_FileRef)object;
		int i = -1;
		while ((i = out.nextField(i, this)) >= 0) 
			switch(i) {
			case 0:
				out.putBool(oo.isOpaque, i, defaultFileRef.isOpaque, this);
				break;
			case 1:
				out.putString(oo.attrs, i, defaultFileRef.attrs, this);
				break;
			case 2:
				out.putString(oo.refType, i, defaultFileRef.refType, this);
				break;
			case 3:
				out.putBool(oo.hasName, i, defaultFileRef.hasName, this);
				break;
			case 4:
				out.putString(oo.refName, i, defaultFileRef.refName, this);
				break;
			case 5:
				out.putString(oo.dropHandlerName, i, defaultFileRef.dropHandlerName, this);
				break;
			case 6:
				out.putBool(oo.allowsReplace, i, defaultFileRef.allowsReplace, this);
				break;
			case 9:
				out.writeBaseClasses(object, this);
				break;
			default:
				// Transient fields (7, 8) are never written.
				if (i < 0 || i > 9) {
					out.error("Writer for BAPI_FileRef: illegal field number:" + i);
					return false;
				}
			}
		return true;
	}
//  %%  ISDEFAULT
	public boolean isDefault(Base object) {
		BAPI_FileRef oo = (BAPI_FileRef)object;
		// Two strings match when both are null or when they are equal. A null on only one side
		// differs from the default.
		if (oo.refName != defaultFileRef.refName) {
			if (oo.refName == null) return false;
			if (defaultFileRef.refName == null) return false;
			if (!oo.refName.equals(defaultFileRef.refName)) return false;
		}
		if (oo.refType != defaultFileRef.refType) {
			if (oo.refType == null) return false;
			if (defaultFileRef.refType == null) return false;
			if (!oo.refType.equals(defaultFileRef.refType)) return false;
		}
		if (oo.hasName != defaultFileRef.hasName)		return false;
		if (oo.allowsReplace != defaultFileRef.allowsReplace)	return false;
		if (oo.attrs != defaultFileRef.attrs) {
			if (oo.attrs == null) return false;
			if (defaultFileRef.attrs == null) return false;
			if (!oo.attrs.equals(defaultFileRef.attrs)) return false;
		}
		if (oo.dropHandlerName != defaultFileRef.dropHandlerName) {
			if (oo.dropHandlerName == null) return false;
			if (defaultFileRef.dropHandlerName == null) return false;
			if (!oo.dropHandlerName.equals(defaultFileRef.dropHandlerName)) return false;
		}
		if (oo.isOpaque != defaultFileRef.isOpaque)		return false;
		// Base-class fields are compared only when there is exactly one base streamer. With none
		// or several, the result rests on this class's fields alone.
		if (baseclasses != null && baseclasses.length==1)
			return baseclasses[0].isDefault(object);
		return true;
	}
//  %%  findNonApib 
	public void findNonApib(OutStream out, Base object) {
		if (baseclasses != null && baseclasses.length==1)
			baseclasses[0].findNonApib(out, object);
	}
    }
}
