package aos.jack.sim.jse.rt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable record naming one scene layer.
 */
public class NameList implements  Base, Serializable {

  /**
   * The only streamed field; a null name is streamed like any other value.
   */
  public String name;


  /**
   * Created when the class loads; registered under "NameList".
   */
  public static final __SS streamer = new __SS();


 public StreamerSupport getStreamer() {
    return streamer;
  }
    public int hashCode() { streamer.setup(); return Util.hashCode( (Base) this); }
    public boolean equals(Object that) {
      return (that instanceof Base) ?
        Util.equals( (Base) this, (Base) that) : false;
    }

// Non- public interface
static class __SS extends StreamerSupport {

  NameList defaultInstance = null;
  public Base getDefaultInstance() { return defaultInstance;};

   /**
    * With one field, stream index 0 is the name and index 1 is the base-class slot.
    */
   private String fieldNames[] = { ":name" };
   private String displayNames[] = { ":name" };
    private boolean transientFlags[] = new boolean[] { false };
    private boolean staticFlags[] = new boolean[] { false };
    private boolean hiddenFlags[] = new boolean[] { false };
     private int fieldTypes[] = new int[] {8
 };
    private EnumInfo enumInfos[] = new EnumInfo[] {null
 };
    private String fieldComments[] = new String[] {null
 };
    private StreamerSupport allowed[][] = new StreamerSupport[][] {null
 };
    private String fieldSubtypes[] = new String[] {null
 };

  public __SS() {

__type = "NameList";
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
  // The flag is set before newInstance, so the constructor's own call to setup returns at once.
  setupDone = true;
  defaultInstance = (NameList) newInstance();
  setStreamedType(defaultInstance.getClass());
  baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init() {
  setup();
  defaultInstance.initDefaults();
}
  public boolean isDummy() { return false; }

  public Base new_instance() { return new NameList(); }
  public Base[] new_array(int size) { return new NameList[size]; }

  public boolean read(InStream stream, Base obj) {
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      if (!readField(stream, obj, index)) return false;
    }
    return true;
  }
  public boolean readField(InStream stream, Base object, int index) {
    // Indices past the base-class slot go to the base streamer. With 1 field, index 2 becomes base
    // index 0.
    if (index > __field_names.length) return getBaseClassStreamer()
      .readField(stream, object, index - __field_names.length - 1);

    NameList obj = (NameList) object;
    switch (index) {
      case 0:{
        obj.name = stream.getString( false);
        break;
      }
      case 1: {
        // Base class should be next field...
        stream.readBaseClasses( obj, this, 0);
        break;
      }
      default: {
        // An index within 0..1 with no case is skipped; anything else reports an error and stops
        // the read.
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Reader for NameList: illegal field number:" +
          index);
        return false;
      }
    }
    return true;
  }
  public boolean write(OutStream stream, Base object) {
    NameList obj = (NameList) object;
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      switch (index) {
      case 0: {
          stream.putString(obj.name, index,
            defaultInstance.name,this);
          break;
        }
        // Base class should be next field...
        case 1: {
        stream.writeBaseClasses( object, this);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Writer for NameList: illegal field number:" +
          index);
        return false;
      }
      }
    }
    return true;
  }
  public boolean isDefault(Base object) {
    NameList obj = (NameList) object;
    // Two nulls match by reference; exactly one null makes the record non-default.
    if (obj.name != defaultInstance.name) {
      if (obj.name == null) return false;
      if (defaultInstance.name == null) return false;
      if ( !obj.name.equals
        (defaultInstance.name)
      ) return false;
    }
    // Only a single base streamer is consulted; otherwise the name alone decides.
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[0].isDefault(object);
    return true;
  }
  public void findNonApib(OutStream os, Base object) {
    NameList obj = (NameList) object;
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[0].findNonApib( os, object);
  }


}

public NameList() {
  streamer.setup();
  getStreamer();
  // Until the streamer system is initialized, the instance is left without defaults.
  if (!StreamerSupport.initialized)
    return;
  initDefaults();
}
void initDefaults() {

  // Java initializations...
}

}
