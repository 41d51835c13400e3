/*
 * Describes one database table field (its name, whether it is a key, and its type name) and
 * streams it through a nested StreamerSupport subclass. That single streamer is built when the
 * class loads and registers itself by type name. On first setup it creates a default instance
 * whose values serve as the comparison baseline for writing and for isDefault. Reading and writing
 * walk field indexes supplied by the stream: 0 to 2 are this class's fields, 3 is the base-class
 * block, and higher indexes are handed on to the base streamer.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

/** DB table field descriptor
*/
public class BAPI_DBField  extends BaseClass implements Base, Serializable
{
    /**
     * Shared by every instance and assigned once in the static block; it holds the field metadata
     * and the default instance.
     */
    public static final __SS streamer;
    public String name;				// :name  field name
    public boolean isKey;			//:isKey  This field is a key field
    public String type;	// type  field type

    public StreamerSupport getStreamer(){ return streamer;}
    /**
     * Only name is rendered, so two fields differing just in isKey or type print identically.
     */
    public String toString(){ String s="";
    s+=""; s+=streamer.stringify_value(name,this,":name");s+="";
    return s;
    }
    public BAPI_DBField()
    {
        // Setup must come first so the default instance exists before any defaults are compared
        // against it.
        streamer.setup();
        // When StreamerSupport is not yet initialized the constructor stops here, leaving isKey
        // false and type null; init later applies setDefaults to the default instance.
        getStreamer(); if(!StreamerSupport.initialized) return; // very important!

        setDefaults(); // each constructor must set defaults!
    }
    /**
     * name is not set here, so it stays null, and the default instance therefore has a null name.
     */
    void setDefaults() {
        isKey = false;
        type = "String";
    }
    static
    {
        streamer = new __SS();
    }
    static class __SS extends StreamerSupport
    {
        /**
         * Its field values are passed to every put call in write and compared against in
         * isDefault.
         */
        BAPI_DBField defaultInstance;
        public Base getDefaultInstance(){return defaultInstance;}
        /**
         * All of these arrays are parallel and indexed by field number 0 to 2, in the same order
         * as the switch cases in readField and write.
         */
        private String[] fieldNames = new String[] {
            ":name"	,":isKey"	,":type"};
        private String[] displayNames = new String[] {
            ":name"	,"Is Key:"	,"Type:"};
        private boolean[] transientFlags = new boolean[] {
            false	,false	,false};
        private boolean[] staticFlags = new boolean[] {
            false	,false	,false};
        private boolean[] hiddenFlags = new boolean[] {
            false	,false	,false};
        // stream type codes: 8 = string, 5 = bool
        private int[] fieldTypes = new int[] {
            8	,5	,8};
        private EnumInfo[] enumInfos = new EnumInfo[] {
            null, null, null};
        private String[] fieldComments = new String[] {
            null, null, null};
        private StreamerSupport[][] allowed = new StreamerSupport[][] {
            null, null, null};
        private String[] fieldSubtypes = new String[] {
            null, null, null};

        public __SS()
        {
            __type = "BAPI_DBField";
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
            // Runs from the static block, so the type is registered under "BAPI_DBField" as soon
            // as the class loads.
            register(__type,this);
        }
        private boolean setupDone=false;

        protected void setup(){
            // The flag is set before newInstance, so if a constructor run during instance creation
            // calls setup again, that call returns at once instead of recursing.
            if(setupDone) return; setupDone=true;
            defaultInstance=(BAPI_DBField)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses=StreamerSupport.findBaseStreamer(defaultInstance.getClass());
        }
        /**
         * Guarantees setDefaults on the default instance even if its constructor skipped them
         * because StreamerSupport was not initialized.
         */
        protected void init(){ setup(); defaultInstance.setDefaults();}
        public boolean isDummy() { return false;}
        public Base new_instance()
        {
            return new  BAPI_DBField();
        }
        public Base[] new_array(int len)
        {
            return new BAPI_DBField[len];
        }
        public boolean read(InStream s,  Base  b)
        {
            int index=-1;
            // Starting from -1, nextField yields the next field index to process; any negative
            // value ends the loop, and the first failing field aborts the whole read.
            while((index=s.nextField(index,this)) >= 0)
                if(!readField(s,b,index)) return false;
            return true;
        }
        public boolean readField(InStream s,  Base  b, int index)
        {
            // Indexes beyond the local block belong to the base streamer. With three names, index
            // 5 maps to 5-3-1 = 1 there; index 3 itself is the base-class block handled below.
            if(index>__field_names.length)
                return getBaseClassStreamer().readField(s, b,index-__field_names.length-1);
            BAPI_DBField bproc =  (BAPI_DBField )b;
            switch(index) {
                case 0: bproc.name= s.getString(false); break;
                case 1: bproc.isKey= s.getBool(); break;
                case 2: bproc.type= s.getString(false); break;
                case 3: s.readBaseClasses(b, this,0); break;
                // Indexes 0 to 3 are all handled above, so this only catches negatives or
                // out-of-range values and reports them through the stream.
                default: if(index < 0 || index > 3) {
                    s.error("Reader for BAPI_DBField: illegal field number:"+index);
                    return false;
                }
            }
            return true;
        }
        public boolean write(OutStream s,  Base  b)
        {
            BAPI_DBField bproc =  (BAPI_DBField )b;
            int index=-1;
            // The default instance's value goes with each field so the stream can compare the
            // current value against the baseline.
            while((index=s.nextField(index,this)) >= 0)
                switch(index) {
                    case 0: s.putString(bproc.name,index,defaultInstance.name,this);/**name*/ break;
                    case 1: s.putBool(bproc.isKey,index,defaultInstance.isKey,this);/**isKey*/ break;
                    case 2: s.putString(bproc.type,index,defaultInstance.type,this);/**type*/ break;
                    case 3: s.writeBaseClasses(b, this);break;
                    default: if(index < 0 || index > 3) {
                        s.error("Writer for BAPI_DBField: illegal field number:"+ index);
                        return false;
                    }
                }
            return true;
        }
        public boolean isDefault(Base b)
        {
            BAPI_DBField bproc =  (BAPI_DBField )b;
            // Two null names count as equal through the reference check. Exactly one null makes
            // the object non-default; otherwise equals decides, so "id" vs "id" passes and "id" vs
            // null fails.
            if(bproc.name != defaultInstance.name) {if(null == bproc.name) return false; if(null == defaultInstance.name) return false; if(!bproc.name.equals(defaultInstance.name)) return false;  }
            if((bproc.isKey != defaultInstance.isKey)) return false;
            if(bproc.type != defaultInstance.type) {if(null == bproc.type) return false; if(null == defaultInstance.type) return false; if(!bproc.type.equals(defaultInstance.type)) return false;  }
            // Only when exactly one base streamer was found does the inherited part also have to
            // be default.
            if(baseclasses!=null && baseclasses.length==1) return baseclasses[0].isDefault(b);
            return true;
        }
        public void findNonApib(OutStream s,  Base  b)
        {
            BAPI_DBField bproc =  (BAPI_DBField )b;
            if(baseclasses!=null && baseclasses.length==1) baseclasses[0].findNonApib(s, b);
        }

    }

}
