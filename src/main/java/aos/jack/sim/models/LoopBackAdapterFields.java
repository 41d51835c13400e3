/*
 * Holds the streamed settings of the loop-back adapter, the per-cycle time increment and the items
 * it loads as models, and describes them to the apib streaming layer through the nested __SS
 * streamer. The one static streamer builds a default instance on first setup, reads and writes
 * fields by number, hands numbers past its own fields to the base-class streamer, and judges
 * whether an instance still matches the defaults. Instances are created as LoopBackAdapter, so
 * anything read from a stream is the runnable subclass.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
Streamed fields of the loop-back adapter.
*/
public class LoopBackAdapterFields extends Adapter implements Base, Serializable {
  /**
   Amount added to the simulation time on every cycle.
   */
   public long rate;

   /**
    * Items passed to load when the adapter starts; field number 1 in the streamed order.
    */
   public Base[] models;

  public static final LoopBackAdapterFields.__SS streamer = new LoopBackAdapterFields.__SS();

  public StreamerSupport getStreamer() { return streamer; }

  /**
   * Sets up the streamer first, so the default instance and base streamers exist before
   * Util.hashCode runs.
   */
  public int hashCode() { streamer.setup();
    return Util.hashCode(this); }
  public boolean equals(Object arg) {
    if (!(arg instanceof Base)) return false;
    return Util.equals(this,(Base)arg);
  }
  public String toString() {
    String result = "";
    result += "JACK Sim loop-back adapter";
    return result;
  }
  /**
   * Defaults are applied only once StreamerSupport reports it is initialized; before that the
   * fields keep Java defaults, rate 0 and models null.
   */
  public LoopBackAdapterFields() {
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized) return;
    __init__LoopBackAdapterFields();
  }

  void __init__LoopBackAdapterFields() {
    rate=1000;
  }

   static class __SS extends StreamerSupport {
    LoopBackAdapterFields __def=null;
    public Base getDefaultInstance() {
      return __def;
    }
    /**
     * Parallel tables indexed by field number: 0 is rate, 1 is models, and the slot right after
     * them, 2, stands for the base class.
     */
    private String[] fn = { ":rate",  ":models",  }; // field names
    private String[] dn = { ":rate",  ":models",  }; // display names
    private boolean[] ftr = { false,  false,  };
    private boolean[] fst = { false,  false,  };
    private boolean[] fhd = { false,  false,  };
    private int[] ft = { 4,  10,  };
    private EnumInfo[] fe = { null,  null,  };
    private String[] cm = { null,  null,  };
    private StreamerSupport[][] al = { null,  null,  };
    private String[] fsubt = { null,  null,  };
    public __SS() {
      __type = "LoopBackAdapter";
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
    private boolean setup_done=false;
    protected void setup() {
      if (setup_done) return;
      // The flag is set before newInstance because building the default instance runs this class's
      // constructor, which calls setup again; setting it first ends that inner call at once.
      setup_done=true;
      __def = (LoopBackAdapterFields) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
  }
    protected void init() {
      setup();
      __def.__init__LoopBackAdapterFields();
    }
    public boolean isDummy() { return false; }
    /**
     * Builds the LoopBackAdapter subclass, so adapters read from a stream have start() and the
     * runner.
     */
    public Base new_instance() { return new LoopBackAdapter(); }
    public Base[] new_array(int size) { return new LoopBackAdapter[size]; }
    public boolean read(InStream stream,Base value) {
      int n = -1;
      while ((n=stream.nextField(n,this))>=0) {
        if (!readField(stream,value,n)) return false;
      }
      return true;
    }
    public boolean readField(InStream stream,Base value,int field_no) {
      // Numbers above the own field count go to the base-class streamer, shifted past the own
      // fields and the base slot: with two fields, number 4 becomes 4-2-1 = 1 there.
      if (field_no>__field_names.length) return getBaseClassStreamer().readField(stream,value,field_no-__field_names.length-1);
      LoopBackAdapterFields object = (LoopBackAdapterFields) value;
      switch (field_no) {
        case 0:
          object.rate = stream.getLong();
          break;

        case 1:
          object.models = stream.getAggregate(StreamerSupport.streamer,__allowed[1]); 
          break;

        case 2: // base class
          stream.readBaseClasses(value,this,0);
          break;

        default:
          if (!(field_no>=0 && field_no<=2)) { stream.error("Reader for LoopBackAdapterFields: illegal field number:"+field_no); return false;}
      }
      return true;
    }
    public boolean write(OutStream stream,Base arg) {
      LoopBackAdapterFields value = (LoopBackAdapterFields) arg;
      int n = -1;
      while ((n=stream.nextField(n,this))>=0) {
        switch (n) {
          case 0:
            // The default's rate, 1000 once defaults are applied, is passed with the value so the
            // stream can compare the two.
            stream.putLong(value.rate,n,__def.rate,this);
            break;

          case 1:
            stream.putAggregate(value.models,n,__def.models,this);
            break;

          case 2:
            stream.writeBaseClasses(value,this);
            break;

          default:
            if (!(n>=0 && n<=2)) { stream.error("Writer for LoopBackAdapterFields: illegal field number:"+n); 
              return false;
            }
        }
      }
      return true;
    }
    /**
     * Default means rate equals the default's and models is the same array or both arrays are
     * non-null and empty; a null models against an empty default array fails. A single base-class
     * streamer then has the last word.
     */
    public boolean isDefault(Base b) {
      LoopBackAdapterFields value = (LoopBackAdapterFields) b;
      if (value.rate != __def.rate) return false;
      if (value.models!=__def.models) {
        if (value.models==null) return false;
        if (__def.models==null) return false;
        if (value.models.length != 0) return false;
        if (__def.models.length != 0) return false;
      }
      if (baseclasses!=null && baseclasses.length==1) return baseclasses[0].isDefault(b);
      return true;
    }
    public void findNonApib(OutStream stream,Base obj) {
      LoopBackAdapterFields v = (LoopBackAdapterFields) obj;
      checkNonApibAgg(stream, v.models);
      if (baseclasses!=null) { 
        if (baseclasses.length==1) baseclasses[0].findNonApib(stream,obj);
      }
    }
  }

}
