/*
 * Record of one agent type: a type name, a category and an array of FieldData. It is serialized
 * field by field through the nested __SS streamer. The streamer describes the three fields in
 * parallel metadata arrays, registers itself under "AgentType", and reads and writes by field
 * index through InStream and OutStream. It also judges whether an object still equals its default
 * instance. hashCode and equals go through Util over the Base interface. The constructor runs
 * streamer setup before anything else.
 */
package aos.jack.sim.jse;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class AgentType implements  Base, Serializable {

  public String typeName;
  public String category;
  public FieldData fields[];

  /**
   * Created when the class initializes; its constructor registers the streamer under "AgentType".
   */
  public static final __SS streamer = new __SS();


 public StreamerSupport getStreamer() {
    return streamer;
  }
    /**
     * setup runs first, so the default instance and base streamers exist before Util walks the
     * fields.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode( (Base) this); }
    public boolean equals(Object that) {
      return (that instanceof Base) ?
        Util.equals( (Base) this, (Base) that) : false;
    }

// Non- public interface
static class __SS extends StreamerSupport {

  /**
   * Stays null until setup; write and isDefault dereference it.
   */
  AgentType defaultInstance = null;
  public Base getDefaultInstance() { return defaultInstance;};


   /**
    * Each metadata array is indexed by field number 0 to 2, in the same order as the cases in
    * readField and write.
    */
   private String fieldNames[] = { ":typeName", ":category", ":fields" };
   private String displayNames[] = { ":typeName", ":category", ":fields" };
    private boolean transientFlags[] = new boolean[] { false, false, false };
    private boolean staticFlags[] = new boolean[] { false, false, false };
    private boolean hiddenFlags[] = new boolean[] { false, false, false };
     private int fieldTypes[] = new int[] {8
,8
,10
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
    /**
     * Only field 2 has a subtype, naming the element type of the fields aggregate.
     */
    private String fieldSubtypes[] = new String[] {null
,null
,"FieldData"
 };

  /**
   * Points the inherited metadata slots at the arrays above, then registers last, so the entry is
   * complete when it becomes visible.
   */
  public __SS() {

__type = "AgentType";
__icon = null;
__comment = "Default template for each agent type";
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
 * setupDone is set before newInstance, so a re-entrant call such as the one the AgentType
 * constructor makes returns at once instead of recursing.
 */
protected void setup() {
  if (setupDone) return;
  setupDone = true;
  defaultInstance = (AgentType) newInstance();
  setStreamedType(defaultInstance.getClass());
  baseclasses = findBaseStreamer(defaultInstance.getClass());
}
/**
 * Applies initDefaults to the default instance after setup, so writes and isDefault compare
 * against "none" for typeName and category.
 */
protected void init() {
  setup();
  defaultInstance.initDefaults();
}
  public boolean isDummy() { return false; }

  public Base new_instance() { return new AgentType(); }
  public Base[] new_array(int size) { return new AgentType[size]; }

  /**
   * nextField yields each field index in turn, and a negative value ends the loop. The read stops
   * with false at the first field that fails.
   */
  public boolean read(InStream stream, Base obj) {
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      if (!readField(stream, obj, index)) return false;
    }
    return true;
  }
  /**
   * Indexes 0 to 2 are own fields and 3 (the name count) means base classes. Larger indexes go to
   * the base streamer shifted by count+1; for example, index 5 maps to base field 5-3-1=1.
   */
  public boolean readField(InStream stream, Base object, int index) {
    if (index > __field_names.length) return getBaseClassStreamer()
      .readField(stream, object, index - __field_names.length - 1);

    AgentType obj = (AgentType) object;
    switch (index) {
      case 0:{
        obj.typeName = stream.getString( false);
        break;
      }
      case 1:{
        obj.category = stream.getString( false);
        break;
      }
      case 2:{
        obj.fields = (FieldData[])stream.
          getAggregate(FieldData.streamer, __allowed[ 2]);
        break;
      }
      case 3: {
        // Base class should be next field...
        stream.readBaseClasses( obj, this, 0);
        break;
      }
      // Indexes 0 to 3 have cases and larger ones are forwarded above, so only a negative index
      // reports an error here.
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Reader for AgentType: illegal field number:" +
          index);
        return false;
      }
    }
    return true;
  }
  /**
   * Each value is passed together with the default instance's value for the same field.
   */
  public boolean write(OutStream stream, Base object) {
    AgentType obj = (AgentType) object;
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      switch (index) {
      case 0: {
          stream.putString(obj.typeName, index,
            defaultInstance.typeName,this);
          break;
        }
      case 1: {
          stream.putString(obj.category, index,
            defaultInstance.category,this);
          break;
        }
      case 2: {
          stream.putAggregate(obj.fields, index,
            defaultInstance.fields, this);
          break;
        }
        // Base class should be next field...
        case 3: {
        stream.writeBaseClasses( object, this);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Writer for AgentType: illegal field number:" +
          index);
        return false;
      }
      }
    }
    return true;
  }
  /**
   * Strings count as default when they are the same reference or equal. fields counts as default
   * only when it is the same reference as the default, or both arrays are non-null and empty;
   * contents are not compared. With exactly one base streamer, that streamer decides the rest.
   */
  public boolean isDefault(Base object) {
    AgentType obj = (AgentType) object;
    if (obj.typeName != defaultInstance.typeName) {
      if (obj.typeName == null) return false;
      if (defaultInstance.typeName == null) return false;
      if ( !obj.typeName.equals
        (defaultInstance.typeName)
      ) return false;
    }
    if (obj.category != defaultInstance.category) {
      if (obj.category == null) return false;
      if (defaultInstance.category == null) return false;
      if ( !obj.category.equals
        (defaultInstance.category)
      ) return false;
    }
    if (obj.fields != defaultInstance.fields) {
      if (obj.fields == null) return false;
      if (defaultInstance.fields == null) return false;
      if (obj.fields.length != 0) return false;
      if (defaultInstance.fields.length != 0) return false;
    }
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[0].isDefault(object);
    return true;
  }
  /**
   * Checks the fields aggregate, then defers to a single base streamer if there is one.
   */
  public void findNonApib(OutStream os, Base object) {
    AgentType obj = (AgentType) object;
      checkNonApibAgg(os, obj.fields);
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[0].findNonApib( os, object);
  }


}

/**
 * Fields stay null when StreamerSupport is not yet initialized; otherwise typeName and category
 * become "none".
 */
public AgentType() {
  streamer.setup();
  getStreamer();
  if (!StreamerSupport.initialized)
    return;
  initDefaults();
}
void initDefaults() {

  // Java initializations...
typeName = "none";
category = "none";
}

}
