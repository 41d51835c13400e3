/*
 * Compiles the #synthesizes and #inherits database declarations inside a team; the older
 * #synthesized and #inherited forms are accepted with a warning and mapped to them. Phase 1
 * declares the database as a field of the enclosing Team. Phase 3 checks each argument as a belief
 * connection, then appends statements to the team's init methods that create the object, register
 * it by name, set its __belief_type and add each connection. gcodeGen records a reference to the
 * database's gtd descriptor in the team descriptor. The private, agent and global verbs use the
 * base plugin compile.
 */
package aos.team.plugins;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MemberNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.VariableNode;
import aos.jack.jac.compile.FieldRefNode;
import aos.jack.jac.compile.FileTypes;

public class TeamDatabase extends HashPluginNode {
	/**
	 * Index order matters: 3 and 4 are the current forms, and 5 and 6 sit two places after the
	 * forms that replace them.
	 */
	static String[] verbs =
		{"private", "agent", "global",
		 "synthesizes", "inherits",
		 "synthesized", "inherited"};
	static final int SYNTHESIZES_INDEX = 3;

	public TeamDatabase() {
		hasArgs = true;
		hasBody = false;
		hasParameters = false;
		methodOnly = false;
		verbTable = verbs;
	}

	protected void verifySyntax() {
		if (verbIndex > SYNTHESIZES_INDEX+1) {
			// Maps a deprecated verb to its replacement: synthesized (5) becomes synthesizes (3),
			// and inherited (6) becomes inherits (4).
			int newIndex = verbIndex - 2;
			warning("The form '" + verbs[verbIndex] +
				"' is deprecated, and you should use '" +
				verbs[newIndex] + "' instead.");
			verbIndex = newIndex;
		}
		if (verbIndex < SYNTHESIZES_INDEX) {
			error(
				"Expected '#" + verbs[SYNTHESIZES_INDEX] + " "+ name +
				" ..' or '#'" + verbs[SYNTHESIZES_INDEX+1] + " "+
				name + " ..'");
			return;
		}
		// qualifier[0] is the database type and qualifier[1] is its field name.
		if (qualifierSize() != 2) {
			error("Expected #" + verbs[verbIndex] +
				" database <Type> <ref> ( <args> ) ;");
			return;
		}
	}

	public Team team;
	public TypeRefNode type;
	public String belief_type;

	public void gcodeGen() {
		team = (Team)parent;
		type = newTypeRef(qualifier[0], false);
		type.resolve(this, null);
		String params = "";
		
		// Builds the constructor argument text: arguments a and b give "(a,b)", an empty array
		// gives "()", and null leaves params empty.
		if (argument != null) {
			params += "(";
			int i;
			for (i = 0; i < argument.length-1; i++)
				params +=
					argument[i].compileToString() + ",";
			if (argument.length > 0)
				params +=argument[i].compileToString();
			params += ")";
		}

		// team.tbapi must already be set, as Team.gcodeGen does before this runs.
		FileTypes.createFileRef(
			team.tbapi.teamdata, qualifier[0],
			qualifier[1] + params, type.typeName(), ".gtd",
			verbs[verbIndex]);
	}

	protected void compile(int phase) {

		if (verbIndex < SYNTHESIZES_INDEX) {
			super.compile(phase);
			return;
		}

		switch (phase) {
		case 1:
			// team is set here and reused by phase 3 and checkConnection, so phase 1 must run
			// first.
			team = (Team)parent;
			name = qualifier[1];
			team.appendMember(mkMember("public "+ qualifier[0]
							+" "+ name +";"));
			break; 

		case 3:
			/*
			notes:
			if verbIndex == 3, synthesizes X.N
				connect X, N, Xs to N
					 X.__belief_type = N.__belief_type
			if verbIndex == 4, inherits X.Y.N (or N0.N1.N)
				connect X.Y, N, Ys to 1, N
				connect X, N0, Xs to N0,
					 X.__belief_type = N0.__belief_type
					 N0.__belief_type = N1.__belief_type
			*/

			// check each argument is a valid belief connection
			if (argumentSize() == 0) {
				error("Some belief connection is required.");
				return;
			}

			// Stops at the first bad connection; connections checked before it have already
			// appended their addConnection statements.
			for (int i = 0; i < argumentSize(); i++)
				if (!checkConnection(argument[i]))
					return;

			type = newTypeRef(qualifier[0], false);
			type.resolve(this, null);
			String type_str = type.typeName();
			team.init1Method.appendBody(
				mkStatement(name + " = new " + type_str + 
					"( );"));
			// A database that is an EventSource and fails to attach to the team is dropped by
			// nulling the field.
			if (type.derivedFrom(
				"aos.jack.jak.event.EventSource")) {
				team.init1Method.appendBody(mkStatement(
					"if (!" + name + ".attach(this)) " +
					name + " = null;"));
			}
			team.init1Method.appendBody(mkStatement(
					"setNamedObject(\"" + name + 
					"\", \"" + type_str + "\", " + name +
					");"));
			// belief_type was fixed by checkConnection from the declared type of the connected
			// beliefs.
			team.init2Method.appendBody(mkStatement(
					name + ".__belief_type = \"" +
					belief_type + "__Tuple\";"));
			team.initDescMethod.appendBody(mkStatement(
				"addNamedObject(\"" + name + "\", \"" +
				type_str + "\", 0);"));
			break;
		}
	}

	private boolean checkConnection(ExpressionNode exp) {
		if (!(exp instanceof VariableNode)) {
			exp.error(
				"Argument must be a belief connection");
			return false;
		}
		// After verifySyntax only 3 or 4 remain, so this is true exactly for synthesizes.
		boolean synthesize = (verbIndex == SYNTHESIZES_INDEX) ||
			(verbIndex == SYNTHESIZES_INDEX+2);
		VariableNode con = (VariableNode)exp;
		if (con.nameNode.parts.length != 2) {
			con.error("A belief connection for " +
				((synthesize) ? "synthesizes" : "inherits") +
				" " + name + " has the format " +
				"xxx.yyy where xxx is the role " +
				((synthesize) ? "container" : "type") +
				" and yyy is the belief structure.");
			return false;
		}
		// The second part is renamed to the role-side field, so with synthesizes, workers.beliefs
		// resolves as workers.__s_beliefs. The original name is kept in sub for addConnection.
		String sub = con.nameNode.parts[1];
		con.nameNode.parts[1] = ((synthesize) ?
			"__s_" : "__i_") + con.nameNode.parts[1];
		con.sourceFile = sourceFile;
		con.parent = parent;
		con.propagateRoot();
		con.processCondition(null, true);
		if (con.referred == null)
			return false;
		if (!(con.referred instanceof FieldRefNode) &&
			!(con.referred instanceof MemberNode)) {
			exp.error("Belief connection expected.");
			return false;
		}

		// The first connection fixes the declared type, and each later one must match it exactly.
		if (belief_type == null) {
			belief_type = con.getType(this).typeName();
		}
		else if (!belief_type.equals(con.getType(this).typeName())) {
			exp.error(
				"Connected beliefs must have the same declared type.");
			return false;
		}

		String contType = resolveContainerType(con);
		team.init2Method.appendBody(mkStatement(
			"getBC().addConnection(" + "\"" + contType +
			"\"," + "\"" + sub + "\"," + qualifier[1] + ");"));

		return true;
	}
	private String resolveContainerType(VariableNode connection) {
		// synthesizes: the container is named directly by the first component
		if (verbIndex == SYNTHESIZES_INDEX)
			return connection.nameNode.parts[0];
		
		// otherwise resolve the type of everything but the last component
		String[] qref = connection.nameNode.parts;
		// For a two-part reference this resolves the first part alone, and its type name becomes
		// the container type.
		VariableNode contref =
			connection.newVariable(
				connection.newName(qref, qref.length-1));
		contref.sourceFile = sourceFile;
		contref.parent = parent;
		contref.explicit = (verbIndex != SYNTHESIZES_INDEX);
		contref.propagateRoot();
		contref.processCondition(null, true);
		return contref.getType(this).typeName();
	}
}
