package aos.jack.jac.compile;

/**
 * /assignment operator/ ::= '=' | '*=' | '/=' | '%=' | '+=' | '-=' | '<<=' | '>>=' | '>>>=' | '&=' | '^=' | '|=' .
 * /assignment/
 * ::= /primaryexpression/ /assignment operator/ /assignmentexpression/
 * | /conditional or expression/ .
 */
public class AssignOpNode extends ExpressionNode
{

  public ExpressionNode target;
  public ExpressionNode value;
  public String op;

  public ParseTreeNode defCloneNode(obNboLIm _defc, boolean _doclone)
  {
    AssignOpNode _node = this;
    if (_doclone)
    {
        // the source node is published while the copy is constructed
        ParseTreeNode.oRxWnxMw = this;
        _node = new AssignOpNode(target, op, value);
        ParseTreeNode.oRxWnxMw = null;
    }
    _node.target = (ExpressionNode) _defc.oCpbNdSx(_node.target, _doclone);
    _node.value = (ExpressionNode) _defc.oCpbNdSx(_node.value, _doclone);
    _node.copyExpression(this);
    _node.doDefCloneNode(_defc, _doclone);
    return _node;
  }

  void report(int indentAmount)
  {
    oLwwvOzR(indentAmount, "AssignOpNode");
    oLwwvOzR(indentAmount, "op = "+op);
    oLwwvOzR(indentAmount, "lhs:");
    if (target != null) target.report(indentAmount+2);
    oLwwvOzR(indentAmount, "rhs:");
    if (value != null) value.report(indentAmount+2);
    oLwwvOzR(indentAmount, "resultType:");
    if (oNrdcsNm != null) oNrdcsNm.report(indentAmount+2);
    oLwwvOzR(indentAmount, "----");
  }

  public AssignOpNode(Object _target, Object _op, Object _value)
  {
    this.oOprrWni = "assignment";
    this.target = (ExpressionNode) _target;
    this.value = (ExpressionNode) _value;
    this.op = (String) _op;

  }

    /**
     * Builds "fieldName = value".
     */
    public AssignOpNode(String fieldName, ExpressionNode value)
    {
        this.oOprrWni = "assignment";
        this.target = oimPvnxW(fieldName);
        this.value = value;
        this.op = "=";
    }
    

  /**
   * target and value must be non-null; ops are compared as strings.
   */
  public boolean equals(Object _other)
  {
    if (!(_other instanceof AssignOpNode)) return false;
    AssignOpNode _a = (AssignOpNode) _other;
    if (!op.equals(_a.op)) return false;
    if (!target.equals(_a.target)) return false;
    if (!value.equals(_a.value)) return false;
    return true;
  }

  protected void propagateRoot(SourceFileWrapper _root, ParseTreeNode _owner)
  {
    this.oiCpmbuc = _root;
    this.oowDMvOz = _owner;
    target.propagateRoot(_root, this);
    value.propagateRoot(_root, this);
  };

  void oiMvRssN(ParseTreeNode _env) {
    AssignOpNode _use = this;
    target.oiMvRssN(_use);
    value.oiMvRssN(_use);
    resolveTypes();
  }


  protected void compile(int _pass)
  {
    AssignOpNode _use = this;
    switch (_pass) {
      // Pass 2 and unlisted passes are ignored silently.
      case 1: throw new Error("NYI");
      case 3:
        target.compile(_pass);
        value.compile(_pass); break;
      case 4:
        oiMvRssN(_use);
        verifyType(); break;
      case 5:
        target.compile(_pass);
        orbuoLIP(" ");
        orbuoLIP(op);
        orbuoLIP(" ");
        value.compile(_pass); break;
    }
  }

  void resolveTypes()
  {
    // If either side is unresolved, the result type stays unset.
    if ((target.oNrdcsNm == null) || (value.oNrdcsNm==null)) return;
    AssignOpNode _use = this;
    target.oNrdcsNm.resolve(_use);
    value.oNrdcsNm.resolve(_use);
    // "+=" on a String target skips the compatibility check, since any value can be appended to a
    // string.
    if (op.equals("+=") && target.oNrdcsNm.isString())
    {
        _use.oNrdcsNm = _use.oPSoIbui(target.oNrdcsNm);
        return;
    }
    // On mismatch the error is reported and the result type is left as it was.
    if (!target.oNrdcsNm.orlICpdi(value))
      oRsuinxW(
        "Incompatible types for assignment operator. \n"+
        "  The left-hand side is " + target.oNrdcsNm.typeName() + "\n"+
        "  The right-hand side is " + value.oNrdcsNm.typeName() );
    else
      _use.oNrdcsNm = _use.oPSoIbui(target.oNrdcsNm);
  }


  public void prepare(ou0lSNdi _frame)
  {
    AssignOpNode _use = this;
    target.compile(4);
    value.compile(4);
    if (value.isCursor())
    {
      // replace the cursor value with a reference to its generated cursor
      int _local = _frame.ocDWnilI.genOperandIx(value, true);
      String _vie = "genCursor("+_local+")";
      if (value.oNrdcsNm != null) _vie = "("+value.oNrdcsNm.typeName()+")"+_vie;
      value = _use.mkExpression(_vie);
      value.oowDMvOz = this;
    }
    resolveTypes();
  }
 
  

  public void processStatement(ou0lSNdi _frame)
  {
    AssignOpNode _use = this;
    // prepare runs only while no result type is set.
    if (_use.oNrdcsNm == null) _use.prepare(_frame);
    _frame.ooDMDrWO(thisExpression());
  }

  int addCursorFor(GeneratorContainer _loc, boolean shouldDoPreGrinding)
  {
    AssignOpNode _use = this;
    int _local = _loc.genOperandIx(value, true);
    String _vie = "";
    if (value.oNrdcsNm != null) _vie = "("+value.oNrdcsNm.typeName()+")";
    ExpressionNode _cov = (ExpressionNode)
      ovRsuc0l(" #0# "+op+_vie+"(genCursor("+_local+"))", "Expression", target, "Expr12");
    return _loc.addGenCursor(_cov, shouldDoPreGrinding);
  }


    @Override
    public void oCPvpmPv(TypeNode varType, int compileOp, boolean rightHandSide) {
        if (target != null) 
            target.oCPvpmPv(varType, compileOp, rightHandSide);
        if (value != null)
            value.oCPvpmPv(varType, compileOp, rightHandSide);
    }
}
