/*
 * A stand-in for the contest server (the Mars scenario) and the environment interface the agents
 * reach it through: a plain in-process world so that the agents' code runs. It holds a small
 * graph of vertices "vertex0".."vertexN-1" with weighted edges, gives each agent its percepts of
 * the step and applies the actions the agents return when the step ends; then the other team
 * attacks.
 */
package contest;

import eis.iilang.Action;
import eis.iilang.Identifier;
import eis.iilang.Numeral;
import eis.iilang.Parameter;
import eis.iilang.Percept;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The world: a ring of vertices with a chord from every third vertex, edge weights 1 to 9. An
 * agent sees the edges and agents at its vertex and the next ones; a survey shows the weights of
 * the edges at its vertex to its team. Actions: skip, recharge, survey, goto(vertex),
 * parry, repair(agent). The other team is not on the graph: at the end of each step it attacks an
 * agent drawn by the seed that draws the weights, which is disabled (health 0) unless it parried
 * in that step. Disabling and repairs are printed.
 */
public class ContestServer {
    int nVertices;
    int[][] weight;
    int step;
    Map<String, Entity> entities = new LinkedHashMap<String, Entity>();
    Map<String, Set<String>> surveyed = new LinkedHashMap<String, Set<String>>();
    Map<String, Action> actions = new LinkedHashMap<String, Action>();
    Random random;

    /** An agent in the world. */
    static class Entity {
        String name, team, lastAction = "skip", lastResult = "successful";
        int vertex, energy, maxEnergy, health, maxHealth;
    }

    public ContestServer(int nVertices, long seed) {
        this.nVertices = nVertices;
        weight = new int[nVertices][nVertices];
        random = new Random(seed);
        for (int v = 0; v < nVertices; v++) {
            connect(v, (v + 1) % nVertices, 1 + random.nextInt(9));
            if (v % 3 == 0) connect(v, (v + nVertices / 2) % nVertices, 1 + random.nextInt(9));
        }
    }

    void connect(int a, int b, int w) {
        weight[a][b] = w;
        weight[b][a] = w;
    }

    static String vertex(int v) {
        return "vertex" + v;
    }

    /** Places a new agent of the team on a vertex, with full energy and health. */
    public void addAgent(String name, String team, int vertex, int maxEnergy, int maxHealth) {
        Entity e = new Entity();
        e.name = name;
        e.team = team;
        e.vertex = vertex;
        e.energy = e.maxEnergy = maxEnergy;
        e.health = e.maxHealth = maxHealth;
        entities.put(name, e);
        if (!surveyed.containsKey(team)) surveyed.put(team, new HashSet<String>());
    }

    /** What the agent perceives in this step. */
    public synchronized Collection<Percept> getAllPercepts(String name) {
        Entity e = entities.get(name);
        LinkedList<Percept> ps = new LinkedList<Percept>();
        ps.add(new Percept("vertices", num(nVertices)));
        ps.add(new Percept("step", num(step)));
        ps.add(new Percept("position", id(vertex(e.vertex))));
        ps.add(new Percept("energy", num(e.energy)));
        ps.add(new Percept("maxEnergy", num(e.maxEnergy)));
        ps.add(new Percept("health", num(e.health)));
        ps.add(new Percept("lastAction", id(e.lastAction)));
        ps.add(new Percept("lastActionResult", id(e.lastResult)));
        Set<String> known = surveyed.get(e.team);
        for (int v = 0; v < nVertices; v++) {
            if (weight[e.vertex][v] == 0) continue;
            ps.add(new Percept("visibleEdge", id(vertex(e.vertex)), id(vertex(v))));
            if (known.contains(edge(e.vertex, v)))
                ps.add(new Percept("surveyedEdge", id(vertex(e.vertex)), id(vertex(v)), num(weight[e.vertex][v])));
        }
        for (Entity o : entities.values())
            if (o.vertex == e.vertex || weight[e.vertex][o.vertex] != 0)
                ps.add(new Percept("visibleEntity", id(o.name), id(vertex(o.vertex)), id(o.team),
                        id(o.health > 0 ? "normal" : "disabled")));
        return ps;
    }

    static String edge(int a, int b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    static Parameter id(String s) {
        return new Identifier(s);
    }

    static Parameter num(int n) {
        return new Numeral(n);
    }

    /** Takes the agent's action for this step; it is applied when the step ends. */
    public synchronized void performAction(String name, Action action) {
        actions.put(name, action);
    }

    /** Ends the step: applies the actions taken, in the order they came; then the other team attacks. */
    public synchronized void step() {
        for (Map.Entry<String, Action> a : actions.entrySet()) {
            Entity e = entities.get(a.getKey());
            Action act = a.getValue();
            e.lastAction = act.getName();
            e.lastResult = apply(e, act) ? "successful" : "failed";
        }
        actions.clear();
        Entity hit = entities.values().toArray(new Entity[0])[random.nextInt(entities.size())];
        if (hit.health > 0 && !(hit.lastAction.equals("parry") && hit.lastResult.equals("successful"))) {
            hit.health = 0;
            System.out.println("step " + step + ": the other team disables " + hit.name);
        }
        step++;
    }

    boolean apply(Entity e, Action act) {
        String name = act.getName();
        if (name.equals("skip")) return true;
        if (name.equals("recharge")) {
            e.energy = Math.min(e.maxEnergy, e.energy + Math.max(1, e.maxEnergy / 2));
            return true;
        }
        if (name.equals("survey")) {
            if (!use(e, 1)) return false;
            for (int v = 0; v < nVertices; v++)
                if (weight[e.vertex][v] != 0) surveyed.get(e.team).add(edge(e.vertex, v));
            return true;
        }
        if (name.equals("goto")) {
            String to = act.getParameters().get(0).toString();
            int v = to.startsWith("vertex") ? Integer.parseInt(to.substring(6)) : -1;
            if (v < 0 || v >= nVertices || weight[e.vertex][v] == 0) return false;
            if (!use(e, weight[e.vertex][v])) return false;
            e.vertex = v;
            return true;
        }
        if (name.equals("parry")) return use(e, 2);
        if (name.equals("repair")) {
            Entity o = entities.get(act.getParameters().get(0).toString());
            if (o == null || o == e || o.vertex != e.vertex || !use(e, 2)) return false;
            o.health = o.maxHealth;
            System.out.println("step " + step + ": " + e.name + " repairs " + o.name);
            return true;
        }
        return false;
    }

    boolean use(Entity e, int energy) {
        if (e.energy < energy) return false;
        e.energy -= energy;
        return true;
    }
}
