package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;

/**
 * The '@subtask(<event instance>);' call control code: dispatch the
 * event, and process things until the event terminates.  
 */
public class Subtask extends FSMAtPluginNode {

    /**
     * Exactly one argument, the event to subtask, is accepted.
     */
    protected void verifySyntax() {
	if (argument == null || argument.length != 1) {
	    error("Requires one argument: the event to subtask.");
	}
    }
    
    /**
     * The event expression is returned unchanged as the state machine node.
     */
    protected ExpressionNode buildFSM(GeneratorContainer container) {
	return argument[0];
    }
}
