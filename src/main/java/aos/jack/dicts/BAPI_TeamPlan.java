/*
 * Plugs a team-plan record into the aos.apib streaming layer: one field refers to an applicable
 * role and the other holds an aggregate of roles. The static __SS streamer keeps parallel
 * per-field metadata, registers under the type name and lazily builds a default instance.
 * readField and write dispatch on field number: 0 and 1 are the two fields, 2 is the base-class
 * block, and higher numbers go to the base-class streamer. isDefault and findNonApib check both
 * fields and then, when there is exactly one base streamer, the base class.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.Support;

import java.io.Serializable;

public class BAPI_TeamPlan extends BAPI_Plan implements Base, Serializable
{
    public StreamerSupport getStreamer() { return streamer; }
    public static final __SS streamer = new __SS();

    public String toString() {
        String str = "";
        str += streamer.stringify_value ( name, this, ":name" );
        str += "";
        return str;
    }

    public Base applicable_role; // "<BAPI_FileRef <BAPI_Filename :type \"aos.jack.ed.Role\"> :dropHandlerName	\"ApplicableRole.drop\" :refType		\"applicable for\" :allowsReplace	:true >"
    public Aggregate roles; //            Support.getDefaultAggregate("NamedRoleList",this) 
    public BAPI_TeamPlan()
    {
        streamer.setup();
        getStreamer();
        // While StreamerSupport.initialized is false both fields are left null; init() later fills
        // them on the default instance.
        if (!StreamerSupport.initialized) { return; }
        initFields();
    }
    void initFields()
    {
        // The role reference starts as a file reference parsed from an object literal, and roles
        // starts as the aggregate Support supplies for "NamedRoleList" with this object passed in.
        applicable_role = JacobReader.read(
                "<BAPI_FileRef <BAPI_Filename :type \"aos.jack.ed.Role\"> :dropHandlerName\t\"ApplicableRole.drop\" :refType\t\t\"applicable for\" :allowsReplace\t:true >");
        roles = Support.getDefaultAggregate("NamedRoleList",this);
    }
    static class __SS extends StreamerSupport
    {
        public Base getDefaultInstance() { return defaultInstance; }

BAPI_TeamPlan defaultInstance;
        /**
         * Index 0 is applicable_role (type code 9, subtype aos.apib.Base) and index 1 is roles
         * (type code 10, no subtype), matching the switch cases below.
         */
        private String[] fieldNames=
    { ":applicable_role", ":roles" }

;
        private String[] displayNames=
    { ":applicable_role", "Roles" }

;
        private boolean[] transientFlags= { false,false };
        private boolean[] staticFlags= { false,false };
        private boolean[] hiddenFlags= { false,false };
        private int[] fieldTypes=
    { 9, 10 }

;
        private EnumInfo[] enumInfos= { null,null };

        private String[] fieldComments= { null,null };

        private StreamerSupport[][] allowed= { null,null };
        private String[] fieldSubtypes=
    { "aos.apib.Base", null }

;
        public __SS()
        {
            __type = "BAPI_TeamPlan";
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
            // Setting the flag before newInstance() makes any nested setup() call during
            // construction of the default return at once.
            setupDone = true;
            defaultInstance = (BAPI_TeamPlan)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }
        protected void init()
        {
            setup();
            defaultInstance.initFields();
        }
        public boolean isDummy() { return false; }

        public Base new_instance() { return new BAPI_TeamPlan(); }
        public Base[] new_array(int size) { return new BAPI_TeamPlan[size]; }
        public boolean read(InStream in,Base ob)
        {
            int field_num = -1;
            while ( (field_num=in.nextField(field_num,this)) >= 0)
            {
                if (!readField(in,ob,field_num)) { return false; }
            } 
            return true;
        }
        public boolean readField(InStream in,Base ob,int field_num)
        {
            // With two fields, any number above 2 belongs to the base class: field 4, for example,
            // is passed on as base field 1 (4 - 2 - 1).
            if (field_num > fieldNames.length)
                return getBaseClassStreamer().
                       readField(in,ob,field_num-fieldNames.length-1);
            BAPI_TeamPlan my_ob = (BAPI_TeamPlan)ob;
            switch (field_num)
            {
                case 0: { my_ob.applicable_role = in.getObject(allowed[0]); break; }
                // The current roles aggregate is passed in with the allowed types, and whatever
                // getAggregate returns replaces it.
                case 1: { my_ob.roles = in.getAggregate(my_ob.roles,allowed[1]); break; }
                case 2: { in.readBaseClasses(ob,this,0); break; }
                default:
                    // Only negative numbers can get here, since numbers above the base-class slot
                    // were forwarded.
                    if (field_num < 0 || field_num > fieldNames.length)
                    {
                        in.error("Reader for BAPI_TeamPlan: illegal field number:"+field_num);
                        return false;
                    }
            }
            return true;
        }
        public boolean write(OutStream out,Base ob)
        {
            BAPI_TeamPlan my_ob = (BAPI_TeamPlan)ob;
            int field_num = -1;
            // Walks the field numbers out.nextField yields until it gives a negative one; an
            // illegal number ends the write with false.
            while ( (field_num=out.nextField(field_num,this)) >= 0)
            {
                switch (field_num)
                {
                    case 0: 
                    { out.putObject(my_ob.applicable_role,field_num,defaultInstance.applicable_role,this); break; }
                    case 1: 
                    { out.putAggregate(my_ob.roles,field_num,defaultInstance.roles,this); break; }
                    case 2: 
                    { out.writeBaseClasses(ob,this); break; }
                    default:
                        if (field_num < 0 || field_num > fieldNames.length)
                        {
                            out.error("Writer for BAPI_TeamPlan: illegal field number:"+field_num);
                            return false;
                        }
                }
            }
            return true;
        }
        public boolean isDefault(Base ob)
        {
            BAPI_TeamPlan my_ob = (BAPI_TeamPlan)ob;
            // applicable_role is compared by reference only, so a separately parsed but identical
            // reference counts as non-default.
            if (my_ob.applicable_role != defaultInstance.applicable_role) { return false; }
            // Two different roles aggregates still count as default when both exist and both are
            // empty; a null on either side, or any entries, makes the object non-default. For
            // example, a fresh empty aggregate set against the default's empty one passes.
            if (my_ob.roles != defaultInstance.roles)
            {
                if (my_ob.roles == null) { return false; }
                if (defaultInstance.roles == null) { return false; }
                if (my_ob.roles.getSize() != 0) { return false; }
                if (defaultInstance.roles.getSize() != 0) { return false; }
            }
            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(ob);
            return true;
        }
        public void findNonApib(OutStream out,Base ob)
        {
            BAPI_TeamPlan my_ob = (BAPI_TeamPlan)ob;
            checkNonApibObj(out,my_ob.applicable_role);
            // The aggregate goes through checkNonApibAgg rather than the single-object check.
            checkNonApibAgg(out,my_ob.roles);
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(out,ob);
        }
    } 
}
