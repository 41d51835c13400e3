package aos.jack.sim.visual.awt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * An area modifier whose op is fixed at 0. Its toString shows the area prefixed by "Add".
 */
public class AddArea extends AreaModifier implements Base, Serializable {

		/**
		 * Built when the class loads; the constructor registers this streamer under the type name
		 * "AddArea".
		 */
		public static final __SS streamer = new __SS();
	  public StreamerSupport getStreamer() { return streamer; }

		public int hashCode() { streamer.setup(); return Util.hashCode(this); }
		public boolean equals(Object diz) { if(!(diz instanceof Base)) return false; return Util.equals(this, (Base) diz); }

	public AddArea() {
		streamer.setup();
		getStreamer();
		if(!StreamerSupport.initialized) return;
		// Before the streamer system is initialised, op keeps its Java value rather than being set
		// here.
		__init__AddArea();
	}
	void __init__AddArea() {
		// The op code is the only thing that tells this apart from other area modifiers.
		op = 0;
	}
	public String toString() {
		String foo = "";
		foo += "Add ";
		// The area is shown through the streamer's string form, following the word "Add".
		foo += streamer.stringify_value(area, this, ":area");
    foo += "";
		return foo;
	}
	// ----------- new stuff for streamer support -----------
	static class __SS extends StreamerSupport {
		AddArea __def = null;
		public Base getDefaultInstance() { return __def; }

		private String[] fn =	{":op"};
		private String[] dn =	{":op"};
		/**
		 * The op field is transient and hidden, so it is neither shown nor written. write has no
		 * case 0, and the value comes back from the constructor default instead.
		 */
		private boolean[] ftr = {true};
		private boolean[] fst = {false};
		private boolean[] fhd = {true};
		private int[]    ft = 	{  3};
		private EnumInfo[] fe = 	{null};
		private String[] cm =	{null};
		private StreamerSupport[][] al = {null};
		private String[] fsubt = {null};

		public __SS() {
			__type = "AddArea"; __icon = null; __comment = null;
			__field_names = fn; __display_names = dn; __field_types = ft;   __field_static = fst;
			__field_transient = ftr;  __field_hidden = fhd;
			__field_subtypes = fsubt; __field_comments = cm; __enuminfos = fe;
			__allowed = al;

			register(__type, this);
		}
		private boolean setup_done = false;
		protected void setup() {
			// The flag is set before newInstance so a nested call to setup, such as the
			// constructor makes, returns at once.
			if(setup_done) return; setup_done = true;
			__def = (AddArea) newInstance();
			setStreamedType(__def.getClass());
			baseclasses = findBaseStreamer(__def.getClass());
		}
		/**
		 * Puts op = 0 on the default instance that isDefault and the base classes compare against.
		 */
		protected void init() { setup(); __def.__init__AddArea(); }

	public boolean isDummy() { return false; }

	public Base new_instance() { return new AddArea(); }
	public Base[] new_array(int n) { return new AddArea[n]; }
	public boolean read(InStream s, Base __o_) {
		int __fn = -1;
		while((__fn = s.nextField(__fn, this)) >= 0) {
			if(!readField(s, __o_, __fn)) return false;
		}
		return true;
	}

	public boolean readField(InStream s, Base __o_, int __fn) {
		// Field numbers above 1 belong to the base class and are renumbered from zero before being
		// passed on.
		if(__fn > __field_names.length) {
			// With one field here, field 2 reaches the base as 0, and field 3 as 1.
			return getBaseClassStreamer().readField(s, __o_,
				__fn - (__field_names.length + 1 ));
		}
		AddArea __o = (AddArea) __o_;
		switch(__fn) {

			case 0: // :op
				// Reading is still accepted for op even though write never emits it, so older or
				// hand-made streams that set it are honored.
				__o.op = s.getInt(); break;

			case 1: // base class of aos.jack.sim.visual.awt.AddArea
				s.readBaseClasses(__o, this, 0); break;


			default: if(__fn < 0 || __fn > 1) {
				s.error("Reader for AddArea: illegal field number:" + __fn);
				return false;
			}
		}
		return true;
	}

	public boolean write(OutStream s, Base __o_) {
		AddArea __o = (AddArea) __o_;
		int __fn = -1;
		while((__fn = s.nextField(__fn, this)) >= 0) {
			switch(__fn) {

			// Only the base class is written. op comes back from the constructor when the object
			// is read.
			case 1: // base class of aos.jack.sim.visual.awt.AddArea
				s.writeBaseClasses(__o_, this);
				 break;


			// Index 0 (op) lands here and is skipped without error, since it lies within 0 to 1.
			default: if(__fn < 0 || __fn > 1) {
				s.error("Writer for AddArea: illegal field number:" + __fn);
				return false;
			}
		}
		}
		return true;
	}

	/**
	 * With op excluded, whether this object is the default depends only on the single base-class
	 * streamer, when there is exactly one.
	 */
	public boolean isDefault(Base __o_) {
		AddArea __o = (AddArea) __o_;
			if(baseclasses != null
			&& baseclasses.length == 1) {
				return baseclasses[0].isDefault(__o_);
			}
		return true;
	}


	public void findNonApib(OutStream s, Base __o_) {
		AddArea __o = (AddArea) __o_;
			if(baseclasses != null
			&& baseclasses.length == 1) {
				baseclasses[0].findNonApib(s, __o_);
			}
	}
} // end class for streamer __SS
// ----------- end of new stuff for streamer support -----------

}
