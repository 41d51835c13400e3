/*
 * Handles a StartExplorer event by turning its Massage text into an Utterance, sending it to the
 * agent named by ev.SendToAgent and waiting for that message to be replied to. A prototype
 * instance is bound to its namespace by init_sentinel, which looks up the StartExplorer and
 * Utterance events. createPlan then builds a per-task copy that shares the prototype's agent,
 * namespace and uf and holds the triggering event. The body runs as the inner state machine
 * __bodyFSM, whose run loop steps through numbered states. It pushes a wait on the reply cursor
 * from genCursor(0), reads the reply and then throws planfailed.
 */
package velrenex.javaagents.agents2011;

import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.ExMap;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.logging.LogMsg;

public class SendExplorerMsg extends Plan implements GCodeProvider {
  /**
   * Encoded plan description, returned raw by getGCodeString and decoded against a type dictionary
   * by getGCode.
   */
  private static final String __aogj_ = "H4sIAAAAAAAAAH2TS3PcRBDH5SRGQXkS3q9k2JAgrV2zrIFLNjYJeUBSdkh5TVU4UePd3o0crUalGW3sonLiO8CB4htw4Atwo/gGXLlSxZEbJ/NvabSW7eCp+q16+jU9Pb2f7LzveZ5Pnjf3D4SPd7G8as05jjndcfc9xjI4Aeadzwvu6zdiT+665dXK5qaRgIP9OQ55sREe1G67jcVpnR/bTzndKc8JpznyDDhbV3MOnC+pNS+BCyVzz0n/MngFvNpIf5r9XgOvc8Qbs2scCH0TvAXeBu84HdfivQsucuilOpTrEOC96upO3Woku+y+Z73969yB/fnm5jl5DsmuA/zsV8BV8IGTrziZCUHkuNogatDGMPwN/sVALIAe+BSsgq8dI/AD+Bn8Cn4Dv4M/wJ+YgUsAeU+sgM+BBd+B78GP4CfwC/gLoPZ53Hf+ImgBnD8vMT+w+ZhIH+/k49182H3cwf8IPOLpfpiotE/p8M52luic8jUznihj4klnS02VGlNqTaf6LH3Y7XYO+MpxhgRKG7mlBk8kDSUnvK0H10AxQZiysU477faZQLQF/3T6VuW2znH0YU1POaYpLI9VOkzIiH22ZgF3Gl40faAmNCxVcpjrbJ0Smqp0QIYLG4hNrRNSqcgrvQ2vX/+iCt3YyWhlRdA0Cr4NBFZOtshTYfOCesGz4JZOLW3bQfUJa6/a/JW1KAsHHXnBmZe7nEF3jZhpuZdl7auxsVJZm5vSoxj140mWUH39m5zx6E4e9pfj0l4YbuZhc7OlpeKWyqq4sg4OMxmpJ5R3N/VwhymbMNK5CHs9148OlrgbJyRG/LMsUnpa7sMWbW9PEglaUS9gvy83t2hghV4OKynikF7Qt3mcjsUE56FgpKCpXFPlplcdIfo7xtJE6sLKDM42ScO6NpliAMJooXVNtBZcDpw3a7EoukhZjGTBmnDPo6yc1/+56sUDZyw2g2/wQ4WteymcBlbn3dZi0YWl0uMK/Efa0GVHneWpiu1dnYdFV+aUJTENw2h/qUs4P5ztIxSEubHrcEbv+VRXQXe5WKqqZL9eMFKJmTXrhkmIsnAp4jF9FlRjI/fGRu6NDStlrGX7s5sP733D01gKGxj4UrgPeynwi67TaGa93JyedVJGp3jDNbKP9XDmtBqn9B/Nls7qZQcAAA==";
  /**
   * For the prototype, the event found by init_sentinel; for a per-task copy, the StartExplorer
   * that triggered it.
   */
  public StartExplorer ev;
  /**
   * Event type used to build the outgoing message; copied unchanged from the prototype into each
   * per-task copy.
   */
  public Utterance uf;
  /**
   * Resolved from the namespace in the task constructor, not by init_sentinel.
   */
  public SimpleExplorerAgent speaker1;
  private static ExMap[] __exMap_body;
  /**
   * Trace labels: index 0 is the plan file and index 1 the method name; the rest are read by
   * stateInfo at position state minus 8, so state 10 maps to "40".
   */
  private static String[] __tt__body = { 
    "velrenex/javaagents/agents2011/SendExplorerMsg.plan", "body", "40", 
    "42", "45", "46", "47", "49", "33" };
  /**
   * Parallel arrays: getVariable(i) returns the field named at index i here, whose type sits at
   * the same index of __planVariableTypes.
   */
  private static final String[] __planVariableNames = 
    { "ev", "uf", "speaker1" };
  private static final String[] __planVariableTypes = 
    { "velrenex.javaagents.agents2011.StartExplorer", "velrenex.javaagents.agents2011.Utterance"
    , "SimpleExplorerAgent" };
  private static final String[] __reasoningMethods = { "body" };
  /**
   * Names, types and field names of the body's locals, in the same order as __bodyFSM.getVariable.
   */
  private static final String[] __fsmVariableNames_body = 
    { "message", "u1", "u2" };
  private static final String[] __fsmTypes_body = 
    { "String", "Utterance", "Utterance" };
  private static final String[] __fsmLocalNames_body = 
    { "__local__5_0", "__local__5_1", "__local__5_2" };
  
  /**
   * Accepts every StartExplorer; __relevant adds the namespace-enabled check.
   */
  static boolean relevant (StartExplorer ev) { return true; }
  public String getGCodeString ()
  {
    return __aogj_;
  }
  
  public aos.apib.Base getGCode (aos.apib.TypeDict dict)
  {
    // On IOException the stack trace is printed and null is returned, so callers get null instead
    // of an exception.
    try {
      return JacobUtils.decodeFromString(__aogj_, dict);
    } catch (java.io.IOException e) {
      e.printStackTrace();
      return null;
    }
  }
  
  public String getDocumentation ()
  {
    return      "/**\n"
+     " * \n"
+     " */\n"
;
  }
  
  public SendExplorerMsg () { super(); }
  /**
   * Builds a per-task copy from the prototype: agent, namespace and uf come from the parent, task
   * and logic from the given task, and ev is overwritten by the three-argument constructor.
   */
  private SendExplorerMsg (Task task, SendExplorerMsg __parent)
  {
    super();
    __agent = __parent.__agent;
    __ns = __parent.__ns;
    __planTask = task;
    __logic = task.logic;
    ev = __parent.ev;
    uf = __parent.uf;
    speaker1 = (SimpleExplorerAgent) __ns.getIF(SimpleExplorerAgent.class);
  }
  /**
   * Binds the prototype to its namespace and returns false after a warning if either event is
   * missing; ev is checked first, so a missing StartExplorer stops before uf is looked up.
   */
  public boolean init_sentinel (aos.jack.jak.agent.NameSpace __ns)
  {
    ev = (StartExplorer) __ns.findEvent("velrenex.javaagents.agents2011.StartExplorer");
    if (ev == null)
      {
        warning(
        "StartExplorer ev: is not found in the capability/agent this plan comes from");
        return false;
      }
    uf = (Utterance) __ns.findEvent("velrenex.javaagents.agents2011.Utterance");
    if (uf == null)
      {
        warning(
        "Utterance uf: is not found in the capability/agent this plan comes from");
        return false;
      }
    return true;
  }
  
  /**
   * No state is snapshotted; both directions return the same instance.
   */
  public Plan freeze ()
  {
    return this;
  }
  public Plan unfreeze ()
  {
    return this;
  }
  /**
   * The plan itself has no generated objects, cursors, sub-machines or test conditions, so each
   * index reports an error and returns null or false.
   */
  public Object genObject (int __var__)
  {
    Jak.error("illegal Object Construction");
    return null;
  }
  public Cursor genCursor (int __var__)
    throws Exception
  {
    Jak.error("illegal Cursor Construction");
    return null;
  }
  public aos.jack.jak.fsm.FSM genFSM (int __var__)
    throws Exception
  {
    Jak.error("illegal FSM Construction");
    return null;
  }
  public boolean testCondition (int __var__)
    throws Exception
  {
    Jak.error("illegal test Construction");
    return false;
  }
  /**
   * Each call returns a fresh state machine, so its locals are not shared between runs.
   */
  public PlanFSM body ()
  {
    return new __bodyFSM();
  }
  private SendExplorerMsg (
  StartExplorer ev, Task task, SendExplorerMsg __parent)
  {
    this(task, __parent);
    this.ev = ev;
  }
  protected Signature eventSignature (int __i)
  {
    return ev.getSignature(__i);
  }
  public String handledEvent () { return "velrenex.javaagents.agents2011.StartExplorer"; }
  /**
   * False whenever the namespace is disabled, whatever the event holds.
   */
  public boolean __relevant (aos.jack.jak.event.Event ev)
  {
    return __ns.isEnabled() && relevant((StartExplorer) ev);
  }
  /**
   * Returns null for any other event type; otherwise returns a copy bound to this event and task.
   */
  public Plan createPlan (aos.jack.jak.event.Event ev, Task task)
  {
    StartExplorer _ev;
    if (!(ev instanceof StartExplorer)) return null;
    _ev = (StartExplorer) ev;
    return new SendExplorerMsg(_ev, task, this);
  }
  public String[] variableNames () { return __planVariableNames; }
  public String[] variableTypes () { return __planVariableTypes; }
  /**
   * Values are boxed through ToObject; any index outside 0 to 2 throws IndexOutOfBoundsException
   * naming the plan.
   */
  public Object getVariable (int i)
  {
    switch (i)
      {
      
        case 0:
          return aos.util.ToObject.box(ev);
        case 1:
          return aos.util.ToObject.box(uf);
        case 2:
          return aos.util.ToObject.box(speaker1);
        default:
          throw new IndexOutOfBoundsException(
            "Plan " + this + " does not have variable number " + i);
      }
  }
  /**
   * Adds "body" to whatever reasoning methods the base Plan reports.
   */
  public String[] reasoningMethods ()
  {
    return
      mergeReasoningMethods(__reasoningMethods, super.reasoningMethods());
  }
  /**
   * Applies in every situation: the context is the always-true cursor.
   */
  public Cursor context ()
  {
    try
      {
        return Cursor.trueCursor;
      }
    catch (Exception e)
      {
        e.printStackTrace();
        return Cursor.falseCursor;
      }
  }
  
  /**
   * Holds the body's locals: the message text, the sent utterance and its reply.
   */
  class __bodyFSM extends PlanFSM implements Generator
  {
    String __local__5_0;
    Utterance __local__5_1;
    Utterance __local__5_2;
    
    private int __breakLevel = 0;
    public int run (int __return)
      throws Throwable
    {
      // Each state sets the next __state and re-enters the loop until the plan waits, ends or fails.
      do
        {
          try
            {
              // A stored exception, such as one set in state 16, is rethrown here so the catch
              // below passes it to handleException.
              if (__tothrow != null) throw __tothrow;
              if (0 != (Jak.debugging & 0x80))
                LogMsg.log(this, 128, 
                __task + "-" + "SendExplorerMsg.body:" + Integer.toString(
                __state));
              // Counts down the task's step budget; when it reaches zero the agent is asked to
              // change focus, which ends the loop after this pass.
              if (__task.nsteps > 0)
                {
                  if ((--__task.nsteps) == 0) agent.changeFocus();
                }
              // States below 10 are handled by the base class; a result of 5 keeps looping unless
              // focus is changing, and any other result is returned.
              if (__state < 10)
                {
                  __return = super.stdrun(SendExplorerMsg.this, 
                  __return);
                  if (__return == 5 && !agent.changing_focus) continue;
                  return __return;
                }
              // Recorded for stateInfo, which may later see the negated value set in state 13.
              __curstate = __state;
              switch (__state)
                {
                
                  case 10:
                    __breakLevel = 4;
                    __local__5_0 = ev.Massage;
                    __state = 11;
                    continue;
                  
                  case 11:
                    // Builds the outgoing utterance from the message text.
                    __local__5_1 = uf.utter(__local__5_0);
                    __state = 12;
                    continue;
                  
                  case 12:
                    __state = 13;
                    // The next state is already 13, so after sending, the loop goes straight to
                    // waiting.
                    agent.send(ev.SendToAgent, __local__5_1);
                    continue;
                  
                  case 13:
                    // Waits on cursor 0, which genCursor maps to the sent utterance's replied()
                    // cursor.
                    __task.push(
                    new WaitForFSM(getAgent(), __task, this, 0));
                    // Negating the state marks the machine as suspended; on success it resumes at
                    // state 14, on failure at base state 4, and run returns 6.
                    __state = -__state;
                    __subtask_pass = 14;
                    __subtask_fail = 4;
                    break;
                  
                  case 14:
                    // Taken from the sent utterance once it has been replied to, and cast to
                    // Utterance.
                    __local__5_2 = (Utterance)__local__5_1.getReply();
                    __state = 15;
                    continue;
                  
                  case 15:
                    // After the reply is read, the body ends by throwing planfailed, so the plan
                    // finishes on its failure path.
                    throw planfailed;
                  
                  case 16:
                    // With no pending exception the machine moves to base state 1; otherwise the
                    // pending exception is stored and rethrown at the top of the next pass.
                    if (__pending == null)
                      {
                        __state = 1;
                      }
                    __tothrow = __pending;
                    continue;
                  
                  // Any unknown state reports an error and returns 5 without changing __state.
                  default:
                    Jak.error("SendExplorerMsg.body: Illegal state");
                    return 5;
                }
              return 6;
            }
          catch (Throwable t)
            {
              // Every exception from a pass, including rethrown ones, goes through
              // handleException, and then the loop re-checks focus.
              handleException(t, __exMap_body);
            }
        }
      while (!agent.changing_focus);
      // Reached only when focus changes, so the machine yields with result 5.
      return 5;
    }
    public String methodName ()
    {
      return "body";
    }
    /**
     * Builds "file:label body [state]" using the absolute state minus 8 as an index; states 13 and
     * -13 both give "46", and states below 10 give "??".
     */
    public String stateInfo ()
    {
      final String fname = 
      SendExplorerMsg.__tt__body[0];
      final String m = SendExplorerMsg.__tt__body[1];
      int snum = __curstate;
      if (snum < 0) snum = -snum;
      String state;
      snum -= 8;
      if (snum < 2)
        state = "??";
      else
        state = SendExplorerMsg.__tt__body[snum];
      return fname + ":" + state + " " + m + " [" + __curstate + "]";
    }
    public Object genObject (int __var__)
    {
      Jak.error("illegal Object Construction");
      return null;
    }
    public Cursor genCursor (int __var__)
      throws Exception
    {
      // Only index 0 exists: the reply wait pushed in state 13.
      switch (__var__)
        {
        
          case 0:
            return __local__5_1.replied();
          default:
            Jak.error("illegal Cursor Construction");
            return null;
        }
    }
    public aos.jack.jak.fsm.FSM genFSM (int __var__)
      throws Exception
    {
      Jak.error("illegal FSM Construction");
      return null;
    }
    public boolean testCondition (int __var__)
      throws Exception
    {
      Jak.error("illegal test Construction");
      return false;
    }
    public Plan getPlan ()
    {
      return SendExplorerMsg.this;
    }
    /**
     * Passing and failing are delegated to the enclosing plan.
     */
    protected FSM fail ()
    {
      return getPlan().fail();
    }
    protected FSM pass ()
    {
      return getPlan().pass();
    }
    /**
     * Starts a trace for this method under the plan's full name.
     */
    public void enter ()
    {
      __trace = 
      agent.trace("velrenex.javaagents.agents2011.SendExplorerMsg.body");
    }
    /**
     * Indexes follow __fsmVariableNames_body; any other index throws IndexOutOfBoundsException
     * naming the method.
     */
    public Object getVariable (int i)
    {
      switch (i)
        {
        
          case 0:
            return aos.util.ToObject.box(__local__5_0);
          case 1:
            return aos.util.ToObject.box(__local__5_1);
          case 2:
            return aos.util.ToObject.box(__local__5_2);
          default:
            throw new IndexOutOfBoundsException(
              "Reasoning Method " + methodName() + " does not have variable number " + i);
        }
    }
    public String[] variableNames ()
    {
      return __fsmVariableNames_body;
    }
    public String[] variableTypes ()
    {
      return __fsmTypes_body;
    }
    public String[] variableLocalNames () { return __fsmLocalNames_body; }
  }
  
}
