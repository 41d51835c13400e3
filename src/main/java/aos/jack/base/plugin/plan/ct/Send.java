package aos.jack.base.plugin.plan.ct;

import aos.jack.jac.compile.GeneratorContainer;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.VoidAtPluginNode;

//-------------------------------------------------------------------
/** A '@send' statement generates a call to agent.send.
 *  It is qualified by two arguments,
 *  (1) the destination agent of an event, and
 *  (2) the event object to be sent. */

public class Send extends VoidAtPluginNode {

    /** Checks that the declaration has two arguments,
     *  the destination and the event. */

    protected void verifySyntax() {
        if (argument == null || argument.length != 2)
            error("Requires two arguments: destination and event.");
    }

    /** Generates a call of the form
     *  agent.send <argument list> ; */

    protected StatementNode buildVoid(GeneratorContainer gen) {

        // The destination comes first and the event second, as the argument list of agent.send.
        StatementNode stmt = (StatementNode) translateWith
                ("agent.send #0# ;", "Statement", argument, "ArgList");

        return stmt;
    }
}
