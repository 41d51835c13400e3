package aos.other;

/** Kind definition to allow Java Agents (DesignAgent) to be discovered.
*/
public class DesignAgentKind extends DesignFactory
{
	public DesignAgentKind()
	{
		// Registers the kind under the name "DesignAgent" with "Agent" as its base kind.
		super("DesignAgent", 1, "Agent");
	}
}
