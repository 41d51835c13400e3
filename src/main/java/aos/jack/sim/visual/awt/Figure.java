package aos.jack.sim.visual.awt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.visual.Drawable;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Hashtable;

/**
 * A group of drawable elements painted in order.
 **/
public class Figure implements Base, Serializable, Drawable {

  //+++

  public Drawable[] elements;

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


  public void paint (Graphics2D g) {
    if (elements == null)
      return;
    for (int i = 0; i < elements.length; i++)
      elements[i].paint(g);
  }

  public Rectangle2D getBounds2D () {
     if (elements == null || elements.length == 0)
       return new Rectangle2D.Double();
     Rectangle2D r = elements[0].getBounds2D();
     for (int i = 1; i < elements.length; i++)
       r.add(elements[i].getBounds2D());
     r.add(Math.ceil(r.getX() + r.getWidth()), Math.ceil(r.getY() + r.getHeight()));
     return r;
  }


  public Drawable instantiate(Hashtable h) {
    Figure r = new Figure();
    if (elements == null)
      return r;
    r.elements = new Drawable[elements.length];
    for (int i = 0; i < elements.length; i++)
      r.elements[i] = elements[i].instantiate(h);
    return r;
  }

  public Drawable[] children() { return elements; }


  //+++

  public Figure() {
    streamer.setup();
    getStreamer ();
    if (!StreamerSupport.initialized)   return;
    __init__Figure ();
  }
  void __init__Figure() {
  }

  //+++

  /**
   * Return a string representation of this shape.  Primarily
   * intended for debugging purposes.
   **/
  public String toString () {
    String __result = "";
    __result = __result + "Figure";
    return __result;
  }


  //---

  //---
  // APIB Support.  Not stable.  Do not edit/use.

  static class __SS extends StreamerSupport
  {
    Figure __def = null;
    public Base getDefaultInstance () { return __def; }
    private String[] fn = { ":elements" };
    private String[] dn = { ":elements" };
    private boolean[] ftr = { false };
    private boolean[] fst = { false };
    private boolean[] fhd = { false };
    private int[] ft = { 10 };
    private EnumInfo[] fe = { null };
    private String[] cm = { null };
    private static StreamerSupport[] _Allowed_elements = { Arc.streamer, Area.streamer, Ellipse.streamer, Colored.streamer, Figure.streamer, Line.streamer, Polygon.streamer, Rectangle.streamer, RoundRectangle.streamer, TextLine.streamer, TextArea.streamer, Transform.streamer };
    private StreamerSupport[][] al = { _Allowed_elements };
    private String[] fsubt = { "Drawable" };

    public __SS () { // constructor
      __type = "Figure";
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
      // Streamers may still have been null during static initialisation.
      _Allowed_elements[0] = Arc.streamer;
      _Allowed_elements[1] = Area.streamer;
      _Allowed_elements[2] = Ellipse.streamer;
      _Allowed_elements[3] = Colored.streamer;
      _Allowed_elements[4] = Figure.streamer;
      _Allowed_elements[5] = Line.streamer;
      _Allowed_elements[6] = Polygon.streamer;
      _Allowed_elements[7] = Rectangle.streamer;
      _Allowed_elements[8] = RoundRectangle.streamer;
      _Allowed_elements[9] = TextLine.streamer;
      _Allowed_elements[10] = TextArea.streamer;
      _Allowed_elements[11] = Transform.streamer;
      __def = (Figure)newInstance ();
      setStreamedType (__def.getClass());
      baseclasses = findBaseStreamer (__def.getClass());
    }
    protected void init () {
      setup();
      __def.__init__Figure ();
    }
    public boolean isDummy() { return false; }
    public Base new_instance () { return new Figure (); }
    public Base[] new_array (int n) { return new Figure[n]; }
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
      Figure __data = (Figure)__b;
      switch (field) {
	case 0:
	  __data.elements = (Drawable[])is.getAggregate (Drawable.streamer, __allowed[0]);

	  break;
	case 1:
	  // Read base classes
	  is.readBaseClasses (__b, this, 0);
	  break;
	default:
	  if (field < 0 || field > 1) {
	    is.error ("Reader for Figure: illegal field number:" + field);
	    return false;
	  }
      }
      return true;
    }
    public boolean write (OutStream os, Base __b) {
      Figure __data = (Figure)__b;
      int pos = -1;
      while ((pos = os.nextField (pos, this)) >= 0) {
	switch (pos) {
	case 0:
	os.putAggregate (__data.elements, pos, __def.elements, this);
	  break;
	case 1:
	  os.writeBaseClasses (__b, this);
	  break;
	default:
	  if (pos < 0 || pos > 1) {
	    os.error ("Writer for Figure: illegal field number:" + pos);
	    return false;
	  }
	}
      }
      return true;
    }
    public boolean isDefault(Base __b) {
      Figure __data = (Figure)__b;
      if (__data.elements != __def.elements) {
	if (__data.elements == null) return false;
	if (__def.elements == null) return false;
	  if (__data.elements.length != 0) return false;
	  if (__def.elements.length != 0) return false;
      }
      if (baseclasses != null && baseclasses.length == 1)
	return baseclasses[0].isDefault(__b);
      return true;
    }
    public void findNonApib(OutStream os, Base __b) {
      Figure __data = (Figure)__b;
      checkNonApibAgg(os, __data.elements);
      if (baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(os, __b);
    }
  }


  //---

}
