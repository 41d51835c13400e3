package aos.jack.jac.compile;

/**
 * Holds a single value. A clone made as a new node shares the same value object.
 */
public class LogicalNode
    extends ParseTreeNode {

    public ParseTreeNode defCloneNode(CloneContext context, boolean asNewNode) {
        LogicalNode newNode = this;
        if (asNewNode) {
            cloningFrom = this;
            newNode = new LogicalNode(value);
            cloningFrom = null;
        }
        return newNode;
    }

    public LogicalNode(Object value) {
        this.value = value;
    }

    Object value;
}
