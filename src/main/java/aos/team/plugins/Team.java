/*
 * Compiles a team type: it records role, synthesized and inherited belief descriptors in growable
 * arrays, then emits Java into the generated class and writes a team descriptor. For each array,
 * null means empty, and every append, insert or remove replaces the array with a fresh copy one
 * element longer or shorter. Compile phase 1 adds an empty getRoles method, and phase 3 fills it
 * from roles and emits belief setup from synthesized through buildSynth. gcodeGen fills a
 * BAPI_Agent through the agent path, copies its parts into a BAPI_Team and writes it with the
 * gteam suffix.
 */
package aos.team.plugins;

import aos.jack.base.plugin.agent.ct.Agent;
import aos.jack.dicts.BAPI_Agent;
import aos.jack.dicts.BAPI_Team;
import aos.jack.jac.compile.MethodNode;

public class Team extends Agent {
	/**
	 * Name and type of one declared role; the constructor takes the type first.
	 */
	public class RoleInfo {
		public String name;
		public String type;

		public RoleInfo(String type, String name) {
			super();
			this.name = name;
			this.type = type;
		}
	}
	/**
	 * Declared roles in declaration order; removing the last one sets this back to null.
	 */
	public RoleInfo[] roles;

	class SynthInfo {
		public SynthInfo(String type, String name, String beliefType) {
			super();
			this.type = type;
			this.name = name;
			this.beliefType = beliefType;
		}

		public String type;
		public String name;
		public String beliefType;
	}
	/**
	 * Descriptors that buildSynth turns into initialisation statements in phase 3.
	 */
	public SynthInfo[] synthesized;
	public SynthInfo[] inherited;

	/**
	 * Created in phase 1 and filled in phase 3 of pluginCompile, so phase 3 relies on phase 1
	 * having run.
	 */
	public MethodNode getRoles_method;

	public int appendRoles(RoleInfo new_node) {
		// Returns the old length, which is the index where the new node lands: with 2 roles, the
		// node goes to index 2 and 2 is returned.
		int ret_val = (roles == null) ? 0 : roles.length;
		RoleInfo[] new_array = new RoleInfo[ret_val+1];
		for (int i = 0; i < ret_val; i++)
			new_array[i] = roles[i];
		new_array[ret_val] = new_node;
		roles = new_array;
		return ret_val;
	}

	public int insertRoles(RoleInfo new_node, int position) {
		// position must lie in 0..rolesSize(); inserting N at position 1 of [A,B] gives [A,N,B].
		// The result is the old length, not position.
		int ret_val = (roles == null) ? 0 : roles.length;
		RoleInfo[] new_array = new RoleInfo[ret_val+1];
		for (int i = 0; i < position; i++)
			new_array[i] = roles[i];
		new_array[position] = new_node;
		for (int i = position; i < ret_val; i++)
			new_array[i+1] = roles[i];
		roles = new_array;
		return ret_val;
	}

	public RoleInfo removeRoles(int position) {
		// An empty list or an out-of-range position returns null and leaves roles untouched.
		if ((roles == null) || (position < 0) ||
			(position >= roles.length))
			return null;
		RoleInfo ret_val = roles[position];
		// Dropping the only element restores the null empty state rather than leaving a
		// zero-length array.
		if (roles.length == 1)
			roles = null;
		else {
			RoleInfo[] new_array = new RoleInfo[roles.length-1];
			for (int i = 0; i < position; i++)
				new_array[i] = roles[i];
			for (int i = position+1; i < roles.length; i++)
				new_array[i-1] = roles[i];
			roles = new_array;
		}
		return ret_val;
	}

	/**
	 * Compares each stored element with equals and returns the first matching index, or -1.
	 */
	public int findRoles(Object node) {
		if (roles == null)
			return -1;
		for (int i = 0; i < (roles == null ? 0 : roles.length); i++)
			if (roles[i].equals(node))
				return i;
		return -1;
	}

	public int rolesSize() {
		return (roles == null) ? 0 : roles.length;
	}

	/**
	 * Replaces roles wholesale; each element is cast, so any element that is not a RoleInfo throws
	 * ClassCastException.
	 */
	public void buildRoles(Object[] new_array) {
		if (new_array == null)
			roles = null;
		else {
			roles = new RoleInfo[new_array.length];
			for (int i = 0; i < (new_array == null ? 0 : new_array.length); i++)
				roles[i] = (RoleInfo)new_array[i];
		}
	}

	public BAPI_Team tbapi;

	/**
	 * Uses aos.team.Team as the default id.
	 */
	public Team() {
		this("aos.team.Team");
	}

	public Team(String p_id) {
		super(p_id);
	}

	public Team(String[] args) {
		super(args);
	}

	public void addRole(String name, String type) {
		appendRoles(new RoleInfo(name, type));
	}

	/**
	 * gcodeGen branches on this; a subclass returning false compiles as a plain agent.
	 */
	public boolean isTeam() { return true; }

	/**
	 * Same copy-and-grow pattern as appendRoles; the Synthesized and Inherited helpers below
	 * mirror the Roles ones on their own arrays.
	 */
	public int appendSynthesized(SynthInfo new_node) {
		int ret_val = (synthesized == null) ? 0 : synthesized.length;
		SynthInfo[] new_array = new SynthInfo[ret_val+1];
		for (int i = 0; i < ret_val; i++)
			new_array[i] = synthesized[i];
		new_array[ret_val] = new_node;
		synthesized = new_array;
		return ret_val;
	}

	public int insertSynthesized(SynthInfo new_node, int position) {
		int ret_val = (synthesized == null) ? 0 : synthesized.length;
		SynthInfo[] new_array = new SynthInfo[ret_val+1];
		for (int i = 0; i < position; i++)
			new_array[i] = synthesized[i];
		new_array[position] = new_node;
		for (int i = position; i < ret_val; i++)
			new_array[i+1] = synthesized[i];
		synthesized = new_array;
		return ret_val;
	}

	public SynthInfo removeSynthesized(int position) {
		if ((synthesized == null) || (position < 0) ||
			(position >= synthesized.length))
			return null;
		SynthInfo ret_val = synthesized[position];
		if (synthesized.length == 1)
			synthesized = null;
		else {
			SynthInfo[] new_array = new SynthInfo[synthesized.length-1];
			for (int i = 0; i < position; i++)
				new_array[i] = synthesized[i];
			for (int i = position+1; i < synthesized.length; i++)
				new_array[i-1] = synthesized[i];
			synthesized = new_array;
		}
		return ret_val;
	}

	public int findSynthesized(Object node) {
		if (synthesized == null)
			return -1;
		for (int i = 0; i < (synthesized == null ? 0 : synthesized.length); i++)
			if (synthesized[i].equals(node))
				return i;
		return -1;
	}

	public int synthesizedSize() {
		return (synthesized == null) ? 0 : synthesized.length;
	}

	public void buildSynthesized(Object[] new_array) {
		if (new_array == null)
			synthesized = null;
		else {
			synthesized = new SynthInfo[new_array.length];
			for (int i = 0; i < (new_array == null ? 0 : new_array.length); i++)
				synthesized[i] = (SynthInfo)new_array[i];
		}
	}

	public int appendInherited(SynthInfo new_node) {
		int ret_val = (inherited == null) ? 0 : inherited.length;
		SynthInfo[] new_array = new SynthInfo[ret_val+1];
		for (int i = 0; i < ret_val; i++)
			new_array[i] = inherited[i];
		new_array[ret_val] = new_node;
		inherited = new_array;
		return ret_val;
	}

	public int insertInherited(SynthInfo new_node, int position) {
		int ret_val = (inherited == null) ? 0 : inherited.length;
		SynthInfo[] new_array = new SynthInfo[ret_val+1];
		for (int i = 0; i < position; i++)
			new_array[i] = inherited[i];
		new_array[position] = new_node;
		for (int i = position; i < ret_val; i++)
			new_array[i+1] = inherited[i];
		inherited = new_array;
		return ret_val;
	}

	public SynthInfo removeInherited(int position) {
		if ((inherited == null) || (position < 0) ||
			(position >= inherited.length))
			return null;
		SynthInfo ret_val = inherited[position];
		if (inherited.length == 1)
			inherited = null;
		else {
			SynthInfo[] new_array = new SynthInfo[inherited.length-1];
			for (int i = 0; i < position; i++)
				new_array[i] = inherited[i];
			for (int i = position+1; i < inherited.length; i++)
				new_array[i-1] = inherited[i];
			inherited = new_array;
		}
		return ret_val;
	}

	public int findInherited(Object node) {
		if (inherited == null)
			return -1;
		for (int i = 0; i < (inherited == null ? 0 : inherited.length); i++)
			if (inherited[i].equals(node))
				return i;
		return -1;
	}

	public int inheritedSize() {
		return (inherited == null) ? 0 : inherited.length;
	}

	public void buildInherited(Object[] new_array) {
		if (new_array == null)
			inherited = null;
		else {
			inherited = new SynthInfo[new_array.length];
			for (int i = 0; i < (new_array == null ? 0 : new_array.length); i++)
				inherited[i] = (SynthInfo)new_array[i];
		}
	}

	/**
	 * Arguments come in name, type order, while the SynthInfo constructor takes type first.
	 */
	public void addSynth(String name, String type, String beliefType) {
		appendSynthesized(new SynthInfo(type, name, beliefType));
	}

	/**
	@param name Name of array in which synthesized beliefs are stored
	@param val Synthesized belief descriptors
	*/
	public void buildSynth(String name, SynthInfo[] val) {
		if ((val == null) || (val.length == 0))
			return;
		// Each descriptor emits three statements: it instantiates the belief in init1Method, stores
		// it at slot i of the named array and sets its __belief_type in init2Method. For i = 0 the
		// second statement is "name[0] = x;".
		for (int i = 0; i < val.length; i++) {
			init1Method.appendBody(mkStatement(val[i].name + "= new " +
								val[i].type + "();"));
			init2Method.appendBody(mkStatement(name + "[" + i +
						"] = " + val[i].name + ";"));
			init2Method.appendBody(mkStatement(val[i].name +
			".__belief_type=\"" + val[i].beliefType + "\";"));
		}
	}

	public void gcodeGen() {
		// tbapi is created here, before the agent pass; TeamDatabase.gcodeGen reads
		// team.tbapi.teamdata.
		tbapi = new BAPI_Team();
		bapi = new BAPI_Agent();
		// A non-team subclass takes the ordinary agent path and writes no team descriptor.
		if (!isTeam()) {
			super.gcodeGen();
			return;
		}
		super.gcodeGen(bapi);

		// The copied fields come from the descriptor that super.gcodeGen(bapi) filled, so this
		// block must follow that call.
		tbapi.version = 35;
		tbapi.name = name;
		tbapi.superclass = superClass.name.name;
		tbapi.java = bapi.java;
		tbapi.doc = bapi.doc;
		tbapi.constructor = bapi.constructor;
		tbapi.databases = bapi.databases;
		tbapi.caps = bapi.caps;
		tbapi.events = bapi.events;
		tbapi.plans = bapi.plans;
		super.writeGcode(tbapi, "gteam");
	}

	protected void pluginCompile(int phase) {
		super.pluginCompile(phase);
		switch (phase) {
		case 1:
			// The body is empty here; phase 3 appends every statement, including the return.
			getRoles_method =
				mkMethod(
					"public aos.team.RoleInfo[] getRoles() { }");
			appendMethod(getRoles_method);
			break;
		case 3:
			// The generated method puts this team's roles first and the superclass's after them.
			// With 2 own roles and 3 from super.getRoles(), __r has length 5: slots 0 and 1 hold
			// new RoleInfo objects, and slots 2 to 4 hold super's 0 to 2.
			if (roles != null) {
				getRoles_method.appendBody(mkStatement(
					"aos.team.RoleInfo[] __super_roles = " +
					"super.getRoles();"));
				// A null result from super counts as zero roles.
				getRoles_method.appendBody(mkStatement(
					"int __super_role_count = __super_roles == null" +
					" ? 0 : __super_roles.length;"));
				getRoles_method.appendBody(mkStatement(
					"aos.team.RoleInfo[] __r = new " +
					"RoleInfo[" + roles.length + "+" +
					"__super_role_count];"));
				for (int r = 0; r < roles.length; r++)
					getRoles_method.appendBody(mkStatement(
						"__r[" + r + "] = new RoleInfo(\"" +
						roles[r].name + "\", \"" + roles[r].type +
						"\");"));
				getRoles_method.appendBody(mkStatement(
					"for (int __r_index = " + roles.length +
					"; __r_index < __r.length; __r_index++) {\n" +
					"    __r[__r_index] = " +
					"__super_roles[__r_index-" +
					roles.length + "];\n" + "}\n"));
				getRoles_method.appendBody(mkStatement(
					"return __r;"));
			}
			else
				getRoles_method.appendBody(mkStatement(
					"return super.getRoles();"));
	        // Runs in phase 3 whether or not roles are declared.
	        buildSynth("__synthesized", synthesized);
			break;
		}
	}
}
