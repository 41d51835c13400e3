/*
 * Holds the three targets that Mover steers toward, plus a shared static streamer that describes
 * them to the aos.apib stream framework by name, type code and flags. The streamer reads and
 * writes fields by index and hands further indices to base-class streamers. It keeps a default
 * instance, created lazily in setup, against which writing and isDefault compare. hashCode and
 * equals go through Util with that streamer.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/*
 * A point-mass, rectalinear-motion model.
 * 
 * 
 */
public class MoverFields extends Controller implements Base, Serializable {
  public double target_heading;
  
  public double target_speed;
  
  public double target_altitude;

  public static final MoverFields.__SS streamer = new MoverFields.__SS();

  public StreamerSupport getStreamer()
  {
    return streamer;
  }

  public int hashCode()
  {
    // Makes sure the streamer's default instance and base classes are prepared before Util hashes
    // this object.
    streamer.setup();
    return Util.hashCode(this);
  }

  public boolean equals(Object o)
  {
    // Any Base, not only a MoverFields, may compare equal through Util.equals; null and non-Base
    // objects give false.
    if (! (o instanceof Base))
      return false;
    return Util.equals(this, (Base) o);
  }

  public String toString()
  {
    // The text is fixed and does not reflect the target values.
    String tmp = "";
    String a0 = "Point-mass rectalinear mover";
    tmp = tmp + a0;
    return tmp;
  }

  public MoverFields()
  {
    super();
    // Setup runs on every construction but does its work only once; the init hook is skipped until
    // StreamerSupport.initialized is set.
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized)
      return;
    __init__MoverFields();
  }

  void __init__MoverFields()
  {
  }

  static class __SS extends StreamerSupport {
    MoverFields __def = null;

    public Base getDefaultInstance()
    {
      return __def;
    }

    private String[] fieldNames = { ":target_heading", ":target_speed", ":target_altitude" };

    private String[] displayNames = { ":target_heading", ":target_speed", ":target_altitude" };

    private boolean[] fieldTransient = { false, false, false };

    private boolean[] fieldStatic = { false, false, false };

    private boolean[] fieldHidden = { false, false, false };

    private int[] fieldTypes = { 7, 7, 7 };

    private EnumInfo[] fieldEnumInfos = { (EnumInfo)null, (EnumInfo)null, (EnumInfo)null };

    private String[] fieldComments = { (String)null, (String)null, (String)null };

    private StreamerSupport[][] allowed = { (StreamerSupport[])null, (StreamerSupport[])null, (StreamerSupport[])null };

    private String[] fieldSubtypes = {
      (String) null, (String) null, (String) null
    };

    public __SS()
    {
      // Registers this streamer under the type name Mover, matching new_instance, which creates
      // Mover objects.
      __type = "Mover";
      __icon = null;
      __comment = null;
      __field_names = fieldNames;
      __display_names = displayNames;
      __field_types = fieldTypes;
      __field_static = fieldStatic;
      __field_hidden = fieldHidden;
      __field_transient = fieldTransient;
      __field_subtypes = fieldSubtypes;
      __field_comments = fieldComments;
      __enuminfos = fieldEnumInfos;
      __allowed = allowed;
      register(__type, this);
    }

    private boolean setup_done = false;

    protected void setup()
    {
      if (setup_done)
        return;
      // Marked done before the default instance is created, so a constructor that calls setup
      // again during that creation returns at once instead of recursing.
      setup_done = true;
      __def = (MoverFields)newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
    }

    protected void init()
    {
      setup();
      __def.__init__MoverFields();
    }

    public boolean isDummy()
    {
      return false;
    }

    public Base new_instance()
    {
      return new Mover();
    }

    public Base[] new_array(int size)
    {
      return new Mover[size];
    }

    public boolean read(InStream s, Base base)
    {
      int i = -1;
      // nextField yields the next field index, or a negative value to finish; reading stops with
      // false at the first field that fails.
      while ((i = s.nextField(i, this)) >= 0)
        if (!readField(s, base, i))
          return false;
      return true;
    }

    public boolean readField(InStream s, Base base, int i)
    {
      // Indices past the three fields and the base marker go to the base-class streamer shifted
      // down, so index 4 becomes base field 0.
      if (i > __field_names.length)
        return getBaseClassStreamer().readField(s, base, i - __field_names.length - 1);
      MoverFields o = (MoverFields)base;
      switch (i) {
      case 0:
	o.target_heading = s.getDouble();
	break;
      case 1:
	o.target_speed = s.getDouble();
	break;
      case 2:
	o.target_altitude = s.getDouble();
	break;
    // Index 3 marks the base-class fields, which are read through readBaseClasses.
    case 3:
	s.readBaseClasses(base, this, 0);
	break;
      default:
        if (i >= 0 && i <= 3)
          break;
        s.error("Reader for " + "MoverFields" + ": illegal field number:" + i);
        return false;
      }
      return true;
    }

    public boolean write(OutStream s, Base base)
    {
      MoverFields o = (MoverFields)base;
      int i = -1;
      while ((i = s.nextField(i, this)) >= 0)
        switch (i) {
        case 0:
          // Each value is passed together with the default instance's value for the same field.
          s.putDouble(o.target_heading, i, __def.target_heading, this);
          continue;
        case 1:
          s.putDouble(o.target_speed, i, __def.target_speed, this);
          continue;
	case 2:
	  s.putDouble(o.target_altitude, i, __def.target_altitude, this);
	  continue;
	case 3:
	    s.writeBaseClasses(base, this);
	    continue;
	default:
	    if (i >= 0 && i <= 3)
		continue;
	    s.error("Writer for " + "MoverFields" + ": illegal field number:" + i);
	    return false;
	}
      return true;
    }

    public boolean isDefault(Base base)
    {
      MoverFields o = (MoverFields)base;
      // Uses !=, so a NaN target never counts as default; with exactly one base streamer, that
      // streamer must also report default.
      if (o.target_heading != __def.target_heading)
        return false;
      if (o.target_speed != __def.target_speed)
        return false;
      if (o.target_altitude != __def.target_altitude)
        return false;
      return baseclasses == null || 
	baseclasses.length != 1 || 
	baseclasses[0].isDefault(base);
    }

    public void findNonApib(OutStream st, Base base)
    {
      MoverFields o = (MoverFields)base;
      // Delegates only when there is exactly one base-class streamer.
      if (baseclasses != null && baseclasses.length == 1)
	baseclasses[0].findNonApib(st, base);
    }
  }
}
