package aos.team;

import aos.jack.jak.agent.Agent;

import java.util.Hashtable;
import java.util.Observable;
import java.util.Vector;

/**
 * A team: an agent that performs roles for other teams and requires roles that its members
 * fill.
 * <p>
 * The generated team registers a container for each role it performs (addHandledRole) and for
 * each role it requires (addContainer, under "Type(peer)" and "Type name"); a simple team
 * registers role objects instead (addHandledRole, addUsedRole). getRoles lists the required
 * roles. When the team starts it takes the fillers of its required roles from the
 * TeamManager's table and its state goes to STARTED.
 */
public class Team extends Agent {
    /** The values of state.number: the team is establishing its roles, has started. */
    public static final int ESTABLISHING = 1, STARTED = 2;

    /** Where the team stands; its observers are told of each change. */
    public final State state = new State();

    Vector<RoleContainer> handled = new Vector<RoleContainer>();
    Hashtable<String, RoleContainer> containers = new Hashtable<String, RoleContainer>();
    Vector<Role> handledRoles = new Vector<Role>();
    Hashtable<String, Role> used = new Hashtable<String, Role>();

    /** A team's state: an Observable with the number of the state. */
    public static class State extends Observable {
        public int number;

        void set(int n) {
            number = n;
            // Without setChanged, notifyObservers would tell no observer.
            setChanged();
            notifyObservers();
        }
    }

    public Team(String name) {
        super(name);
    }

    /** Declares the change event of the team's belief sets that propagate their changes. */
    public void init_desc() {
        super.init_desc();
        addEvent("aos.team.ChangePropagation", POSTED_EVENT);
    }

    /** Registers the container of a role the team performs. */
    public void addHandledRole(RoleContainer c) {
        handled.addElement(c);
    }

    /**
     * Registers a role the team handles (a simple team): one it performs, or (used) the peer
     * side of one it requires.
     */
    public void addHandledRole(String type, boolean used, Role r) {
        // type and used are not stored; handles reads the role's class and mirror instead.
        handledRoles.addElement(r);
    }

    /** Registers the role object of a role the team requires (a simple team), by name. */
    public void addUsedRole(String name, int kind, Role r) {
        // A second role of the same name replaces the first.
        used.put(name, r);
    }

    /** Registers the container of a role the team requires, under the key. */
    public void addContainer(String key, RoleContainer c) {
        containers.put(key, c);
    }

    /** The roles the team requires; generated teams add theirs to those of the superclass. */
    public RoleInfo[] getRoles() {
        return null;
    }

    /** Starts the agent, then establishes the required roles. */
    public void startAgent() {
        super.startAgent();
        establish();
    }

    /**
     * Fills each required role with the agents the TeamManager's table names for this team
     * and role.
     */
    void establish() {
        state.set(ESTABLISHING);
        // A team missing from the table gets no fillers, and its roles then only warn.
        Hashtable fillers = (Hashtable) TeamManager.defaultTeamManager.table.get(name());
        RoleInfo[] roles = getRoles();
        for (int i = 0; roles != null && i < roles.length; i++) {
            // The key is "Type name" as registered, for example type "Buyer" and name "b" give
            // "Buyer b".
            RoleContainer c = containers.get(roles[i].type + " " + roles[i].name);
            Role r = used.get(roles[i].name);
            Vector names = (fillers == null) ? null : (Vector) fillers.get(roles[i].name);
            for (int n = 0; c != null && names != null && n < names.size(); n++)
                c.addFiller((String) names.elementAt(n));
            if (c != null && c.size() < c.min)
                warning("role " + roles[i].name + " has " + c.size() + " fillers; it needs " + c.min);
            // A simple role takes only the first listed name as its filler.
            if (r != null && names != null && names.size() > 0) r.actor = (String) names.elementAt(0);
            if (r != null && r.actor == null) warning("role " + roles[i].name + " has no filler");
        }
        // STARTED is set even when roles lack fillers; only the warnings report it.
        state.set(STARTED);
    }

    /** True if the team performs a role of that type (mirror: requires it). */
    boolean handles(String type, boolean mirror) {
        // A required role is found under its "Type(peer)" key.
        if (mirror && containers.containsKey(type + "(peer)")) return true;
        for (int i = 0; !mirror && i < handled.size(); i++)
            if (handled.elementAt(i).createRole().getClass().getName().equals(type)) return true;
        for (int i = 0; i < handledRoles.size(); i++) {
            Role r = handledRoles.elementAt(i);
            if (r.mirror == mirror && r.getClass().getName().equals(type)) return true;
        }
        return false;
    }
}
