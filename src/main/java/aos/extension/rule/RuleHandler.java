/*
 * Contract that RuleEvent adds once it holds rules; its generated __auto_post and backtrack
 * methods supply two of these members.
 */
package aos.extension.rule;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.core.Generator;
import aos.jack.jak.event.Event;
import aos.jack.jak.logic.LogicException;
import aos.jack.jak.logic.Signature;

public interface RuleHandler extends Generator
{ public Event __auto_post( int i ) 
  throws LogicException;
  public void backtrack();
  public Signature getSignature( int i );
  public Agent getAgent();

}
