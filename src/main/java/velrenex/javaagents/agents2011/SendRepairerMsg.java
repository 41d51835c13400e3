/*
 * Defines a plan that reacts to a StartRepairer event by sending one Utterance message to the
 * agent the event names, then waiting for its reply. The outer plan object first serves as a
 * prototype: init_sentinel resolves the event prototypes from the namespace, and createPlan copies
 * the agent, namespace and those prototypes into a fresh instance per triggering event. Its body()
 * supplies BodyFSM, a resumable state machine whose run method advances one numbered state per
 * loop pass. The message text is held in a local between states, and the reply is picked up only
 * after a WaitForFSM subtask resumes the machine.
 */
package velrenex.javaagents.agents2011;

import aos.apib.Base;
import aos.apib.TypeDict;
import aos.jack.jak.agent.Agent;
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

public class SendRepairerMsg extends Plan implements GCodeProvider
{
	/**
	 * Returned unchanged by getGCodeString and decoded on demand by getGCode; it is kept as an
	 * opaque string here.
	 */
	private static final String encodedSource = "H4sIAAAAAAAAAH2SW08TQRTHt/SCLgLe75cVULdgprbBFwoERIkSIITim4kZ2mlZ2O6uO7PVxqAPxm9gjO/GN+M38NVXE7+BvvgVfMP/7M62S1Em+e2cPXPOmXOZu+0xTdNyHzUt9QvC5B6WFq2Uok/p0mrvkzLIgKyyyam9P+F7ZE8tLVYmfxIBpHN/Sroc1XrWXmLJkMpGBwNKp2tKOCYjDIKhOJNhcDwk1pwAJ0NS/wh/CpwGZxLhB6TdWXBOepzvlNDjegFcBJfA5TghaXcFXJWu12JXmYcBrkdlK/WI2gd7OjDU8z/c257Y93+y6sEokKO+AW4qeUzJklvAVOcxZoI8Bv8D/MTw0ac04qXhk54E84pV8Bq8A5/AZ/AFfAXfMG9UnkE9GdyXKYAnYAe8Am/AW/ABfAe/wR+8DzyOLMadxdSyGEOOgCVQAfDPMfAMvJeveM2mToU5tXXmUctn/gpvNCnnVrOwTVuUNpgjeCHaSneKxUKPLWl4CEBdTrZpdYewGpEB77vVKRA04UaF5TqF8fFB3Rg35KdQEdQXcYzDL0takgZr4WSLOjWbcWPfWTKBBwkr1lqlTVYLVaTmu946s1mLOlXGZWJVY9N1bUYdw4/0wpyefhi5brQ9NjtrsFZef6kbWD4Tge8Ywg9YWd/VF1xHsBeiGm1mbBUfPxYCaeGiQwvsWKniOLrLjY5W9jLMfdniglAhfB5aBPWK1fRsFpc/LyMe3smD9qQRngdcNvPgcbKloWKBepFfmId04x6jO8wvbrq1tiRsQt31DbNcjvqhV4RvOQ2jCWPcZsygn2SFhj9lvVCotLlgTeIGgngwFLZjxkGJg8mZ+YmRKWNkQvnny92+GkER4YI6CaTG7Froc7JHJi6Sb3XDDZO+HRRxNPecWmLR9c2gSHzm2Rarmfn9QUsIanb+87gFo5HvzEZ5MmV1UXEmKEVXS7uyXqc2D0ua4zZjnlnKy1ewq0dTId2pkO5U7s2vPXoqZxwKG3hGobAE21BYtORM6p3T0eRM1hnlroPmrjCx5dY6RsuWw/4CKXx3JqMGAAA=";

	/**
	 * Exception map handed to handleException for every Throwable caught in BodyFSM.run.
	 */
	private static ExMap[] exMapBody = null;
	
	/**
	 * Entry 0 is the plan path and entry 1 the method name; entries 2 to 8 line up with body
	 * states 10 to 16, as stateInfo maps them by subtracting 8.
	 */
	private static String[] stateNames =
	{
	    "velrenex/javaagents/agents2011/SendRepairerMsg.plan",
	    "body", // Reasoning Method Name
	    "37",
	    "39",
	    "41",
	    "42",
	    "43",
	    "45",
	    "31"
	};
	
	/**
	 * Parallel to planVariableTypes and to the indexes accepted by the outer getVariable: 0 is ev,
	 * 1 is uf, 2 is speaker1.
	 */
	private static final String[] planVariableNames =
	{
		"ev",
		"uf",
		"speaker1"
	};
	private static final String[] planVariableTypes =
	{
		"velrenex.javaagents.agents2011.StartRepairer",
		"velrenex.javaagents.agents2011.Utterance",
		"SimpleRepairerAgent"
	};
	
	private static final String[] reasoningMethodNames =
	{
		"body"
	};
	
	/**
	 * Parallel to fsmTypesBody, fsmLocalNamesBody and the indexes of BodyFSM.getVariable: message,
	 * then the sent utterance, then its reply.
	 */
	private static final String[] fsmVariableNamesBody =
	{
		"message",
		"u1",
		"u2"
	};
	private static final String[] fsmTypesBody =
	{
		"String",
		"Utterance",
		"Utterance"
	};
	
	/**
	* Internal name of each local variable in FSM.
	*/
	private static final String[] fsmLocalNamesBody =
	{
		"__local__7_0",
		"__local__7_1",
		"__local__7_2"
	};
	
	/**
	* Returns the encoded GCode of this plan.
	*/
	public String getGCodeString()
	{
	    return encodedSource;
	}

	/**
	 * Returns null, after printing the stack trace, when decoding fails with an IOException, so
	 * callers must handle a null result.
	 */
	public Base getGCode(TypeDict dict)
	{
	    try
	    {
	        return JacobUtils.decodeFromString(encodedSource, dict);
	    }
	    catch (IOException e)
	    {
	        e.printStackTrace();
	        return null;
	    }
	}

	public String getDocumentation()
	{
	    return
	        "/**\n" +
	        " * \n" +
	        " */\n";
	}
	
	/**
	 * Always true, so __relevant depends only on whether the namespace is enabled.
	 */
	static boolean relevant(
	    StartRepairer ev
	)
	{
	    return true;
	}

	public SendRepairerMsg()
	{
	}
	
	/**
	 * Copies the agent, namespace, event prototypes and the task logic from the prototype
	 * instance; speaker1 is not copied but looked up afresh as an interface of the namespace.
	 */
	private SendRepairerMsg(
	    Task task,
	    SendRepairerMsg old
	)
	{
	    __agent = old.__agent;
	    __ns = old.__ns;
	    __planTask = task;
	    __logic = task.logic;
	    
	    ev = old.ev;
	    uf = old.uf;

	    speaker1 = (SimpleRepairerAgent) __ns.getIF(SimpleRepairerAgent.class);
	    
	}
	
	/**
	 * Resolves both event prototypes by fully qualified name; a missing one logs a warning and
	 * returns false, and ev is checked before uf, so uf is not looked up when ev is absent.
	 */
	public boolean init_sentinel(NameSpace __ns)
	{
	    ev = (StartRepairer) __ns.findEvent(
	        "velrenex.javaagents.agents2011.StartRepairer");
	    if (ev == null)
	    {
	        warning(
	            "StartRepairer ev: is not found in the capability/agent this plan comes from");
	        return false;
	    }
	    uf = (Utterance) __ns.findEvent(
	        "velrenex.javaagents.agents2011.Utterance");
	    if (uf == null)
	    {
	        warning(
	            "Utterance uf: is not found in the capability/agent this plan comes from");
	        return false;
	    }
	    return true;
	}
	
	public Plan freeze()
	{
	        return this;
	}
	
	public Plan unfreeze()
	{
	        return this;
	}

	/**
	 * The plan itself builds no objects, cursors, sub-FSMs or tests, so every index reaches
	 * Jak.error in these four methods.
	 */
	public Object genObject(int newobject)
	{
	    Jak.error("illegal Object Construction");
	    return null;
	}
	
	public Cursor genCursor(int newcursor)
	throws Exception
	{
	    Jak.error("illegal Cursor Construction");
	    return null;
	}
	
	public FSM genFSM(int newfsm)
	throws Exception
	{
	    Jak.error("illegal FSM Construction");
	    return null;
	}
	
	public boolean testCondition(int newtest)
	throws Exception
	{
	    Jak.error("illegal test Construction");
	    return false;
	}

	public PlanFSM body()
	{
	    return new BodyFSM();
	}

	class BodyFSM extends PlanFSM implements Generator
	{
	    String __local__7_0;

	    Utterance __local__7_1;
	    
	    Utterance __local__7_2;

	    private int __breakLevel = 0;
	    
		/**
	     * Name of the reasoning method this fsm implements.
	     */
	    public String methodName()
	    {
	        return "body";
	    }
	
	    /**
	     * Turns the current state into plan:line text; for example state 10 gives stateNames[2],
	     * and a suspended state stored as -13 is negated to 13 and gives stateNames[5]. States
	     * below 10 leave s under 2 and print "??".
	     */
	    public String stateInfo()
	    {
	                int s = __curstate;
	                String pname = SendRepairerMsg.stateNames[0];
	                String body = SendRepairerMsg.stateNames[1];
	                String line;
	                if (s<0) { s = -s; }
	                s -= 8;
	                if (s<2) { line = "??"; }
	                else { line = SendRepairerMsg.stateNames[s]; }
	                return pname + ":" + line + " " + body + " [" + __curstate + "]";
	        }
	
	    public Object genObject(int newobject)
	    {
	        Jak.error("illegal Object Construction");
	        return null;
	    }
	
	    public Cursor genCursor(int newcursor)
	    throws Exception
	    {
	        // Cursor 0 is the one polled by the WaitForFSM pushed in state 13; it reports whether
	        // the sent utterance has been replied to.
	        switch(newcursor)
	        {
	            case 0: return __local__7_1.replied();
	          
	            default:
	            {
	                Jak.error("illegal Cursor Construction");
	                return null;
	            }
	        }
	    }
	
	    public FSM genFSM(int newfsm)
	    throws Exception
	    {
	        Jak.error("illegal FSM Construction");
	        return null;
	    }
	
	    public boolean testCondition(int newtest)
	    throws Exception
	    {
	        Jak.error("illegal test Construction");
	        return false;
	    }
	
	    public Plan getPlan()
	    {
	        return SendRepairerMsg.this;
	    }
	
	    protected FSM fail()
	    {
			return getPlan().fail();
	    }
	    
	    protected FSM pass()
	    {
	        return getPlan().pass();
	    }

	    public void enter()
	    {
	        __trace = agent.trace("velrenex.javaagents.agents2011.SendRepairerMsg.body");
	    }
	
	    /*
	     * Plan body: builds the message, sends it to the repairer,
	     * waits for the reply and then fails the plan.
	     */
	    public int run( int invokeType )
	       throws Throwable
	    {
			do {
		        try {
		             if (__tothrow != null) throw __tothrow;
		             if ((Jak.debugging & 0x80) != 0)
		             {
		                LogMsg.log(this, 128, ( __task + "-SendRepairerMsg.body" + ":"+Integer.toString(__state)) );
		             }
		             // Counts down the task's step budget; reaching zero asks the agent to change
		             // focus, which ends the do-while loop below.
		             if (__task.nsteps > 0)
		             {
		                    __task.nsteps--;
		                    if (__task.nsteps == 0) agent.changeFocus();
		             }
		             // States below 10 are common plan states handled by stdrun; result 5 loops
		             // again unless the agent is switching focus.
		             if (__state < 10)
		             {
		                        invokeType = super.stdrun(SendRepairerMsg.this, invokeType);
		                        if (invokeType == 5 && !agent.changing_focus)
		                        {
		                                continue;
		                        }
		                        return invokeType;
		             }
		             __curstate = __state;
		             switch (__state)
		             {
		                case 10:
		                {
		                    __breakLevel = 4;
		                    StartRepairer ev = SendRepairerMsg.this.ev;
		                    // State 10 copies the event's Massage field into the message local
		                    // that state 11 hands to uf.utter.
		                    __local__7_0 = ev.Massage;
		                    __state = 11;
		                    continue;
		                }
		                case 11:
		                    __local__7_1 = SendRepairerMsg.this.uf.utter(__local__7_0);
		                    __state = 12;
		                    continue;
		                case 12:
		                {
		                    // The state advances before the send, so once agent.send has run, the
		                    // machine's next state is the wait, not another send.
		                    __state = 13;
		                    Agent agent = this.agent;
		                    StartRepairer ev = SendRepairerMsg.this.ev;
		                    agent.send(ev.SendToAgent, __local__7_1);
		                    continue;
		                }
		                case 13:
		                    // Suspends on a subtask: the negated state marks this FSM as waiting,
		                    // the subtask resumes it at state 14 on success or at common state 4
		                    // on failure, and break falls through to return 6.
		                    __task.push(new WaitForFSM(getAgent(), __task, this, 0));
		                    __state = -__state;
		                    __subtask_pass = 14;
		                    __subtask_fail = 4;
		                    break;
		                case 14:
		                    // Reads the reply only after the wait has succeeded, so the cast runs
		                    // against a delivered reply.
		                    __local__7_2 = (Utterance) __local__7_1.getReply();
		                    __state = 15;
		                    continue;
		                case 15:
		                    // Every run that gets past the reply ends here: the plan fails by
		                    // throwing planfailed, which handleException receives.
		                    throw planfailed;
		                case 16:
		                    // With no pending Throwable the FSM drops back to common state 1;
		                    // otherwise the pending one is stored and rethrown at the top of the
		                    // next pass.
		                    if (__pending == null)
		                    {
		                        __state = 1;
		                    }
		                    __tothrow = __pending;
		                    continue;
		                default:
		                {
		                    Jak.error("SendRepairerMsg.body: Illegal state");
		                    return 5;
		                }
		             }
		             return 6;
		        } catch (Throwable e) {
		            // Any exception, including planfailed and one rethrown from __tothrow, is
		            // handed to handleException with exMapBody, and the loop keeps running while
		            // the agent is not changing focus.
		            handleException(e, SendRepairerMsg.exMapBody);
		        }
			} while (!agent.changing_focus);
			return 5;
	    }

	    /**
	     * Each index matches the same position in fsmVariableNamesBody; any other index throws
	     * IndexOutOfBoundsException naming the method.
	     */
	    public Object getVariable(int index)
	    {
	        switch(index)
	        {
	            case 0:
	            {
	                return ToObject.box(__local__7_0);
	            }
	            case 1:
	            {
	                return ToObject.box(__local__7_1);
	            }
	            case 2:
	            {
	                return ToObject.box(__local__7_2);
	            }
	            default:
	                throw new IndexOutOfBoundsException("Reasoning Method " + methodName() +
	                        " does not have variable number " + index);
	        }
	    }

	    public String[] variableNames()
	    {
	        return SendRepairerMsg.fsmVariableNamesBody;
	    }

	    public String[] variableTypes()
	    {
	        return SendRepairerMsg.fsmTypesBody;
	    }

	    public String[] variableLocalNames()
	    {
	        return SendRepairerMsg.fsmLocalNamesBody;
	    }
	}

	/**
	 * Casts without a check, so an event that is not a StartRepairer throws ClassCastException
	 * here rather than returning false.
	 */
	public boolean __relevant(Event ev)
	{
		return __ns.isEnabled() && relevant(
		    (StartRepairer) ev
	    );
	}
	
	/**
	* Creates a plan instance for the given event and task.
	*/
	public Plan createPlan(Event ev, Task task)
	{
	    // Any other event type yields null and no plan instance; otherwise the four-argument
	    // constructor copies the prototype, then replaces ev with the triggering event.
	    if (!(ev instanceof StartRepairer)) return null;
	    StartRepairer event = (StartRepairer) ev;
	    return new SendRepairerMsg(event, task, this);
	}
  
	private SendRepairerMsg(
	    StartRepairer ev
	    , Task task
	    , SendRepairerMsg old
	)
	{
	    this(task, old);
	    this.ev = ev;
	}
	
	/**
	 * Signatures come from the bound event, so this relies on ev being set by init_sentinel or
	 * createPlan.
	 */
	protected Signature eventSignature(int position)
	{
	    return ev.getSignature(position);
	}
	
	/**
	* Event name handled by the plan.
	*/
	public String handledEvent()
	{
	    return "velrenex.javaagents.agents2011.StartRepairer";
	}
	
	public String[] variableNames()
	{
	    return planVariableNames;
	}
	
	public String[] variableTypes()
	{
	    return planVariableTypes;
	}
	
	public Object getVariable(int index)
	{
		switch(index)
	    {
	    	case 0:
	    	{
	    		return ToObject.box(ev);
	    	}
	    	case 1:
	    	{
	    		return ToObject.box(uf);
	    	}
	    	case 2:
	    	{
	    		return ToObject.box(speaker1);
	    	}
	    	default:
	        throw new IndexOutOfBoundsException("Plan " + this +
	                " does not have variable number " + index);
	    }
	}
	
	public String[] reasoningMethods()
	{
	    // Combines this plan's single body method with those reported by the superclass.
	    return mergeReasoningMethods( reasoningMethodNames, super.reasoningMethods() );
	}
	
	/**
	 * The plan has no applicability condition; the true cursor lets it apply to every relevant
	 * event.
	 */
	public Cursor context()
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
	 * On the prototype, ev and uf hold the namespace prototypes found by init_sentinel; on a
	 * running instance ev is the triggering event, while uf stays the prototype used to build
	 * outgoing utterances.
	 */
	public StartRepairer ev;
	public Utterance uf;

	public SimpleRepairerAgent speaker1;
}
