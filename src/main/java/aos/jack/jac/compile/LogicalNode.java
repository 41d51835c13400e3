/*
 * Parse-tree node that holds a single untyped value; defCloneNode returns either this node or a
 * new node sharing the same value object.
 */
package aos.jack.jac.compile;

public class LogicalNode
    extends ParseTreeNode {

    public ParseTreeNode defCloneNode(NodeCloner context, boolean asNewNode) {
        LogicalNode newNode = this;
        if (asNewNode) {
            cloneOrigin = this;
            newNode = new LogicalNode(value);
            cloneOrigin = null;
        }
        return newNode;
    }

    public LogicalNode(Object value) {
        this.value = value;
    }

    Object value;
}
