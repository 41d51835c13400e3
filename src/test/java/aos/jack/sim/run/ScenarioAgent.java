package aos.jack.sim.run;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.InitialData;
import aos.jack.sim.jse.AgentManager;
import aos.jack.sim.jse.rt.AgentInstance;
import aos.jack.sim.visual.VisualEntity;

/**
 * An agent of a scenario (LoaderTest): tells the x it got from its agent instance, and where
 * its visual stands in the frame.
 */
public class ScenarioAgent extends Agent {

    public ScenarioAgent(String name)
    {
        super(name);
    }

    public void initialize(InitialData data)
    {
        // The Loader hands the agent its agent instance as initial data.
        AgentInstance a = (AgentInstance) data;
        Loader loader = (Loader) getGlobal("loader", "aos.jack.sim.run.Loader");
        // The visual is looked up under the agent's name plus "_visual", the entity name
        // LoaderTest asserts is absent for base.
        VisualEntity v = (VisualEntity) loader.entities.get(name() + "_visual");
        System.out.println(name() + " has x " + a.fields[AgentManager.indexOfInstanceField(a.fields, "x")].value
            + ", its visual is at <" + v.x + "," + v.y + "> turned " + v.theta + " scaled " + v.scale);
    }
}
