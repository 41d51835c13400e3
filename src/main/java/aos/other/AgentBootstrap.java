package aos.other;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.AgentConstructionListener;

public class AgentBootstrap {

	public AgentBootstrap() {
		// Only agents constructed after this registration get a TraceTextual.
		Agent.addAgentConstructionListener(new AgentConstructionListener() {
			@Override
            public void agentConstructed(final Agent agent) {
				new TraceTextual(agent, null, null);
			}
		});
		TraceManager.getInstance().showWindow();
	}
}
