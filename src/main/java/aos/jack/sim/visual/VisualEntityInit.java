/*
 * Holds an entity's streamable state, which is its name and a transient attributes table. The
 * nested streamer reads, writes, compares and rebuilds that state through the aos.apib
 * field-number protocol. The streamer creates a default instance once in setup and uses it as the
 * reference for default values. new_instance and new_array produce VisualEntity objects, so
 * streamed entities come back as that subclass. hashCode, equals and toString delegate to Util and
 * the streamer.
 */
package aos.jack.sim.visual;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.visual.awt.Transform;

import java.io.Serializable;
import java.util.Hashtable;

public class VisualEntityInit
extends  Transform
implements Base, Serializable

{
   public static final __SS streamer = new __SS ();

	public String name;
	/**
	 * Marked transient and hidden in the streamer's field tables, and write never emits it.
	 */
	transient public Hashtable attributes;

   public StreamerSupport getStreamer() { return streamer; }

	public int hashCode()
	{
		// setup is forced so the streamer's tables and default instance exist before Util hashes
		// the object.
		streamer.setup();
		return Util.hashCode(this);
	}

	public boolean equals(Object _o)
	{
		if (!(_o instanceof Base)) return false;

		Base _x = (Base)_o;
		return Util.equals(this, _x);
	}

	public String toString()
	{
		String _a = "";
        _a += "Entity: ";
		_a += streamer.stringify_value(name, this, ":name");
        _a += "";
		return _a;
	}

	public VisualEntityInit()
	{
      // attributes is created only when StreamerSupport is initialized; otherwise the constructor
      // returns early and it stays null.
      streamer.setup();
      VisualEntityInit _me = null;
      if (StreamerSupport.initialized) _me = this;
      else return;
      _me.__init__VisualEntityInit();
	}

	void __init__VisualEntityInit ()
	{
         VisualEntityInit _me = this;
         _me.attributes = new Hashtable();
	}

	static class __SS extends StreamerSupport
	{
		VisualEntityInit __def = null;
		public Base getDefaultInstance() { return __def; }

		/**
		 * Parallel per-field tables, where index 0 describes name and index 1 describes
		 * attributes.
		 */
		private String fn [] = { ":name", ":attributes" };
		private String dn [] = { ":name", ":attributes" };
		private boolean ftr [] = { false, true };
		private boolean fst [] = { false, false };
		private boolean fhd [] = { false, true };
		private int ft [] = { 8, 14 };
		private EnumInfo fe [] = { null, null };
		private String cm[] = { null, null };
		private StreamerSupport al[][] = { null, null };
      private String fsubt[] = { null, "Hashtable" };

		public __SS ()
      {
         __type = "VisualEntityInit";
         __icon = null;
         __comment = null;
         __field_names = fn; __display_names = dn;
         __field_types = ft; __field_static = fst;
         __field_hidden = fhd; __field_transient = ftr;
         __field_subtypes = fsubt; __field_comments = cm;
         __enuminfos = fe; __allowed = al;
         register(__type, this);
	}


      private boolean setup_done = false;
      /**
       * Runs once; the default instance it creates supplies the comparison values used by write
       * and isDefault.
       */
      protected void setup()
      {
         if (setup_done) return;
         setup_done = true;
         __def = (VisualEntityInit)newInstance();
         setStreamedType(__def.getClass());
         baseclasses = findBaseStreamer(__def.getClass());
      }

      protected void init()
      {
         setup();
         __def.__init__VisualEntityInit();
      }

      public boolean isDummy() { return false; }
   public Base new_instance () { return (Base)new VisualEntity(); }
   public Base[] new_array (int n) { return (Base[])(new VisualEntity [n]); }

   public boolean read (InStream _r, Base _b)
   {
      int _f = -1;
      while ((_f = _r.nextField(_f, this)) >= 0)
      {
         if (!readField (_r, _b, _f)) return false;
      }
      return true;
   }

   public boolean readField (InStream _r, Base _b, int _f)
      {
             // Field numbers: 0 is name, 1 is attributes and 2 is the base-class block. Anything
             // above 2 belongs to the base class streamer, renumbered from 0, so field 3 becomes
             // base field 0.
             if (_f > fn.length) return getBaseClassStreamer().readField(_r, _b, _f - fn.length - 1);
		VisualEntityInit _me = (VisualEntityInit)_b;
		switch (_f)
		{
			case 0: _me.name = _r.getString(false); break;
			case 1: _me.attributes = (Hashtable)_r.getOther(al[1]); break;
         case 2: _r.readBaseClasses(_b, this, 0); break;
			default:
         if (_f >= 0 && _f <= 2) break;
         _r.error("Reader for VisualEntityInit: illegal field number:" + _f);
         return false;
		}
		return true;
	}


   public boolean write (OutStream _r, Base _b)
   {
		VisualEntityInit _me = (VisualEntityInit)_b;
		int _f = -1;

		while ((_f = _r.nextField(_f, this)) >= 0)
		{
			// Only name and the base-class block are written; field 1, attributes, falls into
			// default and is skipped without error.
			switch (_f)
			{
				case 0: _r.putString(_me.name, _f, __def.name, this); break;
				case 2: _r.writeBaseClasses(_b, this); break;
				default:
            if (_f >= 0 && _f <= 2) break;
            _r.error("Writer for VisualEntityInit: illegal field number:" + _f);
            return false;
			}
		}
	      return true;
	}

   public boolean isDefault (Base _b)
   {
		VisualEntityInit _me = (VisualEntityInit)_b;
		// Null-aware comparison: identical references pass, a null on only one side means not
		// default, and otherwise equals decides.
		if (_me.name != __def.name)
			{
				if (_me.name == null) return false;
				if (__def.name == null) return false;
				if (!_me.name.equals(__def.name)) return false;
			}
         // With exactly one base streamer, the inherited fields must also be at their defaults.
         if (baseclasses != null && baseclasses.length == 1)
           return baseclasses[0].isDefault(_b);
         return true;
   }

   public void findNonApib(OutStream _r, Base _b)
   {
		VisualEntityInit _me = (VisualEntityInit)_b;
         if (baseclasses != null && baseclasses.length == 1)
            baseclasses[0].findNonApib(_r, _b);
   }

	}


}
