/*
 * Compiles @waitFor into the text of a WaitForFSM construction. The first argument must process
 * into a cursor and is registered as an operand. An optional second argument picks the form:
 * another cursor becomes a failure operand index, and anything that is neither a boolean nor a
 * cursor is spliced in as a duration cast to double.
 */
package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;

/**
 * The '@waitFor(condition);' call control code: suspend until condition
 * is true.
 */
public class WaitFor extends FSMAtPluginNode {

    protected void verifySyntax() {
	// Only one or two arguments are accepted.
	if (argument == null || argument.length < 1 || argument.length > 2) {
	    error("@waitFor(<condition> [,int|<failure condition>])");
	}
    }
    
    protected ExpressionNode buildFSM(GeneratorContainer container) {
	ExpressionNode w = argument[0];
	ExpressionNode f = null;
	w.processCondition(container, true);
	if (!w.isCursor()) {
	    w.error("@waitFor: the condition must be a triggered logical expression");
	    return null;
	}
	
	if (argument.length == 1) {
	    // With a single argument the FSM receives only the wait operand index; for example, index
	    // 4 ends the text with "this, 4)".
	    int wait_ix = container.genOperandIx(w, /* is_cursor = */ true);
	    return mkExpression("new aos.jack.jak.fsm.WaitForFSM(getAgent(), __task, this, " + wait_ix + ")");
	}
	// Else we have a failure condition or a timer.
	f = argument[1];
	f.processCondition(container, true);
	  
	// A plain boolean second argument is refused, because it fits neither the failure-cursor form
	// nor the duration form.
	if (f.isBoolean()) {
	    f.error("The failure condition must a triggered logical expression");
	    return null;
	}

	int failgen_ix;
	int wait_ix = container.genOperandIx(w, /* is_cursor = */ true);
	if (f.isCursor()) {
	    failgen_ix = container.genOperandIx(f, /* is_cursor = */ true);
	    return mkExpression("new aos.jack.jak.fsm.WaitForFSM(getAgent(), __task, this, " 
				+ wait_ix + "," + failgen_ix + ")");
	} else {
	    // Otherwise, should be a duration number
	    return (ExpressionNode) translateWith("new aos.jack.jak.fsm.WaitForFSM(getAgent(), __task, this, " 
					     + wait_ix + ",(double) ( #0# ))", "Expression",
					     f, "Expression");
	}
    }
}
