package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * A definition of a normal class specifying all the fields, comments and other
 * information about the class.
 **/
public class ClassDef implements Base, Serializable {
	/** The name of the class */
	public String name;

	/** The class name to generate */
	public String className;

	/** A comment describing the class */
	public String comment;

	/** The base type of the class */
	public String basetype;

	/** The class type to create on reading an instance */
	public String target;

	/** A format string to implement toString method */
	public String tostring;

	/** Generate code to do deep equality comparison */
	public boolean useDeepEquals;

	/** Java code to be inserted into the Java constructor */
	public String javaConstrCode;

	/** The icon to display when showing this class */
	public String icon;

	/** The collection of fields that make up the class */
	public FieldDef[] fields;

	/** A collection of directives to modify the output class */
	public Directive[] directives;

	/** A collection specifying interface it implements(JAVA only) */
	public APIString[] impls;

	/** A collection extra apib classes it extends */
	public APIString[] api_extends;

	/** A collection extra non apib classes it extends */
	public APIString[] other_extends;

	public StreamerSupport getStreamer() {
		return streamer;
	}

	public static final __SS streamer = new __SS();

	public int hashCode() {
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
		s += " ";
		s += streamer.stringify_value(name, this, ":name");
		s += "";
		return s;
	}

	public ClassDef() {
		streamer.setup();
		if (StreamerSupport.initialized)
			__init__ClassDef();
	}

	void __init__ClassDef() {
		name = "";
		useDeepEquals = true;
	}

	static class __SS extends StreamerSupport {
		ClassDef __def;

		public Base getDefaultInstance() {
			return __def;
		}

		private String[] fieldNames = { ":name", ":className", ":comment",
				":extends", ":target", ":tostring", ":useDeepEquals",
				":javaConstrCode", ":icon", ":fields", ":directives",
				":implements", ":api_extends", ":other_extends" };
		private String[] displayNames = { ":name", ":className", ":comment",
				":extends", ":target", ":tostring", ":useDeepEquals",
				":javaConstrCode", ":icon", ":fields", ":directives",
				":implements", ":api_extends", ":other_extends" };
		private boolean[] fieldTransient = { false, false, false, false, false,
				false, false, false, false, false, false, false, false, false };
		private boolean[] fieldStatic = { false, false, false, false, false,
				false, false, false, false, false, false, false, false, false };
		private boolean[] fieldHidden = { false, false, false, false, false,
				false, false, false, false, false, false, false, false, false };
		/**
		 * One type code per field, in fieldNames order. The codes are the same ones APIString uses
		 * for its string field.
		 */
		private int[] fieldTypes = { 8, 8, 11, 8, 8, 8, 5, 11, 8, 10, 10, 10, 10,
				10 };
		private EnumInfo[] enumInfos = { null, null, null, null, null, null,
				null, null, null, null, null, null, null, null };
		private String[] fieldComments = { "The name of the class",
				"The class name to generate",
				"A comment describing the class", "The base type of the class",
				"The class type to create on reading an instance",
				"A format string to implement toString method",
				"Generate code to do deep equality comparison",
				"Java code to be inserted into the Java constructor",
				"The icon to display when showing this class",
				"The collection of fields that make up the class",
				"A collection of directives to modify the output class",
				"A collection specifying interface it implements(JAVA only) ",
				"A collection extra apib classes it extends",
				"A collection extra non apib classes it extends" };
		private static StreamerSupport[] fieldDefStreamers = { FieldDef.streamer };
		/**
		 * Only :fields (index 9) restricts its element types, to FieldDef. The other aggregates
		 * accept any subtype.
		 */
		private StreamerSupport[][] allowed = { null, null, null, null, null,
				null, null, null, null, fieldDefStreamers, null, null, null,
				null };
		/**
		 * Element type names for aggregate fields 9 to 13, which must line up with the
		 * getAggregate calls in readField.
		 */
		private String[] fieldSubtypes = { null, null, null, null, null, null,
				null, null, null, "FieldDef", "Directive", "APIString",
				"APIString", "APIString" };

		public __SS() {
			__type = "Class";
			__icon = null;
			__comment = "An APIB class";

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
			setupDone = true;
			// The slot is refilled here, because FieldDef.streamer may still have been null when
			// this class's statics first ran.
			fieldDefStreamers[0] = FieldDef.streamer;
			__def = (ClassDef) newInstance();
			setStreamedType(__def.getClass());
			baseclasses = findBaseStreamer(__def.getClass());
		}

		protected void init() {
			setup();
			__def.__init__ClassDef();
		}

		public boolean isDummy() {
			return false;
		}

		public Base new_instance() {
			return new ClassDef();
		}

		public Base[] new_array(int n) {
			return new ClassDef[n];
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
			// Any number above 14 is passed on to the base class, shifted down by 15.
			if (field > __field_names.length) {
				return getBaseClassStreamer().readField(stream, dobj,
						field - __field_names.length - 1);
			}

			ClassDef obj = (ClassDef) dobj;
			switch (field) {
			// :name {string}
			// The name of the class
			case 0:
				obj.name = stream.getString(false);
				break;

			// :className {string}
			// The class name to generate
			case 1:
				obj.className = stream.getString(false);
				break;

			// :comment {#Source}
			// A comment describing the class
			case 2:
				// Comment and javaConstrCode are read with true, unlike the other strings. They
				// match the #Source fields.
				obj.comment = stream.getString(true);
				break;

			// :extends {string}
			// The base type of the class
			case 3:
				obj.basetype = stream.getString(false);
				break;

			// :target {string}
			// The class type to create on reading an instance
			case 4:
				obj.target = stream.getString(false);
				break;

			// :tostring {string}
			// A format string to implement toString method
			case 5:
				obj.tostring = stream.getString(false);
				break;

			// :useDeepEquals {bool}
			// Generate code to do deep equality comparison
			case 6:
				obj.useDeepEquals = stream.getBool();
				break;

			// :javaConstrCode {#Source}
			// Java code to be inserted into the Java constructor
			case 7:
				obj.javaConstrCode = stream.getString(true);
				break;

			// :icon {string}
			// The icon to display when showing this class
			case 8:
				obj.icon = stream.getString(false);
				break;

			// :fields {[FieldDef]}
			// The collection of fields that make up the class
			case 9:
				obj.fields = (FieldDef[]) stream.getAggregate(FieldDef.streamer,
						__allowed[9]);
				break;

			// :directives {[Directive]}
			// A collection of directives to modify the output class
			case 10:
				obj.directives = (Directive[]) stream.getAggregate(
						Directive.streamer, __allowed[10]);
				break;

			// :implements {[APIString]}
			// A collection specifying interface it implements(JAVA only)
			case 11:
				obj.impls = (APIString[]) stream.getAggregate(
						APIString.streamer, __allowed[11]);
				break;

			// :api_extends {[APIString]}
			// A collection extra apib classes it extends
			case 12:
				obj.api_extends = (APIString[]) stream.getAggregate(
						APIString.streamer, __allowed[12]);
				break;

			// :other_extends {[APIString]}
			// A collection extra non apib classes it extends
			case 13:
				obj.other_extends = (APIString[]) stream.getAggregate(
						APIString.streamer, __allowed[13]);
				break;

			// Handle the base class(es)
			case 14:
				stream.readBaseClasses(dobj, this, 0);
				break;
			default:
				// Only numbers outside 0..14 are rejected here.
				if (field < 0 || field > 14) {
					stream.error("Reader for ClassDef: illegal field number:"
							+ field);
					return false;
				}
			}

			return true;
		}

		public boolean write(OutStream stream, Base iobj) {
			ClassDef obj = (ClassDef) iobj;
			int field = -1;
			// The stream picks which field numbers to visit. Each case passes the default value
			// for comparison.
			while ((field = stream.nextField(field, this)) >= 0) {
				switch (field) {
				// :name {string}
				// The name of the class
				case 0:
					stream.putString(obj.name, field, __def.name, this);
					break;

				// :className {string}
				// The class name to generate
				case 1:
					stream.putString(obj.className, field, __def.className,
							this);
					break;

				// :comment {#Source}
				// A comment describing the class
				case 2:
					stream.putString(obj.comment, field, __def.comment, this);
					break;

				// :extends {string}
				// The base type of the class
				case 3:
					stream
							.putString(obj.basetype, field, __def.basetype,
									this);
					break;

				// :target {string}
				// The class type to create on reading an instance
				case 4:
					stream.putString(obj.target, field, __def.target, this);
					break;

				// :tostring {string}
				// A format string to implement toString method
				case 5:
					stream
							.putString(obj.tostring, field, __def.tostring,
									this);
					break;

				// :useDeepEquals {bool}
				// Generate code to do deep equality comparison
				case 6:
					stream.putBool(obj.useDeepEquals, field,
							__def.useDeepEquals, this);
					break;

				// :javaConstrCode {#Source}
				// Java code to be inserted into the Java constructor
				case 7:
					stream.putString(obj.javaConstrCode, field,
							__def.javaConstrCode, this);
					break;

				// :icon {string}
				// The icon to display when showing this class
				case 8:
					stream.putString(obj.icon, field, __def.icon, this);
					break;

				// :fields {[FieldDef]}
				// The collection of fields that make up the class
				case 9:
					stream.putAggregate(obj.fields, field, __def.fields, this);
					break;

				// :directives {[Directive]}
				// A collection of directives to modify the output class
				case 10:
					stream.putAggregate(obj.directives, field,
							__def.directives, this);
					break;

				// :implements {[APIString]}
				// A collection specifying interface it implements(JAVA only)
				case 11:
					stream.putAggregate(obj.impls, field, __def.impls, this);
					break;

				// :api_extends {[APIString]}
				// A collection extra apib classes it extends
				case 12:
					stream.putAggregate(obj.api_extends, field,
							__def.api_extends, this);
					break;

				// :other_extends {[APIString]}
				// A collection extra non apib classes it extends
				case 13:
					stream.putAggregate(obj.other_extends, field,
							__def.other_extends, this);
					break;

				// Handle the base class(es)
				case 14:
					stream.writeBaseClasses(iobj, this);
					break;
				default:
					if (field < 0 || field > 14) {
						stream
								.error("Writer for ClassDef: illegal field number:"
										+ field);
						return false;
					}
				}
			}
			return true;
		}

		public boolean isDefault(Base iobj) {
			ClassDef obj = (ClassDef) iobj;
			if (obj.name != __def.name) { // String specific
				if (obj.name == null)
					return false;
				else if (__def.name == null)
					return false;
				else if (!obj.name.equals(__def.name))
					return false;
			}
			if (obj.className != __def.className) { // String specific
				if (obj.className == null)
					return false;
				else if (__def.className == null)
					return false;
				else if (!obj.className.equals(__def.className))
					return false;
			}
			if (obj.comment != __def.comment) { // String specific
				if (obj.comment == null)
					return false;
				else if (__def.comment == null)
					return false;
				else if (!obj.comment.equals(__def.comment))
					return false;
			}
			if (obj.basetype != __def.basetype) { // String specific
				if (obj.basetype == null)
					return false;
				else if (__def.basetype == null)
					return false;
				else if (!obj.basetype.equals(__def.basetype))
					return false;
			}
			if (obj.target != __def.target) { // String specific
				if (obj.target == null)
					return false;
				else if (__def.target == null)
					return false;
				else if (!obj.target.equals(__def.target))
					return false;
			}
			if (obj.tostring != __def.tostring) { // String specific
				if (obj.tostring == null)
					return false;
				else if (__def.tostring == null)
					return false;
				else if (!obj.tostring.equals(__def.tostring))
					return false;
			}
			if (obj.useDeepEquals != __def.useDeepEquals) {
				return false;
			}
			if (obj.javaConstrCode != __def.javaConstrCode) { // String specific
				if (obj.javaConstrCode == null)
					return false;
				else if (__def.javaConstrCode == null)
					return false;
				else if (!obj.javaConstrCode.equals(__def.javaConstrCode))
					return false;
			}
			if (obj.icon != __def.icon) { // String specific
				if (obj.icon == null)
					return false;
				else if (__def.icon == null)
					return false;
				else if (!obj.icon.equals(__def.icon))
					return false;
			}
			// Arrays count as default when they are the same reference, or both non-null and
			// empty. Non-empty arrays never count as default, even when their contents are equal.
			if (obj.fields != __def.fields) { // Default vec ptr
				if (obj.fields == null)
					return false;
				else if (__def.fields == null)
					return false;
				if (obj.fields.length != 0) {
					return false;
				} else if (__def.fields.length != 0) {
					return false;
				}
			}
			if (obj.directives != __def.directives) { // Default vec ptr
				if (obj.directives == null)
					return false;
				else if (__def.directives == null)
					return false;
				if (obj.directives.length != 0) {
					return false;
				} else if (__def.directives.length != 0) {
					return false;
				}
			}
			if (obj.impls != __def.impls) { // Default vec ptr
				if (obj.impls == null)
					return false;
				else if (__def.impls == null)
					return false;
				if (obj.impls.length != 0) {
					return false;
				} else if (__def.impls.length != 0) {
					return false;
				}
			}
			if (obj.api_extends != __def.api_extends) { // Default vec ptr
				if (obj.api_extends == null)
					return false;
				else if (__def.api_extends == null)
					return false;
				if (obj.api_extends.length != 0) {
					return false;
				} else if (__def.api_extends.length != 0) {
					return false;
				}
			}
			if (obj.other_extends != __def.other_extends) { // Default vec ptr
				if (obj.other_extends == null)
					return false;
				else if (__def.other_extends == null)
					return false;
				if (obj.other_extends.length != 0) {
					return false;
				} else if (__def.other_extends.length != 0) {
					return false;
				}
			}
			if (this.baseclasses != null && this.baseclasses.length == 1) {
				return this.baseclasses[0].isDefault(iobj);
			}
			return true;
		}

		/**
		 * Scans each aggregate field, then delegates to a single base streamer if there is one.
		 */
		public void findNonApib(OutStream stream, Base iobj) {
			ClassDef obj = (ClassDef) iobj;
			checkNonApibAgg(stream, obj.fields);
			checkNonApibAgg(stream, obj.directives);
			checkNonApibAgg(stream, obj.impls);
			checkNonApibAgg(stream, obj.api_extends);
			checkNonApibAgg(stream, obj.other_extends);

			// Set up classes to be traversed and recurse
			if (this.baseclasses != null && this.baseclasses.length == 1) {
				this.baseclasses[0].findNonApib(stream, iobj);
			}
		}
	}
}
