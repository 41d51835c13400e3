package aos.jack.sim.visual.awt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.ReadObjectNotifier;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.visual.Drawable;
import aos.jack.sim.visual.Shape;

import java.awt.Graphics2D;
import java.awt.geom.Path2D;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * Represents a closed polygon through the given points, in the same coordinate
 * system used by the 2D graphics library of Java.
 **/
public class Polygon extends Path2D.Double
  implements Base, Serializable, Drawable, Shape, ReadObjectNotifier {

  /**
   * The corners, in order.
   **/
  public Point points[];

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

  /**
   * Sets the path to the current points.
   **/
  void build () {
    reset ();
    for (int i = 0; points != null && i < points.length; i++) {
      if (i == 0)
        moveTo (points[i].x, points[i].y);
      else
        lineTo (points[i].x, points[i].y);
    }
    if (points != null && points.length > 0)
      closePath ();
  }

  /**
   * Makes the path once the points are read.
   **/
  public void readObjectNotify (InStream i) {
    build ();
  }

  public Drawable instantiate(Hashtable h) {
    Polygon p = new Polygon();
    p.points = points;
    p.filled = filled;
    p.build ();
    return p;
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
    __result = __result + "Polygon( ";
    __result = __result + streamer.stringify_value (points, this, ":points");
    __result = __result + ", ";
    __result = __result + streamer.stringify_value (filled, this, ":filled");
    __result = __result + " )";
    return __result;
  }

  //+++
  // Standard Constructor

  public Polygon() {
    streamer.setup();
    getStreamer ();
    if (!StreamerSupport.initialized)   return;
    __init__Polygon ();
  }
  void __init__Polygon() {
    filled = false;
  }

  //+++
  // APIB Support.  Not stable.  Do not edit/use.

  static class __SS extends StreamerSupport
  {
    Polygon __def = null;
    public Base getDefaultInstance () { return __def; }
    private String[] fn = { ":points", ":filled" };
    private String[] dn = { ":points", ":filled" };
    private boolean[] ftr = { false, false };
    private boolean[] fst = { false, false };
    private boolean[] fhd = { false, false };
    private int[] ft = { 10, 5 };
    private EnumInfo[] fe = { null, null };
    private String[] cm = { null, null };
    private static StreamerSupport[] _Allowed_points = { Point.streamer };
    private StreamerSupport[][] al = { _Allowed_points, null };
    private String[] fsubt = { "Point", null };

    public __SS () { // constructor
      __type = "Polygon";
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
      __def = (Polygon)newInstance ();
      setStreamedType (__def.getClass());
      baseclasses = findBaseStreamer (__def.getClass());
    }
    protected void init () {
      setup();
      __def.__init__Polygon ();
    }
    public boolean isDummy() { return false; }
    public Base new_instance () { return new Polygon (); }
    public Base[] new_array (int n) { return new Polygon[n]; }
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
      Polygon __data = (Polygon)__b;
      switch (field) {
	case 0:
	  __data.points = (Point[])is.getAggregate(Point.streamer, __allowed[ 0]);
	  break;
	case 1:
	  __data.filled = is.getBool();
	  break;
	case 2:
	  // Read base classes
	  is.readBaseClasses (__b, this, 0);
	  break;
	default:
	  if (field < 0 || field > 2) {
	    is.error ("Reader for Polygon: illegal field number:" + field);
	    return false;
	  }
      }
      return true;
    }
    public boolean write (OutStream os, Base __b) {
      Polygon __data = (Polygon)__b;
      int pos = -1;
      while ((pos = os.nextField (pos, this)) >= 0) {
	switch (pos) {
	case 0:
	  os.putAggregate (__data.points, pos, __def.points, this);
	  break;
	case 1:
	  os.putBool (__data.filled, pos, __def.filled, this);
	  break;
	case 2:
	  os.writeBaseClasses (__b, this);
	  break;
	default:
	  if (pos < 0 || pos > 2) {
	    os.error ("Writer for Polygon: illegal field number:" + pos);
	    return false;
	  }
	}
      }
      return true;
    }
    public boolean isDefault(Base __b) {
      Polygon __data = (Polygon)__b;
      if (__data.points != __def.points) {
	if (__data.points == null || __def.points == null) return false;
	if (__data.points.length != 0 || __def.points.length != 0) return false;
      }
      if (__data.filled != __def.filled) return false;
      if (baseclasses != null && baseclasses.length == 1)
	return baseclasses[0].isDefault(__b);
      return true;
    }
    public void findNonApib(OutStream os, Base __b) {
      Polygon __data = (Polygon)__b;
      checkNonApibAgg(os, __data.points);
      if (baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(os, __b);
    }
  }
}
