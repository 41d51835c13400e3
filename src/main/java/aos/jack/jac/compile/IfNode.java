/*
 * Parse-tree node for an if statement with a condition and optional then and else statements.
 * defCloneNode copies it through a NodeCloner, and propagateRoot sets the parent links. compile
 * works per pass: passes 3 and 4 visit the children, pass 4 also requires a boolean condition, and
 * pass 5 prints the statement as source text. processStatement instead turns the statement into
 * states of an FsmClassNode.
 */
package aos.jack.jac.compile;

public class IfNode extends StatementNode {
	
	/**
	 * With forStub, a new node sharing the three children is created, and cloneOrigin points at
	 * this node only during that construction; otherwise this node is updated in place. Each child
	 * is then swapped for the cloner's result.
	 */
	public ParseTreeNode defCloneNode(
			NodeCloner cloner, 
			boolean forStub) {
		IfNode myClone = this;
		if (forStub) {
			ParseTreeNode.cloneOrigin = this;
			myClone =
				new IfNode(condition, thenStatement, elseStatement);
			ParseTreeNode.cloneOrigin = null;
		}
		myClone.condition = (ExpressionNode)cloner.cloneNode(myClone.condition, forStub);
		myClone.thenStatement = (StatementNode)cloner.cloneNode(myClone.thenStatement, forStub);
		myClone.elseStatement = (StatementNode)cloner.cloneNode(myClone.elseStatement, forStub);

		return myClone;
	}

	public ExpressionNode condition;
	public StatementNode thenStatement;
	public StatementNode elseStatement;
	
	public IfNode(
			Object condition,
			Object thenStatement,
			Object elseStatement) {
		this.condition = (ExpressionNode)condition;
		this.thenStatement = (StatementNode)thenStatement;
		this.elseStatement = (StatementNode)elseStatement;
	}

	protected void propagateRoot(
			SourceFileWrapper root,
			ParseTreeNode parent) {
		this.sourceFile = root;
		this.parent = parent;
		if (condition != null)
			condition.propagateRoot(root, this);
		if (thenStatement != null) thenStatement.propagateRoot(root,this);
		if (elseStatement != null) elseStatement.propagateRoot(root,this);
	}

	protected void compile(int pass) {
		switch (pass) {
			case 3 :
				if (condition != null) condition.compile(pass);
				if (thenStatement != null) thenStatement.compile(pass);
				if (elseStatement != null) elseStatement.compile(pass);
				break;

			// Children are compiled before the boolean check, so the check runs after the
			// condition's own pass-4 compile; a failure is reported on the condition node.
			case 4 :
				if (condition != null) condition.compile(pass);
				if (thenStatement != null) thenStatement.compile(pass);
				if (elseStatement != null) elseStatement.compile(pass);
				if (!condition.isBoolean())
					condition.error("The condition must be a boolean expression");
				break;

            // Emits if (condition) followed by the then branch; a missing then branch prints an
            // empty statement ';', and else is written only when present.
            case 5 :
			    print("if (");
				if (condition != null) condition.compile(pass);
			    print(") ");
				if (thenStatement != null) thenStatement.subgenerate();
                else {indent(); print(";"); println();}
				if (elseStatement != null) {
					print(" else ");
					elseStatement.subgenerate();
				}
				break;

			default:
				missingMethod("compile("+pass+")");
				break;
		}
	}

    /**
     * The number-node counts taken before and after addCondition bracket the entries the condition
     * added. A null or empty-block then branch still gets a state through addStatementState(null).
     * When there is an else branch, fillNumberValues receives that range and processor.nextState
     * as it stands after the then branch, and only then is the else branch processed.
     */
    public void processStatement(FsmClassNode processor) {
        int elseIndex = processor.numberNodeCount();
        processor.addCondition(condition,true);
        int thenIndex = processor.numberNodeCount();
        if (thenStatement != null && 
            !(thenStatement instanceof BlockNode &&
            ((BlockNode)thenStatement).statementCount() == 0))
            thenStatement.processStatement(processor);
        else
            processor.addStatementState(null);
        if (elseStatement != null) {
            processor.fillNumberValues(elseIndex,thenIndex,processor.nextState);
            elseStatement.processStatement(processor);
        }
    }
}
