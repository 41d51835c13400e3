package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;

/** A '@determine' statement generates a call to
 *  BDIDetermineBehavior.process for a satisfaction condition
 *  and an event to determine. */

public class Determine extends FSMAtPluginNode {

    /** Checks that the node has two arguments. */

    protected void verifySyntax() {
        if (argument == null || argument.length != 2)
            error("Requires two arguments: the satisfaction condition " +
                        "and an event to determine.");
    }

    /** Constructs the PlanFSM template of the determine construct. */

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
        // A cursor takes precedence over a boolean when a condition is both.
        if (cond.isCursor()) boolCond = false;
        else if (cond.isBoolean()) boolCond = true;
        else {
            error("@determine: The condition must be a logical condition");
            return null;
        }
        // The operand index is valid only after processCondition has run on the same generator.
        condx = gen.genOperandIx(cond,true);

        // Process event, generate the operand

        fsmx = gen.addGenFSM(event);

        // The boolean is emitted as a literal; for example, a cursor condition yields the final
        // argument false.
        return mkExpression("BDIDetermineBehavior.process(__task, this, " 
                                 + condx + ", " + fsmx + ", "
                                 + (boolCond ? "true" : "false") + ")");
    }

}
