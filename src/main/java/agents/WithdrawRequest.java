/*
 * Carries one withdrawal request as a message event holding an account number, a PIN and an
 * amount, and makes it streamable through a nested StreamerSupport subclass. Callers get a filled
 * event from withdraw(...), which leaves the receiving event untouched, initialises a fresh
 * instance from it and then sets the three fields and the message text. The static streamer holds
 * a lazily built default instance that hashCode, write and isDefault compare against, so setup
 * must have run before those are used; the constructor and hashCode both trigger it. Streamer
 * field numbers 0 to 5 follow the order of its parallel field tables.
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

public class WithdrawRequest extends MessageEvent implements Base, Serializable
{

// ---------------------------------------- 
// Static streamer
// ---------------------------------------- 

    public static final __SS streamer = new __SS();

    /**
     * Every instance returns the same static streamer, so all requests share one set of field
     * tables and one default instance.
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
        // setup runs first so the default instance exists before hashing; after the first call
        // setup_done makes it return at once.
        streamer.setup();
        return Util.hashCode(this);
    }

    public boolean equals(Object obj)
    {
        // Anything outside the Base interface is never equal; two Base objects are compared field
        // by field through Util, not by reference.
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
           "A WithdrawRequest Event obtains the details of the withdrawal request. \n" +
           "*/\n";
    }

    

//-- Variables --------
    
    

    
	public int account;
	

    
	public int pin;
	

    
	public int amount;
	

//-- Constructor --------

    /**
     * This is the default constructor, and is called when creating an instance by hand.
     */
    public WithdrawRequest()
    {
        super();
        
        // The streamer is prepared before any event-specific initialisation; while StreamerSupport
        // reports it is not yet initialised, the constructor stops here and the initialiser is
        // left to the streamer's init method.
        streamer.setup();
        getStreamer();
        if (!StreamerSupport.initialized)
            return;
            
        __init__WithdrawRequest();
    }
    
    void __init__WithdrawRequest()
    {

   
    }
    

//-- constructor method definition --------
    
    public WithdrawRequest withdraw(int account, int pin, int amount)
    {
        // A new event is initialised from this one and then filled, so the event the call is made
        // on keeps its own field values.
        WithdrawRequest e = new WithdrawRequest();
        e.init(this);
        return e.withdraw_body(account,pin,amount);
    }
    
    private WithdrawRequest withdraw_body(int account, int pin, int amount)
    {
Jak.log.log("WithdrawRequest:withdraw created");
        this.account = account;
        this.pin = pin;
        this.amount = amount;
        // The message holds only the account and PIN; withdraw(10, 1234, 50) gives
        // "withdraw[10,1234]", and the amount is carried only in the amount field.
        message = "withdraw[" + account + ","  + pin + "]";
        return this;
    }
    


//-- Extra Body --------

    
    public String stateInfo()
    {
        return "agents/WithdrawRequest" + ".event [" + super.stateInfo() + "]";
    }
    

//-- Override Methods --------

    static final String[] __eventVariableNames = { "account",  "pin",  "amount" };
    static final String[] __eventVariableTypes = { "int",  "int",  "int" };

    /**
     * Return the variable names and types in an array
     */
    public String[] variableNames()
    {
        // The order of these names matches getVariable, so name i describes the value
        // getVariable(i) returns, and the types table is aligned the same way.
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
        // Index 0 is account, 1 is pin and 2 is amount; any other index, such as 3 or -1, throws
        // IndexOutOfBoundsException.
        switch (i)
        {            
            case 0:
                return ToObject.box(account);
            case 1:
                return ToObject.box(pin);
            case 2:
                return ToObject.box(amount);
            default:
                throw new IndexOutOfBoundsException("Event " + this + " does not have variable number " + i);
        }
    }
    

//-- Streamer --------------------\\

    static class __SS extends StreamerSupport
    {
        WithdrawRequest __def = null;
        
        public Base getDefaultInstance()
        {
            return __def;
        }

        /**
         * The tables are parallel with one entry per streamed field: the three instance ints at
         * positions 0 to 2 and the name and type tables at 3 and 4, which fst marks as static.
         */
        private String   fn[] = { ":account", ":pin", ":amount", ":__eventVariableNames", ":__eventVariableTypes"};
        private String   dn[] = { ":account", ":pin", ":amount", ":__eventVariableNames", ":__eventVariableTypes"};
        private boolean ftr[] = { false, false, false, false, false};
        private boolean fst[] = { false, false, false, true, true};
        private boolean fhd[] = { false, false, false, false, false};
        private int       ft[] = { 3, 3, 3, 14, 14};
        private EnumInfo  fe[] = { null, null, null, null, null};
        private String    cm[] = { null, null, null, null, null};
        private StreamerSupport  al[][] =  { null, null, null, null, null};
        private String fsubt[] = { null, null, null, "java.lang.String[]", "java.lang.String[]"};

        public __SS()
        {
            // register comes last so the type is registered only after every field table has been
            // assigned.
            __type = "WithdrawRequest";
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
            register(__type, this);
        }

        private boolean setup_done = false;

        protected void setup()
        {
            // setup_done is set before the default instance is built, so any call back into setup
            // while that instance is being constructed returns at once instead of recursing.
            if (setup_done) return;

            setup_done = true;
            __def = (WithdrawRequest) newInstance();
            setStreamedType(__def.getClass());
            baseclasses = findBaseStreamer(__def.getClass());
        }

        protected void init()
        {
            setup();
            // The default instance is made to exist first, then the event-specific initialiser is
            // rerun on it.
            __def.__init__WithdrawRequest();
        }

        public boolean isDummy()
        {
            return false;
        }

        public Base new_instance()
        {
            return new WithdrawRequest();
        }

        public Base[] new_array(int sz)
        {
            return new WithdrawRequest[sz];
        }

        public boolean read(InStream p, Base obj)
        {
            int f = -1;
            // Starting from -1, each nextField call yields the next field number to read; the
            // first field that fails to read ends the loop and fails the whole read.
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
            // Numbers above the table length of 5 belong to the base class and are shifted down by
            // six before delegation, so field 7 here becomes base field 1; 5 itself marks where
            // the inherited fields begin.
            if (f > __field_names.length) 
                return getBaseClassStreamer().readField(p, obj, f - __field_names.length - 1);

            WithdrawRequest obj_ = (WithdrawRequest) obj;

            switch (f)
            {
                case 0 :
                    obj_.account = p.getInt();
                    break;

                case 1 :
                    obj_.pin = p.getInt();
                    break;

                case 2 :
                    obj_.amount = p.getInt();
                    break;
                                           
            
                case 5:
                    /* inherited base class fields */
                    p.readBaseClasses(obj, this, 0);
                    break;
            
                // Fields 3 and 4, the static tables, reach this branch and are accepted without
                // reading anything; only numbers below 0 or above 5 are errors.
                default:
                    if ((f < 0) || (f > 5))
                    {
                        p.error("Reader for WithdrawRequest: illegal field number:" + f);
                        return false;
                    }
            }
            return true;
        }

        public boolean write(OutStream p, Base obj)
        {
            WithdrawRequest obj_ = (WithdrawRequest) obj;
            int f = -1;
            while ((f = p.nextField(f, this)) >= 0)
            {
                switch (f)
                {
                    case 0 :
                        // Each value is written together with the default instance's value for the
                        // same field.
                        p.putInt(obj_.account, f, __def.account, this);
                        break;

                    case 1 :
                        p.putInt(obj_.pin, f, __def.pin, this);
                        break;

                    case 2 :
                        p.putInt(obj_.amount, f, __def.amount, this);
                        break;
                                               
            
                    case 5:
                        /* inherited base class fields */
                        p.writeBaseClasses(obj, this);
                        break;
            
                    default:
                        if ((f < 0) || (f > 5))
                        {
                            p.error("Writer for WithdrawRequest: illegal field number:" + f);
                            return false;
                        }
                }
            }
            return true;
        }

        public boolean isDefault(Base obj)
        {
            WithdrawRequest obj_ = (WithdrawRequest) obj;
		
            // A request counts as default only when all three ints match the default instance and,
            // when there is exactly one base streamer, that streamer also judges the inherited
            // part default; with none or several the inherited part is not checked.
            if (obj_.account != __def.account) return false;

            if (obj_.pin != __def.pin) return false;

            if (obj_.amount != __def.amount) return false;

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
            WithdrawRequest obj_ = (WithdrawRequest) obj;
        
            // Only a single base streamer is consulted, since this class has no object fields of
            // its own to search.
            if (baseclasses != null && baseclasses.length == 1)
            {
                baseclasses[0].findNonApib(p, obj);
            }
        }
	
    }
    
}
