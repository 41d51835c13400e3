package aos.apib.apic.base.drivers;

import aos.apib.Base;
import aos.apib.apic.Generator;
import aos.apib.apic.GeneratorList;
import aos.apib.apic.base.Driver;
import aos.apib.apic.boot.ClassDef;

import java.util.Hashtable;

/**
 * The driver for the "Class" streamable class. It takes the data in the
 * ClassDef and reformats it to create the class. It iterates over all the
 * fields and directives calling field/directive drivers on each one.
 **/
public class ClassDriver extends Generator {
	public ClassDef data;
	/**
	 * Index of the element being visited. Child generators read it during header and source, and
	 * it restarts at 0 for each list.
	 */
	public int curr_element;
	/**
	 * Number of fields, fixed by the count pass in header before any field header runs.
	 */
	public int nfields;

	public GeneratorList fields;
	public GeneratorList directives;

	public Hashtable table = new Hashtable();

	/** Write out the class definition based on the current data */
	public void header(Driver g) {
		// Get GeneratorList of fields and directives
		fields = g.findGenerators(data.fields, g.driver_package,
				"In class " + data.name);
		directives = g.findGenerators(data.directives, g.driver_package,
				"In class " + data.name);

		Generator gen;

		// Pre-pass to count the fields
		for (curr_element = 0, gen = fields.first; gen != null; curr_element++, gen = gen.next) {
		}
		nfields = curr_element;

		// Call header generators for each field; curr_element restarts
		// at 0 here
		for (curr_element = 0, gen = fields.first; gen != null; curr_element++, gen = gen.next) {
			gen.header(g, this);
		}

		// Now call header generators for each directive
		for (curr_element = 0, gen = directives.first; gen != null; curr_element++, gen = gen.next) {
			gen.header(g, this);
		}
	}

	// Write out the source code for all fields and directives
	public void source(Driver g) {
		Generator gen;

		// Call source generators for each field
		for (curr_element = 0, gen = fields.first; gen != null; curr_element++, gen = gen.next) {
			gen.source(g, this);
		}

		// Now call source generators for each directive
		for (curr_element = 0, gen = directives.first; gen != null; curr_element++, gen = gen.next) {
			gen.source(g, this);
		}
	}

	/**
	 * Rejects anything but a ClassDef and reports it through the driver. On false, data is left
	 * unchanged.
	 */
	public boolean setData(Base b, Driver g) {
		if (!(b instanceof ClassDef)) {
			g.error("ClassDriver must be given a ClassDef");
			return false;
		}
		data = (ClassDef) b;
		return true;
	}

	/**
	 * A class may only appear at the top level, so being called with a parent is reported as an
	 * error.
	 */
	public void header(Driver g, Generator parent) {
		g.error("Class definition should only be at the top level");
	}

	public void header(Driver g, Generator parent, Generator child) {
		g.error("Class definition should only be at the top level");
	}
}
