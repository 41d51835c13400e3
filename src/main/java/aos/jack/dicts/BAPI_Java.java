package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;
import aos.util.Support;

import java.io.Serializable;

// Represents a java class file
public  class BAPI_Java extends BaseClass
  implements Base, Serializable
{
  /** The class-wide streamer.
   */
  public static final BAPI_Java.__SS streamer =
    new BAPI_Java.__SS();

  public StreamerSupport getStreamer() {
    return streamer;
  }

  /**
   * pkg is streamed as field 0; its position here must match index 0 of every parallel array in
   * the streamer below.
   */
  public  BAPI_TextLine pkg;  // the package declaration

  public  Aggregate interfaces;  // the declared interfaces for this class

  public  Aggregate imports;  // the imports list

  public  Aggregate code;  // the other code of the class

  /** This points back to the enclosing filename
    */
  transient public BAPI_Filename  bfn;

  /**
   * The arrays below are parallel: entry i of each describes field i, so adding, removing or
   * reordering a field means editing every array and the read and write switches together.
   */
  static class __SS extends StreamerSupport {
    BAPI_Java defaultInstance;

    public Base getDefaultInstance() {
      return defaultInstance;
    }

    /** An array of non-inherited APIB field names
      */
    private String[] fieldNames =
      {":pkg", ":interfaces", ":imports", ":code",
       ":bfn"};
    private String[] displayNames =
      {"Package", "Implements", "Imports", "Other Code",
       ":bfn"};
    /**
     * bfn is flagged transient, matching the Java modifier, so the writer never emits it even
     * though the reader still accepts field 4.
     */
    private boolean[] transientFlags =
      {false, false, false, false, true};
    private boolean[] staticFlags = {false, false, false, false, false};
    private boolean[] hiddenFlags = {false, false, false, false, false};
    /**
     * One type code per field, in field order; pkg and bfn share no code with the three
     * aggregates.
     */
    private int[] fieldTypes =
      {9, 10, 10,
       10, 14};
    private EnumInfo[] enumInfos = {null, null, null, null, null};
    private String[] fieldComments = 
      {null, null, null, null, "This points back to the enclosing filename"};
    private StreamerSupport[][] allowed = {null, null, null, null, null};

    /** An array of class name strings - for concrete subtypes of abstract
      * base classes.
      */
    private String[] fieldSubtypes = {"BAPI_TextLine", null, null, null,
      "BAPI_Filename"};

    /** Constructs and registers an instance of the streamer support
      * for this class.
      */
    public __SS() {
      __type = "BAPI_Java";  // the streamed-type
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
     * Guards against building a second default instance, since the constructor calls setup on
     * every new object.
     */
    private boolean setupDone = false;
    protected void setup() {
      if (setupDone) return;
      setupDone = true;

      // Create the default instance and look up the base-class streamers.
      defaultInstance = (BAPI_Java)newInstance();
      // The streamed type is taken from the default instance's runtime class, so newInstance must
      // already be able to build a BAPI_Java here.
      setStreamedType(defaultInstance.getClass());
      baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    /** Sets up the streamer and fills in the default instance's fields.
      */
    protected  void init() {
      // Ensure that setup has been called.
      setup();

      // Now set the defaultInstance's fields since we can do that now.
      defaultInstance.initJavaFields();
    }

    /** This is true if the streamer is merely a holder of another streamer
      * (like Symbol streamers) or if the streamer is for an interface.
      */
    public boolean isDummy() {
      return false;
    }

    /** Returns a new instance of BAPI_Java.
     */
    public Base new_instance() {
      return new BAPI_Java();
    }

    /** Returns an array of BAPI_Java's and leaves them initialized to null.
     */
    public Base[] new_array(int size) {
      return (Base[])(new BAPI_Java[size]);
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
      // Numbers past this class's own fields belong to the base class: with five fields, number 7
      // is passed on as 7-5-1 = 1.
      if (fno > __field_names.length) {
        return getBaseClassStreamer().readField(stream, o,
          fno-__field_names.length-1);
      }
      BAPI_Java x = (BAPI_Java)o;
      switch (fno) {
      case 0:
        // Field pkg is of type BAPI_TextLine
        x.pkg = (BAPI_TextLine)stream.getObject(__allowed[0]);
        break;
      case 1:
        // Field interfaces is of aggregation-type TextLineList
        x.interfaces = stream.getAggregate(
          x.interfaces,
          __allowed[1]);
        break;
      case 2:
        // Field imports is of aggregation-type TextLineList
        x.imports = stream.getAggregate(
          x.imports,
          __allowed[2]);
        break;
      case 3:
        // Field code is of aggregation-type CodeList
        x.code = stream.getAggregate(
          x.code,
          __allowed[3]);
        break;
      case 4:
        // Field bfn is of type BAPI_Filename
        x.bfn = (BAPI_Filename)stream.getOther(__allowed[4]);
        break;
      // Field number 5 sits one past the last own field and stands for the inherited part; it must
      // stay equal to the field count.
      case 5:
        // Read the base classes
        stream.readBaseClasses(o, this, 0);
        break;
      default:
        // Numbers 0 to 5 that reach here are accepted and skipped; only numbers outside that range
        // are treated as an error.
        if (!(fno >= 0 && fno <= 5)) {
          stream.error("Reader for BAPI_Java: illegal field number:" + fno);
          return false;
        }
      }
      return true;
    }

    /** Writes the fields of this object to the OutStream.
     */
    public boolean write(OutStream stream, Base o) {
      BAPI_Java x = (BAPI_Java)o;
      int fieldno = -1;
      while ((fieldno = stream.nextField(fieldno, this)) >= 0) {
        switch (fieldno) {
        case 0:
          // Field pkg is of type BAPI_TextLine
          stream.putObject(x.pkg, fieldno, defaultInstance.pkg, this);
          break;
        case 1:
          // Field interfaces is of aggregation-type TextLineList
          stream.putAggregate(x.interfaces, fieldno, defaultInstance.interfaces,
            this);
          break;
        case 2:
          // Field imports is of aggregation-type TextLineList
          stream.putAggregate(x.imports, fieldno, defaultInstance.imports,
            this);
          break;
        case 3:
          // Field code is of aggregation-type CodeList
          stream.putAggregate(x.code, fieldno, defaultInstance.code,
            this);
          break;
        // Field 4 (bfn) has no case, so the transient back pointer is skipped on write and no
        // error is raised.
        case 5:
          // Write the base classes
          stream.writeBaseClasses(o, this);
          break;
        default:
          if (!(fieldno >= 0 && fieldno <= 5)) {
            stream.error("Writer for BAPI_Java: illegal field number:" + fieldno);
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
      BAPI_Java x = (BAPI_Java)o;
      // pkg is compared by reference, so an equal but separately read text line does not count as
      // default.
      if (x.pkg != defaultInstance.pkg) {
        return false;
      }
      if (x.interfaces != defaultInstance.interfaces) {
        // Two different aggregates still count as default when both are empty; a null on only one
        // side does not.
        if ((x.interfaces == null) || (defaultInstance.interfaces == null)) {
          return false;
        } else {
          if (x.interfaces.getSize() != 0) return false;
          if (defaultInstance.interfaces.getSize() != 0) return false;
        }
      }
      if (x.imports != defaultInstance.imports) {
        if ((x.imports == null) || (defaultInstance.imports == null)) {
          return false;
        } else {
          if (x.imports.getSize() != 0) return false;
          if (defaultInstance.imports.getSize() != 0) return false;
        }
      }
      if (x.code != defaultInstance.code) {
        if ((x.code == null) || (defaultInstance.code == null)) {
          return false;
        } else {
          if (x.code.getSize() != 0) return false;
          if (defaultInstance.code.getSize() != 0) return false;
        }
      }
      // With no single base streamer there is nothing inherited to compare, so the own fields
      // decide.
      if ((baseclasses == null) || baseclasses.length != 1) return true;
      return baseclasses[0].isDefault(o);
    }

    /** Recursively finds instances of classes that are not
      * part of APIB.
      */
    public void findNonApib(OutStream stream, Base o) {
      BAPI_Java x = (BAPI_Java)o;
      checkNonApibObj(stream, x.pkg);
      checkNonApibAgg(stream, x.interfaces);
      checkNonApibAgg(stream, x.imports);
      checkNonApibAgg(stream, x.code);
      if (baseclasses != null && baseclasses.length == 1)
        baseclasses[0].findNonApib(stream, o);
    }}

  /** Returns String-ized form of the object
    */
  public String toString() {
    return "" +
      "";
  }

  /** Default Constructor.  Default values are set by initJavaFields()
    * once the streamers are initialized.
    */
  public BAPI_Java() {
    // ensure the streamer is initialized
    streamer.setup();
    // While the streamers are still initializing, the fields stay null; init later fills the
    // default instance through initJavaFields.
    if (!getStreamer().initialized) return;
    initJavaFields();
  }

  // For assistance in creating the defaultInstance.
  void initJavaFields() {
    // Each instance gets its own pkg object and aggregates, so instances never share mutable
    // lists.
    pkg = (BAPI_TextLine)JacobReader.read("<BAPI_TextLine>");
    interfaces = Support.getDefaultAggregate("TextLineList", this);
    imports = Support.getDefaultAggregate("TextLineList", this);
    code = Support.getDefaultAggregate("CodeList", this);
  }
}
