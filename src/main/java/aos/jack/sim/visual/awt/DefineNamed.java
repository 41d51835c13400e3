package aos.jack.sim.visual.awt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.run.Initialise;
import aos.jack.sim.run.Loader;

import java.io.Serializable;

public class DefineNamed extends Transform implements Base, Serializable, Initialise {
  /*

  Define a name for a graphics element.

  Use caution -- this is *not* a transform. Just an interface for other elements.
  This can be added to any element to give it a name for re-use elsewhere. This
  can be used in init{} to load any named values here into the env in the
  loader. Any related entity can then look up the named element in the
  Initialise Loader. This has a prefix of "Named-" so that these should not
  interfere with any other uses of Initialize.
  */

  //+++

  /**
   * The name assigned to this figure.
   **/
  public String name;


  //+++
  // APIB Methods.  Not stable.  Do not edit/use.

  /**
   * For APIB support.
   **/
  public final static __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }

  public int hashCode () {
    streamer.setup();
    return Util.hashCode (this);
  }


  public boolean equals (Object obj) {
    if (!(obj instanceof Base))
      return false;
    return Util.equals (this, (Base)obj);
  }

  //+++

  /*
   * @param loader the Loader that DefineNamed is called from.
   */
  public void initialise( Loader loader ){
    loader.env.put( "Named-"+name, this );
  }

  //+++


  /**
   * Return a string representation of this figure.  Primarily
   * intended for debugging purposes.
   **/
  public String toString () {
    String __result = "";
    __result = __result + "Defined: ";
    __result = __result + streamer.stringify_value (name, this, ":name");
    __result = __result + "";
    return __result;
  }


  //---

  public DefineNamed() {
    streamer.setup();
    getStreamer ();
    if (!StreamerSupport.initialized)   return;
    __init__DefineNamed ();
  }
  void __init__DefineNamed() {
  }


  //+++
  // APIB Support.  Not stable.  Do not edit/use.

  static class __SS extends StreamerSupport
  {
    DefineNamed __def = null;
    public Base getDefaultInstance () { return __def; }
    private String[] fn = { ":name" };
    private String[] dn = { ":name" };
    private boolean[] ftr = { false };
    private boolean[] fst = { false };
    private boolean[] fhd = { false };
    private int[] ft = { 8 };
    private EnumInfo[] fe = { null };
    private String[] cm = { null };
    private StreamerSupport[][] al = { null };
    private String[] fsubt = { null };

    public __SS () { // constructor
      __type = "DefineNamed";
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
      __def = (DefineNamed)newInstance ();
      setStreamedType (__def.getClass());
      baseclasses = findBaseStreamer (__def.getClass());
    }
    protected void init () {
      setup();
      __def.__init__DefineNamed ();
    }
    public boolean isDummy() { return false; }
    public Base new_instance () { return new DefineNamed (); }
    public Base[] new_array (int n) { return new DefineNamed[n]; }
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
      DefineNamed __data = (DefineNamed)__b;
      switch (field) {
	case 0:
	  __data.name = is.getString(false);
	  break;
	case 1:
	  // Read base classes
	  is.readBaseClasses (__b, this, 0);
	  break;
	default:
	  if (field < 0 || field > 1) {
	    is.error ("Reader for DefineNamed: illegal field number:" + field);
	    return false;
	  }
      }
      return true;
    }
    public boolean write (OutStream os, Base __b) {
      DefineNamed __data = (DefineNamed)__b;
      int pos = -1;
      while ((pos = os.nextField (pos, this)) >= 0) {
	switch (pos) {
	case 0:
	  os.putString (__data.name, pos, __def.name, this);
	  break;
	case 1:
	  os.writeBaseClasses (__b, this);
	  break;
	default:
	  if (pos < 0 || pos > 1) {
	    os.error ("Writer for DefineNamed: illegal field number:" + pos);
	    return false;
	  }
	}
      }
      return true;
    }
    public boolean isDefault(Base __b) {
      DefineNamed __data = (DefineNamed)__b;
      if (__data.name != __def.name) {
	if (__data.name == null) return false;
	if (__def.name == null) return false;
	if (!__data.name.equals(__def.name)) return false;
      }
      if (baseclasses != null && baseclasses.length == 1)
	return baseclasses[0].isDefault(__b);
      return true;
    }
    public void findNonApib(OutStream os, Base __b) {
      DefineNamed __data = (DefineNamed)__b;
      if (baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(os, __b);
    }
  }


  //---

} // class DefineNamed
