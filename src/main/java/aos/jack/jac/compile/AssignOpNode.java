/*
 * Holds an assignment as a target expression, an operator string and a value expression. In the
 * compile passes, pass 3 walks both sides, pass 4 resolves types and checks assignability, and
 * pass 5 prints "target op value". prepare, processStatement and genIndex feed the assignment into
 * an FSM frame. When the right-hand side is a cursor, it is replaced by a cast call to a cursor
 * slot obtained from the frame's generator container. The node's type stays null until
 * resolveTypes succeeds, and processStatement uses that null to decide whether preparation is
 * still needed.
 */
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

  public ParseTreeNode defCloneNode(NodeCloner _defc, boolean _doclone)
  {
    AssignOpNode _node = this;
    if (_doclone)
    {
        // the source node is published while the copy is constructed
        ParseTreeNode.cloneOrigin = this;
        _node = new AssignOpNode(target, op, value);
        ParseTreeNode.cloneOrigin = null;
    }
    // The copy starts out sharing target and value, so both are replaced with the cloner's
    // results.
    _node.target = (ExpressionNode) _defc.cloneNode(_node.target, _doclone);
    _node.value = (ExpressionNode) _defc.cloneNode(_node.value, _doclone);
    _node.copyExpression(this);
    _node.doDefCloneNode(_defc, _doclone);
    return _node;
  }

  void report(int indentAmount)
  {
    printTree(indentAmount, "AssignOpNode");
    printTree(indentAmount, "op = "+op);
    printTree(indentAmount, "lhs:");
    if (target != null) target.report(indentAmount+2);
    printTree(indentAmount, "rhs:");
    if (value != null) value.report(indentAmount+2);
    printTree(indentAmount, "type:");
    if (type != null) type.report(indentAmount+2);
    printTree(indentAmount, "----");
  }

  public AssignOpNode(Object _target, Object _op, Object _value)
  {
    this.name = "assignment";
    this.target = (ExpressionNode) _target;
    this.value = (ExpressionNode) _value;
    this.op = (String) _op;

  }

    /**
     * Builds a plain "=" assignment whose target is a variable named fieldName.
     */
    public AssignOpNode(String fieldName, ExpressionNode value)
    {
        this.name = "assignment";
        this.target = newVariable(fieldName);
        this.value = value;
        this.op = "=";
    }
    

  /**
   * Only op, target and value are compared; the resolved type and other inherited state play no
   * part.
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
    this.sourceFile = _root;
    this.parent = _owner;
    target.propagateRoot(_root, this);
    value.propagateRoot(_root, this);
  };

  void resolveType(ParseTreeNode _env) {
    AssignOpNode _use = this;
    target.resolveType(_use);
    value.resolveType(_use);
    // Both sides are resolved with this node as the environment before resolveTypes compares them.
    resolveTypes();
  }


  protected void compile(int _pass)
  {
    AssignOpNode _use = this;
    switch (_pass) {
      // Pass 1 throws. Passes not listed in the switch do nothing.
      case 1: throw new Error("NYI");
      case 3:
        target.compile(_pass);
        value.compile(_pass); break;
      case 4:
        resolveType(_use);
        verifyType(); break;
      case 5:
        target.compile(_pass);
        print(" ");
        print(op);
        print(" ");
        value.compile(_pass); break;
    }
  }

  void resolveTypes()
  {
    // If either side has no type yet, the node's type stays null.
    if ((target.type == null) || (value.type==null)) return;
    AssignOpNode _use = this;
    target.type.resolve(_use);
    value.type.resolve(_use);
    // String "+=" skips the assignability check, so s += 5 on a String s gets the String type.
    if (op.equals("+=") && target.type.isString())
    {
        _use.type = _use.newTypeRef(target.type);
        return;
    }
    // On a mismatch an error is reported and type stays null. Otherwise the type is a new
    // reference to the target's type.
    if (!target.type.isAssignableFrom(value))
      error(
        "Incompatible types for assignment operator. \n"+
        "  The left-hand side is " + target.type.typeName() + "\n"+
        "  The right-hand side is " + value.type.typeName() );
    else
      _use.type = _use.newTypeRef(target.type);
  }


  public void prepare(FsmClassNode _frame)
  {
    AssignOpNode _use = this;
    // Both sides are resolved through compile(4) first, so value.type is known when the cast
    // prefix is built.
    target.compile(4);
    value.compile(4);
    if (value.isCursor())
    {
      // replace the cursor value with a reference to its generated cursor
      int _local = _frame.generatorContainer.genOperandIx(value, true);
      // For cursor slot 3 and value type Foo, the replacement text is "(Foo)genCursor(3)". With no
      // value type, it is just "genCursor(3)".
      String _vie = "genCursor("+_local+")";
      if (value.type != null) _vie = "("+value.type.typeName()+")"+_vie;
      value = _use.mkExpression(_vie);
      value.parent = this;
    }
    resolveTypes();
  }
 
  

  public void processStatement(FsmClassNode _frame)
  {
    AssignOpNode _use = this;
    // Preparation runs only while type is null, so an assignment that is already resolved is not
    // prepared twice.
    if (_use.type == null) _use.prepare(_frame);
    _frame.addStatementState(thisExpression());
  }

  int genIndex(GeneratorContainer _loc, boolean shouldDoPreGrinding)
  {
    AssignOpNode _use = this;
    // The value gets its own cursor slot, and the target is passed to translateWith alongside the
    // text. With op "=", slot 2 and type int, the text is " #0# =(int)(genCursor(2))".
    int _local = _loc.genOperandIx(value, true);
    String _vie = "";
    if (value.type != null) _vie = "("+value.type.typeName()+")";
    ExpressionNode _cov = (ExpressionNode)
      translateWith(" #0# "+op+_vie+"(genCursor("+_local+"))", "Expression", target, "Expr12");
    return _loc.addGenCursor(_cov, shouldDoPreGrinding);
  }


    @Override
    public void visitType(TypeNode varType, int compileOp, boolean rightHandSide) {
        // A null side is skipped.
        if (target != null) 
            target.visitType(varType, compileOp, rightHandSide);
        if (value != null)
            value.visitType(varType, compileOp, rightHandSide);
    }
}
