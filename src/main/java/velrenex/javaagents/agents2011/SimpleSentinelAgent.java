/*
 * Drives a sentinel agent one step at a time. step first picks up a pending order from the shared
 * RcvSentinelMsg.RcvMsg slot of SorSen1 or SorSen2, then handlePercepts folds the step's percepts
 * into the vertex-weight matrix and picks one action. The checks run in this order: disable
 * report, parry, survey of an unseen vertex, a goto order routed by dijkstra, and finally a random
 * walk. rcvmsg holds the order in progress, with "did" meaning none, and finishing an order also
 * clears the agent's slot. Outgoing messages travel as StartSentinel events posted through
 * converse.
 */
package velrenex.javaagents.agents2011;

import eis.iilang.Action;
import eis.iilang.Parameter;
import eis.iilang.Percept;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Random;

import velrenex.javaagents.AAgent;

public class SimpleSentinelAgent extends AAgent
{	
	private Utterance ev;
	private StartSentinel sf;
	/**
	 * Order in progress; "did" means idle, and step only takes a new order while idle.
	 */
	public String rcvmsg="did";
	/**
	 * Static, so every instance shares it: the first sentinel to read a team name clears it for
	 * all, and each constructor sets it back to true.
	 */
	public static boolean firstteam;
	public SimpleSentinelAgent(String agentName) {
		super(agentName);
		firstteam=true;
        // Init and start run only when getAgentType reports exactly this class, so a subclass
        // overriding getAgentType skips them here.
        boolean __top_instance = (getAgentType() == SimpleSentinelAgent.class);
        if (__top_instance)
            __init1();
        if (__top_instance)
            __init2();
        if (__top_instance)
            startAgent();
    }

	/**
	 * Builds the event from the sf template and blocks until it is handled; sf is only set in
	 * __init2.
	 */
	public void converse(String dstAgentName, String msg) {
		postEventAndWait(sf.startsentinel(dstAgentName, msg));
	}
	
	public String getDocumentation() {
        return "\n/**\n * \n */\n";
    }

    public Class getAgentType() {
        return SimpleSentinelAgent.class;
    }
	public void __init1() {
        super.__init1();
	}
    public void __init2() {
        super.__init2();
        ev = (Utterance) findEvent("velrenex.javaagents.agents2011.Utterance");
        sf = (StartSentinel) findEvent("velrenex.javaagents.agents2011.StartSentinel");
    }
	private synchronized void __init_desc() {
        addEvent("velrenex.javaagents.agents2011.Utterance", 1);
        addEvent("velrenex.javaagents.agents2011.Utterance", 4);
        addEvent("velrenex.javaagents.agents2011.StartSentinel", 2);
        addEvent("velrenex.javaagents.agents2011.StartSentinel", 1);
        addPlan("velrenex.javaagents.agents2011.RcvSentinelMsg", 0);
        addPlan("velrenex.javaagents.agents2011.SendSentinelMsg", 0);
    }
    /**
     * The description is created under this agent's name before the superclass and this class add
     * their events and plans.
     */
    public void init_desc() {
        newAgentDesc("SimpleSentinelAgent");
        super.init_desc();
        __init_desc();
    }
    public synchronized void __bindNames() {
        super.__bindNames();
    }
    public void handlePercept(Percept p) {
	}
	public Action step() {
		// SorSen1 reads only slot 0 and SorSen2 only slot 1; copying happens only while idle, so
		// an unfinished order is never replaced.
		if(RcvSentinelMsg.RcvMsg[0]!=null&&rcvmsg.equals("did")&&ggetName().equals("SorSen1")){
			rcvmsg = RcvSentinelMsg.RcvMsg[0];
			System.out.println("SorSen1 goal : "+rcvmsg);
		}
		else if(RcvSentinelMsg.RcvMsg[1]!=null&&rcvmsg.equals("did")&&ggetName().equals("SorSen2")){
			rcvmsg = RcvSentinelMsg.RcvMsg[1];
			System.out.println("SorSen2 goal : "+rcvmsg);
		}
		return handlePercepts();
	}
	
	private Action handlePercepts() 
	{
		// The second pass needs the final position, so it cannot be merged into this first pass.
		Collection percepts = getAllPercepts();
		int energy=0;
		int strength=0;
		// Starts at -1 so a step with no health percept is not taken for a disabled agent.
		int health=-1;
		int i=0;
		int t=0;
		Integer Vertices=0;
		String position=null;
		
		String visibleedge = "";
		for (Iterator it = percepts.iterator(); it.hasNext();) 
		{
			Percept p = (Percept) it.next();
			// Clearing first makes the next vertices percept rebuild the matrix.
			if (p.getName().equals("bye")) 	{
				first=false;
				continue;
			}
			if (p.getName().equals("step")) 
			{	
				Parameter par = p.getParameters().get(0);
				t=new Integer (par.toString());
				
				continue;
			}
			if (p.getName().equals("vertices")){
				Parameter par = p.getParameters().get(0);
				Vertices=new Integer (par.toString());
				// Allocated once per match, with every cell set to 200, the unknown-edge mark.
				if(!first){
					matrixgraph = new int[Vertices][Vertices];
					for (int x=0; x < Vertices; x++){
						for (int y=0; y < Vertices; y++){
							// 200 marks an unknown edge
							matrixgraph[x][y]=200;
						}
					}
					first=true;
				}
				
				continue;
			}
			if (p.getName().equals("energy")) {
				Parameter par = p.getParameters().get(0);
				energy=new Integer (par.toString());
				continue;
			}
			if (p.getName().equals("health")) { 
				Parameter par = p.getParameters().get(0);
				health=new Integer (par.toString());
				continue;
			}
			if (p.getName().equals("maxEnergy")) {
				Parameter par = p.getParameters().get(0);
				strength = new Integer(par.toString());
				continue;
			}
			if (p.getName().equals("position")) {
				
				Parameter par = p.getParameters().get(0);
				position=par.toString();
				continue;
			}
			if (p.getName().equals("surveyedEdge")) 
			{
				Parameter par = p.getParameters().get(0);
				String src = par.toString();
				par = p.getParameters().get(1);
				String dest = par.toString();
				par = p.getParameters().get(2);
				String prob = par.toString();
				// Drops the six-character vertex prefix, so "vertex12" gives 12, matching the
				// names built for gotoAction; the weight goes in both directions.
				int A=new Integer (src.substring(6, src.length()));
				int B=new Integer (dest.substring(6, dest.length()));
				int ws=new Integer (prob);
				matrixgraph[A][B]=ws;
				matrixgraph[B][A]=ws;
				continue;
			}
			if(p.getName().equals("visibleEdge")){
				Parameter par = p.getParameters().get(0);
				String src = par.toString();
				par = p.getParameters().get(1);
				String dest = par.toString();
				int A=new Integer (src.substring(6, src.length()));
				int B=new Integer (dest.substring(6, dest.length()));
				// A visible but unsurveyed edge is presumed to cost 10; a known weight is never
				// replaced by this guess, while a later surveyedEdge replaces the guess.
				int presume=10;
				if(matrixgraph[A][B]==200){
					matrixgraph[A][B]=presume;
					matrixgraph[B][A]=presume;
				}
			}
			
		}
		for (Iterator it = percepts.iterator(); it.hasNext();) 
		{
			Percept p = (Percept) it.next();
			// Counts entities on this agent's vertex; the first one counted gives the team name
			// from its third parameter.
			if (p.getName().equals("visibleEntity")&&position!=null ){
				if(position.equals(p.getParameters().get(1).toString())){
					i++;
				}
				if(i==1&&firstteam){
					teamname=p.getParameters().get(2).toString();
					firstteam=false;
				}
				
			}	
		}
		if(position==null){
			return Mars2011Util.skipAction();
		}  
		int curnode = new Integer (position.substring(6, position.length()));
		// A disabled sentinel reports its vertex to its paired repairer, e.g. "disable7" to
		// SorRep1 at vertex7, then skips.
		if(health==0&&ggetName().equals("SorSen1")){
			converse("SorRep1", "disable" + curnode);
			return Mars2011Util.skipAction();
		} else if(health==0&&ggetName().equals("SorSen2")){
			converse("SorRep2","disable" + curnode);
			return Mars2011Util.skipAction();
		} else if(rcvmsg.equals("parry")){
			rcvmsg="did";
			if(ggetName().equals("SorSen1")){
				RcvSentinelMsg.RcvMsg[0]=null;
			}
			else{
				RcvSentinelMsg.RcvMsg[1]=null;
			}
			return Mars2011Util.parryAction();
		}
		boolean seem=false;
		 
		// positions lists vertices already surveyed; an unseen vertex is surveyed, or energy
		// recharged first if below 1.
		for(String c : positions){
			if(c.equals(position)){
				seem=true;	
			}
		}
		if(!seem &&health!=0){
			if (energy < 1) return Mars2011Util.rechargeAction();
			positions.add(position);
			return Mars2011Util.surveyAction();
		}
		
		else if(!rcvmsg.equals("did")&&rcvmsg.substring(0, 4).equals("goto")&&new Integer(rcvmsg.substring(4)).intValue() == curnode){
			rcvmsg="did";
			if(ggetName().equals("SorSen1")){
				RcvSentinelMsg.RcvMsg[0]=null;
			}
			else{
				RcvSentinelMsg.RcvMsg[1]=null;
			}
		}
		if (!rcvmsg.equals("did")&&rcvmsg.substring(0, 4).equals("goto")){
			LinkedList totalpath=dijkstra(curnode, new Integer(rcvmsg.substring(4)).intValue());
			if(totalpath.size()!=0){
				int ret = (Integer)totalpath.getFirst();
				// Moves only when the edge weight is at most energy - 1: energy 5 allows weight 4
				// but recharges for weight 5.
				if (matrixgraph[curnode][ret] <= energy - 1)
				{
					System.out.println(ggetName()+" : "+curnode+" goto "+ret);
					return Mars2011Util.gotoAction("vertex" + ret);
				} 
				else return Mars2011Util.rechargeAction();
				
			}
			else{
				// For steps 0 to 14, t/15 is 0, so randomwalk sends out orders again.
				if(t/15==0){
					firstgoal="goto";
				}
				int ret=randomwalk(curnode,Vertices);
				if(ret==-1) return Mars2011Util.skipAction();
				if (matrixgraph[curnode][ret] <= energy - 1)
				{
					System.out.println(ggetName()+" : "+curnode+" goto "+ret);
					return Mars2011Util.gotoAction("vertex" + ret);
				} 
				else return Mars2011Util.rechargeAction();
				
			}
		}
		else{
			if(t/15==0){
				firstgoal="goto";
			}
			int ret=randomwalk(curnode,Vertices);
			if(ret==-1) return Mars2011Util.skipAction();
			if (matrixgraph[curnode][ret] <= energy - 1)
			{
				System.out.println(ggetName()+" : "+curnode+" goto "+ret);
				return Mars2011Util.gotoAction("vertex" + ret);
			} 
			else return Mars2011Util.rechargeAction();
		}
			
	}
	public String firstgoal = "goto";
	/**
	 * Collects each vertex whose weight from curnode is not 200 and returns one at random, or -1
	 * if there is none. While firstgoal is "goto" and the agent is not SorSen2, it first spreads
	 * goto orders over the first ten entries of agents, so agents must hold at least ten.
	 */
	public int randomwalk(int curnode,int Vertices){
		LinkedList<Integer> adj = new LinkedList<Integer>();
		for(int y=0; y<Vertices; y++){
			if(matrixgraph[curnode][y]!=200){
				adj.add(y);
			}
		}
		if(adj.size()==0){
			return -1;
		}
		if(firstgoal=="goto"&&!ggetName().equals("SorSen2")){
			// Each neighbour gets a block of 10/adj.size() agents and the remainder goes out from
			// index 9 downward: with 3 neighbours, agents 0-8 go in threes and agent 9 gets
			// neighbour 0. With more than ten neighbours round is 0, so agents 9 down to 0 get
			// neighbours 0 to 9. SorSen1 is never sent an order.
			int round=10/adj.size();
			for(int i=0; i<adj.size(); i++){
				for(int j=round*i;j<round*(i+1); j++){
					println(agents.get(j).toString());
					if(!agents.get(j).toString().equals("SorSen1")){
						converse(agents.get(j).toString(),"goto"+adj.get(i));
						println(agents.get(j)+" goto "+adj.get(i));
					}
				}
			}
			for(int i=0; i<(10%adj.size()); i++){
				if(!agents.get(9-i).toString().equals("SorSen1")){
					converse(agents.get(9-i).toString(),"goto"+adj.get(i));
					println(agents.get(9-i)+" goto "+adj.get(i));
				}
			}
			// Cleared so the broadcast runs once, until an early step sets firstgoal again.
			firstgoal="";
		}
		Random random = new Random();
        int ret = adj.get(random.nextInt(adj.size()));
		return ret;
		
	}
}
