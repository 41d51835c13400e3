/*
 * Wraps an array of BAPI_TypeInfo records and pairs it with a nested StreamerSupport subclass that
 * reads and writes that array as a single aggregate field. The static streamer registers itself as
 * "BAPI_TypeInfoMap" at class load. Reading builds the elements with BAPI_TypeInfo's own streamer,
 * while writing passes the array and the default instance's array to putAggregate. Field 0 is the
 * array, field 1 is the base-class block, and higher numbers go to the base-class streamer.
 */
package aos.jack.dicts;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;

import java.io.Serializable;

public class BAPI_TypeInfoMap implements Base, Serializable
{
	public static final __SS streamer = new __SS();
	public StreamerSupport getStreamer() { return streamer; }
	public BAPI_TypeInfoMap()
	{
		streamer.setup();
		getStreamer();
		if (!StreamerSupport.initialized) return;
		this.initFields();
	}
	/**
	 * Empty, so map starts null in new objects and in the default instance alike.
	 */
	void initFields()
	{
	}
	/**
	 * Returns a fixed label and does not list the entries.
	 */
	public String toString()
	{
		String o = "";
		o += "TypeInfo Table";
		return o;
	}
	static class __SS extends StreamerSupport
	{
		String[] fieldNames = { ":map", };
		String[] displayNames = { ":map", };
		boolean[] fieldTransient = new boolean[1];
		boolean[] fieldStatic = new boolean[1];
		boolean[] fieldHidden = new boolean[1];
		int[] fieldTypes = new int[] { 10, };
		EnumInfo[] enumInfos = new EnumInfo[] { null, };
		String[] fieldComments = new String[] { null};
		StreamerSupport[][] allowed = new StreamerSupport[][] { null, };
		/**
		 * The subtype names the element type of map, the only field.
		 */
		String[] fieldSubtypes = new String[] { "BAPI_TypeInfo", };
		public Base getDefaultInstance() { return defaultInstance; }
		public __SS()
		{
			__type = "BAPI_TypeInfoMap";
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
		BAPI_TypeInfoMap defaultInstance;
		private boolean setupDone = false;
		protected void setup()
		{
			if (setupDone) return;
			setupDone = true;
			defaultInstance = (BAPI_TypeInfoMap) newInstance();
			setStreamedType(defaultInstance.getClass());
			baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
		}
		protected void init()
		{
			setup();
			defaultInstance.initFields();
		}
		public boolean isDummy() { return false; }
		public Base new_instance() { return new BAPI_TypeInfoMap(); }
		public Base[] new_array(int n) { return new BAPI_TypeInfoMap[n]; }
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
		 * With one field name, numbers above 1 are handed on after subtracting 2, so field 3
		 * becomes base field 1. Field 1 is the base-class block, and only negative numbers reach
		 * the error branch.
		 */
		public boolean readField(InStream ins, Base base, int fieldno)
		{
			if (fieldno > __field_names.length)
				return getBaseClassStreamer().readField(ins, base, fieldno - __field_names.length - 1);
			BAPI_TypeInfoMap o = (BAPI_TypeInfoMap) base;
			switch (fieldno) {
			// The elements are decoded with BAPI_TypeInfo's static streamer, and the result is
			// cast to a BAPI_TypeInfo array.
			case 0: o.map = (BAPI_TypeInfo[]) ins.getAggregate(BAPI_TypeInfo.streamer, __allowed[0]); break;
			case 1: ins.readBaseClasses(base, this, 0); break;
			default: if (fieldno < 0 || fieldno > 1) {
				ins.error("Reader for BAPI_TypeInfoMap: illegal field number:" + fieldno);
				return false;
			}
			}
			return true;
		}
		public boolean write(OutStream os, Base o) { BAPI_TypeInfoMap op = (BAPI_TypeInfoMap) o;
			int fieldno = -1;
			while (true) {
				if ((fieldno = os.nextField(fieldno, this)) < 0) break;
				switch (fieldno) {
				// Passes the default instance's array, which is null, beside the object's own
				// array.
				case 0: os.putAggregate(op.map, fieldno, defaultInstance.map, this); break;
				case 1: os.writeBaseClasses(o, this); break;
				default: if (fieldno < 0 || fieldno > 1) {
					os.error("Writer for BAPI_TypeInfoMap: illegal field number:" + fieldno);
					return false;
				}
				}
			}
			return true;
		}
		/**
		 * The array counts as default only when it is the same reference as the default's, or when
		 * both are non-null and empty. Contents are never compared, so a two-element array against
		 * the default null returns false. A single base-class streamer then decides the rest.
		 */
		public boolean isDefault(Base o0)
		{
			BAPI_TypeInfoMap o = (BAPI_TypeInfoMap) o0;
			if (!(o.map == defaultInstance.map || (o.map != null &&
			      (defaultInstance.map != null && o.map.length == 0 && defaultInstance.map.length == 0))))
				return false;
			if (baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(o0);
			return true;
		}
		/**
		 * Runs checkNonApibAgg over the array, then consults a single base-class streamer.
		 */
		public void findNonApib(OutStream os, Base o0)
		{
			BAPI_TypeInfoMap o = (BAPI_TypeInfoMap) o0;
			checkNonApibAgg(os, o.map);
			if (baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(os, o0);
		}
	}
	/**
	 * Read and written as one aggregate. It may be null, which is also its default value.
	 */
	public BAPI_TypeInfo map[];
}
