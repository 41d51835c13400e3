package aos.jack.jac.compile;

/**
 * "expr instanceof Type". The type is resolved in phase 3; the result is boolean.
 */
public class InstanceofNode extends ExpressionNode {
  ExpressionNode expression;
  TypeRefNode checkType;

  public InstanceofNode(Object expr,Object type) {
    expression = (ExpressionNode) expr;
    // A type that is not yet a TypeRefNode is wrapped with arity 0.
    checkType = (type instanceof TypeRefNode) ? (TypeRefNode) type : new TypeRefNode(type,0);
  }

  public ParseTreeNode defCloneNode(NodeCloner cloner,boolean deep) {
    InstanceofNode retVal = this;
    if (deep) {
      ParseTreeNode.cloneOrigin = this;
      retVal = new InstanceofNode(expression,checkType);
      ParseTreeNode.cloneOrigin = null;
    }
    retVal.expression = (ExpressionNode) cloner.cloneNode(retVal.expression,deep);
    retVal.checkType = (TypeRefNode) cloner.cloneNode(retVal.checkType,deep);
    retVal.copyExpression(this);
    retVal.doDefCloneNode(cloner,deep);
    return retVal;
  }

  void report(int indent) {
    printTree(indent,"InstanceofNode");
    if (expression != null) expression.report(indent + 2);
    if (checkType != null) checkType.report(indent + 2);
    printTree(indent,"----");
  }

  protected void propagateRoot(SourceFileWrapper sfw,ParseTreeNode parent) {
    sourceFile = sfw;
    this.parent = parent;
    expression.propagateRoot(sfw,this);
    checkType.propagateRoot(sfw,this);
  }

  void resolveType(ParseTreeNode env) {
    // Only the operand is resolved; the result is always boolean.
    expression.resolveType(this);
    type = newTypeRef("boolean",true);
  }

  protected void compile(int phase) {
    switch (phase) {
      case 3:
        // The checked type is resolved in phase 3, before phase 4 and printing need it.
        checkType.resolve(this);
        expression.compile(phase);
        return;
      case 4:
        expression.compile(phase);
        // Only reference types can be tested.
        if (expression.type != null && expression.type.scalar && expression.type.arity == 0)
          expression.error("instanceof needs an object, not a " + expression.type.asString());
        type = newTypeRef("boolean",true);
        verifyType();
        return;
      case 5:
        expression.compile(phase);
        print(" instanceof ");
        // The type is printed by its string form as resolved in phase 3.
        print(checkType.asString());
        return;
      default:
        missingMethod("compile(" + phase + ")");
    }
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof InstanceofNode)) return false;
    InstanceofNode alt = (InstanceofNode) obj;
    // Types compare by their printed form, so two nodes that use the same type name are equal.
    return expression.equals(alt.expression) && checkType.asString().equals(alt.checkType.asString());
  }
}
