package aos.jack.ed.debugger.treeview;

import aos.apib.Base;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.rvt.Inspector;
import aos.jack.jak.rvt.RVTString;

/**
 * An <code>Inspector</code> to obtain the name of the current
 * sub-method associated with this object.
 *
 */
public class MethodNameFetch implements Inspector
    {
    public Base process(Object target, Base method) 
	{
	// Only a PlanFSM has a current sub-method name. Null and any other target give null.
	if ( target != null && target instanceof PlanFSM )
	   {
	   String name = ((PlanFSM)target).methodName();
	   return new RVTString(name);
	   }
	return null;
	}
    }
