/*
 * Runs a plan that, for a Visualise event, loops forever: it waits for visuals.update() to yield,
 * then waits until ev.rate has elapsed on RTClock.timer, then repeats. The instance made by the
 * public constructor acts as a prototype. init_sentinel resolves the Visualise event and the named
 * "visuals" object from its namespace, and createPlan copies agent, namespace and visuals into a
 * new instance bound to the incoming event and task. The loop itself lives in the inner __bodyFSM,
 * whose run method steps through numbered states. It hands states below 10 to the framework's
 * stdrun and pushes a WaitForFSM subtask in states 10 and 11.
 */
package aos.jack.sim.visual;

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
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;
import aos.util.logging.LogMsg;
import aos.util.timer.RTClock;

import java.io.IOException;

public class VisualisationEngine 
extends Plan
implements GCodeProvider 
{
       /**
        * Encoded plan data, returned as is by getGCodeString and decoded by getGCode.
        */
       private static final String planData="H4sIAAAAAAAAAH2SzW7UMBSFM+0MpSnl/x8KLi3STAWJhASLTlWg06KCCirDiC4QVO7EnQlk7Ch2AiPUTV+AJY/Bjh1iwQuw4Ql4kHKcOGkQpZY++fr63JtjO3eHs5Zl1T5ZVuUzAmcPw8pGxTBicqNmHtExqOpCa39o7REzj+2ZUWyWF6ViXTBW0SVHS23GTezslYbR6D0bTJicbZngmK6cBMdTB+AEOJmSZ06B0ymVA9qfAWfBOXDe5Ca0jwvgoq64BC5bptkVcDXzb8RTpWbXclvW32OyvDigbsrMx8F1QMA0uGFiYuIZMGuYNuTrm3glAXbBF/Ad/AA/8XI1A/qP3gEt0AGvwGsQgBh8Bd/AL/AbD4Zrq6JvdR68ABvgDYC+GuIxca4avNXugftgFTwH6Fnb1b/YekD5S1/GNPAlVb7gK7znc0aFdN/S7jtX+gM3SffdA2ROL0Q9xI4WO8xzdL9l0Z0H8YBxlYrduTm70/cl0WoSxVwS1Wcka9gSg1BwSCWJWC8OaBQMHXuu+NyhXuCAJajtU+4FTJJyUeFppaRgyTM6YF6acrxIhG0WsITyLpPaa5dsCREw7TLLq/rCwmpW2hmGbHGRsKRhf7QJRsRUHHGiopg17R27JbhiH1Q3m+q5Kt/OrEmtikTw/0Plis3bWVo6Pe7FsjhcqUNxwvRMy1TRNqPeRuQrRrcCtry05kvlUKUiqRuYfoU4Pf+W8Iaa1O/4tohInTSbpEGw0vYfvKe+2kS+TnI/cehRxeoN0mj+o2EBDSXzECROBNUt0u60AgGbyh+wiOwXue4hZUa3g3srzombcjILOhUrP8h6OuYLSw/XH2/q/y8NOniDNHhCE5oGj/yAtdl2sTtTvkFcnBTc572nTPWFV4jW8Jf/AU5LTomPBQAA";
        public Visualise ev;
        public VisualsControl visuals;

    private static ExMap[] exMaps;
    /**
     * Entry 0 is the source file and entry 1 the reasoning method name; stateInfo picks entries 2
     * to 4 from the state number.
     */
    private static String[] planInfo={"aos/jack/sim/visual/VisualisationEngine.plan", "body", "36", "37", "32"};

    /**
     * Accepts every event, so relevance depends only on whether the namespace is enabled.
     */
    static boolean accepts(Visualise ev) { return true; }

     public String getGCodeString() { return planData; }
     public Base getGCode(TypeDict dict) {
          // Decodes against the given TypeDict; an IOException is printed and yields a null
          // result.
          try {
               return JacobUtils.decodeFromString(planData,dict);
          } catch (IOException ioex) {
               ioex.printStackTrace();
               return null;
          }
     }

   
   public String getDocumentation() {
        return "/**\n"+
        "This plan runs the VisualComponents regularly.\n"+
        "*/\n";
   }

   public VisualisationEngine() { }
 
    /**
     * Agent and namespace come from the prototype, while task and logic come from the new task.
     * Each plan instance therefore runs in its own task but shares the prototype's resolved
     * visuals.
     */
    private VisualisationEngine(Task _plan_task, VisualisationEngine _prev_plan )
    {
         __agent = _prev_plan.__agent;
         __ns = _prev_plan.__ns;
         __planTask = _plan_task; // reset the plantask (from one passed in).
         __logic = _plan_task.logic;
        // copy any parms and vars from predecessor:
         ev = _prev_plan.ev;
         visuals = _prev_plan.visuals;
    }
 
    /**
     * Index order here matches getVariable: 0 is ev and 1 is visuals.
     */
    private static final String[] varNames={
            "ev",
            "visuals",
        };
        private static final String[] varTypes={
            "aos.jack.sim.visual.Visualise",
            "aos.jack.sim.visual.VisualsControl",
        };

    /**
     * Returns false after a warning if either the event type or the object named "visuals" cannot
     * be found, and returns true only when both are bound.
     */
    public boolean init_sentinel(NameSpace ns) {
          ev = (Visualise) ns.findEvent("aos.jack.sim.visual.Visualise");
          if (ev == null) {
               warning("Visualise ev: is not found in the capability/agent this plan comes from");
               return false;
          }
          visuals = (VisualsControl) lookupNamedObject("visuals","aos.jack.sim.visual.VisualsControl",0);
          if (visuals == null) {
               warning("VisualsControl visuals: is not found in the capability/agent this plan comes from");
               return false;
          }
          return true;
     }

     public Plan freeze() { return this; }

     public Plan unfreeze() {return this;}
 
     /**
      * The plan itself generates no objects, cursors, FSMs or conditions; each such request only
      * reports an error and returns null or false. The cursors the body waits on come from
      * __bodyFSM.genCursor.
      */
     public Object genObject(int iobject) {
		Jak.error("illegal Object Construction");
  		return null;
    }

    public Cursor genCursor(int icursor) throws Exception {
		Jak.error("illegal Cursor Construction");
		return null;
    }

    public FSM genFSM(int ifsm) throws Exception {
		Jak.error("illegal FSM Construction");
		return null;
    }

    public boolean testCondition(int icond) throws Exception {
		Jak.error("illegal test Construction");
        return false;
    }
 
    /**
     * Creates a fresh FSM on each call, with its own state and retry counter.
     */
    public PlanFSM body() {
        return new __bodyFSM();
    }
     
    private VisualisationEngine(Visualise _event,  Task _plan_task, VisualisationEngine _prev_plan )
    {
        // Reuses the copying constructor, then replaces the copied event with the one that
        // triggered this plan.
        this(_plan_task,_prev_plan);
        ev = _event; // reset the event to one passed in.
    }

    protected Signature eventSignature(int plan) {
       return ev.getSignature(plan);
    }
    public String handledEvent() { return "aos.jack.sim.visual.Visualise"; }
    // subpart of signature matching
    public boolean __relevant(Event _ev) {
        return __ns.isEnabled() && accepts((Visualise) _ev);
     }
    /**
     * Returns null for any event that is not a Visualise; otherwise builds a new instance from
     * this prototype, bound to that event and task.
     */
    public Plan createPlan(Event _ev,Task _task) { 
        if (!(_ev instanceof Visualise)) return null;
        Visualise ev = (Visualise) _ev;
        return  new VisualisationEngine(ev,_task,this);
    }
 
    
    public String[] variableNames() { return varNames; }
    public String[] variableTypes() { return varTypes; }
    public Object getVariable(int _ix) {
        switch(_ix) {
        case 0: return ToObject.box(ev);
        case 1: return ToObject.box(visuals);
        default: throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+_ix);
        }
    }

    
        private static final String[] reasoningNames = {
            "body",
        };

 
    
    public String[] reasoningMethods() { 
        	// Adds "body" to the superclass's reasoning method names.
        	return mergeReasoningMethods(reasoningNames,super.reasoningMethods());
    }

    // utility method for the context 

    public Cursor context() { 
        try { 
            // The plan is applicable in every context.
            return Cursor.trueCursor;
        } catch (Exception ex) { 
            ex.printStackTrace(); 
            return Cursor.falseCursor;
        }
    }
 
    static ExMap[] getExMaps() { return exMaps; }
    static String[] getPlanInfo() { return planInfo; }
    class __bodyFSM
    extends PlanFSM
    implements Generator
    {
        /**
         * Set to 4 on entering state 10, which is the same state used as the fail target of both
         * waits.
         */
        private int retryState;
        /**
         * The outer plan instance, whose ev and visuals the cursors read.
         */
        private final VisualisationEngine engine = VisualisationEngine.this;
        __bodyFSM() { retryState = 0; }
        public String methodName() { return "body"; }
        public Plan getPlan() { return engine; }
        protected FSM fail() { return getPlan().fail(); }
        protected FSM pass() { return getPlan().pass(); }
        
        // support for state info streaming:
        public String stateInfo() {
             // e.g. __curstate 11 or -11 gives 11 - 8 = 3 and so planInfo[3]; results below 2,
             // such as from state 9, show "??".
             int state = __curstate;
             String filename = getPlanInfo()[0];
             String body = getPlanInfo()[1];
             if (state< 0) state = -state;
             state -= 8;
             String fsm_info = (state< 2 ? "??" : getPlanInfo()[state]);
             return filename + ":" + fsm_info + " " + body + " ["+__curstate+"]";
        }

        // generator support for FSM (dummys):
        public Object genObject(int i) { 
          Jak.error("illegal Object Construction"); 
          return null; 
        }

        public Cursor genCursor(int i) throws Exception {
          switch(i) {
          // Case 0 is the visuals.update() cursor waited on in state 10, and case 1 is the
          // elapsed-time cursor on ev.rate waited on in state 11.
          case 0: return engine.visuals.update();
          case 1: return engine.elapsed(engine.ev.rate, RTClock.timer);
          default: 
            Jak.error("illegal Cursor Construction");
            return null;
         }
        }

        public FSM genFSM(int i) throws Exception { 
          Jak.error("illegal FSM Construction");
          return null;
        }

        public boolean testCondition(int i) throws Exception {
          Jak.error("illegal test Construction");
          return false;
        }
        
                            public int run(int __jak_result) throws Throwable {
                                 do { try {
                                // An exception queued by state 12 is thrown here at the start of
                                // the next pass, so it goes through handleException below.
                                if (__tothrow!=null) throw __tothrow;
                               // Logs the state only when bit 0x80 of Jak.debugging is set.
                               if ((Jak.debugging&0x80) != 0)
                                       LogMsg.log(this, 128, __task+"-VisualisationEngine.body:"+Integer.toString(__state)); 
                                // Counts down the task's step budget when it is positive and asks
                                // the agent to change focus on reaching zero; a zero or negative
                                // budget is left alone.
                                if (__task.nsteps > 0) {
                                    __task.nsteps--;
                                    if (0==__task.nsteps) agent.changeFocus();
                                }
                                // States below 10 belong to the framework's stdrun; a result of 5
                                // without a focus change keeps the loop going, and any other
                                // result is returned.
                                if (__state < 10) {
                                    __jak_result = super.stdrun(engine,__jak_result);
                                    if (__jak_result != 5 || agent.changing_focus) return __jak_result;
                                    else continue;
                                }

                                // Records the state before dispatch, so stateInfo still reports it
                                // after the state is negated.
                                __curstate = __state;
                                switch(__state) {

                  // Task 0 for State  10
                  case 10:
                    /**
                     * While will forever
                     */
                    /* Retry State */
                    retryState = 4;
                    // wait for the visuals update:
                    __task.push(new WaitForFSM(getAgent(),__task,this,0));
                    // The state is negated while the subtask runs; the pass and fail targets give
                    // where to resume, 11 on success and 4 on failure.
                    __state = -__state;
                    __subtask_pass=11;__subtask_fail=4;
                   return 6;
                   
                   // WaitTask 1 for state  11
                  case 11:
                    // wait for the rate interval to elapse:
                    __task.push(new WaitForFSM(getAgent(),__task,this,1));
                    __state = -__state;
                    // Passing back to 10 closes the loop, so the body never ends on its own; it
                    // leaves only through fail target 4 or an exception.
                    __subtask_pass=10;__subtask_fail=4;
                   return 6;
                  
                    /* Rethrow a pending exception */
                  case 12: 
                      // With nothing pending, state 1 is chosen and __tothrow becomes null, so the
                      // next pass hands state 1 to stdrun; otherwise the pending exception is
                      // thrown at the top of the loop.
                      if (__pending == null) __state = 1;
                      __tothrow = __pending;
                      continue;
                  

                    default:
                    // Bad state:
                    Jak.error("VisualisationEngine.body: Illegal state");
                    return 5;
                     }
                                 } catch(Throwable __expr) {
                                        // Any exception is handed to handleException with this
                                        // plan's exception maps, and the loop then continues.
                                        handleException(__expr,getExMaps());
                                }
                                 } while (!agent.changing_focus); // changing focus
                                // Reached once the agent is changing focus.
                                return 5;
                    }

        public void enter() {
                // Looks up the trace handle under the plan's fully qualified body name.
                __trace = agent.trace("aos.jack.sim.visual.VisualisationEngine.body");
                
        }
    }  // End of in methods

}
