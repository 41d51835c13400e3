package aos.apib.apic.java;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.TypeDict;
import aos.apib.apic.boot.ClassDef;
import aos.apib.apic.boot.Code;
import aos.apib.apic.boot.EnumDef;
import aos.apib.apic.boot.Init__boot;

import java.io.File;
import java.util.Vector;

/** Get all the JACOB generated Java file names. */
public class JavaFileNames {
  /** Given a file get all the Java file names for it.
   */
  public static String[] javaFilesFor(String file) {
    // The "./" prefix, stripped from paths so names come out relative.
    String SLASHSLASH = "." + File.separatorChar;
    String SLASH = "" + File.separatorChar;
    Vector vec = new Vector();
    Base b;
    TypeDict dict = new TypeDict();
    // The dictionary is built from the boot initializer so the file's objects can be read back.
    dict.initialize((new Init__boot()).getClass().getName());

    // open the file
    InStream in = InStream.open(file, dict);
    // An unreadable file gives an empty array, not even the Init file name.
    if (in == null) return new String[0];

    // figure out the prefix - strip off the filename first
    int slashAt = file.lastIndexOf(File.separator);
    String base = (slashAt < 0) ? "" : file.substring(0, slashAt + 1);
    if (base.startsWith(SLASHSLASH)) base = base.substring(2);

    // figure out the base filename
    String filebase = file.substring(slashAt + 1);
    // Cuts at the first dot, so "a.b.jacob" gives "a".
    slashAt = filebase.indexOf('.');
    if (slashAt >= 0) {
      filebase = filebase.substring(0, slashAt);
    }

    // now read objects until we're done
    while ((b = in.readObject()) != null) {
      if (b instanceof Code) {
        Code code = (Code) b;

        String codefname = JavaDriver.outputDirFor(code.code);
        // Each Code block appends its output directory to base, so later classes are listed under
        // every directory seen so far.
        base = base + codefname;
        if (base.startsWith(SLASHSLASH)) base = base.substring(2);
        if (base.length() > 0) base = base + SLASH;
        continue;
      }

      if (b instanceof ClassDef) {
        ClassDef cd = (ClassDef) b;
        // An explicit class name, when present, decides the file name over the definition name.
        String useName = cd.className != null ? cd.className : cd.name;
        addJavaFile(vec, base + useName);
        addSideFile(vec, base + useName + "$__SS");
        continue;
      }

      if (b instanceof EnumDef) {
        EnumDef ed = (EnumDef) b;
        addJavaFile(vec, base + ed.name);
        continue;
      }
    }

    // copy the file names over, the init file first
    String out[] = new String[vec.size() + 1];
    // The Init file uses base as it stands after all objects are read, so a Code block after the
    // classes still moves it.
    out[0] = base + "Init__" + filebase + ".java";
    for (int i = 1; i <= vec.size(); i++) {
      out[i] = (String) vec.elementAt(i - 1);
    }
    return out;
  }

  /** Side files are not listed. */
  static void addSideFile(Vector vec, String basefile) {
  }

  static void addJavaFile(Vector vec, String file) {
    vec.addElement(file + ".java");
  }

}
