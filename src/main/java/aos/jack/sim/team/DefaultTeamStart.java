/*
 * Implements a plan that reacts to a RuntimeControl event in BEGIN mode. It waits until the team's
 * state number reaches 2 and then logs the warning "Ready" on that team. A prototype instance
 * checks in init_sentinel that the event type exists, and filters events through __relevant. For
 * each event, createPlan builds a per-task copy that carries the agent, the namespace and the
 * resolved Team interface. The body state machine pushes a wait subtask and then warns and ends,
 * handing states below 10 to the generic plan machine.
 */
package aos.jack.sim.team;

import aos.apib.Base;
import aos.apib.TypeDict;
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
import aos.jack.sim.time.RuntimeControl;
import aos.jack.util.GCodeProvider;
import aos.jack.util.cursor.Change;
import aos.team.Team;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

//////////////////////////////////////////////////////////////////////
/**
The DefaultTeamStart plan handles the RuntimeControl[BEGIN] event
by awaiting team state==2 (i.e. after team start).
*/

public  class DefaultTeamStart extends Plan
   implements GCodeProvider
{
  /**
   * Encoded body, returned unchanged by getGCodeString and decoded by getGCode; nothing else in
   * this class reads it.
   */
  private static final String bodyData =
      "H4sIAAAAAAAAAHWSv2/TQBTH3UIodSm/f/+8/qA4AxepEgttKtpSoAiqKo3EgFB1iS+pwbEj+5wSVYGJiYUBCRYGBhaEWJDYEAMSYmRhZUCIgY2/oHyffQlOKk76+N69X3733l1ojhuGkfljGH3PIPBNLCNZfZp+rdum936SwXYKTPnuSMkDm3oZbWX6kAqmoIE+CtmZCh/UMt9MLe1DNhMMaZ1paGEXRQ6D3XEFYA/YC/YZbc1+cAAcjDVGT/pD4DA4Ao5q3RD5HQPHKeJE+xqU7CQ4ldSv1adTyc60yzK613D6oH1YKm5E77vBKBgDNKOzWh7T8gQ4pxnXtM8WprQBHoN34BP4Ar5hcouaW+ABeApegTfgLfgAPmNAI6AEHPAIvAAvwXvwEXwF38EP8Av8xkBXgA0egifgOUBM5jVAHRnEZX7Sc1t2hXdZVkTkqqIUtRUlAiX8MHdXlO/lQqeWU9Dmej14tY44+HHy49LmcR6/fJHhE9Wkp4RyfK+4JllvLKNQtiY825UhU/AoRJ5yanLe91Tgu7fnFq4uLt1hsoEsZqnJxLpwlONVGZXCQmSW+fwksxwuORMVJYOOJVBZ3p2t+y7Q57rtvBr/p13OluDOBRdSbrKxJGrSjlXcDvx6QbqyIbyypOqcMiv5vitxyyDRK6s7L+6WNTdMhhVIFQUeFLzm25Ll8z0l8LgbU2bL/F/q6elrSVXFZl3OzGzNrYJIUgLKKO+rcrJZWfgkfokDYy3zny1taZk0vPPUyvg10IlXRRW3j0I0jc7pVs2SZV7U450LpYKQ/Ci25NtNIv7DIGOXaLarFT+wmCfX2TwaXJVWPE8eT5pl2cRE6sy9qFbCxNGoSZadMgdj07oIPLwQi40WpLCbo2RpmZ2aMHuu0kVGynF5OQpCP+DJP7t90X9SUMzc7PLiKr3uWCiiO7FwXTRELFxxXFmQlY51LN0JVBP6VNlNqdZ8u+N0w/HkX/gJ2prxBQAA";

    /**
     * Only events whose mode equals BEGIN select this plan; every other RuntimeControl mode is
     * ignored.
     */
    static boolean relevant(RuntimeControl ev) {     return (ev.mode == ev.BEGIN);  }

    public String getGCodeString() {     return bodyData;  }

    /**
     * A read failure prints the stack trace and yields null, so callers must cope with a null
     * result.
     */
    public Base getGCode(TypeDict dict) {
        try {  return JacobUtils.decodeFromString(bodyData,dict); }
        catch(IOException e) { e.printStackTrace(); return null; }
    }

    public String getDocumentation() {
          return "/**\nThe DefaultTeamStart plan handles the RuntimeControl[BEGIN] event\nby awaiting team state==2 (i.e. after team start).\n*/\n";

   }

  public RuntimeControl ev;
  public Team team;

  private static ExMap[] __exMap_body = null;
  /**
   * Holds the source file and the method name, then the labels that stateInfo indexes: FSM states
   * 10, 11 and 12 map to entries 2, 3 and 4.
   */
  private static String[] __tt__body =
  { "aos/jack/sim/team/DefaultTeamStart.plan", "body", "38", "39", "35" };

  private final static String[] variableNameList =
  { "ev", "team" };

  private final static String[] variableTypeList =
  { "RuntimeControl", "aos.team.Team" };

  private final static String[] reasoningMethodList =
  { "body" };

  public DefaultTeamStart() { }
  /**
   * Builds a per-task copy from the prototype plan, sharing its agent and namespace and taking the
   * task's logic. It looks up the Team interface in the namespace and caches the Class object in
   * teamClass after the first lookup.
   */
  private DefaultTeamStart(Task task,DefaultTeamStart plan) {
    __agent=plan.__agent; __ns=plan.__ns; __planTask=task;  __logic=task.logic;

    ev=plan.ev;
    team=(Team) __ns.getIF(teamClass==null ? (teamClass=class$("aos.team.Team")) : teamClass);
}

  /**
   * Runs on the prototype. It warns and returns false when the namespace has no RuntimeControl
   * event, and otherwise keeps that event in ev.
   */
  public boolean init_sentinel(NameSpace __ns)
  {
    ev=(RuntimeControl) __ns.findEvent("aos.jack.sim.time.RuntimeControl");
    if (ev == null) {
      warning("RuntimeControl ev: is not found in the capability/agent this plan comes from");
      return false;
    }
    return true;
  }
  public Plan freeze() { return this; }
  public Plan unfreeze() { return this; }
  /**
   * The plan itself builds no objects, cursors, FSMs or tests; the body FSM's own overrides
   * produce these, so any call here reports an error.
   */
  public Object genObject(int index) {
        Jak.error("illegal Object Construction");
        return null;
  }
  public Cursor  genCursor(int index) throws Exception {
        Jak.error("illegal Cursor Construction");
        return null;
  }
  public FSM  genFSM(int index) throws Exception {
        Jak.error("illegal FSM Construction");
        return null;
  }
  public boolean testCondition(int index) throws Exception {
        Jak.error("illegal test Construction");
        return false;
  }

 /**
   Creates the FSM for the body reasoning method of DefaultTeamStart
 */
  public PlanFSM body()
   {  return new __bodyFSM(); }

  /**
   * Replaces the ev copied from the prototype with the event that actually triggered this task.
   */
  private DefaultTeamStart(RuntimeControl __ev, Task task, DefaultTeamStart plan) { this(task, plan);
    ev=__ev; }
  protected Signature eventSignature(int index) { return ev.getSignature(index); }
  public String handledEvent() { return "aos.jack.sim.time.RuntimeControl";  }
  public boolean __relevant(Event ev) { return (__ns.isEnabled() && relevant((RuntimeControl) ev)); } 
  public Plan createPlan(Event ev, Task task) {
      // Any event that is not a RuntimeControl yields null instead of a plan.
      if (!(ev instanceof RuntimeControl)) return null;
      RuntimeControl __ev=(RuntimeControl) ev;
      return new DefaultTeamStart(__ev, task, this);
  }
  
    public String[] variableNames() { return variableNameList;  }
    public String[] variableTypes() { return variableTypeList;  }
    /**
     * Indices follow variableNameList: 0 is ev and 1 is team; any other index throws.
     */
    public Object getVariable(int index) {
        switch(index) {
          case 0: return ToObject.box(ev);
          case 1: return ToObject.box(team);
          default: throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + index);
        }
      }
    public String[] reasoningMethods() { return mergeReasoningMethods(reasoningMethodList,super.reasoningMethods()); }
    public Cursor context() {
     try { return (aos.jack.jak.cursor.Cursor.trueCursor); } catch (Exception e) { e.printStackTrace(); return (aos.jack.jak.cursor.Cursor.falseCursor); }  }
  
    class __bodyFSM extends PlanFSM implements Generator {
    private int __breakLevel=0; 
    /**
     * Loops until the agent starts changing focus. Each pass first rethrows any error stored in
     * __tothrow, then counts down the task's step budget and requests a focus change when it
     * reaches zero.
     */
    public int run(int __code) throws Throwable {
        do { 
                try {
                  if (__tothrow != null) throw __tothrow;
                  if ((Jak.debugging & 0x80) != 0) LogMsg.log(this,128,__task+"-DefaultTeamStart.body:"+Integer.toString(__state));
                  if (__task.nsteps>0) { __task.nsteps --; if (__task.nsteps==0) agent.changeFocus(); }
                  // states below 10 are handled by the generic plan FSM
                  if (__state < 10) {
                    __code=super.stdrun(DefaultTeamStart.this,__code);
                    // When the generic machine returns 5 and no focus change is under way, the
                    // loop runs again; any other code goes back to the caller.
                    if (__code==5 && !agent.changing_focus) continue;
                    return __code;
                  }
                  __curstate = __state;
                   switch(__state) {

                      case 10: __breakLevel=0;
                               // Pushes the wait subtask. Negating the state sends the following
                               // runs to the generic machine, and the subtask fields name where to
                               // resume: 11 on pass, 4 on fail.
                               __task.push(new WaitForFSM(getAgent(), __task, this, 1));
                               __state=-__state; __subtask_pass=11; __subtask_fail=4; break;
                               
                    case 11:
                      __state=12; 
  
  
team.warning("Ready");
  
  continue; 

                    // With nothing pending, moves to state 1 and clears __tothrow. Otherwise the
                    // pending throwable is stored and rethrown at the top of the next pass.
                    case 12: if (__pending==null) __state=1; __tothrow=__pending; continue;
                      

                   default: Jak.error("DefaultTeamStart.body: Illegal state");
                   return 5;
                 }
                 return 6;
                } catch (Throwable t) {
                  // Errors go to handleException and the loop carries on instead of leaving run.
                  handleException(t,__exMap_body);
                }
       } while (!agent.changing_focus);
       return 5;
   }
 public String methodName() { return "body"; }
   /**
    * Maps the recorded state to a source label by dropping the sign and subtracting 8. For
    * example, state 11 or -11 gives index 3 and label "39", while states that give an index below
    * 2 keep "??".
    */
   public String stateInfo() {    int it=0;  String name="??";  int nit = __curstate;
    String filename = __tt__body[it++];  String methodname=__tt__body[it++];
    if (nit<0) nit=-nit;   nit-=8;
    if (nit >= 2) name = __tt__body[nit];

    return filename+":"+name+" "+methodname+" ["+__curstate+"]";
 } 
  public Object genObject(int i) { Jak.error("illegal Object Construction"); return null; }
  public Cursor  genCursor(int i) throws Exception {
           switch(i) {
     				// Cursor 0 reacts to changes of team.state; it starts as changed, so a team that
     				// has already started (in its constructor) passes at once.
     				case 0: return new Change(team.state, true);
     		    case 1: return new BinaryBoolOp(this,__logic,(byte) 2,(short) 0,true,(short) 0,false);
     		    default: Jak.error("illegal Cursor Construction"); return null; } 
            }
  public FSM  genFSM(int i) throws Exception { Jak.error("illegal FSM Construction"); return null; }
  public boolean testCondition(int ix) throws Exception {
         switch(ix) {
           case 0: 
// Condition 0 holds once the team's state number is 2, the value the plan's documentation gives
// for a started team.
return team.state.number==2;
          default: Jak.error("illegal test Construction"); return false; } 
       }
   protected FSM fail() { return getPlan().fail(); }
   protected FSM pass() {  return getPlan().pass(); }
  public Plan getPlan() { return DefaultTeamStart.this; }
    public void enter()
    {  __trace=agent.trace("aos.jack.sim.team.DefaultTeamStart.body");
    }
   }
   static Class teamClass;
   /**
    * Turns a ClassNotFoundException into a NoClassDefFoundError, so callers need no checked
    * handler.
    */
   static Class class$(String s)
   {
     try {
       return Class.forName(s);
     } catch(ClassNotFoundException _e) {
       throw new NoClassDefFoundError(_e.getMessage());
     }
   }
}
//////////////////////////////////////////////////////////////////////
