/*
 * A compiler node for the external event clauses, which have only the verbs "handles" and "posts".
 * verifySyntax accepts an optional leading word "event" and sets eventType and refName from the
 * remaining words. Pass 1 stores the parent Capability, and pass 3 resolves the type and records
 * it as an external type before adding it as handled or found. gcodeGen always files the reference
 * under the capability's external events.
 */
package aos.other;

import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;

/**
  Represents the keywords "#handles external event" and
  "#posts external event"
 */
public class External extends HashPluginNode {
  public External() {
    hasParameters = false;
    verbTable = verbs;
  }

  void compileHandles() 
  {
    eventRef = newTypeRef(eventType,false);
    eventRef.resolve(this, "event");
    // The type is recorded as external before it is registered as handled; compilePosted keeps the
    // same order.
    capability.addExternalType(eventRef);
    this.capability.addHandledEvent(eventRef);
  }

  void compilePosted(String eventKind)
  {
    eventRef = newTypeRef(eventType, false);
    eventRef.resolve(this, "event");
    capability.addExternalType(eventRef);
    this.capability.addFoundEvent(eventRef, refName, eventKind);
  }

  protected void compile(int pass) {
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
          // The verb table has only two entries, so nothing is compiled for any other index.
          default:
            break;
        }
        break;
      default:
        missingMethod("compile("+Integer.toString(pass)+")");
    }
  }

  protected void verifySyntax() {
    // Only null is rejected here, and an empty array falls to the final error branch of either
    // verb.
    if (qualifier == null) {
      error("An event type is required.");
      return;
    }

    switch(verbIndex) {
      case 0:        // Handles
        if((qualifier.length == 1)){
            eventType = qualifier[0];
        } else if((qualifier.length == 2) && qualifier[0].equals("event")){
            eventType = qualifier[1];
        } else {
          error("A single event type is required.");
        }
        break;
      case 1:        // Posted
        if(qualifier.length == 1){
          eventType = qualifier[0];
        } else if(qualifier.length == 2){
          // With two words, a first word of "event" is taken as the keyword and not as a type.
          // Otherwise the pair is a type and a reference name, as in {"Alert","a"}.
          if(qualifier[0].equals("event")){
            eventType = qualifier[1];
          } else {
            eventType = qualifier[0];
            refName = qualifier[1];
          }
        } else if((qualifier.length == 3) && qualifier[0].equals("event")){
            eventType = qualifier[1];
            refName = qualifier[2];
        } else {
          error("An event type is required.");
        }
    }
  }

  String eventType;
  String refName;
  Capability capability;
  TypeRefNode eventRef;

  static String[] verbs = {
    "handles",
    "posts",
  };

  public void gcodeGen(){
    capability = (Capability) parent;
    eventRef = newTypeRef(eventType, false);
    eventRef.resolve(this, "event");

    // Unlike Event, this method uses the parsed eventType and refName, so the leading "event" word
    // is not passed on.
    FileTypes.createFileRef(capability.bapi.ext_events,eventType,refName,eventRef.typeName(),".gevent",verbs[verbIndex]);
  }
}
