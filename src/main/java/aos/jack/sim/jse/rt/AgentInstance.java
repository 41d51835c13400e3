package aos.jack.sim.jse.rt;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.agent.InitialData;
import aos.jack.sim.jse.AgentManager;
import aos.jack.sim.run.Initialise;
import aos.jack.sim.run.Loader;
import aos.jack.sim.visual.Drawable;
import aos.jack.sim.visual.VisualEntity;

import java.io.Serializable;

/**
 * Streamable record of one agent placed in a scenario, with the values of its fields.
 * Loaded by the simulation, it creates the agent (with itself as initial data) and, unless
 * non-visual, the agent's visual entity.
 */
public class AgentInstance implements  Base, Serializable, Initialise, InitialData {

  public String name;
  public String layer;
  public boolean nonVis;
  /**
   * May be null; value() below assumes it is not.
   */
  public FieldInstance fields[];


  /**
   * Created when the class loads; the streamer's constructor registers it under "AgentInstance".
   */
  public static final __SS streamer = new __SS();


 public StreamerSupport getStreamer() {
    return streamer;
  }
    /**
     * setup runs first, so the default instance and base streamers exist before Util.hashCode uses
     * the streamer.
     */
    public int hashCode() { streamer.setup(); return Util.hashCode( (Base) this); }
    public boolean equals(Object that) {
      return (that instanceof Base) ?
        Util.equals( (Base) this, (Base) that) : false;
    }

  /** The value of the named field, found as the editor finds it. */
  String value(String field) {
    // Throws NullPointerException if fields is null.
    return fields[AgentManager.indexOfInstanceField(fields, field)].value;
  }

  /**
   * The visual is placed where the editor shows it at 100% zoom: x from the ruler start, y down
   * from the top of the scene (the scenario's y grows upward), turned by rotate degrees
   * clockwise, and scaled by scale. The agent, of the class typeName, is the entity named name,
   * so its visual is named name+"_visual" (as a Visualizer names the visual of a model).
   */
  public void initialise(Loader loader) {
    // A non-visual agent gets no visual entity, but it is still added below.
    if (!nonVis) {
      ScenarioData scen = (ScenarioData) loader.env.get("scenario");
      // Example: x 150 with ruler start 50 gives 100; y 200 with ruler y 0 and scene height 600
      // gives 400; rotate 90 gives pi/2 radians. A null or non-numeric value makes parseDouble
      // throw.
      VisualEntity.newVisualEntity(loader, name + "_visual",
        (Drawable) loader.env.get("Named-" + value(AgentManager.PROP_AGENT_VISUAL_NAME)),
        Double.parseDouble(value(AgentManager.PROP_X)) - scen.startRulerXVal,
        scen.startRulerYVal + scen.sceneHeight - Double.parseDouble(value(AgentManager.PROP_Y)),
        Double.parseDouble(value(AgentManager.PROP_ROTATE)) / 180.0 * Math.PI,
        Double.parseDouble(value(AgentManager.PROP_SCALE)));
    }
    // The agent is added whether visual or not, with this record as its initial data.
    loader.addAgent(name, value(AgentManager.PROP_TYPE_NAME), this);
  }

// Non- public interface
static class __SS extends StreamerSupport {

  AgentInstance defaultInstance = null;
  public Base getDefaultInstance() { return defaultInstance;};

   /**
    * The order of the names fixes the stream index of each field, which the switch cases in
    * readField and write rely on. Every array below must keep one entry per field in this same
    * order.
    */
   private String fieldNames[] = { ":name", ":layer", ":nonVis", ":fields" };
   private String displayNames[] = { ":name", ":layer", ":nonVis", ":fields" };
    private boolean transientFlags[] = new boolean[] { false, false, false, false };
    private boolean staticFlags[] = new boolean[] { false, false, false, false };
    private boolean hiddenFlags[] = new boolean[] { false, false, false, false };
     private int fieldTypes[] = new int[] {8
,8
,5
,10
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
    /**
     * Names the element type of the :fields aggregate.
     */
    private String fieldSubtypes[] = new String[] {null
,null
,null
,"FieldInstance"
 };

  public __SS() {

__type = "AgentInstance";
__icon = null;
__comment = "An agent of the scenario";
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
  // The flag is set before newInstance. If newInstance builds the instance through the
  // constructor, the constructor's call to setup then returns at once instead of recursing.
  if (setupDone) return;
  setupDone = true;
  defaultInstance = (AgentInstance) newInstance();
  setStreamedType(defaultInstance.getClass());
  baseclasses = findBaseStreamer(defaultInstance.getClass());
}
protected void init() {
  setup();
  defaultInstance.initDefaults();
}
  public boolean isDummy() { return false; }

  public Base new_instance() { return new AgentInstance(); }
  public Base[] new_array(int size) { return new AgentInstance[size]; }

  public boolean read(InStream stream, Base obj) {
    int index = -1;
    // nextField gives the next index to handle; a negative value ends the loop.
    while ( (index = stream.nextField(index, this)) >= 0) {
      if (!readField(stream, obj, index)) return false;
    }
    return true;
  }
  public boolean readField(InStream stream, Base object, int index) {
    // Indices past the base-class slot belong to the base class streamer, shifted by the field
    // count plus one. With 4 fields, index 6 becomes base index 1.
    if (index > __field_names.length) return getBaseClassStreamer()
      .readField(stream, object, index - __field_names.length - 1);

    AgentInstance obj = (AgentInstance) object;
    switch (index) {
      case 0:{
        obj.name = stream.getString( false);
        break;
      }
      case 1:{
        obj.layer = stream.getString( false);
        break;
      }
      case 2:{
        obj.nonVis = stream.getBool();
        break;
      }
      case 3:{
        obj.fields = (FieldInstance[])stream.
          getAggregate(FieldInstance.streamer, __allowed[ 3]);
        break;
      }
      // Index 4, one past the last field, is the base-class slot.
      case 4: {
        // Base class should be next field...
        stream.readBaseClasses( obj, this, 0);
        break;
      }
      default: {
        // An in-range index with no case is skipped. Any other index reports an error and stops
        // the read.
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Reader for AgentInstance: illegal field number:" +
          index);
        return false;
      }
    }
    return true;
  }
  public boolean write(OutStream stream, Base object) {
    AgentInstance obj = (AgentInstance) object;
    int index = -1;
    while ( (index = stream.nextField(index, this)) >= 0) {
      switch (index) {
      case 0: {
          stream.putString(obj.name, index,
            defaultInstance.name,this);
          break;
        }
      case 1: {
          stream.putString(obj.layer, index,
            defaultInstance.layer,this);
          break;
        }
      case 2: {
          stream.putBool(obj.nonVis, index,
            defaultInstance.nonVis,this);
          break;
        }
      case 3: {
          stream.putAggregate(obj.fields, index,
            defaultInstance.fields,this);
          break;
        }
        // Base class should be next field...
        case 4: {
        stream.writeBaseClasses( object, this);
        break;
      }
      default: {
        if (index >= 0 && index <= __field_names.length) break;
        stream.error("Writer for AgentInstance: illegal field number:" +
          index);
        return false;
      }
      }
    }
    return true;
  }
  public boolean isDefault(Base object) {
    AgentInstance obj = (AgentInstance) object;
    // A reference check comes first, so two nulls count as equal. Exactly one null makes the
    // object non-default.
    if (obj.name != defaultInstance.name) {
      if (obj.name == null) return false;
      if (defaultInstance.name == null) return false;
      if ( !obj.name.equals
        (defaultInstance.name)
      ) return false;
    }
    if (obj.layer != defaultInstance.layer) {
      if (obj.layer == null) return false;
      if (defaultInstance.layer == null) return false;
      if ( !obj.layer.equals
        (defaultInstance.layer)
      ) return false;
    }
    if (obj.nonVis != defaultInstance.nonVis) return false;
    if (obj.fields != defaultInstance.fields) {
      if (obj.fields == null) return false;
      if (defaultInstance.fields == null) return false;
      // Arrays count as default only when both are empty. Elements are never compared, so any
      // non-empty fields array is non-default.
      if (obj.fields.length != 0) return false;
      if (defaultInstance.fields.length != 0) return false;
    }
    // Only a single base streamer is consulted; with none or several, the result rests on this
    // class's fields alone.
    if (baseclasses != null && baseclasses.length == 1)
      return baseclasses[0].isDefault(object);
    return true;
  }
  public void findNonApib(OutStream os, Base object) {
    AgentInstance obj = (AgentInstance) object;
      // Only the fields aggregate is checked here; the string and boolean fields need no such
      // check.
      checkNonApibAgg(os, obj.fields);
    if (baseclasses != null && baseclasses.length == 1)
      baseclasses[0].findNonApib( os, object);
  }


}

public AgentInstance() {
  streamer.setup();
  getStreamer();
  // Before the streamer system is initialized, defaults are not applied.
  if (!StreamerSupport.initialized)
    return;
  initDefaults();
}
void initDefaults() {

  // Java initializations...
}

}
