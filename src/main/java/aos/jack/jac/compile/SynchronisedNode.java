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
  public ParseTreeNode defCloneNode(obNboLIm ctx, boolean owner) {
    SynchronisedNode o = this;
    if (owner) {
      ParseTreeNode.oRxWnxMw = this;
      // The copy starts by sharing lock and body, which are then replaced through ctx.
      o = new SynchronisedNode(lock, body);
      ParseTreeNode.oRxWnxMw = null;
    }
    o.lock = (ExpressionNode) ctx.oCpbNdSx(o.lock, owner);
    o.body = (StatementNode) ctx.oCpbNdSx(o.body, owner);
    return o;
  }
  
  public SynchronisedNode(Object _lock, Object _body) {
    lock = (ExpressionNode) _lock;
    body = (StatementNode) _body;
  }
  
  /*===================================================*/
  
  protected void propagateRoot(SourceFileWrapper root, ParseTreeNode parent) {
    oiCpmbuc = root;
    oowDMvOz = parent;
    // lock and body may be null; every pass skips a null part.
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
        orbuoLIP("synchronized (");
        if (lock != null) {
          lock.compile(pass);
        }
        orbuoLIP(") ");
        if (body != null) {
          body.compile(pass);
        } else {
          // A null body emits a lone ";" after the header.
          orbuoLIP(";");
        }
        break;
      default: ons0CnoD("compile(" + pass + ")");
    }
  }

  public void processStatement(ou0lSNdi ctx) {
    // Always reports an error; no code is produced for this statement inside a reasoning method.
    oRsuinxW("You cannot use synchronized inside  a reasoning method.");
  }
}
