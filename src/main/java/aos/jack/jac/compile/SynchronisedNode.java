/*
 * Represents a synchronized statement in the parse tree, holding a lock expression and a body
 * statement. propagateRoot links both children to this node, compile passes 3 and 4 recurse into
 * them, and pass 5 prints the Java statement. Inside a reasoning method, processStatement rejects
 * the construct with an error.
 */
package aos.jack.jac.compile;

public class SynchronisedNode extends StatementNode {
    
  /** The lock of the synchronised block
    */
  public ExpressionNode lock;
  
  /** The body of the synchronised block
    */
  public StatementNode body;
  /** Default clone node - see ParseTreeNode for details.
    */
  public ParseTreeNode defCloneNode(NodeCloner ctx, boolean owner) {
    SynchronisedNode o = this;
    // With owner set, a fresh node sharing the same lock and body is built while cloneOrigin
    // points at this; without it, this node is updated in place.
    if (owner) {
      ParseTreeNode.cloneOrigin = this;
      o = new SynchronisedNode(lock, body);
      ParseTreeNode.cloneOrigin = null;
    }
    // Either way, the children are then swapped for what ctx.cloneNode returns for them.
    o.lock = (ExpressionNode) ctx.cloneNode(o.lock, owner);
    o.body = (StatementNode) ctx.cloneNode(o.body, owner);
    return o;
  }
  
  public SynchronisedNode(Object _lock, Object _body) {
    lock = (ExpressionNode) _lock;
    body = (StatementNode) _body;
  }
  
  /*===================================================*/
  
  protected void propagateRoot(SourceFileWrapper root, ParseTreeNode parent) {
    sourceFile = root;
    this.parent = parent;
    if (lock != null) {
      lock.propagateRoot(root, this);
    }
    if (body != null) {
      body.propagateRoot(root, this);
    }
  }

  protected void compile(int pass) {
    switch (pass) {
      case 3: // collect declarations
        if (lock != null) {
          lock.compile(pass);
        }
        if (body != null) {
          body.compile(pass);
        }
        break;
      case 4: // collect definitions
        if (lock != null) {
          lock.compile(pass);
        }
        if (body != null) {
          body.compile(pass);
        }
        break;
      case 5: 
        // generate 
        print("synchronized (");
        if (lock != null) {
          lock.compile(pass);
        }
        print(") ");
        if (body != null) {
          body.compile(pass);
        } else {
          print(";");
        }
        break;
      default: missingMethod("compile(" + pass + ")");
    }
  }

  public void processStatement(FsmClassNode ctx) {
    error("You cannot use synchronized inside  a reasoning method.");
  }
}
