/*
 * Handles a StartPainting event by printing the robot's current paint colour, waiting five seconds
 * and then sending a Finished event, carrying that colour, back to the event's sender. A prototype
 * instance is prepared by init_sentinel, which looks up both event types in the namespace.
 * createPlan then builds one instance per task through the private constructors, which share the
 * prototype's agent, namespace and events. body() supplies BodyFSM, whose run loop steps through
 * states 10 to 13 and hands states below 10 to the base class.
 */
package robot;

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

import java.io.IOException;

import part.Finished;

public class PaintAnyColour extends Plan implements GCodeProvider {
	/**
	 * getGCodeString returns this string unchanged, and getGCode decodes it against a TypeDict.
	 */
	private static final String gCodeEncoded = "H4sIAAAAAAAAAG2Sy08UQRDGZ2FFXOXh+43tIrgLZIgHogEk8pCoAUKAeNQ0O7W7o7Pdk5neDRtDjAdjvHnw4L/mzXj05NEbfjXTsxnQTn7T1dVf1XRV91z3nuM4p746TuEXjJkjDCcdBUuf9fXbuY9tUORAqxmw8+lc7OCRHU7mtIsskIMGCiw9kwsrZfKj3LCpB622ZH1nnczgyHNgKDvNMBhJyDyj4HxC4T/pL4CL4FIuPSd0LoMrHHG1V8uJ0GvgOrgBblrfEOtugdscOpaF8jnuAJGWbt137cy7ZWsPO8fHyIn1aH6Rz2Pt8Zyd5efq+bonwCS4b+0JazMVULVM5qjmmMIj+Al+4yHguvpReP8YmLY8AjugAQ7Ae/ABfAHfwHfwA/xJ30IRPS+WwRyYB4/BCtgDr4AGhwA5ih/BZ7yfGfAAPAQLYA1sgpdgH3ziV70dSLUtfWWWVXdVB7odRXpfm9njPrcRQid17L6RtbcueS7HrenaPGi3SBlpfK12jYxMEumrRprnmMttUAfaplReQLE4tpdP/jSnos6WbJGXuFwv0mFEAXWkMjH/syb2tQ5IKpG5K4uLz9LIvW5IS0uCOtXSu5LAiMi0IyVM1KaF0mGpppWhA2OnSqbKttd95cdN8kIccjZb2ApiUl4sMif3Ijnfhh8bVxoTxYmgTp0dbkLaicR0G7IBYTtG+YkjX/Yyb63KMJnTPCyMKajva6/L9E65240NtVzdNm4YoYOBqpS3tIhDqvl1nzxRSy9OZP0VpkmCaxFlMS04pxvyVnrB1YUk65M4IAorc70lyqhQx61HujVTZ8OWXPknQZV7llTKP3Gn+LuyvP38NXcnMfbQ5cR4ITsyMdb9gHao3tsdz3djh2SsFU6+SaapvZ5ow1f0Fxi3XJWUBQAA";
	public StartPainting ev;
	public Finished fev;
	public Robot self;
	
	public String getGCodeString() {
		return gCodeEncoded;
	}

	/**
	 * On an IOException this prints the stack trace and returns null, so callers must allow for a
	 * null result.
	 */
	public Base getGCode(TypeDict types) {
		try {
			return JacobUtils.decodeFromString(gCodeEncoded, types);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public String getDocumentation() {
		return "/**\n * \n */\n";
	}
	
	public PaintAnyColour() {
		super();
	}	
	
	/**
	 * Binds the new instance to the given task and its logic, takes the agent, namespace and
	 * events from the prototype, and resolves self as the namespace's Robot interface.
	 */
	private PaintAnyColour(Task task, PaintAnyColour planModel) {
		super();
		__agent = planModel.__agent;
		__ns = planModel.__ns;
		__planTask = task;
		__logic = task.logic;
		
		ev = planModel.ev;
		fev = planModel.fev;
		self = (Robot) __ns.getIF(Robot.class);
	}
	
	/**
	 * Returns false with a warning at the first event that cannot be found, so fev is not looked
	 * up when ev is missing.
	 */
	public boolean init_sentinel(NameSpace ns) {
		ev = (StartPainting) ns.findEvent("robot.StartPainting");
		if (ev == null) {
			warning("Failed to find StartPainting ev");
			return false;
		}
		fev = (Finished) ns.findEvent("part.Finished");
		if (fev == null) {
			warning("Failed to find Finished fev");
			return false;
		}
		return true;
	}
	
	public Plan freeze() {
		return this;
	}

	public Plan unfreeze() {
		return this;
	}

	/**
	 * These plan-level generators reject every id; the only cursor this plan uses comes from
	 * BodyFSM.genCursor.
	 */
	public Object genObject(int c) {
		Jak.error("illegal Object Construction");
		return null;
	}

	public Cursor genCursor(int c) throws Exception {
		Jak.error("illegal Cursor Construction");
		return null;
	}

	public FSM genFSM(int c) throws Exception {
		Jak.error("illegal FSM Construction");
		return null;
	}
	public boolean testCondition(int c) throws Exception {
		Jak.error("illegal test Construction");
		return false;
	}
	public PlanFSM body() {
		return new BodyFSM();
	}
	
	/**
	 * Replaces the prototype's ev with the triggering event, so ev.from later names the agent that
	 * receives the Finished reply.
	 */
	private PaintAnyColour(StartPainting ev, Task task, PaintAnyColour planModel) {
		this(task, planModel);
		this.ev = ev;
	}
	 
	
	protected Signature eventSignature(int c) {
		return ev.getSignature(c);
	}
	
	public String handledEvent() {
		return "robot.StartPainting";
	}
	
	
	static boolean relevant(StartPainting ev) { 
		return true;
	}
	
	
	/**
	 * relevant always returns true, so applicability depends only on the namespace being enabled;
	 * the cast assumes the event is a StartPainting.
	 */
	public boolean __relevant(Event ev) {
		return __ns.isEnabled() 
		&& relevant((StartPainting) ev);
	}

	
	/**
	 * Returns null for any event that is not a StartPainting.
	 */
	public Plan createPlan(Event ev, Task t) {
		if (!(ev instanceof StartPainting))
			return null;
		return new PaintAnyColour((StartPainting)ev, t, this);
	}

		   
	private static ExMap []  exMapBody;
	    

	
	/**
	 * stateInfo indexes this array with state minus 8, so state 10 maps to "33" and state 13 maps
	 * to "30".
	 */
	private static String [] bodyStateNames = {"robot/PaintAnyColour.plan", "body", "33", "34", "35", "30" };


	private static final String [] planVariableNames = {
	"ev",
	"fev",
	"self"};

	private static final String [] planVariableTypes = {
	"StartPainting",
		"Finished",
		"robot.Robot"
	
    };

    public String[] variableNames() {
    	return planVariableNames;
    }
    	
    public String[] variableTypes() {
    	return planVariableTypes;
    }
    
    /**
     * Indices follow planVariableNames: 0 is ev, 1 is fev and 2 is self; any other index throws.
     */
    public Object getVariable(int i) {
    	switch(i) {
    	case 0 : return ToObject.box(ev);
    	case 1 : return ToObject.box(fev);
    	case 2 : return ToObject.box(self);
    	default: throw new IndexOutOfBoundsException("Plan "+this + " does not have variable number "+ i);
    	}
    }
  
    private static final String[] reasoningMethods = { "body" };
    @Override
    public String[] reasoningMethods() {
     	return mergeReasoningMethods(reasoningMethods, super.reasoningMethods());
    }

	


	public Cursor context() {
		try {
			return Cursor.trueCursor;
		} catch(Exception e) {
			e.printStackTrace();
			return Cursor.falseCursor;
		}
	}	

		class BodyFSM  extends PlanFSM implements Generator 
		
		{

		/**
		 * Each pass rethrows any queued throwable and counts down the task's step budget. It then
		 * either delegates low states to stdrun or runs one body state, and it keeps looping until
		 * the agent changes focus.
		 */
		public int run(int c) throws Throwable {
			
		do { 
    	try {
			if (__tothrow != null)
				throw __tothrow;
			if ((Jak.debugging & 0x80) != 0)
	     		LogMsg.log(this, 128, __task + "-PaintAnyColour.body:" + Integer.toString(__state)); 
			// Only a positive budget is counted; when it drops to zero the agent yields focus.
			if (__task.nsteps > 0 && --__task.nsteps == 0)
				agent.changeFocus();
			if (__state < 10) {
				c = super.stdrun(PaintAnyColour.this, c);
				// A result of 5 from stdrun keeps the loop going; any other code, or a pending
				// focus change, is returned to the caller.
				if (c != 5 || agent.changing_focus)
					 return c;
				continue;
			}
			__curstate = __state;
			switch (__state) {
		
		case 10: 
			breakLevel = 0;
			__state = 11;
	
					System.out.println("No specified colour. Painting the part " + self.paintColour);
			continue;
		case 11: 
			// wait on cursor 0 (5 seconds elapsed)
			__task.push(new WaitForFSM(getAgent(),__task,this,0));
			// The state is stored negated while the pushed wait runs. The subtask resumes the body
			// at 12 on success or at 4 on failure, and returning 6 hands control to that subtask.
			__state = - __state;  __subtask_pass = 12; __subtask_fail = 4;
			return 6;
		case 12: 
			__state = 13;

			agent.send(ev.from,fev.finished(self.paintColour));
			continue;
		
		case 13: 
		// With nothing pending, the body moves to state 1, which stdrun handles; otherwise the
		// pending throwable is rethrown at the top of the next pass.
		if (__pending == null) 
			__state = 1;
		__tothrow = __pending;
				
				 continue;
				
			default:
				Jak.error("PaintAnyColour.body: Illegal state");
				return 5;
			}
    				} catch(Throwable t) { 
      			    	handleException(t, exMapBody);
    		    	}
    		} while (!agent.changing_focus);
			return 5;
		}

		public String methodName() {
			return "body";
		}

		/**
		 * Worked example: if __curstate is -11, then state becomes 11 and the index becomes 3,
		 * giving "robot/PaintAnyColour.plan:34 body [-11]"; any state below 10 gives "??".
		 */
		public String stateInfo() {
			int state = this.__curstate;
			String filestr = bodyStateNames[0];
			String methodstr = bodyStateNames[1];
			if (state < 0)
				state = -state;
			int methodLevelState = state - 8;
			String lev1 = (methodLevelState < 2) ? "??" : bodyStateNames[methodLevelState];

			return filestr + ":" + lev1 + " " + methodstr + " [" + this.__curstate + "]";
		}

	    public Object genObject(int c) {
	    	Jak.error("illegal Object Construction");
	    	return null;
	    }

	    public Cursor genCursor(int id) throws Exception {
			 Cursor   c = null;
			 switch(id) {
			 case 0:
				// This cursor becomes true once 5000 milliseconds have elapsed, which ends the
				// wait pushed in state 11.
				c = PaintAnyColour.this.elapsedMillis(5000L);
				break;	    
	    	default :
	    		Jak.error("illegal Cursor Construction");
	    	} 
			return c;

	    }

	    public FSM genFSM(int c) throws Exception {
			Jak.error("illegal FSM Construction");
			return null;
	    }

	    public boolean testCondition(int c) throws Exception {
	    	Jak.error("illegal test Construction");
	    	return false;
	    }
	    
		public Plan getPlan() {
			return PaintAnyColour.this;
		}
		
		protected FSM fail() {
			return getPlan().fail();
		}

		protected FSM pass() {
			return getPlan().pass();
		}
		
		public void enter() {
			__trace = agent.trace("robot.PaintAnyColour.body");
		}
		
		private int breakLevel = 0;
	}
	
}
