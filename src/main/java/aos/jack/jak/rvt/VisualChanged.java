package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;
import java.util.Vector;

//
// The answer to a poll: the state of the inspected process (0 running, 1 stepping, 2 stopped)
// and the FieldInfos of the watched objects that changed since the last poll, and the trace
// records (oOP0Cnin) made since then.
//
public class VisualChanged
    implements Base, Serializable
{
public static final __SS streamer = new __SS();
public StreamerSupport getStreamer() { return streamer; }
public int state;
/**
 * Both Vectors are never null after construction or read, since write and isDefault call size() on
 * them.
 */
public Vector changedObjects = new Vector();
public Vector traces = new Vector();
public int hashCode() { streamer.setup(); return Util.hashCode(this); }
public boolean equals(Object other) { if (!(other instanceof Base)) return false; return Util.equals(this, (Base)other); }

public VisualChanged ()  { 
streamer.setup();
getStreamer();
}

static class __SS extends StreamerSupport { 
aos.jack.jak.rvt.VisualChanged defaultInstance = null; 
public Base getDefaultInstance() { return defaultInstance; }
/**
 * The order fixes the field numbers: 0 to 2 are these fields and 3 is the base-class slot.
 */
private String[] fieldNames = {":state", ":changedObjects", ":traces"};
private boolean[] noFlags = new boolean[3];
private int[] fieldTypes = {3, 10, 10};
/**
 * These name the element types of the two aggregates.
 */
private String[] fieldSubtypes = {null, "FieldInfo", "oOP0Cnin"};
public __SS() { 
__type = "VisualChanged";
__field_names = fieldNames;
__display_names = fieldNames;
__field_types = fieldTypes;
__field_static = noFlags;
__field_hidden = noFlags;
__field_transient = noFlags;
__field_subtypes = fieldSubtypes;
__field_comments = new String[3];
__enuminfos = new EnumInfo[3];
__allowed = new StreamerSupport[3][];
register(__type, this); }
private boolean setupDone = false;
protected void setup(){ 
if(setupDone)
return;
setupDone=true;
defaultInstance = (VisualChanged) newInstance();
setStreamedType(defaultInstance.getClass());
baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init(){
setup();
}
public boolean isDummy(){ return false; }

public Base new_instance(){
return new aos.jack.jak.rvt.VisualChanged();
}
public Base[] new_array(int size){
return new aos.jack.jak.rvt.VisualChanged[size];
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
if(f>__field_names.length)
return getBaseClassStreamer().readField(s, base,f-__field_names.length-1);
VisualChanged m = (VisualChanged)base; 
switch (f) { 
case 0 : m.state = s.getInt(); break; 
case 1 : 
// A fresh Vector replaces the old one rather than appending to it; a null aggregate leaves it
// empty.
m.changedObjects = new Vector();
Base[] a = s.getAggregate(FieldInfo.streamer, __allowed[1]);
for (int i = 0; a != null && i < a.length; i++)
m.changedObjects.addElement(a[i]);
break; 
case 2 : 
m.traces = new Vector();
Base[] t = s.getAggregate(oOP0Cnin.streamer, __allowed[2]);
for (int i = 0; t != null && i < t.length; i++)
m.traces.addElement(t[i]);
break; 
case 3 : /* [BASE-REF]*/
s.readBaseClasses(base, this, 0);
break; 
default: 
s.error("Reader for VisualChanged: illegal field number:"+f);
return false;
}
return true; }
 
public boolean write(OutStream s, Base base) { 
VisualChanged m = (VisualChanged)base; 
int f = -1;
while ((f = s.nextField(f, this))>=0) { 
switch (f) { 
case 0 : s.putInt(m.state, f, defaultInstance.state, this); break; 
case 1 : 
// copyInto throws ArrayStoreException if an element is not a FieldInfo.
FieldInfo[] a = new FieldInfo[m.changedObjects.size()];
m.changedObjects.copyInto(a);
s.putAggregate(a, f, null, this);
break; 
case 2 : 
// The same applies here: each element must be an oOP0Cnin.
oOP0Cnin[] t = new oOP0Cnin[m.traces.size()];
m.traces.copyInto(t);
s.putAggregate(t, f, null, this);
break; 
case 3 : /* [BASE-REF]*/
s.writeBaseClasses(base, this);
break; 
default: 
s.error("Writer for VisualChanged: illegal field number:"+f);
return false;
}
}
return true; }

public boolean isDefault(Base base) { 
VisualChanged m = (VisualChanged) base;
// A running process with no changes and no trace records counts as default.
return m.state == 0 && m.changedObjects.size() == 0 && m.traces.size() == 0; }

public void findNonApib(OutStream s, Base base) { 
}
}
}
