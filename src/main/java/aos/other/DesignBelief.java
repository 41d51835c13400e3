package aos.other;

public class DesignBelief extends oClDdcwD {

	
	public DesignBelief() {
		super("DesignBelief", 16, "Database");
	}
	
}
