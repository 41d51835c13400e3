package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;

/**
 * The '@sleep(<expression>);' call control code: sleep for up to this long
 * (in seconds).
 */
public class Sleep extends FSMAtPluginNode {

    /**
     * Exactly one argument is accepted; no argument or more than one is reported as an error.
     */
    protected void verifySyntax() {
	if (argument == null || argument.length != 1) {
	    error("Requires argument: sleep time in seconds.");
	}
    }
    
    protected ExpressionNode buildFSM(GeneratorContainer container) {
	// timeout = elapsedMillis of the sleep time, converted from seconds
	ExpressionNode timeout = (ExpressionNode) translateWith("elapsedMillis ( (long) ( 1000 * ( #0# )) )", "Expression",
					  argument[0], "Expression");
	timeout.sourceFile = this.sourceFile;
	timeout.parent = this;
	timeout.propagateRoot();
	// The timeout is compiled as a condition, so it is registered below as a cursor operand rather
	// than a plain value.
	timeout.processCondition(container, true);
	
	int timeout_ix = container.genOperandIx(timeout, /* is_cursor = */ true);
	return mkExpression("new aos.jack.jak.fsm.WaitForFSM(getAgent(), __task, this, "
			    + timeout_ix + ")");
    }
}
