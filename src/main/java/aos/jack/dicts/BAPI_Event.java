/*
 * Holds an event record as four aggregates (fields, posting methods, belief data, autoposting
 * conditions) on top of BAPI_Filename, and streams it through the aos.apib framework via its
 * static __SS streamer. Defaults come from Support.getDefaultAggregate, looked up by a key per
 * field, and are applied by initDefaults once StreamerSupport.initialized is true. The streamer's
 * setup refreshes the allowed streamer for event fields, builds one default instance and finds
 * base-class streamers. read, write, isDefault and findNonApib then handle fields 0 to 3, treat 4
 * as the base-class block and forward higher numbers to the base streamer.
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

public class BAPI_Event extends BAPI_Filename implements Base, Serializable
{
   /**
    * Created and registered with the class; its setup must run before defaultEvent or the allowed
    * streamers are used.
    */
   public static final __SS streamer = new __SS();
   /**
    * Read with BAPI_EventField's streamer as its only allowed streamer; the other three aggregates
    * have no restriction.
    */
   public Aggregate evfields;       // list of data entries
   public Aggregate evconstr;        // names of posting methods
   public Aggregate databases;        // belief data
   public Aggregate evconds;        // names of conditions for autopost

   public StreamerSupport getStreamer()
   {
      return streamer;
   }

   /**
    * Prints only the inherited name under the ":name" key, so the aggregates never show up in the
    * text.
    */
   public String toString()
   {
      String str = "";
      str += "" +
      streamer.stringify_value(name,this,":name");
      return str + "";
   }

   public BAPI_Event()
   {
      streamer.setup();
      getStreamer();
      // Without framework initialization all four aggregates stay null; __SS.init later fills them
      // on the default instance.
      if (!StreamerSupport.initialized) return;
      else { initDefaults(); return; }
   }

   /**
    * Each aggregate comes from a named default ("Event.fields", "CodeList", "DBList", "CodeList"),
    * and this object is passed along; evconstr and evconds share the "CodeList" key but make
    * separate calls.
    */
   void initDefaults()
   {
      evfields = Support.getDefaultAggregate("Event.fields",this);
      evconstr = Support.getDefaultAggregate("CodeList",this);
      databases = Support.getDefaultAggregate("DBList",this);
      evconds = Support.getDefaultAggregate("CodeList",this);
   }

   // ============================================================
   // BAPI_Event Streamer Support
   // ============================================================
   static class __SS extends StreamerSupport
   {

      BAPI_Event defaultEvent; // an instance with default initialization

      public Base getDefaultInstance()
      {
   return defaultEvent;
}

      /**
       * Field numbers index this array; displayNames below gives human-readable labels at the same
       * indexes, so both must keep the same order.
       */
      private String fieldNames[] =  {
         ":evfields",":evconstr",":databases",":evconds" };
      private String[] displayNames = {
         "Fields","Posting Methods","Belief Data","Autoposting Conditions" };
      // PUBLIC FIELD { transient = false }
      // PUBLIC FIELD { static = false }
      // PUBLIC FIELD { hidden = false }
      private boolean fieldTransient[] = new boolean[4];
      /**
       * All false by Java array defaults; lengths must equal the four fields.
       */
      private boolean fieldStatic[] = new boolean[4];
      private boolean fieldHidden[] = new boolean[4];
      // PUBLIC FIELD { type = Aggregate }
      // PUBLIC FIELD { type = Aggregate }
      // PUBLIC FIELD { type = Aggregate }
      // PUBLIC FIELD { type = Aggregate }
      private int[]  fieldTypes =  {
         10,10,10,10 };
      // enum field info (enuminfos):  __enuminfos [ field_id ]
      private EnumInfo[]  enumInfos =  {
         null, null, null, null };
      // PUBLIC FIELD { comment =  }
      // PUBLIC FIELD { comment =  }
      // PUBLIC FIELD { comment =  }
      // PUBLIC FIELD { comment =  }
      private String[] fieldComments =  {
         null,null,null,null };
      // allowed streamers [ field_id ]  [comp]
      private static StreamerSupport[] eventFieldStreamers = { BAPI_EventField.streamer };
      /**
       * Holds the eventFieldStreamers array object itself, so replacing its element in setup also
       * changes what __allowed[0] hands to getAggregate.
       */
      private StreamerSupport[][] allowedStreamers =  {
         eventFieldStreamers,null,null,null };
      // PUBLIC FIELD { subtype = }
      // PUBLIC FIELD { subtype = }
      // PUBLIC FIELD { subtype = }
      // PUBLIC FIELD { subtype = }
      private String[] fieldSubtypes =  {
         null,null,null,null };

      /**
       * Copies the metadata arrays into the inherited __ fields and registers under "BAPI_Event"
       * before any instance exists.
       */
      public __SS()
      {
         __type = "BAPI_Event";
         __icon = null;
         // PUBLIC CLASS { comment =  }
         __comment = null;
         __field_names = fieldNames;
         __display_names = displayNames;
         __field_types = fieldTypes;
         __field_static = fieldStatic;
         __field_hidden = fieldHidden;
         __field_transient = fieldTransient;
         __field_subtypes = fieldSubtypes;
         __field_comments = fieldComments;
         __enuminfos = enumInfos;
         __allowed = allowedStreamers;
         // append to our registration table
         register(__type, this);
      }
      private boolean setupDone = false;  // have we been set up?
      /**
       * Runs once; the flag is set before newInstance because building the default instance runs
       * the constructor, which calls setup again.
       */
      protected void setup()
      {
         if(setupDone) return;
         setupDone=true;
         // refresh the field streamer for the event fields
         eventFieldStreamers[0] = BAPI_EventField.streamer;
         // get a new instance of ourselves
         defaultEvent = (BAPI_Event)newInstance();
         setStreamedType(defaultEvent.getClass());
         // install our base class streamer(s)
         baseclasses = StreamerSupport.findBaseStreamer(defaultEvent.getClass());
      }

      /**
       * Reapplies the Support defaults to the default instance, covering one built before
       * StreamerSupport.initialized was true.
       */
      protected void init()
      {
         setup();
         defaultEvent.initDefaults();
      }

      public boolean isDummy()
      {
         return false;
      }

      public Base new_instance()
      {
         return new BAPI_Event();
      }

      public Base[] new_array(int n)
      {
         return new BAPI_Event[n];
      }

      /**
       * Reads fields in the order the stream's nextField reports them and stops at the first
       * failure; fields read before it keep their values.
       */
      public boolean read(InStream s, Base val)
      {
         int fieldno = -1;
         while((fieldno=s.nextField(fieldno, this)) >=0)
         {
            if(!readField(s, val, fieldno)) return false;
         }
         return true;
      }

      public boolean readField(InStream s, Base val, int fieldno)
      {
         // Base fields are shifted down by five: stream field 5 becomes base field 0 (5 - 4 - 1).
         if(fieldno > __field_names.length)
            return getBaseClassStreamer().readField
            (s, val, fieldno-__field_names.length-1);
         BAPI_Event obj = (BAPI_Event)val;
         switch(fieldno)
         {
            default:
               // Only negative numbers get here, since 0 to 4 have cases and larger ones are
               // forwarded above.
               if(fieldno < 0 || fieldno > 4)
               {
                  s.error("Reader for BAPI_Event: illegal field number:"+fieldno);
                  return false;
               }
               break;
            case 0:
               // Only case 0 passes a non-null allowed list, the event-field streamer, to
               // getAggregate.
               obj.evfields = s.getAggregate(obj.evfields, __allowed[fieldno]);
               break;
            case 1:
               obj.evconstr = s.getAggregate(obj.evconstr, __allowed[fieldno]);
               break;
            case 2:
               obj.databases = s.getAggregate(obj.databases, __allowed[fieldno]);
               break;
            case 3:
               obj.evconds = s.getAggregate(obj.evconds, __allowed[fieldno]);
               break;
            case 4:
               // Slot 4 reads the inherited BAPI_Filename fields as one block from base field 0.
               s.readBaseClasses(val, this, 0);
               break;
         }
         return true;
      }

      public boolean write(OutStream s, Base val)
      {
         BAPI_Event obj = (BAPI_Event)val;
         int fieldno = -1;
         while((fieldno = s.nextField(fieldno, this)) >= 0)
         {
            switch(fieldno)
            {
               default:
                  if(fieldno < 0 || fieldno > 4)
                  {
                     s.error("Writer for BAPI_Event: illegal field number:"+fieldno);
                     return false;
                  }
                  break;
               case 0:
                  // Each aggregate goes out with its field number and the default instance's
                  // aggregate for the same field.
                  s.putAggregate(obj.evfields,fieldno,defaultEvent.evfields,this);
                  break;
               case 1:
                  s.putAggregate(obj.evconstr,fieldno,defaultEvent.evconstr,this);
                  break;
               case 2:
                  s.putAggregate(obj.databases,fieldno,defaultEvent.databases,this);
                  break;
               case 3:
                  s.putAggregate(obj.evconds,fieldno,defaultEvent.evconds,this);
                  break;
               case 4:
                  s.writeBaseClasses(val, this);
                  break;
            }
         }
         return true;
      }

      /**
       * Distinct aggregates still match when both are non-null and empty, so a default built from
       * a non-empty Support aggregate never matches an aggregate other than itself; the base part
       * decides last when there is exactly one base streamer.
       */
      public boolean isDefault(Base val)
      {
         BAPI_Event val1 = (BAPI_Event)val;
         if(val1.evfields != defaultEvent.evfields)
         {
            if(val1.evfields == null) return false;
            if(defaultEvent.evfields == null) return false;
            if(val1.evfields.getSize() != 0) return false;
            if(defaultEvent.evfields.getSize() != 0) return false;
         }
         if(val1.evconstr != defaultEvent.evconstr)
         {
            if(val1.evconstr == null) return false;
            if(defaultEvent.evconstr == null) return false;
            if(val1.evconstr.getSize() != 0) return false;
            if(defaultEvent.evconstr.getSize() != 0) return false;
         }
         if(val1.databases != defaultEvent.databases)
         {
            if(val1.databases == null) return false;
            if(defaultEvent.databases == null) return false;
            if(val1.databases.getSize() != 0) return false;
            if(defaultEvent.databases.getSize() != 0) return false;
         }
         if(val1.evconds != defaultEvent.evconds)
         {
            if(val1.evconds == null) return false;
            if(defaultEvent.evconds == null) return false;
            if(val1.evconds.getSize() != 0) return false;
            if(defaultEvent.evconds.getSize() != 0) return false;
         }
         if(baseclasses != null && baseclasses.length==1)
         {
            return baseclasses[0].isDefault(val);
         }
         return true;
      }

      /**
       * Gives the stream all four aggregates to check and register, then the inherited part when
       * exactly one base streamer exists.
       */
      public void findNonApib(OutStream s, Base val)
      {
         BAPI_Event obj = (BAPI_Event)val;
         // if nonapib, then register it
         checkNonApibAgg(s,obj.evfields);
         // if nonapib, then register it
         checkNonApibAgg(s,obj.evconstr);
         // if nonapib, then register it
         checkNonApibAgg(s,obj.databases);
         // if nonapib, then register it
         checkNonApibAgg(s,obj.evconds);
         if(baseclasses != null && baseclasses.length==1)
         {
            baseclasses[0].findNonApib(s,val);
         }
      }
   }
}
