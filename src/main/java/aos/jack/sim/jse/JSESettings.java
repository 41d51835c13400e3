/*
 * Holds a set of display flags and window sizes and positions, and supplies the streamer that
 * reads, writes and compares them field by field. One static __SS streamer is shared by every
 * JSESettings. It describes the 22 fields through parallel arrays indexed by field number, builds
 * a default instance on first setup, and registers itself under the type name "JSESettings".
 * Reading and writing walk the field numbers handed out by the stream's nextField and dispatch on
 * them, with number 22 standing for the base classes. The constructor, hashCode and init call
 * setup first, so the default instance exists before anything is compared against it.
 */
package aos.jack.sim.jse;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/** Contains information on the JSE State when it last closed
 */
public class JSESettings implements Base, Serializable {

  /**
   * Returns the one static streamer, so every JSESettings instance hands back the same object.
   */
  public StreamerSupport getStreamer(){
    return streamer;
  }


  /**
   * Calls setup before hashing so the shared streamer has its default instance and base-class list
   * built before Util.hashCode runs, even if no JSESettings was constructed through the usual path
   * first.
   */
  public int hashCode(){
    streamer.setup();
    return Util.hashCode(this);
  }
  /**
   * A null or non-Base argument fails the instanceof test and gives false. Any Base, even one of
   * another class, is passed to Util.equals, which decides the result.
   */
  public boolean equals(Object other){
    if (! (other instanceof Base))
        return false;
    return Util.equals(this,(Base)other);
  }
  /**
   * Created once when the class is initialised; its constructor registers it, so the registration
   * happens before any instance exists.
   */
  public  static final __SS streamer = new __SS();
/**
 * Runs setup before anything else. If StreamerSupport.initialized is false, setDefaults is skipped
 * and the fields keep Java's zero values (false and 0) instead of true and -1. init later applies
 * setDefaults to the default instance in that case.
 */
public JSESettings(){
  streamer.setup();
  getStreamer();
  if (! StreamerSupport.initialized) return;
  setDefaults(); }


    /**
     * Field numbers 0 to 5 in the streamer; setDefaults starts each of these flags at true.
     */
    public boolean mouseCrosshair  ;
    public boolean ruler  ;
    public boolean origin  ;
    public boolean agentTypeWindow  ;
    public boolean nonVisWindow  ;
    public boolean propertiesWindow  ;
    /**
     * Sizes and locations are field numbers 6 to 21 in the streamer, in this declaration order,
     * and setDefaults starts each one at -1.
     */
    public int JSEWidth  ;
    public int JSEHeight  ;
    public int agentTypeWindowWidth  ;
    public int agentTypeWindowHeight  ;
    public int nonVisWindowWidth  ;
    public int nonVisWindowHeight  ;
    public int propertiesWindowWidth  ;
    public int propertiesWindowHeight  ;
    public int JSELocationXVal  ;
    public int JSELocationYVal  ;
    public int agentTypeWindowLocationXVal  ;
    public int agentTypeWindowLocationYVal  ;
    public int nonVisWindowLocationXVal  ;
    public int nonVisWindowLocationYVal  ;
    public int propertiesWindowLocationXVal  ;
    public int propertiesWindowLocationYVal  ;


  /**
   * Package-private and called by the constructor and by __SS.init. These values become the
   * default instance's values, so a change here changes what isDefault accepts as default and the
   * default passed to every put call in write.
   */
  void setDefaults(){
   mouseCrosshair = true ;
   ruler = true ;
   origin = true ;
   agentTypeWindow = true ;
   nonVisWindow = true ;
   propertiesWindow = true ;
   // Every width, height and X/Y location starts at -1, the same value for all sixteen int fields.
   JSEWidth = -1 ;
   JSEHeight = -1 ;
   agentTypeWindowWidth = -1 ;
   agentTypeWindowHeight = -1 ;
   nonVisWindowWidth = -1 ;
   nonVisWindowHeight = -1 ;
   propertiesWindowWidth = -1 ;
   propertiesWindowHeight = -1 ;
   JSELocationXVal = -1 ;
   JSELocationYVal = -1 ;
   agentTypeWindowLocationXVal = -1 ;
   agentTypeWindowLocationYVal = -1 ;
   nonVisWindowLocationXVal = -1 ;
   nonVisWindowLocationYVal = -1 ;
   propertiesWindowLocationXVal = -1 ;
   propertiesWindowLocationYVal = -1 ;
  }

   /**
    * Describes JSESettings to the stream classes. Every per-field array below is indexed by field
    * number, so an entry's position must match its case in readField and write and the field's
    * place in fieldNames.
    */
   static class __SS extends StreamerSupport {
     /**
      * Stays null until setup runs, so getDefaultInstance returns null before the first setup.
      */
     JSESettings defaultInstance = null;
    public Base getDefaultInstance() { return defaultInstance ;}
    /**
     * Makes setup run its body at most once per streamer.
     */
    private boolean setupDone=false;
    /**
     * The length of this array (22) is the boundary readField uses: numbers above it go to the
     * base-class streamer, and 22 itself means the base classes.
     */
    private String fieldNames[] = {
      ":mouseCrosshair",
      ":ruler",
      ":origin",
      ":agentTypeWindow",
      ":nonVisWindow",
      ":propertiesWindow",
      ":JSEWidth",
      ":JSEHeight",
      ":agentTypeWindowWidth",
      ":agentTypeWindowHeight",
      ":nonVisWindowWidth",
      ":nonVisWindowHeight",
      ":propertiesWindowWidth",
      ":propertiesWindowHeight",
      ":JSELocationXVal",
      ":JSELocationYVal",
      ":agentTypeWindowLocationXVal",
      ":agentTypeWindowLocationYVal",
      ":nonVisWindowLocationXVal",
      ":nonVisWindowLocationYVal",
      ":propertiesWindowLocationXVal",
      ":propertiesWindowLocationYVal",
        };
    /**
     * Entries are identical to fieldNames, so display names equal the stored names, colon prefix
     * included.
     */
    private String displayNames[] = {
      ":mouseCrosshair",
      ":ruler",
      ":origin",
      ":agentTypeWindow",
      ":nonVisWindow",
      ":propertiesWindow",
      ":JSEWidth",
      ":JSEHeight",
      ":agentTypeWindowWidth",
      ":agentTypeWindowHeight",
      ":nonVisWindowWidth",
      ":nonVisWindowHeight",
      ":propertiesWindowWidth",
      ":propertiesWindowHeight",
      ":JSELocationXVal",
      ":JSELocationYVal",
      ":agentTypeWindowLocationXVal",
      ":agentTypeWindowLocationYVal",
      ":nonVisWindowLocationXVal",
      ":nonVisWindowLocationYVal",
      ":propertiesWindowLocationXVal",
      ":propertiesWindowLocationYVal",
        };
    /**
     * No field is marked transient.
     */
    private boolean[] fieldTransient = {
       false, //mouseCrosshair
       false, //ruler
       false, //origin
       false, //agentTypeWindow
       false, //nonVisWindow
       false, //propertiesWindow
       false, //JSEWidth
       false, //JSEHeight
       false, //agentTypeWindowWidth
       false, //agentTypeWindowHeight
       false, //nonVisWindowWidth
       false, //nonVisWindowHeight
       false, //propertiesWindowWidth
       false, //propertiesWindowHeight
       false, //JSELocationXVal
       false, //JSELocationYVal
       false, //agentTypeWindowLocationXVal
       false, //agentTypeWindowLocationYVal
       false, //nonVisWindowLocationXVal
       false, //nonVisWindowLocationYVal
       false, //propertiesWindowLocationXVal
       false, //propertiesWindowLocationYVal
    };
    /**
     * No field is marked static, which matches the instance fields declared above.
     */
    private boolean[] fieldStatic = {
       false, //mouseCrosshair
       false, //ruler
       false, //origin
       false, //agentTypeWindow
       false, //nonVisWindow
       false, //propertiesWindow
       false, //JSEWidth
       false, //JSEHeight
       false, //agentTypeWindowWidth
       false, //agentTypeWindowHeight
       false, //nonVisWindowWidth
       false, //nonVisWindowHeight
       false, //propertiesWindowWidth
       false, //propertiesWindowHeight
       false, //JSELocationXVal
       false, //JSELocationYVal
       false, //agentTypeWindowLocationXVal
       false, //agentTypeWindowLocationYVal
       false, //nonVisWindowLocationXVal
       false, //nonVisWindowLocationYVal
       false, //propertiesWindowLocationXVal
       false, //propertiesWindowLocationYVal
    };
    /**
     * No field is marked hidden.
     */
    private boolean[] fieldHidden = {
       false, //mouseCrosshair
       false, //ruler
       false, //origin
       false, //agentTypeWindow
       false, //nonVisWindow
       false, //propertiesWindow
       false, //JSEWidth
       false, //JSEHeight
       false, //agentTypeWindowWidth
       false, //agentTypeWindowHeight
       false, //nonVisWindowWidth
       false, //nonVisWindowHeight
       false, //propertiesWindowWidth
       false, //propertiesWindowHeight
       false, //JSELocationXVal
       false, //JSELocationYVal
       false, //agentTypeWindowLocationXVal
       false, //agentTypeWindowLocationYVal
       false, //nonVisWindowLocationXVal
       false, //nonVisWindowLocationYVal
       false, //propertiesWindowLocationXVal
       false, //propertiesWindowLocationYVal
    };
    /**
     * One type code per field. All six booleans share one code and all sixteen ints another, and
     * these must stay in step with the getBool/getInt and putBool/putInt calls used for the same
     * field numbers.
     */
    private int[] fieldTypes = {
      5, //mouseCrosshair
      5, //ruler
      5, //origin
      5, //agentTypeWindow
      5, //nonVisWindow
      5, //propertiesWindow
      3, //JSEWidth
      3, //JSEHeight
      3, //agentTypeWindowWidth
      3, //agentTypeWindowHeight
      3, //nonVisWindowWidth
      3, //nonVisWindowHeight
      3, //propertiesWindowWidth
      3, //propertiesWindowHeight
      3, //JSELocationXVal
      3, //JSELocationYVal
      3, //agentTypeWindowLocationXVal
      3, //agentTypeWindowLocationYVal
      3, //nonVisWindowLocationXVal
      3, //nonVisWindowLocationYVal
      3, //propertiesWindowLocationXVal
      3, //propertiesWindowLocationYVal
    };
    /**
     * No field carries enum information, since every field is a plain boolean or int.
     */
    private  EnumInfo[] enumInfos= {
         null, //mouseCrosshair
         null, //ruler
         null, //origin
         null, //agentTypeWindow
         null, //nonVisWindow
         null, //propertiesWindow
         null, //JSEWidth
         null, //JSEHeight
         null, //agentTypeWindowWidth
         null, //agentTypeWindowHeight
         null, //nonVisWindowWidth
         null, //nonVisWindowHeight
         null, //propertiesWindowWidth
         null, //propertiesWindowHeight
         null, //JSELocationXVal
         null, //JSELocationYVal
         null, //agentTypeWindowLocationXVal
         null, //agentTypeWindowLocationYVal
         null, //nonVisWindowLocationXVal
         null, //nonVisWindowLocationYVal
         null, //propertiesWindowLocationXVal
         null, //propertiesWindowLocationYVal
    };
    /**
     * No per-field comment text is supplied.
     */
    private String[] fieldComments= {
         null, //mouseCrosshair
         null, //ruler
         null, //origin
         null, //agentTypeWindow
         null, //nonVisWindow
         null, //propertiesWindow
         null, //JSEWidth
         null, //JSEHeight
         null, //agentTypeWindowWidth
         null, //agentTypeWindowHeight
         null, //nonVisWindowWidth
         null, //nonVisWindowHeight
         null, //propertiesWindowWidth
         null, //propertiesWindowHeight
         null, //JSELocationXVal
         null, //JSELocationYVal
         null, //agentTypeWindowLocationXVal
         null, //agentTypeWindowLocationYVal
         null, //nonVisWindowLocationXVal
         null, //nonVisWindowLocationYVal
         null, //propertiesWindowLocationXVal
         null, //propertiesWindowLocationYVal
    };
    /**
     * No field has a list of allowed streamers.
     */
    private StreamerSupport[][] allowed = {
         null, //mouseCrosshair
         null, //ruler
         null, //origin
         null, //agentTypeWindow
         null, //nonVisWindow
         null, //propertiesWindow
         null, //JSEWidth
         null, //JSEHeight
         null, //agentTypeWindowWidth
         null, //agentTypeWindowHeight
         null, //nonVisWindowWidth
         null, //nonVisWindowHeight
         null, //propertiesWindowWidth
         null, //propertiesWindowHeight
         null, //JSELocationXVal
         null, //JSELocationYVal
         null, //agentTypeWindowLocationXVal
         null, //agentTypeWindowLocationYVal
         null, //nonVisWindowLocationXVal
         null, //nonVisWindowLocationYVal
         null, //propertiesWindowLocationXVal
         null, //propertiesWindowLocationYVal
    };
    /**
     * No field has a subtype name.
     */
    private String[] fieldSubtypes = {
         null, //mouseCrosshair
         null, //ruler
         null, //origin
         null, //agentTypeWindow
         null, //nonVisWindow
         null, //propertiesWindow
         null, //JSEWidth
         null, //JSEHeight
         null, //agentTypeWindowWidth
         null, //agentTypeWindowHeight
         null, //nonVisWindowWidth
         null, //nonVisWindowHeight
         null, //propertiesWindowWidth
         null, //propertiesWindowHeight
         null, //JSELocationXVal
         null, //JSELocationYVal
         null, //agentTypeWindowLocationXVal
         null, //agentTypeWindowLocationYVal
         null, //nonVisWindowLocationXVal
         null, //nonVisWindowLocationYVal
         null, //propertiesWindowLocationXVal
         null, //propertiesWindowLocationYVal
    };
    /**
     * Points the inherited descriptor slots at the arrays above, then calls register last, so the
     * streamer is fully described by the time it is registered under the type name.
     */
    public __SS() {
     __type = "JSESettings";
     __icon = null;
     __comment = "Contains information on the JSE State when it last closed";
     __field_names = fieldNames;
     __display_names = displayNames;
     __field_types = fieldTypes;
     __field_static = fieldStatic;
     __field_hidden = fieldHidden;
     __field_transient = fieldTransient;
     __field_subtypes = fieldSubtypes;
     __field_comments = fieldComments;
     __enuminfos = enumInfos;
     __allowed = allowed;
      register(__type, this);
    }
    /**
     * Builds the default instance, records its class as the streamed type, and looks up the
     * base-class streamers that isDefault and findNonApib consult.
     */
    protected  void setup(){
      if(setupDone) return;
      setupDone=true;
      // setupDone is set before newInstance. If building the instance goes through the JSESettings
      // constructor, that constructor's call to setup returns at once instead of recursing.
      defaultInstance = (JSESettings)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }
    /**
     * setup may have built the default instance while StreamerSupport.initialized was false,
     * leaving it at false/0. Calling setDefaults here puts it at true/-1.
     */
    protected void init() {
      setup();
      defaultInstance.setDefaults();
    }
    /**
     * Reports that this is a real streamer with working read and write.
     */
    public boolean  isDummy() { return false;}
    /**
     * Creates through the public constructor, so the instance gets setDefaults only when
     * StreamerSupport.initialized is true.
     */
    public  Base new_instance() { return new JSESettings(); }
    public Base[] new_array(int size) { return new JSESettings[size]; }
    /**
     * Asks the stream for field numbers until it returns a negative one. The first field that
     * readField rejects stops reading and returns false, leaving the fields read before it already
     * assigned.
     */
    public  boolean read(InStream stream, Base base){
      int field = -1;
      while( (field = stream.nextField(field,this)) >=0){
        boolean error = ! readField(stream,base,field);
        if (error) return false;
      };
      return true;
    }
    /**
     * Numbers 0 to 21 set this class's own fields, and 22 reads the base classes. Any number above
     * 22 is shifted into the base-class streamer's own numbering: for example, 25 becomes 25 - 22
     * - 1 = 2, its third field.
     */
    public  boolean readField(InStream stream, Base base, int field){
      if (field > __field_names.length)
        return getBaseClassStreamer().readField(stream, base,
                    field -__field_names.length -1);
      // The cast throws ClassCastException if base is not a JSESettings.
      JSESettings value = (JSESettings)base;
      switch(field){
      case 0:
        value.mouseCrosshair = stream.getBool();
       break;
      case 1:
        value.ruler = stream.getBool();
       break;
      case 2:
        value.origin = stream.getBool();
       break;
      case 3:
        value.agentTypeWindow = stream.getBool();
       break;
      case 4:
        value.nonVisWindow = stream.getBool();
       break;
      case 5:
        value.propertiesWindow = stream.getBool();
       break;
      case 6:
        value.JSEWidth = stream.getInt();
       break;
      case 7:
        value.JSEHeight = stream.getInt();
       break;
      case 8:
        value.agentTypeWindowWidth = stream.getInt();
       break;
      case 9:
        value.agentTypeWindowHeight = stream.getInt();
       break;
      case 10:
        value.nonVisWindowWidth = stream.getInt();
       break;
      case 11:
        value.nonVisWindowHeight = stream.getInt();
       break;
      case 12:
        value.propertiesWindowWidth = stream.getInt();
       break;
      case 13:
        value.propertiesWindowHeight = stream.getInt();
       break;
      case 14:
        value.JSELocationXVal = stream.getInt();
       break;
      case 15:
        value.JSELocationYVal = stream.getInt();
       break;
      case 16:
        value.agentTypeWindowLocationXVal = stream.getInt();
       break;
      case 17:
        value.agentTypeWindowLocationYVal = stream.getInt();
       break;
      case 18:
        value.nonVisWindowLocationXVal = stream.getInt();
       break;
      case 19:
        value.nonVisWindowLocationYVal = stream.getInt();
       break;
      case 20:
        value.propertiesWindowLocationXVal = stream.getInt();
       break;
      case 21:
        value.propertiesWindowLocationYVal = stream.getInt();
       break;
        // Offset 0 is passed, so base-class reading starts from the base streamer's first field.
        case 22: stream.readBaseClasses(base,this,0);
         break;
        // Numbers above 22 are handed off before the switch, so this branch is reached only by
        // negative field numbers, which are reported to the stream and fail the read.
        default :
          if (field <0 || field > 22 ){
            stream.error("Reader for JSESettings: illegal field number:"+field);
          return false;
          }
      }
    return true;
    }

    /**
     * Unlike readField, write has no shift for numbers above 22. It handles 0 to 22 itself and
     * reports anything outside that range as an error, stopping with false.
     */
    public  boolean write(OutStream stream, Base base){
      JSESettings value = (JSESettings)base;
    int field = -1;
    while( (field = stream.nextField(field,this)) >=0){
     switch(field){
    case 0:
      // Each put passes the current value, the field number, the default instance's value and this
      // streamer, so the stream can compare against the default. This needs setup to have run, or
      // defaultInstance is null.
      stream.putBool(value.mouseCrosshair, field, defaultInstance.mouseCrosshair ,this);
     continue;
    case 1:
      stream.putBool(value.ruler, field, defaultInstance.ruler ,this);
     continue;
    case 2:
      stream.putBool(value.origin, field, defaultInstance.origin ,this);
     continue;
    case 3:
      stream.putBool(value.agentTypeWindow, field, defaultInstance.agentTypeWindow ,this);
     continue;
    case 4:
      stream.putBool(value.nonVisWindow, field, defaultInstance.nonVisWindow ,this);
     continue;
    case 5:
      stream.putBool(value.propertiesWindow, field, defaultInstance.propertiesWindow ,this);
     continue;
    case 6:
      stream.putInt(value.JSEWidth, field, defaultInstance.JSEWidth ,this);
     continue;
    case 7:
      stream.putInt(value.JSEHeight, field, defaultInstance.JSEHeight ,this);
     continue;
    case 8:
      stream.putInt(value.agentTypeWindowWidth, field, defaultInstance.agentTypeWindowWidth ,this);
     continue;
    case 9:
      stream.putInt(value.agentTypeWindowHeight, field, defaultInstance.agentTypeWindowHeight ,this);
     continue;
    case 10:
      stream.putInt(value.nonVisWindowWidth, field, defaultInstance.nonVisWindowWidth ,this);
     continue;
    case 11:
      stream.putInt(value.nonVisWindowHeight, field, defaultInstance.nonVisWindowHeight ,this);
     continue;
    case 12:
      stream.putInt(value.propertiesWindowWidth, field, defaultInstance.propertiesWindowWidth ,this);
     continue;
    case 13:
      stream.putInt(value.propertiesWindowHeight, field, defaultInstance.propertiesWindowHeight ,this);
     continue;
    case 14:
      stream.putInt(value.JSELocationXVal, field, defaultInstance.JSELocationXVal ,this);
     continue;
    case 15:
      stream.putInt(value.JSELocationYVal, field, defaultInstance.JSELocationYVal ,this);
     continue;
    case 16:
      stream.putInt(value.agentTypeWindowLocationXVal, field, defaultInstance.agentTypeWindowLocationXVal ,this);
     continue;
    case 17:
      stream.putInt(value.agentTypeWindowLocationYVal, field, defaultInstance.agentTypeWindowLocationYVal ,this);
     continue;
    case 18:
      stream.putInt(value.nonVisWindowLocationXVal, field, defaultInstance.nonVisWindowLocationXVal ,this);
     continue;
    case 19:
      stream.putInt(value.nonVisWindowLocationYVal, field, defaultInstance.nonVisWindowLocationYVal ,this);
     continue;
    case 20:
      stream.putInt(value.propertiesWindowLocationXVal, field, defaultInstance.propertiesWindowLocationXVal ,this);
     continue;
    case 21:
      stream.putInt(value.propertiesWindowLocationYVal, field, defaultInstance.propertiesWindowLocationYVal ,this);
     continue;
      // Field 22 delegates all base-class data to the stream in one call.
      case 22: stream.writeBaseClasses(base,this);
        continue;
      default:
        if (field < 0 || field > 22) {
          stream.error("Writer for JSESettings: illegal field number:"+field);
          return false;
        }
     }
    }
    return true;
  }
    /**
     * Checks every own field against the default instance and returns false at the first
     * difference. With all 22 equal, the answer depends on the base classes: exactly one base
     * streamer decides, otherwise the result is true.
     */
    public boolean isDefault(Base base) {
      JSESettings value = (JSESettings)base;
      if (value.mouseCrosshair != defaultInstance.mouseCrosshair) return false ;
      if (value.ruler != defaultInstance.ruler) return false ;
      if (value.origin != defaultInstance.origin) return false ;
      if (value.agentTypeWindow != defaultInstance.agentTypeWindow) return false ;
      if (value.nonVisWindow != defaultInstance.nonVisWindow) return false ;
      if (value.propertiesWindow != defaultInstance.propertiesWindow) return false ;
      if (value.JSEWidth != defaultInstance.JSEWidth) return false ;
      if (value.JSEHeight != defaultInstance.JSEHeight) return false ;
      if (value.agentTypeWindowWidth != defaultInstance.agentTypeWindowWidth) return false ;
      if (value.agentTypeWindowHeight != defaultInstance.agentTypeWindowHeight) return false ;
      if (value.nonVisWindowWidth != defaultInstance.nonVisWindowWidth) return false ;
      if (value.nonVisWindowHeight != defaultInstance.nonVisWindowHeight) return false ;
      if (value.propertiesWindowWidth != defaultInstance.propertiesWindowWidth) return false ;
      if (value.propertiesWindowHeight != defaultInstance.propertiesWindowHeight) return false ;
      if (value.JSELocationXVal != defaultInstance.JSELocationXVal) return false ;
      if (value.JSELocationYVal != defaultInstance.JSELocationYVal) return false ;
      if (value.agentTypeWindowLocationXVal != defaultInstance.agentTypeWindowLocationXVal) return false ;
      if (value.agentTypeWindowLocationYVal != defaultInstance.agentTypeWindowLocationYVal) return false ;
      if (value.nonVisWindowLocationXVal != defaultInstance.nonVisWindowLocationXVal) return false ;
      if (value.nonVisWindowLocationYVal != defaultInstance.nonVisWindowLocationYVal) return false ;
      if (value.propertiesWindowLocationXVal != defaultInstance.propertiesWindowLocationXVal) return false ;
      if (value.propertiesWindowLocationYVal != defaultInstance.propertiesWindowLocationYVal) return false ;
      // With no base streamers, or with more than one, the base classes are not checked at all.
      if (baseclasses != null && baseclasses.length == 1)
        return baseclasses[0].isDefault(base);
      else
        return true;
    }
    /**
     * Adds nothing for this class's own fields, all of which are booleans or ints. It only
     * forwards to the base streamer when there is exactly one.
     */
    public  void findNonApib(OutStream stream, Base base){
      // Find java streamers for non-apib fields.
      JSESettings value = (JSESettings)base;
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(stream,base);
    }
  }

}
