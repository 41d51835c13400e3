package aos.jack.sim.time;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import aos.jack.sim.run.AgentInit;

import java.io.Serializable;

/**
 * Streamable record asking the loader to create a time dispatcher that is itself stepped by another dispatcher.
 */
public class TimeRelayInit extends AgentInit implements  Base, Serializable {

  public boolean exit_on_idle;
  public int loop_limit;
  public int loop_edge;


  /**
   * Built when the class loads; the constructor registers this streamer under the type name
   * "TimeRelayInit".
   */
  public static final __SS streamer = new __SS();


 public StreamerSupport getStreamer() {
    return streamer;
  }
    /**
     * setup runs first so the streamer has its default instance and base streamers before the
     * fields are hashed.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode( (Base) this); }
    public boolean equals(Object that) {
      return (that instanceof Base) ?
        Util.equals( (Base) this, (Base) that) : false;
    }

// Non- public interface
static class __SS extends StreamerSupport {

  TimeRelayInit defaultInstance = null;
  public Base getDefaultInstance() { return defaultInstance;};

   /**
    * This order fixes the field numbers used by readField and write. Indexes 0 to 4 are the fields
    * here, 5 (the array length) stands for the base class, and higher numbers belong to the base
    * class.
    */
   private String fieldNames[] = { ":name", ":agent_type", ":exit_on_idle", ":loop_limit", ":loop_edge" };
   private String displayNames[] = { ":name", ":agent_type", ":exit_on_idle", ":loop_limit", ":loop_edge" };
    private boolean transientFlags[] = new boolean[] { false, false, false, false, false };
    private boolean staticFlags[] = new boolean[] { false, false, false, false, false };
    private boolean hiddenFlags[] = new boolean[] { false, false, false, false, false };
     /**
      * Type codes run parallel to fieldNames: 8 for the two strings, 5 for the boolean, 3 for the
      * two ints.
      */
     private int fieldTypes[] = new int[] {8
,8
,5
,3
,3
 };
    private EnumInfo enumInfos[] = new EnumInfo[] {null
,null
,null
,null
,null
 };
    private String fieldComments[] = new String[] {null
,null
,null
,null
,null
 };
    private StreamerSupport allowed[][] = new StreamerSupport[][] {null
,null
,null
,null
,null
 };
    private String fieldSubtypes[] = new String[] {null
,null
,null
,null
,null
 };

  public __SS() {

__type = "TimeRelayInit";
__icon = null;
__comment = "A time relay";
      __field_names = fieldNames;
      __display_names = displayNames;
      __field_types = fieldTypes;
      __field_static = staticFlags;
      __field_hidden = hiddenFlags;
      __field_transient = transientFlags;
      __field_subtypes = fieldSubtypes;
      __field_comments = fieldComments;
      __enuminfos = enumInfos;
      __allowed = allowed;


    register(__type, this);
  }

  private boolean setupDone = false;

protected void setup() {
  // The flag is set before newInstance so a nested call to setup, such as the constructor makes,
  // returns at once.
  if (setupDone) return;
  setupDone = true;
  defaultInstance = (TimeRelayInit) newInstance();
  setStreamedType(defaultInstance.getClass());
  baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init() {
  setup();
  // Puts the Java defaults on the default instance. write and isDefault compare against that
  // instance.
  defaultInstance.initDefaults();
}
  public boolean isDummy() { return false; }

  public Base new_instance() { return new TimeRelayInit(); }
  public Base[] new_array(int size) { return new TimeRelayInit[size]; }

  public boolean read(InStream stream, Base obj) {
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      if (!readField(stream, obj, index)) return false;
    }
    return true;
  }
  public boolean readField(InStream stream, Base object, int index) {
    // Numbers past the base-class index go to the base streamer renumbered from zero. With 5
    // fields, index 7 becomes 7 - 5 - 1 = 1.
    if (index > __field_names.length) return getBaseClassStreamer()
      .readField(stream, object, index - __field_names.length - 1);

    TimeRelayInit obj = (TimeRelayInit) object;
    switch (index) {
      case 0:{
        obj.name = stream.getString( false);
        break;
      }
      case 1:{
        obj.agent_type = stream.getString( false);
        break;
      }
      case 2:{
        obj.exit_on_idle = stream.getBool();
        break;
      }
      case 3:{
        obj.loop_limit = stream.getInt();
        break;
      }
      case 4:{
        obj.loop_edge = stream.getInt();
        break;
      }
      case 5: {
        // Base class should be next field...
        stream.readBaseClasses( obj, this, 0);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Reader for TimeRelayInit: illegal field number:" +
          index);
        return false;
      }
    }
    return true;
  }
  public boolean write(OutStream stream, Base object) {
    TimeRelayInit obj = (TimeRelayInit) object;
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      switch (index) {
      case 0: {
          stream.putString(obj.name, index,
            defaultInstance.name,this);
          break;
        }
      case 1: {
          stream.putString(obj.agent_type, index,
            defaultInstance.agent_type,this);
          break;
        }
      case 2: {
          stream.putBool(obj.exit_on_idle, index,
            defaultInstance.exit_on_idle,this);
          break;
        }
      case 3: {
          stream.putInt(obj.loop_limit, index,
            defaultInstance.loop_limit,this);
          break;
        }
      case 4: {
          stream.putInt(obj.loop_edge, index,
            defaultInstance.loop_edge,this);
          break;
        }
        // Base class should be next field...
        case 5: {
        stream.writeBaseClasses( object, this);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Writer for TimeRelayInit: illegal field number:" +
          index);
        return false;
      }
      }
    }
    return true;
  }
  public boolean isDefault(Base object) {
    TimeRelayInit obj = (TimeRelayInit) object;
    // A reference check comes first so two nulls, or the same string, count as default. One null
    // against a non-null does not.
    if (obj.name != defaultInstance.name) {
      if (obj.name == null) return false;
      if (defaultInstance.name == null) return false;
      if ( !obj.name.equals
        (defaultInstance.name)
      ) return false;
    }
    if (obj.agent_type != defaultInstance.agent_type) {
      if (obj.agent_type == null) return false;
      if (defaultInstance.agent_type == null) return false;
      if ( !obj.agent_type.equals
        (defaultInstance.agent_type)
      ) return false;
    }
    if (obj.exit_on_idle != defaultInstance.exit_on_idle) return false;
    if (obj.loop_limit != defaultInstance.loop_limit) return false;
    if (obj.loop_edge != defaultInstance.loop_edge) return false;
    // The own fields must all match before the single base-class streamer is asked. With no base
    // or several, the fields here decide alone.
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[0].isDefault(object);
    return true;
  }
  public void findNonApib(OutStream os, Base object) {
    TimeRelayInit obj = (TimeRelayInit) object;
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[0].findNonApib( os, object);
  }


}

public TimeRelayInit() {
  streamer.setup();
  getStreamer();
  // Before the streamer system is initialised, the fields keep Java zero values: null names and
  // loop_edge 0.
  if (!StreamerSupport.initialized)
    return;
  initDefaults();
}
void initDefaults() {

  // Java initializations...
agent_type = "aos.jack.sim.time.TimeDispatcher";
name = "time relay";
loop_edge = 10;
}

}
