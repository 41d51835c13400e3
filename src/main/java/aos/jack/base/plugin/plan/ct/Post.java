package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.GeneratorContainer;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.VoidAtPluginNode;

//-------------------------------------------------------------------
/** A '@post' statement generates a call to agent.postEvent(Event).
 *  It is qualified by a single event that is to be posted. */

public class Post extends VoidAtPluginNode {

    /** Checks that the declaration has one argument, the event to post. */

    protected void verifySyntax() {
        if (argument == null || argument.length != 1)
            error("Requires one argument: the event to post.");
    }

    protected StatementNode buildVoid(GeneratorContainer gen) {
        // The single argument is spliced in as the posted event expression.
        return mkStatementExpr("agent.postEvent( #0# );",
                               argument[0]);
    }
}
