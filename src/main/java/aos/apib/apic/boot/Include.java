package aos.apib.apic.boot;

import aos.apib.Base;
import aos.apib.EnumInfo;
import aos.apib.InStream;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.Util;

import java.io.Serializable;

/**
 * A mechanism for including language files into output */

public class Include extends Directive implements Base, Serializable
{
  /**
   * The language of the included file */
  public String lang;
  /**
   * The file to include */
  public String filename;
  /**
   * Whether to output in the class declaration */
  public boolean inDeclaration;



  /**
   * The StreamerSupport object for the Include class.
   * Used for streaming in and out, as well as providing
   * basic information on this data type */
  public final static __SS streamer = new __SS();

  public StreamerSupport getStreamer()
  { return streamer; }

  /** Hash code computed from the field values of an Include object. */
  public int hashCode() {
	streamer.setup();
	return Util.hashCode(this);
    }


  /** Determine if an object equals a Include object. */
  public boolean equals(Object o) {
    if (!(o instanceof Base))
      return false;
    return Util.equals(this, (Base)o);
  }

  /** Short description of an Include object: language followed by "Include". */
  public String toString()
    {
	String r = "";
	r += streamer.stringify_value(lang, this, ":lang");
	r += " Include";
	return r;
    }

    /**
     * Construct an empty Include object. */

    public Include()
    {
	// The constructor only sets inDeclaration to true once StreamerSupport is initialized. Before
	// that it stays false.
	streamer.setup();
	getStreamer();
	if (!StreamerSupport.initialized)
	    return;
        __init__Include();
    }

    /**
     * Initialize a field of Include object.
     * Used to set non-null/non zero initial values. */

    void __init__Include()
    {
	inDeclaration = true;
    }

    static
    class __SS extends StreamerSupport {
	Include __def;

	/** Get a default instance of the Include class.
	 * The __def field is a template of the Include class with default values */

	public Base getDefaultInstance()
	{ return __def; }

	/** The field names of the Include class */
	private  String[] fieldNames = {":lang", ":filename", ":inDeclaration"};

	/** The corresponding display field names of the Include class */
 	private String[] displayNames = {":lang", ":filename", ":inDeclaration"};

	private boolean[] transientFlags = new boolean[3];	// is this field marked transient?
	private boolean[] staticFlags    = new boolean[3];	// is this field marked static?
	private boolean[] hiddenFlags    = new boolean[3];	// is this field marked hidden?
	/**
	 * Include has three local fields. Its readField treats number 3 as the base-classes block, and
	 * anything above 3 is handed to the Directive streamer, shifted down by 4.
	 */
	private int[] fieldTypes         = {8, 8, 5};	// field type codes
	private EnumInfo[] enumInfos     = {null, null, null};	// EnumInfo structs
	private String[] fieldComments   = {null, null, null};
	private StreamerSupport[][] allowedArrays   = {null, null, null};
	private String[] fieldSubtypes   = {null, null, null};

	/**
	 * Construct the Include streamer and register it. */

	public __SS()
	{
	    __type = "Include";
	    __icon = null;
	    __comment = "A mechanism for including language files into output";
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
	    if (setupDone)
		return;
	    setupDone = true;

	    // Because Include extends Directive, findBaseStreamer on this class is expected to yield
	    // the Directive streamer, which the isDefault and findNonApib delegation below rely on.
	    __def = (Include)newInstance();
	    setStreamedType(__def.getClass());
	    baseclasses = StreamerSupport.findBaseStreamer(__def.getClass());
	}

	protected void init()
	{
	    setup();
	    __def.__init__Include();
	}

	/** This is a real streamer, not a dummy. */
	public boolean isDummy()
	{ return false; }

	/** Returns a Include class by calling the default constructor. */
	public Base new_instance()
	{ return new Include(); }

	/** Returns an array of Include classes. */
	public Base[]  new_array(int n)
	{ return new Include[n]; }

	/** Reads Include from an input stream. */

	public boolean read(InStream in, Base base)
	{
		for (int field_number = -1; (field_number = in.nextField(field_number, this)) >= 0;)
		{
			if (!readField(in, base, field_number))
				return false;
		}
		return true;
	}


	/** Reads a field of Include from an input stream. */
	public boolean readField(InStream in, Base base, int field_number)
	{
		// The offset works like FieldDef's: with 3 names, number 5 maps to base field 1.
		if (field_number > __field_names.length)
			return getBaseClassStreamer().readField(in, base, field_number - __field_names.length - 1);
		Include _base = (Include)base;

		switch (field_number) {
		case 0: _base.lang = in.getString(false);  break;
		case 1: _base.filename = in.getString(false);  break;
		case 2: _base.inDeclaration = in.getBool();  break;
		case 3: // Base Classes
			in.readBaseClasses(base, this, 0);
			break;
		default:
			// Numbers 0 to 3 are already handled, so only out-of-range numbers reach this error.
			if (field_number < 0 || field_number > 3) {
				in.error("Reader for Include: illegal field number:"+field_number);
				return false;
			}
			break;
		}
		return true;
    }

    /** Writes Include to an output stream. */
    public boolean write(OutStream out, Base base)
    {
	Include _base = (Include)base;	// passed object
	for (int i = -1; (i = out.nextField(i, this)) >= 0;) {

	    switch (i) {
	    case 0: out.putString(_base.lang, i, __def.lang, this);  break;
	    case 1: out.putString(_base.filename, i, __def.filename, this);  break;
	    case 2: out.putBool(_base.inDeclaration, i, __def.inDeclaration, this);  break;
	    case 3: out.writeBaseClasses(base, this); break;
	    default:
		if (i < 0 || i > 3)
		{
			out.error("Writer for Include: illegal field number:"+i);
			return false;
		}
	    }
	}
	return true;
    }

    /** Compares Include to field defaults returning true if equal. */

    public boolean isDefault(Base base)
    {
    	Include _base = (Include)base;
	// Strings compare by reference first, then by equals() when both sides are non-null. A single
	// null means not default.
	if (_base.lang != __def.lang)
	{
	    if (_base.lang == null || __def.lang == null)
		return false;	// must be both non-null to compare
	    if (!_base.lang.equals(__def.lang))
		return false;
	}
	if (_base.filename != __def.filename)
	{
	    if (_base.filename == null || __def.filename == null)
		return false;	// must be both non-null to compare
	    if (!_base.filename.equals(__def.filename))
		return false;
	}
	if (_base.inDeclaration != __def.inDeclaration)
	{
	    return false;
	}
	// Only after the local fields match is the inherited Directive state checked.
	if (baseclasses != null && baseclasses.length == 1)
		return baseclasses[0].isDefault(base);
	return true;
    }

    /** Finds non-APIb classes in a Include for an output stream. */
    public void findNonApib(OutStream out, Base base)
    {
	Include _base = (Include)base;
	// Include has no aggregate fields, so only the base class is searched.
	if (baseclasses != null && baseclasses.length == 1)
		baseclasses[0].findNonApib(out, base);
    }
} // __SS
}
