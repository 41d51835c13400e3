/*
 * Parse-tree node for a plugin-style construct made of a verb plus, depending on its shape flags,
 * qualifiers, parameters or arguments, a body, a single method or a member list. The parser's
 * value array is unpacked into these fields by action, which then checks the verb against
 * verbTable and calls the verifySyntax hook; syntax registers the matching MethodSyntax with a
 * PluginRule collector. Each list is a plain array that is replaced by a new one on every append,
 * insert or remove, with null standing for empty. defCloneNode copies the node through a
 * NodeCloner, and propagateRoot sets the parent links that lookupParameter climbs.
 */
package aos.jack.jac.compile;

import aos.jsdparse.Syntax;
import aos.other.PluginRule;

public class HashPluginNode extends Base {

	/**
	 * Grows the array by one on every call, so each append copies the whole array; a null array
	 * counts as empty, and the returned old size is the index of the new element, e.g. 0 for the
	 * first append.
	 */
	public int appendQualifier(String newQualifier) {
		int size = qualifier == null ? 0 : qualifier.length;
		String[] newArray = new String[size + 1];
		for (int ii = 0; ii < size; ii++)
			newArray[ii] = qualifier[ii];
		newArray[size] = newQualifier;
		qualifier = newArray;
		return size;
	}
	
	/**
	 * Index must lie in 0..size; elements at and after it shift up one, e.g. inserting x at 1 into
	 * [a,b,c] gives [a,x,b,c], and the return value is the old size (3 here), not the index.
	 */
	public int insertQualifier(String newQualifier, int index) {
		int size = qualifier == null ? 0 : qualifier.length;
		String[] newArray = new String[size + 1];
		for (int ii = 0; ii < index; ii++)
			newArray[ii] = qualifier[ii];
		newArray[index] = newQualifier;
		for (int ii = index; ii < size; ii++)
			newArray[ii + 1] = qualifier[ii];
		qualifier = newArray;
		return size;
	}
	
	public String removeQualifier(int index) {
		// A null array or an out-of-range index returns null and leaves the array unchanged.
		if (qualifier == null || index < 0 || index >= qualifier.length)
			return null;
		String removed = qualifier[index];
		// Removing the only element sets the array to null rather than to an empty array, keeping
		// null as the one empty form the size checks expect.
		if (qualifier.length == 1) {
			qualifier = null;
			return removed;
		}
		String[] newArray = new String[qualifier.length - 1];
		for (int ii = 0; ii < index; ii++)
			newArray[ii] = qualifier[ii];
		for (int ii = index + 1; ii < qualifier.length; ii++)
			newArray[ii - 1] = qualifier[ii];
		qualifier = newArray;
		return removed;
	}
	
	/**
	 * Compares using the stored element's equals, so the first match wins and a null lookFor never
	 * matches; -1 means absent or empty.
	 */
	public int findQualifier(Object lookFor) {
		if (qualifier == null)
			return -1;
		for (int ii = 0;
				ii < (qualifier == null ? 0 : qualifier.length);
				ii++)
			if (qualifier[ii].equals(lookFor))
				return ii;
		return -1;
	}
	
	public int qualifierSize() {
		return qualifier == null ? 0 : qualifier.length;
	}
	
	/**
	 * Copies the list into a new array, so later changes here leave the caller's array alone,
	 * though the elements are shared; an entry that is not a String makes the cast throw
	 * ClassCastException, and a null list clears the field.
	 */
	public void buildQualifier(Object[] list) {
		if (list == null) {
			qualifier = null;
			return;
		}
		qualifier = new String[list.length];

		for (int ii = 0;
				ii < (list == null ? 0 : list.length);
				ii++)
			qualifier[ii] = (String)list[ii];
	}
	
	/**
	 * Same array scheme as the qualifier methods, applied to parameters.
	 */
	public int appendParameter(ParameterNode newParameter) {
		int size = parameter == null ? 0 : parameter.length;
		ParameterNode[] newArray = new ParameterNode[size + 1];
		for (int ii = 0; ii < size; ii++)
			newArray[ii] = parameter[ii];
		newArray[size] = newParameter;
		parameter = newArray;
		return size;
	}
	
	public int insertParameter(ParameterNode newParameter, int index) {
		int size = parameter == null ? 0 : parameter.length;
		ParameterNode[] newArray = new ParameterNode[size + 1];
		for (int ii = 0; ii < index; ii++)
			newArray[ii] = parameter[ii];
		newArray[index] = newParameter;
		for (int ii = index; ii < size; ii++)
			newArray[ii + 1] = parameter[ii];
		parameter = newArray;
		return size;
	}
	
	public ParameterNode removeParameter(int index) {
		if (parameter == null || index < 0 || index >= parameter.length)
			return null;
		ParameterNode removed = parameter[index];
		if (parameter.length == 1) {
			parameter = null;
			return removed;
		}
		ParameterNode[] newArray = new ParameterNode[parameter.length - 1];
		for (int ii = 0; ii < index; ii++)
			newArray[ii] = parameter[ii];
		for (int ii = index + 1; ii < parameter.length; ii++)
			newArray[ii - 1] = parameter[ii];
		parameter = newArray;
		return removed;
	}
	
	public int findParameter(Object lookFor) {
		if (parameter == null)
			return -1;
		for (int ii = 0;
				ii < (parameter == null ? 0 : parameter.length);
				ii++)
			if (parameter[ii].equals(lookFor))
				return ii;
		return -1;
	}
	
	public int parameterSize() {
		return parameter == null ? 0 : parameter.length;
	}
	
	public void buildParameter(Object[] list) {
		if (list == null) {
			parameter = null;
			return;
		}
		parameter = new ParameterNode[list.length];

		for (int ii = 0;
				ii < (list == null ? 0 : list.length);
				ii++)
			parameter[ii] = (ParameterNode)list[ii];
	}
	
	/**
	 * Same array scheme as the qualifier methods, applied to arguments.
	 */
	public int appendArgument(ExpressionNode newArgument) {
		int size = argument == null ? 0 : argument.length;
		ExpressionNode[] newArray = new ExpressionNode[size + 1];
		for (int ii = 0; ii < size; ii++)
			newArray[ii] = argument[ii];
		newArray[size] = newArgument;
		argument = newArray;
		return size;
	}
	
	public int insertArgument(ExpressionNode newArgument, int index) {
		int size = argument == null ? 0 : argument.length;
		ExpressionNode[] newArray = new ExpressionNode[size + 1];
		for (int ii = 0; ii < index; ii++)
			newArray[ii] = argument[ii];
		newArray[index] = newArgument;
		for (int ii = index; ii < size; ii++)
			newArray[ii + 1] = argument[ii];
		argument = newArray;
		return size;
	}
	
	public ExpressionNode removeArgument(int index) {
		if (argument == null || index < 0 || index >= argument.length)
			return null;
		ExpressionNode removed = argument[index];
		if (argument.length == 1) {
			argument = null;
			return removed;
		}
		ExpressionNode[] newArray = new ExpressionNode[argument.length - 1];
		for (int ii = 0; ii < index; ii++)
			newArray[ii] = argument[ii];
		for (int ii = index + 1; ii < argument.length; ii++)
			newArray[ii - 1] = argument[ii];
		argument = newArray;
		return removed;
	}
	
	public int findArgument(Object lookFor) {
		if (argument == null)
			return -1;
		for (int ii = 0;
				ii < (argument == null ? 0 : argument.length);
				ii++)
			if (argument[ii].equals(lookFor))
				return ii;
		return -1;
	}
	
	public int argumentSize() {
		return argument == null ? 0 : argument.length;
	}
	
	public void buildArgument(Object[] list) {
		if (list == null) {
			argument = null;
			return;
		}
		argument = new ExpressionNode[list.length];

		for (int ii = 0;
				ii < (list == null ? 0 : list.length);
				ii++)
			argument[ii] = (ExpressionNode)list[ii];
	}
	
	/**
	 * Same array scheme as the qualifier methods, applied to members.
	 */
	public int appendMembers(MemberNode newMembers) {
		int size = members == null ? 0 : members.length;
		MemberNode[] newArray = new MemberNode[size + 1];
		for (int ii = 0; ii < size; ii++)
			newArray[ii] = members[ii];
		newArray[size] = newMembers;
		members = newArray;
		return size;
	}
	
	public int insertMembers(MemberNode newMembers, int index) {
		int size = members == null ? 0 : members.length;
		MemberNode[] newArray = new MemberNode[size + 1];
		for (int ii = 0; ii < index; ii++)
			newArray[ii] = members[ii];
		newArray[index] = newMembers;
		for (int ii = index; ii < size; ii++)
			newArray[ii + 1] = members[ii];
		members = newArray;
		return size;
	}
	
	public MemberNode removeMembers(int index) {
		if (members == null || index < 0 || index >= members.length)
			return null;
		MemberNode removed = members[index];
		if (members.length == 1) {
			members = null;
			return removed;
		}
		MemberNode[] newArray = new MemberNode[members.length - 1];
		for (int ii = 0; ii < index; ii++)
			newArray[ii] = members[ii];
		for (int ii = index + 1; ii < members.length; ii++)
			newArray[ii - 1] = members[ii];
		members = newArray;
		return removed;
	}
	
	public int findMembers(Object lookFor) {
		if (members == null)
			return -1;
		for (int ii = 0;
				ii < (members == null ? 0 : members.length);
				ii++)
			if (members[ii].equals(lookFor))
				return ii;
		return -1;
	}
	
	public int membersSize() {
		return members == null ? 0 : members.length;
	}
	
	public void buildMembers(Object[] list) {
		if (list == null) {
			members = null;
			return;
		}
		members = new MemberNode[list.length];

		for (int ii = 0;
				ii < (list == null ? 0 : list.length);
				ii++)
			members[ii] = (MemberNode)list[ii];
	}
	
	/**
	 * With replaceRefs, a new node is made and given fresh copies of the arrays and the same body
	 * and method; without it, this node itself is the target. In both cases the body, method,
	 * members, arguments and parameters are then replaced by whatever the cloner returns for each,
	 * while the qualifier strings are kept as they are.
	 */
	public ParseTreeNode defCloneNode(
			NodeCloner cloner,
			boolean replaceRefs) {
		HashPluginNode myClone = this;
		if (replaceRefs) {
			// cloneOrigin is set only around the constructor call, so the new node can see which
			// node it is copied from.
			ParseTreeNode.cloneOrigin = this;
			myClone = new HashPluginNode();
			ParseTreeNode.cloneOrigin = null;
			myClone.buildQualifier(qualifier);
			myClone.buildParameter(parameter);
			myClone.buildArgument(argument);
			myClone.body = body;
			myClone.method = method;
			myClone.buildMembers(members);
		}
		myClone.body = (BlockNode)cloner.cloneNode(myClone.body, replaceRefs);
		myClone.method = (MethodNode)cloner.cloneNode(myClone.method, replaceRefs);
		// Loops use this node's array lengths; myClone's arrays have the same lengths because they
		// are either the same arrays or copies built from them.
		for (int ii = 0; ii < (members == null ? 0 : members.length); ii++)
			myClone.members[ii] = (MemberNode)cloner.cloneNode(members[ii], replaceRefs);
		for (int ii = 0; ii < (argument == null ? 0 : argument.length); ii++)
			myClone.argument[ii] = (ExpressionNode)cloner.cloneNode(argument[ii], replaceRefs);
		for (int ii = 0; ii < (parameter == null ? 0 : parameter.length); ii++)
			myClone.parameter[ii] = (ParameterNode)cloner.cloneNode(parameter[ii], replaceRefs);
		return myClone;
	}

	
	/**
	 * Shape flags read by syntax and action: methodOnly takes precedence over memberOnly, and
	 * either one overrides the other three.
	 */
	protected boolean hasParameters = true;
	protected boolean hasArgs = false;
	protected boolean hasBody = false;
	protected boolean methodOnly = false;
	protected boolean memberOnly = false;
	public String[] qualifier;
	public ParameterNode[] parameter;
	public ExpressionNode[] argument;
	public MemberNode[] members;
	protected BlockNode body;
	public MethodNode method;
	/**
	 * When non-null, action checks verb against this table, and verbIndex gets the position of the
	 * match or -1.
	 */
	protected String[] verbTable;
	public String verb;
	public int verbIndex;

	/**
	 * Stores the name, registers a MethodSyntax chosen by the flags with the collector, and
	 * returns the syntax name in angle brackets, e.g. <foo> when getName() gives foo.
	 */
	public String syntax(String name, PluginRule collector) {
		this.name = name;
		Syntax s;
		if (methodOnly)
			s = new aos.other.MethodSyntax(name);
		else if (memberOnly)
			s = new aos.other.MethodSyntax(name, false);
		else {
			s = new aos.other.MethodSyntax(name,
					hasBody, hasParameters, hasArgs);
		}
		collector.addSyntax(s);
		return new StringBuffer("<").append(s.getName()).append(">").toString();
	}
	
	/**
	 * With an existing body, a null statement only queries the statement count and a non-null one
	 * is added, returning addStatement's result; with no body, one is created from the statement
	 * and 0 is returned.
	 */
	public int appendBody(StatementNode added) {
		if (body != null)
			if (added == null) return body.statementCount();
			else return body.addStatement(added);
		else body = createLicFromStatement(added);
		return 0;
	}

	/**
	 * Prints the name, qualifiers, verb, parameters and body, with nested items indented two
	 * further, and ends with a ---- separator line.
	 */
	void report(int indent) {
		printTree(indent, "HashPluginNode");
		printTree(indent, new StringBuffer("name = ").append(name).toString());
		printTree(indent, "qualifier:");
		for (int ii = 0; ii < (qualifier == null ? 0 : qualifier.length); ii++)
			printTree(indent + 2, qualifier[ii]);
		printTree(indent, new StringBuffer("verb = ").append(verb).toString());
		printTree(indent, "parameter:");
		for (int ii = 0; ii < (parameter == null ? 0 : parameter.length); ii++)
			parameter[ii].report(indent + 2);
		printTree(indent, "body:");
		if (body != null)
			body.report(indent + 2);
		printTree(indent, "----");
	}

	/**
	 * A linear search sets verbIndex; on a miss, the allowed verbs are joined by prepending each
	 * one, so they appear in reverse table order.
	 */
	protected void checkVerb() {
		verbIndex = -1;
		for (int ii = 0; ii < (verbTable == null ? 0 : verbTable.length); ii++)
			if (verbTable[ii].equals(verb)) {
				verbIndex = ii;
				break;
			}
		if (verbIndex == -1) {
			String acceptable = "";
			for (int ii = 0; ii < (verbTable == null ? 0 : verbTable.length); ii++) {
				String xx = new StringBuffer("'").append(verbTable[ii]).append("'").toString();
				// Example: the table {a, b, c} builds 'a', then 'b' or 'a', then 'c', 'b' or 'a';
				// a null or empty table leaves the list as an empty string.
				if (ii == 0)
					acceptable = xx;
				else if (ii == 1)
					acceptable = new StringBuffer(xx).append(" or ").append(acceptable).toString();
				else
					acceptable = new StringBuffer(xx).append(", ").append(acceptable).toString();
			}
			error(new StringBuffer("Keyword '").append(verb).append("' should be ").append(acceptable).append(".").toString());
			return;
		}
	}

	
	/**
	 * v[0] is always the verb, and v[1] is the method, the member list or the qualifier list,
	 * depending on the flags. In the general case v[2] holds parameters when hasArgs comes with
	 * both hasParameters and hasBody, or when hasParameters is set without hasArgs, and holds
	 * arguments for any other hasArgs case; v[3] is always read as the body. The verb check and
	 * verifySyntax run only after every field is set, and returning this makes the node itself the
	 * parse result.
	 */
	public Object action(Object[] v, aos.jsdparse.Context ctx) {
		verb = (String)v[0];
		if (methodOnly)
			method = (MethodNode)v[1];
		else if (memberOnly)
			buildMembers((Object[])v[1]);
		else {
			buildQualifier((Object[])v[1]);
			if (hasArgs) {
				if (hasParameters && hasBody)
					buildParameter((Object[])v[2]);
				else
					buildArgument((Object[])v[2]);
			}
			else if (hasParameters)
				buildParameter((Object[])v[2]);
			body = (BlockNode)v[3];
		}
		if (verbTable != null)
			checkVerb();
		verifySyntax();
		return this;
	}

	protected void verifySyntax() {
		// Do nothing in this class.
	}
	
	/**
	 * Searches this node's parameters by name, with the first match winning, then climbs through
	 * parent so enclosing nodes are searched; null means no enclosing node declares it.
	 */
	ParseTreeNode lookupParameter(String identifier) {
		for (int ii = 0; ii < (parameter == null ? 0 : parameter.length); ii++)
			if (parameter[ii].name.equals(identifier))
				return parameter[ii];

		if (parent != null)
			return parent.lookupParameter(identifier);

		return null;
	}

	/**
	 * Sets the source file and parent here, then recurses into parameters, arguments and body so
	 * each points back at this node; the parent set here is the link lookupParameter climbs.
	 */
	protected void propagateRoot(
			SourceFileWrapper root,
			ParseTreeNode parent) {
		this.sourceFile = root;
		this.parent = parent;
		for (int ii = 0; ii < (parameter == null ? 0 : parameter.length); ii++)
			parameter[ii].propagateRoot(root, this);
		for (int ii = 0; ii < (argument == null ? 0 : argument.length); ii++)
			argument[ii].propagateRoot(root, this);
		if (body != null)
			body.propagateRoot(root, this);
	}
}
