/*
 * Base exception of the dci package. printException follows wrapped causes down to the innermost
 * one and prints its stack trace. exit does the same after a message prefix and then ends the
 * process.
 */
package aos.dci;

public class DCIException extends Exception {
    DCIException(String msg) {
        super(msg);
    }

    public static void printException(Throwable tex) {
        if (tex instanceof DCIWrappedException)
            if (((DCIWrappedException) tex).wrapped == null)
                tex.printStackTrace();
            else
                printException(((DCIWrappedException) tex).wrapped);
        else
            tex.printStackTrace();
    }

    public static void exit(String msg, Throwable tex, int exit) {
        System.err.print(msg + ": ");
        printException(tex);
        System.exit(exit);
    }
}
