/*
 * Record of one agent property: name, type and default value, all strings. It is serialized by the
 * nested __SS streamer, which registers under "FieldData" and maps field numbers 0 to 2 to those
 * strings. The streamer reads and writes each field through InStream and OutStream, and compares
 * objects to a default instance to decide what is default. initDefaults sets nothing, so the
 * default instance has all three fields null.
 */
package aos.jack.sim.jse;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class FieldData implements  Base, Serializable {

  public String name;
  public String type;
  public String defaultVal;

  /**
   * Built at class initialization; AgentType refers to it when reading its fields aggregate.
   */
  public static final __SS streamer = new __SS();


 public StreamerSupport getStreamer() {
    return streamer;
  }
    /**
     * Runs setup before hashing, so the default instance and base streamers are in place.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode( (Base) this); }
    public boolean equals(Object that) {
      return (that instanceof Base) ?
        Util.equals( (Base) this, (Base) that) : false;
    }

// Non- public interface
static class __SS extends StreamerSupport {

  /**
   * Null until setup; its three fields stay null because initDefaults assigns nothing.
   */
  FieldData defaultInstance = null;
  public Base getDefaultInstance() { return defaultInstance;};


   /**
    * Parallel metadata arrays indexed by field number, matching the order of the readField and
    * write cases.
    */
   private String fieldNames[] = { ":name", ":type", ":defaultVal" };
   private String displayNames[] = { ":name", ":type", ":defaultVal" };
    private boolean transientFlags[] = new boolean[] { false, false, false };
    private boolean staticFlags[] = new boolean[] { false, false, false };
    private boolean hiddenFlags[] = new boolean[] { false, false, false };
     private int fieldTypes[] = new int[] {8
,8
,8
 };
    private EnumInfo enumInfos[] = new EnumInfo[] {null
,null
,null
 };
    private String fieldComments[] = new String[] {null
,null
,null
 };
    private StreamerSupport allowed[][] = new StreamerSupport[][] {null
,null
,null
 };
    private String fieldSubtypes[] = new String[] {null
,null
,null
 };

  /**
   * Wires the metadata into inherited slots and registers the streamer under its type name last.
   */
  public __SS() {

__type = "FieldData";
__icon = null;
__comment = "Contains the information for each property of an agent";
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
 * The flag is set before newInstance, so the FieldData constructor's own setup call returns at
 * once instead of recursing.
 */
protected void setup() {
  if (setupDone) return;
  setupDone = true;
  defaultInstance = (FieldData) newInstance();
  setStreamedType(defaultInstance.getClass());
  baseclasses = findBaseStreamer(defaultInstance.getClass());
}
/**
 * Runs setup, then initDefaults on the default instance, which leaves it unchanged here.
 */
protected void init() {
  setup();
  defaultInstance.initDefaults();
}
  public boolean isDummy() { return false; }

  public Base new_instance() { return new FieldData(); }
  public Base[] new_array(int size) { return new FieldData[size]; }

  /**
   * Reads indexes until nextField returns a negative value, stopping with false at the first
   * failed field.
   */
  public boolean read(InStream stream, Base obj) {
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      if (!readField(stream, obj, index)) return false;
    }
    return true;
  }
  /**
   * Index 3 reads base classes. A larger index goes to the base streamer at index-4; for example,
   * 6 becomes base field 2.
   */
  public boolean readField(InStream stream, Base object, int index) {
    if (index > __field_names.length) return getBaseClassStreamer()
      .readField(stream, object, index - __field_names.length - 1);

    FieldData obj = (FieldData) object;
    switch (index) {
      case 0:{
        obj.name = stream.getString( false);
        break;
      }
      case 1:{
        obj.type = stream.getString( false);
        break;
      }
      case 2:{
        obj.defaultVal = stream.getString( false);
        break;
      }
      case 3: {
        // Base class should be next field...
        stream.readBaseClasses( obj, this, 0);
        break;
      }
      // With 0 to 3 handled by cases and larger indexes forwarded, only a negative index fails
      // here.
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Reader for FieldData: illegal field number:" +
          index);
        return false;
      }
    }
    return true;
  }
  /**
   * Passes each string with the default instance's value for that field.
   */
  public boolean write(OutStream stream, Base object) {
    FieldData obj = (FieldData) object;
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      switch (index) {
      case 0: {
          stream.putString(obj.name, index,
            defaultInstance.name,this);
          break;
        }
      case 1: {
          stream.putString(obj.type, index,
            defaultInstance.type,this);
          break;
        }
      case 2: {
          stream.putString(obj.defaultVal, index,
            defaultInstance.defaultVal,this);
          break;
        }
        // Base class should be next field...
        case 3: {
        stream.writeBaseClasses( object, this);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Writer for FieldData: illegal field number:" +
          index);
        return false;
      }
      }
    }
    return true;
  }
  /**
   * The defaults are all null, so any non-null field makes the object non-default; for example,
   * name "speed" returns false at the first check. Equal references, including both null, count as
   * default.
   */
  public boolean isDefault(Base object) {
    FieldData obj = (FieldData) object;
    if (obj.name != defaultInstance.name) {
      if (obj.name == null) return false;
      if (defaultInstance.name == null) return false;
      if ( !obj.name.equals
        (defaultInstance.name)
      ) return false;
    }
    if (obj.type != defaultInstance.type) {
      if (obj.type == null) return false;
      if (defaultInstance.type == null) return false;
      if ( !obj.type.equals
        (defaultInstance.type)
      ) return false;
    }
    if (obj.defaultVal != defaultInstance.defaultVal) {
      if (obj.defaultVal == null) return false;
      if (defaultInstance.defaultVal == null) return false;
      if ( !obj.defaultVal.equals
        (defaultInstance.defaultVal)
      ) return false;
    }
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[0].isDefault(object);
    return true;
  }
  /**
   * There is no aggregate field to check, so only a single base streamer is consulted.
   */
  public void findNonApib(OutStream os, Base object) {
    FieldData obj = (FieldData) object;
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[0].findNonApib( os, object);
  }


}

/**
 * When StreamerSupport is not initialized, this returns before initDefaults, which changes nothing
 * anyway.
 */
public FieldData() {
  streamer.setup();
  getStreamer();
  if (!StreamerSupport.initialized)
    return;
  initDefaults();
}
void initDefaults() {
}

}
