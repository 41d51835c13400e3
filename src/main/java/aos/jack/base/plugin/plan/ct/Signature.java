package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.HashPluginNode;

//-------------------------------------------------------------------
/** Implements JACK #extend declarations for plan extension.
 *  Each listed plan member name is registered as an extension
 *  of the enclosing plan. */

public class Signature extends HashPluginNode {

    Plan plan;

    /** The verbs supported. */

    static String[] verbs = {"extend"};

    public Signature() { hasParameters = false; verbTable = verbs; }

    /** Verifies the syntax supports the verb. */

    protected void verifySyntax() {
        if (verbIndex != 0) return;

        // An empty qualifier list is accepted here; only a null list is rejected.
        if (qualifier == null)
            error("Plan member name expected.");
    }

    /** Registers each listed member name with the plan. */

    protected void compile(int phase) {
        if (verbIndex == -1) return; // Missing verb

        switch (phase) {
            case 1: // Get our owning plan
                // The owner is cached in phase 1, so phase 3 depends on phase 1 having run on this
                // node.
                plan = (Plan) parent;
                break;

            case 3: // 'extend' declaration
                // Every qualifier is registered as an extension, with this node as its source.
                for (int ix = 0; ix < qualifier.length; ix++) {
                    plan.addSignatureDecl(qualifier[ix], this);
                }
        }
    }

}
