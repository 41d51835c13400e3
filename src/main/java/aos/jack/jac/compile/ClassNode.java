/*
 * ClassNode models a class declaration. It is built from the parser's slots, answers subtype
 * questions, and compiles in numbered passes. Passes 1 and 2 reach inner types, with establish run
 * first in pass 2. Pass 3 checks modifiers and compiles every member, method, inner, extra and
 * static block. Pass 4 repeats that and also binds member initializers. Pass 5 prints the class as
 * Java source, or gives it to a delegate.
 */
package aos.jack.jac.compile;

import aos.other.ClassFile;

public class ClassNode extends TypeNode {
  /**
   * The allowed class modifiers that pass 3 checks through checkModifiers, with "A class" as the
   * subject of the message.
   */
  public static final String[] LEGAL_MODIFIERS = new String[] {
    "abstract","final","private","protected","public","static","strictfp"
  };

  /** Construct and initialize a class node. */
  public ClassNode(String name) {
    super(name);
  }

  /** Construct and initialize a class node. */
  public ClassNode(String name, ClassNode base) {
    super(name, base);
  }

  /**
   * A shallow clone works on this node itself. A deep clone builds a new ClassNode based on this
   * one, and cloneOrigin points at this node only while that constructor runs. Either way
   * doDefCloneNode then does the node-specific work.
   */
  public ParseTreeNode defCloneNode(NodeCloner context, boolean deep) {
    TypeNode r = this; // we'll define it when we get there
    if (deep) {
      // gotta do this trick here to make a valid node before defcloning clients...
        ParseTreeNode.cloneOrigin = this;
        r = new ClassNode(name, this);
        ParseTreeNode.cloneOrigin = null;
    }
    return r.doDefCloneNode(context,deep); /* do specific stuff for this node only. */
  }
  
  /**
   * Parse tree glue for class declarations.
   */
  public ClassNode(Object[] p)
  {
    // p holds optional modifiers in slot 0, the name in slot 1, the superclass NameNode or null in
    // slot 2, interfaces in slot 3, and the body in slot 4. The body is either an BlockNode whose
    // statements holds the entries, or a plain Object[].
    super( (String)p[1] );
    
    // An absent modifier list leaves modifiers unset. This is also the case when the slot holds
    // something other than an Object[].
    if(p[0] instanceof Object[]) // modifiers are optional
      buildModifier((Object[]) p[0]);
    
    if(p[2] == null)
    {
      // Without an extends clause the superclass is java.lang.Object, so superClass is set either
      // way.
      superClass =
	newTypeRef(ClassFile.loadClass("java.lang.Object"));
    }
    else
      superClass = newTypeRef((NameNode)p[2],0);

    buildIface((Object[])p[3]);
    
    Object[] otherStuff = null;
    
    // The body entries come either from a BlockNode's statements or from a bare array. A null
    // array means no entries.
    if (p[4] instanceof BlockNode)
	otherStuff =  ((BlockNode)p[4]).statements;
    else
	otherStuff =  (Object[])p[4];
    
    // find usefull stuff
    for(int j=0;j<(otherStuff == null ? 0 : otherStuff.length);j++)
      if (otherStuff[j] instanceof ClassNode)
	appendInner((ClassNode)otherStuff[j]);
      else if (otherStuff[j] instanceof InterfaceNode)
	appendInner((InterfaceNode)otherStuff[j]);
      else if (otherStuff[j] instanceof MethodNode)
	appendMethod((MethodNode)otherStuff[j]);
      else if (otherStuff[j] instanceof StaticNode)
	appendStatic((StaticNode)otherStuff[j]);
      else if (otherStuff[j] instanceof BlockNode)
	appendExtra((BlockNode)otherStuff[j]);
      else if (otherStuff[j] instanceof SemiColonNode)
	continue;
      else if (otherStuff[j] instanceof VariableDeclNode) {
	// One declaration can list several variables, e.g. "int a, b;". Each variable is both appended
	// and registered through addMemberNode.
	VariableDeclNode tmpVar = (VariableDeclNode)otherStuff[j];
	for(int k=0;k<(tmpVar.variables ==null ? 0 : tmpVar.variables.length); k++ ) {
	    appendMember(tmpVar.variables[k]);
	    addMemberNode(tmpVar.variables[k]);
	}
      } else if (otherStuff[j] instanceof MemberNode) {
	appendMember((MemberNode)otherStuff[j]);
	addMemberNode((MemberNode)otherStuff[j]);
      } else if (otherStuff[j] instanceof ParseTreeNode) { 
	ParseTreeNode t = (ParseTreeNode)otherStuff[j];
        t.error("Illegal field declaration for class. " + t);
      } else
	error("Illegal field declaration for class.");
  }

    
  /** Report info about the node.
   *
   * @param nest the nesting level.
   */
  public void report(int nest) {
    // Prints the name, the superclass, and then each interface, method, member and inner type two
    // levels deeper.
    printTree(nest, "ClassNode");
    printTree(nest, "class = "+getClass().getName());
   printTree(nest, "name = "+name);
    printTree(nest, "superClass:");
                                    if (superClass !=null) { superClass.report(nest+2); }
    printTree(nest, "iface:");
    int i;
    for (i=0;i<(interfaces ==null ? 0 : interfaces.length); i++)
	{ interfaces[i].report(nest+2); }
    printTree(nest, "method:");
    for (i=0;i<(methods ==null ? 0 : methods.length); i++)
	{ methods[i].report(nest+2); }
    printTree(nest, "member:");
    for (i=0;i<(members ==null ? 0 : members.length); i++)
	{ members[i].report(nest+2); }
    printTree(nest, "inner:");
    for (i=0;i<(inners ==null ? 0 : inners.length); i++)
	{ inners[i].report(nest+2); }
   printTree(nest, "----");
  }
  

  /**
   * True when t names this class, when t is the Object type, or when the superclass or any
   * interface derives from t.
   */
  boolean isOfType(TypeRefNode t) {
    if (t.resolvesTo(this)) return true;
    if (t.isObjectType()) return true;
    if (superClass !=null && superClass.derivedFrom(t)) return true;
    for(int j=0;j<(interfaces ==null ? 0 : interfaces.length); j++) 
      if ( interfaces[j].derivedFrom(t) ) return true;
    return false;
  }
  
  boolean isDerivedFrom(ClassFile cls) {
    if (cls.getName().endsWith(name) && 
	cls instanceof CyclicClassNode) {
      return true;
    }
    if (cls==ClassFile.loadClass("java.lang.Object")) return true;
    
    if (superClass !=null && superClass.isDerivedFrom(cls)) return true;
    for(int j=0;j<(interfaces ==null ? 0 : interfaces.length); j++) 
      if ( interfaces[j].derivedFrom(cls) ) return true;
    return false;
  }

  /** Does nothing for classes. */
  public void gcodeGen() {}
  
  /**
   * Any pass other than 1 to 5 does nothing.
   */
  protected void compile(int pass) {
     switch(pass) {
     case 1:
       for (int i=0;i<(inners ==null ? 0 : inners.length); i++) 
        inners[i].compile(pass);
       break;
      case 2:
       establish();
       for (int i=0;i<(inners ==null ? 0 : inners.length); i++) 
        inners[i].compile(pass);
       break;
     case 3:
	checkModifiers(modifiers,LEGAL_MODIFIERS,"A class");
       for (int i=0;i<(members ==null ? 0 : members.length); i++) 
        members[i].compile(pass);
       for (int i=0;i<(methods ==null ? 0 : methods.length); i++) 
        methods[i].compile(pass);
       for (int i=0;i<(inners ==null ? 0 : inners.length); i++) 
        inners[i].compile(pass);
       for (int i=0;i<(extras ==null ? 0 : extras.length); i++) 
        extras[i].compile(pass);
       for (int i=0;i<(statics ==null ? 0 : statics.length); i++) 
        statics[i].compile(pass);
       break;
    case 4:
       for (int i=0;i<(members ==null ? 0 : members.length); i++) 
          members[i].compile(pass);
       // Runs only after every member has compiled in pass 4, and gives each initializer its
       // member's index i.
       for (int i=0;i<(members ==null ? 0 : members.length); i++) 
          members[i].bindInit(this,i);
       for (int i=0;i<(methods ==null ? 0 : methods.length); i++) 
          methods[i].compile(pass);
       for (int i=0;i<(inners ==null ? 0 : inners.length); i++) 
          inners[i].compile(pass);
       for (int i=0;i<(extras ==null ? 0 : extras.length); i++) 
          extras[i].compile(pass);
       for (int i=0;i<(statics ==null ? 0 : statics.length); i++) 
          statics[i].compile(pass);
       break;
      case 5: // Output
        if(delegate != null) {
        // a delegate produces the output
          delegate.visitType(this);
          break;
        }

        // Only a top-level class, one with no parent, prints the preamble.
        if(parent == null)
          preamble();
        printLastComment();
        for (int i=0;i<(modifiers ==null ? 0 : modifiers.length); i++) { 
          print(modifiers[i]);
          print(" ");
        }
        print("class ");
        print(name);
        if (superClass !=null) {
          print(" extends ");
          print(superClass.asString());
        }
        // Interfaces are joined by commas, e.g. " implements A, B".
        if (ifaceSize() > 0) {
          print(" implements");
          for (int i=0;i<(interfaces ==null ? 0 : interfaces.length); i++) {
        if(i>0) print(",");
              print(" ");
          print(interfaces[i].asString());
          }
        }
        printLine(" {");
        indent();
       
        // The output order is extras, then static blocks, members (each ended by ";"), methods,
        // and inner types.
        for (int i=0;i<(extras ==null ? 0 : extras.length); i++) {
          extras[i].compile(pass);
       }
       for (int i=0;i<(statics ==null ? 0 : statics.length); i++) {
          statics[i].compile(pass);
       }
       for (int i=0;i<(members ==null ? 0 : members.length); i++) {
	  // Members flagged omitted are left out of the output but are still compiled in passes 3 and
	  // 4.
	  if (members[i].omitted == true)
	      continue;
          members[i].compile(pass);
          printLine(";");
        }
        for (int i=0;i<(methods ==null ? 0 : methods.length); i++) {
          methods[i].compile(pass);
       }
        for (int i=0;i<(inners ==null ? 0 : inners.length); i++) {
          inners[i].compile(pass);
       }
        unindent();
        printLine("}");
        break;
      default:
        break;
     }
  }
}
