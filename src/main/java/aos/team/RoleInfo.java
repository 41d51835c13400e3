package aos.team;

/** A role a team requires: its name (of its container, or its role object) and the role type. */
public class RoleInfo {
    public String name;
    public String type;
    /** What kind of role a simple team requires; 0 for a single filler. */
    public int kind;

    /**
     * Leaves kind 0, a single filler.
     */
    public RoleInfo(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public RoleInfo(String name, int kind, String type) {
        this(name, type);
        this.kind = kind;
    }
}
