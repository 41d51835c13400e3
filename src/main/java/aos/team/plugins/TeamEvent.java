/*
 * Extends the rule event plugin so a generated event can copy another event's fields through
 * set(Event). Phase 1 adds the SettableEvent interface unless suppressed, plus a set method that
 * rejects other event types and casts the rest to __t. Phase 3 appends one copy statement per
 * non-final, non-static member, then return true.
 */
package aos.team.plugins;

import aos.extension.rule.RuleEvent;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.Compiler;

public class TeamEvent extends RuleEvent {
	private MethodNode setMethod;

	private TypeRefNode settableEventRef() {
		return newTypeRef(newName("SettableEvent"), 0, false, false);
	}

	public void gcodeGen() {
		super.gcodeGen();
	}

	protected void pluginCompile(int phase) {
		super.pluginCompile(phase);
		switch (phase) {
		case 1:
			if (!Compiler.suppressed)
				appendIface(settableEventRef());
			setMethod = mkMethod(
				"public boolean set(Event __e) {\n" +
				"    if (!(__e instanceof " + name + "))\n" +
				"        return false;\n" +
				"    " + name +
					" __t = (" + name +")__e;\n" +
				"}");
			appendMethod(setMethod);
			break;

		case 3:
			if (members != null) {
				for (int i = 0; i < members.length; i++) {
					if (members[i].indexOfModifier("final") >= 0 ||
						members[i].indexOfModifier("static") >= 0)
						continue;
					String fname = members[i].name;
					setMethod.appendBody(mkStatement(
						fname + " = __t." + fname + ";"));
				}
			}
			setMethod.appendBody(mkStatement("return true;"));
			break;
		}
	}
}
