/*
 * Describes a team-data record with two text-valued fields to the aos.apib streaming layer, and
 * converts instances to and from its streams. A single static __SS streamer holds the per-field
 * metadata as parallel arrays indexed by field number. It registers itself under the type name and
 * lazily builds a default instance that write and isDefault consult. Field numbers 0 and 1 map to
 * the two fields and 2 to the base-class block; higher numbers are renumbered and passed to the
 * base-class streamer.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class BAPI_TeamData extends BAPI_Filename implements Base, Serializable
{
    public StreamerSupport getStreamer() { return streamer; }
    public static final __SS streamer = new __SS();

    public String toString() {
        String str = "";
        str += streamer.stringify_value ( name, this, ":name" );
        str += "";
        return str;
    }

    public BAPI_Text connection; //            "connection":isLabelEditable:false  // lab
    public BAPI_Text synthesis; //            "synthesis":isLabelEditable:false  // lab
    public BAPI_TeamData()
    {
        streamer.setup();
        getStreamer();
        // While StreamerSupport.initialized is false the constructor stops here and both fields
        // stay null; init() later fills them on the default instance.
        if (!StreamerSupport.initialized) { return; }
        initFields();
    }
    void initFields()
    {
        // Each field is parsed from a textual object literal: a BAPI_Text with its lab set and
        // isLabelEditable false.
        connection = (BAPI_Text)JacobReader.read(
                "<BAPI_Text :lab\t\t\"connection\":isLabelEditable\t:false >");
        synthesis = (BAPI_Text)JacobReader.read(
                "<BAPI_Text :lab\t\t\"synthesis\":isLabelEditable\t:false >");
    }
    static class __SS extends StreamerSupport
    {
        public Base getDefaultInstance() { return defaultInstance; }

BAPI_TeamData defaultInstance;
        /**
         * The metadata arrays below are parallel and indexed by field number, so they must keep
         * the same length and order as the cases in readField and write.
         */
        private String[] fieldNames=
    { ":connection", ":synthesis" }

;
        private String[] displayNames=
    { "connection", "synthesis" }

;
        private boolean[] transientFlags= { false,false };
        private boolean[] staticFlags= { false,false };
        private boolean[] hiddenFlags= { false,false };
        private int[] fieldTypes=
    { 9, 9 }

;
        private EnumInfo[] enumInfos= { null,null };

        private String[] fieldComments= { null,null };

        private StreamerSupport[][] allowed= { null,null };
        private String[] fieldSubtypes=
    { "BAPI_Text", "BAPI_Text" }

;
        public __SS()
        {
            __type = "BAPI_TeamData";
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
        private boolean setupDone = false;

        protected void setup()
        {
            if (setupDone) { return; }
            // The flag is set before newInstance(), so any nested setup() call made while the
            // default instance is being built returns at once.
            setupDone = true;
            defaultInstance = (BAPI_TeamData)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }
        protected void init()
        {
            setup();
            defaultInstance.initFields();
        }
        public boolean isDummy() { return false; }

        public Base new_instance() { return new BAPI_TeamData(); }
        public Base[] new_array(int size) { return new BAPI_TeamData[size]; }
        public boolean read(InStream in,Base ob)
        {
            // Fields are read in the order in.nextField hands them out, starting from -1, and
            // reading stops with false at the first field that fails.
            int field_num = -1;
            while ( (field_num=in.nextField(field_num,this)) >= 0)
            {
                if (!readField(in,ob,field_num)) { return false; }
            } 
            return true;
        }
        public boolean readField(InStream in,Base ob,int field_num)
        {
            // Numbers past the base-class slot (2) belong to the base class: field 3, for example,
            // becomes base field 0 (3 - 2 - 1).
            if (field_num > fieldNames.length)
                return getBaseClassStreamer().
                       readField(in,ob,field_num-fieldNames.length-1);
            BAPI_TeamData my_ob = (BAPI_TeamData)ob;
            switch (field_num)
            {
                case 0: { my_ob.connection = (BAPI_Text)in.getObject(allowed[0]); break; }
                case 1: { my_ob.synthesis = (BAPI_Text)in.getObject(allowed[1]); break; }
                case 2: { in.readBaseClasses(ob,this,0); break; }
                default:
                    // Numbers above the slot were forwarded earlier, so only a negative number
                    // reaches this error.
                    if (field_num < 0 || field_num > fieldNames.length)
                    {
                        in.error("Reader for BAPI_TeamData: illegal field number:"+field_num);
                        return false;
                    }
            }
            return true;
        }
        public boolean write(OutStream out,Base ob)
        {
            BAPI_TeamData my_ob = (BAPI_TeamData)ob;
            int field_num = -1;
            // Each field number out.nextField yields is written together with the default
            // instance's value for that field; an illegal number ends the write with false.
            while ( (field_num=out.nextField(field_num,this)) >= 0)
            {
                switch (field_num)
                {
                    case 0: 
                    { out.putObject(my_ob.connection,field_num,defaultInstance.connection,this); break; }
                    case 1: 
                    { out.putObject(my_ob.synthesis,field_num,defaultInstance.synthesis,this); break; }
                    case 2: 
                    { out.writeBaseClasses(ob,this); break; }
                    default:
                        if (field_num < 0 || field_num > fieldNames.length)
                        {
                            out.error("Writer for BAPI_TeamData: illegal field number:"+field_num);
                            return false;
                        }
                }
            }
            return true;
        }
        public boolean isDefault(Base ob)
        {
            BAPI_TeamData my_ob = (BAPI_TeamData)ob;
            // Fields are compared by reference, so an equal but separate BAPI_Text still counts as
            // non-default.
            if (my_ob.connection != defaultInstance.connection) { return false; }
            if (my_ob.synthesis != defaultInstance.synthesis) { return false; }
            // The base class is checked only when exactly one base streamer was found; otherwise
            // the result rests on this class's fields alone.
            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(ob);
            return true;
        }
        public void findNonApib(OutStream out,Base ob)
        {
            BAPI_TeamData my_ob = (BAPI_TeamData)ob;
            checkNonApibObj(out,my_ob.connection);
            checkNonApibObj(out,my_ob.synthesis);
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(out,ob);
        }
    } 
}
