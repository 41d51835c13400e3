package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

//
// A trace record of an inspected process: the id of the agent (oxMvnxOl) and of the element
// (oPDrdIbu) it is about, its subtype (oooSuxOz, e.g. "sent"), its target (oPvnc0Cn, the type of
// the element at the other end, empty for none) and its own id (ovboLino); with the agent's type
// and name and the element's type, which VisualData gives for these ids.
//
public class oOP0Cnin
    implements Base, Serializable
{
/**
 * One streamer is shared by every instance of the class.
 */
public static final __SS streamer = new __SS();
public StreamerSupport getStreamer() { return streamer; }
public long oxMvnxOl;
public long oPDrdIbu;
public java.lang.String oooSuxOz;
public java.lang.String oPvnc0Cn;
public java.lang.String ovboLino;
public java.lang.String agentType;
public java.lang.String agentName;
public java.lang.String elementType;
/**
 * Runs setup first, so the streamer has its default instance and base classes before Util reads
 * this record.
 */
public int hashCode() { streamer.setup(); return Util.hashCode(this); }
public boolean equals(Object other) { if (!(other instanceof Base)) return false; return Util.equals(this, (Base)other); }

public oOP0Cnin ()  { 
streamer.setup();
getStreamer();
}

static class __SS extends StreamerSupport { 
aos.jack.jak.rvt.oOP0Cnin defaultInstance = null; 
public Base getDefaultInstance() { return defaultInstance; }
/**
 * A field's index here is its field number in readField and write; fields 0 to 7 follow this
 * order.
 */
private String[] fieldNames = {":agent", ":element", ":subtype", ":target", ":id", ":agentType", ":agentName", ":elementType"};
/**
 * All false. The static, hidden and transient flags share this one array, so changing one entry
 * changes all three.
 */
private boolean[] noFlags = new boolean[8];
/**
 * One type code per field, in the order of fieldNames; the two long ids share one code and the six
 * strings another.
 */
private int[] fieldTypes = {4, 4, 8, 8, 8, 8, 8, 8};
public __SS() { 
__type = "oOP0Cnin";
__field_names = fieldNames;
__display_names = fieldNames;
__field_types = fieldTypes;
__field_static = noFlags;
__field_hidden = noFlags;
__field_transient = noFlags;
__field_subtypes = new String[8];
__field_comments = new String[8];
__enuminfos = new EnumInfo[8];
__allowed = new StreamerSupport[8][];
register(__type, this); }
private boolean setupDone = false;
protected void setup(){ 
if(setupDone)
return;
// Marked done before an instance is made: the oOP0Cnin constructor calls setup() again, and that
// call must return at once.
setupDone=true;
defaultInstance = (oOP0Cnin) newInstance();
setStreamedType(defaultInstance.getClass());
baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init(){
setup();
}
public boolean isDummy(){ return false; }

public Base new_instance(){
return new aos.jack.jak.rvt.oOP0Cnin();
}
public Base[] new_array(int size){
return new aos.jack.jak.rvt.oOP0Cnin[size];
}
 
public boolean read(InStream s, Base base) { 
int f = -1;
// Field numbers come from the stream, starting after -1; a negative number ends the record.
while ((f = s.nextField(f, this))>=0) {
if(!readField(s, base, f))
return false;
}
return true;
}

public boolean readField(InStream s, Base base, int f) { 
// Field 8, one past the last own field, stands for the base-class data; higher numbers belong to
// the base class, so 9 is its field 0.
if(f>__field_names.length)
return getBaseClassStreamer().readField(s, base,f-__field_names.length-1);
oOP0Cnin m = (oOP0Cnin)base; 
switch (f) { 
case 0 : m.oxMvnxOl = s.getLong(); break; 
case 1 : m.oPDrdIbu = s.getLong(); break; 
case 2 : m.oooSuxOz = s.getString(false); break; 
case 3 : m.oPvnc0Cn = s.getString(false); break; 
case 4 : m.ovboLino = s.getString(false); break; 
case 5 : m.agentType = s.getString(false); break; 
case 6 : m.agentName = s.getString(false); break; 
case 7 : m.elementType = s.getString(false); break; 
case 8 : /* [BASE-REF]*/
s.readBaseClasses(base, this, 0);
break; 
default: 
s.error("Reader for oOP0Cnin: illegal field number:"+f);
return false;
}
return true; }
 
public boolean write(OutStream s, Base base) { 
oOP0Cnin m = (oOP0Cnin)base; 
int f = -1;
while ((f = s.nextField(f, this))>=0) { 
switch (f) { 
// Each value is handed to the stream together with the default instance's value for the same
// field.
case 0 : s.putLong(m.oxMvnxOl, f, defaultInstance.oxMvnxOl, this); break; 
case 1 : s.putLong(m.oPDrdIbu, f, defaultInstance.oPDrdIbu, this); break; 
case 2 : s.putString(m.oooSuxOz, f, defaultInstance.oooSuxOz, this); break; 
case 3 : s.putString(m.oPvnc0Cn, f, defaultInstance.oPvnc0Cn, this); break; 
case 4 : s.putString(m.ovboLino, f, defaultInstance.ovboLino, this); break; 
case 5 : s.putString(m.agentType, f, defaultInstance.agentType, this); break; 
case 6 : s.putString(m.agentName, f, defaultInstance.agentName, this); break; 
case 7 : s.putString(m.elementType, f, defaultInstance.elementType, this); break; 
case 8 : /* [BASE-REF]*/
s.writeBaseClasses(base, this);
break; 
default: 
s.error("Writer for oOP0Cnin: illegal field number:"+f);
return false;
}
}
return true; }

public boolean isDefault(Base base) { 
oOP0Cnin m = (oOP0Cnin) base;
// True only for the state of a new instance: zero ids and null strings. An empty string does not
// count as default.
return m.oxMvnxOl == 0 && m.oPDrdIbu == 0 && m.oooSuxOz == null && m.oPvnc0Cn == null && m.ovboLino == null && m.agentType == null && m.agentName == null && m.elementType == null; }

public void findNonApib(OutStream s, Base base) { 
}
}
}
