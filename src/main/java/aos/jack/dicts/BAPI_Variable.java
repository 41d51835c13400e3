/*
 * Holds one plan variable as four strings (type, name, default value, documentation) and streams
 * it through a nested StreamerSupport subclass. The single static streamer registers its metadata
 * tables under the type name when the class loads. setup() lazily builds a default instance, whose
 * fields init() fills with empty strings. read() and write() walk field indices from the stream:
 * 0–3 are handled here, 4 is the base-class block, and higher numbers go to the base streamer.
 * isDefault compares against the default instance, while hashCode and equals delegate to Util.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**************************************************************
 * A variable in a plan.
 **************************************************************/
public class BAPI_Variable 
  implements Base, Serializable
{
  /**
   * Single streamer shared by all instances; constructing it registers it under "BAPI_Variable".
   */
  public static final __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }

  public String type;
  public String name;
  public String defaultValue;
  public String doc;


    /**
     * Calls setup() first so the streamer's default instance and base-class list exist before Util
     * computes the hash.
     */
    public int hashCode()
    {
        streamer.setup();
        return Util.hashCode(this);
    }

    /**
     * Any argument that is not a Base is unequal; every Base argument, whatever its type, is
     * compared by Util.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof Base))
            return false;
        else
        {
            return Util.equals(this, (Base) o);
        }
    }

  /**
   * Fields stay null until StreamerSupport.initialized is true; for the streamer's default
   * instance, init() fills them later through setDefaults().
   */
  public BAPI_Variable()
  {
    streamer.setup();
    getStreamer();
    if (!StreamerSupport.initialized)
      return;
    setDefaults();
  }

  void setDefaults()
  {
    type = "";
    name = "";
    defaultValue = "";
    doc = "";
  }

  static class __SS
    extends StreamerSupport
  {
    /**
     * Reference values for write() and isDefault(); null until setup() runs.
     */
    BAPI_Variable defaultInstance;
    public Base getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * The metadata arrays below are parallel: entry i in each describes field i, matching the case
     * numbers in readField and write.
     */
    private String[] fieldNames = 
    {
      ":type", ":name", ":defaultValue", ":doc"
    };
    private String[] displayNames = 
    {
      ":type", ":name", ":defaultValue", ":doc"
    };
    private boolean[] transientFlags = new boolean[4];
    private boolean[] staticFlags = new boolean[4];
    private boolean[] hiddenFlags = new boolean[4];
    private int[] fieldTypes = 
    {
      8, 
      8,
      8,
      11,
    };
    private EnumInfo[] enumInfos =
    {
      null, null, null, null, 
    };
    private String[] fieldComments =
    {
      "The variable type",
      "The variable name",
      "The variable default value",
      "The variable documentation",
    };
    private StreamerSupport[][] allowed =
    {
      null, null, null, null, 
    };
    private String[] fieldSubtypes =
    {
      null, null, null, null
    };
    public __SS()
    {
      __type = "BAPI_Variable";
      __icon = null;
      __comment = "Variables in a plan";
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
      // setupDone is set before the default instance is built, so a setup() reached again while
      // that instance is constructed returns at once instead of recursing.
      if (setupDone) return;
      setupDone = true;

      defaultInstance = (BAPI_Variable) this.newInstance();  
      setStreamedType(defaultInstance.getClass());

      // Records the streamers of the class's base types; isDefault and findNonApib delegate only
      // when exactly one is found.
      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    protected void init()
    {
      setup();
      defaultInstance.setDefaults();
    }

    public boolean isDummy() { return false; }
    public Base new_instance(){return new BAPI_Variable(); }
    public Base[] new_array(int size) { return new BAPI_Variable[size]; }
    public boolean read(InStream stream, Base obj)
    {
      int fieldNum = -1;
      
      while (true)
      {
        // nextField takes the previous index, starting from -1, and returns the next field index,
        // or a negative number once the object's fields are exhausted.
        fieldNum = stream.nextField(fieldNum, this);
        
        if (fieldNum < 0)
          return true;
        
        // A failed field ends the read with false, and fields read before it stay set on obj.
        if (! readField(stream, obj, fieldNum))
          return false;
      }     
    }

    public boolean readField(InStream stream, Base obj, int fieldNum)
    {
      // Indices above 4 belong to the base class; for example, index 5 becomes base index 5 - 4 -
      // 1 = 0.
      if ( fieldNum > __field_names.length)
        return getBaseClassStreamer().readField(stream, obj, fieldNum - __field_names.length - 1); 
      
        BAPI_Variable q = (BAPI_Variable) obj;
      switch (fieldNum)
      {
        case 0: //:type
    

        q.type = stream.getString(false);
        break;
        

        case 1: //:name
    

        q.name = stream.getString(false);
        break;
        

        case 2: //:defaultValue
    

        q.defaultValue = stream.getString(false);
        break;

        case 3: //:doc
    

        q.doc = stream.getString(true);
        break;
        

        // :cases fields -----------
        case 4:
        // Index 4, one past the last own field, reads the base-class block in place.
        stream.readBaseClasses(obj, this, 0);
        break;
        // :cases fields end -------
        
        default:
        // Numbers above 4 were already routed to the base streamer, so only a negative index
        // reaches this error.
        if ((fieldNum < 0) || (fieldNum > 4))
        {
          stream.error("Reader for BAPI_Variable: illegal field number:"+fieldNum);
          return false;
        }
        break;
      }
      return true;
    }

    public boolean write(OutStream stream, Base obj)
    {
      BAPI_Variable q = (BAPI_Variable) obj;
      int fieldNum = -1;
      while(true)
      {
        fieldNum = stream.nextField(fieldNum, this);
        if (fieldNum < 0) break;
        switch (fieldNum)
        {
          case 0: //:type


          // Each field is passed together with the default instance's value for the same field.
          stream.putString(q.type, fieldNum, defaultInstance.type, this);
        break;
        

          case 1: //:name


          stream.putString(q.name, fieldNum, defaultInstance.name, this);
        break;
        

          case 2: //:defaultValue


          stream.putString(q.defaultValue, fieldNum, defaultInstance.defaultValue, this);
        break;
        

          case 3: //:doc


          stream.putString(q.doc, fieldNum, defaultInstance.doc, this);
        break;
        

          // :writes fields --------------
          case 4:
          stream.writeBaseClasses(obj, this);
          break;
          // :writes fields end ----------

          default:
          if ((fieldNum < 0) || (fieldNum > 4))
          {
            stream.error("Writer for BAPI_Variable: illegal field number:"+fieldNum);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base obj)
    {
      BAPI_Variable q = (BAPI_Variable) obj;
    // A string matches when both references are identical (including both null) or both are
    // non-null and equal; a null on one side only is a mismatch. Example: a type of "" against the
    // default "" reaches equals() and passes.
    if (q.type != defaultInstance.type)
    {
      if (q.type == null) return false;
      if (defaultInstance.type == null) return false;
      if (! q.type.equals(defaultInstance.type)) return false;
    }if (q.name != defaultInstance.name)
    {
      if (q.name == null) return false;
      if (defaultInstance.name == null) return false;
      if (! q.name.equals(defaultInstance.name)) return false;
    }if (q.defaultValue != defaultInstance.defaultValue)
    {
      if (q.defaultValue == null) return false;
      if (defaultInstance.defaultValue == null) return false;
      if (! q.defaultValue.equals(defaultInstance.defaultValue)) return false;
    }if (q.doc != defaultInstance.doc)
    {
      if (q.doc == null) return false;
      if (defaultInstance.doc == null) return false;
      if (! q.doc.equals(defaultInstance.doc)) return false;
    }      // :isDefaults fields --------
      // With exactly one base streamer, the result is that streamer's verdict on the base fields;
      // otherwise matching all four own fields is enough.
      if (baseclasses!= null && baseclasses.length == 1)
         return baseclasses[0].isDefault(obj);

      // :isDefaults fields end ----

      return true;    
    }

    public void findNonApib(OutStream stream, Base obj)
    {
      BAPI_Variable q = (BAPI_Variable) obj;
      
      // No own field is checked here; only a single base streamer is consulted.
      if (baseclasses!= null && baseclasses.length == 1)
         baseclasses[0].findNonApib(stream, obj);

    }
  }
};
