package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/** A named role; it adds no streamed fields of its own.
  */
public  class BAPI_NamedRole extends BAPI_NamedType
  implements Base, Serializable
{
  /** The class-wide streamer.
   */
  public static final BAPI_NamedRole.__SS streamer =
    new BAPI_NamedRole.__SS();

  /**
   * The inherited BAPI_NamedType fields are streamed through the base-class entry, since this
   * class adds none.
   */
  public StreamerSupport getStreamer() {
    return streamer;
  }

  /**
   * All field arrays are empty, so field number 0 is the base-class entry by itself.
   */
  static class __SS extends StreamerSupport {
    BAPI_NamedRole defaultInstance;

    public Base getDefaultInstance() {
      return defaultInstance;
    }

    /** An array of non-inherited APIB field names
      */
    private String[] fieldNames =
      {};
    private String[] displayNames =
      {};
    private boolean[] transientFlags =
      {};
    private boolean[] staticFlags = {};
    private boolean[] hiddenFlags = {};
    private int[] fieldTypes =
      {};
    private EnumInfo[] enumInfos = {};
    private String[] fieldComments = 
      {};
    private StreamerSupport[][] allowed = {};

    /** An array of class name strings - for concrete subtypes of abstract
      * base classes.
      */
    private String[] fieldSubtypes = {};

    /** Constructs and registers an instance of the streamer support
      * for this class.
      */
    public __SS() {
      __type = "BAPI_NamedRole";  // the streamed-type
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
     * Runs setup only once, though every constructor call reaches it.
     */
    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      // Create the default instance and look up the base-class streamers.
      defaultInstance = (BAPI_NamedRole)newInstance();
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    /** Sets up the streamer and fills in the default instance's fields.
      */
    protected  void init() {
      // Ensure that setup has been called.
      setup();

      // Now set the defaultInstance's fields since we can do that now.
      defaultInstance.initNamedRoleFields();
    }

    /** This is true if the streamer is merely a holder of another streamer
      * (like Symbol streamers) or if the streamer is for an interface.
      */
    public boolean isDummy() {
      return false;
    }

    /** Returns a new instance of BAPI_NamedRole.
     */
    public Base new_instance() {
      return new BAPI_NamedRole();
    }

    /** Returns an array of BAPI_NamedRole's and leaves them initialized to null.
     */
    public Base[] new_array(int size) {
      return (Base[])(new BAPI_NamedRole[size]);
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
      // With no own fields, any number above 0 goes to the base streamer: number 2 becomes 2-0-1 =
      // 1.
      if (fno > __field_names.length) {
        return getBaseClassStreamer().readField(stream, o,
          fno-__field_names.length-1);
      }
      BAPI_NamedRole x = (BAPI_NamedRole)o;
      // Number 1 falls past the check above yet hits the default branch, which rejects it as an
      // illegal field number.
      switch (fno) {
      case 0:
        // Read the base classes
        stream.readBaseClasses(o, this, 0);
        break;
      default:
        if (!(fno >= 0 && fno <= 0)) {
          stream.error("Reader for BAPI_NamedRole: illegal field number:" + fno);
          return false;
        }
      }
      return true;
    }

    /** Writes the fields of this object to the OutStream.
     */
    public boolean write(OutStream stream, Base o) {
      BAPI_NamedRole x = (BAPI_NamedRole)o;
      int fieldno = -1;
      while ((fieldno = stream.nextField(fieldno, this)) >= 0) {
        switch (fieldno) {
        case 0:
          // Write the base classes
          stream.writeBaseClasses(o, this);
          break;
        default:
          if (!(fieldno >= 0 && fieldno <= 0)) {
            stream.error("Writer for BAPI_NamedRole: illegal field number:" + fieldno);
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
      BAPI_NamedRole x = (BAPI_NamedRole)o;
      // With no own fields, defaultness depends only on the single base streamer, and is true when
      // there is none.
      if ((baseclasses == null) || baseclasses.length != 1) return true;
      return baseclasses[0].isDefault(o);
    }

    /** Recursively finds instances of classes that are not
      * part of APIB.
      */
    public void findNonApib(OutStream stream, Base o) {
      BAPI_NamedRole x = (BAPI_NamedRole)o;
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(stream, o);
    }}

  /** Default Constructor.  Default values are set by initNamedRoleFields()
    * once the streamers are initialized.
    */
  public BAPI_NamedRole() {
    // ensure the streamer is initialized
    streamer.setup();
    // Nothing to set for this class, but the check keeps the constructor shaped like its siblings'
    // constructors.
    if (!getStreamer().initialized) return;
    initNamedRoleFields();
  }

  // No fields of its own to set.
  void initNamedRoleFields() {
  }
}
