package aos.other;

import aos.apib.Base;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.apic.Apic;
import aos.jack.Version;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.dicts.BAPI_OtherFile;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.jack.jac.compile.FileTypes;
import aos.jack.jac.compile.Compiler;
import aos.util.StringArrayQ;
import aos.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

/** Builds JACK sources: runs the JACOB builder and the JACK compiler
  * on them, then calls the java compiler on the resulting .java files.
  */

public class JackBuild {

static String baseDir = ".";
 /* baseDir: the directory searched for input files ("-wd").
  */

static String javaCommand = "java";
 /* javaCommand: the Java interpreter.
  */

static String javacCommand = "javac";
 /* javacCommand: the Java compiler.
  *
  */

static String apicClass = "aos.main.JacobBuild";
 /* apicClass: the Java class name.
  *
  */

static String javacMainClass = "sun.tools.javac.Main";
 /* javacMainClass: the Java compiler classname.
  *
  */

static String classPath = null;
 // classPath: passed to the Java compiler as -classpath

static String jacCommand;
 // jacCommand: value of the JAC property.

static String osName;
  // osName = operating system name, as reported by Java.

static String [] javaArgs;
 /* javaArgs: split from the JAVAARGS property.
  */

static String [] javacArgs;
 /* javacArgs: if non-NULL, extra arguments for the Java compiler.
  */

static String [] apicArgs;
 /* apicArgs: if non-NULL, extra arguments for the JACOB builder.
  */

static StringArrayQ defineOptions = new StringArrayQ(4);
  /* defineOptions used to define SYSTEM PROPERTIES
   */

static StringArrayQ extraArgs = new StringArrayQ(4);
  // extraArgs: options passed on to the JACK compiler.

static StringArrayQ generatedFiles = null;
  // generatedFiles: files to be removed before building.

static final String banner = Version.applicationNameWithLicence("Builder",
                                "aos/jack/jac/licence.txt" );
static final String versionName = Version.COPYRIGHT;

static boolean compileEnabled = true;
  /* compileEnabled: iff true then recompile stale java input files.
   */

static boolean includeHidden	= false;
  /* includeHidden: iff true then include input files of the form .*.
   */

static boolean cleanMode	= false;
  /* cleanMode: iff true then start by removing all previously build files.
   */

static boolean listOnly	= false;
  /* Iff true then just list the input files, don't compile anything.
   */

static boolean recursive	= false;
  /* recursive: iff true then also search the pending directories.
   */

static boolean jacobEnabled	= false;
  /* jacobEnabled: iff true then recognise JACOB input files.
   */

static boolean editorMode	= false;
  /* editorMode: implies cleanMode is true, passes -P<rootPackage>
   * to the JACK compiler and may write a project file.
   */

static String editorProjectFile = null;
  /* When null then ignored.  Otherwise names the 'project' file
   * written in editor mode.
   */

static String destDir	= null;
static String classDestDir = null;
  /* Set by -d, -dj and -dc; not implemented, only warned about.
   */

static String rootPackage  = "";
  /* editorMode: specifies the package for java files to make them
   * compatible with the editor.
   *
   * Do not use a null string to initialise this.
   */

static SourceFileFilter [] filters = null;
 /* filters[i] is used to collect input files of the same type--
  * and converted to the same output type--hence the type of output
  * file is used as an implicit index for this.
  *
  * If any value is set to null then the filter is ignored.
  */

static int javaIndex  = -1;
  /* javaIndex: the index in filter of the filter we use todeal with
   * .java files (which are never generated from anything else).
   * Note that javaIndex is initialised after we call addFilter().
   */

String [] [] sourcesByFilter;
  // this holds the names of files of each type that have been found;

String [] inputFiles;
  // this holds the list of named input files

static String [] pendingDirs ;
  // directories still to be searched when recursive

static String [] excludedFiles  ;
  // names which are excluded from the project

static String [] oneElement = new String [1];
  // handy for concat-ing a string

public static void printUsage()
{ System.err.println( "arguments: [options] [jac options] [files]" );
  System.err.println( "  -h (or -help) to get this message." );
  System.err.println( "  -v (or -version) to see which version of JACK you are using." );
  System.err.println( "  -a to look at all files/directories (including those beginning with '.')." );
  System.err.println( "  -n to do nothing; report only." );
  System.err.println( "  -r to operate recursively;" );
  System.err.println( "      (by default only the files in the current directory are compiled)." );
  System.err.println( "  -clean (or -c) to remove generated files." );
  System.err.println( "  -q to get a list of primary source files." );
  System.err.println( "  -F<ext> adds another type of JACK source file to recognise;" );
  System.err.println( "  -NF<ext> removes a type of JACK source file to recognise;" );
  System.err.println( "  -x to recognise JACOB sources (*.api and Init__*.java)." );
  System.err.println( "  -E[<projfile>] to generate files suitable for the JACK Editor," );
  System.err.println( "      including an optional project file." );
  System.err.println( "  -P<pkg> sets the top level package which will be stored" );
  System.err.println( "      in the project file given with the -E option;" );
  System.err.println( "  -cp <CLASSPATH> (or -classpath) to set the CLASSPATH." );
  System.err.println( "  -wd <dir> searches the given directory rather than '.'" );
  System.err.println( "  -D<property> sets the given property; in particular note the following:" );
  System.err.println( "      -DJAVAC=javac -DJAVACARGS=\"javac args\" -DJACOBARGS=\"JACOB args\"" );
}

public static void printBanner()
{ System.out.println( banner );
}

public static void main( String [] args )
{
  // Every static field is reset so a second main call in the same JVM does not inherit options
  // from an earlier run.
  osName = System.getProperty( "os.name", "unknown" );
  compileEnabled = true;
  includeHidden	= false;
  cleanMode	= false;
  listOnly	= false;
  recursive	= false;
  jacobEnabled	= false;
  editorMode = false;
  editorProjectFile = null;
  rootPackage  = "";
  filters = null;
  javaIndex  = -1;
  oneElement = new String [1];
  pendingDirs = null;
  excludedFiles =null;
  javaCommand = "java";
  javacCommand = "javac";
  apicClass = "aos.main.JacobBuild";
  javacMainClass = "sun.tools.javac.Main";
  classPath = null;
  defineOptions = new StringArrayQ(4);
  extraArgs = new StringArrayQ(4);
  generatedFiles = null;

  new JackBuild( args );
}

static void addFilter( SourceFileFilter filter )
// Append a filter into the filter array.
{
  int fltLen = (filters == null)?
		 0: filters.length;

  SourceFileFilter [] newFilters =
	  new SourceFileFilter [ fltLen + 1 ];

  for (int f=0; f<fltLen; f++)
    newFilters[f] = filters[f];

  newFilters [fltLen] = filter;

  filters = newFilters;
}

static void addSourceType( String s )
// Append a filter into the filters array.
{
  if (s.startsWith( "." ))
      ;
  else
      s = "." + s;

  // Removing first means a repeated -F for the same extension leaves one active filter, not two.
  removeSourceType( s );
  
  SourceFileFilter filter = new SourceFileFilter(s);

  addFilter( filter );
}

static void removeSourceType( String s )
// remove a filter from the filters array.
{
  if (s.startsWith( "." ))
      ;
  else
      s = "." + s;

  // .api is owned by the JACOB filter in slot 0, controlled only by -x.
  if (s.equals(".api" ))
   { System.err.println( "error: can't explicitly enable/disable '.api' - use '-x' to enable JACOB" );
     System.exit( 1 );
   }

  int fltLen = (filters == null)?
		 0: filters.length;

  for (int f=0; f<fltLen; f++)
    if (filters[f] == null)
     {
     }
    else if (filters[f].extension.equals( s ))
     { filters[f] = null;
       return;
     }
}

static boolean isHiddenFile( String name )
{ File x = new File( name );
  String s = x.getName();

  // Names of length 0 or 1, such as ".", never count as hidden.
  if (s.length() <= 1)
  { }
  else if (s.startsWith( "." ))
    return true;
  else
  { }

  return false;
}

static boolean isExcluded( String name )
// true iff name is one of the excluded files.
{ if (excludedFiles == null)
    return false;

  for (int i=0; i<excludedFiles.length; i++)
    if (name.equals(excludedFiles[ i ]))
      return true;

  return false;
}

/**
 * Builds "<dir name>/<name>" before testing exclusion; only the last component of f is used, not
 * its full path.
 */
static boolean isExcludedFile( File f, String name )
{ if (excludedFiles == null)
    return false;

  String s  = f.getName();

  if (s == null || s.equals( "." ))
   { // leave name unchanged.
   }
  else
   { name = s + File.separator + name;
   }

  return isExcluded( name );
}

static String [] splitArgs( String args )
// Prepares the given argument string for use as 'argv'.
{ if (args == null)
    return null;

  return StringUtils.parseARGV( args );
}

static void appendAll( StringArrayQ v1, StringArrayQ q2 )
{ if (q2 != null)
  { for (int i=0; i<q2.getLength(); i++)
      v1.addLast( q2.getValue(i) );
  }
}

static void appendArray( StringArrayQ q1, String [] q2 )
// Quietly append all elements of q2 (if any) on to the end of q1.
{ if (q2 != null)
    { for (int i=0; i<q2.length; i++)
      q1.addLast( q2[i] );
    }
}

static void appendIfNotNull( StringArrayQ array, String s )
{ if (s != null)
    array.addLast( s );
}

/**
 * Returns dst unchanged, possibly null, when src is null or empty; otherwise returns a new array,
 * dst first.
 */
static String [] concat( String [] dst, String [] src )
// Merge two generic String arrays.  "src" is allowed to be null or
// empty, in which case "dst" itself is returned.
{
  if (src == null || src.length == 0)
    return dst;

  int dstLen = (dst == null)? 0: dst.length;

  String [] resArray = new String [ dstLen + src.length ];

  for (int i=0; i != dstLen; i++)
    resArray [i] = dst [i];

  for (int i=0; i<src.length; i++)
    resArray [ i + dstLen ] = src[i];

  return resArray;
}

static String [] appendString( String [] dst, String src )
// Append a string to a String array, giving a new array.
{
  // The array is shared and reused; concat copies it whenever dst is non-null, but with dst null
  // it returns oneElement itself, so the caller holds that shared array.
  oneElement [0 ] = src;
  return concat( dst, oneElement );
}

/**
 * Duplicate or hidden names (without -a) are dropped and the same array comes back; otherwise a
 * new array one longer is returned.
 */
static String [] addUniqueFile( String [] dst, String src )
// Append a file name to a String array, dont append it if its ifthere
// already
{
  if (dst != null)
   { for (int i=0; i<dst.length; i++)
       if (src.equals( dst[i] ))
         return dst;
   }

  if (!includeHidden && isHiddenFile( src ))
    return dst;

  return appendString( dst, src );
}

static String [] addAllUnique( String [] dst, String [] src )
{ if (src == null)
    return dst;

  for (int i=0; i<src.length; i++)
    dst = addUniqueFile( dst, src[i] );

  return dst;
}

static String [] addRelativeFile( String [] dst, File f, String name )
{ if (name == null)
    return dst;

  String s  = f.getName();
  String pfx = "";

  if (s == null || s.equals( "." ))
   { // leave name unchanged.
   }
  else
   { pfx = s + File.separator;
   }

  return addUniqueFile( dst, pfx + name );
}

void collectPath( String nowInOnes )
// Work out what to do with 'nowInOnes'.
// If it is a file, deal with adding it into this collection.
// If it is a directory then collect its files (and if we are set-up for
// recursion do some more).
{
  // Hidden paths are skipped unless -a is given; isHiddenFile ignores names of one character, so
  // "." is never hidden.
  if (!includeHidden && isHiddenFile( nowInOnes ))
    return;

  File f;
  boolean inBaseDir = baseDir.equals( "." );

  if (inBaseDir)
    f = new File( nowInOnes );
  else
    f = new File( baseDir, nowInOnes );

  if (f.isDirectory())
   { for (int filterBit=0; filterBit<filters.length; filterBit++)
      { // if filter layer is switched on smell around in this directory.
        // get the filenames from the directory which are matched by
        // this filter.
        if (filters[ filterBit ]  == null)
          continue;;

        String currentElems [] = f.list( filters[ filterBit ] );

        if (currentElems == null || currentElems.length <= 0)
          continue;

        // Names from f.list are bare, so they are prefixed with the directory path unless scanning
        // ".", keeping entries relative to where they were found.
        if (!nowInOnes.equals( "." ))
          { String n = f.getPath();
            for (int i=0; i<currentElems.length; i++)
              currentElems[ i ] = n + File.separator + currentElems[ i ];
          }

        sourcesByFilter[ filterBit ]  =
           addAllUnique( sourcesByFilter[ filterBit ] , currentElems );
      }

     // Finished processing this directory.
     // If we set out to search recursively then do so now.

     if (!recursive || pendingDirs == null)
       return;

     String [] dirs = pendingDirs;
     pendingDirs = null;

    for (int i=0; i<dirs.length; i++)
       collectPath( dirs[i] );
   }
  else if (f.isFile())
  // Now do logic which will transfer 'nowInOnes''s file name
  // to the appropriate filter output file stream.
   { String parentName = f.getParent();
  
     // With no parent, the file is matched as if it were in baseDir.
     File dir = new File( (parentName == null)?
          baseDir: parentName );
  
      for (int filterBit=0; filterBit<filters.length; filterBit++)
      // Step through the filters and add this guy to any that
      // match.
       { if (  filters[ filterBit ]  == null)
           continue;
  
        if (!filters[ filterBit ] .accept( dir, f.getName() ))
          continue; // continue scanning through the filters
  
        sourcesByFilter [ filterBit ] =
           addUniqueFile( sourcesByFilter [ filterBit ],
              (inBaseDir? nowInOnes: f.getPath()) );
       }
   }
  else
   { System.err.println( "** Cannot deal with "+nowInOnes+" ABORTING **" );
     System.exit( 1 );
   }
}

void collectInputs( String [] argv, int start )
// Collect the input files, ignoring the filters before 'start'.
       {
  // Step through the input files, and sort them out into their
 // respective types.
  // Note if we are going to generate .java files from .g,
 // then it is possible that we will deal with these guys twice!
 //
 // If we did not specify any files/directories explicitly we look
 // around the current directory.

 // clear out code generators which are too early in the list.

 for (int i=0; i<start; i++)
    filters[i]  = null;

 // With no named inputs, scans "." when baseDir is "."; otherwise scans "", which new
 // File(baseDir, "") resolves to baseDir itself.
 if (argv == null || argv.length == 0)
  collectPath( (baseDir.equals(".")?
      baseDir: "") );
 else
 { for (int a=0; a<argv.length; a++)
     collectPath( argv[a] );
 }
}

void removeFromArray( String what, String [] q )
{ if (q == null)
    return;

  for (int i=0; i<q.length; i++)
    if (what.equals( q[i] ))
      { q[i] = null;
        return;
      }
}

JackBuild( String [] args )
     {
     // Order matters: index 0 must be the JACOB filter, since later code treats slot 0 as the
     // JACOB sources and slots 1 to javaIndex-1 as JACK sources.
     addFilter( new InitApiLoader() );     // JACOB (will be suppressed unless '-x' is given)
     addFilter( new JackFileType() );
     addFilter( new AgentFileType() );
     addFilter( new PlanFilter() );
     addFilter( new TupleFilter() );
     addFilter( new EventFileType() );
     addFilter( new CapFileFilter() );

 for (int i=0; i<args.length; i++)
  if (args[i].startsWith( "--" ))
    { printUsage();
      System.exit(0);
    }
  else if (args[i].equals( "-usage" ) || args[i].equals( "-help" ) || args[i].equals( "-h" ) )
    { printUsage();
      System.exit(0);
    }
  else if (args[i].equals( "-v") || args[i].equals( "-version" ))
    { printBanner();
      System.exit( 0 );
    }
  else if (args[i].equals( "-oldmain" ))
   { // just erase this option.
   }
  else if (args[i].equals( "-a" ))
    includeHidden = true;
  else if (args[i].equals( "-q" ))
    listOnly = true;
  else if (args[i].equals( "-n" ))
    compileEnabled = false;
  else if (args[i].equals( "-r" ))
    recursive = true;
  else if (args[i].equals( "-x" ))
    jacobEnabled = true;
  else if (args[i].indexOf( "-D" ) == 0)
    defineOptions.addLast( args[i] );
  else if (args[i].equals( "-clean" ))
    cleanMode = true;
  else if (args[i].equals( "-c" ))
    cleanMode = true;
    else if (args[i].equals( "-d" ))
     { i++; if (i<args.length)
       { destDir = args[i];
         classDestDir = args[i];
       }
     }
    else if (args[i].equals( "-dj" ))
     { i++; if (i<args.length)
         destDir = args[i];
     }
    else if (args[i].equals( "-dc" ))
     { i++; if (i<args.length)
         classDestDir = args[i];
     }
  else if (args[i].startsWith( "-E" ))
    { cleanMode	= true;
      editorMode = true;
      if (args[i].length() > 2)
        editorProjectFile = args[i].substring( 2 );
    }
  else if (args[i].startsWith( "-P" ))
   { if (args[i].length() > 2)
       rootPackage = args[i].substring( 2 );
   }
  else if (args[i].equals( "-cp" ) || args[i].equals( "-classpath" ))
    { i++; if (i<args.length)
        classPath = args[i];
    }
  else if (args[i].equals( "-wd" ))
    { i++; if (i<args.length)
        baseDir = args[i];
    }
  else if (args[i].equals( "-F" ))
    { i++; if (i<args.length)
        addSourceType( args[i] );
    }
  else if (args[i].startsWith( "-F" ))
   { addSourceType( args[i].substring( 2 ) );
   }
  else if (args[i].startsWith( "-NF" ))
   { removeSourceType( args[i].substring(3) );
   }
  else if (args[i].length() > 0 && args[i].charAt(0 ) == '-')
    extraArgs.addLast( args[i] );
  else
    inputFiles = appendString( inputFiles, args[i] );

     // Added after all -F/-NF options, so it cannot be removed with -NF and sits just before the
     // Java filter.
     addFilter( new ViewFileType() );

     // Now step through the property definition list and set all
     // the appropriate values.

 Properties props = System.getProperties();

        // "-DNAME=VAL" sets NAME to VAL, and "-DNAME" with no '=' sets it to "TRUE". For
        // "-DJAVAC=jikes", name is "JAVAC" and value "jikes".
        for (int i=0; i<defineOptions.getLength(); i++)
         {
         String prop_name, prop_value;
         String arg = defineOptions.getValue(i);
        int equalsIndex = arg.indexOf( "=" );

         if (equalsIndex < 0)
            { prop_name = arg.substring(2);
           prop_value = "TRUE";
         }
           else
            { prop_name = arg.substring(2,equalsIndex);
           prop_value = arg.substring(equalsIndex+1);
         }

      props.put( prop_name, prop_value );
      }

 // The properties must be set before the JAVA, JAVAC, APIC and JAC lookups below so that -D
 // overrides take effect.
 System.setProperties( props );

   javaCommand = System.getProperty( "JAVA", javaCommand );
   javacCommand = System.getProperty( "JAVAC", javacCommand );
   apicClass = System.getProperty( "APIC", apicClass );
   jacCommand = System.getProperty( "JAC", jacCommand );

   javaArgs = splitArgs(System.getProperty( "JAVAARGS", null ));
   javacArgs = splitArgs(System.getProperty( "JAVACARGS", null ));
   apicArgs = splitArgs(System.getProperty( "APICARGS", null ));

  String extDirs = System.getProperty( "java.ext.dirs", null );

  // -extdirs goes before any JAVACARGS so the user's arguments come later on the command line.
  if (extDirs != null)
     javacArgs = concat( new String [] { "-extdirs", extDirs }, javacArgs );

  if (destDir != null)
   { System.err.println( "\n*** WARNING: -d or -dj option not implemented in this release!\n" );
   }
  if (classDestDir != null)
   { System.err.println( "\n*** WARNING: -d or -dc option not implemented in this release!\n" );
   }

  // JACOBARGS is used only when APICARGS is unset.
  if (apicArgs == null)
    apicArgs = splitArgs( System.getProperty( "JACOBARGS", null ));

  // On "Mac OS" the compiler runs as a Java class, not as a javac executable, so it needs a
  // classpath.
  if (osName.equals( "Mac OS" ))
   { /* Here the compiler is run as
      * 'java -classpath <classpath> sun.tools.javac.Main ...',
      * so a classpath is needed.
      */

      if (classPath == null)
        classPath = System.getProperty( "java.class.path", null );

      if (classPath == null)
        System.err.println( "warning: no CLASSPATH found!" );
   }

  if (editorMode)
   { // Always supply the package name to the JACK compiler when editing.
     // An empty root package still passes a bare "-P".
     extraArgs.addLast( "-P"+rootPackage );
   }

  // Allocated only when cleaning or compiling; the deletion loops below depend on this.
  if (cleanMode || compileEnabled)
    generatedFiles = new StringArrayQ( 16 );

 
 addFilter( new ClassFileFilter() ); // Java sources
 // The Java filter is added last, so every index below javaIndex is a generator whose output may
 // be .java files; later loops rely on this order.
 javaIndex = filters.length-1;
 // Slot 0 always holds the JACOB filter, added first in the constructor; nulling it keeps .api
 // files out unless -x was given.
 if (!jacobEnabled)
    filters[ 0 ] = null;

 // One slot per filter, so a filter's position doubles as the index of its collected sources; it
 // must be sized after the last addFilter call.
 sourcesByFilter = new String [ filters.length ] [];

 collectInputs( inputFiles, 0 );

 if (listOnly)
   { for (int i=0; i<sourcesByFilter.length; i++)
       { if (sourcesByFilter[i] != null)
         { for (int j=0; j<sourcesByFilter[i].length; j++)
          if (sourcesByFilter[i][j] == null)
           ;
          else
           {   String n  = sourcesByFilter[i][j];

            System.out.println( n );
             // Slot 0 is skipped. A generator source whose derived .java file is also listed is
             // shown once, since that .java entry is removed from the Java list.
             if (i > 0)
                     // Remove from the list of .java files
                     // any source that has been catered for
                 removeFromArray(javaFileName(n), sourcesByFilter[javaIndex]);
           }
       }
     }
    return;		// Finished listing input files...
   }

  printBanner();
     System.out.println( "   - " + versionName );
   System.out.println( "   - Running under \""+osName+"\"." );

  String [] edProjSources = null;

  if (editorProjectFile != null)
   { // Collect the sources for the project file in Editor mode.
     edProjSources = new String [0];

     // Only generator sources, not the Java list, go in first, so they come before plain .java
     // files in the project.
     for (int i=0; i<javaIndex; i++)
      if (sourcesByFilter[i] != null)
      for (int j=0; j<sourcesByFilter[i].length; j++)
       if (sourcesByFilter[i][j] != null)
           edProjSources = addUniqueFile(edProjSources,sourcesByFilter[i][j]);

     if (sourcesByFilter[javaIndex] != null)
     for (int i=0; i<sourcesByFilter[javaIndex].length; i++)
      { String t = sourcesByFilter[javaIndex][i];
   
        if (t == null)
          continue;
        else if (isExcluded(t))
            sourcesByFilter[javaIndex][i] = null;
        else
            edProjSources = addUniqueFile( edProjSources, t );
       }
   }

  StringArrayQ jacobSources = (jacobEnabled)?
          nonNullList( sourcesByFilter[0] ) : null;

  // Reads the generated Init__<name>.java beside each JACOB source and collects the class and enum
  // names marked in it, so their files are removed too. For "x/foo.api" it reads
  // "x/Init__foo.java".
  if (cleanMode && jacobEnabled
        && jacobSources != null)
   { for (int i=0; i<jacobSources.getLength(); i++)
      { if (jacobSources.getValue(i) != null)
         { File f = new File( jacobSources.getValue(i) );
           int lastdot = f.getName().lastIndexOf('.');

           if (lastdot >= 0)
           { String outName =
               "Init__"+f.getName().substring(0,lastdot)+".java";
             String relPath = f.getParent();
             File f2 = new File( relPath, outName );
             String relBase =
               ((relPath == null)? "": (relPath+"/"));
             try {
               String identFlag = "// #@# CLASS \"";
               String enumFlag = "// #@# ENUM \"";
               BufferedReader reader =
                  new BufferedReader(
                    new FileReader( f2 ));
               String l;
               while ((l = reader.readLine()) != null)
                 { l = l.trim();
                   if (l.startsWith( identFlag ))
                    { int q = l.indexOf('\"', identFlag.length());
                      // The closing quote must come at or after the start of the name; a line with
                      // no closing quote gives -1 and is skipped.
                      if (q >= identFlag.length())
                       { String n = l.substring(
                            identFlag.length(), q );
                         generatedFiles.addLast(
                           relBase+n+".java" );
                         generatedFiles.addLast(
                           relBase+n+"__SS.class" );
                       }
                    }
                   if (l.startsWith( enumFlag ))
                    { int q = l.indexOf('\"', enumFlag.length());
                      if (q >= enumFlag.length())
                       { String n = l.substring(
                            enumFlag.length(), q );
                         generatedFiles.addLast(
                           relBase+n+".java" );
                       }
                    }
                 }
               reader.close();
             } catch (IOException ex)
                {
                }
            }
          }
      }
    } 

   // Drops generated .java files from the Java list so they are neither compiled nor passed to the
   // JACK compiler before being deleted and regenerated.
   if (generatedFiles != null)
    { // hack the source file names so that we don't recompile
      // any java sources which we intend to remove soon.
      if (sourcesByFilter[ javaIndex ] != null)
       for (int i=0; i<generatedFiles.getLength(); i++)
        for (int j=0; j<sourcesByFilter[ javaIndex ].length; j++)
          if (generatedFiles.getValue(i).equals(
                          sourcesByFilter[javaIndex][j]))
           { sourcesByFilter[ javaIndex ][j] = null;
             // Only the first matching entry is cleared; addUniqueFile keeps entries unique, so at
             // most one can match.
             break;
           }
    }

 StringArrayQ jackSources = new StringArrayQ();

 for (int i=1; i<javaIndex; i++)
   {
     appendAll( jackSources, nonNullList( sourcesByFilter[ i ] ) );
   }

 StringArrayQ javaSources = nonNullList(
				sourcesByFilter[ javaIndex ] );

 if (cleanMode)
  { if (!editorMode)
     { if (jacobSources != null && jacobSources.getLength()>0)
         System.out.println( "JACOB sources: " + formatList( jacobSources ) );

        if (jackSources != null && jackSources.getLength()>0)
            System.out.println( "JACK sources: " + formatList( jackSources ) );

          if (javaSources != null && javaSources.getLength()>0)
            System.out.println( "JAVA Sources: " + formatList( javaSources ) );
      }

        // Outside editor mode this prints "Nothing to delete!"; in editor mode it stays silent and
        // continues.
        if (generatedFiles == null || generatedFiles.getLength() <= 0)
      if (!editorMode)
       { System.out.println();
         System.out.println( "Nothing to delete!" );
       }
       else
       { } // keep going if /Editor mode.
    else
     { System.out.println();
       System.out.println( "Removing: " + formatList( generatedFiles) );
     }

  // Delete the generated files.

  if (compileEnabled)
   { for (int i=0; i<generatedFiles.getLength(); i++)
      { File x = new File( generatedFiles.getValue(i) );

      if (x.exists() && !x.delete())
       { // try twice... if it still doesn't work
         // then we don't bother.
         if (!x.delete())
           System.err.println( "*** Failed to delete "
             + x.getPath() + " - expect errors" );
        }
       }
    }
  // A plain clean stops after deleting; editor mode goes on to regenerate the files.
  if (!editorMode)
      return; // we are done. if editorMode is false.
  // else, fall through since we will
  // probably want to emit code next.
  }

 // In editor mode this deletes the same files a second time; a file already deleted is skipped by
 // exists().
 if (compileEnabled) 
  { for (int i=0; i<generatedFiles.getLength(); i++)
     { File x = new File( generatedFiles.getValue(i) );

     if (x.exists() && !x.delete())
      { // try twice... if it still doesn't work
        // then we don't bother.
        if (!x.delete())
         System.err.println( "*** Failed to delete "
            + x.getPath() + " - expect errors" );
       }
      }      

   if (jacobSources != null
   && jacobSources.getLength() > 0)
    { System.out.println( "JACOB sources: "
         + formatList( jacobSources ));

      StringArrayQ jacobArgs =
        new StringArrayQ( 8 );

      appendArray( jacobArgs, apicArgs );
      appendAll( jacobArgs, jacobSources);

      new JacobBuild();

      // Any nonzero result from the builder stops the run with status 1.
      if (0 != JacobBuild.build( jacobArgs.toArray() ))
       { System.err.println( "** stop **" );
         System.exit( 1 );
       }

      // Rescans with every filter below javaIndex cleared, so only the .java files written by the
      // JACOB builder are added to the Java list.
      collectInputs( inputFiles, javaIndex );

      javaSources = nonNullList(
         sourcesByFilter[ javaIndex ] );
    }

   if (jackSources != null
   && jackSources.getLength() > 0)
    { System.out.println(
        "JACK sources: " + formatList(jackSources));

      StringArrayQ jacArgs =
        new StringArrayQ( 8 );

      appendAll( jacArgs, extraArgs );
      // The .java sources go to the JACK compiler too, ahead of the JACK sources.
      appendAll( jacArgs, javaSources );
      appendAll( jacArgs, jackSources );

      System.out.println( "[starting the JACK compiler...]" );

      new JackCompile();

      if (0 != JackCompile.compile( jacArgs.toArray() ))
       { System.err.println( "** stop **" );
         System.exit( 1 );
       }

      // In editor mode the build ends after the JACK compiler, so the Java compiler never runs.
      if (editorMode)
       { if (editorProjectFile != null
           && edProjSources != null)
           writeProjectFile(editorProjectFile,
                    edProjSources,
                    edProjSources.length);
         return; // just do the JACK part for the Edit call.
        }

      // Same rescan after the JACK compiler, picking up the .java files it generated.
      collectInputs( inputFiles, javaIndex );

      javaSources = nonNullList(
         sourcesByFilter[ javaIndex ] );
    }

   if (javaSources != null
   && javaSources.getLength() > 0)
    { System.out.println( "JAVA Sources: " + formatList( javaSources ));

      StringArrayQ javacArgs =
        new StringArrayQ( 8 );

      // The Mac form starts the JVM with the compiler class; elsewhere the javac command is run
      // directly.
      if (osName.equals( "Mac OS" ))
       { appendIfNotNull( javacArgs, javaCommand );
         appendIfNotNull( javacArgs, "-classpath" );
         appendIfNotNull( javacArgs, classPath );
         appendIfNotNull( javacArgs, javacMainClass );
       }
      else
       { appendIfNotNull( javacArgs, javacCommand );

         if (classPath != null)
          { appendIfNotNull( javacArgs, "-classpath" );
            appendIfNotNull( javacArgs, classPath );
          }
       }

      appendArray( javacArgs, JackBuild.javacArgs );
      appendAll( javacArgs, javaSources );

      System.out.println( "[spawning the JAVA compiler...]" );

      if (0 != runJavac( javacArgs ))
       { System.err.println( "** stop **" );
         System.exit( 1 );
       }
    }

   System.out.println( "[JackBuild Done]" );

   return;
  }

 if (jacobSources != null
   && jacobSources.getLength() > 0)
  { System.out.println( "Updated JACOB files: "
      + formatList( jacobSources ));
  }

 if (jackSources != null
   && jackSources.getLength() > 0)
  { System.out.println( "Updated JACK files: "
      + formatList( jackSources ));
  }

 if (javaSources != null
   && javaSources.getLength() > 0)
  { System.out.println( "Updated Java files: "
      + formatList( javaSources ));
  }

  System.out.println( "[JackBuild Done - no file generation]" );
}

StringArrayQ nonNullList( String [] names )
{ // convert an array to a queue, skipping null entries.

 StringArrayQ q0 = new StringArrayQ( 8 );

 if (names == null)
   ;
 else
   for (int i=0; i<names.length; i++)
     if (names[i] != null)
        q0.addLast( names[i] );

 return q0;
}

String formatRelative(  String [] names )
// return a string by concatenating the given NULL-terminated array
// it is used to display the list of file.s
{ String res = "";

 if (names == null)
   ;
 else
   for (int i=0; i<names.length; i++)
     if (names[i] != null)
     { String s = names [i];

       // Strips "baseDir/" from names under baseDir for shorter output; "." is never stripped.
       if (baseDir.equals( "." )
        || !s.startsWith( baseDir ))
         ;
       else
         s = s.substring( baseDir.length()+1 );

       res = res + s + " ";
      }

 return res;
}

String formatList( StringArrayQ names )
// return a string by concatenating the given String Vector.
// it is used to display the list of file.s
{ String res = "";

 if (names == null)
   ;
 else
   for (int i=0; i<names.getLength(); i++)
     if (names.getValue(i) != null)
     { String s = names.getValue(i);

       if (baseDir.equals( "." )
        || !s.startsWith( baseDir ))
         ;
       else
         s = s.substring( baseDir.length()+1 );

       res = res + s + " ";
      }

 return res;
}

String javaFileName( String sourceFileName )
{
  // A name with no '.' gives -1 and substring throws StringIndexOutOfBoundsException.
  int i   = sourceFileName.lastIndexOf( '.' );

  return sourceFileName.substring(0,i) + ".java";
}

String formatJavaNames( String [] names )
// return a string by concatenating the given NULL-terminated array
{ String res = "";

 if (names == null)
   ;
 else
   for (int i=0; i<names.length; i++)
     {
       // Unlike the other formatters, this one does not skip null entries.
       res = res + javaFileName(names[i]) + " ";
     }

 return res;
}

int runJavac( StringArrayQ javacArgs )
{
 ProcessRunner javac =
    new ProcessRunner(javacArgs.toArray());

 return javac.waitForExit();
}

public static void writeProjectFile(
         String proj_file,
         String [] todo,
         int  last )
{ String pdir = null;
  File f = new File( proj_file );

  // A relative project path is resolved against baseDir, like the input files.
  if (!f.isAbsolute() && !baseDir.equals( "." ))
   { f = new File( baseDir, proj_file );
     proj_file = f.getPath();
   }

  try {
    proj_file = f.getCanonicalPath();
    File fp = new File( proj_file );
    // pdir stays null if canonicalisation fails, and then every source fails the check below.
    pdir = fp.getParent();
  } catch (IOException e)
  { // ignored
  }

  System.out.println( "Writing to file " + proj_file );

  int fatal_count = 0;

  // The base dictionary is loaded with the reader switched off, and the earlier setting is
  // restored afterwards.
  boolean saveInfOpt = JacobReader.setEnabled( false );
  JacobReader.initialize( "aos.jack.dicts.Init__jack_base" );
  JacobReader.setEnabled( saveInfOpt );

  BAPI_ProjectInfo pi 	= new BAPI_ProjectInfo();
  String relPkgDir	= rootPackage.replace(
                          '.', File.separatorChar );

  pi.doc		= null;
  pi.java		= null;
  pi.version	= 35;
  pi.root_pkg.val	= rootPackage;
  pi.proj_sub	= null;

  // Sized for the worst case, where no file is part of the project.
  String [] nonProjFiles = new String [ last ];
  int nipLen = 0;

  for (int i=0; i<last; i++)
  { String n = todo[i];

    try { File fx = new File( n );
          n = fx.getCanonicalPath();
        } catch (java.io.IOException E)
        {
        }

    // Every source must sit at or below the project file's directory, because rel_name is cut
    // relative to pdir.
    if (!n.startsWith( pdir + File.separator ))
     { System.err.println(
         "Fatal: the g-code files must reside with the project file --" );
       System.err.println( "\t" + pdir + " is not a good place for the project file." );
       fatal_count++;
       break;
     }

    String rel_name = n.substring( pdir.length()+1 );

    String t = FileTypes.typeFor( n );

    // Files typed as OtherFile are stored as plain non-project files.
    if (t != null && t.endsWith(".OtherFile"))
      t = null;	// turn this into an ordinary file.

    if (t == null)
     { // this file is not part of the project.
       nonProjFiles [ nipLen++ ] = rel_name;
       continue;
     }

    // Now needed to find the package and verify that
    // it is consistent against the name of this file.

    String g_basename = gFileName(n);

    // Reads the ".g" form of the source, e.g. "x.jac" gives "x.gjac", to find its package.
    Base base = JacobReader.shared.readFromFile(
          g_basename );

    if (base == null || !(
           base instanceof BAPI_Filename))
     { fatal_count++;
       System.err.println( "Fatal: could not read package from "
          + g_basename);
       break;
     }

    String dirpart = (new File( rel_name )).getParent();
    if (dirpart == null) dirpart = "";

    BAPI_Filename f0 = (BAPI_Filename) base;
    String pkg_name = (f0.java.pkg.val == null)? "":
          f0.java.pkg.val;
    String pkg_goal = "";

    // Verify that the package name is consistent
    // with relPkgDir

    String pkgDir = pkg_name.replace(
                    '.', File.separatorChar );

    // Takes the part of the package below the -P root; null means the package lies outside the
    // root. Root "a/b" with package "a/b/c" gives "c".
    pkgDir = relativePackagePath(
                 relPkgDir, pkgDir );

    if (pkgDir == null)
     { System.err.println( rel_name+": "
             +((pkg_name.length() == 0)?
               "empty package": 
                 "package \""+pkg_name+"\"")
             +" is inconsistent with \"-P"+rootPackage+"\"" );
       fatal_count++;
       continue;
     }

    // The directory must end in the package path; what comes before it is the project
    // subdirectory.
    String subdir = packageBaseDir(
         pkgDir, dirpart );

    if (subdir == null)
     { System.err.println( rel_name +
         ": package " + pkg_name +
           "; is inconsistent with the directory path" );
       fatal_count++;
       continue;
     }
    if (subdir.endsWith( File.separator ))
      subdir = subdir.substring( 0, subdir.length()-1 );

    // The first file fixes the project subdirectory;
    // all others must agree with it.

    if (pi.proj_sub == null)
      pi.proj_sub = subdir;
    else if (!subdir.equals( pi.proj_sub ))
     { System.err.println( "Error: "+rel_name +": "
           +((pkg_name.length() == 0)?
             "empty package": 
               "package \""+pkg_name+"\"")
           +" is inconsistent with some of the other files" );	
       fatal_count++;
       break;	// FATAL ERROR
     }

    // Set the fields of the file name...

    BAPI_Filename fn = new BAPI_Filename();
    fn.label	= new File( rel_name ).getName();
    fn.label	= fn.label.substring( 0, fn.label.lastIndexOf('.') );
    fn.name	= fn.label;

    fn.filename = gFileName(rel_name);		// note the ".g"
    fn.type	= t;

    String prune = "";

    if (pi.proj_sub.length() > 0)
     { prune = pi.proj_sub;
       // Stored names are relative to the project subdirectory. With proj_sub "src",
       // "src/p/x.gjac" becomes "p/x.gjac".
       if (rel_name.startsWith( prune ))
         fn.filename =
           fn.filename.substring( prune.length()+1 );
       else
        { System.err.println(
            "Error: inconsistency detected between package paths and -P option --" );
          System.err.println(
            "\t(rel_name="+rel_name+"; sub="+prune+")" );
          // This error is counted but does not stop the loop, so later files are still checked.
          fatal_count++;
        }
     }

    fn.java.pkg.val = pkg_name;
    pkg_goal = "";

    // Only packages equal to the root, or inside it as "root.", are accepted.
    if (rootPackage == null
       || rootPackage.length() <= 0)
        ;
    else if (!pkg_name.startsWith(
         rootPackage+"."))
      { if (pkg_name.equals( rootPackage ))
          ;
        else
          { System.err.println( "Error: "+rel_name +": "
               +((pkg_name.length() == 0)?
                "empty package":
                   "package \""+pkg_name+"\"")
                +" is inconsistent with -P"+rootPackage );
                fatal_count++;
                break;    // FATAL ERROR
           }
      }
    else
      pkg_goal = pkg_name.substring(
           rootPackage.length()+1 );

    pi.files.addLast( fn );
  }

  if (pi.proj_sub == null)
    pi.proj_sub = "";

  // Non-project files are appended after all project files, with the same subdirectory pruning
  // where it applies.
  for (int i=0; i<nipLen; i++)
   { BAPI_Filename fn = new BAPI_OtherFile();
     fn.filename = nonProjFiles[i];

     String prune = "";

     if (pi.proj_sub.length() > 0)
      { prune = pi.proj_sub;
        if (fn.filename.startsWith( prune ))
          fn.filename = fn.filename.substring( prune.length()+1 );
      }

     fn.label	= fn.filename;
     fn.name	= fn.filename;
     fn.type	= null;
     pi.files.addLast( fn );
   }

  // With any error the project file is never written and the process exits with status 1.
  if (fatal_count > 0)
   { System.err.println( "Saving project file aborted due to errors!" );
     System.err.println( "** stop **" );
     System.exit( 1 );
     return;
   }

  OutStream oos =
     OutStream.open( proj_file );
  oos.writeObject( pi );
}

public static String gFileName( String inputName )
// e.g. "x.jac" gives "x.gjac"
{
  // Requires a '.'; "dir/x.jac" gives "dir/x.gjac".
  int i = inputName.lastIndexOf('.');

  String l = inputName.substring(0,i);
  String r = inputName.substring(i+1);

  return l + ".g" + r;
}

/**
 * An empty base accepts every package unchanged; an equal base gives "", and anything else outside
 * it gives null.
 */
public static String relativePackagePath(
      String base_dir, String pkg_dir )
{ if (base_dir == null || base_dir.length() == 0)
    return pkg_dir;

  if (base_dir.equals( pkg_dir ))
    return "";

  String z = base_dir+File.separator;

  if (pkg_dir.startsWith( z ))
    return pkg_dir.substring(z.length());

  return null;
}

public static String packageBaseDir(
      String pkg_dir, String qual_js )
// Verify
// e.g. when pkg_dir="aos/util"
// and   qual_js="aos/util" gives ""
// and   qual_js="abc/aos/util" gives "abc"
{ if (pkg_dir == null || pkg_dir.length() == 0)
    return qual_js;

  if (qual_js.equals( pkg_dir ))
    return "";

  // The leading separator makes sure the match falls on a directory boundary, so "xaos/util" does
  // not match "aos/util".
  String z = File.separator+pkg_dir;

  if (qual_js.endsWith( z ))
    return qual_js.substring(
             0, qual_js.length()-z.length() );

  return null;
}

public static class JacobBuild {
    public static int build( String [] args )
    {
       return Apic.run( args );
    }
}

public static class JackCompile {
   public static int compile( String [] args )
   {
       return Compiler.runMain( args );
   }
}

}
