package aos.jack.ed;

import aos.apib.Base;
import aos.apib.InStream;
import aos.apib.TypeDict;
import aos.jack.dicts.BAPI_Filename;
import aos.jack.util.JackConfig;

/**
 * Supports the command line API for jal gen.
 * 
 */
public class JalCommandLine implements GCodeEnv.ConfigReader {

	public GCodeEnv env = null;
	public String pkg = null;
	public String dir = null;
	public String[] files = null;
	public boolean uFlag = false;
	public boolean cFlag = false;

	private static TypeDict typeDict = null;

	/**
	 * Set while jal generation is in progress.
	 */
	public static boolean generating = false;

	/**
	 * Look at command line to see if it is a jal generation command.
	 * If it is (or generation is forced), the generation environment is set up
	 * and the remaining arguments are collected as the files to process.
	 */
	public JalCommandLine(String[] args, boolean forceGeneration) {
		// parse possible options
		int i;
		// Starting from forceGeneration lets main() set up generation even with no option flags.
		// run() depends on files staying null when no flag is seen and generation isn't forced.
		boolean haveOptions = forceGeneration;
		for (i = 0; i < args.length; i++) {
			// Parsing stops at the first argument not starting with "-", and everything from there
			// on is a file. Unrecognised dash arguments are skipped silently, and a later -P or -D
			// replaces an earlier one.
			if (!args[i].startsWith("-"))
				break;
			if (args[i].equals("-J")) {
				haveOptions = true;
			} else if (args[i].equals("-UJ")) {
				haveOptions = true;
				uFlag = true;
			} else if (args[i].equals("-CJ")) {
				haveOptions = true;
				cFlag = true;
			} else if (args[i].startsWith("-P")) {
				haveOptions = true;
				if (args[i].length() > 2)
					pkg = args[i].substring(2);
				else {
					// A bare "-P" or "-D" ends the JVM with exit status 1 before any setup is
					// done.
					System.err.println("Error: -P<pkg>: no package specified; use -J alone to force"
						+ " empty package");
					System.exit(1);
				}
			} else if (args[i].startsWith("-D")) {
				haveOptions = true;
				if (args[i].length() > 2)
					dir = args[i].substring(2);
				else {
					System.err.println("Error: -D<dir>: no directory specified; use -J alone to force"
						+ " current directory");
					System.exit(1);
				}
			}
		}
		if (haveOptions) {
			// Headless mode is set before the configuration and GCodeEnv are created.
			System.getProperties().setProperty("java.awt.headless", "true");
			// force setup of user profile/preferences
			JackConfig.getInstance();
			// i is the index of the first non-option argument. files may be empty, and generate()
			// then does nothing.
			files = new String[args.length - i];
			if (files.length > 0)
				System.arraycopy(args, i, files, 0, files.length);
			env = new GCodeEnv();
			env.load(GCodeEnv.editorsConfig, this); // set an interp for our
													// requests
			typeDict = env.getDict();
		}
	}

	/**
	 * Implement the configuration read interface
	 */
	public void onObject(Base item) {
		JackEd.registerTypeInfos(item);
	}

	/**
	 * Generate jal code for all the command line specified files
	 */
	public void generate(UserDialogs dialogs) {
		try {
			// The flag is static, so it is shared by all instances. The finally block clears it
			// even if a file throws.
			generating = true;
			// files is null unless the constructor saw an option or was forced, so calling this in
			// that state throws.
			for (int i = 0; i < files.length; i++)
				generateFile(pkg, dir, files[i], uFlag, cFlag, dialogs);
		} finally {
			generating = false;
		}
	}

	/**
	 * Generate jal code for all the command line specified files
	 */
	public void generateAll() {
		generate(new ConsoleUserDialogs());
	}

	/**
	 * Generate from command line
	 */
	public static void main(String[] args) {
		Options.init();
		JalCommandLine jcl = new JalCommandLine(args, true);
		jcl.generate(new ConsoleUserDialogs());
		System.err.println("Done.");
	}

	/**
	 * Generate jal from API if the command contains "-J,-UJ,-CJ,-D,-P" options, returning false untouched if none of them are present; and true if
	 * they are.
	 */
	public static boolean run(String[] args, TypeDict typeDict) {
		JalCommandLine.typeDict = typeDict;
		Options.init();
		JalCommandLine jcl = new JalCommandLine(args, false);
		// files is non-null exactly when an option was seen.
		if (jcl.files != null) {
			jcl.generateAll();
			return true;
		}
		return false;
	}

	/**
	 * Load a Base item using InStream; returns null if loading fails.
	 */
	public static Base loadBase(String filename) {
		// This reads the static typeDict, which holds whichever value was set last.
		InStream str = InStream.open(filename, typeDict);
		if (str == null) {
			System.err.println("ignoring \"" + filename + "\" (failed to load)");
			return null;
		}
		Base base = str.readObject();
		str.close();
		return base;
	}

	/**
	 * Generate code for one file from the command line. Checks what class the file had and calls generateSource with the args.
	 */
	public static void generateFile(String pkg, String dir, String filename, boolean uFlag, boolean cFlag, UserDialogs dialogs) {
		Base base = null;
		base = JalCommandLine.loadBase(filename);
		if (base == null)
			return;
		// For this type, dir is replaced by the stored projdir, so -D has no effect on such files.
		if (base instanceof ProjectInfo) {
			ProjectInfo data = (ProjectInfo)base;
			data.setPath(filename); // files read in directly off the command
										// line should still have a projdir
										// set
			dir = data.projdir; // override parms with values from persistent
								// data
		}
		if (base instanceof BAPI_Filename && EditorUtils.isExternal((BAPI_Filename)base)) {
			System.err.println("no support for generating JAL from an external component");
			return;
		}
		if (base instanceof SourceComponent) {
			SourceComponent bs = (SourceComponent)base;
			// cFlag overrides uFlag, and in that case no dialogs are passed on.
			if (cFlag)
				bs.generateSource(pkg, dir, null, false, true, false, "", null);
			else
				bs.generateSource(pkg, dir, null, uFlag, false, true, "", dialogs);
		} else
			System.err.println("no support for generating JAL from a " + base.getClass().getName());
	}

}
