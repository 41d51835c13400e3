/*
 * Describes a database definition that extends BAPI_Filename and adds four aggregates (field
 * declarations, simple queries, complex queries, posted events) and a propagation event name. A
 * nested StreamerSupport subclass created at class load holds the metadata, including
 * per-aggregate lists restricting element types to the DBField, DBQuery and ViewQuery streamers.
 * Setup refreshes those lists, then builds the default instance used as the baseline in write and
 * isDefault. Stream indexes 0 to 4 are local fields, 5 is the base-class block, and higher indexes
 * are passed to the inherited streamer.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.Support;

import java.io.Serializable;

/**
 * The inherited fields, including the name used by toString, are streamed through the base-class
 * block and base streamer, not by the cases in this class.
 */
public class BAPI_Database  extends BAPI_Filename implements Base, Serializable
{
    public static final __SS streamer;
    public Aggregate dbfields;		// :dbfields  DBField declaration list
    public Aggregate queries;		// :queries  simple query list
    public Aggregate vqueries;		// :vqueries  complex query list
    public Aggregate events;		// :events  posted event list
    /**
     * setDefaults never assigns this, so it stays null unless read from a stream.
     */
    public String propagation_event;	//:propagation_event  the event to send for data propagation in teams

    public StreamerSupport getStreamer(){ return streamer;}
    /**
     * Prints only the inherited name, not any of the lists.
     */
    public String toString(){ String s="";
    s+=""; s+=streamer.stringify_value(name,this,":name");s+="";
    return s;
    }
    public BAPI_Database()
    {
        streamer.setup();
        // An early return here leaves all four aggregates null until init sets them on the default
        // instance.
        getStreamer(); if(!StreamerSupport.initialized) return; // very important!

        setDefaults(); // each constructor must set defaults!
    }
    /**
     * Each aggregate is fetched from Support under its own key with this object as owner; the
     * complex-query list uses the "View.queries" key.
     */
    void setDefaults() {
        dbfields = Support.getDefaultAggregate("Database.fields",this);
        queries = Support.getDefaultAggregate("Database.queries",this);
        vqueries = Support.getDefaultAggregate("View.queries",this);
        events = Support.getDefaultAggregate("NamedEventList",this);
    }
    static
    {
        streamer = new __SS();
    }
    static class __SS extends StreamerSupport
    {
        BAPI_Database defaultInstance;
        public Base getDefaultInstance(){return defaultInstance;}
        private String[] fieldNames = new String[] {
            ":dbfields"	,":queries"	,":vqueries"	,":events"	,":propagation_event"};
        private String[] displayNames = new String[] {
            "Fields"	,"Simple Queries"	,"Complex Queries"	,"Posted Events"	,"Propagation"};
        private boolean[] transientFlags = new boolean[] {
            false	,false	,false	,false	,false};
        private boolean[] staticFlags = new boolean[] {
            false	,false	,false	,false	,false};
        private boolean[] hiddenFlags = new boolean[] {
            false	,false	,false	,false	,false};
        // stream type codes: 10 = aggregate, 8 = string
        private int[] fieldTypes = new int[] {
            10	,10	,10	,10	,8};
        private EnumInfo[] enumInfos = new EnumInfo[] {
            null, null, null, null, null};
        private String[] fieldComments = new String[] {
            null, null, null, null, "the event to send for data propagation in teams"};
        /**
         * These static one-element arrays are shared by the allowed table below, so reassigning
         * their element in setup also updates what the allowed table hands to getAggregate.
         */
        private static StreamerSupport[] dbFieldStreamers = new StreamerSupport[] {
            BAPI_DBField.streamer};
        private static StreamerSupport[] queryStreamers = new StreamerSupport[] {
            BAPI_DBQuery.streamer};
        private static StreamerSupport[] viewQueryStreamers = new StreamerSupport[] {
            BAPI_ViewQuery.streamer};
        /**
         * Ordered by field index: the first three aggregates restrict their elements to one
         * streamer each, while events and propagation_event have no restriction.
         */
        private StreamerSupport[][] allowed = new StreamerSupport[][] {
            dbFieldStreamers, queryStreamers, viewQueryStreamers, null, null};
        private String[] fieldSubtypes = new String[] {
            null, null, null, null, null};

        public __SS()
        {
            __type = "BAPI_Database";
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
            if(setupDone) return; setupDone=true;
            // the element streamers may still have been null during static initialization
            dbFieldStreamers[0]=BAPI_DBField.streamer;
            queryStreamers[0]=BAPI_DBQuery.streamer;
            viewQueryStreamers[0]=BAPI_ViewQuery.streamer;
            // The default instance is created only after the element lists are refreshed, so
            // building it sees the current element streamers.
            defaultInstance=(BAPI_Database)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses=StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }
        /**
         * Setup is idempotent, and setDefaults then fills the four aggregates on the default
         * instance whatever its constructor skipped.
         */
        protected void init(){ setup(); defaultInstance.setDefaults();}
        public boolean isDummy() { return false;}
        public Base new_instance()
        {
            return new  BAPI_Database();
        }
        public Base[] new_array(int len)
        {
            return new BAPI_Database[len];
        }
        public boolean read(InStream s,  Base  b)
        {
            int index=-1;
            while((index=s.nextField(index,this)) >= 0)
                if(!readField(s,b,index)) return false;
            return true;
        }
        public boolean readField(InStream s,  Base  b, int index)
        {
            // With five local names, index 5 is the base-class block, and an index such as 7 is
            // passed to the base streamer as 7-5-1 = 1.
            if(index>__field_names.length)
                return getBaseClassStreamer().readField(s, b,index-__field_names.length-1);
            BAPI_Database bproc =  (BAPI_Database )b;
            switch(index) {
                // __allowed[0] limits the elements read into this list to the DBField streamer;
                // the returned aggregate replaces the current one.
                case 0: bproc.dbfields=s.getAggregate (bproc.dbfields,__allowed[0]); break;
                case 1: bproc.queries=s.getAggregate (bproc.queries,__allowed[1]); break;
                case 2: bproc.vqueries=s.getAggregate (bproc.vqueries,__allowed[2]); break;
                // __allowed[3] is null, so posted events are read without an element restriction.
                case 3: bproc.events=s.getAggregate (bproc.events,__allowed[3]); break;
                case 4: bproc.propagation_event= s.getString(false); break;
                case 5: s.readBaseClasses(b, this,0); break;
                default: if(index < 0 || index > 5) {
                    s.error("Reader for BAPI_Database: illegal field number:"+index);
                    return false;
                }
            }
            return true;
        }
        public boolean write(OutStream s,  Base  b)
        {
            BAPI_Database bproc =  (BAPI_Database )b;
            int index=-1;
            while((index=s.nextField(index,this)) >= 0)
                switch(index) {
                    // Each aggregate is written with the default instance's matching aggregate as
                    // baseline.
                    case 0: s.putAggregate(bproc.dbfields,index,defaultInstance.dbfields,this);/**dbfields*/ break;
                    case 1: s.putAggregate(bproc.queries,index,defaultInstance.queries,this);/**queries*/ break;
                    case 2: s.putAggregate(bproc.vqueries,index,defaultInstance.vqueries,this);/**vqueries*/ break;
                    case 3: s.putAggregate(bproc.events,index,defaultInstance.events,this);/**events*/ break;
                    case 4: s.putString(bproc.propagation_event,index,defaultInstance.propagation_event,this);/**propagation_event*/ break;
                    // The inherited part is written in the base-class block at index 5.
                    case 5: s.writeBaseClasses(b, this);break;
                    default: if(index < 0 || index > 5) {
                        s.error("Writer for BAPI_Database: illegal field number:"+ index);
                        return false;
                    }
                }
            return true;
        }
        public boolean isDefault(Base b)
        {
            BAPI_Database bproc =  (BAPI_Database )b;
            // Each aggregate counts as default only if it is the same object as the default's or
            // both are non-null and empty; one element anywhere makes the database non-default.
            if(bproc.dbfields != defaultInstance.dbfields) { if(null == bproc.dbfields) return false; if(null == defaultInstance.dbfields) return false;if(bproc.dbfields.getSize()!=0) return false;if(defaultInstance.dbfields.getSize()!=0) return false; }
            if(bproc.queries != defaultInstance.queries) { if(null == bproc.queries) return false; if(null == defaultInstance.queries) return false;if(bproc.queries.getSize()!=0) return false;if(defaultInstance.queries.getSize()!=0) return false; }
            if(bproc.vqueries != defaultInstance.vqueries) { if(null == bproc.vqueries) return false; if(null == defaultInstance.vqueries) return false;if(bproc.vqueries.getSize()!=0) return false;if(defaultInstance.vqueries.getSize()!=0) return false; }
            if(bproc.events != defaultInstance.events) { if(null == bproc.events) return false; if(null == defaultInstance.events) return false;if(bproc.events.getSize()!=0) return false;if(defaultInstance.events.getSize()!=0) return false; }
            // A null propagation event against a non-null default, or the reverse, is non-default;
            // two nulls pass through the reference check.
            if(bproc.propagation_event != defaultInstance.propagation_event) {if(null == bproc.propagation_event) return false; if(null == defaultInstance.propagation_event) return false; if(!bproc.propagation_event.equals(defaultInstance.propagation_event)) return false;  }
            // With exactly one base streamer, the inherited fields must also be default for the
            // whole object to be default.
            if(baseclasses!=null && baseclasses.length==1) return baseclasses[0].isDefault(b);
            return true;
        }
        public void findNonApib(OutStream s,  Base  b)
        {
            BAPI_Database bproc =  (BAPI_Database )b;
            // All four aggregates are checked and the string field is skipped; then the base
            // streamer, if exactly one exists, scans the inherited part.
            checkNonApibAgg(s,bproc.dbfields);
            checkNonApibAgg(s,bproc.queries);
            checkNonApibAgg(s,bproc.vqueries);
            checkNonApibAgg(s,bproc.events);
            if(baseclasses!=null && baseclasses.length==1) baseclasses[0].findNonApib(s, b);
        }

    }

}
