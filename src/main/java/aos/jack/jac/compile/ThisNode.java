/*
 * Represents a this expression, either bare or qualified by a type name as in Outer.this. Its name
 * is set at construction for either form, and its type is found during passes 3 and 4. Pass 5
 * prints the qualifier, if there is one, before this.
 */
package aos.jack.jac.compile;

public class ThisNode extends ExpressionNode {
  
  
  TypeRefNode qualifier;
  
  /** Default clone node - see ParseTreeNode for details.
    */
  public ParseTreeNode defCloneNode(NodeCloner ctx, boolean owner) {
    ThisNode o = this;
    if (owner) {
      ParseTreeNode.cloneOrigin = this;
      o = new ThisNode();
      // The qualifier is first shared with the new node and then replaced below by its clone.
      o.qualifier = this.qualifier;
      ParseTreeNode.cloneOrigin = null;
    }
    o.qualifier = (TypeRefNode) ctx.cloneNode(o.qualifier, owner);
    o.copyExpression(this);
    o.doDefCloneNode(ctx, owner);
    return o;
  }
  
  public ThisNode() {
    this.name = "this";
  }
  
  public ThisNode (Object _qualifier) {
    // The string qualifier becomes a TypeRefNode whose name supplies the prefix of the node's
    // name, so a qualifier of Outer gives Outer.this.
    this.qualifier = new TypeRefNode((String) _qualifier, false);
    this.name = qualifier.name.name + ".this";
  }
  
  public ThisNode (NameNode _qualifier) {
    this.qualifier = new TypeRefNode(_qualifier, 0);
    this.name = qualifier.name.name + ".this";
  }

  /**
   * Two nodes are equal when both lack a qualifier or when their qualifiers are equal; the
   * resolved type is not compared.
   */
  public boolean equals(Object obj) {
    if (!(obj instanceof ThisNode) || obj == null) {
      return  false;
    }
    ThisNode sn = (ThisNode) obj;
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
    printTree(col, "ThisNode");
    printTree(col, "type:");
    if (type != null) type.report(col+2);
    printTree(col, ("----"));
  }
  
  protected void propagateRoot(SourceFileWrapper root, ParseTreeNode parent) {
    sourceFile = root;
    this.parent = parent;
  }
  
  void resolveType(ParseTreeNode context) {
    ThisNode oo = this;
    if (qualifier == null) {
      // An unqualified this takes its type from the node findTypeContext finds. Anything other than a
      // TypeNode or NewClassNode leaves type unchanged.
      context = findTypeContext(oo);
      if (context instanceof TypeNode) {
        type = newTypeRef((TypeNode) context);        
      } else if (context instanceof NewClassNode) {
        type = newTypeRefNode((NewClassNode) context);        
      }
    } else {
      // A qualified this takes the resolved qualifier itself as its type.
      qualifier.resolve(oo);
      type = qualifier;
    }
  }
  
  protected void compile(int pass) {
    switch (pass) {
      // Passes 3 and 4 both resolve and verify the type, so the same work is repeated in pass 4.
      case 3: 
      case 4:
        resolveType(this);
        verifyType();
        break;
      case 5:
        if (qualifier != null) {
          print(qualifier.asString());
          print(".");
        }
        print("this");
        return;
      default: missingMethod("compile(" + pass + ")");
    }
  }
  
}
