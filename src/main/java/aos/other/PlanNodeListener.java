/*
 * Callback interface for TraceManager changes; each callback receives the new value and the
 * TraceManager that fired it.
 */
package aos.other;

/** Defines the events fired by TraceManager. */

public interface PlanNodeListener {

	public void onEnabledChanged(boolean enabled, TraceManager source);
	public void onVisibleChanged(boolean visible, TraceManager source);

	public void onIndexChanged(int index,         TraceManager source);
	public void onAgentChanged(TraceManager.AgentInfo agent, int row, TraceManager source);
}
