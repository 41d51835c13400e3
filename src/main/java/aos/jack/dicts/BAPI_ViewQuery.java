/*
 * Describes one view query: a name, a query kind from BAPI_ViewQueryType and a BAPI_Text
 * definition. The static streamer holds the field tables and a default instance whose kind is
 * complex and whose definition is parsed from a fixed text literal. readField and write map
 * indices 0–2 to the fields, 3 to the base-class block, and higher numbers to the base streamer.
 * They use the stream's string, enum and object calls respectively.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

/**************************************************************
 * View queries
 **************************************************************/
public class BAPI_ViewQuery 
  extends BaseClass
  implements Base, Serializable
{
  public static final __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }
  public String name;
  public int type;
  public BAPI_Text definition;
  public BAPI_ViewQuery()
  {
    streamer.setup();
    getStreamer();

    // Until initDefaults runs, name and definition stay null and type stays 0, which is
    // BAPI_ViewQueryType.function rather than the complex default.
    if (!StreamerSupport.initialized)
      return;
    
    initDefaults();
  }

  void initDefaults()
  {
    type = BAPI_ViewQueryType.complex;
    // Parses the definition from a literal: a BAPI_Text labelled Definition, with a label that
    // cannot be edited and an empty value.
    definition = (BAPI_Text)JacobReader.read(
    "<BAPI_Text :lab\t\t\"Definition\" " + 
                 ":isLabelEditable\t:false " +
                 ":val\t\t\"\">");
  }

  static class __SS
    extends StreamerSupport
  {
    BAPI_ViewQuery defaultInstance;
    public Base getDefaultInstance() 
    {
        return defaultInstance;
    }
    private String[] fieldNames = { ":name", ":type", ":definition"};
    private String[] displayNames = { ":name", ":type", ":definition"};
    private boolean[] transientFlags = {false, false, false};
    private boolean[] staticFlags = {false, false, false};
    private boolean[] hiddenFlags = {false, false, false};
    private int[] fieldTypes = 
    {
      8,
      12,
      9,
    };
    /**
     * Only the type field carries enum info, matching the getEnum and putEnum calls that use
     * BAPI_ViewQueryType.info.
     */
    private EnumInfo[] enumInfos = 
    {
      null, BAPI_ViewQueryType.info, null
    };

    private String[] fieldComments = {null, null, null,};
    
    private StreamerSupport[][] allowed =
    {
      null, null, null
    };
    
    /**
     * Subtype names for the enum field and the object field; name has none.
     */
    private String[] fieldSubtypes =
    {
      null, 
      "BAPI_ViewQueryType", 
      "BAPI_Text"    
    };

    public __SS()
    {
      __type = "BAPI_ViewQuery";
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
    protected void setup()
    {
      // setupDone is set before newInstance, so a setup() reached again while the default instance
      // is built returns at once.
      if (setupDone) return;

      setupDone = true;
      
          defaultInstance = (BAPI_ViewQuery) this.newInstance();
      
      setStreamedType(defaultInstance.getClass());

      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    protected void init()
    {
      setup();
      defaultInstance.initDefaults();
    }

    public boolean isDummy() { return false; }
    public Base new_instance(){return new BAPI_ViewQuery(); }
    public Base[] new_array(int size) { return new BAPI_ViewQuery[size]; }
    public boolean read(InStream stream, Base obj)
    {
      int fieldNum = -1;

      while (true)
      {
        fieldNum = stream.nextField(fieldNum, this);

        if (fieldNum < 0)
          return true;

        if (! readField(stream, obj, fieldNum))
          return false;
      }
    }

    public boolean readField(InStream stream, Base obj, int fieldNum)
    {
      // Indices above 3 go to the base streamer; for example, 4 becomes base index 0.
      if ( fieldNum > __field_names.length)
        return getBaseClassStreamer().readField(stream, obj, fieldNum - __field_names.length - 1);
      
        BAPI_ViewQuery q = (BAPI_ViewQuery) obj;
      switch (fieldNum)
      {
        case 0: //:name

        q.name = stream.getString(false);
        break;

        case 1: //:type

        // The kind is decoded with BAPI_ViewQueryType.info, the same table that write() passes to
        // putEnum.
        q.type = stream.getEnum(BAPI_ViewQueryType.info);
        break;

        case 2: //:definition

        // __allowed[2] is null, and the returned object is cast to BAPI_Text, so any other type
        // read here raises ClassCastException.
        q.definition = (BAPI_Text) stream.getObject(__allowed[2]);
        break;

        // :cases fields -----------
        case 3:
        stream.readBaseClasses(obj, this, 0);
        break;
        // :cases fields end -------

        default:
        if ((fieldNum < 0) || (fieldNum > 3))
        {
          stream.error("Reader for BAPI_ViewQuery: illegal field number:"+fieldNum);
          return false;
        }
        break;
      }
      return true;
    }

    public boolean write(OutStream stream, Base obj)
    {
      BAPI_ViewQuery q = (BAPI_ViewQuery) obj;
      int fieldNum = -1;
      while(true)
      {
        fieldNum = stream.nextField(fieldNum, this);
        if (fieldNum < 0) break;
        switch (fieldNum)
        {
          case 0: //:name

          stream.putString(q.name, fieldNum, defaultInstance.name, this);
          break;

          case 1: //:type

          // The enum value is written with the default kind and the enum table, so both sides of
          // the stream use BAPI_ViewQueryType.
          stream.putEnum( q.type, fieldNum, defaultInstance.type, this, BAPI_ViewQueryType.info);
          break;

          case 2: //:definition

          stream.putObject( q.definition, fieldNum, defaultInstance.definition, this);
          break;

          // :writes fields --------------
          case 3:
          stream.writeBaseClasses(obj, this);
          break;
          // :writes fields end ----------

          default:
          if ((fieldNum < 0) || (fieldNum > 3))
          {
            stream.error("Writer for BAPI_ViewQuery: illegal field number:"+fieldNum);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base obj)
    {
      BAPI_ViewQuery q = (BAPI_ViewQuery) obj;
      if (q.name != defaultInstance.name)
      {
        if (q.name == null) return false;
        if (defaultInstance.name == null) return false;
        if (! q.name.equals(defaultInstance.name)) return false;
      }
      // Both type and definition are compared with !=. A type equal to complex passes, but
      // definition counts as default only when it is the default instance's own BAPI_Text object.
      if (q.type != defaultInstance.type) return false;
      if (q.definition != defaultInstance.definition) return false;
      // :isDefaults fields --------
      if (baseclasses!= null && baseclasses.length == 1)
         return baseclasses[0].isDefault(obj);

      // :isDefaults fields end ----

      return true;
    }

    public void findNonApib(OutStream stream, Base obj)
    {
      BAPI_ViewQuery q = (BAPI_ViewQuery) obj;
      // Only definition is checked, with checkNonApibObj; the name string and the int type are
      // not.
      checkNonApibObj(stream, q.definition);

      if (baseclasses!= null && baseclasses.length == 1)
        baseclasses[0].findNonApib(stream, obj);
    }
  }
  
  public String toString()
  {
    StringBuffer buff = new StringBuffer();
    // Renders only the query name, formatted by the streamer as the :name field.
    buff.append(streamer.stringify_value(name, this, ":name"));
    return buff.toString();
  }

}
