/*
 * A compiler node for the "has" clause, which gives the enclosing type a capability member.
 * verifySyntax requires exactly two qualifier words, a type and a reference name. Phase 1 adds a
 * public field and makes sure a setEnabled method exists. Phase 3 resolves the type and appends
 * statements that create, initialize, bind and enable the member inside the type's generated
 * methods. gcodeGen files the reference under the caps of the parent Capability or Agent.
 */
package aos.other;

import aos.apib.Aggregate;
import aos.jack.base.plugin.agent.ct.Agent;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypePluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

/**
  Represents the hashed keyword "has capability"
  */
public class InnerCapability extends HashPluginNode 
{
  public InnerCapability() 
  {
    hasParameters = false;
    verbTable = verbs;
  }

  MethodNode findRequiredMethod(String name) {
    return findMethod(name, true);
  }

  MethodNode findMethod(String name, boolean required) {
    int i;
    // The search is linear, and a null methods array counts as empty.
    for (i = 0; i < (typeNode.methods == null ? 0 : typeNode.methods.length); i++) {
      if (typeNode.methods[i].name.equals(name))
        return typeNode.methods[i];
    }
    if (required) {
      // The error is reported, but null is still returned, so the caller skips that step.
      error("Compiler problem: Missing " + name + " for " + this);
    }
    return null;
  }

  void appendInitBodies(String type, String name) 
  {
    MethodNode m;
    String quotedName = "\""+name+"\"";
    // For type Nav and name nav, __init1 gets "if (nav == null) { nav = new Nav( this );
    // nav.__initCapability(this,"nav"); }" followed by "nav.__init1();".
    if ((m = findRequiredMethod("__init1")) != null) 
    {
      m.appendBody(mkStatement("if ("+name+" == null) {\n"+
                 "  "+name+" = new "+type+"( this );\n"+
                 "  "+name+".__initCapability(this,"+quotedName+");\n"+
                 "}"));
      m.appendBody(mkStatement(name+".__init1();"));
    }
    if ((m = findRequiredMethod("__init2")) != null)
    {
      m.appendBody(mkStatement(name+".__init2();"));
    }
    if ((m = findRequiredMethod("__init_desc")) != null) 
    {
      // Unlike __init1, this always builds a new instance without a null check.
      m.appendBody(mkStatement(name+" = new "+type+"( this );"));
      m.appendBody(mkStatement(name+".__initCapability(this,"+quotedName+");"));
      m.appendBody(mkStatement(name+".init_desc();"));
    }
    if ((m = findRequiredMethod("__bindNames")) != null)
    {
      m.appendBody(mkStatement(name+".__bindNames();"));
    }
    // This relies on setEnabledMethod from phase 1, so phase 1 must run before phase 3.
    setEnabledMethod.appendBody(mkStatement(name+".setEnabled(t);"));
  }

  public MethodNode setEnabledMethod;
  static String[] verbs = {
    "has"
  };

  TypePluginNode typeNode;
  TypeRefNode capabilityRef;

  public void gcodeGen(){
    Aggregate aggregate;
    capabilityRef = newTypeRef(qualifier[0], false);
    capabilityRef.resolve(this, "cap");

    if(parent instanceof Capability){
      aggregate = ((Capability) parent).bapi.caps;
    } else{
      aggregate = ((Agent) parent).bapi.caps;
    }
    FileTypes.createFileRef(aggregate,qualifier[0],qualifier[1],capabilityRef.typeName(),".gcap",verbs[verbIndex]);
  }

  protected void compile(int phase) {
    switch (phase)
    {
      case 1:
        // typeNode must be set before findMethod runs, because findMethod scans typeNode.methods.
        typeNode = (TypePluginNode) parent;
        // Find the method setEnabled
        if((setEnabledMethod = findMethod("setEnabled", false)) == null){
          // Add method
          setEnabledMethod = mkMethod(
            "public void setEnabled(boolean t) { super.setEnabled(t); }");
          typeNode.appendMethod(setEnabledMethod);
        }
        // For {"Nav","nav"} this adds "public Nav nav;" to the enclosing type.
        typeNode.appendMember(
          mkMember("public " + qualifier[0] + " " + qualifier[1] + ";")
        );
        break;
      case 3:
        capabilityRef = newTypeRef(qualifier[0], false);
        capabilityRef.resolve(this, "cap");
        appendInitBodies(qualifier[0], qualifier[1]);
        break;
      default:
        missingMethod("compile("+Integer.toString(phase)+")");
    }
  }

  protected void verifySyntax() 
  {
    switch(verbIndex) {
      case 0:        // Has capability
        // Both a missing qualifier and a count other than two give the same error, but
        // verifySyntax does not stop compile from reading qualifier[0] and qualifier[1].
        if((qualifier == null) || (qualifier.length != 2))
        {
          error("\"#"+verbs[0]+" capability\" "+
              " requires a type and a reference name");
        }
    }
  }
}
