/*
 * Holds the fields of a licence record and streams them through the aos.apib framework. One static
 * streamer, __SS, describes the nine fields by name, type code and subtype, and registers itself
 * under "Licence". It builds a default instance the first time setup runs. Reading and writing
 * walk the field numbers the stream supplies and send each one to a typed getter or putter. The
 * writer passes each default value along, and isDefault compares each field against the default
 * instance.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

public class Licence implements Base,java.io.Serializable
{
  public static final __SS STREAMER = new __SS();
  public aos.apib.StreamerSupport getStreamer() { return STREAMER; }
  /**
   * setup runs first so the streamer's default instance exists before Util.hashCode is called.
   */
  public int hashCode() { STREAMER.setup(); return aos.apib.Util.hashCode(this); }
  /**
   * Any Base can be compared here, not only a Licence; the comparison is left to Util.equals.
   */
  public boolean equals(Object o) { if(!(o instanceof Base)) return false; return aos.apib.Util.equals(this, (Base)o); }
  public String module;
  public String version;
  public String licensor;
  public String vendorData;
  public String password;
  public long key;
  public String date;
  public int period;
  /**
   * Stays true until a period field is read from a stream.
   */
  public boolean defaultPeriod = true;
  public Allow[] users;

  public Licence()
  {
    // The constructor triggers setup, and setup itself constructs a Licence. Because setupDone is
    // set before newInstance, that nested setup call returns at once.
    this.STREAMER.setup();
    this.getStreamer();
    // initialize is skipped until the streamer reports initialized, and it does nothing here
    // anyway.
    if(!this.STREAMER.initialized)
    { return; }
    this.initialize();
  }

  void initialize()
  { }

  static class __SS extends StreamerSupport
  {
    public Base getDefaultInstance()
    { return defaultInstance; }
    /**
     * Entry i of each parallel array describes field number i, the same index that the read and
     * write switches use.
     */
    private String[] fieldNames = { ":module", ":version", ":licensor", ":vendorData", ":password", ":key", ":date", ":period", ":users", };
    private String[] displayNames = { ":module", ":version", ":licensor", ":vendorData", ":password", ":key", ":date", ":period", ":users", };
    /**
     * Nine false flags, so no field is transient, static or hidden.
     */
    private boolean[] fieldTransient = new boolean[9];
    private boolean[] fieldStatic = new boolean[9];
    private boolean[] fieldHidden = new boolean[9];
    private int[] fieldTypes = { 8, 8, 8, 8, 8, 4, 8, 3, 10, };
    private aos.apib.EnumInfo[] enumInfos = { null, null, null, null, null, null, null, null, null, };
    private String[] fieldComments = { null, null, null, null, null, null, null, null, null, };
    private StreamerSupport[][] allowed = { null, null, null, null, null, null, null, null, null, };
    /**
     * Only users, field 8, has a subtype, which names its element type Allow.
     */
    private String[] fieldSubtypes = { null, null, null, null, null, null, null, null, "Allow", };
    public __SS()
    { super();
      __type = "Licence";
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
      __enuminfos = enumInfos;
      __allowed = allowed;
      // The streamer registers itself under its type name when STREAMER is created.
      register(__type, this);
    }
    private boolean setupDone = false;
    protected void setup()
    { if(setupDone) return;
      setupDone = true;
      defaultInstance = (Licence)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }
    protected void init()
    { setup();
      defaultInstance.initialize();
    }
    Licence defaultInstance;
    public boolean isDummy()
    { return false; }
    public Base new_instance()
    { return new Licence(); }
    public Base[] new_array(int length)
    { return new Licence[length]; }
    /**
     * Asks the stream for the field number after i until it returns a negative value, and returns
     * false at the first field that fails.
     */
    public boolean read(InStream in, Base base)
    { int i = -1;
      for(;;)
      { i = in.nextField(i, this);
        if(i < 0) break;
        if(!readField(in, base, i)) return false;
      }
      return true;
    }
    public boolean readField(InStream in, Base base, int i)
    { if(i > __field_names.length)
      return getBaseClassStreamer().readField(in, base, i - __field_names.length - 1);
      Licence object = (Licence)base;
      switch(i)
      { default:	{ if(i >= 0 && i <= 9) break;
					in.error("Reader for Licence: illegal field number:"+i);
					return false; }
        case 0:		{ object.module = in.getString(false); break; }
        case 1:		{ object.version = in.getString(false); break; }
        case 2:		{ object.licensor = in.getString(false); break; }
        case 3:		{ object.vendorData = in.getString(false); break; }
        case 4:		{ object.password = in.getString(false); break; }
        case 5:		{ object.key = in.getLong(); break; }
        case 6:		{ object.date = in.getString(false); break; }
        // Reading a period makes it explicit by clearing defaultPeriod.
        case 7:		{ object.period = in.getInt(); object.defaultPeriod = false; break; }
        // users is read as an aggregate through the Allow streamer, restricted by field 8's
        // allowed-types entry.
        case 8:		{ object.users = (Allow[])in.getAggregate(Allow.STREAMER, __allowed[8]); break; }
        case 9:		{ in.readBaseClasses(base, this, 0); break; }
      }
      return true;
    }
    public boolean write(OutStream out, Base base)
    { Licence object = (Licence)base;

      int i = -1;
      for(;;)
      { i = out.nextField(i, this);
        if(i < 0) break;

        switch(i)
        { default:	{ if(i >= 0 && i <= 9) break;
					out.error("Writer for Licence: illegal field number:"+i);
					return false; }
          // Each put receives the object's value, the field number and the default instance's
          // matching value.
          case 0:	{ out.putString(object.module, i, defaultInstance.module, this); break; }
          case 1:	{ out.putString(object.version, i, defaultInstance.version, this); break; }
          case 2:	{ out.putString(object.licensor, i, defaultInstance.licensor, this); break; }
          case 3:	{ out.putString(object.vendorData, i, defaultInstance.vendorData, this); break; }
          case 4:	{ out.putString(object.password, i, defaultInstance.password, this); break; }
          case 5:	{ out.putLong(object.key, i, defaultInstance.key, this); break; }
          case 6:	{ out.putString(object.date, i, defaultInstance.date, this); break; }
          case 7:	{ out.putInt(object.period, i, defaultInstance.period, this); break; }
          case 8:	{ out.putAggregate(object.users, i, defaultInstance.users, this); break; }
          // Field 9 writes the base-class data.
          case 9:	{ out.writeBaseClasses(base, this); break; }
        }
      }
      return true;
    }
    public boolean isDefault(Base base)
    { Licence object = (Licence)base;
      // A string counts as default when it is the same reference or has equal contents. A null on
      // only one side does not.
      if(object.module != defaultInstance.module)
      { if(object.module == null) return false;
        if(defaultInstance.module == null) return false;
Find1: { if (!object.module.equals(defaultInstance.module)) return false;
       }
      }
      if(object.version != defaultInstance.version)
      { if(object.version == null) return false;
        if(defaultInstance.version == null) return false;
Find2: { if (!object.version.equals(defaultInstance.version)) return false;
       }
      }
      if(object.licensor != defaultInstance.licensor)
      { if(object.licensor == null) return false;
        if(defaultInstance.licensor == null) return false;
Find3: { if (!object.licensor.equals(defaultInstance.licensor)) return false;
       }
      }
      if(object.vendorData != defaultInstance.vendorData)
      { if(object.vendorData == null) return false;
        if(defaultInstance.vendorData == null) return false;
Find4: { if (!object.vendorData.equals(defaultInstance.vendorData)) return false;
       }
      }
      if(object.password != defaultInstance.password)
      { if(object.password == null) return false;
        if(defaultInstance.password == null) return false;
Find5: { if (!object.password.equals(defaultInstance.password)) return false;
       }
      }
      // key and period compare by value.
      if(object.key != defaultInstance.key) return false;
      if(object.date != defaultInstance.date)
      { if(object.date == null) return false;
        if(defaultInstance.date == null) return false;
Find6: { if (!object.date.equals(defaultInstance.date)) return false;
       }
      }
      if(object.period != defaultInstance.period) return false;
      if(object.users != defaultInstance.users)
      { if(object.users == null) return false;
        if(defaultInstance.users == null) return false;
// Array contents are never compared. Two different users arrays match only when both are empty,
// and an empty array against a null default already failed above.
Find7: { if(object.users.length != 0) return false;
         if(defaultInstance.users.length != 0) return false;
       }
      }
      // With exactly one base streamer, its verdict decides the result; otherwise the own fields
      // alone decide.
      if((baseclasses != null) && (baseclasses.length == 1))
      return baseclasses[0].isDefault(base);
      return true;
    }
    public void findNonApib(OutStream out, Base base)
    { Licence object = (Licence)base;
      // Checks the users aggregate, then the single base class if there is one.
      checkNonApibAgg(out, object.users);
      if((baseclasses != null) && (baseclasses.length == 1))
      baseclasses[0].findNonApib(out, base);
    }
  }
}
