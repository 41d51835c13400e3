package aos.team.plugins;

import aos.other.oxzMDWOP;

public class TeamMessage extends TeamEvent {
	public TeamMessage() {
		delegate = new oxzMDWOP();
	}
	
	/**
	 * Empty on purpose, so this class adds no constructor.
	 */
	protected void mkConstructor() { }
}
