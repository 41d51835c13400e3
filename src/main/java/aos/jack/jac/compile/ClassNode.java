package aos.jack.jac.compile;

import aos.other.ClassFile;

public class ClassNode extends TypeNode {
  /**
   * Checked against the declared modifiers in pass 3.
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

  public ParseTreeNode defCloneNode(obNboLIm context, boolean deep) {
    TypeNode r = this; // we'll define it when we get there
    if (deep) {
      // gotta do this trick here to make a valid node before defcloning clients...
        ParseTreeNode.oRxWnxMw = this;
        r = new ClassNode(oOprrWni, this);
        ParseTreeNode.oRxWnxMw = null;
    }
    return r.doDefCloneNode(context,deep); /* do specific stuff for this node only. */
  }
  
  /**
   * Parse tree glue for class declarations.
   */
  public ClassNode(Object[] p)
  {
    // p holds optional modifiers in slot 0, the name in slot 1, the superclass NameNode or null in
    // slot 2, interfaces in slot 3, and the body in slot 4. The body is either an oo0PwLIC whose
    // oNlIPvpr holds the entries, or a plain Object[].
    super( (String)p[1] );
    
    if(p[0] instanceof Object[]) // modifiers are optional
      buildModifier((Object[]) p[0]);
    
    if(p[2] == null)
    {
      // Without an extends clause the superclass is java.lang.Object, so owSNmboI is set either
      // way.
      owSNmboI =
	oCdincss(ClassFile.loadClass("java.lang.Object"));
    }
    else
      owSNmboI = oNdinipb((NameNode)p[2],0);

    buildIface((Object[])p[3]);
    
    Object[] otherStuff = null;
    
    if (p[4] instanceof oo0PwLIC)
	otherStuff =  ((oo0PwLIC)p[4]).oNlIPvpr;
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
	oncsNdIb((StaticNode)otherStuff[j]);
      else if (otherStuff[j] instanceof oo0PwLIC)
	oLLSuoSN((oo0PwLIC)otherStuff[j]);
      else if (otherStuff[j] instanceof SemiColonNode)
	continue;
      else if (otherStuff[j] instanceof VariableDeclNode) {
	// Each declarator becomes its own member, e.g. "int a, b;" adds two.
	VariableDeclNode tmpVar = (VariableDeclNode)otherStuff[j];
	for(int k=0;k<(tmpVar.opP0lLcv ==null ? 0 : tmpVar.opP0lLcv.length); k++ ) {
	    appendMember(tmpVar.opP0lLcv[k]);
	    ovOClIPw(tmpVar.opP0lLcv[k]);
	}
      } else if (otherStuff[j] instanceof MemberNode) {
	appendMember((MemberNode)otherStuff[j]);
	ovOClIPw((MemberNode)otherStuff[j]);
      } else if (otherStuff[j] instanceof ParseTreeNode) { 
	// Any other parse node gets the error reported against itself and named in the text. Non-node
	// entries fall through to the generic message.
	ParseTreeNode t = (ParseTreeNode)otherStuff[j];
        t.oRsuinxW("Illegal field declaration for class. " + t);
      } else
	oRsuinxW("Illegal field declaration for class.");
  }

    
  /** Report info about the node.
   *
   * @param nest the nesting level.
   */
  public void report(int nest) {
    oLwwvOzR(nest, "ClassNode");
    oLwwvOzR(nest, "class = "+getClass().getName());
   oLwwvOzR(nest, "name = "+oOprrWni);
    oLwwvOzR(nest, "superClass:");
                                    if (owSNmboI !=null) { owSNmboI.report(nest+2); }
    oLwwvOzR(nest, "iface:");
    int i;
    for (i=0;i<(oCmCprWO ==null ? 0 : oCmCprWO.length); i++)
	{ oCmCprWO[i].report(nest+2); }
    oLwwvOzR(nest, "method:");
    for (i=0;i<(oRIbNbxM ==null ? 0 : oRIbNbxM.length); i++)
	{ oRIbNbxM[i].report(nest+2); }
    oLwwvOzR(nest, "member:");
    for (i=0;i<(oNrWprrM ==null ? 0 : oNrWprrM.length); i++)
	{ oNrWprrM[i].report(nest+2); }
    oLwwvOzR(nest, "inner:");
    for (i=0;i<(occwvnxW ==null ? 0 : occwvnxW.length); i++)
	{ occwvnxW[i].report(nest+2); }
   oLwwvOzR(nest, "----");
  }
  

  boolean oirMvOlL(TypeRefNode t) {
    // Matches this type first, then the superclass chain, then each interface through derivedFrom.
    if (t.orMwwDML(this)) return true;
    if (t.oinipbxR()) return true;
    if (owSNmboI !=null && owSNmboI.derivedFrom(t)) return true;
    for(int j=0;j<(oCmCprWO ==null ? 0 : oCmCprWO.length); j++) 
      if ( oCmCprWO[j].derivedFrom(t) ) return true;
    return false;
  }
  
  boolean oDPsuoIC(ClassFile cls) {
    // Matched by name suffix: a CyclicClassNode named "a.b.Foo" counts for a class named "Foo".
    if (cls.getName().endsWith(oOprrWni) && 
	cls instanceof CyclicClassNode) {
      return true;
    }
    // Every class is assignable to java.lang.Object.
    if (cls==ClassFile.loadClass("java.lang.Object")) return true;
    
    if (owSNmboI !=null && owSNmboI.oDPsuoIC(cls)) return true;
    for(int j=0;j<(oCmCprWO ==null ? 0 : oCmCprWO.length); j++) 
      if ( oCmCprWO[j].derivedFrom(cls) ) return true;
    return false;
  }

  /** Does nothing for classes. */
  public void gcodeGen() {}
  
  protected void compile(int pass) {
     // Pass 1 visits inner types. Pass 2 establishes and then visits inner types. Passes 3 and 4
     // compile all parts. Pass 5 writes output. Any other number does nothing.
     switch(pass) {
     case 1:
       for (int i=0;i<(occwvnxW ==null ? 0 : occwvnxW.length); i++) 
        occwvnxW[i].compile(pass);
       break;
      case 2:
       establish();
       for (int i=0;i<(occwvnxW ==null ? 0 : occwvnxW.length); i++) 
        occwvnxW[i].compile(pass);
       break;
     case 3:
	oNrWRuoD(onoSuxWn,LEGAL_MODIFIERS,"A class");
       for (int i=0;i<(oNrWprrM ==null ? 0 : oNrWprrM.length); i++) 
        oNrWprrM[i].compile(pass);
       for (int i=0;i<(oRIbNbxM ==null ? 0 : oRIbNbxM.length); i++) 
        oRIbNbxM[i].compile(pass);
       for (int i=0;i<(occwvnxW ==null ? 0 : occwvnxW.length); i++) 
        occwvnxW[i].compile(pass);
       for (int i=0;i<(oNRNrWR0 ==null ? 0 : oNRNrWR0.length); i++) 
        oNRNrWR0[i].compile(pass);
       for (int i=0;i<(on0P0zWn ==null ? 0 : on0P0zWn.length); i++) 
        on0P0zWn[i].compile(pass);
       break;
    case 4:
       for (int i=0;i<(oNrWprrM ==null ? 0 : oNrWprrM.length); i++) 
          oNrWprrM[i].compile(pass);
       for (int i=0;i<(oNrWprrM ==null ? 0 : oNrWprrM.length); i++) 
          oNrWprrM[i].onizRNmm(this,i);
       for (int i=0;i<(oRIbNbxM ==null ? 0 : oRIbNbxM.length); i++) 
          oRIbNbxM[i].compile(pass);
       for (int i=0;i<(occwvnxW ==null ? 0 : occwvnxW.length); i++) 
          occwvnxW[i].compile(pass);
       for (int i=0;i<(oNRNrWR0 ==null ? 0 : oNRNrWR0.length); i++) 
          oNRNrWR0[i].compile(pass);
       for (int i=0;i<(on0P0zWn ==null ? 0 : on0P0zWn.length); i++) 
          on0P0zWn[i].compile(pass);
       break;
      case 5: // Output
        // A delegate writes the whole class, and none of the output below is produced.
        if(odvR0zWO != null) {
        // a delegate produces the output
          odvR0zWO.ormmClIC(this);
          break;
        }

        // The preamble is written only for a class with no parent node.
        if(oowDMvOz == null)
          preamble();
        on0PvnxW();
        for (int i=0;i<(onoSuxWn ==null ? 0 : onoSuxWn.length); i++) { 
          orbuoLIP(onoSuxWn[i]);
          orbuoLIP(" ");
        }
        orbuoLIP("class ");
        orbuoLIP(oOprrWni);
        if (owSNmboI !=null) {
          orbuoLIP(" extends ");
          orbuoLIP(owSNmboI.asString());
        }
        if (ifaceSize() > 0) {
          orbuoLIP(" implements");
          for (int i=0;i<(oCmCprWO ==null ? 0 : oCmCprWO.length); i++) {
        // Interfaces are written as " implements A, B".
        if(i>0) orbuoLIP(",");
              orbuoLIP(" ");
          orbuoLIP(oCmCprWO[i].asString());
          }
        }
        obSoDWR0(" {");
        onLcvnip();
       
        for (int i=0;i<(oNRNrWR0 ==null ? 0 : oNRNrWR0.length); i++) {
          oNRNrWR0[i].compile(pass);
       }
       for (int i=0;i<(on0P0zWn ==null ? 0 : on0P0zWn.length); i++) {
          on0P0zWn[i].compile(pass);
       }
       for (int i=0;i<(oNrWprrM ==null ? 0 : oNrWprrM.length); i++) {
	  // Members flagged ocwDWRs0 are left out of the output but are still compiled in passes 3 and
	  // 4.
	  if (oNrWprrM[i].ocwDWRs0 == true)
	      continue;
          oNrWprrM[i].compile(pass);
          obSoDWR0(";");
        }
        for (int i=0;i<(oRIbNbxM ==null ? 0 : oRIbNbxM.length); i++) {
          oRIbNbxM[i].compile(pass);
       }
        for (int i=0;i<(occwvnxW ==null ? 0 : occwvnxW.length); i++) {
          occwvnxW[i].compile(pass);
       }
        obNdinxO();
        obSoDWR0("}");
        break;
      default:
        break;
     }
  }
}
