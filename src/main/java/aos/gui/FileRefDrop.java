/*
 * Holds four public settings (baseName, named, inheritsAllowed and attrs) and streams them through
 * the static streamer, an __SS instance that registers itself under the type name "FileRefDrop"
 * when the class loads. The streamer builds a default instance on first setup. Writing passes each
 * field together with that instance's value, and isDefault compares against it. Field numbers
 * index the parallel metadata arrays: 0 to 3 are this class's fields, 4 marks the base-class
 * section, and larger numbers belong to the base class streamer.
 */
package aos.gui;

public class FileRefDrop extends DropDef implements aos.apib.Base, java.io.Serializable {
public static final __SS streamer = new __SS();

	public String baseName; 
	public boolean named; 
	public boolean inheritsAllowed; 
	public String attrs; 

	public aos.apib.StreamerSupport getStreamer() { return streamer; }
	/**
	 * Sets the streamer up before the shared helper computes the hash.
	 */
	public int hashCode () { streamer.setup(); return aos.apib.Util.hashCode(this); }
	/**
	 * Any object that is not a Base is unequal; otherwise the comparison is left to the shared
	 * helper.
	 */
	public boolean equals(Object o) { if (!(o instanceof aos.apib.Base)) return false; return aos.apib.Util.equals(this,(aos.apib.Base)o); }
	/**
	 * Returns the type name only, whatever the field values are.
	 */
	public String toString() {
		String rv = "";
		rv += "FileRefDrop";
		return rv;
	}





	public FileRefDrop(){
		FileRefDrop.streamer.setup();
		getStreamer();
		// While StreamerSupport.initialized is false the fields keep their Java defaults (false,
		// false, null); init() later applies initDefaults to the streamer's default instance.
		if(!aos.apib.StreamerSupport.initialized) return;
		initDefaults();
	}

	/**
	 * Only the two booleans get defaults, named false and inheritsAllowed true, while both strings
	 * stay null.
	 */
	void initDefaults(){
		named = false;
		inheritsAllowed = true;
	}
	static class __SS extends aos.apib.StreamerSupport {
		FileRefDrop defaultInstance = null;
		public aos.apib.Base getDefaultInstance() { return defaultInstance; }
		private String fieldNames[] = {":baseName", ":named", ":inheritsAllowed", 
									   ":attrs", };
		private String[] displayNames = {":baseName", ":named", ":inheritsAllowed", 
									   ":attrs", };

		private boolean transientFlags[] = { false, false, false, false, };
		private boolean staticFlags[] = { false, false, false, false, };
		private boolean hiddenFlags[] = { false, false, false, false, };

		private int fieldTypes[] = { 8, 5, 5, 8,  };
		private aos.apib.EnumInfo enumInfos[] = { null, null, null, null,  };
		private String fieldComments[] = { null, null, null, null,  };
		private aos.apib.StreamerSupport[][] allowed = { null, null, null, null,  };
		private String fieldSubtypes[] = { null, null, null, null,  };

		public boolean isDummy() { return false; }
		public __SS() {
			__type = "FileRefDrop";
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
		/**
		 * The flag is set before the default instance is built, so any nested setup call made
		 * while constructing it returns at once instead of recursing.
		 */
		protected void setup() {
			if(setupDone) return;
			setupDone = true;
			defaultInstance = (FileRefDrop)newInstance();
			setStreamedType(defaultInstance.getClass());
			baseclasses = findBaseStreamer(defaultInstance.getClass());
		}
		protected void init() {
			setup();
			defaultInstance.initDefaults();
		}
		public aos.apib.Base new_instance() { return new FileRefDrop(); }
		public aos.apib.Base[] new_array(int size) { return new FileRefDrop[size]; }
		public boolean read(aos.apib.InStream is, aos.apib.Base obj) {
			int fnum = -1;
			while( (fnum = is.nextField(fnum,this)) >= 0) {
				if(!readField(is,obj,fnum)) return false;
			}
			return true;
		}
		public boolean readField(aos.apib.InStream is, aos.apib.Base obj, int fnum) {
			// Numbers past this class's fields go to the base class streamer, rebased so its first
			// field is 0; with four fields, fnum 7 becomes base field 2 (7 - 4 - 1).
			if(fnum > __field_names.length)
				return getBaseClassStreamer().readField(is,obj,fnum-__field_names.length-1);
			FileRefDrop self = (FileRefDrop) obj;
			switch(fnum) {
				case 0: self.baseName = is.getString(false); break;
				case 1: self.named = is.getBool(); break;
				case 2: self.inheritsAllowed = is.getBool(); break;
				case 3: self.attrs = is.getString(false); break;
				// Field number 4, one past the last own field, hands the stream to the base class
				// readers.
				case 4:
					is.readBaseClasses(obj,this,0);
					break;
				default:
					if(fnum <0 || fnum > 4) {
						is.error(
						  "Reader for FileRefDrop: illegal field number:"+fnum);
						return false;
					}
			}
			return true;
		}
		public boolean write(aos.apib.OutStream os, aos.apib.Base obj) {
			FileRefDrop self = (FileRefDrop) obj;
			int fnum = -1;
			// The output stream chooses which field numbers to visit; each put call also receives
			// the default instance's value and this streamer.
			while( (fnum = os.nextField(fnum,this)) >= 0) {
				switch(fnum) {
					case 0: os.putString(self.baseName,fnum,defaultInstance.baseName,this);
					break;
					case 1: os.putBool(self.named,fnum,defaultInstance.named,this);
					break;
					case 2: os.putBool(self.inheritsAllowed,fnum,defaultInstance.inheritsAllowed,this);
					break;
					case 3: os.putString(self.attrs,fnum,defaultInstance.attrs,this);
					break;
					case 4:
						os.writeBaseClasses(obj,this);
						break;
					default:
						if(fnum <0 || fnum > 4) {
							os.error(
							  "Writer for FileRefDrop: illegal field number:"+fnum);
							return false;
						}
				}
			}
			return true;
		}
		public boolean isDefault(aos.apib.Base obj) {
			FileRefDrop self = (FileRefDrop) obj;
				// Strings count as default when the references match, or when both are non-null
				// and equal; a null on only one side makes the object non-default.
				if(self.baseName != defaultInstance.baseName)  {
					if(self.baseName == null) return false;
					if(defaultInstance.baseName == null) return false;
					if(! self.baseName.equals(defaultInstance.baseName)) return false;
				}
				if(self.named != defaultInstance.named) return false;
				if(self.inheritsAllowed != defaultInstance.inheritsAllowed) return false;
				if(self.attrs != defaultInstance.attrs)  {
					if(self.attrs == null) return false;
					if(defaultInstance.attrs == null) return false;
					if(! self.attrs.equals(defaultInstance.attrs)) return false;
				}
			// Once the own fields match, the answer comes from the base class streamer when there
			// is exactly one; otherwise it is true.
			if(baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(obj);
			else
				return true;
		}
		/**
		 * Only the base class streamer is consulted, because this class's own fields are strings
		 * and booleans.
		 */
		public void findNonApib(aos.apib.OutStream os, aos.apib.Base obj) {
			FileRefDrop self = (FileRefDrop) obj;
			if(baseclasses != null && baseclasses.length == 1) {
				baseclasses[0].findNonApib(os,obj);
			}
		}
	}
}
