package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.dci.Addressable;
import aos.dci.Message;

import java.io.Serializable;

//
// A request of VisualData to the debugger side (VisualServer) of another process's portal:
// cmd is poll, stop, cont, step, inspect (id, inspector, arg), discard (id), discardAll or
// watch (id, flag). The reply is the answer of VisualServer.
//
public class VisualRequest extends Message
    implements Base, Serializable
{
public static final __SS streamer = new __SS();
public StreamerSupport getStreamer() { return streamer; }
public java.lang.String cmd;
/**
 * id is 0 for commands that name no object.
 */
public long id;
public boolean flag;
public java.lang.String inspector;
public Base arg;
public int hashCode() { streamer.setup(); return Util.hashCode(this); }
public boolean equals(Object other) { if (!(other instanceof Base)) return false; return Util.equals(this, (Base)other); }

public VisualRequest ()  { 
streamer.setup();
getStreamer();
}

public VisualRequest (String cmd, long id) {
this();
this.cmd = cmd;
// The other fields keep their defaults, which write compares against.
this.id = id;
}

public Object process(Addressable addressable) {
// Only a VisualServer answers; any other addressable gets null.
return (addressable instanceof VisualServer) ? ((VisualServer)addressable).answer(this) : null;
}

static class __SS extends StreamerSupport { 
aos.jack.jak.rvt.VisualRequest defaultInstance = null; 
public Base getDefaultInstance() { return defaultInstance; }
/**
 * The order fixes the field numbers: 0 to 4 are these fields and 5 is the base-class slot.
 */
private String[] fieldNames = {":cmd", ":id", ":flag", ":inspector", ":arg"};
private boolean[] noFlags = new boolean[5];
private int[] fieldTypes = {8, 4, 5, 8, 9};
public __SS() { 
__type = "VisualRequest";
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
if(setupDone)
return;
setupDone=true;
defaultInstance = (VisualRequest) newInstance();
setStreamedType(defaultInstance.getClass());
baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init(){
setup();
}
public boolean isDummy(){ return false; }

public Base new_instance(){
return new aos.jack.jak.rvt.VisualRequest();
}
public Base[] new_array(int size){
return new aos.jack.jak.rvt.VisualRequest[size];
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
 * Numbers above the local field count go to the Message streamer (msgfrom, msgto).
 */
public boolean readField(InStream s, Base base, int f) { 
// With five fields, f=7 becomes 1 in the base streamer.
if(f>__field_names.length)
return getBaseClassStreamer().readField(s, base,f-__field_names.length-1);
VisualRequest m = (VisualRequest)base; 
switch (f) { 
case 0 : m.cmd = s.getString(false); break; 
case 1 : m.id = s.getLong(); break; 
case 2 : m.flag = s.getBool(); break; 
case 3 : m.inspector = s.getString(false); break; 
case 4 : m.arg = s.getObject(__allowed[4]); break; 
case 5 : /* [BASE-REF]*/
s.readBaseClasses(base, this, 0);
break; 
default: 
s.error("Reader for VisualRequest: illegal field number:"+f);
return false;
}
return true; }
 
public boolean write(OutStream s, Base base) { 
VisualRequest m = (VisualRequest)base; 
int f = -1;
while ((f = s.nextField(f, this))>=0) { 
switch (f) { 
case 0 : s.putString(m.cmd, f, defaultInstance.cmd, this); break; 
// The default id of 0 is passed for the writer's comparison.
case 1 : s.putLong(m.id, f, defaultInstance.id, this); break; 
case 2 : s.putBool(m.flag, f, defaultInstance.flag, this); break; 
case 3 : s.putString(m.inspector, f, defaultInstance.inspector, this); break; 
case 4 : s.putObject(m.arg, f, defaultInstance.arg, this); break; 
case 5 : /* [BASE-REF]*/
s.writeBaseClasses(base, this);
break; 
default: 
s.error("Writer for VisualRequest: illegal field number:"+f);
return false;
}
}
return true; }

public boolean isDefault(Base base) { 
VisualRequest m = (VisualRequest) base;
if (m.cmd != null || m.id != 0 || m.flag || m.inspector != null || m.arg != null) return false;
// The Message fields count only when there is exactly one base streamer.
return (baseclasses == null) || (baseclasses.length != 1) || baseclasses[0].isDefault(base); }

public void findNonApib(OutStream s, Base base) { 
}
}
}
