/*
 * Turns a role declaration into generated Java: the role class itself plus a companion class
 * <name>Container that extends RoleContainer. Phase 1 creates the container and the role's method
 * skeletons and keeps them in public fields. Other plugins on the role, such as database
 * declarations, can then append to init1, init2 or the container during the same compilation.
 * Phase 3 fills in cloneRole from the members present by then and adds the container's
 * constructors and factory methods. gcodeGen builds a BAPI_Role descriptor, lets each hash plugin
 * add to it, then writes it out.
 */
package aos.team.plugins;

import aos.jack.dicts.BAPI_Role;
import aos.jack.jac.compile.ClassNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypeNode;
import aos.jack.jac.compile.TypePluginNode;

public class Role extends TypePluginNode
{
  public MethodNode init1;
  public MethodNode init2;
  public MethodNode handled_method;
  public MethodNode used_method;
  public MethodNode clone_method;
  public MethodNode canHandle_method;
  public MethodNode canPost_method;
  public ClassNode container;
  public MethodNode container_constructor;
  public BAPI_Role bapi;
  
  public void gcodeGen()
  {
    bapi = new BAPI_Role();
    bapi.version = 0x23;
    bapi.name = name;
    bapi.superclass = superClass.name.name;
    gcodeSetJava(bapi.java);
    fillDoc(bapi.doc);
    // Hash plugins write into bapi (a database declaration adds file references to bapi.teamdata),
    // so bapi must exist before this loop runs.
    for(int i=0;i<hashPluginSize();i++)
      hashPlugin[i].gcodeGen();
    gcodeStdJava(bapi.java);

    writeGcode(bapi,"grole");
  }

  protected void pluginCompile(int phase)
  {
    switch(phase)
    {
    case 1:
      container = (ClassNode)translate("class "+name+
					 "Container extends RoleContainer {\n"+
					 "}\n",
					 "TypeDeclarator");
      // The container gets its own copy of the role's modifiers, not the same array.
      if (modifiers != null)
      { container.modifiers = new String[modifiers.length];
	for(int i=0;i<modifiers.length;i++)
	  container.modifiers[i] = modifiers[i];
      }

      addClass(container,false);

      // Gives the role a field __cx whose type is its container class.
      addContainerReference(this,"Container");

      appendMethod(container_constructor =
	mkConstructor("public "+name+"(boolean m)"+
				    " { super(m); }"));
  
      init1 = mkMethod("public void __init1(Team __t) {\n"+
		       "super.__init1(__t); "+
		       " }");
      appendMethod(init1);

      init2 = mkMethod("public void __init2(Team __t) {\n"+
		       "super.__init2(__t); "+
		       " }");
      appendMethod(init2);

      handled_method = mkMethod("public static void handled(Team __t) { }");
      appendMethod(handled_method);

      used_method = mkMethod("public static void used(Team __t) { }");
      appendMethod(used_method);

      // Left empty here, because its body can only be known in phase 3, after all members are
      // declared.
      clone_method = mkMethod("public Role cloneRole() { }");
      appendMethod(clone_method);

      canHandle_method = mkMethod("public boolean "+
				   "canHandle(Event e) { return super.canHandle(e); }");
      appendMethod(canHandle_method);
      
      canPost_method = mkMethod("public boolean "+
				  "canPost(Event e) { return super.canPost(e); }");
      appendMethod(canPost_method);
      
      break;

    case 3:
      // The clone is built with the same mirror flag, and then actor, name and each entry in
      // members are copied. For members a and b, the body gains "__r.a = a;" and "__r.b = b;".
      clone_method.appendBody(mkStatement(name+" __r = "+
					  "new "+name+
					  "(mirror);"));
					  
      clone_method.appendBody(mkStatement("__r.actor = actor;"));
      clone_method.appendBody(mkStatement("__r.name = name;"));
      for(int i=0;i<(members == null ? 0 : members.length);i++)
	clone_method.appendBody(mkStatement("__r."+members[i].name+" = "+
					    members[i].name+";"));

      clone_method.appendBody(mkStatement("return __r;"));

      mkContainerMethods();
      propagateRoot();
      break;
    }
  }

  void addContainerReference(TypeNode type
			     ,String cname)
  { 
    // Adds the field only once. For role Foo, cname "Container" gives "public FooContainer __cx;"
    // on the role, and cname "" gives "public Foo __cx;" on the container.
    int i = type.findMember("__cx");
    if (i < 0)
      type.appendMember(mkMember("public "+name+cname+" __cx;"));
  }
  
  public void mkContainerMethods()
  {
    addContainerReference(container,"");
    // One constructor passes minimum and maximum counts to RoleContainer and the other omits them;
    // both pass null as the third argument.
    container.appendMethod(mkConstructor("public \n"+
					  name+"Container"+
					  "(String __n, Team __t, int __mn,int __mx)\n"+
					  " { super(__t, __n, null, __mn, __mx); } "));
    container.appendMethod(mkConstructor("public \n"+
					  name+"Container"+
					  "(String __n, Team __t)\n"+
					  " { super(__t, __n, null); } "));
    
    container.appendMethod(mkMethod("public Role createRole()\n"+
				     "{\n"+
				     "    "+name+" r = new "+name+
				     "(false);\n"+
				     "    return r;\n"+
				     "}"));
    
    // The superclass is resolved against the parent so that the container can report its full type
    // name as a string literal.
    superClass.resolve(parent);
    String superType = superClass.typeName();
    container.appendMethod(mkMethod("public String getParentRoleName()\n"+
				      "{ return \""+superType+"\"; }"));
    
    container.propagateRoot();
  }
  

}
