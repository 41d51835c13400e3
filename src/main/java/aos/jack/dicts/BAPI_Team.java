/*
 * Defines the team record, plus its streamer. The record is built on BAPI_Filename, from which it
 * takes name, and holds a constructor text block and eight aggregates of databases, capabilities,
 * events, plans, roles and team data. The static streamer's setup builds a default instance. Both
 * the constructor and the streamer's init fill fields through initAggregates, which draws each
 * aggregate from a named default list. Read and write walk field numbers 0 to 8 for the team's own
 * fields and 9 for the inherited part. teamroles is transient in the Java field and in the
 * streamer metadata, and write, isDefault and findNonApib all skip it.
 */
package aos.jack.dicts;

import aos.apib.Aggregate;
import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.util.Support;

import java.io.Serializable;

/**
 * In-memory representation of a Team.
 */
public class BAPI_Team extends BAPI_Filename implements Base, Serializable, AgentOrTeam {
	public static final __SS streamer = new __SS();
	
	public BAPI_Text constructor;
	public Aggregate databases, caps, events, plans;
	/**
	 * This field is transient here and in fieldTransient entry 5; it is still read from the stream
	 * but never written.
	 */
	public transient Aggregate teamroles;
	public Aggregate performs, requires;
	public Aggregate teamdata;
	public StreamerSupport getStreamer() {
		return streamer;
	}
	/**
	 * name comes from the BAPI_Filename superclass and is the only value printed.
	 */
	public String toString() {
		String result = "";
		result += "";
		result += streamer.stringify_value(name, this, ":name");
		result += "";
		return result;
	}
	
	public BAPI_Team() {
		streamer.setup();
		getStreamer();
		// Before framework initialization the constructor and aggregates stay null; init later
		// fills them on the default instance.
		if (!StreamerSupport.initialized) return; // Default Aggregates Haven't been hard-coded yet !
		
		initAggregates();
	}
	
	void initAggregates() {
		// The constructor text block is parsed from a record string that sets its label to
		// Constructor and turns label editing off.
		constructor = (BAPI_Text) JacobReader.read("<BAPI_Text :lab\t\t\"Constructor\":isLabelEditable\t:false >");
		// Each aggregate is fetched by list-type name with this team passed in. teamroles and
		// performs both request RoleList, while requires requests NamedRoleList.
		databases = Support.getDefaultAggregate("DBList", this);
		caps = Support.getDefaultAggregate("CapList", this);
		events = Support.getDefaultAggregate("NamedEventList", this);
		plans = Support.getDefaultAggregate("PlanList", this);
		teamroles = Support.getDefaultAggregate("RoleList", this);
		performs = Support.getDefaultAggregate("RoleList", this);
		requires = Support.getDefaultAggregate("NamedRoleList", this);
		teamdata = Support.getDefaultAggregate("TeamDataList", this);

	}
	
	static class __SS extends StreamerSupport {
		BAPI_Team defaultInstance;
		public Base getDefaultInstance() { return defaultInstance; }
		private String[] fieldNames = {":constructor", ":databases", ":caps",
				":events", ":plans", ":teamroles",
				":performs", ":requires", ":teamdata"};
		private String[] displayNames = {"Constructor", "Belief Data", "Capabilities",
				"External Events", "Plans", ":teamroles",
				"Roles Performed", "Roles Required", "Team Data"};
		/**
		 * Only entry 5, teamroles, is transient; every other field persists.
		 */
		private boolean[] fieldTransient = {false, false, false, false, false, true, false, false, false};
		private boolean[] fieldStatic = new boolean[9]; 
		private boolean[] fieldHidden = new boolean[9]; 
		private int[] fieldTypes = {9, 10, 10, 10, 10, 10, 10, 10, 10};
		private EnumInfo[] enumInfos = {null, null, null, null, null, null, null, null, null};
		private String[] fieldComments = {null, null, null, null, null, null, null, null, null};
		private StreamerSupport[][] allowed = {null, null, null, null, null, null, null, null, null};
		/**
		 * Field 0 carries the subtype BAPI_Text, matching the cast in readField; the aggregates
		 * carry none.
		 */
		private String[] fieldSubtypes = {"BAPI_Text", null, null, null, null, null, null, null, null};
		
		public __SS() {
			this.__type = "BAPI_Team";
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
		 * The flag is set before newInstance, so a re-entrant setup call made while the default
		 * team is being built returns at once.
		 */
		protected void setup() {
			if (setupDone) return;
			setupDone = true;
			defaultInstance = (BAPI_Team) newInstance();
			setStreamedType(defaultInstance.getClass());
			this.baseclasses = StreamerSupport.findBaseStreamer(defaultInstance.getClass());
		}
		protected void init() {
			setup();
			defaultInstance.initAggregates();
		}
		public boolean isDummy() { return false; }
		public Base new_instance() {
			return new BAPI_Team();
		}
		public Base[] new_array(int s) {
			return new BAPI_Team[s];}
		/**
		 * Reading stops at the first field whose readField returns false and reports false; a
		 * negative number from nextField ends the loop with true.
		 */
		public boolean read(InStream is, Base b) {
			for (int fld = is.nextField(-1, this); fld >= 0; fld = is.nextField(fld, this)) {
				if (!readField(is, b, fld))
						return false;
			}
			return true;
		}
			/**
			 * Field 9 is the base-class slot. Numbers above the field count of nine go to the base
			 * streamer shifted down by ten, so 12 becomes 2.
			 */
			public boolean readField(InStream is, Base b, int fld) {
				// Field numbers past this class's own fields belong to the base class
				if (fld > fieldNames.length)
					return getBaseClassStreamer().readField(is, b, fld - fieldNames.length - 1);
				BAPI_Team it = (BAPI_Team) b;
				switch (fld) {
				case 0 : //":constructor"
					// The object read is cast to BAPI_Text, so any other type arriving here throws
					// ClassCastException.
					it.constructor = (BAPI_Text) is.getObject(__allowed[0]);
					break;
				case 1 : //":databases"
					// The current aggregate is passed in with its allowed-types entry, which is
					// null for every field of this class.
					it.databases = is.getAggregate(it.databases, __allowed[1]);
					break;
				case 2 : //":caps"
					it.caps = is.getAggregate(it.caps, __allowed[2]);
					break;
				case 3 : //":events"
					it.events = is.getAggregate(it.events, __allowed[3]);
					break;
				case 4 : //":plans"
					it.plans = is.getAggregate(it.plans, __allowed[4]);
					break;
				case 5 : //":teamroles"
					it.teamroles = is.getAggregate(it.teamroles, __allowed[5]);
					break;
				case 6 : //":performs"
					it.performs = is.getAggregate(it.performs, __allowed[6]);
					break;
				case 7 : //":requires"
					it.requires = is.getAggregate(it.requires, __allowed[7]);
					break;
				case 8 : //":teamdata"
					it.teamdata = is.getAggregate(it.teamdata, __allowed[8]);
					break;
				case 9 : { //null
					is.readBaseClasses(b,this,0); //super(BAPI_Filename)
					break; }
				default:
					if (fld < 0 || fld > 9) {
						is.error("Reader for BAPI_Team: illegal field number:"+fld); 
						return false;
					} 
				}
				return true;
			}
		/**
		 * There is no case 5, so teamroles falls to default, which reports an error only outside 0
		 * to 9; teamroles is therefore never written.
		 */
		public boolean write(OutStream os, Base b) {
			BAPI_Team it = (BAPI_Team) b;
			for (int i = os.nextField(-1, this); i >= 0; i = os.nextField(i, this))
				switch (i) {
			case 0 : //":constructor"
				os.putObject(it.constructor, i, defaultInstance.constructor, this);
				break;
			case 1 : //":databases"
				os.putAggregate(it.databases, i, defaultInstance.databases, this);
				break;
			case 2 : //":caps"
				os.putAggregate(it.caps, i, defaultInstance.caps, this);
				break;
			case 3 : //":events"
				os.putAggregate(it.events, i, defaultInstance.events, this);
				break;
			case 4 : //":plans"
				os.putAggregate(it.plans, i, defaultInstance.plans, this);
				break;
			case 6 : //":performs"
				os.putAggregate(it.performs, i, defaultInstance.performs, this);
				break;
			case 7 : //":requires"
				os.putAggregate(it.requires, i, defaultInstance.requires, this);
				break;
			case 8 : //":teamdata"
				os.putAggregate(it.teamdata, i, defaultInstance.teamdata, this);
				break;
			case 9 : { //null
				os.writeBaseClasses(b,this);
				break; }
			default:
				if (i < 0 || i > 9) {
					os.error("Writer for BAPI_Team: illegal field number:"+i); 
					return false;
				} 
				}
			return true;
			}
		/**
		 * constructor must be the very same object as the default's. An aggregate counts as
		 * default when it is the same reference as the default's, or when both are non-null and
		 * empty. A plans list holding one entry gives false, and so does a null list against an
		 * empty default.
		 */
		public boolean isDefault(Base b) {
			BAPI_Team it = (BAPI_Team) b;
			if (it.constructor != defaultInstance.constructor) return false;
			if (it.databases != defaultInstance.databases) {
				if (it.databases == null) return false;
				if (defaultInstance.databases == null) return false;
				if (it.databases.getSize() != 0) return false;
				if (defaultInstance.databases.getSize() != 0) return false; }
			if (it.caps != defaultInstance.caps) {
				if (it.caps == null) return false;
				if (defaultInstance.caps == null) return false;
				if (it.caps.getSize() != 0) return false;
				if (defaultInstance.caps.getSize() != 0) return false; }
			if (it.events != defaultInstance.events) {
				if (it.events == null) return false;
				if (defaultInstance.events == null) return false;
				if (it.events.getSize() != 0) return false;
				if (defaultInstance.events.getSize() != 0) return false; }
			if (it.plans != defaultInstance.plans) {
				if (it.plans == null) return false;
				if (defaultInstance.plans == null) return false;
				if (it.plans.getSize() != 0) return false;
				if (defaultInstance.plans.getSize() != 0) return false; }
			if (it.performs != defaultInstance.performs) {
				if (it.performs == null) return false;
				if (defaultInstance.performs == null) return false;
				if (it.performs.getSize() != 0) return false;
				if (defaultInstance.performs.getSize() != 0) return false; }
			if (it.requires != defaultInstance.requires) {
				if (it.requires == null) return false;
				if (defaultInstance.requires == null) return false;
				if (it.requires.getSize() != 0) return false;
				if (defaultInstance.requires.getSize() != 0) return false; }
			if (it.teamdata != defaultInstance.teamdata) {
				if (it.teamdata == null) return false;
				if (defaultInstance.teamdata == null) return false;
				if (it.teamdata.getSize() != 0) return false;
				if (defaultInstance.teamdata.getSize() != 0) return false; }
			if (baseclasses != null && baseclasses.length == 1)
				return baseclasses[0].isDefault(b);
			return true;
			}
		/**
		 * Checks the constructor and the seven persisted aggregates, then hands the inherited part
		 * to the base streamer when there is exactly one.
		 */
		public void findNonApib(OutStream os, Base b) {
			BAPI_Team it = (BAPI_Team) b;
			checkNonApibObj(os, it.constructor);
			checkNonApibAgg(os, it.databases);
			checkNonApibAgg(os, it.caps);
			checkNonApibAgg(os, it.events);
			checkNonApibAgg(os, it.plans);
			checkNonApibAgg(os, it.performs);
			checkNonApibAgg(os, it.requires);
			checkNonApibAgg(os, it.teamdata);
			if (baseclasses != null && baseclasses.length == 1)
				baseclasses[0].findNonApib(os, b); /* Find problems, if any */
			}
		} // end of __SS
	}
