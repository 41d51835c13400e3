package aos.apib.apic.base.drivers;

import aos.apib.Base;
import aos.apib.apic.Generator;
import aos.apib.apic.GeneratorList;
import aos.apib.apic.base.Driver;
import aos.apib.apic.boot.FieldDef;

/**
 * The driver for the "Field" streamable class. This is a generic driver that
 * passes control on to the field's directives to get the real work done.
 **/
public class FieldDriver extends Generator {
	// The particular field definition we are generating from
	public FieldDef data;
	public GeneratorList directives;

	/**
	 * Must run before source, which walks the directives list assigned here. The parent class
	 * driver is passed on so directives can see its state.
	 */
	public void header(Driver g, Generator parent) {
		// Get GeneratorList of directives
		directives = g.findGenerators(data.directives, g.driver_package,
				"In class " + data.name);
		// Call header generators for each directive
		for (Generator gen = directives.first; gen != null; gen = gen.next) {
			// Each directive receives both the enclosing class and this field.
			gen.header(g, parent, this);
		}
	}

	public void source(Driver g, Generator parent) {
		for (Generator gen = directives.first; gen != null; gen = gen.next) {
			gen.source(g, parent, this);
		}
	}

	/**
	 * Accepts only a FieldDef. On rejection it reports an error and leaves data unchanged.
	 */
	public boolean setData(Base b, Driver g) {
		if (!(b instanceof FieldDef)) {
			g.error("FieldDriver must be given a FieldDef");
			return false;
		}
		data = (FieldDef) b;
		return true;
	}

	/**
	 * A field is only valid inside a class, so a top-level call is reported as an error.
	 */
	public void header(Driver g) {
		g.error("Field definition should only be within a class definition");
	}

	public void header(Driver g, Generator parent, Generator child) {
		g.error("Field definition should only be within a class definition");
	}
}
