package aos.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * A directory that files are looked up in, and static lookup of a name
 * first as a file on disk and then as a resource on the class path.
 */
public class PathEntry {

    protected String path;

    public PathEntry(String path) {
        this.path = path;
    }

    /** The file of that relative name in this directory, or null if there is none. */
    public File findFile(String name) {
        // An empty path stands for the current directory; new File("", name) would resolve against
        // a system default directory instead.
        File f = new File(path.length() == 0 ? "." : path, name);
        return f.exists() ? f : null;
    }

    public String toString() {
        return path;
    }

    /** Opens the name as a file or class path resource; throws if it is neither. */
    public static InputStream open(String name) throws IOException {
        return open(name, true);
    }

    /**
     * Opens the name as a file or class path resource. When it is neither,
     * mustExist decides between a FileNotFoundException and a null result.
     */
    public static InputStream open(String name, boolean mustExist) throws IOException {
        File f = new File(name);
        // A file on disk wins over a class path resource of the same name; a directory falls
        // through to the resource lookup.
        if (f.isFile()) return new FileInputStream(f);
        URL u = findResource(name);
        if (u != null) return u.openStream();
        if (mustExist) throw new FileNotFoundException(name);
        return null;
    }

    /** True when the name is a file or a class path resource. */
    public static boolean exists(String name) {
        // Unlike open, any existing path counts here, directories included.
        return new File(name).exists() || findResource(name) != null;
    }

    /** The whole content of the file or resource, or null when there is none. */
    public static byte[] loadObject(String name) throws IOException {
        InputStream in = open(name, false);
        if (in == null) return null;
        // The stream is closed even when reading fails.
        try {
            return FileUtils.readAll(in);
        } finally {
            in.close();
        }
    }

    static URL findResource(String name) {
        String r = FileUtils.internalFilename(name);
        while (r.startsWith("/")) r = r.substring(1);
        // Class loaders take names without a leading slash; a name made only of slashes has no
        // resource.
        if (r.length() == 0) return null;
        // The context loader is tried first, then the loader of this class, then the system loader
        // when that loader is the bootstrap one (null).
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        URL u = (cl == null) ? null : cl.getResource(r);
        if (u == null) {
            cl = PathEntry.class.getClassLoader();
            u = (cl == null) ? ClassLoader.getSystemResource(r) : cl.getResource(r);
        }
        return u;
    }
}
