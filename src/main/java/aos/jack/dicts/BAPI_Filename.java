package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.ApibTraverser;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.GetStream;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.TraversalController;
import aos.util.BaseClass;
import aos.util.ChangeNotification;

import java.io.Serializable;
import java.util.Enumeration;

/**
 * Common base of every component file: the file name, the component name and the editor type,
 * the Java part (package, imports, interfaces) and the documentation. The subclasses stream their
 * own fields first and these in the base-class block.
 */
public class BAPI_Filename extends BaseClass 
			implements Base, Serializable 
{
    /**
     * The single streamer of this class, registered under "BAPI_Filename" when the class loads.
     */
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer() { return streamer; }
    public String toString() {
	String str = "";
	str += streamer.stringify_value(name, this, ":name");
	return str;
    }
    
    public int version;			// :version  file format version
    public String slot1;		// :slot1  (null in every component seen)
    public String superclass;		// :superclass  the class the component extends
    public BAPI_Text doc;		// :doc  documentation
    public String name;			// :name  the component name
    public String filename;		// :filename  the file the component is saved in
    public String label;		// :label
    public String type;			// :type  the editor class of the component
    public Base external;		// :external  a component kept inside an old project file
    public BAPI_Java java;		// :java  package, imports and interfaces
    public transient String loadName;	// the path the component was loaded from
    public transient boolean hasRefs;	// other components refer to this one
    public transient boolean isClean;	// unchanged since it was last saved
    public transient boolean toBeDeleted;
    public transient boolean read_only;
    
//  %%  CONSTRUCTORS
    public BAPI_Filename() {
	BAPI_Filename.streamer.setup();
	getStreamer();
	// Until streaming is initialized the fields stay null and no default objects are built.
	if (!StreamerSupport.initialized) return;
	__init__BAPI_Filename();
    }
//  %%  Field and Class Initializers
    // Private and named for this class, so that the initializers of a subclass (several are
    // called initDefaults) do not override it when this constructor runs.
    private void __init__BAPI_Filename() {
	
	// Each instance reads its own java and doc objects from text. isDefault compares these fields
	// by identity, so an instance's own copies never count as the default's.
	java 
		= (BAPI_Java) JacobReader.read("<BAPI_Java>");
	
	doc 
		= (BAPI_Text) JacobReader.read("<BAPI_Text :lab\t\t\"Documentation\" >");

    }
    /**
     * Sets the data (the project) of this component and of every object held in its object and
     * list fields, down the whole tree. Transient fields are not followed.
     */
    public void setAllData(Object data) {
	setAllData(this, data);
    }

    private static void setAllData(Object o, Object data) {
	// Aggregates and Base arrays are walked element by element. Anything that is not a Base,
	// including null and strings, ends the branch.
	if (o instanceof Aggregate) {
	    for (Enumeration e = ((Aggregate) o).elements(); e.hasMoreElements(); )
		setAllData(e.nextElement(), data);
	    return;
	}
	if (o instanceof Base[]) {
	    Base[] v = (Base[]) o;
	    for (int i = 0; i < v.length; i++)
		setAllData(v[i], data);
	    return;
	}
	if (!(o instanceof Base)) return;
	// Only BaseClass objects take the data, but every other Base is still walked for its fields.
	if (o instanceof BaseClass) ((BaseClass) o).setData(data);
	Base b = (Base) o;
	for (StreamerSupport s = b.getStreamer(); s != null; ) {
	    for (int i = 0; s.__field_names != null && i < s.__field_names.length; i++) {
		int t = s.__field_types[i];
		// Type 9 (a single object) and type 10 (an aggregate) are the only codes that can hold
		// further objects. The readers fetch them with getObject and getAggregate; all other
		// fields are skipped.
		if (t != 9 && t != 10) continue;
		setAllData(GetStream.instance.get(s, b, i), data);
	    }
	    // Climbs to the base-class streamer so inherited fields are visited too. The loop ends
	    // when there is no base streamer or when it returns itself.
	    StreamerSupport n = s.getBaseClassStreamer();
	    s = n == s ? null : n;
	}
    }
    /** Tells the observers that this component changed, for example its read-only state. */
    public void notifyChanged() {
	notifyChanged(ChangeNotification.update());
    }

    /** Tells the observers that the status bits in mask changed. */
    public void notifyChanged(int mask) {
	notifyChanged(ChangeNotification.status(this, mask));
    }

    /**
     * Sets or clears the status bits on this component and on every object below it, telling the
     * observers of each.
     */
    public void setAllStatusNotify(final int bits, final boolean on) {
	// traverse always answers true, so every object in the tree is visited. visit acts only on
	// BaseClass objects.
	getStreamer().traverseDepthFirst(this, true, new TraversalController() {
		public boolean traverse(Object o, ApibTraverser t) {
		    return true;
		}
		public void visit(Object o, ApibTraverser t) {
		    if (o instanceof BaseClass)
			((BaseClass) o).setStatusNotify(bits, on);
		}
	    });
    }
//  %%  STREAMER class declaration
    static class __SS extends StreamerSupport {
	BAPI_Filename defaultFilename;
	public Base getDefaultInstance()	{return defaultFilename; }

	/**
	 * These arrays are parallel and indexed by field number; they must keep the same order and
	 * length of 15.
	 */
	private String[] fieldNames = {":version", ":slot1", ":superclass", ":doc", ":name", ":filename", ":label", ":type", ":external", ":java", ":loadName", ":hasRefs", ":isClean", ":toBeDeleted", ":read_only" };
	private String[] displayNames = { "Version", ":slot1", "Extends", "Documentation", "Name", "File", "Label", "Type", ":external", "Java", ":loadName", ":hasRefs", ":isClean", ":toBeDeleted", "Read Only" };
	private boolean[] transientFlags = { false, false, false, false, false, false, false, false, false, false, true, true, true, true, true };
	private boolean[] staticFlags = new boolean[15];
	private boolean[] hiddenFlags = new boolean[15];
	/**
	 * Type codes match the reader: 3 getInt, 5 getBool, 8 getString, 9 getObject, 15 getFilename.
	 */
	private int[] fieldTypes = { 3, 8, 8, 9, 8, 15, 8, 8, 9, 9, 8, 5, 5, 5, 5 };
	private EnumInfo[] enumInfos = { null,null,null,null,null,null,null,null,null,null,null,null,null,null,null };
	private String[] fieldComments = { null,null,null,null,null,null,null,null,null,null,null,null,null,null,null };
	private StreamerSupport[][] allowed = { null,null,null,null,null,null,null,null,null,null,null,null,null,null,null };
	/**
	 * Subtypes are named only for the object fields 3, 8 and 9.
	 */
	private String[] fieldSubtypes = { null,null,null, "BAPI_Text", null,null,null,null, "aos.apib.Base", "BAPI_Java", null,null,null,null,null };

	public __SS() {
	    __type = "BAPI_Filename";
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
	    defaultFilename = (BAPI_Filename) newInstance();
	    setStreamedType(defaultFilename.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(defaultFilename.getClass());
	}
	protected void init() {
	    setup();
	    defaultFilename.__init__BAPI_Filename();
	}
	public boolean isDummy() { return false; }
//      %%   READER
	public Base new_instance() {
		return new BAPI_Filename();
	}
	public Base[] new_array(int size) {
		return new BAPI_Filename[size];
	}

	public boolean read(InStream in, Base object) {
	    int i = -1;
	    while ((i = in.nextField(i, this)) >= 0) {
		if (!readField(in, object, i))	return false;
	    }
	    return true; 
	}

	/**
	 * Numbers 0 to 14 are this class's own fields and 15 reads the base classes.
	 */
	public boolean readField(InStream in, Base object, int fieldN) {
	    // With 15 own fields, 15 itself is the base-class block. 16 goes to the base streamer as
	    // its field 0.
	    if (fieldN > __field_names.length) {
		return getBaseClassStreamer().readField(in, object, fieldN-__field_names.length-1);
	    }
	    BAPI_Filename oo = (BAPI_Filename)object;
	    switch(fieldN) {
	    case 15: {
		in.readBaseClasses(object, this, 0);
		break;
	    }
	    case 0: {
		oo.version = in.getInt();
		break;
	    }
	    case 1: {
		oo.slot1 = in.getString(false);
		break;
	    }
	    case 2: {
		oo.superclass = in.getString(false);
		break;
	    }
	    case 3: {
		oo.doc = (BAPI_Text) (in.getObject(__allowed[3]));
		break;
	    }
	    case 4: {
		oo.name = in.getString(false);
		break;
	    }
	    case 5: {
		// The file name has its own type code, 15, and is read with getFilename rather than
		// getString. The writer uses putFilename to match.
		oo.filename = in.getFilename();
		break;
	    }
	    case 6: {
		oo.label = in.getString(false);
		break;
	    }
	    case 7: {
		oo.type = in.getString(false);
		break;
	    }
	    case 8: {
		oo.external = in.getObject(__allowed[8]);
		break;
	    }
	    case 9: {
		oo.java = (BAPI_Java) (in.getObject(__allowed[9]));
		break;
	    }
	    case 10: {
		oo.loadName = in.getString(false);
		break;
	    }
	    case 11: {
		oo.hasRefs = in.getBool();
		break;
	    }
	    case 12: {
		oo.isClean = in.getBool();
		break;
	    }
	    case 13: {
		oo.toBeDeleted = in.getBool();
		break;
	    }
	    case 14: {
		oo.read_only = in.getBool();
		break;
	    }
            default: 
		if (fieldN < 0 || fieldN > 15) {
		    in.error("Reader for BAPI_Filename: illegal field number:" + fieldN);
		    return false;
		}
             }
	    return true;
	}
//  %%  WRITER
	public boolean write(OutStream out, Base object) {
		BAPI_Filename oo = (BAPI_Filename)object;
		int i = -1;
		while ((i = out.nextField(i, this)) >= 0) 
			switch(i) {
			case 0:
				out.putInt(oo.version, i, defaultFilename.version, this);
				break;
			case 1:
				out.putString(oo.slot1, i, defaultFilename.slot1, this);
				break;
			case 2:
				out.putString(oo.superclass, i, defaultFilename.superclass, this);
				break;
			case 3:
				out.putObject(oo.doc, i, defaultFilename.doc, this);
				break;
			case 4:
				out.putString(oo.name, i, defaultFilename.name, this);
				break;
			case 5:
				out.putFilename(oo.filename, i, defaultFilename.filename, this);
				break;
			case 6:
				out.putString(oo.label, i, defaultFilename.label, this);
				break;
			case 7:
				out.putString(oo.type, i, defaultFilename.type, this);
				break;
			case 8:
				out.putObject(oo.external, i, defaultFilename.external, this);
				break;
			case 9:
				out.putObject(oo.java, i, defaultFilename.java, this);
				break;
			case 15:
				out.writeBaseClasses(object, this);
				break;
			default:
				// Transient fields (10 to 14) are never written.
				if (i < 0 || i > 15) {
					out.error("Writer for BAPI_Filename: illegal field number:" + i);
					return false;
				}
			}
		return true;
	}
//  %%  ISDEFAULT
	public boolean isDefault(Base object) {
		BAPI_Filename oo = (BAPI_Filename)object;
		if (oo.filename != defaultFilename.filename) {
			if (oo.filename == null) return false;
			if (defaultFilename.filename == null) return false;
			if (!oo.filename.equals(defaultFilename.filename)) return false;
		}
		if (oo.name != defaultFilename.name) {
			if (oo.name == null) return false;
			if (defaultFilename.name == null) return false;
			if (!oo.name.equals(defaultFilename.name)) return false;
		}
		if (oo.type != defaultFilename.type) {
			if (oo.type == null) return false;
			if (defaultFilename.type == null) return false;
			if (!oo.type.equals(defaultFilename.type)) return false;
		}
		// java and doc are compared by identity. A different object with the same contents is not
		// the default.
		if (oo.java != defaultFilename.java)		return false;
		if (oo.doc != defaultFilename.doc)		return false;
		if (oo.label != defaultFilename.label) {
			if (oo.label == null) return false;
			if (defaultFilename.label == null) return false;
			if (!oo.label.equals(defaultFilename.label)) return false;
		}
		if (oo.superclass != defaultFilename.superclass) {
			if (oo.superclass == null) return false;
			if (defaultFilename.superclass == null) return false;
			if (!oo.superclass.equals(defaultFilename.superclass)) return false;
		}
		if (oo.version != defaultFilename.version)	return false;
		if (oo.slot1 != defaultFilename.slot1) {
			if (oo.slot1 == null) return false;
			if (defaultFilename.slot1 == null) return false;
			if (!oo.slot1.equals(defaultFilename.slot1)) return false;
		}
		// external is compared by identity as well; only null matches a null default.
		if (oo.external != defaultFilename.external)	return false;
		if (baseclasses != null && baseclasses.length==1)
			return baseclasses[0].isDefault(object);
		return true;
	}
//  %%  findNonApib 
	public void findNonApib(OutStream out, Base object) {
		BAPI_Filename oo = (BAPI_Filename) object;
		// Only the object fields can hold other objects, so only java, doc and external are
		// checked here.
		checkNonApibObj(out, oo.java);
		checkNonApibObj(out, oo.doc);
		checkNonApibObj(out, oo.external);
		if (baseclasses != null && baseclasses.length==1)
			baseclasses[0].findNonApib(out, object);
	}
    }
}
