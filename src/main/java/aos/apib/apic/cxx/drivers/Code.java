/*
 * Copies a Code node's text verbatim into C++ output, routed by its lang value compared without
 * case. At top level, header(Driver) sends cxx and cxx_header text to the header file and cxx_code
 * text to the source file. Inside a class, source(Driver, Generator) appends it to that Class
 * driver's buffers instead. setData must succeed first, since both paths need data and a
 * CxxDriver.
 */
package aos.apib.apic.cxx.drivers;

import aos.apib.Base;
import aos.apib.apic.Generator;
import aos.apib.apic.base.Driver;
import aos.apib.apic.cxx.CxxDriver;

/**
 * Driver for aos.apib.apic.boot.Code.  Simply dumps the
 * code verbatim into the source/header files.
 *
 */
public class Code extends Generator {
    public aos.apib.apic.boot.Code data;

    public void header(Driver d) {
	CxxDriver cd;

	if (!(d instanceof CxxDriver)) {
	    return;
	}
	cd = (CxxDriver) d;

	if (data == null) {
	    cd.error("aos.apib.apic.cxx.drivers.Code not given a Code");
	    return;
	}

	// Any other lang value, including cxx_constructor, writes nothing at top level.
	if (data.lang.equalsIgnoreCase("cxx")
	    || data.lang.equalsIgnoreCase("cxx_header")) {
	    cd.header.println("");
	    cd.header.print(data.code);
	} else if (data.lang.equalsIgnoreCase("cxx_code")) {
	    cd.source.println("");
	    cd.source.print(data.code);
	}
    }
	
    public void source(Driver d, Generator g) {
	CxxDriver cd;
	Class c;

	if (!(d instanceof CxxDriver)) {
	    return;
	}
	cd = (CxxDriver) d;

	// Only a Class driver as the enclosing generator has buffers to append to.
	if (!(g instanceof Class)) { 
	    cd.error("aos.apib.apic.cxx.drivers.Code can only used at top " +
		     "level or within a class");
	    return;
	}
	c = (Class) g;

	if (data == null) {
	    cd.error("aos.apib.apic.cxx.drivers.Code not given a Code");
	    return;
	}

	// Inside a class, cxx and cxx_header both join the class body, cxx_code the out-of-class
	// definitions and cxx_constructor the generated constructor body; other values are ignored.
	if (data.lang.equalsIgnoreCase("cxx")) {
	    c.classdef.append("\n");
	    c.classdef.append(data.code);
	} else if (data.lang.equalsIgnoreCase("cxx_header")) {
	    c.classdef.append("\n");
	    c.classdef.append(data.code);
	} else if (data.lang.equalsIgnoreCase("cxx_code")) {
	    c.classcode.append("\n");
	    c.classcode.append(data.code);
	} else if (data.lang.equalsIgnoreCase("cxx_constructor")) {
	    c.constr.append("\n");
	    c.constr.append(data.code);
	}
    }


    /**
     * Code nested in anything other than a class reports an error and emits nothing.
     */
    public void header(Driver d, Generator g, Generator m) {
	d.error("Code should only be either at top level or in a class definition");
    }

    public boolean setData(Base b, Driver d) {
	if (!(d instanceof CxxDriver)) {
	    d.error("aos.apib.apic.cxx.drivers.Code only works with CxxDriver");
	    return false;
	}

	if (!(b instanceof aos.apib.apic.boot.Code)) {
	    d.error("aos.apib.apic.cxx.drivers.Code not passed a Code");
	    return false;
	}

	this.data = (aos.apib.apic.boot.Code) b;
	return true;
    }
}
