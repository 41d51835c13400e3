/*
 * Defines an inference goal event that carries one control mode. The factory methods begin, setup,
 * step and end each build a new event initialised from the receiver and stamp their own mode on
 * it. The mode constants are copied from TimeControl, so a TimeControl mode can be passed to
 * create and mapped to the matching factory. variableNames, variableTypes and getVariable expose
 * the fields by index in one shared order.
 */
package aos.jack.sim.time;

import aos.util.ToObject;

public class RuntimeControl extends aos.jack.jak.event.InferenceGoalEvent {

   /**
    * Not set by any factory in this class; getVariable exposes it as variable 0.
    */
   public aos.jack.jak.event.MessageEvent   msg;

   /** The control mode */
   public int                               mode;

   /**
    * These values are copied from TimeControl when this class is loaded and are non-final, so a
    * later change to either class's value does not reach the other.
    */
   public static int                        BEGIN = aos.jack.sim.time.TimeControl.BEGIN;

   public static int                        STEP  = aos.jack.sim.time.TimeControl.STEP;

   public static int                        END   = aos.jack.sim.time.TimeControl.END;

   public static int                        SETUP = aos.jack.sim.time.TimeControl.SETUP;
   private static final String[]            VARIABLE_NAMES = {
         "msg", "mode", "BEGIN", "STEP", "END", "SETUP"
                                                          };

   private static final String[]            VARIABLE_TYPES = {
         "MessageEvent", "int", "int", "int", "int", "int"
                                                          };

   /**
    * Maps a TimeControl mode to a new event with the same mode; an unmatched mode such as WAITED
    * (3) or STOPPING (5) prints a stack trace and falls back to a STEP event instead of throwing.
    */
   RuntimeControl create(int mode) {
      if (mode == aos.jack.sim.time.TimeControl.BEGIN)
         return begin();
      if (mode == aos.jack.sim.time.TimeControl.SETUP)
         return setup();
      if (mode == aos.jack.sim.time.TimeControl.END)
         return end();
      if (mode == aos.jack.sim.time.TimeControl.STEP)
         return step();
      new Error("RuntimeControl.create unknown mode " + mode).printStackTrace();

      return step();
   }

   public String getDocumentation() {
      return "/**\n" + " * \n" + " */\n";
   }

   public RuntimeControl begin() {
      // The mode is set on the new instance that init prepared from the receiver, so the
      // receiver's own mode is left unchanged.
      RuntimeControl $ = new RuntimeControl();
      $.init(this);
      return $.begin_body();
   }

   private RuntimeControl begin_body() {
      mode = BEGIN;
      return this;
   }

   public RuntimeControl setup() {
      RuntimeControl $ = new RuntimeControl();
      $.init(this);
      return $.setup_body();
   }

   private RuntimeControl setup_body() {
      mode = SETUP;
      return this;
   }

   public RuntimeControl step() {
      RuntimeControl $ = new RuntimeControl();
      $.init(this);
      return $.step_body();
   }

   private RuntimeControl step_body() {
      mode = STEP;
      return this;
   }

   public RuntimeControl end() {
      RuntimeControl $ = new RuntimeControl();
      $.init(this);
      return $.end_body();
   }

   private RuntimeControl end_body() {
      mode = END;
      return this;
   }

   public String stateInfo() {
      return "aos/jack/sim/time/RuntimeControl.event" + "" + " ["
            + super.stateInfo() + "]";
   }

   public String[] variableNames() {
      return VARIABLE_NAMES;
   }

   public String[] variableTypes() {
      return VARIABLE_TYPES;
   }

   /**
    * Indices follow VARIABLE_NAMES: 0 is msg, 1 is mode and 2 to 5 are the constants; any other
    * index throws IndexOutOfBoundsException.
    */
   public Object getVariable(int idx) {
      switch (idx) {
      case 0:
         return ToObject.box(msg);
      case 1:
         return ToObject.box(mode);
      case 2:
         return ToObject.box(BEGIN);
      case 3:
         return ToObject.box(STEP);
      case 4:
         return ToObject.box(END);
      case 5:
         return ToObject.box(SETUP);
      }
      throw new IndexOutOfBoundsException("Event " + this
            + " does not have variable number " + idx);

   }
}
