package aos.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Zip archive helpers.
 */
public class ZipUtils {

    /**
     * Writes every entry of the zip held in the stream's current entry (one example of an examples
     * zip) below dir, making folders as needed. The stream is not closed.
     */
    public static void unzipAll(ZipInputStream entry, File dir) throws IOException {
        // Reads the outer stream's current entry as a zip of its own; in is left open, since
        // closing it would close the outer stream.
        ZipInputStream in = new ZipInputStream(entry);
        byte[] buf = new byte[8192];
        ZipEntry e;
        while ((e = in.getNextEntry()) != null) {
            File f = new File(dir, FileUtils.externalFilename(e.getName()));
            if (e.isDirectory()) {
                f.mkdirs();
                continue;
            }
            File parent = f.getParentFile();
            // Parent folders are made here too, since an entry's folder may come later or have no
            // entry at all.
            if (parent != null) parent.mkdirs();
            OutputStream out = new FileOutputStream(f);
            try {
                int n;
                while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
            } finally {
                out.close();
            }
            in.closeEntry();
        }
    }
}
