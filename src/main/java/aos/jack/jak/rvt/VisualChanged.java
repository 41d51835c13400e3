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
// and the FieldInfos of the watched objects that changed since the last poll.
//
public class VisualChanged
    implements Base, Serializable
{
public static final __SS streamer = new __SS();
public StreamerSupport getStreamer() { return streamer; }
public int state;
public Vector changedObjects = new Vector();
public int hashCode() { streamer.setup(); return Util.hashCode(this); }
public boolean equals(Object other) { if (!(other instanceof Base)) return false; return Util.equals(this, (Base)other); }

public VisualChanged ()  { 
streamer.setup();
getStreamer();
}

static class __SS extends StreamerSupport { 
aos.jack.jak.rvt.VisualChanged defaultInstance = null; 
public Base getDefaultInstance() { return defaultInstance; }
private String[] fieldNames = {":state", ":changedObjects"};
private boolean[] noFlags = new boolean[2];
private int[] fieldTypes = {3, 10};
private String[] fieldSubtypes = {null, "FieldInfo"};
public __SS() { 
__type = "VisualChanged";
__field_names = fieldNames;
__display_names = fieldNames;
__field_types = fieldTypes;
__field_static = noFlags;
__field_hidden = noFlags;
__field_transient = noFlags;
__field_subtypes = fieldSubtypes;
__field_comments = new String[2];
__enuminfos = new EnumInfo[2];
__allowed = new StreamerSupport[2][];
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
m.changedObjects = new Vector();
Base[] a = s.getAggregate(FieldInfo.streamer, __allowed[1]);
for (int i = 0; a != null && i < a.length; i++)
m.changedObjects.addElement(a[i]);
break; 
case 2 : /* [BASE-REF]*/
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
FieldInfo[] a = new FieldInfo[m.changedObjects.size()];
m.changedObjects.copyInto(a);
s.putAggregate(a, f, null, this);
break; 
case 2 : /* [BASE-REF]*/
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
return m.state == 0 && m.changedObjects.size() == 0; }

public void findNonApib(OutStream s, Base base) { 
}
}
}
