/*
 * Holds the optional attributes for reference members and streams them through the nested __SS
 * streamer, which registers itself under "MemberAttrs" when the static streamer field is created.
 * Fields are addressed by number 0 to 6 in declaration order, and number 7 stands for the base
 * classes; the parallel name, type, flag and subtype arrays, the read and write switches and
 * isDefault must all keep that order. setup lazily builds a default instance that write and
 * isDefault compare against, and the constructor calls it first so that instance exists.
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
 * <p>The (optional) extra attributes used when nodes or components have
        MemberRef types that allow other types. The user must supply the
        values they wish to appear in the selection menu.
 */
public class MemberAttrs implements Base, Serializable
{
	/**
	 * if true, add the dotted &quot;=&gt;&quot; editing node
	 */
	public boolean allowMembersWithType;
	
	/**
	 * the label to be used in the editor on the &quot;=&gt;&quot; node.
	 */
	public String memberTypeLabel;
	
	/**
	 * the values to appear on the menu when changing the type of the referenced object
	 */
	public AString[] memberTypeValues;
	
	/**
	 * the value to replace the &quot;=&gt;&quot; icon on the dotted stubs
	 */
	public String overrideHasName;
	
	/**
	 * the string giving the ctor args or other text for everything needed after the type name
	 */
	public String allowArgs;
	
	/**
	 * Set to false by setDefaults.
	 */
	public boolean allowEditableType;
	
	/**
	 * Set to true by setDefaults, the only field defaulting to true.
	 */
	public boolean allowEditableValue;
	
	////////// SUPPORT CODE FOLLOWS //////////

	public StreamerSupport getStreamer()
	{
		return streamer;
	}

	public int hashCode()
	{
		// setup makes sure the streamer's default instance and streamed type exist before Util
		// hashes the fields.
		streamer.setup();
		return Util.hashCode(this);
	}

	public boolean equals(Object x)
	{
		// Anything that is not a Base is unequal; otherwise the field comparison is left to Util.
		if (!(x instanceof Base))
			return false;
		return Util.equals(this, (Base)x);
	}

	public MemberAttrs()
	{
		streamer.setup();
		getStreamer();
		// While StreamerSupport is not initialized the fields keep their Java defaults (false and
		// null); init later applies setDefaults to the default instance.
		if (!StreamerSupport.initialized)
			return;
		setDefaults();
	}

	// Default field values
	void setDefaults()
	{
		// Only the three booleans get defaults; the strings and memberTypeValues stay null.
		allowMembersWithType = false;
		allowEditableType = false;
		allowEditableValue = true;
	}

	////////// NESTED CLASSES //////////

	public static final __SS streamer = new __SS();

	static class __SS extends StreamerSupport
	{
		MemberAttrs defaultInstance = null;

		public Base getDefaultInstance()
		{
			return defaultInstance;
		}

		/**
		 * A name's position here is the field number used by readField, write and nextField; every
		 * parallel array below must keep the same order.
		 */
		private String[] fieldNames = { ":allowMembersWithType",
						":memberTypeLabel",
						":memberTypeValues",
						":overrideHasName",
						":allowArgs",
						":allowEditableType",
						":allowEditableValue" };

		private String[] displayNames = { ":allowMembersWithType",
						":memberTypeLabel",
						":memberTypeValues",
						":overrideHasName",
						":allowArgs",
						":allowEditableType",
						":allowEditableValue" };

		private boolean[] transientFlags = { false,
						false,
						false,
						false,
						false,
						false,
						false };

		private boolean[] staticFlags = { false,
						false,
						false,
						false,
						false,
						false,
						false };

		private boolean[] hiddenFlags = { false,
						false,
						false,
						false,
						false,
						false,
						false };

		private int[] fieldTypes = { 5,
						8,
						10,
						8,
						8,
						5,
						5 };

		private EnumInfo[] enumInfos = { null,
						null,
						null,
						null,
						null,
						null,
						null };

		private String[] fieldComments = { null,
						null,
						null,
						null,
						null,
						null,
						null };

		private StreamerSupport[][] allowed = { null,
						null,
						null,
						null,
						null,
						null,
						null };

		/**
		 * Only memberTypeValues (field 2) has an element type, AString, matching the reader used
		 * for that field.
		 */
		private String[] subtypes = { null,
						null,
						"AString",
						null,
						null,
						null,
						null };

		public __SS()
		{
			__type = "MemberAttrs";

			__icon = null;
			__comment = "Extra Attributes for References";

			__field_names = fieldNames;
			__display_names = displayNames;

			__field_types = fieldTypes;

			__field_static = staticFlags;
			__field_hidden = hiddenFlags;
			__field_transient = transientFlags;

			__field_subtypes = subtypes;
			__field_comments = fieldComments;

			__enuminfos = enumInfos;

			__allowed = allowed;

			// Registration under the type name happens when the static streamer field is
			// initialized, before any MemberAttrs exists.
			register(__type, this);
		}

		private boolean setupDone = false;
		protected void setup()
		{
			if (setupDone)
				return;
			// The flag is set before newInstance, so a setup call made again while the default
			// instance is built returns at once instead of recursing.
			setupDone = true;

			defaultInstance = (MemberAttrs)newInstance();
			setStreamedType(defaultInstance.getClass());
			// The base-class streamers found here let isDefault and findNonApib defer to a single
			// base class.
			baseclasses = findBaseStreamer(defaultInstance.getClass());
		}

		protected void init()
		{
			setup();
			// Reapplies defaults to the default instance, which the constructor leaves at Java
			// defaults if built before StreamerSupport was initialized.
			defaultInstance.setDefaults();
		}

		public boolean isDummy()
		{
			return false;
		}

		public Base new_instance()
		{
			return new MemberAttrs();
		}

		public Base[] new_array(int n)
		{
			return new MemberAttrs[n];
		}

		public boolean read(InStream in, Base obj)
		{
			int lastnr = -1;
			// Fields are read in the order the stream supplies them, starting from -1; the first
			// failing field ends the read with false.
			while ((lastnr = in.nextField(lastnr, this)) >= 0) {
				if (!readField(in, obj, lastnr))
					return false;
			}
			return true;
		}

		public boolean readField(InStream in, Base obj, int fieldnr)
		{
			// Numbers above 7 belong to the base class: with 7 own fields, number 9 is passed on
			// as base field 9 - 7 - 1 = 1; number 7 itself is handled by case 7.
			if (fieldnr > __field_names.length) {
				return getBaseClassStreamer().readField(in, obj, fieldnr - __field_names.length - 1);
			}

			MemberAttrs obj_typed = (MemberAttrs)obj;

			switch (fieldnr) {
			case 0: // :allowMembersWithType
				{
				obj_typed.allowMembersWithType = in.getBool();
				}
				break;
			case 1: // :memberTypeLabel
				{
				obj_typed.memberTypeLabel = in.getString(false);
				}
				break;
			case 2: // :memberTypeValues
				{
				// Reads an AString aggregate with no allowed-type list and casts the result to the
				// array type.
				Object val = in.getAggregate(AString.streamer, __allowed[2]);

				obj_typed.memberTypeValues = (AString[])val;

				}
				break;
			case 3: // :overrideHasName
				{
				obj_typed.overrideHasName = in.getString(false);
				}
				break;
			case 4: // :allowArgs
				{
				obj_typed.allowArgs = in.getString(false);
				}
				break;
			case 5: // :allowEditableType
				{
				obj_typed.allowEditableType = in.getBool();
				}
				break;
			case 6: // :allowEditableValue
				{
				obj_typed.allowEditableValue = in.getBool();
				}
				break;
			case 7: // fieldname of superclass unknown
				{
				in.readBaseClasses(obj, this, 0);
				}
				break;
			default:
				{
					// Only negative numbers reach this case, since 0 to 7 have cases and larger
					// ones were delegated above; they are reported and fail the read.
					if (fieldnr >= 0 && fieldnr <= 7)
						break;
					in.error("Reader for MemberAttrs: illegal field number:" + fieldnr);
					return false;
				}
			}
			return true;
		}

		public boolean write(OutStream out, Base obj)
		{
			MemberAttrs obj_typed = (MemberAttrs)obj;
			int lastnr = -1;
			// Field numbers come from the stream; each value is passed together with the default
			// instance's value for the same field.
			while ((lastnr = out.nextField(lastnr, this)) >= 0) {
			switch (lastnr) {
			case 0: // :allowMembersWithType
				{
				out.putBool(obj_typed.allowMembersWithType, lastnr, defaultInstance.allowMembersWithType, this);
				}
				break;
			case 1: // :memberTypeLabel
				{
				out.putString(obj_typed.memberTypeLabel, lastnr, defaultInstance.memberTypeLabel, this);
				}
				break;
			case 2: // :memberTypeValues
				{
				out.putAggregate(obj_typed.memberTypeValues, lastnr, defaultInstance.memberTypeValues, this);
				}
				break;
			case 3: // :overrideHasName
				{
				out.putString(obj_typed.overrideHasName, lastnr, defaultInstance.overrideHasName, this);
				}
				break;
			case 4: // :allowArgs
				{
				out.putString(obj_typed.allowArgs, lastnr, defaultInstance.allowArgs, this);
				}
				break;
			case 5: // :allowEditableType
				{
				out.putBool(obj_typed.allowEditableType, lastnr, defaultInstance.allowEditableType, this);
				}
				break;
			case 6: // :allowEditableValue
				{
				out.putBool(obj_typed.allowEditableValue, lastnr, defaultInstance.allowEditableValue, this);
				}
				break;
			case 7: // fieldname of superclass unknown
				{
				out.writeBaseClasses(obj, this);
				}
				break;
			default:
				{
					// Numbers outside 0 to 7 are reported and end the write with false.
					if (lastnr < 0 || lastnr > 7) {
						out.error("Writer for MemberAttrs: illegal field number:" + lastnr);
						return false;
					}
				}
			}
			}
			return true;
		}

		public boolean isDefault(Base obj)
		{
			MemberAttrs obj_typed = (MemberAttrs)obj;
			if (obj_typed.allowMembersWithType != defaultInstance.allowMembersWithType)
				return false;
			// A string counts as default when it is the same reference or equal; null on only one
			// side is a difference.
			if ((obj_typed.memberTypeLabel != defaultInstance.memberTypeLabel)) {
				if ((obj_typed.memberTypeLabel == null))
					return false;
				if ((defaultInstance.memberTypeLabel == null))
					return false;
				if (!obj_typed.memberTypeLabel.equals(defaultInstance.memberTypeLabel))
					return false;
			}
			// An array counts as default only when it is the default's own array or both arrays
			// are non-null and empty; e.g. an empty array against a null default is not default.
			if ((obj_typed.memberTypeValues != defaultInstance.memberTypeValues)) {
				if ((obj_typed.memberTypeValues == null))
					return false;
				if ((defaultInstance.memberTypeValues == null))
					return false;
				if (obj_typed.memberTypeValues.length != 0)
					return false;
				if (defaultInstance.memberTypeValues.length != 0)
					return false;
			}
			if ((obj_typed.overrideHasName != defaultInstance.overrideHasName)) {
				if ((obj_typed.overrideHasName == null))
					return false;
				if ((defaultInstance.overrideHasName == null))
					return false;
				if (!obj_typed.overrideHasName.equals(defaultInstance.overrideHasName))
					return false;
			}
			if ((obj_typed.allowArgs != defaultInstance.allowArgs)) {
				if ((obj_typed.allowArgs == null))
					return false;
				if ((defaultInstance.allowArgs == null))
					return false;
				if (!obj_typed.allowArgs.equals(defaultInstance.allowArgs))
					return false;
			}
			if (obj_typed.allowEditableType != defaultInstance.allowEditableType)
				return false;
			if (obj_typed.allowEditableValue != defaultInstance.allowEditableValue)
				return false;
			// With exactly one base-class streamer its verdict decides; otherwise matching own
			// fields are enough.
			if (baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(obj);
			return true;
		}

		public void findNonApib(OutStream out, Base objp)
		{
			MemberAttrs obj = (MemberAttrs)objp;
			// memberTypeValues is the only aggregate field checked; a single base class is then
			// checked too.
			checkNonApibAgg(out, obj.memberTypeValues);
			if (baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(out, objp);
		}

	}
}
