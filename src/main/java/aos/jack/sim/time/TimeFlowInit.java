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
 * Streamable record asking the loader to create a time source that steps its dispatcher as fast as it can.
 */
public class TimeFlowInit extends AgentInit implements  Base, Serializable {

  public String dispatcher;
  public int verbose;
  public boolean realtime;
  public long delay;
  public boolean keep_alive;
  public TimeConsoleInit console;


  /**
   * One streamer per class, built when the class loads; its constructor registers it under __type.
   */
  public static final __SS streamer = new __SS();


 public StreamerSupport getStreamer() {
    return streamer;
  }
    /**
     * setup() runs first so the streamer has its default instance and base streamers before any
     * hashing.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode( (Base) this); }
    public boolean equals(Object that) {
      return (that instanceof Base) ?
        Util.equals( (Base) this, (Base) that) : false;
    }

// Non- public interface
static class __SS extends StreamerSupport {

  TimeFlowInit defaultInstance = null;
  public Base getDefaultInstance() { return defaultInstance;};

   /**
    * The position in these parallel arrays is the field number used by readField and write, so
    * every array keeps the same order and length of 8.
    */
   private String fieldNames[] = { ":name", ":agent_type", ":dispatcher", ":verbose", ":realtime", ":delay", ":keep_alive", ":console" };
   private String displayNames[] = { ":name", ":agent_type", ":dispatcher", ":verbose", ":realtime", ":delay", ":keep_alive", ":console" };
    private boolean transientFlags[] = new boolean[] { false, false, false, false, false, false, false, false };
    private boolean staticFlags[] = new boolean[] { false, false, false, false, false, false, false, false };
    private boolean hiddenFlags[] = new boolean[] { false, false, false, false, false, false, false, false };
     /**
      * One type code per field, in fieldNames order. It must agree with the getter and putter each
      * case uses below.
      */
     private int fieldTypes[] = new int[] {8
,8
,8
,3
,5
,4
,5
,9
 };
    private EnumInfo enumInfos[] = new EnumInfo[] {null
,null
,null
,null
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
,null
,null
,null
 };
    private StreamerSupport allowed[][] = new StreamerSupport[][] {null
,null
,null
,null
,null
,null
,null
,null
 };
    /**
     * Only console, field 7, is an object field, and its subtype is named here.
     */
    private String fieldSubtypes[] = new String[] {null
,null
,null
,null
,null
,null
,null
,"TimeConsoleInit"
 };

  public __SS() {

__type = "TimeFlowInit";
__icon = null;
__comment = "A time flow";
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

/**
 * Runs once. The flag is set before newInstance(), so a nested setup() call, such as the one from
 * the constructor, returns at once instead of recursing.
 */
protected void setup() {
  if (setupDone) return;
  setupDone = true;
  defaultInstance = (TimeFlowInit) newInstance();
  setStreamedType(defaultInstance.getClass());
  baseclasses = findBaseStreamer(defaultInstance.getClass());
}
/**
 * initDefaults is applied here because the constructor skips it while StreamerSupport.initialized
 * is false.
 */
protected void init() {
  setup();
  defaultInstance.initDefaults();
}
  public boolean isDummy() { return false; }

  public Base new_instance() { return new TimeFlowInit(); }
  public Base[] new_array(int size) { return new TimeFlowInit[size]; }

  public boolean read(InStream stream, Base obj) {
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      if (!readField(stream, obj, index)) return false;
    }
    return true;
  }
  public boolean readField(InStream stream, Base object, int index) {
    // Numbers above this class's field count belong to the base class streamer. With 8 fields,
    // number 8 is the base-class marker and 10 reads base field 1.
    if (index > __field_names.length) return getBaseClassStreamer()
      .readField(stream, object, index - __field_names.length - 1);

    TimeFlowInit obj = (TimeFlowInit) object;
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
        obj.dispatcher = stream.getString( false);
        break;
      }
      case 3:{
        obj.verbose = stream.getInt();
        break;
      }
      case 4:{
        obj.realtime = stream.getBool();
        break;
      }
      case 5:{
        obj.delay = stream.getLong();
        break;
      }
      case 6:{
        obj.keep_alive = stream.getBool();
        break;
      }
      case 7:{
        // The object is read with this field's allowed streamers, which is null here.
        obj.console = (TimeConsoleInit) stream.getObject(__allowed[7]);
        break;
      }
      case 8: {
        // Base class should be next field...
        stream.readBaseClasses( obj, this, 0);
        break;
      }
      default: {
        // Only a negative number gets here, because larger ones returned above and 0..length have
        // cases.
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Reader for TimeFlowInit: illegal field number:" +
          index);
        return false;
      }
    }
    return true;
  }
  public boolean write(OutStream stream, Base object) {
    TimeFlowInit obj = (TimeFlowInit) object;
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
          stream.putString(obj.dispatcher, index,
            defaultInstance.dispatcher,this);
          break;
        }
      case 3: {
          stream.putInt(obj.verbose, index,
            defaultInstance.verbose,this);
          break;
        }
      case 4: {
          stream.putBool(obj.realtime, index,
            defaultInstance.realtime,this);
          break;
        }
      case 5: {
          stream.putLong(obj.delay, index,
            defaultInstance.delay,this);
          break;
        }
      case 6: {
          stream.putBool(obj.keep_alive, index,
            defaultInstance.keep_alive,this);
          break;
        }
      case 7: {
          stream.putObject(obj.console, index,
            defaultInstance.console,this);
          break;
        }
        // Base class should be next field...
        case 8: {
        stream.writeBaseClasses( object, this);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Writer for TimeFlowInit: illegal field number:" +
          index);
        return false;
      }
      }
    }
    return true;
  }
  public boolean isDefault(Base object) {
    TimeFlowInit obj = (TimeFlowInit) object;
    // Same reference, including both null, counts as equal. A null on one side only means the
    // value is not the default.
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
    if (obj.dispatcher != defaultInstance.dispatcher) {
      if (obj.dispatcher == null) return false;
      if (defaultInstance.dispatcher == null) return false;
      if ( !obj.dispatcher.equals
        (defaultInstance.dispatcher)
      ) return false;
    }
    if (obj.verbose != defaultInstance.verbose) return false;
    if (obj.realtime != defaultInstance.realtime) return false;
    if (obj.delay != defaultInstance.delay) return false;
    if (obj.keep_alive != defaultInstance.keep_alive) return false;
    // console is compared by reference, so any console other than the default's own object is not
    // default.
    if (obj.console != defaultInstance.console) return false;
    // Base fields count only when there is exactly one base streamer.
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[0].isDefault(object);
    return true;
  }
  public void findNonApib(OutStream os, Base object) {
    TimeFlowInit obj = (TimeFlowInit) object;
      // The nested console is checked before the base class fields.
      checkNonApibObj(os, obj.console);
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[0].findNonApib( os, object);
  }


}

/**
 * Until StreamerSupport.initialized is set, the defaults are skipped and the fields stay null, 0
 * and false.
 */
public TimeFlowInit() {
  streamer.setup();
  getStreamer();
  if (!StreamerSupport.initialized)
    return;
  initDefaults();
}
/**
 * The same agent class as the dispatcher; TimeDispatcher.initialize picks the stepping role from
 * this record type. dispatcher matches TimeDispatcherInit's default name.
 */
void initDefaults() {

  // Java initializations...
agent_type = "aos.jack.sim.time.TimeDispatcher";
name = "time flow";
dispatcher = "time dispatcher";
}

}
