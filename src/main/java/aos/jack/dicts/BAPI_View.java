/*
 * Describes a view as three aggregates (belief data, complex queries, posted events) added to the
 * file data inherited from BAPI_Filename. The static streamer registers display names and field
 * tables under the type name. setup() builds a default instance, and init() fills its aggregates
 * from Support.getDefaultAggregate. Reading and writing walk field indices: 0–2 are the
 * aggregates, 3 is the base-class block, and higher ones go through the base streamer. Only the
 * query aggregate is tied to a specific element streamer, BAPI_ViewQuery's.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.Support;

import java.io.Serializable;

/**************************************************************
 * A view: its belief data, complex queries and posted events.
 **************************************************************/
public class BAPI_View 
  extends BAPI_Filename
  implements Base, Serializable
{
  public static final __SS streamer = new __SS();
  public StreamerSupport getStreamer() { return streamer; }
  public Aggregate databases;
  public Aggregate vqueries;
  public Aggregate events;
  public BAPI_View()
  {
    streamer.setup();
    getStreamer();
    // Aggregates stay null until StreamerSupport.initialized is true; init() later fills them on
    // the default instance.
    if (!StreamerSupport.initialized)
      return;
    initDefaults();
  }

  void initDefaults()
  {
    // Each aggregate comes from a named default held by Support, looked up with this view as the
    // second argument.
    databases = Support.getDefaultAggregate("DBList", this);
    vqueries = Support.getDefaultAggregate("View.queries", this);
    events = Support.getDefaultAggregate("NamedEventList", this);
  }

  static class __SS
    extends StreamerSupport
  {
    BAPI_View defaultInstance;
    public Base getDefaultInstance() 
    { return defaultInstance; }

    private String[] fieldNames = {":databases", ":vqueries", ":events"};
    private String[] displayNames = 
    {
      "Belief Data",
      "Complex Queries",
      "Posted Events"
    };
    private boolean[] transientFlags = {false, false, false};
    private boolean[] staticFlags = {false, false, false};
    private boolean[] hiddenFlags = {false, false, false};
    private int[] fieldTypes = 
    {
      10,
      10,
      10,
    };
    private EnumInfo[] enumInfos = {null, null, null};
    private String[] fieldComments = {null, null, null};

    /**
     * Shared by reference with row 1 of allowed, so the reassignment in setup() is seen through
     * allowed as well.
     */
    private static StreamerSupport[] queryStreamers = 
      {BAPI_ViewQuery.streamer};
    /**
     * Only vqueries names allowed element streamers; the other rows are null and are passed as
     * they are to getAggregate.
     */
    private StreamerSupport[][] allowed =
    {
      null,
      queryStreamers,
      null,
    };
    private String[] fieldSubtypes = {null, null, null};
    
    public __SS()
    {
      __type = "BAPI_View";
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
      // The flag is set before newInstance, so a nested setup() call made while building the
      // default instance returns at once.
      if (setupDone) return;

      setupDone = true;

      // Reloads the entry at setup time, so it holds BAPI_ViewQuery's streamer as it stands then,
      // rather than the value read when this class's arrays were initialised.
      queryStreamers[0] = BAPI_ViewQuery.streamer;

      defaultInstance = (BAPI_View) this.newInstance();
      
      setStreamedType(defaultInstance.getClass());

      baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }

    protected void init()
    {
      setup();
      defaultInstance.initDefaults();
    }

    public boolean isDummy() { return false; }
    public Base new_instance(){return new BAPI_View(); }
    public Base[] new_array(int size) { return new BAPI_View[size]; }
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
      // Indices above 3 go to the base streamer; for example, 4 becomes base index 4 - 3 - 1 = 0.
      if ( fieldNum > __field_names.length)
        return getBaseClassStreamer().readField(stream, obj, fieldNum - __field_names.length - 1);
      
        BAPI_View q = (BAPI_View) obj;
      switch (fieldNum)
      {
        case 0: //:databases


        // The current aggregate is passed in along with the field's allowed streamers, and the
        // aggregate returned replaces it.
        q.databases = stream.getAggregate(q.databases, __allowed[0]);
        break;

        case 1: //:vqueries


        q.vqueries = stream.getAggregate(q.vqueries, __allowed[1]);
        break;

        case 2: //:events


        q.events = stream.getAggregate(q.events, __allowed[2]);
        break;

        // :cases fields -----------
        case 3:
        // Index 3, one past the last own field, reads the base-class block.
        stream.readBaseClasses(obj, this, 0);
        break;
        // :cases fields end -------

        default:
        if ((fieldNum < 0) || (fieldNum > 3))
        {
          stream.error("Reader for BAPI_View: illegal field number:"+fieldNum);
          return false;
        }
        break;
      }
      return true;
    }

    public boolean write(OutStream stream, Base obj)
    {
      BAPI_View q = (BAPI_View) obj;
      int fieldNum = -1;
      while(true)
      {
        fieldNum = stream.nextField(fieldNum, this);
        if (fieldNum < 0) break;
        switch (fieldNum)
        {
          case 0: //:databases


          // Each aggregate is written together with the default instance's aggregate for the same
          // field.
          stream.putAggregate( q.databases, fieldNum,  defaultInstance.databases, this);
          break;

          case 1: //:vqueries


          stream.putAggregate( q.vqueries, fieldNum,  defaultInstance.vqueries, this);
          break;

          case 2: //:events


          stream.putAggregate( q.events, fieldNum,  defaultInstance.events, this);
          break;

          // :writes fields --------------
          case 3:
          stream.writeBaseClasses(obj, this);
          break;
          // :writes fields end ----------

          default:
          if ((fieldNum < 0) || (fieldNum > 3))
          {
            stream.error("Writer for BAPI_View: illegal field number:"+fieldNum);
            return false;
          }
        }
      }
      return true;
    }

    public boolean isDefault(Base obj)
    {
      BAPI_View q = (BAPI_View) obj;
      // An aggregate counts as default when it is the same object as the default's, or when both
      // are non-null and empty. For example, a view holding two databases against an empty default
      // returns false.
      if (q.databases != defaultInstance.databases)
      {
        if (q.databases == null) return false;
        if (defaultInstance.databases == null) return false;
        if (q.databases.getSize() != 0) return false;
        if (defaultInstance.databases.getSize() != 0) return false;
      }
      if (q.vqueries != defaultInstance.vqueries)
      {
        if (q.vqueries == null) return false;
        if (defaultInstance.vqueries == null) return false;
        if (q.vqueries.getSize() != 0) return false;
        if (defaultInstance.vqueries.getSize() != 0) return false;
      }
      if (q.events != defaultInstance.events)
      {
        if (q.events == null) return false;
        if (defaultInstance.events == null) return false;
        if (q.events.getSize() != 0) return false;
        if (defaultInstance.events.getSize() != 0) return false;
      }
      // :isDefaults fields --------
      if (baseclasses!= null && baseclasses.length == 1)
         return baseclasses[0].isDefault(obj);

      // :isDefaults fields end ----

      return true;    
    }

    public void findNonApib(OutStream stream, Base obj)
    {
      BAPI_View q = (BAPI_View) obj;
      // Each aggregate is checked with checkNonApibAgg before the base fields are examined.
      checkNonApibAgg(stream, q.databases);
      checkNonApibAgg(stream, q.vqueries);
      checkNonApibAgg(stream, q.events);

      if (baseclasses!= null && baseclasses.length == 1)
        baseclasses[0].findNonApib(stream, obj);
    }
  }

  public String toString()
  {
    StringBuffer buff = new StringBuffer();
    // Renders only the inherited name field, formatted by the streamer as the :name field.
    buff.append(streamer.stringify_value(name, this, ":name"));
    return buff.toString();
  }
};
