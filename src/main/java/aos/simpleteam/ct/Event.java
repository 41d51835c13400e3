/*
 * Compiles a role's "#handles event <Type> <Ident>" or "#posts event <Type> <Ident>" declaration
 * into code inside the enclosing Role. In stage 1 it takes the parent as the Role and puts an
 * instanceof test into canHandle or canPost. It registers the event with the team in the static
 * handled and used methods, and adds a public field that init2 fills from the team's findEvent.
 * Stage 3 does nothing, and any other stage is reported as a missing method.
 */
package aos.simpleteam.ct;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;

public class Event extends HashPluginNode
{  
    public Event()
    {  hasArgs = false;
       hasBody = false;
       hasParameters = false;
       verbTable = verbs;
    }

    protected void verifySyntax()
    {  if(qualifier == null || qualifier.length != 2)
          error("Expected #{handles|posts} event <Type> <Ident>");
    }

    /**
     * The position of the matched verb becomes verbIndex: 0 for handles, 1 for posts.
     */
    static String[] verbs = { "handles", "posts" };
    Role role;
    TypeRefNode eventType;

    void buildEvent()
    {  eventType = newTypeRef(qualifier[0], false);
       eventType.resolve(this, "event");
       String tp = eventType.typeName();
       String id = qualifier[1];

       // Inserting at index 0 puts the test ahead of the "return false;" that Role writes into
       // both methods, so the default only answers for events no test matched.
       if(verbIndex == 0)
          role.canHandle_method.body.insertStatement(
                  mkStatement("if (e instanceof " + tp + ") return true;"), 0);
       else
          role.canPost_method.body.insertStatement(
                  mkStatement("if (e instanceof " + tp + ") return true;"), 0);
       // handled registers the declared direction: verbIndex 0 picks HANDLED_EVENT, verbIndex 1
       // picks the POSTED and IGNORED flags.
       role.handled_method.appendBody(
               mkStatement("__t.addEvent(\"" + tp + "\"," + eventFlags[verbIndex] + ");"));
       // used registers the opposite entry: (verbIndex+1)%2 maps handles (0) to the POSTED and
       // IGNORED entry and posts (1) to HANDLED_EVENT.
       role.used_method.appendBody(
               mkStatement("__t.addEvent(\"" + tp + "\"," + eventFlags[(verbIndex+1)%2] + ");"));
       role.appendMember(mkMember("public " + tp + " " + id + ";"));
       role.init2.appendBody(mkStatement(id + " = (" + tp + ")" +
                                        "__t.findEvent(\"" + tp + "\");"));
    }
    /**
     * Indexed by verbIndex, so its order must match the verbs table.
     */
    final static String eventFlags[] = { "Agent.HANDLED_EVENT",
                                         "Agent.POSTED_EVENT | Agent.IGNORED_EVENT" };

    protected void compile(int stage)
    {  switch(stage)
       {  case 1:
             role = (Role)parent;
             // role must be assigned before buildEvent, which writes into that node's method
             // fields.
             buildEvent();
             break;
          case 3:
             break;
          default:
             missingMethod(new StringBuffer("compile(").append(Integer.toString(stage)).append(")").toString());
       }
    }
}
