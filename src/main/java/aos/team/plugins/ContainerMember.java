/*
 * Copies a role's container member declarations into that role's container node and lists them in
 * the role description. The parent must be a Role. Phase 1 appends the members and refreshes the
 * container's root, and phase 3 does nothing.
 */
package aos.team.plugins;

import aos.jack.dicts.BAPI_RoleMember;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MemberNode;

public class ContainerMember extends HashPluginNode
{
   public ContainerMember ()
   {
      memberOnly = true;
   }

   Role role;


   public void gcodeGen ()
   {
      // Each member's type is resolved first, so typeName() returns the resolved name stored
      // beside the member name.
      role = (Role)parent;
      BAPI_RoleMember bm;

      for ( int i = 0 ; i < membersSize() ; i++ )
      {
         bm = new BAPI_RoleMember();
         MemberNode mn = members[i];
         mn.type.resolve(this,null);
         bm.name = mn.name;
         bm.type = mn.type.typeName();
         role.bapi.container_members.addLast(bm);
      }
   }


   protected void compile(int phase)
   {
      switch (phase)
      {
      case 1:
         role = (Role)parent;
         for ( int k = 0 ; k < membersSize() ; k++ )
         {
            role.container.appendMember(members[k]);
         }
         role.container.propagateRoot();
         break;
      case 3:
         break;
      default:
         missingMethod("compile(" +Integer.toString(phase) + ")");
      }
   }

}
