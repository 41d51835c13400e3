/*
 * Runs the simulation clock as an agent plan that handles a TimeControl event whose mode is BEGIN.
 * The body reasoning method reads the start time and announces setup and begin through handShake.
 * It then repeats timeControlStep until a step fails, and finally announces end, unless keep_alive
 * sends it back into the loop. handShake sends one TimeControl message to the TimeStepping
 * dispatcher, first waiting for user control when the user holds it, and resends while the reply's
 * mode is WAITED. timeControlStep asks for the next time, advances when, and then waits either
 * until the matching real time or for a fixed delay. The plan fields when, offset and response are
 * shared by all three methods, while reportTime keeps its own running figures in lastWhen,
 * lastReal, sumReal and firstWhen.
 */
package aos.jack.sim.time;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.sim.run.Loader;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

/**
The TimeControlLoop provides control of the simulation clock
synchronised with all TimeManaged entities.
*/
public class TimeControlLoop extends Plan implements GCodeProvider {

/**
 * Encoded plan description that getGCodeString returns as is and getGCode decodes; nothing else in
 * this class reads it.
 */
private static final String encodedPlanData =
"H4sIAAAAAAAAAJVXzW8cSRWfXcD2NMuCzcYsX7uVSTaZie2eZJflYx2bOLGdOPgL29EiEFg10zUzHfd0d7prxrZYH5A4InFAaP8BrtyRuAInJA4cuMMFOHEAiQtafq+qurt6ZhzCSD931av3Ve+9elV+9/x6pVKZP6lUPo5vxf0Iv4r+vWTwsqF9zHxfpnFFC3zC8EyZ77RZnwGqhs8BPgm88pH5VfIE9sRSSMqmXyJ1nzIrRHkV+DTwGWAWmAM+a9S/BlyhfQCfA14HPg98Afgi8CXgy9n2LDcyN5WLhvZGxQxeyTx4NdtZYT6jZE68piiXqb9iqX+zkvlJEq9nIRgVLXlvaKxitvEGib55mSixXQVqwDVDo3nleib61mWiN4CbQN0SrZVEG5ko7f4WsJAniyiLwFKJ4gJNTTGity2Dd6zx29b4HWv8FWv8rjX+qvmSla8BXy/Z/QbwXomyDNwtUVaA1RLlm8C9EmUNuF+iPADWS5QNYLNEeQg8KlG2gMc55Vql/Ls+Mn9rZH5jZH7TnkyI64uMv2W+lOxtYAfYBfbMeMeMbexb+PZzsPOC2J2ASfoO0Bn+iT6AfjKFqptCZqeQqyn4PfVrg98Bfwf+gyCjWUzj1E2jGUwjdtOowOkfA78Ffg/8VR/OGTSSGcR+pgGgkmdQRzPfBdAPZ34E/BT4GfBz4BfAH4C/AP/GwYZsFTaqOKJVVFEVGa4iRtXvoJ/8BvgjugfhT2ga/0LTQBObxemfvQccAj5wCvwE+BCA/tlfAr8C4OPsn4F/oMWgLc6hz8xhH3PvAKi0uSfAUwDyc9A/9zc0GTS9K9jHPPrvPPjn4dc89jaP8ziP0zD/A+rz+wEPj/y+eBCFMomC7SiKeZQ2n/L2STP1+02JteYIg9uNIQU2l9hc4bmkZT1qv8fwZ9AXoeTSj8LmrVvOUU+wEXEWJ9HQ90TK2prIog6T4IO9QaAkWTuI2idOeh62e0kU+qnw2Kkve4wHgVK3A/tdEGHKl75IXeeW7eVzt+B2xRByPR56AZwoi+Vb2rB4xHCX94WnSK6XRPGBCMSQh22R0k7brBVFgeAhSzRd1i2lTAwbzg8dhl8i5CAJQXD7kSfYyopt3L2/8XBrd9m5cC5TevfuI+3P0XksVlfHFctkIEgBaRRnsq0/9QZ4NJ9mYOzCKdbsFdgWoVeKCaVWbXzbT6XLpUxSxSPbxHQoRRz7YXdywLNVt9vm8SA1wbZk8mg/4DFv+YEvzzFa61KclSkSkvxJKhLjUkoxGTM2wnC8BLnE7YaeMjounttVeV3nkh8I7r2f+FLwViDW7xebJU3bEfdEUjKbDMKmJh8vBeqbm9NkTaQCOuzxE5EPSqXxjMJf9TuszpTHPZ6apXqDNZC0KuXm3in35XEnSgwX/bHYlh3N1myyA9SqZBQShrD1Y5ZGjKdMRszvhlEilPyS348jOlE9HkgtGvBUHieCB2yFHRw9oMPnkhZsSkhyuA4r1Qun6kW5U1QFdSa56/lpzGW7J5JF9ozcGXX6mZuIOPCFp72t6opNY6QDh4DZEWmAGSYPwH+e2Tzt+YFAhDKRiYfn/bWto411Un/hyIJOtTYyrRcxh/NDkbQQDLbKbhcBlyIISPkmjvh5ndV2xWnWnBA2FV4/ZbXF054ImfGySDCTbTcUpypsTLMoptx/pWB1hd0GEUnb5D5aIBpgcopG5xjfytx3M0UjHsK5NSlFP5aU5H40FKyFEmV+qN0EsbZYVqX8ZSLApo0ypXqlbFFvKosSlYYWzmSCKOwySjEElfwSuniHqm/JHIAJBUSC44G/o7VWD89T7MQVSeLGiR/KIMTuDqgodUHjMqCbosYWtOEFDPupW8tr6sKyoDhUUqHZqkXekSLZ8YPAT+tlxxdLfpucmUBlTnsi4OflWvk/97MZJW3UkFZkdpMrvmxHlv/gi3F2sx1kopOc1wounFbknRN04We3SifgXbpBV1iHY4sw2PETdAFTDOaD7KluXG9MSKdJeF4Al+Vd15FVRnnwuOr0pzwJcR/UEbPakxQjltdb8QLQ7wL1CDB2ETpImIkKnQqKwNXmZUEsF/pl5tYO1/Ynm+qMpwti5YRNsOqM9gO4OIitbkDN+pBoOKmej9fQAGWePWZGhVui64cjwlshWDkZZt0kGsQpTMJZ1OLy8mhxjvY/U5/jFVClV4Ef0ktg7EBdxaZPhIiPYXRIjQDsLeTpxD7XVzOddOrK0UYX3Tt6tLX7kO3sHWywoz22voeaaQ0ks9SirSJU1gkonNQvFOpKL6R44wwBCrtaUzme6uIqGvOFk78I0ORV+ZYIuOpdKmUKeb4wkH7gyh4C4LlHPD15PAjbVDbEoNb28UwUCaUzJ+mDYe7Xp3zINRnPD1HMNkI8oBNVgqrH6vq2hsuO7r3wPx8sO/arImvkk2hGWl34uYp8xtSlVNDoHJZnFkc66BcM2cRaL/rJyFTzDCPfy++x0qR+KBM6lmeL+ppRLcO8Uyc11TOcwyxBroy0tK77LMMl/epaH6c8z6wi/K8HUn4MrGhhq+yDD1g2KVYmXOUwnN3Q6vSVepfyAF1H8izO6rNUqDQnJs/EworFbxYnhA8ndXIAdaemFvc93fY6SdRfjwZ4INfrrO6pUSNr/nkNNVgTvGTNYrIcbyyyt5Xa5gtoLYpmotp8r6QUISV9NRXEVIeHht+vFbehk792rXtuuaBaoVVtdgdNviVQQKY2CmfHCMYp5i2ip0sW5hWrGVOo1YxWiXqZZyThn4EldXEhiLO9Tp3ddG9myyEl845VYeClV8iNGxAIRNiVPbT1JU22nomp0pgOWqkxeHuReBZYWITE+v8xHWuG6H331/a3jum/QDU4wj+NavAYHUsNNvE6PxCdfPWa/f8Vnm9pRG16R8he5OVM234o/gt+PX0EaxYAAA==";

  /**
   * Prints the label and TimeInit's text form of the time to standard error, with no speed
   * figures.
   */
  void tellTime(String s, long t) {
    System.err.println(s+aos.jack.sim.run.TimeInit.toString(t));
  }

  /**
   * Prints the label and time plus two speed ratios. The first is the simulated advance since the
   * previous call divided by the RTClock time elapsed since then. The second is the advance since
   * firstWhen divided by sumReal. Both ratios use the field when, not t. Example: when rose by
   * 5000 while RTClock moved 1000, which prints "5.0"; if when is 20000 past firstWhen and sumReal
   * is 8000, the second figure is "2.5".
   */
  void reportTime(String s, long t) {
    long curtime = aos.util.timer.RTClock.timer.getTime();

    // A ratio needs an earlier reading and a nonzero interval. On the first call lastReal is still
    // 0, and an unchanged clock would give a zero divisor, so both cases fall back to tellTime.
    if(lastReal != 0 && curtime != lastReal) {
      long rratio = curtime - lastReal;
      // sumReal grows only by intervals that were actually measured, so the cumulative ratio
      // starts counting from the second call.
      sumReal += rratio;
      System.err.println(s+
        aos.jack.sim.run.TimeInit.toString(t) + " [" +
        truncateDigits(((double)when - lastWhen)/rratio,2) +
        "/" +
        truncateDigits(((double)when - firstWhen)/sumReal,2) +
        " times real time]");
    } else {
      tellTime(s, t);
    }
    // Both readings are stored on the fallback path too, so the next call measures from this
    // point.
    lastWhen = when;
    lastReal = curtime;
  }

  /** Formats @theValue@ with at most @n@ fractional digits, cut off rather than rounded. */
  String truncateDigits(double theValue, int n) {
    String v = Double.toString(theValue);
    int i = v.indexOf('.');
    // n is raised by one so the decimal point is counted in the kept length. Example: "3.14159"
    // with n = 2 gives i = 1 and n = 3; there are 6 characters from the point, which is more than
    // 3, so the result is substring(0,4) = "3.14". A value such as "5.0" is returned unchanged.
    n++;
    // Text without a '.' (i is -1), or one that starts with it, is returned untouched.
    if(i > 0 && v.length() - i > n)
      v = v.substring(0,i+n);
    return v;
  }

  /**
   * Simulated start time minus the Loader.timer reading at start, set once in body. Subtracting it
   * from a simulated time gives the Loader.timer reading that the simulated time should line up
   * with.
   */
  long offset;

  /**
   * Current simulated time. body sets it from the agent timer, and timeControlStep advances it
   * only when the reply's time is not earlier.
   */
  long when;
  /**
   * Reply to the most recent handShake message; timeControlStep reads its time as soon as its
   * handShake subtask has passed.
   */
  TimeControl response;

  /**
   * Running figures for reportTime; firstWhen is the simulated start, set together with when in
   * body.
   */
  long lastWhen;
  long lastReal;
  long sumReal;
  long firstWhen;

  /**
   * init_sentinel looks up ev and tc by the same TimeControl event type. A per-event instance then
   * replaces ev with the triggering event, while tc builds the outgoing setup, begin, newTime and
   * end messages.
   */
  public TimeControl ev;
  public TimeControl tc;
  /**
   * The TimeStepping interface from the namespace; it supplies the dispatcher plus the verbose,
   * realtime, delay and keep_alive settings read by the state machines.
   */
  public TimeStepping ta;
  public UserTimeConsole user;
  public Loader loader;


/**
 * Exception maps passed to handleException by each state machine; all three are left null here.
 */
private static ExMap[] __exMap_handShake = null;
/**
 * Tables read by stateInfo: entries 0 and 1 name the source and the method, and entry k labels
 * state k + 8.
 */
private static String[] __tt__handShake = {"aos/jack/sim/time/TimeControlLoop.plan", "handShake", "89", "90", "93", "96", "97", "98", "100", "86"};
private static ExMap[] __exMap_timeControlStep = null;
private static String[] __tt__timeControlStep = {"aos/jack/sim/time/TimeControlLoop.plan", "timeControlStep", "106", "107", "109", "110", "113", "114", "116", "118", "119", "120", "121", "123", "124", "125", "126", "127", "129", "103"};
private static ExMap[] __exMap_body = null;
private static String[] __tt__body = {"aos/jack/sim/time/TimeControlLoop.plan", "body", "136", "137", "138", "140", "141", "145", "150", "151", "154", "155", "156", "158", "159", "160", "161", "162", "164", "165", "133"};

/**
 * Plan variable names, indexed the same way as getVariable; varTypes pairs with this array by
 * position.
 */
private static final String[] varNames = {
   "offset", "when", "response" , "last_when", "last_real", "sum_real", "first_when", "ev", "tc", "ta", "user", "loader",   };

private static final String[] varTypes = {
   "long", "long" , "aos.jack.sim.time.TimeControl", "long", "long", "long" , "long", "TimeControl", "aos.jack.sim.time.TimeControl", "aos.jack.sim.time.TimeStepping", "aos.jack.sim.time.UserTimeConsole", "Loader",   };

/**
 * Reasoning method names, merged with the superclass list in reasoningMethods.
 */
private static final String[] reasoningMethodNames = {"body", "handShake", "timeControlStep",};
/**
 * Per-method local variable names and types, returned by the inner classes' variableNames,
 * variableTypes and variableLocalNames.
 */
private static final String[] handShakeVarNameList = {"q",};
private static final String[] handShakeVarTypeNames = {"TimeControl",};
private static final String[] handShakeLocalNameList = {"q",};
private static final String[] timeControlStepVarNameList = {"wait",};
private static final String[] timeControlStepVarTypeList = {"long",};
private static final String[] timeControlStepLocalNameList = {"__local__2_0",};
private static final String[] bodyVarNameList = {"flagged",};
private static final String[] bodyVarTypeList = {"boolean",};
private static final String[] bodyLocalNameList = {"__local__3_0",};
/**
 * Cached TimeStepping Class, so the per-task constructor calls class$ only while this is still
 * null.
 */
static Class timeStepClass;

  /**
   * Only a TimeControl event in BEGIN mode starts this plan; every other mode is rejected.
   */
  static boolean relevant(final TimeControl ev ) {
    if(!(ev.mode == aos.jack.sim.time.TimeControl.BEGIN )) { return false; }
    return true;
  }



     public String getGCodeString() {
      return encodedPlanData;
     }
     /**
      * Decodes the encoded description against tyd; an IOException is printed and null is
      * returned, so callers must expect null.
      */
     public Base getGCode(TypeDict tyd) {
      try {
       return JacobUtils.decodeFromString(encodedPlanData, tyd);
      } catch(java.io.IOException e) { e.printStackTrace(); return null; }
     }


     /**
      * Returns the same text as the class comment.
      */
     public String getDocumentation() { return "/**\n" +
"The TimeControlLoop provides control of the simulation clock\n" +
"synchronised with all TimeManaged entities.\n" +
"*/\n";
    }


/**
 * Prototype instance; its event and named-object fields are filled by init_sentinel before any
 * per-task copy is made.
 */
public TimeControlLoop() { super(); }

  /**
   * Per-task constructor: takes the agent, the namespace and the bound fields from the prototype
   * __current and attaches the given task and its logic. ta is not copied; it is fetched from the
   * namespace each time.
   */
  private TimeControlLoop(Task __task, TimeControlLoop __current) {
    this.__agent = __current.__agent;
    this.__ns = __current.__ns;
    this.__planTask = __task;
    this.__logic = __task.logic;
this.ev = __current.ev;
this.tc = __current.tc;
this.ta = (TimeStepping)__ns.getIF(timeStepClass != null ? timeStepClass : (timeStepClass = class$("aos.jack.sim.time.TimeStepping")));
this.user = __current.user;
this.loader = __current.loader;
  }



  /**
   * Binds the prototype's fields. At the first missing item it warns and returns false, and the
   * later lookups are skipped. ta is left out here because each per-task instance fetches it.
   */
  public boolean init_sentinel(NameSpace __ns ) {
    this.ev = (TimeControl)__ns.findEvent("aos.jack.sim.time.TimeControl");

    if(ev == null) {
      warning("TimeControl ev:" +
          " is not found in the capability/agent this plan comes from");
      return false;
    }

    // Same lookup as ev, so both fields start out referring to the same TimeControl event.
    this.tc = (TimeControl)__ns.findEvent("aos.jack.sim.time.TimeControl");

    if(tc == null) {
      warning("TimeControl tc:" +
          " is not found in the capability/agent this plan comes from");
      return false;
    }

    this.user = (UserTimeConsole)lookupNamedObject("user", "aos.jack.sim.time.UserTimeConsole", 0);

    if(user == null) {
      warning("UserTimeConsole user:" +
          " is not found in the capability/agent this plan comes from");
      return false;
    }

    this.loader = (Loader)lookupNamedObject("loader", "aos.jack.sim.run.Loader", 0);

    if(loader == null) {
      warning("Loader loader:" +
          " is not found in the capability/agent this plan comes from");
      return false;
    }


    return true;
  }



/**
 * No separate frozen copy is kept; freeze and unfreeze both hand back this instance.
 */
public Plan freeze() {
return this;
}

public Plan unfreeze() {

return this;
}

/**
 * No plan-level objects, cursors, FSMs or tests are defined, so every index here, and in the three
 * methods below, reports an error and returns null or false.
 */
public Object genObject(int __which)
  {
   switch(__which) {

    default:
      Jak.error("illegal Object Construction"); 
      return null;
   }
  }

  public Cursor genCursor(int __which) throws Exception
   {
    switch(__which) {

       default:
      Jak.error("illegal Cursor Construction"); 
      return null;
    }
  }

  public FSM genFSM(int __which) throws Exception
    {
     switch(__which) {

      default:
      Jak.error("illegal FSM Construction"); 
      return null;
    }
  }

public boolean testCondition(int __which) throws Exception {
      switch(__which) {
      default:
        Jak.error("illegal test Construction"); 
        return false;
      }
    }


  /**
   * Each call builds a new inner state machine bound to this plan instance. Locals such as q, wait
   * and flagged therefore belong to one call, while when, offset and response are shared.
   */
  public PlanFSM handShake(aos.jack.sim.time.TimeControl q ) {
    return this.new __handShakeFSM( q );
  }
  
  public PlanFSM timeControlStep( ) {
    return this.new __timeControlStepFSM( );
  }
  
  public PlanFSM body( ) {
    return this.new __bodyFSM( );
  }
  
  /**
   * Used by createPlan: copies the prototype, then rebinds ev to the event that triggered this
   * task.
   */
  private TimeControlLoop(aos.jack.sim.time.TimeControl ev, Task __task, TimeControlLoop __current) {
this(__task, __current);
    this.ev = ev;
  }

  protected Signature eventSignature(int index) { return ev.getSignature(index); }

  public String handledEvent() { return "aos.jack.sim.time.TimeControl"; }

  /**
   * Requires both an enabled namespace and a BEGIN-mode event; the cast assumes the event is a
   * TimeControl.
   */
  public boolean __relevant(Event ev) {
    if( __ns.isEnabled() && relevant((aos.jack.sim.time.TimeControl)ev) ) { 
      return true; 
    }
    return false;
  }

  /**
   * Other event types yield null; a TimeControl gets a new instance bound to that event and task.
   */
  public Plan createPlan(Event $ev, Task __task) {
    if(!( ($ev) instanceof aos.jack.sim.time.TimeControl)) {
      return null;
    } else {
      aos.jack.sim.time.TimeControl ev = (aos.jack.sim.time.TimeControl)$ev;


      return new TimeControlLoop(ev, __task, this);
    }

  }



  public String[] variableNames() { return varNames; }
  public String[] variableTypes() { return varTypes; }

  /**
   * Indices follow varNames; primitive fields are boxed, and any other index throws.
   */
  public Object getVariable(int num) {
    switch(num) {
    
    case 0 : return ToObject.box(offset );
    case 1 : return ToObject.box(when );
    case 2 : return ToObject.box(response );
    case 3 : return ToObject.box(lastWhen );
    case 4 : return ToObject.box(lastReal );
    case 5 : return ToObject.box(sumReal );
    case 6 : return ToObject.box(firstWhen );
    case 7 : return ToObject.box(ev);
    case 8 : return ToObject.box(tc);
    case 9 : return ToObject.box(ta);
    case 10 : return ToObject.box(user);
    case 11 : return ToObject.box(loader);

    default:
      throw new IndexOutOfBoundsException("Plan "+this
        + " does not have variable number " + num);
    }
  }

  public String[] reasoningMethods() { return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods()); }


/**
 * The context is unconditional: trueCursor is returned, so a relevant event always finds this plan
 * applicable.
 */
public Cursor context() {

  try {
          return Cursor.trueCursor ;
  }catch(Exception __e) {
          __e.printStackTrace();
          return Cursor.falseCursor;
  }

}

  /**
   * Turns a missing class into NoClassDefFoundError, so a missing TimeStepping class shows up when
   * a per-task instance is built.
   */
  static Class class$(String $name) {
    try { return Class.forName($name); }
    catch(ClassNotFoundException __ee) { throw new NoClassDefFoundError(__ee.getMessage()); }

  }
  /**
   * Static accessors through which the inner state machines reach their exception maps and tables.
   */
  static ExMap[] timeControlStepExMap() { return TimeControlLoop.__exMap_timeControlStep; }

  static String[] timeControlStepTt() { return __tt__timeControlStep; }
  static String[] timeControlStepVarNames() { return timeControlStepVarNameList; }
  static String[] timeControlStepVarTypes() { return timeControlStepVarTypeList; }
  static String[] timeControlStepLocalNames() { return timeControlStepLocalNameList; }
  static ExMap[] bodyExMap() { return TimeControlLoop.__exMap_body; }

  static String[] bodyTt() { return __tt__body; }
  static String[] bodyVarNames() { return bodyVarNameList; }
  static String[] bodyVarTypes() { return bodyVarTypeList; }
  static String[] bodyLocalNames() { return bodyLocalNameList; }
  static ExMap[] handShakeExMap() { return TimeControlLoop.__exMap_handShake; }

  static String[] handShakeTt() { return __tt__handShake; }
  static String[] handShakeVarNames() { return handShakeVarNameList; }
  static String[] handShakeVarTypes() { return handShakeVarTypeNames; }
  static String[] handShakeLocalNames() { return handShakeLocalNameList; }
/**
 * State machine for one message exchange; q is the message sent, and its reply ends up in
 * response.
 */
class __handShakeFSM extends PlanFSM implements Generator  {
   public String methodName() { return "handShake"; }
   TimeControl q;

   private int __breakLevel;

  
  /**
   * Each pass rethrows any stored throwable, logs the state when debug bit 0x80 is set, and spends
   * one unit of the task's step budget, asking the agent to change focus when the budget reaches
   * zero. The loop runs until the agent is changing focus and then returns 5.
   */
  public int run(int $from) throws Throwable {
do {
try {
  if(__tothrow != null) {
    throw __tothrow;
  }
    if((Jak.debugging & 0x80) != 0) {
    LogMsg.log(this, 128, "" + __task + "-TimeControlLoop.handShake:"+ java.lang.Integer.toString(__state));
    }
    if(__task.nsteps > 0) { 
      __task.nsteps--;
      if(__task.nsteps == 0) {
        agent.changeFocus();
      }
    }

// States below 10 are handled by stdrun; this machine carries on only when stdrun returns 5 and no
// focus change is under way.
if(__state < 10) { 
   $from = super.stdrun(TimeControlLoop.this, $from); if($from != 5 || agent.changing_focus) { return $from; }

} else {

__curstate = __state;
switch(__state) {
case 10:
  __breakLevel = 0;
  // When the user holds control, the send waits until it is released; otherwise the message goes
  // out at once.
  if(user.hasControl() )  { __state = 11; break;}
  __state = 13;
  break;
case 11:
  __breakLevel = 2;
  // Index 0 selects user.userControl() in genCursor. The state is negated while the subtask runs,
  // and returning 6 hands control to the task; a pass resumes at 12, a failure at 4.
  __task.push(new WaitForFSM(getAgent(), __task, this, 0));
  __state = -__state;
  __subtask_pass = 12;
  __subtask_fail = 4;
  return 6;
case 12:
  __state = 13;
  // Resetting lastReal to now means reportTime's next ratio leaves out the real time the user held
  // control.
  lastReal =  aos.util.timer.RTClock.timer.getTime() ;
  break;
case 13:
  __breakLevel = 4;
  __state = 14;
  // After sending, state 14 waits on q.replied() (genCursor index 1) before the reply is read.
  agent.send(ta.dispatcher, q);
  break;
case 14:
  __task.push(new WaitForFSM(getAgent(), __task, this, 1));
  __state = -__state;
  __subtask_pass = 15;
  __subtask_fail = 4;
  return 6;
case 15:
  __state = 16;
  // The reply is stored in the shared plan field so that the calling method can read it after this
  // subtask passes.
  response = (TimeControl)q.getReply();
  break;
case 16:
  // A WAITED reply sends the same q again, so the exchange repeats until some other mode comes
  // back.
  if(response.mode == TimeControl.WAITED)  { __state = 13; break;}
  __state = 17;
  break;
case 17:
  // Ends at state 1 when nothing is pending; otherwise the pending throwable is stored and
  // rethrown at the top of the next pass.
  if(__pending == null) { __state = 1; }
  __tothrow = __pending;
  break;
default:
  Jak.error("TimeControlLoop.handShake: Illegal state");
  return 5;

} //switch
} //else

} catch(Throwable __current) { 
handleException(__current, TimeControlLoop.handShakeExMap());
}
} while(!agent.changing_focus);

return 5;
}

  __handShakeFSM(TimeControl _q) {
    this.q = _q;
  }


  /**
   * Maps the current state to a table label. Example: a suspended state of -12 becomes 12, then
   * index 4; states below 10 come out as "??".
   */
  public String stateInfo() {
     int state = __curstate;
     String pname = TimeControlLoop.handShakeTt()[0];
     String mname = TimeControlLoop.handShakeTt()[1];
     if(state < 0) state = -state;
     state -= 8;
     String sname = state < 2 ? "??" : TimeControlLoop.handShakeTt()[state];
     return pname + ":"+sname+" "+mname+" ["+__curstate+"]";
  }


  public Object genObject(int __which)
  {
   switch(__which) {

    default:
      Jak.error("illegal Object Construction"); 
      return null;
   }
  }

  public Cursor genCursor(int __which) throws Exception
   {
    switch(__which) {

    // Cursors for the two waits: index 0 is user control for state 11, index 1 is q's reply for
    // state 14.
    case 0 :
      return  user.userControl() ;
    case 1 :
      return  q.replied() ;

       default:
      Jak.error("illegal Cursor Construction"); 
      return null;
    }
  }

  public FSM genFSM(int __which) throws Exception
    {
     switch(__which) {

      default:
      Jak.error("illegal FSM Construction"); 
      return null;
    }
  }

public boolean testCondition(int __which) throws Exception {
      switch(__which) {
      default:
        Jak.error("illegal test Construction"); 
        return false;
      }
    }

  public Plan getPlan() { return TimeControlLoop.this; }

  public void enter() { __trace = agent.trace("aos.jack.sim.time.TimeControlLoop.handShake"); }

  /**
   *Returns a runtime representation of local variable number <code>num</code> in this reasoning method.
   *
   *<P>An invalid number throws an IndexOutOfBoundsException.
   */
  public Object getVariable(int num) {
    switch(num) {
    
    case 0 :
      return ToObject.box(q );

     default:
      throw new IndexOutOfBoundsException(
        "Reasoning Method " + methodName() + " does not have variable number " + num);
    }
  }

  /**
  *Returns the names of the local variables of this reasoning method.
  */
  public String[] variableNames() {  return TimeControlLoop.handShakeVarNames(); }


  /**
  *Returns the types of the local variables of this reasoning method.
  */
  public String[] variableTypes() {  return TimeControlLoop.handShakeVarTypes(); }


  public String[] variableLocalNames() {  return TimeControlLoop.handShakeLocalNames(); }

}


  
class __timeControlStepFSM extends PlanFSM implements Generator  {
   public String methodName() { return "timeControlStep"; }
   long wait;

   private int __breakLevel;

  
  /**
   * Same scheduling loop as handShake's run.
   */
  public int run(int $from) throws Throwable {
do {
try {
  if(__tothrow != null) {
    throw __tothrow;
  }
    if((Jak.debugging & 0x80) != 0) {
    LogMsg.log(this, 128, "" + __task + "-TimeControlLoop.timeControlStep:"+ java.lang.Integer.toString(__state));
    }
    if(__task.nsteps > 0) { 
      __task.nsteps--;
      if(__task.nsteps == 0) {
        agent.changeFocus();
      }
    }

if(__state < 10) { 
   $from = super.stdrun(TimeControlLoop.this, $from); if($from != 5 || agent.changing_focus) { return $from; }

} else {

__curstate = __state;
switch(__state) {
case 10:
  __breakLevel = 0;
  // The time is reported only when verbose is above 0.
  if(ta.verbose > 0)  { __state = 11; break;}
  __state = 12;
  break;
case 11:
  __breakLevel = 2;
  __state = 12;
  reportTime("New simulated time is ", when );
  break;
case 12:
  // Asks for the next time with a newTime(when) message; handShake leaves the answer in response.
  __task.push(handShake(tc.newTime(when )));
  __state = -__state;
  __subtask_pass = 13;
  __subtask_fail = 4;
  return 6;
case 13:
  // A negative reply time fails this step, and body takes that failure as having nothing more to
  // do.
  if(response.time >= 0)  { __state = 14; break;}
  throw PlanFSM.planfailed;
case 14:
  // An earlier time is reported and ignored, leaving when unchanged; an equal or later time is
  // adopted.
  if(response.time < when )  { __state = 15; break;}
  __state = 16;
  break;
case 15:
  __breakLevel = 2;
  __state = 17;
  tellTime("Attempt to move back in time to ", response.time );
  break;
case 16:
  __breakLevel = 2;
  __state = 17;
  when = response.time;
  break;
case 17:
  // Realtime mode waits for the wall clock, otherwise the optional fixed delay is used.
  if(ta.realtime )  { __state = 18; break;}
  __state = 23;
  break;
case 18:
  __breakLevel = 2;
  // Example: offset = 60000 and the reply sets when = 105000; with Loader.timer at 44000, wait =
  // 105000 - 60000 - 44000 = 1000, so the plan waits until Loader.timer reads 45000.
  wait = when - offset - Loader.timer.getTime();
  __state = 19;
  break;
case 19:
  if(ta.verbose > 1)  { __state = 20; break;}
  __state = 21;
  break;
case 20:
  __breakLevel = 4;
  __state = 21;
  java.lang.System.err.println("Real time sync of "+wait+" ms.");
  break;
case 21:
  // A wait of 0 or less means real time has already caught up, so there is no pause.
  if(wait  > 0)  { __state = 22; break;}
  __state = 27;
  break;
case 22:
  // Index 0 selects afterMillis(when - offset) on Loader.timer; pass or fail both lead to the
  // finish state 27 or to 4.
  __task.push(new WaitForFSM(getAgent(), __task, this, 0));
  __state = -__state;
  __subtask_pass = 27;
  __subtask_fail = 4;
  return 6;
case 23:
  // Without realtime, a delay of 0 or less means the next step starts as soon as possible.
  if(ta.delay > 0)  { __state = 24; break;}
  __state = 27;
  break;
case 24:
  __breakLevel = 2;
  if(ta.verbose > 1)  { __state = 25; break;}
  __state = 26;
  break;
case 25:
  __breakLevel = 4;
  __state = 26;
  java.lang.System.err.println("Forced delay of "+ta.delay+" ms.");
  break;
case 26:
  // Index 1 selects elapsedMillis(ta.delay) on Loader.timer.
  __task.push(new WaitForFSM(getAgent(), __task, this, 1));
  __state = -__state;
  __subtask_pass = 27;
  __subtask_fail = 4;
  return 6;
case 27:
  if(__pending == null) { __state = 1; }
  __tothrow = __pending;
  break;
default:
  Jak.error("TimeControlLoop.timeControlStep: Illegal state");
  return 5;

} //switch
} //else

} catch(Throwable __current) { 
handleException(__current, TimeControlLoop.timeControlStepExMap());
}
} while(!agent.changing_focus);

return 5;
}



  __timeControlStepFSM() {
  }


  public String stateInfo() {
     int state = __curstate;
     String pname = TimeControlLoop.timeControlStepTt()[0];
     String mname = TimeControlLoop.timeControlStepTt()[1];
     if(state < 0) state = -state;
     state -= 8;
     String sname = state < 2 ? "??" : TimeControlLoop.timeControlStepTt()[state];
     return pname + ":"+sname+" "+mname+" ["+__curstate+"]";
  }


  public Object genObject(int __which)
  {
   switch(__which) {

    default:
      Jak.error("illegal Object Construction"); 
      return null;
   }
  }

  public Cursor genCursor(int __which) throws Exception
   {
    switch(__which) {

    case 0 :
      // when - offset is the Loader.timer reading that matches the simulated time when.
      return  TimeControlLoop.this.afterMillis(when - offset, Loader.timer) ;
    case 1 :
      return  TimeControlLoop.this.elapsedMillis(ta.delay, Loader.timer) ;

       default:
      Jak.error("illegal Cursor Construction"); 
      return null;
    }
  }

  public FSM genFSM(int __which) throws Exception
    {
     switch(__which) {

      default:
      Jak.error("illegal FSM Construction"); 
      return null;
    }
  }

public boolean testCondition(int __which) throws Exception {
      switch(__which) {
      default:
        Jak.error("illegal test Construction"); 
        return false;
      }
    }

  public Plan getPlan() { return TimeControlLoop.this; }

  public void enter() { __trace = agent.trace("aos.jack.sim.time.TimeControlLoop.timeControlStep"); }

  /**
   *Returns a runtime representation of local variable number <code>num</code> in this reasoning method.
   *
   *<P>An invalid number throws an IndexOutOfBoundsException.
   */
  public Object getVariable(int num) {
    switch(num) {
    
    case 0 :
      return ToObject.box(wait );

     default:
      throw new IndexOutOfBoundsException(
        "Reasoning Method " + methodName() + " does not have variable number " + num);
    }
  }

  /**
  *Returns the names of the local variables of this reasoning method.
  */
  public String[] variableNames() {  return TimeControlLoop.timeControlStepVarNames(); }


  /**
  *Returns the types of the local variables of this reasoning method.
  */
  public String[] variableTypes() {  return TimeControlLoop.timeControlStepVarTypes(); }


  public String[] variableLocalNames() {  return TimeControlLoop.timeControlStepLocalNames(); }

}


  
class __bodyFSM extends PlanFSM implements Generator  {
   public String methodName() { return "body"; }
   boolean flagged;

   private int __breakLevel;

  
  /**
   * Same scheduling loop as handShake's run.
   */
  public int run(int $from) throws Throwable {
do {
try {
  if(__tothrow != null) {
    throw __tothrow;
  }
    if((Jak.debugging & 0x80) != 0) {
    LogMsg.log(this, 128, "" + __task + "-TimeControlLoop.body:"+ java.lang.Integer.toString(__state));
    }
    if(__task.nsteps > 0) { 
      __task.nsteps--;
      if(__task.nsteps == 0) {
        agent.changeFocus();
      }
    }

if(__state < 10) { 
   $from = super.stdrun(TimeControlLoop.this, $from); if($from != 5 || agent.changing_focus) { return $from; }

} else {

__curstate = __state;
switch(__state) {
case 10:
  __breakLevel = 0;
  // flagged records that the keep_alive warning has already been printed since the last step that
  // passed.
  flagged  = false;
  __state = 11;
  break;
case 11:
  __state = 12;
  // when and firstWhen both come from the agent timer, so reportTime's cumulative ratio counts
  // from the start.
  firstWhen = when = getAgent().timer.getTime();
  break;
case 12:
  __state = 13;
  // Example: a simulated start of 100000 with Loader.timer at 40000 gives offset 60000.
  offset = when - Loader.timer.getTime();
  break;
case 13:
  if(ta.realtime )  { __state = 14; break;}
  __state = 15;
  break;
case 14:
  __breakLevel = 2;
  __state = 16;
  agent.warning("Using realtime synchronisation with offset " + offset + " milliseconds.");
  break;
case 15:
  __breakLevel = 2;
  __state = 16;
  agent.warning("Using ASAP synchronisation with forced delay of " + ta.delay + " milliseconds.");
  break;
case 16:
  // setup and then begin are announced before any step; a failure of either goes to state 4.
  __task.push(handShake(tc.setup(when )));
  __state = -__state;
  __subtask_pass = 17;
  __subtask_fail = 4;
  return 6;
case 17:
  __task.push(handShake(tc.begin(when )));
  __state = -__state;
  __subtask_pass = 18;
  __subtask_fail = 4;
  return 6;
case 18:
  __breakLevel = 4;
  // A step that passes goes through 19, which clears flagged, and loops back here; a failed step
  // goes to 21.
  __task.push(timeControlStep());
  __state = -__state;
  __subtask_pass = 19;
  __subtask_fail = 21;
  return 6;
case 19:
  __breakLevel = 6;
  __state = 20;
  flagged  = false;
  break;
case 20:
  __breakLevel = 3;
  __state = 18;
  break;
case 21:
  // Without keep_alive, the plan warns, announces end and finishes.
  if(!(ta.keep_alive ) )  { __state = 22; break;}
  __state = 23;
  break;
case 22:
  __breakLevel = 2;
  __state = 26;
  break;
case 23:
  // With keep_alive, only the first failure in a row prints the warning; flagged then suppresses
  // it until a step passes, and the step is retried.
  if(!flagged)  {__state = 24; break;}
  __state = 25;
  break;
case 24:
  __state = 25;
  agent.warning("NOTHING MORE TO DO - but keep_alive is set.");
  break;
case 25:
  __state = 18;
  flagged  = true;
  break;
case 26:
  __state = 27;
  agent.warning("NOTHING MORE TO DO - Exiting");
  break;
case 27:
  // The end message carries the last simulated time reached.
  __task.push(handShake(tc.end(when )));
  __state = -__state;
  __subtask_pass = 28;
  __subtask_fail = 4;
  return 6;
case 28:
  if(__pending == null) { __state = 1; }
  __tothrow = __pending;
  break;
default:
  Jak.error("TimeControlLoop.body: Illegal state");
  return 5;

} //switch
} //else

} catch(Throwable __current) { 
handleException(__current, TimeControlLoop.bodyExMap());
}
} while(!agent.changing_focus);

return 5;
}



  __bodyFSM() {
  }


  public String stateInfo() {
     int state = __curstate;
     String pname = TimeControlLoop.bodyTt()[0];
     String mname = TimeControlLoop.bodyTt()[1];
     if(state < 0) state = -state;
     state -= 8;
     String sname = state < 2 ? "??" : TimeControlLoop.bodyTt()[state];
     return pname + ":"+sname+" "+mname+" ["+__curstate+"]";
  }


  public Object genObject(int __which)
  {
   switch(__which) {

    default:
      Jak.error("illegal Object Construction"); 
      return null;
   }
  }

  public Cursor genCursor(int __which) throws Exception
   {
    switch(__which) {

       default:
      Jak.error("illegal Cursor Construction"); 
      return null;
    }
  }

  public FSM genFSM(int __which) throws Exception
    {
     switch(__which) {

      default:
      Jak.error("illegal FSM Construction"); 
      return null;
    }
  }

public boolean testCondition(int __which) throws Exception {
      switch(__which) {
      default:
        Jak.error("illegal test Construction"); 
        return false;
      }
    }

  public Plan getPlan() { return TimeControlLoop.this; }


  /**
   * Pass and fail are delegated to the plan, so body's outcome is the plan's outcome.
   */
  protected FSM fail() { return getPlan().fail(); }


  protected FSM pass() { return getPlan().pass(); }


  public void enter() { __trace = agent.trace("aos.jack.sim.time.TimeControlLoop.body"); }

  /**
   *Returns a runtime representation of local variable number <code>num</code> in this reasoning method.
   *
   *<P>An invalid number throws an IndexOutOfBoundsException.
   */
  public Object getVariable(int num) {
    switch(num) {
    
    case 0 :
      return ToObject.box(flagged );

     default:
      throw new IndexOutOfBoundsException(
        "Reasoning Method " + methodName() + " does not have variable number " + num);
    }
  }

  /**
  *Returns the names of the local variables of this reasoning method.
  */
  public String[] variableNames() {  return TimeControlLoop.bodyVarNames(); }


  /**
  *Returns the types of the local variables of this reasoning method.
  */
  public String[] variableTypes() {  return TimeControlLoop.bodyVarTypes(); }


  public String[] variableLocalNames() {  return TimeControlLoop.bodyLocalNames(); }

}


}
