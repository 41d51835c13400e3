/*
 * Builds a role class in two stages: stage 1 adds the mirror-flag constructor and the method
 * skeletons and keeps them in public fields, where child declarations such as Event append or
 * insert statements. Stage 3 completes cloneRole and calls propagateRoot.
 */
package aos.simpleteam.ct;

import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypePluginNode;

//
// Holds role information. Generates:
//   a constructor which takes the mirror flag
//   handled() and used() methods
//   __init1(Team) and __init2(Team) methods
//   cloneRole(), canHandle(Event) and canPost(Event) methods
public class Role extends TypePluginNode
{
  public Role() { }

  /**
   * Each of these is null until stage 1 runs, so code that writes into them depends on stage 1 of
   * this node having run first.
   */
  public MethodNode init1;
  public MethodNode init2;
  public MethodNode handled_method;
  public MethodNode used_method;
  public MethodNode clone_method;
  public MethodNode canHandle_method;
  public MethodNode canPost_method;

  protected void pluginCompile(int stage)
  {
     switch(stage)
     {
       case 1:
          appendMethod(
               mkConstructor("public " + name + "(boolean m) { super(\"" + name + "\", m); }")); 
          init1 = mkMethod("public void __init1(Team __t) { }");
          appendMethod(init1);
          init2 = mkMethod("public void __init2(Team __t) { }");
          appendMethod(init2);
          handled_method = mkMethod("public static void handled(Team __t) { }");
          appendMethod(handled_method);
          used_method = mkMethod("public static void used(Team __t) { }");
          appendMethod(used_method);
          clone_method =  mkMethod("public Role cloneRole() { }");
          appendMethod(clone_method);
          // Both start with "return false;", and Event inserts instanceof tests ahead of it.
          canHandle_method = mkMethod("public boolean canHandle(Event e) { return false; }");
          appendMethod(canHandle_method);
          canPost_method = mkMethod("public boolean canPost(Event e) { return false; }");
          appendMethod(canPost_method);
          break;
       case 3:
          // Build clone() method
          clone_method.appendBody(
             mkStatement(name + " __r = new " + name + "(mirror);"));
          // The copy assigns every member by name, e.g. a role with fields a and b gets "__r.a =
          // a;" and "__r.b = b;", so object fields are shared, not duplicated.
          for(int i = 0; i<(members == null ? 0 : members.length); i++)
             clone_method.appendBody(
                mkStatement("__r." + members[i].name + " = " + members[i].name + ";"));
          clone_method.appendBody(
             mkStatement("return __r;"));

          // Falls through into default, which only breaks.
          propagateRoot(); 
       default:
          break;
     }
  }
}
