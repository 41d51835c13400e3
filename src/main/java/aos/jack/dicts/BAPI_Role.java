/*
 * Describes a role as four aggregates (team data, external events, container members and container
 * methods) and streams them through a nested StreamerSupport subclass. BAPI_Role extends
 * BAPI_Filename, so field numbers beyond its own four and the base-class marker at 4 go to the
 * base-class streamer. Only container members get an allowed-type list, which holds
 * BAPI_RoleMember's streamer. Once the framework is initialised, new objects get named default
 * aggregates, and the text form shows just the inherited name.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

public class BAPI_Role
    extends BAPI_Filename
    implements Base, java.io.Serializable
{
public StreamerSupport getStreamer() {return streamer; };
public static final __SS streamer = new __SS();

 public BAPI_Role () {streamer.setup(); getStreamer(); 
                 if(!StreamerSupport.initialized) {return;}
                 initFields();}
/**
 * Shows only the inherited name field, formatted by the streamer's stringify_value under the :name
 * key; the four aggregates never appear.
 */
public String toString() { return ""
+ ""
+ streamer.stringify_value( name, this,":name")
+ ""
;}
/**
 * Each aggregate comes from a named default, so these four keys decide each list's starting
 * contents; init() reruns this on the default instance and replaces its aggregates.
 */
void initFields() {

   teamdata = aos.util.Support.getDefaultAggregate(
     "TeamDataList", this );
   events = aos.util.Support.getDefaultAggregate(
     "NamedEventList", this );
   container_members = aos.util.Support.getDefaultAggregate(
     "Role.members", this );
   container_methods = aos.util.Support.getDefaultAggregate(
     "CodeList", this );
}
static class __SS extends StreamerSupport
{
    BAPI_Role defaultInstance;
    public aos.apib.Base getDefaultInstance(){ return defaultInstance;}
    private String[] fieldNames = { ":teamdata",":events",":container_members",":container_methods"};
    private String [] displayNames = {"Team Data","External Events","Container Members","Container Methods"
    };
    private boolean [] fieldTransient = new boolean[ 4 ];
    private boolean [] fieldStatic = new boolean[ 4 ];
    private boolean [] fieldHidden = new boolean[ 4 ];
    private int [] fieldTypes = {10,10,10,10};
    private EnumInfo [] enumInfos = {null,null,null,null
};
    private String [] fieldComments = {null,null,null,null
};
    /**
     * Static and shared by every instance; allowed slot 2 points at this array, so container
     * members are the only field with a restricted type list.
     */
    private static StreamerSupport [] allowedStreamers = {
        BAPI_RoleMember.streamer
    };
    private StreamerSupport [][] allowed = {null,null,
allowedStreamers,null};
    private String [] fieldSubtypes = {null,null,null,null
};
    public __SS()
    {
        super();
        this.__type = "BAPI_Role";
        this.__icon = null;
        this.__comment = null;
        this.__field_names = fieldNames;
        this.__display_names = displayNames;
        this.__field_types = fieldTypes;
        this.__field_static = fieldStatic;
        this.__field_hidden = fieldHidden;
        this.__field_transient = fieldTransient;
        this.__field_subtypes = fieldSubtypes;
        this.__field_comments = fieldComments;
        this.__enuminfos = enumInfos;
        this.__allowed = allowed;

        register(__type, this);
    }
    private boolean setupDone = false;
    protected void setup()
    {
        if ( setupDone ) return;
        setupDone = true;
        // Re-reads BAPI_RoleMember.streamer at setup time, so the slot holds it even if it was
        // still null when the static array was initialised.
        allowedStreamers[0] = (StreamerSupport)
            (BAPI_RoleMember.streamer);
        // setupDone is already true here, so a constructor reached through newInstance() that
        // calls setup() again returns without recursing.
        defaultInstance = (BAPI_Role)newInstance();
        setStreamedType(defaultInstance.getClass());
        this.baseclasses =
   StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }
    protected void init()
    {
        setup();
        defaultInstance.initFields();
    }
    public boolean isDummy(){ return false;}
    public Base new_instance(){ return new BAPI_Role();}
    public Base[] new_array( int length ){return new BAPI_Role[length];}
    public boolean read( InStream in, Base base )
    {
        int field_num = -1;
        while ( (field_num = in.nextField( field_num, this)) >= 0 ) {
            if ( ! readField(in,base,field_num) ) return false; }
        return true;
    }
    public boolean readField( InStream in, Base base, int field_num )
    {
        // Five slots belong here (fields 0-3 plus marker 4), so number 7 maps to base field 7 - 4
        // - 1 = 2.
        if ( field_num > this.__field_names.length )
        {   return getBaseClassStreamer().readField(
                        in, base, field_num - this.__field_names.length - 1);
        }
        BAPI_Role curObj = (BAPI_Role)base;
        switch ( field_num )
        {
		case 0: // :teamdata
		{
                curObj.teamdata = in.getAggregate(
                    curObj.teamdata ,this.__allowed[0] /*:teamdata */);
		break;
		}
		case 1: // :events
		{
                curObj.events = in.getAggregate(
                    curObj.events ,this.__allowed[1] /*:events */);
		break;
		}
		case 2: // :container_members
		{
                // Passes allowedStreamers as the allowed list; this is the only read in the class
                // with a non-null entry.
                curObj.container_members = in.getAggregate(
                    curObj.container_members ,this.__allowed[2] /*:container_members */);
		break;
		}
		case 3: // :container_methods
		{
                curObj.container_methods = in.getAggregate(
                    curObj.container_methods ,this.__allowed[3] /*:container_methods */);
		break;
		}
		case 4: // :BAPI_RoleBaseClass
		{
                in.readBaseClasses(base,this,0);
		break;
		}
		default:
		{
                in.error("Reader for BAPI_Role: illegal field number:"+field_num);
                return false;
		}
        }
        return true;
    }
    public boolean write( OutStream out, Base base )
    {
        BAPI_Role curObj = (BAPI_Role)base;
        int field_num = -1;
        while ( (field_num = out.nextField( field_num, this)) >= 0 )
        {
            switch ( field_num )
            {
				case 0: // :teamdata
				{
                out.putAggregate( curObj.teamdata, field_num,
                             defaultInstance.teamdata, this );
				break; 
				}
				case 1: // :events
				{
                out.putAggregate( curObj.events, field_num,
                             defaultInstance.events, this );
				break; 
				}
				case 2: // :container_members
				{
                out.putAggregate( curObj.container_members, field_num,
                             defaultInstance.container_members, this );
				break; 
				}
				case 3: // :container_methods
				{
                out.putAggregate( curObj.container_methods, field_num,
                             defaultInstance.container_methods, this );
				break; 
				}
				case 4: // :BAPI_RoleBaseClass
				{
                out.writeBaseClasses(base,this);
				break; 
				}
				default:
				{
                // No field here is transient, so any number past 4 is reported as an error and
                // stops the write with false.
                out.error("Writer for BAPI_Role: illegal field number:"+field_num);
                return false;
				}
            }
        }
        return true;
    }
    public boolean isDefault( Base base )
    {
        BAPI_Role curObj = (BAPI_Role)base;
        // Each aggregate passes when it is the same reference as the default's or when both sides
        // are non-null and empty; null against an empty list, or a list with one entry, makes the
        // role non-default.
        if ( curObj.teamdata != defaultInstance.teamdata )
        {
            if ( curObj.teamdata == null || defaultInstance.teamdata == null )
            {
                return false;
            }
            else
            if ( curObj.teamdata.getSize() != 0 ||
                 defaultInstance.teamdata.getSize() != 0 )
            {
                return false;
            }
        }
        if ( curObj.events != defaultInstance.events )
        {
            if ( curObj.events == null || defaultInstance.events == null )
            {
                return false;
            }
            else
            if ( curObj.events.getSize() != 0 ||
                 defaultInstance.events.getSize() != 0 )
            {
                return false;
            }
        }
        if ( curObj.container_members != defaultInstance.container_members )
        {
            if ( curObj.container_members == null || defaultInstance.container_members == null )
            {
                return false;
            }
            else
            if ( curObj.container_members.getSize() != 0 ||
                 defaultInstance.container_members.getSize() != 0 )
            {
                return false;
            }
        }
        if ( curObj.container_methods != defaultInstance.container_methods )
        {
            if ( curObj.container_methods == null || defaultInstance.container_methods == null )
            {
                return false;
            }
            else
            if ( curObj.container_methods.getSize() != 0 ||
                 defaultInstance.container_methods.getSize() != 0 )
            {
                return false;
            }
        }
        // All four aggregates are default; if exactly one base-class streamer exists, its check on
        // the inherited part decides the result.
        if (    this.baseclasses != null &&
                this.baseclasses.length == 1 )
        {
            return baseclasses[0].isDefault( base );
        }
        return true;
    }
    /**
     * Checks all four aggregates on the output stream with checkNonApibAgg, then lets the single
     * base-class streamer, if any, check the inherited part.
     */
    public void findNonApib( OutStream out, Base base )
    {
        BAPI_Role curObj = (BAPI_Role)base;
        checkNonApibAgg( out, curObj.teamdata );
        checkNonApibAgg( out, curObj.events );
        checkNonApibAgg( out, curObj.container_members );
        checkNonApibAgg( out, curObj.container_methods );
        if (    this.baseclasses != null &&
                this.baseclasses.length == 1 )
        {
            baseclasses[0].findNonApib( out, base );
        }
    }
}   // End __SS

/**
 * Starts from the "TeamDataList" default aggregate and is streamed as field 0.
 */
public Aggregate teamdata;     // 0

/**
 * Starts from the "NamedEventList" default aggregate and is streamed as field 1.
 */
public Aggregate events;     // 1

/**
 * Starts from the "Role.members" default aggregate; reads pass BAPI_RoleMember's streamer as its
 * allowed type list.
 */
public Aggregate container_members;     // 2

/**
 * Starts from the "CodeList" default aggregate and is streamed as field 3.
 */
public Aggregate container_methods;     // 3

}
