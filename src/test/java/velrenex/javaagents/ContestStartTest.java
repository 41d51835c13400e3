package velrenex.javaagents;

import static org.junit.jupiter.api.Assertions.*;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.event.MessageEvent;
import aos.jack.jak.messages.MessageTracer;

import contest.ContestServer;

import eis.iilang.Percept;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import velrenex.javaagents.agents2011.RcvRepairerMsg;
import velrenex.javaagents.agents2011.StartSentinel;

/** The team plays on the stand-in server. */
class ContestStartTest {

    /** The percepts of the agent, by name; for edges, the set of "a b" pairs. */
    static Map<String, String> percepts(ContestServer server, String agent) {
        Map<String, String> m = new HashMap<String, String>();
        for (Percept p : server.getAllPercepts(agent)) {
            // A percept with no parameters is kept as "". For any name other than visibleEdge, the
            // last percept seen wins.
            String v = p.getParameters().isEmpty() ? "" : p.getParameters().get(0).toString();
            if (p.getName().equals("visibleEdge"))
                m.merge("edges", v + " " + p.getParameters().get(1) + ";", String::concat);
            else
                m.put(p.getName(), v);
        }
        return m;
    }

    @Test
    void sentinelSurveysAndMovesAlongEdgesThenDisabledAsksItsRepairer() {
        // Agents send from their own threads, hence the synchronized list.
        final List<String> msgs = Collections.synchronizedList(new ArrayList<String>());
        // The tracer is static and would trace every later test, so it is set back to null in
        // finally.
        MessageEvent.tracer = new MessageTracer() {
            public void send(Agent agent, String name, String details) {
                // Only the simple class name of the event is kept, the text after the last '.'.
                msgs.add(agent.name() + " sends " + name.substring(name.lastIndexOf('.') + 1));
            }

            public void recv(Agent agent, String name, String details) {
                msgs.add(agent.name() + " gets " + name.substring(name.lastIndexOf('.') + 1));
            }

            public void goal(Agent agent, String name, String details) {}
        };
        try {
            assertTimeoutPreemptively(Duration.ofSeconds(60), () -> {
                ContestServer server = new ContestServer(12, 1);
                List<AAgent> team = ContestStart.createTeam(server);
                boolean surveyed = false, moved = false;
                // The previous step's percepts are kept so that a successful goto can be checked
                // against the edges visible before it.
                Map<String, String> before = percepts(server, "SorSen1");
                // The other team's attacks, drawn by the world's seed, disable SorSen1 at the end of step 6.
                for (int i = 0; i <= 6; i++) {
                    ContestStart.step(server, team);
                    Map<String, String> now = percepts(server, "SorSen1");
                    boolean ok = now.get("lastActionResult").equals("successful");
                    if (now.get("lastAction").equals("survey") && ok) surveyed = true;
                    if (now.get("lastAction").equals("goto") && ok) {
                        String edge = before.get("position") + " " + now.get("position") + ";";
                        // The edge must appear as "from to;" in the direction of the move, among
                        // the edges seen before the move.
                        assertTrue(before.get("edges").contains(edge), edge + " not in " + before.get("edges"));
                        moved = true;
                    }
                    before = now;
                    // SorRep1, disabled at the end of step 0, does not try to repair itself
                    Map<String, String> rep = percepts(server, "SorRep1");
                    assertFalse(rep.get("lastAction").equals("repair") && rep.get("lastActionResult").equals("failed"));
                }
                assertTrue(surveyed && moved, "surveyed " + surveyed + ", moved " + moved);
                // Health "0" confirms the sentinel is disabled when the next step starts.
                assertEquals("0", before.get("health"));

                // Only the messages of the next step are kept, and the first four of them are
                // checked in order.
                msgs.clear();
                ContestStart.step(server, team);
                // the sentinel waited in its step for the repairer's answer
                assertEquals(Arrays.asList("SorSen1 sends Utterance", "SorRep1 gets Utterance",
                        "SorRep1 sends Utterance", "SorSen1 gets Utterance"), msgs.subList(0, 4));
                // the repairer took the sentinel's vertex as its goal, or keeps it while it repairs another
                String asked = RcvRepairerMsg.RcvMsg[0] != null ? RcvRepairerMsg.RcvMsg[0] : team.get(2).goal;
                assertEquals("disable" + before.get("position").substring(6), asked);
            });
        } finally {
            MessageEvent.tracer = null;
        }
    }

    @Test
    void dijkstraTakesTheCheapestKnownPath() {
        AAgent a = new AAgent("SorDij1") {
            public eis.iilang.Action step() {
                return null;
            }
        };
        // The value u marks a missing edge. It exceeds any real path here, and a vertex reachable
        // only through u gives an empty path.
        int u = 200;
        a.matrixgraph = new int[][] { { u, 2, 9, u }, { 2, u, 3, u }, { 9, 3, u, u }, { u, u, u, u } };
        // Going from 0 to 2 directly costs 9, while going via 1 costs 2 + 3 = 5. The path returned
        // leaves out the start vertex.
        assertEquals(Arrays.asList(1, 2), a.dijkstra(0, 2));
        assertEquals(new LinkedList<Integer>(), a.dijkstra(0, 3), "no known edge to vertex 3");
        // Asking for a path from a vertex to itself gives an empty path.
        assertEquals(new LinkedList<Integer>(), a.dijkstra(2, 2));
    }

    @Test
    void eachConversationKeepsItsOwnTargetAndMessage() {
        StartSentinel template = new StartSentinel();
        StartSentinel first = template.startsentinel("SorRep1", "disable3");
        // The second call must leave the object returned by the first unchanged.
        template.startsentinel("SorIns1", "goto4");
        assertEquals("SorRep1", first.SendToAgent);
        assertEquals("disable3", first.Massage);
    }
}
