package aos.jack.sim.visual.awt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * A font description: name, style and size.
 **/
public class Font implements Base, Serializable {

  //+++

  public String name;

  //+++

  public int style;

  //+++

  public int size;

  //+++
  // APIB Methods.  Not stable.  Do not edit/use.

  /**
   * For APIB support.
   **/
  public final static __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }
  public int hashCode () { streamer.setup(); return Util.hashCode (this); }
  public boolean equals (Object obj) {
    if (!(obj instanceof Base))
       return false;
    return Util.equals (this, (Base)obj);
  }
  //---

  //+++


  /**
   * Return a string representation of this shape.  Primarily
   * intended for debugging purposes.
   **/
  public String toString () {
    String __result = "";
    __result = __result + "Font ";
    __result = __result + streamer.stringify_value (name, this, ":name");
    __result = __result + "-";
    __result = __result + streamer.stringify_value (style, this, ":style");
    __result = __result + "-";
    __result = __result + streamer.stringify_value (size, this, ":size");
    __result = __result + "";
    return __result;
  }


  //---

  public Font() {
    streamer.setup();
    getStreamer ();
    if (!StreamerSupport.initialized)   return;
    __init__Font ();
  }
  void __init__Font() {
  }


  //+++
  // APIB Support.  Not stable.  Do not edit/use.

  static class __SS extends StreamerSupport
  {
    Font __def = null;
    public Base getDefaultInstance () { return __def; }
    private String[] fn = { ":name", ":style", ":size" };
    private String[] dn = { ":name", ":style", ":size" };
    private boolean[] ftr = { false, false, false };
    private boolean[] fst = { false, false, false };
    private boolean[] fhd = { false, false, false };
    private int[] ft = { 8, 3, 3 };
    private EnumInfo[] fe = { null, null, null };
    private String[] cm = { null, null, null };
    private StreamerSupport[][] al = { null, null, null };
    private String[] fsubt = { null, null, null };

    public __SS () { // constructor
      __type = "Font";
      __icon = null;
      __comment = null;
      __field_names = fn;
      __display_names = dn;
      __field_types = ft;
      __field_static = fst;
      __field_hidden = fhd;
      __field_transient = ftr;
      __field_subtypes = fsubt;
      __field_comments = cm;
      __enuminfos = fe;
      __allowed = al;
      register (__type, this);
    }

    private boolean setup_done = false;
    protected void setup() {
      if (setup_done) return;
      setup_done = true;
      __def = (Font)newInstance ();
      setStreamedType (__def.getClass());
      baseclasses = findBaseStreamer (__def.getClass());
    }
    protected void init () {
      setup();
      __def.__init__Font ();
    }
    public boolean isDummy() { return false; }
    public Base new_instance () { return new Font (); }
    public Base[] new_array (int n) { return new Font[n]; }
    public boolean read (InStream is, Base __b)  {
      int pos = -1;
      while ((pos = is.nextField (pos, this)) >= 0)
	if (!readField (is, __b, pos)) return false;
      return true;
    }
    // Reads only own field.  Reads base classes if appropriate.
    public boolean readField (InStream is, Base __b, int field)  {
      if (field > __field_names.length)
	return getBaseClassStreamer().readField (is, __b, 
						 field - __field_names.length - 1);
      Font __data = (Font)__b;
      switch (field) {
	case 0:
	  __data.name = is.getString(false);
	  break;
	case 1:
	  __data.style = is.getInt();
	  break;
	case 2:
	  __data.size = is.getInt();
	  break;
	case 3:
	  // Read base classes
	  is.readBaseClasses (__b, this, 0);
	  break;
	default:
	  if (field < 0 || field > 3) {
	    is.error ("Reader for Font: illegal field number:" + field);
	    return false;
	  }
      }
      return true;
    }
    public boolean write (OutStream os, Base __b) {
      Font __data = (Font)__b;
      int pos = -1;
      while ((pos = os.nextField (pos, this)) >= 0) {
	switch (pos) {
	case 0:
	  os.putString (__data.name, pos, __def.name, this);
	  break;
	case 1:
	  os.putInt (__data.style, pos, __def.style, this);
	  break;
	case 2:
	  os.putInt (__data.size, pos, __def.size, this);
	  break;
	case 3:
	  os.writeBaseClasses (__b, this);
	  break;
	default:
	  if (pos < 0 || pos > 3) {
	    os.error ("Writer for Font: illegal field number:" + pos);
	    return false;
	  }
	}
      }
      return true;
    }
    public boolean isDefault(Base __b) {
      Font __data = (Font)__b;
      if (__data.name != __def.name) {
	if (__data.name == null) return false;
	if (__def.name == null) return false;
	if (!__data.name.equals(__def.name)) return false;
      }
      if (__data.style != __def.style) return false;
      if (__data.size != __def.size) return false;
      if (baseclasses != null && baseclasses.length == 1)
	return baseclasses[0].isDefault(__b);
      return true;
    }
    public void findNonApib(OutStream os, Base __b) {
      Font __data = (Font)__b;
      if (baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(os, __b);
    }
  }


  //---

}
