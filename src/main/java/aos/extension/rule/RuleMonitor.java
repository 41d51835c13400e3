package aos.extension.rule;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.WaitFor;
import aos.jack.jak.agent.WaitForClient;
import aos.jack.jak.core.Jak;
import aos.jack.jak.logic.Signature;
import aos.jack.jak.logic.SignatureList;
import aos.util.logging.LogMsg;
import aos.util.logging.Logger;

/** The class used to monitor ongoing status of rules, 
 * determining when they should be posted or removed.
 *
 * Each RuleMonitor holds the RuleHandler for a rule and
 * the RuleIndex of the rule itself.  This class uses a WaitFor to
 * monitor the activation of the rule.  When the rule is activated,
 * an event is posted for each signature which triggers the rule.
 **/
public class RuleMonitor implements WaitForClient {
  RuleHandler ruleHandler;
  int ruleIndex=-1;
  WaitFor waitFor;
  boolean started=false;
  Agent agent;
  /**
   * Each notification swaps this list with newSignatures. After the swap it holds the signatures
   * of the latest true notification, each with its posted event.
   */
  SignatureList activeSignatures=new SignatureList();
  SignatureList newSignatures=new SignatureList();

  /** Create a new RuleMonitor for the specified RuleHandler, index into
   * the rule.
   */
  public RuleMonitor(RuleHandler h, int index) {
    ruleIndex=index;
    ruleHandler=h;
    startWaitFor();
  }

  /** start a WaitFor on a rule. **/
  void startWaitFor() {
    // Does nothing while a WaitFor is held or without a handler, so repeated calls never create a
    // second WaitFor.
    if(waitFor == null && ruleHandler != null) {
      waitFor = ruleHandler.getAgent().newWaitFor(this,ruleHandler,ruleIndex,false);
    }
  }

  /** Stop monitoring a WaitFor on a rule. **/
  public void stopWaitFor() {
    if(waitFor != null && ruleHandler != null) {
      ruleHandler.getAgent().removeWaitFor(waitFor);
    }
    // Cleared even when there is no handler, so a later startWaitFor can create a fresh WaitFor.
    waitFor=null;
  }

  /** Called if an exception occurs with this RuleMonitor. **/
  public void thrown(Throwable t) {
    stopWaitFor();
    System.err.println("Exception occurred for RuleMonitor for "+ruleHandler);
    t.printStackTrace();
  }

  /* remove a signature from activeSignatures that corresponds to a new one.  
   * this function compares a new signature to the list of active signatures, 
   * and if a match is found, it is removed from the active list and 
   * discarded. */
  boolean removeMatching(Signature s) {
    // Only the first same signature is removed and discarded. Returning true tells notify not to
    // post a new event for it.
    for(Signature old=activeSignatures.first(); old != null; old=activeSignatures.next(old)) {
      if(old.isSame(s)) {
	activeSignatures.remove(old);
	old.discard();
	return true;
      }
    }
    return false;
  }

  /** return a string description of a Signature for logging. **/
  public String describe(String msg, Signature s) {
    if(s.getEvent() != null) {
      return("  RuleMonitor:"+ruleIndex+" "+msg+" "+s.getEvent()+": "+s);
    } else
      return("  RuleMonitor:"+ruleIndex+" "+msg+" "+ruleHandler+": "+s);
  }

  /** notification of signatures triggering a rule.
   * Only signatures without a matching active signature post an event.
   * The strategy used is:
   *
   * 1) generate all signatures that will trigger the rule
   * 2) match all signatures against existing signatures
   * 3) if the signature does not exist, post an event.
   * 4) if a matching signature does exist, then remove the old signature.
   *
   * Remaining active signatures have no match against 
   * current signatures; they are discarded on the next notification.
   **/
  public void notify(WaitFor w, boolean now) {
    Signature s;
    // When the rule stops holding, every active signature is dropped, so the next true
    // notification posts events for all signatures again.
    if(now == false) {
      // going false: discard all active signatures
      for(Signature esig=activeSignatures.first(); esig != null; esig=activeSignatures.next(esig)) {
	esig.discard();
      }
      activeSignatures.empty();
      return;
    }
    // 0) empty newSignatures
    for(Signature esig=newSignatures.first(); esig != null; esig=newSignatures.next(esig)) {
      esig.discard();
    }
    newSignatures.empty();
    try {
      // The first signature is always taken before w.next() is asked, so a true notification
      // handles at least one signature.
      do {
	// 1) get the first new signature
	s=ruleHandler.getSignature(0);
	if(Logger.logging && (Jak.debugging & 2) != 0) {
	  LogMsg.log(this,2,describe("considers",s));
	}
	// 2) match and post or keep event; the kept signature holds this binding, not the
	// variables the next solution rebinds
	s.dereference();
	if(!removeMatching(s)) {
	  // not found, must post the event
	  s.event = ruleHandler.__auto_post(ruleIndex);
	  if(Logger.logging && (Jak.debugging & 2) != 0) {
	    LogMsg.log(this,2,describe("activated",s));
	  }
	}
	// 3) add to list of new signatures
	newSignatures.addLast(s);
      } while(w.next() == true) ;
    } catch(Throwable t) {
      t.printStackTrace();
    }
    // 4) rotate the active and current signature lists
    SignatureList tmp=newSignatures;
    newSignatures=activeSignatures;
    activeSignatures=tmp;
  }
}
