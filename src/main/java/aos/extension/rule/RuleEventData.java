/*
 * Handles the #uses directive inside a rule event. It checks for exactly a type and a name, then
 * declares that field on the parent RuleEvent in pass 1. During code generation it registers a
 * file reference for the type and chooses the file kind from the type's base class.
 */
package aos.extension.rule;

import aos.jack.base.plugin.event.ct.Event;
import aos.jack.jac.compile.HashPluginNode;
import aos.jack.jac.compile.TypeRefNode;
import aos.jack.jac.compile.FileTypes;
import aos.other.ClassFile;

public class RuleEventData extends HashPluginNode
{ public RuleEventData() 
  { hasParameters = false; hasArgs = false; hasBody = false;
    verbTable = verbs;
  }
  static String[] verbs = { "uses" };
  
  protected void verifySyntax()
  { if ( verbIndex==-1 ) return;
    if ( qualifierSize() != 2 ) 
      error( "'#"+verbs[0]+" "+name+
          " <Type> <name> : expected" );
  }
  Event ruleEvent;
  TypeRefNode beliefType;
  /**
   * Only pass 1 acts, so the field is declared before RuleEvent's pass 3 generates lookups for it;
   * the parent must be a RuleEvent.
   */
  protected void compile ( int pass ) 
  { if ( pass != 1 ) return;
    RuleEvent ruleEvent = (RuleEvent) parent;
    ruleEvent.declareField( qualifier[0], qualifier[1] );
  }
  public void gcodeGen()
  {
    this.ruleEvent = (Event) parent;
    beliefType = newTypeRef(qualifier[0], false);
    beliefType.resolve( this, "bel" );
    // Defaults to .java; BeliefSet and Database subclasses map to .gdb and ViewMarker subclasses
    // to .gview, checked in that order.
    String ext = ".java";
    if ( beliefType.derivedFrom(
        ClassFile.loadClass(
          "aos.jack.jak.beliefset.BeliefSet") ) )
      ext = ".gdb";
    else if ( beliefType.derivedFrom(
        ClassFile.loadClass(
          "aos.jack.jak.database.Database") ) )
      ext = ".gdb";
    else if ( beliefType.derivedFrom(
        ClassFile.loadClass(
          "aos.jack.plugin.view.rt.ViewMarker") ) )
      ext = ".gview";
    
    FileTypes.createFileRef(
      ruleEvent.bapi.databases, 
      qualifier[0], 
      qualifier[1],
      beliefType.typeName(),
      ext,
      verbs[verbIndex] );
  }
}
