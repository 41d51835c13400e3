package aos.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Properties kept in a file: read when made (if the file exists) and
 * written back by store().
 */
public class ConfigurationFile extends java.util.Properties {

    protected File file;

    public ConfigurationFile(File file) {
        this.file = file;
        // A missing file, or a directory, leaves the properties empty. A read error is only
        // printed, and what load() read before it stays.
        if (file.isFile()) {
            try {
                InputStream in = new FileInputStream(file);
                try {
                    load(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                System.err.println("Unable to read configuration " + file + ": " + e);
            }
        }
    }

    /** Writes the properties to the file; a failure is reported on System.err. */
    public synchronized void store() {
        try {
            // getAbsoluteFile() gives even a bare file name a parent. Making the directories lets
            // the first store() work.
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            // Opening the stream truncates the file, so stale keys do not survive.
            OutputStream out = new FileOutputStream(file);
            try {
                store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            System.err.println("Unable to write configuration " + file + ": " + e);
        }
    }
}
