package aos.other;

/**
 * Data type describing a design role.
 */

public class DesignRole  extends oClDdcwD {

    public DesignRole() {
        super("DesignRole", 128, "Role");
    }

}
