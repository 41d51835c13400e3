/*
 * Compiler node for a "uses" plan line inside a capability, which requires exactly one plan name
 * and resolves it as a plan type. In compile, phase 1 takes the parent as the capability, phase 3
 * records the resolved type name there, and other phases go to missingMethod. gcodeGen instead
 * passes the name with a .gplan suffix to FileTypes.createFileRef for the capability's bapi.plans.
 */
package aos.other;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

public class Plan extends HashPluginNode {


	// verbs for plan syntax
	static String[] verbs = {
		"uses"
	};

	// fields of the Plan node
	TypeRefNode planRef;
	Capability capability;

	public Plan() {
		this.hasParameters = false;
		this.verbTable = Plan.verbs;
	}

	 protected void verifySyntax() {
		 // A missing qualifier or more than one name is an error.
		 if (this.qualifier == null  || this.qualifier.length > 1) {
			 this.error("A single plan name is required.");
		 }
	 }

	public void gcodeGen() {
		this.capability = (Capability)this.parent;
		this.planRef = this.newTypeRef(this.qualifier[0], false);
		this.planRef.resolve(this, "plan");
		FileTypes.createFileRef(this.capability.bapi.plans,this.qualifier[0],null,this.planRef.typeName(),".gplan",Plan.verbs[this.verbIndex]);
	}

	 protected void compile(int phase) {
		 switch (phase) {
		 case 1:
			 this.capability = (Capability)this.parent;
			 break;
		 case 3:
			 this.planRef = this.newTypeRef(this.qualifier[0], false);
			 this.planRef.resolve(this, "plan");
			 // record the plan's type name in the capability
			 this.capability.appendPlan(this.planRef.typeName());
			 break;

		 default:
			 this.missingMethod("compile("+Integer.toString(phase)+")");
			 break;
		 }
	 }
}
