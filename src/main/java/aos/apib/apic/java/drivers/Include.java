/*
 * Copies the lines of an include file verbatim into generated Java when its lang is "java"
 * (case-insensitive); other languages are skipped without error. At top level, header(Driver)
 * appends the lines to the driver's header. Inside a class, header(Driver, Generator) appends them
 * to that Class's classcode. setData must run first to bind data, and the three-argument header
 * only reports misplacement.
 */
package aos.apib.apic.java.drivers;

import aos.apib.Base;
import aos.apib.apic.Generator;
import aos.apib.apic.base.Driver;
import aos.apib.apic.java.JavaDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class Include extends aos.apib.apic.Generator {
  public aos.apib.apic.boot.Include data;

  public void header(Driver p) {
    if (!(p instanceof JavaDriver))
      return;
    JavaDriver drv = (JavaDriver) p;
    if (data == null) {
      drv.error("aos.apib.apic.java.drivers.Include not given a Include");
      return;
    }
    if (data.lang.equalsIgnoreCase("java")) {
      drv.header.append("\n");
      // Unreadable files are reported before opening. A read failure part-way leaves the lines
      // already copied in the header.
      if (!(new File(data.filename).canRead())) {
	drv.error("Can't open " + data.filename);
	return;
      }
      try {
	BufferedReader in = new BufferedReader(new FileReader(data.filename));
	String line;
	while ((line = in.readLine()) != null) {
	  drv.header.append(line);
	  drv.header.append("\n");
	}
      } catch (Exception ex) {
	drv.error("Reading " + data.filename + " failed with " + ex);
      }
    }
  }

  /**
   * Any enclosing generator other than Class is an error here.
   */
  public void header(Driver p, Generator gen) {
    if (!(p instanceof JavaDriver))
      return;
    JavaDriver drv = (JavaDriver) p;
    if (!(gen instanceof Class)) {
      drv.error("apic.java.drivers.Include can only used at top level or within a class");
      return;
    }
    Class clss = (Class) gen;
    if (data == null) {
      drv.error("apic.java.drivers.Include not given a Include");
      return;
    }
    if (data.lang.equalsIgnoreCase("java")) {
      // A newline goes to the driver header while the file's lines go into the class body. The
      // file is located through the driver's openInclude rather than opened by path.
      drv.header.append("\n");
      try {
	BufferedReader reader = drv.openInclude(data.filename);
	String line;
	clss.classcode.append("\n");
	while ((line = reader.readLine()) != null) {
	  clss.classcode.append(line);
	  clss.classcode.append("\n");
	}
      } catch (Exception ex) {
	drv.error("Reading " + data.filename + " failed: " + ex);
      }
    }
  }

  public boolean setData(Base what, Driver drv) {
    if (!(drv instanceof JavaDriver)) {
      drv.error("apic.java.drivers.field only works with JavaDriver");
      return false;
    }
    // Anything but an include definition is rejected, leaving data unchanged.
    if (!(what instanceof aos.apib.apic.boot.Include)) {
      drv.error("apic.java.drivers.Include not passed a Include");
      return false;
    }
    data = (aos.apib.apic.boot.Include) what;
    return true;
  }

  public void header(Driver p, Generator g1, Generator g2) {
    p.error("Include should only be either at top level or in a class definition");
  }
}
