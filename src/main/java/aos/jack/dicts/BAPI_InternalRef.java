package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

/**
 * Reference to another object inside the same file, for example a query naming a field of its
 * database. Drops onto the reference are governed by the drop handler it names.
 */
public class BAPI_InternalRef extends BaseClass 
			implements Base, Serializable 
{
    /**
     * The single streamer of this class, registered under "BAPI_InternalRef" when the class loads.
     */
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    
    public Base ref;			// :ref  the object referred to
    public String dropHandlerName;	// :dropHandlerName  name of the drop handler
    public transient boolean allowsDrop;	// drops onto the reference are taken
    
//  %%  CONSTRUCTORS
    public BAPI_InternalRef() {
	BAPI_InternalRef.streamer.setup();
	getStreamer();
	// Until streaming is initialized the fields keep the Java defaults.
	if (!StreamerSupport.initialized) return;
	__init__BAPI_InternalRef();
    }
//  %%  Field and Class Initializers
    private void __init__BAPI_InternalRef() {
	// Field 2 is transient, so the writer skips it. The reader still has a case for it, so a
	// stream that names field 2 overrides this value.
	allowsDrop = true;
    }
//  %%  STREAMER class declaration
    static class __SS extends StreamerSupport {
	BAPI_InternalRef defaultInternalRef;
	public Base getDefaultInstance()	{return defaultInternalRef; }

	/**
	 * These arrays are parallel and indexed by field number; they must keep the same order and
	 * length of 3.
	 */
	private String[] fieldNames = {":ref", ":dropHandlerName", ":allowsDrop" };
	private String[] displayNames = { "Reference", ":dropHandlerName", ":allowsDrop" };
	private boolean[] transientFlags = { false, false, true };
	private boolean[] staticFlags = new boolean[3];
	private boolean[] hiddenFlags = new boolean[3];
	/**
	 * Type codes: 9 is an object read with getObject, 8 a string, 5 a flag.
	 */
	private int[] fieldTypes = { 9, 8, 5 };
	private EnumInfo[] enumInfos = { null,null,null };
	private String[] fieldComments = { null,null,null };
	private StreamerSupport[][] allowed = { null,null,null };
	private String[] fieldSubtypes = { "aos.apib.Base", null,null };

	public __SS() {
	    __type = "BAPI_InternalRef";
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
	    defaultInternalRef = (BAPI_InternalRef) newInstance();
	    setStreamedType(defaultInternalRef.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultInternalRef.getClass());
	}
	protected void init() {
	    setup();
	    defaultInternalRef.__init__BAPI_InternalRef();
	}
	public boolean isDummy() { return false; }
//      %%   READER
	public Base new_instance() {
		return new BAPI_InternalRef();
	}
	public Base[] new_array(int size) {
		return new BAPI_InternalRef[size];
	}

	public boolean read(InStream in, Base object) {
	    int i = -1;
	    while ((i = in.nextField(i, this)) >= 0) {
		if (!readField(in, object, i))	return false;
	    }
	    return true; 
	}

	/**
	 * Numbers 0 to 2 are this class's own fields and 3 reads the base classes.
	 */
	public boolean readField(InStream in, Base object, int fieldN) {
	    // There are three own fields and 3 is the base-class block. So 4 goes to the base streamer
	    // as its field 0.
	    if (fieldN > __field_names.length) {
		return getBaseClassStreamer().readField(in, object, fieldN-__field_names.length-1);
	    }
	    BAPI_InternalRef oo = (BAPI_InternalRef)object;
	    switch(fieldN) {
	    case 3: {
		in.readBaseClasses(object, this, 0);
		break;
	    }
	    case 0: {
		oo.ref = in.getObject(__allowed[0]);
		break;
	    }
	    case 1: {
		oo.dropHandlerName = in.getString(false);
		break;
	    }
	    case 2: {
		oo.allowsDrop = in.getBool();
		break;
	    }
            default: 
		if (fieldN < 0 || fieldN > 3) {
		    in.error("Reader for BAPI_InternalRef: illegal field number:" + fieldN);
		    return false;
		}
             }
	    return true;
	}
//  %%  WRITER
	public boolean write(OutStream out, Base object) {
		BAPI_InternalRef oo = (BAPI_InternalRef)object;
		int i = -1;
		while ((i = out.nextField(i, this)) >= 0) 
			switch(i) {
			case 0:
				out.putObject(oo.ref, i, defaultInternalRef.ref, this);
				break;
			case 1:
				out.putString(oo.dropHandlerName, i, defaultInternalRef.dropHandlerName, this);
				break;
			case 3:
				out.writeBaseClasses(object, this);
				break;
			default:
				// The transient field 2 is never written.
				if (i < 0 || i > 3) {
					out.error("Writer for BAPI_InternalRef: illegal field number:" + i);
					return false;
				}
			}
		return true;
	}
//  %%  ISDEFAULT
	public boolean isDefault(Base object) {
		BAPI_InternalRef oo = (BAPI_InternalRef)object;
		// ref is compared by identity: only the very same object, or null against a null default,
		// counts as the default.
		if (oo.ref != defaultInternalRef.ref)		return false;
		if (oo.dropHandlerName != defaultInternalRef.dropHandlerName) {
			if (oo.dropHandlerName == null) return false;
			if (defaultInternalRef.dropHandlerName == null) return false;
			if (!oo.dropHandlerName.equals(defaultInternalRef.dropHandlerName)) return false;
		}
		if (baseclasses != null && baseclasses.length==1)
			return baseclasses[0].isDefault(object);
		return true;
	}
//  %%  findNonApib 
	public void findNonApib(OutStream out, Base object) {
		BAPI_InternalRef oo = (BAPI_InternalRef) object;
		// ref is the only field that can hold another object, so it is the only one checked.
		checkNonApibObj(out, oo.ref);
		if (baseclasses != null && baseclasses.length==1)
			baseclasses[0].findNonApib(out, object);
	}
    }
}
