/*
 * Extends the agent compiler node for teams. It keeps a growable array of RoleInfo records (role
 * name, kind, type name), which InTeam fills through addRole, and in stage 3 turns them into the
 * body of a generated getRoles() method that rebuilds the same records. The array helpers replace
 * the whole array on every change, and removing the last entry sets it back to null.
 */
package aos.simpleteam.ct;

import aos.jack.base.plugin.agent.ct.Agent;
import aos.jack.jac.compile.MethodNode;

public class Team extends Agent
{
  public Team() { super(); }
  public RoleInfo roles[];
  public MethodNode getRoles_method;
  /**
   * An inner class, so each record keeps the Team that created it in owner.
   */
  class RoleInfo
  {
    private final Team owner;
    String roleName;
    int kind;
    String typeName;
    public RoleInfo(String r, int k, String t) 
                       { owner = Team.this; roleName = r; kind = k; typeName=t;}
  }

  /**
   * Returns the index of the new element, which equals the old size.
   */
  public int appendRoles(RoleInfo p)
  {  int sz = roles == null ? 0 : roles.length;
     RoleInfo newlst[] = new RoleInfo[sz+1];
     // Copy existing elements (if any).
     for(int i = 0; i<sz; i++)
        newlst[i] = roles[i];
     newlst[sz] = p;
     roles = newlst;
     return sz;
  }

  /**
   * Shifts the elements from i upward by one; i must lie between 0 and the current size or the
   * copy loops go out of bounds. Returns the old size, not i.
   */
  public int insertRoles(RoleInfo p, int i)
  {  int sz = roles == null ? 0 : roles.length;
     RoleInfo newlst[] = new RoleInfo[sz+1];
     // Copy existing elements (if any).
     for(int j = 0; j<i; j++)
        newlst[j] = roles[j];
     newlst[i] = p;
     for(int j = i; j<sz; j++)
        newlst[j+1] = roles[j];
     roles = newlst;
     return sz;
  }

  /**
   * For an empty list or an out-of-range index, returns null and leaves the list unchanged.
   */
  public RoleInfo removeRoles(int index)
  {  if(roles == null || index < 0 || index >= roles.length)
        return null;
     RoleInfo s = roles[index];

     if(roles.length == 1)
       roles = null;
     else
     {  RoleInfo newlst[] = new RoleInfo[roles.length-1];
        for(int i = 0; i<index; i++)
           newlst[i] = roles[i];
        for(int i = index+1; i<roles.length; i++)
           newlst[i-1] = roles[i];
        roles = newlst;
     }

     return s;
  }

  /**
   * RoleInfo doesn't override equals, so a match here means the same object.
   */
  public int findRoles(Object o)
  {  if(roles == null)
        return -1;
     for(int i = 0; i<(roles == null ? 0 : roles.length); i++)
        if(roles[i].equals(o))
           return i;
     return -1;
  }

  public int rolesSize() { return roles == null ? 0 : roles.length; }

  /**
   * Casts each argument to RoleInfo; an empty array gives an empty non-null list.
   */
  public void buildRoles(Object args[])
  {  if(args == null)
        roles = null;
     else
     {  roles = new RoleInfo[args.length];
        for(int i = 0; i<(args == null ? 0 : args.length); i++)
           roles[i] = (RoleInfo)args[i];
     }
  }

  public void addRole(String r, int k, String t)
  {
    appendRoles(new RoleInfo(r, k, t));
  }

  protected void pluginCompile(int stage)
  {
     // The Agent stage runs first, then the role-specific step.
     super.pluginCompile(stage);
     switch(stage)
     {
        case 1:
           getRoles_method = mkMethod("public RoleInfo[] getRoles() { }");
           appendMethod(getRoles_method);
           break;

        case 3:
           // e.g. one role x of kind 0 and type T yields "RoleInfo[] __r = new RoleInfo[1];", then
           // "__r[0] = new RoleInfo(\"x\", 0, \"T\");", then "return __r;".
           if(roles != null)
           {
              getRoles_method.appendBody(
                 mkStatement("RoleInfo[] __r = new RoleInfo[" + roles.length + "];"));
             for(int i = 0; i<roles.length; i++)
                getRoles_method.appendBody(
                   mkStatement("__r[" + i + "] = new RoleInfo(\""
                     + roles[i].roleName + "\", " + roles[i].kind
                     + ", \"" + roles[i].typeName + "\");"));
              getRoles_method.appendBody(
                       mkStatement("return __r;"));
           }
           else
              getRoles_method.appendBody(
                     mkStatement("return null;"));
           break;
           
        default:
            break;
     }
  }
}
