package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/**
 * Entry of a project's list of loaded files: the file's identity (inherited) and the component
 * object loaded from it.
 */
public class BAPI_FileObj extends BAPI_Filename 
			implements Base, Serializable 
{
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    public String toString() {
	String str = "";
	str += streamer.stringify_value(name, this, ":name");
	return str;
    }
    
    /**
     * Transient to the streamer too: it is read when present but never written.
     */
    public transient Base obj;		// the component loaded from the file
    public boolean gCodeOutOfDate;	// :gCodeOutOfDate  the generated code must be remade
    
//  %%  CONSTRUCTORS
    public BAPI_FileObj() {
	// Runs once per streamer. It makes the default instance used by write and isDefault.
	BAPI_FileObj.streamer.setup();
	getStreamer();
    }
//  %%  STREAMER class declaration
    static class __SS extends StreamerSupport {
	BAPI_FileObj defaultFileObj;
	public Base getDefaultInstance()	{return defaultFileObj; }

	/**
	 * These arrays run in parallel, one entry per field, 0 for obj and 1 for gCodeOutOfDate. They
	 * must match the numbers used in readField and write.
	 */
	private String[] fieldNames = {":obj", ":gCodeOutOfDate" };
	private String[] displayNames = { ":obj", ":gCodeOutOfDate" };
	private boolean[] transientFlags = { true, false };
	private boolean[] staticFlags = new boolean[2];
	private boolean[] hiddenFlags = new boolean[2];
	private int[] fieldTypes = { 9, 5 };
	private EnumInfo[] enumInfos = { null,null };
	private String[] fieldComments = { null,null };
	private StreamerSupport[][] allowed = { null,null };
	private String[] fieldSubtypes = { "aos.apib.Base", null };

	public __SS() {
	    __type = "BAPI_FileObj";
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
	    // Set before newInstance, because the new BAPI_FileObj's constructor calls setup again and
	    // would otherwise recurse.
	    setupDone=true;
	    defaultFileObj = (BAPI_FileObj) newInstance();
	    setStreamedType(defaultFileObj.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultFileObj.getClass());
	}
	protected void init() {
	    setup();
	}
	public boolean isDummy() { return false; }
//      %%   READER
	public Base new_instance() {
		return new BAPI_FileObj();
	}
	public Base[] new_array(int size) {
		return new BAPI_FileObj[size];
	}

	public boolean read(InStream in, Base object) {
	    int i = -1;
	    while ((i = in.nextField(i, this)) >= 0) {
		if (!readField(in, object, i))	return false;
	    }
	    return true; 
	}

	/**
	 * Numbers 0 and 1 are this class's own fields and 2 reads the base classes.
	 */
	public boolean readField(InStream in, Base object, int fieldN) {
	    // Numbers above 2 belong to the base class streamer, shifted by 3: field 4 is its field 1.
	    if (fieldN > __field_names.length) {
		return getBaseClassStreamer().readField(in, object, fieldN-__field_names.length-1);
	    }
	    BAPI_FileObj oo = (BAPI_FileObj)object;
	    switch(fieldN) {
	    case 2: {
		in.readBaseClasses(object, this, 0);
		break;
	    }
	    case 0: {
		oo.obj = in.getObject(__allowed[0]);
		break;
	    }
	    case 1: {
		oo.gCodeOutOfDate = in.getBool();
		break;
	    }
            default: 
		// Only negative numbers reach this error.
		if (fieldN < 0 || fieldN > 2) {
		    in.error("Reader for BAPI_FileObj: illegal field number:" + fieldN);
		    return false;
		}
             }
	    return true;
	}
//  %%  WRITER
	public boolean write(OutStream out, Base object) {
		BAPI_FileObj oo = (BAPI_FileObj)object;
		int i = -1;
		while ((i = out.nextField(i, this)) >= 0) 
			switch(i) {
			case 1:
				// Written with the default instance's value for comparison.
				out.putBool(oo.gCodeOutOfDate, i, defaultFileObj.gCodeOutOfDate, this);
				break;
			case 2:
				out.writeBaseClasses(object, this);
				break;
			default:
				// The transient field 0 is never written.
				if (i < 0 || i > 2) {
					out.error("Writer for BAPI_FileObj: illegal field number:" + i);
					return false;
				}
			}
		return true;
	}
//  %%  ISDEFAULT
	public boolean isDefault(Base object) {
		BAPI_FileObj oo = (BAPI_FileObj)object;
		if (oo.gCodeOutOfDate != defaultFileObj.gCodeOutOfDate)	return false;
		// Base fields are compared only when there is exactly one base class.
		if (baseclasses != null && baseclasses.length==1)
			return baseclasses[0].isDefault(object);
		return true;
	}
//  %%  findNonApib 
	public void findNonApib(OutStream out, Base object) {
		BAPI_FileObj oo = (BAPI_FileObj) object;
		// obj is checked although it is never written.
		checkNonApibObj(out, oo.obj);
		if (baseclasses != null && baseclasses.length==1)
			baseclasses[0].findNonApib(out, object);
	}
    }
}
