/*
 * A TeamEvent that writes through StreamableTypeWriter and generates no constructor.
 */
package aos.team.plugins;

import aos.other.StreamableTypeWriter;

public class TeamMessage extends TeamEvent {
	public TeamMessage() {
		delegate = new StreamableTypeWriter();
	}
	
	protected void mkConstructor() { }
}
