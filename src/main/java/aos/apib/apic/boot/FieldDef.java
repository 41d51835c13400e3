package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * A class for defining fields */

public class FieldDef implements Base, Serializable
{
  /**
   * The name of the field */
  public String name;
  /**
   * How the field should be displayed */
  public String label;
  /**
   * A comment about the field */
  public String comment;
  /**
   * The actual name to be used in the generated class */
  public String fieldName;
  /**
   * The type of the field */
  public int  type;
  /**
   * Is the field public? */
  public boolean isPublic;
  /**
   * Should field hidden when editing? (used by JACOB) */
  public boolean isHidden;
  /**
   * Is the field static? */
  public boolean isStatic;
  /**
   * Is the field final? */
  public boolean isFinal;
  /**
   * Is the field transient? */
  public boolean isTransient;
  /**
   * The subtype of the field for aggregates of classp */
  public String  subtype;
  /**
   * The default value for the field */
  public String  value;
  /**
   * The java initializer expression for the field */
  public String  javaInit;
  /**
   * The C++ initializer expression for the field */
  public String  cxxInit;
  /**
   * The name of the field flagging whether it was read */
  public String  defaultFlag;
  /**
   * The java type that implements the aggregation */
  public String  implemented_by;
  /**
   * The java type that implements the aggregation */
  public String  implemented_in_java_by;
  /**
   * The C++ type that implements the aggregation */
  public String  implemented_in_cxx_by;
  /**
   * allowed aggregates entries */
  public APIString[] allowed;
  /**
   * A collection of directives to modify the output field */
  public Directive[] directives;
  /**
   * is this field inherited from a base class */
  public boolean inherited;
  /**
   * do we need to generate a reader for this field? */
  public boolean genReader;
  /**
   * do we need to generate a writer for this field? */
  public boolean genWriter;
  /**
   * The java reader for the field */
  public String javaReader;
  /**
   * The java writer for the field */
  public String javaWriter;



  /**
   * The StreamerSupport object for the FieldDef class.
   * Used for streaming in and out, as well as providing
   * basic information on this data type */
  public final static __SS streamer = new __SS();

  public StreamerSupport getStreamer()
  { return streamer; }

  /** Hash code computed from the field values of a FieldDef object. */
  public int hashCode() {
	// setup is called first so that Util.hashCode sees a streamer whose setup has finished.
	streamer.setup();
	return Util.hashCode(this);
    }


  /** Determine if an object equals a FieldDef object. */
  public boolean equals(Object o) {
    // Any Base is accepted here, and Util.equals decides whether the types really match.
    if (!(o instanceof Base))
      return false;
    return Util.equals(this, (Base)o);
  }

  /** Short description of a FieldDef object: type name, field name and field type. */
  public String toString()
    {
	String r = "";
	r += getStreamer().__type;
	r += " ";
	r += streamer.stringify_value(name, this, ":name");
	r += " ";
	r += streamer.stringify_value(type, this, ":type");
	return r;
    }

    /**
     * Construct an empty FieldDef object. */

    public FieldDef()
    {
	// setup runs before anything else, so the shared template exists before any instance is
	// initialized.
	streamer.setup();
	getStreamer();
	// Before StreamerSupport is initialized, the instance keeps Java zero values, and isPublic
	// stays false instead of true.
	if (!StreamerSupport.initialized)
	    return;
        __init__FieldDef();
    }

    /**
     * Initialize a field of FieldDef object.
     * Used to set non-null/non zero initial values. */

    void __init__FieldDef()
    {
	isPublic = true;
	isHidden = false;
	isStatic = false;
	isFinal = false;
	isTransient = false;
	inherited = false;
	genReader = false;
	genWriter = false;
    }

    static
    class __SS extends StreamerSupport {
	FieldDef __def;

	/** Get a default instance of the FieldDef class.
	 * The __def field is a template of the FieldDef class with default values */

	public Base getDefaultInstance()
	{ return __def; }

	/** The field names of the FieldDef class */
	private  String[] fieldNames = {":name", ":label",  ":comment", ":fieldName", ":type", ":isPublic", ":isHidden", ":isStatic", ":isFinal", ":isTransient", ":subtype", ":value", ":javaInit", ":cxxInit", ":defaultFlag", ":implemented_by", ":implemented_in_java_by", ":implemented_in_cxx_by", ":allowed", ":directives", ":inherited", ":genReader", ":genWriter", ":javaReader", ":javaWriter"};

	/** The corresponding display field names of the FieldDef class */
 	private String[] displayNames = {":name", ":label",  ":comment", ":fieldName", ":type", ":isPublic", ":isHidden", ":isStatic", ":isFinal", ":isTransient", ":subtype", ":value", ":javaInit", ":cxxInit", ":defaultFlag", ":implemented_by", ":implemented_in_java_by", ":implemented_in_cxx_by", ":allowed", ":directives", ":inherited", ":genReader", ":genWriter", ":javaReader", ":javaWriter"};

	/**
	 * The three flag arrays start all false, so none of the 25 FieldDef fields is streamed as
	 * transient, static or hidden.
	 */
	private boolean[] transientFlags = new boolean[25];	// is this field marked transient?
	private boolean[] staticFlags    = new boolean[25];	// is this field marked static?
	private boolean[] hiddenFlags    = new boolean[25];	// is this field marked hidden?
	/**
	 * Every per-field table here must keep one entry per name in fieldNames, in the same order,
	 * because readField, write and the base StreamerSupport all index them by field number.
	 */
	private int[] fieldTypes         = {8, 8, 11, 8, 12, 5, 5, 5, 5, 5, 8, 11, 11, 11, 8, 8, 8, 8, 10, 10, 5, 5, 5, 8, 8};	// field type codes
	/**
	 * Only slot 4, the type field, has enum metadata, and readField and write pass that same
	 * TypeEnum.info when they stream it.
	 */
	private EnumInfo[] enumInfos     = {null, null, null, null, TypeEnum.info, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};	// EnumInfo structs
	private String[] fieldComments   = {"The name of the field", "How the field should be displayed", "A comment about the field", "The actual name to be used in the generated class", "The type of the field", "Is the field public?", "Should field hidden when editing? (used by JACOB)", "Is the field static?", "Is the field final?", "Is the field transient?", "The subtype of the field for aggregates of classp", "The default value for the field", "The java initializer expression for the field", "The C++ initializer expression for the field", "The name of the field flagging whether it was read", "The java type that implements the aggregation", "The java type that implements the aggregation", "The C++ type that implements the aggregation", null, "A collection of directives to modify the output field", null, null, null, null, null};
	private StreamerSupport[][] allowedArrays   = {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null};
	/**
	 * The subtype names line up with the aggregate fields: slot 18 holds APIString entries and
	 * slot 19 holds Directive entries.
	 */
	private String[] fieldSubtypes   = {null, null, null, null, "TypeEnum", null, null, null, null, null, null, null, null, null, null, null, null, null, "APIString", "Directive", null, null, null, null, null};

	/**
	 * Construct the FieldDef streamer and register it. */

	public __SS()
	{
	    __type = "Field";
	    __icon = null;
	    __comment = "A class for defining fields";
	    __field_names = fieldNames;
	    __display_names = displayNames;
	    __field_types = fieldTypes;
	    __field_static = staticFlags;
	    __field_hidden = hiddenFlags;
	    __field_transient = transientFlags;
	    __field_subtypes = fieldSubtypes;
	    __field_comments = fieldComments;
	    __enuminfos = enumInfos;
	    __allowed = allowedArrays;
	    register(__type, this);
	}

	private boolean setupDone = false;

	protected void setup()
	{
	    // The setupDone guard makes setup idempotent, so the constructor, hashCode and init can
	    // all call it without rebuilding the template.
	    if (setupDone)
		return;
	    setupDone = true;

	    // The default template is built through newInstance once, and write and isDefault compare
	    // every instance against it.
	    __def = (FieldDef)newInstance();
	    setStreamedType(__def.getClass());
	    // baseclasses is looked up from the runtime class, and isDefault and findNonApib only
	    // delegate to it when it holds exactly one entry.
	    baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
	}

	protected void init()
	{
	    setup();
	    // After setup, init re-applies the non-zero defaults to the template, so its isPublic
	    // value matches what a normal constructor gives.
	    __def.__init__FieldDef();
	}

	/** This is a real streamer, not a dummy. */
	public boolean isDummy()
	{ return false; }

	/** Returns a FieldDef class by calling the default constructor. */
	public Base new_instance()
	{ return new FieldDef(); }

	/** Returns an array of FieldDef classes. */
	public Base[]  new_array(int n)
	{ return new FieldDef[n]; }

	/** Reads FieldDef from an input stream. */

	public boolean read(InStream in, Base base)
	{
		// nextField yields the next field number to process and returns a negative value to end
		// the loop, so the starting value -1 means before the first field.
		for (int field_number = -1; (field_number = in.nextField(field_number, this)) >= 0;)
		{
			if (!readField(in, base, field_number))
				return false;
		}
		return true;
	}


	/** Reads a field of FieldDef from an input stream. */
	public boolean readField(InStream in, Base base, int field_number)
	{
		// A number past the local fields belongs to a base class and is shifted down. With 25
		// names, number 27 maps to base field 1. Number 25 is not redirected, because it means the
		// base-classes block.
		if (field_number > __field_names.length)
			return getBaseClassStreamer().readField(in, base, field_number - __field_names.length - 1);
		FieldDef _base = (FieldDef)base;

		switch (field_number) {
		case 0: _base.name = in.getString(false);  break;
		case 1: _base.label = in.getString(false);  break;
		// The boolean passed to getString is true only for the free-text fields: comment, value,
		// javaInit and cxxInit.
		case 2: _base.comment = in.getString(true);  break;
		case 3: _base.fieldName = in.getString(false);  break;
		case 4: _base.type = in.getEnum(TypeEnum.info);  break;
		case 5: _base.isPublic = in.getBool();  break;
		case 6: _base.isHidden = in.getBool();  break;
		case 7: _base.isStatic = in.getBool();  break;
		case 8: _base.isFinal = in.getBool();  break;
		case 9: _base.isTransient = in.getBool();  break;
		case 10: _base.subtype = in.getString(false);  break;
		case 11: _base.value = in.getString(true);  break;
		case 12: _base.javaInit = in.getString(true);  break;
		case 13: _base.cxxInit = in.getString(true);  break;
		case 14: _base.defaultFlag = in.getString(false);  break;
		case 15: _base.implemented_by = in.getString(false);  break;
		case 16: _base.implemented_in_java_by = in.getString(false);  break;
		case 17: _base.implemented_in_cxx_by = in.getString(false);  break;
		// __allowed[18] is null in the table above, so the aggregate read is given no allowed-type
		// restriction.
		case 18: _base.allowed = (APIString[])in.getAggregate(APIString.streamer, __allowed[18]);  break;
		case 19: _base.directives = (Directive[])in.getAggregate(Directive.streamer, __allowed[19]);  break;
		case 20: _base.inherited = in.getBool();  break;
		case 21: _base.genReader = in.getBool();  break;
		case 22: _base.genWriter = in.getBool();  break;
		case 23: _base.javaReader = in.getString(false);  break;
		case 24: _base.javaWriter = in.getString(false);  break;
		case 25: // Base Classes
			in.readBaseClasses(base, this, 0);
			break;
		default:
			// The default branch only rejects numbers outside 0 to 25. Inside that range every
			// number already has a case.
			if (field_number < 0 || field_number > 25) {
				in.error("Reader for FieldDef: illegal field number:"+field_number);
				return false;
			}
			break;
		}
		return true;
    }

    /** Writes FieldDef to an output stream. */
    public boolean write(OutStream out, Base base)
    {
	FieldDef _base = (FieldDef)base;	// passed object
	// Each putX call gets the matching template value, so the stream can leave out fields that
	// still hold their defaults.
	for (int i = -1; (i = out.nextField(i, this)) >= 0;) {

	    switch (i) {
	    case 0: out.putString(_base.name, i, __def.name, this);  break;
	    case 1: out.putString(_base.label, i, __def.label, this);  break;
	    case 2: out.putString(_base.comment, i, __def.comment, this);  break;
	    case 3: out.putString(_base.fieldName, i, __def.fieldName, this);  break;
	    case 4: out.putEnum(_base.type, i, __def.type, this, TypeEnum.info);  break;
	    case 5: out.putBool(_base.isPublic, i, __def.isPublic, this);  break;
	    case 6: out.putBool(_base.isHidden, i, __def.isHidden, this);  break;
	    case 7: out.putBool(_base.isStatic, i, __def.isStatic, this);  break;
	    case 8: out.putBool(_base.isFinal, i, __def.isFinal, this);  break;
	    case 9: out.putBool(_base.isTransient, i, __def.isTransient, this);  break;
	    case 10: out.putString(_base.subtype, i, __def.subtype, this);  break;
	    case 11: out.putString(_base.value, i, __def.value, this);  break;
	    case 12: out.putString(_base.javaInit, i, __def.javaInit, this);  break;
	    case 13: out.putString(_base.cxxInit, i, __def.cxxInit, this);  break;
	    case 14: out.putString(_base.defaultFlag, i, __def.defaultFlag, this);  break;
	    case 15: out.putString(_base.implemented_by, i, __def.implemented_by, this);  break;
	    case 16: out.putString(_base.implemented_in_java_by, i, __def.implemented_in_java_by, this);  break;
	    case 17: out.putString(_base.implemented_in_cxx_by, i, __def.implemented_in_cxx_by, this);  break;
	    case 18: out.putAggregate(_base.allowed, i, __def.allowed, this);  break;
	    case 19: out.putAggregate(_base.directives, i, __def.directives, this);  break;
	    case 20: out.putBool(_base.inherited, i, __def.inherited, this);  break;
	    case 21: out.putBool(_base.genReader, i, __def.genReader, this);  break;
	    case 22: out.putBool(_base.genWriter, i, __def.genWriter, this);  break;
	    case 23: out.putString(_base.javaReader, i, __def.javaReader, this);  break;
	    case 24: out.putString(_base.javaWriter, i, __def.javaWriter, this);  break;
	    case 25: out.writeBaseClasses(base, this); break;
	    default:
		if (i < 0 || i > 25)
		{
			out.error("Writer for FieldDef: illegal field number:"+i);
			return false;
		}
	    }
	}
	return true;
    }

    /** Compares FieldDef to field defaults returning true if equal. */

    public boolean isDefault(Base base)
    {
    	FieldDef _base = (FieldDef)base;
	// For String fields, the same reference or both null counts as equal, a single null means not
	// default, and otherwise equals() decides.
	if (_base.name != __def.name)
	{
	    if (_base.name == null || __def.name == null)
		return false;	// must be both non-null to compare
	    if (!_base.name.equals(__def.name))
		return false;
	}
	if (_base.label != __def.label)
	{
	    if (_base.label == null || __def.label == null)
		return false;	// must be both non-null to compare
	    if (!_base.label.equals(__def.label))
		return false;
	}
	if (_base.comment != __def.comment)
	{
	    if (_base.comment == null || __def.comment == null)
		return false;	// must be both non-null to compare
	    if (!_base.comment.equals(__def.comment))
		return false;
	}
	if (_base.fieldName != __def.fieldName)
	{
	    if (_base.fieldName == null || __def.fieldName == null)
		return false;	// must be both non-null to compare
	    if (!_base.fieldName.equals(__def.fieldName))
		return false;
	}
	if (_base.type != __def.type)
	{
	    return false;
	}
	if (_base.isPublic != __def.isPublic)
	{
	    return false;
	}
	if (_base.isHidden != __def.isHidden)
	{
	    return false;
	}
	if (_base.isStatic != __def.isStatic)
	{
	    return false;
	}
	if (_base.isFinal != __def.isFinal)
	{
	    return false;
	}
	if (_base.isTransient != __def.isTransient)
	{
	    return false;
	}
	if (_base.subtype != __def.subtype)
	{
	    if (_base.subtype == null || __def.subtype == null)
		return false;	// must be both non-null to compare
	    if (!_base.subtype.equals(__def.subtype))
		return false;
	}
	if (_base.value != __def.value)
	{
	    if (_base.value == null || __def.value == null)
		return false;	// must be both non-null to compare
	    if (!_base.value.equals(__def.value))
		return false;
	}
	if (_base.javaInit != __def.javaInit)
	{
	    if (_base.javaInit == null || __def.javaInit == null)
		return false;	// must be both non-null to compare
	    if (!_base.javaInit.equals(__def.javaInit))
		return false;
	}
	if (_base.cxxInit != __def.cxxInit)
	{
	    if (_base.cxxInit == null || __def.cxxInit == null)
		return false;	// must be both non-null to compare
	    if (!_base.cxxInit.equals(__def.cxxInit))
		return false;
	}
	if (_base.defaultFlag != __def.defaultFlag)
	{
	    if (_base.defaultFlag == null || __def.defaultFlag == null)
		return false;	// must be both non-null to compare
	    if (!_base.defaultFlag.equals(__def.defaultFlag))
		return false;
	}
	if (_base.implemented_by != __def.implemented_by)
	{
	    if (_base.implemented_by == null || __def.implemented_by == null)
		return false;	// must be both non-null to compare
	    if (!_base.implemented_by.equals(__def.implemented_by))
		return false;
	}
	if (_base.implemented_in_java_by != __def.implemented_in_java_by)
	{
	    if (_base.implemented_in_java_by == null || __def.implemented_in_java_by == null)
		return false;	// must be both non-null to compare
	    if (!_base.implemented_in_java_by.equals(__def.implemented_in_java_by))
		return false;
	}
	if (_base.implemented_in_cxx_by != __def.implemented_in_cxx_by)
	{
	    if (_base.implemented_in_cxx_by == null || __def.implemented_in_cxx_by == null)
		return false;	// must be both non-null to compare
	    if (!_base.implemented_in_cxx_by.equals(__def.implemented_in_cxx_by))
		return false;
	}
	// An aggregate counts as default only when both arrays are empty, or when they are the very
	// same reference. A non-empty array that matches the template element by element still returns
	// false.
	if (_base.allowed != __def.allowed)
	{
	    if (_base.allowed == null || __def.allowed == null)
			return false;	// must be both non-null to compare
	    if (_base.allowed.length != 0)
		return false;
	    if (__def.allowed.length != 0)
		return false;
	}
	if (_base.directives != __def.directives)
	{
	    if (_base.directives == null || __def.directives == null)
			return false;	// must be both non-null to compare
	    if (_base.directives.length != 0)
		return false;
	    if (__def.directives.length != 0)
		return false;
	}
	if (_base.inherited != __def.inherited)
	{
	    return false;
	}
	if (_base.genReader != __def.genReader)
	{
	    return false;
	}
	if (_base.genWriter != __def.genWriter)
	{
	    return false;
	}
	if (_base.javaReader != __def.javaReader)
	{
	    if (_base.javaReader == null || __def.javaReader == null)
		return false;	// must be both non-null to compare
	    if (!_base.javaReader.equals(__def.javaReader))
		return false;
	}
	if (_base.javaWriter != __def.javaWriter)
	{
	    if (_base.javaWriter == null || __def.javaWriter == null)
		return false;	// must be both non-null to compare
	    if (!_base.javaWriter.equals(__def.javaWriter))
		return false;
	}
	// The local fields are checked first, so a differing local field returns false without ever
	// consulting the base class.
	if (baseclasses != null && baseclasses.length == 1)
		return baseclasses[0].isDefault(base);
	return true;
    }

    /** Finds non-APIb classes in a FieldDef for an output stream. */
    public void findNonApib(OutStream out, Base base)
    {
	FieldDef _base = (FieldDef)base;
	// Only the two aggregate fields can hold nested objects that need the non-APIb check.
	checkNonApibAgg(out, _base.allowed);
	checkNonApibAgg(out, _base.directives);
	if (baseclasses != null && baseclasses.length == 1)
		baseclasses[0].findNonApib(out, base);
    }
} // __SS
}
