package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.Support;

import java.io.Serializable;

/** Represents the information about a constants, configuration values,
  * data belief attributes, and public data descriptors
  */
public class BAPI_NamedData extends BAPI_NamedType
  implements Base, Serializable
{
  /** The class-wide streamer.
   */
  public static final BAPI_NamedData.__SS streamer =
    new BAPI_NamedData.__SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  /** This states the data type of the information (belief or configuration
    * or constant)
    */
  transient public Base belief_type;

  /** This lists the posted events that augment this belief
    */
  public Aggregate events;

  /**
   * The arrays below are parallel per field: belief_type is 0 and events is 1, so edits must touch
   * every array and both switches.
   */
  static class __SS extends StreamerSupport {
    BAPI_NamedData defaultInstance;

    public Base getDefaultInstance() {
      return defaultInstance;
    }

    /** An array of non-inherited APIB field names
      */
    private String[] fieldNames =
      {":belief_type", ":events"};
    private String[] displayNames =
      {":belief_type", "Posted Events"};
    /**
     * belief_type is transient, so it can be read but is never written and does not count in
     * isDefault.
     */
    private boolean[] transientFlags =
      {true, false};
    private boolean[] staticFlags = {false, false};
    private boolean[] hiddenFlags = {false, false};
    private int[] fieldTypes =
      {9, 10};
    private EnumInfo[] enumInfos = {null, null};
    private String[] fieldComments = 
      {null, null};
    private StreamerSupport[][] allowed = {null, null};

    /** An array of class name strings - for concrete subtypes of abstract
      * base classes.
      */
    private String[] fieldSubtypes = {"aos.apib.Base", null};

    /** Constructs and registers an instance of the streamer support
      * for this class.
      */
    public __SS() {
      __type = "BAPI_NamedData";  // the streamed-type
			__icon = null;
      __comment = null;
      __field_names = fieldNames;  // field-names
      __display_names = displayNames;  // display-names
      __field_types = fieldTypes;  // field-types
      __field_static = staticFlags;  // static flags
      __field_hidden = hiddenFlags;  // hidden flags
      __field_transient = transientFlags;  // transient flags
      __field_subtypes = fieldSubtypes;  // base-class names
      __field_comments = fieldComments;
      __enuminfos = enumInfos;
      __allowed = allowed;
      register(__type, this);
    }

    /**
     * Keeps the constructor's repeated setup calls from building more than one default instance.
     */
    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      // Create the default instance and look up the base-class streamers.
      defaultInstance = (BAPI_NamedData)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    /** Sets up the streamer and fills in the default instance's fields.
      */
    protected  void init() {
      // Ensure that setup has been called.
      setup();

      // Now set the defaultInstance's fields since we can do that now.
      defaultInstance.initNamedDataFields();
    }

    /** This is true if the streamer is merely a holder of another streamer
      * (like Symbol streamers) or if the streamer is for an interface.
      */
    public boolean isDummy() {
      return false;
    }

    /** Returns a new instance of BAPI_NamedData.
     */
    public Base new_instance() {
      return new BAPI_NamedData();
    }

    /** Returns an array of BAPI_NamedData's and leaves them initialized to null.
     */
    public Base[] new_array(int size) {
      return (Base[])(new BAPI_NamedData[size]);
    }

    /** Reads the fields of this object from the InStream.
     */
    public boolean read(InStream stream, Base o) {
      int fieldno = -1;
      while ((fieldno = stream.nextField(fieldno, this)) >= 0) {
        if (!readField(stream, o, fieldno)) return false;
      }
      return true;
    }

    /** Reads the specific fields of this object from the InStream.
     */
    public boolean readField(InStream stream, Base o, int fno) {
      // Own fields are 0 and 1 and 2 marks the base classes, so number 4 goes to the base streamer
      // as 4-2-1 = 1.
      if (fno > __field_names.length) {
        return getBaseClassStreamer().readField(stream, o,
          fno-__field_names.length-1);
      }
      BAPI_NamedData x = (BAPI_NamedData)o;
      switch (fno) {
      case 0:
        // Field belief_type is of an interface abstract type (Base)
        x.belief_type = stream.getObject(__allowed[0]);
        break;
      case 1:
        // Field events is of aggregation-type EventList
        x.events = stream.getAggregate(
          x.events,
          __allowed[1]);
        break;
      case 2:
        // Read the base classes
        stream.readBaseClasses(o, this, 0);
        break;
      default:
        // Numbers 0 to 2 pass through without error; only numbers outside that range fail.
        if (!(fno >= 0 && fno <= 2)) {
          stream.error("Reader for BAPI_NamedData: illegal field number:" + fno);
          return false;
        }
      }
      return true;
    }

    /** Writes the fields of this object to the OutStream.
     */
    public boolean write(OutStream stream, Base o) {
      BAPI_NamedData x = (BAPI_NamedData)o;
      int fieldno = -1;
      while ((fieldno = stream.nextField(fieldno, this)) >= 0) {
        switch (fieldno) {
        // Case 0 is missing on purpose: the transient belief_type falls to the default branch and
        // is skipped without error.
        case 1:
          // Field events is of aggregation-type EventList
          stream.putAggregate(x.events, fieldno, defaultInstance.events,
            this);
          break;
        case 2:
          // Write the base classes
          stream.writeBaseClasses(o, this);
          break;
        default:
          if (!(fieldno >= 0 && fieldno <= 2)) {
            stream.error("Writer for BAPI_NamedData: illegal field number:" + fieldno);
            return false;
          }
        }
      }
      return true;
    }

    /** Returns TRUE if this object's field values match those of
      * the defaultInstance.
      */
    public boolean isDefault(Base o) {
      BAPI_NamedData x = (BAPI_NamedData)o;
      // Two different event lists still match the default when both are empty.
      if (x.events != defaultInstance.events) {
        if ((x.events == null) || (defaultInstance.events == null)) {
          return false;
        } else {
          if (x.events.getSize() != 0) return false;
          if (defaultInstance.events.getSize() != 0) return false;
        }
      }
      // With no single base streamer, events alone decides.
      if ((baseclasses == null) || baseclasses.length != 1) return true;
      return baseclasses[0].isDefault(o);
    }

    /** Recursively finds instances of classes that are not
      * part of APIB.
      */
    public void findNonApib(OutStream stream, Base o) {
      BAPI_NamedData x = (BAPI_NamedData)o;
      // belief_type is not checked here, only the events aggregate.
      checkNonApibAgg(stream, x.events);
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(stream, o);
    }}

  /** Default Constructor.  Default values are set by initNamedDataFields()
    * once the streamers are initialized.
    */
  public BAPI_NamedData() {
    // ensure the streamer is initialized
    streamer.setup();
    // While the streamers are initializing, events stays null; init fills the default instance
    // afterward.
    if (!getStreamer().initialized) return;
    initNamedDataFields();
  }

  // For assistance in creating the defaultInstance.
  void initNamedDataFields() {
    events = Support.getDefaultAggregate("EventList", this);
  }
}
