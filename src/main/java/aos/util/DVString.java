package aos.util;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/** A string default value (a type tag in a list of top nodes, a template ...). */
public class DVString implements Base, Serializable {

  /**
   * One streamer serves every DVString. It registers itself under "DVString" when the class loads.
   */
  public static final __SS streamer = new __SS();

  public StreamerSupport getStreamer() { return streamer; }

  public int hashCode() {
     streamer.setup();
     return aos.apib.Util.hashCode(this);
  }

  public boolean equals(Object o) {
     if (!(o instanceof aos.apib.Base)) return false;
     return aos.apib.Util.equals(this, (aos.apib.Base)o);
  }

  public String val;

  public String toString() { return val; }

  public DVString() {
    streamer.setup();
    // Field defaults are applied only once the streamer is initialized. init() applies them to the
    // default instance made before that.
    if (!getStreamer().initialized) return;
    __init__DVString();
  }

  void __init__DVString() {
  }

  static class __SS extends StreamerSupport {
    DVString __def = null;

    public Base getDefaultInstance() { return __def; }

    private String[] fn = { ":val" };
    /**
     * One array serves as the static, hidden and transient flags. Changing an entry changes all
     * three.
     */
    private boolean[] flags = { false };
    private int[] ft = { 8 };
    private EnumInfo[] fe = { null };
    private String[] cm = { "the string" };
    private StreamerSupport[][] al = { null };
    private String[] fsubt = { null };

    public __SS() {
      __type = "DVString";
      __icon = null;
      __comment = "A string default value";
      __field_names = fn;
      __display_names = fn;
      __field_types = ft;
      __field_static = flags;
      __field_hidden = flags;
      __field_transient = flags;
      __field_subtypes = fsubt;
      __field_comments = cm;
      __enuminfos = fe;
      __allowed = al;
      register(__type, this);
    }

    private boolean setup_done = false;

    protected void setup() {
      if ( setup_done ) return;
      // Set before newInstance() because new DVString() calls setup() again; the inner call then
      // returns at once.
      setup_done = true;
      __def = (DVString)newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
    }

    protected void init() {
      setup();
      __def.__init__DVString();
    }

    public boolean isDummy() { return false; }

    public Base new_instance() { return new DVString(); }

    public Base[] new_array(int n) { return new DVString[n]; }

    public boolean read(InStream in, Base o) {
      int i = -1;
      while ((i = in.nextField(i, this)) >= 0)
        if ( !readField( in, o, i ) ) return false;
      return true;
    }

    public boolean readField(InStream in, Base o, int i) {
      // With one own field, 1 is the base marker and 2 is base field 0 (2 - 1 - 1).
      if ( i > __field_names.length )
        return getBaseClassStreamer().readField( in, o, i - __field_names.length - 1 );
      DVString v = (DVString)o;
      switch (i) {
      case 0:
        v.val = in.getString(false);
        break;
      case 1:
        in.readBaseClasses(o, this, 0);
        break;
      default:
        // Numbers 0 and 1 are skipped. Any other number is reported and fails the read.
        if (i >= 0 && i <= 1) break;
        in.error("Reader for DVString: illegal field number:"+i);
        return false;
      }
      return true;
    }

    public boolean write(OutStream out, Base o) {
      DVString v = (DVString)o;
      int i = -1;
      while ((i = out.nextField(i, this)) >= 0) {
        switch (i) {
        case 0:
          out.putString(v.val, i, __def.val, this);
          break;
        case 1:
          out.writeBaseClasses(o, this);
          break;
        default:
          if (i >= 0 && i <= 1) break;
          out.error("Writer for DVString: illegal field number:"+i);
          return false;
        }
      }
      return true;
    }

    public boolean isDefault(Base o) {
      DVString v = (DVString)o;
      // Null-safe: the same reference, including two nulls, is equal, and exactly one null is not.
      if (v.val != __def.val) {
         if (v.val == null) return false;
         if (__def.val == null) return false;
         if (!v.val.equals(__def.val)) return false;
      }
      if (baseclasses != null && baseclasses.length == 1)
        return baseclasses[0].isDefault(o);
      return true;
    }

    public void findNonApib(OutStream out, Base o) {
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(out, o);
    }
  }
}
