/*
 * Emulates an ATM as an agent that registers itself with the given hardware, stores card and
 * amount details from hardware callbacks, and posts a Withdraw event. The constructor runs __init1
 * and __init2, then stores bank and hardware, registers with the hardware, and finally starts the
 * agent. __init2 looks up the Withdraw event into request, which withdraw() then uses.
 */
package agents;

import aos.jack.jak.agent.Agent;

import gui.AtmClient;
import gui.AtmInterface;

public class Atm extends Agent implements AtmClient {

	private AtmInterface hardware;
	private int account;
	private int pin;
	private int amount;
	private String bank;
  /**
  Event reference to Withdraw
  */
  private agents.Withdraw request;



  /**
   * Atm specific  constructor. 
   * @param name The name to assign to the agent
   * @param hardware The reference to the hardware
   * @param bank The name of the bank
   */
  public Atm(String name,AtmInterface hardware, String bank ) {
    super(name);
    // True only when getAgentType returns Atm.class, so a subclass overriding it skips init and
    // start here.
    boolean _jak_create_agent = getAgentType() == agents.Atm.class;
    if(_jak_create_agent) __init1();
    if(_jak_create_agent) __init2();
			this.bank = bank;
	this.hardware = hardware;
	// Registration follows the field assignments, so hardware callbacks find bank and hardware
	// set.
	hardware.register(this);
    if(_jak_create_agent) startAgent();
  }

  public AtmInterface getHardware() {
	return this.hardware;
}

public int getAccount() {
	return this.account;
}

public int getPin() {
	return this.pin;
}

public int getAmount() {
	return this.amount;
}

public String getBank() {
	return this.bank;
}

/**
 * Values are stored unchecked and replace any earlier card.
 */
public void insertCard(int account, int pin) {
	this.account = account;
	this.pin = pin;
}

public void withdraw(int amount) {
	this.amount = amount;
	// The amount is stored before posting, so getAmount already returns it when the event goes
	// out.
	postEvent(request.withdraw());
}

public void statement() {
	throw new Error("statement() is not implemented.");
}

  public String getDocumentation() {
    return "/**\nAgent Agents of type Atm emulate an ATM, allowing the user to access various services.\n*/\n";
  }

  public Class getAgentType() { return agents.Atm.class; }

  public void __init1() {
    super.__init1();
  }

  public void __init2() {
    super.__init2();
    // withdraw() depends on this lookup having filled request.
    request = (agents.Withdraw)findEvent("agents.Withdraw");
  }

  private synchronized void __init_desc() {
    addEvent("agents.Withdraw",1);
    addEvent("agents.WithdrawResponse",1);
    addEvent("agents.WithdrawRequest",4);
    addEvent("agents.Withdraw",2);
    addPlan("agents.WithdrawCash",0);
    addPlan("agents.WithdrawApproved",0);
    addPlan("agents.WithdrawRejected",0);
  }

  public void init_desc() {
    newAgentDesc("Atm");
    super.init_desc();
    __init_desc();
  }


  public synchronized void __bindNames() {
    super.__bindNames();
  }
} // end Atm
