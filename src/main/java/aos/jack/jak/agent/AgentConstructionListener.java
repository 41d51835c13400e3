package aos.jack.jak.agent;

/**
 * Told of each agent once it is made and started (Agent.addAgentConstructionListener).
 */
public interface AgentConstructionListener {
    /**
     * The agent passed in has already been made and started.
     */
    void agentConstructed(Agent agent);
}
