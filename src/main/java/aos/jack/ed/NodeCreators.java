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
	    if (!(np instanceof TopLevelComponent))
	        return null;
	    TopLevelComponent pB = (TopLevelComponent) np;
	    String baseP = pB.getQualifiedName();
	    // find a name not yet in use by appending a counter to the seed
	    while (EditorUtils.findNamedRole(baseP, name) != null)
        name = seed + (i++);
	    return EditorUtils.createNamedRole(proj, baseP, name, "");
	}
    }
    
    static class NamedData implements ClassLookup {
	    public BaseClass lookup(BaseClass np, String seed) {
					ProjectInfo proj = (ProjectInfo) np.getData();
					String name = seed;
	        int i = 1;
					if (!(np instanceof TopLevelComponent))
						return null;
					TopLevelComponent pB = (TopLevelComponent) np;
					String baseP = pB.getQualifiedName();
	        // This uses the same naming scheme as NamedRole, but looks up data names instead of
	        // role names.
	        while (EditorUtils.findNamedData(baseP, name) != null)
            name = seed + (i++);
	        return EditorUtils.createNamedData(proj, baseP, name, "");
    }
    }
}
