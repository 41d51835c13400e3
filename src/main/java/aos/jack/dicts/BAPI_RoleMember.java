/*
 * Defines a role-member record with two string fields, and the streamer that reads it, writes it
 * and compares it field by field. One static streamer is shared by every instance, and each
 * constructor first runs the streamer's setup. Setup builds one default instance and looks up
 * base-class streamers. Reading and writing walk field numbers from the stream: 0 for name, 1 for
 * type and 2 for the base-class part. Writing passes the default instance's value beside each
 * field, and isDefault compares an instance against that same default.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

/**
 * Streamable record of a role member, holding its name and type.
 */
public class BAPI_RoleMember extends BaseClass implements Base, Serializable {
	public static final __SS streamer = new __SS();
	
	public String name;
	public String type;
	public StreamerSupport getStreamer() {
		return streamer;
	}
	/**
	 * Only name goes into the text and type is left out, so two members that differ only in type
	 * print alike.
	 */
	public String toString() {
		String result = "";
		result += "";
		result += streamer.stringify_value(name, this, ":name");
		result += "";
		return result;
	}
	
	public BAPI_RoleMember() {
		streamer.setup();
		getStreamer();
		// Until the streamer framework is initialized the fields stay null; the streamer's init
		// later applies initDefaults to its default instance.
		if (!StreamerSupport.initialized) return; // Default Aggregates Haven't been hard-coded yet !
		
		initDefaults();
	}
	
	void initDefaults() {
		type = "String";
	}
	
	static class __SS extends StreamerSupport {
		BAPI_RoleMember defaultInstance;
		public Base getDefaultInstance() { return defaultInstance; }
		/**
		 * These are parallel arrays indexed by field number: entry 0 describes name and entry 1
		 * describes type, matching the numbering in the read and write switches.
		 */
		private String[] fieldNames = {":name", ":type"};
		private String[] displayNames = {"Name", "Type:"};
		private boolean[] fieldTransient = new boolean[2]; 
		private boolean[] fieldStatic = new boolean[2]; 
		private boolean[] fieldHidden = new boolean[2]; 
		private int[] fieldTypes = {8, 8};
		private EnumInfo[] enumInfos = {null, null};
		private String[] fieldComments = {null, null};
		private StreamerSupport[][] allowed = {null, null};
		private String[] fieldSubtypes = {null, null};
		
		public __SS() {
			this.__type = "BAPI_RoleMember";
			this.__icon = null;
			this.__comment = null;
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
		 * The flag is set before newInstance, so if creating the default instance reaches this
		 * class's constructor again, the nested setup call returns at once instead of recursing.
		 */
		protected void setup() {
			if (setupDone) return;
			setupDone = true;
			defaultInstance = (BAPI_RoleMember) newInstance();
			setStreamedType(defaultInstance.getClass());
			this.baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
		}
		protected void init() {
			setup();
			defaultInstance.initDefaults();
		}
		public boolean isDummy() { return false; }
		public Base new_instance() {
			return new BAPI_RoleMember();
		}
		public Base[] new_array(int s) {
			return new BAPI_RoleMember[s];}
		public boolean read(InStream is, Base b) {
			for (int fld = is.nextField(-1, this); fld >= 0; fld = is.nextField(fld, this)) {
				if (!readField(is, b, fld))
						return false;
			}
			return true;
		}
			/**
			 * Numbers above the field count go to the base-class streamer, shifted down by the
			 * count plus one. With two fields, number 4 becomes 1 there, and number 2 is the
			 * base-class slot handled by case 2.
			 */
			public boolean readField(InStream is, Base b, int fld) {
				// Field numbers past this class's own fields belong to the base class
				if (fld > fieldNames.length)
					return getBaseClassStreamer().readField(is, b, fld - fieldNames.length - 1);
				BAPI_RoleMember it = (BAPI_RoleMember) b;
				switch (fld) {
				case 0 : //":name"
					it.name = is.getString(false);
					break;
				case 1 : //":type"
					it.type = is.getString(false);
					break;
				case 2 : { //null
					is.readBaseClasses(b,this,0); //super(BaseClass)
					break; }
				default:
					if (fld < 0 || fld > 2) {
						is.error("Reader for BAPI_RoleMember: illegal field number:"+fld); 
						return false;
					} 
				}
				return true;
			}
		public boolean write(OutStream os, Base b) {
			BAPI_RoleMember it = (BAPI_RoleMember) b;
			for (int i = os.nextField(-1, this); i >= 0; i = os.nextField(i, this))
				switch (i) {
			case 0 : //":name"
				os.putString(it.name, i, defaultInstance.name, this);
				break;
			case 1 : //":type"
				os.putString(it.type, i, defaultInstance.type, this);
				break;
			case 2 : { //null
				os.writeBaseClasses(b,this);
				break; }
			default:
				if (i < 0 || i > 2) {
					os.error("Writer for BAPI_RoleMember: illegal field number:"+i); 
					return false;
				} 
				}
			return true;
			}
		/**
		 * A field matches when both references are equal, both null included, or when both are
		 * non-null and equal by equals; a null on one side only gives false. With exactly one base
		 * streamer that streamer decides the inherited part, otherwise the result is true.
		 */
		public boolean isDefault(Base b) {
			BAPI_RoleMember it = (BAPI_RoleMember) b;
			if (it.name != defaultInstance.name) {
				if (it.name == null)
					return false;
				if (defaultInstance.name == null)
					return false;
				if (!it.name.equals(defaultInstance.name))
					return false; }
			if (it.type != defaultInstance.type) {
				if (it.type == null)
					return false;
				if (defaultInstance.type == null)
					return false;
				if (!it.type.equals(defaultInstance.type))
					return false; }
			if (baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(b);
			return true;
			}
		public void findNonApib(OutStream os, Base b) {
			BAPI_RoleMember it = (BAPI_RoleMember) b;
			if (baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(os, b); /* Find problems, if any */
			}
		} // end of __SS
	}
