/*
 * Clones any node by delegating to its defCloneNode, passing null through.
 */
package aos.jack.jac.compile;

public class NodeCloner {
    public static NodeCloner DEFAULT = new NodeCloner();
    public ParseTreeNode cloneNode(ParseTreeNode ptn, boolean deep){
        if(ptn == null) return null;
        return ptn.defCloneNode(this, deep);
    }
}
