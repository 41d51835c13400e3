/*
 * Declares an event that a role handles or posts. Phase 1 adds a public field of the event type to
 * the role, phase 3 wires the event into the role's generated methods, and gcodeGen records it in
 * the role description. verbIndex 0 means handles and 1 means posts, and the same index picks the
 * flag text.
 */
package aos.team.plugins;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

/**
 * Handles expressions of the form:
 *   #{handles|posts} event <Type> <Ident>
 * Add this to role declarations.
 */

public class Event extends HashPluginNode
{
   public Event ()
   {
      hasArgs = false;
      hasBody = false;
      hasParameters = false;
      verbTable = VERBS;
   }
   static String[] VERBS = { "handles", "posts" };

   protected void verifySyntax ()
   {
      // Exactly two qualifiers are required: the event type, then the field name.
      if ( qualifier == null || qualifier.length != 2 )
         error("Expected #{handles|posts} event <Type> <Ident>");
   }
   static final String[] EVENT_FLAGS = { "Agent.HANDLED_EVENT",
                                         "Agent.POSTED_EVENT | Agent.IGNORED_EVENT"
                                       };

   TypeRefNode typeRef;
   Role role;

   public void gcodeGen ()
   {
      role = (Role)parent;
      typeRef = newTypeRef(qualifier[0],false);
      typeRef.resolve(this);
      FileTypes.createFileRef( role.bapi.events,
                 qualifier[0], qualifier[1], typeRef.typeName(),
                 ".gevent", VERBS[this.verbIndex] );
   }

   void addEventHandling ()
   {
      typeRef = newTypeRef(qualifier[0],false);
      typeRef.resolve(this,"event");
      String et = typeRef.typeName();
      String ev = qualifier[1];

      if ( verbIndex == 0 )
         role.canHandle_method.body.insertStatement(mkStatement("if (e instanceof " + et + ") return true;"),0);
      else
         role.canPost_method.body.insertStatement(mkStatement("if (e instanceof " + et + ") return true;"),0);

      role.handled_method.appendBody(mkStatement("__t.addEvent(\"" + et + "\"," + EVENT_FLAGS[verbIndex] + ");"));
      // The used method gets the opposite flag from the handled method. For handles (0) it takes
      // index 1, the posted-and-ignored flags, and for posts (1) it takes index 0, HANDLED_EVENT.
      role.used_method.appendBody(mkStatement("__t.addEvent(\"" + et + "\"," + EVENT_FLAGS[(verbIndex+1)%2] + ");"));
      // Both init methods assign the same field by looking the event up on the task under its
      // resolved type name.
      role.init1.appendBody(mkStatement(ev + " = (" + et + ")__t.findEvent(\"" + et +"\");"));
      role.init2.appendBody(mkStatement(ev + " = (" + et + ")__t.findEvent(\"" + et +"\");"));
   }

   protected void compile(int phase)
   {
      switch (phase)
      {
      case 1:
         role = (Role)parent;
         role.appendMember(mkMember("public " + qualifier[0] + " " + qualifier[1] + ";"));
         break;
      case 3:
         addEventHandling();
         break;
      default:
         missingMethod("compile(" +Integer.toString(phase) + ")");
      }
   }
}
