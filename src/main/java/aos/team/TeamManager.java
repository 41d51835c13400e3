package aos.team;

import java.util.Hashtable;

/**
 * The team structure of the process: table maps a team's name to a Hashtable from the names of
 * its roles to a Vector of the names of their fillers. Teams take their fillers from it when
 * they start.
 */
public class TeamManager {
    public static TeamManager defaultTeamManager = new TeamManager();

    /**
     * establish reads this when each team starts, so later entries reach only teams started after.
     */
    public Hashtable table = new Hashtable();
}
