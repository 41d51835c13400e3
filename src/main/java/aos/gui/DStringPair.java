/*
 * Holds a pair of strings, tag and val, with a nested streamer that describes these two fields so
 * generic stream code can read, write, compare and print them. The single static streamer
 * registers itself by type name when it is constructed. Its setup lazily builds a default instance
 * that write and isDefault compare against, so hashCode and the constructor call setup first.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class DStringPair implements Base, Serializable {

    /**
     * Shared by all instances; building it runs the registration in the __SS constructor, so the
     * type is known once this class is initialized.
     */
    public static final __SS streamer = new __SS();
    public StreamerSupport getStreamer()
    {
        return streamer;
    }
    public int hashCode()
    {
        // setup must run before hashing so the default instance and base streamers exist.
        streamer.setup();
        return Util.hashCode(this);
    }
    public boolean equals(Object obj)
    {
        // Objects that are not Base are unequal at once; any other comparison is left to
        // Util.equals.
        if ( !(obj instanceof Base) ) return false;
        return Util.equals(this, (Base)obj);
    }

    public String toString()
    {
        String s = "";
        String name = ":tag";
        s += streamer.stringify_value(this.tag, this,name);
        s += ":";
        name = ":val";
        s += streamer.stringify_value(this.val, this,name);
        s += "";
        return s;
    }

    public String tag;

    public String val;

    public DStringPair()
    {
        DStringPair.streamer.setup();
        getStreamer();
        // While the streamer framework is not yet initialized, initDefaults is skipped and both
        // fields stay null.
        if ( !StreamerSupport.initialized ) return;
        initDefaults();
    }


static class __SS extends StreamerSupport {
    /** singleton default instance */
    DStringPair defaultInstance = null;
    public Base getDefaultInstance() { return defaultInstance; }



/**
 * Parallel per-field metadata arrays: index 0 is tag and index 1 is val in each, the same
 * numbering that readField and write switch on.
 */
private String[] fieldNames = {":tag",":val"};
private String[] displayNames = {":tag",":val"};
private boolean[] transientFlags = { false,false};
private boolean[] staticFlags = { false,false};
private boolean[] hiddenFlags = { false,false};
private int[] fieldTypes = { 8,8};
private EnumInfo[] enumInfos = { null,null};
private String[] fieldComments = {null,null};
private StreamerSupport[][] allowed = {null,null};
private String[] fieldSubtypes = {null,null};


    public __SS() {
            __type = "DStringPair";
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

        // Registration makes this streamer findable by the type name "DStringPair".
        register(__type, this);
    }

    private boolean setupDone = false;
    protected void setup()
    {
        if ( setupDone ) return;
        // The flag is set before the default instance is created, so any re-entry into setup
        // during that creation returns at once instead of recursing.
        setupDone = true;

        defaultInstance = (DStringPair)this.newInstance();
        setStreamedType(defaultInstance.getClass());
        // baseclasses is later consulted by isDefault and findNonApib.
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
        return new DStringPair();
    }
    public Base[] new_array(int s)
    {
        return new DStringPair[s];
    }
       public boolean read(InStream in, Base obj)
{
    int fld = -1;
    // The input stream chooses which field comes next; reading stops at the first field that fails
    // and returns false.
    while ( (fld = in.nextField( fld,this)) >= 0 ) {
        if ( !readField(in, obj, fld) ) return false;
    }
    return true;
}


    public boolean readField(InStream in, Base obj, int fld)
    {
        // Numbers past this class's two fields and its baseclasses slot belong to the base class
        // streamer, renumbered from zero: field 3 becomes base field 0.
        if ( fld > __field_names.length )
            return getBaseClassStreamer().readField(in, obj, fld-__field_names.length-1);

        DStringPair o = (DStringPair)obj;

        switch(fld) {
        case 0 : // :tag
                o.tag =
                    in.getString( false);
        break;
        case 1 : // :val
                o.val =
                    in.getString( false);
        break;
        case 2 : // obaseclasses
                 in.readBaseClasses(obj,this,0);
        break;
        default:
            // Only negative numbers reach here, since larger ones went to the base streamer above;
            // they report an error and stop reading.
            if ( fld < 0 || fld > 2 ) {
                in.error("Reader for DStringPair: illegal field number:"+fld);
                return false;
            }

        }
        return true;
    }

public boolean write(OutStream out, Base obj)
{
    DStringPair o = (DStringPair)obj;
    int fld = -1;
    while ( (fld = out.nextField( fld,this)) >= 0 ) {
        switch(fld) {
        case 0 : // :tag
              // Each value is passed with the matching default-instance value, so setup must have
              // run or defaultInstance is null.
              out.putString( o.tag,fld,defaultInstance.tag,this);
        break;
        case 1 : // :val
              out.putString( o.val,fld,defaultInstance.val,this);
        break;
        case 2 : // obaseclasses
              out.writeBaseClasses(obj,this);
        break;
        default:
            if ( fld < 0 || fld > 2 ) {
                out.error("Writer for DStringPair: illegal field number:"+fld);
                return false;
            }

        }
    }
    return true;
}

public boolean isDefault( Base obj )
{
    DStringPair obj_cast = (DStringPair)obj;
    // Reference-equal strings, including both null, count as default; if just one is null the
    // field differs; otherwise String.equals decides.
    if ( obj_cast.tag != defaultInstance.tag ) {
        if ( obj_cast.tag == null ) return false;
        if ( defaultInstance.tag == null ) return false;
        if ( !obj_cast.tag.equals(defaultInstance.tag)) return false;
    }
    if ( obj_cast.val != defaultInstance.val ) {
        if ( obj_cast.val == null ) return false;
        if ( defaultInstance.val == null ) return false;
        if ( !obj_cast.val.equals(defaultInstance.val)) return false;
    }
    // With exactly one base streamer the base-class fields must also be default; with none or
    // several, only tag and val are checked.
    if ( baseclasses != null && baseclasses.length == 1 )
        return baseclasses[0].isDefault(obj);

    return true;
}

public void findNonApib( OutStream out, Base obj )
{
    DStringPair obj_cast = (DStringPair)obj;
    // Only a single base streamer is searched; this class's own string fields add nothing.
    if ( baseclasses != null && baseclasses.length == 1 )
        baseclasses[0].findNonApib(out,obj);
}

} /* end of DStringPairstreamer */

/**
 * Empty, so tag and val keep their null defaults.
 */
void initDefaults()
{
}

} /* END OF CLASS DStringPair */
