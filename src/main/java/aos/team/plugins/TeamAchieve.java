/*
 * Compiles @teamAchieve(<team>, <event>) into a teamAchieve call that points at a generated FSM
 * for the event.
 */
package aos.team.plugins;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;

public class TeamAchieve extends FSMAtPluginNode {
	protected void verifySyntax() {
		if ((argument == null) || (argument.length != 2))
			error("expected @teamAchieve(<team>, <event>)");
	}

    static boolean warned;

	public void gcodeGen() {
        if (!warned)
		System.err.println("**** NO gcodeGen " + getClass().getName());
        warned = true;
	}

	protected ExpressionNode buildFSM(GeneratorContainer gen) {
		ExpressionNode team = argument[0];
		// With FSM index 2, the call becomes teamAchieve(agent, this, <team>, 2).
		int fsmIndex = gen.addGenFSM(argument[1]);
		return (ExpressionNode) translateWith("teamAchieve(agent, this, #0#, " + fsmIndex  + ")",
			"Expression", team, "Expression");
	}
}
