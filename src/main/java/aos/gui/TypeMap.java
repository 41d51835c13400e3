package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * Retargets a streamed type to another class: src is the type name, dst the class that is built
 * for it; the aggregates entries map the type's aggregate fields to their implementing classes.
 */
public class TypeMap implements Base, Serializable {

    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer()
    {
        return streamer;
    }
    public int hashCode()
    {
        // The streamer is made ready first; setup does its work only once.
        streamer.setup();
        return Util.hashCode(this);
    }
    public boolean equals(Object obj)
    {
        // Any Base may compare equal; the check is left to Util.equals.
        if ( !(obj instanceof Base) ) return false;
        return Util.equals(this, (Base)obj);
    }

    public String toString()
    {
        // Gives "src->dst"; aggregates are left out.
        String s = "";
        String name = ":src";
        s += streamer.stringify_value(this.src, this,name);
        s += "->";
        name = ":dst";
        s += streamer.stringify_value(this.dst, this,name);
        return s;
    }

    public String src;

    public String dst;

    public TypeMap[] aggregates;

    public TypeMap()
    {
        TypeMap.streamer.setup();
        getStreamer();
        // Until StreamerSupport is initialized, initDefaults is skipped.
        if ( !StreamerSupport.initialized ) return;
        initDefaults();
    }


static class __SS extends StreamerSupport {
    /** singleton default instance */
    TypeMap defaultInstance = null;
    public Base getDefaultInstance() { return defaultInstance; }



/**
 * These arrays are indexed by field number and must keep the order of cases 0 to 2 in readField
 * and write.
 */
private String[] fieldNames = {":src",":dst",":aggregates"};
private String[] displayNames = {":src",":dst",":aggregates"};
private boolean[] transientFlags = { false,false,false};
private boolean[] staticFlags = { false,false,false};
private boolean[] hiddenFlags = { false,false,false};
private int[] fieldTypes = { 8,8,10};
private EnumInfo[] enumInfos = { null,null,null};
private String[] fieldComments = {"The streamed type name","The class built for it","Maps of its aggregate fields"};
private StreamerSupport[][] allowed = {null,null,null};
private String[] fieldSubtypes = {null,null,"TypeMap"};


    public __SS() {
            __type = "TypeMap";
            __icon = null;

            __comment = null;

            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = staticFlags;
            __field_hidden = hiddenFlags;
            __field_transient = transientFlags;

            __field_subtypes = fieldSubtypes;
            __field_comments = fieldComments;
            __enuminfos = enumInfos;
            __allowed = allowed;

        register(__type, this);
    }

    private boolean setupDone = false;
    protected void setup()
    {
        if ( setupDone ) return;
        // Set before newInstance, whose TypeMap constructor calls setup again; that nested call
        // returns at once instead of recursing.
        setupDone = true;

        defaultInstance = (TypeMap)this.newInstance();
        setStreamedType(defaultInstance.getClass());
        baseclasses = findBaseStreamer(defaultInstance.getClass());
    }

    protected void init()
    {
        setup();
        defaultInstance.initDefaults();
    }
    public boolean isDummy()
    {
        return false;
    }
    public Base new_instance()
    {
        return new TypeMap();
    }
    public Base[] new_array(int s)
    {
        return new TypeMap[s];
    }
       public boolean read(InStream in, Base obj)
{
    int fld = -1;
    while ( (fld = in.nextField( fld,this)) >= 0 ) {
        if ( !readField(in, obj, fld) ) return false;
    }
    return true;
}


    public boolean readField(InStream in, Base obj, int fld)
    {
        // 0 to 2 are own fields and 3 is the base classes; higher numbers go to the base streamer
        // shifted down by 4, e.g. 4 becomes 0 and 6 becomes 2.
        if ( fld > __field_names.length )
            return getBaseClassStreamer().readField(in, obj, fld-__field_names.length-1);

        TypeMap o = (TypeMap)obj;

        switch(fld) {
        case 0 : // :src
                o.src =
                    in.getString( false);
        break;
        case 1 : // :dst
                o.dst =
                    in.getString( false);
        break;
        case 2 : // :aggregates
                o.aggregates = (TypeMap[])
                    in.getAggregate(TypeMap.streamer, __allowed[2]);
        break;
        case 3 : // obaseclasses
                 in.readBaseClasses(obj,this,0);
        break;
        default:
            // Only negative numbers reach here, since numbers above 3 were passed on to the base
            // streamer above.
            if ( fld < 0 || fld > 3 ) {
                in.error("Reader for TypeMap: illegal field number:"+fld);
                return false;
            }

        }
        return true;
    }

public boolean write(OutStream out, Base obj)
{
    TypeMap o = (TypeMap)obj;
    int fld = -1;
    while ( (fld = out.nextField( fld,this)) >= 0 ) {
        switch(fld) {
        case 0 : // :src
              out.putString( o.src,fld,defaultInstance.src,this);
        break;
        case 1 : // :dst
              out.putString( o.dst,fld,defaultInstance.dst,this);
        break;
        case 2 : // :aggregates
              out.putAggregate( o.aggregates,fld,defaultInstance.aggregates,this);
        break;
        case 3 : // obaseclasses
              out.writeBaseClasses(obj,this);
        break;
        default:
            // Unlike readField, write does not pass on numbers above 3; they also end here with an
            // error.
            if ( fld < 0 || fld > 3 ) {
                out.error("Writer for TypeMap: illegal field number:"+fld);
                return false;
            }

        }
    }
    return true;
}

public boolean isDefault( Base obj )
{
    TypeMap obj_cast = (TypeMap)obj;
    // Same reference or equal text counts as default; null matches only null.
    if ( obj_cast.src != defaultInstance.src ) {
        if ( obj_cast.src == null ) return false;
        if ( defaultInstance.src == null ) return false;
        if ( !obj_cast.src.equals(defaultInstance.src)) return false;
    }
    if ( obj_cast.dst != defaultInstance.dst ) {
        if ( obj_cast.dst == null ) return false;
        if ( defaultInstance.dst == null ) return false;
        if ( !obj_cast.dst.equals(defaultInstance.dst)) return false;
    }
    // Arrays count as default only if they are the same reference or both empty; any element makes
    // the object non-default.
    if ( obj_cast.aggregates != defaultInstance.aggregates ) {
        if ( obj_cast.aggregates == null ) return false;
        if ( defaultInstance.aggregates == null ) return false;
        if ( obj_cast.aggregates.length != 0 ) return false;
        if ( defaultInstance.aggregates.length != 0 ) return false;
    }
    // With exactly one base streamer, the inherited fields must be default too.
    if ( baseclasses != null && baseclasses.length == 1 )
        return baseclasses[0].isDefault(obj);

    return true;
}

public void findNonApib( OutStream out, Base obj )
{
    TypeMap obj_cast = (TypeMap)obj;
    // Only aggregates can hold nested objects, so only they are checked.
    checkNonApibAgg(out,obj_cast.aggregates);
    if ( baseclasses != null && baseclasses.length == 1 )
        baseclasses[0].findNonApib(out,obj);
}

} /* end of TypeMapstreamer */

void initDefaults()
{
}

} /* END OF CLASS TypeMap */
