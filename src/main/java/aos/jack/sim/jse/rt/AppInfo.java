package aos.jack.sim.jse.rt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Streamable record of an external command of the Run menu.
 */
public class AppInfo implements  Base, Serializable {

  public String name;
  public String path;
  public String arguments;
  public String description;


  /**
   * Created when the class loads; the streamer's constructor registers it under "AppInfo".
   */
  public static final __SS streamer = new __SS();


 public StreamerSupport getStreamer() {
    return streamer;
  }
    /**
     * setup runs before hashing so the default instance exists.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode( (Base) this); }
    public boolean equals(Object that) {
      return (that instanceof Base) ?
        Util.equals( (Base) this, (Base) that) : false;
    }

// Non- public interface
static class __SS extends StreamerSupport {

  AppInfo defaultInstance = null;
  public Base getDefaultInstance() { return defaultInstance;};

   /**
    * The position of each name is its stream index, used by readField and write. The arrays below
    * are parallel and must keep four entries each, in this order.
    */
   private String fieldNames[] = { ":name", ":path", ":arguments", ":description" };
   private String displayNames[] = { ":name", ":path", ":arguments", ":description" };
    private boolean transientFlags[] = new boolean[] { false, false, false, false };
    private boolean staticFlags[] = new boolean[] { false, false, false, false };
    private boolean hiddenFlags[] = new boolean[] { false, false, false, false };
     private int fieldTypes[] = new int[] {8
,8
,8
,8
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

__type = "AppInfo";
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
  // The flag is set before newInstance so that a call to setup through the constructor returns at
  // once.
  setupDone = true;
  defaultInstance = (AppInfo) newInstance();
  setStreamedType(defaultInstance.getClass());
  baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init() {
  setup();
  defaultInstance.initDefaults();
}
  public boolean isDummy() { return false; }

  public Base new_instance() { return new AppInfo(); }
  public Base[] new_array(int size) { return new AppInfo[size]; }

  public boolean read(InStream stream, Base obj) {
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      if (!readField(stream, obj, index)) return false;
    }
    return true;
  }
  public boolean readField(InStream stream, Base object, int index) {
    // Indices past the base-class slot go to the base streamer, shifted by field count plus one.
    // With 4 fields, index 5 becomes base index 0.
    if (index > __field_names.length) return getBaseClassStreamer()
      .readField(stream, object, index - __field_names.length - 1);

    AppInfo obj = (AppInfo) object;
    switch (index) {
      case 0:{
        obj.name = stream.getString( false);
        break;
      }
      case 1:{
        obj.path = stream.getString( false);
        break;
      }
      case 2:{
        obj.arguments = stream.getString( false);
        break;
      }
      case 3:{
        obj.description = stream.getString( false);
        break;
      }
      // Index 4 equals the field count and marks the base-class slot.
      case 4: {
        // Base class should be next field...
        stream.readBaseClasses( obj, this, 0);
        break;
      }
      default: {
        // An in-range index without a case is ignored; others stop the read with an error.
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Reader for AppInfo: illegal field number:" +
          index);
        return false;
      }
    }
    return true;
  }
  public boolean write(OutStream stream, Base object) {
    AppInfo obj = (AppInfo) object;
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      switch (index) {
      case 0: {
          stream.putString(obj.name, index,
            defaultInstance.name,this);
          break;
        }
      case 1: {
          stream.putString(obj.path, index,
            defaultInstance.path,this);
          break;
        }
      case 2: {
          stream.putString(obj.arguments, index,
            defaultInstance.arguments,this);
          break;
        }
      case 3: {
          stream.putString(obj.description, index,
            defaultInstance.description,this);
          break;
        }
        // Base class should be next field...
        case 4: {
        stream.writeBaseClasses( object, this);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Writer for AppInfo: illegal field number:" +
          index);
        return false;
      }
      }
    }
    return true;
  }
  public boolean isDefault(Base object) {
    AppInfo obj = (AppInfo) object;
    // Reference equality first lets two nulls match; exactly one null makes the record
    // non-default.
    if (obj.name != defaultInstance.name) {
      if (obj.name == null) return false;
      if (defaultInstance.name == null) return false;
      if ( !obj.name.equals
        (defaultInstance.name)
      ) return false;
    }
    if (obj.path != defaultInstance.path) {
      if (obj.path == null) return false;
      if (defaultInstance.path == null) return false;
      if ( !obj.path.equals
        (defaultInstance.path)
      ) return false;
    }
    if (obj.arguments != defaultInstance.arguments) {
      if (obj.arguments == null) return false;
      if (defaultInstance.arguments == null) return false;
      if ( !obj.arguments.equals
        (defaultInstance.arguments)
      ) return false;
    }
    if (obj.description != defaultInstance.description) {
      if (obj.description == null) return false;
      if (defaultInstance.description == null) return false;
      if ( !obj.description.equals
        (defaultInstance.description)
      ) return false;
    }
    // A base streamer is consulted only when there is exactly one.
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[0].isDefault(object);
    return true;
  }
  public void findNonApib(OutStream os, Base object) {
    AppInfo obj = (AppInfo) object;
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[0].findNonApib( os, object);
  }


}

public AppInfo() {
  streamer.setup();
  getStreamer();
  // Defaults are applied only after the streamer system is initialized.
  if (!StreamerSupport.initialized)
    return;
  initDefaults();
}
void initDefaults() {

  // Java initializations...
}

}
