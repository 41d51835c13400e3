/*
 * Represents a character literal whose text between the quotes is kept in name. It is typed as
 * char once, in phase 4, and printed back inside single quotes in phase 5; other phases do
 * nothing.
 */
package aos.jack.jac.compile;

public class CharNode extends ExpressionNode {
    char value;

    public ParseTreeNode defCloneNode(NodeCloner cloner, boolean deep){
        CharNode retVal = this;
        if(deep){
          ParseTreeNode.cloneOrigin = this;
          retVal = new CharNode(this.name);
          retVal.value = this.value;
          ParseTreeNode.cloneOrigin = null;
        }
        retVal.copyExpression(this);
        retVal.doDefCloneNode(cloner, deep);
        return retVal;
    }



    protected void propagateRoot(SourceFileWrapper sfw, ParseTreeNode parent) {
        sourceFile = sfw;
        this.parent = parent;
    }

    public CharNode(Object node) {
        name = (String) node;
    }

    /**
     * Equality compares the literal text, so two different spellings of the same character count
     * as different.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CharNode)) return false;
        return name.equals(((CharNode) obj).name);
    }

    void resolveType(ParseTreeNode trn) {
        // The type is built only once; later calls keep the first TypeRefNode.
        if (type != null) return;
        type = newTypeRef("char", true);
    }

    protected void compile(int phase) {
        switch (phase) {
            case 4:
                resolveType(this);
                verifyType();
                return;
            case 5:
                print("'" + name + "'");
                return;
            default:
                return;
        }
    }
}
