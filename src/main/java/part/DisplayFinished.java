/*
 * Handles a Finished event by printing the agent's name with the event's colour, then adding
 * "painted" to the shared Status data. A prototype instance is set up first: init_sentinel finds
 * the event template and the named status object, and __relevant accepts events only while the
 * namespace is enabled. createPlan then builds a per-event copy that shares the agent, namespace
 * and status with the prototype but holds the incoming event. body() returns a state machine whose
 * run method moves through the handling steps one state at a time.
 */
package part;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.core.Jak;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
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

public class DisplayFinished extends Plan
  implements GCodeProvider
{
	/**
	 * Returned unchanged by getGCodeString and decoded against a type dictionary by getGCode.
	 */
	private static final String __aogj_ = "H4sIAAAAAAAAAG2SzW4TMRDHN20pNLR8f3+0JuWQqGK50AO0qkQUKj4KqppICC7FyU6ThY29WnsjogpxAYkjQuLIA3DggHgCDrwANyTegCMPEP72etMQdaSfPDv+z3jG3uX+Vc/zpj54XuE1HH8A8zIrOCZcbNKtE8Y3SeCAt2dGO+3WgwNnw033kScZ4XTBSA95YzYYMVPKaWZA0cVmPOccNhVmwVx++hFw1JJHjoHjlsI+5U+Ak+AUOO1iRaM7A86ajHPgvOeKXQAXs96d+FLeytgYs+Mz5dqxvDlwGcyDBcCcP+/8K6Dk9hacb1jESzwAT4EGb8A78NHxCXwF38FP8Av8Bn/AX7zgDbAC6uAJiMEueA8+gy/gG0D+5A883DK4CaoA5041wDPw1vw+mxEXtVDFEe+vhyJUHQpinujrYzG/jS/BpfKf89YLHwGbKFu3QNolobkOpfivxF4u9SDocBFEpFgeHi12Z0SwQ71HvEuBjflBIuOEIupxoZU5pMWaUkbEBcvD5dXVu1lqox/T2hqjXqW4W2SwhHSaCKaTlFaKr4otKTS91G4p56p8u476qbK9Z+72NWVXvy2CVKH3LDzauW21xjXfIh48TkJNvBlRrboRKu1zrRNlErMyQ62dqimDvmHYRr2vNHV9mWo/TkKhI1HmbXMHAnnlCltiJdbhijWJBIs5FBQgtMRwY35LRjJNKiu2kuuaB0G55ISlipnQzFa9vXlv27yedRq4COvc5z1unfUwoi3aGe4ujo6LKZUUoWg/JN2RwVC0EQr6BwitmKGSBAAA";
	/**
	 * The event being handled. 
	 */
	public Finished fev;
	
	/**
	 * The named status data object.
	 */
	public Status status;
	
	
	/* Debugging information. */
	private static ExMap[] __exMap_body;
  /**
   * stateInfo reads index 0 as the file and index 1 as the method name; indexes 2 to 4 are the
   * positions it reports for states 10, 11 and 12.
   */
  private static String[] __tt__body = {"part/DisplayFinished.plan", "body", "30", "31", "27" };
	/**
	 * Parallel with __planVariableTypes, and ordered to match the indexes accepted by getVariable.
	 */
	private static final String[] __planVariableNames = {"fev", "status"};
	private static final String[] __planVariableTypes = {"part.Finished", "part.Status"};

	private static final String[] __reasoningMethods = { "body" };
	
	
	/**
	 * Accepts every Finished event, so only the namespace flag checked in __relevant can reject
	 * one.
	 */
	static boolean relevant(Finished fev)
  {
  	return true;
  }


	public String getGCodeString() {
		return __aogj_;	
	}

    /**
     * Prints the stack trace and returns null if decoding throws IOException.
     */
    public Base getGCode(TypeDict dict) {
        try {
            return JacobUtils.decodeFromString(__aogj_,dict);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


public String getDocumentation() {
    return "/**\n * \n */\n";
}


	public DisplayFinished()
	{
	}
	
	/**
	 * Takes the logic from the task, but the agent, namespace, event and status from the
	 * prototype, so every instance updates the same Status object.
	 */
	private DisplayFinished(Task task, DisplayFinished parent)
  {
		this.__agent = parent.__agent;
		this.__ns = parent.__ns;
    this.__planTask = task;
    this.__logic = task.logic;
    this.fev = parent.fev;
    this.status = parent.status;
	}
	
	/** 
	 * Looks up the handled event and the status data object.
	 * Warns and returns false if either cannot be found.
	 */
	public boolean init_sentinel(NameSpace ns)
	{
	  // Returns false at the first failed lookup, so status is not looked up when the event is
	  // missing.
	  fev = (Finished)ns.findEvent("part.Finished");
	  if (fev == null) { warning("Failed to find Finished fev"); return false; }
	  status = (Status)lookupNamedObject("status", "part.Status", 0);
	  if (status == null) { warning("Failed to find Status status"); return false; }
		return true;
	}
	
	/**
	 * Hands back this instance itself rather than a copy, and unfreeze does the same.
	 */
	public Plan freeze()
	{
		return this;
	}
	
	public Plan unfreeze()
	{
		return this;
	}
	
	/**
	 * Rejects every number with Jak.error, and the three generators below do the same.
	 */
	public Object genObject(int number)
	{
		Jak.error("illegal Object Construction");
		return null;
	}
	
	public Cursor genCursor(int number) throws Exception
  {
    Jak.error("illegal Cursor Construction");
    return null; /* to compile, shouldn't get here */
  }
	
  public FSM genFSM(int number) throws Exception
  {
    Jak.error("illegal FSM Construction");
    return null; /* to compile, shouldn't get here */
  }
	
	public boolean testCondition(int number) throws Exception
	{
		Jak.error("illegal test Construction");
    return false; /* to compile, shouldn't get here */
	} 
	
	public PlanFSM body()
	{
	 return new __bodyFSM();
	}

  /**
   * Runs the sharing constructor first, then replaces the copied prototype event with the
   * triggering one.
   */
  private DisplayFinished(Finished fev, Task task, DisplayFinished parent)
  {
  	this(task, parent);
  	this.fev = fev;
  }
  
  protected Signature eventSignature(int number)
  {
    return fev.getSignature(number);
  }
  
  public String handledEvent()
  {
  	return "part.Finished";
  }
  
  public boolean __relevant(Event event)
  { 
  	// relevant ignores its argument, so this result is just the namespace's enabled flag.
  	return __ns.isEnabled()	&& DisplayFinished.relevant((Finished)event);
  } 

  public Plan createPlan(Event event, Task task)
  {
  	// Any other event type yields null, and no plan instance is built.
  	if (!(event instanceof Finished)) return null; 
  	return new DisplayFinished((Finished)event, task, this); 
  }

	public String[] variableNames()
  {
  	return __planVariableNames;
  }

	public String[] variableTypes()
  {
  	return __planVariableTypes;
  }

	public Object getVariable( int i )
	{
		switch(i)
    {
		case 0: return ToObject.box(fev);
		case 1: return ToObject.box(status);
		}
		// Reached for any index other than 0 or 1.
		throw new IndexOutOfBoundsException("Plan "+this+" does not have variable number "+i);
  }
	
  public String[] reasoningMethods()
  {
    // Combines this plan's "body" with the inherited reasoning method names.
    return mergeReasoningMethods(__reasoningMethods, super.reasoningMethods());
  }
  
  public Cursor context()
  {
    try
    {
      // The context is always true, so no extra condition limits when the plan applies.
      return Cursor.trueCursor;
    }
    catch (Exception e)
    {
      e.printStackTrace(); /* shouldn't ever get here.. */
      return Cursor.falseCursor;
    }
    
  }	
	
  /**
   * States below 10 are passed to stdrun; states 10 to 12 hold this plan's own steps.
   */
  class __bodyFSM extends PlanFSM
    implements Generator
  {
    public int run( int code )
      throws Throwable
    {
      do
      {
        try
        {
          // Rethrows a throwable stored by an earlier step, such as the one state 12 copies from
          // __pending, so the catch below handles it.
          if (__tothrow != null) { throw __tothrow; }
  
          if ((Jak.debugging & 0x80) !=0)
            LogMsg.log(this, 128, __task+"-"+"DisplayFinished.body:" + Integer.toString(__state));
          
          // Uses up the task's step budget one pass at a time; when it reaches zero the agent
          // changes focus, which ends the loop.
          if (__task.nsteps > 0) {
              --__task.nsteps;
              if (__task.nsteps == 0) 
                  agent.changeFocus();
          }
          
          if( __state<10 )
          {
            code = super.stdrun( DisplayFinished.this, code );
  
            // 5 is the suspend code; keep running unless focus is changing
            if (code == 5 && !agent.changing_focus)
              continue;
            return code;
          }
          __curstate = __state;
          switch( __state )
          {
            // Each step sets the next state and continues, so several steps can run in a single
            // call to run.
            case 10: __breakLevel = 0;
              __state = 11;
              System.out.println(agent.name()+" has been painted "+fev.colour );
              continue;
            case 11: __state = 12;
              status.add("painted" );
              continue;
            // With nothing pending, the machine moves to state 1, which stdrun handles; otherwise
            // the stored throwable is rethrown at the top of the next pass.
            case 12: if( __pending == null ) { __state = 1; }
              __tothrow = __pending; continue;
            default: Jak.error( "DisplayFinished.body: Illegal state" );
          }
          // Reached only after the default case reports an illegal state.
          return 5;
        }
        catch (Throwable e)
        {
          // After handling, the loop runs again unless focus is changing.
          handleException(e, __exMap_body );
        }
      }
      while (!agent.changing_focus);
      return 5;
    }
    
  	public String methodName() { return "body"; }
  	
    public String stateInfo()
    {
      // Negative states are made positive and shifted by 8; for example, state 11 maps to index 3
      // and reports "31", while states 8 and 9 map to indexes below 2 and report "??".
      int code = __curstate;
      String where = __tt__body[0], name = __tt__body[1], line;
      if( code < 0 ) { code = -code; }
      code = code-8;
      if( code < 2 ) { line = "??"; }
      else { line = __tt__body[code]; }
      return where+":"+line+" "+name+" [" + __curstate + "]";
    }
  	
  	public Object genObject(int number)
		{
			Jak.error("illegal Object Construction");
			return null;
		}
		
		public Cursor genCursor(int number) throws Exception
	  {
	    Jak.error("illegal Cursor Construction");
	    return null; /* to compile, shouldn't get here */
	  }
		
	  public FSM genFSM(int number) throws Exception
	  {
	    Jak.error("illegal FSM Construction");
	    return null; /* to compile, shouldn't get here */
	  }
		
		public boolean testCondition(int number) throws Exception
		{
			Jak.error("illegal test Construction");
	    return false; /* to compile, shouldn't get here */
		} 
		
		public Plan getPlan() {
		  return DisplayFinished.this;
		}

		/**
		 * Delegates to the enclosing plan, as pass does below.
		 */
		protected FSM fail() {
		  return getPlan().fail();
		}

		protected FSM pass() {
		  return getPlan().pass();
		}
		
	  public void enter() {
	    // Looks up the trace setting for this body when the state machine is entered.
	    __trace = agent.trace("part.DisplayFinished.body");
	  }
		private int __breakLevel=0;
  }

}
