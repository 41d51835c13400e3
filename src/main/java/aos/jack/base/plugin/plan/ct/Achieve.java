package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;

/** An '@achieve' statement generates a call to
 *  BDIAchieveBehavior.process for a satisfaction condition
 *  and an event to achieve. */

public class Achieve extends FSMAtPluginNode {

    /** Checks that the node has two arguments. */

    protected void verifySyntax() {
        // A null argument array and a wrong count both fail here, so buildFSM may index
        // argument[0] and argument[1] directly.
        if (argument == null || argument.length != 2)
            error("Requires two arguments: the satisfaction condition " +
                        "and an event to achieve.");
    }

    /** Constructs the PlanFSM template of the achieve construct. */

    protected ExpressionNode buildFSM (GeneratorContainer gen)
    {
        ExpressionNode cond;  // A pointer to argument 0
        ExpressionNode event; // A pointer to argument 1
        int condx;            // Package generator operand index
        int fsmx;             // Schedule generator operand index
        boolean boolCond;     // true if condition is a boolean condition

        cond = argument[0];
        event = argument[1];

        // Process condition, generate the operand

        cond.processCondition(gen, true);
        // A cursor condition is checked before the boolean test, so a condition that is both is
        // passed as a cursor (false).
        if (cond.isCursor()) boolCond = false;
        else if (cond.isBoolean()) boolCond = true;
        else {
            // Returning null after the syntax error stops any operand or FSM from being generated
            // for a bad condition.
            error("@achieve: The condition must be a logical condition");
            return null;
        }
        // The condition must be processed before its operand index is taken; the index is emitted
        // as a literal into the generated call.
        condx = gen.genOperandIx(cond,true);

        // Process event, generate the operand

        fsmx = gen.addGenFSM(event);

        // The generated call is, for example, BDIAchieveBehavior.process(__task, this, 2, 0, true)
        // for condition operand 2 and FSM 0.
        return mkExpression("BDIAchieveBehavior.process(__task, this, " 
                                 + condx + ", " + fsmx + ", "
                                 + (boolCond ? "true" : "false") + ")");
    }

}
