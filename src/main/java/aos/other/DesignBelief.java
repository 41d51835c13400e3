/*
 * Supplies DesignFactory with the name "DesignBelief", the number 16 and "Database".
 */
package aos.other;

public class DesignBelief extends DesignFactory {

	
	public DesignBelief() {
		super("DesignBelief", 16, "Database");
	}
	
}
