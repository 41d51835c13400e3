package aos.util;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/**
 * A named default value from a configuration file: its data (any streamable object) and,
 * optionally, the class name of the DefValueHandler that makes the value from the data.
 */
public class DefValue implements Base, Serializable {

  /**
   * One streamer serves every DefValue. It registers itself under "DefValue" when the class loads.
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

  public String name;
  public Base data;
  public String handler;
  /**
   * Not among the streamed fields, and transient for Java serialization. It is made on the first
   * getHandler() call.
   */
  private transient DefValueHandler handlerInstance;

  public DefValue() {
    streamer.setup();
    // As in DVString, field defaults wait until the streamer is initialized.
    if (!getStreamer().initialized) return;
    __init__DefValue();
  }

  void __init__DefValue() {
  }

  /** The handler named by :handler (made once), or null when there is none or it cannot be made. */
  public DefValueHandler getHandler() {
    if (handler == null) return null;
    // A failed attempt leaves this null, so each later call tries again and prints again.
    if (handlerInstance == null) {
      try {
        // The class is loaded and initialized through the context class loader and built with its
        // no-argument constructor. A class that is not a DefValueHandler throws
        // ClassCastException, which is caught below like the other failures.
        handlerInstance = (DefValueHandler) Class.forName(handler, true, Thread.currentThread().getContextClassLoader())
            .getDeclaredConstructor().newInstance();
      } catch (Exception e) {
        System.err.println("DefValue " + name + ": cannot make handler " + handler + ": " + e);
      }
    }
    return handlerInstance;
  }

  static class __SS extends StreamerSupport {
    DefValue __def = null;

    public Base getDefaultInstance() { return __def; }

    private String[] fn = { ":name", ":data", ":handler" };
    /**
     * One array serves as the static, hidden and transient flags for all three fields.
     */
    private boolean[] flags = { false, false, false };
    private int[] ft = { 8, 9, 8 };
    private EnumInfo[] fe = { null, null, null };
    private String[] cm = { "the name the value is looked up by", "the value",
                            "class name of the DefValueHandler that makes the value from the data" };
    private StreamerSupport[][] al = { null, null, null };
    private String[] fsubt = { null, null, null };

    public __SS() {
      __type = "DefValue";
      __icon = null;
      __comment = "A named default value";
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
      // Set before newInstance() because new DefValue() calls setup() again; the inner call then
      // returns at once.
      setup_done = true;
      __def = (DefValue)newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
    }

    protected void init() {
      setup();
      __def.__init__DefValue();
    }

    public boolean isDummy() { return false; }

    public Base new_instance() { return new DefValue(); }

    public Base[] new_array(int n) { return new DefValue[n]; }

    public boolean read(InStream in, Base o) {
      int i = -1;
      while ((i = in.nextField(i, this)) >= 0)
        if ( !readField( in, o, i ) ) return false;
      return true;
    }

    public boolean readField(InStream in, Base o, int i) {
      // With 3 own fields, 3 is the base marker and 4 is base field 0 (4 - 3 - 1).
      if ( i > __field_names.length )
        return getBaseClassStreamer().readField( in, o, i - __field_names.length - 1 );
      DefValue v = (DefValue)o;
      switch (i) {
      case 0:
        v.name = in.getString(false);
        break;
      case 1:
        v.data = in.getObject(__allowed[1]);
        break;
      case 2:
        v.handler = in.getString(false);
        break;
      case 3:
        in.readBaseClasses(o, this, 0);
        break;
      default:
        // Numbers 0 to 3 are skipped. Any other number is reported and fails the read.
        if (i >= 0 && i <= 3) break;
        in.error("Reader for DefValue: illegal field number:"+i);
        return false;
      }
      return true;
    }

    public boolean write(OutStream out, Base o) {
      DefValue v = (DefValue)o;
      int i = -1;
      while ((i = out.nextField(i, this)) >= 0) {
        switch (i) {
        case 0:
          out.putString(v.name, i, __def.name, this);
          break;
        case 1:
          out.putObject(v.data, i, __def.data, this);
          break;
        case 2:
          out.putString(v.handler, i, __def.handler, this);
          break;
        case 3:
          out.writeBaseClasses(o, this);
          break;
        default:
          if (i >= 0 && i <= 3) break;
          out.error("Writer for DefValue: illegal field number:"+i);
          return false;
        }
      }
      return true;
    }

    public boolean isDefault(Base o) {
      DefValue v = (DefValue)o;
      if (v.name != __def.name) {
         if (v.name == null) return false;
         if (__def.name == null) return false;
         if (!v.name.equals(__def.name)) return false;
      }
      // data is compared by identity. A data object equal in content to the default's still counts
      // as not default.
      if (v.data != __def.data) return false;
      if (v.handler != __def.handler) {
         if (v.handler == null) return false;
         if (__def.handler == null) return false;
         if (!v.handler.equals(__def.handler)) return false;
      }
      if (baseclasses != null && baseclasses.length == 1)
        return baseclasses[0].isDefault(o);
      return true;
    }

    public void findNonApib(OutStream out, Base o) {
      DefValue v = (DefValue)o;
      // data is the only field that holds an object, so it is the only one checked.
      checkNonApibObj(out, v.data);
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(out, o);
    }
  }
}
