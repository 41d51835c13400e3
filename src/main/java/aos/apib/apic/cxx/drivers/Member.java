/*
 * Writes one enumerator of an enclosing Enum. header records the owning Enum, and source then
 * appends the member's ":name" tag, an enumerator line in the owner's header output and its number
 * in the owner's value list. The number comes from the owner's shared curr_element, which an
 * explicit value overwrites, so header must run before source and members must be handled in
 * order.
 */
package aos.apib.apic.cxx.drivers;

import aos.apib.Base;
import aos.apib.apic.Generator;
import aos.apib.apic.base.Driver;
import aos.apib.apic.boot.MemberDef;
import aos.apib.apic.cxx.CxxDriver;

/**
 * Handles the output for a MemberDef within an Enum.
 */
public
class Member extends Generator {
    public MemberDef data;
    public Enum owner;

    /** Called with <i>g</i> being the enclosing instantiation
	of {@link aos.apib.apic.cxx.drivers.Enum aos.apib.apic.cxx.drivers.Enum}. */
    public
    void header (Driver dr, Generator g) {
	if (!(dr instanceof CxxDriver))
	    return ;

	CxxDriver driver = (CxxDriver) dr;

	if (!(g instanceof Enum)) {
	    driver.error("apic.cxx.drivers.Member can only be called with a" +
			 " apic.cxx.drivers.Enum");
	    return ;
	}
	owner = (Enum) g;

	if (data == null) {
	    driver.error("apic.cxx.drivers.Member not given a MemberDef");
	    return ;
	}
    }

    /** Write the code for the member into the owning Enum. */
    public
    void source (Driver dr, Generator g) {
	if (!(dr instanceof CxxDriver))
	    return ;

	CxxDriver driver = (CxxDriver) dr;

	owner.membertags.append("    \":"+data.name+"\",\n");

	// An explicit value resets the shared counter; a default member uses whatever value
	// owner.curr_element already holds.
	if (!data.defaultValue) {
	    owner.curr_element = data.value;
	}

	owner.header.println("    "+data.name+" = "+owner.curr_element+",");
	owner.membervals.append("    "+owner.curr_element+",\n");
    }

    /** MemberDef */
    public
    boolean setData (Base b, Driver dr) {
	if (!(dr instanceof CxxDriver)) {
	    dr.error("apic.cxx.drivers.field only works with CxxDriver");
	    return false;
	}

	if (!(b instanceof MemberDef)) {
	    dr.error("apic.cxx.drivers.Member not passed a MemberDef");
	    return false;
	}

	data = (MemberDef)b;
	return true;
    }

    /**
     * Both overloads report an error when a Member is used outside an Enum.
     */
    public void header (Driver d) {
	d.error("Members should only be within a Enum definition");
    }

    public void header (Driver d, Generator g1, Generator g2) {
	d.error("Members should only be within a Enum definition");
    }
}
