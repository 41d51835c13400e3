package aos.team.plugins;

import aos.jack.base.plugin.plan.ct.Plan;
import aos.jack.dicts.BAPI_TeamPlan;

/**
 * Compiler plugin node for a team plan: a plan whose role plugins (InPlan) record the applicable
 * role and the roles used in tbapi, which is written as the plan's gcode in place of a plain
 * BAPI_Plan.
 */
public class TeamPlan extends Plan {

	public BAPI_TeamPlan tbapi;

	public TeamPlan() {
		this("aos.team.TeamPlan");
	}

	public TeamPlan(String qualifier) {
		super(qualifier);
	}

	/**
	 * Same order as Plan.gcodeGen, but tbapi is created first and serves as bapi, so the role
	 * plugins can fill it while the plugins run.
	 */
	public void gcodeGen() {
		tbapi = new BAPI_TeamPlan();
		// bapi and tbapi are one object. What Plan code and the role plugins put into bapi
		// therefore ends up in the tbapi that is written.
		bapi = tbapi;
		bapi.version = 35;
		bapi.name = name;
		bapi.superclass = superClass.name.name;

		removeStaleMembers();

		gcodeSetJava(bapi.java);
		fillDoc(bapi.doc);
		genRelevant();
		genContext();
		// The plugins run after the relevance and context code is generated and before
		// gcodeStdJava, so they see the filled tbapi.
		for (int i = 0; i < hashPluginSize(); i++) {
			hashPlugin[i].gcodeGen();
		}
		gcodeStdJava(bapi.java);
		writeGcode(tbapi, "gplan");
	}
}
