/*
 * Applies a colour to one child drawable. A template holds the colour as text; instantiate decodes
 * it, instantiates the child and returns a new Colored carrying the text, the decoded Color and
 * the instantiated child. paint sets that Color on the graphics context, paints the child, then
 * restores the previous colour. The streamer reads and writes color and drawable, while real_color
 * is transient and left out of write.
 */
package aos.jack.sim.visual.awt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.visual.Drawable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Hashtable;

public class Colored
  implements Base, Serializable, Drawable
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

  public String color;
  public Drawable drawable;

  /**
   * Decoded form of color; when null, paint falls back to black.
   */
  public transient Color real_color;

  public void paint(Graphics2D g){
    // Saved so it can be restored after the child paints, leaving the caller's graphics colour
    // unchanged.
    Color oldColor = g.getColor();
    if (real_color == null)
      real_color = Color.black;
    g.setColor(real_color);
    drawable.paint(g);
    g.setColor(oldColor);
  }

  public Drawable instantiate(Hashtable v)
  {
    // Color.decode parses the text as an integer, e.g. "#FF0000" gives 0xFF0000, i.e. red 255,
    // green 0, blue 0; text it cannot parse throws NumberFormatException. The decoded colour is
    // also stored on this template.
    real_color = Color.decode(color);
    return new Colored(color, real_color, drawable.instantiate(v));
  }

  //--------------------

  Colored(String color, Color real_color, Drawable drawable)
  {
    // Used by instantiate; unlike the public constructor it never calls streamer.setup or
    // __init__Colored.
    this.color = color;
    this.real_color = real_color;
    this.drawable = drawable;
  }

  public Rectangle2D getBounds2D() {
    // Bounds are the child's, since a colour does not change geometry.
    return drawable.getBounds2D();
  }

  public Drawable[] children() {
    return (drawable == null) 
      ? null
      : new Drawable[]{drawable};
  }

  //--------------------

  public String toString() {
    String rval = "";
    rval += "Color ";
    rval += streamer.stringify_value(color, this, ":color");
    rval += "";
    return rval;
  }

  //----------

  public Colored() {
    Colored.streamer.setup();
    getStreamer();
    // Field defaults are only applied once streaming support is initialized.
    if (!StreamerSupport.initialized)
      return;
    __init__Colored();
  }

  void __init__Colored() {}

  //----------

  static class __SS extends StreamerSupport {
    Colored __def = null; public Base getDefaultInstance() { return __def; }

    /**
     * Field numbering is 0 color, 1 drawable, 2 real_color and 3 the base-class block; readField,
     * write and these tables all share it.
     */
    private String[] fn = {":color", ":drawable", ":real_color" };
    private String[] dn = {":color", ":drawable", ":real_color" };
    private boolean[] ftr = { false, false,  true };
    private boolean[] fst = { false, false,  false };
    private boolean[] fhd = { false, false,  true };
    private int[]     ft = {
      8   ,
      9   ,
      14     };
    private EnumInfo[] fe = { null, null, null };
    private String[] cm = { null, null, null };

    private StreamerSupport[][] al = { null, null, null,  };
    private String[] fsubt = { null, "Drawable", "java.awt.Color" };

    public __SS() {
      __type = "Colored";  __icon = null; __comment = null; __field_names = fn;
      __display_names = dn; __field_types = ft; __field_static = fst;
      __field_hidden = fhd; __field_transient = ftr; __field_subtypes = fsubt;
      __field_comments = cm; __enuminfos = fe; __allowed = al;
      StreamerSupport.register(__type, this); 
    }  private boolean setup_done = false; protected void setup() {
      if (setup_done) return; setup_done = true;

      __def = (Colored) newInstance();
      setStreamedType(__def.getClass());

      baseclasses = findBaseStreamer(__def.getClass());
    } protected void init() { setup(); __def.__init__Colored(); }

    public boolean isDummy() { return false; }
    public Base new_instance() { return new Colored(); }
    public Base[] new_array(int n) { return new Colored[n]; }

    public boolean read(InStream is, Base o) {
      int c= -1; while ((c=is.nextField(c,this))>= 0) if(!readField(is,o,c)) return false; 
      return true; }

    public boolean readField(InStream inStream, Base o, int field_num) {
      // Numbers above 3 go to the base streamer less 4, e.g. 6 becomes base field 2.
      if (field_num > __field_names.length)
        return getBaseClassStreamer().readField(inStream, o, field_num - __field_names.length - 1);
      Colored this_ = (Colored) o;
      switch(field_num) {
        case 0 :
          this_.color = inStream.getString(false);
          break;
        case 1 :
          this_.drawable = (Drawable) inStream.getObject(__allowed[1]);
          break;
        case 2 :
          // real_color is read through getOther with a null allowed list if the stream holds it,
          // though write never emits field 2.
          this_.real_color = (Color) inStream.getOther(__allowed[2]);
          break;

        case 3:
          inStream.readBaseClasses(o, this, 0); break;

        default: if(field_num <0 || field_num >3)  {
          inStream.error("Reader for Colored: illegal field number:" + field_num); return false;} }
      return true; }

    public boolean write(OutStream os, Base o) {
      Colored this_ = (Colored) o;
      // Field 2 falls into default without error, so the transient colour is never written.
      int c= -1; while ((c=os.nextField(c,this))>= 0) {
        switch(c)  { 
          case 0 :
            os.putString( this_.color  , c, __def.color, this);
            break;
          case 1  :
            os.putObject( this_.drawable  , c, __def.drawable, this);
            break;

          case 3:
            os.writeBaseClasses(o, this);
            break;
          default: if(c <0 || c >3) {
                os.error("Writer for Colored: illegal field number:" + c);
                return false;
              } } } 
      return true; }

    public  boolean isDefault(Base o) {
      Colored this_ = (Colored) o;
      // Colour text is compared by value, with null matching only null; drawable below is compared
      // by reference, and real_color is not checked.
      if(this_.color != __def.color) {
        if(this_.color == null) return false;
        if(__def.color == null) return false;
        if(! this_.color.equals(__def.color)) return false; }

      if(this_.drawable != __def.drawable) return false;

      // Check base classes:
      if(baseclasses != null && baseclasses.length == 1) // Should be
        return baseclasses[0].isDefault(o); return true; }

    public void findNonApib(OutStream os, aos.apib.Base o) {
      Colored this_ = (Colored) o;

      checkNonApibObj(os,this_.drawable);

      // Walk base classes
      if (baseclasses != null && baseclasses.length == 1) 
        baseclasses[0].findNonApib(os,o);
    }
  }
}

//---------------------------------------------------------------------
