/*
 * Defines a record that pairs a model's name, package and type with two filenames, plus the
 * streamer that maps it to and from the stream. A single static streamer holds the field metadata
 * in parallel arrays and builds one default instance in setup. Read and write walk field numbers 0
 * to 4 for the five fields and 5 for the base-class part. The two filename fields use the stream's
 * filename calls, not its string calls. isDefault compares only name, pkg and type with the
 * default instance, then defers to a single base streamer.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

/**
 * Stores the source filename relationship between an agent or team
 * model (its JACK source file) and the GCODE file that contains it.
 */
public class BAPI_SourceInfo implements Base, Serializable {
	public static final __SS streamer = new __SS();
	
	public String name;
	public String pkg;
	public String type;
	public String source;
	public String gcode;
	public StreamerSupport getStreamer() {
		return streamer;
	}
	/**
	 * Returns an empty string whatever the field values are.
	 */
	public String toString() {
		String result = "";
		result += "";
		return result;
	}
	
	public BAPI_SourceInfo() {
		streamer.setup();
		getStreamer();
		// initDefaults has an empty body, so an instance built before or after framework
		// initialization starts with all five fields null.
		if (!StreamerSupport.initialized) return; // Default Aggregates Haven't been hard-coded yet !
		
		initDefaults();
	}
	
	void initDefaults() {
	}
	
	static class __SS extends StreamerSupport {
		BAPI_SourceInfo defaultInstance;
		public Base getDefaultInstance() { return defaultInstance; }
		/**
		 * Index i of every array below describes field number i in read and write: 0 name, 1 pkg,
		 * 2 type, 3 source, 4 gcode.
		 */
		private String[] fieldNames = {":name", ":pkg", ":type",
				":source", ":gcode"};
		private String[] displayNames = {":name", ":pkg", ":type", ":source",
				":gcode"};
		private boolean[] fieldTransient = new boolean[5]; 
		private boolean[] fieldStatic = new boolean[5]; 
		private boolean[] fieldHidden = new boolean[5]; 
		private int[] fieldTypes = {8, 8, 8, 15, 15};
		private EnumInfo[] enumInfos = {null, null, null, null, null};
		/**
		 * Every field except name has a comment; name's entry is null.
		 */
		private String[] fieldComments = {null, "The package of the source file",
				"The type of the gcode object", "filename of the JACK source file",
				"filename of the GCODE file"};
		private StreamerSupport[][] allowed = {null, null, null, null, null};
		private String[] fieldSubtypes = {null, null, null, null, null};
		
		public __SS() {
			this.__type = "BAPI_SourceInfo";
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
		 * Setting the flag before newInstance means a re-entrant setup call, made while the
		 * default instance is being built, returns at once.
		 */
		protected void setup() {
			if (setupDone) return;
			setupDone = true;
			defaultInstance = (BAPI_SourceInfo) newInstance();
			setStreamedType(defaultInstance.getClass());
			this.baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
		}
		protected void init() {
			setup();
			defaultInstance.initDefaults();
		}
		public boolean isDummy() { return false; }
		public Base new_instance() {
			return new BAPI_SourceInfo();
		}
		public Base[] new_array(int s) {
			return new BAPI_SourceInfo[s];}
		public boolean read(InStream is, Base b) {
			for (int fld = is.nextField(-1, this); fld >= 0; fld = is.nextField(fld, this)) {
				if (!readField(is, b, fld))
						return false;
			}
			return true;
		}
			/**
			 * With five fields, number 5 is the base-class slot, and larger numbers go to the base
			 * streamer shifted down by six, so 7 becomes 1.
			 */
			public boolean readField(InStream is, Base b, int fld) {
				// Field numbers past this class's own fields belong to the base class
				if (fld > fieldNames.length)
					return getBaseClassStreamer().readField(is, b, fld - fieldNames.length - 1);
				BAPI_SourceInfo it = (BAPI_SourceInfo) b;
				switch (fld) {
				case 0 : //":name"
					it.name = is.getString(false);
					break;
				case 1 : //":pkg"
					it.pkg = is.getString(false);
					break;
				case 2 : //":type"
					it.type = is.getString(false);
					break;
				case 3 : //":source"
					// source and gcode are read with getFilename and written with putFilename,
					// unlike the three plain string fields.
					it.source = is.getFilename();
					break;
				case 4 : //":gcode"
					it.gcode = is.getFilename();
					break;
				case 5 : { //null
					is.readBaseClasses(b,this,0);
					break; }
				default:
					if (fld < 0 || fld > 5) {
						is.error("Reader for BAPI_SourceInfo: illegal field number:"+fld); 
						return false;
					} 
				}
				return true;
			}
		/**
		 * Each put call receives the current value, the field number, the default instance's value
		 * for that field, and this streamer.
		 */
		public boolean write(OutStream os, Base b) {
			BAPI_SourceInfo it = (BAPI_SourceInfo) b;
			for (int i = os.nextField(-1, this); i >= 0; i = os.nextField(i, this))
				switch (i) {
			case 0 : //":name"
				os.putString(it.name, i, defaultInstance.name, this);
				break;
			case 1 : //":pkg"
				os.putString(it.pkg, i, defaultInstance.pkg, this);
				break;
			case 2 : //":type"
				os.putString(it.type, i, defaultInstance.type, this);
				break;
			case 3 : //":source"
				os.putFilename(it.source, i, defaultInstance.source, this);
				break;
			case 4 : //":gcode"
				os.putFilename(it.gcode, i, defaultInstance.gcode, this);
				break;
			case 5 : { //null
				os.writeBaseClasses(b,this);
				break; }
			default:
				if (i < 0 || i > 5) {
					os.error("Writer for BAPI_SourceInfo: illegal field number:"+i); 
					return false;
				} 
				}
			return true;
			}
		/**
		 * A field matches on equal references, both null included, or on equals between two
		 * non-null strings. source and gcode are not compared here, so only the three string
		 * fields and the base part decide the result.
		 */
		public boolean isDefault(Base b) {
			BAPI_SourceInfo it = (BAPI_SourceInfo) b;
			if (it.name != defaultInstance.name) {
				if (it.name == null)
					return false;
				if (defaultInstance.name == null)
					return false;
				if (!it.name.equals(defaultInstance.name))
					return false; }
			if (it.pkg != defaultInstance.pkg) {
				if (it.pkg == null)
					return false;
				if (defaultInstance.pkg == null)
					return false;
				if (!it.pkg.equals(defaultInstance.pkg))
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
			BAPI_SourceInfo it = (BAPI_SourceInfo) b;
			if (baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(os, b); /* Find problems, if any */
			}
		} // end of __SS
	}
