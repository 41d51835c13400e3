/*
 * Holds a block's statements and its local class declarations in two growable arrays and drives
 * them through the compiler phases. Each array change allocates a new array one element larger or
 * smaller, and `null` stands for an empty array. The tree-building constructor sorts the parsed
 * items into the two arrays, and `propagateRoot` then links every child back to this block.
 * `compile` checks inner types before statements in phases 3 and 4 and emits braced source in
 * phase 5. `processStatement` lowers the statements in order inside one break scope.
 */
package aos.jack.jac.compile;

public class BlockNode extends StatementNode {

    public StatementNode statements[];
    public TypeNode types[]; // Inner class decls.
    
    /**
     * Appends `v` and returns its index, which is the old length; a null array counts as empty, so
     * the first add returns 0.
     */
    public int addStatement(StatementNode v) {
        int i = (statements == null) ? 0 : statements.length;
        StatementNode x[] = new StatementNode[i + 1];
        for (int j = 0; j < i; ++j)
            x[j] = statements[j];
        x[i] = v;
        statements = x;
        return i;
    }

    /**
     * Shifts the elements at `idx` and after up by one. The result is the old length, not `idx`,
     * and `idx` must be within 0 to the current count.
     */
    public int insertStatement(StatementNode v, int idx) {
        int i = (statements == null) ? 0 : statements.length;
        StatementNode x[] = new StatementNode[i + 1];
        for (int j = 0; j < idx; ++j)
            x[j] = statements[j];
        x[idx] = v;
        for (int j = idx; j < i; ++j)
            x[j+1] = statements[j];
        statements = x;
        return i;
    }

    /**
     * An out-of-range index returns null and changes nothing; removing the last remaining element
     * sets the array back to null instead of leaving it empty.
     */
    public StatementNode removeStatement(int i) {
        if (statements == null || i < 0 || i >= statements.length)
            return null;
        StatementNode r = statements[i];
        if (statements.length == 1)
            statements = null;
        else {
            StatementNode[] tmp = new StatementNode[statements.length - 1];
            for (int j = 0; j < i; ++j)
                tmp[j] = statements[j];
            for (int j = i + 1; j < statements.length; ++j)
                tmp[j - 1] = statements[j];
            statements = tmp;
        }
        return r;
    }

    /**
     * Compares with `equals` and returns the first match, or -1 when the array is null or nothing
     * matches.
     */
    public int indexOfStatement(Object v) {
        if (statements == null)
            return -1;
        for (int i = 0;
             i < ((statements==null)?0:statements.length); ++i)
            if (statements[i].equals(v))
                return i;
        return -1;
    }

    public int statementCount() {
        return (statements == null) ? 0 : statements.length;
    }

    /**
     * Copies into a new typed array, so each element must be a StatementNode or the cast throws
     * ClassCastException.
     */
    public void setStatements(Object[] v) {
        if (v == null)
            statements = null;
        else {
            statements = new StatementNode[v.length];
            for (int i = 0; i < ((v==null)?0:v.length); ++i)
                statements[i] = (StatementNode)v[i];
        }
    }

    /**
     * Same growth rules as addStatement, applied to the inner type declarations.
     */
    public int addType(TypeNode v) {
        int i = (types == null) ? 0 : types.length;
        TypeNode x[] = new TypeNode[i + 1];
        for (int j = 0; j < i; ++j)
            x[j] = types[j];
        x[i] = v;
        types = x;
        return i;
    }

    public int insertType(TypeNode v, int idx) {
        int i = (types == null) ? 0 : types.length;
        TypeNode x[] = new TypeNode[i + 1];
        for (int j = 0; j < idx; ++j)
            x[j] = types[j];
        x[idx] = v;
        for (int j = idx; j < i; ++j)
            x[j+1] = types[j];
        types = x;
        return i;
    }

    public TypeNode removeType(int i) {
        if (types == null || i < 0 || i >= types.length)
            return null;
        TypeNode r = types[i];
        if (types.length == 1)
            types = null;
        else {
            TypeNode[] tmp = new TypeNode[types.length - 1];
            for (int j = 0; j < i; ++j)
                tmp[j] = types[j];
            for (int j = i + 1; j < types.length; ++j)
                tmp[j - 1] = types[j];
            types = tmp;
        }
        return r;
    }

    public int indexOfType(Object v) {
        if (types == null)
            return -1;
        for (int i = 0;
             i < ((types==null)?0:types.length); ++i)
            if (types[i].equals(v))
                return i;
        return -1;
    }

    public int typeCount() {
        return (types == null) ? 0 : types.length;
    }

    public void setTypes(Object[] v) {
        if (v == null)
            types = null;
        else {
            types = new TypeNode[v.length];
            for (int i = 0; i < ((v==null)?0:v.length); ++i)
                types[i] = (TypeNode)v[i];
        }
    }
    /**
     * With `blsahC` true the children are cloned into a new node from createLicFromArray;
     * otherwise each child slot of this node is replaced in place by the cloner's result.
     */
    public ParseTreeNode defCloneNode(NodeCloner lc, boolean blsahC) {
        BlockNode tmp = this;
        if (blsahC)
            tmp = createLicFromArray(statements);
        for (int i = 0; i < ((statements==null)?0:statements.length); ++i)
            tmp.statements[i] =
                (StatementNode)lc.cloneNode(statements[i],blsahC);
        for (int i = 0; i < ((types==null)?0:types.length); ++i)
            tmp.types[i] =
                (TypeNode)lc.cloneNode(types[i],blsahC);
        return tmp;
    }
    /**
     * Null items are skipped and items of any other kind are dropped silently. A local interface
     * is reported as an error and not stored.
     */
    public BlockNode(Object[] items) {
	for (int i = 0; i < ((items==null)?0:items.length); i++) {
	    if (items[i] == null)
		continue;
	    else if (items[i] instanceof StatementNode)
		addStatement((StatementNode)items[i]);
	    else if (items[i] instanceof ClassNode) // Inner class decl.
		addType((ClassNode)(items[i]));
            else if (items[i] instanceof InterfaceNode) {
		((InterfaceNode)(items[i])).error
		    ("Local interface declarations not permitted.");
	    }
	}
	// Always leave a non-null statement array.
	if (statements == null)
	    statements = new StatementNode[0];
    }
    /**
     * A null `s` leaves `statements` null, unlike the array constructor.
     */
    public BlockNode(StatementNode s) {
	super();
	if (s != null)
	    addStatement(s);
    }

    public BlockNode() {
	super();
    }



    public int size() {
        return statementCount();
    }

    /**
     * Sets the file and parent for this node first, then recurses so that every statement and
     * inner type gets this block as its parent.
     */
    protected void propagateRoot(SourceFileWrapper f, ParseTreeNode p) {
	sourceFile = f;
	parent = p;
	for (int i = 0; i < ((statements==null)?0:statements.length); ++i)
	    statements[i].propagateRoot(f, this);
	for (int i = 0; i < ((types==null)?0:types.length); ++i)
	    types[i].propagateRoot(f, this);
    }

    /**
     * Only statements before the walker are searched, from nearest to farthest, so a later
     * declaration shadows an earlier one. With [decl a, decl b, walker], index 2 is found and
     * indexes 1 and then 0 are checked. If the walker is not in this block, `i` stays -1, no local
     * search runs, and the lookup goes straight to the single-argument findVariable.
     */
    ParseTreeNode findVariable(String name, StatementNode walker) {
	// A variable declared in a statement before the walker's
	// statement is a local variable.
	int i = -1;
	for (int j = 0; j < ((statements==null)?0:statements.length); ++j)
	    if (walker == statements[j]) {
		i = j;
		break;
	    }
	for (int j = i - 1; j >= 0; --j)
	    if (statements[j] instanceof VariableDeclNode) {
		ParseTreeNode v =
		    ((VariableDeclNode)(statements[j])).findVariable(name);
		if (v != null)
		    return v;
	    }
	return findVariable(name);
    }

   // Look up ambiguous name
    ParseTreeNode resolvePath(String[] names) {
	// Local inner types are tried in declaration order, and the first match wins over anything
	// found by the superclass lookup.
	for (int i = 0; i < ((types==null)?0:types.length); ++i)
	    {
		ParseTreeNode t = types[i].matchPath(names,0);
		if (t != null)
		    return t;
	    }
	return super.resolvePath(names);
    }

    protected void subgenerate() {
        compile(5);
    }

    /**
     * Phases 3 and 4 visit inner types before statements; phase 5 compiles inner types with the
     * phase but emits statements through dogenerate, between an indented pair of braces.
     */
    protected void compile(int phase) {
        switch (phase) {
	case 3:
	case 4:
            for (int i = 0; i < ((types==null)?0:types.length); ++i)
                types[i].compile(phase);
	    for (int i = 0; i < ((statements==null)?0:statements.length); ++i)
		statements[i].compile(phase);
	    break;
        case 5:
            printLine("{");
	    indent();
            for (int i = 0; i < ((types==null)?0:types.length); ++i)
                types[i].compile(phase);
	    for (int i = 0; i < ((statements==null)?0:statements.length); ++i)
	       statements[i].dogenerate();
	    unindent();
            printLine("}");
            break;
        default:
            missingMethod("compile(" + phase + ")");
        }
    }

    /**
     * The link count, number-node count and next state are captured before entering the break
     * scope, and then handed back to exitBreakScope so it can close the scope over exactly what
     * this block added.
     */
    public void processStatement(FsmClassNode s) {
        int start = s.linkCount();
	int bjDepth = s.numberNodeCount();
	int scope = s.nextState;
	level = s.enterBreakScope();
        if (statementCount() != 0) {
            for (int i = 0;
		 i < ((statements==null)?0:statements.length); ++i) {
		// Resets from the same `bjDepth` before each statement, so every statement starts from the
		// state recorded on entry to the block.
		s.fillFrom(bjDepth);
                statements[i].processStatement(s);
            }
        } else
            s.addStatementState(null);
        s.exitBreakScope(this, bjDepth, start, scope);
    }

    /**
     * Break-scope level returned by enterBreakScope during processStatement.
     */
    int level;
}
