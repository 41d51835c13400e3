/*
 * Copies user-written source text into the generated Java output. At top level, java code goes
 * into the driver's shared header, which Class and Enum print at the start of each file they
 * write. Inside a class, java code goes into the class body and java_constructor code goes into
 * the __init__ method, through the Class generator's classcode and classconstr buffers. setData
 * must supply a Code object first, and any other placement is reported as an error.
 */
package aos.apib.apic.java.drivers;

import aos.apib.Base;
import aos.apib.apic.Generator;
import aos.apib.apic.base.Driver;
import aos.apib.apic.java.JavaDriver;

/** Inserts user supplied java code into the generated source. */
public class Code extends Generator {

    /** The data to work with. */
    public aos.apib.apic.boot.Code data;

    /** Start generating - This will add to the top level header.
     */
    public void header(Driver driver) {
        if ( !(driver instanceof JavaDriver) ) return;
        JavaDriver dr = (JavaDriver)driver;

        if ( data == null ) {
            dr.error("aos.apib.apic.java.drivers.Code not given a Code");
            return;
        }
        // Language names are compared ignoring case, and blocks for other languages are skipped.
        if ( data.lang.equalsIgnoreCase("java") && data.code != null ) {
            dr.header.append("\n");
            dr.header.append(data.code);
        }
    }

    /** Generate code for a file or class.
     */
    public void header(Driver driver, Generator gen) {
        if ( !(driver instanceof JavaDriver) ) return;
        JavaDriver dr = (JavaDriver)driver;

        // Only a Class generator owns the buffers written here; any other parent is an error.
        if ( !(gen instanceof Class) ) {
            dr.error("apic.java.drivers.Code can only used at top level or within a class");
            return;
        }
        Class cls = (Class)gen;

        if ( data == null ) {
            dr.error("apic.java.drivers.Code not given a Code");
            return;
        }

        // java text is emitted after the class's member code, and java_constructor text inside the
        // generated __init__ method; other languages are ignored.
        if ( data.lang.equalsIgnoreCase("java") ) {
            cls.classcode.append("\n");
            cls.classcode.append(data.code);
        } else if ( data.lang.equalsIgnoreCase("java_constructor") ) {
            cls.classconstr.append("\n");
            cls.classconstr.append(data.code);
        }
    }

    /** Set the data pointer.
     */
    public boolean setData(Base data, Driver driver) {
        if ( !(driver instanceof JavaDriver) ) {
            driver.error("apic.java.drivers.field only works with JavaDriver");
            return false;
        }
        // The type check lets both header methods use data.lang and data.code directly.
        if ( !(data instanceof aos.apib.apic.boot.Code) ) {
            driver.error("apic.java.drivers.Code not passed a Code");
            return false;
        }
        this.data = (aos.apib.apic.boot.Code)data;
        return true;
    }

    /** Can't be called.
     */
    public void header(Driver driver, Generator gen1, Generator gen2) {
        driver.error("Code should only be either at top level or in a class definition");
    }
}
