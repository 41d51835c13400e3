/*
 * Plan that handles UpdateScreen events by redrawing, over and over, a VisualFrame kept in the
 * loader's environment under "visual_frame". The work runs as the __bodyFSM state machine. State
 * 10 fetches the frame, and a null frame prints an error and fails the plan. Otherwise the plan
 * prints a notice and picks the real-time clock or the agent's timer from ev.realtime. It then
 * loops, calling frame.update() and waiting on a WaitForFSM subtask; both pass and fail lead back
 * to the next update. createPlan copies the template instance for each event, sharing its agent,
 * namespace and loader.
 */
package aos.jack.sim.visual;

import aos.jack.jak.core.Jak;
import aos.jack.jak.plan.Plan;
import aos.util.timer.Timer;

/**
 * The instance prepared through init_sentinel acts as a template; createPlan and the private
 * constructors produce the per-event copies whose body() actually runs.
 */
public class ScreenUpdater extends aos.jack.jak.plan.Plan 
  			    implements aos.jack.util.GCodeProvider {

public String getGCodeString() {
	return encodedGCode;
}

public aos.apib.Base getGCode(aos.apib.TypeDict d) {
	try {
		// Decodes the stored string with the supplied type dictionary; an IOException is printed
		// and the method then returns null.
		return aos.util.JacobUtils.decodeFromString(encodedGCode,d);
	} catch (java.io.IOException e) { e.printStackTrace(); }
	return null;
}

public String getDocumentation() {
	return "/**\n * \n */\n";
}


/**
 * Text decoded by getGCode through JacobUtils.decodeFromString; getGCodeString hands it back
 * unchanged.
 */
private static final String
encodedGCode = "H4sIAAAAAAAAAJWUz28bRRTHNwE39ZZAfwDlN0NayjpNxwfEgbQptEkjQAFVbgCJSzTxPjtbxrPW7KyLqXzgxIEL/wASVy4ckDjBiQt/ADeE+AOAI5eKQ/jO7HgztiIk1vp43r55781785792vhiFEVLD6Jo8SwEfognqp4Fz6LXPeTXRSuDh0EjsD3h1yW/njz0TzQ1Cl+CANbxxIJ1afodGz4Gp8AjXscPg8cfc9L7xF63HHnh1IL3XJ5m9ih4DJyucz0DbM3nnGY+/OPgCfAkOO91Nkb0FHjaejxTlzPn+ix4DjwPXvA6e3T04tSVgZcin8cKuFBdgTe+GAR7OZAvBfIrfj0dzT5n5t7Phi/HxA/lxK/nQAusgstgzcurXrZcsXc2x+WAUN9GRy+BV8FH4C5Q4L7nc/At+An8An4Fv4E/wd+Yk9fBp+Az8BX4HvwIfgd/gH8wRxiDxjJA/Y3zYB3cAjivUYAxwDmNLzA5yGNpG/QA4i59Cb4G34DvwA/gZ/CX/WXclkLd6Woi9f4wFYa0yIv2XdH9uF1kg/YoK0oh2zMGvD+ED8y4NeOUchtjK++ug3JAygiT5d668jwuZrjP+zSC34FQqaSCzbnW59wKjGj0nhhQ6lQ81fmwQ5JGQnWpsOd32X6eSxKK6UpvkmvX3qpcd8dDun6d0agVM3YfMBiZUitmdElXoZjE/yfIMSEm8WauDH1iutWSHB11dMbRXrgzif+jEXULRB91l0V9WTq8pxt2c1MM3cqFMbqwpgXJ3k4u0rnQulTtSr13RbqV91XqYtfWdWh36VvCiA6J9EOdGRL7krZu7mSFP6kKUdu53uzn6djiSm1+4GrZ1jBhPfe9wZJA2WI+DVIjTIZJ2EpV/p6zXmGtq3HczHosmbpvMFVKyVq44qa9yTvjwtCAk9Z8qDNlpEKM8FiVGyZGIpM2exewGfSwJ2SBTjQnOObYUKurrIqWFW7WWaaY7abOpaSUDfKUuE9zNxuQZsZ9b2BcuCYh7esbrLO7KXNca7W5zlCq61jSqlTI4N5BJgl12tE4Ks9VzUvX+GSau7uPN++JzOz1cp3MGKVJa42RFMMCoksCyjWfVct+4mbTFTyJ625jNnh17zMq68Q7pbLrZlWz3S9NJqu0uSt5TudrnYmEwbt54/bbe/bvwwm7+DU44R30xgnbKL9DvXr3QjiLGMEiV5nqv0vmIE9ro51M0b/6bL5l+QcAAA==";

  /**
   * Accepts every UpdateScreen event, so __relevant depends only on whether the namespace is
   * enabled.
   */
  static boolean
  isRelevant(UpdateScreen ev) {
    return true;
  }

  public UpdateScreen ev;
  public Updater self;
  public aos.jack.sim.run.Loader loader;

  public ScreenUpdater() { super(); }

  /**
   * Per-task copy: takes agent, namespace, ev and loader from the template, binds task t and its
   * logic, and resolves self as the namespace's Updater interface.
   */
  private ScreenUpdater(aos.jack.jak.task.Task t, ScreenUpdater orig) { 
    super();
    __agent = orig.__agent;
    __ns = orig.__ns;
    __planTask = t;
    __logic = t.logic;
    this.ev = orig.ev;
    // The Updater class is loaded once and cached in updaterClass, so later copies skip the
    // Class.forName lookup.
    this.self = (Updater)__ns.getIF(updaterClass!=null ? updaterClass : (updaterClass = loadClass("aos.jack.sim.visual.Updater")));
    this.loader = orig.loader;
  }
  /**
   * Run on the template: binds the UpdateScreen event declared in the namespace and the named
   * object "loader"; if either is absent it logs a warning and returns false.
   */
  public boolean init_sentinel(aos.jack.jak.agent.NameSpace __ns) {
    ev =  (UpdateScreen) __ns.findEvent("aos.jack.sim.visual.UpdateScreen");
    if (ev == null) {
           warning("UpdateScreen ev: is not found in the capability/agent this plan comes from");
           return false;
    }
    loader =  (aos.jack.sim.run.Loader) lookupNamedObject("loader","aos.jack.sim.run.Loader",0);
    if (loader == null) {
           warning("Loader loader: is not found in the capability/agent this plan comes from");
           return false;
    }
    return true;
  }
  /**
   * Nothing is saved or restored; both directions return the same instance.
   */
  public Plan freeze() { 
    return this; 
  }
  public Plan unfreeze() { 
    return this; 
  }
  /**
   * The plan level defines no generated objects, cursors, FSMs or tests; each of these four
   * methods reports an error and returns null or false.
   */
  public Object genObject(int i) {
    aos.jack.jak.core.Jak.error("illegal Object Construction");
    return null;
  }
  public aos.jack.jak.cursor.Cursor genCursor(int i) throws Exception {
    aos.jack.jak.core.Jak.error("illegal Cursor Construction");
    return null;
  }
  public aos.jack.jak.fsm.FSM genFSM(int i) throws Exception {
    aos.jack.jak.core.Jak.error("illegal FSM Construction");
    return null;
  }
  public boolean testCondition(int i) throws Exception {
    aos.jack.jak.core.Jak.error("illegal test Construction");
    return false;
  }
  public aos.jack.jak.plan.PlanFSM body() {
    return new __bodyFSM();
  }

  /**
   * Builds the copy, then replaces ev with the event actually being handled, since the copy
   * constructor took the template's ev.
   */
  private ScreenUpdater(aos.jack.sim.visual.UpdateScreen ev, aos.jack.jak.task.Task t, ScreenUpdater orig) {
    this(t,orig);
    this.ev = ev;
  }
  protected aos.jack.jak.logic.Signature eventSignature(int num) {
                return ev.getSignature(num);
  }
  public String handledEvent() {
                return "aos.jack.sim.visual.UpdateScreen";
  }
  public boolean __relevant(aos.jack.jak.event.Event ev) {
              return __ns.isEnabled() &&
                        isRelevant((UpdateScreen)ev);
  }
  /**
   * Events of any other type yield null; otherwise a fresh instance is bound to event e and task
   * t.
   */
  public aos.jack.jak.plan.Plan createPlan(aos.jack.jak.event.Event ev,aos.jack.jak.task.Task t) {
                if (!(ev instanceof UpdateScreen)) return null;
                UpdateScreen e = (UpdateScreen) ev;
                return new ScreenUpdater(e, t, this);
  }
  /**
   * Parallel arrays: position i names and types the value that getVariable(i) returns.
   */
  private static final String[] 
                variableNameList = { "ev", "self", "loader", },
                variableTypeNames = { "aos.jack.sim.visual.UpdateScreen", "Updater", "aos.jack.sim.run.Loader", };
  public String[] variableNames() { return variableNameList; }
  public String[] variableTypes() { return variableTypeNames; }
  /**
   * Indices 0 to 2 follow variableNameList; any other index, negatives included, throws.
   */
  public Object getVariable(int i) { switch(i) { 
        default: throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+i);
      case 0: return aos.util.ToObject.box(ev); 
      case 1: return aos.util.ToObject.box(self); 
      case 2: return aos.util.ToObject.box(loader); 
    }
  }
  private static final String[]
    reasoningMethodNames = { "body" };
  public String[] reasoningMethods() {
    // Adds "body" to the superclass's list of reasoning-method names.
    return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
  }
  public 
  aos.jack.jak.cursor.Cursor 
  context() {
    // No context condition: the true cursor is returned, and the catch yields the false cursor
    // only if that access throws.
    try {
      return aos.jack.jak.cursor.Cursor.trueCursor; }
    catch (Exception e) {e.printStackTrace(); return aos.jack.jak.cursor.Cursor.falseCursor;}
  }

  /**
   * Turns a missing class into NoClassDefFoundError, so callers see an Error instead of a checked
   * exception.
   */
  static Class loadClass(String name) {
    try {
      Class rval = Class.forName(name);
      return rval;
    } catch (ClassNotFoundException e) {
        throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * Exception maps passed to handleException whenever the body FSM throws.
   */
  static aos.jack.jak.plan.ExMap[] getExMaps() {
    return exMaps;
  }

  static private aos.jack.jak.plan.ExMap[] exMaps;
  static String[] getStateNames() { return stateNames; }
  /**
   * Entry 0 is the plan path and entry 1 the method name; stateInfo maps FSM state s to entry s-8,
   * so states 10 to 21 use entries 2 to 13.
   */
  private static String[] stateNames = {
    "aos/jack/sim/visual/ScreenUpdater.plan","body",
    "39","41","42",
    "43","43","46",
    "48","49","50",
    "51","52","36"};

  /**
   * Body state machine; frame and timer are fields, so they keep their values between separate run
   * calls.
   */
  class __bodyFSM extends aos.jack.jak.plan.PlanFSM implements aos.jack.jak.core.Generator {
    public Plan 
       getPlan() { return ScreenUpdater.this; }
    protected  
    aos.jack.jak.fsm.FSM fail() { return getPlan().fail(); }
    protected  
    aos.jack.jak.fsm.FSM pass() { return getPlan().pass(); }
    
    private int result = 0;
    /**
     * Runs states until the agent changes focus. It returns 5 in that case, 6 after pushing a
     * subtask, and stdrun's status for states below 10.
     */
    public int run(int status) throws Throwable {
        do {
            try {
              // A pending throwable is rethrown first so that handleException deals with it inside
              // the loop.
              if (__tothrow != null) throw __tothrow;
              if ((aos.jack.jak.core.Jak.debugging&0x80) != 0) aos.util.logging.LogMsg.log(this,128,__task+"-ScreenUpdater.body:"+Integer.toString(__state));
              // step
              if (__task.nsteps > 0) { __task.nsteps--;
                 // Each pass uses one of the task's remaining steps; using the last one asks the
                 // agent to change focus, which ends the loop.
                 if (__task.nsteps == 0) agent.changeFocus();
              }
              // States below 10 belong to the PlanFSM framework; stdrun handles them, and a status
              // of 5 keeps looping unless focus is changing.
              if (__state < 10)
                { 
                    status = super.stdrun(ScreenUpdater.this,status);
                    if (status == 5 && !agent.changing_focus) continue;
                    return status; 
                }
              else __curstate = __state;
              switch (__state) {
                default: Jak.error("ScreenUpdater.body: Illegal state");
                  return 5;
            /**body**/
            case 10:
                result = 0;
                  // Reads the frame from the loader's shared environment map; state 11 checks it
                  // for null before any use.
                  frame = (VisualFrame)loader.env.get("visual_frame");
                  __state = 11 /* empty NextAction for ScreenUpdater.body */;
                  continue;
            case 11:
                if (/*COND:*/ frame == null) { __state = 12; continue;};
                  __state = 15 /* empty NextAction for ScreenUpdater.body */;
                  continue;
            case 12:
                result = 2;
                  __state = 13 /* empty NextAction for ScreenUpdater.body */;
                  System.err.println("VisualFrame not available");
                  continue;
            case 13:
                  // After result 2 and the error message, the plan fails by throwing planfailed.
                  throw planfailed;
            case 14:
                result = 0;
                  __state = 21 /* empty NextAction for ScreenUpdater.body */;
                  continue;
            case 15:
                __state = 16 /* empty NextAction for ScreenUpdater.body */;
                  System.err.println("** Visualisation in controlled mode.");
                  continue;
            case 16:
                // A true ev.realtime selects RTClock's timer, false the agent's own timer;
                // genCursor case 1 passes this timer to elapsed.
                timer = 
                            ((ev.realtime)?
                                                   aos.util.timer.RTClock.timer :
                                                   getAgent().timer);
                  __state = 17 /* empty NextAction for ScreenUpdater.body */;
                  continue;
            case 17:
                // Loop head: 17 goes to 18 (update), 19 (wait), 20 and back to 17.
                __state = 18 /* NextActionBefore for ScreenUpdater.body */;
                  continue;
            case 18:
                result = 4;
                  __state = 19;
                  // Redraws the frame once per loop cycle.
                  frame.update();
                  continue;
            case 19:
                // Pushes a wait subtask and negates the state while it runs. The break leaves the
                // switch so run returns 6. A pass resumes at 20 and a fail at 17, and both lead to
                // the next update.
                __task.push(
                        new aos.jack.jak.fsm.WaitForFSM(getAgent(),__task,this,0,1));
                  __state = -__state;
                  __subtask_pass = 20;
                  __subtask_fail = 17;
                  break;
            case 20:
                __state = 17;
                  continue;
            case 21:
                 /**end(success) body**/
                  if (__pending == null) __state = 1 /* empty NextAction for ScreenUpdater.body */;
                  __tothrow = __pending;
                  continue;
              }
              return 6;
            } catch (Throwable t) {
               // Every throwable, planfailed included, goes to handleException with this plan's
               // exception maps; the loop then continues unless focus is changing.
               handleException(t,ScreenUpdater.getExMaps());
            }
        } while (!agent.changing_focus);
      
        return 5;
    }
        public String methodName() { return reasoningMethodNames[0]; }
        VisualFrame frame;
        Timer timer;
            
    __bodyFSM() {
          result = 0;
      }
      public String stateInfo() {
        // Example: __curstate 18 or -18 gives entry 10, so the text is the path followed by ":50
        // body [18]"; states below 10 show "??".
        int _state = __curstate;
        String pn = ScreenUpdater.getStateNames()[0];
        String mn = ScreenUpdater.getStateNames()[1];
        if(_state < 0) _state = - _state;
        _state -= 8;
        String state = (_state < 2) ? "??" :  ScreenUpdater.getStateNames()[_state];
        return pn+":"+state+" "+mn+" ["+__curstate+"]";
      }
      public void enter() {
        __trace = agent.trace("aos.jack.sim.visual.ScreenUpdater.body");
      }

      public Object genObject(int i) {
        aos.jack.jak.core.Jak.error("illegal Object Construction");
        return null;
      }
  
      /**
       * Cursor 0 tests frame.updated() and cursor 1 checks elapsed time against ev.rate on timer;
       * both rely on frame and timer, which states 10 and 16 set.
       */
      public aos.jack.jak.cursor.Cursor genCursor(int i) throws Exception {
        switch(i) {
        default: aos.jack.jak.core.Jak.error("illegal Cursor Construction");
              return null;
    case 0:
               return frame.updated(); 
    case 1:
               return ScreenUpdater.this.elapsed(ev.rate,timer); 
        }
      }
      public aos.jack.jak.fsm.FSM genFSM(int i) throws Exception {
        aos.jack.jak.core.Jak.error("illegal FSM Construction");
        return null;
      }
      public boolean testCondition(int i) throws Exception {
        aos.jack.jak.core.Jak.error("illegal test Construction");
        return false;
      }
        public String[] variableLocalNames() { return aos.jack.sim.visual.ScreenUpdater.getBodyVariableLocalNames(); }
        public String[] variableTypes() { return aos.jack.sim.visual.ScreenUpdater.getBodyVariableTypes(); }
        public String[] variableNames() { return aos.jack.sim.visual.ScreenUpdater.getBodyVariableNames(); }
        /**
         * Index 0 is frame and index 1 is timer, in the order of bodyVariableNames.
         */
        public Object getVariable(int i) {    switch(i) { default: throw new IndexOutOfBoundsException("Reasoning Method "+methodName()+" does not have variable number "+i);
      case 0: return aos.util.ToObject.box(frame); 
      case 1: return aos.util.ToObject.box(timer); 
    }
  }
    
  } // end __bodyFSM

  static String[] 
    getBodyVariableNames() {
    return bodyVariableNames;
  }
  /**
   * The three body arrays run in parallel: user name, local name and type, for frame first and
   * then timer.
   */
  private static final String[] 
                bodyVariableNames = {"frame", "timer"};
  private static final String[]
                bodyVariableLocalNames = {"__local__1_0", "__local__1_1"};
  private static final String[]
                bodyVariableTypes = {"VisualFrame", "Timer"};

  // cached Updater interface class, loaded on first use
  static Class updaterClass;

  static String[]
  getBodyVariableTypes() { return bodyVariableTypes; }

  static String[]
    getBodyVariableLocalNames() { return bodyVariableLocalNames; }
}
