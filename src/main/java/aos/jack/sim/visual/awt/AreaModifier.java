/*
 * Pairs an Area with an operation code that tells Area.readObjectNotify how to combine it with the
 * geometry built so far. Only area is streamed out: op is transient and write has no case for
 * field 1. readField still stores an op value if the stream supplies one; otherwise op keeps
 * Java's default of 0, which Area treats as add.
 */
package aos.jack.sim.visual.awt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

//------------------------------------------------------------------------------
public class AreaModifier implements Base, Serializable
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

  public Area area;

  /**
   * Read by Area.readObjectNotify in this package; a value outside 0 to 3 makes this modifier have
   * no effect.
   */
  transient int    op;

  //--------------------

  public String toString() {
    String rval = "";
    rval += "Modify by ";
    // Only the area is shown; op is omitted.
    rval += streamer.stringify_value(area, this, ":area");
    rval += "";
    return rval;
  }

  //----------

  public AreaModifier() {
    // setup builds an AreaModifier as its default, so this call re-enters setup once and returns
    // at the setup_done guard.
    AreaModifier.streamer.setup();
    getStreamer();
    // Field defaults are only applied once streaming support is initialized.
    if (!StreamerSupport.initialized)
      return;
    __init__AreaModifier();
  }

  void __init__AreaModifier() {}

  //----------

  static class __SS extends StreamerSupport {
    AreaModifier __def = null; public Base getDefaultInstance() { return __def; }

    /**
     * Numbering is 0 area, 1 op, 2 base-class block; the tables below and the readField and write
     * switches share it.
     */
    private String[] fn = {":area", ":op" };
    private String[] dn = {":area", ":op" };
    private boolean[] ftr = { false,  true };
    private boolean[] fst = { false,  false };
    private boolean[] fhd = { true,  true };
    private int[]     ft = {
      9   ,
      3    };
    private EnumInfo[] fe = { null, null };
    private String[] cm = { null, null };

    private StreamerSupport[][] al = { null, null,  };
    private String[] fsubt = { "Area", null };

    public __SS() {
      __type = "AreaModifier";  __icon = null; __comment = null; __field_names = fn;
      __display_names = dn; __field_types = ft; __field_static = fst;
      __field_hidden = fhd; __field_transient = ftr; __field_subtypes = fsubt;
      __field_comments = cm; __enuminfos = fe; __allowed = al;
      StreamerSupport.register(__type, this); 
    }  private boolean setup_done = false; protected void setup() {
      if (setup_done) return; setup_done = true;

      __def = (AreaModifier) newInstance();
      setStreamedType(__def.getClass());

      baseclasses = findBaseStreamer(__def.getClass());
    } protected void init() { setup(); __def.__init__AreaModifier(); }

    public boolean isDummy() { return false; }
    public Base new_instance() { return new AreaModifier(); }
    public Base[] new_array(int n) { return new AreaModifier[n]; }

    public boolean read(InStream is, Base o) {
      int c= -1; while ((c=is.nextField(c,this))>= 0) if(!readField(is,o,c)) return false; 
      return true; }

    public boolean readField(InStream inStream, Base o, int field_num) {
      // Numbers above 2 go to the base streamer with the index shifted down by 3, e.g. 4 becomes
      // base field 1.
      if (field_num > __field_names.length)
        return getBaseClassStreamer().readField(inStream, o, field_num - __field_names.length - 1);
      AreaModifier this_ = (AreaModifier) o;
      switch(field_num) {
        case 0 :
          this_.area = (Area) inStream.getObject(__allowed[0]);
          break;
        case 1 :
          // Accepted on read even though write never emits field 1.
          this_.op  = inStream.getInt();
          break;

        case 2:
          inStream.readBaseClasses(o, this, 0); break;

        default: if(field_num <0 || field_num >2)  {
          inStream.error("Reader for AreaModifier: illegal field number:" + field_num); return false;} }
      return true; }

    public boolean write(OutStream os, Base o) {
      AreaModifier this_ = (AreaModifier) o;
      // Field 1 lands in default, where it is in range, so nothing is written and no error is
      // raised.
      int c= -1; while ((c=os.nextField(c,this))>= 0) {
        switch(c)  { 
          case 0 :
            os.putObject( this_.area  , c, __def.area, this);
            break;

          case 2:
            os.writeBaseClasses(o, this);
            break;
          default: if(c <0 || c >2) {
                os.error("Writer for AreaModifier: illegal field number:" + c);
                return false;
              } } } 
      return true; }

    public  boolean isDefault(Base o) {
      AreaModifier this_ = (AreaModifier) o;
      // Only area decides defaultness, by reference; op is not checked.
      if(this_.area != __def.area) return false;

      // Check base classes:
      if(baseclasses != null && baseclasses.length == 1) // Should be
        return baseclasses[0].isDefault(o); return true; }

    public void findNonApib(OutStream os, aos.apib.Base o) {
      AreaModifier this_ = (AreaModifier) o;

      checkNonApibObj(os,this_.area);

      // Walk base classes
      if (baseclasses != null && baseclasses.length == 1) 
        baseclasses[0].findNonApib(os,o);
    }
  }
}

//---------------------------------------------------------------------
