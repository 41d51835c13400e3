package aos.jack.jac.compile;

/**
 * A node representing a statement label
 */
public class LabelNode
    extends StatementNode {

    /**
     * The copy starts out sharing the original statement. Both branches then take the statement
     * from context.cloneNode.
     */
    public ParseTreeNode defCloneNode(NodeCloner context, boolean asNewNode) {
        LabelNode newNode = this;
        if (asNewNode) {
            cloneOrigin = this;
            newNode = new LabelNode(label, statement);
            cloneOrigin = null;
        }
        newNode.statement = (StatementNode)context.cloneNode(statement, asNewNode);
        return newNode;
    }

    /**
     * Construct a new label node.
     * @param label  String value of the label
     * @param statement  StatementNode
     */
    public LabelNode(Object label, Object statement) {
        this.label = (String)label;
        this.statement = (StatementNode)statement;
    }

    /**
     * Records the source file and parent, then passes this label down as the labelled statement's
     * parent.
     */
    protected void propagateRoot(SourceFileWrapper parseFile, ParseTreeNode parent) {
        sourceFile = parseFile;
        this.parent = parent;

        if (statement != null)
            statement.propagateRoot(parseFile, this);
    }


    /**
     * Return the depth of this label from <code>name</code>.
     * 
     * @param name a label, or null
     * @return  returns the depth if found or -1 otherwise.
     */
    protected int findBreakLevel(String name) {
        // With no parent there is nothing enclosing to search, so the result is -1.
        if (parent == null)
            return -1;

        if (name != null && name.equals(label))
            return statement.findBreakLevel(null);

        return parent.findBreakLevel(name);
    }

    /**
     * Return the depth of this label from <code>name</code>.
     * 
     * @param name a label, or null
     * @return  returns the depth if found or -1 otherwise.
     */
    protected int findLevel(String name) {
        if (parent == null)
            return -1;

        if (name != null && name.equals(label))
            return statement.findLevel(null);

        return parent.findLevel(name);
    }


    /**
     * Visiting goes straight to the labelled statement, and the label itself is not visited.
     */
    public void processStatement(FsmClassNode visitor) {
        statement.processStatement(visitor);
    }

    public String getLabel() {
        return label;
    }
    
    protected void compile(int pass){
        switch (pass){
            case 3:
            case 4:
                if (statement != null)
                    statement.compile(pass);
                break;

            // Prints "label:" on its own line. A missing statement becomes an empty statement ";".
            // An expression statement is followed by ";".
            case 5:
                printLine(label + ":");
                if (statement != null){
                    statement.compile(pass);
                    if( statement instanceof ExpressionNode )
                        printLine(";");
                }
                else
                    printLine(";");
                break;

            // Any pass other than 3, 4 or 5 is reported as an internal error.
            default:
                missingMethod("compile(" + pass + ")");
                break;
        }
    }

    String label;
    public StatementNode statement;
}
