package aos.jack.jac.compile;

import aos.other.AssumeLexical;

/**
 *  An @-plugin whose underlying object to be executed is an FSM.  The FSM
 *  expression is built lazily by the subclass and then compiled in place
 *  of this node.
 */

abstract public class FSMAtPluginNode extends AtPluginNode
{

	ExpressionNode fsmExpr;

	// The lexical state (type kind) this node was parsed in.
	int state = AssumeLexical.current;

	/**
	 *  Builds the FSM expression for this plugin within the given
	 *  generator container.
	 */

	protected abstract ExpressionNode buildFSM(GeneratorContainer outer); 

	public ParseTreeNode defCloneNode(NodeCloner map, boolean force) 
	{
		// Only non-forced cloning is allowed.
		if (force)
			error("Cant Clone FSMAtPluginNode");
		fsmExpr = (ExpressionNode) map.cloneNode(fsmExpr, force);
		return this;
	}

	public final void processCondition(GeneratorContainer outer, boolean negate)
	{ container = outer; compile(4); }

	/**
	 * Statements print the built FSM expression in place of this plugin node.
	 */
	protected ExpressionNode thisExpression() { return(fsmExpr); }
		

	void recompile(ParseTreeNode delayedChild)
	{
		compile(4);
	}

	protected void compile(int mode)
	{
		switch(mode)
		{
			case 3:
			case 4:
				// The FSM is built only once; later compiles reuse it.
				if (fsmExpr == null) {
					// The container is normally set by processCondition; otherwise it is looked up
					// from the tree.
					if (container == null)
					{
						container = findGenerator(this);
						if (container == null)
						{
							error("Failed to find reasoning method context.");
							return; // out 'cos of a screw up
						}
					}

					// build the FSM with this node's state, then restore the previous one
					int oldState = AssumeLexical.swapCurrent(state);
					fsmExpr = buildFSM(container);
					AssumeLexical.swapCurrent(oldState);
				}

				if (fsmExpr != null) {
					// The root is propagated before compiling so the FSM compiles in this node's
					// tree.
					fsmExpr.propagateRoot(sourceFile, this);
					fsmExpr.compile(4);
					// Adopting the FSM's type makes isFSM() true for this node.
					type = fsmExpr.type;
				}
	
				break;

			case 5:
				// With no FSM, the plugin is written back in its source form "@name(args) body"
				// when FSM plugins are enabled.
				if (fsmExpr==null) {
					if (Compiler.suppressed)
					{					
						print("@");
						print(name);
						print("(");
						// A null argument array means no arguments.
						for (int i=0;i< (argument==null ? 0 : argument.length); i++) {
							if (i>0)
								print(",");
							argument[i].compile(mode);
						}
						print(")");
						if (body!=null) {
							print(" ");
							body.compile(mode);
						}
					}
					else
						error("Unknown FSM @-plugin ???");
				}
				else
					fsmExpr.compile(mode);
				break;
										
			default: 	
				break;
		}
	}


	public boolean equals(Object o)
	{
		return(false); // MUST OVERRIDE
	}
}
