/*
 * Handles PaintRequest events as a plan that tells the requested robot to paint in the requested
 * colour and then waits on a sub-task before finishing. init_sentinel resolves the PaintRequest
 * and Paint events and the Status belief set from a namespace. createPlan then copies those
 * references into a new instance per task, binding the triggering request. body() hands the agent
 * a BodyFSM, whose run loop steps states 10 to 13: send, wait, print, terminate. States below 10
 * go to the library's stdrun.
 */
package part;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.NameSpace;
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
import aos.util.ToObject;
import aos.util.logging.LogMsg;

import java.io.IOException;

import robot.Paint;

public class SendPaintCommand extends Plan implements GCodeProvider
{
  /**
   * Encoded data returned as-is by getGCodeString and decoded against a TypeDict by getGCode.
   */
  private static final String gCodeData = "H4sIAAAAAAAAAG2STU8UQRCGZ1lAXOXDL/zWcUHYRR0ToweFEEEkaNAQlqg30jtTLoOz3ctMz8qGGBNPXj0YDx68ePHgwX/kSRN/gFd8u6dnbTd28qRrqt+qqarUrc6k4zgD3xyn8AuGt4/jZKdg6DO+orn7lA36VaDRDFoxB8w9tG+Okz+ajzxQBQ0WlPSgFV7K5fvWMWmHjLZkfIec3FCRh8FwXs0IGNXknjFwRFP4T/qj4Bg4bqVXCZ0TYFxFnOz20hN6CpwGZ8BZ4xtWunPgvAq9AC46pg4XXMpaN+KyudXrhLFHnH/PaM/3mP1h5zH2pGXn+VX3l8EUmAYVY08ZW1EFM4ZpixmLK1iCH+A3FgE5i+imiLzFG4Z58ARsgz3wBrwFH8An8B38VAuFXcAy9I8D5Oi/CW6DWbAAngEf7IJ34D34CL6Ar9ihFbAKagDaAQbwz4EEvAaf1WavRYzXiAdrLOTynmg2GQ9aLJbXe51eowUpE4m3zfwXHgWeCl0S/h2QNolLJkPBdcg67aSUSJ3HdngNakO4hXQRJa79ZCe+b4laMe1Q+zFrUqDdXhAL+CJqMy4T9U/frQsREeNu7q7Mza1k0RudFs3Pu9SulvZKLk5MMo25K+OUZkuvSr7gknaluSq5Kn/WBcaiLkwbpv4EozHVqxnoulZDtMekjBP9Su0aakuTbJTa3LyW6Ntr8CBN0H7mthvXbS4xydaJBU/jUBKrR7S0+De5CszSdLV6InURdBTdFu6qMirZ9DzdwlUYLVVz7vVFJNK4Wp3NAl6yUC6LuJJXSbJS1noKyrmo1kkkNT2RSq8V4ynilXLvorhqT1xfNFsRSSpX1SDVGHQR3oy+FhfWHmyq2WljA7PXxkPWZtpYDiNap+fd1wl7ShhOInjIG49IbomgK1oNOf0BqGCpe7EFAAA=";

  /**
   * Holds the namespace's PaintRequest event on the template instance; per-task instances replace
   * it with the request that triggered them.
   */
  public PaintRequest preqev;
  /**
   * Used as a factory in state 10: ev.paint(colour) builds the message sent to the robot.
   */
  public Paint         ev;
  /**
   * Named belief set found in init_sentinel; BodyFSM.genCursor queries it.
   */
  public Status        status;

  /**
   * Null, so handleException in BodyFSM gets no exception mappings for body.
   */
  final static private ExMap[] exMapBody = null;

  /**
   * Labels for stateInfo: index 0 is the plan, index 1 the method, and indexes 2 to 5 match states
   * 10 to 13 after subtracting 8.
   */
  private static String[] stateNames =
  { "part/SendPaintCommand.plan", "body", "33","34","35","30" };

  static boolean relevant(PaintRequest preqev)
  {
    // Accepts every request; __relevant adds the namespace-enabled check.
    return true;
  }

  @Override
  public String getGCodeString()
  {
    return gCodeData;
  }

  @Override
  public Base getGCode(TypeDict types)
  {
    try
    {
      // On an IOException the stack trace is printed and null is returned instead of throwing.
      return JacobUtils.decodeFromString(gCodeData,types);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  @Override
  public String getDocumentation()
  {
    return
        "/**\n" +
        " * \n" +
        " */\n";
  }
  
  public SendPaintCommand() {}

  /** Construct a new plan */
  private SendPaintCommand(Task task, SendPaintCommand __template)
  {
    // Agent, namespace and variable references come from the template, while logic comes from the
    // task, so each task-bound instance shares beliefs but keeps its own logic state.
    __agent = __template.__agent;
    __ns = __template.__ns;
    __planTask = task;
    __logic = task.logic;
    preqev = __template.preqev;
    ev = __template.ev;
    status = __template.status;
  }

  @Override
  public boolean init_sentinel(NameSpace __ns)
  {
    // All three lookups must succeed or the plan reports a warning and returns false; later fields
    // are not set once one fails.
    preqev = (PaintRequest) __ns.findEvent("part.PaintRequest");
    if (preqev == null) { warning("Failed to find PaintRequest preqev"); return false; }
    ev = (Paint) __ns.findEvent("robot.Paint");
    if (ev == null) { warning("Failed to find Paint ev"); return false; }
    status = (Status) lookupNamedObject("status","part.Status",0);
    if (status == null) { warning("Failed to find Status status"); return false; }

    return true;
  }

  public Plan freeze()
  {
    // Returns the same instance; no copy is made.
    return this;
  }

  public Plan unfreeze()
  {
    return this;
  }

  @Override
  public Object genObject(int i)
  {
    // This plan defines no objects, cursors, FSMs or tests at plan level, so these four generators
    // only raise an error. BodyFSM overrides genCursor for index 0.
    Jak.error("illegal Object Construction");

    return null;
  }

  @Override
  public Cursor genCursor(int i)
    throws Exception
  {
    Jak.error("illegal Cursor Construction");

    return null;
  }

  @Override
  public FSM genFSM(int i)
    throws Exception
  {
    Jak.error("illegal FSM Construction");

    return null;
  }

  @Override
  public boolean testCondition(int i)
    throws Exception
  {
    Jak.error("illegal test Construction");

    return false;
  }

  public PlanFSM body()
  {
    return new BodyFSM();
  }

  /**
   * Used by createPlan: copies the template, then overrides preqev with the actual triggering
   * event.
   */
  private SendPaintCommand(PaintRequest preqev, Task task, SendPaintCommand __template)
  {
    this(task,__template);
    this.preqev = preqev;
  }

  protected Signature eventSignature(int i)
  {
    return preqev.getSignature(i);
  }

  public String handledEvent() { return "part.PaintRequest"; }

  public boolean __relevant(aos.jack.jak.event.Event ev)
  {
    return __ns.isEnabled() && relevant((PaintRequest) ev);
  }

  public Plan createPlan(aos.jack.jak.event.Event ev, Task task)
  {
    // Events of any other type yield no plan.
    if (!(ev instanceof PaintRequest))
      return null;

    PaintRequest e = (PaintRequest) ev;

    return new SendPaintCommand(e,task,this);
  }

  private static final String[] planVariableNames =
  {
    "preqev",
    "ev",
    "status"
  };

  private static final String[] planVariableTypes =
  {
    "PaintRequest",
    "Paint",
    "part.Status"
  };

  public String[] variableNames()
  {
    return planVariableNames;
  }

  public String[] variableTypes()
  {
    return planVariableTypes;
  }

  /**
   * Indexes follow planVariableNames: 0 preqev, 1 ev, 2 status. Any other index throws.
   */
  public Object getVariable(int i)
  {
    switch (i)
    {
    default: throw new IndexOutOfBoundsException("Plan " + this + " does not have variable number " + i);
    case 0: return ToObject.box(preqev);
    case 1: return ToObject.box(ev);
    case 2: return ToObject.box(status);
    }
  }

  private static final String[] reasoningMethodNames =
  {
    "body"
  };

  public String[] reasoningMethods()
  {
    // Adds "body" to whatever reasoning methods the superclass reports.
    return mergeReasoningMethods(reasoningMethodNames,super.reasoningMethods());
  }

  public Cursor context()
  {
    try
    {
      // The context is always true, so the plan applies whenever it is relevant.
      return Cursor.trueCursor;
    }
    catch (Exception e)
    {
      e.printStackTrace();

      return Cursor.falseCursor;
    }
  }

  class BodyFSM
    extends PlanFSM
    implements Generator
  {
    public int run(int code)
      throws Throwable
    {
      // Repeats until the agent starts changing focus. Each pass either advances the state and
      // continues, or returns a code to the caller.
      do
      {
        try
        {
          // Stuff common for all compiled agents
          if (__tothrow != null)
            throw __tothrow;

          if ((Jak.debugging & 0x80) != 0)
            LogMsg.log(this,128,__task + "-SendPaintCommand.body:" + Integer.toString(__state));

          // When a step budget is set, each pass uses one step; when it reaches zero the agent is
          // asked to change focus. For example, nsteps 1 becomes 0 on this pass and changeFocus is
          // called.
          if (__task.nsteps > 0)
          {
            if (--__task.nsteps == 0)
              agent.changeFocus();
          }

          // States under 10 belong to the library's standard run. Code 5 keeps looping unless
          // focus is changing.
          if (__state < 10)
          {
            code = super.stdrun(SendPaintCommand.this,code); 
            if (code == 5 && !agent.changing_focus) continue;
            return code;
          }

          // State Machine
          __curstate = __state;

          switch (__state)
          {

          case 10:
            // Basics
            breakLevel = 0;
            // The next state is set before the send, so the following pass moves to the wait.
            __state = 11;

            // Logic
            agent.send(preqev.robot,ev.paint(preqev.colour));
            continue;
         
          case 11:
            // Pushes a WaitForFSM sub-task with index 0, the only index BodyFSM.genCursor builds.
            // Negating the state marks this FSM as waiting. The sub-task's pass resumes at 12, its
            // fail at 4, and the break returns 6.
            __task.push(new WaitForFSM(getAgent(),__task,this,0));
            __state = -__state;
            __subtask_pass = 12;
            __subtask_fail = 4;
            break;

          case 12:
            {
              __state = 13;

              System.out.println("SendPaintCommand plan complete");
            }
            continue;
        
          case 13:
            {
              // With nothing pending, state 1 ends the plan through stdrun. Otherwise the pending
              // throwable is stored and rethrown on the next pass.
              if (__pending == null)
              {
                // End of plan termination
                __state = 1;
              }

              __tothrow = __pending;

              // Loop again to ensure we follow pending down edge
              continue;
            }
      
          default:
            // Any state outside 10 to 13 that is not below 10 is reported and returns 5.
            Jak.error("SendPaintCommand.body: Illegal state");
            return 5;
          }

          return 6;
        }
        catch (Throwable __generated_throw)
        {
          handleException(__generated_throw,exMapBody);
        }
      }
      while (!agent.changing_focus);

      return 5;
    }

    private int breakLevel = 0; 

    public String methodName()
    {
      return "body";
    }

    public String stateInfo()
    {
      // Maps a state to its label. For example, a __curstate of -11 becomes 11, then 3, giving
      // "part/SendPaintCommand.plan:34 body [-11]". States below 10 give a value under 2 and print
      // "??".
      int clearstate = __curstate;
      String plan = stateNames[0];
      String method = stateNames[1];

      if (clearstate < 0) clearstate = -clearstate; 
      clearstate -= 8;
      String state = clearstate < 2 ? "??" : stateNames[clearstate];
      return plan + ":" + state + " " + method + " [" + __curstate + "]"; 
    }

    public Object genObject(int i)
    {
      Jak.error("illegal Object Construction");

      return null;
    }

    public Cursor genCursor(int i)
      throws Exception
    {
      switch (i)
      {
      case 0:
        // Cursor over Status entries whose task_completed equals "painted".
        return status.get("painted");

      default:
        Jak.error("illegal Cursor Construction");

        return null;

      }
    }
    

    public FSM genFSM(int i)
      throws Exception
    {
      Jak.error("illegal FSM Construction");

      return null;
    }

    public boolean testCondition(int i)
      throws Exception
    {
      Jak.error("illegal test Construction");

      return false;
    }

    public Plan getPlan()
    {
      return SendPaintCommand.this;
    }
    
    protected FSM fail()
    {
      // Pass and fail outcomes are delegated to the enclosing plan.
      return getPlan().fail();
    }
    
    protected FSM pass()
    {
      return getPlan().pass();
    }

    public void enter()
    {
      // The trace handle comes from the agent under this method's qualified name.
      __trace = agent.trace("part.SendPaintCommand.body");
    }

  }

}
