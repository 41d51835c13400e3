/*
 * Defines an altitude command, a subclass of JACKSimCommand with one double field, and a nested
 * streamer that serializes that field for the aos.apib library and passes inherited fields to the
 * parent's streamer. Creating an instance runs JACKSimCommand's constructor first, then this
 * class's one-time setup, which makes the default instance and finds base-class streamers. The
 * read method pulls indices from the stream and hands each to readField, stopping at the first
 * failure.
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
* Command carrying an altitude value.
*/
public class JACKSimSetAltitude extends aos.jack.sim.models.JACKSimCommand implements Base, Serializable {

public StreamerSupport getStreamer() { return streamer; }

/**
 * Hides the parent's static streamer; getStreamer is overridden to return this one, so calls made
 * on the object, even inside the parent constructor, reach this streamer.
 */
public static final JACKSimSetAltitude.__SS streamer = new JACKSimSetAltitude.__SS();
public double altitude;

public int hashCode() { streamer.setup(); return Util.hashCode(this); }

public boolean equals(Object b) {
if(!(b instanceof Base)) return false;
 return Util.equals(this, (Base)b);
}

public JACKSimSetAltitude() {
//	fields are initialized explicitly by __init__JACKSimSetAltitude()
	streamer.setup(); getStreamer();
	  // If the library is not initialized yet, the altitude initializer is skipped.
	  if (!StreamerSupport.initialized) return;
	__init__JACKSimSetAltitude();
	}

void __init__JACKSimSetAltitude() {
}
//=============================
	static class __SS extends StreamerSupport {
		public Base getDefaultInstance() { return __def; }
		JACKSimSetAltitude __def=null;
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
			__type = "JACKSimSetAltitude";
			__icon = null;
			register(__type,this);
		}
//---------
		private String[] fn = {":altitude"};
		private String[] dn = {":altitude"};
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
			__def = (JACKSimSetAltitude)newInstance();
			setStreamedType(__def.getClass());
			baseclasses = findBaseStreamer(__def.getClass());
		}
//---------
		protected void init() {
			setup();
			__def.__init__JACKSimSetAltitude();
		}

//---------
		public boolean isDummy() { return false; }
//---------
		public Base new_instance() { return new JACKSimSetAltitude(); }
//---------
		public Base[] new_array(int len) { return new JACKSimSetAltitude[len]; }
//---------
		public boolean read(InStream stream, Base obj) {
			// Each index returned by nextField is fed back into the next call; a negative one ends
			// the loop, and a false from readField aborts with false.
			for (int f=-1;(f = stream.nextField(f,this)) >= 0;) {
				if(!readField(stream, obj, f)) return false;
			}
			return true;
		}
//---------
		public boolean readField(InStream stream, Base obj, int f) {
			// For example, index 4 with one own field is passed to the base streamer as 4 - 1 - 1
			// = 2.
			if(f>fn.length) {
				return getBaseClassStreamer().readField(stream,obj,f - fn.length - 1);
			}
			JACKSimSetAltitude objc = (JACKSimSetAltitude)obj;
			switch(f) {
			case 0:
				objc.altitude = stream.getDouble();
				break;
			case 1:
				stream.readBaseClasses(obj,this,0);
				break;
		default:
			if(f<0 || f>1) {
				stream.error("Reader for JACKSimSetAltitude: illegal field number:"+f);
				return false;
			}
			}
			return true;
		}
//---------
//---------
		public boolean write(OutStream stream, Base obj) {
			JACKSimSetAltitude objc = (JACKSimSetAltitude)obj;
			for (int f=-1;(f = stream.nextField(f,this)) >= 0;) switch(f) {
			case 0:
				// The default altitude from the shared default instance is passed along with the
				// current value.
				stream.putDouble(objc.altitude, f, __def.altitude, this);
				break;
			case 1:
				stream.writeBaseClasses(obj,this);
				break;
		default:
			if(f<0 || f>1) {
				stream.error("Writer for JACKSimSetAltitude: illegal field number:"+f);
				return false;
			}
			}
			return true;
		}
//---------
		public boolean isDefault(Base obj) {
			JACKSimSetAltitude objc = (JACKSimSetAltitude)obj;
			// Uses plain != on doubles, so a NaN altitude never counts as default, while 0.0 and
			// -0.0 compare equal.
			if(objc.altitude != __def.altitude) return false;
			// The inherited dummy is then checked by the single base streamer.
			if(baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(obj);
			return true;
		}
//---------
		public void findNonApib(OutStream stream, Base obj) {
			JACKSimSetAltitude objc = (JACKSimSetAltitude)obj;
			if(baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(stream, obj);
		}
//---------
	}
}
//=============================
