/*
 * Packages the DefaultTeamStart plan and the RuntimeControl event it handles as a capability.
 * __init_desc registers the external event type, the event and the plan, __bindNames binds the
 * plan, and the second init stage calls autorun.
 */
package aos.jack.sim.team;

import aos.jack.jak.agent.Capability;
import aos.jack.jak.agent.NameSpace;

public  class DefaultTeamStarting extends Capability
{
    public String getDocumentation() {
     final String s=

           "/**\n"
         +" * \n"
         +" */\n"    ;

    return s;
   }


  public  void __init1() { }
  public  void __init2() { autorun(); }
  public synchronized void __init_desc() {
  externals.put("aos.jack.sim.time.RuntimeControl","aos.jack.sim.time.RuntimeControl");
  addEvent("aos.jack.sim.time.RuntimeControl",1);
  addPlan("aos.jack.sim.team.DefaultTeamStart",0);
  }

   public DefaultTeamStarting(NameSpace ag) {  super(ag); }
  public synchronized void __bindNames() { super.__bindNames();
   __bindToPlan("aos.jack.sim.team.DefaultTeamStart");
   }

}
//////////////////////////////////////////////////////////////////////
