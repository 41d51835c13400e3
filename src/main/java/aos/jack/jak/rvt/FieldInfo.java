package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

//
// What the debugger shows of one object of the inspected process: its id, its type, the value
// shown for it, the ids of its children (hex, separated by ':') and their number.
//
public class FieldInfo
    implements Base, Serializable
{
/**
 * One streamer for the class, registered under the type name FieldInfo when built.
 */
public static final __SS streamer = new __SS();
public StreamerSupport getStreamer() { return streamer; }
public long id;
public java.lang.String type;
public java.lang.String value;
public java.lang.String refs;
public int children;
/**
 * setup runs first so that Util sees the streamer with its default instance.
 */
public int hashCode() { streamer.setup(); return Util.hashCode(this); }
public boolean equals(Object other) { if (!(other instanceof Base)) return false; return Util.equals(this, (Base)other); }

public FieldInfo ()  { 
streamer.setup();
getStreamer();
}

static class __SS extends StreamerSupport { 
aos.jack.jak.rvt.FieldInfo defaultInstance = null; 
public Base getDefaultInstance() { return defaultInstance; }
/**
 * The order fixes the field numbers, id 0 to children 4; read, write and fieldTypes must keep it.
 */
private String[] fieldNames = {":id", ":type", ":value", ":refs", ":children"};
/**
 * No field is static, hidden or transient, so one all-false array serves all three.
 */
private boolean[] noFlags = new boolean[5];
private int[] fieldTypes = {4, 8, 8, 8, 3};
public __SS() { 
__type = "FieldInfo";
__field_names = fieldNames;
__display_names = fieldNames;
__field_types = fieldTypes;
__field_static = noFlags;
__field_hidden = noFlags;
__field_transient = noFlags;
__field_subtypes = new String[5];
__field_comments = new String[5];
__enuminfos = new EnumInfo[5];
__allowed = new StreamerSupport[5][];
register(__type, this); }
private boolean setupDone = false;
protected void setup(){ 
// If newInstance builds a FieldInfo, its constructor calls setup again; the flag, set first, stops
// the recursion.
if(setupDone)
return;
setupDone=true;
defaultInstance = (FieldInfo) newInstance();
setStreamedType(defaultInstance.getClass());
baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init(){
setup();
}
public boolean isDummy(){ return false; }

public Base new_instance(){
return new aos.jack.jak.rvt.FieldInfo();
}
public Base[] new_array(int size){
return new aos.jack.jak.rvt.FieldInfo[size];
}
 
public boolean read(InStream s, Base base) { 
int f = -1;
while ((f = s.nextField(f, this))>=0) {
if(!readField(s, base, f))
return false;
}
return true;
}

public boolean readField(InStream s, Base base, int f) { 
// Numbers past the base reference go to the base class streamer, shifted by 6: 6 becomes 0.
if(f>__field_names.length)
return getBaseClassStreamer().readField(s, base,f-__field_names.length-1);
FieldInfo m = (FieldInfo)base; 
switch (f) { 
case 0 : m.id = s.getLong(); break; 
case 1 : m.type = s.getString(false); break; 
case 2 : m.value = s.getString(false); break; 
case 3 : m.refs = s.getString(false); break; 
case 4 : m.children = s.getInt(); break; 
// Field 5, one past the own fields, carries the base class part.
case 5 : /* [BASE-REF]*/
s.readBaseClasses(base, this, 0);
break; 
default: 
s.error("Reader for FieldInfo: illegal field number:"+f);
return false;
}
return true; }
 
public boolean write(OutStream s, Base base) { 
FieldInfo m = (FieldInfo)base; 
int f = -1;
while ((f = s.nextField(f, this))>=0) { 
switch (f) { 
// Each put also gets the default instance's value, which exists only after setup.
case 0 : s.putLong(m.id, f, defaultInstance.id, this); break; 
case 1 : s.putString(m.type, f, defaultInstance.type, this); break; 
case 2 : s.putString(m.value, f, defaultInstance.value, this); break; 
case 3 : s.putString(m.refs, f, defaultInstance.refs, this); break; 
case 4 : s.putInt(m.children, f, defaultInstance.children, this); break; 
case 5 : /* [BASE-REF]*/
s.writeBaseClasses(base, this);
break; 
default: 
s.error("Writer for FieldInfo: illegal field number:"+f);
return false;
}
}
return true; }

public boolean isDefault(Base base) { 
FieldInfo m = (FieldInfo) base;
// True for a freshly built FieldInfo: every field zero or null.
return m.id == 0 && m.type == null && m.value == null && m.refs == null && m.children == 0; }

public void findNonApib(OutStream s, Base base) { 
}
}
}
