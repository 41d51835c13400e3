/*
 * Handles "set transport <name>" in an event. Compile pass 1 requires exactly one qualifier and
 * sets the parent Event's jacob flag. "java" sets it to false and "jacob" sets it to true, in any
 * letter case; any other name is an error. gcodeGen writes "#set transport <name>;" into the
 * event's Java code.
 */
package aos.jack.base.plugin.event.ct;

import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.HashPluginNode;

public class Transport
  extends HashPluginNode
{
static String [] verbs = {"set"};
Event event;
{
hasArgs = false;
hasParameters = false;
hasBody = false;
methodOnly = false;
memberOnly = false;
verbTable = verbs;
}
protected void verifySyntax()
{
// The transport name is checked in compile().
}
public void gcodeGen()
{
event = (Event)parent;

BAPI_Text bt = new BAPI_Text();
bt.lab = "Transport";
// The transport name is emitted exactly as written, with its case unchanged.
bt.val = "#set transport " + qualifier[0]+";";
event.bapi.java.code.addLast(bt);
}
protected void compile(int pass)
{
switch(pass)
  {
  case 1 :
    // Zero qualifiers and more than one qualifier are separate errors, and in both cases the flag
    // is left unchanged.
    if(qualifierSize() == 0)
      error("No transport given. Please use either 'jacob' or 'java'.");
      else if( qualifierSize() > 1)
      error("Ambiguous transport given. Please use  only 'jacob' or 'java'.");
      else
    {
    event = (Event)parent;
    if("java".equalsIgnoreCase(qualifier[0]))
      event.jacob = false;
      else if("jacob".equalsIgnoreCase(qualifier[0]))
      event.jacob = true;
        else
      error("The name '"+qualifier[0]+"' is not a recognised transport. "+
               "Please use either 'jacob' or 'java'.");
    }
    break;
  }
}
}
