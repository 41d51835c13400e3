/*
 * Holds a named drop definition (a name, a drop flag and a list of allowed AString entries) and
 * gives it a nested streamer that reads, writes and compares those three fields by index against a
 * lazily built default instance. The streamer is created once per class and registers itself under
 * the type name "DropDef". The constructor, hashCode and the streamer's init all run its setup
 * first, so the default instance exists before any field is written or compared.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public  class DropDef implements Base, Serializable{

    public static final __SS streamer = new __SS();
    public int hashCode() { streamer.setup(); return Util.hashCode(this); }
    public boolean equals(Object o) { if(!(o instanceof Base)) return false; return Util.equals(this, (Base)o); }
    public StreamerSupport getStreamer() { return streamer; }

    public String defname;
    public boolean allowsDrop;
    public AString[] allowed;    

    /**
     * Fields keep their Java defaults while StreamerSupport is not yet initialized; otherwise
     * initDefaults sets allowsDrop to true.
     */
    public DropDef() {
	streamer.setup();
	getStreamer();
	if (!StreamerSupport.initialized) return;
	initDefaults();
    }

    void initDefaults() {
	allowsDrop = true;
    }

    static class __SS extends StreamerSupport {

	DropDef defaultInstance = null;

	public Base getDefaultInstance() { 
	    return defaultInstance;
	}

	/**
	 * These parallel arrays are indexed by field number, so each must keep three entries in the
	 * same order as the cases in readField and write.
	 */
	private String[]fieldNames = {
 ":defname", ":allowsDrop", ":allowed"	};
	private String[]displayNames = {
 ":defname", ":allowsDrop", ":allowed"	};
	private boolean[]transientFlags = {
 false, false, false	};
	private boolean[]staticFlags = {
 false, false, false	};
	private boolean[]hiddenFlags = {
 false, false, false	};
	private int[]fieldTypes = {
 8, 5, 10	};
	private EnumInfo[]enumInfos = {
 null, null, null	};
	private String[]fieldComments = {
 null, null, null	};
	private StreamerSupport[][] allowedStreamers = {
 null,  null, null	};
	private String[]fieldSubtypes = {
 null, null, "AString"	};

	public __SS() {
	    __type = "DropDef";
	    __icon = null;
	    __comment = null;
	    __field_names     = fieldNames;
	    __display_names   = displayNames;
	    __field_types     = fieldTypes;     
	    __field_static    = staticFlags;    
	    __field_hidden    = hiddenFlags;    
	    __field_transient = transientFlags; 
	    __field_subtypes  = fieldSubtypes;  
	    __field_comments = fieldComments; 
	    __enuminfos   = enumInfos; 
	    __allowed     = allowedStreamers;
	    register( __type, this );
	}

	/**
	 * setupDone is raised before newInstance, so any nested call to setup made while the default
	 * instance is being built returns at once instead of recursing.
	 */
	private boolean setupDone = false;
	protected void setup() {
	    if(setupDone) return;
	    setupDone = true;
	    defaultInstance = (DropDef)newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = findBaseStreamer(defaultInstance.getClass());
	}
	protected void init() {
	    setup();
	    defaultInstance.initDefaults();
	}

	public boolean isDummy() {
	    return false;
	}

	public Base new_instance() {
	    return new DropDef();
	}

	public Base[] new_array(int dim) {
	    return new DropDef[dim];
	}

	public boolean read(InStream s, Base obj) {
	    int i = -1;
	    while ((i = s.nextField(i, this)) >= 0)
		if (!readField(s, obj, i))
		    return false;
	    return true;
	}

	/**
	 * Indexes above the field count belong to the base class: with three fields, i = 4 becomes 4 -
	 * 3 - 1 = 0 there, while i = 3 is the slot that reads the base classes themselves.
	 */
	public boolean readField(InStream s, Base obj, int i) {
	    if (i > __field_names.length)
		return getBaseClassStreamer().readField(s,obj,i-__field_names.length-1);
		DropDef o = (DropDef)obj;
	    switch (i) {
		case  0: o.defname = s.getString(false); break;
		case  1: o.allowsDrop = s.getBool(); break;
		case  2: o.allowed = (AString[])s.getAggregate(
		    AString.streamer,__allowed[2]); break;
		case  3: s.readBaseClasses(obj, this, 0); break;
		default: if (i < 0 || i > 3) 
		    s.error("Reader for DropDef: illegal field number:"+i);
		    return false;
	    }
	    return true;
	}

	/**
	 * Each put call receives the default instance's value for the same field, together with the
	 * field number and this streamer.
	 */
	public boolean write(OutStream s, Base obj) {
	    int i = -1;
	    DropDef o = (DropDef)obj;
	    while ((i=s.nextField(i, this))>=0) {
		switch (i) {
		    case  0: s.putString(o.defname, i, defaultInstance.defname, this); break;
		    case  1: s.putBool(o.allowsDrop, i, defaultInstance.allowsDrop, this); break;
		    case  2: s.putAggregate(o.allowed, i, defaultInstance.allowed, this); break;
		    case  3: s.writeBaseClasses(obj, this); break;
		    default: if (i < 0 || i > 3) 
			s.error("Writer for DropDef: illegal field number:"+i);
		return false;
		}
	    }
	    return true;
	}

	/**
	 * Strings match when they are the same reference or equal. Arrays match when they are the same
	 * reference or both non-null and empty, so a non-empty array that is not the default's own
	 * reference is reported as non-default.
	 */
	public boolean isDefault(Base obj) {
	    DropDef o = (DropDef)obj;
	    if (o.defname!=defaultInstance.defname) {
		if (o.defname==null) return false;
		if (defaultInstance.defname==null) return false;
		if (!o.defname.equals(defaultInstance.defname)) return false;
	    }
	    if (o.allowsDrop != defaultInstance.allowsDrop) return false;
	    if (o.allowed!=defaultInstance.allowed) {
		if (o.allowed==null) return false;
		if (defaultInstance.allowed==null) return false;
		if (o.allowed.length!=0) return false;
		if (defaultInstance.allowed.length!=0) return false;
	    }
	    // With exactly one base class, the answer also depends on that base streamer's own default
	    // check.
	    if( baseclasses != null && baseclasses.length == 1)
		return baseclasses[0].isDefault(obj);
	    return true;
	}

	public void findNonApib(OutStream s, Base obj) {
	    DropDef o = (DropDef)obj;
		checkNonApibAgg(s,o.allowed);
	    if( baseclasses != null && baseclasses.length == 1)
		baseclasses[0].findNonApib(s,obj);
	}
    }
}
