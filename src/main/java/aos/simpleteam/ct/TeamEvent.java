/*
 * Extends the event compiler node so that team events are unifiable. In stage 1, unless an
 * interface name already ends with UnifiableEvent, it adds that interface and a unify(Event)
 * skeleton that returns false for other classes and casts the argument to __t. Stage 3 appends one
 * copy statement per instance field and a final "return true;".
 */
package aos.simpleteam.ct;

import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypeRefNode;

public class TeamEvent extends aos.jack.base.plugin.event.ct.Event
{  
   private MethodNode unifyMethod;

   private TypeRefNode unifiableType()
   {  return newTypeRef(newName("UnifiableEvent"), 0, false, false);
   }

   /**
    * Matches by suffix, so any interface whose type name ends in UnifiableEvent counts.
    */
   private boolean hasUnifiableIface()
   {  for(int i = 0; i<ifaceSize(); i++)
         if(interfaces[i].typeName().endsWith("UnifiableEvent"))
            return true;
      return false;
   }

   protected void pluginCompile(int stage)
   {
      super.pluginCompile(stage);
      switch(stage)
      {  case 1:
            if(!hasUnifiableIface())
            {
               appendIface(unifiableType());
               unifyMethod = mkMethod(
                      "public boolean unify(Event __e) {\n" +
                      "    if (!(__e instanceof " + name + "))\n" +
                      "        return false;\n" +
                      "    " + name + " __t = (" + name + ")__e;\n" +
                      "}");
               appendMethod(unifyMethod);
            }
            break;

         case 3:
            // Build unify() method.
            for(int i = 0; i<(members == null ? 0 : members.length); i++)
               if(members[i].indexOfModifier("final")  < 0
                 && members[i].indexOfModifier("static")  < 0)
               {  String nm = members[i].name;
                  // unifyMethod stays null when the event already declared the interface, and then
                  // nothing is generated.
                  if(unifyMethod != null)
                     unifyMethod.appendBody(
                        mkStatement(
                           nm + " = __t." + nm + ";"));
               }
            if(unifyMethod != null)
               unifyMethod.appendBody(
                  mkStatement("return true;"));
            break;
            
         default:
            break;
      }
   }
}
