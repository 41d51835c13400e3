/*
 * Represents a catch clause made of a parameter and a body. A name lookup checks the caught
 * variable at this level before asking the parent. Pass 4 checks that the parameter's type is an
 * Exception, and pass 5 prints the clause. processCatch lowers the clause into an FSM frame: it
 * opens a break scope, declares a local member for the caught value, and adds an assignment from
 * __current cast to the parameter's type. It then processes the body and closes the scope with
 * counts saved at the start.
 */
package aos.jack.jac.compile;

public class CatchNode extends ParseTreeNode
{
  
  public ParseTreeNode defCloneNode(NodeCloner _defc, boolean _doclone)
  {
    CatchNode _node = this;
    if (_doclone)
    {
      // the source node is published while the copy is constructed
      ParseTreeNode.cloneOrigin = this;
      _node = new CatchNode(parameter, body);
      ParseTreeNode.cloneOrigin = null;
      // catchVariable and variableIndex are set by processCatch, so the copy takes them over
      // before catchVariable is cloned below.
      _node.catchVariable = catchVariable;
      _node.variableIndex = variableIndex;
    }
    _node.parameter = (ParameterNode) _defc.cloneNode(_node.parameter, _doclone);
    _node.body = (StatementNode) _defc.cloneNode(_node.body, _doclone);
    _node.catchVariable = (MemberNode) _defc.cloneNode(_node.catchVariable, _doclone);
    return _node;
  }
  
  public ParameterNode parameter;
  public StatementNode body;
  MemberNode catchVariable;
  int variableIndex;

  
  public CatchNode(Object lpi, Object lb)
  { 
    this.parameter = (ParameterNode) lpi;
    this.body = (StatementNode) lb;
  }

  /**
   * Once processCatch has created catchVariable, only its defName is matched and the parameter is
   * no longer checked. Names not matched here go to the parent, and the result is null at the
   * root.
   */
  ParseTreeNode memberNamed(String _name)
  {
    if (catchVariable != null) { if (catchVariable.defName.equals(_name)) return catchVariable; }
    else
    {
        if (parameter.name.equals(_name)) return parameter;
    }
    if (parent != null) return parent.memberNamed(_name);
    return null;
  }

  protected void propagateRoot(SourceFileWrapper _root, ParseTreeNode _owner)
  {
    this.sourceFile = _root;
    this.parent = _owner;
    if (parameter != null) parameter.propagateRoot(_root, this);
    if (body != null) body.propagateRoot(_root, this);
  }

  protected void compile(int _pass)
  {
    CatchNode _use = this;
    switch (_pass) {
      case 3:
        parameter.compile(_pass);
        body.compile(_pass);
        break;
      case 4:
        parameter.compile(_pass);
        body.compile(_pass);
        // The Exception check is skipped when the parameter's type reference is null.
        if (parameter.typeRef != null)
        {
          if (!parameter.typeRef.isException(_use))
            parameter.error("Parameter is not an Exception");
        }
        break;
      case 5:
        print("catch (");
        parameter.compile(_pass);
        print(") ");
        body.subgenerate();
        break;
      // Passes other than 3, 4 and 5 reach missingMethod.
      default: missingMethod("compile("+_pass+")");
    }
  }

  public void processCatch(FsmClassNode _context)
  {
    // Link count, node count and next state are captured before the scope opens, so exitBreakScope
    // can close it against them.
    int _l0 = _context.linkCount();
    int _l3 = _context.numberNodeCount();
    int _l4 = _context.nextState;
    variableIndex = _context.enterBreakScope();
   
    catchVariable = newMember(parameter.typeRef, parameter.name);

    _context.appendLocalMember(catchVariable);
    // The statement text joins the parameter name with the string form of its type reference, cast
    // from __current.
    _context.addStatementState((StatementNode) translate(parameter.name+" = ("+parameter.typeRef+")__current;", "Statement"));

    _context.fillFrom(_l3);

    body.processStatement(_context);

    _context.exitBreakScope(this, _l3, _l0, _l4);
  }

}
