package velrenex.javaagents;

import aos.jack.jak.agent.Agent;

import contest.ContestServer;

import eis.iilang.Action;
import eis.iilang.Percept;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import velrenex.javaagents.agents2011.Mars2011Util;

/**
 * An agent of the team that plays the Mars contest: each step it reads its percepts from the
 * environment (getAllPercepts) and returns the action it takes (step). It keeps what it learns
 * of the graph in matrixgraph: the weight of each edge, 200 for an edge it does not know.
 */
public abstract class AAgent extends Agent
{
	/** The names of the ten agents of the team. */
	public static List<String> agents = Arrays.asList("SorSen1", "SorSen2", "SorRep1", "SorRep2",
			"SorIns1", "SorIns2", "SorSab1", "SorSab2", "SorExp1", "SorExp2");

	/** Where the agent's percepts come from. */
	public ContestServer environment;

	/**
	 * n by n, symmetric as perceive fills it; 200 marks an unknown edge, any other value is a
	 * known edge's cost.
	 */
	public int[][] matrixgraph;
	/** True once matrixgraph is made for this run; the "bye" percept clears it. */
	public boolean first;
	/** The vertices the agent has surveyed. */
	public List<String> positions = new LinkedList<String>();
	public String teamname;

	/** What the agents other than sentinels read of their percepts (perceive). */
	protected int curnode, energy;
	/** The goal "goto"+vertex or "disable"+vertex the agent works on, or null. */
	protected String goal;

	public AAgent(String name) {
		super(name);
	}

	/** The action of this step. */
	public abstract Action step();

	/** The percepts of this step. */
	public Collection getAllPercepts() {
		return environment.getAllPercepts(ggetName());
	}

	public String ggetName() {
		return name();
	}

	public void println(Object o) {
		System.out.println(ggetName() + ": " + o);
	}

	/**
	 * The cheapest path over the known edges from src to dst: the vertices after src, dst last.
	 * Empty if dst is src or cannot be reached.
	 */
	public LinkedList dijkstra(int src, int dst) {
		int n = matrixgraph.length;
		int[] dist = new int[n];
		int[] prev = new int[n];
		boolean[] done = new boolean[n];
		Arrays.fill(dist, Integer.MAX_VALUE);
		Arrays.fill(prev, -1);
		dist[src] = 0;
		for (int k = 0; k < n; k++) {
			int u = -1;
			for (int v = 0; v < n; v++)
				if (!done[v] && dist[v] != Integer.MAX_VALUE && (u < 0 || dist[v] < dist[u]))
					u = v;
			// Stops once dst is settled or no reached vertex is left.
			if (u < 0 || u == dst)
				break;
			done[u] = true;
			for (int v = 0; v < n; v++) {
				if (matrixgraph[u][v] == 200 || v == u)
					continue;
				if (dist[u] + matrixgraph[u][v] < dist[v]) {
					dist[v] = dist[u] + matrixgraph[u][v];
					prev[v] = u;
				}
			}
		}
		LinkedList<Integer> path = new LinkedList<Integer>();
		// prev[dst] < 0 means dst was never reached. Example: with only edges 0-1 cost 3 and 1-2
		// cost 4 known, dijkstra(0, 2) gives [1, 2].
		if (dst == src || prev[dst] < 0)
			return path;
		for (int v = dst; v != src; v = prev[v])
			path.addFirst(v);
		return path;
	}

	/** Reads this step's percepts into matrixgraph, curnode and energy. */
	protected Collection perceive() {
		Collection percepts = getAllPercepts();
		// Stays -1 unless a position percept arrives this step, and walk then skips. Vertex names
		// are read past their first six letters, so "vertex7" gives 7.
		curnode = -1;
		for (Iterator it = percepts.iterator(); it.hasNext();) {
			Percept p = (Percept) it.next();
			String name = p.getName();
			LinkedList ps = p.getParameters();
			// bye clears first so that the next run's vertices percept builds a new matrix; until
			// then the matrix is kept.
			if (name.equals("bye"))
				first = false;
			else if (name.equals("vertices") && !first) {
				int n = Integer.parseInt(ps.get(0).toString());
				matrixgraph = new int[n][n];
				for (int[] row : matrixgraph)
					Arrays.fill(row, 200);
				first = true;
			} else if (name.equals("position"))
				curnode = Integer.parseInt(ps.get(0).toString().substring(6));
			else if (name.equals("energy"))
				energy = Integer.parseInt(ps.get(0).toString());
			else if (name.equals("surveyedEdge") || name.equals("visibleEdge")) {
				// A visibleEdge only fills an unknown edge, so it never replaces a surveyed cost.
				int a = Integer.parseInt(ps.get(0).toString().substring(6));
				int b = Integer.parseInt(ps.get(1).toString().substring(6));
				// an edge not surveyed is taken to cost 10
				if (name.equals("surveyedEdge") || matrixgraph[a][b] == 200)
					matrixgraph[a][b] = matrixgraph[b][a] = name.equals("surveyedEdge")
							? Integer.parseInt(ps.get(2).toString()) : 10;
			}
		}
		return percepts;
	}

	/**
	 * Takes the goal received in inbox[slot], if any, and moves one edge toward its vertex, or to
	 * a random known neighbour when there is no goal or no known path to it; recharges when the
	 * edge costs too much.
	 */
	protected Action walk(String[] inbox, int slot) {
		// The message is taken once; the goal then stays until reached or replaced.
		if (inbox[slot] != null) {
			goal = inbox[slot];
			inbox[slot] = null;
		}
		if (curnode < 0)
			return Mars2011Util.skipAction();
		int next = -1;
		if (goal != null) {
			// Every non-digit is dropped, so "gotovertex12" and "disablevertex12" both give 12.
			int dst = Integer.parseInt(goal.replaceAll("[^0-9]", ""));
			LinkedList path = dijkstra(curnode, dst);
			// a goal with no known path yet is kept while the agent looks around
			if (dst == curnode)
				goal = null;
			else if (!path.isEmpty())
				next = (Integer) path.getFirst();
		}
		if (next < 0) {
			LinkedList<Integer> adj = new LinkedList<Integer>();
			for (int v = 0; v < matrixgraph.length; v++)
				if (matrixgraph[curnode][v] != 200)
					adj.add(v);
			if (adj.isEmpty())
				return Mars2011Util.skipAction();
			next = adj.get(new Random().nextInt(adj.size()));
		}
		// Moves only when the edge costs less than energy: with energy 5, an edge of 5 means
		// recharge.
		if (matrixgraph[curnode][next] > energy - 1)
			return Mars2011Util.rechargeAction();
		return Mars2011Util.gotoAction("vertex" + next);
	}
}
