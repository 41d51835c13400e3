/*
 * Expression node for a float literal, keeping the number as a Float in value and reporting it
 * through getValue; name is set to the word float.
 */
package aos.jack.jac.compile;

public class FloatNode extends ExpressionNode {
    Float value;

    /**
     * Deep cloning creates a new node from the same Float, then copies expression state from this
     * node.
     */
    public ParseTreeNode defCloneNode(NodeCloner cloner, boolean deep){
        ExpressionNode en = this;
        if(deep){
          ParseTreeNode.cloneOrigin = this;
          en = new FloatNode(this.value);
          ParseTreeNode.cloneOrigin = null;
        }
        en.copyExpression(this);
        en.doDefCloneNode(cloner, deep);
        return en;
    }


    public FloatNode(Object node) {
        value = (Float) node;
        name = "float";
        throw new Error("CALLING FLOAT");
    }

    protected void propagateRoot(SourceFileWrapper sfw, ParseTreeNode parent) {
        sourceFile = sfw;
        this.parent = parent;
    }

    /**
     * Boxes the primitive and delegates to the Object constructor.
     */
    public FloatNode(float value) {
        this(new Float(value));
    }

    public Object getValue() {
        return value;
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof NumberNode)) return false;
        return name.equals(((NumberNode) obj).name);
    }

    protected void compile(int command) {
        switch (command) {
            case 4:
                verifyType();
                break;
            default:
        }
        throw new Error("CALLING FLOAT");
    }
}
