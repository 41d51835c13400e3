package aos.apib.apic.base.drivers;

import aos.apib.Base;
import aos.apib.apic.Generator;
import aos.apib.apic.GeneratorList;
import aos.apib.apic.base.Driver;
import aos.apib.apic.boot.EnumDef;

/**
 * The driver for the "Enum" streamable class. It doesn't do much of anything,
 * except pass on the call to the enum members where the real work gets done.
 **/
public class EnumDriver extends Generator {
	// The particular enum definition we are generating from
	public EnumDef data;

	public GeneratorList members; // The GeneratorList of enum members
	/**
	 * Position of the member being visited, reset to 0 before each pass.
	 */
	public int curr_element;

	/**
	 * Must run before source, because members is only assigned here.
	 */
	public void header(Driver g) {
		// Get GeneratorList of entries
		members = g.findGenerators(data.members, g.driver_package, "In enum "
				+ data.name);
		// Call header generators for each entry
		Generator gen;
		for (curr_element = 0, gen = members.first; gen != null; curr_element++, gen = gen.next) {
			gen.header(g, this);
		}
	}

	public void source(Driver g) {
		Generator gen;
		for (curr_element = 0, gen = members.first; gen != null; curr_element++, gen = gen.next) {
			gen.source(g, this);
		}
	}

	/**
	 * Accepts only an EnumDef. On rejection it reports an error and leaves data unchanged.
	 */
	public boolean setData(Base b, Driver g) {
		if (!(b instanceof EnumDef)) {
			g.error("EnumDriver must be given a EnumDef");
			return false;
		}
		data = (EnumDef) b;
		return true;
	}

	/**
	 * An enum is top level only, so any call with a parent is an error.
	 */
	public void header(Driver g, Generator parent) {
		g.error("Enum definition should only be at the top level");
	}

	public void header(Driver g, Generator parent, Generator child) {
		g.error("Enum definition should only be at the top level");
	}
}
