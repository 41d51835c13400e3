/*
 * Holds an adapter's streamed fields (name, note and enabled flag) and a nested streamer that
 * reads, writes and compares them field by field through the aos.apib stream classes. The static
 * streamer registers itself under "Adapter" when the class loads. setup() lazily builds one
 * default instance, and write and isDefault measure each field against it. The streamer's factory
 * methods create Adapter objects, so anything it builds is the subclass.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class AdapterFields implements Base,Serializable

{

  public static final __SS streamer = new __SS();

  public String            name;
  public String            note;
  public boolean           enabled;

  public StreamerSupport getStreamer(){ return streamer; }


  static class __SS extends StreamerSupport
  {
    AdapterFields __def = null;
    public Base getDefaultInstance(){ return __def; }

    public __SS()
    {
      __type = "Adapter";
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

    private String[] fn  = {":name",":note",":enabled"};
    private String[] dn  = {":name",":note",":enabled"};
    private boolean[] ftr = {false,false,false};
    private boolean[] fst = {false,false,false};
    private boolean[] fhd = {false,false,false};
    private int[] ft    = {8,11,5};
    private EnumInfo[] fe  = {null,null,null};
    private String[] cm  = {null,null,null};
    private StreamerSupport[][] al  = {null,null,null};
    private String[] fsubt     = {null,null,null};

    /**
     * The flag is set before the default instance is built, so any setup() reached while it is
     * being built returns at once instead of recursing.
     */
    private boolean setup_done = false;
    protected void setup(){
      if (setup_done) return;
      setup_done = true;
      __def = (AdapterFields)newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
    }

    /**
     * Applies the field initialiser to the default instance, which the constructor skips while
     * StreamerSupport is not initialized.
     */
    protected void init(){
      setup();
      __def.__init__AdapterFields();
    }

    public boolean isDummy(){ return false; }

    public Base new_instance(){ return new Adapter(); }

    public Base[] new_array(int size){ return new Adapter[size]; }

    public boolean read(InStream in,Base __b)
    {
      int __field=-1;
      // The loop ends when nextField returns a negative index, and the first field that fails to
      // read makes the whole read return false.
      while ((__field = in.nextField(__field,this)) >= 0)
        if (!readField(in,__b,__field)) return false;
      return true;
    }

    public boolean readField(InStream in,Base __b,int __field)
    {
      // Numbers 0 to 2 are this class's own fields and 3 (the field count) reads base-class data.
      // Larger numbers go to the base streamer after subtracting the count plus one, so field 5
      // becomes base field 1.
      if (__field>__field_names.length)
        return getBaseClassStreamer().readField(in,__b,__field-__field_names.length-1);

    AdapterFields __self = (AdapterFields)__b;
      switch(__field){
        case 0: __self.name = in.getString(false); break;
        case 1: __self.note = in.getString(true); break;
        case 2: __self.enabled = in.getBool(); break;
        default:
          if (__field<0||__field>3)
          {
          in.error("Reader for AdapterFields: illegal field number:"+__field);
          return false;
          }
        case 3: in.readBaseClasses(__b,this,0); break;
      }
      return true;
    }

    public boolean write(OutStream out,Base __b)
    {
      AdapterFields __self = (AdapterFields)__b;
      int f=-1;
      // Each field index that nextField offers is written in turn. Every value is passed with its
      // counterpart from the default instance.
      while ((f = out.nextField(f,this)) >= 0)
        switch(f){
          case 0: out.putString(__self.name,f,__def.name,this); break; // 8 -> :name
          case 1: out.putString(__self.note,f,__def.note,this); break; // 11 -> :note
          case 2: out.putBool(__self.enabled,f,__def.enabled,this); break; // 5 -> :enabled
          default:
            if (f<0||f>3)
            {
            out.error("Writer for AdapterFields: illegal field number:"+f);
            return false;
            }
          // The index equal to the field count writes the base-class data.
          case 3: out.writeBaseClasses(__b,this); break;
        }
      return true;
    }

    public boolean isDefault(Base __b)
    {
      AdapterFields __self = (AdapterFields)__b;
      // A string counts as default when it is the same reference as the default or both are
      // non-null and equal. A null on one side only makes the object non-default, so a name of
      // "a1" against the null default name returns false.
      if (__self.name!=__def.name){ if (__self.name==null) return false; if (__def.name==null) return false; if (!__self.name.equals(__def.name)) return false; };
      if (__self.note!=__def.note){ if (__self.note==null) return false; if (__def.note==null) return false; if (!__self.note.equals(__def.note)) return false; };
      if (__self.enabled!=__def.enabled) return false;
      // With exactly one base-class streamer, the base fields must also be default for the whole
      // object to count as default.
      if (baseclasses!=null&&baseclasses.length==1) return baseclasses[0].isDefault(__b);
      return true;
    }

    public void findNonApib(OutStream out,Base __b)
    {
      AdapterFields __self = (AdapterFields)__b;
      if (baseclasses!=null&&baseclasses.length==1) baseclasses[0].findNonApib(out,__b);
    }
  }


  /**
   * Only the name is shown, rendered by the streamer's stringify_value after the "Adapter: "
   * prefix.
   */
  public String toString()
  {
    String s = "";
    s += "Adapter: ";
                      s += streamer.stringify_value(name,this,":name");
s+="";
    return s;
  }


  /**
   * Adapters start out enabled unless a stream or caller sets otherwise.
   */
  void __init__AdapterFields(){
    enabled = true;

  }

  /**
   * While StreamerSupport is not initialized the initialiser is skipped, so enabled keeps Java's
   * default of false.
   */
  public AdapterFields()
  {
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) return;
    __init__AdapterFields();
  }

  /**
   * setup() runs before hashing so the streamer's default instance exists. Equality is delegated
   * to Util, and any object that is not a Base is unequal.
   */
  public int hashCode(){ streamer.setup(); return Util.hashCode(this); }
  public boolean equals(Object o){ if (!(o instanceof Base)) return false; return Util.equals(this,(Base)o); }
}
