/*
 * Holds one frame's configuration: its label, whether tree root handles show, an application tag
 * used to look up properties, dropped reader info, and the dicts and typemap arrays. It streams
 * these through a static __SS streamer registered as "FrameConf". The streamer builds a default
 * instance on first setup, writes each field alongside the default's value, and tests isDefault
 * against it. Field numbers 0 to 5 are own fields, 6 marks the base-class section, and larger
 * numbers are rebased for the base class streamer.
 */
package aos.gui;

public class FrameConf implements aos.apib.Base, java.io.Serializable {
public static final __SS streamer = new __SS();

	public String label; 
	public boolean showHandles; 
	public String application; 
	public FileReaderInfo reader; 
	public AString[] dicts; 
	public TypeMap[] typemap; 

	public aos.apib.StreamerSupport getStreamer() { return streamer; }
	/**
	 * Sets the streamer up before the shared helper computes the hash.
	 */
	public int hashCode () { streamer.setup(); return aos.apib.Util.hashCode(this); }
	public boolean equals(Object o) { if (!(o instanceof aos.apib.Base)) return false; return aos.apib.Util.equals(this,(aos.apib.Base)o); }
	public String toString() {
		String rv = "";
		rv += "FrameConf";
		return rv;
	}





	public FrameConf(){
		FrameConf.streamer.setup();
		getStreamer();
		// Until StreamerSupport.initialized is true the constructor leaves showHandles false;
		// init() applies the defaults to the default instance afterwards.
		if(!aos.apib.StreamerSupport.initialized) return;
		initDefaults();
	}

	/**
	 * Only showHandles gets a default; every string, the reader and both arrays start null.
	 */
	void initDefaults(){
		showHandles = true;
	}
	static class __SS extends aos.apib.StreamerSupport {
		FrameConf defaultInstance = null;
		public aos.apib.Base getDefaultInstance() { return defaultInstance; }
		private String fieldNames[] = {":label", ":showHandles", ":application", 
									   ":reader", ":dicts", ":typemap", };
		private String[] displayNames = {":label", ":showHandles", ":application", 
									   ":reader", ":dicts", ":typemap", };

		private boolean transientFlags[] = { false, false, false, 
										   false, false, false, };
		private boolean staticFlags[] = { false, false, false, 
										false, false, false, };
		private boolean hiddenFlags[] = { false, false, false, 
										 false, false, false, };

		private int fieldTypes[] = { 8, 5, 8, 
									 9, 10, 10, };
		private aos.apib.EnumInfo enumInfos[] = { null, null, null, 
										  null, null, null, };
		private String fieldComments[] = { "The label to put on the frame", "Whether or not to show the root handles on the tree ", "The application tag. Used to get properties", 
							 "reader info files that are dropped on the tree", null, null, };
		private aos.apib.StreamerSupport[][] allowed = { null, null, null, 
										   null, null, null, };
		/**
		 * Element type names for the object and aggregate fields, index-aligned with fieldNames;
		 * primitive and string fields have none.
		 */
		private String fieldSubtypes[] = { null, null, null, 
										 "FileReaderInfo", "AString", "TypeMap", };

		public boolean isDummy() { return false; }
		public __SS() {
			__type = "FrameConf";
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
		 * setupDone is set before the default instance is constructed, so a nested setup call made
		 * during that construction returns immediately.
		 */
		protected void setup() {
			if(setupDone) return;
			setupDone = true;
			defaultInstance = (FrameConf)newInstance();
			setStreamedType(defaultInstance.getClass());
			baseclasses = findBaseStreamer(defaultInstance.getClass());
		}
		protected void init() {
			setup();
			defaultInstance.initDefaults();
		}
		public aos.apib.Base new_instance() { return new FrameConf(); }
		public aos.apib.Base[] new_array(int size) { return new FrameConf[size]; }
		public boolean read(aos.apib.InStream is, aos.apib.Base obj) {
			int fnum = -1;
			while( (fnum = is.nextField(fnum,this)) >= 0) {
				if(!readField(is,obj,fnum)) return false;
			}
			return true;
		}
		public boolean readField(aos.apib.InStream is, aos.apib.Base obj, int fnum) {
			// With six own fields, numbers above 6 go to the base class streamer: fnum 9 becomes
			// base field 2 (9 - 6 - 1).
			if(fnum > __field_names.length)
				return getBaseClassStreamer().readField(is,obj,fnum-__field_names.length-1);
			FrameConf self = (FrameConf) obj;
			switch(fnum) {
				case 0: self.label = is.getString(false); break;
				case 1: self.showHandles = is.getBool(); break;
				case 2: self.application = is.getString(false); break;
				// Object and aggregate reads pass this field's entry from __allowed, which is null
				// for every field here; aggregate reads also name the element type's streamer.
				case 3: self.reader = (FileReaderInfo) 
					is.getObject(__allowed[3]); break;
				case 4: self.dicts = (AString[]) 
					is.getAggregate(AString.streamer, __allowed[4]); break;
				case 5: self.typemap = (TypeMap[]) 
					is.getAggregate(TypeMap.streamer, __allowed[5]); break;
				// Field number 6, one past the last own field, reads the base class section.
				case 6:
					is.readBaseClasses(obj,this,0);
					break;
				default:
					if(fnum <0 || fnum > 6) {
						is.error(
						  "Reader for FrameConf: illegal field number:"+fnum);
						return false;
					}
			}
			return true;
		}
		public boolean write(aos.apib.OutStream os, aos.apib.Base obj) {
			FrameConf self = (FrameConf) obj;
			int fnum = -1;
			while( (fnum = os.nextField(fnum,this)) >= 0) {
				switch(fnum) {
					case 0: os.putString(self.label,fnum,defaultInstance.label,this);
					break;
					case 1: os.putBool(self.showHandles,fnum,defaultInstance.showHandles,this);
					break;
					case 2: os.putString(self.application,fnum,defaultInstance.application,this);
					break;
					case 3: os.putObject(self.reader,fnum,
									defaultInstance.reader,this);
					break;
					case 4: os.putAggregate(self.dicts,fnum,
									defaultInstance.dicts,this);
					break;
					case 5: os.putAggregate(self.typemap,fnum,
									defaultInstance.typemap,this);
					break;
					case 6:
						os.writeBaseClasses(obj,this);
						break;
					default:
						if(fnum <0 || fnum > 6) {
							os.error(
							  "Writer for FrameConf: illegal field number:"+fnum);
							return false;
						}
				}
			}
			return true;
		}
		public boolean isDefault(aos.apib.Base obj) {
			FrameConf self = (FrameConf) obj;
				if(self.label != defaultInstance.label)  {
					if(self.label == null) return false;
					if(defaultInstance.label == null) return false;
					if(! self.label.equals(defaultInstance.label)) return false;
				}
				if(self.showHandles != defaultInstance.showHandles) return false;
				if(self.application != defaultInstance.application)  {
					if(self.application == null) return false;
					if(defaultInstance.application == null) return false;
					if(! self.application.equals(defaultInstance.application)) return false;
				}
				// The reader is compared by reference only, so an equal but distinct object still
				// counts as non-default.
				if(self.reader != defaultInstance.reader) return false;
				// Arrays with different references count as default only when both are non-null
				// and empty. Contents are never compared, so any non-empty array other than the
				// default's own makes the object non-default.
				if(self.dicts != defaultInstance.dicts)  {
					if(self.dicts == null) return false;
					if(defaultInstance.dicts == null) return false;
					if(self.dicts.length != 0) return false;
					if(defaultInstance.dicts.length != 0) return false;
				}
				if(self.typemap != defaultInstance.typemap)  {
					if(self.typemap == null) return false;
					if(defaultInstance.typemap == null) return false;
					if(self.typemap.length != 0) return false;
					if(defaultInstance.typemap.length != 0) return false;
				}
			if(baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(obj);
			else
				return true;
		}
		/**
		 * Checks the reader and each array for non-apib content, then the base class streamer when
		 * there is exactly one.
		 */
		public void findNonApib(aos.apib.OutStream os, aos.apib.Base obj) {
			FrameConf self = (FrameConf) obj;
			checkNonApibObj(os,self.reader);
			checkNonApibAgg(os,self.dicts);
			checkNonApibAgg(os,self.typemap);
			if(baseclasses != null && baseclasses.length == 1) {
				baseclasses[0].findNonApib(os,obj);
			}
		}
	}
}
