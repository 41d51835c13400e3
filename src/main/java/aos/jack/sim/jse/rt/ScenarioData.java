package aos.jack.sim.jse.rt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.sim.run.Initialise;
import aos.jack.sim.run.Loader;

import java.io.Serializable;

/**
 * Streamable record of the settings of a scenario: background, units, scene size, ruler, origin, layers and Run commands.
 */
public class ScenarioData implements  Base, Serializable, Initialise {

  /**
   * The scene and ruler settings are plain values; the shown code places no range on them.
   */
  public String backgroundImage;
  public String unitMeasurement;
  public int onePixelEquals;
  public int sceneWidth;
  public int sceneHeight;
  public double startRulerXVal;
  public double startRulerYVal;
  public double originLocationXVal;
  public double originLocationYVal;
  public int selectedLayerIndex;
  /**
   * Either array may be null; isDefault treats null as a distinct value, not as empty.
   */
  public NameList layer[];
  public AppInfo applications[];

  /** Folder the scenario was read from or saved to; not streamed. */
  public transient String directory;


  /**
   * Built when the class is initialised, and its constructor registers it under "ScenarioData".
   */
  public static final __SS streamer = new __SS();


 public StreamerSupport getStreamer() {
    return streamer;
  }
    /**
     * hashCode and equals are delegated to Util over the Base interface, and equals is false for
     * any object that is not a Base.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode( (Base) this); }
    public boolean equals(Object that) {
      return (that instanceof Base) ?
        Util.equals( (Base) this, (Base) that) : false;
    }

  /** Loaded by the simulation, it gives the agent instances after it the scene they are placed in. */
  public void initialise(Loader loader) {
    // A later scenario put under the same key replaces this one in the environment.
    loader.env.put("scenario", this);
  }

// Non- public interface
static class __SS extends StreamerSupport {

  /**
   * Stays null until setup() runs; write and isDefault read it, so they rely on setup() having run
   * first.
   */
  ScenarioData defaultInstance = null;
  public Base getDefaultInstance() { return defaultInstance;};

   /**
    * The position in this array is the field number used by readField and write. Number 12, one
    * past the last, is the base-class slot. Every parallel array below must keep these 12 entries
    * in the same order.
    */
   private String fieldNames[] = { ":backgroundImage", ":unitMeasurement", ":onePixelEquals", ":sceneWidth", ":sceneHeight", ":startRulerXVal", ":startRulerYVal", ":originLocationXVal", ":originLocationYVal", ":selectedLayerIndex", ":layer", ":applications" };
   private String displayNames[] = { ":backgroundImage", ":unitMeasurement", ":onePixelEquals", ":sceneWidth", ":sceneHeight", ":startRulerXVal", ":startRulerYVal", ":originLocationXVal", ":originLocationYVal", ":selectedLayerIndex", ":layer", ":applications" };
    private boolean transientFlags[] = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false };
    private boolean staticFlags[] = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false };
    private boolean hiddenFlags[] = new boolean[] { false, false, false, false, false, false, false, false, false, false, false, false };
     /**
      * One type code per field, paired with fieldNames by position.
      */
     private int fieldTypes[] = new int[] {8
,8
,3
,3
,3
,7
,7
,7
,7
,3
,10
,10
 };
    private EnumInfo enumInfos[] = new EnumInfo[] {null
,null
,null
,null
,null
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
,null
,null
,null
,null
 };
    /**
     * Element type names of the two array fields; they match the streamers passed to getAggregate
     * in cases 10 and 11.
     */
    private String fieldSubtypes[] = new String[] {null
,null
,null
,null
,null
,null
,null
,null
,null
,null
,"NameList"
,"AppInfo"
 };

  public __SS() {

__type = "ScenarioData";
__icon = null;
__comment = "Scenario settings";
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
 * The flag is set before the default instance is built, so a constructor that calls setup() again
 * during that build returns at once instead of recursing.
 */
protected void setup() {
  if (setupDone) return;
  setupDone = true;
  defaultInstance = (ScenarioData) newInstance();
  setStreamedType(defaultInstance.getClass());
  baseclasses = findBaseStreamer(defaultInstance.getClass());
}
/**
 * initDefaults is applied to the default instance only after setup() has created it.
 */
protected void init() {
  setup();
  defaultInstance.initDefaults();
}
  public boolean isDummy() { return false; }

  public Base new_instance() { return new ScenarioData(); }
  public Base[] new_array(int size) { return new ScenarioData[size]; }

  public boolean read(InStream stream, Base obj) {
    int index = -1;
    // nextField gives the next field number to read and a negative one at the end; the first read
    // that fails stops the loop and the whole read.
    while ( (index = stream.nextField(index, this)) >= 0) {
      if (!readField(stream, obj, index)) return false;
    }
    return true;
  }
  public boolean readField(InStream stream, Base object, int index) {
    // Numbers past the base-class slot belong to the base class, shifted by 13. For example, 14
    // becomes base field 1.
    if (index > __field_names.length) return getBaseClassStreamer()
      .readField(stream, object, index - __field_names.length - 1);

    ScenarioData obj = (ScenarioData) object;
    switch (index) {
      case 0:{
        obj.backgroundImage = stream.getString( false);
        break;
      }
      case 1:{
        obj.unitMeasurement = stream.getString( false);
        break;
      }
      case 2:{
        obj.onePixelEquals = stream.getInt();
        break;
      }
      case 3:{
        obj.sceneWidth = stream.getInt();
        break;
      }
      case 4:{
        obj.sceneHeight = stream.getInt();
        break;
      }
      case 5:{
        obj.startRulerXVal = stream.getDouble();
        break;
      }
      case 6:{
        obj.startRulerYVal = stream.getDouble();
        break;
      }
      case 7:{
        obj.originLocationXVal = stream.getDouble();
        break;
      }
      case 8:{
        obj.originLocationYVal = stream.getDouble();
        break;
      }
      case 9:{
        obj.selectedLayerIndex = stream.getInt();
        break;
      }
      case 10:{
        obj.layer = (NameList[])stream.
          getAggregate(NameList.streamer, __allowed[ 10]);
        break;
      }
      case 11:{
        obj.applications = (AppInfo[])stream.
          getAggregate(AppInfo.streamer, __allowed[ 11]);
        break;
      }
      case 12: {
        // Base class should be next field...
        stream.readBaseClasses( obj, this, 0);
        break;
      }
      default: {
        // Only a negative number reaches the error: 0 to 12 all have cases, and larger numbers
        // went to the base class above.
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Reader for ScenarioData: illegal field number:" +
          index);
        return false;
      }
    }
    return true;
  }
  public boolean write(OutStream stream, Base object) {
    ScenarioData obj = (ScenarioData) object;
    int index = -1;
    // defaultInstance is non-null here because the ScenarioData constructor runs streamer.setup().
    // Each value is passed together with its default.
    while ( (index = stream.nextField(index, this)) >= 0) {
      switch (index) {
      case 0: {
          stream.putString(obj.backgroundImage, index,
            defaultInstance.backgroundImage,this);
          break;
        }
      case 1: {
          stream.putString(obj.unitMeasurement, index,
            defaultInstance.unitMeasurement,this);
          break;
        }
      case 2: {
          stream.putInt(obj.onePixelEquals, index,
            defaultInstance.onePixelEquals,this);
          break;
        }
      case 3: {
          stream.putInt(obj.sceneWidth, index,
            defaultInstance.sceneWidth,this);
          break;
        }
      case 4: {
          stream.putInt(obj.sceneHeight, index,
            defaultInstance.sceneHeight,this);
          break;
        }
      case 5: {
          stream.putDouble(obj.startRulerXVal, index,
            defaultInstance.startRulerXVal,this);
          break;
        }
      case 6: {
          stream.putDouble(obj.startRulerYVal, index,
            defaultInstance.startRulerYVal,this);
          break;
        }
      case 7: {
          stream.putDouble(obj.originLocationXVal, index,
            defaultInstance.originLocationXVal,this);
          break;
        }
      case 8: {
          stream.putDouble(obj.originLocationYVal, index,
            defaultInstance.originLocationYVal,this);
          break;
        }
      case 9: {
          stream.putInt(obj.selectedLayerIndex, index,
            defaultInstance.selectedLayerIndex,this);
          break;
        }
      case 10: {
          stream.putAggregate(obj.layer, index,
            defaultInstance.layer,this);
          break;
        }
      case 11: {
          stream.putAggregate(obj.applications, index,
            defaultInstance.applications,this);
          break;
        }
        // Base class should be next field...
        case 12: {
        stream.writeBaseClasses( object, this);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Writer for ScenarioData: illegal field number:" +
          index);
        return false;
      }
      }
    }
    return true;
  }
  /**
   * Strings match when both are null or equal. Arrays match only when they are the default's own
   * array, or when both are non-null and empty; the elements of a non-empty array are never
   * compared.
   */
  public boolean isDefault(Base object) {
    ScenarioData obj = (ScenarioData) object;
    if (obj.backgroundImage != defaultInstance.backgroundImage) {
      if (obj.backgroundImage == null) return false;
      if (defaultInstance.backgroundImage == null) return false;
      if ( !obj.backgroundImage.equals
        (defaultInstance.backgroundImage)
      ) return false;
    }
    if (obj.unitMeasurement != defaultInstance.unitMeasurement) {
      if (obj.unitMeasurement == null) return false;
      if (defaultInstance.unitMeasurement == null) return false;
      if ( !obj.unitMeasurement.equals
        (defaultInstance.unitMeasurement)
      ) return false;
    }
    if (obj.onePixelEquals != defaultInstance.onePixelEquals) return false;
    if (obj.sceneWidth != defaultInstance.sceneWidth) return false;
    if (obj.sceneHeight != defaultInstance.sceneHeight) return false;
    if (obj.startRulerXVal != defaultInstance.startRulerXVal) return false;
    if (obj.startRulerYVal != defaultInstance.startRulerYVal) return false;
    if (obj.originLocationXVal != defaultInstance.originLocationXVal) return false;
    if (obj.originLocationYVal != defaultInstance.originLocationYVal) return false;
    if (obj.selectedLayerIndex != defaultInstance.selectedLayerIndex) return false;
    if (obj.layer != defaultInstance.layer) {
      if (obj.layer == null) return false;
      if (defaultInstance.layer == null) return false;
      if (obj.layer.length != 0) return false;
      if (defaultInstance.layer.length != 0) return false;
    }
    if (obj.applications != defaultInstance.applications) {
      if (obj.applications == null) return false;
      if (defaultInstance.applications == null) return false;
      if (obj.applications.length != 0) return false;
      if (defaultInstance.applications.length != 0) return false;
    }
    // The base-class state is consulted only when there is exactly one base streamer.
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[0].isDefault(object);
    return true;
  }
  /**
   * Only the two array fields can hold other objects, so only they are checked.
   */
  public void findNonApib(OutStream os, Base object) {
    ScenarioData obj = (ScenarioData) object;
      checkNonApibAgg(os, obj.layer);
      checkNonApibAgg(os, obj.applications);
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[0].findNonApib( os, object);
  }


}

/**
 * When the constructor is called from inside setup(), its own setup() call returns at once.
 * Without StreamerSupport.initialized the defaults are not applied.
 */
public ScenarioData() {
  streamer.setup();
  getStreamer();
  if (!StreamerSupport.initialized)
    return;
  initDefaults();
}
void initDefaults() {

  // Java initializations...
}

}
