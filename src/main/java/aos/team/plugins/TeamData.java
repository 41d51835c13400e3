/*
 * Compiles team data types. Phase 1 adds a public String __belief_type member and, unless
 * suppressed, the aos.team.SynthInterface interface. Phase 3 adds connection and synthesis methods
 * that return null, but only when the type does not already declare them. gcodeGen fills a
 * BAPI_TeamData, runs each hash plugin's own gcodeGen between the Java setup and standard steps,
 * and writes the result with the gtd suffix.
 */
package aos.team.plugins;

import aos.jack.dicts.BAPI_TeamData;
import aos.jack.jac.compile.TypePluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.Compiler;

public class TeamData extends TypePluginNode {
	public static final String defmethod =
		  "  String team,\n"
		+ "  boolean wasAssert,\n"
		+ "  boolean truthValue,\n"
		+ "  Tuple newTuple,\n"
		+ "  Tuple keyDiscard,\n"
		+ "  Tuple negateDiscard) { return null; }\n";
	public BAPI_TeamData bapi;

	public void gcodeGen() {
		bapi = new BAPI_TeamData();
		bapi.version = 35;
		bapi.name = name;

		// The superclass is recorded only when superClass is set.
		if (superClass != null)
			bapi.superclass = superClass.name.name;
		gcodeSetJava(bapi.java);
		fillDoc(bapi.doc);
		for (int i = 0; i < hashPluginSize(); i++) {
			hashPlugin[i].gcodeGen();
		}
		gcodeStdJava(bapi.java);
		writeGcode(bapi, "gtd");
	}

	protected void pluginCompile(int phase) {
		switch (phase) {
		case 1:
			// The interface is skipped when Compiler.suppressed is set. The __belief_type member is
			// always added, because generated team code assigns it.
			if (!Compiler.suppressed) {
				TypeRefNode synthRef =
					newTypeRef("aos.team.SynthInterface", false);
				synthRef.resolve(this, "class");
				appendIface(synthRef);
			}
			appendMember(mkMember("public String __belief_type;"));
			break;
		case 3:
			boolean hasSynthesis = false;
			boolean hasConnection = false;
			// Matching is by method name alone, so any method named synthesis or connection
			// suppresses that default, whatever its parameters.
			for (int m = 0; m < (methods == null ? 0 :
								methods.length); m++)
				if (methods[m].name.equals("synthesis"))
					hasSynthesis = true;
				else if (methods[m].name.equals("connection"))
					hasConnection = true;
			if (!hasConnection) {
				addMethod(mkMethod(
					  "public PlanFSM connection(\n"
					+ "  boolean added,\n"
					+ "  String team) { return null; }\n\n"));
			}
			if (!hasSynthesis) {
				String defmethod =
					  "public FSM synthesis(\n"
					+ "  String team,\n"
					+ "  boolean wasAssert,\n"
					+ "  boolean truthValue,\n"
					+ "  Tuple newTuple,\n"
					+ "  Tuple keyDiscard,\n"
					+ "  Tuple negateDiscard) { return null; }\n";
				addMethod(mkMethod(defmethod));
			}
			break;
		}
	}
}
