/*
 * Wraps a drawable template and, when instantiated, replaces it with a captured rendering that
 * VisualEntity.newCaptured produces from the template's instantiated result. instantiate stores
 * that capture on this object and returns it, so callers paint the capture itself. paint and
 * getBounds2D on this object also delegate to captured and so require instantiate to have run
 * first. Only drawable is written by the streamer; captured is transient and skipped by write.
 */
package aos.jack.sim.visual.awt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.visual.Drawable;
import aos.jack.sim.visual.VisualEntity;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Hashtable;

//---------------------------------------------------------------------

public class CachedImage implements Base, Serializable, Drawable
{
  //----------

  public static final __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }

  public int hashCode() { streamer.setup(); return Util.hashCode(this); }

  public boolean equals(Object o) {
    if (!(o instanceof Base))
      return false;
    return Util.equals(this, (Base) o);
  }

  //----------

  public Drawable drawable;

  // Not streamed:  This is generated when we are instantiated,
  // and we render it instead.  Our getBounds2D also
  // comes from it.

  public transient Drawable captured;


  //--------------------

  public Drawable[] children() {
    // Exposes the template, not the capture, as the single child; null when no template is set.
    return (drawable == null)
      ? null
      : new Drawable[] { drawable };
  }

  public void paint(Graphics2D g) { // Just render the image
    // captured is null until instantiate runs, so painting before then throws
    // NullPointerException.
    captured.paint(g);
  }

  public Drawable instantiate(Hashtable vars)
  {
    // Each call rebuilds the capture from a fresh instantiation of drawable with vars and
    // overwrites the previous one; a null drawable fails here.
    captured = VisualEntity.newCaptured(drawable.instantiate(vars));
    return captured;
  }

  /**
   * Bounds come from the capture, with the same precondition as paint.
   */
  public Rectangle2D getBounds2D() { return captured.getBounds2D(); }

  //----------

  public CachedImage() {
    // setup builds a CachedImage as its default, so this call re-enters setup once and returns at
    // setup_done.
    CachedImage.streamer.setup();
    getStreamer();
    // Field defaults are only applied once streaming support is initialized.
    if (!StreamerSupport.initialized)
      return;
    __init__CachedImage();
  }

  void __init__CachedImage() {}

  //----------

  static class __SS extends StreamerSupport {
    CachedImage __def = null; public Base getDefaultInstance() { return __def; }

    private String[] fn = {":drawable", ":captured" };
    private String[] dn = {":drawable", ":captured" };
    private boolean[] ftr = { false,  true };
    private boolean[] fst = { false,  false };
    private boolean[] fhd = { false,  false };
    private int[]     ft = {
      9   ,
      9   };
    private EnumInfo[] fe = { null, null };
    private String[] cm = { null, null };

    /**
     * Thirteen slots for the thirteen streamers listed in setup; static and used only for field 0,
     * while captured has no allowed list.
     */
    private static StreamerSupport[] _Allowed_drawable = { null, null, null, null, null, null, null, null, null, null, null, null, null, };    private StreamerSupport[][] al = { _Allowed_drawable, null,  };
    private String[] fsubt = { "Drawable", "Drawable" };

    public __SS() {
      __type = "CachedImage";  __icon = null; __comment = null; __field_names = fn;
      __display_names = dn; __field_types = ft; __field_static = fst;
      __field_hidden = fhd; __field_transient = ftr; __field_subtypes = fsubt;
      __field_comments = cm; __enuminfos = fe; __allowed = al;
      StreamerSupport.register(__type, this); 
    }  private boolean setup_done = false; protected void setup() {
      if (setup_done) return; setup_done = true;
      int fnum;
      // The number of entries filled here must match the array size, or the last assignment throws
      // ArrayIndexOutOfBoundsException.
      fnum = 0;    _Allowed_drawable[fnum++] = Arc.streamer;
    _Allowed_drawable[fnum++] = CachedImage.streamer;
    _Allowed_drawable[fnum++] = Area.streamer;
    _Allowed_drawable[fnum++] = Colored.streamer;
    _Allowed_drawable[fnum++] = Ellipse.streamer;
    _Allowed_drawable[fnum++] = Figure.streamer;
    _Allowed_drawable[fnum++] = Line.streamer;
    _Allowed_drawable[fnum++] = Polygon.streamer;
    _Allowed_drawable[fnum++] = Rectangle.streamer;
    _Allowed_drawable[fnum++] = RoundRectangle.streamer;
    _Allowed_drawable[fnum++] = TextLine.streamer;
    _Allowed_drawable[fnum++] = TextArea.streamer;
    _Allowed_drawable[fnum++] = Transform.streamer;


      __def = (CachedImage) newInstance();
      setStreamedType(__def.getClass());

      baseclasses = findBaseStreamer(__def.getClass());
    } protected void init() { setup(); __def.__init__CachedImage(); }

    public boolean isDummy() { return false; }
    public Base new_instance() { return new CachedImage(); }
    public Base[] new_array(int n) { return new CachedImage[n]; }

    public boolean read(InStream is, Base o) {
      int c= -1; while ((c=is.nextField(c,this))>= 0) if(!readField(is,o,c)) return false; 
      return true; }

    public boolean readField(InStream inStream, Base o, int field_num) {
      // Fields are 0 drawable, 1 captured and 2 the base-class block; larger numbers go to the
      // base streamer less 3, e.g. 5 becomes base field 2.
      if (field_num > __field_names.length)
        return getBaseClassStreamer().readField(inStream, o, field_num - __field_names.length - 1);
      CachedImage this_ = (CachedImage) o;
      switch(field_num) {
        case 0 :
          this_.drawable = (Drawable) inStream.getObject(__allowed[0]);
          break;
        case 1 :
          // captured is still read if a stream carries it, using a null allowed list, though write
          // never emits it.
          this_.captured = (Drawable) inStream.getObject(__allowed[1]);
          break;

        case 2:
          inStream.readBaseClasses(o, this, 0); break;

        default: if(field_num <0 || field_num >2)  {
          inStream.error("Reader for CachedImage: illegal field number:" + field_num); return false;} }
      return true; }

    public boolean write(OutStream os, Base o) {
      CachedImage this_ = (CachedImage) o;
      // Field 1 falls into default without error and is skipped, keeping the capture out of the
      // output.
      int c= -1; while ((c=os.nextField(c,this))>= 0) {
        switch(c)  { 
          case 0 :
            os.putObject( this_.drawable  , c, __def.drawable, this);
            break;

          case 2:
            os.writeBaseClasses(o, this);
            break;
          default: if(c <0 || c >2) {
                os.error("Writer for CachedImage: illegal field number:" + c);
                return false;
              } } } 
      return true; }

    public  boolean isDefault(Base o) {
      CachedImage this_ = (CachedImage) o;
      // Reference comparison: only the very drawable object held by the default counts as default.
      if(this_.drawable != __def.drawable) return false;

      // Check base classes:
      if(baseclasses != null && baseclasses.length == 1) // Should be
        return baseclasses[0].isDefault(o); return true; }

    public void findNonApib(OutStream os, aos.apib.Base o) {
      CachedImage this_ = (CachedImage) o;

      checkNonApibObj(os,this_.drawable);

      // Walk base classes
      if (baseclasses != null && baseclasses.length == 1) 
        baseclasses[0].findNonApib(os,o);
    }
  }
}

//---------------------------------------------------------------------

//---------------------------------------------------------------------
