package aos.apib.apic.cxx.drivers;

import aos.apib.Base;
import aos.apib.apic.Generator;
import aos.apib.apic.base.Driver;
import aos.apib.apic.cxx.CxxDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.PrintWriter;

/**
 * A construct for {@link aos.apib.apic.cxx aos.apib.apic.cxx}.
 */
public
class Include extends Generator {
    public aos.apib.apic.boot.Include data;

    /**
     * Copy a top level C++ include file into the header when it belongs
     * to the declaration, otherwise into the source.
     */
    public
    void header (Driver dr) {
	if (!(dr instanceof CxxDriver))
	    return ;

	CxxDriver driver = (CxxDriver)dr;

	if (data == null) {
	    driver.error("aos.apib.apic.cxx.drivers.Include not given a Include");
	    return;
	}

	// Includes for other languages are ignored here without any error.
	if (data.lang.equalsIgnoreCase("cxx")) {
	    File f = new File(data.filename);

	    if (!f.canRead()) {
		driver.error("Can't open "+data.filename);
		return ;
	    }

	    String s;
	    BufferedReader br;
	    PrintWriter out;

	    // The reader is never closed; any I/O failure is reported, and copying stops where it
	    // failed, leaving the output partly written.
	    try {
		br = new BufferedReader(new FileReader(data.filename));
		// Declaration includes go into the header and all others go into the source, each preceded
		// by a blank line.
		out = data.inDeclaration ? driver.header : driver.source;
		out.println("");

		while ((s = br.readLine()) != null) {
		    out.println(s);
		}
	    }
	    catch (Exception e) {
		driver.error("Reading "+data.filename+" failed with "+e);
		return ;
	    }
	}
    }

    /**
     * Copy a C++ include file within a class into the class declaration
     * when it belongs to the declaration, otherwise into the source.
     */
    public
    void source (Driver dr, Generator g) {
	if (!(dr instanceof CxxDriver))
	    return ;

	CxxDriver driver = (CxxDriver) dr;

	if (!(g instanceof Class)) {
	    driver.error("aos.apib.apic.cxx.drivers.Include can only " +
			 "used at top level or within a class");
	    return ;
	}

	Class cls = (Class)g;

	if (data == null) {
	    driver.error("aos.apib.apic.cxx.drivers.Include not given a Include");
	    return;
	}

	if (data.lang.equalsIgnoreCase("cxx")) {
	    File f = new File(data.filename);

	    if (!f.canRead()) {
		driver.error("Can't open "+data.filename);
		return ;
	    }

	    BufferedReader br;
	    PrintWriter out;
	    String s;

	    try {
		br = new BufferedReader(new FileReader(data.filename));
		// Inside a class, a declaration include is placed in the class body, not in the header, so
		// it lands between the member declarations.
		if (!data.inDeclaration) {
		    out = driver.source;
		    out.println("");

		    while ((s = br.readLine()) != null) {
			out.println(s);
		    }
		} else {
		    cls.classdef.append("\n");
		    while ((s = br.readLine()) != null) {
			cls.classdef.append(s);
			cls.classdef.append("\n");
		    }
		}
	    }
	    catch (Exception e) {
		driver.error("Reading "+data.filename+" failed with "+e);
		return ;
	    }
	}
    }

    /** Generally aos.apib.apic.cxx.drivers.Include does not occur outside at top level or in Class.  */
    public
    void header  (Driver driver, Generator g1, Generator g2) {
	driver.error("Include should only be either at top level or in a class definition");
    }

    /** Store the aos.apib.apic.boot.Include as data */
    public
    boolean setData (Base ib, Driver dr) {
	if (!(dr instanceof CxxDriver)) {
	    dr.error("aos.apib.apic.cxx.drivers.Include only works with CxxDriver");
	    return false;
	}

	if (!(ib instanceof aos.apib.apic.boot.Include)) {
	    dr.error("aos.apib.apic.cxx.drivers.Include not passed a Include");
	    return false;
	}

	data = (aos.apib.apic.boot.Include)ib;
	return true;
    }
}
