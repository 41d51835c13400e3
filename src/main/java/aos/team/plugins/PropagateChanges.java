/*
 * Wires a "#propagate changes" declaration into its enclosing type so that changes can be
 * announced as events. In phase 1 it adds two private fields to that type: __start of type
 * aos.team.ChangePropagation and __prop of the event type. It then takes an attach method, either
 * the existing one of a BeliefSet or a new one appended to the type. In phase 3, build fills that
 * attach method with event lookups and adds moddb, which posts whatever __start.post returns.
 * Separately, gcodeGen records the resolved event type on the parent BeliefSet's descriptor.
 */
package aos.team.plugins;

import aos.jack.base.plugin.beliefset.ct.BeliefSet;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.MethodNode;
import aos.jack.jac.compile.TypeNode;
import aos.jack.jac.compile.TypeRefNode;

public class PropagateChanges extends HashPluginNode
{

  
  public PropagateChanges()
  {
    hasArgs  = false;
    hasBody  = false;
    hasParameters = false;
    methodOnly = false;
    verbTable     = verbs;
  }
  
  protected void verifySyntax()
  {
    // Zero qualifiers keep the default event type, and one qualifier names it.
    if (qualifierSize() >= 2) { // at most one event type may be given
      error("Expected #"+verbs[verbIndex]+" changes { <Type> } ;");
      return;
    }
    
  }
  
  boolean isBeliefSet = false;
  /**
   * Default event type used when no qualifier is given; both gcodeGen and compile replace it with
   * the single qualifier when there is one.
   */
  String eventType  = "aos.team.PropagationEvent";

  public void gcodeGen()
  {
    BeliefSet beliefSet = (BeliefSet)parent;
    if (qualifier.length == 1) eventType = qualifier[0];
    TypeRefNode node = newTypeRef(eventType,false);
    node.resolve(this,null);
    beliefSet.bapi.propagation_event = node.typeName();
    
  }

  static String[] verbs = new String[]{"propagates","propagate"};
  
  TypeNode   teamNode;
  MethodNode attachMethod;

  protected void compile(int phase)
  {
    switch(phase)
    {
    case 1:
      teamNode = (TypeNode)parent;
      // An earlier declaration of this plugin on the same type would already have added __start,
      // so finding it marks a duplicate. teamNode is set to null so that phase 3 skips build.
      if (teamNode.members != null)
      for(int i=0;i<teamNode.members.length;i++)
      { if (teamNode.members[i].name.equals("__start"))
        { // Already declared
          warning("Can only have one #propagate changes");
          teamNode = null;
          return;
        }
      }
      
      teamNode.appendMember(mkMember("private aos.team.ChangePropagation __start = null;"));

      if (qualifier.length == 1) eventType = qualifier[0];
      teamNode.appendMember(mkMember("private "+eventType+" __prop = null;"));
    
      setupAttachMethod();
      break;
      
    case 3:
      if (teamNode != null)
        build();
    }
  }

  private void setupAttachMethod()
  {
    if (teamNode instanceof BeliefSet)
    {
      attachMethod = ((BeliefSet)teamNode).attachMethod;
      isBeliefSet = true;
    }
    else
    {
      attachMethod = mkMethod("public boolean attach(EventRecipient __h) {\n"+
                              "if (!super.attach(__h)) return false;\n}");
      teamNode.appendMethod(attachMethod);
    }
  }
  
  /**
   * Generates a lookup, through the attach handler __h, of the event named by type, cast to type
   * and stored in field. If the lookup yields null, attach warns and returns false, so a missing
   * event stops the type from attaching.
   */
  private void appendFindEvent(String field,String type)
  { 
    attachMethod.appendBody(mkStatement(field+" = ("+type+")__h.findEvent(\""+type+"\");"));
    attachMethod.appendBody(mkStatement("if ( "+field+" == null) {\n"+
      " Jak.warning(\"database "+teamNode.name+
                  " in \" + getHandler().toString()+\" "+
                  "discarded due to initialization problems; "+
                  "cannot find "+type+"\");\n"+
      " return false;\n"+
      "}\n"));
  }
  
  public void build()
  {
    // The __prop lookup is only generated for an explicit event type. Without one, nothing in the
    // generated code assigns __prop, so moddb passes it as null.
    if (qualifier.length == 1)
    { TypeRefNode node = newTypeRef(eventType,false);
      node.resolve(this,"event");
      appendFindEvent("__prop",node.typeName());
    }

    appendFindEvent("__start","aos.team.ChangePropagation");
    // The generated attach template has no final return, so one is added after all lookups. A
    // BeliefSet's own attach method is left without it.
    if (!isBeliefSet)
      attachMethod.appendBody(mkStatement("return true;"));
    
    teamNode.addMethod(mkMethod("public void moddb() {\n"+
                              "  postEvent(__start.post(this, __prop));\n"+
                              "}\n"));
    
  }

}
