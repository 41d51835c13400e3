package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.GeneratorContainer;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.VoidAtPluginNode;

//-------------------------------------------------------------------
/** A '@reply' statement generates a call to agent.reply.
 *  It is qualified by the reply event and the event replied to. */

public class Reply extends VoidAtPluginNode {

    /** Checks that the declaration has two arguments,
     *  the reply event and the event. */

    protected void verifySyntax() {
        if (argument == null || argument.length != 2)
            error("Requires two arguments: <replyEvent> and <Event>.");
    }

    /** Generates a call of the form
     *  agent.reply <argument list> ; */

    protected StatementNode buildVoid(GeneratorContainer gen) {

        // Both arguments, in order, form the argument list of agent.reply.
        StatementNode stmt = (StatementNode) translateWith
                ("agent.reply #0# ;", "Statement", argument, "ArgList");

        return stmt;
    }
}
