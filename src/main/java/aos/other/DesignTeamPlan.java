package aos.other;

public class DesignTeamPlan extends DesignFactory {

	
	public DesignTeamPlan() {
		// Each design type passes its own number: 256 here, 4 for events, 16 for beliefs.
		super("DesignTeamPlan", 256, "TeamPlan");
	}
	
}
