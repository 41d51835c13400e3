package aos.jack.base.plugin.beliefset.ct;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

/**
 * Handles the "#posts event <type> <name>" declaration inside a beliefset; the verb table holds a
 * single verb, so verbIndex is expected to be 0.
 */
public class Event extends HashPluginNode
{
  static String[] VERBS = { "posts" };

  BeliefSet      beliefSet;
  TypeRefNode    eventType;

  public Event()
  {
    hasParameters = false;
    verbTable = VERBS;         // Set our verb dispatch table.
  }

  protected void verifySyntax()
  {
    // Exactly two qualifiers are required, because later steps index qualifier[0] as the type and
    // qualifier[1] as the name.
    if (qualifier == null || qualifier.length != 2)
      error("Expected: #posts event <type> <name>");
  }

  public void gcodeGen()
  {
    beliefSet = (BeliefSet) parent;
    eventType = newTypeRef(qualifier[0], false);
    eventType.resolve(this);
    FileTypes.createFileRef(beliefSet.bapi.events, qualifier[0], qualifier[1],
      eventType.typeName(), ".gevent", VERBS[verbIndex]);
  }

  protected void compile(int pass)
  {
    switch(pass)
    {
      case 1: // Create the private event declaration
              beliefSet = (BeliefSet) parent;
              beliefSet.appendMember( mkMember("private "+qualifier[0]+" "
                +qualifier[1]+" = null;") );
              break;

      // The generated findEvent lookup runs in the body of attachMethod; when it yields null a warning
      // is emitted and false is returned, so a handler that lacks this event makes that body
      // return false.
      case 3: // Look up the event and warn if the handler does not handle it
              eventType = newTypeRef(qualifier[0], false);
              eventType.resolve(this, "event");
              String typ = eventType.typeName();
              String var = qualifier[1];
              beliefSet.attachMethod
                .appendBody( mkStatement(var+" = ("+typ
                  +")findEvent(\""+typ+"\");") );
              beliefSet.attachMethod
                .appendBody( mkStatement("if ("+var+" == null) {\n"
                  +" Jak.warning(\"beliefset "+beliefSet.name
                  +" in \" + getHandler().toString()+\" "
                  +"discarded because it does not handle "+typ+"\");\n"
                  +" return false;\n"+"}\n") );
              break;

      default:// Other passes are passed on.
              missingMethod("compile("+Integer.toString(pass)+")");
              break;
    }
  }
}
