package aos.jack.ed;

import aos.util.BaseClass;

/**
 * Object creation closures for generic, role and data nodes.
 */
public class NodeCreators {

    static class Generic implements ClassLookup {
						/**
						 * This creator always returns null.
						 */
						public BaseClass lookup(BaseClass parent, String seed) {
							System.err.println("Create.Generic: Not implemented yet");
							return null;
						}
    }
    
    static class NamedRole implements ClassLookup {
	public BaseClass lookup(BaseClass np, String seed) {
	    // The cast runs before the instanceof check, so getData() must yield an ProjectInfo for every
	    // node passed in.
	    ProjectInfo proj = (ProjectInfo) np.getData();
	    String name = seed;
	    int i = 1;
	    if (!(np instanceof omzMDdcs))
	        return null;
	    omzMDdcs pB = (omzMDdcs) np;
	    String baseP = pB.oNR0zMww();
	    // find a name not yet in use by appending a counter to the seed
	    while (oDrMwwDr.oOMvprML(baseP, name) != null)
        name = seed + (i++);
	    return oDrMwwDr.ooSuoLIP(proj, baseP, name, "");
	}
    }
    
    static class NamedData implements ClassLookup {
	    public BaseClass lookup(BaseClass np, String seed) {
					ProjectInfo proj = (ProjectInfo) np.getData();
					String name = seed;
	        int i = 1;
					if (!(np instanceof omzMDdcs))
						return null;
					omzMDdcs pB = (omzMDdcs) np;
					String baseP = pB.oNR0zMww();
	        // This uses the same naming scheme as NamedRole, but looks up data names instead of
	        // role names.
	        while (oDrMwwDr.oCMwvnxO(baseP, name) != null)
            name = seed + (i++);
	        return oDrMwwDr.oplSoImP(proj, baseP, name, "");
    }
    }
}
