package aos.jack.jak.rvt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

//
// A string answered by an Inspector
//
public class RVTString
    implements Base, Serializable
{
public static final __SS streamer = new __SS();
public StreamerSupport getStreamer() { return streamer; }
public java.lang.String val;
public int hashCode() { streamer.setup(); return Util.hashCode(this); }
public boolean equals(Object other) { if (!(other instanceof Base)) return false; return Util.equals(this, (Base)other); }

/**
 * This is the streamer's rendering of val followed by " **".
 */
public String toString() { /* Streamed */
    String s = "";
    s += "";
    s += aos.jack.jak.rvt.RVTString.streamer.stringify_value(val,this,":val");
    s += " **";
    return s;
}


/**
 * Registers the shared streamer first; defaults apply only once StreamerSupport is initialized.
 */
public RVTString ()  { 
streamer.setup();
getStreamer();
if ((StreamerSupport.initialized==false))
return;
initDefaults(); }

/**
 * this() runs first, so val is set after the streamer setup and any defaults.
 */
public RVTString (String val) {
this();
this.val = val;
}
/**
 * The class has no field defaults; init still calls this on the default instance.
 */
void initDefaults (){}
 
static class __SS extends StreamerSupport { 
aos.jack.jak.rvt.RVTString defaultInstance = null; 
public Base getDefaultInstance() { return defaultInstance; }
/**
 * :val is field 0 and the base-class slot is 1; reordering these changes the numbers read and
 * written.
 */
private String[] fieldNames = {":val"};
private String[] displayNames = {":val"};
private boolean[] transientFlags = {false};
private boolean[] staticFlags = {false};
private boolean[] hiddenFlags = {false};
private int[] fieldTypes = {8};
private EnumInfo[] enumInfos = {null};
private String[] fieldComments = {null};
private StreamerSupport[][] allowed = {null};
private String[] fieldSubtypes = {null};
public __SS() { 
__type = "RVTString";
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
register(__type, this); }
private boolean setupDone = false;
/**
 * Runs once; builds the default instance that isDefault and write compare against.
 */
protected void setup(){ 
if(setupDone)
return;
setupDone=true;
defaultInstance = (RVTString) newInstance();
setStreamedType(defaultInstance.getClass());
baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init(){
setup();
// setup runs first so that defaultInstance exists before its defaults are applied.
defaultInstance.initDefaults();
}
public boolean isDummy(){ return false; }

public Base new_instance(){
return new aos.jack.jak.rvt.RVTString();
}
public Base[] new_array(int size){
return new aos.jack.jak.rvt.RVTString[size];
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
 * Numbers above the local field count go to the base-class streamer, shifted by the count plus one
 * for the [BASE-REF] slot; with one field, f=3 becomes 1 there.
 */
public boolean readField(InStream s, Base base, int f) { 
if(f>__field_names.length)
return getBaseClassStreamer().readField(s, base,f-__field_names.length-1);
RVTString m = (RVTString)base; 
switch (f) { 
case 0 : /* :val */
m.val = s.getString(false);
break; 
case 1 : /* [BASE-REF]*/
s.readBaseClasses(base, this, 0);
break; 
default: 
// Only a negative f gets here, since 0 and 1 are cases and anything above 1 went to the base
// streamer.
if((f<0) || (f>1)) {
s.error("Reader for RVTString: illegal field number:"+f);
return false;
}
}
return true; }
 
public boolean write(OutStream s, Base base) { 
RVTString m = (RVTString)base; 
int f = -1;

while ((f = s.nextField(f, this))>=0) { 
switch (f) { 
case 0 : /* :val */
// The default value is passed along so the writer can compare the field against it.
s.putString(m.val, f, defaultInstance.val, this);
break; 
case 1 : /* [BASE-REF]*/
s.writeBaseClasses(base, this);
break; 
default: 
if((f<0) || (f>1)) {
s.error("Writer for RVTString: illegal field number:"+f);
return false;
}
}
}
return true; }

public boolean isDefault(Base base) { 
RVTString m = (RVTString) base;
boolean result = true;
// Reference equality first covers both values null; a null on only one side counts as not default.
if (m.val != defaultInstance.val) { 
if (m.val == null) return false;
if (defaultInstance.val == null) return false;
if (!m.val.equals(defaultInstance.val)) return false;
}
// The base streamer is consulted only when there is exactly one; otherwise the local field
// decides.
if((baseclasses!=null) && (baseclasses.length==1)) {
result = result && baseclasses[0].isDefault(base);
}
return result; }

public void findNonApib(OutStream s, Base base) { 
RVTString m = (RVTString) base;
// This class has nothing of its own to find, so it only delegates, and only to a single base
// streamer.
if((baseclasses!=null) && (baseclasses.length==1)) {
baseclasses[0].findNonApib(s, base);
}
}
}
}
