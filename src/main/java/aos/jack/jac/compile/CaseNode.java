/*
 * Models one case or default arm of a switch: an optional constant expression and a block of
 * statements. An arm generated for a state machine also keeps the FsmClassNode and level used to
 * look up locals. Phases 3 and 4 compile the expression and body, and phase 4 also checks the
 * label's type against the enclosing switch selector. Phase 5 prints the arm as Java text.
 * Statements are appended or inserted while the arm is built.
 */
package aos.jack.jac.compile;

public class CaseNode extends ParseTreeNode {
    public ExpressionNode expression; //null indicates a default here rather than case
    public BlockNode body;

    //Control structure context variables
    FsmClassNode scope;
    /**
     * Level passed to scope.findLocal when resolving names in this arm.
     */
    int scopeLevel;

    //set to true to print a trace comment before the case label
    boolean traceCase = false;

    String label;

    /**
     * Body and scope go through the cloner in both modes; the expression object is handed to the
     * new node as is.
     */
    public ParseTreeNode defCloneNode(NodeCloner cloner, boolean deep){
        CaseNode retVal = this;
        if(deep){
          ParseTreeNode.cloneOrigin = this;
          retVal = new CaseNode(expression);
          ParseTreeNode.cloneOrigin = null;
          retVal.body = body;
          retVal.scope = scope;
          retVal.label = label;
          retVal.scopeLevel = scopeLevel;
          retVal.traceCase = traceCase;
        }
        retVal.body = (BlockNode)cloner.cloneNode(retVal.body, deep);
        retVal.scope = (FsmClassNode)cloner.cloneNode(retVal.scope, deep);
        return retVal;
    }



    public CaseNode(Object expression) {
        this.expression = (ExpressionNode) expression;
        traceCase = false;
    }

    public CaseNode(int caseValue) {
        this.expression = new NumberNode(Integer.toString(caseValue));
        traceCase = false;
    }

    protected void propagateRoot(SourceFileWrapper sfw, ParseTreeNode parent) {
        sourceFile = sfw;
        this.parent = parent;
        if (expression != null) expression.propagateRoot(sfw, this);
        if (body != null) body.propagateRoot(sfw, this);
    }

    // Inserts at the top of the body or just before its last two statements
    public void insertStatement(StatementNode san, boolean atTop){
        if(atTop){
            body.insertStatement(san, 0);
        }  else {
            // For example, with five statements the new one goes to index 3; with fewer than two
            // statements the index is negative.
            body.insertStatement(san, body.statements.length - 2);
        }
    }

    public int addStatement(StatementNode sn) {
        // Returns the statement count before the add; a null statement changes nothing and just
        // reports the count.
        int rv = body == null ? 0 : body.statementCount();
        if (sn != null) {
            if (body == null) {
                // The first statement creates the body.
                body = createLicFromStatement(sn);
            } else {
                body.addStatement(sn);
            }
        }
        return rv;
    }

    // Symboltable management functions
    void setScope(FsmClassNode scope, int level) {
        this.scope = scope;
        this.scopeLevel = level;
    }

    ParseTreeNode findVariable(String id) {
        if (scope != null) {
            // Locals of the state-machine scope at this arm's level take priority over anything
            // found up the parent chain.
            ParseTreeNode value = scope.findLocal(scopeLevel, id);
            if (value != null) return value;
        }
        return parent.findVariable(id);
    }

    protected void compile(int cmd) {
        switch (cmd) {
            case 3:
                if (expression != null) {
                    expression.compile(cmd);
                }
                if (body != null) {
                    body.compile(cmd);
                }
                break;
            case 4:
                if (expression != null) {
                    expression.compile(cmd);
                }
                if (body != null) {
                    body.compile(cmd);
                }
                //Check if type compatible with switch expression
                if (expression == null || expression.type == null) {
                    return;
                }
                // The parent is taken to be the SwitchNode; a default arm or an untyped label has
                // already returned above.
                SwitchNode switchNode = (SwitchNode) parent;
                if (switchNode != null) {
                    if (switchNode.selector.type == null) {
                        return;
                    }
                    // The selector's type must derive from the label's type, else the label is
                    // reported as incompatible.
                    if (!switchNode.selector.type.derivedFrom(expression.type)) {
                        expression.error("Incompatible with switch expression");
                        return;
                    }
                }
                break;
            case 5:
                if (expression == null) {
                    print("default");
                } else {
                    // The trace comment shows lineCount in brackets followed by the source line,
                    // if any.
                    if (traceCase) {
                        print("//* (");
                        print(lineCount);
                        print(") ");
                        if (line != null) print(line);
                        println();
                    }
                    print("case ");
                    expression.compile(cmd);
                }
                printLine(": ");
                if (body != null) {
                    body.compile(cmd);
                }
                break;
            default:
                missingMethod("compile( " + cmd + " )");
        }
    }
}
