/*
 * Describes the two string fields of Allow, user and ipAddress, to a generic streaming framework.
 * The nested streamer holds per-field metadata arrays, builds one default instance, and reads and
 * writes fields by position number. Positions 0 and 1 are the two strings, 2 is the base-class
 * block, and anything above 2 goes to the base-class streamer. The streamer is set up lazily by
 * whichever comes first: the constructor, hashCode or init.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class Allow implements Base, Serializable {
public String /** The user name */ user;
public String /** The IP address */ ipAddress;
public static final AllowStreamer STREAMER = new AllowStreamer();
public StreamerSupport getStreamer() { return STREAMER; }
/**
 * setup runs first so the streamer's metadata and default instance exist before Util.hashCode
 * reads them.
 */
public int hashCode() { STREAMER.setup(); return Util.hashCode(this); }
public boolean equals(Object o) {
if (!(o instanceof Base)) return false;
return Util.equals(this,(Base)o);
}
public Allow() {
STREAMER.setup();
getStreamer();
// postInit is skipped until the streaming framework reports itself initialized.
if (!StreamerSupport.initialized) return;
postInit();
}
void postInit() {
}
static class AllowStreamer extends StreamerSupport {
Allow defaultInstance;
public Base getDefaultInstance () { return defaultInstance; }
public AllowStreamer() {
__type="Allow";
__icon=null;
__comment=null;
__field_names=fieldNames;
__display_names=displayNames;
__field_types=fieldTypes;
__field_static=fieldStatic;
__field_hidden=fieldHidden;
__field_transient=fieldTransient;
__field_subtypes=fieldSubtypes;
__field_comments=fieldComments;
__enuminfos=enumInfos;
__allowed=allowed;
register(__type,this);
}
/**
 * The streamed names differ from the Java names, so ":IPaddress" is the name read and written for
 * ipAddress.
 */
private String[] fieldNames=  new String[]{":user",":IPaddress"};
private String[] displayNames=  new String[]{":user",":IPaddress"};
private boolean[] fieldTransient=  new boolean[2];
private boolean[] fieldStatic=  new boolean[2];
private boolean[] fieldHidden=  new boolean[2];
private int[] fieldTypes=  new int[]{8,8};
private EnumInfo[] enumInfos=  new EnumInfo[]{null,null};
private String[] fieldComments=  new String[]{null,null};
private StreamerSupport[][] allowed=  new StreamerSupport[][]{null,null};
private String[] fieldSubtypes=  new String[]{null,null};
/**
 * The flag is set before newInstance runs, so any setup call reached while the default instance is
 * being built returns at once instead of recursing.
 */
private boolean setupDone = false;
protected void setup() {
if (setupDone) return;
setupDone = true;
defaultInstance=(Allow)newInstance();
setStreamedType(defaultInstance.getClass());
baseclasses= StreamerSupport.findBaseStreamer(
defaultInstance.getClass());
}
protected void init() {
setup();
defaultInstance.postInit();
}
public boolean isDummy() { return false; }
public Base new_instance() { return new Allow(); }
public Base[] new_array(int size) { return new Allow[size]; }
public boolean read(InStream s,Base b) {
int position=-1;
// nextField yields positions one after another until it returns a negative value. The first field
// that fails to read aborts the whole read.
while ( (position=s.nextField(position,this)) >=0) {
if (!readField(s,b,position)) return false;
}
return true;
}
public boolean readField(InStream s,Base b,int position) {
// With two own fields, a position of 3 or more is shifted down by 3 before going to the base-class
// streamer. For example, 4 becomes base position 1.
if (position > __field_names.length)
return getBaseClassStreamer().readField(s,b,
position-__field_names.length-1);
Allow data = (Allow)b;
switch (position) {
case 0:  // user
data.user=s.getString(false);
break;
case 1:  // ipAddress
data.ipAddress=s.getString(false);
break;
case 2: // base classes
s.readBaseClasses(b,this,0);
break;
default:
if (position<0 || position > 2) {
s.error("Reader for Allow: illegal field number:"+position);
return false;
}
}
return true;
}
/**
 * Each field goes to putString together with the default instance's value for that field, so the
 * stream can compare against the default.
 */
public boolean write(OutStream s,Base b) {
Allow data = (Allow)b;
int position=-1;
while ((position=s.nextField(position,this))>=0) {
switch (position) {
case 0:
s.putString(data.user, position, defaultInstance.user,this);
break;
case 1:
s.putString(data.ipAddress, position, defaultInstance.ipAddress,this);
break;
case 2:
s.writeBaseClasses(b,this);
break;
default:
if (position< 0 || position > 2) {
s.error("Writer for Allow: "+
"illegal field number:"+position);
return false;
}
}
}
return true;
}
/**
 * Two values match only when they are the same reference or both are non-null and equal. For
 * example, user null against a default of "x" returns false, and null against null passes.
 */
public boolean isDefault(Base o) {
Allow data=(Allow)o;
if (data.user!=defaultInstance.user) {
if ( data.user==null) return false;
if ( defaultInstance.user==null) return false;
if (!data.user.equals(defaultInstance.user)) return false;
}
if (data.ipAddress!=defaultInstance.ipAddress) {
if ( data.ipAddress==null) return false;
if ( defaultInstance.ipAddress==null) return false;
if (!data.ipAddress.equals(defaultInstance.ipAddress)) return false;
}
// Own fields alone decide the result unless there is exactly one base streamer, which then gets
// the final say.
if (baseclasses != null && baseclasses.length==1)
return baseclasses[0].isDefault(o);
return true;
}
public void findNonApib(OutStream s,Base o) {
Allow data=(Allow)o;
if (baseclasses != null && baseclasses.length==1)
baseclasses[0].findNonApib(s,o);
}
}
}
