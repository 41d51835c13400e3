/*
 * Carries five motion limits as doubles with built-in default values, and a streamer that reads,
 * writes and compares them under the type name "BaseProfile". The streamer creates plain
 * BaseProfile objects and lazily builds one default instance. Writes pass each value together with
 * that default, and isDefault compares every limit against it.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class BaseProfile implements Base,Serializable

{

  public static final __SS streamer = new __SS();

  /**
   * Each limit is read with getDouble and written with putDouble. The fields are checked only
   * against their defaults, and no other range checks are made.
   */
  public double            max_turn_rate;
  public double            max_speed;
  public double            min_speed;
  public double            max_acceleration;
  public double            max_climb_rate;

  public StreamerSupport getStreamer(){ return streamer; }


  static class __SS extends StreamerSupport
  {
    BaseProfile __def = null;
    public Base getDefaultInstance(){ return __def; }

    public __SS()
    {
      __type = "BaseProfile";
      __icon = null;
      __comment = "Carrier base class for model profile data";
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
      register(__type,this);
    }

    private String[] fn  = {":max_turn_rate",":max_speed",":min_speed",":max_acceleration",":max_climb_rate"};
    private String[] dn  = {":max_turn_rate",":max_speed",":min_speed",":max_acceleration",":max_climb_rate"};
    private boolean[] ftr = {false,false,false,false,false};
    private boolean[] fst = {false,false,false,false,false};
    private boolean[] fhd = {false,false,false,false,false};
    private int[] ft    = {7,7,7,7,7};
    private EnumInfo[] fe  = {null,null,null,null,null};
    private String[] cm  = {null,null,null,null,null};
    private StreamerSupport[][] al  = {null,null,null,null,null};
    private String[] fsubt     = {null,null,null,null,null};

    /**
     * The flag goes up before the default instance is created, so a nested setup() during that
     * creation returns immediately.
     */
    private boolean setup_done = false;
    protected void setup(){
      if (setup_done) return;
      setup_done = true;
      __def = (BaseProfile)newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
    }

    /**
     * Gives the default instance the built-in limits even when it was built before StreamerSupport
     * was initialized.
     */
    protected void init(){
      setup();
      __def.__init__BaseProfile();
    }

    public boolean isDummy(){ return false; }

    public Base new_instance(){ return new BaseProfile(); }

    public Base[] new_array(int size){ return new BaseProfile[size]; }

    public boolean read(InStream in,Base __b)
    {
      int __field=-1;
      // Fields arrive in the order nextField chooses, and the loop stops on a negative index or on
      // the first failed field.
      while ((__field = in.nextField(__field,this)) >= 0)
        if (!readField(in,__b,__field)) return false;
      return true;
    }

    public boolean readField(InStream in,Base __b,int __field)
    {
      // Indices 0 to 4 map to the five limits and 5 (the field count) reads base-class data.
      // Higher indices drop by six for the base streamer, so index 7 becomes base field 1.
      if (__field>__field_names.length)
        return getBaseClassStreamer().readField(in,__b,__field-__field_names.length-1);

    BaseProfile __self = (BaseProfile)__b;
      switch(__field){
        case 0: __self.max_turn_rate = in.getDouble(); break;
        case 1: __self.max_speed = in.getDouble(); break;
        case 2: __self.min_speed = in.getDouble(); break;
        case 3: __self.max_acceleration = in.getDouble(); break;
        case 4: __self.max_climb_rate = in.getDouble(); break;
        default:
          if (__field<0||__field>5)
          {
          in.error("Reader for BaseProfile: illegal field number:"+__field);
          return false;
          }
        case 5: in.readBaseClasses(__b,this,0); break;
      }
      return true;
    }

    public boolean write(OutStream out,Base __b)
    {
      BaseProfile __self = (BaseProfile)__b;
      int f=-1;
      // Each limit is emitted with its index and the matching default from the default instance.
      while ((f = out.nextField(f,this)) >= 0)
        switch(f){
          case 0: out.putDouble(__self.max_turn_rate,f,__def.max_turn_rate,this); break; // 7 -> :max_turn_rate
          case 1: out.putDouble(__self.max_speed,f,__def.max_speed,this); break; // 7 -> :max_speed
          case 2: out.putDouble(__self.min_speed,f,__def.min_speed,this); break; // 7 -> :min_speed
          case 3: out.putDouble(__self.max_acceleration,f,__def.max_acceleration,this); break; // 7 -> :max_acceleration
          case 4: out.putDouble(__self.max_climb_rate,f,__def.max_climb_rate,this); break; // 7 -> :max_climb_rate
          default:
            if (f<0||f>5)
            {
            out.error("Writer for BaseProfile: illegal field number:"+f);
            return false;
            }
          // The index equal to the field count writes base-class data.
          case 5: out.writeBaseClasses(__b,this); break;
        }
      return true;
    }

    public boolean isDefault(Base __b)
    {
      BaseProfile __self = (BaseProfile)__b;
      // Exact != comparison means a limit counts as default only when it equals the default bit
      // for bit in value, such as max_speed 400. A NaN limit never counts as default, because NaN
      // != NaN is true.
      if (__self.max_turn_rate!=__def.max_turn_rate) return false;
      if (__self.max_speed!=__def.max_speed) return false;
      if (__self.min_speed!=__def.min_speed) return false;
      if (__self.max_acceleration!=__def.max_acceleration) return false;
      if (__self.max_climb_rate!=__def.max_climb_rate) return false;
      // With a single base streamer, that streamer must also find the object default.
      if (baseclasses!=null&&baseclasses.length==1) return baseclasses[0].isDefault(__b);
      return true;
    }

    public void findNonApib(OutStream out,Base __b)
    {
      BaseProfile __self = (BaseProfile)__b;
      if (baseclasses!=null&&baseclasses.length==1) baseclasses[0].findNonApib(out,__b);
    }
  }


  /**
   * Each new profile gets these values once StreamerSupport is initialized, so new BaseProfile()
   * then has max_speed 400 and min_speed 20. init() also gives them to the streamer's default
   * instance.
   */
  void __init__BaseProfile(){
    max_turn_rate = 3.14159;
    max_speed = 400;
    min_speed = 20;
    max_acceleration = 39.24;
    max_climb_rate = 500;

  }

  /**
   * If StreamerSupport is not yet initialized the initialiser is skipped, and all five limits stay
   * 0.0.
   */
  public BaseProfile()
  {
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) return;
    __init__BaseProfile();
  }

  /**
   * setup() runs before hashing so the default instance exists. Equality goes through Util and
   * rejects anything that is not a Base.
   */
  public int hashCode(){ streamer.setup(); return Util.hashCode(this); }
  public boolean equals(Object o){ if (!(o instanceof Base)) return false; return Util.equals(this,(Base)o); }
}
