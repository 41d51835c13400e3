package aos.other;

import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.apic.Apic;
import aos.jack.Version;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_OtherFile;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.jack.dicts.BAPI_SourceInfo;
import aos.jack.jac.compile.FileTypes;
import aos.jack.jac.compile.Compiler;
import aos.util.StringArrayQ;
import aos.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class is used to generate Java files and class files,
 * including JACOB, JACK, and plain Java files.
 * Invoke as:<br>
 * <pre>
 * java -cp &lt;CLASSPATH&gt; JackBuild [ args | filenames | directories ]
 *  To see usage information.
 * </pre>
 *
 * @see #usage
 * @see #main
 *
 */
public class MainImproved
{
    /** location for saving JDE-compatible gcode files.
    */
    public static final String gcodeDirName = "gcode";

    /**
     * Stores the current working directory, at least if a param is passed in.
     * */
    static String workingDir = ".";
    static String canonicalWorkingDir = null;
    static String canonicalCurrentDir = null;


    /**
     * Stores the 'java' executable name, used to run JVMs.
     * */
    static String javaCommand = "java";


    /**
     * Stores the 'javac' executable name, used to compile java.
     * */
    static String javacCommand = "javac";


    /**
     * Stores the name of the main class for the JACOB compiler.
     * */
    static String apicMainClass = null;


    /**
     * Stores the name of the main class for the Java compiler.
     * */
    static String javacMainClass = "sun.tools.javac.Main";


    /**
     * Stores the CLASSPATH.
     * */
    static String classpath = null;


    /**
     * Stores the name of the main class for the JACK compiler.
     * */
    static String jacMainClass = null;


    static String osName;


    /**
     * Stores the builder command arguments.
     * */
    static String[] javaArgs;


    /**
     * Stores the compiler command javacArgs.
     * */
    static String[] javacArgs;


    /**
     * Stores the preprocessor command javacArgs.
     * */
    static String[] apicArgs;


    /**
     * Stores properties set with -D<property> arguments.
     * */
    static StringArrayQ propertyArgs = new StringArrayQ(4);


    /**
     * Stores JACK command javacArgs.
     * */
    static StringArrayQ jackArgs = new StringArrayQ(4);


    /**
     * Licence statement of the builder.
     */
    final static String licenceText
            = Version.applicationNameWithLicence( "Builder", "aos/jack/jac/licence.txt" );


    /**
     * The current version of the Builder.
     */
    final static String versionText
        = Version.COPYRIGHT;


    /**
     * Prints a usage message.
     */
    private static final String[] USAGE_LINES = {
        "usage: JackBuild [options] [JACK compiler options] [files]",
        "  Note: unrecognized options are passed to the JACK compiler.",
        "  -h (or -help) to get this message.  -hj for JACK compiler options",
        "  -v (or -version) to see which version of JACK you are using,",
        "      and also the expiry date (if any).",
        "  -a to look at all files/directories (including those beginning with '.').",
        "  -n to do nothing; report only.",
        "  -nc to not compile resulting java files; no class files will be generated.",
        "  -r to operate recursively;",
        "      (by default only the files in the current directory are compiled).",
        "  -d <dir> specifies where to put generated \".java\" (and \".class\") files.",
        "  -dc <dir> specifies a different location for \".class\" files only.",
        "  -dj <dir> specifies the location for generated JACK files.",
        "  -dg <dir> specifies the location for gcode files when -E is used.",
        "  -clean (or -c) to remove generated files.",
        "  -q to get a list of primary source files.",
        "  -F<ext> adds another type of JACK source file to recognise;",
        "  -NF<ext> removes a type added by an earlier '-F' option;",
        "  -x to recognise JACOB sources (*.api and Init__*.java).",
        "  -map=<module> selects the plugin map for the given module;",
        "      currently -map=team and -map=teamsim are recognized.",
        "      (this is the same as using -DPLUGINMAPFILE=path/to/map/file)",
        "  -E [<projfile>] to generate files suitable for the JACK Editor,",
        "      including an optional project file.",
        "  -P <pkg> sets the top level package which will be stored",
        "      in the project file given with the -E option;",
        "  -cp <CLASSPATH> (or -classpath) to set the CLASSPATH.",
        "  -wd <dir> searches the given directory rather than '.'",
        "  -D<property> sets the given property; in particular note the following:",
        "      -DJAVAC=javac -DJAVACARGS=\"javac args\" -DJACOBARGS=\"JACOB args\"",
    };
    public static void usage()
    {
        for( int i = 0; i < USAGE_LINES.length; i++ ) {
            System.out.println( USAGE_LINES[i] );
        }
    }


    /**
     * Lists JACK compiler options.
     */
    private static final String[] JACK_OPTION_LINES = {
        "usage: JackBuild [options] [JACK compiler options] [files]",
        "JACK Compiler Options:",
        "  Note: to force JackBuild to ignore an option and pass it directly",
        "  to the JACK compiler, prefix it with \"-J\".",
        "  -v  tells the compiler to be more verbose about what it is doing.",
        "      (You must use -Jv since -v is taken by JackBuild.)",
        "  -f  forces the compiler to continue after errors.",
        "  -p  prints profiling information about the compilation.",
        "  -i  tells the compiler to report errors relative to the internally",
        "      generated code fragments rather than the original JACK code.",
        "  -P<pkg> sets the package when saving files in JDE (gcode) format.",
        "  -dg <dir> sets the directory for saving files in JDE (gcode) format.",
    };
    public static void printJackOptions()
    {
        for( int i = 0; i < JACK_OPTION_LINES.length; i++ ) {
            System.out.println( JACK_OPTION_LINES[i] );
        }
    }


    /**
     * Prints a warning about overwriting JACK files.
     */
    private static final String[] JDE_WARNING_LINES = {
        "",
        "WARNING: The JDE will overwrite your original JACK files!",
        "         If you don't want this, run JackBuild with the \"-dj <dir>\" option",
        "         or change the \"Generated JACK sub-folder\" field of the project",
        "         in the JDE before attempting to compile or generate JACK files.",
    };
    public static void printJdeWarning()
    {
        for( int i = 0; i < JDE_WARNING_LINES.length; i++ ) {
            System.err.println( JDE_WARNING_LINES[i] );
        }
    }


    /**
     * Shows the current build version in standard output.
     */
    public static void showVersion() {
        System.out.println( licenceText );
        String expiryText =
            Version.getExpiryDateString( "aos/jack/jac/licence.txt" );
        if( expiryText.length() > 0 )
            System.out.println( "Software Expires: "+expiryText );
    }


    /**
     * Set to false if you don't want it to build.  Instead, it will simply list all the
     * source files it would compile. The default is true (actually build stuff).
     * */
    static boolean doBuild = true;


    /**
     * Set to false if you don't want to compile the resulting java files; no class files will be generated.
     * The default is true (compile java, producing class files).
     * */
    static boolean compileJava = true;


    /**
     * Set to true if you desire to look at all files, even if they begin with a '.'.
     * */
    static boolean allFiles;


    /**
     * Set to true to remove the generated files.
     * */
    static boolean clean;


    /**
     * Set to true to remove the generated JACK files only (files from Editor).
     * */
    static boolean cleanJackOnly;


    /**
     * Set to true to print a list of primary source files.
     * */
    static boolean listOnly;


    /**
     * Set to true if you want to operate recursively. The default is false.
     * */
    static boolean recursive;


    /**
     * Set to true if you want to recognise JACOB sources. The default is false.
     * */
    static boolean jacobSources;


    /**
     * Set to true to generate files suitable for the JACK Editor.
     * */
    static boolean editorMode;
    static String gcodeDir = gcodeDirName;
    static String jackDir = null;
    static String javaGenDir = null;
    static String classDir = null;
    static String projectFile = null;
    static String projectDir = null;
    static String topPackage = "";


    /**
     * Stores the list of files which the JACK or JACOB compilers generate.
     * */
    static Vector generatedFiles = new Vector();


    /**
     * Command line entry point; resets the build settings and runs the builder.
     * @param argv command line arguments.
     */
    public static void main( String[] argv )
    {
        // Static state is reset on each call, so main can run more than once in one JVM;
        // workingDir, jackDir, javaGenDir and classDir are not reset.
        osName = System.getProperty( "os.name", "unknown" );
        doBuild = true;
        compileJava = true;
        allFiles = false;
        clean = false;
        cleanJackOnly = false;
        listOnly = false;
        recursive = false;
        jacobSources = false;
        editorMode = false;
        projectFile = null;
        projectDir = null;
        gcodeDir = gcodeDirName;
        topPackage = "";
        generatedFiles = new Vector();
        javaCommand = "java";
        javacCommand = "javac";
        apicMainClass = null;
        javacMainClass = "sun.tools.javac.Main";
        classpath = null;
        propertyArgs = new StringArrayQ( 4 );
        jackArgs = new StringArrayQ( 4 );
        // "-oldmain" is recognised only as the first argument, and it hands the whole argv to the
        // older entry point.
        if( argv.length > 0 && argv[0].equals( "-oldmain" ) ) {
            JackBuild.main( argv );
            return;
        }
        new MainImproved( argv );
    }


    /**
     * Adds all entries from a vector to the list of generated files.
     * @param files vector of strings giving file paths.
     */
    static void addGeneratedFiles( Vector files )
    {
        for( Enumeration enumeration = files.elements();
             enumeration.hasMoreElements(); ) {
            generatedFiles.addElement( enumeration.nextElement() );
        }
    }


    /**
     * Stores the source files which were listed on the command line.
     * */
    StringArrayQ sourceFiles = new StringArrayQ();


    /**
     * Adds canonical forms of the given filenames to the given list
     * after ensuring there are no duplicates.
     * @param list list to receive new strings (file names).
     * @param names array of strings to convert.
     */
    static void addCanonicalAll(
        StringArrayQ list, String [] names
    )
    {
        if( names == null ) { return; }
        for( int i = 0; i < names.length; i++ ) {
            addCanonical( list, names[i] );
        }
    }


    /**
     * Adds canonical forms of the given filenames to the given list
     * after ensuring there are no duplicates.
     * @param list list to receive new strings (file names).
     * @param names StringArrayQ array of strings to convert.
     */
    static void addCanonicalAll(
        StringArrayQ list, StringArrayQ names
    )
    {
        if( names == null ) { return; }
        for( int i = 0; i < names.getLength(); i++ ) {
            addCanonical( list, names.getValue( i ) );
        }
    }


    /**
     * Adds canonical forms of the given filenames to the given list
     * after ensuring there are no duplicates.
     * @param list list to receive new strings (file names).
     * @param names vector of strings to convert.
     */
    static void addCanonicalAll(
        StringArrayQ list, Vector names
    )
    {
        if( names == null ) { return; }
        for( Enumeration enumeration = names.elements();
             enumeration.hasMoreElements(); ) {
            addCanonical( list, (String)enumeration.nextElement() );
        }
    }


    /**
     * Adds canonical form of the given filename to the given list
     * after ensuring there are no duplicates.
     * @param list list to receive new strings (file names).
     * @param name string to convert.
     */
    static void addCanonical(
        StringArrayQ list, String name
    )
    {
        if( name == null ) { return; }
        try {
            name = new File( name ).getCanonicalPath();
        }
        catch( IOException ex1 ) {}
        // canonicalCurrentDir must be set before this runs; it is set in the constructor, before
        // any list is built. Stripping it plus one separator turns "/home/x/src/A.java" under
        // "/home/x" into "src/A.java".
        if( name.startsWith( canonicalCurrentDir ) ) {
            name = name.substring( canonicalCurrentDir.length() + 1 );
        }
        // Duplicates are detected only after canonicalisation, so "./A.java" and "A.java" collapse
        // to one entry.
        if( list.findFirstEqual( name ) != -1 ) { return; }
        list.addLast( name );
    }


    /**
     * Converts an ARGV string to an array.
     * @param argvString ARGV string to parse into a string array.
     * @return array of arguments.
     */
    static String[] parseArgs( String argvString )
    {
        if( argvString == null ) { return null; }
        return StringUtils.parseARGV( argvString );
    }


    /**
     * Concatenates the two given arrays of strings.
     * @param first the first set of strings.
     * @param second the second set of strings.
     * @return a concatenation of the two array of strings.
     */
    static String[] concatArgs(
        String [] first,
        String [] second
    )
    {
        if( second == null || second.length == 0 ) { return first; }
        int length1 = ( first != null )? first.length : 0;
        String [] concat = new String[ length1 + second.length ];
        for( int i = 0; i < length1; i++ ) {
            concat[ i ] = first[ i ];
        }
        for( int i = 0; i < second.length; i++ ) {
            concat[ i + length1 ] = second[ i ];
        }
        return concat;
    }


    /**
     * Appends all non-null items in the given array to the given string array.
     * @param list string array.
     * @param items other strings.
     */
    static void addAllNonNull(
        StringArrayQ list, String [] items
    )
    {
        if( items == null ) { return; }
        for( int i = 0; i < items.length; i++ ) {
            addNonNull( list, items[i] );
        }
    }


    /**
     * Appends all the non-null elements in the given list to the
     * current list.
     * @param list string array.
     * @param items other strings.
     */
    static void addAllNonNull(
        StringArrayQ list, StringArrayQ items
    )
    {
        if( items == null ) { return; }
        for( int i = 0; i < items.getLength(); i++ ) {
            addNonNull( list, items.getValue( i ) );
        }
    }


    /**
     * Appends a string to the given string array if it is not null.
     * @param list the list.
     * @param element the element to add.
     */
    static void addNonNull(
        StringArrayQ list, String element
    )
    {
        if( element == null ) { return; }
        list.addLast( element );
    }


    /**
     * Appends all unique items in the given array to the given string array.
     * @param list list of strings.
     * @param items incoming strings.
     */
    static void addAllUnique(
        StringArrayQ list, String [] items
    )
    {
        if( items == null ) { return; }
        for( int i = 0; i < items.length; i++ ) {
            addUnique( list, items[i] );
        }
    }


    /**
     * Appends all unique items in the given string array to another
     * string array.
     * @param list list of strings.
     * @param items incoming strings.
     */
    static void addAllUnique(
        StringArrayQ list, StringArrayQ items
    )
    {
        if( items == null ) { return; }
        for( int i = 0; i < items.getLength(); i++ ) {
            addUnique( list, items.getValue( i ) );
        }
    }


    /**
     * Appends an element to a string array and ensures that there
     * are no duplicate entries.
     * @param list list to add to.
     * @param element new element.
     */
    static void addUnique(
        StringArrayQ list, String element
    )
    {
        if( element == null ) { return; }
        if( list.findFirstEqual( element ) != -1 ) { return; }
        list.addLast( element );
    }


    /**
     * Emit warning about deprecated option.
     * @param option option to warn about.
     */
    static void warnDeprecated( String option )
    {
        System.err.println( "Option "+option+" is deprecated." );
    }


    /**
     * Gets an OurFileFilter rule for the given extension.
     * @param extension extension of file type to preprocess.
     * @return ( % <.extension> => %.java ) or the string given.
     */
    static String extensionRule( String extension )
    {
        // A value beginning with "%" is treated as a complete rule and passed through unchanged.
        if( extension.startsWith( "%" ) ) {
            return extension;
        }
        if( !extension.startsWith( "." ) ) {
            extension = "."+extension;
        }
        // For example "jack" or ".jack" both become "%.jack=>%.java".
        return "%"+extension+"=>%.java";
    }


    /**
     * Adds an OurFileFilter rule to the list of rules to apply for
     * the files to extract.
     * @param fileFilterRules list of rules; created if null.
     * @param extension extension of file type to preprocess.
     * @return (possibly newly created) list of rules.
     */
    static StringArrayQ addExtensionRule(
        StringArrayQ fileFilterRules, String extension
    )
    {
        if( fileFilterRules == null ) { fileFilterRules = new StringArrayQ(); }
        addNonNull( fileFilterRules, extensionRule( extension ) );
        return fileFilterRules;
    }


    /**
     * Removes an OurFileFilter rule from the list of rules to apply for
     * the files to extract.
     * @param fileFilterRules list of rules.
     * @param extension extension of file type to preprocess.
     * @return possibly modified list of rules or null.
     */
    static StringArrayQ removeExtensionRule(
        StringArrayQ fileFilterRules, String extension
    )
    {
        if( fileFilterRules == null ) { return null; }
        int at = fileFilterRules.findFirstEqual( extensionRule( extension ) );
        // The rule is blanked rather than removed, so indexes of the other rules stay valid; an
        // empty rule string remains in the list.
        if( at >= 0 ) { fileFilterRules.setValue( at, "" ); }
        return fileFilterRules;
    }


    /**
     * Resolves the given path name to an absolute directory.
     * @param directory directory name which may be relative to a parent.
     * @param sub subdirectory of given directory which may be absolute
     *     or have a parent given with directory.
     * @return absolute directory.
     */
    String resolvePath(
        String directory,
        String sub
    )
    {
        // make path null equivalent to current directory
        // note presentation here will be relative unless directory is absolute
        if( sub == null ) { sub = ""; }
        else if( sub.equals( "." ) ) { sub = ""; }
        if( directory == null ) { directory = ""; }

        // An absolute sub is returned as is, and directory is ignored.
        File resolvedPath = new File( sub );
        if( !resolvedPath.isAbsolute() ) {
            // make directory absolute since any relative path will
            // be relative to the current working directory
            // when resolving the construction of absolute path
            String absWorkingDir =
                new File( directory ).getAbsolutePath();
            // getAbsolutePath keeps a trailing "." component; for example "/home/x/." is trimmed
            // by two characters to "/home/x".
            if( absWorkingDir.endsWith( File.separator+"." ) ) {
                // remove .
                absWorkingDir = absWorkingDir.substring( 0, absWorkingDir.length() - 2 );
            }
            resolvedPath =
                new File(
                    absWorkingDir+File.separator+sub
                );
        }
        String directoryName = resolvedPath.getAbsolutePath();
        if( directoryName.endsWith( File.separator+"." ) ) {
            // remove .
            directoryName = directoryName.substring( 0, directoryName.length() - 2 );
        }
        return directoryName;
    }


    /**
     * Invokes the static main method of the named class.
     * @param className the name of the class to invoke main on
     * @param args the arguments to pass to main
     * @return the result of the single argument main method if it
     *  returns an int or 1 on exception.
     */
    int invokeMain(
        String className,
        StringArrayQ args
    )
    {
        Class clazz = null;
        Method mainMethod = null;
        int returnCode = 1;
        try {
            clazz = Class.forName( className );
            mainMethod =
                clazz.getMethod(
                    "main",
                    new Class [] { Class.forName( "[Ljava.lang.String;" ) }
                );
            // The target main must return Integer. A void main yields null, and that lands in the
            // catch, so the method returns 1 and the call counts as a failure.
            returnCode =
                ( (Integer)
                  mainMethod.invoke( null, new Object [] { args.toArray() } )
                ).intValue();
        }
        catch( Throwable th1 ) {
            System.err.println( "Cannot invoke "+className );
        }
        return returnCode;
    }


    /** This is the constructor to invoke it from the command line.
     * @param argv command line arguments => flags and filenames to process.
     **/
    MainImproved( String[] argv ) {
        int errors = 0;
        StringArrayQ fileFilterRules = new StringArrayQ();
        for( int i = 0; i < argv.length; ++i ) {
            // Any argument starting with "--" is treated as a help request.
            if( argv[i].startsWith("--") || argv[i].equals("-usage") ||
                argv[i].equals("-help") || argv[i].equals("-h") ) {
                usage();
                System.exit( 0 );
            }
            else if( argv[i].equals("-v") || argv[i].equals("-version") ) {
                showVersion();
                System.exit( 0 );
            }
            else if( argv[i].equalsIgnoreCase("-hj") ) {
                printJackOptions();
                System.exit( 0 );
            }
            else if( argv[i].equals("-a") ) {
                allFiles = true;
            }
            else if( argv[i].equals("-q") ) {
                listOnly = true;
            }
            else if( argv[i].equals("-n") ) {
                doBuild = false;
            }
            else if( argv[i].equals("-nc") ) {
                compileJava = false;
            }
            else if( argv[i].equals("-r") ) {
                recursive = true;
            }
            else if( argv[i].equals("-x") ) {
                jacobSources = true;
            }
            else if( argv[i].startsWith( "-map=" ) ) {
                // "-map=" is five characters long, so the module name starts at index 5.
                String mapName = argv[i].substring( 5 );
                if( mapName.equals( "team" ) ) {
                    propertyArgs.addLast(
                        "-Djack.compiler.plugin.map=aos/team/plugins/team.map"
                    );
                }
                else if( mapName.equals( "teamsim" ) ) {
                    propertyArgs.addLast(
                        "-Djack.compiler.plugin.map=aos/jack/sim/team/syntax.map"
                    );
                }
                else if( mapName.equals( "simpleteam" ) ) {
                    propertyArgs.addLast(
                        "-Djack.compiler.plugin.map=aos/jack/jac/plugin/simpleteam.map"
                    );
                }
                else {
                    System.err.println( argv[i]+": unknown module" );
                    System.exit( 9 );
                }
            }
            else if( argv[i].indexOf("-D")==0 ) {
                propertyArgs.addLast( argv[i] );
            }
            else if( argv[i].equals("-clean") ) {
                clean = true;
            }
            else if( argv[i].equals("-c") ) {
                clean = true;
            }
            else if( argv[i].equals("-cf") ) {
                cleanJackOnly = true;
            }
            else if( argv[i].equals("-d") ) {
                // A trailing -d with no value is silently ignored; the same holds for -dj, -dc,
                // -dg, -cp and -wd.
                ++i;
                if( i < argv.length ) {
                    javaGenDir = argv[i];
                    // -d sets the class directory only if -dc has not already set it; a later -dc
                    // still overrides it.
                    if( classDir == null ) {
                        classDir = argv[i];
                    }
                }
            }
            else if( argv[i].equals("-dj") ) {
                ++i;
                if( i < argv.length ) {
                    jackDir = argv[i];
                }
            }
            else if( argv[i].equals("-dc") ) {
                ++i;
                if( i < argv.length ) {
                    classDir = argv[i];
                }
            }
            else if( argv[i].equals("-dg") ) {
                ++i;
                if( i < argv.length ) {
                    gcodeDir = argv[i];
                }
            }
            else if( argv[i].startsWith( "-E" ) ) {
                editorMode = true;
                // -E <projfile> is the same as -E<projfile>
                if( argv[i].length() > 2 ) {
                    projectFile = argv[i].substring( 2 );
                }
                else if( i+1 < argv.length && !argv[i+1].startsWith("-") ) {
                    // next argument is taken as the project file name rather
                    // than as a source file
                    ++i;
                    projectFile = argv[i];
                }
                else {
                    System.err.println(
                        "\nNote: no project file specified with -E; only gcode will be generated.\n"
                    );
                }
                // add extension
                if( projectFile != null && !projectFile.endsWith( ".prj" ) ) {
                    projectFile = projectFile+".prj";
                }
            }
            else if( argv[i].startsWith( "-P" ) ) {
                if( argv[i].length() > 2 ) {
                    topPackage = argv[i].substring( 2 );
                }
                else if( i+1 < argv.length && !argv[i+1].startsWith("-") ) {
                    // next argument is taken as the top package name rather
                    // than as a source file
                    ++i;
                    topPackage = argv[i];
                }
                else {
                    System.err.println(
                        "Error: -P requires name of package"
                    );
                    System.exit( 10 );
                }
            }
            else if( argv[i].equals("-cp") || argv[i].equals("-classpath") ) {
                ++i;
                if( i < argv.length ) {
                    classpath = argv[i];
                }
            }
            else if( argv[i].equals("-wd") ) {
                ++i;
                if( i < argv.length ) {
                    workingDir = argv[i];
                }
            }
            else if( argv[i].startsWith( "-X" ) ) {
                addExtensionRule( fileFilterRules, argv[i].substring( 2 ) );
            }
            else if( argv[i].equals("-F") ) {
                ++i;
                if( i < argv.length ) {
                    addExtensionRule( fileFilterRules, argv[i] );
                }
            }
            else if( argv[i].startsWith( "-F" ) ) {
                addExtensionRule( fileFilterRules, argv[i].substring( 2 ) );
            }
            else if( argv[i].startsWith( "-NF" ) ) {
                removeExtensionRule( fileFilterRules, argv[i].substring( 3 ) );
            }
            // Other dash-options are passed to the JACK compiler
            else if( argv[i].length() > 0 && argv[i].charAt(0)=='-' ) {
                jackArgs.addLast( argv[i] );
            }
            // All other arguments are considered files to process.
            else {
                sourceFiles.addLast( argv[i] );
            }
        }

        // header line of message
        showVersion();
        // plus the version
        System.out.println( "   - "+versionText );
        System.out.println(
            "   - Running under \""+osName+"\"."
        );

        if( projectFile != null && projectFile.length() > 0 ) {
            try {
                File projFile = new File( projectFile );
                if( !projFile.isAbsolute() ) {
                    // relative filename => resolve relative to workingDir
                    projFile = new File( workingDir, projectFile );
                    // A relative project file is rewritten relative to the working directory,
                    // before projectDir is derived from it.
                    projectFile = projFile.getPath();
                }
                String canonicalProjectFile =
                    projFile.getCanonicalPath();
                projectDir = new File( canonicalProjectFile ).getParent();
                // make sure the directory exists
                // this allows the use of path names for project or gcode directories
                new File( projectDir ).mkdirs();
            }
            catch( IOException ex ) {
            }
        }
        else {
            projectDir = workingDir;
        }
        // If canonicalisation fails, these fall back to the raw values, which keeps addCanonical
        // and joinList from seeing null.
        canonicalWorkingDir = workingDir;
        canonicalCurrentDir = ".";
        try {
            canonicalWorkingDir = new File( workingDir ).getCanonicalPath();
            canonicalCurrentDir = new File( "." ).getCanonicalPath();
        }
        catch( IOException ex1 ) {}
        // if working directory specified, resolve values relative to this
        String resolvedWorkingDir = resolvePath( workingDir, null );
        // Resolved directories are always computed, but fields are replaced only when an option
        // was given, so later null checks still mean "not set".
        String resolvedJavaGenDir = resolvePath( workingDir, javaGenDir );
        if( javaGenDir != null ) { javaGenDir = resolvedJavaGenDir; }
        String resolvedClassDir = resolvePath( workingDir, classDir );
        if( classDir != null ) { classDir = resolvedClassDir; }

        // Set properties
        Properties propertyValues = System.getProperties();
        for( int argIndex = 0; argIndex < propertyArgs.getLength(); argIndex++ ) {
            String propArg = propertyArgs.getValue( argIndex );
            int eqAt = propArg.indexOf( "=" );
            String propID;
            String propValue;
            // "-DNAME" with no "=" sets NAME to "TRUE"; substring(2) drops the "-D".
            if( eqAt < 0 ) {
                propID = propArg.substring( 2 );
                propValue = "TRUE";
            }
            else {
                propID = propArg.substring( 2, eqAt );
                propValue = propArg.substring( eqAt+1 );
            }
            System.out.println(
                "Set ["+propID+"] to ["+propValue+"]"
            );
            propertyValues.put( propID, propValue );
        }
        // The generated-java directory is published to JACK and JACOB through system properties as
        // well as through arguments.
        if( javaGenDir != null ) {
            propertyValues.put( "JACK.javaGenDir", javaGenDir );
            propertyValues.put( "JACOB.javaGenDir", javaGenDir );
        }
        System.setProperties( propertyValues );

        // set up variables, using properties may override other settings
        javaCommand = System.getProperty( "JAVA", javaCommand );
        javacCommand = System.getProperty( "JAVAC", javacCommand );
        apicMainClass = System.getProperty( "APIC", apicMainClass );
        jacMainClass = System.getProperty( "JAC", jacMainClass );
        javaArgs = parseArgs( System.getProperty("JAVAARGS", null) );
        javacArgs = parseArgs( System.getProperty("JAVACARGS", null) );
        apicArgs = parseArgs( System.getProperty("APICARGS", null) );
        String javaExtDirs = System.getProperty( "java.ext.dirs", null );
        if( javaExtDirs != null && javaExtDirs.length() > 0 ) {
            // add -extdirs argument for javac when it names something
            String [] extDirArgs = new String [] { "-extdirs", javaExtDirs };
            // extdirs is put in front of any user JAVACARGS, and -d is later put in front of both.
            javacArgs = concatArgs( extDirArgs, javacArgs );
        }
        // APICARGS takes precedence; JACOBARGS is used only when APICARGS is absent.
        if( apicArgs == null ) {
            // alternative name for
            // JACOB compiler arguments
            apicArgs = parseArgs( System.getProperty("JACOBARGS", null) );
        }
        if( javaGenDir != null ) {
            addAllNonNull(
                jackArgs, new String [] { "-dj", javaGenDir }
            );
        }
        if( classDir != null ) {
            String [] classDirArgs = new String [] { "-d", classDir };
            javacArgs = concatArgs( classDirArgs, javacArgs );
        }
        if( classpath == null ) {
            classpath = System.getProperty("java.class.path", null);
        }
        if( classpath == null ) {
            System.err.println( "warning: no CLASSPATH found!" );
        }

        if( editorMode ) {
            // With -E the package option is always passed, even empty, as "-P".
            jackArgs.addLast( "-P"+topPackage );
            if(
                gcodeDir != null &&
                gcodeDir.length() > 0
            ) {
                // An absolute gcode directory is kept. A relative one is placed under projectDir
                // when projectDir is known, and an empty one falls back to projectDir itself.
                if( new File( gcodeDir ).isAbsolute() ) {
                    gcodeDir = gcodeDir;
                }
                else if(
                    projectDir == null ||
                    projectDir.length() == 0
                ) {
                    gcodeDir = gcodeDir;
                }
                else {
                    gcodeDir =
                        projectDir+File.separator+gcodeDir;
                }
            }
            else {
                gcodeDir = projectDir;
            }
            if(
                gcodeDir != null &&
                gcodeDir.length() > 0
            ) {
                jackArgs.addLast( "-dg" );
                jackArgs.addLast( gcodeDir );
                // ensure path exists
                new File( gcodeDir ).mkdirs();
            }
        }

        FileList.registerAll(
            fileFilterRules
        );
        // get verbosity-of-operation switch
        boolean verboseMode =
            System.getProperty( "jackbuilddebug", null ) != null;
        if( verboseMode ) {
            FileList.printTranslations();
        }

        // handle argument-free compilation
        FileList firstDirectory;
        if( sourceFiles.getLength()==0 ) {
            // No files listed, so just get all the files.
            firstDirectory =
                new FileList(  // do all files => first directory level
                    resolvedWorkingDir, // source directory
                    resolvedJavaGenDir, // destination directory
                    recursive,
                    !allFiles
                );
        }
        else {
            // Otherwise, make a FileList of just those files.
            firstDirectory =
                new FileList(
                    resolvedWorkingDir, // source directory
                    resolvedJavaGenDir, // destination directory
                    sourceFiles,
                    recursive,
                    !allFiles
                );
            // Only the explicit file-list constructor contributes argument errors here.
            errors += firstDirectory.errorCount;
        }
        if( verboseMode ) {
            System.err.println(
                "----------------------------------------"
            );
            firstDirectory.dump( "FIRST" );
            System.err.println(
                "----------------------------------------"
            );
        }

        // Secondary directory, for javac
        FileList secondDirectory =
            new FileList(  // select class files back to first destination directory
                resolvedJavaGenDir,
                resolvedClassDir, // class dest directory
                firstDirectory.getMatches()
            );
        errors += secondDirectory.errorCount;

        // Under -n nothing is deleted or compiled; lists are only printed.
        boolean need2Build = doBuild;

        // collect the source files by type
        StringArrayQ jacobFiles = null;
        StringArrayQ jackFiles = null;
        StringArrayQ javaFiles = null;
        StringArrayQ secondJackFiles = null;
        // Editor and JACK-only clean modes collect the full lists (true), while a normal build
        // collects with false and also takes the java files of the second directory.
        if( editorMode || cleanJackOnly ) {
            jacobFiles = firstDirectory.getApi( true );
            jackFiles = firstDirectory.getOther( true );
            javaFiles = firstDirectory.getJava( true );
        }
        else {
            jacobFiles = firstDirectory.getApi( false );
            jackFiles = firstDirectory.getOther( false );
            javaFiles = firstDirectory.getJava( false );
            secondJackFiles = secondDirectory.getJava( false );
        }

        // -q takes priority over errors and all build steps.
        if( listOnly ) {
            String [] fileList = firstDirectory.getAll( true );
            for( int i = 0; i < fileList.length; i++ ) {
                System.out.println( fileList[i] );
            }
            return;
        }
        else if( errors > 0 ) {
            System.out.println( "Errors in arguments encountered.  Exiting." );
            return;
        }

        if( clean || cleanJackOnly || editorMode ) {
            if( !( editorMode || cleanJackOnly ) ) {
                System.out.println(
                    "JACOB Sources: "+
                    joinList(
                        sortInPlace(
                            firstDirectory.getApi( true )
                        )
                    )
                );
                System.out.println(
                    "JACK Sources: "+
                    joinList(
                        sortInPlace(
                            firstDirectory.getOther( true )
                        )
                    )
                );
                System.out.println(
                    "JAVA Sources: "+
                    joinList(
                        sortInPlace(
                            firstDirectory.getJava( true )
                        )
                    )
                );
            }
            // need to print list and delete files
            StringArrayQ oldFiles = new StringArrayQ();
            addAllUnique(
                oldFiles, firstDirectory.getMatches()
            );
            addAllUnique(
                oldFiles, secondDirectory.getMatches()
            );
            // With -clean and nothing to remove, the run stops; editor and JACK-only clean modes
            // continue.
            if( oldFiles.getLength() == 0 ) {
                if( clean ) {
                    System.out.println();
                    System.out.println( "Nothing to delete!" );
                    return;
                }
                else {
                    System.out.println();
                }
            }
            else {
                System.out.println(
                    "Removing: "+joinList(
                        sortInPlace( oldFiles )
                    )
                );
            }
            if( need2Build ) { deleteAll( oldFiles ); }
            // Plain -clean ends after deletion; -E and -cf go on to the build.
            if( !editorMode && !cleanJackOnly ) { return; }
        }

        if( need2Build ) {
            // clean out already compiled sources
            if( !cleanJackOnly ) {
                // drop and delete the files listed by the first pass
                javaFiles = withoutListed( javaFiles, firstDirectory.getChangedMatches() );
                // drop and delete the files listed by the first pass
                secondJackFiles = withoutListed( secondJackFiles, firstDirectory.getChangedMatches() );
                // drop and delete the files listed by the second pass
                secondJackFiles = withoutListed( secondJackFiles, secondDirectory.getChangedMatches() );
            }

            // Preprocess JACOB sources if required
            if( jacobSources && jacobFiles.getLength() > 0 ) {
                sortInPlace( jacobFiles );
                System.out.println(
                    "JACOB Sources: "+joinList( jacobFiles )
                );
                StringArrayQ allArguments =
                    new StringArrayQ( 8 + jacobFiles.getLength() );
                addAllNonNull( allArguments, apicArgs );
                addCanonicalAll( allArguments, jacobFiles );
                int returnCode = 1;
                if( apicMainClass == null ) {
                    // JacobBuild.main records generated files into generatedFiles, which is used
                    // later for javac.
                    new JacobBuild();
                    returnCode = JacobBuild.main(
                        allArguments.toArray()
                    );
                }
                else {
                    returnCode = invokeMain( apicMainClass, allArguments );
                }
                // did the compilation fail?
                if( returnCode != 0 ) {
                    System.err.println( "** stop **" );
                    System.exit( 1 );
                }
                // JACOB output is added to the java list so that JACK and javac see it.
                addCanonicalAll( javaFiles, Apic.entries );
            }
            // add secondary JAVA files
            addCanonicalAll( javaFiles, secondJackFiles );

            // Preprocess JACK sources if required
            if( jackFiles.getLength() > 0 ) {
                sortInPlace( jackFiles );
                System.out.println(
                    "JACK Sources: "+joinList( jackFiles )
                );
                sortInPlace( javaFiles );
                if( javaFiles.getLength() > 0 ) {
                    System.out.println(
                        "JAVA Sources: "+joinList( javaFiles )
                    );
                }

                StringArrayQ allArguments =
                    new StringArrayQ( 8 );
                addAllNonNull( allArguments, jackArgs );
                // make jack args

                // Also pass in the java files just created to JACK.
                addCanonicalAll( allArguments, javaFiles );
                addCanonicalAll( allArguments, jackFiles );

                int returnCode = 0;
                if( jacMainClass == null ) {
                    new JackCompile();
                    returnCode = JackCompile.main( allArguments.toArray() );
                }
                else {
                    returnCode = invokeMain( jacMainClass, allArguments );
                }
                // did the compilation fail?
                if( returnCode != 0 ) {
                    System.err.println( "** stop **" );
                    System.exit( 1 );
                }
                // In editor mode the build ends after JACK generation: javac is not run, and the
                // project file is written only when -E gave one.
                if( editorMode ) {
                    String [] fileList = firstDirectory.getAll( true );
                    if( projectFile != null && fileList != null ) {
                        writeProjectFile( new File( projectFile ).getAbsolutePath(), fileList, fileList.length );
                    }
                    return;
                }
                // extend later JAVA compilation to accommodate changes
                // in JAVA code generation from most recent JACK compiler pass
                StringArrayQ extraJava =
                    secondPassSources(
                        jackFiles,
                        resolvedWorkingDir,
                        resolvedJavaGenDir,
                        resolvedClassDir
                    );
                addCanonicalAll( javaFiles, extraJava );
                addCanonicalAll( javaFiles, generatedFiles );
            }
            addCanonicalAll( javaFiles, secondJackFiles );
            if( javaFiles.getLength() > 0 ) {
                sortInPlace( javaFiles );
                System.out.println(
                    "JAVA Sources: "+joinList( javaFiles )
                );
                if( compileJava ) {
                    StringArrayQ allArguments
                        = new StringArrayQ( 8+javaFiles.getLength() );
                    // On "Mac OS" javac runs as a class through the java launcher, so classpath is
                    // passed even if null, in which case addNonNull skips it.
                    if( osName.equals( "Mac OS" ) ) {
                        // use java and javacMainClass instead
                        addNonNull( allArguments, javaCommand );
                        addNonNull( allArguments, "-classpath" );
                        addNonNull( allArguments, classpath );
                        addNonNull( allArguments, javacMainClass );
                    }
                    else {
                        addNonNull( allArguments, javacCommand );
                        if( classpath != null ) {
                            addNonNull( allArguments, "-classpath" );
                            addNonNull( allArguments, classpath );
                        }
                    }
                    addAllNonNull( allArguments, javacArgs );
                    addCanonicalAll( allArguments, javaFiles );
                    // The first argument is the command name itself, and a non-zero count means
                    // failure.
                    int javacReturnCode = runJavac( allArguments );
                    if( javacReturnCode != 0 ) {
                        System.err.println( "** stop **" );
                        System.exit( 1 );
                    }
                    System.out.println( "[JackBuild Done]" );
                }
                else {
                    System.out.println( "[JackBuild Done - class files not generated due to -nc flag]" );
                }
            }
            else {
                System.out.println( "[JackBuild Done - nothing to do]" );
            }
        }
        else {
            System.out.println(
                "JACOB sources: "+
                joinList(
                    sortInPlace(
                        firstDirectory.getApi( true )
                    )
                )
            );
            System.out.println(
                "JACK sources: "+
                joinList(
                    sortInPlace(
                        firstDirectory.getOther( true )
                    )
                )
            );
            System.out.println(
                "JAVA Sources: "+
                joinList(
                    sortInPlace(
                        firstDirectory.getJava( true )
                    )
                )
            );
            System.out.println( "[JackBuild Done - no file generation due to -n flag]" );
        }

    }


    StringArrayQ sortInPlace( StringArrayQ items )
    {
        if( items == null ) { return items; }
        for( int i = 0; i < items.getLength(); i++ ) {
            String smallest = items.getValue( i );
            for( int j = i+1; j < items.getLength(); j++ ) {
                String next = items.getValue( j );
                // A selection sort by String.compareTo, which orders by UTF-16 code units and so
                // is case-sensitive: "B" sorts before "a". It is O(n²), which is acceptable for
                // file lists.
                if( smallest.compareTo( next ) > 0 ) {
                    // swap
                    items.setValue( j, smallest );
                    smallest = next;
                }
            }
            items.setValue( i, smallest );
        }
        return items;
    }


    String joinArgs( String [] args )
    {
        return joinArgs( args, " " );
    }

    String joinArgs( String [] args, String separator )
    {
        StringBuffer b = new StringBuffer();
        if( args != null ) {
            for( int i = 0; i < args.length; i++ ) {
                if( args[i] != null ) {
                    String name = args[i];
                    if(
                        ( !( canonicalWorkingDir.equals( "." ) ) &&
                          name.startsWith( canonicalWorkingDir ) )
                    ) {
                        // Strips the working directory and its separator from absolute names for
                        // display; this is skipped while canonicalWorkingDir is still ".". The
                        // field must be non-null before this is called.
                        name = name.substring( canonicalWorkingDir.length() + 1 );
                    }
                    b.append( name ).append( separator );
                }
            }
        }
        return b.toString();
    }


    String joinList( StringArrayQ args )
    {
        StringBuffer b = new StringBuffer();
        if( args != null ) {
            for( int i = 0; i < args.getLength(); i++ ) {
                if( args.getValue( i ) != null ) {
                    String name = args.getValue( i );
                    if(
                        ( !( canonicalWorkingDir.equals( "." ) ) &&
                          name.startsWith( canonicalWorkingDir ) )
                    ) {
                        // This matches joinArgs: names under the working directory are shown
                        // relative to it.
                        name = name.substring( canonicalWorkingDir.length() + 1 );
                    }
                    b.append( name ).append( " " );
                }
            }
        }
        return b.toString();
    }


    /** Compiles the new java files, using Java's compiler.
     * @param javacArgs command line arguments => flags and filenames to process.
     **/
    int runJavac( StringArrayQ javacArgs )
    {
        ProcessRunner compilerTool
            = new ProcessRunner( javacArgs.toArray() );
        int errors = compilerTool.waitForExit();
        return errors;
    }


    StringArrayQ secondPassSources(
        StringArrayQ jackFiles,
        String sourceDirectory,
        String generatedDirectory,
        String compiledDirectory
    )
    {
        FileList firstDirectory =
            new FileList(
                sourceDirectory, generatedDirectory, jackFiles
            );
        boolean verboseMode = System.getProperty( "jackbuilddebug", null ) != null;
        if( verboseMode ) {
            System.err.println(
                "----------------------------------------"
            );
            firstDirectory.dump( "GENERATED" );
            System.err.println(
                "----------------------------------------"
            );
        }

        // Secondary directory, for javac
        FileList secondDirectory =
            new FileList(  // select class files back to first destination directory
                generatedDirectory,
                compiledDirectory, // class dest directory
                firstDirectory.getMatches()
            );
        if( verboseMode ) {
            System.err.println(
                "----------------------------------------"
            );
            secondDirectory.dump( "SUBSEQUENT" );
            System.err.println(
                "----------------------------------------"
            );
        }
        return secondDirectory.getJava( false );
    }


    public static void writeProjectFile(
        String projectFile,
        String [] allSources,
        int sourceCount
    )
    {
        if( !( new File( projectFile ).isAbsolute() ) ) {
            if( !workingDir.equals( "." ) ) {
                projectFile = new File( workingDir, projectFile ).getPath();
            }
        }
        try {
            projectFile = new File( projectFile ).getCanonicalPath();
        }
        catch( IOException ex1 ) {}
        System.out.println( "Writing to file "+projectFile );
        int errors = 0;
        boolean enabled = JacobReader.setEnabled( false );
        JacobReader.initialize( "aos.jack.dicts.Init__jack_base" );
        JacobReader.setEnabled( enabled );
        BAPI_ProjectInfo projectInfo = new BAPI_ProjectInfo();
        // String.replace returns a new string, so this line leaves topPackage unchanged.
        topPackage.replace( '.', File.separatorChar );
        projectInfo.doc = null;
        projectInfo.java = null;
        projectInfo.version = 35;
        projectInfo.root_pkg.val = topPackage;
        projectInfo.proj_sub = null;
        if( gcodeDir != null && gcodeDir.length() > 0 ) {
            projectInfo.save_sub = gcodeDir;
            // save_sub is made relative to projectDir when it lies under it: equal gives "", and a
            // subdirectory drops the prefix and separator.
            if( projectInfo.save_sub.startsWith( projectDir ) ) {
                if( projectInfo.save_sub.length() == projectDir.length() ) {
                    projectInfo.save_sub = "";
                }
                else {
                    projectInfo.save_sub =
                        projectInfo.save_sub.substring( 1+projectDir.length() );
                }
            }
        }
        Enumeration enumeration = Compiler.sourceInfos.elements();
        String basePath = "";
        String basePathSub = null;
        while( enumeration.hasMoreElements() ) {
            BAPI_SourceInfo sourceInfo =
                (BAPI_SourceInfo)enumeration.nextElement();
            String name = sourceInfo.source;
            // get canonical path names
            String canonicalName = name;
            try {
                canonicalName = new File( canonicalName ).getCanonicalPath();
            }
            catch( IOException ex1 ) {
            }
            String parentDir = new File( canonicalName ).getParent();
            String filenameType = FileTypes.typeFor( sourceInfo.type );
            String pkg = sourceInfo.pkg;
            if( pkg==null ) pkg="";
            String pkgMinusTop = "";
            // A source must be in topPackage or a subpackage of it; otherwise it is counted as an
            // error and skipped.
            if( topPackage.length() == 0 ) {
                pkgMinusTop = pkg;
            }
            else if( topPackage.equals( pkg ) ) {
                pkgMinusTop = "";
            }
            else if( pkg.startsWith( topPackage+"." ) ) {
                pkgMinusTop = pkg.substring( 1+topPackage.length() );
            }
            else {
                System.err.println(
                    name+
                    ": package \""+
                    pkg+
                    "\" is inconsistent with "+
                    "\"-P"+topPackage+"\""
                );
                errors++;
                continue;
            }
            String pkgPath = pkgMinusTop.replace( '.', File.separatorChar );
            // get subdirectory relative to project
            String destSub = "";
            if(
                canonicalName.startsWith(
                    projectDir+File.separator
                ) &&
                parentDir.length() > projectDir.length()
            ) {
                // get the dest sub-dir relative to the project directory
                // from the package path and the parent directory
                // without the project directory
                destSub =
                    relativeSubdir(
                        pkgPath,
                        parentDir.substring( 1+projectDir.length() )
                    );
            }
            if( jackDir != null ) {
                projectInfo.jack_sub = jackDir;
            }
            else if( destSub.length() > 0 ) {
                projectInfo.jack_sub = destSub;
            }
            // The first source fixes basePath and basePathSub; later sources must share that
            // subdirectory, and the first mismatch stops the loop.
            if( basePathSub == null ) {
                basePathSub = destSub;
                if( pkgPath.length() == 0 ) {
                    basePath = parentDir;
                }
                else if( parentDir.endsWith( pkgPath ) ) {
                    // The package path is removed from the parent; for example "/p/src/a/b" with
                    // "a/b" gives "/p/src".
                    basePath =
                        parentDir.substring(
                            0, parentDir.length() - pkgPath.length()-1
                        );
                }
                else {
                    System.err.println(
                        "ERROR: pkg="+pkg+": "+
                        name+
                        " in wrong directory"
                    );
                    errors++;
                }
            }
            else if( destSub != null && !destSub.equals( basePathSub ) ) {
                // all JACK files must be in the same subdir
                System.err.println(
                    "Error: "+
                    name+": "+
                    ( (pkg.length()==0)?
                      "empty package":
                      ( "package \""+
                        pkg+"\""
                      )
                    )+
                    " is inconsistent with some of the other files"
                );
                errors++;
                break;
            }
            // gcode filename is relative to the gcode directory
            BAPI_Filename fileName = new BAPI_Filename();
            fileName.name = sourceInfo.name;
            fileName.label = sourceInfo.name;
            // The gcode path must lie under gcodeDir; the separator is dropped as well.
            fileName.filename =
                sourceInfo.gcode.substring( 1+gcodeDir.length() );
            fileName.type = filenameType;
            fileName.java.pkg.val = pkg;
            projectInfo.files.addLast( fileName );
        }
        // add the other existing source files not produced by JACK compilation
        for( int srcIndex = 0; srcIndex < sourceCount; srcIndex++ ) {
            // get canonical path names
            String canonicalName = allSources[srcIndex];
            try {
                canonicalName = new File( canonicalName ).getCanonicalPath();
            }
            catch( IOException ex1 ) {
                // ignore
            }
            String filenameType = FileTypes.typeFor( canonicalName );
            // Only files with no known JACK type, or of type OtherFile, are added as other files.
            if( filenameType == null || filenameType.endsWith( ".OtherFile" ) ) {
                boolean sourceExists = ( new File( canonicalName ) ).exists();
                if( sourceExists ) {
                    BAPI_Filename fileName = new BAPI_OtherFile();
                    // basePath must be a prefix of this name. basePathSub is null if no JACK
                    // source was seen, which would throw here.
                    fileName.filename =
                        canonicalName.substring( 1+basePath.length() );
                    // strip the base sub-directory from the filename
                    if(
                        basePathSub.length() > 0 &&
                        fileName.filename.startsWith( basePathSub )
                    ) {
                        fileName.filename =
                            fileName.filename.substring(
                                1+basePathSub.length()
                            );
                    }
                    if( jackDir == null ) {
                        printJdeWarning();
                    }
                    fileName.label = fileName.filename;
                    fileName.name = fileName.filename;
                    fileName.type = null;
                    projectInfo.files.addLast( fileName );
                }
            }
        }
        if( errors > 0 ) {
            System.err.println(
                "Saving project file aborted due to errors!"
            );
            System.err.println( "** stop **" );
            // Any error aborts the process before the project file is written.
            System.exit( 1 );
            return;
        }
        OutStream outStream
            = OutStream.open( projectFile );
        outStream.writeObject( projectInfo );
    }

    private String joinWithSuffix( String [] strings, String suffix )
    {
        if( strings == null ) { return ""; }
        StringBuffer result = new StringBuffer();
        for( int i = 0; i < strings.length; i++ ) {
            result.append( strings[i] );
            result.append( suffix );
        }
        return result.toString();
    }


    private StringArrayQ withoutListed(
        StringArrayQ strings, String[] filesToDelete
    )
    {
        StringArrayQ ok = new StringArrayQ();
        String deletes;
        if( strings != null && filesToDelete != null ) {
            // Each listed path is followed by "/;" so that entries are kept apart in one
            // searchable string; for example {"a.java","b.java"} becomes "a.java/;b.java/;".
            deletes = joinWithSuffix( filesToDelete, "/;" );
            for( int i = 0; i < strings.getLength(); i++ ) {
                // Plain substring test against every listed path joined with "/;"; a candidate is
                // dropped if it occurs anywhere in that string, so a name that is a substring of a
                // listed path is also dropped.
                if( deletes.indexOf( strings.getValue( i ) ) == -1 ) {
                    ok.addLast( strings.getValue( i ) );
                }
            }
        }
        // The listed files are deleted even when strings is null, so the caller always loses them
        // from disk; a null filesToDelete here would throw in deleteAll.
        deleteAll( filesToDelete );
        return ok;
    }


    private void deleteAll( String [] files )
    {
        for( int i = 0; i < files.length; i++ ) {
            deleteFile( files[i] );
        }
    }


    private void deleteAll( StringArrayQ files )
    {
        for( int i = 0; i < files.getLength(); i++ ) {
            deleteFile( files.getValue( i ) );
        }
    }


    private void deleteFile( String fileName )
    {
        File victim = new File( fileName );
        if( victim.exists() ) {
            if( victim.delete() ) {
                return;
            }
            // retry once before reporting failure
            boolean success = false;
            // A single retry; a failure is reported but not fatal.
            if( victim.delete() ) { success = true; }
            if( !success ) {
                System.err.println(
                    "*** Failed to delete "+victim.getPath()+" - expect errors"
                );
            }
        }
    }


    public static String toGcodeName( String jackName )
    {
        // A name without a "." gives dotAt -1, and substring then throws.
        int dotAt = jackName.lastIndexOf( '.' );
        // note if base has no . then mucking occurs
        String dirAndBase = jackName.substring( 0, dotAt );
        String ext = jackName.substring( 1+dotAt );
        // For example "x.bel" becomes "x.gdb", and any other "x.ext" becomes "x.gext".
        if( ext.equals( "bel" ) ) {
            // bel => gdb, rest are same!!!
            ext = "db";
        }
        return dirAndBase+".g"+ext;
    }


    public static class JacobBuild {

        public static int main( String [] args ) {
            int returnCode = Apic.run( args );
            addGeneratedFiles( Apic.entries );
            return returnCode;
        }

    }

    public static class JackCompile {

        public static int main( String [] args ) {
            int returnCode = Compiler.runMain( args );
            addGeneratedFiles( Compiler.entries );
            return returnCode;
        }

    }


    public static String relativeSubdir( String filterPackage, String directory )
    {
        // An empty package returns the whole directory; a directory that does not end in the
        // package path returns "".
        if( filterPackage == null || filterPackage.length() == 0 ) {
            // no package, so return directory
            return directory;
        }
        else if( filterPackage.equals( directory ) ) {
            return "";
        }
        else if(
            directory.endsWith(
                File.separator+filterPackage
            )
        ) {
            // For example "src/a/b" with package "a/b" gives "src".
            return directory.substring(
                0, ( directory.length() - filterPackage.length() - 1 )
            );
        }
        else {
            return "";
        }
    }


    public static final int HEADER_LINE_LIMIT = 6;


    public static final String GENERATED_MARKER = "This code is generated by JAC version";


    public static boolean wasGeneratedByJAC( String fileName )
    {
        boolean generated = false;
        BufferedReader sourceFile = null;
        try {
            sourceFile = new BufferedReader( new FileReader( fileName ) );
            // Only the first HEADER_LINE_LIMIT lines are searched, so a marker deeper in the file
            // is ignored; read errors count as not generated.
            for( int i = 0; i < HEADER_LINE_LIMIT; i++ ) {
                // ensure marker only found near beginning of file
                String line = sourceFile.readLine();
                if( line == null ) {
                    // end of file reached, not found
                    break;
                }
                if(
                    line.indexOf(
                        GENERATED_MARKER
                    )
                    >= 0
                ) {
                    // marker found
                    generated = true;
                    break;
                }
            }
        }
        catch( IOException ex ) {
            // ignore
        }
        finally {
            if( sourceFile != null ) {
                try {
                    sourceFile.close();
                }
                catch( IOException ex1 ) {
                    // ignore
                }
            }
        }
        return generated;
    }


}
