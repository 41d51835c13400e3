/*
 * Holds the streamed state of one simulated entity, its id, state, profile, queued commands and
 * controllers, plus the nested __SS streamer that reads, writes and compares these fields for the
 * apib layer. Field numbers follow the fn table, not declaration order: 0 id, 1 state, 2 profile,
 * 3 commands, 4 controllers, with 5 standing for the base class. Setup builds one default instance
 * that write and isDefault compare against, and new instances are created as Model.
 */
package aos.jack.sim.models;

import aos.apib.Base;
import aos.apib.BaseList;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
Streamed fields of a Model, which contains a whole set of controllers
for the one entity modelled within the Simulation.
*/
public class ModelFields implements Base, Serializable {
   public BaseState state;

   public BaseProfile profile;

   /**
    * Set to a fresh empty list when defaults are applied; Model's synchronized methods add to it
    * and remove from it.
    */
   public BaseList commands;

   /**
    * May be null; Model.initialise and Model.die both return early in that case.
    */
   public Controller[] controllers;
/**
  Identifier of the model.
*/
   public String id;

  public static final ModelFields.__SS streamer = new ModelFields.__SS();

  public StreamerSupport getStreamer() { return streamer; }

  public int hashCode() { streamer.setup();
    return Util.hashCode(this); }
  public boolean equals(Object arg) {
    if (!(arg instanceof Base)) return false;
    return Util.equals(this,(Base)arg);
  }
  public String toString() {
    String result = "";
    result += "Model: ";
    // The id is rendered by the streamer under its field name, so the result is "Model: " followed
    // by that rendering.
    result += streamer.stringify_value(id,this,":id");
    result += "";
    return result;
  }
  public ModelFields() {
    streamer.setup();
    getStreamer();
    // Until StreamerSupport is initialized the commands list stays null.
    if (!StreamerSupport.initialized) return;
    __init__ModelFields();
  }

  void __init__ModelFields() {
    commands=new BaseList();
  }

   static class __SS extends StreamerSupport {
    ModelFields __def=null;
    public Base getDefaultInstance() {
      return __def;
    }
    private String[] fn = { ":id",  ":state",  ":profile",  ":commands",  ":controllers",  }; // field names
    private String[] dn = { ":id",  ":state",  ":profile",  ":commands",  ":controllers",  }; // display names
    private boolean[] ftr = { false,  false,  false,  false,  false,  };
    private boolean[] fst = { false,  false,  false,  false,  false,  };
    private boolean[] fhd = { false,  false,  false,  false,  false,  };
    private int[] ft = { 8,  9,  9,  10,  10,  };
    private EnumInfo[] fe = { null,  null,  null,  null,  null,  };
    private String[] cm = { null,  null,  null,  null,  null,  };
    private StreamerSupport[][] al = { null,  null,  null,  null,  null,  };
    /**
     * Declared element or object subtype for each field in fn order; id has none.
     */
    private String[] fsubt = { null,  "BaseState",  "BaseProfile",  "JACKSimCommand",  "Controller",  };
    public __SS() {
      __type = "Model";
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
      // Set before newInstance, because the default instance's constructor calls setup again and
      // must return at once.
      setup_done=true;
      __def = (ModelFields) newInstance();
      setStreamedType(__def.getClass());
      baseclasses = findBaseStreamer(__def.getClass());
  }
    protected void init() {
      setup();
      __def.__init__ModelFields();
    }
    public boolean isDummy() { return false; }
    public Base new_instance() { return new Model(); }
    public Base[] new_array(int size) { return new Model[size]; }
    public boolean read(InStream stream,Base value) {
      int n = -1;
      while ((n=stream.nextField(n,this))>=0) {
        if (!readField(stream,value,n)) return false;
      }
      return true;
    }
    public boolean readField(InStream stream,Base value,int field_no) {
      // Numbers past the five own fields and the base slot go to the base-class streamer, shifted
      // down: number 7 becomes 7-5-1 = 1 there.
      if (field_no>__field_names.length) return getBaseClassStreamer().readField(stream,value,field_no-__field_names.length-1);
      ModelFields object = (ModelFields) value;
      switch (field_no) {
        case 0:
          object.id = stream.getString(false);
          break;

        case 1:
          object.state = (aos.jack.sim.models.BaseState) stream.getObject(__allowed[1]);
          break;

        case 2:
          object.profile = (aos.jack.sim.models.BaseProfile) stream.getObject(__allowed[2]);
          break;

        case 3:
          // The object's current list is handed to getAggregate and whatever it returns is stored
          // back.
          object.commands = (BaseList) stream.getAggregate(object.commands,__allowed[3]); 
          break;

        case 4:
          // Controller.streamer serves as the element streamer for the controller array.
          object.controllers = (aos.jack.sim.models.Controller[]) stream.getAggregate(Controller.streamer,__allowed[4]); 
          break;

        case 5: // base class
          stream.readBaseClasses(value,this,0);
          break;

        default:
          if (!(field_no>=0 && field_no<=5)) { stream.error("Reader for ModelFields: illegal field number:"+field_no); return false;}
      }
      return true;
    }
    public boolean write(OutStream stream,Base arg) {
      ModelFields value = (ModelFields) arg;
      int n = -1;
      while ((n=stream.nextField(n,this))>=0) {
        switch (n) {
          case 0:
            stream.putString(value.id,n,__def.id,this);
            break;

          case 1:
            stream.putObject(value.state,n,__def.state,this);
            break;

          case 2:
            stream.putObject(value.profile,n,__def.profile,this);
            break;

          case 3:
            stream.putAggregate(value.commands,n,__def.commands,this);
            break;

          case 4:
            stream.putAggregate(value.controllers,n,__def.controllers,this);
            break;

          case 5:
            stream.writeBaseClasses(value,this);
            break;

          default:
            if (!(n>=0 && n<=5)) { stream.error("Writer for ModelFields: illegal field number:"+n); 
              return false;
            }
        }
      }
      return true;
    }
    public boolean isDefault(Base b) {
      ModelFields value = (ModelFields) b;
      // id is default when it is the same reference or equal text; null on only one side fails.
      if (value.id!=__def.id) {
        if (value.id==null) return false;
        if (__def.id==null) return false;
        if (!value.id.equals(__def.id))  return false;
      }
      // state and profile are compared by reference only, and the default has both null, so any
      // set value makes the model non-default.
      if (value.state!=__def.state)  return false;
      if (value.profile!=__def.profile)  return false;
      // Every default instance gets its own new BaseList, so an unchanged model's list is a
      // different object; it still counts as default because both sizes are 0. A model with one
      // queued command fails here.
      if (value.commands!=__def.commands) {
        if (value.commands==null) return false;
        if (__def.commands==null) return false;
        if (value.commands.getSize() != 0) return false;
        if (__def.commands.getSize() != 0) return false;
      }
      if (value.controllers!=__def.controllers) {
        if (value.controllers==null) return false;
        if (__def.controllers==null) return false;
        if (value.controllers.length != 0) return false;
        if (__def.controllers.length != 0) return false;
      }
      if (baseclasses!=null && baseclasses.length==1) return baseclasses[0].isDefault(b);
      return true;
    }
    /**
     * Passes each reference-valued field to the non-apib checks, then to a single base-class
     * streamer if one exists.
     */
    public void findNonApib(OutStream stream,Base obj) {
      ModelFields v = (ModelFields) obj;
      checkNonApibObj(stream, v.state);
      checkNonApibObj(stream, v.profile);
      checkNonApibAgg(stream, v.commands);
      checkNonApibAgg(stream, v.controllers);
      if (baseclasses!=null) { 
        if (baseclasses.length==1) baseclasses[0].findNonApib(stream,obj);
      }
    }
  }

}
