/*
 * Defines a message event that carries a simulation time and a control mode. Its factory methods
 * each build a new event initialised from the receiver and set the mode, the time and a readable
 * message. The mode values are public static ints from BEGIN 0 to STOPPING 5; RuntimeControl
 * copies them, and ready accepts any mode from its caller. The nested apib streamer lists ten
 * fields, but it writes and default-checks only time and mode. Reading also accepts the six mode
 * constants and assigns them to the static fields. Equality and hashing go through apib Util.
 */
package aos.jack.sim.time;

import aos.jack.sim.run.TimeInit;
import aos.util.ToObject;

public class TimeControl extends aos.jack.jak.event.MessageEvent implements aos.apib.Base, java.io.Serializable {

   /**
    * Created when the class loads; its constructor registers it under "TimeControl".
    */
   public static final aos.jack.sim.time.TimeControl.__SS streamer = new aos.jack.sim.time.TimeControl.__SS();

   /** The time of the new timestep */
   public long              time;

   /** The control mode */
   public int               mode;

   /**
    * The mode values are non-final, and readField can overwrite them from a stream, which changes
    * them for every TimeControl; RuntimeControl keeps the copies it made when it was loaded.
    */
   public static int        BEGIN    = 0;

   public static int        STEP     = 1;

   public static int        END      = 2;

   public static int        WAITED   = 3;

   public static int        SETUP    = 4;

   public static int                        STOPPING = 5;
   /**
    * This order must match getVariable: 0 is time, 1 is mode and 2 to 7 are the six constants.
    */
   static final String[]    VARIABLE_NAMES          = {"time", "mode",
                                                      "BEGIN", "STEP", "END",
                                                      "WAITED", "SETUP",
                                                      "STOPPING"     };

   static final String[]    VARIABLE_TYPES          = {"long", "int", "int",
                                                      "int", "int", "int",
                                                      "int", "int"   };

   public String getDocumentation() {
      return "/**\n" + " * \n" + " */\n";
   }

   /**
    * Copies mode, message and time from m onto a new event that init prepared from the receiver; a
    * null m fails with NullPointerException in forward_body.
    */
   public aos.jack.sim.time.TimeControl forward(aos.jack.sim.time.TimeControl m) {
      aos.jack.sim.time.TimeControl $ = new aos.jack.sim.time.TimeControl();
      $.init(this);
      return $.forward_body(m);
   }

   private aos.jack.sim.time.TimeControl forward_body(aos.jack.sim.time.TimeControl m) {
      mode = m.mode;
      message = m.message;
      time = m.time;
      
      return this;
   }

   /**
    * setup, begin and end differ only in the mode and the fixed message they set; each stores the
    * time exactly as given.
    */
   public aos.jack.sim.time.TimeControl setup(long time) {
      aos.jack.sim.time.TimeControl $ = new aos.jack.sim.time.TimeControl();
      $.init(this);
      return $.setup_body(time);
   }

   private aos.jack.sim.time.TimeControl setup_body(long time) {
      mode = SETUP;
      this.time = time;
      message = "TimeControl[SETUP]";
      return this;
   }

   public aos.jack.sim.time.TimeControl begin(long time) {
      aos.jack.sim.time.TimeControl $ = new aos.jack.sim.time.TimeControl();
      $.init(this);
      return $.begin_body(time);
   }

   private aos.jack.sim.time.TimeControl begin_body(long time) {
      mode = BEGIN;
      this.time = time;
      message = "TimeControl[BEGIN]";
      return this;
   }

   public aos.jack.sim.time.TimeControl end(long time) {
      aos.jack.sim.time.TimeControl $ = new aos.jack.sim.time.TimeControl();
      $.init(this);
      return $.end_body(time);
   }

   private aos.jack.sim.time.TimeControl end_body(long time) {
      mode = END;
      this.time = time;
      message = "TimeControl[END]";
      return this;
   }

   /**
    * Marks a STEP and renders the time through TimeInit.toString into the message, giving
    * "TimeControl[STEP: " followed by that text and "]".
    */
   public aos.jack.sim.time.TimeControl newTime(long time) {
      aos.jack.sim.time.TimeControl $ = new aos.jack.sim.time.TimeControl();
      $.init(this);
      return $.newTime_body(time);
   }

   private aos.jack.sim.time.TimeControl newTime_body(long time) {
      mode = STEP;
      this.time = time;
      message = "TimeControl[STEP: "
            + TimeInit.toString(this.time) + "]";
      return this;
   }

   /**
    * Sets any mode with time 0, and the message shows the mode as a number, so ready(WAITED) reads
    * "TimeControl[READY(3)]".
    */
   public aos.jack.sim.time.TimeControl ready(int mode) {
      aos.jack.sim.time.TimeControl $ = new aos.jack.sim.time.TimeControl();
      $.init(this);
      return $.ready_body(mode);
   }

   private aos.jack.sim.time.TimeControl ready_body(int mode) {
      this.mode = mode;
      this.time = 0;
      message = "TimeControl[READY(" + this.mode + ")]";
      return this;
   }

   public aos.jack.sim.time.TimeControl ready(int mode, long time) {
      aos.jack.sim.time.TimeControl $ = new aos.jack.sim.time.TimeControl();
      $.init(this);
      return $.ready_body(mode, time);
   }

   private aos.jack.sim.time.TimeControl ready_body(int mode, long time) {
      this.mode = mode;
      this.time = time;
      // A negative time prints as "-- " instead of a formatted time; for example, ready(END, -1)
      // gives "TimeControl[READY(2): -- ]".
      message = "TimeControl[READY("
            + this.mode
            + "): "
            + (this.time < 0 ? "-- " : TimeInit
                  .toString(this.time)) + "]";
      return this;
   }

   public String stateInfo() {
      return "aos/jack/sim/time/TimeControl.event" + "" + " ["
            + super.stateInfo() + "]";
   }

   public String[] variableNames() {
      return VARIABLE_NAMES;
   }

   public String[] variableTypes() {
      return VARIABLE_TYPES;
   }

   /**
    * Indices follow VARIABLE_NAMES: 0 is time, 1 is mode and 2 to 7 are the constants; anything
    * else throws IndexOutOfBoundsException.
    */
   public Object getVariable(int idx) {
      switch (idx) {
      case 0:
         return ToObject.box(time);
      case 1:
         return ToObject.box(mode);
      case 2:
         return ToObject.box(BEGIN);
      case 3:
         return ToObject.box(STEP);
      case 4:
         return ToObject.box(END);
      case 5:
         return ToObject.box(WAITED);
      case 6:
         return ToObject.box(SETUP);
      case 7:
         return ToObject.box(STOPPING);
      }
      throw new IndexOutOfBoundsException("Event " + this
            + " does not have variable number " + idx);

   }

   public aos.apib.StreamerSupport  getStreamer() {
      return streamer;
   }

   /**
    * Makes sure the streamer is set up before Util.hashCode is applied to this event.
    */
   public int hashCode() {
      streamer.setup();
      return aos.apib.Util.hashCode(this);
   }

   /**
    * Any object that is not an apib Base is unequal; apib objects are compared through
    * Util.equals.
    */
   public boolean equals(Object o) {
      if (!(o instanceof aos.apib.Base))
         return false;
      else
         return aos.apib.Util.equals(this, (aos.apib.Base) o);
   }

   /**
    * setup sets its done flag before it calls newInstance, so a constructor call reached from
    * inside setup returns at once; defaults are applied only when StreamerSupport is initialized.
    */
   public TimeControl() {
      streamer.setup();

      getStreamer();
      if (!aos.apib.StreamerSupport.initialized)
         return;
      __init__TimeControl();
   }
   /**
    * The body is empty, so time and mode stay 0; a bare event, like the streamer's default
    * instance, has mode BEGIN and time 0.
    */
   void __init__TimeControl() {

   }

   /**
    * The streamer has ten fields: time and mode are per-instance, while the six mode constants and
    * two event metadata arrays are flagged static.
    */
   static class __SS extends aos.apib.StreamerSupport {

      aos.jack.sim.time.TimeControl __def;

      public aos.apib.Base getDefaultInstance() {
         return __def;
      }

      /**
       * Indices 8 and 9 name event metadata arrays that neither readField nor write handles by a
       * case of their own.
       */
      private String[]                         fieldNames      = {":time",
                                                                ":mode",
                                                                ":BEGIN",
                                                                ":STEP",
                                                                ":END",
                                                                ":WAITED",
                                                                ":SETUP",
                                                                ":STOPPING",
                                                                ":__eventVariableNames",
                                                                ":__eventVariableTypes" };

      private String[]                         displayNames    = {":time",
                                                                ":mode",
                                                                ":BEGIN",
                                                                ":STEP",
                                                                ":END",
                                                                ":WAITED",
                                                                ":SETUP",
                                                                ":STOPPING",
                                                                ":__eventVariableNames",
                                                                ":__eventVariableTypes" };

      private boolean[]                        fieldTransient  = new boolean[10];

      /**
       * These flags line up with fieldNames by index, so only time and mode are marked as instance
       * fields.
       */
      private boolean[]                        fieldStatic     = {false, false,
                                                                true, true,
                                                                true, true,
                                                                true, true,
                                                                true, true };

      private boolean[]                        fieldHidden     = {false, false,
                                                                false, false,
                                                                false, false,
                                                                false, false,
                                                                false, false   };

      // apib field type codes: 4 = long, 3 = int, 14 = string array
      private int[]                            fieldTypes      = {
                                                                4,
                                                                3,
                                                                3,
                                                                3,
                                                                3,
                                                                3,
                                                                3,
                                                                3,
                                                                14,
                                                                14        };

      private aos.apib.EnumInfo[]              fieldEnumInfos  = {null, null,
                                                                null, null,
                                                                null, null,
                                                                null, null,
                                                                null, null      };

      private String[]                         fieldComments   = {null, null,
                                                                null, null,
                                                                null, null,
                                                                null, null,
                                                                null, null, 	};

      private aos.apib.StreamerSupport[][]     allowed         = {null, null,
                                                                null, null,
                                                                null, null,
                                                                null, null,
                                                                null, null,		};

      /**
       * Subtypes are given only for the two string-array metadata fields at indices 8 and 9.
       */
      private String[]                         fieldSubtypes   = {null, null,
                                                                null, null,
                                                                null, null,
                                                                null, null,
                                                                "java.lang.String[]",
                                                                "java.lang.String[]",};

      /**
       * Publishes the parallel arrays through the inherited fields and registers this streamer by
       * type name; each array must hold ten entries to match the shared indices.
       */
      public __SS() {
         __type = "TimeControl";
         __icon = null;
         __comment = "Auto generated by the JACK Agents Compiler";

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

      private boolean setup_done = false;

      /**
       * Runs its body only once; the flag is set before newInstance so that a re-entrant call from
       * the constructor returns early.
       */
      protected void setup() {
         if (setup_done)
            return;
         setup_done = true;
         __def = (aos.jack.sim.time.TimeControl) newInstance();
         setStreamedType(__def.getClass());
         baseclasses = aos.apib.StreamerSupport
               .findBaseStreamer(__def.getClass());
      }

      /**
       * Re-applies the defaults to the default instance; since __init__TimeControl is empty, this
       * adds nothing beyond what setup already did.
       */
      protected void init() {

         setup();

         __def.__init__TimeControl();

      }

      public boolean isDummy() {
         return false;
      }

      public aos.apib.Base new_instance() {
         return new aos.jack.sim.time.TimeControl();
      }

      public aos.apib.Base[] new_array(int size) {
         return new aos.jack.sim.time.TimeControl[size];
      }

      /**
       * Asks the stream for the next field index after idx until it returns a negative value, and
       * stops with false on the first failed field.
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
         // Indices above the field count go to the base streamer, shifted by length plus one; with
         // 10 names, index 13 becomes base field 2.
         if (idx > __field_names.length)
            return getBaseClassStreamer().readField(stream, obj,
                  idx - __field_names.length - 1);
         aos.jack.sim.time.TimeControl test = (aos.jack.sim.time.TimeControl) obj;
         // Cases 2 to 7 assign the static mode constants, so reading such a field changes the
         // value for the whole class, not just for obj.
         switch (idx) {
         case 0:
            test.time = stream.getLong();
            return true;
         case 1:
            test.mode = stream.getInt();
            return true;
         case 2:
            BEGIN = stream.getInt();
            return true;
         case 3:
            STEP = stream.getInt();
            return true;
         case 4:
            END = stream.getInt();
            return true;
         case 5:
            WAITED = stream.getInt();
            return true;
         case 6:
            SETUP = stream.getInt();
            return true;
         case 7:
            STOPPING = stream.getInt();
            return true;
         case 10:
            stream.readBaseClasses(obj, this, 0);
            return true;
         }
         // Indices 8 and 9 have no case and are accepted here without reading anything; a negative
         // index falls through to the error below.
         if (idx >= 0 && idx <= 10)
            return true;
         stream.error("Reader for TimeControl: illegal field number:" + idx);
         return false;
      }

      /**
       * Writes only time, mode and the base class data; indices 2 to 9 reach default and are
       * skipped without error, so this method never writes the mode constants.
       */
      public boolean write(aos.apib.OutStream stream, aos.apib.Base obj) {
         aos.jack.sim.time.TimeControl test = (aos.jack.sim.time.TimeControl) obj;
         int idx = -1;
         while ((idx = stream.nextField(idx, this)) >= 0)
            switch (idx) {
            case 0:
               stream.putLong(test.time, idx, __def.time, this);
               break;
            case 1:
               stream.putInt(test.mode, idx, __def.mode, this);
               break;
            case 10:
               stream.writeBaseClasses(obj, this);
               break;
            default:
               if (idx < 0 || idx > 10) {
                  stream
                        .error("Writer for TimeControl: illegal field number:"
                              + idx);
                  return false;
               }
            }
         return true;
      }

      /**
       * Only time and mode are compared, and the static fields are ignored; base fields count only
       * when there is exactly one base streamer.
       */
      public boolean isDefault(aos.apib.Base test) {
         aos.jack.sim.time.TimeControl t = (aos.jack.sim.time.TimeControl) test;
         if (t.time != __def.time)
            return false;
         if (t.mode != __def.mode)
            return false;
         if (baseclasses != null && baseclasses.length == 1)
            return baseclasses[0].isDefault(test);
         return true;
      }

      /**
       * No field here is checked, so the work is passed on only when there is exactly one base
       * streamer.
       */
      public void findNonApib(aos.apib.OutStream stream, aos.apib.Base test) {
         aos.jack.sim.time.TimeControl t = (aos.jack.sim.time.TimeControl) test;
         if (baseclasses != null && baseclasses.length == 1)
            baseclasses[0].findNonApib(stream, test);
      }
   }
}
