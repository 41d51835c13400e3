/*
 * Emits the Java code for one enum member. setData stores the MemberDef, header(driver, enum)
 * binds the Enum generator that owns the member, and source appends the member's tag, value,
 * label, icon and int constant to that generator's buffers. The calls must come in that order,
 * because source dereferences both data and enumGenerator without checks. The value written is the
 * generator's shared curr_element, which a member overwrites only when its own value is not marked
 * as default.
 */
package aos.apib.apic.java.drivers;

import aos.apib.Base;
import aos.apib.apic.Generator;
import aos.apib.apic.base.Driver;
import aos.apib.apic.boot.MemberDef;
import aos.apib.apic.java.JavaDriver;

public class Member extends Generator {
    public MemberDef data;
    public Enum enumGenerator;

    /**
     * This overload and the two-generator one only report an error, since a member needs exactly
     * one enclosing Enum.
     */
    public void header(Driver driver) {
        driver.error("Members should only be within a Enum definition");
    }

    public void header(Driver driver, Generator g1, Generator g2) {
        driver.error("Members should only be within a Enum definition");
    }

    public void header(Driver driver, Generator g1) {
        if (!(driver instanceof JavaDriver))
            return; // we don't handle stuff passed to others!!!
        Driver idriver = (JavaDriver) driver;
        if (!(g1 instanceof Enum)) {
            idriver
                    .error("apic.java.drivers.Member can only be called with a apic.java.drivers.Enum");
            return;
        }
        // Bound before the data check, so the generator is set even when the error below is
        // reported.
        enumGenerator = (Enum) g1;
        if (data == null) {
            idriver.error("apic.java.drivers.Member not given a MemberDef");
            return;
        }
    }

    public void source(Driver driver, Generator g1) {
        if (!(driver instanceof JavaDriver))
            return;
        JavaDriver idriver = (JavaDriver) driver;
        enumGenerator.membertags.append("    \":" + data.name + "\",\n");
        if (!data.defaultValue)
            enumGenerator.curr_element = data.value;
        enumGenerator.membervals.append("    " + enumGenerator.curr_element
                + ",\n");
        enumGenerator.membernames.append("    " + idriver.quoteString(data.label)
                + ",\n");
        enumGenerator.membericons.append("    " + idriver.quoteString(data.icon)
                + ",\n");
        enumGenerator.memberconsts.append("  public final static int " + data.name
                + " = " + enumGenerator.curr_element + ";\n");
    }

    public boolean setData(Base field, Driver driver) {
        if (!(driver instanceof JavaDriver)) {
            driver.error("apic.java.drivers.field only works with JavaDriver");
            return false;
        }
        if (!(field instanceof MemberDef)) {
            driver.error("apic.java.drivers.Member not passed a MemberDef");
            return false;
        }
        data = (MemberDef) field;
        return true;
    }
}
