/*
 * Generates the Java source file for one enum definition as a final class extending EnumInfo.
 * header adds a marker line to the driver's initializer and opens the enum's .java file. source
 * prints the shared header, lets EnumDriver.source run, then writes the member buffers as static
 * parallel arrays of tags, values, names and icons. After those arrays come a static info
 * instance, a constructor that hands them to EnumInfo, and any member constants.
 */
package aos.apib.apic.java.drivers;

import aos.apib.Base;
import aos.apib.apic.base.Driver;
import aos.apib.apic.base.drivers.EnumDriver;
import aos.apib.apic.java.JavaDriver;
import aos.apib.apic.Apic;

import java.io.PrintWriter;

/** Generate an enum class. */
public class Enum extends EnumDriver {
    /**
     * Stays null when the file could not be created, and source then does nothing.
     */
    public PrintWriter file;
    public StringBuffer enumdef;
    /**
     * Initializer entries for the fn, nms, ics and vals arrays; memberconsts holds declarations
     * printed after the constructor.
     */
    public StringBuffer membertags;
    public StringBuffer membernames;
    public StringBuffer membericons;
    public StringBuffer membervals;
    public StringBuffer memberconsts;

    /** Create the driver.
     */
    public Enum() {
        enumdef = new StringBuffer();
        membertags = new StringBuffer();
        membernames = new StringBuffer();
        membericons = new StringBuffer();
        membervals = new StringBuffer();
        memberconsts = new StringBuffer();
    }

    /** Start class generation. */
    public void header(Driver driver) {
        if ( !(driver instanceof JavaDriver) ) return;
        JavaDriver dr = (JavaDriver)driver;

        if ( data == null ) {
            dr.error("apic.java.drivers not given a EnumDef");
            return;
        }

        // The marker is added before the file is created, so it appears even if creation fails.
        dr.initializer.append("    // #@# ENUM " + dr.quoteString(data.name) + " (temp file)\n");

        file = dr.create(data.name + ".java");
        if ( file == null ) return;

        super.header(driver);
    }

    /** Generate class.
     */
    public void source(Driver driver) {
        if ( file == null || !(driver instanceof JavaDriver) ) return;
        JavaDriver jd = (JavaDriver)driver;

        file.print(jd.header.toString());

        file.print("public final class " + data.name);
        file.println(" extends " + Apic.packageName + ".EnumInfo {");

        // Runs before the buffers are printed, so text it appends to them appears in the arrays
        // below.
        super.source(driver); // See EnumDriver for details

        file.println("  static private String [] fn = {");
        file.print(membertags);
        file.println("  };\n");

        file.println("  static private int [] vals = {");
        file.print(membervals);
        file.println("  };\n");

        file.println("  static private String [] nms = {");
        file.print(membernames);
        file.println("  };\n");

        file.println("  static private String [] ics = {");
        file.print(membericons);
        file.println("  };\n");

        // info is created during class initialization after the static arrays above it, because
        // Java runs static initializers in text order; the constructor relies on those arrays.
        file.println("  public final static " + data.name + " info = new " + data.name + "();\n");

        file.println("  public " + data.name + "() {");
        // EnumInfo receives the type name, tags and values, and the display names and icons are
        // assigned afterward.
        file.println("    super(" + jd.quoteString(data.name) + ", fn, vals);");
        file.println("    names = nms;");
        file.println("    icons = ics;");
        if ( data.icon != null )
            file.println("    icon = " + jd.quoteString(data.icon) + ";");
        file.println("  }\n");

        file.print(memberconsts);

        file.println("}\n");

        try {
            file.close();
        } catch (Exception e) {
            jd.error("Error on closing " + data.name + ".java Got: " + e);
        }
    }

    /** Set the data pointer. */
    public boolean setData(Base data, Driver driver) {
        // Rejects drivers other than JavaDriver before EnumDriver stores the data.
        if ( !(driver instanceof JavaDriver) ) {
            driver.error("apic.java.drivers.class only works with JavaDriver");
            return false;
        }
        return super.setData(data, driver);
    }

}
