package aos.jack.jac.compile;

/**
 * Array access "a[i][j]": an array expression with one or more indices. Each index takes one
 * dimension off the array's type.
 */
public class IndexedNode extends ExpressionNode {
  ExpressionNode array;
  ExpressionNode[] indices;

  // index is one index expression or an array of them.
  public IndexedNode(Object expr,Object index) {
    array = (ExpressionNode) expr;
    // Takes either a single index or an array of them. For example, a[i][j] gives {i, j}.
    if (index instanceof Object[]) {
      Object[] all = (Object[]) index;
      for (int i = 0; i < all.length; i++) addIndex((ExpressionNode) all[i]);
    } else if (index != null) {
      addIndex((ExpressionNode) index);
    }
  }

  public int addIndex(ExpressionNode index) {
    // Grows the array by one for each index and returns the new index's position, e.g. 0 for the
    // first.
    int n = (indices == null) ? 0 : indices.length;
    ExpressionNode[] tmp = new ExpressionNode[n + 1];
    for (int i = 0; i < n; i++) tmp[i] = indices[i];
    tmp[n] = index;
    indices = tmp;
    return n;
  }

  public ParseTreeNode defCloneNode(NodeCloner cloner,boolean deep) {
    IndexedNode retVal = this;
    if (deep) {
      // cloneOrigin is set only while the copy is constructed.
      ParseTreeNode.cloneOrigin = this;
      // indices is an Object[], so the constructor copies it into a new array. The entries still
      // belong to this node until the loop below replaces them with clones.
      retVal = new IndexedNode(array,indices);
      ParseTreeNode.cloneOrigin = null;
    }
    retVal.array = (ExpressionNode) cloner.cloneNode(retVal.array,deep);
    for (int i = 0; i < (retVal.indices == null ? 0 : retVal.indices.length); i++)
      retVal.indices[i] = (ExpressionNode) cloner.cloneNode(retVal.indices[i],deep);
    retVal.copyExpression(this);
    retVal.doDefCloneNode(cloner,deep);
    return retVal;
  }

  void report(int indent) {
    printTree(indent,"IndexedNode");
    if (array != null) array.report(indent + 2);
    for (int i = 0; i < (indices == null ? 0 : indices.length); i++) indices[i].report(indent + 2);
    printTree(indent,"----");
  }

  protected void propagateRoot(SourceFileWrapper sfw,ParseTreeNode parent) {
    sourceFile = sfw;
    this.parent = parent;
    array.propagateRoot(sfw,this);
    for (int i = 0; i < (indices == null ? 0 : indices.length); i++)
      indices[i].propagateRoot(sfw,this);
  }

  // The element type: the array's type less one dimension per index. The array and the indices
  // are resolved first, as an operator resolves its operands by resolveType alone.
  void resolveType(ParseTreeNode env) {
    int n = (indices == null) ? 0 : indices.length;
    // Resolving runs phase 4 on each child, so phase 3 must already have run on them.
    array.compile(4);
    for (int i = 0; i < n; i++) {
      indices[i].compile(4);
      // An index must be an integral value (int or narrower).
      if (indices[i].type != null &&
          !"int".equals(TypeRefNode.promotedType(indices[i].type.typeName(),"int")))
        indices[i].error("Array index must be an int");
    }
    TypeRefNode at = array.type;
    // Without a resolved array type, no element type is set.
    if (at == null) return;
    // More indices than dimensions is an error, e.g. two indices on an int[].
    if (at.arity < n) {
      error("Array required, but " + at.asString() + " found");
      return;
    }
    // For example, int[][] with one index gives int[]: arity 2 - 1 = 1.
    type = newTypeRef(at);
    type.arity = at.arity - n;
    type.propagateRoot(sourceFile,this);
  }

  protected void compile(int phase) {
    int n = (indices == null) ? 0 : indices.length;
    switch (phase) {
      case 3:
        array.compile(phase);
        for (int i = 0; i < n; i++) indices[i].compile(phase);
        return;
      case 4:
        resolveType(this);
        verifyType();
        return;
      case 5:
        array.compile(phase);
        // Each index is printed in brackets after the array.
        for (int i = 0; i < n; i++) {
          print("[");
          indices[i].compile(phase);
          print("]");
        }
        return;
      default:
        missingMethod("compile(" + phase + ")");
    }
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof IndexedNode)) return false;
    IndexedNode alt = (IndexedNode) obj;
    int n = (indices == null) ? 0 : indices.length;
    // Two nodes are equal when the arrays are equal and every index is equal, in order.
    if (!array.equals(alt.array) || n != ((alt.indices == null) ? 0 : alt.indices.length)) return false;
    for (int i = 0; i < n; i++)
      if (!indices[i].equals(alt.indices[i])) return false;
    return true;
  }
}
