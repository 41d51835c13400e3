package aos.jack.base.plugin.plan.ct;

import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.ParameterNode;
import aos.jack.jac.compile.FsmClassNode;

//-------------------------------------------------------------------

public class Method extends HashPluginNode {

    Plan plan;
    FsmClassNode planMethod;

    /** The verbs supported.
     *  Currently only 'reasoning' is supported. */

    static String[] verbs = {"reasoning"};

    static final int LIMIT = 10;

    /** Creates this statement node. */

    public Method() { hasBody = true; verbTable = verbs; }

    /** Verifies the syntax supports the verb. */

    protected void verifySyntax() {

        if (verbIndex != 0) return;  // Invalid verb

        // On a bad qualifier count the verb is cleared, so compile skips this node entirely.
        if (qualifier == null || qualifier.length != 1) {
            verbIndex = -1;
            error("A method name is required.");
        }
    }

    /**
     * Builds a reasoning node straight from a parsed method, bypassing verifySyntax; the node
     * shares the body of m.
     */
    public Method(MethodNode m, Plan p) {
        appendQualifier(m.name);

        // Convert the body

        body = m.body;
        verb = "reasoning";
        verbIndex = 0;
        parent = p;
    }

    /** Adds the reasoning method text to the gcode information. */

    public void gcodeGen()
    {
        plan = (Plan) parent;

        // Add another method

        BAPI_Text text = new BAPI_Text();
        text.lab = qualifier[0];
        text.val = qualifier[0] + "(";

        String sep = "";
        // A null parameter list is treated as zero parameters, giving text such as "name()" on its
        // own line before the body.
        int paramCount = parameter == null ? 0 : parameter.length;
        for (int ix = 0; ix < paramCount; ix++) {
            text.val += sep + parameter[ix].compileToString();
            sep = ",";
        }
        text.val += ")\n";
        text.val += body.compileToString();

        plan.bapi.reasoning_methods.addLast(text);
    }

    /** Create a FSM plan-class list for the named method. */

    protected void compile(int phase) {
        if (verbIndex == -1) return; // Missing verb

        switch (phase) {
            case 1:  // 'reasoning method' declaration
                plan = (Plan) parent;

                // Create a method-like plan FSM class

                planMethod = createFromSignature
                                (plan, qualifier[0], parameter);
                planMethod.appendMethod(mkMethod
                    ("public Plan getPlan() { return "
                            + plan.name + ".this; }"));

                // Generate a method that returns the FSM template.

                String format = "public PlanFSM " + qualifier[0] + " #0# \n"
                                + "{\n"
                                + "return new " + planMethod.name + " #1#;\n"
                                + "}";
                // #0# takes the parameter declaration list and #1# the matching argument list for
                // the constructor call.
                Object[] args = 
                    {ParameterNode.copyAll(parameter),
                     ParameterNode.toExpressions(parameter)};
                String[] types =
                    {"ParameterList",
                     "ArgList"};
                plan.appendMethod(mkMethod(format,args,types));

                // Register its class name with the plan

                plan.addReasoningName(qualifier[0]);

                // A 'body' method without arguments is the plan's body method

                if (qualifier[0].equals("body") && args[1] == null)
                    plan.bodyMethod = this;

                plan.addClass(planMethod, true);
                break;

            case 3:
                // The body is attached in phase 3, after every class name has been registered in
                // phase 1.
                planMethod.compileBody(body);
                planMethod.finishBody();
        }
    }
}
