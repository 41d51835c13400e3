/*
 * Generates, for one enum definition, a C++ class deriving from APIB_EnumInfo that holds the
 * constants together with name and value tables for streaming. header(Driver) caches the driver's
 * writers and must precede source(Driver), which prints through them. EnumDriver's source step is
 * invoked between the braces of the nested enum.
 */
package aos.apib.apic.cxx.drivers;

import aos.apib.Base;
import aos.apib.apic.base.Driver;
import aos.apib.apic.base.drivers.EnumDriver;
import aos.apib.apic.cxx.CxxDriver;

import java.io.PrintWriter;

/**
 * Driver for enum definitions.  Dumps a C++ class holding the enum
 * constants together with the info needed for streaming.
 *
 */
public class Enum extends EnumDriver {
    public StringBuffer enumdef = new StringBuffer();
    /**
     * Entries for fn[] and vl[]; no terminator is added, so readers rely on nfields for the table
     * length.
     */
    public StringBuffer membertags  = new StringBuffer();
    public StringBuffer membervals  = new StringBuffer();
    public StringBuffer memberconsts = new StringBuffer();

    public PrintWriter source, header;

    public void header(Driver d) {
	CxxDriver cd;

	if (!(d instanceof CxxDriver)) {
	    return;
	}
	cd = (CxxDriver) d;

	if (data == null) {
	    cd.error("aos.apib.apic.cxx.drivers not given a EnumDef");
	    return;
	}

	source = cd.source;
	header = cd.header;

	super.header(d);
    }

    public void source(Driver d) {
	CxxDriver cd;

	if (!(d instanceof CxxDriver)) {
	    return;
	}
	cd = (CxxDriver) d;

	// Nothing is generated when the driver lacks either writer.
	if (cd.source == null || cd.header == null) {
	    return;
	}
    
	header.println("class " + data.name + " :public APIB_EnumInfo {");
	header.println("  private:");
	// With a private constructor, the static info object is the one instance the generated code
	// creates.
	header.println("    " + data.name + "();");
	header.println("  public:");
	header.println("    static char\t\t\t*fn[];");
	header.println("    static int\t\t\tvl[];");
	header.println("    static APIB_EnumInfo\t*info;\n");
	header.println("    enum {");
	super.source(d);
	header.println("    };");
	header.println("};\n");

	source.println("char *" + data.name + "::fn[] = {");
	source.print(membertags);
	source.println("};\n");
    
	source.println("int " + data.name + "::vl[] = {");
	source.print(membervals);
	source.println("};\n");

	// info is created during static initialization, which runs the constructor that fills type,
	// fields, values and nfields.
	source.println("APIB_EnumInfo *" +data.name+"::info = new " +
		       data.name + "();\n");
	source.println(data.name + "::"+data.name+"() {");
	source.println("    type = " + cd.quoteString(data.name) + ";");
	source.println("    fields = fn;");
	source.println("    values = vl;");
	// nfields is the member count, or 0 when the definition has no members.
	source.println("    nfields = " + 
		       (data.members == null ? 0
			: data.members.length) + ";");
	source.println("}\n");
    } /* end of method source */


    /**
     * Refuses any driver other than CxxDriver, reporting an error and returning false before
     * EnumDriver sees the data.
     */
    public boolean setData(Base b, Driver d) {
	if (!(d instanceof CxxDriver)) {
	    d.error("aos.apib.apic.cxx.drivers.class only works with CxxDriver");
	    return false;
	}

	return super.setData(b, d);
    }
}
