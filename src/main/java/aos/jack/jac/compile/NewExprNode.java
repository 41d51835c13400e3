package aos.jack.jac.compile;

/**
 * A parenthesised expression "( expr )". It has the type and the constant value of the
 * expression inside.
 */
public class NewExprNode extends ExpressionNode {
  ExpressionNode expression;

  public NewExprNode(Object expr) {
    expression = (ExpressionNode) expr;
  }

  public ParseTreeNode defCloneNode(NodeCloner cloner,boolean deep) {
    NewExprNode retVal = this;
    if (deep) {
      ParseTreeNode.cloneOrigin = this;
      // cloneOrigin names this node only while the copy is constructed.
      retVal = new NewExprNode(expression);
      ParseTreeNode.cloneOrigin = null;
    }
    retVal.expression = (ExpressionNode) cloner.cloneNode(retVal.expression,deep);
    retVal.copyExpression(this);
    retVal.doDefCloneNode(cloner,deep);
    return retVal;
  }

  void report(int indent) {
    printTree(indent,"NewExprNode");
    if (expression != null) expression.report(indent + 2);
    printTree(indent,"----");
  }

  protected void propagateRoot(SourceFileWrapper sfw,ParseTreeNode parent) {
    sourceFile = sfw;
    this.parent = parent;
    expression.propagateRoot(sfw,this);
  }

  void resolveType(ParseTreeNode env) {
    expression.resolveType(this);
    type = expression.type;
  }

  protected void compile(int phase) {
    switch (phase) {
      case 3:
        expression.compile(phase);
        return;
      case 4:
        expression.compile(phase);
        // The type is taken again after phase 4, because compiling the inner expression may settle
        // its type.
        type = expression.type;
        verifyType();
        return;
      case 5:
        print("(");
        expression.compile(phase);
        print(")");
        return;
      default:
        // Only phases 3 to 5 are handled; any other phase goes to missingMethod.
        missingMethod("compile(" + phase + ")");
    }
  }

  // A condition in parentheses, such as a query joined with && or ||, is the condition inside.
  public void processCondition(GeneratorContainer gen, boolean sense) {
    expression.processCondition(gen, sense);
    // The type is copied after the condition is processed, since processing may set the inner
    // type.
    type = expression.type;
  }

  int genIndex(GeneratorContainer gen, boolean sense) {
    return expression.genIndex(gen, sense);
  }

  public Object getValue() {
    return expression.getValue();
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof NewExprNode)) return false;
    // Equal to another parenthesised node whose inner expression is equal, never to the bare inner
    // expression.
    return expression.equals(((NewExprNode) obj).expression);
  }
}
