package aos.other;

public class CapabilityDesign extends oClDdcwD {

	/**
	 * All behaviour comes from oClDdcwD; only these constructor values differ.
	 */
	public CapabilityDesign() {
		super("DesignCapability", 2, "Capability");
	}
}
