/*
 * Handles TimeControl events by running one control round over the entities the loader supplies,
 * then replying to the event with a mode and the next wanted time. For each event, the body state
 * machine resets syncTime and may advance the agent timer. It tracks repeated rounds at the same
 * time in the shared TimeDispatching fields loop_time and loop_count. It then walks the entity
 * table: TimeSyncManaged entities go through the timeHandshake sub-machine, and Agent entities go
 * through manageAgent. Both sub-machines write back into shared state (plan.syncTime, cap.again
 * and the static TimeDispatcher.stopping), which body reads after the walk to build its reply. The
 * JVM may exit after the reply.
 */
package aos.jack.sim.time;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.BinaryBoolOp;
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
import aos.jack.sim.run.TimeInit;
import aos.jack.util.GCodeProvider;
import aos.jack.util.cursor.Change;
import aos.jack.util.thread.Semaphore;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

/**
 * A prototype built with the public constructor is bound by init_sentinel. createPlan then makes
 * one instance per incoming TimeControl, copying the prototype's agent, namespace and looked-up
 * objects, and setting ev to that event.
 */
public class TimeControlPropagate extends Plan implements GCodeProvider {

  // Earliest future time requested by a handshaken entity, -1 if none
  long syncTime;

  // Variables
  public TimeControl ev;
  /**
   * Resolved from the same event name as ev but kept as the prototype's instance. It is used as a
   * factory: forward builds handshake queries and ready builds body's reply.
   */
  public TimeControl tc;
  public TimeSync ts;
  /**
   * Not bound in init_sentinel. Each per-event instance looks it up from the namespace in the
   * private constructor. Its again, loop_time, loop_count, loop_limit, loop_edge and exit_on_idle
   * fields are shared across rounds.
   */
  public TimeDispatching cap;
  public Loader loader;
  /**
   * manageAgent waits on this semaphore through planWait and then signals it before checking
   * whether the dispatcher was held.
   */
  public Semaphore sync;

  private static ExMap[] bodyExMap;
  /**
   * stateInfo reads entry 0 as a file label, entry 1 as the method label, and entry (state - 8)
   * for states 10 and up. body uses states 10 to 51, so this array needs exactly 44 entries
   * (indices 0 to 43).
   */
  private static String[] bodyStates =
  { "aos/jack/sim/time/TimeControlPropagate.plan", "body", "73", "77", "78", "80", "82", "83", "85", "86", "90", "91", "91", "92", "93", "94", "95", "96", "97", "98", "99", "101", "102", "103", "104", "105", "106", "91",
      "111", "112", "113", "114", "117", "118", "120", "121", "122", "125", "127", "128", "130", "134", "135", "70" };
  private static ExMap[] timeHandshakeExMap;
  /**
   * Indexed the same way by timeHandshake's stateInfo. States 10 to 22 map to indices 2 to 14, so
   * the array holds 15 entries.
   */
  private static String[] timeHandshakeStates =
  { "aos/jack/sim/time/TimeControlPropagate.plan", "timeHandshake", "141", "142", "143", "144", "145", "147", "148", "149", "150", "151", "152", "153", "138" };
  private static ExMap[] manageAgentExMap;
  /**
   * Indexed by manageAgent's stateInfo. States 10 to 26 map to indices 2 to 18, so 19 entries are
   * required; adding a state means adding an entry.
   */
  private static String[] manageAgentStates =
  { "aos/jack/sim/time/TimeControlPropagate.plan", "manageAgent", "161", "162", "168", "170", "171", "172", "173", "174", "175", "179", "180", "181", "182", "185", "186", "187", "158" };
  /**
   * The order must match the case numbers in the plan-level getVariable: index 0 returns syncTime,
   * 1 returns ev, and so on through 6 for sync.
   */
  private static final String[] planVarNames =
  { "sync_time", "ev", "tc", "ts", "cap", "loader", "sync" };
  /**
   * Parallel to planVarNames: entry n gives the type label of the variable at index n.
   */
  private static final String[] planVarTypes =
  { "long", "aos.jack.sim.time.TimeControl", "aos.jack.sim.time.TimeControl", "TimeSync", "aos.jack.sim.time.TimeDispatching", "aos.jack.sim.run.Loader", "aos.jack.util.thread.Semaphore" };
  /**
   * Merged with the superclass list in reasoningMethods.
   */
  private static final String[] reasoningMethodNames =
  { "body", "manageAgent", "timeHandshake" };
  /**
   * Parallel to __bodyFSM.getVariable: index 0 is the entity table, 1 the loop index, 2 the
   * current entity, 3 the managed agent and 4 the next wake time.
   */
  private static final String[] bodyVarNames =
  { "table", "i", "entity", "a", "t" };
  private static final String[] bodyVarTypes =
  { "Object[]", "int", "Object", "Agent", "long" };
  private static final String[] bodyLocalNames =
  { "__local__4_0", "__local__4_1", "__local__4_2", "__local__4_3", "__local__4_4" };
  /**
   * Parallel to __timeHandshakeFSM.getVariable, in the order entity name, query, blocked flag,
   * response.
   */
  private static final String[] timeHandshakeVarNames =
  { "entity_name", "query", "blocked", "response" };
  private static final String[] timeHandshakeVarTypes =
  { "String", "TimeControl", "boolean", "TimeControl" };
  private static final String[] timeHandshakeLocalNames =
  { "entity_name", "__local__5_1", "__local__5_2", "__local__5_3" };
  /**
   * Parallel to __manageAgentFSM.getVariable, in the order managed agent, busy flag, blocked flag.
   */
  private static final String[] manageAgentVarNames =
  { "a", "busy", "blocked" };
  private static final String[] manageAgentVarTypes =
  { "Agent", "boolean", "boolean" };
  private static final String[] manageAgentLocalNames =
  { "a", "busy", "__local__6_2" };

  // Class Names
  static Class timeDispatchingClass;

  /**
   * Returns true for every event, so relevance is decided only by the namespace-enabled check in
   * __relevant.
   */
  static boolean isRelevant(TimeControl ev) {
    return true;
  }

  @Override
  public String getGCodeString() {
    return GCODE;
  }

  /**
   * Encoded payload returned unchanged by getGCodeString and decoded on demand by getGCode.
   */
  private static final String GCODE = "H4sIAAAAAAAAAJVYTYwcRxVeJxgyHdtAMPnZ/JWd4Mx4d3tsIEC8nsVr7yZe5KxX9koGRWFV0107096e7klXza5H8V5BSHBD4oDEKRfu3DghDnBCAm5cOCBQhJC4IHEM33tV3VM9O2uclT5P9+v3V++vqvzm+PW5ubkXz83NPTnCQ/gJ/ubs3wmHJxztSff7BD0DnwFOuvfPAp9z/E85WgMIHO/TwCng9Cfub6404r94SlnhCVJ3xvvyeeALwBeBZ5y5L5Vue6qf8sw/7Whn59zDKZI6TZpPOK8nakvKM07xWaYcp/7Lnnp6nnsWeI4kni+XNS36AjBPEfdEny1FXyLRl48TfQV4FRDAOUd7jhjPA6+R6OvHiX4FuAC8ATQd7XlibAEXSXShysOU6CKwRCo90RdKUbbaBi7NucBdBr5a5Y4oXwO+XqO8CXzDUpzCb3oGv+U9v+U9X/Gel90vabsKdCr983P1vxen3l+aen956v2VqfdX/ZcZ3j7O84r3/G33K4BrwCpwHbjhnlfd8zTWPKzPQKlnFmbxE95GqyGVJ5Hek98DEiADPkRp/tjhZ8CvgT8AfwX+AXwM/Nf28ynoOfUD4CfAL4HfAH8C/g78E/gX8B+0G9rj9GtAE7gIvAXsABr4EQA7p38O/AL4CPgd8GfgY9umZzAPzsDgGeg5swLcAraA7wNd9OkPgZ+ii34LwNd5rGseduYRu3nwzH8AwM958MxD//yvgN8DfwT+AvwN+DfK5SwNw61UZtvJQN3IM1Pk6VaRD2VPGiVz3b4vo722TgZtA4b2LK6wN4Q8eEPiDVUckr61PLoi8M9ooDIjTZJn7YsXg+2+ErN0CFIhEi1GWsWiOxZkTcSJHkoT9VWhhcmDoSp282Ig1AMVjUijiKwake8KuDhK2Y6QPZjUi0JmMcTEsDQSsFJt1JDIidFiAL97MGglwiBYZe/ujrPoXfcJHxIzJtecsdQ6KEUf+nVf7iVZj2yYPMrTxeAA3iphsE4nGeWD4cgoLfIsHYuuMgdKZaJQkUr2SbRcA7QFhTKjIiNqYkJBwbIUMVBawx2RZFE6iqFMj6IINFpuLI28IlQCm0Vg+tL41tNkT+mJjZ5MEB8Df5UGhx81Cs6iyB9bhRS9ZB8r2R3BQ8XiYRAGqxxKIUGqB2ygZKYpU6SaAy5MISNarB51hR4jMQNedDDJuzhI0hRBSJXUHNUBwqiseeswJVnJqG8r5kAmRqBIiDVwRnIEXSRxqkKxmRvSAvFkF5Jj5weSm+XZEvEgwolJZIpUkZHAGoG2jP0+6tkHI6XJm0ItFaPM2YbCSWRt2cldAyF415daxEqmBhpMX8BUVX6IHt6oAt+tFSaYdO5KRonr6+9sbPK61zfX/CpcFAf9JOojgQrhHsGtQg2xEJNzWMcizrM3TKXn7vb6li9O9rfJde7FXo6km36Rj3r9ScqoDznvtBLqIK5O0GxPKiQ6GGVlXhPjQkdpIQI+JSmJsnaKdxnbSiLgAgvFhl8ofoK6CjFWorLCGsR5FjsvdlMJLTrQCrYRNMkeD2SxJ6q6Lks5zfOhyJSKtSsShEthTsRVBdXaxEz6BFWCTomRUFp6pqkB1IO+RMwpNrblmR0pdQMJvUUdepBoLBoLShXXJhWN1Bg4CHWWj3Q6XhTdkbFFxJmgQgu4sKvwJdoV9KpmX+XRojk2LFT6U5E1rA3Vw1Ve2kV49jR1Ac0ibh10W+BPDG6kciIhQbNKd5D0+oZtdFVgAyy7cD246G8mj9xpwp7CoDFUqikM1cWqTWfd41H7m3KgYiaFMeb/HUyQfZlhZFJaItHNc4yUjCcL6KZ59epNK7o9HqqVFaH2W4EQHwKinMGmGKllEA6DT6NkhorDgNxXD0xkf5oTUxMbk2/+F9hWaNjaHopc8UJvJdqE0phCM4+Jyq1sdnDpi4vsMNdGVzsfvxlNr2tu3KHNZivxGMJeJIfYvq2iumSVpBtyKLtJim0FT7xVWI9JDuK3commqplCf7QteWcp5d+wl8WFkohCxV7p57SvocTugOFekeAMg2Jbuz6JDUtaRXfVQA77GCZLlUUcK9I2ph6Y2tXnnSXNscpiXl5FJ2plkMusm8djAmetQd93eFx0xNLl5SBotNuQRjeog+md146c8nzCnDyLeZcxRdLrYdig3WgjNF7/lpPVTSxWbbfiBvq8iRIMWeuKuCRaQYMqiQWZWoSYB5StCV+L3EQmQrvPd8Qu9h5FxJq6TkcQE01Qu8IWCpi1V+Qox7haWFgOGodCQccRBhcZp3J5ljg+XyIFNnTv0Gw9evjDEKUzgTutVEeDoHG7e19F5r33BU8c6CrrR5l1Yk6UbmK9DYpdE4MMw4wN4ueqlQlTlfVMH5SFhckSrd7SYMeyvpe875ZgA+U+dgSscaE3W5SABnmdZCPlM/sNQ0kx+XBISSX+Lmpxb4bmJMMUwkDDgWr6yMqONigGN93ujgQ3m1NsrcrvVpihism/5aMOHj7SNK/MGbTPEgFp8mPL8ZNSFj8nZJjoDQxIFwtSbI/gNkJCLvKcs46UBTfIYyXOdfyZF/LZ5TgVXLKswy3A1c+awhFskGS000m7+fJYDhppjmhTtfm9gcRtYgLfw67IZcL+THp6pUMtVdYEfzSU76XL4uFDjw+lxJ6S+orqirq2xM6MJV64ICbN6Pq34q+x31vd2F5fqxr12JIqHTZuKD1C5d3t21tbG5vvOGev8WmS/EWWopBm5LjyfpFWaacH26/6OE0GOLDQ+HFr8bp7pTPNV7l3114HVFGEwwKtmWZNcf7tvIhQ3+vf3djmWejNiY44LxYQ5UZjykZZBqXCBwmK5BKTXVlsc1HwJbTI6VK1SNnkAzcf7rGtPDpTdAx3iyP1O3m2w+ep1nGWD4Nac9Y79S6mPRJle2eHOpM3E8+ggFsFD54oxOw6kEVMvvGayjNJN82jPcSqGnruDtX0FbPENTot1MiLzgB/pQ1mB1aalhhSESQqdtPC9wob4jDPNFVR06O3nCDa6Q4X0KRISolj6t9WXxnG4yq6445Gj6HS9kip0N/lnArep+p6JrtnrdW9vb1s+brIVY+F2t8/DNQ4XX2229fo4IUhokPinXah5Ur2MPDGnT/53PhdrCpgpMdcOfV+dJ03Iai4p/5P31nVaDAMcLdVLOBVRnzbsTFsHtN/YGxRs/IiSh5KygYu2qHJbbk3jxwnvAbFpTg/KP/LIC+79HFqXXo722NM29ohxi7rYadSPznJsCKK7yyJqph8Zjm9X9f2ap7H9e3a95zjEOclp9eSdNq7gTtPjyXQYbe7WhX7tK83W+VeSrPJ33iXj6jh4y3d+e6B5LEwXSe9TKa8Ax7SfzBgsB3ZXg6kvqnScihw0q5T1FzSXIUgEmUs7SW+5XJSUqtguDzKOGY1XCByhuf2nf4+RSSy7TzO4WqnM9kHDoPqFoGDOXdcjYBbSFgWbfWBLgthNCp0XoTWNn1iKv3HpirohHlf7ktLW89GOFbwkZ/PG9VEqL8tB9OW6wbt7eT66tbGDl39+GEb5xR++A6s8cPbyNMdtVt9fc2/JeFypHP6b8Z3lennccV0C2ej/wEC7GHtIRsAAA==";

  /**
   * Decodes GCODE against the given TypeDict on each call. If decoding throws IOException, the
   * stack trace is printed and null is returned, so callers must be ready for null.
   */
  @Override
  public Base getGCode(TypeDict dict) {
    try {
      return JacobUtils.decodeFromString(GCODE,dict);
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Returns fixed descriptive text; nothing in the shown code reads it.
   */
  public String getDocumentation() {
    return "/**\n"+
    "The TimeControlPropagate plan is used by time dispatchers to\n"+
    "perform execution control of simulation agents, and to propagate\n"+
    "time step to its managed agents.\n"+
    "A TimeSyncManaged entity is controlled by a handshaking protocol,\n"+
    "where the entity computes only between receiving control and\n"+
    "returning it. The return message includes succession data: either\n"+
    "that the entity likes control again at present simulation time, or\n"+
    "that the entity likes control again at a given future time.\n"+
    ".\n"+
    "Agents are controlled by means of the agent tracing sub system. The\n"+
    "dispatcher will release them one at a time, and each time wait for the\n"+
    "agent to be idle. Note that if any agent is non-idle initially at a\n"+
    "time, then the dispatcher will request a re-run for this simulation\n"+
    "time after it has dealt with all agents.\n"+
    ".\n"+
    "All TimeManaged agents also receive BEGIN and END handshaking, which\n"+
    "they must reply to. They don't receive STEP handshaking.\n"+
    ".\n"+
    "This plan goes through the agents to give it its turn to execute by\n"+
    "untracing it, then waiting until it goes idle, then tracing it\n"+
    "again. If the agent is non-idle before untracing, the \"again\" flag is\n"+
    "set, so as to mark that the control loop needs to be repeated for the\n"+
    "present simultation time in order to ensure exhaustive computation.\n"+
    "An agent, otherwise, is let to run asynchronously, but this plan will\n"+
    "wait until it is idle. As for a TimeManaged agent, the \"again\" flag is\n"+
    "set if the agent is not idle when this plan looks at it.  Note, a\n"+
    "simulation that includes non TimeManaged agents might not be\n"+
    "repeatable.\n"+
    "*/\n";
  }


  // Constructor
  public TimeControlPropagate() {
  }// TimeControlPropagate


  // Private Constructor
  private TimeControlPropagate(Task __task, TimeControlPropagate __parent) {
    // Copies the per-agent context from the prototype so that the new instance runs in the same
    // agent and namespace as the plan that created it.
    __agent = __parent.__agent;
    __ns = __parent.__ns;
    __planTask = __task;
    __logic = __task.logic;
    ev = __parent.ev;
    tc = __parent.tc;
    ts = __parent.ts;
    // The Class object is resolved once and cached in a static field. If the class is absent,
    // classFor turns the failure into NoClassDefFoundError during construction.
    cap = (TimeDispatching)__ns.getIF((timeDispatchingClass != null ? timeDispatchingClass
        : (timeDispatchingClass = classFor("aos.jack.sim.time.TimeDispatching"))));
    loader = __parent.loader;
    sync = __parent.sync;
  }// TimeControlPropagate


  // init_sentinel
  public boolean init_sentinel(NameSpace __ns) {
    // Binds the prototype's fields from the namespace in a fixed order. At the first item not
    // found, it logs a warning and returns false, leaving the later fields unset.
    ev = (TimeControl)__ns.findEvent("aos.jack.sim.time.TimeControl");
    if (ev == null) {
      warning("TimeControl ev: is not found in the capability/agent this plan comes from");
      return false;
    }
    tc = (TimeControl)__ns.findEvent("aos.jack.sim.time.TimeControl");
    if (tc == null) {
      warning("TimeControl tc: is not found in the capability/agent this plan comes from");
      return false;
    }
    ts = (TimeSync)__ns.findEvent("aos.jack.sim.time.TimeSync");
    if (ts == null) {
      warning("TimeSync ts: is not found in the capability/agent this plan comes from");
      return false;
    }
    // The trailing 0 is passed through to lookupNamedObject unchanged, here and for sync below.
    loader = (Loader)lookupNamedObject("loader", "aos.jack.sim.run.Loader", 0);
    if (loader == null) {
      warning("Loader loader: is not found in the capability/agent this plan comes from");
      return false;
    }
    sync = (Semaphore)lookupNamedObject("sync", "aos.jack.util.thread.Semaphore", 0);
    if (sync == null) {
      warning("Semaphore sync: is not found in the capability/agent this plan comes from");
      return false;
    }
    return true;
  }// init_sentinel


  /**
   * No state is copied or detached; the same instance is returned.
   */
  public Plan freeze() {
    return this;
  }// freeze


  public Plan unfreeze() {
    return this;
  }// unfreeze


  // Generator methods

  public Object genObject(int __index) {
    // The plan itself defines no generated objects, cursors, FSMs or tests. Any index reports an
    // illegal construction error and then returns null or false.
    switch (__index) {
      default:
        Jak.error("illegal Object Construction");
    }
    return null;
  }// genObject


  public Cursor genCursor(int __index) throws Exception {
    switch (__index) {
      default:
        Jak.error("illegal Cursor Construction");
    }
    return null;

  }// genCursor


  public FSM genFSM(int __index) throws Exception {
    switch (__index) {
      default:
        Jak.error("illegal FSM Construction");
    }
    return null;
  }// genFSM


  public boolean testCondition(int __index) throws Exception {
    switch (__index) {
      default:
        Jak.error("illegal test Construction");
    }
    return false;
  }// testCondition


  // Overriding Methods
  public PlanFSM body() {
    // Each call creates a fresh state machine, so the per-round locals start empty. syncTime lives
    // on the plan and is reset inside the machine.
    return new __bodyFSM();
  }// body


  /**
   * Called by body and by manageAgent with the name of the entity to hand control to.
   */
  public PlanFSM timeHandshake(String entityName) {
    return new __timeHandshakeFSM(entityName);
  }// timeHandshake


  /**
   * The flag t becomes the FSM's busy field: true when the agent was seen non-idle before release.
   */
  public PlanFSM manageAgent(Agent a, boolean t) {
    return new __manageAgentFSM(a, t);
  }// manageAgent


  // Plan methods

  private TimeControlPropagate(TimeControl __ev, Task __task, TimeControlPropagate __parent) {
    // After copying the prototype, ev is replaced by the triggering event. body therefore reads
    // and mutates that event's time and mode and replies to it.
    this(__task, __parent);
    ev = __ev;
  }// TimeControlPropagate


  /**
   * Signatures come from whichever event ev holds: the prototype's looked-up event, or the
   * triggering event in per-event instances.
   */
  protected Signature eventSignature(int i) {
    return ((Event)ev).getSignature(i);
  }// eventSignature


  public String handledEvent() {
    return "aos.jack.sim.time.TimeControl";
  }// handledEvent


  /**
   * The incoming event is cast before isRelevant is consulted, and relevance also requires the
   * namespace to be enabled.
   */
  public boolean __relevant(Event __event) {
    if (__ns.isEnabled()) {
      if (isRelevant((TimeControl)__event))
        return true;
    }
    return false;
  }// __relevant


  /**
   * Other event types yield null, so only TimeControl events produce a plan instance.
   */
  public Plan createPlan(Event __event, Task __task) {
    TimeControl __ev;
    if (!(__event instanceof TimeControl))
      return null;
    __ev = (TimeControl)__event;
    return new TimeControlPropagate(__ev, __task, this);
  }// createPlan


  public String[] variableNames() {
    return planVarNames;
  }// variableNames


  public String[] variableTypes() {
    return planVarTypes;
  }// variableTypes


  /**
   * Primitive fields such as syncTime are boxed through ToObject. Indices outside 0 to 6 throw
   * with the plan named in the message.
   */
  public Object getVariable(int n) {
    switch (n) {
      case 0:
        return ToObject.box(syncTime);
      case 1:
        return ToObject.box(ev);
      case 2:
        return ToObject.box(tc);
      case 3:
        return ToObject.box(ts);
      case 4:
        return ToObject.box(cap);
      case 5:
        return ToObject.box(loader);
      case 6:
        return ToObject.box(sync);
      default:
        throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+n);
    }
  }// getVariable


  /**
   * The merged list includes body, manageAgent and timeHandshake alongside whatever the superclass
   * reports.
   */
  public String[] reasoningMethods() {
    return mergeReasoningMethods(reasoningMethodNames, super.reasoningMethods());
  }// reasoningMethods


  /**
   * The context is unconditionally the true cursor, so any relevant event can start this plan.
   */
  public Cursor context() {
    try {
      return Cursor.trueCursor;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return Cursor.falseCursor;
  }// context


  // Support methods

  static Class classFor(String name) {
    // Converts the checked lookup failure into an Error so it can be thrown from field
    // initialisers and constructors.
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }// classFor


  /**
   * These static accessors give the inner FSMs their state labels, variable metadata and exception
   * maps for stateInfo, getVariable metadata and handleException.
   */
  static ExMap[] timeHandshakeExMaps() {
    return timeHandshakeExMap;
  }// timeHandshakeExMaps


  static String[] timeHandshakeStateNames() {
    return timeHandshakeStates;
  }// timeHandshakeStateNames


  static String[] timeHandshakeVarNameList() {
    return timeHandshakeVarNames;
  }// timeHandshakeVarNameList


  static String[] timeHandshakeVarTypeList() {
    return timeHandshakeVarTypes;
  }// timeHandshakeVarTypeList


  static String[] timeHandshakeLocalNameList() {
    return timeHandshakeLocalNames;
  }// timeHandshakeLocalNameList


  static ExMap[] manageAgentExMaps() {
    return manageAgentExMap;
  }// manageAgentExMaps


  static String[] manageAgentStateNames() {
    return manageAgentStates;
  }// manageAgentStateNames


  static String[] manageAgentVarNameList() {
    return manageAgentVarNames;
  }// manageAgentVarNameList


  static String[] manageAgentVarTypeList() {
    return manageAgentVarTypes;
  }// manageAgentVarTypeList


  static String[] manageAgentLocalNameList() {
    return manageAgentLocalNames;
  }// manageAgentLocalNameList


  static ExMap[] bodyExMaps() {
    return bodyExMap;
  }// bodyExMaps


  static String[] bodyStateNames() {
    return bodyStates;
  }// bodyStateNames


  static String[] bodyVarNameList() {
    return bodyVarNames;
  }// bodyVarNameList


  static String[] bodyVarTypeList() {
    return bodyVarTypes;
  }// bodyVarTypeList


  static String[] bodyLocalNameList() {
    return bodyLocalNames;
  }// bodyLocalNameList


  /**
   * Runs one control round for a single TimeControl event. Its fields hold the loop locals listed
   * in bodyVarNames.
   */
  class __bodyFSM extends PlanFSM implements Generator {

    Object[] entities;
    int entityIndex;
    Object entity;
    Agent managedAgent;
    long nextWhen;

    private int __breakLevel;


    /**
     * Each loop pass rethrows a deferred throwable, optionally logs, consumes one step of the task
     * budget, and then runs one local state (10 and up) or hands lower or negated states to
     * stdrun. It returns 6 after pushing a sub-FSM, and returns on a focus change.
     */
    public int run(int status) throws Throwable {
      do {
        try {
          if (__tothrow != null)
            throw __tothrow;
          if ((Jak.debugging & 0x80) != 0)
            LogMsg.log(this, 0x80, __task+"-TimeControlPropagate.body:"+Integer.toString(__state));
          // When the step budget counts down to zero, changeFocus is requested, which ends the
          // do-while at the next check.
          if (__task.nsteps > 0) {
            __task.nsteps--;
            if (__task.nsteps == 0)
              agent.changeFocus();
          }
          if (__state >= 10) {
            __curstate = __state;
            switch (__state) {
              case 10:
                // action
                __breakLevel = 0;
                __state = 11;
                // Resets the earliest requested time so that timeHandshake's minimum starts fresh
                // for this round.
                syncTime = -1;
                break;
              case 11:
                // if
                if (ev.time > 0) {
                  __state = 12;
                } else {
                  __state = 13;
                }
                break;
              case 12:
                // action
                __state = 13;
                agent.timer.setTime(ev.time);
                break;
              case 13:
                // action
                __state = 14;
                // Cleared before the entity walk. manageAgent and timeHandshake set it when some
                // entity needs another round at this time.
                cap.again = false;
                break;
              case 14:
                // if
                if (ev.time == cap.loop_time) {
                  __state = 15;
                } else {
                  __state = 16;
                }
                break;
              case 15:
                // action
                __breakLevel = 2;
                __state = 18;
                cap.loop_count++;
                break;
              case 16:
                // action
                __breakLevel = 2;
                __state = 17;
                cap.loop_time = ev.time;
                break;
              case 17:
                // action
                __state = 18;
                cap.loop_count = 0;
                break;
              case 18:
                // action
                entities = loader.getEntities();
                __state = 19;
                break;
              case 19:
                // action
                __state = 20;
                entityIndex = 0;
                break;
              case 20:
                // if
                if (entityIndex < entities.length) {
                  __state = 21;
                } else {
                  __state = 36;
                }
                break;
              case 21:
                // action
                __breakLevel = 4;
                entity = entities[entityIndex];
                __state = 22;
                break;
              // The dispatcher's own agent also appears in the table and is skipped, since this
              // task cannot wait on itself.
              case 22:
                // if
                if (entity == getAgent()) {
                  __state = 23;
                } else {
                  __state = 24;
                }
                break;
              case 23:
                // break
                __breakLevel = 3;
                __state = 35;
                break;
              case 24:
                // if
                if (TimeDispatcher.stopping) {
                  __state = 25;
                } else {
                  __state = 26;
                }
                break;
              case 25:
                // break
                __breakLevel = 2;
                __state = 36;
                break;
              case 26:
                // if
                if (entity instanceof TimeSyncManaged) {
                  __state = 27;
                } else {
                  __state = 29;
                }
                break;
              case 27:
                __breakLevel = 6;
                // push 
                __task.push(timeHandshake(((TimeSyncManaged)entities[entityIndex]).name()));
                // Negating the state sends the next run through stdrun, which runs the pushed
                // sub-FSM. On success, body resumes at 28; on failure, it goes to state 4.
                __state = -__state;
                __subtask_pass = 28;
                __subtask_fail = 4;
                return 6;
              case 28:
                // break
                __breakLevel = 3;
                __state = 35;
                break;
              case 29:
                // if
                if (entity instanceof Agent) {
                  __state = 30;
                } else {
                  __state = 35;
                }
                break;
              case 30:
                __breakLevel = 6;
                // action
                __state = 31;
                managedAgent = (Agent)entity;
                break;
              case 31:
                // if
                if (!managedAgent.isIdle()) {
                  __state = 32;
                } else {
                  __state = 33;
                }
                break;
              case 32:
                // push 
                __task.push(manageAgent(managedAgent, true));
                __state = -__state;
                __subtask_pass = 33;
                __subtask_fail = 4;
                return 6;
              case 33:
                // if
                if (ev.mode != TimeControl.STEP) {
                  __state = 34;
                } else {
                  __state = 35;
                }
                break;
              case 34:
                // push 
                __task.push(manageAgent(managedAgent, false));
                __state = -__state;
                __subtask_pass = 35;
                __subtask_fail = 4;
                return 6;
              case 35:
                // Every per-entity path ends here, including the self-skip and non-Agent entities,
                // so the index always advances.
                __state = 20;
                entityIndex++;
                break;
              case 36:
                // action
                nextWhen = agent.timer.getNextWhen();
                __state = 37;
                break;
              case 37:
                // if
                if (syncTime >= 0) {
                  __state = 38;
                } else {
                  __state = 40;
                }
                break;
              case 38:
                // if
                __breakLevel = 2;
                // Takes the earlier of the timer's time and the earliest handshake request. For
                // example, nextWhen 500 with syncTime 300 gives 300, and nextWhen -1 with syncTime
                // 300 also gives 300. A syncTime of -1 never reaches here.
                if (nextWhen == -1 || syncTime < nextWhen) {
                  __state = 39;
                } else {
                  __state = 40;
                }
                break;
              case 39:
                // action
                __state = 40;
                nextWhen = syncTime;
                break;
              case 40:
                // if
                if (ev.mode == TimeControl.STEP && cap.again) {
                  __state = 41;
                } else {
                  __state = 42;
                }
                break;
              case 41:
                // action
                __state = 42;
                ev.mode = TimeControl.WAITED;
                break;
              case 42:
                // if
                if (TimeDispatcher.stopping) {
                  __state = 43;
                } else {
                  __state = 45;
                }
                break;
              case 43:
                // action
                __breakLevel = 2;
                __state = 44;
                nextWhen = -1;
                break;
              case 44:
                // action
                __state = 45;
                ev.mode = TimeControl.STOPPING;
                break;
              case 45:
                // message
                __state = 46;
                // The reply is sent before the exit checks below, so the requester receives an
                // answer even when the JVM then exits.
                agent.reply(ev, tc.ready(ev.mode, nextWhen));
                break;
              case 46:
                // if
                if (cap.loop_limit > 0 && cap.loop_count >= cap.loop_limit) {
                  __state = 47;
                } else {
                  __state = 49;
                }
                break;
              case 47:
                // action
                __breakLevel = 2;
                __state = 48;
                System.err.println("Forced EXIT at loop_count == "+cap.loop_count);
                break;
              case 48:
                // action
                __state = 49;
                System.exit(0);
                break;
              case 49:
                // if
                if (ev.mode == TimeControl.END && cap.exit_on_idle) {
                  __state = 50;
                } else {
                  __state = 51;
                }
                break;
              case 50:
                // action
                __state = 51;
                System.exit(0);
                break;
              case 51:
                // With nothing pending, state 1 is entered, which stdrun handles. Otherwise the
                // pending throwable is rethrown at the top of the next pass.
                if (__pending == null)
                  __state = 1;
                __tothrow = __pending;
                break;
              default:;
                // Any state not listed here is reported, and 5 is returned without changing the
                // state.
                Jak.error("TimeControlPropagate.body: Illegal state");
                return 5;
            }
          } else {
            status = super.stdrun(TimeControlPropagate.this, status);
            if (status != 5 || agent.changing_focus)
              return status;
          }
        } catch (Throwable t) {
          // Throwables from any state, including rethrown deferred ones, are routed through this
          // method's exception map.
          handleException(t, bodyExMaps());
        }
      } while (!agent.changing_focus);
      return 5;
    }// run


    public String methodName() {
      return "body";
    }// methodName


    /**
     * Maps the current state to its label. For example, state 27 gives index 19 of bodyStates, and
     * a result below 2 is shown as "??".
     */
    public String stateInfo() {
      int stateIndex = __curstate;
      String file = bodyStateNames()[0];
      String plan = bodyStateNames()[1];
      if (stateIndex < 0)
        stateIndex = -stateIndex;
      stateIndex -= 8;
      String state = stateIndex < 2 ? "??" : bodyStateNames()[stateIndex];
      return file+":"+state+" "+plan+" ["+__curstate+"]";
    }// stateInfo


    // Generator methods

    public Object genObject(int __index) {
      switch (__index) {
        default:
          Jak.error("illegal Object Construction");
      }
      return null;
    }// genObject


    public Cursor genCursor(int __index) throws Exception {
      switch (__index) {
        default:
          Jak.error("illegal Cursor Construction");
      }
      return null;

    }// genCursor


    public FSM genFSM(int __index) throws Exception {
      switch (__index) {
        default:
          Jak.error("illegal FSM Construction");
      }
      return null;
    }// genFSM


    public boolean testCondition(int __index) throws Exception {
      switch (__index) {
        default:
          Jak.error("illegal test Construction");
      }
      return false;
    }// testCondition


    /**
     * Returning the enclosing plan makes fail and pass below delegate to that plan's outcome.
     */
    public Plan getPlan() {
      return TimeControlPropagate.this;
    }// getPlan


    protected FSM fail() {
      return getPlan().fail();
    }// fail


    protected FSM pass() {
      return getPlan().pass();
    }// pass


    public void enter() {
      // Stores a trace handle named after this reasoning method when the FSM is entered.
      __trace = agent.trace("aos.jack.sim.time.TimeControlPropagate.body");
    }// enter


    /**
     * Case numbers follow bodyVarNames; an out-of-range index throws and names the method.
     */
    public Object getVariable(int n) {
      switch (n) {
        case 0:
          return ToObject.box(entities);
        case 1:
          return ToObject.box(entityIndex);
        case 2:
          return ToObject.box(entity);
        case 3:
          return ToObject.box(managedAgent);
        case 4:
          return ToObject.box(nextWhen);
        default:
          throw new IndexOutOfBoundsException("Reasoning Method "+methodName()
              +" does not have variable number "+n);
      }
    }// getVariable


    public String[] variableNames() {
      return bodyVarNameList();
    }// variableNames


    public String[] variableTypes() {
      return bodyVarTypeList();
    }// variableTypes


    public String[] variableLocalNames() {
      return bodyLocalNameList();
    }// variableLocalNames

  }// __bodyFSM


  /**
   * Hands control to one named entity. It forwards the current event as a query, waits for the
   * reply, then folds the reply into the stop flag, cap.again or plan.syncTime.
   */
  class __timeHandshakeFSM extends PlanFSM implements Generator {

    /**
     * Fields are reached through this reference so that all three FSMs update the same plan
     * instance.
     */
    private final TimeControlPropagate plan;
    String entityName;
    TimeControl query;
    boolean blocked;
    TimeControl response;

    private int __breakLevel;

    __timeHandshakeFSM(String __entityName) {
      plan = TimeControlPropagate.this;
      entityName = __entityName;
    }// this


    public int run(int status) throws Throwable {
      do {
        try {
          if (__tothrow != null)
            throw __tothrow;
          if ((Jak.debugging & 0x80) != 0)
            LogMsg.log(this, 0x80, __task+"-TimeControlPropagate.timeHandshake:"+Integer.toString(__state));
          if (__task.nsteps > 0) {
            __task.nsteps--;
            if (__task.nsteps == 0)
              agent.changeFocus();
          }
          if (__state >= 10) {
            __curstate = __state;
            switch (__state) {
              case 10:
                // action
                __breakLevel = 0;
                // The query is derived from the event being handled, so the entity sees the same
                // time and mode as the dispatcher.
                query = plan.tc.forward(plan.ev);
                __state = 11;
                break;
              case 11:
                // action
                __state = 12;
                // The entity is released in the loader before the query is sent. The returned flag
                // is kept only as a plan variable.
                blocked = plan.loader.release(entityName);
                break;
              case 12:
                // message
                __state = 13;
                agent.send(entityName, query);
                break;
              case 13:
                // waitFor
                __task.push(new WaitForFSM(getAgent(), __task, this, 0));
                __state = -__state;
                __subtask_pass = 14;
                __subtask_fail = 4;
                return 6;
              case 14:
                // action
                __state = 15;
                // The reply object is fetched from the query itself, and its mode and time drive
                // the rest of the states.
                response = (TimeControl)query.getReply();
                break;
              case 15:
                // if
                if (response.mode == TimeControl.STOPPING) {
                  __state = 16;
                } else {
                  __state = 17;
                }
                break;
              case 16:
                // action
                __state = 17;
                TimeDispatcher.stopping = true;
                break;
              case 17:
                // if
                if (response.mode == TimeControl.WAITED) {
                  __state = 18;
                } else {
                  __state = 19;
                }
                break;
              case 18:
                // action
                __state = 22;
                plan.cap.again = true;
                break;
              case 19:
                // if
                if (response.time > 0) {
                  __state = 20;
                } else {
                  __state = 22;
                }
                break;
              case 20:
                // if
                __breakLevel = 2;
                // Keeps the smallest positive requested time. For example, starting from -1,
                // replies of 400, 250 and 300 leave syncTime at 400, then 250, then 250.
                if (plan.syncTime != -1 && response.time >= plan.syncTime) {
                  __state = 22;
                } else {
                  __state = 21;
                }
                break;
              case 21:
                // action
                __state = 22;
                plan.syncTime = response.time;
                break;
              case 22:
                if (__pending == null)
                  __state = 1;
                __tothrow = __pending;
                break;
              default:;
                Jak.error("TimeControlPropagate.timeHandshake: Illegal state");
                return 5;
            }
          } else {
            status = super.stdrun(plan, status);
            if (status != 5 || agent.changing_focus)
              return status;
          }
        } catch (Throwable t) {
          handleException(t, timeHandshakeExMaps());
        }
      } while (!agent.changing_focus);
      return 5;
    }// run


    public String methodName() {
      return "timeHandshake";
    }// methodName


    public String stateInfo() {
      int stateIndex = __curstate;
      String file = timeHandshakeStateNames()[0];
      String plan = timeHandshakeStateNames()[1];
      if (stateIndex < 0)
        stateIndex = -stateIndex;
      stateIndex -= 8;
      String state = stateIndex < 2 ? "??" : timeHandshakeStateNames()[stateIndex];
      return file+":"+state+" "+plan+" ["+__curstate+"]";
    }// stateInfo


    // Generator methods

    public Object genObject(int __index) {
      switch (__index) {
        default:
          Jak.error("illegal Object Construction");
      }
      return null;
    }// genObject


    public Cursor genCursor(int __index) throws Exception {
      switch (__index) {
        case 0:
          // The cursor used by the wait in state 13; it becomes true once the query has been
          // replied to.
          return query.replied();
        default:
          Jak.error("illegal Cursor Construction");
      }
      return null;

    }// genCursor


    public FSM genFSM(int __index) throws Exception {
      switch (__index) {
        default:
          Jak.error("illegal FSM Construction");
      }
      return null;
    }// genFSM


    public boolean testCondition(int __index) throws Exception {
      switch (__index) {
        default:
          Jak.error("illegal test Construction");
      }
      return false;
    }// testCondition


    public Plan getPlan() {
      return plan;
    }// getPlan


    /**
     * Stores a trace handle named after the handshake method.
     */
    public void enter() {
      __trace = agent.trace("aos.jack.sim.time.TimeControlPropagate.timeHandshake");
    }// enter


    public Object getVariable(int n) {
      switch (n) {
        case 0:
          return ToObject.box(entityName);
        case 1:
          return ToObject.box(query);
        case 2:
          return ToObject.box(blocked);
        case 3:
          return ToObject.box(response);
        default:
          throw new IndexOutOfBoundsException("Reasoning Method "+methodName()
              +" does not have variable number "+n);
      }
    }// getVariable


    public String[] variableNames() {
      return timeHandshakeVarNameList();
    }// variableNames


    public String[] variableTypes() {
      return timeHandshakeVarTypeList();
    }// variableTypes


    public String[] variableLocalNames() {
      return timeHandshakeLocalNameList();
    }// variableLocalNames

  }// __timeHandshakeFSM


  /**
   * Gives one agent its turn. It releases the agent in the loader, decides whether the round must
   * repeat or a handshake is needed, then waits for the agent to settle and cycles the shared
   * semaphore.
   */
  class __manageAgentFSM extends PlanFSM implements Generator {

    private final TimeControlPropagate plan;
    Agent managed;
    boolean busy;
    boolean blocked;

    private int __breakLevel;

    /**
     * busy is fixed at construction and only matters outside STEP mode.
     */
    __manageAgentFSM(Agent __a, boolean __busy) {
      plan = TimeControlPropagate.this;
      managed = __a;
      busy = __busy;
    }// this


    public int run(int status) throws Throwable {
      do {
        try {
          if (__tothrow != null)
            throw __tothrow;
          if ((Jak.debugging & 0x80) != 0)
            LogMsg.log(this, 0x80, __task+"-TimeControlPropagate.manageAgent:"+Integer.toString(__state));
          if (__task.nsteps > 0) {
            __task.nsteps--;
            if (__task.nsteps == 0)
              agent.changeFocus();
          }
          if (__state >= 10) {
            __curstate = __state;
            switch (__state) {
              case 10:
                // if
                __breakLevel = 0;
                // When the loop counter has passed loop_edge, each managed agent is reported on
                // stderr with the count and the repeated time.
                if (plan.cap.loop_count > plan.cap.loop_edge) {
                  __state = 11;
                } else {
                  __state = 12;
                }
                break;
              case 11:
                // action
                __breakLevel = 2;
                __state = 12;
                System.err.println("Agent "+managed.name()+" active again ("+plan.cap.loop_count+") at time "+TimeInit.toString(plan.cap.loop_time));
                break;
              case 12:
                // action
                __state = 13;
                // The loader's answer is kept for the STEP-mode check below and for the final
                // blocking step.
                blocked = plan.loader.release(managed.name());
                break;
              case 13:
                // if
                if (plan.ev.mode == TimeControl.STEP) {
                  __state = 14;
                } else {
                  __state = 15;
                }
                break;
              case 14:
                // action
                __breakLevel = 2;
                __state = 19;
                // In STEP mode no handshake takes place, and the round repeats only if some
                // released agent reported blocked; the or-assignment keeps earlier true values.
                plan.cap.again |= blocked;
                break;
              case 15:
                // if
                if (busy) {
                  __state = 16;
                } else {
                  __state = 17;
                }
                break;
              case 16:
                // action
                __breakLevel = 2;
                __state = 19;
                plan.cap.again = true;
                break;
              case 17:
                // if
                if (managed instanceof TimeManaged) {
                  __state = 18;
                } else {
                  __state = 19;
                }
                break;
              case 18:
                __breakLevel = 2;
                // push 
                __task.push(plan.timeHandshake(managed.name()));
                __state = -__state;
                __subtask_pass = 19;
                __subtask_fail = 4;
                return 6;
              case 19:
                // Waits on cursor 1 from genCursor before entering the semaphore stage; state 22
                // can loop back here.
                __breakLevel = 4;
                // waitFor
                __task.push(new WaitForFSM(getAgent(), __task, this, 1));
                __state = -__state;
                __subtask_pass = 20;
                __subtask_fail = 4;
                return 6;
              case 20:
                // waitFor
                __task.push(new WaitForFSM(getAgent(), __task, this, 2));
                __state = -__state;
                __subtask_pass = 21;
                __subtask_fail = 4;
                return 6;
              case 21:
                // action
                __state = 22;
                plan.sync.signal();
                break;
              case 22:
                // if
                if (TimeDispatcher.wasHeld()) {
                  __state = 19;
                } else {
                  __state = 23;
                }
                break;
              case 23:
                // if
                if (blocked) {
                  __state = 24;
                } else {
                  __state = 26;
                }
                break;
              case 24:
                __breakLevel = 2;
                // action
                __state = 25;
                plan.loader.addBlocking(managed);
                break;
              case 25:
                // waitFor
                __task.push(new WaitForFSM(getAgent(), __task, this, 3));
                __state = -__state;
                __subtask_pass = 26;
                __subtask_fail = 4;
                return 6;
              case 26:
                if (__pending == null)
                  __state = 1;
                __tothrow = __pending;
                break;
              default:;
                Jak.error("TimeControlPropagate.manageAgent: Illegal state");
                return 5;
            }
          } else {
            status = super.stdrun(plan, status);
            if (status != 5 || agent.changing_focus)
              return status;
          }
        } catch (Throwable t) {
          handleException(t, manageAgentExMaps());
        }
      } while (!agent.changing_focus);
      return 5;
    }// run


    public String methodName() {
      return "manageAgent";
    }// methodName


    public String stateInfo() {
      int stateIndex = __curstate;
      String file = manageAgentStateNames()[0];
      String plan = manageAgentStateNames()[1];
      if (stateIndex < 0)
        stateIndex = -stateIndex;
      stateIndex -= 8;
      String state = stateIndex < 2 ? "??" : manageAgentStateNames()[stateIndex];
      return file+":"+state+" "+plan+" ["+__curstate+"]";
    }// stateInfo


    // Generator methods

    public Object genObject(int __index) {
      switch (__index) {
        default:
          Jak.error("illegal Object Construction");
      }
      return null;
    }// genObject


    public Cursor genCursor(int __index) throws Exception {
      switch (__index) {
        case 0:
          // Cursor over changes to the managed agent's observable, built with the flag true.
          return new Change(managed.getObservable(), true);
        case 1:
          return new BinaryBoolOp(this, plan.__logic, (byte)2, (short)0, true, (short)0, false);
        case 2:
          // Obtains a fresh wait cursor from the shared semaphore for the wait in state 20.
          return plan.sync.planWait();
        case 3:
          return new BinaryBoolOp(this, plan.__logic, (byte)2, (short)0, true, (short)1, false);
        default:
          Jak.error("illegal Cursor Construction");
      }
      return null;

    }// genCursor


    public FSM genFSM(int __index) throws Exception {
      switch (__index) {
        default:
          Jak.error("illegal FSM Construction");
      }
      return null;
    }// genFSM


    public boolean testCondition(int __index) throws Exception {
      switch (__index) {
        case 0:
          // Test 0 holds when the managed agent is idle.
          return managed.isIdle();
        case 1:
          // Test 1 holds only when the agent has no to-do items left.
          if (managed.nTodo() != 0)
            return false;
          return true;
        default:
          Jak.error("illegal test Construction");
      }
      return false;
    }// testCondition


    public Plan getPlan() {
      return plan;
    }// getPlan


    public void enter() {
      __trace = agent.trace("aos.jack.sim.time.TimeControlPropagate.manageAgent");
    }// enter


    /**
     * Case numbers follow manageAgentVarNames; an out-of-range index throws and names the method.
     */
    public Object getVariable(int n) {
      switch (n) {
        case 0:
          return ToObject.box(managed);
        case 1:
          return ToObject.box(busy);
        case 2:
          return ToObject.box(blocked);
        default:
          throw new IndexOutOfBoundsException("Reasoning Method "+methodName()
              +" does not have variable number "+n);
      }
    }// getVariable


    public String[] variableNames() {
      return manageAgentVarNameList();
    }// variableNames


    public String[] variableTypes() {
      return manageAgentVarTypeList();
    }// variableTypes


    public String[] variableLocalNames() {
      return manageAgentLocalNameList();
    }// variableLocalNames

  }// __manageAgentFSM

}// TimeControlPropagate
