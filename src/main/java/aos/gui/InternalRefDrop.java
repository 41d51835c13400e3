/*
 * A streamable type with no fields of its own, layered on DropDef, whose nested __SS streamer
 * describes an empty field list and hands every real field to the base-class streamer. The static
 * streamer registers itself under "InternalRefDrop" when the class loads. Each constructor call
 * runs streamer.setup() first, which builds the default instance once; initialize() then runs only
 * after StreamerSupport.initialized is set. Field slot 0 stands for the base classes, so reading,
 * writing, default checks and findNonApib all pass through to the single base streamer.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

public
class InternalRefDrop extends  DropDef implements Base, java.io.Serializable {
public InternalRefDrop() {
		streamer.setup();
		getStreamer();
		if(!StreamerSupport.initialized) return;
			initialize();
	} // constructor

	void initialize() {}

	public StreamerSupport getStreamer() { return streamer; }
	public static final __SS streamer = new __SS();

	/**
	 * setup() runs first so the streamer's base classes are known before Util hashes the object
	 * through them.
	 */
	public int hashCode() { streamer.setup(); return aos.apib.Util.hashCode(this); }

	public boolean equals(Object obj) {
		if(!(obj instanceof aos.apib.Base)) return false;
		return aos.apib.Util.equals(this, (aos.apib.Base)obj);
	}
static class __SS extends aos.apib.StreamerSupport {

	/**
	 * Built lazily by setup(), so it stays null until the first constructor call or init().
	 */
	InternalRefDrop		defaultInstance = null;

	public Base getDefaultInstance() {
		return defaultInstance;
	}

	private String	 [] fieldNames = new String[]{};
	private String	 [] displayNames = new String[]{};
	private boolean	 [] fieldTransient = new boolean[]{};
	private boolean	 [] fieldStatic = new boolean[]{};
	private boolean 	 [] fieldHidden = new boolean[]{};
	private int		 [] fieldTypes = new int[]{};
	private EnumInfo  [] enumInfos = new EnumInfo[]{};
	private String	 [] fieldComments = new String[]{};
	private StreamerSupport[][] allowed = new StreamerSupport[][]{};
	private String	 [] fieldSubtypes = new String[]{};

	public __SS() {
		__type = "InternalRefDrop";
		__icon = null;
		__comment = null;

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
		// Registration happens while the static streamer field is first built, before any instance
		// exists.
		register(__type, this);
	}


	private boolean setupDone = false;

	protected void setup() {
		if(setupDone) return;
		// The flag is set before newInstance() because that call runs the constructor, which calls
		// setup() again; setting it afterwards would recurse without end.
		setupDone = true;

		defaultInstance = (InternalRefDrop)newInstance();
		setStreamedType(defaultInstance.getClass());
		baseclasses = findBaseStreamer(defaultInstance.getClass());
	}
	
	protected void init() {
		setup();
		// init() rather than the constructor runs initialize() on the default instance when
		// StreamerSupport.initialized was still false at construction.
		defaultInstance.initialize();
	}

	public boolean isDummy() { return false; }

	public aos.apib.Base new_instance() {
		return new InternalRefDrop();
	}
	public aos.apib.Base[] new_array(int size) {
		return new InternalRefDrop[size];
	}
	public boolean read(InStream os, Base obj)  {
		int fieldnum = -1;
		while ((fieldnum = os.nextField(fieldnum, this)) >= 0)
			if(!readField(os, obj, fieldnum)) return false;
		return true;
	}

	public boolean readField(InStream os, Base obj, int fieldnum) {
		// With no own fields, __field_names.length is 0, so any field number from 1 up goes to the
		// base streamer shifted by one: field 3 becomes base field 2.
		if(fieldnum > __field_names.length)
			return getBaseClassStreamer().readField(os, obj, fieldnum - __field_names.length - 1);
		InternalRefDrop download = (InternalRefDrop)obj;
		switch(fieldnum) {
			// Slot 0 reads the whole base-class part in one step.
			case 0: os.readBaseClasses(obj, this, 0); break;
			default: if(fieldnum < 0 || fieldnum > 0)
				 { os.error("Reader for InternalRefDrop: illegal field number:"+fieldnum);
				 return false;
		}
		}
		return true;
	}

	public boolean write(OutStream os, Base obj) {
		InternalRefDrop download = (InternalRefDrop)obj;
		int fieldnum = -1;
		while ((fieldnum = os.nextField(fieldnum, this)) >= 0)
			switch(fieldnum) {
			case 0: os.writeBaseClasses(obj,this); break;
			// Only slot 0 is accepted here; any other number from nextField stops the write with
			// an error.
			default: if(fieldnum < 0 || fieldnum > 0) { os.error("Writer for InternalRefDrop: illegal field number:"+fieldnum); return false; }
			}
		return true;
	}
	public boolean isDefault(Base obj) {
		InternalRefDrop download = (InternalRefDrop)obj;
		// Without own fields, the object is default exactly when its single base part is; with no
		// single base streamer it counts as default.
		if(baseclasses != null && baseclasses.length == 1)
			return baseclasses[0].isDefault(obj);
		return true;
	}

	public void findNonApib(OutStream os, Base obj) {
		InternalRefDrop download = (InternalRefDrop)obj;
		if(baseclasses != null && baseclasses.length == 1)
			baseclasses[0].findNonApib(os, obj);
	}
}
}
