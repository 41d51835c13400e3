/*
 * Defines a serializable control message holding one string field, dummy, together with a nested
 * streamer that tells the aos.apib streaming library how to create, read, write and compare it.
 * Constructing an instance first runs the streamer's one-time setup, which makes the shared
 * default instance used by write and isDefault and records any base-class streamers. The stream
 * chooses the order of field indices; index 0 is dummy and index 1 hands over to the base classes.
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
* Base class for the simulation control messages.
*/
public class JACKSimControl implements Base, Serializable {

public StreamerSupport getStreamer() { return streamer; }

/**
 * Built once at class initialization; its constructor registers it under the name JACKSimControl,
 * so every instance shares it.
 */
public static final __SS streamer = new __SS();
public String dummy;

public int hashCode() { streamer.setup(); return Util.hashCode(this); }

public boolean equals(Object b) {
if(!(b instanceof Base)) return false;
 return Util.equals(this, (Base)b);
}

public JACKSimControl() {
//	fields are initialized explicitly by __init__JACKSimControl()
	streamer.setup(); getStreamer();
	  // Before the library is initialized, construction stops after setup and the __init__ method
	  // is not run.
	  if (!StreamerSupport.initialized) return;
	__init__JACKSimControl();
	}

void __init__JACKSimControl() {
}
//=============================
	static class __SS extends StreamerSupport {
		public Base getDefaultInstance() { return __def; }
		JACKSimControl __def=null;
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
			__comment = "Base class for messages";
			__type = "JACKSimControl";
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
			// The flag goes up before newInstance, so a setup call reached while the default
			// instance is being made returns early.
			setup_done = true;
			__def = (JACKSimControl)newInstance();
			setStreamedType(__def.getClass());
			baseclasses = findBaseStreamer(__def.getClass());
		}
//---------
		protected void init() {
			setup();
			__def.__init__JACKSimControl();
		}

//---------
		public boolean isDummy() { return false; }
//---------
		public Base new_instance() { return new JACKSimControl(); }
//---------
		public Base[] new_array(int len) { return new JACKSimControl[len]; }
//---------
		public boolean read(InStream stream, Base obj) {
			for (int f=-1;(f = stream.nextField(f,this)) >= 0;) {
				if(!readField(stream, obj, f)) return false;
			}
			return true;
		}
//---------
		public boolean readField(InStream stream, Base obj, int f) {
			// Forwarded indices drop this class's fields plus the marker slot: index 2 with
			// fn.length 1 reaches the base as 0.
			if(f>fn.length) {
				return getBaseClassStreamer().readField(stream,obj,f - fn.length - 1);
			}
			JACKSimControl objc = (JACKSimControl)obj;
			switch(f) {
			case 0:
				objc.dummy = stream.getString(false);
				break;
			case 1:
				stream.readBaseClasses(obj,this,0);
				break;
		default:
			if(f<0 || f>1) {
				stream.error("Reader for JACKSimControl: illegal field number:"+f);
				return false;
			}
			}
			return true;
		}
//---------
//---------
		public boolean write(OutStream stream, Base obj) {
			JACKSimControl objc = (JACKSimControl)obj;
			for (int f=-1;(f = stream.nextField(f,this)) >= 0;) switch(f) {
			case 0:
				// The default instance's dummy is passed next to the current value and the field
				// index.
				stream.putString(objc.dummy, f, __def.dummy, this);
				break;
			case 1:
				stream.writeBaseClasses(obj,this);
				break;
		default:
			// Unlike readField, write does not forward indices above 1, so any such index from the
			// stream ends the write with an error.
			if(f<0 || f>1) {
				stream.error("Writer for JACKSimControl: illegal field number:"+f);
				return false;
			}
			}
			return true;
		}
//---------
		public boolean isDefault(Base obj) {
			JACKSimControl objc = (JACKSimControl)obj;
			// Reference equality covers two nulls; otherwise equals decides, and a null on one
			// side alone makes the object non-default.
			if((objc.dummy != __def.dummy) && ((objc.dummy == null) ||
			 ((__def.dummy == null)) ||
			!objc.dummy.equals(__def.dummy))) return false;
			if(baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(obj);
			return true;
		}
//---------
		public void findNonApib(OutStream stream, Base obj) {
			JACKSimControl objc = (JACKSimControl)obj;
			if(baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(stream, obj);
		}
//---------
	}
}
//=============================
