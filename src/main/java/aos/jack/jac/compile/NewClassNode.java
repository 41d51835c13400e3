package aos.jack.jac.compile;

/**
 * Class instance creation "new T(args)", "outer.new T(args)", or with an anonymous class body
 * "new T(args) { members }". With a body the node is also the type context of the members: "this"
 * inside it refers to the anonymous class, whose members are searched before those of T.
 */
public class NewClassNode extends ExpressionNode {
  // The class being created.
  TypeRefNode classType;
  // The enclosing instance of "outer.new T()", or null.
  public ExpressionNode outer;
  /**
   * The constructor arguments in order; an empty array, never null, when there are none.
   */
  ExpressionNode[] arguments;
  // The anonymous class body, or null.
  ParseTreeNode[] body;

  public NewClassNode(NameNode name,Object[] args) {
    this(name,args,null);
  }

  public NewClassNode(NameNode name,Object[] args,Object members) {
    // A null name leaves classType null; the deep clone passes null here and sets classType itself
    // right after.
    classType = (name == null) ? null : new TypeRefNode(name,0);
    int n = (args == null) ? 0 : args.length;
    arguments = new ExpressionNode[n];
    for (int i = 0; i < n; i++) arguments[i] = (ExpressionNode) args[i];
    if (members != null) {
      // A single member may arrive on its own rather than in an array; wrapping it lets both
      // shapes take the same path.
      Object[] m = (members instanceof Object[]) ? (Object[]) members : new Object[] {members};
      int k = 0;
      // Counting first sizes body exactly, with no null slots: entries that are not ParseTreeNode
      // are dropped, so three entries of which one is not a node give a body of length 2.
      for (int i = 0; i < m.length; i++) if (m[i] instanceof ParseTreeNode) k++;
      body = new ParseTreeNode[k];
      k = 0;
      for (int i = 0; i < m.length; i++) if (m[i] instanceof ParseTreeNode) body[k++] = (ParseTreeNode) m[i];
    }
  }

  public ParseTreeNode defCloneNode(NodeCloner cloner,boolean deep) {
    NewClassNode retVal = this;
    if (deep) {
      // cloneOrigin names this node only while the copy is being constructed and is cleared at
      // once, so later constructions do not see it.
      ParseTreeNode.cloneOrigin = this;
      // The constructor builds fresh arguments and body arrays, but their elements are still
      // shared until the loops below replace them.
      retVal = new NewClassNode(null,arguments,body);
      ParseTreeNode.cloneOrigin = null;
      retVal.classType = classType;
      retVal.outer = outer;
    }
    // With deep false retVal is this, so the fields are replaced in place by whatever the cloner
    // returns.
    retVal.classType = (TypeRefNode) cloner.cloneNode(retVal.classType,deep);
    retVal.outer = (ExpressionNode) cloner.cloneNode(retVal.outer,deep);
    for (int i = 0; i < retVal.arguments.length; i++)
      retVal.arguments[i] = (ExpressionNode) cloner.cloneNode(retVal.arguments[i],deep);
    for (int i = 0; i < (retVal.body == null ? 0 : retVal.body.length); i++)
      retVal.body[i] = cloner.cloneNode(retVal.body[i],deep);
    retVal.copyExpression(this);
    retVal.doDefCloneNode(cloner,deep);
    return retVal;
  }

  void report(int indent) {
    printTree(indent,"NewClassNode");
    if (classType != null) classType.report(indent + 2);
    for (int i = 0; i < arguments.length; i++) arguments[i].report(indent + 2);
    printTree(indent,"----");
  }

  protected void propagateRoot(SourceFileWrapper sfw,ParseTreeNode parent) {
    sourceFile = sfw;
    this.parent = parent;
    // classType is used without a check, so a node reaching this point must have been built with a
    // name.
    classType.propagateRoot(sfw,this);
    if (outer != null) outer.propagateRoot(sfw,this);
    for (int i = 0; i < arguments.length; i++) arguments[i].propagateRoot(sfw,this);
    for (int i = 0; i < (body == null ? 0 : body.length); i++) body[i].propagateRoot(sfw,this);
  }

  void resolveType(ParseTreeNode env) {
    type = classType;
  }

  // Members of the anonymous body come first, then those of the created class.
  ParseTreeNode memberNamed(String key) {
    for (int i = 0; i < (body == null ? 0 : body.length); i++)
      if (body[i] instanceof MemberNode && key.equals(body[i].name)) return body[i];
    ParseTreeNode res = classType.memberNamed(key);
    if (res != null) return res;
    return super.memberNamed(key);
  }

  void lookupMethod(FunctionNode sig) {
    for (int i = 0; i < (body == null ? 0 : body.length); i++)
      if (body[i] instanceof MethodNode) sig.addMatchingMethod((MethodNode) body[i]);
    classType.lookupMethod(sig);
    super.lookupMethod(sig);
  }

  boolean isDerivedFrom(aos.other.ClassFile b) {
    return classType.derivedFrom(b);
  }

  protected void compile(int phase) {
    switch (phase) {
      // The class reference is resolved before the sub-nodes are compiled.
      case 3:
        classType.resolve(this);
        if (outer != null) outer.compile(phase);
        compileAll(arguments,phase);
        compileAll(body,phase);
        return;
      case 4:
        if (outer != null) outer.compile(phase);
        compileAll(arguments,phase);
        compileAll(body,phase);
        // type is set only once the class reference has a real type; otherwise it keeps what it
        // already had.
        if (classType.realType != null) type = classType;
        verifyType();
        return;
      case 5:
        if (outer != null) {
          outer.compile(phase);
          print(".");
        }
        print("new ");
        print(classType.asString());
        print("(");
        for (int i = 0; i < arguments.length; i++) {
          if (i > 0) print(",");
          arguments[i].compile(phase);
        }
        print(")");
        if (body != null) {
          printLine(" {");
          indent();
          for (int i = 0; i < body.length; i++) body[i].compile(phase);
          unindent();
          print("}");
        }
        return;
      default:
        // The anonymous members take part in every phase; the creation itself only in 3 to 5.
        compileAll(body,phase);
    }
  }

  public boolean equals(Object obj) {
    // Identity only: two creation expressions are never equal, even with the same text, since each
    // makes its own object.
    return obj == this;
  }
}
