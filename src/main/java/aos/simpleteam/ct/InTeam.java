/*
 * Compiles a team's "#performs role <Type>" and "#requires role <Type> <ident>" declarations into
 * the enclosing Team. Stage 1 records the parent, and stage 3 resolves the role type and calls the
 * role's static handled or used method from the team's descriptor init. It adds one private role
 * instance per type and mirror flag, which init1 constructs and registers through addHandledRole,
 * and which init1 and init2 then initialise. For requires it also records the role with addRole,
 * declares it as a named object, and creates a public non-mirror instance registered with
 * addUsedRole and setNamedObject.
 */
package aos.simpleteam.ct;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;

public class InTeam extends HashPluginNode
{  
    public InTeam()
    {  hasArgs = false;
       hasBody = false;
       hasParameters = false;
       verbTable = verbs;
    }

    protected void verifySyntax()
    {  switch(verbIndex)
       {  case 0:
             if(qualifier == null || qualifier.length > 1)
                error("Expected #handle role <Type>");
             break;
          case 1:
             if(qualifier == null || qualifier.length != 2)
                error("Expected #requires role <Type> <ident>");
             break;
          default:
             error("Expected #{handles|requires} role expected");
       }
    }

    static String[] verbs = {"performs", "requires" };
    Team team;
    TypeRefNode roleType;

    private static int roleCounter = 1;

    void buildRole()
    {  boolean usd = verbIndex != 0;
       roleType = newTypeRef(qualifier[0], false);
       roleType.resolve(this, "role");
       String tp = roleType.typeName();

       // roleClass is the raw qualifier text while tp is the resolved type name: the generated
       // declarations use roleClass and the registrations use tp.
       String roleClass = qualifier[0];
       team.initDescMethod.appendBody(
            mkStatement(
                        roleClass + "." + (usd?"used":"handled") + "(this);"));

       // The field name encodes type and flag, e.g. "#performs role Foo" gives __HR_Foo_false and
       // "#requires role Foo x" gives __HR_Foo_true.
       String rolename = "__HR_" + roleClass + "_" + usd;
     
       // A negative result means the field doesn't exist yet, so repeated declarations with the
       // same type and flag share one instance and emit its init code once.
       if(team.findMember(rolename) < 0 )
       {
         team.appendMember(mkMember("private " + roleClass + " " + rolename + ";"));
         team.init1Method.appendBody(
            mkStatement(
                rolename + " = new " + roleClass + "(" + usd + ");" ));
         team.init1Method.appendBody(
            mkStatement(
                "addHandledRole(\"" + tp + "\", " + usd + ", " + rolename + ");" ));
             
         // The shared instance is registered with addHandledRole before its __init1 runs, and its
         // __init2 runs later in init2.
         team.init1Method.appendBody(
            mkStatement(
                rolename + ".__init1(this);" ));
         team.init2Method.appendBody(
            mkStatement(
                rolename + ".__init2(this);" ));
       }

       if(usd)
       {  name = qualifier[1];
          team.addRole(name, 0, tp);
          team.initDescMethod.appendBody(
                mkStatement("addNamedObject(\"" + name + "\", \"" + tp + "\", 0);"));
          team.appendMember(mkMember("public " + roleClass + " " + name + ";"));
          // The used instance is built with mirror false, while the shared __HR_ instance for the
          // same declaration gets true; the braces keep the generated statements together as one
          // block.
          team.init1Method.appendBody(
                mkStatement("{\n" +
                            name + " = new " + roleClass
                                 + "(false);\n" +
                            name + ".__init1(this);\n" +
                            "addUsedRole(\"" + name + "\", 0, " + name + ");\n" +
                            "   setNamedObject(\"" + name + "\", \"" + tp + "\"," + name + ");\n" +
                            "}" ));
          team.init2Method.appendBody(
                mkStatement(name + ".__init2(this);" ));
       }
    }

    protected void compile(int stage)
    {  switch(stage)
       {  case 1:
             team = (Team)parent;
             break;
          case 3:
             buildRole();
             break;
          default:
             missingMethod(new StringBuffer("compile(").append(Integer.toString(stage)).append(")").toString());
       }
    }
}
