/*
 * Compiles an agent's uses or use taskManager declaration; both verbs act the same, as verbIndex
 * is never checked. Pass 3 adds a public createTaskManager method whose body returns a new
 * instance of the named type built with the declared arguments. gcodeGen appends the declaration's
 * text, labelled Task Manager, to the agent's Java code listing.
 */
package aos.jack.base.plugin.agent.ct;

import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.StatementNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

/**
 *  Framework plugin support for task manager declarations.
 *
 **/

public class TaskManager extends HashPluginNode {

  static String [] verbs = new String []{ "uses", "use" };

  Agent agent;
  TypeRefNode managerType;

  public TaskManager(){
    hasParameters = false;
    hasArgs = true;
    verbTable = verbs;
  }

  protected void verifySyntax(){
    // The single qualifier is the manager type; its arguments come from the argument list.
    if ( (qualifier == null) || (qualifier.length != 1) ){
      error( "Expected: use taskManager <type>(<argList>)" );
    }
  }

/**
 *  Generate E code to support the task manager in an agent.
 **/

  public void gcodeGen(){
    agent = (Agent)parent;

    BAPI_Text bapi = new BAPI_Text();
    bapi.lab = "Task Manager";
    StringBuffer buf = new StringBuffer();
    buf.append( "#uses taskManager " );
    buf.append( qualifier[0] );
    FileTypes.appendArgs( buf, argument, "()" );
    // The text is "#uses taskManager", the type and its arguments, then a semicolon and a blank
    // line.
    bapi.val = buf.toString()+";\n\n";
    agent.bapi.java.code.addLast( bapi );
  }

  protected void compile( int pass ){
    switch( pass ){
      case 1:
	agent = (Agent)parent;
        break;

      case 3:
	{
	  managerType = newTypeRef( qualifier[0], false );
	  managerType.resolve( this, "db" );
	  managerType.typeName();
	  String taskManagerName = qualifier[0];

	  MethodNode managerFactory = agent.mkMethod(
                        "public TaskManager createTaskManager() {}" );
	  agent.appendMethod( managerFactory );

	  // The arguments fill the #0# slot of the return template as an ArgList.
	  managerFactory.appendBody( (StatementNode)translateWith(
                "return new "+taskManagerName+" #0# ;",
                "Statement", 
                argument,
                "ArgList" ) );
	  break;
	}

      default:
	missingMethod( "compile("+pass+")" );
    }
  }

}
