package aos.jack.sim.run;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Initial data of the screen updater agent: the time between updates (seconds) and whether updates
 * follow real time.
 */
public class ScreenUpdaterInit extends AgentInit implements  Base, Serializable {

  public double rate;
  public boolean realtime;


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

  ScreenUpdaterInit defaultInstance = null;
  public Base getDefaultInstance() { return defaultInstance;};

   /**
    * The position in these parallel arrays is the field number used by readField and write, so all
    * of them must keep the same order and length. name and agent_type are streamed here too.
    */
   private String fieldNames[] = { ":name", ":agent_type", ":rate", ":realtime" };
   private String displayNames[] = { ":name", ":agent_type", ":rate", ":realtime" };
    private boolean transientFlags[] = new boolean[] { false, false, false, false };
    private boolean staticFlags[] = new boolean[] { false, false, false, false };
    private boolean hiddenFlags[] = new boolean[] { false, false, false, false };
     /**
      * One type code per field, in fieldNames order. It must agree with the getter and putter each
      * case uses below.
      */
     private int fieldTypes[] = new int[] {8
,8
,7
,5
 };
    private EnumInfo enumInfos[] = new EnumInfo[] {null
,null
,null
,null
 };
    private String fieldComments[] = new String[] {null
,null
,null
,null
 };
    private StreamerSupport allowed[][] = new StreamerSupport[][] {null
,null
,null
,null
 };
    private String fieldSubtypes[] = new String[] {null
,null
,null
,null
 };

  public __SS() {

__type = "ScreenUpdaterInit";
__icon = null;
__comment = null;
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
  defaultInstance = (ScreenUpdaterInit) newInstance();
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

  public Base new_instance() { return new ScreenUpdaterInit(); }
  public Base[] new_array(int size) { return new ScreenUpdaterInit[size]; }

  public boolean read(InStream stream, Base obj) {
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      if (!readField(stream, obj, index)) return false;
    }
    return true;
  }
  public boolean readField(InStream stream, Base object, int index) {
    // Numbers above this class's field count belong to the base class streamer, shifted so its
    // fields start at 0. With 4 fields, number 4 is the base-class marker and 6 reads base field
    // 1.
    if (index > __field_names.length) return getBaseClassStreamer()
      .readField(stream, object, index - __field_names.length - 1);

    ScreenUpdaterInit obj = (ScreenUpdaterInit) object;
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
        obj.rate = stream.getDouble();
        break;
      }
      case 3:{
        obj.realtime = stream.getBool();
        break;
      }
      case 4: {
        // Base class should be next field...
        stream.readBaseClasses( obj, this, 0);
        break;
      }
      default: {
        // Only a negative number gets here, because larger ones returned above and 0..length have
        // cases.
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Reader for ScreenUpdaterInit: illegal field number:" +
          index);
        return false;
      }
    }
    return true;
  }
  public boolean write(OutStream stream, Base object) {
    ScreenUpdaterInit obj = (ScreenUpdaterInit) object;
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
          stream.putDouble(obj.rate, index,
            defaultInstance.rate,this);
          break;
        }
      case 3: {
          stream.putBool(obj.realtime, index,
            defaultInstance.realtime,this);
          break;
        }
        // Base class should be next field...
        case 4: {
        stream.writeBaseClasses( object, this);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Writer for ScreenUpdaterInit: illegal field number:" +
          index);
        return false;
      }
      }
    }
    return true;
  }
  public boolean isDefault(Base object) {
    ScreenUpdaterInit obj = (ScreenUpdaterInit) object;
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
    if (obj.rate != defaultInstance.rate) return false;
    if (obj.realtime != defaultInstance.realtime) return false;
    // Base fields count only when there is exactly one base streamer.
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[0].isDefault(object);
    return true;
  }
  public void findNonApib(OutStream os, Base object) {
    ScreenUpdaterInit obj = (ScreenUpdaterInit) object;
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[0].findNonApib( os, object);
  }


}

/**
 * Until StreamerSupport.initialized is set, the defaults are skipped and the fields keep null, 0.0
 * and false.
 */
public ScreenUpdaterInit() {
  streamer.setup();
  getStreamer();
  if (!StreamerSupport.initialized)
    return;
  initDefaults();
}
/**
 * rate and realtime are not set here, so they stay 0.0 and false.
 */
void initDefaults() {

  // Java initializations...
agent_type = "aos.jack.sim.visual.Updater";
name = "updater";
}

}
