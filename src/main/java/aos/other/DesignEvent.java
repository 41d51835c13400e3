package aos.other;

public class DesignEvent extends oClDdcwD {

	
	public DesignEvent() {
		super("DesignEvent", 4, "Event");
	}
	
}
