package aos.team;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.NameSpace;
import aos.jack.jak.core.Generator;
import aos.jack.jak.event.Event;
import aos.jack.jak.fsm.FSM;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.plan.Plan;
import aos.jack.jak.plan.PlanFailure;
import aos.jack.jak.task.Task;

import java.util.Observable;
import java.util.Observer;

/**
 * A team plan: a plan that is applicable for a role its agent fills (the generated checkRole,
 * initRole) or that uses the fillers of the roles its team requires (__setTaskTeam), and that
 * has role fillers achieve goals (@teamAchieve).
 */
public abstract class TeamPlan extends Plan {
    /** The generated plan takes the role of the task (applicable_for) here. */
    public void initRole(Task t) {}

    /** The generated plan takes the fillers of the roles it requires here. */
    public void __setTaskTeam() {}

    /** Binds the instance that is to run, with its role and its role fillers. */
    public void bindFrom(Signature s) {
        super.bindFrom(s);
        // Runs after super.bindFrom, then the team fillers are taken.
        initRole(__planTask);
        __setTaskTeam();
    }

    /**
     * True if the agent of the namespace performs the role type (mirror: requires it), so that
     * the plan can be applicable for it.
     */
    public boolean isHandledRole(NameSpace ns, String type, boolean mirror) {
        // An agent that is not a Team never handles a role.
        if (!(ns.getAgent() instanceof Team)) return false;
        return ((Team) ns.getAgent()).handles(type, mirror);
    }

    /** The filler a required role gives the plan. */
    public Role __checkCycle(Role r) {
        return r;
    }

    /**
     * The machine of @teamAchieve: the filler of the role handles the event that the generator's
     * FSM ix makes, in a TeamTask of its own; it passes when the event passes.
     */
    public FSM teamAchieve(Agent a, Generator gen, Role r, int ix) {
        return new TeamAchieveFSM(gen, r, ix);
    }

    static class TeamAchieveFSM extends FSM implements Observer {
        Generator gen;
        Role role;
        int ix;
        Event event;
        Object result;

        TeamAchieveFSM(Generator gen, Role role, int ix) {
            this.gen = gen;
            this.role = role;
            this.ix = ix;
        }

        public int run(int status) throws Throwable {
            // The event is made and posted only on the first run; later runs only check for a
            // result.
            if (event == null) {
                Agent member = (role == null) ? null : Agent.findAgent(role.actor);
                // A null role gives the message "no agent fills the role null".
                if (member == null) throw new PlanFailure("no agent fills the role " + role);
                event = (Event) gen.genFSM(ix);
                Event template = member.findEvent(event.getClass().getName());
                // Takes the member's template for this event class when it has one.
                if (template != null) event.init(template);
                event.task = new TeamTask(member, role);
                // The observer is added before posting, so an early result is not missed.
                event.addObserver(this);
                member.postEvent(event);
            }
            // update may run on another thread, so both sides hold this lock.
            synchronized (this) {
                if (result == null) return WAIT;
            }
            event.deleteObserver(this);
            // Any result other than passedNotice counts as a failure.
            return (result == Event.passedNotice) ? PASSED : FAILED;
        }

        public void update(Observable o, Object arg) {
            synchronized (this) {
                result = arg;
            }
            // Wakes the task so that run is called again to read the result.
            __task.wakeup();
        }

        public void abandon() {
            // Only the observer is removed; the posted event goes on.
            if (event != null) event.deleteObserver(this);
        }
    }
}
