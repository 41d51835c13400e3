package aos.team.plugins;

import aos.other.oxzMDWOP;

public class TeamMessage extends TeamEvent {
	public TeamMessage() {
		odvR0zWO = new oxzMDWOP();
	}
	
	/**
	 * Empty on purpose, so this class adds no constructor.
	 */
	protected void mkConstructor() { }
}
