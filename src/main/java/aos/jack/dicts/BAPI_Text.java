/*
 * Holds a piece of text as four strings (hard_lab, lab, val, init) and three flags, and describes
 * it to the aos.apib streaming layer. The static __SS streamer keeps seven-field metadata in
 * parallel arrays, registers under the type name and lazily builds the default instance used by
 * write and isDefault. readField accepts all seven fields plus the base-class slot 7, while write
 * has no case for the transient isPlainText. isDefault compares strings by value with null
 * handling and the editable flags directly.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

public class BAPI_Text extends BaseClass implements Base, Serializable
{
    public StreamerSupport getStreamer() { return streamer; }
    public static final __SS streamer = new __SS();

    public String toString() {
        // Always yields the empty string; no field is rendered.
        String str = "";
        str += "";
        return str;
    }

    public String hard_lab; //            ""
    public String lab; //            ""  // lab
    public String val; //            ""  // val
    public String init; //            ""
    public boolean isLabelEditable; //            true
    public boolean isTextEditable; //            true
    /**
     * Declared transient and also flagged transient at index 6 of transientFlags; write has no
     * case for it and isDefault ignores it.
     */
    public transient boolean isPlainText; //            true
    public BAPI_Text()
    {
        streamer.setup();
        getStreamer();
        // When StreamerSupport.initialized is false the constructor stops here, leaving the
        // strings null and the flags false rather than the values initFields sets.
        if (!StreamerSupport.initialized) { return; }
        initFields();
    }
    void initFields()
    {
        // These values define the default instance: empty strings and all three flags true, so an
        // object differs from the default only when one of them changes.
        hard_lab = "";
        lab = "";
        val = "";
        init = "";
        isLabelEditable = true;
        isTextEditable = true;
        isPlainText = true;
    }
    static class __SS extends StreamerSupport
    {
        public Base getDefaultInstance() { return defaultInstance; }

BAPI_Text defaultInstance;
        private String[] fieldNames=
    { ":hard_lab", ":lab", ":val", ":init", ":isLabelEditable", ":isTextEditable", ":isPlainText" }

;
        private String[] displayNames=
    { ":hard_lab", ":lab", ":val", ":init", ":isLabelEditable", ":isTextEditable", ":isPlainText" }

;
        /**
         * Only index 6, isPlainText, is transient, matching the field's Java modifier.
         */
        private boolean[] transientFlags= { false,false,false,false,false,false,true };
        private boolean[] staticFlags= { false,false,false,false,false,false,false };
        private boolean[] hiddenFlags= { false,false,false,false,false,false,false };
        /**
         * hard_lab and lab share one type code and val and init another; readField likewise reads
         * the first pair with getString(false) and the second with getString(true).
         */
        private int[] fieldTypes=
    { 8, 8, 11, 11, 5, 5, 5 }

;
        private EnumInfo[] enumInfos= { null,null,null,null,null,null,null };

        private String[] fieldComments= { null,null,null,null,null,null,null };

        private StreamerSupport[][] allowed= { null,null,null,null,null,null,null };
        private String[] fieldSubtypes=
    { null, null, null, null, null, null, null }

;
        public __SS()
        {
            __type = "BAPI_Text";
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
            defaultInstance = (BAPI_Text)newInstance();
            setStreamedType(defaultInstance.getClass());
            baseclasses = findBaseStreamer(defaultInstance.getClass());
        }
        protected void init()
        {
            setup();
            defaultInstance.initFields();
        }
        public boolean isDummy() { return false; }

        public Base new_instance() { return new BAPI_Text(); }
        public Base[] new_array(int size) { return new BAPI_Text[size]; }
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
            // Seven fields put the base-class slot at 7; field 9, for example, is forwarded as
            // base field 1 (9 - 7 - 1).
            if (field_num > fieldNames.length)
                return getBaseClassStreamer().
                       readField(in,ob,field_num-fieldNames.length-1);
            BAPI_Text my_ob = (BAPI_Text)ob;
            switch (field_num)
            {
                case 0: { my_ob.hard_lab = in.getString(false); break; }
                case 1: { my_ob.lab = in.getString(false); break; }
                case 2: { my_ob.val = in.getString(true); break; }
                case 3: { my_ob.init = in.getString(true); break; }
                case 4: { my_ob.isLabelEditable = in.getBool(); break; }
                case 5: { my_ob.isTextEditable = in.getBool(); break; }
                // isPlainText is still read when the stream contains it, even though write never
                // emits it.
                case 6: { my_ob.isPlainText = in.getBool(); break; }
                case 7: { in.readBaseClasses(ob,this,0); break; }
                default:
                    // Only negative numbers can get here, since numbers above the base-class slot
                    // were forwarded.
                    if (field_num < 0 || field_num > fieldNames.length)
                    {
                        in.error("Reader for BAPI_Text: illegal field number:"+field_num);
                        return false;
                    }
            }
            return true;
        }
        public boolean write(OutStream out,Base ob)
        {
            BAPI_Text my_ob = (BAPI_Text)ob;
            int field_num = -1;
            while ( (field_num=out.nextField(field_num,this)) >= 0)
            {
                switch (field_num)
                {
                    case 0: 
                    { out.putString(my_ob.hard_lab,field_num,defaultInstance.hard_lab,this); break; }
                    case 1: 
                    { out.putString(my_ob.lab,field_num,defaultInstance.lab,this); break; }
                    case 2: 
                    { out.putString(my_ob.val,field_num,defaultInstance.val,this); break; }
                    case 3: 
                    { out.putString(my_ob.init,field_num,defaultInstance.init,this); break; }
                    case 4: 
                    { out.putBool(my_ob.isLabelEditable,field_num,defaultInstance.isLabelEditable,this); break; }
                    case 5: 
                    { out.putBool(my_ob.isTextEditable,field_num,defaultInstance.isTextEditable,this); break; }
                    case 7: 
                    { out.writeBaseClasses(ob,this); break; }
                    // Field 6, the transient isPlainText, has no case, so it lands here, passes
                    // the range check and is written as nothing.
                    default:
                        if (field_num < 0 || field_num > fieldNames.length)
                        {
                            out.error("Writer for BAPI_Text: illegal field number:"+field_num);
                            return false;
                        }
                }
            }
            return true;
        }
        public boolean isDefault(Base ob)
        {
            BAPI_Text my_ob = (BAPI_Text)ob;
            // Each string counts as default when it is the same reference as the default's, or
            // when both are non-null and equal; a null set against the default's empty string is a
            // difference. For example, a lab read back as a new "" still matches the default "".
            if (my_ob.hard_lab != defaultInstance.hard_lab)
            {
                if (my_ob.hard_lab == null) { return false; }
                if (defaultInstance.hard_lab == null) { return false; }
                if (!my_ob.hard_lab.equals(defaultInstance.hard_lab)) { return false; }
            }
            if (my_ob.lab != defaultInstance.lab)
            {
                if (my_ob.lab == null) { return false; }
                if (defaultInstance.lab == null) { return false; }
                if (!my_ob.lab.equals(defaultInstance.lab)) { return false; }
            }
            if (my_ob.val != defaultInstance.val)
            {
                if (my_ob.val == null) { return false; }
                if (defaultInstance.val == null) { return false; }
                if (!my_ob.val.equals(defaultInstance.val)) { return false; }
            }
            if (my_ob.init != defaultInstance.init)
            {
                if (my_ob.init == null) { return false; }
                if (defaultInstance.init == null) { return false; }
                if (!my_ob.init.equals(defaultInstance.init)) { return false; }
            }
            // The two editable flags must equal the default's exactly.
            if (my_ob.isLabelEditable != defaultInstance.isLabelEditable) { return false; }
            if (my_ob.isTextEditable != defaultInstance.isTextEditable) { return false; }
            // Skipping transient field
            if (baseclasses != null && baseclasses.length == 1)
                return baseclasses[0].isDefault(ob);
            return true;
        }
        public void findNonApib(OutStream out,Base ob)
        {
            BAPI_Text my_ob = (BAPI_Text)ob;
            // No field of this class holds an object, so only the base class is checked.
            if (baseclasses != null && baseclasses.length == 1)
                baseclasses[0].findNonApib(out,ob);
        }
    } 
}
