/*
 * Turns a reasoning-method declaration into a generated plan class and an agent method that
 * returns a new instance of it. The constructor expects parameters and a body but no arguments.
 * compile runs in phases. Phase 1 builds planClass from the parameters and registers it, with the
 * factory method, on the parent agent. Phase 3 compiles the body into that class, so it relies on
 * phase 1 having run first.
 */
package aos.jack.jac.plugin;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.ParameterNode;
import aos.jack.jac.compile.TypeNode;
import aos.jack.jac.compile.FsmClassNode;

public abstract class ReasoningMethod extends HashPluginNode {

    public String planName;

    public FsmClassNode planClass;

    public TypeNode agentClass;

    public ReasoningMethod(String[] verbTable) {
        hasParameters = true;
        hasArgs = false;
        hasBody = true;
        methodOnly = false;
        this.verbTable = verbTable;
    }

    protected void compile(int phase) {
        // A negative verbIndex makes every phase do nothing.
        if (verbIndex < 0)
            return;
        switch (phase) {
            case 1:
                // The parent must be a TypeNode, or this cast throws.
                agentClass = (TypeNode) parent;
                planClass = createFromSignature(agentClass, planName, parameter);
                planClass.appendMethod(mkMethod("public Plan getPlan() { return null; }"));
                String methodBody = "public PlanFSM " + planName + " #0# \n" + "{\n" + "return new "
                        + planClass.name + " #1#;\n" + "}";
                // Matched by position with argNames, so #0# takes a copy of the parameter list
                // (ParameterList) and #1# takes the parameters as call expressions (ArgList).
                Object[] bodyArgs = new Object[] { ParameterNode.copyAll(parameter), ParameterNode.toExpressions(parameter) };
                String[] argNames = new String[] { "ParameterList", "ArgList" };
                agentClass.addMethod(mkMethod(methodBody, bodyArgs, argNames));

                agentClass.addClass(planClass, true);
                return;
            case 3:
                planClass.compileBody(body);
                planClass.finishBody();
                return;
            default:
                // Any phase other than 1 or 3 is reported through missingMethod.
                missingMethod("compile(" + Integer.toString(phase) + ")");
                return;
        }
    }

}
