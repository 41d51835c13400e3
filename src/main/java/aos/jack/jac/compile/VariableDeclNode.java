/*
 * Holds a local variable declaration as an array of member nodes and lowers it either to plain
 * Java or into a state of a generated state machine. Both array fields treat null as empty, and
 * the add, insert and remove helpers copy into a fresh array on every change. processStatement
 * makes each variable a local member of the FsmClassNode and moves its initialiser into
 * assignments in a new state. After that, processed is true and findVariable matches by defName.
 * dogenerate and compile pass each level down to the member nodes.
 */
package aos.jack.jac.compile;

public class VariableDeclNode extends StatementNode
{
    public aos.jack.jac.compile.MemberNode[] variables;
    public aos.jack.jac.compile.StatementNode[] statements;

    /**
     * Appends by copying into an array one longer and returns the new element's index, which
     * equals the old count; a null array counts as empty, so the first add returns 0.
     */
    public int addVariable(aos.jack.jac.compile.MemberNode element)
    {
        int new_len = (variables == null ? 0 : variables.length)+1;
        aos.jack.jac.compile.MemberNode[] new_array = 
            new aos.jack.jac.compile.MemberNode[new_len];
        for (int i=0; i<(new_len-1); i++)
            new_array[i] = variables[i];
        new_array[new_len-1] = element;
        variables = new_array;
        return new_len-1;
    }

    /**
     * Shifts the elements at and after position up by one. Position must lie between 0 and the
     * current count, or an array index exception is thrown. Example: [a,b] with x at 1 gives
     * [a,x,b], and the returned value is the new length minus one, here 2.
     */
    public int insertVariable(aos.jack.jac.compile.MemberNode element, 
							  int position)
    {
        int new_len = (variables == null ? 0 : variables.length)+1;
        aos.jack.jac.compile.MemberNode[] new_array = 
            new aos.jack.jac.compile.MemberNode[new_len];
		for (int i=0; i<position; i++)
			new_array[i] = variables[i];
		new_array[position] = element;
		for (int i=position; i<(new_len-1); i++)
			new_array[i+1] = variables[i];
        variables = new_array;
        return new_len-1;
    }

	/**
	 * An out-of-range index or a null array returns null and leaves the array as it was; removing
	 * the only element sets the array back to null rather than to an empty array.
	 */
	public aos.jack.jac.compile.MemberNode removeVariable(int index)
	{
		if (variables == null || index < 0 || index >= variables.length)
			return null;
		
		aos.jack.jac.compile.MemberNode removed = variables[index];
		if (variables.length == 1)
			variables = null;
		else
		{
			MemberNode[] new_array = 
				new aos.jack.jac.compile.MemberNode[variables.length-1];
			for (int i=0; i<index; i++)
				new_array[i] = variables[i];
			for (int i=index+1; i<variables.length; i++)
				new_array[i-1] = variables[i];
			variables = new_array;
		}

		return removed;
	}

    /**
     * Uses the stored element's equals and scans from the start, so the first match wins; returns
     * -1 when absent or empty.
     */
    public int indexOfVariable(Object element)
    {
        if (variables == null) return -1;
        for (int i=0; i<(variables == null ? 0 : variables.length); i++)
            if (variables[i].equals(element)) return i;
        return -1;
    }

    public int variableCount()
    {
        if (variables == null) return 0;
        return variables.length;
    }

    /**
     * Copies the references into a new MemberNode array, so each element must be a MemberNode or
     * the cast throws; null clears the field.
     */
    public void setVariables(Object[] elements)
    {
        if (elements == null)
        {
            variables = null;
            return;
        }
        variables = new aos.jack.jac.compile.MemberNode[elements.length];
        for (int i=0; i<(elements == null ? 0 : elements.length); i++)
            variables[i] = (aos.jack.jac.compile.MemberNode)elements[i];
    }

    /**
     * With asRoot, a new node is built over a copied variable array and each entry is then
     * replaced by its clone from ctx; without asRoot, the entries of this node are replaced in
     * place. The copy takes the variables and the processed flag.
     */
    public ParseTreeNode defCloneNode(NodeCloner ctx, boolean asRoot)
    {
        VariableDeclNode copyRoot = this;
        if (asRoot)
        {
            cloneOrigin = this;
            copyRoot = new VariableDeclNode(variables);
            copyRoot.processed = processed;
            cloneOrigin = null;
        }
        for (int i=0; i<(variables == null ? 0 : variables.length); i++)
            copyRoot.variables[i] = (aos.jack.jac.compile.MemberNode)
                ctx.cloneNode(copyRoot.variables[i], asRoot);
        return copyRoot;
    }

    /**
     * Starts unprocessed, so findVariable matches by name until processStatement runs.
     */
    public VariableDeclNode(Object[] arg0)
    {
        super();
        setVariables(arg0);
	processed = false;
    }

	/**
	 * After processing, members are matched by defName instead of name, so a name lookup on a
	 * processed declaration must use the defName.
	 */
	ParseTreeNode findVariable(String name)
	{
		for (int i=0; i<(variables == null ? 0 : variables.length); i++)
		{
			String use_name = processed ? variables[i].defName : variables[i].name;
			if (name.equals(use_name))
				return variables[i];
		}

		return null;
	}

    protected void propagateRoot(SourceFileWrapper node, ParseTreeNode parent)
    {
        this.sourceFile = node;
        this.parent = parent;
        for (int i=0; i<(variables == null ? 0 : variables.length); i++)
            variables[i].propagateRoot(sourceFile, this);
    }

    /**
     * Writes each variable at level 5 followed by a semicolon, one declaration per variable.
     */
    protected void dogenerate()
    {
        for (int i=0; i<(variables == null ? 0 : variables.length); i++)
        {
            variables[i].compile(5);
            printLine(";");
        }
    }

    protected void compile(int level)
    {
        for (int i=0; i<(variables == null ? 0 : variables.length); i++)
            variables[i].compile(level);
    }

    /**
     * The statement helpers behave like the variable helpers above, with null standing for no
     * statements.
     */
    public int addStatement(aos.jack.jac.compile.StatementNode element)
    {
        int new_len = (statements == null ? 0 : statements.length)+1;
        aos.jack.jac.compile.StatementNode[] new_array = 
            new aos.jack.jac.compile.StatementNode[new_len];
        for (int i=0; i<(new_len-1); i++)
            new_array[i] = statements[i];
        new_array[new_len-1] = element;
        statements = new_array;
        return new_len-1;
    }

    public int insertStatement(aos.jack.jac.compile.StatementNode element, 
			       int position)
    {
        int new_len = (statements == null ? 0 : statements.length)+1;
        aos.jack.jac.compile.StatementNode[] new_array = 
            new aos.jack.jac.compile.StatementNode[new_len];
	for (int i=0; i<position; i++)
	    new_array[i] = statements[i];
	new_array[position] = element;
	for (int i=position; i<(new_len-1); i++)
	    new_array[i+1] = statements[i];
        statements = new_array;
        return new_len-1;
    }

    public aos.jack.jac.compile.StatementNode removeStatement(int index)
    {
	if (statements == null || index < 0 || index >= statements.length)
	    return null;

	aos.jack.jac.compile.StatementNode removed = statements[index];
	if (statements.length == 1)
	    statements = null;
	else
	{
	    aos.jack.jac.compile.StatementNode[] new_array = 
		new aos.jack.jac.compile.StatementNode[statements.length-1];
	    for (int i=0; i<index; i++)
		new_array[i] = statements[i];
	    for (int i=index+1; i<statements.length; i++)
		new_array[i-1] = statements[i];
	    statements = new_array;
	}

	return removed;
    }

    public int indexOfStatement(Object element)
    {
        if (statements == null) return -1;
        for (int i=0; i<(statements == null ? 0 : statements.length); i++)
            if (statements[i].equals(element)) return i;
        return -1;
    }

    public int statementCount()
    {
        if (statements == null) return 0;
        return statements.length;
    }

    public void setStatements(Object[] elements)
    {
        if (elements == null)
        {
            statements = null;
            return;
        }
        statements = new aos.jack.jac.compile.StatementNode[elements.length];
        for (int i=0; i<(elements == null ? 0 : elements.length); i++)
            statements[i] = (aos.jack.jac.compile.StatementNode)elements[i];
    }
    
	/**
	 * Pairs of a primitive type name and the source text of its wrapper class's TYPE constant,
	 * searched in order by toClassExpression.
	 */
	private static String[][] PRIMITIVE_CLASSES = 
	{
		{ "boolean", "Boolean.TYPE" },
		{ "char",    "Character.TYPE" },
		{ "byte",    "Byte.TYPE" },
		{ "short",   "Short.TYPE" },
		{ "int",     "Integer.TYPE" },
		{ "long",    "Long.TYPE" },
		{ "float",   "Float.TYPE" },
		{ "double",  "Double.TYPE" }
	};

	/**
	 * Returns the TYPE expression for a primitive name and a quoted string literal otherwise:
	 * "int" gives Integer.TYPE, while Foo gives Foo wrapped in double quotes.
	 */
	public static String toClassExpression(String type)
	{
		for (int i=0, count=PRIMITIVE_CLASSES.length; i<count; i++)
			if (PRIMITIVE_CLASSES[i][0].compareTo(type) == 0)
				return PRIMITIVE_CLASSES[i][1];
		return
			new StringBuffer("\"").append(type).append("\"").toString();
	}
    
	/**
	 * Set by processStatement; once true, findVariable compares against defName.
	 */
	boolean processed;

    /**
     * Opens a new state through ctx.createState and fills it with the statements that replace the
     * declaration. Each variable becomes a local member of the generated class, so only
     * assignments remain in the state.
     */
    public void processStatement(FsmClassNode ctx)
    {
		processed = true;
		
		CaseNode block = ctx.createState(this);
		for (int i=0; i<(variables == null ? 0 : variables.length); i++)
		{
			MemberNode var = variables[i];
			ctx.appendLocalMember(var);
			
			// Logic-variable members get an explicit new_variable call cast to their declared
			// type.
			if (var.type.logical)
			{
				block.addStatement(mkStatement(new StringBuffer().append(var.name)
					.append(" = (").append(var.type.genString())
					.append(")__logic.new_variable(")
					.append(var.type.derefTypeClass(ctx))
					.append(");").toString()));
			}
			
			// the init becomes an assignment statement in the generated block
			if (var.init != null)
			{
				ParseTreeNode stmtNode = var.init;
				// The init is reparented to the block and the block to the context before
				// compiling, so name resolution at level 4 walks through them.
				var.init.parent = block;
				block.parent = ctx;
				var.init.compile(4);
				// A cursor init is replaced by a genCursor call on its operand index, cast
				// to the dereferenced type.
				if (var.init.isCursor())
				{
					int indexRef = ctx.generatorContainer.genOperandIx(
						var.init, true);
					stmtNode = mkExpression(new StringBuffer()
						.append("(").append(var.type.derefTypeName(ctx))
						.append(") genCursor(").append(indexRef).append(")")
						.toString());
					// The replacement expression gets this node's source file and the block as its
					// parent, as the original init had.
					stmtNode.propagateRoot(sourceFile, block);
				}
				// An array initialiser is no expression in an assignment; it is assigned as the
				// creation of an array of the declared type.
				if (stmtNode instanceof ArrayExpressionNode)
					block.addStatement((StatementNode)translateWith(var.name + " = new "
						+ var.type.typeName() + " #0# /**/;", "Statement", stmtNode, "ArrayInitializer"));
				else
					block.addStatement(mkStatementExpr(var.name + " = #0# /**/;", stmtNode));
				// Clearing the init stops it being emitted again when the member is
				// generated.
				var.init = null;
			}
		}
		
		// A non-null body means at least one assignment was added: the state ends by setting
		// __state to 0 and breaking, and that assignment goes to finishState as the pending
		// statement. With nothing added, the state opened above is popped again.
		if (block.body != null)
		{
			StatementNode pending = mkStatement("__state = 0;");
			block.addStatement(pending);
			block.addStatement(mkStatement("break;"));
			ctx.finishState(block, pending);
		}
		else
			ctx.popState();
    }

}
