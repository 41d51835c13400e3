/*
 * Moves one method declared for a role's container into that container and records its source text
 * in the role description. The parent must be a Role.
 */
package aos.team.plugins;

import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.HashPluginNode;

public class ContainerMethod extends HashPluginNode
{
   public ContainerMethod ()
   {
      methodOnly = true;
   }

   Role role;


   public void gcodeGen ()
   {
      role = (Role)parent;
      BAPI_Text bt;

      bt = new BAPI_Text();
      bt.lab = qualifier[0];
      // Builds the signature from the method name and its compiled parameters. For example, name
      // size with parameters a and b gives "size(a,b)", then a newline, then the body text.
      bt.val = qualifier[0] + "(";
      String cm = "";
      for ( int i = 0 ; i < (parameter==null?0:parameter.length) ; i++ )
      {
         bt.val += cm + parameter[i].compileToString();
         cm = ",";
      }
      bt.val += ")\n";
      bt.val += body.compileToString();
      role.bapi.container_methods.addLast(bt);
   }


   protected void compile(int phase)
   {
      switch (phase)
      {
      case 1:
         role = (Role)parent;
         role.container.addMethod(method);
         role.container.propagateRoot();
         break;
      case 3:
         break;
      default:
         missingMethod("compile(" +Integer.toString(phase) + ")");
      }
   }
}
