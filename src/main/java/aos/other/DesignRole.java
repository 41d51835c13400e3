package aos.other;

/**
 * Data type describing a design role.
 */

public class DesignRole  extends DesignFactory {

    /**
     * Differs from DesignTeam only in these three arguments passed to DesignFactory.
     */
    public DesignRole() {
        super("DesignRole", 128, "Role");
    }

}
