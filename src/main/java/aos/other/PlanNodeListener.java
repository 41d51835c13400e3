package aos.other;

/** Defines the events fired by PlanNode. */

public interface PlanNodeListener {

	/**
	 * Each event passes the new value first and the firing node last.
	 */
	public void onEnabledChanged(boolean enabled, PlanNode source);
	public void onVisibleChanged(boolean visible, PlanNode source);

	public void onIndexChanged(int index,         PlanNode source);
	public void onAgentChanged(PlanNode.AgentInfo agent, int row, PlanNode source);
}
