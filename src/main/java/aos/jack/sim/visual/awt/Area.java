/*
 * Wraps java.awt.geom.Area as a streamable, drawable shape whose geometry is rebuilt from streamed
 * fields rather than streamed itself. The nested streamer reads and writes shape, modifiers and
 * filled. Once reading ends, readObjectNotify seeds the area with the shape's outline and folds in
 * each AreaModifier's area in array order. paint then fills or outlines the result, and
 * instantiate copies only the combined geometry and the filled flag into a fresh Area.
 */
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
import java.io.Serializable;
import java.util.Hashtable;

//------------------------------------------------------------------------------

public class Area extends java.awt.geom.Area implements Base, Serializable,
                                                       ReadObjectNotifier,
                                                       Drawable, aos.jack.sim.visual.Shape
{
  //----------

  public static final __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }

  /**
   * Forces the streamer's one-time setup before Util.hashCode runs; later calls return at once
   * through the setup_done guard.
   */
  public int hashCode() { streamer.setup(); return Util.hashCode(this); }

  public boolean equals(Object o) {
    if (!(o instanceof Base))
      return false;
    return Util.equals(this, (Base) o);
  }

  //----------

  public void readObjectNotify(InStream i) {
    // The shape's outline goes in before any modifier so the modifiers act on it; for example a
    // rectangle shape followed by op 1 with a circle inside it leaves a rectangle with a hole.
    add(new java.awt.geom.Area(shape));

    if (modifiers == null)
      return;

    for (int x = 0; x < modifiers.length; x++) {
      // Op codes are 0 add (union), 1 subtract, 2 intersect and 3 exclusive-or; any other value
      // matches no case and that modifier is skipped.
      switch (modifiers[x].op) {
      case 0:
        add(modifiers[x].area);
        break;
      case 1:
        subtract(modifiers[x].area);
        break;
      case 2:
        intersect(modifiers[x].area);
        break;
      case 3:
        exclusiveOr(modifiers[x].area);
        break;
      }
    }
  }

  //----------

  public void paint(Graphics2D g){
    if (filled)
      g.fill(this);
    else
      g.draw(this);
  }

  /**
   * Returns a separate Area holding the current combined geometry; the variables are not
   * consulted, and shape and modifiers are not copied, so both stay null on the result.
   */
  public Drawable instantiate(Hashtable variables) {
    Area rval = new Area();
    rval.add(this);
    rval.filled = filled;
    return rval;
  }

  public Drawable[] children() { return null; } 

  //--------------------

  public Shape shape;

  // The areas of the modifiers are combined with the
  // shape in order.  So you construct your image by
  // specifying a vector shape and then successive
  // AreaModifiers to add, subtract, intersect or
  // exclusive-or it as you wish.

  public AreaModifier modifiers[];

  public boolean filled;

  //--------------------

  public String toString() {
    // Only the shape appears in the text; modifiers and filled are left out.
    String rval = "";
    rval += "Area ";
    rval += streamer.stringify_value(shape, this, ":shape");
    rval += "";
    return rval;
  }

  //----------

  public Area() {
    // setup must finish before any field default is applied, because the default instance and
    // allowed-type table are built there.
    Area.streamer.setup();
    getStreamer();
    // Field defaults are only applied once streaming support is initialized.
    if (!StreamerSupport.initialized)
      return;
    __init__Area();
  }

  void __init__Area() { filled = false; }

  //----------

  static class __SS extends StreamerSupport {
    /**
     * Created in setup; write and isDefault compare fields against it, so it is null until setup
     * has run.
     */
    Area __def = null; public Base getDefaultInstance() { return __def; }

    /**
     * Per-field tables indexed 0 shape, 1 modifiers, 2 filled, with 3 used by readField and write
     * for the base-class block; all arrays must keep this order and length.
     */
    private String[] fn = {":shape", ":modifiers", ":filled" };
    private String[] dn = {":shape", ":modifiers", ":filled" };
    private boolean[] ftr = { false, false,  false };
    private boolean[] fst = { false, false,  false };
    private boolean[] fhd = { false, false,  false };
    private int[]     ft = {
      9   ,
      10   ,
      5    };
    private EnumInfo[] fe = { null, null, null };
    private String[] cm = { null, null, null };

    /**
     * Allowed streamers for field 0 only, filled in setup; static, so shared by every __SS
     * instance.
     */
    private static StreamerSupport[] _Allowed_shape = { null, null, null, null, null, };    private StreamerSupport[][] al = { _Allowed_shape, null, null,  };
    private String[] fsubt = { "Shape", "AreaModifier", null };

    public __SS() {
      __type = "Area";  __icon = null; __comment = null; __field_names = fn;
      __display_names = dn; __field_types = ft; __field_static = fst;
      __field_hidden = fhd; __field_transient = ftr; __field_subtypes = fsubt;
      __field_comments = cm; __enuminfos = fe; __allowed = al;
      StreamerSupport.register(__type, this); 
    }  private boolean setup_done = false; protected void setup() {
      // setup_done is set before the body, so a nested call, such as from the Area constructor
      // while newInstance builds the default, returns at once instead of recursing.
      if (setup_done) return; setup_done = true;
      int fnum;
      // Exactly five entries fill _Allowed_shape; adding a shape type means enlarging that array
      // too, or this throws ArrayIndexOutOfBoundsException.
      fnum = 0;    _Allowed_shape[fnum++] = Ellipse.streamer;
    _Allowed_shape[fnum++] = Polygon.streamer;
    _Allowed_shape[fnum++] = Rectangle.streamer;
    _Allowed_shape[fnum++] = RoundRectangle.streamer;
    _Allowed_shape[fnum++] = Area.streamer;


      __def = (Area) newInstance();
      setStreamedType(__def.getClass());

      baseclasses = findBaseStreamer(__def.getClass());
    } protected void init() { setup(); __def.__init__Area(); }

    public boolean isDummy() { return false; }
    public Base new_instance() { return new Area(); }
    public Base[] new_array(int n) { return new Area[n]; }

    public boolean read(InStream is, Base o) {
      int c= -1; while ((c=is.nextField(c,this))>= 0) if(!readField(is,o,c)) return false; 
      return true; }

    public boolean readField(InStream inStream, Base o, int field_num) {
      // Numbers 0 to 2 are own fields and 3 is the base-class block; anything above 3 is handed to
      // the base streamer renumbered from zero, e.g. field 5 becomes base field 1.
      if (field_num > __field_names.length)
        return getBaseClassStreamer().readField(inStream, o, field_num - __field_names.length - 1);
      Area this_ = (Area) o;
      switch(field_num) {
        case 0 :
          this_.shape = (Shape) inStream.getObject(__allowed[0]);
          break;
        case 1  :
          this_.modifiers = (AreaModifier[]) inStream.getAggregate(AreaModifier.streamer, __allowed[1]);
          break;
        case 2 :
          this_.filled  = inStream.getBool();
          break;

        case 3:
          inStream.readBaseClasses(o, this, 0); break;

        default: if(field_num <0 || field_num >3)  {
          inStream.error("Reader for Area: illegal field number:" + field_num); return false;} }
      return true; }

    public boolean write(OutStream os, Base o) {
      Area this_ = (Area) o;
      int c= -1; while ((c=os.nextField(c,this))>= 0) {
        switch(c)  { 
          case 0 :
            os.putObject( this_.shape  , c, __def.shape, this);
            break;
          case 1  :
            os.putAggregate( this_.modifiers  , c , __def.modifiers , this);
            break;

          case 2:
            os.putBool(this_.filled  , c, __def.filled, this); break;

          case 3:
            os.writeBaseClasses(o, this);
            break;
          default: if(c <0 || c >3) {
                os.error("Writer for Area: illegal field number:" + c);
                return false;
              } } } 
      return true; }

    public  boolean isDefault(Base o) {
      Area this_ = (Area) o;
      // shape is compared by reference, so an equal but separate shape is not default.
      if(this_.shape != __def.shape) return false;

      // modifiers count as default when identical, or when both arrays are non-null and empty.
      if(this_.modifiers != __def.modifiers) {
        if(this_.modifiers == null) return false;
        if(__def.modifiers == null) return false;
        if(this_.modifiers.length != 0) return false;
        if(__def.modifiers.length != 0) return false; }

      if(this_.filled != __def.filled) return false;

      // Check base classes:
      if(baseclasses != null && baseclasses.length == 1) // Should be
        return baseclasses[0].isDefault(o); return true; }

    public void findNonApib(OutStream os, aos.apib.Base o) {
      Area this_ = (Area) o;

      checkNonApibObj(os,this_.shape);

      checkNonApibAgg(os,this_.modifiers);

      // Walk base classes
      if (baseclasses != null && baseclasses.length == 1) 
        baseclasses[0].findNonApib(os,o);
    }
  }
}

//---------------------------------------------------------------------
