/*
 * Command-line compiler front end. run reads options into static settings, checks the licence,
 * then compileFiles loads a reader class and a language driver class by name and gives each named
 * file to the driver's parse. All state is static and shared between calls: ok turns false on any
 * error and is reset by run and generate, and the reader and driver fields are replaced each time
 * they are loaded. generate is a separate entry point that picks a language and has its driver
 * process in-memory definitions. With -convert, the arguments that follow go to Convert instead.
 */
package aos.apib.apic;

import aos.apib.Base;
import aos.apib.Convert;
import aos.other.ClassResourcePath;
import aos.other.LicenceChecker;
import aos.jack.Version;

import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.Vector;

public class Apic {
  public static String packageName = "aos.apib";
  /**
   * Loaded by compileFiles through reflection and must implement APIReader; -syntax replaces it.
   */
  public static String readerClass = "aos.apib.apic.boot.DefReader";

  /**
   * Null until compileFiles loads the reader plugin.
   */
  public static APIReader reader = null;
  public static boolean warnLang = true;
  public static boolean dos = false;
  /**
   * languageName and langDriver are set together by setLanguage; the defaults match the "java" row
   * of LanguageTable.
   */
  public static String languageName = "java";
  public static String langDriver ="aos.apib.apic.java.JavaDriver";
  /**
   * Set to false by error. run then returns 1 and generate returns false.
   */
  public static boolean ok = true;

  // Filenames 
  public static int fileCount = 0;

  static LanguageDriver driver = null;
  public static Vector entries = new Vector();

  /**
   * Records the failure instead of throwing, so option parsing and the file loop go on and report
   * every problem.
   */
  public static void error(String msg) {
    ok = false;
    System.err.println(msg);
  }
  
  /**
   * The language list is joined with "|", giving "java|C++|cxx" for the current table. The JVM
   * then exits with status 1.
   */
  public static void usage() {
    String msg = ("\nJacobBuild [-dj <javadir>] [-P<pkg>] [-W<lang>]" +
                  " [-lang {");
    for (int i = 0; i < LanguageTable.languages.length; i++) {
      if (i > 0)
        msg += "|";
      msg += LanguageTable.languages[i];
    }
    msg += "}] file ...";
    error(msg + "\n  -or-\nJacobBuild -convert ...");
    System.exit(1);
  }
  
  /**
   * Exact, case-sensitive linear search: "C++" selects CxxDriver but "c++" does not match. When
   * nothing matches, the current language is kept and error sets ok to false.
   */
  static void setLanguage(String s) {
    int i = 0;
    while (i < LanguageTable.languages.length) {
      if (s.equals(LanguageTable.languages[i]))
        break;
      i++;
    }
    if (i < LanguageTable.languages.length) {
      languageName = s;
      langDriver = LanguageTable.drivers[i];
      return;
    }
    String msg = s + " is not a supported language\n";
    msg += "Currently supported languages are:\n";
    for (i = 0; i < LanguageTable.languages.length; i++) {
      msg += "\t" + LanguageTable.languages[i] + "\n";
    }
    error(msg);
  }
  
  public static void addEntry(String name) {
    entries.addElement(name);
  }

  static final String LICENCE_PATH = "aos/apib/apic/licence.txt";
  static final String MAP_PATH = "aos/other/apicmap.enc";
  static {
    System.out.println(Version.applicationNameWithLicence("JACOB Compiler",
                                        LICENCE_PATH));
    System.out.println("   - " + Version.COPYRIGHT);
  }

  public static void main(String[] rawArgs) {
    System.exit(run(rawArgs));
  }

  /**
   * Returns the exit status, 0 or 1. -v, -help and -convert end the JVM directly.
   */
  public static int run(String[] rawArgs)
  {
    try {
      Properties properties = null;
      String[] args = rawArgs;
      String opt;
      boolean convert = false;
      int i = 0;
      entries = new Vector();
      // The files and errors too: MainImproved.main resets its state to run again in one JVM, and
      // each of its builds with .api sources calls run.
      fileCount = 0;
      ok = true;

      new ClassResourcePath(new Apic().getClass());

      // Options are read left to right, so a later -P or -pkg overrides an earlier one.
      while (i < args.length) {
        if (args[i].equals("-v") || args[i].equals("-version")) {
          System.exit(0);
        }
        if (args[i].equals("-h") || args[i].equals("-help")) { 
          usage();
        }
        // The loop stops with i on -convert, so the options and files after it are not parsed
        // here.
        if (args[i].equals("-convert")) {
          convert = true;
          break;
        } else if (args[i].startsWith("-dj")) {
          if (++i < args.length) {
            if (properties == null)
              properties = System.getProperties();
            properties.put("JACOB.javaGenDir", args[i]);
          } else
            usage();
        } else if (args[i].startsWith("-P")) {
          packageName = args[i].substring(2);
        } else if (args[i].equals("-Wlang")) {
          warnLang = false;
        } else if (args[i].equals("-dos")) {
          dos = true;
        } else if (args[i].equals("-lang")) {
          if (++i < args.length) {
            setLanguage(args[i]);
          } else
            usage();
        } else if (args[i].equals("-pkg")) {
          if (++i < args.length) {
            packageName = args[i];
          } else
            usage();
        } else if (args[i].equals("-syntax")) {
          if (++i < args.length) {
            readerClass = args[i];
          } else
            usage();
        } else 
          args[fileCount++] = args[i];
        i++;
      }
      
      // An unknown -lang stops the run here, before the licence check.
      if (!ok) 
        return 1;
      
      if (properties != null)
        System.setProperties(properties);
      
      LicenceChecker v =
        LicenceChecker.create(LICENCE_PATH,MAP_PATH,null);

      v.start();
      if (!v.isLicensed())
        LicenceChecker.reportExpired();
      
      // Hand the arguments after -convert over to the converter (JacobBuild -convert: Convert
      // takes only its own options and files)
      if (convert) {
        // i is the index of -convert, so "-convert x y" passes ["x","y"]. Files named before
        // -convert are ignored.
        Convert.main(java.util.Arrays.copyOfRange(args, i + 1, args.length));
        System.exit(0);
      }

      // Cuts args down to only the collected file names.
      return compileFiles(java.util.Arrays.copyOf(args, fileCount));
    } finally {
      // Runs on every return path. Paths that end in System.exit do not reach it.
      LicenceChecker.release();
    }
  }

  /**
   * The work behind the licence check of run: loads the reader and driver plugins and passes
   * each file to the driver.
   */
  static int compileFiles(String[] files) {
    // Load the reader plugin 
    try {
      // newInstance needs an accessible no-argument constructor. If this load fails, no file is
      // parsed.
      Object rdrO = LicenceChecker.loadClass(readerClass).newInstance();
      if (rdrO instanceof APIReader) {
        reader = (APIReader) rdrO;
      } else {
        error(readerClass + " is not a APIReader");
        return 1;
      }
    } catch (Exception ex) {
      error("Failed to load syntax. Got " + ex);
      return 1;
    } 
    
    // Load the driver plugin 
    try {
      Object drvO = LicenceChecker.loadClass(langDriver).newInstance();
      if (drvO instanceof LanguageDriver) {
        driver = (LanguageDriver) drvO;
      } else {
        error(langDriver + " is not a LanguageDriver");
        return 1;
      }
    } catch (Exception ex) {
      error("Failed to load language driver. Got " + ex);
      return 1;
    } 

    // Each file is handled on its own: an unreadable or failing file is recorded and the loop
    // continues.
    for (int j = 0;  j < files.length;  ++j) {
      InputStreamReader in;
      File f = new File(files[j]);
      
      try {
        if (!f.canRead()) {
          error("Can't read " + files[j]);
          continue;
        }
        in = new FileReader(f);
      } catch (Exception ex) {
        error("Failed to open " + files[j] + ": Got " + ex);
        continue;
      }
      try {
        // The file name is passed as both the file and package arguments, together with the loaded
        // reader plugin.
        driver.parse(files[j], files[j], reader);
        in.close();
      } catch (Exception ex) {
        error("Error during processing of " + files[j] +
              " got " + ex);
        ex.printStackTrace(System.err);
      } 
    }
    // Returns 0 only if no error occurred since run reset ok.
    return (ok)?(0):(1);
  }

  /**
   * @return false if the language or its driver can't be used,
   * otherwise the result of the driver's processing
   */
  public static boolean generate(String lang, Base[] data, 
                                 String outfiles) 
  {
    // Replaces the driver chosen by any earlier run or generate call; an error of an earlier call
    // does not fail this one.
    ok = true;
    // An unknown language sets ok to false, which the next check catches.
    setLanguage(lang);
    if (!ok) 
      return false;
    
    try {
      // A new driver instance is loaded on every call.
      Object drvO = LicenceChecker.loadClass(langDriver).newInstance();
      if (drvO instanceof LanguageDriver) {
        driver = (LanguageDriver) drvO;
      } else {
        error(langDriver + " is not a LanguageDriver");
        return false;
      }
    } catch (Exception ex) {
      error("Apic got " + ex);
      return false;
    } 

    // Note the argument order: the output files come first, then the definitions.
    return driver.process(outfiles,data);
  }
}
