package velrenex.javaagents.agents2011;

import eis.iilang.Action;

import velrenex.javaagents.AAgent;

/**
 * Explorer agent: walks to the vertex a teammate names in a "goto" message, else to a random neighbour.
 */
public class SimpleExplorerAgent extends AAgent
{
	public SimpleExplorerAgent(String agentName) {
		super(agentName);
		// Only an agent whose own type is this class runs the init steps and starts here; a
		// subclass constructor finds another type and does them itself, so they run once.
		boolean __top_instance = (getAgentType() == SimpleExplorerAgent.class);
		if (__top_instance)
			__init1();
		if (__top_instance)
			__init2();
		if (__top_instance)
			startAgent();
	}

	public Class getAgentType() {
		return SimpleExplorerAgent.class;
	}

	private synchronized void __init_desc() {
		addEvent("velrenex.javaagents.agents2011.Utterance", 1);
		addEvent("velrenex.javaagents.agents2011.Utterance", 4);
		addEvent("velrenex.javaagents.agents2011.StartExplorer", 2);
		addEvent("velrenex.javaagents.agents2011.StartExplorer", 1);
		addPlan("velrenex.javaagents.agents2011.RcvExplorerMsg", 0);
		addPlan("velrenex.javaagents.agents2011.SendExplorerMsg", 0);
	}

	public void init_desc() {
		newAgentDesc("SimpleExplorerAgent");
		super.init_desc();
		__init_desc();
	}

	/** Follows the goal received last, or walks at random. */
	public Action step() {
		// perceive runs for its effect on the agent's state; its returned percepts are not used.
		perceive();
		return walk(RcvExplorerMsg.RcvMsg, ggetName().startsWith("SorExp2") ? 1 : 0);
	}
}
