package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.BaseList;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

// A generic container for other objects
public  class BAPI_List
  implements Base, Serializable
{
  /** The class-wide streamer.
   */
  public static final BAPI_List.__SS streamer =
    new BAPI_List.__SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  public  Aggregate elements;  // The list elements

  static class __SS extends StreamerSupport {
    BAPI_List defaultInstance;

    public Base getDefaultInstance() {
      return defaultInstance;
    }

    /** An array of non-inherited APIB field names
      */
    private String[] fieldNames =
      {":elements"};
    private String[] displayNames =
      {":elements"};
    private boolean[] transientFlags =
      {false};
    private boolean[] staticFlags = {false};
    private boolean[] hiddenFlags = {false};
    private int[] fieldTypes =
      {10};
    private EnumInfo[] enumInfos = {null};
    private String[] fieldComments = 
      {"The list elements"};
    private StreamerSupport[][] allowed = {null};

    /** An array of class name strings - for concrete subtypes of abstract
      * base classes.
      */
    private String[] fieldSubtypes = {null};

    /** Constructs and registers an instance of the streamer support
      * for this class.
      */
    public __SS() {
      __type = "BAPI_List";  // the streamed-type
			__icon = null;
      __comment = "A generic container for other objects";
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
     * Makes setup run once; the constructor calls it on every new BAPI_List.
     */
    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      // Create the default instance and look up the base-class streamers.
      defaultInstance = (BAPI_List)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    /** Sets up the streamer and fills in the default instance's fields.
      */
    protected  void init() {
      // Ensure that setup has been called.
      setup();

      // Now set the defaultInstance's fields since we can do that now.
      defaultInstance.initListFields();
    }

    /** This is true if the streamer is merely a holder of another streamer
      * (like Symbol streamers) or if the streamer is for an interface.
      */
    public boolean isDummy() {
      return false;
    }

    /** Returns a new instance of BAPI_List.
     */
    public Base new_instance() {
      return new BAPI_List();
    }

    /** Returns an array of BAPI_List's and leaves them initialized to null.
     */
    public Base[] new_array(int size) {
      return (Base[])(new BAPI_List[size]);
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
      // A number above the single own field goes to the base class: number 3 becomes 3-1-1 = 1.
      if (fno > __field_names.length) {
        return getBaseClassStreamer().readField(stream, o,
          fno-__field_names.length-1);
      }
      BAPI_List x = (BAPI_List)o;
      switch (fno) {
      case 0:
        // Field elements is of aggregation-type BaseList
        x.elements = stream.getAggregate(
          x.elements,
          __allowed[0]);
        break;
      case 1:
        // Read the base classes
        stream.readBaseClasses(o, this, 0);
        break;
      default:
        // Only numbers outside 0 to 1 are errors; 0 and 1 are both handled above.
        if (!(fno >= 0 && fno <= 1)) {
          stream.error("Reader for BAPI_List: illegal field number:" + fno);
          return false;
        }
      }
      return true;
    }

    /** Writes the fields of this object to the OutStream.
     */
    public boolean write(OutStream stream, Base o) {
      BAPI_List x = (BAPI_List)o;
      int fieldno = -1;
      while ((fieldno = stream.nextField(fieldno, this)) >= 0) {
        switch (fieldno) {
        case 0:
          // Field elements is of aggregation-type BaseList
          stream.putAggregate(x.elements, fieldno, defaultInstance.elements,
            this);
          break;
        case 1:
          // Write the base classes
          stream.writeBaseClasses(o, this);
          break;
        default:
          if (!(fieldno >= 0 && fieldno <= 1)) {
            stream.error("Writer for BAPI_List: illegal field number:" + fieldno);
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
      BAPI_List x = (BAPI_List)o;
      // Distinct elements lists still match the default when both are empty; one null side makes
      // it non-default.
      if (x.elements != defaultInstance.elements) {
        if ((x.elements == null) || (defaultInstance.elements == null)) {
          return false;
        } else {
          if (x.elements.getSize() != 0) return false;
          if (defaultInstance.elements.getSize() != 0) return false;
        }
      }
      // Without exactly one base streamer only elements is compared.
      if ((baseclasses == null) || baseclasses.length != 1) return true;
      return baseclasses[0].isDefault(o);
    }

    /** Recursively finds instances of classes that are not
      * part of APIB.
      */
    public void findNonApib(OutStream stream, Base o) {
      BAPI_List x = (BAPI_List)o;
      checkNonApibAgg(stream, x.elements);
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(stream, o);
    }}

  /** Default Constructor.  Default values are set by initListFields()
    * once the streamers are initialized.
    */
  public BAPI_List() {
    // ensure the streamer is initialized
    streamer.setup();
    // Until the streamers are initialized, elements stays null; init then fills the default
    // instance.
    if (!getStreamer().initialized) return;
    initListFields();
  }

  // For assistance in creating the defaultInstance.
  void initListFields() {
    // A fresh BaseList per instance, unlike the other classes here, which ask Support for the
    // default aggregate.
    elements = new BaseList();
  }
}
