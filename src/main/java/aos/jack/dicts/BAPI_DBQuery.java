/*
 * Describes a named query on a database table: an enum query type and an aggregate of output
 * fields, streamed by a nested StreamerSupport subclass built at class load. Construction runs the
 * shared setup, which creates a default instance whose values are the baseline for write and
 * isDefault. Field indexes from the stream map to name, type and logicals as 0 to 2, and to the
 * base-class block as 3. Larger indexes go to the base streamer, and the logicals aggregate is
 * also scanned by findNonApib.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;
import aos.util.Support;

import java.io.Serializable;

/**
 * declaration of a DB table query
 */
public class BAPI_DBQuery  extends BaseClass implements Base, Serializable
{
    public static final __SS streamer;
    public String name;				// :name  name of query
    public int type;				// :type  query type (BAPI_QueryType)
    public Aggregate logicals;	// :logicals  output fields
    public StreamerSupport getStreamer(){ return streamer;}
    public String toString(){ String s="";
    // Only the query name appears; type and logicals are left out of the text.
    s+=""; s+=streamer.stringify_value(name,this,":name");s+="";
    return s;
    }
    public BAPI_DBQuery()
    {
        streamer.setup();
        // If StreamerSupport is not initialized, type and logicals are left unset; init later
        // fills them on the default instance.
        getStreamer(); if(!StreamerSupport.initialized) return; // very important!

        setDefaults(); // each constructor must set defaults!
    }
    void setDefaults() {
        type = 0;
        // The aggregate comes from Support keyed by "DBFieldList" and is tied to this object as
        // owner, so each instance gets its value from that lookup rather than starting null.
        logicals = Support.getDefaultAggregate("DBFieldList",this);
    }
    static
    {
        streamer = new __SS();
    }
    static class __SS extends StreamerSupport
    {
        BAPI_DBQuery defaultInstance;
        public Base getDefaultInstance(){return defaultInstance;}
        private String[] fieldNames = new String[] {
            ":name"	,":type"	,":logicals"};
        private String[] displayNames = new String[] {
            ":name"	,":type"	,"Output Fields"};
        private boolean[] transientFlags = new boolean[] {
            false	,false	,false};
        private boolean[] staticFlags = new boolean[] {
            false	,false	,false};
        private boolean[] hiddenFlags = new boolean[] {
            false	,false	,false};
        // stream type codes: 8 = string, 12 = enum, 10 = aggregate
        private int[] fieldTypes = new int[] {
            8	,12	,10};
        /**
         * Only index 1 carries enum metadata; readField and write pass the same
         * BAPI_QueryType.info directly to getEnum and putEnum.
         */
        private EnumInfo[] enumInfos = new EnumInfo[] {
            null, BAPI_QueryType.info, null};
        private String[] fieldComments = new String[] {
            null, null, null};
        /**
         * No element restriction is declared for logicals, so getAggregate receives null as its
         * allowed list.
         */
        private StreamerSupport[][] allowed = new StreamerSupport[][] {
            null, null, null};
        private String[] fieldSubtypes = new String[] {
            null, "BAPI_QueryType", null};

        public __SS()
        {
            __type = "BAPI_DBQuery";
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
            register(__type,this);
        }
        private boolean setupDone=false;

        protected void setup(){
            // The flag is raised before newInstance, so re-entry into setup while the default
            // instance is being built returns immediately.
            if(setupDone) return; setupDone=true;
            defaultInstance=(BAPI_DBQuery)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses=StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }
        /**
         * Applies setDefaults to the default instance, covering the case where its constructor
         * returned early.
         */
        protected void init(){ setup(); defaultInstance.setDefaults();}
        public boolean isDummy() { return false;}
        public Base new_instance()
        {
            return new  BAPI_DBQuery();
        }
        public Base[] new_array(int len)
        {
            return new BAPI_DBQuery[len];
        }
        public boolean read(InStream s,  Base  b)
        {
            int index=-1;
            // Each index from nextField is dispatched to readField; a negative index ends the
            // read, and a false result stops it.
            while((index=s.nextField(index,this)) >= 0)
                if(!readField(s,b,index)) return false;
            return true;
        }
        public boolean readField(InStream s,  Base  b, int index)
        {
            // Indexes past the local block are rebased for the base streamer; for example index 6
            // becomes 6-3-1 = 2 there.
            if(index>__field_names.length)
                return getBaseClassStreamer().readField(s, b,index-__field_names.length-1);
            BAPI_DBQuery bproc =  (BAPI_DBQuery )b;
            switch(index) {
                case 0: bproc.name= s.getString(false); break;
                // The integer is decoded through the query type enum metadata, not read as a plain
                // number.
                case 1: bproc.type= s.getEnum(BAPI_QueryType.info); break;
                // The current aggregate is handed in and the returned one replaces it, so the
                // field holds whatever the stream produced.
                case 2: bproc.logicals=s.getAggregate (bproc.logicals,__allowed[2]); break;
                case 3: s.readBaseClasses(b, this,0); break;
                default: if(index < 0 || index > 3) {
                    s.error("Reader for BAPI_DBQuery: illegal field number:"+index);
                    return false;
                }
            }
            return true;
        }
        public boolean write(OutStream s,  Base  b)
        {
            BAPI_DBQuery bproc =  (BAPI_DBQuery )b;
            int index=-1;
            while((index=s.nextField(index,this)) >= 0)
                switch(index) {
                    case 0: s.putString(bproc.name,index,defaultInstance.name,this);/**name*/ break;
                    // The default instance's type is passed as the comparison baseline, along with
                    // the enum info used for encoding.
                    case 1: s.putEnum(bproc.type,index,defaultInstance.type,this,BAPI_QueryType.info);/**type*/ break;
                    case 2: s.putAggregate(bproc.logicals,index,defaultInstance.logicals,this);/**logicals*/ break;
                    case 3: s.writeBaseClasses(b, this);break;
                    default: if(index < 0 || index > 3) {
                        s.error("Writer for BAPI_DBQuery: illegal field number:"+ index);
                        return false;
                    }
                }
            return true;
        }
        public boolean isDefault(Base b)
        {
            BAPI_DBQuery bproc =  (BAPI_DBQuery )b;
            if(bproc.name != defaultInstance.name) {if(null == bproc.name) return false; if(null == defaultInstance.name) return false; if(!bproc.name.equals(defaultInstance.name)) return false;  }
            // The enum is an int, so plain inequality is enough.
            if((bproc.type != defaultInstance.type)) return false;
            // Aggregates are never compared element by element: two different non-null aggregates
            // still count as default only if both are empty, so any element in either makes the
            // query non-default.
            if(bproc.logicals != defaultInstance.logicals) { if(null == bproc.logicals) return false; if(null == defaultInstance.logicals) return false;if(bproc.logicals.getSize()!=0) return false;if(defaultInstance.logicals.getSize()!=0) return false; }
            if(baseclasses!=null && baseclasses.length==1) return baseclasses[0].isDefault(b);
            return true;
        }
        public void findNonApib(OutStream s,  Base  b)
        {
            BAPI_DBQuery bproc =  (BAPI_DBQuery )b;
            // Only the aggregate field is scanned; name and type are skipped.
            checkNonApibAgg(s,bproc.logicals);
            if(baseclasses!=null && baseclasses.length==1) baseclasses[0].findNonApib(s, b);
        }

    }

}
