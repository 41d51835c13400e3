/*
 * Holds ten properties describing a type (seven strings, two booleans and a Class reference) and a
 * nested StreamerSupport subclass that reads, writes and default-checks them by field number. The
 * static streamer registers itself as "BAPI_TypeInfo" at class load. Each constructor runs its
 * setup(), which builds the default instance used by write() and isDefault(). The cl field is
 * marked transient both in Java and in the streamer's metadata, so write() emits nothing for it
 * and isDefault() ignores it, though readField() still accepts it as field 9. Field 10 is the
 * base-class block, and higher numbers go to the base-class streamer.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class BAPI_TypeInfo implements Base, Serializable
{
	public static final __SS streamer = new __SS();
	public StreamerSupport getStreamer() { return streamer; }
	/**
	 * If StreamerSupport.initialized is false, initFields() is skipped and the object keeps Java's
	 * defaults, which for the two booleans are already false.
	 */
	public BAPI_TypeInfo()
	{
		streamer.setup();
		getStreamer();
		if (!StreamerSupport.initialized) return;
		this.initFields();
	}
	/**
	 * Sets only the two booleans, both to false, which matches Java's default. Every string starts
	 * as null.
	 */
	void initFields()
	{
		editable = false;
		hasMenu = false;
	}
	/**
	 * Shows only the type field, formatted by the streamer under its ":type" name. No other field
	 * appears.
	 */
	public String toString()
	{
		String o = "";
		o += "";
		o += streamer.stringify_value(type, this, ":type");
		o += "";
		return o;
	}
	static class __SS extends StreamerSupport
	{
		/**
		 * The index in these parallel arrays is the field number: 0 is type, through 8
		 * menuProviderClass, and 9 is cl. Every array here must keep ten entries in this order,
		 * because readField() and write() switch on the same numbers.
		 */
		String[] fieldNames = { ":type", ":shortName", ":JALTag", ":opened",
			":closed", ":extension", ":editable", ":hasMenu", ":menuProviderClass",
			":cl", };
		String[] displayNames = { ":type", ":shortName", ":JALTag", ":opened",
			":closed", ":extension", ":editable", ":hasMenu", ":menuProviderClass",
			":cl", };
		boolean[] fieldTransient = new boolean[10];
		boolean[] fieldStatic = new boolean[10];
		boolean[] fieldHidden = new boolean[10];
		int[] fieldTypes = new int[] { 8, 8, 8,
			8, 8, 8, 5, 5, 8,
			14, };
		EnumInfo[] enumInfos = new EnumInfo[] { null, null, null, null, null,
			null, null, null, null, null, };
		/**
		 * Only shortName and JALTag carry descriptive text; every other entry is null.
		 */
		String[] fieldComments = new String[] { null, "the short name for the type",
			"the tag to add to JACK code for this type", null, null, null, null, null,
			null, null};
		StreamerSupport[][] allowed = new StreamerSupport[][] { null, null, null,
			null, null, null, null, null, null, null, };
		String[] fieldSubtypes = new String[] { null, null, null, null, null, null,
			null, null, null, "Class", };
		public Base getDefaultInstance() { return defaultInstance; }
		public __SS()
		{
			// Marks cl, field 9, as transient in the metadata, matching the transient modifier on
			// the field itself.
			fieldTransient[9] = true;
			__type = "BAPI_TypeInfo";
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
			register(__type, this);
		}
		BAPI_TypeInfo defaultInstance;
		private boolean setupDone = false;
		/**
		 * The flag is set before newInstance(), so a nested setup() call from a constructor
		 * returns at once rather than recursing.
		 */
		protected void setup()
		{
			if (setupDone) return;
			setupDone = true;
			defaultInstance = (BAPI_TypeInfo) newInstance();
			setStreamedType(defaultInstance.getClass());
			baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
		}
		protected void init()
		{
			setup();
			defaultInstance.initFields();
		}
		public boolean isDummy() { return false; }
		public Base new_instance() { return new BAPI_TypeInfo(); }
		public Base[] new_array(int n) { return new BAPI_TypeInfo[n]; }
		public boolean read(InStream ins, Base o)
		{
			int fieldno = -1;
			while (true) {
				if ((fieldno = ins.nextField(fieldno, this)) < 0) break;
				if (!readField(ins, o, fieldno)) return false;
			}
			return true;
		}
		/**
		 * With ten names, any number above 10 is handed to the base-class streamer after
		 * subtracting 11, so field 12 becomes base field 1. Field 10 reads the base-class block,
		 * and only negative numbers reach the error branch.
		 */
		public boolean readField(InStream ins, Base base, int fieldno)
		{
			if (fieldno > __field_names.length)
				return getBaseClassStreamer().readField(ins, base, fieldno - __field_names.length - 1);
			BAPI_TypeInfo o = (BAPI_TypeInfo) base;
			switch (fieldno) {
			case 0: o.type = ins.getString(false); break;
			case 1: o.shortName = ins.getString(false); break;
			case 2: o.JALTag = ins.getString(false); break;
			case 3: o.opened = ins.getString(false); break;
			case 4: o.closed = ins.getString(false); break;
			case 5: o.extension = ins.getString(false); break;
			case 6: o.editable = ins.getBool(); break;
			case 7: o.hasMenu = ins.getBool(); break;
			case 8: o.menuProviderClass = ins.getString(false); break;
			// Reads cl through the generic getOther path, passing the allowed list for slot 9
			// (null here), and casts the result to Class.
			case 9: o.cl = (Class) ins.getOther(__allowed[9]); break;
			case 10: ins.readBaseClasses(base, this, 0); break;
			default: if (fieldno < 0 || fieldno > 10) {
				ins.error("Reader for BAPI_TypeInfo: illegal field number:" + fieldno);
				return false;
			}
			}
			return true;
		}
		public boolean write(OutStream os, Base o) { BAPI_TypeInfo op = (BAPI_TypeInfo) o;
			int fieldno = -1;
			while (true) {
				if ((fieldno = os.nextField(fieldno, this)) < 0) break;
				switch (fieldno) {
				case 0: os.putString(op.type, fieldno, defaultInstance.type, this); break;
				case 1: os.putString(op.shortName, fieldno, defaultInstance.shortName, this); break;
				case 2: os.putString(op.JALTag, fieldno, defaultInstance.JALTag, this); break;
				case 3: os.putString(op.opened, fieldno, defaultInstance.opened, this); break;
				case 4: os.putString(op.closed, fieldno, defaultInstance.closed, this); break;
				case 5: os.putString(op.extension, fieldno, defaultInstance.extension, this); break;
				case 6: os.putBool(op.editable, fieldno, defaultInstance.editable, this); break;
				case 7: os.putBool(op.hasMenu, fieldno, defaultInstance.hasMenu, this); break;
				case 8: os.putString(op.menuProviderClass, fieldno, defaultInstance.menuProviderClass, this); break;
				// Field 9 (cl) writes nothing, in line with its transient mark.
				case 9: break;
				case 10: os.writeBaseClasses(o, this); break;
				default: if (fieldno < 0 || fieldno > 10) {
					os.error("Writer for BAPI_TypeInfo: illegal field number:" + fieldno);
					return false;
				}
				}
			}
			return true;
		}
		/**
		 * Each string matches if both are the same reference or both are non-null and equal, and
		 * the booleans are compared directly. cl is not checked, so objects that differ only in cl
		 * give the same answer. For example, editable true against the default false returns
		 * false. A single base-class streamer then decides the rest.
		 */
		public boolean isDefault(Base o0)
		{
			BAPI_TypeInfo o = (BAPI_TypeInfo) o0;
			if (!(o.type == defaultInstance.type || (o.type != null &&
			      (defaultInstance.type != null && o.type.equals(defaultInstance.type)))))
				return false;
			if (!(o.shortName == defaultInstance.shortName || (o.shortName != null &&
			      (defaultInstance.shortName != null && o.shortName.equals(defaultInstance.shortName)))))
				return false;
			if (!(o.JALTag == defaultInstance.JALTag || (o.JALTag != null &&
			      (defaultInstance.JALTag != null && o.JALTag.equals(defaultInstance.JALTag)))))
				return false;
			if (!(o.opened == defaultInstance.opened || (o.opened != null &&
			      (defaultInstance.opened != null && o.opened.equals(defaultInstance.opened)))))
				return false;
			if (!(o.closed == defaultInstance.closed || (o.closed != null &&
			      (defaultInstance.closed != null && o.closed.equals(defaultInstance.closed)))))
				return false;
			if (!(o.extension == defaultInstance.extension || (o.extension != null &&
			      (defaultInstance.extension != null && o.extension.equals(defaultInstance.extension)))))
				return false;
			if (!(o.editable == defaultInstance.editable))
				return false;
			if (!(o.hasMenu == defaultInstance.hasMenu))
				return false;
			if (!(o.menuProviderClass == defaultInstance.menuProviderClass || (o.menuProviderClass != null &&
			      (defaultInstance.menuProviderClass != null && o.menuProviderClass.equals(defaultInstance.menuProviderClass)))))
				return false;
			if (baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(o0);
			return true;
		}
		/**
		 * Only a single base-class streamer is consulted; none of this class's own fields are
		 * checked.
		 */
		public void findNonApib(OutStream os, Base o0)
		{
			BAPI_TypeInfo o = (BAPI_TypeInfo) o0;
			if (baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(os, o0);
		}
	}
	public String type;
	public String shortName;
	public String JALTag;
	public String opened;
	public String closed;
	public String extension;
	/**
	 * Starts false through initFields().
	 */
	public boolean editable;
	public boolean hasMenu;
	public String menuProviderClass;
	/**
	 * Kept only in memory: transient for Java serialization and never written by the streamer.
	 */
	public transient Class cl;
}
