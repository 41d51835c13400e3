package aos.jack.jac.compile;

/**
 * Given: constant : TRUE | FALSE | NULL.
 * Build: ConstantNode(TRUE.text)
 *        ConstantNode(FALSE.text)
 *        ConstantNode(NULL.text)
 */
public class ConstantNode extends ExpressionNode
{
  public boolean isCursor() { return false; }

  public ParseTreeNode defCloneNode(NodeCloner _defc, boolean _doclone)
  {
    ExpressionNode _node = this;
    if (_doclone) 
    {
        // the source node is published while the copy is constructed
        ParseTreeNode.cloneOrigin = this;
        _node = new ConstantNode(name);
        ParseTreeNode.cloneOrigin = null;
    }
    _node.copyExpression(this);
    _node.doDefCloneNode(_defc, _doclone);
    return _node;
  }


  /**
   * The argument must be a String: "true", "false" or "null".
   */
  public ConstantNode(Object luc)
  {
    this.name = (String)luc;
  }

  protected void propagateRoot(SourceFileWrapper _root, ParseTreeNode _owner)
  {
      this.sourceFile = _root;
      this.parent = _owner;
  }

  /**
   * Set only in pass 4; stays null for the "null" constant.
   */
  Object constValue;

  public Object getValue() { return constValue; }
  
  /**
   * Two constants are equal when their text matches, whatever their resolved type.
   */
  public boolean equals(Object _other)
  {
    if (!(_other instanceof ConstantNode)) return false;
    return name.equals(((ConstantNode) _other).name);
  }

  void resolveType(ParseTreeNode _env)
  {
    ConstantNode _use = this;
    // "null" takes type Object with unresolved set. Any other text is typed boolean, and
    // Boolean.valueOf yields true only for "true", ignoring case.
    if (name.equals("null"))
    {
        _use.type = _use.newTypeRef("Object", false);
        _use.type.resolve(_use);
        _use.type.unresolved = true;
        this.constValue = null;
    }
    else
    {
        _use.type = _use.newTypeRef("boolean", true);
        _use.type.resolve(_use);
        this.constValue = Boolean.valueOf(name);
    }
  }

  protected void compile(int _pass)
  {
    // No default branch: unknown passes are ignored silently.
    switch (_pass) {
      case 1:
      case 2:
      case 3:
        break;
      case 4:
        resolveType(this);
        verifyType(); break;
      case 5:
        print(name); break;
    }
  }

}
