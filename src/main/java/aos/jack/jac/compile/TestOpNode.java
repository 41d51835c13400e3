/*
 * Models the conditional operator, whose condition may be a boolean or a cursor. processCondition
 * records a generator index for a cursor condition. That index then changes both the boolean check
 * in resolveType and the code that pass 5 prints. The result type is the more general of the two
 * branch types.
 */
package aos.jack.jac.compile;

public class TestOpNode extends ExpressionNode {
  
  ExpressionNode condition;
  ExpressionNode trueExpr;
  ExpressionNode falseExpr;

  /** Default clone node - see ParseTreeNode for details.
    */
  public ParseTreeNode defCloneNode(NodeCloner ctx, boolean owner) {
    TestOpNode o = this;
    if (owner) {
      ParseTreeNode.cloneOrigin = this;
      o = new TestOpNode(condition, trueExpr, falseExpr);
      ParseTreeNode.cloneOrigin = null;
    }
    o.condition = (ExpressionNode) ctx.cloneNode(o.condition, owner);
    o.trueExpr = (ExpressionNode) ctx.cloneNode(o.trueExpr, owner);
    o.falseExpr = (ExpressionNode) ctx.cloneNode(o.falseExpr, owner);
    o.copyExpression(this);
    o.doDefCloneNode(ctx, owner);
    return o;
  }

  public TestOpNode(Object _condition, Object _trueExpr, Object _falseExpr) {
    this.name = "test";
    condition = (ExpressionNode) _condition;
    trueExpr = (ExpressionNode) _trueExpr;
    falseExpr = (ExpressionNode) _falseExpr;
  }
  
  /*===================================================*/
  protected void propagateRoot(SourceFileWrapper root, ParseTreeNode parent) {
    sourceFile = root;
    this.parent = parent;
    // All three operands must be non-null here, unlike in visitType, which checks each.
    condition.propagateRoot(root, this);
    trueExpr.propagateRoot(root, this);
    falseExpr.propagateRoot(root, this);
  }
  
  
  void resolveType(ParseTreeNode context) {
    TestOpNode oo = this;
    condition.resolveType(oo);
    trueExpr.resolveType(oo);
    falseExpr.resolveType(oo);
    // The boolean check is skipped once processCondition has set cursorIndex, because a cursor
    // condition is accepted there.
    if (cursorIndex == -1 && !condition.isBoolean()) {
      error("Boolean expression required");
      return;
    }
    computeResultType();
  }
  
  protected void compile(int pass) {
    switch (pass) {
      case 3: // collect declarations
        condition.compile (pass);
        trueExpr.compile (pass);
        falseExpr.compile (pass);
        break;
      case 4: 
        // resolve class names
        resolveType(this);
        break;
      case 5:
        if (cursorIndex == -1) {
          condition.compile (pass);
        } else {
          // For a cursor condition, the condition is printed as a call to genCursor with the
          // stored index, followed by next().
          print("genCursor( " + cursorIndex + ").next()");
        }
        print("?");
        trueExpr.compile (pass);
        print(":");
        falseExpr.compile (pass);
        break;
      default: missingMethod("compile(" + pass + ")");
    }
  }
  
  /** Determines the result type from the two branch types.
    */
  private void computeResultType() {
    // If either branch has no type yet, type stays unset and verifyType is not called.
    if (trueExpr.type == null || falseExpr.type == null) return;
    // Picks the branch type that the other derives from: with a true branch of a subclass type and
    // a false branch of its base type, the result is the base type.
    if (trueExpr.type.derivedFrom(falseExpr.type)) {
      type = newTypeRef(falseExpr.type);
    } else if (falseExpr.type.derivedFrom(trueExpr.type)) {
      type = newTypeRef(trueExpr.type);
    } else {
      error("Incompatible types");
    }
    verifyType();
  }
  
  /**
   * Minus one means there is no cursor condition; processCondition sets it to the index that
   * genIndex returns.
   */
  private int cursorIndex = -1;
  
  public void processCondition (GeneratorContainer container,
                     boolean flag) {
    // All three operands are processed with flag true, whatever flag was passed in.
    condition.processCondition (container, true);
    trueExpr.processCondition (container, true);
    falseExpr.processCondition (container, true);
    if (condition.isCursor()) {
      cursorIndex = condition.genIndex(container, true);
    } else if (!condition.isBoolean()) {
      condition.error("Incorrect condition type: must be boolean or Cursor");
    }
    computeResultType();
  } 
  
  public void visitType(TypeNode _strategy, int _pos, boolean fixed) {
    if (condition != null) condition.visitType(_strategy, _pos, fixed);
    if (trueExpr != null) trueExpr.visitType(_strategy, _pos, fixed);
    if (falseExpr != null) falseExpr.visitType(_strategy, _pos, fixed);
  }

}
