package velrenex.javaagents.agents2011;

import eis.iilang.Action;

import velrenex.javaagents.AAgent;

/**
 * Saboteur agent: walks to the vertex a teammate names in a "goto" message, else to a random neighbour.
 */
public class SimpleSaboteurAgent extends AAgent
{
	/**
	 * Only an agent whose own type is this class runs the init steps and starts here; a subclass
	 * constructor finds another type and does them itself, so they run once.
	 */
	public SimpleSaboteurAgent(String agentName) {
		super(agentName);
		boolean __top_instance = (getAgentType() == SimpleSaboteurAgent.class);
		if (__top_instance)
			__init1();
		if (__top_instance)
			__init2();
		if (__top_instance)
			startAgent();
	}

	public Class getAgentType() {
		return SimpleSaboteurAgent.class;
	}

	private synchronized void __init_desc() {
		addEvent("velrenex.javaagents.agents2011.Utterance", 1);
		addEvent("velrenex.javaagents.agents2011.Utterance", 4);
		addEvent("velrenex.javaagents.agents2011.StartSaboteur", 2);
		addEvent("velrenex.javaagents.agents2011.StartSaboteur", 1);
		addPlan("velrenex.javaagents.agents2011.RcvSaboteurMsg", 0);
		addPlan("velrenex.javaagents.agents2011.SendSaboteurMsg", 0);
	}

	public void init_desc() {
		newAgentDesc("SimpleSaboteurAgent");
		super.init_desc();
		__init_desc();
	}

	/** Follows the goal received last, or walks at random. */
	public Action step() {
		// perceive runs for its effect on the agent's state; its returned percepts are not used.
		perceive();
		return walk(RcvSaboteurMsg.RcvMsg, ggetName().startsWith("SorSab2") ? 1 : 0);
	}
}
