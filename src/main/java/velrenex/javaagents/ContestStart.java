package velrenex.javaagents;

import aos.jack.Kernel;

import contest.ContestServer;

import java.util.ArrayList;
import java.util.List;

import velrenex.javaagents.agents2011.SimpleExplorerAgent;
import velrenex.javaagents.agents2011.SimpleInspectorAgent;
import velrenex.javaagents.agents2011.SimpleRepairerAgent;
import velrenex.javaagents.agents2011.SimpleSaboteurAgent;
import velrenex.javaagents.agents2011.SimpleSentinelAgent;

/**
 * Starts the contest agents example: the team of ten (two sentinels, repairers, inspectors,
 * saboteurs and explorers, named as in AAgent.agents) plays the given number of steps (default
 * 20) on the stand-in server's graph of 12 vertices, all starting on vertex0.
 */
public class ContestStart {

    public static void main(String[] args) {
        args = Kernel.init(args);
        // A first argument that is not a number ends the program with a NumberFormatException.
        int steps = (args.length > 0) ? Integer.parseInt(args[0]) : 20;
        ContestServer server = new ContestServer(12, 1);
        List<AAgent> team = createTeam(server);
        for (int i = 0; i < steps; i++)
            step(server, team);
    }

    /** Makes the agents of the team and places them on the server's vertex0. */
    public static List<AAgent> createTeam(ContestServer server) {
        List<AAgent> team = new ArrayList<AAgent>();
        // The order of AAgent.agents fixes the order in which agents are made, added and asked to
        // act.
        for (String name : AAgent.agents) {
            AAgent a;
            if (name.startsWith("SorSen")) a = new SimpleSentinelAgent(name);
            else if (name.startsWith("SorRep")) a = new SimpleRepairerAgent(name);
            else if (name.startsWith("SorIns")) a = new SimpleInspectorAgent(name);
            else if (name.startsWith("SorSab")) a = new SimpleSaboteurAgent(name);
            else a = new SimpleExplorerAgent(name);
            a.environment = server;
            server.addAgent(name, "Sor", 0, 20, 3);
            team.add(a);
        }
        return team;
    }

    /** One step of the contest: each agent perceives and acts, then the server applies the actions. */
    public static void step(ContestServer server, List<AAgent> team) {
        // Every agent hands in its action, in team order, before server.step is called.
        for (AAgent a : team)
            server.performAction(a.ggetName(), a.step());
        server.step();
    }
}
