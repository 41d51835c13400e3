import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class Record implements Base, Serializable
{

	
	///
	/// Get the streamer for this type.
	///
	public StreamerSupport getStreamer() {
		return streamer;
	}
	
	///
	/// Simple hash-code implementation. Based on the "slot metadata" of this type.
	/// 
	public int hashCode () {
		//
		// We need to make sure that we are fully initialized. Otherwise
		// setup() may not have executed and the default object is
		// not set.
		//
		streamer.setup();
		return Util.hashCode (this);
	}
	
	///
	/// Simple equal implementation. Based on the "slot metadata" of this type.
	/// 
	public boolean equals (Object other) {
		if (other instanceof Base) {
			return Util.equals (this, (Base)other);
		}
		else {
			return false;
		}
	}

public static final __SS streamer = new __SS();
public java.lang.String name;

public java.lang.String address;

public int age;

public java.lang.String phone;


public Record() {
	streamer.setup();
	getStreamer();

	// Before the framework is initialized the constructor stops here and the fields keep their
	// Java defaults.
	if (!StreamerSupport.initialized) {
		return;
	}
	__init__Record();
}
void __init__Record() {
}

static class __SS extends StreamerSupport
{
	Record __def = null;
	
	public Base getDefaultInstance()
	{
		return __def;
	}
 

private String[] fieldNames= 
	{":name",   ":address",   ":age",   ":phone"};
private String[] displayNames= 
	{":name",   ":address",   ":age",   ":phone"};

    private boolean[] fieldTransient =
{    false,  false,  false,  false  };
    private boolean[] fieldStatic =
{    false,  false,  false,  false  };
    private boolean[] fieldHidden =
{    false,  false,  false,  false  };

private int[] fieldTypes = 
	{8,/*java.lang.String*/8,/*java.lang.String*/3,/*int*/8,/*java.lang.String*/};

private EnumInfo[] fieldEnuminfos =
	{null,null,null,null};
private String[] fieldComments =
	{"the person's name","the person's address","the persons age (whole numbers)","the person's phone-number"};
private StreamerSupport[][] allowed =
	{null,null,null,null};

private String[] fieldSubtypes =
	{null,null,null,null};

public __SS() 
{

	__type = "Record";
	__icon = null;
	__comment = "a Java class describing a 'Record'";
 
	__field_names = fieldNames;
	__display_names = displayNames;
	__field_types = fieldTypes;
	__field_static = fieldStatic;
	__field_hidden = fieldHidden;
	__field_transient = fieldTransient;
	__field_subtypes = fieldSubtypes;
	__field_comments = fieldComments;
	__enuminfos = fieldEnuminfos;
	__allowed = allowed;
	
	// register the streamer
	register(__type, this);
 
}

//
// Setup this streamer by creating the default object
//
private boolean setup_done = false;
protected void setup() {
	if (setup_done) return;
	//
	// These 2 lines MUST be set before calling newInstance
	//
	setup_done = true; // Set this before calling new object. You might get infinite recursion otherwise
	// newInstance() ends up in the Record constructor, which calls setup() again; the flag set
	// just above stops the recursion.
	__def = (Record)newInstance();

	//
	// Set class to be streamed
	//
	setStreamedType(__def.getClass());

	// 
	// Find base class and set the "baseclasses" which is used by most streamers.	
	//
	baseclasses = findBaseStreamer(__def.getClass());

}

//
// Init this default object
// 
protected void init() {
	//
	// This line MUST exist and must be FIRST
	//
	setup();
	__def.__init__Record();
}

// Not a dummy-streamer
public boolean isDummy() {
	return false;
}

// Create a new object of this type.
public Base new_instance() {
	return new Record();
}

// Create a new array of this type.
public Base[] new_array(int length) {
	return new Record[length];
}

//
//  Read object from stream
//
public boolean read(InStream ins,Base x) {
	int ft = -1;
	while((ft =ins.nextField(ft,this))>=0) {
		if (!readField(ins,x,ft)) return false;
	}
	return true;
}

//
//  Read field from stream
//
public boolean readField(InStream ins,Base x,int ft) {

	// Record has four field names, so numbers 5 and up go to the base streamer. Field 6 becomes
	// base field 0.
	if (ft > __field_names.length) {
		return getBaseClassStreamer().readField(ins,x,ft-(__field_names.length +1));
	}

	Record o = (Record)x;
	switch(ft) {
case 0: o.name = ins.getString(false);
break;
case 1: o.address = ins.getString(false);
break;
case 2: o.age = ins.getInt();
break;
case 3: o.phone = ins.getString(false);
break;
// Slot 4, one past the last name, holds the base-class part.
case 4: ins.readBaseClasses(x,this,0);
break;
	// Any number outside 0..4 is a stream error and stops the read.
	default: if (0<=ft && ft<=4) return true; // ignore stuff we don't know
		ins.error("Reader for Record: illegal field number:"+ft);
		return false;
	}
	return true;
}
	
//
//  Write object to outstream
//
public boolean write(OutStream outs,Base x) {
	Record o = (Record)x;
	int ft = -1;
	while((ft = outs.nextField(ft,this))>=0) {
		switch(ft) {
// Passing the default value lets the stream skip strings equal to the default object's.
case 0: outs.putString(o.name,ft,__def.name,this);
break;
case 1: outs.putString(o.address,ft,__def.address,this);
break;
case 2: outs.putInt(o.age,ft,__def.age,this);
break;
case 3: outs.putString(o.phone,ft,__def.phone,this);
break;
case 4: outs.writeBaseClasses(x,this);
break;
		default: if (0<=ft && ft<=4) continue; // ignore stuff we don't know
			outs.error("Writer for Record: illegal field number:"+ft);
			return false;
		}
	}
	return true;
}
//
//  Find out if standard default
//
public boolean isDefault(Base x) {
	Record o = (Record)x;
	// The strings are equal when both are null or they match by equals(); a null on only one side
	// means not default.
	if (o.name != __def.name) {
		if (o.name == null) return false;
		if (__def.name == null) return false;
		if (! o.name.equals(__def.name)) return false;
	}
	if (o.address != __def.address) {
		if (o.address == null) return false;
		if (__def.address == null) return false;
		if (! o.address.equals(__def.address)) return false;
	}
	if (o.age !=__def.age) return false;
	if (o.phone != __def.phone) {
		if (o.phone == null) return false;
		if (__def.phone == null) return false;
		if (! o.phone.equals(__def.phone)) return false;
	}
	// The base streamer decides only when there is exactly one; with none, the result rests on
	// these four fields.
	if (baseclasses != null && baseclasses.length == 1) {
		return baseclasses[0].isDefault(x);
	}
	return true;
}
//
// Walk object and tell 'outs' whatever you find interesting
// that is NOT stored with standard slot-meta-data
//
public void findNonApib(OutStream outs,Base x) {
	Record o = (Record)x;
	// Record keeps nothing outside its slots, so only a single base streamer is walked.
	if (baseclasses != null && baseclasses.length == 1) {
		baseclasses[0].findNonApib(outs,x);
	}
}
}
	
}
