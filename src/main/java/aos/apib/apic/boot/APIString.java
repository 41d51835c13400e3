/*
 * Wraps a single string as a streamable object whose nested streamer describes its one field,
 * `:val`, through parallel metadata arrays and registers itself under the type name "APIString"
 * when the class loads. The constructor calls `setup` on that streamer, which builds one default
 * instance used for default checks and write comparisons. Reading and writing step through field
 * numbers from the stream: index 0 is `val`, index 1 stands for the base classes, and higher
 * indices are forwarded to the base-class streamer.
 */
package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class APIString implements Base, Serializable {
	public APIString(String vl) {
		this();
		val = vl;
	}

	public String val;

	public StreamerSupport getStreamer() {
		return streamer;
	}

	public static final __SS streamer = new __SS();

	public int hashCode() {
		// Setup runs before hashing so the streamer's default instance and base-class links exist
		// first.
		streamer.setup();
		return Util.hashCode(this);
	}

	public boolean equals(Object o) {
		if (!(o instanceof Base))
			return false;
		return Util.equals(this, (Base) o);
	}

	public String toString() {
		String s = "";
		s += getStreamer().__type;
		s += " \"";
		s += streamer.stringify_value(val, this, ":val");
		s += "\"";
		return s;
	}

	public APIString() {
		streamer.setup();
		// Until `StreamerSupport.initialized` is true the init hook is skipped, so `val` stays
		// null.
		if (StreamerSupport.initialized)
			__init__APIString();
	}

	void __init__APIString() {
	}

	static class __SS extends StreamerSupport {
		APIString __def;

		public Base getDefaultInstance() {
			return __def;
		}

		private String[] fieldNames = { ":val" };
		private String[] displayNames = { ":val" };
		private boolean[] fieldTransient = { false };
		private boolean[] fieldStatic = { false };
		private boolean[] fieldHidden = { false };
		private int[] fieldTypes = { 8 };
		private EnumInfo[] enumInfos = { null };
		private String[] fieldComments = { null };
		private StreamerSupport[][] allowed = { null };
		private String[] fieldSubtypes = { null };

		public __SS() {
			__type = "APIString";
			__icon = null;
			__comment = "A class for containing a string";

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

		private boolean setupDone = false;

		protected void setup() {
			if (setupDone)
				return;
			// The flag is set before `newInstance` so that a constructor run from it returns early
			// from `setup` instead of recursing.
			setupDone = true;
			__def = (APIString) newInstance();
			setStreamedType(__def.getClass());
			baseclasses = findBaseStreamer(__def.getClass());
		}

		protected void init() {
			setup();
			__def.__init__APIString();
		}

		public boolean isDummy() {
			return false;
		}

		public Base new_instance() {
			return new APIString();
		}

		public Base[] new_array(int n) {
			return new APIString[n];
		}

		public boolean read(InStream stream, Base iobj) {
			int field = -1;
			while ((field = stream.nextField(field, this)) >= 0) {
				if (!readField(stream, iobj, field))
					return false;
			}
			return true;
		}

		public boolean readField(InStream stream, Base dobj, int field) {
			// With one own field, index 1 is the base-class marker handled below; a larger index
			// is shifted, so 3 becomes 3-1-1=1 for the base streamer.
			if (field > __field_names.length) {
				return getBaseClassStreamer().readField(stream, dobj,
						field - __field_names.length - 1);
			}

			APIString obj = (APIString) dobj;
			switch (field) {
			// :val {string}
			// The string value
			case 0:
				obj.val = stream.getString(false);
				break;

			// Handle the base class(es)
			case 1:
				stream.readBaseClasses(dobj, this, 0);
				break;
			default:
				// Only negative indices reach this check, since indices above 1 were forwarded
				// earlier.
				if (field < 0 || field > 1) {
					stream
							.error("Reader for APIString: illegal field number:"
									+ field);
					return false;
				}
			}

			return true;
		}

		public boolean write(OutStream stream, Base iobj) {
			APIString obj = (APIString) iobj;
			int field = -1;
			while ((field = stream.nextField(field, this)) >= 0) {
				switch (field) {
				// :val {string}
				// The string value
				case 0:
					// The default instance's value is passed along so the stream can compare
					// against it.
					stream.putString(obj.val, field, __def.val, this);
					break;

				// Handle the base class(es)
				case 1:
					stream.writeBaseClasses(iobj, this);
					break;
				default:
					if (field < 0 || field > 1) {
						stream
								.error("Writer for APIString: illegal field number:"
										+ field);
						return false;
					}
				}
			}
			return true;
		}

		public boolean isDefault(Base iobj) {
			APIString obj = (APIString) iobj;
			// Identical references, including both null, count as matching; otherwise a null on
			// either side or unequal text makes the object non-default.
			if (obj.val != __def.val) { // String specific
				if (obj.val == null)
					return false;
				else if (__def.val == null)
					return false;
				else if (!obj.val.equals(__def.val))
					return false;
			}
			// With exactly one base-class streamer, that streamer's check on the same object
			// decides the result.
			if (this.baseclasses != null && this.baseclasses.length == 1) {
				return this.baseclasses[0].isDefault(iobj);
			}
			return true;
		}

		public void findNonApib(OutStream stream, Base iobj) {
			APIString obj = (APIString) iobj;

			// Set up classes to be traversed and recurse
			if (this.baseclasses != null && this.baseclasses.length == 1) {
				// There are no aggregate fields to scan here, so only the single base class is
				// traversed.
				this.baseclasses[0].findNonApib(stream, iobj);
			}
		}
	}
}
