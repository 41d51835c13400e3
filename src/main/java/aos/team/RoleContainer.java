package aos.team;

import java.util.Vector;

/**
 * The fillers of a role in a team, as role objects; the generated subclass makes the role
 * objects of its type (createRole). A required role takes between min and max fillers (max 0:
 * any number).
 */
public abstract class RoleContainer {
    public Team team;
    public String name;
    public int min, max;
    Vector<Role> fillers = new Vector<Role>();
    /**
     * Index of the filler nextFiller hands out next.
     */
    int next;

    public RoleContainer(Team t, String n, Object o, int mn, int mx) {
        team = t;
        name = n;
        min = mn;
        max = mx;
    }

    public RoleContainer(Team t, String n, Object o) {
        // Defaults to at least one filler and no upper limit.
        this(t, n, o, 1, 0);
    }

    public abstract Role createRole();

    /** The type name of the role that the role type extends. */
    public abstract String getParentRoleName();

    /**
     * Adds the agent of that name as a filler of the role and returns its role object; null if
     * the role has its max fillers.
     */
    public synchronized Role addFiller(String agent) {
        // With max 0 there is no limit. With max 2 and two fillers, a third is refused.
        if (max > 0 && fillers.size() >= max) {
            team.warning("role " + name + " cannot take " + agent + ": it has " + max + " fillers");
            return null;
        }
        Role r = createRole();
        r.actor = agent;
        // The container's name overrides any name that createRole set.
        r.name = name;
        r.__init1(team);
        r.__init2(team);
        fillers.addElement(r);
        return r;
    }

    public synchronized int size() {
        return fillers.size();
    }

    /** The fillers in turn, one each call; null if there is none. */
    public synchronized Role nextFiller() {
        if (fillers.isEmpty()) return null;
        // Past the end it wraps, so three fillers come back as 0, 1, 2, 0.
        if (next >= fillers.size()) next = 0;
        return fillers.elementAt(next++);
    }
}
