package aos.jack.sim.jse.rt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable record holding the value of one field of an agent instance.
 */
public class FieldInstance implements  Base, Serializable {

  /**
   * Field lookup by name is left to the editor; nothing here keeps names unique.
   */
  public String name;
  public String type;
  public String value;


  /**
   * Created when the class loads; registered under "FieldInstance".
   */
  public static final __SS streamer = new __SS();


 public StreamerSupport getStreamer() {
    return streamer;
  }
    /**
     * setup is forced before hashing so the default instance is ready.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode( (Base) this); }
    public boolean equals(Object that) {
      return (that instanceof Base) ?
        Util.equals( (Base) this, (Base) that) : false;
    }

// Non- public interface
static class __SS extends StreamerSupport {

  FieldInstance defaultInstance = null;
  public Base getDefaultInstance() { return defaultInstance;};

   /**
    * Array position is the stream index, so the order here must match the switch cases. Each
    * parallel array below has three entries.
    */
   private String fieldNames[] = { ":name", ":type", ":value" };
   private String displayNames[] = { ":name", ":type", ":value" };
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

  public __SS() {

__type = "FieldInstance";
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

protected void setup() {
  if (setupDone) return;
  // The flag is set before newInstance so that the constructor's call to setup returns at once.
  setupDone = true;
  defaultInstance = (FieldInstance) newInstance();
  setStreamedType(defaultInstance.getClass());
  baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init() {
  setup();
  defaultInstance.initDefaults();
}
  public boolean isDummy() { return false; }

  public Base new_instance() { return new FieldInstance(); }
  public Base[] new_array(int size) { return new FieldInstance[size]; }

  public boolean read(InStream stream, Base obj) {
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      if (!readField(stream, obj, index)) return false;
    }
    return true;
  }
  public boolean readField(InStream stream, Base object, int index) {
    // Indices past the base-class slot go to the base streamer. With 3 fields, index 4 becomes
    // base index 0.
    if (index > __field_names.length) return getBaseClassStreamer()
      .readField(stream, object, index - __field_names.length - 1);

    FieldInstance obj = (FieldInstance) object;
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
        obj.value = stream.getString( false);
        break;
      }
      // Index 3 equals the field count and is the base-class slot.
      case 3: {
        // Base class should be next field...
        stream.readBaseClasses( obj, this, 0);
        break;
      }
      default: {
        // An in-range index without a case is skipped; any other index reports an error and stops
        // the read.
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Reader for FieldInstance: illegal field number:" +
          index);
        return false;
      }
    }
    return true;
  }
  public boolean write(OutStream stream, Base object) {
    FieldInstance obj = (FieldInstance) object;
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
          stream.putString(obj.value, index,
            defaultInstance.value,this);
          break;
        }
        // Base class should be next field...
        case 3: {
        stream.writeBaseClasses( object, this);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Writer for FieldInstance: illegal field number:" +
          index);
        return false;
      }
      }
    }
    return true;
  }
  public boolean isDefault(Base object) {
    FieldInstance obj = (FieldInstance) object;
    // Two nulls match by reference; exactly one null makes the record non-default.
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
    if (obj.value != defaultInstance.value) {
      if (obj.value == null) return false;
      if (defaultInstance.value == null) return false;
      if ( !obj.value.equals
        (defaultInstance.value)
      ) return false;
    }
    // Only a single base streamer is consulted.
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[0].isDefault(object);
    return true;
  }
  public void findNonApib(OutStream os, Base object) {
    FieldInstance obj = (FieldInstance) object;
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[0].findNonApib( os, object);
  }


}

public FieldInstance() {
  streamer.setup();
  getStreamer();
  // Defaults wait until the streamer system is initialized.
  if (!StreamerSupport.initialized)
    return;
  initDefaults();
}
void initDefaults() {

  // Java initializations...
}

}
