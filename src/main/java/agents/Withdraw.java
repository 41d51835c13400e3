package agents;

import aos.jack.jak.core.Jak;
import aos.jack.jak.event.Event;

/**
 * Event posted when the user chooses to withdraw; it carries no data.
 */
public class Withdraw extends Event
{

// ---------------------------------------- 
// Class properties
// --------------------------------------- 
    
//
//-- Documentation --------
    
    /**
    * Type documentation
    */
    public String getDocumentation()
    {
        return "/**\n" +
           "An event of type Withdraw indicates that the user has selected to withdraw money from their account\n" +
           "*/\n";
    }
    

//-- Constructor --------

    /**
     * This is the default constructor, and is called when creating an instance by hand.
     */
    public Withdraw()
    {
        super();
    }
    


//-- constructor method definition --------
    
    public Withdraw withdraw()
    {
        // A fresh event is built and initialised from this one rather than modifying this
        // instance.
        Withdraw e = new Withdraw();
        e.init(this);
        return e.withdraw_body();
    }
    
    private Withdraw withdraw_body()
    {
// Logging is the only work done when the event is created.
Jak.log.log("Withdraw:withdraw created");
        return this;
    }
    


//-- Extra Body --------
    
    public String stateInfo()
    {
        return "agents/Withdraw" + ".event [" + super.stateInfo() + "]";
    }
    
}
