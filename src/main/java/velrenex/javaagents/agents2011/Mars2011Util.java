package velrenex.javaagents.agents2011;

import eis.iilang.Action;
import eis.iilang.Identifier;

/**
 * The actions of the Mars contest, as the agents return them from step().
 */
public class Mars2011Util {

    /**
     * Each method builds a new Action, named as the contest expects, on every call.
     */
    public static Action skipAction() {
        return new Action("skip");
    }

    public static Action parryAction() {
        return new Action("parry");
    }

    public static Action rechargeAction() {
        return new Action("recharge");
    }

    public static Action surveyAction() {
        return new Action("survey");
    }

    /** Moves along the edge from the agent's vertex to the vertex named. */
    public static Action gotoAction(String vertex) {
        // The vertex goes as an Identifier, in the "vertex"+number form AAgent builds.
        return new Action("goto", new Identifier(vertex));
    }

    /** Repairs the agent named, which stands on the same vertex. */
    public static Action repairAction(String agent) {
        return new Action("repair", new Identifier(agent));
    }
}
