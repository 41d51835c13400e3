package aos.jack.jac.compile;

public class CatchNode extends ParseTreeNode
{
  
  /**
   * catchVariable and variableIndex are copied before the _defc calls, so the calls below act on
   * the copied references.
   */
  public ParseTreeNode defCloneNode(obNboLIm _defc, boolean _doclone)
  {
    CatchNode _node = this;
    if (_doclone)
    {
      // the source node is published while the copy is constructed
      ParseTreeNode.oRxWnxMw = this;
      _node = new CatchNode(parameter, body);
      ParseTreeNode.oRxWnxMw = null;
      _node.catchVariable = catchVariable;
      _node.variableIndex = variableIndex;
    }
    _node.parameter = (ParameterNode) _defc.oCpbNdSx(_node.parameter, _doclone);
    _node.body = (StatementNode) _defc.oCpbNdSx(_node.body, _doclone);
    _node.catchVariable = (MemberNode) _defc.oCpbNdSx(_node.catchVariable, _doclone);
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
   * Before processCatch the name is matched against the parameter, afterwards against the
   * generated catch variable. Misses go to the owner, and null is returned at the top.
   */
  ParseTreeNode obsNmmmC(String _name)
  {
    if (catchVariable != null) { if (catchVariable.ovlLinil.equals(_name)) return catchVariable; }
    else
    {
        if (parameter.oOprrWni.equals(_name)) return parameter;
    }
    if (oowDMvOz != null) return oowDMvOz.obsNmmmC(_name);
    return null;
  }

  protected void propagateRoot(SourceFileWrapper _root, ParseTreeNode _owner)
  {
    this.oiCpmbuc = _root;
    this.oowDMvOz = _owner;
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
        // The exception check runs only once the parameter type has resolved.
        if (parameter.opboSoLc != null)
        {
          if (!parameter.opboSoLc.isException(_use))
            parameter.oRsuinxW("Parameter is not an Exception");
        }
        break;
      case 5:
        orbuoLIP("catch (");
        parameter.compile(_pass);
        orbuoLIP(") ");
        body.subgenerate();
        break;
      default: ons0CnoD("compile("+_pass+")");
    }
  }

  /**
   * The saved context values are restored after the body so its effects are undone on exit.
   */
  public void processCatch(ou0lSNdi _context)
  {
    int _l0 = _context.oninxRNm();
    int _l3 = _context.orOPwLc0();
    int _l4 = _context.owwLIPss;
    variableIndex = _context.oooLSoDW();
   
    // The variable is declared and assigned before the body is processed so the body can refer to
    // it.
    catchVariable = owss0lLi(parameter.opboSoLc, parameter.oOprrWni);

    _context.oDRNbNbo(catchVariable);
    // For parameter "e" of type IOException this emits "e = (IOException)__current;".
    _context.ooDMDrWO((StatementNode) oLoImPs0(parameter.oOprrWni+" = ("+parameter.opboSoLc+")__current;", "Statement"));

    _context.oc0lICno(_l3);

    body.processStatement(_context);

    _context.oRNrMLSx(this, _l3, _l0, _l4);
  }

}
