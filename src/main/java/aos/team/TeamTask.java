package aos.team;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.task.Task;

/** The task in which a member handles an event for its team, in the role it fills. */
public class TeamTask extends Task {
    /**
     * The role this member fills for the team. It is set once, when the task is made.
     */
    public Role role;

    public TeamTask(Agent agent, Role role) {
        super(agent);
        this.role = role;
    }
}
