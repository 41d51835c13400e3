package aos.jack.ed.debugger.treeview;

import aos.apib.Base;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.rvt.Inspector;
import aos.jack.jak.rvt.RVTString;

/**
 * An <code>Inspector</code> to obtain the name of the agent in which the
 * Plan object associated with this object is being executed.
 *
 */
public class AgentNameFetch implements Inspector
    {
    public Base process(Object target, Base method) 
	{
	// A PlanFSM is replaced by its Plan, so either kind of target reports the agent's name. Null
	// and other objects give null.
	if ( target != null && target instanceof PlanFSM )
	    target = ((PlanFSM)target).getPlan();
	if ( target != null && target instanceof Plan )
	   {
	   String name = ((Plan)target).getAgent().name();
	   return new RVTString(name);
	   }
	return null;
	}
    }
