/*
 * Holds two string settings, creator and baseName, for a drop definition, and pairs them with a
 * nested streamer that reads, writes and default-checks them. The one static streamer is built
 * when the class loads and registers itself under the type name. The constructor calls its
 * setup(), which builds the default instance that write and isDefault use as a baseline. Field
 * positions 0 and 1 are the two strings, position 2 stands for the base classes, and higher
 * positions are passed on to the base class streamer.
 */
package aos.gui;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
A drop definition that permits the creation of new objects.
*/
@SuppressWarnings("serial")
public class NewObjectDrop
    extends DropDef
    implements Base,Serializable
{
    /**
     * setup() runs first so the shared default instance exists. When StreamerSupport.initialized
     * is false the constructor stops early and initDefaults is skipped.
     */
    public NewObjectDrop() {
        streamer.setup();
        getStreamer();
        if(!StreamerSupport.initialized) return;
        initDefaults();
    }

    @Override
    public StreamerSupport getStreamer() { return streamer; }
    
    public String creator;
    public String baseName;

    /**
     * hashCode calls setup() before Util.hashCode; equals does not.
     */
    public int  hashCode() { streamer.setup(); return Util.hashCode(this); }
    public boolean equals(Object o) { 
	// Any Base can be compared; anything else is unequal without calling Util.equals.
	if (!(o instanceof Base)) return false;
	return Util.equals(this,(Base) o); 
    }
    @Override public String toString() {
	return "NewObjectDrop";
    }

    void initDefaults() {
    }
    
    /**
     * Created and registered as "NewObjectDrop" when the class is initialized; every instance
     * returns this same streamer.
     */
    public static final __SS streamer = new __SS();

    static class __SS extends StreamerSupport {
        NewObjectDrop defaultInstance;
        @Override
        public Base getDefaultInstance() { return defaultInstance; }

        private String fieldNames[] = { ":creator", 
	":baseName" 
        };

        private String displayNames[] = { ":creator", 
	":baseName" 
        };

        private boolean fieldTransient[] = {
false, 	false
        };

        private boolean fieldStatic[] = {
false, 	false
        };

        private boolean fieldHidden[] = {
false, 	false
        };

        private int[] fieldTypes = {
 8, 	 8	};

        private EnumInfo enumInfos[] = {
		null, 	null	};
        private String fieldComments[] = { null,
	null
        };

	private StreamerSupport[][] allowed =
	    new StreamerSupport[][] {
		null, null
	};

        private String fieldSubtypes[] = { null,
	null
        };

	protected void setup() {
	    // setupDone is set before newInstance() so that any nested setup() call made while the
	    // default instance is being built returns at once instead of recursing.
	    if(setupDone) return;
	    setupDone = true;
	    defaultInstance = (NewObjectDrop) newInstance();
	    setStreamedType(defaultInstance.getClass());
	    baseclasses = findBaseStreamer(defaultInstance.getClass());
	}
	protected void init() {
	    setup();
	    // Applies initDefaults to the default instance, which skipped it if it was built while
	    // StreamerSupport.initialized was false.
	    defaultInstance.initDefaults();
	}

        public  __SS() {
            __type = "NewObjectDrop";
            __icon = null;
            __comment = null;
            __field_names = fieldNames;
            __display_names = displayNames;
            __field_types = fieldTypes;
            __field_static = fieldStatic;
            __field_hidden = fieldHidden;
            __field_transient = fieldTransient;
            __field_subtypes = fieldSubtypes;
            __field_comments = fieldComments;
            __enuminfos = enumInfos;
	    __allowed = allowed;
            register(__type,this);
        }

        @Override
        public boolean isDummy() { return false; }

        @Override
        public Base new_instance() { return new NewObjectDrop(); }

        @Override
        public Base[] new_array(int size) { return new NewObjectDrop[size]; }

        @Override
        public boolean read(InStream in, Base obj) {
            // nextField yields positions until it returns a negative value; the first field that
            // fails to read ends the whole read with false.
            for (int i = in.nextField(-1,this); i >= 0; i = in.nextField(i,this))
                if (!readField(in,obj,i)) return false;
            return true;
        }

        @Override
        public boolean readField(InStream in, Base obj, int i) {
	    // Positions 0 to 2 are handled here, with 2 meaning the base classes. Larger positions are
	    // shifted down by fieldNames.length+1, so position 5 becomes base position 2.
	    if (i<=fieldNames.length) {
		NewObjectDrop nobj = (NewObjectDrop) obj;
		switch(i) {
                case 0 : { nobj.creator = in.getString(false); break; }
                case 1 : { nobj.baseName = in.getString(false); break; }
                case 2 : { in.readBaseClasses(obj,this,0); break; }
                default:
                // Only negative positions reach here, since 0 to 2 have cases; they are reported
                // and fail the read.
                if (i<0 || i>2) {
                    in.error("Reader for NewObjectDrop: illegal field number:"+i);
                    return false;
                 }
                }
		return true;
	    } else { 
		return getBaseClassStreamer().readField(in,obj,i-fieldNames.length-1); 
	    }	    
        }

        @Override
        public boolean write(OutStream os, Base obj) {
            NewObjectDrop nobj = (NewObjectDrop) obj;
            for (int i = os.nextField(-1,this); i >= 0; i = os.nextField(i,this)) {
                switch(i) {
		// Each value is passed along with the default instance's value for the same field.
		case 0: os.putString(nobj.creator,i,defaultInstance.creator,this);
		continue;
		case 1: os.putString(nobj.baseName,i,defaultInstance.baseName,this);
		continue;
		case 2: os.writeBaseClasses(obj,this);
		continue;
		default:
                if (i<0 || i>2) {
                    os.error("Writer for NewObjectDrop: illegal field number:"+i);
                    return false;
                 }
		}
            }
            return true;
        }

        @Override
        public boolean isDefault(Base obj) {
            NewObjectDrop nobj = (NewObjectDrop) obj;
	    // The reference check covers both-null and the same string. If just one side is null the
	    // field counts as changed; for example, creator "x" against a null default gives false.
	    if (nobj.creator != defaultInstance.creator) {
	   	if (nobj.creator == null) return false;
	   	if (defaultInstance.creator == null) return false;
		if (!nobj.creator.equals(defaultInstance.creator)) return false;
	    }
	    if (nobj.baseName != defaultInstance.baseName) {
	   	if (nobj.baseName == null) return false;
	   	if (defaultInstance.baseName == null) return false;
		if (!nobj.baseName.equals(defaultInstance.baseName)) return false;
	    }
            // With exactly one base streamer the result also depends on it; with none or several,
            // the local fields decide alone.
            return baseclasses!=null&&baseclasses.length==1?baseclasses[0].isDefault(obj):true;
        }

        @Override public void findNonApib(OutStream os, Base arg) {
            NewObjectDrop nobj = (NewObjectDrop) arg;
            // Only forwards to a single base streamer; this class's own string fields are not
            // handed to the stream.
            if (baseclasses!=null && baseclasses.length==1) 
                baseclasses[0].findNonApib(os,arg);
        }

	private boolean setupDone = false;
    }

}
