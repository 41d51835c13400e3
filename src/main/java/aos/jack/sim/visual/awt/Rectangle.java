package aos.jack.sim.visual.awt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.visual.Drawable;
import aos.jack.sim.visual.Shape;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Represents a rectangle in the same coordinate system used by the
 * 2D graphics library of Java.
 **/
public class Rectangle extends Rectangle2D.Double
  implements Base, Serializable, Drawable, Shape {

  /**
   * If true, fill the shape with the current color.
   * Otherwise draw it with the current color.
   **/
  public boolean filled;

  public void paint (Graphics2D g) {
    if (filled)
      g.fill (this);
    else
      g.draw (this);
  }

  public Drawable instantiate(Hashtable h) {
    Rectangle r = new Rectangle();
    r.setRect(x, y, width, height);
    r.filled = filled;
    return r;
  }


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

  public Drawable[] children() { return null; }

  /**
   * Return a string representation of this shape.  Primarily
   * intended for debugging purposes.
   **/
  public String toString () {
    String __result = "";
    __result = __result + "Rectangle( ";
    __result = __result + streamer.stringify_value (height, this, ":height");
    __result = __result + ", ";
    __result = __result + streamer.stringify_value (width, this, ":width");
    __result = __result + ", ";
    __result = __result + streamer.stringify_value (x, this, ":x");
    __result = __result + ", ";
    __result = __result + streamer.stringify_value (y, this, ":y");
    __result = __result + ", ";
    __result = __result + streamer.stringify_value (filled, this, ":filled");
    __result = __result + " )";
    return __result;
  }

  //+++
  // Standard Constructor

  public Rectangle() {
    streamer.setup();
    getStreamer ();
    if (!StreamerSupport.initialized)   return;
    __init__Rectangle ();
  }
  void __init__Rectangle() {
    filled = false;
  }

  //+++
  // APIB Support.  Not stable.  Do not edit/use.

  static class __SS extends StreamerSupport
  {
    Rectangle __def = null;
    public Base getDefaultInstance () { return __def; }
    private String[] fn = { ":height", ":width", ":x", ":y", ":filled" };
    private String[] dn = { ":height", ":width", ":x", ":y", ":filled" };
    private boolean[] ftr = { false, false, false, false, false };
    private boolean[] fst = { false, false, false, false, false };
    private boolean[] fhd = { false, false, false, false, false };
    private int[] ft = { 7, 7, 7, 7, 5 };
    private EnumInfo[] fe = { null, null, null, null, null };
    private String[] cm = { null, null, null, null, null };
    private StreamerSupport[][] al = { null, null, null, null, null };
    private String[] fsubt = { null, null, null, null, null };

    public __SS () { // constructor
      __type = "Rectangle";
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
      __def = (Rectangle)newInstance ();
      setStreamedType (__def.getClass());
      baseclasses = findBaseStreamer (__def.getClass());
    }
    protected void init () {
      setup();
      __def.__init__Rectangle ();
    }
    public boolean isDummy() { return false; }
    public Base new_instance () { return new Rectangle (); }
    public Base[] new_array (int n) { return new Rectangle[n]; }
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
      Rectangle __data = (Rectangle)__b;
      switch (field) {
	case 0:
	  __data.height = is.getDouble();
	  break;
	case 1:
	  __data.width = is.getDouble();
	  break;
	case 2:
	  __data.x = is.getDouble();
	  break;
	case 3:
	  __data.y = is.getDouble();
	  break;
	case 4:
	  __data.filled = is.getBool();
	  break;
	case 5:
	  // Read base classes
	  is.readBaseClasses (__b, this, 0);
	  break;
	default:
	  if (field < 0 || field > 5) {
	    is.error ("Reader for Rectangle: illegal field number:" + field);
	    return false;
	  }
      }
      return true;
    }
    public boolean write (OutStream os, Base __b) {
      Rectangle __data = (Rectangle)__b;
      int pos = -1;
      while ((pos = os.nextField (pos, this)) >= 0) {
	switch (pos) {
	case 0:
	  os.putDouble (__data.height, pos, __def.height, this);
	  break;
	case 1:
	  os.putDouble (__data.width, pos, __def.width, this);
	  break;
	case 2:
	  os.putDouble (__data.x, pos, __def.x, this);
	  break;
	case 3:
	  os.putDouble (__data.y, pos, __def.y, this);
	  break;
	case 4:
	  os.putBool (__data.filled, pos, __def.filled, this);
	  break;
	case 5:
	  os.writeBaseClasses (__b, this);
	  break;
	default:
	  if (pos < 0 || pos > 5) {
	    os.error ("Writer for Rectangle: illegal field number:" + pos);
	    return false;
	  }
	}
      }
      return true;
    }
    public boolean isDefault(Base __b) {
      Rectangle __data = (Rectangle)__b;
      if (__data.height != __def.height) return false;
      if (__data.width != __def.width) return false;
      if (__data.x != __def.x) return false;
      if (__data.y != __def.y) return false;
      if (__data.filled != __def.filled) return false;
      if (baseclasses != null && baseclasses.length == 1)
	return baseclasses[0].isDefault(__b);
      return true;
    }
    public void findNonApib(OutStream os, Base __b) {
      Rectangle __data = (Rectangle)__b;
      if (baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(os, __b);
    }
  }
}
