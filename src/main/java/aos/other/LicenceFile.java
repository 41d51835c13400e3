/*
 * A streamable record holding a licensee, password, serial number, two longs and an array of
 * Licence entries, tied to the apib streaming framework through a nested Streamer. The single
 * static Streamer registers the type name when it is built and lazily creates a default instance
 * on setup. That default instance is the baseline passed to each put in write and compared in
 * isDefault. Reading and writing walk field numbers handed out by the stream, with 0 to 5 mapping
 * to the declared fields and 6 to base-class data.
 */
package aos.other;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

public class LicenceFile implements Base, Serializable {
	public static final Streamer s_inst = new Streamer();
	public StreamerSupport getStreamer() { return s_inst; }
	public String licencee;
	public String password;
	public String serialNo;
	public long primary;
	public long secondary;
	public Licence[] licences;
	
	/**
	 * Each construction triggers setup, which does nothing after its first run.
	 */
	public LicenceFile() {
		s_inst.setup();
		// initialize runs only once the streamer reports itself initialized; before that the
		// fields keep their Java defaults.
		if (!getStreamer().initialized)
			return;
		initialize();
	}
	
	void initialize() { 
	}

	/**
	 * Makes sure the streamer setup has run before delegating to Util.hashCode.
	 */
	public int hashCode() {
		s_inst.setup();
		return Util.hashCode(this);
	}
	/**
	 * Any Base, not only a LicenceFile, is handed on to Util.equals.
	 */
	public boolean equals(Object class_0) {
		if (!(class_0 instanceof Base))
			return false;
		return Util.equals(this, (Base)class_0);
	}

	static class Streamer  extends StreamerSupport 
	{
		LicenceFile defaultInstance;

		public Base getDefaultInstance() { return defaultInstance; }

		/**
		 * The six entries here and in the parallel arrays below line up by index with field
		 * numbers 0 to 5 in readField and write.
		 */
		private String[] fieldNames = { ":licencee",
 ":password",	 ":serialno",	 ":primary",
														 ":secondary",
									 ":licences"		};
		private String[] displayNames = { ":licencee",
			 ":password", 
			 ":serialno", 
			 ":primary",
    ":secondary",
			 ":licences"	};
		private boolean[] fieldTransient =  new boolean[] {
		                       false, false, false, false, false, false};
		private boolean[] fieldStatic =  new boolean[] {
																			false, false, false, false, false, false};
		private boolean[] fieldHidden =  new boolean[] {
																			false, false, false, false, false, false};
		private int[] fieldTypes = new int[] {
										8, 8, 
										8, 4, 4,
							  10 };
		private EnumInfo[] enumInfos = new EnumInfo[] {
									null, null, null, null, null, null};
		private String[] fieldComments = new String[] {
			null, null, null, null, null, null, };
		private StreamerSupport[][] allowed = new StreamerSupport[][] {null, null, null, null, null, null, };
		/**
		 * Only the licences field names a subtype, Licence, matching the aggregate it holds.
		 */
		private String[] fieldSubtypes = new String[] {		null, null, null, null, null, 
		 "Licence" };


		/**
		 * Registration happens here, so building the static s_inst is what makes the type name
		 * known to the framework.
		 */
		public Streamer() {
			__type = "LicenceFile";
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
		
		private boolean setupDone = false;
		
		/**
		 * Runs once; the flag is set before newInstance so that any re-entrant call returns at
		 * once instead of recursing.
		 */
		protected void setup() {
			if (setupDone)
				return;
			else
				setupDone = true;

			// This instance later supplies the baseline values for write and isDefault.
			defaultInstance = (LicenceFile)newInstance();
			setStreamedType(defaultInstance.getClass());
			baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
		}
		
		/**
		 * Unlike the constructor, calls initialize on the default instance regardless of the
		 * initialized flag.
		 */
		protected void init() { setup();
			defaultInstance.initialize();
		}

		public boolean isDummy() { return false; }

		public Base new_instance() { return new LicenceFile(); }

		public Base[] new_array(int count) { return new LicenceFile[count]; }

		/**
		 * Reads until nextField returns a negative number; the first field that fails to read
		 * stops the loop and makes the result false.
		 */
		public boolean read(InStream is, Base base) {
			int next_field = -1;
			while ((next_field = is.nextField(next_field, this)) >= 0)
				if (!readField(is, base, next_field))
					return false;
			return true;
		}

		public boolean readField(InStream is, Base base, int f) {
			// Numbers above the field count go to the base-class streamer, shifted down by the
			// count plus one: with six fields, number 9 becomes base field 2. Number 6 itself is
			// not shifted and falls to case 6.
			if (f > __field_names.length) {
				return getBaseClassStreamer().readField(is, base, f - __field_names.length - 1);
			}
			LicenceFile actualTarget = (LicenceFile)base;
			switch (f) {
			case 0:		//licencee
				actualTarget.licencee = is.getString(false);
				break;
			case 1:		//password
				actualTarget.password = is.getString(false);
				break;
			case 2:		//serialNo
				actualTarget.serialNo = is.getString(false);
				break;
			case 3:		//primary
				actualTarget.primary = is.getLong();
				break;
			case 4:		//secondary
				actualTarget.secondary = is.getLong();
				break;
			case 5:		//licences
				actualTarget.licences = (Licence[])is.getAggregate(Licence.STREAMER, __allowed[5]);
				break;
			// Field number 6, one past the last declared field, carries base-class data.
			case 6:
				is.readBaseClasses(base, this, 0);
				break;
			default:
				// Only negative numbers get here, since numbers above 6 were sent to the base
				// streamer earlier.
				if (f < 0 || f > 6) {
					is.error(new StringBuffer("Reader for LicenceFile: illegal field number:").append(f).toString());
					return false;
				}
			}
			return true;
		}

		public boolean write(OutStream os, Base base) {
			LicenceFile _this = (LicenceFile)base;
			int next_field = -1;
			while ((next_field = os.nextField(next_field, this)) >= 0) {
				switch (next_field) {
				case 0:		//licencee
					// Each put gets the current value together with the default instance's value
					// for the same field.
					os.putString(_this.licencee, next_field, defaultInstance.licencee, this);
					break;
				case 1:		//password
					os.putString(_this.password, next_field, defaultInstance.password, this);
					break;
				case 2:		//serialNo
					os.putString(_this.serialNo, next_field, defaultInstance.serialNo, this);
					break;
				case 3:		//primary
					os.putLong(_this.primary, next_field, defaultInstance.primary, this);
					break;
				case 4:		//secondary
					os.putLong(_this.secondary, next_field, defaultInstance.secondary, this);
					break;
				case 5:		//licences
					os.putAggregate(_this.licences, next_field, defaultInstance.licences, this);
					break;
				case 6:
					os.writeBaseClasses(base, this);
					break;
				default:
					// nextField only yields non-negative numbers here, so this catches numbers
					// above 6, which write, unlike readField, does not pass to a base streamer.
					if (next_field < 0 || next_field > 6) {
						os.error(new StringBuffer("Writer for LicenceFile: illegal field number:").append(next_field).toString());
						return false;
					}
				}
			}
			return true;
		}

		/**
		 * Strings count as default when both are null or equal, and the longs must match exactly.
		 * Licences arrays are compared by reference first; two distinct arrays match only when
		 * both are empty, so an array with equal elements still counts as changed. Once all own
		 * fields match, a single base streamer decides the result; with no base or several, it is
		 * true.
		 */
		public boolean isDefault(Base base) {
			LicenceFile actualTarget = (LicenceFile)base;
			if (actualTarget.licencee != defaultInstance.licencee) {
				if (actualTarget.licencee == null)
					return false;
				else {
					if (defaultInstance.licencee == null)
						return false;
					else {
						if (!actualTarget.licencee.equals(defaultInstance.licencee))
							return false;
					}
				}
			}
			if (actualTarget.password != defaultInstance.password) {
				if (actualTarget.password == null)
					return false;
				else {
					if (defaultInstance.password == null)
						return false;
					else {
						if (!actualTarget.password.equals(defaultInstance.password))
							return false;
					}
				}
			}
			if (actualTarget.serialNo != defaultInstance.serialNo) {
				if (actualTarget.serialNo == null)
					return false;
				else {
					if (defaultInstance.serialNo == null)
						return false;
					else {
						if (!actualTarget.serialNo.equals(defaultInstance.serialNo))
							return false;
					}
				}
			}
			if (actualTarget.primary != defaultInstance.primary) {
				return false;
			}
			if (actualTarget.secondary != defaultInstance.secondary) {
				return false;
			}
			if (actualTarget.licences != defaultInstance.licences) {
				if (actualTarget.licences == null)
					return false;
				else {
					if (defaultInstance.licences == null)
						return false;
					else {
						if (actualTarget.licences.length != 0)
							return false;
						if (defaultInstance.licences.length != 0)
							return false;
					}
				}
			}
			if (baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(base);
			return true;
		}

		/**
		 * Passes the licences array, which may be null, to checkNonApibAgg, then repeats the check
		 * through a single base streamer when there is one.
		 */
		public void findNonApib(OutStream os, Base base) {
			{
				LicenceFile actualThis = (LicenceFile) base;
				Licence[] aggr =  actualThis.licences;
				checkNonApibAgg(os, aggr);
			}
			if (baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(os, base);
		}

	}

}
