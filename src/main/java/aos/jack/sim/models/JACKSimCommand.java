/*
 * Defines a serializable command with one string field, dummy, plus a nested streamer that
 * describes and converts that field for the aos.apib streaming library. The first constructor call
 * runs the streamer's one-time setup, which builds a shared default instance and looks up
 * base-class streamers. Reads and writes walk field indices handed out by the stream, handling
 * index 0 locally and index 1 through the base classes.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
* Base class for the simulation commands.
*/
public class JACKSimCommand implements Base, Serializable {

public StreamerSupport getStreamer() { return streamer; }

public static final __SS streamer = new __SS();
public String dummy;

/**
 * Runs setup first so the default instance and base-class list exist before Util hashes the
 * object.
 */
public int hashCode() { streamer.setup(); return Util.hashCode(this); }

public boolean equals(Object b) {
// A null argument also fails instanceof, so equals(null) is false.
if(!(b instanceof Base)) return false;
 return Util.equals(this, (Base)b);
}

public JACKSimCommand() {
//	fields are initialized explicitly by __init__JACKSimCommand()
	streamer.setup(); getStreamer();
	  if (!StreamerSupport.initialized) return;
	__init__JACKSimCommand();
	}

void __init__JACKSimCommand() {
}
//=============================
	static class __SS extends StreamerSupport {
		public Base getDefaultInstance() { return __def; }
		JACKSimCommand __def=null;
//---------
		public __SS() {
			// Java runs the array initializers below before this body, so fn and its siblings are
			// already filled when they are copied here; each holds one entry per own field, in
			// index order.
			__field_names = fn;     
			__display_names = dn;
			__field_static = fst;
			__field_hidden = fhd;
			__field_transient = ftr;
			__field_subtypes = fsubt;  
			__field_comments = cm;  
			__enuminfos = fe;
			__allowed = al;         
			__field_types = ft;
			__comment = "Base class for messages";
			__type = "JACKSimCommand";
			__icon = null;
			register(__type,this);
		}
//---------
		private String[] fn = {":dummy"};
		private String[] dn = {":dummy"};
		private boolean [] ftr = {false};
		private boolean [] fst = {false};
		private boolean [] fhd = {false};
		private int[] ft = {8};
		private EnumInfo[] fe = { null };
		private String[] cm = {"No particular use"};
		private StreamerSupport[][] al = {null};
		private String[] fsubt = {null};
//---------
		private boolean setup_done = false;
		protected void setup() {
			if(setup_done) return;
			// Setting the flag before newInstance makes any nested setup call, made while the
			// default instance is being created, return at once.
			setup_done = true;
			__def = (JACKSimCommand)newInstance();
			setStreamedType(__def.getClass());
			baseclasses = findBaseStreamer(__def.getClass());
		}
//---------
		protected void init() {
			setup();
			__def.__init__JACKSimCommand();
		}

//---------
		public boolean isDummy() { return false; }
//---------
		public Base new_instance() { return new JACKSimCommand(); }
//---------
		public Base[] new_array(int len) { return new JACKSimCommand[len]; }
//---------
		public boolean read(InStream stream, Base obj) {
			for (int f=-1;(f = stream.nextField(f,this)) >= 0;) {
				if(!readField(stream, obj, f)) return false;
			}
			return true;
		}
//---------
		public boolean readField(InStream stream, Base obj, int f) {
			// Indices past the own fields go to the base streamer, shifted down: with fn.length 1,
			// index 3 becomes 3 - 1 - 1 = 1.
			if(f>fn.length) {
				return getBaseClassStreamer().readField(stream,obj,f - fn.length - 1);
			}
			JACKSimCommand objc = (JACKSimCommand)obj;
			switch(f) {
			case 0:
				objc.dummy = stream.getString(false);
				break;
			case 1:
				stream.readBaseClasses(obj,this,0);
				break;
		default:
			if(f<0 || f>1) {
				stream.error("Reader for JACKSimCommand: illegal field number:"+f);
				return false;
			}
			}
			return true;
		}
//---------
//---------
		public boolean write(OutStream stream, Base obj) {
			JACKSimCommand objc = (JACKSimCommand)obj;
			for (int f=-1;(f = stream.nextField(f,this)) >= 0;) switch(f) {
			case 0:
				stream.putString(objc.dummy, f, __def.dummy, this);
				break;
			case 1:
				stream.writeBaseClasses(obj,this);
				break;
		default:
			if(f<0 || f>1) {
				stream.error("Writer for JACKSimCommand: illegal field number:"+f);
				return false;
			}
			}
			return true;
		}
//---------
		public boolean isDefault(Base obj) {
			JACKSimCommand objc = (JACKSimCommand)obj;
			// The same reference, including both null, counts as default; a null on one side only,
			// or different text, does not.
			if((objc.dummy != __def.dummy) && ((objc.dummy == null) ||
			 ((__def.dummy == null)) ||
			!objc.dummy.equals(__def.dummy))) return false;
			// With exactly one base streamer, the inherited fields must also be default.
			if(baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(obj);
			return true;
		}
//---------
		public void findNonApib(OutStream stream, Base obj) {
			JACKSimCommand objc = (JACKSimCommand)obj;
			if(baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(stream, obj);
		}
//---------
	}
}
//=============================
