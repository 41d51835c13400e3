package aos.other;

/**
 * Data type describing a design team.
 */

public class DesignTeam  extends DesignFactory {

    /**
     * Differs from DesignRole only in these three arguments passed to DesignFactory.
     */
    public DesignTeam() {
        super("DesignTeam", 64, "Team");
    }

}
