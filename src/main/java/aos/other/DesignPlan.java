/*
 * Declares the "DesignPlan" factory by passing its name, 8 and "Plan" to DesignFactory.
 */
package aos.other;

public class DesignPlan extends DesignFactory
{	public DesignPlan()
	{ super("DesignPlan"
		, 8
		, "Plan");
	}
}
