/*
 * Generates the C++ code for one field of an aggregate class. header checks the input, fills in a
 * missing name or field name and remembers the enclosing Class. source then appends to that
 * Class's shared buffers, choosing the code by data.type: the field's tag and comment, a reader
 * case, a writer call, the member declaration with its constructor setup, destructor cleanup, an
 * allowed-streamer entry and a default test. The three emit helpers hold the common pattern, so
 * most type cases differ only in the names they pass. header must run before source, because
 * source reads clss, tname and fname.
 */
package aos.apib.apic.cxx.drivers;

import aos.apib.Base;
import aos.apib.apic.Generator;
import aos.apib.apic.base.Driver;
import aos.apib.apic.base.drivers.FieldDriver;
import aos.apib.apic.Apic;
import aos.apib.apic.cxx.CxxDriver;
import aos.apib.apic.GeneratorList;

public
class Field extends FieldDriver {
    /**
     * When false, the generated writer only advances the field counter i, so the field is not
     * written but later fields keep their numbers; the reader and the member declaration are
     * unaffected.
     */
    public boolean transport = true;

    public GeneratorList fields;
    public GeneratorList directives;
    /**
     * Set in header from name and fieldName: tname goes into the ":name" tag and error messages,
     * while fname is the C++ member name used in all emitted code.
     */
    public String tname;
    public String fname;

    /**
     * Set by header; source and the emit helpers append to this Class's buffers.
     */
    public Class clss;

    /**
     * Validate the <i>definition.field</i> passed, fill in a missing
     * name or field name and remember the enclosing Class.
     */

    public
    void header (Driver dr, Generator g) {
	if (!(dr instanceof CxxDriver))
	    return ;

	CxxDriver driver = (CxxDriver) dr;

	if (!(g instanceof Class)) {
	    driver.error("aos.apib.apic.cxx.drivers.Field can only be called with a" +
			 " aos.apib.apic.cxx.drivers.Class");
	    return ;
	}
	clss = (Class) g;

	if (data == null) {
	    driver.error("aos.apib.apic.cxx.drivers not given a FieldDef");
	    return ;
	}
	// At least one name is required, and a missing one is copied from the other, so a field given
	// only :name foo also gets fieldName foo.
	if (data.name == null && data.fieldName == null) {
	    driver.error("Field must have a :name and/or :fieldname");
	    return ;
	}
	if (data.fieldName == null) {
	    data.fieldName = data.name;
	}
	if (data.name == null) {
	    data.name = data.fieldName;
	}

	if (data.implemented_by != null && data.implemented_in_cxx_by == null) {
	    System.err.println("Warning: In aggregate fields :implemented_by has "+
			       "been deprecated;");
	    System.err.println("         It has been replaced by "+
			       ":implemented_in_cxx_by.");
	}
	// The C++ specific setting wins over the deprecated one, and the code below reads only
	// implemented_by.
	if (data.implemented_in_cxx_by != null) {
	    data.implemented_by = data.implemented_in_cxx_by;
	}

	tname = data.name;
	fname = data.fieldName;

	super.header(driver, g);
    }

    /**
     * Adds a case for field number idx to the generated reader switch, storing the cast result of
     * in->get<type>(args); a defaultFlag, if present, is cleared to 0 to record that the field was
     * read.
     */
    private void emitReader (String fname, String type, String cast, int idx,
			     String args) {
	clss.fieldreader.append("   case "+idx+":\n");
	clss.fieldreader.append("\tv->"+fname+" = "+cast+"in->get"+type+"("+args+");\n");
	if (data.defaultFlag != null) {
	    clss.fieldreader.append("\tv->"+data.defaultFlag+" = 0;\n");
	}
	clss.fieldreader.append("\tbreak;\n");
    }

    /**
     * The generated put call passes the value, the post-incremented counter i and the default
     * object's value; the non-transport branch still increments i so the numbering matches the
     * reader cases.
     */
    private void emitWriter (String fname, String type, String args) {
	if (!transport) {
	    clss.fieldwriter.append("  i++;\n");
	    return ;
	}

	clss.fieldwriter.append("  out->put"+type+"(v->"+fname+", i++, def->"+fname+
			       ", this"+args+");\n");
    }

    /**
     * Inherited fields are declared by a base class, so nothing is emitted for them. Constructor
     * setup prefers init (the :cxxInit text) over def; a defaultFlag member starts at 1 and is
     * reset to 0 by the reader code.
     */
    private void emitMember (String fname, String type, String def, String init) {
	if (data.inherited) return ;

	clss.classdef.append("    "+type+"\t"+fname+";\n");
	if (init != null) {
	    clss.constr.append("  "+fname+" = "+init+";\n");
	} else if (def != null) {
	    clss.constr.append("  "+fname+" = "+def+";\n");
	}

	if (data.defaultFlag != null) {
	    clss.classdef.append("    int "+data.defaultFlag+";\n");
	    clss.constr.append("  "+data.defaultFlag+" = 1;\n");
	}
    }


    /**
     * Generate the source for the
     * <i>definition.field</i> passed
     * in the header methods.
     */
    public
    void source (Driver dr, Generator g) {
	// Stays "0" unless an allowed-streamer table is built below; one entry per field is appended
	// to clss.allowed either way, which keeps that table indexed by field number for the reader's
	// allowed[idx].
	String allowed = "0";

	if (!(dr instanceof CxxDriver))
	    return ;

	// curr_element is this field's zero-based number, so the count is one more: with curr_element
	// 2, nfields becomes 3.
	clss.nfields = clss.curr_element+1;
	CxxDriver driver = (CxxDriver) dr;

	clss.fieldtags.append("    \":"+tname+"\",\n");
	clss.fieldcomments.append("    "+driver.quoteString(data.comment)+",\n");

	// The error is reported but generation continues, and emitMember then uses cxxInit and ignores
	// value.
	if (data.value != null && data.cxxInit != null) {
	    driver.error("Class:"+clss.cname+" Field:"+tname+"\n"+
			 "only one of :value or :cxxInit may be used to initialize a field");
	}

	switch (data.type) {
	case 0:
	    emitReader(fname, "Char", "", clss.curr_element, "");
	    emitWriter(fname, "Char", "");
	    emitMember(fname, "char",
		       (data.value == null ? "0" : data.value), data.cxxInit);
	    break;

	case 1:
	    emitReader(fname, "Byte", "", clss.curr_element, "");
	    emitWriter(fname, "Byte", "");
	    emitMember(fname, "byte",
		       (data.value == null ? "0" : data.value), data.cxxInit);
	    break;

	case 9:
	    // Builds a static array of the listed classes' streamers, ended by 0. It is declared in
	    // the class and defined after the class code through driver.lastcode, and its name
	    // replaces "0" in the allowed table.
	    if (data.allowed != null && data.allowed.length > 0) {
		allowed = "_Allowed_"+ data.name;
		clss.strmembers.append(" static APIB_StreamerSupport *_Allowed_"+data.name+
				      "[];\n");
		driver.lastcode.append("APIB_StreamerSupport *"+clss.sname+
					"::_Allowed_"+data.name+"[] = {\n");
		for (int i = 0; i < data.allowed.length; i++) {
		    driver.lastcode.append("   "+
						data.allowed[i].val+
						 "::streamer,\n");
		}
		driver.lastcode.append("    0,\n");
		driver.lastcode.append("};\n");
	    }

	    emitReader(fname, "Object", (data.subtype == null ? "" :
					 ("("+data.subtype+" *)")),
		       clss.curr_element, "allowed["+clss.curr_element+"]");
	    emitWriter(fname, "Object", "");
	    emitMember(fname, (data.subtype == null ? "APIB_Base *" :
			       (data.subtype+" *")),
		       "0", data.cxxInit);
	    if (!data.inherited)
		clss.destr.append("  delete "+fname+";\n");
	    break;

	case 12:
	    if (data.subtype == null) {
		driver.error("Class:"+clss.cname+" Field:"+tname+"\n"+
			     "Fields of type :enum must specify a subtype");
		break;
	    }

	    emitReader(fname, "Enum", "", clss.curr_element, data.subtype+"::info");
	    emitWriter(fname, "Enum", ", "+data.subtype+"::info");
	    // A :value names an enumerator of the subtype, so value RED with subtype Color gives the
	    // initialiser Color::RED.
	    emitMember(fname, "int",
		       (data.value == null ? "0" : (data.subtype+"::"+data.value)),
		       data.cxxInit);
	    break;

	case 2:
	    emitReader(fname, "Short", "", clss.curr_element, "");
	    emitWriter(fname, "Short", "");
	    emitMember(fname, "short",
		       (data.value == null ? "0" : data.value), data.cxxInit);
	    break;

	case 3:
	    emitReader(fname, "Int", "", clss.curr_element, "");
	    emitWriter(fname, "Int", "");
	    emitMember(fname, "int",
		       (data.value == null ? "0" : data.value), data.cxxInit);
	    break;

	case 4:
	    emitReader(fname, "Long", "", clss.curr_element, "");
	    emitWriter(fname, "Long", "");
	    emitMember(fname, "APIB_s64",
		       (data.value == null ? "0" : data.value), data.cxxInit);
	    break;

	case 5:
	    emitReader(fname, "Bool", "", clss.curr_element, "");
	    emitWriter(fname, "Bool", "");
	    emitMember(fname, "int",
		       (data.value == null ? "0" : data.value), data.cxxInit);
	    break;

	case 6:
	    emitReader(fname, "Float", "", clss.curr_element, "");
	    emitWriter(fname, "Float", "");
	    emitMember(fname, "float",
		       (data.value == null ? "0" : data.value), data.cxxInit);
	    break;

	case 7:
	    emitReader(fname, "Double", "", clss.curr_element, "");
	    emitWriter(fname, "Double", "");
	    emitMember(fname, "double",
		       (data.value == null ? "0" : data.value), data.cxxInit);
	    break;

	case 8:
	case 11:
	    // Types 8 and 11 share the string code and differ only in the flag passed to getString: 1
	    // for type 11 and 0 for type 8.
	    emitReader(fname, "String", "", clss.curr_element,
		       (data.type == 11 ? "1" : "0"));
	    emitWriter(fname, "String", "");
	    // The default is a heap copy of the quoted literal, which matches the delete [] added to
	    // the destructor.
	    emitMember(fname, "char *",
		       (data.value == null ? "0" :
			("JACOB_copyString("+driver.quoteString(data.value)+")")),
		       data.cxxInit);
	    if (!data.inherited)
		clss.destr.append("  delete [] "+fname+";\n");
	    break;

	case 10:
	    if (data.allowed != null && data.allowed.length > 0) {
		allowed = "_Allowed_"+ data.name;
		clss.strmembers.append(" static APIB_StreamerSupport *_Allowed_"+data.name+
				       "[];\n");
		driver.lastcode.append("APIB_StreamerSupport *"+clss.sname+
					"::_Allowed_"+data.name+"[] = {\n");
		for (int i = 0; i < data.allowed.length; i++) {
		    driver.lastcode.append("   "+
						data.allowed[i].val+
						 "::streamer,\n");
		}
		driver.lastcode.append("    0,\n");
		driver.lastcode.append("};\n");
	    }

	    // When no :value is given, an initial aggregate object is created, and that expression is
	    // stored back into data.value.
	    if (data.implemented_by != null) {
		if (data.value == null)
		    data.value = "new "+data.implemented_by+"()";
	    }
	    else {
		if (data.value == null)
		    data.value = "APIB_Aggregate::newAggregate()";
	    }

	    String ctype;
	    if (data.implemented_by != null) {
		ctype = data.implemented_by;
	    } else {
		ctype = "APIB_Aggregate";
	    }
	    ctype += " *";

	    // The reader passes the existing v->fname to getAggregate together with the field's
	    // allowed entry, and casts the result to the member type.
	    emitReader(fname, "Aggregate", "("+ctype+")", clss.curr_element,
		       "v->"+fname+", allowed["+clss.curr_element+"]");
	    emitMember(fname, ctype, data.value, data.cxxInit);
	    emitWriter(fname, "Aggregate", "");
	    if (!data.inherited) {
		clss.destr.append("  delete "+fname+";\n");
	    }
	    break;

	case 15:
	    emitReader(fname, "Filename", "", clss.curr_element, "");
	    emitWriter(fname, "Filename", "");
	    emitMember(fname, "char *",
		       (data.value == null ? "0" :
			("JACOB_copyString("+driver.quoteString(data.value)+")")),
		       data.cxxInit);
	    if (!data.inherited)
		clss.destr.append("  delete [] "+fname+";\n");
	    break;

	case 13:
	case 14:
	    // :data and :other fields have no C++ form; the field number is still used up so the
	    // later fields keep theirs.
	    if (Apic.warnLang)
		System.err.println("Warning: Class:"+clss.cname+" Field:"+tname+
				   " is of a type not supported in C++");
	    clss.fieldwriter.append("  i++;\n");
	    break;

	} // end case

	clss.allowed.append("\t");
	clss.allowed.append(allowed);
	clss.allowed.append(",\n");

	// Builds the generated default test, which returns 0 as soon as a field differs from def's.
	// Scalar, enum and object fields are compared with ==, so object fields are compared by
	// pointer.
	switch (data.type) {
	case 0:
	case 1:
	case 2:
	case 3:
	case 4:
	case 5:
	case 6:
	case 7:
	case 12:
	case 9:
	    clss.fielddefault.append("\tif (v->"+
				    fname+" != def->"+fname+") return 0;\n");
	    break;

	// Strings count as equal when the pointers match, or when both are non-null and strcmp gives
	// 0; a null on only one side makes the field non-default.
	case 8:
	case 11:
	case 15:
	    clss.fielddefault.append("\tif (v->"+
				    fname+" != def->"+fname+") {\n");
	    clss.fielddefault.append("\t   if (v->"+fname+" == 0) return 0;\n");
	    clss.fielddefault.append("\t   if (def->"+fname+" == 0) return 0;\n");
	    clss.fielddefault.append("\t   if (strcmp(v->"+fname+", def->"+fname+
				    ") != 0) return 0;\n");
	    clss.fielddefault.append("\t}\n");
	    break;

	// Aggregates with different pointers still count as default when both are non-null and empty,
	// so two distinct empty aggregates pass, while a size of 1 on either side returns 0.
	case 10:
	    clss.fielddefault.append("\tif (v->"+
				    fname+" != def->"+fname+") {\n");
	    clss.fielddefault.append("\t   if (v->"+fname+" == 0) return 0;\n");
	    clss.fielddefault.append("\t   if (v->"+fname+"->getSize() != 0) return 0;\n");
	    clss.fielddefault.append("\t   if (def->"+fname+" == 0) return 0;\n");
	    clss.fielddefault.append("\t   if (def->"+fname+"->getSize() != 0) return 0;\n");
	    clss.fielddefault.append("\t}\n");
	    break;

	} // end case

	super.source(driver, g);
    }

    /** Store the base for the data. */
    public
    boolean setData (Base b, Driver driver) {
	// Only the C++ driver is accepted; storing the data is left to FieldDriver.
	if (!(driver instanceof CxxDriver)) {
	    driver.error("aos.apib.apic.cxx.drivers.field only works with CxxDriver");
	    return false;
	}

	return super.setData(b, driver);
    }
}
