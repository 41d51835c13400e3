/*
 * Generates a C++ header and source file named after filebase. initialize opens both files, writes
 * the include guard and includes, declares an Init__ class, and starts that class's init function
 * in the initializer buffer. pass3 closes the function, appends the initializer and lastcode
 * buffers to the source, and closes both files. pass3 writes through header and source, so
 * initialize must run first or it throws NullPointerException.
 */
package aos.apib.apic.cxx;

import aos.apib.apic.base.Driver;
import aos.apib.apic.Apic;

import java.io.PrintWriter;

/**
 * A driver that produces C++ header and source files for reading and writing
 * of this ApibModule
 */
public class CxxDriver extends Driver {
    public PrintWriter header;
    public PrintWriter source;
    public StringBuffer initializer = new StringBuffer();
    public StringBuffer lastcode = new StringBuffer();

    /** return a legal C++ version of the input string * */
    public String quoteString(String s) {
        // Returns a double-quoted C++ literal, and null gives an empty one. A backslash is
        // doubled, a quote gets a backslash, CR, LF and tab become \r, \n and \t, and other
        // characters pass unchanged, so a"b\ becomes "a\"b\\".
        StringBuffer buf = new StringBuffer();
        char ch;
        if (s == null) {
            return "\"\"";
        }
        int len = s.length();
        buf.append('"');
        for (int i = 0; i < len; i++) {
            ch = s.charAt(i);
            if (ch == '\\') {
                buf.append(ch);
                buf.append(ch);
            } else if (ch == '\"') {
                buf.append('\\');
                buf.append(ch);
            } else if (ch == '\r') {
                buf.append("\\r");
            } else if (ch == '\n') {
                buf.append("\\n");
            } else if (ch == '\t') {
                buf.append("\\t");
            } else {
                buf.append(ch);
            }
        }
        buf.append('"');
        return buf.toString();
    }

    public void initialize() {
        // Create the output files
        header = create(filebase + ".h");
        // The source extension is .cpp when Apic.dos is set, otherwise .C.
        source = create(filebase + (Apic.dos ? ".cpp" : ".C"));
        header.println("#ifndef " + filebase + "_H_INCLUDED");
        header.println("#define " + filebase + "_H_INCLUDED\n");
        header.println("#include <jacob/Base.h>");
        source.println("#include \"" + filebase + ".h\"");
        source.println("#include <jacob/JACOB.h>");
        source.println("#include <stdio.h>");
        driver_package = "aos.apib.apic.cxx.drivers";
        header.println("class Init__" + filebase + " {");
        header.println("  public:");
        header.println("    static void init(APIB_TypeDict *);");
        header.println("};\n");
        initializer.append("void\n");
        // The function's opening brace is left unclosed here; pass3 appends the closing brace.
        initializer.append("Init__" + filebase + "::init(APIB_TypeDict *d) {\n");
    }

    public void pass1() {
    }

    public void pass2() {
    }

    public void pass3() {
        initializer.append("  }\n");
        header.println("\n#endif");
        source.print(initializer);
        source.print(lastcode);
        try {
            // The buffers are reset so that a later initialize starts from empty text.
            initializer = new StringBuffer();
            lastcode = new StringBuffer();
            header.close();
            source.close();
        } catch (Exception e) {
            error("Can't close Init file " + e);
        }
    }
}
