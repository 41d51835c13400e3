/*
 * Supplies DesignFactory with the name "DesignEvent", the number 4 and "Event".
 */
package aos.other;

public class DesignEvent extends DesignFactory {

	
	public DesignEvent() {
		super("DesignEvent", 4, "Event");
	}
	
}
