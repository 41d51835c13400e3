package aos.apib.apic.base;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.apic.APIReader;
import aos.apib.apic.Apic;
import aos.apib.apic.Generator;
import aos.apib.apic.GeneratorList;
import aos.apib.apic.LanguageDriver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

/**
 * Base of the language drivers. It reads the definitions of a file, finds a generator for each
 * of them in driver_package and runs the passes: initialize, pass1, header on all, pass2, source
 * on all, pass3.
 */
public abstract class Driver implements LanguageDriver {
  /** The definition file being processed; null when called through process alone. */
  public String filename;
  /** The name of the definition file up to its first '.', without directory. */
  public String filebase;
  /** Package holding the generator classes, named by the definition types. */
  public String driver_package;
  /** Directory the output files go to, "" or ending in a separator. */
  protected String outdir = "";

  /**
   * Called by process in this order: initialize before the generators are found, pass1 before the
   * headers, pass2 between the headers and the sources, pass3 last.
   */
  public abstract void initialize();
  public abstract void pass1();
  public abstract void pass2();
  public abstract void pass3();

  public void error(String msg) {
    Apic.error(msg);
  }

  /**
   * Makes a generator pkg.&lt;type&gt; for each definition, where type is the streamed type of the
   * definition, and hands it the definition. Definitions without a usable generator are reported
   * and left out.
   */
  public GeneratorList findGenerators(Base[] defs, String pkg, String ctx) {
    GeneratorList list = new GeneratorList();
    if (defs == null)
      return list;
    for (int i = 0; i < defs.length; i++) {
      if (defs[i] == null)
        continue;
      // The streamed type name is the simple class name looked up in pkg. For example, type "T"
      // with pkg "x.gen" loads class x.gen.T.
      String type = defs[i].getStreamer().__type;
      Generator gen;
      try {
        gen = (Generator) Class.forName(pkg + "." + type).newInstance();
      } catch (Exception ex) {
        error(ctx + ": no generator for " + type + ", got " + ex);
        continue;
      }
      // A definition whose setData returns false is left out without a report here.
      if (gen.setData(defs[i], this))
        list.add(gen);
    }
    return list;
  }

  /** Creates the named file in the output directory. */
  public PrintWriter create(String fname) {
    return createFile(outdir + fname);
  }

  /** Creates the file at the path given and records it in Apic.entries; null on failure. */
  public PrintWriter createFile(String path) {
    try {
      PrintWriter pw = new PrintWriter(new FileWriter(path));
      // The path is recorded only once the file has been opened.
      Apic.addEntry(path);
      return pw;
    } catch (Exception ex) {
      error("Can't create " + path + ": " + ex);
      return null;
    }
  }

  /** Opens an included file; a relative name is taken from the definition file's directory. */
  public BufferedReader openInclude(String fname) throws java.io.IOException {
    File f = new File(fname);
    // Through parse, outdir is the definition file's directory. When process was called alone, it
    // is the outDir given there.
    if (!f.isAbsolute())
      f = new File(outdir + fname);
    return new BufferedReader(new FileReader(f));
  }

  public void parse(String fileName, String packageName, APIReader api) {
    filename = fileName;
    // Only the platform separator counts. On a system using '/', "defs/api.v2.def" gives dir
    // "defs/" and filebase "api".
    int slashAt = fileName.lastIndexOf(File.separatorChar);
    String dir = (slashAt < 0) ? "" : fileName.substring(0, slashAt + 1);
    filebase = fileName.substring(slashAt + 1);
    int dotAt = filebase.indexOf('.');
    if (dotAt >= 0)
      filebase = filebase.substring(0, dotAt);

    InStream in = api.getReader(fileName);
    if (in == null) {
      error("Can't read definitions from " + fileName);
      return;
    }
    // Read errors are reported with the file name in front.
    in.registerErrorHandler(msg -> error(fileName + ": " + msg));
    Vector defs = new Vector();
    Base b;
    // A null from readObject ends the read; the definitions read up to then are still processed.
    while ((b = in.readObject()) != null)
      defs.addElement(b);
    in.close();
    Base[] all = new Base[defs.size()];
    defs.copyInto(all);
    // The definition file's directory becomes the output directory.
    process(dir, all);
  }

  public boolean process(String outDir, Base[] definitions) {
    // null means the current directory. outdir is put in front of names as it is, so it must end
    // in a separator.
    outdir = (outDir == null) ? "" : outDir;
    initialize();
    // Found once. Both loops walk this list in definition order, so every header is written before
    // any source.
    GeneratorList top = findGenerators(definitions, driver_package, "At top level");
    Generator gen;
    pass1();
    for (gen = top.first; gen != null; gen = gen.next)
      gen.header(this);
    pass2();
    for (gen = top.first; gen != null; gen = gen.next)
      gen.source(this);
    pass3();
    return Apic.ok;
  }
}
