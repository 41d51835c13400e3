/*
 * Holds a 2D point as two public doubles and pairs it with a nested streamer that describes and
 * serialises those fields for the aos.apib streaming framework. The static streamer registers
 * itself under the type name when the class is initialised. It lazily builds a default instance on
 * the first setup(), and isDefault and write compare against that instance. Reading and writing
 * walk the field numbers handed out by the stream: 0 and 1 are the coordinates, 2 marks the
 * base-class block, and larger numbers go to the base-class streamer. Equality and hashing are
 * delegated to Util through the Base interface.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

public class BAPI_Point
    implements Base, java.io.Serializable
{
public StreamerSupport getStreamer() {return streamer; };
public static final __SS streamer = new __SS();

 /**
  * Calls setup() first so the default instance exists; while StreamerSupport.initialized is false
  * the object keeps Java defaults and initFields() is skipped.
  */
 public BAPI_Point () {streamer.setup(); getStreamer(); 
                 if(!StreamerSupport.initialized) {return;}
                 initFields();}
/**
 * Empty, so both coordinates stay 0.0 and the default instance used for comparisons is the origin.
 */
void initFields() {
}
static class __SS extends StreamerSupport
{
    BAPI_Point defaultInstance;
    public aos.apib.Base getDefaultInstance(){ return defaultInstance;}
    /**
     * These parallel arrays are indexed by field number, so index i in each describes field i;
     * their order must match the case labels in readField and write.
     */
    private String[] fieldNames = { ":x",":y"};
    private String [] displayNames = {":x",":y"
    };
    private boolean [] fieldTransient = new boolean[ 2 ];
    private boolean [] fieldStatic = new boolean[ 2 ];
    private boolean [] fieldHidden = new boolean[ 2 ];
    private int [] fieldTypes = {7,7};
    private EnumInfo [] enumInfos = {null,null};
    private String [] fieldComments = {"x coordinate",
"y coordinate"};
    private StreamerSupport [][] allowed = {null,
null};
    private String [] fieldSubtypes = {null,null};
    public __SS()
    {
        super();
        this.__type = "BAPI_Point";
        this.__icon = null;
        this.__comment = "A 2D point";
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
    /**
     * setupDone is set before newInstance() so that, if creating the instance runs the BAPI_Point
     * constructor and so setup() again, that nested call returns at once instead of recursing.
     */
    protected void setup()
    {
        if ( setupDone ) return;
        setupDone = true;
        defaultInstance = (BAPI_Point)newInstance();
        setStreamedType(defaultInstance.getClass());
        this.baseclasses =
   StreamerSupport.findBaseStreamer(defaultInstance.getClass());
    }
    /**
     * Runs initFields() on the default instance, after setup() has created that instance if
     * needed.
     */
    protected void init()
    {
        setup();
        defaultInstance.initFields();
    }
    public boolean isDummy(){ return false;}
    public Base new_instance(){ return new BAPI_Point();}
    public Base[] new_array( int length ){return new BAPI_Point[length];}
    public boolean read( InStream in, Base base )
    {
        int field_num = -1;
        // nextField gets the previous number, starting at -1, and returns the next one; a negative
        // result ends the loop, and the first field that fails aborts the whole read with false.
        while ( (field_num = in.nextField( field_num, this)) >= 0 ) {
            if ( ! readField(in,base,field_num) ) return false; }
        return true;
    }
    public boolean readField( InStream in, Base base, int field_num )
    {
        // Numbers past the base-class marker (2) belong to the base class, which skips one slot
        // for the marker: number 3 maps to base field 0 and number 5 to base field 2.
        if ( field_num > this.__field_names.length )
        {   return getBaseClassStreamer().readField(
                        in, base, field_num - this.__field_names.length - 1);
        }
        BAPI_Point curObj = (BAPI_Point)base;
        switch ( field_num )
        {
		case 0: // :x
		{
                curObj.x = in.getDouble(/*:x*/ );
		break;
		}
		case 1: // :y
		{
                curObj.y = in.getDouble(/*:y*/ );
		break;
		}
		case 2: // :BAPI_PointBaseClass
		{
                in.readBaseClasses(base,this,0);
		break;
		}
		default:
		{
                in.error("Reader for BAPI_Point: illegal field number:"+field_num);
                return false;
		}
        }
        return true;
    }
    public boolean write( OutStream out, Base base )
    {
        BAPI_Point curObj = (BAPI_Point)base;
        int field_num = -1;
        while ( (field_num = out.nextField( field_num, this)) >= 0 )
        {
            switch ( field_num )
            {
				case 0: // :x
				{
                // Each put receives the current value, the field number, the default instance's
                // value and this streamer.
                out.putDouble( curObj.x,field_num,defaultInstance.x, this );
				break; 
				}
				case 1: // :y
				{
                out.putDouble( curObj.y,field_num,defaultInstance.y, this );
				break; 
				}
				case 2: // :BAPI_PointBaseClass
				{
                out.writeBaseClasses(base,this);
				break; 
				}
				default:
				{
                out.error("Writer for BAPI_Point: illegal field number:"+field_num);
                return false;
				}
            }
        }
        return true;
    }
    public boolean isDefault( Base base )
    {
        BAPI_Point curObj = (BAPI_Point)base;
        // Coordinates are compared exactly, so 0.0 and -0.0 count as equal while a NaN coordinate
        // never matches and makes the point non-default.
        if ( curObj.x != defaultInstance.x )
        {
            return false;
        }
        if ( curObj.y != defaultInstance.y )
        {
            return false;
        }
        // Both coordinates match; if exactly one base streamer was found, its verdict on the same
        // object decides the result.
        if (    this.baseclasses != null &&
                this.baseclasses.length == 1 )
        {
            return baseclasses[0].isDefault( base );
        }
        return true;
    }
    /**
     * With no object-valued fields of its own, this only forwards to the single base-class
     * streamer, if there is one.
     */
    public void findNonApib( OutStream out, Base base )
    {
        BAPI_Point curObj = (BAPI_Point)base;
        if (    this.baseclasses != null &&
                this.baseclasses.length == 1 )
        {
            baseclasses[0].findNonApib( out, base );
        }
    }
}   // End __SS

 public int hashCode() { streamer.setup(); return Util.hashCode(this); }
 public boolean equals(Object obj) { 
  // Any argument that is not a Base, null included, is unequal; otherwise Util.equals decides.
  if (!(obj instanceof Base)) return false;
  return Util.equals( this, (Base) obj ); }

public double x;
public double y;

}
