/*
 * Generates the Java source file for one class definition in two phases. header resolves the class
 * name and type name from each other, opens the class's .java file through the JavaDriver and
 * queues a registration line in the driver's initializer. source then builds the class body in
 * classdef, lets ClassDriver.source run, and prints the result followed by a nested __SS streamer
 * class. The many StringBuffer fields hold per-field text fragments that are appended to before
 * source pastes them verbatim into the streamer's parallel array initializers and method bodies.
 * Code generators also append to classcode and classconstr through this object.
 */
package aos.apib.apic.java.drivers;

import aos.apib.Base;
import aos.apib.apic.base.Driver;
import aos.apib.apic.base.drivers.ClassDriver;
import aos.apib.apic.java.JavaDriver;
import aos.apib.apic.Apic;

import java.io.PrintWriter;

/** Generates the java source for a class definition. */
public class Class extends ClassDriver {
    /**
     * Output writer for the generated file; it stays null when the driver could not create the
     * file, and source then writes nothing.
     */
    public PrintWriter file;
    /**
     * Collects the outer class text, which source prints in one piece before it writes the
     * streamer class.
     */
    public StringBuffer classdef;
    public StringBuffer code;
    /**
     * This buffer and the ones after it are pasted verbatim into the __SS streamer: fieldtags,
     * fielddisplay, fieldcomments, fieldtypes, fieldhidden, fieldstatic, fieldtransient, enuminfos
     * and subtypes become the bodies of the fn, dn, cm, ft, fhd, fst, ftr, fe and fsubt array
     * initializers.
     */
    public StringBuffer fieldtags;
    public StringBuffer fielddisplay;
    public StringBuffer fieldcomments;
    public StringBuffer fieldtypes;
    public StringBuffer fieldhidden;
    public StringBuffer fieldstatic;
    public StringBuffer fieldtransient;
    public StringBuffer enuminfos;
    /**
     * Switch case text for the generated readField and write methods, inserted ahead of the case
     * for the base-class index nfields.
     */
    public StringBuffer fieldreader;
    public StringBuffer fieldwriter;
    /**
     * Statements printed at the start of the generated isDefault body, before the fallback to a
     * single base streamer.
     */
    public StringBuffer fielddefault;
    /**
     * Statements printed into the generated findNonApib body, before the call to a single base
     * streamer.
     */
    public StringBuffer nonApib;
    /**
     * Rows for the al array of allowed streamers; allowed_reinit is printed inside the generated
     * setup method, after setup_done is set.
     */
    public StringBuffer allowed;
    public StringBuffer allowed_reinit;
    public StringBuffer subtypes;

    /**
     * Extra streamer declarations, printed after the cm array, and extra streamer methods, printed
     * after init().
     */
    public StringBuffer strmembers;
    public StringBuffer strcode;

    /**
     * Class body text printed after the generated accessors; classcode receives nested java Code
     * blocks and classconstr receives java_constructor blocks, which end up in the __init__
     * method.
     */
    public StringBuffer classmembers;
    public StringBuffer classcode;
    public StringBuffer classconstr;

    /**
     * Java class name, used for the file name, the casts and the constructors.
     */
    public String cname;
    /**
     * Type name that the streamer reports as __type and registers under.
     */
    public String tname;

    /** Create a class. */
    public Class() {
        classdef = new StringBuffer();
        code = new StringBuffer();
        fieldcomments = new StringBuffer();
        fieldtags = new StringBuffer();
        fielddisplay = new StringBuffer();
        fieldtypes = new StringBuffer();
        fieldhidden = new StringBuffer();
        fieldstatic = new StringBuffer();
        fieldtransient = new StringBuffer();
        enuminfos = new StringBuffer();
        fieldreader = new StringBuffer();
        fieldwriter = new StringBuffer();
        fielddefault = new StringBuffer();
        nonApib = new StringBuffer();
        allowed = new StringBuffer();
        allowed_reinit = new StringBuffer();
        subtypes = new StringBuffer();

        strmembers = new StringBuffer();
        strcode = new StringBuffer();

        classmembers = new StringBuffer();
        classcode = new StringBuffer();
        classconstr = new StringBuffer();
    }

    /** Start class generation. */
    public void header(Driver driver) {
        // Other drivers are ignored without a message here, unlike setData, which reports an
        // error.
        if ( !(driver instanceof JavaDriver) ) return;
        JavaDriver dr = (JavaDriver)driver;

        if ( data == null ) {
            dr.error("apic.java.drivers not given a ClassDef");
            return;
        }
        // At least one name is required, and the missing one is copied from the other, so a class
        // given only :name Foo gets cname and tname both Foo.
        if ( data.name == null && data.className == null ) {
            dr.error("A Class must have either a :name or :classname");
            return;
        }
        if ( data.className == null )
            data.className = data.name;
        if ( data.name == null )
            data.name = data.className;
        cname = data.className;
        tname = data.name;
        file = dr.create(cname + ".java");

        // Java allows one superclass, so api_extends or other_extends entries only produce a
        // warning when warnLang is set; basetype alone becomes the extends clause.
        if ( Apic.warnLang &&
                ((data.api_extends != null && data.api_extends.length > 0) ||
                 (data.other_extends != null && data.other_extends.length > 0)))
            System.err.println("Warning: " + data.name + " specifies multiple inheritance which is not supported in java");

        // Without a file, nothing is registered and super.header is skipped, and source later
        // returns at once.
        if ( file == null ) return;
        dr.initializer.append("    // #@# CLASS " + dr.quoteString(tname) + " (temp file)\n");
        // Queues an initializer line that registers the class's static streamer under the quoted
        // type name through d.add.
        dr.initializer.append("    d.add(" + dr.quoteString(tname) + ", " + cname + ".streamer);\n");
        super.header(driver);
    }

    /** Generate a toString method from a pattern (%T type, %I identity, %(field) value). */
    public void genToString(JavaDriver jd, String patt, StringBuffer b) {
        // The default pattern prints the type name, '@' and the hexadecimal identity hash.
        if ( patt == null ) patt = "%T@%I";

        b.append("\n  public String toString() {\n    String s = \"\";\n");
        int p;
        // Each pass emits the literal text before the next '%' and then one value expression. For
        // "%T@%I" the first pass emits "" and the streamer's __type, the second pass emits "@" and
        // the hex identity hash, and the empty rest is appended after the loop.
        while ( (p = patt.indexOf('%')) >= 0 ) {
            String t = patt.substring(0, p);
            patt = patt.substring(p + 1);
            b.append("    s += ");
            b.append(jd.quoteString(t));
            b.append(";\n");
            b.append("    s = s + ");

            switch ( patt.charAt(0) ) {
                case 'T':
                    b.append("getStreamer().__type");
                    patt = patt.substring(1);
                    break;
                case 'I':
                    b.append("Integer.toHexString(System.identityHashCode(this))");
                    patt = patt.substring(1);
                    break;
                case '(': {
                    // Searching from index 1 skips the opening parenthesis, so a result of -1
                    // means there is no closing one; patt is then not advanced, and the text stays
                    // in the next literal segment.
                    int p2 = patt.indexOf(')', 1);
                    if ( p2 <= 0 ) {
                        System.err.println("Malformed tostring value at " + patt);
                        b.append("'X'");
                    } else {
                        String v = patt.substring(1, p2);
                        patt = patt.substring(p2+1);
                        // For "%(size)" this emits streamer.stringify_value(size, this, ":size"),
                        // so the name must be an expression that compiles inside the generated
                        // class.
                        b.append("streamer.stringify_value(" + v + ", this, " + jd.quoteString(":" + v) + ")");
                    }
                    break;
                }
                default:
                    // An unknown code emits the char literal 'X', and the character that was not
                    // consumed remains part of the following literal text.
                    System.err.println("Malformed tostring value at " + patt);
                    b.append("'X'");
                    break;
            }
            b.append(";\n");
        }
        // Whatever follows the last '%' code is appended as a final literal.
        b.append("    s += ");
        b.append(jd.quoteString(patt));
        b.append(";\n");
        b.append("    return s;\n  }");
    }

    /**Write out the source code for the class.
     */
    public void source(Driver driver) {
        // Returns when header did not create the file, so nothing is written for a definition that
        // failed there.
        if ( file == null || !(driver instanceof JavaDriver) ) return;
        JavaDriver jd = (JavaDriver)driver;

        // The driver's shared header text, including any top-level java Code blocks, opens the
        // generated class file.
        classdef.append(jd.header.toString());
        classdef.append("/** Automatically generated class from '" + driver.filename + "'. */\n");
        classdef.append("public class " + cname);

        if ( data.basetype != null )
            classdef.append(" extends " + data.basetype);

        // The generated class implements Base and Serializable, and interfaces from impls are
        // appended after them.
        classdef.append(" implements " + Apic.packageName + ".Base, java.io.Serializable");

        // Check for interfaces
        if ( data.impls != null )
        for (int i = 0; i < data.impls.length; i++ )
            classdef.append(", " + data.impls[i].val);

        classdef.append(" {\n");

        // Add static inner StreamerSupport class
        classdef.append("\n  public static final __SS streamer = new __SS();\n\n");

        // Add accessor for static streamer class
        classdef.append("  /** Automatically generated method. */\n");
        // getStreamer returns the static __SS instance, which holds the per-class metadata arrays
        // and the read and write logic.
        classdef.append("  public " + Apic.packageName + ".StreamerSupport getStreamer()\n");
        classdef.append("    { return streamer; }\n\n");

        // With deep equals, hashCode and equals delegate to Util, and hashCode first calls
        // streamer.setup, just as the constructor does.
        if ( data.useDeepEquals ) {
            classdef.append("  /** Automatically generated method. */\n");
            classdef.append("  public int hashCode() {\n");
            classdef.append("     streamer.setup();\n");
            classdef.append("     return aos.apib.Util.hashCode(this);\n");
            classdef.append("  }\n\n");

            classdef.append("  /** Automatically generated method. */\n");
            classdef.append("  public boolean equals(Object o) {\n");
            classdef.append("     if (!(o instanceof aos.apib.Base)) return false;\n");
            classdef.append("     return aos.apib.Util.equals(this, (aos.apib.Base)o);\n");
            classdef.append("  }\n\n");
        }

        // Runs before any of the buffers is read, so text it appends to them appears in the output
        // below.
        super.source(driver); // See ClassDriver for details

        // write the member code.
        classdef.append(classmembers);
        classdef.append(classcode);

        // toString is generated only when a pattern was given, even though genToString has its own
        // default pattern.
        if ( data.tostring != null )
            genToString(jd, data.tostring, classdef);

        // Write the constructor out.
        classdef.append("\n  /** Automatically generated constructor. */\n");
        classdef.append("  public " + cname + "() {\n");
        // The generated constructor sets up the streamer and skips field initialization until the
        // streamer reports initialized; init() later runs __init__ on the default instance.
        classdef.append("    streamer.setup();\n");
        classdef.append("    if (!getStreamer().initialized) return;\n");
        classdef.append("    __init__" + cname + "();\n");
        classdef.append("  }\n\n");
        classdef.append("  /** Automatically generated method. */\n");
        classdef.append("  void __init__" + cname + "() {\n");
        // The __init__ body holds java_constructor code first, then javaConstrCode.
        classdef.append(classconstr.toString());
        if ( data.javaConstrCode != null )
            classdef.append(data.javaConstrCode);
        classdef.append("\n  }\n");

        file.print(classdef.toString());

        // Put out a generator class.
        file.println("\n  /** Automatically generated JACOB streamer class */\n" +
                     "  static class __SS extends " + Apic.packageName + ".StreamerSupport {");
        // __def holds the default instance that setup creates and getDefaultInstance returns; it
        // is null until setup runs.
        file.println("    " + cname + " __def = null;");

        file.println("\n    /** Return a static instance. */\n");
        file.println("    public aos.apib.Base getDefaultInstance() { return __def; }\n");

        file.println("    private String[] fn = {");
        file.print(fieldtags.toString());
        file.println("    };\n");
        file.println("    private String[] dn = {");
        file.print(fielddisplay.toString());
        file.println("    };\n");
        file.println("    private boolean[] ftr = {");
        file.print(fieldtransient.toString());
        file.println("    };\n");
        file.println("    private boolean[] fst = {");
        file.print(fieldstatic.toString());
        file.println("    };\n");
        file.println("    private boolean[] fhd = {");
        file.print(fieldhidden.toString());
        file.println("    };\n");
        file.println("    private int[] ft = {");
        file.print(fieldtypes.toString());
        file.println("    };\n");
        file.println("    private " + Apic.packageName + ".EnumInfo[] fe = {");
        file.print(enuminfos.toString());
        file.println("    };\n");
        file.println("    private String[] cm = {");
        file.print(fieldcomments.toString());
        file.println("    };\n");

        file.println(strmembers);

        // Output array of allowed streamers
        file.println("    private " + Apic.packageName + ".StreamerSupport[][] al = {");
        file.print(allowed.toString());
        file.println("    };\n");

        // Output array of field subtypes
        file.println("    private String[] fsubt = {");
        file.print(subtypes.toString());
        file.println("    };\n");

        file.println("    /** Construct the streamer. */");
        file.println("    public __SS() {");
        // The constructor wires the arrays into the StreamerSupport fields and registers the
        // streamer under __type when the static streamer field is initialized.
        file.println("      __type = " + jd.quoteString(tname) + ";");
        file.println("      __icon = " + jd.quoteString(data.icon) + ";");
        file.println("      __comment = " + jd.quoteString(data.comment) + ";");
        file.println("      __field_names = fn;");
        file.println("      __display_names = dn;");
        file.println("      __field_types = ft;");
        file.println("      __field_static = fst;");
        file.println("      __field_hidden = fhd;");
        file.println("      __field_transient = ftr;");
        file.println("      __field_subtypes = fsubt;");
        file.println("      __field_comments = cm;");
        file.println("      __enuminfos = fe;");
        file.println("      __allowed = al;");
        if ( data.icon != null )
            file.println("      __icon = " + jd.quoteString(data.icon) + ";");
        file.println("      register(__type, this);");
        file.println("    }\n");

        // Put out code for setup method
        file.println("    private boolean setup_done = false;\n");
        file.println("    /** Initialization. */");
        file.println("    protected void setup() {");
        file.println("      if ( setup_done ) return;\n");
        // setup_done is set before allowed_reinit and newInstance run, so a nested setup() call,
        // for example from the generated constructor, returns at once instead of recursing.
        file.println("      setup_done = true; ");
        file.println(allowed_reinit);
        // After these steps, __def, the streamed type and the base streamers found from its class
        // are available.
        file.println("      __def = (" + cname + ")newInstance();");
        file.println("      setStreamedType(__def.getClass());");
        file.println("      baseclasses = findBaseStreamer(__def.getClass());");
        file.println("    }\n");

        // Put out code for initializing fields
        file.println("    /** Initialization. */");
        file.println("    protected void init() {");
        file.println("      setup();");
        // init reuses the default instance and runs its generated __init__ method again.
        file.println("      __def.__init__" + cname + "();");
        file.println("    }");

        // Put out additional methods.
        file.println(strcode);

        file.println("    /** JACOB method. */");
        file.println("    public boolean isDummy() { return false; }\n");

        // Put out createInstance code
        String cv = data.target == null ? cname : data.target;
        file.println("    /** JACOB method. */");
        file.println("    public " + Apic.packageName + ".Base new_instance() {");
        file.println("      return new " + cv + "();\n    }\n");
        file.println("    /** JACOB method. */");
        file.println("    public " + Apic.packageName + ".Base[] new_array(int n) {");
        file.println("      return new " + cv + "[n];\n    }\n");

        // Put out read code
        file.println("    /** JACOB class reading method. */\n" +
                     "    public boolean read(" + Apic.packageName + ".InStream in, " + Apic.packageName + ".Base o) {");
        file.println("      int i = -1;");
        // read asks the stream for each next field index, starting from -1, and returns false at
        // the first field that readField rejects.
        file.println("      while ((i = in.nextField(i, this)) >= 0) {");
        file.println("        if ( !readField( in, o, i ) ) {");
        file.println("          return false;");
        file.println("        }");
        file.println("      }");
        file.println("      return true;");
        file.println("    }");
        file.println("");

        file.println("    /** JACOB method to read fields. */");
        file.println("    public boolean readField(" + Apic.packageName + ".InStream in, " + Apic.packageName + ".Base o," +
                     "int i) {");
        // Indices past this class's field names belong to base classes and are shifted down; with
        // three field names, index 5 reaches the base streamer as index 1.
        file.println("      if ( i > __field_names.length )");
        file.println("        return getBaseClassStreamer().readField( in, o, i - __field_names.length - 1 );");
        file.println("      " + cname + " v = (" + cname + ")o;");
        file.println("      switch (i) {");
        file.print("   ");
        file.print(fieldreader);
        // Index nfields reads base class data; indices from 0 to nfields that no case matches are
        // accepted with no action, and any other index is an error.
        file.println("      case " + nfields + ":");
        file.println("        in.readBaseClasses(o, this, 0);");
        file.println("        break;");
        file.println("      default:");
        file.println("        if (i >= 0 && i <= " + nfields + ") break;");
        file.println("        in.error(\"Reader for " + cname + ": illegal field number:\"+i);");
        file.println("        return false;");
        file.println("      }");
        file.println("      return true;");
        file.println("    }\n");

        // Put out write code
        file.println("    /** JACOB class writing method. */\n" +
                     "    public boolean write(" + Apic.packageName + ".OutStream out, " + Apic.packageName + ".Base o) {");
        file.println("      " + cname + " v = (" + cname + ")o;");
        file.println("      int i = -1;");
        // write mirrors read: the stream chooses which indices to emit, and case nfields writes
        // the base classes.
        file.println("      while ((i = out.nextField(i, this)) >= 0) {");
        file.println("        switch (i) {");
        file.print("   ");
        file.print(fieldwriter);
        file.println("        case " + nfields + ":");
        file.println("          out.writeBaseClasses(o, this);");
        file.println("          break;");
        file.println("        default:");
        file.println("          if (i >= 0 && i <= " + nfields + ") break;");
        file.println("          out.error(\"Writer for " + cname + ": illegal field number:\"+i);");
        file.println("          return false;");
        file.println("        }");
        file.println("      }");
        file.println("      return true;");
        file.println("    }\n");

        // Finish up
        file.println("    /** JACOB method. */");
        file.println("    public boolean isDefault(" + Apic.packageName + ".Base o) {");
        file.println("      " + cname + " v = (" + cname + ")o;\n" );
        file.print(fielddefault);
        // With exactly one base streamer, its isDefault decides the rest; otherwise the object
        // counts as default once the field statements above have run without returning.
        file.println("      if (baseclasses != null && baseclasses.length == 1)");
        file.println("        return baseclasses[0].isDefault(o);");
        file.println("      return true;");
        file.println("    }\n");

        file.println("    /** JACOB method. */\n" +
                     "    public void findNonApib(" + Apic.packageName + ".OutStream out, " + Apic.packageName + ".Base o) {");
        file.println("     " + cname + " v = (" + cname + ")o;\n" );
        file.print(nonApib);
        // With exactly one base streamer, it also scans the object after this class's own fields.
        file.println("      if (baseclasses != null && baseclasses.length == 1)");
        file.println("        baseclasses[0].findNonApib(out, o);");
        file.println("    }");
        file.println("  }");
        file.println("\n}\n");
        // Closing flushes the generated source, and a failure is reported through the driver
        // rather than thrown.
        try {
            file.close();
        } catch (Exception e) {
            jd.error("Error on closing " + cname + ".java Got: " + e);
        }
    }

    /** Set the data pointer. */
    public boolean setData(Base data, Driver driver) {
        // Rejects drivers other than JavaDriver before ClassDriver stores the data.
        if ( !(driver instanceof JavaDriver) ) {
            driver.error("apic.java.drivers.class only works with JavaDriver");
            return false;
        }
        return super.setData(data, driver);
    }
}
