package aos.apib.apic.java;

import aos.apib.apic.base.Driver;
import aos.apib.apic.Apic;

import java.io.File;
import java.io.PrintWriter;
import java.util.StringTokenizer;

/** Java JACOB Driver.
 */
public class JavaDriver extends Driver {
  /** Initialization header.
   */
  public StringBuffer header = new StringBuffer();
  /** Output initializer.
   */
  public StringBuffer initializer = new StringBuffer();
  /** Name of package used to compile this file. */
  public String packageName;


  /** Strip the comments out of the given string and collapse whitespace. */
  public static String stripComments(StringBuffer buf) {
    // Scans once, left to right; comment markers inside string literals are not recognized, so a
    // "//" in a quoted string drops the rest of that line.
    int i = 0, len = buf.length();
    StringBuffer sb = new StringBuffer(200);

    // Each pass handles at most one whitespace run, then one comment or one visible character.
    while (i < len) {
      if (Character.isWhitespace(buf.charAt(i))) {
        char c = ' ';
        do {
          /* If a string has any whitespace in it it becomes a newline - 
             otherwise it becomes a single space.
           */
          if (buf.charAt(i) == 0xa) c = '\n';

          i++;

          /* Skip any remaining whitespace silently.
           */
          if (i == len) return sb.toString().trim();
        } while (Character.isWhitespace(buf.charAt(i)));

        /* There was whitespace in there - so stick in a newline or a space
           depending on what's been seen so far.
         */
        sb.append(c);
      }

      /* Check for a "//" style comment.
       */
      if (i < len - 1 && buf.charAt(i) == '/' && buf.charAt(i + 1) == '/') {
        // Skips both slashes; the pre-increment in the loop lands on the first comment character.
        i++;
        while (++i != len) {
          if (buf.charAt(i) == '\n') {
            // The terminating newline is kept so the lines later split by findPackage stay
            // separate.
            sb.append('\n');
            break;
          }
        }

        /* Advance past the character that terminated the comment.
         */
        i++;
        // If the comment ran to the end, i is now len + 1, which still ends the outer loop.
        continue;
      }

      /* Check for a "/*" style comment.
       */
      if (i < len - 1 && buf.charAt(i) == '/' && buf.charAt(i + 1) == '*') {
        /* Start on the next character (which happens to be a "*").
         */
        i++;

        do {
          /* We're still in the comment (at least until a "*" is found above).
           */
          i++;

          /* Make sure we don't run off the end of what seems like an 
             unterminated comment. Here I'm just returning what has been seen 
             so far.
           */
          if (i >= len - 1) return sb.toString().trim();
        } while (buf.charAt(i) != '*' || buf.charAt(i + 1) != '/');

        /* We're out of the comment so advance by 2 (first character is the
           trailing "*" and the second character is the trailing "/".
         */
        i += 2;
        continue;
      }

      /* Append the visible character and continue.
       */
      sb.append(buf.charAt(i++));
    }

    // Trimming drops the space or newline that leading or trailing whitespace would leave.
    return sb.toString().trim();
  }

  /**
   * Find the name of the packages in the JACOB file, if any. If not found, the
   * default package is returned (an empty string). A message is printed if
   * there's more than one package declaration in the file.
   * 
   * @param buf
   *            - The header contained in the JACOB file.
   */
  public static String findPackage(StringBuffer buf) {
    String out = null;
    // Comments are stripped first so a commented-out package line is ignored.
    StringTokenizer toker = new StringTokenizer(stripComments(buf), "\n\r");

    while (toker.hasMoreTokens()) {
      String line = toker.nextToken();
      line = line.trim();

      // Any line starting with "package" counts, including one such as "packageFoo;".
      if (line.startsWith("package")) {
        int semiAt = line.indexOf(';');

        // A malformed line is reported and skipped; it never replaces an earlier name.
        if (semiAt < 0) {
          System.err.println("Error: package statement in JACOB file does not "
              + "end with a ';'");
          continue;
        }

        // Seven is the length of "package"; "package a.b;" gives "a.b".
        String name = line.substring(7, semiAt).trim();

        if (out != null) {
          System.err.println("Error: multiple package statements in JACOB file");
        }

        // When several declarations appear, the last one wins.
        out = name;
      }
    }

    // a null return value is sneaky and requires too much programming
    // to compensate.  default is friendlier
    return out == null ? "" : out;
  }

  /**
   * Get the package which was used to compile this file. The default value is
   * an empty string. A message is printed if there's more than one package
   * declaration in the file; in this case the last one found is returned.
   */
  public synchronized String getPackageName() {
    // The result is cached; an empty string is cached too, so header must be filled before the
    // first call.
    if (packageName != null) return packageName;
    return packageName = findPackage(header);
  }

  /** Quote a string, preparing it for printing.
   */
  public String quoteString(String s) {
    StringBuffer sb = new StringBuffer();
    // A null input yields the bare word null, unquoted, so generated code gets a null literal.
    if (s == null) return "null";

    int i, len;
    char c;

    sb.append('"');
    for (i = 0, len = s.length(); i < len; i++) {
      c = s.charAt(i);
      // Backslash is doubled first so escapes added below are not themselves re-escaped.
      if (c == '\\') {
        sb.append(c);
        sb.append(c);
      } else if (c == '"') {
        sb.append('\\');
        sb.append(c);
      } else if (c == '\r') {
        sb.append("\\r");
      } else if (c == '\n') {
        sb.append("\\n");
      } else if (c == '\t') {
        sb.append("\\t");
      } else {
        sb.append(c);
      }
    }

    sb.append('"');
    return sb.toString();
  }

  /**
   * Opens the Init__ class and the static init method; pass3 appends the closing braces for both.
   */
  public void initialize() {
    // where we expect to find the pkg.<TARGET>Driver class
    driver_package = "aos.apib.apic.java.drivers";

    initializer.append("/** Automatically generated JACOB support class. */\n");
    initializer.append("final public class Init__");
    initializer.append(filebase);
    initializer.append(" implements " + Apic.packageName
        + ".Initializer {\n\n");
    initializer.append("  /** Automatically generated initializer. */\n");
    initializer.append("  public void initialize(" + Apic.packageName
        + ".TypeDict d) {\n");
    initializer.append("    init(d);\n");
    initializer.append("  }\n\n");

    initializer.append("  public static " + Apic.packageName + ".TypeDict dict = new "
        + Apic.packageName + ".TypeDict();\n\n");

    // The static block fills dict at class load, so dict is usable without calling initialize.
    initializer.append("  static {\n");
    initializer.append("    init(dict);\n");
    initializer.append("  }\n\n");

    initializer.append("  /** Automatically generated initializer. */\n");
    initializer.append("  public static void\n");
    initializer.append("  init(" + Apic.packageName + ".TypeDict d) {\n");
  }

  public void pass1() {
  }

  public void pass2() {
  }

  public void pass3() {
    /* Make sure we don't do anything if we never read from a file - which is
       dictated by a non-null filename.
     */
    if (filebase != null) {
      /* Finish the output file.
       */
      initializer.append("  }\n}\n");

      /* Get a place to write things.
       */
      PrintWriter pw = create("Init__" + filebase + ".java");
      // Nothing is written and the buffers are kept if the writer could not be created.
      if (pw == null) return;

      /* Write the files out one after the other.
       */
      pw.print(header.toString());
      pw.print(initializer.toString());

      // Buffers are cleared before closing so a later pass3 does not write the same text again.
      try {
        header = new StringBuffer();
        initializer = new StringBuffer();
        pw.close();
      } catch (Exception e) {
        error("Can't close Init file " + e);
      }
    }
  }

  /**
   * Mirrors the directory choice in create, but returns "" instead of a default path when no
   * directory property is set.
   */
  public static String outputDirFor(String code) {
      if (code == null) return "";
      String pkg = JavaDriver.findPackage(new StringBuffer(code));
      String dir = System.getProperty("JACOB.javaGenDir");
      // no directory: use default
      if (dir == null) return "";
      // directory & package: put in package subdir
      if (pkg != null && pkg.length() > 0){
        // Package "a.b" under dir "gen" becomes gen/a/b on Unix.
        dir += File.separator + pkg.replace('.', File.separatorChar);
      }
      return dir;
  }

  public PrintWriter create(String fname) {
      String pkg = getPackageName();
      String dir = System.getProperty("JACOB.javaGenDir");
      // no directory: use default
      if (dir == null) return super.create(fname);
      // directory & package: put in package subdir
      if (pkg != null && pkg.length() > 0){
        dir += File.separator + pkg.replace('.', File.separatorChar);
      }
      File destdir = new File(dir);
      if (!destdir.exists()) {
          // The mkdirs result is not checked; a failure shows up only when the file is opened.
          destdir.mkdirs();
      }
      return super.createFile(dir + File.separator + fname);
  }

}
