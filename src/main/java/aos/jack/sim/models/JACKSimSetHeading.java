/*
 * Defines a heading command that extends JACKSimCommand with one double field, plus a nested
 * streamer describing that field to the aos.apib streaming library. The streamer is built when the
 * class initializes and registers itself by type name; its setup, run from the constructor and
 * from hashCode, creates the default instance and finds base-class streamers. readField and write
 * map index 0 to heading and index 1 to the inherited fields.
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
* Command carrying a heading value.
*/
public class JACKSimSetHeading extends aos.jack.sim.models.JACKSimCommand implements Base, Serializable {

public StreamerSupport getStreamer() { return streamer; }

public static final JACKSimSetHeading.__SS streamer = new JACKSimSetHeading.__SS();
public double heading;

/**
 * Setup is guarded by a flag, so calling it on each hash costs only a flag check after the first
 * time.
 */
public int hashCode() { streamer.setup(); return Util.hashCode(this); }

public boolean equals(Object b) {
if(!(b instanceof Base)) return false;
 return Util.equals(this, (Base)b);
}

public JACKSimSetHeading() {
//	fields are initialized explicitly by __init__JACKSimSetHeading()
	streamer.setup(); getStreamer();
	  // While the library is uninitialized, __init__JACKSimSetHeading is not called.
	  if (!StreamerSupport.initialized) return;
	__init__JACKSimSetHeading();
	}

void __init__JACKSimSetHeading() {
}
//=============================
	static class __SS extends StreamerSupport {
		public Base getDefaultInstance() { return __def; }
		JACKSimSetHeading __def=null;
//---------
		public __SS() {
			// The metadata arrays are parallel, with one slot per own field; here there is only
			// heading, so index 0 in each describes it.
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
			__type = "JACKSimSetHeading";
			__icon = null;
			register(__type,this);
		}
//---------
		private String[] fn = {":heading"};
		private String[] dn = {":heading"};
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
			setup_done = true;
			__def = (JACKSimSetHeading)newInstance();
			setStreamedType(__def.getClass());
			baseclasses = findBaseStreamer(__def.getClass());
		}
//---------
		protected void init() {
			// init runs setup first because __def is null until setup has built it.
			setup();
			__def.__init__JACKSimSetHeading();
		}

//---------
		public boolean isDummy() { return false; }
//---------
		public Base new_instance() { return new JACKSimSetHeading(); }
//---------
		public Base[] new_array(int len) { return new JACKSimSetHeading[len]; }
//---------
		public boolean read(InStream stream, Base obj) {
			for (int f=-1;(f = stream.nextField(f,this)) >= 0;) {
				if(!readField(stream, obj, f)) return false;
			}
			return true;
		}
//---------
		public boolean readField(InStream stream, Base obj, int f) {
			// Only indices above fn.length are shifted; index 1 itself is the base-class marker
			// handled by case 1.
			if(f>fn.length) {
				return getBaseClassStreamer().readField(stream,obj,f - fn.length - 1);
			}
			JACKSimSetHeading objc = (JACKSimSetHeading)obj;
			switch(f) {
			case 0:
				objc.heading = stream.getDouble();
				break;
			case 1:
				// The base-class reader is handed this streamer and a starting offset of 0.
				stream.readBaseClasses(obj,this,0);
				break;
		default:
			if(f<0 || f>1) {
				stream.error("Reader for JACKSimSetHeading: illegal field number:"+f);
				return false;
			}
			}
			return true;
		}
//---------
//---------
		public boolean write(OutStream stream, Base obj) {
			JACKSimSetHeading objc = (JACKSimSetHeading)obj;
			for (int f=-1;(f = stream.nextField(f,this)) >= 0;) switch(f) {
			case 0:
				stream.putDouble(objc.heading, f, __def.heading, this);
				break;
			case 1:
				stream.writeBaseClasses(obj,this);
				break;
		default:
			if(f<0 || f>1) {
				stream.error("Writer for JACKSimSetHeading: illegal field number:"+f);
				return false;
			}
			}
			return true;
		}
//---------
		public boolean isDefault(Base obj) {
			JACKSimSetHeading objc = (JACKSimSetHeading)obj;
			// A NaN heading fails this test even against a NaN default, since NaN != NaN in Java.
			if(objc.heading != __def.heading) return false;
			// When exactly one base streamer exists, the inherited dummy must match too.
			if(baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(obj);
			return true;
		}
//---------
		public void findNonApib(OutStream stream, Base obj) {
			JACKSimSetHeading objc = (JACKSimSetHeading)obj;
			if(baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(stream, obj);
		}
//---------
	}
}
//=============================
