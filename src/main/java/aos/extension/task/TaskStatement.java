package aos.extension.task;

import aos.jack.jac.compile.ExpressionNode;
import aos.jack.jac.compile.FSMAtPluginNode;
import aos.jack.jac.compile.GeneratorContainer;
import aos.jack.jac.compile.ParseTreeNode;

/** @action Special statement used to perform some task in a separate thread from the BDI interpreter.
 *
 * <!-- USAGE = "@action([ ThreadPool [, TerminationCondition]])" -->
 * 
 * <!-- CATEGORY = "Plan Behaviour Statements" -->
 *
 * <!-- END -->
 * 
 * &#064;action creates a task for the agent using an Action cursor.
 * 
 * Tasks can be used to implement a plan which is expected to take some time to 
 * execute.  Tasks run on the given thread pool, or on the agent's thread pool
 * if none is given.
 */

public class TaskStatement extends FSMAtPluginNode {

    public int argumentSize(){
      if(argument != null)
	return argument.length;
      else return 0;
    }
    
  /** Sets up the node state. **/
  public TaskStatement(){
    // The statement takes a body, which becomes the Action's action() method.
    this.has_body = true;
  }
    
    /** the callback for the Checker code: intercept invalid parameters **/
    protected void verifySyntax() {
      // At most a thread pool and a termination condition are accepted.
      if(argumentSize() > 2)
	argument[1].error("@action([ThreadPool [, termination condition]])");
    }

    /** Builds the @wait_for expression which runs the body as an Action. */
    public ExpressionNode buildFSM(GeneratorContainer c) {
      ExpressionNode threadPool=null;
      ExpressionNode terminate=null; 
      if(argumentSize() > 0)
	threadPool=argument[0];
      if(argumentSize() > 1)
	terminate=argument[1];

      // build the code template:
      String codeTemplate = "@wait_for( new aos.jack.util.cursor.Action("+
	  ((threadPool == null) ? "getAgent().thread_pool" : " #1# ")+") {"+
	  " protected void action( "+ ") #0# "+
	  "} "+((terminate != null) ? ", #2# )" : ")");

      // now parse the code data structures 
      String slots[] = { "MethodBody", "Expression", "Expression" };
      // Parse nodes, slot kinds and #n# markers correspond by index. Absent arguments are null and
      // have no marker in the template.
      ExpressionNode code = (ExpressionNode)translate(codeTemplate,"Expression",
						     new ParseTreeNode[] {body, threadPool, terminate}, slots);

      return code;
    }


}
