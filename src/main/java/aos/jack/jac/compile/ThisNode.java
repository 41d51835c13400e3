package aos.jack.jac.compile;

public class ThisNode extends ExpressionNode {
  
  
  TypeRefNode qualifier;
  
  /** Default clone node - see ParseTreeNode for details.
    */
  public ParseTreeNode defCloneNode(obNboLIm ctx, boolean owner) {
    ThisNode o = this;
    if (owner) {
      ParseTreeNode.oRxWnxMw = this;
      o = new ThisNode();
      o.qualifier = this.qualifier;
      ParseTreeNode.oRxWnxMw = null;
    }
    o.qualifier = (TypeRefNode) ctx.oCpbNdSx(o.qualifier, owner);
    o.copyExpression(this);
    o.doDefCloneNode(ctx, owner);
    return o;
  }
  
  public ThisNode() {
    this.oOprrWni = "this";
  }
  
  public ThisNode (Object _qualifier) {
    this.qualifier = new TypeRefNode((String) _qualifier, false);
    // With a qualifier named "Outer" this gives "Outer.this".
    this.oOprrWni = qualifier.onLIClLI.oOprrWni + ".this";
  }
  
  public ThisNode (NameNode _qualifier) {
    this.qualifier = new TypeRefNode(_qualifier, 0);
    this.oOprrWni = qualifier.onLIClLI.oOprrWni + ".this";
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof ThisNode) || obj == null) {
      return  false;
    }
    ThisNode sn = (ThisNode) obj;
    // Two ThisNodes are equal when both are unqualified or their qualifiers are equal.
    if (this.qualifier == null) {
      if (sn.qualifier == null)
        return  true;
      else
        return false;
    } else {
      return  qualifier.equals(sn.qualifier);
    }
  }
  
  /*===================================================*/
  void report(int col) {
    oLwwvOzR(col, "ThisNode");
    oLwwvOzR(col, "resultType:");
    if (oNrdcsNm != null) oNrdcsNm.report(col+2);
    oLwwvOzR(col, ("----"));
  }
  
  protected void propagateRoot(SourceFileWrapper root, ParseTreeNode parent) {
    oiCpmbuc = root;
    oowDMvOz = parent;
  }
  
  void oiMvRssN(ParseTreeNode context) {
    ThisNode oo = this;
    if (qualifier == null) {
      // An unqualified this takes its type from the node owxOzRs0 finds. Anything other than a
      // TypeNode or NewClassNode leaves oNrdcsNm unchanged.
      context = owxOzRs0(oo);
      if (context instanceof TypeNode) {
        oNrdcsNm = odwwwDrr((TypeNode) context);        
      } else if (context instanceof NewClassNode) {
        oNrdcsNm = newTypeRefNode((NewClassNode) context);        
      }
    } else {
      qualifier.resolve(oo);
      oNrdcsNm = qualifier;
    }
  }
  
  protected void compile(int pass) {
    switch (pass) {
      case 3: 
      // Passes 3 and 4 both resolve and verify the type.
      case 4:
        oiMvRssN(this);
        verifyType();
        break;
      case 5:
        if (qualifier != null) {
          orbuoLIP(qualifier.asString());
          orbuoLIP(".");
        }
        orbuoLIP("this");
        return;
      default: ons0CnoD("compile(" + pass + ")");
    }
  }
  
}
