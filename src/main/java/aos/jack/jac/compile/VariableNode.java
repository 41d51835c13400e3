/*
 * Represents a name used as an expression, resolving it to the node it refers to and writing it
 * back out. Level 4 of compile resolves the name once into referred and derives type from the kind
 * of node found. Level 5 writes the name, adding .as_boolean() when isBoolean has marked a
 * logical-typed use as boolean. visitType checks forward and static references against the
 * referred found by resolution.
 */
package aos.jack.jac.compile;

public class VariableNode extends ExpressionNode
{
    public NameNode nameNode;

    // A failed lookup is not reported.
    boolean quiet;
    /**
     * When true, resolveType builds the type straight from nameNode instead of looking the name
     * up.
     */
    public boolean explicit;
    /**
     * Set by isBoolean; makes level 5 append .as_boolean() when the type is logical.
     */
    public boolean asBoolean;

    /**
     * Cached lookup result; once non-null, resolveType skips the lookup.
     */
    public ParseTreeNode referred;

    public ParseTreeNode defCloneNode(NodeCloner ctx, boolean asRoot)
    {
        VariableNode copyRoot = this;
        if (asRoot)
        {
            cloneOrigin = this;
            copyRoot = new VariableNode(nameNode);
            copyRoot.explicit = explicit;
            copyRoot.asBoolean = asBoolean;
            copyRoot.referred = referred;
            cloneOrigin = null;
        }
        copyRoot.nameNode = (NameNode)ctx.cloneNode(copyRoot.
            nameNode, asRoot);
        copyRoot.copyExpression(this);
        copyRoot.doDefCloneNode(ctx, asRoot);
        return copyRoot;
    }

    public void report(int indent)
    {
        printTree(indent, "VariableNode");
		printTree(indent, "name = " + name);
        printTree(indent, "nameNode:");
        if (nameNode != null) nameNode.report(indent+2);
        printTree(indent, "referred:");
        if (referred != null) referred.report(indent+2);
        printTree(indent, "type:");
        if (type != null) type.report(indent+2);
        printTree(indent, "----");
    }

    public VariableNode(Object arg0)
    {
        super();
        nameNode = (NameNode)arg0;
        explicit = false;
        asBoolean = false;
    }

    public VariableNode(String name)
    {
        this(new NameNode(name));
    }

    /**
     * Two nodes are equal only when both have a resolved referred, their first name parts refer
     * alike and the referred nodes are equal. If either referred is null the result is false, even
     * for the same object. The name-part or explicit test decides whether that comparison is made
     * at all.
     */
    public boolean equals(Object obj)
    {
        if (!(obj instanceof VariableNode))
            return false;
            
        VariableNode var = (VariableNode)obj;
		
        if (referred != null && var.referred != null)
        {
			if (nameNode.equalsNameParts(var.nameNode) || explicit != var.explicit)
			{
				if (!nameNode.equalsFirstReferred(var.nameNode))
					return false;
				return referred.equals(var.referred);
			}
	    }
        
        return false;
    }

    protected void propagateRoot(SourceFileWrapper node, ParseTreeNode parent)
    {
        this.sourceFile = node;
        this.parent = parent;
        nameNode.propagateRoot(sourceFile, this);
    }

    /**
     * Has a side effect: a true answer also sets asBoolean, which changes the level 5 output.
     */
    public boolean isBoolean()
    {
        if (type != null && type.isBoolean())
        {
            asBoolean = true;
            return true;
        }
        return false;
    }

    protected void compile(int level)
    {
        switch (level)
        {
		case 3:
			break;
        case 4:
            resolveType(this);
            verifyType();
            return;
        case 5:
            nameNode.writeName();
            if (asBoolean && type.logical)
                print(".as_boolean()");
            return;
        default:
            missingMethod("compile("+level+")");
        }
    }

    /**
     * The type is built by checking referred in a fixed order: member, symbol scope, parameter,
     * import. A type reference is reported as an error, and anything else falls through to the
     * final error. quiet silences only the failed lookup and that final error.
     */
    void resolveType(ParseTreeNode parent)
    {
        if (explicit)
        {
            type = newTypeRef(nameNode, 0, false, 
                false);
            type.propagateRoot(sourceFile, this);
            type.resolve(referred);
            return;
        }

        if (referred == null)
        {
            referred = nameNode.resolveIn(parent);
            if (referred == null)
            {
                if (!quiet)
                    error("failed to resolve "+nameNode.name);
                return;
            }
        }

        if (referred instanceof MemberNode)
        {
            type = newTypeRef(((MemberNode)referred).type);
            type.resolve(referred);
            return;
        }
        if (referred instanceof SymbolScope)
        {
            type = ((SymbolScope)referred).resolveSymbol(this);
            if (type == null)
            {
                error("Cannot resolve symbol:"+nameNode.name);
                return;
            }
            type.resolve(referred);
            return;
        }
		if (referred instanceof ParameterNode)
		{
            type = newTypeRef(((ParameterNode)referred).typeRef);
            type.resolve(referred);
            return;
		}
		if (referred instanceof ImportNode)
		{
            type = newTypeRef(((ImportNode)referred).
                getType(this));
            type.resolve(referred);
            return;
		}
		if (referred instanceof TypeRefNode)
		{
            error("Reference to type where variable is expected: "
				+nameNode.name);
			return;
		}
		
        if (!quiet)
            error("Cannot resolve symbol: "+nameNode.name);
    }
    
	int genOperand(GeneratorContainer container, boolean lvalue)
	{
		return container.addGenCursor(this, lvalue);
	}

	/**
	 * A forward reference is reported and ends the check. Otherwise, in a static context, a
	 * referred member without the static modifier is reported as an illegal static reference.
	 */
	public void visitType(TypeNode parent, int level, boolean staticRef)
	{
		if (parent.hasLaterMember(referred, level, staticRef))
		{
			error("Illegal forward reference.");
			return;
		}
		
		if (staticRef)
		{
			if (referred instanceof MemberNode &&
				((MemberNode)referred).indexOfModifier("static") < 0)
			{
				error("Illegal static reference.");
			}
		}
	}
	
}
