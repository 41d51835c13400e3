package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;

/** An '@insist' statement permits a body's code to perform
 *  a hierarchical behavior.
 *  It has two arguments:
 *  (1) the satisfaction condition, and
 *  (2) the event to subtask. */

public class Insist extends FSMAtPluginNode {

    /** Checks that the declaration has two arguments. */

    protected void verifySyntax() {
        if (argument == null || argument.length != 2)
            error("Requires two arguments: the satisfaction condition " +
                        "and an event to subtask.");
    }

    /** Constructs the PlanFSM template of the insist construct. */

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
        // The cursor check comes first, so a condition that is both a cursor and a boolean is
        // treated as a cursor.
        if (cond.isCursor()) boolCond = false;
        else if (cond.isBoolean()) boolCond = true;
        else {
            error("@insist: The condition must be a logical condition");
            return null;
        }
        condx = gen.genOperandIx(cond,true);

        // Process event, generate the operand

        fsmx = gen.addGenFSM(event);

        // Unlike Achieve, this concatenates the boolean itself, which produces the same true or
        // false text.
        return mkExpression("BDIInsistBehavior.process(__task, this, " 
                                 + condx + ", " + fsmx + ", "
                                 + boolCond + ")");
    }

}
