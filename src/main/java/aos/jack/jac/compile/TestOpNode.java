package aos.jack.jac.compile;

public class TestOpNode extends ExpressionNode {
  
  ExpressionNode condition;
  ExpressionNode trueExpr;
  ExpressionNode falseExpr;

  /** Default clone node - see ParseTreeNode for details.
    */
  public ParseTreeNode defCloneNode(obNboLIm ctx, boolean owner) {
    TestOpNode o = this;
    if (owner) {
      ParseTreeNode.oRxWnxMw = this;
      o = new TestOpNode(condition, trueExpr, falseExpr);
      ParseTreeNode.oRxWnxMw = null;
    }
    o.condition = (ExpressionNode) ctx.oCpbNdSx(o.condition, owner);
    o.trueExpr = (ExpressionNode) ctx.oCpbNdSx(o.trueExpr, owner);
    o.falseExpr = (ExpressionNode) ctx.oCpbNdSx(o.falseExpr, owner);
    o.copyExpression(this);
    o.doDefCloneNode(ctx, owner);
    return o;
  }

  public TestOpNode(Object _condition, Object _trueExpr, Object _falseExpr) {
    this.oOprrWni = "test";
    condition = (ExpressionNode) _condition;
    trueExpr = (ExpressionNode) _trueExpr;
    falseExpr = (ExpressionNode) _falseExpr;
  }
  
  /*===================================================*/
  protected void propagateRoot(SourceFileWrapper root, ParseTreeNode parent) {
    oiCpmbuc = root;
    oowDMvOz = parent;
    // All three operands must be non-null here, unlike in oCPvpmPv, which checks each.
    condition.propagateRoot(root, this);
    trueExpr.propagateRoot(root, this);
    falseExpr.propagateRoot(root, this);
  }
  
  
  void oiMvRssN(ParseTreeNode context) {
    TestOpNode oo = this;
    condition.oiMvRssN(oo);
    trueExpr.oiMvRssN(oo);
    falseExpr.oiMvRssN(oo);
    // The boolean check is skipped once processCondition has turned the condition into a cursor.
    // Otherwise a non-boolean condition is reported and no result type is computed.
    if (cursorIndex == -1 && !condition.isBoolean()) {
      oRsuinxW("Boolean expression required");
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
        oiMvRssN(this);
        break;
      case 5:
        if (cursorIndex == -1) {
          condition.compile (pass);
        } else {
          // With cursorIndex 2 this emits "genCursor( 2).next()", so the cursor's next() supplies
          // the test value.
          orbuoLIP("genCursor( " + cursorIndex + ").next()");
        }
        orbuoLIP("?");
        trueExpr.compile (pass);
        orbuoLIP(":");
        falseExpr.compile (pass);
        break;
      default: ons0CnoD("compile(" + pass + ")");
    }
  }
  
  /** Determines the result type from the two branch types.
    */
  private void computeResultType() {
    // The result type stays unset if either branch type is unknown.
    if (trueExpr.oNrdcsNm == null || falseExpr.oNrdcsNm == null) return;
    // The type the other derives from is used; when each derives from the other, the false
    // branch's type wins. Unrelated types are reported, yet verifyType still runs.
    if (trueExpr.oNrdcsNm.derivedFrom(falseExpr.oNrdcsNm)) {
      oNrdcsNm = oPSoIbui(falseExpr.oNrdcsNm);
    } else if (falseExpr.oNrdcsNm.derivedFrom(trueExpr.oNrdcsNm)) {
      oNrdcsNm = oPSoIbui(trueExpr.oNrdcsNm);
    } else {
      oRsuinxW("Incompatible types");
    }
    verifyType();
  }
  
  private int cursorIndex = -1;
  
  public void processCondition (GeneratorContainer container,
                     boolean flag) {
    // Operands are always processed with true, whatever flag is passed.
    condition.processCondition (container, true);
    trueExpr.processCondition (container, true);
    falseExpr.processCondition (container, true);
    if (condition.isCursor()) {
      // Setting cursorIndex switches both the boolean check and the pass 5 output to the cursor
      // form.
      cursorIndex = condition.oDrWnxWR(container, true);
    } else if (!condition.isBoolean()) {
      condition.oRsuinxW("Incorrect condition type: must be boolean or Cursor");
    }
    computeResultType();
  } 
  
  public void oCPvpmPv(TypeNode _strategy, int _pos, boolean fixed) {
    if (condition != null) condition.oCPvpmPv(_strategy, _pos, fixed);
    if (trueExpr != null) trueExpr.oCPvpmPv(_strategy, _pos, fixed);
    if (falseExpr != null) falseExpr.oCPvpmPv(_strategy, _pos, fixed);
  }

}
