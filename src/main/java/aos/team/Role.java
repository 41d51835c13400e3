package aos.team;

import aos.jack.jak.event.Event;

/**
 * A role: what a team and the member that fills the role know of each other. The generated
 * subclass holds the events of the role, which it takes from the team's templates (__init1,
 * __init2). A role object of a required role names its filler (actor); mirror marks the other
 * side's view of a role.
 */
public abstract class Role {
    public boolean mirror;
    /** The name of the agent that fills the role. */
    public String actor;
    /** The name of the role in the team (its container). */
    public String name;

    public Role(boolean m) {
        mirror = m;
    }

    /** A role of a simple team, named by its type. */
    public Role(String name, boolean m) {
        this(m);
        this.name = name;
    }

    /**
     * addFiller calls __init1, then __init2, with the team, right after the actor and name are
     * set.
     */
    public void __init1(Team t) {}

    public void __init2(Team t) {}

    public abstract Role cloneRole();

    /** True if the filler handles the event in this role. */
    public boolean canHandle(Event e) {
        // By default the filler handles and posts nothing; subclasses widen this.
        return false;
    }

    /** True if the filler posts the event to its team in this role. */
    public boolean canPost(Event e) {
        return false;
    }

    public String toString() {
        // Unset fields print as null, for example "name:null" before a filler is set.
        return name + ":" + actor;
    }
}
