package aos.jack.ed.debugger.treeview;

import aos.apib.Base;
import aos.jack.ed.GCodeEnv;
import aos.jack.jak.plan.PlanFSM;
import aos.jack.jak.rvt.Inspector;
import aos.jack.util.GCodeProvider;

/**
 * An <code>Inspector</code> to obtain the GCode of the Plan object associated
 * with this object.
 *
 */
public class GCodeFetch implements Inspector
    {
    static GCodeEnv gCodeEnv = new GCodeEnv();
    static
	{
	gCodeEnv.load();
	}

    public Base process(Object target, Base method) 
	{
	// A PlanFSM is replaced by its Plan, so both kinds of target yield the plan's GCode. Null and
	// any other object give null.
	if ( target != null && target instanceof PlanFSM )
	    target = ((PlanFSM)target).getPlan();
	if ( target != null && target instanceof GCodeProvider )
	    return ((GCodeProvider)target).getGCode(gCodeEnv.getDict());
	return null;
	}
    }
