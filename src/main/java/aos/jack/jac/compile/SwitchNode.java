package aos.jack.jac.compile;

public class SwitchNode extends StatementNode {
    
  /** The index expression
    */
  public ExpressionNode selector;
  
  /** Cases of the switch
    */
  public CaseNode[] cases;
  
  /** For resolving breaks
    */
  int breakLevel;
  
  /** Add a case to this switch
    */
  public int addCase(CaseNode c) {
    // Grows the array by one on every call, so adding n cases copies about n²/2 elements. Returns
    // the index the new case lands at, e.g. 2 when two cases already exist.
    int len = (cases == null) ? 0 : cases.length;
    CaseNode[] newBody = new CaseNode[len+1];
    for (int i=0; i<len; i++) {
      newBody[i] = cases[i];
    }
    newBody[len] = c;
    cases = newBody;
    return len;
  }
  
  /** Insert a case into this switch at the given index
    */
  public int insertCase(CaseNode c, int index) {
    // The index must lie in 0..len, or an ArrayIndexOutOfBoundsException follows; with no cases
    // only 0 works. Returns the count before insertion, not the index.
    int len = (cases == null) ? 0 : cases.length;
    CaseNode[] newBody = new CaseNode[len+1];
    int i;
    for (i=0; i<index; i++) {
      newBody[i] = cases[i];
    }
    newBody[index] = c;
    for (i=index; i<len; i++) {
      newBody[i+1] = cases[i];
    }
    cases = newBody;
    return len;
  }
  
  /** Remove a case from this switch
    */
  public CaseNode removeCase(int index) {
    // An out-of-range index or empty switch returns null instead of throwing.
    if (cases == null || index < 0 || index >= cases.length) return null;
    CaseNode c = cases[index];
    if (cases.length == 1) {
      // Removing the only case sets cases back to null, not an empty array, so callers must test
      // for null.
      cases = null;
    } else {
      CaseNode[] newBody = new CaseNode[cases.length-1];
      int i;
      for (i=0; i<index; i++) {
        newBody[i] = cases[i];
      }
      for (i=index+1; i<cases.length; i++) {
        newBody[i-1] = cases[i];
      }
      cases = newBody;
    }
    return c;
  }
  
  /** Return the index of a case within this switch
    */
  public int indexOfCase (Object o) {
    if (cases == null) return -1;
    int len = (cases == null) ? 0 : cases.length;
    for (int i=0; i<len; i++) {
      // The first case that its own equals accepts wins.
      if (cases[i].equals(o)) {
        return i;
      }
    }
    return -1;
  }
  
  /** Returns the number of cases in this switch
    */
  public int caseCount () {
    if (cases == null) return 0;
    return cases.length;
  }
  
  /** Replace the cases of this switch
    */
  public void setCases(Object[] cs) {
    if (cs == null) {
      cases = null;
      return;
    }
    // A fresh array is made, so later changes to cs do not alter this node. The elements are
    // shared, and each must be a CaseNode or a ClassCastException follows.
    cases  = new CaseNode[cs.length];
    for (int i=0; i<((cs == null) ? 0 : cs.length); i++) {
      cases[i] = (CaseNode) cs[i];
    }
  }
  
  /** Copy constructor used when cloning.
    */
  SwitchNode(SwitchNode node) {
    selector = node.selector;
    // The copy shares the selector and case objects; defCloneNode replaces them through the clone
    // context. breakLevel is not copied and starts at 0.
    setCases(node.cases);
  }
  
  /** This method constructs a SwitchNode 
    * after parsing. Warning: the cases argument can be null
    */
  public SwitchNode(Object _selector, Object _cases) {
    int i;
    
    selector = (ExpressionNode) _selector;
    CaseNode current = null;
    if (_cases != null) {
      // build the cases
      Object[] cs = (Object[]) _cases;
      for (i=0; i<((cs == null) ? 0 : cs.length); i++) {
        // The parser hands a flat list of case nodes, "default" labels and statements. Each
        // statement attaches to the most recent case.
        if (cs[i] instanceof CaseNode) {
          current = (CaseNode) cs[i];
          addCase(current);
        } else if (cs[i] instanceof LabelNode && 
                   "default".equals(((LabelNode)cs[i]).label)) {
          // A "default" label becomes a new case built with null, carrying the label's statement.
          current = new CaseNode(null);
          current.body = new BlockNode(((LabelNode) cs[i]).statement);
          addCase(current);
        } else {
          // A statement before any case label is reported, then kept in a placeholder case so it
          // is not dropped.
          if (current == null) {
            error("Missing case label");
            current = new CaseNode(null);
            addCase(current);
          }
          current.addStatement( (StatementNode) cs[i] );
        }
      }
    }
  }
  
  CaseNode lastCase() {
    if (cases == null || cases.length == 0) return null;
    return cases[cases.length-1];
  }
  
  
  /** Default clone node - see ParseTreeNode for details.
    */
  public ParseTreeNode defCloneNode(NodeCloner ctx, boolean owner) {
    SwitchNode o = this;
    int i;
    if (owner) {
      ParseTreeNode.cloneOrigin = this;
      o = new SwitchNode(this);
      ParseTreeNode.cloneOrigin = null;
    }
    o.selector = (ExpressionNode) ctx.cloneNode(o.selector, owner);
    for (i=0; i<((cases == null) ? 0 : cases.length); i++) {
      // The copy's array came from setCases, so this.cases is untouched. When owner is false, o is
      // this and the cases are replaced in place.
      o.cases[i] = (CaseNode) ctx.cloneNode(cases[i], owner);
    }
    return o;
  }

  /*===================================================*/
  
  protected void propagateRoot(SourceFileWrapper root, ParseTreeNode parent) {
    int i;
    sourceFile = root;
    this.parent = parent;
    // selector must be non-null here; cases may be null.
    selector.propagateRoot(root, this);

    for (i=0; i<((cases == null) ? 0 : cases.length); i++) {
      cases[i].propagateRoot(root, this);
    }
  }

  protected void compile(int pass) {
    switch (pass) {
      case 3: // collect declarations
        selector.compile(pass);
        for (int i=0; i<((cases == null) ? 0 : cases.length); i++) {
          cases[i].compile(pass);
        }
        break;
      case 4: // collect definitions
        selector.compile(pass);
        for (int i=0; i<((cases == null) ? 0 : cases.length); i++) {
          cases[i].compile(pass);
        }
        break;
      case 5:
        // generate
        print("switch (");
        selector.compile(pass);
        printLine(") {");
        indent();
        for (int i=0; i<((cases == null) ? 0 : cases.length); i++) {
          cases[i].compile(pass);
        }
        unindent();
        printLine("}");
        break;
      default:
        // Only passes 3 to 5 are handled; any other pass is reported.
        missingMethod("compile(" + pass + ")");
    }
  }
  
  protected int findBreakLevel(String label) {
    if (label == null) {
      // An unlabelled break targets this switch, one past the breakLevel set in processStatement.
      // A labelled break is passed outward, giving -1 with no parent.
      return breakLevel + 1;
    }
    
    if (parent == null) {
      return -1;
    }
    return parent.findBreakLevel(label);
  }
  
  protected int findLevel(String label) {
    if (parent == null) {
      return -1;
    }
    return parent.findLevel(label);
  }

  public void processStatement(FsmClassNode ctx) {
    CaseNode stateCase = ctx.createState(this);
    int outer = ctx.numberNodeCount();
    int line = ctx.linkCount();
    int rule = ctx.nextState;
    SwitchNode mySwitch = newSwitch(selector);
    CaseNode c;
    StatementNode inc;
    int i;
    boolean unBound = false;
    
    for (i=0; i<((cases == null) ? 0 : cases.length); i++) {
      // Each case becomes a case of a new switch on the selector, ending with "__state = 0;"
      // (registered with ctx) and "break;".
      if (cases[i].expression == null) {
        unBound = true;
      }
      c = createFromObject(cases[i].expression);
      inc = mkStatement("__state = 0;");
      ctx.recordNumber(inc);
      c.addStatement(inc);
      c.addStatement(mkStatement("break;"));
      mySwitch.addCase(c);
    }
    // The extra case built from null is added only when no original case had a null expression.
    if (!unBound) {
      c = createFromObject(null);
      inc = mkStatement("__state = 0;");
      ctx.recordNumber(inc);
      c.addStatement(inc);
      c.addStatement(mkStatement("break;"));
      mySwitch.addCase(c);
    }
    stateCase.addStatement(mySwitch);
    stateCase.addStatement(mkStatement("break;"));
    ctx.finishState(stateCase, null);
    ctx.enterBreakScope();

    // The second result of enterBreakScope is kept as breakLevel; findBreakLevel answers unlabelled
    // breaks with one more than it.
    breakLevel = ctx.enterBreakScope();
    for (i=0; i<((cases == null) ? 0 : cases.length); i++) {
      ctx.setNumberValueToNext(outer);
      // Each case body is processed from the same outer value; cases with no body are skipped.
      if (cases[i] != null && cases[i].body != null) {
        cases[i].body.processStatement(ctx);
      }
    }
    ctx.exitBreakScope(this, outer, line, rule);
    ctx.fillFrom(outer);
    ctx.exitBreakScope(this, outer, line, rule);
  }
}
