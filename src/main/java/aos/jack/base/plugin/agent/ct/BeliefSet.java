/*
 * Compiles a beliefset or database declaration inside an agent, with a verb choosing its
 * visibility, a type and a name as qualifiers, and constructor arguments. Pass 1 of compile
 * reserves the name with the agent's pluginHelper and rejects a repeat. Pass 3 resolves the type
 * and appends creation, lookup and description statements to the agent's init1, init2 and initDesc
 * methods. gcodeGen separately records a file reference in the agent's database list.
 */
package aos.jack.base.plugin.agent.ct;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;
import aos.other.ClassFile;

/**
 *  Framework plugin support for beliefset declarations.
 *
 */

public class BeliefSet extends HashPluginNode {

  /**
   * compile and gcodeGen use verbIndex as a position here, so 0 is private, 1 maps to the Shared
   * scope and 2 to Global.
   */
  static String [] verbs = new String []{ "private", "agent", "global" };

  Agent agent;
  TypeRefNode typeRef;
  String declaredType;
  String typeName;
  String name;

  public BeliefSet(){
    hasParameters = false;
    hasArgs = true;
    verbTable = verbs;
  }

  protected void verifySyntax(){
    // qualifier[0] is the type and qualifier[1] the name.
    if ( (qualifier == null) || (qualifier.length != 2) ){
      error( "Expected: #"+verbs[verbIndex]+" "+
        name+"<type> <name> ( <argList> )" );
    }
  }

/**
 *  Generate E code to support the belief set in an agent.
 **/

  public void gcodeGen(){
    agent = (Agent)parent;
    typeRef = newTypeRef( qualifier[0], false );
    typeRef.resolve( this, null );
    // Database and beliefset subtypes give .gdb and view markers .gview, tested in that order;
    // anything else keeps .java.
    String suffix = ".java";  // -- file suffix

    // -- database?
    if ( typeRef.derivedFrom( ClassFile.loadClass(
			"aos.jack.jak.database.Database" ) ) ){
      suffix = ".gdb";
    }

    // -- belief set?
    else if ( typeRef.derivedFrom( ClassFile.loadClass(
			"aos.jack.jak.beliefset.BeliefSet" ) ) ){
      suffix = ".gdb";
    }

    // -- view?
    else if ( typeRef.derivedFrom( ClassFile.loadClass(
			 "aos.jack.plugin.view.rt.ViewMarker" ) ) ){
      suffix = ".gview";
    }

    // -- constructor argument list
    String args = "(";
    if ( argument != null ){
      int i;
      // For arguments a and b the loop adds "a," and the step after it adds "b", giving "(a,b)";
      // an empty array leaves "()".
      for ( i=0; i<argument.length-1; i++ ){
	args += argument[i].compileToString()+",";
      }
      if ( argument.length > 0 ){
	args += argument[i].compileToString();
      }
    }
    args += ")";
    // For name kb with arguments (a,b) the key becomes "kb(a,b)"; with no argument array it is the
    // name alone.
    String unique = qualifier[1]+ 
                    (((argument==null)? "": args));

    // -- generate the code
    FileTypes.createFileRef( agent.bapi.databases, qualifier[0], unique,
                 typeRef.typeName(), suffix, verbs[verbIndex] );
  }

  boolean isEventSource( TypeRefNode tn ){

    // -- return true if the type defines event sources
    return ( tn.derivedFrom(
		 ClassFile.loadClass(
		 "aos.jack.jak.event.EventSource" ) ) );
  }

  /**
   * A null scope makes the creator skip any library lookup, and the description entry uses
   * Agent.WRITEABLE instead of 0.
   */
  void declarePrivate(){

    agent.init1Method.appendBody(
     agent.pluginHelper.generateCreate( typeRef, declaredType, 
                                     name, argument, null ) );

    // -- provide access to the database instance
    agent.init2Method.appendBody(
       mkStatement( "getNamedObject( \""+name+"\", \""+
                         typeName+"\" );" ) );

    // -- add the database to the dump statement
    agent.initDescMethod.appendBody(
      mkStatement( "addNamedObject(\"" +name+"\",\""+
                   typeName+ "\",Agent.WRITEABLE);") );
  }

  void declareScoped( String scope ){
    agent.init1Method.appendBody(
      agent.pluginHelper.generateCreate( typeRef, declaredType, 
                                      name, argument, scope ) );

    // -- provide access to the database instance
    agent.init2Method.appendBody(
       mkStatement( "getNamedObject( \""+name+"\", \""+
                    typeName+"\" );" ) );

    // -- add the database to the dump statement
    agent.initDescMethod.appendBody(
       mkStatement("addNamedObject(\"" + name + "\",\"" +
			typeName+ "\",0);") );
  }

  /**
   * Pass 1 must come first, since it sets agent and declares the name that pass 3 asks the helper
   * to build creation code for.
   */
  protected void compile( int pass ){
    switch( pass ){
      case 1:
	agent = (Agent)parent;
	declaredType = qualifier[0];
	name = qualifier[1];
	// A nonzero state means an earlier statement already declared this name.
	if ( agent.pluginHelper.getState( name ) != 0 ){
	  error( "Multiple data statements for "+name );
	}
	else {
	  agent.pluginHelper.declare( declaredType, name );
	  agent.pluginHelper.setState( name, 0x2 );
	}
        break;

      case 3:
	typeRef = newTypeRef( qualifier[0], false );
	typeRef.resolve( this, null );
	typeName = typeRef.typeName();

	switch ( verbIndex ){
	  case 0:
	    declarePrivate();
	    break;

	  case 1:
	    declareScoped( "Shared" );
	    break;

	  case 2:
	    declareScoped( "Global" );
	    break;
        }
    }
  }

}
