package aos.jack.base.plugin.plan.ct;

import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;

//-------------------------------------------------------------------
/** The JACK agent plug-in provides syntax to define resources
 *  that the plan can access through the parent agent. */

public class Agent extends HashPluginNode {

    Plan plan;
    TypeRefNode typeRef;

    /** The verbs supported. */

    static String[] verbs = {"uses"};

    /**
     * Uses takes only qualifiers, never a parameter list.
     */
    public Agent() { hasParameters = false; verbTable = verbs; }

    /** Verifies the syntax supports the verb. */

    protected void verifySyntax() {
        if (verbIndex == -1) return;

        // Expects exactly "implementing <type> <refName>", so qualifier[1] is the type and
        // qualifier[2] is the field name.
        if (qualifier == null || qualifier.length != 3 
            || ! qualifier[0].equals("implementing"))
            error("Usage: #uses agent implementing <type> <refName>;");
    }

    /** Define the genertor information for an uses Agent node. */

    public void gcodeGen()
    {
        plan = (Plan) parent;

        BAPI_Text text = new BAPI_Text();
        // The label omits the ref name, while the value holds the full declaration text with its
        // trailing semicolon.
        text.lab = "uses agent implementing " + qualifier[1];
        text.val = "#uses agent implementing " + qualifier[1] + " " +
                    qualifier[2] + ";";
        plan.bapi.java.code.addLast(text);
    }

    /** Defines an agent interface object, accessed through the parent agent.*/

    protected void compile(int phase) {
        // All work is done in phase 3, after types can be resolved.
        if (phase != 3) return;

        plan = (Plan) parent;      // Owning plan
        typeRef = newTypeRef(qualifier[1],false);
        typeRef.resolve(this);    // Ensure its available.

        // Define an Agent data member,
        // and an assignment statement in the initializer.

        plan.appendMember(mkMember
                          ("private " + qualifier[1] + " " + qualifier[2] + ";"));
        // The member is always declared, but it is only assigned from __agent when the plan has an
        // init method.
        if (plan.initMethod != null)
            plan.initMethod.appendBody
                (mkStatement(qualifier[2] + " = (" + qualifier[1]
                    + ")__agent;"));
    }

}
