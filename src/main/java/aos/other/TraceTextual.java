/*
 * TraceTextual takes the plan, node, link and event trace callbacks of one agent and shows each in
 * a TraceWindow, keeping one window for each task monitor id. Most callbacks create a
 * TraceControlCursor and return it at once. A new thread then updates the window and turns the
 * cursor's key, in some cases only when agentInfo.executionMode is nonzero. Plans are turned into
 * BAPI_Plan descriptions through GCodeProvider, and these are cached by class name in a static
 * table that every instance shares. Registration with the TraceManager and the agent happens only
 * when the agent has traced plans.
 */
package aos.other;

import aos.jack.dicts.BAPI_Plan;
import aos.jack.dicts.BAPI_PlanGraph;
import aos.jack.dicts.BAPI_Text;
import aos.jack.ed.GCodeEnv;
import aos.jack.jak.agent.Agent;
import aos.jack.jak.cursor.Cursor;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.task.Task;
import aos.jack.jak.trace.PlanIntrospection;
import aos.jack.jak.trace.Trace;
import aos.jack.jak.trace.TraceControlCursor;
import aos.jack.jak.trace.TraceSetup;
import aos.jack.jak.trace.VariableIntrospection;
import aos.jack.util.GCodeProvider;
import aos.util.Properties;
import aos.util.timer.RTClock;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class TraceTextual implements Trace
{
	/**
	 * Holds the cursor made by the most recent callback. Each cursor-returning callback replaces
	 * it, and the worker threads read this field to turn the key.
	 */
	public TraceControlCursor cursor=null;
	
	/**
	 * Set only in the constructor, and only when the agent has traced plans. newTimedCursor and
	 * several callbacks read its executionMode to decide whether the key is turned.
	 */
	TraceManager.AgentInfo agentInfo=null;
	TraceManager manager=null;
	String agentClass=null, agentName=null;
	Agent agent=null;
	/**
	 * Keys are Long values of the task monitor's id, values are TraceWindow objects; only
	 * read or written inside the synchronized windowFor.
	 */
	Hashtable windows=new Hashtable();
	
	//! List of traced Plans (Plan objs and Event objs)
	//! We need this because one TraceTextual monitors tracing for all
	//! plans in an agent.  However, we only show windows for those
	//! traced plans n the agent.
	Vector tracedPlans=null;

	//! keys are classnames of Plan objs, vals are BAPI_Plan objs
	static Hashtable bapiPlans=new Hashtable();
	/**
	 * Loaded once by the static initializer below. Its dictionary is passed to getGCode each time
	 * bapiPlanFor meets an uncached plan class.
	 */
	static GCodeEnv gcodeEnv=new GCodeEnv();
	static {
		gcodeEnv.load();
	}
	
	/**
	 * planTraceNames checks PROPERTY first, then this legacy name. Reasoning methods are traced
	 * when neither is set, since the default is true.
	 */
	static final String LEGACY_PROPERTY="Jak.Trace.TraceTextual";
	static final String PROPERTY="jack.plan.tracing.tracetextual";
	
	public TraceTextual(Agent a,Object instance,String filename)
	{
		this.agent=a;

		this.agentName=a.name();
		this.agentClass=a.getClass().getName();

		this.manager=TraceManager.getInstance();

		// The result may mix Plan and Event objects. setTracing handles both and rejects any other
		// type.
		tracedPlans=TraceSetup.findTracedPlans(a);
		//! We need to turn on tracing only if this agent has plans to monitor

		if (tracedPlans.size()!=0)
		{
			this.agentInfo=manager.addAgent(agentName,agentClass,this);
			// Trace methods are registered or removed according to the manager's current
			// plan-tracing setting. Because agentInfo must already exist here, it is assigned
			// first.
			this.setTracing(manager.isPlanTracing());
		}

	}


	/**
	 * Returns null when tracing is off for this FSM. Otherwise it returns a timed cursor and, on a
	 * worker thread, opens the method in the task's window and records its variables.
	 * variablesChanged starts its own thread for the variables.
	 */
	public Cursor enterMethod(final PlanFSM fsm)
	{
		if (!fsm.isTraceEnabled())
			return null;

		cursor=newTimedCursor();

		new Thread()
		{
			public void run()
			{
				BAPI_Plan plan=bapiPlanFor(fsm.getPlan());
				if (plan!=null)
				{
					TraceWindow win=windowFor(fsm.__task);
					win.enterMethod(plan,fsm.methodName(),fsm);
					variablesChanged(fsm);
					win.repaintVariables();
					// The key is turned when the plan has a graph of that method's name, or in any
					// nonzero execution mode. In mode 0, a method with no graph leaves the cursor
					// unturned.
					if (TraceWindow.findGraph(plan,fsm.methodName())!=null || agentInfo.executionMode!=0)
						cursor.turnKey();
				}
			}
		}.start();

		return cursor;
	}

	/**
	 * Uses an untimed cursor whose key is turned once the plan is found, whatever the execution
	 * mode.
	 */
	public Cursor leaveMethod(final PlanFSM fsm, final boolean passfail)
	{
		if (!fsm.isTraceEnabled())
			return null;

		cursor=new TraceControlCursor();

		new Thread()
		{
			public void run()
			{
				TraceWindow win=windowFor(fsm.__task);
				BAPI_Plan plan=bapiPlanFor(fsm.getPlan());
				if (plan!=null)
				{
					// The method's own "PASSED"/"FAILED" mark is written only when findGraph finds
					// nothing.
					if (TraceWindow.findGraph(plan,fsm.methodName())==null)
					{
						if (passfail)
						{
							win.showStatus(plan,fsm.methodName(),fsm,"1","PASSED");
						}
						else
							win.showStatus(plan,fsm.methodName(),fsm,"1","FAILED");
					}
					cursor.turnKey();
				}
			}
		}.start();
		return cursor;
	}

	/**
	 * Marks node id CURRENT and refreshes the log. The key is turned here only in a nonzero
	 * execution mode.
	 */
	public Cursor enterNode(final PlanFSM fsm, final String id)
	{
		if (!fsm.isTraceEnabled())
			return null;

		cursor=newTimedCursor();

		new Thread()
		{
			public void run()
			{
				TraceWindow win=windowFor(fsm.__task);
				BAPI_Plan plan=bapiPlanFor(fsm.getPlan());
				if (plan!=null)
				{
					win.showStatus(plan,fsm.methodName(),fsm,id,"CURRENT");
					win.repaintLog(plan,fsm.methodName(),fsm);
					if (agentInfo.executionMode!=0)
						cursor.turnKey();
				}
			}
		}.start();
		return cursor;
	}

	/**
	 * Passes the passfail flag on as "PASSED" or "FAILED" for the node id. The key is always
	 * turned once the plan is found.
	 */
	public Cursor leaveNode(final PlanFSM fsm, final String id, final boolean passfail)
	{
		if (!fsm.isTraceEnabled())
			return null;

		cursor=new TraceControlCursor();

		new Thread()
		{
			public void run()
			{
				TraceWindow win=windowFor(fsm.__task);
				BAPI_Plan plan=bapiPlanFor(fsm.getPlan());
				if (plan!=null)
				{
					// Mark Node as 'PASSED'/'FAILED'
					if (passfail)
						win.showStatus(plan,fsm.methodName(),fsm,id,"PASSED");
					else
						win.showStatus(plan,fsm.methodName(),fsm,id,"FAILED");

					win.repaintLog(plan,fsm.methodName(),fsm);
					cursor.turnKey();
				}
			}
		}.start();
		return cursor;
	}

	/**
	 * Like enterNode, but it uses an untimed cursor and turns the key once the plan is found,
	 * whatever the mode.
	 */
	public Cursor enterLink(final PlanFSM fsm, final String id)
	{
		if (!fsm.isTraceEnabled())
			return null;

		cursor=new TraceControlCursor();

		new Thread()
		{
			public void run()
			{
				TraceWindow win=windowFor(fsm.__task);
				BAPI_Plan plan=bapiPlanFor(fsm.getPlan());
				if (plan!=null)
				{
					win.showStatus(plan,fsm.methodName(),fsm,id,"CURRENT");
					win.repaintLog(plan,fsm.methodName(),fsm);
					cursor.turnKey();
				}
			}
		}.start(); 
		return cursor;
	}

	/**
	 * Takes no pass/fail flag, so a left link is always shown as PASSED.
	 */
	public Cursor leaveLink(final PlanFSM fsm, final String id)
	{
		if (!fsm.isTraceEnabled())
			return null;

		cursor=new TraceControlCursor();

		new Thread()
		{
			public void run()
			{
				TraceWindow win=windowFor(fsm.__task);

				BAPI_Plan plan=bapiPlanFor(fsm.getPlan());
				if (plan!=null)
				{
					win.showStatus(plan,fsm.methodName(),fsm,id,"PASSED");
					win.repaintLog(plan,fsm.methodName(),fsm);
					cursor.turnKey();
				}
			}
		}.start();

		return cursor;
	}

	/**
	 * Plan-level variables are listed with a "+" prefix (a plan variable named count appears as
	 * "+count"). The FSM's own variables keep their plain names.
	 */
	public void variablesChanged(final PlanFSM fsm)
	{
		if (!fsm.isTraceEnabled()) return;

		new Thread()
		{
			public void run()
			{
				TraceWindow win=windowFor(fsm.__task);
				BAPI_Plan plan=bapiPlanFor(fsm.getPlan());
				if (plan!=null)
				{
					aos.jack.jak.plan.Plan p=fsm.getPlan();
					String [] names=p.variableNames();
					String [] types=p.variableTypes();
					String val;
					for (int i=0;i<names.length;i++)
					{
						val=variableValueString(p,i);
						win.setVariable(plan,fsm.methodName(),fsm,new StringBuffer().append("+").append(names[i]).toString(),types[i],val);
					}

					names=fsm.variableNames();
					types=fsm.variableTypes();

					for (int i=0;i<names.length;i++)
					{
						val=variableValueString(fsm,i);
						win.setVariable(plan,fsm.methodName(),fsm,names[i],types[i],val);
					}
				}
			}
		}.start();
	}

	/**
	 * Runs on the caller's thread, not a new one. It passes null plan and method, which the window
	 * uses for event entries.
	 */
	public void traceVariables(aos.jack.jak.event.Event ev)
	{
		TraceWindow win=windowFor(ev.__task);
		String [] names=ev.variableNames();
		String [] types=ev.variableTypes();
		String val;
		for (int i=0;i<names.length;i++)
		{
			val=variableValueString(ev,i);
			win.setVariable(null,null,ev,names[i],types[i],val);
		}
	}

	/**
	 * Opens the event in its window, records its variables and marks element "1" CURRENT. The key
	 * is turned only in a nonzero execution mode.
	 */
	public Cursor enterEvent(final aos.jack.jak.event.Event ev)
	{
		if (!ev.isTraceEnabled()) return null;
		cursor=newTimedCursor();

		new Thread()
		{
			public void run()
			{
				TraceWindow win=windowFor(ev.__task);
				win.enterEvent(ev);
				traceVariables(ev);
				win.repaintVariables();

				// Mark Node as 'Current'
				win.showStatus(null,null,ev,"1","CURRENT");
				win.repaintLog(null,null,ev);
				if (agentInfo.executionMode!=0)
					cursor.turnKey();
			}
		}.start();

		return cursor;
	}

	/**
	 * Traced for passfail true: L1 PASSED, 4 PASSED, 2 PASSED. For false: L2 PASSED, 4 FAILED, 3
	 * FAILED.
	 */
	public Cursor leaveEvent(final aos.jack.jak.event.Event ev, final boolean passfail)
	{
		if (!ev.isTraceEnabled()) 
			return null;

		cursor=newTimedCursor();

		new Thread()
		{
			public void run()
			{
				TraceWindow win=windowFor(ev.__task);
				traceVariables(ev);

				win.repaintVariables();

				win.showStatus(null,null,ev,passfail ? "L1" : "L2","PASSED");
				win.showStatus(null,null,ev,"4",passfail ? "PASSED" : "FAILED");

				win.showStatus(null,null,ev,passfail ? "2" : "3",passfail ? "PASSED" : "FAILED");

				win.repaintLog(null,null,ev);
				if (agentInfo.executionMode!=0)
					cursor.turnKey();
			}
		}.start();

		return cursor;
	}

	/**
	 * Like applicablePlan, clearedFailure and failedPlan, this updates the window synchronously.
	 * It returns the shared Cursor.trueCursor rather than a new cursor.
	 */
	public Cursor clearedApplicable(aos.jack.jak.event.Event ev)
	{
		if (!ev.isTraceEnabled()) return null;
		TraceWindow win=windowFor(ev.__task);
		win.clearedApplicable(ev);
		return Cursor.trueCursor;
	}

	/**
	 * The plan's variables are flattened by describeVariables into one "name = value" string for
	 * the window.
	 */
	public Cursor applicablePlan(aos.jack.jak.event.Event ev,PlanIntrospection intro)
	{
		if (!ev.isTraceEnabled()) return null;
		TraceWindow win=windowFor(ev.__task);
		win.applicablePlan(intro,describeVariables(intro),ev);
		return Cursor.trueCursor;
	}

	public Cursor clearedFailure(aos.jack.jak.event.Event ev)
	{
		if (!ev.isTraceEnabled()) return null;
		TraceWindow win=windowFor(ev.__task);
		win.clearedFailure(ev);
		return Cursor.trueCursor;
	}

	public Cursor failedPlan(aos.jack.jak.event.Event ev,PlanIntrospection intro)
	{
		if (!ev.isTraceEnabled()) return null;
		TraceWindow win=windowFor(ev.__task);
		win.failedPlan(intro,describeVariables(intro),ev);
		return Cursor.trueCursor;
	}

	/**
	 * Marks "1" and "L3" PASSED and "4" CURRENT, then records the chosen plan. The key is turned
	 * only in a nonzero execution mode.
	 */
	public Cursor chosePlan(final aos.jack.jak.event.Event ev,final PlanIntrospection intro)
	{
		if (!ev.isTraceEnabled()) return null;

		cursor=newTimedCursor();

		new Thread()
		{

		    public void run()
		    {
			TraceWindow win=windowFor(ev.__task);

			win.showStatus(null,null,ev,"1","PASSED");
			win.showStatus(null,null,ev,"L3","PASSED");

			win.showStatus(null,null,ev,"4","CURRENT");
			win.repaintLog(null,null,ev);
			win.chosePlan(intro,ev);

			if (agentInfo.executionMode!=0)
			    cursor.turnKey();
 		     }
		}.start();

		return cursor;
	}

	/**
	 * With agentInfo.executionMode at 0 the cursor has no deadline. Otherwise the deadline is 1000
	 * times getDelay past the current RTClock time: a value of 3 gives 3000 ms.
	 */
	public TraceControlCursor newTimedCursor()
	{
		if (agentInfo.executionMode==0)
			cursor=new TraceControlCursor();
		else
		{
			// getDelay is taken as seconds and scaled to milliseconds for the deadline.
			int ms=1000*manager.getDelay();
			cursor=new TraceControlCursor(RTClock.timer.getTime()+ms,RTClock.timer);
		}

		return cursor;
	}

	/**
	 * Synchronized, so two threads asking for the same monitor id get a single window. The window
	 * is created, built and shown on first use, together with the manager's window.
	 */
	public synchronized TraceWindow windowFor(final Task task)
	{
		TraceWindow win=(TraceWindow)windows.get(new Long(task.getMonitor().id));
		if (win==null)
		{
			win=new TraceWindow(this.agentName,this.agentClass,task.getMonitor().id,manager);

			win.buildWindow();
			win.showWindow();
			manager.showWindow();
			win.addWindowListener(new WindowAdapter()
						 {
							 public void windowClosed(WindowEvent ev)
							 {
								 // Closing a window turns tracing off for that task, so later
								 // callbacks for it return null at their isTraceEnabled check. The
								 // window is not removed from the table.
								 task.setTraceEnabled(false);
							 }
						 });

			windows.put(new Long(task.getMonitor().id),win);
		}

		return win;
	}

	// enable or disable the agent send appropriate trace messages
	public void setTracing(boolean isTracing)
	{
		// Each traced Plan is registered under "ClassName.method" for every name that
		// planTraceNames gives. Plans for which it returns null are skipped. Each Event is
		// registered under its class name alone.
		Enumeration e=tracedPlans.elements();
		while (e.hasMoreElements())
		{
			Object obj=e.nextElement();

			if (obj instanceof aos.jack.jak.plan.Plan)
			{
				aos.jack.jak.plan.Plan p=(aos.jack.jak.plan.Plan)obj;
				Vector names=planTraceNames(p);
				if (names!=null)
				{
					Enumeration nameNumerator=names.elements();

					if (isTracing)
					{
						while (nameNumerator.hasMoreElements())
						{
							String method=(String)nameNumerator.nextElement();
							agent.setTraceMethod(new StringBuffer().append(p.getClass().getName()).append(".").append(method).toString(),this); 
						}
					}
					else
					{
						while (nameNumerator.hasMoreElements())
						{
							String method=(String)nameNumerator.nextElement();
							agent.removeTraceMethod(new StringBuffer().append(p.getClass().getName()).append(".").append(method).toString()); 
						}
					}
				}
			}
			else if (obj instanceof aos.jack.jak.event.Event)
			{
				String eventClassName=((aos.jack.jak.event.Event)obj).getClass().getName();
				if (isTracing)
					agent.setTraceMethod(eventClassName,this);
				else
					agent.removeTraceMethod(eventClassName);
			}
			else
			{
				throw new IllegalArgumentException(new StringBuffer().append("Unknown type: ").append(obj).toString());
			}
		}
	}

	/**
	 * Returns null for a null plan, and for a plan that is not a GCodeProvider, after printing a
	 * warning. Also returns null when getGCode yields null; that result is not cached, so the next
	 * call tries again.
	 */
	public synchronized BAPI_Plan bapiPlanFor(aos.jack.jak.plan.Plan plan)
	{
		if (plan==null)
			return null;
		
		String className=plan.getClass().getName();
		if (!(plan instanceof GCodeProvider))
		{
			System.err.println(new StringBuffer().append("WARNING: Unable to trace plan '").append(className).append("'.").toString());
			System.err.println("JACK code was not generated with the 'Generate Traceable Plans' option set.");
			return null;
		}

		BAPI_Plan bapiPlan=(BAPI_Plan)bapiPlans.get(className);
		if (bapiPlan==null)
		{
			bapiPlan=(BAPI_Plan)((GCodeProvider)plan).getGCode(gcodeEnv.getDict() );
			if (bapiPlan==null) return null;
			bapiPlans.put(className,bapiPlan);
		}
		
		return bapiPlan;
	}

	//! returns null if such a plan cannot be traced
	public Vector planTraceNames(aos.jack.jak.plan.Plan p)
	{
		BAPI_Plan bplan=bapiPlanFor(p);
		if (bplan!=null)
		{
			// When this is false, only the plan's graph names are returned, not its reasoning
			// methods.
			boolean methods=Properties.getBooleanProperty(new String []{PROPERTY,LEGACY_PROPERTY},true);
			Vector names=new Vector();
			
			if (methods)//put in the names of reasoning methods
			{
				for (Enumeration e=bplan.reasoning_methods.elements();e.hasMoreElements();)
				{
					Object obj= e.nextElement();
					if (obj instanceof BAPI_Text)
					{
						BAPI_Text tex=(BAPI_Text)obj;
						String source=tex.val;
						StreamTokenizer st=new StreamTokenizer(new StringReader(source));
						st.slashSlashComments(true);
						st.slashStarComments(true);
						try	{st.nextToken();}
						catch (Exception ee) {System.err.println("Problem parsing text");}

						if (st.sval!=null)
							names.add(st.sval);
					}
				}
			}

			// Graph names are added whatever the property says, so a plan with graphs always
			// yields a non-empty list.
			for (Enumeration e=bplan.graphs.elements();e.hasMoreElements();)
			{
				BAPI_PlanGraph gra=(BAPI_PlanGraph)e.nextElement();
				names.add(gra.name);
			}

			return names;
		}
		return null;
	}

	/**
	 * Returns null when the variable itself is null. Newlines are replaced by spaces so the value
	 * fits on one display line.
	 */
	public String variableValueString(VariableIntrospection intro,int i)
	{
		Object o=intro.getVariable(i);
		String valString=null;
		if (o!=null)
		{
			// Unless manager.descriptive is set, belief sets and databases show only their size, e.g.
			// "<nFacts = 12>".
			if (!manager.descriptive && o instanceof aos.jack.jak.beliefset.BeliefSet)
				valString=new StringBuffer().append("<nFacts = ").append(((aos.jack.jak.beliefset.BeliefSet)o).nFacts()).append(">").toString();
			else if (!manager.descriptive && o instanceof aos.jack.jak.database.Database)
				valString=new StringBuffer().append("<nFacts = ").append(((aos.jack.jak.database.Database)o).nFacts()).append(">").toString();
			else
				valString=intro.getVariableValue(i);
			if (valString!=null)
				valString=valString.replace('\n',' ');
		}
		return valString;
	}

	/**
	 * Returns "" for no variables. Two variables give, for example, "x = 3, y = abc", and a null
	 * value is joined as "null".
	 */
	public String describeVariables(VariableIntrospection intro)
	{
		String s="";
		String [] names=intro.variableNames();
		for (int i=0;i<names.length;i++)
		{
			String val=variableValueString(intro,i);
			if (i>0)
				s=s+", ";
			s=s+names[i]+" = "+val;
		}
		return s;
	}
}
