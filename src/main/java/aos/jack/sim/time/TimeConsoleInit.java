/*
 * Holds console settings (title, font, position, size, a long interval and three flags) together
 * with an apib streamer that reads, writes and default-checks them field by field. The nested
 * streamer registers itself by type name when the class loads. On first use it lazily builds one
 * default instance, and it passes that instance's values alongside each field when writing and
 * compares against them in isDefault. A new instance runs setup and fills in the defaults only
 * when StreamerSupport reports that it is initialized. Field indices 0 to 9 follow fieldNames, and
 * index 10 hands over to base class streaming.
 */
package aos.jack.sim.time;

public class TimeConsoleInit implements aos.apib.Base, java.io.Serializable {

   /**
    * Created during class initialisation, so the streamer's constructor registers it under
    * "TimeConsoleInit" before any instance exists.
    */
   public static final __SS streamer = new __SS();

   public String            title;

   public String            font;

   /**
    * x and y get no default in __init__TimeConsoleInit, so they stay 0 unless a stream or a caller
    * sets them.
    */
   public int               x;

   public int               y;

   public int               width;

   public int               height;

   /**
    * Streamed with putLong and getLong, unlike the int geometry fields.
    */
   public long              interval;

   public boolean           stopped_at_start;

   public boolean           exit_on_close;

   public boolean           enabled;

   public aos.apib.StreamerSupport  getStreamer() {
      return streamer;
   }

   /**
    * Makes sure the streamer has been set up before Util.hashCode is applied to this object.
    */
   public int hashCode() {
      streamer.setup();
      return aos.apib.Util.hashCode(this);
   }

   public boolean equals(Object o) {
      // Any object that is not an apib Base is unequal; apib objects are compared through
      // Util.equals.
      if (!(o instanceof aos.apib.Base))
         return false;
      else
         return aos.apib.Util.equals(this, (aos.apib.Base) o);
   }

   /**
    * Only title appears in the string; the other nine fields are left out.
    */
   public String toString() {
      String res = "";
      res += streamer.stringify_value(title, this, ":title");

      return res;
   }

   /**
    * setup sets its done flag before it calls newInstance, so a constructor call reached from
    * inside setup returns from setup at once instead of recursing.
    */
   public TimeConsoleInit() {
      streamer.setup();

      getStreamer();
      // While StreamerSupport is not initialized, the fields keep Java defaults (null, 0 and
      // false); the streamer's init can later apply the defaults to its default instance.
      if (!aos.apib.StreamerSupport.initialized)
         return;
      __init__TimeConsoleInit();
   }
   /**
    * These values make up the default instance that write and isDefault compare against; changing
    * one changes which values count as default.
    */
   void __init__TimeConsoleInit() {

      title = "Time Console";

      font = "arial-bold-24";

      width = 200;

      height = 90;

      interval = 1000;

      stopped_at_start = false;

      exit_on_close = true;

      enabled = true;

   }

   /**
    * The streamer describes the ten fields to apib through parallel arrays indexed by field
    * number, and it performs reading, writing and default checks for this type.
    */
   static class __SS extends aos.apib.StreamerSupport {

      /**
       * The default instance, which stays null until setup runs; write, isDefault and init all
       * dereference it, so they depend on setup having been called.
       */
      aos.jack.sim.time.TimeConsoleInit __def;

      public aos.apib.Base getDefaultInstance() {
         return __def;
      }

      /**
       * The position in this array is the field index used by readField, write and nextField, so
       * reordering it without reordering the switch cases would assign values to the wrong fields.
       */
      private String[]                         fieldNames      = {":title", ":font",
                                                                ":x", ":y",
                                                                ":width",
                                                                ":height",
                                                                ":interval",
                                                                ":stopped_at_start",
                                                                ":exit_on_close",
                                                                ":enabled"     };

      private String[]                         displayNames    = {":title", ":font",
                                                                ":x", ":y",
                                                                ":width",
                                                                ":height",
                                                                ":interval",
                                                                ":stopped_at_start",
                                                                ":exit_on_close",
                                                                ":enabled"     };

      /**
       * Each array has ten entries that are all false, so no field is transient, static or hidden.
       */
      private boolean[]                        fieldTransient  = new boolean[10];

      private boolean[]                        fieldStatic     = new boolean[10];

      private boolean[]                        fieldHidden     = new boolean[10];

      // apib field type codes: 8 = string, 3 = int, 4 = long, 5 = boolean
      private int[]                            fieldTypes      = {
                                                                8,
                                                                8,
                                                                3,
                                                                3,
                                                                3,
                                                                3,
                                                                4,
                                                                5,
                                                                5,
                                                                5 };

      /**
       * All four metadata arrays below are null for every field: there is no enum info, comment,
       * allowed streamer or subtype.
       */
      private aos.apib.EnumInfo[]              fieldEnumInfos  = {
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null            };

      private String[]                         fieldComments   = {
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null            };

      private aos.apib.StreamerSupport[][]     allowed         = {
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null            };

      private String[]                         fieldSubtypes   = {
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                null            };

      /**
       * Publishes the parallel arrays through the inherited fields and registers this streamer by
       * type name; each array must hold one entry per field, ten here, because they share indices.
       */
      public __SS() {
         __type = "TimeConsoleInit";
         __icon = null;
         __comment = null;

         __field_names = fieldNames;
         __display_names = displayNames;
         __field_types = fieldTypes;
         __field_static = fieldStatic;
         __field_hidden = fieldHidden;
         __field_transient = fieldTransient;
         __field_subtypes = fieldSubtypes;
         __field_comments = fieldComments;
         __enuminfos = fieldEnumInfos;
         __allowed = allowed;
         aos.apib.StreamerSupport.register(__type, this);
      }

      /**
       * Guards setup so that the default instance, streamed type and base streamers are set only
       * once.
       */
      private boolean setup_done = false;

      protected void setup() {
         if (setup_done)
            return;
         setup_done = true;
         // The flag is already true at this point, so any re-entrant setup call made while
         // newInstance runs returns early.
         __def = (aos.jack.sim.time.TimeConsoleInit) newInstance();
         setStreamedType(__def.getClass());
         baseclasses = aos.apib.StreamerSupport
               .findBaseStreamer(__def.getClass());
      }

      /**
       * Re-applies the defaults to the default instance, which covers the case where that instance
       * was built before StreamerSupport was initialized and so skipped them.
       */
      protected void init() {

         setup();

         __def.__init__TimeConsoleInit();

      }

      public boolean isDummy() {
         return false;
      }

      /**
       * Goes through the public constructor, so the new object gets defaults only if
       * StreamerSupport is initialized.
       */
      public aos.apib.Base new_instance() {
         return new aos.jack.sim.time.TimeConsoleInit();
      }

      /**
       * Returns a typed array of the given size whose elements are all null.
       */
      public aos.apib.Base[] new_array(int size) {
         return new aos.jack.sim.time.TimeConsoleInit[size];
      }

      /**
       * Asks the stream for the next field index after idx until it returns a negative value, and
       * stops with false as soon as one field fails to read.
       */
      public boolean read(aos.apib.InStream stream, aos.apib.Base obj) {
         int idx = -1;
         while ((idx = stream.nextField(idx, this)) >= 0)
            if (!readField(stream, obj, idx))
               return false;
         return true;
      }

      public boolean readField(aos.apib.InStream stream, aos.apib.Base obj,
            int idx) {
         // Indices above the field count go to the base class streamer, shifted down by length
         // plus one; with 10 names, index 12 becomes base field 1, while index 10 is handled below
         // as the base-class entry.
         if (idx > __field_names.length)
            return getBaseClassStreamer().readField(stream, obj,
                  idx - __field_names.length - 1);
         aos.jack.sim.time.TimeConsoleInit test = (aos.jack.sim.time.TimeConsoleInit) obj;
         // Each case uses the getter matching fieldTypes: getString(false) for strings, getInt,
         // getLong and getBool for the others.
         switch (idx) {
         case 0:
            test.title = stream.getString(false);
            return true;
         case 1:
            test.font = stream.getString(false);
            return true;
         case 2:
            test.x = stream.getInt();
            return true;
         case 3:
            test.y = stream.getInt();
            return true;
         case 4:
            test.width = stream.getInt();
            return true;
         case 5:
            test.height = stream.getInt();
            return true;
         case 6:
            test.interval = stream.getLong();
            return true;
         case 7:
            test.stopped_at_start = stream.getBool();
            return true;
         case 8:
            test.exit_on_close = stream.getBool();
            return true;
         case 9:
            test.enabled = stream.getBool();
            return true;
         case 10:
            stream.readBaseClasses(obj, this, 0);
            return true;
         }
         if (idx >= 0 && idx <= 10)
            return true;
         // A negative index ends up here, where it is reported on the stream and the read ends
         // with false.
         stream.error("Reader for TimeConsoleInit: illegal field number:" + idx);
         return false;
      }

      /**
       * Walks the fields in the order nextField yields them, passing each value together with the
       * default instance's value for the same index; index 10 writes the base class data.
       */
      public boolean write(aos.apib.OutStream stream, aos.apib.Base obj) {
         aos.jack.sim.time.TimeConsoleInit test = (aos.jack.sim.time.TimeConsoleInit) obj;
         int idx = -1;
         while ((idx = stream.nextField(idx, this)) >= 0)
            switch (idx) {
            case 0:
               stream.putString(test.title, idx, __def.title, this);
               break;
            case 1:
               stream.putString(test.font, idx, __def.font, this);
               break;
            case 2:
               stream.putInt(test.x, idx, __def.x, this);
               break;
            case 3:
               stream.putInt(test.y, idx, __def.y, this);
               break;
            case 4:
               stream.putInt(test.width, idx, __def.width, this);
               break;
            case 5:
               stream.putInt(test.height, idx, __def.height, this);
               break;
            case 6:
               stream.putLong(test.interval, idx, __def.interval, this);
               break;
            case 7:
               stream.putBool(test.stopped_at_start, idx,
                     __def.stopped_at_start, this);
               break;
            case 8:
               stream.putBool(test.exit_on_close, idx, __def.exit_on_close, this);
               break;
            case 9:
               stream.putBool(test.enabled, idx, __def.enabled, this);
               break;
            case 10:
               stream.writeBaseClasses(obj, this);
               break;
            default:
               // Every index from 0 to 10 has a case, so only indices outside that range reach
               // this branch; they are reported and abort the write.
               if (idx < 0 || idx > 10) {
                  stream
                        .error("Writer for TimeConsoleInit: illegal field number:"
                              + idx);
                  return false;
               }
            }
         return true;
      }

      /**
       * Compares each field with the default instance: primitives directly, and strings first by
       * reference, then by null, then by equals.
       */
      public boolean isDefault(aos.apib.Base test) {
         aos.jack.sim.time.TimeConsoleInit t = (aos.jack.sim.time.TimeConsoleInit) test;
         // A title read from a stream as "Time Console" is a different String object but passes
         // equals, so it still counts as default.
         if (t.title != __def.title) {
            if (t.title == null)
               return false;
            else if (__def.title == null)
               return false;
            else if (!t.title.equals(__def.title))
               return false;

         }
         if (t.font != __def.font) {
            if (t.font == null)
               return false;
            else if (__def.font == null)
               return false;
            else if (!t.font.equals(__def.font))
               return false;

         }
         if (t.x != __def.x)
            return false;
         if (t.y != __def.y)
            return false;
         if (t.width != __def.width)
            return false;
         if (t.height != __def.height)
            return false;
         if (t.interval != __def.interval)
            return false;
         if (t.stopped_at_start != __def.stopped_at_start)
            return false;
         if (t.exit_on_close != __def.exit_on_close)
            return false;
         if (t.enabled != __def.enabled)
            return false;
         // With exactly one base streamer the result also depends on the base fields; with none or
         // several, the fields here decide alone.
         if (baseclasses != null && baseclasses.length == 1)
            return baseclasses[0].isDefault(test);
         return true;
      }

      /**
       * No field here is checked, so the work is passed on only when there is exactly one base
       * streamer.
       */
      public void findNonApib(aos.apib.OutStream stream, aos.apib.Base test) {
         aos.jack.sim.time.TimeConsoleInit t = (aos.jack.sim.time.TimeConsoleInit) test;
         if (baseclasses != null && baseclasses.length == 1)
            baseclasses[0].findNonApib(stream, test);
      }
   }
}
