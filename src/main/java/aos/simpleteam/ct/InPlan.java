/*
 * Compiles a plan's role declaration ("applicable_for", "applicable_for_peer" or "uses") into
 * members of the enclosing Plan. Stage 1 records the parent plan, and stage 3 resolves the role
 * type from the first qualifier. For the two applicability verbs it adds a role field, a
 * checkRole(Event) test on the role and mirror flag of the event's TeamTask, an initRole(Task)
 * that copies that role into the field, and a binding on the team's isHandledRole. For "uses" it
 * binds the identifier to a named-object lookup instead.
 */
package aos.simpleteam.ct;

import aos.jack.base.plugin.plan.ct.Plan;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;

public class InPlan extends HashPluginNode
{  
    public InPlan()
    {  hasArgs = false;
       hasBody = false;
       hasParameters = false;
       verbTable = verbs;
    }

    protected void verifySyntax()
    {  if(qualifier == null || qualifier.length != 2)
          error("Expected #<keyword> role <Type> <Ident>, where <keyword> is \"applicable_for\", \"applicable_for_peer\", or \"uses\".");
    }

    /**
     * verbIndex 0 and 1 take the applicability branch, and 2 ("uses") takes the binding branch.
     */
    static String[] verbs = {"applicable_for", "applicable_for_peer", "uses" };
    Plan plan;
    TypeRefNode roleType;

    void buildRole()
    {  roleType = newTypeRef(qualifier[0], false);
       roleType.resolve(this, "role");
       String tp = roleType.typeName();
       String id = qualifier[1];

       if(verbIndex < 2)
       {  plan.appendMember(mkMember("public " + tp + " " + id + ";"));

          // verbIndex != 0 is embedded as a literal, so applicable_for accepts only a role whose
          // mirror is false and applicable_for_peer only one whose mirror is true.
          plan.appendMethod(
             plan.mkMethod(
                 "public boolean checkRole(Event ev) {\n" +
                 "  if (ev.task == null || !(ev.task instanceof TeamTask))\n" +
                 "    return false;\n" +
                 "  TeamTask t = (TeamTask)ev.task;\n" +
                 "  if (t.role == null || t.role.mirror != " + (verbIndex != 0) + ")\n" +
                 "     return false;\n" +
                 "  return t.role instanceof " + tp + ";\n" +
                 "}"));

          // initRole stores the task's role into the field declared above, cast to the resolved
          // role type.
          plan.appendMethod(
             plan.mkMethod(
                 "public void initRole(Task tsk) {\n" +
                 "  TeamTask t = (TeamTask)tsk;\n" +
                 "  " + id + " = (" + tp + ")t.role;\n" +
                 "}"));

	  // The generated check passes the same type name and mirror flag that checkRole tests.
	  plan.bindMember(
                 "((TeamPlan)this).isHandledRole(__a, \"" + tp
                                          + "\", " + (verbIndex != 0) + ")",
                null, null);
       }
       else
       {  plan.bindExpr(
             "(" + tp + ")lookupNamedObject(\"" + id + "\",\"" + tp + "\", 0)"
             , tp, id);
       }
    }

    protected void compile(int stage)
    {  switch(stage)
       {  case 1:
             plan = (Plan)parent;
             break;
          case 3:
             buildRole();
             break;
          default:
             missingMethod(new StringBuffer("compile(").append(Integer.toString(stage)).append(")").toString());
       }
    }
}
