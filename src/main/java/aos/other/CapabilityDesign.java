package aos.other;

public class CapabilityDesign extends DesignFactory {

	/**
	 * All behaviour comes from DesignFactory; only these constructor values differ.
	 */
	public CapabilityDesign() {
		super("DesignCapability", 2, "Capability");
	}
}
