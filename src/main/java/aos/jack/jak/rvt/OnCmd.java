package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

//
// A command for the inspected process (given to ClassExecutor): when the object id (hex) is
// updated ("onUpdate"; "never" drops it), run the Inspector named by command on it, with arg.
//
public class OnCmd
    implements Base, Serializable
{
public static final __SS streamer = new __SS();
public StreamerSupport getStreamer() { return streamer; }
public java.lang.String id;
public java.lang.String when;
public java.lang.String command;
public Base arg;
public int hashCode() { streamer.setup(); return Util.hashCode(this); }
public boolean equals(Object other) { if (!(other instanceof Base)) return false; return Util.equals(this, (Base)other); }

public OnCmd ()  { 
streamer.setup();
getStreamer();
}

/**
 * arg is cast to Base, so a non-Base argument throws ClassCastException here; null passes through.
 */
public OnCmd (String id, String when, String command, Object arg) {
this();
this.id = id;
this.when = when;
this.command = command;
this.arg = (Base)arg;
}

static class __SS extends StreamerSupport { 
aos.jack.jak.rvt.OnCmd defaultInstance = null; 
public Base getDefaultInstance() { return defaultInstance; }
/**
 * The order here fixes the field numbers that read and write use: 0 to 3 are these fields, and 4
 * is the base-class slot.
 */
private String[] fieldNames = {":id", ":when", ":command", ":arg"};
private boolean[] noFlags = new boolean[4];
private int[] fieldTypes = {8, 8, 8, 9};
public __SS() { 
__type = "OnCmd";
__field_names = fieldNames;
__display_names = fieldNames;
__field_types = fieldTypes;
__field_static = noFlags;
__field_hidden = noFlags;
__field_transient = noFlags;
__field_subtypes = new String[4];
__field_comments = new String[4];
__enuminfos = new EnumInfo[4];
__allowed = new StreamerSupport[4][];
register(__type, this); }
private boolean setupDone = false;
protected void setup(){ 
if(setupDone)
return;
// This is set before newInstance, so any setup call made while the default instance is being built
// returns at once.
setupDone=true;
defaultInstance = (OnCmd) newInstance();
setStreamedType(defaultInstance.getClass());
baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init(){
setup();
}
public boolean isDummy(){ return false; }

public Base new_instance(){
return new aos.jack.jak.rvt.OnCmd();
}
public Base[] new_array(int size){
return new aos.jack.jak.rvt.OnCmd[size];
}
 
public boolean read(InStream s, Base base) { 
int f = -1;
while ((f = s.nextField(f, this))>=0) {
if(!readField(s, base, f))
return false;
}
return true;
}

/**
 * Numbers above the field count go to the base-class streamer, shifted by the count plus one; with
 * four fields, f=6 becomes 1 there.
 */
public boolean readField(InStream s, Base base, int f) { 
if(f>__field_names.length)
return getBaseClassStreamer().readField(s, base,f-__field_names.length-1);
OnCmd m = (OnCmd)base; 
switch (f) { 
case 0 : m.id = s.getString(false); break; 
case 1 : m.when = s.getString(false); break; 
case 2 : m.command = s.getString(false); break; 
case 3 : m.arg = s.getObject(__allowed[3]); break; 
case 4 : /* [BASE-REF]*/
s.readBaseClasses(base, this, 0);
break; 
default: 
s.error("Reader for OnCmd: illegal field number:"+f);
return false;
}
return true; }
 
public boolean write(OutStream s, Base base) { 
OnCmd m = (OnCmd)base; 
int f = -1;
while ((f = s.nextField(f, this))>=0) { 
switch (f) { 
// The default instance's value is passed so the writer can compare each field against it.
case 0 : s.putString(m.id, f, defaultInstance.id, this); break; 
case 1 : s.putString(m.when, f, defaultInstance.when, this); break; 
case 2 : s.putString(m.command, f, defaultInstance.command, this); break; 
case 3 : s.putObject(m.arg, f, defaultInstance.arg, this); break; 
case 4 : /* [BASE-REF]*/
s.writeBaseClasses(base, this);
break; 
default: 
s.error("Writer for OnCmd: illegal field number:"+f);
return false;
}
}
return true; }

public boolean isDefault(Base base) { 
OnCmd m = (OnCmd) base;
// Default means all four fields are null; base classes are not consulted.
return m.id == null && m.when == null && m.command == null && m.arg == null; }

public void findNonApib(OutStream s, Base base) { 
}
}
}
