package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;

/** The 'maintain' statement generates a PlanFSM
 *  that implement JACK subtask maintain behavior.
 *  Its template has two arguments:
 *  (1) the condition to perform the behavior, and
 *  (2) The behavior.
 *  The condition may be triggered by cursor objects only */

public class Maintain extends FSMAtPluginNode {

    /** Checks that the declaration has two arguments. */

    protected void verifySyntax() {
        if (argument == null || argument.length != 2)
            error("@maintain(<condition>, <subtask>)");
    }

    /** Constructs the PlanFSM template of the 'maintain' construct. */

    protected ExpressionNode buildFSM (GeneratorContainer gen)
    {
        ExpressionNode cond;  // A pointer to argument 0
        int condx;            // Package generator operand index

        // Process condition, generate the operand

        cond = argument[0];
        cond.processCondition(gen, true);
        // Only a triggered, cursor condition is accepted; a plain boolean is rejected, unlike in
        // achieve and insist.
        if (!cond.isCursor()) {
            error("@maintain: The condition must be a triggered logical expression");
            return null;
        }

        condx = gen.genOperandIx(cond,true);

        // #0# is replaced by argument[1], the subtask, as an Expression; condx selects the
        // condition operand.
        ExpressionNode node = (ExpressionNode) translateWith
            ("new aos.jack.jak.fsm.MaintainFSM(getAgent(), __task, this, " + condx + ", #0#)",
             "Expression", argument[1], "Expression");

        return node;
    }

}
