/*
 * Carries the outcome of a withdrawal as a message event with an approved flag and a balance,
 * built either by approval(balance) or by rejection(), and makes it streamable through a nested
 * StreamerSupport subclass. Both builders leave the receiving event unchanged, initialise a new
 * instance from it and fill that one. The static streamer owns a default instance created on first
 * setup; hashCode, write and isDefault rely on it, which is why the constructor and hashCode call
 * setup before anything else. Streamer field numbers 0 to 4 follow its parallel field tables, with
 * 4 marking the inherited fields.
 */
package agents;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;
import aos.jack.jak.core.Jak;
import aos.jack.jak.event.MessageEvent;
import aos.util.ToObject;

import java.io.Serializable;

public class WithdrawResponse extends MessageEvent implements Base, Serializable
{

// ---------------------------------------- 
// Static streamer
// ---------------------------------------- 

    public static final __SS streamer = new __SS();

    /**
     * All responses share this one static streamer and therefore one default instance.
     */
    public StreamerSupport getStreamer()
    {
        return streamer;
    }

// ---------------------------------------- 
// Base methods
// ---------------------------------------- 

    public int hashCode()
    {
        // The default instance must exist before hashing; setup is a no-op after its first run.
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object obj)
    {
        // Non-Base objects never compare equal; Base objects are compared through Util rather than
        // by reference.
        if (!(obj instanceof Base))
            return false;
        return Util.equals(this, (Base) obj);
    }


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
           "A WithdrawResponse Event indicates that the withdrawal process has finished and will indicate the sucvcess or failure of the withdrawal.\n" +
           "*/\n";
    }

    

//-- Variables --------
    
    

    
	public boolean approved;
	

    
	public int balance;
	

//-- Constructor --------

    /**
     * This is the default constructor, and is called when creating an instance by hand.
     */
    public WithdrawResponse()
    {
        super();
        
        // setup runs before event-specific initialisation; while StreamerSupport is not yet
        // initialised the constructor returns early and the streamer's init method performs that
        // step later.
        streamer.setup();
        getStreamer();
        if (!StreamerSupport.initialized)
            return;
            
        __init__WithdrawResponse();
    }
    
    void __init__WithdrawResponse()
    {

   
    }
    

//-- constructor method definition --------
    
    public WithdrawResponse approval(int balance)
    {
        // approval(950) returns a new event with approved true, balance 950 and message
        // "approved".
        WithdrawResponse e = new WithdrawResponse();
        e.init(this);
        return e.approval_body(balance);
    }
    
    private WithdrawResponse approval_body(int balance)
    {
Jak.log.log("WithdrawResponse:approval created");
        this.approved = true;
        this.balance = balance;
        message = "approved";
        return this;
    }
    


//-- constructor method definition --------
    
    public WithdrawResponse rejection()
    {
        // The rejected event is a new instance; the one the call is made on is not modified.
        WithdrawResponse e = new WithdrawResponse();
        e.init(this);
        return e.rejection_body();
    }
    
    private WithdrawResponse rejection_body()
    {
Jak.log.log("WithdrawResponse:rejection created");
        // A rejection always carries balance 0, so a zero balance alone does not distinguish it
        // from an approval that leaves the account empty; check approved instead.
        this.approved = false;
        this.balance = 0;
        message = "rejected";
        return this;
    }
    


//-- Extra Body --------

    
    public String stateInfo()
    {
        return "agents/WithdrawResponse" + ".event [" + super.stateInfo() + "]";
    }
    

//-- Override Methods --------

    static final String[] __eventVariableNames = { "approved",  "balance" };
    static final String[] __eventVariableTypes = { "boolean",  "int" };

    /**
     * Return the variable names and types in an array
     */
    public String[] variableNames()
    {
        // Names are aligned with getVariable and with the types table, so entry i in each
        // describes the same variable.
        return __eventVariableNames;
    }
    public String[] variableTypes()
    {
        return __eventVariableTypes;
    }

    /**
     * Return the boxed value of the variable with the given index
     */
    public Object getVariable(int i)
    {
        // Index 0 boxes approved and 1 boxes balance; any other index throws
        // IndexOutOfBoundsException.
        switch (i)
        {            
            case 0:
                return ToObject.box(approved);
            case 1:
                return ToObject.box(balance);
            default:
                throw new IndexOutOfBoundsException("Event " + this + " does not have variable number " + i);
        }
    }
    

//-- Streamer --------------------\\

    static class __SS extends StreamerSupport
    {
        WithdrawResponse __def = null;
        
        public Base getDefaultInstance()
        {
            return __def;
        }

        /**
         * Four parallel entries per table: approved at 0, balance at 1, and the static name and
         * type tables at 2 and 3, as fst marks.
         */
        private String   fn[] = { ":approved", ":balance", ":__eventVariableNames", ":__eventVariableTypes"};
        private String   dn[] = { ":approved", ":balance", ":__eventVariableNames", ":__eventVariableTypes"};
        private boolean ftr[] = { false, false, false, false};
        private boolean fst[] = { false, false, true, true};
        private boolean fhd[] = { false, false, false, false};
        private int       ft[] = { 5, 3, 14, 14};
        private EnumInfo  fe[] = { null, null, null, null};
        private String    cm[] = { null, null, null, null};
        private StreamerSupport  al[][] =  { null, null, null, null};
        private String fsubt[] = { null, null, "java.lang.String[]", "java.lang.String[]"};

        public __SS()
        {
            __type = "WithdrawResponse";
            __icon = null;
            __comment = "Auto generated by the JACK Agents Compiler";
            __field_names  = fn;
            __display_names= dn;
            __field_types  = ft;
            __field_static = fst;
            __field_hidden = fhd;
            __field_transient = ftr;
            __field_subtypes = fsubt;
            __field_comments = cm;
            __enuminfos = fe;
            __allowed = al;
            // Registration follows the assignment of every field table so the registered streamer
            // is complete.
            register(__type, this);
        }

        private boolean setup_done = false;

        protected void setup()
        {
            // The flag is set before the default instance is created, so re-entry into setup
            // during that construction returns immediately.
            if (setup_done) return;

            setup_done = true;
            __def = (WithdrawResponse) newInstance();
            setStreamedType(__def.getClass());
            baseclasses = findBaseStreamer(__def.getClass());
        }

        protected void init()
        {
            setup();
            // Ensures the default instance exists, then reruns the event-specific initialiser on
            // it.
            __def.__init__WithdrawResponse();
        }

        public boolean isDummy()
        {
            return false;
        }

        public Base new_instance()
        {
            return new WithdrawResponse();
        }

        public Base[] new_array(int sz)
        {
            return new WithdrawResponse[sz];
        }

        public boolean read(InStream p, Base obj)
        {
            int f = -1;
            // Starting from -1, nextField yields each field number in turn; a failing field stops
            // the loop and fails the read.
            while ((f = p.nextField(f, this)) >= 0)
            {
                if (! readField(p, obj, f))
                {
                    return false;
                }
            }
            return true;
        }

        public boolean readField(InStream p, Base obj, int f)
        {
            // Numbers above 4 belong to the base class and are shifted down by five, so field 6
            // here is base field 1; 4 itself marks the start of the inherited fields.
            if (f > __field_names.length) 
                return getBaseClassStreamer().readField(p, obj, f - __field_names.length - 1);

            WithdrawResponse obj_ = (WithdrawResponse) obj;

            switch (f)
            {
                case 0 :
                    obj_.approved = p.getBool();
                    break;

                case 1 :
                    obj_.balance = p.getInt();
                    break;
                                           
            
                case 4:
                    /* inherited base class fields */
                    p.readBaseClasses(obj, this, 0);
                    break;
            
                // Fields 2 and 3, the static tables, fall through here and are accepted without
                // reading; only numbers below 0 or above 4 raise an error.
                default:
                    if ((f < 0) || (f > 4))
                    {
                        p.error("Reader for WithdrawResponse: illegal field number:" + f);
                        return false;
                    }
            }
            return true;
        }

        public boolean write(OutStream p, Base obj)
        {
            WithdrawResponse obj_ = (WithdrawResponse) obj;
            int f = -1;
            while ((f = p.nextField(f, this)) >= 0)
            {
                switch (f)
                {
                    case 0 :
                        // Each value is passed with the default instance's matching value.
                        p.putBool(obj_.approved, f, __def.approved, this);
                        break;

                    case 1 :
                        p.putInt(obj_.balance, f, __def.balance, this);
                        break;
                                               
            
                    case 4:
                        /* inherited base class fields */
                        p.writeBaseClasses(obj, this);
                        break;
            
                    default:
                        if ((f < 0) || (f > 4))
                        {
                            p.error("Writer for WithdrawResponse: illegal field number:" + f);
                            return false;
                        }
                }
            }
            return true;
        }

        public boolean isDefault(Base obj)
        {
            WithdrawResponse obj_ = (WithdrawResponse) obj;
		
            // A response is default only when both fields equal the default instance and, if
            // exactly one base streamer exists, the inherited part is default too; otherwise
            // inherited fields are not checked.
            if (obj_.approved != __def.approved) return false;

            if (obj_.balance != __def.balance) return false;

            // Inherited fields            
            if (baseclasses != null && baseclasses.length == 1)
            {
                return baseclasses[0].isDefault(obj);
            }
            return true;
        }

        // We have no contained objects, so we can't possibly create non 
        // APIB objects, but if a base class does,
        // call findNonApib on that base class
        public void findNonApib(OutStream p, Base obj)
        {
            WithdrawResponse obj_ = (WithdrawResponse) obj;
        
            // Only a single base streamer is searched, since this class holds no object fields of
            // its own.
            if (baseclasses != null && baseclasses.length == 1)
            {
                baseclasses[0].findNonApib(p, obj);
            }
        }
	
    }
    
}
