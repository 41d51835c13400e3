/*
 * Holds a record of three strings (lab, val, icon) and pairs it with a nested StreamerSupport
 * subclass that reads, writes and default-checks it by field number. One static streamer is built
 * when the class loads and registers itself under the name "BAPI_TextLine". Each constructor then
 * calls its setup(), which builds the default instance that write() and isDefault() compare
 * against. Field numbers 0 to 2 are the three strings, 3 is the base-class block, and higher
 * numbers are handed to the base-class streamer.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.BaseClass;

import java.io.Serializable;

public class BAPI_TextLine extends BaseClass implements Base, Serializable
{
	/**
	 * Created once at class load, so its constructor has registered it before any instance is
	 * built.
	 */
	public static final __SS streamer = new __SS();
	public StreamerSupport getStreamer() { return streamer; }
	public String lab;
	public String val;
	public String icon;
	/**
	 * When StreamerSupport.initialized is false the constructor returns before initFields(), so
	 * val stays null. init() later calls initFields() on the default instance to give it the ""
	 * value.
	 */
	public BAPI_TextLine()
	{
		streamer.setup();
		getStreamer();
		if (!StreamerSupport.initialized) return;
		this.initFields();
	}
	/**
	 * Only val gets a start value (""). lab and icon stay null, and isDefault() compares other
	 * objects against these values.
	 */
	void initFields()
	{
		val = "";
	}
	public String toString()
	{
		String o = "";
		o += "";
		return o;
	}
	static class __SS extends StreamerSupport
	{
		/**
		 * The position in these parallel arrays is the field number that readField() and write()
		 * switch on: 0 lab, 1 val, 2 icon. Every array here must keep three entries in this order.
		 */
		String[] fieldNames = { ":lab", ":val", ":icon", };
		String[] displayNames = { ":lab", ":val", ":icon", };
		/**
		 * Every entry is false, so no field is transient, static or hidden.
		 */
		boolean[] fieldTransient = new boolean[3];
		boolean[] fieldStatic = new boolean[3];
		boolean[] fieldHidden = new boolean[3];
		int[] fieldTypes = new int[] { 8, 8, 8, };
		EnumInfo[] enumInfos = new EnumInfo[] { null, null, null, };
		String[] fieldComments = new String[] { null, null, null};
		StreamerSupport[][] allowed = new StreamerSupport[][] { null, null, null, };
		String[] fieldSubtypes = new String[] { null, null, null, };
		public Base getDefaultInstance() { return defaultInstance; }
		public __SS()
		{
			__type = "BAPI_TextLine";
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
		BAPI_TextLine defaultInstance;
		private boolean setupDone = false;
		/**
		 * The flag is set before newInstance(). If that call constructs a BAPI_TextLine, the
		 * constructor's own setup() call then returns at once instead of recursing.
		 */
		protected void setup()
		{
			if (setupDone) return;
			setupDone = true;
			defaultInstance = (BAPI_TextLine) newInstance();
			setStreamedType(defaultInstance.getClass());
			baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
		}
		/**
		 * Calls setup() first because defaultInstance is null until setup() has run.
		 */
		protected void init()
		{
			setup();
			defaultInstance.initFields();
		}
		public boolean isDummy() { return false; }
		public Base new_instance() { return new BAPI_TextLine(); }
		public Base[] new_array(int n) { return new BAPI_TextLine[n]; }
		/**
		 * Asks the stream for field numbers until it gets a negative one, and returns false at the
		 * first field that fails to read.
		 */
		public boolean read(InStream ins, Base o)
		{
			int fieldno = -1;
			while (true) {
				if ((fieldno = ins.nextField(fieldno, this)) < 0) break;
				if (!readField(ins, o, fieldno)) return false;
			}
			return true;
		}
		public boolean readField(InStream ins, Base base, int fieldno)
		{
			// Numbers past the base-class slot belong to the base class, shifted down by the field
			// count plus one. With three names, field 5 becomes base field 1, while field 3 itself
			// is the base-class block.
			if (fieldno > __field_names.length)
				return getBaseClassStreamer().readField(ins, base, fieldno - __field_names.length - 1);
			BAPI_TextLine o = (BAPI_TextLine) base;
			switch (fieldno) {
			case 0: o.lab = ins.getString(false); break;
			case 1: o.val = ins.getString(false); break;
			case 2: o.icon = ins.getString(false); break;
			case 3: ins.readBaseClasses(base, this, 0); break;
			// Only a negative number can reach this branch, because 0 to 3 have cases and larger
			// numbers were handed on above.
			default: if (fieldno < 0 || fieldno > 3) {
				ins.error("Reader for BAPI_TextLine: illegal field number:" + fieldno);
				return false;
			}
			}
			return true;
		}
		/**
		 * Each string is written with the default instance's matching value beside it, and field 3
		 * writes the base-class data.
		 */
		public boolean write(OutStream os, Base o) { BAPI_TextLine op = (BAPI_TextLine) o;
			int fieldno = -1;
			while (true) {
				if ((fieldno = os.nextField(fieldno, this)) < 0) break;
				switch (fieldno) {
				case 0: os.putString(op.lab, fieldno, defaultInstance.lab, this); break;
				case 1: os.putString(op.val, fieldno, defaultInstance.val, this); break;
				case 2: os.putString(op.icon, fieldno, defaultInstance.icon, this); break;
				case 3: os.writeBaseClasses(o, this); break;
				default: if (fieldno < 0 || fieldno > 3) {
					os.error("Writer for BAPI_TextLine: illegal field number:" + fieldno);
					return false;
				}
				}
			}
			return true;
		}
		/**
		 * Strings match when they are the same reference or are both non-null and equal. For
		 * example, a val of "" matches the default "", while a lab of "x" against the default null
		 * returns false. If there is exactly one base-class streamer, it decides the result.
		 */
		public boolean isDefault(Base o0)
		{
			BAPI_TextLine o = (BAPI_TextLine) o0;
			if (!(o.lab == defaultInstance.lab || (o.lab != null &&
			      (defaultInstance.lab != null && o.lab.equals(defaultInstance.lab)))))
				return false;
			if (!(o.val == defaultInstance.val || (o.val != null &&
			      (defaultInstance.val != null && o.val.equals(defaultInstance.val)))))
				return false;
			if (!(o.icon == defaultInstance.icon || (o.icon != null &&
			      (defaultInstance.icon != null && o.icon.equals(defaultInstance.icon)))))
				return false;
			if (baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(o0);
			return true;
		}
		/**
		 * None of this class's own fields are checked here; only a single base-class streamer is
		 * consulted.
		 */
		public void findNonApib(OutStream os, Base o0)
		{
			BAPI_TextLine o = (BAPI_TextLine) o0;
			if (baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(os, o0);
		}
	}
}
