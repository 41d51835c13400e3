/*
 * A compiler node for the event clauses of a capability. verifySyntax first turns the qualifier
 * words into an event type and an optional reference name, and the compile passes then use those
 * values. Pass 1 takes the parent as a Capability, and pass 3 resolves the type and registers it
 * on that capability as handled, or as found with a posted or sent kind. gcodeGen resolves the
 * type again and files it under the capability's events, or under its external events for "sends".
 */
package aos.other;

import aos.apib.Aggregate;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

/**
  Represents the hashed keywords "#handles event", "#posts event" and
  "#sends event"
  */
public class Event extends HashPluginNode 
{
  public Event() 
  {
    hasParameters = false;
    verbTable = verbs;
  }

  void compileHandles() 
  {
    eventRef = newTypeRef(eventType,false);
    eventRef.resolve(this, "event");
    this.capability.addHandledEvent(eventRef);
  }

  void compilePosted(String eventKind)
  {
    eventRef = newTypeRef(eventType,false);
    eventRef.resolve(this, "event");
    this.capability.addFoundEvent(eventRef, refName, eventKind);
  }

  protected void compile(int pass) {
    // Pass 3 depends on the capability stored in pass 1; every other pass number goes to
    // missingMethod.
    switch (pass) {
      case 1:
        capability = (Capability) parent;
        break;
      case 3:
        switch (verbIndex) {
          case 0:        // Handles
            compileHandles();
            break;
          case 1:        // Posted
            compilePosted("Agent.POSTED_EVENT");
            break;
          case 2:        // Sent event
            compilePosted("Agent.SENT_EVENT");
            break;
        }
        break;
      default:
        missingMethod("compile("+Integer.toString(pass)+")");
    }
  }

  protected void verifySyntax() 
  {
    if ((qualifier == null) || (qualifier.length == 0)) {
      error("An event type is required.");
      return;
    }

    switch(verbIndex) {
      case 0:        // Handles
        // The extra type is reported, but the first word is still used so that checking can go on.
        if (qualifier.length > 1) {
          error("A single event type is required.");
        }
        eventType = qualifier[0];
        break;
      case 1:        // Posted
      case 2:        // Sent
        if (qualifier.length > 2)
          error("\"#"+verbs[verbIndex]+" event\" requires a type"+
              " and an optional reference name");
        eventType = qualifier[0];
        // For example, {"Request","req"} gives type Request and reference name req, and with one
        // word refName stays null.
        if (qualifier.length > 1)
          refName = qualifier[1];
    }
  }

  String eventType;
  String refName;
  Capability capability;
  TypeRefNode eventRef;

  static String[] verbs = {
    "handles",
    "posts",
    "sends"
  };

  public void gcodeGen(){
    capability = (Capability) parent;
    eventRef = newTypeRef(eventType, false);
    eventRef.resolve(this, "event");

    Aggregate aggregate;
    // Verb index 2 is "sends", whose file reference goes to ext_events.
    if(verbIndex == 2)
      {
	aggregate = capability.bapi.ext_events;
      }
    else
      {
	aggregate = capability.bapi.events;
      }
    FileTypes.createFileRef(aggregate,qualifier[0],qualifier.length>1?qualifier[1]:null,eventRef.typeName(),".gevent",verbs[verbIndex]);
  }
}
