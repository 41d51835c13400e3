/*
 * Compiles as a plain agent, because isTeam returns false.
 */
package aos.team.plugins;

public class TeamAgent extends Team {
	public TeamAgent() {
		super("aos.team.Team");
	}

	public boolean isTeam() { return false; }
}
