/*
 * Handles a StartPainting request when the robot already holds the requested paint colour: it
 * reports the current colour, waits five seconds, then sends a Finished event carrying that colour
 * back to the requester. A prototype instance is prepared first: init_sentinel looks up the event
 * templates, and createPlan then copies the prototype into a fresh instance for each incoming
 * event. That instance is applicable only if __relevant and context both pass. The body method
 * then returns a state machine that the task steps through states 10 to 13.
 */
package robot;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.core.Generator;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.WaitForFSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.util.GCodeProvider;
import aos.util.JacobUtils;
import aos.util.ToObject;

import part.Finished;

public class PaintSpecifiedCurrentColour extends Plan
implements
GCodeProvider
{
   /**
    * Returned unchanged by getGCodeString and decoded against a type dictionary by getGCode.
    */
   private static final String _aogj = "H4sIAAAAAAAAAI2Sy1ITQRSGB2IiRrko3m80F2EC1KALNogIBu9gIbByYzWZTjIy6R5nOilTlg/gK7hT38ClSx/CJ3CjC1dW6cIq/M9MTxxClWVXfdOnz5xz+lx6vj1hWVbhsWX1fIMwu4dlJavH0Gt0ObP3kgwOgbyxKZj9cMa3b88sK1WaQ+pIToUeMj2ScSum5nuZZUL3Gdui0R21UoE8j4H+NJsBMAiGOvkdByfAcKzpDn8SnAKnM+EpoHUGnCWPc51aulzPgwvgIrhkdP1kdxmMkCtLXSmPUTCWlG7U42anvxNGHrD2r8Gu81D2kI1j5CsZOY1PHZgEU8AGJSNPGZmYBjMGO8NMhlk8AryWHIaYg5xbBMtg3fAEaPAavAFvwXvwAXzE/MeBC3bBO0C6T+Az+AJ+gt8AOefxWPKYSZ6Ba+AmKIO74CH4Cr6DH+AXNRXgCRWGwQhYpde94XO5wT2ptwJR8aqecMvNMBRSl5WvIKkdpef+YeDUAkTgKnKe8cquI1yHIq6qygJoNmDHtafkluahjsN4spYE3adyaqIF2zqXri8itu9fNvjtjJVoPeIN4cYqxw1VEApftLjUEd1ZYTtK+YJLlqrtxcV7ied2OxBLSywISsWXRYYVCt0MJRROJa6Kjd5gsun7bHLyr9Lxhazpul1iS+zq9eKrYvF/LxKtrot02BQUoaKkFi+02ezUKhJ+1QmofNNk8bzJ/cgWLZNKKb6+2y2NeseTXlQXboAmzqUH0+FISDdiqZJmFfdvzYu0w7UOo9igKlqbNKRkUrHo1HgNhs0I44kV2bGs0K8yD+I9iUOGVMeOcttEJ8utdqRFw1FN7QQhSvSlPZaOmlHKTNcFqySPjCX1LrAxNnOgLegCBVyOfCECe75zRAXUqmqoGrNVEky19oEAcR/jIuliZ5q+t1Y27j+lxsTCNhocCw94i8fCHc8Xm6La+TuebcSm4JGSqGRd6LpyO0ZrnhR/AM+ViaNRBgAA";
   public StartPainting ev;
   public Finished fev;
   public Robot self;

   private static aos.jack.jak.plan.ExMap[] __exMap_body;
   /**
    * Read by stateInfo: entry 0 is the source name, entry 1 the method name, and entries 2 to 5
    * correspond to body states 10 to 13.
    */
   private static String[] __tt__body =
   {
      "robot/PaintSpecifiedCurrentColour.plan",
      "body",
      "33",
      "34",
      "35",
      "30"
   };

   private static final String[] __planVariableNames =
   {
      "ev", "fev", "self" 
   };

   private static final String[] __planVariableTypes =
   {
      "StartPainting", "Finished", "robot.Robot" 
   };
   private static final String[] __reasoningMethods =
   {
      "body" 
   };

   /**
    * Rejects null and empty colours, so a request with colour "" never reaches context.
    */
   static boolean relevant (StartPainting ev)
   {
      return ev.colour != null && ev.colour.length() > 0;
   }

   public String getGCodeString ()
   {
      return (_aogj);
   }
   /**
    * Returns null when decoding fails with an IOException, after printing the stack trace.
    */
   public Base getGCode (TypeDict td)
   {
      try
      {
         return (JacobUtils.decodeFromString (_aogj, td));
      }
      catch (java.io.IOException e)
      {
         e.printStackTrace ();

         return (null);
      }
   }
public String    getDocumentation ()
{
   return ("/**\n * \n */\n");
}

   public PaintSpecifiedCurrentColour ()
   {
   }
   private PaintSpecifiedCurrentColour (Task t, PaintSpecifiedCurrentColour other)
   {
      super ();
      __agent = (aos.jack.jak.agent.Agent) other.__agent;
      __ns = (aos.jack.jak.agent.NameSpace) other.__ns;
      __planTask = t;
      __logic = t.logic;
      ev = other.ev;fev = other.fev;self = (Robot) __ns.getIF (Robot.class);
   }
/**
 * Stops at the first template not found, so fev is not looked up when ev is missing.
 */
public boolean init_sentinel (aos.jack.jak.agent.NameSpace __ns)
   {
      ev    = (StartPainting)  __ns.findEvent ("robot.StartPainting");
      if (ev == null) { warning ("Failed to find StartPainting ev");  return false; }
      fev    = (Finished)  __ns.findEvent ("part.Finished");
      if (fev == null) { warning ("Failed to find Finished fev");  return false; }
      return true;
   }

   /**
    * Both freeze and unfreeze return the same instance, so no snapshot of the plan variables is
    * taken.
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
    * The plan itself builds no objects, cursors, FSMs or tests; those requests are reported as
    * errors.
    */
   public Object genObject (int n)
   {
      aos.jack.jak.core.Jak.error ("illegal Object Construction");

      return null;
   }
   public aos.jack.jak.cursor.Cursor genCursor (int n) throws Exception
   {
      aos.jack.jak.core.Jak.error ("illegal Cursor Construction");

      return null;
   }
   public aos.jack.jak.fsm.FSM genFSM (int n) throws Exception
   {
      aos.jack.jak.core.Jak.error ("illegal FSM Construction");

      return null;
   }
   public boolean testCondition (int n) throws Exception
   {
      aos.jack.jak.core.Jak.error ("illegal test Construction");

      return false;
   }

   public PlanFSM body ()
   {
      return new __bodyFSM ();
   
   }

   class __bodyFSM extends PlanFSM
      implements Generator
   {
      /**
       * Runs states until a step returns, or until the agent starts changing focus.
       */
      public int run (int state) throws Throwable
      {
         do
         {
            try
            {
               // Rethrows an exception that state 13 carried over, so that it passes through
               // handleException.
               if (__tothrow != null) throw __tothrow;

               if ((aos.jack.jak.core.Jak.debugging & 0x80) != 0)
               {
                  aos.util.logging.LogMsg.log (this, 128, __task + "-PaintSpecifiedCurrentColour.body:" + Integer.toString (__state));
               }

               // Uses up the task's step budget; when it reaches zero the agent changes focus,
               // which ends the loop.
               if (__task.nsteps > 0)
               {
                  __task.nsteps--;
                  if (__task.nsteps == 0) agent.changeFocus ();
               }

               // states below 10 are run by the generic plan machinery
               if (__state < 10)
               {
                  // A result of 5 keeps looping unless focus is changing; any other result is
                  // returned to the caller.
                  state = super.stdrun (PaintSpecifiedCurrentColour.this, state);
                  if (state == 5)
                  {
                     if (!agent.changing_focus) continue;
                  }
                  return state;
               }

               // Recorded so that stateInfo can report the state even while it is negated for a
               // wait.
               __curstate = __state;

               switch (__state)
               {
                  case 10:
                     __breakLevel = 0;
                     __state = 11;

                     System.out.println ("Painting part the current colour: " + self.paintColour);
                     continue;

                  // Pushes a wait on cursor 0 (five seconds). The negated state marks this machine
                  // as suspended. A pass resumes at 12, and a fail jumps to generic state 4.
                  case 11:
                     __task.push (new WaitForFSM (getAgent (), (Task) __task, this, 0));
                     __state = -__state;
                     __subtask_pass = 12;
                     __subtask_fail = 4;
                     break;

                  // Replies to the event's sender with the robot's current colour, read at send
                  // time.
                  case 12:
                     __state = 13;

                     agent.send (ev.from, fev.finished (self.paintColour));
                     continue;

                  // With nothing pending, state 1 hands completion to stdrun. Otherwise the
                  // pending exception is thrown on the next pass.
                  case 13:
                     if (__pending == null)
                     {
                        __state = 1;
                     }
                     __tothrow = __pending;
                     continue;

                  default:
                     aos.jack.jak.core.Jak.error ("PaintSpecifiedCurrentColour.body: Illegal state");
                     return 5;
               }
               // Reached only from case 11, after the wait has been pushed.
               return 6;
            }
            catch (Throwable _t)
            {
               handleException (_t, __exMap_body);
            }
         }
         while (!agent.changing_focus);
         return 5;
      }
      public String methodName ()
      {
         return "body";
      }
      /**
       * Example: a __curstate of -11 becomes 11, then index 3, giving the fourth table entry.
       * Generic states such as 1 map below 2 and show "??".
       */
      public String stateInfo ()
      {
         int state = __curstate;
         String tt0 = __tt__body[0];
         String tt1 = __tt__body[1];

         if (state < 0) state = -state;

         state -= 8;
         String cstate = (state < 2 ? "??" : __tt__body[state]);

         return tt0 + ":" + cstate + " " + tt1 + " [" + __curstate + "]";
      }

      private int __breakLevel = 0;


      public Object genObject (int n)
      {
         aos.jack.jak.core.Jak.error ("illegal Object Construction");

         return null;
      }
      public aos.jack.jak.cursor.Cursor genCursor (int n) throws Exception
      {
         switch (n)
         {
            // Five-second elapsed-time cursor used by the wait in state 11.
            case 0: return elapsedMillis (5000L);

            default:
               aos.jack.jak.core.Jak.error ("illegal Cursor Construction");

               return null;
         }

      }
      public aos.jack.jak.fsm.FSM genFSM (int n) throws Exception
      {
         aos.jack.jak.core.Jak.error ("illegal FSM Construction");

         return null;
      }
      public boolean testCondition (int n) throws Exception
      {
         aos.jack.jak.core.Jak.error ("illegal test Construction");

         return false;
      }
      public aos.jack.jak.plan.Plan getPlan ()
      {
         return PaintSpecifiedCurrentColour.this;
      }
      /**
       * Failure and success are delegated to the enclosing plan instance.
       */
      protected aos.jack.jak.fsm.FSM fail ()
      {
         return getPlan ().fail ();
      }
      protected aos.jack.jak.fsm.FSM pass ()
      {
         return getPlan ().pass ();
      }
      public void enter ()
      {
         __trace = agent.trace ("robot.PaintSpecifiedCurrentColour.body");
      }
   }


   /**
    * Replaces the ev copied from the prototype with the event that triggered this task.
    */
   private PaintSpecifiedCurrentColour (StartPainting ev, Task t, PaintSpecifiedCurrentColour other)
   {
      this (t, other);

      this.ev = ev;

   }
   protected Signature eventSignature (int n)
   {
      return ev.getSignature(n);
   }

   public String handledEvent ()
   {
      return "robot.StartPainting";
   }
   /**
    * The cast assumes the framework passes only StartPainting events here; a disabled namespace
    * makes the plan irrelevant.
    */
   public boolean __relevant (Event __ev)
   {
      return __ns.isEnabled () && relevant ((StartPainting) __ev);
   }
   /**
    * Returns null for any other event type, so no instance is built for it.
    */
   public Plan createPlan (Event __ev, Task t)
   {
      if (!(__ev instanceof StartPainting))  return null;


      StartPainting ev = (StartPainting) __ev;

      return new PaintSpecifiedCurrentColour (ev, t, this);
   }

   public String[] variableNames ()
   {
      return (__planVariableNames);
   }

   public String[] variableTypes ()
   {
      return (__planVariableTypes);
   }

   /**
    * Indices follow the order of __planVariableNames: 0 is ev, 1 is fev, 2 is self.
    */
   public Object getVariable (int n)
   {
      switch (n)
      {
         case 0: return (ToObject.box (ev));
         case 1: return (ToObject.box (fev));
         case 2: return (ToObject.box (self));

         default: throw new IndexOutOfBoundsException ("Plan " + this + " does not have variable number " + n);
      }
   }

   public String[] reasoningMethods ()
   {
      return (mergeReasoningMethods (__reasoningMethods, super.reasoningMethods ()));
   }

   /**
    * Example: a paintColour of "red" with a requested "red" gives the true cursor, while a
    * requested "blue" gives false. An exception, such as a null paintColour, also yields false.
    */
   public Cursor context ()
   {
      try
      {
         return (self.paintColour.equals (ev.colour) ? Cursor.trueCursor : Cursor.falseCursor);
      }
      catch (Exception e)
      {
         e.printStackTrace ();
      }

      return (Cursor.falseCursor);

   
   }
}
