/*
 * Represents a do-while loop whose body runs before its condition is tested. `compile` visits both
 * children in phases 3 and 4, requires a boolean condition in phase 4, and prints `do … while
 * (…);` in phase 5. `processStatement` lowers the body inside a break scope, then adds the
 * condition test and resolves breaks against the loop's level.
 */
package aos.jack.jac.compile;

public class DoWhileNode extends StatementNode {

public ExpressionNode condition;
public StatementNode body;
    /**
     * cloneOrigin points at this node only while the copy is being constructed; the children are
     * then cloned into the copy, or replaced in place when `blsahC` is false.
     */
    public ParseTreeNode defCloneNode(NodeCloner lc, boolean blsahC) {
        DoWhileNode tmp = this;
        if (blsahC) {
            // cloneOrigin is set only for the duration of the constructor call and is cleared
            // afterwards.
            ParseTreeNode.cloneOrigin = this;
            tmp = new DoWhileNode(body,condition);
            ParseTreeNode.cloneOrigin = null;
        }
        tmp.condition =
            (ExpressionNode)lc.cloneNode(condition,blsahC);
        tmp.body =
            (StatementNode)lc.cloneNode(body,blsahC);
        return tmp;
    }
    /**
     * The body comes first and the condition second, in reverse of the field order.
     */
    public DoWhileNode(Object o,Object o0) {
        super();
        condition = (ExpressionNode)o0;
        body = (StatementNode)o;
    }

    protected void propagateRoot(SourceFileWrapper f, ParseTreeNode p) {
	sourceFile = f;
	parent = p;
        condition.propagateRoot(f,this);
        body.propagateRoot(f,this);
    }

    protected void compile(int phase) {
        switch (phase) {
	case 3:
	    condition.compile(phase);
	    body.compile(phase);
	    break;
	case 4:
	    condition.compile(phase);
	    body.compile(phase);
            // Both children are compiled before the check, so the condition's type is known by
            // now.
            if (!condition.isBoolean()) {
		condition.error("The condition must be a boolean expression");
		return;
	    }
	    break;
	case 5:
            print("do ");
	    body.dogenerate();
            print(" while (");
            condition.compile(phase);
            printLine(");");
            break;
	default:
	    missingMethod("compile(" + phase + ")");
	}
    }
    /**
     * An unlabelled break targets this loop's level, and a labelled one is passed up to the
     * parent; -1 means no enclosing node was found.
     */
    protected int findBreakLevel(String name) {
	if (name == null)
	    return loopLevel;
	else if (parent == null)
	    return -1;
	else
	    return parent.findBreakLevel(name);
    }
    /**
     * An unlabelled name yields one level above loopLevel, while labelled names follow the same
     * parent chain as findBreakLevel.
     */
    protected int findLevel(String name) {
	if (name == null)
	    return loopLevel + 1;
	else if (parent == null)
	    return -1;
	else
	    return parent.findLevel(name);
    }
    

    public void processStatement(FsmClassNode s) {
	// Both locals capture the same next state: one is handed to exitBreakScope and the other is
	// the target for number values and resolved breaks after the condition.
	int enclosingScope = s.nextState;
	int savedScope = s.nextState;

	int scope = s.linkCount();
	int bjEntry = s.numberNodeCount();
	loopLevel = s.enterBreakScope();
	if (body != null)
	    body.processStatement(s);
	s.exitBreakScope(this, bjEntry, scope, savedScope);

	// The condition is added only after the body's scope closes, and it starts from the state
	// recorded before the body ran.
	s.fillFrom(bjEntry);
	s.addCondition(condition, false);
	s.fillNumberValuesFrom(bjEntry, enclosingScope);

	s.resolveBreaks(loopLevel, enclosingScope);

    }

    int loopLevel;

}
