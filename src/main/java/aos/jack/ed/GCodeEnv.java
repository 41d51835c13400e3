/*
 * Sets up a type dictionary and streamer configuration from Jack configuration files, and can then
 * read a project file and embedded stream data. load builds the dictionary once, then reads a
 * configuration stream object by object. A FrameConf adds further dictionaries and retargets
 * streamers, a DefaultValues registers its values with Support, and any other object goes to an
 * optional ConfigReader callback. The dict field is shared by every reader in the class, so load
 * must run before openProject or readEmbedded with getDict. main runs these steps in that order.
 */
package aos.jack.ed;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.JacobReader;
import aos.apib.OutStream;
import aos.apib.StreamerSupport;
import aos.apib.TypeDict;
import aos.gui.DefaultValues;
import aos.gui.FrameConf;
import aos.gui.TypeMap;
import aos.jack.dicts.BAPI_ProjectInfo;
import aos.other.LicenceChecker;
import aos.util.Base64;
import aos.util.PathEntry;
import aos.util.Support;

import java.io.IOException;
import java.io.InputStream;

/**
   This is an interim environment that accesses the contents
   of a Jack Constructor project.  This environment depends
   on Jack configuration files, so can be used both within
   the regular Jack inverted-JVM environment and batch
   processing tools.  For batch processing, though, its
   important to set aos.gui.Options.noGUI to be sure that
   any editor access is via the Jack configuration mechanism.
 **/

public class GCodeEnv {
  /**
   * Default configuration path; main uses it unless the -nr option is given.
   */
  public static String editorsConfig = "aos/jack/ed/editors.conf";

  static {
    // Runs at class load, before any load call, so no GUI path is taken; streamer initialization
    // is deferred unless initJacob has already run.
    aos.gui.Options.noGUI = true;
    if (!StreamerSupport.initJacobCalled) StreamerSupport.delayInitialization();
  }

  /**
   * Stays null until the first load call; later load calls reuse it, so the base dictionaries are
   * registered only once per instance.
   */
  protected TypeDict dict = null;
  public TypeDict getDict() { return dict; }

  public GCodeEnv() {
  }

  public void load() { load(null); }
  public void load( String config ) { load( config, null ); }
  public void load( String config, ConfigReader cr ) {
    if (dict == null) {
      dict = new TypeDict();
      // Make sure JacobReader is initialized correctly
      boolean jacobenabled = JacobReader.setEnabled(false);
      dict.initialize( "aos.gui.Init__frameconf" );
      JacobReader.initialize("aos.gui.Init__frameconf");
      dict.initialize( "aos.util.Init__defvalue" );
      JacobReader.initialize("aos.util.Init__defvalue");
      // This really only needs to happen once, so skip it if
      // a config is being loaded.
      if (config == null) {
        dict.initialize( "aos.jack.dicts.Init__jack_base" );
        JacobReader.initialize("aos.jack.dicts.Init__jack_base");
      }
      JacobReader.setEnabled(jacobenabled);
    } // if dict == null
    // With no configuration, the deferred streamer setup is finished here and no stream is read.
    if (config == null) {
      StreamerSupport.initJacob();
      return;
    }
    InputStream str = null;
    InStream in = null;
    try {
      // If the path cannot be opened, the process exits with status 1.
      str = PathEntry.open( config );
    }
    catch( Exception e ) {
      System.err.println("GCodeEnv: unable to open file " + config );
      System.exit(1);
    }
    System.err.println("loading " + config);
    in = InStream.open( str, dict );
    Base obj;
    FrameConf prev = null; // keep track of most recent FrameConf
    // readObject returning null marks the end of the configuration stream.
    while ((obj = in.readObject()) != null) {
      if (obj instanceof FrameConf) {
        prev = (FrameConf) obj;
        // Add any extra dictionaries
        JacobReader.setEnabled( false );
        // A null dicts array or a null entry is skipped.
        for (int i=0; prev.dicts!=null && i<prev.dicts.length; i++)
          if (prev.dicts[i] != null) {
            dict.initialize(prev.dicts[i].val);
            JacobReader.initialize(prev.dicts[i].val);
          }
        // Set to true here whatever its state was before the loop.
        JacobReader.setEnabled( true );
        // Runs after each FrameConf, so the dictionaries it adds are in place before its typemap
        // is applied.
        StreamerSupport.initJacob();

	boolean error = false;
	if (prev.typemap != null) {
	  // Set streamer changes
	  for (int i=0; i<prev.typemap.length; i++) {
	    TypeMap map = prev.typemap[i];
	    if (map == null)
	      continue;
	    if (map.src == null || map.dst == null)
	      continue;
	    StreamerSupport sp = null;
	    // A failing retarget is recorded and the loop goes on, so every map is tried before the
	    // single Error below.
	    try {
	      sp = StreamerSupport.getStreamer(map.src);
	      StreamerSupport.retarget(map.src, map.dst);
	    } catch (Throwable t) {
	      error = true;
	      System.err.println("");
	      System.err.println("---");
	      System.err.println("processConfig: retarget "+map.src+" to "+map.dst+": failed");
	      t.printStackTrace();
	      System.err.println("---");
	    }
	    // Each aggregate loads the class named by agg.dst and maps it on the source streamer under
	    // agg.src.
	    if (map.aggregates != null) {
	      for (int j=0; j<map.aggregates.length; j++) {
		TypeMap agg = map.aggregates[j];
		Class cl = null;
		try {
		  cl = LicenceChecker.loadClass(agg.dst);
		  sp.addMap(agg.src, cl);
		} catch (ClassNotFoundException exc) {
		  System.err.println("processConfig: class not found: "+agg.dst);
		  error = true;
		}
	      } // for each aggregate field
	    } // if aggregates to set
	  } // for each typemap

	  // Thrown only after every typemap entry of this FrameConf has been processed.
	  if (error)
	    throw new Error("processConfig: failed due to errors");

	} // if FrameConf contains a typemap
      } // read FrameConf
      else if (obj instanceof DefaultValues) {
	// Only prints a warning; the values are still added.
	if (prev == null) {
	  System.err.println("DefaultValues must follow FrameConf in " + str);
	}
	DefaultValues vals = (DefaultValues) obj;
	if (vals != null && vals.values != null) {
	  // Null entries are skipped; each remaining value is passed to Support.add.
	  for (int i=0; i<vals.values.length; i++) {
	    if (vals.values[i] != null)
	      Support.add(vals.values[i]);
	  }
	}
      } // read DefaultValues
      else if (cr != null) {
	// Objects of any other type are dropped when no callback is given.
	cr.onObject(obj);
      } // pass object to callback
    } // while readObject
  } // load

  /**
   * Both fields are set by openProject.
   */
  public String projectFile = null;
  public BAPI_ProjectInfo projectInfo = null;

  public void openProject( String name ) {
    projectFile = name;
    System.err.println("loading " + name);
    InStream in = InStream.open( name, dict );
    // Only the first object in the file is read and cast; dict comes from an earlier load call.
    projectInfo = (BAPI_ProjectInfo) in.readObject();
    System.err.println("found "+Support.s(projectInfo));
  }

  /** Let another module load this stuff. **/

  public interface ConfigReader {
    /**
     * Called once for each configuration object that is neither a FrameConf nor a DefaultValues.
     */
    void onObject( Base obj );
  }

  public static void printUsage() {
    System.err.println("java GCodeEnv [-nr] [project-file]");
  } // method printUsage

  /**
   * Base64-decodes the embedded text, reads the bytes as GZIP stream data using the given
   * dictionary, and returns null after printing the trace on an IOException.
   */
  public Base readEmbedded(TypeDict dict) {
    try {
      return InStream.fromGZIP(Base64.decode(embeddedDictData), dict);
    }
    catch (IOException e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Base64 text that readEmbedded decodes and reads as GZIP stream data.
   */
  private static final String embeddedDictData =
  	"H4sIAAAAAAAAAJWVS28jRRDHnZAYGBb2/eC5TViScRLGG4dw2Eg8ooAEWnZXSyQOHELb03Z6M562eto2FouQEDc+AEIcQeILcER8BG4cERISiG8AB6TlX909TtvxITvSL1Nd01XV1VXlbI2uVSqV6PtKZf5HCC9X3DPnmX+AB+9H/HueZLAAFitHD62r4FHwGHjc20cP/FNunPOL0oE1mqOtTwShT/lQT4KnSBm4Kd1HZON1pyteODVXWs3505wGZ8DZSqk5B86DC1YTur4ILoHL4IrXnaFNT4NnSHh2nEtg9hx4HrwQmJ2dMLs6y4yBF8FSYHZuwuylWWbXfJmWA7PzpdkKCXFpRtnWwKq7ZK9e82/6uh7Ir4BkXA7S1MH1seZCZfK5OLW+NLW+PLW+Ei7KuEFiJ5Z9rhugATbBq15ueDmEdFueRmAzzdYMXkO7/4duRasuMIDbWIB+YQd86/kO/Ax+Ab+Dv8Df4B+Asy6isReR++JVMAKfgy/BN+AH8BP4FfwG/gB/gn8xGRiRKqpQxTBU0SdVVKOKfKo3wG3wEfgYtME9zAOGIkKNIjRIFAPsi94APYC40RfgK/A1zfudjOe7smi9rwZCH/BcyboyB0LXx8qk08MerorkHm8dJiJNrI1q3WD40++K3HAjVV5fXY0YY3sHgo1tGZky3jJ9nmUj1oWuYJyl+M6aI9bvpTDNOwwRWVNkUrTJRWF0HyZaFEm0Wo/IE3kMT1fqko4Y4AD4lGZwXarD074dbBCDW7wrUqtKUq16WmRiwHOjBeLlDIHFdihHLZUb8YmJY6N6CGbinsw31sUgoRxqbHmZlR+gw7d10jdq9kvstyW82Je5iWvsdZt6Y6yo1bZdmNs6nbx+q0g6abOrUtmWyM1qwsRsKrvc8LuCpx9qaQRvZmJ356YsTMKN0UVpq8h0T/XCAHt07MA91sgEpW2JcJtVTGy0mh792VNDoQu3u9OXdbfG+QZc40jkkxRWHso8VcOmSkdEXIs+RaU/GBVGdBOhddLTuJAsj+2zhCagWlJr2F5ZYmtsfOdrWLa16jJcN1uiNdXE6Y060rqC4IoRKVMd2eIZQxDrcZOUsXKX7Io3USlbxs0au3/fbU/6uWyP4uvOW71u29y1scjU0DYwdXfqlLKgkzQF48Z+ws0y1WbSFBFscaqE3reUwacD7FnBhhWyOhQj+FC5taJMqI6y2TdinRUKWmk98KIQmoaODWWWscNctQ6Z6huGhh5I1S9sxLbS1kdvI4lwampUZ2ibeCrXo54MMpyVEh3OpUNnbPW1xjAFKjqf4Rq3OitRe+XHU21LXbjKPGSe1p/NVBqbpaupz3NmWRsnTnWyelYMEpu8UtdtR5GmQ5/kWo8HsHP2UCHeHHJp9nEhsRu5pOt/E49fxpQ/sv8ssuOc2OF3IiY7cYNMXRMOEq23I3ulPjHqNqRDIRkf8pGd0yianr7GdrTz1p139+kfiRX28BNrhffw22GFd2Qm7or2+OtNmYv/Af0lx7ukCgAA";

  public static void main( String argv[] ) {
    GCodeEnv env = new GCodeEnv();
    String projectfile = null;
    String config = editorsConfig;

    int i;
    // -nr clears config, so load only builds the base dictionaries; any other option starting with
    // a dash prints usage and exits 1; if several project files are given, the last one is used.
    for ( i=0; i<argv.length; i++) {
      if (argv[i].equals("-nr"))
        config = null;
      else if (argv[i].startsWith("-")) {
        printUsage();
        System.exit(1);
      }
      else projectfile = argv[i];
    }
    // Must come first, because openProject and readEmbedded depend on the dictionary it builds.
    env.load(config);
    if (projectfile != null)
      env.openProject( projectfile );
    Base data = env.readEmbedded( env.getDict() );
    System.err.println("got "+Support.s(data));
    // Writes the decoded object to standard error.
    OutStream.writeObject(System.err, data);
    System.err.println("finished");
  }

}
