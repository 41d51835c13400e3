package velrenex.javaagents.agents2011;

import eis.iilang.Action;
import eis.iilang.Percept;

import java.util.Collection;
import java.util.Iterator;

import velrenex.javaagents.AAgent;

/**
 * Repairer agent: repairs a disabled teammate on its vertex; otherwise walks to the vertex named
 * in a "disable" or "goto" message (SorRep1 is the repairer of SorSen1, SorRep2 of SorSen2), else
 * to a random neighbour.
 */
public class SimpleRepairerAgent extends AAgent
{
	public SimpleRepairerAgent(String agentName) {
		super(agentName);
		// Only an agent whose own type is this class runs the init steps and starts here; a
		// subclass constructor finds another type and does them itself, so they run once.
		boolean __top_instance = (getAgentType() == SimpleRepairerAgent.class);
		if (__top_instance)
			__init1();
		if (__top_instance)
			__init2();
		if (__top_instance)
			startAgent();
	}

	public Class getAgentType() {
		return SimpleRepairerAgent.class;
	}

	private synchronized void __init_desc() {
		addEvent("velrenex.javaagents.agents2011.Utterance", 1);
		addEvent("velrenex.javaagents.agents2011.Utterance", 4);
		addEvent("velrenex.javaagents.agents2011.StartRepairer", 2);
		addEvent("velrenex.javaagents.agents2011.StartRepairer", 1);
		addPlan("velrenex.javaagents.agents2011.RcvRepairerMsg", 0);
		addPlan("velrenex.javaagents.agents2011.SendRepairerMsg", 0);
	}

	public void init_desc() {
		newAgentDesc("SimpleRepairerAgent");
		super.init_desc();
		__init_desc();
	}

	/** Repairs a disabled teammate met on its vertex, else follows the goal received last. */
	public Action step() {
		Collection percepts = perceive();
		// The first visibleEntity that passes every test wins. It must be on this agent's vertex,
		// be disabled, be in agents and not be this agent itself.
		for (Iterator it = percepts.iterator(); it.hasNext();) {
			Percept p = (Percept) it.next();
			if (!p.getName().equals("visibleEntity"))
				continue;
			// Parameter 0 is the entity's name, 1 its vertex and 3 its status.
			String mate = p.getParameters().get(0).toString();
			// The vertex is written as "vertex" plus the node number, e.g. vertex12 when curnode
			// is 12. With energy below 2 the agent recharges this step instead of repairing.
			if (p.getParameters().get(1).toString().equals("vertex" + curnode)
					&& p.getParameters().get(3).toString().equals("disabled") && agents.contains(mate)
					&& !mate.equals(ggetName()))
				return energy < 2 ? Mars2011Util.rechargeAction() : Mars2011Util.repairAction(mate);
		}
		// No repairable teammate here, so the agent walks.
		return walk(RcvRepairerMsg.RcvMsg, ggetName().startsWith("SorRep2") ? 1 : 0);
	}
}
