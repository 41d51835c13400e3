/*
 * Compiles a uses plan declaration in an agent: pass 3 resolves the single plan type and adds its
 * type name to the agent, while gcodeGen records a .gplan file reference in the agent's plan list.
 */
package aos.jack.base.plugin.agent.ct;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

/**
 *  Framework plugin support for plan declarations.
 *
 **/

public class Plan extends HashPluginNode {

  static String [] verbs = new String []{ "uses" };

  Agent agent;
  TypeRefNode planType;

  public Plan(){
    hasParameters = false;
    verbTable = verbs;
  }

  protected void verifySyntax(){
    // Exactly one qualifier, the plan type, is accepted.
    if ( (qualifierSize() == 0) || (qualifier.length > 1) ){
	error( "A single plan name is required." );
    }
  }

/**
 *  Generate E code to support the plan in an agent.
 **/

  public void gcodeGen(){
    agent = (Agent)parent;
    planType = newTypeRef( qualifier[0], false );
    planType.resolve( this, "plan" );
    FileTypes.createFileRef( agent.bapi.plans, qualifier[0],
                            null, planType.typeName(),
                            ".gplan", verbs[verbIndex] );
  }

  protected void compile( int pass ){
    switch( pass ){
      case 1:
	agent = (Agent)parent;
        break;

      case 3:
        {
	  planType = newTypeRef( qualifier[0], false );
	  planType.resolve( this, "plan" );
	  agent.addPlan( planType.typeName() );
	}
	break;

      // Passes other than 1 and 3 are reported through missingMethod.
      default:
	missingMethod( "compile("+Integer.toString( pass )+")" );
    }
  }

}
