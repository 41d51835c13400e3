package agents;

import aos.jack.jak.agent.Agent;
import aos.jack.jak.agent.DataCreator;

/**
 * Bank agent holding the accounts and balances beliefs, posting WithdrawResponse events and using
 * the ProcessWithdraw plan.
 */
public class BankAgent extends Agent
{

// ---------------------------------------- 
// Class properties
// --------------------------------------- 

//-- Documentation --------

    /**
     * Type documentation
     */
    public String getDocumentation()
    {
        return "/**\n" +
           "Agents of type BankAgent maintain the accounts and handles the requests that Atm Agents send. \n" +
           "*/\n";
    }

    /**
     * Return the class for this agent type.
     */
    public Class getAgentType() 
    {
        return BankAgent.class;
    }


//-- Beliefs --------

    						
    public Accounts accounts;
    						
    public Balances balances;
    

//-- Events --------
			
    private WithdrawResponse response;
    


    /**
     * Initialization of resources owned by instances of this class
     */
    public BankAgent(String name)
    {
        super(name);

        // Initialisation and start run only when this exact class is instantiated, so a subclass
        // constructor can finish its own setup before starting the agent.
        boolean top = (getAgentType() == BankAgent.class);
        if (top)
        {
            __init1();
            __init2();
        }

// AGENT_CONSTRUCTOR
            
        try 
        {
            // Seeds one account and its balance of 1000 only when the accounts belief is empty;
            // any exception here, including a null belief after a failed attach, is swallowed.
            if (accounts.nFacts() <= 0)
            {
                accounts.add(10,10);
                balances.add(10,1000);
            }
        } catch (Exception e) {}
            
// AGENT_CONSTRUCTOR
        
        if (top)
            startAgent();              
    }

    @Override
    public void __init1()
    {   
        super.__init1(); // Init1 Base class resources
  
        // Init1 Named Beliefs
        setNamedCreator("accounts", "agents.Accounts", new DataCreator(true)
            {
                @Override
				public Object create() 
                {
                    return __named_data_accounts();
                }
            }, true);
        
        setNamedCreator("balances", "agents.Balances", new DataCreator(true)
            {
                @Override
				public Object create() 
                {
                    return __named_data_balances();
                }
            }, true);

    }

    
    public void __init2()
    {
        super.__init2(); // Init2 Base class resources
        // The response event is looked up by name and must match the event registered in
        // __init_desc.
        response = (WithdrawResponse) findEvent("agents.WithdrawResponse");

        // Init2 Beliefs 
        getNamedObject("accounts", "agents.Accounts");
        getNamedObject("balances", "agents.Balances");

    }

    
    private synchronized void __init_desc()
    {
        // Beliefs
        addNamedObject("accounts", "agents.Accounts", 16);
        addNamedObject("balances", "agents.Balances", 16);

        // Events
        
        addEvent("agents.WithdrawResponse", 4);
        addEvent("agents.WithdrawRequest", 1);

        // Plans
        
        addPlan("agents.ProcessWithdraw", 0);
          
    }

    public void init_desc()
    {
        newAgentDesc("BankAgent");
        super.init_desc();
        __init_desc();
    }
    
    
    public synchronized void __bindNames()
    {
        super.__bindNames();
    }
    
    /**
     * Provide the creator for named belief accounts.
     * This is not a regular data creator because the return value should be the data
     */
    private  Accounts __named_data_accounts()
    {
        // Returns the existing belief on repeat calls so the named creator yields one shared
        // instance.
        if (accounts != null)
            return accounts;
        accounts = new Accounts("accounts.dat");
        
        // If attaching fails, null is stored under the name and returned.
        if (!accounts.attach(this))
            accounts = null;
        setNamedObject("accounts", "agents.Accounts", accounts);
        return accounts;
    }

    /**
     * Provide the creator for named belief balances.
     * This is not a regular data creator because the return value should be the data
     */
    private  Balances __named_data_balances()
    {
        if (balances != null)
            return balances;
        balances = new Balances("balances.dat");
        
        if (!balances.attach(this))
            balances = null;
        setNamedObject("balances", "agents.Balances", balances);
        return balances;
    }

	
    	    
}
