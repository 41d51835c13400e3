package aos.jack.jac.compile;


/**
 * An expression in an agent program.  It carries its resolved type, an
 * optional expected type, and can be compiled into the generators of a
 * GeneratorContainer.
 */

abstract  public class ExpressionNode extends StatementNode
{

	TypeRefNode type;

	TypeRefNode expectedType;

	int options;

	GeneratorContainer container;


	/**
	 * Always reports failure; the shared step for cloning the type field is in doDefCloneNode.
	 */
	public ParseTreeNode defCloneNode(NodeCloner map, boolean force) 
	{ error("defCloneNode cannot be called on ExpressionNode"); return this; }


	public ParseTreeNode doDefCloneNode(NodeCloner map, boolean force) 
	{ 
		// Only the type node is cloned here; expectedType, options and container are left as they
		// are.
		type = (TypeRefNode) map.cloneNode(type, force);
		return this;
	}


	/**
	 * Copies references, so both expressions share one type node; container is not copied.
	 */
	protected void copyExpression(ExpressionNode o)
	{ type = o.type; expectedType = o.expectedType; options = o.options; }

	public Object getValue()
	{ 
		return (null);
	}

	public boolean equals(Object o)
	{ missingMethod("equals"); return(false); } // MUST OVERRIDE

	public TypeRefNode getType(ParseTreeNode requestingChild)
	{ return(type); }
	
	/**
	 * Sets the type the client expects this expression to have;
	 * it is checked by verifyType().
	 */

	public void setExpectedType(TypeRefNode type)
	{ expectedType = type; }


	/**
	 * Reports an error if an expected type is set and the resolved
	 * type does not derive from it.
	 */
	
	public void verifyType()
	{ 
		// With no expected type nothing is checked; an unresolved type fails any expected type.
		if (expectedType != null && !resolvesTo(expectedType))
			error("Expected type "+expectedType);
	}


	boolean resolvesTo(TypeRefNode type)
	{ return(this.type != null && this.type.derivedFrom(type)); }

	public boolean isBoolean()
	{ return(type != null && type.isBoolean()); }

	public boolean isReversed()
	{ return(false); }
	
	public boolean isCursor()
	{ return(type != null && type.isCursor()); }

	public boolean isFSM()
	{ return(type != null && type.isFSM()); }

	public void processCondition(GeneratorContainer instore, boolean negate)
	{ container = instore; compile(4); }

	protected ExpressionNode thisExpression() { return(this); };


	/**
	 * A null type means this expression has not yet been compiled into the generators.
	 */
	public void processStatement(FsmClassNode outer)
	{
		// If we havent been generator compiled, then do so
		if (type == null)
			processCondition(outer.generatorContainer, true);

		// Booleans and cursors are emitted as conditions and FSMs as FSMs; thisExpression lets a
		// subclass print a substitute node.
		if (isBoolean() || isCursor())
			outer.dispatchCondition(thisExpression(), true, true);	
		else if (isFSM())
			outer.dispatchCondition(thisExpression(), true, true);	
		else
			outer.addStatementState(thisExpression());
	}

	/**
	 * Any expression asked for a cursor generator index must provide its own genIndex.
	 */
	int genIndex(GeneratorContainer outer, boolean builderNeedsIt)
	{ error("Compiler confusion. Please report to your supplier.");return -1; }

	public void visitType(TypeNode node, int options, boolean useTypeDecls)
	{}

}
