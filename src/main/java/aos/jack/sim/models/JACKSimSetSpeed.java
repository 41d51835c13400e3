/*
 * Defines a speed command extending JACKSimCommand with a single double field, and a nested
 * streamer that lets the aos.apib library build, read, write and compare such objects. One
 * streamer is shared by all instances; its one-time setup makes the default instance that write
 * and isDefault compare against. Fields are visited in the order the stream returns indices, with
 * index 0 handled here and higher ones through the parent's streamer.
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
* Command carrying a speed value.
*/
public class JACKSimSetSpeed extends aos.jack.sim.models.JACKSimCommand implements Base, Serializable {

public StreamerSupport getStreamer() { return streamer; }

public static final JACKSimSetSpeed.__SS streamer = new JACKSimSetSpeed.__SS();
public double speed;

/**
 * Setup must run before hashing so the streamer's default instance and base-class list are in
 * place.
 */
public int hashCode() { streamer.setup(); return Util.hashCode(this); }

public boolean equals(Object b) {
if(!(b instanceof Base)) return false;
 return Util.equals(this, (Base)b);
}

/**
 * The implicit super() runs JACKSimCommand's constructor and its setup before this body runs setup
 * for speed.
 */
public JACKSimSetSpeed() {
//	fields are initialized explicitly by __init__JACKSimSetSpeed()
	streamer.setup(); getStreamer();
	  if (!StreamerSupport.initialized) return;
	__init__JACKSimSetSpeed();
	}

void __init__JACKSimSetSpeed() {
}
//=============================
	static class __SS extends StreamerSupport {
		public Base getDefaultInstance() { return __def; }
		JACKSimSetSpeed __def=null;
//---------
		public __SS() {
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
			__comment = null;
			__type = "JACKSimSetSpeed";
			__icon = null;
			register(__type,this);
		}
//---------
		private String[] fn = {":speed"};
		private String[] dn = {":speed"};
		private boolean [] ftr = {false};
		private boolean [] fst = {false};
		private boolean [] fhd = {false};
		private int[] ft = {7};
		private EnumInfo[] fe = { null };
		private String[] cm = {null};
		private StreamerSupport[][] al = {null};
		private String[] fsubt = {null};
//---------
		private boolean setup_done = false;
		protected void setup() {
			if(setup_done) return;
			// Setting the flag first stops a setup call made during newInstance from starting a
			// second default.
			setup_done = true;
			__def = (JACKSimSetSpeed)newInstance();
			setStreamedType(__def.getClass());
			baseclasses = findBaseStreamer(__def.getClass());
		}
//---------
		protected void init() {
			setup();
			__def.__init__JACKSimSetSpeed();
		}

//---------
		public boolean isDummy() { return false; }
//---------
		public Base new_instance() { return new JACKSimSetSpeed(); }
//---------
		public Base[] new_array(int len) { return new JACKSimSetSpeed[len]; }
//---------
		public boolean read(InStream stream, Base obj) {
			// Any false from readField stops the read at once; fields already read keep their new
			// values.
			for (int f=-1;(f = stream.nextField(f,this)) >= 0;) {
				if(!readField(stream, obj, f)) return false;
			}
			return true;
		}
//---------
		public boolean readField(InStream stream, Base obj, int f) {
			// With fn.length 1, index 2 maps to base index 0 and index 5 to base index 3.
			if(f>fn.length) {
				return getBaseClassStreamer().readField(stream,obj,f - fn.length - 1);
			}
			JACKSimSetSpeed objc = (JACKSimSetSpeed)obj;
			switch(f) {
			case 0:
				objc.speed = stream.getDouble();
				break;
			case 1:
				stream.readBaseClasses(obj,this,0);
				break;
		default:
			if(f<0 || f>1) {
				stream.error("Reader for JACKSimSetSpeed: illegal field number:"+f);
				return false;
			}
			}
			return true;
		}
//---------
//---------
		public boolean write(OutStream stream, Base obj) {
			JACKSimSetSpeed objc = (JACKSimSetSpeed)obj;
			// Index 0 writes speed, index 1 hands the inherited fields to writeBaseClasses, and
			// anything above 1 stops with an error.
			for (int f=-1;(f = stream.nextField(f,this)) >= 0;) switch(f) {
			case 0:
				stream.putDouble(objc.speed, f, __def.speed, this);
				break;
			case 1:
				stream.writeBaseClasses(obj,this);
				break;
		default:
			if(f<0 || f>1) {
				stream.error("Writer for JACKSimSetSpeed: illegal field number:"+f);
				return false;
			}
			}
			return true;
		}
//---------
		public boolean isDefault(Base obj) {
			JACKSimSetSpeed objc = (JACKSimSetSpeed)obj;
			// This is an exact double comparison: a speed 1e-12 away from the default already
			// counts as non-default.
			if(objc.speed != __def.speed) return false;
			if(baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(obj);
			return true;
		}
//---------
		public void findNonApib(OutStream stream, Base obj) {
			JACKSimSetSpeed objc = (JACKSimSetSpeed)obj;
			if(baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(stream, obj);
		}
//---------
	}
}
//=============================
