/*
 * Compiles an agent's handles, posts or sends event declaration, whose first qualifier is the
 * event type and optional second one a reference name. Pass 3 resolves the type and registers it
 * with the agent, either as handled or as a handler entry tagged posted or sent. gcodeGen records
 * a .gevent file reference in the agent's event list.
 */
package aos.jack.base.plugin.agent.ct;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

/**
 *  Framework plugin support for declaring Event capabilities.
 *
 **/

public class Event extends HashPluginNode {

  static String [] verbs = new String []{ "handles", "posts", "sends" };

  Agent agent;
  TypeRefNode eventType;

  public Event(){
    hasParameters = false;
    verbTable = verbs;
  }

  protected void verifySyntax(){
    switch ( verbIndex ){
      case 0:
      case 1:
      case 2:
	// Every verb takes one or two qualifiers; none, or three or more, is an error.
	if ( (qualifier == null) || (qualifier.length<1) || (qualifier.length>2) ){
	  error( "#"+verbs[verbIndex]+" event requires a type and an optional reference name" );
	}
	break;

      default:
        break;
    }
  }

  void resolveEventType(){
    eventType = newTypeRef( qualifier[0], false );
    eventType.resolve( this, "event" );
  }

  void handlesEvent(){
    resolveEventType();
    agent.addHandledEvent( eventType );
  }

  void postOrSend( String mode ){
    resolveEventType();

    // Without a second qualifier the handler entry gets a null reference name.
    if ( qualifier.length == 2 ){
      agent.addEventHandler( eventType, qualifier[1], mode );
    } else {
      agent.addEventHandler( eventType, null, mode );
    }

  }

/**
 *  Generate E code to support the event.
 **/

  public void gcodeGen(){
    // Sets agent and resolves the type itself, so it does not depend on compile having run.
    agent = (Agent)parent;
    resolveEventType();
    FileTypes.createFileRef( agent.bapi.events, qualifier[0],
                 ((qualifier.length>1)?qualifier[1]:null),
                 eventType.typeName(), ".gevent", verbs[verbIndex] );
  }

  /**
   * Pass 1 only captures the owning agent; passes other than 1 and 3 are reported through
   * missingMethod.
   */
  protected void compile( int pass ){
    switch( pass ){
      case 1:
	agent = (Agent)parent;
        break;

      case 3:
	switch ( verbIndex ){
	  case 0:
	    handlesEvent();
	    break;

	  case 1:
	    postOrSend( "Agent.POSTED_EVENT" );
	    break;

	  case 2:
	    postOrSend( "Agent.SENT_EVENT" );
	    break;
        }
	break;

      default:
	missingMethod( "compile("+Integer.toString( pass )+")" );
    }
  }

}
