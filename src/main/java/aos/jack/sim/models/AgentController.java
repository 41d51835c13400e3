/*
 * Registers a pilot agent named after the controlled model's id plus "-pilot", of this
 * controller's type, with the global loader, and passes itself as the agent's initial data.
 * Stepping and dying do nothing.
 */
package aos.jack.sim.models;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;
import aos.jack.sim.run.Loader;

public class AgentController extends AgentControllerFields implements InitialData
{
  public void init(int i)
  {
    String pname = model.id+"-pilot";
    Loader loader = (Loader)Agent.getGlobal("loader",Loader.class.getName());
    loader.addAgent(pname,type,this);
  }

  public void step(int i,long t)
  {
  }

  public void die()
  {
  }
}
