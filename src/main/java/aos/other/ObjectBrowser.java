/*
 * Builds the main browser window and runs it. A static block sizes the window from the screen
 * before any constructor uses it. main parses the command line, feeding files and -t types to a
 * DictionaryManager with an alternating flag, then reloads the window's document and shows it.
 * start runs main and then parks the calling thread for good.
 */
package aos.other;

import aos.jack.Version;

import java.awt.Dimension;
import java.awt.Toolkit;

/**
 * JACOB - JACK Object Browser
 */
public class ObjectBrowser extends MainFrame {

    public static Dimension screenSize;

    public static int width;
    public static int height;

    public static boolean multiple;

    static {
        // Takes nine tenths of the screen, capped at 900 by 650. A 1920x1080 screen gives 1728 and
        // 972, capped to 900 and 650; an 800x600 screen gives 720 by 540.
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        width = (screenSize.width * 9) / 10;
        height = (screenSize.height * 9) / 10;;
        multiple = false;
        if (width > 900) width = 900;
        if (height > 650) height = 650;
    }


    public ObjectBrowser() {
        super(
                "JACOB - JACK Object Browser [by Acme Devworks]",
                "aos/ext/icons/jacob.gif",
                "Version " +
                BrowserVersion.major + "." +
                BrowserVersion.minor + "." +
                BrowserVersion.patch +
                " (build " + BrowserVersion.build + ") " +
                " - Release "+Version.VERSION
        );
        // Centres the window; on a 1920x1080 screen it sits at x 510, y 215.
        setBounds(
                (screenSize.width - width)/2,
                (screenSize.height - height)/2,
                width, height);
    }

    /**
     * Exits with status 1, so parsing stops at the first unknown option or at a -t with nothing
     * after it.
     */
    static void usage() {
        System.err.println("JACK APIB Browser invocation error: valid options are");
        System.err.println("    [-multiple] [<filename>] ... [-t <typespec>] ... [-setdefault]");
        System.exit(1);
    }

    /**
     * Files and types are added in runs; the flag passed to load flips each time the argument
     * kind switches between file and -t type.
     */
    protected static ObjectBrowser main(
            String[] argv, ObjectBrowser app) {
        DictionaryManager panelInfo = new DictionaryManager();
        int opt = 0;    // 0=file, 1=type
        int fcnt = 0;   // counts switches between files and types
        // deduce from initial args
        for (int i=0; i<argv.length; i++) {
            if (!argv[i].startsWith("-")) {
                opt = 0;
                break;
            } else {
                if (argv[i].equals("-t")) {
                    opt = 1;
                    break;
                }
            }
        }
        // process arguments specifying files and types
        for (int i=0; i<argv.length; i++) {
            if (argv[i].startsWith("-")) {
                if (argv[i].equals("-multiple")) {
                    multiple = true;
                } else if (argv[i].equals("-setdefault")) {
                    panelInfo.activate();
                } else if (argv[i].equals("-t")) {
                    i++;
                    if (i >= argv.length) usage();
                    if (opt != 1) fcnt++;
                    panelInfo.load(null, argv[i], (fcnt % 2) == 0);
                    opt = 1;
                } else {
                    usage();
                }
                continue;
            }
            // For a b -t T c, a and b load with true, T raises the count to 1 and loads with
            // false, and c raises it to 2 and loads with true.
            if (opt != 0) fcnt++;
            panelInfo.load(argv[i], null, (fcnt % 2) == 0);
            opt = 0;
        }
        panelInfo.reloadAll(app.getDocument());
        Object foo = null;
        app.show();
        return app;
    }

    public static void start(String [] argv) {
        ObjectBrowser app = main(argv, new ObjectBrowser());
        // Waits on the window's monitor in an endless loop that ignores every exception,
        // interrupts included, so start never returns.
        synchronized(app) {
            while(true) {
                try { app.wait(); }
                catch (Exception e) { }
            }
        }
    }

}
