/*
 * Handles the #posted directive: in pass 1, one condition argument plus a body become a rule on
 * the parent RuleEvent. Code generation records the condition and body text as a labelled entry in
 * the event's evconds list.
 */
package aos.extension.rule;

import aos.jack.base.plugin.event.ct.Event;
import aos.jack.dicts.BAPI_Text;
import aos.jack.jac.compile.HashPluginNode;

public class RuleEventWhen extends HashPluginNode
{
  public RuleEventWhen() 
  { hasArgs = true; hasBody = true; hasParameters=false; 
    verbTable = verbs;
  }
  static String[] verbs = { "posted" };

  protected void verifySyntax()
  { if ( verbIndex==-1 ) return;
    if ( qualifierSize() != 0 ) reportSyntaxError();
    if ( argumentSize() != 1 ) reportSyntaxError();
  }
  private void reportSyntaxError()
  {
    error( "'#"+verbs[verbIndex]+" "+name+
    " ( <condition> ) <body> : expected"+qualifierSize() + " " + 
    argumentSize() );
  }

  protected void compile(int pass) 
  { switch (pass)
    {
      case 1: 
        ((RuleEvent) parent).addRule(argument[0], body );
        break;
    }
  }
  public void gcodeGen()
  {
    Event event = (RuleEvent) parent;
    BAPI_Text condText = new BAPI_Text();
    // Labels are numbered from the list size, so with two entries already present this one becomes
    // auto 3.
    condText.lab = "auto "+(event.bapi.evconds.getSize()+1);
    String condtxt = argument[0].compileToString();
    // Only the first character is checked: x > 1 becomes (x > 1), while a condition that already
    // begins with a parenthesis is left as it is.
    if ( !condtxt.startsWith("(")) 
      condtxt = "("+condtxt+")";
    if ( body == null )
      condText.val = condtxt+";";
    else condText.val = condtxt + " " + body.compileToString();
    event.bapi.evconds.addLast( condText );
  } 
}
