/*
 * Compiles a two-argument @test into a call to BDITestBehavior.process. The call receives the
 * condition's operand index, the call's generated FSM index and a flag telling a boolean condition
 * from a cursor.
 */
package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;

/**
 * The '@test(<condition>, <call>);' call control code: test the
 * condition, and process the call.
 */
public class Test extends FSMAtPluginNode {

    protected void verifySyntax() {
	if (argument == null || argument.length != 2) {
	    error("Requires two arguments: the satisfaction condition and an event to subtask.");
	}
    }

    protected ExpressionNode buildFSM(GeneratorContainer container) {
	ExpressionNode condition = argument[0];
	ExpressionNode call = argument[1];
	condition.processCondition(container, true);
	boolean is_boolean;
	// The cursor check comes first. A cursor gets flag false, a plain boolean gets true, and
	// anything else is rejected with a null result.
	if (condition.isCursor()) {
	    is_boolean = false;
	} else if (condition.isBoolean()) {
	    is_boolean = true;
	} else {
	    error("@test: The condition must be a logical condition");
	    return null;
	}
	
	int test_ix = container.genOperandIx(condition, /* is_cursor = */ true);
	int call_subtask_ix = container.addGenFSM(call);
	// For example, indices 2 and 3 with a boolean condition give "BDITestBehavior.process(__task,
	// this, 2, 3, true)".
	return mkExpression("BDITestBehavior.process(__task, this, " 
			    + test_ix + ", "
			    + call_subtask_ix + ", "
			    + (is_boolean ? "true" : "false") + ")");
    }
}
