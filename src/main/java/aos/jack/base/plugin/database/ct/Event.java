/*
 * Compiles a "#posts event <type> <name>" database declaration: pass 1 adds a null-initialised
 * member to the enclosing Database, and pass 3 makes the Database's attach method fetch that
 * event.
 */
package aos.jack.base.plugin.database.ct;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;

public class Event extends HashPluginNode
{
  Database database;
  TypeRefNode typeRef;

  static String VERB_NAMES[] = { "posts" };
  
  public Event() 
    { hasParameters = false; verbTable = VERB_NAMES; }

  protected void verifySyntax()
  {
    // Both qualifiers are indexed directly in compile, so exactly two are required.
    if (qualifier == null || qualifier.length != 2)
      error("Expected: #posts event <type> <name>");
  }

  protected void compile(int pass)
  {
    switch (pass) {
    case 1:
      database = (Database) parent;
      database.appendMember(mkMember("private "+qualifier[0]+" "+qualifier[1]+" = null;"));
      break;

    case 3:
      typeRef = newTypeRef(qualifier[0], false);
      typeRef.resolve(this, "event");
      // The resolved type name serves as both the cast target and the findEvent lookup key.
      String eventName = typeRef.typeName();
      String eventArg = qualifier[1];
      database.attachMethod.appendBody(mkStatement(
          eventArg+" = ("+eventName+")findEvent(\""+eventName+"\");")
      );
      // When the lookup yields null, attach logs a warning naming the handler and returns false
      // instead of continuing with a null member.
      database.attachMethod.appendBody(mkStatement(
          "if ("+eventArg+" == null) {\n"   +
          " Jak.warning(\"database "+database.name+
             " in \" + getHandler().toString()+\" "   +
             "discarded because it does not handle "+eventName+"\");\n" +
          " return false;\n" +
          "}\n"
      ));
      break;

    default:
      missingMethod("compile("+java.lang.Integer.toString(pass)+")");
    }
  } // compile
} // Event
