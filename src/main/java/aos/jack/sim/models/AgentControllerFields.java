/*
 * Adds a type string to the Controller fields and supplies the streamer that reads, writes and
 * compares an agent controller's name and type. name is not declared here, so it comes from
 * Controller. The streamer registers under "AgentController" when the class loads and creates
 * AgentController objects. It lazily makes one default instance that writes and default checks
 * compare against.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class AgentControllerFields extends Controller implements Base,Serializable

{

  public static final __SS streamer = new __SS();

  public String            type;

  public StreamerSupport getStreamer(){ return streamer; }


  static class __SS extends StreamerSupport
  {
    AgentControllerFields __def = null;
    public Base getDefaultInstance(){ return __def; }

    public __SS()
    {
      __type = "AgentController";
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
      register(__type,this);
    }

    private String[] fn  = {":name",":type"};
    private String[] dn  = {":name",":type"};
    private boolean[] ftr = {false,false};
    private boolean[] fst = {false,false};
    private boolean[] fhd = {false,false};
    private int[] ft    = {8,8};
    private EnumInfo[] fe  = {null,null};
    private String[] cm  = {null,null};
    private StreamerSupport[][] al  = {null,null};
    private String[] fsubt     = {null,null};

    /**
     * Setting the flag first means a setup() call reached while the default instance is being
     * created returns immediately rather than recursing.
     */
    private boolean setup_done = false;
    protected void setup(){
      if (setup_done) return;
      setup_done = true;
      __def = (AgentControllerFields)newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
    }

    /**
     * Runs the (empty) field initialiser on the default instance after making sure it exists.
     */
    protected void init(){
      setup();
      __def.__init__AgentControllerFields();
    }

    public boolean isDummy(){ return false; }

    public Base new_instance(){ return new AgentController(); }

    public Base[] new_array(int size){ return new AgentController[size]; }

    public boolean read(InStream in,Base __b)
    {
      int __field=-1;
      // Reading stops at the first negative index from nextField, or at the first field whose read
      // fails, returning false.
      while ((__field = in.nextField(__field,this)) >= 0)
        if (!readField(in,__b,__field)) return false;
      return true;
    }

    public boolean readField(InStream in,Base __b,int __field)
    {
      // Indices 0 and 1 are name and type, and 2 (the field count) reads base-class data. Anything
      // larger is shifted down by three for the base streamer, so index 4 becomes base field 1.
      if (__field>__field_names.length)
        return getBaseClassStreamer().readField(in,__b,__field-__field_names.length-1);

    AgentControllerFields __self = (AgentControllerFields)__b;
      switch(__field){
        case 0: __self.name = in.getString(false); break;
        case 1: __self.type = in.getString(false); break;
        default:
          if (__field<0||__field>2)
          {
          in.error("Reader for AgentControllerFields: illegal field number:"+__field);
          return false;
          }
        case 2: in.readBaseClasses(__b,this,0); break;
      }
      return true;
    }

    public boolean write(OutStream out,Base __b)
    {
      AgentControllerFields __self = (AgentControllerFields)__b;
      int f=-1;
      // Every value is written alongside the default instance's value for the same field.
      while ((f = out.nextField(f,this)) >= 0)
        switch(f){
          case 0: out.putString(__self.name,f,__def.name,this); break; // 8 -> :name
          case 1: out.putString(__self.type,f,__def.type,this); break; // 8 -> :type
          default:
            if (f<0||f>2)
            {
            out.error("Writer for AgentControllerFields: illegal field number:"+f);
            return false;
            }
          // The index equal to the field count hands off to the base-class writer.
          case 2: out.writeBaseClasses(__b,this); break;
        }
      return true;
    }

    public boolean isDefault(Base __b)
    {
      AgentControllerFields __self = (AgentControllerFields)__b;
      if (__self.name!=__def.name){ if (__self.name==null) return false; if (__def.name==null) return false; if (!__self.name.equals(__def.name)) return false; };
      // type passes when it is the same reference as the default, including both null. Otherwise
      // both must be non-null and equal, so "X" against a null default type fails.
      if (__self.type!=__def.type){ if (__self.type==null) return false; if (__def.type==null) return false; if (!__self.type.equals(__def.type)) return false; };
      // When exactly one base streamer exists, its own default check decides the final answer.
      if (baseclasses!=null&&baseclasses.length==1) return baseclasses[0].isDefault(__b);
      return true;
    }

    public void findNonApib(OutStream out,Base __b)
    {
      AgentControllerFields __self = (AgentControllerFields)__b;
      if (baseclasses!=null&&baseclasses.length==1) baseclasses[0].findNonApib(out,__b);
    }
  }


  /**
   * Produces "AgentController " + name + " [" + type + "]", with each value as stringify_value
   * renders it.
   */
  public String toString()
  {
    String s = "";
    s += "AgentController ";
                      s += streamer.stringify_value(name,this,":name");
s += " [";
                      s += streamer.stringify_value(type,this,":type");
s+="]";
    return s;
  }


  /**
   * Nothing is initialised, so type keeps Java's default of null.
   */
  void __init__AgentControllerFields(){

  }

  /**
   * The initialiser is called only once StreamerSupport reports it is initialized.
   */
  public AgentControllerFields()
  {
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) return;
    __init__AgentControllerFields();
  }

  /**
   * Hashing first ensures the streamer is set up. equals accepts only Base objects and leaves the
   * comparison to Util.
   */
  public int hashCode(){ streamer.setup(); return Util.hashCode(this); }
  public boolean equals(Object o){ if (!(o instanceof Base)) return false; return Util.equals(this,(Base)o); }
}
